package com.quavinia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
