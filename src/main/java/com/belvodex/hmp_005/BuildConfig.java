package com.belvodex.hmp_005;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
