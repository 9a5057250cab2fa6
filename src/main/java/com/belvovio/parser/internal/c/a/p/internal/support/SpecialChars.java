/*
 * Declares single Unicode characters as String and char constants, and at class initialization
 * builds two more strings from the char constants through CharHelper.buildParagraphIcon.
 */
package com.belvovio.parser.internal.c.a.p.internal.support;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;

public class SpecialChars {
    /**
     * These three values lie in the Unicode Private Use Area, which carries no standard character
     * meaning.
     */
    public static final String privateSymbol1 = "\uF022";
    public static final String privateSymbol2 = "\uF038";
    public static final String privateSymbol3 = "\uF02A";
    public static final String CURRENCY_SIGN = "\u00A4";
    public static final String PILCROW_SIGN = "\u00B6";
    public static final String NON_BREAKING_HYPHEN = "\u2011";
    public static final String UNIT_SEPARATOR = "\u001F";
    public static final String EM_DASH = "\u2014";
    public static final String EN_DASH = "\u2013";
    public static final String EM_SPACE = "\u2003";
    public static final String EN_SPACE = "\u2002";
    public static final String FOUR_PER_EM_SPACE = "\u2005";
    public static final String NO_BREAK_SPACE = "\u00A0";
    public static final String ZERO_WIDTH_JOINER = "\u200D";
    public static final String ZERO_WIDTH_NON_JOINER = "\u200C";
    public static final char DEGREE_SIGN = '\u00B0';
    public static final char BULLET_OPERATOR = '\u2219';

    /**
     * Both strings are computed once, when the class is first initialized.
     */
    public static final String bulletString = CharHelper.buildParagraphIcon(BULLET_OPERATOR);
    public static final String degreeString = CharHelper.buildParagraphIcon(DEGREE_SIGN);
}
