/*
 * Single-method contract that renders a value as text, given a format string and a FormatProvider.
 */
package com.belvovio.parser.internal.barcode.core;

public interface StringFormatter2 {
    String format(String t, Object value, FormatProvider formatProvider);
}
