/*
 * Converts a list of indexed names to and from a flat little-endian byte layout. getBytes sizes a
 * buffer in a first pass over the items, then writes a header and one record per item. An index-1
 * item writes a single string; any other item writes a name and an optional second part, split off
 * at '#'. The Variant constructor reads that layout back. When the first 32-bit value is 30, it
 * instead takes the whole value as one string with index 2. Strings in both directions are stored
 * as a 32-bit count that includes a terminator, two bytes per character, then padding to a
 * four-byte boundary.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.encoding.UnicodeEncoder;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class PropertyList implements BytesProvider {

    private final List<IndexedName> items = new List<IndexedName>();

    public List<IndexedName> getItems() {
        return this.items;
    }

    @Override
    public byte[] getBytes() {
        int length = 0;
        byte[] buffer;

        int offset = 0;
        // Each record is estimated from the full name length. For example, a single index-1 item
        // named "ab" needs 32 + 16 + 4 + 6 + 2 = 60 bytes, and 12 header bytes bring the buffer to
        // 72.
        if (this.items.size() > 0) {
            length += 4 *
                3;
            for (int i = 0; i < this.items.size(); i++) {
                length += 4 *
                    8;
                length += 4 *
                    4;
                int itemLen = this.items.get_Item(i).getName().length() + 1;
                length += 4;
                length += itemLen *
                    2;
                if ((itemLen & 1) != 0) {
                    length += 2;
                }
            }

            buffer = new byte[length];

            // The tag goes in the first four bytes. The size written next excludes those four
            // bytes and the size field itself, so a 72-byte buffer records 64.
            LittleEndianConverter.writeUInt16LE(buffer, offset, 65);
            LittleEndianConverter.writeUInt16LE(buffer, offset + 2, 0);
            offset += 4;

            LittleEndianConverter.writeInt32LE(buffer, offset, length - 8);
            offset += 4;

            // The count is six times the number of items; the reader subtracts 6 per record.
            LittleEndianConverter.writeInt32LE(buffer, offset, this.items.size() *
                6);
            offset += 4;

            for (int i = 0; i < this.items.size(); i++) {
                // Eight fixed 32-bit values open every record, followed by a 31 word in both
                // branches. The reader skips these 36 bytes as a block.
                LittleEndianConverter.writeInt32LE(buffer, offset, 3);
                offset += 4;

                LittleEndianConverter.writeInt32LE(buffer, offset, 7);
                offset += 4;

                LittleEndianConverter.writeInt32LE(buffer, offset, 3);
                offset += 4;

                LittleEndianConverter.writeInt32LE(buffer, offset, 6);
                offset += 4;

                LittleEndianConverter.writeInt32LE(buffer, offset, 3);
                offset += 4;

                LittleEndianConverter.writeInt32LE(buffer, offset, 0);
                offset += 4;

                LittleEndianConverter.writeInt32LE(buffer, offset, 3);
                offset += 4;

                LittleEndianConverter.writeInt32LE(buffer, offset, 7);
                offset += 4;

                // For index 1, a 1 follows the 31 word. The reader tests for this 1 to recognize
                // the index-1 shape; in the other branch that position holds the name's count.
                if (this.items.get_Item(i).getIndex() == 1) {
                    LittleEndianConverter.writeInt32LE(buffer, offset, 31);
                    offset += 4;

                    LittleEndianConverter.writeInt32LE(buffer, offset, 1);
                    offset += 4;

                    LittleEndianConverter.writeInt32LE(buffer, offset, 0);
                    offset += 4;

                    LittleEndianConverter.writeInt32LE(buffer, offset, 31);
                    offset += 4;

                    int cbuffer = this.items.get_Item(i).getName().length() + 1;
                    LittleEndianConverter.writeInt32LE(buffer, offset, cbuffer);
                    offset += 4;

                    // Only cbuffer - 1 characters are encoded. The terminator slot stays zero
                    // because the buffer was just allocated.
                    new UnicodeEncoder().encode(this.items.get_Item(i).getName(), 0, cbuffer -
                        1, buffer, offset);
                    offset += cbuffer *
                        2;
                    if ((cbuffer & 1) != 0) {
                        offset += 2;
                    }
                } else {
                    LittleEndianConverter.writeInt32LE(buffer, offset, 31);
                    offset += 4;

                    // a name may carry a second part after '#'
                    String DOSName = this.items.get_Item(i).getName();
                    String targetCodePage = "";
                    // Everything after the first '#' becomes the second string, and the name keeps
                    // only what comes before it; "ab#cd" gives "ab" and "cd".
                    if (StringHelper.indexOf(DOSName, '#') >= 0) {
                        int codePageNumberLength = StringHelper.indexOf(DOSName, '#');
                        targetCodePage = StringHelper.substringFrom(DOSName, codePageNumberLength +
                            1);
                        DOSName = StringHelper.substring(DOSName, 0, codePageNumberLength);
                    }

                    int nameLen = DOSName.length() + 1;
                    LittleEndianConverter.writeInt32LE(buffer, offset, nameLen);
                    offset += 4;

                    UnicodeEncoder enc = new UnicodeEncoder();
                    enc.encode(DOSName, 0, nameLen -
                        1, buffer, offset);
                    offset += nameLen *
                        2;
                    if ((nameLen & 1) != 0) {
                        offset += 2;
                    }

                    LittleEndianConverter.writeInt32LE(buffer, offset, 31);
                    offset += 4;

                    // With no second part, a count of 1 is followed by a zero word. The reader
                    // recognizes this by a count that is not above 1.
                    if (targetCodePage.length() > 0) {
                        int targetCodePageLen = targetCodePage.length() + 1;
                        LittleEndianConverter.writeInt32LE(buffer, offset, targetCodePageLen);
                        offset += 4;

                        enc.encode(targetCodePage, 0, targetCodePageLen -
                            1, buffer, offset);
                        offset += targetCodePageLen *
                            2;
                        if ((targetCodePageLen & 1) != 0) {
                            offset += 2;
                        }
                    } else {
                        LittleEndianConverter.writeInt32LE(buffer, offset, 1);
                        offset += 4;

                        LittleEndianConverter.writeInt32LE(buffer, offset, 0);
                        offset += 4;
                    }
                }
            }
        } else {
            // With no items, the result is twelve bytes. Its first word is 65, the size is 4 (12
            // minus the 8 leading bytes) and the item count is 0.
            MemoryStream2 memoryStream = new MemoryStream2();

            LittleEndianConverter.writeInt32LE(memoryStream, 65);
            LittleEndianConverter.writeInt32LE(memoryStream, 4);
            LittleEndianConverter.writeInt32LE(memoryStream, 0);

            buffer = memoryStream.toArray();
        }

        return buffer;
    }

    public PropertyList() {
    }

    /**
     * The first 32-bit value of the serialized variant is compared with 30, the type that Variant
     * gives non-unicode strings.
     */
    PropertyList(Variant value) {
        byte[] bytes = value.getBytes();
        String[] strValue = new String[]{
            ""
        };
        if (LittleEndianConverter.readInt32LE(bytes, 0) == 30) {

            // On failure, tryGetString sets strValue[0] to an empty string, so an item is still
            // added.
            value.tryGetString(strValue, 1251);

            String name = strValue[0];
            this.items.add(new IndexedName(2, name));
        } else {
            // Skips two 32-bit words and reads the record counter at offset 8.
            int offset = 4;

            offset += 4;
            // Each read is guarded by fits. Truncated input ends parsing quietly and keeps the
            // items already read.
            if (!fits(bytes, offset, 4)) {
                return;
            }
            int size = LittleEndianConverter.readInt32LE(bytes, offset);
            offset += 4;

            // A counter of 600 requires at least 100 bytes, or nothing is read.
            if (bytes.length < size / 6) {
                return;
            }

            // Subtracting 6 per record undoes the items.size() * 6 that getBytes writes, so 12
            // reads two records and 13 reads three.
            while (size > 0) {
                // After the skip, the next value is 1 for the index-1 shape, or the name's
                // character count otherwise.
                offset += 4 *
                    9;

                if (!fits(bytes, offset, 4)) {
                    return;
                }
                int len = LittleEndianConverter.readInt32LE(bytes, offset);
                offset += 4;

                int index;
                String name;

                if (len == 1) {
                    index = 1;

                    // Skips the 0 and 31 words that sit between the 1 and the name's count.
                    offset += 4 *
                        2;

                    if (!fits(bytes, offset, 4)) {
                        return;
                    }
                    int nameLen = LittleEndianConverter.readInt32LE(bytes, offset);
                    offset += 4;

                    // The byte count is computed as a long, so a huge nameLen cannot wrap before
                    // the bounds check. A count below 1 ends parsing.
                    if (nameLen < 1 || !fits(bytes, offset, (nameLen - 1) * 2L)) {
                        return;
                    }
                    UnicodeEncoder _enc = new UnicodeEncoder();
                    // Decodes nameLen - 1 characters, then advances past the terminator and any
                    // padding.
                    name = _enc.decode(bytes, offset, (nameLen - 1) * 2);
                    offset += nameLen *
                        2;
                    if ((nameLen & 1) != 0) {
                        offset += 2;
                    }
                } else {
                    index = 2;

                    if (len < 1 || !fits(bytes, offset, (len - 1) * 2L)) {
                        return;
                    }
                    UnicodeEncoder enc = new UnicodeEncoder();
                    name = enc.decode(bytes, offset, (len - 1) * 2);
                    offset += len *
                        2;
                    if ((len & 1) != 0) {
                        offset += 2;
                    }

                    // Skips the 31 word written before the second string.
                    offset += 4;

                    if (!fits(bytes, offset, 4)) {
                        return;
                    }
                    int secondLen = LittleEndianConverter.readInt32LE(bytes, offset);
                    offset += 4;
                    // A count of 1 or less means no second part. Only the single zero word that
                    // follows is skipped.
                    if (secondLen > 1) {
                        if (!fits(bytes, offset, (secondLen - 1) * 2L)) {
                            return;
                        }
                        String codePage = enc.decode(bytes, offset, (secondLen - 1) *
                            2);
                        offset += secondLen *
                            2;
                        if ((secondLen & 1) != 0) {
                            offset += 2;
                        }

                        // Rejoins the parts with '#', reversing the split done by getBytes.
                        name = StringHelper.concat(new String[]{
                            name, "#", codePage
                        });
                    } else {
                        offset += 4;
                    }
                }

                this.items.addItem(new IndexedName(index, name));
                size -= 6;
            }
        }
    }

    /**
     * offset + count is evaluated as a long, so it cannot overflow. A negative offset or count
     * fails the check.
     */
    private static boolean fits(byte[] bytes, int offset, long count) {
        return offset >= 0 && count >= 0 && offset + count <= bytes.length;
    }
}
