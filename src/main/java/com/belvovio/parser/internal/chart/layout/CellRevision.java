/*
 * Holds one cell-level revision entry: a row and column position, text, area and state fields, and
 * a packed flags byte. setFlags packs the move, insert, multi, format and shift choices into that
 * byte, and getFlags unpacks it into a seven-element boolean array. The cell name accessors
 * convert between a name string and the row and column pair.
 */
package com.belvovio.parser.internal.chart.layout;

class CellRevision extends Revision {
    CellRevision(RevisionCollection revisions) {
        super(revisions);
    }

    int lastIndex = -1;
    @Override
    public int getType() { return 9; }
    byte flags;
    String text;
    CellArea area;
    int spanCount;
    boolean isHidden;
    boolean isMerged;
    byte lineStyle;
    int row;
    int column;

    // Encodes the kind in the low bits and the insert and multi markers in bits 5 and 6.
    void setFlags(boolean moved, boolean insert, boolean multi, boolean fmt, int shiftType) {
        // shiftType picks the kind family. Values 0 and 1 set addOne, 1 and 4 choose the shift
        // codes, and 2 chooses the fixed code. Any other value leaves all three false.
        boolean useFixedCode = false, useShiftCode = false, addOne = false;
        switch (shiftType) {
            case 0:
                addOne = true;
                break;
            case 1:
                useShiftCode = true;
                addOne = true;
                break;
            case 2:
                useFixedCode = true;
                break;
            case 4:
                useShiftCode = true;
                break;
        }

        byte f = (byte)0;
        // The choices are ranked: the fixed code beats fmt, fmt beats moved, and moved beats the
        // shift code, with addOne adding one to the even base. Example: shiftType 1 with no fmt or
        // move gives 43, and multi then makes it 43 | 64 = 107.
        if (useFixedCode) f = (byte)38;
        else if (fmt) f = (byte)(addOne ? 61 : 60);
        else if (moved) f = (byte)(addOne ? 59 : 58);
        else if (useShiftCode) f = (byte)(addOne ? 43 : 42);
        else f = (byte)(addOne ? 37 : 36);
        if (multi) f |= (1 << 6);
        // 3 << 5 sets both bits 5 and 6, so the insert mark covers the same bit that multi uses.
        if (insert) f |= (3 << 5);
        flags = f;

    }

    /**
     * Maps the three markers to a type number without touching flags. multi wins with 2; otherwise
     * insert gives 1 when moved and 4 when not; otherwise moved gives 0 and not moved gives 3.
     */
    static int typeOf(boolean moved, boolean insert, boolean multi) {
        if (multi) return 2;
        if (insert) return moved ? 1 : 4;
        return moved ? 0 : 3;
    }

    /**
     * Returns moved, insert, multi, fmt, addOne, useShiftCode and useFixedCode in that order.
     * Insert is tested before multi, so at most one of the two is reported true, and an unknown
     * kind code leaves all kind values false.
     */
    boolean[] getFlags() {
        boolean moved = false, insert = false, multi = false, fmt = false, addOne = false, useShiftCode = false, useFixedCode = false;
        int m = (flags & 0xff);
        if ((m & (3 << 5)) == (3 << 5)) insert = true;
        else if ((m & (1 << 6)) == (1 << 6)) multi = true;
        // Bits 6 and 7 are masked off, so a kind code still matches when the insert or multi bit
        // is set.
        switch (m & 0x3f) {
            case 37:
                addOne = true;
                break;
            case 38:
                useFixedCode = true;
                addOne = true;
                break;
            case 42:
                useShiftCode = true;
                break;
            case 43:
                addOne = true;
                useShiftCode = true;
                break;
            case 58:
                moved = true;
                break;
            case 59:
                addOne = true;
                moved = true;
                break;
            case 60:
                // Codes 60 and 61 report useShiftCode as well as fmt.
                fmt = true;
                useShiftCode = true;
                break;
            case 61:
                addOne = true;
                useShiftCode = true;
                fmt = true;
                break;
            default: break;
        }
        return new boolean[] { moved, insert, multi, fmt, addOne, useShiftCode, useFixedCode };
    }

    String getCellName() {
        return CellsHelper.cellIndexToName(row, column);
    }

    void setCellName(String value) {
        // row and column are taken from the one-element arrays after the call, and both arrays
        // start at 0.
        int[] rowOut = new int[] { 0 }, columnOut = new int[] { 0 };
        int r = 0, c = 0;
        CellsHelper.a(value, rowOut, columnOut);
        r = rowOut[0];
        c = columnOut[0];
        row = r;
        column = c;
    }
}
