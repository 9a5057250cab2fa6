/*
 * Encodes image samples held as one short array per component into a JPEG stream, one scan at a
 * time. configure reads the options' sampling and predictor values and picks the quantization and
 * Huffman tables, the component specs, the scan list and an encoder. It then sizes the frame in
 * whole MCUs, and the constructor allocates one plane per pixel-format component from that size.
 * write runs prepareScan for each scan (block geometry, resamplers, an optional counting pass,
 * table output), writes the scan header, then sends every MCU or single block through the
 * quantizer to the encoder. All steps share one FrameState, whose index field marks the current
 * scan that the extract methods read.
 */
package com.belvovio.parser.internal.c.a.e.internal.jpeg;

import com.belvovio.parser.internal.lib.imaging.engine.internal.util.MathUtils;
import com.belvovio.parser.internal.lib.imaging.engine.internal.drawing.Rectangle;
import com.belvovio.parser.internal.lib.imaging.engine.internal.drawing.PixelFormat;
import com.belvovio.parser.internal.c.a.e.internal.tiling.QuantTable;
import com.belvovio.parser.internal.lib.imaging.engine.internal.format.DataBlock;
import com.belvovio.parser.internal.c.a.e.internal.tiling.ComponentSpec;
import com.belvovio.parser.internal.lib.imaging.engine.internal.format.FrameState;
import com.belvovio.parser.internal.lib.imaging.engine.internal.format.FrameHeader;
import com.belvovio.parser.internal.lib.imaging.engine.internal.format.McuBlock;
import com.belvovio.parser.internal.lib.imaging.engine.internal.format.ScanContext;
import com.belvovio.parser.internal.lib.imaging.engine.internal.format.ScanHeader;
import com.belvovio.parser.internal.lib.imaging.engine.internal.format.JpegWriter;
import com.belvovio.parser.internal.lib.imaging.engine.internal.tables.QuantTableSetA;
import com.belvovio.parser.internal.lib.imaging.engine.internal.tables.QuantTableSetB;
import com.belvovio.parser.internal.lib.imaging.engine.internal.tables.JpegConstants;
import com.belvovio.parser.internal.lib.imaging.engine.internal.tables.StandardTables;
import com.belvovio.parser.internal.lib.imaging.engine.internal.tables.IntegerMath;
import com.belvovio.parser.internal.lib.imaging.engine.internal.quantization.Quantizer;
import com.belvovio.parser.internal.c.a.e.internal.huffman.HuffmanEncoder;
import com.belvovio.parser.internal.c.a.e.internal.huffman.HuffmanEncoderBase;
import com.belvovio.parser.internal.lib.imaging.engine.internal.huffman.ProgressiveEncoder;
import com.belvovio.parser.internal.c.a.e.internal.jpegsampling.ComponentResamplers;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.JpegOptions2;
import com.belvovio.parser.internal.lib.imaging.engine.system.Array;
import com.belvovio.parser.internal.lib.imaging.engine.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.c.a.e.internal.tiling.HuffmanTable;
import com.belvovio.parser.internal.lib.imaging.engine.system.collections.generic.List;
import com.belvovio.parser.internal.lib.imaging.engine.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.lib.imaging.engine.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.lib.imaging.engine.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.lib.imaging.engine.system.exceptions.OutOfMemoryException;

/**
 * configure is public and creates a new FrameState each time, but the planes are allocated only in
 * the constructor, so calling it again leaves them sized for the earlier geometry.
 */
public class CoefficientBuffer {

    /**
     * Passed to the quantizer and encoder in configure; it carries the frame header, the scan
     * list, the current scan index, the tables and the derived block counts.
     */
    private FrameState frame;
    /**
     * Indexed by component id. Each plane is getTotal()*8 samples wide and getHeight()*8 rows
     * tall, stored row after row, so row r, column c sits at r*getTotal()*8 + c.
     */
    private short[][] coefficients;
    /**
     * configure reads its width and height, so it must be filled before configure runs.
     */
    private Rectangle bounds = new Rectangle();
    private Quantizer quantizer;
    /**
     * Rebuilt by prepareScan for the current scan's components and read only by
     * extractInterleavedBlocks.
     */
    private ComponentResamplers resamplers;
    private HuffmanEncoderBase encoder;
    /**
     * When true, prepareScan runs encodeAllTables over the scan before writing and stores the
     * tables it returns.
     */
    private boolean optimizeTables;
    private JpegOptions2 options;
    /**
     * MCU rows for multi-component scans, ceil(height / (largest getLowNibble * 8)); configure
     * also uses it to size the planes.
     */
    private int interleavedRows;

    /**
     * Initializes a new instance of the {@code CoefficientBuffer} class.
     *
     * @param boundsIn The image bounds.
     * @param optionsIn The options.
     * @param writer The writer.
     * @param pixelFormat    The pixel format.
     */
    public CoefficientBuffer(Rectangle boundsIn, JpegOptions2 optionsIn, JpegWriter writer, PixelFormat pixelFormat) {
        // The delegate runs configure, which creates the FrameState, so the ScanContext can only
        // be attached after it returns; prepareScan writes Huffman tables to this context's
        // output.
        this(boundsIn.copy(), optionsIn, pixelFormat);
        this.frame.setScan(new ScanContext(writer));
    }

    /**
     * Initializes a new instance of the {@code CoefficientBuffer} class.
     *
     * @param boundsIn The image bounds.
     * @param optionsIn The options.
     * @param pixelFormat The pixel format.
     */
    public CoefficientBuffer(Rectangle boundsIn, JpegOptions2 optionsIn, PixelFormat pixelFormat) {
        // Must come before configure, which reads the width and height from this.bounds.
        boundsIn.copyTo(this.bounds);
        this.configure(optionsIn);
        this.setCoefficients(new short[pixelFormat.getComponentCount()][]);
        try {
            for (int i = 0; i < pixelFormat.getComponentCount(); i++) {
                // getHeight() and getTotal() are block counts rounded up to whole MCUs. For a
                // 100x100 image with largest factors 2, both are 14, so each plane holds 196
                // blocks of BLOCK_SIZE samples.
                this.getCoefficients()[i] = new short[this.getFrameState().getHeight() * this.getFrameState().getTotal() * JpegConstants.BLOCK_SIZE];
            }
        } catch (OutOfMemoryError ex) {
            // Any failed plane allocation surfaces as the library's OutOfMemoryException with the
            // JVM error as its cause.
            throw new OutOfMemoryException("FrameworkException: Not enough memory to process jpeg file.", ex);
        }
    }

    public FrameState getFrameState() {
        return frame;
    }

    public void setFrameState(FrameState frame) {
        this.frame = frame;
    }

    /**
     * Gets the coefficients.
     *
     * @return The coefficients.
     */
    public short[][] getCoefficients() {
        return this.coefficients;
    }

    /**
     * Sets the coefficients.
     *
     * @param coefficients The coefficients.
     */
    public void setCoefficients(short[][] coefficients) {
        this.coefficients = coefficients;
    }

    /**
     * Gets the bounds.
     *
     * @return The bounds.
     */
    public Rectangle getBounds() {
        return this.bounds;
    }

    /**
     * Writes this instance.
     */
    public void write(JpegWriter writer) {
        // frame.index is the cursor that prepareScan and both extract methods read to find the
        // current scan; it ends equal to the scan count when the loop finishes.
        for (this.frame.index = 0; this.frame.index < this.frame.getScans().size(); this.frame.index++) {
            // Prepare pre-encode
            this.prepareScan();

            // Reset quantization table
            this.quantizer.reset();

            // Reset encoding tables state
            this.encoder.initTables();


            // A scan naming one component is encoded block by block, while any other count goes
            // through MCU assembly with resampling; in the progressive array, the first scan lists
            // 0, 1, 2 and is interleaved, and the second lists only 0.
            boolean shouldInterleave = this.frame.getCurrentScan().componentIds.length != 1;

            // Write current scan header
            ScanHeader.writeScanHeader(writer, this.getFrameState().getFrame(), this.getFrameState().getScans().get_Item(this.frame.index));

            // Setting up y constraint
            int rows = shouldInterleave ? this.interleavedRows : IntegerMath.divideCeil(this.frame.getFrame().getRestartCount() & 0xffff, 8);

            // Rows are interleavedRows MCU rows, or ceil(height/8) block rows for one component.
            // The column bound getSpectralEnd() was set by prepareScan to match. For 100x100 with
            // largest factors 2, an interleaved scan walks 7x7 MCUs and a single-component scan
            // walks 13x13 blocks.
            for (int y = 0; y < rows; y++) {
                // Setting up x constraint
                for (int x = 0; x < this.frame.getFrame().getSpectralEnd(); x++) {
                    // Both extract methods only copy out of the planes, so later scans and the
                    // counting pass in encodeAllTables can read the same data again.
                    McuBlock block = shouldInterleave
                            ? this.extractInterleavedBlocks(x, y)
                            : this.extractSingleBlock(x, y);

                    // Yield block to Huffman encoder
                    DataBlock[] quantized = this.quantizer.quantize(block);
                    // The quantizer was reset at the start of this scan, as it also is in
                    // encodeAllTables, so both passes start it from the same state.
                    this.encoder.encodeMcu(quantized);
                }
            }

            // Flush buffered encoder output
            this.encoder.flush();
        }
        this.finishWrite();
    }

    /**
     * Configures the specified options.
     *
     * @param optionsIn The options.
     */
    public void configure(JpegOptions2 optionsIn) {
        // Initialize frame parameters
        this.options = optionsIn;
        // The new FrameState drops any ScanContext attached earlier, which is why the
        // four-argument constructor attaches its context only after configure.
        this.setFrameState(new FrameState());
        this.frame.setImage(this.options);

        // Initialize quantization tables
        this.quantizer = new Quantizer(this.getFrameState());

        // Specify compression type and scans
        switch (optionsIn.getSampling()) {
            // The sampling value chooses tables, specs and scans. Predictor 0 or 1 chooses
            // HuffmanEncoder or ProgressiveEncoder, paired with the header codes -64 and -62
            // respectively.
            case 4:
                // Value 4 has one quantization table and three specs with identical parameters,
                // written as one interleaved scan or 18 progressive scans, and always builds
                // optimized Huffman tables.
                this.initCmykTables();
                optimizeTables = true;
                switch (this.options.getPredictor()) {
                    case 0:
                        this.encoder = new HuffmanEncoder(this.frame);
                        this.frame.setFrame(new FrameHeader((byte) -64, createThreeComponentSpecs()));
                        this.frame.setScans(this.createInterleavedScan());

                        break;
                    case 1:
                        this.encoder = new ProgressiveEncoder(this.frame);
                        this.frame.setFrame(new FrameHeader((byte) -62, createThreeComponentSpecs()));
                        this.frame.setScans(this.createProgressiveScans3());

                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;

            case 3:
                // Value 3 requires both ICC streams from the options; if one is null it throws
                // ArgumentException before any table or encoder is created.
                if (this.options.getStream() == null || this.options.getFallbackStream() == null) {
                    throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");
                }

                // Tables 0 and 1 come from QuantTableSetB. Both this value and value 2 use four
                // specs, with four single-component scans or 24 progressive scans.
                this.initQuantTableSetC();
                optimizeTables = true;
                switch (this.options.getPredictor()) {
                    case 0:
                        this.encoder = new HuffmanEncoder(this.getFrameState());
                        this.frame.setFrame(new FrameHeader((byte) -64, createFourComponentSpecs()));
                        this.frame.setScans(this.createGrayscaleScans());

                        break;
                    case 1:
                        this.encoder = new ProgressiveEncoder(this.frame);
                        this.frame.setFrame(new FrameHeader((byte) -62, createFourComponentSpecs()));
                        this.frame.setScans(this.createProgressiveScans4());

                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;

            case 2:
                // Value 2 has the same geometry as value 3, with tables from QuantTableSetA and no
                // ICC requirement.
                this.initQuantTableSetA();
                optimizeTables = true;
                switch (this.options.getPredictor()) {
                    case 0:
                        this.encoder = new HuffmanEncoder(this.getFrameState());
                        this.frame.setFrame(new FrameHeader((byte) -64, createFourComponentSpecs()));
                        this.frame.setScans(this.createGrayscaleScans());

                        break;
                    case 1:
                        this.encoder = new ProgressiveEncoder(this.frame);
                        this.frame.setFrame(new FrameHeader((byte) -62, createFourComponentSpecs()));
                        this.frame.setScans(this.createProgressiveScans4());

                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;

            case 1:
                // Value 1 takes the three specs from createSubsampledSpecs. The baseline path
                // keeps optimizeTables false and loads the standard Huffman tables, so no counting
                // pass runs; the progressive path sets it true and uses the ten-scan array.
                this.initQuantTableStandard();
                optimizeTables = false;
                switch (this.options.getPredictor()) {
                    case 0:
                        this.encoder = new HuffmanEncoder(this.getFrameState());
                        this.frame.setFrame(new FrameHeader((byte) -64, createSubsampledSpecs()));
                        optimizeTables = false;
                        this.frame.setScans(this.createDefaultScan());
                        // Must follow initQuantTableStandard, which creates the Huffman dictionary
                        // this call fills.
                        this.initHuffmanStandardTables();

                        break;
                    case 1:
                        this.encoder = new ProgressiveEncoder(this.getFrameState());
                        this.frame.setFrame(new FrameHeader((byte) -62, createSubsampledSpecs()));
                        // The array is turned back into a List because FrameState stores scans as
                        // a List.
                        this.frame.setScans(new List<ScanHeader>(Array.toGenericList(this.createProgressiveScanArray())));
                        optimizeTables = true;
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;

            case 0:
                // Value 0 has one spec, one scan over component 0 and standard tables; predictor 1
                // throws NotImplementedException.
                this.initQuantTableStandard();
                optimizeTables = false;
                switch (this.options.getPredictor()) {
                    case 0:
                        this.encoder = new HuffmanEncoder(this.getFrameState());
                        // The spec array has length one and its only entry is set just below.
                        this.frame.setFrame(new FrameHeader((byte) -64, new ComponentSpec[1]));
                        optimizeTables = false;
                        this.frame.getFrame().getComponents()[0] = new ComponentSpec(
                                (byte) 1,
                                (byte) 2,
                                (byte) 2,
                                (byte) 0,
                                (byte) 0,
                                (byte) 0);
                        // Create scans

                        this.frame.setScans(new List<ScanHeader>());
                        this.frame.getScans().addItem(new ScanHeader());
                        this.frame.getScans().get_Item(0).componentIds = new int[]{0};

                        this.initHuffmanStandardTables();
                        break;
                    case 1:
                        throw new NotImplementedException();
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;

            default:
                // An unknown sampling value throws after the FrameState and quantizer have already
                // been replaced.
                throw new ArgumentOutOfRangeException("ColorType");
        }

        // Specify image dimensions (luminance dimensions)
        this.frame.getFrame().setSuccessiveLow((int) ((this.getBounds().getWidth()) & 0xffff));
        // Width is stored through setSuccessiveLow and height through setRestartCount, masked to
        // 16 bits; every later size calculation reads them back from those fields, so a dimension
        // of 65536 becomes 0.
        this.frame.getFrame().setRestartCount((int) ((this.getBounds().getHeight()) & 0xffff));

        // getSpectralStart() ends as the largest getHighNibble() and getSuccessiveHigh() as the
        // largest getLowNibble() over all specs, starting from whatever FrameHeader set. They are
        // the divisors used below and in prepareScan.
        for (ComponentSpec spec : this.frame.getFrame().getComponents()) {
            this.frame.getFrame().setSpectralStart(MathUtils.max(this.frame.getFrame().getSpectralStart(), (int) (spec.getHighNibble() & 0xff)));
            this.frame.getFrame().setSuccessiveHigh(MathUtils.max(this.frame.getFrame().getSuccessiveHigh(), (int) (spec.getLowNibble() & 0xff)));
        }

        // For example, a height of 100 with a largest getLowNibble of 1 gives ceil(100/8) = 13 MCU
        // rows.
        this.interleavedRows = IntegerMath.divideCeil((this.frame.getFrame().getRestartCount() & 0xffff),
                this.frame.getFrame().getSuccessiveHigh() * 8);

        // rows and cols count whole MCUs, and the results are multiplied by the maximum factors to
        // give block counts. For example, a height of 100 with a factor of 2 gives rows = 7, so
        // getHeight() = 14. These two values set the coefficient plane size in the constructor.
        // rows is the MCU row count computed just above.
        int rows = this.interleavedRows;
        // Width 100 with a largest getHighNibble of 2 gives ceil(100/16) = 7 columns, so
        // getTotal() is 14 blocks and each plane row holds 112 samples.
        int cols = IntegerMath.divideCeil((this.frame.getFrame().getSuccessiveLow() & 0xffff),
                this.frame.getFrame().getSpectralStart() * 8);

        this.frame.setHeight(rows * this.frame.getFrame().getSuccessiveHigh());
        this.frame.setTotal(cols * this.frame.getFrame().getSpectralStart());
    }

    /**
     * First arguments run 1 to 4 and the next two are 1. Only the middle two specs differ, with 1
     * instead of 0 in the last two arguments. Scans index specs by array position, not by first
     * argument.
     */
    private static ComponentSpec[] createFourComponentSpecs() {
        ComponentSpec[] specs = new ComponentSpec[4];
        specs[0] = new ComponentSpec(
                (byte) 0x01,
                (byte) 0x01,
                (byte) 0x01,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00);
        specs[1] = new ComponentSpec(
                (byte) 0x02,
                (byte) 0x01,
                (byte) 0x01,
                (byte) 0x00,
                (byte) 0x01,
                (byte) 0x01);
        specs[2] = new ComponentSpec(
                (byte) 0x03,
                (byte) 0x01,
                (byte) 0x01,
                (byte) 0x00,
                (byte) 0x01,
                (byte) 0x01);
        specs[3] = new ComponentSpec(
                (byte) 0x04,
                (byte) 0x01,
                (byte) 0x01,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00);
        return specs;
    }

    /**
     * First arguments run 0 to 2 and every other argument is the same, so all three components get
     * equal parameters.
     */
    private static ComponentSpec[] createThreeComponentSpecs() {
        ComponentSpec[] specs = new ComponentSpec[3];
        specs[0] = new ComponentSpec(
                (byte) 0x00,
                (byte) 0x01,
                (byte) 0x01,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00);
        specs[1] = new ComponentSpec(
                (byte) 0x01,
                (byte) 0x01,
                (byte) 0x01,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00);
        specs[2] = new ComponentSpec(
                (byte) 0x02,
                (byte) 0x01,
                (byte) 0x01,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00);

        return specs;
    }

    /**
     * Used only for sampling value 1. The first spec has 2 instead of 1 in its second and third
     * arguments, and the other two have 1 instead of 0 in the last three.
     */
    private static ComponentSpec[] createSubsampledSpecs() {
        // Three components, the first one sampled 2x2
        ComponentSpec[] specs = new ComponentSpec[3];
        specs[0] = new ComponentSpec(
                (byte) 0x01,
                (byte) 0x02,
                (byte) 0x02,
                (byte) 0x00,
                (byte) 0x00,
                (byte) 0x00);
        specs[1] = new ComponentSpec(
                (byte) 0x02,
                (byte) 0x01,
                (byte) 0x01,
                (byte) 0x01,
                (byte) 0x01,
                (byte) 0x01);
        specs[2] = new ComponentSpec(
                (byte) 0x03,
                (byte) 0x01,
                (byte) 0x01,
                (byte) 0x01,
                (byte) 0x01,
                (byte) 0x01);

        return specs;
    }

    /**
     * Extracts series of blocks from color data
     *
     * @param x - horizontal block order
     * @param y - vertical block order
     */
    private McuBlock extractInterleavedBlocks(int x, int y) {
        // prepareScan must already have set this scan's block counts, the frame width and the
        // resamplers.
        ScanHeader scan = this.frame.getScans().get_Item(this.frame.index);
        // frame.getWidth() is the sum of getMcuHeight()*getMcuWidth() over the scan's components
        // as set by prepareScan, which is exactly the number of blocks the final loop fills.
        McuBlock block = new McuBlock(this.frame.getWidth());

        // buffers for every single component on this scan
        short[][] buffers = new short[JpegConstants.MAX_COMPONENTS][];

        // Buffers are indexed by component id, so ids must be below MAX_COMPONENTS; a repeated id
        // reuses the first buffer.
        for (int i = 0; i < scan.componentIds.length; i++) {
            int id = scan.componentIds[i];
            if (buffers[id] == null) {
                // Each buffer holds one MCU region, getBlockCountY()*8 rows by getBlockCountX()*8
                // samples.
                buffers[id] = new short[scan.getBlockCountY() * scan.getBlockCountX() * JpegConstants.BLOCK_SIZE];
            }
        }

        // copy data into appropriate buffers
        for (int blockRow = y * 8 * scan.getBlockCountY(), pos = 0; blockRow < (y + 1) * 8 * scan.getBlockCountY(); blockRow++, pos += 8 * scan.getBlockCountX()) {
            for (int i = 0; i < scan.componentIds.length; i++) {
                int id = scan.componentIds[i];
                // With getTotal() 14, an MCU two blocks wide, x = 3 and y = 0, this copies 16
                // samples from each of rows 0 to 15 starting at column 48; pos packs the rows back
                // to back.
                System.arraycopy(this.coefficients[id], (blockRow * this.frame.getTotal() + x * scan.getBlockCountX()) * 8, buffers[scan.componentIds[i]], pos, 8 * scan.getBlockCountX());
            }
        }

        // filling with actual data
        int k = 0;
        for (int i = 0; i < scan.componentIds.length; i++) {
            int id = scan.componentIds[i];
            // The spec is looked up by the array position equal to the scan's id.
            ComponentSpec component = this.frame.getFrame().getComponents()[scan.componentIds[i]];
            // The packed buffer is rebuilt as a 2-D array of rows so the resampler can work on it.
            short[][] data = new short[scan.getBlockCountY() * 8][];
            for (int j = 0; j < scan.getBlockCountY() * 8; j++) {
                data[j] = new short[scan.getBlockCountX() * 8];
                System.arraycopy(buffers[id & 0xff], j * scan.getBlockCountY() * 8, data[j], 0, scan.getBlockCountX() * 8);
            }

            // applying resampling
            data = this.resamplers.getResampler(component.getResamplerIndex() & 0xff).resample(data);

            // selecting resampled data from original chunk
            for (int j = 0; j < component.getMcuHeight(); j++) {
                // Blocks are taken row by row within each component, in the scan's id order, so k
                // covers 0 to frame.getWidth()-1 in the order prepareScan wrote ids into the scan
                // buffer.
                for (int i1 = 0; i1 < component.getMcuWidth(); i1++) {
                    block.getItems()[k] = new DataBlock();

                    // flatting 2d array
                    for (int p = 0, m = 0; p < 8; p++) {
                        for (int q = 0; q < 8; q++, m++) {
                            // The tile at block row j, block column i1 is flattened row by row, so
                            // sample (p, q) lands at index p*8+q.
                            block.getItems()[k].getCoefficients()[m] = data[j * 8 + p][i1 * 8 + q];
                        }
                    }
                    k++;
                }
            }
        }

        return block;
    }

    /**
     * Reads single block of image data
     *
     * @param x - horizontal block order
     * @param y - vertical block order
     */
    private McuBlock extractSingleBlock(int x, int y) {
        // Only the first id is read; write takes this path only for scans listing exactly one
        // component.
        int component = this.frame.getScans().get_Item(this.frame.index).componentIds[0];

        int flat = 0;
        McuBlock block = new McuBlock(1);
        short[] flattened = new short[JpegConstants.BLOCK_SIZE];
        // Reads the 8x8 block at block column x and block row y. With getTotal() 14, x = 2 and y =
        // 1, it reads rows 8 to 15 at columns 16 to 23.
        for (int row = y * 8; row < (y + 1) * 8; row++, flat += 8) {
            System.arraycopy(this.coefficients[component], (row * this.frame.getTotal() + x) * 8, flattened, flat, 8);
        }

        block.getItems()[0] = new DataBlock();
        // No resampling happens on this path; the block goes to the quantizer exactly as read from
        // the plane.
        block.getItems()[0].setCoefficients(flattened);
        return block;
    }

    private void finishWrite() {
    }

    /**
     * Encodes any block data into Huffman byte stream and upgrades encoding
     * tables
     *
     * @return {@link HuffmanTable} blocks for image frame
     */
    private HuffmanTable[] encodeAllTables() {
        // Reset quantization state
        this.quantizer.reset();

        // Reset encoder for frequencies encoding
        this.encoder.prepareFrequencies();

        // Repeats the traversal in write so that the counted blocks are the ones later encoded. It
        // runs inside prepareScan after the resamplers and block counts are set, and relies on
        // frame.index already pointing at the scan.
        boolean shouldInterleave = this.frame.getCurrentScan().componentIds.length != 1;
        // setting up y constraint
        int rows = shouldInterleave ? this.interleavedRows : IntegerMath.divideCeil(this.frame.getFrame().getRestartCount() & 0xffff, 8);
        for (int y = 0; y < rows; y++) {
            // setting up x constraint
            for (int x = 0; x < this.frame.getFrame().getSpectralEnd(); x++) {
                // reading single block from color data
                McuBlock block = shouldInterleave
                        ? this.extractInterleavedBlocks(x, y)
                        : this.extractSingleBlock(x, y);

                // Yield block from stream to encoder
                DataBlock[] quantized = this.quantizer.quantize(block);
                // Nothing reaches the output in this pass; its only result is the set of tables
                // from collectTables.
                this.encoder.encodeBlocksAc(quantized);
            }
        }

        // collect the tables built from the encoded blocks
        return this.encoder.collectTables();
    }

    /**
     * Serves the four-component specs, and every scan it makes takes the single-block path in
     * write.
     */
    private List<ScanHeader> createGrayscaleScans() {
        // one scan per component
        List<ScanHeader> scans = new List<ScanHeader>();
        for (int i = 0; i < 4; i++) {
            ScanHeader scan = new ScanHeader();
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }
        return scans;
    }

    /**
     * The single scan lists three components, so write encodes it through MCU assembly.
     */
    private List<ScanHeader> createInterleavedScan() {
        List<ScanHeader> scans = new List<ScanHeader>();
        ScanHeader scan = new ScanHeader();
        scan.componentIds = new int[]{0, 1, 2};
        scans.addItem(scan);
        return scans;
    }

    /**
     * The six passes use the same arguments as createProgressiveScans3 but also cover component 3,
     * giving 24 scans; within each pass components run 0 to 3.
     */
    private List<ScanHeader> createProgressiveScans4() {
        // six passes, each with one scan per component
        List<ScanHeader> scans = new List<ScanHeader>();

        for (int i = 0; i < 4; i++) {
            ScanHeader scan = new ScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 4; i++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 4; i++) {
            ScanHeader scan = new ScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 4; i++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 4; i++) {
            ScanHeader scan = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 4; i++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }
        return scans;
    }

    /**
     * Builds 18 scans. Pass arguments go (0,0,0,1), (1,5,0,2), (6,63,0,2), (1,63,2,1), (0,0,1,0),
     * (1,63,1,0), with components 0, 1, 2 inside each pass.
     */
    private List<ScanHeader> createProgressiveScans3() {
        // six passes, each with one scan per component
        List<ScanHeader> scans = new List<ScanHeader>();

        for (int i = 0; i < 3; i++) {
            ScanHeader scan = new ScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 3; i++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 3; i++) {
            ScanHeader scan = new ScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 3; i++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 3; i++) {
            ScanHeader scan = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }

        for (int i = 0; i < 3; i++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            scan.componentIds = new int[]{i};
            scans.addItem(scan);
        }
        return scans;
    }

    /**
     * Replaces both dictionaries and creates only table 0, scaled by the quality option.
     */
    private void initCmykTables() {
        this.getFrameState().setCodes(new Dictionary<Byte, QuantTable>());
        this.getFrameState().setHuffmanTables(new Dictionary<Byte, HuffmanTable>());

        // only table 0 is created
        this.getFrameState().getCodes().set_Item((byte) 0, QuantTable.createScaled((byte) 0, StandardTables.LUMINANCE_QUANT_TABLE,
                this.options.getQuality(), true));
    }

    /**
     * Initializes the huffman standard tables.
     */
    private void initHuffmanStandardTables() {
        // Initialize Standard Huffman tables
        this.getFrameState().getHuffmanTables().set_Item((byte) 0,
                new HuffmanTable((byte) 0, (byte) 0, StandardTables.DC_LUMINANCE_BITS, StandardTables.DC_LUMINANCE_VALUES));
        // Keys put the second argument in the high nibble and the first in the low nibble, so
        // (1,0) is 0x01 and (0,1) is 0x10. A table already under the same key is replaced.
        this.getFrameState().getHuffmanTables().set_Item((byte) 1,
                new HuffmanTable((byte) 1, (byte) 0, StandardTables.DC_CHROMINANCE_BITS, StandardTables.DC_CHROMINANCE_VALUES));
        this.getFrameState().getHuffmanTables().set_Item((byte) 0x10,
                new HuffmanTable((byte) 0, (byte) 1, StandardTables.AC_LUMINANCE_BITS, StandardTables.AC_LUMINANCE_VALUES));
        this.getFrameState().getHuffmanTables().set_Item((byte) 0x11,
                new HuffmanTable((byte) 1, (byte) 1, StandardTables.AC_CHROMINANCE_BITS, StandardTables.AC_CHROMINANCE_VALUES));

    }

    /**
     * Creates the default scan.
     *
     * @return The header for default scan.
     */
    private List<ScanHeader> createDefaultScan() {
        // one interleaved scan
        List<ScanHeader> scans = new List<ScanHeader>();
        // Same content as createInterleavedScan; used on the baseline path of sampling value 1.
        ScanHeader scan = new ScanHeader();
        scan.componentIds = new int[]{0, 1, 2};
        scans.addItem(scan);
        return scans;
    }

    /**
     * Replaces both dictionaries, then scales tables 0 and 1 from QuantTableSetA by the quality
     * option.
     */
    private void initQuantTableSetA() {
        this.getFrameState().setCodes(new Dictionary<Byte, QuantTable>());
        this.getFrameState().setHuffmanTables(new Dictionary<Byte, HuffmanTable>());

        this.getFrameState().getCodes().set_Item((byte) 0, QuantTable.createScaled(
                (byte) 0,
                QuantTableSetA.PRIMARY,
                this.options.getQuality(),
                true));
        this.getFrameState().getCodes().set_Item((byte) 1, QuantTable.createScaled(
                (byte) 1,
                QuantTableSetA.SECONDARY,
                this.options.getQuality(),
                true));
    }

    /**
     * Works like initQuantTableSetA but with QuantTableSetB's tables.
     */
    private void initQuantTableSetC() {
        this.getFrameState().setCodes(new Dictionary<Byte, QuantTable>());
        this.getFrameState().setHuffmanTables(new Dictionary<Byte, HuffmanTable>());

        this.getFrameState().getCodes().set_Item((byte) 0, QuantTable.createScaled(
                (byte) 0,
                QuantTableSetB.PRIMARY,
                this.options.getQuality(),
                true));
        this.getFrameState().getCodes().set_Item((byte) 1, QuantTable.createScaled(
                (byte) 1,
                QuantTableSetB.SECONDARY,
                this.options.getQuality(),
                true));
    }

    /**
     * The Huffman dictionary created here stays empty until initHuffmanStandardTables or the
     * counting pass fills it.
     */
    private void initQuantTableStandard() {
        this.getFrameState().setCodes(new Dictionary<Byte, QuantTable>());
        this.getFrameState().setHuffmanTables(new Dictionary<Byte, HuffmanTable>());
        // create standard tables
        this.getFrameState().getCodes().set_Item((byte) 0, QuantTable.createScaled(
                (byte) 0,
                StandardTables.LUMINANCE_QUANT_TABLE,
                this.options.getQuality(), true));
        this.getFrameState().getCodes().set_Item((byte) 1, QuantTable.createScaled(
                (byte) 1,
                StandardTables.CHROMINANCE_QUANT_TABLE,
                this.options.getQuality(),
                true));
    }

    private ScanHeader[] createProgressiveScanArray() {
        // Only the first and seventh scans name three components and take the interleaved path.
        // Component 0 gets the (1,5), (6,63) and (1,63,2,1) passes, while components 1 and 2 each
        // get one (1,63,0,1) pass instead.
        List<ScanHeader> scans = new List<ScanHeader>(10);

        scans.addItem(new ScanHeader((byte) 0, (byte) 0, 0, 1, new int[]{0, 1, 2}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 63, 0, 1, new int[]{2}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 63, 0, 1, new int[]{1}));
        scans.addItem(new ScanHeader((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        scans.addItem(new ScanHeader((byte) 0, (byte) 0, 1, 0, new int[]{0, 1, 2}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{2}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{1}));
        scans.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{0}));

        return scans.toArray(new ScanHeader[0]);
    }

    /**
     * Prepares jpeg data parts before writing
     */
    private void prepareScan() {
        // write sets frame.index before each call.
        ScanHeader scan = this.frame.getScans().get_Item(this.frame.index);

        int componentsCount = scan.componentIds.length;

        // One component means single 8x8 blocks, so the column count is ceil(width/8), which is 13
        // for width 100.
        if (componentsCount == 1) {
            // Writing single scan

            // Computing block size
            this.frame.getFrame().setSpectralEnd(IntegerMath.divideCeil((this.frame.getFrame().getSuccessiveLow() & 0xffff),
                    8));

            // retrieving jpeg component from id
            this.frame.setOffset((int) (this.frame.getFrame().getComponents()[scan.componentIds[0]].getLowNibble() & 0xff));
            // Specs are shared by all scans, so these ones overwrite values an earlier interleaved
            // scan left on the same spec.
            this.frame.getFrame().getComponents()[scan.componentIds[0]].setBlockCount(1);
            this.frame.getFrame().getComponents()[scan.componentIds[0]].setBlockY(1);
            this.frame.getFrame().getComponents()[scan.componentIds[0]].setMcuX(1);
            this.frame.getFrame().getComponents()[scan.componentIds[0]].setMcuY(1);

            // Workaround: only one component is used
            scan.setBuffer(new int[1]);
            // The one-entry buffer and a frame width of 1 match the single-item McuBlock in
            // extractSingleBlock.
            scan.getBuffer()[0] = scan.componentIds[0];
            this.frame.setWidth(1);
            scan.setBlockCountX(1);
            scan.setBlockCountY(1);
        } else {
            // writing interleaved scan

            // Computing block size
            this.frame.getFrame().setSpectralEnd(IntegerMath.divideCeil(this.frame.getFrame().getSuccessiveLow() & 0xffff,
                    this.frame.getFrame().getSpectralStart() * 8));
            // Receives the same MCU row count as interleavedRows, whereas the single branch passes
            // the component's getLowNibble().
            this.frame.setOffset(IntegerMath.divideCeil(this.frame.getFrame().getRestartCount() & 0xffff,
                    this.frame.getFrame().getSuccessiveHigh() * 8));

            // Width and block counts restart at zero because the loop below accumulates them over
            // the scan's components.
            this.frame.setWidth(0);
            scan.setBlockCountX(0);
            scan.setBlockCountY(0);
            for (int i = 0; i < scan.componentIds.length; i++) {
                // retrieving jpeg component from id
                ComponentSpec component = this.frame.getFrame().getComponents()[scan.componentIds[i]];

                component.setBlockCount(component.getHighNibble() & 0xff);
                component.setBlockY(component.getLowNibble() & 0xff);
                // The scan's block counts become the largest factors among its own components.
                scan.setBlockCountX(MathUtils.max(scan.getBlockCountX(), (int) (component.getHighNibble() & 0xff)));
                scan.setBlockCountY(MathUtils.max(scan.getBlockCountY(), (int) (component.getLowNibble() & 0xff)));

                // Constructing MCU map
                component.setSamplingValue(component.getMcuHeight() * component.getMcuWidth());
                // Scales the image size by the component's factor relative to the largest one. For
                // example, width 100 with getHighNibble 1 and getSpectralStart 2 gives
                // ceil(100/16) = 7.
                component.horizontalSampling = IntegerMath.divideCeil(
                        (this.frame.getFrame().getSuccessiveLow() & 0xffff) * (int) (component.getHighNibble() & 0xff),
                        this.frame.getFrame().getSpectralStart() * 8);
                component.setBlockX(IntegerMath.divideCeil(
                        (this.frame.getFrame().getRestartCount() & 0xffff) * (int) (component.getLowNibble() & 0xff),
                        this.frame.getFrame().getSuccessiveHigh() * 8));

                // Takes the remainder over getMcuWidth, with a zero remainder replaced by the full
                // width: 13 with width 2 gives 1, and 14 gives 2. mcuY comes from blockX and
                // getMcuHeight the same way.
                int mcuX = component.horizontalSampling % component.getMcuWidth();
                if (mcuX == 0) {
                    mcuX = component.getMcuWidth();
                }

                component.setMcuX(mcuX);

                int mcuY = component.getBlockX() % component.getMcuHeight();
                if (mcuY == 0) {
                    mcuY = component.getMcuHeight();
                }

                component.setMcuY(mcuY);

                int index;
                // Appends the id getSamplingValue() times, using the frame width as the write
                // position, so the final width is the block count per MCU.
                for (int j = 0; j < component.getSamplingValue(); j++) {
                    index = this.frame.getWidth();
                    this.frame.setWidth(index + 1);
                    scan.getBuffer()[index] = scan.componentIds[i];
                }
            }
        }

        // collecting current scan components to be resampled
        ComponentSpec[] components = new ComponentSpec[this.frame.getCurrentScan().componentIds.length];
        // Only the current scan's specs are passed, so the resamplers cover just its components.
        for (int i = 0; i < this.frame.getCurrentScan().componentIds.length; i++) {
            components[i] = this.frame.getFrame().getComponents()[this.frame.getCurrentScan().componentIds[i]];
        }

        // Initializing resamplers
        this.resamplers = new ComponentResamplers(components,
                this.frame.getFrame().getSpectralStart(), this.frame.getFrame().getSuccessiveHigh());

        // Pre-encode for optimal huffman codes if applied
        if (this.optimizeTables) {
            // Must run after the resamplers exist, since it extracts blocks exactly as write does.
            // Each returned table replaces any table under the same tableInfo key, standard ones
            // included.
            for (HuffmanTable table : this.encodeAllTables()) {
                this.frame.getHuffmanTables().set_Item(table.tableInfo, table);
            }
        }

        // Runs before write emits the scan header, so tables precede the scan data. They go to the
        // ScanContext's output rather than through write's writer parameter.
        for (HuffmanTable table : this.frame.getHuffmanTables().getValues()) {
            if (!table.isBuilt()) {
                // Only tables whose isBuilt() is false are written, each in its own writeTables
                // call.
                HuffmanTable.writeTables(this.frame.getScan().getOutput(), new HuffmanTable[]{table});
            }
        }
    }
}
