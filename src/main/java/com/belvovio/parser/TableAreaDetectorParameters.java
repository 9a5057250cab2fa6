package com.belvovio.parser;

import java.util.List;

/**
 * Table area detection parameters.
 */
public final class TableAreaDetectorParameters {
    /**
     * Every parameter is optional; null leaves that rule out.
     */
    private Integer minRowCount;
    private Integer minColumnCount;
    /**
     * Stored and returned here without use by the detector shown.
     */
    private Boolean mergedCells;
    /**
     * Measured in points, per the documented meaning.
     */
    private Integer minVerticalSpace;
    /**
     * When set, only items overlapping this rectangle are considered, and the detector no longer
     * chains searches below earlier tables.
     */
    private Rectangle rectangle;
    /**
     * Two or more values switch detection to the column-driven detector; one or none are ignored
     * for that choice.
     */
    private List<Double> verticalSeparators;

    /**
     * Gets or sets the optional minimal row count parameter to speed up
     * table detection process or narrow down the result table area size.
     *
     * @return The optional minimal row count parameter.
     */
    public Integer getMinRowCount() {
        return this.minRowCount;
    }

    public void setMinRowCount(Integer value) {
        this.minRowCount = value;
    }

    /**
     * Gets or sets the optional minimal column count parameter to speed up
     * table detection process or narrow down the result table area size.
     *
     * @return The optional minimal column count parameter.
     */
    public Integer getMinColumnCount() {
        return this.minColumnCount;
    }

    public void setMinColumnCount(Integer value) {
        this.minColumnCount = value;
    }

    /**
     * Gets or sets the optional parameter for the presence of merged cells.
     *
     * @return The boolean flag which indicates the presence of merged cells.
     */
    public Boolean hasMergedCells() {
        return this.mergedCells;
    }

    public void setMergedCells(Boolean value) {
        this.mergedCells = value;
    }

    /**
     * Gets or sets the optional parameter of minimal empty vertical space in points
     * which should be between two table rows in order to consider them to be in the same table.
     *
     * @return The optional parameter of minimal empty vertical space in points
     * which should be between two table rows in order to consider them to be in the same table.
     */
    public Integer getMinVerticalSpace() {
        return this.minVerticalSpace;
    }

    public void setMinVerticalSpace(Integer value) {
        this.minVerticalSpace = value;
    }

    /**
     * Gets or sets the optional parameter of rectangle
     * in which {@link TableAreaDetector} will try to find a table.
     *
     * @return The optional parameter of rectangle
     * in which {@link TableAreaDetector} will try to find a table.
     */
    public Rectangle getRectangle() {
        return this.rectangle;
    }

    public void setRectangle(Rectangle value) {
        this.rectangle = value;
    }

    /**
     * Gets or sets the optional specified vertical separators
     * which split area into columns within detected table.
     *
     * @return The optional parameter of vertical cell separators
     * to split the table into specific columns.
     */
    public List<Double> getVerticalSeparators() {
        return this.verticalSeparators;
    }

    public void setVerticalSeparators(List<Double> value) {
        this.verticalSeparators = value;
    }
}
