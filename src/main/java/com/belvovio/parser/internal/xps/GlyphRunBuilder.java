/*
 * Turns a glyph run's Unicode text and per-position index data into GeometryBuilder runs that
 * carry glyph outlines and text. buildRuns walks the positions in order and pairs each one with
 * its cluster of characters and glyphs. It loads outlines and advances through a shared font and
 * glyph cache, and starts a new run when the direction, the segment or vertical layout requires
 * it. After all glyphs and leftover characters are added, layoutHorizontal gives each run a start
 * point along the baseline. layoutRuns then applies vertical placement, offset folding or reverse
 * ordering. getRuns returns an empty list until buildRuns has run.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.BidiHelper;
import com.belvovio.parser.internal.foundation.rendering.BezierSegment;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.CurveSegment;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontRequest;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontSource2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphChar;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphRenderer;
import com.belvovio.parser.internal.c.a.p.internal.truetype.MemoryDataSource;
import com.belvovio.parser.internal.c.a.p.internal.truetype.MutablePoint;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.PathPoint;
import com.belvovio.parser.internal.c.a.p.internal.truetype.PathSink;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a sequence of glyphs into geometry
 */
class GlyphRunBuilder {

    private final String unicodeString;
    /**
     * Keyed by glyph position. Each tuple holds an advance, an x offset and a y offset in
     * hundredths of the font size, plus the parsed cluster entry, which may be null.
     */
    private final Dictionary<Integer, FloatTuple> indices;
    /**
     * A copy of the caller's origin, so later changes to the caller's point do not move the run.
     * layoutHorizontal starts from its x and uses its y for every run.
     */
    private final PointF2 matrix = PointF2.EMPTY.copy();
    private final FontMetrics2 textContext;
    private final boolean vertical;
    /**
     * When set, runs are laid out leftward from the origin, and in horizontal text layoutRuns
     * returns them in reverse order.
     */
    private final boolean reversed;
    private List<GeometryBuilder> runs;

    List<GeometryBuilder> getRuns() {
        return runs;
    }

    GlyphRunBuilder(String unicodeString, Dictionary<Integer, FloatTuple> indices,
                    PointF2 matrix, FontMetrics2 context, boolean vertical, boolean reversed) {
        this.runs = new ArrayList<>();
        this.unicodeString = unicodeString;
        this.indices = indices;
        matrix.copyTo(this.matrix);
        this.textContext = context;
        this.vertical = vertical;
        this.reversed = reversed;
    }

    void buildRuns() {
        boolean symbol = textContext.getFont().isSymbol();

        // unicodeStringPos is the next character to consume. targetCountOverride counts the glyph
        // positions still owed to the current multi-glyph cluster.
        int unicodeStringPos = 0;
        int targetCountOverride = 0;

        boolean rtl = reversed;
        // Positions run from 0 up to the last key in the dictionary's key order, so gaps in the
        // keys are visited as positions without index data.
        for (int i = 0; indices != null && indices.size() > 0 && i <= indices.getKeys().get_Item(indices.getKeys().size() - 1); i++) {
            // A position without data in a non-symbol font emits the next character with its
            // measured width. Inside a multi-glyph cluster this is rejected, because every owed
            // position must carry a glyph index.
            if (!indices.containsKey(i) && !symbol) {
                if (targetCountOverride > 0)
                    throwInvalidIndices();
                rtl = !StringHelper.isNullOrEmpty(unicodeString) && BidiHelper.isRightToLeft(unicodeString.charAt(unicodeStringPos));

                if (unicodeString.length() > 0)
                    addCharAt(CharHelper.toString(unicodeString.charAt(unicodeStringPos)), -1, textContext.measureChar(unicodeString.charAt(unicodeStringPos)), rtl);
                unicodeStringPos++;
                continue;
            }

            int sourceCountOverride = 0;
            int sourceCount;
            int targetCount;
            int glyphIndex;
            float advance;
            float xPos;
            float yPos;
            AnnotationNode glyph;
            float unicodeWidth = -1;

            // Only the first position of a cluster consumes characters. The extra glyph positions
            // of a (1:3) cluster leave useUnicode false and take no text.
            boolean useUnicode = unicodeString.length() > 0 && targetCountOverride == 0;
            if (useUnicode) {
                rtl = BidiHelper.isRightToLeft(unicodeString.charAt(unicodeStringPos));
            }

            if (targetCountOverride > 0 && !symbol) {
                if (indices.get_Item(i).getSource() == null)
                    throwInvalidIndices();
            }

            if (targetCountOverride > 0)
                targetCountOverride--;

            // Tuple values are hundredths of the font size: an advance of 50 at size 20 gives 10.
            // An advance of -1, or a missing entry, means the advance is taken from the glyph
            // width further down.
            advance = !indices.containsKey(i) || FloatParser.areEqual(indices.get_Item(i).getFirst(), -1) ? -1 : indices.get_Item(i).getFirst() * textContext.getSize() / 100;
            xPos = indices.containsKey(i) ? indices.get_Item(i).getSecond() * textContext.getSize() / 100 : 0;
            yPos = indices.containsKey(i) ? indices.get_Item(i).getThird() * textContext.getSize() / 100 : 0;

            GlyphIndices source = indices.containsKey(i) ? indices.get_Item(i).getSource() : null;

            sourceCount = source == null ? 1 : source.getCharacterCount();
            targetCount = source == null ? 1 : source.getGlyphCount();
            glyphIndex = source == null ? -1 : source.getGlyphIndex();

            // A symbol font without an explicit index takes the glyph from the font's character
            // map for the current character.
            if (glyphIndex == -1 && symbol && unicodeString.length() > 0)
                glyphIndex = textContext.getFont().getCharMap().getGlyph(unicodeString.charAt(unicodeStringPos)).getIndex();

            float glyphWidth = -1;
            // loadGlyph reports the advance width through this one-element array.
            float[] glyphWidthRef = new float[]{glyphWidth};
            glyph = (symbol || source != null) ? loadGlyph(glyphIndex, glyphWidthRef) : null;
            glyphWidth = glyphWidthRef[0];

            // An explicit index that yields no outline in a non-symbol font is an error.
            if (glyph == null && !symbol && source != null)
                throwInvalidIndices();

            if (glyph == null && useUnicode)
                glyphWidth = textContext.measureChar(this.unicodeString.charAt(unicodeStringPos));

            // Without an explicit advance the measured width is passed along as well
            if (FloatParser.areEqual(advance, -1))
                unicodeWidth = glyphWidth;
            // Only a loaded glyph supplies its own width as the advance. Without a glyph the
            // advance stays -1.
            if (glyph != null && FloatParser.areEqual(advance, -1))
                advance = glyphWidth;

            addGlyph(sourceCount, targetCount, glyphIndex, advance, unicodeWidth, xPos, yPos, glyph, rtl);
            // For a (2:1) cluster sourceCountOverride becomes 1, so the loop below appends two
            // characters, because it runs until the counter drops below 0. targetCountOverride
            // grows by glyphCount minus 1, which marks that many following positions as
            // continuation glyphs.
            sourceCountOverride += sourceCount - 1;
            targetCountOverride += targetCount - 1;

            while (useUnicode && sourceCountOverride >= 0) {
                addChar(CharHelper.toString(unicodeString.charAt(unicodeStringPos)), rtl);
                sourceCountOverride--;
                unicodeStringPos++;
            }
        }

        // Characters left after the last index position are emitted one by one. In other fonts
        // they become plain text with their measured width; in a symbol font each becomes a
        // char-map glyph followed by its text.
        while (unicodeStringPos < this.unicodeString.length()) {
            char c = this.unicodeString.charAt(unicodeStringPos);
            rtl = BidiHelper.isRightToLeft(c);
            float charWidth = textContext.measureChar(c);

            if (!symbol)
                addCharAt(CharHelper.toString(c), -1, charWidth, rtl);
            else {
                int glyphIndex = textContext.getFont().getCharMap().getGlyph(this.unicodeString.charAt(unicodeStringPos)).getIndex();
                addGlyph(1, 1, glyphIndex, charWidth, -1, 0, 0, loadGlyph(glyphIndex, new float[]{-1}), rtl);
                addChar(CharHelper.toString(c), rtl);
            }

            unicodeStringPos++;
        }

        // Horizontal positions must be set first, because layoutRuns reads each run's transform
        // when it folds in the offsets.
        layoutHorizontal();
        layoutRuns();
    }

    private void throwInvalidIndices() {
        throw new IllegalArgumentException("Invalid Glyphs element attributes. UnicodeString = " + "\"" + this.unicodeString + "\"" + ", Indices = " + "\"" + this.indices + "\"");
    }

    /**
     * Font faces are cached per font object. On a miss the whole font stream is read into memory
     * as TrueType data and stored for later calls.
     */
    private FontFactory loadFontFace() {
        FontFactory[] font = new FontFactory[]{null};
        if (FontCache.getInstance().tryGetFont(textContext.getFont(), font))
            return font[0];

        Stream stream = textContext.getFont().getDataSource().getStream();
        font[0] = FontFactory.create(new FontRequest(FontSource2.TTF,
                new MemoryDataSource(
                        new BinaryReader(stream).readBytes((int) stream.getLength())
                )));
        FontCache.getInstance().putFont(textContext.getFont(), font[0]);
        return font[0];
    }

    /**
     * Loads the outline of a glyph and stores its advance width in glyphWidth[0]
     */
    private AnnotationNode loadGlyph(int glyphIndex, float[] glyphWidth) {
        AnnotationNode[] pathNode = new AnnotationNode[]{null};
        FontFactory font = loadFontFace();
        // Outlines are cached per face and glyph index and do not depend on the text size, so only
        // the advance below is recomputed on each call.
        if (!FontCache.getInstance().tryGetGlyph(font, glyphIndex, pathNode)) {
            pathNode[0] = new AnnotationNode();
            pathNode[0].setKind(1);

            GlyphPathBuilder builder = new GlyphPathBuilder(pathNode[0]);
            GlyphRenderer renderer = new GlyphRenderer(builder);

            double skewX = 0.0;
            double skewY = 0.0;
            // The matrix scales by ten times the units per em and negates y to flip the font's
            // upward axis. It then shifts by ten times the font height beyond one em.
            double scaleX = textContext.getFont().getUnitsPerEm() * 10.0;
            double scaleY = -textContext.getFont().getUnitsPerEm() * 10.0;
            double translationX = 0.0;
            double translationY = (textContext.getFont().getHeight() - textContext.getFont().getUnitsPerEm()) * 10.0;

            renderer.render(font, glyphIndex, new Matrix2(new double[]{scaleX, skewX, skewY, scaleY, translationX, translationY}));

            FontCache.getInstance().putGlyph(font, glyphIndex, pathNode[0]);
        }

        // The advance is scaled from font units to the text size: an advance of 1024 with 2048
        // units per em at size 12 gives 6.
        glyphWidth[0] = (float) (font.getGlyphMetrics(new GlyphChar(glyphIndex)).getAdvance() * textContext.getSize() / textContext.getFont().getUnitsPerEm());
        return pathNode[0];
    }


    /**
     * Vertical text puts every glyph in its own run. Otherwise a new run starts with the first
     * glyph, or when the last run cannot take this segment.
     */
    private boolean needsNewRun(float xPos, float yPos, AnnotationNode glyph) {
        return vertical || runs.size() == 0 || !runs.get(runs.size() - 1).isSameSegment(xPos, yPos, glyph);
    }

    /**
     * Compares the last run's isClosed flag with the direction, so it needs a non-empty list.
     * addGlyph and addCharAt reach it only after needsNewRun returned false, and addChar is called
     * only after a glyph has been added.
     */
    private boolean differsFromLast(boolean rtl) {
        return runs.get(runs.size() - 1).isClosed() != rtl;
    }

    private void addGlyph(int sourceCount, int targetCount, int glyphIndex, float advance,
                          float unicodeWidth, float xPos, float yPos, AnnotationNode glyph, boolean rtl) {
        if (needsNewRun(xPos, yPos, glyph) || differsFromLast(rtl))
            runs.add(new GeometryBuilder(textContext, reversed));
        runs.get(runs.size() - 1).addSegment(sourceCount, targetCount, glyphIndex,
                advance, unicodeWidth, xPos, yPos, glyph, rtl);
    }

    private void addChar(String chr, boolean rtl) {
        if (differsFromLast(rtl))
            runs.add(new GeometryBuilder(textContext, reversed));
        runs.get(runs.size() - 1).appendText(chr, rtl);
    }

    private void addCharAt(String chr, float advance, float width, boolean rtl) {
        if (needsNewRun(0, 0, null) || differsFromLast(rtl))
            runs.add(new GeometryBuilder(textContext, reversed));
        runs.get(runs.size() - 1).appendTextAt(chr, advance, width, rtl);
    }

    /**
     * Runs are chained from the origin x, each start moved by the previous run's layout length.
     * Origin 100 with lengths 30 and 20 gives 100 and 130, or 100 and 70 when reversed.
     */
    private void layoutHorizontal() {
        float pos = matrix.getX();
        float step = reversed ? -1 : 1;
        for (int i1 = 0; i1 < runs.size(); i1++) {
            GeometryBuilder run = runs.get(i1);
            run.setTransform(new PointF2(pos, matrix.getY()));
            pos += step * run.getLayoutLength();
        }
    }

    private void layoutRuns() {
        if (vertical) {
            // Vertical runs start from the face metric measured at the text size. pos then
            // advances by the run's first x coordinate when it is positive, otherwise by the font
            // size, and the first-entry values are zeroed once they are folded into the transform.
            float pos = (float) loadFontFace().getMetrics().measure(textContext.getSize());
            for (int i = 0; i < runs.size(); i++) {
                GeometryBuilder run = runs.get(i);
                run.setTransform(new PointF2(
                                pos + run.getWidths().get(0) + run.getStartOffset(),
                                textContext.measureString(run.getPathText()) / 2 - run.getHeights().get(0) - run.getEndOffset()
                        )
                );
                pos += run.hasPositiveX() ? run.getXCoords().get(0) : textContext.getSize();
                run.getXCoords().set(0, 0f);
                run.setStartOffset(0);
                run.setEndOffset(0);
                run.getWidths().set(0, 0f);
                run.getHeights().set(0, 0f);
            }
        } else {
            // Reversed horizontal runs are only put in reverse order here, and their offsets stay
            // as they were.
            if (reversed) {
                List<GeometryBuilder> transposed = new ArrayList<>();
                int i = runs.size() - 1;
                while (i >= 0) {
                    transposed.add(runs.get(i));
                    i--;
                }
                runs = transposed;
            } else {
                // The start offset moves the run along x and the end offset moves it up. Both are
                // then cleared, since the transform now holds them.
                for (int i = 0; i < runs.size(); i++) {
                    GeometryBuilder run = runs.get(i);
                    run.setTransform(new PointF2(
                            run.getTransform().getX() + (reversed ? -1 : 1) * run.getStartOffset(),
                            run.getTransform().getY() - run.getEndOffset()));
                    run.setEndOffset(0);
                    run.setStartOffset(0);
                }
            }

        }
    }

    /**
     * Receives outline commands from GlyphRenderer and builds closed PathFigures as children of
     * the glyph node. It tracks the current point as the start of each next segment.
     */
    private class GlyphPathBuilder implements PathSink {

        private AnnotationNode glyph;
        private PointF2 currentPoint = PointF2.EMPTY.copy();
        private PathFigure currentPath = null;

        public GlyphPathBuilder(AnnotationNode glyphNode) {
            this.glyph = glyphNode;
        }

        @Override
        public void moveTo(MutablePoint point) {
            // Each move begins a new figure, even if the previous figure got no segments.
            currentPath = startPath();
            currentPoint = new PointF2((float) point.getX(), (float) point.getY());
        }

        @Override
        public void lineTo(PathPoint point) {
            // A line or curve with no open figure starts one, beginning at the current point.
            currentPath = currentPath != null ? currentPath : startPath();
            PointF2 newPoint = new PointF2((float) point.getCoordX(), (float) point.getCoordY());
            currentPath.addLine(currentPoint, newPoint);
            currentPoint = newPoint.copy();
        }

        @Override
        public void curveTo(CurveSegment segment) {
            currentPath = currentPath != null ? currentPath : startPath();
            PointF2 control1 = new PointF2((float) segment.getX1(), (float) segment.getY1());
            PointF2 control2 = new PointF2((float) segment.getX2(), (float) segment.getY2());
            PointF2 end = new PointF2((float) segment.getX3(), (float) segment.getY3());
            currentPath.addPath(new BezierSegment(currentPoint, control1, control2, end));
            currentPoint = end.copy();
        }

        @Override
        public void closeFigure() {
            // Closing opens a fresh figure only when one exists, and it keeps the current point.
            if (currentPath != null) {
                currentPath = startPath();
            }
        }

        /**
         * Figures are attached to the glyph node as soon as they are created, so every started
         * figure stays in the outline even if no segments follow.
         */
        private PathFigure startPath() {
            PathFigure path = new PathFigure();
            path.setClosed(true);
            glyph.appendChild((ApsNode) path);
            return path;
        }
    }

}
