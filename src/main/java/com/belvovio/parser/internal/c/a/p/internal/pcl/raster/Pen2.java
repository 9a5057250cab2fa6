/*
 * Contract for pens: code and name, box dimensions (width, height, depth, four edges and margin)
 * with setters, visibility, and scaled, which in both implementations shown returns a new pen
 * instead of changing this one.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.raster;

public interface Pen2 {
    Pen2 scaled(float scaleX);
    int getCode();
    String getName();
    float getWidth();
    float getHeight();
    float getDepth();
    float getTop();
    float getLeft();
    float getRight();
    float getBottom();
    float getMargin();
    void setWidth(float width);
    void setHeight(float height);
    void setDepth(float depth);
    void setTop(float top);
    void setLeft(float left);
    void setRight(float right);
    void setBottom(float bottom);
    void setMargin(float margin);
    boolean isVisible();
    void setVisible(boolean value);
}
