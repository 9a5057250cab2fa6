/*
 * Formats a line as a CSS border shorthand of width, dash keyword and colour, or returns an empty
 * string when no border applies.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class LineFormatCss {

    public static String getBorderCss(ILineFormatEffectiveData lineFormat) {
        // only a defined line style with a solid fill is rendered as a border
        if (lineFormat.getStyle() != -1 && lineFormat.getFillFormat().getFillType() == 1) {
            // For width 2 and dash code 8 this gives "2px dotted " followed by the formatted
            // colour. The cast requires the fill format to be a LineFillFormatData.
            return StringHelper.format("{0}px {1} {2}", lineFormat.getWidth(), getDashStyleName(lineFormat.getDashStyle()), ColorFormatter.formatColor(((LineFillFormatData) lineFormat.getFillFormat()).getSolidFillColorData().getColor()));
        }
        return "";
    }

    public static String getDashStyleName(byte pesistenceDashStyle) {

        // Codes 2, 3 and 7 become dashed, 1 and 8 become dotted, and every other code, including
        // unknown ones, falls back to solid.
        switch (pesistenceDashStyle) {
            case 2:
            case 3:
            case 7:
                return "dashed";
            case 1:
            case 8:
                return "dotted";
            default:
                return "solid";
        }
    }
}
