/*
 * Holds the name of the app's custom push-message permission as a constant.
 */
package com.nornelin.safety;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.nornelin.safety.permission.JPUSH_MESSAGE";
  }
}
