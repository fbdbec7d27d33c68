package com.lantavel.neonlight.theme55;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
