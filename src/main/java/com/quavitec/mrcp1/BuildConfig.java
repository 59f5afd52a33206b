package com.quavitec.mrcp1;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
