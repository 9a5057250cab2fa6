/*
 * Estimates a width figure for the uppercase or lowercase X of an OpenType font. Each method
 * returns a font-supplied value when it is non-zero. Otherwise it maps the character to a glyph id
 * through GlyphMapper, finds that glyph's class, and returns a tenth of the spread between its
 * smallest and largest coordinate values.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;

public class GlyphMetrics2 {

    public static int getUppercaseXWidth(OpenTypeFont font) {
        // A non-zero getLastChar value is returned as is, and the glyph outline is never examined.
        int firstChar = font.getLastChar();
        if (firstChar != 0)
            return firstChar;

        int minAbscissa;
        int maxAbscissa;
        int medianAbscissa;
        GlyphMapper mapper = new GlyphMapper(font, false);
        int glyphIndex = mapper.getGlyphId(88); //X

        GlyphClass glyph = null;
        GlyphClass[] refGlyph = { glyph };
        mapper.getGlyphClasses().tryGetValue(glyphIndex, refGlyph);
        glyph = refGlyph[0];

        minAbscissa = 0;
        maxAbscissa = 0;

        IGenericEnumerator<GlyphCoordinate> enumerator = glyph.getCoordinates().iterator();
        // With no coordinates both bounds stay 0 and the result is 0; otherwise both start from
        // the first value, so negative coordinates are handled.
        if (enumerator.hasNext()) {
            minAbscissa = enumerator.next().getValue();
            maxAbscissa = minAbscissa;
            while (enumerator.hasNext()) {
                int value = enumerator.next().getValue();
                if (value > maxAbscissa)
                    maxAbscissa = value;

                if (value < minAbscissa)
                    minAbscissa = value;
            }
        }

        // Integer division truncates: values from 100 to 1305 give 1205 / 10 = 120.
        medianAbscissa = (maxAbscissa - minAbscissa) / 10;
        return medianAbscissa;
    }

    public static int getLowercaseXWidth(OpenTypeFont font) {
        // Works as the uppercase method does, but is gated on getFirstChar and measured on glyph
        // code 120.
        int firstChar = font.getFirstChar();
        if (firstChar != 0)
            return firstChar;

        int minAbscissa;
        int maxAbscissa;
        int medianAbscissa;
        GlyphMapper mapper = new GlyphMapper(font, false);
        int glyphIndex = mapper.getGlyphId(120); //x

        GlyphClass glyph = null;
        GlyphClass[] refGlyph = { glyph };
        mapper.getGlyphClasses().tryGetValue(glyphIndex, refGlyph);
        glyph = refGlyph[0];

        minAbscissa = 0;
        maxAbscissa = 0;

        IGenericEnumerator<GlyphCoordinate> enumerator = glyph.getCoordinates().iterator();
        if (enumerator.hasNext()) {
            minAbscissa = enumerator.next().getValue();
            maxAbscissa = minAbscissa;
            while (enumerator.hasNext()) {
                int value = enumerator.next().getValue();
                if (value > maxAbscissa)
                    maxAbscissa = value;

                if (value < minAbscissa)
                    minAbscissa = value;
            }
        }

        medianAbscissa = (maxAbscissa - minAbscissa) / 10;
        return medianAbscissa;
    }
}
