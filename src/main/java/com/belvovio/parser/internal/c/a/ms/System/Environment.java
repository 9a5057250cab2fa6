package com.belvovio.parser.internal.c.a.ms.System;

/**
 * System.Environment.
 */
public final class Environment {

    private Environment() {
    }

    /**
     * Environment.NewLine: the line separator of the platform the code runs on.
     */
    public static String get_NewLine() {
        // "\n" on Unix-like systems and "\r\n" on Windows.
        return System.lineSeparator();
    }
}
