package com.melterex.pe_match;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
