package com.belvovio.parser.internal.c.a.ms.System;

/**
 * System.DBNull: the one value that stands for a missing database value.
 */
public final class DBNull {

    private DBNull() {
    }

    @Override
    public String toString() {
        return "";
    }
}
