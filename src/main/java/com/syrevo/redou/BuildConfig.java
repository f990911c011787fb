package com.syrevo.redou;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
