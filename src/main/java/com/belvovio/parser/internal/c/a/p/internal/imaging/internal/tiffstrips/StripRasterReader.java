/*
 * Reads a rectangle of a TIFF image whose strips are stored one run per sample plane. The
 * constructor splits the StripOffsets and StripByteCounts arrays evenly into one StripReader per
 * plane. readRegion, or decodePlanar for non-JPEG YCbCr data, walks the pixel index through the
 * rectangle, reads the same span from every plane into per-plane buffers, interleaves them into
 * one buffer, and passes it through a RowConverter before copying it into the result. resumeRow,
 * needsRestart, rowConverter, planeBytes and chromaSubsampler are fields, so they carry across
 * loop iterations and across calls on the same instance. On a short plane read it either throws
 * or, in data recovery mode, restarts at the next strip.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffstrips;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rowconverters.RowConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.strips.StripReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reducers.ArrayReducer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.ArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.CadPredicate;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterreaders.RasterReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.stripdecoding.ReadResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelBufferConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typeinfo.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.chroma.ChromaSubsampler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arrayviews.ByteArrayView;
import com.belvovio.parser.internal.imaging.internal.tiff.AbstractTiffImage;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.ImageLoadException;
import com.belvovio.parser.internal.c.a.p.internal.errors.ImageException2;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.threading.PoolHelper;
import com.belvovio.parser.internal.c.a.p.internal.threading.ResourceHandle;
import com.belvovio.parser.internal.c.a.p.internal.codecs.JpegEncoder;

public class StripRasterReader extends RasterReader {
    private final AbstractTiffImage image;
    private final StripReader[] strips;
    /**
     * Keeps the requested rectangle; a clone of it is handed to every row converter created on
     * restart.
     */
    private final Rectangle2 clipRect = new Rectangle2();
    private final int rowsPerStrip;
    private final int bytesPerRow;
    /**
     * Rows above this value are skipped after a corrupt strip in recovery mode; it starts at 0, so
     * nothing is skipped until a failure sets it.
     */
    private int resumeRow;
    private RowConverter rowConverter;
    /**
     * When set, the next loop iteration seeks again and builds a fresh row converter.
     */
    private boolean needsRestart;
    /**
     * Bytes of one plane in the current strip; starting at 0, it makes the restart test true on
     * the first pass, because a null converter leaves bufferPos at 0 and 0 equals 0 times planes.
     */
    private int planeBytes;
    /**
     * Built only by decodePlanar, sized for the rows of the current strip.
     */
    private ChromaSubsampler chromaSubsampler;

    public StripRasterReader(AbstractTiffImage image, BinaryReader reader, RawDataSettings2 settings, ByteRowSink sink,
                             Rectangle2 rect) {
        super(reader, settings, sink, image);
        this.image = image;
        rect.CloneTo(this.clipRect);
        JpegEncoder ifd = image.getDirectory();
        // TIFF tag 273: StripOffsets
        long[] stripOffsets = ifd.getLongArray(273);
        // TIFF tag 279: StripByteCounts
        long[] stripByteCounts = ifd.getLongArray(279);
        rowsPerStrip = image.getRowsPerStrip();
        int bitsPerPixel = getTiffOptions().bitsPerPixel;
        // Rounds bits up to whole bytes, e.g. width 10 at 12 bits gives (120 + 7) / 8 = 15 bytes
        // per row.
        bytesPerRow = (this.image.getWidth() * bitsPerPixel + 7) / 8;

        // The sample count is read as an unsigned 16-bit value; zero is rejected because it is
        // used as a divisor below.
        int planes = getTiffOptions().samplesPerPixel & 0xffff;
        if (planes == 0) {
            throw new ImageLoadException(StringUtils.format("Invalid samples count {0}",
                    new Object[]{Integer.valueOf(planes)}));
        }
        // Each plane gets an equal share of strips, e.g. 6 offsets over 3 planes gives 2 strips
        // per plane; 7 offsets fail the remainder check.
        int stripsPerPlane = stripOffsets.length / planes;
        if (stripOffsets.length % planes != 0) {
            throw new ImageLoadException(StringUtils.format("Invalid strip offsets value {0} for samples count {1}",
                    new Object[]{Integer.valueOf(stripOffsets.length), Integer.valueOf(ifd.getSamplesPerPixel())}));
        }
        if (stripByteCounts.length % planes != 0) {
            throw new ImageLoadException(StringUtils.format("Invalid strip bytes count {0} for samples count {1}",
                    new Object[]{Integer.valueOf(stripByteCounts.length), Integer.valueOf(ifd.getSamplesPerPixel())}));
        }
        strips = new StripReader[planes];
        for (int plane = 0; plane < planes; plane++) {
            long[] offsets = new long[stripsPerPlane];
            long[] byteCounts = new long[stripsPerPlane];
            // Plane p takes the slice starting at p * stripsPerPlane, so plane 1 of the example
            // above gets entries 2 and 3.
            System.arraycopy(ifd.getLongArray(273), plane * stripsPerPlane, offsets, 0, stripsPerPlane);
            System.arraycopy(ifd.getLongArray(279), plane * stripsPerPlane, byteCounts, 0, stripsPerPlane);
            strips[plane] = new StripReader(reader, ifd, image.getHeight(),
                    offsets, byteCounts, rowsPerStrip);
        }
    }

    @Override
    protected byte[] readRegion(Rectangle2 rect) {
        // photometric 6 is YCbCr; compressions 7 and 6 are the JPEG variants
        if (getTiffOptions().photometric == 6
                && image.getCompression() != 7
                && image.getCompression() != 6) {
            return decodePlanar(rect.Clone());
        }
        byte[] result = createResultBuffer(rect.Clone());
        int outOffset = 0;
        int totalPixels = rect.getWidth() * rect.getHeight();
        int planes = getTiffOptions().samplesPerPixel & 0xffff;
        int pixelIndex = 0;
        // One strip of interleaved bytes, split evenly across planes, e.g. 30 bytes per row, 8
        // rows and 3 planes give 240 bytes and 80 per plane.
        int stripBytes = bytesPerRow * rowsPerStrip;
        byte[] interleaved = (byte[]) ArrayFactory.getInstance(0).allocate(byte.class, stripBytes);
        byte[][] planeBuffers = new byte[planes][];
        for (int plane = 0; plane < planes; plane++) {
            planeBuffers[plane] = (byte[]) ArrayFactory.getInstance(0).allocate(byte.class, stripBytes / planes);
        }
        // The handle is polled once per loop iteration so a long decode can be stopped between
        // chunks.
        ResourceHandle token = PoolHelper.getCurrentHandle();

        while (pixelIndex < totalPixels) {
            if (token.isInterrupted()) {
                throw new ImageException2("The operation has been interrupted.");
            }
            // skip decoded strips if possible
            int bufferPos = 0;
            // Maps the linear pixel index to an image row, e.g. width 100, top 20 and pixelIndex
            // 250 give row 22.
            int row = pixelIndex / rect.getWidth() + rect.getTop();
            // Rows before resumeRow belong to a strip abandoned after corruption; the converter
            // skips over them, and unless that reaches the end, a restart is forced.
            if (row < resumeRow) {
                if (rowConverter != null) {
                    int[] pos = new int[]{pixelIndex};
                    rowConverter.skipPixels(totalPixels, pos);
                    pixelIndex = pos[0];
                    if (pixelIndex == totalPixels) {
                        continue;
                    }
                }
                needsRestart = true;
                continue;
            }
            boolean atEnd = false;
            if (rowConverter != null) {
                bufferPos = rowConverter.getPosition();
                atEnd = rowConverter.isFinished();
            }
            boolean restarted = false;
            // A restart happens when forced, or when the converter has used the whole strip
            // (planeBytes across all planes) and reports it is not finished.
            if (needsRestart || (bufferPos == planeBytes * planes) && !atEnd) {
                restarted = true;
                // The first plane's seek gives the strip's starting row, which sets the
                // converter's offset; the other planes are sought in the read loop below.
                int startOffset = strips[0].seekToRow(row);
                rowConverter = image.createRowConverter(rawDataSettings, getTiffOptions(), clipRect.Clone());
                // The last strip may be short, e.g. height 100, 16 rows per strip and start row 96
                // give only 4 rows of bytes, divided among the planes.
                planeBytes = MathUtils.min(image.getHeight() - startOffset, rowsPerStrip)
                        * bytesPerRow / planes;
                rowConverter.setOffset(startOffset);
                needsRestart = false;
            }
            int[] pos = new int[]{pixelIndex};
            if (rowConverter != null) {
                // The converter may move pixelIndex forward on its own before any data is read; if
                // it reaches totalPixels, nothing more is read this round.
                rowConverter.skipPixels(totalPixels, pos);
            }
            pixelIndex = pos[0];
            if (pixelIndex < totalPixels) {
                // read strips
                int[] planeValues = new int[planes];
                ReadResult[] results = (ReadResult[]) ArrayHelper2.asArray(
                        ArrayHelper2.createInstance(TypeUtils.typeOf(ReadResult.class), planes));
                // Bytes to read per plane this round: a full plane buffer, capped by what remains
                // of the strip, e.g. planeBytes 80, converter position 120 and 3 planes give
                // min(40 + 80, 80) - 40 = 40.
                int pad = MathUtils.min(
                        rowConverter.getPosition() / planes + planeBuffers[0].length, planeBytes)
                        - rowConverter.getPosition() / planes;
                for (int planeIdx = 0; planeIdx < planes; planeIdx++) {
                    if (restarted) {
                        strips[planeIdx].seekToRow(row);
                    }
                    // The image reads from whichever strip is active, so it must be set before
                    // each plane's read.
                    image.setActiveStrip(strips[planeIdx]);
                    image.readStripData(planeBuffers[planeIdx], pad).copyTo(results[planeIdx]);
                    planeValues[planeIdx] = results[planeIdx].getBytesRead();
                }
                // captured by the anonymous classes below
                final int[] pad_final = new int[]{pad};
                // True only when every plane returned exactly the requested byte count.
                boolean allEqual = ArrayHelper2.trueForAll(ArrayHelper2.asArray(planeValues),
                        new CadPredicate<Integer>() {
                            @Override
                            public boolean matches(Integer integer) {
                                return integer == pad_final[0];
                            }
                        });
                int[] minLimit = new int[]{pad};
                if (!allEqual) {
                    // On a short read, the interleave is bounded by the smallest count that
                    // differs from pad.
                    minLimit[0] = ArrayReducer.reduce(planeValues,
                            new ArrayReducer.IntReducer() {
                                @Override
                                public int apply(int acc, int curr) {
                                    if (curr != pad_final[0]) {
                                        return Math.min(acc, curr);
                                    }
                                    return acc;
                                }
                            }
                    );
                }
                // read 16 bits per sample as bytes
                boolean allSixteen = true;
                int[] bitsPerSample = getTiffOptions().bitsPerSample;
                for (int bits : bitsPerSample) {
                    if ((bits & 0xffff) != 16) {
                        allSixteen = false;
                        break;
                    }
                }
                int outIdx = 0;
                // With 16-bit samples, byte pairs stay together, e.g. with 3 planes the output
                // starts p0[0], p0[1], p1[0], p1[1], p2[0], p2[1]; otherwise one byte per plane is
                // taken in turn.
                if (allSixteen) {
                    for (int k = 0; k < minLimit[0]; k += 2) {
                        for (int p = 0; p < planes; p++) {
                            interleaved[outIdx++] = planeBuffers[p][k];
                            interleaved[outIdx++] = planeBuffers[p][k + 1];
                        }
                    }
                } else {
                    for (int k = 0; k < minLimit[0]; k++) {
                        for (int p = 0; p < planes; p++) {
                            interleaved[outIdx++] = planeBuffers[p][k];
                        }
                    }
                }
                // The chunk counts the full requested span of all planes, whether or not every
                // plane was filled.
                int chunk = planes * pad;
                pos[0] = pixelIndex;
                if (rowConverter != null) {
                    // The converter consumes the interleaved chunk and moves pos on to the next
                    // pixel index.
                    rowConverter.convertPixels(interleaved, chunk, totalPixels, pos);
                }
                pixelIndex = pos[0];
                // The interleaved bytes are also copied into the result at the running output
                // offset.
                PixelBufferConverter.copy(new ByteArrayView(interleaved), 0,
                        new ByteArrayView(result), outOffset, chunk);
                outOffset += chunk;

                if (!allEqual) {
                    // captured by the anonymous class below
                    final int[] minLimit_final = minLimit;
                    // The failing plane is the first one whose count equals that smallest short
                    // count.
                    int failedPlane = ArrayHelper2.findIndex(ArrayHelper2.asArray(planeValues),
                            new CadPredicate<Integer>() {
                                @Override
                                public boolean matches(Integer integer) {
                                    return integer == minLimit_final[0];
                                }
                            });
                    // With any nonzero recovery mode, reading resumes at the row after the failed
                    // strip; otherwise the strip number, plane and read error are reported.
                    if (loadOptions != null
                            && loadOptions.getDataRecoveryMode() != 0) {
                        resumeRow = strips[failedPlane].getNextStripRow(row);
                        needsRestart = true;
                    } else {
                        throw new ImageLoadException(
                                StringUtils.format(
                                        "The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                        new Object[]{Integer.valueOf(strips[failedPlane].getCurrentStrip()),
                                                Integer.valueOf(failedPlane), results[failedPlane].getError()}));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Follows the same loop as readRegion, but planes 1 and 2 are read at a subsampled length and
     * expanded to full size before interleaving, and a short read is blamed on the first plane
     * that misses its expected count.
     */
    private byte[] decodePlanar(Rectangle2 rect) {
        int totalPixels = rect.getWidth() * rect.getHeight();
        int planes = getTiffOptions().samplesPerPixel & 0xffff;
        int pixelIndex = 0;
        int stripBytes = bytesPerRow * rowsPerStrip;
        byte[] interleaved = (byte[]) ArrayFactory.getInstance(0).allocate(byte.class, stripBytes);
        byte[][] planeBuffers = new byte[planes][];
        for (int p = 0; p < planes; p++) {
            planeBuffers[p] = (byte[]) ArrayFactory.getInstance(0).allocate(byte.class, stripBytes / planes);
        }
        byte[] result = createResultBuffer(rect.Clone());
        int resultPos = 0;
        ResourceHandle token = PoolHelper.getCurrentHandle();

        while (pixelIndex < totalPixels) {
            if (token.isInterrupted()) {
                throw new ImageException2("The operation has been interrupted.");
            }
            int bufferPos = 0;
            int row = pixelIndex / rect.getWidth() + rect.getTop();
            if (row < resumeRow) {
                if (rowConverter != null) {
                    int[] pos = new int[]{pixelIndex};
                    rowConverter.skipPixels(totalPixels, pos);
                    pixelIndex = pos[0];
                    if (pixelIndex == totalPixels) {
                        continue;
                    }
                }
                needsRestart = true;
                continue;
            }
            boolean atEnd = false;
            if (rowConverter != null) {
                bufferPos = rowConverter.getPosition();
                atEnd = rowConverter.isFinished();
            }
            boolean restarted = false;
            // Restarting here also builds a new subsampler for the rows in the new strip, since a
            // short last strip changes chroma plane sizes.
            if (needsRestart || bufferPos == planeBytes * planes && !atEnd) {
                restarted = true;
                int startOffset = strips[0].seekToRow(row);
                rowConverter = image.createRowConverter(rawDataSettings, getTiffOptions(), clipRect.Clone());
                int rowsInStrip = MathUtils.min(image.getHeight() - startOffset,
                        rowsPerStrip);
                planeBytes = rowsInStrip * bytesPerRow / planes;
                rowConverter.setOffset(startOffset);
                needsRestart = false;
                chromaSubsampler = new ChromaSubsampler(image.getDirectory(), image.getWidth(), rowsInStrip);
            }
            int[] pos = new int[]{pixelIndex};
            if (rowConverter != null) {
                rowConverter.skipPixels(totalPixels, pos);
            }
            pixelIndex = pos[0];
            if (pixelIndex < totalPixels) {
                // read strips
                int[] planeValues = new int[planes];
                int[] expected = new int[planes];
                ReadResult[] results = (ReadResult[]) ArrayHelper2.asArray(
                        ArrayHelper2.createInstance(TypeUtils.typeOf(ReadResult.class), planes));
                int pad = MathUtils.min(
                        rowConverter.getPosition() / planes + planeBuffers[0].length, planeBytes)
                        - rowConverter.getPosition() / planes;
                for (int p = 0; p < planes; p++) {
                    if (restarted) {
                        strips[p].seekToRow(row);
                    }
                    image.setActiveStrip(strips[p]);
                    // Chroma planes expect the subsampler's plane length; all other planes expect
                    // pad bytes.
                    expected[p] = p == 1 || p == 2 ? chromaSubsampler.getPlaneLength() : pad;
                    image.readStripData(planeBuffers[p], expected[p]).copyTo(results[p]);
                    planeValues[p] = results[p].getBytesRead();
                }
                boolean equalValues = true;
                int corruptedPlane = 0;
                // The first plane whose count differs from its expectation is taken as corrupt and
                // stops the check.
                for (int p = 0; p < planes; p++) {
                    if (planeValues[p] != expected[p]) {
                        corruptedPlane = p;
                        equalValues = false;
                        break;
                    }
                }
                // On failure, only as many bytes as the corrupt plane returned are interleaved.
                int count = equalValues ? pad : planeValues[corruptedPlane];
                byte[][] ordered = new byte[planes][];
                for (int pl = 0; pl < planes; pl++) {
                    // Planes 1 and 2 are expanded to full resolution; every other plane is used as
                    // read.
                    ordered[pl] = pl == 1 || pl == 2 ? chromaSubsampler.expand(
                            planeBuffers[pl]) : planeBuffers[pl];
                }
                // The outer index counts bytes within a plane and the inner one counts planes, one
                // byte per plane with no 16-bit pairing.
                for (int pl = 0; pl < count; pl++) {
                    for (int px = 0; px < planes; px++) {
                        interleaved[pl * planes + px] = ordered[px][pl];
                    }
                }
                int chunk = planes * pad;
                pos[0] = pixelIndex;
                // Here the converter is called without a null check; the restart branch creates
                // one whenever none existed on the first pass.
                rowConverter.convertPixels(interleaved, chunk, totalPixels, pos);
                pixelIndex = pos[0];
                PixelBufferConverter.copy(new ByteArrayView(interleaved), 0,
                        new ByteArrayView(result), resultPos, chunk);
                resultPos += chunk;
                // Failure handling matches readRegion: resume after the corrupt strip in recovery
                // mode, otherwise throw.
                if (!equalValues) {
                    if (loadOptions != null && loadOptions.getDataRecoveryMode() != 0) {
                        resumeRow = strips[corruptedPlane].getNextStripRow(row);
                        needsRestart = true;
                    } else {
                        throw new ImageLoadException(
                                StringUtils.format(
                                        "The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                        new Object[]{Integer.valueOf(strips[corruptedPlane].getCurrentStrip()),
                                                Integer.valueOf(corruptedPlane), results[corruptedPlane].getError()}));
                    }
                }
            }
        }
        return result;
    }
}
