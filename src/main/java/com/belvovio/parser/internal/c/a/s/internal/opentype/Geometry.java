package com.belvovio.parser.internal.c.a.s.internal.opentype;

/**
 * Measurement and scaling operations over font values, together with the path matrix and length.
 */
public interface Geometry
{

	/**
	 * 
	 * Returns the path matrix.
	 *
	 */
	AffineMatrix2 getPath();
	/**
	 * 
	 * Returns the length.
	 */
	 long getLength();

	/**
	 * 
	 * Measures the interval between two values.
	 * 	
	 * @param start
	 * Start value of measurement.
	 * @param end
	 * End value of measurement.
	 */
	 double measure(FontValue2 start, FontValue2 end);

	/**
	 * 
	 * Measures a single value.
	 * 	
	 * @param x
	 * Measurement value.
	 */
	 double measureSingle(FontValue2 x);

	/**
	 * 
	 * Scales a value.
	 * 	
	 * @param alpha
	 * Alpha value.
	 */
	 double scale(double alpha);

}
