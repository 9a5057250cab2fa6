/*
 * Represents a glyph element of an SVG font and reads its attributes from the map inherited from
 * SvgStyle. When the glyph has no advance of its own, getAdvance and hasAdvance consult the
 * nearest enclosing SvgFont, which findFont locates. getGlyphs turns the glyph's value into path
 * segments through PathDataParser and the given unit converter.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonts4;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.svg2.PathDataParser;
import com.belvovio.parser.internal.svg2.PathSegment;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.svgvalues.FloatParser;

public class Glyph extends com.belvovio.parser.internal.svg.dom.SvgStyle {
    public Glyph()
    {
        elementName = "glyph";
    }

    public String getUnicode() {
        return attributes.get("unicode");
    }

    public String getGlyphName() {
        return attributes.get("glyph-name");
    }

    public final String getValue() {
        return attributes.get("");
    }

    public final float getAdvance() {
        if (attributes.contains("")) {
            return FloatParser.parseFloat(attributes.get(""));
        } else {
            // Requires an SvgFont ancestor: findFont returns null otherwise, and this call would
            // then throw a NullPointerException.
            return this.findFont().getAdvance();
        }
    }

    public final boolean hasAdvance() {
        return attributes.contains("") || this.findFont().attributes.contains("");
    }

    // Walks up the parent chain to the nearest enclosing font element.
    public final SvgFont findFont() {
        SvgNode node = getParent();
        while (node != null) {
            // castTo yields null for nodes that are not fonts, so the loop keeps climbing;
            // reaching the root without a match returns null.
            SvgFont font = ObjectCasts.castTo(node, SvgFont.class);
            if (font != null) {
                return font;
            }
            node = node.getParent();
        }
        return null;
    }

    public final List<PathSegment> getGlyphs(UnitConverter converter, SizeF2 size)
    {
        return PathDataParser.parse(this.getValue(), converter);
    }
}
