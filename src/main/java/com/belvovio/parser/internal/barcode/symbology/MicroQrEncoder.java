/*
 * Builds a rows-by-columns boolean grid from text by trying several variants and keeping the one
 * with the highest penalty score. For each of four variant indexes, computeCheckWords derives the
 * data words and Reed-Solomon adds check words. buildMatrix then lays the bits on the cells where
 * x + y is even, with six corner modules taken from the stream's tail. scorePenalty rates each
 * grid from its edge patterns, isolated light blocks and clear stripes. If the best score is low,
 * copies with the corner modules forced dark are scored as well. All methods are static and share
 * no state.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.codec.imaging.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.codec.imaging.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.codec.imaging.barcode.internal.galois.GaloisFields;
import com.belvovio.parser.internal.codec.imaging.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.codec.imaging.barcode.internal.reedsolomon.GaloisField;
import com.belvovio.parser.internal.codec.imaging.barcode.internal.reedsolomon.ReedSolomonEncoder;
import com.belvovio.parser.internal.codec.imaging.barcode.internal.tables.QrTables;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Micro QR Code encoder.
 * 
 */

class MicroQrEncoder
{
    /**
     * One above Integer.MIN_VALUE, so a variant whose edge check fails still beats the starting
     * bestScore in encode and can be chosen if no valid variant scores higher.
     */
    private static final int invalidScore = -2147483647;

    /**
     * Returns Micro QR Code as two-dimensional boolean array, true = black.
     * 
     */

    public static boolean[][] encode(String text, int columns, int rows)
    {
        // number of error correction codewords

        final int apc = 3 + text.length() / 2;

        // variants

        GaloisField field = GaloisFields.getDefault();
        // Holds the four base matrices at indexes 0-3 and, when the second pass runs, the
        // corner-forced copies at 4-7, so bestVariant indexes straight into it.
        ObjectList variants = new ObjectList();
        int bestScore = Integer.MIN_VALUE;
        int bestVariant = -1;

        for (int i = 0; i < 4; i++)
        {
            int[] dataCodewords = computeCheckWords(i, text);
            // Data words followed by apc slots, from which the check words are then read; a
            // 10-character text gives 11 data words and 3 + 10/2 = 8 check words.
            int[] eccCodewords = new int[dataCodewords.length + apc];

            ArrayUtils.copy(ArrayUtils.wrap(dataCodewords), ArrayUtils.wrap(eccCodewords), dataCodewords.length);
            new ReedSolomonEncoder(field).encode(eccCodewords, apc);

            int[] checkCodewords = new int[apc];
            ArrayUtils.copy(
                ArrayUtils.wrap(eccCodewords),
                dataCodewords.length,
                ArrayUtils.wrap(checkCodewords),
                0,
                apc);

            boolean[][] matrix = buildMatrix(i, dataCodewords, checkCodewords, columns, rows);
            variants.addItem(matrix);

            int score = scorePenalty(matrix);
            if (score > bestScore)
            {
                bestScore = score;
                bestVariant = i;
            }
        }

        // The second pass runs only when the best score is at most half the module count, e.g. 60
        // or less for an 11x11 grid. Each variant is deep-cloned so the base matrices stay
        // unchanged.
        if (bestScore <= rows * columns / 2)
        {
            for (int i = 0; i < 4; i++)
            {
                // copy of the variant with the corner modules set dark

                boolean[][] matrix = TypeUtils.castTo(ArrayUtils.wrapMultiDim(variants.getItem(i), 2).deepClone(), boolean[][].class);
                // The six forced cells depend on row parity and are exactly the corner cells
                // buildMatrix fills from the stream's last six bits for that parity.
                if (rows % 2 == 1)
                {
                    matrix[0][0] = true;
                    matrix[rows - 1][0] = true;
                    matrix[1][columns - 1] = true;
                    matrix[rows - 2][columns - 1] = true;
                    matrix[0][columns - 2] = true;
                    matrix[rows - 1][columns - 2] = true;
                }
                else
                {
                    matrix[rows - 2][0] = true;
                    matrix[rows - 2][columns - 1] = true;
                    matrix[rows - 1][1] = true;
                    matrix[rows - 1][columns - 2] = true;
                    matrix[0][0] = true;
                    matrix[0][columns - 1] = true;
                }

                variants.addItem(matrix);

                int score = scorePenalty(matrix);
                if (score > bestScore)
                {
                    bestScore = score;
                    bestVariant = i + 4;
                }
            }
        }

        return (boolean[][]) variants.getItem(bestVariant);
    }

    /**
     * Returns penalty.
     * 
     */

    public static int scorePenalty(boolean[][] matrix)
    {
        // strip algorithm

        int rows = ArrayUtils.wrapMultiDim(matrix, 2).getLength(0);
        int columns = ArrayUtils.wrapMultiDim(matrix, 2).getLength(1);

        // Higher is better: the result is the smallest of four edge scores, minus the square of
        // the isolated-block count, minus the stripe score.
        int stripScore = scoreColumnStripes(matrix) + scoreRowStripes(matrix);

        int cnt = 0;
        int start = -1;
        int end = -1;
        // Left edge: dark modules on even rows are counted, and an edge with no dark module makes
        // the whole matrix invalid. An edge scores (count + span) times the perpendicular size, so
        // dark modules at rows 0, 2 and 6 with 9 columns give (3 + 6) * 9 = 81.
        for (int y = 0; y < rows; y += 2)
        {
            if (matrix[y][0])
            {
                if (start < 0)
                {
                    start = y;
                }
                end = y;
                cnt++;
            }
        }

        if (cnt == 0)
        {
            return invalidScore;
        }

        int actScore = (cnt + (end - start)) * columns;
        int curScore = actScore;
        cnt = 0;
        start = -1;

        // The right edge uses every second row starting at rows & 1. start is reset, but end need
        // not be, since it is rewritten whenever cnt grows.
        for (int y = rows & 1; y < rows; y += 2)
        {
            if (matrix[y][columns - 1])
            {
                if (start < 0)
                {
                    start = y;
                }
                end = y;
                cnt++;
            }
        }

        if (cnt == 0)
        {
            return invalidScore;
        }

        actScore = (cnt + (end - start)) * columns;
        if (actScore < curScore)
        {
            curScore = actScore;
        }

        cnt = 0;
        start = -1;

        // The top and bottom edges work the same way over columns, weighted by rows, and only the
        // smallest of the four edge scores is kept.
        for (int x = 0; x < columns; x += 2)
        {
            if (matrix[0][x])
            {
                if (start < 0)
                {
                    start = x;
                }
                end = x;
                cnt++;
            }
        }

        if (cnt == 0)
        {
            return invalidScore;
        }

        actScore = (cnt + (end - start)) * rows;
        if (actScore < curScore)
        {
            curScore = actScore;
        }

        cnt = 0;
        start = -1;

        for (int x = columns & 1; x < columns; x += 2)
        {
            if (matrix[rows - 1][x])
            {
                if (start < 0)
                {
                    start = x;
                }
                end = x;
                cnt++;
            }
        }

        if (cnt == 0)
        {
            return invalidScore;
        }

        actScore = (cnt + (end - start)) * rows;
        if (actScore < curScore)
        {
            curScore = actScore;
        }

        // blocks algorithm

        cnt = 0;

        // Visits cells with x + y even. It counts those whose four diagonal neighbours are light
        // and that are either light themselves or have all four neighbours two steps away light.
        // Cells outside the grid count as light via isDark.
        for (int x = 0; x < columns; x++)
        {
            for (int y = x & 1; y < rows; y += 2)
            {
                if (!isDark(matrix, y - 1, x - 1)
                    && !isDark(matrix, y + 1, x - 1)
                    && !isDark(matrix, y - 1, x + 1)
                    && !isDark(matrix, y + 1, x + 1)
                    && (!isDark(matrix, y, x)
                        || !isDark(matrix, y - 2, x)
                        && !isDark(matrix, y, x - 2)
                        && !isDark(matrix, y + 2, x)
                        && !isDark(matrix, y, x + 2)))
                {
                    cnt++;
                }
            }
        }

        // Squaring makes many blocks cost far more than a few, e.g. 3 blocks cost 9 and 6 cost 36.
        int blockScore = cnt * cnt;

        return curScore - blockScore - stripScore;
    }

    /**
     * Out-of-range coordinates return false, which lets the neighbour tests run on edge cells
     * without separate bounds checks.
     */
    public static boolean isDark(boolean[][] matrix, int row, int col)
    {
        if ((row >= 0) && (col >= 0) && (row < ArrayUtils.wrapMultiDim(matrix, 2).getLength(0)) && (col < ArrayUtils.wrapMultiDim(matrix, 2).getLength(1)))
        {
            return matrix[row][col];
        }

        return false;
    }

    public static int scoreColumnStripes(boolean[][] matrix)
    {
        int score = 0;
        int unitScore = 0;

        // Only interior columns count. Each run of consecutive clear columns contributes rows
        // raised to the run length, so with 9 rows a run of two clear columns adds 81. Runs are
        // summed when a non-clear column or the end is reached.
        for (int col = 1; col < ArrayUtils.wrapMultiDim(matrix, 2).getLength(1) - 1; col++)
        {
            if (isColumnClear(matrix, col))
            {
                if (unitScore == 0)
                {
                    unitScore = ArrayUtils.wrapMultiDim(matrix, 2).getLength(0);
                }
                else
                {
                    unitScore *= ArrayUtils.wrapMultiDim(matrix, 2).getLength(0);
                }
            }
            else
            {
                score += unitScore;
                unitScore = 0;
            }
        }

        score += unitScore;
        return score;
    }

    public static int scoreRowStripes(boolean[][] matrix)
    {
        int score = 0;
        int unitScore = 0;

        // Mirrors scoreColumnStripes with the roles swapped: interior rows, with each run weighted
        // by the column count.
        for (int row = 1; row < ArrayUtils.wrapMultiDim(matrix, 2).getLength(0) - 1; row++)
        {
            if (isRowClear(matrix, row))
            {
                if (unitScore == 0)
                {
                    unitScore = ArrayUtils.wrapMultiDim(matrix, 2).getLength(1);
                }
                else
                {
                    unitScore *= ArrayUtils.wrapMultiDim(matrix, 2).getLength(1);
                }
            }
            else
            {
                score += unitScore;
                unitScore = 0;
            }
        }

        score += unitScore;
        return score;
    }

    public static boolean isRowClear(boolean[][] matrix, int row)
    {
        // Checks only the columns with the same parity as row, i.e. the cells where row + col is
        // even.
        for (int col = row & 1; col < ArrayUtils.wrapMultiDim(matrix, 2).getLength(1); col += 2)
        {
            if (matrix[row][col])
            {
                return false;
            }
        }

        return true;
    }

    public static boolean isColumnClear(boolean[][] matrix, int col)
    {
        // Checks only the rows with the same parity as col, i.e. the cells where row + col is
        // even.
        for (int row = col & 1; row < ArrayUtils.wrapMultiDim(matrix, 2).getLength(0); row += 2)
        {
            if (matrix[row][col])
            {
                return false;
            }
        }

        return true;
    }

    private static int[] computeCheckWords(int s, String data)
    {
        // Word 0 is the variant index. Each later word combines the character code with its
        // position through the variant's factor, reduced modulo 113, so the first character (i =
        // 0) gives just its code modulo 113.
        int v = QrTables.codewordFactors[s];

        int[] words = new int[data.length() + 1];
        words[0] = s;

        for (int i = 0; i < data.length(); i++)
        {
            words[i + 1] = (data.charAt(i) + i * v) % 113;
        }

        return words;
    }

    private static boolean[][] buildMatrix(int s, int[] dataWords, int[] ecWords, int columns, int rows)
    {
        // build bit stream

        BitStringBuilder bitStream = new BitStringBuilder();
        // The variant index is written as two bits (1 becomes "01"), which is why dataWords[0] is
        // skipped in the loop below.
        bitStream.append(StringHelper.padLeft(Convert2.toStringWithBase(s, 2), 2, '0'));

        String[] t = QrTables.codewordBits;
        for (int i = 1; i < dataWords.length; i++)
        {
            bitStream.append(t[dataWords[i]]);
        }

        for (int i = 0; i < ecWords.length; i++)
        {
            bitStream.append(t[ecWords[i]]);
        }

        int capacity = bitStream.length();
        // Pads with '1' bits up to rows * columns / 2, e.g. 60 bits for an 11x11 grid; if the
        // stream is already that long, nothing is added.
        for (int i = 0; i < columns * rows / 2 - capacity; i++)
        {
            bitStream.append('1');
        }

        boolean oddRows = (rows % 2) == 1;

        // Build the matrix and fill it with pixels
        boolean[][] matrix = new boolean[rows][columns];

        int currentBit = 0;
        // the last six bits go to the corner modules
        int bitExpIx = bitStream.length() - 6;
        // Says which of the six tail bits the current corner cell takes; it is -1 elsewhere and is
        // reset after each use.
        int bitExpSphereIndex = -1;
        if (oddRows)
        {
            // Odd row counts are filled row by row, left to right, and cells with x + y even other
            // than the corners take bits in order from the start of the stream.
            for (int y = 0; y < rows; y++)
            {
                for (int x = 0; x < columns; x++)
                {
                    if ((y == rows - 1) && (x == columns - 2))
                    {
                        bitExpSphereIndex = 0;
                    }
                    else if ((y == 0) && (x == columns - 2))
                    {
                        bitExpSphereIndex = 1;
                    }
                    else if ((y == rows - 2) && (x == columns - 1))
                    {
                        bitExpSphereIndex = 2;
                    }
                    else if ((y == 1) && (x == columns - 1))
                    {
                        bitExpSphereIndex = 3;
                    }
                    else if ((y == rows - 1) && (x == 0))
                    {
                        bitExpSphereIndex = 4;
                    }
                    else if ((y == 0) && (x == 0))
                    {
                        bitExpSphereIndex = 5;
                    }

                    if (bitExpSphereIndex >= 0)
                    {
                        matrix[y][x] = (bitStream.charAt(bitExpIx + bitExpSphereIndex) == '1');
                        bitExpSphereIndex = -1;
                        continue;
                    }

                    if (((x + y) % 2) == 0)
                    {
                        matrix[y][x] = (bitStream.charAt(currentBit) == '1');
                        currentBit++;
                    }
                }
            }
        }
        else
        {
            // Even row counts are filled column by column from the right, top to bottom, with
            // their own set of six corner cells.
            for (int x = columns - 1; x >= 0; x--)
            {
                for (int y = 0; y < rows; y++)
                {
                    if ((y == rows - 2) && (x == 0))
                    {
                        bitExpSphereIndex = 0;
                    }
                    else if ((y == rows - 2) && (x == columns - 1))
                    {
                        bitExpSphereIndex = 1;
                    }
                    else if ((y == rows - 1) && (x == 1))
                    {
                        bitExpSphereIndex = 2;
                    }
                    else if ((y == rows - 1) && (x == columns - 2))
                    {
                        bitExpSphereIndex = 3;
                    }
                    else if ((y == 0) && (x == 0))
                    {
                        bitExpSphereIndex = 4;
                    }
                    else if ((y == 0) && (x == columns - 1))
                    {
                        bitExpSphereIndex = 5;
                    }

                    if (bitExpSphereIndex >= 0)
                    {
                        matrix[y][x] = (bitStream.charAt(bitExpIx + bitExpSphereIndex) == '1');
                        bitExpSphereIndex = -1;
                        continue;
                    }

                    if (((x + y) % 2) == 0)
                    {
                        matrix[y][x] = (bitStream.charAt(currentBit) == '1');
                        currentBit++;
                    }
                }
            }
        }

        return matrix;
    }
}
