/*
 * Packs one revision-log entry header into a fixed 14-byte layout: a 4-byte id, a 4-byte index, a
 * 2-byte operation code, a 2-byte flag word and a 2-byte sheet index. Each constructor fills these
 * fields from one kind of revision object. The two apply methods copy them back onto cell-change
 * or cell-move objects, and writeTo serializes them at an offset the caller supplies.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.components.office.spreadsheet.runtime.system.ByteConverter2;

class RevisionRecord {
    int recordId;
    int index;
    int code;
    boolean deleteFlag;
    boolean insertFlag;
    boolean moveFlag;
    boolean formatFlag;
    int sheetId;

    /**
     * Leaves every field at zero or false.
     */
    RevisionRecord() {
    }

    RevisionRecord(RevisionLog logInfo) {
        recordId = -1;
        code = 0x20;
        sheetId = -1;
    }

    RevisionRecord(RevisionQueryTable qt) {
        sheetId = qt.sheetIndex;
        index = qt.id;
        code = 0x2e;
    }

    RevisionRecord(RevisionAutoFormat autoFormat) {
        code = 0x0c;
        sheetId = autoFormat.sheetIndex;
    }

    RevisionRecord(RevisionDefinedName rdn) {
        recordId = 0xc2;
        // The extended flag alone chooses between the two operation codes.
        code = rdn.isExtended ? 0x22 : 0x0a;
        index = rdn.id;
        deleteFlag = rdn.deletedFlag;
        insertFlag = rdn.insertedFlag;
        sheetId = -1;
    }

    //Rename sheet
    RevisionRecord(RevisionRenameSheet rs) {
        recordId = 0x041a;
        code = 0x09;
        index = rs.id;

        deleteFlag = rs.deletedFlag;
        insertFlag = rs.insertedFlag;

        sheetId = rs.sheetIndex;
    }

    //Cell move
    RevisionRecord(RevisionCellMove cm) {
        recordId = 0x62;
        code = 0x04;
        index = cm.id;

        deleteFlag = cm.deletedFlag;
        insertFlag = cm.insertedFlag;

        sheetId = cm.sheetIndex;
    }

    //Insert/Remove sheet
    RevisionRecord(RevisionInsertSheet s) {
        recordId = 0x21c;
        index = s.id;
        deleteFlag = s.deletedFlag;
        insertFlag = s.insertedFlag;
        sheetId = s.sheetIndex;

        // Only actions 0 and 1 set a code; any other action leaves code at 0.
        switch (s.action) {
            case 0:
                code = 0x05;
                break;
            case 1:
                code = 0x06;
                break;
        }
    }

    //Comment
    RevisionRecord(RevisionCellComment cc) {
        recordId = 0x4e;
        sheetId = cc.sheetIndex;
        code = 0x0d;
    }


    //Custom view
    RevisionRecord(RevisionCustomView cv) {
        recordId = 0x26;
        sheetId = -1;

        // As with sheet insertion, only actions 0 and 1 set a code here.
        switch (cv.action) {
            case 0:
                code = 0x2b;
                break;
            case 1:
                code = 0x2c;
                break;
        }
    }

    //Insert/delete columns/rows
    RevisionRecord(RevisionInsertDelete id, boolean excel97) {
        recordId = 0x40;
        sheetId = id.sheetIndex;
        index = id.id;

        switch (id.action) {
            case 2:
                // Actions 2 and 4 stretch the caller's area down to the last zero-based row index,
                // 65535 of a 65,536-row grid when excel97 is set and 1048575 of 1,048,576 rows
                // otherwise; the passed area object itself is changed.
                id.cellArea.EndRow = excel97 ? 65535 : 1048575;
                code = 0x03;
                break;
            case 4:
                id.cellArea.EndRow = excel97 ? 65535 : 1048575;
                code = 0x01;
                break;

            case 3:
                // Actions 3 and 5 stretch the area to the last column index instead, 255 or 16383.
                id.cellArea.EndColumn = excel97 ? 255 : 16383;
                code = 0x02;
                break;

            case 5:
                id.cellArea.EndColumn = excel97 ? 255 : 16383;
                code = 0x00;
                break;
        }
    }

    //Cell format
    RevisionRecord(RevisionFormat rf) {
        recordId = 0x2c;
        sheetId = rf.sheetIndex;
        code = 0x0b;
    }

    //Cell value change
    RevisionRecord(RevisionCellChange value) {
        code = 0x08;
        index = value.id;
        deleteFlag = value.deletedFlag;
        insertFlag = value.insertedFlag;
        formatFlag = false;
        sheetId = value.sheetIndex;
    }

    /**
     * Copies this record's id, flags and sheet onto value, then changes this record's own id to
     * 0x48 when the linked revision has type 5; a null relatedRevision leaves the id unchanged.
     */
    void applyToCellChange(RevisionCellChange value) {
        value.id = index;
        value.deletedFlag = deleteFlag;
        value.insertedFlag = insertFlag;
        value.sheetIndex = sheetId;

        if (value.relatedRevision != null) {
            if (value.relatedRevision.type == 5) {
                recordId = 0x48;
            }
        }
    }

    /**
     * Resets this record's id to -1 before copying its index, flags and sheet onto the move.
     */
    void applyToCellMove(RevisionCellMove move) {
        recordId = -1;
        move.id = index;
        move.deletedFlag = deleteFlag;
        move.insertedFlag = insertFlag;
        move.sheetIndex = sheetId;
    }

    /**
     * Writes from offset 0, so the result is always 14.
     */
    int writeTo(byte[] buffer) {
        return writeTo(buffer, 0);
    }

    /**
     * Needs 14 free bytes from startIndex and returns the offset just past them; for example,
     * startIndex 10 returns 24. Each field copies only the leading 4 or 2 bytes of
     * ByteConverter2's result.
     */
    int writeTo(byte[] buffer, int startIndex) {
        int n = startIndex;
        byte[] b;

        //Identifier (4 bytes)
        b = ByteConverter2.getBytes(this.recordId);
        System.arraycopy(b, 0, buffer, n, 4);
        n += 4;

        //Index (4 bytes)
        b = ByteConverter2.getBytes(this.index);
        System.arraycopy(b, 0, buffer, n, 4);
        n += 4;

        //Operation (2 bytes)
        b = ByteConverter2.getBytes(this.code);
        System.arraycopy(b, 0, buffer, n, 2);
        n += 2;

        //Flags (2 bytes)
        int flags = 0x00;

        //Flags
        if (deleteFlag)
            flags |= 0x1; //deleted
        if (insertFlag)
            flags |= 0x2; //inserted
        if (moveFlag)
            flags |= 0x4; //moved
        if (formatFlag)
            flags |= 0x8; //new format

        // With deleteFlag and insertFlag both set the word is 0x3; moveFlag and formatFlag add 0x4
        // and 0x8.
        b = ByteConverter2.getBytes(flags);
        System.arraycopy(b, 0, buffer, n, 2);
        n += 2;

        //Sheet index (2 bytes)
        b = ByteConverter2.getBytes(this.sheetId);
        System.arraycopy(b, 0, buffer, n, 2);
        n += 2;

        return n;
    }
}
