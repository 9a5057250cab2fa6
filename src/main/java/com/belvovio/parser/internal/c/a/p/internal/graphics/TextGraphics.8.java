package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.diagnostics.DebugLogger;
import com.belvovio.parser.internal.drawing.caps.CustomLineCap;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PathConverter;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PathInfo;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PointMath;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.scaling.ScaleCalculator;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class TextGraphics extends Canvas
{
    private Integer pageUnit = 3;
    private int textContrast = 4;
    private int renderingHint;
    Rectangle bounds;
    private TransformState clipHolder;

    static int INFINITE_EXTENT = 999999;

    class TextSegment
    {
        float x    = 0;
        float y    = 0;
        float segmentWidth = 0;
        float segmentHeight = 0;
        String text   = "";
        int position = 0;
        boolean tabbed = false;

        boolean positioned = false;

        public void setPosition(float ix, float iy)
        {
            this.x = ix;
            this.y = iy;
            this.positioned = true;
        }

        @Override
        public String toString()
        {
            return "(" + x + ", " + y + ", " + segmentWidth + ", " + segmentHeight + "), pos=" + position + ", text=[" + text + "], tabbed=" + tabbed;
        }
    }

    class LineInfo
    {
        List<TextSegment> segments = new ArrayList<TextSegment>();
        List<Float> tabWidths = new ArrayList<Float>();
        TextSegment lastSegment = null;
        float width = 0;

        @Override
        public String toString()
        {
            String str = "line: width=" + this.width + " tabs widthes: ";
            for (int i = 0; i < this.tabWidths.size(); i++)
                str += i + "-" + this.tabWidths.get(i) + " ";
            return str;
        }
    }

    private static GraphicsPath2 smoothPath(GraphicsPath2 path, float roundness)
    {
        // Only paths with at least three points, no open figures and a roundness above 1 are
        // smoothed. In every other case the input path is returned unchanged.
        if (roundness <= 1 || path.getPointCount() < 3 || path.hasOpenFigure() || path.hasFigures())
        {
            return path;
        }
        PointF2[] points = path.getPoints();
        byte[] pathTypes = path.getPointTypes();

        if (isSmooth(points))
        {
            return path;
        }
        PointF2[] approximatedPoints = new PointF2[points.length];
        byte[] approximatedPathTypes = new byte[pathTypes.length];
        for (int i = 0; i < approximatedPoints.length; i++)
        {
            // The path is treated as closed, so the neighbours of the first and last points wrap
            // around to each other.
            int iPrev = i > 0 ? i - 1 : approximatedPoints.length - 1;
            int iNext = i < approximatedPoints.length - 1 ? i + 1 : 0;
            approximatedPoints[i] = smoothVertex(points[iPrev], points[i], points[iNext], roundness, true);
            approximatedPathTypes[i] = pathTypes[i];
        }

        float pathLength1 = PointMath.polylineLength(points, 0, points.length) + PointMath.distance(points[points.length - 1], points[0]);
        float pathLength2 = PointMath.polylineLength(approximatedPoints, 0, approximatedPoints.length) + PointMath.distance(approximatedPoints[approximatedPoints.length - 1], approximatedPoints[0]);

        GraphicsPath2 result = null;

        // The first smoothing pass is kept only if it shortens the closed outline. Otherwise every
        // vertex is recomputed with the other smoothVertex mode, reusing the same arrays.
        if (pathLength2 < pathLength1)
        {
            result = new GraphicsPath2(approximatedPoints, approximatedPathTypes);
        }
        else
        {
            for (int i = 0; i < approximatedPoints.length; i++)
            {
                int iPrev = i > 0 ? i - 1 : approximatedPoints.length - 1;
                int iNext = i < approximatedPoints.length - 1 ? i + 1 : 0;
                approximatedPoints[i] = smoothVertex(points[iPrev], points[i], points[iNext], roundness, false);
            }

            result = new GraphicsPath2(approximatedPoints, approximatedPathTypes);
        }
        return result;
    }

    /**
     * Returns the matrix that was active before scaling, so callers can restore it. The scaled
     * transform is applied only when the scale differs from 1 by more than 0.001.
     */
    private Matrix2 applyDpiScale()
    {
        Matrix2 originalMatrix = getFont();
        float scale = ScaleCalculator.computeScale(2, this.getStrokeCap(), this.getLineCountValue(), 1);
        if (Math.abs(scale - 1) > 0.001)
        {
            Matrix2 newMatrix = new Matrix2(scale, 0, 0, scale, 0, 0);
            this.transform6(newMatrix, 1);
        }
        return originalMatrix;
    }

    @Override
    public void drawPath(Bitmap2 pen, GraphicsPath2 path)
    {
        if (pen == null)
        {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }

        if (path == null)
        {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }

        // With stroke cap mode 3 and a positive stroke width, a two-point line or a closed
        // four-point rectangle takes a direct drawLine or drawBox route. That route skips path
        // conversion and cap handling.
        if (3 == this.getStrokeCap() && isSimpleLine(path) && pen != null && pen.getStrokeWidth() > 0)
        {
            PointF2[] points = path.getPoints();
            drawLine(pen, points[0], points[1]);
            return;
        }
        if (3 == this.getStrokeCap() && isRectangle(path) && pen != null && pen.getStrokeWidth() > 0)
        {
            this.setClip(getPaint3(), 0);
            this.drawBox(pen, path.getBounds());
            return;
        }
        GraphicsPath2 clonedPath = PathConverter.convert(path);

        drawPathWithRestore(pen, clonedPath);
    }

    private void drawPathWithRestore(Bitmap2 pen, GraphicsPath2 path)
    {
        if (pen == null)
        {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }

        if (path == null)
        {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }
        // The current matrix is saved before the clip is changed. The finally block restores it
        // even if drawing throws, so no transform leaks to later draws.
        Matrix2 matrix = getFont();
        this.setClip(getPaint3(), 0);
        try
        {
            if (path.getNativePath().getCount() < 2)
            {
                drawShapePair(pen, path, path);
            }
            else
            {
                if (path.getNativePath().getCount() >= 3)
                {
                    path = flattenFigures(path);
                }
                byte[] pathTypes = path.getPointTypes();
                int[] startFigureIndexes = new int[pathTypes.length];
                int figuresCount = 0;
                int closedFiguresCount = 0;
                for (int i = 0; i < pathTypes.length; i++)
                {
                    // Type 0 marks a figure start, and bit 128 marks a closed figure. Smoothing
                    // applies only to a single closed figure with cap style 1, and uses the pen
                    // width as roundness.
                    if (pathTypes[i] == 0)
                    {
                        startFigureIndexes[figuresCount++] = i;
                    }

                    if ((pathTypes[i] & 128) != 0)
                    {
                        closedFiguresCount++;
                    }
                }

                if (figuresCount == 1 && closedFiguresCount == 1 && pen.getCapStyle() == 1)
                {
                    path = smoothPath(path, pen.getStrokeWidth());
                }

                CustomLineCap[] caps = pen.getCaps();
                if (caps[0] == null && caps[1] == null)
                {
                    drawShapePair(pen, path, path);
                }
                else
                {
                    // Custom caps are drawn per figure, so every open figure gets its own start
                    // and end cap.
                    if (figuresCount == 1)
                    {
                        strokeSubpath(pen, path);
                    }
                    else
                    {
                        PointF2[] pathPoints = path.getPoints();
                        for (int figureIndex = 0; figureIndex < figuresCount; figureIndex++)
                        {
                            // A figure runs up to the start of the next figure, and the last
                            // figure runs to the end of the path. Points are copied so each
                            // figure's caps change only its own path.
                            int figurePointsLength = (figureIndex == figuresCount - 1 ? pathTypes.length : startFigureIndexes[figureIndex + 1]) - startFigureIndexes[figureIndex];
                            byte[] figureTypes = new byte[figurePointsLength];
                            PointF2[] figurePoints = new PointF2[figurePointsLength];

                            for (int pointIndex = 0; pointIndex < figurePointsLength; pointIndex++)
                            {
                                figurePoints[pointIndex] = pathPoints[startFigureIndexes[figureIndex] + pointIndex].copy();
                                figureTypes[pointIndex] = pathTypes[startFigureIndexes[figureIndex] + pointIndex];
                            }
                            strokeSubpath(pen, new GraphicsPath2(figurePoints, figureTypes));
                        }
                    }
                }
            }
        }
        finally
        {
            setTransform18(matrix);
            DebugLogger.log(matrix.getValue().toString());
        }
    }

    private boolean isSimpleLine(GraphicsPath2 path)
    {
        byte[] types = path.getPathData().getTypes();
        return types.length == 2 && Arrays.equals(types, new byte[] { 0, 1 });
    }

    private boolean isRectangle(GraphicsPath2 path)
    {
        return new LineLayout(path).getOutline().isRectangular() && Arrays.equals(path.getPathData().getTypes(), new byte[] { 0, 1, 1, -127 });
    }

    private void strokeSubpath(Bitmap2 pen, GraphicsPath2 path)
    {
        if (path == null)
        {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }
        PathInfo pathInfo = path.getNativePath();

        // Closed figures and figures with fewer than two points get no caps.
        CustomLineCap[] caps = (!pathInfo.isClosed() && pathInfo.getCount() >= 2) ? pen.getCaps() : new CustomLineCap[] { null, null };

        GraphicsPath2 cappedPath = (GraphicsPath2) path.deepClone();

        // When no cap applies, both outputs are the same cloned path. The end cap is applied to
        // the second output of the start-cap step.
        GraphicsPath2[] resultPaths = new GraphicsPath2[] { cappedPath, cappedPath };

        if (caps[0] != null && (pen.getStrokeWidth() > 0 || caps[0].getFillPath() != null))
        {
            resultPaths = CustomLineCap.applyCap(cappedPath, pen.getTransform(), caps[0], true);
        }
        if (caps[1] != null && (pen.getStrokeWidth() > 0 || caps[1].getFillPath() != null))
        {
            resultPaths = CustomLineCap.applyCap(resultPaths[1], pen.getTransform(), caps[1], false);
        }

        drawShapePair(pen, resultPaths[0], resultPaths[1]);
    }

    @Override
    public void drawImageWithMatrix(Bitmap2 image, GraphicsPath2 form)
    {
        if (form == null)
        {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }
        // Open figures are trimmed before drawing, so only closed figures are filled.
        for (int j = 0; j < form.getPointCount(); j++)
            form.getNativePath().trimOpenFigures();
        drawPenShape(image, form, null, true);
    }

    @Override
    public void drawGlyphAt(Bitmap2 bitmap, Rectangle2 glyphAbc, float x, float y)
    {
        drawCubicCurve(bitmap, glyphAbc.getX(), glyphAbc.getY(), glyphAbc.getWidth(), glyphAbc.getHeight(), x, y);
    }

    @Override
    public void drawGlyphAt(Bitmap2 bitmap, RectangleF2 glyphAbc, float x, float y)
    {
        drawCubicCurve(bitmap, glyphAbc.getX(), glyphAbc.getY(), glyphAbc.getWidth(), glyphAbc.getHeight(), x, y);
    }

    @Override
    public void drawCubicCurve(Bitmap2 pen, float srcX, float srcY, float srcWidth, float srcHeight, float offsetX, float offsetY)
    {
        GraphicsPath2 gp = new GraphicsPath2();
        gp.addArc(srcX, srcY, srcWidth, srcHeight, offsetX, offsetY);
        drawPathWithRestore(pen, gp);
    }

    @Override
    public void drawCubicCurve(Bitmap2 pen, int srcX, int srcY, int srcWidth, int srcHeight, int offsetX, int offsetY)
    {
        drawCubicCurve(pen, (float) srcX, (float) srcY, (float) srcWidth, (float) srcHeight, (float) offsetX, (float) offsetY);
    }
    
    @Override
    public void drawCurves(Bitmap2 pen, PointF2[] points)
    {
        GraphicsPath2 gp = new GraphicsPath2();
        gp.addCurve(points);
        this.drawPathWithRestore(pen, gp);
    }

    @Override
    public void drawCurves(Bitmap2 pen, ErrorLogger[] points)
    {
        GraphicsPath2 gp = new GraphicsPath2();
        gp.addCurve(points);
        this.drawPathWithRestore(pen, gp);
    }

    @Override
    public void drawBox(Bitmap2 pen, RectangleF2 box)
    {
        this.drawRectangle(pen, box.getLeft(), box.getTop(), box.getWidth(), box.getHeight());
    }

    @Override
    public void drawBox(Bitmap2 pen, Rectangle2 box)
    {
        this.drawRectangle(pen, box.getLeft(), box.getTop(), box.getWidth(), box.getHeight());
    }

    @Override
    public void drawRectangle(Bitmap2 pen, float x, float y, float width, float height)
    {
        // Rectangles with zero or negative width or height are skipped and draw nothing.
        if (width > 0 && height > 0)
        {
            Rectangle2D.Float dest = new Rectangle2D.Float(x, y, width, height);
            this.drawShape(pen, dest);
        }
    }

    @Override
    public void drawRectangle(Bitmap2 pen, int x, int y, int width, int height)
    {
        this.drawRectangle(pen, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void drawBoxes(Bitmap2 pen, RectangleF2[] boxes)
    {
        for (RectangleF2 box : boxes) {
            this.drawRectangle(pen, box.getLeft(), box.getTop(), box.getWidth(), box.getHeight());
        }
    }

    @Override
    public void drawBoxes(Bitmap2 pen, Rectangle2[] boxes)
    {
        for (Rectangle2 box : boxes) {
            this.drawRectangle(pen, box.getLeft(), box.getTop(), box.getWidth(), box.getHeight());
        }
    }

    @Override
    public void drawString(String text, TextStyle format, MutableValue parms, RectangleF2 layout)
    {
        this.drawString(text, format, parms, layout.getX(), layout.getY(), layout.getWidth(), layout.getHeight(), null);
    }

    @Override
    public void drawString(String text, TextStyle format, MutableValue parms, PointF2 position)
    {
        // Point overloads pass infinite width and height, which lays the text out with no bounds
        // limit.
        this.drawString(text, format, parms, position.getX(), position.getY(),
            Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String text, TextStyle format, MutableValue parms, PointF2 position, ParagraphOptions ito)
    {
        this.drawString(text, format, parms, position.getX(), position.getY(),
            Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, ito);
    }

    @Override
    public void drawString(String text, TextStyle format, MutableValue parms, RectangleF2 position, ParagraphOptions ito)
    {
        this.drawString(text, format, parms, position.getX(), position.getY(), position.getWidth(), position.getHeight(), ito);
    }

    @Override
    public void drawString(String text, TextStyle format, MutableValue parms, float x, float y)
    {
        this.drawString(text, format, parms, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String text, TextStyle format, MutableValue parms, float x, float y, ParagraphOptions ito)
    {
        this.drawString(text, format, parms, x, y,
            Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, ito);
    }

    /**
     * Appends at most one segment per call. Returns -1 when the text is used up or no room is
     * left, 0 after a newline (tab count restarts), otherwise the tab index for the next call.
     */
    private int layoutSegment(String text, List<LineInfo> lines, int tabIndex, TextStyle format, RectangleF2 bounds, ParagraphOptions options)
    {
        RectangleF2 originalBounds = bounds.copy();

        // The first call creates the first line and a zero-width anchor segment at the layout
        // origin, so prevSegment is never null below.
        if (lines.isEmpty())
            lines.add(new LineInfo());

        LineInfo lineInfo = lines.get(lines.size() - 1);

        TextSegment prevSegment = null;
        if (lineInfo.segments.isEmpty())
        {
            prevSegment = new TextSegment();
            prevSegment.x = originalBounds.getX();
            prevSegment.y = originalBounds.getY();
            lineInfo.segments.add(prevSegment);
        }

        prevSegment = lineInfo.segments.get(lineInfo.segments.size() - 1);

        // The next segment starts right after the previous one's text, so lines chain through
        // position. A newline segment's position is advanced by one, which skips the '\n' itself.
        int position = prevSegment.position + prevSegment.text.length();

        if (position >= text.length()) {
            return -1; // end
        }


        // Measurement runs on a copy with flag bit 2 cleared, so the caller's options are left
        // unchanged.
        ParagraphOptions subOptions = (ParagraphOptions) options.deepClone();
        subOptions.setFlags(subOptions.getFlags() & ~2);

        String substring = text.substring(position);

        // The width of one space is used as the segment height and as the line advance for newline
        // and wrap.
        float spaceWidth = this.measureStringWrapped(" ", format, INFINITE_EXTENT, subOptions).getWidth();

        TextSegment segment = new TextSegment();

        segment.position = position;
        segment.x = prevSegment.x;
        segment.y = prevSegment.y;
        segment.segmentHeight = (float)spaceWidth;

        if (substring.startsWith(" ")) {
            segment.text = substring.substring(0, 1);
            segment.x += prevSegment.segmentWidth;
        } else if (substring.startsWith("\n")) {
            segment.position++;
            segment.x = originalBounds.getX();
            segment.y += spaceWidth;
            LineInfo newLine = new LineInfo();
            newLine.segments.add(segment);
            lines.add(newLine);

            return 0; // new line, new tab number
        } else {
            int stringBreak = substring.length();
            int nextSpace = substring.indexOf(" ");
            // A match at index 0 is ignored here, because leading spaces and newlines are handled
            // by the branches above.
            if (nextSpace > 0) {
                stringBreak = nextSpace;
            }

            int nextNewline = substring.indexOf("\n");
            if (nextNewline > 0 && nextNewline < stringBreak) {
                stringBreak = nextNewline;
            }

            // The search starts at index 1, so a tab at index 0 never ends the segment. A leading
            // tab stays in the text and is handled by the tab branch below. Example: "\tab\tc"
            // breaks at 3, giving "\tab".
            int nextTab = substring.substring(1).indexOf("\t") + 1; // check first symbol last below
            if (nextTab > 0 && nextTab < stringBreak) {
                stringBreak = nextTab;
            }

            segment.text = substring.substring(0, stringBreak);
            segment.x += prevSegment.segmentWidth;
        }

        int initialTabIndex = tabIndex;
        float[] leftTabStop = new float[] { 0 };
        float[] tabs = null;

        if (options != null)
            tabs = options.getTabs(leftTabStop);

        if (segment.text.startsWith("\t")) {
            if (tabs != null && tabs.length > 0)
            {
                segment.text = segment.text.substring(1);
                segment.position++;
                segment.segmentWidth = this.measureText(segment.text, format, subOptions).getHeight();

                // Tab stops are relative to the previous tabbed segment on this line, or to the
                // left bound if there is none. They cycle through the tab array. Example: tabs
                // {40, 40}, left bound 10, no earlier tab gives a stop at 50 plus leftTabStop.
                float tabStop = tabs[tabIndex % tabs.length] + (lineInfo.lastSegment == null ? originalBounds.getX() : lineInfo.lastSegment.x);
                if (tabIndex % tabs.length == 0)
                    tabStop += leftTabStop[0];

                // A stop to the left of the current pen position does not move the segment back. A
                // zero tab width is recorded so tabWidths stays aligned with the tabbed segments.
                if (tabStop > segment.x) {
					lineInfo.tabWidths.add(tabStop - segment.x);
					segment.x = tabStop;
				} else if (options.isRightAligned())
                {
                    float allowedShift = tabs[tabIndex % tabs.length] + prevSegment.x;

                    if (tabIndex % tabs.length == 0)
                        allowedShift += leftTabStop[0];

                    lineInfo.tabWidths.add(allowedShift - segment.x);
                    segment.x = allowedShift;
                } else {
                    lineInfo.tabWidths.add((float)0);
                }

                lineInfo.lastSegment = segment;

                tabIndex++;
                segment.tabbed = true;
            } else {
                segment.segmentWidth = this.measureText(segment.text, format, subOptions).getHeight();
            }
        } else {
            segment.segmentWidth = this.measureText(segment.text, format, subOptions).getHeight();
        }

        // tabWidths always has at least one entry, because the width updates below add to its last
        // element.
        if (lineInfo.tabWidths.isEmpty()) {
            lineInfo.tabWidths.add((float)0);
        }

        if (options.isWrapped()) {
            lineInfo.segments.add(segment);

            // An empty segment, such as one holding only a consumed tab, adds nothing to the line
            // width.
            if (segment.text.length() == 0) {
                // do nothing
            } else if (!(segment.x + segment.segmentWidth <= originalBounds.getWidth() + originalBounds.getX()) && !options.isNoClip()) {
                // Without break permission, part of the font height is held back as a right
                // margin, so a partial segment does not end flush at the bound.
                float lrb = options.isBreakAllowed() ? 0 : 0.463f * format.getHeight(); // magic number

				String subStr = segment.text.substring(0, 1);
				float singleCharSegmentWidth = this.measureText(subStr, format, subOptions).getHeight();
				// Keeps the longest prefix that fits. Measuring starts at two characters. On exit,
				// i-1 characters are kept and their measured width is prevSegmentWidth. Example:
				// if "abc" fits but "abcd" does not, i=4 and "abc" is kept.
				if (options.isRightAligned() && segment.x + singleCharSegmentWidth + lrb < originalBounds.getWidth() + originalBounds.getX()) {
					// keep as many leading characters as fit into the line
					float prevSegmentWidth = singleCharSegmentWidth;
					int i = 2;
					for (; i < segment.text.length(); i++) {
						subStr = segment.text.substring(0, i);
						singleCharSegmentWidth = this.measureText(subStr, format, subOptions).getHeight();

						if (segment.x + singleCharSegmentWidth + lrb >= originalBounds.getWidth() + originalBounds.getX()) {
							break;
						}
						prevSegmentWidth = singleCharSegmentWidth;
					}
					segment.segmentWidth = prevSegmentWidth;
					segment.text = segment.text.substring(0, i-1);
					lineInfo.width = segment.x + segment.segmentWidth - lineInfo.segments
						.get(0).x;
					lineInfo.tabWidths
						.set((lineInfo.tabWidths.size() - 1),
							lineInfo.tabWidths.get(lineInfo.tabWidths.size() - 1) + segment.segmentWidth);
					return tabIndex;
				}

				// A wrapped segment that does not fit rolls back its tab. It drops the tab width
				// it added and restores the incoming tab index. It stays in the segment list, but
				// its width is not added to the line.
				if (tabIndex > initialTabIndex) {
					lineInfo.tabWidths.remove(lineInfo.tabWidths.size() - 1);
				}

				segment.tabbed = false;
				tabIndex = initialTabIndex;
            } else {
                lineInfo.width = segment.x + segment.segmentWidth - lineInfo.segments.get(0).x;
                lineInfo.tabWidths.set((lineInfo.tabWidths.size() - 1),
                        lineInfo.tabWidths.get(lineInfo.tabWidths.size() - 1) + segment.segmentWidth);
            }
        } else {
            // Without wrapping, a segment is added to the current line only while its right edge
            // stays within the bounds. Otherwise it starts a new line, if a further line still
            // fits vertically.
            if (segment.x + segment.segmentWidth <= originalBounds.getWidth() + originalBounds.getX()) {
                lineInfo.segments.add(segment);
                lineInfo.width = segment.x + segment.segmentWidth - lineInfo.segments
                        .get(0).x;
                lineInfo.tabWidths
                        .set((lineInfo.tabWidths.size() - 1), lineInfo.tabWidths
                                .get(lineInfo.tabWidths.size() - 1) + segment.segmentWidth);
            } else if (segment.y + segment.segmentHeight + spaceWidth <= originalBounds.getHeight() + originalBounds.getY()) {
                LineInfo newLine = new LineInfo();

                // a tabbed segment that overflows takes the preceding untabbed segment to the new line
                if (segment.tabbed && prevSegment != null && !prevSegment.tabbed && lineInfo.segments.size() > 1)
                {
                    lineInfo.segments.remove(prevSegment);
                    lineInfo.width -= prevSegment.segmentWidth;
                    lineInfo.tabWidths.set((lineInfo.tabWidths.size() - 1),
                        lineInfo.tabWidths.get(lineInfo.tabWidths.size() - 1) - prevSegment.segmentWidth);
                    tabIndex = 0;

                    // tabIndex was just set to 0, so this condition holds only when
                    // initialTabIndex is negative. Otherwise the moved segment starts at the left
                    // bound.
                    prevSegment.x = initialTabIndex < tabIndex ? originalBounds.getX() + tabs[0] : originalBounds.getX();
                    prevSegment.y += spaceWidth;
                    newLine.segments.add(prevSegment);
                    newLine.width = prevSegment.x + prevSegment.segmentWidth - lineInfo.segments.get(0).x;
                    newLine.tabWidths.add(prevSegment.segmentWidth + (initialTabIndex < tabIndex ? tabs[0] : 0));
                } else {
                    segment.x = originalBounds.getX();
                    segment.y += spaceWidth;
                    newLine.segments.add(segment);
                    newLine.width = segment.x + segment.segmentWidth - lineInfo.segments.get(0).x;
                    newLine.tabWidths.add(segment.segmentWidth + 0);
                }

                lines.add(newLine);
            } else {
                // The segment is zeroed and never added to any line, so no row below the bounds is
                // drawn.
                segment.text = "";
                segment.x = 0;
                segment.y = 0;
                segment.segmentWidth = 0;
                segment.segmentHeight = 0;
                return -1; // not enough place
            }
        }

        return tabIndex;
    }

}
