/*
 * Decodes JPEG image data for a band of MCU rows. decodeScan reads markers from the color model's
 * reader and records tables, frame and scan headers. A scan header marks a scan as pending, and
 * that scan is consumed only when endOfFile is true. consumeScan picks a block loop by the scan's
 * component count and whether the frame is progressive. Sequential loops render blocks straight
 * into componentBuffers, while progressive loops keep coefficients across scans and render a
 * stripe once every block of an MCU row has arrived. Finished stripes and the end of the stream
 * are reported to registered TileProcessor2 listeners.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg7;

import com.belvovio.parser.internal.vendor.imaging.core.internal.decoders.BaselineDecoder;
import com.belvovio.parser.internal.imaging.codecs.core.internal.collections.BlockFlags;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.OutOfRangeException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.imaging.codecs.core.internal.generics.ObjectList;
import com.belvovio.parser.internal.imaging.codecs.core.internal.generics.ObjectMap;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.codecs.core.internal.jpeg.BlockArrays;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.BufferedByteReader;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameHeader3;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameSession;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.HuffmanTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.QuantTable;
import com.belvovio.parser.internal.imaging.codecs.core.internal.jpeg.RestartMarker;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.ScanBitWriter;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.ScanHeader;
import com.belvovio.parser.internal.imaging.codecs.core.internal.jpeg.ShortArrayHash;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.TileProcessor2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg2.EntropyDecoder;
import com.belvovio.parser.internal.c.a.b.internal.jpeg2.ProgressiveDecoder;
import com.belvovio.parser.internal.c.a.b.internal.jpeg3.ScanDecoderTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg8.IntMath;
import com.belvovio.parser.internal.imaging.codecs.core.internal.reflection.TypeConverter;
import com.belvovio.parser.internal.imaging.codecs.core.internal.rendering.BlockRenderer;
import com.belvovio.parser.internal.imaging.codecs.core.internal.runtime.ArrayHelper;
import com.belvovio.parser.internal.imaging.codecs.core.internal.runtime.MathHelper;
import com.belvovio.parser.internal.imaging.codecs.core.internal.runtime.StringHelper;
import com.belvovio.parser.internal.imaging.codecs.core.internal.runtime.TypeUtils;

/**
 * Inherits colorModel from ImageContext. That object carries the reader, headers, table maps and
 * MCU counts that every method here reads and updates. startFrame must run before any scan is
 * consumed, because it allocates the block stores and derives component geometry.
 */
public class JpegScanDecoder extends ImageContext {
    /**
     * Shared static 8-bit render parameters. Each method in this class that uses them takes copy()
     * first and then reads the bit depth and palette from the copy.
     */
    private static ImageParams defaultWorkspace = ImageTables.createByteTable().copy();
    /**
     * The 12-bit counterpart, read by writeBlockAlternate and flushRowsWorkspace. Those methods
     * use its transparency short table in place of the byte palette.
     */
    private static ImageParams alternateWorkspace = ImageTables.createShortTable().copy();
    /**
     * Coefficient store for the rows of the requested band, indexed by component index, then block
     * row relative to the band start, then block column. startFrame allocates ten slots, and each
     * slot is filled lazily by the first decoding loop that needs it. Stored arrays are the packed
     * or trimmed forms returned by fetchCachedBlock, not full 64-coefficient blocks.
     */
    private short[][][][] coefficientBlocks;
    /**
     * Runs parallel to coefficientBlocks. A flag is true when the stored array came from
     * packedBlocks and is expanded with spreadRow. It is false when the array is a trimmed one,
     * expanded with copyUnpacked.
     */
    private BlockFlags[][] coefficientFlags;
    /**
     * Same layout as coefficientBlocks, but for block rows outside the band. Progressive scans
     * still decode those rows, so later refinement scans can start from their coefficients. Rows
     * above the band keep their own index, and rows below are shifted up to follow them.
     */
    private short[][][][] acCoefficientBlocks;
    /**
     * Packed/trimmed flags for acCoefficientBlocks, with the same meaning as coefficientFlags.
     */
    private BlockFlags[][] acCoefficientFlags;
    /**
     * Rebuilt from the current color model on every startFrame call. All block rendering in this
     * class goes through it.
     */
    private BlockRenderer blockRenderer;
    /**
     * Guarded by its own monitor in add, remove and both notify methods, so registration and
     * notification never interleave.
     */
    private ObjectList<TileProcessor2> listeners = new ObjectList();
    /**
     * Output pixel buffers, one per component. They must be set through setComponentBuffers before
     * a scan is consumed, since the sequential loops write into them by frame component index.
     */
    private byte[][] componentBuffers;
    /**
     * Pixel row stride handed to the renderer. It is derived once in startFrame by IntMath.alignUp
     * from the frame width and 8 times the largest horizontal sampling factor.
     */
    private int lineStride;
    /**
     * Set at the end of startFrame's first full run. While it is true, later SOF markers neither
     * reread the frame header nor recompute component geometry.
     */
    private boolean initialized = false;

    public final byte[][] getComponentBuffers() {
        return this.componentBuffers;
    }

    public final void setComponentBuffers(byte[][] value) {
        this.componentBuffers = value;
    }

    /**
     * Chosen by startFrame: ProgressiveDecoder for progressive frames, BaselineDecoder otherwise.
     * The block loops stop as soon as its decodeBlock returns -1.
     */
    private EntropyDecoder entropyDecoder;

    public final EntropyDecoder getEntropyDecoder() {
        return this.entropyDecoder;
    }

    public final void setEntropyDecoder(EntropyDecoder value) {
        this.entropyDecoder = value;
    }

    private long streamPosition;

    public final long getStreamPosition() {
        return this.streamPosition;
    }

    public final void setStreamPosition(long value) {
        this.streamPosition = value;
    }

    /**
     * True from the moment a start-of-scan header has been read and its MCU layout prepared until
     * decodeScan has consumed that scan. While it is true and endOfFile is false, decodeScan
     * returns without reading further.
     */
    private boolean scanReady = false;
    /**
     * Cache of blocks that unpackBlock could pack, keyed by ShortArrayHash.hashShorts of the raw
     * 64 coefficients. Blocks with the same hash share one stored array.
     */
    private final ObjectMap<Long, short[]> packedBlocks = new ObjectMap();
    /**
     * Cache of blocks stored as trimTrailingZeros output when packing does not apply, using the
     * same keys as packedBlocks. resetAndDecode empties both maps.
     */
    private final ObjectMap<Long, short[]> trimmedBlocks = new ObjectMap();
    private int restartCounter;

    public final int getRestartCounter() {
        return this.restartCounter;
    }

    public final void setRestartCounter(int value) {
        this.restartCounter = value;
    }

    public static ImageParams getDefaultWorkspace() {
        return defaultWorkspace;
    }

    public static ImageParams getAlternateWorkspace() {
        return alternateWorkspace;
    }

    /**
     * Collects every Huffman table from a JPEG stream without decoding image data. Each step reads
     * a two-byte marker and looks only at its low byte. 0xC4 (-60, DHT) is parsed with
     * HuffmanTable.readAll, 0xD8 (-40, SOI) has no length and is passed over, and 0xD9 (-39, EOI)
     * ends the walk. Any other segment is skipped by its length. Tables are returned in stream
     * order, and a stream without DHT gives an empty array.
     */
    public static HuffmanTable[] readHuffmanTables(ScanBitWriter stream) {
        BufferedByteReader reader = new BufferedByteReader(stream);
        ObjectList<HuffmanTable> tempList = new ObjectList();

        while (reader.hasData()) {
            int[] markerHolder = new int[] { 0 };
            reader.readUnsignedShort(markerHolder);
            byte marker = (byte) markerHolder[0];
            if (marker == -60) {
                tempList.addRange(ArrayHelper.toList(HuffmanTable.readAll(reader)));
            } else if (marker == -40) {
                continue;
            } else if (marker == -39) {
                break;
            } else {
                int[] lengthHolder = new int[] { 0 };
                reader.readUnsignedShort(lengthHolder);
                int len = lengthHolder[0];
                // The length field counts its own two bytes. A length of 10 therefore skips the 8
                // payload bytes that follow it.
                reader.skip(len - 2);
            }
        }

        return tempList.toArray(new HuffmanTable[0]);
    }

    /**
     * Same marker walk as readHuffmanTables, but gathers quantization tables from 0xDB (-37, DQT)
     * segments through QuantTable.readTables. Everything else is skipped up to EOI.
     */
    public static QuantTable[] readQuantTables(ScanBitWriter stream) {
        BufferedByteReader reader = new BufferedByteReader(stream);
        ObjectList<QuantTable> tempList = new ObjectList();

        while (reader.hasData()) {
            int[] markerHolder = new int[] { 0 };
            reader.readUnsignedShort(markerHolder);
            byte marker = (byte) markerHolder[0];
            if (marker == -37) {
                tempList.addRange(ArrayHelper.toList(QuantTable.readTables(reader)));
            } else if (marker == -40) {
                continue;
            } else if (marker == -39) {
                break;
            } else {
                int[] lengthHolder = new int[] { 0 };
                reader.readUnsignedShort(lengthHolder);
                int len = lengthHolder[0];
                reader.skip(len - 2);
            }
        }

        return tempList.toArray(new QuantTable[0]);
    }

    /**
     * Adds the listener only if it is not already registered, so each notification reaches a
     * listener at most once.
     */
    public final void addListener(TileProcessor2 listener) {
        synchronized (this.listeners) {
            if (!this.listeners.containsItem(listener)) {
                this.listeners.addItem(listener);
            }

        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public final void removeListener(TileProcessor2 listener) {
        synchronized (this.listeners) {
            if (this.listeners.containsItem(listener)) {
                this.listeners.removeItem(listener);
            }

        }
    }

    /**
     * Main decoding driver. The band minBlockIndex..maxBlockIndex, maxMCUs and dirtyRect are
     * passed on to consumeScan. maxBlockIndex is also passed to notifyScanEnd at EOI. Markers are
     * always read from the color model's reader.
     */
    public final void decodeScan(BufferedByteReader reader, Rectangle2 dirtyRect, int minBlockIndex, int maxBlockIndex, int maxMCUs, boolean endOfFile) {
        // The reader argument matters only here: when TypeUtils reports its type as
        // BufferedByteReader, any pending scan is dropped before decoding starts.
        if (TypeUtils.getType(reader) == TypeConverter.fromClass(BufferedByteReader.class)) {
            this.scanReady = false;
        }

        // Tables supplied ahead of the stream through getTables() are loaded first, so DHT and DQT
        // segments in the stream that use the same key replace them. Huffman tables are keyed by
        // the unsigned tableClass byte and quantization tables by the unsigned header byte.
        // Quantization tables are stored as copies.
        if (this.colorModel.getTables() != null) {
            if (this.colorModel.getTables().getHuffmanTables() != null) {
                for (HuffmanTable table : this.colorModel.getTables().getHuffmanTables()) {
                    this.colorModel.getHuffmanTableMap().setItem(table.tableClass & 255, table);
                }
            }

            if (this.colorModel.getTables().getQuantTables() != null) {
                for (QuantTable table : this.colorModel.getTables().getQuantTables()) {
                    this.colorModel.getQuantTableMap().setItem(table.header & 255, table.copy());
                }
            }
        }

        boolean isCompleted = false;

        // Runs until EOI. Each pass either consumes the pending scan or reads one marker and
        // handles its segment.
        while (!isCompleted) {
            if (this.scanReady) {
                // Without endOfFile, the pending scan is left for a later call. The method returns
                // with scanReady still true and the reader positioned just after the scan header.
                if (!endOfFile) {
                    return;
                }

                // Each component's output row is reset to 0. This makes flushRows and
                // flushRowsWorkspace write the band from the top of each component buffer.
                FrameInfo[] frameComponents = this.colorModel.getFrameHeader().getComponents();
                for (FrameInfo comp : frameComponents) {
                    comp.setOutputRow(0);
                }

                this.consumeScan(minBlockIndex, maxBlockIndex, maxMCUs, dirtyRect.toRectangle());
                this.scanReady = false;
            } else {
                // Markers are matched on their second byte as a signed Java byte; for example,
                // 0xC0 is -64.
                byte val = this.colorModel.getReader().readMarker();

                switch (val) {
                    // SOF0 and SOF1 (-64, -63) both read the frame header as type -64. The header
                    // is read only before the first full startFrame. After that the existing
                    // geometry is kept, although startFrame still runs and replaces the entropy
                    // decoder and the block stores.
                    case -64:
                    case -63:
                        if (!this.initialized) {
                            this.colorModel.setFrameHeader(FrameHeader3.read(this.colorModel.getReader(), (byte) -64));
                            this.colorModel.setProgressive(false);
                        }

                        this.startFrame(this.colorModel);
                        break;
                    // SOF2 (-62) reads a progressive frame header, under the same read-once rule.
                    case -62:
                        if (!this.initialized) {
                            this.colorModel.setFrameHeader(FrameHeader3.read(this.colorModel.getReader(), (byte) -62));
                            this.colorModel.setProgressive(true);
                        }

                        this.startFrame(this.colorModel);
                        break;
                    // DHT: each table replaces any earlier table that has the same unsigned
                    // tableClass key.
                    case -60:
                        for (HuffmanTable table : HuffmanTable.readAll(this.colorModel.getReader())) {
                            this.colorModel.getHuffmanTableMap().setItem(table.tableClass & 255, table);
                        }
                        break;
                    // RST0 to RST7 (-48 to -41), SOI (-40) and TEM (1) have no length field, so
                    // nothing after them is read.
                    case -48:
                    case -47:
                    case -46:
                    case -45:
                    case -44:
                    case -43:
                    case -42:
                    case -41:
                    case -40:
                    case 1:
                        break;
                    // EOI (-39) ends the loop and tells every listener that the band ended at
                    // maxBlockIndex.
                    case -39:
                        isCompleted = true;
                        this.notifyScanEnd(maxBlockIndex);
                        break;
                    // SOS (-38) reads the scan header against the current frame header. The
                    // interleaved flag is set when the scan lists fewer components than the frame,
                    // or when isSequentialScan reports true. prepareScanBlocks runs before
                    // scanReady is set, because the block loops depend on the MCU layout it
                    // writes.
                    case -38:
                        this.colorModel.setScanHeader(ScanHeader.readScanHeader(this.colorModel.getReader(), this.colorModel.getFrameHeader()));
                        this.getColorModel().setInterleaved(this.getColorModel().getScanHeader().componentIds.length < this.getColorModel().getFrameHeader().getComponents().length || this.getColorModel().isSequentialScan());
                        this.prepareScanBlocks();
                        this.scanReady = true;
                        break;
                    // DQT tables are stored as copies keyed by the unsigned header byte, replacing
                    // any earlier table with the same key.
                    case -37:
                        for (QuantTable table : QuantTable.readTables(this.colorModel.getReader())) {
                            this.colorModel.getQuantTableMap().setItem(table.header & 255, table.copy());
                        }
                        break;
                    // DNL (-36): its payload is skipped just like an unknown segment.
                    case -36: {
                        int[] lengthHolder = new int[] { 0 };
                        this.getColorModel().getReader().readUnsignedShort(lengthHolder);
                        int segmentLength = lengthHolder[0];
                        this.getColorModel().getReader().skip(segmentLength - 2);
                        break;
                    }
                    // DRI (-35): the interval is masked to an unsigned 16-bit value, so a raw
                    // value of -1 becomes 65535.
                    case -35:
                        RestartMarker marker = RestartMarker.read(this.colorModel.getReader());
                        this.colorModel.setRestartInterval(marker.getInterval() & '\uffff');
                        break;
                    // Any other marker, such as an APPn or COM segment, is treated as carrying a
                    // length field and is skipped whole.
                    default: {
                        int[] lengthHolder = new int[] { 0 };
                        this.getColorModel().getReader().readUnsignedShort(lengthHolder);
                        int segmentLength = lengthHolder[0];
                        this.getColorModel().getReader().skip(segmentLength - 2);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Binds the session and rebuilds per-frame decoding state. The part before the initialized
     * check runs on every call: the entropy decoder is chosen from the frame header, and all four
     * block stores are replaced by empty ten-slot arrays. Coefficients from an earlier call are
     * therefore dropped. Component geometry below is derived only on the first call.
     */
    public final void startFrame(FrameSession session) {
        this.setColorModel(session);
        if (this.getColorModel().getFrameHeader().isProgressive()) {
            this.setEntropyDecoder(new ProgressiveDecoder(this.getColorModel()));
        } else {
            this.setEntropyDecoder(new BaselineDecoder(this.getColorModel()));
        }

        // Component indexes used by the block loops must stay below 10, the slot count used here
        // and in resetAndDecode.
        this.coefficientBlocks = new short[10][][][];
        this.coefficientFlags = new BlockFlags[10][];
        this.acCoefficientBlocks = new short[10][][][];
        this.acCoefficientFlags = new BlockFlags[10][];
        this.blockRenderer = new BlockRenderer(this.getColorModel());
        if (this.initialized) {
            return;
        }

        // The color model receives a copy of the 8-bit workspace, and only on the first call.
        this.colorModel.setWorkspace(getDefaultWorkspace().copy());
        FrameInfo[] components = this.getColorModel().getFrameHeader().getComponents();

        for (int index = 0; index < components.length; ++index) {
            FrameInfo component = components[index];
            // Sampling factors are read unsigned. Each must lie in 1..4; otherwise loading fails
            // with an OutOfRangeException wrapped in BaseXmpException.
            int horizontalSampling = component.getHorizontalSampling() & 255;
            int verticalSampling = component.getVerticalSampling() & 255;
            if (horizontalSampling < 1 || horizontalSampling > 4 || verticalSampling < 1 || verticalSampling > 4) {
                throw new BaseXmpException(StringHelper.EMPTY, new OutOfRangeException("Corrupted Jpeg sampling factor definition. Cannot load image."));
            }

            // The maxima are folded into the frame header itself, starting from whatever values it
            // already holds.
            this.getColorModel().getFrameHeader().setMaxHorizontalSampling(MathHelper.max(component.getHorizontalSampling() & 255, this.getColorModel().getFrameHeader().getMaxHorizontalSampling()));
            this.getColorModel().getFrameHeader().setMaxVerticalSampling(MathHelper.max(component.getVerticalSampling() & 255, this.getColorModel().getFrameHeader().getMaxVerticalSampling()));
        }

        this.lineStride = IntMath.alignUp(this.getColorModel().getFrameHeader().getWidth() & '\uffff', 8 * this.getColorModel().getFrameHeader().getMaxHorizontalSampling());
        components = this.colorModel.getFrameHeader().getComponents();

        for (int index = 0; index < components.length; ++index) {
            FrameInfo comp = components[index];
            // Block counts scale the frame size by this component's share of the largest sampling
            // factor, in 8-pixel blocks. The column count is width times horizontal sampling
            // divided by 8 times the largest horizontal sampling, using ceilDivide. The row count
            // is computed the same way from the height.
            comp.blocksPerLine = IntMath.ceilDivide((this.getColorModel().getFrameHeader().getWidth() & '\uffff') * (comp.getHorizontalSampling() & 255), this.getColorModel().getFrameHeader().getMaxHorizontalSampling() * 8);
            comp.setBlocksPerColumn(IntMath.ceilDivide((this.getColorModel().getFrameHeader().getHeight() & '\uffff') * (comp.getVerticalSampling() & 255), this.getColorModel().getFrameHeader().getMaxVerticalSampling() * 8));
            // Holds the number of block columns in the last MCU column; a zero remainder means
            // that MCU is full. For example, 13 block columns at sampling 2 leave 1, while 12
            // leave 0, which is stored as 2.
            int lineRemainder = comp.blocksPerLine % (comp.getHorizontalSampling() & 255);
            if (lineRemainder == 0) {
                lineRemainder = comp.getHorizontalSampling() & 255;
            }

            comp.setLineRemainder(lineRemainder);
            // Holds the number of block rows in the last MCU row, worked out the same way.
            // decodeRefinementScan uses it to lower the expected block count of the final band.
            int lastBandRows = comp.getBlocksPerColumn() % (comp.getVerticalSampling() & 255);
            if (lastBandRows == 0) {
                lastBandRows = comp.getVerticalSampling() & 255;
            }

            comp.setLastBandRows(lastBandRows);
            // Sample dimensions of the component after subsampling: frame size times its sampling
            // factor over the largest factor, via ceilDivide.
            comp.setScaledWidth(IntMath.ceilDivide((this.getColorModel().getFrameHeader().getWidth() & '\uffff') * (comp.getHorizontalSampling() & 255), this.colorModel.getFrameHeader().getMaxHorizontalSampling()));
            comp.setScaledHeight(IntMath.ceilDivide((this.getColorModel().getFrameHeader().getHeight() & '\uffff') * (comp.getVerticalSampling() & 255), this.colorModel.getFrameHeader().getMaxVerticalSampling()));
        }

        // Each component gets the buffer that ScanDecoderTable chooses for its sampling relative
        // to the maxima. This runs after all the geometry above, because the table takes the
        // finished component array.
        ScanDecoderTable decoderTable = new ScanDecoderTable(this.getColorModel().getFrameHeader().getComponents(), this.getColorModel().getFrameHeader().getMaxHorizontalSampling(), this.colorModel.getFrameHeader().getMaxVerticalSampling());
        for (FrameInfo component : this.getColorModel().getFrameHeader().getComponents()) {
            component.setBuffer(decoderTable.getDecoder(component));
        }

        this.initialized = true;
    }

    /**
     * Writes the MCU layout of the scan just read. The scan header's dcTable field is reused as
     * the number of blocks per MCU, which later sizes the block buffers handed to decodeBlock. Its
     * coefficients array lists, for each block position in an MCU, the frame component index that
     * block belongs to.
     */
    public final void prepareScanBlocks() {
        // A single-component scan is not interleaved. Each MCU is one block, and a line of MCUs is
        // simply the component's own block columns.
        if (this.getColorModel().getScanHeader().componentIds.length == 1) {
            int index = this.findComponentIndex(this.getColorModel().getScanHeader().componentIds[0]);
            FrameInfo component = this.getColorModel().getFrameHeader().getComponents()[index];
            component.setMcuWidth(1);
            component.setMcuHeight(1);
            component.setBlocksPerMcu(1);
            this.colorModel.setMcusPerLine(component.blocksPerLine);
            // coefficients becomes a one-element list naming the component, and a dcTable of 1
            // makes each decode buffer one block long.
            this.getColorModel().getScanHeader().setCoefficients(new int[]{index});
            this.getColorModel().getScanHeader().setDcTable(1);
        } else {
            // Interleaved scans use one MCU column for every 8 times the largest horizontal
            // sampling pixels, and the block list is built up from position 0.
            this.colorModel.setMcusPerLine(IntMath.ceilDivide(this.colorModel.getFrameHeader().getWidth() & '\uffff', this.colorModel.getFrameHeader().getMaxHorizontalSampling() * 8));
            this.colorModel.getScanHeader().setDcTable(0);

            // Example: Y at 2x2 plus two chroma components at 1x1, with frame indexes 0, 1 and 2,
            // give coefficients 0,0,0,0,1,2 and a final dcTable of 6. If a scan has more blocks
            // than the coefficients array holds, it is rejected before any write.
            for (int j = 0; j < this.getColorModel().getScanHeader().componentIds.length; ++j) {
                int index = this.findComponentIndex(this.getColorModel().getScanHeader().componentIds[j]);
                FrameInfo component = this.getColorModel().getFrameHeader().getComponents()[index];
                component.setBlocksPerMcu((component.getHorizontalSampling() & 255) * (component.getVerticalSampling() & 255));
                component.setMcuWidth(component.getHorizontalSampling() & 255);
                component.setMcuHeight(component.getVerticalSampling() & 255);

                int blockCount = component.getBlocksPerMcu();
                while (blockCount-- > 0) {
                    int position = this.getColorModel().getScanHeader().getDcTable();
                    if (position < 0 || position >= this.getColorModel().getScanHeader().getCoefficients().length) {
                        throw new BaseXmpException(StringHelper.EMPTY, new OutOfRangeException("Corrupted Jpeg sampling factor definition. Cannot load image."));
                    }
                    this.getColorModel().getScanHeader().setDcTable(position + 1);
                    this.getColorModel().getScanHeader().getCoefficients()[position] = index;
                }
            }
        }

        // The entropy decoder's tables are loaded only after the layout is written, once per scan
        // header.
        this.getEntropyDecoder().loadTables();
    }

    /**
     * Sets the color model's line stride to the height divided by 8 times the largest vertical
     * sampling, using ceilDivide. It sets the step to 1 for interleaved scans, or to the vertical
     * sampling factor of the single scanned component.
     */
    public final void prepareNextScan() {
        this.getColorModel().setLineStride(IntMath.ceilDivide(this.getColorModel().getFrameHeader().getHeight() & '\uffff', this.getColorModel().getFrameHeader().getMaxVerticalSampling() * 8));
        if (this.colorModel.getScanHeader().componentIds.length > 1) {
            this.colorModel.setStep(1);
        } else {
            int componentIndex = this.colorModel.getScanHeader().getCoefficients()[0];
            FrameInfo component = this.colorModel.getFrameHeader().getComponents()[componentIndex];
            this.colorModel.setStep(component.getVerticalSampling() & 255);
        }

    }

    /**
     * Restarts decoding of a band from the beginning of the stream. Both block caches are emptied
     * and all ten store slots are nulled, so each loop reallocates its stores for the new band
     * size. The whole run holds the monitor of the reader's value, so two calls sharing that
     * reader run one after the other. startFrame must already have run, since it creates the
     * arrays being nulled here.
     */
    public final void resetAndDecode(int startBlockIndex, int endBlockIndex, int maxMCUs, Rectangle2 dirtyRect) {
        synchronized (this.getColorModel().getReader().getValue()) {
            this.packedBlocks.clear();
            this.trimmedBlocks.clear();

            for (int n = 0; n < 10; ++n) {
                this.coefficientBlocks[n] = (short[][][]) null;
                this.acCoefficientBlocks[n] = (short[][][]) null;
            }

            this.getColorModel().getReader().reset();
            // endOfFile is true, so a scan header met on the way is consumed at once rather than
            // deferred.
            this.decodeScan(this.getColorModel().getReader(), dirtyRect.toRectangle(), startBlockIndex, endBlockIndex, maxMCUs, true);
        }
    }

    /**
     * Called by flushRows and flushRowsWorkspace after a stripe is rendered. Each listener
     * receives this decoder, the MCU row and the stripe rectangle, in registration order.
     */
    public final void notifyRowDecoded(int row, Rectangle2 dirtyRect) {
        synchronized (this.listeners) {
            for (int i = 0; i < this.listeners.size(); ++i) {
                this.listeners.getItem(i).onRegionDone(this, row, dirtyRect.toRectangle());
            }

        }
    }

    /**
     * Called from decodeScan at EOI with the band's last block index.
     */
    public final void notifyScanEnd(int endMCU) {
        synchronized (this.listeners) {
            for (int i = 0; i < this.listeners.size(); ++i) {
                this.listeners.getItem(i).finishTile(this, endMCU);
            }

        }
    }

    /**
     * Returns the position in the frame component array of the first component whose unsigned id
     * equals componentId. An id missing from the frame throws, so a scan can only name components
     * the frame declares.
     */
    private int findComponentIndex(int componentId) {
        int rawComponentIndex = 0;
        boolean componentFound = false;

        for (int i = 0; i < this.getColorModel().getFrameHeader().getComponents().length; ++i) {
            if ((this.getColorModel().getFrameHeader().getComponents()[i].getComponentId() & 255) == componentId) {
                rawComponentIndex = i;
                componentFound = true;
                break;
            }
        }

        if (!componentFound) {
            throw new BaseXmpException(StringHelper.EMPTY, new OutOfRangeException("Corrupted Jpeg scan component id definition. Cannot load image."));
        } else {
            return rawComponentIndex;
        }
    }

    /**
     * Returns a compact stored form of a 64-coefficient block, reusing any array already cached
     * under the same hash. isKnownBlock[0] becomes true when the result is the packed form, to be
     * expanded with spreadRow. It becomes false when the result is trimTrailingZeros output, to be
     * expanded with copyUnpacked. Returned arrays may be shared by many blocks, so callers copy
     * them into fresh buffers before refining coefficients.
     */
    private short[] fetchCachedBlock(short[] data, boolean[] isKnownBlock) {
        short[] cachedBlock;
        long blockHash = ShortArrayHash.hashShorts(data);
        boolean ok;
        // On a cache miss the block goes through unpackBlock, and its outcome decides which map
        // receives which form.
        if (!this.packedBlocks.hasKey(blockHash) && !this.trimmedBlocks.hasKey(blockHash)) {
            short[][] unpackedData = new short[][] { null };
            // ok is true when unpackBlock reports failure. In that case the trimmed copy of the
            // raw data is stored instead of the packed result.
            ok = !ShortArrays.unpackBlock(data, unpackedData);
            cachedBlock = unpackedData[0];
            if (ok) {
                short[] compressedBlock = ShortArrays.trimTrailingZeros(data);
                this.trimmedBlocks.setItem(blockHash, compressedBlock);
                isKnownBlock[0] = false;
                cachedBlock = compressedBlock;
            } else {
                this.packedBlocks.setItem(blockHash, cachedBlock);
                isKnownBlock[0] = true;
            }

            return cachedBlock;
        } else {
            // A cache hit returns the stored array and the flag matching the map that holds it,
            // without repacking.
            if (this.packedBlocks.hasKey(blockHash)) {
                cachedBlock = this.packedBlocks.getItem(blockHash);
                isKnownBlock[0] = true;
            } else {
                cachedBlock = this.trimmedBlocks.getItem(blockHash);
                isKnownBlock[0] = false;
            }

            return cachedBlock;
        }
    }

    /**
     * Routes the pending scan to one of four loops. Single-component progressive scans go to
     * decodeRefinementScan and single-component sequential ones to decodeSingleComponentBlocks.
     * Interleaved progressive scans go to decodeProgressiveBlocks and interleaved sequential ones
     * to decodeSequentialBlocks. prepareNextScan runs first, the call throws when no scan is
     * pending, and decodeScan clears scanReady after it returns.
     */
    private void consumeScan(int firstBlockIndex, int lastBlockIndex, int lastMCU, Rectangle2 dirtyRect) {
        if (!this.scanReady) {
            throw new BaseXmpException(StringHelper.EMPTY, new OutOfRangeException("Cannot consume data. No data to consume."));
        } else {
            this.prepareNextScan();
            if (this.colorModel.getScanHeader().componentIds.length == 1) {
                if (this.getColorModel().getFrameHeader().isProgressive()) {
                    this.decodeRefinementScan(firstBlockIndex, lastBlockIndex, lastMCU, dirtyRect.toRectangle());
                } else {
                    this.decodeSingleComponentBlocks(firstBlockIndex, lastBlockIndex, lastMCU, dirtyRect.toRectangle());
                }
            } else if (this.getColorModel().getFrameHeader().isProgressive()) {
                this.decodeProgressiveBlocks(firstBlockIndex, lastBlockIndex, lastMCU, dirtyRect.toRectangle());
            } else {
                this.decodeSequentialBlocks(firstBlockIndex, lastBlockIndex, lastMCU, dirtyRect.toRectangle());
            }

        }
    }

    private void decodeSpectralBlocks(int firstBlockIndex, int lastBlockIndex, int lastMCU, Rectangle2 dirtyRect) {
        int componentCount = this.getColorModel().getScanHeader().componentIds.length;
        int[] componentIndexes = new int[componentCount];
        int[] blockBounds = new int[componentCount];
        int[] highSampleBounds = new int[componentCount];
        int compRelIdx = lastBlockIndex - firstBlockIndex + 1;
        long expectedBlocksInBandSum = 0L;
        long[] totalDecodedBlocksInBandSum = new long[compRelIdx];

        for (int bs = 0; bs < componentCount; ++bs) {
            int value = this.findComponentIndex(this.getColorModel().getScanHeader().componentIds[bs]);
            componentIndexes[bs] = value;
            FrameInfo comp = this.colorModel.getFrameHeader().getComponents()[value];
            short[][][] componentBlocks = this.coefficientBlocks[value];
            BlockFlags[] componentFlags = this.coefficientFlags[value];
            if (componentBlocks == null) {
                short[][][][] tmpData = new short[][][][]{componentBlocks};
                BlockFlags[][] tmpFlags = new BlockFlags[][]{componentFlags};
                BlockArrays.allocateTiles((comp.getVerticalSampling() & 255) * compRelIdx, (comp.getHorizontalSampling() & 255) * this.colorModel.getMcuCols(), tmpData, tmpFlags);
                componentBlocks = tmpData[0];
                componentFlags = tmpFlags[0];
                this.coefficientBlocks[value] = componentBlocks;
                this.coefficientFlags[value] = componentFlags;
            }

            expectedBlocksInBandSum += (long) ((comp.getVerticalSampling() & 255) * (comp.getHorizontalSampling() & 255) * this.colorModel.getMcuCols());
            int wStep = comp.getVerticalSampling() & 255;
            blockBounds[bs] = firstBlockIndex * (comp.getVerticalSampling() & 255);
            highSampleBounds[bs] = lastBlockIndex * (comp.getVerticalSampling() & 255) + wStep - 1;
        }

        short[][] blocksBuffer = new short[this.colorModel.getScanHeader().getDcTable()][];

        for (int bs = 0; bs < blocksBuffer.length; ++bs) {
            blocksBuffer[bs] = new short[64];
        }

        int precision = this.colorModel.getFrameHeader().getPrecision() & 255;

        int sampleIndex = -1;
        for (int mcuRowIdx = 0; mcuRowIdx < this.colorModel.getMcuRows(); ++mcuRowIdx) {
            for (int mcuColIdx = 0; mcuColIdx < this.colorModel.getMcuCols(); ++mcuColIdx) {
                if (sampleIndex > 0) {
                    for (int bs = 0; bs < sampleIndex; ++bs) {
                        blocksBuffer[bs] = new short[64];
                    }
                }

                sampleIndex = this.entropyDecoder.decodeBlock(blocksBuffer);
                if (sampleIndex == -1) {
                    return;
                }

                int i = 0;

                for (int compIndex = 0; compIndex < componentIndexes.length; ++compIndex) {
                    int componentIndex = componentIndexes[compIndex];
                    FrameInfo comp = this.colorModel.getFrameHeader().getComponents()[componentIndex];
                    short[][][] componentBlocks = this.coefficientBlocks[componentIndex];
                    BlockFlags[] componentFlags = this.coefficientFlags[componentIndex];
                    int boundLow = blockBounds[compIndex];
                    int boundHigh = highSampleBounds[compIndex];
                    int tHeight = comp.getMcuHeight();
                    int tWidth = comp.getMcuWidth();
                    int yIdxInComp = mcuRowIdx * this.colorModel.getMcuHeight() * comp.getMcuHeight();

                    for (int hIter = 0; hIter < tHeight; ++hIter) {
                        int xIdxInComp = mcuColIdx * comp.getMcuWidth();

                        for (int wOff = 0; wOff < tWidth; ++wOff) {
                            if (yIdxInComp >= boundLow && yIdxInComp <= boundHigh) {
                                short[] unpackedBlock = blocksBuffer[i++];
                                boolean[] blockState = new boolean[]{false};
                                short[] readyBlock = this.fetchCachedBlock(unpackedBlock, blockState);
                                boolean newlyUnpacked = blockState[0];
                                componentBlocks[yIdxInComp - boundLow][xIdxInComp] = readyBlock;
                                componentFlags[yIdxInComp - boundLow].setFlag(xIdxInComp, newlyUnpacked);
                                int rowIdx = (yIdxInComp - boundLow) / (comp.getVerticalSampling() & 255);
                                totalDecodedBlocksInBandSum[rowIdx] = totalDecodedBlocksInBandSum[rowIdx] + 1L;
                                if (totalDecodedBlocksInBandSum[rowIdx] >= expectedBlocksInBandSum) {
                                    int lastRow = yIdxInComp / (comp.getVerticalSampling() & 255);
                                    int stripeHeight = 8 * this.getColorModel().getFrameHeader().getMaxVerticalSampling();
                                    int topMostRow = dirtyRect.getTop() / stripeHeight;
                                    int yTopScanRowLine = lastRow == topMostRow ? dirtyRect.getTop() : lastRow * stripeHeight;
                                    int scanHeight = stripeHeight;
                                    if (lastRow == lastMCU) {
                                        if (lastRow == topMostRow) {
                                            scanHeight = dirtyRect.getBottom() - dirtyRect.getTop();
                                        } else {
                                            scanHeight = dirtyRect.getBottom() - lastRow * stripeHeight;
                                        }
                                    } else if (lastRow == topMostRow) {
                                        scanHeight = (lastRow + 1) * stripeHeight - dirtyRect.getTop();
                                    }

                                    Rectangle2 stripeRect = new Rectangle2(dirtyRect.getX(), yTopScanRowLine, dirtyRect.getWidth(), scanHeight);
                                    if (precision == 8) {
                                        this.flushRows(blockBounds, lastRow, stripeRect.toRectangle());
                                    } else {
                                        if (precision != 12) {
                                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                                        }
                                        this.flushRowsWorkspace(blockBounds, lastRow, stripeRect.toRectangle());
                                    }
                                }

                                ++xIdxInComp;
                            } else {
                                ++i;
                            }
                        }

                        ++yIdxInComp;
                    }
                }
            }
        }
    }

    /**
     * Interleaved sequential scan. Blocks are decoded MCU by MCU across the whole image, because
     * the entropy stream must be read in order. Only blocks whose component block row lies in the
     * band are rendered, straight into componentBuffers with writeBlock.
     */
    private void decodeSequentialBlocks(int firstBlockIndex, int lastBlockIndex, int lastMCU, Rectangle2 dirtyRect) {
        FrameInfo[] components = this.colorModel.getFrameHeader().getComponents();
        int[] scanComponents = this.colorModel.getScanHeader().componentIds;
        int componentCount = scanComponents.length;
        int[] componentIndexes = new int[componentCount];

        int[] blockBounds = new int[componentCount];
        int[] highSampleBounds = new int[componentCount];
        int compRelIdx = lastBlockIndex - firstBlockIndex + 1;
        int mcuHeight = this.colorModel.getMcuHeight();
        int mcuRows = this.colorModel.getMcuRows();
        int mcuCols = this.colorModel.getMcuCols();
        for (int i = 0; i < componentCount; ++i) {
            int compID = this.findComponentIndex(scanComponents[i]);
            componentIndexes[i] = compID;
            FrameInfo component = components[compID];
            // Band bounds in component block rows. For example, vertical sampling 2 with band 3..4
            // gives block rows 6 to 9.
            blockBounds[i] = firstBlockIndex * (component.getVerticalSampling() & 255);
            highSampleBounds[i] = (lastBlockIndex + 1) * (component.getVerticalSampling() & 255) - 1;
        }

        // Sized to the blocks per MCU that prepareScanBlocks left in dcTable.
        short[][] inputBuffer = new short[this.colorModel.getScanHeader().getDcTable()][];

        for (int i = 0; i < inputBuffer.length; ++i) {
            inputBuffer[i] = new short[64];
        }

        int bitDepth = this.colorModel.getFrameHeader().getPrecision() & 255;

        int decodedBlocks = -1;
        for (int mcuRowIdx = 0; mcuRowIdx < mcuRows; ++mcuRowIdx) {
            for (int mcuColIdx = 0; mcuColIdx < mcuCols; ++mcuColIdx) {
                // The buffers filled by the last decodeBlock call are replaced with fresh zeroed
                // arrays. This keeps blocks already handed to writeBlock from being reused as
                // input for the next MCU.
                if (decodedBlocks > 0) {
                    for (int i = 0; i < decodedBlocks; ++i) {
                        inputBuffer[i] = new short[64];
                    }
                }

                decodedBlocks = this.entropyDecoder.decodeBlock(inputBuffer);
                // A return of -1 from decodeBlock ends the scan early; blocks rendered so far
                // remain in the buffers.
                if (decodedBlocks == -1) {
                    return;
                }

                // i walks the buffer in the order prepareScanBlocks laid out: every block of the
                // first scan component, row by row, then the next component.
                int i = 0;

                for (int j = 0; j < componentCount; ++j) {
                    int compIndex = componentIndexes[j];
                    FrameInfo component = components[compIndex];
                    // Sequential blocks are written straight into the component's own output
                    // buffer, chosen by frame component index.
                    byte[] pixels = this.componentBuffers[compIndex];
                    int boundLow = blockBounds[j];
                    int boundHigh = highSampleBounds[j];
                    int tHeight = component.getMcuHeight();
                    int tWidth = component.getMcuWidth();
                    // This is the component's first block row in this MCU row, computed as the MCU
                    // row index times the color model's MCU height times the component's MCU
                    // height.
                    int yIdxInComp = mcuRowIdx * mcuHeight * tHeight;

                    for (int hIter = 0; hIter < tHeight; ++hIter) {
                        int xIdxInComp = mcuColIdx * tWidth;

                        for (int wOff = 0; wOff < tWidth; ++wOff) {
                            // Blocks outside the band still advance i, so later blocks stay
                            // matched to their components.
                            if (yIdxInComp >= boundLow && yIdxInComp <= boundHigh) {
                                short[] block = inputBuffer[i++];
                                // Only 8-bit and 12-bit precision are rendered. 12-bit data goes
                                // through the short-table workspace, and any other precision
                                // throws NotSupportedException2.
                                if (bitDepth == 8) {
                                    this.writeBlock(block, yIdxInComp, xIdxInComp, boundLow, component, pixels);
                                } else {
                                    if (bitDepth != 12) {
                                        throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                                    }
                                    this.writeBlockAlternate(block, yIdxInComp, xIdxInComp, boundLow, component, pixels);
                                }

                                ++xIdxInComp;
                            } else {
                                ++i;
                            }
                        }

                        ++yIdxInComp;
                    }
                }
            }
        }

    }

    /**
     * Interleaved progressive scan. For each MCU it loads coefficients stored by earlier scans
     * into fresh buffers, lets decodeBlock add this scan's contribution, then stores the result
     * back through fetchCachedBlock. In-band rows go to coefficientBlocks and are rendered stripe
     * by stripe. Rows outside the band go to acCoefficientBlocks and are kept but not rendered.
     */
    private void decodeProgressiveBlocks(int firstBlockIndex, int lastBlockIndex, int maxMCU, Rectangle2 dirtyRect) {
        int componentCount = this.getColorModel().getScanHeader().componentIds.length;
        int[] componentIndexes = new int[componentCount];
        int[] blockBounds = new int[componentCount];
        int[] highSampleBounds = new int[componentCount];
        int[] outerBlockOffsets = new int[componentCount];
        int[] outerBlockBounds = new int[componentCount];
        int[] outerHighSampleBounds = new int[componentCount];
        int[] lastSampleBounds = new int[componentCount];
        // compRelIdx is the number of MCU rows in the band, and totalDecodedBlocksInBandSum counts
        // the blocks stored for each band row.
        int compRelIdx = lastBlockIndex - firstBlockIndex + 1;
        long expectedBlocksInBandSum = 0L;
        long[] totalDecodedBlocksInBandSum = new long[compRelIdx];

        for (int bs = 0; bs < componentCount; ++bs) {
            int value = this.findComponentIndex(this.getColorModel().getScanHeader().componentIds[bs]);
            componentIndexes[bs] = value;
            FrameInfo component = this.colorModel.getFrameHeader().getComponents()[value];
            short[][][] componentBlocks = this.coefficientBlocks[value];
            BlockFlags[] componentFlags = this.coefficientFlags[value];
            if (componentBlocks == null) {
                short[][][][] tmpData = new short[][][][]{componentBlocks};
                BlockFlags[][] tmpFlags = new BlockFlags[][]{componentFlags};
                // The band store has vertical sampling times band rows block rows, and horizontal
                // sampling times MCU columns block columns. A store left by an earlier scan is
                // kept, so its coefficients can be refined.
                BlockArrays.allocateTiles((component.getVerticalSampling() & 255) * compRelIdx, (component.getHorizontalSampling() & 255) * this.colorModel.getMcuCols(), tmpData, tmpFlags);
                componentBlocks = tmpData[0];
                componentFlags = tmpFlags[0];
                this.coefficientBlocks[value] = componentBlocks;
                this.coefficientFlags[value] = componentFlags;
            }

            // blocks outside the requested band are kept separately between passes
            short[][][] componentACBlocks = this.acCoefficientBlocks[value];
            BlockFlags[] componentACFlags = this.acCoefficientFlags[value];
            if (componentACBlocks == null) {
                short[][][][] tmpData = new short[][][][]{componentACBlocks};
                BlockFlags[][] tmpFlags = new BlockFlags[][]{componentACFlags};
                // The outside store holds the remaining MCU rows of the image in the same units.
                BlockArrays.allocateTiles((component.getVerticalSampling() & 255) * (this.colorModel.getMcuRows() - compRelIdx), (component.getHorizontalSampling() & 255) * this.colorModel.getMcuCols(), tmpData, tmpFlags);
                componentACBlocks = tmpData[0];
                componentACFlags = tmpFlags[0];
                this.acCoefficientBlocks[value] = componentACBlocks;
                this.acCoefficientFlags[value] = componentACFlags;
            }

            // Blocks expected per MCU row across all scan components: vertical times horizontal
            // sampling times MCU columns, summed. A stripe is flushed once one band row's count
            // reaches this total.
            expectedBlocksInBandSum += (long) ((component.getVerticalSampling() & 255) * (component.getHorizontalSampling() & 255) * this.colorModel.getMcuCols());
            int wStep = component.getVerticalSampling() & 255;
            // Band bounds as in the sequential loop. For example, sampling 2 with band 3..4 gives
            // 6 to 9, since 4*2+2-1 is 9.
            blockBounds[bs] = firstBlockIndex * (component.getVerticalSampling() & 255);
            highSampleBounds[bs] = lastBlockIndex * (component.getVerticalSampling() & 255) + wStep - 1;
            // Maps rows outside the band into the outside store. Rows up to outerBlockBounds,
            // which lie above the band, keep their own index because outerBlockOffsets stays zero.
            // Rows below are shifted to follow them. Example with sampling 1, band 2..3 and maxMCU
            // 5: rows 0 and 1 map to 0 and 1, and rows 4 and 5 map to 4-4+2=2 and 5-4+2=3.
            outerBlockBounds[bs] = blockBounds[bs] > 0 ? blockBounds[bs] - 1 : blockBounds[bs];
            // When the band ends at maxMCU there are no rows below it, and the bound stays at the
            // band's own last row.
            outerHighSampleBounds[bs] = highSampleBounds[bs] < maxMCU * (component.getVerticalSampling() & 255) + wStep - 1 ? highSampleBounds[bs] + 1 : highSampleBounds[bs];
            lastSampleBounds[bs] = maxMCU * (component.getVerticalSampling() & 255) + wStep - 1;
        }

        // Sized from dcTable, the number of blocks per MCU.
        short[][] blocksBuffer = new short[this.colorModel.getScanHeader().getDcTable()][];

        for (int bs = 0; bs < blocksBuffer.length; ++bs) {
            blocksBuffer[bs] = new short[64];
        }

        int precision = this.colorModel.getFrameHeader().getPrecision() & 255;

        int sampleIndex = -1;
        for (int mcuRowIdx = 0; mcuRowIdx < this.colorModel.getMcuRows(); ++mcuRowIdx) {
            for (int mcuColIdx = 0; mcuColIdx < this.colorModel.getMcuCols(); ++mcuColIdx) {
                // Buffers handed out for the last MCU are replaced, so restored coefficients start
                // from zeros wherever nothing is stored.
                if (sampleIndex > 0) {
                    for (int bs = 0; bs < sampleIndex; ++bs) {
                        blocksBuffer[bs] = new short[64];
                    }
                }

                // i counts buffers in MCU block order, and both loops below walk the same layout.
                // Each buffer is therefore restored and stored for the same block.
                int i = 0;

                // restore the coefficients of earlier passes before refining them
                for (int k = 0; k < componentIndexes.length; ++k) {
                    int value = componentIndexes[k];
                    FrameInfo component = this.colorModel.getFrameHeader().getComponents()[value];
                    short[][][] componentBlocks = this.coefficientBlocks[value];
                    BlockFlags[] componentFlags = this.coefficientFlags[value];
                    short[][][] componentACBlocks = this.acCoefficientBlocks[value];
                    BlockFlags[] componentACFlags = this.acCoefficientFlags[value];
                    int tHeight = component.getMcuHeight();
                    int tWidth = component.getMcuWidth();
                    int boundLow = blockBounds[k];
                    int boundHigh = highSampleBounds[k];
                    int yIdxInComp = mcuRowIdx * this.colorModel.getMcuHeight() * tHeight;

                    for (int hIter = 0; hIter < tHeight; ++hIter) {
                        int xIdxInComp = mcuColIdx * tWidth;

                        for (int wOff = 0; wOff < tWidth; ++wOff) {
                            short[] block = blocksBuffer[i++];
                            if (yIdxInComp >= boundLow && yIdxInComp <= boundHigh) {
                                // In-band rows are read from the band store at their row relative
                                // to boundLow.
                                short[] blockTemp = componentBlocks[yIdxInComp - boundLow][xIdxInComp];
                                // A null stored block leaves the fresh buffer at zero, as for the
                                // first scan that touches this block.
                                if (blockTemp != null) {
                                    if (componentFlags[yIdxInComp - boundLow].getFlag(xIdxInComp)) {
                                        ShortArrays.spreadRow(blockTemp, block);
                                    } else {
                                        ShortArrays.copyUnpacked(blockTemp, 64, block);
                                    }
                                }
                            } else {
                                // Uses the same above/below mapping as the storing step further
                                // down. Each refinement therefore reads back the coefficients it
                                // wrote in the previous scan.
                                int offset = yIdxInComp <= outerBlockBounds[k] ? outerBlockOffsets[k] : outerHighSampleBounds[k];
                                int acRow = yIdxInComp <= outerBlockBounds[k] ? yIdxInComp - offset : yIdxInComp - offset + blockBounds[k];
                                short[] blockTemp = componentACBlocks[acRow][xIdxInComp];
                                if (blockTemp != null) {
                                    if (componentACFlags[acRow].getFlag(xIdxInComp)) {
                                        ShortArrays.spreadRow(blockTemp, block);
                                    } else {
                                        ShortArrays.copyUnpacked(blockTemp, 64, block);
                                    }
                                }
                            }

                            ++xIdxInComp;
                        }

                        ++yIdxInComp;
                    }
                }

                // Unlike the sequential loop, this loop ignores the returned count. sampleIndex is
                // taken from the number of blocks walked instead.
                if (this.entropyDecoder.decodeBlock(blocksBuffer) == -1) {
                    return;
                }

                // i now equals the number of blocks per MCU, so every buffer is replaced before
                // the next MCU.
                sampleIndex = i;
                i = 0;

                for (int k = 0; k < componentIndexes.length; ++k) {
                    int value = componentIndexes[k];
                    FrameInfo component = this.colorModel.getFrameHeader().getComponents()[value];
                    short[][][] componentBlocks = this.coefficientBlocks[value];
                    BlockFlags[] componentFlags = this.coefficientFlags[value];
                    short[][][] componentACBlocks = this.acCoefficientBlocks[value];
                    BlockFlags[] componentACFlags = this.acCoefficientFlags[value];
                    int tHeight = component.getMcuHeight();
                    int tWidth = component.getMcuWidth();
                    int boundLow = blockBounds[k];
                    int boundHigh = highSampleBounds[k];
                    int yIdxInComp = mcuRowIdx * this.colorModel.getMcuHeight() * tHeight;

                    for (int hIter = 0; hIter < tHeight; ++hIter) {
                        int xIdxInComp = mcuColIdx * tWidth;

                        for (int wOff = 0; wOff < tWidth; ++wOff) {
                            short[] unpackedBlock = blocksBuffer[i++];
                            boolean[] blockState = new boolean[]{false};
                            // Every block is cached and stored, inside the band or outside it, so
                            // the next scan can refine it.
                            short[] readyBlock = this.fetchCachedBlock(unpackedBlock, blockState);
                            boolean newlyUnpacked = blockState[0];
                            if (yIdxInComp >= boundLow && yIdxInComp <= boundHigh) {
                                componentBlocks[yIdxInComp - boundLow][xIdxInComp] = readyBlock;
                                componentFlags[yIdxInComp - boundLow].setFlag(xIdxInComp, newlyUnpacked);
                                int rowIdx = (yIdxInComp - boundLow) / (component.getVerticalSampling() & 255);
                                totalDecodedBlocksInBandSum[rowIdx] = totalDecodedBlocksInBandSum[rowIdx] + 1L;
                                // Stripe example with 8 times maximum vertical sampling 2 = 16,
                                // dirty top 20 and bottom 70, so topMostRow is 1. Row 1 gives y 20
                                // and height 32-20=12. Row 2 gives y 32 and height 16. Row maxMCU
                                // = 4 gives y 64 and height 70-64=6.
                                if (totalDecodedBlocksInBandSum[rowIdx] >= expectedBlocksInBandSum) {
                                    // lastRow is the block's MCU row: its component block row
                                    // divided by its vertical sampling.
                                    int lastRow = yIdxInComp / (component.getVerticalSampling() & 255);
                                    int stripeHeight = 8 * this.getColorModel().getFrameHeader().getMaxVerticalSampling();
                                    int topMostRow = dirtyRect.getTop() / stripeHeight;
                                    int yTopScanRowLine = lastRow == topMostRow ? dirtyRect.getTop() : lastRow * stripeHeight;
                                    int scanHeight = stripeHeight;
                                    if (lastRow == maxMCU) {
                                        if (lastRow == topMostRow) {
                                            scanHeight = dirtyRect.getBottom() - dirtyRect.getTop();
                                        } else {
                                            scanHeight = dirtyRect.getBottom() - lastRow * stripeHeight;
                                        }
                                    } else if (lastRow == topMostRow) {
                                        scanHeight = (lastRow + 1) * stripeHeight - dirtyRect.getTop();
                                    }

                                    Rectangle2 stripeRect = new Rectangle2(dirtyRect.getX(), yTopScanRowLine, dirtyRect.getWidth(), scanHeight);

                                    // 8-bit stripes go through flushRows and 12-bit ones through
                                    // flushRowsWorkspace; any other precision throws.
                                    if (precision == 8) {
                                        this.flushRows(blockBounds, lastRow, stripeRect.toRectangle());
                                    } else {
                                        if (precision != 12) {
                                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                                        }
                                        this.flushRowsWorkspace(blockBounds, lastRow, stripeRect.toRectangle());
                                    }
                                }
                            } else {
                                // Out-of-band blocks are stored for later scans without counting
                                // toward any stripe.
                                int offset = yIdxInComp <= outerBlockBounds[k] ? outerBlockOffsets[k] : outerHighSampleBounds[k];
                                int acRow = yIdxInComp <= outerBlockBounds[k] ? yIdxInComp - offset : yIdxInComp - offset + blockBounds[k];
                                componentACBlocks[acRow][xIdxInComp] = readyBlock;
                                componentACFlags[acRow].setFlag(xIdxInComp, newlyUnpacked);
                            }

                            ++xIdxInComp;
                        }

                        ++yIdxInComp;
                    }
                }
            }
        }

    }

    private void decodeFirstDcScan(int firstBlockIndex, int lastBlockIndex, int lastMCU, Rectangle2 dirtyRect) {
        int componentCount = this.getColorModel().getFrameHeader().getComponents().length;
        int[] componentIndexes = new int[componentCount];
        int[] blockBounds = new int[componentCount];
        int mirrorBlockIndex = this.colorModel.getScanHeader().getCoefficients()[0];
        int lowerSamplesBound = 0;

        for (int i = 0; i < componentCount; ++i) {
            int rowRelIdx = i;
            componentIndexes[i] = rowRelIdx;
            if (rowRelIdx == mirrorBlockIndex) {
                lowerSamplesBound = i;
            }

            blockBounds[i] = firstBlockIndex * (this.colorModel.getFrameHeader().getComponents()[rowRelIdx].getVerticalSampling() & 255);
        }

        int bandCount = lastBlockIndex - firstBlockIndex + 1;
        long[] totalDecodedBlocksInBandSum = new long[bandCount];
        long[] expectedBlocksInBandSum = new long[bandCount];
        FrameInfo temp = this.colorModel.getFrameHeader().getComponents()[mirrorBlockIndex];

        for (int i = firstBlockIndex; i <= lastBlockIndex; ++i) {
            expectedBlocksInBandSum[i - firstBlockIndex] = (long) (i == lastMCU ? temp.getLastBandRows() * temp.blocksPerLine : (temp.getVerticalSampling() & 255) * temp.blocksPerLine);
        }

        short[][][] allBlocks = this.coefficientBlocks[mirrorBlockIndex];
        BlockFlags[] allFlags = this.coefficientFlags[mirrorBlockIndex];
        if (allBlocks == null) {
            short[][][][] tmpData = new short[][][][]{allBlocks};
            BlockFlags[][] tmpFlags = new BlockFlags[][]{allFlags};
            BlockArrays.allocateTiles((temp.getVerticalSampling() & 255) * bandCount, (temp.getHorizontalSampling() & 255) * this.colorModel.getMcuCols(), tmpData, tmpFlags);
            allBlocks = tmpData[0];
            allFlags = tmpFlags[0];
            this.coefficientBlocks[mirrorBlockIndex] = allBlocks;
            this.coefficientFlags[mirrorBlockIndex] = allFlags;
        }

        int verticalSampling = temp.getVerticalSampling() & 255;
        blockBounds[lowerSamplesBound] = firstBlockIndex * (temp.getVerticalSampling() & 255);
        int lastSampleRow = lastBlockIndex * (temp.getVerticalSampling() & 255) + verticalSampling - 1;
        int bitDepth = this.colorModel.getFrameHeader().getPrecision() & 255;
        short[][] oneBlockOnlyBuffer = new short[1][];

        for (int nextRowToCheck = 0; nextRowToCheck < temp.getBlocksPerColumn(); ++nextRowToCheck) {
            for (int column = 0; column < temp.blocksPerLine; ++column) {
                short[] rawDecodedBlock = new short[64];
                oneBlockOnlyBuffer[0] = rawDecodedBlock;
                this.entropyDecoder.decodeBlock(oneBlockOnlyBuffer);
                if (nextRowToCheck >= blockBounds[lowerSamplesBound] && nextRowToCheck <= lastSampleRow) {
                    boolean[] blockState = new boolean[]{false};
                    short[] decodedBlockFromCache = this.fetchCachedBlock(rawDecodedBlock, blockState);
                    boolean newlyUnpacked = blockState[0];
                    allBlocks[nextRowToCheck - blockBounds[lowerSamplesBound]][column] = decodedBlockFromCache;
                    allFlags[nextRowToCheck - blockBounds[lowerSamplesBound]].setFlag(column, newlyUnpacked);
                    int rowIdx = (nextRowToCheck - blockBounds[lowerSamplesBound]) / (temp.getVerticalSampling() & 255);
                    totalDecodedBlocksInBandSum[rowIdx] = totalDecodedBlocksInBandSum[rowIdx] + 1L;
                    if (totalDecodedBlocksInBandSum[rowIdx] >= expectedBlocksInBandSum[rowIdx]) {
                        int lastRow = nextRowToCheck / (temp.getVerticalSampling() & 255);
                        int stripeHeight = 8 * this.getColorModel().getFrameHeader().getMaxVerticalSampling();
                        int topMostRow = dirtyRect.getTop() / stripeHeight;
                        int yTopScanRowLine = lastRow == topMostRow ? dirtyRect.getTop() : lastRow * stripeHeight;
                        int scanHeight = stripeHeight;
                        if (lastRow == lastMCU) {
                            if (lastRow == topMostRow) {
                                scanHeight = dirtyRect.getBottom() - dirtyRect.getTop();
                            } else {
                                scanHeight = dirtyRect.getBottom() - lastRow * stripeHeight;
                            }
                        } else if (lastRow == topMostRow) {
                            scanHeight = (lastRow + 1) * stripeHeight - dirtyRect.getTop();
                        }

                        Rectangle2 stripeRect = new Rectangle2(dirtyRect.getX(), yTopScanRowLine, dirtyRect.getWidth(), scanHeight);
                        if (bitDepth == 8) {
                            this.flushRows(blockBounds, lastRow, stripeRect.toRectangle());
                        } else {
                            if (bitDepth != 12) {
                                throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }
                            this.flushRowsWorkspace(blockBounds, lastRow, stripeRect.toRectangle());
                        }
                    }
                }
            }
        }

    }

    /**
     * Single-component sequential scan. Every block of the component is decoded in raster order,
     * blocksPerColumn rows of blocksPerLine blocks. Only rows in the band are rendered with
     * writeBlock. Here boundLow holds the vertical sampling factor, which extends the band to the
     * last block row of its final MCU row.
     */
    private void decodeSingleComponentBlocks(int firstBlockIndex, int lastBlockIndex, int lastMCU, Rectangle2 dirtyRect) {
        int mirrorBlockIndex = this.colorModel.getScanHeader().getCoefficients()[0];
        FrameInfo temp = this.colorModel.getFrameHeader().getComponents()[mirrorBlockIndex];
        byte[] pixels = this.componentBuffers[mirrorBlockIndex];
        int boundLow = temp.getVerticalSampling() & 255;
        int firstSampleRow = firstBlockIndex * (temp.getVerticalSampling() & 255);
        // For example, sampling 2 with band 3..4 gives block rows 6 to 9.
        int lastSampleRow = lastBlockIndex * (temp.getVerticalSampling() & 255) + boundLow - 1;
        int bitDepth = this.colorModel.getFrameHeader().getPrecision() & 255;
        short[][] oneBlockOnlyBuffer = new short[1][];
        int blockRows = temp.getBlocksPerColumn();
        int blockColumns = temp.blocksPerLine;

        for (int row = 0; row < blockRows; ++row) {
            for (int x = 0; x < blockColumns; ++x) {
                short[] rawDecodedBlock = new short[64];
                oneBlockOnlyBuffer[0] = rawDecodedBlock;
                // The loop walks every block whatever decodeBlock returns.
                this.entropyDecoder.decodeBlock(oneBlockOnlyBuffer);
                if (row >= firstSampleRow && row <= lastSampleRow) {
                    if (bitDepth == 8) {
                        // Passing firstSampleRow makes the band's first block row land at pixel
                        // row 0 of the buffer.
                        this.writeBlock(rawDecodedBlock, row, x, firstSampleRow, temp, pixels);
                    } else {
                        if (bitDepth != 12) {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                        this.writeBlockAlternate(rawDecodedBlock, row, x, firstSampleRow, temp, pixels);
                    }
                }
            }
        }

    }

    /**
     * Single-component progressive scan, block by block in raster order. Each block's stored
     * coefficients are loaded, refined by decodeBlock and stored back. In-band rows are flushed as
     * stripes just as in decodeProgressiveBlocks. blockBounds has one entry per frame component,
     * and all entries are passed to the flush methods.
     */
    private void decodeRefinementScan(int firstBlockIndex, int lastBlockIndex, int lastMCU, Rectangle2 dirtyRect) {
        int componentCount = this.getColorModel().getFrameHeader().getComponents().length;
        int[] componentIndexes = new int[componentCount];
        int[] blockBounds = new int[componentCount];
        int mirrorBlockIndex = this.colorModel.getScanHeader().getCoefficients()[0];
        int lowerSamplesBound = 0;

        // componentIndexes[i] is simply i, so lowerSamplesBound ends up equal to the scanned
        // component's frame index.
        for (int i = 0; i < componentCount; ++i) {
            int rowRelIdx = i;
            componentIndexes[i] = rowRelIdx;
            if (rowRelIdx == mirrorBlockIndex) {
                lowerSamplesBound = i;
            }

            blockBounds[i] = firstBlockIndex * (this.colorModel.getFrameHeader().getComponents()[rowRelIdx].getVerticalSampling() & 255);
        }

        int bandCount = lastBlockIndex - firstBlockIndex + 1;
        long[] totalDecodedBlocksInBandSum = new long[bandCount];
        long[] expectedBlocksInBandSum = new long[bandCount];
        FrameInfo temp = this.colorModel.getFrameHeader().getComponents()[mirrorBlockIndex];

        // Blocks expected per band row: vertical sampling times block columns, except in the band
        // at lastMCU, which uses the last-band row count. For example, sampling 2, 13 block
        // columns and lastBandRows 1 give 26, and 13 for the last band.
        for (int i = firstBlockIndex; i <= lastBlockIndex; ++i) {
            expectedBlocksInBandSum[i - firstBlockIndex] = (long) (i == lastMCU ? temp.getLastBandRows() * temp.blocksPerLine : (temp.getVerticalSampling() & 255) * temp.blocksPerLine);
        }

        short[][][] allBlocks = this.coefficientBlocks[mirrorBlockIndex];
        BlockFlags[] allFlags = this.coefficientFlags[mirrorBlockIndex];
        if (allBlocks == null) {
            short[][][][] tmpData = new short[][][][]{allBlocks};
            BlockFlags[][] tmpFlags = new BlockFlags[][]{allFlags};
            // Allocated only when the slot is empty. Since startFrame and resetAndDecode empty the
            // slots, the store persists across the scans of one band.
            BlockArrays.allocateTiles((temp.getVerticalSampling() & 255) * bandCount, (temp.getHorizontalSampling() & 255) * this.colorModel.getMcuCols(), tmpData, tmpFlags);
            allBlocks = tmpData[0];
            allFlags = tmpFlags[0];
            this.coefficientBlocks[mirrorBlockIndex] = allBlocks;
            this.coefficientFlags[mirrorBlockIndex] = allFlags;
        }

        // blocks outside the requested band are kept separately between passes
        short[][][] acBlocks = this.acCoefficientBlocks[mirrorBlockIndex];
        BlockFlags[] acFlags = this.acCoefficientFlags[mirrorBlockIndex];
        if (acBlocks == null) {
            short[][][][] tmpData = new short[][][][]{acBlocks};
            BlockFlags[][] tmpFlags = new BlockFlags[][]{acFlags};
            // The outside store holds lastMCU+1 minus the band's MCU rows, in block rows scaled by
            // the vertical sampling.
            BlockArrays.allocateTiles((temp.getVerticalSampling() & 255) * (lastMCU + 1 - bandCount), (temp.getHorizontalSampling() & 255) * this.colorModel.getMcuCols(), tmpData, tmpFlags);
            acBlocks = tmpData[0];
            acFlags = tmpFlags[0];
            this.acCoefficientBlocks[mirrorBlockIndex] = acBlocks;
            this.acCoefficientFlags[mirrorBlockIndex] = acFlags;
        }

        int verticalSampling = temp.getVerticalSampling() & 255;
        blockBounds[lowerSamplesBound] = firstBlockIndex * (temp.getVerticalSampling() & 255);
        // lastSampleRow extends the band to the final block row of its last MCU row.
        int lastSampleRow = lastBlockIndex * (temp.getVerticalSampling() & 255) + verticalSampling - 1;
        // Same above/below mapping as decodeProgressiveBlocks, with the offset for rows above
        // fixed at 0. Rows above the band keep their index, and rows below start right after them.
        int outerBlockBound = blockBounds[lowerSamplesBound] > 0 ? blockBounds[lowerSamplesBound] - 1 : blockBounds[lowerSamplesBound];
        int outerHighSampleBound = lastSampleRow < lastMCU * (temp.getVerticalSampling() & 255) + verticalSampling - 1 ? lastSampleRow + 1 : lastSampleRow;
        int bitDepth = this.colorModel.getFrameHeader().getPrecision() & 255;
        short[][] oneBlockOnlyBuffer = new short[1][];

        for (int row = 0; row < temp.getBlocksPerColumn(); ++row) {
            for (int column = 0; column < temp.blocksPerLine; ++column) {
                short[] rawDecodedBlock = new short[64];
                oneBlockOnlyBuffer[0] = rawDecodedBlock;
                // The buffer is preloaded with stored coefficients before decodeBlock refines it.
                // It stays at zero when nothing is stored yet.
                if (row >= blockBounds[lowerSamplesBound] && row <= lastSampleRow) {
                    short[] storedBlock = allBlocks[row - blockBounds[lowerSamplesBound]][column];
                    if (storedBlock != null) {
                        if (allFlags[row - blockBounds[lowerSamplesBound]].getFlag(column)) {
                            ShortArrays.spreadRow(storedBlock, rawDecodedBlock);
                        } else {
                            ShortArrays.copyUnpacked(storedBlock, 64, rawDecodedBlock);
                        }
                    }
                } else {
                    // Reading and storing use the same mapping, so each refinement starts from
                    // what the previous scan stored for this block.
                    int offset = row <= outerBlockBound ? 0 : outerHighSampleBound;
                    int acRow = row <= outerBlockBound ? row - offset : row - offset + blockBounds[lowerSamplesBound];
                    short[] storedBlock = acBlocks[acRow][column];
                    if (storedBlock != null) {
                        if (acFlags[acRow].getFlag(column)) {
                            ShortArrays.spreadRow(storedBlock, rawDecodedBlock);
                        } else {
                            ShortArrays.copyUnpacked(storedBlock, 64, rawDecodedBlock);
                        }
                    }
                }

                this.entropyDecoder.decodeBlock(oneBlockOnlyBuffer);
                // The refined block is read back from the buffer slot after decoding, not from
                // rawDecodedBlock.
                short[] refinedBlock = oneBlockOnlyBuffer[0];
                boolean[] blockState = new boolean[]{false};
                short[] decodedBlockFromCache = this.fetchCachedBlock(refinedBlock, blockState);
                boolean newlyUnpacked = blockState[0];
                if (row >= blockBounds[lowerSamplesBound] && row <= lastSampleRow) {
                    allBlocks[row - blockBounds[lowerSamplesBound]][column] = decodedBlockFromCache;
                    allFlags[row - blockBounds[lowerSamplesBound]].setFlag(column, newlyUnpacked);
                    int rowIdx = (row - blockBounds[lowerSamplesBound]) / (temp.getVerticalSampling() & 255);
                    totalDecodedBlocksInBandSum[rowIdx] = totalDecodedBlocksInBandSum[rowIdx] + 1L;
                    // A band row is flushed once its count reaches the expected total. The stripe
                    // rectangle is worked out as in decodeProgressiveBlocks.
                    if (totalDecodedBlocksInBandSum[rowIdx] >= expectedBlocksInBandSum[rowIdx]) {
                        int lastRow = row / (temp.getVerticalSampling() & 255);
                        int stripeHeight = 8 * this.getColorModel().getFrameHeader().getMaxVerticalSampling();
                        int topMostRow = dirtyRect.getTop() / stripeHeight;
                        int yTopScanRowLine = lastRow == topMostRow ? dirtyRect.getTop() : lastRow * stripeHeight;
                        int scanHeight = stripeHeight;
                        if (lastRow == lastMCU) {
                            if (lastRow == topMostRow) {
                                scanHeight = dirtyRect.getBottom() - dirtyRect.getTop();
                            } else {
                                scanHeight = dirtyRect.getBottom() - lastRow * stripeHeight;
                            }
                        } else if (lastRow == topMostRow) {
                            scanHeight = (lastRow + 1) * stripeHeight - dirtyRect.getTop();
                        }

                        Rectangle2 stripeRect = new Rectangle2(dirtyRect.getX(), yTopScanRowLine, dirtyRect.getWidth(), scanHeight);
                        if (bitDepth == 8) {
                            this.flushRows(blockBounds, lastRow, stripeRect.toRectangle());
                        } else {
                            if (bitDepth != 12) {
                                throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }
                            this.flushRowsWorkspace(blockBounds, lastRow, stripeRect.toRectangle());
                        }
                    }
                } else {
                    // Out-of-band blocks are kept for later refinement scans without being
                    // rendered.
                    int offset = row <= outerBlockBound ? 0 : outerHighSampleBound;
                    int acRow = row <= outerBlockBound ? row - offset : row - offset + blockBounds[lowerSamplesBound];
                    acBlocks[acRow][column] = decodedBlockFromCache;
                    acFlags[acRow].setFlag(column, newlyUnpacked);
                }
            }
        }

    }

    /**
     * Renders one MCU row of the band from coefficientBlocks for each entry of firstBlockIndexes,
     * then notifies listeners. For entry i it draws as many block rows as the vertical sampling
     * factor. Each block is expanded into a fresh 64-coefficient array and drawn at the
     * component's current output row, at x = 8 times the block column. outputRow then advances by
     * 8 per block row, so stripes are laid out in the order they are flushed after decodeScan
     * resets the rows to 0.
     */
    private void flushRows(int[] firstBlockIndexes, int mcuRow, Rectangle2 dirtyRect) {
        // A copy of the 8-bit workspace supplies the bit depth and palette for every render call
        // in this flush.
        ImageParams workspace = getDefaultWorkspace().copy();
        int bitdepth = workspace.getBitDepth();
        BlockRenderer renderer = this.blockRenderer;
        int lineStride = this.lineStride;
        byte[] palette = workspace.getPalette();

        for (int i = 0; i < firstBlockIndexes.length; ++i) {
            byte[] pixelsForRender = this.componentBuffers[i];
            FrameInfo comp = this.getColorModel().getFrameHeader().getComponents()[i];
            int firstBlockIndex = firstBlockIndexes[i];
            int compWidth = comp.getVerticalSampling() & 255;
            // targetY is the block row relative to the band store. For example, sampling 2, mcuRow
            // 3 and a band starting at block row 4 render store rows 2 and 3.
            int compHeight = mcuRow * (comp.getVerticalSampling() & 255);
            short[][][] blocks = this.coefficientBlocks[i];
            BlockFlags[] flags = this.coefficientFlags[i];

            for (int y = 0; y < compWidth; ++y) {
                int targetY = compHeight + y - firstBlockIndex;

                int x = 0;
                // k and x advance together: k counts block columns, and x is the pixel column, 8
                // per block.
                for (int k = 0; k < comp.blocksPerLine; x += 8) {
                    if (blocks != null && blocks[targetY] != null && blocks[targetY][k] != null) {
                        short[] blockToRender = new short[64];
                        int[] dummy = new int[64];
                        short[] blockTemp = blocks[targetY][k];

                        // A false flag means a trimmed array expanded to 64 values with
                        // copyUnpacked. A true flag means a packed array expanded with spreadRow.
                        if (!flags[targetY].getFlag(k)) {
                            ShortArrays.copyUnpacked(blockTemp, 64, blockToRender);
                        } else {
                            ShortArrays.spreadRow(blockTemp, blockToRender);
                        }

                        renderer.render(blockToRender, comp.getComponentId() & 255, pixelsForRender, comp.getOutputRow(), x, lineStride, palette, bitdepth, dummy);
                    } else if (targetY < comp.getBlocksPerColumn()) {
                        return;
                    }

                    ++k;
                }

                comp.setOutputRow(comp.getOutputRow() + 8);
            }
        }

        // Listeners are told only after the rows of every entry have been rendered.
        this.notifyRowDecoded(mcuRow, dirtyRect.toRectangle());
    }

    /**
     * Renders one sequential block into pixels at x = block column times 8 and y = (block row
     * minus the band's first row) times 8. For example, column 5, row 7 and first row 4 give x 40
     * and y 24. It uses the 8-bit workspace's bit depth and palette.
     */
    private void writeBlock(short[] sourceShort, int blockRow, int blockColumn, int firstBlockRow, FrameInfo comp, byte[] pixels) {
        ImageParams workspace = getDefaultWorkspace().copy();
        int bitdepth = workspace.getBitDepth();
        int startWriteAtX = blockColumn * 8;
        int startWriteAtY = (blockRow - firstBlockRow) * 8;
        int[] dummy = new int[64];
        byte[] palette = workspace.getPalette();
        this.blockRenderer.render(sourceShort, comp.getComponentId() & 255, pixels, startWriteAtY, startWriteAtX, this.lineStride, palette, bitdepth, dummy);
    }

    /**
     * Same placement as writeBlock, but for 12-bit data. It uses the alternate workspace's bit
     * depth and its short transparency table in place of the byte palette.
     */
    private void writeBlockAlternate(short[] sourceShort, int blockRow, int blockColumn, int firstBlockRow, FrameInfo comp, byte[] pixels) {
        ImageParams workspace = getAlternateWorkspace().copy();
        int bitdepth = workspace.getBitDepth();
        int startWriteAtX = blockColumn * 8;
        int startWriteAtY = (blockRow - firstBlockRow) * 8;
        int[] dummy = new int[64];
        short[] palette = workspace.getTransparency();
        this.blockRenderer.render(sourceShort, comp.getComponentId() & 255, pixels, startWriteAtY, startWriteAtX, this.lineStride, palette, bitdepth, dummy);
    }

    /**
     * 12-bit twin of flushRows, with the same traversal, early exit and output-row bookkeeping.
     * Only the workspace differs, and with it the bit depth and the short table passed to the
     * renderer.
     */
    private void flushRowsWorkspace(int[] firstBlockIndexes, int mcuRow, Rectangle2 dirtyRect) {
        ImageParams workspace = getAlternateWorkspace().copy();
        int bitdepth = workspace.getBitDepth();
        BlockRenderer renderer = this.blockRenderer;
        int lineStride = this.lineStride;
        short[] palette = workspace.getTransparency();

        for (int i = 0; i < firstBlockIndexes.length; ++i) {
            byte[] pixelsForRender = this.componentBuffers[i];
            FrameInfo comp = this.getColorModel().getFrameHeader().getComponents()[i];
            int firstBlockIndex = firstBlockIndexes[i];
            int compWidth = comp.getVerticalSampling() & 255;
            int compHeight = mcuRow * (comp.getVerticalSampling() & 255);
            short[][][] blocks = this.coefficientBlocks[i];
            BlockFlags[] flags = this.coefficientFlags[i];

            for (int y = 0; y < compWidth; ++y) {
                int targetY = compHeight + y - firstBlockIndex;

                int x = 0;
                for (int k = 0; k < comp.blocksPerLine; x += 8) {
                    if (blocks != null && blocks[targetY] != null && blocks[targetY][k] != null) {
                        short[] blockToRender = new short[64];
                        int[] dummy = new int[64];
                        short[] blockTemp = blocks[targetY][k];

                        if (!flags[targetY].getFlag(k)) {
                            ShortArrays.copyUnpacked(blockTemp, 64, blockToRender);
                        } else {
                            ShortArrays.spreadRow(blockTemp, blockToRender);
                        }

                        renderer.render(blockToRender, comp.getComponentId() & 255, pixelsForRender, comp.getOutputRow(), x, lineStride, palette, bitdepth, dummy);
                    } else if (targetY < comp.getBlocksPerColumn()) {
                        return;
                    }

                    ++k;
                }

                comp.setOutputRow(comp.getOutputRow() + 8);
            }
        }

        this.notifyRowDecoded(mcuRow, dirtyRect.toRectangle());
    }

}
