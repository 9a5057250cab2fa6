/*
 * Packs rows of 32-bit pixel values into the byte layout a TIFF directory describes and streams
 * them to a BlockSink. createWriter reads bits per sample, photometric interpretation, predictor
 * and palette, then picks one ScanlineWriter subclass. Single-sample images get palette-index
 * writers, three or more 8-bit samples get RGB or RGBA byte writers, and predictor 2 selects
 * horizontal-difference variants. ScanlineWriter.write runs the shared loop: subclasses encode
 * samples into a reused buffer through fillSamples, and write flushes it when a row group is
 * complete or no further sample fits, then reports the finished rows to the sink. Buffer position,
 * bit offset, pending samples and previous delta values persist across write calls, so one
 * instance must receive one image's pixels in order.
 */
package com.belvovio.parser.internal.tiff.encode;

import com.belvovio.parser.internal.pixel.ArrayUtils;
import com.belvovio.parser.internal.c.a.e.internal.drawing.BigEndianConverter;
import com.belvovio.parser.internal.c.a.e.internal.drawing.MemoryUtils;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Palette2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PaletteFactory;
import com.belvovio.parser.internal.c.a.e.internal.inflateerrors.InflateDataException;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.render.BlockSink;
import com.belvovio.parser.internal.imaging.port.runtime.internal.imageio.ColorPalette;
import com.belvovio.parser.internal.imaging.port.runtime.internal.tiffcore.TiffWriterBase;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.imaging.port.runtime.system.BitConverter;
import com.belvovio.parser.internal.imaging.port.runtime.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.imaging.port.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.port.runtime.system.exceptions.InvalidOperationException;

import java.awt.Color;

public abstract class TiffRowWriter extends TiffWriterBase {
    protected TiffRowWriter(TiffDirectory info, int rowStride, int rowCount) {
        super(info, rowStride, rowCount);
    }

    /**
     * Throws ArgumentException when bits per sample are absent or a palettized image has no
     * palette. Throws InvalidOperationException for any combination no branch handles, such as
     * 2-bit single samples, two samples, 16-bit RGB, or predictor 2 with a single sample that is
     * not 8 bits.
     */
    protected static ScanlineWriter createWriter(TiffDirectory info, int rowStride, int rowCount, int groupSize) {
        int predictor = info.getPredictor();
        ScanlineWriter rower = null;
        int[] bitsPerSample = info.getBitsPerSample();
        int bitsPerPixel = info.getBitsPerPixel();
        if (bitsPerSample == null) {
            throw new ArgumentException("TiffImageException: The bits per sample are not specified");
        }

        int photometric = info.getPhotometric();
        if (bitsPerSample.length == 1) {
            ColorPalette palette = info.getPalette();
            // Photometric 3 is a palettized image
            if (photometric == 3 && palette == null) {
                throw new ArgumentException("TiffImageException: The palette is not defined for palettized tiff image.");
            }

            // For non-palettized single-sample images, a synthetic palette replaces the
            // directory's. With 1 bit, photometric 1 puts black at index 0 and any other value
            // puts white there. The 4-bit and 8/16-bit grayscale palettes get a flag that is true
            // only for photometric 0. Other depths keep the directory palette unchanged.
            if (photometric != 3) {
                switch (bitsPerSample[0]) {
                    case 1:
                        if (photometric != 1) {
                            palette = new Palette2(new int[] { Color.WHITE.getRGB(), Color.BLACK.getRGB() });
                        } else {
                            palette = new Palette2(new int[] { Color.BLACK.getRGB(), Color.WHITE.getRGB() });
                        }
                        break;
                    case 4:
                        palette = PaletteFactory.createGrayscale16(photometric == 0);
                        break;
                    case 8:
                    case 16:
                        palette = PaletteFactory.createGrayscale256(photometric == 0);
                        break;
                }
            }

            // Predictor 2 stores horizontal differences
            if (predictor == 2) {
                // Only 8-bit single samples support the predictor, and the mask compares just the
                // low 16 bits of the stored size. Any other depth leaves rower null and ends in
                // the unsupported error below.
                if ((bitsPerSample[0] & 0xFFFF) == 8) {
                    rower = new PaletteDeltaWriter8(rowStride, rowCount, palette);
                }
            } else {
                switch (bitsPerSample[0]) {
                    case 1:
                        rower = new Palette1Writer(rowStride, rowCount, groupSize, palette);
                        break;
                    case 4:
                        rower = new Palette4Writer(rowStride, rowCount, groupSize, palette);
                        break;
                    case 8:
                        rower = new Palette8Writer(rowStride, rowCount, groupSize, palette);
                        break;
                    case 16:
                        // A 16-bit sample still holds a palette index. The two writers differ only
                        // in how the two bytes are produced: BitConverter versus
                        // BigEndianConverter.
                        if (photometric == 3) {
                            rower = new Palette16Writer(rowStride, rowCount, groupSize, palette);
                        } else {
                            rower = new Palette16PackedWriter(rowStride, rowCount, groupSize, palette);
                        }
                        break;
                }
            }
        } else if (bitsPerSample.length == 3) {
            if ((bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8 && (bitsPerSample[2] & 0xFFFF) == 8) {
                if (predictor == 2) {
                    rower = new RgbDeltaWriter(rowStride, rowCount);
                } else {
                    rower = new RgbWriter(rowStride, rowCount, groupSize);
                }
            }
        } else if (bitsPerSample.length >= 4) {
            // Every listed sample must be 8 bits, not just the first four; a single mismatch
            // leaves rower null.
            boolean allEqual = true;
            for (int bits : bitsPerSample) {
                if ((bits & 0xFFFF) != 8) {
                    allEqual = false;
                }
            }

            if (allEqual) {
                if (predictor == 2) {
                    rower = new RgbaDeltaWriter(rowStride, rowCount, bitsPerPixel, bitsPerSample.length);
                } else {
                    rower = new RgbaWriter(rowStride, rowCount, groupSize, bitsPerSample.length, bitsPerPixel);
                }
            }
        }

        // The message concatenates each sample size separated by commas, so the error shows the
        // full combination that was rejected.
        if (rower == null) {
            String key = "TiffImageException: Unsupported bits per sample ";
            for (int i1 = 0; i1 < bitsPerSample.length; i1++) {
                key = StringHelper.concat(key, TypeHelper.formatInt(bitsPerSample[i1]));
                if (i1 < bitsPerSample.length - 1) {
                    key = StringHelper.concat(key, ", ");
                }
            }
            key = StringHelper.concat(key, " count.");
            throw new InvalidOperationException(key);
        }
        return rower;
    }

    /**
     * Writes each pixel's nearest palette index as the two bytes from BitConverter.getBytesUInt16,
     * keeping only the index's low 16 bits.
     */
    private static class Palette16Writer extends ScanlineWriter {
        private final ColorPalette palette;

        public Palette16Writer(int rowStride, int rowCount, int groupSize, ColorPalette palette) {
            super(rowStride, rowCount, groupSize, 16);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }

        @Override
        protected void fillSamples(int[] data, int sourceIndex, int sampleCount) {
            for (int index = 0; index < sampleCount; index++) {
                ArrayUtils.copy(BitConverter.getBytesUInt16(palette.getNearestColorIndex(data[sourceIndex++]) & 0xFFFF), 0, this.buffer, this.bufferPos, 2);
                this.bufferPos += 2;
            }
        }
    }

    /**
     * Same as Palette16Writer, but the two bytes are placed by BigEndianConverter.writeUInt16.
     * This writer is chosen for 16-bit images that are not palettized.
     */
    private static class Palette16PackedWriter extends ScanlineWriter {
        private final ColorPalette palette;

        public Palette16PackedWriter(int rowStride, int rowCount, int groupSize, ColorPalette palette) {
            super(rowStride, rowCount, groupSize, 16);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }

        @Override
        protected void fillSamples(int[] data, int sourceIndex, int sampleCount) {
            for (int index = 0; index < sampleCount; index++) {
                BigEndianConverter.writeUInt16(palette.getNearestColorIndex(data[sourceIndex++]) & 0xFFFF, this.buffer, this.bufferPos);
                this.bufferPos += 2;
            }
        }
    }

    /**
     * Predictor-2 form of the 8-bit index writer. Each byte is the index minus the previous index
     * in the row, modulo 256; for example, indices 10, 13, 9 become bytes 10, 3, 252. It is built
     * with group size 1, so each buffer holds exactly one row.
     */
    private static class PaletteDeltaWriter8 extends ScanlineWriter {
        private final ColorPalette palette;
        private byte prevValue;

        public PaletteDeltaWriter8(int rowStride, int rowCount, ColorPalette palette) {
            super(rowStride, rowCount, 1, 8);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }

        @Override
        protected void fillSamples(int[] data, int sourceIndex, int sampleCount) {
            for (int index = 0; index < sampleCount; index++) {
                byte value = (byte) palette.getNearestColorIndex(data[sourceIndex++]);
                this.buffer[this.bufferPos++] = (byte) ((value & 0xFF) - (prevValue & 0xFF));
                prevValue = value;
            }
            // This check runs before write subtracts the chunk from pendingSamples, so equality
            // means this chunk ends the row. Clearing prevValue makes the next row's first byte
            // its raw index again.
            if (this.pendingSamples - sampleCount == 0) {
                prevValue = 0;
            }
        }
    }

    private static class Palette8Writer extends ScanlineWriter {
        private final ColorPalette palette;

        public Palette8Writer(int rowStride, int rowCount, int groupSize, ColorPalette palette) {
            super(rowStride, rowCount, groupSize, 8);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }

        @Override
        protected void fillSamples(int[] data, int sourceIndex, int sampleCount) {
            for (int index = 0; index < sampleCount; index++) {
                // The cast keeps only the low 8 bits of the index.
                byte value = (byte) palette.getNearestColorIndex(data[sourceIndex++]);
                this.buffer[this.bufferPos++] = value;
            }
        }
    }

    private static class Palette4Writer extends ScanlineWriter {
        private final ColorPalette palette;

        public Palette4Writer(int rowStride, int rowCount, int groupSize, ColorPalette palette) {
            super(rowStride, rowCount, groupSize, 4);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }

        @Override
        protected void fillSamples(int[] data, int sourceIndex, int sampleCount) {
            // Two 4-bit indices per byte, high nibble first
            while (sampleCount > 0) {
                // bitOffset is the highest free bit of the current byte, which is 7 or 3 here, so
                // (bitOffset + 1) / 4 gives the nibble slots left: 2 at offset 7 and 1 at offset
                // 3. Each index is shifted by bitOffset - 3 and written into a cleared nibble. For
                // example, indices 5 then 9 from offset 7 give 0x59 and offset -1, which moves on
                // to the next byte at offset 7.
                int safeCount = MathHelper.min((bitOffset + 1) / 4, sampleCount);
                // Starting from the existing byte keeps a nibble already written by an earlier
                // call, or one carried to index 0 after a flush.
                byte value = this.buffer[this.bufferPos];
                for (int index = 0; index < safeCount; index++) {
                    int pixel = palette.getNearestColorIndex(data[sourceIndex++]);
                    pixel <<= (bitOffset - 3);
                    value &= 0xFF & (byte) (~(0xf << (bitOffset - 3)));
                    value |= (pixel & 0xFF);
                    bitOffset -= 4;
                }
                this.buffer[this.bufferPos] = value;
                sampleCount -= safeCount;
                if (bitOffset < 0) {
                    bitOffset = 7;
                    this.bufferPos++;
                }
            }
        }
    }

    private static class Palette1Writer extends ScanlineWriter {
        private final ColorPalette palette;

        public Palette1Writer(int rowStride, int rowCount, int groupSize, ColorPalette palette) {
            super(rowStride, rowCount, groupSize, 1);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }

        @Override
        protected void fillSamples(int[] data, int sourceIndex, int sampleCount) {
            // Eight 1-bit indices per byte, most significant bit first
            while (sampleCount > 0) {
                // Fills at most bitOffset + 1 bits of the current byte, high bit first. Only an
                // index of exactly 1 sets its bit; any other index clears it. For example, indices
                // 1, 0, 1 from offset 7 set the top three bits to 101 and leave the offset at 4.
                int safeCount = MathHelper.min(bitOffset + 1, sampleCount);
                byte value = this.buffer[this.bufferPos];
                for (int index = 0; index < safeCount; index++) {
                    int pixel = palette.getNearestColorIndex(data[sourceIndex++]);
                    byte mask = (byte) (1 << bitOffset);
                    if (pixel == 1) {
                        value |= (mask & 0xFF);
                    } else {
                        value &= (~mask & 0xFF);
                    }
                    bitOffset--;
                }
                this.buffer[this.bufferPos] = value;
                sampleCount -= safeCount;
                if (bitOffset < 0) {
                    bitOffset = 7;
                    this.bufferPos++;
                }
            }
        }
    }

    /**
     * Predictor-2 writer for four or more 8-bit samples. Red, green and blue come from bits 16–23,
     * 8–15 and 0–7, and alpha comes from the top byte. Each channel is stored as its difference
     * from the previous pixel's channel, modulo 256, in R, G, B, A order.
     */
    private static class RgbaDeltaWriter extends DeltaWriterBase {
        private final int samplesPerPixel;

        public RgbaDeltaWriter(int rowStride, int rowCount, int bitsPerPixel, int samplesPerPixel) {
            super(rowStride, rowCount, bitsPerPixel);
            this.samplesPerPixel = samplesPerPixel;
        }

        @Override
        protected void fillSamples(int[] data, int sourceIndex, int sampleCount) {
            for (int index = 0; index < sampleCount; index++) {
                int dataItem = data[sourceIndex++];
                byte alpha = (byte) (dataItem >> 0x18);
                byte red = (byte) ((dataItem >> 0x10) & 0xFF);
                byte green = (byte) ((dataItem >> 8) & 0xFF);
                byte blue = (byte) (dataItem & 0xFF);

                this.buffer[bufferPos] = (byte) ((red & 0xFF) - (this.prevRed & 0xFF));
                this.buffer[bufferPos + 1] = (byte) ((green & 0xFF) - (this.prevGreen & 0xFF));
                this.buffer[bufferPos + 2] = (byte) ((blue & 0xFF) - (this.prevBlue & 0xFF));
                this.buffer[bufferPos + 3] = (byte) ((alpha & 0xFF) - (this.prevAlpha & 0xFF));

                bufferPos += this.samplesPerPixel;

                this.prevAlpha = alpha;
                this.prevRed = red;
                this.prevGreen = green;
                this.prevBlue = blue;
            }
            // Runs after the loop, so the reset affects the next row rather than any pixel of this
            // chunk.
            this.resetAtRowEnd(sampleCount);
        }
    }

    /**
     * Three-byte predictor-2 writer that ignores the top byte. Differences wrap modulo 256; for
     * example, red 200 following red 250 is stored as 206.
     */
    private static class RgbDeltaWriter extends DeltaWriterBase {
        public RgbDeltaWriter(int rowStride, int rowCount) {
            super(rowStride, rowCount, 24);
        }

        @Override
        protected void fillSamples(int[] data, int sourceIndex, int sampleCount) {
            for (int index = 0; index < sampleCount; index++) {
                int dataItem = data[sourceIndex++];
                byte red = (byte) ((dataItem >> 0x10) & 0xFF);
                byte green = (byte) ((dataItem >> 8) & 0xFF);
                byte blue = (byte) (dataItem & 0xFF);

                this.buffer[bufferPos] = (byte) ((red & 0xFF) - (this.prevRed & 0xFF));
                this.buffer[bufferPos + 1] = (byte) ((green & 0xFF) - (this.prevGreen & 0xFF));
                this.buffer[bufferPos + 2] = (byte) ((blue & 0xFF) - (this.prevBlue & 0xFF));

                bufferPos += 3;

                this.prevRed = red;
                this.prevGreen = green;
                this.prevBlue = blue;
            }
            this.resetAtRowEnd(sampleCount);
        }
    }

    /**
     * Holds the previous pixel's channels for the delta writers. Group size is forced to 1, so
     * every flush ends exactly one row. Because the prev fields start at zero and are cleared at
     * each row end, each row's first pixel is stored unchanged.
     */
    private abstract static class DeltaWriterBase extends ScanlineWriter {
        protected byte prevRed;
        protected byte prevGreen;
        protected byte prevBlue;
        protected byte prevAlpha;

        protected DeltaWriterBase(int rowStride, int rowCount, int bitsPerPixel) {
            super(rowStride, rowCount, 1, bitsPerPixel);
            this.pendingSamples = rowStride;
        }

        // Clears the previous values when the current row is complete
        protected void resetAtRowEnd(int sampleCount) {
            // Called from fillSamples before write subtracts the chunk, so equality means this
            // chunk completes the row.
            if (this.pendingSamples - sampleCount == 0) {
                this.prevAlpha = 0;
                this.prevRed = 0;
                this.prevGreen = 0;
                this.prevBlue = 0;
            }
        }
    }

    /**
     * Non-predicted writer for four or more 8-bit samples. For each pixel it writes bits 16–23,
     * 8–15 and 0–7, then the top byte, and advances samplesPerPixel bytes.
     */
    private static class RgbaWriter extends ScanlineWriter {
        private final int samplesPerPixel;

        public RgbaWriter(int rowStride, int rowCount, int groupSize, int samplesPerPixel, int bitsPerPixel) {
            super(rowStride, rowCount, groupSize, bitsPerPixel);
            this.samplesPerPixel = samplesPerPixel;
        }

        @Override
        protected void fillSamples(int[] data, int sourceIndex, int sampleCount) {
            for (int index = 0; index < sampleCount; index++) {
                int value = data[sourceIndex++];
                byte r = (byte) (value >> 0x18);
                byte g = (byte) ((value >> 0x10) & 0xFF);
                byte b = (byte) ((value >> 8) & 0xFF);
                byte a = (byte) (value & 0xFF);
                this.buffer[bufferPos] = g;
                this.buffer[bufferPos + 1] = b;
                this.buffer[bufferPos + 2] = a;
                this.buffer[bufferPos + 3] = r;
                bufferPos += this.samplesPerPixel;
            }
        }
    }

    /**
     * Writes bits 16–23, 8–15 and 0–7 of each pixel as three bytes; the top byte is dropped.
     */
    private static class RgbWriter extends ScanlineWriter {
        public RgbWriter(int rowStride, int rowCount, int groupSize) {
            super(rowStride, rowCount, groupSize, 24);
        }

        @Override
        protected void fillSamples(int[] data, int sourceIndex, int sampleCount) {
            for (int index = 0; index < sampleCount; index++) {
                int value = data[sourceIndex++];
                byte r = (byte) ((value >> 0x10) & 0xFF);
                byte g = (byte) ((value >> 8) & 0xFF);
                byte b = (byte) (value & 0xFF);
                this.buffer[bufferPos++] = r;
                this.buffer[bufferPos++] = g;
                this.buffer[bufferPos++] = b;
            }
        }
    }

    /**
     * Shared buffering for all row encoders. The buffer holds one group of rows, subclasses append
     * encoded samples at bufferPos and bitOffset, and write decides when to flush and how many
     * rows to report.
     */
    protected static abstract class ScanlineWriter {
        protected final int width;
        protected final byte[] buffer;
        private final int bitsPerSample;
        /**
         * Samples still needed to finish the current row group. Subclasses read it before write
         * decrements it in order to detect row ends.
         */
        protected int pendingSamples;
        /**
         * Number of rows gathered into the buffer before each flush.
         */
        private int pixelStride;
        /**
         * Rows not yet reported to the sink. The last group shrinks to this count when it is
         * smaller than pixelStride.
         */
        private int remainingRows;
        protected int bufferPos;
        /**
         * Next bit to fill in buffer[bufferPos], counting down from 7 (most significant). A value
         * of 7 means the byte is untouched. Byte-sized writers never change it, so it stays 7 for
         * them.
         */
        protected int bitOffset = 7;

        protected ScanlineWriter(int rowStride, int rowCount, int groupSize, int bitsPerSample) {
            this.bitsPerSample = bitsPerSample;
            this.width = rowStride;
            this.pixelStride = groupSize;
            this.remainingRows = rowCount;

            // Grouping rows requires each row to end on a byte boundary; otherwise the group falls
            // back to one row. For example, 3 pixels at 1 bit (3 bits) force a group of 1, while
            // 10 pixels at 4 bits (40 bits) keep the requested group.
            if ((rowStride * bitsPerSample) % 8 != 0) {
                this.pixelStride = 1;
            }

            this.pendingSamples = this.pixelStride * rowStride;
            // Each row is rounded up to whole bytes. For example, 10 pixels at 4 bits with group 2
            // give 5 × 2 = 10 bytes and 20 pending samples.
            this.buffer = MemoryUtils.allocate((((rowStride * bitsPerSample) + 7) / 8) * this.pixelStride);

            int length = (this.buffer.length * 8) / bitsPerSample;
            // The length is zero when the buffer is empty, for example with a zero row width or
            // group size, and write could then never make progress.
            if (length == 0) {
                throw new InflateDataException("The buffer allocated is too small. Cannot continue execution.");
            }
        }

        public void write(int[] data, BlockSink output) {
            int sourceIndex = 0;
            int sourceLength = data.length;
            int bufferLength = this.buffer.length;
            // Each chunk is limited by remaining input, free sample slots in the buffer, and
            // samples left in the group, so a flush point is never overrun. The loop ends when the
            // input runs out, or when all rows are written and pendingSamples stays 0.
            for (int count = chunkSize(sourceLength - sourceIndex); count > 0; count = chunkSize(sourceLength - sourceIndex)) {
                this.fillSamples(data, sourceIndex, count);
                sourceIndex += count;
                this.pendingSamples -= count;

                // Free bits after this chunk, less the bits already used in a partly filled byte.
                int remainingBits = (bufferLength - this.bufferPos) * 8;
                remainingBits -= (7 - this.bitOffset);

                int remainingSamples = remainingBits / this.bitsPerSample;
                if (this.pendingSamples == 0 || remainingSamples == 0) {
                    // A partly filled last byte still belongs to the finished group, so it is
                    // counted in the block.
                    if (this.pendingSamples == 0 && this.bitOffset != 7) {
                        this.bufferPos++;
                    }

                    // Only the first bufferPos bytes are valid; the rest of the buffer may hold
                    // data from an earlier block.
                    output.writeBlock(this.buffer, this.bufferPos);

                    if (this.pendingSamples == 0) {
                        // The last group may be shorter than pixelStride. Once remainingRows
                        // reaches 0, pendingSamples becomes 0, later chunkSize calls return 0, and
                        // any further input is ignored.
                        int rowsWritten = MathHelper.min(this.remainingRows, this.pixelStride);
                        output.skipRows(rowsWritten);
                        this.remainingRows -= rowsWritten;
                        this.pendingSamples = this.width * MathHelper.min(this.remainingRows, this.pixelStride);
                        this.bitOffset = 7;
                    } else if (this.bufferPos > 0 && this.bufferPos < bufferLength && this.bitOffset < 7) {
                        // Carry the partially filled byte over to the next block
                        this.buffer[0] = this.buffer[this.bufferPos];
                    }
                    // bitOffset is left unchanged when a partial byte was carried to index 0, so
                    // filling resumes inside that byte.
                    this.bufferPos = 0;
                }
            }
        }

        protected abstract void fillSamples(int[] data, int sourceIndex, int sampleCount);

        /**
         * Uses the same free-slot formula as write. For example, a 10-byte buffer at bufferPos 4
         * and bitOffset 3 with 4-bit samples gives (48 - 4) / 4 = 11 slots.
         */
        private int chunkSize(int count) {
            count = MathHelper.min(count, ((this.buffer.length - this.bufferPos) * 8 - (7 - this.bitOffset)) / this.bitsPerSample);

            return MathHelper.min(count, this.pendingSamples);
        }
    }
}
