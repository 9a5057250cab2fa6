/*
 * Represents an SVG polyline element whose shape comes from its "points" attribute. The accessors
 * return the base or animated point list, and equivalentPath builds an open path from the animated
 * points: one absolute move-to followed by an absolute line-to for each further point, with no
 * closing segment. The constructor marks the node as geometry and renderable.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.dom.svg;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Attr2;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedPointList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGPointList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegLinetoAbs;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.parser.internal.c.a.p.internal.svgattributes.PointListAttribute;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPolylineElement")
public class SVGPolylineElement extends SVGGeometryElement implements ISVGAnimatedPoints {
    /**
     * Holds the "points" value that both point getters and equivalentPath read.
     */
    private final PointListAttribute points = new PointListAttribute(this, "points");

    public SVGPolylineElement(Attr2 name, HtmlDocument doc) {
        super(name, doc);
        flags.setFlag(Node.NodeFlags.GEOMETRY, true);
        flags.setFlag(Node.NodeFlags.RENDERABLE, true);
    }
    @Override
    public SVGPointList getPoints() {
        return (SVGPointList) ((SVGAnimatedPointList) points.getValue()).getBaseVal();
    }
    @Override
    public SVGPointList getAnimatedPoints() {
        return (SVGPointList) ((SVGAnimatedPointList) points.getValue()).getAnimVal();
    }
    /**
     * Turns the animated points into an open path; for example (0,0) (5,5) (10,0) gives M 0,0, L
     * 5,5, L 10,0 with no close-path added.
     */
    @Override
    public SVGPathSegList equivalentPath() {
        GenericList segments = new GenericList<>();
        SVGPointList animatedPoints = this.getAnimatedPoints();
        // An empty point list gives an empty segment list; a single point gives just one move-to.
        if (animatedPoints.getLength() == 0) {
            return new SVGPathSegList(segments);
        }
        segments.addItem(new SVGPathSegMovetoAbs(animatedPoints.get_Item(TypeHelper.toIndex(0, 9)).getX(), animatedPoints.get_Item(TypeHelper.toIndex(0, 9)).getY()));
        // Begins at index 1 because the first point already produced the move-to; the loop adds
        // one line-to per later point, in order.
        for (long i = 1L; i < animatedPoints.getLength(); i += 1L) {
            segments.addItem(new SVGPathSegLinetoAbs(animatedPoints.get_Item(i).getX(), animatedPoints.get_Item(i).getY()));
        }
        return new SVGPathSegList(segments);
    }
}
