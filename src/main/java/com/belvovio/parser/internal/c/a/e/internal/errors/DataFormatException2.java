/*
 * Checked exception type that adds nothing to Exception.
 */
package com.belvovio.parser.internal.c.a.e.internal.errors;

public final class DataFormatException2 extends java.lang.Exception {
}
