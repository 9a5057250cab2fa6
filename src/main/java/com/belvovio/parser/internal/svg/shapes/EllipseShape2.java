/*
 * Represents an ellipse element built from the cx, cy, rx and ry attributes. Getters parse the
 * attributes on each call, and setters write a length's string form back into the attribute map.
 * getBounds converts the four lengths through the UnitConverter into the enclosing rectangle.
 * getSegments writes two half-ellipse arcs as path text and parses it with PathDataParser, so any
 * change made through a setter shows up in both results on the next call.
 */
package com.belvovio.parser.internal.svg.shapes;

import com.belvovio.parser.internal.bundled.graphics.svg.Collections.Generic.List;
import com.belvovio.parser.internal.bundled.graphics.svg.internal.drawing.BinaryRecordBase;
import com.belvovio.parser.internal.bundled.graphics.svg.internal.drawing.GeometryRect;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.svg2.PathDataParser;
import com.belvovio.parser.internal.svg2.PathSegment;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.svgvalues.SvgLength;
import com.belvovio.parser.internal.svg.dom.SvgStyle;
import com.belvovio.parser.internal.svg.dom.GeometryProvider;
import com.belvovio.parser.internal.core.imaging.svg.internal.elements.PathProvider;

public class EllipseShape2 extends SvgStyle implements PathProvider, GeometryProvider {
    public EllipseShape2() {
        this.tagName = "ellipse";
    }

    public final SvgLength getCx() {
        return SvgLength.parseOrDefault(this.attributes.getValue("cx"),
                SvgLength.ofNumber(0.0F));
    }

    /**
     * Only the string form is stored, so the next getCx call parses it back into a length.
     */
    public final void setCx(SvgLength value) {
        this.attributes.setValue("cx", value.toString());
    }

    public final SvgLength getCy() {
        return SvgLength.parseOrDefault(this.attributes.getValue("cy"),
                SvgLength.ofNumber(0.0F));
    }

    /**
     * getFirstValue is asked for rx before ry, so an ellipse with only ry set can use that value
     * for both radii; getRy asks in the opposite order.
     */
    public final SvgLength getRx() {
        return SvgLength.parseOrDefault(this.attributes.getFirstValue(new String[]{"rx", "ry"}),
                SvgLength.ofNumber(0.0F));
    }

    public final void setRx(SvgLength value) {
        this.attributes.setValue("rx", value.toString());
    }

    public final SvgLength getRy() {
        return SvgLength.parseOrDefault(this.attributes.getFirstValue(new String[]{"ry", "rx"}),
                SvgLength.ofNumber(0.0F));
    }

    public final void setRy(SvgLength value) {
        this.attributes.setValue("ry", value.toString());
    }

    @Override
    public final GeometryRect getBounds(UnitConverter unitConverter, BinaryRecordBase context) {
        // Every conversion receives a separate copy of the context instead of the caller's object.
        float cx = unitConverter.convertLength(this.getCx(), "cx", this, context.copy());
        float cy = unitConverter.convertLength(this.getCy(), "cy", this, context.copy());
        float rx = unitConverter.convertLength(this.getRx(), "rx", this, context.copy());
        float ry = unitConverter.convertLength(this.getRy(), "ry", this, context.copy());
        // If either radius is zero or negative, the bounds collapse to the default GeometryRect.
        if (rx <= 0.0F || ry <= 0.0F) {
            return new GeometryRect();
        }
        // For cx 50, cy 40, rx 20, ry 10 the rectangle is x 30, y 30, width 40, height 20.
        return new GeometryRect(cx - rx, cy - ry, rx * 2.0F, ry * 2.0F);
    }

    @Override
    public final List<PathSegment> getSegments(UnitConverter unitConverter, BinaryRecordBase context) {
        // Two half-ellipse arcs starting from the leftmost point
        TextBuilder2 builder = new TextBuilder2();
        // With cx 50, cy 40, rx 20, ry 10 the pen moves to 50,40, then relatively to 30,40. The
        // first arc ends at 70,40 and the second returns to 30,40. The radii 20 and 10 are written
        // into both arc commands.
        builder.appendFormat("M {0} {1} ", this.getCx().getValue(), this.getCy().getValue());
        builder.appendFormat("m {0} 0 ", -this.getRx().getValue());
        builder.appendFormat("a {0} {1} ", this.getRx().getValue(), this.getRy().getValue());
        builder.appendFormat("0 1 0 {0} 0 ", 2.0F * this.getRx().getValue());
        builder.appendFormat("a {0} {1} ", this.getRx().getValue(), this.getRy().getValue());
        builder.appendFormat("0 1 0 {0} 0 ", -2.0F * this.getRx().getValue());
        return PathDataParser.parse(builder.toString(), unitConverter);
    }
}
