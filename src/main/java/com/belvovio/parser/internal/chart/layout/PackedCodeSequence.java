/*
 * Stores a header code and two code sequences in one int, two bits per code, together with two
 * byte values that are read back unsigned. Past six entries each sequence repeats its last period
 * entries. The constructor packs the codes, and the getters unpack them by bit position.
 */
package com.belvovio.parser.internal.chart.layout;

class PackedCodeSequence implements CodeSequence {
    // Two bits per code (1 = 32, 2 = 96, otherwise 64); bits 0-1 hold the repeat period minus two.
    private final int packedCodes;
    private final byte firstValue;
    private final byte secondValue;

    public PackedCodeSequence(int headerCode, int[] firstCodes, int[] secondCodes, byte firstValue, byte secondValue,
            int period) {
        // Bits 0-1 start as period minus two, so only periods from 2 to 5 fit there, and the
        // header code goes at bits 2-3.
        int packed = packCode(headerCode, 2, period - 2);
        int shift = 4;
        for (int index = 0; index < 6; index++) {
            int firstCode;
            if (index < firstCodes.length) {
                firstCode = firstCodes[index];
            } else {
                // Entries past the array's end repeat its last period entries, so with four codes
                // and period 2, index 4 takes entry 2 and index 5 takes entry 3.
                firstCode = firstCodes[firstCodes.length - (period - (index - firstCodes.length) % period)];
            }
            packed = packCode(firstCode, shift, packed);
            shift += 2;
            int secondCode;
            if (index < secondCodes.length) {
                secondCode = secondCodes[index];
            } else {
                secondCode = secondCodes[secondCodes.length - (period - (index - secondCodes.length) % period)];
            }
            packed = packCode(secondCode, shift, packed);
            shift += 2;
        }
        this.packedCodes = packed;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public int getHeaderCode() {
        return unpackCode(2);
    }

    @Override
    public int getFirstCode(int index) {
        // Indices of 6 and above fold back onto the last period slots, so with period 2, index 6
        // reads slot 4, index 7 reads slot 5 and index 8 reads slot 4 again.
        if (index >= 6) {
            int period = (this.packedCodes & 3) + 2;
            index = 6 - (period - (index - 6) % period);
        }
        // First codes sit at bit 4 plus four per index, and second codes two bits higher.
        return unpackCode((index * 4) + 4);
    }

    @Override
    public int getSecondCode(int index) {
        if (index >= 6) {
            int period = (this.packedCodes & 3) + 2;
            index = 6 - (period - (index - 6) % period);
        }
        return unpackCode((index * 4) + 6);
    }

    @Override
    public int getSecondValue() {
        // Masking turns the signed byte into 0-255, so a stored -1 reads as 255.
        return this.secondValue & 255 & 255;
    }

    @Override
    public int getFirstValue() {
        return this.firstValue & 255 & 255;
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    private static int packCode(int code, int shift, int packed) {
        switch (code) {
            case 32:
                return packed | (1 << shift);
            case 96:
                return packed | (2 << shift);
            default:
                return packed;
        }
    }

    private int unpackCode(int shift) {
        // Bit pair 3 is never written by packCode, but it reads as 32.
        switch ((this.packedCodes & (3 << shift)) >> shift) {
            case 0:
                return 64;
            case 2:
                return 96;
            default:
                return 32;
        }
    }
}
