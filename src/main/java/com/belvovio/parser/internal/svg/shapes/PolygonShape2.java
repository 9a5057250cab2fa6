/*
 * Represents a polygon element whose points attribute holds a flat list of numbers. getSegments
 * splits that list with PointListParser and writes a move to the first pair and a line to each
 * later pair. It ends the path with a closing command and parses the text with PathDataParser.
 * getBounds measures that same path through XamlAdapters, so the bounds follow whatever
 * getSegments produces.
 */
package com.belvovio.parser.internal.svg.shapes;

import com.belvovio.parser.internal.bundled.graphics.svg.Collections.Generic.List;
import com.belvovio.parser.internal.bundled.graphics.svg.internal.drawing.BinaryRecordBase;
import com.belvovio.parser.internal.bundled.graphics.svg.internal.drawing.GeometryRect;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.svg2.PathDataParser;
import com.belvovio.parser.internal.svg2.PathSegment;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.bundled.graphics.svg.internal.svg2.PointListParser;
import com.belvovio.parser.internal.svgvalues.FloatParser;
import com.belvovio.parser.internal.bundled.graphics.svg.internal.adapters.XamlAdapters;
import com.belvovio.parser.internal.svg.dom.SvgStyle;
import com.belvovio.parser.internal.svg.dom.GeometryProvider;
import com.belvovio.parser.internal.core.imaging.svg.internal.elements.PathProvider;

public class PolygonShape2 extends SvgStyle implements PathProvider, GeometryProvider {
    public PolygonShape2() {
        this.tagName = "polygon";
    }

    public final String getPoints() {
        return this.attributes.getValue("points");
    }

    @Override
    public final List<PathSegment> getSegments(UnitConverter unitConverter, BinaryRecordBase context) {
        // An empty list gives no segments at all, without even a move. A single value
        // would reach get_Item(1) below, so this needs at least one full pair.
        List<Float> coords = PointListParser.parse(this.getPoints());
        if (coords.size() < 2) {
            return new List<PathSegment>();
        }

        TextBuilder2 builder = new TextBuilder2();
        // The first x/y pair opens the path with an absolute move.
        builder.appendFormat("M {0} {1}", FloatParser.formatFloat(coords.get_Item(0)),
                FloatParser.formatFloat(coords.get_Item(1)));
        // Remaining coordinates are taken as x/y pairs
        for (int i = 3; i < coords.size(); i += 2) {
            // Index i points at each pair's y value. For 0,0,10,0,10,10 the loop visits i 3 and 5,
            // giving lines to 10,0 and 10,10. A trailing odd value, as in 0,0,5,5,7, is never
            // reached.
            builder.appendFormat(" L {0} {1}",
                    FloatParser.formatFloat(coords.get_Item(i - 1)),
                    FloatParser.formatFloat(coords.get_Item(i)));
        }
        // The closing command joins the last point back to the first, so a triangle needs only its
        // three vertices.
        builder.append("z");
        return PathDataParser.parse(builder.toString(), unitConverter);
    }

    @Override
    public final GeometryRect getBounds(UnitConverter unitConverter, BinaryRecordBase context) {
        // The bounds are taken from the parsed segments, so an empty or too-short points list
        // gives the bounds of an empty path.
        List<PathSegment> segments = this.getSegments(unitConverter, context.copy());
        return XamlAdapters.toPath(segments).getBounds();
    }
}
