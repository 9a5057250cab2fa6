/*
 * Fills each raster request with a repeating 8x8 tile in up to three colors, all fixed at
 * construction from a RowScanner's primary and secondary paints. getRaster classifies every pixel
 * through the subclass's isPatternPixel and, when edges are enabled, isNearPattern, which in turn
 * consults isEdgePixel.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry3;

import com.belvovio.parser.internal.text.sst.DrawingColor;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Base class for pattern (hatch) paint contexts.
 */
abstract class AbstractPatternPaintContext implements PaintContext
{

		// Color components for pattern (foreground) in RGBA order.
		private int patternR, patternG, patternB, patternA;
		// Color components for gaps (background) in RGBA order.
		private int gapR, gapG, gapB, gapA;
		// Color components for edge smoothing in RGBA order.
		private int edgeR, edgeG, edgeB, edgeA;
		private boolean edgeEnabled;

		// Common pattern dimension.
		protected static final int OPAQUE_ALPHA = 8;

		protected AbstractPatternPaintContext(RowScanner form, boolean edgeEnabled)
		{
			this.edgeEnabled = edgeEnabled;

			DrawingColor fg = form.getPrimaryPaint();
			DrawingColor bg = form.getSecondaryPaint();

			// With edges on, pattern pixels take 92% foreground, e.g. fg 200 and bg 100 give 184+8
			// = 192; with edges off the weight of 1.0 yields the foreground exactly.
			float edgeBlend = edgeEnabled ? 0.92f : 1.0f;
			patternR = blendChannel(fg.getR(), bg.getR(), edgeBlend);
			patternG = blendChannel(fg.getG(), bg.getG(), edgeBlend);
			patternB = blendChannel(fg.getB(), bg.getB(), edgeBlend);
			patternA = blendChannel(fg.getA(), bg.getA(), edgeBlend);

			// Fill the "gaps" with the background color.
			gapR = bg.getR() & 0xFF;
			gapG = bg.getG() & 0xFF;
			gapB = bg.getB() & 0xFF;
			gapA = bg.getA() & 0xFF;

			// Edge color is 25% foreground, e.g. 50+75 = 125; with edges off it equals the
			// background, but getRaster never uses it then.
			float edgeBlend2 = edgeEnabled ? 0.25f : 0.0f;
			edgeR = blendChannel(fg.getR(), bg.getR(), edgeBlend2);
			edgeG = blendChannel(fg.getG(), bg.getG(), edgeBlend2);
			edgeB = blendChannel(fg.getB(), bg.getB(), edgeBlend2);
			edgeA = blendChannel(fg.getA(), bg.getA(), edgeBlend2);
		}

		@Override 
		public void dispose()
		{
		}

		@Override 
		public ColorModel getColorModel()
		{
			return ColorModel.getRGBdefault();
		}

		@Override 
		public Raster getRaster(int x, int y, int w, int h)
		{
			ColorModel colorModel = getColorModel();
			WritableRaster raster = colorModel.createCompatibleWritableRaster(w, h);

			int[] pixels = new int[w * h * 4];
			for (int dy = 0; dy < h; dy++)
			{
				for (int dx = 0; dx < w; dx++)
				{
					int pixelIndex = (dy * w + dx) * 4;
					// Java's % keeps the dividend's sign, so px and py lie in 0..7 only for
					// non-negative coordinates.
					int px = (x + dx) % OPAQUE_ALPHA;
					int py = (y + dy) % OPAQUE_ALPHA;

					// Pattern takes priority over edge, and edge over gap.
					if (isPatternPixel(px, py))
					{

						pixels[pixelIndex + 0] = patternR;
						pixels[pixelIndex + 1] = patternG;
						pixels[pixelIndex + 2] = patternB;
						pixels[pixelIndex + 3] = patternA;
					}
					else if (edgeEnabled && isNearPattern(px, py))
					{

						pixels[pixelIndex + 0] = edgeR;
						pixels[pixelIndex + 1] = edgeG;
						pixels[pixelIndex + 2] = edgeB;
						pixels[pixelIndex + 3] = edgeA;
					}
					else
					{

						pixels[pixelIndex + 0] = gapR;
						pixels[pixelIndex + 1] = gapG;
						pixels[pixelIndex + 2] = gapB;
						pixels[pixelIndex + 3] = gapA;
					}
				}
			}

			// The default RGB raster's bands are red, green, blue and alpha, which matches the
			// sample order written above.
			raster.setPixels(0, 0, w, h, pixels);
			return raster;
		}

		protected abstract boolean isPatternPixel(int x, int y);

		/**
		 * Direct neighbors are passed without wrapping, so they may be -1 or 8.
		 */
		protected boolean isNearPattern(int x, int y)
		{
			return isPatternPixel(x + 1, y) || isPatternPixel(x - 1, y) ||

				isPatternPixel(x, y + 1) || isPatternPixel(x, y - 1) ||

				isEdgePixel(x, y);
		}

		protected abstract boolean isEdgePixel(int x, int y);

		/**
		 * Alpha is clamped to 0..1 and the inputs are masked to one byte; the blend is truncated
		 * by the int cast before toShort clamps it to 0..255.
		 */
		protected int blendChannel(int fg, int bg, double alpha)
		{
			if (alpha < 0)
			{
				alpha = 0;
			}
			if (alpha > 1)
			{
				alpha = 1;
			}

			int foreground = fg & 0xFF;
			int background = bg & 0xFF;
			return toShort(
				(int)(foreground * alpha + background * (1.0 - alpha))
			);
		}

		protected int toShort(int value)
		{
			return Math.min(255, Math.max(0, value));
		}
}
