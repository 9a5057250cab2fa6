/*
 * Reads the data bits of a located Aztec symbol from its module matrix and turns them into a
 * corrected bit string. decode walks each layer ring from the innermost outward. On each side it
 * reads two adjacent lines, skipping alignment-grid indices on full-size symbols, and interleaves
 * the two bit streams into codewords of a layer-dependent size. The codewords are reversed, passed
 * to error correction over a Galois field chosen by the same layer ranges, and turned back into
 * bit strings. Stuffed bits are then removed and the strings joined. A failed correction returns
 * null; a bad layer count or unequal line lengths throw BarCodeRecognitionException.
 */
package com.belvovio.parser.internal.aztec;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarCodeRecognitionException;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.vendor.engine.barcode.internal.lists.Collection2;
import com.belvovio.parser.internal.vendor.engine.barcode.internal.lists.ObjectList;
import com.belvovio.parser.internal.vendor.engine.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.vendor.engine.barcode.internal.errorcorrection.ErrorCorrector;
import com.belvovio.parser.internal.vendor.engine.barcode.internal.errorcorrection.GaloisField;

import java.util.Iterator;

public class AztecDecoder {

    public static String decode(AztecCode aztecCode) {
        ObjectList codeDataBits = new ObjectList();

        BitStringBuilder rightSide = new BitStringBuilder();
        BitStringBuilder leftSide = new BitStringBuilder();

        int wordSize = getWordSizeForLayers(aztecCode.getLayers());

        // Each codeword takes w bits from each of the two read lines, so the two halves together
        // make wordSize bits.
        int w = wordSize / 2;

        //Used for full size codes
        IntList alignmentPositions = new IntList();
        if (aztecCode.isFullSize())
        {
            for (int k = 0; k < aztecCode.getMatrix().getSize(); k++)
            {
                // Alignment lines sit at every 16th index from the centre's x in both directions;
                // e.g. centre 20 in a 41-module matrix gives 4, 20 and 36. The same list serves
                // rows and columns.
                if ((MathUtil.abs(aztecCode.getCenter().getX() - k)) % 16 == 0)
                {
                    alignmentPositions.add(k);
                }
            }
        }


        //Layers start smallest to largest
        for (int layer = 1; layer <= aztecCode.getLayers(); layer++)
        {
            int i;
            int x, y;
            // Modules read per line on one side: 13 + 4*(layer-1) when the type is 0, else 16 +
            // 4*(layer-1); layer 3 of a non-zero type gives 24.
            int moduleCount = getLayerOffset(aztecCode.getType(), layer);



            //top
            y = skipMarkedIndices(alignmentPositions, aztecCode.getTopLeft().getX() - 1 - (layer * 2), aztecCode.getCenter().getX() - 1);
            x = y + 1;

            if (containsIndex(alignmentPositions, x))
                x += 1;

            if (y == x)
                y--;

            // The run along the side starts (layer-1)*2 further out per layer; if that lands on an
            // alignment line it moves one more step.
            i = skipMarkedIndices(alignmentPositions, aztecCode.getTopLeft().getY() - 1 - ((layer - 1) * 2), aztecCode.getCenter().getY() - 1);
            if (containsIndex(alignmentPositions, i))
                i--;

            // i advances on every pass but j only after a read, so alignment indices are passed
            // without being counted and exactly moduleCount pairs are read.
            for (int j = 0; j < moduleCount; i++)
            {
                if (containsIndex(alignmentPositions, i))
                    continue;

                rightSide.append(aztecCode.getMatrix().getCell(y, i));
                leftSide.append(aztecCode.getMatrix().getCell(x, i));

                j++;
            }



            //right
            x = skipMarkedIndices(alignmentPositions, aztecCode.getBottomLeft().getY() + 1 + (layer * 2), aztecCode.getCenter().getY() + 1);
            y = x - 1;

            if (containsIndex(alignmentPositions, y))
                y -= 1;

            if (x == y)
                x += 1;

            i = skipMarkedIndices(alignmentPositions, aztecCode.getBottomLeft().getX() - 1 - ((layer - 1) * 2), aztecCode.getCenter().getX() - 1);
            if (containsIndex(alignmentPositions, i))
                i--;

            for (int j = 0; j < moduleCount; i++)
            {
                if (containsIndex(alignmentPositions, i))
                    continue;

                rightSide.append(aztecCode.getMatrix().getCell(i, x));
                leftSide.append(aztecCode.getMatrix().getCell(i, y));

                j++;
            }

            //bottom
            y = skipMarkedIndices(alignmentPositions, aztecCode.getBottomRight().getX() + 1 + (layer * 2), aztecCode.getCenter().getX() + 1);
            x = y - 1;

            if (containsIndex(alignmentPositions, x))
                x -= 1;

            if (y == x)
                y += 1;

            i = skipMarkedIndices(alignmentPositions, aztecCode.getBottomRight().getY() + 1 + ((layer - 1) * 2), aztecCode.getCenter().getY() + 1);
            if (containsIndex(alignmentPositions, i))
                i++;

            // Bottom and left start from the far end and walk i downward, where top and right walk
            // it upward.
            for (int j = 0; j < moduleCount; i--)
            {
                if (containsIndex(alignmentPositions, i))
                    continue;

                rightSide.append(aztecCode.getMatrix().getCell(y, i));
                leftSide.append(aztecCode.getMatrix().getCell(x, i));

                j++;
            }

            //left
            x = skipMarkedIndices(alignmentPositions, aztecCode.getTopRight().getY() - 1 - (layer * 2), aztecCode.getCenter().getY() - 1);
            y = x + 1;

            if (containsIndex(alignmentPositions, y))
                y += 1;

            if (x == y)
                x -= 1;

            i = skipMarkedIndices(alignmentPositions, aztecCode.getTopRight().getX() + 1 + ((layer - 1) * 2), aztecCode.getCenter().getX() + 1);
            if (containsIndex(alignmentPositions, i))
                i++;

            for (int j = 0; j < moduleCount; i--)
            {
                if (containsIndex(alignmentPositions, i))
                    continue;

                rightSide.append(aztecCode.getMatrix().getCell(i, x));
                leftSide.append(aztecCode.getMatrix().getCell(i, y));

                j++;
            }
        }

        // Each read appends one bit to each builder, so the two lengths are expected to match.
        if (rightSide.getLength() != leftSide.getLength())
            throw new BarCodeRecognitionException("Unexpected code bits length.");

        String r = rightSide.toString();
        String l = leftSide.toString();

        BitStringBuilder result = new BitStringBuilder();

        int wi = w;
        // Runs floor(length / w) times and drops any shorter tail. Each pass cuts w bits off both
        // strings and emits them last to first, alternating right then left: right "abc" and left
        // "def" give "cfbead".
        for (int i = 0; i <= rightSide.getLength() - w; i += w)
        {
            String rw = StringUtils.substring(r, 0, wi);
            String lw = StringUtils.substring(l, 0, wi);
            r = StringUtils.remove(r, 0, w);
            l = StringUtils.remove(l, 0, w);

            for (int n = rw.length() - 1; n >= 0; n--)
            {
                result.appendChar(rw.charAt(n));
                result.appendChar(lw.charAt(n));
            }

        }

        String cw = result.toString();
        int ww = w * 2;
        // Cuts the interleaved string into wordSize-bit words, as many as the previous loop made;
        // reversing puts the last word read first.
        for (int i = 0; i <= rightSide.getLength() - w; i += w)
        {
            String word = StringUtils.substring(cw, 0, ww);
            cw = StringUtils.remove(cw, 0, ww);

            codeDataBits.addItem(word);
        }
        codeDataBits.reverse();

        // Reads each word most significant bit first, so "101" becomes 5.
        int[] dataCodewords = new int[codeDataBits.size()];
        for (int i = 0; i < codeDataBits.size(); i++)
        {
            int cc = 0;
            for (int j = 0; j < ((String)codeDataBits.getItem(i)).length(); j++)
            {
                cc = cc << 1;
                if ((((String)codeDataBits.getItem(i)).charAt(j)) == '1') {
                    cc++;
                }
            }
            dataCodewords[i] = cc;
        }

        // getDataSize is passed on as the number of data codewords; a null from the corrector
        // makes decode return null.
        int[] correctedDataCodewords = correctErrors(dataCodewords, aztecCode.getDataSize(), aztecCode.getLayers());
        if (correctedDataCodewords == null) {
            return null;
        }
        codeDataBits.clear();

        for (int i = 0; i < correctedDataCodewords.length; i++)
        {
            int cc = correctedDataCodewords[i];
            // Rebuilds each value as a wordSize-bit string by inserting its low bit at the front;
            // 5 with wordSize 6 becomes "000101".
            BitStringBuilder sb = new BitStringBuilder(wordSize);
            for (int j =0; j < wordSize; j++)
            {
                sb.insert(0, (cc & 1) == 1 ? "1" : "0");
                cc >>= 1;
            }

            codeDataBits.addItem(sb.toString());
        }

        String message = "";
        codeDataBits.removeRange(codeDataBits.size() - aztecCode.getDataSize(), aztecCode.getDataSize());

        // Removes stuffed bits: a word whose bits before the last are all 1 and whose last bit is
        // 0, such as "111110", and a word equal to 1, such as "000001", each lose their final bit.
        for (int i = 0; i < codeDataBits.size(); i++)
        {
            String cs = (String)codeDataBits.getItem(i);

            if (cs.charAt(cs.length() - 1) == '0')
            {
                boolean isLatch = true;
                for (int j = 0; j < cs.length() - 1; j++)
                {
                    if (cs.charAt(j) != '1')
                    {
                        isLatch = false;
                        break;
                    }
                }

                if (isLatch)
                {
                    codeDataBits.setItem(i, StringUtils.remove(cs, cs.length() - 1, 1));
                    continue;
                }
            }
            else if (Convert2.parseInt32(cs, 2) == 1)
            {
                codeDataBits.setItem(i, StringUtils.remove(cs, cs.length() - 1, 1));
            }
        }

        // The remaining words are joined in list order, so the result is a string of '0' and '1'
        // characters.
        Iterator<String> ie = codeDataBits.itemIterator();
        while (ie.hasNext() == true) {
            String s = ie.next();
            message += s;
        }

        return message;
    }

    /**
     * Layer counts outside 1 to 32 throw; 1-2 give 6 bits, 3-8 give 8, 9-22 give 10 and 23-32 give
     * 12.
     */
    private static int getWordSizeForLayers(int layers)
    {
        if (layers == 1 || layers == 2)
        {
            return 6;
        }
        else if (layers >= 3 && layers <= 8)
        {
            return 8;
        }
        else if (layers >= 9 && layers <= 22)
        {
            return 10;
        }
        else if (layers >= 23 && layers <= 32)	//Up to 32
        {
            return 12;
        }
        else
            throw new BarCodeRecognitionException("Unexpected layer number");
    }

    private static int getLayerOffset(int codeType, int layer)
    {
        return (codeType == 0 ? 13 : 16) + (layer-1) * 4;
    }

    /**
     * Moves start away from end by one for each listed index met while scanning from end towards
     * start. Because the bound follows i, indices reached by the move also count. With {4, 20,
     * 36}, start 15 and end 25 pass 20 and return 14; start 10 and end 19 return 10.
     */
    private static int skipMarkedIndices(IntList list, int start, int end)
    {
        int i = start;
        if (start < end)
        {
            for (int k = end; k >= i; k--)
            {
                Iterator<Integer> item = list.iterator();
                while (item.hasNext() == true) {
                    int item2 = (int)item.next();
                    if (item2 == k)
                        i--;
                }
            }
        }
        else
        {
            for (int k = end; k <= i; k++)
            {
                Iterator<Integer> item = list.iterator();
                while (item.hasNext() == true) {
                    int item2 = (int)item.next();
                    if (item2 == k)
                        i++;
                }
            }
        }

        return i;
    }

    /**
     * Linear scan that returns true at the first equal entry.
     */
    private static boolean containsIndex(Collection2<Integer> xy, int index)
    {
        Iterator<Integer> item = xy.iterator();
        while (item.hasNext() == true) {
            int i = (int)item.next();
            if (index == i)
                return true;
        }
        return false;
    }

    /**
     * aztecData6 up to 2 layers, aztecData8 up to 8, aztecData10 up to 22 and aztecData12 above,
     * matching getWordSizeForLayers so the field fits the word size.
     */
    private static int[] correctErrors(int[] codewordBytes, int numDataCodewords, int layers)
    {
        GaloisField genericGF = GaloisField.aztecData6();

        if (layers > 2)
        {
            if (layers <= 8)
            {
                genericGF = GaloisField.aztecData8();

            }
            else if (layers <= 22)
            {
                genericGF = GaloisField.aztecData10();
            }
            else
            {
                //32 is max layer value
                genericGF = GaloisField.aztecData12();
            }
        }

        ErrorCorrector decoder = new ErrorCorrector(genericGF);
        return decoder.correct(codewordBytes, numDataCodewords);
    }

}
