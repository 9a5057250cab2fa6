package com.belvovio.parser.internal.c.a.b.internal.xmp;

/**
 * Defines the XMP Version prefix.
 */
final class XmpVersionPrefix {
    /**
     * Must stay equal to the prefix given to the XmpVersionInfo constructor.
     */
    public static final String PREFIX = "stVer";
}
