/*
 * Holds a flat set of appearance values: int and float scalars plus references to an AffineMatrix,
 * DashPattern, Polynomial, BrushInfo and Descriptor. Each field has a plain getter and setter that
 * store or return the value exactly as given, with no range checks. Reference fields are kept as
 * passed, so a caller that changes a returned object changes this instance too. Placement reaches
 * an Appearance through its box field.
 */
package com.belvovio.parser.internal.document.model;

import com.belvovio.parser.internal.c.a.e.internal.drawing.AffineMatrix;

public class Appearance extends ModelObject {
    /**
     * font is typed as AffineMatrix; go by that type when reading or assigning it.
     */
    private AffineMatrix font;
    private int color;
    private int weight;
    private int alignment;
    private float spacing;
    private int indent;
    private int margin;
    private float ratio;
    private DashPattern border;
    private int zOrder;
    /**
     * fill is a Polynomial, whose coefficients array and order are set separately and never
     * checked against each other.
     */
    private Polynomial fill;
    private BrushInfo outline;
    /**
     * shadow is a Descriptor, so an Appearance reaches a Tag through shadow, then its Detail, then
     * that Detail's tag.
     */
    private Descriptor shadow;

    public final AffineMatrix getFont() {
        return this.font;
    }

    /**
     * No null check: null is stored and later returned unchanged by getFont.
     */
    public final void setFont(AffineMatrix value) {
        this.font = value;
    }

    public final int getColor() {
        return this.color;
    }

    public final void setColor(int value) {
        this.color = value;
    }

    public final int getWeight() {
        return this.weight;
    }

    public final void setWeight(int value) {
        this.weight = value;
    }

    public final int getAlignment() {
        return this.alignment;
    }

    public final void setAlignment(int value) {
        this.alignment = value;
    }

    public final float getSpacing() {
        return this.spacing;
    }

    public final void setSpacing(float value) {
        this.spacing = value;
    }

    public final int getIndent() {
        return this.indent;
    }

    public final void setIndent(int value) {
        this.indent = value;
    }

    public final int getMargin() {
        return this.margin;
    }

    public final void setMargin(int value) {
        this.margin = value;
    }

    public final float getRatio() {
        return this.ratio;
    }

    public final void setRatio(float value) {
        this.ratio = value;
    }

    public final DashPattern getBorder() {
        return this.border;
    }

    public final void setBorder(DashPattern value) {
        this.border = value;
    }

    public final int getZOrder() {
        return this.zOrder;
    }

    public final void setZOrder(int value) {
        this.zOrder = value;
    }

    public final Polynomial getFill() {
        return this.fill;
    }

    public final void setFill(Polynomial value) {
        this.fill = value;
    }

    public final BrushInfo getOutline() {
        return this.outline;
    }

    public final void setOutline(BrushInfo value) {
        this.outline = value;
    }

    public final Descriptor getShadow() {
        return this.shadow;
    }

    public final void setShadow(Descriptor value) {
        this.shadow = value;
    }
}
