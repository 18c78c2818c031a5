/*
 * Holds a permission name string as a constant inside a nested class.
 */
package com.cyvidex;

public final class Manifest {
   public static final class permission {
     public static final String MAPS_RECEIVE=".permission.MAPS_RECEIVE";
  }
}
