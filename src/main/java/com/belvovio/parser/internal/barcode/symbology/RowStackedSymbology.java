/*
 * Lays a segmented bar code out in stacked rows. encode gets a bit string from DataBarEncoder,
 * chooses a per-row factor with computeRows and converts the bits into bar widths. splitRows cuts
 * bars and bits into rows, reverses some rows and records where each segment starts. joinRows then
 * writes the rows at equal width, with a separator line from RowJoiner between each pair.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.collections.SequenceList;
import com.belvovio.parser.internal.ext.lib.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.barcode.internal.databar.DataBarEncoder;
import com.belvovio.parser.internal.barcode.internal.databar.DataBarExpandedEncoder;
import com.belvovio.parser.internal.ext.lib.barcode.internal.encoding.RowJoiner;
import com.belvovio.parser.internal.barcode.options.LinearOptions;
import com.belvovio.parser.internal.ext.lib.barcode.internal.parity.ParityHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RowStackedSymbology extends SymbologyBase {

    /**
     * One output row: its bar groups, its module string, the start position of each segment, and
     * whether the row was reversed.
     */
    private class Row
    {
        SequenceList bars;
        String text;
        int[] positions;
        boolean flipped;

        public Row()
        {
            bars = new SequenceList();
            text = StringHelper.EMPTY;
            positions = new int[0];
            flipped = false;
        }
    }

    protected boolean inverted = false;
    protected boolean mirrored = false;
    /**
     * Requested column and row counts; computeRows treats only values above zero as set.
     */
    protected int columns;
    protected int rows;

    public RowStackedSymbology(LinearOptions options)
    {
        super(options);
        inverted = options.isInverted();
        mirrored = options.isMirrored();
        columns = options.getColumns();
        rows = options.getRows();
    }

    @Override
    public String encode(String text)
    {
        String bitString = DataBarEncoder.encode(text, inverted, mirrored);
        // The segment count is the number of 12-bit blocks plus one, so 60 bits give 6.
        int columns = bitString.length() / 12 + 1;
        int rowCount = computeRows(columns, this.columns, rows);
        // Each row holds rowCount*2 segments, so with 5 segments and a factor of 2 the last row
        // holds 1, which triggers the re-encode below.
        int remainder = columns % (rowCount * 2);
        if (0 == remainder)
        {
            remainder = rowCount * 2;
        }
        // re-encode when the last row would hold fewer than two segments
        if (remainder < 2)
        {
            // The current segment count goes to the encoder, and the count is recomputed from the
            // new bit string.
            bitString = DataBarEncoder.encode(text, inverted, mirrored, columns);
            columns = bitString.length() / 12 + 1;
        }
        SequenceList binary = DataBarExpandedEncoder.encodeBinaryString(bitString);
        List<Row> rows = splitRows(binary, rowCount);
        return joinRows(rows);
    }

    /**
     * Each row takes up to rowFactor*3 entries of binary and the next up to 49*rowFactor
     * characters of the start-bit string, so the last row may be shorter.
     */
    private List<RowStackedSymbology.Row> splitRows(SequenceList binary, int rowFactor)
    {
        // Split the bits by rows.
        List<RowStackedSymbology.Row> retval = new ArrayList<RowStackedSymbology.Row>();
        String bits = DataBarExpandedEncoder.encodeWithStartBit(binary, '0');
        final int bitCount0 = 49;
        for (int i = 0; i < binary.size(); i += (rowFactor * 3))
        {
            RowStackedSymbology.Row r = new RowStackedSymbology.Row();
            // take rowFactor * 3 x bars
            int end = i + rowFactor * 3;

            if (binary.size() < end)
            {
                end = binary.size();
            }
            for (int j = i; j < end; j++)
            {
                r.bars.add(binary.get(j).copy());
            }
            // take 49 * rowFactor x bits
            int bitLen = Math.min(bitCount0 * rowFactor, bits.length());
            r.text = StringHelper.substring(bits, 0, bitLen);
            bits = StringHelper.cutPrefix(bits, 0, bitLen);
            retval.add(r);
        }

        // For each row
        // 1. calculate the positions
        // 2. apply guard rails
        // 3. flip to reverse parity
        for (int i = 0; i < retval.size(); i++)
        {
            RowStackedSymbology.Row r = retval.get(i);
            boolean uneven = 0 != r.bars.size() % 3;
            int barCount = r.bars.size() / 3;
            if (uneven)
            {
                barCount++;
            }
            // A row at an odd index is reversed when its segment count, bar groups counted in
            // threes and rounded up, is even. Reversal reverses the bar order and each bar's
            // elements, and flips the parity of the row text.
            boolean last = 0 != i % 2;

            if (0 == barCount % 2 && last)
            {
                r.flipped = true;
                r.bars = reverseBars(r.bars);
                r.text = ParityHelper.flipParity(r.text);
            }

            // A final, unreversed row at an odd index, with an even factor, gets an extra leading
            // '0', so its positions shift one further.
            last = !r.flipped && 0 == (i + 1) % 2 && 0 == rowFactor % 2 && i == retval.size() - 1;
            r.positions = columnOffsets(r.bars, rowFactor, r.flipped, uneven);
            // Positions shift by 2, the length of "01", or by 3 for that final row.
            int pixelOffset = "01".length();
            if (last)
            {
                pixelOffset++;
            }

            r.positions = addOffset(r.positions, pixelOffset);
            r.text = DataBarExpandedEncoder.addGuardBits(r.text);
            if (last)
            {
                r.text = '0' + r.text;
            }
        }

        return retval;
    }

    private String joinRows(List<Row> rows)
    {
        String retval = "";
        int maxWidth = 0;
        // Every row is left-padded with '0' to the widest row's length.
        for (int i = 0; i < rows.size(); i++)
        {
            maxWidth = Math.max(maxWidth, rows.get(i).text.length());
        }
        for (int i = 0; i < rows.size(); i++)
        {
            RowStackedSymbology.Row r1 = rows.get(i);
            retval += StringHelper.padLeft(r1.text, maxWidth, '0');
            // Between two rows the output holds a newline, then the RowJoiner line built from both
            // rows' texts, positions and reversal flags, then another newline; no newline follows
            // the last row.
            if (rows.size() - 1 != i)
            {
                retval += "\n";

                RowStackedSymbology.Row r2 = rows.get(i + 1);
                String r = RowJoiner.join(
                        r1.text,
                        r2.text,
                        r1.positions,
                        r2.positions,
                        r1.flipped,
                        r2.flipped);

                retval += r + "\n";
            }
        }
        return retval;
    }

    /**
     * Computes each segment's start position from prefix sums of bar widths, taken at every third
     * bar from index 1, or from index 0 for a reversed row whose bar count is not a multiple of
     * three. Widths 17, 15, 17, 15, 17 give sums 0, 17, 32, 49, 64, of which 17 and 64 are kept.
     * Slots left unfilled stay 0.
     */
    private int[] columnOffsets(SequenceList bars, int columns, boolean flipped, boolean singleRemainder)
    {
        int[] retval = new int[columns];

        int[] offsets = new int[bars.size()];
        for (int i = 1; i < offsets.length; i++)
        {
            offsets[i] = offsets[i - 1] + bars.get(i - 1).sum();
        }

        int index = 0;
        int offset = 1;
        if (flipped && singleRemainder)
        {
            offset = 0;
        }
        for (int j = offset; j < offsets.length; j += 3)
        {
            retval[index] = offsets[j];
            index++;
        }

        return retval;
    }

    /**
     * Zero entries are left alone, so unfilled slots stay 0: [17, 64, 0] with an offset of 2 gives
     * [19, 66, 0].
     */
    private int[] addOffset(int[] offets, int pixelOffset)
    {
        int[] retval = Arrays.copyOf(offets, offets.length);
        for (int i = 0; i < retval.length; i++)
        {
            if (0 != retval[i])
            {
                retval[i] += pixelOffset;
            }
        }
        return retval;
    }

    /**
     * Builds a new list in reverse order, each entry a copy() of a bar with its elements reversed.
     */
    private SequenceList reverseBars(SequenceList bars)
    {
        SequenceList retval = new SequenceList();
        for (int i = bars.size() - 1; 0 <= i; i--)
        {
            IntList bar = bars.get(i).copy();
            bar.reverse();
            retval.add(bar);
        }
        return retval;
    }

    /**
     * Starts from 2 when no counts are requested. A column request gives the column count rounded
     * up to even and halved, raised to the row-derived value when rows are also requested. A row
     * request alone gives the ceiling of maxRows over the row count. The result is then capped at
     * maxRows (half the segments, rounded up) and kept between 1 and 10. With 7 segments and 3
     * requested columns, 3 rounds to 4, which gives 2.
     */
    private int computeRows(int columns, int c, int r)
    {
        int maxRows = (columns + 1) / 2;
        int rows = 2;

        // round an odd column count up to an even one
        if (0 < c)
        {
            if (0 != c % 2)
            {
                c++;
            }
        }

        // compute how many data bit strings would fit into a column
        int computedColumns = 0;
        if (0 < r)
        {
            computedColumns = maxRows / r;
            if (0 != maxRows % r)
            {
                computedColumns++;
            }

            if (computedColumns < 1)
            {
                computedColumns = 1;
            }
        }

        // decide which calculation fits the requirements
        if (0 < this.columns)
        {
            rows = c / 2;
            if (0 < this.rows)
            {
                rows = Math.max(rows, computedColumns);
            }
        }
        else if (0 < this.rows)
        {
            rows = computedColumns;
        }

        // check the limits
        if (maxRows < rows)
        {
            rows = maxRows;
        }
        // there must be minimum 1 row
        if (rows < 1)
        {
            rows = 1;
        }
        // 10 rows is the maximum
        if (10 < rows)
        {
            rows = 10;
        }

        return rows;
    }
}
