/*
 * Holds an int triple (code, extra bits, length). It is built either directly for two fixed codes
 * or from a flat int array that stores each entry in three consecutive slots.
 */
package com.belvovio.parser.internal.c.a.s.internal.codec;

public class CodeEntry {
    private static final int[] codeTable;
    private int code;
    private int extraBits;
    private int length;

    public static CodeEntry forCodeThree() {
        CodeEntry entry = new CodeEntry();
        entry.setCode(3);
        entry.setExtraBits(1);
        entry.setLength(0);
        return entry;
    }

    public static CodeEntry forCodeFour() {
        CodeEntry entry = new CodeEntry();
        entry.setCode(4);
        entry.setExtraBits(1);
        entry.setLength(0);
        return entry;
    }

    public final int getCode() {
        return this.code;
    }

    public final void setCode(int value) {
        this.code = value;
    }

    public final int getExtraBits() {
        return this.extraBits;
    }

    public final void setExtraBits(int value) {
        this.extraBits = value;
    }

    public final int getLength() {
        return this.length;
    }

    public final void setLength(int value) {
        this.length = value;
    }

    /**
     * Skips the first three triples of the built-in table, so index 0 reads slots 9 to 11 (code 1,
     * extra bits 1, length 0) and index 3 reads the last triple (7, 2, 0).
     */
    public static CodeEntry fromIndex(int index) {
        return fromTable(codeTable, index + 3);
    }

    public static CodeEntry fromTable(int[] table, int index) {
        // Example: index 2 reads slots 6 to 8, and an index past the last full triple throws
        // ArrayIndexOutOfBoundsException.
        int offset = index * 3;
        CodeEntry entry = new CodeEntry();
        entry.setCode(table[offset]);
        entry.setExtraBits(table[offset + 1]);
        entry.setLength(table[offset + 2]);
        return entry;
    }

    static {
        codeTable = new int[]{7, 3, 0, 6, 3, 0, 3, 3, 0, 1, 1, 0, 3, 2, 0, 6, 2, 0, 7, 2, 0};
    }
}
