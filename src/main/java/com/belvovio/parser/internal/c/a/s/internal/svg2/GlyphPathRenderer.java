/*
 * Draws each character as an outline: measureGlyph looks up the glyph for the character, and
 * writePath builds a "path" node whose "d" is the glyph's outline data and hands it to the shape
 * renderer. The node's "transform" chains the parent's own transform, a translate to the pen
 * position, an optional rotate, a vertically flipping scale and an optional glyph-orientation
 * rotate. The parent's other attributes are then copied onto the node. The value returned is the
 * character width from the inherited metrics.
 */
package com.belvovio.parser.internal.c.a.s.internal.svg2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.svg.dom.SvgAttributes2;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.fonts.GlyphMetricsMeasurer;
import com.belvovio.parser.internal.c.a.s.internal.fonts.TextRunCollection;
import com.belvovio.parser.internal.c.a.s.internal.fonts.TextStyle;
import com.belvovio.parser.internal.svgvalues.FloatParser;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.Glyph;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.shapes.SvgPath2;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class GlyphPathRenderer extends GlyphMetricsMeasurer {
    private TextRunCollection runCollection = null;
    private TextStyle textStyle = null;

    private final BlockElement blockElement;
    private final SvgShapeRenderer shapeRenderer;
    private final UnitConverter unitConverter;

    public GlyphPathRenderer(BlockElement blockElement, SvgShapeRenderer shapeRenderer, UnitConverter unitConverter, TextRunCollection textRuns, TextStyle textStyle) {
        super(textRuns, textStyle);
        this.blockElement = blockElement;
        this.shapeRenderer = shapeRenderer;
        this.unitConverter = unitConverter;
    }

    @Override
    public float measureGlyph(SvgNode parent, char c, float offset, float baseline, float rotate, SizeF2 sizeF) {
        Glyph glyph = findGlyph(c);
        // The glyph is rendered before the width is returned, with the scale taken from the
        // inherited getScale.
        writePath(parent, glyph, offset, baseline, rotate, getScale(), blockElement, sizeF.copy());
        return charWidth(c);
    }

    private void writePath(SvgNode parent, Glyph g, float offset, float baseline, float rotate, float scale, BlockElement blockElement, SizeF2 size) {
        // Offset, baseline and scale are all multiplied by the same factor so the transform stays
        // consistent; with a factor of 0.5, an offset of 40 becomes 20 and a scale of 2 becomes 1.
        float pixelScale = UnitConverter.getInversePixelScale();

        offset *= pixelScale;
        baseline *= pixelScale;
        scale *= pixelScale;

        Dictionary attributes = new Dictionary();
        attributes.addItem("d", g.getValue());

        // The parent transform is written first, so in SVG's right-to-left composition it applies
        // last: glyph points are scaled, rotated, translated, and only then moved by the parent
        // transform.
        String transforms = StringHelper.EMPTY;
        if (parent.attributes.hasAttribute("transform")) {
            transforms = StringHelper.concat(transforms, parent.attributes.getAttribute("transform"));
        }
        // The numbers are formatted with the invariant culture so the decimal separator does not
        // depend on the locale.
        transforms = StringHelper.concat(transforms, StringHelper.concat(new String[]{" translate(", EnumValueConverter.toCultureString(offset, InvariantCulture.getInstance()), ",", EnumValueConverter.toCultureString(baseline, InvariantCulture.getInstance()), ")"}));

        // Only the presence of a "rotate" attribute is tested; the angle used is the rotate
        // argument, not the attribute text.
        if (parent.attributes.hasAttribute("rotate")) {
            transforms = StringHelper.concat(transforms, StringHelper.concat(new String[]{" rotate(", FloatParser.formatFloat(rotate), ")"}));
        }
        // The glyph outline is flipped vertically while scaling.
        transforms = StringHelper.concat(transforms, StringHelper.format(" scale({0},-{0})", new Object[]{EnumValueConverter.toCultureString(scale, InvariantCulture
                .getInstance())}));

        // Reads the attribute from the grandparent, so parent.parent must not be null; the angle
        // is negated, so 90 becomes rotate(-90).
        if (parent.parent.attributes.hasAttribute("glyph-orientation-horizontal")) {
            float glyphOrientation = unitConverter.getLength(parent.parent.attributes.getAttribute("glyph-orientation-horizontal"), StringHelper.EMPTY, parent);
            transforms = StringHelper.concat(transforms, StringHelper.concat(new String[]{" rotate(", FloatHelper.toString(glyphOrientation * -1.0f), ")"}));
        }
        // Because "d" and "transform" are already set, the copy loop below cannot overwrite them,
        // and the parent transform already folded in here is not added a second time.
        attributes.addItem("transform", transforms);

        Iterator iterator = parent.attributes.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair item = (KeyValuePair) iterator.next();
                // "rotate" is skipped because its effect is already in the transform; keys and
                // values are normalized before they are added.
                if (!attributes.containsKey(item.getKey()) && !"rotate".equals(item.getKey())) {
                    attributes.addItem(StringHelper.normalize((String) item.getKey()), StringHelper.normalize((String) item.getValue()));
                }
            }
        } finally {
            // Disposal runs in finally, so the iterator is released even if a cast inside the loop
            // throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        SvgPath2 path = new SvgPath2("path", new SvgAttributes2(attributes), null);
        // The path is drawn into the block element passed in, together with a copy of the size.
        shapeRenderer.renderShape(path, blockElement, size.copy());
    }


}
