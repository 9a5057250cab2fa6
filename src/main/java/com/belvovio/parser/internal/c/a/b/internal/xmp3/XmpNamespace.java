/*
 * Holds the xmp prefix that XmpPropertyNames joins onto each property name.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmp3;

class XmpNamespace
{
    public static final String PREFIX = "xmp"; 
}
