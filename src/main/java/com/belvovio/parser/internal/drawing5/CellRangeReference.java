package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Represents a range of cells, starting from the first cell to the last cell.
 * The range can be a specific start to a specific end, a row span or a column
 * span.
 */
class CellRangeReference implements CellReference {

    /**
     * Reference to the 1st cell in the range.
     */
    private final CellReference first;

    /**
     * Reference to the 2nd cell in the range.
     */
    private final CellReference second;

    /**
     * This stays null when the two-argument constructor is used.
     */
    private String name;

    @Override
    public final String getName() {
        return this.name;
    }

    /**
     * Gets reference to the 1st cell in the range.
     */

    public final CellReference getFirst() {
        return this.first;
    }

    /**
     * Gets reference to the 2nd cell in the range.
     */

    public final CellReference getSecond() {
        return this.second;
    }

    /**
     * Gets a value indicating whether both boundaries of the range are absolute.
     */
    @Override
    public final boolean isAbsolute() {
        // A mixed range such as $A$1:B2 counts as not absolute.
        return this.getFirst().isAbsolute() && this.getSecond().isAbsolute();
    }

    /**
     * Creates a new instance of the {@link CellRangeReference} class.
     * 
     * @param first  The 1st reference specified in the range.
     * @param second The 2nd reference specified in the range.
     */
    public CellRangeReference(CellReference first, CellReference second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Creates a new instance of the {@link CellRangeReference} class.
     *
     * @param first a reference to the 1st cell in the range.
     * @param second  a reference to the 2nd cell in the range.
     * @param name the sheet name where the range is located.
     */
    public CellRangeReference(CellReference first, CellReference second, String name) {
        this(first, second);
        this.name = name;
    }

    /**
     * Gets a copy of the current object, offset by the specified value.
     *
     * @param offset An offset value.
     * @return Returns a copy of the current object offset by the specified value.
     */
    @Override
    public final CellReference offset(CellReference2 offset) {
        // Each bound is shifted separately. The new range takes the offset's name, not this
        // range's name.
        return new CellRangeReference(getFirst().offset(offset), getSecond().offset(offset), offset.getName());
    }

    /**
     * Projects the specified cell onto the current range when the range lies in
     * a single row or a single column.
     *
     * @param base A cell reference to project.
     * @return The projected cell if it falls within the range; otherwise,
     * {@code null}.
     */
    @Override
    public final CellReference2 intersect(CellReference2 base) {
        // Only cell-to-cell ranges can project. Row or column ranges always yield null.
        if (ObjectCasts.isInstanceOf(this.getFirst(), CellReference2.class)
                && ObjectCasts.isInstanceOf(this.getSecond(), CellReference2.class)) {
            CellReference2 firstCell = (CellReference2) this.getFirst();
            CellReference2 secondCell = (CellReference2) this.getSecond();
            int firstRow = firstCell.getRow().getRow();
            int firstColumn = firstCell.getColumn().getColumnIndex();
            int secondRow = secondCell.getRow().getRow();
            int secondColumn = secondCell.getColumn().getColumnIndex();

            // For a single-row range, the range's row is kept and base's column is taken. For
            // example, row 3 spanning columns 2..5 with base at column 4 gives (3, 4), while base
            // at column 7 gives null. A one-cell range always takes this branch. A range spanning
            // both several rows and several columns yields null.
            if (firstRow == secondRow) {
                int minLocalColumn = MathHelper.min(firstColumn, secondColumn);
                int maxLocalColumn = MathHelper.max(firstColumn, secondColumn);
                int targetColumn = base.getColumn().getColumnIndex();
                if (targetColumn >= minLocalColumn && targetColumn <= maxLocalColumn) {
                    return new CellReference2(firstRow, targetColumn, getName());
                }
            } else if (firstColumn == secondColumn) {
                int minLocalRow = MathHelper.min(firstRow, secondRow);
                int maxLocalRow = MathHelper.max(firstRow, secondRow);
                int targetRow = base.getRow().getRow();
                if (targetRow >= minLocalRow && targetRow <= maxLocalRow) {
                    return new CellReference2(targetRow, firstColumn, getName());
                }
            }
        }
        return null;
    }

    /**
     * Determines whether the specified cell value is a part of the range.
     *
     * @param value A cell value.
     * @return {@code true} if {@code value} contains a reference to a
     * cell that is a part of the current cell range; otherwise, {@code false}.
     */
    @Override
    public final boolean contains(CellReference2 value) {
        // Both bounds must be the same kind. Any other combination throws
        // CellInvalidReferenceException.
        if (ObjectCasts.isInstanceOf(this.getFirst(), CellReference2.class)
                && ObjectCasts.isInstanceOf(this.getSecond(), CellReference2.class)) {
            CellReference2 firstCell = (CellReference2) this.getFirst();
            CellReference2 secondCell = (CellReference2) this.getSecond();
            return this.containsCell(firstCell, secondCell, value);
        }
        if (ObjectCasts.isInstanceOf(this.getFirst(), CellRowReference.class)
                && ObjectCasts.isInstanceOf(this.getSecond(), CellRowReference.class)) {
            CellRowReference firstCell = (CellRowReference) this.getFirst();
            CellRowReference secondCell = (CellRowReference) this.getSecond();
            return this.containsRow(firstCell, secondCell, value);
        }
        if (ObjectCasts.isInstanceOf(this.getFirst(), ColumnReference.class)
                && ObjectCasts.isInstanceOf(this.getSecond(), ColumnReference.class)) {
            ColumnReference firstCell = (ColumnReference) this.getFirst();
            ColumnReference secondCell = (ColumnReference) this.getSecond();
            return this.containsColumn(firstCell, secondCell, value);
        }
        throw new CellInvalidReferenceException(
                "The cell range reference is not supported for cell projections.", this.toString());
    }

    /**
     * Returns the cell range reference as a string in A1 format. The string
     * represents column letters and row numbers.
     *
     * @param parameter A cell reference that relative boundaries are resolved against.
     * @return The output format is {@code [start]:[end]}, where the start and the
     * end parts are given by {@link #getFirst()} and {@link #getSecond()}.
     */
    @Override
    public final String toA1String(CellReference2 parameter) {
        // This uses the same dispatch as contains. Mixed kinds throw.
        if (ObjectCasts.isInstanceOf(this.getFirst(), CellReference2.class)
                && ObjectCasts.isInstanceOf(this.getSecond(), CellReference2.class)) {
            CellReference2 firstCell = (CellReference2) this.getFirst();
            CellReference2 secondCell = (CellReference2) this.getSecond();
            return this.formatCellRange(firstCell, secondCell, parameter);
        }
        if (ObjectCasts.isInstanceOf(this.getFirst(), CellRowReference.class)
                && ObjectCasts.isInstanceOf(this.getSecond(), CellRowReference.class)) {
            CellRowReference firstCell = (CellRowReference) this.getFirst();
            CellRowReference secondCell = (CellRowReference) this.getSecond();
            return this.formatRowRange(firstCell, secondCell, parameter);
        }
        if (ObjectCasts.isInstanceOf(this.getFirst(), ColumnReference.class)
                && ObjectCasts.isInstanceOf(this.getSecond(), ColumnReference.class)) {
            ColumnReference firstCell = (ColumnReference) this.getFirst();
            ColumnReference secondCell = (ColumnReference) this.getSecond();
            return this.formatColumnRange(firstCell, secondCell, parameter);
        }
        throw new CellInvalidReferenceException(
                "The cell range reference is not supported for A1-style.", this.toString());
    }

    /**
     * Accepts a visitor.
     *
     * @param visitor A visitor to be accepted.
     * @return The result of the visit operation.
     */
    @Override
    public final VisitResult accept(ReferenceVisitor visitor) {
        return visitor.visit(this);
    }

    /**
     * Returns a string that represents the object.
     * The string is in the format {@code [start-reference]:[end-reference]}.
     *
     * @return The string representation of the object.
     */
    @Override
    public String toString() {
        // Each bound is formatted by its own toString, not in A1 style.
        return StringHelper.format("{0}:{1}", new Object[] { this.getFirst(), this.getSecond() });
    }

    private boolean containsCell(CellReference2 first, CellReference2 second, CellReference2 value) {
        int firstRow = first.getRow().getRow();
        int secondRow = second.getRow().getRow();
        int firstColumn = first.getColumn().getColumnIndex();
        int secondColumn = second.getColumn().getColumnIndex();

        // min/max let the bounds come in either order. For example, first (5,5) and second (2,2)
        // give rows 2..5 and columns 2..5, which contain (3,4).
        int minRow = MathHelper.min(firstRow, secondRow);
        int maxRow = MathHelper.max(firstRow, secondRow);
        int minColumn = MathHelper.min(firstColumn, secondColumn);
        int maxColumn = MathHelper.max(firstColumn, secondColumn);

        int targetRow = value.getRow().getRow();
        int targetColumn = value.getColumn().getColumnIndex();
        return targetRow >= minRow && targetRow <= maxRow && targetColumn >= minColumn && targetColumn <= maxColumn;
    }

    private boolean containsRow(CellRowReference first, CellRowReference second, CellReference2 value) {
        int minRow = MathHelper.min(first.getRow(), second.getRow());
        int maxRow = MathHelper.max(first.getRow(), second.getRow());
        return value.getRow().getRow() >= minRow && value.getRow().getRow() <= maxRow;
    }

    private boolean containsColumn(ColumnReference first, ColumnReference second, CellReference2 value) {
        int minColumn = MathHelper.min(first.getColumnIndex(), second.getColumnIndex());
        int maxColumn = MathHelper.max(first.getColumnIndex(), second.getColumnIndex());
        return value.getColumn().getColumnIndex() >= minColumn && value.getColumn().getColumnIndex() <= maxColumn;
    }

    private String formatCellRange(CellReference2 firstCell, CellReference2 secondCell, CellReference2 parameter) {
        // Each cell resolves its own relative parts against the same parameter.
        return StringHelper.concat(new String[] { firstCell.toA1String(parameter), ":", secondCell.toA1String(parameter) });
    }

    private String formatRowRange(CellRowReference firstCell, CellRowReference secondCell, CellReference2 parameter) {
        // An absolute row is written as stored with a "$" prefix: row 4 gives "$4". A relative row
        // is added to parameter's row: 2 with parameter row 10 gives "12".
        String firstRow = firstCell.isAbsolute()
                ? StringHelper.concat(new String[] { "$", Int32.toString(firstCell.getRow()) })
                : Int32.toString(firstCell.getRow() + parameter.getRow().getRow());
        String secondRow = secondCell.isAbsolute()
                ? StringHelper.concat(new String[] { "$", Int32.toString(secondCell.getRow()) })
                : Int32.toString(secondCell.getRow() + parameter.getRow().getRow());
        return StringHelper.concat(new String[] { firstRow, ":", secondRow });
    }

    private String formatColumnRange(ColumnReference firstCell, ColumnReference secondCell, CellReference2 parameter) {
        // A relative column index is added to parameter's column index before being turned into
        // letters. An absolute one is converted as stored with a "$" prefix.
        String firstColumn = firstCell.isAbsolute()
                ? StringHelper.concat(new String[] { "$", CellAddressParser.indexToColumn(firstCell.getColumnIndex()) })
                : CellAddressParser.indexToColumn(firstCell.getColumnIndex() + parameter.getColumn().getColumnIndex());
        String secondColumn = secondCell.isAbsolute()
                ? StringHelper.concat(new String[] { "$", CellAddressParser.indexToColumn(secondCell.getColumnIndex()) })
                : CellAddressParser.indexToColumn(secondCell.getColumnIndex() + parameter.getColumn().getColumnIndex());
        return StringHelper.concat(new String[] { firstColumn, ":", secondColumn });
    }
}
