/*
 * Encodes per-channel sample buffers into a JPEG stream, baseline or progressive, according to the
 * color and compression codes in JpegEncodeParams. A constructor copies the source rectangle, then
 * configure builds a BlockState holding the frame header, quantization and Huffman tables and the
 * list of scans, and the constructor sizes one coefficient buffer per channel from that layout.
 * encode walks the scan list through the shared index frame.index. For each scan, prepareScan sets
 * the block geometry, rebuilds the quantizer set and, when the progressive flag is set, runs a
 * counting pass to derive Huffman tables. The scan header is then written, and every macroblock is
 * built, transformed and entropy-coded before the coder is flushed.
 */
package com.belvovio.parser.internal.jpeg.scan;

import com.belvovio.parser.internal.shared.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.shared.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shared.imaging.core.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.shared.imaging.core.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.shared.imaging.core.internal.util.ArrayUtils;
import com.belvovio.parser.internal.shared.imaging.core.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.BlockState;
import com.belvovio.parser.internal.shared.imaging.core.internal.jpegmodel.DctBlock;
import com.belvovio.parser.internal.shared.imaging.core.internal.jpegmodel.ComponentInfo;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.FileHeader;
import com.belvovio.parser.internal.shared.imaging.core.internal.jpegmodel.HuffmanTable;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.JpegStreamSink;
import com.belvovio.parser.internal.shared.imaging.core.internal.jpegmodel.MacroBlock;
import com.belvovio.parser.internal.shared.imaging.core.internal.jpegmodel.QuantTable;
import com.belvovio.parser.internal.shared.imaging.core.internal.jpegmodel.ScanComponent;
import com.belvovio.parser.internal.shared.imaging.core.internal.jpegmodel.StreamSinkWrapper;
import com.belvovio.parser.internal.shared.imaging.core.internal.jpegtables.BlockConstants;
import com.belvovio.parser.internal.shared.imaging.core.internal.jpegtables.BlockMath;
import com.belvovio.parser.internal.shared.imaging.core.internal.jpegtables.CmykQuantTables;
import com.belvovio.parser.internal.shared.imaging.core.internal.jpegtables.StandardTables;
import com.belvovio.parser.internal.shared.imaging.core.internal.jpegtables.YccQuantTables;
import com.belvovio.parser.internal.shared.imaging.core.internal.jpegblocks.BlockEncoder;
import com.belvovio.parser.internal.jpeg.entropy.EntropyCoder;
import com.belvovio.parser.internal.jpeg.entropy.HuffmanEncoder;
import com.belvovio.parser.internal.shared.imaging.core.internal.jpegentropy.ProgressiveEntropyEncoder;
import com.belvovio.parser.internal.shared.imaging.core.internal.jpegdct.QuantizerSet;
import com.belvovio.parser.internal.tiff.options.JpegEncodeParams;
import com.belvovio.parser.internal.shared.imaging.core.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.shared.imaging.core.system.collections.Generic.List;

public class JpegEncoder {
    private JpegEncodeParams options;
    /**
     * One flat buffer per channel, allocated in the constructor; rows of samples are read at
     * offset (row * blocksPerRow + column) * 8, so each buffer must hold mcuRows * blocksPerRow *
     * BLOCK_SIZE values.
     */
    private short[][] coefficients;
    /**
     * Shared state for every step: header, tables, scan list, current scan index and block counts;
     * configure replaces it with a new instance.
     */
    private BlockState frame;
    private BlockEncoder blockEncoder;
    /**
     * Rebuilt by prepareScan at the start of each scan from the header's components, so it is null
     * until the first scan has been prepared.
     */
    private QuantizerSet dctTransformer;
    /**
     * Chosen by configure: HuffmanEncoder for compression code 0, ProgressiveEntropyEncoder for
     * code 1.
     */
    private EntropyCoder entropyEncoder;
    /**
     * When true, prepareScan runs a statistics pass per scan and stores the counted Huffman
     * tables. It is set apart from the frame marker: color codes 2, 3 and 4 set it even for
     * baseline frames.
     */
    private boolean progressive;
    /**
     * MCU rows walked by interleaved scans: height divided by eight times the largest vertical
     * sampling, rounded up.
     */
    private int blockRows;

    /**
     * Source rectangle whose width and height configure copies into the frame header; it is
     * overwritten in place by copyTo rather than reassigned.
     */
    private Rectangle2 stream = new Rectangle2();

    public BlockState getFrame() {
        return this.frame;
    }

    public void setFrame(BlockState value) {
        this.frame = value;
    }

    public short[][] getCoefficients() {
        return this.coefficients;
    }

    /**
     * encode reads samples from these arrays as they stand; the constructor only allocates them,
     * so their contents must be in place before encode runs.
     */
    public void setCoefficients(short[][] value) {
        this.coefficients = value;
    }

    public Rectangle2 getStream() {
        return this.stream;
    }

    /**
     * Delegates with a copy of the input, then wraps the client sink; the sink can only be
     * attached after delegation, because configure creates the BlockState that holds it.
     */
    public JpegEncoder(Rectangle2 input, JpegEncodeParams options, JpegStreamSink clientSink, ColorSpaceDefs type) {
        this(input.copy(), options, type);
        this.frame.setSink(new StreamSinkWrapper(clientSink));
    }

    /**
     * The stream is copied before configure because configure reads its width and height for the
     * header and block counts, and the coefficient buffers come last because their size is read
     * from the frame configure built.
     */
    public JpegEncoder(Rectangle2 input, JpegEncodeParams options, ColorSpaceDefs type) {

        /// Attach the source stream.
        input.copyTo(this.stream);

        /// Initialize encoder options
        this.configure(options);

        // One buffer slot per channel of the type argument, independent of how many components the
        // header lists.
        setCoefficients(new short[type.getChannelCount()][]);
        /// Initialize coefficient blocks
        try {
            for (int i = 0; i < type.getChannelCount(); i++) {
                // Each buffer gets mcuRows * blocksPerRow * BLOCK_SIZE shorts, all read from the
                // frame created by configure.
                this.getCoefficients()[i] = new short[this.getFrame().getMcuRows() * this.getFrame().getBlocksPerRow() *
                        BlockConstants.BLOCK_SIZE];
            }
        }
        catch (OutOfMemoryError mex) {
            // An allocation failure is rethrown as the library's OutOfMemoryException, with the
            // original error kept as cause.
            throw new OutOfMemoryException("FrameworkException: Not enough memory to process jpeg file.", mex);
        }
    }

    private void finishEncoding() {
    }

    /**
     * Copies a new source rectangle into the existing stream object; header dimensions and block
     * counts were fixed in configure and are not recomputed here, so a different size takes effect
     * only after configure runs again.
     */
    public void attachStream(Rectangle2 stream) {
        stream.copyTo(this.stream);
    }

    public void encode(JpegStreamSink sink) {
        // Encoding always starts at the first scan; frame.index is also read by prepareScan,
        // buildInterleavedBlocks, buildSingleBlock and buildScanBlocks to find the current scan.
        this.frame.index = 0;
        while (this.frame.index < this.frame.getComponents().size()) {
            // Must run before the reset and buildTables below: it sets the block geometry,
            // rebuilds the quantizer set and may replace the Huffman tables that buildTables
            // reads.
            this.prepareScan();

            /// Reset encoder state for new scan
            this.blockEncoder.reset();
            this.entropyEncoder.buildTables();
            // Whether blocks are interleaved depends on the current scan's componentIds, so it is
            // decided anew for every scan.
            boolean multiscan = frame.getComponents().get_Item(frame.index).componentIds.length != 1;

            /// Write scan header
            ScanComponent.writeScanHeader(sink, this.getFrame().getHeader(), this.getFrame().getComponents().get_Item(frame.index));

            // Interleaved scans walk blockRows MCU rows, single-component scans walk eight-pixel
            // rows; for height 100 and largest vertical sampling 2 that is ceil(100 / 16) = 7
            // against ceil(100 / 8) = 13.
            int row_count = multiscan ? this.blockRows : BlockMath.divideRoundUp(frame.getHeader().getHeight() & 0xFFFF, 8);
            for (int row = 0; row < row_count; row++) {
                // Both scan kinds take their column count from the header's MCU columns.
                for (int col = 0; col < frame.getHeader().getMcuColumns(); col++) {
                    // Each macroblock goes through blockEncoder and straight to the entropy coder,
                    // one MCU at a time in row-major order.
                    MacroBlock scan = multiscan ? buildInterleavedBlocks(col, row) : buildSingleBlock(col, row);
                    DctBlock[] blocks = this.blockEncoder.transform(scan);
                    entropyEncoder.encodeBlock(blocks);
                }
            }

            // Called once per scan after its last block, before the index advances and the next
            // scan header is written.
            entropyEncoder.flush();

            /// Next scan...
            frame.index++;
        }

        this.finishEncoding();
    }

    /**
     * Loads the encoder settings and sets up the frame layout.
     */
    public void configure(JpegEncodeParams options) {
        // Stored first because the table initializers below read the quality from this.options.
        this.options = options;

        // A fresh BlockState drops all earlier frame state, a sink attached before included, which
        // is why the four-argument constructor attaches its sink only after this call.
        this.setFrame(new BlockState());
        this.getFrame().setOptions(this.options);
        this.blockEncoder = new BlockEncoder(this.getFrame());

        // Color codes 0 to 4 pick tables, components and scans; compression code 0 gives a frame
        // with marker 0xC0 (baseline) and code 1 one with 0xC2 (progressive). Any other code of
        // either kind throws ArgumentOutOfRangeException.
        switch (options.getColorType()) {
            case (byte) 0:
                this.initRgbTables();

                this.progressive = false;

                switch (options.getCompressionType()) {
                    case (byte) 0:
                        this.entropyEncoder = new HuffmanEncoder(this.getFrame());
                        // Baseline single-component frame: one ComponentInfo, one scan over
                        // component 0, and the standard Huffman tables.
                        this.frame.setHeader(new FileHeader((byte) 0xC0, new ComponentInfo[1]));
                        this.progressive = false;
                        this.frame.getHeader().getComponents()[0] =
                                new ComponentInfo((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
                        this.frame.setComponents(new List<ScanComponent>());
                        this.frame.getComponents().addItem(new ScanComponent());
                        this.frame.getComponents().get_Item(0).componentIds = new int[]{0};
                        this.initStandardHuffmanTables();
                        break;
                    case (byte) 1:
                        // Color code 0 has no progressive path and throws NotImplementedException.
                        throw new NotImplementedException();
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            case (byte) 1:
                this.initRgbTables();

                this.progressive = false;

                switch (options.getCompressionType()) {

                    case (byte) 0:
                        this.entropyEncoder = new HuffmanEncoder(this.getFrame());
                        // Three components in one interleaved scan over ids 0, 1 and 2, coded with
                        // the fixed standard Huffman tables, since progressive stays false.
                        this.frame.setHeader(new FileHeader((byte) 0xC0, createYccComponents()));
                        this.progressive = false;
                        this.frame.setComponents(createDefaultScan());
                        this.initStandardHuffmanTables();
                        break;
                    case (byte) 1:
                        this.entropyEncoder = new ProgressiveEntropyEncoder(this.getFrame());
                        this.frame.setHeader(new FileHeader((byte) 0xC2, createYccComponents()));
                        // Ten scans from createScanDefinitions; no Huffman tables are installed
                        // here, as prepareScan counts them per scan once progressive is true.
                        this.frame.setComponents(new List<ScanComponent>(ArrayUtils.toList(this.createScanDefinitions())));
                        this.progressive = true;

                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            case (byte) 2:
                // Quantization tables come from initYccTables while the header holds the four
                // components of createCmykComponents; no standard Huffman tables are loaded, so
                // progressive is set to make prepareScan count them for each scan.
                this.initYccTables();
                this.progressive = true;
                switch (options.getCompressionType()) {
                    case (byte) 0:
                        this.entropyEncoder = new HuffmanEncoder(this.getFrame());
                        this.frame.setHeader(new FileHeader((byte) 0xC0, createCmykComponents()));
                        // The baseline path codes the four components one after another, each in
                        // its own scan.
                        this.frame.setComponents(this.createSeparateScans());
                        break;
                    case (byte) 1:
                        this.entropyEncoder = new ProgressiveEntropyEncoder(this.frame);
                        this.frame.setHeader(new FileHeader((byte) 0xC2, createCmykComponents()));
                        this.frame.setComponents(this.createProgressiveCmykScans());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            case (byte) 3:
                // Both ICC profiles must be present; the check runs before any table is created.
                if (options.getProfileA() == null || options.getProfileB() == null) {
                    throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");
                }

                // Same scan and component layouts as color code 2, with quantization tables 0 and
                // 1 taken from initCmykIccTables instead.
                this.initCmykIccTables();
                this.progressive = true;

                switch (options.getCompressionType()) {
                    case (byte) 0:
                        this.entropyEncoder = new HuffmanEncoder(this.getFrame());
                        this.frame.setHeader(new FileHeader((byte) 0xC0, createCmykComponents()));
                        this.frame.setComponents(this.createSeparateScans());
                        break;
                    case (byte) 1:
                        this.entropyEncoder = new ProgressiveEntropyEncoder(this.frame);
                        this.frame.setHeader(new FileHeader((byte) 0xC2, createCmykComponents()));
                        this.frame.setComponents(this.createProgressiveCmykScans());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;

            case (byte) 4:
                // Only quantization table 0 is created, while the header receives the three
                // components of createRgbComponents.
                this.initGrayscaleTables();
                this.progressive = true;

                switch (options.getCompressionType()) {
                    case (byte) 0:
                        this.entropyEncoder = new HuffmanEncoder(this.frame);
                        this.frame.setHeader(new FileHeader((byte) 0xC0, createRgbComponents()));
                        this.frame.setComponents(this.createInterleavedScan());
                        break;
                    case (byte) 1:
                        this.entropyEncoder = new ProgressiveEntropyEncoder(this.frame);
                        this.frame.setHeader(new FileHeader((byte) 0xC2, createRgbComponents()));
                        this.frame.setComponents(this.createProgressiveRgbScans());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            default:
                throw new ArgumentOutOfRangeException("ColorType");
        }

        /// Copy image details.
        this.frame.getHeader().setWidth(this.stream.getWidth() & 0xFFFF);
        this.frame.getHeader().setHeight(this.stream.getHeight() & 0xFFFF);

        /// Compute the maximum sampling factors
        for (ComponentInfo component : this.frame.getHeader().getComponents()) {
            this.frame.getHeader().setMaxHSampling(MathHelper.max(this.frame.getHeader().getMaxHSampling(), component.getHSampling() & 0xFF));
            this.frame.getHeader().setMaxVSampling(MathHelper.max(this.frame.getHeader().getMaxVSampling(), component.getVSampling() & 0xFF));
        }

        // For height 100 and largest vertical sampling 2 this gives ceil(100 / 16) = 7 MCU rows.
        this.blockRows = BlockMath.divideRoundUp(this.frame.getHeader().getHeight() & 0xFFFF,
                this.frame.getHeader().getMaxVSampling() * 8);

        // Dimensions are padded to whole MCUs, then counted in eight-pixel blocks: height 100 with
        // vertical sampling 2 pads to 112, giving 14 rows; width 50 with horizontal sampling 2
        // pads to 64, giving 8 columns.
        int mcuHeight = BlockMath.roundUpToMultiple(this.frame.getHeader().getHeight() & 0xFFFF,
                this.frame.getHeader().getMaxVSampling() * 8);
        int mcuWidth = BlockMath.roundUpToMultiple(this.frame.getHeader().getWidth() & 0xFFFF,
                this.frame.getHeader().getMaxHSampling() * 8);
        this.frame.setMcuRows(BlockMath.divideRoundUp(mcuHeight, 8));
        this.frame.setMcuColumns(BlockMath.divideRoundUp(mcuWidth, 8));
    }

    /**
     * New ComponentInfo objects are made on every call, as in createRgbComponents and
     * createYccComponents, so the sampling values prepareScan writes into them stay with one
     * frame.
     */
    private static ComponentInfo[] createCmykComponents() {
        ComponentInfo[] components = new ComponentInfo[4];
        components[0] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        components[2] = new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        components[3] = new ComponentInfo((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return components;
    }

    private static ComponentInfo[] createRgbComponents() {
        ComponentInfo[] components = new ComponentInfo[3];
        components[0] = new ComponentInfo((byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[2] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return components;
    }

    private static ComponentInfo[] createYccComponents() {
        ComponentInfo[] components = new ComponentInfo[3];
        components[0] = new ComponentInfo((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        components[2] = new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        return components;
    }

    /**
     * Gathers the current interleaved scan's samples for MCU (col, row) into per-component
     * buffers, quantizes them and cuts them into 8x8 blocks.
     */
    private MacroBlock buildInterleavedBlocks(int col, int row) {
        ScanComponent scan = this.getFrame().getComponents().get_Item(frame.index);
        // Sized by the block index prepareScan left in the frame, which is the number of MCU
        // entries counted for this scan.
        MacroBlock block = new MacroBlock(this.frame.getBlockIndex());
        // Indexed directly by component id, so every id in the scan must be below MAX_COMPONENTS;
        // a repeated id reuses the buffer already allocated.
        short[][] buffers = new short[BlockConstants.MAX_COMPONENTS][];

        // collecting data (like Y, Cb, Cr, ..)
        int offset = 0;
        for (int c = 0; c < scan.componentIds.length; c++) {
            int id = scan.componentIds[c];
            if (buffers[id] == null) {
                // not initialized, yet - create array
                int blocksPerRow = scan.getWidth();
                int rows = scan.getHeight();
                // Room for scan.getHeight() * scan.getWidth() blocks of one component.
                buffers[id] = new short[rows * blocksPerRow * BlockConstants.BLOCK_SIZE];
            }

        }
        // sort image data by component
        for (int y = row * 8 * scan.getHeight(); y < (row + 1) * 8 * scan.getHeight(); y++) {
            for (int c = 0; c < scan.componentIds.length; c++) {
                int id = scan.componentIds[c];
                System.arraycopy(this.coefficients[id], (y * this.frame.getBlocksPerRow() + col * scan.getWidth()) * 8,
                        buffers[scan.componentIds[c]], offset, 8 * scan.getWidth());
            }
            offset += 8 * scan.getWidth();
        }

        // whole macroblock consists of several components - we have
        // to iterate over components to build all 8x8 blocks, first - all
        // blocks for Y, then for Cb, Cr..
        int index_current = 0;
        for (int c = 0; c < scan.componentIds.length; c++) {
            int id = scan.componentIds[c];
            ComponentInfo component = this.frame.getHeader().getComponents()[scan.componentIds[c]];
            // Splits the component buffer into scan.getHeight() * 8 rows of scan.getWidth() * 8
            // samples for the quantizer.
            short[][] rows = new short[scan.getHeight() * 8][];
            for (int r = 0; r < scan.getHeight() * 8; r++) {
                rows[r] = new short[scan.getWidth() * 8];
                System.arraycopy(buffers[id & 0xFF], r * scan.getHeight() * 8, rows[r], 0, scan.getWidth() * 8);
            }
            // The quantizer is chosen by the component's quantization index, read as unsigned,
            // from the set prepareScan built for this scan.
            short[][] quantized = this.dctTransformer.getQuantizer(component.getQuantIndex() & 0xFF).quantize(rows);

            // index_current keeps counting across components, so all blocks of the first listed
            // component come before those of the next one, as the comment above describes.
            for (int by = 0; by < component.getBlockRows(); by++) // height
            {
                for (int bx = 0; bx < component.getBlockColumns(); bx++) // width
                {
                    block.getBlocks()[index_current] = new DctBlock();
                    int k = 0;
                    for (int bi = 0; bi < 8; bi++) {
                        for (int bj = 0; bj < 8; bj++) {
                            // Coefficients fill the block in raster order, k = bi * 8 + bj.
                            block.getBlocks()[index_current].getCoefficients()[k] = quantized[by * 8 + bi][bx * 8 + bj];
                            k++;
                        }
                    }
                    index_current++;
                }
            }
        }

        return block;
    }

    /**
     * Builds a one-block macroblock for a single-component scan by copying eight rows of eight
     * samples from that component's buffer; no quantizer is called in this method.
     */
    private MacroBlock buildSingleBlock(int col, int row) {
        short[] coeffs;
        ScanComponent scan = this.getFrame().getComponents().get_Item(this.frame.index);
        int id = scan.componentIds[0];
        int offset = 0;
        MacroBlock block = new MacroBlock(1);
        coeffs = new short[BlockConstants.BLOCK_SIZE];

        for (int r = row * 8; r < (row + 1) * 8; r++) {
            // Row r starts at (r * blocksPerRow + col) * 8; for row 2 and col 3 the rows are r =
            // 16 to 23 and the first copy starts at (16 * blocksPerRow + 3) * 8.
            System.arraycopy(this.coefficients[id], (r * this.frame.getBlocksPerRow() + col) * 8, coeffs, offset, 8);
            offset += 8;
        }

        block.getBlocks()[0] = new DctBlock();
        block.getBlocks()[0].setCoefficients(coeffs);
        return block;
    }

    /**
     * Statistics pass for the current scan: walks the same MCUs in the same order as encode, but
     * counts the transformed blocks instead of writing them, then returns the tables the entropy
     * coder derives from those counts.
     */
    private HuffmanTable[] buildScanBlocks() {
        // Both resets come first so counts from an earlier scan do not carry into this one.
        blockEncoder.reset();
        entropyEncoder.resetStatistics();

        boolean multiscan = frame.getComponents().get_Item(frame.index).componentIds.length != 1;

        int row_count = multiscan ? this.blockRows : BlockMath.divideRoundUp(frame.getHeader().getHeight() & 0xFFFF, 8);
        for (int row = 0; row < row_count; row++) {
            for (int col = 0; col < frame.getHeader().getMcuColumns(); col++) {
                MacroBlock scan = multiscan ? buildInterleavedBlocks(col, row) : buildSingleBlock(col, row);
                DctBlock[] blocks = this.blockEncoder.transform(scan);
                entropyEncoder.countBlocks(blocks);
            }
        }

        return entropyEncoder.getTables();
    }

    /**
     * Four single-component scans over ids 0 to 3, in order.
     */
    private List<ScanComponent> createSeparateScans() {
        List<ScanComponent> scans = new List<ScanComponent>();
        for (int i = 0; i < 4; i++) {
            ScanComponent scan = new ScanComponent();
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }
        return scans;
    }

    /**
     * A single scan that interleaves ids 0, 1 and 2.
     */
    private List<ScanComponent> createInterleavedScan() {
        List<ScanComponent> scans = new List<ScanComponent>();
        ScanComponent scan = new ScanComponent();
        scan.componentIds = new int[]{0, 1, 2};
        scans.addItem(scan);
        return scans;
    }

    /**
     * Twenty-four single-component scans in six groups, so each of the four components gets its
     * scan of one kind before any component gets the next kind.
     */
    private List<ScanComponent> createProgressiveCmykScans() {
        List<ScanComponent> scans = new List<ScanComponent>();

        // DC
        for (int i = 0; i < 4; i++) {
            ScanComponent scan = new ScanComponent((byte) 0, (byte) 0, 0, 1, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }

        // AC
        for (int i = 0; i < 4; i++) {
            ScanComponent scan = new ScanComponent((byte) 1, (byte) 5, 0, 2, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 4; i++) {
            ScanComponent scan = new ScanComponent((byte) 6, (byte) 63, 0, 2, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 4; i++) {
            ScanComponent scan = new ScanComponent((byte) 1, (byte) 63, 2, 1, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }

        // refine
        for (int i = 0; i < 4; i++) {
            ScanComponent scan = new ScanComponent((byte) 0, (byte) 0, 1, 0, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 4; i++) {
            ScanComponent scan = new ScanComponent((byte) 1, (byte) 63, 1, 0, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }

        return scans;
    }

    /**
     * The same six groups as the CMYK list but over three components, giving eighteen scans.
     */
    private List<ScanComponent> createProgressiveRgbScans() {
        List<ScanComponent> scans = new List<ScanComponent>();

        // DC
        for (int i = 0; i < 3; i++) {
            ScanComponent scan = new ScanComponent((byte) 0, (byte) 0, 0, 1, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }

        // AC
        for (int i = 0; i < 3; i++) {
            ScanComponent scan = new ScanComponent((byte) 1, (byte) 5, 0, 2, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 3; i++) {
            ScanComponent scan = new ScanComponent((byte) 6, (byte) 63, 0, 2, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 3; i++) {
            ScanComponent scan = new ScanComponent((byte) 1, (byte) 63, 2, 1, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }

        // refine
        for (int i = 0; i < 3; i++) {
            ScanComponent scan = new ScanComponent((byte) 0, (byte) 0, 1, 0, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 3; i++) {
            ScanComponent scan = new ScanComponent((byte) 1, (byte) 63, 1, 0, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }

        return scans;
    }

    /**
     * Only quantization table 0 is set; the Huffman dictionary starts empty and is filled per scan
     * by prepareScan.
     */
    private void initGrayscaleTables() {
        this.getFrame().setQuantTables(new Dictionary<Byte, QuantTable>());
        this.getFrame().setHuffmanTables(new Dictionary<Byte, HuffmanTable>());
        this.getFrame().getQuantTables().set_Item((byte) 0,
                QuantTable.create((byte) 0, StandardTables.QUANT_LUMA, this.options.getQuality(), true));
    }

    /**
     * The key's low nibble repeats the first table argument and its high nibble the second, so
     * 0x10 holds the table built with (0, 1). The dictionary must already exist, which
     * initRgbTables ensures on both paths that call this.
     */
    private void initStandardHuffmanTables() {
        this.getFrame().getHuffmanTables().set_Item((byte) 0x00,
                new HuffmanTable((byte) 0, (byte) 0,
                        StandardTables.DC_LUMA_BITS,
                        StandardTables.DC_LUMA_VALUES));
        this.getFrame().getHuffmanTables().set_Item((byte) 0x01,
                new HuffmanTable((byte) 1, (byte) 0,
                        StandardTables.AC_LUMA_BITS,
                        StandardTables.AC_LUMA_VALUES));
        this.getFrame().getHuffmanTables().set_Item((byte) 0x10,
                new HuffmanTable((byte) 0, (byte) 1,
                        StandardTables.DC_CHROMA_BITS,
                        StandardTables.DC_CHROMA_VALUES));
        this.getFrame().getHuffmanTables().set_Item((byte) 0x11,
                new HuffmanTable((byte) 1, (byte) 1,
                        StandardTables.AC_CHROMA_BITS,
                        StandardTables.AC_CHROMA_VALUES));
    }

    /**
     * The same single interleaved scan over ids 0, 1 and 2 as createInterleavedScan.
     */
    private List<ScanComponent> createDefaultScan() {
        List<ScanComponent> scans = new List<ScanComponent>();
        ScanComponent scan = new ScanComponent();
        scan.componentIds = new int[]{0, 1, 2};
        scans.addItem(scan);
        return scans;
    }

    /**
     * Quantization tables 0 and 1, scaled by the configured quality; the Huffman dictionary is
     * left empty.
     */
    private void initYccTables() {
        this.getFrame().setQuantTables(new Dictionary<Byte, QuantTable>());
        this.getFrame().setHuffmanTables(new Dictionary<Byte, HuffmanTable>());
        this.getFrame().getQuantTables().set_Item((byte) 0,
                QuantTable.create((byte) 0, YccQuantTables.YCC_Y_QUANT, this.options.getQuality(), true));
        this.getFrame().getQuantTables().set_Item((byte) 1,
                QuantTable.create((byte) 1, YccQuantTables.YCC_CBCR_QUANT, this.options.getQuality(), true));
    }

    private void initCmykIccTables() {
        this.getFrame().setQuantTables(new Dictionary<Byte, QuantTable>());
        this.getFrame().setHuffmanTables(new Dictionary<Byte, HuffmanTable>());
        this.getFrame().getQuantTables().set_Item((byte) 0,
                QuantTable.create((byte) 0, CmykQuantTables.QUANT_0, this.options.getQuality(), true));
        this.getFrame().getQuantTables().set_Item((byte) 1,
                QuantTable.create((byte) 1, CmykQuantTables.QUANT_1, this.options.getQuality(), true));
    }

    private void initSingleComponentScan() {
        this.frame.setComponents(new List<ScanComponent>());
        ScanComponent scan = new ScanComponent();
        scan.componentIds = new int[]{1};
        this.frame.getComponents().addItem(scan);
    }

    private void initSecondComponentScans() {
        this.frame.getHeader().getComponents()[1] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        this.frame.setComponents(new List<ScanComponent>());

        ScanComponent scan = new ScanComponent((byte) 0, (byte) 0, 1, 0, 1);
        scan.componentIds = new int[]{1};
        this.frame.getComponents().addItem(scan);
        scan = new ScanComponent((byte) 1, (byte) 5, 0, 0, 1);
        scan.componentIds = new int[]{1};
        this.frame.getComponents().addItem(scan);
        scan = new ScanComponent((byte) 6, (byte) 63, 0, 0, 1);
        scan.componentIds = new int[]{1};
        this.frame.getComponents().addItem(scan);
        scan = new ScanComponent((byte) 1, (byte) 63, 0, 2, 1);
        scan.componentIds = new int[]{1};
        this.frame.getComponents().addItem(scan);

        scan = new ScanComponent((byte) 0, (byte) 0, 1, 1, 1);
        scan.componentIds = new int[]{1};
        this.frame.getComponents().addItem(scan);
        scan = new ScanComponent((byte) 1, (byte) 63, 0, 1, 1);
        scan.componentIds = new int[]{1};
        this.frame.getComponents().addItem(scan);
    }

    /**
     * Quantization table 0 from the luma table and 1 from the chroma table, both scaled by
     * quality; it also creates the Huffman dictionary that initStandardHuffmanTables fills.
     */
    private void initRgbTables() {
        this.getFrame().setQuantTables(new Dictionary<Byte, QuantTable>());
        this.getFrame().setHuffmanTables(new Dictionary<Byte, HuffmanTable>());
        this.getFrame().getQuantTables().set_Item((byte) 0,
                QuantTable.create((byte) 0, StandardTables.QUANT_LUMA, this.options.getQuality(), true));
        this.getFrame().getQuantTables().set_Item((byte) 1,
                QuantTable.create((byte) 1, StandardTables.QUANT_CHROMA, this.options.getQuality(), true));
    }

    /**
     * Ten scans; only the first and seventh interleave all three components, the rest cover one
     * component each.
     */
    private ScanComponent[] createScanDefinitions() {
        List<ScanComponent> scans = new List<ScanComponent>(10);

        // DC for Y, Cb, Cr
        scans.addItem(new ScanComponent((byte) 0, (byte) 0, 0, 1, new int[]{0, 1, 2}));

        // AC 1..5 for Y
        scans.addItem(new ScanComponent((byte) 1, (byte) 5, 0, 2, new int[]{0}));

        // AC for Cr
        scans.addItem(new ScanComponent((byte) 1, (byte) 63, 0, 1, new int[]{2}));

        // AC for Cb
        scans.addItem(new ScanComponent((byte) 1, (byte) 63, 0, 1, new int[]{1}));

        // AC 6..63 for Y
        scans.addItem(new ScanComponent((byte) 6, (byte) 63, 0, 2, new int[]{0}));

        // SA refinement for AC Y
        scans.addItem(new ScanComponent((byte) 1, (byte) 63, 2, 1, new int[]{0}));

        // DC refinement for Y, Cb, Cr
        scans.addItem(new ScanComponent((byte) 0, (byte) 0, 1, 0, new int[]{0, 1, 2}));

        // fine SA for AC Cr
        scans.addItem(new ScanComponent((byte) 1, (byte) 63, 1, 0, new int[]{2}));

        // fine SA for AC Cb
        scans.addItem(new ScanComponent((byte) 1, (byte) 63, 1, 0, new int[]{1}));

        // fine SA for AC Y
        scans.addItem(new ScanComponent((byte) 1, (byte) 63, 1, 0, new int[]{0}));

        return scans.toArray(new ScanComponent[0]);
    }

    /**
     * Sets per-scan geometry for the scan at frame.index, rebuilds the quantizer set, refreshes
     * Huffman tables when progressive, and writes every table not yet written to the sink's
     * stream.
     */
    private void prepareScan() {
        ScanComponent scan = this.frame.getComponents().get_Item(this.frame.index);
        if (scan.componentIds.length == 1) {
            this.frame.getHeader().setBlocksPerLine(BlockMath.divideRoundUp(this.frame.getHeader().getWidth() & 0xFFFF, 8));
            // The component's vertical sampling is read here, before the lines below overwrite it
            // with 1.
            this.frame.setMcuHeight(this.frame.getHeader().getComponents()[scan.componentIds[0]].getVSampling() & 0xFF);

            // These setters change the frame's own ComponentInfo, so any later scan over the same
            // component, interleaved ones included, reads sampling 1 and first column and row 1.
            this.frame.getHeader().getComponents()[scan.componentIds[0]].setHSampling(1);
            this.frame.getHeader().getComponents()[scan.componentIds[0]].setVSampling(1);
            this.frame.getHeader().getComponents()[scan.componentIds[0]].setFirstColumn(1);
            this.frame.getHeader().getComponents()[scan.componentIds[0]].setFirstRow(1);

            scan.allocateMcuIndices(new int[1]);
            scan.getMcuIndices()[0] = scan.componentIds[0];

            // single-component scans use one block per MCU
            this.frame.setBlockIndex(1);
            scan.setWidth(1);
            scan.setHeight(1);
        } else {
            // Blocks per line become ceil(width / (maxH * 8)), and the MCU height holds the number
            // of MCU rows, ceil(height / (maxV * 8)).
            this.frame.getHeader().setBlocksPerLine(BlockMath.divideRoundUp(
                    this.frame.getHeader().getWidth() & 0xFFFF,
                    this.frame.getHeader().getMaxHSampling() * 8));
            this.frame.setMcuHeight(BlockMath.divideRoundUp(
                    this.frame.getHeader().getHeight() & 0xFFFF,
                    this.frame.getHeader().getMaxVSampling() * 8));

            // reset scan dimensions before proceeding
            this.frame.setBlockIndex(0);
            scan.setWidth(0);
            scan.setHeight(0);

            for (int c = 0; c < scan.componentIds.length; c++) {
                ComponentInfo component = this.frame.getHeader().getComponents()[scan.componentIds[c]];
                component.setHSampling(component.getHSampling() & 0xFF);
                component.setVSampling(component.getVSampling() & 0xFF);
                // Scan width and height become the largest horizontal and vertical sampling among
                // the scan's components, which buildInterleavedBlocks uses as the MCU size in
                // blocks.
                scan.setWidth(MathHelper.max(scan.getWidth(), component.getHSampling() & 0xFF));
                scan.setHeight(MathHelper.max(scan.getHeight(), component.getVSampling() & 0xFF));

                component.setBlockCount(component.getBlockRows() * component.getBlockColumns());
                // offset = ceil(width * h / (maxH * 8)): width 100, h 2, maxH 2 gives ceil(200 /
                // 16) = 13, and h 1 gives ceil(100 / 16) = 7; rowStride applies the same formula
                // to the height.
                component.offset = BlockMath.divideRoundUp(
                        (this.frame.getHeader().getWidth() & 0xFFFF) * (component.getHSampling() & 0xFF),
                        this.frame.getHeader().getMaxHSampling() * 8);
                component.setRowStride(BlockMath.divideRoundUp(
                        (this.frame.getHeader().getHeight() & 0xFFFF) * (component.getVSampling() & 0xFF),
                        this.frame.getHeader().getMaxVSampling() * 8));

                // A remainder of 0 is taken as the full block-column count: 13 % 2 gives 1, while
                // 7 % 1 = 0 becomes 1.
                int column = component.offset % component.getBlockColumns();
                if (column == 0) {
                    column = component.getBlockColumns();
                }
                component.setFirstColumn(column);

                int firstRow = component.getRowStride() % component.getBlockRows();
                if (firstRow == 0) {
                    firstRow = component.getBlockRows();
                }

                component.setFirstRow(firstRow);

                // Appends the component id once per MCU entry of the component; blockIndex ends as
                // the scan's total, which sizes each MacroBlock built for it.
                int remaining = component.getMcuCount();
                while (remaining-- > 0) {
                    int index = this.frame.getBlockIndex();
                    frame.setBlockIndex(index + 1);
                    scan.getMcuIndices()[index] = scan.componentIds[c];
                }
            }
        }

        // The quantizer set is built from the components listed in the options' componentIds, in
        // that order, not from the scan's ids.
        ComponentInfo[] components = new ComponentInfo[this.frame.getOptions().componentIds.length];
        for (int c = 0; c < this.frame.getOptions().componentIds.length; c++) {
            components[c] = this.frame.getHeader().getComponents()[this.frame.getOptions().componentIds[c]];
        }

        this.dctTransformer = new QuantizerSet(components, this.frame.getHeader().getMaxHSampling(), this.frame.getHeader().getMaxVSampling());

        // Build optimized huffman tables for this scan
        if (progressive) {
            // Counted tables are stored under their own id, replacing any table already kept
            // there.
            for (HuffmanTable table : this.buildScanBlocks()) {
                this.frame.getHuffmanTables().set_Item(table.id, table);
            }
        }

        // Each table not marked written is sent as its own table segment, before encode writes the
        // scan header.
        for (HuffmanTable table : this.frame.getHuffmanTables().getValues()) {
            if (!table.isWritten()) {
                HuffmanTable.writeTables(this.frame.getSink().getStream(), new HuffmanTable[]{table});
            }
        }
    }

}
