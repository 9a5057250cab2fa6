/*
 * Holds one run of laid-out segments with their positions, matrices, outlines and per-segment
 * visibility, and answers Layout queries by index. Index segments.length stands for the end
 * position, one advance past the last segment, so position queries accept one more index than the
 * other queries. The combined outline, per-segment box paths, layout bounds and paint bounds are
 * cached, and setters that change a segment clear the caches they affect. getPath builds box paths
 * lazily through updateGlyphBounds, which sizes every box from a shared ascent and descent and may
 * append to each a band spanning the whole run.
 */
package com.belvovio.parser.internal.c.a.p.internal.textlayout4;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.paint.PaintContext;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.drawing.caps.Matrix2;

public class TextLayout2 implements Layout
{
	  /**
	   * Source of spacing and kerning between neighbouring characters; when null,
	   * getSegmentParagraph returns each segment's stored metrics.
	   */
	  private SpacingSource spacing;
	    private LayoutSegment[] segments;
	    private RenderingContext renderingContext;
	    /**
	     * Union of visible outlines built on demand by getCombinedPath; null means it must be
	     * rebuilt.
	     */
	    private GraphicsPath2 cachedPath;
	    /**
	     * Visibility per segment, all true at construction.
	     */
	    private boolean[] glyphVisible;
	    /**
	     * Cached bounds of all box paths for getLayoutBounds; an empty rectangle means they must
	     * be rebuilt.
	     */
	    private RectangleF2 boundsCache = new RectangleF2();
	    /**
	     * Position one advance past the last segment, served for index segments.length.
	     */
	    private PointF2 endPosition = new PointF2();
	    private RectangleF2 paintBoundsCache = new RectangleF2();
	    /**
	     * Paint settings recorded with paintBoundsCache; they are compared against the context's
	     * PAINT_INFO to decide whether the cache applies.
	     */
	    private buildCrossIcon paintInfo;
	    /**
	     * Box path per segment, filled by updateGlyphBounds; a null entry for a visible segment is
	     * rebuilt on the next getPath.
	     */
	    private GraphicsPath2[] pathCache;
	    
	    public TextLayout2(SpacingSource spacing, LayoutSegment[] segments, RenderingContext renderingContext) {
	        this.spacing = spacing;
	        this.segments = segments;
	        this.renderingContext = renderingContext;
	        this.cachedPath = null;
	        this.paintBoundsCache = new RectangleF2();
	        this.boundsCache = new RectangleF2();
	        this.pathCache = new GraphicsPath2[segments.length];
	        this.glyphVisible = new boolean[segments.length];
	        for (int i = 0; i < segments.length; ++i) {
	            this.glyphVisible[i] = true;
	        }
	        // Example: a last segment at (40, 0) with advance (8, 0) gives an end position of (48,
	        // 0). With no segments the end position stays a new PointF2.
	        if (segments.length > 0) {
	            segments[segments.length - 1].getPosition().copyTo(this.endPosition);
	            this.endPosition = new PointF2(this.endPosition.getX() + segments[segments.length - 1].getAdvance().getX(), this.endPosition.getY());
	        }
	    }
	    
	    @Override
	    public int getSegmentStart(final int i) {
	        if (i < 0 || i > this.segments.length - 1) {
	            return -1;
	        }
	        return this.segments[i].getCharIndex();
	    }
	    
	    @Override
	    public SpacingSource getSpacingSource() {
	        return this.spacing;
	    }
	    
	    /**
	     * Returns the rendering context passed to the constructor.
	     */
	    public RenderingContext getSpacing() {
	        return this.renderingContext;
	    }
	    
	    /**
	     * For every segment but the last, when a spacing source is present, metrics are recomputed
	     * from the spacing and kerning between this segment's character index and the next one's.
	     * The last segment, or any segment when spacing is null, returns its stored metrics, and
	     * an out-of-range index gets a new default object.
	     */
	    public buildParagraphIcon getSegmentParagraph(final int i) {
	        if (i >= 0 && i <= this.segments.length - 1) {
	            if (i < this.segments.length - 1 && this.spacing != null) {
	                final float spacingValue = this.spacing.getSpacing(this.segments[i].getCharIndex(), this.segments[i + 1].getCharIndex());
	                final float kerning = this.spacing.getKerning(this.segments[i].getCharIndex(), this.segments[i + 1].getCharIndex());
	                return this.segments[i].getMetrics(spacingValue, kerning);
	            }
	            return this.segments[i].metrics;
	        }
	        else {
	            return new buildParagraphIcon();
	        }
	    }
	    
	    @Override
	    public GraphicsPath2 getSegmentOutline(final int i) {
	        if (i >= 0 && i <= this.segments.length - 1) {
	            return this.segments[i].outline;
	        }
	        return new GraphicsPath2();
	    }
	    
	    @Override
	    public RectangleF2 getGlyphBounds(final int i) {
	        return this.getPath(i).getPathBounds();
	    }
	    
	    @Override
	    public PointF2 getPosition(final int i) {
	        // Index segments.length returns the stored end position object itself, so changes made
	        // to it through the returned reference alter this layout.
	        if (i == this.segments.length) {
	            return this.endPosition;
	        }
	        if (i >= 0 && i <= this.segments.length - 1) {
	            return this.segments[i].getPosition();
	        }
	        return new PointF2();
	    }
	    
	    @Override
	    public float[] getPositions(final int start, final int count, float[] resultBuffer) {
	        if (count < 0 || start < 0 || start + count > this.segments.length + 1) {
	            return new float[0];
	        }
	        if (resultBuffer == null) {
	            resultBuffer = new float[count * 2];
	        }
	        int segmentPositions = count;
	        if (start + count == this.segments.length + 1) {
	            --segmentPositions;
	            resultBuffer[segmentPositions * 2] = this.endPosition.getX();
	            resultBuffer[segmentPositions * 2 + 1] = this.endPosition.getY();
	        }
	        for (int i = start; i < start + segmentPositions; ++i) {
	            final PointF2 pointF = new PointF2();
	            this.segments[i].getPosition().copyTo(pointF);
	            resultBuffer[(i - start) * 2] = pointF.getX();
	            resultBuffer[(i - start) * 2 + 1] = pointF.getY();
	        }
	        return resultBuffer;
	    }
	    
	    @Override
	    public int[] getSegmentStarts(final int start, final int count, int[] resultBuffer) {
	        if (count < 0) {
	            return new int[0];
	        }
	        if (start < 0) {
	            return new int[0];
	        }
	        if (start + count > this.segments.length) {
	            return new int[0];
	        }
	        if (resultBuffer == null) {
	            resultBuffer = new int[count];
	        }
	        for (int i = start; i < start + count; ++i) {
	            resultBuffer[i - start] = this.segments[i].getCharIndex();
	        }
	        return resultBuffer;
	    }
	    
	    @Override
	    public Matrix2 getMatrix(final int i) {
	        if (i >= 0 && i <= this.segments.length - 1) {
	            return this.segments[i].matrix;
	        }
	        return new Matrix2();
	    }
	    
	    /**
	     * Returns the same outline object that getSegmentOutline returns.
	     */
	    @Override
	    public GraphicsPath2 getSegmentPath(final int i) {
	        if (i >= 0 && i <= this.segments.length - 1) {
	            return this.segments[i].outline;
	        }
	        return new GraphicsPath2();
	    }
	    
	    @Override
	    public RectangleF2 getPaintBounds(final PaintContext paintContext) {
	        paintContext.prepare();
	        final buildCrossIcon buildCrossIcon = (buildCrossIcon)paintContext.getAttribute("PAINT_INFO");
	        if (this.paintBoundsCache != null && com.belvovio.parser.internal.c.a.p.internal.textlayout.buildCrossIcon.areEqual(buildCrossIcon, this.paintInfo)) {
	            return this.paintBoundsCache;
	        }
	        if (buildCrossIcon.measureGlyphs) {
	            for (int i = 0; i < this.getSegmentCount(); ++i) {
	                // the result of this check is not used
	                if (!this.glyphVisible[i] || !((RectangleF2) this.segments[i].logicalBounds.clone()).isEmpty()) {
	                }
	            }
	        }
	        if (this.paintBoundsCache.isEmpty()) {
	            this.paintBoundsCache = new RectangleF2();
	        }
	        this.paintInfo = new buildCrossIcon(buildCrossIcon);
	        return this.paintBoundsCache;
	    }
	    
	    @Override
	    public void setPosition(final int i, final PointF2 pointF) {
	        if (i == this.segments.length) {
	            pointF.copyTo(this.endPosition);
	            return;
	        }
	        if (i >= 0 && i <= this.segments.length - 1) {
	            this.cachedPath = null;
	            this.paintBoundsCache = new RectangleF2();
	            this.segments[i].setPosition(pointF.copy());
	            this.pathCache[i] = null;
	            this.boundsCache = new RectangleF2();
	        }
	    }
	    
	    @Override
	    public void setMatrix(final int i, final Matrix2 matrix2) {
	        if (i >= 0 && i <= this.segments.length - 1) {
	            this.cachedPath = null;
	            this.paintBoundsCache = new RectangleF2();
	            this.boundsCache = new RectangleF2();
	            this.segments[i].matrix = matrix2;
	            this.pathCache[i] = null;
	        }
	    }
	    
	    /**
	     * Builds one box path per visible segment and stores them all in pathCache. Every box uses
	     * the same ascent and descent, so boxes in a run share a vertical extent. Each box is the
	     * segment width by ascent + descent, placed above the baseline, transformed by the segment
	     * matrix and then moved to the segment position.
	     */
	    private void updateGlyphBounds() {
	        float ascent = 0.0f;
	        float descent = 0.0f;
	        if (this.spacing != null) {
	            final LineMetrics lineMetrics = new LineMetrics();
	            ascent = lineMetrics.getAscent();
	            descent = lineMetrics.getDescent();
	            if (descent < 0.0f) {
	                descent = -descent;
	            }
	        }
	        // When ascent is still zero, it falls back to the largest ascent and descent among the
	        // visible segments' metric bounds. Example: bounds with y = -12 and height 15 give an
	        // ascent of 12 and a descent of 3.
	        if (ascent == 0.0f) {
	            float maxAscent = 0.0f;
	            float maxDescent = 0.0f;
	            for (int i = 0; i < this.getSegmentCount(); ++i) {
	                if (this.glyphVisible[i]) {
	                    final buildParagraphIcon segmentParagraph = this.getSegmentParagraph(i);
	                    if (segmentParagraph != null) {
	                        final RectangleF2 glyphBounds = (RectangleF2) segmentParagraph.getBounds().clone();
	                        final float glyphAscent = -glyphBounds.getY();
	                        final float glyphDescent = glyphBounds.getHeight() - glyphAscent;
	                        if (glyphAscent > maxAscent) {
	                            maxAscent = glyphAscent;
	                        }
	                        if (glyphDescent > maxDescent) {
	                            maxDescent = glyphDescent;
	                        }
	                    }
	                }
	            }
	            ascent = maxAscent;
	            descent = maxDescent;
	        }
	        final GraphicsPath2[] paths = new GraphicsPath2[this.getSegmentCount()];
	        final boolean[] skipAdjust = new boolean[this.getSegmentCount()];
	        // Largest box width and height seen; used below to decide whether the run lies in a
	        // row or a column.
	        float widthLimit = -1.0f;
	        float heightLimit = -1.0f;
	        for (int j = 0; j < this.getSegmentCount(); ++j) {
	            if (!this.glyphVisible[j]) {
	                paths[j] = null;
	            }
	            else {
	                final Matrix2 glyphMatrix = this.getMatrix(j);
	                final buildParagraphIcon segmentParagraph2 = this.getSegmentParagraph(j);
	                // Box starting at (0, -ascent) with the segment's width. For example, width 7,
	                // ascent 12 and descent 3 give a 7 by 15 rectangle whose top is 12 above the
	                // baseline.
	                final RectangleF2 rectangleF = new RectangleF2(0.0f, -ascent, segmentParagraph2.getWidth(), ascent + descent);
	                paths[j] = new GraphicsPath2();
	                paths[j].addRectangle(rectangleF);
	                paths[j].transform(glyphMatrix);
	                // The box is placed at the glyph's position, after its own matrix.
	                final PointF2 glyphPosition = this.getPosition(j);
	                final Matrix2 positionMatrix = new Matrix2();
	                positionMatrix.translate(glyphPosition.getX(), glyphPosition.getY());
	                paths[j].transform(positionMatrix);
	                final RectangleF2 boxBounds = paths[j].getPathBounds();
	                if (boxBounds.getWidth() > widthLimit) {
	                    widthLimit = boxBounds.getWidth();
	                }
	                if (boxBounds.getHeight() > heightLimit) {
	                    heightLimit = boxBounds.getHeight();
	                }
	                if (rectangleF.getY() <= 0.0f && rectangleF.getX() <= 0.0f) {
	                    if (j > 0) {
	                        skipAdjust[j] = skipAdjust[j - 1];
	                    }
	                    else {
	                        skipAdjust[j] = true;
	                    }
	                }
	            }
	        }
	        // Union of every visible box, used both to pick the direction and as the span appended
	        // to each box.
	        final GraphicsPath2 graphicsPath2 = new GraphicsPath2();
	        for (int m = 0; m < this.getSegmentCount(); ++m) {
	            if (paths[m] != null) {
	                graphicsPath2.addRectangle((RectangleF2) paths[m].getBounds().clone());
	            }
	        }
	        final RectangleF2 unionBounds = (RectangleF2) graphicsPath2.getPathBounds().clone();
	        // If the union is less than 1.5 times the tallest box, the boxes are taken to lie in
	        // one row. Each non-skipped box then gets a rectangle appended that starts at its own
	        // x and spans the union's full height.
	        if (unionBounds.getHeight() < heightLimit * 1.5) {
	            // evens out the gaps between horizontally adjacent glyph boxes
	            for (int k = 0; k < this.getSegmentCount(); ++k) {
	                if (!skipAdjust[k] && paths[k] != null) {
	                    final RectangleF2 current = (RectangleF2) paths[k].getBounds().clone();
	                    float x = current.getX();
	                    float width = current.getWidth();
	                    if (k < this.getSegmentCount() - 1 && paths[k + 1] != null) {
	                        final RectangleF2 next = (RectangleF2) paths[k + 1].getBounds().clone();
	                        if (next.getX() > x) {
	                            final float gap = next.getX() - x;
	                            // The gap to the next box's x counts as even spacing when it is
	                            // within 15% of this box's width. The width then grows by half the
	                            // difference: width 10 and gap 11 give 10.5.
	                            if (gap < width * 1.15 && gap > width * 0.85) {
	                                final float half = (gap - width) * 0.5f;
	                                width += half;
	                                next.setX(next.getX() - half);
	                                next.setY(next.getY());
	                                next.setWidth(next.getWidth() + half);
	                                next.setHeight(next.getHeight());
	                            }
	                        }
	                    }
	                    paths[k].addRectangle(new RectangleF2(x, unionBounds.getY(), width, unionBounds.getHeight()));
	                }
	            }
	        }
	        else if (unionBounds.getWidth() < widthLimit * 1.5) {
	            // evens out the gaps between vertically adjacent glyph boxes
	            for (int k = 0; k < this.getSegmentCount(); ++k) {
	                // Column case, chosen when the union is narrower than 1.5 times the widest
	                // box. Each non-skipped box gets a rectangle spanning the union's full width
	                // from its own y, with its height widened by the same 15% rule measured
	                // against the next box's y.
	                if (!skipAdjust[k] && paths[k] != null) {
	                    final RectangleF2 current = (RectangleF2) paths[k].getBounds().clone();
	                    final float y = current.getY();
	                    float height = current.getHeight();
	                    if (k < this.getSegmentCount() - 1 && paths[k + 1] != null) {
	                        final RectangleF2 next = (RectangleF2) paths[k + 1].getBounds().clone();
	                        if (next.getY() > y) {
	                            final float gap = next.getY() - y;
	                            if (gap < height * 1.15 && gap > height * 0.85) {
	                                final float half = (gap - height) * 0.5f;
	                                height += half;
	                                next.setX(next.getX());
	                                next.setY(next.getY() - half);
	                                next.setWidth(next.getWidth());
	                                next.setHeight(next.getHeight() + half);
	                            }
	                        }
	                    }
	                    paths[k].addRectangle(new RectangleF2(unionBounds.getX(), y, unionBounds.getWidth(), height));
	                }
	            }
	        }
	        // Copies all box paths, including nulls for hidden segments, over the cache in one
	        // step, replacing every entry that was set earlier.
	        SystemArray.copyRange(SystemArray.wrap((Object)paths), 0, SystemArray.wrap((Object)this.pathCache), 0, this.getSegmentCount());
	    }
	    
	    @Override
	    public int getSegmentCount() {
	        if (this.segments != null) {
	            return this.segments.length;
	        }
	        return 0;
	    }
	    
	    @Override
	    public GraphicsPath2 getPath(int i) {
	        if (this.pathCache[i] == null && this.glyphVisible[i]) {
	            this.updateGlyphBounds();
	        }
	        if (this.pathCache[i] != null) {
	            return this.pathCache[i];
	        }
	        return new GraphicsPath2();
	    }
	    
	    @Override
	    public GraphicsPath2 getCombinedPath() {
	        if (this.cachedPath == null) {
	            this.cachedPath = new GraphicsPath2();
	            for (int i = 0; i < this.segments.length; ++i) {
	                if (this.glyphVisible[i]) {
	                    final GraphicsPath2 outline = this.segments[i].outline;
	                    if (outline != null) {
	                        this.cachedPath.addPath(outline, false);
	                    }
	                }
	            }
	        }
	        return this.cachedPath;
	    }
	    
	    @Override
	    public GraphicsPath2 getTranslatedPath(final float dx, final float dy) {
	        // Appends the cached combined path to a new path and translates that new path, leaving
	        // cachedPath referring to the same object as before.
	        final Matrix2 matrix2 = new Matrix2();
	        matrix2.translate(dx, dy);
	        final GraphicsPath2 combinedPath = new GraphicsPath2();
	        combinedPath.addPath(this.getCombinedPath(), false);
	        combinedPath.transform(matrix2);
	        return combinedPath;
	    }
	    
	    @Override
	    public void setGlyphVisible(final int i, final boolean b) {
	        if (b == this.glyphVisible[i]) {
	            return;
	        }
	        this.cachedPath = null;
	        this.paintBoundsCache = new RectangleF2();
	        this.boundsCache = new RectangleF2();
	        this.glyphVisible[i] = b;
	        this.pathCache[i] = null;
	    }
	    
	    @Override
	    public boolean isGlyphVisible(final int i) {
	        return this.glyphVisible[i];
	    }
	    
	    /**
	     * Clamps the range to existing segments, then counts one character for a segment whose
	     * character index is -1 and the length of its text otherwise. Example: texts of length 1
	     * and 2 plus one segment with index -1 give 4.
	     */
	    public int getCharCount(int first, int last) {
	        int charCount = 0;
	        if (first < 0) {
	            first = 0;
	        }
	        if (last > this.segments.length - 1) {
	            last = this.segments.length - 1;
	        }
	        for (int i = first; i <= last; ++i) {
	            final LayoutSegment layoutSegment = this.segments[i];
	            if (layoutSegment.getCharIndex() == -1) {
	                ++charCount;
	            }
	            else {
	                charCount += layoutSegment.getText().length();
	            }
	        }
	        return charCount;
	    }
	    
	    @Override
	    public RectangleF2 getBounds() {
	        return this.getCombinedPath().getPathBounds();
	    }
	    
	    @Override
	    public RectangleF2 getLayoutBounds() {
	        if (this.boundsCache.isEmpty()) {
	            final GraphicsPath2 graphicsPath2 = new GraphicsPath2();
	            for (int i = 0; i < this.getSegmentCount(); ++i) {
	                graphicsPath2.addPath(this.getPath(i), false);
	            }
	            this.boundsCache = (RectangleF2) graphicsPath2.getPathBounds().clone();
	        }
	        return this.boundsCache;
	    }
}
