package com.dorvafen.unisdk.share;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
