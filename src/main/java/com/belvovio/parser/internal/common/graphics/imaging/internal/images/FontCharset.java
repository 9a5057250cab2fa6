/*
 * Defines font character set codes as int constants and registers each under a display name with
 * EnumBase. The registration list and the constants are kept as separate lists that must agree
 * value by value. HANGEUL and HANGUL both map to 129, so two names share one value. The constants
 * are not in numeric order.
 */
package com.belvovio.parser.internal.common.graphics.imaging.internal.images;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class FontCharset extends EnumBase
{
    public static final int ANSI = 0;
    public static final int DEFAULT = 1;
    public static final int SYMBOL = 2;
    public static final int SHIFTJIS = 128;
    /**
     * Two constants share this value; both names are registered below.
     */
    public static final int HANGEUL = 129;
    public static final int HANGUL = 129;
    public static final int GB2312 = 134;
    public static final int CHINESE_BIG5 = 136;
    public static final int OEM = 255;
    public static final int JOHAB = 130;
    public static final int HEBREW = 177;
    public static final int ARABIC = 178;
    public static final int GREEK = 161;
    public static final int TURKISH = 162;
    public static final int VIETNAMESE = 163;
    public static final int THAI = 222;
    public static final int EASTEUROPE = 238;
    public static final int RUSSIAN = 204;
    public static final int MAC = 77;
    public static final int BALTIC = 186;

    private FontCharset()
    {
    }

    static
    {
        // Each add pairs a name with the value of the matching constant above, passed as a Long.
        // Because 129 is added twice, a lookup by value can meet two names.
        register(new EnumBase.EnumEntry(FontCharset.class, Integer.class)
        {
            {
                add("Ansi", Long.valueOf(0l));
                add("Default", Long.valueOf(1l));
                add("Symbol", Long.valueOf(2l));
                add("Shiftjis", Long.valueOf(128l));
                add("Hangeul", Long.valueOf(129l));
                // Registers a second name for 129, alongside Hangeul.
                add("Hangul", Long.valueOf(129l));
                add("Gb2312", Long.valueOf(134l));
                add("ChineseBig5", Long.valueOf(136l));
                add("Oem", Long.valueOf(255l));
                add("Johab", Long.valueOf(130l));
                add("Hebrew", Long.valueOf(177l));
                add("Arabic", Long.valueOf(178l));
                add("Greek", Long.valueOf(161l));
                add("Turkish", Long.valueOf(162l));
                add("Vietnamese", Long.valueOf(163l));
                add("Thai", Long.valueOf(222l));
                add("Easteurope", Long.valueOf(238l));
                add("Russian", Long.valueOf(204l));
                add("Mac", Long.valueOf(77l));
                add("Baltic", Long.valueOf(186l));
            }

        });
    }
}
