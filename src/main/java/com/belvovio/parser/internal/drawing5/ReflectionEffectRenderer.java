/*
 * Draws a reflection of a shape path onto a PageRenderer, with every setting taken from the
 * IReflectionEffectiveData given at construction. renderReflection clones the path and, unless the
 * reflection rotates with the shape, undoes the renderer's rotation. computeReflectionMatrix then
 * mirrors and offsets the clone. drawReflectionLayer rasterizes fill and outline into a padded
 * off-screen bitmap, fades its alpha down the rows, optionally blurs it, and draws it at the
 * padded origin. getPathBounds repeats the two path transforms only to report where the reflection
 * lands.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.DataBuffer2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.DrawingHelper;
import com.belvovio.parser.internal.c.a.s.internal.converters.MatrixConverter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.internal.interop.ArrayCopier;
import com.belvovio.parser.internal.c.a.s.internal.transforms.TransformMatrix;

class ReflectionEffectRenderer {
	/**
	 * Supplies blur, distance, scale, opacity range and rotate-with-shape settings; the
	 * constructor rejects null.
	 */
	protected IReflectionEffectiveData reflectionEffectiveData;

	public ReflectionEffectRenderer(IReflectionEffectiveData reflectionEffectiveData) {
		if (reflectionEffectiveData == null)
			throw new ArgumentNullException("reflectionEffectiveData is null.");
		this.reflectionEffectiveData = reflectionEffectiveData;
	}

	public void renderReflection(PageRenderer renderer, GraphicsPath2 path, FillOptions fillOptions,
			LineFormatSettings lineFormat, IShapeFrame frame) {
		if (path == null)
			throw new ArgumentNullException("path is null.");
		// An empty path has nothing to reflect, so it returns before any cloning.
		if (path.getPointCount() == 0)
			return;
		// Drawing happens only with a fill of nonzero opacity or a visible outline.
		if ((fillOptions != null && fillOptions.getOpacity() != 0)
				|| (lineFormat != null && lineFormat.isVisible())) {
			// Works on a deep clone because transform changes the path it is called on, and the
			// caller's path must stay as it was.
			GraphicsPath2 shape = (GraphicsPath2) path.deepClone();
			try {

				Matrix2 rotation = getRotationCompensation(renderer);
				shape.transform(rotation);
				Matrix2 matrix = computeReflectionMatrix(shape, lineFormat);
				shape.transform(matrix);
				// The reflection matrix is combined with the rotation compensation so that brush
				// and pen transforms can be matched to the path that already carries both.
				matrix.multiply(rotation, 0);
				
				drawReflectionLayer(shape, shape.getBounds().getRectangle(), matrix, lineFormat, fillOptions, renderer);
			} finally {
				if (shape != null)
					shape.dispose();
			}
		}
	}

	public final RectangleF2 getPathBounds(GraphicsPath2 shapePath, PageRenderer renderer) {
		if (shapePath == null)
			throw new ArgumentNullException("shapePath is null");
		// Same rotation and reflection steps as renderReflection, but with a null line format and
		// no drawing.
		GraphicsPath2 mutablePath = ObjectCasts.castTo(shapePath.deepClone(),
				GraphicsPath2.class);
		mutablePath.transform(getRotationCompensation(renderer));
		mutablePath.transform(computeReflectionMatrix(mutablePath, null));
		return mutablePath.getBounds().getRectangle();
	}

	protected final void drawReflectionLayer(GraphicsPath2 path, RectangleF2 rect, Matrix2 matrix,
			LineFormatSettings lineFormat, FillOptions fillOptions, PageRenderer renderer) {
		float lineWidth = 0;
		if (lineFormat != null && lineFormat.isVisible())
			lineWidth = (float) lineFormat.getWidth();
		
		double _blurRadius = reflectionEffectiveData.getBlurRadius();
		
		
		// Moves the bitmap origin up and left by lineWidth + 2 + blur radius so the outline and
		// blur fit; rect at (100,50) with line width 2 and blur 6 gives origin (90,40).
		PointF2 bottomResizePoint = new PointF2(rect.getX() - (lineWidth + 2 + ObjectCasts.toInt32(Double.valueOf(_blurRadius), 14)),
				rect.getY() - (lineWidth + 2 + ObjectCasts.toInt32(Double.valueOf(_blurRadius), 14)));
		// Shifts the path so the padded origin becomes (0,0) inside the bitmap.
		Matrix2 translateregularPoint = new Matrix2(1, 0, 0, 1, -bottomResizePoint.getX(), -bottomResizePoint.getY());
		path.transform(translateregularPoint);
		
		
		// The bitmap is the reflected bounds plus that padding on both sides; width 200 and height
		// 80 with padding 10 gives 220 by 100.
		Bitmap2 region = new Bitmap2(
				ObjectCasts.toInt32(Double.valueOf(rect.getWidth() + 2
						* (lineWidth + 2 + _blurRadius)), 14),
				ObjectCasts.toInt32(Double.valueOf(
						rect.getHeight() + 2 * (lineWidth + 2 + _blurRadius)), 14));
		

		try {
			if (renderer.getBitmap() != null)
				region.fill(renderer.getBitmap().getWidth(), renderer.getBitmap().getHeight());

			GraphicsContext graphics = TextLayoutHelper2.copyTextStyle(region, renderer);
			try {
				
				// Brushes and pens get the reflection matrix and the translation in one matrix,
				// because the path already has both applied.
				Matrix2 m = new Matrix2();
				
				m.multiply(matrix, 1);
				m.multiply(translateregularPoint, 1);
				drawReflectedContent(graphics, path, fillOptions, lineFormat, m);
			} finally {
				if (graphics != null)
					graphics.dispose();
			}

			// The fade uses the reflected shape's height for the distance factor, while row
			// positions are measured against the padded bitmap height.
			applyReflectionAlphaSimple(region, rect.getHeight(), reflectionEffectiveData);

			// Blur runs only for radius above 4, using a third of the radius; radius 9 gives 3.
			float radius = 1.0f / 3;
			if (_blurRadius > 4)
				GaussianBlur.blurBitmap(region, _blurRadius * radius, 4);
			drawReflectionImage(renderer, region, bottomResizePoint.toPointF());
		} finally {
			if (region != null)
				region.dispose();
		}
	}

	/**
	 * Fills first, then strokes, so the outline lies over the fill; each brush or pen is disposed
	 * right after its draw.
	 */
	protected final void drawReflectedContent(GraphicsContext g, GraphicsPath2 path, FillOptions fillOptions,
			LineFormatSettings lineFormat, Matrix2 matrix) {
		Paint2 fillingBrush;
		if (fillOptions != null && fillOptions.getOpacity() != 0) {
			fillingBrush = StyleResolver2.createPaint(fillOptions);
			try {
				Matrix2 fillingTransformMatrix = TextLayoutHelper2.getTransform(fillingBrush);
				fillingTransformMatrix.multiply(matrix, 1);
				TextLayoutHelper2.setTransform(fillingBrush, fillingTransformMatrix);
				g.drawPathAt(fillingBrush, path);
			} finally {
				if (fillingBrush != null)
					fillingBrush.dispose();
			}
		}
		Pen2 pen = null;
		if (lineFormat != null && lineFormat.isVisible()) {
			pen = lineFormat.createLine();
			try {
				Matrix2 penTransformMatrix = pen.getTransform();
				penTransformMatrix.multiply(matrix, 1);
				pen.setTransform(penTransformMatrix);
				g.drawPath(pen, path);
			} finally {
				if (pen != null)
					pen.dispose();
			}
		}
	}

	static void applyReflectionAlpha(Bitmap2 reflectionBitmap, float shapeHeight,
			IReflectionEffectiveData reflectionEffectiveData, boolean isTextEffect, float textOpacity) {
		applyAlphaGradient(reflectionBitmap, shapeHeight, reflectionEffectiveData, isTextEffect, textOpacity);
	}

	static void applyReflectionAlphaSimple(Bitmap2 reflectionBitmap, float shapeHeight,
			IReflectionEffectiveData reflectionEffectiveData) {
		applyAlphaGradient(reflectionBitmap, shapeHeight, reflectionEffectiveData, false, 1.0f);
	}

	/**
	 * Scales each pixel's alpha by a per-row value interpolated from the start opacity (reduced by
	 * distance) to the end opacity, between the start and end positions given as percentages of
	 * bitmap height. Rows below the end position are cleared to alpha 0, and rows above the start
	 * keep their alpha.
	 */
	private static void applyAlphaGradient(Bitmap2 reflectionBitmap, float shapeHeight,
			IReflectionEffectiveData reflectionEffectiveData, boolean isTextEffect, float textOpacity) {
		// The factor grows with distance relative to shape height, so a farther reflection starts
		// fainter; zero distance leaves the start opacity whole.
		float reflectionFactor = 1.0f - computeReflectionFactor(shapeHeight, (float) reflectionEffectiveData.getDistance());
		float alphaStart = (reflectionEffectiveData.getStartReflectionOpacity() / 100f) * reflectionFactor;
		float alphaEnd = reflectionEffectiveData.getEndReflectionOpacity() / 100f;
		float gradientStart = reflectionEffectiveData.getStartPosAlpha() / 100f;
		float gradientEnd = reflectionEffectiveData.getEndPosAlpha() / 100f;

		// Lookup from an alpha byte to 0..1, so the pixel loop avoids a division.
		float[] alphaConversionTable = new float[256];
		for (int i = 0; i < alphaConversionTable.length; i++)
			alphaConversionTable[i] = i / 255f;

		int[] lineTransparency = new int[reflectionBitmap.getHeight()];
		float[] regularPoint = new float[reflectionBitmap.getHeight()];
		for (int y = 0; y < reflectionBitmap.getHeight(); y++) {
			float relativeY = (float) y / reflectionBitmap.getHeight();
			regularPoint[y] = relativeY;
			int transparency;
			// Linear interpolation across the gradient window; start 0.5, end 0 and window 0..1
			// give lineAlpha 0.25 at relativeY 0.5, about 64 after scaling. The result is then
			// clamped to 0..255.
			float lineAlpha = alphaStart + (alphaEnd - alphaStart) * (relativeY - gradientStart) / (gradientEnd - gradientStart);
			transparency = ObjectCasts.toInt32(Float.valueOf(lineAlpha * 255), 13);
			if (transparency > 255)
				transparency = 255;

			if (transparency < 0)
				transparency = 0;
			lineTransparency[y] = transparency;
		}

		LockedBitmap bitmapData = reflectionBitmap.lockRegion(
				new Rectangle2(0, 0, reflectionBitmap.getWidth(), reflectionBitmap.getHeight()),
				3, reflectionBitmap.getPixelFormat());

		DataBuffer2 buf = bitmapData.getPixels();

		int len = MathHelper.bytesPerPixel(bitmapData.getPixelFormat()) * reflectionBitmap.getWidth() * reflectionBitmap.getHeight();
		byte[] buffer = new byte[len];
		// Pixels are copied out to a byte array, edited there, and copied back before unlocking.
		ArrayCopier.copy(buf, buffer, 0, len);

		int stride = reflectionBitmap.getWidth();
		int height = reflectionBitmap.getHeight();
		for (int i = 0; i < stride; i++)
			for (int j = 0; j < height; j++) {
				// alpha byte of the 4-byte pixel
				int position = (((j * stride) + i) << 2) + 3;
				float pc = regularPoint[j];
				int alpha = buffer[position] & 0xFF;
				if (pc >= gradientStart && pc <= gradientEnd) {
					if (alpha > 0) {
						float alfa = alphaConversionTable[alpha];
						// Text effects use 255 * (row * alpha / 255)^(1 / textOpacity), capped at
						// 255; row 128, pixel alpha 255 and opacity 0.5 give about 64. Other
						// reflections use row times alpha/255, so row 200 and alpha 0.5 give 100.
						if(isTextEffect) {
							if(lineTransparency[j] == 0 || alfa == 0) {
								buffer[position] = 0;
							} else {
							int result = ObjectCasts.toInt32(Double.valueOf(255 * MathHelper.pow((lineTransparency[j] * alfa / 255.0f), 1.0f / textOpacity)), 14);
							buffer[position] = (byte)(result > 255 ? 255:result);
							}
						} 
						else {
							buffer[position] = ObjectCasts.toByte(Float.valueOf(lineTransparency[j] * alfa), 13);
						}
					}
				} else {
					// Past the gradient end, any visible pixel becomes fully transparent.
					if(pc > gradientEnd && alpha > 0) 
						buffer[position] = 0;
				}
			}

		ArrayCopier.copy(buffer, 0, buf, len);

		reflectionBitmap.unlockRegion(bitmapData);
	}

	/**
	 * Returns r*d / (r*d + 1), where r = 6.4 / shapeHeight and d = distance / 10; height 64 and
	 * distance 10 give 0.1 / 1.1, about 0.091.
	 */
	static float computeReflectionFactor(float shapeHeight, float distance) {
		float radius = 0.8f / (shapeHeight / 8);
		float ratio = distance / 10;
		return radius * ratio / (radius * ratio + 1);
	}

	/**
	 * Returns identity unless the reflection must not rotate with the shape and a renderer exists.
	 * In that case it returns the current transform combined with the rotation taken from the
	 * restored transform.
	 */
	protected final Matrix2 getRotationCompensation(PageRenderer renderer) {
		Matrix2 resmatrix = new Matrix2(1, 0, 0, 1, 0, 0);
		if (!reflectionEffectiveData.getRotateShadowWithShape() && renderer != null) {

			TransformMatrix savedGlobalTransform = renderer.getTransform();
			TransformMatrix restored = renderer.restoreTransform();
			// restoreTransform switches the renderer away from the current transform, so the saved
			// one is applied again for the drawing that follows.
			renderer.applyTransform(savedGlobalTransform, false);
			Matrix2 shapeRotateTransform = MatrixConverter.toMatrix(MatrixConverter.extractRotation(restored));
			resmatrix = MatrixConverter.toMatrix(savedGlobalTransform);
			
			resmatrix.multiply(shapeRotateTransform, 1);

		}
		return resmatrix;
	}

	protected final Matrix2 computeReflectionMatrix(GraphicsPath2 path, LineFormatSettings lineFormat) {
		
		RectangleF2 originalBounds = path.getBounds().getRectangle();
		GraphicsPath2 gp = (GraphicsPath2) path.deepClone();
		try {
			if (lineFormat != null && lineFormat.isVisible())
				DrawingHelper.fillShape(gp, lineFormat.createLine());
			else
				gp.flatten();
			gp.getBounds().setRectangle(originalBounds);
		} finally {
			if (gp != null)
				gp.dispose();
		}

		// Scales come as percentages; -100 becomes -1.
		float scaleHorizontal = (float) reflectionEffectiveData.getScaleHorizontal() / 100;
		float scaleVertical = (float) reflectionEffectiveData.getScaleVertical() / 100;

		// Twice the bottom edge, used as the vertical offset; y 10 and height 40 give 100.
		float scaleShift = 2 * (originalBounds.getY() + originalBounds.getHeight()); 
		float skewH = (float) 0.0;
		float skewV = (float) 0.0;

		// The horizontal scale only acts as 0 or 1 here and the vertical as its magnitude; their
		// signs are applied apart, as a flip about the bounds' top-left corner.
		float scaleHPrepared = MathHelper.sign(MathHelper.abs(scaleHorizontal));
		float scaleVPrepared = MathHelper.abs(scaleVertical);
		Matrix2 shearMatrix = new Matrix2(scaleHPrepared, skewV, skewH, scaleVPrepared, 0, scaleShift);
		

		Matrix2 localFlipMatrix = new Matrix2();
		localFlipMatrix.translate(originalBounds.getX(), originalBounds.getY());

		float preparedHorizontalFlipScale = MathHelper.sign(scaleHorizontal);
		float preparedVerticalFlipScale = MathHelper.sign(scaleVertical);
		localFlipMatrix.scale(preparedHorizontalFlipScale, preparedVerticalFlipScale);

		localFlipMatrix.translate(-originalBounds.getX(), -originalBounds.getY());

		// Moves the reflection down by the configured distance.
		Matrix2 reflectionOffsetMatrix = new Matrix2(1, 0, 0, 1, 0,
				(float) reflectionEffectiveData.getDistance());

		Matrix2 resultMatrix = new Matrix2();
		resultMatrix = new Matrix2(1, 0, 0, 1, 0, 0);
		resultMatrix.multiply(shearMatrix, 1);
		resultMatrix.multiply(reflectionOffsetMatrix, 1);
		resultMatrix.multiply(localFlipMatrix, 1);
		return resultMatrix;
	}

	/**
	 * Floors the location to whole pixels. When the reflection does not rotate with the shape, it
	 * draws under the restored transform and then reapplies the saved one, matching
	 * getRotationCompensation.
	 */
	protected final void drawReflectionImage(PageRenderer renderer, Bitmap2 image, PointF2 location) {
		if (!reflectionEffectiveData.getRotateShadowWithShape()) {
			TransformMatrix savedDrawingMatrix = renderer.getTransform();
			
			renderer.restoreTransform();

			renderer.drawBitmapAt(image,
					ObjectCasts.toInt32(Double.valueOf(MathHelper.floor(location.getX())), 14),
					ObjectCasts.toInt32(Double.valueOf(MathHelper.floor(location.getY())), 14));

			renderer.applyTransform(savedDrawingMatrix, false);
		} else
			renderer.drawBitmapAt(image, ObjectCasts.toInt32(Double.valueOf(MathHelper.floor(location.getX())), 14),
					ObjectCasts.toInt32(Double.valueOf(MathHelper.floor(location.getY())), 14));
	}
}
