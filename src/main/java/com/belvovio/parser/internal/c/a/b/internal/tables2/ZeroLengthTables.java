/*
 * Provides four public zero-length int arrays as shared constants; each one is a separate array
 * instance.
 */
package com.belvovio.parser.internal.c.a.b.internal.tables2;

class ZeroLengthTables {

    public static final int[] emptyTableA = {};

    public static final int[] emptyTableB = {};

    public static final int[] emptyTableC = {};

    public static final int[] emptyTableD = {};

}
