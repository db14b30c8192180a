/*
 * Holds permission names as string constants: one app-specific JPush message permission and one
 * Android system permission.
 */
package com.veltanex.nanyang.merchants;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE =
        "com.veltanex.nanyang.merchants.permission.JPUSH_MESSAGE";
    public static final String SET_PREFERRED_APPLICATIONS =
        "android.permission.SET_PREFERRED_APPLICATIONS";
  }
}
