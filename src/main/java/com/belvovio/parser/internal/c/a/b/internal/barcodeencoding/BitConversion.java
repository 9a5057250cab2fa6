/*
 * Converts between bit sequences and packed numbers. The unpack methods treat each input element
 * as one bit, weight it by position and sum groups of nbBits, most significant first.
 * packBitsToBytes does the same for booleans, and toBitArray splits an int back into 0/1 bytes. A
 * short final group keeps its high weights, so any missing low bits count as zero.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodeencoding;

import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.c.a.b.internal.core.ByteConverter;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;

import java.util.Iterator;

public class BitConversion {
    /**
     * Unpacks the whole array but keeps only the first group, so the default is returned only when
     * bytes is empty.
     */
    public static int readIntOrDefault(byte[] bytes, int nbBits, int defaultvalue) {

        ObjectList<Integer> tebis = unpackIntBits(bytes, nbBits);
        return (tebis.size() > 0) ? tebis.getItem(0) : defaultvalue;
    }

    public static ObjectList<Integer> unpackIntBits(byte[] packedvals, int nbBits) {
        ObjectList<Integer> unpackedValues = new ObjectList<Integer>();
        int ctr = 0;
        while (ctr < packedvals.length) {
            // Parsed as 1 << (nbBits - 1). nbBits must be at least 1, because with 0 the inner
            // loop never runs and ctr never advances.
            int bit = 1 << nbBits - 1;
            int result = 0;
            for (int i = 0; i < nbBits && packedvals.length > ctr; i++) {
                // Each element's unsigned value is multiplied by the weight, so elements other
                // than 0 and 1 add more than one bit. Example with nbBits 3 and {1,0,1,1,0}: 4+0+1
                // = 5, then 4+0 = 4, giving [5, 4].
                result += (packedvals[ctr] & 0xFF) * bit;
                ctr++;
                bit >>= 1;
            }
            unpackedValues.addItem(result);
        }
        return unpackedValues;
    }

    public static ObjectList<Byte> unpackByteBits(byte[] packedvals, int nbBits) {
        ObjectList<Byte> unpackedValues = new ObjectList<Byte>();
        int i = 0;
        while (i < packedvals.length) {
            int bit = 1 << nbBits - 1;
            int result = 0;
            for (int j = 0; j < nbBits && packedvals.length > i; j++) {
                result += (packedvals[i] & 0xFF) * bit;
                i++;
                bit >>= 1;
            }
            // The cast keeps only the low 8 bits, so with nbBits above 7 a group of all ones such
            // as 255 becomes -1.
            unpackedValues.addItem((byte) result);
        }
        return unpackedValues;
    }

    public static ObjectList<Byte> unpackBoxedBits(Byte[] packedvals, int nbBits) {
        ObjectList<Byte> unpackedValues = new ObjectList<Byte>();
        int k = 0;
        while (k < packedvals.length) {
            int bit = 1 << nbBits - 1;
            int result = 0;
            for (int j = 0; j < nbBits && packedvals.length > k; j++) {
                // A null element throws NullPointerException when it is unboxed here.
                result += (packedvals[k] & 0xFF) * bit;
                k++;
                bit >>= 1;
            }
            unpackedValues.addItem((byte) result);
        }
        return unpackedValues;
    }

    public static byte[] packBitsToBytes(boolean[] bits, int nbBits) {
        ObjectList<Byte> packedvals = new ObjectList<Byte>();
        int i = 0;
        while (i < bits.length) {
            int bit = 1 << nbBits - 1;
            int result = 0;
            // Bits are taken most significant first and a partial group stays left-aligned.
            // Example with nbBits 8 and {true,false,true}: 128+32 = 160, stored as byte -96.
            for (int j = 0; j < nbBits && bits.length > i; j++) {
                result += (bits[i] ? 1 : 0) * bit;
                i++;
                bit >>= 1;
            }
            packedvals.addItem((byte) result);
        }
        byte[] retV = new byte[packedvals.size()];
        for (int j = 0; j < retV.length; j++) {
            retV[j] = packedvals.get(j);
        }
        return retV;
    }

    public static byte[] toBitArray(int num, int bitsInNum) {
        byte[] bits = new byte[bitsInNum];
        for (int loopCounter = 0; loopCounter < bitsInNum; loopCounter++) {
            // Shifts bit (bitsInNum - 1 - loopCounter) down, so index 0 holds the highest
            // requested bit. Example: num 5 with bitsInNum 4 gives {0,1,0,1}, and any higher bits
            // of num are dropped.
            short bit = (short) ((num >> bitsInNum - loopCounter - 1) & 1);
            bits[loopCounter] = (byte) bit;
        }
        return bits;
    }

    public static String bytesToString(ObjectList<Byte> bts) {
        BitStringBuilder sb = new BitStringBuilder();
        Iterator<Byte> iterator = bts.getEnumerator();
        while (iterator.hasNext()) {
            // A comma follows every element, including the last one.
            sb.append(ByteConverter.convertByte(iterator.next())).append(",");
        }
        return sb.toString();
    }
}
