package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.formatting.NumberFormatter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public class XpsArcSegment extends XpsPathSegment {

    private Point2D center = new Point2D.Float();
    private Dimension2D size = new XpsGeometry.XpsSize();
    private float rotationAngle = 0f;
    private boolean isLargeArc;
    private XpsSweepDirection sweepDirection = XpsSweepDirection.Counterclockwise;

    /**
     * Creates a stroked arc segment.
     *
     * @param context XpsDocumentContext
     * @param center Point
     * @param size Size
     * @param rotationAngle float - Angle in degree
     * @param isLargeArc bool
     * @param sweepDirection XpsSweepDirection
     */
    XpsArcSegment(
            XpsDocumentContext context,
            Point2D center,
            Dimension2D size,
            float rotationAngle,
            boolean isLargeArc,
            XpsSweepDirection sweepDirection) {
        this(context, center, size, rotationAngle, isLargeArc, sweepDirection, true);
    }

    XpsArcSegment(
            XpsDocumentContext context,
            Point2D center,
            Dimension2D size,
            float rotationAngle,
            boolean isLargeArc,
            XpsSweepDirection sweepDirection,
            boolean isStroked) {
        super(context, isStroked);

        setCenter(center);
        setSize(size);
        this.rotationAngle = rotationAngle;
        this.isLargeArc = isLargeArc;
        this.sweepDirection = sweepDirection;
    }

    XpsArcSegment(XpsDocumentContext context) {
        super(context);
    }

    /**
     * The segment registers itself with the figure before its attributes are read. It uses the
     * figure's context.
     */
    XpsArcSegment(XmlElement node, XpsFigure figure) {
        super(figure.context);
        figure.addSegment(this);
        readAttributes(node);
    }

    @Override
    void readAttributes(XmlElement node) {
        // Point, Size, RotationAngle (default 0) and IsLargeArc are read first. The base class
        // attributes are read last.
        setCenter(XpsUtils.getPointAttribute(node, "Point", true));
        setSize(XpsUtils.getSizeAttribute(node, "Size", true));

        float rotAngle = XpsUtils.getFloatAttribute(node, "RotationAngle", 0, true);
        this.rotationAngle = rotAngle;

        boolean isLargeArc = XpsUtils.getBooleanAttribute(node, "IsLargeArc", true);
        this.isLargeArc = isLargeArc;

        String str = XpsUtils.getStringAttribute(node, "SweepDirection");
        // If SweepDirection is absent, the Counterclockwise field default is kept. A present value
        // must exactly match an enum constant name, otherwise valueOf throws
        // IllegalArgumentException.
        if (!StringHelper.isNullOrEmpty(str)) {
            XpsSweepDirection e = XpsSweepDirection.valueOf(str);
            setSweepDirection(e);
        }
        super.readAttributes(node);
    }

    /**
     * Accept a visitor, for XPS visitor pattern.
     *
     * @param visitor The visitor.
     */
    @Override
    void accept(XpsVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Defines the end point of the arc.
     *
     * @return The end point of the arc.
     */
    public Point2D getCenter() {
        // Returns the stored point itself, not a copy, so changes made by the caller affect this
        // segment. getSize, by contrast, returns a clone.
        return this.center;
    }

    public void setCenter(Point2D value) {
        // Stores a clone, so later changes to the caller's point do not move this segment. A null
        // value throws NullPointerException.
        this.center = (Point2D) value.clone();
    }

    /**
     * Defines the dimensions of the arc.
     *
     * @return The dimensions of the arc.
     */
    public Dimension2D getSize() {
        return (Dimension2D) this.size.clone();
    }

    public void setSize(Dimension2D value) {
        this.size = (Dimension2D) value.clone();
    }

    /**
     * Gets or sets the rotation of the arc, in degrees.
     *
     * @return The rotation of the arc, in degrees.
     */
    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    /**
     * Gets or sets a value that determines whether the arc represented by this
     * segment is drawn through more than 180 degrees.
     *
     * @return true if the arc is drawn through more than 180 degrees; false if
     * the arc is drawn through less than 180 degrees.
     */
    public boolean isLargeArc() {
        return isLargeArc;
    }

    public void setLargeArc(boolean isLargeArc) {
        this.isLargeArc = isLargeArc;
    }

    /**
     * Gets or sets a value that determines the direction in which the arc is
     * drawn.
     *
     * @return XpsSweepDirection
     */
    public XpsSweepDirection getSweepDirection() {
        return sweepDirection;
    }

    public void setSweepDirection(XpsSweepDirection sweepDirection) {
        this.sweepDirection = sweepDirection;
    }

    /*
    Given a figure node and point, appends this segment's data to the node
    and returns the figure node.
    lastFigurePoint is updated to this segment's point for the next call.
     */
    @Override
    String appendData(String figureNode, Point2D.Float[] lastFigurePoint) {
        // Writes "width,height rotation largeArc sweep x,y", with the two flags written as 1 or 0.
        // For example, size 10x5, angle 0, large arc, clockwise, and end (20,30) relative to a
        // last point (5,5) gives "10,5 0 1 1 15,25".
        String w = NumberFormatter.format(getSize().getWidth()) + ",";
        String h = NumberFormatter.format(getSize().getHeight()) + " ";
        String r = NumberFormatter.format(getRotationAngle()) + " ";
        String l = (isLargeArc() ? "1" : "0") + " ";
        String s = (getSweepDirection() == XpsSweepDirection.Clockwise ? "1" : "0") + " ";
        // Relative segments store the end point as an offset from the previous figure point.
        // Absolute segments store it unchanged.
        String endX = NumberFormatter.format(
                this.getCenter().getX() - (isRelative() ? lastFigurePoint[0].getX() : 0));
        String endY = NumberFormatter.format(
                this.getCenter().getY() - (isRelative() ? lastFigurePoint[0].getY() : 0));
        figureNode += w + h + r + l + s + endX + "," + endY;

        // Advances the shared last point so the next segment can compute its relative offset. The
        // center is copied into a new Point2D.Float whatever its precision.
        lastFigurePoint[0] = new Point2D.Float((float) getCenter().getX(), (float) getCenter().getY());
        return figureNode;
    }

    public XpsArcSegment copy() {
        return (XpsArcSegment) duplicate(true, context);
    }

    /**
     * Duplicates this instance by creating a new instance, copying and assigning
     * its properties, setting document context and context of its owned elements
     * to the specified one.
     *
     * @param isChild Indication that this being duplicated instance will be
     * added to context's visual tree.
     * @param context The context.
     * @return A new instance.
     */
    @Override
    XpsBaseElement duplicate(boolean isChild, XpsDocumentContext context) {
        // The source must be valid before it is copied. The copy is built in the target context,
        // and isChild is not used here.
        ensureValid();
        XpsArcSegment dup = new XpsArcSegment(context);
        dup.copyFrom(this);
        return dup;
    }

    /**
     * Copies all properties and values from the specified instance.
     *
     * @param baseFrom The instance to copy properties and values from.
     */
    @Override
    void copyFrom(XpsBaseElement baseFrom) {
        XpsArcSegment from = (XpsArcSegment) baseFrom;

        // Copy values
        this.setCenter(from.center);
        // The setters clone center and size, so the copy shares no mutable geometry with the
        // source.
        this.setSize(from.size);
        this.rotationAngle = from.rotationAngle;
        this.isLargeArc = from.isLargeArc;
        this.sweepDirection = from.sweepDirection;

        // Base class state is copied after the arc fields.
        super.copyFrom(from);

    }

}
