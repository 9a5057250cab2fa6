package com.belvovio.parser.internal.vendor.imaging.engine.internal.xmpdimensions;

import com.belvovio.parser.internal.vendor.imaging.engine.internal.primitives.FloatValue;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.b.internal.xmlwriter.XmlNamespaceElement;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.ms.System.Text.BitStringBuilder;

/**
 * Structure that represents the dimensions the annotated physical object.
 */
public final class DimensionsXmp extends XmlNamespaceElement {
    /**
     * Width and height are kept non-negative by the constructor and setters; unit has no check and
     * may be null.
     */
    private float width;
    private float height;
    private String unit;

    /**
     * Initializes a new instance of the {@link DimensionsXmp} class.
     */
    public DimensionsXmp() {
        super(DimensionNames.STRUCTURE_NAME, "http://ns.adobe.com/xap/1.0/sType/Dimensions#");
    }

    /**
     * Helper constructor.
     *
     * @param width  The width.
     * @param height The height.
     */
    public DimensionsXmp(float width, float height) {
        // Runs the default constructor first so the element name and namespace are set before any
        // field is assigned.
        this();
        // Checks both arguments before assigning either, so a bad height leaves no partly built
        // object.
        if (width < 0.0f) {
            throw new ArgumentOutOfRangeException("width", "Width could not be less than zero");
        }

        if (height < 0.0f) {
            throw new ArgumentOutOfRangeException("height", "Height could not be less than zero");
        }

        setWidth(width);
        setHeight(height);
    }

    /**
     * Gets a width
     *
     * @return The width.
     */
    public final float getWidth() {
        return width;
    }

    /**
     * Sets a width
     *
     * @param value The value.
     */
    public final void setWidth(float value) {
        if (value < 0.0f) {
            throw new ArgumentOutOfRangeException("value", "Width could not be less than zero");
        }
        width = value;
    }

    /**
     * Gets a height
     *
     * @return The height.
     */
    public final float getHeight() {
        return height;
    }

    /**
     * Sets a height
     *
     * @param value The value.
     */
    public final void setHeight(float value) {
        if (value < 0.0f) {
            throw new ArgumentOutOfRangeException("value", "Height could not be less than zero");
        }
        height = value;
    }

    /**
     * Gets a unit
     *
     * @return The unit.
     */
    public final String getUnit() {
        return unit;
    }

    /**
     * Sets a unit
     *
     * @param value The value.
     */
    public final void setUnit(String value) {
        unit = value;
    }

    /**
     * Returns a string that represents this dimension built from its properties.
     *
     * @return The string.
     */
    @Override
    public String getName() {
        // Emits one element per field, each followed by a newline, for example
        // "<stDim:w>10</stDim:w>" then a newline.
        BitStringBuilder sb = new BitStringBuilder();

        FloatValue widthValue = new FloatValue(getWidth());
        FloatValue heightValue = new FloatValue(getHeight());

        // append each field name
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{DimensionFieldNames.WIDTH_KEY, widthValue.toText(), '\n'});
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{DimensionFieldNames.HEIGHT_KEY, heightValue.toText(), '\n'});
        // A null unit is passed to the formatter as it is; no default text is substituted.
        sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{DimensionFieldNames.UNIT_KEY, getUnit(), '\n'});

        return sb.toString();
    }
}
