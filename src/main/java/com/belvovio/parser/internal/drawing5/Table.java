/*
 * Models a table shape as a grid of rows and cells, with the column collection owned by the row
 * collection, and exposes it through ITable. Structural edits such as merging cells or rebuilding
 * the grid, style preset changes and most option setters end in invalidateStyle. That call resets
 * the TableRenderer state and drops the cached TableBorders, so both are rebuilt on next use. The
 * static border resolvers pick which of two neighbouring cells' line formats draws their shared
 * edge, falling back to each cell's merge origin when a cell's own border counts as undefined. The
 * bulk text-format setters, resetTextFitting and scale walk every row and cell, and some of them
 * also walk each paragraph and portion.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Guid;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

/**
 * Represents the table.
 */
public final class Table extends GraphicalObject implements ITable {
    /**
     * Grid of rows, each Row holding its cells; get_Item and getCell reach a cell by resolving the
     * row first, then the cell within that row.
     */
    final RowCollection rows;
    /**
     * Same instance as rows.columns (assigned in the constructor), so row edits and column edits
     * act on one shared grid.
     */
    final ColumnCollection columns;
    /**
     * Built lazily by getBorders and set back to null by invalidateStyle, so after any
     * style-affecting edit it is rebuilt from the current state.
     */
    private TableBorders borders;
    private final TableFormat tableFormat;
    /** Identifier of the applied table style. */
    Guid styleRef = Guid.EMPTY.copy();
    /**
     * Packs the seven table option booleans, one bit each: 1 right-to-left, 2 first row, 4 first
     * column, 8 last row, 0x10 last column, 0x20 horizontal banding, 0x40 vertical banding.
     */
    private byte flags;

    /**
     * The TableProps passed to super is what getBodyFormat later casts back, and the renderer set
     * here is what getTableData casts to TableRenderer.
     */
    Table(ParentContainer parentImmediate) {
        super(parentImmediate, new TableProps());
        tableFormat = new TableFormat(this);
        rows = new RowCollection(this);
        // columns is read from rows, so rows must be created first; reordering these two lines
        // would leave columns null.
        columns = rows.columns;
        setRenderer(new TableRenderer(this));
    }

    /**
     * Casts the renderer installed by the constructor; a renderer of another type would make this
     * throw ClassCastException.
     */
    final TableRenderer getTableData() {
        return (TableRenderer) super.getRenderer();
    }

    /**
     * Returns the {@link ICell} by column and row indexes.
     *
     * @param columnIndex Column index.
     * @param rowIndex    Row index.
     * @return {@link ICell}.
     */
    @Override
    public final ICell get_Item(int columnIndex, int rowIndex) {
        // The parameters come column first, but the lookup resolves the row first, then the column
        // within it.
        return rows.get_Item(rowIndex).get_Item(columnIndex);
    }

    /**
     * Returns the collection of {@link IRow}.
     *
     * @return Collection of {@link IRow}.
     */
    @Override
    public final IRowCollection getRows() {
        return rows;
    }

    /**
     * Returns the collection of {@link IColumn}.
     *
     * @return Collection of {@link IColumn}.
     */
    @Override
    public final IColumnCollection getColumns() {
        return columns;
    }

    /**
     * Returns the table format.
     *
     * @return Table format.
     */
    @Override
    public final ITableFormat getTableFormat() {
        return tableFormat;
    }

    /**
     * Merges the range of cells.
     *
     * @param cell1          First corner cell.
     * @param cell2          Opposite corner cell.
     * @param allowSplitting Determines whether the intersected merged cells should be
     *                       automatically split instead of throwing an exception.
     * @return Result cell.
     */
    @Override
    public final ICell mergeCells(ICell cell1, ICell cell2, boolean allowSplitting) {
        final String message = "Can't break merged cells";

        Cell c0 = (Cell) cell1;
        Cell c1 = (Cell) cell2;
        // Merging a cell with itself changes nothing: the same cell is returned without touching
        // spans or style.
        if (c0 == c1) {
            return c0;
        }

        // The merge rectangle is the bounding box of both cells, with col0/row0 as inclusive
        // starts and col1/row1 as exclusive ends, since spans are later set to col1 - col0 and
        // row1 - row0. For corners with first columns 1 and 3 and column ends 2 and 5, columns 1
        // to 4 are merged and the span is 4.
        int col0 = MathHelper.min(c0.getFirstColumnIndex(), c1.getFirstColumnIndex());
        int row0 = MathHelper.min(c0.getFirstRowIndex(), c1.getFirstRowIndex());

        int col1 = MathHelper.max(c0.getColumnEnd(), c1.getColumnEnd());
        int row1 = MathHelper.max(c0.getRowEnd(), c1.getRowEnd());

        // top and bottom edges of every column in the range
        for (int colIndex = col0; colIndex < col1; ) {
            IColumn column = columns.get_Item(colIndex);

            Cell cell0 = (Cell) column.get_Item(row0);
            // colSpan0 holds the first row index of the cell covering row0; if that is above row0,
            // the cell sticks out over the top edge. For a cell starting at row 1 with row0 = 3,
            // splitByRow(2) is called.
            int colSpan0 = cell0.getFirstRowIndex();
            if (colSpan0 < row0) {
                if (allowSplitting) {
                    cell0.splitByRow(row0 - colSpan0);
                } else {
                    // With allowSplitting false no split ever runs, and the target is changed only
                    // after both loops, so a thrown merge leaves the table as it was.
                    throw new PptxEditException(message);
                }
            }

            // The cell covering the last row row1 - 1 sticks out below when its first row plus its
            // row span exceeds row1; splitByRow(row1 - colSpan1) cuts it at that edge.
            Cell cell1Bottom = (Cell) column.get_Item(row1 - 1);
            int colSpan1 = cell1Bottom.getFirstRowIndex();
            if (colSpan1 + cell1Bottom.getRowSpan() > row1) {
                if (allowSplitting) {
                    cell1Bottom.splitByRow(row1 - colSpan1);
                } else {
                    throw new PptxEditException(message);
                }
            }

            // Stepping by the bottom cell's column span skips columns that wide cell already
            // covers; the span is read after any split.
            colIndex += cell1Bottom.getColSpan();
        }

        // left and right edges of every row in the range
        for (int rowIndex = row0; rowIndex < row1; ) {
            Row row = rows.getRow(rowIndex);

            Cell cell0 = (Cell) row.get_Item(col0);
            // rowSpan0 is the first column index of the cell covering col0; when it starts left of
            // col0, splitByColumn(col0 - rowSpan0) cuts it at the edge.
            int rowSpan0 = cell0.getFirstColumnIndex();
            if (rowSpan0 < col0) {
                if (allowSplitting) {
                    cell0.splitByColumn(col0 - rowSpan0);
                } else {
                    throw new PptxEditException(message);
                }
            }

            Cell cell1Right = (Cell) row.get_Item(col1 - 1);
            int rowSpan1 = cell1Right.getFirstColumnIndex();
            if (rowSpan1 + cell1Right.getColSpan() > col1) {
                if (allowSplitting) {
                    cell1Right.splitByColumn(col1 - rowSpan1);
                } else {
                    throw new PptxEditException(message);
                }
            }

            rowIndex += cell1Right.getRowSpan();
        }

        // Once the edges are clear, the top-left cell of the rectangle becomes the merge origin:
        // its text is set to null and its spans cover the whole rectangle.
        Cell target = getCell(col0, row0);
        target.text = null;
        target.colSpan = col1 - col0;
        target.rowSpan = row1 - row0;
        target.setMerged(true);

        // removeEmptyRows and normalizeSpans receive the start and length of the merged range,
        // row0 with row1 - row0 and col0 with col1 - col0, before the cached style state is reset.
        rows.removeEmptyRows(row0, row1 - row0);
        columns.normalizeSpans(col0, col1 - col0);

        invalidateStyle();

        return target;
    }

    /**
     * The table style preset value indicating which style to use.
     */
    @Override
    public final int getStylePreset() {
        // An empty styleRef means no preset: 0 when no style settings are attached, -1 when
        // settings exist without a stored identifier. Otherwise the presentation's table style
        // manager maps the identifier back to a preset.
        if (Guid.areEqual(styleRef, Guid.EMPTY)) {
            if (getStyleSettings() == null) {
                return 0;
            }
            return -1;
        }

        return ((Presentation) getPresentation()).getTableStylesManager().getPreset(styleRef.copy());
    }

    /**
     * The table style preset value indicating which style to use.
     */
    @Override
    public final void setStylePreset(int value) {
        // Preset 0 removes the style settings and clears styleRef, so getStylePreset returns 0
        // afterwards.
        if (value == 0) {
            setStyleSettings(null);
            Guid.EMPTY.copyTo(styleRef);
        } else if (value == -1) {
            // Preset -1 keeps existing settings or attaches a host with an empty identifier, so
            // getStylePreset returns -1 afterwards.
            if (getStyleSettings() == null) {
                setStyleSettings(new SlideComponentHost(this, Guid.EMPTY.copy(), null));
            }
            Guid.EMPTY.copyTo(styleRef);
        } else {
            // Any other value is looked up in the table style manager. If that lookup yields an
            // empty identifier, the call returns early, leaving style and styleRef unchanged and
            // skipping invalidateStyle.
            Guid uid = ((Presentation) getPresentation()).getTableStylesManager().getStyleGuid(value).copy();
            if (Guid.areEqual(uid, Guid.EMPTY)) {
                return;
            }
            // styleRef is updated in place through copyTo, and a copy of the identifier is what
            // getStyle receives.
            uid.copyTo(styleRef);
            setStyleSettings(((Presentation) getPresentation()).getTableStylesManager().getStyle(uid.copy()));
        }
        invalidateStyle();
    }

    @Override
    public final boolean getRightToLeft() {
        // flags is widened with & 0xff before the bit test, so the test works on the unsigned byte
        // value.
        return ((flags & 0xff) & (1)) != 0;
    }

    @Override
    public final void setRightToLeft(boolean value) {
        // Unlike the other option setters, this one does not call invalidateStyle.
        if (value) {
            flags = (byte) ((flags & 0xff) | (1));
        } else {
            // ~(1) clears only the lowest bit; the cast back to byte keeps the other option bits
            // as they were.
            flags = (byte) ((flags & 0xff) & (~(1)));
        }
    }

    @Override
    public final boolean getFirstRow() {
        return ((flags & 0xff) & (2)) != 0;
    }

    @Override
    public final void setFirstRow(boolean value) {
        // Each remaining option setter ends with invalidateStyle, so the renderer state and border
        // cache are rebuilt with the new option.
        if (value) {
            flags = (byte) ((flags & 0xff) | (2));
        } else {
            flags = (byte) ((flags & 0xff) & (~(2)));
        }
        invalidateStyle();
    }

    @Override
    public final boolean getFirstCol() {
        return ((flags & 0xff) & (4)) != 0;
    }

    @Override
    public final void setFirstCol(boolean value) {
        if (value) {
            flags = (byte) ((flags & 0xff) | (4));
        } else {
            flags = (byte) ((flags & 0xff) & (~(4)));
        }
        invalidateStyle();
    }

    @Override
    public final boolean getLastRow() {
        return ((flags & 0xff) & (8)) != 0;
    }

    @Override
    public final void setLastRow(boolean value) {
        if (value) {
            flags = (byte) ((flags & 0xff) | (8));
        } else {
            flags = (byte) ((flags & 0xff) & (~(8)));
        }
        invalidateStyle();
    }

    @Override
    public final boolean getLastCol() {
        return ((flags & 0xff) & (0x10)) != 0;
    }

    @Override
    public final void setLastCol(boolean value) {
        if (value) {
            flags = (byte) ((flags & 0xff) | (0x10));
        } else {
            flags = (byte) ((flags & 0xff) & (~(0x10)));
        }
        invalidateStyle();
    }

    @Override
    public final boolean getHorizontalBanding() {
        return ((flags & 0xff) & (0x20)) != 0;
    }

    @Override
    public final void setHorizontalBanding(boolean value) {
        if (value) {
            flags = (byte) ((flags & 0xff) | (0x20));
        } else {
            flags = (byte) ((flags & 0xff) & (~(0x20)));
        }
        invalidateStyle();
    }

    @Override
    public final boolean getVerticalBanding() {
        return ((flags & 0xff) & (0x40)) != 0;
    }

    @Override
    public final void setVerticalBanding(boolean value) {
        if (value) {
            flags = (byte) ((flags & 0xff) | (0x40));
        } else {
            flags = (byte) ((flags & 0xff) & (~(0x40)));
        }
        invalidateStyle();
    }

    @Override
    public final void setTextFormat(IPortionFormat format) {
        // Merges the given portion format into the existing PortionFormat of every portion in
        // every cell; format must be a BasePortionFormat or the cast throws ClassCastException.
        Iterator rowIterator = rows.iterator();
        try {
            while (rowIterator.hasNext()) {
                Iterator cellIterator = ((Row) rowIterator.next()).cells.iterator();
                try {
                    while (cellIterator.hasNext()) {
                        Iterator paragraphIterator = ((Cell) cellIterator.next()).getTextFrame().getParagraphs().iterator();
                        try {
                            while (paragraphIterator.hasNext()) {
                                Iterator portionIterator = ((Paragraph) paragraphIterator.next()).getPortions().iterator();
                                try {
                                    while (portionIterator.hasNext()) {
                                        ((PortionFormat) ((Portion) portionIterator.next()).getPortionFormat())
                                                .mergeFrom((BasePortionFormat) format);
                                    }
                                } finally {
                                    // Iterators are disposed in finally blocks only when they
                                    // implement IDisposable, so an exception inside the walk still
                                    // disposes every open iterator of that kind.
                                    if (ObjectCasts.is(portionIterator, IDisposable.class)) {
                                        ((IDisposable) portionIterator).dispose();
                                    }
                                }
                            }
                        } finally {
                            if (ObjectCasts.is(paragraphIterator, IDisposable.class)) {
                                ((IDisposable) paragraphIterator).dispose();
                            }
                        }
                    }
                } finally {
                    if (ObjectCasts.is(cellIterator, IDisposable.class)) {
                        ((IDisposable) cellIterator).dispose();
                    }
                }
            }
        } finally {
            if (ObjectCasts.is(rowIterator, IDisposable.class)) {
                ((IDisposable) rowIterator).dispose();
            }
        }
    }

    @Override
    public final void setTextFormat(IParagraphFormat format) {
        // Copies defaults from format into the ParagraphFormat of every paragraph in every cell;
        // portions are not visited.
        Iterator rowIterator = rows.iterator();
        try {
            while (rowIterator.hasNext()) {
                Iterator cellIterator = ((Row) rowIterator.next()).cells.iterator();
                try {
                    while (cellIterator.hasNext()) {
                        Iterator paragraphIterator = ((Cell) cellIterator.next()).getTextFrame().getParagraphs().iterator();
                        try {
                            while (paragraphIterator.hasNext()) {
                                ((ParagraphFormat) ((Paragraph) paragraphIterator.next()).getParagraphFormat())
                                        .copyDefaultsFrom(format);
                            }
                        } finally {
                            if (ObjectCasts.is(paragraphIterator, IDisposable.class)) {
                                ((IDisposable) paragraphIterator).dispose();
                            }
                        }
                    }
                } finally {
                    if (ObjectCasts.is(cellIterator, IDisposable.class)) {
                        ((IDisposable) cellIterator).dispose();
                    }
                }
            }
        } finally {
            if (ObjectCasts.is(rowIterator, IDisposable.class)) {
                ((IDisposable) rowIterator).dispose();
            }
        }
    }

    @Override
    public final void setTextFormat(ITextFrameFormat format) {
        Iterator rowIterator = rows.iterator();
        try {
            while (rowIterator.hasNext()) {
                Iterator cellIterator = ((Row) rowIterator.next()).cells.iterator();
                try {
                    while (cellIterator.hasNext()) {
                        // Each cell receives the format twice: it is merged into the text frame's
                        // format, then applied to the cell itself through applyTextFrameFormat.
                        Cell cell = (Cell) cellIterator.next();
                        ((TextFrameFormat) cell.getTextFrame().getTextFrameFormat()).mergeFormat(format);
                        cell.applyTextFrameFormat(format);
                    }
                } finally {
                    if (ObjectCasts.is(cellIterator, IDisposable.class)) {
                        ((IDisposable) cellIterator).dispose();
                    }
                }
            }
        } finally {
            if (ObjectCasts.is(rowIterator, IDisposable.class)) {
                ((IDisposable) rowIterator).dispose();
            }
        }
    }

    @Override // should not be used
    @Deprecated
    public IFillFormat getFillFormat() {
        // Delegates to the table format's getFillFormat, so both calls reach the same fill.
        return getTableFormat().getFillFormat();
    }

    final TableProps getBodyFormat() {
        // Casts the props stored by the constructor; getPptxProps and getShapeProps hand out this
        // same object.
        return (TableProps) super.getPptxProps();
    }

    final SlideComponentHost getStyleSettings() {
        // Style settings live on the body format, so null here means no style settings are
        // attached.
        return getBodyFormat().getStyle();
    }

    final void setStyleSettings(SlideComponentHost value) {
        getBodyFormat().setStyle(value);
    }

    final TableBorders getBorders() {
        // Built on first use and cached until the next invalidateStyle.
        if (borders == null) {
            borders = new TableBorders(this);
        }
        return borders;
    }

    final TableFormat getTableFormatCast() {
        return (TableFormat) getTableFormat();
    }

    /**
     * Returns the line format drawn between two neighbours: with vertical true, cell1 lies left of
     * cell2 (right border against left border); otherwise cell1 lies above cell2 (bottom against
     * top). Either cell may be null at the table's outer edge, and both null gives null. A border
     * whose fill type is -1 or 0 counts as undefined here.
     */
    static ILineFormat resolveBorderBetween(Cell cell1, Cell cell2, boolean vertical) {
        if (cell1 == null && cell2 == null) {
            return null;
        }
        if (cell1 == null) {
            // returns left or top border of cell 2
            ILineFormat result = cell2.getCellFormat().getBorderTop();
            if (vertical) {
                result = cell2.getCellFormat().getBorderLeft();
            }

            // If the cell's own edge is undefined, the merge origin's matching edge is used, but
            // only when that edge is defined; otherwise the undefined border is returned.
            if (result.getFillFormat().getFillType() == -1 || result.getFillFormat().getFillType() == 0) {
                ILineFormat result2 = cell2.getMergeOrigin().getCellFormat().getBorderTop();
                if (vertical) {
                    result2 = cell2.getMergeOrigin().getCellFormat().getBorderLeft();
                }
                if (result2.getFillFormat().getFillType() != -1 && result2.getFillFormat().getFillType() != 0) {
                    result = result2;
                }
            }
            return result;
        }

        if (cell2 == null) {
            // returns right or bottom border of cell 1
            ILineFormat result = cell1.getCellFormat().getBorderBottom();
            if (vertical) {
                result = cell1.getCellFormat().getBorderRight();
            }

            if (result.getFillFormat().getFillType() == -1 || result.getFillFormat().getFillType() == 0) {
                ILineFormat result2 = cell1.getMergeOrigin().getCellFormat().getBorderBottom();
                if (vertical) {
                    result2 = cell1.getMergeOrigin().getCellFormat().getBorderRight();
                }
                if (result2.getFillFormat().getFillType() != -1 && result2.getFillFormat().getFillType() != 0) {
                    result = result2;
                }
            }
            return result;
        }

        // Two cells with the same merge origin lie inside one merged block, so no border is drawn
        // between them.
        if (cell2.isMergedCell() && cell2.getMergeOrigin() == cell1.getMergeOrigin()) {
            // returns null if cells are merged
            return null;
        }

        ILineFormat result = cell1.getCellFormat().getBorderBottom();
        if (vertical) {
            result = cell1.getCellFormat().getBorderRight();
        }

        ILineFormat result2 = cell2.getCellFormat().getBorderTop();
        if (vertical) {
            result2 = cell2.getCellFormat().getBorderLeft();
        }

        boolean r1undefined = result.getFillFormat().getFillType() == -1 || result.getFillFormat().getFillType() == 0;
        boolean r2undefined = result2.getFillFormat().getFillType() == -1 || result2.getFillFormat().getFillType() == 0;

        // When neither side is defined, the merge origin that is later in order wins: cell1's
        // origin if its column or row order is greater, otherwise cell2's, including ties. For
        // origins in columns of order 2 and 3, cell2's origin's left border is used.
        if (r1undefined && r2undefined) {
            if (vertical) {
                if (cell1.getMergeOrigin().getColumnData().getOrder() > cell2.getMergeOrigin().getColumnData().getOrder()) {
                    result = cell1.getMergeOrigin().getCellFormat().getBorderRight();
                } else {
                    result = cell2.getMergeOrigin().getCellFormat().getBorderLeft();
                }
            } else {
                if (cell1.getMergeOrigin().getRowData().getOrder() > cell2.getMergeOrigin().getRowData().getOrder()) {
                    result = cell1.getMergeOrigin().getCellFormat().getBorderBottom();
                } else {
                    result = cell2.getMergeOrigin().getCellFormat().getBorderTop();
                }
            }
        } else if (r2undefined) {
            return result;
        } else {
            return result2;
        }

        return result;
    }

    /**
     * Variant of resolveBorderBetween in which only fill type -1 counts as undefined, while a fill
     * type of 0 on a merge origin's edge lets that edge take part.
     */
    static ILineFormat resolveSharedBorder(Cell cell1, Cell cell2, boolean vertical) {
        if (cell1 == null && cell2 == null) {
            return null;
        }

        if (cell1 == null) {
            // returns left or top border of cell 2
            ILineFormat result = vertical ? cell2.getCellFormat().getBorderLeft() : cell2.getCellFormat().getBorderTop();
            // At an outer edge of a merged cell, the origin's matching border replaces the cell's
            // own whenever the origin's fill type is not -1, even when the cell's own border is
            // defined.
            if (cell2.isMergedCell()) {
                ILineFormat result2 = vertical ? cell2.getMergeOrigin().getCellFormat().getBorderLeft() : cell2.getMergeOrigin().getCellFormat().getBorderTop();
                if (result2.getFillFormat().getFillType() != -1) {
                    result = result2;
                }
            }
            return result;
        }

        if (cell2 == null) {
            // returns right or bottom border of cell 1
            ILineFormat result = vertical ? cell1.getCellFormat().getBorderRight() : cell1.getCellFormat().getBorderBottom();
            if (cell1.isMergedCell()) {
                ILineFormat result2 = vertical ? cell1.getMergeOrigin().getCellFormat().getBorderRight() : cell1.getMergeOrigin().getCellFormat().getBorderBottom();
                if (result2.getFillFormat().getFillType() != -1) {
                    result = result2;
                }
            }
            return result;
        }

        // returns null if cells are merged
        if (cell2.isMergedCell() && cell2.getMergeOrigin() == cell1.getMergeOrigin()) {
            return null;
        }

        ILineFormat key = vertical ? cell1.getCellFormat().getBorderRight() : cell1.getCellFormat().getBorderBottom();
        ILineFormat value = vertical ? cell2.getCellFormat().getBorderLeft() : cell2.getCellFormat().getBorderTop();

        boolean r1undefined = key.getFillFormat().getFillType() == -1;
        boolean r2undefined = value.getFillFormat().getFillType() == -1;

        // With both sides undefined, the same later-in-order rule as in resolveBorderBetween
        // chooses between the two merge origins.
        if (r1undefined && r2undefined) {
            if (vertical) {
                if (cell1.getMergeOrigin().getColumnData().getOrder() > cell2.getMergeOrigin().getColumnData().getOrder()) {
                    key = cell1.getMergeOrigin().getCellFormat().getBorderRight();
                } else {
                    key = cell2.getMergeOrigin().getCellFormat().getBorderLeft();
                }
            } else {
                if (cell1.getMergeOrigin().getRowData().getOrder() > cell2.getMergeOrigin().getRowData().getOrder()) {
                    key = cell1.getMergeOrigin().getCellFormat().getBorderBottom();
                } else {
                    key = cell2.getMergeOrigin().getCellFormat().getBorderTop();
                }
            }
        } else {
            // For a merged cell1, its origin's right or bottom border becomes a candidate when its
            // fill type is 0 or that origin is not before cell2's origin in order; it replaces key
            // only if its fill type is not -1.
            if (cell1.isMergedCell()) {
                ILineFormat fore = null;
                if (vertical) {
                    if (cell1.getMergeOrigin().getCellFormat().getBorderRight().getFillFormat().getFillType() == 0 ||
                            cell1.getMergeOrigin().getColumnData().getOrder() >= cell2.getMergeOrigin().getColumnData().getOrder()) {
                        fore = cell1.getMergeOrigin().getCellFormat().getBorderRight();
                    }
                } else {
                    if (cell1.getMergeOrigin().getCellFormat().getBorderBottom().getFillFormat().getFillType() == 0 ||
                            cell1.getMergeOrigin().getRowData().getOrder() >= cell2.getMergeOrigin().getRowData().getOrder()) {
                        fore = cell1.getMergeOrigin().getCellFormat().getBorderBottom();
                    }
                }

                if (fore != null && fore.getFillFormat().getFillType() != -1) {
                    key = fore;
                }
            }

            // cell2 mirrors this with its origin's left or top border and the reversed order test,
            // so when both origins have equal order, both their borders are candidates.
            if (cell2.isMergedCell()) {
                ILineFormat value2 = null;
                if (vertical) {
                    if (cell2.getMergeOrigin().getCellFormat().getBorderLeft().getFillFormat().getFillType() == 0 ||
                            cell1.getMergeOrigin().getColumnData().getOrder() <= cell2.getMergeOrigin().getColumnData().getOrder()) {
                        value2 = cell2.getMergeOrigin().getCellFormat().getBorderLeft();
                    }
                } else {
                    if (cell2.getMergeOrigin().getCellFormat().getBorderTop().getFillFormat().getFillType() == 0 ||
                            cell1.getMergeOrigin().getRowData().getOrder() <= cell2.getMergeOrigin().getRowData().getOrder()) {
                        value2 = cell2.getMergeOrigin().getCellFormat().getBorderTop();
                    }
                }

                if (value2 != null && value2.getFillFormat().getFillType() != -1) {
                    value = value2;
                }
            }

            // key gives way to value when key is undefined or is still cell1's own border although
            // cell1 is merged, provided value is neither of those; otherwise the cell1 side wins.
            // The cast requires key and value to be LineFormat instances.
            boolean useIgnored = (key.getFillFormat().getFillType() == -1) || (cell1.isMergedCell() && ((LineFormat) key).getParent_Immediate() == cell1.getCellFormat());
            boolean ignored = (value.getFillFormat().getFillType() == -1) || (cell2.isMergedCell() && ((LineFormat) value).getParent_Immediate() == cell2.getCellFormat());
            if (useIgnored && !ignored) {
                key = value;
            }
        }

        return key;
    }

    /**
     * Empties the grid: the rows are cleared and the columns reset; setGridSizes refills it
     * afterwards.
     */
    final void clearGrid() {
        rows.clear();
        columns.reset();
    }

    /**
     * Rebuilds the grid from sizes, with c as column widths and r as row heights, each added in
     * order after clearGrid discards the existing rows and cells. Negative row heights are clamped
     * to 0, so r = {20, -5} gives rows of 20 and 0; column widths are added as given.
     */
    final void setGridSizes(double[] c, double[] r) {
        clearGrid();

        for (int i = 0; i < c.length; i++) {
            columns.addColumn(c[i]);
        }

        for (int i = 0; i < r.length; i++) {
            rows.addRow(MathHelper.max(r[i], 0.0));
        }

        invalidateStyle();
    }

    /**
     * left is the column index and top the row index; the row is resolved first.
     */
    final Cell getCell(int left, int top) {
        return rows.getRow(top).getCell(left);
    }

    @Override
    void applyFrame(PointD2 offset, PointD2 scale, AnimationOptions af) {
        // Copies of offset, scale and options go to the base class, then the renderer's frame data
        // is invalidated so table layout is recomputed for the new frame.
        super.applyFrame(offset.copy(), scale.copy(), af.copy());
        getTableData().invalidateFrame();
    }

    @Override
    void onPlaceholderChanged() {
        super.onPlaceholderChanged();
        // Takes the table style from the placeholder with the same index on the parent slide's
        // layout; the parent must be a Slide for the cast to succeed.
        setStyleSettings(((Slide) getParentSlide()).getLayoutSlide().getPlaceholderShape(getPlaceholder().getIndex()).getTableStyle());
    }

    final void invalidateStyle() {
        // Resets the renderer state and drops the border cache; getBorders rebuilds it on its next
        // call.
        getTableData().reset();
        borders = null;
    }

    @Override
    void resetTextFitting() {
        // Clears the fitted mark on every cell, then has the renderer mark itself auto-fitted.
        Iterator rowIterator = getRows().iterator();
        try {
            while (rowIterator.hasNext()) {
                Iterator cellIterator = ((Row) rowIterator.next()).iterator();
                try {
                    while (cellIterator.hasNext()) {
                        ((Cell) cellIterator.next()).setTextFitted(false);
                    }
                } finally {
                    if (ObjectCasts.is(cellIterator, IDisposable.class)) {
                        ((IDisposable) cellIterator).dispose();
                    }
                }
            }
        } finally {
            if (ObjectCasts.is(rowIterator, IDisposable.class)) {
                ((IDisposable) rowIterator).dispose();
            }
        }

        getTableData().markAutoFitted();
    }

    @Override
    void scale(float sX, float sY, float sA) {
        // sX and sY reach only the base class; cell margins, text style, paragraph and portion
        // formats, row minimal heights and column widths are all multiplied by sA. With sA = 0.5,
        // a column width of 100 becomes 50 and a top margin of 8 becomes 4.
        super.scale(sX, sY, sA);

        Iterator rowIterator = rows.iterator();
        try {
            while (rowIterator.hasNext()) {
                Row row = (Row) rowIterator.next();
                Iterator cellIterator = row.cells.iterator();
                try {
                    while (cellIterator.hasNext()) {
                        Cell cell = (Cell) cellIterator.next();
                        TextFrame tf = (TextFrame) cell.getTextFrame();
                        // Cells without a text frame are skipped entirely, including their cell
                        // margins.
                        if (tf == null) {
                            continue;
                        }
                        // Fetched once per cell; only its length is used, to decide the
                        // font-height fallback below.
                        Shape[] shapes = getTemplateShapes();

                        TextFrameFormat tff = (TextFrameFormat) tf.getTextFrameFormat();
                        tff.getStyle().scale(sA);

                        cell.setMarginTop(cell.getMarginTop() * sA);
                        cell.setMarginLeft(cell.getMarginLeft() * sA);
                        cell.setMarginRight(cell.getMarginRight() * sA);
                        cell.setMarginBottom(cell.getMarginBottom() * sA);

                        Iterator paragraphIterator = tf.getParagraphs().iterator();
                        try {
                            while (paragraphIterator.hasNext()) {
                                Paragraph para = (Paragraph) paragraphIterator.next();
                                para.getFormatData().scale(sA);
                                Iterator portionIterator = para.getPortions().iterator();
                                try {
                                    while (portionIterator.hasNext()) {
                                        Portion p = (Portion) portionIterator.next();
                                        p.getFormatData().scale(sA);

                                        // an unset font height falls back to the inherited one
                                        if (FloatHelper.isNaN((p.getFormatData()).getFontHeight())) {
                                            // The inherited height is copied in only when there
                                            // are no template shapes; otherwise the font height
                                            // stays NaN.
                                            if (shapes.length == 0) {
                                                (p.getFormatData()).setFontHeight((p.getFormatData()).getParentFormatData().getFontHeightValue());
                                            }
                                        }
                                    }
                                } finally {
                                    if (ObjectCasts.is(portionIterator, IDisposable.class)) {
                                        ((IDisposable) portionIterator).dispose();
                                    }
                                }
                            }
                        } finally {
                            if (ObjectCasts.is(paragraphIterator, IDisposable.class)) {
                                ((IDisposable) paragraphIterator).dispose();
                            }
                        }

                        // The text frame format's margins are scaled as well, separately from the
                        // cell margins above, and a copy of the scaled result is stored.
                        Margins margins = tff.getMargins();
                        Margins margins2 = Margins.scale(margins, sA);
                        tff.setMargins(margins2.copy());
                    }
                } finally {
                    if (ObjectCasts.is(cellIterator, IDisposable.class)) {
                        ((IDisposable) cellIterator).dispose();
                    }
                }

                // A row's minimal height is scaled once, after all of its cells.
                row.setMinimalHeight(row.getMinimalHeight() * sA);
            }
        } finally {
            if (ObjectCasts.is(rowIterator, IDisposable.class)) {
                ((IDisposable) rowIterator).dispose();
            }
        }

        // Column widths are scaled once each, after every row has been processed.
        Iterator columnIterator = columns.iterator();
        try {
            while (columnIterator.hasNext()) {
                IColumn col = (IColumn) columnIterator.next();
                col.setWidth(col.getWidth() * sA);
            }
        } finally {
            if (ObjectCasts.is(columnIterator, IDisposable.class)) {
                ((IDisposable) columnIterator).dispose();
            }
        }
    }

    @Override
    IFillFormatEffectiveData getEffectiveFill() {
        // The effective fill comes from the table format's effective data, not from the shape's
        // own props.
        return getTableFormat().getEffective().getFillFormat();
    }

    @Override
    RenderBase getPptxProps() {
        // getPptxProps and getShapeProps both return the TableProps set in the constructor.
        return getBodyFormat();
    }

    @Override
    ShapeBase2 getShapeProps() {
        return getBodyFormat();
    }
}
