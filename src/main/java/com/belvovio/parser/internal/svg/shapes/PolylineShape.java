/*
 * Represents a polyline element built from the points attribute, read as a flat list of numbers.
 * getSegments turns the list into one absolute move followed by absolute lines and parses that
 * text with PathDataParser. No closing command is added. getBounds measures the same segments
 * through XamlAdapters, so the two methods never disagree about which points are used.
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

public class PolylineShape extends SvgStyle implements PathProvider, GeometryProvider {
    public PolylineShape() {
        this.tagName = "polyline";
    }

    public final String getPoints() {
        return this.attributes.getValue("points");
    }

    @Override
    public final List<PathSegment> getSegments(UnitConverter unitConverter, BinaryRecordBase context) {
        List<Float> coords = PointListParser.parse(this.getPoints());
        // An empty points list yields no segments. A lone value yields none either, as index 1 is needed below.
        if (coords.size() < 2) {
            return new List<PathSegment>();
        }
        TextBuilder2 builder = new TextBuilder2();
        // The first x/y pair becomes the move that starts the open path.
        builder.appendFormat("M {0} {1}", FloatParser.formatFloat(coords.get_Item(0)), FloatParser.formatFloat(coords.get_Item(1)));
        // Remaining coordinates are taken as x/y pairs; the path stays open
        for (int i = 3; i < coords.size(); i += 2) {
            // i indexes each pair's y value. For 1,2,3,4,5,6 the loop runs at i 3 and 5, adding
            // lines to 3,4 and 5,6. An odd trailing number is left out because i would reach the
            // list size.
            builder.appendFormat(" L {0} {1}", FloatParser.formatFloat(coords.get_Item(i - 1)), FloatParser.formatFloat(coords.get_Item(i)));
        }
        return PathDataParser.parse(builder.toString(), unitConverter);
    }

    @Override
    public final GeometryRect getBounds(UnitConverter unitConverter, BinaryRecordBase context) {
        // The context is copied before being handed to getSegments, and the bounds come from the
        // path it returns.
        List<PathSegment> segments = this.getSegments(unitConverter, context.copy());
        return XamlAdapters.toPath(segments).getBounds();
    }
}
