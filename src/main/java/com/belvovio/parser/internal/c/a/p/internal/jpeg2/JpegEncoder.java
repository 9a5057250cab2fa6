/*
 * Drives JPEG encoding of an image held as one byte plane per color component. configure chooses
 * the quantization tables, frame components, scan list and a baseline or progressive scan coder
 * from the color space and compression type options, and it sizes the planes from the ByteWriter's
 * width and height. encode then walks the scan list kept in the shared EncoderContext. For each
 * scan, planScans lays out the MCU geometry, builds the DCT for the scan's components and, in some
 * configurations, derives Huffman tables from a statistics pass; the MCUs are then gathered into
 * block groups, passed through the macro block encoder and handed to the scan coder. A scan naming
 * exactly one component is read one block per MCU, and every other scan goes through the
 * interleaved path.
 */
package com.belvovio.parser.internal.c.a.p.internal.jpeg2;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;
import com.belvovio.parser.internal.c.a.p.internal.jpeg.scan.BaselineScanEncoder;
import com.belvovio.parser.internal.c.a.p.internal.jpeg.scan.ProgressiveScanEncoder;
import com.belvovio.parser.internal.c.a.p.internal.jpeg.scan.ScanCoder;
import com.belvovio.parser.internal.jpeg.core.Block;
import com.belvovio.parser.internal.jpeg.core.BlockGroup;
import com.belvovio.parser.internal.jpeg.core.Component;
import com.belvovio.parser.internal.jpeg.core.EncoderContext;
import com.belvovio.parser.internal.jpeg.core.EncoderStream;
import com.belvovio.parser.internal.jpeg.core.FrameHeader;
import com.belvovio.parser.internal.jpeg.core.HuffmanTable;
import com.belvovio.parser.internal.jpeg.core.ImageSourceAdapter;
import com.belvovio.parser.internal.jpeg.core.QuantTable;
import com.belvovio.parser.internal.jpeg.core.ScanDefinition;
import com.belvovio.parser.internal.c.a.p.internal.jpegcommon.FixedMath;
import com.belvovio.parser.internal.c.a.p.internal.jpegcommon.IccTables;
import com.belvovio.parser.internal.c.a.p.internal.jpegcommon.JpegConstants2;
import com.belvovio.parser.internal.c.a.p.internal.jpegcommon.StandardQuantTables;
import com.belvovio.parser.internal.c.a.p.internal.jpegcommon.StandardTables;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FrameworkException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;

public class JpegEncoder {
    /**
     * Shared encoding state: options, frame header, scan list, current scan index, quantization
     * and Huffman tables, and the MCU layout. Every configure call replaces it with a fresh
     * instance, and that instance is handed to the macro block encoder and scan coder built at the
     * same time.
     */
    private EncoderContext context;
    /**
     * Holds one byte array per color component, each blockRows * blockColumns * BLOCK_AREA bytes
     * long. Rows are blockColumns * BLOCK_WIDTH bytes apart, as the offsets in buildSingleGroup
     * and buildInterleavedGroup show.
     */
    private byte[][] componentPixels;
    private com.belvovio.parser.internal.c.a.p.internal.options.JpegOptions2 options;
    /**
     * Created once with the encoder and never replaced. The constructor and setByteWriter copy
     * into it, and configure reads the frame width and height from it.
     */
    private ByteWriter byteWriter = new ByteWriter();
    /**
     * Baseline or progressive coder, chosen in configure by the compression type. It receives each
     * scan's encoded blocks and, when per-scan Huffman tables are built, the statistics pass as
     * well.
     */
    private ScanCoder scanEncoder;
    /**
     * Rebuilt by planScans for each scan from that scan's components, so it is only usable once
     * planScans has run for the current scan.
     */
    private com.belvovio.parser.internal.c.a.p.internal.dct.DctTransform dctTransform;
    /**
     * Created by configure over the new context. encode and computeHuffmanTables reset it before
     * each pass over a scan.
     */
    private com.belvovio.parser.internal.c.a.p.internal.blockencoding.MacroBlockEncoder macroBlockEncoder;
    /**
     * Number of MCU rows for interleaved scans, computed in configure from the height and the
     * frame's largest vertical sampling. Single-component scans use a height-based count of their
     * own in encode.
     */
    private int mcuRowCount;
    /**
     * When true, planScans runs a statistics pass and builds Huffman tables for each scan. When
     * false, the four standard tables loaded by initHuffmanTables serve every scan.
     */
    private boolean multiScan;


    /**
     * Works on a copy of stream, then sets the context's image source to an adapter over
     * sourceImage. This runs after configure inside the delegated constructor, so the adapter
     * lands in the fresh context configure created and is not lost when configure replaces the
     * context.
     */
    public JpegEncoder(ByteWriter stream, com.belvovio.parser.internal.c.a.p.internal.options.JpegOptions2 ourOptions, EncoderStream sourceImage, ColorType2 colorType) {
        this(stream.copy(), ourOptions, colorType);
        getContext().setImageSource(new ImageSourceAdapter(sourceImage));
    }

    public JpegEncoder(ByteWriter stream, com.belvovio.parser.internal.c.a.p.internal.options.JpegOptions2 ourOptions, ColorType2 colorType) {
        // The source writer must be copied into the field's writer before configure, because
        // configure reads the frame width and height from it.
        stream.copyTo(getByteWriter());

        // configure must come before the allocation below, since it stores the block row and
        // column counts that set each plane's size.
        configure(ourOptions);
        setComponentPixels(new byte[colorType.getComponentCount()][]);
        try {
            for (int i = 0; i < colorType.getComponentCount(); i++) {
                // Example, taking BLOCK_WIDTH as 8 and BLOCK_AREA as 64: a 100 by 100 frame whose
                // largest sampling is 2 is padded to 112 by 112. That gives 14 block rows and 14
                // block columns, so each plane holds 14 * 14 * 64 = 12544 bytes.
                getComponentPixels()[i] = new byte[getContext().getBlockRows() * getContext().getBlockColumns() * JpegConstants2.BLOCK_AREA];
            }
        } catch (OutOfMemoryError e3) {
            // A large frame can exhaust the heap here. The error is rethrown as a
            // FrameworkException that keeps the original as its cause.
            throw new FrameworkException("FrameworkException: Not enough memory to process jpeg file.", e3);
        }
    }
    public EncoderContext getContext() {
        return this.context;
    }

    public void setContext(EncoderContext value) {
        this.context = value;
    }


    public byte[][] getComponentPixels() {
        return this.componentPixels;
    }

    public void setComponentPixels(byte[][] value) {
        this.componentPixels = value;
    }


    public ByteWriter getByteWriter() {
        return byteWriter;
    }

    public void setByteWriter(ByteWriter value) {
        // Copies value's contents into the existing writer instead of swapping the reference.
        // Calling this after construction does not reconfigure the frame or resize the planes.
        value.copyTo(byteWriter);
    }

    /**
     * Writes every scan in context order. For each scan, the block encoder is reset and the coder
     * started, the scan header goes to writer, and the MCUs are built, encoded and passed to the
     * coder row by row, left to right, before finishScan closes the scan. The scan index lives in
     * the context, so planScans and the group builders read the current scan from there.
     */
    public void encode(EncoderStream writer) {
        for (getContext().scanIndex = 0; getContext().scanIndex < getContext().getScans().size(); getContext().scanIndex++) {
            // Must run first for each scan. It sets mcusPerLine, blocksInMcu, the scan's sampling
            // maxima and dctTransform, which the loops below and buildInterleavedGroup depend on.
            // Any Huffman tables not yet written go out before this scan's header is written.
            planScans();
            macroBlockEncoder.reset();
            scanEncoder.startScan();
            // Only a scan with exactly one component index is non-interleaved. Any other length,
            // including zero, takes the interleaved path.
            boolean interleaved = getContext().getCurrentScan().componentIndices.length != 1;
            ScanDefinition.writeHeader(writer, getContext().getFrameHeader(), getContext().getScans().get_Item(getContext().scanIndex));
            BlockGroup group;
            // A non-interleaved scan covers one block row per MCU row, so its count is the height
            // divided by BLOCK_WIDTH, rounded up; 100 pixels with BLOCK_WIDTH 8 gives 13.
            // Interleaved scans use mcuRowCount from configure.
            int mcuCount = !interleaved ? FixedMath.ceilDiv(0xffff & getContext().getFrameHeader().getHeight(), JpegConstants2.BLOCK_WIDTH) : mcuRowCount;
            for (int mcuRow = 0; mcuRow < mcuCount; mcuRow++) {
                for (int mcuColumn = 0; mcuColumn < getContext().getFrameHeader().getMcusPerLine(); mcuColumn++) {
                    // mcuColumn runs up to the mcusPerLine that planScans stored for this scan,
                    // and that value differs between the two layouts.
                    group = interleaved ? buildInterleavedGroup(mcuColumn, mcuRow) : buildSingleGroup(mcuColumn, mcuRow);
                    Block[] blocks = macroBlockEncoder.encode(group);
                    scanEncoder.encodeBlocks(blocks);
                }
            }
            scanEncoder.finishScan();
        }
        finish();
    }

    /**
     * Rebuilds all encoding state from the options. This means a new context and macro block
     * encoder, the quantization tables, the frame components and scan list for the color space,
     * and the scan coder for the compression type. It then derives the frame size, the sampling
     * maxima and the block counts that the constructor uses. An unknown color space or compression
     * type throws ArgumentException4, and progressive output for color space 0 throws
     * NotSupportedException2.
     */
    public void configure(com.belvovio.parser.internal.c.a.p.internal.options.JpegOptions2 imagingOptions) {
        this.options = imagingOptions;
        setContext(new EncoderContext());
        getContext().setOptions(this.options);
        macroBlockEncoder = new com.belvovio.parser.internal.c.a.p.internal.blockencoding.MacroBlockEncoder(getContext());

        // Color space 0 gives one component and baseline only, and 1 gives three components.
        // Spaces 2 and 3 give four components from different quantization bases, with 3 also
        // needing both ICC profiles. Space 4 gives three components but creates only quantization
        // table 0.
        switch (options.getColorSpace()) {
            case 0: {

                initRgbTables();
                multiScan = false;

                switch (options.getCompressionType()) {
                    case 0: {
                        scanEncoder = new BaselineScanEncoder(getContext());
                        // (byte) -64 read unsigned is 0xC0, the JPEG baseline start-of-frame
                        // marker. The progressive branches below pass -62, which is 0xC2.
                        getContext().setFrameHeader(new FrameHeader((byte) -64, new Component[1]));

                        multiScan = false;
                        // The header was created with a one-slot component array whose slot is
                        // still null, so it has to be filled here before configure reads the
                        // components below.
                        getContext().getFrameHeader().getComponents()[0] = new Component((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
                        getContext().setScans(new GenericList<ScanDefinition>());
                        getContext().getScans().addItem(new ScanDefinition());
                        getContext().getScans().get_Item(0).componentIndices = new int[0];
                        // The standard Huffman tables are loaded up front because multiScan stays
                        // false, so planScans never computes tables in this branch.
                        initHuffmanTables();
                        break;
                    }
                    case 1: {
                        // Progressive output is rejected for this color space.
                        throw new NotSupportedException2();
                    }
                    default:
                        throw new ArgumentException4("CompressionType");
                }
                break;
            }
            case 1: {
                initRgbTables();
                multiScan = false;

                switch (options.getCompressionType()) {
                    case 0:
                        // Baseline jpeg save
                        scanEncoder = new BaselineScanEncoder(getContext());
                        getContext().setFrameHeader(new FrameHeader((byte) -64, ycbcrComponents()));

                        multiScan = false;
                        getContext().setScans(createDefaultScanList());
                        initHuffmanTables();
                        break;
                    case 1:
                        // Progressive jpeg save
                        scanEncoder = new ProgressiveScanEncoder(getContext());
                        getContext().setFrameHeader(new FrameHeader((byte) -62, ycbcrComponents()));

                        // Uses the ten scans from createScanTable. multiScan is set so each scan
                        // gets its own Huffman tables, because this branch loads no standard ones.
                        getContext().setScans(new GenericList<ScanDefinition>(SystemArray.asEnumerable(createScanTable())));
                        multiScan = true;
                        break;
                    default:
                        throw new ArgumentException4("CompressionType");
                }
                break;
            }
            case 2: {
                // Quantization bases come from StandardQuantTables here. The Huffman dictionary
                // stays empty until planScans fills it for each scan.
                initQuantTables();
                multiScan = true;

                switch (options.getCompressionType()) {
                    case 0: {
                        scanEncoder = new BaselineScanEncoder(getContext());
                        getContext().setFrameHeader(new FrameHeader((byte) -64, cmykComponents()));

                        getContext().setScans(createCmykScans());
                        break;
                    }
                    case 1: {
                        scanEncoder = new ProgressiveScanEncoder(getContext());
                        getContext().setFrameHeader(new FrameHeader((byte) -62, cmykComponents()));
                        getContext().setScans(createCmykProgressiveScans());
                        break;
                    }
                    default:
                        throw new ArgumentException4("CompressionType");
                }
                break;
            }
            case 3: {

                // Both the RGB and the CMYK profile must be present. If either is null,
                // ArgumentException3 is thrown before any tables or coder are set up.
                if (options.getRgbIccProfile() == null || options.getCmykIccProfile() == null) {
                    throw new ArgumentException3("Icc profiles needed to perform saving in CMYK format.");
                }

                // Same component and scan layout as color space 2, but the quantization bases come
                // from IccTables.
                initIccQuantTables();
                multiScan = true;

                // Initialize scan coder and metadata
                switch (options.getCompressionType()) {
                    case 0: {
                        scanEncoder = new BaselineScanEncoder(getContext());
                        getContext().setFrameHeader(new FrameHeader((byte) -64, cmykComponents()));

                        getContext().setScans(createCmykScans());
                        break;
                    }
                    case 1: {
                        scanEncoder = new ProgressiveScanEncoder(getContext());
                        getContext().setFrameHeader(new FrameHeader((byte) -62, cmykComponents()));

                        getContext().setScans(createCmykProgressiveScans());
                        break;
                    }
                    default:
                        throw new ArgumentException4("CompressionType");
                }
                break;
            }
            case 4: {
                // Only quantization table 0 is created in this branch, and the Huffman tables are
                // computed per scan.
                initGrayscaleTables();
                multiScan = true;

                switch (options.getCompressionType()) {
                    case 0: {
                        scanEncoder = new BaselineScanEncoder(getContext());
                        // Uses the three components from rgbComponents, with a one-scan list for
                        // baseline output and eighteen scans for progressive output.
                        getContext().setFrameHeader(new FrameHeader((byte) -64, rgbComponents()));

                        getContext().setScans(createSingleScanList());
                        break;
                    }
                    case 1: {
                        scanEncoder = new ProgressiveScanEncoder(getContext());
                        getContext().setFrameHeader(new FrameHeader((byte) -62, rgbComponents()));
                        getContext().setScans(createRgbProgressiveScans());
                        break;
                    }
                    default:
                        throw new ArgumentException4("CompressionType");
                }
                break;
            }
            default:
                throw new ArgumentException4("ColorType");
        }

        // Width and height are masked to 16 bits, and every later read goes through the same mask
        // so the values stay in the range 0 to 65535.
        getContext().getFrameHeader().setWidth(getByteWriter().getWidth() & 0xffff);
        getContext().getFrameHeader().setHeight(getByteWriter().getHeight() & 0xffff);

        // The maxima start from whatever the new FrameHeader holds and grow with each component's
        // sampling, read as unsigned bytes.
        for (Component componentSpecifier : getContext().getFrameHeader().getComponents()) {
            getContext().getFrameHeader().setMaxHorizontalSampling(MathHelper.max(getContext().getFrameHeader().getMaxHorizontalSampling(), componentSpecifier.getHorizontalSampling() & 0xff));
            getContext().getFrameHeader().setMaxVerticalSampling(MathHelper.max(getContext().getFrameHeader().getMaxVerticalSampling(), componentSpecifier.getVerticalSampling() & 0xff));
        }
        // Interleaved MCUs are maxV * BLOCK_WIDTH rows tall. With height 100, maximum vertical
        // sampling 2 and BLOCK_WIDTH 8, the unit is 16 rows: 7 MCU rows, padded height 112, and 14
        // block rows.
        mcuRowCount = FixedMath.ceilDiv(getContext().getFrameHeader().getHeight() & 0xffff, getContext().getFrameHeader().getMaxVerticalSampling() * JpegConstants2.BLOCK_WIDTH);
        int mcuHeight = FixedMath.roundUp(getContext().getFrameHeader().getHeight() & 0xffff, getContext().getFrameHeader().getMaxVerticalSampling() * JpegConstants2.BLOCK_WIDTH);
        // Width is padded the same way. With width 100, maximum horizontal sampling 1 and
        // BLOCK_WIDTH 8, it rounds up to 104, giving 13 block columns.
        int mcuWidth = FixedMath.roundUp(getContext().getFrameHeader().getWidth() & 0xffff, getContext().getFrameHeader().getMaxHorizontalSampling() * JpegConstants2.BLOCK_WIDTH);
        // The block counts are stored in the context, where the constructor reads them to size the
        // planes.
        getContext().setBlockRows(FixedMath.ceilDiv(mcuHeight, JpegConstants2.BLOCK_WIDTH));
        getContext().setBlockColumns(FixedMath.ceilDiv(mcuWidth, JpegConstants2.BLOCK_WIDTH));
    }

    /**
     * Returns a new array on every call, so each frame header owns components that planScans can
     * later change without affecting other headers.
     */
    private static Component[] cmykComponents() {
        Component[] components = new Component[]{
                new Component((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new Component((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1),
                new Component((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1),
                new Component((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0)};
        return components;
    }

    /**
     * Three components with first arguments 0 to 2 and all other arguments equal, built fresh on
     * every call so that planScans mutates only this header's components.
     */
    private static Component[] rgbComponents() {
        Component[] components = new Component[]{
                new Component((byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new Component((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new Component((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0)};
        return components;
    }

    /**
     * The first component passes 2 where the others pass 1 in the second and third arguments, and
     * the last three arguments also differ from the others. configure's maxima take the largest
     * horizontal and vertical sampling over these components.
     */
    private static Component[] ycbcrComponents() {
        Component[] components = new Component[]{
                new Component((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0),
                new Component((byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1),
                new Component((byte) 3, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1)};
        return components;
    }

    /**
     * Gathers one MCU of an interleaved scan. Each scan component's pixel tile is copied into a
     * short buffer, reshaped into rows and run through that component's DCT. The result is then
     * cut into BLOCK_WIDTH-square blocks, appended in scan component order with mcuHeight by
     * mcuWidth blocks per component. The number of blocks written matches the blocksInMcu that
     * planScans counted, which also sizes the group.
     */
    private BlockGroup buildInterleavedGroup(int mcuColumn, int mcuRow) {

        ScanDefinition scan = getContext().getScans().get_Item(getContext().scanIndex);
        BlockGroup group = new BlockGroup(getContext().getBlocksInMcu());
        short[][] scaledPixels = new short[JpegConstants2.MAX_COMPONENTS][];
        int pixelPos = 0;
        for (int i = 0; i < scan.componentIndices.length; i++) {
            int comp = scan.componentIndices[i];
            // A component listed twice in a scan reuses its existing buffer rather than getting a
            // new one.
            if (scaledPixels[comp] == null) {
                // Each buffer holds the scan's whole tile of maxV * maxH blocks. For example, with
                // both maxima at 2 and BLOCK_AREA 64, it holds 256 shorts.
                scaledPixels[comp] = new short[scan.getMaxVerticalSampling() * scan.getMaxHorizontalSampling() * JpegConstants2.BLOCK_AREA];
            }
        }
        // Walks the pixel rows of this MCU row band. With BLOCK_WIDTH 8 and a scan vertical
        // maximum of 2, MCU row 3 covers rows 48 to 63.
        for (int pixelRow = mcuRow * JpegConstants2.BLOCK_WIDTH * scan.getMaxVerticalSampling(); pixelRow < ((mcuRow + 1) * JpegConstants2.BLOCK_WIDTH * scan.getMaxVerticalSampling()); pixelRow++) {
            for (int i = 0; i < scan.componentIndices.length; i++) {
                final int comp = scan.componentIndices[i];
                // The source offset is the row start, pixelRow * blockColumns * BLOCK_WIDTH, plus
                // this MCU's column start, mcuColumn * maxH * BLOCK_WIDTH. With 14 block columns,
                // BLOCK_WIDTH 8 and maxH 2, row 48 of MCU column 1 starts at (48 * 14 + 2) * 8 =
                // 5392.
                copyPixels(
                        getComponentPixels()[comp],
                        ((pixelRow * getContext().getBlockColumns()) + mcuColumn * scan.getMaxHorizontalSampling()) * JpegConstants2.BLOCK_WIDTH,
                        scaledPixels[scan.componentIndices[i]],
                        pixelPos,
                        JpegConstants2.BLOCK_WIDTH * scan.getMaxHorizontalSampling());
            }
            // The destination moves forward one tile row per pixel row, and that step is shared by
            // all components, so each buffer is filled row-major with a stride of BLOCK_WIDTH *
            // maxH.
            pixelPos += JpegConstants2.BLOCK_WIDTH * scan.getMaxHorizontalSampling();
        }
        int blockNum = 0;
        for (int i = 0; i < scan.componentIndices.length; i++) {
            int comp = scan.componentIndices[i];
            Component component = getContext().getFrameHeader().getComponents()[scan.componentIndices[i]];
            // The flat tile is reshaped into maxV * BLOCK_WIDTH rows of maxH * BLOCK_WIDTH shorts,
            // the two-dimensional form passed to the transform.
            short[][] componentBlock = new short[scan.getMaxVerticalSampling() * JpegConstants2.BLOCK_WIDTH][];
            for (int k = 0; k < scan.getMaxVerticalSampling() * JpegConstants2.BLOCK_WIDTH; k++) {
                componentBlock[k] = new short[scan.getMaxHorizontalSampling() * JpegConstants2.BLOCK_WIDTH];
                System.arraycopy(
                        scaledPixels[comp & 0xff],
                        k * scan.getMaxVerticalSampling() * JpegConstants2.BLOCK_WIDTH,
                        componentBlock[k],
                        0,
                        scan.getMaxHorizontalSampling() * JpegConstants2.BLOCK_WIDTH);
            }

            // The transform is chosen by the component's quantization table identifier, read
            // unsigned, from the DCT that planScans built for this scan.
            short[][] transform = dctTransform.forQuantTable(component.getQuantTableId() & 0xff).transform(componentBlock);
            // Blocks are taken in raster order over the component's mcuHeight by mcuWidth grid set
            // in planScans, and each is copied row-major into the block's coefficients. blockNum
            // carries on across components, so the group holds all blocks of the first scan
            // component, then those of the next.
            for (int dataRow = 0; dataRow < component.getMcuHeight(); dataRow++) {
                for (int dataCol = 0; dataCol < component.getMcuWidth(); dataCol++) {
                    group.getBlocks()[blockNum] = new Block();
                    int pos = 0;
                    for (int y = 0; y < JpegConstants2.BLOCK_WIDTH; y++) {
                        for (int x = 0; x < JpegConstants2.BLOCK_WIDTH; x++) {
                            group.getBlocks()[blockNum].getCoefficients()[pos] = (transform[dataRow * JpegConstants2.BLOCK_WIDTH + y][dataCol * JpegConstants2.BLOCK_WIDTH + x]);
                            pos++;
                        }
                    }
                    blockNum++;
                }
            }
        }
        return group;
    }

    /**
     * Widens count bytes starting at srcPos into shorts starting at destPos, as unsigned values
     * from 0 to 255; a stored byte of -1 becomes 255. The caller must keep both ranges inside
     * their arrays.
     */
    private void copyPixels(byte[] src, int srcPos, short[] dest, int destPos, int count) {
        for (int i = srcPos, j = destPos; i < srcPos + count; i++, j++) {
            // remove sign bit
            dest[j] = (short) (src[i] & 0xff);
        }
    }

    /**
     * Builds the single-block MCU of a single-component scan from the first component the scan
     * names. It takes BLOCK_WIDTH rows of BLOCK_WIDTH samples, starting at pixel row mcuRow *
     * BLOCK_WIDTH and pixel column mcuColumn * BLOCK_WIDTH. The samples become the block's
     * coefficients directly, and no DCT is applied in this method.
     */
    private BlockGroup buildSingleGroup(int mcuColumn, int mcuRow) {

        int blockComponent = getContext().getScans().get_Item(getContext().scanIndex).componentIndices[0];
        int dataPos = 0;
        BlockGroup group = new BlockGroup(1);
        short[] scaledPixels = new short[JpegConstants2.BLOCK_AREA];
        for (int pixelRow = mcuRow * JpegConstants2.BLOCK_WIDTH; pixelRow < (mcuRow + 1) * JpegConstants2.BLOCK_WIDTH; pixelRow++) {
            // With 13 block columns and BLOCK_WIDTH 8, the MCU at column 2, row 1 begins its first
            // row at (8 * 13 + 2) * 8 = 848.
            copyPixels(
                    getComponentPixels()[blockComponent],
                    (pixelRow * getContext().getBlockColumns() + mcuColumn) * JpegConstants2.BLOCK_WIDTH,
                    scaledPixels,
                    dataPos,
                    JpegConstants2.BLOCK_WIDTH);
            // The tile is packed row-major, with BLOCK_WIDTH samples per row.
            dataPos += JpegConstants2.BLOCK_WIDTH;
        }

        group.getBlocks()[0] = new Block();
        // The block takes the buffer itself as its coefficient array, and a new buffer is
        // allocated on every call.
        group.getBlocks()[0].setCoefficients(scaledPixels);
        return group;
    }

    private void finish() {
    }

    /**
     * Runs the same MCU walk as encode for the current scan, but feeds the blocks to the coder's
     * statistics instead of its output, then returns the tables built from those counts. It
     * depends on the layout and dctTransform that planScans sets just before calling it. encode
     * resets the block encoder again after planScans returns, so the real pass does not start from
     * the state this pass left behind.
     */
    private HuffmanTable[] computeHuffmanTables() {
        macroBlockEncoder.reset();
        scanEncoder.startStatistics();
        boolean sampledown = getContext().getCurrentScan().componentIndices.length != 1;
        // The row count follows the same rule as in encode, so the statistics cover exactly the
        // MCUs the real pass will code.
        int mcuCount = !sampledown ? FixedMath.ceilDiv(0xffff & getContext().getFrameHeader().getHeight(), JpegConstants2.BLOCK_WIDTH) : mcuRowCount;
        BlockGroup group;
        for (int mcuRow = 0; mcuRow < mcuCount; mcuRow++) {
            for (int mcuColumn = 0; mcuColumn < getContext().getFrameHeader().getMcusPerLine(); mcuColumn++) {
                group = sampledown ? buildInterleavedGroup(mcuColumn, mcuRow) : buildSingleGroup(mcuColumn, mcuRow);
                Block[] blocks = macroBlockEncoder.encode(group);
                scanEncoder.collectStatistics(blocks);
            }
        }

        return scanEncoder.buildHuffmanTables();
    }

    /**
     * Builds four default scan definitions, each with an empty component index array.
     */
    private GenericList<ScanDefinition> createCmykScans() {
        GenericList<ScanDefinition> scanList = new GenericList<ScanDefinition>();
        for (int scn = 0; scn < 4; scn++) {
            ScanDefinition scan = new ScanDefinition();
            scan.componentIndices = new int[0];
            scanList.addItem(scan);
        }

        return scanList;
    }

    /**
     * A list holding one default scan whose component index array is empty; grayscale baseline
     * output uses it.
     */
    private GenericList<ScanDefinition> createSingleScanList() {
        GenericList<ScanDefinition> scanList = new GenericList<ScanDefinition>();
        ScanDefinition scan = new ScanDefinition();
        scan.componentIndices = new int[0];
        scanList.addItem(scan);

        return scanList;
    }

    /**
     * Builds twenty-four scans in six groups of four. Within a group every scan gets the same
     * constructor arguments, and encode writes the groups in the order they are added here.
     */
    private GenericList<ScanDefinition> createCmykProgressiveScans() {
        GenericList<ScanDefinition> scanList = new GenericList<ScanDefinition>();

        for (int scn = 0; scn < 4; scn++) {
            ScanDefinition scan = new ScanDefinition((byte) 0, (byte) 0, 0, 1, 1);
            scan.componentIndices = new int[0];
            scanList.addItem(scan);
        }

        for (int scn = 0; scn < 4; scn++) {
            ScanDefinition scan = new ScanDefinition((byte) 1, (byte) 5, 0, 2, 1);
            scan.componentIndices = new int[0];
            scanList.addItem(scan);
        }
        for (int scn = 0; scn < 4; scn++) {
            ScanDefinition scan = new ScanDefinition((byte) 6, (byte) 63, 0, 2, 1);
            scan.componentIndices = new int[0];
            scanList.addItem(scan);
        }
        for (int scn = 0; scn < 4; scn++) {
            ScanDefinition scan = new ScanDefinition((byte) 1, (byte) 63, 2, 1, 1);
            scan.componentIndices = new int[0];
            scanList.addItem(scan);
        }
        for (int scn = 0; scn < 4; scn++) {
            ScanDefinition scan = new ScanDefinition((byte) 0, (byte) 0, 1, 0, 1);
            scan.componentIndices = new int[0];
            scanList.addItem(scan);
        }
        for (int scn = 0; scn < 4; scn++) {
            ScanDefinition scan = new ScanDefinition((byte) 1, (byte) 63, 1, 0, 1);
            scan.componentIndices = new int[0];
            scanList.addItem(scan);
        }
        return scanList;
    }

    /**
     * Uses the same six argument groups as the CMYK progressive list, with three scans per group,
     * eighteen in all.
     */
    private GenericList<ScanDefinition> createRgbProgressiveScans() {
        GenericList<ScanDefinition> scanList = new GenericList<ScanDefinition>();

        for (int scn = 0; scn < 3; scn++) {
            ScanDefinition scan = new ScanDefinition((byte) 0, (byte) 0, 0, 1, 1);
            scan.componentIndices = new int[0];
            scanList.addItem(scan);
        }
        for (int scn = 0; scn < 3; scn++) {
            ScanDefinition scan = new ScanDefinition((byte) 1, (byte) 5, 0, 2, 1);
            scan.componentIndices = new int[0];
            scanList.addItem(scan);
        }
        for (int scn = 0; scn < 3; scn++) {
            ScanDefinition scan = new ScanDefinition((byte) 6, (byte) 63, 0, 2, 1);
            scan.componentIndices = new int[0];
            scanList.addItem(scan);
        }
        for (int scn = 0; scn < 3; scn++) {
            ScanDefinition scan = new ScanDefinition((byte) 1, (byte) 63, 2, 1, 1);
            scan.componentIndices = new int[0];
            scanList.addItem(scan);
        }
        for (int scn = 0; scn < 3; scn++) {
            ScanDefinition scan = new ScanDefinition((byte) 0, (byte) 0, 1, 0, 1);
            scan.componentIndices = new int[0];
            scanList.addItem(scan);
        }
        for (int scn = 0; scn < 3; scn++) {
            ScanDefinition scan = new ScanDefinition((byte) 1, (byte) 63, 1, 0, 1);
            scan.componentIndices = new int[0];
            scanList.addItem(scan);
        }
        return scanList;
    }

    /**
     * Replaces both dictionaries and creates only quantization table 0, from the luminance base at
     * the configured quality. The Huffman dictionary is left empty for planScans to fill.
     */
    private void initGrayscaleTables() {
        getContext().setQuantTables(new Dictionary2<Byte, QuantTable>());
        getContext().setHuffmanTables(new Dictionary2<Byte, HuffmanTable>());

        getContext().getQuantTables().set_Item((byte) 0, QuantTable.create((byte) 0, StandardTables.LUMINANCE_QUANT_TABLE, options.getQuality(), true));
    }

    /**
     * Loads the four standard tables into the dictionary that initRgbTables created; both callers
     * run initRgbTables first. Each key is 16 times the second constructor argument plus the
     * first, so keys 0 and 1 hold the DC tables and 16 and 17 the AC tables.
     */
    private void initHuffmanTables() {
        getContext().getHuffmanTables().set_Item((byte) 0, new HuffmanTable((byte) 0, (byte) 0, StandardTables.DC_LUMINANCE_BITS, StandardTables.DC_LUMINANCE_VALUES));
        getContext().getHuffmanTables().set_Item((byte) 1, new HuffmanTable((byte) 1, (byte) 0, StandardTables.DC_CHROMINANCE_BITS, StandardTables.DC_CHROMINANCE_VALUES));
        getContext().getHuffmanTables().set_Item((byte) 16, new HuffmanTable((byte) 0, (byte) 1, StandardTables.AC_LUMINANCE_BITS, StandardTables.AC_LUMINANCE_VALUES));
        getContext().getHuffmanTables().set_Item((byte) 17, new HuffmanTable((byte) 1, (byte) 1, StandardTables.AC_CHROMINANCE_BITS, StandardTables.AC_CHROMINANCE_VALUES));
    }

    /**
     * A list holding one default scan with an empty component index array, used for baseline
     * output in color space 1.
     */
    private GenericList<ScanDefinition> createDefaultScanList() {
        GenericList<ScanDefinition> scanList = new GenericList<ScanDefinition>();
        ScanDefinition scan = new ScanDefinition();
        scan.componentIndices = new int[0];
        scanList.addItem(scan);
        return scanList;
    }

    /**
     * Creates quantization tables 0 and 1 from the StandardQuantTables bases scaled by the quality
     * option, and leaves a new Huffman dictionary empty.
     */
    private void initQuantTables() {
        getContext().setQuantTables(new Dictionary2<Byte, QuantTable>());
        getContext().setHuffmanTables(new Dictionary2<Byte, HuffmanTable>());

        getContext().getQuantTables().set_Item((byte) 0, QuantTable.create((byte) 0, StandardQuantTables.PRIMARY_QUANT_TABLE, options.getQuality(), true));
        getContext().getQuantTables().set_Item((byte) 1, QuantTable.create((byte) 1, StandardQuantTables.SECONDARY_QUANT_TABLE, options.getQuality(), true));
    }

    /**
     * Works like initQuantTables but takes its bases from IccTables, for the color space that
     * needs ICC profiles.
     */
    private void initIccQuantTables() {
        getContext().setQuantTables(new Dictionary2<Byte, QuantTable>());
        getContext().setHuffmanTables(new Dictionary2<Byte, HuffmanTable>());

        getContext().getQuantTables().set_Item((byte) 0, QuantTable.create((byte) 0, IccTables.PRIMARY_QUANT_TABLE, options.getQuality(), true));
        getContext().getQuantTables().set_Item((byte) 1, QuantTable.create((byte) 1, IccTables.SECONDARY_QUANT_TABLE, options.getQuality(), true));
    }

    private void resetScans() {
        getContext().setScans(new GenericList<ScanDefinition>());

        ScanDefinition baselineScan = new ScanDefinition();
        baselineScan.componentIndices = new int[0];
        getContext().getScans().addItem(baselineScan);
    }

    private void initProgressiveScanDefinitions() {

        getContext().getFrameHeader().getComponents()[1] = new Component((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        getContext().setScans(new GenericList<ScanDefinition>());
        ScanDefinition scanDefinition = new ScanDefinition((byte) 0, (byte) 0, 1, 0, 1);
        scanDefinition.componentIndices = new int[0];
        getContext().getScans().addItem(scanDefinition);
        scanDefinition = new ScanDefinition((byte) 1, (byte) 5, 0, 0, 1);
        scanDefinition.componentIndices = new int[0];
        getContext().getScans().addItem(scanDefinition);
        scanDefinition = new ScanDefinition((byte) 6, (byte) 63, 0, 0, 1);
        scanDefinition.componentIndices = new int[0];
        getContext().getScans().addItem(scanDefinition);
        scanDefinition = new ScanDefinition((byte) 1, (byte) 63, 0, 2, 1);
        scanDefinition.componentIndices = new int[0];
        getContext().getScans().addItem(scanDefinition);
        scanDefinition = new ScanDefinition((byte) 0, (byte) 0, 1, 1, 1);
        scanDefinition.componentIndices = new int[0];
        getContext().getScans().addItem(scanDefinition);
        scanDefinition = new ScanDefinition((byte) 1, (byte) 63, 0, 1, 1);
        scanDefinition.componentIndices = new int[0];
        getContext().getScans().addItem(scanDefinition);
    }

    /**
     * Creates tables 0 and 1 from the luminance and chrominance bases, plus an empty Huffman
     * dictionary. Color spaces 0 and 1 use it.
     */
    private void initRgbTables() {
        getContext().setQuantTables(new Dictionary2<Byte, QuantTable>());
        getContext().setHuffmanTables(new Dictionary2<Byte, HuffmanTable>());

        getContext().getQuantTables().set_Item((byte) 0, QuantTable.create((byte) 0, StandardTables.LUMINANCE_QUANT_TABLE, options.getQuality(), true));
        getContext().getQuantTables().set_Item((byte) 1, QuantTable.create((byte) 1, StandardTables.CHROMINANCE_QUANT_TABLE, options.getQuality(), true));
    }

    /**
     * Builds ten scans. The first and seventh list components 0, 1 and 2 and are encoded
     * interleaved; the rest each name a single component and are encoded one block per MCU. The
     * list is returned as an array and becomes the context's scan list.
     */
    private ScanDefinition[] createScanTable() {
        GenericList<ScanDefinition> scansDefinitions = new GenericList<ScanDefinition>(10);
        scansDefinitions.addItem(new ScanDefinition((byte) 0, (byte) 0, 0, 1, new int[]{0, 1, 2}));
        scansDefinitions.addItem(new ScanDefinition((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        scansDefinitions.addItem(new ScanDefinition((byte) 1, (byte) 63, 0, 1, new int[]{2}));
        scansDefinitions.addItem(new ScanDefinition((byte) 1, (byte) 63, 0, 1, new int[]{1}));
        scansDefinitions.addItem(new ScanDefinition((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        scansDefinitions.addItem(new ScanDefinition((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        scansDefinitions.addItem(new ScanDefinition((byte) 0, (byte) 0, 1, 0, new int[]{0, 1, 2}));
        scansDefinitions.addItem(new ScanDefinition((byte) 1, (byte) 63, 1, 0, new int[]{2}));
        scansDefinitions.addItem(new ScanDefinition((byte) 1, (byte) 63, 1, 0, new int[]{1}));
        scansDefinitions.addItem(new ScanDefinition((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return scansDefinitions.toArray(new ScanDefinition[0]);
    }

    /**
     * Prepares the current scan. It sets the MCU geometry on the frame header, the components and
     * the scan definition, then builds the scan's DCT. It computes per-scan Huffman tables when
     * multiScan is set and writes out any Huffman table not yet marked written.
     */
    private void planScans() {
        ScanDefinition scanDefinition = getContext().getScans().get_Item(getContext().scanIndex);
        boolean scanDownSampled = scanDefinition.componentIndices.length == 1;

        if (scanDownSampled) {
            getContext().getFrameHeader().setMcusPerLine(FixedMath.ceilDiv((0xffff & getContext().getFrameHeader().getWidth()), JpegConstants2.BLOCK_WIDTH));
            // For a single-component scan, the MCU row count here is the component's vertical
            // sampling rather than a count based on height. encode computes its own row count for
            // these scans.
            getContext().setMcuRows(getContext().getFrameHeader().getComponents()[scanDefinition.componentIndices[0]].getVerticalSampling() & 0xff);
            getContext().getFrameHeader().getComponents()[scanDefinition.componentIndices[0]].setMcuWidth(1);
            getContext().getFrameHeader().getComponents()[scanDefinition.componentIndices[0]].setMcuHeight(1);
            getContext().getFrameHeader().getComponents()[scanDefinition.componentIndices[0]].setLastColumnWidth(1);
            getContext().getFrameHeader().getComponents()[scanDefinition.componentIndices[0]].setLastRowHeight(1);
            // A single-component MCU is always one block of that component, so membership has one
            // entry and the scan maxima are 1.
            scanDefinition.setMcuMembership(new int[1]);
            scanDefinition.getMcuMembership()[0] = scanDefinition.componentIndices[0];
            getContext().setBlocksInMcu(1);
            scanDefinition.setMaxHorizontalSampling(1);
            scanDefinition.setMaxVerticalSampling(1);
        } else {
            // An interleaved MCU spans maxH * BLOCK_WIDTH pixels across. Width 100 with a maximum
            // of 2 and BLOCK_WIDTH 8 gives 7 MCUs per line.
            getContext().getFrameHeader().setMcusPerLine(FixedMath.ceilDiv((0xffff & getContext().getFrameHeader().getWidth()), getContext().getFrameHeader().getMaxHorizontalSampling() * JpegConstants2.BLOCK_WIDTH));
            getContext().setMcuRows(FixedMath.ceilDiv((0xffff & getContext().getFrameHeader().getHeight()), getContext().getFrameHeader().getMaxVerticalSampling() * JpegConstants2.BLOCK_WIDTH));
            // The block count and the maxima are reset to zero and rebuilt from this scan's
            // components, since the previous scan may have left other values.
            getContext().setBlocksInMcu(0);
            scanDefinition.setMaxHorizontalSampling(0);
            scanDefinition.setMaxVerticalSampling(0);
            for (int compIndex = 0; compIndex < scanDefinition.componentIndices.length; compIndex++) {
                Component component = getContext().getFrameHeader().getComponents()[scanDefinition.componentIndices[compIndex]];
                component.setMcuWidth(component.getHorizontalSampling() & 0xff);
                component.setMcuHeight(component.getVerticalSampling() & 0xff);

                scanDefinition.setMaxHorizontalSampling(MathHelper.max(scanDefinition.getMaxHorizontalSampling(), component.getHorizontalSampling() & 0xff));
                scanDefinition.setMaxVerticalSampling(MathHelper.max(scanDefinition.getMaxVerticalSampling(), component.getVerticalSampling() & 0xff));

                component.setMcuBlocks(component.getMcuHeight() * component.getMcuWidth());

                // A component's size in blocks scales the frame size by its share of the maximum
                // sampling. With width 100, frame maximum 2 and BLOCK_WIDTH 8, horizontal sampling
                // 1 gives ceilDiv(100, 16) = 7 blocks, and sampling 2 gives ceilDiv(200, 16) = 13.
                component.widthInBlocks = (FixedMath.ceilDiv((getContext().getFrameHeader().getWidth() & 0xffff) * (component.getHorizontalSampling() & 0xff), getContext().getFrameHeader().getMaxHorizontalSampling() * JpegConstants2.BLOCK_WIDTH));
                component.setHeightInBlocks(FixedMath.ceilDiv((getContext().getFrameHeader().getHeight() & 0xffff) * (component.getVerticalSampling() & 0xff), getContext().getFrameHeader().getMaxVerticalSampling() * JpegConstants2.BLOCK_WIDTH));
                // The last MCU column keeps the leftover blocks, and a zero remainder means a full
                // MCU. With 13 blocks and an MCU width of 2, the last column is 1 block wide; with
                // 14 blocks it is 2.
                int pad = component.widthInBlocks % component.getMcuWidth();
                if (pad == 0) {
                    pad = component.getMcuWidth();
                }
                component.setLastColumnWidth(pad);
                pad = component.getHeightInBlocks() % component.getMcuHeight();
                if (pad == 0) {
                    pad = component.getMcuHeight();
                }
                component.setLastRowHeight(pad);

                // Each of the component's MCU blocks adds its scan component index to the
                // membership array. For a scan listing 0, 1, 2 with samplings 2x2, 1x1 and 1x1,
                // this gives blocksInMcu 6 and membership 0, 0, 0, 0, 1, 2. The membership array
                // must already be large enough, because it is not allocated on this path.
                int blocks = component.getMcuBlocks();
                while (blocks-- > 0) {
                    final int index = getContext().getBlocksInMcu();
                    getContext().setBlocksInMcu(index + 1);
                    scanDefinition.getMcuMembership()[index] = scanDefinition.componentIndices[compIndex];
                }
            }
        }

        // The DCT is built only over this scan's components, in scan order, but it uses the
        // frame's sampling maxima.
        Component[] components = new Component[getContext().getCurrentScan().componentIndices.length];
        for (int i = 0; i < getContext().getCurrentScan().componentIndices.length; i++) {
            components[i] = getContext().getFrameHeader().getComponents()[getContext().getCurrentScan().componentIndices[i]];
        }
        dctTransform = new com.belvovio.parser.internal.c.a.p.internal.dct.DctTransform(components, getContext().getFrameHeader().getMaxHorizontalSampling(), getContext().getFrameHeader().getMaxVerticalSampling());

        // The statistics pass relies on the layout and DCT set above, so it must stay after them.
        // Each new table replaces any table already stored under the same key.
        if (this.multiScan) {
            for (HuffmanTable table : computeHuffmanTables()) {
                getContext().getHuffmanTables().set_Item(table.key, table);
            }
        }

        // Every dictionary table not marked written is sent to the context's output stream. This
        // happens before encode writes the scan header.
        for (HuffmanTable table : getContext().getHuffmanTables().getValues()) {
            if (!table.isWritten()) {
                HuffmanTable.write(getContext().getOutput().getStream(), new HuffmanTable[]{table});
            }
        }
    }
}
