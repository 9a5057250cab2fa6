/*
 * Writes a gradient fill for presentation output in one of two ways. When the gradient has been
 * modified and rasterization is not disabled, it paints the gradient into a bitmap, adds the
 * bitmap to the presentation's images and writes it as an image. Otherwise it builds a named
 * gradient style in the part's styles, mapping the shape, the first two stops, the border, the
 * centre and the angle. If either stop is translucent, it adds a matching opacity style. The
 * chosen route is recorded on fillFormatContext through the tile offset, alpha, tag and prefix it
 * sets.
 */
package com.belvovio.parser.internal.drawing5;

class GradientFillWriter
{
	/**
	 * Requires non-null gradientFormat and fillFormatContext. The method later casts
	 * gradientFormat to GradientFormatData and the stops to GradientStopEffectiveData, so other
	 * implementations end in a ClassCastException.
	 */
	static void write(com.belvovio.parser.internal.drawing5.IGradientFormatEffectiveData gradientFormat, PictureFillFormatContext fillFormatContext, OdpSerializationContext odpContext)
	{
		if (gradientFormat == null)
		{
			throw new com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException("gradientFormat");
		}
		if (fillFormatContext == null)
		{
			throw new com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException("fillFormatContext");
		}
		// Stops at exactly 0 and 1 give false, as does an empty list. Stops at 0, 0.5 and 1 give
		// true because there are more than two, and two stops at 0.2 and 1 give true because the
		// first is not at 0.
		boolean isModifiedGradient = gradientFormat.getGradientStops().size() > 0 &&
				(gradientFormat.getGradientStops().size() > 2 ||
						gradientFormat.getGradientStops().get_Item(0).getPosition() != 0 ||
						gradientFormat.getGradientStops().get_Item(gradientFormat.getGradientStops().size() - 1).getPosition() != 1);

		if (isModifiedGradient && !odpContext.isGradientRasterizationDisabled())
		{
			// The raster route sets tile offset 3; the style route below sets 4.
			fillFormatContext.setTileOffsetY(3);
			if (gradientFormat.getGradientShape() == 0)
			{
				// For a linear shape the width is 256, and the height is 1 when the angle is a
				// multiple of 180 (for example 0, 180 or 360) and 256 otherwise, such as at 90
				// degrees.
				com.belvovio.parser.internal.drawing5.internal.graphics.Bitmap bitmap = new com.belvovio.parser.internal.drawing5.internal.graphics.Bitmap(256, gradientFormat.getLinearGradientAngle() % 180 == 0 ? 1 : 256);
				bitmap.setResolution(96, 96);
				com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext gr = com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext.fromBitmap(bitmap);
				try
				{
					// The frame covers the whole bitmap, so the gradient is laid out across the
					// full image.
					com.belvovio.parser.internal.drawing5.ShapeFrame frame = new com.belvovio.parser.internal.drawing5.ShapeFrame(0, 0, bitmap.getWidth(), bitmap.getHeight(), (byte) 0, (byte) 0, 0);
					com.belvovio.parser.internal.drawing5.ShapeRenderContext shapeRenderContext = new com.belvovio.parser.internal.drawing5.ShapeRenderContext(frame.cloneT(), new com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2(), null, odpContext.getRenderingOptions(), null);
					com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2 gradientBrush = com.belvovio.parser.internal.drawing5.StyleResolver2.createPaint(new com.belvovio.parser.internal.drawing5.GradientFill(shapeRenderContext, (com.belvovio.parser.internal.drawing5.GradientFormatData) gradientFormat, false));
					try
					{
						// Fills the whole bitmap. The paint is disposed in the inner finally and
						// the graphics context in the outer one, both before the bitmap is turned
						// into an image.
						gr.drawBoundsAt(gradientBrush, 0, 0, bitmap.getWidth(), bitmap.getHeight());
					}
					finally
					{
						if (gradientBrush != null)
						{
							gradientBrush.dispose();
						}
					}
				}
				finally
				{
					if (gr != null)
					{
						gr.dispose();
					}
				}
				// Sets alpha 3 and then stores the rendered bitmap as a new image in the
				// presentation's image collection, which writeImage links to the fill.
				fillFormatContext.setAlpha(3);
				odpContext.writeImage(fillFormatContext, (com.belvovio.parser.internal.drawing5.PPImage) ((com.belvovio.parser.internal.drawing5.ImageCollection) odpContext.getPresentation().getImages()).createFromBitmap(bitmap));
			}
			else
			{
				// Create bitmap with modified gradient for any shape type
				com.belvovio.parser.internal.drawing5.internal.graphics.Bitmap bitmap = new com.belvovio.parser.internal.drawing5.internal.graphics.Bitmap(256, 256);
				bitmap.setResolution(96, 96);
				com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext gr = com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext.fromBitmap(bitmap);
				try
				{
					com.belvovio.parser.internal.drawing5.ShapeFrame frame = new com.belvovio.parser.internal.drawing5.ShapeFrame(0, 0, 256, 256, (byte) 0, (byte) 0, 0);
					com.belvovio.parser.internal.drawing5.ShapeRenderContext shapeRenderContext = new com.belvovio.parser.internal.drawing5.ShapeRenderContext(frame.cloneT(), new com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2(), null, odpContext.getRenderingOptions(), null);
					com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2 gradientBrush = com.belvovio.parser.internal.drawing5.StyleResolver2.createPaint(new com.belvovio.parser.internal.drawing5.GradientFill(shapeRenderContext, (com.belvovio.parser.internal.drawing5.GradientFormatData) gradientFormat, false));
					try
					{
						gr.drawBoundsAt(gradientBrush, 0, 0, bitmap.getWidth(), bitmap.getHeight());
					}
					finally
					{
						if (gradientBrush != null)
						{
							gradientBrush.dispose();
						}
					}
				}
				finally
				{
					if (gr != null)
					{
						gr.dispose();
					}
				}
				fillFormatContext.setAlpha(3);
				odpContext.writeImage(fillFormatContext, (com.belvovio.parser.internal.drawing5.PPImage) ((com.belvovio.parser.internal.drawing5.ImageCollection) odpContext.getPresentation().getImages()).createFromBitmap(bitmap));
			}
			// Returns so that the style route below is not also run for a rasterised gradient.
			return;
		}
		com.belvovio.parser.internal.c.a.s.internal.markup.StylesElement styles = odpContext.getPartContext().getStyles();

		// Tile offset 4 is set even when there are no stops and the method returns right after.
		fillFormatContext.setTileOffsetY(4);
		if (gradientFormat.getGradientStops().size() == 0)
		{
			return;
		}

		// The name uses the style count at this point, so a list of 4 styles gives "Gradient4".
		String name = com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format("Gradient{0}", styles.getStyleList().size());
		fillFormatContext.setTag(name);
		com.belvovio.parser.internal.c.a.s.internal.markup.DrawGradientStyle grstyle = (com.belvovio.parser.internal.c.a.s.internal.markup.DrawGradientStyle) styles
				.getStyle("gradient")
				.getElement();
		grstyle.setDisplayName(name);
		grstyle.setName(name);

		// Shapes 0, 1, 2 and 3 map to styles 1, 5, 3 and 6; any other shape leaves the style
		// unset.
		switch (gradientFormat.getGradientShape())
		{
			case 0:
				grstyle.setStyle(1);
				break;
			case 1:
				grstyle.setStyle(5);
				break;
			case 2:
				grstyle.setStyle(3);
				break;
			case 3:
				grstyle.setStyle(6);
				break;
		}

		// With a single stop, secondIndex is 0, so both ends use that same stop.
		int secondIndex = gradientFormat.getGradientStops().size() > 1 ? 1 : 0;
		// At an angle of exactly 90 the stops are used in list order; at any other angle the first
		// two stops are swapped.
		com.belvovio.parser.internal.drawing5.IGradientStopEffectiveData firstStop = gradientFormat.getLinearGradientAngle() == 90
				? gradientFormat.getGradientStops().get_Item(0)
				: gradientFormat.getGradientStops().get_Item(secondIndex);
		com.belvovio.parser.internal.drawing5.IGradientStopEffectiveData secondStop = gradientFormat.getLinearGradientAngle() == 90
				? gradientFormat.getGradientStops().get_Item(secondIndex)
				: gradientFormat.getGradientStops().get_Item(0);
		// With more than two stops, only the first two colours are used, a linear shape becomes
		// style 2, and the border is fixed at 50%.
		if (gradientFormat.getGradientStops().size() > 2)
		{
			if (gradientFormat.getGradientShape() == 0)
			{
				grstyle.setStyle(2);
			}
			grstyle.setStartColor(com.belvovio.parser.internal.drawing5.CssValueHelper.formatColor(((com.belvovio.parser.internal.drawing5.GradientStopEffectiveData) firstStop).getInternalColor().toColor()));
			grstyle.setEndColor(com.belvovio.parser.internal.drawing5.CssValueHelper.formatColor(((com.belvovio.parser.internal.drawing5.GradientStopEffectiveData) secondStop).getInternalColor().toColor()));
			grstyle.setBorder(com.belvovio.parser.internal.drawing5.CssValueHelper.formatPercentInt(50));
		}
		else
		{
			grstyle.setStartColor(com.belvovio.parser.internal.drawing5.CssValueHelper.formatColor(((com.belvovio.parser.internal.drawing5.GradientStopEffectiveData) firstStop).getInternalColor().toColor()));
			grstyle.setEndColor(com.belvovio.parser.internal.drawing5.CssValueHelper.formatColor(((com.belvovio.parser.internal.drawing5.GradientStopEffectiveData) secondStop).getInternalColor().toColor()));
			// The border is 100 minus the second stop's position times 100, so a position of 0.75
			// gives 25%.
			grstyle.setBorder(com.belvovio.parser.internal.drawing5.CssValueHelper.formatPercentInt(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Float.valueOf(100.0F - gradientFormat.getGradientStops().get_Item(secondIndex).getPosition() * 100.0F), 13)));
		}
		// Only non-linear shapes get a centre. Directions 0 to 3 map to (20,20), (80,20), (20,80)
		// and (80,80) percent, and every other direction maps to (50,50).
		if (gradientFormat.getGradientShape() > 0)
		{
			switch (gradientFormat.getGradientDirection())
			{
				case 0:
					grstyle.setCx(com.belvovio.parser.internal.drawing5.CssValueHelper.formatPercentInt(20));
					grstyle.setCy(com.belvovio.parser.internal.drawing5.CssValueHelper.formatPercentInt(20));
					break;
				case 1:
					grstyle.setCx(com.belvovio.parser.internal.drawing5.CssValueHelper.formatPercentInt(80));
					grstyle.setCy(com.belvovio.parser.internal.drawing5.CssValueHelper.formatPercentInt(20));
					break;
				case 2:
					grstyle.setCx(com.belvovio.parser.internal.drawing5.CssValueHelper.formatPercentInt(20));
					grstyle.setCy(com.belvovio.parser.internal.drawing5.CssValueHelper.formatPercentInt(80));
					break;
				case 3:
					grstyle.setCx(com.belvovio.parser.internal.drawing5.CssValueHelper.formatPercentInt(80));
					grstyle.setCy(com.belvovio.parser.internal.drawing5.CssValueHelper.formatPercentInt(80));
					break;
				case 4:
					grstyle.setCx(com.belvovio.parser.internal.drawing5.CssValueHelper.formatPercentInt(50));
                    grstyle.setCy(com.belvovio.parser.internal.drawing5.CssValueHelper.formatPercentInt(50));
					break;
				default:
					grstyle.setCx(com.belvovio.parser.internal.drawing5.CssValueHelper.formatPercentInt(50));
                    grstyle.setCy(com.belvovio.parser.internal.drawing5.CssValueHelper.formatPercentInt(50));
					break;
			}
		}
		// The angle is (270 + angle) mod 360, times 10. For example, 90 gives 0 and 45 gives 3150;
		// an angle of 270 writes no angle at all.
		if (gradientFormat.getLinearGradientAngle() != 270)
		{
			grstyle.setAngle(com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlConvert.toStringInvariant(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Float.valueOf(270.0F + gradientFormat.getLinearGradientAngle()), 13) % 360 * 10));
		}

		// Intensity is round(alpha × 100 / 255), so alpha 128 gives 50% and alpha 255 gives 100%.
		// This branch runs only when at least one end is below full alpha.
		if ((((com.belvovio.parser.internal.drawing5.GradientStopEffectiveData) firstStop).getInternalColor().getAlpha() & 0xFF) < 255 || (((com.belvovio.parser.internal.drawing5.GradientStopEffectiveData) secondStop).getInternalColor().getAlpha() & 0xFF) < 255)
		{
			grstyle.setStartIntensity(com.belvovio.parser.internal.drawing5.CssValueHelper.formatPercentInt(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Double.valueOf(com.belvovio.parser.internal.drawing5.ms.System.MathHelper.round((((com.belvovio.parser.internal.drawing5.GradientStopEffectiveData) firstStop).getInternalColor().getAlpha() & 0xFF) * 100 / 255.0F)), 14)));
			grstyle.setEndIntensity(com.belvovio.parser.internal.drawing5.CssValueHelper.formatPercentInt(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Double.valueOf(com.belvovio.parser.internal.drawing5.ms.System.MathHelper.round((((com.belvovio.parser.internal.drawing5.GradientStopEffectiveData) secondStop).getInternalColor().getAlpha() & 0xFF) * 100 / 255.0F)), 14)));
			// Named from the style count at this point, in the same way as the gradient name.
			String name2 = com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format("GradientOpacity{0}", styles.getStyleList().size());
			fillFormatContext.setPrefix(name2);
			com.belvovio.parser.internal.c.a.s.internal.markup.DrawShapeProperties opstyle = (com.belvovio.parser.internal.c.a.s.internal.markup.DrawShapeProperties) styles
					.getStyle("opacity")
					.getElement();
			opstyle.setDisplayName(name2);
			opstyle.setName(name2);
			// The opacity style takes its style and start and end values from the gradient style,
			// so it must be filled after the intensities above.
			opstyle.setStyle(grstyle.getStyle());
			opstyle.setStart(grstyle.getStartIntensity());
			opstyle.setEnd(grstyle.getEndIntensity());
		}
	}
}
