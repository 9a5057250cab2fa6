/*
 * Holds one 16-byte table entry: a 4-byte tag, then id, count and offset as ints. write emits the
 * fields in the same order the constructor reads them. Entries sort by tag, and a static checksum
 * sums byte ranges as big-endian words.
 */
package com.belvovio.parser.internal.emfplus;

public class RecordTag implements Comparable {
    public final String tag;
    private int id;
    private int count;
    private int offset;

    /**
     * The read order tag, id, count, offset must match write.
     */
    public RecordTag(DataReader reader) throws Exception {
        this.tag = new String(reader.readBytes(4));
        this.id = reader.readInt();
        this.count = reader.readInt();
        this.offset = reader.readInt();
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void write(DataWriter writer) throws Exception {
        for (int index = 0; index < this.tag.length(); ++index) {
            writer.writeByte((byte) this.tag.charAt(index));
        }
        writer.writeInt(this.id);
        writer.writeInt(this.count);
        writer.writeInt(this.offset);
    }

    // Sums the data as big-endian 32-bit words; a trailing partial word is zero-padded.
    public static int checksum(byte[] data, int start, int length) {
        int sum = 0;
        int position = start;
        // There are length/4 whole words, and the int sum wraps on overflow. For example, bytes 00
        // 00 00 01 02 03 give the word 1 here, plus 0x02030000 from the leftover bytes, for a
        // total of 0x02030001.
        for (int remaining = length / 4; remaining > 0; --remaining) {
            sum += (data[position++] & 0xFF) << 24 | (data[position++] & 0xFF) << 16 | (data[position++] & 0xFF) << 8 | data[position++] & 0xFF | 0;
        }
        // At most three bytes remain. When length is a multiple of 4, all three are 0 and the
        // final add contributes nothing.
        int first = position < start + length ? data[position++] & 0xFF : 0;
        int second = position < start + length ? data[position++] & 0xFF : 0;
        int third = position < start + length ? data[position++] & 0xFF : 0;
        sum += first << 24 | second << 16 | third << 8 | 0;
        return sum;
    }

    @Override
    public int compareTo(Object other) {
        RecordTag otherTag = (RecordTag) other;
        return this.tag.compareTo(otherTag.tag);
    }
}
