/*
 * A Pen2 that stores every value it reports: code, name, width, height, depth, the four edges,
 * margin and visibility, each with a working setter. Values arrive either as floats or as ints
 * converted one by one. scale and scaled return a new pen, and copy returns one with the same
 * values typed as Object.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.raster;

import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;

public class SolidPen implements Pen2 {
    private int code;
    private String name;
    private float width;
    private float height;
    private float depth;
    private float top;
    private float left;
    private float right;
    private float bottom;
    private float margin;
    private boolean visible;

    public SolidPen(int code, String name, float width, float height, float depth, float top, float left, float right, float bottom, float margin, boolean visible) {
        this.code = code;
        this.name = name;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.margin = margin;
        this.visible = visible;
    }

    /**
     * Each int dimension goes through PCLCalculator.toFloat, while code and visible are stored as
     * given.
     */
    public SolidPen(int code, String name, int width, int height, int depth, int top, int left, int right, int bottom, int margin, boolean visible) {
        this.code = code;
        this.name = name;
        this.width = PCLCalculator.toFloat(width);
        this.height = PCLCalculator.toFloat(height);
        this.depth = PCLCalculator.toFloat(depth);
        this.top = PCLCalculator.toFloat(top);
        this.left = PCLCalculator.toFloat(left);
        this.right = PCLCalculator.toFloat(right);
        this.bottom = PCLCalculator.toFloat(bottom);
        this.margin = PCLCalculator.toFloat(margin);
        this.visible = visible;
    }

    /**
     * Multiplies every dimension by 1.0, so the result is a separate pen with the same values, and
     * later setter calls on either pen do not affect the other.
     */
    public SolidPen scale(float scaleX) {
        float scale = 1.f;
        return new SolidPen(code, name, width * scale, height * scale, depth * scale, top * scale, left * scale, right * scale, bottom * scale, margin * scale, visible);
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

    public float getDepth() {
        return depth;
    }

    public float getTop() {
        return top;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public float getMargin() {
        return margin;
    }

    public void setWidth(float value) {
        width = value;
    }

    public void setHeight(float value) {
        height = value;
    }

    public void setDepth(float value) {
        depth = value;
    }

    public void setTop(float value) {
        top = value;
    }

    public void setLeft(float value) {
        left = value;
    }

    public void setRight(float value) {
        right = value;
    }

    public void setBottom(float value) {
        bottom = value;
    }

    public void setMargin(float value) {
        margin = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    /**
     * Gives the same values as scale but returns them as Object, so callers must cast the result
     * to SolidPen.
     */
    public Object copy() {
        return new SolidPen(code, name, width, height, depth, top, left, right, bottom, margin, visible);
    }

    @Override
    public Pen2 scaled(float scaleX) {
        return scale(scaleX);
    }
}
