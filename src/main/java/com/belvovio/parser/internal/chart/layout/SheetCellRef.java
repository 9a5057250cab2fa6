/*
 * Refers to sheets through a book index and first and last sheet indexes, all compared on their
 * low 16 bits, where a sheet index of 65535 makes the reference invalid.
 */
package com.belvovio.parser.internal.chart.layout;

class SheetCellRef {
    int sheetIndex;
    int firstIndex;
    int lastIndex;

    SheetCellRef(int sheetIndex, int firstIndex, int lastIndex) {
        this.sheetIndex = sheetIndex;
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
    }

    boolean isUndefined() {
        return this.firstIndex == this.lastIndex && 65535 == (this.lastIndex & '\uffff');
    }

    boolean isInvalid(WorksheetCollection worksheets) {
        // Beyond that, a book index past the reference list is invalid, and for an entry of a type
        // other than 1 the last index must be 65534 or within its sheet names.
        if (65535 != (this.firstIndex & '\uffff') && 65535 != (this.lastIndex & '\uffff')) {
            if ((this.sheetIndex & '\uffff') != worksheets.getSelfBookIndex()) {
                if ((this.sheetIndex & '\uffff') >= worksheets.getBookReferences().getCount()) {
                    return true;
                }

                ColumnInfo2 column = worksheets.getBookReferences().get(this.sheetIndex & '\uffff');
                if (worksheets.getBookReferences().get(this.sheetIndex & '\uffff').getType() != 1) {
                    if ((this.lastIndex & '\uffff') != 65534 && (column.getSheetNames() == null || (this.lastIndex & '\uffff') < 0 || (this.lastIndex & '\uffff') >= column.getSheetNames().length)) {
                        return true;
                    }
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public boolean isSameRef(SheetCellRef other) {
        // Compares raw fields, without the 16-bit mask used elsewhere.
        return other == this || this.sheetIndex == other.sheetIndex && this.firstIndex == other.firstIndex && this.lastIndex == other.lastIndex;
    }

    public boolean refersTo(Worksheet worksheet) {
        // True only for one sheet, first equal to last, in this workbook by self index or
        // self-reference entry; a matching self index skips the reference list.
        return (this.sheetIndex & '\uffff') == worksheet.worksheets.getSelfBookIndex() || worksheet.worksheets.getBookReferences().get(this.sheetIndex & '\uffff').isSelfReference() ? this.firstIndex == this.lastIndex && (this.firstIndex & '\uffff') == worksheet.getIndex() : false;
    }
}
