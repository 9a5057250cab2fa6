package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.BooleanConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.xml.dom.AttributeReader;
import com.belvovio.parser.internal.xml.dom.HtmlWriter;

/**
 * Contains graphic parameters.
 */
public final class GraphInfo implements com.belvovio.parser.internal.c.a.p.internal.ms.System.DeepCloneable {
    
    /**
     * Starts as a deep clone of black rather than the black value itself; isDefault and
     * writeProperties compare against black, so a changed default here must change there too.
     */
    private Color color = Color.getBlack().deepClone();
    private int[] dashArray;
    private int dashPhase;
    private Color fillColor = Color.Empty;
    private float lineWidth = 1f;
    private boolean doubled;
    private double rotationAngle;
    private double skewAngleX;
    private double skewAngleY;
    private double scalingRateX = 1;
    private double scalingRateY = 1;
    
    // Checks whether all properties still have their default values.
    boolean isDefault() {
        // Must match the field initializers: black color, no dash array, phase 0, empty fill,
        // width 1, not doubled, zero angles and scaling 1 on both axes.
        return Color.op_Equality(color, Color.getBlack()) && dashArray == null && dashPhase == 0 && Color.op_Equality(fillColor, Color.Empty) 
                && EngineDictReader.isEqual(lineWidth, 1f) && doubled == false 
                && EngineDictReader.isEqual(skewAngleX, 0) 
                && EngineDictReader.isEqual(skewAngleY, 0) 
                && EngineDictReader.isEqual(getRotationAngle(), 0) 
                && EngineDictReader.isEqual(scalingRateX, 1) 
                && EngineDictReader.isEqual(scalingRateY, 1);
    }
    
    /**
     * Gets the width of border.
     *
     * @return Border width.
     */
    public float getLineWidth() {
        return lineWidth;
    }
    
    /**
     * Sets the width of border.
     *
     * @param value Border width.
     */
    public void setLineWidth(float value) {
        lineWidth = value;
    }
    
    /**
     * The color of the border.
     *
     * @return Border color.
     */
    public Color getColor() {
        return color;
    }
    
    /**
     * The color of the border.
     *
     * @param value Border color.
     */
    public void setColor(Color value) {
        color = value;
    }
    
    /**
     * Gets the dash array.
     *
     * @return Dash array.
     */
    public int[] getDashArray() {
        return dashArray;
    }
    
    /**
     * Sets the dash array.
     *
     * @param value Dash array.
     */
    public void setDashArray(int[] value) {
        dashArray = value;
    }
    
    /**
     * Gets the phase of the dash pattern used in creating dashed border.
     *
     * @return Number of point to shift positions in dash pattern.
     */
    public int getDashPhase() {
        return dashPhase;
    }
    
    /**
     * Sets the phase of the dash pattern used in creating dashed border.
     *
     * @param value Number of point to shift positions in dash pattern.
     */
    public void setDashPhase(int value) {
        dashPhase = value;
    }
    
    /**
     * The color of fill in border.
     *
     * @return Fill parameter.
     */
    public Color getFillColor() {
        return fillColor;
    }
    
    /**
     * The color of fill in border.
     *
     * @param value Fill parameter.
     */
    public void setFillColor(Color value) {
        fillColor = value;
    }
    
    /**
     * Indicates doubled border.
     *
     * @return true if border is doubled otherwise false.
     */
    public boolean isDoubled() {
        return doubled;
    }
    
    /**
     * Indicates doubled border.
     *
     * @param value true if border is doubled otherwise false.
     */
    public void setDoubled(boolean value) {
        doubled = value;
    }
    
    // 3 for a doubled border, otherwise 1.
    double getWidthFactor() {
        return isDoubled() ? 3 : 1;
    }
    
    /**
     * Gets the skew angle along x-axis.
     *
     * @return Skew angle.
     */
    public double getSkewAngleX() {
        return skewAngleX;
    }
    
    /**
     * Sets the skew angle along x-axis.
     *
     * @param value Skew angle.
     */
    public void setSkewAngleX(double value) {
        skewAngleX = value;
    }
    
    /**
     * Gets the skew angle along y-axis.
     *
     * @return Skew angle.
     */
    public double getSkewAngleY() {
        return skewAngleY;
    }
    
    /**
     * Sets the skew angle along y-axis.
     *
     * @param value Skew angle.
     */
    public void setSkewAngleY(double value) {
        skewAngleY = value;
    }
    
    /**
     * Gets the rate of scaling along x-axis.
     *
     * @return Scaling rate.
     */
    public double getScalingRateX() {
        return scalingRateX;
    }
    
    /**
     * Sets the rate of scaling along x-axis.
     *
     * @param value Scaling rate.
     */
    public void setScalingRateX(double value) {
        scalingRateX = value;
    }
    
    /**
     * Gets the rate of scaling along y-axis.
     *
     * @return Scaling rate.
     */
    public double getScalingRateY() {
        return scalingRateY;
    }
    
    /**
     * Sets the rate of scaling along y-axis.
     *
     * @param value Scaling rate.
     */
    public void setScalingRateY(double value) {
        scalingRateY = value;
    }
    
    /**
     * Gets the rotation angle.
     *
     * @return Rotation angle.
     */
    public double getRotationAngle() {
        return rotationAngle;
    }
    
    /**
     * Sets the rotation angle.
     *
     * @param value Rotation angle.
     */
    public void setRotationAngle(double value) {
        rotationAngle = value;
    }
    
    /**
     * Creates a new instance of GraphInfo with the color, line width,
     * doubled flag and dash settings of this one.
     *
     * @return The new instance.
     */
    @Override
    public Object deepClone() {
        GraphInfo gi = new GraphInfo();
        gi.setColor(getColor().deepClone());
        gi.setLineWidth(getLineWidth());
        gi.doubled = this.doubled;
        gi.setDashArray(getDashArray());
        gi.setDashPhase(getDashPhase());
        return gi;
    } // deepClone
    
    /**
     * Writes an attribute only when its value differs from the field default, so a default
     * instance writes none, and readProperties leaves absent attributes at their defaults. Numbers
     * use the invariant culture, so the output does not depend on the current locale.
     */
    void writeProperties(HtmlWriter xmlWriter) {
        // Float.compare treats NaN as unequal to 1, so a NaN width is written.
        if (Float.compare(getLineWidth(), 1f) != 0) {
            xmlWriter.writeAttribute("LineWidth", FloatParser.format(getLineWidth(), Culture.getInvariant()));
        }
        if (Color.op_Inequality(getColor(), Color.getBlack())) {
            xmlWriter.writeAttribute("Color", getColor().toString());
        }
        if (getDashArray() != null) {
            xmlWriter.writeAttribute("DashArray", SystemArray.wrap(getDashArray()).toString());
        }
        if (getDashPhase() != 0) {
            xmlWriter.writeAttribute("DashPhase", IntParser.format(getDashPhase()));
        }
        if (Color.op_Inequality(getFillColor(), Color.Empty)) {
            xmlWriter.writeAttribute("FillColor", getFillColor().toString());
        }
        if (isDoubled()) {
            xmlWriter.writeAttribute("IsDoubled", BooleanConverter.format(isDoubled()));
        }
        // Compares raw bits, so only +0.0 is skipped: -0.0 has its sign bit set and is written,
        // and NaN is written too.
        if (Double.doubleToRawLongBits(getSkewAngleX()) != 0) {
            xmlWriter.writeAttribute("SkewAngleX", DoubleParser.format(getSkewAngleX(), Culture.getInvariant()));
        }
        if (Double.doubleToRawLongBits(getSkewAngleY()) != 0) {
            xmlWriter.writeAttribute("SkewAngleY", DoubleParser.format(getSkewAngleY(), Culture.getInvariant()));
        }
        // Double.compare with 1 means NaN, or any rate other than exactly 1, is written.
        if (Double.compare(getScalingRateX(), 1) != 0) {
            xmlWriter.writeAttribute("ScalingRateX", DoubleParser.format(getScalingRateX(), Culture.getInvariant()));
        }
        if (Double.compare(getScalingRateY(), 1) != 0) {
            xmlWriter.writeAttribute("ScalingRateY", DoubleParser.format(getScalingRateY(), Culture.getInvariant()));
        }
        if (Double.doubleToRawLongBits(getRotationAngle()) != 0) {
            xmlWriter.writeAttribute("RotationAngle", DoubleParser.format(getRotationAngle(), Culture.getInvariant()));
        }
    }
    
    /**
     * The position in this list is the case number in readProperties, e.g. "RotationAngle" is 6
     * and "ScalingRateY" is 10. Reordering or inserting names requires renumbering the switch.
     */
    private static final AttributeNames ATTRIBUTE_NAMES = new AttributeNames(
            "LineWidth",
            "Color",
            "DashArray",
            "DashPhase",
            "FillColor",
            "IsDoubled",
            "RotationAngle",
            "SkewAngleX",
            "SkewAngleY",
            "ScalingRateX",
            "ScalingRateY");
    
    /**
     * Applies attributes in the order the reader gives them. A name that maps to no listed case is
     * ignored, attributes that are absent keep their current values, and a repeated name leaves
     * the last value.
     */
    void readProperties(AttributeReader xmlReader) {
        for (int i = 0, n = xmlReader.getAttributeCount(); i < n; i++) {
            // Positions the reader on attribute i, so getName and getValue refer to it.
            xmlReader.moveToAttribute(i);
            switch (ATTRIBUTE_NAMES.indexOf(xmlReader.getName())) {
                case 0:
                    this.setLineWidth(GeometryHelper.parseSingle(xmlReader.getValue(), Culture.getInvariant()));
                    break;
                case 1:
                    this.setColor(Color.parse(xmlReader.getValue()));
                    break;
                case 2:
                    this.setDashArray(null);
                    break;
                case 3:
                    this.setDashPhase(Convert.toInt32(xmlReader.getValue()));
                    break;
                case 4:
                    this.setFillColor(Color.parse(xmlReader.getValue()));
                    break;
                case 5:
                    this.setDoubled(Convert.toBoolean(xmlReader.getValue()));
                    break;
                case 6:
                    this.setRotationAngle(GeometryHelper.parseDouble(xmlReader.getValue(), Culture.getInvariant()));
                    break;
                case 7:
                    this.setSkewAngleX(GeometryHelper.parseDouble(xmlReader.getValue(), Culture.getInvariant()));
                    break;
                case 8:
                    this.setSkewAngleY(GeometryHelper.parseDouble(xmlReader.getValue(), Culture.getInvariant()));
                    break;
                case 9:
                    this.setScalingRateX(GeometryHelper.parseDouble(xmlReader.getValue(), Culture.getInvariant()));
                    break;
                case 10:
                    this.setScalingRateY(GeometryHelper.parseDouble(xmlReader.getValue(), Culture.getInvariant()));
                    break;
            }
        }
    }
} // GraphInfo
