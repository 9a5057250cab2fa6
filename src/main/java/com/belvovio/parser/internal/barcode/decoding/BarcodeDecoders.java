package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.collections.SequenceList;
import com.belvovio.parser.internal.c.a.b.BarCodeException;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.pdf417.BarcodeLayout;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.pdf417.BarcodePatternTables;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.pdf417.Bounds;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.pdf417.Codeword;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.pdf417.PatternEntry;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.pdf417.PatternList;
import com.belvovio.parser.internal.c.a.b.internal.lists.ObjectList;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;

import java.util.Iterator;

/// <summary>
/// Barcode decoders
/// </summary>
public class BarcodeDecoders
{
    /// <summary>
    /// Gets the parity offset.
    /// </summary>
    /// <param name="aValue">value</param>
    /// <returns>Returns the parity offset</returns>
    public static int getParityOffset(int aValue)
    {
        if (aValue < 1 || aValue > 52)
            return -1;
        // Maps values 1..52 to offsets 0, 3 or 6 in a repeating cycle; for example 1 gives 0, 2
        // gives 3, 3 gives 6 and 4 gives 0 again; values outside 1..52 give -1.
        return (aValue - 1) % 3 * 3;
    }

    /// <summary>
    /// Decodes the EAN.
    /// </summary>
    /// <param name="doubleBit">bit pattern</param>
    /// <param name="parityOffset">The parity offset</param>
    /// <returns>The decoded value</returns>
    public static int decodeEan(Integer[] doubleBit, int parityOffset)
    {
        // The input is a list of run lengths, matched against every known EAN run pattern.
        IntList doubleBitList = new IntList(doubleBit);

        //list of ean bits
        SequenceList eanBits = new SequenceList();

        //add all eans to list
        for (PatternEntry entry : BarcodePatternTables.getEanPatterns())
            eanBits.addItem(new IntList(entry.getPattern()));

        // get matching ean bits
        IntList matched = RowData.match(doubleBitList, eanBits);

        // check if matching are get
        if (matched == null)
            return -1;

        // get decoded value
        return BarcodePatternTables.getEanTable().decode(matched.toIntArray(), parityOffset);
    }

    /// <summary>
    /// Decodes the bit with parity.
    /// </summary>
    /// <param name="doubleBit">The bit pattern</param>
    /// <param name="parityOffset">The parity offset</param>
    /// <returns>The decoded value</returns>
    public static int decodeWithParity(Integer[] doubleBit, int parityOffset)
    {
        // patterns which already matched
        PatternList matched = new PatternList();

        // check parity offset
        if (parityOffset == 0)
            matched = BarcodePatternTables.getParityPatternsA();

        // check parity offset
        if (parityOffset == 3)
            matched = BarcodePatternTables.getParityPatternsB();

        // check parity offset
        if (parityOffset == 6)
            matched = BarcodePatternTables.getParityPatternsC();

        // bit list
        IntList doubleBitList = new IntList(doubleBit);

        //list of parity bits
        SequenceList parityBits = new SequenceList();

        //add parity bits to list
        for (Codeword codeword : matched)
            parityBits.addItem(new IntList(codeword.getPattern()));

        // get matching parity bits
        IntList parity = RowData.match(doubleBitList, parityBits);

        // check if matching are get
        if (parity == null)
            return -1;

        // get decoded value
        return matched.findCodeword(parity.toIntArray());
    }

    /// <summary>
    /// Finds the encoding value.
    /// </summary>
    /// <param name="first">The first parameter</param>
    /// <param name="second">The second parameter</param>
    /// <returns>The founded value</returns>
    public static int findEncodingValue(int first, int second)
    {
        // Linear search over the bounds table for the first entry whose left and top values match;
        // -1 when none matches.
        Iterator iterator = BarcodePatternTables.getBoundsTable().iterate();

        // enumerate bound table
        while (iterator.hasNext())
        {
            Bounds bounds = (Bounds) iterator.next();

            // check values
            if (bounds.getLeft() == first && bounds.getTop() == second)
                return bounds.getRight();
        }

        return -1;
    }

    /// <summary>
    /// Gets the encoding values.
    /// </summary>
    /// <param name="leftValue">left value</param>
    /// <returns>Returns array of encoding values</returns>
    public static int[] getEncodingValues(int leftValue)
    {
        // dynamic list
        ObjectList values = BarcodePatternTables.getBoundsTable();
        ObjectList next = new ObjectList();

        Iterator iterator = values.iterate();

        // enumerate values
        while (iterator.hasNext())
        {
            Bounds element = (Bounds) iterator.next();

            // check element
            if (element.getLeft() == leftValue)
                next.addItem(element.getTop());
        }

        // result values
        int[] result = new int[next.size()];

        // enumerate result
        for( int i = 0; i < result.length; i++ )
            result[i] = (Integer) next.get(i);

        return result;
    }

    /// <summary>
    /// Decodes the row.
    /// </summary>
    /// <param name="matrix">The matrix</param>
    /// <param name="state">The state</param>
    /// <param name="abort">The abort</param>
    /// <returns>The matched value</returns>
    public static IntList decodeRow(BitMatrix matrix, ScanState state, AbortCheck abort)
    {
        // get values
        int[] values = state.values;

        // barcode layout
        BarcodeLayout resultList = null;

        try
        {
            // buffer number
            int buffer = 0;

            // check values
            for (int val : values)
                // check value
                if (val == 1)
                    buffer++;

            // The layout depends on how many entries in values are 1 and on the matrix height; a
            // layout failure returns an empty list rather than null.
            resultList = BarcodeLayout.findLayout(buffer, matrix.getHeight());
        }
        catch (BarCodeException e)
        {
            return new IntList();
        }

        // left list
        ObjectList rangeLeftList = new ObjectList();

        // enumerate first range
        for (int i : resultList.getFirstRange())
            // add value
            rangeLeftList.add(i);

        // right list
        ObjectList rangeRightList = new ObjectList();

        // enumerate second range
        for (int i : resultList.getSecondRange())
            // add value
            rangeRightList.add(i);

        // base length
        int length = 0;

        // calculate length
        for (int val : values)
            if (val == 0)
                length += 10;
            else if (val == 1)
                length += 17;

        // check length
        if (length != matrix.getWidth())
            return null;

        // bit list
        IntList bits = new IntList();

        // enumerate matrix
        for (int i = 0; i < matrix.getHeight(); i++)
        {
            // Checked once per row so a time limit can stop long scans.
            abort.checkAbort( true );
            int pos = 0;

            int prevParityOffset = -1;
            int index = 0;
            // Walks the entries of values across the row, keeping pos as the column where the
            // current entry starts.
            while (pos < matrix.getWidth() || index < values.length)
            {
                // The first and last entries are 10-column guard codes decoded as EAN values,
                // which both check the row and select its parity.
                if (index == 0 || index == values.length - 1)
                {
                    int bit = 0;
                    int bitVal = 0;

                    // bit list
                    IntList dBits = new IntList();

                    // enumerate row
                    for (int r = pos; r < pos + 10; r++)
                    {
                        // get bit value
                        bitVal = matrix.getBit(i, r) ? 1 : 0;

                        // check dBits size
                        if (dBits.size() == 0)
                            // append number
                            dBits.addItem(bitVal);
                        else
                        {
                            // A colour change starts a new run of length 1; otherwise the current
                            // run is extended, so dBits ends up holding run lengths.
                            if (bit != (bitVal > 0 ? 1 : 0))
                            {
                                dBits.addItem(1);
                            }
                            else
                            {
                                // get last
                                int lastd = (Integer) dBits.getItem(dBits.size() - 1);
                                dBits.setItem(dBits.size() - 1, lastd + 1);
                            }
                        }

                        bit = (bitVal > 0 ? 1 : 0);
                    }

                    if (index == 0)
                    {
                        int first = decodeEan(dBits.toIntegerArray(), 0);

                        // decodeEan returns -1 on failure, so first - 1 is -2, which the range
                        // check rejects and the rest of the row is skipped.
                        if (!rangeLeftList.containsIndex(first - 1))
                            break;

                        // The left guard value fixes the parity table used by every 17-column
                        // codeword in the rest of this row.
                        prevParityOffset = getParityOffset(first);

                        // add parity offset
                        state.buffer.add(prevParityOffset);

                        // The offset is buffered before this check, so a -1 offset may be added to
                        // state.buffer even when the row is then abandoned.
                        if (first < 0 || prevParityOffset < 0)
                            break;
                    }

                    if (index == values.length - 1)
                    {
                        if (!rangeRightList.containsIndex(decodeEan(dBits.toIntegerArray(), 0) - 1))
                            break;
                    }
                }

                if (values[index] == 1)
                {
                    int bit = 0;
                    int bitVal = 0;

                    // bit list
                    IntList dBits = new IntList();

                    // enumerate dBits
                    for (int r = pos; r < pos + 17; r++)
                    {
                        // get bit value
                        bitVal = matrix.getBit(i, r) ? 1 : 0;

                        // check dBits size
                        if (dBits.size() == 0)
                            // add bit
                            dBits.addItem(bitVal);
                        else
                        {
                            if (bit != (bitVal > 0 ? 1 : 0))
                            {
                                dBits.addItem(1);
                            }
                            else
                            {
                                // get last element
                                int lastd = (Integer) dBits.getItem(dBits.size() - 1);
                                dBits.setItem(dBits.size() - 1, lastd + 1);
                            }
                        }

                        bit = (bitVal > 0 ? 1 : 0);
                    }

                    int value = decodeWithParity(dBits.toArray(new Integer[0]), prevParityOffset);
                    // A failed codeword is recorded as 0, so every decoded codeword still adds
                    // exactly one entry.
                    bits.addItem(value < 0 ? 0 : value);
                }

                // Advances pos even for guard entries, keeping columns aligned with the widths
                // checked above.
                if (values[index] == 0)
                    pos += 10;
                else if (values[index] == 1)
                    pos += 17;

                ++index;
            }
        }

        return bits;
    }
}
