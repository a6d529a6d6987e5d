/*
 * Keeps one XmlHandler in a static field shared across the process; getXm returns null until setXm
 * is called.
 */
package com.jaldemex.cpr.util;

public class MemoryLicense {
  private static XmlHandler xm=null;

public static XmlHandler getXm() {
	if(xm==null)
		return null;
	return xm;
}

public static void setXm(XmlHandler xm) {
	MemoryLicense.xm = xm;
}
  
  
  
}
