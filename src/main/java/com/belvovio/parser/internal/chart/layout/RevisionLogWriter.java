/*
 * Serializes a workbook's revision log collection into a sequence of binary records written to an
 * OutputStream2. The constructor captures the collection; write stores the stream and allocates
 * the shared scratch buffer. It then emits a file header, a title and a save-info record, and for
 * each log a header, a sheet-id record and one record per revision, chosen by the revision's type
 * code. Most records begin with two type bytes and a two-byte size equal to the record length
 * minus those 4 header bytes. The stream and recordBuffer fields are shared by all writers, so
 * write must run before any of them.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.common.util.ByteConverter2;
import com.belvovio.parser.internal.chart.layout.common.util.StringHelper;

import java.util.ArrayList;

/// <summary>
/// Writes the revision logs of a workbook as binary records.
/// </summary>
class RevisionLogWriter {
    /**
     * Used only by writeFont, which passes its worksheets to the color lookup.
     */
    private Workbook workbook;
    /**
     * Captured once in the constructor; its fields fill the three leading records and its items
     * are the logs written by write.
     */
    private RevisionLogCollection revisionLogs;
    /**
     * Assigned by write; every record writer sends its bytes here, so none of them may run before
     * write has set it.
     */
    private OutputStream2 stream;
    /**
     * Used only for shared-string cell values in writeValue; it is started on recordBuffer and may
     * hand back a different, larger array.
     */
    private ContinueRecordWriter buffer;
    /**
     * Scratch buffer for records whose size depends on their content (cell moves, insert/delete
     * and cell changes); each of these builds from offset 0, so a record must be written to the
     * stream before a nested record reuses the buffer.
     */
    private byte[] recordBuffer;

    RevisionLogWriter(Workbook workbook) {
        this.buffer = new ContinueRecordWriter();
        this.workbook = workbook;
        // Only the reference held in the worksheets' w field at construction time is kept;
        // replacing that field later does not affect this writer.
        revisionLogs = workbook.getWorksheets().w;
    }

    /**
     * Order of output is fixed: three leading records, then every log in collection order, then an
     * empty writeBytes call and a flush.
     */
    void write(OutputStream2 stream) throws Exception {

        // Must be stored before any record writer runs, since they all write through this field.
        this.stream = stream;

        // shared buffer for the records whose size depends on their content
        recordBuffer = new byte[8228];

        // These three records always come first and in this order, even when the collection holds
        // no logs.
        writeFileHeader();
        writeTitle();
        writeSaveInfo();

        // Logs are visited by index from 0 to getCount() - 1; with an empty collection only the
        // three leading records and the closing call are written.
        for (int i = 0; i < revisionLogs.getCount(); i++) {
            writeLog(revisionLogs.get(i));
        }

        // end of file
        stream.writeBytes(new byte[0]);

        // Flushes after the closing empty writeBytes call so that every record reaches the
        // underlying stream.
        stream.flush();
    }

    /// <summary>
    /// Writes the file header record.
    /// </summary>
    private void writeFileHeader() throws Exception {
        // 54 bytes in total: the 4 header bytes plus the 50 data bytes given in the size field.
        byte[] recordBuffer = new byte[54];
        int pos = 0;

        // record type
        recordBuffer[pos++] = -106;
        // Second byte of the two-byte record type.
        recordBuffer[pos++] = 1;

        // size of the rest of this record, excluding the first 4 bytes
        recordBuffer[pos++] = 50;
        // High byte of the size is zero because 50 fits in one byte.
        recordBuffer[pos++] = 0;

        // version
        System.arraycopy(ByteConverter2.getBytes(revisionLogs.k), 0, recordBuffer, pos, 2);
        // Only 2 bytes of the version are copied, but pos moves by 4, so the next 2 bytes stay
        // zero.
        pos += 4;

        // Five booleans map to bits 1, 2, 4, 8 and 16 in the order g, a, c, h, b; for example g
        // and c set with the rest clear gives 5.
        short flags = 0;
        if (revisionLogs.g)
            flags |= (short) 1;

        if (revisionLogs.a)
            flags |= (short) 2;

        if (revisionLogs.c)
            flags |= (short) 4;

        if (revisionLogs.h)
            flags |= (short) 8;

        if (revisionLogs.b)
            flags |= (short) 16;

        System.arraycopy(ByteConverter2.getBytes(flags), 0, recordBuffer, pos, 2);
        pos += 2;

        // 16 bytes each; the second value falls back to the first one when it is missing
        System.arraycopy(revisionLogs.l, 0, recordBuffer, pos, 16);
        // l must provide at least 16 bytes; only its first 16 are copied.
        pos += 16;

        // With m null, the same 16 bytes of l fill both slots.
        if (revisionLogs.m == null) {
            System.arraycopy(revisionLogs.l, 0, recordBuffer, pos, 16);
        } else {
            System.arraycopy(revisionLogs.m, 0, recordBuffer, pos, 16);
        }
        pos += 16;

        // i and j take 4 bytes each.
        System.arraycopy(ByteConverter2.getBytes(revisionLogs.i), 0, recordBuffer, pos, 4);
        pos += 4;

        System.arraycopy(ByteConverter2.getBytes(revisionLogs.j), 0, recordBuffer, pos, 4);
        pos += 4;

        // The same variable is reused for a second flags word; its bit 1 is set exactly when bit 4
        // of the first word is clear, since both come from c.
        flags = 0;
        if (!revisionLogs.c)
            flags |= (short) 1;

        if (revisionLogs.f)
            flags |= (short) 2;

        System.arraycopy(ByteConverter2.getBytes(flags), 0, recordBuffer, pos, 2);
        pos += 2;

        // After e the offset is 4 + 4 + 2 + 16 + 16 + 4 + 4 + 2 + 2 = 54, which fills the buffer
        // exactly.
        System.arraycopy(ByteConverter2.getBytes(revisionLogs.e), 0, recordBuffer, pos, 2);
        pos += 2;

        // Writes all 54 bytes built above.
        stream.write(recordBuffer, 0, pos);
    }

    /// <summary>
    /// Writes the title record.
    /// </summary>
    private void writeTitle() throws Exception {
        // 166 bytes: 4 header bytes plus 162 data bytes; the size byte -94 is 162 read as
        // unsigned.
        byte[] recordBuffer = new byte[166];
        int pos = 0;

        // record type
        recordBuffer[pos++] = -107;
        recordBuffer[pos++] = 1;

        // size of the rest of this record, excluding the first 4 bytes
        recordBuffer[pos++] = -94;
        recordBuffer[pos++] = 0;

        // p takes 2 bytes, and pos moves by 4, so 2 zero bytes follow it.
        System.arraycopy(ByteConverter2.getBytes(revisionLogs.p), 0, recordBuffer, pos, 2);
        pos += 4;

        // the name is cut to 52 characters
        String safeStreamName = revisionLogs.q;

        // A null name is left out, and its area stays zero; a name longer than 52 characters is
        // cut to its first 52.
        if (safeStreamName != null) {
            if (safeStreamName.length() > 52) {
                safeStreamName = safeStreamName.substring(0, 52);
            }
        }

        if (safeStreamName != null) {
            // The return value of StringCodec.write is not needed here because the record is
            // always written at its full fixed length.
            StringCodec.write(recordBuffer, pos, StringCodec.encode(safeStreamName), safeStreamName);
        }

        // Always 166 bytes regardless of the name's length; unused bytes remain zero.
        stream.write(recordBuffer, 0, 166);
    }

    /// <summary>
    /// Writes the save info record.
    /// </summary>
    private void writeSaveInfo() throws Exception {
        // Same 166-byte layout and size field as the title record.
        byte[] recordBuffer = new byte[166];
        int pos = 0;

        // record type
        recordBuffer[pos++] = -108;
        recordBuffer[pos++] = 1;

        // size of the rest of this record, excluding the first 4 bytes
        recordBuffer[pos++] = -94;
        recordBuffer[pos++] = 0;

        // Flags and Reserved (4 bytes)
        if (revisionLogs.r) {
            // Only the first of the 4 bytes may become 1; the other three stay zero.
            recordBuffer[pos] = (byte) 1;
        }
        // Moves past the whole 4-byte field whether or not the flag was set.
        pos += 4;

        // save time (8 bytes); the current time is used when none is set
        if (revisionLogs.s != 0) {
            // A nonzero s is copied as 8 bytes; zero counts as unset and selects the current time
            // instead.
            System.arraycopy(ByteConverter2.getBytes(revisionLogs.s), 0, recordBuffer, pos, 8);
            pos += 8;
        } else {
            // Fallback layout: 2-byte year, then one byte each for month, day, hour, minute and
            // second, plus a zero byte, giving the same 8 bytes as the other branch.
            DateTime dt = DateTime.getNow();
            // The year is cast to short so that it fills exactly 2 bytes.
            com.belvovio.parser.internal.chart.layout.io.binary.ValueConverter.write(recordBuffer, pos, (short) dt.getYear());
            pos += 2;
            recordBuffer[pos++] = (byte) dt.getMonth();
            recordBuffer[pos++] = (byte) dt.getDay();
            recordBuffer[pos++] = (byte) dt.getHour();
            recordBuffer[pos++] = (byte) dt.getMinute();
            recordBuffer[pos++] = (byte) dt.getSecond();
            recordBuffer[pos++] = 0;
        }

        // the subject is cut to 54 characters
        String subject = revisionLogs.t;

        // A null subject is left out; a subject longer than 54 characters is cut to its first 54.
        if (subject != null) {
            if (subject.length() > 54) {
                subject = subject.substring(0, 54);
            }
        }

        if (subject != null) {
            StringCodec.write(recordBuffer, pos, StringCodec.encode(subject), subject);
        }

        // Written at the fixed 166-byte length; bytes after the subject stay zero.
        stream.write(recordBuffer, 0, 166);
    }

    /// <summary>
    /// Writes revision log.
    /// </summary>
    private void writeLog(RevisionLog revisionLog) throws Exception {
        // The log header and sheet-id record must precede the revisions of that log.
        writeLogHeader(revisionLog);
        writeSheetIds(revisionLog);

        // Each revision is dispatched on getType and cast to the matching subclass; a type code
        // that does not match its class would throw ClassCastException. Codes not listed,
        // including 4 and 9, produce no record here.
        for (int i = 0; i < revisionLog.c.getCount(); i++) {
            Revision revision = revisionLog.c.get(i);

            switch (revision.getType()) {
                case 0:
                    writeCustomView((RevisionCustomView)revision);
                    break;
                case 1:
                    writeDefinedName((RevisionDefinedName)revision);
                    break;
                case 2:
                    writeCellChange((RevisionCellChange)revision);
                    break;
                case 3:
                    writeAutoFormat((RevisionAutoFormat)revision);
                    break;
                case 5:
                    writeCellComment((RevisionCellComment)revision);
                    break;
                case 6:
                    writeFormat((RevisionFormat)revision);
                    break;
                case 7:
                    writeInsertSheet((RevisionInsertSheet)revision);
                    break;
                case 8:
                    writeCellMove((RevisionCellMove)revision);
                    break;
                case 10:
                    writeQueryTable((RevisionQueryTable)revision);
                    break;
                case 11:
                    writeInsertDelete((RevisionInsertDelete)revision);
                    break;
                case 12:
                    writeRenameSheet((RevisionRenameSheet)revision);
                    break;
            }
        }
    }

    private void writeCellMove(RevisionCellMove move) throws Exception {
        // The move record and its child records are enclosed between two empty writeBytes calls,
        // one here and one at the end of this method.
        stream.writeBytes(new byte[0]);

        // RevisionRecord writes the prefix shared by all revision records and returns the offset
        // after it.
        RevisionRecord record = new RevisionRecord(move);
        int pos = 0;
        recordBuffer[pos++] = 64;
        recordBuffer[pos++] = 1;

        // record size, filled in below
        pos += 2;

        // The prefix starts at offset 4, right after the type and the size placeholder.
        pos = record.write(recordBuffer, pos);

        // source area (8 bytes)
        writeCellArea(move.d, recordBuffer, pos);
        pos += 8;

        // destination area (8 bytes)
        writeCellArea(move.e, recordBuffer, pos);
        pos += 8;

        // g takes 2 bytes.
        System.arraycopy(ByteConverter2.getBytes(move.g), 0, recordBuffer, pos, 2);
        pos += 2;

        // children of type 9 are written as entries of this record
        ArrayList<CellRevision> cellMoveSources = new ArrayList<CellRevision>();

        // Only children of type 9 become entries; when i is null the count is written as 0.
        if (move.i != null) {
            for (Revision child : (Iterable<Revision>) move.i) {
                if (child.getType() != 9)
                    continue;

                cellMoveSources.add((CellRevision)child);
            }
        }

        // number of entries (4 bytes)
        System.arraycopy(ByteConverter2.getBytes(cellMoveSources.size()), 0, recordBuffer, pos, 4);
        // The entries start right after the 4-byte count.
        pos += 4;

        for (CellRevision sourceCell : cellMoveSources) {
            pos = writeCellMoveEntry(sourceCell, pos);
        }

        // Patches the size placeholder with pos - 4; for example, a record ending at 60 gets size
        // 56. Only the low 2 bytes of the value are stored.
        System.arraycopy(ByteConverter2.getBytes(pos - 4), 0, recordBuffer, 2, 2);

        // Written before the children because their writers reuse recordBuffer from offset 0 and
        // would overwrite this record.
        stream.write(recordBuffer, 0, pos);

        // cell changes and formats follow as records of their own
        if (move.i != null) {
            // Second pass over the same children: types 2 and 6 become standalone records after
            // the move record, type 9 was already written as entries, and other types are ignored.
            for (Revision child : (Iterable<Revision>) move.i) {
                switch (child.getType()) {
                    case 2:
                        writeCellChange((RevisionCellChange)child);
                        break;
                    case 6:
                        writeFormat((RevisionFormat)child);
                        break;
                }
            }
        }

        // Closes the enclosure opened at the start of the method.
        stream.writeBytes(new byte[0]);
    }

    private void writeInsertDelete(RevisionInsertDelete entry) throws Exception {
        // Unlike writeCellMove, this method adds the opening empty call only when the child list
        // exists and is non-empty.
        if (entry.j != null) {
            if (entry.j.getCount() != 0) {
                stream.writeBytes(new byte[0]);
            }
        }

        // Uses the two-argument RevisionRecord constructor with true, unlike the other record
        // writers.
        RevisionRecord record = new RevisionRecord(entry, true);
        int pos = 0;
        recordBuffer[pos++] = 55;
        recordBuffer[pos++] = 1;

        // record size, filled in below
        pos += 2;

        pos = record.write(recordBuffer, pos);

        // f becomes one byte (1 or 0), followed by one zero byte.
        recordBuffer[pos++] = (byte) (entry.f ? 1 : 0);
        recordBuffer[pos++] = 0;

        // affected area (8 bytes)
        writeCellArea(entry.h, recordBuffer, pos);
        pos += 8;

        // Stays null when j is null; the count is then written as 0 and no entries follow.
        ArrayList<CellRevision> cellMoveSources = null;

        if (entry.j != null) {
            cellMoveSources = new ArrayList<CellRevision>();

            for (Revision child : (Iterable<Revision>) entry.j) {
                if (child.getType() != 9)
                    continue;

                cellMoveSources.add((CellRevision)child);
            }
        }

        // number of entries (4 bytes)
        System.arraycopy(ByteConverter2.getBytes(cellMoveSources == null ? 0 : cellMoveSources.size()), 0, recordBuffer, pos, 4);
        pos += 4;

        if (cellMoveSources != null) {
            for (CellRevision sourceCell : cellMoveSources) {
                pos = writeCellMoveEntry(sourceCell, pos);
            }
        }

        // Same size patch as in writeCellMove: the record length minus the 4 header bytes, with
        // only the low 2 bytes stored.
        System.arraycopy(ByteConverter2.getBytes(pos - 4), 0, recordBuffer, 2, 2);

        // Sent before the children, which reuse recordBuffer from offset 0.
        stream.write(recordBuffer, 0, pos);

        // Cell changes (type 2) and formats (type 6) follow as separate records; type 9 children
        // were already written as entries.
        if (entry.j != null) {
            for (Revision child : (Iterable<Revision>) entry.j) {
                switch (child.getType()) {
                    case 2:
                        writeCellChange((RevisionCellChange)child);
                        break;
                    case 6:
                        writeFormat((RevisionFormat)child);
                        break;
                }
            }
        }

        // Same condition as at the start of the method, so the empty calls are written as a pair
        // or not at all.
        if (entry.j != null) {
            if (entry.j.getCount() != 0) {
                stream.writeBytes(new byte[0]);
            }
        }
    }

    /**
     * Writes one entry at pos in recordBuffer and returns the offset after it. The layout is 4
     * zero bytes, the 2-byte index, the token byte, a flags byte, 5 extra bytes for token 24 only,
     * an 8-byte area slot, and then either three indexes or a value with text.
     */
    private int writeCellMoveEntry(CellRevision sourceCell, int pos) {
        // 4 zero bytes
        recordBuffer[pos++] = 0;
        recordBuffer[pos++] = 0;
        recordBuffer[pos++] = 0;
        recordBuffer[pos++] = 0;

        // index takes 2 bytes.
        System.arraycopy(ByteConverter2.getBytes(sourceCell.index), 0, recordBuffer, pos, 2);
        pos += 2;

        recordBuffer[pos++] = sourceCell.tokenType;

        // hasPositions gives bit 1 and isRelative gives bit 2, so both set gives 3.
        int headerFields = 0;
        if (sourceCell.hasPositions)
            headerFields |= 1;
        if (sourceCell.isRelative)
            headerFields |= 2;

        recordBuffer[pos++] = (byte) headerFields;

        // Token 24 reserves 5 zero bytes before the area slot.
        if (sourceCell.tokenType == 24)
            pos += 5;

        // The 0xFF mask removes the sign extension of the byte, and 0x1f keeps its low five bits.
        // For example, 36 & 0x1f is 4 (single cell) and 59 & 0x1f is 27 (area); other tokens leave
        // the slot zero.
        switch (sourceCell.tokenType & 0xFF & 0x1f) {
            case 4:
            case 26:
                // A single cell stores only its start row and start column; the last 4 bytes of
                // the slot stay zero.
                System.arraycopy(ByteConverter2.getBytes(sourceCell.area.StartRow), 0, recordBuffer, pos, 2);
                System.arraycopy(ByteConverter2.getBytes(sourceCell.area.StartColumn), 0, recordBuffer, pos + 2, 2);
                break;
            case 5:
            case 27:
                // An area fills the whole 8-byte slot.
                writeCellArea(sourceCell.area, recordBuffer, pos);
                break;
        }

        // The slot is always 8 bytes, whichever branch ran.
        pos += 8;

        if (sourceCell.hasPositions) {
            // With positions: formatIndex, startIndex and endIndex, 2 bytes each, and no text.
            System.arraycopy(ByteConverter2.getBytes(sourceCell.formatIndex), 0, recordBuffer, pos, 2);
            pos += 2;

            System.arraycopy(ByteConverter2.getBytes(sourceCell.startIndex), 0, recordBuffer, pos, 2);
            pos += 2;
            System.arraycopy(ByteConverter2.getBytes(sourceCell.endIndex), 0, recordBuffer, pos, 2);
            pos += 2;
        }
        else {
            // Without positions: formatIndex, the valueKind byte, 3 zero bytes when valueKind is
            // nonzero, and then the text.
            System.arraycopy(ByteConverter2.getBytes(sourceCell.formatIndex), 0, recordBuffer, pos, 2);
            pos += 2;

            recordBuffer[pos++] = sourceCell.valueKind;
            if (sourceCell.valueKind != 0) {
                recordBuffer[pos++] = 0;
                recordBuffer[pos++] = 0;
                recordBuffer[pos++] = 0;
            }

            // This three-argument overload returns the new offset, so its result replaces pos.
            pos = StringCodec.write(recordBuffer, pos, sourceCell.text);
        }
        return pos;
    }

    private void writeCellChange(RevisionCellChange entry) throws Exception {
        RevisionRecord record = new RevisionRecord(entry);
        int pos = 0;
        recordBuffer[pos++] = 59;
        recordBuffer[pos++] = 1;
        // Size placeholder, patched once the record is complete.
        pos += 2;

        // A zero length in the shared prefix is replaced by 12 + 0x40 = 76 before the prefix is
        // written.
        if (record.length == 0)
            record.length = 12 + 0x40;

        pos = record.write(recordBuffer, pos);

        int flags = 0;
        int preFlags = 0;

        // The change flag for s fills the low bits; the flag for r is shifted left by 3 so that it
        // sits above them.
        if (entry.s != null)
            flags |= CellValueTypes.toChangeFlag(entry.s.type);
        if (entry.r != null)
            flags |= CellValueTypes.toChangeFlag(entry.r.type) << 3;
        if (entry.m)
            flags |= 0x40;

        if (entry.k)
            flags |= 0x80;

        // g sets 0x100 and also sets 0x200 when t is null; f does the same with 0x1000 and 0x2000
        // for u. These bits match the blobs that are written only when t or u is present.
        if (entry.g) {
            flags |= 0x100;
            if (entry.t == null)
                flags |= 0x200;
        }

        if (entry.q)
            flags |= 0x400;

        if (entry.o)
            flags |= 0x800;

        if (entry.f) {
            flags |= 0x1000;
            if (entry.u == null)
                flags |= 0x2000;
        }

        // Only the low 2 bytes are written; every bit set above lies below 0x4000.
        System.arraycopy(ByteConverter2.getBytes(flags), 0, recordBuffer, pos, 2);
        pos += 2;

        // i is kept only in the range 1 to 59; zero, negative or larger values are written as 0.
        if (entry.i > 0 && entry.i <= 59)
            recordBuffer[pos] = (byte) entry.i;
        else
            recordBuffer[pos] = 0;


        // preflags: a byte
        pos++;
        // l, j and h give bits 1, 2 and 4 of the preflags byte.
        if (entry.l)
            preFlags |= 1;
        if (entry.j)
            preFlags |= 2;
        if (entry.h)
            preFlags |= 4;

        recordBuffer[pos] = (byte) preFlags;
        pos++;

        // d and e take 2 bytes each.
        System.arraycopy(ByteConverter2.getBytes(entry.d), 0, recordBuffer, pos, 2);
        pos += 2;

        System.arraycopy(ByteConverter2.getBytes(entry.e), 0, recordBuffer, pos, 2);
        pos += 2;

        // The 4-byte data size is computed from r alone by valueSize, and is 0 when r is null.
        int cbData = valueSize(entry.r, false);
        System.arraycopy(ByteConverter2.getBytes(cbData), 0, recordBuffer, pos, 4);
        pos += 4;

        // Count of nested changes in v, or 0 when v is null; the nested changes themselves are
        // written as separate records after this one.
        System.arraycopy(ByteConverter2.getBytes(entry.v == null ? 0 : entry.v.length), 0, recordBuffer, pos, 2);
        pos += 2;

        FormatBlob blob;
        // The blobs appear in the order t then u, and each only when present, matching the 0x200
        // and 0x2000 bits.
        if (entry.t != null) {
            blob = new FormatBlob(entry.t);
            System.arraycopy(blob.getBytes(), 0, recordBuffer, pos, blob.getBytes().length);
            pos += blob.getBytes().length;
        }

        if (entry.u != null) {
            blob = new FormatBlob(entry.u);
            System.arraycopy(blob.getBytes(), 0, recordBuffer, pos, blob.getBytes().length);
            pos += blob.getBytes().length;
        }

        // r is written before s.
        if (entry.r != null)
            pos = writeValue(entry.r, pos, false);

        if (entry.s != null)
            pos = writeValue(entry.s, pos, true);

        // Patches the size with the final length minus the 4 header bytes.
        System.arraycopy(ByteConverter2.getBytes(pos - 4), 0, recordBuffer, 2, 2);

        // Written before the nested changes, since they rebuild recordBuffer from offset 0.
        stream.write(recordBuffer, 0, pos);

        // Recursive call: each nested change may carry nested changes of its own, and they are
        // written depth-first.
        if (entry.v != null) {
            for (int i = 0; i < entry.v.length; i++) {
                writeCellChange(entry.v[i]);
            }
        }
    }

    /**
     * Writes one cell value at pos in recordBuffer and returns the offset after it; types not
     * handled below leave pos unchanged.
     */
    private int writeValue(CellValue value, int pos, boolean isNewValue) throws Exception {
        if (value.type == 5) {
            // Type 5 copies the raw data and adds one zero byte, so 10 data bytes move pos by 11.
            byte[] data = ((TypedValue)value.value).data;
            System.arraycopy(data, 0, recordBuffer, pos, data.length);
            pos += data.length;
            recordBuffer[pos] = 0;
            pos++;
            return pos;
        }

        switch (value.type) {
            case 1:
                // A number takes 8 bytes.
                com.belvovio.parser.internal.chart.layout.io.binary.ValueConverter.write(recordBuffer, pos, (Double)value.value);
                pos += 8;
                break;
            case 2:
                // Boolean: a 0x01 byte, then 0 for true or 1 for false.
                recordBuffer[pos] = 0x01;
                recordBuffer[pos + 1] = (byte) ((Boolean)value.value ? 0 : 1);
                break;
            case 3:
                recordBuffer[pos] = 0;
                // Type 3 writes its byte value after a zero byte.
                recordBuffer[pos + 1] = (Byte)value.value;
                pos += 2;
                break;
            case 4:
                // the string writer may replace the buffer with a larger one
                buffer.start(recordBuffer);
                buffer.offset = pos;
                buffer.writeSharedString((SharedString)value.value, false, stream);

                // Both the array and the offset are taken back from the writer, because the array
                // may have been replaced.
                recordBuffer = buffer.getBytes();
                pos = buffer.offset;
                break;
            case 6:
                // An integer takes 4 bytes.
                com.belvovio.parser.internal.chart.layout.io.binary.ValueConverter.write(recordBuffer, pos, (Integer)value.value);
                pos += 4;
                break;
        }
        return pos;
    }

    /**
     * Returns the byte size recorded for a value. Null or type 0 gives 0, and type 5 is at least
     * 24, so 10 data bytes give 24 and 30 give 30. A string gives (3 + length) * 2, so "abc" gives
     * 12.
     */
    private int valueSize(CellValue value, boolean isNewValue) {
        if (value == null) {
            return 0;
        }

        if (value.type == 5) {
            int size = ((TypedValue)value.value).data.length;
            return size < 24 ? 24 : size;
        }

        switch (value.type) {
            case 0:
                return 0;
            case 1:
                // number: 8 bytes
                return 8;
            case 2:
                return 2;
            case 3:
                return 2;
            case 4:
                return (3 + ((SharedString)value.value).text.length()) * 2;
            case 6:
                return 4;
        }
        return 0;
    }

    private void writeFont(Font entry) throws Exception {
        // 94 bytes: the 4 header bytes plus the 90 given in the size byte; the fourth byte stays
        // zero.
        byte[] recordBuffer = new byte[94];
        int pos = 0;

        // Record Header
        recordBuffer[pos++] = 84;
        recordBuffer[pos++] = 1;
        recordBuffer[pos++] = 90;
        pos++;

        // m() takes 2 bytes.
        System.arraycopy(ByteConverter2.getBytes(entry.m()), 0, recordBuffer, pos, 2);
        pos += 2;

        // number of characters in the font name, at most 31
        int nameLength = entry.getName().length();
        // The length byte is capped at 31, so a 40-character name is recorded as 31; a byte with
        // value 1 follows it.
        if (nameLength > 31)
            nameLength = 31;

        recordBuffer[pos++] = (byte) nameLength;
        recordBuffer[pos++] = 1;

        // font name in UTF-16 (62 bytes reserved)
        System.arraycopy(Encoding.getUnicode().a(entry.getName()), 0, recordBuffer, pos, entry.getName().length() * 2);
        // The name area is a fixed 62 bytes (31 characters at 2 bytes each), and pos skips the
        // whole slot whatever the name's length.
        pos += 62;

        // j() takes 4 bytes.
        System.arraycopy(ByteConverter2.getBytes(entry.j()), 0, recordBuffer, pos, 4);
        pos += 4;

        // font attributes (4 bytes)
        int attr = 0;
        // Italic gives bit 2 and strikeout bit 128, so both together give 130.
        if (entry.isItalic())
        {
            attr |= 2;
        }

        if (entry.isStrikeout())
        {
            attr |= 128;
        }
        System.arraycopy(ByteConverter2.getBytes(attr), 0, recordBuffer, pos, 4);
        pos += 4;

        // g() takes 2 bytes and e() one byte, followed by a zero byte.
        System.arraycopy(ByteConverter2.getBytes(entry.g()), 0, recordBuffer, pos, 2);
        pos += 2;

        recordBuffer[pos++] = entry.e();

        recordBuffer[pos++] = 0;
        // Underline values 0, 1 and 2 are written unchanged, 3 becomes 33, 4 becomes 34, and any
        // other value becomes 0.
        switch (entry.getUnderline()) {
            case 0: recordBuffer[pos] = 0; break;
            case 1: recordBuffer[pos] = 1; break;
            case 2: recordBuffer[pos] = 2; break;
            case 3: recordBuffer[pos] = 33; break;
            case 4: recordBuffer[pos] = 34; break;
            default: recordBuffer[pos] = 0; break;
        }
        pos++;

        // The g and a fields take one byte each, and one zero byte follows.
        recordBuffer[pos++] = entry.g;

        recordBuffer[pos++] = entry.a;
        pos++;

        boolean[] colorFlags = {false};
        // The color index comes from b().a with the worksheets, 64, true and a one-element flag
        // array; only its low byte is stored in a 2-byte slot.
        int colorIndex = entry.b().a(workbook.getWorksheets(), 64, true, colorFlags);

        // index of the font color
        recordBuffer[pos] = (byte) colorIndex;
        pos += 2;

        // Six trailing zero bytes bring pos to 94, so the whole buffer is written.
        pos += 6;

        stream.write(recordBuffer, 0, pos);
    }

    private void writeFormat(RevisionFormat entry) throws Exception {
        // Data size is 22, plus 8 per area, plus the blob length; for example, 2 areas and no blob
        // give 38.
        int recordDataSize = 22;

        if (entry.g != null) {
            if (entry.g.size() > 0) {
                recordDataSize += 8 * entry.g.size();
            }
        }

        FormatBlob formatBlob = null;

        // A blob is built only when both d and d.c are non-null.
        if (entry.d != null) {
            if (entry.d.c != null) {
                formatBlob = new FormatBlob(entry.d);
                recordDataSize += formatBlob.getLength();
            }
        }

        // The buffer includes room for the blob, so the size field counts it even though the blob
        // is sent in a second write call.
        byte[] recordBuffer = new byte[recordDataSize];
        int pos = 0;
        recordBuffer[pos++] = 74;
        recordBuffer[pos++] = 1;

        System.arraycopy(ByteConverter2.getBytes(recordBuffer.length - 4), 0, recordBuffer, pos, 2);
        pos += 2;

        // The prefix length is set to the data size plus 2, and its count is incremented, before
        // the prefix is written.
        RevisionRecord record = new RevisionRecord(entry);
        record.length = recordDataSize + 2;
        record.count++;

        pos = record.write(recordBuffer, pos);

        int flags = 0;

        // i gives bit 1 and also bit 2 when there is no blob; f gives bit 4.
        if (entry.i) {
            flags |= 1;

            if (formatBlob == null) {
                flags |= 2;
            }
        }

        if (entry.f) {
            flags |= 4;
        }

        // flags takes one byte, followed by one zero byte.
        recordBuffer[pos] = (byte) flags;
        pos += 2;

        pos = writeCellAreaList(entry.g, recordBuffer, pos);

        // the format data is written after the record
        stream.write(recordBuffer, 0, pos);
        if (formatBlob != null)
        {
            stream.write(formatBlob.getBytes(), 0, formatBlob.getLength());
        }
    }

    /**
     * Writes a 2-byte count and then 8 bytes per area, returning pos advanced by 2 + 8n; for
     * example, 3 areas add 26.
     */
    private int writeCellAreaList(ArrayList entry, byte[] recordBuffer, int pos) {
        System.arraycopy(ByteConverter2.getBytes(entry.size()), 0, recordBuffer, pos, 2);
        pos += 2;

        for (int i = 0; i < entry.size(); i++) {
            CellArea cellArea = (CellArea) entry.get(i);
            writeCellArea(cellArea, recordBuffer, pos);
            pos += 8;
        }
        return pos;
    }

    private void writeCellComment(RevisionCellComment entry) throws Exception {
        byte[] text = StringCodec.encode(entry.a());
        // Sized as 53 fixed bytes, plus the encoded text, plus 2 trailing bytes.
        byte[] recordBuffer = new byte[53 + text.length + 2];
        int pos = 0;
        recordBuffer[pos++] = 28;
        recordBuffer[pos++] = 0;
        // The size is stored in a single byte; the fourth header byte stays zero.
        recordBuffer[pos++] = (byte) (recordBuffer.length - 4);
        pos++;

        RevisionRecord record = new RevisionRecord(entry);
        pos = record.write(recordBuffer, pos);

        // One byte: 2 when d is zero, otherwise 1, followed by a zero byte.
        recordBuffer[pos] = (byte) (entry.d == 0 ? 2 : 1);

        pos += 2;
        // g and h take 2 bytes each.
        System.arraycopy(ByteConverter2.getBytes(entry.g), 0, recordBuffer, pos, 2);
        pos += 2;
        System.arraycopy(ByteConverter2.getBytes(entry.h), 0, recordBuffer, pos, 2);
        pos += 2;

        // e gives bit 2, i gives 0x80 and j gives 0x100.
        int flags = 0;
        if (entry.e)
            flags |= 2;

        if (entry.i)
            flags |= 0x80;

        if (entry.j)
            flags |= 0x100;

        System.arraycopy(ByteConverter2.getBytes(flags), 0, recordBuffer, pos, 2);
        pos += 2;

        // f must provide at least 16 bytes.
        System.arraycopy(entry.f, 0, recordBuffer, pos, 16);
        pos += 16;

        // m is written, then k - m; for example, m = 10 and k = 25 give 10 and 15.
        System.arraycopy(ByteConverter2.getBytes(entry.m), 0, recordBuffer, pos, 4);
        pos += 4;
        System.arraycopy(ByteConverter2.getBytes(entry.k - entry.m), 0, recordBuffer, pos, 4);
        pos += 4;
        // This four-argument overload's return value is added to pos, so it is treated as a byte
        // count.
        pos += StringCodec.write(recordBuffer, pos, text, entry.a());
        pos += 2;
        stream.write(recordBuffer, 0, pos);
    }

    private void writeCustomView(RevisionCustomView entry) throws Exception {
        // 34 bytes: the header, the shared prefix and a 16-byte identifier.
        byte[] recordBuffer = new byte[34];
        RevisionRecord record = new RevisionRecord(entry);

        int pos = 0;
        recordBuffer[pos++] = -84;
        recordBuffer[pos++] = 1;
        recordBuffer[pos++] = (byte) (recordBuffer.length - 4);
        pos++;
        pos = record.write(recordBuffer, pos);

        // 16-byte identifier of the custom view
        System.arraycopy(entry.d, 0, recordBuffer, pos, 16);
        pos += 16;

        stream.write(recordBuffer, 0, pos);
    }

    private void writeInsertSheet(RevisionInsertSheet entry) throws Exception {
        // Fixed 280 bytes with a size field of 276; the whole buffer is written whatever the
        // name's length.
        byte[] recordBuffer = new byte[280];
        int pos = 0;
        recordBuffer[pos++] = 77;
        recordBuffer[pos++] = 1;
        System.arraycopy(ByteConverter2.getBytes(recordBuffer.length - 4), 0, recordBuffer, pos, 2);
        pos += 2;

        RevisionRecord record = new RevisionRecord(entry);
        pos = record.write(recordBuffer, pos);

        // f takes 2 bytes, and pos moves by 4.
        System.arraycopy(ByteConverter2.getBytes(entry.f), 0, recordBuffer, pos, 2);
        pos += 4;

        // The return value is not needed because the record length is fixed.
        StringCodec.write(recordBuffer, pos, entry.d);

        stream.write(recordBuffer, 0, recordBuffer.length);
    }

    private void writeRenameSheet(RevisionRenameSheet entry) throws Exception {
        // Fixed 532 bytes with a size field of 528.
        byte[] recordBuffer = new byte[532];
        int pos = 0;
        recordBuffer[pos++] = 62;
        recordBuffer[pos++] = 1;
        System.arraycopy(ByteConverter2.getBytes(recordBuffer.length - 4), 0, recordBuffer, pos, 2);
        pos += 2;

        RevisionRecord record = new RevisionRecord(entry);
        pos = record.write(recordBuffer, pos);

        // each name takes a fixed 257 bytes
        StringCodec.write(recordBuffer, pos, entry.e);
        pos += 257;
        StringCodec.write(recordBuffer, pos, entry.d);
        pos += 257;

        // Only the bytes up to pos are written.
        stream.write(recordBuffer, 0, pos);
    }

    /**
     * Writes 8 bytes: start row, end row, start column, end column, 2 bytes each. It returns
     * nothing, so every caller advances its own offset by 8.
     */
    private static void writeCellArea(CellArea oldCellArea, byte[] iab, int offset) {   // 8 bytes total
        // row: head
        System.arraycopy(ByteConverter2.getBytes(oldCellArea.StartRow), 0, iab, offset, 2);
        // row: tail
        System.arraycopy(ByteConverter2.getBytes(oldCellArea.EndRow), 0, iab, offset + 2, 2);

        // col: head
        System.arraycopy(ByteConverter2.getBytes(oldCellArea.StartColumn), 0, iab, offset + 4, 2);
        // col: tail
        System.arraycopy(ByteConverter2.getBytes(oldCellArea.EndColumn), 0, iab, offset + 6, 2);
    }

    private void writeDefinedName(RevisionDefinedName entry) throws Exception {
        // Size starts at 35 fixed bytes, plus 3 when t is nonzero and 3 plus the encoded name
        // length. The bytes of f and e after their first 2 are added, as is 3 + 2 per character
        // for each non-empty string. For example, a 6-byte name with t zero, no f or e and no
        // strings gives 44.
        int size = 35;
        if (entry.t != 0)
            size += 3;

        byte[] name = StringCodec.encode(entry.z);
        size += 3 + (name == null ? 0 : name.length);

        if (entry.f != null)
            size += entry.f.length - 2;

        size += stringSize(entry.l); size += stringSize(entry.n); size += stringSize(entry.p); size += stringSize(entry.A);

        if (entry.e != null)
            size += entry.e.length - 2;

        size += stringSize(entry.m); size += stringSize(entry.o); size += stringSize(entry.q); size += stringSize(entry.B);

        byte[] recordBuffer = new byte[size];
        int pos = 0;
        recordBuffer[pos++] = 83;
        recordBuffer[pos++] = 1;

        // The size field is the full size minus the 4 header bytes.
        System.arraycopy(ByteConverter2.getBytes(size - 4), 0, recordBuffer, pos, 2);
        pos += 2;

        RevisionRecord record = new RevisionRecord(entry);
        pos = record.write(recordBuffer, pos);

        // y takes 2 bytes.
        System.arraycopy(ByteConverter2.getBytes(entry.y), 0, recordBuffer, pos, 2);
        pos += 2;

        // r gives one byte, followed by a zero byte.
        if (entry.r)
            recordBuffer[pos] = 1;
        pos += 2;

        // only the first 2 bytes here; the rest follows after the name
        if (entry.f != null)
            System.arraycopy(entry.f, 0, recordBuffer, pos, 2);
        else {
            recordBuffer[pos] = 0;
            recordBuffer[pos + 1] = 0;
        }
        pos += 2;

        // First attribute word: u gives bit 2; c() shifted left by 2 is cast to byte, so only its
        // low 8 bits are kept; e() fills bits 8 to 15. For example, c() = 3, e() = 1 and u set
        // give 2 | 12 | 256 = 270.
        int attributes = 0;
        int extra = 0;

        if (entry.u)
            attributes |= 2;

        attributes |= (byte) ((entry.c() & 0xFF) << 2);

        attributes |= (entry.e() & 0xFF) << 8;

        // w gives bit 1 of the extra word.
        if (entry.w)
            extra |= 1;

        // each present string sets its own bit and the shared bit 1
        if (!StringHelper.isNullOrEmpty(entry.l))
        {
            extra |= 2;
            attributes |= 1;
        }

        if (!StringHelper.isNullOrEmpty(entry.n)) {
            extra |= 4;
            attributes |= 1;
        }

        if (!StringHelper.isNullOrEmpty(entry.p))
        {
            extra |= 8;
            attributes |= 1;
        }

        if (!StringHelper.isNullOrEmpty(entry.A))
        {
            extra |= 16;
            attributes |= 1;
        }

        System.arraycopy(ByteConverter2.getBytes(attributes), 0, recordBuffer, pos, 2);
        pos += 2;

        System.arraycopy(ByteConverter2.getBytes(extra), 0, recordBuffer, pos, 2);
        pos += 2;

        // Like f, only the first 2 bytes of e go here; the rest follows after the first group of
        // strings.
        if (entry.e != null)
            System.arraycopy(entry.e, 0, recordBuffer, pos, 2);
        else {
            recordBuffer[pos] = 0;
            recordBuffer[pos + 1] = 0;
        }
        pos += 2;

        // Second group, built the same way from v, d(), f(), x and the strings m, o, q and B.
        attributes = 0;
        extra = 0;

        if (entry.v)
            attributes |= 2;

        attributes |= (byte) ((entry.d() & 0xFF) << 2);

        attributes |= (entry.f() & 0xFF) << 8;

        if (entry.x)
            extra |= 1;

        if (!StringHelper.isNullOrEmpty(entry.m)) {
            extra |= 2;
            attributes |= 1;
        }

        if (!StringHelper.isNullOrEmpty(entry.o)) {
            extra |= 4;
            attributes |= 1;
        }

        if (!StringHelper.isNullOrEmpty(entry.q)) {
            extra |= 8;
            attributes |= 1;
        }

        if (!StringHelper.isNullOrEmpty(entry.B)) {
            extra |= 16;
            attributes |= 1;
        }

        System.arraycopy(ByteConverter2.getBytes(attributes), 0, recordBuffer, pos, 2);
        pos += 2;

        System.arraycopy(ByteConverter2.getBytes(extra), 0, recordBuffer, pos, 2);
        pos += 2;

        // t takes one byte, plus 3 zero bytes when it is nonzero, matching the 3 added to size.
        recordBuffer[pos] = entry.t;
        pos++;

        if (entry.t != 0)
            pos += 3;

        // The name follows right after the fixed fields.
        pos += StringCodec.write(recordBuffer, pos, name, entry.z);

        // Remainder of f after the 2 bytes written earlier.
        if (entry.f != null) {
            System.arraycopy(entry.f, 2, recordBuffer, pos, entry.f.length - 2);
            pos += entry.f.length - 2;
        }

        // Strings follow in the order l, n, p, A, then the rest of e, then m, o, q, B; each is
        // present only if its bit was set above.
        if (!StringHelper.isNullOrEmpty(entry.l))
            pos = writeNullableString(recordBuffer, pos, entry.l);
        if (!StringHelper.isNullOrEmpty(entry.n))
            pos = writeNullableString(recordBuffer, pos, entry.n);
        if (!StringHelper.isNullOrEmpty(entry.p))
            pos = writeNullableString(recordBuffer, pos, entry.p);
        if (!StringHelper.isNullOrEmpty(entry.A))
            pos = writeNullableString(recordBuffer, pos, entry.A);

        if (entry.e != null) {
            System.arraycopy(entry.e, 2, recordBuffer, pos, entry.e.length - 2);
            pos += entry.e.length - 2;
        }

        if (!StringHelper.isNullOrEmpty(entry.m))
            pos = writeNullableString(recordBuffer, pos, entry.m);
        if (!StringHelper.isNullOrEmpty(entry.o))
            pos = writeNullableString(recordBuffer, pos, entry.o);
        if (!StringHelper.isNullOrEmpty(entry.q))
            pos = writeNullableString(recordBuffer, pos, entry.q);
        if (!StringHelper.isNullOrEmpty(entry.B))
            pos = writeNullableString(recordBuffer, pos, entry.B);

        stream.write(recordBuffer, 0, pos);
    }

    /**
     * Writes the length in characters (2 bytes), then a byte that is 0 when the encoded length
     * equals the character count and 1 otherwise, then the encoded bytes. An empty string only
     * skips 3 bytes.
     */
    private static int writeNullableString(byte[] recordBuffer, int pos, String s) {
        if (StringHelper.isNullOrEmpty(s)) {
            pos += 3;
            return pos;
        }

        System.arraycopy(ByteConverter2.getBytes(s.length()), 0, recordBuffer, pos, 2);
        pos += 2;

        byte[] s2 = Encoding.getUnicode().a(s);

        // stringSize counts 3 + 2 bytes per character, so the size computed in writeDefinedName
        // matches only when the encoding yields 2 bytes per character.
        boolean isDBCS = s2.length == s.length();
        recordBuffer[pos++] = isDBCS ? (byte) 0 : (byte) 1;
        System.arraycopy(s2, 0, recordBuffer, pos, s2.length);
        pos += s2.length;
        return pos;
    }

    /**
     * Null or empty gives 0; otherwise 3 + 2 per character, so "Sheet1" gives 15.
     */
    private int stringSize(String s) {
        if (StringHelper.isNullOrEmpty(s)) {
            return 0;
        }
        else {
            return 3 + s.length() * 2;
        }
    }

    private void writeAutoFormat(RevisionAutoFormat entry) throws Exception {
        // 32 bytes with a size field of 28.
        byte[] recordBuffer = new byte[32];
        RevisionRecord record = new RevisionRecord(entry);
        int pos = 0;
        recordBuffer[pos++] = 8;
        recordBuffer[pos++] = 8;
        recordBuffer[pos++] = (byte) (recordBuffer.length - 4);
        pos++;

        pos = record.write(recordBuffer, pos);

        // f takes 8 bytes, then e and d take 2 bytes each.
        writeCellArea(entry.f, recordBuffer, pos);
        pos += 8;

        System.arraycopy(ByteConverter2.getBytes(entry.e), 0, recordBuffer, pos, 2);
        pos += 2;

        System.arraycopy(ByteConverter2.getBytes(entry.d), 0, recordBuffer, pos, 2);
        // pos moves by 4, leaving 2 zero bytes after d.
        pos += 4;

        stream.write(recordBuffer, 0, pos);
    }

    private void writeQueryTable(RevisionQueryTable entry) throws Exception {
        // Data size is 26 plus the area width: 42 when k is 12 and 34 otherwise; the buffer adds 4
        // for the header.
        int recordDataSize = 26;
        int pos = 0;

        // the area takes 16 bytes in version 12 and 8 bytes otherwise
        if (revisionLogs.k == 12)
        {
            recordDataSize += 16;
        }
        else
        {
            recordDataSize += 8;
        }

        byte[] recordBuffer = new byte[recordDataSize + 4];

        recordBuffer[pos++] = (byte) 0x08;
        recordBuffer[pos++] = (byte) 0x08;
        // The size is stored in a single byte; the fourth header byte stays zero.
        recordBuffer[pos++] = (byte) recordDataSize;
        pos++;

        // A second 4-byte group (8, 8, 1, 0) comes before the area.
        recordBuffer[pos++] = (byte) 0x08;
        recordBuffer[pos++] = (byte) 0x08;
        recordBuffer[pos++] = (byte) 0x01;
        pos++;

        // Both branches call the same writer; only the space reserved for the area differs with
        // the version.
        if (revisionLogs.k == 12)
        {
            BiffStrings.writeCellAreas(entry.e, recordBuffer, pos);
            pos += 16;
        }
        else
        {
            BiffStrings.writeCellAreas(entry.e, recordBuffer, pos);
            pos += 8;
        }

        // Here the shared prefix follows the area instead of the header.
        pos = new RevisionRecord(entry).write(recordBuffer, pos);

        // d takes 4 bytes.
        System.arraycopy(ByteConverter2.getBytes(entry.d), 0, recordBuffer, pos, 4);
        pos += 4;

        stream.write(recordBuffer, 0, pos);
    }

    private static void writeDateTime(DateTime date, byte[] iab, int offset) // 8 bytes total
    {

        // year
        System.arraycopy(ByteConverter2.getBytes(date.getYear()), 0, iab, offset, 2);
        // month: 1 byte
        iab[offset + 2] = (byte) date.getMonth();
        // day: 1 byte
        iab[offset + 3] = (byte) date.getDay();
        // Hour: 1 byte
        iab[offset + 4] = (byte) date.getHour();
        // Minute: 1 byte
        iab[offset + 5] = (byte) date.getMinute();
        // Second: 1 byte
        iab[offset + 6] = (byte) date.getSecond();

        // day of the week; 0 is written as 7
        int dayOfWeek = date.getDayOfWeek();
        // Values 1 to 6 are written unchanged; 0 becomes 7.
        if (dayOfWeek == 0)
            dayOfWeek = 7;
        iab[offset + 7] = (byte) dayOfWeek;
    }

    private void writeLogHeader(RevisionLog entry) throws Exception {
        // 162 bytes with a size byte of 158.
        byte[] recordBuffer = new byte[162];
        int pos = 0;
        recordBuffer[pos++] = 56;
        recordBuffer[pos++] = 1;
        recordBuffer[pos++] = (byte) (recordBuffer.length - 4);
        pos++;

        RevisionRecord record = new RevisionRecord(entry);
        pos = record.write(recordBuffer, pos);

        RevisionHeader header = entry.b;
        // header.b must provide at least 16 bytes; j takes 2 bytes after it.
        System.arraycopy(header.b, 0, recordBuffer, pos, 16);
        pos += 16;

        System.arraycopy(ByteConverter2.getBytes(header.j), 0, recordBuffer, pos, 2);
        pos += 2;

        // the name is cut to 54 characters
        String safeStreamName = header.f;

        // A name longer than 54 characters is cut to its first 54.
        if (safeStreamName != null)
        {
            if (safeStreamName.length() > 54)
            {
                safeStreamName = safeStreamName.substring(0, 54);
            }
        }

        StringCodec.write(recordBuffer, pos, StringCodec.encode(safeStreamName), safeStreamName);
        // The name slot is a fixed 116 bytes, whatever the name's length.
        pos += 116;

        // Date and time in the 8-byte layout of writeDateTime, then e in 2 bytes.
        writeDateTime(header.a, recordBuffer, pos);
        pos += 8;

        System.arraycopy(ByteConverter2.getBytes(header.e), 0, recordBuffer, pos, 2);
        pos += 2;

        stream.write(recordBuffer, 0, pos);
    }

    private void writeSheetIds(RevisionLog entry) throws Exception {
        // 4 header bytes plus 2 per sheet id; for example, 3 ids give 10 bytes with a size field
        // of 6. A null array gives a header only, with size 0.
        int recordDataSize = 2 + 2;

        if (entry.b.g != null)
            recordDataSize += entry.b.g.length * 2;

        byte[] recordBuffer = new byte[recordDataSize];
        int pos = 0;
            recordBuffer[pos++] = 61;
            recordBuffer[pos++] = 1;
            System.arraycopy(ByteConverter2.getBytes(recordBuffer.length - 4), 0, recordBuffer, pos, 2);
            pos += 2;
        if (entry.b.g != null) {
            for (int i = 0; i < entry.b.g.length; i++) {
                // Only 2 bytes of each id are written.
                System.arraycopy(ByteConverter2.getBytes(entry.b.g[i]), 0, recordBuffer, pos, 2);
                pos += 2;
            }
        }
        stream.write(recordBuffer, 0, pos);
    }
}
