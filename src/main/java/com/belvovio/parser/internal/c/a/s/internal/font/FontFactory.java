/*
 * Builds a sized and styled ChartSeries around a font face. Both public methods go through
 * createScaledFontWithName, which gets the face from createFontForName. By default that ignores
 * the font name and defers to the subclass's createFontFace.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.c.a.s.internal.rendering.ChartSeries;

public abstract class FontFactory {


    public final ChartSeries createScaledFont(String familyName, float size, int style) {

        return createScaledFontWithName(familyName, size, style, null);
    }


    public final ChartSeries createScaledFontWithName(String familyName, float size, int style, String fontName) {

        return new ChartSeries(size, style, createFontForName(familyName, style, fontName));
    }

    public abstract OpenTypeFont createFontFace(String familyName, int style);


    /**
     * Subclasses can override this to use fontName; the base version passes only family and style.
     */
    public OpenTypeFont createFontForName(String familyName, int style, String fontName) {

        return createFontFace(familyName, style);
    }
}
