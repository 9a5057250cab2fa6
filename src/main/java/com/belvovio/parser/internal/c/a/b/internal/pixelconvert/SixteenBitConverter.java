/*
 * Reads 16-bit pixels and maps each one through ColorConverter.fromArgb1555. The mapping applies
 * only on the converted path, since the inherited direct copy never calls mapPixel.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.graphics.render.ColorConverter;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.text.sst.Bitmap2;

public class SixteenBitConverter extends AbstractSixteenBitReader {
	public SixteenBitConverter(Bitmap2 bitmapSource, LockRegion region, Context source) {
		super(bitmapSource, region, source);
	}

	@Override
	protected int mapPixel(int read) {
		return ColorConverter.fromArgb1555(read);
	}
}
