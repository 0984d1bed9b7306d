/*
 * Holds the app's custom permission names as string constants, each prefixed with the application
 * id.
 */
package com.valneza.sanguo;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.bgsg.bgsg.permission.C2D_MESSAGE";
    public static final String MESSAGE = "com.bgsg.bgsg.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.bgsg.bgsg.permission.MIPUSH_RECEIVE";
  }
}
