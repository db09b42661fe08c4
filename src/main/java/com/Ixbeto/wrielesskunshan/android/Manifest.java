/*
 * Holds the name of the custom permission the app declares for JPush messages.
 */
package com.Ixbeto.wrielesskunshan.android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.Ixbeto.wrielesskunshan.android.permission.JPUSH_MESSAGE";
    }
}
