/*
 * A shape given by a position and a radius, with a filled flag that is only stored here. Visitors
 * meet it through visitEllipse, and TransformCalculator measures it using getBounds.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.vendor.shared.core.internal.system.TypeMarker;

@TypeMarker
public class CircleElement extends Shape2 {
    private boolean filled;
    private float radius;

    public CircleElement(PointF3 position, String name, float radius) {
        super(position, name);
        this.radius = radius;
    }

    public CircleElement() {
    }

    @Override
    public void accept(ElementVisitor visitor) {
        if (isVisible()) {
            visitor.visitEllipse(this);
        }
    }

    /**
     * The rectangle starts at the position and is the radius in both directions, so a radius of 5
     * gives a 5 by 5 rectangle at the position.
     */
    @Override
    public RectangleF2 getBounds() {
        float radius = this.radius;
        return new RectangleF2(getPosition(), new SizeF2(radius, radius));
    }

    public boolean isFilled() {
        return this.filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public float getRadius() {
        return this.radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
