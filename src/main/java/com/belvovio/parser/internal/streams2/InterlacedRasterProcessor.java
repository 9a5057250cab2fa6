/*
 * Adapts pixel blocks given in image coordinates to a sink that expects coordinates relative to
 * the requested rectangle. Each block is shifted by the offset between the image bounds and that
 * rectangle. In interlaced mode, blocks must arrive top to bottom with one width. Gaps above a
 * block are sent as zeroed rows, and narrow blocks are padded to the full width. processedBottom
 * is the shared row cursor that every emitted row advances. flush sends zeroed rows for whatever
 * remains, so it is called after the last block.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.errors.DecodeException;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ColorFilter;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ColorSink;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageTagSet;

public class InterlacedRasterProcessor extends DisposableObject2 implements ColorFilter, ColorSink {
    /**
     * Copy of the requested rectangle; only its width and height are used, as the size of the
     * output area.
     */
    private final Rectangle2 flushPendingRows = new Rectangle2();
    /**
     * Image origin minus rectangle origin. An image at (0,0) with a rectangle at (10,5) gives
     * (-10,-5), which moves a block at (10,5) to (0,0).
     */
    private Point2 offset = new Point2();
    private boolean interlaced = false;
    private ColorSink target;
    private int processedBottom = 0;
    private int expectedWidth = -1;

    public InterlacedRasterProcessor(RasterImage2 image, Rectangle2 rect, ColorSink sink, ImageTagSet tags,
            boolean flag) {
        Rectangle2 i = image.getBounds().copy();
        int dx = i.getX() - rect.getX();
        int dy = i.getY() - rect.getY();
        offset = new Point2(dx, dy);
        rect.copyTo(flushPendingRows);
        // Interlacing is forced off when the rectangle equals the image bounds, whatever flag
        // says.
        interlaced = i.equals(rect.copy()) ? false : flag;
        setTarget(image, rect.copy(), sink, tags);
    }

    public InterlacedRasterProcessor(RasterImage2 image, Rectangle2 rect, ColorSink sink, ImageTagSet tags) {
        this(image, rect.copy(), sink, tags, false);
    }

    @Override
    public final void process(Rectangle2 rect, int[] pixels, Point2 start, Point2 end) {
        rect.setX(rect.getX() + offset.getX());
        rect.setY(rect.getY() + offset.getY());
        if (interlaced) {
            beginRowPass(rect.copy());
            emitRows(rect.copy(), pixels, start.copy(), end.copy());
        } else {
            target.process(rect.copy(), pixels, start.copy(), end.copy());
        }
    }

    public final void flush() {
        // Pads from processedBottom down to the full height with zeroed rows. With height 10 and
        // processedBottom 7, one blank block of 3 rows is sent.
        if (interlaced && processedBottom < flushPendingRows.getHeight()) {
            emitBlankRows(new Rectangle2(0, processedBottom, flushPendingRows.getWidth(),
                    flushPendingRows.getHeight() - processedBottom).copy());
        }
    }

    @Override
    public final long estimateBufferSize(long l) {
        // Reports only the target's own estimate, or 0 when the target is not a ColorFilter.
        long l1 = 0;
        ColorFilter it = ObjectCasts.<ColorFilter> castTo(target, ColorFilter.class);
        if (it != null) {
            l1 += it.estimateBufferSize(l);
        }
        return l1;
    }

    @Override
    protected void releaseManagedResources() {
        // Only a target of type BinaryRecordBase is released and dropped; any other target stays
        // referenced.
        if (ObjectCasts.isInstanceOf(target, BinaryRecordBase.class)) {
            ((BinaryRecordBase) target).release();
            target = null;
        }
        super.releaseManagedResources();
    }

    private void setTarget(RasterImage2 image, Rectangle2 rect, ColorSink sink, ImageTagSet imageTagSet) {
        this.target = sink;
    }

    private void beginRowPass(Rectangle2 rect) {
        // The first block fixes the width, and a later block of another width throws
        // DecodeException. A block that starts below processedBottom first gets the gap filled:
        // with processedBottom 0 and block y 3, rows 0 to 2 go out as zeros.
        if (expectedWidth < 0) {
            expectedWidth = rect.getWidth();
        } else if (expectedWidth != rect.getWidth()) {
            throw new DecodeException("Support only interlaced processing.");
        }
        if (processedBottom < rect.getY()) {
            emitBlankRows(new Rectangle2(0, processedBottom, flushPendingRows.getWidth(),
                    rect.getY() - processedBottom).copy());
        }
    }

    private void emitRows(Rectangle2 rect, int[] pixels, Point2 start, Point2 end) {
        // After beginRowPass this check holds, so a block overlapping rows already emitted throws
        // here.
        if (processedBottom != rect.getY()) {
            throw new DecodeException("Incorrect current bottom.");
        }
        if (rect.getWidth() < flushPendingRows.getWidth()) {
            // Widen the rows to the full target width, leaving the uncovered parts zeroed.
            Rectangle2 fullRows = new Rectangle2(0, processedBottom, flushPendingRows.getWidth(), rect.getHeight());
            int[] rowPixels = new int[fullRows.getWidth() * fullRows.getHeight()];
            int x = rect.getX();
            int width = rect.getWidth();
            // This is the number of target columns to the right of the block, measured in target
            // space, where the offset-shifted block already lies.
            int trailing = flushPendingRows.getWidth() - rect.getRight();
            int dstIndex = 0;
            int srcIndex = 0;
            for (int row = 0; row < rect.getHeight(); row++) {
                // Start of the row in the padded buffer. With target width 8, block x 2 and width
                // 4, trailing is 2, so rows start at indices 2, 10, 18.
                int dst = dstIndex + x;
                System.arraycopy(pixels, srcIndex, rowPixels, dst, width);
                dstIndex = dst + (width + trailing);
                srcIndex += width;
            }
            target.process(fullRows.copy(), rowPixels, fullRows.getLocation().copy(),
                    new Point2(fullRows.getRight(), fullRows.getBottom()));
        } else {
            target.process(rect.copy(), pixels, start.copy(), end.copy());
        }
        processedBottom += rect.getHeight();
    }

    private void emitBlankRows(Rectangle2 rect) {
        int[] pixels = new int[rect.getWidth() * rect.getHeight()];
        target.process(rect.copy(), pixels, rect.getLocation().copy(), new Point2(rect.getRight(), rect.getBottom()));
        processedBottom += rect.getHeight();
    }
}
