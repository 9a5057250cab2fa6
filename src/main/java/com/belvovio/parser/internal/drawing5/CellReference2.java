/*
 * Represents a cell address as a row reference and a column reference plus an optional sheet name,
 * and turns it into formula text or new references. Absolute parts are printed with their stored
 * index. Relative parts are offsets that toFormulaString adds to a base cell. merge, linkTo and
 * the constructors always build fresh instances, and the row and column fields are final, so a
 * reference's position never changes after construction.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.slides.ms.System.Int32;
import com.belvovio.parser.internal.core.office.slides.ms.System.StringHelper;

class CellReference2 implements CellReference {
        /**
         * Null unless a sheet-taking constructor is used; a null name suppresses the sheet prefix
         * in toFormulaString.
         */
        private String sheetName;

        @Override
        public final String getSheetName() {
             return this.sheetName;
        }

        
        private final CellRowReference rf;

        public final CellRowReference getRow() {
             return this.rf;
        }

        
        private final ColumnReference coln;

        public final ColumnReference getColumn() {
             return this.coln;
        }

        @Override
        public final boolean isAbsolute() {
            CellRowReference rf = this.getRow();
            return rf.isAbsolute() && this.getColumn().isAbsolute();
        }

        public CellReference2(final CellRowReference rf, final ColumnReference coln) {
            this.rf = rf;
            this.coln = coln;
        }

        public CellReference2(final CellRowReference rf, final ColumnReference coln, final String sheet) {
            this(rf, coln);
            this.sheetName = sheet;
        }

        /**
         * Both parts receive the flag true, and the sheet name stays null.
         */
        public CellReference2(final int line, final int column) {
            this.rf = new CellRowReference(line, true);
            this.coln = new ColumnReference(column, true);
        }

        public CellReference2(final int line, final int column, final String sheet) {
            this(line, column);
            this.sheetName = sheet;
        }

        /**
         * Each part is shifted by the argument's offsets, and the result keeps this reference's
         * sheet name, not the argument's.
         */
        @Override
        public final CellReference merge(final CellReference2 c) {
            CellRowReference row = (CellRowReference) this.getRow().offsetBy(c);
            ColumnReference column = (ColumnReference) this.getColumn().offsetBy(c);
            return new CellReference2(row, column, this.getSheetName());
        }

        /**
         * Only row and column indices are compared, not sheet names, so matching coordinates on
         * different sheets still raise the circular-reference error. The result is rebuilt from
         * raw indices through the int constructor, so its flags come from that constructor rather
         * than from this reference.
         */
        @Override
        public final CellReference2 linkTo(final CellReference2 c) {
             if (this.getRow().getRow() == c.getRow().getRow() && this.getColumn().getColumnIndex() == c.getColumn().getColumnIndex()) {
                 throw new CellCircularReferenceException("", c.toString());
             }
             return new CellReference2(this.getRow().getRow(), this.getColumn().getColumnIndex(), this.getSheetName());
        }

        @Override
        public final boolean isEqualTo(final CellReference2 c) {
             return this.isSameAs(c);
        }

        /**
         * Sheet names are not compared here.
         */
        public final boolean isSameAs(final CellReference2 c) {
             return this.getRow().equalsRef(c.getRow()) && this.getColumn().equalsRef(c.getColumn());
        }

        @Override
        public final String toFormulaString(final CellReference2 baseCell) {
            // A relative row 2 against a base row 3 prints 5, while an absolute row 5 prints $5
            // whatever the base.
            String column;
            if (this.getColumn().isAbsolute()) {
                column = StringHelper.concat(new String[]{"$", ColumnLabels.toLabel(this.getColumn().getColumnIndex())});
            }
            else {
                column = ColumnLabels.toLabel(this.getColumn().getColumnIndex() + baseCell.getColumn().getColumnIndex());
            }
            String row;
            if (this.getRow().isAbsolute()) {
                row = StringHelper.concat(new String[]{"$", Int32.toDecimalString(this.getRow().getRow())});
            }
            else {
                row = Int32.toDecimalString(this.getRow().getRow() + baseCell.getRow().getRow());
            }
            // The quoted sheet prefix, ending in an exclamation mark, is added only when this
            // reference names a sheet that differs from the base cell's.
            if (this.getSheetName() != null && !StringHelper.equals(this.getSheetName(), baseCell.getSheetName())) {
                final String sheet = StringHelper.concat(new String[]{"'", this.getSheetName(), "'!"});
                return StringHelper.concat(new String[]{sheet, column, row});
            }
            return StringHelper.concat(new String[]{column, row});
        }

        @Override
        public final VisitResult accept(final CellReferenceVisitor v) {
             return v.visit(this);
        }

        @Override
        public String toString() {
             return this.getRow().toString() + this.getColumn().toString();
        }
}
