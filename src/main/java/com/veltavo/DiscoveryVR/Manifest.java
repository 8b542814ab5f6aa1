package com.veltavo.DiscoveryVR;

/**
 * Permission names are prefixed with this app's package so they stay unique.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission used to receive registration ids and messages from Google Play services.
         */
        public static final String C2D_MESSAGE = "com.veltavo.DiscoveryVR.permission.C2D_MESSAGE";
    }
}
