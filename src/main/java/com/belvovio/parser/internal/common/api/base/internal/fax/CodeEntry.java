/*
 * Carries a triple of state, count and offset, read from a static table of seven triples, from any
 * flat int array, or set by two fixed factories. BitWriter.writeBits reads state as a bit length
 * and count as the bits to write.
 */
package com.belvovio.parser.internal.common.api.base.internal.fax;

public class CodeEntry {
    // triples of state, count and offset
    private static final int[] table = new int[21];

    static {
        // Triple i occupies table[i * 3] to table[i * 3 + 2].
        table[0 * 3 + 0] = 7;
        table[0 * 3 + 1] = 3;
        table[0 * 3 + 2] = 0;
        table[1 * 3 + 0] = 6;
        table[1 * 3 + 1] = 3;
        table[1 * 3 + 2] = 0;
        table[2 * 3 + 0] = 3;
        table[2 * 3 + 1] = 3;
        table[2 * 3 + 2] = 0;
        table[3 * 3 + 0] = 1;
        table[3 * 3 + 1] = 1;
        table[3 * 3 + 2] = 0;
        table[4 * 3 + 0] = 3;
        table[4 * 3 + 1] = 2;
        table[4 * 3 + 2] = 0;
        table[5 * 3 + 0] = 6;
        table[5 * 3 + 1] = 2;
        table[5 * 3 + 2] = 0;
        table[6 * 3 + 0] = 7;
        table[6 * 3 + 1] = 2;
        table[6 * 3 + 2] = 0;
    }

    private int state;
    private int count;
    private int offset;

    public static CodeEntry createFirst() {
        CodeEntry codeEntry = new CodeEntry();
        // In writeBits terms this is a 3-bit code with value 1.
        codeEntry.setState(3);
        codeEntry.setCount(1);
        codeEntry.setOffset(0);
        return codeEntry;
    }

    public static CodeEntry createSecond() {
        CodeEntry codeEntry = new CodeEntry();
        // In writeBits terms this is a 4-bit code with value 1.
        codeEntry.setState(4);
        codeEntry.setCount(1);
        codeEntry.setOffset(0);
        return codeEntry;
    }

    public final int getState() {
        return state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public static CodeEntry fromIndex(int index) {
        // The index is shifted by 3 triples. For example, fromIndex(0) reads triple 3 (state 1,
        // count 1, offset 0) and fromIndex(3) reads triple 6. Only indexes from -3 to 3 stay
        // inside the 21-entry table.
        return fromArray(table, index + 3);
    }

    public static CodeEntry fromArray(int[] array, int index) {
        // Turns a triple number into the position of its first int; the array must hold at least
        // index * 3 + 3 entries.
        index *= 3;
        CodeEntry codeEntry = new CodeEntry();
        codeEntry.setState(array[index]);
        codeEntry.setCount(array[index + 1]);
        codeEntry.setOffset(array[index + 2]);
        return codeEntry;
    }
}
