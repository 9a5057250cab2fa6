/*
 * Defines integer quantization codes and registers them with EnumBase under the display names None
 * and Popularity.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Represents the quantization method.
 * 
 */
public final class QuantizationMethod extends EnumBase {
	/**
	 * No quantization.
	 */
	public static final int NONE = 0;

	/**
	 * Popularity quantization.
	 */
	public static final int POPULARITY = 1;

	private QuantizationMethod() {
	}

	/**
	 * Enumeration descriptor
	 */
	static {
		EnumBase.register(new EnumEntry(QuantizationMethod.class, Integer.class) {
			{
				addValue("None", NONE);
				addValue("Popularity", POPULARITY);
			}
		});
	}
}
