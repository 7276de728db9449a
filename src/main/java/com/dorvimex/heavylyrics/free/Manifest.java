/*
 * Holds one custom permission name as a constant, built on this app's package.
 */
package com.dorvimex.heavylyrics.free;

public final class Manifest {
    public static final class permission {
    	public static final String C2D_MESSAGE = "com.dorvimex.heavylyrics.free.permission.C2D_MESSAGE";
    }
}
