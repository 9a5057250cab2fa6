/*
 * Builds drawable groups for form-style layout items: text boxes, connectors, list boxes, endpoint
 * dots and table cells. Each public render method starts a fresh BlockElement and adds items to it
 * in a fixed order. That order is a filled background frame, then text runs placed by pure
 * translation matrices, then an outline frame and a baseline rectangle shifted by one unit. The
 * background and outline frames, and the outer endpoint circle, are added only while the context's
 * settings are enabled. Colors come from four shared static constants.
 */
package com.belvovio.parser.internal.c.a.s.internal.imaging2;

import com.belvovio.parser.internal.c.a.s.internal.color.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.c.a.s.internal.layout.BezierPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.GeometryRect;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.layout.ListElement2;
import com.belvovio.parser.internal.c.a.s.internal.layout.StrokedShape;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextElement2;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextRun;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class ShapeRenderer
{
	private static final ArgbColor strokeColor = ArgbColor.FIELD_BACKGROUND;
	private static final ArgbColor highlightColor = ArgbColor.BUTTON_FACE;
	private static final ArgbColor fillColor = ArgbColor.BORDER;
	private static final ArgbColor accentColor = ArgbColor.FOREGROUND;
	/**
	 * Only the enabled flag of this context's settings is read, to decide whether frames and the
	 * outer endpoint circle are drawn.
	 */
	private ContainerNode context;

	public ShapeRenderer(ContainerNode context)
	{
		this.context = context;
	}

	/**
	 * Returns a closed rectangle path with neither pen nor brush; each caller decides how it is
	 * stroked or filled.
	 */
	private TextPath createStrokeGroup(RectangleF2 rect)
	{
		TextPath group = new TextPath();
		GraphicsPath2 path = new GraphicsPath2();
		path.addRectangle(rect.getRect());
		path.setClosed(true);
		group.setPath(path);
		return group;
	}

	private void addFrame(BlockElement target, RectangleF2 location)
	{
		if (!context.getSettings().isEnabled())
		{
			return;
		}
		TextPath group = createStrokeGroup(location.getRect());
		group.setPen(new Pen2(fillColor));
		target.addItem((BaseItem) group);
	}

	private void addColoredFrame(BlockElement target, RectangleF2 location, ArgbColor color)
	{
		if (!context.getSettings().isEnabled())
		{
			return;
		}
		TextPath group = createStrokeGroup(location.getRect());
		// The frame is filled with a solid brush of the given color instead of being outlined with
		// a pen.
		group.setBrush(new com.belvovio.parser.internal.c.a.s.internal.brushes.ImageObject(color));
		target.addItem((BaseItem) group);
	}

	private void addArrowHead(BlockElement target, PointF2 location)
	{
		TextPath group = new TextPath(new Pen2(accentColor));
		group.setBrush(new com.belvovio.parser.internal.c.a.s.internal.brushes.ImageObject(accentColor));
		GraphicsPath2 path = new GraphicsPath2();
		// The triangle spans a 4 by 4 box and points downwards.
		path.addPoints(new PointF2[] {
			new PointF2(0, 0),
			new PointF2(4, 0),
			new PointF2(2, 4)
		});
		path.setClosed(true);
		group.setPath(path);
		// Shifting by -2 on both axes centres that 4 by 4 box on the given point.
		group.setTransform(new Matrix2(1, 0, 0, 1, location.getX() - 2, location.getY() - 2));
		target.addItem((BaseItem) group);
	}

	private void addMarker(BlockElement target, PointF2 location)
	{
		TextPath group = new TextPath(new Pen2(accentColor));
		GraphicsPath2 path = new GraphicsPath2();
		// An open three-point polyline drawn with a pen only; because it has no brush and is not
		// closed, it reads as a tick mark.
		path.addPoints(new PointF2[] {
			new PointF2(3, 5),
			new PointF2(4, 8),
			new PointF2(9, 1)
		});
		group.setPath(path);
		// The marker's local origin sits at the given point, so it covers x + 3..9 and y + 1..8
		// from there.
		group.setTransform(new Matrix2(1, 0, 0, 1, location.getX(), location.getY()));
		target.addItem((BaseItem) group);
	}

	private void addBaseline(BlockElement target, RectangleF2 location)
	{
		// The given rectangle itself is shifted one unit right and down. Unlike the frames, this
		// rectangle is added even when settings are disabled.
		location.offset(1, 1);
		target.addItem(createStrokeGroup(location.getRect()));
	}

	// Draws a circle of radius r around (x, y) as four cubic Bezier arcs.
	private static void addCircleShape(float x, float y, float r, BlockElement target, Brush2 brush)
	{
		TextPath group = new TextPath(new Pen2(fillColor, 0.7F));
		group.setTransform(new Matrix2(1, 0, 0, 1, x, y));
		GraphicsPath2 path = new GraphicsPath2();
		path.setClosed(true);
		group.setPath(path);
		// Placing control points r * k from each end makes each cubic a close match to a quarter
		// circle; for r = 3.5 that distance is about 1.93.
		final float k = 0.55228F;
		// The path runs from (0, r) to (r, 0), then (0, -r), then (-r, 0) and back to (0, r), all
		// relative to the translated centre (x, y).
		float startX = 0, startY = r;
		float endX = r, endY = 0;
		path.addSegments(new BezierPath(new PointF2(startX, startY), new PointF2(startX + r * k, r), new PointF2(endX, endY + r * k), new PointF2(endX, endY)));
		startX = endX;
		startY = endY;
		endX = 0;
		endY = -r;
		path.addSegments(new BezierPath(new PointF2(startX, startY), new PointF2(startX, startY - r * k), new PointF2(endX + r * k, endY), new PointF2(endX, endY)));
		startX = endX;
		startY = endY;
		endX = -r;
		endY = 0;
		path.addSegments(new BezierPath(new PointF2(startX, startY), new PointF2(startX - r * k, startY), new PointF2(endX, endY - r * k), new PointF2(endX, endY)));
		startX = endX;
		startY = endY;
		endX = 0;
		endY = r;
		path.addSegments(new BezierPath(new PointF2(startX, startY), new PointF2(startX, startY + r * k), new PointF2(endX - r * k, endY), new PointF2(endX, endY)));
		group.setBrush(brush);
		target.addItem((BaseItem) group);
	}

	public final BlockElement renderTextItem(TextElement item)
	{
		BlockElement graphics = new BlockElement();
		RectangleF2 location = item.getFrame().getRect();
		// The box is moved two units down before anything is drawn, so every later frame and text
		// position uses the shifted rectangle.
		location.offset(0, 2);
		addColoredFrame(graphics, location.getRect(), strokeColor);
		if (!StringExtensions.isNullOrEmpty(item.getDisplayText()))
		{
			if (item.isUnderlined())
			{
				String[] lines = StringExtensions.split(item.getDisplayText(), '\r', '\n', '\u2029');
				float textHeight = item.getFont().getAscent() + item.getFont().getDescent();
				// A positive line spacing wins; otherwise lines advance by the font height plus
				// one. For ascent 9 and descent 3, the step is 13.
				float lineOffset = item.getLineSpacing() > 0 ? item.getLineSpacing() : textHeight + 1;
				int n = 0;
				for (String line : lines)
				{
					TextRun run = new TextRun(item.getFont(), accentColor, accentColor, new PointF2(0, 0), line, location.getStyle().getFont(), 0);
					// Because n is pre-incremented, the first baseline sits at top + 13 - 3 = 10
					// and the second at 23 when the step is 13 and the descent is 3. Each line is
					// indented one unit.
					run.setTransform(new Matrix2(1, 0, 0, 1, location.getLocation().getX() + 1, location.getLocation().getY() + lineOffset * (++n) - item.getFont().getDescent()));
					graphics.addItem(run);
				}
			}
			else
			{
				float textHeight = item.getFont().getAscent() + item.getFont().getDescent();
				TextRun run = new TextRun(item.getFont(), accentColor, accentColor, new PointF2(0, 0), item.getDisplayText(), location.getStyle().getFont(), 0);
				// The baseline is at top + half the top margin + half the text height; for a
				// margin of 4 and a height of 12, that is top + 8.
				run.setTransform(new Matrix2(1, 0, 0, 1, location.getLocation().getX() + 1, location.getLocation().getY() + item.getMargin().getTop() / 2 + textHeight / 2));
				graphics.addItem(run);
			}

		}
		addFrame(graphics, location.getRect());
		addBaseline(graphics, location.getRect());
		return graphics;
	}

	public final BlockElement renderConnector(StrokedShape item)
	{
		BlockElement graphics = new BlockElement();
		// The drawn box is always 10 by 10 at the item's bounds location, whatever the bounds'
		// real size.
		RectangleF2 location = new RectangleF2(item.getBounds().getLocation(), new SizeF2(10, 10));
		addColoredFrame(graphics, location.getRect(), strokeColor);
		addFrame(graphics, location.getRect());
		if (item.isFilled())
		{
			RectangleF2 main = item.getFrame().getRect();
			// The tick marker is anchored at the frame's top-left corner.
			addMarker(graphics, new PointF2(main.getX(), main.getY()));
		}

		return graphics;
	}

	public final BlockElement renderListItem(ListElement2 item)
	{
		BlockElement graphics = new BlockElement();
		RectangleF2 location = item.getFrame().getRect();
		location.offset(0, 2);
		addColoredFrame(graphics, location.getRect(), strokeColor);
		// Count acts as the index of the shown entry; a negative or out-of-range value leaves the
		// box without text.
		if (item.getCount() > -1 && item.getCount() < item.getItems().size())
		{
			TextRun run = new TextRun(item.getFont(), accentColor, accentColor, new PointF2(0, 0), (String) item.getItems().get_Item(item.getCount()), location.getStyle().getFont(), 0);
			run.setTransform(new Matrix2(1, 0, 0, 1, location.getLocation().getX() + 1, location.getLocation().getY() + item.getMargin().getTop() / 2 + (item.getFont().getAscent() + item.getFont().getDescent()) / 2));
			graphics.addItem(run);
		}

		addFrame(graphics, location.getRect());
		// Together with addArrowHead's -2 shift, the triangle spans from right - 10 to right - 6,
		// centred vertically.
		addArrowHead(graphics, new PointF2(location.getRight() - 8, location.getY() + location.getHeight() / 2));
		addBaseline(graphics, location.getRect());
		return graphics;
	}

	public final BlockElement renderEndpoints(GeometryRect item)
	{
		BlockElement graphics = new BlockElement();
		final float RADIUS = 3.5F;
		if (context.getSettings().isEnabled())
		{
			// Both circles are centred at the item's location plus (5, 5). The inner highlight dot
			// below is drawn whether or not settings are enabled.
			addCircleShape(item.getLocation().getX() + 5, item.getLocation().getY() + 5, RADIUS, graphics, new com.belvovio.parser.internal.c.a.s.internal.brushes.ImageObject(strokeColor));
		}

		if (item.isHighlighted())
		{
			final float RADIUS_SCALED = 1.5F;
			addCircleShape(item.getLocation().getX() + 5, item.getLocation().getY() + 5, RADIUS_SCALED, graphics, new com.belvovio.parser.internal.c.a.s.internal.brushes.ImageObject(accentColor));
		}

		return graphics;
	}

	public final BlockElement renderTableCell(TextElement2 item)
	{
		BlockElement graphics = new BlockElement();
		RectangleF2 location = item.getFrame().getRect();
		addColoredFrame(graphics, location.getRect(), highlightColor);
		if (!StringExtensions.isNullOrEmpty(item.getText()))
		{
			TextRun run = new TextRun(item.getFont(), accentColor, accentColor, new PointF2(0, 0), item.getText(), location.getStyle().getFont(), 0);
			// Centring uses the item's own size, not the frame's. For a cell at (10, 20) of size
			// 100 by 30 with text 40 by 12, x = 60 - 20 = 40 and y = 35 + 6 = 41. The y value is a
			// baseline, which is why half the text height is added rather than subtracted.
			SizeF2 textSize = item.getFont().measure(item.getText()).getSize();
			PointF2 textCenter = new PointF2(textSize.getWidth() / 2, textSize.getHeight() / 2);
			PointF2 centerPos = new PointF2(location.getLocation().getX() + item.getSize().getWidth() / 2, location.getLocation().getY() + item.getSize().getHeight() / 2);
			run.setTransform(new Matrix2(1, 0, 0, 1, centerPos.getX() - textCenter.getX(), centerPos.getY() + textCenter.getY()));
			graphics.addItem(run);
		}

		addFrame(graphics, location.getRect());
		addBaseline(graphics, location.getRect());
		return graphics;
	}

}
