package com.Ixbeto.wrielesskunshan.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
