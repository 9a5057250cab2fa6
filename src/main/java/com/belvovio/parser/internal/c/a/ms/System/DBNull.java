package com.belvovio.parser.internal.c.a.ms.System;

/**
 * System.DBNull: the type of a missing database value; only the type is used (Convert's type
 * checks), so no instance is made.
 */
public final class DBNull {

    /**
     * Private, so the class serves only as a type to check against.
     */
    private DBNull() {
    }
}
