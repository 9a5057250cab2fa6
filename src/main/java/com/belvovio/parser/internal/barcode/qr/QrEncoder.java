/*
 * Turns a sampled QR module grid into data bytes. readCodewords unmasks the grid, uses
 * buildTemplate to skip function modules and packs the rest into codewords; decodeBytes
 * deinterleaves them with splitBlocks, corrects each block with correctBlock and joins the data
 * parts. The render methods first sample a QrContext's quad through a LineFilter binarizer, then
 * chain readCodewords into decodeBytes. Every table lookup uses version - 1, so version must lie
 * between 1 and the table length.
 */
package com.belvovio.parser.internal.barcode.qr;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding.Constants;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.core.barcode.reader.internal.collections.ObjectList;
import com.belvovio.parser.internal.core.barcode.reader.internal.reedsolomon.GaloisField;
import com.belvovio.parser.internal.core.barcode.reader.internal.reedsolomon.ReedSolomonDecoder;

class QrEncoder
{
    // Toggles the modules selected by the given QR mask pattern.
    protected static void applyMask(int maskPattern, ByteBitmap2 matrix)
    {
        // data is row-major, so module (x, y) sits at y * width + x. (byte)(~v & 1) turns 0 into
        // 1, 1 into 0 and any other value into its inverted low bit. A maskPattern outside 0 to 7
        // matches no case and leaves the matrix unchanged.
        byte[] data = matrix.data;
        int width = matrix.width;

        switch (maskPattern)
        {
            case 0:
                for (int y = 0; y < matrix.height; y++)
                    for (int x = 0; x < matrix.width; x++)
                        if ((y + x) % 2 == 0)
                            data[y * width + x] = (byte)(~data[y * width + x] & 1);
                break;

            case 1:
                for (int y = 0; y < matrix.height; y++)
                    for (int x = 0; x < matrix.width; x++)
                        if (y % 2 == 0)
                            data[y * width + x] = (byte)(~data[y * width + x] & 1);
                break;

            case 2:
                for (int y = 0; y < matrix.height; y++)
                    for (int x = 0; x < matrix.width; x++)
                        if (x % 3 == 0)
                            data[y * width + x] = (byte)(~data[y * width + x] & 1);
                break;

            case 3:
                for (int y = 0; y < matrix.height; y++)
                    for (int x = 0; x < matrix.width; x++)
                        if ((y + x) % 3 == 0)
                            data[y * width + x] = (byte)(~data[y * width + x] & 1);
                break;

            // Example: at y = 3, x = 4, 3 / 2 + 4 / 3 = 1 + 1 = 2 is even, so that module is
            // toggled.
            case 4:
                for (int y = 0; y < matrix.height; y++)
                    for (int x = 0; x < matrix.width; x++)
                        if ((y / 2 + x / 3) % 2 == 0)
                            data[y * width + x] = (byte)(~data[y * width + x] & 1);
                break;

            case 5:
                for (int y = 0; y < matrix.height; y++)
                    for (int x = 0; x < matrix.width; x++)
                        if ((y * x) % 2 + (y * x) % 3 == 0)
                            data[y * width + x] = (byte)(~data[y * width + x] & 1);
                break;

            case 6:
                for (int y = 0; y < matrix.height; y++)
                    for (int x = 0; x < matrix.width; x++)
                        if (((y * x) % 2 + (y * x) % 3) % 2 == 0)
                            data[y * width + x] = (byte)(~data[y * width + x] & 1);
                break;

            case 7:
                for (int y = 0; y < matrix.height; y++)
                    for (int x = 0; x < matrix.width; x++)
                        if (((y + x) % 2 + (y * x) % 3) % 2 == 0)
                            data[y * width + x] = (byte)(~data[y * width + x] & 1);
                break;
        }
    }

    /**
     * Sets to 1 the h-by-w block whose top-left is row y, column x; note the y, x, h, w order.
     * Nothing is clipped, so callers must keep the block inside the matrix: an x + w past the
     * width writes into the next row.
     */
    protected static void fillRect(ByteBitmap2 matrix, int y, int x, int h, int w)
    {
        int right = x + w;
        int bottom = y + h;
        byte[] data = matrix.data;
        int width = matrix.width;
        for (int iy = y; iy < bottom; iy++)
            for (int ix = x; ix < right; ix++)
                data[iy * width + ix] = (byte)1;
    }

    /**
     * Stops at the first negative entry, so negative values act as padding that ends the list.
     */
    protected static ObjectList<Integer> getAlignmentPositions(int version)
    {
        int[] data = Constants.ALIGNMENT_POSITIONS[version - 1];
        ObjectList<Integer> list = new ObjectList<Integer>();
        for (int i = 0; i < data.length && data[i] >= 0; i++)
            list.add(data[i]);
        return list;
    }

    // Marks all function patterns of the given version, so that only data modules stay 0.
    protected static ByteBitmap2 buildTemplate(int version)
    {
        // Version 1 gives 21 modules per side and each version adds 4, so version 7 gives 45.
        int size = 17 + 4 * version;
        ByteBitmap2 matrix = new ByteBitmap2(size, size);
        // Each fill covers a finder pattern with its separator and format strip: 9 by 9 top left,
        // 9 rows by 8 columns top right, 8 rows by 9 columns bottom left.
        fillRect(matrix, 0, 0, 9, 9);
        fillRect(matrix, 0, size - 8, 9, 8);
        fillRect(matrix, size - 8, 0, 8, 9);

        ObjectList<Integer> alignments = getAlignmentPositions(version);
        int count = alignments.size();
        for (int i = 0; i < count; i++)
        {
            int y = alignments.get(i) - 2;
            for (int j = 0; j < count; j++)
            {
                // Skips the three alignment centers that fall on finder corners; every other (row,
                // column) pairing gets a 5 by 5 block centered on it, hence the -2 offsets.
                boolean topLeft = (i == 0 && (j == 0 || j == count - 1));
                boolean bottomLeft = (i == count - 1 && j == 0);
                if (!topLeft && !bottomLeft)
                    fillRect(matrix, y, alignments.get(j) - 2, 5, 5);
            }
        }

        // Timing patterns in column 6 and row 6 run size - 17 modules from index 9, exactly the
        // gap between finder areas; for size 25 that is 9 through 16.
        fillRect(matrix, 9, 6, size - 17, 1);
        fillRect(matrix, 6, 9, 1, size - 17);
        // Versions 7 and up also reserve the two 6 by 3 version-information blocks.
        if (version > 6)
        {
            fillRect(matrix, 0, size - 11, 6, 3);
            fillRect(matrix, size - 11, 0, 3, 6);
        }
        return matrix;
    }

    // Deinterleaves the codewords into their blocks.
    protected static DataBlock2[] splitBlocks(byte[] all, int version, int ecLevel)
    {
        int totalCodewordsCount = Constants.TOTAL_CODEWORDS[version - 1];
        Debug.assertTrue(all.length == totalCodewordsCount);

        // Group 1 blocks get the floor of data codewords per block, group 2 blocks one more when
        // there is a remainder; all blocks share one EC length.
        int g1 = Constants.GROUP1_BLOCKS[version - 1][ecLevel];
        int g2 = Constants.GROUP2_BLOCKS[version - 1][ecLevel];
        DataBlock2[] blocks = new DataBlock2[g1 + g2];

        int pos = 0;
        for (int i = 0; i < g1; i++)
        {
            int dataLen = getBlockCount(version, ecLevel, false);
            int ecLen = getBlockLength(version, ecLevel);
            blocks[pos++] = new DataBlock2(dataLen, new byte[dataLen + ecLen]);
        }
        for (int i = 0; i < g2; i++)
        {
            int dataLen = getBlockCount(version, ecLevel, true);
            int ecLen = getBlockLength(version, ecLevel);
            blocks[pos++] = new DataBlock2(dataLen, new byte[dataLen + ecLen]);
        }

        // longBlockLen is the length of blocks[0], a group 1 block; the backwards scan plus k++
        // yields the index of the first longer block, or blocks.length when all match.
        int longBlockLen = blocks[0].codewords.length;
        int k;
        for (k = blocks.length - 1; k >= 0; k--)
            if (blocks[k].codewords.length == longBlockLen)
                break;
        k++;

        int shortBlockDataLen = longBlockLen - getBlockLength(version, ecLevel);

        // The stream holds data codeword j of each block in turn, then the extra data codeword of
        // blocks from k on, then EC codewords round-robin, one position later in longer blocks.
        // Example, two 15-data and two 16-data blocks, 18 EC each: k = 2; the first 60 bytes fill
        // indexes 0 to 14 of all blocks, the next 2 index 15 of blocks 2 and 3, and the last 72
        // fill 15 to 32 or 16 to 33.
        int offset = 0;
        for (int j = 0; j < shortBlockDataLen; j++)
            for (int i = 0; i < blocks.length; i++)
                blocks[i].codewords[j] = all[offset++];
        for (int i = k; i < blocks.length; i++)
            blocks[i].codewords[shortBlockDataLen] = all[offset++];
        for (int j = shortBlockDataLen; j < longBlockLen; j++)
            for (int i = 0; i < blocks.length; i++)
                blocks[i].codewords[i < k ? j : j + 1] = all[offset++];

        return blocks;
    }

    /**
     * Widens signed bytes to 0..255 for the QR Galois field and narrows results back. Mode 0 skips
     * correction, mode 1 uses decode, any other mode decodeWithLimit; a decoder null becomes a
     * null result.
     */
    protected static byte[] correctBlock(byte[] block, int eccLen, int mode)
    {
        GaloisField gf = GaloisField.forQrCode();
        ReedSolomonDecoder rs = new ReedSolomonDecoder(gf);

        int[] data = new int[block.length];
        for (int i = 0; i < block.length; i++)
            data[i] = block[i] & 0xff;

        int[] fixed = null;
        switch (mode)
        {
            case 0:
                fixed = data;
                break;
            case 1:
                fixed = rs.decode(data, eccLen);
                break;
            case 2:
                fixed = rs.decodeWithLimit(data, eccLen, eccLen);
                break;
            default:
                fixed = rs.decodeWithLimit(data, eccLen, eccLen);
                break;
        }

        if (fixed == null)
            return null;

        byte[] result = new byte[block.length];
        for (int i = 0; i < block.length; i++)
            result[i] = (byte)fixed[i];
        return result;
    }

    /**
     * Returns null for null input or as soon as any block fails, so a result is complete or
     * absent. Otherwise it joins each block's first dataLength bytes in block order and drops the
     * EC bytes.
     */
    public static byte[] decodeBytes(byte[] codewords, int version, int ecLevel, int correctionMode)
    {
        if (codewords == null)
            return null;

        DataBlock2[] blocks = splitBlocks(codewords, version, ecLevel);
        int totalDataLen = 0;
        for (int i = 0; i < blocks.length; i++)
            totalDataLen += blocks[i].dataLength;
        byte[] result = new byte[totalDataLen];

        int pos = 0;
        for (int i = 0; i < blocks.length; i++)
        {
            DataBlock2 block = blocks[i];
            byte[] blockBytes = block.codewords;
            int dataLen = block.dataLength;
            int eccLen = blockBytes.length - dataLen;

            byte[] fixed = correctBlock(blockBytes, eccLen, correctionMode);
            if (fixed == null)
                return null;

            for (int j = 0; j < dataLen; j++)
                result[pos++] = fixed[j];
        }
        return result;
    }

    protected static int getBlockLength(int version, int ecLevel)
    {
        // EC codewords per block: the EC total over the block count, e.g. 72 over 4 blocks gives
        // 18.
        return Constants.EC_CODEWORDS[version - 1][ecLevel] / (Constants.GROUP1_BLOCKS[version - 1][ecLevel] + Constants.GROUP2_BLOCKS[version - 1][ecLevel]);
    }

    protected static int getBlockCount(int version, int ecLevel, boolean second)
    {
        // With 62 data codewords in 4 blocks the base is 62 / 4 = 15; since 62 % 4 = 2, a block
        // with second true gets 16.
        int blockCount = (Constants.TOTAL_CODEWORDS[version - 1] - Constants.EC_CODEWORDS[version - 1][ecLevel]) / (Constants.GROUP1_BLOCKS[version - 1][ecLevel] + Constants.GROUP2_BLOCKS[version - 1][ecLevel]);
        if (second && (Constants.TOTAL_CODEWORDS[version - 1] - Constants.EC_CODEWORDS[version - 1][ecLevel]) % (Constants.GROUP1_BLOCKS[version - 1][ecLevel] + Constants.GROUP2_BLOCKS[version - 1][ecLevel]) != 0)
            blockCount++;
        return blockCount;
    }

    /**
     * Holds a block's codewords, data first then EC, and how many of them are data.
     */
    protected static class DataBlock2
    {
        final int dataLength;
        final byte[] codewords;

        DataBlock2(int dataLength, byte[] codewords)
        {
            this.dataLength = dataLength;
            this.codewords = codewords;
        }
    }

    // Reads the data modules in the zigzag column order, skipping function patterns.
    protected static byte[] readCodewords(ByteBitmap2 source, int version, int maskPattern)
    {
        // The mask is applied to view, not to source directly; size comes from view's height, so
        // the grid must be square and match the version.
        ByteBitmap2 view = new ByteBitmap2(source);
        applyMask(maskPattern, view);
        ByteBitmap2 template = buildTemplate(version);

        int size = view.height;
        byte[] codewords = new byte[Constants.TOTAL_CODEWORDS[version - 1]];
        boolean isUp = true;
        int bitBuffer = 0;
        int bitBufferLen = 0;

        int k = 0;
        // Walks two-module column pairs from the right; x = 6 shifts to 5 so the timing column is
        // skipped. For size 21 the right-hand columns are 20, 18, ... 8, 5, 3, 1.
        for (int x = size - 1; x > 0; x -= 2)
        {
            if (x == 6)
                x--;

            for (int my = 0; my < size; my++)
            {
                // Direction alternates per pair, starting bottom to top; in each row column x
                // precedes x - 1.
                int y = isUp ? size - 1 - my : my;

                for (int j = 0; j < 2; j++)
                {
                    int xx = x - j;
                    if (template.getPixel(xx, y) == 0)
                    {
                        // Bits enter most significant first: modules 1,0,1,1,0,0,0,1 give 0xB1.
                        // Trailing bits that do not fill a byte are dropped.
                        bitBufferLen++;
                        bitBuffer <<= 1;
                        if (view.getPixel(xx, y) == 1)
                            bitBuffer |= 1;

                        if (bitBufferLen == 8)
                        {
                            codewords[k++] = (byte)bitBuffer;
                            bitBufferLen = 0;
                            bitBuffer = 0;
                        }
                    }
                }
            }
            isUp = !isUp;
        }
        return codewords;
    }

    public static byte[] renderDefault(QrContext ctx, QrContext.QrParams p, ByteBitmap2 base)
    {
        int version = p.version;
        // The grid side comes from Constants.CELL_SIZES for the version, and the quad is built
        // from ctx's corners in the order topLeft, topRight, bottomRight, bottomLeft.
        int dim = Constants.CELL_SIZES[version - 1];
        int neighborhood = 5;
        boolean skewed = GridGeometry.isFairShape(ctx);
        PointQuad quad = new PointQuad(ctx.topLeft, ctx.topRight, ctx.bottomRight, ctx.bottomLeft);
        ByteBitmap2 sampled = LineFilter.binarizeSmoothed(quad, base, dim, dim, neighborhood, 1, skewed);
        return decodeBytes(readCodewords(sampled, version, p.maskPattern), version, p.maskPattern);
    }

    public static byte[] renderWithWeights(QrContext ctx, QrContext.QrParams p, ByteBitmap2 base, int[] bins, double k1, double k2, double k3)
    {
        int version = p.version;
        int dim = Constants.CELL_SIZES[version - 1];
        PointQuad quad = new PointQuad(ctx.topLeft, ctx.topRight, ctx.bottomRight, ctx.bottomLeft);
        // Same flow, but the grid comes from binarizeAdaptive with the caller's bins and the three
        // weights.
        ByteBitmap2 sampled = LineFilter.binarizeAdaptive(quad, base, bins, dim, dim, k1, k2, k3);
        return decodeBytes(readCodewords(sampled, version, p.maskPattern), version, p.maskPattern);
    }

    public static byte[] renderLight(QrContext ctx, QrContext.QrParams p, ByteBitmap2 base)
    {
        PointQuad quad = new PointQuad(ctx.topLeft, ctx.topRight, ctx.bottomRight, ctx.bottomLeft);
        // Passes the version itself rather than a cell size; renderLight and renderMedium differ
        // only in the last argument, 0.5 here and 0.7 there.
        ByteBitmap2 sampled = LineFilter.binarizeWithRatio(quad, base, p.version, 7, 1, 0.5);
        return decodeBytes(readCodewords(sampled, p.version, p.maskPattern), p.version, p.maskPattern);
    }

    public static byte[] renderMedium(QrContext ctx, QrContext.QrParams p, ByteBitmap2 base)
    {
        PointQuad quad = new PointQuad(ctx.topLeft, ctx.topRight, ctx.bottomRight, ctx.bottomLeft);
        ByteBitmap2 sampled = LineFilter.binarizeWithRatio(quad, base, p.version, 7, 1, 0.7);
        return decodeBytes(readCodewords(sampled, p.version, p.maskPattern), p.version, p.maskPattern);
    }

    public static byte[] renderDilated(QrContext ctx, QrContext.QrParams p, ByteBitmap2 base)
    {
        int version = p.version;
        int neighborhood = 5;
        int dim = Constants.CELL_SIZES[version - 1];
        boolean skewed = GridGeometry.isFairShape(ctx);
        PointQuad quad = new PointQuad(ctx.topLeft, ctx.topRight, ctx.bottomRight, ctx.bottomLeft);
        // Follows renderDefault's flow with binarizeMorphological instead of binarizeSmoothed.
        ByteBitmap2 sampled = LineFilter.binarizeMorphological(quad, base, dim, dim, neighborhood, skewed);
        return decodeBytes(readCodewords(sampled, version, p.maskPattern), version, p.maskPattern);
    }

    public static byte[] renderEroded(QrContext ctx, QrContext.QrParams p, ByteBitmap2 base)
    {
        int version = p.version;
        int neighborhood = 5;
        int dim = Constants.CELL_SIZES[version - 1];
        boolean skewed = GridGeometry.isFairShape(ctx);
        PointQuad quad = new PointQuad(ctx.topLeft, ctx.topRight, ctx.bottomRight, ctx.bottomLeft);
        // Follows renderDefault's flow with binarizeProjected.
        ByteBitmap2 sampled = LineFilter.binarizeProjected(quad, base, dim, dim, neighborhood, skewed);
        return decodeBytes(readCodewords(sampled, version, p.maskPattern), version, p.maskPattern);
    }

    public static byte[] renderDilatedAlt(QrContext ctx, QrContext.QrParams p, ByteBitmap2 base)
    {
        int version = p.version;
        int neighborhood = 5;
        int dim = Constants.CELL_SIZES[version - 1];
        boolean skewed = GridGeometry.isFairShape(ctx);
        PointQuad quad = new PointQuad(ctx.topLeft, ctx.topRight, ctx.bottomRight, ctx.bottomLeft);
        ByteBitmap2 sampled = LineFilter.binarizeMorphological(quad, base, dim, dim, neighborhood, skewed);
        return decodeBytes(readCodewords(sampled, version, p.maskPattern), version, p.maskPattern);
    }

    public static byte[] renderClosed(QrContext ctx, QrContext.QrParams p, ByteBitmap2 base)
    {
        int version = p.version;
        int neighborhood = 5;
        int dim = Constants.CELL_SIZES[version - 1];
        boolean skewed = GridGeometry.isFairShape(ctx);
        PointQuad quad = new PointQuad(ctx.topLeft, ctx.topRight, ctx.bottomRight, ctx.bottomLeft);
        // Follows renderDefault's flow with binarizeComponents.
        ByteBitmap2 sampled = LineFilter.binarizeComponents(quad, base, dim, dim, neighborhood, skewed);
        return decodeBytes(readCodewords(sampled, version, p.maskPattern), version, p.maskPattern);
    }
}
