/*
 * Binarizes an image by handing it to Thresholding.binarizeNiblack; the converter keeps no state
 * and takes no parameters.
 */
package com.belvovio.parser.internal.engine.api.base.internal.binarization;

import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;

public class NiblackConverter implements Converter {
	@Override
	public ByteBitmap2 convert(ByteBitmap2 image) {
		return Thresholding.binarizeNiblack(image);
	}
}
