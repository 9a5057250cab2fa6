package com.belvovio.parser.internal.imaging.png2;

import com.belvovio.parser.internal.imaging.core.shared.ms.System.MathHelper;
import com.belvovio.parser.internal.imaging.core.shared.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Point2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Rectangle2;
import com.belvovio.parser.internal.render.callbacks.PixelHandler;
import com.belvovio.parser.internal.c.a.s.internal.png2.PngRowEncoder;
import com.belvovio.parser.internal.lib.core.shared.internal.pngimage.ImageHeaderInfo;
import com.belvovio.parser.internal.imaging.core.shared.internal.streams.MemoryStream2;

/**
 * Packs one-byte samples into rows of sub-byte samples at the header's bit depth and passes them
 * to a PngRowEncoder. render starts a fresh output stream and bit state. packRows then scales each
 * sample, appends it most significant bit first through writeBits, and pads each row to a whole
 * byte with flushBits.
 */
class InterlaceBitWriter implements PixelHandler {
    private final PngRowEncoder encoder;
    private final ImageHeaderInfo pngHeader;
    private final int maxValue;
    private final double scale;
    private MemoryStream2 output;
    private int bitBuffer;
    private int bitCount;

    public InterlaceBitWriter(ImageHeaderInfo pngHeader, PngRowEncoder encoder) {
        this.pngHeader = pngHeader;
        this.encoder = encoder;
        this.bitCount = 0;
        this.bitBuffer = 0;
        // For example, bit depth 2 gives scale 3. For palette images maxValue equals scale, so
        // palette indices are kept unchanged.
        this.scale = (double) ((1 << (pngHeader.getBitDepth() & 255)) - 1);
        if (pngHeader.getColorType() == 3) {
            this.maxValue = (int) this.scale;
        } else {
            this.maxValue = 255;
        }

    }

    /**
     * Valid only after render has created the output stream.
     */
    public void writeByte(byte b) {
        output.writeByte(b);
    }

    @Override
    public void render(Rectangle2 destRect, byte[] buffer, Point2 offset, Point2 size) {
        this.output = new MemoryStream2();
        this.bitCount = 0;
        this.bitBuffer = 0;
        // packRows runs as an argument, so the whole packed tile is ready before the encoder reads
        // it.
        this.encoder.render(new Rectangle2(destRect.getX(), destRect.getY(), this.pngHeader.pixelsToBytes(destRect.getWidth()), destRect.getHeight()), this.packRows(destRect.copy(), buffer), offset.copy(), size.copy());
    }

    /**
     * At depth 2 in a non-palette image, 200 becomes floor(200 * 3 / 255 + 0.5) = 2; in a palette
     * image, index 2 stays floor(2 * 3 / 3 + 0.5) = 2.
     */
    private int scaleSample(int value) {
        return (int) MathHelper.floor((double) value * this.scale / (double) this.maxValue + 0.5D);
    }

    private void writeBits(int value, int numBits) {
        if (numBits == 0) {
            throw new Exception("Attempt to write 0 bits");
        } else {
            value &= (1 << numBits) - 1;
            int bits = this.bitCount + numBits;

            // Pending bits are kept left-aligned below bit 24; whole bytes are emitted from bits 16..23
            int buffer;
            // Starting from empty, writing the 2-bit value 3 sets bits 22 and 23 and emits
            // nothing. Once four 2-bit writes bring bits to 8, bits 16..23 go out as one byte with
            // the first sample in its top bits.
            for (buffer = this.bitBuffer | value << 24 - bits; bits >= 8; buffer <<= 8) {
                this.writeByte((byte) (buffer >> 16 & 255));
                bits -= 8;
            }

            this.bitBuffer = buffer;
            this.bitCount = bits;
        }
    }

    private void flushBits() {
        // Seven zero bits push out any partial byte: 3 pixels at depth 2 leave 6 bits, making 13,
        // so one byte is written. With nothing pending the total is 7 and nothing is written, and
        // the reset drops the padding.
        this.writeBits(0, 7);
        this.bitBuffer = 0;
        this.bitCount = 0;
    }

    private byte[] packRows(Rectangle2 destRect, byte[] indices) {
        for (int i = 0; i < destRect.getHeight(); ++i) {
            int offset = i * destRect.getWidth();

            for (int j = 0; j < destRect.getWidth(); ++j) {
                int value = indices[offset + j] & 255;
                this.writeBits(this.scaleSample(value), this.pngHeader.getBitDepth() & 255);
            }

            this.flushBits();
        }

        return this.output.toArray();
    }
}
