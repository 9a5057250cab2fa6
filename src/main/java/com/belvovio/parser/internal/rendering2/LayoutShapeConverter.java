/*
 * Copies a diagram shape and adjusts the copy's text box. Each paragraph gets font settings whose
 * fill comes from the layout's styles, its named color styles or the shape's own style. Text from
 * an SVG extension on the linked layout node replaces the shape's text. The text box's rotation
 * and bounds are then corrected, depending on a document flag and the layout's unique id. Default
 * font settings are built from the theme once and reused, and the position of the layout id in
 * knownLayouts selects width adjustments and label aliases.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.internal.RectF;

final class LayoutShapeConverter
{
	private RenderContext2 context;
	private LayoutContext diagramContext;
	/**
	 * Null until getDefaultShape first runs, then reused by every later call.
	 */
	private FontSettings defaultShape;
	// Indices 0-6 get slightly widened text bounds; 7-10 map certain style labels to "revTx".
	private static final NameIndex knownLayouts;

	static
	{
		// Order matters: alignBounds and mapTextAlias switch on the position indexOf returns.
		knownLayouts = new NameIndex("urn:microsoft.com/office/officeart/2005/8/layout/hList9", "urn:microsoft.com/office/officeart/2008/layout/AlternatingHexagons", "urn:microsoft.com/office/officeart/2005/8/layout/radial3", "urn:microsoft.com/office/officeart/2005/8/layout/hList2", "urn:microsoft.com/office/officeart/2005/8/layout/default", "urn:microsoft.com/office/officeart/2011/layout/RadialPictureList", "urn:diagrams.layouts.example/VaryingWidthList", "urn:microsoft.com/office/officeart/2011/layout/InterconnectedBlockProcess", "urn:microsoft.com/office/officeart/2009/3/layout/OpposingIdeas", "urn:microsoft.com/office/officeart/2005/8/layout/pyramid1", "urn:microsoft.com/office/officeart/2005/8/layout/pyramid3");
	}

	public LayoutShapeConverter(RenderRequest request, RenderOptions options)
	{
		this.context = request.getContext();
		this.diagramContext = new LayoutContext(request, options);
	}

	public final DrawingShape apply(DrawingShape shape) throws Exception
	{
		// All later steps change only the copy, which is what the caller receives.
		DrawingShape copied = (DrawingShape)shape.copy(true, null);
		layoutNode(copied);
		return copied;
	}

	/**
	 * Shapes without a text box pass through unchanged. Fills are applied first, then extension
	 * text, then rotation and bounds.
	 */
	private void layoutNode(DrawingShape shape) throws Exception
	{
		if (shape.getTextBox() != null)
		{
			applyFill(shape.getTextBox(), shape.getStyle(), shape.getLink());
			applyExtensions(shape);
			adjustRotation(shape);
		}
	}

	private void applyExtensions(DrawingShape shape)
	{
		LayoutNode node;
		// Returns unless findNode and resolveNode both yield a node; node ends up as the resolved
		// one.
		if (shape.getLink() == null || ((node = this.diagramContext.getRegistry().findNode(shape.getLink())) == null) || ((node = this.diagramContext.getRegistry().resolveNode(node)) == null))
		{
			return;
		}

		if (node.hasExtensions())
		{
			for(String key : node.getExtensions().getKeys())
			{
				SvgExtension ext;
				// The first extension with a non-null data value sets the shape text and the
				// method returns, so later keys are ignored. A value of another type than
				// SvgExtension fails the cast.
				if ((ext = (SvgExtension)node.getExtensions().get(key)).getData().getValue() != null)
				{
					// Text props and text info are created on demand so the text can be stored.
					if (shape.getTextProps() == null)
					{
						shape.setTextProps(new TextProps());
					}

					if (shape.getTextProps().getTextInfo() == null)
					{
						shape.getTextProps().setTextInfo(new ShapeTextInfo());
					}

					shape.getTextProps().getTextInfo().setText(ext.getData().getValue());
					return;
				}
			}
		}
	}

	private void adjustRotation(DrawingShape shape) throws Exception
	{
		RenderSurface shapeBounds = shape.getBounds();
		RenderSurface frameBounds = shape.getTextBox().getBounds();
		double shapeAngle = FloatUtil.normalizeAngle(shapeBounds.getTransform().getRotation());
		double frameAngle = FloatUtil.normalizeAngle(frameBounds.getTransform().getRotation());
		// Example: with the flag set, a 30-degree shape whose text box has zero rotation gets the
		// box set to -30 degrees. A box already at 30 degrees gets the same setting. A box at any
		// other angle keeps its rotation and bounds.
		if (isFlagged())
		{
			// Text box bounds equal to the shape's bounds take the attribute-based offset path
			// instead.
			if (frameBounds.sameAs(shapeBounds))
			{
				applyOffset(shape, shapeAngle);
				return;
			}

			if (FloatUtil.isZero(frameAngle))
			{
				frameBounds.setRotation(AngleConverter.fromDegrees(-shapeAngle));
				return;
			}

			if (FloatUtil.nearlyEquals(shapeAngle, frameAngle))
			{
				frameBounds.setRotation(AngleConverter.fromDegrees(-shapeAngle));
				return;
			}
		}
		else
		{
			// Upside-down boxes with flip orientation 2 have their rotation reset to a default
			// AngleConverter before the bounds are aligned.
			if (FloatUtil.nearlyEquals(shapeAngle, 180.0) && FloatUtil.nearlyEquals(frameAngle, 180.0) && shapeBounds.getFlipOrientation() == 2)
			{
				frameBounds.setRotation(new AngleConverter());
			}

			applyBounds(shape, frameBounds);
		}
	}

	private void applyOffset(DrawingShape shape, double angle)
	{
		RenderSurface surface = shape.getTextBox().getBounds();
		// For the balance1 and hList2 layouts, the box rotation is forced to zero and
		// computeBounds skips rotating.
		boolean flag = MessageFormatter.matches(this.diagramContext.getLayoutData().getLayout().getUniqueId(), "urn:microsoft.com/office/officeart/2005/8/layout/balance1", StringComparison.ORDINAL) || MessageFormatter.matches(this.diagramContext.getLayoutData().getLayout().getUniqueId(), "urn:microsoft.com/office/officeart/2005/8/layout/hList2", StringComparison.ORDINAL);
		Object value;
		// The stored angle is in 60000ths of a degree.
		double offset = (value = getAttribute(diagramContext.getRegistry().findNode(shape.getLink()), 14)) == null ? 0.0 : (double)(int)value / 60000.0;
		// Otherwise the rotation is offset minus the shape angle. A stored 5400000 gives 90
		// degrees, and a 30-degree shape then yields 60; a missing attribute yields -30.
		surface.setRotation(AngleConverter.fromDegrees(flag  ? 0.0 : offset - angle));
		setBounds(surface, alignBounds(shape, computeBounds(shape.getFrame(), shape.getBounds(), flag == false)));
	}

	/**
	 * Translates to the surface origin and, when isRot, rotates by the surface rotation about its
	 * center Y. The frame's metrics are resized to the surface as a side effect before its
	 * bounding box is mapped through the matrix.
	 */
	private static RectF computeBounds(ShapeGeometry frame, RenderSurface surface, boolean isRot)
	{
		Matrix2 matrix;
		(matrix = new Matrix2()).translate((float)surface.getX(), (float)surface.getY(), 1);
		if (isRot)
		{
			matrix.rotate((float)surface.getTransform().getRotation(), surface.getCenterY(), 1);
		}

		frame.getMetrics().setSize(surface.getWidth(), surface.getHeight());
		return NodeUtils.transformBounds(frame.getBoundingBox(), matrix);
	}

	private void applyBounds(DrawingShape shape, RenderSurface surface)
	{
		setBounds(surface, alignBounds(shape, surface.getRect()));
	}

	/**
	 * Only layouts at indices 0-6 are widened, by 1% of the width, in a direction set by the first
	 * paragraph's alignment. Those layouts need at least one paragraph. Example: width 200
	 * centered gives left - 1 and width 202.
	 */
	private RectF alignBounds(DrawingShape shape, RectF rect)
	{
		switch (knownLayouts.indexOf(this.diagramContext.getLayoutData().getLayout().getUniqueId()))
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			{
				switch (((TextParagraph)shape.getTextBox().getParagraphs().getList().get(0)).getProps().getAlignment())
				{
					case 0:
					{
						return expandRight(rect);
					}
					case 2:
					{
						return expandLeft(rect);
					}
					default:
					{
						return expandCenter(rect);
					}
				}

			}
			default:
			{
				return rect;
			}
		}
	}

	/**
	 * Keeps the right edge fixed and moves the left edge out.
	 */
	private static RectF expandLeft(RectF rect)
	{
		float delta = rect.getWidth() * 0.01F;
		return new RectF(rect.getLeft() - delta, rect.getTop(), rect.getWidth() + delta, rect.getHeight());
	}

	/**
	 * Keeps the left edge fixed and moves the right edge out.
	 */
	private static RectF expandRight(RectF rect)
	{
		float delta = rect.getWidth() * 0.01F;
		return new RectF(rect.getLeft(), rect.getTop(), rect.getWidth() + delta, rect.getHeight());
	}

	/**
	 * Keeps the center fixed, spreading the growth evenly on both sides.
	 */
	private static RectF expandCenter(RectF rect)
	{
		float delta = rect.getWidth() * 0.01F;
		return new RectF(rect.getLeft() - delta / 2.0F, rect.getTop(), rect.getWidth() + delta, rect.getHeight());
	}

	/**
	 * Writes the rectangle into the surface in place.
	 */
	private static void setBounds(RenderSurface surface, RectF rect)
	{
		surface.setX(rect.getLeft());
		surface.setY(rect.getTop());
		surface.setWidth(rect.getWidth());
		surface.setHeight(rect.getHeight());
	}

	private boolean isFlagged() throws Exception
	{
		Document document;
		// Any document that does not convert to Document counts as unflagged.
		if ((document = NodeUtils.transform(this.context.getDocument(), Document.class)) != null && document.getBuiltInDocumentProperties().isFlagged())
		{
			return true;
		}

		return false;
	}

	private void applyFill(EmptyTextBox textBox, ShapeStyle style, ShapeLink link) throws Exception
	{
		if (textBox == null)
		{
			return;
		}

		// One fill setting is computed per text box and copied into every paragraph.
		FontSettings fill = createFill(style, link);
		for(TextParagraph paragraph : textBox.getParagraphs().getList())
		{
			TextParagraph paragraph1;
			(paragraph1 = paragraph).getProps().getFontSettings().copyFrom(fill);
		}
	}

	private FontSettings createFill(ShapeStyle style, ShapeLink link) throws Exception
	{
		Fill fill;
		if ((fill = resolveFill(style, link)) == null)
		{
			// Without a resolved fill the shared defaults are returned directly. Otherwise a fresh
			// copy gets the solid fill, so the shared instance is never modified.
			return getDefaultShape();
		}

		FontSettings settings;
		(settings = new FontSettings()).copyFrom(getDefaultShape());
		settings.setFill(new SolidFill(fill));
		return settings;
	}

	private Fill resolveFill(ShapeStyle style, ShapeLink link)
	{
		if (link == null)
		{
			return null;
		}

		// Attribute 2 of the linked node is read as the style label; a null link above yields the
		// default settings.
		String key = (String)getAttribute(diagramContext.getRegistry().findNode(link), 2);
		String alias;
		// An aliased label is looked up as a style and then as a named style, with no fallback to
		// the shape's own style. An unaliased label falls back to the shape style's fill.
		if ((alias = mapTextAlias(key)) != null)
		{
			Fill fill;
			if ((fill = findStyleFill(alias)) == null)
			{
				fill = findColorFill(alias);
			}

			return fill;
		}

		Fill fill;
		if ((fill = findStyleFill(key)) == null)
		{
			fill = getFillFromStyle(style);
		}

		return fill;
	}

	private Fill findStyleFill(String key)
	{
		StyleEntry entry;
		// Uses the first fill of an entry whose fill collection is non-empty.
		if ((entry = diagramContext.getLayoutData().getStyles().findStyle(key)) != null && entry.getFills() != null && !(entry.getFills().isEmpty()))
		{
			return entry.getFills().toArray()[0];
		}

		return null;
	}

	private Fill findColorFill(String key)
	{
		NamedStyle named;
		if ((named = diagramContext.getLayoutData().getNamedStyles().findNamed(key)) != null)
		{
			return getFillFromStyle(named.getStyle());
		}

		return null;
	}

	private static Fill getFillFromStyle(ShapeStyle style)
	{
		if (style != null && style.getFillSource() != null)
		{
			return style.getFillSource().getFill();
		}

		return null;
	}

	private String mapTextAlias(String key)
	{
		// Only layouts at indices 7-10 alias a label, and only the single label checked for each
		// pair.
		switch (knownLayouts.indexOf(this.diagramContext.getLayoutData().getLayout().getUniqueId()))
		{
			case 7:
			case 8:
			{
				if ("alignImgPlace1".equals(key))
				{
					return "revTx";
				}
				return null;
			}
			case 9:
			case 10:
			{
				if ("node1".equals(key))
				{
					return "revTx";
				}
				return null;
			}
			default:
			{
				return null;
			}
		}
	}

	private static Object getAttribute(LayoutNode node, int index)
	{
		// A missing node or property set yields null. The value's type is unchecked, and callers
		// cast it: String for 2, int for 14.
		if (node == null || node.getProperties() == null)
		{
			return null;
		}

		return node.getProperties().getAttributes().get(index);
	}

	private FontSettings getDefaultShape() throws Exception
	{
		if (this.defaultShape == null)
		{
			this.defaultShape = new FontSettings();
			this.defaultShape.setProperties(new TextProperties());
			this.defaultShape.getFont().setName(getThemeProvider().getFontName(131073));
			// A theme font name without text falls back to Calibri.
			if (!StringHelper.hasText(this.defaultShape.getFont().getName()))
			{
				this.defaultShape.getFont().setName("Calibri");
			}

			this.defaultShape.setFill(new SolidFill(getThemeProvider().getThemeColor(12)));
		}

		return this.defaultShape;
	}

	private ThemeProvider getThemeProvider() throws Exception
	{
		return this.context.getThemeProvider();
	}
}
