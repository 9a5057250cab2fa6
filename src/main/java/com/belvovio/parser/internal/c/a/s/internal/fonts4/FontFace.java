/*
 * Exposes the font-face attributes of an SVG font as typed values, reading each one from the
 * attribute map inherited from SvgStyle. Missing attributes fall back to defaults: style and
 * weight to "all", variant to "normal", and units per em to 1000. isItalic and isSmallCaps build
 * on the string getters and trim and lower-case the value first, so a value such as " Italic "
 * still matches.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonts4;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.svgvalues.FloatParser;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class FontFace extends com.belvovio.parser.internal.svg.dom.SvgStyle {
    private List<String> boldWeights = new List<String>();
    public FontFace()
    {
        // The constructor fills the list with the keyword and numeric weights from bold upward,
        // six entries in all.
        this.boldWeights.addItem("bold");
        this.boldWeights.addItem("bolder");
        this.boldWeights.addItem("600");
        this.boldWeights.addItem("700");
        this.boldWeights.addItem("800");
        this.boldWeights.addItem("900");
        elementName = "font-face-name";
    }

    public final String getFontFamily() {
        // Returns null when the attribute is absent; unlike the other getters, no default is
        // applied here.
        return attributes.get("font-family");
    }

    public final String getFontStyle() {
        String string = attributes.get("font-style");
        if (string == null) {
            string = "all";
        }
        return string;
    }

    public final boolean isItalic() {
        String style = StringHelper.toLower(StringHelper.trim(getFontStyle()));
        return "italic".equals(style) || "oblique".equals(style);
    }

    public final String getFontVariant() {
        String string = attributes.get("font-variant");
        if (string == null) {
            string = "normal";
        }
        return string;
    }

    public final boolean isSmallCaps() {
        String variant = StringHelper.toLower(StringHelper.trim(getFontVariant()));
        return "small-caps".equals(variant);
    }

    public final String getFontWeight() {
        String string = attributes.get("font-weight");
        if (string == null) {
            string = "all";
        }
        return string;
    }

    public final float getUnitsPerEm() {
        float unitsPerEm = 1000f;
        if (attributes.contains("units-per-em")) {
            unitsPerEm = FloatParser.parseFloat(attributes.get("units-per-em"));
        }
        return unitsPerEm;
    }
}
