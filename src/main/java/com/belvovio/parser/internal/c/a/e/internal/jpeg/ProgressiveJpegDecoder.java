/*
 * Decodes the entropy-coded data of a baseline or progressive JPEG stream for a requested band of
 * MCU rows, and turns each finished row into per-component sample buffers that it delivers through
 * events. decodeRows clears the caches, subscribes buildImageData to the rows-ready event and runs
 * decodeScanData. That loop reads markers, stores Huffman and quantization tables in the shared
 * frame state, calls prepareFrame for a frame header and assignScanBlocks for a scan header. On
 * the next pass it hands the scan to consumeData, which picks one of four decode paths by scan
 * component count and the header's progressive flag. Decoded blocks are deduplicated through two
 * content-keyed maps and kept in primaryBlocks for the requested rows or, on progressive paths, in
 * secondaryBlocks for the others. A completed row raises rows-ready, and buildImageData converts
 * that row's blocks and raises image-data.
 */
package com.belvovio.parser.internal.c.a.e.internal.jpeg;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.RawDataSettings2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.tiling.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.tiling.ArrayFactory;
import com.belvovio.parser.internal.c.a.e.internal.tiling.BigEndianWriter;
import com.belvovio.parser.internal.c.a.e.internal.tiling.BlockPacker;
import com.belvovio.parser.internal.c.a.e.internal.tiling.BlockState;
import com.belvovio.parser.internal.c.a.e.internal.tiling.CoefficientBlock;
import com.belvovio.parser.internal.c.a.e.internal.tiling.ComponentSpec;
import com.belvovio.parser.internal.c.a.e.internal.tiling.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegDecoderState2;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegFrameHeader;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegMarkerReader;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegRawSegment;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegSegmentArray;
import com.belvovio.parser.internal.c.a.e.internal.tiling.QuantTable;
import com.belvovio.parser.internal.c.a.e.internal.tiling.RestartInterval;
import com.belvovio.parser.internal.c.a.e.internal.tiling.ScanComponent;
import com.belvovio.parser.internal.vendor.imaging.core.internal.common.IntegerMath;
import com.belvovio.parser.internal.vendor.imaging.core.internal.common.JpegConstants;
import com.belvovio.parser.internal.c.a.e.internal.huffman.HuffmanDecoder2;
import com.belvovio.parser.internal.c.a.e.internal.huffman.HuffmanDecoderBase;
import com.belvovio.parser.internal.vendor.imaging.core.internal.huffman.ProgressiveHuffmanDecoder;
import com.belvovio.parser.internal.vendor.imaging.core.internal.rendering.ImageRenderer;
import com.belvovio.parser.internal.vendor.imaging.core.internal.region.ImageRegion;
import com.belvovio.parser.internal.vendor.imaging.core.internal.conversion.ComponentConverter;
import com.belvovio.parser.internal.vendor.imaging.core.internal.conversion.ComponentConverterFactory;
import com.belvovio.parser.internal.pixel.ArrayUtils;
import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionException;
import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionStateException;
import com.belvovio.parser.internal.vendor.imaging.core.system.Array;
import com.belvovio.parser.internal.vendor.imaging.core.system.Event;
import com.belvovio.parser.internal.vendor.imaging.core.system.EventArgs;
import com.belvovio.parser.internal.vendor.imaging.core.system.EventHandler;
import com.belvovio.parser.internal.vendor.imaging.core.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.vendor.imaging.core.system.collections.generic.List;
import com.belvovio.parser.internal.vendor.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.vendor.imaging.core.system.exceptions.NotSupportedException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance keeps the frame state, caches and block stores between calls. prepareFrame must
 * have run, either through a frame marker or a direct call, before assignScanBlocks,
 * updateScanParameters or any decode path. Those methods use the block processor and the block
 * arrays that prepareFrame creates.
 */
public class ProgressiveJpegDecoder {
    /**
     * Maps coefficient content to the array returned by BlockPacker.tryPackColumn when packing
     * succeeds. Blocks served from here get a true enabled flag in BlockState, which tells every
     * reader to expand them with tryUnpackColumn.
     */
    private Map<BlockKey, short[]> plainBlocks= new HashMap<>();
    /**
     * Maps coefficient content to a BLOCK_SIZE copy trimmed by trimTrailingZeros when packing
     * fails; readers pad these back with padToLength. Both maps are cleared at the start of
     * decodeRows, so identical blocks share one array only within a single call.
     */
    private Map<BlockKey, short[]> convertedBlocks = new HashMap<>();
    private Dictionary<Long, short[]> cachedLongBlocks = new Dictionary<Long, short[]>();
    private Dictionary<Long, short[]> cachedSampleBlocks = new Dictionary<Long, short[]>();
    /**
     * Set by the start-of-scan branch once a scan header has been read but its entropy data not
     * yet decoded. decodeScanData calls consumeData while the flag is set and resume mode is on,
     * and consumeData throws if it is called without it.
     */
    private boolean hasPendingData = false;
    /**
     * Built lazily by getSharedLookupTable and then reused, since prepareFrame stores this one
     * instance into every frame it prepares.
     */
    private static JpegRawSegment lookupTable;
    private int currentRow;

    public int getCurrentRow() {
        return currentRow;
    }

    public void setCurrentRow(int value) {
        currentRow = value;
    }

    /**
     * Shared decoding state: the reader, the table dictionaries, the frame and scan headers, and
     * the scan geometry (height, offset, restart interval) written by prepareFrame,
     * assignScanBlocks and updateScanParameters.
     */
    private JpegDecoderState2 frame;

    public JpegDecoderState2 getFrame() {
        return frame;
    }

    public void setFrame(JpegDecoderState2 value) {
        frame = value;
    }

    /**
     * Indexed by frame component index, then by block row relative to that component's window
     * start, then by block column. It holds the blocks of the requested rows, which buildImageData
     * reads and later progressive scans refine.
     */
    private BlockState[][][] primaryBlocks;        // Array for all components I blocks

    /**
     * Filled only by the progressive paths. It keeps the blocks of rows outside the requested
     * window so that a later scan can start from their earlier coefficients, using the compacted
     * row index derived from subDiff and addDiff.
     */
    private BlockState[][][] secondaryBlocks;    // Array for all components I blocks

    /**
     * Replaced by prepareFrame to match the parsed header's progressive flag and reset by
     * assignScanBlocks for each scan. All four decode paths call its decodeMcu.
     */
    private HuffmanDecoderBase blockProcessor;

    private ImageRenderer renderer;

    public HuffmanDecoderBase getBlockProcessor() {
        return blockProcessor;
    }

    public void setBlockProcessor(HuffmanDecoderBase value) {
        blockProcessor = value;
    }

    private long streamPosition;

    public void setStreamPosition(long value) {
        streamPosition = value;
    }

    private RawDataSettings2 headerInfo;

    public RawDataSettings2 getHeaderInfo() {
        return headerInfo;
    }

    public void setHeaderInfo(RawDataSettings2 value) {
        headerInfo = value;
    }

    private ImageRegion imageRegion;

    public ImageRegion getImageRegion() {
        return imageRegion;
    }

    public void setImageRegion(ImageRegion value) {
        imageRegion = value;
    }

    public static JpegRawSegment getSharedLookupTable() {
        // Reading the field once into a local means the method returns the instance it saw or just
        // built, even if the field is written again in between.
        JpegRawSegment tmpLookupTable = lookupTable;
        if (tmpLookupTable == null) {
            lookupTable = tmpLookupTable = createLookupTable();
        }
        return tmpLookupTable;
    }


    // Parses all huffman tables from the stream until the EOI marker occurs
    public static HuffmanTable[] readHuffmanTables(BigEndianWriter stream) {
        // Reads marker after marker and compares each marker word by its low byte only. An empty
        // or exhausted stream simply returns whatever tables were collected so far, possibly none.
        JpegMarkerReader reader = new JpegMarkerReader(stream);
        List<HuffmanTable> tables = new List<HuffmanTable>();
        while (reader.hasData()) {
            // Read next marker
            int[] marker = new int[]{0};
            reader.readWord(marker);
            byte markerByte = (byte) marker[0];

            // Check if it is end of image (EOI)
            if (markerByte == -39)
                break;

            // Ignore start of image marker (SOI)
            if (markerByte == -40)
                continue;

            // Read huffman tables (DHT)
            if (markerByte == -60) {
                // One DHT segment can carry several tables, so all of them are appended in stream
                // order; tables with the same tableInfo byte are kept side by side, not replaced.
                tables.addRange(Array.toGenericList(HuffmanTable.readTables(reader)));
            } else {
                // Any other segment is skipped using its length word. That length counts its own
                // two bytes, hence the minus two, so a length of 32 skips 30 further bytes.
                int[] segmentLength = new int[]{0};
                reader.readWord(segmentLength);
                reader.skip(segmentLength[0] - 2);
            }
        }

        return tables.toArray(new HuffmanTable[0]);
    }

    /**
     * Walks markers the same way as readHuffmanTables, but collects DQT segments and skips DHT
     * along with every other segment by its length.
     */
    public static QuantTable[] readQuantizationTables(BigEndianWriter stream) {
        JpegMarkerReader reader = new JpegMarkerReader(stream);
        List<QuantTable> tables = new List<QuantTable>();
        while (reader.hasData()) {
            // Read next marker
            int[] marker = new int[]{0};
            reader.readWord(marker);
            byte markerByte = (byte) marker[0];
            // Check if it is end of image (EOI)
            if (markerByte == -39)
                break;

            // Ignore start of image marker (SOI)
            if (markerByte == -40)
                continue;

            // Read quantization tables (DQT)
            if (markerByte == -37) {
                // Every quantization table of one DQT segment is appended, so the result may hold
                // several tables with the same precisionAndId byte.
                tables.addRange(Array.toGenericList(QuantTable.readAll(reader)));
            } else {
                // This is unknown marker. Skip it
                int[] segmentLength = new int[]{0};
                reader.readWord(segmentLength);
                reader.skip(segmentLength[0] - 2);
            }
        }

        return tables.toArray(new QuantTable[0]);
    }


    /**
     * Walks the marker stream until end of image or end of data. With decodingResume true, each
     * scan's entropy data is decoded right after its header. With it false, scan headers are read
     * and laid out, but their data is not decoded here and the next marker is read directly.
     */
    public void decodeScanData(JpegMarkerReader stream, Rectangle2 dest, int firstRow,
                               int lastRow, int currentRow, boolean decodingResume) {
        // Cleared so that a scan header left pending by an earlier call is not decoded again
        // before a new header is read.
        hasPendingData = false;
        // Tables attached to the image are loaded first, so a stream that lacks its own DHT or DQT
        // segments can still decode. Tables found in the stream later overwrite entries with the
        // same key.
        if (frame.getImage() != null) {
            // Prepare image Huffman tables
            if (frame.getImage().getHuffmanTables() != null) {
                for (HuffmanTable tbl : frame.getImage().getHuffmanTables()) {
                    // Keyed by the unsigned tableInfo byte, so a later table with the same byte
                    // replaces the earlier one in the dictionary.
                    frame.getTables().set_Item(tbl.tableInfo & 0xFF, tbl);
                }
            }
            if (frame.getImage().getQuantTables() != null) {
                for (QuantTable tbl : frame.getImage().getQuantTables()) {
                    // Keyed by the unsigned precisionAndId byte, with the same rule that the
                    // latest table for a key wins.
                    frame.getCodes().set_Item(tbl.precisionAndId & 0xFF, tbl);
                }
            }
        }

        // Main loop
        boolean eof = false;
        // Each pass either decodes a pending scan or handles exactly one marker. The loop ends at
        // end of image, at case 1 with no data left, or through an exception.
        while (eof == false) {
            // We need to consume data first if scan data is available
            if (decodingResume && hasPendingData) {
                // Runs on the pass right after the start-of-scan branch, so scan data is decoded
                // before the next marker is read. The flag is then cleared, so each scan is
                // decoded once.
                consumeData(firstRow, lastRow, currentRow, dest.copy());
                hasPendingData = false;
                continue;
            }

            // No data available. Read next marker
            switch (frame.getReader().readMarker()) {
                case -39:
                    // End of image
                    eof = true;
                    // Listeners receive the requested first and last row; the event is raised
                    // before the loop exits.
                    raiseEndOfImage(new EndOfImageEventArgs(firstRow, lastRow));
                    break;

                case -40:
                    // Start of image has no segment data
                    break;

                case -60:
                    // Read DHT segment
                    for (HuffmanTable tbl : HuffmanTable.readTables(frame.getReader())) {
                        frame.getTables().set_Item(tbl.tableInfo & 0xFF, tbl);
                    }
                    break;

                case -37:
                    // Read DQT segment
                    for (QuantTable tbl : QuantTable.readAll(frame.getReader())) {
                        frame.getCodes().set_Item(tbl.precisionAndId & 0xFF, tbl);
                    }
                    break;

                case -38:
                    // Start of scan. Add new data
                    frame.setScan(ScanComponent.readScanHeader(frame.getReader(), frame.getFrame()));
                    // The flag is true for a scan with, for example, 1 of 3 components, and for
                    // every scan of a progressive frame whatever its component count.
                    getFrame().setEofReached(getFrame().getScan().componentIds.length < getFrame().getFrame().getComponents().length || getFrame().isProgressive());
                    // Must follow readScanHeader, because it looks up the new scan's component ids
                    // and resets the block processor for that scan.
                    assignScanBlocks();
                    hasPendingData = true;
                    break;

                case -64:
                case -63:
                    // Add frame data and reset flags
                    frame.setFrame(JpegFrameHeader.parse(frame.getReader(), (byte) -64));
                    frame.setProgressive(false);
                    prepareFrame(frame);
                    break;

                case -62:
                    // Add progressive frame data and reset flags
                    frame.setFrame(JpegFrameHeader.parse(frame.getReader(), (byte) -62));
                    // prepareFrame chooses the decoder from the parsed header's own flag. This
                    // flag on the state is what the start-of-scan branch reads when it sets the
                    // end-of-data flag.
                    frame.setProgressive(true);
                    prepareFrame(frame);
                    break;

                case -36:
                    // This marker is not supported
                    throw new NotSupportedException("This feature is not supported yet.");

                case -35:
                    // Process restart interval
                    RestartInterval rsti = RestartInterval.read(frame.getReader());
                    // The interval read from the segment is stored as the frame length.
                    frame.setLength(rsti.getInterval());
                    break;

                case 1:
                    // Stop when no more data is available, otherwise skip the segment
                    if (!frame.getReader().hasData()) {
                        eof = true;
                        break;
                    }

                default:
                    // Unknown segments are skipped by their length word minus the two bytes of the
                    // word itself.
                    int[] segmentLength = new int[]{0};
                    getFrame().getReader().readWord(segmentLength);
                    int l = segmentLength[0];
                    getFrame().getReader().skip(l - 2);
                    break;
            }
        }
    }


    /**
     * Validates the frame header, derives per-component block geometry and resets decoding state.
     * The order matters: the checks guarantee that every factor is at least 1 before those factors
     * are used as divisors below.
     */
    public void prepareFrame(JpegDecoderState2 frame) {
        setFrame(frame);

        // Create and initialize block processor
        if (getFrame().getFrame().isProgressive()) {
            setBlockProcessor(new ProgressiveHuffmanDecoder(getFrame()));
        } else {
            setBlockProcessor(new HuffmanDecoder2(getFrame()));
        }

        // Check component count and sampling factors (JPEG allows factors from 1 to 4)
        if (getFrame().getFrame().getComponents().length > JpegConstants.MAX_COMPONENTS) {
            throw new CompressionException(StringHelper.DEFAULT_MESSAGE,
                    new CompressionStateException("Corrupted Jpeg frame component count. Cannot load image."));
        }
        for (ComponentSpec comp : getFrame().getFrame().getComponents()) {
            // Both factors are read unsigned from their bytes. A zero is rejected here before it
            // can reach ceilDiv or the remainder operations further down.
            int horizontal = comp.getPackedHigh() & 0xFF;
            int vertical = comp.getLowNibble() & 0xFF;
            if (horizontal < 1 || horizontal > 4 || vertical < 1 || vertical > 4) {
                throw new CompressionException(StringHelper.DEFAULT_MESSAGE,
                        new CompressionStateException("Corrupted Jpeg component sampling definition. Cannot load image."));
            }
        }

        // Find maximum horizontal and vertical sampling
        for (ComponentSpec comp : getFrame().getFrame().getComponents()) {
            // Find maximum horizontal sampling
            getFrame().getFrame().setSpectralStart(MathHelper.max(comp.getPackedHigh() & 0xFF, getFrame().getFrame().getSpectralStart()));
            // Find maximum vertical sampling
            getFrame().getFrame().setSuccessiveHigh(MathHelper.max(comp.getLowNibble() & 0xFF, getFrame().getFrame().getSuccessiveHigh()));
        }

        // Prepare each component for further decoding
        for (ComponentSpec comp : frame.getFrame().getComponents()) {
            // Calculate horizontal sampling
            comp.horizontalSampling = IntegerMath.ceilDiv((getFrame().getFrame().getSuccessiveLow() & 0xFFFF) * (comp.getPackedHigh() & 0xFF), (getFrame().getFrame().getSpectralStart() * 8));
            // Calculate vertical sampling
            comp.setHeight(IntegerMath.ceilDiv((getFrame().getFrame().getRestartCount() & 0xFFFF) * (comp.getLowNibble() & 0xFF), (getFrame().getFrame().getSuccessiveHigh() * 8)));
            // Calculate MCU x-axis size
            int x = comp.horizontalSampling % (comp.getLowNibble() & 0xFF);
            // horizontalSampling is ceilDiv(successiveLow × getPackedHigh, spectralStart × 8); for
            // example 100 × 1 over 2 × 8 gives 7. spectralStart and successiveHigh hold the maxima
            // collected above, taken against their prior values. With a getLowNibble of 2, the
            // remainder 7 % 2 = 1 becomes mcuX, and a remainder of 0 is replaced by the full
            // getLowNibble.
            comp.setMcuX(x == 0
                    ? (comp.getLowNibble() & 0xFF)
                    : x);

            // Calculate MCU y-axis size
            int y = comp.getQuantSelector() % (comp.getLowNibble() & 0xFF);
            // mcuY is the getQuantSelector count modulo getLowNibble, with the same zero rule: 13
            // % 2 gives 1, while 12 % 2 gives 0 and so becomes 2. The single-component paths use
            // it in the threshold for currentRow.
            comp.setMcuY(y == 0
                    ? (comp.getLowNibble() & 0xFF)
                    : y);
        }


        // Sets the header offsets from the image sizes and fixes mcuX, mcuY and two per-component
        // fields to 8. It runs after the per-component loop above.
        copyFrameSizes();

        // Reset all internal state
        resetState();

        // Every frame gets the one shared lookup table rather than a copy of its own.
        frame.setSegment(ProgressiveJpegDecoder.getSharedLookupTable());
        // Fresh arrays drop all blocks of a previous frame. The per-component entries stay null
        // until a decode path allocates them on first use.
        primaryBlocks = new BlockState[JpegConstants.MAX_COMPONENTS][][];
        secondaryBlocks = new BlockState[JpegConstants.MAX_COMPONENTS][][];

        // Initialize image region
        setImageRegion(new ImageRegion(frame.getFrame(),
                getFrame().getFrame().getComponents(), getFrame().getFrame().getSpectralStart(),
                frame.getFrame().getSuccessiveHigh()));
    }

    /**
     * Sets how the current scan's blocks are laid out per MCU, and stores the MCU count per row in
     * frame height. A single-component scan uses one block per MCU; a multi-component scan lists
     * each block's component index in scan order.
     */
    public void assignScanBlocks() {
        if (getFrame().getScan().componentIds.length == 1) {
            int idx = getComponentIndex(getFrame().getScan().componentIds[0]);
            ComponentSpec component = getFrame().getFrame().getComponents()[idx];
            component.setBlockCount(1);
            component.setBlockY(1);
            component.setBlockX(1);

            // For one component, the MCUs per row equal that component's horizontalSampling block
            // count.
            frame.setHeight(component.horizontalSampling);

            // Replaces the buffer with a one-entry array holding the component index, which the
            // single-component paths read back as the channel to decode.
            getFrame().getScan().setBuffer(new int[]{idx});
            getFrame().getScan().setPixelLength(1);
        } else {
            // Calculate target height
            frame.setHeight(IntegerMath.ceilDiv(frame.getFrame().getSuccessiveLow() & 0xFFFF, frame.getFrame().getSpectralStart() * 8));
            // The count restarts at zero and grows by one per block written into the existing
            // buffer. For example, factors 2×2, 1×1 and 1×1 give six entries [0,0,0,0,1,2], and a
            // frame height of ceilDiv(100, 2 × 8) = 7 for successiveLow 100 and spectralStart 2.
            frame.getScan().setPixelLength(0);
            for (int i = 0; i < getFrame().getScan().componentIds.length; i++) {
                int idx = getComponentIndex(getFrame().getScan().componentIds[i]);
                ComponentSpec component = getFrame().getFrame().getComponents()[idx];
                component.setBlockX((component.getPackedHigh() & 0xFF) * (component.getLowNibble() & 0xFF));
                component.setBlockCount(component.getPackedHigh() & 0xFF);
                component.setBlockY(component.getLowNibble() & 0xFF);
                // Counts down from blockX, so the number of entries written equals blockX; only
                // the count matters, not the value of x.
                for (int x = component.getBlockX(); x-- > 0; ) {
                    int pixelLength = getFrame().getScan().getPixelLength();
                    // The existing buffer's length caps the blocks per MCU. A scan that needs more
                    // entries is rejected here instead of writing past the end.
                    if (pixelLength >= getFrame().getScan().getBuffer().length) {
                        throw new CompressionException(StringHelper.DEFAULT_MESSAGE,
                                new CompressionStateException("Corrupted Jpeg scan block count. Cannot load image."));
                    }
                    getFrame().getScan().setPixelLength(pixelLength + 1);
                    getFrame().getScan().getBuffer()[pixelLength] = idx;
                }
            }
        }

        getBlockProcessor().reset();
    }

    /**
     * Computes the MCU row count and the row step for the current scan. consumeData calls it
     * before every decode path, so both values always match the scan just read.
     */
    public void updateScanParameters() {
        // The offset is the number of MCU rows, ceilDiv(restartCount, successiveHigh × 8). For
        // example, 100 with successiveHigh 2 gives ceilDiv(100, 16) = 7.
        getFrame().setOffset(IntegerMath.ceilDiv(getFrame().getFrame().getRestartCount() & 0xFFFF,
                getFrame().getFrame().getSuccessiveHigh() * 8));
        if (frame.getScan().componentIds.length > 1) {
            // The multi-component paths multiply the MCU row by this value, so 1 places block rows
            // at y × blockY + bY.
            frame.setRestartInterval(1);
        } else {
            // A single-component scan takes its step from that component's getLowNibble value,
            // read through the index stored in the scan buffer.
            int component0 = frame.getScan().getBuffer()[0];
            ComponentSpec component0Obj = frame.getFrame().getComponents()[component0];
            // Get restart interval of single component
            frame.setRestartInterval(component0Obj.getLowNibble() & 0xFF);
        }
    }


    /**
     * Decodes the band of MCU rows from firstRow to lastRow. currentRow is the row whose rectangle
     * ends at dest's bottom edge and whose single-component threshold uses mcuY.
     */
    public void decodeRows(int firstRow, int lastRow, int currentRow, Rectangle2 dest) {
        // Caches and block stores are dropped so each call starts empty. The decode paths then
        // reallocate block arrays sized for this call's window.
        plainBlocks.clear();
        convertedBlocks.clear();
        for (int i = 0; i < JpegConstants.MAX_COMPONENTS; i++) {
            primaryBlocks[i] = null;
            secondaryBlocks[i] = null;

        }

        // The reader is reset before decodeScanData walks its markers, so tables and the frame
        // header are read again for this band.
        getFrame().getReader().reset();

        // Forwards each rows-ready event to buildImageData, which converts that row's blocks into
        // sample buffers.
        EventHandler rowsReadyHandler = new EventHandler() {
            @Override
            public void invoke(Object sender, EventArgs e) {
                buildImageData(sender, (RowsReadyEventArgs) e);
            }
        };


        // The handler stays subscribed only for this call. It is removed in finally, so an
        // exception from decoding does not leave it attached.
        rowsReadyEvent.add(rowsReadyHandler);
        try {
            decodeScanData(getFrame().getReader(), dest.copy(), firstRow, lastRow, currentRow, true);
        } finally {
            rowsReadyEvent.remove(rowsReadyHandler);
        }

    }

    /**
     * Linear search for the frame component whose unsigned id matches. The first match wins and no
     * match throws, so duplicate ids resolve to the lowest index.
     */
    private int getComponentIndex(int componentId) {
        int idx = 0;
        boolean foundComponent = false;
        for (int i = 0; i < getFrame().getFrame().getComponents().length; i++) {
            if ((getFrame().getFrame().getComponents()[i].getComponentId() & 0xFF) == componentId) {
                idx = i;
                foundComponent = true;
                break;
            }
        }

        if (foundComponent == false) {
            throw new CompressionException(StringHelper.DEFAULT_MESSAGE,
                    new CompressionStateException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }
        return idx;
    }

    /**
     * Builds a 0x580-byte table with a segment length of 0x100. Bytes 0x100 to 0x1FF hold their
     * own low byte, bytes 0x200 to 0x37F are set to 0xFF, and a range starting at 0x380 is
     * cleared. Bytes below 0x100 keep the zero Java gives new arrays.
     */
    private static JpegRawSegment createLookupTable() {

        JpegRawSegment segment = new JpegRawSegment();

        byte[] table = new byte[0x580];
        segment.setLength(0x100);
        for (int i = 0x00; i <= 0xFF; i++) {
            table[0x100 + i] = (byte) i;
        }

        for (int i = 0x80; i < 0x200; i++) {
            table[0x180 + i] = (byte) 0xFF;
        }

        ArrayUtils.clear(table, 0x180 + 0x200, 0x180);
        segment.setData(table);
        return segment;
    }

    /**
     * Returns a possibly packed array for a block's coefficients, deduplicated by content.
     * isLong[0] ends true for a result from tryPackColumn and false for the trimmed fallback, and
     * callers store that value as the BlockState enabled flag.
     */
    private short[] decodeBlock(CoefficientBlock block, boolean[] isLong) {
        isLong[0] = true;

        // The key holds the coefficient array itself and hashes it once, so that array must not
        // change after this call. Every caller passes a freshly copied block.
        BlockKey key = new BlockKey(block.getCoefficients());
        // if data is in cache than return it
        if (plainBlocks.containsKey(key) || convertedBlocks.containsKey(key)) {
            if (plainBlocks.containsKey(key)) {
                // data is already in plain format
                return plainBlocks.get(key);
            } else {
                // data is packed. use as is
                short[] data = convertedBlocks.get(key);
                isLong[0] = false;
                return data;
            }
        }

        short[][] bytesRef = new short[][]{null};
        // - check if current block can be packed
        boolean isLongCol = !BlockPacker.tryPackColumn(block.getCoefficients(), bytesRef);
        short[] bytes = bytesRef[0];

        if (isLongCol) {
            // store long data
            short[] longData = new short[JpegConstants.BLOCK_SIZE];
            System.arraycopy(block.getCoefficients(), 0, longData, 0, block.getCoefficients().length);
            longData = BlockPacker.trimTrailingZeros(longData);
            convertedBlocks.put(key, longData);
            isLong[0] = false;
            // data is packed. use as is
            return longData;

        } else {
            plainBlocks.put(key, bytes);
            // return unpacked data
            return bytes;
        }
    }

    /**
     * Decodes the pending scan. It throws when no scan header is waiting, then picks one of four
     * paths by scan component count and the header's progressive flag.
     */
    private void consumeData(int firstRow, int lastRow, int currentRow, Rectangle2 dest) {
        if (!hasPendingData) {
            throw new CompressionException(StringHelper.DEFAULT_MESSAGE,
                    new CompressionStateException("Cannot consume data. No data to consume."));
        }

        // Offset and restart interval depend on the scan just read, so they are refreshed before
        // any path uses them.
        updateScanParameters();

        if (frame.getScan().componentIds.length == 1) {
            if (getFrame().getFrame().isProgressive()) {
                decodeSingleComponentProgressive(firstRow, lastRow, currentRow, dest.copy());
            } else {
                decodeSingleComponent(firstRow, lastRow, currentRow, dest.copy());
            }
        } else {
            if (getFrame().getFrame().isProgressive()) {
                decodeMultiComponentProgressive(firstRow, lastRow, currentRow, dest.copy());
            } else {
                decodeMultiComponent(firstRow, lastRow, currentRow, dest.copy());
            }
        }
    }

    /**
     * Decodes an interleaved baseline scan MCU by MCU. It keeps the blocks whose rows fall in the
     * requested window and raises rows-ready once a row has received all of its blocks.
     */
    private void decodeMultiComponent(int firstRow, int lastRow, int currentRow, Rectangle2 dest) {
        int[] colorChannel = new int[frame.getScan().componentIds.length];
        int[] lower = new int[frame.getScan().componentIds.length];
        int[] heigher = new int[frame.getScan().componentIds.length];
        int rowsCount = lastRow - firstRow + 1;
        long expectedBlocksCount = 0;
        // One counter per requested MCU row, shared by all scan components.
        long[] receivedBlocksStats = new long[rowsCount];
        for (int i = 0; i < frame.getScan().componentIds.length; i++) {
            int current = getComponentIndex(frame.getScan().componentIds[i]);
            colorChannel[i] = current;

            ComponentSpec component = frame.getFrame().getComponents()[current];

            // Allocated once per component per decodeRows, because decodeRows nulls the entries.
            // It has getLowNibble × rowsCount rows and getPackedHigh × MCUs-per-row columns.
            if (primaryBlocks[current] == null) {
                // Prepare storage for component first row
                primaryBlocks[current] = ArrayFactory.createJaggedArray(
                        (component.getLowNibble() & 0xFF) * rowsCount, (component.getPackedHigh() & 0xFF) * frame.getHeight());
            }

            // Expected blocks count
            expectedBlocksCount += (long) ((component.getLowNibble() & 0xFF) * (component.getPackedHigh() & 0xFF) * frame.getHeight());

            // expectedBlocksCount, summed above, is the number of blocks one full MCU row holds
            // across all scan components. Factors 2×2, 1×1 and 1×1 with 7 MCUs per row give 4 × 7
            // + 7 + 7 = 42.
            int mcuY = (component.getLowNibble() & 0xFF);
            lower[i] = firstRow * (component.getLowNibble() & 0xFF);
            // With firstRow 2, lastRow 3 and getLowNibble 2, the bounds are 4 and 7. That is four
            // block rows, matching the array height getLowNibble × rowsCount.
            heigher[i] = lastRow * (component.getLowNibble() & 0xFF) + mcuY - 1;
        }

        // Render all whole blocks
        for (int y = 0; y < frame.getOffset(); y++) {
            // Loops over every MCU of the scan, not just the window, because entropy data must be
            // read in order to reach later rows.
            for (int x = 0; x < frame.getHeight(); x++) {
                // One empty block per MCU slot, pixelLength in all, filled in the same component
                // order as the buffer that assignScanBlocks built.
                JpegSegmentArray scanSegment = new JpegSegmentArray(frame.getScan().getPixelLength());

                // First read data in original order
                int segmentIndex = 0;
                for (int i = 0; i < colorChannel.length; i++) {
                    int idx = colorChannel[i];
                    ComponentSpec component = frame.getFrame().getComponents()[idx];
                    for (int blockY = 0; blockY < component.getBlockY(); blockY++) {
                        for (int blockX = 0; blockX < component.getBlockCount(); blockX++) {
                            CoefficientBlock block = new CoefficientBlock();
                            scanSegment.getItems()[segmentIndex] = block;
                            segmentIndex++;
                        }
                    }
                }

                // Each data segment is processed as independent MCU
                // If processing is not succeeded than it means that no more data available and we need to wait for it
                if (!blockProcessor.decodeMcu(scanSegment)) {
                    // A failed MCU ends this scan's decoding early. Blocks already stored stay in
                    // place, and rows still short of their count raise no event.
                    return;
                }

                // Fill image block array
                segmentIndex = 0;
                for (int i = 0; i < colorChannel.length; i++) {
                    int idx = colorChannel[i];
                    ComponentSpec component = frame.getFrame().getComponents()[idx];
                    for (int bY = 0; bY < component.getBlockY(); bY++) {
                        for (int bX = 0; bX < component.getBlockCount(); bX++) {
                            // Making abs block positions
                            int blockY = (y * frame.getRestartInterval() * component.getBlockY()) + bY;
                            // Block coordinates are y × restartInterval × blockY + bY for the row
                            // and bX + x × blockCount for the column. MCU y 3, x 5 of a 2×2
                            // component gives block rows 6 and 7 and columns 10 and 11.
                            int blockX = bX + (x * component.getBlockCount());
                            int lowerPart = lower[i];
                            // Blocks outside the window are decoded and then dropped. segmentIndex
                            // still advances in both branches, so later blocks keep their slots.
                            if (blockY >= lowerPart && blockY <= heigher[i]) {
                                // Copy decoded coefficients
                                CoefficientBlock oldBlock = new CoefficientBlock();
                                // The coefficients are copied into a new block before caching, so
                                // the cache key owns its own array.
                                System.arraycopy(scanSegment.getItems()[segmentIndex].getCoefficients(), 0,
                                        oldBlock.getCoefficients(), 0, oldBlock.getCoefficients().length);

                                BlockState state = new BlockState();
                                boolean[] isLong = new boolean[]{false};

                                state.setCoefficients(decodeBlock(oldBlock, isLong));
                                state.setEnabled(isLong[0]);
                                // Stored at the row relative to the window start, which keeps
                                // indices within the getLowNibble × rowsCount rows.
                                primaryBlocks[colorChannel[i]][blockY - lowerPart][blockX] = state;

                                // The window-relative MCU row: block row 6 with window start 4 and
                                // getLowNibble 2 falls in counter 1.
                                int currentRowNumber = (blockY - lowerPart) / (component.getLowNibble() & 0xFF);
                                receivedBlocksStats[currentRowNumber]++;

                                // Check if total received blocks count is equals to total expected blocks count
                                // Than notify about row decompressed
                                if (receivedBlocksStats[currentRowNumber] >= expectedBlocksCount) {
                                    // When the counter reaches the full MCU-row total, the row is
                                    // complete. Its absolute MCU row is blockY divided by
                                    // getLowNibble.
                                    int row = blockY / (component.getLowNibble() & 0xFF);

                                    // Fire event that we decoded row
                                    int rowHeight = 8 * getFrame().getFrame().getSuccessiveHigh();
                                    // Rows are 8 × successiveHigh pixels high. The row holding
                                    // dest's top starts at dest.y, and the row equal to currentRow
                                    // ends at dest's bottom edge. With height 16 and dest.y 20,
                                    // row 1 starts at 20 and, unless it is currentRow, is 32 − 20
                                    // = 12 high; row 2 starts at 32 and is 16 high.
                                    int blockRow = dest.getY() / rowHeight;
                                    int rowY = row == blockRow
                                            ? dest.getY()
                                            : row * rowHeight;

                                    int rowBlockHeight = rowHeight;
                                    if (row == currentRow) {
                                        rowBlockHeight =
                                                row == blockRow
                                                        ? dest.getBottomEdge() - dest.getY()
                                                        : dest.getBottomEdge() - row * rowHeight;
                                    } else {
                                        rowBlockHeight =
                                                row == blockRow
                                                        ? (row + 1) * rowHeight - dest.getY()
                                                        : rowHeight;
                                    }

                                    Rectangle2 rect = new Rectangle2(dest.getX(), rowY, dest.getWidth(), rowBlockHeight);
                                    // The event args copy lower, so later changes to this array do
                                    // not reach listeners.
                                    raiseRowsReady(new RowsReadyEventArgs(row, lower, row == currentRow, rect.copy()));

                                }
                                // Increase segment index
                                segmentIndex++;
                            } else  // Do nothing as this block is outside of the requested rows
                            {
                                // Increase segment index
                                segmentIndex++;
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Works like decodeMultiComponent, but first seeds each block with its coefficients from
     * earlier scans so the progressive decoder can refine them. It stores blocks outside the
     * window in secondaryBlocks instead of dropping them.
     */
    private void decodeMultiComponentProgressive(int firstRow, int lastRow, int currentRow, Rectangle2 dest) {
        int[] colorChannel = new int[frame.getScan().componentIds.length];
        int[] lower = new int[frame.getScan().componentIds.length];
        int[] upper = new int[frame.getScan().componentIds.length];
        // The diff entries are never assigned and stay zero, so block rows at or below subDiff
        // keep their own index in secondaryBlocks.
        int[] diff = new int[frame.getScan().componentIds.length];
        int[] subDiff = new int[frame.getScan().componentIds.length];
        int[] addDiff = new int[frame.getScan().componentIds.length];
        int[] overallUpper = new int[frame.getScan().componentIds.length];
        int rowsCount = lastRow - firstRow + 1;
        long expectedBlocksCount = 0;
        long[] receivedBlocksStats = new long[rowsCount];
        for (int i = 0; i < frame.getScan().componentIds.length; i++) {
            int current = getComponentIndex(frame.getScan().componentIds[i]);
            colorChannel[i] = current;

            ComponentSpec component = frame.getFrame().getComponents()[current];

            if (primaryBlocks[current] == null) {
                // Prepare storage for component first row
                primaryBlocks[current] = ArrayFactory.createJaggedArray(
                        (component.getLowNibble() & 0xFF) * rowsCount, (component.getPackedHigh() & 0xFF) * frame.getHeight());
            }

            if (secondaryBlocks[current] == null) {
                // Prepare storage for the rows outside of the requested range
                secondaryBlocks[current] = ArrayFactory.createJaggedArray(
                        (component.getLowNibble() & 0xFF) * (frame.getOffset() - rowsCount), (component.getPackedHigh() & 0xFF) * frame.getHeight());
            }

            // Expected blocks count
            expectedBlocksCount += (long) ((component.getLowNibble() & 0xFF) * (component.getPackedHigh() & 0xFF) * frame.getHeight());

            int mcuY = (component.getLowNibble() & 0xFF);
            lower[i] = firstRow * (component.getLowNibble() & 0xFF);
            upper[i] = lastRow * (component.getLowNibble() & 0xFF) + mcuY - 1;
            // subDiff is the last block row below the window, or 0 when the window starts at 0.
            // addDiff is the first row above it when the window ends before overallUpper. With
            // lower 4, upper 7, currentRow 5 and getLowNibble 2, they are 3 and 8, so rows 0–3 map
            // to 0–3 and rows 8–11 map to 4–7.
            subDiff[i] = lower[i] > 0 ? (lower[i] - 1) : lower[i];
            addDiff[i] = upper[i] < (currentRow * (component.getLowNibble() & 0xFF) + mcuY - 1) ? (upper[i] + 1) : upper[i];
            overallUpper[i] = currentRow * (component.getLowNibble() & 0xFF) + mcuY - 1;
        }

        // Render all whole blocks
        for (int y = 0; y < frame.getOffset(); y++) {
            for (int x = 0; x < frame.getHeight(); x++) {
                JpegSegmentArray scanSegment = new JpegSegmentArray(frame.getScan().getPixelLength());

                // First read data in original order
                int segmentIndex = 0;
                for (int i = 0; i < colorChannel.length; i++) {
                    int colorChannelIndex = colorChannel[i];
                    ComponentSpec component = frame.getFrame().getComponents()[colorChannelIndex];
                    for (int blockY = 0; blockY < component.getBlockY(); blockY++) {
                        for (int blockX = 0; blockX < component.getBlockCount(); blockX++) {
                            // Calculate block index
                            int blockYIndex = (y * frame.getRestartInterval() * component.getBlockY()) + blockY;
                            int blockXIndex = blockX + (x * component.getBlockCount());

                            int lowerPart = lower[i];
                            CoefficientBlock block = new CoefficientBlock();
                            // Decompress primary block
                            if (blockYIndex >= lowerPart && blockYIndex <= upper[i]) {
                                // This is a primary row and we need to restore block
                                if (primaryBlocks[colorChannel[i]][blockYIndex - lowerPart][blockXIndex] != null) {
                                    // Get block cache reference
                                    short[] refBytes = null;
                                    BlockState cachedBlock = primaryBlocks[colorChannel[i]][blockYIndex - lowerPart][blockXIndex];

                                    // Restore block coefficients
                                    if (cachedBlock.isEnabled()) {
                                        short[][] refData = new short[][]{refBytes};
                                        BlockPacker.tryUnpackColumn(cachedBlock.getCoefficients(), refData);
                                        block.setCoefficients(refData[0]);
                                    } else {
                                        block.setCoefficients(BlockPacker.padToLength(cachedBlock.getCoefficients(), JpegConstants.BLOCK_SIZE));
                                    }
                                }
                            } else {
                                // We need to get block from secondary data
                                int skip = (blockYIndex <= subDiff[i]) ? diff[i] : addDiff[i];
                                // Uses the same compacted index as the store step below, so a
                                // block is read from exactly where the previous scan wrote it.
                                int absoluteBlockIndex = (blockYIndex <= subDiff[i])
                                        ? blockYIndex - skip
                                        : blockYIndex - skip + lower[i];
                                if (secondaryBlocks[colorChannel[i]][absoluteBlockIndex][blockXIndex] != null) {
                                    // Restore block from secondary row
                                    // Get block cache reference
                                    short[] refBytes = null;
                                    BlockState cachedBlock = secondaryBlocks[colorChannel[i]][absoluteBlockIndex][blockXIndex];

                                    // Restore block coefficients
                                    if (cachedBlock.isEnabled()) {
                                        short[][] refData = new short[][]{refBytes};
                                        BlockPacker.tryUnpackColumn(cachedBlock.getCoefficients(), refData);
                                        block.setCoefficients(refData[0]);
                                    } else {
                                        block.setCoefficients(BlockPacker.padToLength(cachedBlock.getCoefficients(), JpegConstants.BLOCK_SIZE));
                                    }
                                }
                            }

                            // Slots follow component order, with blockY × blockCount slots per
                            // component, matching the scan buffer.
                            scanSegment.getItems()[segmentIndex] = block;

                            // Increase segment index
                            segmentIndex++;
                        }
                    }
                }

                // Each data segment is processed as independent MCU
                // If processing is not succeeded than it means that no more data available and we need to wait for it
                if (!blockProcessor.decodeMcu(scanSegment)) {
                    // A failed MCU stops this scan. Blocks refined so far stay stored, and later
                    // MCUs keep their earlier coefficients.
                    return;
                }

                // Fill image block array
                segmentIndex = 0;
                for (int i = 0; i < colorChannel.length; i++) {
                    int current = colorChannel[i];
                    ComponentSpec component = frame.getFrame().getComponents()[current];
                    for (int bY = 0; bY < component.getBlockY(); bY++) {
                        for (int bX = 0; bX < component.getBlockCount(); bX++) {
                            // Making abs block positions
                            int blockY = (y * frame.getRestartInterval() * component.getBlockY()) + bY;
                            int blockX = bX + (x * component.getBlockCount());
                            int lowerPart = lower[i];
                            CoefficientBlock oldBlock = new CoefficientBlock();
                            // Copy decoded coefficients
                            System.arraycopy(scanSegment.getItems()[segmentIndex].getCoefficients(), 0,
                                    oldBlock.getCoefficients(), 0, oldBlock.getCoefficients().length);

                            BlockState state = new BlockState();
                            boolean[] isLong = new boolean[]{false};

                            // Every decoded block is cached, inside or outside the window, because
                            // later scans refine all of them.
                            state.setCoefficients(decodeBlock(oldBlock, isLong));
                            state.setEnabled(isLong[0]);
                            if (blockY >= lowerPart && blockY <= upper[i]) {
                                primaryBlocks[colorChannel[i]][blockY - lowerPart][blockX] = state;

                                // Counted as in the baseline path, only for blocks inside the
                                // window.
                                int currentRowNumber = (blockY - lowerPart) / (component.getLowNibble() & 0xFF);
                                receivedBlocksStats[currentRowNumber]++;

                                // Check if total received blocks count is equals to total expected blocks count
                                // Than notify about row decompressed
                                if (receivedBlocksStats[currentRowNumber] >= expectedBlocksCount) {
                                    int row = blockY / (component.getLowNibble() & 0xFF);

                                    // Fire event that we decoded row
                                    int rowHeight = 8 * getFrame().getFrame().getSuccessiveHigh();
                                    int blockRow = dest.getY() / rowHeight;
                                    int rowY = row == blockRow
                                            ? dest.getY()
                                            : row * rowHeight;

                                    int rowBlockHeight = rowHeight;
                                    if (row == currentRow) {
                                        rowBlockHeight =
                                                row == blockRow
                                                        ? dest.getBottomEdge() - dest.getY()
                                                        : dest.getBottomEdge() - row * rowHeight;
                                    } else {
                                        rowBlockHeight =
                                                row == blockRow
                                                        ? (row + 1) * rowHeight - dest.getY()
                                                        : rowHeight;
                                    }

                                    Rectangle2 rect = new Rectangle2(dest.getX(), rowY, dest.getWidth(), rowBlockHeight);
                                    raiseRowsReady(new RowsReadyEventArgs(row, lower, row == currentRow, rect.copy()));
                                }
                                // Increase segment index
                                segmentIndex++;
                            } else {
                                // Secondary block
                                int skip = blockY <= subDiff[i] ? diff[i] : addDiff[i];
                                // Stored with the same subDiff and addDiff mapping used when
                                // reading: block row 9 with addDiff 8 and lower 4 goes to
                                // secondary row 5.
                                int absoluteBlockIndex = blockY <= subDiff[i] ? (blockY - skip) : (blockY - skip + lower[i]);
                                secondaryBlocks[colorChannel[i]][absoluteBlockIndex][blockX] = state;
                                // Increase segment index
                                segmentIndex++;
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Decodes a non-interleaved baseline scan of one component one block per MCU. It walks
     * getQuantSelector block rows of horizontalSampling blocks, keeps the window's blocks and
     * raises rows-ready for each completed MCU row.
     */
    private void decodeSingleComponent(int firstRow, int lastRow, int currentRow, Rectangle2 dest) {
        int[] colorChannel = new int[getFrame().getFrame().getComponents().length];
        int[] rowsIndows = new int[getFrame().getFrame().getComponents().length];
        // The scan buffer holds the component index that assignScanBlocks stored.
        int desiredChannel = frame.getScan().getBuffer()[0];
        int desiredChannelIndex = 0;
        int i = 0;
        // i advances in the loop header and x at the end of the body, so the two stay equal and
        // every component gets the window start firstRow × getLowNibble.
        for (int x = 0; x < getFrame().getFrame().getComponents().length; i++) {
            int channel = x;
            colorChannel[x] = channel;
            if (channel == desiredChannel) {
                desiredChannelIndex = i;
            }

            rowsIndows[i] = firstRow * (getFrame().getFrame().getComponents()[channel].getLowNibble() & 0xFF);

            x++;
        }

        int rowsToDecompress = lastRow - firstRow + 1;
        long[] componentThreshold = new long[rowsToDecompress];
        long[] componentProcessedBlocksCount = new long[rowsToDecompress];

        ComponentSpec c0x = getFrame().getFrame().getComponents()[desiredChannel];

        // The threshold is the number of blocks one MCU row of this component holds: getLowNibble
        // × horizontalSampling, or mcuY × horizontalSampling for currentRow. That gives 2 × 7 = 14
        // blocks, or 1 × 7 = 7 when mcuY is 1.
        for (int x = firstRow; x <= lastRow; x++) {
            // How much MCU's are required to decompress current component row
            componentThreshold[x - firstRow] = x == currentRow
                    ? (long) (c0x.getMcuY() * c0x.horizontalSampling)
                    : (c0x.getLowNibble() & 0xFF) * c0x.horizontalSampling;
        }

        int c0Index = desiredChannel;
        // Allocated only for the decoded component, with getLowNibble × rowsToDecompress rows.
        if (primaryBlocks[c0Index] == null) {
            // Prepare storage for component first row
            primaryBlocks[c0Index] = ArrayFactory.createJaggedArray(
                    (c0x.getLowNibble() & 0xFF) * rowsToDecompress, (c0x.getPackedHigh() & 0xFF) * frame.getHeight());
        }

        int mcuY = (c0x.getLowNibble() & 0xFF);
        // Recomputed for the decoded component. The window then spans block rows firstRow ×
        // getLowNibble through upperRowWindow.
        rowsIndows[desiredChannelIndex] = firstRow * (c0x.getLowNibble() & 0xFF);
        int upperRowWindow = lastRow * (c0x.getLowNibble() & 0xFF) + mcuY - 1;

        // Walks every block row of the component in scan order, so the entropy data stays in step
        // even for rows outside the window.
        for (int y = 0; y < c0x.getQuantSelector(); y++) {
            for (int x = 0; x < c0x.horizontalSampling; x++) {
                JpegSegmentArray scanSegment = new JpegSegmentArray(1);

                // First read data in original order
                int dataY = y;
                int dataX = x;
                int startFrom = rowsIndows[desiredChannelIndex];
                CoefficientBlock block = new CoefficientBlock();
                scanSegment.getItems()[0] = block;
                // Each call decodes one block, since a single-component scan holds one block per
                // MCU.
                blockProcessor.decodeMcu(scanSegment);

                // Now if current block is lower than our window than do nothing with this block
                // otherwise keep it in primary windows cache
                if (dataY >= rowsIndows[desiredChannelIndex] && dataY <= upperRowWindow) {
                    // Create another block
                    CoefficientBlock processedBlock = new CoefficientBlock();
                    // Copy all decompressed data created by MCU
                    System.arraycopy(scanSegment.getItems()[0].getCoefficients(), 0, processedBlock.getCoefficients(), 0,
                            processedBlock.getCoefficients().length);

                    BlockState state = new BlockState();
                    boolean[] isLong = new boolean[]{false};

                    state.setCoefficients(decodeBlock(processedBlock, isLong));
                    state.setEnabled(isLong[0]);
                    // Stored at the window-relative row and the block's column in the component.
                    primaryBlocks[desiredChannel][dataY - rowsIndows[desiredChannelIndex]][dataX] = state;

                    // Check for row readyness
                    int currentRowNumber = (dataY - rowsIndows[desiredChannelIndex]) / (c0x.getLowNibble() & 0xFF);
                    // Counts the block against its window-relative MCU row: block row 5 with
                    // window start 4 and getLowNibble 2 falls in counter 0.
                    componentProcessedBlocksCount[currentRowNumber]++;

                    // Check if total received blocks count is equals to total expected blocks count
                    // Than notify about row decompressed
                    if (componentProcessedBlocksCount[currentRowNumber] >= componentThreshold[currentRowNumber]) {
                        // Calculate absolute current row

                        int row = dataY / (c0x.getLowNibble() & 0xFF);

                        // Fire event that we decoded row
                        int rowHeight = 8 * getFrame().getFrame().getSuccessiveHigh();
                        // Builds the row rectangle with the same rules as the multi-component
                        // path.
                        int blockRow = dest.getY() / rowHeight;
                        int rowY = row == blockRow
                                ? dest.getY()
                                : row * rowHeight;

                        int rowBlockHeight = rowHeight;
                        if (row == currentRow) {
                            rowBlockHeight =
                                    row == blockRow
                                            ? dest.getBottomEdge() - dest.getY()
                                            : dest.getBottomEdge() - row * rowHeight;
                        } else {
                            rowBlockHeight =
                                    row == blockRow
                                            ? (row + 1) * rowHeight - dest.getY()
                                            : rowHeight;
                        }

                        Rectangle2 rect = new Rectangle2(dest.getX(), rowY, dest.getWidth(),
                                rowBlockHeight);
                        // rowsIndows has one entry per frame component, indexed by component
                        // index. buildImageData uses it to find each channel's window start.
                        raiseRowsReady(
                                new RowsReadyEventArgs(row, rowsIndows, row == currentRow, rect.copy()));
                    }
                }
            }
        }
    }

    /**
     * Works like decodeSingleComponent, but restores each block's earlier coefficients before
     * decoding so refinement scans build on them. Blocks outside the window go to secondaryBlocks.
     */
    private void decodeSingleComponentProgressive(int firstRow, int lastRow, int currentRow, Rectangle2 dest) {
        int[] colorChannel = new int[getFrame().getFrame().getComponents().length];
        int[] rowsIndows = new int[getFrame().getFrame().getComponents().length];
        int desiredChannel = frame.getScan().getBuffer()[0];
        int desiredChannelIndex = 0;
        int i = 0;
        for (int x = 0; x < getFrame().getFrame().getComponents().length; i++) {
            int channel = x;
            colorChannel[x] = channel;
            if (channel == desiredChannel) {
                desiredChannelIndex = i;
            }

            rowsIndows[i] = firstRow * (getFrame().getFrame().getComponents()[channel].getLowNibble() & 0xFF);

            x++;
        }

        int rowsToDecompress = lastRow - firstRow + 1;
        long[] componentThreshold = new long[rowsToDecompress];
        long[] componentProcessedBlocksCount = new long[rowsToDecompress];

        ComponentSpec c0x = getFrame().getFrame().getComponents()[desiredChannel];

        for (int x = firstRow; x <= lastRow; x++) {
            // How much MCU's are required to decompress current component row
            componentThreshold[x - firstRow] = x == currentRow
                    ? (long) (c0x.getMcuY() * c0x.horizontalSampling)
                    : (c0x.getLowNibble() & 0xFF) * c0x.horizontalSampling;
        }

        int c0Index = desiredChannel;
        if (primaryBlocks[c0Index] == null) {
            // Prepare storage for component first row
            primaryBlocks[c0Index] = ArrayFactory.createJaggedArray(
                    (c0x.getLowNibble() & 0xFF) * rowsToDecompress, (c0x.getPackedHigh() & 0xFF) * frame.getHeight());
        }

        if (secondaryBlocks[c0Index] == null) {
            // Prepare storage for the rows outside of the requested range
            secondaryBlocks[c0Index] = ArrayFactory.createJaggedArray(
                    (c0x.getLowNibble() & 0xFF) * (currentRow + 1 - rowsToDecompress),
                    (c0x.getPackedHigh() & 0xFF) * frame.getHeight());
        }

        int mcuY = (c0x.getLowNibble() & 0xFF);
        rowsIndows[desiredChannelIndex] = firstRow * (c0x.getLowNibble() & 0xFF);
        int upperRowWindow = lastRow * (c0x.getLowNibble() & 0xFF) + mcuY - 1;
        // With window start 4, upper 7, currentRow 5 and getLowNibble 2, subDiff is 3, addDiff 8
        // and overallUpper 11. Rows below the window keep their index, since skip is 0 for them.
        int subDiff = rowsIndows[desiredChannelIndex] > 0 ? (rowsIndows[desiredChannelIndex] - 1) : rowsIndows[desiredChannelIndex];
        int addDiff = upperRowWindow < (currentRow * (c0x.getLowNibble() & 0xFF) + mcuY - 1) ? (upperRowWindow + 1) : upperRowWindow;
        int overallUpper = currentRow * (c0x.getLowNibble() & 0xFF) + mcuY - 1;

        for (int y = 0; y < c0x.getQuantSelector(); y++) {
            for (int x = 0; x < c0x.horizontalSampling; x++) {
                JpegSegmentArray scanSegment = new JpegSegmentArray(1);

                int dataY = y;
                int dataX = x;
                int startFrom = rowsIndows[desiredChannelIndex];


                CoefficientBlock block = new CoefficientBlock();
                // Blocks in the window are restored from primaryBlocks when an earlier scan stored
                // one; otherwise the empty block is passed on.
                if (dataY >= rowsIndows[desiredChannelIndex] && dataY <= upperRowWindow) {
                    // This is a primary row and we need to restore block
                    if (primaryBlocks[desiredChannel][dataY - rowsIndows[desiredChannelIndex]][dataX] != null) {
                        // Get block cache reference
                        short[] refBytes = null;
                        BlockState cachedBlock = primaryBlocks[desiredChannel][dataY - rowsIndows[desiredChannelIndex]][dataX];

                        // Restore block coefficients
                        if (cachedBlock.isEnabled()) {
                            short[][] refData = new short[][]{refBytes};
                            BlockPacker.tryUnpackColumn(cachedBlock.getCoefficients(), refData);
                            block.setCoefficients(refData[0]);
                        } else {
                            block.setCoefficients(BlockPacker.padToLength(cachedBlock.getCoefficients(), JpegConstants.BLOCK_SIZE));
                        }
                    }
                } else {
                    // We need to get block from secondary data
                    int skip = dataY <= subDiff ? 0 : addDiff;
                    // Rows at or below subDiff keep their index. Rows above the window shift down
                    // by addDiff and up by the window start, so rows 8–11 land at 4–7 for addDiff
                    // 8 and start 4.
                    int absoluteBlockIndex = dataY <= subDiff
                            ? dataY - skip
                            : dataY - skip + rowsIndows[desiredChannelIndex];
                    if (secondaryBlocks[desiredChannel][absoluteBlockIndex][dataX] != null) {
                        // Restore block from secondary row
                        // Get block cache reference
                        short[] refBytes = null;
                        BlockState cachedBlock = secondaryBlocks[desiredChannel][absoluteBlockIndex][dataX];

                        // Restore block coefficients
                        if (cachedBlock.isEnabled()) {
                            short[][] refData = new short[][]{refBytes};
                            BlockPacker.tryUnpackColumn(cachedBlock.getCoefficients(), refData);
                            block.setCoefficients(refData[0]);
                        } else {
                            block.setCoefficients(BlockPacker.padToLength(cachedBlock.getCoefficients(), JpegConstants.BLOCK_SIZE));
                        }
                    }
                }

                scanSegment.getItems()[0] = block;
                // The block is decoded with its earlier coefficients as the starting point.
                blockProcessor.decodeMcu(scanSegment);

                // Keep the block in the primary cache if it is inside of our window,
                // otherwise keep it in the secondary cache
                CoefficientBlock processedBlock = new CoefficientBlock();
                // Copied before caching so the cache key owns its own array.
                System.arraycopy(scanSegment.getItems()[0].getCoefficients(), 0, processedBlock.getCoefficients(), 0,
                        processedBlock.getCoefficients().length);

                BlockState state = new BlockState();
                boolean[] isLong = new boolean[]{false};

                state.setCoefficients(decodeBlock(processedBlock, isLong));
                state.setEnabled(isLong[0]);
                // Window blocks are stored and counted as in decodeSingleComponent; every other
                // block goes to the secondary store.
                if (dataY >= rowsIndows[desiredChannelIndex] && dataY <= upperRowWindow) {
                    primaryBlocks[desiredChannel][dataY - rowsIndows[desiredChannelIndex]][dataX] = state;

                    // Check for row readyness
                    int currentRowNumber = (dataY - rowsIndows[desiredChannelIndex]) / (c0x.getLowNibble() & 0xFF);
                    componentProcessedBlocksCount[currentRowNumber]++;

                    // Check if total received blocks count is equals to total expected blocks count
                    // Than notify about row decompressed
                    if (componentProcessedBlocksCount[currentRowNumber] >= componentThreshold[currentRowNumber]) {
                        // Calculate absolute current row

                        int row = dataY / (c0x.getLowNibble() & 0xFF);

                        // Fire event that we decoded row
                        int rowHeight = 8 * getFrame().getFrame().getSuccessiveHigh();
                        int blockRow = dest.getY() / rowHeight;
                        int rowY = row == blockRow
                                ? dest.getY()
                                : row * rowHeight;

                        int rowBlockHeight = rowHeight;
                        if (row == currentRow) {
                            rowBlockHeight =
                                    row == blockRow
                                            ? dest.getBottomEdge() - dest.getY()
                                            : dest.getBottomEdge() - row * rowHeight;
                        } else {
                            rowBlockHeight =
                                    row == blockRow
                                            ? (row + 1) * rowHeight - dest.getY()
                                            : rowHeight;
                        }

                        Rectangle2 rect = new Rectangle2(dest.getX(), rowY, dest.getWidth(),
                                rowBlockHeight);
                        raiseRowsReady(
                                new RowsReadyEventArgs(row, rowsIndows, row == currentRow, rect.copy()));
                    }

                } else {
                    // Secondary block
                    int skip = dataY <= subDiff ? 0 : addDiff;
                    int absoluteBlockIndex = dataY <= subDiff ? dataY - skip : dataY - skip + rowsIndows[desiredChannelIndex];
                    // Written with the same mapping used when reading, so the next scan finds it.
                    secondaryBlocks[desiredChannel][absoluteBlockIndex][dataX] = state;
                }

            }
        }
    }

    /**
     * Dispatches through rowsReadyHandler, which is set while rowsReadyEvent is constructed; a
     * null handler turns the raise into a no-op.
     */
    private void raiseRowsReady(RowsReadyEventArgs data) {
        EventHandler<ProgressiveJpegDecoder.RowsReadyEventArgs> h = rowsReadyHandler;
        if (h != null)
            h.invoke(this, data);
    }

    /**
     * Assigned from inside the initializer of rowsReadyEvent below, with the event instance as the
     * invoker's argument.
     */
    EventHandler<ProgressiveJpegDecoder.RowsReadyEventArgs> rowsReadyHandler;

    /**
     * The anonymous subclass's instance initializer runs while this field is initialized, and
     * stores an invoker built on the event itself.
     */
    private final Event<EventHandler<RowsReadyEventArgs>> rowsReadyEvent = new Event<EventHandler<RowsReadyEventArgs>>() {
        {
            rowsReadyHandler = new RowsReadyEventInvoker(this);
        }

    };


    /**
     * Carries one completed MCU row: its index, each component's window start and the pixel
     * rectangle it covers.
     */
    static class RowsReadyEventArgs extends EventArgs {
        private int row;

        public int getRow() {
            return row;
        }

        private void setRow(int value) {
            row = value;
        }

        private int[] lowerRows;

        public int[] getLowerRows() {
            return lowerRows;
        }

        private void setLowerRows(int[] value) {
            lowerRows = value;
        }

        private boolean isLastRow;


        private Rectangle2 region = new Rectangle2();

        public Rectangle2 getRegion() {
            // Hands out region.copy() rather than the stored object.
            return region.copy();
        }

        private void setRegion(Rectangle2 value) {
            region = value.copy();
        }

        ;

        /**
         * lowerRows is copied into a new array, so the decode path can keep changing its own
         * array; a null lowerRows throws. The region is rebuilt from its four coordinates.
         */
        public RowsReadyEventArgs(int row, int[] lowerRows, boolean isLastRow, Rectangle2 region) {
            if (lowerRows == null) {
                throw new ArgumentNullException("lowerRows");
            }
            setRow(row);
            setLowerRows(new int[lowerRows.length]);
            System.arraycopy(lowerRows, 0, getLowerRows(), 0, lowerRows.length);
            setLastRow(isLastRow);
            setRegion(new Rectangle2(region.getX(), region.getY(), region.getWidth(), region.getHeight()));
        }

        private void setLastRow(boolean value) {
            isLastRow = value;
        }
    }


    // This method consumes decompressed image data and packs that inside structured object
    private void buildImageData(Object sender, RowsReadyEventArgs args) {
        // Create renderer for the current frame
        renderer = new ImageRenderer(getFrame());

        // Create decoded blocks storage array
        byte[][] decodedBlocks = new byte[JpegConstants.MAX_COMPONENTS][];

        // Create array of step for interleaved and rendered arrays
        int y = IntegerMath.roundUpDiv((getFrame().getFrame().getSuccessiveLow() & 0xFFFF), (8 * getFrame().getFrame().getSpectralStart())) * 8 * getFrame().getFrame().getSpectralStart();
        // Each channel buffer holds one MCU row of samples. The stride y is the width rounded up
        // to whole MCUs, and x is the MCU row height. successiveLow 100, spectralStart 2 and
        // successiveHigh 2 give y = 7 × 16 = 112, x = 16 and 1792 bytes.
        int x = (8 * getFrame().getFrame().getSuccessiveHigh());

        // Decode each channel
        for (int channel = 0; channel < getFrame().getFrame().getComponents().length; channel++) {
            // Collect image blocks
            decodedBlocks[channel] = new byte[y * x];

        }

        // Converts each channel's blocks for args' row into its buffer. Any early return below
        // skips the image-data event for this row.
        for (int channel = 0; channel < getFrame().getFrame().getComponents().length; channel++) {
            // To further decompression we need channel data check

            if (channel >= args.getLowerRows().length) {
                // A channel with no window start in the args stops the conversion. This happens
                // when the args come from a scan whose array has fewer entries than the frame has
                // components.
                return;
            }

            // Collect sample blocks for channel
            ComponentSpec c = getFrame().getFrame().getComponents()[channel];

            // Decompress and collect data for all channel blocks
            ComponentConverter converter = ComponentConverterFactory.create(frame, c);

            // Render decoded images
            int vertical = (c.getLowNibble() & 0xFF);
            // cyStride is the first absolute block row of this MCU row; subtracting the channel's
            // window start gives the primaryBlocks row. Row 3 with getLowNibble 2 and start 4
            // gives ly 2 and 3.
            int cyStride = (args.getRow() * (c.getLowNibble() & 0xFF));
            for (int k = 0; k < vertical; k++) {
                int ly = k + cyStride - args.getLowerRows()[channel];
                // Block rows at or past the getQuantSelector count end this channel's conversion.
                if (ly >= c.getQuantSelector()) {
                    break;
                }
                for (int x0 = 0; x0 < c.horizontalSampling; x0++) {
                    // Access stored block
                    if (primaryBlocks[channel] == null || primaryBlocks[channel][ly] == null || primaryBlocks[channel][ly][x0] == null) {
                        // A missing array, row or block, such as for a component no scan has
                        // reached yet, ends the whole conversion without an event.
                        return;
                    }
                    // Get block cache reference
                    short[] refBytes = null;
                    BlockState cachedBlock = primaryBlocks[channel][ly][x0];

                    // Restore block coefficients
                    if (cachedBlock.isEnabled()) {
                        // Same restore rule as the decode paths: packed blocks are expanded,
                        // trimmed ones padded to BLOCK_SIZE.
                        short[][] refData = new short[][]{refBytes};
                        BlockPacker.tryUnpackColumn(cachedBlock.getCoefficients(), refData);
                        refBytes = refData[0];
                    } else {
                        short[] tmpBuffer = BlockPacker.padToLength(cachedBlock.getCoefficients(), JpegConstants.BLOCK_SIZE);
                        refBytes = tmpBuffer;
                    }
                    // Convert components of block to pixels
                    byte[][] sampleData = converter.convert(refBytes, c.getComponentId() & 0xFF);

                    // Transpose image data
                    sampleData = ArrayFactory.transpose(sampleData);

                    // Block (x0, k) lands at column 8 × x0 and row 8 × k, with each sample row
                    // written at (offsetY + ryi) × y + offsetX. Block (2, 1) with stride 112
                    // starts at 8 × 112 + 16 = 912.
                    int offsetX = 8 * x0;
                    int offsetY = 8 * k;
                    // Copy data to interleaved block data
                    for (int ryi = 0; ryi < sampleData.length; ryi++) {
                        ArrayCopier.copy(sampleData[ryi], 0, decodedBlocks[channel], (offsetY + ryi) * y + offsetX, sampleData[ryi].length);
                    }
                }
            }
        }

        // Fire event that sample rows are decompressed
        raiseImageData(new ImageDataEventArgs(decodedBlocks, args.getRegion().copy(), args.getRow()));


    }

    /**
     * Its initializer stores an invoker built on this event in imageDataHandler while the field is
     * constructed.
     */
    public final Event<EventHandler<ImageDataEventArgs>> imageDataEvent = new Event<EventHandler<ImageDataEventArgs>>() {
        {
            imageDataHandler = new ImageDataEventInvoker(this);
        }

    };

    /**
     * Declared after imageDataEvent, whose initializer assigns it. Because it has no initializer
     * of its own, that value stays; adding one here would overwrite it.
     */
    EventHandler<ImageDataEventArgs> imageDataHandler;

    /**
     * A null handler makes raising a no-op.
     */
    private void raiseImageData(ImageDataEventArgs data) {
        EventHandler<ProgressiveJpegDecoder.ImageDataEventArgs> h = imageDataHandler;
        if (h != null)
            h.invoke(this, data);
    }


    public final Event<EventHandler<EndOfImageEventArgs>> endOfImageEvent = new Event<EventHandler<EndOfImageEventArgs>>() {
        {
            endOfImageHandler = new EndOfImageEventInvoker(this);

        }
    };

    /**
     * Like imageDataHandler, it has no initializer, so the invoker stored while endOfImageEvent is
     * built is kept.
     */
    EventHandler<EndOfImageEventArgs> endOfImageHandler;

    private void raiseEndOfImage(EndOfImageEventArgs data) {
        EventHandler<ProgressiveJpegDecoder.EndOfImageEventArgs> h = endOfImageHandler;
        if (h != null)
            h.invoke(this, data);
    }

    /**
     * Copies the unsigned successiveLow and restartCount into the header's xOffset and yOffset. It
     * sets mcuX, mcuY and each component's verticalSampling and quantTable to 8.
     */
    private void copyFrameSizes() {
        JpegFrameHeader frameHeader = getFrame().getFrame();
        frameHeader.xOffset = getFrame().getFrame().getSuccessiveLow() & 0xFFFF;
        frameHeader.yOffset = getFrame().getFrame().getRestartCount() & 0xFFFF;
        frameHeader.mcuX = 8;
        frameHeader.mcuY = 8;
        for (ComponentSpec component : frame.getFrame().getComponents()) {
            component.verticalSampling = frameHeader.mcuX;
            component.quantTable = frameHeader.mcuY;
        }
    }


    /**
     * Has an empty body, so prepareFrame's call to it changes nothing.
     */
    private void resetState() {
    }


    /**
     * Carries one MCU row's per-component sample buffers, the rectangle they cover and the MCU row
     * index. The buffers are kept as given, while the region is copied on the way in and on the
     * way out.
     */
    public static class ImageDataEventArgs extends EventArgs {
        private byte[][] pixelRows;

        public byte[][] getPixelRows() {
            return pixelRows;
        }

        private void setPixelRows(byte[][] value) {
            pixelRows = value;
        }


        private Rectangle2 region = new Rectangle2();

        public Rectangle2 getRegion() {
            return region.copy();
        }

        private void setRegion(Rectangle2 value) {
            region = value.copy();
        }

        ;
        private int index;

        public int getIndex() {
            return index;
        }

        private void setIndex(int value) {
            index = value;
        }

        ;

        public ImageDataEventArgs(byte[][] pixelRows, Rectangle2 region, int index) {
            setPixelRows(pixelRows);
            setRegion(new Rectangle2(region.getX(), region.getY(), region.getWidth(), region.getHeight()));
            setIndex(index);
        }
    }

    /**
     * Reports the requested row range when the end-of-image marker is reached.
     */
    public static class EndOfImageEventArgs extends EventArgs {
        private int startRow;

        private void setStartRow(int value) {
            startRow = value;
        }

        private int endRow;

        public int getEndRow() {
            return endRow;
        }

        private void setEndRow(int value) {
            endRow = value;
        }

        public EndOfImageEventArgs(int start, int end) {
            setStartRow(start);
            setEndRow(end);
        }
    }

    /**
     * Content key for the block caches. Equality and hash follow the array's elements, so two
     * blocks with equal coefficients hit the same entry.
     */
    private static class BlockKey {
        private short[] data;

        public BlockKey(short[] data) {
            this.data = data;
            // The hash is taken once here, so it stays right only while the array is left
            // unchanged.
            hash = Arrays.hashCode(data);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;

            if (obj == null || getClass() != obj.getClass())
                return false;

            BlockKey blockKey = (BlockKey) obj;
            // Arrays.equals compares element by element, so distinct arrays with the same values
            // are equal; a null array equals only another null.
            return Arrays.equals(data, blockKey.data);
        }

        private final int hash;

        @Override
        public int hashCode() {
            return hash;
        }
    }


}
