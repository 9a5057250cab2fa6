/*
 * Base class for records drawn under a binary raster-operation code, which is read through
 * getTextCharExtra. handle wraps each record in a saved graphics state and a new layer, then
 * chooses a path by code. Code 11 draws nothing. Code 13, or a state with neither a palette nor a
 * current object, draws straight onto graphics. Every other code draws into the fill-brush bitmap
 * through applyViaCopy and sets the flatten flag. execute must run later, merging that bitmap into
 * the pen bitmap pixel by pixel through computeRop and then clearing the fill brush.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.ported.imaging.lib.exceptions.NotSupportedException;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.ported.imaging.lib.internal.drawing.Bitmap;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.ported.imaging.lib.internal.drawing.Rectangle;
import com.belvovio.parser.internal.ported.imaging.lib.internal.graphics.GraphicsState;
import com.belvovio.parser.internal.ported.imaging.lib.internal.interop.ArrayCopier;
import com.belvovio.parser.internal.c.a.s.internal.metafile.CodeHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.ported.imaging.lib.ms.System.DataBuffer;

public abstract class RasterOperation extends CodeHandler {
	@Override
	public void handle(StructureBase recn, GraphicsContext graphics, WmfRenderState renderState) {
		// The saved state is restored in finally, so the layer and transform changes never reach
		// later records, even when apply throws.
		GraphicsState gs = graphics.getTransformStack();
		try {
			graphics.beginLayer();
			graphics.setTransformObject(renderState.getTransform().getValue());
			graphics.setPathIndexed(renderState.composeMatrix(), 0);
			// Code 11 makes computeRop return the target unchanged, so the record is skipped
			// without drawing.
			if (renderState.getTextCharExtra() != 11) {
				if (renderState.getTextCharExtra() != 13 && (renderState.getPalette() != null
						|| renderState.getCurrentObject() != null)) {
					if (renderState.getPen() == null)
						throw new NotSupportedException("Unable to apply ROP2. RasterImage is null");
					// The pen bitmap is needed later by execute as the merge target, so a null pen
					// is rejected before any drawing.
					this.applyViaCopy(recn, graphics, renderState);

				} else
					apply(recn, graphics, renderState);
			}
		} finally {

			graphics.setTransformStack(gs);

		}
	}

	public abstract void apply(StructureBase recn, GraphicsContext graphics, WmfRenderState renderState);

	/**
	 * Call this only after applyViaCopy has filled the fill brush. Whether or not the merge
	 * succeeds, the brush is disposed and cleared and flatten is reset, so the next record starts
	 * fresh.
	 */
	public static void execute(WmfRenderState renderState) {
		try {
			drawRop(renderState.getFillBrush(), renderState.getTextCharExtra(), renderState);
		} finally {
			renderState.getFillBrush().dispose();
			renderState.setFillBrush((Bitmap) null);
			renderState.setFlatten(false);
		}
	}

	private static void drawRop(Bitmap drawBrush, int rop, WmfRenderState renderState) {
		int width = renderState.getPen().getWidth();

		int height = renderState.getPen().getHeight();

		Rectangle region = new Rectangle(0, 0, width, height);

		LockedBitmap bitmapLocked = drawBrush.lockRegion(region, 1, 2498570);
		LockedBitmap targetLockedBitmap = renderState.getPen().lockRegion(region, 3, 2498570);

		DataBuffer dataBrush = bitmapLocked.getPixels();
		DataBuffer dataTarget = targetLockedBitmap.getPixels();
		// Both bitmaps are indexed as width * height packed ints, one per pixel and with no row
		// padding.
		int[] stride1 = new int[width * height];
		int[] stride2 = new int[width * height];
		ArrayCopier.copy(dataBrush, stride1, 0, stride1.length);
		ArrayCopier.copy(dataTarget, stride2, 0, stride2.length);
		// The owner's background color replaces empty target pixels inside computeRop.
		int backgroundColor = renderState.getOwner().getBackgroundColor().toArgb();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int index = y * width + x;
				stride2[index] = computeRop(stride1[index], stride2[index], rop, backgroundColor);
			}
		}
		// Only the pen bitmap gets the merged pixels back. The brush bitmap is unlocked unchanged.
		ArrayCopier.copy(stride2, 0, dataTarget, stride2.length);
		drawBrush.unlockRegion(bitmapLocked);
		renderState.getPen().unlockRegion(targetLockedBitmap);
	}

	private void applyViaCopy(StructureBase recn, GraphicsContext graphics, WmfRenderState renderState) {
		GraphicsState gs = graphics.getTransformStack();

		try {

			// The record is drawn into a scratch context over the fill-brush bitmap rather than
			// onto graphics, so execute can combine it with the pen bitmap later.
			GraphicsContext temp = GraphicsContext.fromImage(renderState.getFillBrush());
			try {
				temp.setTransformObject(renderState.getTransform().getValue());
				temp.setTransformObject(graphics.getTransform13());
				apply(recn, temp, renderState);
				// flatten is set only after apply returns normally, which marks the fill brush as
				// ready for execute.
				renderState.setFlatten(true);
			} finally {
				if (temp != null)
					temp.dispose();
			}
		} finally {

			graphics.setTransformStack(gs);
		}
	}

	// Combines the color channels by the binary raster operation; the target's alpha is kept
	public static int computeRop(int source, int target, int rop, int excludeColor) {

		// A source of 0 leaves the target unchanged for every code.
		if (source == 0)
			return target;
		// An all-zero target is first replaced by the background color. For example, under code 7
		// a target of 0 is XORed against the background.
		if (target == 0 && excludeColor != 0)
			target = excludeColor;

		// Codes outside 1 to 16 fall through the switch and return the source unchanged.
		long result = (source & 0XFFFFFFFFL);

		// For example, code 7 with source 0xFF0000FF and target 0x80FF00FF keeps the target's
		// alpha 0x80 and XORs 0xFF00FF with 0x0000FF. The result is 0x80FF0000.
		switch (rop) {
		case 0x001:

			result = 0xFF000000;
			break;
		case 0x002:

			result = (target & 0xFF000000 | ~(target | source) & 0x00FFFFFF) & 0XFFFFFFFFL;
			break;
		case 0x003:
			result = (target & 0xFF000000 | target & ~source & 0x00FFFFFF) & 0XFFFFFFFFL;
			break;
		case 0x004:
			result = (target & 0xFF000000 | ~source & 0x00FFFFFF) & 0XFFFFFFFFL;
			break;
		case 0x005:
			result = (target & 0xFF000000 | ~target & source & 0x00FFFFFF) & 0XFFFFFFFFL;
			break;
		case 0x006:
			result = (target & 0xFF000000 | ~target & 0x00FFFFFF) & 0XFFFFFFFFL;
			break;
		case 0x007:
			result = (target & 0xFF000000 | (target ^ source) & 0x00FFFFFF) & 0XFFFFFFFFL;
			break;
		case 0x008:
			result = (target & 0xFF000000 | ~(target & source) & 0x00FFFFFF) & 0XFFFFFFFFL;
			break;
		case 0x009:
			result = (target & 0xFF000000 | target & source & 0x00FFFFFF) & 0XFFFFFFFFL;
			break;
		case 0x00A:

			result = (target & 0xFF000000 | ~(target ^ source) & 0x00FFFFFF) & 0XFFFFFFFFL;
			break;
		case 0x00B:
			result = target & 0XFFFFFFFFL;
			break;
		case 0x00C:
			result = (target & 0xFF000000 | (target | ~source) & 0x00FFFFFF) & 0XFFFFFFFFL;
			break;
		case 0x00D:
			result = source & 0XFFFFFFFFL;
			break;
		case 0x00E:

			result = (target & 0xFF000000 | (~target | source) & 0x00FFFFFF) & 0XFFFFFFFFL;
			break;
		case 0x00F:

			result = (target & 0xFF000000 | (target | source) & 0x00FFFFFF) & 0XFFFFFFFFL;
			break;
		case 0x010:
			result = 0XFFFFFFFFL;
			break;
		}
		// The cast keeps the low 32 bits, so white 0xFFFFFFFF becomes -1 as an int.
		return (int) (result);
	}

}
