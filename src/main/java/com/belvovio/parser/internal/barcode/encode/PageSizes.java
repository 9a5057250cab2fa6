/*
 * Static A4 and Letter paper dimensions in millimetres as short and long sides; the Alt fields
 * repeat the same values and all are public and non-final.
 */
package com.belvovio.parser.internal.barcode.encode;

public class PageSizes {
    public static float a4ShortSide = 210.0f;
    public static float a4LongSide = 297.0f;
    public static float a4LongSideAlt = 297.0f;
    public static float a4ShortSideAlt = 210.0f;

    public static float letterShortSide = 215.9f;
    public static float letterLongSide = 279.4f;
    public static float letterLongSideAlt = 279.4f;
    public static float letterShortSideAlt = 215.9f;
}
