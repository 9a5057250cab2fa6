/*
 * Converts between '0'/'1' bit strings and base-928 codeword arrays, pairing each 69-bit run with
 * up to seven codewords. The static initializer fills radixTable with 2^0 to 2^68 as base-928
 * digits. toBase928 adds the rows for each set bit and then carries. fromBase928 rebuilds each
 * group as 16-bit limbs, which setBits packs into a 16-bit word array that is printed as binary.
 */
package com.belvovio.parser.internal.c.a.b.internal.pdf417;

import com.belvovio.parser.internal.bundled.vendor.barcode.BarCodeException;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class Base928Codec {
    // radixTable[k] holds 2^k as seven base-928 digits, most significant first
    private static int[][] radixTable = new int[69][7];

    /**
     * Starts from 1 in the last digit and doubles row by row, carrying anything past 927 toward
     * digit 0; row 10, which is 1024, becomes 1 and 96 in the last two digits.
     */
    private static void initRadixTable() {
        int g;
        int[] radix = new int[7];
        for (int i = 5; i >= 0; i--) {
            radix[i] = 0;
        }
        radix[6] = 1;
        for (g = 0; g < 7; g++) {
            radixTable[0][g] = TypeUtils.castTo(Integer.valueOf(radix[g]), 9);
        }
        for (int h = 1; h < 69; h++) {
            int rem = 0;
            for (g = 6; g >= 1; g--) {
                rem = (2 * radix[g]) + (rem / 928);
                radix[g] = rem % 928;
                radixTable[h][g] = TypeUtils.castTo(Integer.valueOf(radix[g]), 9);
            }
            radix[0] = (2 * radix[0]) + (rem / 928);
            radixTable[h][0] = TypeUtils.castTo(Integer.valueOf(radix[0]), 9);
        }
    }

    // Converts a string of '0'/'1' bits into base-928 codewords, 69 bits per group of up to 7 codewords
    public static int[] toBase928(String str) {
        int d;
        // A full 69-bit group takes seven codewords and a trailing group of r bits takes r/10+1,
        // so 150 bits give 14+2=16; an empty string gives an empty array.
        int[] result = new int[((str.length() / 69) * 7)];
        if (str.length() % 69 > 0) {
            result = new int[(result.length + ((str.length() % 69) / 10) + 1)];
        }
        int codewordLen = 0;
        int cnt = 0;
        int offset = 0;
        int i = 0;
        while (i < str.length()) {
            int len = MathUtil.min(str.length() - i, 69);
            cnt = (len / 10) + 1;
            codewordLen += cnt;
            for (int j = 0; j < cnt; j++) {
                result[offset + j] = 0;
            }
            for (int j2 = 0; j2 < len; j2++) {
                // Bits are read from the group's right end, so j2 is the power of two a set bit
                // stands for, and its row is added right-aligned into cnt digits; "1010" adds 2
                // and 8 to give [10].
                if (str.charAt((i + len) - j2 - 1) != '0') {
                    for (d = 0; d < cnt; d++) {
                        int index = offset + d;
                        result[index] = result[index] + ((int) TypeUtils.unbox(Integer.valueOf(radixTable[j2][(d + 7) - cnt]), 8));
                    }
                }
            }
            // Sums of many rows can exceed 927, so carries run from the last digit toward the
            // first.
            for (d = cnt - 1; d > 0; d--) {
                result[(offset + d) - 1] = result[(offset + d) - 1] + ((int) TypeUtils.unbox(Integer.valueOf(TypeUtils.castTo(Integer.valueOf(result[offset + d] / 928), 9)), 8));
                result[offset + d] = result[offset + d] % 928;
            }
            i += 69;
            offset += 7;
        }
        return result;
    }

    // Converts base-928 codewords back into a string of '0'/'1' bits, 16 bits per result word
    public static String fromBase928(int[] codewords) {
        int[] coeff = new int[5];
        int[] result = new int[codewords.length];
        int bitOffset = 0;
        int resultLen = 0;
        for (int i = 0; i < codewords.length; i += 7) {
            int bitsInGroup;
            int limbs = MathUtil.min(codewords.length - i, 7);
            int bitsInCoeff = limbs * 10;
            resultLen += bitsInCoeff - 1;
            coeff[4] = codewords[i];
            for (int j = 3; j >= 0; j--) {
                coeff[j] = 0;
            }
            // Limbs 1 to 4 are multiplied by 928, the next codeword is added, and anything above
            // 16 bits carries into the next more significant limb.
            for (int j2 = 1; j2 < limbs; j2++) {
                for (int k = 4; k > 0; k--) {
                    coeff[k] = coeff[k] * 928;
                }
                coeff[4] = coeff[4] + codewords[i + j2];
                for (int k2 = 4; k2 > 0; k2--) {
                    coeff[k2 - 1] = coeff[k2 - 1] + (coeff[k2] >> 16);
                    coeff[k2] = coeff[k2] & 65535;
                }
            }
            int limb = 4;
            // Limbs are written least significant first, stepping back 16 bits at a time; for
            // seven codewords pos runs 69, 53, 37, 21, 5, putting 16, 16, 16, 16 and 5 bits at
            // group offsets 53, 37, 21, 5 and 0.
            for (int pos = bitsInCoeff - 1; pos >= 0; pos -= 16) {
                bitsInGroup = MathUtil.min(pos, 16);
                setBits(result, (bitOffset + pos) - bitsInGroup, bitsInGroup, TypeUtils.castTo(Integer.valueOf(coeff[limb]), 9));
                limb--;
            }
            // Each group advances the output by 69 bits, whatever its codeword count.
            bitOffset += 69;
        }
        String res = "";
        // Each word prints as exactly 16 binary digits, so the string is 16 times the codeword
        // count long.
        for (int w : result) {
            res = StringUtils.concat(res, StringUtils.padLeft(Convert2.toStringWithBase(TypeUtils.unbox(Integer.valueOf(w), 8), 2), 16, '0'));
        }
        return res;
    }

    /**
     * Writes the low nBits of value into dst, where bit position p lives in word p/16 under mask
     * 32768 >> (p%16), so position 0 is the top bit of word 0; the lowest bit of value lands at
     * offset+nBits-1, and zero bits clear what was there.
     */
    private static void setBits(int[] dst, int offset, int nBits, int value) {
        if (offset > 1600 || nBits > 16) {
            throw new BarCodeException("Internal error in Base928RadixConversion.");
        }
        for (int i = nBits - 1; i >= 0; i--) {
            if ((TypeUtils.unbox(Integer.valueOf(value), 8) & 1) != 0) {
                dst[(offset + i) / 16] = TypeUtils.castTo(Integer.valueOf(TypeUtils.unbox(Integer.valueOf(dst[(offset + i) / 16]), 8) | TypeUtils.unbox(Integer.valueOf(TypeUtils.castTo(Integer.valueOf(32768 >> ((offset + i) % 16)), 9)), 8)), 9);
            } else {
                dst[(offset + i) / 16] = TypeUtils.castTo(Integer.valueOf(TypeUtils.unbox(Integer.valueOf(dst[(offset + i) / 16]), 8) & TypeUtils.unbox(Integer.valueOf(TypeUtils.castTo(Integer.valueOf(~(32768 >> ((offset + i) % 16))), 9)), 8)), 9);
            }
            value = TypeUtils.castTo(Integer.valueOf(TypeUtils.castTo(Integer.valueOf(value), 8) >> 1), 9);
        }
    }

    static {
        // Comes after the radixTable field initializer, so the array already exists when it is
        // filled, and runs at class load so the table is ready before either conversion.
        initRadixTable();
    }
}
