/*
 * Receives an image as interleaved 8-bit pixels through render and stores each component into the
 * sample planes of a JpegImageCodec, one MCU row at a time. After each MCU row it pads the planes
 * to whole blocks and writes tables and scan data to the ScanBitWriter. When one render call
 * covers the whole region with fewer than two flushes, it reruns the stored planes through further
 * codec passes, whose order advancePass derives from mode. decodedCount, pixelOffset and rowOffset
 * track progress and are reset for each pass, while mapWritten makes the quantization tables and
 * frame header go out once.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.Provider;
import com.belvovio.parser.internal.graphics.engine.core.internal.util.TypeUtils;

import java.util.Iterator;

public class ScanDecoder implements ByteRenderer {
    private final ScanBitWriter reader;
    private com.belvovio.parser.internal.c.a.b.internal.document.ImageOptions huffmanTables;
    private final ColorModel2 colorModel;
    private com.belvovio.parser.internal.c.a.b.internal.jpeg7.JpegImageCodec frameDecoder;
    /**
     * Counts the pixels received so far in this pass; flushRows compares it with the region's
     * pixel count to detect the last MCU row.
     */
    private int decodedCount;
    /**
     * Holds the plane index of the first sample currently held: the planes hold one MCU row, so a
     * plane index is the image index minus this.
     */
    private int pixelOffset = 0;
    /**
     * Holds the first image row not yet padded and written.
     */
    private int rowOffset = 0;
    private com.belvovio.parser.internal.text.sst.Rectangle2 region = new com.belvovio.parser.internal.text.sst.Rectangle2();
    private boolean finished = false;
    private boolean paletteWritten = false;
    /**
     * Set once the quantization tables and frame header are written and never reset, so later
     * passes skip them.
     */
    private boolean mapWritten = false;
    /**
     * Holds the pass state; advancePass moves it from 2 towards 1, and 1 is the last pass.
     */
    private int mode = 0;
    private com.belvovio.parser.internal.c.a.b.internal.rdoptimization.ComponentTable colorMap;

    public ScanDecoder(ScanBitWriter reader, com.belvovio.parser.internal.c.a.b.internal.document.ImageOptions tables, com.belvovio.parser.internal.text.sst.Rectangle2 rect, ColorModel2 colors, com.belvovio.parser.internal.c.a.b.internal.jpeg7.JpegImageCodec decoder, int scanType, com.belvovio.parser.internal.c.a.b.internal.rdoptimization.ComponentTable tList) {
        this.reader = reader;
        this.huffmanTables = tables;
        this.colorModel = colors;
        this.decodedCount = 0;
        rect.copyTo(this.region);
        this.mode = scanType;
        this.colorMap = tList;
        // A null table set is replaced by an empty ImageOptions, so huffmanTables is never null
        // after construction.
        if (this.huffmanTables == null) {
            this.huffmanTables = new com.belvovio.parser.internal.c.a.b.internal.document.ImageOptions();
        }
        this.frameDecoder = decoder;
    }

    public final com.belvovio.parser.internal.c.a.b.internal.rdoptimization.ComponentTable getColorMap() {
        if (this.colorMap != null) {
            return this.colorMap.copy();
        }
        return null;
    }

    public final int getMode() {
        return this.mode;
    }

    public final void renderColors(com.belvovio.parser.internal.text.sst.Rectangle2 destination, com.belvovio.parser.internal.text.sst.DrawingColor[] palette, com.belvovio.parser.internal.text.sst.IntPoint clipStart, com.belvovio.parser.internal.text.sst.IntPoint clipEnd) {
        throw new NotImplementedException2();
    }

    /**
     * Stores each pixel's components at plane index row * rowWidth + col - pixelOffset, where
     * rowWidth is blocksPerLine * 8. 8-bit samples are stored as read, and 12-bit ones are
     * multiplied by 16, so 255 becomes 4080. Every width * rowsPerMcu * 8 pixels, or at the last
     * pixel, flushRows pads and writes that MCU row, and pixelOffset moves one MCU row of plane
     * samples: with width 100, rowsPerMcu 2 and 13 blocks per line, that is every 1600 pixels and
     * 1664 samples.
     */
    public final void render(com.belvovio.parser.internal.text.sst.Rectangle2 destination, byte[] pixels, com.belvovio.parser.internal.text.sst.IntPoint clipStart, com.belvovio.parser.internal.text.sst.IntPoint clipEnd) {
        int totalPixels = this.region.getWidth() * this.region.getHeight();
        int pixelIncrement = this.region.getWidth() * this.frameDecoder.getRowsPerMcu() * 8;
        int rowWidth = this.frameDecoder.getFrame().getBlocksPerLine() * 8;
        int srcIndex = 0;
        int rowStart = destination.getTop() * rowWidth;
        short[][] output = this.frameDecoder.getCoefficients();
        int[] precisions = this.colorModel.getBitsPerSample();
        int componentCount = this.colorModel.getComponentCount();
        int flushes = 0;
        int n = this.decodedCount;
        for (int row = destination.getTop(); row < destination.getBottom(); row++) {
            for (int col = destination.getLeft(); col < destination.getRight(); col++) {
                int destIndex = (rowStart + col) - this.pixelOffset;
                for (int comp = 0; comp < componentCount; comp++) {
                    if (precisions[comp] == 8) {
                        output[comp][destIndex] = (short) (pixels[srcIndex] & 255);
                        srcIndex++;
                    } else if (precisions[comp] == 12) {
                        output[comp][destIndex] = (short) ((pixels[srcIndex] & 255) << 4);
                        srcIndex++;
                    } else {
                        throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }
                }
                n++;
                if (n % pixelIncrement == 0 || n == totalPixels) {
                    this.decodedCount = n;
                    flushRows(true);
                    flushes++;
                    this.pixelOffset += (this.frameDecoder.getFrame().getBlocksPerLine() * this.frameDecoder.getRowsPerMcu()) * 64;
                }
            }
            rowStart += rowWidth;
        }
        this.decodedCount = n;
        // Extra passes run only when this call delivered the whole region with fewer than two
        // flushes. Each pass builds a fresh codec from the previous tables, output writer and, in
        // mode 1, scan list. It puts the saved planes back, marks every pixel decoded and calls
        // flushRows(false), so no padding is redone and only tables and scan data are written.
        if (flushes < 2 && com.belvovio.parser.internal.text.sst.Rectangle2.isEqual(destination, this.region)) {
            short[][] prev = new short[this.frameDecoder.getCoefficients().length][];
            for (int i = 0; i < prev.length; i++) {
                prev[i] = this.frameDecoder.getCoefficients()[i];
            }
            com.belvovio.parser.internal.graphics.engine.core.internal.collections.ObjectList prog = null;
            boolean progressive = advancePass();
            if (this.mode == 1) {
                prog = this.frameDecoder.getScans();
            }
            com.belvovio.parser.internal.c.a.b.internal.document.ImageOptions htables = this.frameDecoder.getHuffmanTables();
            ScanBitWriter outputScanBitWriter = this.frameDecoder.getFrame().getStream().getWriter();
            this.frameDecoder.dispose();
            this.frameDecoder = null;
            // Starting from mode 2 with high-precision tables, this loop runs twice, in mode 0 and
            // then mode 1. From mode 2 otherwise, or from mode 0, it runs once in mode 1; from
            // mode 1 it never runs.
            while (progressive) {
                this.decodedCount = 0;
                this.pixelOffset = 0;
                this.rowOffset = 0;
                this.paletteWritten = false;
                this.frameDecoder = new com.belvovio.parser.internal.c.a.b.internal.jpeg7.JpegImageCodec(destination.getSize(), htables, outputScanBitWriter, this.colorModel, this.mode, prog);
                try {
                    this.frameDecoder.setCoefficients(prev);
                    this.decodedCount = destination.getWidth() * destination.getHeight();
                    this.finished = false;
                    flushRows(false);
                    this.pixelOffset = (this.frameDecoder.getFrame().getBlocksPerLine() * this.frameDecoder.getRowsPerMcu()) * 64;
                    progressive = advancePass();
                    if (this.mode == 1) {
                        prog = this.frameDecoder.getScans();
                    }
                    if (progressive) {
                        prev = new short[this.frameDecoder.getCoefficients().length][];
                        for (int i = 0; i < prev.length; i++) {
                            prev[i] = this.frameDecoder.getCoefficients()[i];
                        }
                    }
                } finally {
                    // Each pass's codec is disposed even when the pass throws.
                    if (this.frameDecoder != null) {
                        this.frameDecoder.dispose();
                    }
                }
                this.frameDecoder = null;
            }
        }
    }

    /**
     * Moves mode 2 to 0 when the codec's Huffman tables are high precision and to 1 otherwise, and
     * moves mode 0 to 1, returning true in those cases; mode 1 is final and returns false.
     */
    private boolean advancePass() {
        if (this.mode == 2) {
            this.mode = com.belvovio.parser.internal.c.a.b.internal.jpeg7.JpegImageCodec.isHighPrecision(this.frameDecoder.getHuffmanTables()) ? 0 : 1;
        } else if (this.mode == 0) {
            this.mode = 1;
        } else if (this.mode == 1) {
            return false;
        }
        return true;
    }

    public final void renderWithState(com.belvovio.parser.internal.text.sst.Rectangle2 destination, byte[] pixels, com.belvovio.parser.internal.text.sst.IntPoint clipStart, com.belvovio.parser.internal.text.sst.IntPoint clipEnd, GraphicsState2 state) {
        throw new NotImplementedException2();
    }

    /**
     * Does nothing once finished. rowsToWrite is the MCU row count, or the remaining image rows
     * when the next MCU row would pass the bottom. With current true the padding below runs over
     * the rows just filled; with false only rowOffset advances. In both cases writeTables follows,
     * and finished is set once every pixel has been counted.
     */
    public final void flushRows(boolean current) {
        if (!this.finished) {
            int rowsToWrite;
            int imgHeight = this.region.getHeight();
            if ((this.rowOffset + (this.frameDecoder.getRowsPerMcu() * 8)) > imgHeight) {
                rowsToWrite = imgHeight - this.rowOffset;
            } else {
                rowsToWrite = this.frameDecoder.getRowsPerMcu();
            }
            if (current) {
                int endV = MathUtil.min(this.region.getHeight(), this.rowOffset + (rowsToWrite * 8));
                int dstIdx = this.rowOffset * (this.frameDecoder.getFrame().getBlocksPerLine() * 8);
                dstIdx = (dstIdx - this.pixelOffset) + this.region.getRight();
                int srcIdx = this.rowOffset * (this.frameDecoder.getFrame().getBlocksPerLine() * 8);
                int srcLast = (srcIdx + this.region.getRight()) - 1;
                // srcPos starts at the last real sample of the first row and dstIdx just after it;
                // both move forward one padded row per image row.
                int srcPos = srcLast - this.pixelOffset;
                int compCount = this.colorModel.getComponentCount();
                short[][] output = this.frameDecoder.getCoefficients();
                // Pad each row to the block width by repeating its last sample
                for (int i = this.rowOffset; i < endV; i++) {
                    for (int j = this.region.getRight(); j < this.frameDecoder.getFrame().getBlocksPerLine() * 8; j++) {
                        for (int k = 0; k < compCount; k++) {
                            output[k][dstIdx] = output[k][srcPos];
                        }
                        dstIdx++;
                    }
                    dstIdx += this.region.getRight();
                    srcPos += this.frameDecoder.getFrame().getBlocksPerLine() * 8;
                }
                this.rowOffset += MathUtil.min(this.region.getHeight(), rowsToWrite * 8);
                if (this.decodedCount == this.region.getWidth() * this.region.getHeight()) {
                    // Pad the remaining block rows by repeating the last image row
                    int rowPosBefore = ((this.region.getBottom() - 1) * 8) * this.frameDecoder.getFrame().getBlocksPerLine();
                    int sourceRowPos = rowPosBefore - this.pixelOffset;
                    int rowIncrement = 8 * this.frameDecoder.getFrame().getBlocksPerLine();
                    int rowPosAfter = this.region.getBottom() * rowIncrement;
                    int targetRowPos = rowPosAfter - this.pixelOffset;
                    // Each row from the image bottom to the last block row receives a copy of row
                    // bottom - 1; height 100 with 13 block rows fills rows 100 to 103.
                    int bottom = this.frameDecoder.getFrame().getBlockRows() * 8;
                    for (int y = this.region.getBottom(); y < bottom; y++) {
                        for (int k = 0; k < this.colorModel.getComponentCount(); k++) {
                            System.arraycopy(this.frameDecoder.getCoefficients()[k], sourceRowPos, this.frameDecoder.getCoefficients()[k], targetRowPos, rowIncrement);
                        }
                        targetRowPos += rowIncrement;
                    }
                }
            } else {
                this.rowOffset += MathUtil.min(this.region.getHeight(), rowsToWrite * 8);
            }
            writeTables();
            this.finished = this.decodedCount == this.region.getWidth() * this.region.getHeight();
        }
    }

    /**
     * With custom tables, a mode-2 pass only captures the codec's component table into colorMap
     * and writes nothing. In other modes with custom tables, the frame's quantization tables are
     * rebuilt from colorMap once per codec. In mode 1 the tables and frame header are written
     * once, and every pass not in mode 2 then has processScan write its scan data.
     */
    private void writeTables() {
        com.belvovio.parser.internal.graphics.engine.core.internal.collections.ObjectMap map;
        if (this.mode == 2 && this.frameDecoder.getFrame().getSettings().getCustomTables() != null) {
            this.colorMap = this.frameDecoder.getComponentTable();
        }
        if (this.frameDecoder.getFrame().getSettings().getCustomTables() != null && this.mode != 2 && !this.paletteWritten) {
            map = this.frameDecoder.getFrame().getQuantTables();
            if (this.colorMap != null) {
                map.clear();
                for (byte i = 0; (i & 255) < this.colorMap.size(); i = (byte) (i + 1)) {
                    map.add(Byte.valueOf(i), QuantTable.scaleTable(i, this.colorMap.sampleBytes(i), 50, true).copy());
                }
            }
            this.paletteWritten = true;
        }
        if (this.mode == 1 && !this.mapWritten) {
            Iterator iterator = this.frameDecoder.getFrame().getQuantTables().getValues().getIterator();
            try {
                while (iterator.hasNext()) {
                    QuantTable table = (QuantTable) iterator.next();
                    QuantTable.writeTables(this.reader, new QuantTable[]{table});
                }
            } finally {
                if (com.belvovio.parser.internal.graphics.engine.core.internal.util.TypeUtils.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            FrameHeader3.write(this.reader, this.frameDecoder.getFrame().getFrameInfo());
            this.mapWritten = true;
        }
        if (this.mode != 2) {
            this.frameDecoder.processScan(this.reader);
        }
    }

    static {
        // Registers the factory TypeUtils uses to build a QuantTable.
        TypeUtils.registerFactory(QuantTable.class, new Provider() {
            public QuantTable newInstance() {
                return new QuantTable();
            }

            public Object create() {
                return newInstance();
            }
        });
    }
}
