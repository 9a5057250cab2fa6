/*
 * Named constants for single Unicode characters used in text handling, most of them as
 * one-character strings.
 */
package com.belvovio.parser.internal.binary.io;

import com.belvovio.parser.internal.core.shared.runtime.internal.util.CharUtils;

public final class SpecialCharacters 
{
	/**
	 * These three lie in the Unicode private use area, which has no standard assigned meaning.
	 */
	public static final String privateUseF022 = "\uF022";
    public static final String privateUseF038 = "\uF038";
    public static final String privateUseF02A = "\uF02A";
    public static final String currencySign = "\u00A4";
    public static final String pilcrow = "\u00B6";
    public static final String nonBreakingHyphen = "\u2011";
    public static final String unitSeparator = "\u001F";
    public static final String emDash = "\u2014";
    public static final String enDash = "\u2013";
    public static final String emSpace = "\u2003";
    public static final String enSpace = "\u2002";
    public static final String fourPerEmSpace = "\u2005";
    public static final String noBreakSpace = "\u00A0";
	public static final String zeroWidthJoiner = "\u200D";
	public static final String zeroWidthNonJoiner = "\u200C";
    
    public static final char degreeChar = '\u00B0';
    /**
     * U+2219 is the bullet operator, not U+2022; bulletString below is derived from this value.
     */
    public static final char bulletChar = '\u2219';

    /**
     * Building the strings from the char constants keeps each string equal to its char.
     */
    public static final String bulletString = CharUtils.charToString(bulletChar);
    public static final String degreeString = CharUtils.charToString(degreeChar);

    private SpecialCharacters()
	{
	}
}
