/*
 * Holds the XMP graphic-image prefix and the fixed format value that XmpGraphicImage writes.
 */
package com.belvovio.parser.internal.xmp;

final class XmpImageConstants {
    public static final String PREFIX = "xmpGImg";
    public static final String JPEG_FORMAT = "JPEG";
}
