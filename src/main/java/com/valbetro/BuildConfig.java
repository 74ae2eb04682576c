package com.valbetro;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
