/*
 * Holds a single permission name as a string constant in a nested class.
 */
package com.ixrivio.education;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE="com.ixrivio.education.permission.MAPS_RECEIVE";
  }
}
