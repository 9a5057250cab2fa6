/*
 * Encodes per-component coefficient planes held in memory into JPEG-style scan streams, with one
 * in-memory stream per scan. Construction copies the header, and initialize picks components,
 * table sets, a scan list and a row writer type from the source info's color type and compression
 * type; the constructor then sizes the coefficient planes to a chunk of block rows that fits the
 * pool's budget. encodePass loops over every scan. For the scan at frame.m1, prepareScan sets the
 * frame and component geometry, extractBlocks gathers 8x8 blocks from the resident chunk, and the
 * scan's encoder and row writer consume them, while a per-scan RowState records how far the walk
 * has got. Repeated calls continue from those offsets, and takeOptimizedBlocks walks the same
 * planes on its own counters to feed an optimizer.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.z19;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.z20;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.z22;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.z24;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.z30;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.z37;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.z42;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.z43;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p265.z4;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p324.z15;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p4.z5;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.z13;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.z82;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.z165;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.z96;
import com.belvovio.parser.internal.c.a.p.internal.image.l1u;
import com.belvovio.parser.internal.c.a.p.internal.image.l7k;
import com.belvovio.parser.internal.c.a.p.internal.image.l7l;
import com.belvovio.parser.internal.c.a.p.internal.image.l9l;
import com.belvovio.parser.internal.c.a.p.internal.l53t.lc;
import com.belvovio.parser.internal.c.a.p.internal.l53t.lj;
import com.belvovio.parser.internal.c.a.p.internal.l59h.lI;
import com.belvovio.parser.internal.c.a.p.internal.l59h.lf;
import com.belvovio.parser.internal.c.a.p.internal.l59if.l0t;
import com.belvovio.parser.internal.c.a.p.internal.l60p.ld;
import com.belvovio.parser.internal.c.a.p.internal.l60v.lh;

import java.util.Iterator;

public class JpegEncoder extends l1u {
    /**
     * Used only for sizing and release: the constructor falls back to z13.m1 when none is given
     * and asks it for a budget through m1(this), and releaseManagedResources hands this encoder
     * back through m2(this).
     */
    private final z13 pool;
    /**
     * One plane per output channel, each holding only chunkHeight * frame.m13() * 64 values, so
     * every read subtracts progressX or processedSamples to turn an image position into a position
     * in the resident chunk. The copy constructor shares the inner arrays with its source.
     */
    private short[][] coefficients;
    private final l7k header = new l7k();
    /**
     * One encoder per scan, indexed by frame.m1 and filled at the end of initialize.
     */
    private final lh<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p263.z1> scanEncoders = new lh<>();
    /**
     * Rebuilt by prepareScan for each scan; extractBlocks asks it for one helper per scan channel,
     * so it has to match the current scan.
     */
    private z15 scanWriter;
    /**
     * One per scan, at the same index as streamWriters: z2 instances for compression type 0 and z8
     * instances for compression type 1.
     */
    private lh<z4> rowWriters = new lh<>();
    /**
     * False only for color types 0 and 1 with compression type 0 and 8 bits per channel, and true
     * otherwise. With scanMode 0 it makes prepareScan run encodeRowChunk and keep its result; with
     * scanMode 1 those tables are installed before a scan's tables are written.
     */
    private boolean highPrecision;
    private l0t sourceInfo;
    private z42 frame;
    /**
     * Block rows of the whole frame, computed in initialize; progressY is clipped against it so
     * the last chunk stops at the image edge.
     */
    private int totalBlockRows;
    /**
     * Chunk sizes in block rows, set by the constructor from the memory budget or copied from a
     * source encoder; the default of 1 applies only until then. chunkWidth bounds the progressY
     * walk, and chunkHeight bounds both the blockOffset walk and takeOptimizedBlocks.
     */
    private int chunkHeight = 1;
    private int chunkWidth = 1;
    /**
     * 1 makes encodePass encode and write blocks and lets flushBuffers copy the streams out; 0
     * with highPrecision runs encodeRowChunk inside prepareScan instead.
     */
    private final int scanMode;
    /**
     * Parallel per-scan lists filled by createOutputStreams, so index i in memoryStreams,
     * dataStreams and streamWriters refers to the same in-memory stream.
     */
    private lh<z22> dataStreams = new lh<>();
    private lh<l9l> memoryStreams = new lh<>();
    private lh<z19> streamWriters = new lh<>();
    /**
     * Each scan's progress through the chunk walk, plus the tables passed in for that scan or
     * gathered for it.
     */
    private lh<RowState> rowStates = new lh<>();
    private com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p320.z6 optimizer;
    /**
     * Counters used only by takeOptimizedBlocks: processedRows counts the block rows already fed
     * to the optimizer, and processedSamples counts the coefficient values they held, which
     * extractBlock subtracts from its indexes.
     */
    private int processedSamples = 0;
    private int processedRows = 0;
    /**
     * Set after the first encodePass, so that later calls skip starting each scan's encoder and
     * writer and rewriting its scan description.
     */
    private boolean passDone = false;

    /**
     * Same as the constructor below, then installs on the frame a z19 over the given stream; the
     * stream is used only here.
     */
    public JpegEncoder(l7k header, l0t sourceInfo, z22 stream, l7l output, int scanMode, lh<z30[]> huffmanTables,
                       z13 pool) {
        this(header, sourceInfo, output, scanMode, huffmanTables, pool);
        this.frame.m1(new z19(stream));
    }

    /**
     * Builds the frame through initialize, then chooses a chunk size. The budget is half of what
     * the pool reports. splitRatio compares the whole-plane size (frame.m4() * frame.m13() * 64
     * values, times the channel count, times 2) with that budget, and when the ratio exceeds 1 the
     * chunk width shrinks so each plane holds fewer block rows. Example: m7 = 2, chunkWidth = 3
     * and m13 = 40 give chunkHeight 6 and 6 * 40 * 64 = 15360 shorts per channel.
     */
    public JpegEncoder(l7k header, l0t sourceInfo, l7l output, int scanMode, lh<z30[]> huffmanTables,
                       z13 pool) {
        header.CloneTo(this.header);
        this.scanMode = scanMode;
        initialize(sourceInfo, huffmanTables);
        this.coefficients = new short[output.getChannelsCount()][];

        this.pool = pool != null ? pool : z13.m1;
        int chunk = (int) this.pool.m1(this) / 2;
        // chunkBlockCount is the value the catch block compares alloc against; allocation is that
        // value times the channel count.
        int chunkBlockCount = frame.m5().m7() * frame.m13() * 64 * 2;
        int allocation = chunkBlockCount * output.getChannelsCount();
        long alloc = chunkBlockCount;
        // Retries until every plane is allocated; an OutOfMemoryError shrinks the budget, and the
        // next pass recomputes the chunk from scratch.
        for (boolean flag = false; !flag; ) {
            try {
                alloc = (long) frame.m4() * frame.m13() * 64L * 2L;

                long splitRatio =
                        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p71.z7.m1(alloc
                                * output.getChannelsCount() * 2L, chunk);
                if (splitRatio > 1L) {
                    this.chunkWidth = z82.m2(1, frame.m4()
                            / ((int) splitRatio * frame.m5().m7()));
                } else {
                    this.chunkWidth = frame.m4();
                }

                this.chunkHeight = frame.m5().m7() * chunkWidth;
                alloc = (long) chunkHeight * frame.m13() * 64L;
                short[][] coefficientsLocal = getCoefficients();
                for (int i = 0; i < output.getChannelsCount(); i++) {
                    coefficientsLocal[i] = new short[(int) alloc];
                }

                flag = true;
            } catch (OutOfMemoryError oom) {
                // Trying to free some memory for image processing operation.

                if (chunkWidth == 1 || alloc == chunkBlockCount) {
                    throw new lj("Not enough memory to process jpeg file.", oom);
                }

                chunk = z82.m2(chunk >> 1, allocation);
            }
        }
    }

    /**
     * Builds an encoder over the same pixel data with a different scan mode, table list or output
     * stream. initialize runs afresh for info and tables, but the chunk sizes and the pool come
     * from source instead of being recomputed.
     */
    public JpegEncoder(JpegEncoder source, l0t info, z22 ms,
                       lh<z30[]> tables, int scanMode) {
        source.header.CloneTo(this.header);
        this.scanMode = scanMode;
        initialize(info, tables);
        short[][] sourceCoefficients = source.getCoefficients();
        // Only the outer array is new. Its entries point at the source's planes, so coefficient
        // data written through either encoder is seen by both.
        this.coefficients = new short[sourceCoefficients.length][];
        System.arraycopy(sourceCoefficients, 0, this.coefficients, 0,
                sourceCoefficients.length);

        this.pool = source.pool;
        this.chunkWidth = source.chunkWidth;
        this.chunkHeight = source.chunkHeight;
        this.frame.m1(new z19(ms));
    }

    /**
     * Collects the m18() result of each table of each scan, skipping scans whose tables are null.
     * The list can therefore be shorter than the scan count, and initialize only reuses a table
     * list whose size equals the scan count.
     */
    public final lh<z30[]> getHuffmanTables() {
        lh<z30[]> tables = new lh<z30[]>();
        int scanCount = frame.m11().size();
        for (int i = 0; i < scanCount; i++) {
            z30[] tmp = rowStates.get_Item(i).tables;
            if (tmp != null) {
                z30[] localTables = new z30[tmp.length];
                for (int j = 0, k = tmp.length; j < k; j++) {
                    localTables[j] = tmp[j].m18();
                }

                tables.addItem(localTables);
            }
        }

        return tables;
    }

    public final int getChunkHeight() {
        return this.chunkHeight;
    }

    public final z42 getFrame() {
        return this.frame;
    }

    /**
     * Replaces the frame without rebuilding the per-scan encoders, writers or row states that
     * initialize created from the old one.
     */
    public final void setFrame(z42 value) {
        this.frame = value;
    }

    public final short[][] getCoefficients() {
        return this.coefficients;
    }

    public final l7k getHeader() {
        return header;
    }

    /**
     * Copies value into the existing header object rather than keeping value, so a reference
     * obtained from getHeader stays valid.
     */
    public final void setHeader(l7k value) {
        value.CloneTo(header);
    }

    public final l0t getSourceInfo() {
        return this.sourceInfo;
    }

    /**
     * Encodes one chunk of every scan. frame.m1 serves as the current scan index, and prepareScan,
     * extractBlocks and the lookups below all read it, so it must only change at the end of the
     * loop body. Two pools are made on each call: one whose factory makes 64-element short arrays
     * for blocks, and one for line buffers.
     */
    public final void encodePass() {
        int totalCols = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z7.m2(frame.m5().m9() & 0xFFFF, 8);

        z5 pool = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p4.z1.m1(short[].class, 0,
                new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p29.z2.z1<short[]>() {
                    public short[] m1() {
                        return new short[64];
                    }

                    @Override
                    public Object m2() {
                        return m1();
                    }
                });
        z5 bufferPool = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p4.z1.m1(short.class, 1);
        // Each call restarts at scan 0; how far each scan has got is kept in its RowState, not in
        // this index.
        frame.m1 = 0;
        while (frame.m1 < frame.m11().size()) {
            prepareScan();
            // In scanMode 0 a scan only goes through prepareScan, which may run encodeRowChunk.
            if (scanMode == 1) {
                z20 scan = (z20) frame.m11().get_Item(frame.m1);
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p263.z1 encoder = scanEncoders.get_Item(frame.m1);
                z4 writer = rowWriters.get_Item(frame.m1);

                // On the first call only, starts the encoder and writer and writes the scan's
                // description into the scan's own data stream.
                if (!passDone) {
                    encoder.m2();
                    writer.m3();
                    z20.m1(dataStreams.get_Item(frame.m1), frame.m5(), (z20) frame.m11().get_Item(frame.m1));
                }

                RowState rowState = rowStates.get_Item(frame.m1);
                // Clips each walk to what is left. Example: totalBlockRows = 10, progressY = 8 and
                // chunkWidth = 3 give chunkDc = 2; totalCols = 25, blockOffset = 20 and
                // chunkHeight = 6 give chunkAc = 5.
                int chunkDc = rowState.progressY + chunkWidth > totalBlockRows
                        ? totalBlockRows - rowState.progressY
                        : chunkWidth;
                int chunkAc = rowState.blockOffset + chunkHeight > totalCols
                        ? totalCols - rowState.blockOffset
                        : chunkHeight;
                // A multi-component scan walks progressY rows. A single-component scan does the
                // same when frame.m5().m5() holds and frame.m4() / comp.m4() in integer division
                // exceeds 1; otherwise it walks blockOffset rows.
                boolean fullScan = scan.m1.length > 1;
                if (!fullScan && frame.m5().m5()) {
                    z37 comp = frame.m5().m2()[scan.m1[0]];
                    if (frame.m4() / comp.m4() > 1) {
                        fullScan = true;
                    }
                }

                int startRow = fullScan ? rowState.progressY : rowState.blockOffset;
                int endRow = fullScan ? startRow + chunkDc : startRow + chunkAc;
                lI cancellation = lf.lj();
                for (int y = startRow; y < endRow; y++) {
                    // Cancellation is checked only on rows whose index is a multiple of 100 (0,
                    // 100, 200 and so on). A positive answer aborts with lc, leaving the RowState
                    // counters unadvanced for this chunk.
                    if (y % 100 == 0 && cancellation.lI()) {
                        throw new lc("The operation has been interrupted.");
                    }

                    int mcusPerLine = frame.m5().m6();
                    // Each MCU column yields one block group from extractBlocks, which is encoded
                    // and passed straight to the scan's writer.
                    for (int x = 0; x < mcusPerLine; x++) {
                        writer.m1(encoder.m1(extractBlocks(x, y, pool, bufferPool)));
                    }
                }

                // All three counters advance by this chunk's sizes, whichever one drove the loop.
                // With 8-row copies a block row spans frame.m13() * 64 values, so progressX tracks
                // blockOffset * frame.m13() * 64. That is the amount extractBlocks subtracts, so
                // the next chunk's first row lands at the start of the planes.
                rowState.progressX += chunkAc * frame.m13() * 64;
                rowState.progressY += chunkDc;
                rowState.blockOffset += chunkAc;
                // Once every column is covered, the writer's m2 finishes the scan.
                if (rowState.blockOffset == totalCols) {
                    writer.m2();
                }
            }

            // Advancing the shared index moves prepareScan and extractBlocks on to the next scan.
            frame.m1++;
        }

        this.passDone = true;
        // Only scan 0's progress is checked before flushing, and flushBuffers does nothing unless
        // scanMode is 1.
        if (this.rowStates.get_Item(0).blockOffset == totalCols) {
            flushBuffers();
        }
    }

    /**
     * Feeds the next chunk of chunkHeight block rows to a lazily made optimizer: every component,
     * and frame.m13() blocks per row, each converted to doubles through p322.z5.m1. It returns
     * null until the last chunk has been fed, then the optimizer's m1 result over blockRows *
     * frame.m4() blocks. Example: frame.m4() = 10 and chunkHeight = 4 give chunks of 4, 4 and 2
     * rows, with a result only on the third call.
     */
    public final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p320.z3 takeOptimizedBlocks() {
        int componentIndexCount = getCoefficients().length;
        // The settings learn how many planes exist before the optimizer is built from them; le()
        // then bounds the component loop.
        frame.m6().getRdOptSettings().lj(componentIndexCount);
        if (optimizer == null) {
            optimizer = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p320.z6(frame.m6().getRdOptSettings());
        }

        int chunkDc = this.processedRows + chunkHeight > frame.m4()
                ? frame.m4() - this.processedRows
                : chunkHeight;
        int endRows = this.processedRows + chunkDc;
        int startX = this.processedRows;
        int components = frame.m6().getRdOptSettings().le();
        int blockRows = frame.m13();

        for (int componentIdx = 0; componentIdx < components; componentIdx++) {
            for (int row = startX; row < endRows; row++) {
                // Block row row starts at pixel row row * 8 of the plane; extractBlock subtracts
                // processedSamples to reach the resident chunk.
                int baseOffset = row * 8;
                for (int blockIdx = 0; blockIdx < blockRows; blockIdx++) {
                    double[] blocks =
                            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p322.z5.m1(extractBlock(componentIdx,
                                    blockIdx * 8, baseOffset));

                    optimizer.m1(componentIdx, blocks);
                }
            }
        }

        // processedSamples must grow by exactly the values held in the rows just consumed, or
        // extractBlock would index the next chunk at the wrong place.
        processedSamples += chunkDc * frame.m13() * 64;
        this.processedRows += chunkDc;
        if (this.processedRows == frame.m4()) {
            int blockIndicesCount = blockRows * frame.m4();
            return optimizer.m1(blockIndicesCount, blockIndicesCount * 64);
        }

        return null;
    }

    /**
     * Builds a fresh frame for sourceInfo and fills it in a fixed order: context, tables,
     * component set, bit depth, scan list, output streams and row writers, then image geometry,
     * then one encoder and one RowState per scan. The per-scan lists are appended to, so they are
     * expected to be empty, as they are right after construction. Tables from huffmanTables are
     * attached only when that list has one entry per scan; otherwise every RowState starts with
     * null tables.
     */
    public final void initialize(l0t sourceInfo, lh<z30[]> huffmanTables) {
        this.sourceInfo = sourceInfo;
        this.frame = new z42();
        // Reuses the p480.z2 that p826.z4.m1 obtains from sourceInfo when there is one; otherwise
        // wraps sourceInfo in a new p480.z2.
        frame.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(
                this.sourceInfo, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p480.z2.class) != null
                ? com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(this.sourceInfo, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p480.z2.class)
                : new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p480.z2(this.sourceInfo));

        // 4 with JFIF data is written as 1
        int colorType = (sourceInfo.getColorType() == 4 && (sourceInfo.getJfif() != null)) ? 1 : sourceInfo.getColorType();
        // Each branch picks tables, a component set, a scan list and a row writer type.
        // Compression type 0 gets one z2 writer per scan and compression type 1 one z8 writer per
        // scan. Any other compression type or color type is rejected with
        // ArgumentOutOfRangeException.
        switch (colorType) {
            case 0: {
                switch (this.sourceInfo.getCompressionType()) {
                    case 0:
                        initDefaultQuantTables(true);
                        // Only 8 and 12 bits per channel are accepted here; 8 bits also gets the
                        // standard Huffman tables and leaves highPrecision false.
                        if ((sourceInfo.getBitsPerChannel() & 0xFF) == 8) {
                            frame.m1(new z43((byte) -64, createGrayComponents()));
                            initStandardHuffmanTables();
                            highPrecision = false;
                        } else if ((sourceInfo.getBitsPerChannel() & 0xFF) == 12) {
                            frame.m1(new z43((byte) -63, createGrayComponents()));
                            highPrecision = true;
                        } else {
                            throw new NotSupportedException(
                                    "Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        frame.m5().m1(sourceInfo.getBitsPerChannel());

                        lh<z20> grayScan = createGrayScan();
                        frame.m1(grayScan);
                        int scanCount = grayScan.size();
                        createOutputStreams(scanCount);
                        for (int i = 0; i < scanCount; i++) {
                            z19 holder = streamWriters.get_Item(i);
                            rowWriters.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p265.z2(frame, holder));
                        }

                        break;
                    case 1:
                        // Compression type 1 passes false to the table builder, does not check the
                        // bit depth here, and always sets highPrecision.
                        initDefaultQuantTables(false);
                        frame.m1(new z43((byte) -62, createGrayComponents()));
                        frame.m5().m1(sourceInfo.getBitsPerChannel());

                        frame.m1(createProgressiveScans());
                        highPrecision = true;
                        createOutputStreams(frame.m11().size());
                        for (int i = 0; i < frame.m11().size(); i++) {
                            z19 holder = streamWriters.get_Item(i);
                            rowWriters.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p265.z8(frame, holder));
                        }

                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;
            }

            case 1: {
                switch (this.sourceInfo.getCompressionType()) {
                    case 0:
                        initDefaultQuantTables(true);
                        if ((sourceInfo.getBitsPerChannel() & 0xFF) == 8) {
                            frame.m1(new z43((byte) -64, createYcbcrComponents()));
                            initStandardHuffmanTables();
                            highPrecision = false;
                        } else if ((sourceInfo.getBitsPerChannel() & 0xFF) == 12) {
                            frame.m1(new z43((byte) -63, createYcbcrComponents()));
                            highPrecision = true;
                        } else {
                            throw new NotSupportedException(
                                    "Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        frame.m5().m1(sourceInfo.getBitsPerChannel());
                        frame.m1(createYcbcrScan());
                        createOutputStreams(frame.m11().size());
                        int scansCount = frame.m11().size();
                        for (int i = 0; i < scansCount; i++) {
                            z19 holder = streamWriters.get_Item(i);
                            rowWriters.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p265.z2(frame, holder));
                        }

                        break;
                    case 1:
                        initDefaultQuantTables(false);
                        frame.m1(new z43((byte) -62, createYcbcrComponents()));
                        frame.m5().m1(sourceInfo.getBitsPerChannel());

                        frame.m1(createFullProgressiveScans());
                        highPrecision = true;
                        createOutputStreams(frame.m11().size());
                        int fullScansCount = frame.m11().size();
                        for (int i = 0; i < fullScansCount; i++) {
                            z19 holder = streamWriters.get_Item(i);
                            rowWriters.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p265.z8(frame, holder));
                        }

                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;
            }

            // Color types 2, 3 and 4 set highPrecision for both compression types and never
            // install the standard Huffman tables; with compression type 1 the bit depth is not
            // checked here.
            case 2: {
                initCmykQuantTables();
                highPrecision = true;
                switch (this.sourceInfo.getCompressionType()) {
                    case 0:
                        if ((sourceInfo.getBitsPerChannel() & 0xFF) == 8) {
                            frame.m1(new z43((byte) -64, createCmykComponents()));
                        } else if ((sourceInfo.getBitsPerChannel() & 0xFF) == 12) {
                            frame.m1(new z43((byte) -63, createCmykComponents()));
                        } else {
                            throw new NotSupportedException(
                                    "Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        frame.m5().m1(sourceInfo.getBitsPerChannel());

                        frame.m1(createFourComponentScan());
                        createOutputStreams(frame.m11().size());
                        int cmykScansCount = frame.m11().size();
                        for (int i = 0; i < cmykScansCount; i++) {
                            z19 holder = streamWriters.get_Item(i);
                            rowWriters.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p265.z2(frame, holder));
                        }

                        break;
                    case 1:
                        frame.m1(new z43((byte) -62, createCmykComponents()));
                        frame.m5().m1(sourceInfo.getBitsPerChannel());

                        frame.m1(createFourComponentProgressiveScans());
                        createOutputStreams(frame.m11().size());
                        int cmykFullScansCount = frame.m11().size();
                        for (int i = 0; i < cmykFullScansCount; i++) {
                            z19 holder = streamWriters.get_Item(i);
                            rowWriters.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p265.z8(frame, holder));
                        }

                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;
            }

            case 3: {
                // Color type 3 needs both an RGB and a CMYK color profile on sourceInfo. It shares
                // its four-component layout and scan lists with color type 2 but builds its own
                // tables.
                if (this.sourceInfo.getRgbColorProfile() == null
                        || this.sourceInfo.getCmykColorProfile() == null) {
                    throw new ArgumentException(
                            "Icc profiles needed to perform saving in CMYK format.");
                }

                initYcckQuantTables();
                highPrecision = true;
                switch (this.sourceInfo.getCompressionType()) {
                    case 0:
                        if ((sourceInfo.getBitsPerChannel() & 0xFF) == 8) {
                            frame.m1(new z43((byte) -64, createCmykComponents()));
                        } else if ((sourceInfo.getBitsPerChannel() & 0xFF) == 12) {
                            frame.m1(new z43((byte) -63, createCmykComponents()));
                        } else {
                            throw new NotSupportedException(
                                    "Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        frame.m5().m1(sourceInfo.getBitsPerChannel());

                        frame.m1(createFourComponentScan());
                        createOutputStreams(frame.m11().size());
                        int ycckScansCount = frame.m11().size();
                        for (int i = 0; i < ycckScansCount; i++) {
                            z19 holder = streamWriters.get_Item(i);
                            rowWriters.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p265.z2(frame, holder));
                        }

                        break;
                    case 1:
                        frame.m1(new z43((byte) -62, createCmykComponents()));
                        frame.m5().m1(sourceInfo.getBitsPerChannel());

                        frame.m1(createFourComponentProgressiveScans());
                        createOutputStreams(frame.m11().size());
                        int ycckFullScansCount = frame.m11().size();
                        for (int i = 0; i < ycckFullScansCount; i++) {
                            z19 holder = streamWriters.get_Item(i);
                            rowWriters.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p265.z8(frame, holder));
                        }

                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;
            }

            case 4: {
                initRgbQuantTables();
                highPrecision = true;
                switch (this.sourceInfo.getCompressionType()) {
                    case 0:
                        if ((sourceInfo.getBitsPerChannel() & 0xFF) == 8) {
                            frame.m1(new z43((byte) -64, createRgbComponents()));
                        } else if ((sourceInfo.getBitsPerChannel() & 0xFF) == 12) {
                            frame.m1(new z43((byte) -63, createRgbComponents()));
                        } else {
                            throw new NotSupportedException(
                                    "Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        frame.m5().m1(sourceInfo.getBitsPerChannel());

                        frame.m1(createRgbScan());
                        createOutputStreams(frame.m11().size());
                        for (int i = 0; i < frame.m11().size(); i++) {
                            z19 holder = streamWriters.get_Item(i);
                            rowWriters.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p265.z2(frame, holder));
                        }

                        break;
                    case 1:
                        frame.m1(new z43((byte) -62, createRgbComponents()));
                        frame.m5().m1(sourceInfo.getBitsPerChannel());

                        frame.m1(createRgbProgressiveScans());
                        createOutputStreams(frame.m11().size());
                        for (int i = 0; i < frame.m11().size(); i++) {
                            z19 holder = streamWriters.get_Item(i);
                            rowWriters.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p265.z8(frame, holder));
                        }

                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;
            }

            default:
                throw new ArgumentOutOfRangeException("ColorType");
        }

        // The header's width and height are stored as unsigned 16-bit values before any size is
        // derived from them.
        z43 reader = frame.m5();
        reader.m4(header.getWidth() & 0xFFFF);
        reader.m5(header.getHeight() & 0xFFFF);

        // The two loops stay separate: the first folds every component's m3 and m12 into reader
        // through z82.m2, and only after that does the second size each component against reader's
        // combined values.
        for (z37 component : reader.m2()) {
            reader.m1(z82.m2(reader.m4(), component.m3() & 0xFF));
            reader.m3(z82.m2(reader.m7(), component.m12() & 0xFF));
        }

        for (z37 component : reader.m2()) {
            component.m1 = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z7.m2((reader.m8() & 0xFFFF)
                    * (component.m3() & 0xFF), reader.m4() * 8);
            component.m2(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z7.m2((reader.m9() & 0xFFFF)
                    * (component.m12() & 0xFF), reader.m7() * 8));
        }

        // These sizes depend on the combined values, so they have to follow the component loops;
        // dcWidth and dcHeight go through p261.z7.m4 and are then divided by 8 for frame.m2 and
        // frame.m5.
        this.totalBlockRows = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z7.m2(reader.m9() & 0xFFFF,
                reader.m7() * 8);

        int dcWidth = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z7.m4(reader.m9() & 0xFFFF,
                reader.m7() * 8);
        int dcHeight = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z7.m4(reader.m8() & 0xFFFF,
                reader.m4() * 8);
        frame.m2(dcWidth / 8);
        frame.m5(dcHeight / 8);
        // One encoder and one RowState per scan, in scan order, matching the streams and writers
        // created above.
        for (int i = 0; i < frame.m11().size(); i++) {
            scanEncoders.addItem(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p263.z1(frame));
            z30[] tables = null;
            if (huffmanTables != null && huffmanTables.size() == frame.m11().size()) {
                tables = huffmanTables.get_Item(i);
            }

            rowStates.addItem(new RowState(tables));
        }
    }

    /**
     * Gives the highPrecision answer of initialize without building a frame. Like initialize, it
     * treats color type 4 with JFIF data as color type 1 and rejects bit depths other than 8 and
     * 12 for compression type 0. Unlike initialize, an unknown color type, or an unknown
     * compression type for color types 0 and 1, yields false rather than an exception.
     */
    public static boolean needsExtendedPrecision(l0t info) {
        int colorType = (info.getColorType() == 4 && (info.getJfif() != null)) ? 1 : info.getColorType();
        switch (colorType) {
            case 0:
            case 1:
                switch (info.getCompressionType()) {
                    case 0:
                        if ((info.getBitsPerChannel() & 0xFF) == 8) {
                            return false;
                        } else if ((info.getBitsPerChannel() & 0xFF) == 12) {
                            return true;
                        } else {
                            throw new NotSupportedException(
                                    "Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                    case 1:
                        return true;
                }
                break;
            case 2:
            case 3:
            case 4:
                return true;
        }

        return false;
    }

    @Override
    protected void releaseManagedResources() {
        int scanCount = this.frame.m11().size();
        for (int i = 0; i < scanCount; i++) {
            z22 ms = dataStreams.get_Item(i);
            if (ms != null && !ms.getDisposed()) {
                ms.close();
            }

            l9l baseStream = memoryStreams.get_Item(i);
            if (baseStream != null && !baseStream.getDisposed()) {
                baseStream.close();
            }
        }

        short[][] coefs = getCoefficients();
        for (int i = 0, k = coefs.length; i < k; i++) {
            coefs[i] = null;
        }

        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p480.z2 context = this.frame.m6();
        if (context != null) {
            context.close();
            this.frame.m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p480.z2) null);
        }

        this.streamWriters.clear();
        this.dataStreams.clear();
        this.memoryStreams.clear();
        this.rowStates.clear();
        this.rowWriters.clear();

        this.streamWriters = null;
        this.memoryStreams = null;
        this.dataStreams = null;
        this.coefficients = (short[][]) null;
        this.frame = null;
        this.rowStates = null;
        this.rowWriters = null;
        this.scanWriter = null;
        // The encoder is handed back to the pool before the base class release runs.
        if (pool != null) {
            pool.m2(this);
        }

        super.releaseManagedResources();
    }

    /**
     * Four components whose first argument runs from 1 to 4; components 2 and 3 pass 1 as their
     * last two arguments, while components 1 and 4 pass 0.
     */
    private static z37[] createCmykComponents() {
        z37[] components = new z37[4];
        components[0] = new z37((byte) 1, (byte) 1, (byte) 1, (byte) 0,
                (byte) 0, (byte) 0);

        components[1] = new z37((byte) 2, (byte) 1, (byte) 1, (byte) 0,
                (byte) 1, (byte) 1);

        components[2] = new z37((byte) 3, (byte) 1, (byte) 1, (byte) 0,
                (byte) 1, (byte) 1);

        components[3] = new z37((byte) 4, (byte) 1, (byte) 1, (byte) 0,
                (byte) 0, (byte) 0);

        return components;
    }

    /**
     * Three components whose first argument runs from 0 to 2 and whose other arguments are the
     * same for each.
     */
    private static z37[] createRgbComponents() {
        z37[] components = new z37[3];
        components[0] = new z37((byte) 0, (byte) 1, (byte) 1, (byte) 0,
                (byte) 0, (byte) 0);

        components[1] = new z37((byte) 1, (byte) 1, (byte) 1, (byte) 0,
                (byte) 0, (byte) 0);

        components[2] = new z37((byte) 2, (byte) 1, (byte) 1, (byte) 0,
                (byte) 0, (byte) 0);

        return components;
    }

    /**
     * The first component passes 2 as its second and third arguments where the other two pass 1;
     * those two also pass 1 as their last three arguments.
     */
    private static z37[] createYcbcrComponents() {
        z37[] components = new z37[3];
        components[0] = new z37((byte) 1, (byte) 2, (byte) 2, (byte) 0,
                (byte) 0, (byte) 0);

        components[1] = new z37((byte) 2, (byte) 1, (byte) 1, (byte) 1,
                (byte) 1, (byte) 1);

        components[2] = new z37((byte) 3, (byte) 1, (byte) 1, (byte) 1,
                (byte) 1, (byte) 1);

        return components;
    }

    /**
     * A single component built with the same arguments as the first CMYK component.
     */
    private static z37[] createGrayComponents() {
        z37[] components = new z37[1];
        components[0] = new z37((byte) 1, (byte) 1, (byte) 1, (byte) 0,
                (byte) 0, (byte) 0);

        return components;
    }

    /**
     * Gathers the blocks of one MCU of the current scan into a pooled array of frame.m1() blocks,
     * filled channel by channel in scan order. prepareScan must already have run for this scan,
     * because it sets that count and scanWriter. For each channel, the rows covered by its
     * sampling factors are copied into a line buffer and then cut into 8x8 blocks.
     */
    private short[][] extractBlocks(int mcuX, int mcuY, z5<short[]> pool,
                                    z5<Short> lineBufferPool) {
        z20 scan = (z20) frame.m11().get_Item(frame.m1);
        int scanHorizontalSampling = scan.m4();
        int scanVerticalSampling = scan.m5();
        int progressX = rowStates.get_Item(frame.m1).progressX;
        // blockIndex carries on across channels, so each channel's blocks follow those of the
        // previous channel in result.
        int blockIndex = 0;
        boolean fullScan = scan.m1.length != 1;
        int rowStride = frame.m13() * 8;
        short[][] result = (short[][]) pool.m1(frame.m1());
        for (int channelIndex = 0; channelIndex < scan.m1.length; channelIndex++) {
            int dstPixelPointer = 0;
            int componentIdx = scan.m1[channelIndex];
            z37 component = frame.m5().m2()[componentIdx];
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p324.z11 losslessEncoder = scanWriter.m1(channelIndex);
            // In a single-component scan the factors come from frame.m13() / component.m1 and
            // frame.m4() / component.m4(), not from the scan.
            if (!fullScan) {
                scanHorizontalSampling = frame.m13() / component.m1;
                scanVerticalSampling = frame.m4() / component.m4();
            }

            int copyLineCount = 8 * scanVerticalSampling;
            int copyScanLineWidth = 8 * scanHorizontalSampling;
            // Position in the resident plane. Example: factors 1 and 1, frame.m13() = 40
            // (rowStride 320), mcuY = 2, mcuX = 3 and progressX = 0 give 2 * 8 * 320 + 3 * 8 =
            // 5144.
            int srcPixelPointer =
                    mcuY * copyLineCount * rowStride + mcuX * copyScanLineWidth
                            - progressX;
            int scanPlaneWidth = scanHorizontalSampling * scanVerticalSampling * 64;
            short[] lineBuffer = (short[]) lineBufferPool.m1(scanPlaneWidth);
            // copy the rows of the component to the buffer
            for (int scanRowIdx = 0; scanRowIdx < copyLineCount; scanRowIdx++) {
                System.arraycopy(coefficients[componentIdx], srcPixelPointer, lineBuffer,
                        dstPixelPointer, copyScanLineWidth);
                dstPixelPointer += copyScanLineWidth;
                srcPixelPointer += rowStride;
            }

            // build 8x8 blocks from the buffer
            if (scanHorizontalSampling == 1 && scanVerticalSampling == 1) {
                System.arraycopy(lineBuffer, 0, result[blockIndex++], 0, 64);
            } else {
                // Otherwise the buffer first goes through the channel's losslessEncoder.m1, and
                // blocks are then read 8 values at a time with a stride of lineBufferWidth.
                // Example: factors 2 and 2 give a 16-wide buffer, and the block at pixelY 8,
                // pixelX 8 starts at 16 * 8 + 8 = 136. The number of blocks comes from
                // component.m8() and component.m10(), not from the factors.
                int lineBufferWidth = scanHorizontalSampling * 8;
                losslessEncoder.m1(lineBuffer, 0, scanPlaneWidth, lineBufferWidth);
                int maxY = component.m8() * 8;
                int maxX = component.m10() * 8;
                for (int pixelY = 0; pixelY < maxY; pixelY += 8) {
                    for (int pixelX = 0; pixelX < maxX; pixelX += 8) {
                        short[] block = result[blockIndex++];
                        int sourceIndex = lineBufferWidth * pixelY + pixelX;
                        int dstRowStartPos = 0;
                        for (int rowIndex = 0; rowIndex < 8; rowIndex++) {
                            System.arraycopy(lineBuffer, sourceIndex, block, dstRowStartPos, 8);
                            sourceIndex += lineBufferWidth;
                            dstRowStartPos += 8;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * In scanMode 1, appends each scan's in-memory stream to frame.m9().m1() in scan order,
     * rewinding each stream to position 0 first so the copy starts at its first byte.
     */
    private void flushBuffers() {
        if (this.scanMode == 1) {
            z22 destinationStream = frame.m9().m1();
            int scanCount = this.frame.m11().size();
            for (int i = 0; i < scanCount; i++) {
                ld memoryStream = dataStreams.get_Item(i).a();
                memoryStream.setPosition(0L);

                z96.m1(memoryStream, destinationStream);
            }
        }
    }

    /**
     * Runs one chunk of the current scan through its encoder and row writer, calling m2() or m4()
     * on them first when m1() or m5() is false. The chunk walk matches encodePass, but blocks go
     * to the writer's m2. Once all columns are covered, the writer's m1() result is returned;
     * earlier chunks return null. prepareScan stores the result in the scan's RowState.
     */
    private z30[] encodeRowChunk() {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p263.z1 enc = scanEncoders.get_Item(frame.m1);
        z4 rowWriter = rowWriters.get_Item(frame.m1);
        if (!enc.m1()) {
            enc.m2();
        }

        if (!rowWriter.m5()) {
            rowWriter.m4();
        }

        z20 currentScan = frame.m2();
        RowState rowState = rowStates.get_Item(frame.m1);

        int totalCols = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z7.m2(frame.m5().m9() & 0xFFFF, 8);
        int chunkDc = rowState.progressY + chunkWidth > totalBlockRows
                ? totalBlockRows - rowState.progressY
                : chunkWidth;
        int chunkAc = rowState.blockOffset + chunkHeight > totalCols
                ? totalCols - rowState.blockOffset
                : chunkHeight;
        boolean fullScan = currentScan.m1.length > 1;
        if (!fullScan && frame.m5().m5()) {
            z37 comp = frame.m5().m2()[currentScan.m1[0]];
            if (frame.m4() / comp.m4() > 1) {
                fullScan = true;
            }
        }

        int startRow = fullScan ? rowState.progressY : rowState.blockOffset;
        int endRow = fullScan ? startRow + chunkDc : startRow + chunkAc;
        lI cancellation = lf.lj();
        // New pools are built on every call, as in encodePass.
        z5 pool = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p4.z1.m1(short[].class, 0,
                new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p29.z2.z1<short[]>() {
                    public short[] m1() {
                        return new short[64];
                    }

                    @Override
                    public Object m2() {
                        return m1();
                    }
                });
        z5 bufferPool = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p4.z1.m1(short.class, 1);
        for (int y = startRow; y < endRow; y++) {
            if (y % 100 == 0 && cancellation.lI()) {
                throw new lc("The operation has been interrupted.");
            }

            for (int x = 0; x < frame.m5().m6(); x++) {
                rowWriter.m2(enc.m1(extractBlocks(x, y, pool, bufferPool)));
            }
        }

        rowState.progressX += chunkAc * frame.m13() * 64;
        rowState.progressY += chunkDc;
        rowState.blockOffset += chunkAc;
        if (rowState.blockOffset == totalCols) {
            return rowWriter.m1();
        }

        return null;
    }

    /**
     * One scan over components 0 to 3 with default z20 settings, so prepareScan takes its
     * multi-component path.
     */
    private static lh<z20> createFourComponentScan() {
        lh<z20> result = new lh<z20>();

        z20 entry;

        entry = new z20();
        entry.m1 = new int[]{0, 1, 2, 3};

        result.addItem(entry);
        return result;
    }

    private static lh<z20> createRgbScan() {
        lh<z20> result = new lh<z20>();

        z20 entry;

        entry = new z20();
        entry.m1 = new int[]{0, 1, 2};

        result.addItem(entry);
        return result;
    }

    /**
     * 24 single-component scans in six groups, each group repeating the same z20 arguments for
     * components 0 to 3 in turn. flushBuffers appends streams by index, so this order is the
     * written order.
     */
    private static lh<z20> createFourComponentProgressiveScans() {
        lh<z20> result = new lh<z20>();

        z20 entry;

        for (int i = 0; i < 4; i++) {
            entry = new z20((byte) 0, (byte) 0, 0, 1, 1);
            entry.m1 = new int[]{i};
            result.addItem(entry);
        }

        for (int i = 0; i < 4; i++) {
            entry = new z20((byte) 1, (byte) 5, 0, 2, 1);
            entry.m1 = new int[]{i};
            result.addItem(entry);
        }

        for (int i = 0; i < 4; i++) {
            entry = new z20((byte) 6, (byte) 63, 0, 2, 1);
            entry.m1 = new int[]{i};
            result.addItem(entry);
        }

        for (int i = 0; i < 4; i++) {
            entry = new z20((byte) 1, (byte) 63, 2, 1, 1);
            entry.m1 = new int[]{i};
            result.addItem(entry);
        }

        for (int i = 0; i < 4; i++) {
            entry = new z20((byte) 0, (byte) 0, 1, 0, 1);
            entry.m1 = new int[]{i};
            result.addItem(entry);
        }

        for (int i = 0; i < 4; i++) {
            entry = new z20((byte) 1, (byte) 63, 1, 0, 1);
            entry.m1 = new int[]{i};
            result.addItem(entry);
        }

        return result;
    }

    /**
     * The same six groups as the four-component list, for components 0 to 2: 18 scans.
     */
    private static lh<z20> createRgbProgressiveScans() {
        lh<z20> result = new lh<z20>();

        z20 entry;

        for (int i = 0; i < 3; i++) {
            entry = new z20((byte) 0, (byte) 0, 0, 1, 1);
            entry.m1 = new int[]{i};
            result.addItem(entry);
        }

        for (int i = 0; i < 3; i++) {
            entry = new z20((byte) 1, (byte) 5, 0, 2, 1);
            entry.m1 = new int[]{i};
            result.addItem(entry);
        }

        for (int i = 0; i < 3; i++) {
            entry = new z20((byte) 6, (byte) 63, 0, 2, 1);
            entry.m1 = new int[]{i};
            result.addItem(entry);
        }

        for (int i = 0; i < 3; i++) {
            entry = new z20((byte) 1, (byte) 63, 2, 1, 1);
            entry.m1 = new int[]{i};
            result.addItem(entry);
        }

        for (int i = 0; i < 3; i++) {
            entry = new z20((byte) 0, (byte) 0, 1, 0, 1);
            entry.m1 = new int[]{i};
            result.addItem(entry);
        }

        for (int i = 0; i < 3; i++) {
            entry = new z20((byte) 1, (byte) 63, 1, 0, 1);
            entry.m1 = new int[]{i};
            result.addItem(entry);
        }

        return result;
    }

    /**
     * Installs fresh z24 and z30 containers on the frame and stores one z24 under key 0, built
     * from p261.z2.m10, the scaled quality and true. Unlike the other table builders, it stores
     * nothing under key 1 and reaches the container through frame.m8().
     */
    private void initRgbQuantTables() {
        z42 frame = this.frame;
        frame.m2(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p605.z1<z24>());
        frame.m1(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p605.z1<z30>());

        frame.m8().m1((byte) 0,
                z24.m1((byte) 0, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z2.m10,
                        sourceInfo.getScaledQuality(), true));
    }

    /**
     * Stores four z30 entries in frame.m3(); each key is 16 times the second argument plus the
     * first, so (1, 0) gives 1 and (1, 1) gives 17. initialize calls it only after
     * initDefaultQuantTables has replaced the z30 container.
     */
    private void initStandardHuffmanTables() {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p605.z1 tables = frame.m3();
        tables.m1((byte) 0, new z30((byte) 0, (byte) 0,
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z2.m8,
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z2.m9));
        tables.m1((byte) 1, new z30((byte) 1, (byte) 0,
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z2.m3,
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z2.m4));
        tables.m1((byte) 16, new z30((byte) 0, (byte) 1,
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z2.m6,
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z2.m7));
        tables.m1((byte) 17, new z30((byte) 1, (byte) 1,
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z2.m1,
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z2.m2));
    }

    /**
     * One scan over components 0 to 2.
     */
    private static lh<z20> createYcbcrScan() {
        lh<z20> result = new lh<z20>();

        z20 entry;

        entry = new z20();
        entry.m1 = new int[]{0, 1, 2};

        result.addItem(entry);
        return result;
    }

    /**
     * Like initDefaultQuantTables with premultiply fixed to true, but with values from
     * p261.z1.m1() and p261.z1.m2().
     */
    private void initCmykQuantTables() {
        z42 frame = this.frame;
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p605.z1 quantTables = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p605.z1<>();

        frame.m2(quantTables);
        frame.m1(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p605.z1<z30>());
        quantTables.m1((byte) 0, z24.m1((byte) 0,
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z1.m1(), sourceInfo.getScaledQuality(),
                true));
        quantTables.m1((byte) 1, z24.m1((byte) 1,
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z1.m2(), sourceInfo.getScaledQuality(),
                true));
    }

    /**
     * Like initCmykQuantTables, but with values from p261.z3.m1 and p261.z3.m2.
     */
    private void initYcckQuantTables() {
        z42 frame = this.frame;
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p605.z1 quantTables = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p605.z1<>();

        frame.m2(quantTables);
        frame.m1(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p605.z1<z30>());
        quantTables.m1((byte) 0, z24.m1((byte) 0,
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z3.m1, sourceInfo.getScaledQuality(), true));
        quantTables.m1((byte) 1, z24.m1((byte) 1,
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z3.m2, sourceInfo.getScaledQuality(), true));
    }

    /**
     * One scan over component 0.
     */
    private static lh<z20> createGrayScan() {
        lh<z20> result = new lh<z20>();

        z20 entry;

        entry = new z20();
        entry.m1 = new int[]{0};

        result.addItem(entry);
        return result;
    }

    /**
     * Six scans, all over component 0, using the same first four arguments in the same order as
     * each component's scans in the multi-component progressive lists.
     */
    private static lh<z20> createProgressiveScans() {
        lh<z20> result = new lh<z20>();

        result.addItem(new z20((byte) 0, (byte) 0, 0,
                1, new int[]{0}));

        result.addItem(new z20((byte) 1, (byte) 5, 0,
                2, new int[]{0}));

        result.addItem(new z20((byte) 6, (byte) 63, 0,
                2, new int[]{0}));

        result.addItem(new z20((byte) 1, (byte) 63, 2,
                1, new int[]{0}));

        result.addItem(new z20((byte) 0, (byte) 0, 1,
                0, new int[]{0}));

        result.addItem(new z20((byte) 1, (byte) 63, 1,
                0, new int[]{0}));

        return result;
    }

    /**
     * Replaces the frame's z24 and z30 containers and stores z24 entries under keys 0 and 1, built
     * from p261.z2.m10 and p261.z2.m5, the scaled quality and premultiply. initialize passes true
     * for compression type 0 and false for compression type 1.
     */
    private void initDefaultQuantTables(boolean premultiply) {
        z42 frame = this.frame;
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p605.z1 quantTables = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p605.z1<>();
        frame.m2(quantTables);
        frame.m1(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p605.z1<z30>());

        quantTables.m1((byte) 0, z24.m1((byte) 0,
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z2.m10, sourceInfo.getScaledQuality(), premultiply));

        quantTables.m1((byte) 1, z24.m1((byte) 1,
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z2.m5, sourceInfo.getScaledQuality(), premultiply));
    }

    /**
     * Ten scans. The first and seventh cover components 0 to 2 together and the rest cover one
     * component each, so prepareScan switches between its two paths from scan to scan. The initial
     * capacity of 10 matches the count.
     */
    private static lh<z20> createFullProgressiveScans() {
        lh<z20> result = new lh<z20>(10);

        result.addItem(new z20((byte) 0, (byte) 0, 0,
                1, new int[]{0, 1, 2}));

        result.addItem(new z20((byte) 1, (byte) 5, 0,
                2, new int[]{0}));

        result.addItem(new z20((byte) 1, (byte) 63, 0,
                1, new int[]{2}));

        result.addItem(new z20((byte) 1, (byte) 63, 0,
                1, new int[]{1}));

        result.addItem(new z20((byte) 6, (byte) 63, 0,
                2, new int[]{0}));

        result.addItem(new z20((byte) 1, (byte) 63, 2,
                1, new int[]{0}));

        result.addItem(new z20((byte) 0, (byte) 0, 1,
                0, new int[]{0, 1, 2}));

        result.addItem(new z20((byte) 1, (byte) 63, 1,
                0, new int[]{2}));

        result.addItem(new z20((byte) 1, (byte) 63, 1,
                0, new int[]{1}));

        result.addItem(new z20((byte) 1, (byte) 63, 1,
                0, new int[]{0}));

        return result;
    }

    /**
     * Sets up frame and component geometry for the scan at frame.m1, then writes or gathers tables
     * depending on scanMode. A single-component scan forces that component's counts to 1 and makes
     * every MCU one block through frame.m1(1). A multi-component scan restores each component's
     * factors from m3 and m12 and rebuilds the block order. It must run before extractBlocks for
     * the same scan.
     */
    private void prepareScan() {
        z20 scan = (z20) frame.m11().get_Item(frame.m1);
        RowState rowState = rowStates.get_Item(frame.m1);
        z37[] components = frame.m5().m2();
        if (scan.m1.length == 1) {
            int componentIndex = scan.m1[0];
            z37 originalComponent = components[componentIndex];
            frame.m5().m2(originalComponent.m1);
            frame.m3(originalComponent.m4());
            components[componentIndex].m7(1);
            components[componentIndex].m6(1);
            components[componentIndex].m5(1);
            components[componentIndex].m8(
                    originalComponent.m12() & 0xFF);
            components[componentIndex].m3(1);
            components[componentIndex].m4(1);
            scan.m1(new int[]{componentIndex});
            frame.m1(1);
            scan.m3(1);
            scan.m4(1);
        } else {
            // Frame-level counts for a multi-component scan come from the frame size and the
            // frame-wide factors through p261.z7.m2.
            frame.m5().m2(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z7.m2(
                    frame.m5().m8() & 0xFFFF,
                    frame.m5().m4() * 8));

            frame.m3(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z7.m2(
                    frame.m5().m9() & 0xFFFF,
                    frame.m5().m7() * 8));

            // frame.m1() counts the entries written to scan.m3() below, and the scan factors are
            // accumulated in the loop, so all of them restart at 0.
            frame.m1(0);
            scan.m3(0);
            scan.m4(0);
            for (int i = 0; i < scan.m1.length; i++) {
                z37 component = components[scan.m1[i]];
                component.m7(component.m3() & 0xFF);
                component.m6(component.m12() & 0xFF);
                scan.m3(z82.m2(scan.m4(),
                        component.m3() & 0xFF));
                scan.m4(z82.m2(scan.m5(),
                        component.m12() & 0xFF));
                component.m5(component.m8()
                        * component.m10());
                component.m1 = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z7.m2((frame.m5().m8()
                        & 0xFFFF) * (component.m3() & 0xFF),
                        frame.m5().m4() * 8);
                component.m2(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.z7.m2((frame.m5().m9()
                        & 0xFFFF) * (component.m12() & 0xFF),
                        frame.m5().m7() * 8));
                // The remainder gives the blocks in the last MCU column, and zero means that
                // column is full. Example: m1 = 13 with m10() = 2 gives 1, while m1 = 12 gives 2.
                // The next step does the same for rows.
                int value = component.m1 % component.m10();
                if (value == 0) {
                    value = component.m10();
                }

                component.m3(value);
                value = component.m4() % component.m8();
                if (value == 0) {
                    value = component.m8();
                }

                component.m4(value);
                // record the component once for each of its blocks in the scan order
                for (int v = component.m7(); v-- > 0; ) {
                    int orderIndex = frame.m1();
                    frame.m1(orderIndex + 1);
                    scan.m3()[orderIndex] = scan.m1[i];
                }
            }
        }

        this.scanWriter = new z15(frame.m2().m1,
                frame.m5());

        // Under scanMode 0 with highPrecision, the current chunk runs through encodeRowChunk, and
        // its result is kept; it stays null until all columns are covered.
        if (this.highPrecision && this.scanMode == 0) {
            rowState.tables = encodeRowChunk();
        }

        if (this.scanMode == 1) {
            // Gathered tables replace the entries in frame.m3() under their own m2() keys, so the
            // writes below pick them up.
            if (this.highPrecision && rowState.tables != null) {
                for (z30 rtable : rowState.tables) {
                    frame.m3().m1(rtable.m2(), rtable);
                }
            }

            Iterator iterator = frame.m3().m5().iterator();
            try {
                while (iterator.hasNext()) {
                    z30 table = (z30) iterator.next();
                    // Every table whose m15() is false is written to the current scan's stream
                    // writer, each time prepareScan runs in scanMode 1.
                    if (!table.m15()) {
                        z30.m1(streamWriters.get_Item(frame.m1).m1(),
                                new z30[]{table});
                    }
                }
            } finally {
                // The iterator is disposed only when it is an l60l.ld.
                if (com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(iterator,
                        com.belvovio.parser.internal.c.a.p.internal.l60l.ld.class)) {
                    ((com.belvovio.parser.internal.c.a.p.internal.l60l.ld) iterator).dispose();
                }
            }
        }
    }

    /**
     * Copies one 8x8 block from a plane at column bx and pixel row by, subtracting
     * processedSamples so rows already consumed by takeOptimizedBlocks map to the start of the
     * resident chunk. Example: bx = 16, by = 8, frame.m13() = 40 and processedSamples = 0 read the
     * first value at 8 * 320 + 16 = 2576. y and i advance together, once per row.
     */
    private short[] extractBlock(int componentOrdinal, int bx, int by) {
        short[] result = new short[64];
        for (int y = 0, i = by; y < 8; i++) {
            for (int x = bx, pos = 0; x < bx + 8; x++, pos++) {
                result[pos + y * 8] = getCoefficients()[componentOrdinal][i
                        * frame.m13() * 8 + x - this.processedSamples];
            }

            y++;
        }

        return result;
    }

    /**
     * For each scan, a z165 memory stream is wrapped in a z22 and that in a z19, and the three are
     * appended to their lists at the same index; releaseManagedResources later closes the first
     * two.
     */
    private void createOutputStreams(int scans) {
        for (int i = 0; i < scans; i++) {
            l9l stream = z165.m1(0L);
            memoryStreams.addItem(stream);
            z22 scanStream = new z22(stream.a());
            dataStreams.addItem(scanStream);
            z19 writer = new z19(scanStream);
            streamWriters.addItem(writer);
        }
    }

    /**
     * One scan's position in the chunk walk. progressY counts block rows against totalBlockRows,
     * blockOffset counts rows against totalCols, and progressX counts the coefficient values
     * passed, which extractBlocks subtracts. tables holds the scan's table set, given to
     * initialize or returned by encodeRowChunk.
     */
    public static class RowState {
        int progressX;
        int blockOffset;
        int progressY;
        z30[] tables;

        RowState(z30[] tables) {
            this.tables = tables;
        }

        /**
         * Puts the scan back at its starting position and drops its tables.
         */
        public final void reset() {
            this.progressX = 0;
            this.blockOffset = 0;
            this.progressY = 0;
            this.tables = null;
        }
    }
}
