/*
 * Models one figure of a path geometry: a start point, closed and filled flags, and an ordered
 * list of path segments held by the collection base class. A figure built from XML first registers
 * with its parent path. It then reads its attributes and creates one segment per child element,
 * and each segment constructor adds itself to the figure. A figure built in code puts the segments
 * passed to its constructor straight into the item list. Copies take the flags and start point
 * through copyFrom and the segments through copyItemsFrom.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;
import com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;

public class XpsFigure extends XpsElementCollection<XpsPathSegment> {

    // Fields

    private boolean closed = false;
    /**
     * Copied on every set and get, so no caller holds a reference to this point.
     */
    private Point2D startPoint = new Point2D.Float();
    private boolean filled = true;
    /**
     * Not read from XML; it changes only through setDirty and is carried over by copyFrom.
     */
    private boolean dirty = false;

    private static final AttributeNames segmentTypeNames = new AttributeNames("ArcSegment", "PolyLineSegment", "PolyBezierSegment", "PolyQuadraticBezierSegment");

    // Constructors

    XpsFigure(XpsDocumentContext context, Point2D startPoint, List<XpsPathSegment> segments) {
        this(context, startPoint, segments, false);
    }

    XpsFigure(XpsDocumentContext context, Point2D startPoint, List<XpsPathSegment> segments, boolean closed) {
        super(context);

        setStartPoint(startPoint);
        this.closed = closed;

        // Segments go straight into the item list here rather than through addSegment as in the
        // XML path.
        for (XpsPathSegment segment : segments) {
            getItems().add(segment);
        }
    }

    XpsFigure(XpsDocumentContext context, Point2D startPoint) {
        this(context, startPoint, false);
    }

    XpsFigure(XpsDocumentContext context, Point2D startPoint, boolean closed) {
        this(context);

        setStartPoint(startPoint);
        this.closed = closed;
    }

    XpsFigure(XpsDocumentContext context) {
        super(context);
    }

    XpsFigure(XmlElement figureElement, XpsPath parent) {
        this(parent.BrowsingContext);

        // Registers before reading, so the segment constructors below attach to a figure that is
        // already part of the path.
        parent.addFigure(this);

        readXml(figureElement);
    }

    // Methods

    @Override
    void readXml(XmlElement figureElement) {
        closed = XpsUtils.getBooleanAttribute(figureElement, "IsClosed");
        setStartPoint(XpsUtils.getPointAttribute(figureElement, "StartPoint", true));

        String isFilled = XpsUtils.getStringAttribute(figureElement, "IsFilled");
        // An absent or empty IsFilled means filled; otherwise only the exact text "true" counts,
        // so "True" or "1" gives false.
        filled = StringHelper.isNullOrEmpty(isFilled) ? true : "true".equals(isFilled);

        Iterator iterator = figureElement.getChildNodes().iterator();

        while (iterator.hasNext()) {
            XmlElement childElement = TypeHelper.safeCast((XmlNode) iterator.next(), XmlElement.class);
            // A child that is not an element, such as text or a comment, is skipped.
            if (childElement == null)
                continue;

            // Each recognised segment constructor adds itself to this figure, so the new object is
            // not kept here; an unlisted name such as "LineSegment" throws
            // IllegalArgumentException.
            switch (segmentTypeNames.indexOf(childElement.getLocalName())) {
                case 0: // ArcSegment
                    new XpsArcSegment(childElement, this);
                    break;

                case 1: // PolyLineSegment
                    new XpsPolyLineSegment(childElement, this);
                    break;

                case 2: // PolyBezierSegment
                    new XpsBezierSegment(childElement, this);
                    break;

                case 3: // PolyQuadraticBezierSegment
                    new XpsPolyQuadSegment(childElement, this);
                    break;

                default:
                    throw new IllegalArgumentException(StringHelper.format("Child element {0} is invalid for {1}.",
                            new Object[]{childElement.getLocalName(), "PathFigure"}));
            }
        }
    }

    @Override
    void accept(XpsVisitor visitor) {
        // When visit returns false, the segments and the leave call are skipped.
        if (!visitor.visit(this))
            return;

        super.accept(visitor);

        visitor.leave(this);
    }

    public List<XpsPathSegment> getSegments() {
        prepareForWrite();

        return getItems();
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean value) {
        closed = value;
    }

    boolean isDirty() {
        return dirty;
    }

    void setDirty(boolean value) {
        dirty = value;
    }

    public Point2D getStartPoint() {
        return (Point2D) startPoint.clone();
    }

    public void setStartPoint(Point2D value) {
        startPoint = (Point2D) value.clone();
    }

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean value) {
        filled = value;
    }

    public XpsFigure copy() {
        return (XpsFigure) duplicate(true, BrowsingContext);
    }

    @Override
    XpsBaseElement duplicate(boolean recursive, XpsDocumentContext context) {
        prepareForWrite();

        // The recursive flag is not consulted: the clone always gets its fields from copyFrom and
        // its segments from copyItemsFrom.
        XpsFigure clone = new XpsFigure(context);

        clone.copyFrom((XpsBaseElement) this);
        clone.copyItemsFrom(this);

        return clone;
    }

    @Override
    void copyFrom(XpsBaseElement source) {
        // Copies only this class's fields, including the dirty flag.
        XpsFigure figure = (XpsFigure) source;

        closed = figure.closed;
        setStartPoint(figure.startPoint);
        filled = figure.filled;
        dirty = figure.dirty;
    }
}
