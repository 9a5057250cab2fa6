/*
 * A segment defined by a list of points, either read from a PolyLineSegment element or given as an
 * array. Point storage and reading are left to the point-collection base class. It reports segment
 * type 2, and copies are made by copying fields into an empty segment.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;

import java.awt.geom.Point2D;
import java.util.Arrays;

public class XpsPolyLineSegment extends XpsPointCollection {

    // Constructors

    XpsPolyLineSegment(XpsDocumentContext context, Point2D[] points) {
        this(context, points, true);
    }

    XpsPolyLineSegment(XpsDocumentContext context, Point2D[] points, boolean stroked) {
        // Arrays.asList wraps the array as a fixed-size list backed by it, without copying the
        // points.
        super(context, Arrays.asList(points), stroked);
    }

    XpsPolyLineSegment(XpsDocumentContext context) {
        super(context);
    }

    XpsPolyLineSegment(XmlElement polyLineElement, XpsFigure parent) {
        super(parent.BrowsingContext);

        // Adds itself to the figure before reading, which is why XpsFigure.readXml does not keep
        // the object it creates.
        parent.addSegment(this);

        readXml(polyLineElement);
    }

    // Methods

    @Override
    void accept(XpsVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    int getSegmentType() {
        return 2;
    }

    public XpsPolyLineSegment copy() {
        return (XpsPolyLineSegment) duplicate(true, BrowsingContext);
    }

    @Override
    XpsBaseElement duplicate(boolean recursive, XpsDocumentContext context) {
        prepareForWrite();

        // The recursive flag plays no part; copyFrom alone fills the clone.
        XpsPolyLineSegment clone = new XpsPolyLineSegment(context);
        clone.copyFrom(this);

        return clone;
    }
}
