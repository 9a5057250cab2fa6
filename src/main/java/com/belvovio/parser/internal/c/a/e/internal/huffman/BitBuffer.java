/*
 * Holds the decoder's bit accumulator as two public fields: bits stores the buffered bits, and
 * count says how many of their low bits are still unread. It supplies value copies and
 * field-by-field equality through both Java's clone and the Struct-style Clone and CloneTo.
 */
package com.belvovio.parser.internal.c.a.e.internal.huffman;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.system.Struct;

// Bit accumulator of the Huffman decoder: the buffered bits and how many of them are valid
class BitBuffer extends Struct
{
    public int bits;
    public int count;

    public BitBuffer()
    {
    }

    public void copyTo(BitBuffer t)
    {
        t.bits = bits;
        t.count = count;
    }

    public BitBuffer copy()
    {
        BitBuffer buf = new BitBuffer();
        copyTo(buf);
        return buf;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameAs(BitBuffer t)
    {
        return t.bits == this.bits && t.count == this.count;
    }

    @Override
    public boolean equals(Object obj)
    {
        // With assertions enabled a null argument fails here; otherwise the reference check below
        // returns false for it.
        assert(obj != null);
        if (ObjectHelper.referenceEquals(null, obj))
            return false;
        if (ObjectHelper.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof BitBuffer))
            return false;
        return sameAs((BitBuffer) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object t) {
        copyTo((BitBuffer) t);
    }
}
