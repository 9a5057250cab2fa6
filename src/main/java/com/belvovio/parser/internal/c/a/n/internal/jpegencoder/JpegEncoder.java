/*
 * Encodes a bound raster into JPEG scans. The constructor binds the caller's buffer and calls
 * configure, which picks component entries, quantization tables, a scan list and a baseline or
 * progressive Huffman encoder from the image options, then sizes one coefficient plane per
 * component. encodeScans walks the scan list held in the shared ScanContext, using its index field
 * as the cursor that prepareScan and both extract methods read. For each scan, prepareScan fixes
 * the MCU geometry, builds a resampler and writes pending Huffman tables; blocks are then cut out,
 * transformed and entropy coded. In progressive mode each scan is traversed twice, first to gather
 * tables and then to encode.
 */
package com.belvovio.parser.internal.c.a.n.internal.jpegencoder;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.decoding2.BlockCoefficients;
import com.belvovio.parser.internal.decoding2.BlockData;
import com.belvovio.parser.internal.decoding2.CodeEntry;
import com.belvovio.parser.internal.decoding2.HuffmanTable;
import com.belvovio.parser.internal.decoding2.HuffmanTable2;
import com.belvovio.parser.internal.decoding2.MarkerSegment;
import com.belvovio.parser.internal.decoding2.MarkerWriter;
import com.belvovio.parser.internal.decoding2.QuantTable;
import com.belvovio.parser.internal.decoding2.ScanContext;
import com.belvovio.parser.internal.decoding2.ScanHeader;
import com.belvovio.parser.internal.vendor.imaging.net.internal.options.ImageOptions;
import com.belvovio.parser.internal.vendor.imaging.net.internal.jpegtables.BlockMath;
import com.belvovio.parser.internal.vendor.imaging.net.internal.jpegtables.ChromaTables;
import com.belvovio.parser.internal.vendor.imaging.net.internal.jpegtables.JpegConstants2;
import com.belvovio.parser.internal.vendor.imaging.net.internal.jpegtables.LumaTables;
import com.belvovio.parser.internal.vendor.imaging.net.internal.jpegtables.StandardTables;
import com.belvovio.parser.internal.bundled.imaging.engine.internal.idct.BlockTransformer;
import com.belvovio.parser.internal.vendor.imaging.net.internal.resampling.ComponentResampler;
import com.belvovio.parser.internal.jpeg.huffman2.HuffmanEncoder;
import com.belvovio.parser.internal.jpeg.huffman2.HuffmanEncoderBase;
import com.belvovio.parser.internal.jpeg.huffman2.ProgressiveScanEncoder;
import com.belvovio.parser.internal.vendor.imaging.net.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.vendor.imaging.net.system.collections.Generic.List;
import com.belvovio.parser.internal.vendor.imaging.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.imaging.net.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.vendor.imaging.net.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.vendor.imaging.net.system.exceptions.OutOfMemoryException;

public class JpegEncoder {

    /**
     * Options given to configure; quality, color type, compression type and ICC profiles are read
     * from it while tables are built.
     */
    private ImageOptions options;
    /**
     * Either a HuffmanEncoder or a ProgressiveScanEncoder, chosen in configure by compression
     * type; encodeScans and collectEncodedBlocks both drive it.
     */
    private HuffmanEncoderBase scanEncoder;
    /**
     * Receives the caller's raster through bindTo; configure reads its width and height as the
     * image size, so it must be bound before configure runs.
     */
    private Rectangle2 workBuffer = new Rectangle2();
    private ScanContext frame;
    /**
     * Turns a gathered BlockData into transformed coefficient blocks; it is reset before every
     * pass over a scan so no state carries between passes.
     */
    private BlockTransformer blockTransformer;
    /**
     * One plane per component, each offset*count*BLOCK_AREA samples, row-major with rows
     * count*BLOCK_SIZE samples wide; both extract methods slice blocks out by those strides.
     */
    private short[][] coefficients;
    /**
     * When true, prepareScan runs collectEncodedBlocks before each scan and installs the tables it
     * returns.
     */
    private boolean progressive;
    /**
     * MCU rows for interleaved scans: the height divided by minCode*BLOCK_SIZE, rounded up.
     */
    private int mcuCount;
    /**
     * Rebuilt by prepareScan for every scan from that scan's component entries; extractBlocks
     * looks up a per-component resampler by entry type.
     */
    private ComponentResampler resampler;

    public ScanContext getFrame() {
        return frame;
    }

    public void setFrame(ScanContext frame) {
        this.frame = frame;
    }

    public short[][] getCoefficients() {
        return coefficients;
    }

    public void setCoefficients(short[][] coefficients) {
        this.coefficients = coefficients;
    }

    public Rectangle2 getWorkBuffer() {
        return workBuffer;
    }

    /**
     * Delegates to the three-argument constructor, then gives the new frame a MarkerSegment cursor
     * over output; prepareScan writes Huffman tables through this cursor, and in this class only
     * this constructor sets it.
     */
    public JpegEncoder(Rectangle2 buffer, ImageOptions imageOptions, MarkerWriter output, PixelFormat2 pixelFormat) {
        this(buffer.getBounds(), imageOptions, pixelFormat);
        frame.setCursor(new MarkerSegment(output));
    }

    public JpegEncoder(Rectangle2 buffer, ImageOptions imageOptions, PixelFormat2 pixelFormat) {
        // Binding comes first because configure sizes everything from workBuffer's width and
        // height.
        buffer.bindTo(workBuffer);

        configure(imageOptions);

        // The plane count follows pixelFormat, not the component entries configure built, while
        // each plane's size uses the offset and count configure set; e.g. offset 8 and count 14
        // give 8*14*BLOCK_AREA shorts per plane.
        setCoefficients(new short[pixelFormat.getComponentCount()][]);
        try {
            for (int component = 0; component < pixelFormat.getComponentCount(); component++) {
                getCoefficients()[component] = new short[getFrame().getOffset() * getFrame().getCount() * JpegConstants2.BLOCK_AREA];
            }
        } catch (OutOfMemoryError ex) {
            throw new OutOfMemoryException("FrameworkException: Not enough memory to process jpeg file.", ex);
        }
    }

    /**
     * Rebinding does not rerun configure, so geometry, scan list and coefficient planes keep the
     * sizes computed for the first buffer.
     */
    public void bindBuffer(Rectangle2 buffer) {
        buffer.bindTo(workBuffer);
    }

    public void encodeScans(MarkerWriter output) {
        // Each pass advances frame.index, which prepareScan and the extract methods read to find
        // the current scan.
        for (this.frame.index = 0; this.frame.index < getFrame().getWidgets().size(); this.frame.index++) {
            // Must precede the header write and block loop: it sets maxCode, the component block
            // counts and the resampler, and writes pending Huffman tables, all of which the loop
            // relies on.
            prepareScan();

            // In progressive mode prepareScan has already pushed this scan's blocks through the
            // transformer, so it is reset again before the real pass.
            blockTransformer.reset();

            scanEncoder.initTables();

            // Scans naming more than one component are cut into full interleaved MCUs; a
            // one-component scan is walked block by block.
            boolean isBatchScan = this.frame.getCurrentSegment().componentIndices.length != 1;

            ScanHeader.write(output, getFrame().getTable(), getFrame().getWidgets().get_Item(this.frame.index));

            // Example: with height 50 and minCode 2, an interleaved scan covers
            // ceil(50/(2*BLOCK_SIZE)) MCU rows, while a single-component scan covers
            // ceil(50/BLOCK_SIZE) block rows, matching the block columns prepareScan put in
            // maxCode.
            int rowsToEncode = isBatchScan ? this.mcuCount
                    : BlockMath.divideCeil(this.frame.getTable().getLast() & 0xFFFF, JpegConstants2.BLOCK_SIZE);

            for (int mcuRow = 0; mcuRow < rowsToEncode; mcuRow++) {
                // maxCode is the column count prepareScan chose for this scan: MCU columns when
                // interleaved, block columns otherwise.
                for (int mcuIndex = 0; mcuIndex < this.frame.getTable().getMaxCode(); mcuIndex++) {
                    BlockData blockPos = isBatchScan ? extractBlocks(mcuIndex, mcuRow)
                            : extractSingleComponentBlocks(mcuIndex, mcuRow);
                    BlockCoefficients[] encodedData = blockTransformer.transform(blockPos);
                    scanEncoder.encodeBlock(encodedData);
                }
            }

            // flush is called once per scan, after its last MCU and before the next scan header is
            // written.
            scanEncoder.flush();
        }

        finish();
    }

    /**
     * Replaces the frame with a fresh ScanContext, so any cursor, tables or scans from an earlier
     * call are dropped; it must run before the coefficient planes are allocated, since it sets the
     * offset and count they use.
     */
    public void configure(ImageOptions imageOptions) {
        this.options = imageOptions;
        setFrame(new ScanContext());
        frame.setImageOptions(this.options);
        blockTransformer = new BlockTransformer(getFrame());

        // ColorType selects the component entries, quantization tables and scan list; the case
        // comments give the component layouts.
        switch (imageOptions.getColorType()) {
            // single component
            case 0:
                setupYccTables();
                progressive = false;
                // Compression type 0 builds a baseline frame, 192 being the JPEG SOF0 marker code,
                // with the standard Huffman tables; type 1 is not supported for this color type.
                switch (this.options.getCompressionType()) {
                    case 0:
                        scanEncoder = new HuffmanEncoder(getFrame());

                        frame.setTable(new HuffmanTable2((byte) 192, new CodeEntry[1]));
                        progressive = false;
                        // The lone entry takes the same arguments as the first entry from
                        // createYccComponents.
                        frame.getTable().getEntries()[0] = new CodeEntry(
                                (byte) 1,
                                (byte) 2,
                                (byte) 2,
                                (byte) 0,
                                (byte) 0,
                                (byte) 0);

                        // A single scan over component 0; with one index, encodeScans takes the
                        // single-block path.
                        this.frame.setWidgets(new List<ScanHeader>());
                        this.frame.getWidgets().addItem(new ScanHeader());
                        this.frame.getWidgets().get_Item(0).componentIndices = new int[]{0};

                        // Fixed standard tables are installed here because progressive stays
                        // false, so prepareScan never gathers its own.
                        setupHuffmanTables();
                        break;
                    case 1:
                        throw new NotImplementedException();

                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;

            // three components, first one subsampled 2x2
            case 1:
                setupYccTables();
                progressive = false;
                switch (this.options.getCompressionType()) {
                    case 0:
                        scanEncoder = new HuffmanEncoder(getFrame());
                        frame.setTable(new HuffmanTable2((byte) 192, createYccComponents()));
                        progressive = false;
                        // Baseline uses one interleaved scan over all three components, coded with
                        // the standard tables.
                        frame.setWidgets(createBaselineScan());
                        setupHuffmanTables();
                        break;
                    case 1:
                        // Progressive uses 194, the SOF2 marker code, and the ten-scan script;
                        // with progressive set, Huffman tables are gathered per scan by
                        // prepareScan rather than preset.
                        scanEncoder = new ProgressiveScanEncoder(getFrame());
                        frame.setTable(new HuffmanTable2((byte) 194, createYccComponents()));
                        frame.setWidgets(new List<ScanHeader>(Buffers.toList(createProgressiveScanTable())));

                        progressive = true;
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;

            // four components
            case 2:
                setupPrimaryTables();
                // progressive is true for both compression types in cases 2 to 4, so even a 192
                // frame gets its Huffman tables from collectEncodedBlocks; these cases never call
                // setupHuffmanTables.
                progressive = true;
                switch (this.options.getCompressionType()) {
                    case 0:
                        scanEncoder = new HuffmanEncoder(getFrame());

                        frame.setTable(new HuffmanTable2((byte) 192, createCmykComponents()));
                        // Baseline four-component output uses four single-component scans, one per
                        // component.
                        frame.setWidgets(createPerComponentScans());
                        break;
                    case 1:
                        scanEncoder = new ProgressiveScanEncoder(frame);
                        frame.setTable(new HuffmanTable2((byte) 194, createCmykComponents()));
                        // Progressive four-component output uses the 24 single-component scans
                        // from createCmykProgressiveScans.
                        frame.setWidgets(createCmykProgressiveScans());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;

            // four components, both ICC profiles required
            case 3:
                // Both profiles are checked before any tables are built; either one being null
                // stops configuration with ArgumentException.
                if (this.options.getIccProfile() == null || this.options.getCmykIccProfile() == null) {
                    throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");
                }
                setupChromaTables();
                progressive = true;
                switch (this.options.getCompressionType()) {
                    case 0:
                        scanEncoder = new HuffmanEncoder(getFrame());
                        frame.setTable(new HuffmanTable2((byte) 192, createCmykComponents()));
                        frame.setWidgets(createPerComponentScans());
                        break;
                    case 1:
                        scanEncoder = new ProgressiveScanEncoder(frame);
                        frame.setTable(new HuffmanTable2((byte) 194, createCmykComponents()));
                        frame.setWidgets(createCmykProgressiveScans());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;

            // three components without subsampling
            case 4:
                // Only quantization slot 0 is filled for this layout.
                setupCmykTables();
                progressive = true;
                switch (this.options.getCompressionType()) {
                    case 0:
                        scanEncoder = new HuffmanEncoder(frame);
                        frame.setTable(new HuffmanTable2((byte) 192, createRgbComponents()));
                        // Baseline uses one interleaved scan over the three components;
                        // progressive uses the 18 single-component scans from
                        // createYccProgressiveScans.
                        frame.setWidgets(createInterleavedScan());
                        break;
                    case 1:
                        scanEncoder = new ProgressiveScanEncoder(frame);
                        frame.setTable(new HuffmanTable2((byte) 194, createRgbComponents()));
                        frame.setWidgets(createYccProgressiveScans());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            default:
                throw new ArgumentOutOfRangeException("ColorType");
        }

        // Width and height are masked to 16 bits, so a dimension above 65535 wraps; e.g. 70000
        // becomes 4464.
        frame.getTable().setFirst(getWorkBuffer().getWidth() & 0xFFFF);
        frame.getTable().setLast(getWorkBuffer().getHeight() & 0xFFFF);


        // size ends as the lcm of every entry's getPackedHigh value and minCode as the lcm of
        // every getMaskedNibble value, the MCU span shared by all components; values 2, 1 and 1
        // give 2.
        for (CodeEntry p : frame.getTable().getEntries()) {
            frame.getTable().setSize(FloatMath.lcm(frame.getTable().getSize(), p.getPackedHigh() & 0xFF));
            frame.getTable().setMinCode(FloatMath.lcm(frame.getTable().getMinCode(), p.getMaskedNibble() & 0xFF));
        }

        // Example: height 50 with minCode 2 gives mcuCount ceil(50/(2*BLOCK_SIZE)).
        mcuCount = BlockMath.divideCeil(frame.getTable().getLast() & 0xFFFF, frame.getTable().getMinCode() * JpegConstants2.BLOCK_SIZE);

        // Dimensions are padded up to whole MCUs so the planes also cover partial edge MCUs;
        // offset and count then hold the padded height and width in blocks. E.g. width 100 with
        // size 2 pads to the next multiple of 2*BLOCK_SIZE.
        int adjustedHeight = BlockMath.roundUp(frame.getTable().getLast() & 0xFFFF, frame.getTable().getMinCode() * JpegConstants2.BLOCK_SIZE);
        int adjustedWidth = BlockMath.roundUp(frame.getTable().getFirst() & 0xFFFF, frame.getTable().getSize() * JpegConstants2.BLOCK_SIZE);

        frame.setOffset(BlockMath.divideCeil(adjustedHeight, JpegConstants2.BLOCK_SIZE));
        frame.setCount(BlockMath.divideCeil(adjustedWidth, JpegConstants2.BLOCK_SIZE));
    }

    /**
     * Four entries with ids 1 to 4; entries 1 and 4 share all other arguments, as do entries 2 and
     * 3.
     */
    private static CodeEntry[] createCmykComponents() {
        CodeEntry[] components = new CodeEntry[4];
        components[0] = new CodeEntry((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new CodeEntry((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        components[2] = new CodeEntry((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        components[3] = new CodeEntry((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return components;
    }

    /**
     * Three entries with ids 0 to 2 and otherwise identical arguments, so all three components get
     * the same factors in prepareScan.
     */
    private static CodeEntry[] createRgbComponents() {
        CodeEntry[] components = new CodeEntry[3];
        components[0] = new CodeEntry((byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new CodeEntry((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[2] = new CodeEntry((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return components;
    }

    /**
     * Three entries with ids 1 to 3; the first has 2 where the other two have 1 in its second and
     * third arguments, and every later argument is 0 for the first and 1 for the others.
     */
    private static CodeEntry[] createYccComponents() {
        CodeEntry[] components = new CodeEntry[3];
        components[0] = new CodeEntry((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new CodeEntry((byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        components[2] = new CodeEntry((byte) 3, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        return components;
    }

    /**
     * Gathers one interleaved MCU: for each component in the current scan it copies the MCU's rows
     * out of that component's plane, resamples them, and cuts the result into getOffset() by
     * getExtra() blocks appended in scan order. BlockData is sized by frame.getWidth(), which
     * prepareScan set to the sum of offset*extra over the scan's components, so blockCounter stays
     * within it; e.g. 2x2, 1x1 and 1x1 components fill six blocks.
     */
    private BlockData extractBlocks(int horizontalIndex, int verticalIndex) {
        ScanHeader scanHeader = this.frame.getWidgets().get_Item(this.frame.index);
        BlockData blockPos = new BlockData(getFrame().getWidth());
        // Indexed by component index rather than scan position, so a component listed twice in a
        // scan is allocated once.
        short[][] componentPixels = new short[JpegConstants2.MAX_COMPONENTS][];

        int pixelRowCount = 0;

        for (int i = 0; i < scanHeader.componentIndices.length; i++) {
            int componentIndex = scanHeader.componentIndices[i];
            if (componentPixels[componentIndex] == null) {
                componentPixels[componentIndex] = new short[scanHeader.getStepCount() * scanHeader.getVerticalCount() * JpegConstants2.BLOCK_AREA];
            }
        }

        // Rows span one MCU height, from verticalIndex*BLOCK_SIZE*stepCount up to the next MCU
        // row; each copy takes BLOCK_SIZE*verticalCount samples starting at column
        // horizontalIndex*verticalCount*BLOCK_SIZE of plane row verticalPixelIndex, whose row
        // stride is count*BLOCK_SIZE.
        for (int verticalPixelIndex = verticalIndex * JpegConstants2.BLOCK_SIZE * scanHeader.getStepCount(); verticalPixelIndex < (verticalIndex + 1) * JpegConstants2.BLOCK_SIZE * scanHeader.getStepCount(); verticalPixelIndex++) {
            for (int i = 0; i < scanHeader.componentIndices.length; i++) {
                int componentIndex = scanHeader.componentIndices[i];
                System.arraycopy(coefficients[componentIndex],
                        (verticalPixelIndex * this.frame.getCount() + horizontalIndex * scanHeader.getVerticalCount()) * JpegConstants2.BLOCK_SIZE,
                        componentPixels[scanHeader.componentIndices[i]],
                        pixelRowCount,
                        JpegConstants2.BLOCK_SIZE * scanHeader.getVerticalCount());
            }

            // All components advance by the same amount, so every component buffer is filled row
            // by row at the same offset.
            pixelRowCount += JpegConstants2.BLOCK_SIZE * scanHeader.getVerticalCount();
        }

        int blockCounter = 0;

        for (int i = 0; i < scanHeader.componentIndices.length; i++) {
            int componentIndex = scanHeader.componentIndices[i];
            CodeEntry component = this.frame.getTable().getEntries()[scanHeader.componentIndices[i]];

            short[][] pixelGrid = new short[scanHeader.getStepCount() * JpegConstants2.BLOCK_SIZE][];

            for (int y0 = 0; y0 < scanHeader.getStepCount() * JpegConstants2.BLOCK_SIZE; y0++) {
                pixelGrid[y0] = new short[scanHeader.getVerticalCount() * JpegConstants2.BLOCK_SIZE];
                System.arraycopy(componentPixels[componentIndex & 0xFF],
                        y0 * scanHeader.getStepCount() * JpegConstants2.BLOCK_SIZE,
                        pixelGrid[y0],
                        0,
                        scanHeader.getVerticalCount() * JpegConstants2.BLOCK_SIZE);
            }

            // The resampler for this component's type returns a grid indexed by row then column,
            // which the block loops read at sourceY and sourceX.
            short[][] resampledBlock = resampler.getComponent(component.getType() & 0xFF).resample(pixelGrid);

            // Blocks are taken row by row within the component, and each block's samples are
            // stored row-major, so linearIndex counts BLOCK_SIZE*BLOCK_SIZE samples per block.
            for (int localBlockY = 0; localBlockY < component.getOffset(); localBlockY++) {
                for (int localBlockX = 0; localBlockX < component.getExtra(); localBlockX++) {
                    blockPos.getBlocks()[blockCounter] = new BlockCoefficients();
                    int linearIndex = 0;

                    for (int blockPixelY = 0; blockPixelY < JpegConstants2.BLOCK_SIZE; blockPixelY++) {
                        int sourceY = localBlockY * JpegConstants2.BLOCK_SIZE + blockPixelY;

                        for (int blockPixelX = 0; blockPixelX < JpegConstants2.BLOCK_SIZE; blockPixelX++) {
                            int sourceX = localBlockX * JpegConstants2.BLOCK_SIZE + blockPixelX;

                            blockPos.getBlocks()[blockCounter].getValues()[linearIndex] = resampledBlock[sourceY][sourceX];
                            linearIndex++;
                        }
                    }

                    blockCounter++;
                }
            }
        }

        return blockPos;
    }

    /**
     * Cuts the single block at block column horizontalIndex and block row verticalIndex from the
     * scan's only component; e.g. with count 14, block (3, 2) starts at plane offset
     * (2*BLOCK_SIZE*14 + 3)*BLOCK_SIZE, and each following row adds 14*BLOCK_SIZE.
     */
    private BlockData extractSingleComponentBlocks(int horizontalIndex, int verticalIndex) {
        int componentIndex = this.frame.getWidgets().get_Item(this.frame.index).componentIndices[0];
        short[] blockPixels = new short[JpegConstants2.BLOCK_AREA];
        int pixelRowCount = 0;

        // One block per call, matching the one-block MCU that prepareScan sets for
        // single-component scans.
        BlockData blockPos = new BlockData(1);

        for (int verticalPixelIndex = verticalIndex * JpegConstants2.BLOCK_SIZE; verticalPixelIndex < (verticalIndex + 1) * JpegConstants2.BLOCK_SIZE; verticalPixelIndex++) {
            System.arraycopy(coefficients[componentIndex],
                    (verticalPixelIndex * getFrame().getCount() + horizontalIndex) * JpegConstants2.BLOCK_SIZE,
                    blockPixels,
                    pixelRowCount,
                    JpegConstants2.BLOCK_SIZE);

            pixelRowCount += JpegConstants2.BLOCK_SIZE;
        }

        blockPos.getBlocks()[0] = new BlockCoefficients();
        blockPos.getBlocks()[0].setValues(blockPixels);

        return blockPos;
    }

    private void finish() {
    }

    /**
     * Runs the same traversal as encodeScans for the current scan but feeds blocks to
     * encodeBlocksNoRestart after clearing the encoder's statistics, then returns the tables the
     * encoder produces from that pass. It relies on prepareScan having set maxCode, the component
     * counts and the resampler first.
     */
    private HuffmanTable[] collectEncodedBlocks() {
        // Both the transformer and the encoder statistics start fresh, so the gathered tables
        // reflect only this scan's blocks.
        blockTransformer.reset();
        scanEncoder.resetStatistics();

        boolean isBatchScan = this.frame.getCurrentSegment().componentIndices.length != 1;

        // Row and column bounds match encodeScans exactly, so the statistics cover the same blocks
        // that are encoded afterwards.
        int rowLimit = isBatchScan ? this.mcuCount
                : BlockMath.divideCeil(this.frame.getTable().getLast() & 0xFFFF, JpegConstants2.BLOCK_SIZE);

        for (int i = 0; i < rowLimit; i++) {
            for (int j = 0; j < this.frame.getTable().getMaxCode(); j++) {
                BlockData blockPos = isBatchScan ? extractBlocks(j, i)
                        : extractSingleComponentBlocks(j, i);

                BlockCoefficients[] transformedBlocks = blockTransformer.transform(blockPos);
                scanEncoder.encodeBlocksNoRestart(transformedBlocks);
            }
        }

        return scanEncoder.getTables();
    }


    /**
     * Four single-component scans, one per component, each with default scan parameters.
     */
    private List<ScanHeader> createPerComponentScans() {
        List<ScanHeader> workScans = new List<ScanHeader>();
        for (int i = 0; i < 4; i++) {
            ScanHeader scanHeader = new ScanHeader();
            scanHeader.componentIndices = new int[]{i};
            workScans.addItem(scanHeader);
        }
        return workScans;
    }

    /**
     * One interleaved scan over components 0, 1 and 2.
     */
    private List<ScanHeader> createInterleavedScan() {
        List<ScanHeader> workScans = new List<ScanHeader>();
        ScanHeader scanHeader = new ScanHeader();
        scanHeader.componentIndices = new int[]{0, 1, 2};
        workScans.addItem(scanHeader);
        return workScans;
    }

    /**
     * Six groups of single-component scans over all four components, 24 in all. Within each
     * coefficient band, a later scan's third argument equals the fourth argument of that band's
     * previous scan (DC: 0,1 then 1,0; AC: 0,2 then 2,1 then 1,0), so the groups must stay in this
     * order; every scan names one component, so encodeScans walks each block by block.
     */
    private List<ScanHeader> createCmykProgressiveScans() {
        List<ScanHeader> workScans = new List<ScanHeader>();

        for (int i = 0; i < 4; i++) {
            ScanHeader scanHeader = new ScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            scanHeader.componentIndices = new int[]{i};
            workScans.addItem(scanHeader);
        }

        for (int i = 0; i < 4; i++) {
            ScanHeader scanHeader = new ScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            scanHeader.componentIndices = new int[]{i};
            workScans.addItem(scanHeader);
        }

        for (int i = 0; i < 4; i++) {
            ScanHeader scanHeader = new ScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            scanHeader.componentIndices = new int[]{i};
            workScans.addItem(scanHeader);
        }

        for (int i = 0; i < 4; i++) {
            ScanHeader scanHeader = new ScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            scanHeader.componentIndices = new int[]{i};
            workScans.addItem(scanHeader);
        }

        for (int i = 0; i < 4; i++) {
            ScanHeader scanHeader = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            scanHeader.componentIndices = new int[]{i};
            workScans.addItem(scanHeader);
        }

        for (int i = 0; i < 4; i++) {
            ScanHeader scanHeader = new ScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            scanHeader.componentIndices = new int[]{i};
            workScans.addItem(scanHeader);
        }

        return workScans;
    }

    /**
     * The same six-group script as createCmykProgressiveScans, applied to three components, giving
     * 18 single-component scans.
     */
    private List<ScanHeader> createYccProgressiveScans() {
        List<ScanHeader> workScans = new List<ScanHeader>();

        for (int i = 0; i < 3; i++) {
            ScanHeader scanHeader = new ScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            scanHeader.componentIndices = new int[]{i};
            workScans.addItem(scanHeader);
        }

        for (int i = 0; i < 3; i++) {
            ScanHeader scanHeader = new ScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            scanHeader.componentIndices = new int[]{i};
            workScans.addItem(scanHeader);
        }

        for (int i = 0; i < 3; i++) {
            ScanHeader scanHeader = new ScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            scanHeader.componentIndices = new int[]{i};
            workScans.addItem(scanHeader);
        }

        for (int i = 0; i < 3; i++) {
            ScanHeader scanHeader = new ScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            scanHeader.componentIndices = new int[]{i};
            workScans.addItem(scanHeader);
        }

        for (int i = 0; i < 3; i++) {
            ScanHeader scanHeader = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            scanHeader.componentIndices = new int[]{i};
            workScans.addItem(scanHeader);
        }

        for (int i = 0; i < 3; i++) {
            ScanHeader scanHeader = new ScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            scanHeader.componentIndices = new int[]{i};
            workScans.addItem(scanHeader);
        }
        return workScans;
    }

    /**
     * Fills only quantization slot 0, from the standard luma table at the configured quality, and
     * starts an empty Huffman map that prepareScan fills from the gathered tables.
     */
    private void setupCmykTables() {
        getFrame().setTables(new Dictionary<Byte, QuantTable>());
        getFrame().setEntries(new Dictionary<Byte, HuffmanTable>());
        getFrame().getTables().set_Item((byte) 0, QuantTable.create((byte) 0, StandardTables.LUMA_QUANT, options.getQuality(), true));
    }

    /**
     * Installs four fixed tables under keys equal to sixteen times the second constructor argument
     * plus the first: DC tables at 0 and 1, AC tables at 16 and 17.
     */
    private void setupHuffmanTables() {
        getFrame().getEntries().set_Item((byte) 0, new HuffmanTable(
                (byte) 0,
                (byte) 0,
                StandardTables.DC_LUMA_BITS,
                StandardTables.DC_LUMA_VALUES));

        getFrame().getEntries().set_Item((byte) 1, new HuffmanTable(
                (byte) 1,
                (byte) 0,
                StandardTables.DC_CHROMA_BITS,
                StandardTables.DC_CHROMA_VALUES));

        getFrame().getEntries().set_Item((byte) 16, new HuffmanTable(
                (byte) 0,
                (byte) 1,
                StandardTables.AC_LUMA_BITS,
                StandardTables.AC_LUMA_VALUES));

        getFrame().getEntries().set_Item((byte) 17, new HuffmanTable(
                (byte) 1,
                (byte) 1,
                StandardTables.AC_CHROMA_BITS,
                StandardTables.AC_CHROMA_VALUES));
    }

    /**
     * The same single interleaved scan as createInterleavedScan, used by the three-component
     * baseline layout of color type 1.
     */
    private List<ScanHeader> createBaselineScan() {
        List<ScanHeader> workScans = new List<ScanHeader>();
        ScanHeader scanHeader = new ScanHeader();
        scanHeader.componentIndices = new int[]{0, 1, 2};
        workScans.addItem(scanHeader);
        return workScans;
    }

    /**
     * Fills quantization slots 0 and 1 from the LumaTables pair at the configured quality; the
     * Huffman map starts empty.
     */
    private void setupPrimaryTables() {
        getFrame().setTables(new Dictionary<Byte, QuantTable>());
        getFrame().setEntries(new Dictionary<Byte, HuffmanTable>());
        getFrame().getTables().set_Item((byte) 0, QuantTable.create((byte) 0, LumaTables.PRIMARY_QUANT_0, options.getQuality(), true));

        getFrame().getTables().set_Item((byte) 1, QuantTable.create((byte) 1, LumaTables.PRIMARY_QUANT_1, options.getQuality(), true));
    }

    /**
     * Fills quantization slots 0 and 1 from the ChromaTables pair at the configured quality; the
     * Huffman map starts empty.
     */
    private void setupChromaTables() {
        getFrame().setTables(new Dictionary<Byte, QuantTable>());
        getFrame().setEntries(new Dictionary<Byte, HuffmanTable>());
        getFrame().getTables().set_Item((byte) 0, QuantTable.create((byte) 0, ChromaTables.SECONDARY_QUANT_0, options.getQuality(), true));
        getFrame().getTables().set_Item((byte) 1, QuantTable.create((byte) 1, ChromaTables.SECONDARY_QUANT_1, options.getQuality(), true));
    }

    private void createSecondComponentScan() {
        this.frame.setWidgets(new List<ScanHeader>());
        ScanHeader scanHeader = new ScanHeader();
        scanHeader.componentIndices = new int[]{1};
        this.frame.getWidgets().addItem(scanHeader);
    }

    private void createComponentOneScans() {
        this.frame.getTable().getEntries()[1] = new CodeEntry(
                (byte) 1,
                (byte) 1,
                (byte) 1,
                (byte) 0,
                (byte) 0,
                (byte) 0);

        this.frame.setWidgets(new List<ScanHeader>());

        // DC
        ScanHeader scanHeader1 = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
        scanHeader1.componentIndices = new int[]{1};
        this.frame.getWidgets().addItem(scanHeader1);

        // AC[1-5]
        ScanHeader scanHeader2 = new ScanHeader((byte) 1, (byte) 5, 0, 0, 1);
        scanHeader2.componentIndices = new int[]{1};
        this.frame.getWidgets().addItem(scanHeader2);

        // AC[6-63]
        ScanHeader scanHeader3 = new ScanHeader((byte) 6, (byte) 63, 0, 0, 1);
        scanHeader3.componentIndices = new int[]{1};
        this.frame.getWidgets().addItem(scanHeader3);

        // AC[1-63]
        ScanHeader scanHeader4 = new ScanHeader((byte) 1, (byte) 63, 0, 2, 1);
        scanHeader4.componentIndices = new int[]{1};
        this.frame.getWidgets().addItem(scanHeader4);

        // DC
        ScanHeader scanHeader5 = new ScanHeader((byte) 0, (byte) 0, 1, 1, 1);
        scanHeader5.componentIndices = new int[]{1};
        this.frame.getWidgets().addItem(scanHeader5);

        // AC[1-63]
        ScanHeader scanHeader6 = new ScanHeader((byte) 1, (byte) 63, 0, 1, 1);
        scanHeader6.componentIndices = new int[]{1};
        this.frame.getWidgets().addItem(scanHeader6);
    }

    /**
     * Standard luma table in slot 0 and standard chroma table in slot 1, both scaled by quality;
     * used by color types 0 and 1.
     */
    private void setupYccTables() {
        getFrame().setTables(new Dictionary<Byte, QuantTable>());
        getFrame().setEntries(new Dictionary<Byte, HuffmanTable>());
        getFrame().getTables().set_Item((byte) 0, QuantTable.create((byte) 0, StandardTables.LUMA_QUANT, options.getQuality(), true));
        getFrame().getTables().set_Item((byte) 1, QuantTable.create((byte) 1, StandardTables.CHROMA_QUANT, options.getQuality(), true));
    }

    /**
     * The end-of-spectral value for progressive scan.
     */
    private static final int EOS = 63;

    /**
     * Progressive scan script for three components.
     */
    private ScanHeader[] createProgressiveScanTable() {
        // Ten scans: DC is interleaved across all three components in both its first and
        // refinement scans, while every AC scan names one component. Component 0's first AC pass
        // is split at coefficient 5, and each refinement's third argument matches the fourth
        // argument of that band's previous scan.
        List<ScanHeader> scans = new List<ScanHeader>(10);

        // DC first scan.
        scans.addItem(new ScanHeader((byte) 0, (byte) 0, 0, 1, new int[]{0, 1, 2}));

        // AC[1-5] first scan.
        scans.addItem(new ScanHeader((byte) 1, (byte) 5, 0, 2, new int[]{0}));

        // AC[1-63] first scan, component 2.
        scans.addItem(new ScanHeader((byte) 1, (byte) EOS, 0, 1, new int[]{2}));

        // AC[1-63] first scan, component 1.
        scans.addItem(new ScanHeader((byte) 1, (byte) EOS, 0, 1, new int[]{1}));

        // AC[6-63] first scan.
        scans.addItem(new ScanHeader((byte) 6, (byte) EOS, 0, 2, new int[]{0}));

        // AC[1-63] refinement.
        scans.addItem(new ScanHeader((byte) 1, (byte) EOS, 2, 1, new int[]{0}));

        // DC refinement.
        scans.addItem(new ScanHeader((byte) 0, (byte) 0, 1, 0, new int[]{0, 1, 2}));

        // AC[1-63] refinement, component 2.
        scans.addItem(new ScanHeader((byte) 1, (byte) EOS, 1, 0, new int[]{2}));

        // AC[1-63] refinement, component 1.
        scans.addItem(new ScanHeader((byte) 1, (byte) EOS, 1, 0, new int[]{1}));

        // AC[1-63] last refinement.
        scans.addItem(new ScanHeader((byte) 1, (byte) EOS, 1, 0, new int[]{0}));

        return scans.toArray(new ScanHeader[0]);
    }


    /**
     * Sets up the current scan before any of its blocks are read: MCU geometry on the frame and
     * component entries, the resampler and, when progressive, tables gathered by a preliminary
     * pass; finally it writes each pending table. encodeScans and collectEncodedBlocks both depend
     * on the values it leaves.
     */
    private void prepareScan() {
        ScanHeader frameScan = this.frame.getWidgets().get_Item(this.frame.index);
        // A one-component scan is coded one block per MCU, with ceil(width/BLOCK_SIZE) block
        // columns, whatever that component's factors are in the frame.
        if (frameScan.componentIndices.length == 1) {
            this.frame.getTable().setMaxCode(BlockMath.divideCeil(this.frame.getTable().getFirst() & 0xFFFF, JpegConstants2.BLOCK_SIZE));
            this.frame.setColumnCount(this.frame.getTable().getEntries()[frameScan.componentIndices[0]].getMaskedNibble() & 0xFF);
            this.frame.getTable().getEntries()[frameScan.componentIndices[0]].setExtra(1);
            this.frame.getTable().getEntries()[frameScan.componentIndices[0]].setOffset(1);
            this.frame.getTable().getEntries()[frameScan.componentIndices[0]].setMode(1);
            this.frame.getTable().getEntries()[frameScan.componentIndices[0]].setIndex(1);
            frameScan.setMcuIndices(new int[1]);
            frameScan.getMcuIndices()[0] = frameScan.componentIndices[0];
            this.frame.setWidth(1);
            frameScan.setHorizontalCount(1);
            frameScan.setVerticalCount(1);
        } else {
            // Interleaved scans count MCU columns and rows from the frame-wide size and minCode
            // spans; e.g. width 100 with size 2 gives ceil(100/(2*BLOCK_SIZE)) MCU columns.
            this.frame.getTable().setMaxCode(BlockMath.divideCeil(this.frame.getTable().getFirst() & 0xFFFF, this.frame.getTable().getSize() * JpegConstants2.BLOCK_SIZE));
            this.frame.setColumnCount(BlockMath.divideCeil(this.frame.getTable().getLast() & 0xFFFF, this.frame.getTable().getMinCode() * JpegConstants2.BLOCK_SIZE));

            // Width and the two counts start at zero so the loop below can build them up.
            this.frame.setWidth(0);
            frameScan.setHorizontalCount(0);
            frameScan.setVerticalCount(0);

            for (int i = 0; i < frameScan.componentIndices.length; i++) {
                CodeEntry component = this.frame.getTable().getEntries()[frameScan.componentIndices[i]];
                component.setExtra(component.getPackedHigh() & 0xFF);
                component.setOffset(component.getMaskedNibble() & 0xFF);

                frameScan.setHorizontalCount(FloatMath.lcm(frameScan.getVerticalCount(), component.getPackedHigh() & 0xFF));
                frameScan.setVerticalCount(FloatMath.lcm(frameScan.getStepCount(), component.getMaskedNibble() & 0xFF));
                // bits is the number of blocks this component adds to each MCU: offset rows of
                // extra blocks.
                component.setBits(component.getOffset() * component.getExtra());

                // count and length are the component's extent in blocks, scaled by its factor
                // relative to the frame span, so a component with factor 1 under a span of 2
                // covers about half as many blocks.
                component.count = BlockMath.divideCeil((this.frame.getTable().getFirst() & 0xFFFF) * (component.getPackedHigh() & 0xFF), this.frame.getTable().getSize() * JpegConstants2.BLOCK_SIZE);
                component.setLength(BlockMath.divideCeil((this.frame.getTable().getLast() & 0xFFFF) * (component.getMaskedNibble() & 0xFF), this.frame.getTable().getMinCode() * JpegConstants2.BLOCK_SIZE));

                // mode keeps how many block columns this component has in the last MCU column:
                // count 13 with extra 2 gives 1, and an exact fit such as 14 gives the full 2
                // rather than 0; index does the same for rows.
                int tempBits = component.count % component.getExtra();
                if (tempBits == 0) {
                    tempBits = component.getExtra();
                }
                component.setMode(tempBits);

                tempBits = component.getLength() % component.getOffset();
                if (tempBits == 0) {
                    tempBits = component.getOffset();
                }
                component.setIndex(tempBits);

                // Appends this component's index bits times to mcuIndices, so the array names the
                // owner of each block in MCU order and frame width ends as the total block count;
                // the existing mcuIndices array must hold at least that total.
                for (tempBits = component.getBits(); tempBits-- > 0; ) {
                    int index = this.frame.getWidth();
                    this.frame.setWidth(index + 1);
                    frameScan.getMcuIndices()[index] = frameScan.componentIndices[i];
                }
            }
        }

        // The resampler is built from this scan's entries in scan order, together with the
        // frame-wide spans.
        CodeEntry[] componentTypes = new CodeEntry[this.frame.getCurrentSegment().componentIndices.length];
        for (int i = 0; i < this.frame.getCurrentSegment().componentIndices.length; i++) {
            componentTypes[i] = this.frame.getTable().getEntries()[this.frame.getCurrentSegment().componentIndices[i]];
        }
        resampler = new ComponentResampler(componentTypes, this.frame.getTable().getSize(), this.frame.getTable().getMinCode());

        // Each gathered table is stored under its id key, overwriting any entry there before the
        // write step below.
        if (this.progressive) {
            HuffmanTable[] refinedTables = collectEncodedBlocks();
            for (HuffmanTable p : refinedTables) {
                this.frame.getEntries().set_Item(p.id, p);
            }
        }

        // Tables whose isWritten is false are emitted one per call through the cursor's writer;
        // this runs before encodeScans writes the scan header.
        for (HuffmanTable p : this.frame.getEntries().getValues()) {
            if (!p.isWritten()) {
                HuffmanTable.write(this.frame.getCursor().getWriter(), new HuffmanTable[]{p});
            }
        }
    }
}
