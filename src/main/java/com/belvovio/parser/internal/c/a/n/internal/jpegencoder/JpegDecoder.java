/*
 * Drives JPEG decoding from marker segments to pixel rows. readMarkers walks the stream: table
 * segments go into the frame header's maps, a start-of-frame segment calls prepareFrame to pick a
 * block processor and size each component, and a start-of-scan segment calls buildScanOrder. On
 * the next loop turn it calls computeScanSize and one of two scan decoders, which store each
 * component's blocks in the coefficients grid. emitRows later reads that grid, runs
 * IdctBlockDecoder on each block and copies pixels into caller buffers, while the static readers
 * only collect tables from a separate stream.
 */
package com.belvovio.parser.internal.c.a.n.internal.jpegencoder;

import com.belvovio.parser.internal.bundled.imaging.engine.internal.common.BlockMath;
import com.belvovio.parser.internal.decoding2.ArrayHelper2;
import com.belvovio.parser.internal.decoding2.BlockCoefficients;
import com.belvovio.parser.internal.decoding2.BlockData;
import com.belvovio.parser.internal.bundled.imaging.engine.internal.decoding2.ByteArrays;
import com.belvovio.parser.internal.decoding2.CodeEntry;
import com.belvovio.parser.internal.decoding2.DecoderState;
import com.belvovio.parser.internal.decoding2.HuffmanTable;
import com.belvovio.parser.internal.decoding2.HuffmanTable2;
import com.belvovio.parser.internal.bundled.imaging.engine.internal.decoding2.JpegStream;
import com.belvovio.parser.internal.decoding2.MarkerWriter;
import com.belvovio.parser.internal.decoding2.QuantTable;
import com.belvovio.parser.internal.bundled.imaging.engine.internal.decoding2.RangeLimitTable;
import com.belvovio.parser.internal.bundled.imaging.engine.internal.decoding2.RestartInterval;
import com.belvovio.parser.internal.decoding2.ScanHeader;
import com.belvovio.parser.internal.jpeg.huffman2.HuffmanDecoderBase;
import com.belvovio.parser.internal.c.a.n.internal.raster.ArrayUtils;
import com.belvovio.parser.internal.bundled.imaging.engine.internal.raster.RawDataSettings;
import com.belvovio.parser.internal.bundled.imaging.engine.internal.raster.Rectangle;
import com.belvovio.parser.internal.bundled.imaging.engine.internal.sampling.SamplingInfo;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.bundled.imaging.engine.system.collections.Generic.List;
import com.belvovio.parser.internal.bundled.imaging.engine.system.exceptions.NotSupportedException;

/**
 * Decodes baseline and progressive JPEG streams into coefficient blocks and pixel rows.
 */
public class JpegDecoder {
    /**
     * Recreated at each emitRows call, so it picks up the quantization tables current at that
     * time.
     */
    private com.belvovio.parser.internal.bundled.imaging.engine.internal.idct.IdctBlockDecoder idctDecoder;
    private RawDataSettings imageInfo;
    /**
     * Blocks indexed by component slot, then block row, then block column; a component's grid
     * stays null until a scan covering it allocates it.
     */
    private BlockCoefficients[][][] coefficients;
    private DecoderState frameHeader;
    private SamplingInfo dataStream;
    private int currentComponent;
    private HuffmanDecoderBase blockProcessor;
    private long streamPosition;
    /**
     * Created by the first getClampTable call and then reused by every instance and by
     * IdctBlockDecoder.
     */
    private static RangeLimitTable clampTable;

    public int getCurrentComponent() {
        return currentComponent;
    }

    public void setCurrentComponent(int value) {
        currentComponent = value;
    }

    public DecoderState getFrameHeader() {
        return frameHeader;
    }

    public void setFrameHeader(DecoderState value) {
        frameHeader = value;
    }

    public HuffmanDecoderBase getBlockProcessor() {
        return blockProcessor;
    }

    public void setBlockProcessor(HuffmanDecoderBase value) {
        blockProcessor = value;
    }

    public long getStreamPosition() {
        return streamPosition;
    }

    public void setStreamPosition(long value) {
        streamPosition = value;
    }

    public RawDataSettings getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(RawDataSettings value) {
        imageInfo = value;
    }

    public SamplingInfo getDataStream() {
        return dataStream;
    }

    public void setDataStream(SamplingInfo value) {
        dataStream = value;
    }

    /**
     * Returns the shared range-limit table, creating it on first use.
     */
    public static RangeLimitTable getClampTable() {
        // The table is built only while the field is still null; later calls return the stored
        // instance.
        RangeLimitTable result = clampTable;
        if (result == null) {
            result = clampTable = createClampTable();
        }

        return result;
    }

    /**
     * Collects all Huffman tables defined in the given stream.
     */
    public static HuffmanTable[] readHuffmanTables(MarkerWriter content) {
        // Walks markers in a standalone stream. SOI has no length and is passed over, EOI or the
        // end of data stops the loop, DHT segments are parsed, and every other segment is skipped.
        JpegStream stream = new JpegStream(content);
        List<HuffmanTable> tables = new List<HuffmanTable>();

        while (stream.hasData()) {
            int[] marker = {0};
            stream.readUInt16(marker);
            // Only the low byte of the two-byte marker is compared, which is why the constants
            // below are signed byte values.
            byte markerByte = (byte) marker[0];
            // EOI
            if (markerByte == -39) {
                break;
            }
            // SOI
            else if (markerByte == -40) {
                continue;
            }

            // DHT
            if (markerByte == -60) {
                tables.addRange(com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(HuffmanTable.read(stream)));
            }
            else {
                // The stored length counts its own two bytes, which were just read, so count - 2
                // bytes remain to skip.
                int count = 0;
                int[] result = {0};
                stream.readUInt16(result);
                count = result[0];
                stream.skip(count - 2);
            }
        }

        return tables.toArray(new HuffmanTable[0]);
    }

    /**
     * Collects all quantization tables defined in the given stream.
     */
    public static QuantTable[] readQuantTables(MarkerWriter content) {
        // The same marker walk as readHuffmanTables, except that only DQT segments are parsed.
        JpegStream stream = new JpegStream(content);
        List<QuantTable> tables = new List<QuantTable>();

        while (stream.hasData()) {
            int[] marker = {0};
            stream.readUInt16(marker);
            byte markerByte = (byte) marker[0];
            // EOI
            if (markerByte == -39) {
                break;
            }
            // SOI
            else if (markerByte == -40) {
                continue;
            }

            // DQT
            if (markerByte == -37) {
                tables.addRange(com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(QuantTable.read(stream)));
            }
            else {
                int count = 0;
                int[] result = {0};
                stream.readUInt16(result);
                count = result[0];
                stream.skip(count - 2);
            }
        }

        return tables.toArray(new QuantTable[0]);
    }

    /**
     * Reads markers until end of image, decoding each scan as it is found.
     */
    public void readMarkers(JpegStream stream, Rectangle region) {
        int count = 0;
        boolean needScan = false;

        // Tables from the palette are loaded first, keyed by id, so a stream without DHT or DQT
        // segments still has tables. A table with the same id found later in the stream is stored
        // under the same key.
        if (frameHeader.getPalette() != null) {
            if (frameHeader.getPalette().getHuffmanTables() != null) {
                for (HuffmanTable table : frameHeader.getPalette().getHuffmanTables()) {
                    frameHeader.getSegments().set_Item(table.id & 0xff, table);
                }
            }

            if (frameHeader.getPalette().getQuantTables() != null) {
                for (QuantTable table : frameHeader.getPalette().getQuantTables()) {
                    frameHeader.getTables().set_Item(table.id & 0xff, table);
                }
            }
        }

        boolean end = false;

        // Each turn either decodes the scan announced by the last SOS, whose entropy data follows
        // its header, or reads the next marker; needScan switches between the two.
        while (!end) {
            if (needScan) {
                computeScanSize();

                // A scan with one component is decoded block by block; otherwise blocks are
                // grouped into MCUs.
                if (frameHeader.getState().componentIds.length == 1) {
                    processSingleComponentScan();
                }
                else {
                    decodeInterleavedScan();
                }

                needScan = false;
            }
            else {
                byte marker = frameHeader.getStream().readMarker();
                switch (marker) {
                    // SOI
                    case -40:
                        break;

                    // EOI
                    case -39:
                        end = true;
                        break;

                    // SOF0, SOF1
                    case -64:
                    // SOF0 and SOF1 both read the frame with the SOF0 marker byte and clear the
                    // reverse flag, while SOF2 below sets it.
                    case -63:
                        frameHeader.setTable(HuffmanTable2.read(frameHeader.getStream(), (byte) -64));
                        frameHeader.setReverse(false);
                        prepareFrame(frameHeader);
                        break;

                    // SOF2
                    case -62:
                        frameHeader.setTable(HuffmanTable2.read(frameHeader.getStream(), (byte) -62));
                        frameHeader.setReverse(true);
                        prepareFrame(frameHeader);
                        break;

                    // DHT
                    case -60:
                        for (HuffmanTable table : HuffmanTable.read(frameHeader.getStream())) {
                            frameHeader.getSegments().set_Item(table.id & 0xff, table);
                        }
                        break;

                    // SOS
                    case -38:
                        // prepareFrame must already have run, because buildScanOrder uses the
                        // frame's entries and block processor.
                        frameHeader.setState(ScanHeader.read(frameHeader.getStream(), frameHeader.getTable()));
                        // Finished is set when the scan covers fewer components than the frame, or
                        // when the frame is progressive.
                        getFrameHeader().setFinished(getFrameHeader().getState().componentIds.length < getFrameHeader().getTable().getEntries().length || getFrameHeader().isReverse());
                        buildScanOrder();
                        needScan = true;
                        break;

                    // DQT
                    case -37:
                        for (QuantTable table : QuantTable.read(frameHeader.getStream())) {
                            frameHeader.getTables().set_Item(table.id & 0xff, table);
                        }
                        break;

                    // DNL
                    case -36:
                        throw new NotSupportedException("This feature is not supported yet.");

                    // DRI
                    case -35:
                        RestartInterval resetMarker = RestartInterval.read(frameHeader.getStream());
                        // The restart interval is taken as an unsigned 16-bit value.
                        frameHeader.setLimit(resetMarker.getInterval() & 0xffff);
                        break;

                    // Any other segment is skipped by its length, as in the static readers.
                    default:
                        count = 0;
                        int[] sizeResult = {0};
                        getFrameHeader().getStream().readUInt16(sizeResult);
                        count = sizeResult[0];
                        getFrameHeader().getStream().skip(count - 2);
                        break;
                }
            }
        }
    }

    /**
     * Sets up the block decoder and per-component block geometry for a new frame.
     */
    public void prepareFrame(DecoderState info) {
        setFrameHeader(info);

        // A table flagged as compressed gets the progressive scan decoder; otherwise it gets the
        // sequential Huffman decoder.
        if (getFrameHeader().getTable().isCompressed()) {
            setBlockProcessor(new com.belvovio.parser.internal.jpeg.huffman2.ProgressiveScanDecoder(getFrameHeader()));
        }
        else {
            setBlockProcessor(new com.belvovio.parser.internal.jpeg.huffman2.HuffmanDecoder2(getFrameHeader()));
        }

        // Rejects a frame with no components or with more than MAX_COMPONENTS, which is the size
        // of the coefficients array.
        int entryCount = getFrameHeader().getTable().getEntries().length;
        if (entryCount == 0 || entryCount > com.belvovio.parser.internal.bundled.imaging.engine.internal.common.JpegConstants2.MAX_COMPONENTS) {
            throw corruptedImage("Corrupted Jpeg component count. Cannot load image.");
        }

        // Every packed-high and masked-nibble factor must be 1 to 4; the table keeps the largest
        // of each in size and minCode.
        for (CodeEntry entry : getFrameHeader().getTable().getEntries()) {
            checkSamplingFactor(entry.getPackedHigh() & 0xff);
            checkSamplingFactor(entry.getMaskedNibble() & 0xff);
            getFrameHeader().getTable().setSize(FloatMath.max(entry.getPackedHigh() & 0xff, getFrameHeader().getTable().getSize()));
            getFrameHeader().getTable().setMinCode(FloatMath.max(entry.getMaskedNibble() & 0xff, getFrameHeader().getTable().getMinCode()));
        }

        for (CodeEntry entry : info.getTable().getEntries()) {
            // count is the entry's blocks per row, ceil(first * packedHigh / (size * BLOCK_SIZE)).
            // For example, with first 100, factor 1, size 2 and a BLOCK_SIZE of 8, this is
            // ceil(100 / 16) = 7. Length is computed the same way from last, the masked-nibble
            // factor and minCode.
            entry.count = BlockMath.divideRoundUp((getFrameHeader().getTable().getFirst() & 0xffff) * (entry.getPackedHigh() & 0xff), getFrameHeader().getTable().getSize() * com.belvovio.parser.internal.bundled.imaging.engine.internal.common.JpegConstants2.BLOCK_SIZE);
            entry.setLength(BlockMath.divideRoundUp((getFrameHeader().getTable().getLast() & 0xffff) * (entry.getMaskedNibble() & 0xff), getFrameHeader().getTable().getMinCode() * com.belvovio.parser.internal.bundled.imaging.engine.internal.common.JpegConstants2.BLOCK_SIZE));

            // mode is the number of block columns the last MCU uses: count modulo the factor, or
            // the whole factor when that is 0. For example, count 7 with factor 2 gives 1, and
            // count 8 gives 2.
            int mode = entry.count % (entry.getPackedHigh() & 0xff);
            if (mode == 0) {
                mode = entry.getPackedHigh() & 0xff;
            }

            entry.setMode(mode);

            // index is worked out the same way for block rows; emitRows uses it for the last MCU
            // row.
            int index = entry.getLength() % (entry.getMaskedNibble() & 0xff);
            if (index == 0) {
                index = entry.getMaskedNibble() & 0xff;
            }

            entry.setIndex(index);
        }

        getFrameHeader().setHeader(getClampTable());
        // Grids from any earlier frame are dropped here.
        coefficients = new BlockCoefficients[com.belvovio.parser.internal.bundled.imaging.engine.internal.common.JpegConstants2.MAX_COMPONENTS][][];
        setDataStream(new SamplingInfo(getFrameHeader().getTable().getEntries(), getFrameHeader().getTable().getSize(), info.getTable().getMinCode()));
    }

    /**
     * Determines which components make up each MCU of the current scan.
     */
    public void buildScanOrder() {
        // Single-component scan: every MCU is one block, so extra, offset and bits are 1, and
        // height becomes the component's block count per row.
        if (getFrameHeader().getState().componentIds.length == 1) {
            int index = findComponentIndex(getFrameHeader().getState().componentIds[0]);
            CodeEntry entry = getFrameHeader().getTable().getEntries()[index];
            entry.setExtra(1);
            entry.setOffset(1);
            entry.setBits(1);
            getFrameHeader().setHeight(entry.count);

            getFrameHeader().getState().setMcuComponents(new int[] {index});
            getFrameHeader().getState().setBlocksInMcu(1);
        }
        else {
            // Interleaved scan: height is the number of MCUs per row, ceil(first / (size *
            // BLOCK_SIZE)), and each component adds packedHigh * maskedNibble copies of its index
            // to mcuComponents.
            getFrameHeader().setHeight(BlockMath.divideRoundUp(getFrameHeader().getTable().getFirst() & 0xffff, getFrameHeader().getTable().getSize() * com.belvovio.parser.internal.bundled.imaging.engine.internal.common.JpegConstants2.BLOCK_SIZE));
            getFrameHeader().getState().setBlocksInMcu(0);

            for (int j = 0; j < getFrameHeader().getState().componentIds.length; j++) {
                int index = findComponentIndex(getFrameHeader().getState().componentIds[j]);
                CodeEntry entry = getFrameHeader().getTable().getEntries()[index];
                entry.setBits((entry.getPackedHigh() & 0xff) * (entry.getMaskedNibble() & 0xff));
                entry.setExtra(entry.getPackedHigh() & 0xff);
                entry.setOffset(entry.getMaskedNibble() & 0xff);

                for (int i = entry.getBits(); i-- > 0;) {
                    int count = getFrameHeader().getState().getBlocksInMcu();
                    // Throws once the block total would exceed the length of the scan header's
                    // mcuComponents array.
                    if (count >= getFrameHeader().getState().getMcuComponents().length) {
                        throw corruptedImage("Corrupted Jpeg MCU block count. Cannot load image.");
                    }
                    getFrameHeader().getState().setBlocksInMcu(count + 1);
                    getFrameHeader().getState().getMcuComponents()[count] = index;
                }
            }
        }

        // The block processor is reset before each scan's data is decoded.
        getBlockProcessor().reset();
    }

    /**
     * Computes the number of MCU rows and the MCU row height of the current scan.
     */
    public void computeScanSize() {
        // position is the number of MCU rows, ceil(last / (minCode * BLOCK_SIZE)). It is also
        // computed for single-component scans, where it sizes the grid those scans allocate.
        getFrameHeader().setPosition(BlockMath.divideRoundUp(getFrameHeader().getTable().getLast() & 0xffff, getFrameHeader().getTable().getMinCode() * com.belvovio.parser.internal.bundled.imaging.engine.internal.common.JpegConstants2.BLOCK_SIZE));

        if (frameHeader.getState().componentIds.length > 1) {
            // decodeInterleavedScan multiplies the MCU row by width when it addresses block rows,
            // and interleaved scans use 1.
            frameHeader.setWidth(1);
        }
        else {
            int index = frameHeader.getState().getMcuComponents()[0];
            CodeEntry entry = frameHeader.getTable().getEntries()[index];
            frameHeader.setWidth(entry.getMaskedNibble() & 0xff);
        }
    }

    /**
     * Runs the inverse DCT on one MCU row and copies the pixels into the component buffers.
     */
    public void emitRows(byte[][][] sourceBuffers, int position, boolean completar) {
        // A new IdctBlockDecoder is built per call from the current frame header.
        idctDecoder = new com.belvovio.parser.internal.bundled.imaging.engine.internal.idct.IdctBlockDecoder(getFrameHeader());
        // bufferWidth is the row stride of each component buffer in sourceBuffers[0], taken from
        // BlockMath.roundUp of first with BLOCK_SIZE * size.
        int bufferWidth = BlockMath.roundUp(frameHeader.getTable().getFirst() & 0xffff, com.belvovio.parser.internal.bundled.imaging.engine.internal.common.JpegConstants2.BLOCK_SIZE * frameHeader.getTable().getSize());

        for (int z = 0; z < getFrameHeader().getTable().getEntries().length; z++) {
            CodeEntry entry = getFrameHeader().getTable().getEntries()[z];

            // completar selects a partial last MCU row, which has index block rows instead of the
            // full masked-nibble factor.
            int count = completar ? entry.getIndex() : entry.getMaskedNibble() & 0xff;
            for (int i = 0; i < count; i++) {
                for (int j = 0; j < entry.count; j++) {
                    // The block row is position * maskedNibble + i, so every component's grid must
                    // already be allocated and filled for that row. Each decoded block passes
                    // through ArrayHelper2.transposeSquare before it is copied.
                    byte[][] result = ArrayHelper2.transposeSquare(idctDecoder.decodeBlock(coefficients[z][position * (entry.getMaskedNibble() & 0xff) + i][j].getCoefficients(), entry.getType() & 0xff));
                    int destIndex = com.belvovio.parser.internal.bundled.imaging.engine.internal.common.JpegConstants2.BLOCK_SIZE * j;
                    // The destination pixel row is BLOCK_SIZE times the block row, and the column
                    // is BLOCK_SIZE times j. For example, with a BLOCK_SIZE of 8, position 2,
                    // factor 2, i = 1 and j = 3, the block starts at row 40, column 24.
                    int destIndex2 = com.belvovio.parser.internal.bundled.imaging.engine.internal.common.JpegConstants2.BLOCK_SIZE * (i + position * (entry.getMaskedNibble() & 0xff));

                    for (int y = 0; y < result.length; y++) {
                        ByteArrays.copy(result[y], 0, sourceBuffers[0][z], (destIndex2 + y) * bufferWidth + destIndex, result[y].length);
                    }
                }
            }
        }
    }

    /**
     * Linear search for the first entry whose type byte equals componentId; it throws
     * ImageParseException when none matches.
     */
    private int findComponentIndex(int componentId) {
        int componentIndex = 0;
        boolean jpegSupport = false;

        for (int i = 0; i < getFrameHeader().getTable().getEntries().length; i++) {
            if ((getFrameHeader().getTable().getEntries()[i].getType() & 0xff) == componentId) {
                componentIndex = i;
                jpegSupport = true;
                break;
            }
        }

        if (!jpegSupport) {
            throw new com.belvovio.parser.internal.bundled.imaging.engine.internal.errors.ImageParseException(com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper.EMPTY, new com.belvovio.parser.internal.bundled.imaging.engine.internal.errors.ParseFailureReason("Corrupted Jpeg scan component id definition. Cannot load image."));
        }

        return componentIndex;
    }

    private static void checkSamplingFactor(int factor) {
        if (factor < 1 || factor > 4) {
            throw corruptedImage("Corrupted Jpeg sampling factor definition. Cannot load image.");
        }
    }

    private static RuntimeException corruptedImage(String message) {
        return new com.belvovio.parser.internal.bundled.imaging.engine.internal.errors.ImageParseException(com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper.EMPTY, new com.belvovio.parser.internal.bundled.imaging.engine.internal.errors.ParseFailureReason(message));
    }

    /**
     * Layout of the 1408 bytes: indexes 256 to 511 hold 0 to 255, indexes 512 to 895 hold 0xFF,
     * and the rest hold 0, with the stored offset 256 pointing at the 0 entry. IdctBlockDecoder
     * reads at offset + 128 + value, masked to 10 bits. So values from -128 to 127 give 0 to 255,
     * values from 128 to 511 give 0xFF, and values from -129 down to -384 give 0.
     */
    private static RangeLimitTable createClampTable() {
        RangeLimitTable clampArray = new RangeLimitTable();
        byte[] tableByte = new byte[1408];
        int offset = 256;
        clampArray.setOffset(offset);

        for (int i = 0; i <= 255; i++) {
            tableByte[offset + i] = (byte) i;
        }

        offset += 128;
        // offset is now 384, so i from 128 to 511 writes indexes 512 to 895.
        for (int i = 128; i < 512; i++) {
            tableByte[offset + i] = (byte) 0xFF;
        }

        // Clears indexes 896 to 1279.
        ArrayUtils.clearArray(tableByte, offset + 512, 384);
        clampArray.setData(tableByte);
        return clampArray;
    }

    /**
     * Decodes an interleaved scan MCU by MCU: j runs over the position MCU rows and k over the
     * height MCUs per row.
     */
    private void decodeInterleavedScan() {
        int[] indexes = new int[getFrameHeader().getState().componentIds.length];

        for (int k = 0; k < getFrameHeader().getState().componentIds.length; k++) {
            indexes[k] = findComponentIndex(getFrameHeader().getState().componentIds[k]);
            CodeEntry entry = frameHeader.getTable().getEntries()[indexes[k]];

            // The grid has maskedNibble * position rows and packedHigh * height columns, which
            // covers every block the MCU loop addresses.
            if (coefficients[indexes[k]] == null) {
                coefficients[indexes[k]] = ArrayHelper2.allocateEntryGrid((entry.getMaskedNibble() & 0xff) * frameHeader.getPosition(), (entry.getPackedHigh() & 0xff) * frameHeader.getHeight());
            }
        }

        for (int j = 0; j < frameHeader.getPosition(); j++) {
            for (int k = 0; k < frameHeader.getHeight(); k++) {
                // Blocks are gathered in scan component order, offset rows by extra columns per
                // component, matching the order of mcuComponents built in buildScanOrder.
                BlockData data = new BlockData(frameHeader.getState().getBlocksInMcu());

                for (int i = 0, l = 0; i < indexes.length; i++) {
                    CodeEntry entry = frameHeader.getTable().getEntries()[indexes[i]];

                    for (int m = 0; m < entry.getOffset(); m++) {
                        for (int n = 0; n < entry.getExtra(); n++) {
                            BlockCoefficients coefs = coefficients[indexes[i]][j * frameHeader.getWidth() * entry.getOffset() + m][n + k * entry.getExtra()];

                            // Missing blocks are created so the processor always receives a full
                            // MCU.
                            if (coefs == null) {
                                coefs = new BlockCoefficients();
                            }

                            data.getBlocks()[l++] = coefs;
                        }
                    }
                }

                // If the processor reports failure, the scan stops here and the blocks of this MCU
                // are not written back.
                if (!blockProcessor.decodeMcu(data)) {
                    return;
                }

                // Writes each block back, so newly created blocks stay in the grid for later scans
                // and for emitRows.
                for (int i = 0, l = 0; i < indexes.length; i++) {
                    CodeEntry entry = frameHeader.getTable().getEntries()[indexes[i]];

                    for (int m = 0; m < entry.getOffset(); m++) {
                        for (int n = 0; n < entry.getExtra(); n++) {
                            coefficients[indexes[i]][j * frameHeader.getWidth() * entry.getOffset() + m][n + k * entry.getExtra()] = data.getBlocks()[l++];
                        }
                    }
                }
            }
        }
    }

    /**
     * Single-component scan: blocks are decoded one at a time over length rows and count columns,
     * in row order.
     */
    private void processSingleComponentScan() {
        int index = frameHeader.getState().getMcuComponents()[0];
        CodeEntry entry = frameHeader.getTable().getEntries()[index];

        if (coefficients[index] == null) {
            coefficients[index] = ArrayHelper2.allocateEntryGrid((entry.getMaskedNibble() & 0xff) * frameHeader.getPosition(), (entry.getPackedHigh() & 0xff) * frameHeader.getHeight());
        }

        for (int i = 0; i < entry.getLength(); i++) {
            for (int j = 0; j < entry.count; j++) {
                BlockData data = new BlockData(1);
                BlockCoefficients coefs = coefficients[index][i][j];

                if (coefs == null) {
                    coefs = new BlockCoefficients();
                }

                data.getBlocks()[0] = coefs;

                // The result of decodeMcu is not checked here, and every block is still written
                // back.
                blockProcessor.decodeMcu(data);
                coefficients[index][i][j] = data.getBlocks()[0];
            }
        }
    }
}
