package com.didi.virtualapk.utils;

/**
 * Stand-in for VirtualAPK's Reflector: only the exception type that callers name.
 */
public class Reflector {

    public static class ReflectedException extends Exception {
    }
}
