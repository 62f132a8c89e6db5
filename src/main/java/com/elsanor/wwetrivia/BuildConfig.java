package com.elsanor.wwetrivia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
