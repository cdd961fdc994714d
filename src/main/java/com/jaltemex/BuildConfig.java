package com.jaltemex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
