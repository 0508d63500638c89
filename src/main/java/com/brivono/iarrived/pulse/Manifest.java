/*
 * Declares the package's C2D_MESSAGE permission name as a string constant.
 */
package com.brivono.iarrived.pulse;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.brivono.iarrived.pulse.permission.C2D_MESSAGE";
    }
}
