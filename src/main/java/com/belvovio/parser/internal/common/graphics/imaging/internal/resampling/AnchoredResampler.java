/*
 * Cuts a target-sized window out of the source image at one of five anchors and streams that
 * window, unscaled, to the downstream loader. Source pixels arrive through process in strips. Each
 * strip is copied into the current tile buffer, and a tile is handed on once a strip reaches the
 * bottom-right of the tile's part inside the source. The cursor then advances and a fresh buffer
 * is created for the rest of the window. When nothing remains, the buffer is released and later
 * calls return at once.
 */
package com.belvovio.parser.internal.common.graphics.imaging.internal.resampling;

import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.common.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.common.graphics.imaging.internal.utilities.TypeUtils;
import com.belvovio.parser.internal.buffer.internal.window.IntValueCollection;
import com.belvovio.parser.internal.buffer.internal.window.PixelRowBuffer;
import com.belvovio.parser.internal.common.graphics.imaging.system.IDisposable;

import java.util.Iterator;

public class AnchoredResampler extends Resampler {
    /**
     * Window to copy, in source coordinates; every case gives it exactly the target width and
     * height.
     */
    private final Rectangle targetRect;
    /**
     * Holds the current tile's pixels in target coordinates; it is null once the whole window has
     * been sent.
     */
    private IntValueCollection buffer;
    /**
     * Tile now being filled, in source coordinates; when it is empty, the next pass picks a new
     * tile at the cursor.
     */
    private Rectangle tileRect = new Rectangle();
    /**
     * The same tile shifted into target coordinates, used to pick buffer blocks when sending.
     */
    private Rectangle localTileRect = new Rectangle();
    /**
     * Source position where the next tile starts; it runs left to right, then top to bottom,
     * through targetRect.
     */
    private int cursorX;
    private int cursorY;

    public AnchoredResampler(
            int resizeType,
            int sourceWidth,
            int sourceHeight,
            int targetWidth,
            int targetHeight,
            IPartialArgb32PixelLoader loader,
            MemoryScope context) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, loader, context);
        // The first buffer is requested for the whole target; later tiles take their width and
        // height from the bounds the buffer reports.
        Rectangle bufferRectangle = new Rectangle(0, 0, this.getTargetWidth(), this.getTargetHeight());
        buffer = this.getContext().createIntBuffer(bufferRectangle, true);

        // The target area is cut out of the source image at the chosen anchor.
        switch (resizeType) {
            // Type 1 keeps the window at the origin; types 2 to 4 push it against the right edge,
            // the bottom-right corner and the bottom edge.
            case 1:
                targetRect = new Rectangle(0, 0, getTargetWidth(), getTargetHeight());
                break;
            case 2:
                targetRect = new Rectangle(getSourceWidth() - getTargetWidth(), 0, getTargetWidth(), getTargetHeight());
                break;
            case 3:
                targetRect = new Rectangle(
                        getSourceWidth() - getTargetWidth(),
                        getSourceHeight() - getTargetHeight(),
                        getTargetWidth(),
                        getTargetHeight());
                break;
            case 4:
                targetRect = new Rectangle(0, getSourceHeight() - getTargetHeight(), getTargetWidth(), getTargetHeight());
                break;
            case 5:
                // Source 100×80 and target 40×30 give (30, 25, 40, 30) here, with integer division
                // dropping any odd remainder.
                targetRect = new Rectangle(
                        (getSourceWidth() - getTargetWidth()) / 2,
                        (getSourceHeight() - getTargetHeight()) / 2,
                        getTargetWidth(),
                        getTargetHeight());
                break;
            default:
                throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
        }

        // Tiling begins at the window's top-left corner.
        cursorX = targetRect.getLeft();
        cursorY = targetRect.getTop();
    }

    @Override
    public void process(Rectangle pixelsRectangle, int[] pixels, Point start, Point end) {
        // The buffer is null once the last tile has been sent, so further strips are ignored.
        if (buffer == null) {
            return;
        }

        boolean requireTransfer;

        // One call may finish several tiles, so the loop repeats while the strip can still feed
        // the next one.
        do {
            requireTransfer = false;

            if (tileRect.isEmpty()) {
                int x2 = cursorX + buffer.getBounds().getWidth();
                // With the cursor at the window's left edge and a buffer spanning the full width,
                // the tile takes whole rows down to the buffer height, clipped at the window
                // bottom. Otherwise it is a single row from the cursor, clipped at the window's
                // right edge.
                if (cursorX == targetRect.getLeft() && x2 == targetRect.getRight()) {
                    int y2 = cursorY + buffer.getBounds().getHeight();
                    if (y2 > targetRect.getBottom()) {
                        y2 = targetRect.getBottom();
                    }
                    tileRect = new Rectangle(cursorX, cursorY, buffer.getBounds().getWidth(), y2 - cursorY);
                } else {
                    if (x2 > targetRect.getRight()) {
                        x2 = targetRect.getRight();
                    }
                    tileRect = new Rectangle(cursorX, cursorY, x2 - cursorX, 1);
                }

                // The tile measured from the window's corner is its position in the target image.
                localTileRect = new Rectangle(
                        tileRect.getLeft() - targetRect.getLeft(),
                        tileRect.getTop() - targetRect.getTop(),
                        tileRect.getWidth(),
                        tileRect.getHeight());
            }

            // Only the part of the incoming strip that overlaps the tile is copied.
            Rectangle source = Rectangle.intersect(pixelsRectangle, tileRect);
            if (source.getWidth() > 0 && source.getHeight() > 0) {
                Point sourceLocation = source.getLocation();
                // xOffset and yOffset locate the overlap inside the pixels array, while the
                // shifted source rectangle gives its position inside the tile.
                int xOffset = sourceLocation.getX() - pixelsRectangle.getLeft();
                int yOffset = sourceLocation.getY() - pixelsRectangle.getTop();
                source.offset(-tileRect.getLeft(), -tileRect.getTop());
                int bottom = source.getBottom();
                int sourceTop = source.getTop();
                int stride = pixelsRectangle.getWidth();
                int sourceLeft = source.getLeft();
                int sourceRight = source.getRight();
                int destinationStride = localTileRect.getWidth();

                for (int y = source.getTop(); y < bottom; y++) {
                    // The strip uses its own width as stride and the tile buffer uses the tile
                    // width. For example, a 10-wide strip at (0, 4) overlapping a tile that starts
                    // at (2, 5) copies strip index 12 to tile index 0.
                    int k = xOffset + ((yOffset + y - sourceTop) * stride);
                    for (int x = sourceLeft; x < sourceRight; x++) {
                        this.buffer.setValue((x + y * destinationStride), pixels[k++]);
                    }
                }
            }

            // The tile is passed on once all of its source pixels have arrived.
            Rectangle sourceBounds = Rectangle.intersect(
                    new Rectangle(0, 0, getSourceWidth(), getSourceHeight()),
                    tileRect);
            // Sending is due when the tile lies outside the source, or when this strip reaches the
            // right and bottom edges of the tile's part within the source.
            if (sourceBounds.getWidth() == 0 ||
                    sourceBounds.getHeight() == 0 ||
                    sourceBounds.getRight() <= pixelsRectangle.getRight() &&
                            sourceBounds.getBottom() <= pixelsRectangle.getBottom()) {
                // Each buffer block is clipped to the tile and sent with its coordinates in target
                // space.
                Iterator iterator = this.buffer.getBlocks(true).iterator();
                try {
                    while (iterator.hasNext()) {
                        PixelRowBuffer pixelBuffer = (PixelRowBuffer) iterator.next();
                        Rectangle intersect = Rectangle.intersect(pixelBuffer.bounds.Clone(), localTileRect);
                        if (!intersect.isEmpty()) {
                            getLoader().process(
                                    intersect,
                                    pixelBuffer.getPixels(),
                                    intersect.getLocation(),
                                    new Point(intersect.getRight(), intersect.getBottom()));
                        }
                    }
                } finally {
                    // The iterator is disposed even if the loader throws.
                    if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }

                // A full-width tile moves the cursor down by its height. A row tile moves it
                // right, wrapping to the next row at the window's right edge.
                cursorX += tileRect.getWidth();
                if (cursorX == targetRect.getRight()) {
                    cursorY += tileRect.getHeight();
                    cursorX = targetRect.getLeft();
                }

                // Emptying tileRect makes the next pass choose a new tile.
                Rectangle.getEmpty().CloneTo(tileRect);

                Rectangle nextTileRect;
                // The next buffer covers whatever is left of the window: all remaining rows when
                // the cursor is at the left edge, otherwise the rest of the current row.
                if (cursorX == targetRect.getLeft()) {
                    nextTileRect = new Rectangle(
                            0,
                            cursorY - targetRect.getTop(),
                            targetRect.getWidth(),
                            targetRect.getBottom() - cursorY);
                } else {
                    nextTileRect = new Rectangle(
                            cursorX - targetRect.getLeft(),
                            cursorY - targetRect.getTop(),
                            targetRect.getRight() - cursorX,
                            1);
                }

                // No space left means the window is done. Releasing the buffer makes later calls
                // return early, and continue ends the loop because requireTransfer is still false.
                if (nextTileRect.getWidth() <= 0 || nextTileRect.getHeight() <= 0) {
                    this.releaseBuffer();
                    continue;
                }

                this.releaseBuffer();
                this.buffer = this.getContext().createIntBuffer(nextTileRect, true);
                // Another pass runs when the new cursor lies inside this strip, or when this strip
                // ends at the source's bottom-right corner, so the remaining tiles are flushed in
                // this call.
                requireTransfer = cursorY < pixelsRectangle.getBottom() && cursorX < pixelsRectangle.getRight() ||
                        pixelsRectangle.getBottom() == getSourceHeight() &&
                                pixelsRectangle.getRight() == getSourceWidth();
            }
        } while (requireTransfer);
    }

    @Override
    protected void releaseManagedResources() {
        // The tile buffer is released before the base class releases its own resources.
        releaseBuffer();
        super.releaseManagedResources();
    }

    private void releaseBuffer() {
        if (this.buffer != null) {
            this.buffer.dispose();
            this.buffer = null;
        }
    }

}
