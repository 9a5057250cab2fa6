/*
 * Crops a target-sized rectangle out of a source image that arrives in strips, and forwards the
 * cropped pixels to the row processor in target coordinates. The constructor places the crop at
 * one of five anchor positions and puts a cursor at its top-left corner. Each processRows call
 * copies the part of the current tile covered by the strip into tileBuffer. The tile is emitted
 * once the source has passed its right and bottom edges, after which the cursor moves and a buffer
 * is allocated for the remainder; a null tileBuffer marks the crop as fully emitted.
 */
package com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageRowProcessor;

class ResizeTileProcessor extends ResamplerBase {
    private Rectangle2 placement = new Rectangle2();
    private PixelBuffer tileBuffer;
    private Rectangle2 tileRect = new Rectangle2();
    private Rectangle2 tileOffset = new Rectangle2();
    private int cursorX;
    private int cursorY;

    public ResizeTileProcessor(int resizeType, int width, int height, int targetWidth, int targetHeight, ImageRowProcessor rowProcessor) {
        super(width, height, targetWidth, targetHeight, rowProcessor);
        tileBuffer = ColorConverter.createBuffer(new Rectangle2(0, 0, getTargetWidth(), getTargetHeight()));
        // Position of the kept area inside the source image
        switch (resizeType) {
            // Types 1 to 4 anchor the crop at top-left, top-right, bottom-right and bottom-left, 5
            // centres it, and any other value throws.
            case 1: {
                placement = new Rectangle2(0, 0, getTargetWidth(), getTargetHeight());
                break;
            }
            case 2: {
                placement = new Rectangle2(getWidth() - getTargetWidth(), 0, getTargetWidth(), getTargetHeight());
                break;
            }
            case 3: {
                placement = new Rectangle2(getWidth() - getTargetWidth(), getHeight() - getTargetHeight(), getTargetWidth(), getTargetHeight());
                break;
            }
            case 4: {
                placement = new Rectangle2(0, getHeight() - getTargetHeight(), getTargetWidth(), getTargetHeight());
                break;
            }
            case 5: {
                // Cropping 40 by 20 from 100 by 80 centres the crop at (30, 30, 40, 20).
                placement = new Rectangle2((getWidth() - getTargetWidth()) / 2, (getHeight() - getTargetHeight()) / 2, getTargetWidth(), getTargetHeight());
                break;
            }
            default: {
                throw new ArgumentOutOfRangeException2("resizeType", "The resize type is not supported.");
            }
        }
        cursorX = placement.getLeft();
        cursorY = placement.getTop();
    }

    @Override
    public void processRows(Rectangle2 rect, int[] pixels, Point2 sourceOrigin, Point2 targetOrigin) {
        if (tileBuffer == null) {
            return;
        }
        boolean needBufferAtLastRow;
        do {
            // An empty tileRect means the previous tile was emitted and the next one must be laid
            // out from the cursor.
            if (tileRect.isEmpty()) {
                // Holds the tile's right edge until the rectangle is built.
                int tileWidth = cursorX + tileBuffer.getBounds().getWidth();
                // A cursor inside a row, or a buffer narrower than the crop, yields a one-row tile
                // ending at the buffer width or the crop's right edge, whichever comes first;
                // otherwise the tile spans the full crop width and as many rows as the buffer
                // holds.
                if (cursorX != placement.getLeft() || tileWidth != placement.getRight()) {
                    if (tileWidth > placement.getRight()) {
                        tileWidth = placement.getRight();
                    }
                    tileRect = new Rectangle2(cursorX, cursorY, tileWidth - cursorX, 1);
                } else {
                    int tileHeight = cursorY + tileBuffer.getBounds().getHeight();
                    if (tileHeight > placement.getBottom()) {
                        tileHeight = placement.getBottom();
                    }
                    tileRect = new Rectangle2(cursorX, cursorY, tileBuffer.getBounds().getWidth(), tileHeight - cursorY);
                }
                // The same tile relative to the crop, the coordinate space handed to the row
                // processor.
                tileOffset = new Rectangle2(tileRect.getLeft() - placement.getLeft(), tileRect.getTop() - placement.getTop(), tileRect.getWidth(), tileRect.getHeight());
            }
            Rectangle2 visibleTile = Rectangle2.intersect(rect.copy(), tileRect.copy()).copy();
            if (visibleTile.getWidth() > 0 && visibleTile.getHeight() > 0) {
                Point2 sourceStart = visibleTile.getLocation().copy();
                // Offsets of the overlap inside the incoming strip, used with the strip's width as
                // the row stride.
                int srcX = sourceStart.getX() - rect.getLeft();
                int srcY = sourceStart.getY() - rect.getTop();
                visibleTile.offset(-tileRect.getLeft(), -tileRect.getTop());
                int[] tilePixels = tileBuffer.getPixels();
                for (int row = visibleTile.getTop(); row < visibleTile.getBottom(); row++) {
                    int srcIndex = srcX + (srcY + row - visibleTile.getTop()) * rect.getWidth();
                    for (int col = visibleTile.getLeft(); col < visibleTile.getRight(); col++) {
                        int pixel = pixels[srcIndex++];
                        // The tile buffer uses the tile's width as its stride.
                        tilePixels[col + row * tileOffset.getWidth()] = pixel;
                    }
                }
            }
            // Reuses visibleTile for the part of the tile that lies inside the image at all.
            Rectangle2.intersect(new Rectangle2(0, 0, getWidth(), getHeight()), tileRect.copy()).copyTo(visibleTile);
            needBufferAtLastRow = false;
            // If that part reaches beyond the strip's right or bottom edge, more source rows are
            // still due; continue jumps to the loop test, which is false, so the partly filled
            // tile waits for the next call.
            if (visibleTile.getWidth() != 0 && visibleTile.getHeight() != 0 && (visibleTile.getRight() > rect.getRight() || visibleTile.getBottom() > rect.getBottom())) {
                continue;
            }
            getRowProcessor().processRows(tileOffset.copy(), tileBuffer.getPixels(), tileOffset.getLocation().copy(), new Point2(tileOffset.getRight(), tileOffset.getBottom()));
            // A cursor reaching the crop's right edge wraps to the start of the next band of rows.
            cursorX += tileRect.getWidth();
            if (cursorX == placement.getRight()) {
                cursorY += tileRect.getHeight();
                cursorX = placement.getLeft();
            }
            Rectangle2.getEmpty().copyTo(tileRect);

            Rectangle2 bufferRect = new Rectangle2();
            if (cursorX != placement.getLeft()) {
                bufferRect = new Rectangle2(0, 0, placement.getRight() - cursorX, 1);
            } else {
                bufferRect = new Rectangle2(0, 0, placement.getWidth(), placement.getBottom() - cursorY);
            }
            // No width or height left means the whole crop has been emitted; the null buffer makes
            // later calls return at once.
            if (bufferRect.getWidth() <= 0 || bufferRect.getHeight() <= 0) {
                tileBuffer = null;
            } else {
                tileBuffer = ColorConverter.createBuffer(bufferRect.copy());
                // Another pass runs when the new cursor still lies inside the current strip, or
                // when the strip ends at the image's bottom-right corner, since no later call will
                // come to flush the remaining tiles.
                if (cursorY < rect.getBottom() && cursorX < rect.getRight() || rect.getBottom() == getHeight() && rect.getRight() == getWidth()) {
                    needBufferAtLastRow = true;
                }
            }
        } while (needBufferAtLastRow);
    }
}
