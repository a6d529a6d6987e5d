package com.jaldemex.cpr.util.strategy;

import com.jaldemex.cpr.log.A2Logger;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * The MAC addresses of this machine's network cards, each as xx:xx:xx:xx:xx:xx.
 */
public class MacAddressStrategy implements HardInfoStrategy {

	private static final A2Logger log = A2Logger.getLogger("");

	public List getHardInfo() {
		List addressList = new ArrayList();
		try {
			Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				byte[] mac = ((NetworkInterface) interfaces.nextElement()).getHardwareAddress();
				// Only six-byte addresses: loopback has none, and other lengths are no network card.
				if (mac != null && mac.length == 6) {
					StringBuilder address = new StringBuilder();
					for (int i = 0; i < mac.length; i++) {
						// %02x writes a byte as two lowercase digits, adding 256 when it is
						// negative: 10 gives 0a and -1 gives ff.
						address.append(i == 0 ? "" : ":").append(String.format("%02x", mac[i]));
					}
					addressList.add(address.toString());
				}
			}
		} catch (SocketException e) {
			// Addresses gathered before the failure are still returned, so the list may be partial
			// or empty.
			log.error("MacAddressStrategy : Can't read the network interfaces");
		}
		return addressList;
	}
}
