/*
 * Checked licence exception carrying an ExcepCode number next to its message or cause;
 * LicenseManager throws it for the failures it reports.
 */
package com.jaldemex.cpr.exception;

public class LicenseCommonException extends LicenseException
{
  private static final long serialVersionUID = 3960631586776461235L;
  private int code;
  
  public int getCode() {
	  return code;
  }

  public void setCode(int code) {
	  this.code = code;
  }

  public LicenseCommonException(int code , String msg)
  {
	  super(msg);
	  this.code = code;
  }

  public LicenseCommonException(int code , Throwable ex)
  {
    super(ex);
    this.code = code;
  }
  
  /**
   * A positive code is printed on its own line first; Throwable.printStackTrace(PrintStream) then
   * starts with toString(), which repeats it before the class name.
   */
  public void printStackTrace()
  {
     if(code >0)
     {
    	 System.err.println("CopyRight Error Code="+code);
     }
     this.printStackTrace(System.err);
  }

  public String toString()
  { String s;
    if(code > 0)
    {
      s = "CopyRight Error Code="+code+"\n"+getClass().getName();
    }
    else
    {
      s = getClass().getName(); 
     }
      String message = getLocalizedMessage();
      return ((message != null) ? (s + ": " + message) : s);
  }
}
