/*
 * Binarizes each image at the single level given to the constructor, through
 * Thresholding.binarizeAtLevel; the field's -1 initializer is always overwritten by that
 * constructor.
 */
package com.belvovio.parser.internal.engine.api.base.internal.binarization;

import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;

class FixedLevelConverter implements Converter {
	protected byte shift = (byte) -1;

	@Override
	public ByteBitmap2 convert(ByteBitmap2 image) {
		return Thresholding.binarizeAtLevel(image, shift);
	}

	public FixedLevelConverter(byte shift) {
		super();
		this.shift = shift;
	}
}
