/*
 * Represents a rect element described by x, y, width, height and the corner radii rx and ry.
 * getBounds converts the position and size into a GeometryRect. getSegments takes those bounds,
 * normalizes them, scales them by the inverse pixel scale, and then writes either a plain
 * four-sided path or one with arcs at the corners. PathDataParser parses the result. Setters store
 * string forms in the attribute map, which the getters parse again on each call.
 */
package com.belvovio.parser.internal.svg.shapes;

import com.belvovio.parser.internal.bundled.graphics.svg.Collections.Generic.List;
import com.belvovio.parser.internal.bundled.graphics.svg.internal.drawing.BinaryRecordBase;
import com.belvovio.parser.internal.bundled.graphics.svg.internal.drawing.GeometryRect;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.svg2.PathDataParser;
import com.belvovio.parser.internal.svg2.PathSegment;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.svgvalues.FloatParser;
import com.belvovio.parser.internal.svgvalues.SvgLength;
import com.belvovio.parser.internal.svg.dom.SvgStyle;
import com.belvovio.parser.internal.svg.dom.GeometryProvider;
import com.belvovio.parser.internal.core.imaging.svg.internal.elements.PathProvider;
import com.belvovio.parser.internal.bundled.graphics.svg.ms.System.MathHelper;
import com.belvovio.parser.internal.bundled.graphics.svg.ms.System.StringHelper;

public class RectShape extends SvgStyle implements PathProvider, GeometryProvider {
    public RectShape() {
        this.tagName = "rect";
        // x and y start with the default value "0" in defaultAttributes, beside the zero fallback
        // in their getters.
        this.defaultAttributes.addItem("x", "0");
        this.defaultAttributes.addItem("y", "0");
    }

    public final SvgLength getX() {
        return SvgLength.parseOrDefault(this.attributes.getValue("x"),
                SvgLength.ofNumber(0.0F));
    }

    public final void setX(SvgLength value) {
        this.attributes.setValue("x", value.toString());
    }

    public final SvgLength getY() {
        return SvgLength.parseOrDefault(this.attributes.getValue("y"),
                SvgLength.ofNumber(0.0F));
    }

    public final void setY(SvgLength value) {
        this.attributes.setValue("y", value.toString());
    }

    public final SvgLength getRx() {
        return SvgLength.parseOrDefault(this.attributes.getFirstValue(new String[]{"rx", "ry"}),
                SvgLength.ofNumber(0.0F));
    }

    public final SvgLength getRy() {
        return SvgLength.parseOrDefault(this.attributes.getFirstValue(new String[]{"ry", "rx"}),
                SvgLength.ofNumber(0.0F));
    }

    public final SvgLength getWidth() {
        return SvgLength.parseOrDefault(this.attributes.getValue("width"),
                SvgLength.ofNumber(0.0F));
    }

    public final void setWidth(SvgLength value) {
        this.attributes.setValue("width", value.toString());
    }

    public final SvgLength getHeight() {
        return SvgLength.parseOrDefault(this.attributes.getValue("height"),
                SvgLength.ofNumber(0.0F));
    }

    public final void setHeight(SvgLength value) {
        this.attributes.setValue("height", value.toString());
    }

    @Override
    public final GeometryRect getBounds(UnitConverter unitConverter, BinaryRecordBase context) {
        float x = unitConverter.convertLength(this.getX(), "x", this, context.copy());
        float y = unitConverter.convertLength(this.getY(), "y", this, context.copy());
        float width = unitConverter.convertLength(this.getWidth(), "width", this, context.copy());
        float height = unitConverter.convertLength(this.getHeight(), "height", this, context.copy());
        // No sign check is made here; getSegments calls normalize on this rectangle before using
        // it.
        return new GeometryRect(x, y, width, height);
    }

    @Override
    public final List<PathSegment> getSegments(UnitConverter unitConverter, BinaryRecordBase context) {
        // The path is built from the same converted bounds that getBounds reports, then scaled by
        // the inverse pixel scale.
        GeometryRect bounds = this.getBounds(unitConverter, context.copy()).normalize();
        float x = bounds.getX() * UnitConverter.getInversePixelScale();
        float y = bounds.getY() * UnitConverter.getInversePixelScale();
        float width = bounds.getWidth() * UnitConverter.getInversePixelScale();
        float height = bounds.getHeight() * UnitConverter.getInversePixelScale();
        // A zero or negative side after normalizing gives an empty segment list and no path.
        if (width <= 0.0F || height <= 0.0F) {
            return new List<PathSegment>();
        }

        String str;
        // Rounded corners are drawn only when both raw radius values are at least 0.001 in
        // magnitude. Because getRx and getRy fall back to each other, setting one attribute is
        // enough.
        if (MathHelper.abs(this.getRx().getValue()) < 0.001F ||
                MathHelper.abs(this.getRy().getValue()) < 0.001F) {
            // For x 10, y 20, width 30, height 40 this writes M 10 20 h 30 v 40 h -30 z. The
            // placeholder {2} is reused with a leading minus for the return stroke.
            str = StringHelper.format("M {0} {1} h {2} v {3} h -{2} z",
                    new Object[]{FloatParser.formatFloat(x),
                    FloatParser.formatFloat(y),
                    FloatParser.formatFloat(width),
                    FloatParser.formatFloat(height)});
        } else {
            // The radii are converted and scaled here like the bounds. The 0.001 test above only
            // looked at their raw values.
            float rx = unitConverter.convertLength(
                    this.getRx(), "rx", this, context.copy()) * UnitConverter.getInversePixelScale();
            float ry = unitConverter.convertLength(
                    this.getRy(), "ry", this, context.copy()) * UnitConverter.getInversePixelScale();
            // Corner radii cannot exceed half of the side
            if (rx > width / 2.0F) {
                // For width 10 and rx 8, rx becomes 5, so the two top corners meet without
                // overlapping.
                rx = width / 2.0F;
            }
            if (ry > height / 2.0F) {
                ry = height / 2.0F;
            }
            TextBuilder2 builder = new TextBuilder2();
            // The path runs clockwise from just past the top-left corner, with sweep flag 1 on
            // every arc. For x 0, y 0, width 100, height 50, rx and ry 10 it goes 10,0 to 90,0 and
            // arcs to 100,10. It then runs down to 100,40, arcs to 90,50, runs to 10,50, arcs to
            // 0,40, runs to 0,10 and arcs back to 10,0.
            builder.appendFormat("M {0} {1}", x + rx, y);
            builder.appendFormat("H {0}", x + width - rx);
            builder.appendFormat("A {0} {1} 0 0 1 {2} {3}", rx, ry, x + width, y + ry);
            builder.appendFormat("V {0}", y + height - ry);
            builder.appendFormat("A {0} {1} 0 0 1 {2} {3}", rx, ry, x + width - rx, y + height);
            builder.appendFormat("H {0}", x + rx);
            builder.appendFormat("A {0} {1} 0 0 1 {2} {3}", rx, ry, x, y + height - ry);
            builder.appendFormat("V {0}", y + ry);
            builder.appendFormat("A {0} {1} 0 0 1 {2} {3}", rx, ry, x + rx, y);
            builder.appendFormat("Z", new Object[0]);
            // Any comma in the formatted numbers becomes a dot, so decimal values reach
            // PathDataParser with a dot as the separator.
            builder.replace(',', '.');
            str = builder.toString();
        }
        return PathDataParser.parse(str, unitConverter);
    }
}
