/*
 * Converts single-bit data into bytes and computes a cyclic check value for barcode encoding.
 * packBits folds a list of one-bit Byte values into octets, most significant bit first. crc16 runs
 * a polynomial check over a Byte array. The two methods share no state and can be called in any
 * order.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcode;

import com.belvovio.parser.internal.vendor.library.components.internal.util.Operators;

import java.util.Iterator;

public class BitCodec {

    /**
     * Walks the input once, tracking the octet being filled and the bit position inside it;
     * position 0 is the most significant bit. Only a value of exactly 1 sets a bit, and any other
     * value counts as 0. An empty input gives an empty list. Bits 1,0,0,0,0,0,0,1 give 0x81.
     */
    public static com.belvovio.parser.internal.vendor.library.components.internal.collections.ObjectList<Byte> packBits(com.belvovio.parser.internal.vendor.library.components.internal.collections.ObjectList<Byte> input) {
        final com.belvovio.parser.internal.vendor.library.components.internal.collections.ObjectList<Byte> newBits = new com.belvovio.parser.internal.vendor.library.components.internal.collections.ObjectList<Byte>();
        int index = 0;
        byte octet = 0;
        final Iterator r = input.getIterator();
        while (r.hasNext()) {
            final byte b = ((Byte)r.next()).byteValue();
            if (b == 1) {
                if (index == 7)
                    octet += 0x01;
                if (index == 6)
                    octet += 0x02;
                if (index == 5)
                    octet += 0x04;
                if (index == 4)
                    octet += 0x08;
                if (index == 3)
                    octet += 0x10;
                if (index == 2)
                    octet += 0x20;
                if (index == 1)
                    octet += 0x40;
                if (index == 0)
                    octet += 0x80;
            }
            index++;
            // After the eighth bit the finished octet is emitted and both counters reset, so each
            // full group of eight input values yields exactly one output byte.
            if (index == 8) {
                newBits.add((byte)(octet));
                octet = 0;
                index = 0;
            }
        }
        // A trailing partial octet is kept for 1 to 7 leftover bits, zero-padded at the low
        // end. Bits 1,0,1 give 0xA0.
        if (index > 0) {
            newBits.addItem((octet));
        }
        return newBits;
    }

    // CRC-16 with the polynomial 0x1021
    public static int crc16(Byte[] data, int datalen)
    {
        int CRC = 0;

        int i, j;

        int dataoffset = 0;

        int crcword = 0x1021;
        CRC = dataoffset;
        for (i = 0; Operators.castToInt32(Integer.valueOf(i), 8) < datalen; i++)
        {
            int shortword = Operators.castToInt32(Integer.valueOf(0xff
                    & Operators.castToUInt32(Integer.valueOf(Operators.castToInt32(data[Operators.castToUInt32(Integer.valueOf(dataoffset + i), 8)], 6)), 8)), 9);
            int remainder = Operators.castToInt32(Integer.valueOf(Operators.castToInt32(Integer.valueOf(Operators.castToInt32(Integer.valueOf(Operators.castToInt32(Integer.valueOf(CRC), 8) >> 8
                    ^ Operators.castToUInt32(Integer.valueOf(shortword), 8)), 9)), 8) << 8), 9);
            for (j = 0; Operators.castToInt32(Integer.valueOf(j), 8) < 8; j++)
            {
                if ((Operators.castToUInt32(Integer.valueOf(remainder), 8) & 0x8000) != 0)
                {
                    remainder = Operators.castToInt32(Integer.valueOf(Operators.castToInt32(Integer.valueOf(remainder), 8) << 1
                            ^ Operators.castToUInt32(Integer.valueOf(crcword), 8)), 9);
                }
                else
                {
                    remainder = Operators.castToInt32(Integer.valueOf(Operators.castToInt32(Integer.valueOf(remainder), 8) << 1), 9);
                }
            }
            CRC = Operators.castToInt32(Integer.valueOf(Operators.castToInt32(Integer.valueOf(CRC), 8) << 8
                    ^ Operators.castToUInt32(Integer.valueOf(remainder), 8)), 9);
        }
        return CRC;
    }

}
