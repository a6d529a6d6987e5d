import com.jaldemex.cpr.license.LicenseManager;
import com.jaldemex.cpr.license.LicenseQO;
import com.jaldemex.cpr.license.SignatureManager;
import com.jaldemex.cpr.util.DealExcep;

/**
 * Checks a licence as a protected application does. Arguments: the folder that holds
 * license.jaldemex, the component, its version and the current user count.
 */
public class CheckLicense {

	/**
	 * The folder must be set before any lookup, since the CLIENT lookup reads it from this
	 * property.
	 */
	public static void main(String[] args) {
		// The CLIENT lookup reads license.jaldemex from this folder first.
		System.setProperty("com.jaldemex.base.dir", args[0]);
		LicenseQO query = new LicenseQO(args[1], args[2], args[3]);
		try {
			SignatureManager.verify(query);
			System.out.println("valid, days left: " + LicenseManager.getInstance(query).daysLeft());
		} catch (Exception e) {
			// A LicenseCommonException prints as its code, a colon and the message; any other
			// exception prints System Error.
			System.out.println(DealExcep.exceptionDealOut(e));
		}
	}
}
