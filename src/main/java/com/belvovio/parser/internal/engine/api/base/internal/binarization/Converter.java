/*
 * Contract for turning one ByteBitmap2 into another, used by the binarization converters.
 */
package com.belvovio.parser.internal.engine.api.base.internal.binarization;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;

public interface Converter {
	ByteBitmap2 convert(ByteBitmap2 img);
}
