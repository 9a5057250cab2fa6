/*
 * Decodes JPEG scans while keeping only a band of MCU rows, from mcuX to mcuY inclusive, and turns
 * each finished row of that band into per-component sample tiles. decodeScan walks the markers:
 * frame headers go to prepareFrame, which picks the Huffman decoder and computes block geometry;
 * scan headers go to prepareScanComponents; and, when isScaled is set, decodeCoefficients picks
 * one of four block loops by component count and progressive flag. Those loops compress each
 * decoded block through decodeBlockCached into firstBlocks, or into secondBlocks for progressive
 * rows outside the band, and raise a RowUpdate once an MCU row is complete. decodeRegion hooks
 * assembleTiles to that event for one run, which converts the stored blocks and raises a
 * TileBatch. decoderState, blockSink, the block arrays and the two caches are shared by all these
 * steps, and decodeRegion needs firstBlocks from an earlier prepareFrame.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpegscan;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arrays.ByteArrays;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.buffers.ScanBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.BlockConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.BlockConverterFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.huffman.BaselineHuffmanDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.huffman.HuffmanDecoderBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.huffman.ProgressiveHuffmanDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg.ArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.Block;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg.BlockCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg.Buffers;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.ByteSourceReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg.DxfRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.FrameHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.HuffmanTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg.JpegComponent;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg.JpegDataSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.JpegInputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg.Mcu;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg.QuantizationTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg.RestartInterval;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.ScanHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg.StoredBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpegexceptions.JpegFormatException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpegexceptions.JpegLoadException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpegutil.JpegConstants;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpegutil.JpegMath;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.output.OutputImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Callback2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.EnumerableUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ErrorType;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.EventArgs;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.collections.HashDictionary;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.events.MulticastEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class JpegScanDecoder {

    /**
     * Huffman decoder that fills Mcu blocks through decodeMcu; prepareFrame picks the progressive
     * or baseline kind, and prepareScanComponents resets it for each new scan.
     */
    private HuffmanDecoderBase blockSink;
    /**
     * Parse state shared by every step: reader, frame and scan headers, Huffman and quantization
     * tables, MCU counts and stride. prepareFrame replaces it with the state it is given.
     */
    private ByteSourceReader decoderState;

    /**
     * Indexed [frame component][block row relative to the band][block column]; holds the
     * compressed blocks of rows inside mcuX..mcuY and is the only source assembleTiles reads.
     * prepareFrame allocates the outer array, and each block loop allocates a component's grid the
     * first time a scan touches it.
     */
    private StoredBlock[][][] firstBlocks;
    /**
     * Same layout as firstBlocks but for block rows outside the band; only the progressive loops
     * use it, so later scans can restart from the coefficients earlier scans left.
     */
    private StoredBlock[][][] secondBlocks;
    private OutputImage outputImage;

    /**
     * Range-limit table built on first use by getSharedTable and then handed to every decoder
     * state by prepareFrame.
     */
    private static DxfRecord sharedTable;

    public JpegScanDecoder()
    {
        super();
    }



    /**
     * Decodes the whole stream again from the reader's start while keeping only MCU rows
     * mcuX..mcuY, producing one TileBatch for each completed row through assembleTiles.
     */
    public void decodeRegion(int mcuX, int mcuY, int level, Rectangle2 region)
    {
        // Empties the block caches so stored arrays are shared only among blocks of this run.
        this.decodedRows.clear();
        this.transformedRows.clear();
        // Drops each component's grid so the first scan reallocates it at this band's size;
        // firstBlocks must already exist from prepareFrame, or this loop fails on null.
        for(int i=0; i<JpegConstants.MAX_COMPONENTS;i++)
        {
            this.firstBlocks[i] = null;
            this.secondBlocks[i] = null;
        }


        // Decoding starts from the beginning of the data, so every scan that feeds the band is
        // seen again.
        this.getDecoderState().getReader().reset();
        Callback2<RowUpdate> rowHandler = new Callback2<RowUpdate>() {
            @Override
            public void invoke(Object sender, RowUpdate args) {
                assembleTiles(sender, args);
            }
        };
        // assembleTiles is subscribed only for this run; the finally block removes it even when
        // decoding throws, so handlers do not pile up over repeated calls.
        this.rowListeners.add(rowHandler);
        try
        {
            // isScaled true makes decodeScan decode each scan's coefficients right after its
            // header.
            decodeScan(this.getDecoderState().getReader(), region.getRegion(), mcuX, mcuY, level, true );
        } finally {
            this.rowListeners.remove(rowHandler);
        }
    }

    /**
     * Maps a scan's component id to its position in the frame's component list by comparing ids as
     * unsigned bytes; the first match wins. For frame ids 1, 2, 3 and componentId 3 the result is
     * 2, and an id not found throws JpegLoadException.
     */
    private int findComponentIndex(int componentId)
    {
        boolean found = false;
        int componentIndex = 0;
        for (int i=0; i<this.getDecoderState().getFrameHeader().getComponents().length;i++)
        {
            if ((this.getDecoderState().getFrameHeader().getComponents()[i].getId() & 0xff) == componentId)
            {
                componentIndex = i;
                found = true;
                break;
            }
        }
        if(!found)
        {
            throw new JpegLoadException(
                ErrorType.GENERAL,
                new JpegFormatException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }

        return componentIndex;
    }

    // Builds the sample range-limit table: identity values, then saturated 0xff values, then a cleared tail.
    private static DxfRecord createSharedTable()
    {
        DxfRecord sharedTable = new DxfRecord();

        // The array is 1408 bytes and the offset 256 is recorded before the cursor moves, so
        // indices 256..511 hold 0..255. With the cursor then at 384, the second loop's i running
        // from 128 to 511 writes 0xff at 512..895, the clear covers 896..1279, and 0..255 and
        // 1280..1407 stay zero from allocation.
        int requiredMarkerLength = 1024 + 256 + 128;
        byte[] markerPayload = new byte[requiredMarkerLength];

        int markerPayloadPos = 256;

        sharedTable.setOffset(markerPayloadPos);

        for(int i=0; i<=255; i++)
        {
            markerPayload[markerPayloadPos+i] = (byte)i;
        }

        markerPayloadPos += 128;

        for(int i=128; i<128+256+128; i++)
        {
            markerPayload[markerPayloadPos+i] = (byte)0xff;
        }

        ByteArrays.clear(markerPayload, markerPayloadPos + 512, 384);
        sharedTable.setData(markerPayload);
        return sharedTable;
    }

    /**
     * Decodes the entropy data of the scan whose header was just read; hasPendingData is set only
     * by decodeScan after a scan header, so calling without one throws. Block layout is computed
     * first because all four loops read mcuRows and mcuStride.
     */
    private void decodeCoefficients(int mcuX, int mcuY, int level, Rectangle2 region) {
        if (!this.hasPendingData) {
            throw new JpegLoadException(ErrorType.GENERAL, new JpegFormatException("Cannot consume data. No data to consume."));
        }

        this.computeBlockLayout();

        if (this.decoderState.getScan().components.length == 1) {
            if (this.getDecoderState().getFrameHeader().isProgressive()) {
                decodeSingleComponentProgressive(mcuX, mcuY, level, region.getRegion());
            } else {
                decodeSingleComponentSequential(mcuX, mcuY, level, region.getRegion());
            }
        } else {
            if (this.getDecoderState().getFrameHeader().isProgressive()) {
                decodeMultiComponentProgressive(mcuX, mcuY, level, region.getRegion());
            } else {
                decodeMultiComponentSequential(mcuX, mcuY, level, region.getRegion());
            }
        }
    }

    /**
     * Decodes an interleaved non-progressive scan: each MCU holds horizontal-by-vertical blocks of
     * every scan component, and only block rows inside the band are kept.
     */
    private void decodeMultiComponentSequential(int mcuX, int mcuY, int level, Rectangle2 region) {
        int[] frameComponentIndices = new int[this.getDecoderState().getScan().components.length];
        int[] minMcuX = new int[this.getDecoderState().getScan().components.length];
        int[] maxMcuX = new int[this.getDecoderState().getScan().components.length];
        // Band height in MCU rows, counted inclusively: mcuX 3 and mcuY 4 give 2.
        int mcuCountWidth = mcuY - mcuX + 1;
        long remainingBlocksForMcuX = 0;

        // Counts stored blocks for each band MCU row, across all scan components, to tell when a
        // row is complete.
        long[] blocksPerMcuYRemaining = new long[mcuCountWidth];
        for (int i = 0; i < this.getDecoderState().getScan().components.length; i++) {
            int index = this.findComponentIndex(this.getDecoderState().getScan().components[i]);
            frameComponentIndices[i] = index;
            JpegComponent component = this.decoderState.getFrameHeader().getComponents()[index];
            // Grid is v times band height rows by h times MCU columns; v 2, band height 2 and 10
            // MCU columns with h 2 give 4 by 20.
            if (firstBlocks[index] == null) {
                firstBlocks[index] = ArrayFactory.createBlockArray((component.getVerticalFactor() & 0xff) * mcuCountWidth,
                    (component.getHorizontalFactor() & 0xff) * this.decoderState.getMcuCols());
            }

            // Sum over scan components of the blocks in one full MCU row; for components sampled
            // 2x2, 1x1, 1x1 and 10 MCU columns this is 40 + 10 + 10 = 60.
            remainingBlocksForMcuX += (component.getVerticalFactor() & 0xff)
                * (component.getHorizontalFactor() & 0xff)
                * this.decoderState.getMcuCols();

            int scaleX = (component.getVerticalFactor() & 0xff);
            // Band limits in block rows of this component: v 2, mcuX 3 and mcuY 4 give rows 6 to
            // 9.
            minMcuX[i] = mcuX * (component.getVerticalFactor() & 0xff);
            maxMcuX[i] = mcuY * (component.getVerticalFactor() & 0xff) + scaleX - 1;
        }

        for (int ty = 0; ty < this.decoderState.getMcuRows(); ty++) {
            for (int tx = 0; tx < this.decoderState.getMcuCols(); tx++) {
                // Blocks are allocated component by component, h times v each, matching the order
                // prepareScanComponents wrote into mcuIndices, since decodeMcu fills them by
                // position.
                Mcu mcuData = new Mcu(this.decoderState.getScan().getMcuCount());
                int index = 0;
                for (int i = 0; i < frameComponentIndices.length; i++) {
                    JpegComponent component = this.decoderState.getFrameHeader().getComponents()[frameComponentIndices[i]];
                    for (int dy = 0; dy < component.getMcuHeight(); dy++) {
                        for (int dx = 0; dx < component.getMcuWidth(); dx++) {
                            Block b = new Block();
                            mcuData.getBlocks()[index] = b;
                            index++;
                        }
                    }
                }
                // A false result stops this scan at once; no later blocks are stored and no later
                // rows are reported.
                if (!blockSink.decodeMcu( mcuData)) {
                    return;
                }
                // a walks the Mcu blocks in fill order and must advance for skipped blocks too, or
                // later blocks would be read from the wrong slot.
                int a = 0;
                for (int i = 0; i < frameComponentIndices.length; i++) {
                    JpegComponent component = this.decoderState.getFrameHeader().getComponents()[frameComponentIndices[i]];


                    for (int dy = 0; dy < component.getMcuHeight(); dy++) {
                        for (int dx = 0; dx < component.getMcuWidth(); dx++) {
                            // mcuStride is 1 for interleaved scans, so mx is the component's block
                            // row (ty 4, v 2, dy 1 gives 9) and my is its block column.
                            int mx = ty * this.decoderState.getMcuStride() * component.getMcuHeight() + dy;
                            int my = dx + tx * component.getMcuWidth();
                            int n = minMcuX[i];
                            if (mx < n ||
                                    mx > maxMcuX[i]) {
                                a++;
                                continue;
                            }
                            // The coefficients go into a fresh Block because the cache key holds
                            // the array it is given without copying.
                            Block block = new Block();
                            System.arraycopy(mcuData.getBlocks()[a].getCoefficients(), 0, block.getCoefficients(), 0, block.getCoefficients().length);
                            boolean[] processed = new boolean[]{false};
                            StoredBlock subband = new StoredBlock();
                            subband.setData(decodeBlockCached(block, processed));
                            subband.setSparse(processed[0]);
                            // Rows are stored relative to the band: block row 9 with band start 6
                            // lands in row 3.
                            firstBlocks[frameComponentIndices[i]][mx - n][my] = subband;
                            // Band-relative MCU row: row 3 with v 2 counts toward MCU row 1.
                            int blockIndex = (mx - n) / (component.getVerticalFactor() & 0xff);
                            blocksPerMcuYRemaining[blockIndex] += 1;
                            // Reached only once blocks from every scan component have been stored
                            // for this MCU row, so the event sees a full row.
                            if (blocksPerMcuYRemaining[blockIndex] >= remainingBlocksForMcuX) {
                                // Absolute MCU row of the finished row, used as the event's row
                                // and for the last-row test against level.
                                int decodedBlocksPerMcuY = mx / (component.getVerticalFactor() & 0xff);
                                // The tile range spans one MCU row of 8 times maxV, clipped to the
                                // region at its first and last rows. With maxV 2, region x 20 and
                                // right 70, thisRow is 1: row 1 gets x 20 and width 12, row 2 gets
                                // 32 and 16, and row 4, if equal to level, gets 64 and 6.
                                int mx1 = 8 * this.getDecoderState().getFrameHeader().getMaxV();
                                int thisRow = region.getX() / mx1;
                                int cx = decodedBlocksPerMcuY == thisRow ? region.getX() : decodedBlocksPerMcuY * mx1;

                                int cw = mx1;
                                if (decodedBlocksPerMcuY == level) {
                                    if (decodedBlocksPerMcuY == thisRow) {
                                        cw = region.getRight() - region.getX();
                                    } else {
                                        cw = region.getRight() -  decodedBlocksPerMcuY * mx1;
                                    }
                                } else {
                                    if (decodedBlocksPerMcuY == thisRow) {
                                        cw = (decodedBlocksPerMcuY + 1) * mx1 - region.getX();
                                    }
                                }
                                // Keeps the region's y and height and puts cx and cw in the places
                                // that TileBatch's copy fills from getX and getWidth.
                                Rectangle2 tileRegion = new Rectangle2(region.getY(), cx, region.getHeight(),
                                        cw);
                                // minMcuX is passed as the band start rows of each scan component;
                                // RowUpdate copies it, and assembleTiles subtracts it to find rows
                                // in firstBlocks.
                                this.notifyRowListener(
                                        new RowUpdate(
                                                decodedBlocksPerMcuY,
                                                minMcuX,
                                                decodedBlocksPerMcuY == level,
                                                tileRegion.getRegion()));
                            }

                            a++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes an interleaved progressive scan: every block of the image is decoded, since later
     * scans refine it, but rows inside the band go to firstBlocks and the rest to secondBlocks.
     */
    private void decodeMultiComponentProgressive(int mcuX, int mcuY, int level, Rectangle2 region) {
        int[] frameComponentIndices = new int[this.getDecoderState().getScan().components.length];
        int[] minMcuX = new int[this.getDecoderState().getScan().components.length];
        int[] maxMcuX = new int[this.getDecoderState().getScan().components.length];
        // Every entry stays 0, so block rows above the band keep their own index in secondBlocks.
        int[] secondBlocksBase = new int[this.getDecoderState().getScan().components.length];
        int[] stillProcessedMinMcuX = new int[this.getDecoderState().getScan().components.length];
        int[] stillProcessedMaxMcuX = new int[this.getDecoderState().getScan().components.length];
        int[] virtualRowIndices = new int[this.getDecoderState().getScan().components.length];
        int mcuCountWidth = mcuY - mcuX + 1;
        long remainingBlocksForMcuX = 0;
        long[] blocksPerMcuYRemaining = new long[mcuCountWidth];
        for (int i = 0; i < this.getDecoderState().getScan().components.length; i++) {
            int index = this.findComponentIndex(this.getDecoderState().getScan().components[i]);
            frameComponentIndices[i] = index;
            JpegComponent component = this.decoderState.getFrameHeader().getComponents()[index];
            if (firstBlocks[index] == null) {
                firstBlocks[index] = ArrayFactory.createBlockArray((component.getVerticalFactor() & 0xff) * mcuCountWidth,
                        (component.getHorizontalFactor() & 0xff) * this.decoderState.getMcuCols());
            }

            if (secondBlocks[index] == null) {
                // One row for each block row outside the band: 10 MCU rows, band height 2 and v 2
                // give 16 rows.
                secondBlocks[index] = ArrayFactory.createBlockArray((component.getVerticalFactor() & 0xff) * (this.decoderState.getMcuRows() - mcuCountWidth),
                    (component.getHorizontalFactor() & 0xff) * this.decoderState.getMcuCols());
            }

            remainingBlocksForMcuX += (component.getVerticalFactor() & 0xff)
                * (component.getHorizontalFactor() & 0xff)
                * this.decoderState.getMcuCols();

            int scaleX = (component.getVerticalFactor() & 0xff);
            minMcuX[i] = mcuX * (component.getVerticalFactor() & 0xff);
            maxMcuX[i] = mcuY * (component.getVerticalFactor() & 0xff) + scaleX - 1;
            // These bounds split the outside rows. With v 1, mcuX 3, mcuY 4 and level 9, the band
            // is rows 3 to 4, bounds are 2 and 5; rows 0 to 2 map to 0 to 2 and rows 5 to 9 map to
            // 3 to 7.
            stillProcessedMinMcuX[i] = minMcuX[i] > 0 ? minMcuX[i] - 1 : minMcuX[i];
            // At the last band, when maxMcuX already equals level's last block row, the upper
            // bound is not moved past it.
            stillProcessedMaxMcuX[i] = maxMcuX[i] < (level * (component.getVerticalFactor() & 0xff) + scaleX - 1)
                ? maxMcuX[i] + 1 : maxMcuX[i];
            virtualRowIndices[i] = level * (component.getVerticalFactor() & 0xff) + scaleX - 1;
        }

        for (int ty = 0; ty < this.decoderState.getMcuRows(); ty++) {
            for (int tx = 0; tx < this.decoderState.getMcuCols(); tx++) {
                Mcu mcuData = new Mcu(this.decoderState.getScan().getMcuCount());
                int index = 0;
                for (int i = 0; i < frameComponentIndices.length; i++) {
                    JpegComponent component = this.decoderState.getFrameHeader().getComponents()[frameComponentIndices[i]];
                    for (int dy = 0; dy < component.getMcuHeight(); dy++) {
                        for (int dx = 0; dx < component.getMcuWidth(); dx++) {
                            int mx = ty * this.decoderState.getMcuStride() * component.getMcuHeight() + dy;
                            int my = dx + tx * component.getMcuWidth();
                            int n = minMcuX[i];
                            Block b = new Block();
                            // Each block starts from the coefficients stored by earlier scans,
                            // since progressive scans add to them; an empty slot leaves the new
                            // Block as constructed.
                            if (mx >= n &&
                                mx <= maxMcuX[i]) {
                                if (firstBlocks[frameComponentIndices[i]][mx - n][my] != null) {
                                    if (firstBlocks[frameComponentIndices[i]][mx - n][my].isSparse())
                                    {

                                        short[][] result = new short[][]{null};
                                        BlockCodec.decodeSparse(firstBlocks[frameComponentIndices[i]][mx - n][my].getData(), result );
                                        b.setCoefficients(result[0]);
                                    }
                                    else
                                    {
                                        b.setCoefficients(BlockCodec.decodeDense(firstBlocks[frameComponentIndices[i]][mx - n][my].getData(),
                                                        JpegConstants.BLOCK_SIZE));
                                    }
                                }
                            } else {
                                // Same mapping as when storing: rows up to the lower bound keep
                                // their index, rows after the band shift down by the upper bound
                                // minus the band start.
                                n = mx <= stillProcessedMinMcuX[i]
                                    ? secondBlocksBase[i] : stillProcessedMaxMcuX[i];
                                int n2 = mx <= stillProcessedMinMcuX[i] ? mx - n
                                    : mx - n + minMcuX[i];
                                if (secondBlocks[frameComponentIndices[i]][n2][my] != null) {
                                    if (secondBlocks[frameComponentIndices[i]][n2][my].isSparse()) {

                                        short[][] result = new short[][]{null};
                                        BlockCodec.decodeSparse(secondBlocks[frameComponentIndices[i]][n2][my].getData(), result);
                                        b.setCoefficients(result[0]);
                                    }
                                    else {
                                        b.setCoefficients(BlockCodec.decodeDense(secondBlocks[frameComponentIndices[i]][n2][my].getData(),
                                                        JpegConstants.BLOCK_SIZE));
                                    }
                                }
                            }

                            mcuData.getBlocks()[index] = b;
                            index++;
                        }
                    }
                }
                // A false result stops this scan; blocks already stored keep their refined values.
                if (!blockSink.decodeMcu( mcuData)) {
                    return;
                }
                int a = 0;
                for (int i = 0; i < frameComponentIndices.length; i++) {
                    JpegComponent component = this.decoderState.getFrameHeader().getComponents()[frameComponentIndices[i]];
                    for (int dy = 0; dy < component.getMcuHeight(); dy++) {
                        for (int dx = 0; dx < component.getMcuWidth(); dx++) {
                            int mx = ty * this.decoderState.getMcuStride() * component.getMcuHeight() + dy;
                            int my = dx + tx * component.getMcuWidth();
                            int n = minMcuX[i];

                            // Every decoded block is compressed and stored, since any row may be
                            // refined by a later scan.
                            Block block = new Block();
                            System.arraycopy(mcuData.getBlocks()[a].getCoefficients(), 0, block.getCoefficients(), 0, block.getCoefficients().length);
                            boolean[] processed = new boolean[]{false};
                            StoredBlock subband = new StoredBlock();
                            subband.setData(decodeBlockCached(block, processed));
                            subband.setSparse(processed[0]);
                            if (mx >= n &&
                                    mx <= maxMcuX[i]) {
                                firstBlocks[frameComponentIndices[i]][mx - n][my] = subband;
                                int blockIndex = (mx - n) / (component.getVerticalFactor() & 0xff);
                                blocksPerMcuYRemaining[blockIndex] += 1;

                                // The counter array is local, so each scan that completes a band
                                // row raises a RowUpdate again and the tiles are rebuilt with the
                                // refined coefficients.
                                if (blocksPerMcuYRemaining[blockIndex] >= remainingBlocksForMcuX) {
                                    int decodedBlocksPerMcuY = mx / (component.getVerticalFactor() & 0xff);
                                    int mx1 = 8 * this.getDecoderState().getFrameHeader().getMaxV();
                                    int thisRow = region.getX() / mx1;
                                    int cx = decodedBlocksPerMcuY == thisRow ? region.getX() : decodedBlocksPerMcuY * mx1;

                                    int cw = mx1;
                                    if (decodedBlocksPerMcuY == level) {
                                        if (decodedBlocksPerMcuY == thisRow) {
                                            cw = region.getRight() - region.getX();
                                        } else {
                                            cw = region.getRight() - decodedBlocksPerMcuY * mx1;
                                        }
                                    } else {
                                        if (decodedBlocksPerMcuY == thisRow) {
                                            cw = (decodedBlocksPerMcuY + 1) * mx1 - region.getX();
                                        }
                                    }
                                    Rectangle2 tileRegion = new Rectangle2(region.getY(), cx, region.getHeight(),
                                            cw);
                                    this.notifyRowListener(
                                            new RowUpdate(
                                                    decodedBlocksPerMcuY,
                                                    minMcuX,
                                                    decodedBlocksPerMcuY == level,
                                                    tileRegion.getRegion()));
                                }

                                a++;
                                continue;
                            }
                            // Rows outside the band are stored with the same mapping used to load
                            // them, so the next scan finds them again.
                            n = mx <= stillProcessedMinMcuX[i]
                                    ? secondBlocksBase[i]
                                    : stillProcessedMaxMcuX[i];
                            int n2 = mx <= stillProcessedMinMcuX[i] ? mx - n
                                    : mx - n + minMcuX[i];
                            secondBlocks[frameComponentIndices[i]][n2][my] = subband;
                            a++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes a non-interleaved non-progressive scan of one component, one block per MCU, walking
     * its full block grid row by row and keeping only rows inside the band.
     */
    private void decodeSingleComponentSequential(int mcuX, int mcuY, int level, Rectangle2 region) {
        int[] frameComponentIndices = new int[this.getDecoderState().getFrameHeader().getComponents().length];
        int[] frameComponentScaleX = new int[this.getDecoderState().getFrameHeader().getComponents().length];
        // prepareScanComponents stores the component's frame index here for single-component
        // scans.
        int componentIndex = this.decoderState.getScan().getMcuIndices()[0];

        int i = 0;

        int index = 0;
        for (i = 0; i < this.getDecoderState().getFrameHeader().getComponents().length; i++) {
            frameComponentIndices[i] = i;
            if (i == componentIndex)
            {
                index = i;
            }
            // Band start rows are filled for every frame component, so assembleTiles can index
            // them by frame component.
            frameComponentScaleX[i] = mcuX * (this.decoderState.getFrameHeader().getComponents()[i].getVerticalFactor() & 0xff);

        }
        int mcuCountWidth = mcuY - mcuX + 1;
        long[] gridRemaining = new long[mcuCountWidth];
        long[] counter = new long[mcuCountWidth];
        JpegComponent component = this.decoderState.getFrameHeader().getComponents()[componentIndex];

        // Blocks expected per band MCU row; the row equal to level holds only lastMcuRowBlocks
        // block rows. With v 2 and 13 block rows the last row expects 1 times blocksPerLine.
        for (i = mcuX; i <= mcuY; i++) {
            gridRemaining[i - mcuX] = i == level
                    ? (long) (component.getLastMcuRowBlocks() * component.blocksPerLine)
                    : (component.getVerticalFactor() & 0xff) * component.blocksPerLine;
        }

        if (firstBlocks[componentIndex] == null) {
            firstBlocks[componentIndex] = ArrayFactory.createBlockArray((component.getVerticalFactor() & 0xff) * mcuCountWidth,
                    (component.getHorizontalFactor() & 0xff) * this.decoderState.getMcuCols());
        }

        int scale = (component.getVerticalFactor() & 0xff);
        frameComponentScaleX[index] = mcuX * (component.getVerticalFactor() & 0xff);
        // Last block row of the band for this component.
        int frameComponentMaxScaledX = mcuY * (component.getVerticalFactor() & 0xff) + scale - 1;


        for (int totalRows = 0; totalRows < component.getBlocksPerColumn(); totalRows++) { // block rows
            for (i = 0; i < component.blocksPerLine; i++) { // blocks per line
                Mcu mcuData = new Mcu(1);

                Block block = new Block();
                mcuData.getBlocks()[0] = block;
                // The result is ignored here, so the loop always covers the component's full grid.
                this.blockSink.decodeMcu( mcuData);

                if (totalRows >= frameComponentScaleX[index] &&
                    totalRows <= frameComponentMaxScaledX) {
                    block = new Block();
                    System.arraycopy(mcuData.getBlocks()[0].getCoefficients(), 0, block.getCoefficients(), 0, block.getCoefficients().length);
                    boolean[] processed = new boolean[]{false};
                    StoredBlock subband = new StoredBlock();
                    subband.setData(decodeBlockCached(block, processed));
                    subband.setSparse(processed[0]);
                    firstBlocks[componentIndex][totalRows - frameComponentScaleX[index]][i] = subband;
                    int blockIndex = (totalRows - frameComponentScaleX[index]) / (component.getVerticalFactor() & 0xff);
                    counter[blockIndex] += 1;
                    // Counts only this component's blocks, so each component scan raises its own
                    // RowUpdate per row; assembleTiles sends tiles only after every component's
                    // blocks are present.
                    if (counter[blockIndex] >= gridRemaining[blockIndex]) {
                        int decodedBlocksPerMcuY = totalRows / (component.getVerticalFactor() & 0xff);
                        int mx1 = 8 * this.getDecoderState().getFrameHeader().getMaxV();
                        int thisRow = region.getX() / mx1;
                        int cx = decodedBlocksPerMcuY == thisRow ? region.getX() : decodedBlocksPerMcuY * mx1;

                        int cw = mx1;
                        if (decodedBlocksPerMcuY == level) {
                            if (decodedBlocksPerMcuY == thisRow) {
                                cw = region.getRight() - region.getX();
                            } else {
                                cw = region.getRight() - decodedBlocksPerMcuY * mx1;
                            }
                        } else {
                            if (decodedBlocksPerMcuY == thisRow) {
                                cw = (decodedBlocksPerMcuY + 1) * mx1 - region.getX();
                            }
                        }
                        Rectangle2 tileRegion = new Rectangle2(region.getY(), cx, region.getHeight(), cw);
                        this.notifyRowListener(
                                new RowUpdate(decodedBlocksPerMcuY, frameComponentScaleX, decodedBlocksPerMcuY == level,
                                        tileRegion.getRegion()));
                    }
                }
            }
        }
    }

    /**
     * Decodes a non-interleaved progressive scan of one component: loads each block's earlier
     * coefficients, decodes, and stores it back in firstBlocks or secondBlocks.
     */
    private void decodeSingleComponentProgressive(int mcuX, int mcuY, int level, Rectangle2 region) {
        int[] frameComponentIndices = new int[this.getDecoderState().getFrameHeader().getComponents().length];
        int[] frameComponentScaleX = new int[this.getDecoderState().getFrameHeader().getComponents().length];

        int componentIndex = this.decoderState.getScan().getMcuIndices()[0];
        int i = 0;
        int index = 0;
        for (i = 0; i < this.getDecoderState().getFrameHeader().getComponents().length; i++) {
            frameComponentIndices[i] = i;
            if (i == componentIndex)
            {
                index = i;
            }
            frameComponentScaleX[i] = mcuX * (this.decoderState.getFrameHeader().getComponents()[i].getVerticalFactor() & 0xff);

        }
        int mcuCountWidth = mcuY - mcuX + 1;
        long[] gridRemaining = new long[mcuCountWidth];
        long[] counter = new long[mcuCountWidth];
        JpegComponent component = this.decoderState.getFrameHeader().getComponents()[componentIndex];

        for (i = mcuX; i <= mcuY; i++) {
            gridRemaining[i - mcuX] = i == level
                    ? (long) (component.getLastMcuRowBlocks() * component.blocksPerLine)
                    : (component.getVerticalFactor() & 0xff) * component.blocksPerLine;
        }

        if (firstBlocks[componentIndex] == null) {
            firstBlocks[componentIndex] = ArrayFactory.createBlockArray((component.getVerticalFactor() & 0xff) * mcuCountWidth,
                    (component.getHorizontalFactor() & 0xff) * this.decoderState.getMcuCols());
        }

        if (secondBlocks[componentIndex] == null) {
            // Rows outside the band, sized from level plus one MCU rows: level 9, band height 2
            // and v 1 give 8.
            secondBlocks[componentIndex] = ArrayFactory.createBlockArray((component.getVerticalFactor() & 0xff)
                    * (level + 1 - mcuCountWidth),
                    (component.getHorizontalFactor() & 0xff) * this.decoderState.getMcuCols());
        }

        int scale = (component.getVerticalFactor() & 0xff);
        frameComponentScaleX[index] = mcuX * (component.getVerticalFactor() & 0xff);
        int frameComponentMaxScaledX = mcuY * (component.getVerticalFactor() & 0xff) + scale - 1;
        // Bounds that split outside rows as in the interleaved progressive loop: band rows 3 to 4
        // with level 9 and v 1 give 2 and 5.
        int frameComponentStillProcessedMinMcuX = frameComponentScaleX[index] > 0
                ? frameComponentScaleX[index] - 1 : frameComponentScaleX[index];
        int frameComponentStillProcessedMaxMcuX = frameComponentMaxScaledX < (level * (component.getVerticalFactor() & 0xff) + scale - 1)
                ? frameComponentMaxScaledX + 1 : frameComponentMaxScaledX;
        int frameComponentVirtualRowMinC = level * (component.getVerticalFactor() & 0xff) + scale - 1;

        for (int totalRows = 0; totalRows < component.getBlocksPerColumn(); totalRows++) {
            for (i = 0; i < component.blocksPerLine; i++) {
                Mcu mcuData = new Mcu(1);
                int mcuX1 =totalRows;
                int blockY = i;
                int componentScaledX = frameComponentScaleX[index];

                Block block = new Block();

                // Inside the band the earlier state comes from firstBlocks at the band-relative
                // row; an empty slot leaves the new Block as constructed.
                if (mcuX1 >= componentScaledX &&
                        mcuX1 <= frameComponentMaxScaledX) {
                    if (firstBlocks[componentIndex][mcuX1 - frameComponentScaleX[index]][blockY] != null) {
                        if (firstBlocks[componentIndex][mcuX1 - frameComponentScaleX[index]][blockY].isSparse())
                        {

                            short[][] result = new short[][]{null};
                            BlockCodec.decodeSparse(firstBlocks[componentIndex][mcuX1 - frameComponentScaleX[index]][blockY].getData(), result );
                            block.setCoefficients(result[0]);
                        }
                        else
                        {
                            block.setCoefficients(BlockCodec.decodeDense(firstBlocks[componentIndex][mcuX1 - frameComponentScaleX[index]][blockY].getData(),
                                            JpegConstants.BLOCK_SIZE));
                        }
                    }
                } else {
                    // Rows up to the lower bound keep their index; later rows map to row minus the
                    // upper bound plus the band start, so row 5 maps to 3.
                    int a1 = mcuX1 <= frameComponentStillProcessedMinMcuX ? 0 : frameComponentStillProcessedMaxMcuX;
                    int a2 = mcuX1 <= frameComponentStillProcessedMinMcuX ? mcuX1 - a1 : mcuX1 - a1 + frameComponentScaleX[index];
                    if (secondBlocks[componentIndex][a2][blockY] != null) {
                        if (secondBlocks[componentIndex][a2][blockY].isSparse()) {

                            short[][] result = new short[][]{null};
                            BlockCodec.decodeSparse(secondBlocks[componentIndex][a2][blockY].getData(), result);
                            block.setCoefficients(result[0]);
                        }
                        else {
                            block.setCoefficients(BlockCodec.decodeDense(secondBlocks[componentIndex][a2][blockY].getData(),
                                            JpegConstants.BLOCK_SIZE));
                        }
                    }
                }

                mcuData.getBlocks()[0] = block;
                // The result is ignored, and the block is stored whatever it returned.
                this.blockSink.decodeMcu( mcuData);
                block = new Block();
                System.arraycopy(mcuData.getBlocks()[0].getCoefficients(), 0, block.getCoefficients(), 0, block.getCoefficients().length);
                boolean[] processed = new boolean[]{false};
                StoredBlock subband = new StoredBlock();
                subband.setData(decodeBlockCached(block, processed));
                subband.setSparse(processed[0]);

                if (mcuX1 >= frameComponentScaleX[index] &&
                        mcuX1 <= frameComponentMaxScaledX) {
                    firstBlocks[componentIndex][mcuX1 - frameComponentScaleX[index]][blockY] = subband;
                    int blockIndex = (mcuX1 - frameComponentScaleX[index]) / (component.getVerticalFactor() & 0xff);
                    counter[blockIndex] += 1;
                    if (counter[blockIndex] >= gridRemaining[blockIndex]) {
                        int decodedBlocksPerMcuY = mcuX1 / (component.getVerticalFactor() & 0xff);
                        int mx1 = 8 * this.getDecoderState().getFrameHeader().getMaxV();
                        int thisRow = region.getX() / mx1;
                        int cx = decodedBlocksPerMcuY == thisRow ? region.getX() : decodedBlocksPerMcuY * mx1;

                        int cw = mx1;
                        if (decodedBlocksPerMcuY == level) {
                            if (decodedBlocksPerMcuY == thisRow) {
                                cw = region.getRight() - region.getX();
                            } else {
                                cw = region.getRight() - decodedBlocksPerMcuY * mx1;
                            }
                        } else {
                            if (decodedBlocksPerMcuY == thisRow) {
                                cw = (decodedBlocksPerMcuY + 1) * mx1 - region.getX();
                            }
                        }
                        Rectangle2 tileRegion = new Rectangle2(region.getY(), cx, region.getHeight(), cw);
                        this.notifyRowListener(
                                new RowUpdate(decodedBlocksPerMcuY, frameComponentScaleX, decodedBlocksPerMcuY == level,
                                        tileRegion.getRegion()));
                    }

                    // Band rows are done here; the code below handles only rows outside the band.
                    continue;
                }
                int a1 = mcuX1 <= frameComponentStillProcessedMinMcuX ? 0 : frameComponentStillProcessedMaxMcuX;
                int a2 = mcuX1 <= frameComponentStillProcessedMinMcuX ? mcuX1 - a1 : mcuX1 - a1 + frameComponentScaleX[index];
                secondBlocks[componentIndex][a2][blockY] = subband;
            }
        }
    }

    /**
     * Reads the field once into a local so the null check and the call use the same reference; the
     * listener is the dispatcher installed when rowListeners was built.
     */
    private void notifyRowListener(RowUpdate args) {
        Callback2<RowUpdate> listener = this.rowListener;
        if (listener != null) {
            listener.invoke(this, args);
        }

    }

    /**
     * Builds one MCU row of samples for every frame component from firstBlocks and raises a
     * TileBatch, or returns without an event if any block it needs is missing.
     */
    private void assembleTiles(Object sender, RowUpdate args) {

        scanBuffer = new ScanBuffer(this.getDecoderState());
        byte[][] tiles = new byte[JpegConstants.MAX_COMPONENTS][];

        // allocate one sample tile per component
        int tileRowLengthBytes = JpegMath.roundUp( getDecoderState().getFrameHeader().getWidth() & 0xffff , 8*getDecoderState().getFrameHeader().getMaxH() );
        // Each tile holds 8 times maxV sample rows at a stride of the width rounded by
        // JpegMath.roundUp with 8 times maxH.
        int max_sample_rows_y = 8*getDecoderState().getFrameHeader().getMaxV();

        for (int i = 0; i < getDecoderState().getFrameHeader().getComponents().length; i++) {
            tiles[i] = new byte[tileRowLengthBytes*max_sample_rows_y];
        }

        for (int i = 0; i < getDecoderState().getFrameHeader().getComponents().length; i++) {
            // In interleaved scans lowerRows has one entry per scan component, so components
            // beyond that length stop the assembly and no TileBatch is sent.
            if (i >= args.getLowerRows().length)
            {
                return;
            }
            JpegComponent component = getDecoderState().getFrameHeader().getComponents()[i];

            // A converter per component turns its coefficient blocks into sample rows.
            BlockConverter converter = BlockConverterFactory.create(decoderState,
                    component);

            int sampling_y_value = component.getVerticalFactor() & 0xff;

            // First block row of this component within the MCU row: row 4 with v 2 gives 8.
            int firstMcuY = args.getRow()*(component.getVerticalFactor() & 0xff);

            // for every block row of the component in this MCU row
            for (int crtMcuY = 0; crtMcuY < sampling_y_value; crtMcuY++) {

                // Index into firstBlocks: block row 8 plus 0 minus band start 6 gives row 2.
                int absoluteMcuRowIndex = firstMcuY + crtMcuY - args.getLowerRows()[i];
                // Stops at the component's last block row, which the last MCU row may not fill.
                if (absoluteMcuRowIndex >= component.getBlocksPerColumn())
                {

                    break;
                }

                for (int j = 0; j < component.blocksPerLine; j++) {
                    // A component not yet decoded for this row means the row is incomplete; the
                    // method returns and no tiles are sent.
                    if (firstBlocks[i] == null || firstBlocks[i][absoluteMcuRowIndex] == null || firstBlocks[i][absoluteMcuRowIndex][j] == null)
                    {
                        return;
                    }
                    else
                    {
                        short[] samples;
                        if (firstBlocks[i][absoluteMcuRowIndex][j].isSparse())
                        {

                            short[][] result = new short[][]{null};
                            BlockCodec.decodeSparse(firstBlocks[i][absoluteMcuRowIndex][j].getData(), result );
                            samples = result[0];
                        }
                        else
                        {
                            samples = BlockCodec.decodeDense(firstBlocks[i][absoluteMcuRowIndex][j].getData(),
                                            JpegConstants.BLOCK_SIZE);
                        }

                        // The component id, read as an unsigned byte, is passed to the converter
                        // with the restored coefficients.
                        byte[][] rgb = ArrayFactory.toByteMatrix(converter.convert(samples, component.getId() & 0xff));

                        int startIndex = 8*j;
                        int startRowIndex = 8*crtMcuY;

                        for (int y = 0; y < rgb.length; y++)
                        {

                            // Each block lands at column 8 times j and row 8 times crtMcuY plus y;
                            // j 3, crtMcuY 1, y 0 and stride 640 give offset 5144.
                            int index = (startRowIndex + y) * tileRowLengthBytes + startIndex;
                            Buffers.blockCopy(rgb[y], 0, tiles[i], index, rgb[y].length);
                        }
                    }
                }
            }
        }

        notifyTileListener(new TileBatch(tiles,  args.getRegion().getRegion(), args.getRow()));


    }

    /**
     * Field initializers run in declaration order, so building this event already stores a
     * dispatcher into rowListener.
     */
    private final MulticastEvent<Callback2<RowUpdate>> rowListeners = new JpegScanDecoder$1(this);

    /**
     * Has no initializer on purpose; one would overwrite the dispatcher set by the line above.
     */
    Callback2<RowUpdate> rowListener;
    /**
     * Building this event stores a dispatcher into tileListener, which also must keep no
     * initializer.
     */
    public final MulticastEvent<Callback2<TileBatch>> tileListeners = new JpegScanDecoder$2(this);

    Callback2<TileBatch> tileListener;

    private void notifyTileListener(TileBatch args) {
        Callback2<TileBatch> listener = this.tileListener;
        if (listener != null) {
            listener.invoke(this, args);
        }

    }
    /**
     * Building this event stores a dispatcher into progressListener, which also must keep no
     * initializer.
     */
    public final MulticastEvent<Callback2<RowRange>> progressListeners = new JpegScanDecoder$3(this);
    Callback2<RowRange> progressListener;

    /**
     * Raised only by decodeScan when it reaches the end marker, with the band's first and last MCU
     * rows.
     */
    private void notifyProgressListener(RowRange args) {
        Callback2<RowRange> listener = this.progressListener;
        if (listener != null) {
            listener.invoke(this, args);
        }

    }


    /**
     * Event data for one finished MCU row: per-component sample tiles, shared by reference, the
     * tile region and the MCU row index.
     */
    public static class TileBatch extends EventArgs {
        private byte[][] tiles;
        private Rectangle2 region = new Rectangle2();

        public byte[][] getTiles() {
            return tiles;
        }

        private void setTiles(byte[][] value) {
            tiles = value;
        }

        public Rectangle2 getRegion() {
            return region.getRegion();
        }

        private void setRegion(Rectangle2 value) {
            region = value.getRegion();
        }

        private int rowIndex;

        public int getRowIndex() {
            return rowIndex;
        }

        private void setRowIndex(int value) {
            rowIndex = value;
        }

        public TileBatch(byte[][] tiles, Rectangle2 region, int rowIndex) {
            this.setTiles(tiles);
            // The region is rebuilt from its four parts, so the event does not share the caller's
            // Rectangle2.
            this.setRegion(new Rectangle2(region.getY(), region.getX(), region.getHeight(), region.getWidth()));
            this.setRowIndex(rowIndex);
        }

    }

    /**
     * Event data giving the first and last MCU rows of the band that a decodeScan run covered.
     */
    public static class RowRange extends EventArgs {
        private int startRow;

        public int getStartRow() {
            return startRow;
        }


        private void setStartRow(int value) {
            startRow = value;
        }


        private int endRow;

        public int getEndRow() {
            return endRow;
        }


        private void setEndRow(int value) {
            endRow = value;
        }

        public RowRange(int startRow, int endRow) {
            this.setStartRow(startRow);
            this.setEndRow(endRow);
        }
    }

    /**
     * Builds the table on the first call and returns the same instance afterwards.
     */
    public static DxfRecord getSharedTable()
    {
        DxfRecord table = sharedTable;
        if (table == null) {
            table = sharedTable = createSharedTable();
        }
        return table;
    }

    public int getComponentCount()
    {
        return componentCount;
    }

    public ByteSourceReader getDecoderState()
    {
        return decoderState;
    }

    public void setDecoderState(ByteSourceReader state)
    {
        decoderState = state;
    }


    public HuffmanDecoderBase getBlockSink()
    {
        return blockSink;
    }

    public void setBlockSink(HuffmanDecoderBase sink)
    {
        blockSink = sink;
    }


    private long position;

    public long getPosition()
    {
        return position;
    }


    public void setPosition(long value)
    {
        position = value;
    }


    /**
     * Kept apart from decoderState's frame header, which is the one every decode step reads.
     */
    private RawDataSettings2 frameHeader;

    public RawDataSettings2 getFrameHeader()
    {
        return frameHeader;
    }


    public void setFrameHeader(RawDataSettings2 value)
    {
        frameHeader = value;
    }


    /**
     * Caches keyed by block coefficient content: decodedRows holds sparse encodings,
     * transformedRows dense ones; equal blocks share one stored array until decodeRegion clears
     * them.
     */
    private Map<ShortArrayKey, short[]> decodedRows = new HashMap<ShortArrayKey, short[]>();
    private Map<ShortArrayKey, short[]> transformedRows = new HashMap<ShortArrayKey, short[]>();
    private HashDictionary<Long, short[]> sparseRowsA = new HashDictionary<Long, short[]>();
    private HashDictionary<Long, short[]> sparseRowsB = new HashDictionary<Long, short[]>();
    /**
     * Set when a scan header has been read and its data is not yet decoded; decodeScan clears it
     * on entry and after decoding.
     */
    private boolean hasPendingData = false;

    private int componentCount;

    public void setComponentCount(int m_componentCount) {
        componentCount = m_componentCount;
    }



    private ScanBuffer scanBuffer;



    public OutputImage getOutputImage()
    {
        return outputImage;
    }

    public void setOutputImage(OutputImage value)
    {
        outputImage = value;
    }

    /**
     * Collects Huffman tables from a stream of table segments. Each loop step reads one marker
     * byte: -39 ends the loop, -40 is skipped, -60 reads tables, and any other marker has its
     * segment skipped. The result is empty when no such segment appears.
     */
    public static HuffmanTable[] readHuffmanTables(JpegDataSource data) {
        JpegInputStream reader = new JpegInputStream(data);
        ObjectList<HuffmanTable> tables = new ObjectList<>();
        while (reader.hasData()) {
            int[] marker = new int[]{0};
            reader.readByte(marker);

            byte markerId = (byte) marker[0];
            if (markerId == -39) {
                break;
            } else if (markerId == -40) {
                continue;
            } else if (markerId == -60) {
                tables.addRange(EnumerableUtils.toEnumerable(HuffmanTable.read(reader)));
            } else {
                // Takes one byte as the segment length and skips that many minus 2 bytes: a length
                // of 10 skips 8.
                int[] length = new int[]{0};
                reader.readByte(length);

                reader.skip(length[0] - 2);
            }
        }
        return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
    }

    /**
     * Collects quantization tables with the same walk as readHuffmanTables, reading tables at
     * marker -37.
     */
    public static QuantizationTable[] readQuantTables(JpegDataSource data) {
        JpegInputStream reader = new JpegInputStream(data);
        ObjectList<QuantizationTable> tables = new ObjectList<>();
        while (reader.hasData()) {
            int[] marker = new int[]{0};
            reader.readByte(marker);

            byte markerId = (byte) marker[0];
            if (markerId == -39) {
                break;
            } else if (markerId == -40) {
                continue;
            } else if (markerId == -37) {
                tables.addRange(EnumerableUtils.toEnumerable(QuantizationTable.read(reader)));
            } else {
                int[] length = new int[]{0};
                reader.readByte(length);

                reader.skip(length[0] - 2);
            }
        }
        return (QuantizationTable[]) tables.toArray(new QuantizationTable[0]);
    }

    /**
     * Walks the markers of the stream in decoderState's reader until the end marker or the end of
     * data, updating frame, tables and scan state and, when isScaled, decoding each scan straight
     * after its header.
     */
    public void decodeScan(JpegInputStream reader, Rectangle2 region, int mcuX, int mcuY,
                           int level, boolean isScaled) {
        this.hasPendingData = false;

        // Preset tables are stored first, keyed by unsigned id, so tables in the stream with the
        // same id replace them.
        if (this.decoderState.getPresetTables() != null) {
            if (this.decoderState.getPresetTables().getHuffmanTables() != null) {
                for (HuffmanTable m : this.decoderState.getPresetTables().getHuffmanTables()) {
                    this.decoderState.getHuffmanTables().set_Item(m.id & 0xff, m);
                }
            }

            if (this.decoderState.getPresetTables().getQuantTables() != null) {
                for (QuantizationTable m : this.decoderState.getPresetTables().getQuantTables()) {
                    this.decoderState.getQuantTables().set_Item(m.id & 0xff, m);
                }
            }
        }

        for (boolean flag = false; !flag; ) {
            // Checked before the next marker is read, so a scan's entropy data is decoded while
            // the reader still sits on it.
            if (isScaled && this.hasPendingData) {
                this.decodeCoefficients(mcuX, mcuY, level, region.getRegion());
                this.hasPendingData = false;
                continue;
            }

            switch (this.decoderState.getReader().peekMarker()) {
                // Both markers are read as a non-progressive frame, with -64 passed as the frame
                // kind.
                case -64:
                case -63:
                    {
                        this.decoderState.setFrameHeader(FrameHeader.read(this.decoderState.getReader(), (byte) -64));
                        this.decoderState.setProgressive(false);
                        this.prepareFrame(this.decoderState);
                    }
                    continue;
                // A progressive frame; prepareFrame picks the decoder from the frame header's own
                // progressive flag.
                case -62:
                    {
                        this.decoderState.setFrameHeader(FrameHeader.read(this.decoderState.getReader(), (byte) -62));
                        this.decoderState.setProgressive(true);
                        this.prepareFrame(this.decoderState);
                    }
                    continue;
                case -60:
                    {
                        for (HuffmanTable m : HuffmanTable.read(this.decoderState.getReader())) {
                            this.decoderState.getHuffmanTables().set_Item(m.id & 0xff, m);
                        }
                    }
                    continue;
                case -40:
                    continue;
                // Ends the walk and reports the band as a RowRange.
                case -39:
                    flag = true;
                    notifyProgressListener(new RowRange(mcuX, mcuY));
                    continue;
                case -38:
                    {
                        // Multi-scan is set when the scan lists fewer components than the frame or
                        // the frame is progressive.
                        this.decoderState.setScanHeader( ScanHeader.read(this.decoderState.getReader(), this.decoderState.getFrameHeader()));
                        this.getDecoderState().setMultiScan(
                                this.getDecoderState().getScan().components.length < this.getDecoderState().getFrameHeader().getComponents().length
                                        || this.getDecoderState().isProgressive());
                        this.prepareScanComponents();
                        // Marks the scan data for decoding on the next loop step.
                        this.hasPendingData = true;
                    }
                    continue;
                case -37:
                    for (QuantizationTable t : QuantizationTable.read(this.decoderState.getReader())) {
                        this.decoderState.getQuantTables().set_Item(t.id & 0xff, t);
                    }
                    continue;
                case -36:
                    throw new NotSupportedException("This feature is not supported yet.");
                case -35:
                    {
                        RestartInterval r = RestartInterval.read(this.decoderState.getReader());
                        this.decoderState.setRestartInterval(r.getInterval());
                    }
                    continue;
                // With no data left the walk ends without a progress event; otherwise the segment
                // is skipped like any unknown marker.
                case 1:
                    if (!this.decoderState.getReader().hasData()) {
                        flag = true;
                        continue;
                    }
                    break;
                default:
                    break;
            }

            // skip the segment of an unhandled marker
            int[] length = new int[]{0};
            // Unhandled markers are skipped by a one-byte length that includes its own 2 bytes.
            this.getDecoderState().getReader().readByte(length);
            this.getDecoderState().getReader().skip(length[0] - 2);
        }
    }

    /**
     * Installs the state for a new frame, checks and derives its sampling geometry, and replaces
     * the block grids and output image, so blocks of an earlier frame are dropped.
     */
    public void prepareFrame(ByteSourceReader state) {
        this.setDecoderState(state);

        if (this.getDecoderState().getFrameHeader().isProgressive()) {
            this.setBlockSink(new ProgressiveHuffmanDecoder(this.getDecoderState()));
        } else {
            this.setBlockSink(new BaselineHuffmanDecoder(this.getDecoderState()));
        }

        for (JpegComponent c : this.getDecoderState().getFrameHeader().getComponents()) {
            int h = c.getHorizontalFactor() & 0xff;
            int v = c.getVerticalFactor() & 0xff;
            // Each horizontal and vertical factor must lie in 1..4, or the frame is rejected.
            if (h < 1 || h > 4 || v < 1 || v > 4) {
                throw new JpegLoadException(
                    ErrorType.GENERAL,
                    new JpegFormatException("Corrupted Jpeg frame component sampling factors. Cannot load image."));
            }
        }

        // Determine maxH and maxV
        for (JpegComponent c : this.getDecoderState().getFrameHeader().getComponents()) {
            // maxH and maxV end as the largest factors among the components, taken against the
            // header's current values.
            this.getDecoderState().getFrameHeader().setHorizontalSampling(MathUtils.max(c.getHorizontalFactor() & 0xff, this.getDecoderState().getFrameHeader().getMaxH()));
            this.getDecoderState().getFrameHeader().setVerticalSampling(MathUtils.max(c.getVerticalFactor() & 0xff, this.getDecoderState().getFrameHeader().getMaxV()));
        }

        for (JpegComponent c : this.decoderState.getFrameHeader().getComponents()) {
            // Blocks per line and column round up: width 100, h 2 and maxH 2 give ceil(200 / 16) =
            // 13, while h 1 gives 7.
            c.blocksPerLine = JpegMath.divideCeil((this.getDecoderState().getFrameHeader().getWidth()&0xffff) * (c.getHorizontalFactor() & 0xff),
                    this.getDecoderState().getFrameHeader().getMaxH() * 8);
            c.setBlocksPerColumn(JpegMath.divideCeil((this.getDecoderState().getFrameHeader().getHeight()&0xffff) * (c.getVerticalFactor() & 0xff),
                    this.getDecoderState().getFrameHeader().getMaxV() * 8));

            // Blocks in the last MCU column or row: 13 blocks with h 2 leave 1, and a zero
            // remainder means the last MCU is full, so 7 with h 1 gives 1.
            int a = c.blocksPerLine % (c.getHorizontalFactor() & 0xff);
            if (a == 0) {
                a = c.getHorizontalFactor() & 0xff;
            }
            c.setLastMcuColumnBlocks(a);
            a = c.getBlocksPerColumn() % (c.getVerticalFactor() & 0xff);
            if (a == 0) {
                a = c.getVerticalFactor() & 0xff;
            }
            c.setLastMcuRowBlocks(a);
        }
        this.setupFrameSampling();
        this.finishScan();

        this.decoderState.setRangeLimitTable( JpegScanDecoder.getSharedTable());

        // New outer arrays for MAX_COMPONENTS components; each component's grid is created by the
        // first scan that decodes it.
        firstBlocks = new StoredBlock[JpegConstants.MAX_COMPONENTS][][];
        secondBlocks = new StoredBlock[JpegConstants.MAX_COMPONENTS][][];

        this.setOutputImage(new OutputImage(
                state.getFrameHeader(), this.getDecoderState().getFrameHeader().getComponents(),
                this.getDecoderState().getFrameHeader().getMaxH(), this.decoderState.getFrameHeader().getMaxV()));
    }

    /**
     * Sets the MCU layout for the current scan and resets the Huffman decoder; needs prepareFrame
     * to have set blockSink.
     */
    public void prepareScanComponents() {
        if (this.getDecoderState().getScan().components.length == 1) {
            int scanComponentId = this.getDecoderState().getScan().components[0];
            int componentIndex = this.findComponentIndex(scanComponentId);
            JpegComponent c = this.getDecoderState().getFrameHeader().getComponents()[componentIndex];
            // A single-component scan has one block per MCU, so its MCU columns equal the
            // component's blocks per line.
            c.setMcuWidth(1);
            c.setMcuHeight(1);
            c.setBlocksPerMcu(1);
            this.decoderState.setMcuCols(c.blocksPerLine);
            this.getDecoderState().getScan().setMcuIndices(new int[]{ componentIndex });
            this.getDecoderState().getScan().setMcuCount(1);
        } else {
            // Interleaved MCU columns round up: width 100 and maxH 2 give 7.
            this.decoderState.setMcuCols(JpegMath.divideCeil(this.decoderState.getFrameHeader().getWidth()&0xffff,
                    this.decoderState.getFrameHeader().getMaxH() * 8));
            this.decoderState.getScan().setMcuCount(0);
            for (int i = 0; i < this.getDecoderState().getScan().components.length; i++) {
                int scanComponentId = this.getDecoderState().getScan().components[i];
                int componentIndex = this.findComponentIndex(scanComponentId);
                JpegComponent c = this.getDecoderState().getFrameHeader().getComponents()[componentIndex];
                c.setBlocksPerMcu((c.getHorizontalFactor() & 0xff) * (c.getVerticalFactor() & 0xff));
                c.setMcuWidth(c.getHorizontalFactor() & 0xff);
                c.setMcuHeight(c.getVerticalFactor() & 0xff);
                int yc = c.getBlocksPerMcu();
                // Appends the frame index h times v times per component: factors 2x2, 1x1, 1x1
                // give [0, 0, 0, 0, 1, 2] and a count of 6. Filling past the array's end throws.
                while (yc-- > 0) {
                    int m6 = this.getDecoderState().getScan().getMcuCount();
                    if (m6 >= this.getDecoderState().getScan().getMcuIndices().length) {
                        throw new JpegLoadException(
                            ErrorType.GENERAL,
                            new JpegFormatException("Corrupted Jpeg scan block count. Cannot load image."));
                    }
                    this.getDecoderState().getScan().setMcuCount(m6 + 1);
                    this.getDecoderState().getScan().getMcuIndices()[m6] = componentIndex;
                }
            }
        }

        this.getBlockSink().reset();
    }

    /**
     * MCU rows round up over 8 times maxV: height 100 and maxV 2 give 7. The stride is 1 for
     * interleaved scans and the component's vertical factor for single-component ones.
     */
    public void computeBlockLayout() {
        this.getDecoderState().setMcuRows(JpegMath.divideCeil(
                this.getDecoderState().getFrameHeader().getHeight()&0xffff,
                this.getDecoderState().getFrameHeader().getMaxV() * 8));

        if (this.decoderState.getScan().components.length > 1) {
            this.decoderState.setMcuStride(1);
        } else {
            int componentIndex = this.decoderState.getScan().getMcuIndices()[0];
            JpegComponent c = this.decoderState.getFrameHeader().getComponents()[componentIndex];
            this.decoderState.setMcuStride(c.getVerticalFactor() & 0xff);
        }
    }

    /**
     * Output size equals the frame size, and the frame and every component use 8 by 8 blocks.
     */
    private void setupFrameSampling() {
        FrameHeader h = this.getDecoderState().getFrameHeader();
        h.outputWidth = (this.getDecoderState().getFrameHeader().getWidth()&0xffff);
        h.outputHeight = (this.getDecoderState().getFrameHeader().getHeight()&0xffff);
        h.blockWidth = 8;
        h.blockHeight = 8;
        for (JpegComponent c : this.decoderState.getFrameHeader().getComponents()) {
            c.blockWidth = (h.blockWidth);
            c.blockHeight = (h.blockHeight);
        }
    }

    // Returns the stored form of a block; identical blocks share one cached entry.
    // fromRow[0] is true for the sparse form and false for the dense fallback.
    private short[] decodeBlockCached(Block m, boolean[] fromRow) {
        fromRow[0] = true;
        ShortArrayKey key = new ShortArrayKey(m.getCoefficients());
        short[] row = null;

        // A block found in neither cache is encoded once; later equal blocks get that same stored
        // array.
        if (!this.decodedRows.containsKey(key) && !this.transformedRows.containsKey(key)) {

            short[][] rr = new short[][]{ null };
            // The sparse form is tried first; when it fails the coefficients are copied into a
            // BLOCK_SIZE array and stored in the dense form.
            boolean cachedEmpty = !BlockCodec.tryEncodeSparse(m.getCoefficients(), rr);
            row = rr[0];

            if (cachedEmpty) {
                short[] rowTransform = new short[JpegConstants.BLOCK_SIZE];
                System.arraycopy(m.getCoefficients(), 0, rowTransform, 0, m.getCoefficients().length);
                short[] result = BlockCodec.encodeDense(rowTransform);
                this.transformedRows.put(key, result);
                fromRow[0] = false;
                return result;
            } else {
                this.decodedRows.put(key, row);

                return row;
            }
        }

        // A cached hit takes its form from which cache holds it; the dense cache sets the flag to
        // false.
        if (this.decodedRows.containsKey(key)) {
            row = this.decodedRows.get(key);
        } else {
            row = this.transformedRows.get(key);
            fromRow[0] = false;
        }
        return row;
    }


    private void finishScan() {
    }

    /**
     * Map key comparing short arrays by content; it keeps the caller's array and hashes it once,
     * so the array must not change after the key is stored.
     */
    private static class ShortArrayKey {
        private short[] values;
        private final int hash;

        public ShortArrayKey(short[] values) {
            this.values = values;
            this.hash = Arrays.hashCode(values);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            ShortArrayKey key = (ShortArrayKey) obj;
            return Arrays.equals(values, key.values);
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }

    /**
     * Event data for a completed MCU row: its absolute index, the band start rows per component,
     * whether it is the row equal to level, and the tile region.
     */
    static class RowUpdate extends EventArgs {
        private boolean lastRow;

        public boolean isLastRow()
        {
            return lastRow;
        }

        private void setLastRow(boolean value)
        {
            lastRow = value;
        }

        private int row;

        public int getRow()
        {
            return row;
        }

        private void setRow(int value)
        {
            row = value;
        }

        private int[] lowerRows;

        public int[] getLowerRows()
        {
            return lowerRows;
        }

        private void setLowerRows(int[] value)
        {
            lowerRows = value;
        }

        private Rectangle2 region = new Rectangle2();

        public Rectangle2 getRegion()
        {
            return region.getRegion();
        }
        private void setRegion(Rectangle2 value)
        {
            region = value.getRegion();
        }

        public RowUpdate(int row, int[] lowerRows, boolean lastRow, Rectangle2 region) {
            // A null lowerRows throws; otherwise the array is copied, so callers may keep reusing
            // theirs between events.
            if (lowerRows == null) {
                throw new ArgumentNullException("lowerRows");
            }
            this.setRow(row);
            this.setLowerRows(new int[lowerRows.length]);
            System.arraycopy(lowerRows, 0,this.getLowerRows(), 0, lowerRows.length);
            this.setLastRow(lastRow);
            this.setRegion( new Rectangle2(region.getY(), region.getX(), region.getHeight(), region.getWidth()));
        }

    }


}
