/*
 * Decodes JPEG scans into per-component byte buffers and tells registered TiledImageConverter
 * listeners when row bands are ready. decodeScan reads the marker stream and fills the Huffman and
 * quantization maps. It reads the frame header once and calls initFrame, and on each start of scan
 * it calls prepareScanBlocks and marks entropy data as pending, which consumeData then routes by
 * scan component count and frame mode. Progressive paths store every block, packed and
 * deduplicated through two content-keyed caches, either in a window of the requested rows or in a
 * deferred store for the rows outside it, so later scans can restore and refine them. Finished
 * block rows are inverse transformed by renderRows or renderRowsAlt, chosen by 8 or 12 bit
 * precision, and listeners are then notified.
 */
package com.belvovio.parser.internal.jpeg;

import com.belvovio.parser.internal.codecs.imaging.core.internal.collections.BitFlags;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.OutOfRangeException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.codecs.imaging.core.internal.generic.ObjectList;
import com.belvovio.parser.internal.codecs.imaging.core.internal.generic.ObjectMap;
import com.belvovio.parser.internal.vendor.imaging.core.internal.decoders.BaselineDecoder;
import com.belvovio.parser.internal.vendor.imaging.core.internal.decoders.ProgressiveDecoder;
import com.belvovio.parser.internal.codecs.imaging.core.internal.jpeg.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.BufferedByteReader;
import com.belvovio.parser.internal.codecs.imaging.core.internal.jpeg.DnlMarker;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameHeader3;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameSession;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.HuffmanTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.QuantTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.ScanBitWriter;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.ScanHeader;
import com.belvovio.parser.internal.c.a.b.internal.jpeg2.EntropyDecoder;
import com.belvovio.parser.internal.c.a.b.internal.jpeg3.ScanDecoderTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.ImageContext;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.ImageParams;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.ImageTables;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.ShortArrays;
import com.belvovio.parser.internal.c.a.b.internal.jpeg8.IntMath;
import com.belvovio.parser.internal.imaging.jpeg.ArrayKeys;
import com.belvovio.parser.internal.codecs.imaging.core.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.codecs.imaging.core.internal.system.ArrayExtensions;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.codecs.imaging.core.internal.system.ObjectExtensions;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.engine.graphics.render.internal.conversion.TiledImageConverter;
import com.belvovio.parser.internal.codecs.imaging.core.internal.transform.InverseTransformer;

/**
 * Extends ImageContext, whose context field and the session set through setColorModel supply the
 * frame, scan, input reader and table maps that every method here reads and updates. The
 * coefficient arrays, caches and flags are instance fields shared by all calls, while decodeRegion
 * serializes only on the input value.
 */
public class JpegDecoder extends ImageContext {
    /**
     * Static parameter table for 8-bit output. renderRows, renderBlock and initFrame each take a
     * copy of it, so within this class the shared instance is only read.
     */
    private static ImageParams primaryBuffer = ImageTables.createByteTable().copy();
    /**
     * Static parameter table for 12-bit output, copied by renderRowsAlt and renderBlockAlt on each
     * call.
     */
    private static ImageParams secondaryBuffer = ImageTables.createShortTable().copy();
    /**
     * Caches keyed by block contents. validBlockCache holds the form produced by
     * ShortArrays.unpackBlock and alternateBlockCache holds the zero-trimmed input when unpacking
     * fails. decodeRegion clears both, so their entries last for one region decode.
     */
    private final ObjectMap<ArrayKeys.ShortArrayKey, short[]> validBlockCache = new ObjectMap<>();
    private final ObjectMap<ArrayKeys.ShortArrayKey, short[]> alternateBlockCache = new ObjectMap<>();
    /**
     * Output buffers, one byte array per frame component index. They must be set before any scan
     * is consumed, because the render methods index this array directly.
     */
    public final byte[][] getComponentBuffers() {
        return this.componentBuffers;
    }

    public final void setComponentBuffers(byte[][] value) {
        this.componentBuffers = value;
    }

    /**
     * True from a start-of-scan marker until its entropy data is consumed. While it is set,
     * decodeScan reads no further markers and either consumes the scan or returns to wait for a
     * later call.
     */
    private boolean dataPending;
    /**
     * Replaced by initFrame on every frame marker, with a progressive or baseline decoder chosen
     * from the frame header.
     */
    public final EntropyDecoder getEntropyDecoder() {
        return this.entropyDecoder;
    }

    public final void setEntropyDecoder(EntropyDecoder value) {
        this.entropyDecoder = value;
    }

    public final long getBitPosition() {
        return this.bitPosition;
    }

    public final void setBitPosition(long value) {
        this.bitPosition = value;
    }

    /**
     * Window store of packed blocks, indexed as [component index][block row within the requested
     * window][block column]. It has 10 component slots and is filled lazily per component by the
     * progressive decode paths.
     */
    private short[][][][] coefficients;
    /**
     * Per stored row, one bit per block column: set means the block is kept in unpacked form and
     * is restored with spreadRow, clear means it is kept trimmed and is restored with
     * copyUnpacked.
     */
    private BitFlags[][] coefficientStates;
    /**
     * Blocks whose rows fall outside the requested window, kept so that later progressive scans
     * can refine them. The rows are indexed compactly, as described in the progressive decode
     * methods.
     */
    private short[][][][] deferredCoefficients;
    /**
     * Form flags for the deferred blocks, with the same meaning as coefficientStates.
     */
    private BitFlags[][] deferredStates;
    private EntropyDecoder entropyDecoder;
    private InverseTransformer inverseTransformer;
    private long bitPosition;
    /**
     * Guarded by synchronizing on the list itself in addListener, removeListener and both notify
     * methods.
     */
    private ObjectList<TiledImageConverter> listeners = new ObjectList<TiledImageConverter>();
    private byte[][] componentBuffers;
    /**
     * Row pitch passed to the inverse transformer for every block. initFrame computes it once,
     * during the first frame's setup.
     */
    private int lineStride;
    /**
     * Once true, later frame markers reuse the first frame header, and initFrame skips its
     * geometry setup.
     */
    private boolean initialized = false;
    private int samplePrecision;
    public final int getSamplePrecision() {
        return this.samplePrecision;
    }

    public final void setSamplePrecision(int value) {
        this.samplePrecision = value;
    }

    /**
     * Returns the shared static instance itself; every caller in this class copies it before use.
     */
    public static ImageParams getPrimaryBuffer() {
        return primaryBuffer;
    }

    public static ImageParams getSecondaryBuffer() {
        return secondaryBuffer;
    }

    /**
     * Collects every Huffman table from each 0xC4 segment of a standalone table stream, stopping
     * at the end-of-image marker or when the data runs out. Only the low byte of each two-byte
     * marker is compared, so the 0xFF prefix is not checked. Start of image carries no length and
     * is passed over, and any other segment is skipped by its length.
     */
    public static HuffmanTable[] readHuffmanTables(ScanBitWriter stream) {
        BufferedByteReader buffer = new BufferedByteReader(stream);
        ObjectList<HuffmanTable> tables = new ObjectList<HuffmanTable>();
        // The loop also ends cleanly when the reader has no more data, even if no end marker was
        // seen.
        while (buffer.hasData()) {
            int[] origMarker = new int[]{0};
            buffer.readUnsignedShort(origMarker);
            byte marker = (byte) origMarker[0];
            if (marker == (byte) 0xc4) {
                tables.addRange(ArrayExtensions.toList(HuffmanTable.readAll(buffer)));
            } else if (marker == (byte) 0xd8) {
                continue;
            } else if (marker == (byte) 0xd9) {
                break;
            } else {
                int[] origLength = new int[]{0};
                buffer.readUnsignedShort(origLength);
                int length = origLength[0];
                // A segment length counts its own two bytes, so values below 2 are rejected before
                // length - 2 is used as a skip count.
                checkSegmentLength(length);
                buffer.skip(length - 2);
            }
        }
        return tables.toArray(new HuffmanTable[0]);
    }

    /**
     * Same loop as readHuffmanTables, but it gathers quantization tables from 0xDB segments and
     * skips all other length-prefixed segments.
     */
    public static QuantTable[] readQuantTables(ScanBitWriter stream) {
        BufferedByteReader buffer = new BufferedByteReader(stream);
        ObjectList<QuantTable> tables = new ObjectList<QuantTable>();
        while (buffer.hasData()) {
            int[] origMarker = new int[]{0};
            buffer.readUnsignedShort(origMarker);
            byte marker = (byte) origMarker[0];
            if (marker == (byte) 0xdb) {
                tables.addRange(ArrayExtensions.toList(QuantTable.readTables(buffer)));
            } else if (marker == (byte) 0xd8) {
                continue;
            } else if (marker == (byte) 0xd9) {
                break;
            } else {
                int[] origLength = new int[]{0};
                buffer.readUnsignedShort(origLength);
                int length = origLength[0];
                checkSegmentLength(length);
                buffer.skip(length - 2);
            }
        }
        return tables.toArray(new QuantTable[0]);
    }

    /**
     * Duplicate registrations are ignored, so a listener receives each event once.
     */
    public final void addListener(TiledImageConverter listener) {
        synchronized (this.listeners) {
            if (!this.listeners.contains(listener)) {
                this.listeners.addItem(listener);
            }
        }
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    public final void removeListener(TiledImageConverter listener) {
        synchronized (this.listeners) {
            if (this.listeners.contains(listener)) {
                this.listeners.removeItem(listener);
            }
        }
    }

    /**
     * Drives decoding from the current input position. Tables preset on the context are merged
     * first, then markers are read until end of image. A start-of-scan marker sets dataPending; on
     * the next pass the scan is consumed only if dataExhaused is true, otherwise the method
     * returns with the flag still set. from and to are the first and last block rows of the
     * requested window, lastRowIndex is the image's last block row, and bounds is the pixel region
     * reported to listeners.
     */
    public final void decodeScan(BufferedByteReader stream, Rectangle2 bounds, int from, int to, int lastRowIndex, boolean dataExhaused) {
        // The flag is cleared only when the reader's runtime type is exactly BufferedByteReader,
        // not a subclass. For other reader types, a scan left pending by an earlier call is
        // handled before any marker is read.
        if (ObjectExtensions.getType(stream) == TypeUtils.typeOf(BufferedByteReader.class)) {
            this.dataPending = false;
        }
        // Preset tables go into the maps before any marker is read, so in-stream table segments
        // with the same key later replace them.
        if (this.context.getTables() != null) {
            if (this.context.getTables().getHuffmanTables() != null) {
                for (HuffmanTable table : this.context.getTables().getHuffmanTables()) {
                    // Keyed by tableClass masked to 0..255; a later table with the same key
                    // overwrites an earlier one.
                    this.context.getHuffmanMap().put(Integer.valueOf(table.tableClass & 0xff), table);
                }
            }

            if (this.context.getTables().getQuantTables() != null) {
                for (QuantTable table : this.context.getTables().getQuantTables()) {
                    // Each table is stored as a copy, keyed by its header byte masked to 0..255.
                    this.context.getQuantMap().put(Integer.valueOf(table.header & 0xff), table.copy());
                }
            }
        }

        boolean scanning = false;
        while (!scanning) {
            if (this.dataPending) {
                if (dataExhaused) {
                    // Every component's restart interval is reset to 0 before consuming.
                    // renderRows and renderRowsAlt use it as the output row cursor and add 8 per
                    // block row, so a value left from an earlier pass would shift the rows
                    // written.
                    for (FrameInfo component : this.context.getFrame().getComponents()) {
                        component.setRestartInterval(0);
                    }

                    this.consumeData(from, to, lastRowIndex, bounds.copy());
                    // Clearing the flag sends the loop back to reading markers for the next scan
                    // or for end of image.
                    this.dataPending = false;
                } else {
                    // Returns with dataPending still true. Markers after this scan stay unread
                    // until a call passes dataExhaused as true.
                    return;
                }
            } else {
                // readMarker yields the marker code byte. Restart markers and start of image carry
                // no segment and are passed over.
                switch (this.context.getInput().readMarker()) {
                    case (byte) 0xD0:
                    case (byte) 0xD1:
                    case (byte) 0xD2:
                    case (byte) 0xD3:
                    case (byte) 0xD4:
                    case (byte) 0xD5:
                    case (byte) 0xD6:
                    case (byte) 0xD7:
                    case (byte) 0xD8:
                    case 0x01: // Do nothing as there are no segments
                        break;
                    case (byte) 0xC0:  // Huffman encoded baseline
                    case (byte) 0xC1:  // Huffman encoded extended sequential
                        // Start Of Frame N
                        if (!this.initialized) {
                            // Only the first frame header is read, and both sequential codes are
                            // read with 0xC0 as the frame type.
                            this.context.setFrame(FrameHeader3.read(this.context.getInput(), (byte) 0xC0));
                            this.context.setProgressive(false);
                        }

                        // Runs on every frame marker, even when the header is not re-read. It
                        // recreates the entropy decoder, the coefficient slots and the inverse
                        // transformer, while the frame geometry from the first call is kept.
                        this.initFrame(this.context);
                        break;
                    case (byte) 0xC2:  // Huffman encoded progressive
                        // Start Of Frame N
                        if (!this.initialized) {
                            this.context.setFrame(FrameHeader3.read(this.context.getInput(), (byte) 0xC2));
                            // The progressive flag is recorded on the context, but initFrame and
                            // consumeData both take the mode from the frame header's own
                            // isProgressive.
                            this.context.setProgressive(true);
                        }

                        this.initFrame(this.context);
                        break;
                    case (byte) 0xC4: {
                        // Define Huffman Tables
                        for (HuffmanTable table : HuffmanTable.readAll(this.context.getInput())) {
                            // In-stream Huffman tables overwrite preset ones that share the same
                            // masked tableClass key.
                            this.context.getHuffmanMap().put(Integer.valueOf(table.tableClass & 0xff), table);
                        }
                        break;
                    }
                    case (byte) 0xDA: {
                        // Start Of Scan
                        this.context.setScan(ScanHeader.readScanHeader(this.context.getInput(), this.context.getFrame()));
                        // Partial-scan status is sticky. It becomes true when a scan covers fewer
                        // components than the frame, and it stays true because the previous value
                        // is OR-ed in.
                        this.getColorModel().setPartialScan(this.getColorModel().getScan().componentIds.length < this.getColorModel().getFrame().getComponents().length || this.getColorModel().hasPartialScan());
                        // Lays out the blocks of each MCU and loads the entropy decoder's tables
                        // before any entropy data is read.
                        this.prepareScanBlocks();
                        // Marks the scan's entropy data as unread. The loop's next pass either
                        // consumes it or returns.
                        this.dataPending = true;
                        break;
                    }
                    case (byte) 0xDB: {
                        // Define Quantization Tables
                        for (QuantTable table : QuantTable.readTables(this.context.getInput())) {
                            this.context.getQuantMap().put(Integer.valueOf(table.header & 0xff), table.copy());
                        }
                        break;
                    }
                    case (byte) 0xDD: {
                        DnlMarker dnl = DnlMarker.read(this.context.getInput());
                        // The height read from the DnlMarker is masked to 16 bits and replaces the
                        // context's frame height.
                        this.context.setFrameHeight(dnl.getHeight() & 0xffff);
                        break;
                    }
                    case (byte) 0xD9: // End Of Image
                        // Ends the loop and reports to listeners, with to as the row count, that
                        // decoding is finished.
                        scanning = true;
                        notifyRowsReady(to);
                        break;
                    default: {
                        // Skip Variable Length Sections
                        int[] origLen = new int[]{0};
                        // Any other marker is treated as a length-prefixed segment and skipped.
                        // The length includes its own two bytes, and checkSegmentLength rejects
                        // anything under 2.
                        this.getColorModel().getInput().readUnsignedShort(origLen);
                        int len = origLen[0];
                        checkSegmentLength(len);
                        this.getColorModel().getInput().skip(len - 2);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Binds the session as the color model and rebuilds the per-frame decode state. The four
     * coefficient arrays get 10 component slots, so component indexes must stay below 10. The
     * geometry setup below runs only once per decoder instance. When it finishes, every component
     * has its block counts, edge sizes and scan decoder buffer, all of which the decode and render
     * methods read.
     */
    public final void initFrame(FrameSession session) {
        this.setColorModel(session);

        if (this.getColorModel().getFrame().isProgressive()) {
            this.setEntropyDecoder(new ProgressiveDecoder(this.getColorModel()));
        } else {
            this.setEntropyDecoder(new BaselineDecoder(this.getColorModel()));
        }

        this.coefficients = new short[10][][][];
        this.coefficientStates = new BitFlags[10][];
        this.deferredCoefficients = new short[10][][][];
        this.deferredStates = new BitFlags[10][];
        this.inverseTransformer = new InverseTransformer(this.getColorModel());
        if (this.initialized) {
            return;
        }

        // The context receives its own copy of the 8-bit parameter table, leaving the static
        // instance untouched.
        this.context.setParams(getPrimaryBuffer().copy());

        // Each component in turn rescales the frame height by its quant selector and the
        // horizontal sampling by its table selector through MathUtil.scaleSize. Because the loop
        // reuses the previous result, the order of components affects the final values, and every
        // block count below depends on them.
        for (FrameInfo component : this.getColorModel().getFrame().getComponents()) {
            this.getColorModel().getFrame().setHeight(MathUtil.scaleSize(
                component.getQuantSelector() & 0xff, this.getColorModel().getFrame().getHeight()));
            this.getColorModel().getFrame().setHorizontalSampling(MathUtil.scaleSize(
                component.getTableSelector() & 0xff, this.getColorModel().getFrame().getHorizontalSampling()));
        }

        // Computed from the frame's vertical sampling value and 8 times the final height. It
        // becomes the row pitch for every inverse transform into the component buffers.
        this.lineStride = IntMath.alignUp(
            this.getColorModel().getFrame().getVerticalSampling() & 0xffff, 8 * this.getColorModel().getFrame().getHeight());

        for (FrameInfo component : this.context.getFrame().getComponents()) {
            // componentCount is the number of block columns this component spans: the frame's
            // vertical sampling value times the quant selector, divided by 8 times the frame
            // height. The single-component paths use it as their column count, and the render
            // methods use it as the number of blocks per row.
            component.componentCount = IntMath.ceilDivide(
                (this.getColorModel().getFrame().getVerticalSampling() & 0xffff) * (component.getQuantSelector() & 0xff),
                this.getColorModel().getFrame().getHeight() * 8);

            // blockWidth is built the same way from the restart interval and the table selector.
            // The single-component decode paths use it as their number of block rows, and the
            // render methods compare rows against it.
            component.setBlockWidth(IntMath.ceilDivide(
                (this.getColorModel().getFrame().getRestartInterval() & 0xffff) * (component.getTableSelector() & 0xff),
                this.getColorModel().getFrame().getHorizontalSampling() * 8));

            // mcuCols is how many block columns the last partial group has: componentCount modulo
            // the table selector, or the full selector when the division is even. With
            // componentCount 13 and selector 2 this gives 1; with 12 it gives 2.
            int value = component.componentCount % (component.getTableSelector() & 0xff);
            component.setMcuCols(value != 0 ? value : (component.getTableSelector() & 0xff));

            // mcuRows applies the same remainder rule to blockWidth. The single-component
            // progressive path uses it as the height of the image's last block row when counting
            // the blocks that complete that row.
            value = component.getBlockWidth() % (component.getTableSelector() & 0xff);
            component.setMcuRows(value != 0 ? value : (component.getTableSelector() & 0xff));

            // spectralEnd and successiveLow repeat the two products above, divided only by the
            // frame height and horizontal sampling, without the factor of 8.
            component.setSpectralEnd(IntMath.ceilDivide(
                (this.getColorModel().getFrame().getVerticalSampling() & 0xffff) * (component.getQuantSelector() & 0xff),
                this.context.getFrame().getHeight()));

            component.setSuccessiveLow(IntMath.ceilDivide(
                (this.getColorModel().getFrame().getRestartInterval() & 0xffff) * (component.getTableSelector() & 0xff),
                this.context.getFrame().getHorizontalSampling()));
        }

        // Built over all components with the final frame height and horizontal sampling; it
        // supplies each component's buffer.
        ScanDecoderTable decoders = new ScanDecoderTable(
            this.getColorModel().getFrame().getComponents(),
            this.getColorModel().getFrame().getHeight(),
            this.context.getFrame().getHorizontalSampling());

        for (FrameInfo component : this.getColorModel().getFrame().getComponents()) {
            component.setBuffer(decoders.getDecoder(component));
        }

        // Set last, so if anything above throws, the decoder stays uninitialized and the next
        // frame marker reads the header again.
        this.initialized = true;
    }

    /**
     * Fills in the scan's block layout. The coefficients list gives, for each block position
     * within an MCU, the frame component that block belongs to, and dcTable ends as the number of
     * blocks per MCU. That count sizes the values arrays the decode methods pass to the entropy
     * decoder.
     */
    public final void prepareScanBlocks() {
        if (this.getColorModel().getScan().componentIds.length == 1) {
            // Non-interleaved data has one block per MCU.
            int componentIndex = this.findComponentIndex(this.getColorModel().getScan().componentIds[0]);
            FrameInfo component = this.getColorModel().getFrame().getComponents()[componentIndex];
            // A single-component scan uses 1x1 tiles and one MCU per block column of its
            // component, so each MCU holds exactly one block and dcTable is 1.
            component.setStride(1);
            component.setTileHeight(1);
            component.setTileWidth(1);
            this.context.setMcuCount(component.componentCount);
            this.getColorModel().getScan().setCoefficients(new int[] { componentIndex });
            this.getColorModel().getScan().setDcTable(1);
        } else {
            // Interleaved scans derive the MCU count from the frame's vertical sampling value and
            // height. dcTable restarts at 0 and acts as a write cursor in the loop below.
            this.context.setMcuCount(IntMath.ceilDivide(
                this.context.getFrame().getVerticalSampling() & 0xffff,
                this.context.getFrame().getHeight() * 8));

            this.context.getScan().setDcTable(0);
            for (int index = 0; index < this.getColorModel().getScan().componentIds.length; index++) {
                int componentIndex = this.findComponentIndex(this.getColorModel().getScan().componentIds[index]);
                FrameInfo component = this.getColorModel().getFrame().getComponents()[componentIndex];

                // tileWidth is the number of blocks a component contributes to each MCU, quant
                // selector times table selector. The stride is the blocks per tile row and the
                // tile height is the number of tile rows.
                component.setTileWidth(
                    (component.getQuantSelector() & 0xff) * (component.getTableSelector() & 0xff));
                component.setStride(component.getQuantSelector() & 0xff);
                component.setTileHeight(component.getTableSelector() & 0xff);

                // Writes the component index tileWidth times at the cursor. With components of
                // 2x2, 1x1 and 1x1 blocks the list becomes 0,0,0,0,1,2 and dcTable ends at 6. The
                // scan's coefficients array must already be at least that long, because it is not
                // allocated here.
                for (int n = component.getTileWidth(); n-- > 0; ) {
                    int ss = this.getColorModel().getScan().getDcTable();
                    this.getColorModel().getScan().setDcTable(ss + 1);
                    this.getColorModel().getScan().getCoefficients()[ss] = componentIndex;
                }
            }
        }

        // Tables are loaded once the layout is final, one time per scan.
        this.getEntropyDecoder().loadTables();
    }

    /**
     * Prepares per-scan stepping before decoding. The line byte count comes from the restart
     * interval and horizontal sampling. The row step is 1 for interleaved scans and the
     * component's table selector for single-component scans.
     */
    public final void advanceScanPosition() {
        this.getColorModel().setLineBytes(IntMath.ceilDivide(
            this.getColorModel().getFrame().getRestartInterval() & 0xffff,
            this.getColorModel().getFrame().getHorizontalSampling() * 8));

        if (this.context.getScan().componentIds.length > 1) {
            this.context.setRowStep(1);
        } else {
            int componentIndex = this.context.getScan().getCoefficients()[0];
            FrameInfo component = this.context.getFrame().getComponents()[componentIndex];
            this.context.setRowStep(component.getTableSelector() & 0xff);
        }
    }

    /**
     * Re-decodes the input for one window of block rows. Holding the input value's lock keeps two
     * callers from interleaving reads of the shared stream. Both caches and all 10 window and
     * deferred slots are cleared, so the decode paths allocate fresh stores sized for this window
     * instead of reusing ones sized for an earlier one.
     */
    public final void decodeRegion(int offset, int count, int lastRowIndex, Rectangle2 bounds) {
        synchronized (this.getColorModel().getInput().getValue()) {
            this.validBlockCache.clear();
            this.alternateBlockCache.clear();
            for (int index = 0; index < 10; index++) {
                this.coefficients[index] = null;
                this.deferredCoefficients[index] = null;
            }

            // Rewinds the input before replaying it. dataExhaused is passed as true, so each scan
            // is consumed as soon as its header has been read.
            this.getColorModel().getInput().reset();
            this.decodeScan(this.getColorModel().getInput(), bounds.copy(), offset, count, lastRowIndex, true);
        }
    }

    /**
     * Calls onTileStart on each listener in registration order while the list lock is held, so
     * addListener and removeListener wait until every call returns.
     */
    public final void notifyRegionReady(int startIndex, Rectangle2 region) {
        synchronized (this.listeners) {
            for (int index = 0; index < this.listeners.size(); index++) {
                this.listeners.get_Item(index).onTileStart(this, startIndex, region.copy());
            }
        }
    }

    /**
     * Calls onTileEnd on each listener under the list lock. decodeScan calls it when the
     * end-of-image marker is read.
     */
    public final void notifyRowsReady(int rowCount) {
        synchronized (this.listeners) {
            for (int index = 0; index < this.listeners.size(); index++) {
                this.listeners.get_Item(index).onTileEnd(this, rowCount);
            }
        }
    }

    /**
     * Throws for segment lengths below 2, because a length counts its own two bytes and the skip
     * of length - 2 would otherwise go backwards.
     */
    private static void checkSegmentLength(int length) {
        if (length < 2) {
            throw new BaseXmpException(StringUtils.EMPTY, new OutOfRangeException("Corrupted Jpeg segment length. Cannot load image."));
        }
    }

    /**
     * Maps a scan component id to its position in the frame's component array by comparing the id
     * with each component's getPrecision value masked to 0..255. The first match wins, and an id
     * with no match throws before any block of the scan is decoded.
     */
    private int findComponentIndex(int componentId) {
        int[] index = new int[]{0};
        boolean[] found = new boolean[]{false};

        for (int c = 0; c < this.getColorModel().getFrame().getComponents().length; c++) {
            if ((this.getColorModel().getFrame().getComponents()[c].getPrecision() & 0xff) == componentId) {
                index[0] = c;
                found[0] = true;
                break;
            }
        }

        if (!found[0]) {
            throw new BaseXmpException(StringUtils.EMPTY, new OutOfRangeException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }

        return index[0];
    }

    /**
     * Packs a 64-entry coefficient block for storage and reports its form through isDct. Identical
     * inputs get the same cached array back, so stored arrays are never written to; callers expand
     * them into fresh 64-entry arrays first. isDct[0] true means the unpackBlock result is stored
     * and spreadRow restores it; false means the trimmed input is stored and copyUnpacked restores
     * it.
     */
    private short[] decodeBlock(short[] input, boolean[] isDct) {
        ArrayKeys.ShortArrayKey key = ArrayKeys.wrap(input);
        if (!this.validBlockCache.containsKey(key) && !this.alternateBlockCache.containsKey(key)) {
            short[][] block = new short[][]{ null };
            // unpackBlock returning false selects the trimmed form; returning true stores the
            // block it produced in block[0].
            boolean dctProbablyDecoded = !ShortArrays.unpackBlock(input, block);

            if (dctProbablyDecoded) {
                // Trailing zeros are dropped, and callers later pass 64 to copyUnpacked as the
                // length to restore.
                short[] outputBlock = ShortArrays.trimTrailingZeros(input);
                this.alternateBlockCache.put(key, outputBlock);
                isDct[0] = false;
                return outputBlock;
            } else {
                this.validBlockCache.put(key, block[0]);
                isDct[0] = true;
                return block[0];
            }
        } else if (this.validBlockCache.containsKey(key)) {
            short[] block = this.validBlockCache.get(key);
            isDct[0] = true;
            return block;
        } else {
            short[] block = this.alternateBlockCache.get(key);
            isDct[0] = false;
            return block;
        }
    }

    /**
     * Decodes the pending scan's entropy data. Single-component scans go to
     * decodeProgressiveSingle or decodeBaselineSingle, and multi-component scans to
     * decodeProgressiveInterleaved or, for sequential frames, decodeBaselineNonInterleaved. The
     * mode comes from the frame header's isProgressive.
     */
    private void consumeData(int offset, int count, int lastRowIndex, Rectangle2 bounds) {
        // A scan can be consumed only once after its header has been read; a call with nothing
        // pending throws.
        if (!this.dataPending) {
            throw new BaseXmpException(StringUtils.EMPTY, new OutOfRangeException("Cannot consume data. No data to consume."));
        }

        // Row step and line bytes are refreshed for this scan before any block is decoded.
        this.advanceScanPosition();

        if (this.context.getScan().componentIds.length == 1) {
            if (this.getColorModel().getFrame().isProgressive()) {
                this.decodeProgressiveSingle(offset, count, lastRowIndex, bounds.copy());
            } else {
                this.decodeBaselineSingle(offset, count, lastRowIndex, bounds.copy());
            }
        } else if (this.getColorModel().getFrame().isProgressive()) {
            this.decodeProgressiveInterleaved(offset, count, lastRowIndex, bounds.copy());
        } else {
            this.decodeBaselineNonInterleaved(offset, count, lastRowIndex, bounds.copy());
        }
    }

    private void decodeBaselineInterleaved(
        int offset, int count, int lastRowIndex, Rectangle2 bounds) {

        int[] componentIndexes = new int[this.getColorModel().getScan().componentIds.length];
        int[] minRowIndex = new int[this.getColorModel().getScan().componentIds.length];
        int[] maxRowIndex = new int[this.getColorModel().getScan().componentIds.length];
        int maxY = count - offset + 1;

        long numberOfBlocks = 0;
        long[] yBlockCount = new long[maxY];
        for (int scanIndex = 0; scanIndex < componentIndexes.length; scanIndex++) {
            int componentIndex = this.findComponentIndex(
                this.getColorModel().getScan().componentIds[scanIndex]);
            componentIndexes[scanIndex] = componentIndex;
            FrameInfo component = this.context.getFrame().getComponents()[componentIndex];
            short[][][] allocatedBlocks = this.coefficients[componentIndex];
            BitFlags[] validFlags = this.coefficientStates[componentIndex];
            if (allocatedBlocks == null) {
                short[][][][] blockStorage = new short[][][][] { allocatedBlocks };
                BitFlags[][] blockFlags = new BitFlags[][] { validFlags };
                ArrayUtils.allocateTiles(
                    (component.getTableSelector() & 0xff) * maxY,
                    (component.getQuantSelector() & 0xff) * this.context.getMcuColumns(),
                    blockStorage, blockFlags);

                allocatedBlocks = blockStorage[0];
                validFlags = blockFlags[0];
                this.coefficients[componentIndex] = allocatedBlocks;
                this.coefficientStates[componentIndex] = validFlags;
            }

            numberOfBlocks +=
                (component.getTableSelector() & 0xff) *
                    (component.getQuantSelector() & 0xff) *
                    this.context.getMcuColumns();

            int blockRowIndex = (component.getTableSelector() & 0xff);
            minRowIndex[scanIndex] = offset * (component.getTableSelector() & 0xff);
            maxRowIndex[scanIndex] = ((count * (component.getTableSelector() & 0xff)) + blockRowIndex) - 1;
        }

        short[][] values = new short[this.context.getScan().getDcTable()][];
        for (int s = 0; s < values.length; s++) {
            values[s] = new short[64];
        }

        int precision = this.context.getFrame().getPrecision() & 0xff;
        int remainingBlocks = -1;
        for (int mcuY = 0; mcuY < this.context.getMcuRows(); mcuY++) {
            for (int mcuX = 0; mcuX < this.context.getMcuColumns(); mcuX++) {
                if (remainingBlocks > 0) {
                    for (int n = 0; n < remainingBlocks; n++) {
                        values[n] = new short[64];
                    }
                }

                remainingBlocks = this.entropyDecoder.decodeBlock(values);
                if (remainingBlocks == -1) {
                    return;
                }

                int blockIndex = 0;
                for (int scanIndex = 0; scanIndex < componentIndexes.length; scanIndex++) {
                    int componentIndex = componentIndexes[scanIndex];
                    FrameInfo component = this.context.getFrame().getComponents()[componentIndex];
                    short[][][] allocatedBlocks = this.coefficients[componentIndex];
                    BitFlags[] validFlags = this.coefficientStates[componentIndex];
                    int componentMinRowIndex = minRowIndex[scanIndex];
                    int componentMaxRowIndex = maxRowIndex[scanIndex];

                    int sampleHeight = component.getTileHeight();
                    int sampleWidth = component.getStride();
                    int blockY = mcuY * this.context.getMaxVerticalSampling() * sampleHeight;
                    int blockX = mcuX * sampleWidth;

                    int currentY = blockY;
                    for (int y = 0; y < sampleHeight; y++) {
                        int currentX = blockX;

                        for (int x = 0; x < sampleWidth; x++) {
                            if ((currentY >= componentMinRowIndex && currentY <= componentMaxRowIndex)) {
                                short[] inputValues = values[blockIndex++];
                                boolean[] enableDcT = new boolean[] { false };
                                short[] outputValues = this.decodeBlock(inputValues, enableDcT);
                                boolean unpacked = enableDcT[0];
                                allocatedBlocks[currentY - componentMinRowIndex][currentX] = outputValues;
                                validFlags[currentY - componentMinRowIndex].set(currentX, unpacked);

                                int storedY = (currentY - componentMinRowIndex) / (component.getTableSelector() & 0xff);
                                yBlockCount[storedY]++;
                                if (yBlockCount[storedY] < numberOfBlocks) {
                                    currentX++;
                                    continue;
                                }

                                // The whole block row is decoded: render it into the requested bounds.
                                int blockHeight = 8 * this.getColorModel().getFrame().getHorizontalSampling();
                                int previousBlock = bounds.getY() / blockHeight;
                                int blockIndexY = (currentY / (component.getTableSelector() & 0xff));
                                int startY = blockIndexY == previousBlock
                                    ? bounds.getY()
                                    : blockIndexY * blockHeight ;
                                int ySampleCount = 8 * this.getColorModel().getFrame().getHorizontalSampling();
                                if (blockIndexY == lastRowIndex) {
                                    if (blockIndexY == previousBlock) {
                                        ySampleCount = bounds.getBottom()
                                            - bounds.getY();
                                    } else {
                                        ySampleCount = bounds.getBottom()
                                            - blockIndexY * blockHeight;
                                    }
                                } else {
                                    if (blockIndexY == previousBlock) {
                                        ySampleCount =
                                            ((blockIndexY + 1) * blockHeight) - bounds.getY();
                                    }
                                }

                                Rectangle2 targetRectangle = new Rectangle2(
                                    bounds.getX(),
                                    startY,
                                    bounds.getWidth(),
                                    ySampleCount);

                                if (precision == 8) {
                                    this.renderRows(
                                        minRowIndex,
                                        blockIndexY,
                                        targetRectangle.copy());
                                } else if (precision == 12) {
                                    this.renderRowsAlt(
                                        minRowIndex,
                                        blockIndexY,
                                        targetRectangle.copy());
                                } else {
                                    throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                                }

                                currentX++;
                            } else {
                                blockIndex++;
                            }
                        }

                        currentY++;
                    }
                }
            }
        }
    }

    /**
     * Decodes a sequential multi-component scan MCU by MCU and renders each block straight into
     * its component buffer, so nothing is stored for later scans. Blocks whose rows fall outside
     * the window are still decoded from the stream, which keeps the bit position in step, but they
     * are not rendered.
     */
    private void decodeBaselineNonInterleaved(int offset, int count, int lastRowIndex, Rectangle2 bounds) {
        FrameInfo[] components = this.context.getFrame().getComponents();
        int[] scanCoefficients = this.context.getScan().componentIds;
        int[] componentIndexes = new int[scanCoefficients.length];
        int[] minRowIndex = new int[scanCoefficients.length];
        int[] maxRowIndex = new int[scanCoefficients.length];
        int blockCount = count - offset + 1;
        int maxVerticalSampling = this.context.getMaxVerticalSampling();
        int mcuRows = this.context.getMcuRows();
        int mcuColumns = this.context.getMcuColumns();

        for (int scanIndex = 0; scanIndex < scanCoefficients.length; scanIndex++) {
            int componentIndex = this.findComponentIndex(scanCoefficients[scanIndex]);
            componentIndexes[scanIndex] = componentIndex;
            FrameInfo component = components[componentIndex];
            // Window rows per component: with offset 3, count 5 and table selector 2, rows 6
            // through 11 are rendered and the rest are discarded.
            minRowIndex[scanIndex] = offset * (component.getTableSelector() & 0xff);
            maxRowIndex[scanIndex] = ((count + 1) * (component.getTableSelector() & 0xff)) - 1;
        }

        // One 64-entry array for each block of an MCU, as many as prepareScanBlocks counted in
        // dcTable.
        short[][] values = new short[this.context.getScan().getDcTable()][];
        for (int s = 0; s < values.length; s++) {
            values[s] = new short[64];
        }

        int precision = this.context.getFrame().getPrecision() & 0xff;
        int remainingBlocks = -1;
        for (int mcuY = 0; mcuY < mcuRows; mcuY++) {
            for (int mcuX = 0; mcuX < mcuColumns; mcuX++) {
                // After each MCU, the first remainingBlocks arrays are replaced with fresh zeroed
                // ones before the next decode refills the shared array of arrays.
                if (remainingBlocks > 0) {
                    for (int block = 0; block < remainingBlocks; block++) {
                        values[block] = new short[64];
                    }
                }

                // The entropy decoder fills values in the order of the scan's coefficients list. A
                // result of -1 ends the scan, leaving the remaining MCUs unrendered.
                remainingBlocks = this.entropyDecoder.decodeBlock(values);
                if (remainingBlocks == -1) {
                    return;
                }

                int blockIndex = 0;
                for (int scanIndex = 0; scanIndex < componentIndexes.length; scanIndex++) {
                    int componentIndex = componentIndexes[scanIndex];
                    FrameInfo component = components[componentIndex];
                    byte[] componentBuffers = this.componentBuffers[componentIndex];
                    int minY = minRowIndex[scanIndex];
                    int maxY = maxRowIndex[scanIndex];

                    int sampleHeight = component.getTileHeight();
                    int sampleWidth = component.getStride();
                    // blockY is the first block row this MCU covers for the component, scaled by
                    // the context's maximum vertical sampling and the tile height. blockX is the
                    // first block column, advanced by one stride of blocks per MCU column.
                    int blockY = mcuY * maxVerticalSampling * sampleHeight;
                    int blockX = mcuX * sampleWidth;

                    int currentY = blockY;
                    for (int y = 0; y < sampleHeight; y++) {
                        int currentX = blockX;

                        for (int x = 0; x < sampleWidth; x++) {
                            // Skipped blocks still advance blockIndex, so the next component reads
                            // its own blocks from values.
                            if (!(currentY >= minY && currentY <= maxY )) {
                                blockIndex++;
                                continue;
                            }

                            short[] blockValues = values[ blockIndex++ ];
                            if (precision == 8) {
                                // renderBlock writes at pixel row (currentY - minY) * 8 and column
                                // currentX * 8, so the component buffer holds only the window's
                                // rows, starting at its top.
                                this.renderBlock(blockValues, currentY, currentX, minY, component, componentBuffers);
                            } else if (precision == 12) {
                                this.renderBlockAlt(blockValues, currentY, currentX, minY, component, componentBuffers);
                            } else {
                                throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }

                            currentX++;
                        }

                        currentY++;
                    }
                }
            }
        }
    }

    /**
     * Applies one progressive multi-component scan. For each MCU, it first copies coefficients
     * stored by earlier scans into values, lets the entropy decoder refine them, then packs them
     * and stores them again. Rows inside the window go to coefficients and other rows to the
     * deferred store, so later scans can still build on them. A window block row is rendered once
     * the blocks of every scan component for that row have arrived.
     */
    private void decodeProgressiveInterleaved(int offset, int count, int lastRowIndex, Rectangle2 bounds) {
        int[] componentIndexes = new int[this.getColorModel().getScan().componentIds.length];
        int[] minRowIndex = new int[this.getColorModel().getScan().componentIds.length];
        int[] maxRowIndex = new int[this.getColorModel().getScan().componentIds.length];
        int[] deferedStart = new int[this.getColorModel().getScan().componentIds.length];
        int[] deferedEnd = new int[this.getColorModel().getScan().componentIds.length];
        int[] maxLastRowIndex = new int[this.getColorModel().getScan().componentIds.length];
        // Number of block rows in the window, inclusive at both ends: offset 3 and count 5 give 3.
        // It also sizes the per-row counters.
        int maxY = count - offset + 1;

        // Accumulates, over the scan's components, table selector times quant selector times MCU
        // columns. This is the number of blocks one window block row needs before it can be
        // rendered.
        long numberOfBlocks = 0;
        long[] yBlockCount = new long[maxY];
        for (int scanIndex = 0; scanIndex < componentIndexes.length; scanIndex++) {
            int componentIndex = this.findComponentIndex(
                this.getColorModel().getScan().componentIds[scanIndex]);
            componentIndexes[scanIndex] = componentIndex;
            FrameInfo component = this.context.getFrame().getComponents()[componentIndex];
            short[][][] allocatedBlocks = this.coefficients[componentIndex];
            BitFlags[] validFlags = this.coefficientStates[componentIndex];
            // The window store is created on first use with table selector times maxY rows and
            // quant selector times MCU-column columns. It lasts across scans until decodeRegion
            // clears it, which is how each scan finds earlier coefficients.
            if (allocatedBlocks == null) {
                short[][][][] blockStorage = new short[][][][] { allocatedBlocks };
                BitFlags[][] blockFlags = new BitFlags[][] { validFlags };
                ArrayUtils.allocateTiles(
                    (component.getTableSelector() & 0xff) * maxY,
                    (component.getQuantSelector() & 0xff) * this.context.getMcuColumns(),
                    blockStorage, blockFlags);

                allocatedBlocks = blockStorage[0];
                validFlags = blockFlags[0];
                this.coefficients[componentIndex] = allocatedBlocks;
                this.coefficientStates[componentIndex] = validFlags;
            }

            short[][][] deferedBlocks = this.deferredCoefficients[componentIndex];
            BitFlags[] deferredFlags = this.deferredStates[componentIndex];
            // The deferred store holds the MCU rows outside the window, times the table selector,
            // with the same column count as the window store.
            if (deferedBlocks == null) {
                short[][][][] blockStorage = new short[][][][] { deferedBlocks };
                BitFlags[][] blockFlags = new BitFlags[][] { deferredFlags };
                int newY = this.context.getMcuRows() - maxY;
                ArrayUtils.allocateTiles(
                    (component.getTableSelector() & 0xff) * newY,
                    (component.getQuantSelector() & 0xff) * this.context.getMcuColumns(),
                    blockStorage, blockFlags);

                deferedBlocks = blockStorage[0];
                deferredFlags = blockFlags[0];
                this.deferredCoefficients[componentIndex] = deferedBlocks;
                this.deferredStates[componentIndex] = deferredFlags;
            }

            numberOfBlocks +=
                (component.getTableSelector() & 0xff) *
                    (component.getQuantSelector() & 0xff) *
                    this.context.getMcuColumns();

            int blockRowIndex = (component.getTableSelector() & 0xff);

            // With offset 3, count 5 and selector 2, the window spans component rows 6 through 11.
            minRowIndex[scanIndex] = offset * blockRowIndex;
            maxRowIndex[scanIndex] = (count * blockRowIndex) + blockRowIndex - 1;

            boolean isFirstRow = minRowIndex[scanIndex] <= 0;
            // deferedStart is the last row below the window, or the window's first row when the
            // window starts at row 0. deferedEnd is the first row above the window, or the
            // window's last row when the window reaches the image's last block row.
            deferedStart[scanIndex] = isFirstRow ? minRowIndex[scanIndex] : minRowIndex[scanIndex] - 1;
            boolean isLastRow = (maxRowIndex[scanIndex]) >= ((lastRowIndex * blockRowIndex) + blockRowIndex - 1);
            deferedEnd[scanIndex] = isLastRow ? maxRowIndex[scanIndex] : maxRowIndex[scanIndex] + 1;
            maxLastRowIndex[scanIndex] = (lastRowIndex * blockRowIndex) + blockRowIndex - 1;
        }

        // One 64-entry array per MCU block, sized by the dcTable count from prepareScanBlocks.
        short[][] values = new short[this.context.getScan().getDcTable()][];
        for (int s = 0; s < values.length; s++) {
            values[s] = new short[64];
        }

        int precision = this.context.getFrame().getPrecision() & 0xff;
        int valueIndex = -1;
        for (int mcuY = 0; mcuY < this.context.getMcuRows(); mcuY++) {
            for (int mcuX = 0; mcuX < this.context.getMcuColumns(); mcuX++) {
                // Arrays the decoder used for the previous MCU are replaced, so this MCU does not
                // see stale coefficients.
                if (valueIndex > 0) {
                    for (int v = 0; v < valueIndex; v++) {
                        values[v] = new short[64];
                    }
                }

                // Restore the coefficients decoded by earlier scans before refining them.
                valueIndex = 0;
                for (int scanIndex = 0; scanIndex < componentIndexes.length; scanIndex++) {
                    int componentIndex = componentIndexes[scanIndex];
                    FrameInfo component = this.context.getFrame().getComponents()[componentIndex];
                    short[][][] allocatedBlocks = this.coefficients[componentIndex];
                    BitFlags[] validFlags = this.coefficientStates[componentIndex];
                    short[][][] deferedBlocks = this.deferredCoefficients[componentIndex];
                    BitFlags[] deferredFlags = this.deferredStates[componentIndex];

                    int sampleHeight = component.getTileHeight();
                    int sampleWidth = component.getStride();
                    int targetY = minRowIndex[scanIndex];
                    int targetY2 = maxRowIndex[scanIndex];
                    int blockY = mcuY * this.context.getMaxVerticalSampling() * sampleHeight;
                    int blockX = mcuX * sampleWidth;

                    int currentY = blockY;
                    for (int y = 0; y < sampleHeight; y++) {
                        int currentX = blockX;

                        for (int x = 0; x < sampleWidth; x++) {
                            short[] inputValues = values[valueIndex++];
                            if (!(currentY >= targetY && currentY <= targetY2)) {
                                // Deferred rows are indexed compactly. Rows up to deferedStart
                                // keep their number, and rows after the window are shifted down by
                                // deferedEnd and placed after deferedStart. With a window of rows
                                // 6 to 11, deferedStart 5 and deferedEnd 12, row 2 maps to 2 and
                                // row 13 maps to 6.
                                int deferredBase = currentY <= deferedStart[scanIndex] ? 0 : deferedEnd[scanIndex];
                                int deferredY = currentY <= deferedStart[scanIndex]
                                    ? currentY - deferredBase
                                    : currentY - deferredBase + deferedStart[scanIndex];

                                short[] outputValues = deferedBlocks[deferredY][currentX];
                                // A null entry means no earlier scan stored this block, so the
                                // zeroed array in values is refined as it is.
                                if (outputValues != null) {
                                    if (deferredFlags[deferredY].get(currentX)) {
                                        ShortArrays.spreadRow(outputValues, inputValues);
                                    } else {
                                        ShortArrays.copyUnpacked(outputValues, 64, inputValues);
                                    }
                                }
                            } else {
                                short[] outputValues = allocatedBlocks[currentY - targetY][currentX];
                                if (outputValues != null) {
                                    if (validFlags[currentY - targetY].get(currentX)) {
                                        ShortArrays.spreadRow(outputValues, inputValues);
                                    } else {
                                        ShortArrays.copyUnpacked(outputValues, 64, inputValues);
                                    }
                                }
                            }

                            currentX++;
                        }

                        currentY++;
                    }
                }

                // Refines the restored coefficients. A result of -1 ends the scan, and the stored
                // blocks for this MCU keep their previous arrays, because only copies were handed
                // to the decoder.
                int remainingBlocks = this.entropyDecoder.decodeBlock(values);
                if (remainingBlocks == -1) {
                    return;
                }

                valueIndex = 0;
                for (int scanIndex = 0; scanIndex < componentIndexes.length; scanIndex++) {
                    int componentIndex = componentIndexes[scanIndex];
                    FrameInfo component = this.context.getFrame().getComponents()[componentIndex];
                    short[][][] allocatedBlocks = this.coefficients[componentIndex];
                    BitFlags[] validFlags = this.coefficientStates[componentIndex];
                    short[][][] deferedBlocks = this.deferredCoefficients[componentIndex];
                    BitFlags[] deferredFlags = this.deferredStates[componentIndex];

                    int sampleHeight = component.getTileHeight();
                    int sampleWidth = component.getStride();
                    int targetY = minRowIndex[scanIndex];
                    int targetY2 = maxRowIndex[scanIndex];
                    int blockY = mcuY * this.context.getMaxVerticalSampling() * sampleHeight;
                    int blockX = mcuX * sampleWidth;

                    int currentY = blockY;
                    for (int y = 0; y < sampleHeight; y++) {
                        int currentX = blockX;

                        for (int x = 0; x < sampleWidth; x++, currentX++) {
                            short[] inputValues = values[valueIndex++];
                            boolean[] isDct = new boolean[] { false };
                            // Packing returns a possibly shared cached array, which replaces the
                            // stored block; the form flag is saved alongside it.
                            short[] outputValues = this.decodeBlock(inputValues, isDct);
                            boolean unpacked = isDct[0];

                            if (currentY >= targetY && currentY <= targetY2) {
                                allocatedBlocks[currentY - targetY][currentX] = outputValues;
                                validFlags[currentY - targetY].set(currentX, unpacked);

                                // storedY is the window block row this block belongs to. Its
                                // counter reaches numberOfBlocks once every component's blocks for
                                // that row are in, and only then is the row rendered.
                                int storedY = (currentY - targetY) / (component.getTableSelector() & 0xff);
                                yBlockCount[storedY]++;
                                if (yBlockCount[storedY] < numberOfBlocks) {
                                    continue;
                                }

                                // The whole block row is decoded: render it into the requested bounds.
                                int blockHeight = 8 * this.getColorModel().getFrame().getHorizontalSampling();
                                // The first block row of the bounds starts at bounds.getY() and
                                // later rows start at their own boundary; heights are clipped to
                                // the bounds at both ends. With blockHeight 16, y 20 and bottom
                                // 70, row 1 gives y 20 and height 12, row 2 gives y 32 and height
                                // 16, and a last row 4 gives y 64 and height 6.
                                int previousBlock = bounds.getY() / blockHeight;
                                int blockIndexY = (currentY / (component.getTableSelector() & 0xff));
                                int startY = blockIndexY == previousBlock
                                    ? bounds.getY()
                                    : blockIndexY * blockHeight ;
                                int ySampleCount = 8 * this.getColorModel().getFrame().getHorizontalSampling();
                                if (blockIndexY == lastRowIndex) {
                                    if (blockIndexY == previousBlock) {
                                        ySampleCount = bounds.getBottom()
                                            - bounds.getY();
                                    } else {
                                        ySampleCount = bounds.getBottom()
                                            - blockIndexY * blockHeight;
                                    }
                                } else {
                                    if (blockIndexY == previousBlock) {
                                        ySampleCount =
                                            ((blockIndexY + 1) * blockHeight) - bounds.getY();
                                    }
                                }

                                Rectangle2 targetRectangle = new Rectangle2(
                                    bounds.getX(),
                                    startY,
                                    bounds.getWidth(),
                                    ySampleCount);

                                // Precision 8 and 12 pick the byte or the short parameter table.
                                // Any other value throws before anything of this row is drawn.
                                if (precision == 8) {
                                    this.renderRows(
                                        minRowIndex,
                                        blockIndexY,
                                        targetRectangle.copy());
                                } else if (precision == 12) {
                                    this.renderRowsAlt(
                                        minRowIndex,
                                        blockIndexY,
                                        targetRectangle.copy());
                                } else {
                                    throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                                }
                            } else {
                                int deferredBase = currentY <= deferedStart[scanIndex] ? 0 : deferedEnd[scanIndex];
                                int deferredY = currentY <= deferedStart[scanIndex]
                                    ? currentY - deferredBase
                                    : currentY - deferredBase + deferedStart[scanIndex];
                                deferedBlocks[deferredY][currentX] = outputValues;
                                deferredFlags[deferredY].set(currentX, unpacked);
                            }
                        }

                        currentY++;
                    }
                }
            }
        }
    }

    private void decodeProgressiveDcFirst(int offset, int count, int lastRowIndex,
                                          Rectangle2 bounds) {
        int[] componentIndexes = new int[this.getColorModel().getFrame().getComponents().length];
        int[] minRowIndex = new int[this.getColorModel().getFrame().getComponents().length];
        int singleComponentIndex = this.context.getScan().getCoefficients()[0];
        int singleComponentScanIndex = 0;
        FrameInfo singleComponent = null;
        for (int scanIndex = 0; scanIndex < componentIndexes.length; scanIndex++) {
            componentIndexes[scanIndex] = scanIndex;
            if (componentIndexes[scanIndex] == singleComponentIndex) {
                singleComponentScanIndex = scanIndex;
            }

            minRowIndex[scanIndex] = offset * (this.context.getFrame().getComponents()[scanIndex].getTableSelector() & 0xff);
        }

        int blockCount = count - offset + 1;
        long[] minComponentYCount = new long[blockCount];
        long[] componentYBlockCount = new long[blockCount];
        singleComponent = this.context.getFrame().getComponents()[singleComponentIndex];
        for (int componentIndex = offset; componentIndex <= count; componentIndex++) {
            minComponentYCount[componentIndex - offset] = componentIndex == lastRowIndex
                ? singleComponent.getMcuRows() * singleComponent.componentCount
                : (singleComponent.getTableSelector() & 0xff) * singleComponent.componentCount;
        }

        short[][][] allocatedBlocks = this.coefficients[singleComponentIndex];
        BitFlags[] validFlags = this.coefficientStates[singleComponentIndex];
        if (allocatedBlocks == null) {
            short[][][][] blockStorage = new short[][][][] { allocatedBlocks };
            BitFlags[][] blockFlags = new BitFlags[][] { validFlags };
            ArrayUtils.allocateTiles(
                (singleComponent.getTableSelector() & 0xff) * blockCount,
                (singleComponent.getQuantSelector() & 0xff) * this.context.getMcuColumns(),
                blockStorage, blockFlags);

            allocatedBlocks = blockStorage[0];
            validFlags = blockFlags[0];
            this.coefficients[singleComponentIndex] = allocatedBlocks;
            this.coefficientStates[singleComponentIndex] = validFlags;
        }

        int blockRowIndex = singleComponent.getTableSelector() & 0xff;
        minRowIndex[singleComponentScanIndex] = offset * blockRowIndex;
        int maxY = (count * blockRowIndex) + blockRowIndex - 1;

        int precision = this.context.getFrame().getPrecision() & 0xff;
        short[][] value = new short[][] { null };
        for (int mcuY = 0; mcuY < singleComponent.getBlockWidth(); mcuY++) {
            for (int mcuX = 0; mcuX < singleComponent.componentCount; mcuX++) {
                short[] inputValues = new short[64];
                value[0] = inputValues;
                int currentY = mcuY;
                int currentX = mcuX;
                boolean success = this.entropyDecoder.decodeBlock(value) >= 0;

                if ((currentY >= minRowIndex[singleComponentScanIndex] && currentY <= maxY)) {
                    boolean unpacked = false;
                    boolean[] enableDcT = new boolean[] { false };
                    short[] outputValues = this.decodeBlock(inputValues, enableDcT);
                    unpacked = enableDcT[0];

                    allocatedBlocks[currentY - minRowIndex[singleComponentScanIndex]][currentX] = outputValues;
                    validFlags[currentY - minRowIndex[singleComponentScanIndex]].set(currentX, unpacked);

                    int storedY = (currentY - minRowIndex[singleComponentScanIndex]) / (singleComponent.getTableSelector() & 0xff);
                    componentYBlockCount[storedY]++;
                    if (componentYBlockCount[storedY] < minComponentYCount[storedY]) {
                        continue;
                    }

                    // The whole block row is decoded: render it into the requested bounds.
                    int blockHeight = 8 * this.getColorModel().getFrame().getHorizontalSampling();
                    int previousBlock = bounds.getY() / blockHeight;
                    int blockIndexY = (currentY / (singleComponent.getTableSelector() & 0xff));
                    int startY = blockIndexY == previousBlock
                        ? bounds.getY()
                        : blockIndexY * blockHeight ;
                    int ySampleCount = 8 * this.getColorModel().getFrame().getHorizontalSampling();
                    if (blockIndexY == lastRowIndex) {
                        if (blockIndexY == previousBlock) {
                            ySampleCount = bounds.getBottom()
                                - bounds.getY();
                        } else {
                            ySampleCount = bounds.getBottom()
                                - blockIndexY * blockHeight;
                        }
                    } else {
                        if (blockIndexY == previousBlock) {
                            ySampleCount =
                                ((blockIndexY + 1) * blockHeight) - bounds.getY();
                        }
                    }

                    Rectangle2 targetRectangle = new Rectangle2(
                        bounds.getX(),
                        startY,
                        bounds.getWidth(),
                        ySampleCount);

                    if (precision == 8) {
                        this.renderRows(
                            minRowIndex,
                            blockIndexY,
                            targetRectangle.copy());
                    } else if (precision == 12) {
                        this.renderRowsAlt(
                            minRowIndex,
                            blockIndexY,
                            targetRectangle.copy());
                    } else {
                        throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }
                }
            }
        }
    }

    /**
     * Decodes a sequential single-component scan one block at a time, walking blockWidth rows of
     * componentCount blocks. Every block whose row lies in the window is rendered directly into
     * the component buffer. Blocks outside the window are still decoded, which keeps the stream in
     * step, but are not rendered.
     */
    private void decodeBaselineSingle(int offset, int count, int lastRowIndex, Rectangle2 bounds) {
        int componentIndex = this.context.getScan().getCoefficients()[0];
        FrameInfo component = this.context.getFrame().getComponents()[componentIndex];
        byte[] componentBuffers = this.componentBuffers[ componentIndex ];
        int blockRowIndex = (component.getTableSelector() & 0xff);
        // With offset 3, count 5 and table selector 2, component rows 6 through 11 are rendered.
        int minRowIndex = offset * blockRowIndex;
        int maxRowIndex = (count * blockRowIndex) + blockRowIndex - 1;

        int precision = this.context.getFrame().getPrecision() & 0xff;
        short[][] value = new short[][] { null };
        for (int mcuY = 0, maxMcuY = component.getBlockWidth(); mcuY < maxMcuY; mcuY++) {
            for (int mcuX = 0, maxMcuX = component.componentCount; mcuX < maxMcuX; mcuX++) {
                // A fresh zeroed array is handed to the decoder for each block, and renderBlock
                // then reads it.
                short[] inputValues = new short[64];
                value[0] = inputValues;
                int remainingValues = this.entropyDecoder.decodeBlock(value);

                int currentY = mcuY;
                int currentX = mcuX;
                if (currentY >= minRowIndex && currentY <= maxRowIndex ) {
                    if (precision == 8) {
                        this.renderBlock(inputValues, currentY, currentX, minRowIndex, component, componentBuffers);
                    } else if (precision == 12) {
                        this.renderBlockAlt(inputValues, currentY, currentX, minRowIndex, component, componentBuffers);
                    } else {
                        throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }
                }
            }
        }
    }

    /**
     * Applies one progressive scan for a single component. Each block is restored from the window
     * store or the deferred store, refined by the entropy decoder, packed through decodeBlock and
     * written back where it came from. A window block row is rendered when its counter reaches the
     * expected block count for that row.
     */
    private void decodeProgressiveSingle(int offset, int count, int lastRowIndex, Rectangle2 bounds) {
        // Sized for all frame components, because renderRows walks every component. Each entry
        // holds that component's own window start.
        int[] componentIndexes = new int[this.getColorModel().getFrame().getComponents().length];
        int[] minRowIndex = new int[this.getColorModel().getFrame().getComponents().length];
        int singleComponentIndex = this.context.getScan().getCoefficients()[0];
        int singleComponentScanIndex = 0;
        FrameInfo singleComponent = null;
        for (int scanIndex = 0; scanIndex < componentIndexes.length; scanIndex++) {
            componentIndexes[scanIndex] = scanIndex;
            if (componentIndexes[scanIndex] == singleComponentIndex) {
                singleComponentScanIndex = scanIndex;
            }

            minRowIndex[scanIndex] = offset * (this.context.getFrame().getComponents()[scanIndex].getTableSelector() & 0xff);
        }

        int blockCount = count - offset + 1;
        long[] minComponentYCount = new long[blockCount];
        long[] componentYBlockCount = new long[blockCount];
        singleComponent = this.context.getFrame().getComponents()[singleComponentIndex];
        // Expected blocks per window block row: table-selector rows of componentCount blocks,
        // except the image's last block row, which has only mcuRows rows. With componentCount 10,
        // selector 2 and mcuRows 1, ordinary rows need 20 blocks and the last row needs 10.
        for (int componentIndex = offset; componentIndex <= count; componentIndex++) {
            minComponentYCount[componentIndex - offset] = componentIndex == lastRowIndex
                ? singleComponent.getMcuRows() * singleComponent.componentCount
                : (singleComponent.getTableSelector() & 0xff) * singleComponent.componentCount;
        }

        short[][][] allocatedBlocks = this.coefficients[singleComponentIndex];
        BitFlags[] validFlags = this.coefficientStates[singleComponentIndex];
        // Created on first use with table selector times blockCount rows. It is then reused by
        // every later scan of this component until decodeRegion clears it.
        if (allocatedBlocks == null) {
            short[][][][] blockStorage = new short[][][][] { allocatedBlocks };
            BitFlags[][] blockFlags = new BitFlags[][] { validFlags };
            ArrayUtils.allocateTiles(
                (singleComponent.getTableSelector() & 0xff) * blockCount,
                (singleComponent.getQuantSelector() & 0xff) * this.context.getMcuColumns(),
                blockStorage, blockFlags);

            allocatedBlocks = blockStorage[0];
            validFlags = blockFlags[0];
            this.coefficients[singleComponentIndex] = allocatedBlocks;
            this.coefficientStates[singleComponentIndex] = validFlags;
        }

        short[][][] deferedBlocks = this.deferredCoefficients[singleComponentIndex];
        BitFlags[] deferredFlags = this.deferredStates[singleComponentIndex];
        if (deferedBlocks == null) {
            short[][][][] blockStorage = new short[][][][] { deferedBlocks };
            BitFlags[][] blockFlags = new BitFlags[][] { deferredFlags };
            // The deferred store gets table-selector rows for each block row outside the window:
            // lastRowIndex + 1 block rows in all, minus the window's blockCount.
            int blockTotal = lastRowIndex + 1 - blockCount;
            ArrayUtils.allocateTiles(
                (singleComponent.getTableSelector() & 0xff) * blockTotal,
                (singleComponent.getQuantSelector() & 0xff) * this.context.getMcuColumns(),
                blockStorage, blockFlags);

            deferedBlocks = blockStorage[0];
            deferredFlags = blockFlags[0];
            this.deferredCoefficients[singleComponentIndex] = deferedBlocks;
            this.deferredStates[singleComponentIndex] = deferredFlags;
        }

        int blockRowIndex = singleComponent.getTableSelector() & 0xff;
        minRowIndex[singleComponentScanIndex] = offset * blockRowIndex;
        int maxY = (count * blockRowIndex) + blockRowIndex - 1;
        // These are the single-component forms of deferedStart and deferedEnd: one row below the
        // window unless the window starts at 0, and one row above it unless it reaches the image's
        // last row.
        int startDeferedY = minRowIndex[singleComponentScanIndex] > 0
            ? minRowIndex[singleComponentScanIndex] - 1
            : minRowIndex[singleComponentScanIndex];
        int endDeferedY = maxY < ((lastRowIndex * blockRowIndex) + blockRowIndex - 1)
            ? maxY + 1
            : maxY;
        int endDeferedY2 = (lastRowIndex * blockRowIndex) + blockRowIndex - 1;

        int precision = this.context.getFrame().getPrecision() & 0xff;
        short[][] inputValues = new short[][] { null };
        short[][] outputValues = new short[][] { null };
        for (int mcuY = 0; mcuY < singleComponent.getBlockWidth(); mcuY++) {
            for (int mcuX = 0; mcuX < singleComponent.componentCount; mcuX++) {
                int currentY = mcuY;
                int currentX = mcuX;

                // Restore the coefficients decoded by earlier scans before refining them.
                inputValues[0] = new short[64];
                // Restores this block's earlier coefficients into a fresh array from whichever
                // store holds its row, expanding by the stored form flag.
                if ((currentY >= minRowIndex[singleComponentScanIndex] && currentY <= maxY)) {
                    outputValues[0] = allocatedBlocks[currentY - minRowIndex[singleComponentScanIndex]][currentX];
                    if (outputValues[0] != null) {
                        if (validFlags[currentY - minRowIndex[singleComponentScanIndex]].get(currentX)) {
                            ShortArrays.spreadRow(outputValues[0], inputValues[0]);
                        } else {
                            ShortArrays.copyUnpacked(outputValues[0], 64, inputValues[0]);
                        }
                    }
                } else {
                    // Same compact mapping as decodeProgressiveInterleaved: rows up to
                    // startDeferedY keep their number, and later rows are shifted down by
                    // endDeferedY and placed after startDeferedY.
                    int deferredBase = currentY <= startDeferedY ? 0 : endDeferedY;
                    int deferredY = currentY <= startDeferedY
                        ? currentY - deferredBase
                        : currentY - deferredBase + startDeferedY;

                    outputValues[0] = deferedBlocks[deferredY][currentX];

                    if (outputValues[0] != null) {
                        if (deferredFlags[deferredY].get(currentX)) {
                            ShortArrays.spreadRow(outputValues[0], inputValues[0]);
                        } else {
                            ShortArrays.copyUnpacked(outputValues[0], 64, inputValues[0]);
                        }
                    }
                }

                boolean success = this.entropyDecoder.decodeBlock(inputValues) > -1;

                boolean unpacked = false;
                boolean[] enableDcT = new boolean[] { false };
                // Packing replaces outputValues[0], so the newly packed array, not the one
                // restored above, is what gets stored.
                outputValues[0] = this.decodeBlock(inputValues[0], enableDcT);
                unpacked = enableDcT[0];

                if ((currentY >= minRowIndex[singleComponentScanIndex] && currentY <= maxY)) {
                    allocatedBlocks[currentY - minRowIndex[singleComponentScanIndex]][currentX] = outputValues[0];
                    validFlags[currentY - minRowIndex[singleComponentScanIndex]].set(currentX, unpacked);

                    // Counts the blocks of this window block row; rendering waits until the count
                    // reaches the row's expected total.
                    int storedY = (currentY - minRowIndex[singleComponentScanIndex]) / (singleComponent.getTableSelector() & 0xff);
                    componentYBlockCount[storedY]++;
                    if (componentYBlockCount[storedY] < minComponentYCount[storedY]) {
                        continue;
                    }

                    // The whole block row is decoded: render it into the requested bounds.
                    int blockHeight = 8 * this.getColorModel().getFrame().getHorizontalSampling();
                    int previousBlock = bounds.getY() / blockHeight;
                    int blockIndexY = (currentY / (singleComponent.getTableSelector() & 0xff));
                    int startY = blockIndexY == previousBlock
                        ? bounds.getY()
                        : blockIndexY * blockHeight ;
                    int ySampleCount = 8 * this.getColorModel().getFrame().getHorizontalSampling();
                    if (blockIndexY == lastRowIndex) {
                        if (blockIndexY == previousBlock) {
                            ySampleCount = bounds.getBottom()
                                - bounds.getY();
                        } else {
                            ySampleCount = bounds.getBottom()
                                - blockIndexY * blockHeight;
                        }
                    } else {
                        if (blockIndexY == previousBlock) {
                            ySampleCount =
                                ((blockIndexY + 1) * blockHeight) - bounds.getY();
                        }
                    }

                    Rectangle2 targetRectangle = new Rectangle2(
                        bounds.getX(),
                        startY,
                        bounds.getWidth(),
                        ySampleCount);

                    if (precision == 8) {
                        this.renderRows(
                            minRowIndex,
                            blockIndexY,
                            targetRectangle.copy());
                    } else if (precision == 12) {
                        this.renderRowsAlt(
                            minRowIndex,
                            blockIndexY,
                            targetRectangle.copy());
                    } else {
                        throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }
                } else {
                    // Writes the block back using the same mapping as the restore step, so the
                    // next scan finds it where this one left it.
                    int deferredBase = currentY <= startDeferedY ? 0 : endDeferedY;
                    int deferredY = currentY <= startDeferedY
                        ? currentY - deferredBase
                        : currentY - deferredBase + startDeferedY;
                    deferedBlocks[deferredY][currentX] = outputValues[0];
                    deferredFlags[deferredY].set(currentX, unpacked);
                }
            }
        }
    }

    /**
     * Inverse transforms block row y of the components indexed 0 to minRowIndex.length - 1 into
     * their buffers, then reports the rectangle to listeners. Each component contributes
     * table-selector rows of blocks, read from the window store at y times the selector plus the
     * row, minus the window start. The output row is the component's restart interval, which grows
     * by 8 per block row, so rows must be rendered in order after decodeScan resets it.
     */
    private void renderRows(int[] minRowIndex, int y, Rectangle2 targetRectangle) {
        ImageParams buffer = getPrimaryBuffer().copy();
        int bpp = buffer.getBitDepth();
        InverseTransformer idctEngine = this.inverseTransformer;
        int stride = this.lineStride;
        byte[] buffer8 = buffer.getPalette();
        for (int componentIndex = 0; componentIndex < minRowIndex.length; componentIndex++) {
            byte[] componentBuffers = this.componentBuffers[ componentIndex ];
            FrameInfo component = this.getColorModel().getFrame().getComponents()[ componentIndex ];
            int minIndex = minRowIndex[componentIndex];
            int maxY = (component.getTableSelector() & 0xff);
            int targetY = y * (component.getTableSelector() & 0xff);
            short[][][] subBlock = this.coefficients[componentIndex];
            BitFlags[] validFlags = this.coefficientStates[componentIndex];
            for (int blockY = 0; blockY < maxY; blockY++) {
                int currentY = targetY + blockY - minIndex;
                int currentX = 0;
                for (int blockX = 0; blockX < component.componentCount; blockX++) {
                    // A missing block inside the component's blockWidth rows ends the whole call
                    // without notifying listeners. Past those rows, the block is treated as
                    // padding and only the column position advances.
                    if (subBlock == null || subBlock[currentY] == null || subBlock[currentY][blockX] == null) {
                        if (currentY < component.getBlockWidth()) {
                            // A block inside the component is missing: stop rendering.
                            return;
                        }

                        currentX += 8;
                        continue;
                    }

                    // Stored blocks may be shared through the caches, so each is expanded into a
                    // fresh 64-entry array before the transform.
                    short[] inputValues = new short[64];
                    int[] dcT2 = new int[64];
                    short[] inputBlock = subBlock[currentY][blockX];
                    if (validFlags[currentY].get(blockX)) {
                        ShortArrays.spreadRow(inputBlock, inputValues);
                    } else {
                        ShortArrays.copyUnpacked(inputBlock, inputValues.length, inputValues);
                    }

                    // Writes 8x8 samples at the restart-interval row and currentX column with the
                    // frame line stride, using the component's masked getPrecision value and the
                    // 8-bit table's palette bytes.
                    idctEngine.transform(
                        inputValues,
                        component.getPrecision() & 0xff,
                        componentBuffers,
                        component.getRestartInterval(),
                        currentX,
                        stride,
                        buffer8,
                        bpp,
                        dcT2);

                    currentX += 8;
                }

                // Moves this component's output cursor down one block row of 8 pixel rows.
                component.setRestartInterval(component.getRestartInterval() + 8);
            }
        }

        this.notifyRegionReady(y, targetRectangle.copy());
    }

    /**
     * Transforms one block into the component buffer at pixel row (y - minIndex) times 8 and
     * column x times 8, with the frame line stride and the 8-bit table's palette bytes. Unlike
     * renderRows, it leaves the restart interval unchanged and notifies no listener.
     */
    private void renderBlock(short[] inputValues, int y, int x, int minIndex, FrameInfo component,
                             byte[] componentBuffers) {
        ImageParams buffer = getPrimaryBuffer().copy();
        int bpp = buffer.getBitDepth();
        InverseTransformer idctEngine = this.inverseTransformer;
        int targetX = x * 8;
        int targetY = (y - minIndex) * 8;
        int[] dcT2 = new int[64];
        byte[] buffer8 = buffer.getPalette();
        idctEngine.transform(
            inputValues,
            component.getPrecision() & 0xff,
            componentBuffers,
            targetY,
            targetX,
            this.lineStride,
            buffer8,
            bpp,
            dcT2);
    }

    /**
     * Same placement as renderBlock, but it uses the short array from a copy of the 12-bit table.
     */
    private void renderBlockAlt(short[] inputValues, int y, int x, int minIndex, FrameInfo component,
                                byte[] componentBuffers) {
        ImageParams buffer = getSecondaryBuffer().copy();
        int bpp = buffer.getBitDepth();
        InverseTransformer idctEngine = this.inverseTransformer;
        int targetX = x * 8;
        int targetY = (y - minIndex) * 8;
        int[] dcT2 = new int[64];
        short[] buffer16 = buffer.getTransparency();
        idctEngine.transform(
            inputValues,
            component.getPrecision() & 0xff,
            componentBuffers,
            targetY,
            targetX,
            this.lineStride,
            buffer16,
            bpp,
            dcT2);
    }

    /**
     * Works like renderRows, including the missing-block rules and the restart-interval cursor,
     * but passes the 12-bit table's short array to the transformer.
     */
    private void renderRowsAlt(int[] minRowIndex, int y, Rectangle2 targetRectangle) {
        ImageParams buffer = getSecondaryBuffer().copy();
        int bpp = buffer.getBitDepth();
        InverseTransformer idctEngine = this.inverseTransformer;
        int stride = this.lineStride;
        short[] buffer16 = buffer.getTransparency();
        for (int componentIndex = 0; componentIndex < minRowIndex.length; componentIndex++) {
            byte[] componentBuffers = this.componentBuffers[ componentIndex ];
            FrameInfo component = this.getColorModel().getFrame().getComponents()[ componentIndex ];
            int minIndex = minRowIndex[componentIndex];
            int maxY = (component.getTableSelector() & 0xff);
            int targetY = y * (component.getTableSelector() & 0xff);
            short[][][] subBlock = this.coefficients[componentIndex];
            BitFlags[] validFlags = this.coefficientStates[componentIndex];
            for (int blockY = 0; blockY < maxY; blockY++) {
                int currentY = targetY + blockY - minIndex;
                int currentX = 0;
                for (int blockX = 0; blockX < component.componentCount; blockX++) {
                    if (subBlock == null || subBlock[currentY] == null || subBlock[currentY][blockX] == null) {
                        if (currentY < component.getBlockWidth()) {
                            // A block inside the component is missing: stop rendering.
                            return;
                        }

                        currentX += 8;
                        continue;
                    }

                    short[] inputValues = new short[64];
                    int[] dcT2 = new int[64];
                    short[] inputBlock = subBlock[currentY][blockX];
                    if (validFlags[currentY].get(blockX)) {
                        ShortArrays.spreadRow(inputBlock, inputValues);
                    } else {
                        ShortArrays.copyUnpacked(inputBlock, inputValues.length, inputValues);
                    }

                    idctEngine.transform(
                        inputValues,
                        component.getPrecision() & 0xff,
                        componentBuffers,
                        component.getRestartInterval(),
                        currentX,
                        stride,
                        buffer16,
                        bpp,
                        dcT2);

                    currentX += 8;
                }

                component.setRestartInterval(component.getRestartInterval() + 8);
            }
        }

        this.notifyRegionReady(y, targetRectangle.copy());
    }
}
