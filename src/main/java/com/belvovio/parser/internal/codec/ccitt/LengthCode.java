/*
 * Holds a triple of symbol, extra bits and count, built by two fixed factories or read from an int
 * table with three values per entry. When it is given to BitWriter.writeBits, the symbol is used
 * as the bit count and extraBits as the bits written. So createLiteral yields the 3-bit value 1
 * and createLength the 4-bit value 1.
 */
package com.belvovio.parser.internal.codec.ccitt;

public class LengthCode {

    private static final int[] TABLE;
    private int symbol;
    private int extraBits;
    private int count;

    static {
        // Seven entries of three ints each.
        int[] table = new int[21];
        table[0] = 7;
        table[1] = 3;
        table[2] = 0;
        table[3] = 6;
        table[4] = 3;
        table[5] = 0;
        table[6] = 3;
        table[7] = 3;
        table[8] = 0;
        table[9] = 1;
        table[10] = 1;
        table[11] = 0;
        table[12] = 3;
        table[13] = 2;
        table[14] = 0;
        table[15] = 6;
        table[16] = 2;
        table[17] = 0;
        table[18] = 7;
        table[19] = 2;
        table[20] = 0;
        TABLE = table;
    }

    public static LengthCode createLiteral() {
        LengthCode lengthCode = new LengthCode();
        lengthCode.setSymbol(3);
        lengthCode.setExtraBits(1);
        lengthCode.setCount(0);
        return lengthCode;
    }

    public static LengthCode createLength() {
        LengthCode lengthCode = new LengthCode();
        lengthCode.setSymbol(4);
        lengthCode.setExtraBits(1);
        lengthCode.setCount(0);
        return lengthCode;
    }

    public int getSymbol() {
        return this.symbol;
    }

    public void setSymbol(int symbol) {
        this.symbol = symbol;
    }

    public int getExtraBits() {
        return this.extraBits;
    }

    public void setExtraBits(int extraBits) {
        this.extraBits = extraBits;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public static LengthCode fromIndex(int index) {
        // Skips the first three entries, so index 0 reads from offset 9 and only indexes 0 to 3
        // stay inside the 21-value table.
        return fromTable(TABLE, index + 3);
    }

    // Each table entry takes three ints: symbol, extra bits, count.
    public static LengthCode fromTable(int[] table, int index) {
        int offset = index * 3;
        LengthCode lengthCode = new LengthCode();
        lengthCode.setSymbol(table[offset]);
        lengthCode.setExtraBits(table[offset + 1]);
        lengthCode.setCount(table[offset + 2]);
        return lengthCode;
    }
}
