/*
 * Copies sixteen formatting properties between a ChartDataSeries and a CellFormat2, with one
 * static method for each direction. The properties are the six apply flags, the border, fill,
 * font, number-format and xf ids, the pivot-button and quote-prefix flags, alignment, protection
 * and the extension list. Both methods copy the same list in the same order, and both return
 * without writing anything when the source argument is null.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.CellFormat2;

class EffectCopier {
    /**
     * The source is cellFormat and the target is styleData. Only the source is null-checked, so a
     * null styleData with a non-null cellFormat throws NullPointerException at the first setter.
     */
    public static void copyFromStyleData(ChartDataSeries styleData, CellFormat2 cellFormat) {
        if (cellFormat == null) {
            return;
        }

        styleData.setApplyAlignment(cellFormat.getApplyAlignment());
        styleData.setApplyBorder(cellFormat.getApplyBorder());
        styleData.setApplyFill(cellFormat.getApplyFill());
        styleData.setApplyFont(cellFormat.getApplyFont());
        styleData.setApplyNumberFormat(cellFormat.getApplyNumberFormat());
        styleData.setApplyProtection(cellFormat.getApplyProtection());
        styleData.setBorderId(cellFormat.getBorderId());
        styleData.setFillId(cellFormat.getFillId());
        styleData.setFontId(cellFormat.getFontId());
        styleData.setNumFmtId(cellFormat.getNumFmtId());
        styleData.setPivotButton(cellFormat.isPivotButton());
        styleData.setQuotePrefix(cellFormat.isQuotePrefix());
        styleData.setXfId(cellFormat.getXfId());
        styleData.setAlignment(cellFormat.getAlignment());
        styleData.setProtection(cellFormat.getProtection());
        styleData.setExtLst(cellFormat.getExtLst());
    }

    /**
     * Here data flows from the ChartDataSeries named cellFormat into the CellFormat2 named
     * styleData, the reverse of copyFromStyleData. The null check again guards only that source.
     */
    public static void copyToStyleData(ChartDataSeries cellFormat, CellFormat2 styleData) {
        if (cellFormat == null) {
            return;
        }

        styleData.setApplyAlignment(cellFormat.getApplyAlignment());
        styleData.setApplyBorder(cellFormat.getApplyBorder());
        styleData.setApplyFill(cellFormat.getApplyFill());
        styleData.setApplyFont(cellFormat.getApplyFont());
        styleData.setApplyNumberFormat(cellFormat.getApplyNumberFormat());
        styleData.setApplyProtection(cellFormat.getApplyProtection());
        styleData.setBorderId(cellFormat.getBorderId());
        styleData.setFillId(cellFormat.getFillId());
        styleData.setFontId(cellFormat.getFontId());

        styleData.setNumFmtId(cellFormat.getNumFmtId());
        styleData.setPivotButton(cellFormat.isPivotButton());
        styleData.setQuotePrefix(cellFormat.isQuotePrefix());
        styleData.setXfId(cellFormat.getXfId());
        styleData.setAlignment(cellFormat.getAlignment());

        styleData.setProtection(cellFormat.getProtection());
        styleData.setExtLst(cellFormat.getExtLst());
    }
}
