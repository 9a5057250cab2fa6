package com.belvovio.parser.internal.c.a.p.internal.pcl.raster;

/**
 * Represents a unit of measure.
 *
 */
public enum MeasureUnit {
	/**
	 * Inches.
	 */
	INCH,
	/**
	 * Millimeters.
	 */
	MILLIMETER,
	/**
	 * 0.1 of millimeter
	 */
	TENTH_OF_MILLIMETER
}
