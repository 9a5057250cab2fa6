/*
 * Stores a width sequence as bytes, together with an integer kind taken from either a score or a
 * character code. It also keeps a checksum equal to the unsigned sum of those bytes. Every
 * constructor copies or converts its input array, so later changes to the caller's array do not
 * reach the stored data.
 */
package com.belvovio.parser.internal.barcode.databar;

import java.util.Arrays;

class WeightedPattern {
    public byte[] data;
    public int kind;
    public int checksum;

    public WeightedPattern(byte[] data, int score) {
        this.data = data.clone();
        this.kind = score;
        checksum = sumBytes(this.data);
    }

    public WeightedPattern(int[] data, int score) {
        this.data = toBytes(data);
        this.kind = score;
        checksum = sumBytes(this.data);
    }

    public WeightedPattern(byte[] data, char charCode) {
        this.data = data.clone();
        this.kind = charCode;
        checksum = sumBytes(this.data);
    }

    public WeightedPattern(int[] data, char charCode) {
        this.data = toBytes(data);
        this.kind = charCode;
        checksum = sumBytes(this.data);
    }

    /**
     * Masking with 0xFF counts each byte as 0 to 255, so (byte)200 adds 200, not -56. For example,
     * {2,1,2,2,2,2} sums to 11.
     */
    protected static int sumBytes(byte[] data) {
        int result = 0;
        for (int i = 0; i < data.length; i++) {
            result += data[i] & 0xFF;
        }
        return result;
    }

    /**
     * Narrowing keeps only the low eight bits, so 300 becomes 44.
     */
    protected byte[] toBytes(int[] data) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) data[i];
        }
        return result;
    }

    /**
     * The checksum is copied, not recomputed from the copied data.
     */
    public WeightedPattern(WeightedPattern source) {
        this.data = Arrays.copyOf(source.data, source.data.length);
        this.kind = source.kind;
        this.checksum = source.checksum;
    }
}
