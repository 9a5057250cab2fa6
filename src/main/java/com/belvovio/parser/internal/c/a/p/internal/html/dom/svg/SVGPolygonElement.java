/*
 * Represents an SVG polygon element whose shape comes from its "points" attribute. The point
 * accessors return the base or animated point list, and equivalentPath turns the animated points
 * into an absolute move-to, one absolute line-to per remaining point and a closing segment, so the
 * polygon can be treated as a path. The constructor marks the node as geometry and renderable.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.dom.svg;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Attr2;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedPointList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGPointList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegClosePath;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegLinetoAbs;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.parser.internal.c.a.p.internal.svgattributes.PointListAttribute;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPolygonElement")
public class SVGPolygonElement extends SVGGeometryElement implements ISVGAnimatedPoints {
    /**
     * Holds the "points" value; both getters and equivalentPath read it through an
     * SVGAnimatedPointList.
     */
    private final PointListAttribute points = new PointListAttribute(this, "points");

    public SVGPolygonElement(Attr2 name, HtmlDocument doc) {
        super(name, doc);
        flags.setFlag(Node.NodeFlags.GEOMETRY, true);
        flags.setFlag(Node.NodeFlags.RENDERABLE, true);
    }
    /**
     * Base list comes from getBaseVal and the animated list from getAnimVal of the same attribute
     * value.
     */
    @Override
    public SVGPointList getPoints() {
        return (SVGPointList) ((SVGAnimatedPointList) points.getValue()).getBaseVal();
    }
    @Override
    public SVGPointList getAnimatedPoints() {
        return (SVGPointList) ((SVGAnimatedPointList) points.getValue()).getAnimVal();
    }
    /**
     * Builds the path from the animated points; for example points (0,0) (10,0) (10,10) give M
     * 0,0, L 10,0, L 10,10 and then a close-path.
     */
    @Override
    public SVGPathSegList equivalentPath() {
        GenericList segments = new GenericList<>();
        SVGPointList animatedPoints = this.getAnimatedPoints();
        // With no points the result is an empty segment list, and no element is read.
        if (animatedPoints.getLength() == 0) {
            return new SVGPathSegList(segments);
        }
        segments.addItem(new SVGPathSegMovetoAbs(animatedPoints.get_Item(TypeHelper.toIndex(0, 9)).getX(), animatedPoints.get_Item(TypeHelper.toIndex(0, 9)).getY()));
        // Starts at 1 because point 0 was already used for the move-to; every later point becomes
        // one absolute line-to, in list order.
        for (long i = 1L; i < animatedPoints.getLength(); i += 1L) {
            segments.addItem(new SVGPathSegLinetoAbs(animatedPoints.get_Item(i).getX(), animatedPoints.get_Item(i).getY()));
        }
        // Closes only when there are at least two points, so a single point yields just one
        // move-to segment.
        if (animatedPoints.getLength() > 1) {
            segments.addItem(new SVGPathSegClosePath());
        }
        return new SVGPathSegList(segments);
    }
}
