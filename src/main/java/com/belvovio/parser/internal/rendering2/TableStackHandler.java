package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ElementStack;

///<summary>
///Maintains a stack of table contexts while tables, rows and cells are traversed.
///</summary>
abstract class TableStackHandler {
    // Fields
    private boolean trackRows;
    /**
     * The top of the stack is the context of the table currently being traversed.
     */
    private ElementStack<TableContext> contextStack;

    protected TableStackHandler(boolean trackRows) {
        this.trackRows = trackRows;
        this.contextStack = new ElementStack<TableContext>();
    }

    // Methods
    final void enterTable(Table table) throws Exception {
        this.pushContext(table);

        // The reset must follow the push, because peekContext now returns the new context.
        this.peekContext().reset();

        this.onTableStart(table);
    }

    protected abstract void onTableStart(Table table) throws Exception;

    final void exitTable(Table table) throws Exception {
        // onTableEnd runs before the pop so the subclass still sees this table's context.
        this.onTableEnd(table);

        this.contextStack.pop();
    }

    protected abstract void onTableEnd(Table table) throws Exception;

    /// <summary>
    /// Switches the handler to a given row.
    /// </summary>
    final void processRow(Row row) throws Exception {
        if (this.needsTableSwitch(row)) {
            this.popUntilRow(row);
        }

        this.onRowStart();

        this.peekContext().startRow();

        // leading pad cells are started and ended right away
        while (this.peekContext().currentCell() != null && this.peekContext().currentCell().isPad()) {
            this.onCellStart();

            this.onCellEnd();

            this.peekContext().nextCell();
        }
    }

    protected abstract void onRowStart() throws Exception;

    ///<summary>
    ///Handles the row end event, processing the remaining pad cells.
    ///</summary>
    final void endRow(Row row) throws Exception {
        // Any cell left at row end must be a pad cell. A real cell still pending throws
        // IllegalStateException.
        while (this.peekContext().currentCell() != null) {
            if (this.peekContext().currentCell().isPad() == false) {
                throw new IllegalStateException("Expected pad cells only.");
            }

            this.onCellStart();
            this.onCellEnd();

            this.peekContext().nextCell();
        }
        this.onRowEnd();

        // The row is popped only after onRowEnd, so the subclass still sees it as current.
        this.peekContext().popRow();
    }

    protected abstract void onRowEnd() throws Exception;

    /// <summary>
    /// Handles cell start event, switching context as needed.
    /// </summary>
    final void processCell(Cell cell) throws Exception {
        if (this.needsCellSwitch(cell)) {
            this.popUntilCell(cell);
        }

        this.onCellStart();
    }

    protected abstract void onCellStart() throws Exception;

    ///<summary>
    ///Ends the current cell and moves to the next one.
    ///</summary>
    final void skipCell() throws Exception {
        this.onCellEnd();

        // onCellEnd runs before advancing, while the ended cell is still current.
        this.peekContext().nextCell();
    }

    protected abstract void onCellEnd() throws Exception;

    ///<summary>
    ///Returns the width stored at the given index divided by 20.
    ///</summary>
    protected final double getWidthPercent(int index) {

        int width = this.peekContext().getWidthValue(index);

        // For example, a stored width of 2000 gives 100.0.
        return ((double) width / 20.0);

    }

    ///<summary>
    ///Returns a value indicating whether any table context is on the stack.
    ///</summary>
    final boolean hasContext() {
        return (this.contextStack.size() != 0);
    }

    protected final TableContext peekContext() {
        return this.contextStack.peek();
    }

    private boolean needsTableSwitch(Row row) {
        // A switch is needed only when tracking rows and either the stack is empty or the top
        // context belongs to another table instance (reference comparison).
        return (this.trackRows && (!this.hasContext() || this.peekContext().getTable() != row.getParentTable()));
    }

    private void popUntilRow(Row targetRow) {
        // Allocates & loads a new context into stack.
        this.pushContext(targetRow.getParentTable());

        this.peekContext().reset();

        // advance to the target row
        while (this.peekContext().currentRow() != null && this.peekContext().currentRow().getRow() != targetRow) {
            this.peekContext().popRow();
        }
    }

    private boolean needsCellSwitch(Cell cell) {
        return (this.trackRows && (!this.hasContext() || this.peekContext().getTable() != cell.getParentRow().getParentTable()));

    }

    private void popUntilCell(Cell targetCell) {
        this.popUntilRow(targetCell.getParentRow());

        this.peekContext().startRow();

        // advance to the target cell
        while (this.peekContext().currentCell() != null && this.peekContext().currentCell().getCell() != targetCell) {
            this.peekContext().nextCell();
        }
    }

    private TableContext pushContext(Table table) {
        TableContext context2 = new TableContext(table, 1);
        this.contextStack.push(context2);
        return context2;
    }

}
