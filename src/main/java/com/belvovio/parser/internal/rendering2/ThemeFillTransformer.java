/*
 * Rebuilds a drawing group for a shape layout, colouring and sizing it from the owner's resolved
 * colour and scale. transform first resolves a default colour through the theme provider and then
 * takes one of two routes. With drawing enabled, it renders the group again with enabled options
 * and applies a geometry transform. Otherwise it collects the group's canvases through a collector
 * backed by a FillResolver and rebuilds them in a way chosen by the owner's scale, its hidden
 * state and whether DML effects are disabled.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.Collection;

final class ThemeFillTransformer extends DrawingRendererBase
{
	/**
	 * The owner supplies the colour, scale and hidden state that every branch of transform reads;
	 * it is set once in the constructor.
	 */
	private ShapeLayout2 owner;

	ThemeFillTransformer(ShapeLayout2 owner, RenderContext context)
	{
		super(context);
		this.owner = owner;
	}

	@Override
	public final com.belvovio.parser.internal.chart.render.internal.DrawingGroup transform(com.belvovio.parser.internal.chart.render.internal.DrawingGroup drawing) throws Exception
	{
		// The default colour is resolved once and shared by every branch below, for borders,
		// conversion and the geometry transform.
		final com.belvovio.parser.internal.chart.render.internal.Color2 defaultColour = owner.resolveColour().resolve(getContext().getThemeProvider(), null);
		final FillResolver fillResolver = new FillResolver(owner, getContext().getThemeProvider());

		if (getContext().isDrawingEnabled())
		{
			com.belvovio.parser.internal.chart.render.internal.RenderOptions options =
				new com.belvovio.parser.internal.chart.render.internal.RenderOptions(getContext().getSettings().getOptions());
			options.setEnabled(true);

			drawing = renderWithOptions(drawing, options);

			drawing = GeometryUtils.applyTransform(
				getContext(),
				drawing,
				toPixels(owner.getScale()),
				defaultColour, isDmlEffectsDisabled());

			drawing.getOptions().apply(
				fillResolver.readFirstLineType(getContext().getDrawingOptions()),
				1);

			return drawing;
		}

		final com.belvovio.parser.internal.chart.render.internal.ShapeCollector collector = new com.belvovio.parser.internal.chart.render.internal.ShapeCollector(fillResolver);
		Collection<com.belvovio.parser.internal.chart.render.internal.Canvas> shapes = collector.collect(drawing, false);

		// A zero scale puts the collected canvases into a fresh group as they are, with no border,
		// scaling or conversion.
		if (com.belvovio.parser.internal.chart.render.internal.FloatUtil.isZero(owner.getScale()))
		{
			drawing = new com.belvovio.parser.internal.chart.render.internal.DrawingGroup();
			for (com.belvovio.parser.internal.chart.render.internal.Canvas item : shapes)
			{
				drawing.add(item);
			}
		}
		else if (!isDmlEffectsDisabled() || owner.isHidden())
		{
			drawing = buildLayeredShapes(shapes, defaultColour);
		}
		else
		{
			drawing = convertShapes(defaultColour, shapes);
		}

		return drawing;
	}

	private com.belvovio.parser.internal.chart.render.internal.DrawingGroup buildLayeredShapes(Collection<com.belvovio.parser.internal.chart.render.internal.Canvas> shapes, com.belvovio.parser.internal.chart.render.internal.Color2 defaultColour) throws Exception
	{
		com.belvovio.parser.internal.chart.render.internal.DrawingGroup targetDrawing = new com.belvovio.parser.internal.chart.render.internal.DrawingGroup();
		for (com.belvovio.parser.internal.chart.render.internal.Canvas shape : shapes)
		{
			// On the hidden-owner path with effects off, shapes are added unchanged, without
			// border changes.
			if (!isDmlEffectsDisabled())
			{
				if (shape.getBorder() == null)
				{
					// A new border's width is a quarter of the owner's scale, so scale 8 gives a
					// width of 2.
					shape.setBorder(new com.belvovio.parser.internal.chart.render.internal.BorderElement(
						defaultColour, (float)owner.getScale() / 4F));
				}
				else
				{
					shape.getBorder().setColourLayer(new com.belvovio.parser.internal.chart.render.internal.ColourLayer(defaultColour));
				}
				// Every border in this branch, new or recoloured, ends up in mode 2.
				shape.getBorder().setMode(2);
			}

			targetDrawing.add(shape);
		}

		// The pixel scale becomes the ratio that ShapeTransformer applies to the whole group.
		int scale = toPixels(owner.getScale());
		final ScalarValue ratio = new ScalarValue();
		ratio.setDouble(scale);

		ShapeTransformer shapeTransformer = new ShapeTransformer(ratio, getContext());
		return shapeTransformer.transform(targetDrawing);
	}

	private com.belvovio.parser.internal.chart.render.internal.DrawingGroup convertShapes(com.belvovio.parser.internal.chart.render.internal.Color2 defaultColour, Collection<com.belvovio.parser.internal.chart.render.internal.Canvas> shapes) throws Exception
	{
		com.belvovio.parser.internal.chart.render.internal.DrawingGroup result = new com.belvovio.parser.internal.chart.render.internal.DrawingGroup();

		// The alpha is taken from the original colour before the colour is rebuilt with alpha 255
		// for the shapes.
		int alpha = defaultColour.getAlpha();
		final com.belvovio.parser.internal.chart.render.internal.Color2 shapeColour = new com.belvovio.parser.internal.chart.render.internal.Color2(255, defaultColour);

		for (com.belvovio.parser.internal.chart.render.internal.Canvas canvas : shapes)
		{
			final int lineWidth = 12700;

			com.belvovio.parser.internal.chart.render.internal.Canvas convertedShape =
				GeometryUtils.convertShape(canvas, owner.getScale(), shapeColour, lineWidth, false, getContext().getDocument());

			result.add(convertedShape);
		}

		// Shapes are drawn opaque; any transparency is applied to the whole group afterwards.
		if (alpha != 255)
		{
			final int lineWidth = 12700;
			// With alpha 128, for example, shapes are converted at 255 and the group then gets 128
			// here, while a fully opaque colour skips this step.
			result = GeometryUtils.scale(result, alpha, lineWidth, getContext().getDocument());
		}

		return result;
	}
}
