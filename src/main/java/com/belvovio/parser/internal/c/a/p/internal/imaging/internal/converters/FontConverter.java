/*
 * Builds a TextMeasurer2 font from an EMF+ font record by reading its family name, em size and
 * style flags and asking the shared FontFactory instance for a matching font. The size unit is
 * switched on, but every unit takes the default branch, so the em size is used as stored.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.EmfPlusFont;

public final class FontConverter {
    public static TextMeasurer2 createFont(EmfPlusFont font) {
        TextMeasurer2 result;
        String nameFont = StringUtils.toText(font.getFamilyName());
        int fontStyle = 0;
        switch (font.getSizeUnit()) {
            default:
                float emSize = MathUtils.toFloat(font.getEmSize());

                // Each of the four style bits 0x01, 0x02, 0x04 and 0x08 is copied to the same bit
                // of fontStyle, and all other bits are dropped. For example, flags 0x13 give style
                // 0x03.
                if ((font.getStyleFlags() & 0x01) == 0x01) fontStyle |= 1; // bold
                if ((font.getStyleFlags() & 0x02) == 0x02) fontStyle |= 2; // italic
                if ((font.getStyleFlags() & 0x08) == 0x08) fontStyle |= 8; // strikeout
                if ((font.getStyleFlags() & 0x04) == 0x04) fontStyle |= 4; // underline

                result = FontFactory.getInstance().getFont(nameFont, emSize, fontStyle);
                break;
        }

        return result;
    }

    private FontConverter() {
    }




}
