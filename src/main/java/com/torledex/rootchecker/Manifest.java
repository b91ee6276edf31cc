/*
 * Declares one permission name string as a constant nested under permission.
 */
package com.torledex.rootchecker;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.example.rootchecker.permission.C2D_MESSAGE";
    }
}
