/*
 * Decodes the entropy-coded scans of a JPEG stream for a band of block rows only, runs the inverse
 * DCT on the blocks inside that band into per-component sample buffers, and tells registered tile
 * listeners when rows are ready. decodeScanData reads markers from the render state's reader. A
 * frame marker calls prepareFrame to size the components. SOS calls computeScanLayout and marks a
 * scan as pending, and consumeScanData then sends the pending scan to one of four decoders
 * (sequential or progressive, one or several components). Progressive decoders keep every block's
 * coefficients between scans in two per-component stores, one for rows inside the band and one for
 * rows outside it, with identical blocks shared through two hash-keyed caches. prepareFrame must
 * run before a scan is consumed, and resetAndDecode clears the caches and stores and decodes again
 * from the start of the stream.
 */
package com.belvovio.parser.internal.c.a.s.internal.jpeg;

import com.belvovio.parser.internal.core.api.shared.Collections.BitArray;
import com.belvovio.parser.internal.core.api.shared.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.api.shared.Collections.Generic.List;
import com.belvovio.parser.internal.core.api.shared.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.core.api.shared.internal.errors.DecodeException;
import com.belvovio.parser.internal.core.api.shared.internal.errors.ExceptionMessage;
import com.belvovio.parser.internal.ported.net.runtime.internal.dct.JpegIdct;
import com.belvovio.parser.internal.imaging.jpeg2.HuffmanDecoderBase;
import com.belvovio.parser.internal.core.api.shared.internal.jpeg2.LayoutRecordBase;
import com.belvovio.parser.internal.jpeg4.BufferedStreamReader;
import com.belvovio.parser.internal.jpeg4.DecodeParams;
import com.belvovio.parser.internal.jpeg4.DeflateStream;
import com.belvovio.parser.internal.jpeg4.FrameHeader;
import com.belvovio.parser.internal.jpeg4.HuffmanTable;
import com.belvovio.parser.internal.jpeg4.JpegScanHeader;
import com.belvovio.parser.internal.jpeg4.JpegTileEncoder;
import com.belvovio.parser.internal.jpeg4.QuantizationTable;
import com.belvovio.parser.internal.jpeg4.RenderState;
import com.belvovio.parser.internal.core.api.shared.internal.jpeg4.RestartMarker;
import com.belvovio.parser.internal.core.api.shared.internal.jpeg4.ShortArrayHasher;
import com.belvovio.parser.internal.core.api.shared.internal.jpeg4.TileAllocator;
import com.belvovio.parser.internal.common.api.shared.internal.jpeg.IntMath;
import com.belvovio.parser.internal.core.api.shared.internal.reflection.TypeHelper;
import com.belvovio.parser.internal.core.ported.runtime.internal.sampling.ExpanderTable;
import com.belvovio.parser.internal.c.a.s.internal.jpeg3.SequentialBlockDecoder;
import com.belvovio.parser.internal.core.api.shared.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.api.shared.ms.System.MathHelper;
import com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.api.shared.ms.System.StringHelper;

/**
 * Jpeg decoder that decodes only the rows of blocks covering a requested region.
 * Coefficients of progressive scans are cached between scans.
 */
public class JpegScanDecoder2 extends JpegDecoderBase {
    /**
     * Static and shared by every instance; each 8-bit reconstruction takes a duplicate of it to
     * obtain its output buffer and index.
     */
    private static BlockState dcTableSet;
    /**
     * Static table set duplicated by the 12-bit reconstruction paths, which read its short buffer
     * instead of bytes.
     */
    private static BlockState acTableSet;
    /**
     * Packed coefficient blocks keyed by ShortArrayHasher.hashKey; blocks with the same key end up
     * as one shared array in the stores, and the map only grows until resetAndDecode clears it.
     */
    private final Dictionary<Long, short[]> blockCache = new Dictionary<Long, short[]>();
    /**
     * Blocks that ShortArrayUtils.expandBlock did not pack, kept with trailing zeros trimmed under
     * the same kind of hash key.
     */
    private final Dictionary<Long, short[]> altBlockCache = new Dictionary<Long, short[]>();
    /**
     * Set when an SOS header has been read and cleared once that scan is consumed; with consume
     * false, decodeScanData returns while it is still set, so a later call decodes that scan
     * before reading more markers.
     */
    private boolean hasPendingScan = false;
    /**
     * Coefficients of in-band blocks per frame component (10 slots), indexed [component][row -
     * first band row][column]; allocated lazily by the progressive decoders and set back to null
     * by prepareFrame and resetAndDecode.
     */
    private short[][][][] savedDecodedBlocks;
    /**
     * One bit per stored in-band block: true means the stored array is in packed form and must go
     * through unpackBlock, false means a trimmed block to copy with copyPadded.
     */
    private BitArray[][] savedBlockFlags;
    /**
     * Coefficients of blocks in rows outside the band, stored compactly: rows above the band
     * first, then rows below it.
     */
    private short[][][][] prevDecodedBlocks;
    /**
     * Packed/trimmed bits for prevDecodedBlocks, with the same meaning as savedBlockFlags.
     */
    private BitArray[][] prevBlockFlags;
    /**
     * Entropy decoder chosen by prepareFrame; every decode path fills coefficient arrays through
     * its decodeBlocks.
     */
    private HuffmanDecoderBase blockSource;
    private JpegIdct idctConverter;
    /**
     * Also serves as the lock for adding, removing and notifying listeners.
     */
    private List<JpegTileEncoder> listeners = new List<JpegTileEncoder>();
    /**
     * Output sample buffers, one byte array per frame component in frame order; they must be
     * assigned before a scan is consumed, since reconstruction writes into them.
     */
    private byte[][] componentData;
    /**
     * Row stride passed to every IDCT call; computed once, on the first prepareFrame.
     */
    private int scanStride;
    /**
     * Becomes true at the end of the first full prepareFrame; after that, frame markers skip their
     * header and the component geometry is kept.
     */
    private boolean initialized = false;

    /**
     * Per-component sample buffers the inverse DCT writes into.
     */
    public final byte[][] getComponentData() {
        return componentData;
    }
    public final void setComponentData(byte[][] value) {
        componentData = value;
    }
    public final HuffmanDecoderBase getBlockSource() {
        return blockSource;
    }
    public final void setBlockSource(HuffmanDecoderBase value) {
        blockSource = value;
    }
    public static BlockState getDcTableSet() {
        return dcTableSet;
    }
    public static BlockState getAcTableSet() {
        return acTableSet;
    }
    static {
        // Reconstruction methods duplicate these again on each call, so the static instances
        // themselves are never passed to the IDCT.
        dcTableSet = DeflateTables.createSmallTable().duplicate();
        acTableSet = DeflateTables.createLargeTable().duplicate();
    }

    /**
     * Walks a JPEG stream marker by marker and collects the tables of every DHT segment; it stops
     * at EOI or when the reader runs out of data.
     */
    public static HuffmanTable[] parseHuffmanTables(
            DeflateStream stream) {
        BufferedStreamReader reader = new BufferedStreamReader(stream);
        List<HuffmanTable> parsedHuffmanTables = new List<HuffmanTable>();
        while (reader.hasData()) {
            int[] markerHolder = {0};
            reader.readUInt16(markerHolder);
            // Only the low byte of the 16-bit word is kept, as a signed byte, so the cases compare
            // negative values (0xFFC4 gives -60).
            byte marker = (byte) markerHolder[0];
            switch (marker) {
                case -60: //(byte)JpegMarker.DHT:
                    parsedHuffmanTables.addRange(ArrayHelper2.toList(HuffmanTable.read(reader)));
                    break;
                case -40: //(byte)JpegMarker.SOI:
                    // SOI has no length field, so nothing is skipped after it.
                    break;
                case -39: //(byte)JpegMarker.EOI:
                    // Reached the end - break both the switch block and 'while' loop.
                    return parsedHuffmanTables.toArray(new HuffmanTable[0]);
                default:
                    // A segment length counts its own two bytes; a length of 18 skips the
                    // remaining 16.
                    int[] lengthHolder = {0};
                    reader.readUInt16(lengthHolder);
                    reader.skip(lengthHolder[0] - 2);
                    break;
            }
        }
        // Reached when data ends without EOI; the tables gathered so far are still returned.
        return parsedHuffmanTables.toArray(new HuffmanTable[0]);
    }

    /**
     * Same marker walk as parseHuffmanTables, but collecting the tables of DQT segments.
     */
    public static QuantizationTable[] parseQuantizationTables(
            DeflateStream stream) {
        BufferedStreamReader reader = new BufferedStreamReader(stream);
        List<QuantizationTable> parsedQuantizationTables = new List<QuantizationTable>();
        while (reader.hasData()) {
            int[] markerHolder = {0};
            reader.readUInt16(markerHolder);
            byte marker = (byte) markerHolder[0];
            switch (marker) {
                case -37: //(byte)JpegMarker.DQT:
                    parsedQuantizationTables.addRange(ArrayHelper2.toList(QuantizationTable.readTables(reader)));
                    break;
                case -40: //(byte)JpegMarker.SOI:
                    break;
                case -39: //(byte)JpegMarker.EOI:
                    // Reached the end - break both the switch block and 'while' loop.
                    return parsedQuantizationTables.toArray(new QuantizationTable[0]);
                default:
                    int[] lengthHolder = {0};
                    reader.readUInt16(lengthHolder);
                    reader.skip(lengthHolder[0] - 2);
                    break;
            }
        }
        return parsedQuantizationTables.toArray(new QuantizationTable[0]);
    }

    /**
     * Registers a tile encoder listener.
     * @param listener The listener.
     */
    public final void addListener(JpegTileEncoder listener) {
        // A listener already in the list is not added again; the lock is the same one held during
        // notification, so registration waits until a notification loop ends.
        synchronized (listeners) {
            if (!listeners.containsItem(listener)) {
                listeners.addItem(listener);
            }
        }
    }

    /**
     * Removes a tile encoder listener.
     * @param listener The listener.
     */
    public final void removeListener(JpegTileEncoder listener) {
        // Removing a listener that is absent does nothing.
        synchronized (listeners) {
            if (listeners.containsItem(listener)) {
                listeners.removeItem(listener);
            }
        }
    }

    /**
     * Reads the jpeg markers and decodes the scans covering the requested rows.
     * @param dataSource The stream to read from.
     * @param rect The region to decode.
     * @param startRow The first row of blocks to decode.
     * @param firstRow The last row of blocks to decode.
     * @param lastRow The last row of blocks of the region.
     * @param consume Whether a pending scan is decoded; otherwise reading stops there.
     */
    public final void decodeScanData(BufferedStreamReader dataSource, Rectangle2 rect, int startRow, int firstRow, int lastRow, boolean consume) {
        // The pending scan is dropped only when the argument's runtime class is exactly
        // BufferedStreamReader, not a subclass; the markers are read from the render state's own
        // reader either way.
        if (ObjectUtils.getType(dataSource) == TypeHelper.typeOf(BufferedStreamReader.class)) {
            hasPendingScan = false;
        }
        // Sampler-supplied tables are installed before any marker is read, so DHT or DQT segments
        // in the stream that use the same ids replace them.
        if (context.getSampler() != null) {
            if (context.getSampler().getHuffmanTables() != null) {
                for (HuffmanTable table : context.getSampler().getHuffmanTables()) {
                    // Huffman tables are keyed by their id byte taken as unsigned.
                    context.getSegments().set_Item((int) (table.tableId) & 0xff, table);
                }
            }

            if (context.getSampler().getQuantizationTables() != null) {
                for (QuantizationTable table : context.getSampler().getQuantizationTables()) {
                    // Each quantization table is stored as a copy under the unsigned low byte of
                    // tableInfo.
                    context.getTiles().set_Item(table.tableInfo & 0xff, table.copy());
                }
            }
        }

        boolean endOfImage = false;
        while (!endOfImage) {

            // Decode the pending scan before reading further markers
            if (hasPendingScan) {
                // A pending scan is handled before the next marker. With consume set, every
                // component's sample offset goes back to 0 so row output starts at the top of its
                // buffer, the scan is decoded, and the loop goes on reading markers; without it,
                // the method returns with the scan still pending.
                if (consume) {
                    DecodeParams[] params = context.getFilter().getTables();
                    for (DecodeParams param : params) {
                        param.setSampleOffset(0);
                    }
                    consumeScanData(startRow, firstRow, lastRow, rect.getSubRegion());
                    hasPendingScan = false;
                    continue;
                }
                // Interrupt
                return;
            }

            // Each iteration reads one marker code; the switch compares its unsigned value.
            byte marker = context.getContext().readMarkerCode();
            switch (marker & 0xff) {

                // SOF0 (Start Of Frame - Huffman Baseline DCT) and SOF1 (Start Of Frame - Huffman Extended Sequential DCT)
                case 0xc0:
                case 0xc1:
                    // Only the first frame header is parsed; later SOF0/SOF1 segments are skipped
                    // by their length, but prepareFrame still rebuilds the block source, stores
                    // and IDCT.
                    if (!initialized) {
                        // SOF1 is read with the SOF0 type code, and the dirty flag is cleared to
                        // mark a sequential frame.
                        context.setFilter(FrameHeader.readFrameHeader(context.getContext(), (byte) 0xc0));
                        context.setDirty(false);
                    } else {
                        int[] lengthHolder = {0};
                        getContext().getContext().readUInt16(lengthHolder);
                        getContext().getContext().skip(lengthHolder[0] - 2);
                    }
                    prepareFrame(context);
                    break;

                // SOF2 (Start Of Frame - Huffman Progressive DCT)
                case 0xc2:
                    if (!initialized) {
                        context.setFilter(FrameHeader.readFrameHeader(context.getContext(), (byte) 0xc2));
                        // The dirty flag marks a progressive frame and later feeds the ready flag
                        // set at SOS.
                        context.setDirty(true);
                    } else {
                        int[] lengthHolder = {0};
                        getContext().getContext().readUInt16(lengthHolder);
                        getContext().getContext().skip(lengthHolder[0] - 2);
                    }
                    prepareFrame(context);
                    break;

                // DHT (Define Huffman Tables)
                case 0xc4:
                    // Each table replaces any table with the same unsigned id, including ones from
                    // the sampler.
                    for (HuffmanTable table : HuffmanTable.read(context.getContext())) {
                        context.getSegments().set_Item((int) (table.tableId) & 0xff, table);
                    }
                    break;

                // RSTn (Restart), SOI (Start Of Image) and TEM
                case 0xd0:
                // These markers carry no length field, so no bytes follow them to skip.
                case 0xd1:
                case 0xd2:
                case 0xd3:
                case 0xd4:
                case 0xd5:
                case 0xd6:
                case 0xd7:
                case 0xd8:
                case 0x01:
                    break;

                // EOI (End of Image)
                case 0xd9:
                    // EOI ends the loop, and listeners are asked to release component buffers for
                    // firstRow.
                    endOfImage = true;
                    notifyProgress(firstRow);
                    break;

                // SOS (Start Of Scan)
                case 0xda:
                    // The scan header is parsed against the current frame; ready is set when the
                    // scan covers fewer components than the frame or the frame is progressive,
                    // e.g. a one-component scan in a three-component baseline frame.
                    context.setRenderer(JpegScanHeader.readScanHeader(context.getContext(), context.getFilter()));
                    getContext().setReady(getContext().getRenderer().componentIds.length < getContext().getFilter().getTables().length || getContext().isDirty());
                    // Layout is computed now, but the scan data is decoded only at the top of the
                    // next loop iteration.
                    computeScanLayout();
                    hasPendingScan = true;
                    break;

                // DQT (Define Quantization Tables)
                case 0xdb:
                    for (QuantizationTable table : QuantizationTable.readTables(context.getContext())) {
                        context.getTiles().set_Item(table.tableInfo & 0xff, table.copy());
                    }
                    break;

                // DNL (Define Number of Lines)
                case 0xdc: {
                    // DNL is skipped by its length, so the line count from the frame header is not
                    // updated.
                    int[] lengthHolder = {0};
                    getContext().getContext().readUInt16(lengthHolder);
                    int length = lengthHolder[0];
                    getContext().getContext().skip(length - 2);
                    break;
                }

                // DRI (Define Restart Interval)
                case 0xdd:
                    RestartMarker restartMarker = RestartMarker.read(context.getContext());
                    // The restart interval is stored as an unsigned 16-bit limit.
                    context.setLimit(restartMarker.getValue() & 0xFFFF);
                    break;

                // Other segments are skipped
                default: {
                    // Unknown segments are skipped by their two-byte length, which includes the
                    // length field itself.
                    int[] lengthHolder = {0};
                    getContext().getContext().readUInt16(lengthHolder);
                    int length = lengthHolder[0];
                    getContext().getContext().skip(length - 2);
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds per-frame decoding state on every call; the component checks and geometry below run
     * only on the first call.
     */
    public final void prepareFrame(RenderState state) {
        setContext(state);
        if (getContext().getFilter().isProgressive()) {
            // Progressive frames use LayoutRecordBase and others SequentialBlockDecoder, both
            // built on the same render state.
            setBlockSource(new LayoutRecordBase(getContext()));
        } else {
            setBlockSource(new SequentialBlockDecoder(getContext()));
        }
        // All four stores get 10 empty slots, dropping coefficients kept from earlier scans; 10 is
        // also the component limit checked below.
        savedDecodedBlocks = new short[10][][][];
        savedBlockFlags = new BitArray[10][];
        prevDecodedBlocks = new short[10][][][];
        prevBlockFlags = new BitArray[10][];
        idctConverter = new JpegIdct(getContext());

        // Later calls stop here, keeping the component parameters derived on the first call.
        if (initialized) {
            return;
        }

        // More components than the store has slots is rejected before any component is touched.
        if (getContext().getFilter().getTables().length > savedDecodedBlocks.length) {
            throw new DecodeException(StringHelper.ERROR_CODE, new ExceptionMessage("Corrupted Jpeg frame component count. Cannot load image."));
        }
        for (DecodeParams param : getContext().getFilter().getTables()) {
            // The two per-component factors read through getWidth and getFrameIndex must each lie
            // in 1..4; a 0 or 5 throws.
            int horizontalFactor = (int) (param.getWidth()) & 0xff;
            int verticalFactor = (int) (param.getFrameIndex()) & 0xff;
            if (horizontalFactor < 1 || horizontalFactor > 4 || verticalFactor < 1 || verticalFactor > 4) {
                throw new DecodeException(StringHelper.ERROR_CODE, new ExceptionMessage("Corrupted Jpeg frame sampling factors. Cannot load image."));
            }
        }

        // The context buffer is replaced with a duplicate of the shared 8-bit table set.
        context.copyBuffer(getDcTableSet().duplicate());

        for (DecodeParams param : getContext().getFilter().getTables()) {
            // NumLines and SamplingX are folded over all components through MathHelper.alignUp,
            // starting from the filter's current values.
            getContext().getFilter().setNumLines(MathHelper.alignUp((int) (param.getWidth()) & 0xff, getContext().getFilter().getNumLines()));
            getContext().getFilter().setSamplingX(MathHelper.alignUp((int) (param.getFrameIndex()) & 0xff, getContext().getFilter().getSamplingX()));
        }

        // Stride of the output rows, from the unsigned 16-bit getSamplingY and 8 times NumLines.
        scanStride = IntMath.stride((int) (getContext().getFilter().getSamplingY()) & 0xffff, 8 * getContext().getFilter().getNumLines());

        for (DecodeParams param : context.getFilter().getTables()) {
            // predictorMode is ceil(samplingY * width / (NumLines * 8)); with samplingY 100, width
            // 2 and NumLines 2 that is ceil(200 / 16) = 13. The single-component paths use it as
            // the block column count.
            param.predictorMode = IntMath.ceilDivide(((int) (getContext().getFilter().getSamplingY()) & 0xffff) * ((int) (param.getWidth()) & 0xff), getContext().getFilter().getNumLines() * 8);

            // Block size is ceil(restartInterval * frameIndex / (SamplingX * 8)), derived the same
            // way along the other axis.
            param.setBlockSize(IntMath.ceilDivide(((int) (getContext().getFilter().getRestartInterval()) & 0xffff) * ((int) (param.getFrameIndex()) & 0xff), getContext().getFilter().getSamplingX() * 8));

            // flags is predictorMode modulo frameIndex, with 0 replaced by frameIndex, so it lies
            // in 1..frameIndex; predictorMode 13 and frameIndex 2 give 1.
            int flags = param.predictorMode % ((int) (param.getFrameIndex()) & 0xff);
            if (flags == 0) {
                flags = (int) (param.getFrameIndex()) & 0xff;
            }
            param.setFlags(flags);

            // getHeight modulo frameIndex, with 0 replaced by frameIndex, overwrites width, so
            // later getWidth reads return this value and not the factor checked above.
            int width = param.getHeight() % ((int) (param.getFrameIndex()) & 0xff);
            if (width == 0) {
                width = (int) (param.getFrameIndex()) & 0xff;
            }
            param.setWidth(width);

            // Row and column counts are computed with the width just written.
            param.setRowCount(IntMath.ceilDivide(((int) (getContext().getFilter().getSamplingY()) & 0xffff) * ((int) (param.getWidth()) & 0xff), context.getFilter().getNumLines()));
            param.setColumnCount(IntMath.ceilDivide(((int) (getContext().getFilter().getRestartInterval()) & 0xffff) * ((int) (param.getFrameIndex()) & 0xff), context.getFilter().getSamplingX()));
        }

        // One ExpanderTable is built over all components with the frame-wide NumLines and
        // SamplingX, and each component gets its own expander from it.
        ExpanderTable expanderTable = new ExpanderTable(
                getContext().getFilter().getTables(), getContext().getFilter().getNumLines(), context.getFilter().getSamplingX());

        for (DecodeParams param : getContext().getFilter().getTables()) {
            param.setExpander(expanderTable.getExpander(param));
        }

        initialized = true;
    }

    /**
     * Single-component scans set the component's stride, bit depth and height to 1, and take the
     * context height from its predictorMode; interleaved scans take it from ceil(samplingY /
     * (NumLines * 8)) and list component indices per MCU block.
     */
    public final void computeScanLayout() {
        if (getContext().getRenderer().componentIds.length == 1) {
            int componentId = findComponentIndex(getContext().getRenderer().componentIds[0]);
            DecodeParams param = getContext().getFilter().getTables()[componentId];
            param.setStride(1);
            param.setBitDepth(1);
            param.setHeight(1);
            // The context height here is the number of block columns one row of this component
            // holds.
            context.setHeight(param.predictorMode);

            getContext().getRenderer().setPredictors(new int[]{componentId});
            getContext().getRenderer().setRowCount(1);
        } else {
            context.setHeight(IntMath.ceilDivide((int) (context.getFilter().getSamplingY()) & 0xffff, context.getFilter().getNumLines() * 8));
            context.getRenderer().setRowCount(0);

            // Each scan component's index is appended getRowCount times in scan order; row counts
            // 4, 1, 1 give predictors [0,0,0,0,1,2] and RowCount 6, which sets how many
            // coefficient arrays the decoders pass per MCU.
            for (int j = 0; j < getContext().getRenderer().componentIds.length; j++) {
                int componentId = findComponentIndex(getContext().getRenderer().componentIds[j]);
                DecodeParams param = getContext().getFilter().getTables()[componentId];
                // Height becomes width times frameIndex, stride the width and bit depth the
                // frameIndex for each component in an interleaved scan.
                param.setHeight(((int) (param.getWidth()) & 0xff) * ((int) (param.getFrameIndex()) & 0xff));
                param.setStride((int) (param.getWidth()) & 0xff);
                param.setBitDepth((int) (param.getFrameIndex()) & 0xff);

                int idx = param.getRowCount();

                while (idx-- > 0) {
                    int rowNo = getContext().getRenderer().getRowCount();
                    getContext().getRenderer().setRowCount(rowNo + 1);
                    getContext().getRenderer().getPredictors()[rowNo] = componentId;
                }
            }
        }

        // The block source is started only after predictors and counts are in place.
        getBlockSource().startScan();
    }

    /**
     * Sets the context index to ceil(restartInterval / (SamplingX * 8)), the number of MCU rows
     * the multi-component decoders walk, and the context width used as the row multiplier in their
     * block offsets.
     */
    public final void computeScanOffset() {
        getContext().setIndex(IntMath.ceilDivide((int) (getContext().getFilter().getRestartInterval()) & 0xffff, getContext().getFilter().getSamplingX() * 8));
        if (context.getRenderer().componentIds.length > 1) {
            // Interleaved scans use a multiplier of 1; a single-component scan uses its
            // component's frameIndex.
            context.setWidth(1);
        } else {
            int componentId = context.getRenderer().getPredictors()[0];
            DecodeParams param = context.getFilter().getTables()[componentId];
            context.setWidth((int) (param.getFrameIndex()) & 0xff);
        }
    }

    public final void resetAndDecode(int startRow, int firstRow, int lastRow, Rectangle2 rect) {
        // Runs under the reader's sync root so no other decode uses the reader while it is
        // rewound.
        synchronized (getContext().getContext().getSyncRoot()) {
            // Both caches and both block stores are emptied; the flag arrays are reallocated along
            // with the stores, since allocation is triggered by a null store slot.
            blockCache.clear();
            altBlockCache.clear();
            for (int i = 0; i < 10; i++) {
                savedDecodedBlocks[i] = null;
                prevDecodedBlocks[i] = null;
            }
            getContext().getContext().reset();
            // All scans are decoded again from the start of the stream for the new band, with
            // consume set so no pending scan interrupts.
            decodeScanData(getContext().getContext(), rect.getSubRegion(), startRow, firstRow, lastRow, true);
        }
    }

    /**
     * Calls onTileReady on each listener, in registration order, with the row index and a
     * sub-region of rect, while holding the list lock.
     */
    public final void notifyRowDecoded(int idx, Rectangle2 rect) {
        synchronized (listeners) {
            for (int j = 0; j < listeners.size(); j++) {
                JpegTileEncoder listener = listeners.get_Item(j);
                listener.onTileReady(this, idx, rect.getSubRegion());
            }
        }
    }

    /**
     * Asks each listener, under the list lock, to release component buffers for the given row
     * index.
     */
    public final void notifyProgress(int idx) {
        synchronized (listeners) {
            for (int j = 0; j < listeners.size(); j++) {
                JpegTileEncoder listener = listeners.get_Item(j);
                listener.releaseComponentBuffers(this, idx);
            }
        }
    }

    /**
     * Linear search for the first frame component whose unsigned getBitDepth equals the id; its
     * position is returned, e.g. id 2 among components 1, 2, 3 gives 1, and no match throws.
     */
    private int findComponentIndex(int componentId) {
        // validate decode params componentId
        int componentIndex = 0;
        boolean flag = false;
        for (int j = 0; j < getContext().getFilter().getTables().length; j++) {
            if (((int) (getContext().getFilter().getTables()[j].getBitDepth()) & 0xff) == componentId) {
                componentIndex = j;
                flag = true;
                break;
            }
        }

        if (!flag) {
            throw new DecodeException(StringHelper.ERROR_CODE, new ExceptionMessage("Corrupted Jpeg scan component id definition. Cannot load image."));
        }
        return componentIndex;
    }

    /**
     * Returns the stored form of a coefficient block and reports through isPacked whether it is
     * packed. The first block with a given hash key decides the entry: when expandBlock returns
     * true its packed output goes to blockCache, and otherwise the zero-trimmed block goes to
     * altBlockCache. Later blocks with the same key get that same array back, so callers must
     * never write into the result.
     */
    private short[] getCachedBlock(short[] inputBlock, boolean[] isPacked) {
        long hashValue = ShortArrayHasher.hashKey(inputBlock);
        if (!blockCache.containsKey(hashValue) && !altBlockCache.containsKey(hashValue)) {
            // Add to cache
            short[][] segment = new short[][]{null};
            boolean isZeroBlock = !ShortArrayUtils.expandBlock(inputBlock, segment);
            short[] littleBlock = segment[0];
            if (isZeroBlock) {
                short[] trimmedBlock = ShortArrayUtils.trimTrailingZeros(inputBlock);
                altBlockCache.addItem(hashValue, trimmedBlock);
                isPacked[0] = false;
                return trimmedBlock;
            }
            blockCache.addItem(hashValue, littleBlock);
            isPacked[0] = true;
            return littleBlock;
        }
        // return block from cache
        if (blockCache.containsKey(hashValue)) {
            short[] cachedData = blockCache.get_Item(hashValue);
            isPacked[0] = true;
            return cachedData;
        }
        short[] cachedData = altBlockCache.get_Item(hashValue);
        isPacked[0] = false;
        return cachedData;
    }

    /**
     * A scan must be pending; computeScanOffset runs first because the multi-component decoders
     * read the context index and width it sets.
     */
    private void consumeScanData(int startRow, int firstRow, int lastRow, Rectangle2 rect) {
        if (!hasPendingScan) {
            throw new DecodeException(StringHelper.ERROR_CODE, new ExceptionMessage("Cannot consume data. No data to consume."));
        }

        computeScanOffset();

        if (context.getRenderer().componentIds.length == 1) {
            // single-component scans
            if (getContext().getFilter().isProgressive()) {
                decodeProgressiveSingle(startRow, firstRow, lastRow, rect.getSubRegion());
            } else {
                decodeSingleComponentScan(startRow, firstRow, lastRow, rect.getSubRegion());
            }
        } else {
            // multiple-component scans
            if (getContext().getFilter().isProgressive()) {
                decodeProgressiveScan(startRow, firstRow, lastRow, rect.getSubRegion());
            } else {
                decodeInterleavedScan(startRow, firstRow, lastRow, rect.getSubRegion());
            }
        }
    }

    /**
     * Decodes a sequential interleaved scan MCU by MCU and inverse-DCTs the blocks whose row lies
     * inside the band.
     */
    private void decodeInterleavedScan(int startRow, int firstRow, int lastRow, Rectangle2 rect) {
        DecodeParams[] varComponents = context.getFilter().getTables();
        // all required components
        int[] varScanRenderIds = context.getRenderer().componentIds;
        int componentCount = varScanRenderIds.length;
        int[] varDecodeRequiredIds = new int[componentCount];
        int[] varRenderMinRows = new int[componentCount];
        int[] varRenderMaxRows = new int[componentCount];
        int varNumProgressiveRows = (firstRow - startRow) + 1;
        int varFullRowCount = context.getWidth();
        int varRestartFullRowCount = context.getIndex();
        int varGroupThreshold = context.getHeight();
        for (int i = 0; i < componentCount; i++) {
            int componentId = findComponentIndex(varScanRenderIds[i]);
            varDecodeRequiredIds[i] = componentId;
            DecodeParams component = varComponents[componentId];
            // Band rows of a component run from startRow*v to (firstRow+1)*v - 1, where v is
            // frameIndex; startRow 2, firstRow 3 and v 2 give rows 4..7.
            varRenderMinRows[i] = (startRow) * ((int) (component.getFrameIndex()) & 0xff);
            varRenderMaxRows[i] = (firstRow + 1) * ((int) (component.getFrameIndex()) & 0xff) - 1;
        }
        // One 64-coefficient array per block of an MCU, RowCount in all.
        short[][] varDecodedBlocks = new short[context.getRenderer().getRowCount()][];
        for (int i = 0; i < varDecodedBlocks.length; i++) {
            varDecodedBlocks[i] = new short[64];
        }
        int precision = (int) (context.getFilter().getPrecision()) & 0xff;

        int varDecodedLen = -1;
        for (int i = 0; i < varRestartFullRowCount; i++) {
            for (int j = 0; j < varGroupThreshold; j++) {

                // After the first MCU, every array the last decode filled is replaced with a
                // zero-filled one, so no coefficients carry into the next MCU.
                if (varDecodedLen > 0) {
                    for (int b = 0; b < varDecodedLen; b++) {
                        varDecodedBlocks[b] = new short[64];
                    }
                }
                // Returns how many arrays were filled, or -1 at the end of the scan, which stops
                // the whole method.
                varDecodedLen = blockSource.decodeBlocks(varDecodedBlocks);

                if (varDecodedLen == -1) {
                    // Scan is finished
                    return;
                }
                int decodeDataIndex = 0;

                // Perform IDCT of the blocks that lie in the requested rows
                for (int componentNo = 0; componentNo < componentCount; componentNo++) {
                    int varHandleComponent = varDecodeRequiredIds[componentNo];
                    DecodeParams dec = varComponents[varHandleComponent];
                    byte[] buf = componentData[varHandleComponent];
                    int tileMin = varRenderMinRows[componentNo];
                    int tileMax = varRenderMaxRows[componentNo];
                    int varRowCount = dec.getColumnCount();
                    int varRowSampleCount = dec.getSampleOffset();
                    // block_i is the component's first block row for this MCU, the outer index
                    // times the context width times the component's column count; x0 starts at the
                    // inner index times getSampleOffset.
                    int block_i = i * varFullRowCount * varRowCount;
                    int x0 = j * varRowSampleCount;
                    for (int misc1 = 0; misc1 < varRowCount; misc1++) {
                        int blockX = x0;
                        for (int misc2 = 0; misc2 < varRowSampleCount; misc2++) {
                            // Blocks outside the band still use up their slot in the decoded
                            // array, so the following blocks stay matched to their components.
                            if (block_i >= tileMin && block_i <= tileMax) {
                                // get decoded block
                                short[] currentBlock = varDecodedBlocks[decodeDataIndex++];

                                switch (precision) {
                                    case 8: {
                                        reconstructBlock8Bit(currentBlock, block_i, blockX, tileMin, dec, buf);
                                    }
                                    break;
                                    case 12: {
                                        reconstructBlock12Bit(currentBlock, block_i, blockX, tileMin, dec, buf);
                                    }
                                    break;
                                    default:
                                        throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                                }
                                // Only blocks inside the band advance blockX, which is the output
                                // column passed to reconstruction.
                                blockX++;
                            } else {
                                decodeDataIndex++;
                            }
                        }
                        block_i++;
                    }
                }
            }
        }
    }

    /**
     * Refines a multi-component progressive scan. For each MCU, every block's earlier coefficients
     * are loaded from the stores, decodeBlocks refines them, and the results go back through the
     * cache. Each in-band block row is reconstructed and reported once all its blocks across the
     * scan's components have been stored.
     */
    private void decodeProgressiveScan(int startRow, int firstRow, int lastRow, Rectangle2 rect) {
        int componentCount = getContext().getRenderer().componentIds.length;
        // Component decode information
        int[] varDecodeRequiredIds = new int[componentCount];
        int[] varRenderMinRows = new int[componentCount];
        int[] varRenderMaxRows = new int[componentCount];
        int[] varRenderMinColumns = new int[componentCount];
        int[] varSkipMinRows = new int[componentCount];
        int[] varSkipMaxRows = new int[componentCount];
        int[] varRenderMaxColumns = new int[componentCount];
        int numProgressiveRows = (firstRow - startRow) + 1;
        long varRestartFullBlockCount = 0L;
        long[] varScanProgression = new long[numProgressiveRows];
        for (int i = 0; i < componentCount; i++) {
            int componentId = findComponentIndex(getContext().getRenderer().componentIds[i]);
            varDecodeRequiredIds[i] = componentId;
            DecodeParams component = context.getFilter().getTables()[componentId];
            // On the first progressive scan of a component, the in-band store gets v *
            // band-row-count rows and the outside store v * (context index - band rows) rows, each
            // width * context height columns wide.
            short[][][] componentRenderBuffer = savedDecodedBlocks[componentId];
            BitArray[] componentRenderBufferFlags = savedBlockFlags[componentId];
            if (componentRenderBuffer == null) {
                short[][][][] bufferHolder = {componentRenderBuffer};
                BitArray[][] flagsHolder = {componentRenderBufferFlags};
                TileAllocator.allocate(((int) (component.getFrameIndex()) & 0xff) * numProgressiveRows, ((int) (component.getWidth()) & 0xff) * context.getHeight(), bufferHolder, flagsHolder);
                savedDecodedBlocks[componentId] = bufferHolder[0];
                savedBlockFlags[componentId] = flagsHolder[0];
            }
            short[][][] componentLeftRenderBuffer = prevDecodedBlocks[componentId];
            BitArray[] componentPrevRenderBufferFlags = prevBlockFlags[componentId];
            if (componentLeftRenderBuffer == null) {
                short[][][][] bufferHolder = {componentLeftRenderBuffer};
                BitArray[][] flagsHolder = {componentPrevRenderBufferFlags};
                TileAllocator.allocate(((int) (component.getFrameIndex()) & 0xff) * (context.getIndex() - numProgressiveRows), ((int) (component.getWidth()) & 0xff) * context.getHeight(), bufferHolder, flagsHolder);
                prevDecodedBlocks[componentId] = bufferHolder[0];
                prevBlockFlags[componentId] = flagsHolder[0];
            }

            // Total blocks one row of MCUs holds across the scan's components; v=2, w=2 and v=1,
            // w=1 with height 10 give 40 + 10 = 50.
            varRestartFullBlockCount += (long) (((int) (component.getFrameIndex()) & 0xff) * ((int) (component.getWidth()) & 0xff) * context.getHeight());

            int componentRenderCount = ((int) (component.getFrameIndex()) & 0xff);
            // With startRow 2, firstRow 3, lastRow 5 and v 2: band rows are 4..7, skip bounds are
            // 3 and 8 (clamped at row 0 and the image's last row), and the last image row is 11.
            varRenderMinRows[i] = (startRow) * ((int) (component.getFrameIndex()) & 0xff);
            varRenderMaxRows[i] = ((firstRow) * ((int) (component.getFrameIndex()) & 0xff) + componentRenderCount) - 1;
            varSkipMinRows[i] = varRenderMinRows[i] > 0 ? varRenderMinRows[i] - 1 : varRenderMinRows[i];
            varSkipMaxRows[i] = varRenderMaxRows[i] < (lastRow) * ((int) (component.getFrameIndex()) & 0xff) + componentRenderCount - 1 ? varRenderMaxRows[i] + 1 : varRenderMaxRows[i];
            varRenderMaxColumns[i] = ((lastRow) * ((int) (component.getFrameIndex()) & 0xff) + componentRenderCount) - 1;
        }

        short[][] varDecodedBlocks = new short[context.getRenderer().getRowCount()][];
        for (int i = 0; i < varDecodedBlocks.length; i++) {
            varDecodedBlocks[i] = new short[64];
        }
        int precision = (int) (context.getFilter().getPrecision()) & 0xff;

        int varDecodedLen = -1;
        for (int blockY = 0; blockY < context.getIndex(); blockY++) {
            for (int blockX = 0; blockX < context.getHeight(); blockX++) {

                if (varDecodedLen > 0) {
                    for (int b = 0; b < varDecodedLen; b++) {
                        varDecodedBlocks[b] = new short[64];
                    }
                }

                // Counts the arrays filled for this MCU, in the same order the decoder consumes
                // them.
                int decodeDataOffset = 0;

                // Restore the coefficients decoded by the previous scans
                for (int iter1 = 0; iter1 < varDecodeRequiredIds.length; iter1++) {
                    int decoderId = varDecodeRequiredIds[iter1];
                    DecodeParams params = context.getFilter().getTables()[decoderId];
                    short[][][] eachRenderBuffer = savedDecodedBlocks[decoderId];
                    BitArray[] eachRenderBufferFlags = savedBlockFlags[decoderId];
                    short[][][] prevRenderBuffer = prevDecodedBlocks[decoderId];
                    BitArray[] prevRenderBufferFlags = prevBlockFlags[decoderId];
                    int varComponentMcuHeight = params.getColumnCount();
                    int varComponentMcuWidth = params.getSampleOffset();

                    int minRow = varRenderMinRows[iter1];
                    int maxRow = varRenderMaxRows[iter1];

                    // Block row of the MCU's first block for this component, using the context
                    // width from computeScanOffset as the multiplier.
                    int yHeightOffset = blockY * context.getWidth() * varComponentMcuHeight;
                    int xWidthOffset = blockX * varComponentMcuWidth;

                    int y0 = yHeightOffset;
                    for (int local_y = 0; local_y < varComponentMcuHeight; local_y++) {
                        int x0 = xWidthOffset;
                        for (int local_x = 0; local_x < varComponentMcuWidth; local_x++) {

                            // get decoded block:
                            short[] currentBlock = varDecodedBlocks[decodeDataOffset++];

                            // In-band rows load from the in-band store, all other rows from the
                            // outside store; a null slot (first scan) leaves the zero-filled array
                            // as it is.
                            if (y0 >= minRow && y0 <= maxRow) {
                                short[] savedBlock = eachRenderBuffer[y0 - minRow][x0];
                                if (savedBlock != null) {
                                    if (eachRenderBufferFlags[y0 - minRow].get_Item(x0)) {
                                        ShortArrayUtils.unpackBlock(savedBlock, currentBlock);
                                    } else {
                                        ShortArrayUtils.copyPadded(savedBlock, 64, currentBlock);
                                    }
                                }
                            } else {
                                // The outside store is compact: rows up to skipMin use an offset
                                // from varRenderMinColumns, which this method never writes, so it
                                // stays 0; later rows are shifted down past the band. With band
                                // 4..7 and skip bounds 3 and 8, row 3 maps to 3, row 8 to 4 and
                                // row 9 to 5.
                                int rowIx = (y0 <= varSkipMinRows[iter1] ? varRenderMinColumns[iter1] : varSkipMaxRows[iter1]);
                                int rowOffs = y0 <= varSkipMinRows[iter1] ? (y0 - rowIx) : ((y0 - rowIx) + varRenderMinRows[iter1]);

                                short[] savedBlock = prevRenderBuffer[rowOffs][x0];
                                if (savedBlock != null) {
                                    if (prevRenderBufferFlags[rowOffs].get_Item(x0)) {
                                        ShortArrayUtils.unpackBlock(savedBlock, currentBlock);
                                    } else {
                                        ShortArrayUtils.copyPadded(savedBlock, 64, currentBlock);
                                    }
                                }
                            }
                            x0++;
                        }
                        y0++;
                    }
                }
                // At the end of the scan, the method returns before this MCU's loaded blocks are
                // stored again, so the stores keep their previous contents.
                if (blockSource.decodeBlocks(varDecodedBlocks) == -1) {
                    return;
                }
                // Marks how many arrays to replace with fresh ones before the next MCU.
                varDecodedLen = decodeDataOffset;

                // Store the refined blocks and output the rows that are complete
                int decodedBlockId = 0;
                for (int iter1 = 0; iter1 < varDecodeRequiredIds.length; iter1++) {
                    int decoderId = varDecodeRequiredIds[iter1];
                    DecodeParams params = context.getFilter().getTables()[decoderId];
                    short[][][] eachRenderBuffer = savedDecodedBlocks[decoderId];
                    BitArray[] eachRenderBufferFlags = savedBlockFlags[decoderId];
                    short[][][] prevRenderBuffer = prevDecodedBlocks[decoderId];
                    BitArray[] prevRenderBufferFlags = prevBlockFlags[decoderId];
                    int varComponentMcuHeight = params.getColumnCount();
                    int varComponentMcuWidth = params.getSampleOffset();

                    int minRow = varRenderMinRows[iter1];
                    int maxRow = varRenderMaxRows[iter1];

                    int yHeightOffset = blockY * context.getWidth() * varComponentMcuHeight;
                    int xWidthOffset = blockX * varComponentMcuWidth;

                    int y0 = yHeightOffset;
                    for (int local_y = 0; local_y < varComponentMcuHeight; local_y++) {
                        int x0 = xWidthOffset;
                        for (int local_x = 0; local_x < varComponentMcuWidth; local_x++) {

                            // get decoded block:
                            short[] currentBlock = varDecodedBlocks[decodedBlockId++];

                            int offset = 0;
                            boolean[] wasPackedArr = {false};
                            // Every refined block is stored through the cache, so store slots may
                            // share arrays with other blocks.
                            short[] cachedBlock = getCachedBlock(currentBlock, wasPackedArr);
                            boolean wasPacked = wasPackedArr[0];

                            if (y0 >= minRow && y0 <= maxRow) {
                                eachRenderBuffer[y0 - minRow][x0] = cachedBlock;
                                eachRenderBufferFlags[y0 - minRow].set_Item(x0, wasPacked);
                                // Counts stored blocks per band row of MCUs, summed over the
                                // scan's components; the row is output once the count reaches the
                                // full MCU-row total.
                                int progressRow = (y0 - minRow) / ((int) (params.getFrameIndex()) & 0xff);
                                varScanProgression[progressRow] += 1L;
                                if (varScanProgression[progressRow] >= varRestartFullBlockCount) {
                                    // Row of blocks is complete: output the part of the region it covers
                                    int eachBlockToNotify = y0 / ((int) (params.getFrameIndex()) & 0xff);
                                    int fullBlockHeight = 8 * getContext().getFilter().getSamplingX();
                                    int minHeightBlock = rect.getY() / fullBlockHeight;
                                    int minY = eachBlockToNotify == minHeightBlock ? rect.getY() : eachBlockToNotify * fullBlockHeight;
                                    int maxY = fullBlockHeight;
                                    if (eachBlockToNotify == lastRow) {
                                        if (eachBlockToNotify == minHeightBlock) {
                                            maxY = rect.getBottom() - rect.getY();
                                        } else {
                                            maxY = rect.getBottom() - eachBlockToNotify * fullBlockHeight;
                                        }
                                    } else if (eachBlockToNotify == minHeightBlock) {
                                        maxY = (eachBlockToNotify + 1) * fullBlockHeight - rect.getY();
                                    }

                                    Rectangle2 cRect = new Rectangle2(rect.getX(), minY, rect.getWidth(), maxY);
                                    switch (precision) {
                                        case 8: {
                                            // Every component's band rows are reconstructed for
                                            // this MCU row, then listeners are notified.
                                            outputComponentRows(varRenderMinRows, eachBlockToNotify, cRect.getSubRegion());
                                        }
                                        break;
                                        case 12: {
                                            outputComponentRowsWide(varRenderMinRows, eachBlockToNotify, cRect.getSubRegion());
                                        }
                                        break;
                                        default:
                                            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                                    }
                                }
                                x0++;
                            } else {
                                // Same compact mapping as when loading, so a block is written to
                                // the slot it was read from.
                                int rowIx = (y0 <= varSkipMinRows[iter1] ? varRenderMinColumns[iter1] : varSkipMaxRows[iter1]);
                                int rowOffs = y0 <= varSkipMinRows[iter1] ? (y0 - rowIx) : ((y0 - rowIx) + varRenderMinRows[iter1]);
                                prevRenderBuffer[rowOffs][x0] = cachedBlock;
                                prevRenderBufferFlags[rowOffs].set_Item(x0, wasPacked);
                                x0++;
                            }
                        }
                        y0++;
                    }
                }
            }
        }
    }

    /**
     * Refines a single-component progressive scan block by block, using the same stores and cache
     * as the multi-component path.
     */
    private void decodeProgressiveSingle(int startRow, int firstRow, int lastRow, Rectangle2 rect) {
        int varNumComponents = getContext().getFilter().getTables().length;
        int[] varDecodeRequiredIds = new int[varNumComponents];
        int[] varRenderMinRows = new int[varNumComponents];
        int iter = context.getRenderer().getPredictors()[0];
        int varDecRequiredPred = 0;
        // Minimum band rows are filled for every frame component, not only the scan's one, because
        // outputComponentRows indexes them by frame component; the scan component's position is
        // remembered.
        for (int i = 0, j2 = 0; i < varDecodeRequiredIds.length; i++, j2++) {
            int idx = j2;
            varDecodeRequiredIds[i] = idx;
            if (idx == iter) {
                varDecRequiredPred = i;
            }
            varRenderMinRows[i] = (startRow) * ((int) (context.getFilter().getTables()[idx].getFrameIndex()) & 0xff);
        }
        int numProgressiveRows = (firstRow - startRow) + 1;
        // Number of blocks expected for each row of the region and number of blocks decoded so far
        long[] varScanProgression = new long[numProgressiveRows];
        long[] varProgressCounter = new long[numProgressiveRows];
        DecodeParams param = context.getFilter().getTables()[iter];
        // Blocks expected per band row: v * predictorMode, or getStride * predictorMode for
        // lastRow (computeScanLayout sets stride to 1), so v 2 and predictorMode 13 expect 26, and
        // lastRow 13.
        for (int k1 = startRow; k1 <= firstRow; k1++) {
            varScanProgression[k1 - startRow] = k1 == lastRow ? (long) (param.getStride() * param.predictorMode) : (((int) (param.getFrameIndex()) & 0xff) * param.predictorMode);
        }
        short[][][] renderBuffer = savedDecodedBlocks[iter];
        BitArray[] renderBufferFlags = savedBlockFlags[iter];
        if (renderBuffer == null) {
            short[][][][] bufferHolder = {renderBuffer};
            BitArray[][] flagsHolder = {renderBufferFlags};
            TileAllocator.allocate(((int) (param.getFrameIndex()) & 0xff) * numProgressiveRows, ((int) (param.getWidth()) & 0xff) * context.getHeight(), bufferHolder, flagsHolder);
            renderBuffer = bufferHolder[0];
            renderBufferFlags = flagsHolder[0];
            savedDecodedBlocks[iter] = renderBuffer;
            savedBlockFlags[iter] = renderBufferFlags;
        }
        short[][][] leftRenderBuffer = prevDecodedBlocks[iter];
        BitArray[] leftRenderBufferFlags = prevBlockFlags[iter];
        if (leftRenderBuffer == null) {
            short[][][][] bufferHolder = {leftRenderBuffer};
            BitArray[][] flagsHolder = {leftRenderBufferFlags};
            // The outside store here has v * (lastRow + 1 - band rows) rows.
            TileAllocator.allocate(((int) (param.getFrameIndex()) & 0xff) * (lastRow + 1 - numProgressiveRows), ((int) (param.getWidth()) & 0xff) * context.getHeight(), bufferHolder, flagsHolder);
            leftRenderBuffer = bufferHolder[0];
            leftRenderBufferFlags = flagsHolder[0];
            prevDecodedBlocks[iter] = leftRenderBuffer;
            prevBlockFlags[iter] = leftRenderBufferFlags;
        }
        int componentRenderCount = ((int) (param.getFrameIndex()) & 0xff);
        varRenderMinRows[varDecRequiredPred] = startRow * ((int) (param.getFrameIndex()) & 0xff);
        int varRenderMaxRows = firstRow * ((int) (param.getFrameIndex()) & 0xff) + componentRenderCount - 1;
        // Skip bounds widen the band by one row on each side, clamped as in the multi-component
        // path.
        int varSkipMinRows = varRenderMinRows[varDecRequiredPred] > 0 ? varRenderMinRows[varDecRequiredPred] - 1 : varRenderMinRows[varDecRequiredPred];
        int varSkipMaxRows = varRenderMaxRows < lastRow * ((int) (param.getFrameIndex()) & 0xff) + componentRenderCount - 1 ? varRenderMaxRows + 1 : varRenderMaxRows;
        int varRenderLastRow = lastRow * ((int) (param.getFrameIndex()) & 0xff) + componentRenderCount - 1;

        short[][] varDecodedBlocks = new short[1][];
        int precision = (int) (context.getFilter().getPrecision()) & 0xff;

        // Walks all getHeight block rows by predictorMode columns in scan order, starting each
        // block from a zero-filled array.
        for (int i = 0; i < param.getHeight(); i++) {
            for (int j = 0; j < param.predictorMode; j++) {
                short[] block = new short[64];
                varDecodedBlocks[0] = block;

                int y0 = i;
                int x0 = j;
                // Restore the coefficients decoded by the previous scans
                if (y0 >= varRenderMinRows[varDecRequiredPred] && y0 <= varRenderMaxRows) {
                    short[] savedBlock = renderBuffer[y0 - varRenderMinRows[varDecRequiredPred]][x0];
                    if (savedBlock != null) {
                        if (renderBufferFlags[y0 - varRenderMinRows[varDecRequiredPred]].get_Item(x0)) {
                            ShortArrayUtils.unpackBlock(savedBlock, block);
                        } else {
                            ShortArrayUtils.copyPadded(savedBlock, 64, block);
                        }
                    }
                } else {
                    // Rows up to skipMin map directly; rows after the band are shifted down by
                    // skipMax minus the band start.
                    int rowIx = (y0 <= varSkipMinRows ? 0 : varSkipMaxRows);
                    int rowOffs = y0 <= varSkipMinRows ? (y0 - rowIx) : ((y0 - rowIx) + varRenderMinRows[varDecRequiredPred]);
                    short[] savedBlock = leftRenderBuffer[rowOffs][x0];
                    if (savedBlock != null) {
                        if (leftRenderBufferFlags[rowOffs].get_Item(x0)) {
                            ShortArrayUtils.unpackBlock(savedBlock, block);
                        } else {
                            ShortArrayUtils.copyPadded(savedBlock, 64, block);
                        }
                    }
                }

                // Decode a single block
                boolean varDecodedLen = blockSource.decodeBlocks(varDecodedBlocks) > -1;

                // The refined block is read back from the array slot, which covers a decoder that
                // fills the given array as well as one that replaces it.
                short[] currentBlock = varDecodedBlocks[0];

                boolean[] wasPackedArr = {false};
                currentBlock = getCachedBlock(currentBlock, wasPackedArr);
                boolean wasPacked = wasPackedArr[0];
                if (y0 >= varRenderMinRows[varDecRequiredPred] && y0 <= varRenderMaxRows) {
                    renderBuffer[y0 - varRenderMinRows[varDecRequiredPred]][x0] = currentBlock;
                    renderBufferFlags[y0 - varRenderMinRows[varDecRequiredPred]].set_Item(x0, wasPacked);
                    int progressRow = (y0 - varRenderMinRows[varDecRequiredPred]) / ((int) (param.getFrameIndex()) & 0xff);
                    // Counts blocks decoded for this band row of MCUs and compares the count with
                    // the expected total set up above.
                    varProgressCounter[progressRow] += 1L;
                    if (varProgressCounter[progressRow] >= varScanProgression[progressRow]) {
                        // Row of blocks is complete: output the part of the region it covers
                        int eachBlockToNotify = y0 / ((int) (param.getFrameIndex()) & 0xff);

                        // Output rectangle is derived exactly as in the multi-component
                        // progressive path.
                        int fullBlockHeight = 8 * getContext().getFilter().getSamplingX();
                        int minHeightBlock = rect.getY() / fullBlockHeight;

                        Rectangle2 cRect;
                        {
                            int minX = rect.getX();
                            int minY = eachBlockToNotify == minHeightBlock ? rect.getY() : (eachBlockToNotify * fullBlockHeight);
                            int maxY;
                            if (eachBlockToNotify == lastRow) {
                                if (eachBlockToNotify == minHeightBlock) {
                                    maxY = rect.getBottom() - rect.getY();
                                } else {
                                    maxY = rect.getBottom() - eachBlockToNotify * fullBlockHeight;
                                }
                            } else if (eachBlockToNotify == minHeightBlock) {
                                maxY = (eachBlockToNotify + 1) * fullBlockHeight - rect.getY();
                            } else {
                                maxY = fullBlockHeight;
                            }

                            // Create rectangle
                            cRect = new Rectangle2(minX, minY, rect.getWidth(), maxY);

                            switch (precision) {
                                case 8: {
                                    outputComponentRows(varRenderMinRows, eachBlockToNotify, cRect.getSubRegion());
                                }
                                break;
                                case 12: {
                                    outputComponentRowsWide(varRenderMinRows, eachBlockToNotify, cRect.getSubRegion());
                                }
                                break;
                                default:
                                    throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }
                        }
                    }
                } else {
                    int rowIx = (y0 <= varSkipMinRows ? 0 : varSkipMaxRows);
                    int rowOffs = y0 <= varSkipMinRows ? (y0 - rowIx) : ((y0 - rowIx) + varRenderMinRows[varDecRequiredPred]);
                    // Blocks outside the band are kept only for later scans and are never
                    // reconstructed.
                    leftRenderBuffer[rowOffs][x0] = currentBlock;
                    leftRenderBufferFlags[rowOffs].set_Item(x0, wasPacked);
                }
            }
        }
    }

    /**
     * Decodes a sequential single-component scan. Every block is entropy-decoded in order, because
     * the data is sequential, but only rows startRow*v through firstRow*v + v - 1 are
     * inverse-DCT'd into the component's buffer.
     */
    private void decodeSingleComponentScan(int startRow, int firstRow, int lastRow, Rectangle2 rect) {
        int iter2 = context.getRenderer().getPredictors()[0];
        DecodeParams param = context.getFilter().getTables()[iter2];
        byte[] buffer = componentData[iter2];
        int componentRenderCount = (int) (param.getFrameIndex()) & 0xff;
        int varRenderMinRows = startRow * ((int) (param.getFrameIndex()) & 0xff);
        int varRenderMaxRows = firstRow * ((int) (param.getFrameIndex()) & 0xff) + componentRenderCount - 1;
        int precision = (int) (context.getFilter().getPrecision()) & 0xff;

        short[][] varDecodedBlocks = new short[1][];
        int blockRows = param.getHeight();
        int blockColumns = param.predictorMode;
        for (int i = 0; i < blockRows; i++) {
            for (int j = 0; j < blockColumns; j++) {
                // Decode a single block
                short[] currentBlock = new short[64];
                varDecodedBlocks[0] = currentBlock;
                // The block is decoded before the band test, so skipped blocks still advance the
                // bit reader.
                blockSource.decodeBlocks(varDecodedBlocks);
                if (i >= varRenderMinRows && i <= varRenderMaxRows) {
                    switch (precision) {
                        case 8: {
                            reconstructBlock8Bit(currentBlock, i, j, varRenderMinRows, param, buffer);
                        }
                        break;
                        case 12: {
                            reconstructBlock12Bit(currentBlock, i, j, varRenderMinRows, param, buffer);
                        }
                        break;
                        default:
                            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }
                }
            }
        }
    }

    /**
     * For each frame component, inverse-DCTs the v block rows of one MCU row from the in-band
     * store into its sample buffer, then notifies listeners with the given rectangle.
     */
    private void outputComponentRows(int[] handleRows, int outLines, Rectangle2 rect) {
        BlockState set = JpegScanDecoder2.getDcTableSet().duplicate();
        // The output buffer and index come from a duplicate of the shared 8-bit set.
        int remaining_offset = set.getIndex();
        JpegIdct converter = idctConverter;
        int stride = scanStride;
        byte[] outputBuffer = set.getBytes();
        for (int ix = 0; ix < handleRows.length; ix++) {
            byte[] idctOut = componentData[ix];
            DecodeParams dec = getContext().getFilter().getTables()[ix];
            int tilePredictor = handleRows[ix];
            int maxRowCount = (int) (dec.getFrameIndex()) & 0xff;
            int predRenderRowCount = (outLines) * ((int) (dec.getFrameIndex()) & 0xff);
            short[][][] renderBuffer = savedDecodedBlocks[ix];
            BitArray[] renderBufferFlags = savedBlockFlags[ix];
            for (int iii = 0; iii < maxRowCount; iii++) {
                // Store row is MCU row * v + sub-row - band start; MCU row 3, v 2 and band start 4
                // give store rows 2 and 3.
                int debug_coef = predRenderRowCount + iii - tilePredictor;
                int sampleOffset = 0;
                int iter = 0;
                while (iter < dec.predictorMode) {
                    // Block columns run to predictorMode, each 8 samples further right in the
                    // output.
                    if ((renderBuffer != null && renderBuffer[debug_coef] != null && renderBuffer[debug_coef][iter] != null)) {
                        short[] in_block = new short[64];
                        int[] out_block = new int[64];

                        short[] source = renderBuffer[debug_coef][iter];
                        // Packed blocks are unpacked, trimmed ones zero-padded back to 64
                        // coefficients, each into a fresh array so the cached block is not
                        // changed.
                        if (renderBufferFlags[debug_coef].get_Item(iter)) {
                            ShortArrayUtils.unpackBlock(source, in_block);
                        } else {
                            ShortArrayUtils.copyPadded(source, 64, in_block);
                        }

                        // The row offset comes from getDataLength and the column offset from
                        // sampleOffset, with scanStride as the buffer stride.
                        converter.reconstructBlock(in_block, (int) (dec.getBitDepth()) & 0xff, idctOut, dec.getDataLength(), sampleOffset, stride, outputBuffer, remaining_offset, out_block);
                    } else {
                        // A missing block in a store row below getHeight returns early, without
                        // notifying listeners; a missing block in any other row is passed over.
                        if (debug_coef < (dec.getHeight())) {
                            return;
                        }
                    }
                    iter++;
                    sampleOffset += 8;
                }
                // After each block row, the component's sample offset is set to its data length
                // plus 8.
                dec.setSampleOffset(dec.getDataLength() + 8);
            }
        }
        notifyRowDecoded(outLines, rect.getSubRegion());
    }

    /**
     * Inverse-DCTs one 8-bit block at row offset (ceilRows - ceilBaseRows) * 8 and column offset
     * ceilColumns * 8; rows 5 and 4 with column 3 give offsets 8 and 24.
     */
    private void reconstructBlock8Bit(short[] input, int ceilRows, int ceilColumns, int ceilBaseRows, DecodeParams dec, byte[] idctOutput) {
        BlockState set = JpegScanDecoder2.getDcTableSet().duplicate();
        int remaining_offset = set.getIndex();
        int offset = ceilColumns * 8;
        int offset_y = (ceilRows - ceilBaseRows) * 8;
        int[] out1 = new int[64];
        byte[] outputBuffer = set.getBytes();
        idctConverter.reconstructBlock(input, (int) (dec.getBitDepth()) & 0xff, idctOutput, offset_y, offset, scanStride, outputBuffer, remaining_offset, out1);
    }

    /**
     * Same placement as reconstructBlock8Bit, but through reconstructBlockShort with the short
     * buffer of a duplicated 12-bit set.
     */
    private void reconstructBlock12Bit(short[] input, int ceilRows, int ceilColumns, int ceilBaseRows, DecodeParams dec, byte[] idctOutput) {
        BlockState set = JpegScanDecoder2.getAcTableSet().duplicate();
        int remaining_offset = set.getIndex();
        int offset = ceilColumns * 8;
        int offset_y = (ceilRows - ceilBaseRows) * 8;
        int[] out2 = new int[64];
        short[] outputBufferShort = set.getShorts();
        idctConverter.reconstructBlockShort(input, (int) (dec.getBitDepth()) & 0xff, idctOutput, offset_y, offset, scanStride, outputBufferShort, remaining_offset, out2);
    }

    /**
     * 12-bit version of outputComponentRows, with the same row mapping, early return and offset
     * update, writing through reconstructBlockShort.
     */
    private void outputComponentRowsWide(int[] handleRows, int outLines, Rectangle2 rect) {
        BlockState set = JpegScanDecoder2.getAcTableSet().duplicate();
        int remaining_offset = set.getIndex();
        JpegIdct converter = idctConverter;
        int stride = scanStride;
        short[] outputBuffer = set.getShorts();
        for (int ix = 0; ix < handleRows.length; ix++) {
            byte[] idctOut = componentData[ix];
            DecodeParams dec = getContext().getFilter().getTables()[ix];
            int tilePredictor = handleRows[ix];
            int maxRowCount = (int) (dec.getFrameIndex()) & 0xff;
            int predRenderRowCount = (outLines) * ((int) (dec.getFrameIndex()) & 0xff);
            short[][][] renderBuffer = savedDecodedBlocks[ix];
            BitArray[] renderBufferFlags = savedBlockFlags[ix];
            for (int iii = 0; iii < maxRowCount; iii++) {
                int debug_coef = predRenderRowCount + iii - tilePredictor;
                int sampleOffset = 0;
                int iter = 0;
                while (iter < dec.predictorMode) {
                    if ((renderBuffer != null && renderBuffer[debug_coef] != null && renderBuffer[debug_coef][iter] != null)) {
                        short[] in_block = new short[64];
                        int[] out_block = new int[64];

                        short[] source = renderBuffer[debug_coef][iter];
                        if (renderBufferFlags[debug_coef].get_Item(iter)) {
                            ShortArrayUtils.unpackBlock(source, in_block);
                        } else {
                            ShortArrayUtils.copyPadded(source, 64, in_block);
                        }

                        converter.reconstructBlockShort(in_block, (int) (dec.getBitDepth()) & 0xff, idctOut, dec.getDataLength(), sampleOffset, stride, outputBuffer, remaining_offset, out_block);
                    } else {
                        // A missing block below getHeight returns early without notifying
                        // listeners, as in the 8-bit version.
                        if (debug_coef < (dec.getHeight())) {
                            return;
                        }
                    }
                    iter++;
                    sampleOffset += 8;
                }
                dec.setSampleOffset(dec.getDataLength() + 8);
            }
        }
        notifyRowDecoded(outLines, rect.getSubRegion());
    }

}
