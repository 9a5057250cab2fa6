package com.belvovio.parser.internal.c.a.ms.System;

/**
 * System.IFormattable: an object that formats itself under a format string.
 */
public interface IFormattable {

    /**
     * format is a standard or custom .NET format string such as F2.
     */
    String toString(String format, IFormatProvider provider);
}
