/*
 * Decodes one cell entry from a record buffer into the row's cell at rowIndex. readCell reads a
 * 32-bit flag word, then visits the optional sections in a fixed order, reading each only when its
 * bits are set; each helper returns the next offset, so the order of the checks follows the layout
 * of the entry.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.system.util.ByteConverter2;

class CellRecordReader extends CellReaderBase {
    CellRecordReader(RecordStream stream) {
        super(stream);
    }

    @Override
    Cell readCell(byte[] buffer, int flags, int codePage, Row sheet, int rowIndex) throws Exception {
        this.pendingIndex = -1;
        // flags serves as the entry's start offset in buffer; the column byte sits 2 bytes past
        // it.
        int offset = flags;
        Cell result = sheet.getOrCreateCell(rowIndex);
        byte columnIndex = buffer[2 + offset];
        offset = offset + 4;
        int xfAndFlags = ByteConverter2.toInt32(buffer, offset);
        offset = offset + 4;
        // Offset of the field read last, after the fixed-size slots
        int flagLength = offset + 4 * ColumnIndexChecker.count(xfAndFlags);
        boolean hasExtendedXf = (xfAndFlags & 512) != 0;
        offset = offset + 4;

        if ((xfAndFlags & 2) != 0) {
            offset = readField(buffer, offset, result, 0);
        }
        if ((xfAndFlags & 128) != 0) {
            offset = readField(buffer, offset, result, 1);
        }
        if ((xfAndFlags & 3072) != 0) {
            offset += 8;
        }
        if ((xfAndFlags & 624) != 0) {
            offset = readExtra(buffer, offset, result);
        }
        if ((xfAndFlags & 264) != 0) {
            offset = readAttributes(buffer, offset, result);
        }
        // Bit 512 triggers both readExtra above and this field, which takes one slot off
        // flagLength.
        if (hasExtendedXf) {
            flagLength -= 4;
            offset = readField(buffer, offset, result, columnIndex);
        }
        if ((xfAndFlags & 4096) != 0) {
            offset = readTrailer(buffer, offset, result);
        }
        if ((xfAndFlags & 8192) != 0) {
            offset = readSuffix(buffer, offset, result);
        }
        // Without bit 512 this field is read at flagLength, not at the running offset.
        if ((xfAndFlags & 4) != 0 && !hasExtendedXf) {
            offset = readField(buffer, flagLength, result, columnIndex);
        }
        // If pendingIndex was set during the reads and the offset is 3 short of codePage, the
        // extra section is read once more and its returned offset is dropped.
        if (this.pendingIndex != -1 && offset + 3 == codePage) {
            readExtra(buffer, offset, result);
        }
        return result;
    }
}
