package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utilities.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.annotations.RenderingContext;

/**
 * Represents the base class for any shape.
 */
@RenderingContext
public abstract class Shape2 extends ChildItem {
    // Fields.
    private float lineWidth;
    /**
     * Each shape gets its own point, so copyPositionTo writes into this instance and never into
     * the shared EMPTY.
     */
    private PointF3 position = PointF3.EMPTY.copy();
    private boolean shapeVisible = true;
    private String name;
    private String title = StringUtils.EMPTY;
    private Canvas canvas = null;
    private boolean canvasAttached = false;

    private static final boolean DEFAULT_FLAG = true;

    /**
     * The default offset.
     */
    public static final float DEFAULT_OFFSET = 1.75f;

    protected Shape2(PointF3 position, String name) {
        // The argument is copied, so later changes to the caller's point do not move the shape.
        position.copyTo(this.position);
        this.name = name;
    }

    protected Shape2() {
    }

    // Properties.

    /**
     * Gets the width of the line.
     */
    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * Sets the width of the line.
     */
    public void setLineWidth(float value) {
        lineWidth = value;
    }

    /**
     * Gets the position of the shape.
     */
    public PointF3 getPosition() {
        return position;
    }

    /**
     * Sets the position of the shape by copying the specified point.
     *
     * @param value The new position.
     */
    public void copyPositionTo(PointF3 value) {
        // Despite the name, the value is copied into this shape's position, not the other way
        // round.
        value.copyTo(position);
    }

    /**
     * When overridden in derived class gets the bounds of the inheritor.
     */
    public abstract RectangleF2 getBounds();

    /**
     * Gets or sets the name of the shape.
     */
    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    /**
     * Gets or sets a value indicating whether this {@link Shape2} is visible.
     */
    public boolean isShapeVisible() {
        return shapeVisible;
    }

    public void setShapeVisible(boolean value) {
        shapeVisible = value;
    }

    /**
     * Gets a value indicating whether the canvas attached.
     */
    public boolean isCanvasAttached() {
        return canvasAttached;
    }

    void setCanvasAttached(boolean value) {
        canvasAttached = value;
    }

    /**
     * Gets or sets the title.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    /**
     * Gets the canvas.
     */
    public Canvas getCanvas() {
        return canvas;
    }

    /**
     * Sets the canvas.
     */
    public void setCanvas(Canvas value) {
        canvas = value;
        // The attached flag always follows the canvas reference; setCanvasAttached can set it
        // independently within the package.
        canvasAttached = canvas != null ? true : false;
    }
}
