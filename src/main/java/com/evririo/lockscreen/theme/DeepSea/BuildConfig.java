package com.evririo.lockscreen.theme.DeepSea;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
