/*
 * Presents one cell value as an array range of exactly one row, one column and one area, so code
 * written for ranges can handle a single value. Every lookup, first/last accessor and
 * current-value getter returns the same cell, and row and column slices return the instance
 * itself. Iteration yields the cell once through moveNext unless the cell is
 * EmptyPath.EmptyResult, in which case the range reports no non-empty positions and moveNext never
 * returns true.
 */
package com.belvovio.parser.internal.chart.layout;

class ContiguousCellIterator extends ArrayRangeBase {
    private final CellState cell;
    private final int depth;
    private final boolean wraps;
    private boolean finished = false;
    /**
     * True while the single value is still waiting to be yielded. The constructors and reset set
     * it only for a cell that is not EmptyPath.EmptyResult, and moveNext clears it.
     */
    private boolean pending = false;

    /**
     * Builds a new instance with the same cell and depth, so the copy starts its own iteration and
     * its finished flag starts as false.
     */
    @Override
    public ArrayRange copy() {
        return new ContiguousCellIterator(cell, depth);
    }

    @Override
    public ArrayRange copyAt(CellPosition context) {
        return new ContiguousCellIterator(cell, depth);
    }

    @Override
    public ArrayRange normalize() {
        return this;
    }

    @Override
    public ArrayRange simplify() {
        return this;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void setFinished(boolean value) {
        finished = value;
    }

    @Override
    public boolean isWrapping() {
        return wraps;
    }

    /**
     * The dimension and shape queries below are fixed because the range always wraps exactly one
     * value.
     */
    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public int getAreaCount() {
        return 1;
    }

    @Override
    public boolean isSingleRow() {
        return true;
    }

    @Override
    public boolean isSingleColumn() {
        return true;
    }

    @Override
    public boolean isSingleCell() {
        return true;
    }

    /**
     * Takes the depth from the cell's type, or uses 5 when the cell is null, and sets wrapping to
     * false.
     */
    public ContiguousCellIterator(CellState c) {
        this(c, c == null ? 5 : c.getType(), false);
    }

    public ContiguousCellIterator(CellState c, int d) {
        cell = c;
        depth = d;
        wraps = false;
        if (cell != EmptyPath.EmptyResult) {
            pending = true;
        }
    }

    public ContiguousCellIterator(CellState c, int d, boolean wr) {
        cell = c;
        depth = d;
        wraps = wr;
        if (cell != EmptyPath.EmptyResult) {
            pending = true;
        }
    }

    @Override
    public int getDepth() {
        return depth;
    }

    @Override
    public CellState getValueAt(int row, int column) {
        return cell;
    }

    @Override
    public CellState getValue(int index) {
        return cell;
    }

    /**
     * Re-arms iteration so the next moveNext yields the cell again. The finished flag is left
     * unchanged.
     */
    @Override
    public void reset() {
        if (cell != EmptyPath.EmptyResult) {
            pending = true;
        }
    }

    @Override
    public boolean hasValueAt(int row, int column) {
        return row == 0 && column == 0;
    }

    @Override
    public boolean hasValue(int index) {
        return index == 0;
    }

    /**
     * Returns true on the first call after construction or reset, and false after that.
     */
    @Override
    public boolean moveNext() {
        if (pending) {
            pending = false;
            return true;
        }
        return false;
    }

    @Override
    public CellState getCurrent() {
        return cell;
    }

    @Override
    public int getCurrentRow() {
        return 0;
    }

    @Override
    public int getCurrentColumn() {
        return 0;
    }

    @Override
    public int getCurrentIndex() {
        return 0;
    }

    @Override
    public ArrayRange getRow(int index) {
        return this;
    }

    @Override
    public ArrayRange sliceRows(int firstRow, int firstColumn, int rows) {
        return this;
    }

    /**
     * Keeps this instance when the requested depth already matches. Otherwise it builds a new one
     * over the same cell at that depth. The row and column arguments play no part because there is
     * only one cell.
     */
    @Override
    public ArrayRange sliceRowsAtDepth(int firstRow, int firstColumn, int rows, int depth) {
        return (depth == this.depth) ? this : new ContiguousCellIterator(cell, depth);
    }

    @Override
    public ArrayRange getColumn(int index) {
        return this;
    }

    @Override
    public ArrayRange sliceColumns(int firstColumn, int firstRow, int columns) {
        return this;
    }

    @Override
    public ArrayRange sliceColumnsAtDepth(int firstColumn, int firstRow, int columns, int depth) {
        return (depth == this.depth) ? this : new ContiguousCellIterator(cell, depth);
    }

    @Override
    public boolean isUniform() {
        return true;
    }

    /**
     * -1 marks an empty range; otherwise position 0 holds the only value. The same rule applies to
     * every first/last non-empty query below.
     */
    @Override
    public int getLastNonEmptyRow() {
        return (cell == EmptyPath.EmptyResult) ? -1 : 0;
    }

    @Override
    public int getLastNonEmptyColumn() {
        return (cell == EmptyPath.EmptyResult) ? -1 : 0;
    }

    @Override
    public int getFirstNonEmptyRow() {
        return (cell == EmptyPath.EmptyResult) ? -1 : 0;
    }

    @Override
    public int getFirstNonEmptyColumn() {
        return (cell == EmptyPath.EmptyResult) ? -1 : 0;
    }

    @Override
    public int getFirstNonEmptyIndex() {
        return (cell == EmptyPath.EmptyResult) ? -1 : 0;
    }

    @Override
    public int getLastNonEmptyIndex() {
        return (cell == EmptyPath.EmptyResult) ? -1 : 0;
    }

    @Override
    public CellState getFirst() {
        return cell;
    }

    @Override
    public CellState getLast() {
        return cell;
    }

    @Override
    public boolean contains(CellState cv) {
        return valuesEqual(cv, cell);
    }

    @Override
    public CellState evaluate(double[] values, CellPosition context,
                                                 EvaluationContext fullContext) {
        return evaluateWith(values, cell, context, fullContext);
    }

    /**
     * Evaluates only against the first row of values. It returns the result when it is an error
     * and null when it is not.
     */
    @Override
    public ErrorValue evaluateArray(double[][] values, CellPosition context,
                                                  EvaluationContext fullContext) {
        CellState result = evaluateWith(values[0], cell, context, fullContext);
        return (result.isError()) ? (ErrorValue) result : null;
    }

    /**
     * Resolves the cell in the given context and reports index 0 when that gives an error, and -1
     * otherwise.
     */
    @Override
    public int findMatch(CellPosition context, boolean largestSmall) {
        return (cell.resolve(context).isError()) ? 0 : -1;
    }
}
