/*
 * Converts between numbering format names and compact byte codes through one shared name table. A
 * name's code is the index the table reports for it, and nameAt maps a code back to its name.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class NumberingFormats {

    /**
     * Forty-one names, so every position fits in a byte; the array order sets the codes, and
     * arabicPeriod, for example, sits at position 3.
     */
    static final StringIndexTable NUMBERING_FORMAT_NAMES = new StringIndexTable(new String[]{"alphaLcPeriod", "alphaUcPeriod", "arabicParenR", "arabicPeriod", "romanLcParenBoth", "romanLcParenR", "romanLcPeriod", "romanUcPeriod", "alphaLcParenBoth", "alphaLcParenR", "alphaUcParenBoth", "alphaUcParenR", "arabicParenBoth", "arabicPlain", "romanUcParenBoth", "romanUcParenR", "ea1ChsPlain", "ea1ChsPeriod", "circleNumDbPlain", "circleNumWdWhitePlain", "circleNumWdBlackPlain", "ea1ChtPlain", "ea1ChtPeriod", "arabic1Minus", "arabic2Minus", "hebrew2Minus", "ea1JpnKorPlain", "ea1JpnKorPeriod", "arabicDbPlain", "arabicDbPeriod", "thaiAlphaPeriod", "thaiAlphaParenR", "thaiAlphaParenBoth", "thaiNumPeriod", "thaiNumParenR", "thaiNumParenBoth", "hindiAlphaPeriod", "hindiNumPeriod", "ea1JpnChsDbPeriod", "hindiNumParenR", "hindiAlpha1Period"});

    public static byte parseNumberingFormat(String numberingFormatName) {
        // The int index is narrowed to byte.
        return (byte) NUMBERING_FORMAT_NAMES.indexOf(numberingFormatName);
    }

    public static String formatNumberingFormat(byte numberingFormat) {
        return NUMBERING_FORMAT_NAMES.nameAt(numberingFormat);
    }
}
