/*
 * Holds a mutable line style: width, height, a style code, an offset, two contours exposed as
 * brush and pen, and start and end caps. The setters for contours and caps store a copy of the
 * argument instead of the caller's object. The getters return the stored instance itself. copy
 * goes through a private constructor that replays every getter into the matching setter. As a
 * result, a copy gets fresh contour and cap objects, and the non-negative checks on width and
 * height run again.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;

/**
 * <para >Represents the line style.</para>
 */
public final class LineStyle implements IGenericCloneable {
    private double width;
    private double height;
    /**
     * A new style reports style code 9 until setStyle changes it.
     */
    private int style = 9;
    private double offset;
    /**
     * contour0 backs the brush accessors and contour1 backs the pen accessors.
     */
    private Contour contour0;
    private Contour contour1;
    private LineCap startCap;
    private LineCap endCap;

    public double getWidth() {
        return this.width;
    }

    public void setWidth(double value) {
        // Negative widths throw ArgumentOutOfRangeException; zero is accepted.
        if (value < 0)
            throw new ArgumentOutOfRangeException("value");
        this.width = value;
    }

    public double getHeight() {
        return this.height;
    }

    public void setHeight(double value) {
        // Negative heights are rejected the same way as widths.
        if (value < 0)
            throw new ArgumentOutOfRangeException("value");
        this.height = value;
    }

    public int getStyle() {
        return this.style;
    }

    public void setStyle(int value) {
        this.style = value;
    }

    public double getOffset() {
        return this.offset;
    }

    public void setOffset(double value) {
        this.offset = value;
    }

    public Contour getBrush() {
        return this.contour0;
    }

    public void setBrush(Contour value) {
        // Passing the instance already held, for example the result of getBrush(), changes nothing
        // and makes no copy. Passing null clears the brush.
        if (this.contour0 != value) {
            this.contour0 = null != value ? value.copy() : null;
        }
    }

    public Contour getPen() {
        return this.contour1;
    }

    public void setPen(Contour value) {
        if (this.contour1 != value) {
            this.contour1 = null != value ? value.copy() : null;
        }
    }

    public LineCap getStartCap() {
        return this.startCap;
    }

    public void setStartCap(LineCap value) {
        if (this.startCap != value) {
            this.startCap = null != value ? value.copy() : null;
        }
    }

    public LineCap getEndCap() {
        return this.endCap;
    }

    public void setEndCap(LineCap value) {
        if (this.endCap != value) {
            this.endCap = null != value ? value.copy() : null;
        }
    }

    public LineStyle() {

    }

    public LineStyle copy() {
        return new LineStyle(this);
    }

    /**
     * The fields of the new object start as null, so every non-null contour and cap from the
     * source fails the identity check and is copied.
     */
    private LineStyle(LineStyle lineStyle) {
        this.setWidth(lineStyle.getWidth());
        this.setHeight(lineStyle.getHeight());
        this.setStyle(lineStyle.getStyle());
        this.setOffset(lineStyle.getOffset());
        this.setBrush(lineStyle.getBrush());
        this.setPen(lineStyle.getPen());
        this.setStartCap(lineStyle.getStartCap());
        this.setEndCap(lineStyle.getEndCap());
    }

    @Override
    public Object cloneT() {
        return this.copy();
    }
}
