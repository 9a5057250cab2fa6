/*
 * Holds the settings for a two-color pen: a rectangle, start and end colors, a width, an enabled
 * flag, and start and end points. The constructors create the rectangle and points the pen owns,
 * then write values into them. The color setters reject null.
 */
package com.belvovio.parser.internal.drawing4;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;

public class Pen2 extends PenBase
{
    private RectangleF2 transform;
    private Color2 startColor;
    private Color2 endColor;
    private double width;
    private boolean enabled;
    private PointF2 startCap;
    private PointF2 endCap;
    
    public Pen2(final RectangleF2 rectangle, final Color2 startColor, final Color2 endColor) {
        super(3);
        // These three objects must exist before anything is copied into them, because
        // applyTransform and cloneTo write into existing objects instead of replacing the fields.
        this.transform = RectangleF2.RectangleFFactory.deepClone();
        this.startCap = PointF2.PointHelper.deepClone();
        this.endCap = PointF2.PointHelper.deepClone();
        this.applyTransform(rectangle.deepClone());
        this.setStartColor(startColor);
        this.setEndColor(endColor);
    }
    
    public Pen2(final RectangleF2 rectangle, final double width, final boolean enabled) {
        // Both colors start as Color2.Empty. In the other two constructors, width stays 0.0 and
        // enabled stays false.
        this(rectangle.deepClone(), Color2.Empty, Color2.Empty);
        this.width = width;
        this.enabled = enabled;
    }
    
    /**
     * This form leaves the rectangle at its default and puts the given points into startCap and
     * endCap.
     */
    public Pen2(final PointF2 startPoint, final PointF2 endPoint, final Color2 startColor, final Color2 endColor) {
        super(3);
        this.transform = RectangleF2.RectangleFFactory.deepClone();
        this.startCap = PointF2.PointHelper.deepClone();
        this.endCap = PointF2.PointHelper.deepClone();
        this.setStartColor(startColor);
        this.setEndColor(endColor);
        startPoint.cloneTo(this.startCap);
        endPoint.cloneTo(this.endCap);
    }
    
    /**
     * Returns the pen's own rectangle object, so changes made through it change this pen.
     */
    public RectangleF2 getTransform() {
        return this.transform;
    }
    
    public void applyTransform(final RectangleF2 rect) {
        rect.cloneTo(this.transform);
    }
    
    public Color2 getStartColor() {
        return this.startColor;
    }
    
    public void setStartColor(final Color2 value) {
        // Null is refused here. Every constructor sets both colors through these setters, so a
        // null color argument makes construction fail.
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        this.startColor = value;
    }
    
    public Color2 getEndColor() {
        return this.endColor;
    }
    
    public void setEndColor(final Color2 value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        this.endColor = value;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
    
    public double getWidth() {
        return this.width;
    }
    
    public void setWidth(final double width) {
        this.width = width;
    }
    
    public PointF2 getStartCap() {
        return this.startCap;
    }
    
    public PointF2 getEndCap() {
        return this.endCap;
    }
}
