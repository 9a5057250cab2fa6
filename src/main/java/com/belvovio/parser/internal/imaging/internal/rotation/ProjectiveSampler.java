/*
 * Maps a source pixel array through a 2D matrix into its own target buffer, whose size the
 * constructor derives by sending the source width and height through mapSourcePoint. process walks
 * the target row by row, maps each pixel's offset from the target centre back to source
 * coordinates using the normalized matrix and translation, and writes a horizontally interpolated,
 * copied or transparent value. The buffer is allocated once and overwritten by each process call,
 * which ignores its region and point arguments.
 */
package com.belvovio.parser.internal.imaging.internal.rotation;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.core.modules.psd.internal.graphics.PixelProcessor;
import com.belvovio.parser.internal.core.modules.psd.internal.graphics.Rectangle;
import com.belvovio.parser.internal.core.modules.psd.internal.graphics.PointF;
import com.belvovio.parser.internal.core.modules.psd.internal.graphics.Point;
import com.belvovio.parser.internal.core.modules.psd.internal.graphics.Size;
import com.belvovio.parser.internal.core.modules.psd.internal.imaging.internal.runtime.Operators;

public final class ProjectiveSampler implements PixelProcessor {
	private final AffineMatrix transform = new AffineMatrix();
	private final int sourceWidth;
	private final int sourceHeight;

	public ProjectiveSampler(double[] matrix, int sourceWidth, int sourceHeight) {
		// The matrix must be set first, because mapSourcePoint below reads it to size the bounds
		// and pixel buffer.
		this.transform.setMatrix(matrix);
		this.sourceWidth = sourceWidth;
		this.sourceHeight = sourceHeight;
		this.bounds = new Rectangle(new Point(), this.mapSourcePoint(this.sourceWidth, this.sourceHeight));
		this.setPixels(new int[this.getBounds().getWidth()*this.getBounds().getHeight()]);
	}

	/**
	 * Interpolates each channel linearly: fraction 0 gives color1, 1 gives color2, and red 0 and
	 * 200 at fraction 0.25 give 50.
	 */
	private static int blendArgb(int color1, int color2, double fraction) {
		byte r = Operators.toByte(MathUtils.clamp((((color1 >> 16) & 0xFF) * (1.0 - fraction)) + (((color2 >> 16) & 0xFF) * fraction)));
		byte g = Operators.toByte(MathUtils.clamp((((color1 >> 8) & 0xFF) * (1.0 - fraction)) + (((color2 >> 8) & 0xFF) * fraction)));
		byte b = Operators.toByte(MathUtils.clamp(((color1 & 0xFF) * (1.0 - fraction)) + ((color2 & 0xFF) * fraction)));
		byte a = Operators.toByte(MathUtils.clamp((((color1 >> 24) & 0xFF) * (1.0 - fraction)) + (((color2 >> 24) & 0xFF) * fraction)));
		return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
	}

	private int[] pixels;

	public final int[] getPixels() {
		return this.pixels;
	}

	public final void setPixels(int[] value) {
		this.pixels = value;
	}

	private final Rectangle bounds;

	public final Rectangle getBounds() {
		return bounds.Clone();
	}

	@Override
	public final void process(Rectangle processingRegion, int[] pixels, Point sourceTopLeft, Point sourceBottomRight) {
		int[] targetPixels = this.getPixels();
		int targetHeight = this.getBounds().getHeight();
		int targetWidth = this.getBounds().getWidth();
		int currentSourceWidth = this.sourceWidth;
		int currentSourceHeight = this.sourceHeight;
		int counter = 0;
		double halfTrgWidth = targetWidth / 2.0;
		double halfTrgHeight = targetHeight / 2.0;
		double halfSrcWidth = this.sourceWidth / 2.0;
		double halfSrcHeight = this.sourceHeight / 2.0;
		if (targetPixels != null) {
			double[] norm = this.transform.getNormalized();
			PointF translation = this.transform.getTranslation();
			double coef = translation.getX() / translation.getY();
			PointF cCoef = new PointF((float)coef, 1);
			for (int yTrg = 0; yTrg < targetHeight; yTrg++) {
				double scaledY = (yTrg - halfTrgHeight) * MathUtils.magnitude(translation.getY());
				for (int xTrg = 0; xTrg < targetWidth; xTrg++) {
					// The X offset is divided by the square of the translation X/Y ratio held in
					// cCoef before scaling.
					double scaledX = (xTrg - halfTrgWidth) / (cCoef.getX() * cCoef.getX()) * MathUtils.magnitude(translation.getX());
					double xSrcD = (norm[0] * scaledX - norm[2] * scaledY) * MathUtils.magnitude(translation.getX()) + halfSrcWidth;
					double ySrcD = (-norm[1] * scaledX + norm[3] * scaledY) * MathUtils.magnitude(translation.getY()) + halfSrcHeight;
					double xFraction = xSrcD - Operators.toInt(xSrcD);
					int xSrcFloor = Operators.toInt(xSrcD);
					int ySrcFloor = Operators.toInt(ySrcD);
					// Requiring x below sourceWidth - 1 keeps xSrcFloor + 1 inside the row; only
					// horizontal neighbours are blended, and counter advances once per target
					// pixel in every branch so writes stay row-major.
					if (xSrcD >= 0 && xSrcD < sourceWidth - 1 && ySrcD >= 0 && ySrcD < sourceHeight - 1) {
						int pixelLeft = pixels[ySrcFloor * this.sourceWidth + xSrcFloor];
						int pixelRight = pixels[ySrcFloor * this.sourceWidth + xSrcFloor + 1];
						targetPixels[counter++] = ProjectiveSampler.blendArgb(pixelLeft, pixelRight, xFraction);
					} else if (xSrcD >= 0 && xSrcD < currentSourceWidth && ySrcD >= 0 &&
						ySrcD < currentSourceHeight) {
						// The last source column or row falls outside the blend case, so the pixel
						// there is copied unblended.
						targetPixels[counter++] = pixels[Operators.toInt(ySrcD) * this.sourceWidth + Operators.toInt(xSrcD)];
					} else {
						// Sets the pixel to transparent if the
						// corresponding coordinate falls outside the source
						// bounds
						targetPixels[counter++] = 0;
					}
				}
			}
		}
	}

	/**
	 * Uses the raw matrix from getMatrix, while process uses getNormalized; the result is a size,
	 * not a position.
	 */
	private Size mapSourcePoint(int x, int y) {
		double[] norm = this.transform.getMatrix();
		double det = this.transform.getDeterminant();
		// Each term is divided by the determinant, then summed and converted to an int size.
		int mappedX = Operators.toInt(MathUtils.normalize(x * norm[0] / det) + MathUtils.normalize(y * norm[2] / det));
		int mappedY = Operators.toInt(MathUtils.normalize(x * norm[1] / det) + MathUtils.normalize(y * norm[3] / det));
		return new Size(mappedX, mappedY);
	}
}
