/*
 * Draws an inner shadow for a filled path. The path, shifted by the shadow offset, is painted as a
 * red coverage mask on a padded off-screen bitmap. fillPixels then recolors that mask so the
 * shadow shows where the shifted shape is absent. The layer is blurred when the shift changed the
 * bounds, and it is drawn onto the page renderer through a texture brush clipped to the unshifted
 * path. The bitmaps, graphics contexts and texture brush are released in finally blocks.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/**
 * 
 * Implements rendering of inner shadow.
 *
 */
class InnerShadowRenderer {
	
	private final float direction;
	private final double distance;
	private final double blurRadius;
	private final Color shadowColor = new Color();
	/**
	 * blurRadius is divided by this value to give the blur strength used both for the padding and
	 * for the Gaussian blur. kernelSize is passed to the blur unchanged.
	 */
	private final float blurDivisor = 3.0f;
	private final int kernelSize = 4;

	public InnerShadowRenderer(IInnerShadow innerShadow) {
		if (innerShadow == null)
			throw new ArgumentNullException("innerShadow");

		blurRadius = innerShadow.getBlurRadius();
		((ColorFormat) innerShadow.getShadowColor()).getColorData().copyTo(shadowColor);
		direction = innerShadow.getDirection();
		distance = innerShadow.getDistance();
	}

	public InnerShadowRenderer(IInnerShadowEffectiveData innerShadowEffectiveData) {
		if (innerShadowEffectiveData == null)
			throw new ArgumentNullException("innerShadowEffectiveData");

		blurRadius = innerShadowEffectiveData.getBlurRadius();
		((InnerShadowData) innerShadowEffectiveData).getColorData().copyTo(shadowColor);
		direction = innerShadowEffectiveData.getDirection();
		distance = innerShadowEffectiveData.getDistance();
	}

	public final void render(PageRenderer renderer, GraphicsPath graphicsPath, FillOptions fill, LineFormatSettings lineFormat, IShapeFrame shapeFrame) {
		if (graphicsPath == null)
			throw new ArgumentNullException("graphicsPath is null");

		if (fill == null || fill.getFillType() == 0)
			return;

		GraphicsPath bounds = (GraphicsPath) graphicsPath.deepClone();

		// we should take rectangle relative shape bounds.
		RectangleF translatedBounds = bounds.getBounds().copy();

		// we should apply blur filter on color layer after we draw initial shape on it.
		// So we need to expand target rectangle by some value to avoid clipping on bounds.
		float blurRadiusBase = (float) blurRadius / blurDivisor;
		// Splits the blur base between the axes in proportion to width and height, rounds it and
		// adds 2. For 300x100 bounds and blurRadius 30 the base is 10, so horizontal padding is
		// round(7.5 + 0.5) + 2 = 10 and vertical padding is round(2.5 + 0.5) + 2 = 5, giving a
		// 320x110 layer.
		int padding = ObjectCasts.toInt32(Double.valueOf(MathHelper.round((double) (translatedBounds.getWidth()
				/ (translatedBounds.getHeight() + translatedBounds.getWidth()) * blurRadiusBase + 0.5f))), 14) + 2;
		int verticalPadding = ObjectCasts.toInt32(Double.valueOf(MathHelper.round((double) (translatedBounds.getHeight()
				/ (translatedBounds.getHeight() + translatedBounds.getWidth()) * blurRadiusBase + 0.5f))), 14) + 2;

		GraphicsPath transformedBounds = (GraphicsPath) graphicsPath.deepClone();
		transformedBounds.transform(createShadowMatrix(translatedBounds.copy()));

		// Captured before the translation below, so it stays in the same coordinates as
		// translatedBounds for the comparison that decides whether to blur.
		RectangleF transformedRectangle = transformedBounds.getBounds().copy();
		// Moves both paths so the shape's top-left corner lands at (padding, verticalPadding) in
		// the layer. drawBitmapAt later subtracts the same padding to put the layer back in place.
		Matrix translationMatrix = new Matrix(1.0f, 0.0f, 0.0f, 1.0f, -translatedBounds.getX() + padding, -translatedBounds.getY() + verticalPadding);
		transformedBounds.transform(translationMatrix);
		bounds.transform(translationMatrix);

		// we should count padding on each side, so multiply by 2.
		int width = ObjectCasts.toInt32(Float.valueOf(translatedBounds.getWidth() + 2 * padding), 13);
		int height = ObjectCasts.toInt32(Float.valueOf(translatedBounds.getHeight() + 2 * verticalPadding), 13);

		// draw on layer color what should be shadow color
		// 2498570 is the 32 bpp ARGB pixel format
		Bitmap colorLayerBitmap = new Bitmap(width, height, 2498570);
		try {
			if (renderer.getBitmap() != null) {
				colorLayerBitmap.setResolution(renderer.getBitmap().getHorizontalResolution(), renderer.getBitmap().getVerticalResolution());
			}

			GraphicsContext graphics = TextLayoutHelper.copyTextStyle(colorLayerBitmap, renderer);
			try {
				graphics.drawBrush(Color.Empty.copy());
				if (fill.getFillType() != 0) {
					// Only the red channel marks coverage for fillPixels. The mask's alpha follows
					// the fill's foreground alpha.
					graphics.drawPath(new SolidBrush(Color.fromArgb(fill.getForeColor().getAlpha() & 255, 255, 0, 0).copy()), transformedBounds);
				}
			} finally {
				if (graphics != null) {
					graphics.dispose();
				}
			}

			Color fillColor = shadowColor.copy();
			if (fill.getFillType() == 1) {
				if ((fill.getForeColor().getAlpha() & 255) != 255) {
					// filledColor aliases fillColor, so copying overlayColor into it changes the
					// color passed to fillPixels. For example, a shadow alpha of 200 with a
					// foreground alpha of 128 becomes about 200 * 128 / 255, roughly 100.
					Color filledColor = fillColor;
					Color overlayColor = Color.withAlpha(ObjectCasts.toInt32(Float.valueOf(((float) (fillColor.getAlpha() & 255)) * ((float) (fill.getForeColor().getAlpha() & 255) / 255f)), 13), fillColor.copy());
					overlayColor.copyTo(filledColor);
				}
			}

			fillPixels(colorLayerBitmap, fillColor.copy());

			if (translatedBounds.differsFrom(transformedRectangle.copy())) {
				// The blur runs only when differsFrom reports that the shifted bounds no longer
				// match the original ones.
				GaussianBlur.blurBitmapChannel(colorLayerBitmap, blurRadiusBase, kernelSize, 3);
			}

			// copy the specific area of the shadowColor bitmap
			Bitmap offsetColorLayerBitmap = new Bitmap(width, height, colorLayerBitmap.getPixelFormat());
			try {
				GraphicsContext offsetGraphics = TextLayoutHelper.copyTextStyle(offsetColorLayerBitmap, renderer);
				try {
					offsetGraphics.drawBrush(Color.Empty.copy());

					TextureBrush textureBrush = new TextureBrush(colorLayerBitmap);
					try {
						// Filling the unshifted path with the layer as its texture keeps only the
						// part of the shadow that lies inside the original shape.
						offsetGraphics.drawPath(textureBrush, bounds);
					} finally {
						if (textureBrush != null) {
							textureBrush.dispose();
						}
					}

					renderer.drawBitmapAt(offsetColorLayerBitmap, translatedBounds.getX() - padding, translatedBounds.getY() - verticalPadding, colorLayerBitmap.getWidth(),
							colorLayerBitmap.getHeight());
				} finally {
					if (offsetGraphics != null) {
						offsetGraphics.dispose();
					}
				}
			} finally {
				if (offsetColorLayerBitmap != null) {
					offsetColorLayerBitmap.dispose();
				}
			}
		} finally {
			if (colorLayerBitmap != null) {
				colorLayerBitmap.dispose();
			}
		}
	}

	private Matrix createShadowMatrix(RectangleF shapeBounds) {
		// Rotates around the shape's center by direction, shifts by distance along x, then rotates
		// back. The result is an offset of length distance whose angle follows direction. Zero
		// direction with zero distance returns the identity matrix.
		float direction = this.direction;
		float distance = (float) this.distance;

		RectangleF bounds = shapeBounds.copy();
		float nx = bounds.getX() + bounds.getWidth() / 2;
		float ny = bounds.getY() + bounds.getHeight() / 2;

		Matrix matrix = new Matrix();
		if (direction == 0 && distance == 0)
			return matrix;

		Matrix transformEffect = new Matrix();
		transformEffect.rotateAround(direction, new PointF(nx, ny));
		transformEffect.translate(-distance, 0.0f);
		transformEffect.rotateAround(-direction, new PointF(nx, ny));
		matrix.multiply(transformEffect, 1);

		return matrix;
	}

	private void fillPixels(Bitmap bitmap, Color shadowColor) {
		// get pixel values as array.
		byte[] pixelValues = TextLayoutHelper.readPixelData(bitmap);

		byte shadowA = shadowColor.getAlpha();
		byte shadowR = shadowColor.getRed();
		byte shadowG = shadowColor.getGreen();
		byte shadowB = shadowColor.getBlue();
		// Equals alpha / 255, so a shadow alpha of 255 gives 1 and an alpha of 128 gives about
		// 0.5.
		float shadowHighlight = 1 - ((255 - (shadowColor.getAlpha() & 255)) / 255f);
		// Each pixel is read as four bytes: blue, green, red and alpha. The loop overwrites the
		// color bytes with the shadow color and derives the alpha from the mask.
		for (int i = 0; i < pixelValues.length;) {
			final int bo = i++;
			final int go = i++;
			final int ro = i++;
			final int ao = i++;
			// A red value of 0 means the pixel is outside the shifted shape, so it gets the full
			// shadow alpha. Full red turns an opaque mask pixel transparent and scales a
			// translucent one's remainder by shadowHighlight. Partial red, on edge pixels, is also
			// scaled by red / 255, or becomes 255 minus red for an opaque pixel.
			if ((pixelValues[ro] & 255) != 0) {
				if ((pixelValues[ro] & 255) == 255)
					pixelValues[ao] = ((pixelValues[ao] & 255) != 255)
							? ObjectCasts.toByte(Float.valueOf(((float) (255 - (pixelValues[ao] & 255))) * shadowHighlight), 13) : 0;
				else
					pixelValues[ao] = ((pixelValues[ao] & 255) != 255)
							? ObjectCasts.toByte(Float.valueOf(
									((float) (255 - (pixelValues[ao] & 255))) * shadowHighlight * ((float) (pixelValues[ro] & 255) / 255f)), 13)
							: (byte) (255 - (pixelValues[ro] & 255));
			} else
				pixelValues[ao] = shadowA;

			pixelValues[bo] = shadowB;
			pixelValues[go] = shadowG;
			pixelValues[ro] = shadowR;
		}

		TextLayoutHelper.writePixelData(bitmap, pixelValues);
	}
}
