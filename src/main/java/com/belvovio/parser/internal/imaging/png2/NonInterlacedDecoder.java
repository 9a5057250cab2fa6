package com.belvovio.parser.internal.imaging.png2;

import com.belvovio.parser.internal.c.a.s.internal.buffers.Point2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Size2;
import com.belvovio.parser.internal.render.callbacks.PixelHandler;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.errors.WrappedException;
import com.belvovio.parser.internal.lib.core.shared.internal.pngimage.ImageHeaderInfo;

/**
 * Assembles rectangles of pixel rows into one full-image buffer and forwards the full image to the
 * next PixelHandler. A rectangle that already has the full image size goes straight through.
 * Smaller rectangles are copied into a buffer allocated on first use, and a running byte count
 * decides when the image is complete.
 */
public class NonInterlacedDecoder implements PixelHandler {
    private final ImageHeaderInfo pngHeader;
    private final PixelHandler nextDecoder;
    private Rectangle2 fullSize = new Rectangle2();
    private int filledBytes;
    private byte[] buffer;

    public NonInterlacedDecoder(ImageHeaderInfo pngHeader, PixelHandler nextDecoder) {
        this.pngHeader = pngHeader;
        this.nextDecoder = nextDecoder;
        this.fullSize = new Rectangle2(new Point2(), new Size2(ObjectCasts.toInt32(pngHeader.getTimestamp(), 10), ObjectCasts.toInt32(pngHeader.getDataOffset(), 10)));
    }

    @Override
    public void render(Rectangle2 destRect, byte[] buffer, Point2 offset, Point2 size) {
        if (destRect.getWidth() == this.fullSize.getWidth() && destRect.getHeight() == this.fullSize.getHeight()) this.nextDecoder.render(destRect.copy(), buffer, offset.copy(), size.copy());
        else {
            if (this.buffer == null) {
                try {
                    // Allocated once per instance. An overflowing or negative size from the header
                    // dimensions, or running out of memory, is rethrown as a WrappedException.
                    this.buffer = new byte[Math.multiplyExact(Math.multiplyExact(this.fullSize.getHeight(), this.pngHeader.getRowBytes()), this.fullSize.getWidth())];
                } catch (OutOfMemoryError | ArithmeticException | NegativeArraySizeException e) {
                    throw new WrappedException("Not enough memory to process image.", e);
                }
            }

            // If pixelsToBytes gave 3 bytes per pixel, a 2-pixel-wide rectangle at left 2, top 1
            // in a 4-pixel-wide image would copy 6-byte rows to offsets 1*12+6 = 18 and 2*12+6 =
            // 30.
            for (int i = 0; i < destRect.getHeight(); ++i) {
                // Each source row is the destination rectangle's width of bytes, and it is written
                // at the destination row and left column.
                System.arraycopy(buffer, i * this.pngHeader.pixelsToBytes(destRect.getWidth()), this.buffer, (destRect.getTop() + i) * this.pngHeader.pixelsToBytes(this.fullSize.getWidth()) + this.pngHeader.pixelsToBytes(destRect.getLeft()), this.pngHeader.pixelsToBytes(destRect.getWidth()));
            }

            this.filledBytes += buffer.length;
            // The count only grows and is tested for exact equality, so the image is forwarded on
            // the call that brings the count to the buffer length.
            if (this.filledBytes == this.buffer.length) {
                this.nextDecoder.render(this.fullSize.copy(), this.buffer, new Point2(), new Point2(ObjectCasts.toInt32(this.pngHeader.getTimestamp(), 10), ObjectCasts.toInt32(this.pngHeader.getDataOffset(), 10)));
            }

        }
    }
}
