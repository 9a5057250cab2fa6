/*
 * Joins several Layout objects into one and exposes their segments under a single global index.
 * The constructor records each child's segment count and starting offset. findSegment maps a
 * global index to a child, and each per-index accessor subtracts that child's offset and forwards
 * the call. Range queries such as getSegmentStarts and getPositions walk across child boundaries
 * and fill the caller's array piece by piece, while whole-layout queries combine results from
 * every child in order.
 */
package com.belvovio.parser.internal.c.a.p.internal.textlayout4;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.paint.PaintContext;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.drawing.caps.Matrix2;

import java.util.Iterator;
import java.util.List;

public class CompositeLayout implements Layout
{
    public Layout[] segments;
    /**
     * Segment count per child; the last entry is one larger than its child's count, so the end
     * index falls inside it.
     */
    public int[] segmentLengths;
    /**
     * Global index of each child's first segment, a running sum of the earlier counts.
     */
    public int[] segmentOffsets;
    /**
     * Sum of all children's segment counts as reported by getSegmentCount; the extra slot added to
     * the last length is not included.
     */
    public int endIndex;
    
    public CompositeLayout(final List<Layout> list) {
        final int size = list.size();
        this.segments = new Layout[size];
        this.segmentLengths = new int[size];
        this.segmentOffsets = new int[size];
        final Iterator iterator = list.iterator();
        int n = 0;
        while (iterator.hasNext()) {
            // Example: children with 3 and 2 segments give offsets 0 and 3, lengths 3 and 2, and
            // endIndex 5.
            this.segmentOffsets[n] = this.endIndex;
            this.segmentLengths[n] = (this.segments[n] = (Layout) iterator.next()).getSegmentCount();
            this.endIndex += this.segmentLengths[n];
            ++n;
        }
        // With an empty list no length is adjusted and endIndex stays 0.
        if (n <= 0) {
            return;
        }
        final int[] segmentLengths = this.segmentLengths;
        final int index = n - 1;
        // The last child's length grows by one (2 becomes 3 in the example), so the position just
        // past the final segment, global index 5, can be requested from that child.
        ++segmentLengths[index];
    }
    
    /**
     * Fills n entries starting at global index i, each taken from the owning child's
     * getSegmentStarts with a local index. When i is past endIndex the array is returned without
     * being filled.
     */
    public int[] getSegmentStarts(int i, int n, int[] array) {
        if (array == null) {
            array = new int[n];
        }
        int[] buffer = null;
        int segment = this.findSegment(i);
        int localIndex = 0;
        if (segment >= 0) {
            localIndex = i - this.segmentOffsets[segment];
        }
        int written = 0;
        if (segment >= 0) {
            while (n != 0) {
                // i is reused as the chunk size, which is n trimmed to what remains in the current
                // child. Example with lengths 3 and 3: i=2, n=3 gives a chunk of 1 from child 0 at
                // local 2, then a chunk of 2 from child 1 starting at local 0.
                i = n;
                if (localIndex + i > this.segmentLengths[segment]) {
                    i = this.segmentLengths[segment] - localIndex;
                }
                final Layout layout = this.segments[segment];
                // The first chunk writes straight into the result array at offset 0. Later chunks
                // go through a scratch buffer, which is grown only when too small, and are then
                // copied to position written.
                if (written == 0) {
                    layout.getSegmentStarts(localIndex, i, array);
                }
                else {
                    if (buffer == null || buffer.length < i) {
                        buffer = new int[i];
                    }
                    layout.getSegmentStarts(localIndex, i, buffer);
                    SystemArray.copyRange(SystemArray.wrap(buffer), 0, SystemArray.wrap(array), written, i);
                }
                // Every following chunk starts at the beginning of the next child.
                ++segment;
                localIndex = 0;
                n -= i;
                written += i;
            }
        }
        return array;
    }
    
    /**
     * Follows the same walk as getSegmentStarts, but each index produces an x,y pair. The array
     * therefore holds 2·n floats, and buffer sizes and the write offset advance by twice the chunk
     * size.
     */
    public float[] getPositions(int i, int n, float[] array) {
        if (array == null) {
            array = new float[n * 2];
        }
        float[] buffer = null;
        int segment = this.findSegment(i);
        int localIndex = 0;
        if (segment >= 0) {
            localIndex = i - this.segmentOffsets[segment];
        }
        int written = 0;
        if (segment >= 0) {
            while (n != 0) {
                i = n;
                if (localIndex + i > this.segmentLengths[segment]) {
                    i = this.segmentLengths[segment] - localIndex;
                }
                final Layout layout = this.segments[segment];
                if (written == 0) {
                    layout.getPositions(localIndex, i, array);
                }
                else {
                    if (buffer == null || buffer.length < i * 2) {
                        buffer = new float[i * 2];
                    }
                    layout.getPositions(localIndex, i, buffer);
                    SystemArray.copyRange(SystemArray.wrap(buffer), 0, SystemArray.wrap(array), written, i * 2);
                }
                ++segment;
                localIndex = 0;
                n -= i;
                written += i * 2;
            }
        }
        return array;
    }
    
    /**
     * Returns the child holding global index n, or -1 past endIndex. Index endIndex itself goes to
     * the last child, whose length carries the extra slot. Otherwise the first child whose n -
     * offset is below its length is chosen: with offsets 0 and 3 and lengths 3 and 3, n=4 gives 4
     * for child 0, which is not below 3, then 1 for child 1, so child 1.
     */
    public int findSegment(final int n) {
        if (n > this.endIndex) {
            return -1;
        }
        if (n == this.endIndex) {
            return this.segments.length - 1;
        }
        for (int i = 0; i < this.segmentLengths.length; ++i) {
            if (n - this.segmentOffsets[i] < this.segmentLengths[i]) {
                return i;
            }
        }
        return -1;
    }
    
    @Override
    public GraphicsPath2 getPath(final int n) {
        // An out-of-range index yields a new empty path rather than null; the other forwarding
        // accessors below follow the same pattern with their own empty defaults.
        final int segment = this.findSegment(n);
        if (segment >= 0) {
            return this.segments[segment].getPath(n - this.segmentOffsets[segment]);
        }
        return new GraphicsPath2();
    }
    
    @Override
    public GraphicsPath2 getSegmentOutline(final int n) {
        final int segment = this.findSegment(n);
        if (segment >= 0) {
            return this.segments[segment].getSegmentOutline(n - this.segmentOffsets[segment]);
        }
        return new GraphicsPath2();
    }
    
    /**
     * Bounds come from the forwarded path, so an out-of-range index gives the bounds of an empty
     * path.
     */
    @Override
    public RectangleF2 getGlyphBounds(final int n) {
        return this.getPath(n).getPathBounds();
    }
    
    @Override
    public PointF2 getPosition(final int n) {
        final int segment = this.findSegment(n);
        if (segment >= 0) {
            return this.segments[segment].getPosition(n - this.segmentOffsets[segment]);
        }
        return new PointF2();
    }
    
    @Override
    public Matrix2 getMatrix(final int n) {
        final int segment = this.findSegment(n);
        if (segment >= 0) {
            return this.segments[segment].getMatrix(n - this.segmentOffsets[segment]);
        }
        return new Matrix2();
    }
    
    @Override
    public GraphicsPath2 getSegmentPath(final int n) {
        final int segment = this.findSegment(n);
        if (segment >= 0) {
            return this.segments[segment].getSegmentPath(n - this.segmentOffsets[segment]);
        }
        return new GraphicsPath2();
    }
    
    @Override
    public void setPosition(final int n, final PointF2 pointF2) {
        final int segment = this.findSegment(n);
        if (segment >= 0) {
            this.segments[segment].setPosition(n - this.segmentOffsets[segment], pointF2.copy());
        }
    }
    
    @Override
    public void setMatrix(final int n, final Matrix2 matrix2) {
        final int segment = this.findSegment(n);
        if (segment >= 0) {
            this.segments[segment].setMatrix(n - this.segmentOffsets[segment], matrix2);
        }
    }
    
    @Override
    public void setGlyphVisible(final int n, final boolean b) {
        final int segment = this.findSegment(n);
        if (segment >= 0) {
            this.segments[segment].setGlyphVisible(n - this.segmentOffsets[segment], b);
        }
    }
    
    @Override
    public boolean isGlyphVisible(final int n) {
        // An index outside all children reports not visible.
        final int segment = this.findSegment(n);
        return segment >= 0 && this.segments[segment].isGlyphVisible(n - this.segmentOffsets[segment]);
    }
    
    @Override
    public GraphicsPath2 getTranslatedPath(final float dx, final float dy) {
        // The combined path is created fresh on each call here, and that new path is translated in
        // place and returned.
        final GraphicsPath2 combinedPath = this.getCombinedPath();
        final Matrix2 matrix2 = new Matrix2();
        matrix2.translate(dx, dy);
        combinedPath.transform(matrix2);
        return combinedPath;
    }
    
    @Override
    public GraphicsPath2 getCombinedPath() {
        final GraphicsPath2 graphicsPath2 = new GraphicsPath2();
        for (int i = 0; i < this.segments.length; ++i) {
            graphicsPath2.addPath(this.segments[i].getCombinedPath(), false);
        }
        return graphicsPath2;
    }
    
    @Override
    public SpacingSource getSpacingSource() {
        return null;
    }
    
    @Override
    public RectangleF2 getPaintBounds(final PaintContext paintContext) {
        final RectangleF2 rectangleF2 = new RectangleF2();
        paintContext.initialize();
        for (int i = 0; i < this.segments.length; ++i) {
            final int nextStart = this.segments[i].getSegmentCount() + 1;
            final RectangleF2 segmentBounds = this.segments[i].getPaintBounds(paintContext).copy();
            if (rectangleF2.getHeight() <= 0.0f && rectangleF2.getWidth() <= 0.0f) {
                segmentBounds.copyTo(rectangleF2);
            }
            else {
                rectangleF2.inflate(segmentBounds.getWidth(), segmentBounds.getHeight());
            }
        }
        return rectangleF2;
    }
    
    @Override
    public RectangleF2 getBounds() {
        final RectangleF2 rectangleF2 = new RectangleF2();
        for (int i = 0; i < this.segments.length; ++i) {
            final RectangleF2 segmentBounds = this.segments[i].getBounds().copy();
            if (rectangleF2.isEmpty()) {
                segmentBounds.copyTo(rectangleF2);
            }
            else {
                rectangleF2.inflate(segmentBounds.getWidth(), segmentBounds.getHeight());
            }
        }
        return rectangleF2;
    }
    
    @Override
    public int getSegmentCount() {
        return this.endIndex;
    }
    
    @Override
    public int getSegmentStart(int n) {
        final int segment = this.findSegment(n);
        if (segment >= 0) {
            n = this.segments[segment].getSegmentStart(n - this.segmentOffsets[segment]);
        }
        else {
            n = -1;
        }
        return n;
    }
    
    @Override
    public RectangleF2 getLayoutBounds() {
        final RectangleF2 rectangleF2 = new RectangleF2();
        for (int i = 0; i < this.segments.length; ++i) {
            final RectangleF2 segmentBounds = this.segments[i].getLayoutBounds().copy();
            if (rectangleF2.isEmpty()) {
                segmentBounds.copyTo(rectangleF2);
            }
            else {
                rectangleF2.inflate(segmentBounds.getWidth(), segmentBounds.getHeight());
            }
        }
        return rectangleF2;
    }
}
