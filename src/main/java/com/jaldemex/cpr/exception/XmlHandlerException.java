/*
 * Checked exception for XML read and lookup failures; LicenseManager turns it into a coded
 * LicenseCommonException.
 */
package com.jaldemex.cpr.exception;

public class XmlHandlerException extends Exception {
	
   private static final long serialVersionUID = 1637707893503995351L;

   public XmlHandlerException(String message) {
	   
	   super(message);
   }

   public XmlHandlerException(Throwable ex) {
       super(ex);
   }
   
}
