package com.garnenor.scannerpaid;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
