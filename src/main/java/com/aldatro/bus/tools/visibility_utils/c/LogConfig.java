/*
 * Holds a compile-time debug switch, which is set to true here.
 */
package com.aldatro.bus.tools.visibility_utils.c;

/**
 * <p/>
 * Log配置类
 */
public class LogConfig {

    public static final boolean DEBUG = true;
}
