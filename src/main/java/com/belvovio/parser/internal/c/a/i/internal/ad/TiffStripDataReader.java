/*
 * Reads strip-organised TIFF image data stored as separate sample planes and returns the requested
 * rectangle with the planes interleaved, one sample of each plane after another. The constructor
 * splits the strip offset and byte-count tables into equal slices, one per plane, and builds a
 * decoder for each slice. d decodes strip by strip: it reads every plane into its own buffer,
 * interleaves the buffers, passes the result through a scanline reader and appends it to the
 * output. readPredicted follows the same loop but runs planes 1 and 2 through a predictor object.
 * The scanline reader, buffer limit, reset flag and skip-row limit are fields shared by both
 * loops, and a short plane read either throws or, in recovery mode, skips rows and forces a new
 * reader.
 */
package com.belvovio.parser.internal.c.a.i.internal.ad;

import com.belvovio.parser.internal.c.a.i.IPartialRawDataLoader;
import com.belvovio.parser.internal.c.a.i.RawDataSettings;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.coreexceptions.OperationInterruptedException;
import com.belvovio.parser.internal.c.a.i.coreexceptions.imageformats.TiffImageException;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.parser.internal.c.a.i.imageoptions.TiffOptions;
import com.belvovio.parser.internal.c.a.i.internal.an.bX;
import com.belvovio.parser.internal.c.a.i.internal.an.s;
import com.belvovio.parser.internal.c.a.i.internal.fv.d;
import com.belvovio.parser.internal.c.a.i.internal.fw.h;
import com.belvovio.parser.internal.c.a.i.internal.memory.x;
import com.belvovio.parser.internal.primitives.aJ;
import com.belvovio.parser.internal.primitives.aU;
import com.belvovio.parser.internal.primitives.bB;
import com.belvovio.parser.internal.c.a.i.multithreading.InterruptMonitor;

public class TiffStripDataReader extends com.belvovio.parser.internal.c.a.i.internal.Y.b {
    private final com.belvovio.parser.internal.c.a.i.internal.fy.g source;
    /**
     * Copy of the constructor's rectangle, cloned again on every reset when a new scanline reader
     * is created from source.
     */
    private final Rectangle region = new Rectangle();
    private final h[] stripDecoders;
    private final int rowsPerStrip;
    private final int bytesPerRow;
    /**
     * Rows below this value are skipped by both read loops; it starts at 0, so nothing is skipped
     * until recovery mode sets it after a short plane read.
     */
    private int stripRowLimit;
    /**
     * Per-plane byte budget of the current strip run; it starts at 0, which with a null
     * scanlineReader makes the reset test true on the first pass.
     */
    private int bufferLimit;
    private boolean needsReset;
    /**
     * Rebuilt on every reset in readPredicted and used only there.
     */
    private com.belvovio.parser.internal.c.a.i.internal.fO.h predictor;
    /**
     * Null until the first reset; like the other mutable fields it keeps its value from one call
     * of d to the next.
     */
    private d scanlineReader;

    public TiffStripDataReader(com.belvovio.parser.internal.c.a.i.internal.fy.g source, TiffStreamReader reader, RawDataSettings settings,
                               IPartialRawDataLoader loader, Rectangle rectangle) {
        super(reader, settings, loader, source);
        this.source = source;
        rectangle.CloneTo(region);

        TiffOptions options = source.j();
        // TIFF tags 273 (StripOffsets) and 279 (StripByteCounts)
        long[] offsets = options.a(273);
        long[] byteCounts = options.a(279);
        rowsPerStrip = source.q();
        int bitDepth = c().g;
        // Rounds the bit count up to whole bytes: width 10 at 12 bits gives (120 + 7) / 8 = 15
        // bytes per row.
        bytesPerRow = (source.h() * bitDepth + 7) / 8;
        // Masked with 0xffff so the value is read as unsigned 16-bit.
        int samplesPerPixel = c().i & 0xffff;
        if (samplesPerPixel == 0) {
            throw new TiffImageException(aU.a("Invalid samples count {0}",
                    new Object[]{options.getSamplesPerPixel()}));
        }
        // Computed before the divisibility checks below, which reject any remainder; 12 offsets
        // over 3 planes give 4 strips per plane.
        int stripsPerPlane = offsets.length / samplesPerPixel;
        if (offsets.length % samplesPerPixel != 0) {
            throw new TiffImageException(aU.a("Invalid strip offsets value {0} for samples count {1}",
                    new Object[]{offsets.length, options.getSamplesPerPixel()}));
        }
        if (byteCounts.length % samplesPerPixel != 0) {
            throw new TiffImageException(aU.a("Invalid strip bytes count {0} for samples count {1}",
                    new Object[]{byteCounts.length, options.getSamplesPerPixel()}));
        }

        // One strip decoder per colour plane, each over its own slice of the strip tables
        stripDecoders = new h[samplesPerPixel];
        // Plane p takes entries p * stripsPerPlane up to (p + 1) * stripsPerPlane; with 4 strips
        // per plane, plane 1 gets entries 4 to 7 of each table.
        for (int plane = 0; plane < samplesPerPixel; plane++) {
            long[] planeOffsets = new long[stripsPerPlane];
            long[] planeByteCounts = new long[stripsPerPlane];
            System.arraycopy(options.a(273), plane * stripsPerPlane, planeOffsets, 0, stripsPerPlane);
            System.arraycopy(options.a(279), plane * stripsPerPlane, planeByteCounts, 0, stripsPerPlane);
            stripDecoders[plane] = new h(reader, options, source.i(), planeOffsets, planeByteCounts, rowsPerStrip);
        }
    }

    @Override
    protected byte[] d(Rectangle rectangle) {
        // Decoding goes through readPredicted only when c().c is 6 and source.k() is neither 6 nor
        // 7; every other case uses the loop below.
        if (c().c == 6 && source.k() != 7 && source.k() != 6) {
            return readPredicted(rectangle.Clone());
        }
        byte[] output = e(rectangle.Clone());

        int outOffset = 0;
        int pixelCount = rectangle.getWidth() * rectangle.getHeight();
        int planes = c().i & 0xffff;
        int position = 0;
        // Each plane buffer holds an equal share of one strip's bytes: with 300 bytes per row, 8
        // rows per strip and 3 planes, interleaved gets 2400 bytes and each plane 800, integer
        // division dropping any remainder.
        int planeBytes = bytesPerRow * rowsPerStrip;

        byte[] interleaved = (byte[]) x.b(0).c(byte.class, planeBytes);
        byte[][] planeBuffers = new byte[planes][];
        for (int plane = 0; plane < planes; plane++) {
            planeBuffers[plane] = (byte[]) x.b(0).c(byte.class, planeBytes / planes);
        }

        InterruptMonitor threadLocalInstance = InterruptMonitor.getThreadLocalInstance();
        // position is a pixel index inside the rectangle; each pass checks for interruption first
        // and then advances position through the scanline reader.
        while (position < pixelCount) {
            if (threadLocalInstance != null && threadLocalInstance.isInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            int buffered = 0;
            // Absolute image row, offset by the rectangle's top.
            int row = position / rectangle.getWidth() + rectangle.getTop();
            // Rows below stripRowLimit belong to strips abandoned in recovery mode; an existing
            // reader is advanced over them, and needsReset makes the loop create a fresh reader
            // once it gets past them.
            if (row < stripRowLimit) {
                if (scanlineReader != null) {
                    int[] positionRef = new int[]{position};
                    scanlineReader.a(pixelCount, positionRef);
                    position = positionRef[0];
                    if (position == pixelCount) {
                        continue;
                    }
                }
                needsReset = true;
                continue;
            }

            boolean limitReached = false;
            if (scanlineReader != null) {
                buffered = scanlineReader.a();
                limitReached = scanlineReader.c();
            }

            boolean reset = false;
            // A reset happens when asked for or when the reader already holds bufferLimit bytes
            // for every plane without reporting c(); on the first pass buffered and bufferLimit
            // are both 0, so that pass creates a reader.
            if (needsReset || (buffered == bufferLimit * planes && !limitReached)) {
                reset = true;
                // The value from plane 0's decoder for this row seeds the new reader, and
                // bufferLimit becomes bytes per plane for the row count bB.d yields from
                // source.i() - firstStrip and rowsPerStrip.
                int firstStrip = stripDecoders[0].d(row);
                scanlineReader = source.a(c_3, c(), region.Clone());
                bufferLimit = bB.d(source.i() - firstStrip, rowsPerStrip) * bytesPerRow / planes;
                scanlineReader.b(firstStrip);
                needsReset = false;
            }

            // The reader is advanced first; only if pixels remain is another strip's worth of
            // plane data decoded.
            int[] positionRef = new int[]{position};
            scanlineReader.a(pixelCount, positionRef);
            position = positionRef[0];
            if (position < pixelCount) {
                int[] planeCounts = new int[planes];
                bX[] results = (bX[]) com.belvovio.parser.internal.c.a.i.internal.ji.g.a(
                        com.belvovio.parser.internal.c.a.i.internal.ji.g.a(
                                com.belvovio.parser.internal.c.a.i.internal.om.d.a(bX.class), planes));
                // Expected per-plane byte count for this round, kept in an array because the
                // anonymous predicates below read it.
                int[] stripSamples = {
                        bB.d(scanlineReader.a() / planes + planeBuffers[0].length, bufferLimit)
                                - scanlineReader.a() / planes
                };

                for (int plane = 0; plane < planes; plane++) {
                    // After a reset every plane decoder is given the row too, not only plane 0,
                    // whose result set firstStrip.
                    if (reset) {
                        stripDecoders[plane].d(row);
                    }
                    source.a(stripDecoders[plane]);
                    source.a(planeBuffers[plane], stripSamples[0]).a(results[plane]);
                    planeCounts[plane] = results[plane].b();
                }

                // True only when every plane produced exactly stripSamples[0] bytes.
                boolean allEqual = com.belvovio.parser.internal.c.a.i.internal.ji.g.d(
                        com.belvovio.parser.internal.c.a.i.internal.ji.g.a(planeCounts), new aJ<Integer>() {
                    @Override
                    public boolean a(Integer integer) {
                        return integer == stripSamples[0];
                    }
                });
                // Smallest count that fell short of the expected one
                int[] sampleCount = {stripSamples[0]};
                // sampleCount is an array because it is reassigned here and read afterwards by an
                // anonymous predicate. The combiner skips counts equal to the expected value and
                // keeps the smaller of the rest: with 800 expected, a(512, 800) keeps 512 and
                // a(800, 512) gives 512.
                if (!allEqual) {
                    sampleCount[0] = com.belvovio.parser.internal.c.a.i.internal.aK.a.a(planeCounts, new com.belvovio.parser.internal.c.a.i.internal.aK.a.a_2() {
                        @Override
                        public int a(int left, int right) {
                            return right != stripSamples[0] ? Math.min(left, right) : left;
                        }
                    });
                }

                boolean is16Bit = true;
                int[] bitsPerSample = c().m;
                // Each entry must equal 16 after masking to unsigned; an empty bits array leaves
                // is16Bit true.
                for (int bits : bitsPerSample) {
                    if ((bits & 0xffff) != 16) {
                        is16Bit = false;
                        break;
                    }
                }
                // Interleave the planes into chunky order, two bytes per sample for 16-bit data
                if (is16Bit) {
                    int out = 0;
                    // Here sampleCount[0] counts bytes, so each step moves two: plane bytes a0 a1,
                    // b0 b1 and c0 c1 come out as a0 a1 b0 b1 c0 c1.
                    for (int sampleIdx = 0; sampleIdx < sampleCount[0]; sampleIdx += 2) {
                        for (int planeIdx = 0; planeIdx < planes; planeIdx++) {
                            interleaved[out++] = planeBuffers[planeIdx][sampleIdx];
                            interleaved[out++] = planeBuffers[planeIdx][sampleIdx + 1];
                        }
                    }
                } else {
                    int out = 0;
                    for (int sampleIdx = 0; sampleIdx < sampleCount[0]; sampleIdx++) {
                        for (int planeIdx = 0; planeIdx < planes; planeIdx++) {
                            interleaved[out++] = planeBuffers[planeIdx][sampleIdx];
                        }
                    }
                }

                // The copy length uses the expected count stripSamples[0] for every plane, even
                // when sampleCount[0] was lowered above.
                int copyLength = planes * stripSamples[0];
                positionRef[0] = position;
                // The reader takes the interleaved bytes and moves position on; the same bytes
                // then go to output at outOffset, which grows by copyLength so successive strips
                // land back to back.
                scanlineReader.a(interleaved, copyLength, pixelCount, positionRef);
                position = positionRef[0];
                s.a(new com.belvovio.parser.internal.c.a.i.internal.ja.c(interleaved), 0L, new com.belvovio.parser.internal.c.a.i.internal.ja.c(output), outOffset, copyLength);
                outOffset += copyLength;

                if (!allEqual) {
                    // The predicate matches the shortened sampleCount[0], so the plane picked for
                    // reporting or skipping is one that fell short.
                    int errorPlane = com.belvovio.parser.internal.c.a.i.internal.ji.g.b(
                            com.belvovio.parser.internal.c.a.i.internal.ji.g.a(planeCounts), new aJ<Integer>() {
                        @Override
                        public boolean a(Integer integer) {
                            return integer == sampleCount[0];
                        }
                    });
                    // With a recovery mode set, stripRowLimit comes from the failing plane's
                    // decoder so later passes skip those rows and build a new reader; otherwise
                    // decoding stops with the strip, the plane index and the error detail.
                    if (e != null && e.getDataRecoveryMode() != 0) {
                        stripRowLimit = stripDecoders[errorPlane].c(row);
                        needsReset = true;
                    } else {
                        throw new TiffImageException(aU.a("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                new Object[]{
                                        stripDecoders[errorPlane].e(),
                                        errorPlane,
                                        results[errorPlane].c()}));
                    }
                }
            }
        }

        return output;
    }

    private byte[] readPredicted(Rectangle rectangle) {
        int total = rectangle.getWidth() * rectangle.getHeight();
        int planes = c().i & 0xffff;
        int position = 0;
        int planeBytes = bytesPerRow * rowsPerStrip;
        // result plays the part of interleaved in d and is sized the same way.
        byte[] result = (byte[]) x.b(0).c(byte.class, planeBytes);

        byte[][] planeBuffers = new byte[planes][];
        for (int planeIdx = 0; planeIdx < planes; planeIdx++) {
            planeBuffers[planeIdx] = (byte[]) x.b(0).c(byte.class, planeBytes / planes);
        }

        byte[] output = e(rectangle.Clone());
        int outPos = 0;
        InterruptMonitor threadLocalInstance = InterruptMonitor.getThreadLocalInstance();
        while (position < total) {
            if (threadLocalInstance != null && threadLocalInstance.isInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            int buffered = 0;
            int row = position / rectangle.getWidth() + rectangle.getTop();
            if (row < stripRowLimit) {
                if (scanlineReader != null) {
                    int[] positionRef = new int[]{position};
                    scanlineReader.a(total, positionRef);
                    position = positionRef[0];
                    if (position == total) {
                        continue;
                    }
                }
                needsReset = true;
                continue;
            }

            boolean limitReached = false;
            if (scanlineReader != null) {
                buffered = scanlineReader.a();
                limitReached = scanlineReader.c();
            }

            boolean reset = false;
            if (needsReset || (buffered == bufferLimit * planes && !limitReached)) {
                reset = true;
                int firstStrip = stripDecoders[0].d(row);
                scanlineReader = source.a(c_3, c(), region.Clone());
                // stripRows is kept in a variable because the new predictor is built from it as
                // well as from source.j() and source.h().
                int stripRows = bB.d(source.i() - firstStrip, rowsPerStrip);
                bufferLimit = stripRows * bytesPerRow / planes;
                scanlineReader.b(firstStrip);
                needsReset = false;
                predictor = new com.belvovio.parser.internal.c.a.i.internal.fO.h(source.j(), source.h(), stripRows);
            }

            int[] positionRef = new int[]{position};
            scanlineReader.a(total, positionRef);
            position = positionRef[0];
            if (position < total) {
                int[] planeCounts = new int[planes];
                int[] expected = new int[planes];
                bX[] results = (bX[]) com.belvovio.parser.internal.c.a.i.internal.ji.g.a(
                        com.belvovio.parser.internal.c.a.i.internal.ji.g.a(
                                com.belvovio.parser.internal.c.a.i.internal.om.d.a(bX.class), planes));
                int sampleCount = bB.d(scanlineReader.a() / planes + planeBuffers[0].length, bufferLimit)
                        - scanlineReader.a() / planes;

                // Planes 1 and 2 are read at the predictor's size and expanded afterwards
                for (int plane = 0; plane < planes; plane++) {
                    if (reset) {
                        stripDecoders[plane].d(row);
                    }
                    source.a(stripDecoders[plane]);
                    // expected records each plane's own target, so the check below compares planes
                    // 1 and 2 against predictor.c() and the others against sampleCount.
                    expected[plane] = plane == 1 || plane == 2 ? predictor.c() : sampleCount;
                    source.a(planeBuffers[plane], expected[plane]).a(results[plane]);
                    planeCounts[plane] = results[plane].b();
                }

                boolean equal = true;
                int mismatch = 0;
                // Unlike d, the first plane that misses its own target is taken, not the smallest
                // short count.
                for (int i = 0; i < planes; i++) {
                    if (planeCounts[i] != expected[i]) {
                        mismatch = i;
                        equal = false;
                        break;
                    }
                }

                // When a plane fell short, its count becomes the number of samples interleaved:
                // plane 0 returning 500 of 800 bytes gives 500.
                int commonCount = equal ? sampleCount : planeCounts[mismatch];
                byte[][] ordered = new byte[planes][];
                for (int plane = 0; plane < planes; plane++) {
                    // Planes 1 and 2 are replaced by predictor.b applied to their buffers; the
                    // other planes are used as read.
                    ordered[plane] = plane != 1 && plane != 2 ? planeBuffers[plane] : predictor.b(planeBuffers[plane]);
                }

                // Unlike d there is no 16-bit path: each sample takes one byte per plane.
                for (int sample = 0; sample < commonCount; sample++) {
                    for (int planeIdx = 0; planeIdx < planes; planeIdx++) {
                        // Sample s of plane p goes to index s * planes + p; with 3 planes, sample
                        // 5 fills indices 15, 16 and 17.
                        result[sample * planes + planeIdx] = ordered[planeIdx][sample];
                    }
                }

                // As in d, the full sampleCount is copied for every plane even if commonCount is
                // smaller.
                int copyLength = planes * sampleCount;
                positionRef[0] = position;
                scanlineReader.a(result, copyLength, total, positionRef);
                position = positionRef[0];
                s.a(new com.belvovio.parser.internal.c.a.i.internal.ja.c(result), 0L, new com.belvovio.parser.internal.c.a.i.internal.ja.c(output), outPos, copyLength);
                outPos += copyLength;

                if (!equal) {
                    // Recovery and failure work as in d, using the first mismatching plane.
                    if (e != null && e.getDataRecoveryMode() != 0) {
                        stripRowLimit = stripDecoders[mismatch].c(row);
                        needsReset = true;
                    } else {
                        throw new TiffImageException(aU.a("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                new Object[]{
                                        stripDecoders[mismatch].e(),
                                        mismatch,
                                        results[mismatch].c()}));
                    }
                }
            }
        }

        return output;
    }
}
