package com.example.handlershopping;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
