/*
 * Holds no state and no behavior beyond an empty public constructor.
 */
package com.brivono.iarrived.pulse.utils;

public class UnusedUtils {
    public UnusedUtils() {

    }
}
