/*
 * Static helpers that read and write fields of a binary record buffer. These fields are
 * length-prefixed strings in the encoding returned by Encoding.getUnicode, blobs made of two
 * length-prefixed parts, date-times, and cell areas stored as four 32-bit integers in 16 bytes.
 * Readers that parse several fields in a row take the position as a one-element int array and
 * advance it, so a caller can chain calls on one cursor; the other readers take a plain offset.
 * Writers return the next offset or write at a fixed spot, and they store a count of -1 for a null
 * or empty area list.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import java.util.HashMap;
import com.belvovio.parser.internal.formats.spreadsheet.core.runtime.system.BufferHelper;
import com.belvovio.parser.internal.formats.spreadsheet.core.runtime.system.ByteConverter2;
import com.belvovio.parser.internal.formats.spreadsheet.core.runtime.system.StringHelper;
import com.belvovio.parser.internal.formats.spreadsheet.core.runtime.system.collections.ListHelper;

class BiffStrings {
    static void applyFontRuns(WorksheetCollection worksheets, HashMap fontIndexMap, FontSettingCollection settings, byte[] data, int offset) throws Exception {
        // Bit 0 of the flag byte says whether a font run table follows the text. The text itself
        // starts at the next byte.
        boolean hasRuns = (data[offset] & 255 & 1) != 0;
        boolean secondFlag = (data[offset] & 255 & 2) != 0;
        int[] position = {offset + 1};
        settings.text = readUnicodeString(data, position);
        int pos = position[0];
        if (hasRuns) {
            int runCount = ByteConverter2.toInt32(data, pos);
            int runPos = pos + 4;
            for (int run = 0; run < runCount; run++) {
                int start = ByteConverter2.readInt16(data, runPos) & 65535;
                // Despite its name, length holds the run's end. That end is the start of the next
                // 4-byte run, or the text length when no bytes follow this run. For example, runs
                // starting at 0 and 5 over 12 characters give the ranges 0-5 and 5-12.
                int length = runPos + 4 != data.length ? ByteConverter2.readInt16(data, runPos + 4) & 65535 : settings.getText().length();
                FontSetting fontSetting = settings.getRange(start, length - start);
                int fontIndex = ByteConverter2.readInt16(data, runPos + 2) & 65535;
                // fontIndexMap maps the stored font index to a workbook font index. A stored index
                // that is not below the map's size leaves the range's font unchanged.
                if (fontIndex < fontIndexMap.size()) {
                    fontSetting.getFont().copy(worksheets.getFonts().getByIndex(((Integer) fontIndexMap.get(fontIndex)).intValue()), null);
                }
                runPos += 4;
            }
        }
    }

    /**
     * Reads a 32-bit count and then that many blobs. A count below 1 returns null, but the cursor
     * still moves past the count.
     */
    static byte[][] readBlobArray(byte[] data, int[] position) {
        int pos = position[0];
        int count = ByteConverter2.toInt32(data, pos);
        position[0] = pos + 4;
        if (count < 1) {
            return (byte[][]) null;
        }
        byte[][] blobs = new byte[count][];
        for (int index = 0; index < count; index++) {
            blobs[index] = readBlob(data, position);
        }
        return blobs;
    }

    static byte[] readBlob(byte[] data, int[] position) {
        // Each blob in an array is preceded by 4 bytes that are skipped unread.
        position[0] = position[0] + 4;
        return readTwoPartBlob(data, position);
    }

    /**
     * Reads two lengths followed by the two parts, then repacks them so each length sits in front
     * of its own part. For example, data [3][2][abc][de] becomes the 13-byte blob [3][abc][2][de],
     * and the cursor moves 13 bytes. A first length below 1 moves the cursor past the two length
     * fields and returns null.
     */
    static byte[] readTwoPartBlob(byte[] data, int[] position) {
        int pos = position[0];
        int firstLength = ByteConverter2.toInt32(data, pos);
        if (firstLength < 1) {
            position[0] = pos + 8;
            return null;
        }
        int secondLength = ByteConverter2.toInt32(data, pos + 4);
        byte[] blob = new byte[firstLength + secondLength + 8];
        BufferHelper.blockCopy(data, pos, blob, 0, 4);
        BufferHelper.blockCopy(data, pos + 8, blob, 4, firstLength);
        BufferHelper.blockCopy(data, pos + 4, blob, firstLength + 4, 4);
        int secondStart = pos + firstLength + 8;
        BufferHelper.blockCopy(data, secondStart, blob, firstLength + 8, secondLength);
        position[0] = secondStart + secondLength;
        return blob;
    }

    static CellArea readCellArea(byte[] data, int offset) {
        CellArea cellArea = new CellArea();
        cellArea.StartRow = ByteConverter2.toInt32(data, offset);
        cellArea.EndRow = ByteConverter2.toInt32(data, offset + 4);
        // Column numbers are masked to their low 14 bits, giving 0 to 16383, while rows are kept
        // exactly as read.
        cellArea.StartColumn = ByteConverter2.toInt32(data, offset + 8) & 16383;
        cellArea.EndColumn = ByteConverter2.toInt32(data, offset + 12) & 16383;
        return cellArea;
    }

    static ArrayList readCellAreaList(byte[] data, int offset) {
        int count = ByteConverter2.toInt32(data, offset);
        ArrayList arrayList = new ArrayList();
        offset += 4;
        int index = 0;
        // The loop stops after count areas or once the offset reaches the end of the data. A short
        // buffer therefore yields fewer areas than the stored count.
        while (index < count && offset < data.length) {
            CellArea cellArea = new CellArea();
            cellArea.StartRow = ByteConverter2.toInt32(data, offset);
            cellArea.EndRow = ByteConverter2.toInt32(data, offset + 4);
            cellArea.StartColumn = ByteConverter2.toInt32(data, offset + 8) & 16383;
            cellArea.EndColumn = ByteConverter2.toInt32(data, offset + 12) & 16383;
            index++;
            offset += 16;
            ListHelper.add(arrayList, cellArea);
        }
        return arrayList;
    }

    static CellAreaCollection readCellAreaCollection(byte[] data, int offset) {
        int count = ByteConverter2.toInt32(data, offset);
        // Uses the same 16-byte layout as readCellAreaList, but collects the areas into a
        // CellAreaCollection created with 4 spare slots beyond the count.
        CellAreaCollection areas = new CellAreaCollection(count + 4);
        int relative = 4;
        int index = 0;
        while (index < count && offset + relative < data.length) {
            CellArea cellArea = new CellArea();
            int pos = offset + relative;
            cellArea.StartRow = ByteConverter2.toInt32(data, pos);
            cellArea.EndRow = ByteConverter2.toInt32(data, pos + 4);
            cellArea.StartColumn = ByteConverter2.toInt32(data, pos + 8) & 16383;
            cellArea.EndColumn = ByteConverter2.toInt32(data, pos + 12) & 16383;
            areas.add(cellArea);
            index++;
            relative += 16;
        }
        return areas;
    }

    static void writeCellAreaList(ArrayList arrayList, byte[] buffer, int offset) {
        int pos = offset;
        // An absent or empty list is written as the count -1 alone. Otherwise the buffer needs 4
        // bytes plus 16 bytes per area, starting at offset. Columns are written as stored, without
        // the 14-bit mask that the readers apply.
        if (arrayList == null || arrayList.size() == 0) {
            System.arraycopy(ByteConverter2.getBytes(-1), 0, buffer, pos, 4);
            return;
        }
        System.arraycopy(ByteConverter2.getBytes(arrayList.size()), 0, buffer, pos, 4);
        int areaPos = pos + 4;
        for (int index = 0; index < arrayList.size(); index++) {
            CellArea cellArea = (CellArea) arrayList.get(index);
            System.arraycopy(ByteConverter2.getBytes(cellArea.StartRow), 0, buffer, areaPos, 4);
            System.arraycopy(ByteConverter2.getBytes(cellArea.EndRow), 0, buffer, areaPos + 4, 4);
            System.arraycopy(ByteConverter2.getBytes(cellArea.StartColumn), 0, buffer, areaPos + 8, 4);
            System.arraycopy(ByteConverter2.getBytes(cellArea.EndColumn), 0, buffer, areaPos + 12, 4);
            areaPos += 16;
        }
    }

    /**
     * Uses the same layout and the same -1 empty marker as writeCellAreaList, with the areas taken
     * from a CellAreaGroup.
     */
    static void writeCellAreas(CellAreaGroup areas, byte[] buffer, int offset) {
        int pos = offset;
        if (areas == null || areas.getCount() == 0) {
            System.arraycopy(ByteConverter2.getBytes(-1), 0, buffer, pos, 4);
            return;
        }
        System.arraycopy(ByteConverter2.getBytes(areas.getCount()), 0, buffer, pos, 4);
        int areaPos = pos + 4;
        for (int index = 0; index < areas.getCount(); index++) {
            CellArea area = areas.get(index);
            System.arraycopy(ByteConverter2.getBytes(area.StartRow), 0, buffer, areaPos, 4);
            System.arraycopy(ByteConverter2.getBytes(area.EndRow), 0, buffer, areaPos + 4, 4);
            System.arraycopy(ByteConverter2.getBytes(area.StartColumn), 0, buffer, areaPos + 8, 4);
            System.arraycopy(ByteConverter2.getBytes(area.EndColumn), 0, buffer, areaPos + 12, 4);
            areaPos += 16;
        }
    }

    static void writeCellArea(CellArea cellArea, byte[] buffer, int offset) {
        System.arraycopy(ByteConverter2.getBytes(cellArea.StartRow), 0, buffer, offset, 4);
        System.arraycopy(ByteConverter2.getBytes(cellArea.EndRow), 0, buffer, offset + 4, 4);
        System.arraycopy(ByteConverter2.getBytes(cellArea.StartColumn), 0, buffer, offset + 8, 4);
        System.arraycopy(ByteConverter2.getBytes(cellArea.EndColumn), 0, buffer, offset + 12, 4);
    }

    /**
     * Returns null without moving the cursor when the cursor is already at or past the end.
     * Returns null after the 4-byte prefix when the length is negative. The length counts
     * characters, so the byte count is doubled and then clamped to the bytes left; length 5 with 6
     * bytes remaining decodes 6 bytes and leaves the cursor at the end.
     */
    static String readUnicodeString(byte[] data, int[] position) throws Exception {
        if (position[0] >= data.length) {
            return null;
        }
        int length = ByteConverter2.toInt32(data, position[0]);
        position[0] = position[0] + 4;
        if (length < 0) {
            return null;
        }
        if (length == 0) {
            return "";
        }
        int byteCount = length << 1;
        if (position[0] + byteCount > data.length) {
            byteCount = data.length - position[0];
        }
        String result = Encoding.getUnicode().getString(data, position[0], byteCount);
        position[0] = position[0] + byteCount;
        return result;
    }

    /**
     * The layout is year and month as unsigned 16-bit values, then day, hour, minute and second as
     * single bytes. A zero day yields the first of the month, and no time bytes are read.
     */
    static DateTime readDateTime(byte[] data, int offset) throws Exception {
        int year = ByteConverter2.readInt16(data, offset + 0) & 65535;
        int month = ByteConverter2.readInt16(data, offset + 2) & 65535;
        byte day = data[offset + 4];
        new DateTime(1900, 1, 1);
        if (day == 0) {
            return new DateTime(year, month, 1);
        }
        return new DateTime(year, month, data[offset + 4] & 255, data[offset + 5] & 255, data[offset + 6] & 255, data[offset + 7] & 255);
    }

    /**
     * Null and empty strings both write a zero length, so both read back as an empty string. Any
     * other string writes its character count followed by the encoded bytes. Returns the offset
     * just past what was written.
     */
    static int writeString(byte[] buffer, int offset, String str) throws Exception {
        int pos = offset;
        if (StringHelper.isNullOrEmpty(str)) {
            for (int index = 0; index < 4; index++) {
                buffer[pos++] = 0;
            }
        } else {
            System.arraycopy(ByteConverter2.getBytes(str.length()), 0, buffer, pos, 4);
            pos += 4;
            byte[] encoded = Encoding.getUnicode().getBytes(str);
            System.arraycopy(encoded, 0, buffer, pos, encoded.length);
            pos += encoded.length;
        }
        return pos;
    }

    static int writeNullableString(byte[] buffer, int offset, String str) throws Exception {
        int pos = offset;
        // Four 0xFF bytes form the 32-bit value -1. The readers in this class turn a negative
        // length back into null, which keeps null distinct from an empty string.
        if (str == null) {
            for (int index = 0; index < 4; index++) {
                buffer[pos++] = -1;
            }
        } else if (str.length() == 0) {
            for (int index = 0; index < 4; index++) {
                buffer[pos++] = 0;
            }
        } else {
            System.arraycopy(ByteConverter2.getBytes(str.length()), 0, buffer, pos, 4);
            pos += 4;
            byte[] encoded = Encoding.getUnicode().getBytes(str);
            System.arraycopy(encoded, 0, buffer, pos, encoded.length);
            pos += encoded.length;
        }
        return pos;
    }

    /**
     * Reads at a fixed offset without a cursor. Unlike readUnicodeString, a length that runs past
     * the data returns an empty string rather than a clamped read.
     */
    static String readString(byte[] data, int offset) throws Exception {
        int length = ByteConverter2.toInt32(data, offset);
        int start = offset + 4;
        if (length < 0) {
            return null;
        }
        if (length == 0) {
            return "";
        }
        int byteCount = length << 1;
        return start + byteCount > data.length ? "" : Encoding.getUnicode().getString(data, start, byteCount);
    }

    static String readStringChecked(byte[] data, int offset, boolean checkBounds) {
        int length = ByteConverter2.toInt32(data, offset);
        int start = offset + 4;
        if (length < 0) {
            return null;
        }
        if (length == 0) {
            return "";
        }
        // With checkBounds off, the decode is attempted even when the stated length runs past the
        // data.
        if (checkBounds && start + (length * 2) > data.length) {
            return null;
        }
        return Encoding.getUnicode().getString(data, start, length * 2);
    }

    /**
     * Uses a signed 16-bit character count as the prefix, so the text starts 2 bytes after offset.
     */
    static String readShortString(byte[] data, int offset) throws Exception {
        short length = ByteConverter2.toInt16(data, offset);
        int start = offset + 2;
        if (length < 0) {
            return null;
        }
        if (length == 0) {
            return "";
        }
        return Encoding.getUnicode().getString(data, start, length * 2);
    }
}
