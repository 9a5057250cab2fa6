/*
 * Decodes the entropy-coded scans of a JPEG stream for a band of MCU rows and emits pixel planes
 * row by row through events. processScanMarkers walks the markers. Frame headers go to
 * initializeFrame, which picks a sequential or progressive entropy decoder and sizes each
 * component's block grid. Table segments fill the shared DecoderState. A scan header goes to
 * buildScanLayout and marks data pending, which consumePendingData hands to one of four decode
 * loops. Those loops store blocks in leftBlocks or rightBlocks and raise RowsReady once an MCU row
 * is complete; decodeScan subscribes assembleOutput to that event, which runs the inverse DCT and
 * raises ScanDecoded.
 */
package com.belvovio.parser.internal.jpeg.scan;

import com.belvovio.parser.internal.core.media.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.media.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.media.imaging.internal.buffers.ArrayHelper;
import com.belvovio.parser.internal.core.media.imaging.internal.common.IntMath;
import com.belvovio.parser.internal.core.media.imaging.internal.common.JpegConstants;
import com.belvovio.parser.internal.jpeg.entropy.EntropyDecoder;
import com.belvovio.parser.internal.jpeg.entropy.HuffmanDecoder2;
import com.belvovio.parser.internal.core.media.imaging.internal.entropy.ProgressiveHuffmanDecoder;
import com.belvovio.parser.internal.core.media.imaging.internal.errors.ImageDataException;
import com.belvovio.parser.internal.core.media.imaging.internal.errors.ImageDecodingException;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ParamList;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.core.media.imaging.internal.idct.InverseDct;
import com.belvovio.parser.internal.core.media.imaging.internal.idct.InverseDctFactory;
import com.belvovio.parser.internal.core.media.imaging.internal.jpeg.BlockArrays;
import com.belvovio.parser.internal.core.media.imaging.internal.jpeg.BlockBatch;
import com.belvovio.parser.internal.core.media.imaging.internal.jpeg.ByteArrays;
import com.belvovio.parser.internal.core.media.imaging.internal.jpeg.CoefficientBlock;
import com.belvovio.parser.internal.core.media.imaging.internal.jpeg.CoefficientCodec;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.DecoderState;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.FileHeader;
import com.belvovio.parser.internal.core.media.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.parser.internal.core.media.imaging.internal.jpeg.JpegComponent;
import com.belvovio.parser.internal.core.media.imaging.internal.jpeg.JpegReader;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.JpegStreamSink;
import com.belvovio.parser.internal.core.media.imaging.internal.jpeg.QuantizationTable;
import com.belvovio.parser.internal.core.media.imaging.internal.jpeg.RangeLimitTable;
import com.belvovio.parser.internal.core.media.imaging.internal.jpeg.RestartInterval;
import com.belvovio.parser.internal.core.media.imaging.internal.jpeg.ScanHeader;
import com.belvovio.parser.internal.core.media.imaging.internal.jpeg.StoredBlock;
import com.belvovio.parser.internal.core.media.imaging.internal.output.ScanOutput;
import com.belvovio.parser.internal.core.media.imaging.internal.runtime.ArrayUtils;
import com.belvovio.parser.internal.core.media.imaging.internal.runtime.EventArgs;
import com.belvovio.parser.internal.core.media.imaging.internal.runtime.MathHelper;
import com.belvovio.parser.internal.core.media.imaging.internal.runtime.MemoryListener;
import com.belvovio.parser.internal.core.media.imaging.internal.runtime.StringUtils;
import com.belvovio.parser.internal.core.media.imaging.internal.tiles.TileProvider;
import com.belvovio.parser.internal.core.media.imaging.system.Event;
import com.belvovio.parser.internal.core.media.imaging.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.media.imaging.system.collections.Generic.List;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds per-frame decoding state between calls: initializeFrame replaces the DecoderState, entropy
 * decoder and block matrices, and each decodeScan resets the caches and block matrices before
 * parsing.
 */
public class JpegScanDecoder {

    // Cache management for duplicate values
    private Map<ShortArrayKey, short[]> rawCoefficientCache = new HashMap<ShortArrayKey, short[]>();
    /**
     * Keyed by coefficient contents like rawCoefficientCache, but holds the output of
     * CoefficientCodec.encode for blocks that tryCompress rejected. Entries from here are stored
     * with the compressed flag false, and entries from rawCoefficientCache with it true.
     */
    private Map<ShortArrayKey, short[]> transformedCache = new HashMap<ShortArrayKey, short[]>();

    private Dictionary<Long, short[]> longKeyCache = new Dictionary<Long, short[]>();
    private Dictionary<Long, short[]> longKeyCacheAlt = new Dictionary<Long, short[]>();

    // Pending data handling
    private boolean hasPendingData = false;

    // Internal state fields
    private static RangeLimitTable defaultTables = null;
    private int currentPass;
    /**
     * Shared decoding context holding the reader, tables, frame and scan headers and MCU counts.
     * Nearly every method reads it, so it must be set by initializeFrame or setState before any
     * scan is processed.
     */
    private DecoderState state;
    /**
     * Indexed [frame component][block row relative to compMinRow][block column]; holds blocks
     * whose rows fall inside the requested band and is what assembleOutput reads.
     */
    private StoredBlock[][][] leftBlocks;
    /**
     * Same layout for block rows outside the band. Only the progressive paths fill it, so later
     * scans can keep refining coefficients of rows that are never output.
     */
    private StoredBlock[][][] rightBlocks;
    /**
     * Entropy decoder chosen per frame by initializeFrame; buildScanLayout resets it for every
     * scan.
     */
    private EntropyDecoder blockProcessor;
    /**
     * Last ScanOutput built by assembleOutput.
     */
    private ScanOutput output;
    private long streamOffset;
    private ParamList frameInfo;
    private TileProvider tileProvider;

    public int getCurrentPass() {
        return currentPass;
    }

    public void setCurrentPass(int value) {
        currentPass = value;
    }

    public DecoderState getState() {
        return state;
    }

    public void setState(DecoderState value) {
        state = value;
    }

    public EntropyDecoder getBlockProcessor() {
        return blockProcessor;
    }

    public void setBlockProcessor(EntropyDecoder value) {
        blockProcessor = value;
    }

    public long getStreamOffset() {
        return streamOffset;
    }

    public void setStreamOffset(long value) {
        streamOffset = value;
    }

    public ParamList getFrameInfo() {
        return frameInfo;
    }

    public void setFrameInfo(ParamList value) {
        frameInfo = value;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public void setTileProvider(TileProvider value) {
        tileProvider = value;
    }

    /**
     * Set once from the event's instance initializer; raiseRowsReady invokes this listener, and
     * decodeScan adds and removes assembleOutput on the event around each decode.
     */
    MemoryListener<RowsReadyArgs> rowsReadyListener;

    // Initialize event handlers
    private final Event<MemoryListener<RowsReadyArgs>> rowsReadyEvent = new Event<MemoryListener<RowsReadyArgs>>() {
        {
            // The initializer block runs while the field is being initialized, so this listener is
            // in place before any constructor code; it is built around the event object itself.
            JpegScanDecoder.this.rowsReadyListener = new MulticastInvokerA(this);
        }
    };

    MemoryListener<DecodedScan> scanDecodedListener;
    /**
     * Public so callers can subscribe; assembleOutput raises it with the finished pixel planes of
     * one MCU row.
     */
    public final Event<MemoryListener<DecodedScan>> scanDecodedEvent = new Event<MemoryListener<DecodedScan>>() {
        {
            JpegScanDecoder.this.scanDecodedListener = new MulticastInvokerB(this);
        }
    };

    MemoryListener<ScanRange> scanRangeListener;
    /**
     * Raised once when EOI is reached, carrying the first and last requested rows passed to
     * processScanMarkers.
     */
    public final Event<MemoryListener<ScanRange>> scanRangeEvent = new Event<MemoryListener<ScanRange>>() {
        {
            JpegScanDecoder.this.scanRangeListener = new MulticastInvokerC(this);
        }
    };

    /**
     * Builds the shared range-limit table on first request and returns the same instance
     * afterwards; initializeFrame stores it in the DecoderState.
     */
    public static RangeLimitTable getDefaultTables() {
        RangeLimitTable tables = defaultTables;
        if (tables == null) {
            defaultTables = tables = createDefaultTables();
        }
        return tables;
    }

    /**
     * Hook called by initializeFrame after frame dimensions are applied; it has no body here.
     */
    private void onPrepare() {
    }

    /**
     * Walks a stream of markers and collects each table from every DHT segment in stream order,
     * stopping at EOI or when the reader runs out. Each marker word is compared by its low byte as
     * a signed value, so 0xFFC4 becomes -60. Any other marker except SOI is treated as a
     * length-prefixed segment and skipped.
     */
    public static HuffmanTable[] readHuffmanTables(JpegStreamSink stream) {
        JpegReader reader = new JpegReader(stream);
        List<HuffmanTable> tables = new List<HuffmanTable>();

        while (reader.hasData()) {
            int markerValue = 0;
            int[] markerBuf = new int[]{0};
            reader.readWord(markerBuf);
            byte b = (byte) markerBuf[0];
            if (b == -39) { // EOI
                break;
            } else if (b == -40) { // SOI
                continue;
            } else if (b == -60) { // DHT
                // HuffmanTable.read consumes the whole DHT segment and returns an array of tables.
                // Tables with a repeated id are appended here rather than replaced, unlike
                // processScanMarkers, which overwrites by id.
                HuffmanTable[] currentTables = HuffmanTable.read(reader);
                tables.addRange(ArrayUtils.asEnumerable(currentTables));
            } else {
                int segmentLength = 0;
                int[] lengthBuf = new int[]{0};
                reader.readWord(lengthBuf);
                segmentLength = lengthBuf[0];
                // The length word counts its own two bytes, so a length of 16 skips the 14 bytes
                // that remain.
                reader.skip(segmentLength - 2);
            }
        }
        return tables.toArray(new HuffmanTable[0]);
    }

    /**
     * Same marker walk as readHuffmanTables, collecting the tables of DQT segments in stream order
     * instead.
     */
    public static QuantizationTable[] readQuantTables(JpegStreamSink stream) {
        JpegReader reader = new JpegReader(stream);
        List<QuantizationTable> tables = new List<QuantizationTable>();

        while (reader.hasData()) {
            int markerValue = 0;
            int[] markerBuf = new int[]{0};
            reader.readWord(markerBuf);
            byte b = (byte) markerBuf[0];

            if (b == -39) { // EOI
                break;
            } else if (b == -40) { // SOI
                continue;
            } else if (b == -37) { // DQT
                QuantizationTable[] currentTables = QuantizationTable.read(reader);
                tables.addRange(ArrayUtils.asEnumerable(currentTables));
            } else {
                int segmentLength = 0;
                int[] lengthBuf = new int[]{0};
                reader.readWord(lengthBuf);
                segmentLength = lengthBuf[0];
                reader.skip(segmentLength - 2);
            }
        }
        return tables.toArray(new QuantizationTable[0]);
    }

    /**
     * Drives decoding of one stream: it installs preset tables, then loops over markers until EOI
     * or end of data. The Rectangle2 named lastRow is the output region; firstRow, row and
     * rowCount reach the decode loops as firstRow, lastRow and lastRowIndex. A scan header only
     * marks data pending, and the next iteration decodes it before another marker is read, but
     * only when allowExitOnLastMarker is true.
     */
    public void processScanMarkers(JpegReader reader, Rectangle2 lastRow, int firstRow, int row, int rowCount, boolean allowExitOnLastMarker) {
        boolean shouldExitByLastMarker = false;
        hasPendingData = false;

        // Preset tables go in first, so any DHT or DQT segment in the stream with the same id
        // overwrites them.
        if (state.getPresetTables() != null) {
            if (state.getPresetTables().getHuffmanTables() != null) {
                for (HuffmanTable table : state.getPresetTables().getHuffmanTables()) {
                    // The id is masked to 0..255 so a negative signed byte still maps to its
                    // unsigned slot.
                    state.getHuffmanTables().set_Item(table.id & 255, table);
                }
            }
            if (state.getPresetTables().getQuantizationTables() != null) {
                for (QuantizationTable table : state.getPresetTables().getQuantizationTables()) {
                    state.getQuantizationTables().set_Item(table.id & 255, table);
                }
            }
        }

        while (!shouldExitByLastMarker) {
            // Decoding must happen here, before nextMarker, because the entropy decoder reads the
            // scan data that directly follows the SOS header.
            if (allowExitOnLastMarker && hasPendingData) {
                consumePendingData(firstRow, row, rowCount, lastRow.copy());
                hasPendingData = false;
                continue;
            }

            switch (state.getReader().nextMarker()) {
                case -64: // SOF0
                case -63: // SOF1
                    // SOF0 and SOF1 share one path. Each new frame header rebuilds the decoder and
                    // block grids in initializeFrame.
                    state.setFrameHeader(FileHeader.read(state.getReader(), (byte) -64));
                    state.setProgressive(false);
                    initializeFrame(state);
                    continue; // Continue to next iteration

                case -62: // SOF2
                    state.setFrameHeader(FileHeader.read(state.getReader(), (byte) -62));
                    state.setProgressive(true);
                    initializeFrame(state);
                    continue; // Continue to next iteration

                case -60: // DHT
                    for (HuffmanTable table : HuffmanTable.read(state.getReader())) {
                        state.getHuffmanTables().set_Item(table.id & 255, table);
                    }
                    continue; // Continue to next iteration

                case -40: // SOI
                    continue; // Continue to next iteration

                case -39: // EOI
                    shouldExitByLastMarker = true;
                    // The reported range is the first and last requested row, not the rows
                    // actually decoded.
                    raiseScanRange(new ScanRange(firstRow, row));
                    continue; // Continue to next iteration

                case -38: // SOS
                    state.setScanHeader(ScanHeader.read(state.getReader(), state.getFrameHeader()));
                    // The old value is OR-ed in, so once any scan covers fewer components than the
                    // frame, multi-scan stays true for the rest of the stream.
                    getState().setMultiScan(getState().getScanHeader().componentSelectors.length < getState().getFrameHeader().getComponents().length || getState().isMultiScan());
                    buildScanLayout();
                    hasPendingData = true;
                    continue; // Continue to next iteration

                case -37: // DQT
                    QuantizationTable[] qt = QuantizationTable.read(state.getReader());
                    for (QuantizationTable table : qt) {
                        state.getQuantizationTables().set_Item(table.id & 255, table);
                    }
                    continue; // Continue to next iteration

                case -36: // DNL
                    // A DNL marker aborts decoding with NotSupportedException.
                    throw new NotSupportedException("This feature is not supported yet.");

                case -35: // DRI
                    RestartInterval rs = RestartInterval.read(state.getReader());
                    // The interval is stored on the shared state and replaces any earlier one.
                    state.setRestartInterval(rs.getInterval());
                    continue; // Continue to next iteration

                // When nextMarker returns 1, decoding stops only if the reader has no data left;
                // otherwise the value is handled like any unlisted marker.
                case 1:
                    if (!state.getReader().hasData()) {
                        shouldExitByLastMarker = true;
                    }
                    break; // Break here to reach the skip marker logic
            }

            // Skip marker
            if (!shouldExitByLastMarker) {
                int segmentLength = 0;
                int[] segmentLengthBuf = new int[]{0};
                getState().getReader().readWord(segmentLengthBuf);
                segmentLength = segmentLengthBuf[0];
                getState().getReader().skip(segmentLength - 2);
            }
        }
    }

    /**
     * Adopts the given state and prepares the frame. It picks the entropy decoder, validates
     * sampling factors and derives each component's block grid, then sets up the range table, the
     * empty block matrices and the tile provider. It must run before buildScanLayout, which resets
     * the decoder created here.
     */
    public void initializeFrame(DecoderState state) {
        setState(state);

        // Initialize entropy decoder
        if (getState().getFrameHeader().isProgressive()) {
            setBlockProcessor(new ProgressiveHuffmanDecoder(getState()));
        } else {
            setBlockProcessor(new HuffmanDecoder2(getState()));
        }

        // Calculate component parameters
        for (JpegComponent componentData : getState().getFrameHeader().getComponents()) {
            // A zero factor would make the modulo below divide by zero, so it is rejected as
            // corrupt data instead.
            if ((componentData.getHorizontalSampling() & 255) == 0 || (componentData.getVerticalSampling() & 255) == 0) {
                throw new ImageDecodingException(StringUtils.EMPTY,
                        new ImageDataException("Corrupted Jpeg component sampling factors. Cannot load image."));
            }
            // The maxima must be complete before the next loop, since every component's block
            // counts divide by them. They start from whatever the header already holds.
            getState().getFrameHeader().setMaxHorizontalSampling(MathHelper.max(componentData.getHorizontalSampling() & 255, getState().getFrameHeader().getMaxHorizontalSampling()));
            getState().getFrameHeader().setMaxVerticalSampling(MathHelper.max(componentData.getVerticalSampling() & 255, getState().getFrameHeader().getMaxVerticalSampling()));
        }

        // Setup sampling and dimensions
        for (JpegComponent componentData : state.getFrameHeader().getComponents()) {
            // Blocks per line are ceil(width * h / (maxH * 8)). For width 100, maxH 2 and h 2 this
            // is ceil(200 / 16) = 13; for a component with h 1 it is ceil(100 / 16) = 7.
            componentData.blocksPerLine = IntMath.ceilDiv(
                    (getState().getFrameHeader().getWidth() & 65535) * (componentData.getHorizontalSampling() & 255),
                    getState().getFrameHeader().getMaxHorizontalSampling() * 8);

            componentData.setBlocksPerColumn(IntMath.ceilDiv(
                    (getState().getFrameHeader().getHeight() & 65535) * (componentData.getVerticalSampling() & 255),
                    getState().getFrameHeader().getMaxVerticalSampling() * 8));

            // Counts the blocks in the last, possibly partial, MCU column. With 13 blocks and h 2
            // the remainder 1 is kept; a zero remainder means the column is full and becomes h.
            int horizontalBlocks = componentData.blocksPerLine % (componentData.getHorizontalSampling() & 255);
            if (horizontalBlocks == 0) {
                horizontalBlocks = componentData.getHorizontalSampling() & 255;
            }
            componentData.setLastColumnBlocks(horizontalBlocks);

            // Same rule vertically. The single-component decode paths use lastRowBlocks to know
            // how many block rows the final MCU row holds.
            int verticalBlocks = componentData.getBlocksPerColumn() % (componentData.getVerticalSampling() & 255);
            if (verticalBlocks == 0) {
                verticalBlocks = componentData.getVerticalSampling() & 255;
            }
            componentData.setLastRowBlocks(verticalBlocks);
        }

        applyFrameDimensions();
        onPrepare();

        state.setRangeLimitTable(getDefaultTables());

        // Only the outer arrays are replaced here, dropping any blocks of a previous frame; the
        // decode loops allocate each component's matrix when it is first needed.
        leftBlocks = new StoredBlock[JpegConstants.MAX_COMPONENTS][][];
        rightBlocks = new StoredBlock[JpegConstants.MAX_COMPONENTS][][];
        setTileProvider(new TileProvider(state.getFrameHeader(), getState().getFrameHeader().getComponents(), getState().getFrameHeader().getMaxHorizontalSampling(), state.getFrameHeader().getMaxVerticalSampling()));
    }

    /**
     * Sets up the MCU shape of the scan just read. A single-component scan is non-interleaved:
     * each MCU is one block, so MCUs per line equal the component's blocksPerLine. Otherwise MCUs
     * per line come from the frame width, and each component contributes h × v blocks per MCU,
     * listed in blockComponents in scan order.
     */
    public void buildScanLayout() {
        if (getState().getScanHeader().componentSelectors.length == 1) {
            int componentId = findComponentIndex(getState().getScanHeader().componentSelectors[0]);
            JpegComponent componentData = getState().getFrameHeader().getComponents()[componentId];
            componentData.setMcuWidth(1);
            componentData.setMcuHeight(1);
            componentData.setBlocksPerMcu(1);

            state.setMcusPerLine(componentData.blocksPerLine);

            getState().getScanHeader().setBlockComponents(new int[]{componentId});
            getState().getScanHeader().setBlockCount(1);

        } else {
            // For width 100 and maxH 2 this is ceil(100 / 16) = 7 MCUs per line.
            state.setMcusPerLine(IntMath.ceilDiv(
                    state.getFrameHeader().getWidth() & 65535,
                    state.getFrameHeader().getMaxHorizontalSampling() * 8));

            state.getScanHeader().setBlockCount(0);

            for (int i = 0; i < getState().getScanHeader().componentSelectors.length; i++) {
                int componentId = findComponentIndex(getState().getScanHeader().componentSelectors[i]);
                JpegComponent componentData = getState().getFrameHeader().getComponents()[componentId];
                componentData.setBlocksPerMcu((componentData.getHorizontalSampling() & 255) * (componentData.getVerticalSampling() & 255));
                componentData.setMcuWidth(componentData.getHorizontalSampling() & 255);
                componentData.setMcuHeight(componentData.getVerticalSampling() & 255);

                // Example: Y at 2×2 and Cb, Cr at 1×1, at frame positions 0, 1 and 2, give
                // blockComponents {0,0,0,0,1,2} and a block count of 6.
                int repetitions = componentData.getBlocksPerMcu();
                while (repetitions-- > 0) {
                    int lastIdx = getState().getScanHeader().getBlockCount();
                    // The existing length of blockComponents caps the blocks per MCU; a scan
                    // asking for more is rejected as corrupt data instead of writing past the
                    // array.
                    if (lastIdx >= getState().getScanHeader().getBlockComponents().length) {
                        throw new ImageDecodingException(StringUtils.EMPTY,
                                new ImageDataException("Corrupted Jpeg scan block count. Cannot load image."));
                    }
                    getState().getScanHeader().setBlockCount(lastIdx + 1);
                    getState().getScanHeader().getBlockComponents()[lastIdx] = componentId;
                }
            }
        }
        // The entropy decoder is reset for each scan, once its block layout is known.
        getBlockProcessor().reset();
    }

    /**
     * Derives the MCU rows from the frame height as ceil(height / (maxV * 8)), so a height of 100
     * with maxV 2 gives 7. It also sets the factor that scales an MCU row to block rows: 1 for
     * interleaved scans and the component's v for single-component scans.
     */
    public void updateScanCounters() {
        getState().setMcuRows(IntMath.ceilDiv(
                getState().getFrameHeader().getHeight() & 65535,
                getState().getFrameHeader().getMaxVerticalSampling() * 8));

        if (state.getScanHeader().componentSelectors.length > 1) {
            state.setMcuRowFactor(1);
        } else {
            int frameComponentId = state.getScanHeader().getBlockComponents()[0];
            JpegComponent componentData = state.getFrameHeader().getComponents()[frameComponentId];
            state.setMcuRowFactor(componentData.getVerticalSampling() & 255);
        }
    }

    /**
     * Entry point for decoding MCU rows y..row into region. The caches and per-component block
     * matrices are cleared so nothing carries over from a previous call, and the reader is rewound
     * so the stream is parsed from its start.
     */
    public void decodeScan(int y, int row, int rowCount, Rectangle2 region) {

        rawCoefficientCache.clear();
        transformedCache.clear();

        for (int i = 0; i < JpegConstants.MAX_COMPONENTS; i++) {
            leftBlocks[i] = null;
            rightBlocks[i] = null;
        }

        getState().getReader().rewind();

        MemoryListener<RowsReadyArgs> rowsReadyHandler = new MemoryListener<RowsReadyArgs>() {
            @Override
            public void invoke(Object sender, RowsReadyArgs args) {
                assembleOutput(sender, args);
            }
        };

        // assembleOutput is subscribed only for this call and removed in finally. Without that,
        // repeated calls or a thrown decoding error would leave extra handlers that assemble each
        // row again.
        rowsReadyEvent.add(rowsReadyHandler);

        try {
            processScanMarkers(getState().getReader(), region.copy(), y, row, rowCount, true);
        } finally {

            rowsReadyEvent.remove(rowsReadyHandler);
        }
    }

    /**
     * Maps a scan component selector to the position of the first frame component with that id; a
     * selector with no match aborts as corrupt data.
     */
    private int findComponentIndex(int id) {
        int componentIndex = 0;
        boolean componentFound = false;

        for (int i = 0; i < getState().getFrameHeader().getComponents().length; i++) {
            if ((getState().getFrameHeader().getComponents()[i].getId() & 255) == id) {
                componentIndex = i;
                componentFound = true;
                break;
            }
        }

        if (!componentFound) {
            throw new ImageDecodingException(StringUtils.EMPTY,
                    new ImageDataException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }

        return componentIndex;
    }

    /**
     * Builds a 1408-byte table used with offset 256. data[256 + x] = x for x in 0..255. Indices
     * 512..895 hold 0xFF, because the second loop starts at i = 128 from base 384. Indices
     * 896..1279 are cleared, and 0..255 and 1280..1407 keep Java's zero default. A lookup at
     * offset + x therefore gives x for 0..255, 0xFF for 256..639 and 0 for -256..-1.
     */
    private static RangeLimitTable createDefaultTables() {
        RangeLimitTable result = new RangeLimitTable();
        final int tableSize = 1408;
        byte[] data = new byte[tableSize];
        int offset = 256;
        result.setOffset(offset);

        for (int i = 0; i <= 255; i++) {
            data[offset + i] = (byte) i;
        }

        offset += 128;
        for (int i = 128; i < 256 + 2 * 128; i++) {
            data[offset + i] = -1;
        }

        ArrayHelper.clearRange(
                data,
                offset + 256 + 2 * 128,
                3 * 128);

        result.setTable(data);
        return result;
    }

    /**
     * Wraps a coefficient array so HashMap compares blocks by content. The hash is computed once
     * at construction, so the wrapped array must not change while it serves as a key.
     */
    private static class ShortArrayKey {
        private short[] values;
        private final int cachedHash;

        public ShortArrayKey(short[] array) {
            this.values = array;
            this.cachedHash = Arrays.hashCode(array);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            ShortArrayKey that = (ShortArrayKey) o;
            return Arrays.equals(values, that.values);
        }

        @Override
        public int hashCode() {
            return cachedHash;
        }
    }

    /**
     * Returns the stored form of a block and reports through needsInverseDct[0] which codec
     * produced it. Equal coefficient arrays are looked up first, so repeated blocks share one
     * stored array. A block that tryCompress accepts is stored as its runs with the flag true. One
     * it rejects goes through encode and is stored with the flag false. Callers keep the flag as
     * StoredBlock.compressed and later choose decompress or decode by it.
     */
    private short[] resolveBlockData(CoefficientBlock block, boolean[] needsInverseDct) {
        // Defaults to the runs form; only the encode paths clear it.
        needsInverseDct[0] = true;

        ShortArrayKey key = new ShortArrayKey(block.getCoefficients());

        if (rawCoefficientCache.containsKey(key) || transformedCache.containsKey(key)) {
            if (rawCoefficientCache.containsKey(key)) {
                return rawCoefficientCache.get(key);
            } else {
                short[] result = transformedCache.get(key);
                needsInverseDct[0] = false;
                return result;
            }
        }

        short[][] reordered = { null };
        boolean rawRuns = !CoefficientCodec.tryCompress(block.getCoefficients(), reordered);
        short[] runs = reordered[0];

        if (rawRuns) {
            short[] expandedBlock = new short[JpegConstants.BLOCK_SIZE];
            // Copying into a fresh BLOCK_SIZE array pads a shorter coefficient array with zeros
            // before encoding.
            System.arraycopy(block.getCoefficients(), 0, expandedBlock, 0, block.getCoefficients().length);

            short[] inverseTransformed = CoefficientCodec.encode(expandedBlock);
            // Cached under the original coefficients, so a later equal block skips the encode.
            transformedCache.put(key, inverseTransformed);

            needsInverseDct[0] = false;
            return inverseTransformed;
        } else {
            rawCoefficientCache.put(key, runs);
            return runs;
        }
    }

    /**
     * Decodes the scan whose header was read last, choosing a path by interleaving (one component
     * or several) and by the frame's progressive flag. The counters are refreshed first because
     * the MCU-row walks depend on them.
     */
    private void consumePendingData(int y, int row, int rowCount, Rectangle2 region) {
        if (!hasPendingData) {
            throw new ImageDecodingException(StringUtils.EMPTY, new ImageDataException("Cannot consume data. No data to consume."));
        }

        updateScanCounters();

        if (state.getScanHeader().componentSelectors.length == 1) {
            if (getState().getFrameHeader().isProgressive()) {
                decodeProgressiveSingle(y, row, rowCount, region.copy());
            } else {
                decodeBaselineSingle(y, row, rowCount, region.copy());
            }
        } else {
            if (getState().getFrameHeader().isProgressive()) {
                decodeProgressiveMulti(y, row, rowCount, region.copy());
            } else {
                decodeBaselineMulti(y, row, rowCount, region.copy());
            }
        }
    }

    /**
     * Decodes an interleaved sequential scan. The whole scan is walked MCU by MCU, since entropy
     * data must be consumed in order, but a block is kept only if its block row falls within
     * [firstRow * v, lastRow * v + v - 1] for its component.
     */
    private void decodeBaselineMulti(int firstRow, int lastRow, int lastRowIndex, Rectangle2 region) {
        int[] compMatcher = new int[getState().getScanHeader().componentSelectors.length];
        int[] compMinRow = new int[getState().getScanHeader().componentSelectors.length];
        int[] compMaxRow = new int[getState().getScanHeader().componentSelectors.length];
        // Counts the MCU rows in the band. firstRow 2 and lastRow 3 give 2, so a component with v
        // 2 gets a 4-row block matrix.
        final int rowsToDecode = lastRow - firstRow + 1;
        long repelsPerRow = 0;
        long[] repCollectedPerRow = new long[rowsToDecode];

        for (int i = 0; i < getState().getScanHeader().componentSelectors.length; i++) {
            int compIndex = findComponentIndex(getState().getScanHeader().componentSelectors[i]);
            compMatcher[i] = compIndex;

            JpegComponent componentData = state.getFrameHeader().getComponents()[compIndex];

            if (leftBlocks[compIndex] == null) {
                leftBlocks[compIndex] = BlockArrays.createBlockMatrix(
                        (componentData.getVerticalSampling() & 255) * rowsToDecode,
                        (componentData.getHorizontalSampling() & 255) * state.getMcusPerLine());
            }

            // Sums the blocks per MCU row over the scan's components. With Y at 2×2, Cb and Cr at
            // 1×1 and 7 MCUs per line this is 4·7 + 7 + 7 = 42. A band row is complete once that
            // many blocks have been stored for it.
            repelsPerRow += (componentData.getVerticalSampling() & 255) * (componentData.getHorizontalSampling() & 255) * state.getMcusPerLine();

            int lastSampling = componentData.getVerticalSampling() & 255;
            // With firstRow 2, lastRow 3 and v 2, block rows 4..7 are kept; leftBlocks rows are
            // counted from that minimum.
            compMinRow[i] = firstRow * (componentData.getVerticalSampling() & 255);
            compMaxRow[i] = lastRow * (componentData.getVerticalSampling() & 255) + lastSampling - 1;
        }

        for (int row = 0; row < state.getMcuRows(); row++) {
            for (int col = 0; col < state.getMcusPerLine(); col++) {
                // Holds one CoefficientBlock per entry of blockComponents, filled in the same
                // component and raster order as the layout from buildScanLayout.
                BlockBatch batch = new BlockBatch(state.getScanHeader().getBlockCount());

                int blockId = 0;

                for (int i = 0; i < compMatcher.length; i++) {
                    JpegComponent componentData = state.getFrameHeader().getComponents()[compMatcher[i]];

                    for (int offsetRow = 0; offsetRow < componentData.getMcuHeight(); offsetRow++) {
                        for (int offsetCol = 0; offsetCol < componentData.getMcuWidth(); offsetCol++) {
                            CoefficientBlock entityBlock = new CoefficientBlock();
                            batch.getBlocks()[blockId] = entityBlock;
                            blockId++;
                        }
                    }
                }

                // A false result from the entropy decoder ends the scan, and rows not yet complete
                // get no RowsReady.
                if (!blockProcessor.decodeBlock(batch)) {
                    return;
                }

                // itemId walks the batch in the order it was filled and also advances for
                // discarded blocks, so later components stay aligned.
                int itemId = 0;

                for (int i = 0; i < compMatcher.length; i++) {
                    JpegComponent componentData = state.getFrameHeader().getComponents()[compMatcher[i]];

                    int compId = i;

                    for (int offsetRow = 0; offsetRow < componentData.getMcuHeight(); offsetRow++) {
                        for (int offsetCol = 0; offsetCol < componentData.getMcuWidth(); offsetCol++) {
                            // Absolute block row for this component. mcuRowFactor is 1 for
                            // interleaved scans, so MCU row 3 with v 2 covers block rows 6 and 7.
                            int realRow = row * state.getMcuRowFactor() * componentData.getMcuHeight() + offsetRow;
                            int realCol = offsetCol + col * componentData.getMcuWidth();

                            int compOffset = compMinRow[compId];

                            // Blocks outside the band are decoded to keep the stream position but
                            // are not stored.
                            if (realRow >= compMinRow[compId] && realRow <= compMaxRow[compId]) {
                                CoefficientBlock entityBlock = new CoefficientBlock();
                                System.arraycopy(batch.getBlocks()[itemId].getCoefficients(), 0, entityBlock.getCoefficients(), 0, entityBlock.getCoefficients().length);
                                boolean needsTransform = false;
                                StoredBlock transformedBlock = new StoredBlock();

                                boolean[] needInv = new boolean[]{false};
                                transformedBlock.setData(resolveBlockData(entityBlock, needInv));
                                transformedBlock.setCompressed(needInv[0]);

                                leftBlocks[compMatcher[compId]][realRow - compOffset][realCol] = transformedBlock;

                                // The MCU row's position within the band: block row 6 with
                                // compMinRow 4 and v 2 gives (6 - 4) / 2 = 1.
                                int collectRow = (realRow - compOffset) / (componentData.getVerticalSampling() & 255);
                                repCollectedPerRow[collectRow]++;
                                if (repCollectedPerRow[collectRow] >= repelsPerRow) {
                                    // The absolute MCU row, used both for the pixel band and for
                                    // the block-row arithmetic in assembleOutput.
                                    int outputRow = realRow / (componentData.getVerticalSampling() & 255);

                                    // Pixel rectangle for this MCU row, outputH = 8 * maxV tall
                                    // and clipped to the region. With outputH 16, region y 20 and
                                    // bottom 70, row 1 starts at 20 with height 32 - 20 = 12, and
                                    // a last row 4 gets 70 - 64 = 6.
                                    int outputH = 8 * getState().getFrameHeader().getMaxVerticalSampling();
                                    int outputY = outputRow == (region.getY() / outputH) ?
                                            region.getY() : (outputRow * outputH);
                                    int height = outputH;

                                    if (outputRow == lastRowIndex) {
                                        if (outputRow == (region.getY() / outputH))
                                            height = region.getBottom() - region.getY();
                                        else
                                            height = region.getBottom() - outputRow * outputH;
                                    } else if (outputRow == (region.getY() / outputH)) {
                                        height = (outputRow + 1) * height - region.getY();
                                    }

                                    Rectangle2 bounds = new Rectangle2(region.getX(), outputY, region.getWidth(),
                                            height);

                                    // RowsReady handlers run synchronously here, so assembleOutput
                                    // reads leftBlocks while this loop still has later rows to
                                    // decode.
                                    raiseRowsReady(new RowsReadyArgs(outputRow, compMinRow,
                                            outputRow == lastRowIndex,
                                            bounds.copy()));
                                }

                                itemId++;
                            } else {

                                itemId++;
                                continue;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes an interleaved progressive scan. Each block's earlier coefficients are loaded into
     * the batch before decodeBlock, and the refined result is stored back: in leftBlocks for rows
     * in the band and in rightBlocks for rows outside it. Later scans can then continue refining
     * the same blocks.
     */
    private void decodeProgressiveMulti(int firstRow, int lastRow, int lastRowIndex, Rectangle2 region) {
        int[] compMatcher = new int[getState().getScanHeader().componentSelectors.length];
        int[] compMinRow = new int[getState().getScanHeader().componentSelectors.length];
        int[] compMaxRow = new int[getState().getScanHeader().componentSelectors.length];
        int[] compLeftStartRow = new int[getState().getScanHeader().componentSelectors.length];
        int[] compLeftLimitRow = new int[getState().getScanHeader().componentSelectors.length];
        int[] compRightLimitRow = new int[getState().getScanHeader().componentSelectors.length];
        int[] compRightEndRow = new int[getState().getScanHeader().componentSelectors.length];
        final int rowsToDecode = lastRow - firstRow + 1;
        long repelsPerRow = 0;
        long[] repCollectedPerRow = new long[rowsToDecode];

        for (int i = 0; i < getState().getScanHeader().componentSelectors.length; i++) {
            int compIndex = findComponentIndex(getState().getScanHeader().componentSelectors[i]);
            compMatcher[i] = compIndex;

            JpegComponent componentData = state.getFrameHeader().getComponents()[compIndex];

            if (leftBlocks[compIndex] == null) {
                leftBlocks[compIndex] = BlockArrays.createBlockMatrix(
                        (componentData.getVerticalSampling() & 255) * rowsToDecode,
                        (componentData.getHorizontalSampling() & 255) * state.getMcusPerLine());
            }

            // Holds the block rows of the MCU rows outside the band: (mcuRows - rowsToDecode) × v
            // rows.
            if (rightBlocks[compIndex] == null) {
                rightBlocks[compIndex] = BlockArrays.createBlockMatrix(
                        (componentData.getVerticalSampling() & 255) * (state.getMcuRows() - rowsToDecode),
                        (componentData.getHorizontalSampling() & 255) * state.getMcusPerLine());
            }

            repelsPerRow += (componentData.getVerticalSampling() & 255) * (componentData.getHorizontalSampling() & 255) * state.getMcusPerLine();

            int lastSampling = componentData.getVerticalSampling() & 255;
            compMinRow[i] = firstRow * (componentData.getVerticalSampling() & 255);
            compMaxRow[i] = lastRow * (componentData.getVerticalSampling() & 255) + lastSampling - 1;

            // These bounds map rows outside the band into rightBlocks. compLeftLimitRow is the
            // last row before the band, or 0 when the band starts at row 0. compRightLimitRow is
            // the first row after it, unless the band already reaches the last row.
            compLeftLimitRow[i] = compMinRow[i] > 0 ? compMinRow[i] - 1 : compMinRow[i];
            compRightLimitRow[i] = compMaxRow[i] < lastRowIndex * (componentData.getVerticalSampling() & 255) + lastSampling - 1 ? compMaxRow[i] + 1 : compMaxRow[i];
            compRightEndRow[i] = lastRowIndex * (componentData.getVerticalSampling() & 255) + lastSampling - 1;
        }

        for (int row = 0; row < state.getMcuRows(); row++) {
            for (int col = 0; col < state.getMcusPerLine(); col++) {
                BlockBatch batch = new BlockBatch(state.getScanHeader().getBlockCount());

                int blockId = 0;
                for (int i = 0; i < compMatcher.length; i++) {
                    JpegComponent componentData = state.getFrameHeader().getComponents()[compMatcher[i]];

                    int compId = i;

                    for (int offsetRow = 0; offsetRow < componentData.getMcuHeight(); offsetRow++) {
                        for (int offsetCol = 0; offsetCol < componentData.getMcuWidth(); offsetCol++) {
                            int realRow = row * state.getMcuRowFactor() * componentData.getMcuHeight() + offsetRow;
                            int realCol = offsetCol + col * componentData.getMcuWidth();

                            int compOffset = compMinRow[compId];

                            CoefficientBlock entityBlock = new CoefficientBlock();

                            if (realRow >= compMinRow[compId] && realRow <= compMaxRow[compId]) {
                                // A null entry means no earlier scan has decoded this block, so
                                // the batch starts from a fresh CoefficientBlock.
                                if (leftBlocks[compMatcher[compId]][realRow - compOffset][realCol] != null) {
                                    short[] coefficients;
                                    // The stored flag picks the codec, reversing resolveBlockData:
                                    // runs go through decompress, and encoded blocks go through
                                    // decode to BLOCK_SIZE coefficients.
                                    if (leftBlocks[compMatcher[compId]][realRow - compOffset][realCol].isCompressed()) {
                                        short[][] unpacked = { null };
                                        CoefficientCodec.decompress(leftBlocks[compMatcher[compId]][realRow - compOffset][realCol].getData(), unpacked);
                                        coefficients = unpacked[0];
                                    } else {
                                        coefficients = CoefficientCodec.decode(leftBlocks[compMatcher[compId]][realRow - compOffset][realCol].getData(), JpegConstants.BLOCK_SIZE);
                                    }
                                    entityBlock.setCoefficients(coefficients);
                                }
                            } else {
                                // Rows before the band index from compLeftStartRow, and rows after
                                // it from compRightLimitRow shifted by compLeftLimitRow. The store
                                // below must compute the same index.
                                int offset = realRow <= compLeftLimitRow[compId] ? compLeftStartRow[compId] : compRightLimitRow[compId];
                                int index = realRow <= compLeftLimitRow[compId] ? (realRow - offset) : ((realRow - offset) + compLeftLimitRow[compId]);
                                if (rightBlocks[compMatcher[compId]][index][realCol] != null) {
                                    short[] coefficients;
                                    if (rightBlocks[compMatcher[compId]][index][realCol].isCompressed()) {
                                        short[][] unpacked = { null };
                                        CoefficientCodec.decompress(rightBlocks[compMatcher[compId]][index][realCol].getData(), unpacked);
                                        coefficients = unpacked[0];
                                    } else {
                                        coefficients = CoefficientCodec.decode(rightBlocks[compMatcher[compId]][index][realCol].getData(), JpegConstants.BLOCK_SIZE);
                                    }
                                    entityBlock.setCoefficients(coefficients);
                                }
                            }

                            batch.getBlocks()[blockId] = entityBlock;
                            blockId++;
                        }
                    }
                }

                if (!blockProcessor.decodeBlock(batch)) {
                    return;
                }

                int itemId = 0;

                for (int i = 0; i < compMatcher.length; i++) {
                    JpegComponent componentData = state.getFrameHeader().getComponents()[compMatcher[i]];

                    int compId = i;

                    for (int offsetRow = 0; offsetRow < componentData.getMcuHeight(); offsetRow++) {
                        for (int offsetCol = 0; offsetCol < componentData.getMcuWidth(); offsetCol++) {
                            int realRow = row * state.getMcuRowFactor() * componentData.getMcuHeight() + offsetRow;
                            int realCol = offsetCol + col * componentData.getMcuWidth();

                            int compOffset = compMinRow[compId];

                            CoefficientBlock entityBlock = new CoefficientBlock();
                            System.arraycopy(batch.getBlocks()[itemId].getCoefficients(), 0, entityBlock.getCoefficients(), 0, entityBlock.getCoefficients().length);
                            boolean needsTransform = false;
                            StoredBlock transformedBlock = new StoredBlock();

                            boolean[] needInv = new boolean[]{false};
                            // Every block is stored again after refinement, inside or outside the
                            // band, unlike the sequential path, which drops rows outside it.
                            transformedBlock.setData(resolveBlockData(entityBlock, needInv));
                            transformedBlock.setCompressed(needInv[0]);

                            if (realRow >= compMinRow[compId] && realRow <= compMaxRow[compId]) {
                                leftBlocks[compMatcher[compId]][realRow - compOffset][realCol] = transformedBlock;

                                int collectRow = (realRow - compOffset) / (componentData.getVerticalSampling() & 255);
                                repCollectedPerRow[collectRow]++;
                                if (repCollectedPerRow[collectRow] >= repelsPerRow) {
                                    int outputRow = realRow / (componentData.getVerticalSampling() & 255);

                                    int outputH = 8 * getState().getFrameHeader().getMaxVerticalSampling();
                                    int outputY = outputRow == (region.getY() / outputH) ?
                                            region.getY() : (outputRow * outputH);
                                    int height = outputH;

                                    if (outputRow == lastRowIndex) {
                                        if (outputRow == (region.getY() / outputH))
                                            height = region.getBottom() - region.getY();
                                        else
                                            height = region.getBottom() - outputRow * outputH;
                                    } else if (outputRow == (region.getY() / outputH)) {
                                        height = (outputRow + 1) * height - region.getY();
                                    }

                                    Rectangle2 bounds = new Rectangle2(region.getX(), outputY, region.getWidth(),
                                            height);

                                    raiseRowsReady(new RowsReadyArgs(outputRow, compMinRow,
                                            outputRow == lastRowIndex,
                                            bounds.copy()));
                                }

                                itemId++;
                            } else {

                                // Must match the index computed when loading above, or a later
                                // scan would refine a different block.
                                int offset = realRow <= compLeftLimitRow[compId] ? compLeftStartRow[compId] : compRightLimitRow[compId];
                                int index = realRow <= compLeftLimitRow[compId] ? (realRow - offset) : ((realRow - offset) + compLeftLimitRow[compId]);
                                rightBlocks[compMatcher[compId]][index][realCol] = transformedBlock;

                                itemId++;
                                continue;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes a non-interleaved sequential scan of one component. An MCU is one block here, so the
     * loops walk the component's block grid (blocksPerColumn × blocksPerLine) directly and each
     * batch holds one block. The decodeBlock result is not checked, so every block position is
     * visited.
     */
    private void decodeBaselineSingle(int firstRow, int lastRow, int lastRowIndex, Rectangle2 region) {
        // compMinRow is filled for every frame component, indexed by frame position, because
        // assembleOutput reads it through RowsReadyArgs for each component.
        int[] compMatcher = new int[getState().getFrameHeader().getComponents().length];
        int[] compMinRow = new int[getState().getFrameHeader().getComponents().length];

        int singleCompId = state.getScanHeader().getBlockComponents()[0];
        int singleComp = 0;
        CoefficientBlock entityBlock;

        for (int i = 0; i < getState().getFrameHeader().getComponents().length; i++) {
            int compIndex = i;
            compMatcher[i] = compIndex;

            if (compIndex == singleCompId) {
                singleComp = i;

            }

            compMinRow[i] = firstRow * (state.getFrameHeader().getComponents()[compIndex].getVerticalSampling() & 255);
        }

        final int rowsToDecode = lastRow - firstRow + 1;
        // Expected blocks for each MCU row of the band: v * blocksPerLine, or lastRowBlocks *
        // blocksPerLine for the image's final MCU row. With blocksPerColumn 13 and v 2 the final
        // row expects 1 * 13 instead of 2 * 13.
        long[] repelsPerRow = new long[rowsToDecode];
        long[] repCollectedPerRow = new long[rowsToDecode];

        JpegComponent componentData = state.getFrameHeader().getComponents()[singleCompId];
        for (int i = firstRow; i <= lastRow; i++) {
            repelsPerRow[i - firstRow] = (i == lastRowIndex) ?
                    componentData.getLastRowBlocks() * componentData.blocksPerLine :
                    (componentData.getVerticalSampling() & 255) * componentData.blocksPerLine;
        }

        if (leftBlocks[singleCompId] == null) {
            leftBlocks[singleCompId] = BlockArrays.createBlockMatrix(
                    (componentData.getVerticalSampling() & 255) * rowsToDecode,
                    (componentData.getHorizontalSampling() & 255) * state.getMcusPerLine());
        }

        int lastSampling = componentData.getVerticalSampling() & 255;
        compMinRow[singleComp] = firstRow * lastSampling;
        int compMaxRow = lastRow * lastSampling + lastSampling - 1;

        // The loop variables are block rows and columns, not MCU indices, so row is compared
        // directly with the block-row band.
        for (int mcuRow = 0; mcuRow < componentData.getBlocksPerColumn(); mcuRow++) {
            for (int mcuCol = 0; mcuCol < componentData.blocksPerLine; mcuCol++) {
                BlockBatch batch = new BlockBatch(1);

                int row = mcuRow;
                int col = mcuCol;

                int compOffset = compMinRow[singleComp];

                CoefficientBlock entityBlockSingle = new CoefficientBlock();
                batch.getBlocks()[0] = entityBlockSingle;
                blockProcessor.decodeBlock(batch);

                if (row >= compMinRow[singleComp] && row <= compMaxRow) {
                    entityBlock = new CoefficientBlock();
                    System.arraycopy(batch.getBlocks()[0].getCoefficients(), 0, entityBlock.getCoefficients(), 0, entityBlock.getCoefficients().length);
                    boolean needsTransform = false;
                    StoredBlock transformedBlock = new StoredBlock();

                    boolean[] needInv = new boolean[]{false};
                    transformedBlock.setData(resolveBlockData(entityBlock, needInv));
                    transformedBlock.setCompressed(needInv[0]);

                    leftBlocks[singleCompId][row - compMinRow[singleComp]][col] = transformedBlock;

                    int collectRow = (row - compMinRow[singleComp]) / (componentData.getVerticalSampling() & 255);
                    repCollectedPerRow[collectRow]++;
                    // A band row is announced once all its blocks, counted against the per-row
                    // expectation above, are stored.
                    if (repCollectedPerRow[collectRow] >= repelsPerRow[collectRow]) {
                        int outputRow = row / (componentData.getVerticalSampling() & 255);

                        int outputH = 8 * getState().getFrameHeader().getMaxVerticalSampling();
                        int outputY = outputRow == (region.getY() / outputH) ?
                                region.getY() : (outputRow * outputH);
                        int height = outputH;

                        if (outputRow == lastRowIndex) {
                            if (outputRow == (region.getY() / outputH))
                                height = region.getBottom() - region.getY();
                            else
                                height = region.getBottom() - outputRow * outputH;
                        } else if (outputRow == (region.getY() / outputH)) {
                            height = (outputRow + 1) * height - region.getY();
                        }

                        Rectangle2 bounds = new Rectangle2(region.getX(), outputY, region.getWidth(), height);

                        raiseRowsReady(new RowsReadyArgs(outputRow, compMinRow,
                                outputRow == lastRowIndex, bounds.copy()));
                    }
                }

            }
        }
    }

    /**
     * Progressive counterpart of decodeBaselineSingle. It loads each block's earlier coefficients
     * from leftBlocks or rightBlocks, refines them through decodeBlock and stores the result back
     * where it came from, raising RowsReady only for rows in the band.
     */
    private void decodeProgressiveSingle(int firstRow, int lastRow, int lastRowIndex, Rectangle2 region) {
        int[] compMatcher = new int[getState().getFrameHeader().getComponents().length];
        int[] compMinRow = new int[getState().getFrameHeader().getComponents().length];

        int singleCompId = state.getScanHeader().getBlockComponents()[0];
        int singleComp = 0;
        CoefficientBlock entityBlock;

        for (int i = 0; i < getState().getFrameHeader().getComponents().length; i++) {
            int compIndex = i;
            compMatcher[i] = compIndex;

            if (compIndex == singleCompId) {
                singleComp = i;

            }

            compMinRow[i] = firstRow * (state.getFrameHeader().getComponents()[compIndex].getVerticalSampling() & 255);
        }

        final int rowsToDecode = lastRow - firstRow + 1;
        long[] repelsPerRow = new long[rowsToDecode];
        long[] repCollectedPerRow = new long[rowsToDecode];

        JpegComponent componentData = state.getFrameHeader().getComponents()[singleCompId];
        for (int i = firstRow; i <= lastRow; i++) {
            repelsPerRow[i - firstRow] = (i == lastRowIndex) ?
                    componentData.getLastRowBlocks() * componentData.blocksPerLine :
                    (componentData.getVerticalSampling() & 255) * componentData.blocksPerLine;
        }

        if (leftBlocks[singleCompId] == null) {
            leftBlocks[singleCompId] = BlockArrays.createBlockMatrix(
                    (componentData.getVerticalSampling() & 255) * rowsToDecode,
                    (componentData.getHorizontalSampling() & 255) * state.getMcusPerLine());
        }

        // Sized for lastRowIndex + 1 - rowsToDecode MCU rows, the rows up to the last index that
        // lie outside the band, times v.
        if (rightBlocks[singleCompId] == null) {
            rightBlocks[singleCompId] = BlockArrays.createBlockMatrix(
                    (componentData.getVerticalSampling() & 255) * (lastRowIndex + 1 - rowsToDecode),
                    (componentData.getHorizontalSampling() & 255) * state.getMcusPerLine());
        }

        int lastSampling = componentData.getVerticalSampling() & 255;
        compMinRow[singleComp] = firstRow * (componentData.getVerticalSampling() & 255);
        int compMaxRow = lastRow * lastSampling + lastSampling - 1;

        int offset = 0;
        // Same bounds as in decodeProgressiveMulti: rows before the band index from 0, and rows
        // after it from compRightLimitRow shifted by compLeftLimitRow.
        int compLeftLimitRow = compMinRow[singleComp] > 0 ? compMinRow[singleComp] - 1 : compMinRow[singleComp];
        int compRightLimitRow = compMaxRow < lastRowIndex * lastSampling + lastSampling - 1 ? compMaxRow + 1 : compMaxRow;
        int compRightEndRow = lastRowIndex * lastSampling + lastSampling - 1;

        for (int mcuRow = 0; mcuRow < componentData.getBlocksPerColumn(); mcuRow++) {
            for (int mcuCol = 0; mcuCol < componentData.blocksPerLine; mcuCol++) {
                BlockBatch batch = new BlockBatch(1);

                int row = mcuRow;
                int col = mcuCol;

                int compOffset = compMinRow[singleComp];

                CoefficientBlock entityBlockProgressive = new CoefficientBlock();

                // Rows in the band reuse leftBlocks, where a null entry means no earlier scan has
                // touched this block.
                if (row >= compOffset && row <= compMaxRow) {
                    if (leftBlocks[singleCompId][row - compMinRow[singleComp]][col] != null) {
                        short[] coefficients;
                        if (leftBlocks[singleCompId][row - compMinRow[singleComp]][col].isCompressed()) {
                            short[][] unpacked = { null };
                            CoefficientCodec.decompress(leftBlocks[singleCompId][row - compMinRow[singleComp]][col].getData(), unpacked);
                            coefficients = unpacked[0];
                        } else {
                            coefficients = CoefficientCodec.decode(leftBlocks[singleCompId][row - compMinRow[singleComp]][col].getData(), JpegConstants.BLOCK_SIZE);
                        }
                        entityBlockProgressive.setCoefficients(coefficients);

                    }
                } else {
                    int offsetVal = (row <= compLeftLimitRow) ? 0 : compRightLimitRow;
                    int index = (row <= compLeftLimitRow) ? (row - offsetVal) : ((row - offsetVal) + compLeftLimitRow);
                    if (rightBlocks[singleCompId][index][col] != null) {
                        short[] coefficients;
                        if (rightBlocks[singleCompId][index][col].isCompressed()) {
                            short[][] unpacked = { null };
                            CoefficientCodec.decompress(rightBlocks[singleCompId][index][col].getData(), unpacked);
                            coefficients = unpacked[0];
                        } else {
                            coefficients = CoefficientCodec.decode(rightBlocks[singleCompId][index][col].getData(), JpegConstants.BLOCK_SIZE);
                        }
                        entityBlockProgressive.setCoefficients(coefficients);
                    }
                }

                batch.getBlocks()[0] = entityBlockProgressive;
                blockProcessor.decodeBlock(batch);

                entityBlock = new CoefficientBlock();
                System.arraycopy(batch.getBlocks()[0].getCoefficients(), 0, entityBlock.getCoefficients(), 0, entityBlock.getCoefficients().length);
                boolean needsTransform = false;
                StoredBlock transformedBlock = new StoredBlock();

                boolean[] needInv = new boolean[]{false};
                transformedBlock.setData(resolveBlockData(entityBlock, needInv));
                transformedBlock.setCompressed(needInv[0]);

                if (row >= compMinRow[singleComp] && row <= compMaxRow) {
                    leftBlocks[singleCompId][row - compMinRow[singleComp]][col] = transformedBlock;

                    int collectRow = (row - compMinRow[singleComp]) / (componentData.getVerticalSampling() & 255);
                    repCollectedPerRow[collectRow]++;
                    if (repCollectedPerRow[collectRow] >= repelsPerRow[collectRow]) {
                        int outputRow = row / (componentData.getVerticalSampling() & 255);

                        int outputH = 8 * getState().getFrameHeader().getMaxVerticalSampling();
                        int outputY = outputRow == (region.getY() / outputH) ?
                                region.getY() : (outputRow * outputH);
                        int height = outputH;

                        if (outputRow == lastRowIndex) {
                            if (outputRow == (region.getY() / outputH))
                                height = region.getBottom() - region.getY();
                            else
                                height = region.getBottom() - outputRow * outputH;
                        } else if (outputRow == (region.getY() / outputH)) {
                            height = (outputRow + 1) * height - region.getY();
                        }

                        Rectangle2 bounds = new Rectangle2(region.getX(), outputY, region.getWidth(), height);

                        raiseRowsReady(new RowsReadyArgs(outputRow, compMinRow,
                                outputRow == lastRowIndex, bounds.copy()));
                    }
                } else {
                    // Uses the same mapping as the load above, so the refined block replaces the
                    // one that was read.
                    int offsetVal = (row <= compLeftLimitRow) ? 0 : compRightLimitRow;
                    int index = (row <= compLeftLimitRow) ? (row - offsetVal) : ((row - offsetVal) + compLeftLimitRow);
                    rightBlocks[singleCompId][index][col] = transformedBlock;
                    continue;
                }
            }
        }
    }

    /**
     * The listener field is read once into a local so the null check and the call see the same
     * value.
     */
    private void raiseRowsReady(RowsReadyArgs e) {
        MemoryListener<RowsReadyArgs> listener = rowsReadyListener;
        if (listener != null)
            listener.invoke(this, e);
    }

    /**
     * Turns one completed MCU row into pixel planes. For each frame component it converts the
     * row's v block rows back to coefficients, runs the inverse DCT and copies each 8×8 result
     * into a plane lineLength wide and 8 * maxV tall, then raises ScanDecoded. If a needed block
     * is missing it returns without raising anything.
     */
    private void assembleOutput(Object sender, RowsReadyArgs e) {
        output = new ScanOutput(getState());
        byte[][] result = new byte[JpegConstants.MAX_COMPONENTS][];

        // The plane width is the frame width rounded up to a multiple of 8 * maxH, so width 100
        // with maxH 2 gives 112.
        int lineLength = IntMath.alignUp(
                state.getFrameHeader().getWidth() & 65535,
                8 * state.getFrameHeader().getMaxHorizontalSampling());

        int scanHeight = 8 * state.getFrameHeader().getMaxVerticalSampling();
        for (int i = 0; i < getState().getFrameHeader().getComponents().length; i++) {
            result[i] = new byte[lineLength * scanHeight];
        }

        for (int i = 0; i < getState().getFrameHeader().getComponents().length; i++) {
            // lowerRows has one entry per component the decode loop filled; a component beyond it
            // ends assembly without raising ScanDecoded.
            if (i >= e.getLowerRows().length)
                return;
            JpegComponent componentData = getState().getFrameHeader().getComponents()[i];
            InverseDct brush = InverseDctFactory.create(state, componentData);
            int sampling = componentData.getVerticalSampling() & 255;

            // First absolute block row of this MCU row for the component.
            int row = e.getRow() * (componentData.getVerticalSampling() & 255);

            for (int samplingRow = 0; samplingRow < sampling; samplingRow++) {
                // Converts to a leftBlocks row: MCU row 3 with v 2 and sampling row 1 is block row
                // 7, and with lowerRows 4 that gives leftBlocks row 3.
                int blocksRow = row + samplingRow - e.getLowerRows()[i];
                // Stops at the component's last block row, which the final partial MCU row may not
                // reach.
                if (blocksRow >= componentData.getBlocksPerColumn())
                    break;
                for (int blocksCol = 0; blocksCol < componentData.blocksPerLine; blocksCol++) {
                    // A component that has no stored blocks for this row abandons the whole row,
                    // so no partial planes are raised.
                    if (leftBlocks[i] == null || leftBlocks[i][blocksRow] == null
                            || leftBlocks[i][blocksRow][blocksCol] == null)
                        return;

                    short[] coefficients;
                    if (leftBlocks[i][blocksRow][blocksCol].isCompressed()) {
                        short[][] unpacked = { null };
                        CoefficientCodec.decompress(leftBlocks[i][blocksRow][blocksCol].getData(), unpacked);
                        coefficients = unpacked[0];
                    } else {
                        coefficients = CoefficientCodec.decode(leftBlocks[i][blocksRow][blocksCol].getData(), JpegConstants.BLOCK_SIZE);
                    }

                    // The inverse DCT chosen by InverseDctFactory for this component turns the
                    // coefficients into rows of samples. They are placed 8 * column across and 8 *
                    // sampling row down within the plane.
                    byte[][] blockData =
                            BlockArrays.toByteRows(brush.transform(coefficients, componentData.getId() & 255));

                    int startX = 8 * blocksCol;
                    int startY = 8 * samplingRow;

                    for (int y = 0; y < blockData.length; y++) {
                        ByteArrays.copy(blockData[y], 0, result[i],
                                (startY + y) * lineLength + startX, blockData[y].length);
                    }
                }
            }
        }

        // The event carries the planes, the pixel frame clipped in the decode loop, and the MCU
        // row index as scanIndex.
        DecodedScan args = new DecodedScan(result, e.getFrame().copy(), e.getRow());
        raiseScanDecoded(args);
    }

    private void raiseScanDecoded(DecodedScan e) {
        MemoryListener<DecodedScan> listener = scanDecodedListener;
        if (listener != null)
            listener.invoke(this, e);
    }

    private void raiseScanRange(ScanRange e) {
        MemoryListener<ScanRange> listener = scanRangeListener;
        if (listener != null)
            listener.invoke(this, e);
    }

    /**
     * Sets the output size to the frame size and fixes 8×8 blocks for the frame and every
     * component; width and height are read unsigned through the 65535 mask.
     */
    private void applyFrameDimensions() {
        FileHeader frame = getState().getFrameHeader();
        frame.outputWidth = (getState().getFrameHeader().getWidth() & 65535);
        frame.outputHeight = (getState().getFrameHeader().getHeight() & 65535);

        frame.blockWidth = 8;
        frame.blockHeight = 8;

        for (JpegComponent componentData : state.getFrameHeader().getComponents()) {
            componentData.blockWidth = frame.blockWidth;
            componentData.blockHeight = frame.blockHeight;
        }

    }

    /**
     * Event data for one completed MCU row: its absolute index, each component's first stored
     * block row for locating blocks in leftBlocks, whether it is the final row, and its pixel
     * rectangle.
     */
    static class RowsReadyArgs extends EventArgs {
        private int row;
        private int[] lowerRows;
        private boolean lastRow;
        private Rectangle2 frame = new Rectangle2();

        public RowsReadyArgs(int y, int[] minimumYForComponent, boolean isLastRow, Rectangle2 destinationBounds) {
            // lowerRows is required because assembleOutput indexes it for each component.
            if (minimumYForComponent == null) {
                throw new ArgumentNullException("lowerRows");
            }
            setRow(y);
            // Copied into a new array so the decode loop's compMinRow is not shared with handlers.
            setLowerRows(new int[minimumYForComponent.length]);
            System.arraycopy(minimumYForComponent, 0, getLowerRows(), 0, minimumYForComponent.length);
            setLastRow(isLastRow);
            setFrame(new Rectangle2(destinationBounds.getX(),
                    destinationBounds.getY(), destinationBounds.getWidth(),
                    destinationBounds.getHeight()));
        }

        public int getRow() {
            return row;
        }

        private void setRow(int value) {
            row = value;
        }

        public int[] getLowerRows() {
            return lowerRows;
        }

        private void setLowerRows(int[] value) {
            lowerRows = value;
        }

        public boolean isLastRow() {
            return lastRow;
        }

        private void setLastRow(boolean value) {
            lastRow = value;
        }

        public Rectangle2 getFrame() {
            return frame.copy();
        }

        private void setFrame(Rectangle2 value) {
            frame = value.copy();
        }
    }

    /**
     * Public event data for one MCU row: one byte plane per frame component in an array of
     * MAX_COMPONENTS slots, with the remaining slots null, plus the pixel frame the row covers.
     */
    public static class DecodedScan extends EventArgs {
        private byte[][] blocks;
        private Rectangle2 frame = new Rectangle2();
        private int scanIndex;

        public DecodedScan(byte[][] image, Rectangle2 frame, int scanIndex) {
            setBlocks(image);
            setFrame(new Rectangle2(frame.getX(),
                    frame.getY(), frame.getWidth(), frame.getHeight()));
            setScanIndex(scanIndex);
        }

        public byte[][] getBlocks() {
            return blocks;
        }

        private void setBlocks(byte[][] value) {
            blocks = value;
        }

        public Rectangle2 getFrame() {
            return frame.copy();
        }

        private void setFrame(Rectangle2 value) {
            frame = value.copy();
        }

        public int getScanIndex() {
            return scanIndex;
        }

        private void setScanIndex(int value) {
            scanIndex = value;
        }
    }

    /**
     * Event data raised at EOI with the first and last rows passed to processScanMarkers.
     */
    public static class ScanRange extends EventArgs {
        private int start;
        private int end;

        public ScanRange(int start, int end) {
            setStart(start);
            setEnd(end);
        }

        public int getStart() {
            return start;
        }

        private void setStart(int value) {
            start = value;
        }

        public int getEnd() {
            return end;
        }

        private void setEnd(int value) {
            end = value;
        }
    }
}
