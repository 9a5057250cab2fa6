package com.belvovio.parser.internal.c.a.n.internal.content;

import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;

/**
 * Represents a generic shape with basic accessors.
 */
public abstract class Shape2 extends LayoutNode {
    /**
     * Starts as a private copy of EMPTY, so changing this color never changes the shared constant.
     */
    private PointF2 color = PointF2.EMPTY.copy();
    private float lineWidth;
    private String name2;
    private boolean visible = true;
    private String label = "";
    private Group2 decoration = null;
    private boolean decorated = false;
    private static final boolean ENABLED = true;

    /**
     * Initializes a new instance of the Shape2 class.
     *
     * @param color2 The color2.
     * @param name  The name.
     */
    protected Shape2(PointF2 color2, String name) {
        // The color is copied into this instance's own point, so the caller can reuse or change
        // its argument afterwards.
        color2.copyTo(this.color);
        this.name2 = name;
    }

    /**
     * Initializes a new instance of the Shape2 class.
     */
    protected Shape2() {
    }

    /**
     * Gets or sets the width of the line.
     *
     * @return The width of the line.
     */
    public float getLineWidth() {
        return this.lineWidth;
    }

    /**
     * Gets or sets the width of the line.
     *
     * @param value The width of the line.
     */
    public void setLineWidth(float value) {
        this.lineWidth = value;
    }

    /**
     * Gets the color.
     *
     * @return The color.
     */
    public PointF2 getColor() {
        // Returns the stored point itself, so a change made through it changes this shape's color.
        return color;
    }

    /**
     * Applies the color.
     *
     * @param color2 The color2.
     */
    public void applyColor(PointF2 color2) {
        // Copies the values into the existing point rather than replacing it, so references got
        // from getColor see the new color.
        color2.copyTo(this.color);
    }

    /**
     * Gets the name.
     *
     * @return The name.
     */
    public String getName3() {
        return this.name2;
    }

    /**
     * Sets the name.
     *
     * @param value The name.
     */
    public void setName2(String value) {
        this.name2 = value;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isDecorated() {
        return decorated;
    }

    public void setDecorated(boolean value) {
        decorated = value;
    }

    /**
     * Gets the label.
     *
     * @return The label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the label.
     *
     * @param value The value.
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Gets the decoration.
     *
     * @return The decoration.
     */
    public Group2 getDecoration() {
        return this.decoration;
    }

    /**
     * Sets the decoration.
     *
     * @param value The value.
     */
    public void setDecoration(Group2 value) {
        this.decoration = value;
        // The flag is kept in step with the decoration, so decorated is true exactly when a
        // decoration is set; setDecorated can still override it.
        decorated = this.decoration != null;
    }

    /**
     * Creates the path.
     *
     * @return The created path.
     */
    public abstract Rectangle3 createPath();

    /**
     * Releases resources associated with typed object.
     */
    @Override
    void dispose() {
        // A repeat call returns early, so the decoration is disposed only once.
        if (disposed) {
            return;
        }
        if (this.decoration != null) {
            this.decoration.dispose();
        }
        super.dispose();
    }

    public static final float DEFAULT_SCALE = 1.75f;
}
