/*
 * Holds the xmpMM prefix that the property names and the schema share.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmpmm;

class XmpMmPrefix {
    public static final String prefix = "xmpMM";
}
