/*
 * Collects byte tables keyed by an integer tag and serializes them into one sfnt-style font image:
 * a 12-byte header, one 16-byte directory entry per tag in ascending tag order, then each table's
 * bytes padded to a 4-byte boundary. The tables dictionary is the shared state; addTable and
 * addTableBytes fill it. serialize first adds the table built by tableList under the HEAD tag. It
 * then sizes the output in one pass and fills it in a second, and both passes use the same padding
 * rule.
 */
package com.belvovio.parser.internal.fontwriter;

import com.belvovio.parser.internal.bundled.engine.core.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.bundled.engine.core.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.bundled.engine.core.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.bundled.engine.core.internal.ms.System.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.bundled.engine.core.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.bundled.engine.core.internal.ms.System.Disposable;
import com.belvovio.parser.internal.bundled.engine.core.internal.runtime.TypeHelper;

import java.util.Iterator;

public class FontTableBuilder {

    /**
     * Written big-endian at offset 0; 0x00010000 is the TrueType 1.0 sfnt version.
     */
    private static int sfntVersion = 0x00010000;
    /**
     * Bytes before the first directory entry: the 4-byte version plus 16-bit fields at offsets 4,
     * 6, 8 and 10.
     */
    private static int directoryHeaderSize = 12;
    private static int directoryEntrySize = 16;
    private static int alignment = 4;
    private IGenericDictionary<Integer, com.belvovio.parser.internal.bundled.engine.core.internal.buffers.options> tables = new Dictionary2<>();
    private Pcl6PdfComposer tableList = new Pcl6PdfComposer();

    /**
     * Big-endian; only the low 16 bits of value are stored.
     */
    private static void writeUInt16(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value >> 8);
        bytes[offset + 1] = (byte) value;
    }

    private static void writeInt32(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value >> 24);
        bytes[offset + 1] = (byte) (value >> 16);
        bytes[offset + 2] = (byte) (value >> 8);
        bytes[offset + 3] = (byte) value;
    }

    /**
     * Copies the top set bit into every lower position, then subtracts the upper half so only that
     * bit remains: 5 (101) becomes 7 (111), and 7 - 3 gives 4; 0 stays 0.
     */
    public static int highestPowerOfTwo(int value) {
        int step1 = value | (value >> 1);
        int step2 = step1 | (step1 >> 2);
        int step3 = step2 | (step2 >> 4);
        int step4 = step3 | (step3 >> 8);
        int step5 = step4 | (step4 >> 16);
        return step5 - (step5 >>> 1);
    }

    /**
     * Binary search over the top bits. count starts at 1 on the guess that bit 31 is clear; each
     * empty upper chunk adds its width and is shifted out, and the final bit 31 is subtracted. For
     * 1 the count reaches 31 and the top bit ends at 0, so the result is 31.
     */
    public static int leadingZeroCount(int value) {
        if (value == 0) {
            return 32;
        }
        int count = 1;
        if (value >>> 16 == 0) {
            count += 16;
            value <<= 16;
        }
        if (value >>> 24 == 0) {
            count += 8;
            value <<= 8;
        }
        if (value >>> 28 == 0) {
            count += 4;
            value <<= 4;
        }
        if (value >>> 30 == 0) {
            count += 2;
            value <<= 2;
        }
        return count - (value >>> 31);
    }

    private static int floorPowerOfTwo(int value) {
        return highestPowerOfTwo(value);
    }

    /**
     * Floor of the base-2 log for positive values: 4 has 29 leading zeros, giving 2.
     */
    private static int log2(int value) {
        return 31 - leadingZeroCount(value);
    }

    public Pcl6PdfComposer getTableList() {
        return tableList;
    }

    public void addTable(int tag, com.belvovio.parser.internal.bundled.engine.core.internal.buffers.options table) {
        tables.addItem(tag, table);
    }

    public void addTableBytes(int tag, byte[] bytes) {
        addTable(tag, com.belvovio.parser.internal.bundled.engine.core.internal.buffers.options.fromBytes(bytes));
    }

    public byte[] serialize() {
        // tableList is built at this point, so its contents must be complete before serialize is
        // called.
        addTable(com.belvovio.parser.internal.bundled.engine.core.internal.fonts.BrowsingContext.HEAD, tableList.build());
        // Keys are copied and sorted so that directory entries follow tag order, whatever order
        // the tables were added in.
        IGenericList list = new GenericList<>();
        Iterator iterator = tables.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                list.addItem(TypeHelper.castTo(iterator.next(), int.class).intValue());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        ((GenericList) list).sort();
        int size = tables.size();
        int total = directoryHeaderSize + directoryEntrySize * size;
        Iterator iterator1 = tables.iterator();
        try {
            while (iterator1.hasNext()) {
                DictionaryEntry2 entry = (DictionaryEntry2) iterator1.next();
                if (((com.belvovio.parser.internal.bundled.engine.core.internal.buffers.options) entry.getValue()) != null) {
                    // Because + binds tighter than &, (length + 3) & -4 rounds up to a multiple of
                    // 4: 54 becomes 56, and 56 stays 56. Null tables add no data space.
                    total += ((com.belvovio.parser.internal.bundled.engine.core.internal.buffers.options) entry.getValue()).getLength() + alignment - 1 & (-alignment);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }
        // A new Java array is zero-filled, so padding bytes between tables need no explicit
        // writes.
        byte[] bytes = new byte[total];
        writeInt32(bytes, 0, sfntVersion);
        writeUInt16(bytes, 4, size);
        // For 5 tables the largest power of two is 4, which gives searchRange 64, entrySelector 2
        // and rangeShift (5 - 4) * 16 = 16.
        int powerOfTwo = floorPowerOfTwo(size);
        writeUInt16(bytes, 6, powerOfTwo * directoryEntrySize);
        writeUInt16(bytes, 8, log2(powerOfTwo));
        writeUInt16(bytes, 10, (size - powerOfTwo) * directoryEntrySize);
        int entryOffset = directoryHeaderSize;
        // Data starts right after the directory and advances by the same rounding used in the
        // sizing pass; if the two differed, copyTo would overrun the array or leave gaps.
        int dataOffset = directoryHeaderSize + directoryEntrySize * size;
        Iterator iterator2 = list.iterator();
        try {
            while (iterator2.hasNext()) {
                int tag = TypeHelper.castTo(iterator2.next(), int.class).intValue();
                com.belvovio.parser.internal.bundled.engine.core.internal.buffers.options table = tables.containsKey(tag) ? tables.get_Item(tag) : null;
                writeInt32(bytes, entryOffset, tag);
                // Each entry is tag, a checksum written as 0, offset and length.
                writeInt32(bytes, entryOffset + 4, 0);
                // A null table keeps its directory entry with offset and length 0, matching its
                // absence from total.
                if (table == null) {
                    writeInt32(bytes, entryOffset + 8, 0);
                    writeInt32(bytes, entryOffset + 12, 0);
                } else {
                    writeInt32(bytes, entryOffset + 8, dataOffset);
                    int length = table.getLength();
                    writeInt32(bytes, entryOffset + 12, length);
                    table.copyTo(0, bytes, dataOffset, length);
                    dataOffset += (length + alignment - 1 & (-alignment));
                }
                entryOffset += directoryEntrySize;
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
        return bytes;
    }
}
