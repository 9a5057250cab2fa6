package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ArrayComparer;
import com.belvovio.parser.internal.chart.render.internal.BorderStyles;
import com.belvovio.parser.internal.chart.render.internal.ImageCache;
import com.belvovio.parser.internal.chart.render.internal.IntList;
import com.belvovio.parser.internal.chart.render.internal.IntMap;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import java.awt.Color;
import java.util.ArrayList;

/**
 * Represents a table at any level in the document.
 */
public class Table extends CompositeNode<Row> {

    /**
     * Initializes a new instance of this node.
     *
     * @param doc The owner document.
     */
    public Table(DocumentBase doc) {
        super(doc);
    }

    // -------------------------------------------------------------------------
    // Structural Operations
    // -------------------------------------------------------------------------

    /**
     * Converts vertically merged cells to horizontally merged cells to ensure
     * that the table does not have any vertically merged cells.
     */
    public void convertToHorizontallyMergedCells() {
        // Only cells that take part in a vertical merge are collected by the grid; a count of zero
        // means nothing to convert, so the table format is left untouched.
        MergedCellGrid grid = new MergedCellGrid(this, 2);
        if (grid.getCount() == 0)
            return;

        grid.build();

        // Drop the stored table grid data.
        getTableFormat().remove(5106);
        getTableFormat().remove(5107);

        for (Row row : getRows()) {
            ArrayList<Integer> spans = new ArrayList<Integer>();
            ArrayList<Cell> cells = new ArrayList<Cell>();

            for (Cell c : row.getCells()) {
                // A cell not found in the grid keeps a span of 1 and is not split.
                int span = 1;

                // Find the cell in question.
                grid.reset();
                for (int i = 0; i < grid.getCount(); i++) {
                    if (NodeUtils.isSameNode(c, grid.getCurrent().getCell())) {
                        span = grid.getCurrent().getColumnSpan();
                        break;
                    }
                    grid.moveNext();
                }

                // Store the cell and its span for later processing.
                ListHelper.add(cells, c);
                ListHelper.add(spans, span);
            }

            // Now process and actually do merges for the cells in this row.
            for (int i = 0; i < cells.size(); i++) {
                Cell c = cells.get(i);
                int span = spans.get(i);

                // Drop the explicit grid column index of the cell.
                c.getCellProperties().remove(3900);

                // A span above 1 is only expanded when the next cell is not already marked as a
                // continuation (merge value 2), so a row that was converted before does not get a
                // second set of clones.
                if (span != 1 && (c.getNextCell() == null
                        || ((Integer) c.getNextCell().getCellProperties().getAttr(3040)).intValue() != 2)) {
                    // Change vertical merge on the current cell to horizontal merge.
                    c.getCellProperties().setAttr(3040, 1);

                    // For a span of 3 this inserts two clones, each right after the original, so
                    // the row gains span - 1 zero-width continuation cells.
                    for (int i2 = 0; i2 < span - 1; i2++) {
                        // The clone is shallow (children not cloned) and gets one empty paragraph,
                        // so each continuation cell holds exactly one paragraph.
                        Cell newCell = (Cell) c.deepClone(false);
                        newCell.getCellProperties().setAttr(3010, 0);
                        newCell.getCellProperties().setAttr(3020, PreferredWidth.fromPoints(0));
                        newCell.getCellProperties().setAttr(3040, 2);
                        newCell.appendChild(new Paragraph(newCell.getDocument()));

                        c.getParentNode().insertAfter(newCell, c);
                    }
                }
            }

            // The grid advances in step with the row loop; skipping this would match cells of
            // later rows against the first row's entries.
            grid.nextRow();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNodeType() {
        return 5;
    }

    /**
     * Returns the first row of the table.
     */
    public Row getFirstRow() {
        return (Row) getFirstNode();
    }

    /**
     * Returns the last row of the table.
     */
    public Row getLastRow() {
        return (Row) getLastNode();
    }

    private RowCollection rowCollection;

    /**
     * Provides access to the collection of rows in this table.
     */
    public RowCollection getRows() {
        if (rowCollection == null) {
            rowCollection = new RowCollection(this);
        }

        return rowCollection;
    }

    /**
     * True if the table contains at least one cell.
     */
    /*package*/ final boolean hasAnyCell() {
        for (Object row : getRows()) {
            if (((Row) row).getCells().iterator().hasNext())
                return true;
        }

        return false;
    }

    /**
     * Returns a clone of the table.
     *
     * @param isCloneChildren Controls whether the node's children are also cloned.
     */
    @Override final Node copyNode(boolean isCloneChildren, CloneContext context) {
        Table table = (Table) super.copyNode(isCloneChildren, context);

        // The table's own properties are cloned so changes to the copy do not reach the source
        // table.
        if (tableFormat != null)
            table.tableFormat = (TableProperties) tableFormat.cloneProperties();

        // The cloned table must build its own row collection on first use; a copied collection
        // would still wrap the source table.
        table.rowCollection = null;
        return table;
    }

    /**
     * Calls the visitor's {@link DocumentVisitor#visitTableStart visitTableStart} and {@link DocumentVisitor#visitTableEnd visitTableEnd} methods.
     */
    @Override public boolean accept(DocumentVisitor visitor) throws Exception {
        return acceptCore(visitor);
    }

    @Override final int acceptStart(DocumentVisitor visitor) throws Exception {
        return visitor.visitTableStart(this);
    }

    @Override final int acceptEnd(DocumentVisitor visitor) throws Exception {
        return visitor.visitTableEnd(this);
    }

    /**
     * Makes sure that the table contains at least one cell.
     */
    public void ensureMinimum() {
        // An empty table gets one new row, and Row.ensureMinimum then makes sure that row holds a
        // cell.
        Row row = getFirstRow();
        if (row == null)
            row = (Row) appendChild(new Row(getDocument()));
        row.ensureMinimum();
    }

    /**
     * Gets cell at column and row indices, or null if either index is out of range.
     */
    /*package*/ final Cell getCellAt(int columnIndex, int rowIndex) {
        // Any exception from the row or cell collections is rethrown unchecked, so callers need no
        // throws clause.
        try {
            if (rowIndex < 0 || rowIndex >= getRows().getCount())
                return null;

            Row row = getRows().get(rowIndex);
            CellCollection cellCollection = row.getCells();
            if (columnIndex < 0 || columnIndex >= cellCollection.getCount())
                return null;

            return cellCollection.get(columnIndex);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gets maximum column count by looking at cell spans
     */
    /*package*/ final int getMaxColumnCount() {
        int result = 0;
        // The result is the largest sum of column spans over all rows, not the number of cell
        // nodes; a row with spans 2 and 1 counts as 3 columns. An empty table gives 0.
        for (Row row = getFirstRow(); row != null; row = (Row) row.getNextNode()) {
            result = Math.max(result, getRowColumnCount(row));
        }
        return result;
    }

    private static int getRowColumnCount(Row row) {
        int result = 0;
        for (Cell cell = row.getFirstCell(); cell != null; cell = (Cell) cell.getNextNode()) {
            CellMergeInfo cellFormat = cell.getCellProperties();
            result += cellFormat.getColumnSpan();
        }

        return result;
    }

    /**
     * Calculate table layout.
     *
     * @return Table size.
     */
    /*package*/final TableSize calculateLayout() {
        TableLayout tableLayout = new TableLayout(this);
        return tableLayout.calculate();
    }

    /**
     * Resolves horizontal cell merges so that the first merged cell holds the width
     * of all merged cells and the other cells are removed.
     */
    /*package*/final void resolveHorizontalMerges() {
        // Each cell of merge type 'first' collects the width and span of the following cells
        // of merge type 'previous', which are removed from the row.
        for (Row row = getFirstRow(); row != null; row = row.getNextRow()) {
            Cell firstCell = row.getFirstCell();
            Cell lastMergedCell = null;

            // Cells of merge type 2 are removed while walking, so the loop resumes from the
            // surviving first cell rather than from the removed one.
            while (firstCell != null) {
                switch (firstCell.getCellProperties().getHorizontalMerge()) {
                    case 0:
                        lastMergedCell = null;
                        break;

                    case 1:
                        // The first cell of a merge is reset to type 0 at once, so once resolution
                        // finishes the row holds no merge markers.
                        lastMergedCell = firstCell;
                        firstCell.getCellProperties().setHorizontalMerge(0);
                        break;

                    case 2:
                        if (lastMergedCell != null) {
                            // Both the width and the column span are accumulated; for cells of
                            // 1000 and 500 twips with span 1 each, the first cell ends with 1500
                            // twips and span 2.
                            lastMergedCell.getCellProperties().setWidth(lastMergedCell.getCellProperties
                                    ().getWidth() + firstCell.getCellProperties().getWidth());
                            lastMergedCell.getCellProperties().setColumnSpan(lastMergedCell.getCellProperties
                                    ().getColumnSpan() + firstCell.getCellProperties().getColumnSpan());

                            // Preferred widths are only summed when both are absolute and the
                            // absorbed cell has a width; a percent or auto preferred width cannot
                            // be added in twips.
                            if (firstCell.getCellProperties().getWidth() != 0 && lastMergedCell.getCellProperties
                                ().getPreferredWidth().isAbsolute() && firstCell.getCellProperties
                                ().getPreferredWidth().isAbsolute()) {
                                int preferredWidth = lastMergedCell.getCellProperties().getPreferredWidth().getTwips()
                                        + firstCell.getCellProperties().getPreferredWidth().getTwips();
                                lastMergedCell.getCellProperties().setPreferredWidth(PreferredWidth.fromTwips(preferredWidth));

                                // The default autofit is reapplied whenever a positive preferred
                                // width was absorbed, unless the table format already uses autofit
                                // mode 1.
                                if (firstCell.getCellProperties().getPreferredWidth().getTwips() > 0 &&
                                        (getTableFormat().getAutoFitInfo() == null ||
                                                getTableFormat().getAutoFitInfo().getMode() != 1)) {
                                    TableAutoFitter.applyAutofitDefault(this);
                                }
                            }

                            // Take the right border from the rightmost merged cell.
                            // Do not copy it if the merge continues with the next cell.
                            if (firstCell.getNextNode() == null ||
                                    ((Cell) firstCell.getNextNode()).getCellProperties().getHorizontalMerge() != 2) {
                                Object shading = firstCell.getCellProperties().getDirectAttr(3140);
                                if (shading != null)
                                    lastMergedCell.getCellProperties().setAttr(3140, shading);
                                else
                                    lastMergedCell.getCellProperties().remove(3140);
                            }

                            // The cell is removed before moving on; firstCell is then pointed at
                            // the merge head so getNextCell continues from the correct neighbour.
                            firstCell.remove();
                            firstCell = lastMergedCell;
                        } else {
                            // No cell with 'first' type precedes this one, so it cannot stay merged.
                            firstCell.getCellProperties().setHorizontalMerge(0);
                        }
                        break;

                    default:
                        // Merge types other than 0, 1 and 2 are treated as corrupt state.
                        throw new IllegalStateException("Unknown cell merge type.");
                }

                firstCell = firstCell.getNextCell();
            }
        }
    }

    /**
     * Resolves conflicting cell borders.
     */
    /*package*/final void resolveBorderConflicts() {
        resolveBordersForSide(0);
        // The second side is resolved only when the table carries revisions, because only then can
        // the revision grid differ from the current one.
        if (hasRevisions2())
            resolveBordersForSide(1);
    }

    /**
     * Resolves conflicting cell borders on one side only.
     */
    private void resolveBordersForSide(int borderSide) {
        if (getFirstRow() == null)
            return; // Table is empty, nothing to do.

        // The second argument selects the revision grid, matching the side passed in.
        ColumnCursor grid = new ColumnCursor(this, borderSide == 1);
        int[] columnCount = grid.getColumnWidths();
        if (columnCount.length == 0)
            return; // No grid columns, nothing to do.

        int cellEdge;
        // The maps ending in 2 hold the previous row's state keyed by grid column index, and the
        // plain ones collect this row's state; they are swapped after each row.
        IntMap conflictSetStarts2 = new IntMap();
        ImageCache<Cell> conflictSetCells2 = new ImageCache<Cell>();

        for (Row row = getFirstRow(); row != null; row = (Row) row.getNextNode()) {
            grid.moveToRow(row);
            IntMap conflictSetStarts = new IntMap();
            ImageCache<Cell> conflictSetCells = new ImageCache<Cell>();

            // Column indices start after the row's leading grid columns so keys line up with cells
            // of other rows that have different leading gaps.
            int columnIndex = grid.getGridBefore();
            for (Cell cell = row.getFirstCell(); cell != null; cell = (Cell) cell.getNextNode()) {
                cellEdge = grid.nextCellColumn();

                if (getCellBorderState(cell, borderSide) != 0) {
                    int conflictSetStart = conflictSetStarts2.get(columnIndex);
                    if (IntMap.isMissing(conflictSetStart))
                        conflictSetStart = cell.getCellProperties().getColumnSpan();

                    int conflictSetMin = conflictSetCells2.containsKey(columnIndex)
                            ? conflictSetCells2.get(columnIndex).getCellProperties().getColumnSpan()
                            : conflictSetStart;

                    // State 1 is set only when the previous start lies before this cell's edge and
                    // the previous cell's span is smaller than this cell's.
                    if (conflictSetStart < cellEdge && conflictSetMin < cell.getCellProperties().getColumnSpan())
                        cell.getCellProperties().setAttrForSide(3030, 1, borderSide);

                    // A row holding a single cell and no explicit height gets a default height so
                    // the row's size does not depend on later layout.
                    boolean defaultHeight = !row.getRowProperties().contains(4120) &&
                            row.getCells().getCount() == 1;
                    if (defaultHeight)
                        setDefaultRowHeight(row);

                    conflictSetStarts.set(columnIndex, cellEdge);
                    conflictSetCells.set(columnIndex, cell);
                }

                // The column index moves by the cell's span, so a cell spanning 2 columns skips
                // one key.
                columnIndex += cell.getCellProperties().getColumnSpan();
            }

            // Cells of this row that have no counterpart in the previous row.
            for (ImageCache.Enumerator enumerator = conflictSetCells.enumerate(); enumerator.moveNext(); ) {
                final int key = enumerator.getKey();
                final Cell cell = (Cell) enumerator.getValue();

                // A state-2 cell with no cell at the same column in the previous row is set to
                // state 1.
                if (getCellBorderState(cell, borderSide) == 2
                        && conflictSetCells2.get(key) == null) {
                    cell.getCellProperties().setAttrForSide(3030, 1, borderSide);
                }
            }

            // Cells of the previous row that have no counterpart in this row.
            for (ImageCache.Enumerator enumerator = conflictSetCells2.enumerate(); enumerator.moveNext(); ) {
                final int key = enumerator.getKey();
                final Cell cell = (Cell) enumerator.getValue();

                // A state-1 cell of the previous row with no cell at the same column in this row
                // is reset to state 0.
                if (getCellBorderState(cell, borderSide) == 1
                        && conflictSetCells.get(key) == null) {
                    cell.getCellProperties().setAttrForSide(3030, 0, borderSide);
                }
            }

            // This row's maps become the previous-row maps for the next iteration.
            conflictSetStarts2 = conflictSetStarts;
            conflictSetCells2 = conflictSetCells;
        }

        // Cells of the last row have no row below them.
        final Row lastRow = (Row) getLastRow();
        for (Cell cell = lastRow.getFirstCell(); cell != null; cell = (Cell) cell.getNextNode()) {
            // The last row has no row below it, so any cell still in state 1 is reset to 0.
            if (getCellBorderState(cell, borderSide) == 1) {
                cell.getCellProperties().setAttrForSide(3030, 0, borderSide);
            }
        }
    }

    /**
     * Syncs the formatting of the table with its parent table when isInBody() holds.
     */
    /*package*/
    final void syncFormatting() throws Exception {
        // Only tables owned by a node of type 7 are synced, and an empty table is skipped because
        // setRowAttribute would throw.
        if (!isInBody() || getFirstRow() == null)
            return;

        syncAllowAutoFitWithParent();
        removeNegativeIndent();
    }


    private void syncAllowAutoFitWithParent() throws Exception {
        // getAncestor(5) looks for an enclosing table; a table with none has nothing to sync with.
        Table parent = (Table) getAncestor(5);
        if (parent == null)
            return;
        boolean parentAllowAutoFit = parent.getAllowAutoFit();
        // The setter is only called on a change, because setAllowAutoFit also clears the stored
        // grid widths.
        if (parentAllowAutoFit != getAllowAutoFit())
            setAllowAutoFit(parentAllowAutoFit);
    }

    /**
     * Removes a negative left indent from the table and its rows.
     */
    private void removeNegativeIndent() {
        final double evaluates = 0;
        if (getLeftIndent() >= evaluates)
            return;

        // The indent is removed from the table format and from every row, since getLeftIndent
        // reads the first row's value.
        getTableFormat().remove(4340);

        for (Object row : getRows())
            ((Row) row).getRowProperties().remove(4340);
    }

    /**
     * Gets the border conflict state stored in the cell for the given side.
     */
    private static int getCellBorderState(Cell cell, int borderSide) {
        return (Integer) cell.getCellProperties().getAttrForSide
                (3030, borderSide);
    }

    private static void setDefaultRowHeight(Row row) {
        int baseHeight;
        if (row.getFirstCell().getLastParagraph() != null) {
            // The height is 23 times the font size of the paragraph break; an 11 pt font gives 253
            // twips. Without a paragraph, 276 twips (13.8 pt) is used.
            baseHeight = (int) (23 * row.getFirstCell().getLastParagraph().getParagraphBreakFont().getSize());
        } else {
            baseHeight = 276; // 13.8 pt
        }

        row.getRowProperties().setAttr(4120, new FileFormatReader(0, baseHeight));
    }

    /**
     * Returns the number of leading heading rows.
     */
    /*package*/
    final int getHeadingRowCount() {
        int count = 0;
        Row row = getFirstRow();
        // Only a leading run counts; a heading row after a normal row is not included.
        while (row != null && row.getRowProperties().getHeadingFormat()) {
            count++;
            row = (Row) row.getNextNode();
        }

        return count;
    }

    /**
     * Returns the style options applied to the first row, or 0 if the table is empty.
     */
    /*package*/final int getStyleOptionsApplied() {
        Row firstRow = getFirstRow();

        if (firstRow == null)
            return 0;

        // The first row is assumed to hold at least one cell; a row without cells would throw
        // here.
        CellMergeInfo cellInfo = firstRow.getFirstCell().getCellProperties();
        return firstRow.getRowProperties().getAppliedStyleOptions(cellInfo, isInBody());
    }

    /**
     * Returns true if the node is of the type that can be a child of this node.
     */
    @Override final boolean canContain(Node node) {
        return GeometryUtils.canBeTableChild(node);
    }

    /**
     * Returns true if the owning node of this table is of node type 7.
     */
    /*package*/final boolean isInBody() {
        if (getOwnerNode() == null)
            return false;

        return getOwnerNode().getNodeType() == 7;
    }

    /**
     * Returns a Row that does not have the same formatting
     * as the previous row or null if all rows are identical.
     */
    /*package*/
    final Row findFirstDifferentRow() {
        // Inside a node of type 18 every table reports no differing row.
        if (getAncestor(18) != null)
            return null;

        Row previousRow = null;
        for (Row row = getFirstRow(); row != null; row = (Row) row.getNextNode()) {
            if (previousRow != null) {
                // Rows differ if their style index differs or if hasSameFormatting is false; only
                // the first such row is returned.
                boolean different = previousRow.getRowProperties().getStyleIndex()
                        != row.getRowProperties().getStyleIndex()
                        || !previousRow.hasSameFormatting(row);
                if (different)
                    return row;
            }

            previousRow = row;
        }

        return null;
    }


    /**
     * Resets the vertical anchor and the vertical distance unless isFirstRowMerged() holds.
     */
    private void applyFloatingDefaults()
            throws Exception {

        // A table whose first row is already floating keeps its vertical placement.
        if (isFirstRowMerged())
            return;

        setVerticalAnchor(2);
        setAbsoluteVerticalDistance(0);
    }


    /**
     * Indicates the table alignment relative to where the leading or lagging margin is set.
     */
    public int getAlignment() {
        return (Integer) getAttribute(4010);
    }

    public void setAlignment(int value)
            throws Exception {
        setRowAttribute(4010, value);
    }

    /**
     * Indicates whether the preferred width of the table can be automatically adjusted to fit contents.
     */
    public boolean getAllowAutoFit() {
        return (Boolean) getAttribute(4240);
    }

    public void setAllowAutoFit(boolean value)
            throws Exception {
        // Changing the autofit setting invalidates the stored grid column widths, so they are
        // cleared before the new value is written.
        if (value != getAllowAutoFit())
            clearGridWidths();

        setRowAttribute(4240, value);
    }

    /**
     * The preferred width of the table.
     */
    public PreferredWidth getPreferredWidth() {
        return (PreferredWidth) getAttribute(4230);
    }

    public void setPreferredWidth(PreferredWidth value)
            throws Exception {
        setRowAttribute(4230, value);
    }

    /**
     * Specifies whether the table is right-to-left.
     */
    public boolean getBidi() {
        return (Boolean) getAttribute(4380);
    }

    public void setBidi(boolean value)
            throws Exception {
        setRowAttribute(4380, value);
    }

    /**
     * Left cell padding value in points.
     */
    public double getLeftPadding() {
        int leftPadding = (Integer) getAttribute(4020);
        // Stored values are in twips; 20 twips make one point, so 240 gives 12.0 pt.
        return leftPadding / 20.0;
    }

    public void setLeftPadding(double value)
            throws Exception {
        setRowAttribute(4020, NodeUtils.toTwips(value));
    }

    /**
     * Right cell padding value in points.
     */
    public double getRightPadding() {
        int rightPadding = (Integer) getAttribute(4320);
        return rightPadding / 20.0;
    }

    public void setRightPadding(double value)
            throws Exception {
        setRowAttribute(4320, NodeUtils.toTwips(value));
    }

    /**
     * Top cell padding value in points.
     */
    public double getTopPadding() {
        int topPadding = (Integer) getAttribute(4300);
        return topPadding / 20.0;
    }

    public void setTopPadding(double value)
            throws Exception {
        setRowAttribute(4300, NodeUtils.toTwips(value));
    }

    /**
     * Bottom cell padding value in points.
     */
    public double getBottomPadding() {
        int bottomPadding = (Integer) getAttribute(4310);
        return bottomPadding / 20.0;
    }

    public void setBottomPadding(double value)
            throws Exception {
        setRowAttribute(4310, NodeUtils.toTwips(value));
    }

    /**
     * Specifies default spacing between cells in points.
     * Note, the first row value takes priority over all other rows in the table.
     */
    public double getCellSpacing() {
        PreferredWidth cellSpacing = (PreferredWidth) getAttribute(4290);
        return cellSpacing.getValue();
    }

    public void setCellSpacing(double value)
            throws Exception {
        setRowAttribute(4290, PreferredWidth.createSpacing(value));
    }

    /**
     * True if cell spacing is defined.
     * Note, the first row value takes priority over all other rows in the table.
     */
    public boolean getAllowCellSpacing() {
        // The value is read from the first row only and throws on an empty table.
        return getFirstRow().hasCellSpacing();
    }

    public void setAllowCellSpacing(boolean value)
            throws Exception {
        if (value) {
            if (!getAllowCellSpacing())
                setRowAttribute(4290, PreferredWidth.fromTwips(7));
        } else {
            removeAttribute(4290);
        }
    }

    /**
     * Specifies the left indent for this table. Negative values are ignored
     * when isInBody() holds.
     */
    public double getLeftIndent() {
        int leftIndent = (Integer) getAttribute(4340);
        return leftIndent / 20.0;
    }

    public void setLeftIndent(double value)
            throws Exception {
        // A negative indent on a table owned by a type-7 node is silently ignored, matching
        // removeNegativeIndent.
        if (isInBody() && value < 0)
            return;

        setRowAttribute(4340, NodeUtils.toTwips(value));
    }

    /**
     * Controls the way style options are applied to the table.
     */
    public int getStyleOptions() {
        return (Integer) getAttribute(4140);
    }

    public void setStyleOptions(int value)
            throws Exception {
        setRowAttribute(4140, value);
    }

    /**
     * The table style defining the overall look of the table.
     */
    public Style getStyle() {
        return getDocument().getStyles().getByKey(getStyleKey(), 11);
    }

    public void setStyle(Style value)
            throws Exception {
        if (value == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: value");

        if (value.getDocument() != getDocument())
            throw new IllegalArgumentException("This style belongs to a different document.");

        // Only styles of type 3 are accepted; other types are rejected before the key is stored.
        if (value.getType() != 3)
            throw new IllegalArgumentException("This style is not a table style.");

        setStyleKey(value.getKey());
    }

    /**
     * Gets or sets the table style by its name.
     */
    public String getStyleName() {
        return getStyle().getName();
    }

    public void setStyleName(String value)
            throws Exception {
        setStyle(getDocument().getStyles().getByName(value));
    }

    /**
     * Gets or sets the table style by its style identifier.
     */
    public int getStyleIdentifier() {
        return getStyle().getStyleIdentifier();
    }

    public void setStyleIdentifier(int value)
            throws Exception {
        setStyle(getDocument().getStyles().getByStyleIdentifier(value));
    }

    /**
     * Specifies how the enclosing text wraps around the table.
     */
    public int getTextWrapping() {
        // Wrapping is 1 only when the first row is floating; any other state reads as 0.
        return isFirstRowMerged() ? 1 : 0;
    }

    public void setTextWrapping(int value)
            throws Exception {
        // Every value other than 1 clears the floating layout.
        if (value == 1)
            setFloatingLayout();
        else
            clearFloatingLayout();
    }

    /**
     * Gets or sets the table title (caption) associated with the table object.
     */
    public String getTitle() {
        return (String) getAttribute(5000);
    }

    public void setTitle(String value)
            throws Exception {
        NodeUtils.validateArgument(value, "value");
        setRowAttribute(5000, value);
    }

    /**
     * Specifies alternative text associated with the table object.
     */
    public String getDescription() {
        return (String) getAttribute(5010);
    }

    public void setDescription(String value)
            throws Exception {
        NodeUtils.validateArgument(value, "value");
        setRowAttribute(5010, value);
    }

    /**
     * Distance that text in the table will be positioned from the left of the table
     * when the table is floating, in points.
     */
    public double getDistanceLeft() {
        int distanceLeft = (Integer) getAttribute(4210);
        return distanceLeft / 20.0;
    }

    public void setDistanceLeft(double value)
            throws Exception {
        NodeUtils.validateArgument(value, "value");
        setRowAttribute(4210, NodeUtils.toTwips(value));
        // Setting any text distance also resets the vertical anchor and position unless the table
        // already floats.
        applyFloatingDefaults();
    }

    /**
     * Distance that text in the table will be positioned from the right of the table
     * when the table is floating, in points.
     */
    public double getDistanceRight() {
        int distanceRight = (Integer) getAttribute(4270);
        return distanceRight / 20.0;
    }

    public void setDistanceRight(double value)
            throws Exception {
        NodeUtils.validateArgument(value, "value");
        setRowAttribute(4270, NodeUtils.toTwips(value));
        applyFloatingDefaults();
    }

    /**
     * Distance that text in the table will be positioned from the top of the table
     * when the table is floating, in points.
     */
    public double getDistanceTop() {
        int distanceTop = (Integer) getAttribute(4220);
        return distanceTop / 20.0;
    }

    public void setDistanceTop(double value)
            throws Exception {
        NodeUtils.validateArgument(value, "value");
        setRowAttribute(4220, NodeUtils.toTwips(value));
        applyFloatingDefaults();
    }

    /**
     * Distance that text in the table will be positioned from the bottom of the table
     * when the table is floating, in points.
     */
    public double getDistanceBottom() {
        int distanceBottom = (Integer) getAttribute(4280);
        return distanceBottom / 20.0;
    }

    public void setDistanceBottom(double value)
            throws Exception {
        NodeUtils.validateArgument(value, "value");
        setRowAttribute(4280, NodeUtils.toTwips(value));
        applyFloatingDefaults();
    }

    /**
     * Specifies how to align a floating table horizontally relative to its anchor.
     */
    public int getRelativeHorizontalAlignment() {
        return (Integer) getAttribute(4180);
    }

    public void setRelativeHorizontalAlignment(int value)
            throws Exception {
        // Relative and absolute horizontal positions exclude each other, so the absolute value is
        // dropped first.
        removeAttribute(4170);
        setRowAttribute(4180, value);
    }

    /**
     * Specifies how to align a floating table vertically relative to its anchor.
     */
    public int getRelativeVerticalAlignment() {
        return (Integer) getAttribute(4200);
    }

    public void setRelativeVerticalAlignment(int value)
            throws Exception {
        // Relative vertical alignment replaces the absolute vertical position.
        removeAttribute(4190);
        setRowAttribute(4200, value);
    }

    /**
     * Specifies the item to which a floating table's horizontal position is anchored.
     */
    public int getHorizontalAnchor() {
        return (Integer) getAttribute(4150);
    }

    public void setHorizontalAnchor(int value)
            throws Exception {
        switch (value) {
            case 0:
            case 1:
            case 2:
                break;
            default:
                throw new IllegalArgumentException("Parameter value outside of acceptable range.\r\nParameter name: HorizontalAnchor");
        }

        setRowAttribute(4150, value);
        // Defaults are added only where a row lacks them: vertical position 0, vertical anchor 2
        // and left and right distances of 180 twips (9 pt).
        setAttributeIfAbsent(4190, 0);
        setAttributeIfAbsent(4160, 2);
        setAttributeIfAbsent(4210, 180);
        setAttributeIfAbsent(4270, 180);
    }

    /**
     * Specifies the item to which a floating table's vertical position is anchored.
     */
    public int getVerticalAnchor() {
        return (Integer) getAttribute(4160);
    }

    public void setVerticalAnchor(int value)
            throws Exception {
        switch (value) {
            case 0:
            case 1:
            case 2:
                break;
            default:
                throw new IllegalArgumentException("Parameter value outside of acceptable range.\r\nParameter name: VerticalAnchor");
        }

        setRowAttribute(4160, value);
        setAttributeIfAbsent(4190, 0);
        setAttributeIfAbsent(4210, 180);
        setAttributeIfAbsent(4270, 180);
    }

    /**
     * Absolute horizontal position of a floating table, in points.
     */
    public double getAbsoluteHorizontalDistance() {
        int distance = (Integer) getAttribute(4170);
        return distance / 20.0;
    }

    public void setAbsoluteHorizontalDistance(double value)
            throws Exception {
        // An absolute horizontal distance replaces any relative horizontal alignment.
        removeAttribute(4180);
        setRowAttribute(4170, NodeUtils.toTwips(value));
    }

    /**
     * Absolute vertical position of a floating table, in points.
     */
    public double getAbsoluteVerticalDistance() {
        int distance = (Integer) getAttribute(4190);
        return distance / 20.0;
    }

    public void setAbsoluteVerticalDistance(double value)
            throws Exception {
        // An absolute vertical distance replaces any relative vertical alignment.
        removeAttribute(4200);
        setRowAttribute(4190, NodeUtils.toTwips(value));
    }

    /**
     * True if the table can overlap with other floating objects in the document, false otherwise.
     */
    public boolean getAllowOverlap() {
        return (Boolean) getAttribute(4350);
    }

    /*package*/
    final int getStyleKey() {
        return (Integer) getAttribute(4005);
    }

    private void setStyleKey(int value)
            throws Exception {
        setRowAttribute(4005, value);
    }

    /**
     * True if the formatting of the first row marks the table as floating.
     */
    /*package*/
    final boolean isFirstRowMerged() {
        // Only the first row decides whether the table floats; an empty table never floats.
        return getRows().getCount() > 0 && getRows().get(0).getRowProperties().isFloating();
    }

    // -------------------------------------------------------------------------
    // Element Formatting
    // -------------------------------------------------------------------------

    /**
     * Formatting properties of the table itself.
     */
    private TableProperties tableFormat;

    /**
     * Returns the table's own formatting properties, creating them on first use.
     */
    /*package*/final TableProperties getTableFormat() {
        if (tableFormat == null)
            tableFormat = new TableProperties();
        return tableFormat;
    }

    /**
     * Sets borders and lines on all rows and cells in the table.
     */
    public void setBorders(int lineStyle, double lineWidth, Color color)
            throws Exception {
        // Each border type is applied with cell borders cleared, so the row borders are the ones
        // that show.
        for (Object borderType : TableProperties.BORDER_TYPES.getKeys()) {
            setBorder((Integer) borderType, lineStyle, lineWidth, color, true);
        }
    }

    /**
     * Sets borders and lines on all rows and cells in the table.
     *
     * @param borderType            A Border constant that identifies this border.
     * @param lineStyle             The style of the line to use for the border.
     * @param lineWidth             The width of the line to use for the border.
     * @param color                 Determines the color to use for the border.
     * @param isOverrideCellBorders If true, all cell borders of the specified type are removed.
     */
    public void setBorder(int borderType, int lineStyle, double lineWidth, Color color,
                          boolean isOverrideCellBorders)
            throws Exception {
        // Clearing runs before the row borders are set, so cell values cannot override the new row
        // border.
        if (isOverrideCellBorders)
            clearBorderType(borderType);

        for (Row row = (Row) getFirstRow(); row != null; row = (Row) row.getNextNode()) {
            Border border = row.getRowFormat().getBorders().getByBorderType(borderType);

            border.setLineStyle(lineStyle);
            border.setLineWidth(lineWidth);
            border.setColor(color);
        }
    }

    /**
     * Clears the borders of all rows and cells in the table.
     */
    public void clearBorders() {
        for (Row row = (Row) getFirstRow(); row != null; row = (Row) row.getNextNode()) {
            row.getRowProperties().removeBorders();
            for (Cell cell = (Cell) row.getFirstCell(); cell != null; cell = (Cell) cell.getNextNode()) {
                cell.getCellProperties().removeBorders();
            }
        }
    }

    /**
     * Removes the floating table attributes, moving a right or left relative
     * horizontal alignment back to the table justification.
     */
    private void clearFloatingLayout()
            throws Exception {
        // Reading the first row throws on an empty table.
        TableProperties firstRowFormat = getFirstRow().getRowProperties();

        int relativeHorizontalAlignment = (Integer) firstRowFormat.getAttr(4180);

        // Relative alignment 3 maps back to justification 2 and 2 maps back to 1; other values
        // leave the justification as it is.
        if (relativeHorizontalAlignment == 3)
            setRowAttribute(4010, 2);
        else if (relativeHorizontalAlignment == 2)
            setRowAttribute(4010, 1);

        removeAttribute(4170);
        removeAttribute(4160);
        removeAttribute(4150);
        removeAttribute(4190);
        removeAttribute(4210);
        removeAttribute(4270);
        removeAttribute(4350);
        removeAttribute(4180);
        removeAttribute(4200);
    }

    /**
     * Sets floating table layout.
     */
    private void setFloatingLayout()
            throws Exception {

        TableProperties firstRowFormat = getFirstRow().getRowProperties();
        // Floating defaults are written unconditionally, replacing any existing values: vertical
        // anchor 2, position 0, side distances 180 twips and no overlap.
        setRowAttribute(4160, 2);
        setRowAttribute(4190, 0);
        setRowAttribute(4210, 180);
        setRowAttribute(4270, 180);
        setRowAttribute(4350, false);

        // A right or left justification becomes the matching relative horizontal alignment.
        int justification = (Integer) firstRowFormat.getAttr(4010);
        if (justification == 2)
            setRowAttribute(4180, 3);
        else if (justification == 1)
            setRowAttribute(4180, 2);

        removeAttribute(4010);

        // A left indent becomes the absolute horizontal position, one unit smaller.
        if (firstRowFormat.hasDirectAttr(4340))
            setRowAttribute(4170, ((Integer) firstRowFormat.getDirectAttr(4340)) - 1);

        removeAttribute(4340);
    }

    /**
     * Clears cell formatting for the specified border type.
     */
    private void clearBorderType(int borderType) {
        switch (borderType) {
            // Inside borders only: top values are kept for the first row and bottom values for the
            // last row, so the outer edges stay.
            case 4:
                for (Row row = (Row) getFirstRow(); row != null; row = (Row) row.getNextNode()) {
                    boolean clearTop = !row.isFirstRow();
                    boolean clearBottom = !row.isLastRow();
                    for (Cell cell = (Cell) row.getFirstCell(); cell != null; cell = (Cell) cell.getNextNode()) {
                        if (clearTop)
                            cell.getCellProperties().remove(3110);
                        if (clearBottom)
                            cell.getCellProperties().remove(3130);
                    }
                }
                break;

            // Inside vertical borders only: the first cell keeps its left value and the last cell
            // keeps its right value.
            case 5:
                for (Row row = (Row) getFirstRow(); row != null; row = (Row) row.getNextNode()) {
                    for (Cell cell = (Cell) row.getFirstCell(); cell != null; cell = (Cell) cell.getNextNode()) {
                        if (!cell.isFirstCell())
                            cell.getCellProperties().remove(3120);
                        if (!cell.isLastCell())
                            cell.getCellProperties().remove(3140);
                    }
                }
                break;

            // Left border: only the first cell of each row is cleared.
            case 1:
                for (Row row = (Row) getFirstRow(); row != null; row = (Row) row.getNextNode()) {
                    Cell cell = (Cell) row.getFirstCell();
                    if (cell != null)
                        cell.getCellProperties().remove(3120);
                }
                break;

            case 2:
                for (Row row = (Row) getFirstRow(); row != null; row = (Row) row.getNextNode()) {
                    Cell cell = (Cell) row.getLastCell();
                    if (cell != null)
                        cell.getCellProperties().remove(3140);
                }
                break;

            // Top border: only the cells of the first row are cleared.
            case 3:
                Row row = (Row) getFirstRow();
                if (row != null) {
                    for (Cell cell = (Cell) row.getFirstCell(); cell != null; cell = (Cell) cell.getNextNode()) {
                        cell.getCellProperties().remove(3110);
                    }
                }
                break;

            // Bottom border: only the cells of the last row are cleared.
            case 0:
                Row lastRow = (Row) getLastRow();
                if (lastRow != null) {
                    for (Cell cell = (Cell) lastRow.getFirstCell(); cell != null; cell = (Cell) cell.getNextNode()) {
                        cell.getCellProperties().remove(3130);
                    }
                }
                break;

            default:
                throw new IllegalArgumentException("Unexpected border type.");
        }
    }

    /**
     * Sets shading for the table.
     */
    public void setShading(int texture, Color foregroundColor, Color backgroundColor) {

        for (Row row = (Row) getFirstRow(); row != null; row = (Row) row.getNextNode()) {
            Shading rowShading = row.getRowProperties().getShading();

            // A row without shading gets a new Shading object so the settings below apply to it.
            if (rowShading == null) {
                rowShading = new Shading();
                row.getRowProperties().setShading(rowShading);
            }

            rowShading.setTexture(texture);
            rowShading.setForegroundPatternColor(foregroundColor);
            rowShading.setBackgroundPatternColor(backgroundColor);

            for (Cell cell = (Cell) row.getFirstCell(); cell != null; cell = (Cell) cell.getNextNode()) {
                CellFormat cellFormat = cell.getCellFormat();
                // Cell shading comes from the cell format and is not null-checked, unlike the
                // row's shading.
                Shading shading = cellFormat.getShading();
                shading.setTexture(texture);
                shading.setForegroundPatternColor(foregroundColor);
                shading.setBackgroundPatternColor(backgroundColor);
            }
        }
    }

    /**
     * Clears the shading formatting for the table.
     */
    public void clearShading() {
        for (Row row = (Row) getFirstRow(); row != null; row = (Row) row.getNextNode()) {
            // Clears the shading set for this row in the TableProperties.
            TableProperties rowProperties = row.getRowProperties();
            rowProperties.remove(4330);

            // Clears the shading set for cells.
            for (Cell cell = (Cell) row.getFirstCell(); cell != null; cell = (Cell) cell.getNextNode()) {
                CellMergeInfo cellFormat = cell.getCellProperties();
                cellFormat.remove(3170);
            }
        }
    }

    /**
     * Applies the given auto fit behavior to the table.
     */
    public void autoFit(int behavior)
            throws Exception {
        switch (behavior) {
            case 0:
                autoFitContent();
                break;
            case 1:
                autoFitWindow();
                break;
            case 2:
                autoFitFixed();
                break;
            default:
                throw new IllegalArgumentException("Unknown auto fit behavior.");
        }
    }

    /**
     * Calculates maximum row width
     */
    /*package*/
    final int getMaxRowWidth() {
        // An empty table gives 0; otherwise the widest sum of cell widths over all rows.
        if (getRows().getCount() == 0)
            return 0;

        int maxWidth = 0;

        for (Object itemEnumerator : getRows()) {
            int rowWidth = 0;

            for (Object cellNode : ((Row) itemEnumerator).getCells())
                rowWidth += ((Cell) cellNode).getCellProperties().getWidth();

            maxWidth = Math.max(maxWidth, rowWidth);
        }

        return maxWidth;
    }

    /**
     * check table for revision properties.
     */
    /*package*/final boolean hasRevisions2() {
        for (Row row : getRows()) {
            if (row.getRowProperties().hasRevisions())
                return true;

            for (Cell cell : row.getCells()) {
                if (cell.getCellProperties().hasRevisions())
                    return true;
            }
        }

        return false;
    }

    /**
     * Removes an attribute from all rows.
     */
    /*package*/
    final void removeAttribute(int id) {
        Row row = (Row) getFirstRow();

        while (row != null) {
            row.getRowProperties().remove(id);
            row = (Row) row.getNextNode();
        }
    }

    /**
     * Sets the given property to all rows in the table.
     */
    /*package*/final void setRowAttribute(int id, Object value)
            throws Exception {
        // All row setters fail on an empty table because there is no row to hold the value.
        if (getFirstRow() == null)
            throw new IllegalStateException("Formatting cannot be applied because the table is empty. Add at least one row to the table first.");

        Row row = (Row) getFirstRow();

        while (row != null) {
            // Setting the style key first resets each row's formatting so old direct formatting
            // does not override the new style.
            if (id == 4005)
                resetRowFormatting(row);

            row.getRowProperties().setAttr(id, value);
            // Rows are walked with getNextRow here, while most other loops use getNextNode.
            row = row.getNextRow();
        }
    }

    /**
     * Sets the given attribute on every row where it is not set already.
     */
    private void setAttributeIfAbsent(int id, Object value)
            throws Exception {
        if (getFirstRow() == null)
            throw new IllegalStateException("Formatting cannot be applied because the table is empty. Add at least one row to the table first.");

        Row row = (Row) getFirstRow();

        while (row != null) {
            if (id == 4005)
                resetRowFormatting(row);

            // Only missing attributes are set, so values the caller already chose are kept.
            if (!row.getRowProperties().contains(id))
                row.getRowProperties().setAttr(id, value);

            row = (Row) row.getNextRow();
        }
    }

    // -------------------------------------------------------------------------
    // AutoFit
    // -------------------------------------------------------------------------

    /**
     * Enables auto fit and removes the preferred widths of the table and its cells.
     */
    private void autoFitContent()
            throws Exception {
        setAllowAutoFit(true);

        removeAttribute(4230);
        removeCellAttribute(3020);
        // The layout is recalculated at once, but its result size is discarded.
        calculateLayout();
    }

    /**
     * Enables auto fit, sets the table width to 100 percent and removes
     * the cell preferred widths and the left indent.
     */
    private void autoFitWindow()
            throws Exception {
        setAllowAutoFit(true);
        // 100 percent width replaces the table preferred width, and the left indent is dropped so
        // the table starts at the margin.
        setRowAttribute(4230, PreferredWidth.fromPercent(100));
        removeCellAttribute(3020);
        removeAttribute(4340);
        calculateLayout();
    }

    /**
     * Removes an attribute from all cells in the table.
     */
    private void removeCellAttribute(int id) {
        for (Row row = (Row) getFirstRow(); row != null; row = (Row) row.getNextNode()) {
            for (Cell cell = (Cell) row.getFirstCell(); cell != null; cell = (Cell) cell.getNextNode()) {
                cell.getCellProperties().remove(id);
            }
        }
    }

    /**
     * Disables auto fit and fixes the cell widths, applying existing cell widths where possible.
     */
    private void autoFitFixed()
            throws Exception {
        setAllowAutoFit(false);
        // Fixed layout turns autofit off and sets an auto table width before the cell widths are
        // fixed.
        setPreferredWidth(PreferredWidth.AUTO);

        clearGridWidths();
        // Cell widths must be known before the grid is built, because the column cursor reads
        // them.
        computeCellWidths();
        computeColumnGrid();
    }

    /**
     * Stores the grid column widths of the table and the grid column of every cell.
     */
    /*package*/
    final void computeColumnGrid() {
        IntAttributeList autofit = getTableFormat().getAutoFitInfo();
        // The grid is rebuilt unless autofit is in its special mode and a grid is already stored.
        if ((!IntAttributeList.isSpecialMode(autofit) ||
                getTableFormat().getDirectAttr(5103) == null)) {
            // Start the column cursor walking over the rows in the table
            ColumnCursor columnCursor = new ColumnCursor(this, false);
            // Both cursors are made before any grid attribute is written, so the revision grid
            // reads the same unchanged state.
            ColumnCursor columnCursor2 = new ColumnCursor(this, true);

            getTableFormat().setAttr(5103, new IntList(columnCursor.getColumnWidths()));

            for (Row row : getRows()) {
                // Apply column locations to rows and cells.
                columnCursor.moveToRow(row);
                applyGridAttributes(row.getRowProperties(), columnCursor);

                for (Cell cell : row.getCells()) {
                    // Each cell gets the grid column returned by the cursor, in cell order; calls
                    // must follow the row's cells exactly.
                    cell.getCellProperties().setAttr(3900,
                            columnCursor.nextCellColumn());
                }
            }

            // When the two grids match, any stored revision data under 10010 is dropped.
            if (ArrayComparer.areEqual(columnCursor.getColumnWidths(), columnCursor2.getColumnWidths())) {
                getTableFormat().remove(10010);
            }
            else {
                // The grids differ, so store the second grid in the original (revision) properties.
                if (getTableFormat().getRevision() == null)
                    getTableFormat().setRevision(new PropertyRevision(new TableProperties(), "",
                            BorderStyles.DEFAULT_VALUE));

                getTableFormat().getOriginalProperties().setAttr
                        (5103, new IntList(columnCursor2.getColumnWidths()));

                for (Row row : getRows()) {
                    TableProperties rowFormatOriginal = row.getRowProperties().getOriginalProperties();

                    // Apply column locations to rows and cells.
                    columnCursor2.moveToRow(row);
                    applyGridAttributes(rowFormatOriginal, columnCursor2);

                    for (Cell cell : row.getCells()) {
                        cell.getCellProperties().getOriginalCellProperties().setAttr
                                (3900, columnCursor2.nextCellColumn());
                    }
                }
            }
        }
    }

    private static void applyGridAttributes(TableProperties tf, ColumnCursor cursor) {
        tf.setAttr(5104, cursor.getGridBefore());
        tf.setAttr(5105, cursor.getGridAfter());
        tf.setWidthBefore(cursor.getWidthBefore());
        tf.setWidthAfter(cursor.getWidthAfter());
    }

    /**
     * Clears the table grid width values if they exist in the table properties.
     */
    private void clearGridWidths() {
        // The column widths of the table grid are no longer valid.
        if (getTableFormat().getAutoFitInfo() != null)
            getTableFormat().remove(5106);
    }

    /**
     * Sets the cell widths from existing cell width or cell widths property.
     */
    private void computeCellWidths() {
        for (Row row = (Row) getFirstRow(); row != null; row = (Row) row.getNextRow()) {
            Cell previousMergedCell = null;
            for (Cell cell = (Cell) row.getFirstCell(); cell != null; cell = (Cell) cell.getNextCell()) {

                // 1: try to get the cell width from width
                Object wdCellWidth = cell.getCellProperties().getDirectAttr(3010);
                // A missing or non-positive width falls through to the preferred width, then to an
                // estimate.
                int width = (wdCellWidth == null) ? 0 : (Integer) wdCellWidth;

                // 2: try to get the cell width from preferred width
                if (width <= 0) {
                    PreferredWidth prefWidth = cell.getCellFormat().getPreferredWidth();

                    if (prefWidth.isAbsolute()) {
                        // set preferred width as cell width
                        width = prefWidth.getTwips();
                        cell.getCellProperties().setWidth(width);
                    }
                }

                // 3: make an estimate cell width from default width
                if (width <= 0) {
                    // The estimate is 360 twips (18 pt) per spanned column; a span of 3 gives
                    // 1080.
                    width = 360 * cell.getCellProperties().getColumnSpan();
                    cell.getCellProperties().setWidth(width);
                }

                switch (cell.getCellProperties().getHorizontalMerge()) {
                    case 0:
                        cell.getCellProperties().setPreferredWidth(PreferredWidth.fromTwips(width));
                        previousMergedCell = null;
                        break;

                    case 1:
                        previousMergedCell = cell;
                        cell.getCellProperties().setPreferredWidth(PreferredWidth.fromTwips(width));
                        break;

                    case 2:
                        if (previousMergedCell != null) {
                            // Share width to the first merged cell.
                            width = previousMergedCell.getCellProperties().getPreferredWidth().getTwips()
                                    + width;

                            previousMergedCell.getCellProperties().setPreferredWidth(PreferredWidth.fromTwips(width));
                            cell.getCellProperties().setPreferredWidth(PreferredWidth.AUTO);
                        } else {
                            // No first merged cell precedes this one, so it keeps its own width.
                            cell.getCellProperties().setPreferredWidth(PreferredWidth.fromTwips(width));
                            // A continuation with no first cell keeps its own width as a plain
                            // cell.
                            previousMergedCell = null;
                        }
                        break;

                    default:
                        throw new IllegalStateException("Unknown cell merge type.");
                }
            }
        }
    }

    /**
     * reset formatting RowFormat. Preserve RowHeight, AllowAutoFit and PreferredWidth
     */
    private void resetRowFormatting(Row row)
            throws Exception {
        // Height, autofit and preferred width are saved before clearing so a style change does not
        // lose them.
        Object rowHeight = row.getRowProperties().get(4120);
        Object allowAutoFit = row.getRowProperties().get(4240);
        Object preferredWidth = row.getRowProperties().get(4230);
        row.getRowFormat().clearFormatting();
        // Attribute 3060 is removed from every cell of the table each time a row is reset, not
        // only from this row's cells.
        removeCellAttribute(3060);

        if (rowHeight != null)
            row.getRowProperties().setAttr(4120, rowHeight);
        if (allowAutoFit != null)
            row.getRowProperties().setAttr(4240, allowAutoFit);
        if (preferredWidth != null)
            row.getRowProperties().setAttr(4230, preferredWidth);
    }

    /**
     * Gets an attribute from first row, or default value if the table is empty.
     */
    private Object getAttribute(int id) {
        Row firstRow = getFirstRow();
        if (firstRow == null)
            return TableProperties.getDefault(id);

        // The style key is read as the row's style index rather than as a stored attribute.
        if (id == 4005) {
            if (firstRow.getRowProperties() != null)
                return firstRow.getRowProperties().getStyleIndex();
            else
                return TableProperties.getDefault(4005);
        }

        // On a non-empty table every table-level value comes from the first row only.
        return firstRow.fetchRowAttr(id);
    }
}
