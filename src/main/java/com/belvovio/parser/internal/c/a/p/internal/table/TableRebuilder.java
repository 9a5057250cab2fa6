/*
 * Turns a multi-column text section into a single column by stacking the cells of later columns
 * below the first column. splitColumns walks the section column by column and collects rows in a
 * new list. normalizeCell prepares each new target cell, mergeCellColumn moves the segments of
 * following cells into it, createRow wraps later-column cells in rows of their own, and
 * addTextSegments pads the latest row with line-high segments. Afterwards removeExtraColumns
 * leaves one column, the new rows replace the old ones, and every row is cut to its first cell
 * before ColumnCellMerger.mergeCell runs on non-image cells.
 */
package com.belvovio.parser.internal.c.a.p.internal.table;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.core.style.Color2;
import com.belvovio.parser.internal.layout.table.ColumnBounds;
import com.belvovio.parser.internal.c.a.p.internal.grid.TableCell;
import com.belvovio.parser.internal.layout.table.TableRow;
import com.belvovio.parser.internal.layout.table.TextSection;
import com.belvovio.parser.internal.c.a.p.internal.lines.ImageElement;
import com.belvovio.parser.internal.c.a.p.internal.layout.ColumnCellMerger;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextFragment2;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextSegment;
import com.belvovio.parser.internal.c.a.p.internal.system.Context;
import com.belvovio.parser.internal.c.a.p.internal.system.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.system.ObjectBase;
import com.belvovio.parser.internal.xaml.path.DepthItem;

public class TableRebuilder extends ObjectBase {

    public TableRebuilder(Context context) {
    }

    public TableRebuilder() {
        init(this);
    }

    protected static void init(TableRebuilder instance) {
    }

    /**
     * merging and targetCell are not reset between columns, so non-image cells of a later column
     * keep flowing into the target chosen earlier until an image cell breaks the run; the next
     * non-image cell then becomes the new target.
     */
    public static void splitColumns(TextSection section) {
        TableCell targetCell = null;
        int merging = 0;
        ItemList newRows = new ItemList<>();
        int column = 0;

        for (int columnCount = section.columns.count; column < columnCount; ) {
            int columnIndex = column++;
            int rowIndex = 0;

            for (ItemList rows = section.rows; rowIndex < rows.count; ) {
                TableRow row = (TableRow) rows.get(rowIndex);
                ++rowIndex;
                row.columnsSplit = true;
                // Every row is marked as split even when it has no cell in this column, and it
                // then contributes nothing here.
                if (columnIndex >= row.getCells().count) {
                    continue;
                }

                TableCell cell = (TableCell) row.getCells().get(columnIndex);
                if (merging != 0 && !cell.isImage()) {
                    mergeCellColumn(section, targetCell, cell, columnIndex);
                    continue;
                }

                if (!cell.isImage()) {
                    targetCell = cell;
                    normalizeCell(targetCell);
                    merging = 1;
                } else {
                    merging = 0;
                }

                // cells of later columns are moved into rows of their own
                if (columnIndex != 0) {
                    // In later columns each new target cell and each image cell gets a fresh row
                    // built around it; in column 0 the existing row is kept instead.
                    TableRow newRow = createRow(section, cell);
                    newRow.columnsSplit = true;
                    newRows.add((Object) newRow);
                    continue;
                }

                newRows.add((Object) row);
            }

            // Padding goes into the last row collected so far, so newRows must hold at least one
            // row by this point.
            addTextSegments(section, columnIndex, (TableRow) newRows.get(newRows.count - 1));
        }

        removeExtraColumns(section);
        // Rows whose cell was merged into an earlier target were never added to newRows, so they
        // disappear with the old list.
        section.rows = newRows;
        int rowIndex = 0;

        for (ItemList rows = section.rows; rowIndex < rows.count; ) {
            TableRow row = (TableRow) rows.get(rowIndex);
            int currentRowIndex = rowIndex++;
            int cellIndex = 0;

            for (ItemList cells = row.getCells(); cellIndex < cells.count; ) {
                TableCell cell = (TableCell) cells.get(cellIndex);
                int currentCellIndex = cellIndex++;
                if (currentCellIndex != 0) {
                    // Removing while iterating steps the index back, so every extra cell
                    // is dropped in one pass.
                    row.getCells().remove(cell);
                    --cellIndex;
                } else if (!cell.isImage()) {
                    ColumnCellMerger.mergeCell(cell, currentRowIndex, section);
                }
            }
        }

        // Resets the offset of the first section reached from the last row, when there is one.
        if (section.getLastRow().getFirstBlock().getFirstSection() != null) {
            section.getLastRow().getFirstBlock().getFirstSection().offset = 0.0D;
        }

    }

    /**
     * Removes the last column count - 1 times, leaving only the first; e.g. three columns take two
     * removals, and a section with no columns is left alone.
     */
    public static void removeExtraColumns(TextSection section) {
        int index = 1;

        for (int count = section.columns.count; index < count; ++index) {
            section.columns.remove(section.columns.get(section.columns.count - 1));
        }

    }

    /**
     * Widens each segment's parentCell horizontally so that it covers the segment, then clears the
     * cell's paragraphs.
     */
    public static void normalizeCell(TableCell cell) {
        if (cell.textSegments != null) {
            int index = 0;

            for (ItemList segments = cell.textSegments; index < segments.count; ++index) {
                TextSegment segment = (TextSegment) segments.get(index);
                segment.parentCell.left = Math.min(segment.parentCell.left, segment.left);
                segment.parentCell.right = Math.max(segment.parentCell.right, segment.right);
            }
        }

        cell.clearParagraphs();
    }

    /**
     * Does nothing unless both cells have segment lists. Segments are reparented to the target
     * cell. For a later column they are raised by columnIndex section heights, e.g. height 200 in
     * column 2 moves a top of 450 to 50, and they are moved to the section's left edge.
     */
    public static void mergeCellColumn(TextSection section, TableCell targetCell, TableCell sourceCell, int columnIndex) {
        if (sourceCell.textSegments != null && targetCell.textSegments != null) {
            int index = 0;

            for (ItemList segments = sourceCell.textSegments; index < segments.count; ++index) {
                TextSegment segment = (TextSegment) segments.get(index);
                targetCell.textSegments.add(segment);
                segment.parentCell = targetCell;
                if (columnIndex != 0) {
                    segment.top = segment.top - section.getHeight() * columnIndex;
                    segment.bottom = segment.bottom - section.getHeight() * columnIndex;
                    // right is set before left, so getWidth is read while the segment still has
                    // its original edges.
                    segment.right = section.left + segment.getWidth();
                    segment.left = section.left;
                }
            }
        }

    }

    /**
     * The row takes the section's parent and the cell's bounds, and holds only that cell.
     */
    public static TableRow createRow(TextSection section, TableCell cell) {
        TableRow row = new TableRow(section.parent);
        row.left = cell.left;
        row.right = cell.right;
        row.top = cell.top;
        row.bottom = cell.bottom;
        row.getCells().add(cell);
        return row;
    }

    /**
     * Needs the column's bounds and a first paragraph in the section's first cell, whose height
     * serves as the line height.
     */
    public static void addTextSegments(TextSection section, int columnIndex, TableRow row) {
        if (section.columns.get(columnIndex) != null && section.getFirstRow().getFirstCell().getFirstParagraph() != null) {
            ColumnBounds bounds = section.columns.get(columnIndex);
            double freeSpace = bounds.top - section.bottom;
            double lineHeight = section.getFirstRow().getFirstCell().getFirstParagraph().getHeight();
            // one empty segment per line height of the free column space
            int segmentCount = (int) Math.floor(freeSpace / lineHeight);

            // E.g. 50 of free space with a line height of 12 gives floor(4.17) = 4 segments;
            // negative free space gives a negative count and no segments.
            for (int index = 0; index < segmentCount; ) {
                ++index;
                TextSegment segment = new TextSegment(section.getFirstRow().getFirstCell(), new ItemList<TextFragment2>());
                // Every added segment gets the same box: its top is one unit less than the first
                // cell's bottom, its bottom a further lineHeight less, and it spans the column
                // bounds horizontally.
                segment.top = section.getFirstRow().getFirstCell().bottom - 1.0D;
                segment.left = bounds.left;
                segment.right = bounds.right;
                segment.bottom = section.getFirstRow().getFirstCell().bottom - lineHeight - 1.0D;
                // Each segment carries one transparent fragment spanning its box, in the font
                // named by TableCell.cellFontDefaults().
                segment.componentPixels.add(new TextFragment2(new DepthItem(Convert2.toObject(""), segment.left, segment.bottom, segment.right, segment.top, Convert2.toObject(Convert2.getObjectProperty(TableCell.cellFontDefaults(), "fontName", true)), Color2.transparent, Convert2.toObject((Object) null)), (ImageElement) null));
                // The segment's parentCell is the section's first cell, but the segment is stored
                // in the given row's first cell.
                row.getFirstCell().textSegments.add(segment);
            }

        }
    }
}
