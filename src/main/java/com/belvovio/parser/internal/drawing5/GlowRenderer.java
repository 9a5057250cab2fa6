package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;

/**
 * Paints a soft halo around paths by drawing them into an offscreen bitmap, blurring its alpha and
 * compositing the result back at the original position.
 */
class GlowRenderer
{
	private com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 shadowPath = new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2();
	private double radius;

	public GlowRenderer(IGlow glow)
	{
		if (glow == null)
		{
			throw new ArgumentNullException("glowEffectiveData is null.");
		}

		((ColorFormat) glow.getColor()).getInternalColor().copyTo(this.shadowPath);
		this.radius = glow.getRadius();
	}

	public GlowRenderer(IGlowEffectiveData glowEffectiveData)
	{
		if (glowEffectiveData == null)
		{
			throw new ArgumentNullException("glowEffectiveData is null.");
		}


		((GlowEffect) glowEffectiveData).getNativeColor().copyTo(shadowPath);
		radius = glowEffectiveData.getRadius();
	}

	/**
	 * Null items draw nothing. The bitmap is padded on every side by the widest visible line width
	 * plus the glow radius, so the blur is not clipped at the edges.
	 */
	public final void render(PageRenderer renderer, PathGroup.PathItem[] items)
	{
		if (items == null)
		{
			return;
		}

		float expand = 0.0f;
		com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path = new com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2();
		for (PathGroup.PathItem pathItem : items)
		{
			path.addPath(pathItem.getPath(), false);
			if (pathItem.getBrush() != null && pathItem.getBrush().isVisible())
			{
				// Only visible lines widen the padding; an invisible line adds nothing to the
				// halo.
				expand = com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.max(expand, (float)pathItem.getBrush().getWidth());
			}
		}

		com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 bounds = path.getBounds().getRectangle();
		// Example: bounds 100 wide, line width 4 and radius 10 give offset 14 and a bitmap 128
		// wide.
		float offset = (float) (expand + radius);
		com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 start = new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(bounds.getX() - offset, bounds.getY() - offset);
		// Translates paths so the padded corner lands at bitmap origin; drawBitmap later undoes
		// this by placing the bitmap at start.
		com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2 transform = new com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2(1f, 0f, 0f, 1f, -start.getX(), -start.getY());
		int w = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(bounds.getWidth() + 2.0f * offset, 13);
		int h = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(bounds.getHeight() + 2.0f * offset, 13);

		com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2 naiveBitmap = new com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2(w, h);
		try
		{
			com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext bitmapGraph = TextLayoutHelper2.copyTextStyle(naiveBitmap, renderer);
			try
			{
				for (PathGroup.PathItem pathItem : items)
				{
					FillOptions fillOptions = pathItem.getPen() != null ? pathItem.getPen().getFillOptions() : null;
					LineFormatSettings lineFormat = pathItem.getBrush() != null ? pathItem.getBrush().copy() : null;
					com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 patch = (com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2) pathItem.getPath().deepClone();
					patch.transform(transform);
					drawEffect(bitmapGraph, patch, shadowPath.copy(), transform, fillOptions, lineFormat);
				}

				applyGlow(naiveBitmap, shadowPath.copy(), radius,
						com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(renderer, ScaledCanvas.class));
				renderer.drawBitmap(naiveBitmap, start.getX(), start.getY(), naiveBitmap.getWidth(), naiveBitmap.getHeight());
			}
			finally
			{
				if (bitmapGraph != null) bitmapGraph.dispose();
			}
		}
		finally
		{
			if (naiveBitmap != null) naiveBitmap.dispose();
		}
	}

	/**
	 * Returns without drawing when the path is empty or neither fill nor line would show.
	 */
	public final void renderPath(PageRenderer renderer, com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path, FillOptions fillOptions, LineFormatSettings lineFormat)
	{
		if ((path == null) || path.getPointCount() == 0)
		{
			return;
		}

		boolean hasfillEffect = hasVisibleFill(fillOptions);
		boolean hasLineEffect = hasVisibleLine(lineFormat);

		if ((!hasfillEffect) && (!hasLineEffect))
		{
			return;
		}

		float expand = 0.0f;
		if (lineFormat != null && lineFormat.isVisible())
		{
			expand = (float)lineFormat.getWidth();
		}

		com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 shapePath = (com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2) path.deepClone();
		com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 bounds = shapePath.getBounds().getRectangle();
		float offset = (float) (expand + radius);
		com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 start = new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(bounds.getX() - offset, bounds.getY() - offset);
		com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2 transform = new com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2(1f, 0f, 0f, 1f, -start.getX(), -start.getY());

		shapePath.transform(transform);

		int w = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(bounds.getWidth() + 2.0f * offset, 13);
		int h = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(bounds.getHeight() + 2.0f * offset, 13);

		com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2 bitmap = new com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2(w, h);
		try
		{
			com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext bitmapGraph = TextLayoutHelper2.copyTextStyle(bitmap, renderer);
			try
			{
				// Clears the bitmap to fully transparent so only the drawn shape feeds the blur.
				bitmapGraph.drawBrush(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromArgb(0).copy());
				drawEffect(bitmapGraph, shapePath, shadowPath.copy(), transform, fillOptions, lineFormat);
				applyGlow(bitmap, shadowPath.copy(), radius,
						com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(renderer, ScaledCanvas.class));
				renderer.drawBitmap(bitmap, start.getX(), start.getY(), bitmap.getWidth(), bitmap.getHeight());
			}
			finally
			{
				if (bitmapGraph != null) bitmapGraph.dispose();
			}
		}
		finally
		{
			if (bitmap != null) bitmap.dispose();
		}
	}


	private void drawEffect(
			com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext content,
			com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path,
			com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 color,
			com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2 transform,
			FillOptions fillOptions, LineFormatSettings lineFormat)
	{
		boolean hasfillEffect = hasVisibleFill(fillOptions);
		boolean hasLineEffect = hasVisibleLine(lineFormat);

		if (hasLineEffect)
		{
			// The line is drawn first, then the fill; both are painted solid in the glow color, so
			// only their coverage matters.
			com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2 pen = lineFormat.createLine();
			try
			{
				pen.setPaint(color.copy());
				content.drawPath(pen, path);
			}
			finally
			{
				if (pen != null) pen.dispose();
			}
		}

		if (hasfillEffect)
		{
			com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2 paint =StyleResolver2.createPaint(fillOptions);
			try
			{
				com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2 p;
				{
					p = TextLayoutHelper2.getTransform(paint);
					// The fill's own transform is combined with the bitmap offset so textures and
					// gradients stay aligned with the moved path.
					p.multiply(transform, 1);
					TextLayoutHelper2.setTransform(paint, p);
				}

				content.drawPathAt(paint, path);
			}
			finally
			{
				if (paint != null) paint.dispose();
			}
		}
	}

	/**
	 * Type 0 counts as no fill; for type 1 an alpha of 0 or 1 is also treated as invisible.
	 */
	private boolean hasVisibleFill(FillOptions fillOptions)
	{
		return (fillOptions != null)
				&& (fillOptions.getType() != 0)
				&& ((fillOptions.getType() != 1) || ((fillOptions.getColor().getAlpha() & 0xff) > 1));
	}

	private boolean hasVisibleLine(LineFormatSettings lineFormat)
	{
		return (lineFormat != null)
				&& lineFormat.isVisible()
				&& (lineFormat.getFillObject().getType() != 0)
				&& ((lineFormat.getFillObject().getType() != 1) || ((lineFormat.getFillObject().getColor().getAlpha() & 0xff) > 1));
	}

	/**
	 * Two blur passes: the first spreads coverage, every touched pixel is then raised to the glow
	 * color's alpha, and the second pass softens that widened mask into the final falloff.
	 */
	private void applyGlow(com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2 naiveBitmap, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 color, double radius, boolean needsNoOp)
	{
		byte[] pixels = TextLayoutHelper2.readPixelData(naiveBitmap);
		int[] alpha = new int[pixels.length];
		// Pixels are read as 4-byte blue, green, red, alpha groups, matching the writes below.
		byte a = color.getAlpha();
		byte b = color.getBlue();
		byte g = color.getGreen();
		byte r = color.getRed();

		// Tint every pixel with the glow color and collect its alpha channel
		for (int i = 3, k = 0; i < pixels.length; i += 4)
		{
			pixels[i - 3] = b;
			pixels[i - 2] = g;
			pixels[i - 1] = r;
			// Only fully opaque pixels take the glow alpha; antialiased edges keep their partial
			// alpha.
			if ((pixels[i] & 0xff) == 255)
			{
				pixels[i] = a;
			}

			alpha[k++] = pixels[i] & 0xff;
		}

		float LowRadius = 5.3f;
		float HighRadius = 6f;
		int iterations = 3;
		int[] tempbuf = new int[alpha.length];

		// The radius is divided by fixed factors, so a radius of 10.6 gives a first blur of 2 and
		// a second of about 1.77.
		GaussianBlur.blurPixels(alpha, tempbuf, naiveBitmap.getWidth(), naiveBitmap.getHeight(), radius / LowRadius, iterations);
		int defaultAlpha = color.getAlpha() & 0xff;
		for (int i = 0; i < tempbuf.length; i++)
		{
			if (tempbuf[i] != 0)
			{
				tempbuf[i] = defaultAlpha;
			}
		}

		GaussianBlur.blurPixels(tempbuf, alpha, naiveBitmap.getWidth(), naiveBitmap.getHeight(), radius / HighRadius, iterations);
		for (int i = 3, k = 0; i < pixels.length; i += 4)
		{
			pixels[i] = (byte) alpha[k++];
		}

		TextLayoutHelper2.writePixelData(naiveBitmap, pixels);
		if (needsNoOp)
		{
			com.belvovio.parser.internal.c.a.s.internal.imaging.DrawingHelper.noOp(naiveBitmap);
		}
	}

	/**
	 * Grows the path bounds by half the radius on each side, so the rectangle widens by the full
	 * radius in total.
	 */
	public final com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 computeBounds(com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 shapePath)
	{
		if (shapePath == null)
		{
			throw new ArgumentNullException("shapePath is null");
		}

		com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 bounds = shapePath.getBounds().getRectangle();
		bounds.inflate(new com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2((float)radius / 2.0f, (float)radius / 2.0f));
		return bounds;
	}
}
