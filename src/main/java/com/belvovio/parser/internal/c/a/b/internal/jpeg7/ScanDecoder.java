/*
 * Decodes a lossless (SOF3) JPEG stream marker by marker into one 8-bit plane per frame component.
 * decode reads markers in a loop: SOF3 validates sampling factors and allocates state in
 * initComponents, DHT adds Huffman tables, and each SOS runs prepareScan, decodeScan and
 * applyPredictors in that order. Each scan therefore stores raw differences first and turns them
 * into samples afterwards. EOI hands the last scan's components to per-component block processors
 * and then copies the requested rectangle into outputBytes. SOS needs an earlier SOF3, since
 * huffmanDecoder and componentData are created there.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg7;

import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.OutOfRangeException;
import com.belvovio.parser.internal.c.a.b.internal.jpeg2.DcDecoder;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.BufferedByteReader;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameHeader3;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.HuffmanTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.ScanHeader;
import com.belvovio.parser.internal.c.a.b.internal.jpeg8.IntMath;
import com.belvovio.parser.internal.shaded.imaging.core.internal.output.ComponentWriter;
import com.belvovio.parser.internal.c.a.b.internal.jpeg3.ShortBlockProcessor;
import com.belvovio.parser.internal.shaded.imaging.core.internal.runtime.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;

/**
 * Provides methods for decoding scan information and image.
 */
public final class ScanDecoder extends ImageContext {
    /**
     * Created by initComponents and reset by prepareScan before each scan; it supplies single
     * values and whole MCUs of decoded differences.
     */
    private DcDecoder huffmanDecoder;
    /**
     * Indexed by position in the frame's component array, not by component id; it is filled per
     * scan, then rewritten in place with reconstructed samples.
     */
    private short[][] componentData;
    /**
     * Uses the same indexing as componentData; after EOI each entry holds one byte per pixel of
     * the requested rectangle.
     */
    private byte[][] outputBytes;

    public final byte[][] getOutputBytes() {
        return outputBytes;
    }

    /**
     * Decodes the image scan data.
     *
     * @param byteReader The byte reader.
     * @param rectangle  The rectangle.
     */
    public final void decode(BufferedByteReader byteReader, Rectangle2 rectangle) {
        // Preset Huffman tables from the context are registered before any marker is read, keyed
        // by the unsigned tableClass byte, so tables from a DHT segment in the stream are stored
        // under the same keys.
        if (context.getJpegTables() != null) {
            if (context.getJpegTables().getHuffmanTables() != null) {
                for (HuffmanTable table : context.getJpegTables().getHuffmanTables()) {
                    this.context.getHuffmanTableMap().set(table.tableClass & 0xff, table);
                }
            }
        }
        boolean complete = false;
        while (!complete) {
            // Markers come back as signed values, which is why SOF3 is matched as -61; the loop
            // runs until EOI.
            int marker = this.context.getReader().readMarker();
            switch (marker) {
                case -61: { // SOF3, lossless frame

                    this.context.setFrameHeader(FrameHeader3.read(this.context.getReader(), (byte) -61));
                    this.context.setProgressive(false);
                    // A fresh decoder and fresh component arrays are created here, so a second
                    // SOF3 discards planes decoded earlier.
                    initComponents();
                    break;
                }
                case -60: { // DHT

                    for (HuffmanTable table : HuffmanTable.readAll(this.context.getReader())) {
                        this.context.getHuffmanTableMap().set(table.tableClass & 0xff, table);
                    }
                    break;
                }
                case -39: { // EOI
                    complete = true;
                    // Only the components named in the last scan header are passed to the block
                    // processors.
                    storeComponents(new ComponentWriter(context));
                    copyToOutput(rectangle.copy());
                    break;
                }
                // These three steps must stay in this order: the predictors read the differences
                // that decodeScan has just stored.
                case -38: { // SOS

                    this.context.setScanHeader(ScanHeader.readScanHeader(this.context.getReader(), this.context.getFrameHeader()));
                    prepareScan();
                    decodeScan();
                    applyPredictors();
                    break;
                }
                case -36: // DNL
                    throw new NotSupportedException2("This feature is not supported yet.");
                case -35: // DRI
                    throw new NotSupportedException2("Restart intervals are not supported yet.");
                case -40: // SOI
                case 1: // TEM
                    // SOI and TEM carry no length field, so nothing is skipped for them.
                    break;
                default:

                    // Any other marker is taken as a segment with a two-byte length and passed
                    // over.
                    skipSegment();
                    break;
            }
        }
    }

    /**
     * Walks each scan component's plane in steps of getHorizontalSampling() for y and getHeight()
     * for x, handing every block origin to the processor looked up by component id, while the data
     * comes from that id's array index.
     */
    private void storeComponents(ComponentWriter writer) {
        int vals = IntMath.alignUp(context.getFrameHeader().getRestartInterval() & 0xffff, context.getFrameHeader().getHorizontalSampling());
        int hals = IntMath.alignUp(context.getFrameHeader().getVerticalSampling() & 0xffff, context.getFrameHeader().getHeight());
        ScanHeader scanHeader = context.getScanHeader();
        for (int k = 0; k < scanHeader.componentIds.length; ++k) {
            int component = scanHeader.componentIds[k];
            int index = findComponentIndex(component);
            short[] data = componentData[index];
            ShortBlockProcessor blockProcessor = writer.getProcessor(component);
            for (int y = 0; y < vals; y += context.getFrameHeader().getHorizontalSampling())
                for (int x = 0; x < hals; x += context.getFrameHeader().getHeight())
                    blockProcessor.processBlock(data, x, y);
        }
    }

    /**
     * Rows of each plane are rowSize entries apart; the rectangle starts at top * rowSize + left.
     * For example, top 2, left 3 and rowSize 10 give offset 23, and the next row starts at 33.
     */
    private void copyToOutput(Rectangle2 rectangle) {
        int rowSize = IntMath.alignUp(context.getFrameHeader().getVerticalSampling() & 0xffff, context.getFrameHeader().getHeight());
        IntMath.alignUp(context.getFrameHeader().getRestartInterval() & 0xffff, context.getFrameHeader().getHorizontalSampling());
        int precision = context.getFrameHeader().getPrecision() & 0xff;
        // For precision 12 this is 4095: a sample of 4095 maps to 4095 * 255 / 4095 = 255, and
        // 2048 maps to 522240 / 4095, truncated to 127.
        int maxPrecisionValue = (1 << precision) - 1;
        int rate = 255;
        for (int component = 0; component < context.getFrameHeader().getComponents().length; ++component) {
            short[] data = componentData[component];
            byte[] pixels = new byte[rectangle.getWidth() * rectangle.getHeight()];

            int offset = rectangle.getTop() * rowSize + rectangle.getLeft();
            int idx = 0;
            // At 8-bit precision samples are cast straight to bytes, which keeps their low 8 bits.
            if (precision == 8) {

                for (int y = 0; y < rectangle.getHeight(); ++y) {
                    for (int x = 0; x < rectangle.getWidth(); ++x) {
                        short value = data[offset + x];
                        pixels[idx++] = (byte) (value);
                    }
                    offset += rowSize;
                }
            } else {

                for (int y = 0; y < rectangle.getHeight(); ++y) {
                    for (int x = 0; x < rectangle.getWidth(); ++x) {
                        short value = data[offset + x];
                        // Masking with 0xffff reads the sample as unsigned before scaling.
                        pixels[idx++] = (byte) (int) ((value & 0xffff) * rate / maxPrecisionValue);
                    }
                    offset += rowSize;
                }
            }
            outputBytes[component] = pixels;
        }
    }

    /**
     * One-component scans read a plain run of single values; interleaved scans read MCUs that mix
     * components.
     */
    private void decodeScan() {
        int componentCount = context.getScanHeader().componentIds.length;
        if (componentCount == 1)
            decodeSingleComponent();
        else
            decodeMultipleComponents();
    }

    /**
     * Reads getRestartInterval() * getVerticalSampling() values (both unsigned) one at a time. If
     * the decoder reports failure the loop stops, and the remaining entries keep Java's default of
     * 0. The new array replaces whatever that component held before.
     */
    private void decodeSingleComponent() {
        short[] data;
        int length = (context.getFrameHeader().getRestartInterval() & 0xffff) * (context.getFrameHeader().getVerticalSampling() & 0xffff);

        data = new short[length];
        for (int i = 0; i < length; ++i) {
            short[] out = new short[1];
            boolean success = huffmanDecoder.decodeValue(out);
            short value = out[0];
            if (!success)
                break;

            data[i] = value;
        }

        componentData[findComponentIndex(context.getScanHeader().componentIds[0])] = data;
    }

    private void decodeMultipleComponents() {
        int hals = IntMath.alignUp(context.getFrameHeader().getRestartInterval() & 0xffff, context.getFrameHeader().getHorizontalSampling());
        int vals = IntMath.alignUp(context.getFrameHeader().getVerticalSampling() & 0xffff, context.getFrameHeader().getHeight());
        ScanHeader scanHeader = context.getScanHeader();
        for (int k = 0; k < scanHeader.componentIds.length; ++k) {
            int index = findComponentIndex(scanHeader.componentIds[k]);
            // Each plane gets hals * vals entries, and in this method its rows are vals entries
            // apart.
            componentData[index] = new short[hals * vals];
        }

        // chunks counts rows of MCUs, each holding getMcusPerRow() MCUs; a failed MCU decode
        // returns at once, leaving all later entries 0.
        int chunks = IntMath.ceilDivide(context.getFrameHeader().getRestartInterval() & 0xffff, context.getFrameHeader().getHorizontalSampling());
        int offset = 0;

        for (int i = 0; i < chunks; ++i) {
            int chunkOffset = offset;
            for (int j = 0; j < context.getMcusPerRow(); ++j) {
                // getDcTable() is the number of values per MCU set up by prepareScan: the sum of
                // every scan component's tile width.
                short[] componentValues = new short[scanHeader.getDcTable()];
                boolean ok = huffmanDecoder.decodeMcu(componentValues);

                if (!ok) {
                    return;
                }

                // The index advances past all entries of a component at once
                int dcValueIndex = 0;
                while (dcValueIndex < scanHeader.getDcTable()) {
                    // getCoefficients() maps each value slot to a component index, with each
                    // component's slots contiguous. For a 2x2 component 0 and a 1x1 component 1
                    // the map is [0,0,0,0,1]: values 0 to 3 fill two rows of two at chunkOffset
                    // and chunkOffset + vals in plane 0, and value 4 goes to chunkOffset in plane
                    // 1.
                    int mcuId = scanHeader.getCoefficients()[dcValueIndex];
                    FrameInfo frameInfo = context.getFrameHeader().getComponents()[mcuId];
                    short[] mcuData = componentData[mcuId];
                    int mcuOffset = chunkOffset;
                    for (int y = 0; y < frameInfo.getTileHeight(); ++y) {
                        for (int x = 0; x < frameInfo.getStride(); ++x) {
                            mcuData[mcuOffset + x] = componentValues[dcValueIndex++];
                        }
                        mcuOffset += vals;
                    }
                }
                // The next MCU begins getHeight() columns to the right; after a full row of MCUs,
                // offset moves down getHorizontalSampling() rows.
                chunkOffset += context.getFrameHeader().getHeight();
            }
            offset += context.getFrameHeader().getHorizontalSampling() * vals;
        }
    }

    /**
     * Turns the stored differences into samples in place, scanning top to bottom and left to right
     * so each prediction reads neighbours that are already reconstructed. Rows are hals entries
     * apart, and a component sampled below the maximum is visited only every dx columns and dy
     * rows.
     */
    private void applyPredictors() {
        ScanHeader scanHeader = context.getScanHeader();
        int hals = IntMath.alignUp(context.getFrameHeader().getVerticalSampling() & 0xffff, context.getFrameHeader().getHeight());
        int vals = IntMath.alignUp(context.getFrameHeader().getRestartInterval() & 0xffff, context.getFrameHeader().getHorizontalSampling());

        for (int k = 0; k < scanHeader.componentIds.length; ++k) {
            int componentId = scanHeader.componentIds[k];
            int index = findComponentIndex(componentId);
            FrameInfo frameInfo = context.getFrameHeader().getComponents()[index];
            // Each step is the maximum factor divided by the component's own, so a maximum of 2
            // and an own factor of 1 gives a step of 2.
            int dx = context.getFrameHeader().getHeight() / (frameInfo.getQuantSelector() & 0xff);
            int dy = context.getFrameHeader().getHorizontalSampling() / (frameInfo.getTableSelector() & 0xff);
            short[] data = componentData[index];
            for (int y = 0; y < vals; y += dy) {
                int yi = y * hals;
                int lyi = yi - dy * hals;
                for (int x = 0; x < hals; x += dx) {
                    // t_i is the left neighbour, li the one dy rows above, and li - dx the
                    // upper-left one.
                    int i = yi + x, li = lyi + x, t_i = i - dx;
                    short imk = data[i];
                    short ps;
                    if (x == 0 && y == 0) { // The first pixel is always modified
                        // The first sample gets half the range added: 128 at precision 8 and 2048
                        // at precision 12.
                        ps = (short) (1 << ((context.getFrameHeader().getPrecision() & 0xff) - 1));
                        imk += ps;
                    } else {
                        int predictor;
                        // The top row predicts from the left and the left column from above;
                        // everywhere else the scan header's spectralStart byte picks one of seven
                        // predictors, and any other value throws.
                        if (x > 0 && y == 0)
                            predictor = 1;
                        else if (x == 0 && y > 0)
                            predictor = 2;
                        else
                            predictor = scanHeader.spectralStart & 0xff;
                        switch (predictor) {
                            case 1:
                                ps = data[t_i];
                                break;
                            case 2:
                                ps = data[li];
                                break;
                            case 3:
                                ps = data[li - dx];
                                break;
                            case 4:
                                // lyi + x - dx equals li - dx, so this is left + above -
                                // upper-left. For 100, 110 and 105 the prediction is 105, and a
                                // stored difference of 3 gives 108.
                                ps = (short) (data[t_i] + data[li] - data[lyi + x - dx]);
                                break;
                            case 5:
                                // Java integer division truncates toward zero, so a difference of
                                // -3 halves to -1.
                                ps = (short) (data[t_i] + (data[li] - data[li - dx]) / 2);
                                break;
                            case 6:
                                ps = (short) (data[li] + (data[t_i] - data[li - dx]) / 2);
                                break;
                            case 7:
                                ps = (short) ((data[t_i] + data[li]) / 2);
                                break;
                            default:
                                throw new NotSupportedException2("predictor");
                        }
                        // Compound addition casts back to short, so sums outside the short range
                        // wrap.
                        imk += ps;
                    }
                    data[i] = imk;
                }
            }
        }
    }

    /**
     * Validates the frame components and raises the frame header's getHeight() and
     * getHorizontalSampling() to the largest quantSelector and tableSelector found; these are only
     * ever raised, never lowered. It then sets each component's componentCount and block width
     * from those maxima.
     */
    private void initComponents() {
        huffmanDecoder = new DcDecoder(context);

        FrameInfo[] frameComponents = context.getFrameHeader().getComponents();
        if (frameComponents == null || frameComponents.length == 0)
            throw new BaseXmpException(StringHelper.EMPTY,
                    new OutOfRangeException("Corrupted Jpeg frame component definition. Cannot load image."));

        // Find the maximum sampling factors
        for (FrameInfo component : frameComponents) {
            int horizontal = component.getQuantSelector() & 0xff;
            int vertical = component.getTableSelector() & 0xff;
            // Any factor outside 1..4 throws, which also keeps the divisors used by
            // applyPredictors from being zero.
            if (horizontal < 1 || horizontal > 4 || vertical < 1 || vertical > 4)
                throw new BaseXmpException(StringHelper.EMPTY,
                        new OutOfRangeException("Corrupted Jpeg sampling factor definition. Cannot load image."));
            if (context.getFrameHeader().getHeight() < (component.getQuantSelector() & 0xff))
                context.getFrameHeader().setHeight(component.getQuantSelector() & 0xff);
            if (context.getFrameHeader().getHorizontalSampling() < (component.getTableSelector() & 0xff))
                context.getFrameHeader().setHorizontalSampling(component.getTableSelector() & 0xff);
        }

        // Determine the scaled dimensions of each component
        for (FrameInfo component : context.getFrameHeader().getComponents()) {
            component.componentCount = IntMath.ceilDivide((context.getFrameHeader().getVerticalSampling() & 0xffff) * (component.getQuantSelector() & 0xff),
                    context.getFrameHeader().getHeight());
            component.setBlockWidth(IntMath.ceilDivide((context.getFrameHeader().getRestartInterval() & 0xffff) * (component.getTableSelector() & 0xff),
                    context.getFrameHeader().getHorizontalSampling()));
        }
        // Prepare data structures
        int componentSlots = Math.max(10, frameComponents.length);
        componentData = new short[componentSlots][];
        outputBytes = new byte[componentSlots][];
    }

    /**
     * A single-component scan treats component 0 as a 1x1 tile: one value per MCU, the slot map
     * {0}, and getMcusPerRow() equal to its componentCount.
     */
    private void prepareScan() {
        int componentCount = context.getScanHeader().componentIds.length;

        if (componentCount == 1) {
            FrameInfo component = context.getFrameHeader().getComponents()[0];
            component.setStride(1);
            component.setTileHeight(1);
            component.setTileWidth(1);
            context.setMcusPerRow(component.componentCount);
            context.getScanHeader().setCoefficients(new int[]{0});
            context.getScanHeader().setDcTable(1);
        } else {
            context.setMcusPerRow(IntMath.ceilDivide(context.getFrameHeader().getVerticalSampling() & 0xffff, context.getFrameHeader().getHeight()));
            // getDcTable() is reset and then used as a running count while slots are appended.
            // Each component adds quantSelector * tableSelector slots holding its index, so
            // getCoefficients() must have room for their sum.
            context.getScanHeader().setDcTable(0);
            for (int k = 0; k < context.getScanHeader().componentIds.length; ++k) {
                int componentId = context.getScanHeader().componentIds[k];
                int index = findComponentIndex(componentId);
                FrameInfo component = context.getFrameHeader().getComponents()[index];
                component.setTileWidth((component.getQuantSelector() & 0xff) * (component.getTableSelector() & 0xff));
                component.setStride(component.getQuantSelector() & 0xff);
                component.setTileHeight(component.getTableSelector() & 0xff);
                for (int dcVert = component.getTileWidth(); dcVert-- > 0; ) {
                    int index0 = context.getScanHeader().getDcTable();
                    context.getScanHeader().setDcTable(index0 + 1);
                    context.getScanHeader().getCoefficients()[index0] = index;
                }
            }
        }
        // The decoder is reset after the layout is fixed and before decodeScan reads this scan.
        this.huffmanDecoder.reset();
    }

    /**
     * Matches the id against each frame component's getPrecision() byte, read unsigned. The first
     * match wins and no match throws, so any returned index is a valid position in the component
     * array.
     */
    private int findComponentIndex(int componentId) {
        int index = -1;
        for (int i = 0; i < context.getFrameHeader().getComponents().length; i++)
            if (((context.getFrameHeader().getComponents()[i].getPrecision() & 0xff)) == componentId) {
                index = i;
                break;
            }

        if (index < 0)
            throw new BaseXmpException(StringHelper.EMPTY,
                    new OutOfRangeException("Corrupted Jpeg scan component id definition. Cannot load image."));
        return index;
    }

    /**
     * The segment length counts its own two bytes, so a length of 10 leaves 8 bytes to skip.
     */
    private void skipSegment() {
        int[] length1 = {0};
        context.getReader().readUnsignedShort(length1);
        int length = length1[0];
        // Skip this stuff
        context.getReader().skip(length - 2);
    }
}
