/*
 * Encodes an image to JPEG band by band. Per-channel sample buffers, sized from a memory limit,
 * hold a band of whole MCU rows, and each encodeImage call walks every scan of the frame over the
 * band currently in them. configure chooses the frame marker, components, quantization and Huffman
 * tables and a scan list from the color and compression type, and gives each scan its own
 * quantizer, scan encoder, memory stream and ScanState cursor, all kept in lists indexed like the
 * scans. The frame's index field is the shared scan cursor that prepareScan, extractBlocks and
 * collectPassTables read. In pass mode 0 each band is only counted to build Huffman tables, which
 * getHuffmanTables returns; a pass mode 1 encoder built with those tables writes table segments,
 * scan headers and coded blocks into the per-scan streams, then copies them in scan order to the
 * frame writer after the last band.
 */
package com.belvovio.parser.internal.shaded.raster.imaging.internal.jpegencoder;

import com.belvovio.parser.internal.c.a.i.DisposableObject;
import com.belvovio.parser.internal.c.a.i.PixelDataFormat;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.shaded.raster.imaging.coreexceptions.FrameworkException;
import com.belvovio.parser.internal.shaded.raster.imaging.coreexceptions.OperationInterruptedException;
import com.belvovio.parser.internal.c.a.i.imageoptions.JpegOptions;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.collections.ByteMap;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.common.LongMath;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.common.StreamContainerFactory;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.common.StreamUtil;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.functional.delegates.Factory;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpeg.JpegComponent2;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpeg.JpegFrame2;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpeg.JpegFrameHeader;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpeg.JpegOutputStream;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpeg.JpegScan;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpeg.JpegStreamWriter;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpeg.QuantizationTable;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpegcontext.EncoderContext;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpegconvert.DoubleConverter;
import com.belvovio.parser.internal.c.a.i.internal.jpegcodec.JpegDctQuantizer;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpegrdopt.RdOptResult;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpegrdopt.RdOptimizer;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpegsampling.ComponentLayout;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpegsampling.ScanLayout;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpegscan.BaselineScanEncoder;
import com.belvovio.parser.internal.progressive.ProgressiveScanEncoder;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpegscan.ScanEncoder;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpegutil.CmykIccTables;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpegutil.CmykTables;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpegutil.FixedPointMath;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpegutil.StandardTables;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.mathutil.MathHelper;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.pooling.ObjectPool;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.pooling.ObjectPools;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.typeutil.TypeUtils;
import com.belvovio.parser.internal.shaded.raster.imaging.multithreading.InterruptMonitor;
import com.belvovio.parser.internal.shaded.raster.imaging.system.IDisposable;
import com.belvovio.parser.internal.shaded.raster.imaging.system.collections.Generic.List;
import com.belvovio.parser.internal.shaded.raster.imaging.system.io.Stream;

import java.util.Iterator;

/**
 * JPEG encoder that splits pixel data into blocks, encodes them scan by scan and can collect
 * statistics for optimized Huffman tables and rate-distortion optimization.
 */
public class JpegEncoder extends DisposableObject {

    /**
     * Scope that sets the memory limit used to size the sample buffers; it falls back to the
     * default scope when none is given, and this encoder is released from it on disposal.
     */
    private final MemoryScope memoryPool;

    // Sample storage by channel
    private short[][] coefficients;
    /**
     * Own copy of the image rectangle; constructors and setBounds copy into it, so later changes
     * to the caller's rectangle have no effect here.
     */
    private final Rectangle bounds = new Rectangle();
    /**
     * One quantizer per scan, in the same order as the frame scans, created by configure; its
     * tables are prepared on first use by encodeImage or collectPassTables.
     */
    private final List<JpegDctQuantizer> blockStates = new List<JpegDctQuantizer>();
    /**
     * Layout of the scan being processed; prepareScan rebuilds it for every scan, and
     * extractBlocks reads it by the component's position within that scan.
     */
    private ScanLayout scanLayout;
    // Per-scan encoders (baseline/progressive)
    private List<ScanEncoder> componentEncoders = new List<ScanEncoder>();
    // True if Huffman tables are built from collected statistics
    private boolean useOptimizedTables;
    /**
     * Options this encoder was configured with; configure also uses them directly as the frame's
     * EncoderContext when they already are one.
     */
    private JpegOptions jpegOptions;
    /**
     * Frame under construction; its index field is the cursor over scans shared by the scan
     * methods, and its writer receives the final file output.
     */
    private JpegFrame2 frame;
    // Number of MCU rows in the image
    private int mcuRowCount;
    // Number of block rows processed in one pass
    private int blocksPerPass = 1;
    // Number of MCU rows processed in one pass
    private int mcuRowsPerPass = 1;
    /**
     * 1 writes encoded scans, 0 only gathers statistics for optimized Huffman tables; encodeImage,
     * prepareScan and copyOutput branch on these two values.
     */
    private final int passMode;

    // Stream wrappers for scan output
    private List<JpegOutputStream> memoryStreams = new List<JpegOutputStream>();
    /**
     * Growable containers behind the per-scan memory streams; createStreams fills memoryStreams,
     * streamContainers and streamWriters together, so entry i of each belongs to scan i.
     */
    private List<StreamContainer> streamContainers = new List<StreamContainer>();
    /**
     * Writers over the per-scan memory streams; scan encoders and Huffman table output go through
     * them.
     */
    private List<JpegStreamWriter> streamWriters = new List<JpegStreamWriter>();
    /**
     * Per-scan progress cursors and pending Huffman tables, indexed like the frame scans.
     */
    private List<ScanState> scanStates = new List<ScanState>();
    /**
     * Created on the first finishOptimization call from the context's settings and reused for
     * every later band, so statistics accumulate across bands.
     */
    private RdOptimizer rdOptimizer;
    // Offset in sample buffer for current block row
    private int coefficientOffset = 0;
    // Total block rows processed
    private int blockRowsDone = 0;
    // True after the scan headers have been written
    private boolean initialized = false;

    /**
     * Creates a new encoder instance with pass mode 1 for image encoding.
     *
     * @param bounds Image bounds
     * @param options JPEG encoding options
     * @param output Output for encoded data
     * @param channels Pixel format describing channel configuration
     * @param huffmanTables Huffman tables per scan
     * @param memoryOwner Memory scope for temporary allocations
     */
    public JpegEncoder(Rectangle bounds, JpegOptions options, JpegOutputStream output, PixelDataFormat channels, List<HuffmanTable[]> huffmanTables, MemoryScope memoryOwner) {
        // Pass mode 1 makes this encoder write scans; the destination becomes the frame writer
        // that copyOutput fills at the end.
        this(bounds, options, output, channels, 1, huffmanTables, memoryOwner);
    }

    /**
     * Creates a new encoder instance with pass mode 0 for optimization pass.
     *
     * @param bounds Image bounds
     * @param options JPEG encoding options
     * @param channels Pixel format describing channel configuration
     * @param huffmanTables Huffman tables per scan
     * @param memoryScope Memory scope for temporary allocations
     */
    public JpegEncoder(Rectangle bounds, JpegOptions options, PixelDataFormat channels, List<HuffmanTable[]> huffmanTables, MemoryScope memoryScope) {
        // No writer is attached, so this form fits the statistics pass; copyOutput writes only in
        // pass mode 1.
        this(bounds, options, channels, 0, huffmanTables, memoryScope);
    }

    /**
     * Creates a new encoder instance with the given pass mode and an output writer.
     *
     * @param bounds Image bounds
     * @param options JPEG encoding options
     * @param destination Output for encoded data
     * @param channels Pixel format describing channel configuration
     * @param passMode encoding pass mode
     * @param huffmanTables Huffman tables per scan
     * @param memoryScope Memory scope for temporary allocations
     */
    public JpegEncoder(Rectangle bounds, JpegOptions options, JpegOutputStream destination, PixelDataFormat channels, int passMode, List<HuffmanTable[]> huffmanTables, MemoryScope memoryScope) {
        // The writer is attached after the delegated constructor because configure, called there,
        // replaces the frame with a new one.
        this(bounds, options, channels, passMode, huffmanTables, memoryScope);
        this.frame.setWriter(new JpegStreamWriter(destination));
    }

    /**
     * Creates a new JPEG encoder and allocates the sample buffers within the memory limit.
     *
     * @param bounds Image bounds
     * @param options JPEG encoding options
     * @param channels Pixel format describing channel configuration
     * @param passMode encoding pass mode
     * @param huffmanTables Huffman tables per scan
     * @param memoryScope Memory scope for temporary allocations
     */
    public JpegEncoder(Rectangle bounds, JpegOptions options, PixelDataFormat channels, int passMode, List<HuffmanTable[]> huffmanTables, MemoryScope memoryScope) {
        // Bounds must be copied before configure, which reads this.bounds to set the frame width
        // and height.
        bounds.CloneTo(this.bounds);
        this.passMode = passMode;
        // configure must run before buffer sizing because the loop below needs the frame's block
        // width, block height and maximum vertical sampling.
        configure(options, huffmanTables);
        // One slot per channel; the arrays themselves are allocated in the loop below.
        this.coefficients = new short[channels.getChannelsCount()][];
        memoryPool = memoryScope != null ? memoryScope : MemoryScope.DEFAULT_SCOPE;
        // Only half of the scope's limit is budgeted for the sample buffers; the cast binds before
        // the division, so the limit is truncated to int first.
        int memoryLimit = (int) memoryPool.getMemoryLimitFor(this) / 2;
        // Bytes for one MCU row of one channel: maximum-vertical-sampling block rows of 64
        // two-byte samples per block column; the failure check below compares against it.
        final int baselineSize = frame.getHeader().getMaxVertical() * frame.getBlockWidth() * 64 * 2;
        // Smallest budget that still fits one MCU row for every channel; a retry never lowers the
        // limit below it.
        final int minRequired = baselineSize * channels.getChannelsCount();
        long requestedSize = baselineSize;
        // Retries after OutOfMemoryError with a smaller budget until every channel buffer is
        // allocated or the failure check throws.
        for (boolean valid = false; !valid; ) {
            try {
                // Calculate required buffer size per pass
                requestedSize = (long) frame.getBlockHeight() * frame.getBlockWidth() * 64L * 2L;
                // Number of bands needed for all channels, counted twice, to fit the budget.
                // Example: 100 by 80 blocks give 1,024,000 bytes per channel, and with 3 channels
                // 6,144,000 over a 2,000,000 limit rounds up to 4 passes.
                long passes = LongMath.ceilDiv(requestedSize * channels.getChannelsCount() * 2L, memoryLimit);
                if (passes > 1L) {
                    // Bands are whole MCU rows, at least one. Continuing the example with maximum
                    // vertical sampling 2: 100 / (4 * 2) = 12 MCU rows per band.
                    mcuRowsPerPass = MathHelper.max(1, frame.getBlockHeight() / ((int) passes * frame.getHeader().getMaxVertical()));
                } else {
                    // The whole image fits, so one band holds every block row.
                    mcuRowsPerPass = frame.getBlockHeight();
                }
                // Block rows per band are a whole number of MCU rows, so an interleaved MCU never
                // straddles two bands; the example gives 2 * 12 = 24.
                blocksPerPass = frame.getHeader().getMaxVertical() * mcuRowsPerPass;
                // From here on this counts samples, not bytes: 24 block rows of 80 blocks of 64
                // samples is 122,880 shorts per channel.
                requestedSize = (long) blocksPerPass * frame.getBlockWidth() * 64L;
                for (int i = 0; i < channels.getChannelsCount(); i++) {
                    this.getCoefficients()[i] = new short[(int) requestedSize];
                }
                valid = true;
            } catch (OutOfMemoryError e) {
                // Gives up when a band is already one MCU row or the size equals the one-MCU-row
                // baseline; otherwise the budget is halved, floored at minRequired, and the loop
                // recomputes.
                if (mcuRowsPerPass == 1 || requestedSize == baselineSize) {
                    throw new FrameworkException("Not enough memory to process jpeg file.", e);
                }
                // Reduce memory limit and retry allocation
                long newLimit = MathHelper.max(memoryLimit >> 1, minRequired);
                memoryLimit = (int) newLimit;
            }
        }
    }

    /**
     * Creates a new encoder that reuses the sample buffers of a previous encoder and adds a new writer.
     *
     * @param source Previously used instance
     * @param options New JPEG options
     * @param output Output for encoded data
     * @param huffmanTables Huffman tables per scan
     * @param format target passMode
     */
    public JpegEncoder(JpegEncoder source, JpegOptions options, JpegOutputStream output, List<HuffmanTable[]> huffmanTables, int format) {
        // Starts from the source encoder's bounds and band sizing so that the same sample buffers
        // and band layout carry over to the new pass.
        source.bounds.CloneTo(this.bounds);
        this.passMode = format;
        // A fresh frame, scan list and per-scan state are built, so progress counters restart at
        // zero even though the buffers are shared.
        configure(options, huffmanTables);
        // Only the outer array is copied: both encoders share the same per-channel sample arrays.
        short[][] array = source.getCoefficients();
        coefficients = new short[array.length][];
        System.arraycopy(array, 0, coefficients, 0, array.length);
        this.memoryPool = source.memoryPool;
        // Band sizing comes from the source, not a new memory computation, so the shared buffers
        // keep matching blocksPerPass.
        this.mcuRowsPerPass = source.mcuRowsPerPass;
        this.blocksPerPass = source.blocksPerPass;
        // Set after configure for the same reason as in the other output constructor: configure
        // replaced the frame.
        this.frame.setWriter(new JpegStreamWriter(output));
    }

    /**
     * Returns copies of the optimized Huffman tables per scan.
     */
    public final List<HuffmanTable[]> getHuffmanTables() {
        // Scans whose pendingTables is still null are skipped, so the list is shorter than the
        // scan count unless every scan finished its statistics; configure accepts a list only when
        // its size equals the scan count.
        List<HuffmanTable[]> tables = new List<HuffmanTable[]>();
        int scanCount = frame.getScans().size();
        for (int i = 0; i < scanCount; i++) {
            HuffmanTable[] pending = scanStates.get_Item(i).pendingTables;
            if (pending != null) {
                HuffmanTable[] copies = new HuffmanTable[pending.length];
                int size = pending.length;
                for (int ptr = 0; ptr < size; ptr++) {
                    copies[ptr] = pending[ptr].copy();
                }
                tables.addItem(copies);
            }
        }
        return tables;
    }

    /**
     * Block rows the sample buffers hold per band; each encodeImage or finishOptimization call
     * consumes at most this many.
     */
    public final int getBlocksPerPass() {
        return blocksPerPass;
    }

    public final JpegFrame2 getFrame() {
        return frame;
    }

    public final void setFrame(JpegFrame2 value) {
        frame = value;
    }

    /**
     * Returns the live buffers, not a copy; encodeImage and finishOptimization read their contents
     * as the current band.
     */
    public final short[][] getCoefficients() {
        return coefficients;
    }

    public final Rectangle getBounds() {
        return bounds;
    }

    /**
     * Copies into the existing rectangle; the frame header keeps the width and height configure
     * set.
     */
    public final void setBounds(Rectangle value) {
        value.CloneTo(this.bounds);
    }

    public final JpegOptions getOptions() {
        return jpegOptions;
    }

    /**
     * Encodes the block rows currently held in the sample buffers into the scan streams.
     *
     * @param output Output for encoded data
     */
    public final void encodeImage(JpegOutputStream output) {
        // Counts block rows from the real height, not the padded one: 600 pixel rows give 75,
        // while the frame's padded block height may be larger.
        int totalBlockRows
                = FixedPointMath.ceilDiv((this.frame.getHeader().getHeight() & 0xFFFF), 8);
        // Pool of 64-sample blocks handed to extractBlocks; it is created per call and shared by
        // every scan of this band.
        ObjectPool blockPool = ObjectPools.create(short[].class,
                0, new Factory<short[]>() {
                    public short[] create() {
                        return new short[64];
                    }

                    @Override
                    public Object createObject() {
                        return create();
                    }
                });

        // Pool for the MCU sample regions that extractBlocks gathers before cutting them into
        // blocks.
        ObjectPool shortPool = ObjectPools.create(short.class, 1);

        // frame.index is the shared scan cursor; prepareScan, extractBlocks and collectPassTables
        // all read it, so it must be set before each of them runs.
        for (this.frame.index = 0; this.frame.index < this.frame.getScans().size(); this.frame.index++) {
            // Runs for every scan in both pass modes: it sets the MCU geometry extractBlocks
            // depends on, and in pass mode 0 it is where statistics are gathered.
            prepareScan();
            if (this.passMode == 1) {
                JpegScan transform = (JpegScan)
                        this.frame.getScans().get_Item(this.frame.index);
                JpegDctQuantizer blockState = blockStates.get_Item(this.frame.index);
                ScanEncoder scanEncoder = componentEncoders.get_Item(this.frame.index);
                // First band only: table preparation, scan setup and the scan header happen once,
                // before any coded data of that scan reaches its stream.
                if (!this.initialized) {
                    blockState.prepareTables();
                    scanEncoder.initScan();
                    // prepareScan has already written undefined Huffman tables through this scan's
                    // writer, which createStreams built over this same memory stream, so those
                    // tables come before the header.
                    JpegScan.writeHeader(memoryStreams.get_Item(this.frame.index),
                            this.frame.getHeader(), (JpegScan) this.frame.getScans().get_Item(this.frame.index));
                }
                ScanState scan = scanStates.get_Item(this.frame.index);
                // MCU rows in this band, clamped for the last band: with 38 MCU rows and 12 per
                // band the bands take 12, 12, 12 and 2.
                int mcuRows
                        = (scan.mcuRowsDone + mcuRowsPerPass > mcuRowCount)
                        ? (mcuRowCount - scan.mcuRowsDone)
                        : mcuRowsPerPass;
                // Block rows in this band, clamped the same way: 75 block rows at 24 per band give
                // 24, 24, 24 and 3.
                int rows
                        = (scan.rowsDone + blocksPerPass > totalBlockRows)
                        ? (totalBlockRows - scan.rowsDone)
                        : blocksPerPass;
                // Interleaved scans step by MCU row; a single-component scan also does when its
                // component has fewer block rows than the frame, since one of its blocks then
                // spans several frame block rows.
                boolean byMcuRows = transform.componentIds.length > 1;
                if (!byMcuRows &&
                        this.frame.getHeader().isSubsampled()) {
                    JpegComponent2 component = this.frame.getHeader().getComponents()[transform.componentIds[0]];
                    // Example: a frame block height of 76 over a component with 38 block rows
                    // gives 2, so this scan steps by MCU row.
                    if (this.frame.getBlockHeight() / component.getBlocksPerColumn() > 1) {
                        byMcuRows = true;
                    }
                }
                // The scan's own cursor picks up where its previous band stopped.
                int iterationStart = byMcuRows ? scan.mcuRowsDone : scan.rowsDone;
                int iterationEnd
                        = byMcuRows
                        ? (iterationStart + mcuRows)
                        : (iterationStart + rows);
                // Fetched once per band; a null monitor means no interruption checks.
                InterruptMonitor monitorRef = InterruptMonitor.getThreadLocalInstance();
                for (int y = iterationStart; y < iterationEnd; y++) {
                    // Checked once per row so a long band can be cancelled between rows.
                    if (monitorRef != null && monitorRef.isInterrupted()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }
                    for (int column = 0, columns = this.frame.getHeader().getMcusPerLine(); column < columns; column++) {
                        short[][] input = extractBlocks(column, y, blockPool, shortPool);
                        input = blockState.quantize(input);
                        scanEncoder.encodeBlock(input);
                    }
                }
                // offset advances by the samples of the block rows just consumed, so extractBlocks
                // can subtract it and address the next band from index 0.
                scan.offset += rows * this.frame.getBlockWidth() * 64;
                scan.mcuRowsDone += mcuRows;
                scan.rowsDone += rows;
                // The scan encoder is flushed once, after the image's last block row.
                if (scan.rowsDone == totalBlockRows) {
                    scanEncoder.flush();
                }
            }
        }
        // From now on, later bands skip the per-scan header setup above.
        initialized = true;
        // In pass mode 1 every scan advances by the same band, so scan 0 finishing means the image
        // is fully coded and the streams can be copied out.
        if (scanStates.get_Item(0).rowsDone == totalBlockRows) {
            copyOutput();
        }
    }

    /**
     * Collects rate-distortion statistics for the block rows currently held in the sample buffers.
     *
     * @return the optimization result once all block rows are processed; otherwise null
     */
    public final RdOptResult finishOptimization() {
        // One statistics channel per sample buffer.
        int channelCount = getCoefficients().length;
        this.frame.getContext().getRdOptSettings().setChannelCount(channelCount);
        if (this.rdOptimizer == null) {
            this.rdOptimizer = new RdOptimizer(this.frame.getContext().getRdOptSettings());
        }
        // Clamped against the padded block height, unlike encodeImage, so padding rows are
        // included: 76 block rows at 24 per band give 24, 24, 24 and 4.
        int rows
                = (this.blockRowsDone + blocksPerPass > this.frame.getBlockHeight())
                ? (this.frame.getBlockHeight() - this.blockRowsDone)
                : blocksPerPass;
        int endRow
                = this.blockRowsDone + rows;
        int startRow
                = this.blockRowsDone;
        int channels = frame.getContext().getRdOptSettings().getChannelCount();
        int blocksHorizontal = this.frame.getBlockWidth();
        // Every block of the band is visited component by component; block row by becomes pixel
        // row by * 8 for extractBlock.
        for (int component = 0; component < channels; component++) {
            for (int by = startRow; by < endRow; by++) {
                int row = by * 8;
                for (int bx = 0; bx < blocksHorizontal; bx++) {
                    double[] dctBlock
                            = DoubleConverter.convert(extractBlock(component, bx * 8, row));
                    this.rdOptimizer.accumulate(component, dctBlock);
                }
            }
        }
        // coefficientOffset tracks only this method's position; encodeImage keeps its own per-scan
        // offset in ScanState.
        coefficientOffset += rows * this.frame.getBlockWidth() * 64;
        blockRowsDone += rows;
        // Returns a result only after the last padded block row. Example: 80 by 76 blocks give
        // 6,080 blocks and 389,120 coefficients per component.
        if (blockRowsDone == frame.getBlockHeight()) {
            int blockCountPerComponent
                    = blocksHorizontal * frame.getBlockHeight();
            return this.rdOptimizer.finish(blockCountPerComponent, blockCountPerComponent * 64);
        }
        return null;
    }

    /**
     * Configures encoder state, frames, and scans for the selected color type and compression.
     *
     * @param options JPEG encoding options
     * @param huffmanTables Optional Huffman tables per scan
     */
    public final void configure(JpegOptions options, List<HuffmanTable[]> huffmanTables) {
        // Bounds must already be set, because the frame size below comes from this.bounds.
        jpegOptions = options;
        // A new frame on every call, so any writer attached earlier is dropped; this is why the
        // constructors attach writers afterwards.
        frame = new JpegFrame2();
        // Options that already are an EncoderContext are used directly; otherwise they are
        // wrapped.
        frame.setContext(TypeUtils.tryCast(this.jpegOptions, EncoderContext.class) != null
                ? TypeUtils.tryCast(this.jpegOptions, EncoderContext.class) : new EncoderContext(this.jpegOptions));
        // RGB with JFIF is written as YCbCr
        switch (options.getColorType() == 4
                && options.getJfif() != null ? 1
                : options.getColorType()) {
            // Within each color type, compression type 0 builds sequential scans and 1 builds
            // progressive scans; any other value throws.
            case 0:
                // Grayscale
                switch (jpegOptions.getCompressionType()) {
                    // 8-bit output uses the standard Huffman tables with the baseline frame marker
                    // 0xC0, while 12-bit output uses the extended sequential marker 0xC1 and
                    // tables built from statistics.
                    case 0: {
                        initQuantTables(true);
                        if ((options.getBitsPerChannel() & 0xFF) == 8) {
                            this.frame.setHeader(new JpegFrameHeader((byte) 0xC0, createGrayscaleComponents()));
                            initHuffmanTables();
                            this.useOptimizedTables = false;
                        } else {
                            if ((options.getBitsPerChannel() & 0xFF) != 12) {
                                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }
                            this.frame.setHeader(new JpegFrameHeader((byte) 0xC1, createGrayscaleComponents()));
                            // No standard Huffman tables are installed on this path, so it needs
                            // the statistics pass; requiresOptimizationPass returns true for it.
                            this.useOptimizedTables = true;
                        }
                        this.frame.getHeader().setPrecision(options.getBitsPerChannel());
                        // One scan covering the single component.
                        List headers = createSingleComponentScan();
                        this.frame.setScans(headers);
                        int scanCount = headers.size();
                        // Stream, writer and encoder lists are filled together so that entry i of
                        // each belongs to scan i.
                        createStreams(scanCount);
                        for (int i = 0; i < scanCount; i++) {
                            JpegStreamWriter writer2 = streamWriters.get_Item(i);
                            componentEncoders.addItem(new BaselineScanEncoder(frame, writer2));
                        }
                        break;
                    }
                    // Progressive grayscale: marker 0xC2, six single-component scans, each with
                    // its own stream and a progressive scan encoder, and tables always built from
                    // statistics.
                    case 1:
                        initQuantTables(false);
                        this.frame.setHeader(new JpegFrameHeader((byte) 0xC2, createGrayscaleComponents()));
                        this.frame.getHeader().setPrecision(options.getBitsPerChannel());
                        this.frame.setScans(createGrayscaleProgressiveScans());
                        useOptimizedTables = true;
                        createStreams(this.frame.getScans().size());
                        for (int i = 0; i < frame.getScans().size(); i++) {
                            JpegStreamWriter writerProgressive = streamWriters.get_Item(i);
                            componentEncoders.addItem(new ProgressiveScanEncoder(frame, writerProgressive));
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            case 1:
                // YCbCr
                switch (jpegOptions.getCompressionType()) {
                    // Same rules as grayscale baseline, with three components in one interleaved
                    // scan.
                    case 0: {
                        initQuantTables(true);
                        if ((options.getBitsPerChannel() & 0xFF) == 8) {
                            this.frame.setHeader(new JpegFrameHeader((byte) 0xC0, createYCbCrComponents()));
                            initHuffmanTables();
                            this.useOptimizedTables = false;
                        } else {
                            if ((options.getBitsPerChannel() & 0xFF) != 12) {
                                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }
                            this.frame.setHeader(new JpegFrameHeader((byte) 0xC1, createYCbCrComponents()));
                            this.useOptimizedTables = true;
                        }
                        this.frame.getHeader().setPrecision(options.getBitsPerChannel());
                        this.frame.setScans(createYCbCrScan());
                        createStreams(this.frame.getScans().size());
                        int scanCount = frame.getScans().size();
                        for (int i = 0; i < scanCount; i++) {
                            JpegStreamWriter writer2 = streamWriters.get_Item(i);
                            componentEncoders.addItem(new BaselineScanEncoder(frame, writer2));
                        }
                        break;
                    }
                    // Progressive YCbCr uses the ten scans from createYCbCrProgressiveScans.
                    case 1: {
                        initQuantTables(false);
                        this.frame.setHeader(new JpegFrameHeader((byte) 0xC2, createYCbCrComponents()));
                        this.frame.getHeader().setPrecision(options.getBitsPerChannel());
                        this.frame.setScans(createYCbCrProgressiveScans());
                        this.useOptimizedTables = true;
                        this.createStreams(this.frame.getScans().size());
                        int scanCount1 = this.frame.getScans().size();
                        for (int i = 0; i < scanCount1; i++) {
                            JpegStreamWriter w2 = this.streamWriters.get_Item(i);
                            this.componentEncoders.addItem(new ProgressiveScanEncoder(this.frame, w2));
                        }
                        break;
                    }
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            case 2:
                // CMYK
                initCmykTables();
                // CMYK always needs optimized tables because no standard Huffman tables are
                // installed for it.
                this.useOptimizedTables = true;
                switch (this.jpegOptions.getCompressionType()) {
                    case 0: {
                        if ((options.getBitsPerChannel() & 0xFF) == 8) {
                            this.frame.setHeader(
                                    new JpegFrameHeader((byte) 0xC0, createCmykComponents()));
                        } else {
                            if ((options.getBitsPerChannel() & 0xFF) != 12) {
                                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }
                            this.frame.setHeader(
                                    new JpegFrameHeader((byte) 0xC1, createCmykComponents()));
                        }
                        this.frame.getHeader().setPrecision(options.getBitsPerChannel());
                        this.frame.setScans(createCmykScan());
                        createStreams(this.frame.getScans().size());
                        int scanCount1 = this.frame.getScans().size();
                        for (int i = 0; i < scanCount1; i++) {
                            JpegStreamWriter w2 = this.streamWriters.get_Item(i);
                            this.componentEncoders.addItem(new BaselineScanEncoder(this.frame, w2));
                        }
                        break;
                    }
                    case 1: {
                        // Progressive CMYK does not check the bit depth; the precision is taken
                        // from the options as given.
                        this.frame.setHeader(new JpegFrameHeader((byte) 0xC2, createCmykComponents()));
                        this.frame.getHeader().setPrecision(options.getBitsPerChannel());
                        this.frame.setScans(createCmykProgressiveScans());
                        this.createStreams(this.frame.getScans().size());
                        int scanCount1 = this.frame.getScans().size();
                        for (int i = 0; i < scanCount1; i++) {
                            JpegStreamWriter w = this.streamWriters.get_Item(i);
                            this.componentEncoders.addItem(new ProgressiveScanEncoder(this.frame, w));
                        }
                        break;
                    }
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            case 3:
                // CMYK with ICC profiles
                if (jpegOptions.getRgbColorProfile() == null || jpegOptions.getCmykColorProfile() == null) {
                    throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");
                }
                // Quantization tables come from the ICC-specific set.
                this.initCmykIccTables();
                this.useOptimizedTables = true;
                switch (this.jpegOptions.getCompressionType()) {
                    case 0: {
                        if ((options.getBitsPerChannel() & 0xFF) == 8)
                            this.frame.setHeader(new JpegFrameHeader((byte) 0xC0, createCmykComponents()));
                        else if ((options.getBitsPerChannel() & 0xFF) == 12)
                            this.frame.setHeader(new JpegFrameHeader((byte) 0xC1, createCmykComponents()));
                        else
                            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        this.frame.getHeader().setPrecision(options.getBitsPerChannel());
                        this.frame.setScans(createCmykScan());
                        this.createStreams(this.frame.getScans().size());
                        int scanCount = this.frame.getScans().size();
                        for (int i = 0; i < scanCount; i++) {
                            JpegStreamWriter w3 = this.streamWriters.get_Item(i);
                            this.componentEncoders.addItem(new BaselineScanEncoder(this.frame, w3));
                        }
                        break;
                    }
                    case 1: {
                        this.frame.setHeader(new JpegFrameHeader((byte) 0xC2, createCmykComponents()));
                        this.frame.getHeader().setPrecision(options.getBitsPerChannel());
                        this.frame.setScans(createCmykProgressiveScans());
                        this.createStreams(this.frame.getScans().size());
                        int scanCount = this.frame.getScans().size();
                        for (int i = 0; i < scanCount; i++) {
                            JpegStreamWriter w3 = this.streamWriters.get_Item(i);
                            this.componentEncoders.addItem(new ProgressiveScanEncoder(this.frame, w3));
                        }
                        break;
                    }
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            case 4:
                // RGB
                initRgbTables();
                // RGB installs only quantization table 0 and no Huffman tables, so it always uses
                // tables built from statistics.
                this.useOptimizedTables = true;
                switch (this.jpegOptions.getCompressionType()) {
                    case 0:
                        if ((options.getBitsPerChannel() & 0xFF) == 8) {
                            this.frame.setHeader(new JpegFrameHeader((byte) 0xC0, createRgbComponents()));
                        } else {
                            if ((options.getBitsPerChannel() & 0xFF) != 12) {
                                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }
                            this.frame.setHeader(new JpegFrameHeader((byte) 0xC1, createRgbComponents()));
                        }
                        this.frame.getHeader().setPrecision(options.getBitsPerChannel());
                        this.frame.setScans(createRgbScan());
                        this.createStreams(this.frame.getScans().size());
                        for (int i = 0; i < this.frame.getScans().size(); i++) {
                            JpegStreamWriter w4 = this.streamWriters.get_Item(i);
                            this.componentEncoders.addItem(new BaselineScanEncoder(this.frame, w4));
                        }
                        break;
                    case 1:
                        this.frame.setHeader(new JpegFrameHeader((byte) 0xC2, createRgbComponents()));
                        this.frame.getHeader().setPrecision(options.getBitsPerChannel());
                        this.frame.setScans(createRgbProgressiveScans());
                        this.createStreams(this.frame.getScans().size());
                        for (int i = 0; i < this.frame.getScans().size(); i++) {
                            JpegStreamWriter w5 = this.streamWriters.get_Item(i);
                            this.componentEncoders.addItem(new ProgressiveScanEncoder(this.frame, w5));
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            default:
                throw new ArgumentOutOfRangeException("ColorType");

        }
        // Frame size comes from this.bounds, keeping only the low 16 bits of width and height.
        JpegFrameHeader frameHeader = frame.getHeader();
        frameHeader.setWidth(this.bounds.getWidth() & 0xFFFF);
        frameHeader.setHeight(this.bounds.getHeight() & 0xFFFF);
        // Maximum sampling factors over all components; they set the MCU size of interleaved
        // scans.
        for (JpegComponent2 component : frameHeader.getComponents()) {
            frameHeader.setMaxHorizontal(MathHelper.max(
                    frameHeader.getMaxHorizontal(), component.getHorizontalSampling() & 0xFF));
            frameHeader.setMaxVertical(MathHelper.max(
                    frameHeader.getMaxVertical(), component.getVerticalSampling() & 0xFF));
        }
        // Block counts per component scale the image size by the component's share of the maximum
        // sampling. Example: width 600 with maximum horizontal sampling 2 gives ceil(1200 / 16) =
        // 75 blocks for a factor-2 component and ceil(600 / 16) = 38 for a factor-1 one.
        for (JpegComponent2 c : frameHeader.getComponents()) {
            c.blocksPerLine = FixedPointMath.ceilDiv(
                    ((frameHeader.getWidth() & 0xFFFF)
                            * (c.getHorizontalSampling() & 0xFF)),
                    (frameHeader.getMaxHorizontal() * 8));
            c.setBlocksPerColumn(FixedPointMath.ceilDiv(
                    ((frameHeader.getHeight() & 0xFFFF)
                            * (c.getVerticalSampling() & 0xFF)),
                    (frameHeader.getMaxVertical() * 8)));
        }
        // With height 600 and maximum vertical sampling 2, ceil(600 / 16) = 38 MCU rows.
        mcuRowCount = FixedPointMath.ceilDiv(
                frameHeader.getHeight() & 0xFFFF, frameHeader.getMaxVertical() * 8);
        // Pads to whole MCUs: 600 rounds up to 608, so the frame has 76 block rows; the sample
        // buffers use this padded size.
        int paddedHeight
                = FixedPointMath.roundUp(frameHeader.getHeight() & 0xFFFF, frameHeader.getMaxVertical() * 8);
        int paddedWidth
                = FixedPointMath.roundUp(frameHeader.getWidth() & 0xFFFF, frameHeader.getMaxHorizontal() * 8);
        frame.setBlockHeight(paddedHeight / 8);
        frame.setBlockWidth(paddedWidth / 8);
        // Each scan gets a quantizer and a ScanState; supplied Huffman tables are used only when
        // the list has exactly one entry per scan, otherwise every scan starts with none.
        for (int i = 0; i < frame.getScans().size(); i++) {
            blockStates.addItem(new JpegDctQuantizer(frame));
            HuffmanTable[] tables = null;
            if ((huffmanTables != null
                    && huffmanTables.size() == frame.getScans().size())) {
                tables = huffmanTables.get_Item(i);
            }
            scanStates.addItem(new ScanState(tables));
        }

    }

    /**
     * Determines whether the given options need Huffman tables built from collected statistics.
     *
     * @param options JPEG encoding options
     */
    public static boolean requiresOptimizationPass(JpegOptions options) {
        // Gives the same answer configure stores in useOptimizedTables for the options configure
        // accepts, without building a frame.
        boolean result = false;
        // RGB with JFIF counts as YCbCr, as in configure.
        switch (options.getColorType() == 4
                && options.getJfif() != null ? 1
                : options.getColorType()) {
            case 0:
            case 1:
                switch (options.getCompressionType()) {
                    case 0:
                        if ((options.getBitsPerChannel() & 0xFF) == 8) {
                            result = false;
                            break;
                        }
                        if ((options.getBitsPerChannel() & 0xFF) == 12) {
                            result = true;
                            break;
                        }
                        // Same bit-depth rule as configure: sequential grayscale and YCbCr accept
                        // only 8 or 12 bits.
                        throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                    case 1:
                        result = true;
                        break;
                    // Unknown compression types return false here, whereas configure throws for
                    // them.
                    default:
                        break;
                }
                break;
            case 2:
            case 3:
            // CMYK and RGB always need the pass, whatever the bit depth or compression type.
            case 4:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Releases managed resources held by the encoder.
     */
    @Override
    protected void releaseManagedResources() {
        // Each scan's memory stream and its container are closed unless already disposed.
        for (int ptr = 0, size = frame.getScans().size(); ptr < size; ptr++) {
            JpegOutputStream sourceOut = this.memoryStreams.get_Item(ptr);
            if (sourceOut != null) {
                if (!sourceOut.getDisposed()) {
                    sourceOut.close();
                }
            }
            StreamContainer frameStream = this.streamContainers.get_Item(ptr);
            if (frameStream != null) {
                if (!frameStream.getDisposed()) {
                    frameStream.close();
                }
            }
        }
        // Only this encoder's outer array is cleared; another encoder that shares these sample
        // arrays through the copying constructor keeps its own references.
        short[][] data = getCoefficients();
        for (int i = 0, j = data.length; i < j; i++) {
            data[i] = null;
        }
        EncoderContext ctx = frame.getContext();
        if (ctx != null) {
            ctx.close();
            frame.setContext((EncoderContext) null);
        }
        // The lists are cleared and then dropped, so the encoder cannot be used after disposal.
        streamWriters.clear();
        memoryStreams.clear();
        streamContainers.clear();
        scanStates.clear();
        componentEncoders.clear();
        streamWriters = null;
        streamContainers = null;
        memoryStreams = null;
        coefficients = null;
        frame = null;
        scanStates = null;
        componentEncoders = null;
        scanLayout = null;
        // The sizing constructor asked this scope for a limit for this encoder; here the encoder
        // is released from it.
        if (memoryPool != null)
            memoryPool.releaseProcessor(this);
        super.releaseManagedResources();

    }

    /**
     * Returns component definitions for four-component (CMYK) output.
     *
     * @return JPEG components
     */
    private static JpegComponent2[] createCmykComponents() {
        // Builds new component objects on every call, because configure and prepareScan later set
        // block counts and MCU sizes on them.
        final JpegComponent2[] JPEG_COMPONENTS = new JpegComponent2[4];
        JPEG_COMPONENTS[0] = new JpegComponent2((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        JPEG_COMPONENTS[1] = new JpegComponent2((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        JPEG_COMPONENTS[2] = new JpegComponent2((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        JPEG_COMPONENTS[3] = new JpegComponent2((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return JPEG_COMPONENTS;
    }

    /**
     * Returns component definitions for RGB output.
     *
     * @return JPEG components
     */
    private static JpegComponent2[] createRgbComponents() {
        // The first constructor argument runs 0 to 2 here, while the CMYK, YCbCr and grayscale
        // factories start it at 1.
        final JpegComponent2[] JPEG_COMPONENTS = new JpegComponent2[3];
        JPEG_COMPONENTS[0] = new JpegComponent2((byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        JPEG_COMPONENTS[1] = new JpegComponent2((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        JPEG_COMPONENTS[2] = new JpegComponent2((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return JPEG_COMPONENTS;
    }

    /**
     * Returns component definitions for YCbCr output.
     *
     * @return JPEG components
     */
    private static JpegComponent2[] createYCbCrComponents() {
        // configure derives the maximum sampling and the per-component block counts from these
        // objects, so changing their values changes the MCU size and the buffer layout.
        final JpegComponent2[] JPEG_COMPONENTS = new JpegComponent2[3];
        JPEG_COMPONENTS[0] = new JpegComponent2((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
        JPEG_COMPONENTS[1] = new JpegComponent2((byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        JPEG_COMPONENTS[2] = new JpegComponent2((byte) 3, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        return JPEG_COMPONENTS;
    }

    /**
     * Returns component definitions for grayscale output.
     *
     * @return JPEG components
     */
    private static JpegComponent2[] createGrayscaleComponents() {
        // A single component, so every grayscale scan takes the single-component branch of
        // prepareScan.
        final JpegComponent2[] JPEG_COMPONENTS = new JpegComponent2[1];
        JPEG_COMPONENTS[0] = new JpegComponent2((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return JPEG_COMPONENTS;
    }

    /**
     * Extracts the 8x8 blocks of one MCU of the current scan from the sample buffers.
     *
     * @param mcuColumn MCU column index
     * @param mcuRow MCU row index
     * @param arrPo Pool for the block array
     * @param shortPo Pool for the MCU sample buffer
     * @return Array of 8x8 sample blocks
     */
    private short[][] extractBlocks(int mcuColumn, int mcuRow, ObjectPool<short[]> arrPo, ObjectPool<Short> shortPo) {
        // Reads the scan at the shared cursor, so prepareScan must already have run for it; the
        // MCU sizes and scanLayout come from that call.
        JpegScan transform = (JpegScan) this.frame.getScans().get_Item(this.frame.index);
        int mcuWidth = transform.getMcuWidth();
        int mcuHeight = transform.getMcuHeight();
        int offset = scanStates.get_Item(this.frame.index).offset;
        int ptr = 0;
        // A one-component scan is treated as non-interleaved even when the frame is subsampled.
        boolean interleaved = transform.componentIds.length != 1;
        // Samples per row of the sample buffer: 8 for each block column of the padded frame.
        int rowStride = this.frame.getBlockWidth() * 8;
        // One block for each entry in the MCU, as prepareScan counted in the frame's blocks-in-MCU
        // value.
        short[][] blocks = (short[][]) arrPo.rent(this.frame.getBlocksInMcu());
        for (int bx = 0; bx < transform.componentIds.length; bx++) {
            int i = 0;
            int componentId = transform.componentIds[bx];
            JpegComponent2 component2 = this.frame.getHeader().getComponents()[componentId];
            ComponentLayout componentLayout = this.scanLayout.getLayout(bx);
            if (!interleaved) {
                // For a single-component scan the MCU size becomes the ratio of frame blocks to
                // component blocks. Example: a frame 76 blocks wide over a component 38 blocks
                // wide gives 2, so one component block covers 16 sample columns of the buffer.
                mcuWidth = this.frame.getBlockWidth() / component2.blocksPerLine;
                mcuHeight = this.frame.getBlockHeight() / component2.getBlocksPerColumn();
            }
            int pixelHeight = 8 * mcuHeight;
            int pixelWidth = 8 * mcuWidth;
            // Start of the MCU region in the buffer; subtracting the scan's offset maps image rows
            // onto the current band. Example: row stride 640, MCU row 24 of height 8 and offset
            // 122,880 give 24 * 8 * 640 - 122,880 = 0 for column 0.
            int source = mcuRow * pixelHeight * rowStride + mcuColumn * pixelWidth - offset;
            int pooledSize = mcuWidth * mcuHeight * 64;
            short[] mcuData = (short[]) shortPo.rent(pooledSize);
            // Gathers the region row by row into a contiguous array with stride pixelWidth.
            for (int blockI = 0; blockI < pixelHeight; blockI++) {
                System.arraycopy(this.coefficients[componentId], source, mcuData, i, pixelWidth);
                i += pixelWidth;
                source += rowStride;
            }
            // A region of exactly one block needs no layout step and is copied straight into the
            // next block.
            if (mcuWidth == 1 && mcuHeight == 1) {
                System.arraycopy(mcuData, 0, blocks[ptr++], 0, 64);
            } else {
                int mcuStride
                        = mcuWidth * 8;
                // The component's layout is applied to the gathered region before blocks are cut
                // from the same array.
                componentLayout.apply(
                        mcuData, 0, pooledSize, mcuStride);
                // Blocks are cut by the component's own MCU size, not the region size. In a
                // single-component scan prepareScan set it to 1 by 1, so only the first 8 by 8
                // samples are taken; in an interleaved scan a component with MCU size 2 by 2
                // yields four blocks.
                int numBlocksY
                        = component2.getMcuHeight() * 8;
                int numBlocksX
                        = component2.getMcuWidth() * 8;
                for (int by = 0; by < numBlocksY; by += 8) {
                    for (int bx2 = 0; bx2 < numBlocksX; bx2 += 8) {
                        // ptr runs across all components of the scan, so blocks come out in the
                        // MCU membership order that prepareScan built.
                        short[] localBlock = blocks[ptr++];
                        int srcOffset = mcuStride * by + bx2;
                        int localOffset = 0;
                        for (int row = 0; row < 8; row++) {
                            System.arraycopy(mcuData, srcOffset, localBlock, localOffset, 8);
                            srcOffset += mcuStride;
                            localOffset += 8;
                        }
                    }
                }
            }
        }

        return blocks;
    }

    /**
     * Copies the scan streams into the frame output.
     */
    private void copyOutput() {
        // Only the writing pass has a frame writer to copy into.
        if (this.passMode == 1) {
            JpegOutputStream output = this.frame.getWriter().getOutput();
            for (int i = 0, j = this.frame.getScans().size(); i < j; i++) {
                JpegOutputStream moIn = this.memoryStreams.get_Item(i);
                Stream s = moIn.getStream();
                // Each scan stream is rewound and copied whole; scans are appended in list order,
                // which is their order in the output.
                s.setPosition(0L);
                StreamUtil.copy(s, output);
            }
        }
    }

    /**
     * Collects symbol statistics for the current scan and builds optimized Huffman tables.
     *
     * @return the optimized tables once all block rows are processed; otherwise null
     */
    private HuffmanTable[] collectPassTables() {
        // Uses the same per-scan quantizer and encoder as encodeImage, so blocks are counted
        // exactly as they will be quantized when written.
        JpegDctQuantizer blockState = this.blockStates.get_Item(this.frame.index);
        ScanEncoder o = componentEncoders.get_Item(this.frame.index);
        // Tables and statistics are set up once, on the scan's first band.
        if (!blockState.getInitialized()) {
            blockState.prepareTables();
        }
        if (!o.hasStatistics()) {
            o.initStatistics();
        }
        JpegScan transform = this.frame.getCurrentScan();
        ScanState scan = this.scanStates.get_Item(this.frame.index);
        // The rest repeats encodeImage's band arithmetic and step choice, counting symbols instead
        // of encoding them.
        int totalBlockRows = FixedPointMath.ceilDiv((frame.getHeader().getHeight() & 0xFFFF), 8);
        int mcuRows
                = (scan.mcuRowsDone + mcuRowsPerPass > mcuRowCount)
                ?
                (mcuRowCount - scan.mcuRowsDone)
                : mcuRowsPerPass;
        int rows
                = (scan.rowsDone + blocksPerPass > totalBlockRows)
                ?
                (totalBlockRows - scan.rowsDone)
                :
                blocksPerPass;
        boolean flag = transform.componentIds.length > 1;
        if (!flag) {
            if (this.frame.getHeader().isSubsampled()) {
                JpegComponent2 component = this.frame.getHeader().getComponents()[transform.componentIds[0]];
                int subSampledBlockRows = (this.frame.getBlockHeight() / component.getBlocksPerColumn());
                if (subSampledBlockRows > 1) {
                    flag = true;
                }
            }
        }
        int iterationStart = (flag) ? (scan.mcuRowsDone) : (scan.rowsDone);
        int iterationEnd = (flag) ? (iterationStart + mcuRows) : (iterationStart + rows);
        InterruptMonitor threadLocalInstance = InterruptMonitor.getThreadLocalInstance();
        ObjectPool blockPool = ObjectPools.create(short[].class,
                0, new Factory<short[]>() {
                    public short[] create() {
                        return new short[64];
                    }

                    @Override
                    public Object createObject() {
                        return create();
                    }
                });
        ObjectPool shortPool = ObjectPools.create(short.class, 1);
        for (int y = iterationStart; y < iterationEnd; y++) {
            if (threadLocalInstance != null) {
                if (threadLocalInstance.isInterrupted()) {
                    throw new OperationInterruptedException("The operation has been interrupted.");
                }
            }
            for (int column = 0; column < this.frame.getHeader().getMcusPerLine(); column++) {
                short[][] data = extractBlocks(column, y, blockPool, shortPool);
                o.countBlock(blockState.quantize(data));
            }
        }
        scan.offset += rows * this.frame.getBlockWidth() * 64;
        scan.mcuRowsDone += mcuRows;
        scan.rowsDone += rows;
        // Only the last band returns tables; earlier bands return null, which prepareScan stores
        // in pendingTables until then.
        if (scan.rowsDone == totalBlockRows) {
            return o.getOptimizedTables();
        }
        return null;
    }

    /**
     * Builds a single interleaved scan for four components.
     *
     * @return Scan definitions
     */
    private static List<JpegScan> createCmykScan() {
        List transforms = new List();
        // One scan listing all four components, so prepareScan takes the interleaved branch.
        JpegScan newScan = new JpegScan();
        newScan.componentIds = new int[]{0, 1, 2, 3};
        transforms.addItem(newScan);
        return transforms;
    }

    /**
     * Builds a single interleaved scan for RGB output.
     *
     * @return Scan definitions
     */
    private static List<JpegScan> createRgbScan() {
        List transforms = new List();
        JpegScan newScan = new JpegScan();
        newScan.componentIds = new int[]{0, 1, 2};
        transforms.addItem(newScan);
        return transforms;
    }

    /**
     * Builds progressive scans for four components.
     *
     * @return Progressive scan definitions
     */
    private static List<JpegScan> createCmykProgressiveScans() {
        // The six argument sets used by createGrayscaleProgressiveScans, repeated for each of the
        // four components, give 24 single-component scans, each with its own stream and encoder in
        // configure.
        List scans = new List();
        for (int i = 0; i < 4; i++) {
            JpegScan newScan = new JpegScan((byte) 0, (byte) 0, 0, 1, 1);
            newScan.componentIds = new int[]{i};
            scans.addItem(newScan);
        }
        for (int i = 0; i < 4; i++) {
            JpegScan newScan = new JpegScan((byte) 1, (byte) 5, 0, 2, 1);
            newScan.componentIds = new int[]{i};
            scans.addItem(newScan);
        }
        for (int i = 0; i < 4; i++) {
            JpegScan newScan = new JpegScan((byte) 6, (byte) 63, 0, 2, 1);
            newScan.componentIds = new int[]{i};
            scans.addItem(newScan);
        }
        for (int i = 0; i < 4; i++) {
            JpegScan newScan = new JpegScan((byte) 1, (byte) 63, 2, 1, 1);
            newScan.componentIds = new int[]{i};
            scans.addItem(newScan);
        }
        for (int i = 0; i < 4; i++) {
            JpegScan newScan = new JpegScan((byte) 0, (byte) 0, 1, 0, 1);
            newScan.componentIds = new int[]{i};
            scans.addItem(newScan);
        }
        for (int i = 0; i < 4; i++) {
            JpegScan newScan = new JpegScan((byte) 1, (byte) 63, 1, 0, 1);
            newScan.componentIds = new int[]{i};
            scans.addItem(newScan);
        }
        return scans;
    }

    /**
     * Builds progressive scans for RGB output.
     *
     * @return Progressive scan definitions
     */
    private static List<JpegScan> createRgbProgressiveScans() {
        // The same six argument sets, once per component of three, give 18 single-component scans.
        List scans = new List();
        for (int i = 0; i < 3; i++) {
            JpegScan newScan = new JpegScan((byte) 0, (byte) 0, 0, 1, 1);
            newScan.componentIds = new int[]{i};
            scans.addItem(newScan);
        }
        for (int i = 0; i < 3; i++) {
            JpegScan newScan = new JpegScan((byte) 1, (byte) 5, 0, 2, 1);
            newScan.componentIds = new int[]{i};
            scans.addItem(newScan);
        }
        for (int i = 0; i < 3; i++) {
            JpegScan newScan = new JpegScan((byte) 6, (byte) 63, 0, 2, 1);
            newScan.componentIds = new int[]{i};
            scans.addItem(newScan);
        }
        for (int i = 0; i < 3; i++) {
            JpegScan newScan = new JpegScan((byte) 1, (byte) 63, 2, 1, 1);
            newScan.componentIds = new int[]{i};
            scans.addItem(newScan);
        }
        for (int i = 0; i < 3; i++) {
            JpegScan newScan = new JpegScan((byte) 0, (byte) 0, 1, 0, 1);
            newScan.componentIds = new int[]{i};
            scans.addItem(newScan);
        }
        for (int i = 0; i < 3; i++) {
            JpegScan newScan = new JpegScan((byte) 1, (byte) 63, 1, 0, 1);
            newScan.componentIds = new int[]{i};
            scans.addItem(newScan);
        }
        return scans;
    }

    /**
     * Initializes quantization and Huffman table maps for RGB output.
     */
    private void initRgbTables() {
        // Fresh maps replace any previous tables; only quantization table 0 is added, and the
        // Huffman map stays empty until statistics fill it.
        JpegFrame2 frame = this.frame;
        frame.setQuantTables(new ByteMap<QuantizationTable>());
        frame.setHuffmanTables(new ByteMap<HuffmanTable>());
        frame.getQuantTables().put((byte) 0
                , QuantizationTable.create((byte) 0, StandardTables.LUMA_QUANT
                        , this.jpegOptions.getScaledQuality(), true));
    }

    /**
     * Initializes standard luma/chroma Huffman tables for baseline encoding.
     */
    private void initHuffmanTables() {
        // Each key puts the table's second constructor argument in the high nibble and the first
        // in the low nibble: the DC tables get 0x00 and 0x01, the AC tables 0x10 and 0x11.
        ByteMap currentTables = this.frame.getHuffmanTables();
        currentTables.put((byte) 0x00, new HuffmanTable((byte) 0, (byte) 0, StandardTables.DC_LUMA_BITS, StandardTables.DC_LUMA_VALUES));
        currentTables.put((byte) (0x01),
                new HuffmanTable((byte) 1, (byte) 0, StandardTables.DC_CHROMA_BITS, StandardTables.DC_CHROMA_VALUES));
        currentTables.put((byte) (0x10),
                new HuffmanTable((byte) 0, (byte) 1, StandardTables.AC_LUMA_BITS, StandardTables.AC_LUMA_VALUES));
        currentTables.put((byte) (0x11),
                new HuffmanTable((byte) 1, (byte) 1, StandardTables.AC_CHROMA_BITS, StandardTables.AC_CHROMA_VALUES));
    }

    /**
     * Builds a single interleaved scan for YCbCr output.
     *
     * @return Scan definitions
     */
    private static List<JpegScan> createYCbCrScan() {
        // One scan listing all three components, so prepareScan takes the interleaved branch.
        List transforms = new List();
        JpegScan newScan = new JpegScan();
        newScan.componentIds = new int[]{0, 1, 2};
        transforms.addItem(newScan);
        return transforms;
    }

    /**
     * Initializes quantization tables for CMYK output.
     */
    private void initCmykTables() {
        // Two quantization tables from CMYK-specific bases scaled by the options' quality; the
        // Huffman map starts empty.
        JpegFrame2 frame = this.frame;
        ByteMap currentTables = new ByteMap<>();
        frame.setQuantTables(currentTables);
        frame.setHuffmanTables(new ByteMap<HuffmanTable>());
        currentTables.put((byte) 0,
                QuantizationTable.create((byte) 0, CmykTables.getQuantTable0(), this.jpegOptions.getScaledQuality(), true));
        currentTables.put((byte) 1,
                QuantizationTable.create((byte) 1, CmykTables.getQuantTable1(), this.jpegOptions.getScaledQuality(), true));
    }

    /**
     * Initializes quantization tables for CMYK output with ICC profiles.
     */
    private void initCmykIccTables() {
        JpegFrame2 frame = this.frame;
        ByteMap currentTables = new ByteMap<>();
        frame.setQuantTables(currentTables);
        frame.setHuffmanTables(new ByteMap<HuffmanTable>());
        currentTables
                .put((byte) 0, QuantizationTable.create((byte) 0, CmykIccTables.QUANT_0, this.jpegOptions.getScaledQuality(), true));
        currentTables.put((byte) 1,
                QuantizationTable.create((byte) 1, CmykIccTables.QUANT_1, this.jpegOptions.getScaledQuality(), true));
    }

    /**
     * Builds a scan for a single component.
     *
     * @return Scan definitions
     */
    private static List<JpegScan> createSingleComponentScan() {
        // One scan over component 0, which prepareScan treats as single-component.
        List scans = new List();
        JpegScan newScan = new JpegScan();
        newScan.componentIds = new int[]{0};
        scans.addItem(newScan);
        return scans;
    }

    /**
     * Builds progressive scans for grayscale output.
     *
     * @return Progressive scan definitions
     */
    private static List<JpegScan> createGrayscaleProgressiveScans() {
        // Six scans over component 0; this JpegScan constructor takes the component list directly
        // instead of setting componentIds afterwards.
        List scans = new List();
        scans.addItem(new JpegScan((byte) 0, (byte) 0, 0, 1, new int[]{0}));
        scans.addItem(new JpegScan((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        scans.addItem(new JpegScan((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        scans.addItem(new JpegScan((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        scans.addItem(new JpegScan((byte) 0, (byte) 0, 1, 0, new int[]{0}));
        scans.addItem(new JpegScan((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return scans;
    }

    /**
     * Initializes luma and chroma quantization tables.
     *
     * @param baseline True for baseline 8/12-bit output, false for progressive output
     */
    private void initQuantTables(boolean baseline) {
        // The last argument of QuantizationTable.create follows the baseline flag here, while the
        // RGB and CMYK initializers always pass true.
        JpegFrame2 frame = this.frame;
        ByteMap currentTables = new ByteMap<>();
        frame.setQuantTables(currentTables);
        frame.setHuffmanTables(new ByteMap<HuffmanTable>());
        currentTables.put((byte) 0,
                QuantizationTable.create((byte) 0, StandardTables.LUMA_QUANT, this.jpegOptions.getScaledQuality(), baseline));
        currentTables.put((byte) 1,
                QuantizationTable.create((byte) 1, StandardTables.CHROMA_QUANT, this.jpegOptions.getScaledQuality(), baseline));
    }

    /**
     * Builds progressive scans for YCbCr output.
     *
     * @return Progressive scan definitions
     */
    private static List<JpegScan> createYCbCrProgressiveScans() {
        // Ten scans, matching the capacity. Only the two scans with the 0,0 byte pair list all
        // three components and take the interleaved path; every other scan covers one component.
        List scans = new List(10);
        scans.addItem(new JpegScan((byte) 0, (byte) 0, 0, 1, new int[]{0, 1, 2}));
        scans.addItem(new JpegScan((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        scans.addItem(new JpegScan((byte) 1, (byte) 63, 0, 1, new int[]{2}));
        scans.addItem(new JpegScan((byte) 1, (byte) 63, 0, 1, new int[]{1}));
        scans.addItem(new JpegScan((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        scans.addItem(new JpegScan((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        scans.addItem(new JpegScan((byte) 0, (byte) 0, 1, 0, new int[]{0, 1, 2}));
        scans.addItem(new JpegScan((byte) 1, (byte) 63, 1, 0, new int[]{2}));
        scans.addItem(new JpegScan((byte) 1, (byte) 63, 1, 0, new int[]{1}));
        scans.addItem(new JpegScan((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return scans;
    }

    /**
     * Prepares the current scan: sets MCU geometry for single-component or interleaved scans,
     * creates the scan layout, collects or registers optimized Huffman tables and writes
     * the tables not yet written.
     */
    private void prepareScan() {
        JpegScan transform =
                (JpegScan) frame.getScans().get_Item(this.frame.index);
        ScanState scan = this.scanStates.get_Item(this.frame.index);
        JpegComponent2[] components = this.frame.getHeader().getComponents();
        // Single-component scan: one block per MCU, and the MCU grid is the component's own block
        // grid. Example: a component 38 blocks wide and 38 tall gives 38 MCUs per line and 38 MCU
        // rows.
        if (transform.componentIds.length == 1) {
            int component = transform.componentIds[0];
            JpegComponent2 componentRef = components[component];
            this.frame.getHeader().setMcusPerLine(componentRef.blocksPerLine);
            this.frame.setMcuRowCount(componentRef.getBlocksPerColumn());
            components[component].setMcuWidth(1);
            components[component].setMcuHeight(1);
            components[component].setBlocksInMcu(1);
            components[component].setScanVerticalSampling(componentRef.getVerticalSampling() & 0xFF);
            components[component].setLastMcuWidth(1);
            components[component].setLastMcuHeight(1);
            transform.setMcuMembership(new int[]{component});
            this.frame.setBlocksInMcu(1);

            transform.setMcuWidth(1);
            transform.setMcuHeight(1);
        } else {
            // Interleaved scan: the MCU grid follows the maximum sampling, so 600 by 600 with
            // maximum sampling 2 gives 38 by 38 MCUs.
            this.frame.getHeader()
                    .setMcusPerLine(
                            FixedPointMath.ceilDiv(this.frame.getHeader().getWidth() & 0xFFFF,
                                    this.frame.getHeader().getMaxHorizontal() * 8));
            this.frame.setMcuRowCount(
                    FixedPointMath.ceilDiv(this.frame.getHeader().getHeight() & 0xFFFF,
                            this.frame.getHeader().getMaxVertical() * 8));
            // blocksInMcu also serves as the write position in the membership array below, so it
            // must start at zero.
            this.frame.setBlocksInMcu(0);

            // Reset so that the loop can take the maximum sampling over this scan's components.
            transform.setMcuWidth(0);
            transform.setMcuHeight(0);
            for (int i = 0; i < transform.componentIds.length; i++) {
                JpegComponent2 componentR = components[transform.componentIds[i]];
                componentR.setMcuWidth(componentR.getHorizontalSampling() & 0xFF);
                componentR.setMcuHeight(componentR.getVerticalSampling() & 0xFF);
                transform.setMcuWidth(MathHelper.max(transform.getMcuWidth(),
                        componentR.getHorizontalSampling() & 0xFF));
                transform.setMcuHeight(MathHelper.max(transform.getMcuHeight(),
                        componentR.getVerticalSampling() & 0xFF));
                componentR.setBlocksInMcu(componentR.getMcuHeight() * componentR.getMcuWidth());

                componentR.blocksPerLine = FixedPointMath.ceilDiv(
                        ((this.frame.getHeader().getWidth() & 0xFFFF) * (componentR.getHorizontalSampling() & 0xFF)),
                        (this.frame.getHeader().getMaxHorizontal() * 8));
                componentR.setBlocksPerColumn(FixedPointMath.ceilDiv(
                        ((this.frame.getHeader().getHeight() & 0xFFFF) * (componentR.getVerticalSampling() & 0xFF)),
                        (this.frame.getHeader().getMaxVertical() * 8)));

                // Blocks in the last, partial MCU column: 75 blocks with MCU width 2 leave 1,
                // while an exact multiple gives a full MCU.
                int lastWidth = componentR.blocksPerLine % componentR.getMcuWidth();
                if (lastWidth == 0) {
                    lastWidth = componentR.getMcuWidth();
                }
                componentR.setLastMcuWidth(lastWidth);
                int lastHeight = componentR.getBlocksPerColumn() % componentR.getMcuHeight();
                if (lastHeight == 0) {
                    lastHeight = componentR.getMcuHeight();
                }
                componentR.setLastMcuHeight(lastHeight);
                int blocksInMcu = componentR.getBlocksInMcu();
                // Appends the component once for each block it contributes; MCU sizes 2 by 2, 1 by
                // 1 and 1 by 1 for components 0, 1 and 2 give membership 0,0,0,0,1,2 and six
                // blocks per MCU.
                while (blocksInMcu-- > 0) {
                    int position = this.frame.getBlocksInMcu();
                    this.frame.setBlocksInMcu(position + 1);
                    transform.getMcuMembership()[position] = transform.componentIds[i];
                }
            }
        }
        // Built from the scan geometry just set, so it must follow the branches above.
        this.scanLayout = new ScanLayout(this.frame.getCurrentScan().componentIds, this.frame.getHeader());
        // Statistics pass: the band is counted now, and pendingTables stays null until the last
        // band.
        if (this.useOptimizedTables && this.passMode == 0) {
            scan.pendingTables = collectPassTables();
        }
        if (this.passMode == 1) {
            // Writing pass: tables from the statistics pass, seeded through the constructor, are
            // registered under their ids before any table is written.
            if (this.useOptimizedTables && scan.pendingTables != null) {
                for (HuffmanTable x : scan.pendingTables) {
                    this.frame.getHuffmanTables().put(x.getId(), x);
                }
            }
            // Every table in the frame map not marked defined is written through the current
            // scan's writer, one table per call, before the scan header that encodeImage writes
            // next.
            Iterator p = this.frame.getHuffmanTables().values().iterator();
            try {
                while (p.hasNext()) {
                    HuffmanTable x = (HuffmanTable) p.next();
                    if (!x.isDefined()) {
                        HuffmanTable.write(this.streamWriters.get_Item(this.frame.index).getOutput(), new HuffmanTable[]{x});
                    }
                }
            } finally {
                if (TypeUtils.isInstanceOf(p, IDisposable.class)) {
                    ((IDisposable) p).dispose();
                }
            }
        }
    }

    /**
     * Extracts an 8x8 block from the sample buffer of the given component.
     *
     * @param component Component index
     * @param column Start pixel column
     * @param row Start pixel row
     * @return 8x8 sample values
     */
    private short[] extractBlock(int component, int column, int row) {
        // Unlike extractBlocks, there is no pooling or layout step: the block is read straight
        // from one component's buffer.
        short[] localBlock = new short[64];
        int srcRow = row;
        for (int by = 0; by < 8; by++) {
            int localOffset = 0;
            for (int bx = column; bx < column + 8; bx++, localOffset++) {
                // The index is the absolute sample position minus coefficientOffset. Example:
                // stride 80 * 8 = 640; after a band of 24 block rows the offset is 122,880, so
                // block row 24 (pixel row 192) maps to 192 * 640 - 122,880 = 0.
                localBlock[localOffset + by * 8] = getCoefficients()[component]
                        [srcRow * this.frame.getBlockWidth() * 8 + bx - this.coefficientOffset];
            }
            srcRow++;
        }
        return localBlock;
    }

    /**
     * Creates the per-scan output streams used during encoding.
     *
     * @param count Number of scans
     */
    private void createStreams(int count) {
        for (int i = 0; i < count; i++) {
            // An initially empty container per scan, so scans are coded separately and joined
            // later by copyOutput.
            StreamContainer outer = StreamContainerFactory.create(0L);
            this.streamContainers.addItem(outer);
            JpegOutputStream ma = new JpegOutputStream(outer.getInternalStream());
            this.memoryStreams.addItem(ma);

            JpegStreamWriter w = new JpegStreamWriter(ma);
            this.streamWriters.addItem(w);
        }
    }

    /**
     * Encoder scan state
     */
    public static class ScanState {
        /**
         * Sample index, in the full padded image, of the first sample in the current band for this
         * scan.
         */
        int offset;
        /**
         * Block rows of the image this scan has consumed; it is compared to the real block-row
         * count to detect the last band.
         */
        int rowsDone;
        /**
         * MCU rows consumed, used instead of rowsDone when the scan steps by MCU row.
         */
        int mcuRowsDone;
        /**
         * Huffman tables for this scan: seeded from the constructor's list, or set by
         * collectPassTables on the last statistics band.
         */
        HuffmanTable[] pendingTables;

        ScanState(HuffmanTable[] tables) {

            pendingTables = tables;

        }

        /**
         * Returns the cursor to the start of the image and drops any pending tables.
         */
        public final void reset() {
            offset = 0;
            rowsDone = 0;
            mcuRowsDone = 0;
            pendingTables = null;
        }
    }

}
