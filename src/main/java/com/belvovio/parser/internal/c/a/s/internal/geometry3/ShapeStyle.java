/*
 * Holds a shape's drawing and text formatting: effect objects such as fill, outline, glow and the
 * text effects, plus plain values for font, insets, scale, spacing, line width, rotation and
 * opacity. Every object-valued setter keeps value.copy() rather than the argument itself. copy()
 * builds the new instance through those same setters, so each effect object is copied again and
 * the range checks on scale, line width and opacity run again.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;

public final class ShapeStyle implements IGenericCloneable {
    public ShapeStyle copy() {
        return new ShapeStyle(this);
    }

    private LineProperties fill;

    /**
     * The getter returns the held copy itself, so changes made through it alter this style.
     */
    public LineProperties getFill() {
        return this.fill;
    }


    public void setFill(LineProperties value) {
        // A reference equal to the one already held is ignored. Because getFill returns that
        // reference, passing it back does nothing, and passing null when no fill is set also
        // returns here.
        if (this.fill == value) {
            return;
        }

        this.fill = value != null ? value.copy() : null;
    }

    private ShapeSpec outline;

    public ShapeSpec getOutline() {
        return this.outline;
    }

    public void setOutline(ShapeSpec value)
    {
        if (this.outline == value)
            return;

        this.outline = value != null ? value.copy() : null;
    }

    private ShapeSpec shadow;

    public void setShadow(ShapeSpec value)
    {
        if (this.shadow == value)
            return;

        this.shadow = value != null ? value.copy() : null;
    }

    private Glow glow;

    public void setGlow(Glow value)
    {
        if (this.glow == value)
            return;

        this.glow = null != value ? value.copy() : null;
    }

    private SoftEdge softEdge;

    public void setSoftEdge(SoftEdge value)
    {
        if (value == this.softEdge)
            return;

        this.softEdge = null != value ? value.copy() : null;
    }

    private Reflection reflection;

    public void setReflection(Reflection value)
    {
        if (value == this.reflection)
            return;

        this.reflection = value != null ? value.copy() : null;
    }


    private TextEffect textFill;

    public TextEffect getTextFill()
    {
        return this.textFill;
    }

    public void setTextFill(TextEffect value)
    {
        if (value == this.textFill)
            return;

        this.textFill = null != value ? value.copy() : null;
    }


    private TextEffect textOutline;

    public void setTextOutline(TextEffect value)
    {
        if (value == this.textOutline)
            return;

        this.textOutline = null != value ? value.copy() : null;
    }


    private TextEffect textShadow;

    public void setTextShadow(TextEffect value)
    {
        if (value == this.textShadow)
            return;

        this.textShadow = null != value ? value.copy() : null;
    }


    private TextEffect textGlow;

    public void setTextGlow(TextEffect value)
    {
        if (value == this.textGlow)
            return;

        this.textGlow = value != null ? value.copy() : null;
    }


    private int alignment;

    public void setAlignment(int value)
    {
        this.alignment = value;
    }

    private String fontName;

    public void setFontName(String value)
    {
        this.fontName = value;
    }

    private String altText;

    public void setAltText(String value)
    {
        this.altText = value;
    }

    private boolean bold;

    public boolean isBold()
    {
        return this.bold;
    }

    public void setBold(boolean value)
    {
        this.bold = value;
    }

    private boolean italic;

    public boolean isItalic()
    {
        return this.italic;
    }

    public void setItalic(boolean value)
    {
        this.italic = value;
    }

    private int leftInset;

    public void setLeftInset(int value)
    {
        this.leftInset = value;
    }

    private int topInset;

    public void setTopInset(int value)
    {
        this.topInset = value;
    }

    private double scale;

    public void setScale(double value)
    {
        // Zero is rejected as well as negative values; the default set by the constructor is 100.
        if (value <= 0)
            throw new ArgumentOutOfRangeException("value");

        this.scale = value;
    }


    private int spacing;

    public void setSpacing(int value)
    {
        this.spacing = value;
    }


    private double lineWidth;

    public void setLineWidth(double value)
    {
        // Unlike scale, zero is accepted here, so a width of 0 passes while -1 throws.
        if (value < 0)
            throw new ArgumentOutOfRangeException("value");

        this.lineWidth = value;
    }


    private boolean wrapText;

    public void setWrapText(boolean value) {
        this.wrapText = value;
    }

    private boolean autoFit;

    public void setAutoFit(boolean value)
    {
        this.autoFit = value;
    }

    private double rotation;

    public double getRotation()
    {
        return this.rotation;
    }

    public void setRotation(double value)
    {
        this.rotation = value;
    }

    private double opacity;

    public double getOpacity() {
        return this.opacity;
    }

    public void setOpacity(double value)
    {
        // Zero is allowed here, and a new style starts with opacity 0 because no constructor
        // assigns any other value.
        if (value < 0) {
            throw new ArgumentOutOfRangeException("value");
        }
        this.opacity = value;
    }


    //
    // <summary>
    // Initializes a new style with default values.
    // </summary>
    //
    public ShapeStyle() {
        // Of these, only scale differs from the field's Java default. A new style has null
        // effects, false flags, and 0 for line width, rotation and opacity.
        this.alignment = 0;
        this.leftInset = 0;
        this.topInset = 0;
        this.scale = 100.0D;
        this.spacing = 0;
    }

    /**
     * Copies go through the setters in field order. The new object's fields start null, so a null
     * effect in the source meets the identity check and stays null. The source's scale, line width
     * and opacity already passed these setters' checks, so they cannot throw here.
     */
    private ShapeStyle(ShapeStyle from) {
        this.setFill(from.fill);
        this.setOutline(from.outline);
        this.setShadow(from.shadow);
        this.setGlow(from.glow);
        this.setSoftEdge(from.softEdge);
        this.setReflection(from.reflection);
        this.setTextFill(from.textFill);
        this.setTextOutline(from.textOutline);
        this.setTextShadow(from.textShadow);
        this.setTextGlow(from.textGlow);
        this.setAlignment(from.alignment);
        this.setFontName(from.fontName);
        this.setAltText(from.altText);
        this.setBold(from.bold);
        this.setItalic(from.italic);
        this.setLeftInset(from.leftInset);
        this.setTopInset(from.topInset);
        this.setScale(from.scale);
        this.setSpacing(from.spacing);
        this.setLineWidth(from.lineWidth);
        this.setWrapText(from.wrapText);
        this.setAutoFit(from.autoFit);
        this.setRotation(from.rotation);
        this.setOpacity(from.opacity);
    }

    /**
     * Returns copy() typed as Object, as IGenericCloneable requires.
     */
    @Override
    public Object cloneT() {
        return this.copy();
    }

}
