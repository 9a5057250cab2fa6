/*
 * Turns byte-compaction codewords into characters, one char per byte, and appends them to
 * builders[0]. Codewords are folded into value as a base-900 number while count tracks how many
 * are held. A group of five is flushed as six bytes; a run that ends at the list end or before a
 * codeword of 900 or more is written one byte per codeword, unless terminatorLatch allows the
 * full-group flush. Both fields are reset after each flush.
 */
package com.belvovio.parser.internal.pdf4172;

import com.belvovio.parser.internal.barcode.collections.IntList;

import java.math.BigInteger;

public class ByteDecoder implements Decoder2
{
    private LatchMode mode;
    private Decoder2 next;
    private boolean terminatorLatch;
    private BigInteger value = BigInteger.ZERO;
    private int count = 0;
    private static final int GROUP_LENGTH = 5;

    public ByteDecoder(LatchMode mode, Decoder2 next, boolean terminatorLatch)
    {
        this.mode = mode;
        this.next = next;
        this.terminatorLatch = terminatorLatch;
    }

    @Override
    public Decoder2 decode(IntList codes, int[] pos, StringBuilder[] builders)
    {
        String text = "";
        while (pos[0] < codes.size())
        {
            int code = (Integer) codes.getItem(pos[0]);
            // The group ends here when no codewords follow or the next one is 900 or above, which
            // the decoders here treat as a latch.
            boolean last = pos[0] == codes.size() - 1 || (Integer) codes.getItem(pos[0] + 1) >= 900;

            this.value = this.value.multiply(BigInteger.valueOf(900)).add(BigInteger.valueOf(code));
            this.count++;

            boolean flush = this.count == GROUP_LENGTH;
            if (last && !this.terminatorLatch)
            {
                flush = false;
            }

            if (flush)
            {
                // A full group of base-900 codewords is converted to six bytes
                IntList bytes = new IntList();
                // Example: codewords 0,0,0,1,2 give value 902. It splits into bytes 134 and 3,
                // least significant first, is padded to six and is emitted reversed as
                // 0,0,0,0,3,134.
                while (this.value.compareTo(BigInteger.ZERO) > 0)
                {
                    BigInteger mod = this.value.mod(BigInteger.valueOf(256));
                    bytes.add(mod.intValue());
                    this.value = this.value.divide(BigInteger.valueOf(256));
                }
                while (bytes.size() < 6)
                {
                    bytes.add(0);
                }
                for (int k = bytes.size() - 1; k >= 0; k--)
                {
                    text = text + (char)((int)((Integer)bytes.get(k)));
                }
                this.reset();
            }
            else if (last)
            {
                // An incomplete trailing group holds one byte per codeword
                IntList bytes = new IntList();
                for (int k = this.count; k > 0; k--)
                {
                    bytes.add(codes.getItem(pos[0] - k + 1));
                }
                for (int k = 0; k < bytes.size(); k++)
                {
                    text = text + (char)((int)((Integer)bytes.get(k)));
                }
                this.reset();
            }
            // On the last codeword the text is appended and pos[0] stays on that codeword rather
            // than moving past it.
            if (last)
            {
                builders[0].append(text);
                return null;
            }
            pos[0]++;
        }
        builders[0].append(text);
        return null;
    }

    private void reset()
    {
        this.value = BigInteger.ZERO;
        this.count = 0;
    }
}
