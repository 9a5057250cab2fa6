/*
 * Decodes bit-plane coded values from an arithmetic decoder into the 16-entry rows of stripe
 * images, one band layout per call to decodeStep. begin stores the decoder state and loads
 * per-position magnitudes for column 0 and one magnitude for each further column. Each full sweep
 * of the ten layouts halves them all, and decoding ends once every magnitude is zero. For each
 * layout, resetContexts decides whether the column is active. decodeStripeBits then scans the rows
 * into neighborFlags and sigFlags and runs three passes in order: significance, decoding of new
 * samples, and refinement of samples that were already nonzero.
 */
package com.belvovio.parser.internal.vendor.bundled.graphics.internal.imaging.internal.bitplane;

import com.belvovio.parser.internal.vendor.bundled.graphics.internal.imaging.internal.entropy.ArithmeticDecoder;
import com.belvovio.parser.internal.vendor.bundled.graphics.internal.imaging.internal.entropy.BitContext;

final class BitPlaneDecoder
{
    /**
     * Initial magnitudes read by begin: entries 0 to 3 go to positions 0 to 3, entries 4, 5 and 6
     * each fill four positions, and entries 7 to 15 become the magnitudes of columns 1 to 9.
     */
    private static final int[] quantSizes =
            {
                    1 << 16, 1 << 17, 1 << 17, 1 << 18, 1 << 18, 1 << 18, 1 << 19, 1 << 19, 1 << 19, 1 << 20, 1 << 20, 1 << 20, 1 << 21, 1 << 20, 1 << 20, 1 << 21
            };

    /**
     * Each layout's width is passed as the starting row and its height as the row count, so the
     * ten layouts cover rows 0 to 63 without overlap: 0, 1, 2, 3, 4-7, 8-11, 12-15, 16-31, 32-47
     * and 48-63.
     */
    private static final Dimensions[] bandLayouts =
            {
                    new Dimensions(0, 1), new Dimensions(1, 1), new Dimensions(2, 1), new Dimensions(3, 1), new Dimensions(4, 4), new Dimensions(8, 4), new Dimensions(12, 4), new Dimensions(16, 16), new Dimensions(32, 16), new Dimensions(48, 16)
            };

    //region Fields
    private final byte[] sigFlags;

    /**
     * Per-entry flags for up to 16 rows of 16 entries, with row j at offset 16 * j: bit 1 excludes
     * the entry, bit 2 marks a value already nonzero, bit 4 one made nonzero in this pass, and bit
     * 8 one still zero.
     */
    private final byte[] neighborFlags;

    /**
     * Indexed by column and by a neighbor count of 0 to 3, plus 4 when the stripe already holds
     * nonzero values, so eight contexts per column suffice.
     */
    private final BitContext[][] contexts2d;
    private final BitContext runContext;
    private final BitContext signContext;
    private final BitContext[] zeroContexts = new BitContext[32];

    /**
     * Index 0 is set to zero by begin because column 0 uses the per-position magnitudes instead.
     */
    private final int[] magnitudeMsbs;

    private final int[] magnitudes;
    private int column;
    /**
     * Starts at 1 and rises once per full sweep; it becomes -1 when all magnitudes reach zero,
     * after which decodeStep only returns 0.
     */
    private int bitPlane;
    private DecoderState state;

    public BitPlaneDecoder()
    {
        for (int i = 0; i < zeroContexts.length; i++)
            zeroContexts[i] = new BitContext((byte) 0);
        contexts2d = new BitContext[10][];

        for (int i = 0; i < contexts2d.length; i++)
            contexts2d[i] = new BitContext[8];
        for (int i = 0; i < contexts2d.length; i++)
        {
            for (int j = 0; j < contexts2d[i].length; j++)
                contexts2d[i][j] = new BitContext((byte) 0);
        }
        magnitudeMsbs = new int[10];
        magnitudes = new int[16];
        neighborFlags = new byte[256];
        sigFlags = new byte[16];
        column = 0;
        bitPlane = 1;
        runContext = new BitContext((byte) 0);
        signContext = new BitContext((byte) 0);
    }

    /**
     * Decodes one band layout of the current bit plane.
     *
     * @return 0 once all bit planes are decoded, otherwise 1.
     */
    public int decodeStep(ArithmeticDecoder decoder)
    {
        if (bitPlane < 0)
            return 0;
        // A nonzero result means no magnitude of this column is in range, so its bands are skipped
        // but the column still advances.
        if (0 == resetContexts(bitPlane, column))
        {
            for (int i = 0; i < state.getBandCount(); i++)
            {
                int width = bandLayouts[column].getWidth();
                int height = bandLayouts[column].getHeight();
                decodeStripeBits(decoder, bitPlane, column, state.getStripeRows()[i], width, height);
            }
        }
        if (++column >= bandLayouts.length)
        {
            column = 0;
            ++bitPlane;
            // After a single begin on a new decoder the largest magnitude is 1 << 19, so the
            // twentieth sweep halves everything to zero and ends decoding.
            if (0 == halveMagnitudes())
            {
                bitPlane = -1;
                return 0;
            }
        }
        return 1;
    }

    // Loads the initial magnitudes from the quantization sizes and scales them below 1 << 15.
    public BitPlaneDecoder begin(DecoderState state)
    {
        // begin must run before decodeStep reaches band decoding, since that path reads state.
        this.state = state;
        int o = 0;
        final int[] psq = quantSizes;
        int q = 0;
        for (int i = 0; i < 4; i++)
            magnitudes[o++] = psq[q++];
        for (int i = 0; i < 4; i++)
            magnitudes[o++] = psq[q];
        ++q;
        for (int i = 0; i < 4; i++)
            magnitudes[o++] = psq[q];
        ++q;
        for (int i = 0; i < 4; i++)
            magnitudes[o++] = psq[q];
        ++q;
        magnitudeMsbs[0] = 0;
        for (int i = 1; i < 10; i++)
            magnitudeMsbs[i] = psq[q++];
        // Example: magnitudes[0] starts at 1 << 16, so two halvings bring it to 1 << 14; every
        // other magnitude is halved twice as well, e.g. column 1 goes from 1 << 19 to 1 << 17.
        while (magnitudes[0] >= (1 << 15))
        {
            halveMagnitudes();
        }
        return this;
    }

    /**
     * Counts the nonzero values among four consecutive entries starting at i, stopping at 3; a
     * null row counts as zero.
     */
    private static void countNeighbors(final short[] s, int i, int[] k)
    {
        if (s != null)
        {
            int j = i & 0xf;
            if (s[j] != 0)
                k[0]++;
            if (s[j + 1] != 0)
                k[0]++;
            if (s[j + 2] != 0)
                k[0]++;
            if ((k[0] < 3) && (s[j + 3] != 0))
                k[0]++;
        }
    }

    private void decodeSignificance(ArithmeticDecoder decoder, int sbit, int column, AsciiString image, int bytePos, int sample4)
    {
        if (0 != (sbit & 4))
        {
            for (int j = 0; j < sample4; j++)
            {
                if (0 == (sigFlags[j] & 8))
                    continue;
                int s = 0;
                if (column > 0)
                {
                    // Precedence makes this (bytePos + j) << 2. For example, bytePos 4 and j 1
                    // give p 20, row 1 and start 4, so entries 4 to 7 of row 1 are counted.
                    // Because p is a multiple of 4, the read never passes entry 15.
                    int p = bytePos + j << 2;
                    short[] sl = image.getRow(p >> 4);
                    int pp = p & 0xf;
                    int[] k = {0};
                    countNeighbors(sl, pp, k);
                    s = k[0];
                }
                // Column 0 always uses a count of 0; 4 is added when any row of the stripe already
                // had a nonzero value.
                if (0 != (sbit & 2))
                    s |= 4;
                // A 1 gives row j bit 4, marking it for sample decoding in decodeSignificanceRun.
                if (0 != decoder.decodeBit(contexts2d[column][s]))
                {
                    sigFlags[j] |= 4;
                }
            }
        }
    }

    private void decodeSignificanceRun(ArithmeticDecoder decoder,
                                       int num,
                                       AsciiString image,
                                       int bytePos,
                                       int sample4,
                                       int sbit)
    {
        int m = magnitudeMsbs[num];
        int y = 0;
        if ((sbit & 4) != 0)
        {
            for (int j = 0; j < sample4; j++)
            {
                if ((sigFlags[j] & 4) != 0)
                {
                    byte[] s = neighborFlags;
                    int k = y;
                    short[] val = image.getRow(bytePos + j);
                    // A row not yet allocated is created here, and its entries without bit 1
                    // become zero candidates, since the scan in decodeStripeBits gave them no
                    // flags.
                    if (val == null)
                    {
                        val = image.allocateRow(bytePos + j);
                        for (int i = 0; i < 16; i++)
                        {
                            if ((s[k + i] & 1) == 0)
                            {
                                s[k + i] = 8;
                            }
                        }
                    }
                    int[] magnitude = {m};
                    decodeStripe(decoder, num, image, y, magnitude, j, s, val);
                    m = magnitude[0];
                }
                y += 16;
            }
        }
    }

    private void decodeStripe(ArithmeticDecoder decoder,
                              int num,
                              AsciiString image,
                              int y,
                              int[] magnitude,
                              int j,
                              byte[] s,
                              short[] val)
    {
        int i;
        int cnt = 0;
        int ctx = 7;
        int k = y;
        // cnt starts as the number of zero candidates in the row, and decodeSample updates it
        // after each one.
        for (i = 0; i < 16; i++)
        {
            if ((s[k + i] & 8) != 0)
            {
                cnt++;
            }
        }
        int[] ncPtr = {0};
        k = y;
        for (i = 0; i < 16; i++)
        {
            if ((s[k + i] & 8) != 0)
            {
                if (num == 0)
                {
                    // Column 0 takes the magnitude of each position; other columns keep the
                    // column's magnitude.
                    magnitude[0] = magnitudes[i];
                }
                // The context is the remaining candidate count capped at 7, plus 8 when the row
                // already held nonzero values, so mask stays within 0 to 15.
                int mask = Math.min(cnt, ctx);
                if ((sigFlags[j] & 2) != 0)
                {
                    mask |= 1 << 3;
                }
                ncPtr[0] = cnt;
                decodeSample(decoder, k, magnitude[0], mask, s, i, val, ncPtr);
                cnt = ncPtr[0];
            }
        }
    }

    private void decodeSample(ArithmeticDecoder decoder,
                              int k,
                              int magnitude,
                              int mask,
                              byte[] s,
                              int i,
                              short[] val,
                              int[] ncPtr)
    {
        // A 1 makes the sample nonzero with about 1.375 times the magnitude; e.g. magnitude 1024
        // gives h 512 and t = 1024 + 512 - 128 = 1408.
        if (decoder.decodeBit(zeroContexts[mask]) != 0)
        {
            s[k + i] |= 4;
            int h = magnitude >> 1;
            int t = magnitude + h - (h >> 2);
            if (0 != decoder.decodeSign())
            {
                val[i] = (short) -t;
            }
            else
            {
                val[i] = (short) t;
            }
        }
        // After a new nonzero sample the count resets to 0; otherwise it drops by one but not
        // below 0.
        if ((s[k + i] & 4) != 0)
        {
            ncPtr[0] = 0;
        }
        else
        {
            if (ncPtr[0] > 0)
            {
                --ncPtr[0];
            }
        }
    }

    private void decodeStripeBits(ArithmeticDecoder decoder,
                                  int bitPlane,
                                  int num,
                                  AsciiString image,
                                  int bytePos,
                                  int sample4)
    {
        int m = magnitudeMsbs[num];
        int sbit = 0;
        byte[] s = neighborFlags;
        int k = 0;
        for (int j = 0; j < sample4; j++)
        {
            int lbit = 0;
            short[] val = image.getRow(bytePos + j);
            // An unallocated row is marked 8 as a whole, and its neighborFlags entries are left
            // for decodeSignificanceRun to set.
            if (val == null)
            {
                lbit = 8;
            }
            else
            {
                // Excluded entries keep bit 1; the others are rewritten to 2 if nonzero or to 8 if
                // zero, which also clears a bit 4 left from an earlier pass.
                for (int i = 0; i < 16; i++)
                {
                    int b = s[k + i] & 1;
                    if (b == 0)
                    {
                        if (val[i] != 0)
                        {
                            b |= 2;
                        }
                        else
                        {
                            b |= 8;
                        }
                    }
                    s[k + i] = (byte) b;
                    lbit |= b;
                }
            }
            sigFlags[j] = (byte) lbit;
            sbit |= lbit;
            k += 16;
        }
        // Layouts shorter than 16 rows and stripes that already hold a nonzero value always run
        // the significance passes; a 16-row stripe with only zero candidates does so only when
        // signContext decodes a 1.
        if (sample4 < 16 || 0 != (sbit & 2) || (0 != (sbit & 8) && 0 != decoder.decodeBit(
                signContext)))
        {
            sbit |= 4;
        }
        // Order matters: decodeSignificanceRun acts only on rows given bit 4 here, and refinement
        // touches only entries flagged 2 by the scan, so samples made nonzero in this pass are not
        // refined in it.
        decodeSignificance(decoder, sbit, num, image, bytePos, sample4);
        decodeSignificanceRun(decoder, num, image, bytePos, sample4, sbit);
        decodeMagnitudeRefinement(decoder, num, image, bytePos, sample4, sbit, m);
    }

    private void decodeMagnitudeRefinement(ArithmeticDecoder decoder,
                                           int num,
                                           AsciiString image,
                                           int bytePos,
                                           int sample4,
                                           int sbit,
                                           int m)
    {
        if ((sbit & 2) != 0)
        {
            byte[] s = neighborFlags;
            int k = 0;
            for (int j = 0; j < sample4; j++)
            {
                if ((sigFlags[j] & 2) != 0)
                {
                    short[] val = image.getRow(bytePos + j);
                    for (int i = 0; i < 16; i++)
                    {
                        if ((s[k + i] & 2) != 0)
                        {
                            short ival = val[i];
                            int[] mPtr = {m};
                            int magnitude = decodeValue(decoder, num, mPtr, ival, i);
                            m = mPtr[0];
                            // Entries with bit 2 were nonzero at the scan and the sample pass
                            // never touches them, so the sign is kept while the magnitude is
                            // replaced.
                            if (val[i] > 0)
                            {
                                val[i] = (short) magnitude;
                            }
                            else
                            {
                                val[i] = (short) -magnitude;
                            }
                        }
                    }
                }
                k += 16;
            }
        }
    }

    private int decodeValue(ArithmeticDecoder decoder,
                            int num,
                            int[] magPtr,
                            int v,
                            int pos)
    {
        if (v < 0)
        {
            v = -v;
        }
        if (num == 0)
        {
            magPtr[0] = magnitudes[pos];
        }
        // Values up to three times the magnitude add a quarter step, then half a step or minus
        // half a step, chosen by a runContext bit. For example, magnitude 1024 and v 1408 give
        // 1664, then 2176 for a 1 or 1152 for a 0.
        if (v <= 3 * magPtr[0])
        {
            v += magPtr[0] >> 2;
            if (0 != decoder.decodeBit(runContext))
            {
                v += magPtr[0] >> 1;
            }
            else
            {
                v -= magPtr[0];
                v += magPtr[0] >> 1;
            }
        }
        else
        {
            // Larger values skip the quarter step and use decodeSign to choose the direction; e.g.
            // magnitude 1024 and v 4000 give 4512 or 3488.
            if (0 != decoder.decodeSign())
            {
                v += magPtr[0] >> 1;
            }
            else
            {
                v -= magPtr[0];
                v += magPtr[0] >> 1;
            }
        }
        return v;
    }

    private int resetContexts(int bitPlane, int col)
    {
        // Column 0 flags only the 16 entries of its single row. Positions whose magnitude falls
        // outside 1 to 32767 get bit 1, and the column is skipped when all of them do.
        if (col == 0)
        {
            int stop = 1;

            for (int i = 0; i < 16; i++)
            {
                int mi = magnitudes[i];
                neighborFlags[i] = 1;

                if (mi > 0 && mi < (1 << 15))
                {
                    neighborFlags[i] = 0;
                    stop = 0;
                }
            }

            return stop;
        }
        else
        {
            int msb = magnitudeMsbs[col];
            if (msb > 0 && msb < (1 << 15))
            {
                // A column whose magnitude is in range clears the flags of all its rows, 16 per
                // row; height 16 clears all 256.
                int sz = bandLayouts[col].getHeight() << 4;

                for (int i = 0; i < sz; i++)
                {
                    neighborFlags[i] = 0;
                }

                return 0;
            }

            return 1;
        }
    }

    /**
     * Halves all 26 magnitudes and returns 1 while any of them is still nonzero, or 0 once all are
     * zero.
     */
    private int halveMagnitudes()
    {
        int stop = 0;

        for (int i = 0; i < 16; i++)
        {
            int m = magnitudes[i] >> 1;
            magnitudes[i] = m;
            if (m != 0)
                stop = 1;
        }

        for (int i = 0; i < 10; i++)
        {
            int msb = magnitudeMsbs[i] >> 1;
            magnitudeMsbs[i] = msb;
            if (msb != 0)
                stop = 1;
        }

        return stop;
    }

}
