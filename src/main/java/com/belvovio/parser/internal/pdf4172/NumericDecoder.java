/*
 * Converts numeric-compaction codewords into decimal digits appended to builders[0]. Codewords
 * below 900 are folded into a base-900 number. The number is written out each time fifteen
 * codewords have been gathered, a codeword of 900 or more is met, or the list ends. Decoding stops
 * at the first codeword of 900 or more, leaving pos[0] on the codeword before it; at the list end
 * pos[0] becomes the size.
 */
package com.belvovio.parser.internal.pdf4172;

import com.belvovio.parser.internal.barcode.collections.IntList;

import java.math.BigInteger;
import java.util.Iterator;

public class NumericDecoder implements Decoder2
{
    private static final int GROUP_SIZE = 15;
    private LatchMode mode;
    private Decoder2 next;

    public NumericDecoder(LatchMode mode, Decoder2 next)
    {
        this.mode = mode;
        this.next = next;
    }

    @Override
    public Decoder2 decode(IntList codes, int[] pos, StringBuilder[] builders)
    {
        BigInteger value = BigInteger.ZERO;
        int count = 0;
        while (pos[0] < codes.size())
        {
            int code = (Integer) codes.getItem(pos[0]);
            boolean latch = code >= 900;
            boolean last = pos[0] == codes.size() - 1;

            if (!latch)
            {
                value = value.multiply(BigInteger.valueOf(900)).add(BigInteger.valueOf(code));
                count++;
            }

            if (count == GROUP_SIZE || latch || last)
            {
                StringBuilder digits = new StringBuilder();
                // A value of zero yields no digits at all, so an empty group appends nothing.
                while (value.compareTo(BigInteger.ZERO) > 0)
                {
                    BigInteger mod = value.mod(BigInteger.valueOf(10));
                    digits.append(mod);
                    value = value.divide(BigInteger.valueOf(10));
                }
                String decimal = digits.toString();
                // Digits were collected least significant first; the most significant one is dropped
                IntList reversed = new IntList();
                // Example: codewords 1 and 624 give 1524, collected as "4251"; reading from index
                // 2 down yields "524".
                for (int k = decimal.length() - 2; k > -1; k--)
                {
                    reversed.add((int) decimal.charAt(k));
                }
                Iterator iterator = reversed.getEnumerator();
                while (iterator.hasNext())
                {
                    Integer digit = (Integer)iterator.next();
                    builders[0].append((char) digit.intValue());
                }
                value = BigInteger.ZERO;
                count = 0;
            }

            if (latch)
            {
                pos[0]--;
                break;
            }
            pos[0]++;
        }
        return null;
    }
}
