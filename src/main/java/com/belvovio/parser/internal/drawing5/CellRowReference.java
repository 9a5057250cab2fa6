/*
 * Holds a whole-row formula reference, either absolute or relative to the current cell's row, and
 * optionally tied to a sheet. offsetBy turns it into an absolute reference for a given context,
 * resolveReference yields the context of the referenced row in the current column, and toString
 * renders R1C1-style text.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class CellRowReference implements CellReference {
    /**
     * Stays null when the two-argument constructor is used.
     */
    private String sheetName;

    @Override
    public final String getSheetName() {
        return sheetName;
    }

    /**
     * For an absolute reference this is the row number; for a relative one it is an offset added
     * to the context's row index.
     */
    private final int row;

    public final int getRow() {
        return row;
    }

    private final boolean absolute;

    @Override
    public final boolean isAbsolute() {
        return absolute;
    }

    public CellRowReference(int row, boolean absolute) {
        this.row = row;
        this.absolute = absolute;
    }

    public CellRowReference(int r, boolean a, String sheetName) {
        this(r, a);
        this.sheetName = sheetName;
    }

    @Override
    public final CellReference offsetBy(FormatContext context) {
        // Example: relative offset 2 at context row 5 gives absolute row 7; offset -6 at row 5
        // gives -1 and throws. The result is always absolute and keeps the sheet name.
        int row;
        if (isAbsolute()) {
            row = (this.getRow());
        } else {
            row = (context.getRowInfo().getIndex() + this.getRow());
        }
        if (row <= 0) {
            throw new CellInvalidFormulaException("Calculated row number of an absolute reference has invalid value.");
        }

        return new CellRowReference(row, true, this.getSheetName());
    }

    @Override
    public final FormatContext resolveReference(FormatContext context) {
        // A reference whose stored row equals the context's row index is reported as circular.
        if (this.getRow() == context.getRowInfo().getIndex()) {
            throw new CellCircularReferenceException("", context.toString());
        }

        return new FormatContext(this.getRow(), context.getColumnInfo().getIndex(), this.getSheetName());
    }

    @Override
    public final boolean isSameRow(FormatContext context) {
        return this.getRow() == context.getRowInfo().getIndex();
    }

    /**
     * All three fields must match, so a relative and an absolute reference with the same stored
     * row are not equal.
     */
    public final boolean equalsRef(CellRowReference other) {
        return StringHelper.equals(this.getSheetName(), other.getSheetName())
                && this.getRow() == other.getRow()
                && this.isAbsolute() == other.isAbsolute();
    }

    @Override
    public final String toAreaString(FormatContext context) {
        // Example: absolute row 5 gives "$5:$5"; relative offset 2 at context row 5 gives "7:7".
        if (this.isAbsolute()) {
            return StringHelper.concatAll(new String[]{"$", Int32.toString(this.getRow()), ":$", Int32.toString(this.getRow())});
        } else {
            int actualRow = context.getRowInfo().getIndex() + this.getRow();
            return StringHelper.concatAll(new String[]{Int32.toString(actualRow), ":", Int32.toString(actualRow)});
        }
    }

    @Override
    public final FormulaValue accept(ReferenceVisitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        // Example: absolute 5 gives "R5", relative 2 gives "R[2]", and relative 0 gives just "R".
        String strA = "R";
        if (isAbsolute()) {
            strA = StringHelper.append(strA, getRow());
        } else if (getRow() != 0) {
            strA = StringHelper.concat(strA, StringHelper.concatAll(new String[]{"[", Int32.toString(this.getRow()), "]"}));
        }
        return strA;
    }

}
