package com.jaldemex.cpr.exception;

public class LicenseExtendsException extends LicenseException
{

	private static final long serialVersionUID = -5311582734488872290L;
	private int code;
	private String keyName;
	
	
	public String getKeyName() {
      return keyName;
	}

	public void setKeyName(String keyName) {
	   this.keyName = keyName;
	}

    public int getCode() {
	     return code;
    }

    public void setCode(int code) {
	     this.code = code;
    }

    public LicenseExtendsException(String msg ,int code ,String keyName)
{
   super(msg);
   this.code = code;
   this.keyName = keyName;
}

public LicenseExtendsException(Throwable ex,int code ,String keyName)
{
   super(ex);
   this.code = code;
   this.keyName = keyName;
}
  
	 /**
	  * Only a code above zero adds the extra line; toString, which
	  * Throwable.printStackTrace(PrintStream) prints first, adds it again. keyName appears in
	  * neither output.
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
