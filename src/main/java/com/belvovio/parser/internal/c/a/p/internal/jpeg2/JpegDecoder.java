/*
 * Decodes a JPEG stream into per-component grids of coefficient blocks, and copies dequantized
 * blocks into output planes. decodeMarkers drives the work. It seeds the Huffman and quantization
 * stores from preloaded tables, then walks the markers. A frame marker calls decodeFrame, which
 * validates the header, picks a block decoder and sizes each component. A scan marker calls
 * prepareScan, and the next loop pass runs computeScanLayout and then a single-component or
 * interleaved scan. All steps share the DecoderContext in frame and the blocks array, which
 * writeBlocks reads afterwards.
 */
package com.belvovio.parser.internal.c.a.p.internal.jpeg2;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteArrayHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.EncoderSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.errors.ErrorMessage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.errors.ImageException2;
import com.belvovio.parser.internal.jpeg.core.BlockAllocator;
import com.belvovio.parser.internal.jpeg.core.BlockGroup;
import com.belvovio.parser.internal.jpeg.core.BufferCopy;
import com.belvovio.parser.internal.jpeg.core.Block;
import com.belvovio.parser.internal.jpeg.core.ClampTable;
import com.belvovio.parser.internal.jpeg.core.Component;
import com.belvovio.parser.internal.jpeg.core.ComponentReader;
import com.belvovio.parser.internal.jpeg.core.DecoderContext;
import com.belvovio.parser.internal.jpeg.core.EncoderStream;
import com.belvovio.parser.internal.jpeg.core.FrameHeader;
import com.belvovio.parser.internal.jpeg.core.HuffmanTable;
import com.belvovio.parser.internal.jpeg.core.JpegReader;
import com.belvovio.parser.internal.jpeg.core.QuantTable;
import com.belvovio.parser.internal.jpeg.core.ScanDefinition;
import com.belvovio.parser.internal.c.a.p.internal.jpeg.scan.BlockDecoder;
import com.belvovio.parser.internal.c.a.p.internal.jpeg.color.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.jpeg.quant.Dequantizer;
import com.belvovio.parser.internal.c.a.p.internal.jpeg.util.FixedMath;
import com.belvovio.parser.internal.c.a.p.internal.jpeg.util.JpegConstants2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

public class JpegDecoder {
    // fields
    private int precision;
    private DecoderContext frame;
    /**
     * Chosen per frame in decodeFrame and reset by prepareScan before each scan, so every scan
     * reuses the same instance.
     */
    private BlockDecoder blockDecoder;
    private long dataOffset;
    private EncoderSettings outputBuffer;
    private ColorConverter colorConverter;
    /**
     * Rebuilt on each writeBlocks call from the current frame, so it always sees the quantization
     * tables stored so far.
     */
    private Dequantizer dequantizer;
    /**
     * Indexed as [component index][block row][block column]. decodeFrame replaces it with empty
     * slots, and a component's grid is allocated on the first scan that covers it.
     */
    private Block[][][] blocks;
    /**
     * Shared by every decoder instance and built only once, on first use by getClampTable.
     */
    private static ClampTable clampTable;

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int value) {
        precision = value;
    }

    public DecoderContext getFrame() {
        return frame;
    }

    public void setFrame(DecoderContext value) {
        frame = value;
    }

    public BlockDecoder getBlockDecoder() {
        return blockDecoder;
    }

    public void setBlockDecoder(BlockDecoder value) {
        blockDecoder = value;
    }

    public long getDataOffset() {
        return dataOffset;
    }

    public void setDataOffset(long value) {
        dataOffset = value;
    }

    public EncoderSettings getOutputBuffer() {
        return outputBuffer;
    }

    public void setOutputBuffer(EncoderSettings value) {
        outputBuffer = value;
    }

    public ColorConverter getColorConverter() {
        return colorConverter;
    }

    public void setColorConverter(ColorConverter value) {
        colorConverter = value;
    }

    public static ClampTable getClampTable() {
        // Reads the field once into a local so the null check and the return use the same
        // reference. Later calls return the cached table without rebuilding it.
        ClampTable t = clampTable;
        if (t == null) {
            t = clampTable = createClampTable();
        }
        return t;
    }

    /**
     * Scans a stream only for DHT segments and collects every table in the order found. Other
     * segments are skipped by their length, and the scan stops at EOI or when the reader runs out.
     */
    public static HuffmanTable[] readHuffmanTables(EncoderStream stream) {
        final JpegReader reader = new JpegReader(stream);
        final GenericList<HuffmanTable> tables = new GenericList<HuffmanTable>();
        while (reader.hasMore()) {
            // the marker is read as a two-byte word; its low byte identifies it
            final int[] value = {0};
            reader.readUInt16(value);
            final byte marker = (byte) value[0];
            if (marker == (byte) 0xD9) break; // EOI

            // SOI carries no length field, so it must skip the length read below; reading one
            // would misalign the stream.
            if (marker == (byte) 0xD8) continue; // SOI

            if (marker == (byte) 0xC4) { //Huffman table
                tables.addRange(SystemArray.asGenericList(HuffmanTable.read(reader)));
            } else {
                // A segment length counts its own two bytes, which is why only length minus 2
                // bytes remain to skip.
                final int[] length = {0};
                reader.readUInt16(length);
                reader.skip(length[0] - 2);
            }
        }

        return tables.toArray(new HuffmanTable[0]);
    }

    /**
     * Same walk as readHuffmanTables, but it collects DQT segments instead. A stream with no
     * tables yields an empty array rather than null.
     */
    public static QuantTable[] readQuantTables(EncoderStream stream) {
        final JpegReader reader = new JpegReader(stream);
        final GenericList<QuantTable> tables = new GenericList<QuantTable>();
        while (reader.hasMore()) {
            final int[] value = {0};
            reader.readUInt16(value);
            final byte marker = (byte) value[0];
            if (marker == (byte) 0xD9) break; // EOI

            if (marker == (byte) 0xD8) continue; // SOI

            if (marker == (byte) 0xDB) { // quantization table
                final QuantTable[] items = QuantTable.read(reader);
                tables.addRange(SystemArray.asGenericList(items));
            } else {
                final int[] length = {0};
                reader.readUInt16(length);
                reader.skip(length[0] - 2);
            }
        }

        return tables.toArray(new QuantTable[0]);
    }

    /**
     * Main marker loop. The scan decode is deferred to the pass after SOS by the readScan flag, so
     * that prepareScan always runs before computeScanLayout and the scan body. The reader and
     * writer parameters are not consulted; markers come from the frame's own reader.
     */
    public void decodeMarkers(JpegReader reader, ByteWriter writer) {
        byte marker;
        boolean readScan = false;

        // Tables supplied with the frame are stored first, keyed by the low byte of their id. A
        // DHT or DQT segment later in the stream with the same id overwrites the entry.
        if (frame.getTables() != null) {
            if (frame.getTables().getHuffmanTables() != null) {
                for (HuffmanTable hf : frame.getTables().getHuffmanTables()) {
                    frame.getHuffmanStore().set_Item((int) (hf.tableId & 0xff), hf);
                }
            }

            if (frame.getTables().getQuantTables() != null) {
                for (QuantTable qt : frame.getTables().getQuantTables()) {
                    frame.getQuantStore().set_Item((int) (qt.tableId & 0xff), qt);
                }
            }
        }

        loop:
        do {
            // Runs only on the pass right after a start-of-scan marker. The loop then continues
            // straight to the next marker read.
            if (readScan) {
                readScan = false;

                computeScanLayout();

                if (frame.getScan().componentIds.length == 1) {
                    decodeSingleScan();
                } else {
                    decodeInterleavedScan();
                }

                continue loop;
            }

            marker = frame.getReader().readMarker();
            switch (marker) {
                case (byte) 0xD9: // EOI
                    break loop;

                case (byte) 0xC2: //progressive DCT
                    // Progressive frames keep their 0xC2 type when the header is read, while
                    // extended sequential frames (0xC1) are read as baseline 0xC0 below.
                    frame.setHeader(FrameHeader.read(frame.getReader(), (byte) 0xC2));
                    frame.setProgressive(true);
                    decodeFrame(frame);
                    break;

                case (byte) 0xC1: //extended sequential DCT
                case (byte) 0xC0: //baseline DCT
                    frame.setHeader(FrameHeader.read(frame.getReader(), (byte) 0xC0));
                    frame.setProgressive(false);
                    decodeFrame(frame);
                    break;

                case (byte) 0xDB: { // quantization tables
                    final QuantTable[] items = QuantTable.read(frame.getReader());
                    for (QuantTable qt : items) {
                        frame.getQuantStore().set_Item((int) (qt.tableId & 0xff), qt);
                    }
                }
                break;

                case (byte) 0xDC: { // DNL
                    // A DNL marker ends decoding with an exception instead of being skipped.
                    throw new ObjectDisposedException2("This feature is not supported yet.");
                }

                case (byte) 0xC4: { // Huffman tables
                    for (HuffmanTable ht : HuffmanTable.read(frame.getReader())) {
                        frame.getHuffmanStore().set_Item((int) (ht.tableId & 0xff), ht);
                    }
                }
                break;

                case (byte) 0xDA: // start of scan
                    frame.setScan(ScanDefinition.read(frame.getReader(), frame.getHeader()));
                    // The scan counts as interleaved when it names fewer components than the frame
                    // has, or when the context reports a full scan.
                    frame.setInterleaved(frame.getScan().componentIds.length < frame.getHeader().getComponents().length || frame.isFullScan());
                    prepareScan();
                    readScan = true;
                    break;

                case (byte) 0xD8: // SOI
                    break;

                case (byte) 0xDD: { // restart interval
                    final ComponentReader read = ComponentReader.read(frame.getReader());
                    // The restart interval is masked to 16 bits, so it is kept as an unsigned
                    // value from 0 to 65535.
                    frame.setRestartInterval((int) (read.getValue() & 0xffff));
                }
                break;

                // Any other marker is treated as a length-prefixed segment and skipped whole.
                default: {
                    final int[] length = {0};
                    frame.getReader().readUInt16(length);
                    frame.getReader().skip(length[0] - 2);
                }
                break;
            }

        } while (true);
    }

    /**
     * Must run before any scan, because prepareScan and the scan methods depend on the block
     * decoder, the per-component sizes and the blocks array set here. Validation comes first, so
     * sampling factors are known to be 1 to 4 before they are used as divisors.
     */
    public void decodeFrame(DecoderContext frame) {
        setFrame(frame);

        validateFrameHeader(frame.getHeader());

        if (getFrame().getHeader().isProgressive()) {
            setBlockDecoder(new com.belvovio.parser.internal.c.a.p.internal.jpeg.scan.BaselineBlockDecoder(getFrame()));
        } else {
            setBlockDecoder(new com.belvovio.parser.internal.c.a.p.internal.jpeg.scan.ProgressiveScanDecoder(getFrame()));
        }

        // Each pass overwrites the stored MCU columns and rows, so the values left are the ones
        // computed for the last component.
        for (Component c : getFrame().getHeader().getComponents()) {
            getFrame().getHeader().setMcuCols(MathHelper.max(
                    (int) (c.getHorizontalSampling() & 0xff),
                    getFrame().getHeader().getMaxVerticalSampling()));

            getFrame().getHeader().setMcuRows(MathHelper.max(
                    (int) (c.getVerticalSampling() & 0xff),
                    getFrame().getHeader().getMaxHorizontalSampling()));
        }

        for (Component c : frame.getHeader().getComponents()) {
            // Blocks per line equals the width times the horizontal sampling, divided by the
            // maximum vertical sampling times the block size, rounded up. For example, a width of
            // 100 with h=2, a maximum of 2 and 8-pixel blocks gives ceil(200/16) = 13.
            c.blocksPerLine = FixedMath.ceilDiv(
                    (int) (frame.getHeader().getWidth() & 0xffff) * (int) (c.getHorizontalSampling() & 0xff),
                    frame.getHeader().getMaxVerticalSampling() * JpegConstants2.BLOCK_SIZE);

            c.setScaledBlocksPerLine(FixedMath.ceilDiv(
                    (int) (frame.getHeader().getHeight() & 0xffff) * (int) (c.getVerticalSampling() & 0xff),
                    frame.getHeader().getMaxHorizontalSampling() * JpegConstants2.BLOCK_SIZE));

            // Counts the blocks in the last, possibly partial, group of columns. For 13 blocks
            // with h=2 this is 13 % 2 = 1, and an exact multiple gives h instead of 0.
            int bpl = c.blocksPerLine % (int) (c.getHorizontalSampling() & 0xff);
            if (bpl == 0) bpl = (int) (c.getHorizontalSampling() & 0xff);
            c.setLastColumnBlocks(bpl);

            // Same rule for rows. It uses whatever blocks-per-column value the component holds at
            // this point.
            bpl = c.getBlocksPerColumn() % (int) (c.getVerticalSampling() & 0xff);
            if (bpl == 0) bpl = (int) (c.getVerticalSampling() & 0xff);
            c.setLastRowBlocks(bpl);
        }

        frame.setClampTable(getClampTable());

        // A fresh array per frame drops any blocks from the previous frame. Each slot stays null
        // until a scan allocates it.
        blocks = new Block[JpegConstants2.MAX_COMPONENTS][][];

        setColorConverter(new ColorConverter(
                getFrame().getHeader().getComponents(),
                getFrame().getHeader().getMaxVerticalSampling(),
                frame.getHeader().getMaxHorizontalSampling()));
    }

    public void prepareScan() {
        // A single-component scan treats every block as its own unit: the scan window is one block
        // and the scan covers one line of blocksPerLine blocks.
        if (getFrame().getScan().componentIds.length == 1) {
            int id = findComponentIndex(getFrame().getScan().componentIds[0]);
            Component component = getFrame().getHeader().getComponents()[id];

            component.setScanWidth(1);
            component.setScanHeight(1);
            component.setBlocksPerColumn(1);

            frame.setScanBlocks(component.blocksPerLine);
            getFrame().getScan().setComponentIndices(new int[]{id});
            getFrame().getScan().setCount(1);
        } else {
            // Interleaved scans step in MCUs instead, so the count per line is the width divided
            // by the MCU pixel width, rounded up.
            frame.setScanBlocks(FixedMath.ceilDiv(frame.getHeader().getWidth() & 0xffff,
                    frame.getHeader().getMaxVerticalSampling() * JpegConstants2.BLOCK_SIZE));

            frame.getScan().setCount(0);

            for (int i = 0; i < getFrame().getScan().componentIds.length; ++i) {
                int id = findComponentIndex(getFrame().getScan().componentIds[i]);
                Component component = frame.getHeader().getComponents()[id];

                // A component contributes h times v blocks to each MCU. For example, h=2 and v=2
                // gives 4 blocks.
                component.setBlocksPerColumn(1 * (int) (component.getHorizontalSampling() & 0xff)
                        * (int) (component.getVerticalSampling() & 0xff));

                component.setScanWidth((int) (component.getHorizontalSampling() & 0xff));
                component.setScanHeight((int) (component.getVerticalSampling() & 0xff));

                int count = component.getBlocksInScan();
                // Writes the component index once per block it has in the MCU. This builds the
                // list of which component each block belongs to, in scan order, and the existing
                // componentIndices array must be large enough to hold every entry.
                while (count-- > 0) {
                    int index = getFrame().getScan().getCount();
                    getFrame().getScan().setCount(index + 1);

                    getFrame().getScan().getComponentIndices()[index] = id;
                }
            }
        }

        getBlockDecoder().reset();
    }

    /**
     * Relies on prepareScan having filled componentIndices, which the readScan flag in
     * decodeMarkers ensures. For example, a height of 100 with a maximum of 2 gives ceil(100/16) =
     * 7 MCU rows.
     */
    public void computeScanLayout() {
        getFrame().setMcuRows(FixedMath.ceilDiv(
                getFrame().getHeader().getHeight() & 0xffff,
                getFrame().getHeader().getMaxHorizontalSampling() * JpegConstants2.BLOCK_SIZE));

        if (frame.getScan().componentIds.length > 1) {
            frame.setMcuStep(1);
        } else {
            int id = frame.getScan().getComponentIndices()[0];
            Component component = frame.getHeader().getComponents()[id];
            frame.setMcuStep((int) (component.getVerticalSampling() & 0xff));
        }
    }

    /**
     * Dequantizes the stored blocks of one row band and copies them into buffer[0][c], one plane
     * per component. The row stride is the width rounded up to a whole number of MCU widths. The
     * blocks for every component must already be allocated.
     */
    public void writeBlocks(final byte[][][] buffer, final int actualRow, final boolean allComponents) {
        this.dequantizer = new Dequantizer(getFrame());

        final int outputBlocksPerLine = FixedMath.roundUp(
                frame.getHeader().getWidth() & 0xffff,
                JpegConstants2.BLOCK_SIZE * frame.getHeader().getMaxVerticalSampling());

        for (int c = 0; c < getFrame().getHeader().getComponents().length; ++c) {
            Component comp = getFrame().getHeader().getComponents()[c];

            // With allComponents set it copies the component's scan rows; otherwise it copies only
            // the v block rows of the band.
            final int mcuRows = (allComponents) ? comp.getScanRows() : (int) (comp.getVerticalSampling() & 0xff);

            for (int row = 0; row < mcuRows; ++row) {
                for (int col = 0; col < comp.blocksPerLine; ++col) {
                    final long[] pixels = dequantizer.dequantize(blocks[c][actualRow * (int) (comp.getVerticalSampling() & 0xff) + row][col].getData(),
                            (int) (comp.getId() & 0xff));

                    final byte[][] buf = BlockAllocator.toBytes(pixels);

                    final int xOffset = JpegConstants2.BLOCK_SIZE * col;
                    // The block row is actualRow times v plus row. For v=2, actualRow=3 and row=1
                    // that is block row 7, so the block starts at pixel row 56.
                    final int yOffset = JpegConstants2.BLOCK_SIZE * (row + actualRow * (int) (comp.getVerticalSampling() & 0xff));

                    for (int i = 0; i < buf.length; i++) {
                        // Each pixel row of the block lands at (yOffset + i) times the stride plus
                        // xOffset in the plane.
                        BufferCopy.copy(buf[i], 0, buffer[0][c], (yOffset + i) * outputBlocksPerLine + xOffset, buf[i].length);
                    }
                }
            }
        }
    }

    /**
     * Linear search that returns the first component whose id matches, so a duplicate id always
     * resolves to the earlier component. An id that matches nothing throws instead of returning a
     * default index.
     */
    private int findComponentIndex(int id) {
        boolean success = false;
        int result = 0;
        for (int i = 0; i < getFrame().getHeader().getComponents().length; ++i) {
            if ((int) (getFrame().getHeader().getComponents()[i].getId() & 0xff) == id) {
                result = i;
                success = true;
                break;
            }
        }

        if (!success) {
            throw new ImageException2(StringHelper.ERROR_CODE,
                    new ErrorMessage("Corrupted Jpeg scan component id definition. Cannot load image."));
        }

        return result;
    }

    private static void validateFrameHeader(FrameHeader header) {
        final Component[] components = header.getComponents();
        // Rejects a header whose component list is null or longer than MAX_COMPONENTS. It then
        // requires both sampling factors of every component to lie between 1 and 4.
        boolean valid = components != null && components.length <= JpegConstants2.MAX_COMPONENTS;
        if (valid) {
            for (Component c : components) {
                final int h = (int) (c.getHorizontalSampling() & 0xff);
                final int v = (int) (c.getVerticalSampling() & 0xff);
                if (h < 1 || h > 4 || v < 1 || v > 4) {
                    valid = false;
                    break;
                }
            }
        }

        if (!valid) {
            throw new ImageException2(StringHelper.ERROR_CODE,
                    new ErrorMessage("Corrupted Jpeg frame header definition. Cannot load image."));
        }
    }

    /**
     * Lookups are made at offset plus a value. Values -256 to -1 read entries 0 to 255, which are
     * left 0, and values 0 to 255 map to themselves. Values 256 to 639 read 255; for example, 300
     * reads entry 556. Entries from 896 to the end hold 0.
     */
    private static ClampTable createClampTable() {
        ClampTable result = new ClampTable();
        final int count = 1408;
        byte[] table = new byte[count];

        int offset = 256;
        result.setOffset(offset);

        for (int i = 0; i <= 255; ++i) {
            table[offset + i] = (byte) i;
        }

        // Moves the base to 384, so i from 128 to 511 fills entries 512 to 895 with 255.
        offset += 128;

        for (int i = 128; i < 512; ++i) {
            table[offset + i] = (byte) 255;
        }

        ByteArrayHelper.clearBytes(
                table,
                offset + 512,
                384);

        result.setTable(table);
        return result;
    }

    /**
     * Decodes every MCU of an interleaved scan. For each MCU it gathers that component's blocks in
     * component order, then rows, then columns, decodes the group, and writes the blocks back in
     * the same order, so each position in the group maps to the same grid cell both times.
     */
    private void decodeInterleavedScan() {
        int[] componentIndices = new int[getFrame().getScan().componentIds.length];
        for (int i = 0; i < getFrame().getScan().componentIds.length; ++i) {
            final int index = findComponentIndex(getFrame().getScan().componentIds[i]);
            componentIndices[i] = index;

            Component c = frame.getHeader().getComponents()[index];
            // Allocates a component's grid only the first time a scan touches it, so blocks from
            // earlier scans stay in place for later passes.
            if (blocks[index] == null) {
                blocks[index] = BlockAllocator.allocate(
                        frame.getMcuRows() * (int) (c.getVerticalSampling() & 0xff),
                        frame.getMcuCols() * (int) (c.getHorizontalSampling() & 0xff));
            }
        }

        rowLoop:
        for (int row = 0; row < frame.getMcuRows(); ++row) {
            for (int col = 0; col < frame.getMcuCols(); ++col) {
                BlockGroup group = new BlockGroup(frame.getScan().getCount());

                for (int i = 0, blocksNum = 0; i < componentIndices.length; ++i) {
                    Component c = frame.getHeader().getComponents()[componentIndices[i]];
                    for (int row2 = 0; row2 < c.getMcuBlockRows(); ++row2) {
                        for (int col2 = 0; col2 < c.getMcuBlockCols(); ++col2) {
                            Block b = blocks[componentIndices[i]][row * frame.getMcusPerRow() * c.getMcuBlockRows() + row2][col2 + col * c.getMcuBlockCols()];
                            if (b == null) {
                                // An empty cell gets a new block for this decode. The block is
                                // stored in the grid only by the write-back loop below.
                                b = new Block();
                            }
                            group.getBlocks()[blocksNum++] = b;
                        }
                    }
                }

                // A false result stops the whole scan. MCUs not yet reached keep their previous
                // contents, and the current group is not written back.
                if (!blockDecoder.decode(group)) {
                    break rowLoop;
                }

                for (int i = 0, blocksNum = 0; i < componentIndices.length; ++i) {
                    Component c = frame.getHeader().getComponents()[componentIndices[i]];
                    for (int row2 = 0; row2 < c.getMcuBlockRows(); ++row2) {
                        for (int col2 = 0; col2 < c.getMcuBlockCols(); ++col2) {
                            // Copies the blocks back from the group, since the decoder may leave
                            // different block objects in it than it was given.
                            blocks[componentIndices[i]][row * frame.getMcusPerRow() * c.getMcuBlockRows() + row2][col2 + col * c.getMcuBlockCols()] = group.getBlocks()[blocksNum++];
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks the component's own blocks one at a time, in row-major order, and stores each result
     * back. Unlike the interleaved path, the decode result does not end the loop.
     */
    private void decodeSingleScan() {
        int componentIndex = frame.getScan().getComponentIndices()[0];
        Component c = frame.getHeader().getComponents()[componentIndex];

        if (blocks[componentIndex] == null) {
            blocks[componentIndex] = BlockAllocator.allocate(
                    frame.getMcuRows() * (int) (c.getVerticalSampling() & 0xff),
                    frame.getMcuCols() * (int) (c.getHorizontalSampling() & 0xff));
        }

        // prepareScan sets blocks per column to 1 for single-component scans, so this loop covers
        // one row of blocksPerLine blocks.
        for (int row = 0; row < c.getBlocksPerColumn(); ++row) {
            for (int col = 0; col < c.blocksPerLine; ++col) {
                BlockGroup group = new BlockGroup(1);
                Block b = blocks[componentIndex][row][col];
                if (b == null) {
                    b = new Block();
                }
                group.getBlocks()[0] = b;

                blockDecoder.decode(group);
                blocks[componentIndex][row][col] = group.getBlocks()[0];
            }
        }
    }
}
