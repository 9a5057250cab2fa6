/*
 * A segment defined by a list of points, either read from a PolyQuadraticBezierSegment element or
 * given as an array. Point storage and reading are left to the point-collection base class. It
 * reports segment type 3, and copies are made by copying fields into an empty segment.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;

import java.awt.geom.Point2D;
import java.util.Arrays;

public class XpsPolyQuadSegment extends XpsPointCollection {

    // Constructors

    XpsPolyQuadSegment(XpsDocumentContext context, Point2D[] points) {
        this(context, points, true);
    }

    XpsPolyQuadSegment(XpsDocumentContext context, Point2D[] points, boolean stroked) {
        // Arrays.asList wraps the array as a fixed-size list backed by it, without copying the
        // points.
        super(context, Arrays.asList(points), stroked);
    }

    XpsPolyQuadSegment(XpsDocumentContext context) {
        super(context);
    }

    XpsPolyQuadSegment(XmlElement polyQuadElement, XpsFigure parent) {
        super(parent.BrowsingContext);

        // Adds itself to the figure before reading, which is why XpsFigure.readXml does not keep
        // the object it creates.
        parent.addSegment(this);

        readXml(polyQuadElement);
    }

    // Methods

    @Override
    void accept(XpsVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    int getSegmentType() {
        return 3;
    }

    public XpsPolyQuadSegment copy() {
        return (XpsPolyQuadSegment) duplicate(true, BrowsingContext);
    }

    @Override
    XpsBaseElement duplicate(boolean recursive, XpsDocumentContext context) {
        prepareForWrite();

        // The recursive flag plays no part; copyFrom alone fills the clone.
        XpsPolyQuadSegment clone = new XpsPolyQuadSegment(context);
        clone.copyFrom(this);

        return clone;
    }
}
