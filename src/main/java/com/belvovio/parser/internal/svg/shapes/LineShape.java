/*
 * Represents a line element from x1,y1 to x2,y2. getSegments converts the four endpoint lengths,
 * scales them by the inverse pixel scale, and formats a move-and-line path for PathDataParser.
 * getBounds does not read the attributes itself. It builds the segments and measures the resulting
 * path through XamlAdapters, so both methods see the same scaled coordinates.
 */
package com.belvovio.parser.internal.svg.shapes;

import com.belvovio.parser.internal.bundled.graphics.svg.Collections.Generic.List;
import com.belvovio.parser.internal.bundled.graphics.svg.internal.drawing.BinaryRecordBase;
import com.belvovio.parser.internal.bundled.graphics.svg.internal.drawing.GeometryRect;
import com.belvovio.parser.internal.svg2.PathDataParser;
import com.belvovio.parser.internal.svg2.PathSegment;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.svgvalues.FloatParser;
import com.belvovio.parser.internal.svgvalues.SvgLength;
import com.belvovio.parser.internal.bundled.graphics.svg.internal.adapters.XamlAdapters;
import com.belvovio.parser.internal.svg.dom.SvgStyle;
import com.belvovio.parser.internal.svg.dom.GeometryProvider;
import com.belvovio.parser.internal.core.imaging.svg.internal.elements.PathProvider;
import com.belvovio.parser.internal.bundled.graphics.svg.ms.System.StringHelper;

public class LineShape extends SvgStyle implements PathProvider, GeometryProvider {
    public LineShape() {
        this.tagName = "line";
    }

    public final SvgLength getX1() {
        return SvgLength.parseOrDefault(this.attributes.getValue("x1"),
                SvgLength.ofNumber(0.0F));
    }

    public final SvgLength getY1() {
        return SvgLength.parseOrDefault(this.attributes.getValue("y1"),
                SvgLength.ofNumber(0.0F));
    }

    public final SvgLength getX2() {
        return SvgLength.parseOrDefault(this.attributes.getValue("x2"),
                SvgLength.ofNumber(0.0F));
    }

    public final SvgLength getY2() {
        return SvgLength.parseOrDefault(this.attributes.getValue("y2"),
                SvgLength.ofNumber(0.0F));
    }

    @Override
    public final GeometryRect getBounds(UnitConverter unitConverter, BinaryRecordBase context) {
        // The bounds come from the built path and not from the raw attributes; the context is
        // copied before getSegments receives it.
        List<PathSegment> segments = this.getSegments(unitConverter, context.copy());
        return XamlAdapters.toPath(segments).getBounds();
    }

    @Override
    public final List<PathSegment> getSegments(UnitConverter unitConverter, BinaryRecordBase context) {
        // Each endpoint becomes a float in the converter's units and is then multiplied by the
        // inverse pixel scale before it is formatted.
        float x1 = unitConverter.convertLength(this.getX1(), "x1", this, context.copy()) * UnitConverter.getInversePixelScale();
        float y1 = unitConverter.convertLength(this.getY1(), "y1", this, context.copy()) * UnitConverter.getInversePixelScale();
        float x2 = unitConverter.convertLength(this.getX2(), "x2", this, context.copy()) * UnitConverter.getInversePixelScale();
        float y2 = unitConverter.convertLength(this.getY2(), "y2", this, context.copy()) * UnitConverter.getInversePixelScale();

        // The path is one absolute move followed by one absolute line; formatFloat produces the
        // number text that PathDataParser reads back, so x1 0, y1 0, x2 10, y2 5 give a single
        // segment from 0,0 to 10,5 after scaling.
        String str = StringHelper.format("M {0} {1} L {2} {3}",
                new Object[]{FloatParser.formatFloat(x1),
                FloatParser.formatFloat(y1),
                FloatParser.formatFloat(x2),
                FloatParser.formatFloat(y2)});
        return PathDataParser.parse(str, unitConverter);
    }
}
