package com.alvalix.fingerlife;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.alvalix.fingerlife.permission.JPUSH_MESSAGE";
    }
}
