/*
 * Exposes one shape's fill and line settings as typed accessors over numbered entries in the
 * shape's drawing properties, and each read supplies a default when its entry is absent.
 */
package com.belvovio.parser.internal.chart.layout;

/**
 * Reads and writes the fill and line properties of a {@link Shape}.
 */
class ShapeFillFormat
{
    private Shape shape;

    public ShapeFillFormat(Shape shape)
    {
        this.shape = shape;
    }

    ShapeProperties getProperties()
    {
        // Fetched again on every call, so the accessors always see the shape's current drawing
        // data and nothing is cached here.
        return this.shape.getDrawingData().getProperties();
    }
    
    public int getFillType() { return getProperties().getInt(512, 0); }

    Color getForeColor()
    {
        // Used only when entry 513 is unset; setForeColor writes the same entry.
        Color defaultValue = Color.fromArgb(8421504);
        
        Color foreColor = getProperties().getColor(513, defaultValue);
        
        return foreColor;
    }

    void setForeColor(Color value)
    {
        getProperties().setValue(513, 1, value);
    }

    Color getBackColor()
    {
        Color defaultValue = Color.fromArgb(13355979);
        
        Color backColor = getProperties().getColor(514, defaultValue);
        
        return backColor;
    }

    double getOpacity()
    {
        return (getProperties().getFloat(516, 1.0f));
    }

    void setOpacity(double value)
    {
        getProperties().setFloat(516, (float) value);
    }

    // Lengths are stored in internal units and converted to points
    double getLineWidth()
    {
        // An unset width counts as 25400 units; setLineWidth converts points back through
        // pointsToUnits into the same entry.
        return (double) (getProperties().getInt(517, 25400) / UnitConverter.UNITS_PER_POINT);
    }

    void setLineWidth(double value)
    {
        int valueEmu = UnitConverter.pointsToUnits(value);
        getProperties().setValue(517, 0, valueEmu);
    }

    double getMarginLeft()
    {
        // The margins share the 25400-unit default and the point conversion used for the line
        // width.
        return (double) (getProperties().getInt(518, 25400) / UnitConverter.UNITS_PER_POINT);
    }

    double getMarginTop()
    {
        return (double) (getProperties().getInt(519, 25400) / UnitConverter.UNITS_PER_POINT);
    }

    double getMarginRight()
    {
        return (double) (getProperties().getInt(520, 25400) / UnitConverter.UNITS_PER_POINT);
    }

    double getScaleX()
    {
        // Scale entries default to 1 and offset, rotation and skew entries default to 0, and all
        // are returned without conversion.
        return ((getProperties().getFloat(521, (float) (1))));
    }

    double getOffsetX()
    {
        return ((getProperties().getFloat(522, (float) (0))));
    }

    double getOffsetY()
    {
        return ((getProperties().getFloat(523, (float) (0))));
    }

    double getScaleY()
    {
        return ((getProperties().getFloat(524, (float) (1))));
    }

    double getRotation()
    {
        return ((getProperties().getFloat(525, (float) (0))));
    }

    double getSkew()
    {
        return ((getProperties().getFloat(526, (float) (0))));
    }

    double getDashLength()
    {
        // Returned as the raw stored number with no unit conversion, unlike spacing and inset; 256
        // when unset.
        return ((getProperties().getInt(527, 256)));
    }

    double getSpacing()
    {
        return ((getProperties().getInt(528, 0) / UnitConverter.UNITS_PER_POINT));
    }

    double getInset()
    {
        return ((getProperties().getInt(529, 0) / UnitConverter.UNITS_PER_POINT));
    }

    // Bit 1 of property 575 holds the line visibility
    boolean getIsLineVisible()
    {
        return (getProperties().getFlag(575, 1, false));
    }

    // Bit 0 of property 575 holds the fill visibility
    boolean getIsFillVisible()
    {
        return (getProperties().getFlag(575, 0, false));
    }

    void setLineVisible(boolean value)
    {
        // Writes the same bit that getIsLineVisible reads; setFillVisible pairs with
        // getIsFillVisible on bit 0.
        getProperties().setFlag(575, 1, value);
    }

    void setFillVisible(boolean value)
    {
        getProperties().setFlag(575, 0, value);
    }
}
