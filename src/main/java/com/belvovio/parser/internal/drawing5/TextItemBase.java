/*
 * Builds and positions the AutoShape that carries a chart text item's text. createTextShape
 * creates or reuses the shape, sizes it from the rotation, and fills unset formatting defaults
 * from the subclass font spec and color. It then lays the shape out and measures its line
 * rectangles to return the item's size. refresh later moves the shape to the item's position and
 * lays it out again within the nearest group ancestor's bounds. The shape field is shared by all
 * of these, so createTextShape must run before refresh or getTextFragments can do anything.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.NewLine;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;

import java.util.Iterator;

abstract class TextItemBase extends ShapeTreeNode
{
	/**
	 * Stays null until createTextShape runs, and refresh returns early while it is null.
	 */
	protected AutoShape shape;
	/**
	 * When false, refresh leaves the shape where it is and skips layout.
	 */
	private boolean autoPosition = true;

	/**
	 * Its FontSpec supplies the family, size and bold/italic/underline defaults that collectTree
	 * applies.
	 */
	protected abstract FontSpec markClean();

	/**
	 * A copy of this color becomes the solid fill color of every paragraph's default portion.
	 */
	protected abstract Color2 getFontMetrics();

	/**
	 * createTextShape reads NaN as zero. refresh compares the value with 0 directly, so a NaN
	 * rotation takes the centered branch there.
	 */
	protected abstract float getRotation();

	/**
	 * Called after the text frame is added and before collectTree fills defaults.
	 */
	protected abstract void attachShape(AutoShape shape);

	/**
	 * Copies only the underline settings that are set (not -1) onto the first paragraph's default
	 * portion format. This requires an existing shape with at least one paragraph.
	 */
	protected final void applyTextFormat(IChartTextFormat textFormat)
	{
		if (textFormat.getPortionFormat().isHardUnderlineFill() == 1)
		{
			shape.getTextFrame().getParagraphs().get_Item(0).getParagraphFormat().
					getDefaultPortionFormat().setHardUnderlineFill((byte) 1);
		}

		if (textFormat.getPortionFormat().getFontUnderline() != -1)
		{
			shape.getTextFrame().getParagraphs().get_Item(0).getParagraphFormat().
					getDefaultPortionFormat().setFontUnderline(textFormat.getPortionFormat().getFontUnderline());
		}

		if (textFormat.getPortionFormat().getUnderlineFillFormat().getFillType() != -1)
		{
			ObjectCasts.castTo(
					shape.getTextFrame().getParagraphs().get_Item(0).getParagraphFormat().
							getDefaultPortionFormat().getUnderlineFillFormat(), FillFormat.class).
					copyFrom(textFormat.getPortionFormat().getUnderlineFillFormat());
		}
	}

	/**
	 * Returns the frame's line rectangles, which are only meaningful after
	 * FrameRefresher.layoutShape has run.
	 */
	public final RectangleF2[] getTextFragments()
	{
		return FrameRefresher.collectLineRects(shape.getShapeData().frame);
	}

	public final void setAutoPosition(boolean value)
	{
		autoPosition = value;
	}

	public final PointF2 addTextShape(String text, float preliminaryWidth, float preliminaryHeight)
	{
		return createTextShape(text, preliminaryWidth, preliminaryHeight, true);
	}

	/**
	 * With updateShape false, the shape is still built and laid out, but the preliminary size is
	 * returned unchanged.
	 */
	protected final PointF2 createTextShape(String text, float preliminaryWidth, float preliminaryHeight, boolean updateShape)
	{
		if (shape == null)
		{
			shape = new AutoShape(getNearestGroupAncestor().getChartLayout().getChart());
			shape.setShapeType(5);
		}

		float rotation = FloatHelper.isNaN(getRotation()) ? 0 : getRotation();
		// At a normalized angle of 90 the preliminary sizes are swapped. For example, 100 wide by
		// 20 high becomes a 20-wide, 100-high shape.
		shape.setWidth(MathHelper.normalizeAngle(rotation) == 90 ? preliminaryHeight : preliminaryWidth);
		shape.setHeight(MathHelper.normalizeAngle(rotation) == 90 ? preliminaryWidth : preliminaryHeight);
		shape.setRotation(-rotation);
		// Newlines are converted to the platform line ending before the text frame is created.
		shape.addTextFrame(StringHelper.replaceNewLines(text, StringHelper.toLineEnding(NewLine.getPlatformName())));

		attachShape(shape);
		// Defaults must be in place before the layout below, because font size and margins affect
		// the measured line rectangles.
		collectTree();

		FrameRefresher.layoutShape(shape.getShapeData().frame);

		RectangleF2 bounds = GeometryHelper2.unionRect(getTextFragments()).copy();

		if (!updateShape)
		{
			return new PointF2(preliminaryWidth, preliminaryHeight);
		}

		TextFrameFormat textFrameFormat = (TextFrameFormat) shape.getShapeData().getTextFrameFormat();
		// The margins are added to the measured text bounds. A NaN sum is skipped, so missing
		// margins leave the bounds as measured. For example, left 7.2 plus right 7.2 adds 14.4 to
		// the width.
		float horizontalMargins = (float) (textFrameFormat.getMargins().left + textFrameFormat.getMargins().right);
		float verticalMargins = (float) (textFrameFormat.getMargins().top + textFrameFormat.getMargins().bottom);

		if (!FloatHelper.isNaN(horizontalMargins))
		{
			bounds.setWidth(bounds.getWidth() + horizontalMargins);
		}

		if (!FloatHelper.isNaN(verticalMargins))
		{
			bounds.setHeight(bounds.getHeight() + verticalMargins);
		}

		Polygon polygon = new Polygon(bounds.copy());
		// Vertical text types 3 to 6 are handled by the swapped branch below.
		boolean isVerticalMode = textFrameFormat.getTextVerticalType() == 4 || textFrameFormat.getTextVerticalType() == 3
				|| textFrameFormat.getTextVerticalType() == 5 || textFrameFormat.getTextVerticalType() == 6;

		// Vertical text swaps width and height
		if (isVerticalMode)
		{
			// The sizes are rounded up and the shape is laid out again at its final size. The
			// polygon is then rotated, so the returned point is the rotated extent with width and
			// height swapped back.
			shape.setWidth((float) MathHelper.roundUp(polygon.getHeight()));
			shape.setHeight((float) MathHelper.roundUp(polygon.getWidth()));

			FrameRefresher.layoutShape(shape.getShapeData().frame);

			polygon.rotate(rotation);

			return new PointF2(polygon.getHeight(), polygon.getWidth());
		}
		else
		{
			shape.setWidth((float) MathHelper.roundUp(polygon.getWidth()));
			shape.setHeight((float) MathHelper.roundUp(polygon.getHeight()));

			FrameRefresher.layoutShape(shape.getShapeData().frame);

			polygon.rotate(rotation);

			return new PointF2(polygon.getWidth(), polygon.getHeight());
		}
	}

	static String formatText(Object text, String format)
	{
		return DataLabelHelper.formatValue(text, format, false);
	}

	@Override
	protected void refresh()
	{
		// Nothing is positioned until createTextShape has set a shape, or while autoPosition is
		// off.
		if (shape == null || !autoPosition)
		{
			return;
		}

		if (getRotation() != 0)
		{
			// A rotated shape is centered on the item center. For example, center (100, 50) with a
			// 40 by 20 shape gives x 80 and y 40.
			shape.setX(getCenter().getX() - shape.getWidth() / 2);
			shape.setY(getCenter().getY() - shape.getHeight() / 2);
		}
		else
		{
			shape.setX(getAbsoluteX());
			shape.setY(getAbsoluteY());
		}

		ChartLayoutBuilder layoutBuilder = getNearestGroupAncestor().getChartLayout();
		RectangleF2 bounds = new RectangleF2(getNearestGroupAncestor().getAbsoluteX(),
				getNearestGroupAncestor().getAbsoluteY(),
				getNearestGroupAncestor().getWidth28(), getNearestGroupAncestor().getHeight20());
		ShapeAdjuster shapeAdjuster = new ShapeAdjuster(layoutBuilder);

		// Layout is confined to the nearest group ancestor's rectangle.
		shapeAdjuster.setBounds(bounds.copy());

		try
		{
			shape.getShapeLayout().layout(layoutBuilder.getChartOptions(),
					layoutBuilder.getFormatOptions(), InterruptionToken.getNone());
		}
		finally
		{
			// restore runs even if layout throws.
			shapeAdjuster.restore();
		}
	}

	private void collectTree()
	{
		// Only unset values (-1 or NaN) are filled, except the fill type and color, which are
		// always overwritten.
		FontSpec fontSpec = markClean();
		String fontName = fontSpec.getFamily().getName();
		FontData fontFace = new FontData(fontName);
		Color2 fontColor = getFontMetrics().copyColor();

		{
			Iterator<IParagraph> prg2PrgEnum = shape.getTextFrame().getParagraphs().iterator();
			try
			{
				while (prg2PrgEnum.hasNext())
				{
					IParagraph prg = prg2PrgEnum.next();
					if (prg.getParagraphFormat().getBullet().getType() == -1)
					{
						// An unset bullet type becomes 0.
						prg.getParagraphFormat().getBullet().setType((byte) 0);
					}

					IPortionFormat defaultPortionFormat = prg.getParagraphFormat().getDefaultPortionFormat();
					defaultPortionFormat.getFillFormat().setFillType((byte) 1);
					((ColorFormat) defaultPortionFormat.getFillFormat().getSolidFillColor()).setColor(fontColor.copyColor());

					if (defaultPortionFormat.getLatinFont() == null)
					{
						defaultPortionFormat.setLatinFont(fontFace);
					}

					if (defaultPortionFormat.getEastAsianFont() == null)
					{
						defaultPortionFormat.setEastAsianFont(fontFace);
					}

					if (DoubleHelper.isNaN(defaultPortionFormat.getFontHeight()))
					{
						defaultPortionFormat.setFontHeight(fontSpec.getSize());
					}

					if (defaultPortionFormat.getFontBold() == -1)
					{
						defaultPortionFormat.setFontBold(fontSpec.isBold4() ? (byte) 1 : (byte) 0);
					}

					if (defaultPortionFormat.getFontItalic() == -1)
					{
						defaultPortionFormat.setFontItalic(fontSpec.isItalic4() ? (byte) 1 : (byte) 0);
					}

					if (defaultPortionFormat.getFontUnderline() == -1)
					{
						// An underlined spec maps to underline value 2, otherwise 0.
						defaultPortionFormat.setFontUnderline(fontSpec.isUnderline() ? (byte) 2 : (byte) 0);
					}

					IParagraphFormat paragraphFormat = prg.getParagraphFormat();

					if (paragraphFormat.getAlignment() == -1)
					{
						// Unset alignment becomes 1 and unset font alignment becomes 2.
						paragraphFormat.setAlignment(1);
					}

					if (paragraphFormat.getFontAlignment() == -1)
					{
						paragraphFormat.setFontAlignment(2);
					}
				}
			}
			finally
			{
				// The paragraph iterator is disposed when it implements IDisposable, even if the
				// loop throws.
				if (ObjectCasts.isDisposable(prg2PrgEnum, IDisposable.class))
				{
					((IDisposable) prg2PrgEnum).dispose();
				}
			}
		}

		TextFrameFormat textFrameFormat = (TextFrameFormat) shape.getShapeData().getTextFrameFormat();
		// The frame rotation angle is cleared to NaN, and the current margins are merged with
		// Margins.DEFAULT.
		textFrameFormat.setRotationAngle(Float.NaN);
		textFrameFormat.setMargins(textFrameFormat.getMargins().merge(Margins.DEFAULT.copy()).copy());
	}

	public final AutoShape getShape()
	{
		return shape;
	}
}
