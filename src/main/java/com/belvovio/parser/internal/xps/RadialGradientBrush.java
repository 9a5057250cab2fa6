/*
 * Describes a radial gradient brush by a centre, a gradient origin and two radii, on top of the
 * gradient stops kept by the base class. Both radii must be greater than zero. The public setters
 * check each new value, and the XML constructor calls revalidate after reading, so a radius read
 * as 0 is rejected there. Copies go through duplicate, which builds an empty brush and hands it
 * the base state through cloneFrom or assignFrom. copyFrom then sets the points and radii.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public final class RadialGradientBrush extends GradientBrush {

    // Fields

    private Point2D center = new Point2D.Float();
    private Point2D gradientOrigin = new Point2D.Float();
    /**
     * Radii start at 0, which fails validation, so a brush built with only gradient stops stays
     * invalid until both radii are set.
     */
    private float radiusX = 0.0f;
    private float radiusY = 0.0f;

    // Constructors

    RadialGradientBrush(XpsDocumentContext context, List<GradientStop> gradientStops,
                        Point2D center, Point2D gradientOrigin, float radiusX, float radiusY) {

        super(context, gradientStops);

        setCenter(center);
        setGradientOrigin(gradientOrigin);

        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    RadialGradientBrush(XpsDocumentContext context, Point2D center, Point2D gradientOrigin, float radiusX, float radiusY) {
        super(context, new ArrayList<>());

        setCenter(center);
        setGradientOrigin(gradientOrigin);

        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    RadialGradientBrush(XpsDocumentContext context, List<GradientStop> gradientStops) {
        super(context, gradientStops);
    }

    /**
     * revalidate runs only after readXml has filled every field; for example, RadiusX="0" ends
     * construction with an IllegalArgumentException.
     */
    RadialGradientBrush(XmlElement radialBrushElement, XpsDocumentContext context) {
        super(radialBrushElement, context);

        readXml(radialBrushElement);
        revalidate();
    }

    // Methods

    @Override
    void readXml(XmlElement radialBrushElement) {
        setCenter(XpsUtils.getPointAttribute(radialBrushElement, "Center", true));
        setGradientOrigin(XpsUtils.getPointAttribute(radialBrushElement, "GradientOrigin", true));
        radiusX = XpsUtils.getFloatAttribute(radialBrushElement, "RadiusX", 0F, true);
        radiusY = XpsUtils.getFloatAttribute(radialBrushElement, "RadiusY", 0F, true);

        super.readXml(radialBrushElement);
    }

    @Override
    void accept(XpsVisitor visitor) {
        visitor.visit(this);
    }

    public Point2D getCenter() {
        // Returns a copy, so editing the returned point does not move the brush's centre.
        return (Point2D) center.clone();
    }

    public void setCenter(Point2D value) {
        // Stores a copy of the given point; a null value throws NullPointerException from the
        // clone call.
        center = (Point2D) value.clone();
    }

    public Point2D getGradientOrigin() {
        return (Point2D) gradientOrigin.clone();
    }

    public void setGradientOrigin(Point2D value) {
        gradientOrigin = value;
    }

    public float getRadiusX() {
        return radiusX;
    }

    public void setRadiusX(float value) {
        validateRadiusX(value);

        radiusX = value;
    }

    public float getRadiusY() {
        return radiusY;
    }

    public void setRadiusY(float value) {
        validateRadiusY(value);

        radiusY = value;
    }

    @Override
    void revalidate() {
        validateRadiusX(getRadiusX());
        validateRadiusY(getRadiusY());

        super.revalidate();
    }

    private void validateRadiusX(float radiusX) {
        // Zero is rejected as well as negatives: 0.5 passes, while 0 and -2 throw.
        if (radiusX <= 0)
            throw new IllegalArgumentException(StringHelper.format("Invalid {0} value: {1}",
                    new Object[]{"RadiusX", "RadialGradientBrush"}));
    }

    private void validateRadiusY(float radiusY) {
        if (radiusY <= 0)
            throw new IllegalArgumentException(StringHelper.format("Invalid {0} value: {1}",
                    new Object[]{"RadiusY", "RadialGradientBrush"}));
    }

    public RadialGradientBrush copy() {
        return (RadialGradientBrush) duplicate(true, BrowsingContext);
    }

    @Override
    XpsBaseElement duplicate(boolean recursive, XpsDocumentContext context) {
        prepareForWrite();

        // Starts with an empty stop list and both radii at 0; copyFrom later assigns the radii
        // directly, without validation.
        RadialGradientBrush clone = new RadialGradientBrush(context, new ArrayList<>());

        if (recursive) {
            clone.cloneFrom(this);
        } else {
            clone.assignFrom(this);
        }

        clone.copyFrom(this);

        return clone;
    }

    @Override
    void copyFrom(XpsBaseElement source) {
        RadialGradientBrush radialBrush = (RadialGradientBrush) source;

        // The centre goes through setCenter, which stores a copy of the source point; the radii
        // are assigned directly.
        setCenter(radialBrush.center);
        setGradientOrigin(radialBrush.gradientOrigin);
        this.radiusX = radialBrush.radiusX;
        this.radiusY = radialBrush.radiusY;

        super.copyFrom(radialBrush);
    }
}
