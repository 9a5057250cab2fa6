/*
 * Splits a full image, stored as channelCount bytes per pixel in row-major order, into the seven
 * Adam7 interlace passes, and filters each pass as its own small image. For each pass it computes
 * the pass dimensions, gathers that pass's pixels into a compact buffer and hands it to a
 * FilterEncoder. When the bit depth is below 8, the buffer goes through BitPackWriter first. Image
 * width comes from getSizeLimit and height from getDataSize, both read as unsigned 32-bit values.
 * The static helpers derive each pass's start offsets and steps from the pass number 0 to 6 with
 * bit arithmetic.
 */
package com.belvovio.parser.internal.c.a.e.internal.da;

import com.belvovio.parser.internal.c.a.e.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionException;
import com.belvovio.parser.internal.c.a.e.internal.png.PngHeader;
import com.belvovio.parser.internal.c.a.e.internal.predictor.FilterEncoder;
import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.ep.ColorPalette2;

class Adam7Decoder implements ByteBlockDecoder {
    private final ColorPalette2 colorPalette;
    private final PngHeader header;

    public Adam7Decoder(ColorPalette2 colorPalette, PngHeader header) {
        this.colorPalette = colorPalette;
        this.header = header;
    }

    @Override
    public void decodeBlockBytes(Rectangle2 bounds, byte[] data, Point2 source, Point2 resolution) {
        for (int i = 0; i < 7; i++) {
            final int width = passWidth((int) (header.getSizeLimit() & 0xffffffffL), i);
            final int height = passHeight((int) (header.getDataSize() & 0xffffffffL), i);
            // spacingX steps rows and spacingY steps columns in the loops below.
            final int spacingX = rowSpacing(i);
            final int spacingY = columnSpacing(i);
            final byte[] buffer;
            try {
                // Sized for passHeight × passWidth pixels of channelCount bytes, which is exactly
                // what the loops copy. A pass with no pixels gets an empty buffer: for example
                // pass 1 on an image 4 pixels wide.
                buffer = new byte[bufferSize(height, header.getChannelCount(), width)];
            } catch (OutOfMemoryError e) {
                throw new CompressionException("Not enough memory to process image.", e);
            }
            int bufferOffset = 0;

            for (int row = rowOffset(i); row < (header.getDataSize() & 0xffffffffL); row += spacingX) {
                for (int col = columnOffset(i); col < (header.getSizeLimit() & 0xffffffffL); col += spacingY) {
                    // Copies one pixel of getChannelCount bytes per step; the source offset is
                    // row-major over the full image width.
                    System.arraycopy(data, (row * (int) (header.getSizeLimit() & 0xffffffffL) + col) * header.getChannelCount(),
                            buffer, bufferOffset, header.getChannelCount());
                    bufferOffset += header.getChannelCount();
                }
            }

            // Row bytes are computed for the pass width rather than the image width, because each
            // pass is filtered as a separate image.
            FilterEncoder decoder = new FilterEncoder(colorPalette, header.getRowBytes(width),
                    height, header.getBytesPerPixel(), header.getCompressionMethod());

            // Unsigned bit depth; depths below 8 are bit-packed before filtering.
            if ((header.getBitDepth() & 0xff) < 8) {
                final BitPackWriter bitWriter = new BitPackWriter(header, decoder);
                bitWriter.decodeBlockBytes(
                        new Rectangle2(new Point2(), new Size2(width, height)),
                        buffer, new Point2(), new Point2(width, height));
            } else {
                decoder.decodeBlockBytes(
                        new Rectangle2(new Point2(), new Size2(width, height)),
                        buffer, new Point2(), new Point2(width, height));
            }
        }
    }

    /**
     * Rejects negative dimensions and multiplies exactly, so a product above Integer.MAX_VALUE
     * becomes a CompressionException rather than a wrapped size; 50000 × 4 × 50000 is one such
     * product.
     */
    private static int bufferSize(int height, int channelCount, int width) {
        if (height < 0 || channelCount < 0 || width < 0) {
            throw new CompressionException("Invalid image size.", new IllegalArgumentException());
        }
        try {
            return Math.multiplyExact(Math.multiplyExact(height, channelCount), width);
        } catch (ArithmeticException e) {
            throw new CompressionException("Image is too large to process.", e);
        }
    }

    private static int columnSpacing(int pass) {
        // Parsed as 1 << ((7 - pass) >> 1), giving 8, 8, 4, 4, 2, 2, 1 for passes 0 to 6.
        return 1 << (7 - pass >> 1);
    }

    private static int columnShift(int pass) {
        // Log2 of the column step: 3, 3, 2, 2, 1, 1, 0.
        return pass > 1 ? 7 - pass >> 1 : 3;
    }

    private static int passWidth(int xSize, int pass) {
        // Parsed as (xSize + step - 1 - offset) >> shift, which counts the columns offset, offset
        // + step and so on below xSize. Width 10 in pass 5 (offset 1, step 2) gives (10 + 2 - 1 -
        // 1) >> 1 = 5.
        return xSize + ((1 << columnShift(pass)) - 1 - columnOffset(pass)) >> columnShift(pass);
    }

    private static int rowSpacing(int pass) {
        // Row step: 8, 8, 8, 4, 4, 2, 2.
        return pass > 2 ? 8 >> (pass - 1 >> 1) : 8;
    }

    private static int rowShift(int pass) {
        // Log2 of the row step: 3, 3, 3, 2, 2, 1, 1.
        return pass > 2 ? 8 - pass >> 1 : 3;
    }

    private static int passHeight(int ySize, int pass) {
        // Same rounding as passWidth: height 10 in pass 2 (start row 4, step 8) gives (10 + 8 - 1
        // - 4) >> 3 = 1.
        return ySize + ((1 << rowShift(pass)) - 1 - rowOffset(pass)) >> rowShift(pass);
    }

    private static int columnOffset(int pass) {
        // Parsed as ((pass & 1) << (3 - ((pass + 1) >> 1))) & 7, giving first columns 0, 4, 0, 2,
        // 0, 1, 0.
        return (1 & pass) << 3 - (pass + 1 >> 1) & 7;
    }

    private static int rowOffset(int pass) {
        // Gives first rows 0, 0, 4, 0, 2, 0, 1; for pass 0 the shift yields 8, which the & 7 turns
        // into 0.
        return (1 & ~pass) << 3 - (pass >> 1) & 7;
    }
}
