/*
 * Writes the pixels of an image region to a DwgOutputStream, either as one packed-encoded block or
 * row by row at stream positions taken from a ScanlineWriter. Subclasses turn ARGB values into row
 * bytes in fillRow. writePixels and writePixelRegion then handle formats under 8 bits per pixel,
 * where a region can start or end inside a byte. Such a partial byte is kept in pendingByte
 * between calls and merged through pixelMasks, so each call can depend on the bits the previous
 * call left behind.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap;

import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Rectangle;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.errors.ImageException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.packing.PackedEncoder;
import com.belvovio.parser.internal.c.a.p.internal.threading.ResourceHandle;
import com.belvovio.parser.internal.c.a.p.internal.threading.PoolHelper;

public abstract class BitmapPixelReader extends ObjectItem {

    // Bit masks selecting each pixel inside a byte, for formats below 8 bits per pixel
    private int[] pixelMasks;
    // Partially filled byte carried over between writes
    private byte pendingByte;
    /**
     * Array that writePixels writes whole in place of the freshly filled data when the options are
     * buffered.
     */
    private byte[] buffer;

    protected BitmapPixelReader(EncoderOptions encoderOptions, DwgOutputStream stream, Palette palette) {
        super(encoderOptions, stream, palette);
        int bitsPerPixel = encoderOptions.getBitsPerPixel();
        // Masks are built only below 8 bits per pixel, and the value is masked with 0xffff so it
        // is read as unsigned 16 bits. Index 0 selects the highest bits: 4 bpp gives 0xF0 and
        // 0x0F, and 1 bpp gives 0x80 down to 0x01.
        if ((bitsPerPixel & 0xffff) < 8) {
            int pixelsPerByte = 8 / (bitsPerPixel & 0xffff);
            int baseMask = (1 << (bitsPerPixel & 0xffff)) - 1;
            this.pixelMasks = new int[pixelsPerByte];
            for (int maskIndex = 0; maskIndex < this.pixelMasks.length; maskIndex++) {
                this.pixelMasks[maskIndex] = baseMask << ((bitsPerPixel & 0xffff) * (this.pixelMasks.length - maskIndex - 1));
            }
        }
    }

    public byte[] getBuffer() {
        return this.buffer;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }


    public final boolean hasRowPadding() {
        // True whenever PackedEncoder does not classify the configured compression as packed.
        return !PackedEncoder.isPackedCompression(getEncoderOptions().getCompression());
    }

    public void writePixels(Rectangle source, int[] argbData) {
        if (getEncoderOptions().isPacked()) {

            packPixels(argbData, source);
        } else {

            ScanlineWriter writer = createScanlineWriter(source);

            // Sized for writer.stride bytes on each row of the source height, which is the layout
            // fillRow fills.
            byte[] data = new byte[(writer.stride * source.getHeight())];

            // When the region starts mid-byte, the bits carried over from the previous write are
            // placed in the first byte before fillRow runs.
            if (writer.leadingBits != 0) {
                data[0] = this.pendingByte;
            }

            this.fillRow(data, argbData, source, writer);

            boolean useBuffer = getEncoderOptions().isBuffered();

            // In buffered mode the stored buffer replaces the array just filled and is written
            // whole, with no per-row positioning.
            if (useBuffer) {

                data = getBuffer();
            }

            // A row that ends mid-byte is not written in full: the stride drops by one and the
            // last byte is held in pendingByte for the next call.
            if (!writer.endsOnByteBoundary) {
                writer.stride -= 1;

                this.pendingByte = data[data.length - 1];
            }

            if (useBuffer) {
                getStream().write(data);
            } else {
                writeRows(data, writer.stride, writer.paddedStride, writer.startOffset, writer.rowOffsetStep,
                        source.getHeight());
            }
        }
    }

    public void writePixelRegion(Rectangle r, byte[] buffer, int bufferStartIndex) {
        ScanlineWriter writer = createScanlineWriter(r.Clone()).copy();
        // When the region touches the image's right edge, packBits flushes its pending byte even
        // if not every pixel slot has been filled.
        boolean drawingToRightBound = r.getRight() == getEncoderOptions().getWidth();
        boolean done = false;

        // For a region that starts mid-byte, its first byte is merged from slot leadingBits /
        // bitCount onward.
        if (writer.leadingBits != 0) {
            int bitCount = (getEncoderOptions().getBitsPerPixel() & 0xffff);
            int pixelTotal = r.getWidth() * bitCount;
            packBits(bitCount, writer.leadingBits / bitCount, pixelTotal, buffer, bufferStartIndex, drawingToRightBound);
            done = true;
        }

        if (!writer.endsOnByteBoundary) {
            writer.stride -= 1;
            int bitCount = (getEncoderOptions().getBitsPerPixel() & 0xffff);
            int startBitOffset = r.getLeft() * bitCount;
            int endBitOffset = r.getRight() * bitCount;
            // Index of the byte that holds the region's last bits. Example: at 4 bpp with left 0
            // and right 3 the bits run from 0 to 12, so targetByte = 11/8 - 0/8 + start = start +
            // 1.
            int targetByte = ((endBitOffset - 1) / 8) - (startBitOffset / 8) + bufferStartIndex;

            // Skipped when the leading merge has already handled this same byte.
            if (!done || (targetByte != bufferStartIndex)) {
                int leadingLeftover = (endBitOffset % 8);
                // leadingLeftover is the number of bits used in the last byte. In the example
                // above it is 4, and 4 - 12 is clamped to 0, so slot 0 (mask 0xF0) of the last
                // byte is merged.
                int leadingWhitespacePixels = leadingLeftover - (r.getWidth() * bitCount);
                if (leadingWhitespacePixels < 0) {
                    leadingWhitespacePixels = 0;
                }

                packBits(bitCount, leadingWhitespacePixels / bitCount, leadingLeftover - leadingWhitespacePixels, buffer,
                        targetByte, drawingToRightBound);
            }
        }


        writeRows(buffer, writer.stride, writer.paddedStride, writer.startOffset, writer.rowOffsetStep, r.getHeight());
    }

    /**
     * Fills buffer, sized writer.stride times the source height, from argbData.
     */
    protected abstract void fillRow(byte[] buffer, int[] argbData, Rectangle source, ScanlineWriter writer);

    private void packPixels(int[] argbData, Rectangle source) {
        // Sized by PackedEncoder from the region's width and height alone.
        byte[] buffer = new byte[PackedEncoder.getEncodedSize(source.getWidth(), source.getHeight())];
        PackedEncoder.encode(getEncoderOptions().getCompression(), argbData, buffer, source);

        getStream().write(buffer);
    }

    private void writeRows(byte[] buffer, int writtenAreaStride, int fullAreaStride, long writingStart,
                           long rowAdvancement, int rowCount) {
        ResourceHandle interruptHandle = PoolHelper.getCurrentHandle();

        // If the buffer does not hold exactly rowCount rows of the written stride, each row is
        // taken to be fullAreaStride long. That length is both the step through the buffer and the
        // byte count written per row. Example: stride 3, two rows and an 8-byte buffer with
        // fullAreaStride 4 write 4 bytes per row.
        int perRowMaxWriteLen = (buffer.length != (writtenAreaStride * rowCount)) ? fullAreaStride : writtenAreaStride;

        long writerPosition = writingStart;
        DwgOutputStream writer = getStream();
        for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
            // Check for interruption every 64 rows
            if ((rowIndex & 0x3f) == 0) {
                if (interruptHandle.isInterrupted()) {
                    throw new ImageException("The operation has been interrupted.");
                }
            }

            // Each row is placed at an absolute position that starts at writingStart and moves by
            // rowAdvancement, so the direction in the stream follows that value's sign.
            writer.setPosition(writerPosition);
            writer.write(buffer, (perRowMaxWriteLen * rowIndex), perRowMaxWriteLen);
            writerPosition += rowAdvancement;
        }
    }

    // Merges the selected pixels of values[writeIndex] into the pending byte and flushes it once full
    private void packBits(int bitCount, int offset, int count, byte[] values, int writeIndex, boolean forceProcess) {
        // Requires pixelMasks, which are built only under 8 bits per pixel. Each loop step ORs one
        // pixel slot and uses up bitCount of count, which is measured in bits. Example: at 4 bpp,
        // offset 1 and count 4 merge value & 0x0F and reach slot 2 of 2, so the byte is written
        // back and pendingByte is cleared.
        int currentOffset = offset;
        int currentCount = count;

        while ((currentOffset < this.pixelMasks.length) && (currentCount > 0)) {
            this.pendingByte |= (byte) ((values[writeIndex] & this.pixelMasks[currentOffset]));
            ++currentOffset;

            currentCount -= bitCount;
        }

        if ((currentOffset == this.pixelMasks.length) || forceProcess) {
            values[writeIndex] = this.pendingByte;
            this.pendingByte = 0;
        }
    }
}
