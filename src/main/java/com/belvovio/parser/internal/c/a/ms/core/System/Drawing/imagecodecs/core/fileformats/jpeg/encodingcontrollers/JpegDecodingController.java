/*
 * Decodes sequential and progressive JPEG data for a requested band of MCU rows, turning parsed
 * markers into frame, scan and table state and the entropy-coded data into 8x8 sample blocks.
 * unpackRowsRange clears the block caches, subscribes an internal handler and runs
 * decodeRowsRange, which reads markers from the decoder state's reader: a frame marker calls
 * initialize, a scan marker calls perScanSetup, and consumeDataRange then decodes every MCU of
 * that scan but keeps only blocks inside the requested rows. Kept blocks are shared through
 * updateCache and stored packed, and each completed MCU row raises DataDecompressed, whose handler
 * runs the inverse DCT and raises the public DataUnpacked event with byte planes. Reaching the
 * end-of-image marker raises RowsRangeDecoded.
 */
package com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.EventArgs;
import com.belvovio.parser.internal.c.a.ms.System.EventHandler;
import com.belvovio.parser.internal.c.a.ms.System.NotSupportedException;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.msMath;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.AsposeMsArrayHelper;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.RawDataSettings;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.FrameworkException;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.ImageLoadException;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.DRISegment;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.DataBlock;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.EntropyTable;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.FastCopy;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegBufferHelper;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegComponentInfo;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegDecoderState;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegFrame;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegMCU;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegRangeLimitTable;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegRawDataReader;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegScan;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegStream;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.PackHelper;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.PackedDataBlock;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.QTable;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegConstants;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegUtils;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.dct.IDCT;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.entropycoder.HuffmanDecoder;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.entropycoder.JpegEntropyDecoder;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.entropycoder.ProgressiveHuffmanDecoder;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.jpeg.imaging.dct.AsposeMsJpegIdct;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.jpeg.imaging.dct.IdctProc;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.jpeg.imaging.samplers.AsposeMsUpSampler;
import com.belvovio.parser.internal.c.a.ms.lang.Event;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/// <summary>
/// Decoding controller
/// </summary>
public class JpegDecodingController {

    /**
     * Wraps a coefficient array so it can key a HashMap by content: two keys are equal when their
     * arrays hold the same values in the same order, and the hash is taken once, at construction.
     * The wrapped array must not change after the key is stored, or a later lookup with an equal
     * array would compute a different hash and miss the entry.
     */
    private static class ShortArrayKey {

        private short[] srcData;

        private final int hashCode;

        public ShortArrayKey(short[] srcData) {
            this.srcData = srcData;
            this.hashCode = Arrays.hashCode(srcData);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;

            if (obj == null || getClass() != obj.getClass())
                return false;

            ShortArrayKey that = (ShortArrayKey) obj;

            return Arrays.equals(srcData, that.srcData);
        }

        @Override
        public int hashCode() {
            return this.hashCode;
        }
    }
    
    /**
     * Cache of packed data blocks
     */
    private Map<ShortArrayKey, short[]> cacheBlocks = new HashMap<ShortArrayKey, short[]>();

    /**
     * Holds blocks that PackHelper.packData did not accept, keyed by content and stored in the
     * form produced by PackHelper.packTail; entries found here are flagged as not packed, so
     * readers restore them with unpackTail instead of unpackData.
     */
    private Map<ShortArrayKey, short[]> unpackedCacheBlocks = new HashMap<ShortArrayKey, short[]>();

    /**
     * Unused rows blocks dictionary
     */
    private Dictionary<Long, short[]> unusedCacheBlocks = new Dictionary<Long, short[]>();
    private Dictionary<Long, short[]> unusedUnpackedCacheBlocks = new Dictionary<Long, short[]>();
    /**
     * Set after a scan header has been read and set up, meaning the entropy-coded data of that
     * scan comes next in the stream; decodeRowsRange clears it once the data is consumed, and
     * consumeDataRange refuses to run while it is false.
     */
    private boolean consumeData = false;
    /**
     * Shared by all instances and filled lazily by prepareRangeLimitTable on first use.
     */
    private static JpegRangeLimitTable jpegRangeLimitTable = null;

    private int colorFormat;

    /**
     * Gets ColorFormat property.
     *
     * @return Defines which color format was used in output buffers.
     */
    public int getColorFormat() {
        return colorFormat;
    }

    /**
     * Sets ColorFormat property.
     *
     * @param value Defines which color format was used in output buffers.
     */
    public void setColorFormat(int value) {
        this.colorFormat = value;
    }

    private JpegDecoderState decoderState;

    /**
     * Gets DecoderState property.
     *
     * @return State of decoder.
     */
    public JpegDecoderState getDecoderState() {
        return decoderState;
    }

    /**
     * Sets DecoderState property.
     *
     * @param value State of decoder.
     */
    public void setDecoderState(JpegDecoderState value) {
        this.decoderState = value;
    }

    /**
     * Decompressed data matrix
     */
    private PackedDataBlock[][][] decompressedData;

    /**
     * Per component, coefficient blocks of rows outside the requested range; only the progressive
     * loops use it, so that later scans can refine those blocks too. Indexed like decompressedData
     * by component, block row and block column.
     */
    private PackedDataBlock[][][] unusedDecompressedData;

    private JpegEntropyDecoder entropyDecoder;

    /**
     * Gets entropy decoder instance.
     *
     * @return Entropy decoder instance.
     */
    public JpegEntropyDecoder getEntropyDecoder() {
        return entropyDecoder;
    }

    /**
     * Sets entropy decoder instance.
     *
     * @param value Entropy decoder instance.
     */
    public void setEntropyDecoder(JpegEntropyDecoder value) {
        this.entropyDecoder = value;
    }

    private IDCT idct;

    private long initialDataPosition;

    /**
     * Gets InitialDataPosition property.
     *
     * @return Position of start scan.
     */
    public long getInitialDataPosition() {
        return initialDataPosition;
    }

    /**
     * Sets InitialDataPosition property.
     *
     * @param value Position of start scan.
     */
    public void setInitialDataPosition(long value) {
        this.initialDataPosition = value;
    }

    private RawDataSettings rawDataSettings;

    public RawDataSettings getRawDataSettings() {
        return this.rawDataSettings;
    }

    public void setRawDataSettings(RawDataSettings value) {
        this.rawDataSettings = value;
    }

    private AsposeMsUpSampler upSampler;

    /**
     * Gets upsampler instance
     *
     * @return Upsampler
     */
    public AsposeMsUpSampler getUpsampler() {
        return upSampler;
    }

    /**
     * Sets upsampler instance
     *
     * @param value Upsampler
     */
    public void setUpsampler(AsposeMsUpSampler value) {
        this.upSampler = value;
    }

    /**
     * Returns the static table, building it with initJpegRangeLimitTable on the first call; every
     * later call and every instance gets the same object, so callers must not modify it.
     */
    public static JpegRangeLimitTable prepareRangeLimitTable() {
        JpegRangeLimitTable table = JpegDecodingController.jpegRangeLimitTable;
        if (table == null) {
            table = JpegDecodingController.jpegRangeLimitTable = initJpegRangeLimitTable();
        }

        return table;
    }

    /**
     * Read entropy tables from stream
     *
     * @param stream Stream with tables
     */
    public static EntropyTable[] readEntropyTables(JpegStream stream) {
        // Walks the segments of a standalone table stream until no byte is left or the
        // end-of-image marker is met. Only the low byte of each two-byte marker value is compared,
        // so a marker read as 0xFFC4 matches the 0xC4 case. The start-of-image marker carries no
        // length and is passed over, entropy table segments are parsed, and any other segment is
        // skipped by its length.
        JpegRawDataReader rawData = new JpegRawDataReader(stream);
        List<EntropyTable> result = new List<EntropyTable>();
        while (rawData.makeByteAvailable()) {
            int[] marker = { 0 };
            rawData.getTwoBytes(marker);
            byte cur = (byte) marker[0];
            if (cur == (byte) 0xD9) {
                break;
            }

            switch (cur) {
            case (byte) 0xD8:
                break;
            case (byte) 0xC4:
                result.addRange(Array.toGenericList(EntropyTable.read(rawData)));
                break;
            default:
                int[] size = { 0 };
                rawData.getTwoBytes(size);
                // The segment length counts its own two bytes, which getTwoBytes has already
                // consumed, so a length of 18 skips the 16 bytes that follow.
                rawData.skipInputData(size[0] - 2);
                break;
            }
        }

        // An empty array is returned when the stream holds no entropy table segment.
        return result.toArray(new EntropyTable[0]);
    }

    /**
     * Read quantization tables from stream
     *
     * @param stream Stream with tables
     */
    public static QTable[] readQuantTables(JpegStream stream) {
        // Same segment walk as readEntropyTables, collecting quantization table segments instead
        // of entropy tables.
        JpegRawDataReader rawData = new JpegRawDataReader(stream);
        List<QTable> result = new List<QTable>();
        while (rawData.makeByteAvailable()) {
            int[] marker = { 0 };
            rawData.getTwoBytes(marker);
            byte cur = (byte) marker[0];
            if (cur == (byte) 0xD9) {
                break;
            }

            switch (cur) {
            case (byte) 0xD8:
                break;
            case (byte) 0xDB:
                result.addRange(Array.toGenericList(QTable.read(rawData)));
                break;
            default:
                int[] size = { 0 };
                rawData.getTwoBytes(size);
                rawData.skipInputData(size[0] - 2);
                break;
            }
        }

        return result.toArray(new QTable[0]);
    }

    /**
     * Performs decoding only for range of rows. Note: in progressive mode you
     * need to decode image sequentially.
     *
     * @param stream            Reader for stream
     * @param areaToProcess     Rectangle of area to process
     * @param startRow          First row to decompress
     * @param endRow            Last row to decompress
     * @param lastRow           Last row in image
     * @param handleConsumeData Indicates if we handle consume data internally or
     *                          do it explicitly manually
     */
    public void decodeRowsRange(JpegRawDataReader stream, Rectangle areaToProcess, int startRow, int endRow, int lastRow, boolean handleConsumeData) {
        // Cleared at the start so a flag left set by an earlier call, for example one made with
        // handleConsumeData false, cannot trigger consuming before a new scan header has been
        // read.
        consumeData = false;
        // Tables supplied through the load options are installed first under their table index; a
        // table with the same index found later in the stream replaces them through the same
        // set_Item calls.
        if (this.decoderState.getJpegLoadOptions() != null) {
            if (this.decoderState.getJpegLoadOptions().getEntropyTables() != null) {
                for (EntropyTable entr : this.decoderState.getJpegLoadOptions().getEntropyTables()) {
                    // Ti is masked to 0..255 so a byte index above 127 is not used as a negative
                    // number.
                    decoderState.getEntropyTables().set_Item(entr.Ti & 0xFF, entr);
                }
            }

            if (this.decoderState.getJpegLoadOptions().getQuantTables() != null) {
                for (QTable q : this.decoderState.getJpegLoadOptions().getQuantTables()) {
                    decoderState.getQTables().set_Item(q.Qi & 0xFF, q);
                }
            }
        }

        boolean isFinished = false;
        while (!isFinished) {
            // Scan data must be consumed right after its header and before the next marker is
            // read, because it sits in the stream between them. When handleConsumeData is false
            // the flag stays set and the loop goes straight on to the next marker.
            if (handleConsumeData && consumeData) {
                consumeDataRange(startRow, endRow, lastRow, areaToProcess.Clone());
                consumeData = false;
                continue;
            }

            // The case labels are cast to byte and so are negative ints, for example (byte) 0xD8
            // is -40; they match only when consumeMarker returns the marker as a sign-extended
            // byte.
            int cur = decoderState.getRawDataReader().consumeMarker();
            switch (cur) {
            case (byte) 0xD8:
                break;
            case (byte) 0xD9:
                isFinished = true;
                // The range event is raised only here, on the end-of-image marker; a stream that
                // runs out and finishes through the 0x01 case ends the loop without raising it.
                onRowsRangeDecoded(new RowsRangeDecodedEventArgs(startRow, endRow));
                break;
            case (byte) 0xDA:
                decoderState.setJpegScan(JpegScan.read(decoderState.getRawDataReader(), decoderState.getJpegFrame()));
                // A scan takes the multiple-scan path when it covers fewer components than the
                // frame or belongs to a progressive frame; a three-component frame read through a
                // one-component scan sets this to true.
                getDecoderState().setMultipleScans(getDecoderState().getJpegScan().Components.length < getDecoderState().getJpegFrame().getComponentInfos().length || getDecoderState().isProgressive());
                // perScanSetup needs the frame from an earlier frame marker and the entropy
                // decoder created by initialize, so a frame header must be read before any scan
                // header.
                perScanSetup();
                consumeData = true;
                break;
            case (byte) 0xC4:
                for (EntropyTable item : EntropyTable.read(decoderState.getRawDataReader())) {
                    decoderState.getEntropyTables().set_Item(item.Ti & 0xFF, item);
                }

                break;
            case (byte) 0xDB:
                for (QTable item : QTable.read(decoderState.getRawDataReader())) {
                    decoderState.getQTables().set_Item(item.Qi & 0xFF, item);
                }

                break;
            case (byte) 0xDD:
                DRISegment driSeg = DRISegment.read(decoderState.getRawDataReader());
                // The restart count from the segment is stored in the decoder state for the
                // entropy decoder to use.
                decoderState.setRestartsNumber(driSeg.getNumberOfRestarts());
                break;
            case (byte) 0xC0:
            case (byte) 0xC1:
                // Both frame kinds handled here are read as the 0xC0 kind and mark the state as
                // non-progressive before the frame-dependent setup runs.
                decoderState.setJpegFrame(JpegFrame.read(decoderState.getRawDataReader(), (byte) 0xc0));
                decoderState.setProgressive(false);
                // initialize runs for every frame marker and replaces the entropy decoder, the
                // block buffers and the upsampler, so a second frame header discards the layout of
                // the first.
                initialize(decoderState);
                break;
            case (byte) 0xC2:
                decoderState.setJpegFrame(JpegFrame.read(decoderState.getRawDataReader(), (byte) 0xc2));
                decoderState.setProgressive(true);
                initialize(decoderState);
                break;
            case (byte) 0xDC:
                throw new NotSupportedException("This feature is not supported yet.");
            case 0x01:
                // no more data: stop instead of skipping a segment
                if (!decoderState.getRawDataReader().makeByteAvailable()) {
                    isFinished = true;
                    break;
                }

                int[] len = { 0 };
                decoderState.getRawDataReader().getTwoBytes(len);
                decoderState.getRawDataReader().skipInputData(len[0] - 2);
                break;
            default:
                // Every other marker is treated as a segment with a two-byte length and skipped by
                // that length.
                len = new int[] { 0 };
                decoderState.getRawDataReader().getTwoBytes(len);
                decoderState.getRawDataReader().skipInputData(len[0] - 2);
                break;
            }
        }
    }

    /**
     * Derives the component block layout from the frame just read and prepares the per-frame
     * helpers. The entropy decoder kind follows the frame's own progressive flag. Sampling factors
     * are checked before they are used as divisors and buffer sizes, so a factor of 0 or 5 stops
     * loading with an ImageLoadException wrapped in a FrameworkException.
     */
    public void initialize(JpegDecoderState state) {
        setDecoderState(state);
        if (getDecoderState().getJpegFrame().isProgressive()) {
            setEntropyDecoder(new ProgressiveHuffmanDecoder(getDecoderState()));
        } else {
            setEntropyDecoder(new HuffmanDecoder(getDecoderState()));
        }

        // sampling factors of every color component must lie within 1..4
        for (JpegComponentInfo c : getDecoderState().getJpegFrame().getComponentInfos()) {
            int h = c.getH() & 0xFF;
            int v = c.getV() & 0xFF;
            if (h < 1 || h > 4 || v < 1 || v > 4) {
                throw new FrameworkException(StringExtensions.Empty, new ImageLoadException("Corrupted Jpeg sampling factors definition. Cannot load image."));
            }
        }

        // compute maximum sampling factors over all color components
        for (JpegComponentInfo c : getDecoderState().getJpegFrame().getComponentInfos()) {
            // Hmax and Vmax are raised by max against the values the frame already holds, so the
            // result also depends on those starting values.
            getDecoderState().getJpegFrame().setHmax(msMath.max(c.getH() & 0xFF, getDecoderState().getJpegFrame().getHmax()));
            getDecoderState().getJpegFrame().setVmax(msMath.max(c.getV() & 0xFF, getDecoderState().getJpegFrame().getVmax()));
        }

        for (JpegComponentInfo c : decoderState.getJpegFrame().getComponentInfos()) {
            // Width in blocks is ceil(X * H / (Hmax * 8)): for X = 100 and Hmax = 2, a component
            // with H = 2 gets ceil(200 / 16) = 13 blocks and one with H = 1 gets ceil(100 / 16) =
            // 7. Height in blocks follows the same rule with Y, V and Vmax.
            c.WidthInBlocks = JpegUtils.divRoundUp((getDecoderState().getJpegFrame().getX() & 0xFFFF) * (c.getH() & 0xFF), getDecoderState().getJpegFrame().getHmax() * 8);
            c.setHeightInBlocks(JpegUtils.divRoundUp((getDecoderState().getJpegFrame().getY() & 0xFFFF) * (c.getV() & 0xFF), getDecoderState().getJpegFrame().getVmax() * 8));
            // The last MCU column of a component may hold fewer than H blocks: with 13 blocks and
            // H = 2 it holds 13 % 2 = 1. A remainder of 0 means the column is full, so H is used
            // instead. The last row height below follows the same rule with V.
            int lcw = c.WidthInBlocks % (c.getH() & 0xFF);
            if (lcw == 0) {
                lcw = (c.getH() & 0xFF);
            }

            c.setLastColWidth(lcw);

            int lrh = c.getHeightInBlocks() % (c.getV() & 0xFF);
            if (lrh == 0) {
                lrh = (c.getV() & 0xFF);
            }

            c.setLastRowHeight(lrh);
        }

        jpegCoreOutputDimensions();
        jpegCalcOutputDimensions();

        // Every controller hands the same static range-limit table to its decoder state.
        decoderState.setRangeLimitTable(prepareRangeLimitTable());

        // Block buffers are emptied here and allocated per component by the first scan that covers
        // it, with sizes that depend on the requested row range.
        decompressedData = new PackedDataBlock[JpegConstants.MaxComponents][][];
        unusedDecompressedData = new PackedDataBlock[JpegConstants.MaxComponents][][];
        setUpsampler(new AsposeMsUpSampler(state.getJpegFrame(), getDecoderState().getJpegFrame().getComponentInfos(), getDecoderState().getJpegFrame().getHmax(), decoderState.getJpegFrame().getVmax()));
    }

    /**
     * Computes the MCU layout of the current scan and lets the entropy decoder prepare for it;
     * initialize must already have run for the current frame. A single-component scan walks the
     * component's own block grid one block per MCU, while an interleaved scan packs H * V blocks
     * of each of its components into every MCU, in scan order.
     */
    public void perScanSetup() {
        //Number of blocks which belongs to the current MCU
        int nBlock;

        // Precalculate the setup info for each component used in this scan
        if (getDecoderState().getJpegScan().Components.length == 1) {
            // Noninterleaved (single-component) scan
            int componentIndex = getComponentIndex(getDecoderState().getJpegScan().Components[0]);
            JpegComponentInfo ci = getDecoderState().getJpegFrame().getComponentInfos()[componentIndex];

            // A single-component MCU is one block.
            ci.setMCUWidth(1);
            ci.setMCUHeight(1);
            ci.setMCUBlocks(1);
            nBlock = 1;

            // Blocks per MCU row.
            decoderState.setMcusPerRow(ci.WidthInBlocks);

            // The membership array maps each block of an MCU to the position of its component in
            // the frame's component array.
            getDecoderState().getJpegScan().setMCUMembership(new int[] {
                    componentIndex
            });

            getDecoderState().getJpegScan().setBlocksInMcu(nBlock);
        } else {
            // Interleaved (multi-component) scan

            // Compute number of MCUs per row.
            decoderState.setMcusPerRow(JpegUtils.divRoundUp(decoderState.getJpegFrame().getX() & 0xFFFF, decoderState.getJpegFrame().getHmax() * 8));

            //Number blocks which belongs to the current MCU
            decoderState.getJpegScan().setBlocksInMcu(0);

            // Blocks per MCU and membership are built in scan component order: a scan of three
            // components with factors 2x2, 1x1 and 1x1 gives 6 blocks and membership {0, 0, 0, 0,
            // 1, 2}. The membership array held by the scan must already have room for all of them,
            // since it is written by index.
            for (int ci = 0; ci < getDecoderState().getJpegScan().Components.length; ci++) {
                int componentIndex = getComponentIndex(getDecoderState().getJpegScan().Components[ci]);
                JpegComponentInfo compptr = getDecoderState().getJpegFrame().getComponentInfos()[componentIndex];

                compptr.setMCUBlocks((compptr.getH() & 0xFF) * (compptr.getV() & 0xFF));

                // Sampling factors give # of blocks of component in each
                // MCU
                compptr.setMCUWidth(compptr.getH() & 0xFF);
                compptr.setMCUHeight(compptr.getV() & 0xFF);

                // Number of blocks of this component in MCU
                nBlock = compptr.getMCUBlocks();

                //Map blocks to components (indexes), mapping is in accordance of scan
                while (nBlock-- > 0) {
                    int i = getDecoderState().getJpegScan().getBlocksInMcu();
                    getDecoderState().getJpegScan().setBlocksInMcu(i + 1);
                    getDecoderState().getJpegScan().getMCUMembership()[i] = componentIndex;
                }
            }
        }

        // Called last because the entropy decoder reads the layout stored above.
        getEntropyDecoder().initializeScan();
    }

    /**
     * Sets the MCU row counts that the consume loops read. TotaliMCURows is ceil(Y / (Vmax * 8)):
     * for Y = 100 and Vmax = 2 that is 7. An interleaved scan uses 1, while a single-component
     * scan stores the component's V, so one MCU row of the image spans V of its block rows.
     */
    public void startPass() {
        getDecoderState().setTotaliMCURows(JpegUtils.divRoundUp(getDecoderState().getJpegFrame().getY() & 0xFFFF, getDecoderState().getJpegFrame().getVmax() * 8));

        if (decoderState.getJpegScan().Components.length > 1) {
            decoderState.setMCURowsPeriMCURow(1);
        } else {
            int i = decoderState.getJpegScan().getMCUMembership()[0];
            JpegComponentInfo compptr = decoderState.getJpegFrame().getComponentInfos()[i];

            decoderState.setMCURowsPeriMCURow(compptr.getV() & 0xFF);
        }
    }

    /**
     * Unpacks the rows range
     *
     * @param startRow      Start row
     * @param endRow        End row
     * @param lastRow       Last row in image
     * @param areaToProcess Area to process
     */
    public void unpackRowsRange(int startRow, int endRow, int lastRow, Rectangle areaToProcess) {
        // Both caches are cleared per range, so sharing of equal blocks only spans the blocks of
        // one call, and the block buffers are dropped because their height depends on the new
        // range.
        cacheBlocks.clear();
        unpackedCacheBlocks.clear();

        for (int i = 0; i < JpegConstants.MaxComponents; i++) {
            decompressedData[i] = null;
            unusedDecompressedData[i] = null;
        }

        getDecoderState().getRawDataReader().attachFile();
        EventHandler<DataDecompressedEventArgs> handler = new EventHandler<DataDecompressedEventArgs>() {
            public void invoke(Object sender, DataDecompressedEventArgs e) {
                dataDecompressedHandler(sender, e);
            }
        };
        // Subscribe to decompressed data event
        DataDecompressed.add(handler);
        try {
            decodeRowsRange(getDecoderState().getRawDataReader(), areaToProcess.Clone(), startRow, endRow, lastRow, true);
        } finally {
            // Removed in finally so a repeated call, or one that throws, does not leave the
            // handler subscribed and run it twice on the next call.
            DataDecompressed.remove(handler);
        }

    }

    /**
     * Maps a component id from the scan header to its position in the frame's component array by
     * linear search, comparing ids as unsigned bytes; an id that no frame component has stops
     * loading with an ImageLoadException.
     */
    private int getComponentIndex(int cId) {
        int componentIndex = 0;
        boolean isFound = false;
        for (int j = 0; j < getDecoderState().getJpegFrame().getComponentInfos().length; j++) {
            if ((getDecoderState().getJpegFrame().getComponentInfos()[j].getId() & 0xFF) == cId) {
                componentIndex = j;
                isFound = true;
                break;
            }
        }

        if (!isFound) {
            throw new FrameworkException(StringExtensions.Empty, new ImageLoadException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }
        return componentIndex;
    }

    /**
     * Builds a 1408-byte clamp table whose sample value 0 sits at offset 256, so value x is looked
     * up at 256 + x. The first 256 bytes keep their zero from allocation, mapping x from -256 to
     * -1 to 0. After filling, x in 0..255 maps to x, 256..639 to 255, 640..1023 to 0, and
     * 1024..1151 to 0..127. The size is 256 + 256 + 384 + 384 + 128.
     */
    private static JpegRangeLimitTable initJpegRangeLimitTable() {
        JpegRangeLimitTable table = new JpegRangeLimitTable();
        byte[] dst = new byte[1408];
        int index = 256;
        table.setSampleRangeLimitOffset(index);
        // valid samples map to themselves
        for (int i = 0; i <= 255; i++) {
            dst[index + i] = (byte) i;
        }

        // samples above the valid range clamp to 255, the rest above clamp to 0
        index += 128;
        // index is now 384, so this loop writes dst[512..895]; for example x = 300 is read from
        // dst[556], which holds 0xFF.
        for (int i = 128; i < 512; i++) {
            dst[index + i] = (byte) 0xFF;
        }

        // Sets dst[896..1279] to zero.
        AsposeMsArrayHelper.clear(dst, index + 512, 384);
        // Copies dst[256..383], the identity values 0..127, into dst[1280..1407], the last 128
        // bytes of the table.
        System.arraycopy(dst, index - 128, dst, index + 896, 128);
        table.setTable(dst);
        return table;
    }

    /**
     * Returns the storage array for a block, reusing the stored array when an equal block was
     * already seen in this range. res[0] tells the caller how to read it back: true means the
     * array came from PackHelper.packData and needs unpackData, false means it came from packTail
     * and needs unpackTail. Equal blocks share one array, so no caller may change a returned array
     * in place.
     */
    private short[] updateCache(DataBlock dataBlock, boolean[] res) {
        res[0] = true;
        short[] result;

        ShortArrayKey key = new ShortArrayKey(dataBlock.getData());
        // A key sits in at most one of the two maps, because it is inserted into one of them only
        // when neither holds it yet.
        if (cacheBlocks.containsKey(key) || unpackedCacheBlocks.containsKey(key)) {
            if (cacheBlocks.containsKey(key)) {
                result = cacheBlocks.get(key);
            } else {
                result = unpackedCacheBlocks.get(key);
                res[0] = false;
            }
        } else {
            short[][] packedRes = new short[1][];
            // packData returning false selects the tail-packing route, and the output left in
            // packedRes is then replaced below.
            boolean usePacking = !PackHelper.packData(dataBlock.getData(), packedRes);
            result = packedRes[0];
            if (usePacking) {
                // The block is copied into a fresh BlockSize2 array before packTail, so a shorter
                // input ends up padded with zeros to the full block size.
                short[] data = new short[JpegConstants.BlockSize2];
                System.arraycopy(dataBlock.getData(), 0, data, 0, dataBlock.getData().length);
                result = PackHelper.packTail(data);
                unpackedCacheBlocks.put(key, result);
                res[0] = false;
            } else {
                cacheBlocks.put(key, result);
            }
        }

        return result;
    }

    /**
     * Decodes the data of the scan just set up, choosing one of four loops by whether the scan has
     * a single component and whether the frame is progressive. startPass runs first because every
     * loop reads TotaliMCURows and MCURowsPeriMCURow.
     */
    private void consumeDataRange(int startRow, int endRow, int lastRow, Rectangle areaToProcess) {
        if (!consumeData) {
            throw new FrameworkException(StringExtensions.Empty, new ImageLoadException("Cannot consume data. No data to consume."));
        }

        startPass();

        // non-interleaved (single component in scan)
        if (decoderState.getJpegScan().Components.length == 1) {
            if (getDecoderState().getJpegFrame().isProgressive()) {
                consumeDataRangeNonInterleavedProgressive(startRow, endRow, lastRow, areaToProcess.Clone());
            } else {
                consumeDataRangeNonInterleaved(startRow, endRow, lastRow, areaToProcess.Clone());
            }
        } else {
            if (getDecoderState().getJpegFrame().isProgressive()) {
                consumeDataRangeInterleavedProgressive(startRow, endRow, lastRow, areaToProcess.Clone());
            } else {
                consumeDataRangeInterleaved(startRow, endRow, lastRow, areaToProcess.Clone());
            }
        }
    }

    /**
     * Entropy-decodes every MCU of an interleaved sequential scan in stream order, since no MCU
     * can be skipped, but stores only blocks whose block row lies in the requested range. Stored
     * blocks go through updateCache into decompressedData, shifted so the first requested block
     * row of each component is row 0. When every block of one MCU row is stored, DataDecompressed
     * fires with that row's pixel rectangle clipped to areaToProcess.
     */
    private void consumeDataRangeInterleaved(int startRow, int endRow, int lastRow, Rectangle areaToProcess) {
        int[] compIds = new int[getDecoderState().getJpegScan().Components.length];
        int[] startRows = new int[getDecoderState().getJpegScan().Components.length];
        int[] endRows = new int[getDecoderState().getJpegScan().Components.length];
        int rowCount = (endRow - startRow) + 1;
        long rowBlocksCount = 0;
        long[] rowBlocks = new long[rowCount];

        for (int i = 0; i < getDecoderState().getJpegScan().Components.length; i++) {
            int k = getComponentIndex(getDecoderState().getJpegScan().Components[i]);
            compIds[i] = k;

            JpegComponentInfo c = decoderState.getJpegFrame().getComponentInfos()[k];

            if (decompressedData[k] == null) {
                // The buffer holds V block rows per requested MCU row and H blocks per MCU across
                // the row; requested rows 2..3 with V = 2 give 4 block rows.
                decompressedData[k] = JpegBufferHelper.allocPackedBlocks(((c.getV() & 0xFF) * rowCount), ((c.getH() & 0xFF) * decoderState.getMcusPerRow()));
            }

            // rowBlocksCount sums H * V * MCUs per row over the scan's components, the number of
            // stored blocks that completes one MCU row: factors 2x2, 1x1, 1x1 with 7 MCUs per row
            // give (4 + 1 + 1) * 7 = 42.
            rowBlocksCount += ((c.getV() & 0xFF) * (c.getH() & 0xFF) * decoderState.getMcusPerRow());
            int vSampling = (c.getV() & 0xFF);
            // Block-row window of the component: MCU rows 2..3 with V = 2 give block rows 4..7.
            startRows[i] = startRow * (c.getV() & 0xFF);
            endRows[i] = (endRow * (c.getV() & 0xFF)) + vSampling - 1;
        }

        int j = 0;
        for (int r = 0; r < decoderState.getTotaliMCURows(); r++) {
            for (int c = 0; c < decoderState.getMcusPerRow(); c++) {
                // Empty blocks are laid out in the same component order as the scan membership, so
                // decodeMCU fills each block j for the right component.
                JpegMCU mcu = new JpegMCU(decoderState.getJpegScan().getBlocksInMcu());

                j = 0;
                for (int k = 0; k < compIds.length; k++) {
                    int componentIndex = compIds[k];
                    JpegComponentInfo ci = decoderState.getJpegFrame().getComponentInfos()[componentIndex];
                    for (int y = 0; y < ci.getMCUHeight(); y++) {
                        for (int x = 0; x < ci.getMCUWidth(); x++) {
                            DataBlock block = new DataBlock();
                            mcu.getBlocks()[j] = block;
                            j++;
                        }
                    }
                }

                // A false result stops this scan at once; rows not yet complete raise no event.
                if (!entropyDecoder.decodeMCU(mcu)) {
                    return;
                }

                int blockNumber = 0;
                for (int k = 0; k < compIds.length; k++) {
                    int componentIndex = compIds[k];
                    JpegComponentInfo ci = decoderState.getJpegFrame().getComponentInfos()[componentIndex];
                    for (int y = 0; y < ci.getMCUHeight(); y++) {
                        for (int x = 0; x < ci.getMCUWidth(); x++) {
                            // With MCURowsPeriMCURow set to 1 for interleaved scans, the block row
                            // is r * V + y: MCU row 3 with V = 2 and y = 1 gives block row 7.
                            int rowIndex = ((r * decoderState.getMCURowsPeriMCURow() * ci.getMCUHeight()) + y);
                            int columnIndex = x + (c * ci.getMCUWidth());
                            if (rowIndex >= startRows[k] && rowIndex <= endRows[k]) {
                                DataBlock block = new DataBlock();
                                System.arraycopy(mcu.getBlocks()[blockNumber].getData(), 0, block.getData(), 0, block.getData().length);

                                int key = 0;

                                PackedDataBlock pack = new PackedDataBlock();
                                boolean[] res = new boolean[] {
                                        false
                                };
                                pack.setData(updateCache(block, res));
                                pack.setPacked(res[0]);
                                decompressedData[componentIndex][rowIndex - startRows[k]][columnIndex] = pack;
                                // Dividing the relative block row by V gives the requested MCU row
                                // it belongs to: block rows 4..7 with startRows 4 and V = 2 map to
                                // rows 0, 0, 1 and 1.
                                int row = (rowIndex - startRows[k]) / (ci.getV() & 0xFF);
                                rowBlocks[row]++;
                                // The counter counts blocks of all scan components together, so
                                // the event fires once, after the last block of the row from any
                                // component is stored.
                                if (rowBlocks[row] >= rowBlocksCount) {
                                    // The event gets the absolute MCU row. Its rectangle spans
                                    // maxHeight = 8 * Vmax pixel rows, cut at the top when the row
                                    // holds the area's top and at the bottom on lastRow: with
                                    // maxHeight 16, area Y 20 and bottom 70, row 1 gives top 20
                                    // and height 12, row 2 gives top 32 and height 16, and lastRow
                                    // 4 gives top 64 and height 6.
                                    int dataProcessedRow = rowIndex / (ci.getV() & 0xFF);
                                    int maxHeight = 8 * getDecoderState().getJpegFrame().getVmax();
                                    int processedRectangleIndex = areaToProcess.getY() / maxHeight;
                                    int top = (dataProcessedRow == processedRectangleIndex) ? areaToProcess.getY() : dataProcessedRow * maxHeight;
                                    int heightTmp = maxHeight;
                                    if (dataProcessedRow == lastRow) {
                                        if (dataProcessedRow == processedRectangleIndex) {
                                            heightTmp = areaToProcess.getBottom() - areaToProcess.getY();
                                        } else {
                                            heightTmp = areaToProcess.getBottom() - dataProcessedRow * maxHeight;
                                        }
                                    } else if (dataProcessedRow == processedRectangleIndex) {
                                        heightTmp = ((dataProcessedRow + 1) * maxHeight) - areaToProcess.getY();
                                    }

                                    Rectangle processRect = new Rectangle(areaToProcess.getX(), top, areaToProcess.getWidth(), heightTmp);
                                    // startRows is passed as the lower rows, indexed here by scan
                                    // order; the event arguments copy it, and the handler
                                    // subtracts it from image block rows to index
                                    // decompressedData.
                                    onDataDecompressed(new DataDecompressedEventArgs(dataProcessedRow, startRows,
                                            dataProcessedRow == lastRow, processRect.Clone()));
                                }

                                blockNumber++;
                            } else {
                                blockNumber++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Progressive form of the interleaved loop: before decoding each MCU it loads every block's
     * coefficients from earlier scans so decodeMCU can refine them, and afterwards it stores every
     * block again, in range or not. Blocks in range go to decompressedData and count toward the
     * row event; the rest go to unusedDecompressedData so a later scan finds them. Each scan that
     * covers the range raises the row events again, so the handler runs once per such scan.
     */
    private void consumeDataRangeInterleavedProgressive(int startRow, int endRow, int lastRow, Rectangle areaToProcess) {
        int[] compIds = new int[getDecoderState().getJpegScan().Components.length];
        int[] startRows = new int[getDecoderState().getJpegScan().Components.length];
        int[] endRows = new int[getDecoderState().getJpegScan().Components.length];
        int[] prevRowsOffset = new int[getDecoderState().getJpegScan().Components.length];
        int[] startRowsPrev = new int[getDecoderState().getJpegScan().Components.length];
        int[] endRowsNext = new int[getDecoderState().getJpegScan().Components.length];
        int[] lastRows = new int[getDecoderState().getJpegScan().Components.length];
        int rowCount = (endRow - startRow) + 1;
        long rowBlocksCount = 0;
        long[] rowBlocks = new long[rowCount];

        for (int i = 0; i < getDecoderState().getJpegScan().Components.length; i++) {
            int componentIndex = getComponentIndex(getDecoderState().getJpegScan().Components[i]);
            compIds[i] = componentIndex;

            JpegComponentInfo ci = decoderState.getJpegFrame().getComponentInfos()[componentIndex];

            if (decompressedData[componentIndex] == null) {
                decompressedData[componentIndex] = JpegBufferHelper.allocPackedBlocks(((ci.getV() & 0xFF) * rowCount), ((ci.getH() & 0xFF) * decoderState.getMcusPerRow()));
            }

            if (unusedDecompressedData[componentIndex] == null) {
                // The out-of-range buffer has V block rows for every MCU row of the image outside
                // the requested range.
                unusedDecompressedData[componentIndex] = JpegBufferHelper.allocPackedBlocks(((ci.getV() & 0xFF) * (decoderState.getTotaliMCURows() - rowCount)), ((ci.getH() & 0xFF) * decoderState.getMcusPerRow()));
            }

            rowBlocksCount += ((ci.getV() & 0xFF) * (ci.getH() & 0xFF) * decoderState.getMcusPerRow());
            int vSampling = (ci.getV() & 0xFF);
            startRows[i] = startRow * (ci.getV() & 0xFF);
            endRows[i] = (endRow * (ci.getV() & 0xFF)) + vSampling - 1;
            // startRowsPrev is the block row just above the window, or the window's first row when
            // it starts at 0; endRowsNext is the row just below it, or the window's last row when
            // the window reaches lastRow.
            startRowsPrev[i] = (startRows[i] > 0) ? startRows[i] - 1 : startRows[i];
            endRowsNext[i] = (endRows[i] < (lastRow * (ci.getV() & 0xFF)) + vSampling - 1) ? endRows[i] + 1 : endRows[i];
            lastRows[i] = (lastRow * (ci.getV() & 0xFF)) + vSampling - 1;
        }

        int j = 0;
        for (int r = 0; r < decoderState.getTotaliMCURows(); r++) {
            for (int c = 0; c < decoderState.getMcusPerRow(); c++) {
                JpegMCU mcu = new JpegMCU(decoderState.getJpegScan().getBlocksInMcu());

                j = 0;
                for (int k = 0; k < compIds.length; k++) {
                    int componentIndex = compIds[k];
                    JpegComponentInfo ci = decoderState.getJpegFrame().getComponentInfos()[componentIndex];
                    for (int y = 0; y < ci.getMCUHeight(); y++) {
                        for (int x = 0; x < ci.getMCUWidth(); x++) {
                            int rowIndex = ((r * decoderState.getMCURowsPeriMCURow() * ci.getMCUHeight()) + y);
                            int columnIndex = x + (c * ci.getMCUWidth());
                            DataBlock block = new DataBlock();
                            if (rowIndex >= startRows[k] && rowIndex <= endRows[k]) {
                                // An empty slot leaves the block as newly constructed, as on the
                                // first scan that reaches it.
                                if (decompressedData[componentIndex][rowIndex - startRows[k]][columnIndex] != null) {
                                    short[] data;
                                    // The packed flag chosen by updateCache decides which
                                    // PackHelper routine restores the full coefficient array.
                                    if (decompressedData[componentIndex][rowIndex - startRows[k]][columnIndex].getPacked()) {
                                        short[][] unpacked = new short[1][];
                                        PackHelper.unpackData(decompressedData[componentIndex][rowIndex - startRows[k]][columnIndex].getData(), unpacked);
                                        data = unpacked[0];
                                    } else {
                                        data = PackHelper.unpackTail(decompressedData[componentIndex][rowIndex - startRows[k]][columnIndex].getData(), JpegConstants.BlockSize2);
                                    }

                                    block.setData(data);
                                }
                            } else {
                                int offset = (rowIndex <= startRowsPrev[k]) ? prevRowsOffset[k] : endRowsNext[k];
                                int row = (rowIndex <= startRowsPrev[k]) ? rowIndex - offset : (rowIndex - offset) + startRowsPrev[k];

                                if (unusedDecompressedData[componentIndex][row][columnIndex] != null) {
                                    short[] data;
                                    if (unusedDecompressedData[componentIndex][row][columnIndex].getPacked()) {
                                        short[][] unpacked = new short[1][];
                                        PackHelper.unpackData(unusedDecompressedData[componentIndex][row][columnIndex].getData(), unpacked);
                                        data = unpacked[0];
                                    } else {
                                        data = PackHelper.unpackTail(unusedDecompressedData[componentIndex][row][columnIndex].getData(), JpegConstants.BlockSize2);
                                    }

                                    block.setData(data);
                                }
                            }

                            mcu.getBlocks()[j] = block;
                            j++;
                        }
                    }
                }

                // A false result ends the scan without storing this MCU or any after it.
                if (!entropyDecoder.decodeMCU(mcu)) {
                    return;
                }

                int blockNumber = 0;
                for (int k = 0; k < compIds.length; k++) {
                    int componentIndex = compIds[k];
                    JpegComponentInfo ci = decoderState.getJpegFrame().getComponentInfos()[componentIndex];
                    for (int y = 0; y < ci.getMCUHeight(); y++) {
                        for (int x = 0; x < ci.getMCUWidth(); x++) {
                            int rowIndex = ((r * decoderState.getMCURowsPeriMCURow() * ci.getMCUHeight()) + y);
                            int columnIndex = x + (c * ci.getMCUWidth());
                            DataBlock block = new DataBlock();
                            // Unlike the sequential loop, every decoded block is packed and
                            // stored, since later scans refine blocks outside the range as well.
                            System.arraycopy(mcu.getBlocks()[blockNumber].getData(), 0, block.getData(), 0, block.getData().length);

                            int key = 0;

                            PackedDataBlock pack = new PackedDataBlock();
                            boolean[] res = new boolean[] {
                                    false
                            };
                            pack.setData(updateCache(block, res));
                            pack.setPacked(res[0]);

                            if (rowIndex >= startRows[k] && rowIndex <= endRows[k]) {
                                decompressedData[componentIndex][rowIndex - startRows[k]][columnIndex] = pack;
                                int row = (rowIndex - startRows[k]) / (ci.getV() & 0xFF);
                                rowBlocks[row]++;
                                if (rowBlocks[row] >= rowBlocksCount) {
                                    int dataProcessedRow = rowIndex / (ci.getV() & 0xFF);
                                    int maxHeight = 8 * getDecoderState().getJpegFrame().getVmax();
                                    int processedRectangleIndex = areaToProcess.getY() / maxHeight;
                                    int top = (dataProcessedRow == processedRectangleIndex) ? areaToProcess.getY()
                                            : dataProcessedRow * maxHeight;
                                    int heightTmp = maxHeight;
                                    if (dataProcessedRow == lastRow) {
                                        if (dataProcessedRow == processedRectangleIndex) {
                                            heightTmp = areaToProcess.getBottom() - areaToProcess.getY();
                                        } else {
                                            heightTmp = areaToProcess.getBottom() - dataProcessedRow * maxHeight;
                                        }
                                    } else if (dataProcessedRow == processedRectangleIndex) {
                                        heightTmp = ((dataProcessedRow + 1) * maxHeight) - areaToProcess.getY();
                                    }

                                    Rectangle processRect = new Rectangle(areaToProcess.getX(), top, areaToProcess.getWidth(), heightTmp);
                                    onDataDecompressed(new DataDecompressedEventArgs(dataProcessedRow, startRows,
                                            dataProcessedRow == lastRow, processRect.Clone()));

                                }

                                blockNumber++;
                            } else {
                                int offset = (rowIndex <= startRowsPrev[k]) ? prevRowsOffset[k] : endRowsNext[k];
                                int row = (rowIndex <= startRowsPrev[k]) ? rowIndex - offset : (rowIndex - offset) + startRowsPrev[k];

                                unusedDecompressedData[componentIndex][row][columnIndex] = pack;
                                blockNumber++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes a single-component sequential scan block by block over the component's own grid,
     * HeightInBlocks by WidthInBlocks. startRows holds a window start for every frame component,
     * so the event's lower rows can be indexed by frame position. Blocks in the window go through
     * updateCache into decompressedData, and the row event fires once one MCU row of this
     * component is complete.
     */
    private void consumeDataRangeNonInterleaved(int startRow, int endRow, int lastRow, Rectangle areaToProcess) {
        int[] compIds = new int[getDecoderState().getJpegFrame().getComponentInfos().length];
        int[] startRows = new int[getDecoderState().getJpegFrame().getComponentInfos().length];

        int currentComponent = decoderState.getJpegScan().getMCUMembership()[0];
        int compOrder = 0;
        JpegComponentInfo compPtr = null;

        for (int i = 0; i < getDecoderState().getJpegFrame().getComponentInfos().length; i++) {
            compIds[i] = i;
            if (compIds[i] == currentComponent) {
                compOrder = i;
            }

            startRows[i] = startRow * (decoderState.getJpegFrame().getComponentInfos()[compIds[i]].getV() & 0xFF);

        }

        int rowCount = (endRow - startRow) + 1;

        //Amount of colored blocks per row (MCU row)
        long[] rowBlocksCount = new long[rowCount];
        //Processed color blocks per row (MCU row)
        long[] rowBlocks = new long[rowCount];
        compPtr = decoderState.getJpegFrame().getComponentInfos()[currentComponent];

        //Amount of colored blocks per row (MCU row)
        for (int i = startRow; i <= endRow; i++) {
            // An MCU row of the component holds V block rows of WidthInBlocks blocks, but the
            // image's last row holds only LastRowHeight of them: with V = 2, 13 blocks across and
            // LastRowHeight 1, that is 26 blocks per row and 13 on the last.
            rowBlocksCount[i - startRow] = (i == lastRow) ? compPtr.getLastRowHeight() * compPtr.WidthInBlocks : (compPtr.getV() & 0xFF) * compPtr.WidthInBlocks;
        }

        if (decompressedData[currentComponent] == null) {
            decompressedData[currentComponent] = JpegBufferHelper.allocPackedBlocks(((compPtr.getV() & 0xFF) * rowCount), ((compPtr.getH() & 0xFF) * decoderState.getMcusPerRow()));
        }

        int vSampling = (compPtr.getV() & 0xFF);
        startRows[compOrder] = startRow * (compPtr.getV() & 0xFF);
        int endRowTemp = (endRow * (compPtr.getV() & 0xFF)) + vSampling - 1;

        for (int r = 0; r < compPtr.getHeightInBlocks(); r++) {
            for (int c = 0; c < compPtr.WidthInBlocks; c++) {
                JpegMCU mcu = new JpegMCU(1);

                // A single-component scan has one block per MCU, so the block row and column are
                // the loop indices themselves.
                int rowIndex = r;
                int columnIndex = c;

                int firstRow = startRows[compOrder];
                DataBlock block = new DataBlock();

                mcu.getBlocks()[0] = block;

                // Blocks outside the window are still decoded, keeping the entropy decoder in step
                // with the stream, and then dropped.
                entropyDecoder.decodeMCU(mcu);
                if (rowIndex >= startRows[compOrder] && rowIndex <= endRowTemp) {
                    DataBlock block1 = new DataBlock();
                    System.arraycopy(mcu.getBlocks()[0].getData(), 0, block1.getData(), 0, block1.getData().length);

                    int key1 = 0;

                    PackedDataBlock pack1 = new PackedDataBlock();
                    boolean[] res1 = new boolean[] {
                            false
                    };
                    pack1.setData(updateCache(block1, res1));
                    pack1.setPacked(res1[0]);

                    decompressedData[currentComponent][rowIndex - startRows[compOrder]][columnIndex] = pack1;
                    int row = (rowIndex - startRows[compOrder]) / (compPtr.getV() & 0xFF);

                    rowBlocks[row]++;
                    // Only this component's blocks are counted, so in a run of single-component
                    // scans each scan raises the row event when its own blocks are done; the
                    // handler then returns early while another component's blocks are still
                    // missing.
                    if (rowBlocks[row] >= rowBlocksCount[row]) {
                        int dataProcessedRow = rowIndex / (compPtr.getV() & 0xFF);
                        int maxHeight = 8 * getDecoderState().getJpegFrame().getVmax();
                        int processedRectangleIndex = areaToProcess.getY() / maxHeight;
                        int top = (dataProcessedRow == processedRectangleIndex) ? areaToProcess.getY() : dataProcessedRow * maxHeight;
                        int heightTmp = maxHeight;
                        if (dataProcessedRow == lastRow) {
                            if (dataProcessedRow == processedRectangleIndex) {
                                heightTmp = areaToProcess.getBottom() - areaToProcess.getY();
                            } else {
                                heightTmp = areaToProcess.getBottom() - dataProcessedRow * maxHeight;
                            }
                        } else if (dataProcessedRow == processedRectangleIndex) {
                            heightTmp = ((dataProcessedRow + 1) * maxHeight) - areaToProcess.getY();
                        }

                        Rectangle processRect = new Rectangle(areaToProcess.getX(), top, areaToProcess.getWidth(), heightTmp);
                        onDataDecompressed(new DataDecompressedEventArgs(dataProcessedRow, startRows,
                                dataProcessedRow == lastRow, processRect.Clone()));
                    }
                }
            }
        }
    }

    /**
     * Progressive form of the single-component loop: each block is loaded with its coefficients
     * from earlier scans, refined by decodeMCU and stored back, into decompressedData inside the
     * window or into unusedDecompressedData outside it. The row event is raised as in the
     * sequential loop, once per scan that completes a requested row.
     */
    private void consumeDataRangeNonInterleavedProgressive(int startRow, int endRow, int lastRow, Rectangle areaToProcess) {
        int[] compIds = new int[getDecoderState().getJpegFrame().getComponentInfos().length];
        int[] startRows = new int[getDecoderState().getJpegFrame().getComponentInfos().length];

        int currentComponent = decoderState.getJpegScan().getMCUMembership()[0];
        int compOrder = 0;
        JpegComponentInfo compPtr = null;

        for (int i = 0; i < getDecoderState().getJpegFrame().getComponentInfos().length; i++) {
            compIds[i] = i;
            if (compIds[i] == currentComponent) {
                compOrder = i;
            }

            startRows[i] = startRow * (decoderState.getJpegFrame().getComponentInfos()[compIds[i]].getV() & 0xFF);

        }

        int rowCount = (endRow - startRow) + 1;

        //Amount of colored blocks per row (MCU row)
        long[] rowBlocksCount = new long[rowCount];
        //Processed color blocks per row (MCU row)
        long[] rowBlocks = new long[rowCount];
        compPtr = decoderState.getJpegFrame().getComponentInfos()[currentComponent];

        //Amount of colored blocks per row (MCU row)
        for (int i = startRow; i <= endRow; i++) {
            rowBlocksCount[i - startRow] = (i == lastRow) ? compPtr.getLastRowHeight() * compPtr.WidthInBlocks : (compPtr.getV() & 0xFF) * compPtr.WidthInBlocks;
        }

        if (decompressedData[currentComponent] == null) {
            decompressedData[currentComponent] = JpegBufferHelper.allocPackedBlocks(((compPtr.getV() & 0xFF) * rowCount), ((compPtr.getH() & 0xFF) * decoderState.getMcusPerRow()));
        }

        if (unusedDecompressedData[currentComponent] == null) {
            // Sized for lastRow + 1 - rowCount MCU rows, the image rows outside the window, with V
            // block rows each.
            unusedDecompressedData[currentComponent] = JpegBufferHelper.allocPackedBlocks(((compPtr.getV() & 0xFF) * (lastRow + 1 - rowCount)), ((compPtr.getH() & 0xFF) * decoderState.getMcusPerRow()));
        }

        int vSampling = (compPtr.getV() & 0xFF);
        startRows[compOrder] = startRow * (compPtr.getV() & 0xFF);
        int endRowTemp = (endRow * (compPtr.getV() & 0xFF)) + vSampling - 1;
        int blockCounter = 0;
        int startRowsPrev = (startRows[compOrder] > 0) ? startRows[compOrder] - 1 : startRows[compOrder];
        int endRowsNext = (endRowTemp < (lastRow * (compPtr.getV() & 0xFF)) + vSampling - 1) ? endRowTemp + 1 : endRowTemp;
        int lastRowIndex = (lastRow * (compPtr.getV() & 0xFF)) + vSampling - 1;

        for (int r = 0; r < compPtr.getHeightInBlocks(); r++) {
            for (int c = 0; c < compPtr.WidthInBlocks; c++) {
                JpegMCU mcu = new JpegMCU(1);

                int rowIndex = r;
                int columnIndex = c;

                int firstRow = startRows[compOrder];
                DataBlock block = new DataBlock();

                // Earlier coefficients are loaded so that decodeMCU adds this scan's bits to them
                // rather than starting from an empty block.
                if (rowIndex >= firstRow && rowIndex <= endRowTemp) {
                    if (decompressedData[currentComponent][rowIndex - startRows[compOrder]][columnIndex] != null) {
                        short[] data;
                        if (decompressedData[currentComponent][rowIndex - startRows[compOrder]][columnIndex].getPacked()) {
                            short[][] unpacked = new short[1][];
                            PackHelper.unpackData(decompressedData[currentComponent][rowIndex - startRows[compOrder]][columnIndex].getData(), unpacked);
                            data = unpacked[0];
                        } else {
                            data = PackHelper.unpackTail(decompressedData[currentComponent][rowIndex - startRows[compOrder]][columnIndex].getData(), JpegConstants.BlockSize2);
                        }

                        block.setData(data);
                    }
                } else {
                    int offset = (rowIndex <= startRowsPrev) ? 0 : endRowsNext;
                    int unusedRow = (rowIndex <= startRowsPrev) ? rowIndex - offset : (rowIndex - offset) + startRowsPrev;
                    if (unusedDecompressedData[currentComponent][unusedRow][columnIndex] != null) {
                        short[] data;
                        if (unusedDecompressedData[currentComponent][unusedRow][columnIndex].getPacked()) {
                            short[][] unpacked = new short[1][];
                            PackHelper.unpackData(unusedDecompressedData[currentComponent][unusedRow][columnIndex].getData(), unpacked);
                            data = unpacked[0];
                        } else {
                            data = PackHelper.unpackTail(unusedDecompressedData[currentComponent][unusedRow][columnIndex].getData(), JpegConstants.BlockSize2);
                        }

                        block.setData(data);
                    }
                }

                mcu.getBlocks()[0] = block;
                // The result is not checked here, so every block of the component grid is visited.
                entropyDecoder.decodeMCU(mcu);

                DataBlock block1 = new DataBlock();
                System.arraycopy(mcu.getBlocks()[0].getData(), 0, block1.getData(), 0, block1.getData().length);

                PackedDataBlock pack1 = new PackedDataBlock();
                boolean[] res1 = new boolean[] {
                        false
                };
                pack1.setData(updateCache(block1, res1));
                pack1.setPacked(res1[0]);

                if (rowIndex >= startRows[compOrder] && rowIndex <= endRowTemp) {
                    decompressedData[currentComponent][rowIndex - startRows[compOrder]][columnIndex] = pack1;
                    int row = (rowIndex - startRows[compOrder]) / (compPtr.getV() & 0xFF);

                    rowBlocks[row]++;
                    if (rowBlocks[row] >= rowBlocksCount[row]) {
                        int dataProcessedRow = rowIndex / (compPtr.getV() & 0xFF);
                        int maxHeight = 8 * getDecoderState().getJpegFrame().getVmax();
                        int processedRectangleIndex = areaToProcess.getY() / maxHeight;
                        int top = (dataProcessedRow == processedRectangleIndex) ? areaToProcess.getY() : dataProcessedRow * maxHeight;
                        int heightTmp = maxHeight;
                        if (dataProcessedRow == lastRow) {
                            if (dataProcessedRow == processedRectangleIndex) {
                                heightTmp = areaToProcess.getBottom() - areaToProcess.getY();
                            } else {
                                heightTmp = areaToProcess.getBottom() - dataProcessedRow * maxHeight;
                            }
                        } else if (dataProcessedRow == processedRectangleIndex) {
                            heightTmp = ((dataProcessedRow + 1) * maxHeight) - areaToProcess.getY();
                        }

                        Rectangle processRect = new Rectangle(areaToProcess.getX(), top, areaToProcess.getWidth(), heightTmp);
                        onDataDecompressed(new DataDecompressedEventArgs(dataProcessedRow, startRows,
                                dataProcessedRow == lastRow, processRect.Clone()));
                    }
                } else {
                    int offset = (rowIndex <= startRowsPrev) ? 0 : endRowsNext;
                    int unusedRow = (rowIndex <= startRowsPrev) ? rowIndex - offset : (rowIndex - offset) + startRowsPrev;
                    unusedDecompressedData[currentComponent][unusedRow][columnIndex] = pack1;
                }
            }
        }
    }

    /**
     * Event occurs when part of data is decompressed
     */
    private final Event<EventHandler<DataDecompressedEventArgs>> DataDecompressed = new Event<EventHandler<DataDecompressedEventArgs>>() {
        // builds the delegate that dispatches to all subscribed handlers
        {
            // The anonymous Event's instance initializer assigns the outer delegate field while
            // DataDecompressed itself is being initialized. DataDecompressedDelegate has no
            // initializer of its own, so Java leaves that value in place; giving it one would
            // overwrite the delegate after this block runs.
            DataDecompressedDelegate = new EventHandler<DataDecompressedEventArgs>() {
                public void invoke(Object arg1, DataDecompressedEventArgs arg2) {
                    // invocationList is read on every call, so handlers added or removed after
                    // construction take effect at once.
                    for (EventHandler q : invocationList) {
                        q.invoke(arg1, arg2);
                    }
                }
            };
        }
    };
    /**
     * Dispatch delegate of DataDecompressed, assigned by that event's initializer.
     */
    private EventHandler<DataDecompressedEventArgs> DataDecompressedDelegate;

    /**
     * Raises DataDecompressed for every subscribed handler, with this controller as sender.
     */
    private void onDataDecompressed(DataDecompressedEventArgs e) {
        EventHandler<DataDecompressedEventArgs> handler = DataDecompressedDelegate;
        if (handler != null) {
            handler.invoke(this, e);
        }
    }

    /**
     * Turns the coefficient blocks of one MCU row into sample bytes and raises DataUnpacked. Each
     * frame component gets its own plane, as wide as the frame rounded up to a multiple of 8 *
     * Hmax and 8 * Vmax rows high; each block is unpacked, run through the component's inverse DCT
     * and copied to its 8x8 position. If a needed block is missing, or lowerRows has fewer entries
     * than the frame has components, it returns without raising DataUnpacked.
     */
    private void dataDecompressedHandler(Object sender, DataDecompressedEventArgs e) {
        idct = new IDCT(getDecoderState());

        byte[][] imageData = new byte[JpegConstants.MaxComponents][];
        // For X = 100 and Hmax = 2, width is roundUp(100, 16) = 112; with Vmax = 2 each plane is
        // 112 * 16 = 1792 bytes.
        int width = JpegUtils.roundUp(getDecoderState().getJpegFrame().getX() & 0xFFFF, 8 * getDecoderState().getJpegFrame().getHmax());
        int height = 8 * getDecoderState().getJpegFrame().getVmax();

        for (int i = 0; i < getDecoderState().getJpegFrame().getComponentInfos().length; i++) {
            imageData[i] = new byte[width * height];
        }

        IdctProc idctProc = null;
        for (int i = 0; i < getDecoderState().getJpegFrame().getComponentInfos().length; i++) {
            if (i >= e.getLowerRows().length) {
                // After an interleaved scan lowerRows has one entry per scan component, so a scan
                // covering fewer components than the frame stops here with no event.
                return;
            }
            JpegComponentInfo c = getDecoderState().getJpegFrame().getComponentInfos()[i];

            // The inverse-DCT routine is chosen per component from the decoder state and that
            // component.
            idctProc = AsposeMsJpegIdct.createIdct(decoderState, c);
            int block8x8Height = c.getV() & 0xFF;

            // This MCU row's block rows start at processedRow * V in image terms; subtracting the
            // component's lower row gives the buffer row, so processed row 3 with V = 2 and lower
            // row 4 reads buffer rows 2 and 3.
            int startRow = e.getProcessedRow() * (c.getV() & 0xFF);

            for (int r = 0; r < block8x8Height; r++) {
                int rowIndex = startRow + r - e.getLowerRows()[i];
                // Stops at the component's last block row, which a short last MCU row does not
                // fill.
                if (rowIndex >= c.getHeightInBlocks()) {
                    break;
                }

                for (int columnIndex = 0; columnIndex < c.WidthInBlocks; columnIndex++) {
                    // A missing block means this component has not been decoded for the row yet,
                    // for example while single-component scans arrive one after another; the whole
                    // row is then abandoned without an event.
                    if (decompressedData[i] == null || decompressedData[i][rowIndex] == null || decompressedData[i][rowIndex][columnIndex] == null) {
                        return;
                    }

                    short[] du;
                    if (decompressedData[i][rowIndex][columnIndex].getPacked()) {
                        short[][] unpacked = new short[1][];
                        PackHelper.unpackData(decompressedData[i][rowIndex][columnIndex].getData(), unpacked);
                        du = unpacked[0];
                    } else {
                        du = PackHelper.unpackTail(decompressedData[i][rowIndex][columnIndex].getData(), JpegConstants.BlockSize2);
                    }

                    // A subsampled component fills only the top-left part of its plane,
                    // WidthInBlocks * 8 columns by V * 8 rows: 56 of 112 columns when H = 1 and
                    // Hmax = 2.
                    byte[][] block8x8 = JpegBufferHelper.blockSquare(idctProc.inverse(du, c.getId() & 0xFF));

                    int offs = 8 * columnIndex;
                    int blockTop = 8 * r;

                    for (int ih = 0; ih < block8x8.length; ih++) {
                        FastCopy.copy(block8x8[ih], 0, imageData[i], ((blockTop + ih) * width) + offs, block8x8[ih].length);
                    }
                }
            }
        }

        // The planes are new arrays on every call and are handed to subscribers without being
        // copied.
        onDataUnpacked(new DataUnpackedEventArgs(imageData, e.getProcessRectangle().Clone(), e.getProcessedRow()));
    }

    /**
     * Public so callers can subscribe to finished sample planes; its initializer sets
     * DataUnpackedDelegate in the same way DataDecompressed sets its delegate.
     */
    public final Event<EventHandler<DataUnpackedEventArgs>> DataUnpacked = new Event<EventHandler<DataUnpackedEventArgs>>() {
        // builds the delegate that dispatches to all subscribed handlers
        {
            DataUnpackedDelegate = new EventHandler<DataUnpackedEventArgs>() {
                public void invoke(Object sender, DataUnpackedEventArgs e) {
                    for (EventHandler q : invocationList) {
                        q.invoke(sender, e);
                    }
                }
            };
        }
    };
    private EventHandler<DataUnpackedEventArgs> DataUnpackedDelegate;

    /**
     * Event is raised when image data is unpacked
     */
    private void onDataUnpacked(DataUnpackedEventArgs e) {
        // Raises DataUnpacked for every subscribed handler, with this controller as sender.
        EventHandler<DataUnpackedEventArgs> handler = DataUnpackedDelegate;
        if (handler != null) {
            handler.invoke(this, e);
        }
    }

    /**
     * Raised from decodeRowsRange on the end-of-image marker, carrying the requested start and end
     * rows.
     */
    public final Event<EventHandler<RowsRangeDecodedEventArgs>> RowsRangeDecoded = new Event<EventHandler<RowsRangeDecodedEventArgs>>() {
        // builds the delegate that dispatches to all subscribed handlers
        {
            RowsRangeDecodedDelegate = new EventHandler<RowsRangeDecodedEventArgs>() {
                public void invoke(Object sender, RowsRangeDecodedEventArgs e) {
                    for (EventHandler q : invocationList) {
                        q.invoke(sender, e);
                    }
                }
            };
        }
    };
    private EventHandler<RowsRangeDecodedEventArgs> RowsRangeDecodedDelegate;

    /**
     * Event is raised when all rows in required range was decoded
     */
    private void onRowsRangeDecoded(RowsRangeDecodedEventArgs e) {
        EventHandler<RowsRangeDecodedEventArgs> handler = RowsRangeDecodedDelegate;
        if (handler != null) {
            handler.invoke(this, e);
        }
    }

    /**
     * Sets the frame's output size to its own width and height, read as unsigned 16-bit values,
     * and fixes the DCT scaled size of the frame and of every component to 8, the plain block
     * size.
     */
    private void jpegCoreOutputDimensions() {
        JpegFrame compInfo = getDecoderState().getJpegFrame();
        compInfo.outputWidth = getDecoderState().getJpegFrame().getX() & 0xFFFF;
        compInfo.outputHeight = getDecoderState().getJpegFrame().getY() & 0xFFFF;
        compInfo.minDctHScaledSize = 8;
        compInfo.minDctVScaledSize = 8;

        for (JpegComponentInfo cci : decoderState.getJpegFrame().getComponentInfos()) {
            cci.dctHScaledSize = compInfo.minDctHScaledSize;
            cci.dctVScaledSize = compInfo.minDctVScaledSize;
        }
    }

    private void jpegCalcOutputDimensions() {

    }

    /**
     * Arguments of the event raised when a range of rows is decoded
     */
    public static class RowsRangeDecodedEventArgs extends EventArgs {

        private int startRow;

        private int endRow;

        public RowsRangeDecodedEventArgs(int startRow, int endRow) {
            setStartRow(startRow);
            setEndRow(endRow);
        }

        public int getStartRow() {
            return startRow;
        }

        private void setStartRow(int value) {
            this.startRow = value;
        }

        public int getEndRow() {
            return endRow;
        }

        private void setEndRow(int value) {
            this.endRow = value;
        }
    }

    /**
     * Arguments of the event raised when image data is unpacked
     */
    public static class DataUnpackedEventArgs extends EventArgs {

        /**
         * One plane per component slot, sized MaxComponents; slots past the frame's component
         * count stay null.
         */
        private byte[][] imageData;

        private Rectangle processRectangle = new Rectangle();

        private int processedRow;

        /**
         * The rectangle is copied, while the plane array is kept as passed in.
         */
        public DataUnpackedEventArgs(byte[][] imageData, Rectangle processRectangle, int processedRow) {
            setImageData(imageData);
            setProcessRectangle(new Rectangle(processRectangle.getX(), processRectangle.getY(),
                    processRectangle.getWidth(), processRectangle.getHeight()));
            setProcessedRow(processedRow);
        }

        public byte[][] getImageData() {
            return imageData;
        }

        private void setImageData(byte[][] value) {
            this.imageData = value;
        }

        public Rectangle getProcessRectangle() {
            // Returns a clone, so callers cannot change the stored rectangle.
            return processRectangle.Clone();
        }

        private void setProcessRectangle(Rectangle value) {
            this.processRectangle = value.Clone();
        }

        public int getProcessedRow() {
            return processedRow;
        }

        private void setProcessedRow(int value) {
            this.processedRow = value;
        }
    }

    /**
     * Arguments of the event raised when part of data is decompressed
     */
    static class DataDecompressedEventArgs extends EventArgs {

        /**
         * Absolute MCU row of the image whose blocks are complete.
         */
        private int processedRow;

        /**
         * First stored block row of each component, subtracted from image block rows to index
         * decompressedData.
         */
        private int[] lowerRows;

        /**
         * True when the processed row equals the lastRow passed to the decoding call.
         */
        private boolean isLastRow;

        private Rectangle processRectangle = new Rectangle();

        /**
         * Rejects a null lowerRows before copying it, so later changes to the caller's array do
         * not reach the event; getLowerRows returns that copy itself, not a further copy.
         */
        public DataDecompressedEventArgs(int processedRow, int[] lowerRows, boolean isLastRow, Rectangle processRectangle) {
            if (lowerRows == null) {
                throw new ArgumentNullException("lowerRows");
            }

            setProcessedRow(processedRow);
            setLowerRows(new int[lowerRows.length]);
            System.arraycopy(lowerRows, 0, getLowerRows(), 0, lowerRows.length);
            setLastRow(isLastRow);
            setProcessRectangle(new Rectangle(processRectangle.getX(), processRectangle.getY(),
                    processRectangle.getWidth(), processRectangle.getHeight()));
        }

        public int getProcessedRow() {
            return processedRow;
        }

        private void setProcessedRow(int value) {
            this.processedRow = value;
        }

        public int[] getLowerRows() {
            return lowerRows;
        }

        private void setLowerRows(int[] value) {
            this.lowerRows = value;
        }

        public boolean isLastRow() {
            return isLastRow;
        }

        private void setLastRow(boolean value) {
            this.isLastRow = value;
        }

        public Rectangle getProcessRectangle() {
            return processRectangle.Clone();
        }

        private void setProcessRectangle(Rectangle value) {
            this.processRectangle = value.Clone();
        }
    }

}
