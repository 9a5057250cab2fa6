/*
 * Holds one detection pass's optional settings; a null field means the setting is not given. The
 * rectangle limits which page items the pass sees, and the vertical separators choose between the
 * detection modes. The minimum row and column counts filter the resulting layouts. The whole
 * object is also passed on to the detectors.
 */
package com.belvovio.parser.legacy;

import java.util.List;

public final class TableAreaDetectorParameters
{
	private Integer minRowCount;
	private Integer minColumnCount;
	private Boolean mergedCells;
	private Integer minVerticalSpace;
	/**
	 * A null rectangle means the pass searches all text items on the page.
	 */
	private Rectangle rectangle;
	/**
	 * Two or more values make the detector use separator-based detection.
	 */
	private List<Double> verticalSeparators;

	public TableAreaDetectorParameters() { }

	public Integer getMinRowCount() { return minRowCount; }
	public void setMinRowCount(Integer value) { minRowCount = value; }

	public Integer getMinColumnCount() { return minColumnCount; }
	public void setMinColumnCount(Integer value) { minColumnCount = value; }

	public Boolean hasMergedCells() { return mergedCells; }
	public void setMergedCells(Boolean value) { mergedCells = value; }

	public Integer getMinVerticalSpace() { return minVerticalSpace; }
	public void setMinVerticalSpace(Integer value) { minVerticalSpace = value; }

	public Rectangle getRectangle() { return rectangle; }
	public void setRectangle(Rectangle value) { rectangle = value; }

	public List<Double> getVerticalSeparators() { return verticalSeparators; }
	public void setVerticalSeparators(List<Double> value) { verticalSeparators = value; }
}
