/*
 * Exposes three permission name strings as constants in a nested permission class, each starting
 * with this app's package name.
 */
package com.lanvavia.nnyc;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.lanvavia.nnyc.permission.C2D_MESSAGE";

    public static final String MESSAGE = "com.lanvavia.nnyc.push.permission.MESSAGE";

    public static final String MIPUSH_RECEIVE = "com.lanvavia.nnyc.permission.MIPUSH_RECEIVE";
  }
}
