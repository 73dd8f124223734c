package com.beldetro.mobileclient;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
