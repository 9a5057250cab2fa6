/*
 * Named integer constants for text flags; nothing in this file combines or reads them.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

public class TextFlags {
    /**
     * NO_CLIP, NO_WRAP, DIRECTION_RTL, NO_HINTING, TRIMMING and LINE_LIMIT are single bits, while
     * every other non-zero value combines several bits. A bitwise AND with one of the combined
     * values therefore also matches values that share only part of it.
     */
    public static final int NONE = 0x0;
    public static final int MAX_LEVEL = 0xF;
    public static final int NO_CLIP = 0x10000;
    public static final int NO_WRAP = 0x20000;

    public static final int SINGLE_LINE = 0x21005;
    public static final int SINGLE_LINE_ELLIPSIS = 0x21006;
    public static final int WORD_BREAK = 0x21808;
    public static final int WORD_ELLIPSIS = 0x22009;

    public static final int NO_PADDING = 0x30101;
    public static final int NO_FULL_WIDTH = 0x30402;
    public static final int NO_FONT_FALLBACK = 0x30803;
    public static final int DIRECTION_RTL = 0x40000;
    public static final int NO_KERNING = 0x61007;
    public static final int NO_HINTING = 0x80000;
    public static final int NO_MEASURE = 0xE200B;

    public static final int TRIMMING = 0x100000;
    public static final int TRIMMING_CHAR = 0x101004;
    public static final int TRIMMING_WORD = 0x10300C;
    public static final int DISPLAY_FORMAT = 0x1C400E;

    public static final int LINE_LIMIT = 0x200000;
    public static final int MEASURE_TRAILING = 0x26200A;
    public static final int MEASURE_ALL = 0x34400D;

    /**
     * Covers the four low bits of MAX_LEVEL plus the 0x2000 bit.
     */
    public static final int DEFAULT_MASK = 0x200F;
}
