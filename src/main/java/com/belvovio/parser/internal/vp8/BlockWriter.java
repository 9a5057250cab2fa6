/*
 * Builds pixel blocks in a byte frame in two ways: it adds inverse-transformed residual
 * coefficients onto 4x4 areas, and it predicts blocks from a reference area by copying, two-point
 * blending or tap-table filtering. The prediction routines are reached through two lookup tables
 * of BlockFilter objects, built once in the constructor and read through the package-private
 * getters. Each table is indexed by block size and two direction selectors. Every entry forwards
 * its last three ints so that m is the row count, n the horizontal offset and s the vertical
 * offset. Only the two-direction tap entries need the writer instance, because predictWithBorder
 * allocates scratch space from the MemoryScope given to the constructor. The coefficient routines
 * reset the entries they read to zero.
 */
package com.belvovio.parser.internal.vp8;

import com.belvovio.parser.internal.core.imaging.runtime.internal.async.AsyncDispatcher;
import com.belvovio.parser.internal.core.imaging.runtime.internal.async.AsyncTask;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.buffer.internal.window.ByteBuffer2;
import com.belvovio.parser.internal.core.imaging.runtime.internal.convert.Convert;
import com.belvovio.parser.internal.core.imaging.runtime.internal.frames.FrameTables;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.core.imaging.runtime.internal.pixel.PixelOps;
import com.belvovio.parser.internal.core.imaging.runtime.system.AsyncCallback;
import com.belvovio.parser.internal.core.imaging.runtime.system.IAsyncResult;
import com.belvovio.parser.internal.core.imaging.runtime.system.MulticastDelegate;

///<remarks>Writes image blocks to the image frame.</remarks>
public class BlockWriter {
    /**
     * Source of the scratch buffer that predictWithBorder allocates on each call; the filters use
     * no other instance state besides the two tables.
     */
    private final MemoryScope context;
    /**
     * Tap-table predictors indexed [size][vertical][horizontal]. Size 0, 1 or 2 gives 16, 8 or 4
     * columns, and each direction index is 0 for no filtering, 1 for four taps or 2 for six taps.
     * For example, [1][2][1] is an 8-wide block with six vertical and four horizontal taps.
     */
    private BlockFilter[][][] intraPredictors;
    /**
     * Two-point blend predictors, laid out like the intra table, but with indexes 1 and 2 holding
     * the same entries in each direction; an index of 3 or more is outside the table.
     */
    private BlockFilter[][][] interPredictors;

    ///<remarks>Initializes instance of VP8 block writer.</remarks>
    ///<param name="context">Memory context.</param>
    public BlockWriter(MemoryScope context)
    {
        this.context = context;
        // Both tables are filled before the constructor returns, so a constructed writer never has
        // null tables. The getters hand out these same arrays, so a caller's change to an entry is
        // seen by every later lookup.
        initIntraPredictors();
        initInterPredictors();
    }

    ///<remarks>Gets intra predictors.</remarks>
    BlockFilter[][][] getIntraPredictors() { return intraPredictors; }
    ///<remarks>Gets inter predictors.</remarks>
    BlockFilter[][][] getInterPredictors() { return interPredictors; }

    ///<remarks>Performs inverse transform on sub-block and adds it to decoded frame sub-block.</remarks>
    ///<param name="dst">Destination bufer.</param>
    ///<param name="dstOff">Destination bufer offset.</param>
    ///<param name="coeffs">Coefficients sub-block</param>

    public static void inverseTransformAdd(BufferCollection dst, int dstOff, short[] coeffs, int stride)
    {
        // Holds the first-pass results, stored row by row, so the second pass can read them back
        // across rows.
        short[] tmp = new short[4 * 4];
        // First pass: each i takes column i of the row-major 4x4 coefficients (indexes i, 4 + i, 8
        // + i and 12 + i). It combines the even pair by sum and difference and the odd pair
        // through the two fixed multipliers.
        for (int i = 0; i < 4; ++i)
        {
            // Example with only a DC of 80: for i = 0, a1 = b1 = 80 and cc = dd = 0, so tmp[0..3]
            // all become 80, and every other column leaves zeros.
            int a1 = coeffs[i] + coeffs[8 + i];
            int b1 = coeffs[i] - coeffs[8 + i];
            int cc = multiplyBySin(coeffs[4 + i]) - multiplyByCos(coeffs[12 + i]);
            int dd = multiplyByCos(coeffs[4 + i]) + multiplyBySin(coeffs[12 + i]);
            
            // Each coefficient is cleared once it has been read, so the caller gets back an
            // all-zero block ready for the next sub-block. The sums above must come first because
            // they need the old values.
            coeffs[i] = 0;
            coeffs[4 + i] = 0;
            coeffs[8 + i] = 0;
            coeffs[12 + i] = 0;

            // Column i of the input becomes row i of tmp, so the second pass, which reads tmp[i],
            // tmp[4 + i], tmp[8 + i] and tmp[12 + i], works in the other direction.
            tmp[i * 4 + 0] = (short)(a1 + dd);
            tmp[i * 4 + 1] = (short)(b1 + cc);
            tmp[i * 4 + 2] = (short)(b1 - cc);
            tmp[i * 4 + 3] = (short)(a1 - dd);
        }

        // Second pass: each i produces one output row of four pixels at dstOff, which moves down
        // one stride per row.
        for (int i = 0; i < 4; ++i)
        {
            int a1 = tmp[0 + i] + tmp[8 + i];
            int b1 = tmp[0 + i] - tmp[8 + i];
            int c = multiplyBySin(tmp[4 + i]) - multiplyByCos(tmp[12 + i]);
            int d = multiplyByCos(tmp[4 + i]) + multiplyBySin(tmp[12 + i]);

            // Each result is rounded and divided by 8 with (x + 4) >> 3, added to the existing
            // pixel read as unsigned, and passed through PixelOps.clampToByte. Continuing the DC
            // example, tmp[i] is 80 for every i, so all 16 pixels gain (80 + 4) >> 3 = 10.
            dst.set(dstOff + 0, PixelOps.clampToByte((dst.get(dstOff + 0) & 0xFF) + ((a1 + d + 4) >> 3)));
            dst.set(dstOff + 1, PixelOps.clampToByte((dst.get(dstOff + 1) & 0xFF) + ((b1 + c + 4) >> 3)));
            dst.set(dstOff + 2, PixelOps.clampToByte((dst.get(dstOff + 2) & 0xFF) + ((b1 - c + 4) >> 3)));
            dst.set(dstOff + 3, PixelOps.clampToByte((dst.get(dstOff + 3) & 0xFF) + ((a1 - d + 4) >> 3)));
            dstOff += stride;
        }
    }

    ///<remarks>Add only DC.</remarks>
    ///<param name="dst">Destination bufer.</param>
    ///<param name="dstOff">Destination bufer offset.</param>
    ///<param name="coeffs">Coefficients sub block.</param>

    static void dcOnlyAdd(BufferCollection dst, int dstOff, short[] coeffs, int stride)
    {
        // Shortcut for a block whose only nonzero coefficient is index 0, using the same rounding
        // as inverseTransformAdd. A DC of 80 adds 10 to every pixel, and a DC of -20 adds (-16) >>
        // 3 = -2.
        int dc = (coeffs[0] + 4) >> 3;
        // Only index 0 is read and cleared; any other nonzero entries are left in place.
        coeffs[0] = 0;

        for (int i = 0; i < 4; ++i)
        {
            dst.set(dstOff + 0, PixelOps.clampToByte((dst.get(dstOff + 0) & 0xFF) + dc));
            dst.set(dstOff + 1, PixelOps.clampToByte((dst.get(dstOff + 1) & 0xFF) + dc));
            dst.set(dstOff + 2, PixelOps.clampToByte((dst.get(dstOff + 2) & 0xFF) + dc));
            dst.set(dstOff + 3, PixelOps.clampToByte((dst.get(dstOff + 3) & 0xFF) + dc));
            dstOff += stride;
        }
    }

    /**
     * Adds four DC-only 4x4 blocks that tile an 8x8 area: coeffs[0] at top left, [1] at top right
     * (4 bytes along), [2] at bottom left (4 rows down) and [3] at bottom right. Each of the four
     * arrays needs at least an index 0.
     */
    static void addSubblocks2x2(BufferCollection dst, int dstOff, short[][] coeffs, int stride)
    {
        dcOnlyAdd(dst, dstOff + 0                  , coeffs[0], stride);
        dcOnlyAdd(dst, dstOff + 4                  , coeffs[1], stride);
        dcOnlyAdd(dst, dstOff + stride * 4 + 0     , coeffs[2], stride);
        dcOnlyAdd(dst, dstOff + stride * 4 + 4     , coeffs[3], stride);
    }

    /**
     * Adds four DC-only 4x4 blocks side by side in one 16-wide, 4-row strip, at byte offsets 0, 4,
     * 8 and 12 from dstOff.
     */
    static void addSubblocks4x1(BufferCollection dst, int dstOff, short[][] coeffs, int stride)
    {
        dcOnlyAdd(dst, dstOff + 0 , coeffs[0], stride);
        dcOnlyAdd(dst, dstOff + 4 , coeffs[1], stride);
        dcOnlyAdd(dst, dstOff + 8 , coeffs[2], stride);
        dcOnlyAdd(dst, dstOff + 12, coeffs[3], stride);
    }

    /**
     * Four-tap filter along a row (step 1) or down a column (step = pitch), centred on srcStart +
     * pos. It reads the pixels at -1, 0, +1 and +2 steps with taps[1] to taps[4]; taps[0] and
     * taps[5] are not read. Tap bytes and pixels are both read as unsigned 0 to 255.
     */
    private static byte applyFilter4Tap(BufferCollection src, int srcStart, byte[] clip, int clip0, byte[] taps, int step, int pos)
    {
        int val = 0;
        // The outer taps, taps[1] and taps[4], are subtracted and the inner ones added, so the
        // stored tap bytes are magnitudes and the signs are fixed here.
        val = (taps[2] & 0xFF) * (src.get(srcStart + 0 * step + pos) & 0xFF);
        val -= (taps[1] & 0xFF) * (src.get(srcStart - 1 * step + pos) & 0xFF);
        val += (taps[3] & 0xFF) * (src.get(srcStart + 1 * step + pos) & 0xFF);
        val -= (taps[4] & 0xFF) * (src.get(srcStart + 2 * step + pos) & 0xFF);
        // The index is the sum rounded and scaled down by 128, with clip0 added first. With clip0
        // 1024 and a sum of 25600, (1024 + 25600 + 64) >> 7 = 208, which is 8 + 200. The sum must
        // keep this index at or above zero and inside clip.
        val = clip[(clip0 + val + 64) >> 7];
        return (byte)val;
    }

    /**
     * Six-tap form of the same filter: it also adds taps[0] at -2 steps and taps[5] at +3 steps,
     * while taps[1] and taps[4] stay subtracted.
     */
    private static byte applyFilter6Tap(BufferCollection src, int srcStart, byte[] clip, int clip0, byte[] taps, int step, int pos)
    {
        int val = 0;
        val = (taps[2] & 0xFF) * (src.get(srcStart + 0 * step + pos) & 0xFF);
        val -= (taps[1] & 0xFF) * (src.get(srcStart - 1 * step + pos) & 0xFF);
        val += (taps[0] & 0xFF) * (src.get(srcStart - 2 * step + pos) & 0xFF);
        val += (taps[3] & 0xFF) * (src.get(srcStart + 1 * step + pos) & 0xFF);
        val -= (taps[4] & 0xFF) * (src.get(srcStart + 2 * step + pos) & 0xFF);
        val += (taps[5] & 0xFF) * (src.get(srcStart + 3 * step + pos) & 0xFF);
        val = clip[(clip0 + val + 64) >> 7];
        return (byte)val;
    }

    /**
     * Picks the tap routine by count: 4 selects the four-tap form, and 6 or any other value uses
     * the six-tap form.
     */
    private static byte applyFilterByTaps(int maxTaps, BufferCollection src, int srcStart, byte[] clip, int clip0, byte[] taps, int step, int pos)
    {
        switch (maxTaps)
        {
        case 4:
            return applyFilter4Tap(src, srcStart, clip, 1024, taps, step, pos);
        case 6:
            return applyFilter6Tap(src, srcStart, clip, 1024, taps, step, pos);
        default:
            return applyFilter6Tap(src, srcStart, clip, 1024, taps, step, pos);
        }
    }

    /**
     * Fixed-width entry points for the horizontal blend. The width sets how many bytes of each row
     * are written, and one more byte per row is read.
     */
    private static void filterBlock16(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int height, int xOffset, int yOffset)
    {
        filterColumns(16, dst, dstStart, dstPitch, src, srcStart, srcPitch, height, xOffset, yOffset);
    }

    private static void filterBlock4(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int height, int xOffset, int yOffset)
    {
        filterColumns(4, dst, dstStart, dstPitch, src, srcStart, srcPitch, height, xOffset, yOffset);
    }

    private static void filterBlock8(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int height, int xOffset, int yOffset)
    {
        filterColumns(8, dst, dstStart, dstPitch, src, srcStart, srcPitch, height, xOffset, yOffset);
    }

    /**
     * Horizontal two-point blend. Each output byte is a source byte and its right neighbour
     * weighted 8 - xOffset and xOffset, rounded and divided by 8, and yOffset is not read. xOffset
     * 0 copies the row unchanged, and any xOffset from 0 to 8 keeps the result within 0 to 255
     * without a clamp.
     */
    private static void filterColumns(int width, BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int height, int xOffset, int yOffset)
    {
        int val = 0;
        int xOffset2 = 8 - xOffset;
        for (int r = 0; r < height; ++r)
        {
            for (int c = 0; c < width; ++c)
            {
                // Example with xOffset 2, so weights 6 and 2: pixels 100 and 140 give 600 + 280 =
                // 880, and (880 + 4) >> 3 = 110.
                val = xOffset2 * (src.get(srcStart + c) & 0xFF) + xOffset * (src.get(srcStart + c + 1) & 0xFF);
                val = (val + 4) >> 3;
                dst.set(dstStart + c, (byte)val);
            }

            dstStart += dstPitch;
            srcStart += srcPitch;
        }
    }

    /**
     * Horizontal tap filter over a block. The width argument picks the four-tap or six-tap
     * routine, the height argument is used as the number of columns in each row, and extHeight is
     * the row count. Only width 4 or 6 writes anything.
     */
    private static void filterRows(int width, int height, BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int extHeight, int xOffset, int yOffset)
    {
        // The tap row is tapTables[xOffset - 1], so xOffset must be from 1 up to the number of
        // tables; yOffset is not read.
        byte[] taps = FrameTables.tapTables[xOffset - 1];
        byte[] clip = FrameTables.pixels;
        int clip0 = 1024;
        for (int r = 0; r < extHeight; ++r)
        {
            // pos = c slides the tap window along the row, so each row reads from one byte left of
            // column 0 (two for six taps) to two bytes past the last column (three for six taps).
            for (int c = 0; c < height; ++c)
            {
                switch (width)
                {
                case 4:
                    dst.set(dstStart + c, applyFilter4Tap(src, srcStart, clip, clip0, taps, 1, c));
                    break;
                case 6:
                    dst.set(dstStart + c, applyFilter6Tap(src, srcStart, clip, clip0, taps, 1, c));
                    break;
                default:
                    break;
                }
            }

            dstStart += dstPitch;
            srcStart += srcPitch;
        }
    }

    /**
     * Vertical tap filter. It uses the same loops as filterRows, but the tap row comes from
     * yOffset and the filter steps by srcPitch, so each output byte mixes pixels above and below
     * it in its column. Here width only sets the tap count through applyFilterByTaps, so any value
     * other than 4 filters with six taps.
     */
    private static void filterVerticalBlocks(int width, int height, BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int extHeight, int xOffset, int yOffset)
    {
        byte[] taps = FrameTables.tapTables[yOffset - 1];
        byte[] clip = FrameTables.pixels;
        int clip0 = 1024;
        for (int r = 0; r < extHeight; ++r)
        {
            for (int c = 0; c < height; ++c)
            {
                // With six taps this reads from two rows above the current row to three rows below
                // it; with four taps, from one row above to two rows below. xOffset is not read.
                int val = applyFilterByTaps(width, src, srcStart, clip, clip0, taps, srcPitch, c);
                dst.set(dstStart + c, (byte)val);
            }

            dstStart += dstPitch;
            srcStart += srcPitch;
        }
    }

    /**
     * Two-point blend in both directions. It blends horizontally with weights 8 - xOffset and
     * xOffset into a local buffer, then vertically with weights 8 - yOffset and yOffset between
     * each buffered row and the row below. Each pass rounds on its own with (v + 4) >> 3.
     */
    private static void filter2dBlock(int width, BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int height, int xOffset, int yOffset)
    {
        int filterStepX = 8 - xOffset;
        int filterStepY = 8 - yOffset;
        // Room for 2 * width + 1 rows of width bytes. The first pass writes height + 1 rows, so
        // height can be at most 2 * width, for example up to 32 rows for width 16.
        byte[] fbuf = new byte[(width * 2 + 1) * width];
        byte[] fb = fbuf;
        int fp = 0;

        // One extra row is filtered so the second pass can pair every row with the row below it.
        // The source must therefore have height + 1 readable rows, each with one readable byte
        // past the width.
        for (int r = 0; r < height + 1; ++r)
        {
            for (int c = 0; c < width; ++c)
            {
                int val = filterStepX * (src.get(srcStart + c) & 0xFF) + xOffset * (src.get(srcStart + c + 1) & 0xFF);
                val = (val + 4) >> 3;
                fb[fp + c] = (byte)val;
            }

            fp += width;
            srcStart += srcPitch;
        }

        fb = fbuf;
        fp = 0;
        for (int r = 0; r < height; ++r)
        {
            for (int c = 0; c < width; ++c)
            {
                // Example with xOffset 4 and yOffset 4 over pixels 0 and 16 above, 32 and 48
                // below: the first pass gives 8 and 40, and the second gives (4 * 8 + 4 * 40 + 4)
                // >> 3 = 24.
                int val = filterStepY * (fb[fp + c] & 0xFF) + yOffset * (fb[fp + c + width] & 0xFF);
                val = (val + 4) >> 3;
                dst.set(dstStart + c, (byte)val);
            }

            dstStart += dstPitch;
            fp += width;
        }
    }

    /**
     * Fixed-width entry points for the two-direction blend, used by the both16, both8 and both4
     * entries of the inter table.
     */
    private static void filter2dBlock16(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int height, int xOffset, int yOffset)
    {
        filter2dBlock(16, dst, dstStart, dstPitch, src, srcStart, srcPitch, height, xOffset, yOffset);
    }

    private static void filter2dBlock4(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int height, int xOffset, int yOffset)
    {
        filter2dBlock(4, dst, dstStart, dstPitch, src, srcStart, srcPitch, height, xOffset, yOffset);
    }

    private static void filter2dBlock8(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int height, int xOffset, int yOffset)
    {
        filter2dBlock(8, dst, dstStart, dstPitch, src, srcStart, srcPitch, height, xOffset, yOffset);
    }

    ///<remarks>Two-pass prediction through a temporary buffer that also holds the border rows above and below the block.</remarks>

    private void predictWithBorder(int horizontalTaps, int verticalTaps, int width, BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int height, int xOffset, int yOffset)
    {
        // The first pass filters height + verticalTaps - 1 rows, starting above the block, so that
        // the border rows above and below are present for the second pass. The tap tables are taken
        // at xOffset - 1 and yOffset - 1, so both offsets must be at least 1.
        byte[] taps = FrameTables.tapTables[xOffset - 1];
        // The vertical pass gets its own tap row, chosen by yOffset, while the horizontal taps
        // come from xOffset; both passes use the same clip table.
        byte[] yTaps = FrameTables.tapTables[yOffset - 1];
        byte[] clip = FrameTables.pixels;
        // The buffer is allocated from this writer's memory context, which is why this method
        // and the predictors that reach it are instance members. The size covers 2 * width +
        // verticalTaps - 1 rows, which is enough for the first pass while height is at most 2 *
        // width.
        BufferCollection temp = this.context.allocate((2 * width + verticalTaps - 1) * width);
        int tp = 0;
        // For example, with six vertical taps and srcPitch 64, sp starts 128 bytes before
        // srcStart; with four vertical taps, it starts 64 bytes before.
        int sp = srcStart - (2 - Convert.toInt32(verticalTaps == 4)) * srcPitch;

        // Example: width 8, height 8 and four vertical taps fill 11 rows of the (16 + 3) * 8 =
        // 152-byte buffer.
        for (int r = 0; r < height + verticalTaps - 1; ++r)
        {
            for (int c = 0; c < width; ++c)
            {
                // The horizontal filter also reads to the left of column 0 and past the last
                // column (one byte left and two right with four taps, two left and three right
                // with six), so the reference rows need those bytes readable.
                temp.set(tp + c, applyFilterByTaps(horizontalTaps, src, sp, clip, 1024, taps, 1, c));
            }

            tp += width;
            sp += srcPitch;
        }

        // The second pass starts 1 row of width bytes into temp for four vertical taps and 2 rows
        // otherwise, matching the start offset used above, so the border rows stay readable.
        int rp = (2 - Convert.toInt32(verticalTaps == 4)) * width;

        for (int r = 0; r < height; ++r)
        {
            for (int c = 0; c < width; ++c)
            {
                // Stepping by width walks down a column of temp. With six vertical taps and height
                // 16, the first pass fills rows 0 to 20, and the last output row starts at row 17
                // and reads rows 15 to 20.
                dst.set(dstStart + c, applyFilterByTaps(verticalTaps, temp, rp, clip, 1024, yTaps, width, c));
            }

            dstStart += dstPitch;
            rp += width;
        }
    }

    /**
     * The table is indexed as [size][second][third]. The first index picks 16, 8 or 4 wide. Entry
     * [0][0] is a plain copy. For every size, a nonzero second index alone gives the row
     * blend, a nonzero third index alone gives the horizontal blend, and both nonzero give the
     * two-pass filter. These entries use two-point blends, not tap tables.
     */
    private void initInterPredictors()
    {
        // Every entry forwards its last three ints unchanged, so m, n and s become height, xOffset
        // and yOffset of the routine it calls. The copy routines read only m, the horizontal
        // blends read m and n, and the vertical blends read m and s.
        BlockFilter copy16 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.copyBlock16(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter horizontal16 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.filterBlock16(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter vertical16 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.blendBlock16(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter both16 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.filter2dBlock16(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter copy8 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.copyBlock8(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter horizontal8 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.filterBlock8(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter vertical8 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.blendBlock8(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter both8 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.filter2dBlock8(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter copy4 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.copyBlock4(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter horizontal4 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.filterBlock4(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter vertical4 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.blendBlock4(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter both4 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.filter2dBlock4(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        // Each direction index matters only as zero or nonzero, so 1 and 2 both pick the blend for
        // that direction.
        interPredictors = new BlockFilter[][][]
        {
            {{copy16, horizontal16, horizontal16}, {vertical16, both16, both16}, {vertical16, both16, both16}},
            {{copy8, horizontal8, horizontal8}, {vertical8, both8, both8}, {vertical8, both8, both8}},
            {{copy4, horizontal4, horizontal4}, {vertical4, both4, both4}, {vertical4, both4, both4}}
        };
    }

    /**
     * Builds the tap-filter table. The two-direction entries call instance methods through
     * BlockWriter.this because predictWithBorder needs this writer's memory context; the copy and
     * one-direction entries call static routines.
     */
    private void initIntraPredictors()
    {
        BlockFilter copy16 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.copyBlock16(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter rows4x16 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.filterBlock4x16(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter rows6x16 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.filterBlock6x16(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter vertical4x16 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.filterSimple4x16(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter strided4x16 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.this.filterBlockStrided4x16(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter variant6x16 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.this.filterBlockVariant6x16(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter vertical6x16 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.filterSimple6x16(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter strided6x16 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.this.filterBlockStrided6x16(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter variant6x16b = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.this.filterBlockVariant6x16b(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter copy8 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.copyBlock8(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter rows4x8 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.filterBlock4x8(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter rows6x8 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.filterBlock6x8(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter vertical4x8 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.filterSimple4x8(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter strided4x8 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.this.filterBlockStrided4x8(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter variant6x8 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.this.filterBlockVariant6x8(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter vertical6x8 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.filterSimple6x8(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter strided6x8 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.this.filterBlockStrided6x8(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter variant6x8b = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.this.filterBlockVariant6x8b(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter copy4 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.copyBlock4(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter rows4x4 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.filterBlock4x4(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter rows6x4 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.filterBlock6x4(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter vertical4x4 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.filterSimple4x4(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter strided4x4 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.this.filterBlockStrided4x4(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter variant6x4a = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.this.filterBlockVariant6x4a(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter vertical6x4 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.filterSimple6x4(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter strided6x4 = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.this.filterBlockStrided6x4(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        BlockFilter variant6x4b = new BlockFilter()
        {
            @Override
            public void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s)
            {
                BlockWriter.this.filterBlockVariant6x4b(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
            }
        };
        // Example: for 16 wide, [0][1][2] goes to predictWithBorder with six horizontal and four
        // vertical taps, and [0][2][0] filters only vertically with six taps.
        intraPredictors = new BlockFilter[][][]
        {
            {{copy16, rows4x16, rows6x16}, {vertical4x16, strided4x16, variant6x16}, {vertical6x16, strided6x16, variant6x16b}},
            {{copy8, rows4x8, rows6x8}, {vertical4x8, strided4x8, variant6x8}, {vertical6x8, strided6x8, variant6x8b}},
            {{copy4, rows4x4, rows6x4}, {vertical4x4, strided4x4, variant6x4a}, {vertical6x4, strided6x4, variant6x4b}}
        };
    }

    ///<remarks>Filter prediction on column of 4x16.</remarks>

    private static void filterBlock4x16(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        // Arguments are forwarded by position: this method's xOffset, yOffset and extHeight land
        // in filterRows' extHeight, xOffset and yOffset. The first of them therefore sets the row
        // count and the second picks the tap row.
        filterRows(4, 16, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    ///<remarks>Filter prediction on column of 4x4.</remarks>

    private static void filterBlock4x4(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        filterRows(4, 4, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    ///<remarks>Filter prediction on column of 4x8.</remarks>

    private static void filterBlock4x8(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        filterRows(4, 8, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    ///<remarks>Filter block of size 4x16 stride.</remarks>

    private void filterBlockStrided4x16(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        // Both passes use four taps. Forwarding is again by position: this method's xOffset,
        // yOffset and extHeight arrive as predictWithBorder's height, xOffset and yOffset.
        predictWithBorder(4, 4, 16, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    ///<remarks>Filter block of size 4x4 stride.</remarks>

    private void filterBlockStrided4x4(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        predictWithBorder(4, 4, 4, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    ///<remarks>Filter block of size 4x8 stride.</remarks>

    private void filterBlockStrided4x8(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        predictWithBorder(4, 4, 8, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    
    ///<remarks>Filter block of size 6x16 stride.</remarks>

    private void filterBlockStrided6x16(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        // Four horizontal taps with six vertical taps, so the first pass starts two rows above the
        // block and covers height + 5 rows.
        predictWithBorder(4, 6, 16, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    
    ///<remarks>Filter block of size 6x4 stride.</remarks>

    private void filterBlockStrided6x4(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        predictWithBorder(4, 6, 4, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    
    ///<remarks>Filter block of size 6x8 stride.</remarks>

    private void filterBlockStrided6x8(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        predictWithBorder(4, 6, 8, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    
    /**
     * Six-tap horizontal filter over 16 columns, with the same positional forwarding as the
     * four-tap versions.
     */
    private static void filterBlock6x16(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        filterRows(6, 16, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    
    private static void filterBlock6x4(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        filterRows(6, 4, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    
    private static void filterBlock6x8(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        filterRows(6, 8, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    
    /**
     * Six horizontal taps with four vertical taps, the reverse of the pairing in
     * filterBlockStrided6x16.
     */
    private void filterBlockVariant6x16(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        predictWithBorder(6, 4, 16, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    
    private void filterBlockVariant6x4a(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        predictWithBorder(6, 4, 4, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    
    private void filterBlockVariant6x8(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        predictWithBorder(6, 4, 8, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    
    /**
     * Six taps in both directions; for this width the scratch buffer is (32 + 5) * 16 = 592 bytes.
     */
    private void filterBlockVariant6x16b(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        predictWithBorder(6, 6, 16, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    
    private void filterBlockVariant6x4b(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        predictWithBorder(6, 6, 4, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    
    private void filterBlockVariant6x8b(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        predictWithBorder(6, 6, 8, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    
    /**
     * Vertical-only four-tap filter over 16 columns. Forwarding is by position, so the first of
     * the last three ints is the row count and the last one picks the tap row.
     */
    private static void filterSimple4x16(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        filterVerticalBlocks(4, 16, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    
    private static void filterSimple4x4(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        filterVerticalBlocks(4, 4, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    
    private static void filterSimple4x8(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        filterVerticalBlocks(4, 8, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    
    /**
     * Six-tap version, whose reads reach two rows above and three rows below each output row.
     */
    private static void filterSimple6x16(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        filterVerticalBlocks(6, 16, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    
    private static void filterSimple6x4(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        filterVerticalBlocks(6, 4, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    
    private static void filterSimple6x8(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int xOffset, int yOffset, int extHeight)
    {
        filterVerticalBlocks(6, 8, dst, dstStart, dstPitch, src, srcStart, srcPitch, xOffset, yOffset, extHeight);
    }

    
    /**
     * Copies blocks bytes from each of dstHeight rows, moving both positions one pitch per row.
     * The offsets are not read, which is how the [0][0] entries of both tables pass a block
     * through unfiltered.
     */
    private static void copyBlocks(int blocks, BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int dstHeight, int xOffset, int yOffset)
    {
        for (int i = 0; i < dstHeight; ++i)
        {
            ByteBuffer2.copy(src, srcStart, dst, dstStart, blocks);
            dstStart += dstPitch;
            srcStart += srcPitch;
        }
    }

    
    ///<remarks>Copies 16x16 block.</remarks>

    private static void copyBlock16(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int dstHeight, int xOffset, int yOffset)
    {
        // Copy for the 16-wide row of both tables; the row count is the m the caller passes.
        copyBlocks(16, dst, dstStart, dstPitch, src, srcStart, srcPitch, dstHeight, xOffset, yOffset);
    }

    
    ///<remarks>Copies 4x4 block.</remarks>

    private static void copyBlock4(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int dstHeight, int xOffset, int yOffset)
    {
        copyBlocks(4, dst, dstStart, dstPitch, src, srcStart, srcPitch, dstHeight, xOffset, yOffset);
    }

    
    ///<remarks>Copies 8x8 block.</remarks>

    private static void copyBlock8(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int dstHeight, int xOffset, int yOffset)
    {
        copyBlocks(8, dst, dstStart, dstPitch, src, srcStart, srcPitch, dstHeight, xOffset, yOffset);
    }

    
    ///<remarks>Blends each row with the row below it.</remarks>

    private static void blendBlocks(int width, BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int height, int xOffset, int yOffset)
    {
        // The weights sum to 8, so for yOffset 0 to 8 the rounded result stays within 0 to 255.
        // yOffset 0 copies each row, and xOffset is not read.
        int yOffset2 = 8 - yOffset;
        for (int r = 0; r < height; r++)
        {
            for (int c = 0; c < width; c++)
            {
                // Reads the pixel one pitch below, so height + 1 source rows must be readable.
                // Example with yOffset 3, 80 above and 160 below: (5 * 80 + 3 * 160 + 4) >> 3 =
                // 884 >> 3 = 110.
                int val = yOffset2 * (src.get(srcStart + c) & 0xFF) + yOffset * (src.get(srcStart + c + srcPitch) & 0xFF);
                val = (val + 4) >> 3;
                dst.set(dstStart + c, (byte)val);
            }

            dstStart += dstPitch;
            srcStart += srcPitch;
        }
    }

    
    ///<remarks>Blends rows of 16 wide block.</remarks>

    private static void blendBlock16(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int dstHeight, int xOffset, int yOffset)
    {
        // Target of the vertical16 entry of the inter table.
        blendBlocks(16, dst, dstStart, dstPitch, src, srcStart, srcPitch, dstHeight, xOffset, yOffset);
    }

    
    ///<remarks>Blends rows of 4 wide block.</remarks>

    private static void blendBlock4(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int dstHeight, int xOffset, int yOffset)
    {
        blendBlocks(4, dst, dstStart, dstPitch, src, srcStart, srcPitch, dstHeight, xOffset, yOffset);
    }

    
    ///<remarks>Blends rows of 8 wide block.</remarks>

    private static void blendBlock8(BufferCollection dst, int dstStart, int dstPitch, BufferCollection src, int srcStart, int srcPitch, int dstHeight, int xOffset, int yOffset)
    {
        blendBlocks(8, dst, dstStart, dstPitch, src, srcStart, srcPitch, dstHeight, xOffset, yOffset);
    }

    
    /**
     * Multiplies number by 1 + 20091/65536 by shifting the product right 16 and adding number
     * back. For 100 this gives (2009100 >> 16) + 100 = 30 + 100 = 130. Inputs in short range keep
     * the product inside int.
     */
    private static int multiplyByCos(int number)
    {
        return ((number * 20091) >> 16) + number;
    }

    
    /**
     * Scales number by 35468/65536 with an arithmetic shift that rounds down: 100 gives 3546800 >>
     * 16 = 54, and -100 gives -55. A short input of 32767 gives a product near 1.16 billion, which
     * is still inside int range.
     */
    private static int multiplyBySin(int number)
    {
        return (number * 35468) >> 16;
    }

    /**
     * Callable block routine with a single abstract apply. Instances fill both predictor tables
     * and are called directly, or through beginApply and endApply.
     */
    abstract static class BlockFilter extends MulticastDelegate 
    {
        /**
         * Implementations in this file pass all nine arguments unchanged either to a static
         * routine or, for the two-direction tap entries, to an instance method of the enclosing
         * writer.
         */
        public abstract void apply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s);
    
        /**
         * Wraps one apply call and its captured arguments in an AsyncTask and hands it to
         * AsyncDispatcher.beginInvoke along with this filter, the callback and the state object.
         * The returned IAsyncResult is what endApply takes back.
         */
        public final IAsyncResult beginApply(BufferCollection dst, int dstStart, int dstStride, BufferCollection src, int srcStart, int srcStride, int m, int n, int s, AsyncCallback aCallback, Object aState)
        { 
            return AsyncDispatcher.beginInvoke(new AsyncTask<IAsyncResult>(this, aCallback, aState)
            {
                @Override
                public void invoke()
                {                
                    BlockFilter.this.apply(dst, dstStart, dstStride, src, srcStart, srcStride, m, n, s);
                }
            });
        }
    
        public final void endApply(IAsyncResult aResult) 
        { 
            AsyncDispatcher.endInvoke(this, aResult);
        }
    }
}
