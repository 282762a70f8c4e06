package com.ixrivio.education;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
