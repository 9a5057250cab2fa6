/*
 * Converts rows of ARGB int pixels into TIFF sample bytes laid out as an image directory
 * describes, and hands the bytes to a DataWriter. The static create method reads the sample
 * depths, photometric interpretation and predictor tag and picks one PixelWriter subclass, or
 * throws TiffException when no combination matches. PixelWriter.writePixels takes a chunky or
 * planar path; both call the subclass packSamples to fill a reusable buffer that holds one batch
 * of rows, then write those bytes and commit the rows. Buffer position, bit position, pixels left
 * in the batch, rows left and the delta writers' previous values all persist between calls, so a
 * strip may arrive as several pixel arrays, given in order.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiffstrips;

import com.belvovio.parser.internal.core.imaging.lib.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.imaging.lib.ms.System.EnumHelper;
import com.belvovio.parser.internal.core.imaging.lib.ms.System.MathHelper;
import com.belvovio.parser.internal.core.imaging.lib.ms.System.StringHelper;
import com.belvovio.parser.internal.core.imaging.lib.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.imaging.lib.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.allocation.AllocatorFactory;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.imaging.lib.internal.tiffformat.ImageDirectory;
import com.belvovio.parser.internal.bundled.documents.engine.internal.rasterloaders.RasterLoaderFactory;
import com.belvovio.parser.internal.core.imaging.lib.internal.rasterdata.DataWriter;
import com.belvovio.parser.internal.core.imaging.lib.internal.rasterdata.ImageTagSet;
import com.belvovio.parser.internal.core.imaging.lib.internal.rasterdata.PlanarDataWriter;
import com.belvovio.parser.internal.core.imaging.lib.internal.tiffconstants.TiffCompression;
import com.belvovio.parser.internal.c.a.s.internal.tiffcolor.YCbCrTableConverter;
import com.belvovio.parser.internal.core.imaging.lib.internal.tiffexceptions.TiffException;
import com.belvovio.parser.internal.core.imaging.lib.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.subsampling.SubsamplingBase;
import com.belvovio.parser.internal.streams2.ArgbPalette;
import com.belvovio.parser.internal.streams2.BitCopier;
import com.belvovio.parser.internal.streams2.CachingPixelSource;
import com.belvovio.parser.internal.streams2.ColorConverter;
import com.belvovio.parser.internal.streams2.ColorConverter2;
import com.belvovio.parser.internal.streams2.ColorDepth;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.streams2.IccProfiles;
import com.belvovio.parser.internal.tiff4.SampleDecoder;

/**
 * Holds the writer factories and the PixelWriter family; the constructor only forwards its
 * arguments to SampleDecoder.
 */
public abstract class RasterPacker extends SampleDecoder {
    protected RasterPacker(ImageDirectory imageDirectory, int width, int pixelStride) {
        super(imageDirectory, width, pixelStride);
    }

    /**
     * Chooses a writer from the directory: the number of entries in bitsPerSample picks the branch
     * (one, three, or four or more samples), then the depths, photometric value and predictor pick
     * the class. Any combination that no branch matches leaves packer null and ends in the
     * TiffException built at the bottom.
     */
    protected static RasterPacker.PixelWriter create(ImageDirectory directory, int width, int rowCount, int pixelStride) {
        // Despite its name this holds the predictor tag; the value 2 (TIFF horizontal
        // differencing) selects the delta writers, which store each sample as its difference from
        // the previous pixel in the row.
        int plannar = directory.getPredictor();
        RasterPacker.PixelWriter packer = null;
        int[] bitsPerSample = directory.getBitsPerSample();
        int bitsPerPixel = directory.getBitsPerPixel();
        // A missing depth array is rejected before any writer or palette is built.
        if (bitsPerSample == null) {
            throw new TiffException("The bits per sample are not specified");
        } else {
            int photometric = directory.getPhotometric();
            ImageTagSet colorMap;
            // Single-sample images are written as indices into a colour map, so a map is needed
            // for every depth that has a writer; photometric 3 must bring its own palette.
            if (bitsPerSample.length == 1) {
                colorMap = directory.getPalette();
                if (photometric == 3 && colorMap == null) {
                    throw new TiffException("The palette is not defined for palettized tiff image.");
                }

                // For non-palette single-sample images a map is made up: two entries for 1-bit,
                // fourBitPalette for 4-bit, eightBitPalette for both 8 and 16 bit, each told
                // whether photometric is 0. Depths 2, 3 and any other value keep what getPalette
                // returned, possibly null, and no writer below accepts them.
                if (photometric != 3) {
                    switch(bitsPerSample[0]) {
                    case 1:
                        // With photometric 1 the two-entry map lists black first; otherwise white
                        // comes first, so the two values swap index positions.
                        if (photometric == 1) {
                            colorMap = new ArgbPalette(new int[]{ColorConverter.getBlackIndex(), ColorConverter.getWhiteIndex()});
                        } else {
                            colorMap = new ArgbPalette(new int[]{ColorConverter.getWhiteIndex(), ColorConverter.getBlackIndex()});
                        }
                        break;
                    case 2:
                    case 3:
                    default:
                        break;
                    case 4:
                        colorMap = ColorDepth.fourBitPalette(photometric == 0);
                        break;
                    case 8:
                    case 16:
                        colorMap = ColorDepth.eightBitPalette(photometric == 0);
                    }
                }

                // With the predictor only 8-bit and 16-bit single-sample data get a writer; any
                // other depth stays null and is reported below.
                if (plannar == 2) {
                    // Masking with 0xFFFF compares only the low 16 bits of the depth, as TIFF
                    // stores depths in 16-bit fields.
                    if ((bitsPerSample[0] & '\uffff') == 8) {
                        packer = new RasterPacker.PaletteDeltaPacker(directory, width, rowCount, colorMap);
                    } else if ((bitsPerSample[0] & '\uffff') == 16) {
                        packer = new RasterPacker.DeltaPalette16Packer(directory, width, rowCount, pixelStride, colorMap);
                    }
                } else {
                    switch(bitsPerSample[0]) {
                    case 1:
                        packer = new RasterPacker.Palette1Packer(directory, width, rowCount, pixelStride, colorMap);
                        break;
                    case 4:
                        packer = new RasterPacker.Palette4Packer(directory, width, rowCount, pixelStride, colorMap);
                        break;
                    case 8:
                        packer = new RasterPacker.Palette8Packer(directory, width, rowCount, pixelStride, colorMap);
                        break;
                    case 16:
                        // A real 16-bit palette stores indices as they are; other 16-bit
                        // single-sample data goes to the writer that shifts each index up into the
                        // high bits.
                        if (photometric == 3) {
                            packer = new RasterPacker.Palette16Packer(directory, width, rowCount, pixelStride, colorMap);
                        } else {
                            packer = new RasterPacker.ShiftedPalette16Packer(directory, width, rowCount, pixelStride, colorMap);
                        }
                    }
                }
            } else if (bitsPerSample.length == 3) {
                if ((bitsPerSample[0] & '\uffff') == 8 && (bitsPerSample[1] & '\uffff') == 8 && (bitsPerSample[2] & '\uffff') == 8) {
                    if (photometric == 2) {
                        if (plannar == 2) {
                            packer = new RasterPacker.Rgb24DeltaPacker(directory, width, rowCount);
                        } else {
                            packer = new RasterPacker.Rgba32Packer(directory, width, rowCount, pixelStride);
                        }
                    } else if (photometric == 6) {
                        if (plannar == 2) {
                            // The YCbCr delta writer receives bitsPerPixel where the other
                            // three-sample writers receive a fixed 24.
                            packer = new RasterPacker.YCbCrDeltaPacker(width, rowCount, bitsPerPixel, directory);
                        } else {
                            packer = new RasterPacker.YCbCrPacker(width, rowCount, pixelStride, directory);
                        }
                    }
                } else if ((bitsPerSample[0] & '\uffff') == 16 && (bitsPerSample[1] & '\uffff') == 16 && (bitsPerSample[2] & '\uffff') == 16 && photometric == 2) {
                    if (plannar == 2) {
                        packer = new RasterPacker.Rgb48DeltaPacker(directory, width, rowCount, pixelStride);
                    } else {
                        packer = new RasterPacker.Rgb48Packer(directory, width, rowCount, pixelStride);
                    }
                }
            } else if (bitsPerSample.length == 4 && photometric == 5) {
                directory.setInkSet(0);
                packer = new RasterPacker.Int32Packer(directory, width, rowCount, pixelStride);
            } else if (bitsPerSample.length >= 4) {
                boolean adjustForBomb = true;
                int[] depths = bitsPerSample;
                int count = bitsPerSample.length;

                int depth;
                int index;
                // The flag stays true only if every depth masks to 8; the first other depth clears
                // it and stops the scan.
                for(index = 0; index < count; ++index) {
                    depth = depths[index];
                    if ((depth & '\uffff') != 8) {
                        adjustForBomb = false;
                        break;
                    }
                }

                // The sample count is passed so that pixels with more than four samples still
                // advance by the full pixel width in the buffer.
                if (adjustForBomb) {
                    if (plannar == 2) {
                        packer = new RasterPacker.Argb32DeltaPacker(directory, width, rowCount, bitsPerPixel, bitsPerSample.length);
                    } else {
                        packer = new RasterPacker.Argb32Packer(directory, width, rowCount, pixelStride, bitsPerSample.length, bitsPerPixel);
                    }
                }

                // The same scan repeats for 16; no array can be all 8 and all 16 at once, so at
                // most one of the two checks assigns packer.
                adjustForBomb = true;
                depths = bitsPerSample;
                count = bitsPerSample.length;

                for(index = 0; index < count; ++index) {
                    depth = depths[index];
                    if ((depth & '\uffff') != 16) {
                        adjustForBomb = false;
                        break;
                    }
                }

                if (adjustForBomb) {
                    if (plannar == 2) {
                        packer = new RasterPacker.Rgba64DeltaPacker(directory, width, rowCount, pixelStride, bitsPerPixel, bitsPerSample.length);
                    } else {
                        packer = new RasterPacker.Rgba64Packer(directory, width, rowCount, pixelStride, bitsPerSample.length, bitsPerPixel);
                    }
                }
            }

            // The depths are joined with ", " into the message, so depths {8, 16} give a message
            // ending in "8, 16 count.".
            if (packer == null) {
                String message = "Unsupported bits per sample ";

                for(int i = 0; i < bitsPerSample.length; ++i) {
                    message = StringHelper.append(message, bitsPerSample[i]);
                    if (i < bitsPerSample.length - 1) {
                        message = StringHelper.concat(message, ", ");
                    }
                }

                String fullMessage = StringHelper.concat(message, " count.");
                throw new TiffException(fullMessage);
            } else {
                return packer;
            }
        }
    }

    /**
     * This overload takes a background graphics state and hands the whole choice to
     * RasterLoaderFactory instead of the selection above.
     */
    protected static RasterPacker.PixelWriter create(ImageDirectory directory, int width, int rowCount, int pixelStride, GraphicsState2 bg) {
        return RasterLoaderFactory.createLoader(directory, width, rowCount, pixelStride, bg);
    }

    /**
     * Base writer: owns the output buffer for one batch of rows, the write position inside it and
     * the row counters, and drives packSamples from writePixels until the input or the rows run
     * out.
     */
    public abstract static class PixelWriter {
        protected int width;
        protected ImageDirectory directory;
        /**
         * Packed bytes of the current batch; sized in ctor for pixelStride rows and reallocated
         * whenever ctor runs again.
         */
        protected byte[] buffer;
        /**
         * Index of the byte packSamples writes next; reset to 0 after every flush.
         */
        protected int bufferOffset;
        /**
         * Next free bit inside buffer[bufferOffset], counted from 7 (most significant) down; 7
         * means that byte holds nothing yet. Only the sub-byte writers move it.
         */
        protected int bitOffset;
        /**
         * Pixels still to pack before the current batch of rows is complete; packSamples sees the
         * value from before its call, as the caller subtracts afterwards.
         */
        protected long remainingPixels;
        /**
         * Bits taken per pixel in the buffer, not per channel: the RGB writers pass 24 or 48 and
         * the four-sample writers pass bitsPerPixel.
         */
        private int bitsPerSample;
        /**
         * Rows not yet committed to the DataWriter; the last batch holds only this many rows when
         * fewer than pixelStride remain.
         */
        private int rowsLeft;
        /**
         * Rows per batch, forced to 1 when a row does not fill whole bytes.
         */
        private int pixelStride;
        /**
         * Despite its name this only switches on the subsampling step for YCbCr data (photometric
         * 6) whose compression code is neither 6 nor 7.
         */
        private boolean usesPredictor;

        protected PixelWriter(ImageDirectory directory, int width, int rowCount, int pixelStride, int bitsPerSample) {
            this.directory = directory;
            this.usesPredictor = directory.getPhotometric() == 6 && directory.getCompression() != 7 && directory.getCompression() != 6;
            this.ctor(width, rowCount, pixelStride, bitsPerSample);
        }

        /**
         * Planar configuration 1 packs all samples of a pixel together and 2 writes one plane per
         * sample; any other value writes nothing and returns.
         */
        public final void writePixels(int[] pixels, DataWriter partialDataWriter) {
            switch(this.directory.getPlanarConfiguration()) {
            case 1:
                this.writeChunky(pixels, partialDataWriter);
                break;
            case 2:
                this.writePlanar(pixels, partialDataWriter);
            }

        }

        public final void writePixels(byte[] pixels, DataWriter partialDataWriter) {
            switch(this.directory.getPlanarConfiguration()) {
            case 1:
                this.writeChunky(pixels, partialDataWriter);
                break;
            case 2:
                this.writePlanar(pixels, partialDataWriter);
            }

        }

        /**
         * Counts the doublings of 1 needed to reach count, plus one more when count is not reached
         * exactly: 256 gives 8, 200 gives 9, 1 gives 0 and 0 gives 1.
         */
        protected static int bitsNeeded(int count) {
            int shift = 0;

            int scan;
            for(scan = 1; scan < count; ++shift) {
                scan <<= 1;
            }

            if (scan != count) {
                ++shift;
            }

            return shift;
        }

        /**
         * Contract for subclasses: pack exactly count pixels starting at pixels[pixelSourceOffset]
         * into buffer from bufferOffset and bitOffset, then leave both fields after the last bit
         * written. The caller has already limited count so that it fits in the buffer and does not
         * pass the end of the batch.
         */
        protected abstract void packSamples(int[] pixels, int pixelSourceOffset, int count);

        /**
         * Writers that override only the int[] form end here when they are given byte arrays.
         */
        protected void packSamples(byte[] pixels, int pixelSourceOffset, int count) {
            throw new NotImplementedException();
        }

        /**
         * Free bits are the untouched bytes times 8 minus the bits already used in the current
         * byte, divided by bits per pixel, then capped by the input left and the batch left.
         * Example: a 2-byte buffer at offset 0 with bitOffset 7 and 1 bit per pixel has 16 slots;
         * with 10 pixels left in the batch the result is 10.
         */
        private long remainingCapacity(long maxPixels) {
            return MathHelper.min(MathHelper.min(maxPixels, ((long)(this.buffer.length - this.bufferOffset) * 8L - (long)(7 - this.bitOffset)) / (long)this.bitsPerSample), this.remainingPixels);
        }

        /**
         * Sets up the writer for a fresh batch; writePlanar calls it again for each plane, which
         * also allocates a new buffer.
         */
        private void ctor(int width, int rowsLeft, int pixelStride, int bitsPerSample) {
            this.bitOffset = 7;
            this.bitsPerSample = bitsPerSample;
            this.width = width;
            this.pixelStride = pixelStride;
            this.rowsLeft = rowsLeft;
            // rows that do not end on a byte boundary are written one at a time
            if (width * bitsPerSample % 8 != 0) {
                this.pixelStride = 1;
            }

            // Example: width 100 and pixelStride 8 give 800 pixels for the first batch.
            this.remainingPixels = (long)this.pixelStride * (long)width;
            if (this.remainingPixels >= 4294967295L) {
                throw new TiffException(StringHelper.format("The total count of pixels can't exceed {0}", new Object[]{Long.valueOf(4294967295L)}));
            } else {
                // Bytes per row rounded up, times rows per batch: 24 bits and width 100 give 300
                // bytes per row, and pixelStride 8 gives 2400; 1 bit and width 10 give (10 + 7) /
                // 8 = 2 bytes with pixelStride forced to 1.
                long bufferSize = (long)((bitsPerSample * width + 7) / 8 * this.pixelStride);
                if (bufferSize > 4294967295L) {
                    throw new TiffException(StringHelper.format("The total buffer lenght {0} exceeds {1} bytes.", new Object[]{Long.valueOf(bufferSize), Long.valueOf(4294967295L)}));
                } else {
                    this.buffer = AllocatorFactory.getAllocator(0).allocate((int)bufferSize);
                    // The buffer must hold at least one whole pixel, or remainingCapacity would
                    // return 0 and writeChunky would loop without writing.
                    if (this.buffer.length * 8 / bitsPerSample == 0) {
                        throw new TiffException("The buffer allocated is too small. Cannot continue execution.");
                    }
                }
            }
        }

        /**
         * Packs the input into the buffer in as many rounds as needed, flushing whenever the batch
         * completes or the buffer fills, and returns once every input pixel is packed or no rows
         * remain. Whatever sits in a batch that is not yet complete stays in the buffer for the
         * next call.
         */
        private void writeChunky(Object pixelContainer, DataWriter partialDataWriter) {
            long pixelConversionOffset = 0L;
            // One of the two casts is expected to yield the array; when neither does, the input is
            // rejected.
            int[] pixels = ObjectCasts.castTo(pixelContainer, int[].class);
            byte[] pixelsAsBytes = ObjectCasts.castTo(pixelContainer, byte[].class);
            if (pixelsAsBytes == null && pixels == null) {
                throw new ArgumentNullException("ConvertChunkyData - Input pixels is null");
            } else {
                // Each call consumes its whole array from index 0; the offset below is local, so
                // no position inside the input survives between calls.
                long totalPixels = pixels == null ? (long)pixelsAsBytes.length : (long)pixels.length;
                long bufferLength = (long)this.buffer.length;
                // This is the depth of the first sample, read only to decide the byte swap below,
                // and differs from the bits-per-pixel field used for capacity.
                int bitsPerSample = this.directory.getBitsPerSample()[0] & '\uffff';
                int byteOrder = this.directory.getByteOrder();
                long capacity = this.remainingCapacity(totalPixels - pixelConversionOffset);

                while(true) {
                    if (capacity > 0L) {
                        if (pixels != null) {
                            this.packSamples(pixels, (int)pixelConversionOffset, (int)capacity);
                        } else {
                            this.packSamples(pixelsAsBytes, (int)pixelConversionOffset, (int)capacity);
                        }

                        pixelConversionOffset += capacity;
                        this.remainingPixels -= capacity;
                        // Free pixel slots left after this round, with the same formula as
                        // remainingCapacity but without the caps.
                        long freeSlots = ((bufferLength - this.bufferOffset) * 8L - (long)(7 - this.bitOffset)) / (long)this.bitsPerSample;
                        // While the batch is unfinished and the buffer still has room, keep
                        // packing; if the input is exhausted the recomputed capacity is 0 and the
                        // method returns with the partly filled buffer kept.
                        if (this.remainingPixels != 0L && freeSlots != 0L) {
                            capacity = this.remainingCapacity(totalPixels - pixelConversionOffset);
                            continue;
                        }

                        // Counts a partly filled last byte in the output. Example: ten 1-bit
                        // pixels leave bufferOffset 1 and bitOffset 5, so 2 bytes are written.
                        if (this.remainingPixels == 0L && this.bitOffset != 7) {
                            ++this.bufferOffset;
                        }
                        byte[] outputContainer = this.buffer;
                        // Only bytes up to bufferOffset are written; anything beyond it in the
                        // reused buffer is stale.
                        int outputContainerLength = this.bufferOffset;
                        if (this.usesPredictor) {
                            // The number of rows passed to the upsampling step is taken from the
                            // total number of pixels in the buffer, not from the size of the last
                            // batch.
                            int samples = (int)((long)this.bufferOffset * 8L / (long)this.bitsPerSample / (long)this.width);
                            // The upsampled array replaces the buffer as output, so its own length
                            // is written instead of bufferOffset.
                            outputContainer = SubsamplingBase.createTransform(this.directory, this.width, samples).upsampleRows(this.buffer);
                            outputContainerLength = outputContainer.length;
                        }

                        int rowsWritten;
                        byte backup;
                        int i;
                        // 16-bit samples of little-endian ("II") files are byte-swapped
                        if (bitsPerSample == 16 && byteOrder == 18761) {
                            // Swaps each pair of bytes in place; the writers store 16-bit values
                            // high byte first, so this yields low byte first.
                            for(i = 0; i < outputContainerLength; i += 2) {
                                backup = outputContainer[i];
                                outputContainer[i] = outputContainer[i + 1];
                                outputContainer[i + 1] = backup;
                            }
                        }

                        // Bytes go out before the rows are committed, so commitRows always follows
                        // the data for those rows.
                        partialDataWriter.write(outputContainer, outputContainerLength);
                        // The batch is complete: commit its rows and size the next batch from the
                        // rows left. Example: rowsLeft 3 with pixelStride 8 commits 3 rows,
                        // rowsLeft becomes 0 and remainingPixels 0, so later calls return at once.
                        if (this.remainingPixels == 0L) {
                            rowsWritten = MathHelper.min(this.rowsLeft, this.pixelStride);
                            partialDataWriter.commitRows(rowsWritten);
                            this.rowsLeft -= rowsWritten;
                            this.remainingPixels = (long)(this.width * MathHelper.min(this.rowsLeft, this.pixelStride));
                            this.bitOffset = 7;
                        } else if (this.bufferOffset > 0 && this.bufferOffset < bufferLength && this.bitOffset < 7) {
                            this.buffer[0] = this.buffer[this.bufferOffset];
                        }

                        this.bufferOffset = 0;
                        capacity = this.remainingCapacity(totalPixels - pixelConversionOffset);
                        continue;
                    }

                    // Reached only when capacity is 0: the input is used up or no pixels are left
                    // in the batch.
                    return;
                }
            }
        }

        /**
         * Writes each sample as its own plane: for every plane the writer packs the whole input
         * again as chunky pixels, copies that plane's bits out of each packed pixel into a smaller
         * buffer, and writes that buffer.
         */
        private void writePlanar(Object pixelContainer, DataWriter partialDataWriter) {
            if (partialDataWriter == null) {
                throw new ArgumentNullException("partialDataWriter");
            } else {
                int[] pixels = ObjectCasts.castTo(pixelContainer, int[].class);
                byte[] pixelsAsBytes = ObjectCasts.castTo(pixelContainer, byte[].class);
                if (pixelsAsBytes == null && pixels == null) {
                    throw new ArgumentNullException("ConvertPlanarData - Input pixels is null");
                } else {
                    // Only a PlanarDataWriter can take planes; any other writer gets an error that
                    // names the compression.
                    PlanarDataWriter planarDataWriter = ObjectCasts.castTo(partialDataWriter, PlanarDataWriter.class);
                    if (planarDataWriter == null) {
                        throw new TiffException(StringHelper.format("Processing of image data with planar configuration isn't supported for compression={0}", new Object[]{EnumHelper.format(TiffCompression.class, this.directory.getCompression())}));
                    } else {
                        // The starting geometry is saved so that ctor can reset the writer to the
                        // same state before each plane.
                        int backupBitOffset = this.bitOffset;
                        int backupBitsPerSample = this.bitsPerSample;
                        int backupWidth = this.width;
                        int backupPixelStack = this.pixelStride;
                        int backupRowsLeft = this.rowsLeft;
                        int planesCount = this.directory.getBitsPerSample().length;
                        // Used as the bit stride from one packed pixel to the next in the chunky
                        // buffer.
                        int rowLength = this.directory.getBitsPerPixel();
                        int byteOrdering = this.directory.getByteOrder();
                        // One plane needs about the buffer divided by the plane count: 2400 bytes
                        // of 8-8-8 pixels give 800 bytes per plane.
                        byte[] targetBuffer = new byte[(int)((long)this.buffer.length / (long)planesCount)];
                        int bufferOffset = 0;

                        // Every plane repeats the full packing of the input, so the cost grows
                        // with the number of planes.
                        for(int planeIndex = 0; planeIndex < planesCount; ++planeIndex) {
                            int bitsPerSample = this.directory.getBitsPerSample()[planeIndex] & '\uffff';
                            // Reallocates the buffer and resets bitOffset, remainingPixels and
                            // rowsLeft, so each plane starts at the first row again.
                            this.ctor(backupWidth, backupRowsLeft, backupPixelStack, backupBitsPerSample);
                            // Tells the writer a new plane starts before any of its bytes arrive.
                            planarDataWriter.beginPlane();
                            long pixelConversionOffset = 0L;
                            long totalPixels = pixels == null ? (long)pixelsAsBytes.length : (long)pixels.length;
                            long bufferLength = (long)this.buffer.length;
                            for(long capacity = this.remainingCapacity(totalPixels - pixelConversionOffset); capacity > 0L; capacity = this.remainingCapacity(totalPixels - pixelConversionOffset)) {
                                if (pixels != null) {
                                    this.packSamples(pixels, (int)pixelConversionOffset, (int)capacity);
                                } else {
                                    this.packSamples(pixelsAsBytes, (int) pixelConversionOffset, (int) capacity);
                                }

                                pixelConversionOffset += capacity;
                                this.remainingPixels -= capacity;
                                long freeSlots = ((bufferLength - this.bufferOffset) * 8L - (long) (7 - this.bitOffset)) / (long) this.bitsPerSample;
                                if (this.remainingPixels == 0L || freeSlots == 0L) {
                                    if (this.remainingPixels == 0L && this.bitOffset != 7) {
                                        ++this.bufferOffset;
                                    }

                                    // Starts at this plane's bit position inside a packed pixel;
                                    // that position grows by each plane's depth at the end of the
                                    // plane loop.
                                    int offset = bufferOffset;
                                    int bufferOffset2 = 0;

                                    // extract this plane's bits from every packed pixel
                                    for (int rowNumber = 0; (long) rowNumber < capacity; ++rowNumber) {
                                        // Offsets count bits. For 8-8-8 data the green plane reads
                                        // from bits 8, 32, 56 and so on, and writes to bits 0, 8,
                                        // 16 and so on.
                                        BitCopier.copyBits(this.buffer, offset, targetBuffer, bufferOffset2, bitsPerSample);
                                        offset += rowLength;
                                        bufferOffset2 += bitsPerSample;
                                    }

                                    byte[] outputContainer = targetBuffer;
                                    // Plane bytes rounded up: 10 pixels of 1 bit give 2 bytes.
                                    int outputLength = (int) ((capacity * (long) bitsPerSample + 7L) / 8L);
                                    // With YCbCr subsampling on, only planes 1 and 2 (the chroma
                                    // samples) are downsampled; the row count is the pixels of
                                    // this round divided by the width.
                                    if (this.usesPredictor && (planeIndex == 1 || planeIndex == 2)) {
                                        int rows = (int) (capacity / (long) this.width);
                                        SubsamplingBase subsamplingBase = new SubsamplingBase(this.directory, this.width, rows);
                                        outputContainer = subsamplingBase.downsample(targetBuffer);
                                        outputLength = outputContainer.length;
                                    }

                                    int index;
                                    byte backup;
                                    // The same 16-bit byte swap as the chunky path, applied per
                                    // plane with this plane's own depth.
                                    if (bitsPerSample == 16 && byteOrdering == 18761) {
                                        for (index = 0; index < outputLength; index += 2) {
                                            backup = outputContainer[index];
                                            outputContainer[index] = outputContainer[index + 1];
                                            outputContainer[index + 1] = backup;
                                        }
                                    }

                                    partialDataWriter.write(outputContainer, outputLength);
                                    // Row bookkeeping matches writeChunky, but because ctor runs
                                    // per plane, every plane commits its own rows.
                                    if (this.remainingPixels == 0L) {
                                        index = MathHelper.min(this.rowsLeft, this.pixelStride);
                                        partialDataWriter.commitRows(index);
                                        this.rowsLeft -= index;
                                        this.remainingPixels = (long) (this.width * MathHelper.min(this.rowsLeft, this.pixelStride));
                                        this.bitOffset = 7;
                                    } else if (this.bufferOffset > 0 && this.bufferOffset < this.buffer.length && this.bitOffset < 7) {
                                        this.buffer[0] = this.buffer[this.bufferOffset];
                                    }

                                    this.bufferOffset = 0;
                                }
                            }
                            // Moves to the next plane's bits inside each packed pixel.
                            bufferOffset += bitsPerSample;
                        }

                    }
                }
            }
        }
    }

    /**
     * Writes four 16-bit channels per pixel in R, G, B, A order, each holding an 8-bit value, and
     * can premultiply colour by alpha.
     */
    private static class Rgba64Packer extends RasterPacker.PixelWriter {
        private final int channelCount;
        /**
         * True when the directory's extra-samples value is 1, which in TIFF marks associated
         * (premultiplied) alpha.
         */
        private final boolean premultiplied;

        public Rgba64Packer(ImageDirectory directory, int width, int rowCount, int pixelStride, int channelCount, int bitsPerSample) {
            super(directory, width, rowCount, pixelStride, bitsPerSample);
            this.channelCount = channelCount;
            this.premultiplied = directory.getExtraSamples() == 1;
        }

        @Override
        protected void packSamples(int[] pixels, int pixelSourceOffset, int count) {
            byte[] buffer = this.buffer;
            int bufferOffest = this.bufferOffset;
            // Bytes per pixel, two per channel; with more than four channels the extra channel
            // bytes are skipped and never written here.
            int bytesPerSample = this.channelCount * 2;

            for(int i = 0; i < count; ++i) {
                int pixel = pixels[pixelSourceOffset++];
                int a = pixel >> 24 & 255;
                int r = pixel >> 16 & 255;
                int g = pixel >> 8 & 255;
                int b = pixel & 255;
                // Integer premultiplication: r 200 and a 128 give 200 * 128 / 255 = 100.
                if (this.premultiplied) {
                    r = r * a / 255;
                    g = g * a / 255;
                    b = b * a / 255;
                }

                // Each 8-bit value takes the first byte of its pair and the second byte is 0; read
                // high byte first that is value * 256, and the writeChunky swap for "II" files
                // keeps the same number in low-byte-first order.
                buffer[bufferOffest] = (byte)r;
                buffer[bufferOffest + 1] = 0;
                buffer[bufferOffest + 2] = (byte)g;
                buffer[bufferOffest + 3] = 0;
                buffer[bufferOffest + 4] = (byte)b;
                buffer[bufferOffest + 5] = 0;
                buffer[bufferOffest + 6] = (byte)a;
                buffer[bufferOffest + 7] = 0;
                bufferOffest += bytesPerSample;
            }

            this.bufferOffset = bufferOffest;
        }
    }

    /**
     * Like Rgba64Packer, but each 16-bit channel holds the difference from the same channel of the
     * previous pixel in the row, restarting from zero at every row start.
     */
    private static class Rgba64DeltaPacker extends RasterPacker.PixelWriter {
        private final int channelCount;
        /**
         * Previous channel values, premultiplied when alpha is associated, carried from the end of
         * one packSamples call to the start of the next.
         */
        private byte prevRed;
        private byte prevGreen;
        private byte prevBlue;
        private byte prevAlpha;
        private final boolean premultiplied;

        public Rgba64DeltaPacker(ImageDirectory directory, int width, int rowCount, int pixelStride, int bitsPerSample, int channelCount) {
            super(directory, width, rowCount, pixelStride, bitsPerSample);
            this.channelCount = channelCount;
            this.premultiplied = directory.getExtraSamples() == 1;
        }

        @Override
        protected void packSamples(int[] pixels, int pixelSourceOffset, int count) {
            byte[] buffer = this.buffer;
            int bufferOffest = this.bufferOffset;
            int bytesPerSample = this.channelCount * 2;
            byte previousRed = this.prevRed;
            byte previousGreen = this.prevGreen;
            byte previousBlue = this.prevBlue;
            byte previousAlpha = this.prevAlpha;
            // Local countdown that mirrors the caller's subtraction pixel by pixel, so row ends
            // can be found inside a batch of several rows.
            long remaining = this.remainingPixels;

            for(int i = 0; i < count; ++i) {
                int pixel = pixels[pixelSourceOffset++];
                int a = pixel >> 24 & 255;
                int r = pixel >> 16 & 255;
                int g = pixel >> 8 & 255;
                int b = pixel & 255;
                if (this.premultiplied) {
                    r = r * a / 255;
                    g = g * a / 255;
                    b = b * a / 255;
                }

                // Differences wrap modulo 256: red 10 after red 250 stores (byte)(10 - 250) = 16.
                buffer[bufferOffest] = (byte)(r - (255 & previousRed));
                buffer[bufferOffest + 1] = 0;
                buffer[bufferOffest + 2] = (byte)(g - (255 & previousGreen));
                buffer[bufferOffest + 3] = 0;
                buffer[bufferOffest + 4] = (byte)(b - (255 & previousBlue));
                buffer[bufferOffest + 5] = 0;
                buffer[bufferOffest + 6] = (byte)(a - (255 & previousAlpha));
                buffer[bufferOffest + 7] = 0;
                bufferOffest += bytesPerSample;
                --remaining;
                // When the pixels left fall to a multiple of the width, the pixel just written
                // ended a row, so the next one is differenced against zero. Example: width 3 with
                // 6 left resets after the third and sixth pixels.
                if (remaining % (long)this.width == 0L) {
                    previousRed = previousGreen = previousBlue = previousAlpha = 0;
                } else {
                    previousRed = (byte)r;
                    previousGreen = (byte)g;
                    previousBlue = (byte)b;
                    previousAlpha = (byte)a;
                }
            }

            this.bufferOffset = bufferOffest;
            this.prevRed = previousRed;
            this.prevGreen = previousGreen;
            this.prevBlue = previousBlue;
            this.prevAlpha = previousAlpha;
        }
    }

    /**
     * Writes three 16-bit channels per pixel from the RGB bytes of each pixel; alpha is dropped
     * and the low byte of each pair is 0.
     */
    public static class Rgb48Packer extends RasterPacker.PixelWriter {
        public Rgb48Packer(ImageDirectory directory, int width, int rowCount, int pixelStride) {
            super(directory, width, rowCount, pixelStride, 48);
        }

        @Override
        protected void packSamples(int[] pixels, int pixelSourceOffset, int count) {
            byte[] buffer = this.buffer;
            int bufferOffest = this.bufferOffset;

            for(int i = 0; i < count; ++i) {
                int pixel = pixels[pixelSourceOffset++];
                int r = pixel >> 16 & 255;
                int g = pixel >> 8 & 255;
                int b = pixel & 255;
                buffer[bufferOffest + 0] = (byte)r;
                buffer[bufferOffest + 1] = 0;
                buffer[bufferOffest + 2] = (byte)g;
                buffer[bufferOffest + 3] = 0;
                buffer[bufferOffest + 4] = (byte)b;
                buffer[bufferOffest + 5] = 0;
                bufferOffest += 6;
            }

            this.bufferOffset = bufferOffest;
        }
    }

    /**
     * Like Rgb48Packer, but each channel holds the difference from the previous pixel in the same
     * row, restarting from zero at every row start.
     */
    private static class Rgb48DeltaPacker extends RasterPacker.PixelWriter {
        private int prevR;
        private int prevG;
        private int prevB;

        public Rgb48DeltaPacker(ImageDirectory directory, int width, int rowCount, int pixelStride) {
            super(directory, width, rowCount, pixelStride, 48);
        }

        @Override
        protected void packSamples(int[] pixels, int pixelSourceOffset, int count) {
            byte[] buffer = this.buffer;
            int bufferOffest = this.bufferOffset;
            int previousR = this.prevR;
            int previousG = this.prevG;
            int previousB = this.prevB;
            long remaining = this.remainingPixels;

            for(int i = 0; i < count; ++i) {
                int pixel = pixels[pixelSourceOffset++];
                int r = pixel >> 16 & 255;
                int g = pixel >> 8 & 255;
                int b = pixel & 255;
                // The int difference is cut to its low byte, so 5 after 250 stores 11.
                buffer[bufferOffest + 0] = (byte)(r - previousR);
                buffer[bufferOffest + 1] = 0;
                buffer[bufferOffest + 2] = (byte)(g - previousG);
                buffer[bufferOffest + 3] = 0;
                buffer[bufferOffest + 4] = (byte)(b - previousB);
                buffer[bufferOffest + 5] = 0;
                bufferOffest += 6;
                --remaining;
                if (remaining % (long)this.width == 0L) {
                    previousR = previousG = previousB = 0;
                } else {
                    previousR = r;
                    previousG = g;
                    previousB = b;
                }
            }

            this.bufferOffset = bufferOffest;
            this.prevR = previousR;
            this.prevG = previousG;
            this.prevB = previousB;
        }
    }

    /**
     * Writes three bytes per pixel, colour multiplied by alpha in float, and stores no alpha
     * sample.
     */
    private static class Rgba32Packer extends RasterPacker.PixelWriter {
        public Rgba32Packer(ImageDirectory directory, int width, int rowCount, int pixelStride) {
            super(directory, width, rowCount, pixelStride, 24);
        }

        @Override
        protected void packSamples(int[] pixels, int pixelSourceOffset, int count) {
            byte[] buffer = this.buffer;
            int bufferOffest = this.bufferOffset;

            for(int i = 0; i < count; ++i) {
                int pixel = pixels[pixelSourceOffset++];
                // Example: alpha 128 gives 128 / 255 ≈ 0.502, so red 200 becomes (int) 100.39 =
                // 100; alpha 0 turns any colour into 0, 0, 0.
                float alpha = (float)(pixel >> 24 & 255) / 255.0F;
                byte r = (byte)(int)((float)(pixel >> 16 & 255) * alpha);
                byte g = (byte)(int)((float)(pixel >> 8 & 255) * alpha);
                byte b = (byte)(int)((float)(pixel & 255) * alpha);
                buffer[bufferOffest++] = r;
                buffer[bufferOffest++] = g;
                buffer[bufferOffest++] = b;
            }

            this.bufferOffset = bufferOffest;
        }
    }

    /**
     * Writes R, G, B and A bytes at the start of each pixel and advances by the channel count, so
     * a pixel with more channels keeps its extra bytes untouched.
     */
    private static class Argb32Packer extends RasterPacker.PixelWriter {
        private final int channelCount;

        public Argb32Packer(ImageDirectory directory, int width, int rowCount, int pixelStride, int channelCount, int bitsPerSample) {
            super(directory, width, rowCount, pixelStride, bitsPerSample);
            this.channelCount = channelCount;
        }

        @Override
        protected void packSamples(int[] pixels, int pixelSourceOffset, int count) {
            byte[] buffer = this.buffer;
            int bufferOffest = this.bufferOffset;

            for(int i = 0; i < count; ++i) {
                int pixel = pixels[pixelSourceOffset++];
                byte a = (byte)(pixel >> 24);
                byte r = (byte)(pixel >> 16 & 255);
                byte g = (byte)(pixel >> 8 & 255);
                byte b = (byte)(pixel & 255);
                buffer[bufferOffest] = r;
                buffer[bufferOffest + 1] = g;
                buffer[bufferOffest + 2] = b;
                buffer[bufferOffest + 3] = a;
                // channelCount is the byte width of a pixel here, one byte per 8-bit channel.
                bufferOffest += this.channelCount;
            }

            this.bufferOffset = bufferOffest;
        }
    }

    /**
     * Base for delta writers that store differences against the previous pixel; it keeps one batch
     * per row so a row end can only fall at the end of a packSamples call.
     */
    private abstract static class DeltaPacker extends RasterPacker.PixelWriter {
        protected byte prevR;
        protected byte prevG;
        protected byte prevB;
        protected byte prevAlpha;

        protected DeltaPacker(ImageDirectory directory, int width, int rowCount, int bitsPerSample) {
            // pixelStride 1 limits every batch, and so every call, to one row, which is what
            // resetAtRowEnd relies on.
            super(directory, width, rowCount, 1, bitsPerSample);
            this.remainingPixels = (long)width;
        }

        /**
         * Runs after packing, while remainingPixels still holds the value from before the caller's
         * subtraction; if this call used up the row, the previous values go back to zero for the
         * next row.
         */
        protected final void resetAtRowEnd(int count) {
            if (this.remainingPixels - (long)count == 0L) {
                this.prevAlpha = 0;
                this.prevR = 0;
                this.prevG = 0;
                this.prevB = 0;
            }
        }
    }

    /**
     * Delta form of Argb32Packer: R, G, B and A bytes each hold the difference from the previous
     * pixel of the row.
     */
    private static class Argb32DeltaPacker extends RasterPacker.DeltaPacker {
        /**
         * Bytes per pixel, equal to the channel count; the base class field of the same name is
         * private and separate.
         */
        private final int pixelStride;

        public Argb32DeltaPacker(ImageDirectory directory, int width, int rowCount, int bitsPerSample, int channelCount) {
            super(directory, width, rowCount, bitsPerSample);
            this.pixelStride = channelCount;
        }

        @Override
        protected void packSamples(int[] pixels, int pixelSourceOffset, int count) {
            byte[] buffer = this.buffer;
            int bufferOffest = this.bufferOffset;
            byte previousRed = this.prevR;
            byte previousGreen = this.prevG;
            byte previousBlue = this.prevB;
            byte previousAlpha = this.prevAlpha;

            for(int i = 0; i < count; ++i) {
                int pixel = pixels[pixelSourceOffset++];
                byte a = (byte)(pixel >> 24);
                byte r = (byte)(pixel >> 16 & 255);
                byte g = (byte)(pixel >> 8 & 255);
                byte b = (byte)(pixel & 255);
                // Each channel wraps modulo 256; masking the previous byte with 255 keeps negative
                // bytes from changing the result.
                buffer[bufferOffest] = (byte)(r - (255 & previousRed));
                buffer[bufferOffest + 1] = (byte)(g - (255 & previousGreen));
                buffer[bufferOffest + 2] = (byte)(b - (255 & previousBlue));
                buffer[bufferOffest + 3] = (byte)(a - (255 & previousAlpha));
                bufferOffest += this.pixelStride;
                previousRed = r;
                previousGreen = g;
                previousBlue = b;
                previousAlpha = a;
            }

            this.bufferOffset = bufferOffest;
            this.prevR = previousRed;
            this.prevG = previousGreen;
            this.prevB = previousBlue;
            this.prevAlpha = previousAlpha;
            // Must follow the field updates, since it overwrites them with zero when this call
            // ended the row.
            this.resetAtRowEnd(count);
        }
    }

    /**
     * Delta form of three-byte RGB: each byte holds the difference from the previous pixel in the
     * row, and alpha is ignored.
     */
    private static class Rgb24DeltaPacker extends RasterPacker.DeltaPacker {
        public Rgb24DeltaPacker(ImageDirectory directory, int width, int rowCount) {
            super(directory, width, rowCount, 24);
        }

        @Override
        protected void packSamples(int[] pixels, int pixelSourceOffset, int count) {
            byte[] buffer = this.buffer;
            int bufferOffest = this.bufferOffset;
            byte previousRed = this.prevR;
            byte previousGreen = this.prevG;
            byte previousBlue = this.prevB;

            for(int i = 0; i < count; ++i) {
                int pixel = pixels[pixelSourceOffset++];
                byte r = (byte)(pixel >> 16 & 255);
                byte g = (byte)(pixel >> 8 & 255);
                byte b = (byte)(pixel & 255);
                buffer[bufferOffest] = (byte)(r - (255 & previousRed));
                buffer[bufferOffest + 1] = (byte)(g - (255 & previousGreen));
                buffer[bufferOffest + 2] = (byte)(b - (255 & previousBlue));
                bufferOffest += 3;
                previousRed = r;
                previousGreen = g;
                previousBlue = b;
            }

            this.bufferOffset = bufferOffest;
            this.prevR = previousRed;
            this.prevG = previousGreen;
            this.prevB = previousBlue;
            this.resetAtRowEnd(count);
        }
    }

    /**
     * Writes four 8-bit ink bytes per pixel from bytes produced by ColorConverter2.
     */
    private static class Int32Packer extends RasterPacker.PixelWriter {
        private final SeekableStream profile;

        public Int32Packer(ImageDirectory directory, int width, int rowCount, int pixelStride) {
            super(directory, width, rowCount, pixelStride, 32);
            // The directory's ICC profile, if any; its presence chooses the conversion in
            // packSamples.
            this.profile = directory.getIccProfile();
        }

        @Override
        protected void packSamples(int[] pixels, int pixelSourceOffset, int count) {
            byte[] bytes;
            // Without an embedded profile a direct conversion is used; with one, the conversion
            // also takes profiles made by IccProfiles together with the embedded one.
            if (this.profile == null) {
                bytes = ColorConverter2.toCmyk(pixels, pixelSourceOffset, count);
            } else {
                bytes = ColorConverter2.toCmykWithProfiles(pixels, pixelSourceOffset, count, IccProfiles.createSrgbProfile().createRswopProfile(), this.profile);
            }

            // The converter returns a new array, which is copied into the buffer at the current
            // offset; the offset then advances by its length.
            ArrayHelper2.copy(bytes, 0, this.buffer, this.bufferOffset, bytes.length);
            this.bufferOffset += bytes.length;
        }
    }

    /**
     * Converts each RGB pixel through the inherited lookup table into three bytes and stores each
     * as a difference from the previous pixel of the row.
     */
    private static class YCbCrDeltaPacker extends YCbCrTableConverter {
        private byte prevR;
        private byte prevG;
        private byte prevB;

        public YCbCrDeltaPacker(int width, int rowCount, int bitsPerSample, ImageDirectory directory) {
            super(width, rowCount, 1, bitsPerSample, directory);
            // One row per batch, as in DeltaPacker, so a row ends only at the end of a call.
            this.remainingPixels = (long)width;
        }

        @Override
        protected void packSamples(int[] pixels, int pixelSourceOffset, int count) {
            int clipMinimum = 0;
            int clipMaximum = 255;
            int[] lookup = this.lookupTable;
            byte[] buffer = this.buffer;
            int bufferOffest = this.bufferOffset;
            byte previousR = this.prevR;
            byte previousG = this.prevG;
            byte previousB = this.prevB;

            for(int i = 0; i < count; ++i) {
                long pixel = pixels[pixelSourceOffset++];
                byte r = (byte)(pixel >> 16 & 255L);
                byte g = (byte)(pixel >> 8 & 255L);
                byte b = (byte)(pixel & 255L);
                // Each stored component is the sum of three table entries, one per input channel,
                // shifted right by 16 bits; the table is read as nine 256-entry segments, segments
                // 0-2 for the first byte, 6-8 for the second and 3-5 for the third.
                int r1 = lookup[clipMinimum + (255 & r)] + lookup[256 + (255 & g)] + lookup[512 + (255 & b)] >> 16;
                int g1 = lookup[1536 + (255 & r)] + lookup[1792 + (255 & g)] + lookup[2048 + (255 & b)] >> 16;
                int b1 = lookup[768 + (255 & r)] + lookup[1024 + (255 & g)] + lookup[1280 + (255 & b)] >> 16;
                // Rounding in the table sums can fall outside 0..255, so each component is clamped
                // before it is stored.
                if (r1 < 0) {
                    r1 = 0;
                } else if (r1 > 255) {
                    r1 = 255;
                }

                if (g1 < 0) {
                    g1 = 0;
                } else if (g1 > 255) {
                    g1 = 255;
                }

                if (b1 < 0) {
                    b1 = 0;
                } else if (b1 > 255) {
                    b1 = 255;
                }

                // Differences wrap modulo 256 against the previous clamped component values.
                buffer[bufferOffest++] = (byte)(r1 - (255 & previousR));
                buffer[bufferOffest++] = (byte)(g1 - (255 & previousG));
                buffer[bufferOffest++] = (byte)(b1 - (255 & previousB));
                previousR = (byte)r1;
                previousG = (byte)g1;
                previousB = (byte)b1;
            }

            this.bufferOffset = bufferOffest;
            // Same row-end rule as resetAtRowEnd: a call that used up the row leaves zeros for the
            // next row.
            if (this.remainingPixels - (long)count == 0L) {
                this.prevR = this.prevG = this.prevB = 0;
            } else {
                this.prevR = previousR;
                this.prevG = previousG;
                this.prevB = previousB;
            }

        }
    }

    /**
     * Table conversion of YCbCrDeltaPacker without the delta step, three bytes per pixel, with the
     * batch height taken from pixelStride.
     */
    private static class YCbCrPacker extends YCbCrTableConverter {
        public YCbCrPacker(int width, int rowCount, int pixelStride, ImageDirectory directory) {
            super(width, rowCount, pixelStride, 24, directory);
        }

        @Override
        protected void packSamples(int[] pixels, int pixelSourceOffset, int count) {
            int clipMinimum = 0;
            int clipMaximum = 255;
            int[] lookup = this.lookupTable;
            byte[] buffer = this.buffer;
            int bufferOffest = this.bufferOffset;

            for(int i = 0; i < count; ++i) {
                long pixel = pixels[pixelSourceOffset++];
                // The long read of a negative int is sign-extended; masking each channel to 0..255
                // keeps the table indices in range.
                int r = (byte)(pixel >> 16 & 255L) & 255;
                int g = (byte)(pixel >> 8 & 255L) & 255;
                int b = (byte)(pixel & 255L) & 255;
                int r1 = lookup[clipMinimum + r] + lookup[256 + g] + lookup[512 + b] >> 16;
                int g1 = lookup[1536 + r] + lookup[1792 + g] + lookup[2048 + b] >> 16;
                int b1 = lookup[768 + r] + lookup[1024 + g] + lookup[1280 + b] >> 16;
                if (r1 < 0) {
                    r1 = 0;
                } else if (r1 > 255) {
                    r1 = 255;
                }

                if (g1 < 0) {
                    g1 = 0;
                } else if (g1 > 255) {
                    g1 = 255;
                }

                if (b1 < 0) {
                    b1 = 0;
                } else if (b1 > 255) {
                    b1 = 255;
                }

                buffer[bufferOffest++] = (byte)r1;
                buffer[bufferOffest++] = (byte)g1;
                buffer[bufferOffest++] = (byte)b1;
            }

            this.bufferOffset = bufferOffest;
        }
    }

    /**
     * Maps each pixel to a palette index through CachingPixelSource and stores the index as a
     * one-byte difference from the previous index in the row.
     */
    private static class PaletteDeltaPacker extends RasterPacker.PixelWriter {
        private final ImageTagSet palette;
        private final CachingPixelSource paletteLookup;
        private byte previousByte;

        public PaletteDeltaPacker(ImageDirectory directory, int width, int rowCount, ImageTagSet palette) {
            super(directory, width, rowCount, 1, 8);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            } else {
                this.palette = palette;
                this.paletteLookup = new CachingPixelSource(palette);
            }
        }

        @Override
        protected void packSamples(int[] pixels, int pixelSourceOffset, int count) {
            CachingPixelSource lookup = this.paletteLookup;
            byte[] buffer = this.buffer;
            int bufferOffest = this.bufferOffset;
            byte prev = this.previousByte;

            int loaded;
            for(loaded = 0; loaded < count; ++loaded) {
                // The cache turns the ARGB value into its palette index; only the low byte of the
                // index is kept.
                long sample = (long)lookup.getValue(pixels[pixelSourceOffset++]);
                byte currentSample = (byte)((int)sample);
                // Example: index 3 after index 5 stores (3 - 5) & 255 = 254.
                buffer[bufferOffest++] = (byte)((currentSample & 255) - (prev & 255));
                prev = currentSample;
            }

            this.bufferOffset = bufferOffest;
            // A call that used up the row (one batch per row, as pixelStride is 1) restarts the
            // next row from zero.
            if (this.remainingPixels - (long)loaded == 0L) {
                this.previousByte = 0;
            } else {
                this.previousByte = prev;
            }

        }
    }

    /**
     * Maps pixels to palette indices and stores each as a 16-bit difference from the previous
     * index in the row, shifted left into the high bits and written high byte first.
     */
    private static class DeltaPalette16Packer extends RasterPacker.PixelWriter {
        private final ImageTagSet palette;
        private final CachingPixelSource paletteLookup;
        private int previousIndex;

        public DeltaPalette16Packer(ImageDirectory directory, int width, int rowCount, int pixelStride, ImageTagSet palette) {
            super(directory, width, rowCount, pixelStride, 16);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            } else {
                this.palette = palette;
                this.paletteLookup = new CachingPixelSource(palette);
            }
        }

        @Override
        protected void packSamples(int[] pixels, int pixelSourceOffset, int count) {
            CachingPixelSource lookup = this.paletteLookup;
            byte[] buffer = this.buffer;
            int bufferOffest = this.bufferOffset;
            int paletteOffset = this.previousIndex;
            // Shift that moves an index into the top bits: a palette whose size bitsNeeded turns
            // into 8 gives a shift of 8, one of 65536 entries gives 0.
            int bitsNeeded = 16 - RasterPacker.PixelWriter.bitsNeeded(lookup.getCount());
            long remaining = this.remainingPixels;

            for(int i = 0; i < count; ++i) {
                int index = lookup.getValue(pixels[pixelSourceOffset++]);
                // The subtraction happens before the shift. Example with shift 8: index 7 after 5
                // gives 0x0200; index 3 after 5 gives -512 & 0xFFFF = 0xFE00.
                int value = (index - paletteOffset << bitsNeeded) & '\uffff';
                buffer[bufferOffest++] = (byte)(value >> 8 & 255);
                buffer[bufferOffest++] = (byte)(value & 255);
                --remaining;
                // Batches here may hold several rows, so the row end is checked after every pixel
                // from the countdown of pixels left.
                if (remaining % (long)this.width == 0L) {
                    paletteOffset = 0;
                } else {
                    paletteOffset = index;
                }
            }

            this.bufferOffset = bufferOffest;
            this.previousIndex = paletteOffset;
        }
    }

    /**
     * Used for 16-bit single-sample data that is not a palette: each index found through the
     * made-up map is shifted up into the high bits of a 16-bit sample.
     */
    private static class ShiftedPalette16Packer extends RasterPacker.PixelWriter {
        private final ImageTagSet palette;
        private final CachingPixelSource paletteLookup;

        public ShiftedPalette16Packer(ImageDirectory directory, int width, int rowCount, int pixelStride, ImageTagSet palette) {
            super(directory, width, rowCount, pixelStride, 16);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            } else {
                this.palette = palette;
                this.paletteLookup = new CachingPixelSource(palette);
            }
        }

        @Override
        protected void packSamples(int[] pixels, int pixelSourceOffset, int count) {
            CachingPixelSource lookup = this.paletteLookup;
            byte[] buffer = this.buffer;
            int bufferOffest = this.bufferOffset;
            int bitsNeeded = 16 - RasterPacker.PixelWriter.bitsNeeded(lookup.getCount());

            for(int i = 0; i < count; ++i) {
                int index = lookup.getValue(pixels[pixelSourceOffset++]);
                // Example with shift 8: index 0xAB becomes 0xAB00, written as 0xAB then 0x00.
                int value = (index << bitsNeeded) & '\uffff';
                buffer[bufferOffest++] = (byte)(value >> 8 & 255);
                buffer[bufferOffest++] = (byte)(value & 255);
            }

            this.bufferOffset = bufferOffest;
        }
    }

    /**
     * Writes each palette index unchanged as a 16-bit sample.
     */
    private static class Palette16Packer extends RasterPacker.PixelWriter {
        private final ImageTagSet palette;
        private final CachingPixelSource paletteLookup;

        public Palette16Packer(ImageDirectory directory, int width, int rowCount, int pixelStride, ImageTagSet palette) {
            super(directory, width, rowCount, pixelStride, 16);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            } else {
                this.palette = palette;
                this.paletteLookup = new CachingPixelSource(palette);
            }
        }

        @Override
        protected void packSamples(int[] pixels, int pixelSourceOffset, int count) {
            CachingPixelSource lookup = this.paletteLookup;
            byte[] buffer = this.buffer;
            int bufferOffest = this.bufferOffset;

            for(int i = 0; i < count; ++i) {
                int value = lookup.getValue(pixels[pixelSourceOffset++]);
                // High byte first; writeChunky swaps the pair for "II" files.
                buffer[bufferOffest++] = (byte)(value >> 8 & 255);
                buffer[bufferOffest++] = (byte)(value & 255);
            }

            this.bufferOffset = bufferOffest;
        }
    }

    /**
     * Writes each palette index as one byte.
     */
    private static class Palette8Packer extends RasterPacker.PixelWriter {
        private final ImageTagSet palette;
        private final CachingPixelSource paletteLookup;

        public Palette8Packer(ImageDirectory directory, int width, int rowCount, int pixelStride, ImageTagSet palette) {
            super(directory, width, rowCount, pixelStride, 8);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            } else {
                this.palette = palette;
                this.paletteLookup = new CachingPixelSource(palette);
            }
        }

        @Override
        protected void packSamples(int[] pixels, int pixelSourceOffset, int count) {
            CachingPixelSource lookup = this.paletteLookup;
            byte[] buffer = this.buffer;
            int bufferOffest = this.bufferOffset;

            for(int i = 0; i < count; ++i) {
                // The cast keeps only the low 8 bits of the index.
                buffer[bufferOffest++] = (byte)lookup.getValue(pixels[pixelSourceOffset++]);
            }

            this.bufferOffset = bufferOffest;
        }
    }

    /**
     * Packs two 4-bit indices per byte, the first in the high nibble, keeping a partly filled byte
     * across calls through bitOffset.
     */
    private static class Palette4Packer extends RasterPacker.PixelWriter {
        private final ImageTagSet palette;
        private final CachingPixelSource paletteLookup;

        public Palette4Packer(ImageDirectory directory, int width, int rowCount, int pixelStride, ImageTagSet palette) {
            super(directory, width, rowCount, pixelStride, 4);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            } else {
                this.palette = palette;
                this.paletteLookup = new CachingPixelSource(palette);
            }
        }

        @Override
        protected void packSamples(int[] pixels, int pixelSourceOffset, int count) {
            CachingPixelSource lookup = this.paletteLookup;
            byte[] buffer = this.buffer;
            int bufferOffest = this.bufferOffset;
            int bitOffset = this.bitOffset;
            int index = pixelSourceOffset;

            while(count > 0) {
                // (bitOffset + 1) >> 2 is the number of free nibbles: bitOffset 7 gives 2 and
                // bitOffset 3 gives 1, capped by the pixels left.
                int nibblesInThisByte = MathHelper.min(bitOffset + 1 >> 2, count);
                // Starts from the stored byte so that a nibble written by an earlier call, or
                // carried to index 0 by writeChunky, survives.
                byte currentByte = buffer[bufferOffest];

                for(int i = 0; i < nibblesInThisByte; ++i) {
                    int colorIndex = lookup.getValue(pixels[index++]);
                    // Clears the four bits ending at bitOffset and ORs in the index: at bitOffset
                    // 7 index 5 goes to bits 7-4 (0x50), at bitOffset 3 to bits 3-0.
                    currentByte = (byte)((byte)currentByte & 255 & (byte)(~(15 << bitOffset - 3)) & 255 | (byte)(colorIndex << bitOffset - 3) & 255);
                    bitOffset -= 4;
                }

                buffer[bufferOffest] = currentByte;
                count -= nibblesInThisByte;
                // Only a full byte moves bufferOffset on; a half-filled byte stays current with
                // bitOffset 3.
                if (bitOffset < 0) {
                    bitOffset = 7;
                    ++bufferOffest;
                }
            }

            this.bufferOffset = bufferOffest;
            this.bitOffset = bitOffset;
        }
    }

    /**
     * Packs one bit per pixel, most significant bit first, keeping a partly filled byte across
     * calls through bitOffset.
     */
    private static class Palette1Packer extends RasterPacker.PixelWriter {
        private final ImageTagSet palette;
        private final CachingPixelSource paletteLookup;

        public Palette1Packer(ImageDirectory directory, int width, int rowCount, int pixelStride, ImageTagSet palette) {
            super(directory, width, rowCount, pixelStride, 1);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            } else {
                this.palette = palette;
                this.paletteLookup = new CachingPixelSource(palette);
            }
        }

        @Override
        protected void packSamples(int[] pixels, int pixelSourceOffset, int count) {
            CachingPixelSource lookup = this.paletteLookup;
            byte[] buffer = this.buffer;
            int bufferOffest = this.bufferOffset;
            int bitOffset = this.bitOffset;
            int index = pixelSourceOffset;

            while(count > 0) {
                // Fills at most the bits left in the current byte: bitOffset 7 with 3 pixels
                // writes bits 7, 6 and 5 and leaves bitOffset at 4.
                int bitsInThisByte = MathHelper.min(bitOffset + 1, count);
                byte currentByte = buffer[bufferOffest];

                for(int i = 0; i < bitsInThisByte; ++i) {
                    int colorIndex = lookup.getValue(pixels[index++]);
                    byte mask = (byte)(1 << bitOffset);
                    // Index 1 sets the bit; any other index clears it, so indices above 1 are
                    // written as 0.
                    if (colorIndex == 1) {
                        currentByte = (byte)((byte)currentByte & 255 | (byte)mask & 255);
                    } else {
                        currentByte = (byte)((byte)currentByte & 255 & (byte)(~((byte)mask & 255)) & 255);
                    }

                    --bitOffset;
                }

                buffer[bufferOffest] = currentByte;
                count -= bitsInThisByte;
                // After bit 0 the writer moves to a fresh byte at bit 7; otherwise the byte stays
                // current for the next call.
                if (bitOffset < 0) {
                    bitOffset = 7;
                    ++bufferOffest;
                }
            }

            this.bufferOffset = bufferOffest;
            this.bitOffset = bitOffset;
        }
    }
}
