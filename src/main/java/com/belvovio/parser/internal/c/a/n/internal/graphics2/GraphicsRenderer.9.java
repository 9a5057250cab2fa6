package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.c.a.n.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.Matrix2;
import com.belvovio.parser.internal.core.lib.net.internal.textlayout.TextChunk;
import com.belvovio.parser.internal.core.lib.net.internal.textlayout.TextLayout2;
import com.belvovio.parser.internal.core.lib.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.lib.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.lib.net.system.exceptions.NotImplementedException;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

// wrapper on lower level graphics canvas.
// clipping and hit tests apply the transform matrix to the given coordinates.

class GraphicsRenderer extends RenderCanvas {
	private Integer renderHint = 3;
	RasterImage2 image;
	Matrix2 transform;
	private int alignment2 = 1;
	private ClipSource clipHolder;
	static int NO_LIMIT = 999999;

	@Override
	public void fillClosedCurve(BrushBase brush, IntPoint points[], int flags) {
		// Curves drawn from int points use a default tension of 0.5.
		fillClosedCurve(brush, points, flags, 0.5f);
	}

	@Override
	public void fillClosedCurve(BrushBase brush, PointF2 points[], int flags, float tension) {
		GraphicsPath2 path = new GraphicsPath2(flags);
		path.addClosedCurve(points, tension);
		fillPath(brush, path);
	}

	@Override
	public void fillClosedCurve(BrushBase brush, IntPoint points[], int flags, float tension) {
		GraphicsPath2 path = new GraphicsPath2(flags);
		path.addClosedCurve(points, tension);
		fillPath(brush, path);
	}

	@Override
	public void fillEllipse(BrushBase brush, Rectangle2 rect) {
		fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public void fillEllipse(BrushBase brush, Rectangle3 rect) {
		fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public void fillEllipse(BrushBase brush, float x, float y, float width, float height) {
		Shape shape = new Ellipse2D.Float(x, y, width, height);
		fillWithBrushAndClip(brush, shape);
	}

	@Override
	public void fillEllipse(BrushBase brush, int x, int y, int width, int height) {
		fillEllipse(brush, (float) x, (float) y, (float) width, (float) height);
	}

	@Override
	public void fillPath(BrushBase brush, GraphicsPath2 path) {
		fillPathCore(brush, path);
	}

	@Override
	public void fillPie(BrushBase brush, Rectangle2 rect, float startAngle, float sweepAngle) {
		fillPie(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
	}

	@Override
	public void fillPie(BrushBase brush, int x, int y, int width, int height, int startAngle, int sweepAngle) {
		fillPie(brush, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
	}

	@Override
	public void fillPie(BrushBase brush, float x1, float y1, float x2, float y2, float x3, float y3) {
		GraphicsPath2 path = new GraphicsPath2();
		path.addPie(x1, y1, x2, y2, x3, y3);
		fillPath(brush, path);
	}

	@Override
	public void fillPolygon(BrushBase brush, PointF2 points[]) {
		// Polygons without flags are filled with flags 0.
		fillPolygon(brush, points, 0);
	}

	@Override
	public void fillPolygon(BrushBase brush, IntPoint points[]) {
		fillPolygon(brush, points, 0);
	}

	@Override
	public void fillPolygon(BrushBase brush, IntPoint points[], int flags) {
		GraphicsPath2 path = new GraphicsPath2(flags);
		path.addPolygon(points);
		fillPath(brush, path);
	}

	@Override
	public void fillPolygon(BrushBase brush, PointF2 points[], int flags) {
		GraphicsPath2 path = new GraphicsPath2(flags);
		path.addPolygon(points);
		fillPath(brush, path);
	}

	@Override
	public void fillRectangle(BrushBase brush, Rectangle3 rect) {
		fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public void fillRectangle(BrushBase brush, Rectangle2 rect) {
		fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public void fillRectangle(BrushBase brush, int x, int y, int width, int height) {
		fillRectangle(brush, (float) x, (float) y, (float) width, (float) height);
	}

	@Override
	public void fillRectangle(BrushBase brush, float x, float y, float width, float height) {
		// When the texture brush uses wrap mode 4, its transform is saved first and restored in
		// the finally block, even if the fill throws. This way, whatever the fill does to the
		// brush transform does not carry over to later fills with the same brush.
		if (brush instanceof TextureBrush && ((TextureBrush) brush).getWrapMode() == 4) {
			Matrix2 m = ((TextureBrush) brush).getTransform();
			try {
				Shape shape = new Rectangle2D.Float((float) x, (float) y, (float) width, (float) height);
				fillWithBrushAndClip(brush, shape);
			} finally {
				((TextureBrush) brush).assignTransform(m);
			}
		} else {
			Shape shape = new Rectangle2D.Float((float) x, (float) y, (float) width, (float) height);
			fillWithBrushAndClip(brush, shape);
		}
	}

	@Override
	public void fillRectangles(BrushBase brush, Rectangle2[] r) {
		GraphicsPath2 path = new GraphicsPath2();
		path.addRectangles(r);
		fillPath(brush, path);
	}

	@Override
	public void fillRectangles(BrushBase brush, Rectangle3[] r) {
		GraphicsPath2 path = new GraphicsPath2();
		path.addRectangles(r);
		fillPath(brush, path);
	}

	@Override
	public void fillRegion(BrushBase brush, Region2 region) {
		fillRegionCore(brush, region);
	}

	@Override
	public void flush() {
		flush(0);
	}

	@Override
	public void flush(int flags) {
		// Without an image, flush does nothing. Otherwise it flushes only the active frame's
		// buffer.
		if (image != null) {
			image.getFrames().getActiveFrame().getBufferedImage().flush();
		}
	}

	@Override
	public ArgbColor getNearestColor(ArgbColor color) {
		throw new NotImplementedException();
	}

	/**
	 * The area is cloned before it is transformed into device space, so the caller's area is not
	 * changed. The result is intersected into the held clip and is also applied to the graphics
	 * clip.
	 */
	private void intersectClip(Area area) {
		AffineTransform matrix = getTransformMatrix();
		if (!matrix.isIdentity()) {
			area = (Area) area.clone();
			area.transform(matrix);
		}
		clipHolder.getCurrentPosition().getArea().intersect(area);
		updateClip();
		getGraphics().clip(clipHolder.getCurrentPosition());
	}

	@Override
	public void intersectClip(Region2 region) {
		if (region == null) {
			throw new ArgumentNullException("region");
		}
		intersectClip(region.getArea());
	}

	@Override
	public void intersectClip(Rectangle3 rect) {
		intersectClip(new Area(rect.toShape()));
	}

	@Override
	public void intersectClip(Rectangle2 rect) {
		intersectClip(new Area(rect.toShape()));
	}

	@Override
	public boolean isVisible(IntPoint point) {
		return isVisible(point.getX(), point.getY());
	}

	@Override
	public boolean isVisible(Rectangle3 rect) {
		return isVisible(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public boolean isVisible(PointF2 point) {
		return isVisible(point.getX(), point.getY());
	}

	@Override
	public boolean isVisible(Rectangle2 rect) {
		return isVisible((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight());
	}

	@Override
	public boolean isVisible(float x, float y) {
		// The point is mapped through the current transform, because both clips are kept in device
		// coordinates.
		double cx = x;
		double cy = y;
		AffineTransform matrix = getTransformMatrix();
		if (!matrix.isIdentity()) {
			double[] array = new double[2];
			array[0] = cx;
			array[1] = cy;
			matrix.transform(array, 0, array, 0, 1);
			cx = array[0];
			cy = array[1];
		}

		Area myClip = clipHolder.getCurrentPosition().getArea();
		// A point is visible only when both the held clip area and the graphics clip contain it. A
		// null graphics clip counts as unclipped.
		if (!myClip.contains(cx, cy))
			return false;
		java.awt.Shape internalClip = getGraphics().getClip();
		return internalClip == null || internalClip.contains(cx, cy);
	}

	@Override
	public boolean isVisible(int x, int y) {
		return isVisible((float) x, (float) y);
	}

	@Override
	public boolean isVisible(float x, float y, float width, float height) {
		AffineTransform matrix = getTransformMatrix();
		java.awt.geom.Rectangle2D rect = new java.awt.geom.Rectangle2D.Float((float) x, (float) y, (float) width,
				(float) height);
		if (!matrix.isIdentity()) {
			// Under a non-identity transform, the rectangle becomes the bounding box of its
			// transformed shape.
			rect = matrix.createTransformedShape((java.awt.Shape) rect).getBounds2D();
		}
		// Coordinates are rounded to the nearest int for hitClip. For example, 2.4 becomes 2 and
		// 2.6 becomes 3. Both the graphics clip and the held clip area must be hit.
		return getGraphics().hitClip((int) (rect.getX() + 0.5), (int) (rect.getY() + 0.5),
				(int) (rect.getWidth() + 0.5), (int) (rect.getHeight() + 0.5))
				&& clipHolder.getCurrentPosition().getArea().intersects(rect);
	}

	@Override
	public boolean isVisible(int x, int y, int width, int height) {
		return isVisible((float) x, (float) y, (float) width, (float) height);
	}

	// a laid out line of text segments
	class LineInfo {
		List<TextSegment> segments = new ArrayList<TextSegment>();
		List<Float> tabWidths = new ArrayList<Float>();
		TextSegment lastSegment = null;
		float width = 0;
		@Override
		public String toString() {
			String s = "line: width=" + width + " tabs widthes: ";
			for (int i = 0; i < tabWidths.size(); i++)
				s += i + "-" + tabWidths.get(i) + " ";
			return s;
		}
	}

	// a piece of text placed on a line
	class TextSegment {
		float x = 0, y = 0, segmentWidth = 0, height = 0;
		String text = "";
		int position = 0;
		boolean tabbed = false;
		boolean positioned = false;
		public void setPosition(float x, float y)
		{
			this.x = x;
			this.y = y;
			positioned = true;
		}
		@Override
		public String toString() {
			return "(" + x + ", " + y + ", " + segmentWidth + ", " + height + "), " + "pos=" + this.position + ", text=[" + text + "], tabbed=" + tabbed;
		}		
	}

	// returns the region covered by the characters from startIndex to endIndex of the laid out lines
	private Region2 selectionRegion(List<LineInfo> lines, int startIndex, int endIndex, FontObject font,
			StringFormat2 format, Rectangle3 boundsRect) {
		int ti = 0;
		TextSegment first = null;
		int firstLineIndex = 0;
		TextSegment last = null;
		int lastLineIndex = 0;
		// Scans the lines in order. The first segment is the first one whose end (position plus
		// text length) is past startIndex. The last segment is the first one, from there on, whose
		// end reaches endIndex. For example, a segment at position 5 with 4 characters ends at 9,
		// so it is picked as first for startIndex 7.
		search: for (LineInfo lineInfo : lines) {
			if (last != null)
				break;

			for (TextSegment segment : lineInfo.segments) {
				ti = segment.position;

				// if found
				if (first == null && ((ti) + segment.text.length()) > startIndex) {
					first = segment;
					firstLineIndex = lines.indexOf(lineInfo);
				}
				if (first != null && ((ti) + segment.text.length()) >= endIndex) {
					last = segment;
					lastLineIndex = lines.indexOf(lineInfo);
					// Breaking out of both loops here keeps ti equal to last.position, and the
					// right-hand measurement below relies on that.
					break search;
				}
			}
		}

		GraphicsPath2 textPath = new GraphicsPath2();
		
		float firstX = first.x;
		float firstY = first.y;
		float lastX = last.x;
		float lastY = last.y;

		// The line's Y comes from its second segment when it has one, and otherwise from its only
		// segment.
		float firstLineX = lines.get(firstLineIndex).segments.get(0).x;
		float firstLineY = lines.get(firstLineIndex).segments.size() < 2
				? lines.get(firstLineIndex).segments.get(0).y
				: lines.get(firstLineIndex).segments.get(1).y;
		float firstLineW = lines.get(firstLineIndex).width;

		float lastLineX = lines.get(lastLineIndex).segments.get(0).x;
		float lastLineY = lines.get(lastLineIndex).segments.size() < 2
				? lines.get(lastLineIndex).segments.get(0).y
				: lines.get(lastLineIndex).segments.get(1).y;
		float lastLineW = lines.get(lastLineIndex).width;

		// calculate selection offsets - offsetX offsetY
		Size2 measure = measureText(first.text.substring(0, startIndex - first.position), font, format);
		// The substring lengths are offsets inside the first and last segments. The selected text
		// is measured only up to the range boundary.
		Size2 measure2 = measureText(last.text.substring(0, (endIndex) - (ti)), font, format);

		float textleftwidth = measure.getWidth();
		float textRightWidth = measure2.getWidth();

		float textLeftHeight = measure.getHeight();
		float textRightHeight = measure2.getHeight();

		int lineHeight = (int) (last.height);

		// When neither end segment has been given a position, the result is an empty region rather
		// than rectangles at the default coordinates.
		if (!first.positioned && !last.positioned)
			return new Region2(textPath);

		List<Rectangle3> selAreas = new ArrayList<Rectangle3>();

		// Vertical text swaps the roles of the axes. Lines stack along X and the text runs along
		// Y.
		if (format.isVertical()) { // vertical

			int Y = (int) (firstY + textLeftHeight);

			int W = Math.min(Y, (int) lastY);

			if (lastLineIndex == firstLineIndex) {
				int X = (int) Math.min(firstX, lastX);
				int Z = (int) (lastY + textRightHeight - W);
				selAreas.add(new Rectangle3(X, W, (int) lineHeight, (int) Z));
			} else {
				int firstPart = (int) (firstLineY + firstLineW - Y);
				float X = firstLineX;

				if (first.positioned)
					selAreas.add(new Rectangle3(Y, X, (int) lineHeight, (int) firstPart));

				// Whole lines between the first and last line are merged into one block. It spans
				// the smallest start and the largest end of those lines and is one line height
				// thick per line.
				if ((lastLineIndex - firstLineIndex) > 1) {
					float intermediateLinesTop = lines.get(firstLineIndex + 1).segments.get(0).y;
					float intermediateLinesBottom = intermediateLinesTop;
					for (int i = firstLineIndex + 1; i < lastLineIndex; i++) {
						TextSegment current = lines.get(i).segments.get(0);
						if (current.y < intermediateLinesTop)
							intermediateLinesTop = current.y;
						if (current.y + lines.get(i).width > intermediateLinesBottom)
							intermediateLinesBottom = current.y + lines.get(i).width;
					}
					selAreas.add(new Rectangle3(lastLineX + lineHeight, intermediateLinesTop,
							(lastLineIndex - firstLineIndex - 1) * (int) lineHeight,
							intermediateLinesBottom - intermediateLinesTop));
				}

				int rest = (int) ((lines.get(firstLineIndex).segments.isEmpty() ? 0 : firstLineY) + firstLineW - W);
				if (last.positioned)
					selAreas.add(new Rectangle3(last.x, lastLineY, (int) lineHeight,
							textRightHeight));
			}
		} else // horizontal
		{
			// Horizontal selection starts at the first segment's X plus the measured width of the
			// unselected leading text.
			int X = (int) (firstX + textleftwidth);
			int W = Math.min(X, (int) lastX);

			if (lastLineIndex == firstLineIndex) // selection on one line
			{
				int Y = (int) Math.min(firstY, lastY);
				int Z = (int) (lastX + textRightWidth - W);
				selAreas.add(new Rectangle3((int) W, Y, (int) Z, (int) lineHeight));
			} else // selection over several lines
			{
				int firstPart = (int) (firstLineX + firstLineW - X);
				float Y = firstLineY;
				if (first.positioned)
					selAreas.add(new Rectangle3((int) X, Y, (int) firstPart, (int) lineHeight));

				if ((lastLineIndex - firstLineIndex) > 1) {
					float intermediateLinesLeft = lines.get(firstLineIndex + 1).segments.get(0).x;
					float intermediateLinesRight = intermediateLinesLeft;
					for (int i = firstLineIndex + 1; i < lastLineIndex; i++) {
						TextSegment current = lines.get(i).segments.get(0);
						if (current.x < intermediateLinesLeft)
							intermediateLinesLeft = current.x;
						if (current.x + lines.get(i).width > intermediateLinesRight)
							intermediateLinesRight = current.x + lines.get(i).width;
					}
					// The middle block begins one line height below the first line and is as tall
					// as the lines between the first and last line.
					selAreas.add(new Rectangle3(intermediateLinesLeft, Y + lineHeight,
							intermediateLinesRight - intermediateLinesLeft,
							(lastLineIndex - firstLineIndex - 1) * (int) lineHeight));
				}

				int rest = (int) ((lines.get(firstLineIndex).segments.isEmpty() ? 0 : firstLineX) + firstLineW - W);
				if (last.positioned)
					selAreas.add(
							new Rectangle3(lastLineX, Y + (lastLineIndex - firstLineIndex) * lineHeight,
									textRightWidth, (int) lineHeight));
			}

		}

		boolean debugDrawSelections = false;
		if (debugDrawSelections) {
			for (Rectangle3 newRect : selAreas)
				if (!newRect.isEmpty())
					textPath.addRectangle(newRect);

			drawSubpaths(new Pen2(ArgbColor.fromArgb(-11513776)), textPath);
			textPath = new GraphicsPath2();
		}

		for (Rectangle3 newRect : selAreas) {

			// Empty rectangles are skipped so they add no subpaths to the region.
			if (newRect.isEmpty())
				continue;

			if (format.isVertical()) { // vertical text
				// Unless the format asks for no padding, the rectangle moves by 0.463 of the font
				// em size along the text direction. For example, an em size of 20 gives a shift of
				// 9.26.
				newRect.setY(newRect.getY() + (format.isNoPadding() ? 0f : font.getEmSize() * 0.463f));
				float offsetY = boundsRect.getX() + newRect.getY() - lineHeight;

				if (format.getAlignment() == 0)
					offsetY = (boundsRect.getX() + boundsRect.getWidth()) - newRect.getY() - lineHeight;
			} else { // horizontal text
				newRect.setX(newRect.getX() + (format.isNoPadding() ? 0f : font.getEmSize() * 0.463f));
			}

			// Each rectangle is clipped to the layout bounds. Rectangles that end up empty after
			// clipping are dropped.
			newRect.intersect(boundsRect);
			if (!newRect.isEmpty()) {
				textPath.addRectangle(newRect);
			}
		}

		if (debugDrawSelections) {
			drawRect(new Pen2(ArgbColor.firstMarkColor()), first.x, first.y, first.segmentWidth, first.height);
			drawRect(new Pen2(ArgbColor.lastMarkColor()), last.x, last.y, last.segmentWidth, last.height);
		}

		return new Region2(textPath);
	}

	@Override
	public Region2[] measureCharacterRanges(String text, FontObject font, Rectangle3 layoutRectangle,
			StringFormat2 stringFormat) {
		// this blocks is to check and fix wrong params.
		if (text == null || text.length() == 0)
			return new Region2[0];
		if (font == null)
			throw new ArgumentNullException("Value of 'font' cannot be null");
		if (stringFormat == null)
			throw new ArgumentException("Value of 'stringFormat' is invalid");
		// A non-positive width together with a negative height makes every character range an
		// infinite region. Otherwise, a non-positive width or height is widened to the infinite
		// region's bounds. This changes the caller's rectangle.
		if (layoutRectangle.getWidth() <= 0) {
			if (layoutRectangle.getHeight() < 0) {
				Region2[] ranges = new Region2[stringFormat.getCharacterRanges().length];
				for (int i = 0; i < stringFormat.getCharacterRanges().length; i++)
					ranges[i] = Region2.INFINITE.copy();
				return ranges;
			}
			layoutRectangle.setWidth(Region2.INFINITE.getBounds().width);
		}
		if (layoutRectangle.getHeight() <= 0)
			layoutRectangle.setHeight(Region2.INFINITE.getBounds().height);

		CharacterRange[] ranges = stringFormat.getCharacterRanges();

		if (ranges == null || ranges.length == 0) {
			return new Region2[0];
		}

		for (CharacterRange range : stringFormat.getCharacterRanges()) {
			// Any range that starts before zero or ends past the text makes the whole call throw.
			// The check runs before any layout is done.
			if (range.getFirst() + range.getLength() > text.length() || range.getFirst() < 0)
				throw new ArgumentException("Value of 'stringFormat' is invalid");
		}
 
		// check if contain tabs
		if (hasTabStops(text, stringFormat))
		{
			List<LineInfo> lines = layoutLines(text, font,
					new SolidBrush(ArgbColor.defaultColor()),
					(float) layoutRectangle.getX(), (float) layoutRectangle.getY(), (float) layoutRectangle.getWidth(),
					(float) layoutRectangle.getHeight(), stringFormat, true);
			if (lines == null)
				return new Region2[0];

			Region2[] rangeRegions = new Region2[ranges.length];
			for (int r = 0; r < rangeRegions.length; r++) {
				// Ranges that are empty or out of bounds stay an infinite region instead of
				// getting a selection.
				rangeRegions[r] = Region2.INFINITE;

				if (ranges[r].getFirst() >= 0 && ranges[r].getFirst() < text.length() && ranges[r].getLength() > 0
						&& ranges[r].getFirst() + ranges[r].getLength() <= text.length())
					rangeRegions[r] = selectionRegion(lines, ranges[r].getFirst(),
							ranges[r].getFirst() + ranges[r].getLength(), font, stringFormat, layoutRectangle);

			}
			return rangeRegions;
		} else {

			GraphicsPath2 rangePaths[] = new GraphicsPath2[ranges.length];
			for (int i = 0; i < rangePaths.length; i++)
				rangePaths[i] = new GraphicsPath2();

			TextLayout2 layout = new TextLayout2(this, text, font, getGraphics().getFontRenderContext(), stringFormat,
					layoutRectangle.getWidth(), layoutRectangle.getHeight());

			TextChunk chunk = layout.nextChunk();

			while (chunk != null) {

				for (int i = 0; i < ranges.length; i++) {

					int start = ranges[i].getFirst();
					int length = ranges[i].getLength();

					// When a hotkey prefix is active and the range contains '&', the range is one
					// character shorter. This accounts for the prefix character, which takes no
					// width.
					if ((text.substring(start, start + length).contains("&"))
							&& (stringFormat.getHotkeyPrefix() != 0)) {
						--length;
					}

					// Range offsets are made relative to the layout start. The chunk covers the
					// half-open span from layoutStart to the layout's current character index, so
					// a range is used only where it overlaps that span.
					int clientStart = start - layout.getStartOffset();
					int clientEnd = clientStart + length;

					int layoutStart = layout.getCharIndex() - chunk.getLength();

					if (clientStart < layout.getCharIndex() && clientEnd > layoutStart) {
						float q = 0;
						// A range starting inside the chunk is offset by the measured width of the
						// chunk text before it. A range starting earlier is clamped to the chunk
						// start.
						if (clientStart > layoutStart) {
							q = layout.measureRange(layoutStart, clientStart);
						} else {
							clientStart = layoutStart;
						}

						float extent;
						if (clientEnd < layout.getCharIndex()) {
							extent = layout.measureRange(clientStart, clientEnd);
						} else {
							// rest of line
							extent = chunk.getWidth() - q;
						}

						// The rectangle thickness across the line is the chunk ascent plus
						// descent.
						float textxx = chunk.getAscent() + chunk.getDescent();

						float fXPos = chunk.getX();
						float fYPos = chunk.getY();

						if (stringFormat.isVertical()) {
							fXPos -= chunk.getDescent();
							fYPos += q;
						} else {
							fXPos += q;
							// With alignment 0 in horizontal text, the rectangle is raised by the
							// ascent so that it starts at the top of the glyphs.
							if (stringFormat.getAlignment() == 0) {
								fYPos -= chunk.getAscent();
							}
						}

						// keep the extent within the layout height
						if (textxx + chunk.getTop() > layout.getLayoutHeight()) {
							double offset = layout.getLayoutHeight() - chunk.getTop();
							if (stringFormat.isVertical() && stringFormat.isReversed()) {
								fXPos += offset;
								textxx -= offset;
							} else {
								textxx = (float) offset;
							}
						}
						// Vertical text uses the extent as the height and the line thickness as
						// the width. Horizontal text uses them the other way round. Both are
						// rounded up with ceil, while the origin is truncated to an int.
						if (stringFormat.isVertical()) {
							rangePaths[i].addRect((int) (fXPos + layoutRectangle.getX()),
									(int) (fYPos + layoutRectangle.getY()), (float) Math.ceil(textxx),
									(float) Math.ceil(extent));
						} else {
							rangePaths[i].addRect((int) (fXPos + layoutRectangle.getX()),
									(int) (fYPos + layoutRectangle.getY()), (float) Math.ceil(extent),
									(float) Math.ceil(textxx));
						}

					}

				}
				chunk = layout.nextChunk();
			}

			// The layout transform is applied after all rectangles are collected, so every range
			// path is mapped the same way.
			AffineTransform textTransform = layout.getTransform();
			if (textTransform != null) {
				for (int i = 0; i < rangePaths.length; i++)
					rangePaths[i].getNativePath().transform(textTransform);
			}

			Region2[] rangeRegions = new Region2[ranges.length];
			for (int i = 0; i < rangeRegions.length; i++) {
				// A negative width or height makes each range report the current clip region
				// instead of its path.
				if (layoutRectangle.getWidth() < 0 || layoutRectangle.getHeight() < 0) {
					rangeRegions[i] = getClipRegion();
				} else
					rangeRegions[i] = new Region2(rangePaths[i]);
			}
			return rangeRegions;
		}
	}

	@Override
	public Size2 measureString(String text, FontObject font)
	{
		return measureText(text, font, (StringFormat2) null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
				(int[]) null);
	}

	@Override
	public Size2 measureString(String text, FontObject font, Size2 size) {
		// The size is copied so that later measuring cannot change the caller's object.
		return measureString(text, font, size.copy(), null);
	}

	@Override
	public Size2 measureString(String text, FontObject font, int width) {
		return measureString(text, font, width, null);
	}

	@Override
	public Size2 measureString(String text, FontObject font, Size2 layout, StringFormat2 format) {
		return measureText(text, font, format, layout.getWidth(), layout.getHeight(), null);
	}

	@Override
	public Size2 measureString(String text, FontObject font, int width, StringFormat2 format) {
		// A fixed width measures with NO_LIMIT as the height bound.
		return measureText(text, font, format, width, NO_LIMIT, null);
	}

	@Override
	public Size2 measureString(String text, FontObject font, PointF2 layout, StringFormat2 format) {
		return measureText(text, font, format, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
	}

	@Override
	public Size2 measureStringExact(String text, FontObject font, int width, StringFormat2 format) {
		// Exact measurement calls the core routine directly with fixed boolean options.
		return measureTextCore(text, font, format, width, NO_LIMIT, null, false, true, true);
	}
}
