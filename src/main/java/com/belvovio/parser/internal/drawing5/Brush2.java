package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.presentation.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;

/**
 * 
 * Related ChartSeries info
 * 
 *
 */
class Brush2 {
    /**
     * Per-series data for drawing. Name, label and both axes stay null until set. Visible, smooth
     * and invertIfNegative start false.
     */
    private String name;
    private String label;
    private List<ChartTextFields> categories;
    private List<PartInfo> values;
    private UnitValue xAxis;
    private UnitValue yAxis;
    /**
     * The color holder is created up front so copyDataFormat always has a target.
     */
    private Color2 dataFormat = new Color2();
    private int colorIndex;
    private int order;
    private int lineWidth;
    private boolean visible;
    private boolean smooth;
    private boolean invertIfNegative;

    private List<ErrorBarInfo> errorBars;

    /**
     * Name
     * 
     * @return the name
     */
    public final String getName() {
        return name;
    }

    /**
     * Name
     * 
     * @param value the name to set
     */
    public final void setName(String value) {
        this.name = value;
    }

    /**
     * Label
     * 
     * @return the label
     */
    public final String getLabel() {
        return label;
    }

    /**
     * Label
     * 
     * @param value the label to set
     */
    public final void setLabel(String value) {
        this.label = value;
    }

    /**
     * Categories
     * 
     * @return the categories
     */
    public final List<ChartTextFields> getCategories() {
        // Returns the live list. There is no setter, so callers fill it in place. The same holds
        // for values and error bars.
        return categories;
    }

    /**
     * Values
     * 
     * @return the values
     */
    public final List<PartInfo> getValues() {
        return values;
    }

    /**
     * X-axis
     * 
     * @return the x axis
     */
    public final UnitValue getXAxis() {
        return xAxis;
    }

    /**
     * X-axis
     * 
     * @param value the x axis to set
     */
    public final void setXAxis(UnitValue value) {
        this.xAxis = value;
    }

    /**
     * Y-axis
     * 
     * @return the y axis
     */
    public final UnitValue getYAxis() {
        return yAxis;
    }

    /**
     * Y-axis
     * 
     * @param value the y axis to set
     */
    public final void setYAxis(UnitValue value) {
        this.yAxis = value;
    }

    /**
     * Series color
     * 
     * @return Series color
     */
    public final Color2 getDataFormat() {
        // The result is an opaque copy of the stored color, so changing colorIndex does not
        // change it. The stored field is left as is.
        return Color2.fromArgb(255, dataFormat.copy());
    }

    /**
     * Series color
     * 
     * @param value Series color
     */
    public final void copyDataFormat(Color2 value) {
        // The argument is copied into the existing holder. Later changes to the argument do not
        // reach this series.
        value.copyTo(dataFormat);
    }

    /**
     * Returns the bar size
     * 
     * @return the size
     */
    public final SizeF2 getSize() {
        // Both axes must be set first. They are null after construction, so calling this earlier
        // throws NullPointerException.
        return new SizeF2((float) UnitConverter.toPoints(xAxis.getValue(), xAxis.getUnit()),
                (float) UnitConverter.toPoints(yAxis.getValue(), yAxis.getUnit()));
    }

    /**
     * Returns index of color from palette
     * 
     * @return the colorIndex
     */
    public final int getColorIndex() {
        return colorIndex;
    }

    /**
     * Index of color from palette
     * 
     * @param value the colorIndex to set
     */
    public final void setColorIndex(int value) {
        this.colorIndex = value;
    }

    /**
     * Series order
     * 
     * @return the order
     */
    public final int getOrder() {
        return order;
    }

    /**
     * Series order
     * 
     * @param value the order to set
     */
    public final void setOrder(int value) {
        this.order = value;
    }

    /**
     * Line width
     * 
     * @return the lineWidth
     */
    public final int getLineWidth() {
        return lineWidth;
    }

    /**
     * Line width
     * 
     * @param value the lineWidth to set
     */
    public final void setLineWidth(int value) {
        this.lineWidth = value;
    }

    /**
     * Series visibility
     * 
     * @return the isVisible
     */
    public final boolean isVisible() {
        return visible;
    }

    /**
     * Series visibility
     * 
     * @param value the isVisible to set
     */
    public final void setVisible(boolean value) {
        this.visible = value;
    }

    /**
     * Smooth curve
     * 
     * @return Smooth flag
     */
    public final boolean isSmooth() {
        return smooth;
    }

    /**
     * Smooth flag
     * 
     * @param value Smooth flag
     */
    public final void setSmooth(boolean value) {
        this.smooth = value;
    }

    /**
     * Invert if negative
     * 
     * @return Inverted flag
     */
    public final boolean isInvertIfNegative() {
        return invertIfNegative;
    }

    /**
     * Invert if negative
     * 
     * @param value Inverted flag
     */
    public final void setInvertIfNegative(boolean value) {
        this.invertIfNegative = value;
    }

    /**
     * Error bars
     * 
     * @return Error bars array
     */
    public final List<ErrorBarInfo> getErrorBars() {
        return errorBars;
    }

    /**
     * Initializes a new instance with empty lists, order 0, line width 1 and color index 255
     */
    Brush2() {
        this.categories = new List<ChartTextFields>();
        this.values = new List<PartInfo>();
        this.errorBars = new List<ErrorBarInfo>();

        this.order = 0;
        this.lineWidth = 1;
        // The default palette index is 255.
        this.colorIndex = 255;
    }
}
