/*
 * Holds the settings for one encode: a base encode type, a 2D component type, PDF417 extended
 * options as the primary set and linear options as the secondary set. Each field starts null and
 * changes only through its setter; nothing here validates values or checks that they fit together.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.TwoDComponentType;
import com.belvovio.parser.internal.barcode.options.LinearOptions;
import com.belvovio.parser.internal.barcode.options.Pdf417ExtendedOptions;

/**
 * Represents options for encoding.
 */
public class EncodeOptions {
    private BaseEncodeType baseEncodeType;

	public BaseEncodeType getBaseEncodeType() {
		return baseEncodeType;
	}
	public void setBaseEncodeType(BaseEncodeType value) {
		baseEncodeType = value;
	}

    private TwoDComponentType twoDComponentType;

	public TwoDComponentType getTwoDComponentType() {
		return twoDComponentType;
	}
	public void setTwoDComponentType(TwoDComponentType value) {
		twoDComponentType = value;
	}

    /**
     * The primary set is typed to the PDF417 extended options, and the secondary set to the linear
     * options.
     */
    private Pdf417ExtendedOptions primaryOptions;

	public Pdf417ExtendedOptions getPrimaryOptions() {
		return primaryOptions;
	}
	public void setPrimaryOptions(Pdf417ExtendedOptions value) {
		primaryOptions = value;
	}

    private LinearOptions secondaryOptions;

	public LinearOptions getSecondaryOptions() {
		return secondaryOptions;
	}
	public void setSecondaryOptions(LinearOptions value) {
		secondaryOptions = value;
	}
}
