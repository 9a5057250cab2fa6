package com.belvovio.parser.internal.drawing5;

import org.apache.poi.sl.usermodel.TableCell;
import org.apache.poi.sl.usermodel.TableShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the presentation engine's table: wraps an Apache POI table shape. Every row holds
 * one cell a grid column; a cell covered by a merge reports the cell that covers it.
 */
public final class Table extends Shape implements ITable {
    private final ItemList<Column> columns;
    private final ItemList<IRow> rows;

    Table(TableShape<?, ?> table, org.apache.poi.sl.usermodel.GroupShape<?, ?> group) {
        super(table, group);
        List<Column> columnList = new ArrayList<Column>();
        for (int c = 0; c < table.getNumberOfColumns(); c++)
            columnList.add(new Column(table.getColumnWidth(c)));
        columns = new ItemList<Column>(columnList);

        List<IRow> rowList = new ArrayList<IRow>();
        double offsetY = 0;
        for (int r = 0; r < table.getNumberOfRows(); r++) {
            List<ICell> cells = new ArrayList<ICell>();
            double offsetX = 0;
            for (int c = 0; c < table.getNumberOfColumns(); c++) {
                cells.add(new Cell(table, r, c, offsetX, offsetY));
                offsetX += table.getColumnWidth(c);
            }
            rowList.add(new ItemList.Cells(cells));
            offsetY += table.getRowHeight(r);
        }
        rows = new ItemList<IRow>(rowList);
    }

    public ItemList<Column> getColumns() {
        return columns;
    }

    @Override
    public ItemList<IRow> getRows() {
        return rows;
    }

    public static final class Column {
        private final double width;

        Column(double width) {
            this.width = width;
        }

        public double getWidth() {
            return width;
        }
    }

    private static final class Cell implements ICell {
        private final TableCell<?, ?> origin;
        private final int firstRow;
        private final int firstColumn;
        private final TextFrame textFrame;
        private final double offsetX;
        private final double offsetY;

        Cell(TableShape<?, ?> table, int row, int column, double offsetX, double offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            // The covering cell is the nearest unmerged cell up and to the left whose spans
            // reach this one.
            TableCell<?, ?> found = null;
            int r0 = row, c0 = column;
            search:
            for (r0 = row; r0 >= 0; r0--) {
                for (c0 = column; c0 >= 0; c0--) {
                    TableCell<?, ?> candidate = table.getCell(r0, c0);
                    if (candidate != null && !candidate.isMerged()
                            && r0 + Math.max(1, candidate.getRowSpan()) > row && c0 + Math.max(1, candidate.getGridSpan()) > column) {
                        found = candidate;
                        break search;
                    }
                }
            }
            TableCell<?, ?> own = table.getCell(row, column);
            origin = found != null ? found : own;
            firstRow = found != null ? r0 : row;
            firstColumn = found != null ? c0 : column;
            // A cell keeps its own text; one that POI does not hold reads the covering cell's.
            TableCell<?, ?> textCell = own != null ? own : origin;
            textFrame = textCell == null ? null : new TextFrame(textCell);
        }

        @Override
        public ITextFrame getTextFrame() {
            return textFrame;
        }

        @Override
        public int getFirstRowIndex() {
            return firstRow;
        }

        @Override
        public int getFirstColumnIndex() {
            return firstColumn;
        }

        @Override
        public int getRowSpan() {
            return origin == null ? 1 : Math.max(1, origin.getRowSpan());
        }

        @Override
        public int getColSpan() {
            return origin == null ? 1 : Math.max(1, origin.getGridSpan());
        }

        @Override
        public double getOffsetX() {
            return offsetX;
        }

        @Override
        public double getOffsetY() {
            return offsetY;
        }
    }
}
