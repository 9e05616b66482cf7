package com.galmera.digitalclockwidget;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
