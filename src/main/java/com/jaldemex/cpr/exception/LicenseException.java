/*
 * Checked base exception for licence failures that both coded licence exceptions extend; it adds
 * no state.
 */
package com.jaldemex.cpr.exception;

/**
 * 许可证文件异常类
 *
 */
public class LicenseException extends Exception
{
  private static final long serialVersionUID = 7453086906691640575L;

  public LicenseException(Throwable ex)
  {
    super(ex);
  }

  public LicenseException(String msg)
  {
    super(msg);
  }

  public LicenseException()
  {
  }
}
