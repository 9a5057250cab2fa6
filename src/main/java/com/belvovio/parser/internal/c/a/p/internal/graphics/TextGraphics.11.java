package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.GlyphRun;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.TextMeasurer2;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Java2D-backed graphics: shape filling, clipping, visibility tests and string measurement.
 */
class TextGraphics extends Canvas {

    /**
     * This value is passed as the height when only a width limits measurement.
     */
    static int INFINITE_EXTENT = 999999;

    /** One laid-out line: its segments, tab widths and width. */
    class LineInfo {
        List<TextSegment> segments = new ArrayList<TextSegment>();
        List<Float> tabWidths = new ArrayList<Float>();
        TextSegment lastSegment = null;
        float width = 0.0f;

        @Override
        public String toString() {
            // This text is for debugging only, listing the line width and each tab width by index.
            String dump = "line: width=" + width + " tabs widthes: ";
            for (int i = 0; i < tabWidths.size(); ++i)
                dump += i + "-" + tabWidths.get(i) + " ";
            return dump;
        }
    }

    /** Position, size and text of one laid-out text segment. */
    class TextSegment {
        float x = 0.0f;
        float y = 0.0f;

        float segmentWidth = 0.0f;
        float segmentHeight = 0.0f;

        String text = "";
        int position = 0;

        boolean tabbed = false;
        boolean positioned = false;

        /**
         * Update position
         */
        public void setPosition(float newX, float newY) {
            this.x = newX;
            this.y = newY;
            this.positioned = true;
        }

        @Override
        public String toString() {
            return "(" + this.x + ", " + this.y + ", " + this.segmentWidth + ", " + this.segmentHeight + "), pos=" + this.position + ", text=[" + this.text + "], tabbed=" + this.tabbed;
        }
    }

    ImageBase canvas;

    Rectangle bounds;

    private TransformState clipHolder;

    private Integer interpolationSetting = 3;

    private int lineSpacing = 4;
    private int lineCount = 0;

    @Override
    public void fillEllipse(Brush2 brush, int x, int y, int width, int height) {
        fillEllipse(brush, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void fillPath(Brush2 brush, GraphicsPath2 path) {
        fillWithBrushSnapped(brush, path);
    }

    @Override
    public void fillPie(Brush2 brush, Rectangle2 rect, float startAngle, float sweepAngle) {
        fillPie(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void fillPie(Brush2 brush, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        fillPie(brush, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void fillPie(Brush2 brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addPie(x, y, width, height, startAngle, sweepAngle);
        fillPath(brush, path);
    }

    @Override
    public void fillPolygon(Brush2 brush, PointF2[] points) {
        fillPolygon(brush, points, 0);
    }

    @Override
    public void fillPolygon(Brush2 brush, Point2[] points) {
        fillPolygon(brush, points, 0);
    }

    @Override
    public void fillPolygon(Brush2 brush, Point2[] points, int fillMode) {
        GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addPolygon(points);
        fillPath(brush, path);
    }

    @Override
    public void fillPolygon(Brush2 brush, PointF2[] points, int fillMode) {
        GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addPolygon(points);
        fillPath(brush, path);
    }

    @Override
    public void fillRectangle(Brush2 brush, RectangleF2 rect) {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(Brush2 brush, Rectangle2 rect) {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(Brush2 brush, int x, int y, int width, int height) {
        fillRectangle(brush, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void fillRectangle(Brush2 brush, float x, float y, float width, float height) {
        // The brush transform is restored after filling with this wrap mode
        if (brush instanceof ImageWrapper) {
            ImageWrapper imgBrush = (ImageWrapper)brush;
            if (imgBrush.getWrapMode() == 4) {
                Matrix2 originalTransform = imgBrush.getTransform();
                try {
                    fillWithBrushSnapped(brush, new java.awt.geom.Rectangle2D.Float(x, y, width, height));
                } finally {
                    imgBrush.setTransform(originalTransform);
                }
                return;
            }
        }
        fillWithBrushSnapped(brush, new java.awt.geom.Rectangle2D.Float(x, y, width, height));
    }

    @Override
    public void fillRectangles(Brush2 brush, Rectangle2[] rects) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangles(rects);
        fillPath(brush, path);
    }

    @Override
    public void fillRectangles(Brush2 brush, RectangleF2[] rects) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangles(rects);
        fillPath(brush, path);
    }

    @Override
    public void fillRegion(Brush2 brush, Region2 region) {
        fillWithBrushSnapped(brush, region);
    }

    @Override
    public void flush() {
        flush(0);
    }

    @Override
    public void flush(int mode) {
        // Flushing needs an attached image. Without one it does nothing, and the mode argument is
        // not used.
        if (canvas != null) {
            canvas.getCurrentFrame().getImage().flush();
        }
    }

    @Override
    public Color2 applyPaint(Color2 color) {
        // Applying paint to a single colour is not supported here and always throws.
        throw new NotSupportedException2();
    }

    /**
     * Intersects the clip with the given area, mapped through the base transform.
     */
    private void clipToArea2(Area a) {
        // The area is cloned before it is transformed, so the caller's area, such as a region's
        // own area, is not altered.
        AffineTransform baseTransform = getBaseTransform();

        if (!baseTransform.isIdentity()) {
            a = (Area)a.clone();
            a.transform(baseTransform);
        }

        // The clip is kept in two places: the held clip area, and the native Graphics2D clip,
        // which is intersected after the held clip is updated.
        this.clipHolder.getClip().getArea().intersect(a);
        updateClip();
        getGraphics2D().clip(this.clipHolder.getClip());
    }

    @Override
    public void clipToRegion3(Region2 clip) {
        if (clip == null)
            throw new ArgumentNullException2("region");

        clipToArea2(clip.getArea());
    }

    @Override
    public void clipToRectangle(RectangleF2 clip) {
        Area a = new Area(clip.toShape());
        clipToArea2(a);
    }

    @Override
    public void clipToBox(Rectangle2 box) {
        Area clip = new Area(box.toShape());
        clipToArea2(clip);
    }

    @Override
    public boolean isVisible(Point2 point) {
        return isVisible(point.getX(), point.getY());
    }

    @Override
    public boolean isVisible(RectangleF2 rect) {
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

    /**
     * The point is mapped through the base transform into device space, then must lie in both the
     * held clip area and the native clip. A null native clip means nothing is clipped natively.
     */
    @Override
    public boolean isVisible(float x, float y) {
        double xD = x;
        double yD = y;
        AffineTransform baseTransform = getBaseTransform();

        if (!baseTransform.isIdentity()) {
            double[] srcPts = new double[]{ xD, yD };
            baseTransform.transform(srcPts, 0, srcPts, 0, 1);
            xD = srcPts[0];
            yD = srcPts[1];
        }

        if (!this.clipHolder.getClip().getArea().contains(xD, yD))
            return false;

        java.awt.Shape nativeClip = getGraphics2D().getClip();
        if (nativeClip == null)
            return true;

        return nativeClip.contains(xD, yD);
    }

    @Override
    public boolean isVisible(int x, int y) {
        return isVisible((float) x, (float) y);
    }

    @Override
    public boolean isVisible(float x, float y, float width, float height) {
        AffineTransform baseTransform = getBaseTransform();
        java.awt.geom.Rectangle2D rect = new java.awt.geom.Rectangle2D.Float(x, y, width, height);

        // A transformed rectangle is replaced by its axis-aligned bounds, so rotated shapes are
        // tested by their bounding box.
        if (!baseTransform.isIdentity())
            rect = baseTransform.createTransformedShape(rect).getBounds2D();

        // Coordinates are rounded half-up to ints for hitClip. For example, x 2.5 becomes 3. The
        // rectangle must also intersect the held clip area.
        boolean result = getGraphics2D().hitClip(
                (int)(rect.getX() + 0.5),
                (int)(rect.getY() + 0.5),
                (int)(rect.getWidth() + 0.5),
                (int)(rect.getHeight() + 0.5)) && this.clipHolder.getClip().getArea().intersects(rect);

        return result;
    }

    @Override
    public boolean isVisible(int x, int y, int width, int height) {
        return isVisible((float) x, (float) y, (float) width, (float) height);
    }

    /** Builds the region covered by the characters charStart..charEnd of text laid out in lines */
    private Region2 layoutTextRange(List<LineInfo> segmentLines, int charStart, int charEnd,
                                   TextStyle font, ParagraphOptions stringFormat, RectangleF2 layout) {
        int strPos = 0;
        TextSegment strPosSegment = null;
        int strPosSegmentLineIndex = 0;
        TextSegment strPosEndSegment = null;
        int strPosEndSegmentLineIndex = 0;

        // locate the segments that hold the start and the end of the range
        for (LineInfo line : segmentLines) {
            if (strPosEndSegment != null)
                break;

            for (TextSegment segment : line.segments) {
                strPos = segment.position;

                if (strPosSegment == null && (strPos + segment.text.length()) > charStart) {
                    strPosSegment = segment;
                    strPosSegmentLineIndex = segmentLines.indexOf(line);
                }

                if (strPosSegment != null && (strPos + segment.text.length()) >= charEnd) {
                    strPosEndSegment = segment;
                    strPosEndSegmentLineIndex = segmentLines.indexOf(line);
                    break;
                }
            }
        }

        GraphicsPath2 resultPath = new GraphicsPath2();
        float xBegin = strPosSegment.x;
        float yBegin = strPosSegment.y;
        float xEnd = strPosEndSegment.x;
        float yEnd = strPosEndSegment.y;
        float tabTopLeftX = segmentLines.get(strPosSegmentLineIndex).segments.get(0).x;
        // With two or more segments, the second segment's y is taken as the line's y instead of
        // the first segment's y.
        float tabTopLeftY = segmentLines.get(strPosSegmentLineIndex).segments.size() < 2 ? segmentLines.get(strPosSegmentLineIndex).segments.get(0).y
                : segmentLines.get(strPosSegmentLineIndex).segments.get(1).y;
        float tabTopWidth = segmentLines.get(strPosSegmentLineIndex).width;
        float tabBottomLeftX = segmentLines.get(strPosEndSegmentLineIndex).segments.get(0).x;
        float tabBottomLeftY = segmentLines.get(strPosEndSegmentLineIndex).segments.size() < 2 ? segmentLines.get(strPosEndSegmentLineIndex).segments.get(0).y
                : segmentLines.get(strPosEndSegmentLineIndex).segments.get(1).y;
        float tabBottomWidth = segmentLines.get(strPosEndSegmentLineIndex).width;
        // The widths of the text before the range start and before the range end give the
        // horizontal offsets inside the start and end segments. The end offset uses strPos, which
        // is the position of the last segment visited.
        SizeF2 beginSizeF = measureText(strPosSegment.text.substring(0, charStart - strPosSegment.position), font, stringFormat);
        SizeF2 endSizeF = measureText(strPosEndSegment.text.substring(0, charEnd - strPos), font, stringFormat);
        float xBeginSize = beginSizeF.getWidth();
        float xEndSize = endSizeF.getWidth();
        float yBeginSize = beginSizeF.getHeight();
        float yEndSize = endSizeF.getHeight();
        // The end segment's height is used as the thickness of every line band, both for
        // across-line rectangles and for stacking the line offsets.
        int rectWidth = (int)strPosEndSegment.segmentHeight;

        // If neither end of the range was placed by layout, the region is empty.
        if (!strPosSegment.positioned && !strPosEndSegment.positioned)
            return new Region2(resultPath);

        List<RectangleF2> resultRects = new ArrayList<RectangleF2>();

        if (stringFormat.isVertical()) {
            int truncatePos = (int)(yBegin + yBeginSize);
            // The start is clamped to the end segment's position, so a range on one line never
            // starts past its own end.
            int minTruncatePos = Math.min(truncatePos, (int)yEnd);

            if (strPosEndSegmentLineIndex == strPosSegmentLineIndex) {
                int lineX = (int)Math.min(xBegin, xEnd);
                resultRects.add(new RectangleF2(lineX, minTruncatePos, rectWidth, (int)(yEnd + yEndSize - minTruncatePos)));
            } else {
                int firstLineLength = (int)(tabTopLeftY + tabTopWidth - truncatePos);
                float firstLineX = tabTopLeftX;

                if (strPosSegment.positioned)
                    resultRects.add(new RectangleF2(truncatePos, firstLineX, rectWidth, firstLineLength));

                if ((strPosEndSegmentLineIndex - strPosSegmentLineIndex) > 1) {
                    float middleStart = segmentLines.get(strPosSegmentLineIndex + 1).segments.get(0).y;
                    float middleEnd = middleStart;

                    for (int i = strPosSegmentLineIndex + 1; i < strPosEndSegmentLineIndex; ++i) {
                        TextSegment tab = segmentLines.get(i).segments.get(0);
                        if (tab.y < middleStart)
                            middleStart = tab.y;

                        if (tab.y + segmentLines.get(i).width > middleEnd)
                            middleEnd = tab.y + segmentLines.get(i).width;
                    }

                    resultRects.add(new RectangleF2(
                            tabBottomLeftX + rectWidth,
                            middleStart,
                            (strPosEndSegmentLineIndex - strPosSegmentLineIndex - 1) * rectWidth,
                            middleEnd - middleStart));
                }

                int lastLineOffset = (int)((segmentLines.get(strPosSegmentLineIndex).segments.isEmpty() ? 0.0f : tabTopLeftY) + tabTopWidth
                        - minTruncatePos);

                if (strPosEndSegment.positioned)
                    resultRects.add(new RectangleF2(xEnd, tabBottomLeftY, rectWidth, yEndSize));
            }
        } else {
            int truncatePos = (int)(xBegin + xBeginSize);
            int minTruncatePos = Math.min(truncatePos, (int)xEnd);

            // On a single line, the range is one rectangle from the clamped start to the end of
            // the measured end text.
            if (strPosEndSegmentLineIndex == strPosSegmentLineIndex) {
                int lineY = (int)Math.min(yBegin, yEnd);
                resultRects.add(new RectangleF2(minTruncatePos, lineY, (int)(xEnd + xEndSize - minTruncatePos), rectWidth));
            } else {
                int firstLineLength = (int)(tabTopLeftX + tabTopWidth - truncatePos);
                float firstLineY = tabTopLeftY;

                if (strPosSegment.positioned)
                    resultRects.add(new RectangleF2(truncatePos, firstLineY, firstLineLength, rectWidth));

                // The lines strictly between the first and last span one rectangle. It is as wide
                // as their combined horizontal extent and one band high per line.
                if ((strPosEndSegmentLineIndex - strPosSegmentLineIndex) > 1) {
                    float middleStart = segmentLines.get(strPosSegmentLineIndex + 1).segments.get(0).x;
                    float middleEnd = middleStart;

                    for (int i = strPosSegmentLineIndex + 1; i < strPosEndSegmentLineIndex; ++i) {
                        TextSegment tab = segmentLines.get(i).segments.get(0);
                        if (tab.x < middleStart)
                            middleStart = tab.x;

                        if (tab.x + segmentLines.get(i).width > middleEnd)
                            middleEnd = tab.x + segmentLines.get(i).width;
                    }

                    resultRects.add(new RectangleF2(
                            middleStart,
                            firstLineY + rectWidth,
                            middleEnd - middleStart,
                            (strPosEndSegmentLineIndex - strPosSegmentLineIndex - 1) * rectWidth));
                }

                int lastLineOffset = (int)((segmentLines.get(strPosSegmentLineIndex).segments.isEmpty() ? 0.0f : tabTopLeftX) + tabTopWidth
                        - minTruncatePos);

                // The last line band is placed below the first line by one band per line, and it
                // is as wide as the text up to the range end.
                if (strPosEndSegment.positioned)
                    resultRects.add(new RectangleF2(
                            tabBottomLeftX,
                            firstLineY + (strPosEndSegmentLineIndex - strPosSegmentLineIndex) * rectWidth,
                            xEndSize,
                            rectWidth));
            }
        }

        /** Debug outline of the collected non-empty rectangles */
        boolean markArea = false;
        if (markArea) {
            for (RectangleF2 rect : resultRects) {
                if (rect.isEmpty())
                    continue;

                resultPath.addRectangle(rect);
            }

            Pen2 pen = new Pen2(Color2.fromArgb(-11513776));
            drawPathWithRestore(pen, resultPath);
            resultPath = new GraphicsPath2();
        }

        for (RectangleF2 rect : resultRects) {
            if (rect.isEmpty())
                continue;

            if (stringFormat.isVertical()) {
                // Unless no padding is requested, each rectangle is shifted by a
                // font-size-proportional offset along the text direction.
                rect.setY(rect.getY() + (stringFormat.isNoPadding() ? 0.0f : 0.463f * font.getSize()));
                float shiftedX = layout.getX() + rect.getY() - rectWidth;

                if (stringFormat.getAlignment() == 0) {
                    float alignedX = layout.getX() + layout.getWidth() - rect.getY() - rectWidth;
                }
            } else {
                rect.setX(rect.getX() + (stringFormat.isNoPadding() ? 0.0f : 0.463f * font.getSize()));
            }

            // Each rectangle is clipped to the layout box. Rectangles that end up empty are
            // dropped.
            rect.intersect(layout);

            if (!rect.isEmpty())
                resultPath.addRectangle(rect);
        }

        if (markArea) {
            // outline the start and end segments for debugging
            drawRectangle(new Pen2(Color2.startMarkerColor()), strPosSegment.x, strPosSegment.y, strPosSegment.segmentWidth, strPosSegment.segmentHeight);
            drawRectangle(new Pen2(Color2.endMarkerColor()), strPosEndSegment.x, strPosEndSegment.y, strPosEndSegment.segmentWidth, strPosEndSegment.segmentHeight);
        }

        return new Region2(resultPath);
    }

    /**
     * Get the bound regions of the characters associated with the given character ranges.
     */
    @Override
    public Region2[] layoutStringRanges(String text, TextStyle font, RectangleF2 layout, ParagraphOptions stringFormat) {
        if (text == null || text.length() == 0)
            return new Region2[0];

        if (font == null)
            throw new ArgumentNullException2("Value of 'font' cannot be null");

        if (stringFormat == null)
            throw new ArgumentException3("Value of 'stringFormat' is invalid");

        // A non-positive width with a negative height returns one default region copy per
        // character range. Otherwise, missing width or height is taken from the default region's
        // bounds. The layout argument is modified in place.
        if (layout.getWidth() <= 0) {
            if (layout.getHeight() < 0) {
                Region2[] ranges = new Region2[stringFormat.getCharacterRanges().length];
                for (int i = 0; i < stringFormat.getCharacterRanges().length; ++i)
                    ranges[i] = Region2.DEFAULT.copy();

                return ranges;
            } else {
                java.awt.geom.Rectangle2D rect = Region2.DEFAULT.getBounds();
                layout.setWidth((float)rect.getWidth());
            }
        }

        if (layout.getHeight() <= 0)
            layout.setHeight((float)Region2.DEFAULT.getBounds().getHeight());

        CharacterRange2[] stops = stringFormat.getCharacterRanges();
        // No character ranges means there is nothing to measure, so an empty array is returned.
        if (stops == null || stops.length == 0)
            return new Region2[0];

        for (CharacterRange2 stop : stringFormat.getCharacterRanges()) {
            // Every range must lie within the text with a non-negative start. One bad range
            // rejects the whole call.
            if ((stop.getFirst() + stop.getLength()) > text.length() || stop.getFirst() < 0)
                throw new ArgumentException3("Value of 'stringFormat' is invalid");
        }

        // Text with tabs goes through line layout and per-segment range building instead of the
        // glyph-run measurer.
        if (containsTabs(text, stringFormat)) {
            List<LineInfo> lines = layoutLines(text, font, new SolidBrush2(Color2.defaultTextColor()),
                    layout.getX(), layout.getY(),
                    layout.getWidth(), layout.getHeight(),
                    stringFormat, true);
            if (lines == null)
                return new Region2[0];

            Region2[] result = new Region2[stops.length];

            for (int i = 0; i < result.length; ++i) {
                // A range that fails these bounds keeps the default region itself, not a copy.
                result[i] = Region2.DEFAULT;

                if (stops[i].getFirst() >= 0 &&
                        stops[i].getFirst() < text.length() &&
                        stops[i].getLength() > 0 &&
                        (stops[i].getFirst() + stops[i].getLength()) <= text.length())
                    result[i] = layoutTextRange(lines, stops[i].getFirst(), stops[i].getFirst() + stops[i].getLength(),
                            font, stringFormat, layout);
            }

            return result;
        }

        GraphicsPath2[] paths = new GraphicsPath2[stops.length];
        for (int i = 0; i < paths.length; ++i)
            paths[i] = new GraphicsPath2();

        TextMeasurer2 textMeasurer = new TextMeasurer2(this, text, font, getGraphics2D().getFontRenderContext(),
                stringFormat, layout.getWidth(), layout.getHeight());

        for (GlyphRun line = textMeasurer.nextLine(); line != null; line = textMeasurer.nextLine()) {
            for (int index = 0; index < stops.length; ++index) {
                int start = stops[index].getFirst();
                int length = stops[index].getLength();

                // An ampersand marks a hotkey and is not drawn when a hotkey prefix is set
                if (text.substring(start, start + length).contains("&") && stringFormat.getHotkeyPrefix() != 0)
                    length--;

                int rangeStart = start - textMeasurer.getTextOffset();
                int rangeEnd = rangeStart + length;
                int lineStart = textMeasurer.getPosition() - line.getCharCount();

                // A range contributes to this line only if it starts before the line's end and
                // ends after its start. The measurer position is the end of the current line, so
                // the line start is that position minus the line's character count. For example,
                // position 30 with a 12-character line gives a line start of 18.
                if (rangeStart < textMeasurer.getPosition() && rangeEnd > lineStart) {
                    float startOffset;
                    // A range that began on an earlier line is clamped to this line's start, so
                    // its rectangle starts at the line's left edge with a zero offset.
                    if (rangeStart > lineStart) {
                        startOffset = textMeasurer.measureRange(lineStart, rangeStart);
                    } else {
                        startOffset = 0.0f;
                        rangeStart = lineStart;
                    }

                    // If the range ends inside the line, only the covered characters are measured.
                    // Otherwise the rectangle runs from the start offset to the end of the line.
                    float runWidth = rangeEnd < textMeasurer.getPosition()
                            ? textMeasurer.measureRange(rangeStart, rangeEnd)
                            : line.getWidth() - startOffset;
                    float runHeight = line.getAscent() + line.getDescent();
                    float lineX = line.getX();
                    float lineY = line.getY();
                    float runX;

                    if (stringFormat.isVertical()) {
                        lineY += startOffset;
                        runX = lineX - line.getDescent();
                    } else {
                        runX = lineX + startOffset;

                        if (stringFormat.getAlignment() == 0) {
                            lineY -= line.getAscent();
                        }
                    }

                    // A run that would extend below the layout height is cut to the remaining
                    // space. For example, a line top of 90, a run height of 14 and a layout height
                    // of 100 leave a run height of 10. For right-to-left vertical text, the run is
                    // instead shifted by the remainder and shortened by it.
                    if (line.getTop() + runHeight > textMeasurer.getLayoutHeight()) {
                        double remaining = textMeasurer.getLayoutHeight() - line.getTop();

                        if (stringFormat.isVertical() && stringFormat.isRightToLeft()) {
                            runX = (float)(runX + remaining);
                            runHeight = (float)(runHeight - remaining);
                        } else {
                            runHeight = (float)remaining;
                        }
                    }

                    // In vertical text the measured run width lies along y and the line height
                    // along x, so the two extents are swapped. Sizes are rounded up so partial
                    // pixels stay inside the region.
                    if (stringFormat.isVertical()) {
                        paths[index].addRectangle((int)(runX + layout.getX()), (int)(lineY + layout.getY()),
                                (float)Math.ceil(runHeight),
                                (float)Math.ceil(runWidth));
                    } else {
                        paths[index].addRectangle((int)(runX + layout.getX()), (int)(lineY + layout.getY()),
                                (float)Math.ceil(runWidth),
                                (float)Math.ceil(runHeight));
                    }
                }
            }
        }

        // The measurer's transform, if any, is applied after all rectangles are collected, so
        // every range is mapped the same way.
        java.awt.geom.AffineTransform matrixTransform = textMeasurer.getTransform();

        if (matrixTransform != null) {
            for (int i = 0; i < paths.length; ++i)
                paths[i].getGeometry().transform(matrixTransform);
        }

        Region2[] layouts = new Region2[stops.length];

        for (int i = 0; i < layouts.length; ++i) {
            // A negative layout extent yields empty regions, even though paths were built.
            if (layout.getWidth() < 0 || layout.getHeight() < 0)
                layouts[i] = getEmptyRegion();
            else
                layouts[i] = new Region2(paths[i]);
        }

        return layouts;
    }

    /**
     * Get the size of the drawn text.
     */
    @Override
    public SizeF2 measureString(String text, TextStyle font) {
        return measureString(text, font, (ParagraphOptions)null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, (int[])null);
    }

    @Override
    public SizeF2 measureString(String text, TextStyle font, SizeF2 layoutArea) {
        // A copy of the layout area is passed, so the caller's size object is not shared with
        // measurement.
        return measureString(text, font, layoutArea.copy(), null);
    }

    @Override
    public SizeF2 measureString(String text, TextStyle font, int width) {
        return measureString(text, font, width, null);
    }

    @Override
    public SizeF2 measureString(String text, TextStyle font, SizeF2 layoutArea, ParagraphOptions stringFormat) {
        return measureString(text, font, stringFormat, layoutArea.getWidth(), layoutArea.getHeight(), null);
    }

    @Override
    public SizeF2 measureString(String text, TextStyle font, int maxWidth, ParagraphOptions stringFormat) {
        // INFINITE_EXTENT stands in for an unbounded height when only a width limit is given.
        return measureString(text, font, stringFormat, maxWidth, INFINITE_EXTENT, null);
    }

    @Override
    public SizeF2 measureString(String text, TextStyle font, PointF2 origin, ParagraphOptions stringFormat) {
        // The origin does not affect the measured size, so the layout is unbounded in both
        // directions.
        return measureString(text, font, stringFormat, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public SizeF2 measureStringWrappedLocal(String text, TextStyle font, int maxWidth, ParagraphOptions stringFormat) {
        return measureStringInternal(text, font, stringFormat, maxWidth, INFINITE_EXTENT, null, false, true, true);
    }

}
