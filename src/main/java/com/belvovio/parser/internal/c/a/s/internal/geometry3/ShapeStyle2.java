package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;

/**
 * Represents shape style details
 */
public final class ShapeStyle2 implements IGenericCloneable {
    /**
     * Holds fill color
     */
    private ShapeSpec fillColor = new SolidColor(Color2.fromRgb(79, 129, 189));

    /**
     * Holds line color
     */
    private ShapeSpec lineColor = new SolidColor(Color2.fromRgb(56, 93, 138));

    /**
     * Holds text formatting details
     */
    private LineProperties textFormat = new LineProperties();

    /**
     * Holds visibility
     */
    private boolean visible;

    /**
     * Holds opacity
     */
    private int opacity;

    /**
     * Holds shadow
     */
    private Shadow shadow;

    /**
     * Holds effect
     */
    private LineStyle effect;

    /**
     * Holds gradient effect
     */
    private ShapeStyleState gradient;

    public void setFillColor(ShapeSpec value) {
        // Passing the current reference returns without a check or a copy. Otherwise null throws,
        // so this setter never stores null.
        if (fillColor != value) {
            if (null == value) {
                throw new ArgumentNullException("value");
            }
            // Stores value.copy(), not the argument itself.
            fillColor = value.copy();
        }
    }

    public void setLineColor(ShapeSpec value) {
        if (lineColor != value) {
            if (null == value) {
                throw new ArgumentNullException("value");
            }
            lineColor = value.copy();
        }
    }

    /**
     * Like fill and line, text format rejects null unless the current reference is passed.
     */
    public void setTextFormat(LineProperties value) {
        if (textFormat != value) {
            if (null == value) {
                throw new ArgumentNullException("value");
            }
            textFormat = value.copy();
        }
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public void setOpacity(int value) {
        opacity = value;
    }

    public void setShadow(Shadow value) {
        if (shadow != value) {
            // Unlike fill, line and text format, shadow accepts null and stores it, clearing the
            // value.
            shadow = null != value ? value.copy() : null;
        }
    }

    public void setEffect(LineStyle value) {
        if (effect != value) {
            effect = value != null ? value.copy() : null;
        }
    }

    public void setGradient(ShapeStyleState value) {
        if (value != gradient) {
            gradient = null != value ? value.copy() : null;
        }
    }

    public ShapeStyle2() {
        fillColor = new SolidColor();
        lineColor = new SolidColor();
    }

    /**
     * Creates and returns the copy of the current instance.
     *
     * @return The copy.
     */
    public ShapeStyle2 copy() {
        // Reference fields go through their setters, so the result holds copies of fill, line,
        // text format, gradient, effect and shadow. A null shadow, effect or gradient stays null.
        // visible and opacity are plain values.
        ShapeStyle2 result = new ShapeStyle2();
        result.setFillColor(fillColor);
        result.setLineColor(lineColor);
        result.setTextFormat(textFormat);
        result.setGradient(gradient);
        result.setVisible(visible);
        result.setOpacity(opacity);
        result.setEffect(effect);
        result.setShadow(shadow);
        return result;
    }

    /**
     * Create a new object that is a copy of the current instance
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    public Object cloneT() {
        return copy();
    }
}
