/*
 * Re-encodes a whole image buffer as the seven Adam7 interlace passes, in order. For each pass,
 * render gathers the pixels on that pass's grid into a compact sub-buffer. It then hands that
 * buffer to a new PngRowEncoder over the shared RowReader, going through InterlaceBitWriter first
 * when the bit depth is below 8. The static helpers give each pass's start row and column, its
 * steps and its pixel counts; destRect, offset and size are not read.
 */
package com.belvovio.parser.internal.imaging.png2;

import com.belvovio.parser.internal.c.a.s.internal.buffers.Point2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Size2;
import com.belvovio.parser.internal.render.callbacks.PixelHandler;
import com.belvovio.parser.internal.c.a.s.internal.png2.PngRowEncoder;
import com.belvovio.parser.internal.lib.core.shared.internal.pngimage.ImageHeaderInfo;
import com.belvovio.parser.internal.imaging.core.shared.internal.rows.RowReader;

class Adam7Decoder implements PixelHandler {
    private final RowReader reader;
    private final ImageHeaderInfo pngHeader;

    public Adam7Decoder(RowReader reader, ImageHeaderInfo pngHeader) {
        this.reader = reader;
        this.pngHeader = pngHeader;
    }

    @Override
    public void render(Rectangle2 destRect, byte[] buffer, Point2 offset, Point2 size) {
        for (int pass = 0; pass < 7; ++pass) {
            // The width comes from the header's getTimestamp value and the height from
            // getDataOffset.
            int width = passCount((int)(pngHeader.getTimestamp()& 0xFFFFFFFFL), pass);
            int height = passSize((int)(pngHeader.getDataOffset()& 0xFFFFFFFFL), pass);
            int rowStep = rowStep(pass);
            int stride = columnStep(pass);
            // One byte is reserved per channel for each pass pixel, and multiplyExact throws
            // instead of wrapping. Pass 1 on an image 1 pixel wide has (1 + 7 - 4) >> 3 = 0
            // columns, so it gets an empty buffer.
            byte[] subBuffer = new byte[Math.multiplyExact(Math.multiplyExact(height, pngHeader.getChannelCount()), width)];
            int index = 0;

            for (int y = rowStart(pass); y < (pngHeader.getDataOffset() & 0xFFFFFFFFL); y += rowStep) {
                for (int x = columnStart(pass); x < (pngHeader.getTimestamp() & 0xFFFFFFFFL); x += stride) {
                    // The source index follows row-major order over the full image width.
                    System.arraycopy(buffer,
                            (y * (int)(pngHeader.getTimestamp() & 0xFFFFFFFFL) + x) * pngHeader.getChannelCount(),
                            subBuffer,
                            index,
                            pngHeader.getChannelCount());
                    index += pngHeader.getChannelCount();
                }
            }

            PngRowEncoder encoder = new PngRowEncoder(this.reader,
                    pngHeader.pixelsToBytes(width),
                    height,
                    pngHeader.getRowBytes(),
                    pngHeader.getStride());

            // Bit depths below 8 are packed into bytes first
            if ((pngHeader.getBitDepth() & 0xFF) < 8) {
                new InterlaceBitWriter(pngHeader, encoder).render(
                        new Rectangle2(new Point2(), new Size2(width, height)),
                        subBuffer,
                        new Point2(),
                        new Point2(width, height));
            } else {
                encoder.render(
                        new Rectangle2(new Point2(), new Size2(width, height)),
                        subBuffer,
                        new Point2(),
                        new Point2(width, height));
            }
        }

    }

    private static int columnStep(int pass) {
        // Column steps for passes 0 to 6 are 8, 8, 4, 4, 2, 2, 1.
        return 1 << (7 - pass >> 1);
    }

    private static int passShift(int pass) {
        return pass > 1 ? 7 - pass >> 1 : 3;
    }

    private static int passCount(int extent, int pass) {
        // Ceiling division of the columns from columnStart onward by the column step. For example,
        // width 10 on pass 1 gives (10 + 7 - 4) >> 3 = 1, which is column 4 alone.
        return extent + ((1 << passShift(pass)) - 1 - columnStart(pass)) >> passShift(pass);
    }

    private static int rowStep(int pass) {
        // Row steps for passes 0 to 6 are 8, 8, 8, 4, 4, 2, 2.
        return pass > 2 ? 8 >> (pass - 1 >> 1) : 8;
    }

    private static int columnShift(int pass) {
        return pass > 2 ? 8 - pass >> 1 : 3;
    }

    private static int passSize(int extent, int pass) {
        return extent + ((1 << columnShift(pass)) - 1 - rowStart(pass)) >> columnShift(pass);
    }

    private static int columnStart(int pass) {
        // Start columns for passes 0 to 6 are 0, 4, 0, 2, 0, 1, 0.
        return (1 & pass) << 3 - (pass + 1 >> 1) & 7;
    }

    private static int rowStart(int pass) {
        // Start rows for passes 0 to 6 are 0, 0, 4, 0, 2, 0, 1; pass 0 computes 8, which the & 7
        // turns into 0.
        return (1 & ~pass) << 3 - (pass >> 1) & 7;
    }
}
