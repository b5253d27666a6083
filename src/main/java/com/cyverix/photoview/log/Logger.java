/*
 * Logging contract with debug, error, info, verbose and warning levels, each taking a tag and
 * message with an optional Throwable, and each returning an int.
 */
package com.cyverix.photoview.log;

public abstract interface Logger {
  public abstract int d(String tag, String msg, Throwable tr);
  
  public abstract int d(String tag, String msg);
  
  public abstract int e(String tag, String msg, Throwable tr);
  
  public abstract int e(String tag, String msg);
  
  public abstract int i(String tag, String msg, Throwable tr);
  
  public abstract int i(String tag, String msg);
  
  public abstract int v(String tag, String msg, Throwable tr);
  
  public abstract int v(String tag, String msg);
  
  public abstract int w(String tag, String msg, Throwable tr);
  
  public abstract int w(String tag, String msg);
}
