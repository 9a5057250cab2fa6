/*
 * Encodes per-component coefficient planes into JPEG scans. configure reads the options' color
 * type and compression type. From them it picks Huffman specs and tables, a baseline or
 * progressive entropy coder, a frame header and a scan list, and then derives the frame geometry
 * from the stored size. The constructors size one coefficient plane per pixel-format component.
 * encodeScan walks the scan list: prepareScan sets per-scan steps, block indexes and a quantizer,
 * and may run a symbol-counting pass that rebuilds the Huffman tables. The scan header is then
 * written and each MCU is extracted, transformed and entropy-coded. Every step shares the
 * EncodeContext in scanState, whose scanIndex field selects the scan being processed.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpegscan;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.PixelFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff.BooleanItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.ClassAndKeyItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.Block;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.HuffmanTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.ComponentInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.EncodeContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.FrameHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.BlockSet;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.ScanHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.OutputWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.JpegOutput;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.huffman.ProgressiveScanEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.huffman.HuffmanEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.huffman.HuffmanCoderBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.transform.BlockTransformer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dct.DctQuantizer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpegcommon.BlockMath;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpegcommon.Constants;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpegcommon.IccSpecs;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpegcommon.StandardSpecs;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpegcommon.YccSpecs;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public class JpegEncoder
{

    /**
     * Block-level transform run on each extracted BlockSet before entropy coding. It is reset at
     * the start of every scan and of every counting pass.
     */
    private BlockTransformer blockTransformer;
    /**
     * Quantizer rebuilt by prepareScan for the current scan's components. extractMcu selects one
     * of its tables by each component's quant table index.
     */
    private DctQuantizer dctTransform;
    /**
     * Either a HuffmanEncoder (baseline) or a ProgressiveScanEncoder, chosen in configure. The
     * same object serves the counting pass in encodeBlocks and the real encoding in encodeScan.
     */
    private HuffmanCoderBase entropyCoder;

    /**
     * Owned instance whose width and height become the frame size in configure. Values from
     * callers are copied into it with copyTo, so later changes to the caller's object do not reach
     * this encoder.
     */
    private Rectangle2 bitWriter = new Rectangle2();

    /**
     * When true, prepareScan counts the symbols of every scan and replaces the Huffman tables with
     * ones built from those counts before encoding.
     */
    private boolean interleaved;
    /**
     * Shared encoding context: frame header, scan list, specs, tables, output and scan and block
     * cursors. configure replaces it with a fresh instance each time it runs.
     */
    private EncodeContext scanState;
    private BooleanItem options;
    /**
     * One coefficient plane per component, indexed by component index, read row by row by the two
     * MCU extractors.
     */
    private short[][] coefficients;

    /**
     * Number of MCU rows walked for multi-component scans, computed at the end of configure from
     * the padded width and frame height.
     */
    private int mcuRows;

    /**
     * Initializes a new instance of the {@link JpegEncoder} class.
     * @param writer The bit writer.
     * @param options  Options.
     * @param output  Jpeg output.
     * @param pixelFormat The pixel format.
     */
    public JpegEncoder(Rectangle2 writer, BooleanItem options, JpegOutput output, PixelFormat2 pixelFormat)
    {
        // The scan state that receives the output only exists after configure has run inside the
        // delegated constructor. Attaching the writer any earlier would be lost when configure
        // replaces scanState.
        this(writer.copy(), options, pixelFormat);
        this.getScanState().setOutput(new OutputWriter(output));
    }

    /**
     * Initializes a new instance of the {@link JpegEncoder} class.
     * @param writer The bit writer.
     * @param options  Options.
     * @param pixelFormat The pixel format.
     */
    public JpegEncoder(Rectangle2 writer, BooleanItem options, PixelFormat2 pixelFormat)
    {
        // Must precede configure, which reads the width and height from getBitWriter() to fill the
        // frame header.
        writer.copyTo(this.bitWriter);
        this.configure(options);
        // The plane count comes from the pixel format, not from the frame header's component array
        // built by configure.
        this.setCoefficients(new short[pixelFormat.getComponentCount()][]);

        try
        {
            for (int i = 0; i < pixelFormat.getComponentCount(); i++)
            {
                // Each plane holds mcusWide × blocksPerRow × BLOCK_LENGTH shorts taken from the
                // freshly configured state. For example, 4 MCUs wide and 10 blocks per row give 40
                // × BLOCK_LENGTH entries.
                this.getCoefficients()[i] = new short[this.getScanState().getMcusWide() * this.getScanState().getBlocksPerRow() * Constants.BLOCK_LENGTH];
            }
        }
        catch (OutOfMemoryError err)
        {
            // Allocation failure surfaces as the library's OutOfMemoryException, with the JVM
            // error kept as its cause.
            throw new OutOfMemoryException("FrameworkException: Not enough memory to process jpeg file.", err);
        }
    }

    /**
     * Gets the state.
     * @return The state.
     */
    public EncodeContext getScanState()
    {
        return this.scanState;
    }

    /**
     * Sets the state.
     * @param value The state.
     */
    public void setScanState(EncodeContext value)
    {
        this.scanState = value;
    }

    /**
     * Gets the coefficients.
     * @return The coefficients.
     */
    public short[][] getCoefficients()
    {
        return this.coefficients;
    }

    /**
     * Sets the coefficients.
     * @param value The coefficients.
     */
    public void setCoefficients(short[][] value)
    {
        this.coefficients = value;
    }

    /**
     * Gets the bit writer.
     * @return The bit writer.
     */
    public Rectangle2 getBitWriter()
    {
        return this.bitWriter;
    }

    /**
     * Changes current bit writer.
     * @param writer The bit writer.
     */
    public void attachBitWriter(Rectangle2 writer)
    {
        writer.copyTo(this.bitWriter);
    }

    /**
     * Encodes the scan.
     * @param output The output where encoded scan will be written.
     */
    public void encodeScan(JpegOutput output)
    {
        // The loop cursor is the context's scanIndex field. prepareScan, extractMcu and
        // extractMcuSingle all read the current scan through it, so it must not be changed inside
        // the body.
        for (this.getScanState().scanIndex = 0; this.getScanState().scanIndex < this.getScanState().getScans().size(); this.getScanState().scanIndex++)
        {
            // prepare scan
            this.prepareScan();

            // reset state
            this.blockTransformer.reset();
            // Called after prepareScan so the coder starts the scan from the tables as they stand
            // once the counting pass has stored its results.
            this.entropyCoder.initTables();

            // check multiscan
            boolean multi;
            // A scan listing more than one component takes the extractMcu path; a single-component
            // scan takes extractMcuSingle.
            if (this.getScanState().getCurrentScan().componentIndexes.length != 1)
            {
                multi = true;
            }
            else
            {
                multi = false;
            }

            // write scan header
            ScanHeader.writeHeader(output, this.getScanState().getFrameHeader(), this.getScanState().getScans().get_Item(this.getScanState().scanIndex));

            // count rows of mcus
            int mcuCount;
            if (multi)
            {
                mcuCount = this.mcuRows;
            }
            else
            {
                // Single-component scans walk rows derived from the padded width divided by 8
                // through BlockMath.divide, instead of mcuRows.
                mcuCount = BlockMath.divide(this.getScanState().getFrameHeader().getPaddedWidth() & 0xffff, 8);
            }

            // encode
            for (int m = 0; m < mcuCount; m++)
            {
                // count mcu blocks in a row
                for (int n = 0; n < this.getScanState().getFrameHeader().getMcusPerRow(); n++)
                {
                    // Each (n, m) position yields one BlockSet. The transformer output is passed
                    // straight to the coder, so block order in the stream follows this row-major
                    // walk.
                    BlockSet blocks = multi ? this.extractMcu(n, m) : this.extractMcuSingle(n, m);
                    Block[] transformed = this.blockTransformer.transform(blocks);
                    this.entropyCoder.encodeBlocks(transformed);
                }
            }

            // Flushed after every scan so that scan's pending bits are emitted before the next
            // scan header is written.
            this.entropyCoder.flush();
        }

        // finish has an empty body, so nothing more is written after the last scan.
        this.finish();
    }

    /**
     * Configures this instance using the specified options.
     * @param options The options.
     */
    public void configure(BooleanItem options)
    {
        // Every call starts from a new EncodeContext and a new BlockTransformer bound to it. Any
        // tables, scans or output attached earlier are dropped.
        this.options = options;
        this.setScanState(new EncodeContext());
        this.getScanState().setOptions(this.options);
        this.blockTransformer = new BlockTransformer(this.getScanState());

        // Color types 0 to 4 are handled and anything else throws. Within each type, compression 0
        // is baseline and 1 is progressive, and other values throw ArgumentOutOfRangeException.
        switch (this.options.getColorType())
        {
            case 0: // grayscale

                // initBaseTables creates both maps, so the default tables added later by
                // initDefaultTables have somewhere to go.
                this.initBaseTables();
                this.interleaved = false;

                switch (this.options.getCompressionType())
                {
                    case 0: // baseline

                        this.entropyCoder = new HuffmanEncoder(this.getScanState());
                        // SOF0
                        this.getScanState().setFrameHeader(new FrameHeader((byte)-64, new ComponentInfo[1]));
                        this.interleaved = false;
                        this.getScanState().getFrameHeader().getComponents()[0] = new ComponentInfo((byte)1, (byte)2, (byte)2, (byte)0, (byte)0, (byte)0);
                        this.getScanState().setScans(new ObjectList<ScanHeader>());
                        this.getScanState().getScans().addItem(new ScanHeader());
                        // The only scan covers component 0, so encodeScan uses the
                        // single-component path for it.
                        this.getScanState().getScans().get_Item(0).componentIndexes = new int[] { 0 };
                        // Fills the table map with the four standard tables. With interleaved
                        // false, no counting pass replaces them.
                        this.initDefaultTables();

                        break;

                    case 1: // progressive
                        // Progressive grayscale output is not supported and throws.
                        throw new NotImplementedException();

                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;

            case 1: // YCbCr

                this.initBaseTables();
                this.interleaved = false;

                switch (this.options.getCompressionType())
                {
                    case 0: // baseline

                        this.entropyCoder = new HuffmanEncoder(this.getScanState());
                        // SOF0
                        this.getScanState().setFrameHeader(new FrameHeader((byte)-64, JpegEncoder.createFrameComponentsYcc()));
                        this.interleaved = false;
                        // Baseline YCbCr uses one scan that carries all three components, encoded
                        // with the standard tables from initDefaultTables.
                        this.getScanState().setScans(this.createInterleavedScan());
                        this.initDefaultTables();

                        break;

                    case 1: // progressive

                        this.entropyCoder = new ProgressiveScanEncoder(this.getScanState());
                        // SOF2
                        this.getScanState().setFrameHeader(new FrameHeader((byte)-62, JpegEncoder.createFrameComponentsYcc()));
                        // Progressive YCbCr uses the ten scans from createDefaultScans. No default
                        // tables are added here; with interleaved true, prepareScan fills the
                        // table map from each scan's counting pass.
                        this.getScanState().setScans(new ObjectList<ScanHeader>(ArrayHelper2.<ScanHeader>asList(this.createDefaultScans())));
                        this.interleaved = true;

                        break;

                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;

            case 2: // four components

                // Specs come from YccSpecs and the table map starts empty; the counting pass
                // enabled below supplies the tables.
                this.initTablesYcc();
                this.interleaved = true;

                switch (this.options.getCompressionType())
                {
                    case 0: // baseline

                        this.entropyCoder = new HuffmanEncoder(this.getScanState());
                        this.getScanState().setFrameHeader(new FrameHeader((byte)-64, JpegEncoder.createFrameComponentsFour()));
                        // Baseline four-component output writes four separate single-component
                        // scans, one per component.
                        this.getScanState().setScans(this.createInterleavedScanFour());

                        break;

                    case 1: // progressive

                        this.entropyCoder = new ProgressiveScanEncoder(this.scanState);
                        this.getScanState().setFrameHeader(new FrameHeader((byte)-62, JpegEncoder.createFrameComponentsFour()));
                        // Progressive four-component output uses the 24 scans from
                        // createSpectralScans.
                        this.getScanState().setScans(this.createSpectralScans());

                        break;

                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;

            case 3: // CMYK

                // Both the profile and its data must be present; if either is null, an
                // ArgumentException is thrown before any coder or header is created.
                if (this.options.getIccProfile() != null && this.options.getIccProfileData() != null)
                {
                    this.initTablesIcc();
                    this.interleaved = true;

                    switch (this.options.getCompressionType())
                    {
                        case 0: // baseline

                            this.entropyCoder = new HuffmanEncoder(this.getScanState());
                            this.getScanState().setFrameHeader(new FrameHeader((byte)-64, JpegEncoder.createFrameComponentsFour()));
                            this.getScanState().setScans(this.createInterleavedScanFour());

                            break;

                        case 1: // progressive

                            this.entropyCoder = new ProgressiveScanEncoder(this.scanState);
                            this.getScanState().setFrameHeader(new FrameHeader((byte)-62, JpegEncoder.createFrameComponentsFour()));
                            this.getScanState().setScans(this.createSpectralScans());

                            break;

                        default:
                            throw new ArgumentOutOfRangeException("CompressionType");
                    }
                }
                else
                {
                    throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");
                }

                break;

            case 4: // three components without subsampling

                // Only a DC spec at key 0 is registered, and no tables are preset; the counting
                // pass produces them.
                this.initTablesCmyk();
                this.interleaved = true;

                switch (this.options.getCompressionType())
                {
                    case 0: // baseline

                        this.entropyCoder = new HuffmanEncoder(this.scanState);
                        this.getScanState().setFrameHeader(new FrameHeader((byte)-64, JpegEncoder.createFrameComponentsThree()));
                        // Baseline three-component output uses one scan over components 0, 1 and
                        // 2.
                        this.getScanState().setScans(this.createScanYcc());

                        break;

                    case 1: // progressive

                        this.entropyCoder = new ProgressiveScanEncoder(this.scanState);
                        this.getScanState().setFrameHeader(new FrameHeader((byte)-62, JpegEncoder.createFrameComponentsThree()));
                        // Progressive three-component output uses the 18 scans from
                        // createSpectralScansCmyk.
                        this.getScanState().setScans(this.createSpectralScansCmyk());
                        break;

                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;

            default:
                throw new ArgumentOutOfRangeException("ColorType");
        }

        // The size is masked to 16 bits; a width of 70000 would be stored as 70000 − 65536 = 4464.
        this.getScanState().getFrameHeader().setWidth(this.getBitWriter().getWidth() & 0xffff);
        this.getScanState().getFrameHeader().setHeight(this.getBitWriter().getHeight() & 0xffff);

        // Each pass overwrites mcusPerRow and mcusPerColumn, so the values left are those computed
        // with the last component's sampling.
        for (ComponentInfo component : this.getScanState().getFrameHeader().getComponents())
        {
            this.getScanState().getFrameHeader().setMcusPerRow(
                MathUtils.lcm(this.getScanState().getFrameHeader().getWidth(), component.getHorizontalSampling() & 0xff));

            this.getScanState().getFrameHeader().setMcusPerColumn(
                MathUtils.lcm(this.getScanState().getFrameHeader().getHeight(), component.getVerticalSampling() & 0xff));
        }

        // These geometry values are derived after the size and MCU counts are set, because the
        // padded width and height they read depend on them.
        this.mcuRows = BlockMath.divide(this.getScanState().getFrameHeader().getPaddedWidth() & 0xffff, this.getScanState().getFrameHeader().getHeight() * 8);
        int blocksWide = BlockMath.roundUp(this.getScanState().getFrameHeader().getPaddedWidth() & 0xffff, this.getScanState().getFrameHeader().getHeight() * 8);
        int lastBlocksWide = BlockMath.roundUp(this.getScanState().getFrameHeader().getPaddedHeight() & 0xffff, this.getScanState().getFrameHeader().getWidth() * 8);
        // The block counts stored on the context are the rounded-up padded extents divided by 8
        // through BlockMath.
        this.getScanState().setHorizontalBlocks(BlockMath.divide(blocksWide, 8));
        this.getScanState().setVerticalBlocks(BlockMath.divide(lastBlocksWide, 8));
    }

    /**
     * Creates the frame components array for four-component image.
     * @return The frame components array for four-component image.
     */
    private static ComponentInfo[] createFrameComponentsFour()
    {
        // Each call builds fresh ComponentInfo objects. This matters because prepareScan rewrites
        // sampling and block fields on the frame's components. Components 1 and 4 share one set of
        // trailing values, and components 2 and 3 share another.
        ComponentInfo[] array = new ComponentInfo[4];
        array[0] = new ComponentInfo((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
        array[1] = new ComponentInfo((byte)2, (byte)1, (byte)1, (byte)0, (byte)1, (byte)1);
        array[2] = new ComponentInfo((byte)3, (byte)1, (byte)1, (byte)0, (byte)1, (byte)1);
        array[3] = new ComponentInfo((byte)4, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);

        return array;
    }

    /**
     * Creates the frame components array for three-component image.
     * @return The frame components array for three-component image.
     */
    private static ComponentInfo[] createFrameComponentsThree()
    {
        // Three components with ids 0, 1 and 2 and identical remaining values.
        ComponentInfo[] array = new ComponentInfo[3];
        array[0] = new ComponentInfo((byte)0, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
        array[1] = new ComponentInfo((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
        array[2] = new ComponentInfo((byte)2, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);

        return array;
    }

    /**
     * Creates the frame components array for three-component image.
     * @return The frame components array for three-component image.
     */
    private static ComponentInfo[] createFrameComponentsYcc()
    {
        // The first component uses different sampling and table values from the other two, which
        // share theirs.
        ComponentInfo[] array = new ComponentInfo[3];
        array[0] = new ComponentInfo((byte)1, (byte)2, (byte)2, (byte)0, (byte)0, (byte)0);
        array[1] = new ComponentInfo((byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1);
        array[2] = new ComponentInfo((byte)3, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1);
        return array;
    }

    /**
     * Extracts the MCU.
     * @param mcuX X-coordinate of MCU.
     * @param mcuY Y-coordinate of MCU.
     * @return The MCU.
     */
    private BlockSet extractMcu(int mcuX, int mcuY)
    {
        // The scan is read through the scanIndex field that encodeScan advances.
        ScanHeader scan = this.getScanState().getScans().get_Item(this.getScanState().scanIndex);
        // The set is sized by the block count that prepareScan stored through setScanIndex, which
        // equals the number of block slots for this scan.
        BlockSet blocks = new BlockSet(this.getScanState().getScanIndex());
        // Buffers are indexed by component index, not by position in the scan. The null check
        // gives a component that is listed twice a single buffer.
        short[][] mcuShorts = new short[Constants.MAX_COMPONENTS][];

        for (int i = 0; i < scan.componentIndexes.length; i++)
        {
            int comp = scan.componentIndexes[i];
            if (mcuShorts[comp] == null)
            {
                // Each buffer holds stepY × stepX × BLOCK_LENGTH shorts, sized for this scan's
                // steps.
                mcuShorts[comp] = new short[scan.getStepY() * scan.getStepX() * Constants.BLOCK_LENGTH];
            }
        }

        // yy walks source rows of this MCU while y moves the destination on by 8 per row. Each
        // pass copies 8 × stepX shorts for every component of the scan.
        for (int y = 0, yy = mcuY * 8 * scan.getStepY(); yy < (mcuY + 1) * 8 * scan.getStepY(); y += 8, yy++)
        {
            for (int i = 0; i < scan.componentIndexes.length; i++)
            {
                int comp = scan.componentIndexes[i];
                // The source offset is (yy × blocksPerRow + mcuX × stepX) × 8. For example, yy 3,
                // blocksPerRow 10, mcuX 2 and stepX 1 give (30 + 2) × 8 = 256.
                System.arraycopy(
                    this.coefficients[comp],
                    (yy * this.getScanState().getBlocksPerRow() + (mcuX * scan.getStepX())) * 8,
                    mcuShorts[scan.componentIndexes[i]],
                    y * scan.getStepX(),
                    8 * scan.getStepX());
            }
        }

        // bi is not reset per component, so the blocks of all components are stored one after
        // another in a single BlockSet, in scan order.
        for (int i = 0, bi = 0; i < scan.componentIndexes.length; i++)
        {
            int comp = scan.componentIndexes[i];
            ComponentInfo information = this.getScanState().getFrameHeader().getComponents()[comp];

            // The flat buffer is reshaped into stepY × 8 rows of stepX × 8 values so the quantizer
            // receives a 2D array.
            short[][] subArray = new short[scan.getStepY() * 8][];
            for (int y = 0; y < (scan.getStepY() * 8); y++)
            {
                subArray[y] = new short[scan.getStepX() * 8];
                System.arraycopy(mcuShorts[comp & 0xff], y * (scan.getStepY() * 8), subArray[y], 0, scan.getStepX() * 8);
            }

            // The quant table index is masked to the unsigned byte range before selecting the
            // quantizer table.
            short[][] quantized = this.dctTransform.getTable(information.getQuantTableIndex() & 0xff).quantize(subArray);
            // Each 8×8 tile of the quantized array is copied row by row into its own Block, so n
            // runs from 0 to 63 for every block.
            for (int by = 0; by < information.getBlocksHigh(); by++)
            {
                for (int bx = 0; bx < information.getBlocksWide(); bx++, bi++)
                {
                    int n = 0;
                    blocks.getBlocks()[bi] = new Block();

                    for (int y = 0; y < 8; y++)
                    {
                        for (int x = 0; x < 8; x++)
                        {
                            blocks.getBlocks()[bi].getCoefficients()[n++] = quantized[by * 8 + y][bx * 8 + x];
                        }
                    }
                }
            }
        }

        return blocks;
    }

    /**
     * Extracts the MCU.
     * @param mcuX X-coordinate of MCU.
     * @param mcuY Y-coordinate of MCU.
     * @return The MCU.
     */
    private BlockSet extractMcuSingle(int mcuX, int mcuY)
    {
        // The single component of the current scan supplies all the data.
        int index = this.getScanState().getScans().get_Item(this.getScanState().scanIndex).componentIndexes[0];
        int bi = 0;
        // A single-component MCU is one block, so the set has one slot.
        BlockSet blocks = new BlockSet(1);
        short[] coeff = new short[Constants.BLOCK_LENGTH];

        // Eight source rows are copied, eight shorts each, to destination offsets 0, 8, … 56. The
        // source offset is (yy × blocksPerRow + mcuX) × 8.
        for (int y = 0, yy = (mcuY * 8); yy < ((mcuY + 1) * 8); y += 8, yy++)
        {
            System.arraycopy(
                this.coefficients[index],
                (yy * this.getScanState().getBlocksPerRow() + mcuX) * 8,
                coeff,
                y,
                8);
        }

        // The copied coefficients go into the block as they are; this path does not call the
        // quantizer.
        blocks.getBlocks()[bi] = new Block();
        blocks.getBlocks()[bi].setCoefficients(coeff);
        return blocks;
    }

    /**
     * Finishes work with this instance.
     */
    private void finish()
    {
    }

    /**
     * Counts the symbols of all blocks of the current scan.
     * @return The built huffman tables.
     */
    private HuffmanTable[] encodeBlocks()
    {
        // Both the transformer and the symbol counts start from zero, so the tables reflect only
        // this scan.
        this.blockTransformer.reset();
        this.entropyCoder.resetTables();

        // Uses the same single- or multi-component choice as encodeScan, so the counts cover
        // exactly the blocks that will later be encoded.
        boolean multi;
        if (this.getScanState().getCurrentScan().componentIndexes.length != 1)
        {
            multi = true;
        }
        else
        {
            multi = false;
        }

        // The row count is chosen the same way as in encodeScan.
        int mcuCount;
        if (multi)
        {
            mcuCount = this.mcuRows;
        }
        else
        {
            mcuCount = BlockMath.divide(this.getScanState().getFrameHeader().getPaddedWidth() & 0xffff, 8);
        }

        for (int m = 0; m < mcuCount; m++)
        {
            for (int n = 0; n < this.getScanState().getFrameHeader().getMcusPerRow(); n++)
            {
                BlockSet blocks;
                if (multi)
                {
                    blocks = this.extractMcu(n, m);
                }
                else
                {
                    blocks = this.extractMcuSingle(n, m);
                }

                Block[] transformed = this.blockTransformer.transform(blocks);
                // Symbols are only counted here; nothing is written to the output.
                this.entropyCoder.countSymbols(transformed);
            }
        }

        // The tables built from the counts go back to prepareScan, which stores each one under its
        // tableId.
        return this.entropyCoder.buildTables();
    }

    /**
     * Creates the interleaved scan for four-component image.
     * @return The interleaved scan for four-component image.
     */
    private ObjectList<ScanHeader> createInterleavedScanFour()
    {
        // Despite being called interleaved, this produces four scans, each carrying one component,
        // in order 0 to 3.
        ObjectList<ScanHeader> headers = new ObjectList<ScanHeader>();
        for (int i = 0; i < 4; i++)
        {
            ScanHeader header = new ScanHeader();
            header.componentIndexes = new int[] { i };
            headers.addItem(header);
        }
        return headers;
    }

    /**
     * Creates the scan for three-component image.
     * @return The scan for three-component image.
     */
    private ObjectList<ScanHeader> createScanYcc()
    {
        ObjectList<ScanHeader> headers = new ObjectList<ScanHeader>();
        ScanHeader header = new ScanHeader();
        // One scan holds components 0, 1 and 2, so encodeScan takes the multi-component path for
        // it.
        header.componentIndexes = new int[] { 0, 1, 2 };
        headers.addItem(header);
        return headers;
    }

    /**
     * Creates the spectral scans.
     * @return Created spectral scans.
     */
    private ObjectList<ScanHeader> createSpectralScans()
    {
        // Six groups of four single-component scans, 24 in all. Within each group the components
        // run 0 to 3, and each group uses one set of constructor values.
        ObjectList<ScanHeader> headers = new ObjectList<ScanHeader>();

        int componentIndexesIndex;
        for (componentIndexesIndex = 0; componentIndexesIndex < 4; componentIndexesIndex++)
        {
            ScanHeader header = new ScanHeader((byte)0, (byte)0, 0, 1, 1);
            header.componentIndexes = new int[] { componentIndexesIndex };
            headers.addItem(header);
        }

        for (componentIndexesIndex = 0; componentIndexesIndex < 4; componentIndexesIndex++)
        {
            ScanHeader header = new ScanHeader((byte)1, (byte)5, 0, 2, 1);
            header.componentIndexes = new int[] { componentIndexesIndex };
            headers.addItem(header);
        }

        for (componentIndexesIndex = 0; componentIndexesIndex < 4; componentIndexesIndex++)
        {
            ScanHeader header = new ScanHeader((byte)6, (byte)63, 0, 2, 1);
            header.componentIndexes = new int[] { componentIndexesIndex };
            headers.addItem(header);
        }

        for (componentIndexesIndex = 0; componentIndexesIndex < 4; componentIndexesIndex++)
        {
            ScanHeader header = new ScanHeader((byte)1, (byte)63, 2, 1, 1);
            header.componentIndexes = new int[] { componentIndexesIndex };
            headers.addItem(header);
        }

        for (componentIndexesIndex = 0; componentIndexesIndex < 4; componentIndexesIndex++)
        {
            ScanHeader header = new ScanHeader((byte)0, (byte)0, 1, 0, 1);
            header.componentIndexes = new int[] { componentIndexesIndex };
            headers.addItem(header);
        }

        for (componentIndexesIndex = 0; componentIndexesIndex < 4; componentIndexesIndex++)
        {
            ScanHeader header = new ScanHeader((byte)1, (byte)63, 1, 0, 1);
            header.componentIndexes = new int[] { componentIndexesIndex };
            headers.addItem(header);
        }

        return headers;
    }

    /**
     * Creates the spectral scans for three-component image.
     * @return Created spectral scans.
     */
    private ObjectList<ScanHeader> createSpectralScansCmyk()
    {
        // The same six value sets as createSpectralScans, applied to components 0 to 2, giving 18
        // scans.
        ObjectList<ScanHeader> headers = new ObjectList<ScanHeader>();

        int componentIndexesIndex;
        for (componentIndexesIndex = 0; componentIndexesIndex < 3; componentIndexesIndex++)
        {
            ScanHeader header = new ScanHeader((byte)0, (byte)0, 0, 1, 1);
            header.componentIndexes = new int[] { componentIndexesIndex };
            headers.addItem(header);
        }

        for (componentIndexesIndex = 0; componentIndexesIndex < 3; componentIndexesIndex++)
        {
            ScanHeader header = new ScanHeader((byte)1, (byte)5, 0, 2, 1);
            header.componentIndexes = new int[] { componentIndexesIndex };
            headers.addItem(header);
        }

        for (componentIndexesIndex = 0; componentIndexesIndex < 3; componentIndexesIndex++)
        {
            ScanHeader header = new ScanHeader((byte)6, (byte)63, 0, 2, 1);
            header.componentIndexes = new int[] { componentIndexesIndex };
            headers.addItem(header);
        }

        for (componentIndexesIndex = 0; componentIndexesIndex < 3; componentIndexesIndex++)
        {
            ScanHeader header = new ScanHeader((byte)1, (byte)63, 2, 1, 1);
            header.componentIndexes = new int[] { componentIndexesIndex };
            headers.addItem(header);
        }

        for (componentIndexesIndex = 0; componentIndexesIndex < 3; componentIndexesIndex++)
        {
            ScanHeader header = new ScanHeader((byte)0, (byte)0, 1, 0, 1);
            header.componentIndexes = new int[] { componentIndexesIndex };
            headers.addItem(header);
        }

        for (componentIndexesIndex = 0; componentIndexesIndex < 3; componentIndexesIndex++)
        {
            ScanHeader header = new ScanHeader((byte)1, (byte)63, 1, 0, 1);
            header.componentIndexes = new int[] { componentIndexesIndex };
            headers.addItem(header);
        }

        return headers;
    }

    /**
     * Initializes the tables with the standard DC luma spec only.
     */
    private void initTablesCmyk()
    {
        // Both maps are replaced, and only key 0 gets a spec, built from the standard DC luma
        // spec.
        this.getScanState().setSpecs(new DictionaryMap<Byte, ClassAndKeyItem>());
        this.getScanState().setTables(new DictionaryMap<Byte, HuffmanTable>());

        this.getScanState().getSpecs().set_Item((byte)0, ClassAndKeyItem.create((byte)0, StandardSpecs.DC_LUMA_SPEC, this.options.getHuffmanOptimization(), true));
    }

    /**
     * Initializes the default tables.
     */
    private void initDefaultTables()
    {
        // Keys equal the second constructor argument × 16 + the first. The pairs (0,0), (1,0),
        // (0,1) and (1,1) give keys 0, 1, 16 and 17.
        this.getScanState().getTables().set_Item((byte)0, new HuffmanTable((byte)0, (byte)0, StandardSpecs.DC_LUMA_BITS, StandardSpecs.DC_LUMA_VALUES));
        this.getScanState().getTables().set_Item((byte)1, new HuffmanTable((byte)1, (byte)0, StandardSpecs.AC_LUMA_BITS, StandardSpecs.AC_LUMA_VALUES));

        this.getScanState().getTables().set_Item((byte)16, new HuffmanTable((byte)0, (byte)1, StandardSpecs.DC_CHROMA_BITS, StandardSpecs.DC_CHROMA_VALUES));
        this.getScanState().getTables().set_Item((byte)17, new HuffmanTable((byte)1, (byte)1, StandardSpecs.AC_CHROMA_BITS, StandardSpecs.AC_CHROMA_VALUES));
    }

    /**
     * Creates the interleaved scan.
     * @return Created interleaved scan.
     */
    private ObjectList<ScanHeader> createInterleavedScan()
    {
        // A single scan over components 0, 1 and 2, the same layout createScanYcc builds.
        ObjectList<ScanHeader> headers = new ObjectList<ScanHeader>();
        ScanHeader header = new ScanHeader();
        header.componentIndexes = new int[] { 0, 1, 2 };
        headers.addItem(header);
        return headers;
    }

    /**
     * Initializes the tables ycc.
     */
    private void initTablesYcc()
    {
        // Keys 0 and 1 get the YccSpecs DC and AC specs, each built with the options' Huffman
        // optimization flag. The table map starts empty.
        this.getScanState().setSpecs(new DictionaryMap<Byte, ClassAndKeyItem>());
        this.getScanState().setTables(new DictionaryMap<Byte, HuffmanTable>());

        this.getScanState().getSpecs().set_Item((byte)0, ClassAndKeyItem.create((byte)0, YccSpecs.DC_SPEC, this.options.getHuffmanOptimization(), true));
        this.getScanState().getSpecs().set_Item((byte)1, ClassAndKeyItem.create((byte)1, YccSpecs.AC_SPEC, this.options.getHuffmanOptimization(), true));
    }

    /**
     * Initializes the tables icc.
     */
    private void initTablesIcc()
    {
        // Same layout as initTablesYcc, but the specs come from IccSpecs.
        this.getScanState().setSpecs(new DictionaryMap<Byte, ClassAndKeyItem>());
        this.getScanState().setTables(new DictionaryMap<Byte, HuffmanTable>());

        this.getScanState().getSpecs().set_Item((byte)0, ClassAndKeyItem.create((byte)0, IccSpecs.DC_SPEC, this.options.getHuffmanOptimization(), true));
        this.getScanState().getSpecs().set_Item((byte)1, ClassAndKeyItem.create((byte)1, IccSpecs.AC_SPEC, this.options.getHuffmanOptimization(), true));
    }

    /**
     * Inits the scan second.
     */
    private void initScanSecond()
    {
        // Replaces the whole scan list with one scan over component 1.
        this.getScanState().setScans(new ObjectList<ScanHeader>());
        ScanHeader header = new ScanHeader();
        header.componentIndexes = new int[] { 1 };
        this.getScanState().getScans().addItem(header);
    }

    /**
     * Inits the scan chroma.
     */
    private void initScanChroma()
    {
        // Replaces the frame's component 1 with a new ComponentInfo, then rebuilds the scan list
        // around that component.
        this.getScanState().getFrameHeader().getComponents()[1] = new ComponentInfo((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
        this.getScanState().setScans(new ObjectList<ScanHeader>());

        {
            // Six progressive scans follow, each covering only component 1, with the values given
            // to each constructor.
            ScanHeader header = new ScanHeader((byte)0, (byte)0, 1, 0, 1);
            header.componentIndexes = new int[] { 1 };
            this.getScanState().getScans().addItem(header);
        }

        {
            ScanHeader header = new ScanHeader((byte)1, (byte)5, 0, 0, 1);
            header.componentIndexes = new int[] { 1 };
            this.getScanState().getScans().addItem(header);
        }

        {
            ScanHeader header = new ScanHeader((byte)6, (byte)63, 0, 0, 1);
            header.componentIndexes = new int[] { 1 };
            this.getScanState().getScans().addItem(header);
        }

        {
            ScanHeader header = new ScanHeader((byte)1, (byte)63, 0, 2, 1);
            header.componentIndexes = new int[] { 1 };
            this.getScanState().getScans().addItem(header);
        }

        {
            ScanHeader header = new ScanHeader((byte)0, (byte)0, 1, 1, 1);
            header.componentIndexes = new int[] { 1 };
            this.getScanState().getScans().addItem(header);
        }

        {
            ScanHeader header = new ScanHeader((byte)1, (byte)63, 0, 1, 1);
            header.componentIndexes = new int[] { 1 };
            this.getScanState().getScans().addItem(header);
        }
    }

    /**
     * Initializes the base tables.
     */
    private void initBaseTables()
    {
        // Both maps are replaced. Keys 0 and 1 get the standard luma DC and AC specs, built with
        // the options' Huffman optimization flag.
        this.getScanState().setSpecs(new DictionaryMap<Byte, ClassAndKeyItem>());
        this.getScanState().setTables(new DictionaryMap<Byte, HuffmanTable>());

        this.getScanState().getSpecs().set_Item((byte)0, ClassAndKeyItem.create((byte)0, StandardSpecs.DC_LUMA_SPEC, this.options.getHuffmanOptimization(), true));
        this.getScanState().getSpecs().set_Item((byte)1, ClassAndKeyItem.create((byte)1, StandardSpecs.AC_LUMA_SPEC, this.options.getHuffmanOptimization(), true));
    }

    /**
     * Creates the default scans.
     * @return The default scans.
     */
    private ScanHeader[] createDefaultScans()
    {
        // Ten scans. The first and seventh cover components 0, 1 and 2 and take the
        // multi-component path; the rest cover one component each.
        ObjectList<ScanHeader> scans = new ObjectList<ScanHeader>(10);
        scans.addItem(new ScanHeader((byte)0, (byte)0, 0, 1, new int[] { 0, 1, 2 }));
        scans.addItem(new ScanHeader((byte)1, (byte)5, 0, 2, new int[] { 0 }));
        scans.addItem(new ScanHeader((byte)1, (byte)63, 0, 1, new int[] { 2 }));
        scans.addItem(new ScanHeader((byte)1, (byte)63, 0, 1, new int[] { 1 }));
        scans.addItem(new ScanHeader((byte)6, (byte)63, 0, 2, new int[] { 0 }));
        scans.addItem(new ScanHeader((byte)1, (byte)63, 2, 1, new int[] { 0 }));
        scans.addItem(new ScanHeader((byte)0, (byte)0, 1, 0, new int[] { 0, 1, 2 }));
        scans.addItem(new ScanHeader((byte)1, (byte)63, 1, 0, new int[] { 2 }));
        scans.addItem(new ScanHeader((byte)1, (byte)63, 1, 0, new int[] { 1 }));
        scans.addItem(new ScanHeader((byte)1, (byte)63, 1, 0, new int[] { 0 }));

        // Returned as an array; configure wraps it back into an ObjectList.
        return (ScanHeader[]) scans.toArray(new ScanHeader[0]);
    }

    /**
     * Prepares the scan.
     */
    private void prepareScan()
    {
        // Reads the scan through the scanIndex field that encodeScan is iterating.
        ScanHeader currentScan = this.getScanState().getScans().get_Item(this.getScanState().scanIndex);

        if (currentScan.componentIndexes.length == 1)
        {
            // The block row count is the padded height divided by 8 via BlockMath.
            this.getScanState().getFrameHeader().setBlockRows(BlockMath.divide(this.getScanState().getFrameHeader().getPaddedHeight() & 0xffff, 8));
            // The current sampling is read before the next two lines overwrite the component's
            // sampling with 1. Reversing the order would always store 1.
            this.getScanState().setCurrentSampling(this.getScanState().getFrameHeader().getComponents()[currentScan.componentIndexes[0]].getVerticalSampling() & 0xff);
            // These writes change the frame's shared ComponentInfo, so later scans of this
            // component see sampling 1 and last-block values of 1.
            this.getScanState().getFrameHeader().getComponents()[currentScan.componentIndexes[0]].setHorizontalSampling(1);
            this.getScanState().getFrameHeader().getComponents()[currentScan.componentIndexes[0]].setVerticalSampling(1);
            this.getScanState().getFrameHeader().getComponents()[currentScan.componentIndexes[0]].setLastBlockX(1);
            this.getScanState().getFrameHeader().getComponents()[currentScan.componentIndexes[0]].setLastBlockY(1);
            // One block slot holding the component's index; the count of 1 matches the single-slot
            // BlockSet built by extractMcuSingle.
            currentScan.setBlockIndexes(new int[1]);
            currentScan.getBlockIndexes()[0] = currentScan.componentIndexes[0];
            this.getScanState().setScanIndex(1);
            currentScan.setStepY(1);
            currentScan.setStepX(1);
        }
        else
        {
            // The block rows and current sampling are derived from the padded extents and the
            // frame size through BlockMath.
            this.getScanState().getFrameHeader().setBlockRows(BlockMath.divide(this.getScanState().getFrameHeader().getPaddedHeight() & 0xffff, this.getScanState().getFrameHeader().getWidth() * 8));
            this.getScanState().setCurrentSampling(BlockMath.divide(this.getScanState().getFrameHeader().getPaddedWidth() & 0xffff, this.getScanState().getFrameHeader().getHeight() * 8));
            // The block counter starts at 0 and is advanced by the padding loop below. Its final
            // value sizes the BlockSet in extractMcu.
            this.getScanState().setScanIndex(0);
            // Both steps start at 0 and are folded with MathUtils.lcm over every component of the
            // scan.
            currentScan.setStepY(0);
            currentScan.setStepX(0);

            for (int i = 0; i < currentScan.componentIndexes.length; i++)
            {
                ComponentInfo information = this.getScanState().getFrameHeader().getComponents()[currentScan.componentIndexes[i]];
                // The sampling values are masked to the unsigned byte range and written back
                // before they are used below.
                information.setHorizontalSampling(information.getHorizontalSampling() & 0xff);
                information.setVerticalSampling(information.getVerticalSampling() & 0xff);
                // stepY is taken from the current stepX and the horizontal sampling, and stepX is
                // then taken from the new stepY and the vertical sampling.
                currentScan.setStepY(MathUtils.lcm(currentScan.getStepX(), information.getHorizontalSampling() & 0xff));
                currentScan.setStepX(MathUtils.lcm(currentScan.getStepY(), information.getVerticalSampling() & 0xff));
                information.setBlockCount(information.getBlocksHigh() * information.getBlocksWide());
                information.blocksPerLine = BlockMath.divide((this.getScanState().getFrameHeader().getPaddedHeight() & 0xffff) * (information.getHorizontalSampling() & 0xff), this.getScanState().getFrameHeader().getWidth() * 8);
                information.setBlocksPerColumn(BlockMath.divide((this.getScanState().getFrameHeader().getPaddedWidth() & 0xffff) * (information.getVerticalSampling() & 0xff), this.getScanState().getFrameHeader().getHeight() * 8));
                // A zero remainder means the last block column is full. For example, 7 blocks per
                // line over 2 blocks wide leaves 1, while 8 leaves 0 and becomes 2.
                int lastBlockX = information.blocksPerLine % information.getBlocksWide();
                if (lastBlockX == 0)
                {
                    lastBlockX = information.getBlocksWide();
                }

                information.setLastBlockX(lastBlockX);

                // Same rule for the last block row: a remainder of 0 becomes the full blocks-high
                // count.
                int lastBlockY = information.getBlocksPerColumn() % information.getBlocksHigh();
                if (lastBlockY == 0)
                {
                    lastBlockY = information.getBlocksHigh();
                }

                information.setLastBlockY(lastBlockY);

                // Runs getPaddingBlocks() times. Each pass records this component's index in the
                // next slot of the scan's existing blockIndexes array and advances the counter.
                for (int padding = information.getPaddingBlocks(); padding-- > 0;)
                {
                    int blockIndex = this.getScanState().getScanIndex();
                    this.getScanState().setScanIndex(blockIndex + 1);
                    currentScan.getBlockIndexes()[blockIndex] = currentScan.componentIndexes[i];
                }
            }
        }

        // The components are listed in scan order, so the quantizer's inputs line up with
        // componentIndexes.
        ComponentInfo[] components = new ComponentInfo[this.getScanState().getCurrentScan().componentIndexes.length];
        for (int i = 0; i < this.getScanState().getCurrentScan().componentIndexes.length; i++)
        {
            components[i] = this.getScanState().getFrameHeader().getComponents()[this.getScanState().getCurrentScan().componentIndexes[i]];
        }

        int dctW = this.getScanState().getFrameHeader().getWidth();
        int dctH = this.getScanState().getFrameHeader().getHeight();
        // A new quantizer is built for every scan, and it must exist before encodeBlocks below,
        // whose extractMcu calls use it.
        this.dctTransform = new DctQuantizer(components, dctW, dctH);

        if (this.interleaved)
        {
            // The counting pass replaces any table with the same tableId, so its optimized tables
            // take precedence over the defaults.
            for (HuffmanTable table : this.encodeBlocks())
            {
                this.getScanState().getTables().set_Item(table.tableId, table);
            }
        }

        // build the tables that are not built yet
        for (HuffmanTable table : this.getScanState().getTables().getValues())
        {
            // Tables added by initDefaultTables or by the counting pass that are not yet built are
            // built here with the context's builder output.
            if (!table.isBuilt())
            {
                HuffmanTable.buildTables(this.getScanState().getBuilder().build(), new HuffmanTable[] { table });
            }
        }
    }

}
