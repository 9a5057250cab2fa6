/*
 * A Pen2 that stores only code, name, width, height and visibility. Its top edge reports the
 * height, while left, right, bottom, depth and margin always report 0. Their setters discard the
 * value, so only width, height and visibility can be changed after construction.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.raster;

public class PatternPen implements Pen2 {
    private int code;
    private String name;
    private float width;
    private float height;
    private boolean visible;

    public PatternPen(int code, String name, float width, float height, boolean visible) {
        this.code = code;
        this.name = name;
        this.width = width;
        this.height = height;
        this.visible = visible;
    }

    /**
     * Returns a new pen with width and height multiplied by the fixed factor 0.24, so a 10 × 5 pen
     * becomes 2.4 × 1.2. Code, name and visibility carry over, and this pen is left unchanged.
     */
    public PatternPen scale(float scaleX) {
        float scale = 0.24f;
        return new PatternPen(code, name, width * scale, height * scale, visible);
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public float getDepth() { return 0.0f; }

    public float getTop() { return height; }

    public float getLeft() { return 0.0f; }

    public float getRight() { return 0.0f; }

    public float getBottom() { return 0.0f; }

    public float getMargin() { return 0.0f; }

    public void setWidth(float width) { this.width = width; }

    public void setHeight(float height) { this.height = height; }

    public void setDepth(float depth) {}

    public void setTop(float top) {}

    public void setLeft(float left) {}

    public void setRight(float right) {}

    public void setBottom(float bottom) {}

    public void setMargin(float margin) {}

    @Override
    public Pen2 scaled(float scaleX) {
        return scale(scaleX);
    }
}
