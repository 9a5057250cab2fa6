/*
 * Draws a blurred halo in a glow color around shapes and text, onto a PageRenderer. The
 * constructors copy the glow color into shadowPath and keep the radius. Both shape paths follow
 * the same steps: they draw the shape's line and/or fill into an offscreen bitmap padded by line
 * width plus radius, and applyGlow recolors the pixels and blurs the alpha twice. The bitmap is
 * then drawn back at the padded origin. The text overload chooses a thin stroke or a mask-and-blur
 * pass from radius and font size, and interpolates blur strengths from the font-size tables.
 * computeBounds grows shape bounds by half the radius.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;

class GlowRenderer
{
	/**
	 * Glow color set once by a constructor; drawing code receives copies, so this object is not
	 * handed to pens or brushes.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 shadowPath = new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2();
	/**
	 * Serves both as padding around the bitmap and as the scale for the blur strengths.
	 */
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

	public final void render(PageRenderer renderer, PathGroup.PathItem[] items)
	{
		// A null item array draws nothing, and no bitmap is allocated.
		if (items == null)
		{
			return;
		}

		float expand = 0.0f;
		com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path = new com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2();
		// All item paths are merged only to get their combined bounds, and expand records the
		// widest visible stroke, which reaches past the path bounds.
		for (PathGroup.PathItem pathItem : items)
		{
			path.addPath(pathItem.getPath(), false);
			if (pathItem.getBrush() != null && pathItem.getBrush().isVisible())
			{
				expand = com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.max(expand, (float)pathItem.getBrush().getWidth());
			}
		}

		com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 bounds = path.getBounds().getRectangle();
		// Padding on each side, e.g. bounds at (10,20) sized 100x40, stroke 2 and radius 8 give
		// offset 10, start (0,10) and a 120x60 bitmap.
		float offset = (float) (expand + radius);
		com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 start = new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(bounds.getX() - offset, bounds.getY() - offset);
		// A pure translation that moves start to the bitmap origin (0,0).
		com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2 transform = new com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2(1f, 0f, 0f, 1f, -start.getX(), -start.getY());
		int w = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(bounds.getWidth() + 2.0f * offset, 13);
		int h = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(bounds.getHeight() + 2.0f * offset, 13);

		com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2 naiveBitmap = new com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2(w, h);
		try
		{
			// Graphics that draw into the offscreen bitmap, obtained with the page renderer passed
			// in.
			com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext bitmapGraph = TextLayoutHelper2.copyTextStyle(naiveBitmap, renderer);
			try
			{
				for (PathGroup.PathItem pathItem : items)
				{
					// Fill options come from the item's pen and line settings from a copy of the
					// item's brush; either may be null, and the helpers then skip that part.
					FillOptions fillOptions = pathItem.getPen() != null ? pathItem.getPen().getFillOptions() : null;
					LineFormatSettings lineFormat = pathItem.getBrush() != null ? pathItem.getBrush().copy() : null;
					// The path is deep-cloned before transforming, so the item's own path keeps
					// its page coordinates.
					com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 patch = (com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2) pathItem.getPath().deepClone();
					patch.transform(transform);
					drawEffect(bitmapGraph, patch, shadowPath.copy(), transform, fillOptions, lineFormat);
				}

				// The glow is applied once, after every item is drawn, so the blur spans the
				// combined shapes.
				applyGlow(naiveBitmap, shadowPath.copy(), radius,
						com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(renderer, ScaledCanvas.class));
				// Drawing at start undoes the translation, so the halo lands around the original
				// shapes.
				renderer.drawBitmap(naiveBitmap, start.getX(), start.getY(), naiveBitmap.getWidth(), naiveBitmap.getHeight());
			}
			finally
			{
				// Disposal sits in finally blocks, so the graphics and bitmap are released even
				// when drawing throws.
				if (bitmapGraph != null) bitmapGraph.dispose();
			}
		}
		finally
		{
			if (naiveBitmap != null) naiveBitmap.dispose();
		}
	}

	public final void renderPath(PageRenderer renderer, com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path, FillOptions fillOptions, LineFormatSettings lineFormat)
	{
		// A null or empty path, or one with neither a visible fill nor a visible line, returns
		// before any bitmap is made.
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
		// Only a visible line widens the padding; with no line, the padding is just the radius.
		if (lineFormat != null && lineFormat.isVisible())
		{
			expand = (float)lineFormat.getWidth();
		}

		// The clone is transformed below, so the caller's path is left unmoved.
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


	/**
	 * Line first, then fill. The line pen's paint is replaced by the given color, while the fill
	 * keeps the paint built from fillOptions; applyGlow later overwrites the color channels
	 * anyway.
	 */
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
			// The paint's own transform is combined with the translation, so a patterned or
			// gradient fill stays aligned with the shifted path.
			com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2 paint =StyleResolver2.createPaint(fillOptions);
			try
			{
				com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2 p;
				{
					p = TextLayoutHelper2.getTransform(paint);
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

	private boolean hasVisibleFill(FillOptions fillOptions)
	{
		// Type 0 is not visible; type 1 is visible only when its color alpha is above 1, so alpha
		// 0 or 1 is skipped; any other type is visible.
		return (fillOptions != null)
				&& (fillOptions.getType() != 0)
				&& ((fillOptions.getType() != 1) || ((fillOptions.getColor().getAlpha() & 0xff) > 1));
	}

	private boolean hasVisibleLine(LineFormatSettings lineFormat)
	{
		// Applies the same type and alpha test as hasVisibleFill to the line's fill object, after
		// requiring the line to be visible.
		return (lineFormat != null)
				&& lineFormat.isVisible()
				&& (lineFormat.getFillObject().getType() != 0)
				&& ((lineFormat.getFillObject().getType() != 1) || ((lineFormat.getFillObject().getColor().getAlpha() & 0xff) > 1));
	}

	private void applyGlow(com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2 naiveBitmap, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 color, double radius, boolean needsNoOp)
	{
		// Writes blue, green and red into the first three bytes of each 4-byte pixel and treats
		// the fourth byte as alpha.
		byte[] pixels = TextLayoutHelper2.readPixelData(naiveBitmap);
		int[] alpha = new int[pixels.length];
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
			// Only fully opaque pixels take the glow alpha; partly transparent edge pixels keep
			// their own alpha.
			if ((pixels[i] & 0xff) == 255)
			{
				pixels[i] = a;
			}

			// Only the first quarter of alpha is filled, one entry per pixel.
			alpha[k++] = pixels[i] & 0xff;
		}

		float LowRadius = 5.3f;
		float HighRadius = 6f;
		int iterations = 3;
		int[] tempbuf = new int[alpha.length];

		// First pass, blurred into tempbuf with strength radius/5.3 and 3 iterations, e.g. radius
		// 10.6 gives 2.0.
		GaussianBlur.blurPixels(alpha, tempbuf, naiveBitmap.getWidth(), naiveBitmap.getHeight(), radius / LowRadius, iterations);
		int defaultAlpha = color.getAlpha() & 0xff;
		// Every pixel the first blur reached becomes solid glow alpha, so the solid area grows
		// outward before the softening pass.
		for (int i = 0; i < tempbuf.length; i++)
		{
			if (tempbuf[i] != 0)
			{
				tempbuf[i] = defaultAlpha;
			}
		}

		// Second pass, back into alpha with strength radius/6; its result becomes the final alpha
		// bytes.
		GaussianBlur.blurPixels(tempbuf, alpha, naiveBitmap.getWidth(), naiveBitmap.getHeight(), radius / HighRadius, iterations);
		for (int i = 3, k = 0; i < pixels.length; i += 4)
		{
			pixels[i] = (byte) alpha[k++];
		}

		TextLayoutHelper2.writePixelData(naiveBitmap, pixels);
		// Runs only when the renderer is a ScaledCanvas.
		if (needsNoOp)
		{
			com.belvovio.parser.internal.c.a.s.internal.imaging.DrawingHelper.noOp(naiveBitmap);
		}
	}

	public final com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 computeBounds(com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 shapePath)
	{
		// Throws for a null path instead of returning empty bounds.
		if (shapePath == null)
		{
			throw new ArgumentNullException("shapePath is null");
		}

		com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 bounds = shapePath.getBounds().getRectangle();
		// Inflates by radius/2 per axis, e.g. radius 8 gives 4, so a 100-wide box becomes 108 wide
		// starting 4 units further left.
		bounds.inflate(new com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2((float)radius / 2.0f, (float)radius / 2.0f));
		return bounds;
	}

	// <summary>
	// Renders the text glow effect
	// </summary>
	// <param name="pageRenderer"> Renderer for the page </param>
	// <param name="textPath"> Text path for which the effect should be rendered </param>
	// <param name="textRunStyle"> Text run's style </param>
	public final void render( PageRenderer pageRenderer, GraphicsPath2 textPath, TextRunStyle textRunStyle)
	{
		// The outline branch later fills the text interior and the fill branch strokes the text
		// path; with neither present, nothing is drawn.
		if( (textRunStyle.getOutline() != null && textRunStyle.getOutline().getWidth() != 0) || (textRunStyle.getFill() != null && textRunStyle.getFill().isVisible()))
		{
			// A zero radius or a fully transparent glow color leaves nothing to draw, so no bitmap
			// is allocated.
			if( this.radius != 0 && (shadowPath.getAlpha() & (0xff)) != 0)
			{
				double outerGlowRaduis = this.radius;

				Bitmap2 outerGlowBitmap = null;
				Pen2 fillPen = null;
				GraphicsContext outerGlowCopyGraphics = null;
				// This is a working copy; every brush and pen below gets its own further copy, so
				// this.shadowPath is never handed out.
				Color2 currentColor = this.shadowPath.copy();

				try
				{
					// fillPen is disposed in the finally block together with the other objects
					// made here.
					fillPen = (textRunStyle.getFill() != null &&  textRunStyle.getFill().isVisible()) ? textRunStyle.getFill().getPen() : null;

					// textPath now refers to a clone, so the translation below and the dispose in
					// finally touch only the copy, not the caller's path.
					textPath = ObjectCasts.castTo( textPath.deepClone(), GraphicsPath2.class);

					RectangleF2 bounds = textPath.getBounds().getRectangle();

					float paddingPen = 0;
					if (fillPen != null)
					{
						paddingPen = fillPen.getWidth();
					}

					// master image
					outerGlowBitmap = new Bitmap2( ObjectCasts.toInt32( Double.valueOf( bounds.getWidth() + 2 * outerGlowRaduis ), 14), ObjectCasts.toInt32( Double.valueOf( bounds.getHeight() + 2 * outerGlowRaduis ), 14 ) );

					// Gives the glow bitmap the page bitmap's resolution when the renderer has
					// one.
					if (pageRenderer.getBitmap() != null)
					{
						outerGlowBitmap.setResolution( pageRenderer.getBitmap().getHorizontalResolution(), pageRenderer.getBitmap().getVerticalResolution() );
					}

					// The origin is pulled back by pen width plus radius, and the path is
					// translated so that point becomes (0,0) in the bitmap.
					PointF2 outerGlowOffset = new PointF2( (float) (bounds.getX() - (paddingPen + outerGlowRaduis)), (float) (bounds.getY() - (paddingPen + outerGlowRaduis)));
					Matrix2 outerGlowTransform = new Matrix2();
					outerGlowTransform.translate10( -outerGlowOffset.getX(), -outerGlowOffset.getY() );
					textPath.transform( outerGlowTransform );

					float fontSizeInPoints = textRunStyle.getFontSize();
					boolean useSimpleApproach = false;

					// Small radius with small text takes the simple stroke. Radius 5 at 18 pt
					// matches the second clause; radius 5 at 24 pt does not. Radius 9.5 at 12 pt
					// matches; radius 10 at 12 pt does not, because the last test is strict.
					if( (outerGlowRaduis <= 4 && fontSizeInPoints <= 26) ||
						(outerGlowRaduis <= 6 && fontSizeInPoints <= 20) ||
						(outerGlowRaduis < 10 && fontSizeInPoints <= 12) )
					{
						useSimpleApproach = true;
					}

					outerGlowCopyGraphics = TextLayoutHelper2.copyTextStyle( outerGlowBitmap, pageRenderer);

					if( !useSimpleApproach )
					{
						// Opaque mask color whose channel value carries the glow alpha
						Color2 maskColor = Color2.fromArgb( 255, 0, 0, currentColor.getAlpha() & (0xff) ).copy();

						if( textRunStyle.getFill() != null && textRunStyle.getFill().isVisible() )
						{
							// Cloning the fill pen keeps its width and style, while fillPen itself
							// stays unchanged.
							Pen2 outerGlowPen = ObjectCasts.castTo( fillPen.deepClone(), Pen2.class );
							try
							{
								outerGlowPen.setPaint( maskColor.copy() );
								outerGlowCopyGraphics.drawPath( outerGlowPen, textPath );
							}
							finally
							{
								if (outerGlowPen != null)
								{
									outerGlowPen.dispose();
								}
							}
						}

						if (textRunStyle.getOutline() != null && textRunStyle.getOutline().getWidth() != 0)
						{
							SolidBrush2 outerGlowBrush = new SolidBrush2( maskColor.copy() );
							try
							{
								outerGlowCopyGraphics.fillPath( outerGlowBrush, textPath );
							}
							finally
							{
								if (outerGlowBrush != null)
								{
									outerGlowBrush.dispose();
								}
							}
						}

						// Work on the raw pixel bytes of the bitmap
						byte[] buffer = TextLayoutHelper2.readPixelData( outerGlowBitmap );

						byte blue = currentColor.getBlue();
						byte green = currentColor.getGreen();
						byte red = currentColor.getRed();

						// Sized like the byte buffer, but only one entry per pixel is used.
						int[] alphaPixels = new int[buffer.length];
						int index = 0;
						// The alpha byte at i+3 is left alone here and overwritten only after
						// blurring.
						for (int i = 0; i < buffer.length; i += 4)
						{
							// Keep the mask value of the pixel
							alphaPixels[index++] = buffer[i] & (0xff);
							// Set color to draw edge
							buffer[i] = blue;
							buffer[i + 1] = green;
							buffer[i + 2] = red;
						}

						int blurSize = 3;
						float blurRadius = 1;

						float deviation1, deviation2;
						// Radius bands ≤10, 10–20 and >20 each use their own pair of rate tables.
						// The rate divides the radius, e.g. radius 8 at 14 pt interpolates RATES_1
						// between 14.5 (12 pt) and 10.5 (16 pt) to 12.5, giving blur strength
						// 0.64.
						if (outerGlowRaduis <= 10)
						{
							// dealing by curve interpolation
							deviation1 = interpolate(HEIGHTS, RATES_1, fontSizeInPoints);
							deviation2 = interpolate(HEIGHTS, RATES_2, fontSizeInPoints );
						}
						else if( outerGlowRaduis > 10 && outerGlowRaduis <= 20 )
						{
							// dealing by curve interpolation
							deviation1 = interpolate( HEIGHTS, RATES_3, fontSizeInPoints );
							deviation2 = interpolate( HEIGHTS, RATES_4, fontSizeInPoints );
						}
						else
						{
							// dealing by curve interpolation
							deviation1 = interpolate( HEIGHTS, RATES_5, fontSizeInPoints );
							deviation2 = interpolate( HEIGHTS, RATES_6, fontSizeInPoints );
						}

						int[] sourcePixels = new int[alphaPixels.length];
						GaussianBlur.blurPixels( alphaPixels, sourcePixels, outerGlowBitmap.getWidth(), outerGlowBitmap.getHeight(), outerGlowRaduis / deviation1, blurSize);

						int currentAlpha = currentColor.getAlpha() & (0xff);
						for (int i = 0; i < sourcePixels.length; i++)
						{
							// Correct result alpha values to show full opaque shape
							if (sourcePixels[i] != 0)
							{
								sourcePixels[i] = currentAlpha;
							}
						}
						// The second blur writes back into alphaPixels, which then supplies the
						// final alpha bytes.
						GaussianBlur.blurPixels( sourcePixels, alphaPixels, outerGlowBitmap.getWidth(), outerGlowBitmap.getHeight(), outerGlowRaduis / deviation2, blurSize);

						// Set received blurred alpha values
						index = 0;
						for (int i = 3; i < buffer.length; i += 4)
						{
							buffer[i] = (byte)alphaPixels[index++];
						}
						TextLayoutHelper2.writePixelData(outerGlowBitmap, buffer);
					}
					else
					{
						// Stroke width is radius/5, e.g. radius 5 gives a 1-unit glow stroke.
						float lineWidth = 5;

						if (textRunStyle.getFill() != null && textRunStyle.getFill().isVisible())
						{
							Pen2 outerGlowPen = ObjectCasts.castTo(fillPen.deepClone(), Pen2.class);
							try
							{
								outerGlowPen.setPaint( currentColor.copy() );
								outerGlowPen.setWidth( (float) outerGlowRaduis / lineWidth );
								outerGlowCopyGraphics.drawPath(outerGlowPen, textPath);
							}
							finally
							{
								if (outerGlowPen != null)
								{
									outerGlowPen.dispose();
								}
							}
						}
						else
						{
							// With no visible fill pen to clone, a plain pen in the glow color is
							// made.
							Pen2 outerGlowPen = new Pen2( currentColor.copy(), (float)outerGlowRaduis / lineWidth);
							try
							{
								outerGlowCopyGraphics.drawPath( outerGlowPen, textPath);
							}
							finally
							{
								if (outerGlowPen != null)
								{
									outerGlowPen.dispose();
								}
							}
						}

						if( textRunStyle.getOutline() != null && textRunStyle.getOutline().getWidth() != 0)
						{
							SolidBrush2 outerGlowBrush = new SolidBrush2( currentColor.copy() );
							try
							{
								outerGlowCopyGraphics.fillPath(outerGlowBrush, textPath);
							}
							finally
							{
								if (outerGlowBrush != null)
								{
									outerGlowBrush.dispose();
								}
							}
						}
					}

					// draw outer glow
					pageRenderer.drawBitmap( outerGlowBitmap, outerGlowOffset.getX(), outerGlowOffset.getY(), outerGlowBitmap.getWidth(), outerGlowBitmap.getHeight() );
				}
				finally
				{
					// Releases everything acquired in the try; textPath here is the clone from
					// above.
					if (fillPen != null)
					{
						fillPen.dispose();
					}
					if (outerGlowBitmap != null)
					{
						outerGlowBitmap.dispose();
					}
					if (outerGlowCopyGraphics != null)
					{
						outerGlowCopyGraphics.dispose();
					}
					if (textPath != null)
					{
						textPath.dispose();
					}
				}
			}
		}
	}

	// Linear interpolation of the rate for the given font size in the table of font heights
	private float interpolate( float[] fontHeights, float[] rates, double fontSize)
	{
		if (fontHeights.length != rates.length)
		{
			throw new ArgumentException("fontHeight and rates should have same number of elements");
		}
		// Starts at the negative of the largest float, so any height replaces it in the max
		// search.
		float maxHeight = -3.4028235E38F;
		float minHeight = Float.MAX_VALUE;
		for (float height : fontHeights)
		{
			if (maxHeight < height)
			{
				maxHeight = height;
			}
			if (minHeight > height)
			{
				minHeight = height;
			}
		}
		// Sizes outside the table are clamped, e.g. 200 pt returns the last rate and 2 pt the
		// first.
		if (fontSize >= maxHeight)
		{
			return rates[rates.length - 1];
		}
		if (fontSize <= minHeight)
		{
			return rates[0];
		}
		int lower = 0;
		int upper = 0;
		// Finds the first height above the size and pairs it with the one before; this needs
		// heights in ascending order.
		for (int i = 0; i < fontHeights.length; i++)
		{
			if (fontSize < fontHeights[i])
			{
				lower = i - 1;
				upper = i;
				break;
			}
			if (fontSize == fontHeights[i])
			{
				lower = i;
				upper = i;
				break;
			}
		}
		// An exact table height returns its rate directly, avoiding a division by zero below.
		if (lower == upper)
		{
			return rates[lower];
		}
		// Linear blend, e.g. 14 pt between 12 (14.5) and 16 (10.5) gives 14.5 + (-4/4)*2 = 12.5.
		return (float) (rates[lower] + (rates[upper] - rates[lower]) / (fontHeights[upper] - fontHeights[lower]) * (fontSize - fontHeights[lower]));
	}

	/**
	 * Each rate table has one entry per HEIGHTS entry, 11 each; interpolate throws if the lengths
	 * differ.
	 */
	private static final float[] RATES_1 = new float[]{ 17.5f, 17.5f, 14.5f, 14.5f, 10.5f, 10.25f, 8.25f, 7.25f, 7.25f, 5.25f, 4.25f };

	private static final float[] RATES_2 = new float[]{ 17.5f, 17.5f, 17.5f,  17.5f, 17.5f, 14.25f, 10.5f, 10.5f, 6.25f, 5.25f, 4.75f };

	private static final float[] RATES_3 = new float[]{ 33.0f, 24.5f, 20.0f, 18.0f, 16.5f, 12.25f, 10.5f, 8.5f, 7.0f, 5.0f, 4.0f };

	private static final float[] RATES_4 = new float[]{ 33.0f, 24.0f, 20.0f, 18.0f, 18.5f, 12.25f, 10.5f, 8.5f, 7.0f, 5.5f, 4.5f };

	private static final float[] RATES_5 = new float[]{ 41.5f, 35.5f, 27.5f, 22.5f, 17.5f, 13.0f, 10.5f, 8.25f, 6.5f, 5.0f, 4.0f };

	private static final float[] RATES_6 = new float[]{ 41.5f, 35.5f, 27.5f, 22.5f, 17.5f, 13.5f, 11.0f, 8.25f, 6.75f, 5.0f, 4.25f };

	/**
	 * Font sizes in points, ascending, as interpolate's search needs.
	 */
	private static final float[] HEIGHTS = new float[]{ 4.0f, 6.0f, 8.0f, 12.0f, 16.0f, 24.0f, 32.0f, 48.0f, 64.0f, 96.0f, 128.0f };
}
