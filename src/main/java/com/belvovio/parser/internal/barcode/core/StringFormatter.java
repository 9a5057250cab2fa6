/*
 * Declares one method returning a String built from a format string and a FormatProvider.
 */
package com.belvovio.parser.internal.barcode.core;

public interface StringFormatter
{
    String format(String format, FormatProvider provider);
}
