package com.evsavel;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
