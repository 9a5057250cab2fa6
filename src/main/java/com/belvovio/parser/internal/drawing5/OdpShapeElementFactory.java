/*
 * Builds a CellRange from each kind of cell reference for the ReferenceVisitor interface. A single
 * cell spans one row and one column. A row spans columns 1 to Integer.MAX_VALUE and a column spans
 * rows 1 to Integer.MAX_VALUE. Pairs are handled only when both ends are of the same kind. Every
 * path takes its worksheet from resolveTransform, which uses the base worksheet unless the
 * reference names a different sheet.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class OdpShapeElementFactory implements ReferenceVisitor {
    /**
     * Fallback sheet for references without a sheet name, and the source of the workbook used to
     * find other sheets.
     */
    private Worksheet2 baseTransform;

    public OdpShapeElementFactory(Worksheet2 transform) {
        baseTransform = transform;
    }

    @Override
    public final RangeResult createFromCell(CellReference2 cell) {
        // The reference is cast to CellReference to read its sheet name, so at runtime it must be
        // one.
        Worksheet2 sheet = resolveTransform((CellReference) cell);
        return new CellRange(sheet, cell.getRow().getRow(), cell.getColumn().getColumnIndex(), cell.getRow().getRow(), cell.getColumn().getColumnIndex());
    }

    @Override
    public final RangeResult createFromRow(CellRowReference row) {
        Worksheet2 sheet = resolveTransform((CellReference) row);
        // Row 5, for example, becomes the range from row 5, column 1 to row 5, column
        // Integer.MAX_VALUE.
        return new CellRange(sheet, row.getRow(), 1, row.getRow(), Integer.MAX_VALUE);
    }

    @Override
    public final RangeResult createFromColumn(ColumnReference column) {
        Worksheet2 sheet = resolveTransform((CellReference) column);
        return new CellRange(sheet, 1, column.getColumnIndex(), Integer.MAX_VALUE, column.getColumnIndex());
    }

    @Override
    public final RangeResult createFromPair(CellRangeReference range) {
        // Mixed pairs, such as a cell paired with a row, match no branch and yield null.
        if (ObjectCasts.isInstanceOf(range.getFirst(), CellReference2.class) && ObjectCasts.isInstanceOf(range.getSecond(), CellReference2.class)) {
            return createFromCellPair((CellReference2) range.getFirst(), (CellReference2) range.getSecond());
        }
        if (ObjectCasts.isInstanceOf(range.getFirst(), CellRowReference.class) && ObjectCasts.isInstanceOf(range.getSecond(), CellRowReference.class)) {
            return createFromRowPair((CellRowReference) range.getFirst(), (CellRowReference) range.getSecond());
        }
        if (ObjectCasts.isInstanceOf(range.getFirst(), ColumnReference.class) && ObjectCasts.isInstanceOf(range.getSecond(), ColumnReference.class)) {
            return createFromColumnPair((ColumnReference) range.getFirst(), (ColumnReference) range.getSecond());
        }
        return null;
    }

    private RangeResult createFromCellPair(CellReference2 first, CellReference2 second) {
        Worksheet2 sheet = resolveTransform((CellReference) first);
        // The worksheet comes from the first end only; the second end's sheet name is never
        // consulted.
        return new CellRange(sheet, first.getRow().getRow(), first.getColumn().getColumnIndex(), second.getRow().getRow(), second.getColumn().getColumnIndex());
    }

    private RangeResult createFromRowPair(CellRowReference first, CellRowReference second) {
        Worksheet2 sheet = resolveTransform((CellReference) first);
        return new CellRange(sheet, first.getRow(), 1, second.getRow(), Integer.MAX_VALUE);
    }

    private RangeResult createFromColumnPair(ColumnReference first, ColumnReference second) {
        // Columns on different sheets do not form a range
        if (first.getSheetName() == null || StringHelper.equals(first.getSheetName(), second.getSheetName())) {
            Worksheet2 sheet = resolveTransform((CellReference) first);
            return new CellRange(sheet, 1, first.getColumnIndex(), Integer.MAX_VALUE, second.getColumnIndex());
        }
        return null;
    }

    private Worksheet2 resolveTransform(CellReference reference) {
        Worksheet2 sheet = baseTransform;
        // A name equal to the base sheet's own name skips the workbook lookup; any other name is
        // looked up in the workbook, and whatever getSheet returns becomes the range's sheet.
        if (reference.getSheetName() != null && !StringHelper.equals(reference.getSheetName(), baseTransform.getName())) {
            sheet = baseTransform.getWorkbook().getSheet(reference.getSheetName());
        }
        return sheet;
    }
}
