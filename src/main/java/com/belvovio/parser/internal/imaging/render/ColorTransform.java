/*
 * Recolors the pixels of the pen bitmap that lie in a path taken from the object table. The path
 * is set on the graphics as an indexed point set. The whole pen bitmap is then locked, and each
 * 4-byte pixel is visited row by row. Each pixel that graphics.getPoint() reports visible at its
 * column and row is run through TernaryRasterOps.transform and written back opaque. Pixels outside
 * the path keep their bytes. The bitmap is unlocked after the last row.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.AlphaColor;
import com.belvovio.parser.internal.ported.imaging.lib.internal.drawing.Brush;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.ported.imaging.lib.internal.drawing.Rectangle;
import com.belvovio.parser.internal.ported.imaging.lib.internal.interop.ArrayCopier;
import com.belvovio.parser.internal.c.a.s.internal.metafile.TernaryRasterOps;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.SingleIntRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.ported.imaging.lib.ms.System.DataBuffer;
import com.belvovio.parser.internal.ported.imaging.lib.ms.System.MathHelper;

public class ColorTransform extends RasterOperation {
	@Override
	public void apply(StructureBase recn, GraphicsContext graphics, WmfRenderState renderState) {

		SingleIntRecord rec = (SingleIntRecord) recn;

		// Only the low 16 bits of the index are compared, so with a table of 5 entries 0x10002
		// passes as 2 while 0x0005 is skipped.
		if ((rec.getIndex() & 0x0000FFFF) >= renderState.getObjectTable().length)
			return;

		Brush br = renderState.getPathAt(rec.getIndex());

		if (br != null) {

			// Pixels that the visibility test below rejects are left untouched.
			graphics.setPointIndexed(br, 1);
			Rectangle enclosing = new Rectangle(0, 0, renderState.getPen().getWidth(),
					renderState.getPen().getHeight());
			LockedBitmap locked = renderState.getPen().lockRegion(enclosing.copy(), 3, 2498570);
			DataBuffer data = locked.getPixels();
			int offsetInStride = 0;
			int strideIndex = 0;
			while (strideIndex < locked.getHeight()) {
				// The row length in bytes is the absolute value of getPixelFormat(), so a value of
				// 400 gives 100 pixels per row.
				int stride = MathHelper.abs(locked.getPixelFormat());
				byte[] strideData = new byte[stride];
				// One row is copied out, edited in place, and copied back before the buffer moves
				// on.
				ArrayCopier.copy(data, strideData, 0, stride);
				int acummulateMod = 0;
				int i = 0;
				// Pixels are stored as 4-byte groups; i counts the pixel column
				for (i = 0; acummulateMod < stride; acummulateMod += 4, i++) {

					// i is the pixel column and offsetInStride the row, counted from the top of
					// the locked region.
					if (graphics.getPoint().isVisible(i, offsetInStride) == true) {
						int r = strideData[acummulateMod + 3] & 0xff;
						int g = strideData[acummulateMod + 2] & 0xff;
						int b = strideData[acummulateMod + 1] & 0xff;
						int a = strideData[acummulateMod] & 0xff;
						Color2 sourceColor = Color2.fromArgb(r, g, b, a).copy();
						Color2 newColor = TernaryRasterOps.transform(new AlphaColor(sourceColor.copy())).getColor().copy();
						r = newColor.getB();
						g = newColor.getG();
						b = newColor.getR();

						strideData[acummulateMod] = (byte) r;
						strideData[acummulateMod + 1] = (byte) g;
						strideData[acummulateMod + 2] = (byte) b;
						// Byte 3 is forced to 0xFF, so every recolored pixel comes out fully
						// opaque.
						strideData[acummulateMod + 3] = (byte) -1;
					}
				}
				ArrayCopier.copy(strideData, 0, data, stride);
				// The buffer is moved forward by exactly one row's bytes, keeping the next copy
				// aligned with the next row.
				data = new DataBuffer(data.getOffset() + stride);
				strideIndex++;
				offsetInStride++;

			}
			renderState.getPen().unlockRegion(locked);

		}
	}
}
