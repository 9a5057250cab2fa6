/*
 * Forwards both constructor forms to Dimensions unchanged and adds no fields or behaviour of its
 * own.
 */
package com.belvovio.parser.internal.records2;

public class ExtendedDimensions extends Dimensions {
	
	public ExtendedDimensions(int expectedHeight, int expectedWidth) {
		super(expectedHeight, expectedWidth);
	}

	public ExtendedDimensions(int expectedHeight, String dimensionsName) {
		super(expectedHeight, dimensionsName);
	}
}
