/*
 * Defines bit flags for which parts of a numeric string are permitted, plus named combinations of
 * those flags. Every name and value is registered with DecodeStrategy as a flags entry, so
 * combined values can be decoded by name.
 */
package com.belvovio.parser.internal.common.runtime.framework.internal.globalization;

import com.belvovio.parser.internal.common.runtime.framework.internal.system.DecodeStrategy;
import com.belvovio.parser.internal.common.runtime.framework.internal.system.Serializable2;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

@TypeMarker
@Serializable2
public final class NumberStyles extends DecodeStrategy {
    /**
     * Single flags are powers of two from 1 to 512, so any subset can be combined with bitwise OR
     * without overlap.
     */
    public static final int NONE = 0;

    public static final int ALLOW_LEADING_WHITE = 1;

    public static final int ALLOW_TRAILING_WHITE = 2;

    public static final int ALLOW_LEADING_SIGN = 4;

    public static final int ALLOW_TRAILING_SIGN = 8;

    public static final int ALLOW_PARENTHESES = 16;

    public static final int ALLOW_DECIMAL_POINT = 32;

    public static final int ALLOW_THOUSANDS = 64;

    public static final int ALLOW_EXPONENT = 128;

    public static final int ALLOW_CURRENCY_SYMBOL = 256;

    public static final int ALLOW_HEX_SPECIFIER = 512;

    /**
     * 7 is 1 + 2 + 4: leading white, trailing white and a leading sign.
     */
    public static final int INTEGER = 7;

    /**
     * 515 is 512 + 2 + 1: the hex specifier with leading and trailing white.
     */
    public static final int HEX_NUMBER = 515;

    /**
     * 111 adds the trailing sign, decimal point and thousands flags (8 + 32 + 64) to INTEGER's 7.
     */
    public static final int NUMBER = 111;

    /**
     * 167 is INTEGER's 7 plus the decimal point (32) and exponent (128).
     */
    public static final int FLOAT = 167;

    /**
     * 383 is NUMBER's 111 plus parentheses (16) and currency symbol (256).
     */
    public static final int CURRENCY = 383;

    /**
     * 511 is every flag from 1 to 256 combined, leaving out ALLOW_HEX_SPECIFIER (512).
     */
    public static final int ANY = 511;

    static {
        DecodeStrategy.register(new DecodeStrategy.FlagsEntry(NumberStyles.class, Integer.class) {
            {
                add("None", (long) NONE);
                add("AllowLeadingWhite", (long) ALLOW_LEADING_WHITE);
                add("AllowTrailingWhite", (long) ALLOW_TRAILING_WHITE);
                add("AllowLeadingSign", (long) ALLOW_LEADING_SIGN);
                add("AllowTrailingSign", (long) ALLOW_TRAILING_SIGN);
                add("AllowParentheses", (long) ALLOW_PARENTHESES);
                add("AllowDecimalPoint", (long) ALLOW_DECIMAL_POINT);
                add("AllowThousands", (long) ALLOW_THOUSANDS);
                add("AllowExponent", (long) ALLOW_EXPONENT);
                add("AllowCurrencySymbol", (long) ALLOW_CURRENCY_SYMBOL);
                add("AllowHexSpecifier", (long) ALLOW_HEX_SPECIFIER);
                add("Integer", (long) INTEGER);
                add("HexNumber", (long) HEX_NUMBER);
                add("Number", (long) NUMBER);
                add("Float", (long) FLOAT);
                add("Currency", (long) CURRENCY);
                add("Any", (long) ANY);
            }
        });
    }
}
