/*
 * Describes one column type read from an 8-byte token: four 16-bit values give the format id,
 * flags, column count and row count, and the format id also selects a NameCode in the caller's
 * map, which supplies the label text and a key. The label is then looked up by position in a fixed
 * table of decoded labels, and the three query methods branch on that position. isIntegral accepts
 * positions 0–15, isExtended widens this to 0–28, and getTypeName returns a name only for
 * positions 0–15. Any other position, including a label that is not in the table, falls to each
 * switch's default.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;

class ColumnTypeEntry {
    /**
     * Kept as read; every use masks it with 0xffff, so the lookup key is always 0–65535.
     */
    int formatId;
    int flagsValue;
    int columnCount;
    int rowCount;
    String label;
    int index;
    /**
     * Not set by the constructor; it starts at 0.
     */
    int position = 0;
    /**
     * Lookup table for label: its position decides the results of isIntegral, isExtended and
     * getTypeName.
     */
    private static final GuidTable codeTable = new GuidTable(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

    /**
     * tokenData must hold at least 8 bytes, because the four 16-bit reads start at offsets 0, 2, 4
     * and 6.
     */
    public ColumnTypeEntry(byte[] tokenData, Dictionary<Integer, NameCode> codeMap) {
        formatId = BitConverter.toUInt16(tokenData, 0);
        flagsValue = BitConverter.toUInt16(tokenData, 2) & 0xffff;
        columnCount = BitConverter.toUInt16(tokenData, 4);
        rowCount = BitConverter.toUInt16(tokenData, 6);
        // label stays null when the masked id has no entry in codeMap, so every query method then
        // takes its default branch.
        label = codeMap.containsKey(Integer.valueOf(formatId & 0xffff)) ? codeMap.get_Item(Integer.valueOf(formatId & 0xffff)).getText()
                : null;
        // The masked id must be below the map size. For example, with 5 entries id 3 passes and id
        // 5 throws InvalidOperationException, even though label has already been assigned.
        if ((formatId & 0xffff) >= codeMap.size()) {
            throw new InvalidOperationException();
        }

        // index is the key of the NameCode stored under the masked id, which can differ from the
        // id itself.
        index = codeMap.get_Item(formatId & 0xffff).getKey();
    }

    /**
     * True only when the label's table position is 0–15. A missing or unknown label gives false.
     */
    final boolean isIntegral() {
        switch (codeTable.indexOf(label)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns a type name for table positions 0–15; any other position, including a missing label,
     * returns null. The name for position 1 is the literal empty string.
     */
    final String getTypeName() {
        switch (codeTable.indexOf(label)) {
            case 0:
                return StringDecoder.decode(new byte[]{});
            case 1:
                return "";
            case 2:
                return StringDecoder.decode(new byte[]{});
            case 3:
                return StringDecoder.decode(new byte[]{});
            case 4:
                return StringDecoder.decode(new byte[]{});
            case 5:
                return StringDecoder.decode(new byte[]{});
            case 6:
                return StringDecoder.decode(new byte[]{});
            case 7:
                return StringDecoder.decode(new byte[]{});
            case 8:
                return StringDecoder.decode(new byte[]{});
            case 9:
                return StringDecoder.decode(new byte[]{});
            case 10:
                return StringDecoder.decode(new byte[]{});
            case 11:
                return StringDecoder.decode(new byte[]{});
            case 12:
                return StringDecoder.decode(new byte[]{});
            case 13:
                return StringDecoder.decode(new byte[]{});
            case 14:
                return StringDecoder.decode(new byte[]{});
            case 15:
                return StringDecoder.decode(new byte[]{});
            default:
                return null;
        }
    }

    /**
     * Every label that isIntegral accepts counts as extended, and positions 16–28 are added on
     * top. For example, position 20 gives isIntegral false and isExtended true.
     */
    final boolean isExtended() {
        if (isIntegral()) {
            return true;
        }
        switch (codeTable.indexOf(label)) {
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                return true;
            default:
                return false;
        }
    }
}
