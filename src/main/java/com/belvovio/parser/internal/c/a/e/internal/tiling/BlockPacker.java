/*
 * Converts 64-value blocks to and from an eight-value form that keeps only indexes 0, 8, ..., 56,
 * and trims or restores trailing zeros. The try methods hand back their array in element 0 of a
 * caller-supplied holder and report success as a boolean.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiling;

import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;

public class BlockPacker {

    private static final int CoefficientCount= 64;
    private static final int BlockSize= 8;

    static public boolean tryPackColumn(short[] unpackedData, short[][] packedData)
    {
        // The holder is cleared first, so a false return from the length check leaves it null.
        packedData[0]= null;
        if (unpackedData == null) {
            throw new ArgumentNullException("data");
        }
        if (unpackedData.length != CoefficientCount) {
            return false;
        }
        packedData[0] = new short[BlockSize];
        for (int i= 0; i < CoefficientCount; i++) {
            // Indexes 0, 8, ..., 56 are kept, and any non-zero value at another index means the
            // block cannot be packed.
            if (i % BlockSize == 0) {
                packedData[0][i / BlockSize]= unpackedData[i];
            }
            else {
                if (unpackedData[i] != 0) {
                    return false;
                }
            }
        }
        return true;
    }


    static public boolean tryUnpackColumn(short[] packedData, short[][] unpackedData)
    {
        unpackedData[0]= null;
        if (packedData == null) {
            throw new ArgumentNullException("packedData");
        }
        if (packedData.length != BlockSize) {
            return false;
        }
        // The new array starts as zeros, so only the eight kept positions need filling.
        unpackedData[0] = new short[CoefficientCount];
        for (int i= 0; i < BlockSize; i++) {
            unpackedData[0][i * BlockSize]= packedData[i];
        }
        return true;
    }


    static public short[] trimTrailingZeros(short[] unpacked)
    {
        if(unpacked == null) {
            throw new ArgumentNullException("data");
        }

        short[] result = new short[0];
        if (unpacked.length < 2) {
            if (unpacked.length == 1) {
                result= new short[1];
                result[0]= unpacked[0];
            }
            return result;
        }

        int i = unpacked.length - 1;
        int zerosCount = 0;
        // The scan stops at index 0, so the first value is always kept: {0,0,0} gives {0}, and
        // {5,0,3,0,0} gives {5,0,3}.
        while ((i != 0)) {
            if (unpacked[i] != 0) {
                break;
            }
            i--;
            zerosCount++;
        }

        result =  new short[unpacked.length - zerosCount];
        System.arraycopy(unpacked, 0, result, 0, result.length);

        return result;
    }

    static public short[] padToLength(short[] packed, int unpackedLength){
        if(packed == null) {
            throw new ArgumentNullException("data");
        }
        if (packed.length > unpackedLength) {
            throw new CompressionException("Data length is greater than unpacked length");
        }

        // Positions past packed.length stay zero; for example, {5,0,3} padded to 5 gives
        // {5,0,3,0,0}.
        short[] result = new short[unpackedLength];
        System.arraycopy(packed, 0, result, 0, packed.length);

        return result;
    }
}
