package com.belvovio.parser.internal.c.a.s.internal.fonts;

import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.internal.charts.ChartSeries;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSettings;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;

public abstract class FontMetrics2 implements TextMeasurer2 {

    /**
     * Gets the font information used for measuring.
     */
    public final ChartSeries getFontInfo() {
        return fontInfo;
    }

    /**
     * Gets the style of the text.
     *
     */
    public final TextStyle getFontStyle() {
        return fontStyle;
    }

    /**
     * The 'fontDescriptor' this object is measuring.
     */
    private ChartSeries fontInfo;

    /**
     * The 'fontStyle' definition for this object.
     */
    private final TextStyle fontStyle;

    /**
     * Initializes a new instance of the 'FontMetrics2' class.
     */
    protected FontMetrics2(ChartSeries fontInfo, TextStyle fontStyle) {
        this.fontInfo = fontInfo;
        this.fontStyle = fontStyle;

        /* if the font is wrong, try to find one that does have the given letters! */
        OpenTypeFont fontFace = fontInfo.getFontFace();
        // For each character with no glyph in the current face, installed fonts are scanned and
        // the first face that has it replaces fontInfo, keeping the size and style. Later
        // characters are checked against that replacement, and earlier ones are not rechecked.
        for (int i = 0; i < fontStyle.baseFont.length(); i++) {
            if (fontFace.getCmap().getGlyph(fontStyle.baseFont.charAt(i)) == null) {
                for (Font2 font : Font2.getInstalledFonts()) {
                    fontFace = FontSettings.getInstance().createFontFace(font.getFamilyName(), fontInfo.getStyle());
                    // createFontFace can return null, so that font is skipped.
                    if (fontFace != null && fontFace.getCmap().getGlyph(fontStyle.baseFont.charAt(i)) != null) {
                        this.fontInfo = new ChartSeries(fontInfo.getSize(), fontInfo.getStyle(), fontFace);
                        break;
                    }
                }
                // Resets to the kept face so a failed scan does not leave the last tried font in
                // use.
                fontFace = this.fontInfo.getFontFace();
            }
        }
    }

    @Override
    public final float measureKerning(char char1, char char2) {
        return 0F;
    }

    public final float getCharWidth(char char0) {
        float boldernessCompensation = 0.0F;
        // bold text on fonts with an even units-per-em gets a small extra width
        if (!CharHelper.isWhiteSpace(char0)
                && this.fontStyle.isBold()
                && ((this.fontInfo.getFontFace().getUnitsPerEm() & 1) == 0)) {
            // For example, at size 12 this adds 0.264, and a units-per-em of 2048 qualifies.
            boldernessCompensation = this.fontInfo.getSize() * 0.022F;
        }

        return this.fontInfo.measureChar(char0) + boldernessCompensation;
    }

    @Override
    public final float measureString(String text) {
        // This goes straight to measureText, so the bold compensation is not added here.
        return this.fontInfo.measureText(text).getWidth();
    }
}
