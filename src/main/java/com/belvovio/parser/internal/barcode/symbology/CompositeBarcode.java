/*
 * Encodes text as three newline-separated rows. The element string from the inherited parse and
 * encode steps is split in half, and each half gets a "10" marker. A middle row is then built by
 * joining the two halves. joinHalves is the overridable step for that middle row, and
 * measureEncodedLength supplies the width that is passed to it.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.codec.imaging.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.barcode.internal.databar.DataBarExpandedEncoder;
import com.belvovio.parser.internal.codec.imaging.barcode.internal.formatting.RowJoiner;
import com.belvovio.parser.internal.barcode.options.LinearOptions;
import com.belvovio.parser.internal.codec.imaging.barcode.internal.refs.ArrayRef;
import com.belvovio.parser.internal.barcode.collections.SequenceList;

/**
 * Composite Symbology Encoder.
 * 
 */

public class CompositeBarcode extends DataBarOmniCodec
{
    public CompositeBarcode(LinearOptions options)
    {
        super(options);
    }

    @Override
    public String encode(String text)
    {
        SequenceList str = parseElements(text);
        String elements = encodeElements(str);

        // The left half gets "10" appended and the right half gets "10" prepended; for odd
        // lengths, the right substring takes the extra element.
        String leftDataCharacters = StringHelper.concat(new String[] { StringHelper.substring(elements, 0, elements.length() / 2), "10" });
        // For example, a 5-character element string gives a left of its first 2 characters plus
        // "10", and a right of "10" plus its last 3.
        String rightDataCharacters = StringHelper.concat(new String[] { "10", StringHelper.substring(elements, elements.length() / 2, elements.length() - elements.length() / 2) });

        int[] left = new int[1];
        int[] right = new int[1];
        // With dataCharacters 1 and maxLength 3, the subset holds at most the first element, so
        // this is that element's encoded length minus 2; both widths share the value.
        left[0] = measureEncodedLength(str, 1, 3);
        right[0] = left[0];

        String elementBetweenElements = joinHalves(leftDataCharacters, rightDataCharacters, left, right);

        String[] ref = new String[] { leftDataCharacters };
        ArrayRef.update(ref, ref[0], 0);
        String top = ref[0];

        ref = new String[] { rightDataCharacters };
        ArrayRef.update(ref, ref[0], 0);
        String bottom = ref[0];

        return StringHelper.concat(new String[] { top, "\n", elementBetweenElements, "\n", bottom });
    }

    protected String joinHalves(String leftDataCharacters, String rightDataCharacters, int[] leftCharWidth, int[] rightCharWidth)
    {
        // The default ignores both width arrays and delegates to RowJoiner.
        return RowJoiner.join(leftDataCharacters, rightDataCharacters);
    }

    protected static int measureEncodedLength(SequenceList elements, int dataCharacters, int maxLength)
    {
        SequenceList subset = new SequenceList();
        for (int i = 0; i < dataCharacters; i++)
        {
            if (i < maxLength && i < elements.size())
            {
                subset.addItem(elements.getItem(i));
            }

            // Returns 0 as soon as the subset reaches maxLength; the loop takes at most
            // dataCharacters elements and stops adding past the list's end.
            if (maxLength == subset.size())
            {
                return 0;
            }
        }

        return DataBarExpandedEncoder.encodeSequence(subset).length() - 2;
    }
}
