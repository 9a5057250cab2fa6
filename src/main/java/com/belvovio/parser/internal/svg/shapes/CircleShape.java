/*
 * Represents a circle element whose centre and radius come from the cx, cy and r attributes. Each
 * getter parses its attribute again on every call and falls back to a zero length. getBounds
 * passes those lengths through the UnitConverter to build the enclosing square. getSegments
 * formats a path string of two arcs and hands it to PathDataParser. Both methods depend only on
 * the current attribute values, since nothing is cached between calls.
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

public class CircleShape extends SvgStyle implements PathProvider, GeometryProvider {
    /**
     * The constructor only sets the tag name; all geometry comes from attributes read later by the
     * getters.
     */
    public CircleShape() {
        this.tagName = "circle";
    }

    public final SvgLength getCx() {
        return SvgLength.parseOrDefault(this.attributes.getValue("cx"),
                SvgLength.ofNumber(0.0F));
    }

    public final SvgLength getCy() {
        return SvgLength.parseOrDefault(this.attributes.getValue("cy"),
                SvgLength.ofNumber(0.0F));
    }

    public final SvgLength getR() {
        return SvgLength.parseOrDefault(this.attributes.getValue("r"),
                SvgLength.ofNumber(0.0F));
    }

    @Override
    public final GeometryRect getBounds(UnitConverter unitConverter, BinaryRecordBase context) {
        // Each conversion gets its own copy of the context rather than the caller's object.
        float cx = unitConverter.convertLength(this.getCx(), "cx", this, context.copy());
        float cy = unitConverter.convertLength(this.getCy(), "cy", this, context.copy());
        float r = unitConverter.convertLength(this.getR(), "xy", this, context.copy());

        // A zero or negative radius yields the default GeometryRect instead of a rectangle with
        // negative or zero size.
        if (r <= 0.0F) {
            return new GeometryRect();
        }

        // The square spans the diameter on both axes; for cx 50, cy 40, r 10 it is x 40, y 30,
        // width 20, height 20.
        return new GeometryRect(cx - r, cy - r, r * 2, r * 2);
    }

    @Override
    public final List<PathSegment> getSegments(UnitConverter unitConverter, BinaryRecordBase context) {
        // Two half-circle arcs starting from the leftmost point
        TextBuilder2 builder = new TextBuilder2();
        // With cx 50, cy 40, r 10 the pen moves to 50,40, steps relatively to 40,40, the first arc
        // ends at 60,40 and the second comes back to 40,40; these numbers are the attributes' raw
        // values, not converted lengths.
        builder.appendFormat("M {0} {1} ", this.getCx().getValue(), this.getCy().getValue());
        builder.appendFormat("m {0} 0 ", -this.getR().getValue());
        builder.appendFormat("a {0} {1} ", this.getR().getValue(), this.getR().getValue());
        builder.appendFormat("0 1 0 {0} ", 2.0F * this.getR().getValue());
        builder.appendFormat(" 0 a {0} {1} ", this.getR().getValue(), this.getR().getValue());
        builder.appendFormat("0 1 0 {0} 0 ", -2.0F * this.getR().getValue());
        return PathDataParser.parse(builder.toString(), unitConverter);
    }
}
