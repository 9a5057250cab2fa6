/*
 * Reads JPEG marker segments from a buffered stream. It stores Huffman and quantization tables in
 * the shared render state, works out per-component geometry from the first frame header, and when
 * a scan header arrives marks a scan as pending, to be consumed only on a final pass. Consumption
 * takes one of four paths, chosen by the number of scan components and the progressive flag.
 * Baseline paths send each decoded block straight to the IDCT. Progressive paths keep compacted
 * coefficient blocks across calls and emit rows once enough blocks have arrived. Frame markers
 * call startFrame, SOS calls setupSingleScanLayout, and consumeScan calls prepareScanData before
 * any block is decoded.
 */
package com.belvovio.parser.internal.c.a.s.internal.jpegcodec;

import com.belvovio.parser.internal.drawing5.Collections.BitArray;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.BlockState;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.DeflateTables;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.JpegDecoderBase;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.ShortArrayUtils;
import com.belvovio.parser.internal.c.a.s.internal.errors.DecodeException;
import com.belvovio.parser.internal.c.a.s.internal.errors.ExceptionMessage;
import com.belvovio.parser.internal.c.a.s.internal.jpegdata.BlockBufferFactory;
import com.belvovio.parser.internal.jpeg4.BufferedStreamReader;
import com.belvovio.parser.internal.jpeg4.DecodeParams;
import com.belvovio.parser.internal.jpeg4.FrameHeader;
import com.belvovio.parser.internal.jpeg4.HuffmanTable;
import com.belvovio.parser.internal.jpeg4.JpegScanHeader;
import com.belvovio.parser.internal.jpeg4.QuantizationTable;
import com.belvovio.parser.internal.jpeg4.RenderState;
import com.belvovio.parser.internal.c.a.s.internal.jpegdata.RestartInterval;
import com.belvovio.parser.internal.c.a.s.internal.jpeg3.ProgressiveJpegDecoder;
import com.belvovio.parser.internal.c.a.s.internal.jpeg3.SequentialBlockDecoder;
import com.belvovio.parser.internal.core.ported.runtime.internal.sampling.ExpanderTable;
import com.belvovio.parser.internal.render.internal.page.ShortArrayKeys;
import com.belvovio.parser.internal.render.internal.page.ShortArrayKeys.ShortArrayKey;
import com.belvovio.parser.internal.core.rendering.shared.internal.decoding.BlockDecoder;
import com.belvovio.parser.internal.ported.net.runtime.internal.dct.JpegIdct;
import com.belvovio.parser.internal.common.api.shared.internal.jpeg.IntMath;
import com.belvovio.parser.internal.imaging.jpeg2.HuffmanDecoderBase;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Jpeg image decoder.
 */
public class JpegDecoder extends JpegDecoderBase {
    /**
     * A single static state shared by every decoder instance; this class always takes duplicate()
     * of it before use. Its byte view and index feed the 8-bit reconstruction in decodeBlock8 and
     * outputRows, and startFrame installs a duplicate as the context block state.
     */
    private static BlockState defaultTables = DeflateTables.createSmallTable().duplicate();
    /**
     * Shared like defaultTables, but read through getShorts() by the 12-bit paths decodeBlock12
     * and outputRows12.
     */
    private static BlockState fallbackTables = DeflateTables.createLargeTable().duplicate();
    /**
     * Maps a block's coefficient contents to the packed form made by ShortArrayUtils.expandBlock
     * when that call returns true. Blocks found here are flagged true and restored later with
     * unpackBlock.
     */
    private final Dictionary<ShortArrayKey, short[]> blockCache = new Dictionary<ShortArrayKey, short[]>();
    /**
     * Maps a block's contents to its trailing-zero-trimmed copy, used when expandBlock returns
     * false. Entries are flagged false and restored with copyPadded back to 64 entries. A key is
     * present in at most one of the two caches.
     */
    private final Dictionary<ShortArrayKey, short[]> blockCacheAlt = new Dictionary<ShortArrayKey, short[]>();
    /**
     * Output sample planes indexed by the component's position in the frame tables, not by its
     * scan id. A caller must set them through the setter before a scan is consumed, since every
     * decode path writes into them.
     */
    private byte[][] componentBuffers;
    /**
     * Replaced on every startFrame call with a progressive or a sequential reader, and reset at
     * the start of each scan by setupSingleScanLayout.
     */
    private HuffmanDecoderBase blockReader;
    private JpegIdct idct;
    /**
     * Computed once in the first startFrame and passed unchanged to every IDCT call, after the
     * destination column argument.
     */
    private int blockStride;
    /**
     * Set at the end of the first startFrame. Nothing in this class clears it, so frame geometry
     * and the header parse happen once per decoder instance.
     */
    private boolean tablesLoaded = false;
    /**
     * True between reading an SOS header and consuming its entropy-coded data. While it is set,
     * processSegments reads no further markers.
     */
    private boolean scanPending = false;
    /**
     * Guarded by its own monitor in add, remove and both notify methods, so the list cannot change
     * during a dispatch from another thread.
     */
    private List<BlockDecoder> listeners = new List<BlockDecoder>();
    /**
     * Per component, rows of stored coefficient blocks for the rows inside the requested tile
     * range, indexed by row minus the first tile row and then by column. Allocated lazily by the
     * progressive paths and kept across scans so later scans can refine earlier coefficients.
     */
    private short[][][][] componentBlocks;
    /**
     * Parallel to componentBlocks: a set bit means the stored block is in expandBlock form and
     * must go through unpackBlock; a clear bit means a trimmed block to be padded with copyPadded.
     */
    private BitArray[][] componentFlags;
    /**
     * Same layout as componentBlocks for rows outside the tile range. Rows before the range come
     * first, followed by rows after it.
     */
    private short[][][][] lastComponentBlocks;
    private BitArray[][] lastComponentFlags;

    /**
     * Gets the component buffers.
     */
    public final byte[][] getComponentBuffers() {
        return this.componentBuffers;
    }

    /**
     * Sets the component buffers.
     */
    public final void setComponentBuffers(byte[][] value) {
        this.componentBuffers = value;
    }

    /**
     * Gets the block reader.
     */
    public final HuffmanDecoderBase getBlockReader() {
        return this.blockReader;
    }

    /**
     * Sets the block reader.
     */
    public final void setBlockReader(HuffmanDecoderBase value) {
        this.blockReader = value;
    }

    /**
     * Gets the default tables.
     */
    public static BlockState getDefaultTables() {
        return defaultTables;
    }

    /**
     * Gets the fallback tables.
     */
    public static BlockState getFallbackTables() {
        return fallbackTables;
    }

    /**
     * Adds a block decoder listener.
     */
    public final void addListener(BlockDecoder listener) {
        // Locks the same list monitor as the notify methods. Adding a listener that is already
        // present does nothing, so each listener receives at most one callback per event.
        synchronized (listeners) {
            if (listeners.containsItem(listener)) {
                return;
            }

            listeners.addItem(listener);
        }
    }

    /**
     * Removes a block decoder listener.
     */
    public final void removeListener(BlockDecoder listener) {
        // Removing a listener that was never added is ignored.
        synchronized (listeners) {
            if (listeners.containsItem(listener)) {
                listeners.removeItem(listener);
            }
        }
    }

    /**
     * Processes jpeg segments.
     */
    public final void processSegments(BufferedStreamReader stream, Rectangle2 region, int tileMinExtent, int tileMaxExtent, int rowBound, boolean finalPass) {
        // Compares exact runtime types, so only a plain BufferedStreamReader clears a pending
        // scan. A subclass instance leaves a scan left over from a non-final call pending, and
        // that scan is consumed first.
        if (ObjectUtils.getType(stream) == ObjectCasts.typeOf(BufferedStreamReader.class)) {
            scanPending = false;
        }
        // The sampler is the last scan header read. Registering its tables again makes a restarted
        // pass, such as resetAndDecode, start with the tables that scan used. Table ids are masked
        // to 0..255 so that negative bytes still index correctly.
        if (context.getSampler() != null) {
            if (context.getSampler().getHuffmanTables() != null) {
                for (HuffmanTable table : context.getSampler().getHuffmanTables()) {
                    context.getSegments().set_Item(table.tableId & 0xFF, table);
                }
            }
            if (context.getSampler().getQuantizationTables() != null) {
                for (QuantizationTable table : context.getSampler().getQuantizationTables()) {
                    // Quantization tables are stored through copy() so that later changes to the
                    // stored entry do not reach the sampler's table.
                    context.getTiles().set_Item(table.tableInfo & 0xFF, table.copy());
                }
            }
        }
        boolean endOfImage = false;
        while (!endOfImage) {
            // A pending scan is decoded only when finalPass is true. Otherwise the method returns
            // with scanPending still set, leaving the stream just after the scan header so that a
            // later call can resume there.
            if (scanPending) {
                if (finalPass) {
                    // Each component's sample offset is reset to 0 before decoding, because
                    // outputRows advances it per block row and a new scan must start from the top.
                    DecodeParams[] components = context.getFilter().getTables();
                    for (DecodeParams c : components) {
                        c.setSampleOffset(0);
                    }
                    consumeScan(tileMinExtent, tileMaxExtent, rowBound, region.getRegion());
                    scanPending = false;
                } else {
                    return;
                }

                // After the scan is consumed the loop continues to read the next marker from
                // wherever the block reader left the stream.
                continue;
            }
            // Marker bytes are signed in Java, so each case label is the negative form of the
            // code: DHT 0xC4 appears as -60.
            byte marker = context.getContext().readMarkerCode();
            switch (marker) {
                // DHT
                case -60:
                    // A single DHT segment can define several tables, and each one replaces any
                    // earlier table with the same id.
                    HuffmanTable[] list = HuffmanTable.read(context.getContext());
                    for (HuffmanTable t : list) {
                        context.getSegments().set_Item(t.tableId & 0xFF, t);
                    }

                    break;
                // SOS
                case -38:
                    // The scan header is read against the current frame header, so a frame marker
                    // must come before SOS; otherwise getFilter() still holds whatever the context
                    // was created with.
                    context.setSampler(JpegScanHeader.readScanHeader(context.getContext(), context.getFilter()));
                    // A reset is requested when the scan names fewer components than the frame
                    // has, or when the context is dirty, which a progressive frame header sets.
                    // For example, a 1-component scan in a 3-component frame gives true.
                    boolean resetRequired = getContext().getRenderer().componentIds.length < getContext().getFilter().getTables().length || getContext().isDirty();
                    getContext().setReady(resetRequired);
                    // Must follow setSampler, because the layout reads the component ids of the
                    // header just read.
                    setupSingleScanLayout();
                    scanPending = true;
                    break;
                // SOF0, SOF1
                case -64:
                case -63:
                    // The frame header is parsed only once per decoder. After startFrame sets
                    // tablesLoaded, a repeated SOF marker only rebuilds the block reader and the
                    // block arrays. Its header bytes are skipped by their length field, not parsed.
                    if (!tablesLoaded) {
                        // SOF0 and SOF1 both pass the SOF0 code to readFrameHeader, and both clear
                        // the dirty flag, marking the frame as non-progressive for the reset test
                        // at SOS.
                        context.setFilter(FrameHeader.readFrameHeader(context.getContext(), (byte) -64));
                        context.setDirty(false);
                    } else {
                        // The 16-bit length counts its own two bytes, so skipping length minus 2
                        // lands on the next marker. A length of 2 skips nothing.
                        int[] lengthOut = {0};
                        getContext().getContext().readUInt16(lengthOut);
                        getContext().getContext().skip(lengthOut[0] - 2);
                    }

                    // Runs for every frame marker, even a repeated one, so the block reader, IDCT
                    // and progressive block stores are rebuilt each time while the geometry stays
                    // as first computed.
                    startFrame(context);
                    break;
                // RST0..RST7, SOI, TEM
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
                // SOF2
                case -62:
                    if (!tablesLoaded) {
                        context.setFilter(FrameHeader.readFrameHeader(context.getContext(), (byte) -62));
                        // Progressive frames set the dirty flag, which forces a reset at every
                        // later SOS.
                        context.setDirty(true);
                    } else {
                        int[] lengthOut = {0};
                        getContext().getContext().readUInt16(lengthOut);
                        getContext().getContext().skip(lengthOut[0] - 2);
                    }

                    startFrame(context);
                    break;
                // DQT
                case -37:
                    QuantizationTable[] updates = QuantizationTable.readTables(context.getContext());
                    for (QuantizationTable u : updates) {
                        context.getTiles().set_Item(u.tableInfo & 0xFF, u.copy());
                    }

                    break;
                // DRI
                case -35:
                    RestartInterval frameInfo = RestartInterval.read(context.getContext());
                    // The interval is an unsigned 16-bit value, so it is masked to avoid a
                    // negative limit above 32767.
                    context.setLimit(frameInfo.getValue() & 0xFFFF);
                    break;
                // EOI
                case -39:
                    endOfImage = true;
                    // Listeners are told the image ended, with tileMaxExtent as the index; the
                    // loop then exits without reading further.
                    notifyScanEnd(tileMaxExtent);
                    break;
                // DNL
                case -36: {
                    int[] lengthOut = {0};
                    getContext().getContext().readUInt16(lengthOut);
                    int segLength = lengthOut[0];
                    getContext().getContext().skip(segLength - 2);
                    break;
                }
                // Any other marker, including APPn and COM, is treated as a length-prefixed
                // segment and skipped whole.
                default: {
                    int[] lengthOut = {0};
                    getContext().getContext().readUInt16(lengthOut);
                    int segLength = lengthOut[0];
                    getContext().getContext().skip(segLength - 2);
                    break;
                }
            }
        }
    }

    /**
     * Starts the frame.
     */
    public final void startFrame(RenderState state) {
        // The state passed in becomes the decoder's context before anything reads getContext().
        setContext(state);
        if (getContext().getFilter().isProgressive()) {
            // The frame's progressive flag, fixed by the SOF marker that was parsed, decides which
            // reader decodes the blocks.
            setBlockReader(new ProgressiveJpegDecoder(getContext()));
        } else {
            setBlockReader(new SequentialBlockDecoder(getContext()));
        }
        // Room for ten components. These stores are recreated on every call, which discards
        // progressive coefficients kept from an earlier frame.
        componentBlocks = new short[10][][][];
        componentFlags = new BitArray[10][];
        lastComponentBlocks = new short[10][][][];
        lastComponentFlags = new BitArray[10][];
        idct = new JpegIdct(getContext());

        // After the first frame only the reader, IDCT and stores are refreshed; the per-component
        // geometry below keeps its first values.
        if (tablesLoaded) {
            return;
        }

        context.setBlockState(getDefaultTables().duplicate());
        // Takes the largest width byte and the largest frame-index byte over all components. For
        // components with width bytes 2, 1 and 1, numLines becomes 2.
        for (DecodeParams c : getContext().getFilter().getTables()) {
            getContext().getFilter().setNumLines(MathHelper.max(c.getWidth() & 0xFF, getContext().getFilter().getNumLines()));
            getContext().getFilter().setSamplingX(MathHelper.max(c.getFrameIndex() & 0xFF, getContext().getFilter().getSamplingX()));
        }
        // With samplingY 640 and numLines 2 this gives 640 / 16 = 40.
        blockStride = IntMath.divide(getContext().getFilter().getSamplingY() & 0xFFFF, 8 * getContext().getFilter().getNumLines());

        for (DecodeParams c : context.getFilter().getTables()) {
            c.predictorMode = IntMath.ceilDiv((getContext().getFilter().getSamplingY() & 0xFFFF) * (c.getWidth() & 0xFF), getContext().getFilter().getNumLines() * 8);
            c.setBlockSize(IntMath.ceilDiv((getContext().getFilter().getRestartInterval() & 0xFFFF) * (c.getFrameIndex() & 0xFF), getContext().getFilter().getSamplingX() * 8));
            // The remainder of predictorMode by the frame index, with 0 replaced by the frame
            // index, so the result falls in 1..frameIndex. For predictorMode 7 and frame index 2
            // it is 1; for 8 it is 2. A frame index of 0 makes % throw ArithmeticException.
            int numFlags = c.predictorMode % (c.getFrameIndex() & 0xFF);
            c.setFlags(numFlags == 0 ? c.getFrameIndex() & 0xFF : numFlags);
            int numWords = c.getHeight() % (c.getFrameIndex() & 0xFF);
            c.setWidth(numWords == 0 ? c.getFrameIndex() & 0xFF : numWords);
            c.setRowCount(IntMath.ceilDiv((getContext().getFilter().getSamplingY() & 0xFFFF) * (c.getWidth() & 0xFF), context.getFilter().getNumLines()));
            c.setColumnCount(IntMath.ceilDiv((getContext().getFilter().getRestartInterval() & 0xFFFF) * (c.getFrameIndex() & 0xFF), context.getFilter().getSamplingX()));
        }

        // One table is built from all components and the maximum factors, and each component then
        // takes its own expander from it.
        ExpanderTable table = new ExpanderTable(getContext().getFilter().getTables(), getContext().getFilter().getNumLines(), context.getFilter().getSamplingX());
        for (DecodeParams t : getContext().getFilter().getTables()) {
            t.setExpander(table.getExpander(t));
        }

        // Setting this last means an exception above leaves it false, so the next frame marker
        // parses the header again.
        tablesLoaded = true;
    }

    /**
     * Sets up the component layout of the current scan.
     */
    public final void setupSingleScanLayout() {
        // A single-component scan is treated as one block per unit: stride, bit depth and height
        // are all 1, the unit count comes from predictorMode, and the block order has a single
        // entry.
        if (getContext().getRenderer().componentIds.length == 1) {
            int id = findComponentIndex(getContext().getRenderer().componentIds[0]);
            DecodeParams current = getContext().getFilter().getTables()[id];
            current.setStride(1);
            current.setBitDepth(1);
            current.setHeight(1);
            context.setHeight(current.predictorMode);
            getContext().getRenderer().setPredictors(new int[]{id});
            getContext().getRenderer().setRowCount(1);
        } else {
            // For interleaved scans the unit count is ceilDiv(samplingY, numLines times 8), and
            // the block order is rebuilt from an empty count.
            context.setHeight(IntMath.ceilDiv(context.getFilter().getSamplingY() & 0xFFFF, context.getFilter().getNumLines() * 8));
            context.getRenderer().setRowCount(0);
            for (int i = 0; i < getContext().getRenderer().componentIds.length; i++) {
                int index = findComponentIndex(getContext().getRenderer().componentIds[i]);
                DecodeParams param = getContext().getFilter().getTables()[index];
                // Each scan component contributes width times frame index blocks per unit; with
                // width 2 and frame index 2 that is 4.
                param.setHeight((param.getWidth() & 0xFF) * (param.getFrameIndex() & 0xFF));
                param.setStride(param.getWidth() & 0xFF);
                param.setBitDepth(param.getFrameIndex() & 0xFF);

                // Appends this component's table index rowCount times to the renderer's predictor
                // array, which must already hold room for all entries. For components contributing
                // 4, 1 and 1 entries the order becomes [a, a, a, a, b, c].
                for (int j = param.getRowCount(); j-- > 0; ) {
                    int opIndex = getContext().getRenderer().getRowCount();
                    getContext().getRenderer().setRowCount(opIndex + 1);
                    getContext().getRenderer().getPredictors()[opIndex] = index;
                }
            }
        }

        // Clears the reader's state so nothing carries over from the previous scan.
        getBlockReader().resetState();
    }

    /**
     * Prepares scan data for decoding.
     */
    public final void prepareScanData() {
        // The outer loop count for the scan is ceilDiv(restartInterval, samplingX times 8). With
        // restartInterval 480 and samplingX 2 that is 30.
        getContext().setIndex(IntMath.ceilDiv(getContext().getFilter().getRestartInterval() & 0xFFFF, getContext().getFilter().getSamplingX() * 8));
        if (context.getRenderer().componentIds.length > 1) {
            // Interleaved scans step one unit per outer iteration. A single-component scan steps
            // by that component's frame index and reads its table through the predictor order set
            // in setupSingleScanLayout.
            context.setWidth(1);
        } else {
            int id = context.getRenderer().getPredictors()[0];
            DecodeParams param = context.getFilter().getTables()[id];
            context.setWidth(param.getFrameIndex() & 0xFF);
        }
    }

    /**
     * Resets and decodes the image data.
     */
    public final void resetAndDecode(int minExtent, int maxExtent, int boundIndex, Rectangle2 region) {
        // Holds the stream's sync root for the whole pass, so two callers cannot reset and read
        // the same stream at once.
        synchronized (getContext().getContext().getSyncRoot()) {
            blockCache.clear();
            blockCacheAlt.clear();
            // Requires a prior startFrame, which creates these arrays. Only the block stores are
            // dropped; the flag arrays are rebuilt together with the stores when the progressive
            // paths find them null.
            for (int i = 0; i < 10; i++) {
                componentBlocks[i] = null;
                lastComponentBlocks[i] = null;
            }
            // Rewinds the stream and runs a full final pass; with a plain BufferedStreamReader
            // this also clears any pending scan first.
            getContext().getContext().reset();
            processSegments(getContext().getContext(), region.getRegion(), minExtent, maxExtent, boundIndex, true);
        }
    }

    /**
     * Notifies listeners that a row of blocks is ready.
     */
    public final void notifyBlockReady(int segmentIndex, Rectangle2 region) {
        synchronized (listeners) {
            // Each listener gets the row index and the clipped region of the rows just written.
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get_Item(i).onTileEvent(this, segmentIndex, region.getRegion());
            }
        }
    }

    /**
     * Notifies listeners that the end of the image has been reached.
     */
    public final void notifyScanEnd(int index) {
        synchronized (listeners) {
            // Sent once per EOI, with the index given to processSegments as tileMaxExtent.
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get_Item(i).releaseBuffers(this, index);
            }
        }
    }

    /**
     * Returns the position of the first frame table whose bit-depth byte equals the id. An id with
     * no match throws DecodeException rather than returning a default index.
     */
    private int findComponentIndex(int componentId) {
        int value = 0;
        boolean found = false;
        for (int i = 0; i < getContext().getFilter().getTables().length; i++) {
            if ((getContext().getFilter().getTables()[i].getBitDepth() & 0xFF) == componentId) {
                value = i;
                found = true;
                break;
            }
        }

        if (!found) {
            throw new DecodeException(StringHelper.DEFAULT, new ExceptionMessage("Corrupted Jpeg scan component id definition. Cannot load image."));
        }

        return value;
    }

    /**
     * Returns a compact form of the 64-coefficient block and reports through baseline[0] which
     * form it is. A block seen before returns the cached array, so identical blocks share one
     * stored array. When expandBlock returns false the block is trimmed of trailing zeros and
     * stored in the second cache with flag false; otherwise the packed form goes into the first
     * cache with flag true.
     */
    private short[] lookupBlockCache(short[] block, boolean[] baseline) {
        ShortArrayKey key = ShortArrayKeys.of(block);
        if (!blockCache.containsKey(key) && !blockCacheAlt.containsKey(key)) {
            short[][] trimOut = new short[][]{null};
            boolean main = !ShortArrayUtils.expandBlock(block, trimOut);
            short[] entry = trimOut[0];
            if (main) {
                short[] trimmed = ShortArrayUtils.trimTrailingZeros(block);
                blockCacheAlt.addItem(key, trimmed);
                baseline[0] = false;
                return trimmed;
            } else {
                blockCache.addItem(key, entry);
                baseline[0] = true;
                return entry;
            }
        } else {
            if (blockCache.containsKey(key)) {
                short[] b = blockCache.get_Item(key);
                baseline[0] = true;
                return b;
            } else {
                short[] b = blockCacheAlt.get_Item(key);
                baseline[0] = false;
                return b;
            }
        }
    }

    /**
     * Throws when no SOS has been read since the last consume. prepareScanData must run first
     * because every path reads the loop counts it sets.
     */
    private void consumeScan(int tileMinExtent, int tileMaxExtent, int rowBound, Rectangle2 region) {
        if (!scanPending) {
            throw new DecodeException(StringHelper.DEFAULT, new ExceptionMessage("Cannot consume data. No data to consume."));
        }
        prepareScanData();

        if (context.getRenderer().componentIds.length == 1) {
            if (getContext().getFilter().isProgressive()) {
                decodeProgressiveSingle(tileMinExtent, tileMaxExtent, rowBound, region.getRegion());
            } else {
                decodeSingleComponent(tileMinExtent, tileMaxExtent, rowBound, region.getRegion());
            }
        } else {
            if (getContext().getFilter().isProgressive()) {
                decodeProgressiveInterleaved(tileMinExtent, tileMaxExtent, rowBound, region.getRegion());
            } else {
                decodeInterleaved(tileMinExtent, tileMaxExtent, rowBound, region.getRegion());
            }
        }
    }

    /**
     * Baseline interleaved decoding. For each unit the reader fills one block per predictor entry
     * in scan order. Each component's blocks are then placed by row and column, and only rows
     * inside that component's tile range are reconstructed. Blocks outside the range are still
     * read so that the bitstream stays aligned.
     */
    private void decodeInterleaved(int tileMinExtent, int tileMaxExtent, int rowBound, Rectangle2 region) {
        DecodeParams[] params = context.getFilter().getTables();
        final int[] componentIds = context.getRenderer().componentIds;
        int[] live = new int[componentIds.length];
        int[] fileFlags = new int[componentIds.length];
        int[] bounds = new int[componentIds.length];
        int numRows = tileMaxExtent - tileMinExtent + 1;
        int stride = context.getWidth();
        int base = context.getIndex();
        int limit = context.getHeight();

        for (int i = 0; i < componentIds.length; i++) {
            final int id = findComponentIndex(componentIds[i]);
            live[i] = id;
            DecodeParams param = params[id];
            // Row range per component, in block rows: tileMinExtent 2, tileMaxExtent 3 and frame
            // index 2 give rows 4 through 7.
            fileFlags[i] = tileMinExtent * (param.getFrameIndex() & 0xFF);
            bounds[i] = (tileMaxExtent + 1) * (param.getFrameIndex() & 0xFF) - 1;
        }

        short[][] buffer = new short[context.getRenderer().getRowCount()][];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = new short[64];
        }

        int mode = context.getFilter().getPrecision() & 0xFF;
        int active = -1;
        for (int w = 0; w < base; w++) {
            for (int h = 0; h < limit; h++) {
                // After the first unit, the first active slots get new zero-filled arrays, because
                // the previous arrays went to the IDCT and the reader must start from empty
                // blocks.
                if (active > 0) {
                    for (int i = 0; i < active; i++) {
                        buffer[i] = new short[64];
                    }
                }
                active = blockReader.decodeBlocks(buffer);
                // A return of -1 from the reader ends the scan at once, and rows not yet reached
                // stay unwritten.
                if (active == -1) {
                    return;
                }
                int bufferIndex = 0;
                for (int i = 0; i < componentIds.length; i++) {
                    int componentIndex = live[i];
                    DecodeParams componentParams = params[componentIndex];
                    byte[] frame = componentBuffers[componentIndex];
                    int startRow = fileFlags[i];
                    int endRow = bounds[i];
                    int wCount = componentParams.getColumnCount();
                    int hCount = componentParams.getSampleOffset();

                    int wStart = w * stride * wCount;
                    int hStart = h * hCount;
                    int currentOffset = wStart;
                    for (int wStep = 0; wStep < wCount; wStep++) {
                        int offset = hStart;
                        for (int hStep = 0; hStep < hCount; hStep++) {
                            // bufferIndex still advances for skipped blocks, so the next
                            // component's blocks keep their positions in the buffer.
                            if (currentOffset < startRow || currentOffset > endRow) {
                                bufferIndex++;
                                continue;
                            }
                            final short[] b = buffer[bufferIndex++];
                            // Precision decides between byte and short reconstruction. Any other
                            // value throws, but only once a block inside the range is reached.
                            if (mode == 8) {
                                decodeBlock8(b, currentOffset, offset, startRow, componentParams, frame);
                            } else if (mode == 12) {
                                decodeBlock12(b, currentOffset, offset, startRow, componentParams, frame);
                            } else {
                                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }
                            offset++;
                        }

                        currentOffset++;
                    }
                }
            }
        }
    }

    /**
     * Progressive interleaved decoding. Each unit first loads the stored coefficients for all its
     * blocks, lets the reader refine them, and then compacts and stores them again. Blocks inside
     * the tile range also count toward their row, and when a row's count reaches max that row is
     * reconstructed and reported.
     */
    private void decodeProgressiveInterleaved(int tileMinExtent, int tileMaxExtent, int rowBound, Rectangle2 region) {
        int[] live = new int[getContext().getRenderer().componentIds.length];
        int[] affected = new int[live.length];
        int[] bounds = new int[live.length];
        int[] loff = new int[live.length];
        int[] lfirst = new int[live.length];
        int[] lend = new int[live.length];
        int[] rend = new int[live.length];
        int range = tileMaxExtent - tileMinExtent + 1;
        long max = 0;
        long[] scan = new long[range];

        for (int i = 0; i < live.length; i++) {
            final int componentIndex = findComponentIndex(getContext().getRenderer().componentIds[i]);
            live[i] = componentIndex;
            DecodeParams p = context.getFilter().getTables()[componentIndex];
            short[][][] current = componentBlocks[componentIndex];
            BitArray[] flags = componentFlags[componentIndex];
            // The inside-range store holds frame index times range rows, each with width times
            // unit-count columns, and is allocated once per component until resetAndDecode or
            // startFrame clears it.
            if (current == null) {
                short[][][][] blocks = new short[][][][]{current};
                BitArray[][] cachedFlags = new BitArray[][]{flags};
                BlockBufferFactory.allocate((p.getFrameIndex() & 0xFF) * range, (p.getWidth() & 0xFF) * context.getHeight(), blocks, cachedFlags);
                current = blocks[0];
                flags = cachedFlags[0];
                componentBlocks[componentIndex] = current;
                componentFlags[componentIndex] = flags;
            }

            short[][][] previous = lastComponentBlocks[componentIndex];
            BitArray[] previousFlags = lastComponentFlags[componentIndex];
            if (previous == null) {
                short[][][][] blocks = new short[][][][]{previous};
                BitArray[][] cachedFlags = new BitArray[][]{previousFlags};
                // The outside-range store holds the remaining rows, counted as the unit count
                // minus range, scaled by the frame index.
                BlockBufferFactory.allocate((p.getFrameIndex() & 0xFF) * (context.getIndex() - range), (p.getWidth() & 0xFF) * context.getHeight(), blocks, cachedFlags);
                previous = blocks[0];
                previousFlags = cachedFlags[0];
                lastComponentBlocks[componentIndex] = previous;
                lastComponentFlags[componentIndex] = previousFlags;
            }
            // max is the total number of blocks the scan components hold per block row band. A row
            // is emitted only after this many stores have landed in it during this call.
            max += (long) ((p.getFrameIndex() & 0xFF) * (p.getWidth() & 0xFF) * context.getHeight());

            int factor = p.getFrameIndex() & 0xFF;
            affected[i] = tileMinExtent * (p.getFrameIndex() & 0xFF);
            bounds[i] = tileMaxExtent * (p.getFrameIndex() & 0xFF) + factor - 1;
            // lfirst is the last row before the tile range, or the first row itself when the range
            // starts at 0. lend is the first row after the range, unless the range already ends at
            // the last row.
            lfirst[i] = affected[i] > 0 ? affected[i] - 1 : affected[i];
            // Example: affected 4, bounds 7, and rowBound well past 7: lfirst is 3 and lend is 8.
            lend[i] = bounds[i] < rowBound * (p.getFrameIndex() & 0xFF) + factor - 1 ? bounds[i] + 1 : bounds[i];
            rend[i] = rowBound * (p.getFrameIndex() & 0xFF) + factor - 1;
        }

        short[][] buffer = new short[context.getRenderer().getRowCount()][];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = new short[64];
        }

        int mode = context.getFilter().getPrecision() & 0xFF;
        int active = -1;
        for (int w = 0; w < context.getIndex(); w++) {
            for (int h = 0; h < context.getHeight(); h++) {
                if (active > 0) {
                    for (int i = 0; i < active; i++) {
                        buffer[i] = new short[64];
                    }
                }
                int bufferIndex = 0;
                for (int i = 0; i < live.length; i++) {
                    final int componentIndex = live[i];
                    DecodeParams componentParams = context.getFilter().getTables()[componentIndex];
                    short[][][] current = componentBlocks[componentIndex];
                    BitArray[] flags = componentFlags[componentIndex];
                    short[][][] previous = lastComponentBlocks[componentIndex];
                    BitArray[] previousFlags = lastComponentFlags[componentIndex];

                    int wCount = componentParams.getColumnCount();
                    int hCount = componentParams.getSampleOffset();
                    int startRow = affected[i];
                    int endRow = bounds[i];

                    int wStart = w * context.getWidth() * wCount;
                    int hStart = h * hCount;
                    int currentOffset = wStart;
                    for (int wStep = 0; wStep < wCount; wStep++) {
                        int offset = hStart;
                        for (int hStep = 0; hStep < hCount; hStep++) {
                            short[] b = buffer[bufferIndex++];
                            if (currentOffset < startRow || currentOffset > endRow) {
                                // loff entries stay 0. Rows up to lfirst map straight to
                                // previous[row], and later rows map to row minus lend plus
                                // affected, so with lfirst 3, lend 8 and affected 4, row 9 lands
                                // at previous[5], right after rows 0..3.
                                int index = currentOffset <= lfirst[i] ? loff[i] : lend[i];
                                int diff = currentOffset <= lfirst[i] ? currentOffset - index : currentOffset - index + affected[i];
                                short[] item = previous[diff][offset];
                                // A null slot means no earlier scan stored this block, so the
                                // buffer entry is left as it is.
                                if (item != null) {
                                    if (previousFlags[diff].get_Item(offset)) {
                                        ShortArrayUtils.unpackBlock(item, b);
                                    } else {
                                        ShortArrayUtils.copyPadded(item, 64, b);
                                    }
                                }
                            } else {
                                short[] item = current[currentOffset - startRow][offset];
                                if (item != null) {
                                    if (flags[currentOffset - startRow].get_Item(offset)) {
                                        ShortArrayUtils.unpackBlock(item, b);
                                    } else {
                                        ShortArrayUtils.copyPadded(item, 64, b);
                                    }
                                }
                            }

                            offset++;
                        }

                        currentOffset++;
                    }
                }

                // The reader refines the loaded coefficients in place; -1 ends the scan before
                // anything from this unit is stored.
                if (blockReader.decodeBlocks(buffer) == -1) {
                    return;
                }
                // Records how many slots were handed out, so that exactly those slots are replaced
                // by fresh arrays before the next unit.
                active = bufferIndex;
                bufferIndex = 0;
                for (int i = 0; i < live.length; i++) {
                    final int componentIndex = live[i];
                    DecodeParams componentParams = context.getFilter().getTables()[componentIndex];
                    short[][][] current = componentBlocks[componentIndex];
                    BitArray[] flags = componentFlags[componentIndex];
                    short[][][] previous = lastComponentBlocks[componentIndex];
                    BitArray[] previousFlags = lastComponentFlags[componentIndex];

                    int wCount = componentParams.getColumnCount();
                    int hCount = componentParams.getSampleOffset();
                    int startRow = affected[i];
                    int endRow = bounds[i];
                    int wStart = w * context.getWidth() * wCount;
                    int hStart = h * hCount;
                    int currentOffset = wStart;
                    for (int wStep = 0; wStep < wCount; wStep++) {
                        int offset = hStart;
                        for (int hStep = 0; hStep < hCount; hStep++) {
                            short[] b = buffer[bufferIndex++];
                            boolean[] baseline = {false};
                            // Each refined block is compacted through the caches before storing;
                            // the returned flag selects unpackBlock or copyPadded when it is
                            // loaded again.
                            short[] sb = lookupBlockCache(b, baseline);
                            boolean isBaseline = baseline[0];

                            if (currentOffset < startRow || currentOffset > endRow) {
                                int index = currentOffset <= lfirst[i] ? loff[i] : lend[i];
                                int diff = currentOffset <= lfirst[i] ? currentOffset - index : currentOffset - index + affected[i];
                                previous[diff][offset] = sb;
                                previousFlags[diff].set_Item(offset, isBaseline);
                            } else {
                                current[currentOffset - startRow][offset] = sb;
                                flags[currentOffset - startRow].set_Item(offset, isBaseline);
                                int offt = (currentOffset - startRow) / (componentParams.getFrameIndex() & 0xFF);
                                // Counts stores per tile row; the row index is the offset within
                                // the range divided by the frame index.
                                scan[offt] += 1L;
                                if (scan[offt] < max) {
                                    offset++;
                                    continue;
                                }

                                int rowd = currentOffset / (componentParams.getFrameIndex() & 0xFF);
                                int size = 8 * getContext().getFilter().getSamplingX();
                                // sind is the row containing the region's top edge, and size is
                                // the row height in pixels.
                                int sind = region.getY() / size;
                                int yoff = rowd == sind ? region.getY() : rowd * size;

                                int height = size;
                                // Clips the output band to the region. With size 16, region top
                                // 20, bottom 60 and rowBound 3: row 1 gives top 20 and height 12,
                                // row 2 gives top 32 and height 16, and row 3 gives top 48 and
                                // height 12.
                                if (rowd == rowBound) {
                                    if (rowd == sind) {
                                        height = region.getBottom() - region.getY();
                                    } else {
                                        height = region.getBottom() - rowd * size;
                                    }
                                } else if (rowd == sind) {
                                    height = (rowd + 1) * size - region.getY();
                                }
                                Rectangle2 r = new Rectangle2(region.getX(), yoff, region.getWidth(), height);
                                if (mode == 8) {
                                    // The start rows passed in are indexed by position in the
                                    // scan, while outputRows pairs position i with frame component
                                    // i.
                                    outputRows(affected, rowd, r.getRegion());
                                } else if (mode == 12) {
                                    outputRows12(affected, rowd, r.getRegion());
                                } else {
                                    throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                                }
                            }

                            offset++;
                        }
                        currentOffset++;
                    }
                }
            }
        }
    }

    /**
     * Baseline single-component decoding: one block is read per position, rows outside the tile
     * range are read and discarded, and the others are reconstructed at once.
     */
    private void decodeSingleComponent(int tileMinExtent, int tileMaxExtent, int rowBound, Rectangle2 region) {
        int index = context.getRenderer().getPredictors()[0];
        DecodeParams params = context.getFilter().getTables()[index];
        byte[] frame = componentBuffers[index];
        int wOffset = tileMinExtent * (params.getFrameIndex() & 0xFF);
        // Last block row of the range, inclusive. A frame index of 2 with tileMinExtent 1 and
        // tileMaxExtent 2 gives rows 2 through 5.
        int wCount = tileMaxExtent * (params.getFrameIndex() & 0xFF) + (params.getFrameIndex() & 0xFF) - 1;
        int mode = context.getFilter().getPrecision() & 0xFF;
        short[][] buffer = new short[1][];
        // The outer count is the component height, which setupSingleScanLayout sets to 1 for
        // single-component scans, and the inner count is predictorMode.
        int stride = params.getHeight();
        int base = params.predictorMode;

        for (int i = 0; i < stride; i++) {
            for (int j = 0; j < base; j++) {
                // A new zero-filled block each time, because the previous one may already have
                // been handed to the IDCT.
                final short[] b = new short[64];
                buffer[0] = b;
                blockReader.decodeBlocks(buffer);
                if (i < wOffset || i > wCount) {
                    continue;
                }
                if (mode == 8) {
                    decodeBlock8(b, i, j, wOffset, params, frame);
                } else if (mode == 12) {
                    decodeBlock12(b, i, j, wOffset, params, frame);
                } else {
                    throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                }
            }
        }
    }

    /**
     * Progressive single-component decoding, with the same load, refine, compact and store cycle
     * as the interleaved path, but one block at a time. A tile row is emitted once it has received
     * as many blocks as start[] expects.
     */
    private void decodeProgressiveSingle(int tileMinExtent, int tileMaxExtent, int rowBound, Rectangle2 region) {
        int[] plist = new int[getContext().getFilter().getTables().length];
        int[] poffset = new int[plist.length];

        int index = context.getRenderer().getPredictors()[0];
        int pflags = 0;
        int toffset = 0;

        // poffset holds each frame component's first tile row, so outputRows receives start rows
        // for every component and not only the scanned one.
        for (int i = 0; i < plist.length; i++) {
            plist[i] = i;
            if (plist[i] == index) {
                pflags = i;
            }
            poffset[i] = tileMinExtent * (context.getFilter().getTables()[plist[i]].getFrameIndex() & 0xFF);
        }
        toffset = tileMaxExtent - tileMinExtent + 1;

        DecodeParams params = context.getFilter().getTables()[index];
        long[] start = new long[toffset];
        long[] numProcessed = new long[toffset];
        for (int i = tileMinExtent; i <= tileMaxExtent; i++) {
            // Expected block count per tile row: stride times predictorMode for the row equal to
            // rowBound, otherwise frame index times predictorMode. With stride 1, frame index 2
            // and predictorMode 40 that is 40 and 80.
            start[i - tileMinExtent] = i == rowBound ? params.getStride() * params.predictorMode : (params.getFrameIndex() & 0xFF) * params.predictorMode;
        }

        short[][][] current = componentBlocks[index];
        BitArray[] cachedFlags = componentFlags[index];
        if (current == null) {
            short[][][][] blocks = new short[][][][]{current};
            BitArray[][] flags = new BitArray[][]{cachedFlags};
            BlockBufferFactory.allocate((params.getFrameIndex() & 0xFF) * toffset, (params.getWidth() & 0xFF) * context.getHeight(), blocks, flags);
            current = blocks[0];
            cachedFlags = flags[0];
            componentBlocks[index] = current;
            componentFlags[index] = cachedFlags;
        }

        short[][][] previous = lastComponentBlocks[index];
        BitArray[] previousFlags = lastComponentFlags[index];
        if (previous == null) {
            short[][][][] blocks = new short[][][][]{previous};
            BitArray[][] flags = new BitArray[][]{previousFlags};
            // The outside store holds frame index times (rowBound + 1 - toffset) rows, the rows of
            // the image outside this tile range.
            BlockBufferFactory.allocate((params.getFrameIndex() & 0xFF) * (rowBound + 1 - toffset), (params.getWidth() & 0xFF) * context.getHeight(), blocks, flags);
            previous = blocks[0];
            previousFlags = flags[0];
            lastComponentBlocks[index] = previous;
            lastComponentFlags[index] = previousFlags;
        }

        int factor = params.getFrameIndex() & 0xFF;
        poffset[pflags] = tileMinExtent * (params.getFrameIndex() & 0xFF);
        int value = tileMaxExtent * (params.getFrameIndex() & 0xFF) + factor - 1;
        int index2 = 0;
        // Same mapping bounds as the interleaved path, with index2 fixed at 0, so rows before the
        // range index previous directly.
        int lfirst = poffset[pflags] > 0 ? poffset[pflags] - 1 : poffset[pflags];
        int lend = value < rowBound * (params.getFrameIndex() & 0xFF) + factor - 1 ? value + 1 : value;

        int mode = context.getFilter().getPrecision() & 0xFF;
        short[][] buffer = new short[1][];
        for (int w = 0; w < params.getHeight(); w++) {
            for (int h = 0; h < params.predictorMode; h++) {
                final short[] b = new short[64];
                buffer[0] = b;
                int next = w;
                int nexth = h;
                if (next < poffset[pflags] || next > value) {
                    int i1 = next <= lfirst ? index2 : lend;
                    int d1 = next <= lfirst ? next - i1 : next - i1 + poffset[pflags];
                    short[] item = previous[d1][nexth];
                    if (item != null) {
                        if (previousFlags[d1].get_Item(nexth)) {
                            ShortArrayUtils.unpackBlock(item, b);
                        } else {
                            ShortArrayUtils.copyPadded(item, 64, b);
                        }
                    }
                } else {
                    short[] item = current[next - poffset[pflags]][nexth];
                    if (item != null) {
                        if (cachedFlags[next - poffset[pflags]].get_Item(nexth)) {
                            ShortArrayUtils.unpackBlock(item, b);
                        } else {
                            ShortArrayUtils.copyPadded(item, 64, b);
                        }
                    }
                }

                // The block is compacted and stored even when the reader reports -1.
                boolean rc = blockReader.decodeBlocks(buffer) > -1;
                short[] decoded = buffer[0];
                boolean[] outIsBaseline = {false};
                short[] br = lookupBlockCache(decoded, outIsBaseline);
                boolean isBaseline = outIsBaseline[0];

                if (next < poffset[pflags] || next > value) {
                    int i1 = next <= lfirst ? index2 : lend;
                    int d1 = next <= lfirst ? next - i1 : next - i1 + poffset[pflags];
                    previous[d1][nexth] = br;
                    previousFlags[d1].set_Item(nexth, isBaseline);
                    // Blocks outside the range are kept for later scans but never counted toward
                    // output.
                    continue;
                }

                current[next - poffset[pflags]][nexth] = br;
                cachedFlags[next - poffset[pflags]].set_Item(nexth, isBaseline);

                int offset = (next - poffset[pflags]) / (params.getFrameIndex() & 0xFF);
                numProcessed[offset]++;
                // Rows are emitted from the expected count onward, so any further blocks stored in
                // the same row rebuild it again.
                if (numProcessed[offset] < start[offset]) {
                    continue;
                }

                int rowd = next / (params.getFrameIndex() & 0xFF);
                int size = 8 * getContext().getFilter().getSamplingX();
                int sind = region.getY() / size;
                int yoff = rowd == sind ? region.getY() : rowd * size;

                int height = size;
                // Clips the band exactly as the interleaved path does, using the row's top edge
                // and the region's bottom edge.
                if (rowd == rowBound) {
                    if (rowd == sind) {
                        height = region.getBottom() - region.getY();
                    } else {
                        height = region.getBottom() - rowd * size;
                    }
                } else if (rowd == sind) {
                    height = (rowd + 1) * size - region.getY();
                }
                Rectangle2 r = new Rectangle2(region.getX(), yoff, region.getWidth(), height);
                if (mode == 8) {
                    outputRows(poffset, rowd, r.getRegion());
                } else if (mode == 12) {
                    outputRows12(poffset, rowd, r.getRegion());
                } else {
                    throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                }
            }
        }
    }

    /**
     * Reconstructs one band of block rows for each component in offsets. For component i, block
     * row j maps to stored row mcuCol times frame index plus j minus offsets[i]. The band is 8-bit
     * output, written column by column at the component's data offset.
     */
    private void outputRows(int[] offsets, int mcuCol, Rectangle2 region) {
        final BlockState blockState = getDefaultTables().duplicate();
        int stride = blockState.getIndex();
        byte[] bytes = blockState.getBytes();
        for (int i = 0; i < offsets.length; i++) {
            byte[] output = componentBuffers[i];
            DecodeParams params = getContext().getFilter().getTables()[i];

            int offset = offsets[i];
            int yi = mcuCol * (params.getFrameIndex() & 0xFF);
            short[][][] current = componentBlocks[i];
            BitArray[] flags = componentFlags[i];
            int mcuRows = params.getFrameIndex() & 0xFF;
            for (int j = 0; j < mcuRows; j++) {
                int col = 0;
                int currentMcu = yi + j - offset;
                for (int k = 0; k < params.predictorMode; k++) {
                    // A missing stored block is skipped while its row is at or past the component
                    // height. Before that, the method returns early, and listeners hear nothing
                    // for this band.
                    if (current != null && current[currentMcu] != null && current[currentMcu][k] != null) {
                        final short[] b = new short[64];
                        final int[] workspace = new int[64];
                        short[] item = current[currentMcu][k];
                        if (flags[currentMcu].get_Item(k)) {
                            ShortArrayUtils.unpackBlock(item, b);
                        } else {
                            ShortArrayUtils.copyPadded(item, 64, b);
                        }

                        // Each block is restored into a new 64-entry array with a fresh workspace,
                        // so the stored compact form is never changed by the IDCT.
                        idct.reconstructBlock(b, params.getBitDepth() & 0xFF, output, params.getDataLength(), col, blockStride, bytes, stride, workspace);
                    } else {
                        if (currentMcu < params.getHeight()) {
                            return;
                        }
                    }

                    col += 8;
                }

                // Moves the component's sample offset to the data length plus 8 after each block
                // row.
                params.setSampleOffset(params.getDataLength() + 8);
            }
        }

        // Listeners hear about the band only after every component in offsets has been written.
        notifyBlockReady(mcuCol, region.getRegion());
    }

    /**
     * Same walk as outputRows, but it reconstructs through reconstructBlockShort using the short
     * view of the fallback tables for 12-bit samples.
     */
    private void outputRows12(int[] offsets, int mcuCol, Rectangle2 region) {
        final BlockState blockState = getFallbackTables().duplicate();
        int stride = blockState.getIndex();
        short[] bytes = blockState.getShorts();
        for (int i = 0; i < offsets.length; i++) {
            byte[] output = componentBuffers[i];
            DecodeParams params = getContext().getFilter().getTables()[i];

            int offset = offsets[i];
            int yi = mcuCol * (params.getFrameIndex() & 0xFF);
            short[][][] current = componentBlocks[i];
            BitArray[] flags = componentFlags[i];
            int mcuRows = params.getFrameIndex() & 0xFF;
            for (int j = 0; j < mcuRows; j++) {
                int col = 0;
                int currentMcu = yi + j - offset;
                for (int k = 0; k < params.predictorMode; k++) {
                    if (current != null && current[currentMcu] != null && current[currentMcu][k] != null) {
                        final short[] b = new short[64];
                        final int[] workspace = new int[64];
                        short[] item = current[currentMcu][k];
                        if (flags[currentMcu].get_Item(k)) {
                            ShortArrayUtils.unpackBlock(item, b);
                        } else {
                            ShortArrayUtils.copyPadded(item, 64, b);
                        }
                        idct.reconstructBlockShort(b, params.getBitDepth() & 0xFF, output, params.getDataLength(), col, blockStride, bytes, stride, workspace);
                    } else {
                        // As in outputRows, a missing block before the component height ends the
                        // call with no notification.
                        if (currentMcu < params.getHeight()) {
                            return;
                        }
                    }

                    col += 8;
                }

                params.setSampleOffset(params.getDataLength() + 8);
            }
        }

        notifyBlockReady(mcuCol, region.getRegion());
    }

    /**
     * Places one 8-bit block: its row offset is (w minus offset) times 8 and its column is h times
     * 8. With w 5, offset 4 and h 3 that gives 8 and 24.
     */
    private void decodeBlock8(short[] input, int w, int h, int offset, DecodeParams params, byte[] frame) {
        BlockState blockState = getDefaultTables().duplicate();
        int outIndex = blockState.getIndex();
        int destIndex = h * 8;
        int currentBlock = (w - offset) * 8;
        final int[] tmp = new int[64];
        byte[] output = blockState.getBytes();
        this.idct.reconstructBlock(input, params.getBitDepth() & 0xFF, frame, currentBlock, destIndex, blockStride, output, outIndex, tmp);
    }

    /**
     * Places one 12-bit block at the same row and column offsets as decodeBlock8, reconstructing
     * through the short view of the fallback tables.
     */
    private void decodeBlock12(short[] input, int w, int h, int offset, DecodeParams params, byte[] frame) {
        final BlockState blockState = getFallbackTables().duplicate();
        final int stride = blockState.getIndex();
        final int yi = h * 8;
        final int block = (w - offset) * 8;
        final int[] tmp = new int[64];
        short[] output = blockState.getShorts();
        this.idct.reconstructBlockShort(input, params.getBitDepth() & 0xFF, frame, block, yi, this.blockStride, output, stride, tmp);
    }
}
