package com.zenralix.stc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
