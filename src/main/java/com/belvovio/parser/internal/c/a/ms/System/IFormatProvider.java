package com.belvovio.parser.internal.c.a.ms.System;

/**
 * System.IFormatProvider: what supplies culture-specific formatting (a CultureInfo).
 */
public interface IFormatProvider {
}
