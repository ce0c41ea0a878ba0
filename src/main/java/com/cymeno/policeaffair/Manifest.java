/*
 * Declares the app's custom permission name MIPUSH_RECEIVE as a string constant.
 */
package com.cymeno.policeaffair;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.cymeno.policeaffair.permission.MIPUSH_RECEIVE";
  }
}
