/*
 * Holds the full names of two custom permissions in the app's package namespace as string
 * constants.
 */
package com.renneria.blurover.renneria;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.renneria.blurover.renneria.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.renneria.blurover.renneria.permission.MAPS_RECEIVE";
    }
}
