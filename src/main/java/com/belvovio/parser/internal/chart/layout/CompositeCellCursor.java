/*
 * Combines two cell sources into one cursor: each lookup asks the first source, and the second
 * source is consulted only if the selector does not accept the first cell, with the selector
 * supplying the accepted, rejected or newly created result. The cachedCell field is shared by
 * getCellAt, getEndCell and getNextCell, so whichever fills it first fixes what the others return,
 * and isCurrent tests identity against it. The bounds object is held here and pushed down to both
 * sources and the selector. reset rewinds both sources and restores the initial-state flags that
 * getStartCell reads.
 */
package com.belvovio.parser.internal.chart.layout;

/**
 * A cell cursor composed of two source cursors whose cells are combined
 * by a selector.
 */
abstract class CompositeCellCursor extends CellCursorBase {

    protected final ArrayRange firstSource;
    protected final ArrayRange secondSource;
    protected final CellSelector selector;
    protected CellState cachedCell;
    protected CellState cachedStart;
    protected final CellPosition bounds;

    protected boolean leftReset;
    protected boolean leftInitial;
    protected boolean rightReset;
    protected boolean rightInitial;
    /**
     * Set by getStartCell when a short-circuit selector accepts an end cell, and cleared by reset.
     */
    protected boolean reachedEnd;

    public CompositeCellCursor(ArrayRange firstSource, ArrayRange secondSource, CellSelector selector, CellPosition bounds) {

        this.firstSource = firstSource;
        this.secondSource = secondSource;
        this.selector = selector;
        this.bounds = bounds;
    }

    @Override
    public ArrayRange getRange() {
        return rangeFor(bounds);
    }

    @Override
    public int getOrder() {
        return selector.getOrder();
    }

    @Override
    public boolean isBlank() {
        // Blank as soon as either source is blank.
        return firstSource.isBlank() || secondSource.isBlank();
    }

    @Override
    public CellState getCellAt(int row, int col) {
        CellState firstCell = firstSource.getCellAt(row, col);

        // The second source is read only when the selector rejects the first cell.
        if (selector.acceptsFirst(firstCell)) {
            return selector.getAcceptedCell();
        }

        CellState secondCell = secondSource.getCellAt(row, col);

        // When both source cells are their sources' current cells, one inactive result is built
        // once and returned again, so isCurrent on this cursor reports true for it; any other pair
        // gets a fresh answer from the selector.
        if (firstSource.isCurrent(firstCell) && secondSource.isCurrent(secondCell)) {
            if (cachedCell == null) {
                if (selector.acceptsSecond(secondCell)) {
                    cachedCell = selector.getAcceptedCell();
                } else {
                    cachedCell = selector.getRejectedCell();
                }

                cachedCell.setActive(false);
            }

            return cachedCell;
        }

        if (selector.acceptsSecond(secondCell)) {
            return selector.getAcceptedCell();
        }

        return selector.getRejectedCell();
    }

    /**
     * Returns the cell at index.
     *
     * @param index Index of the cell.
     * @return The cell at position.
     */
    @Override
    public CellState getCellAt(int index) {
        // Same decision as the row and column overload, addressed by a single index.
        CellState firstCell = firstSource.getCellAt(index);

        if (selector.acceptsFirst(firstCell)) {
            return selector.getAcceptedCell();
        }

        CellState secondCell = secondSource.getCellAt(index);

        if (firstSource.isCurrent(firstCell) && secondSource.isCurrent(secondCell)) {
            if (cachedCell == null) {
                if (selector.acceptsSecond(secondCell)) {
                    cachedCell = selector.getAcceptedCell();
                } else {
                    cachedCell = selector.getRejectedCell();
                }

                cachedCell.setActive(false);
            }

            return cachedCell;
        }

        if (selector.acceptsSecond(secondCell)) {
            return selector.getAcceptedCell();
        }

        return selector.getRejectedCell();
    }

    @Override
    public void reset() {
        firstSource.reset();
        secondSource.reset();
        leftReset = true;
        rightReset = true;
        // With both initial flags true, the next getStartCell tests the start cells of both
        // sources.
        leftInitial = true;
        rightInitial = true;
        reachedEnd = false;
    }

    /**
     * Gets the start cell.
     */
    @Override
    public CellState getStartCell() {
        // Once computed, the start cell is returned unchanged on later calls.
        if (cachedStart != null)
            return cachedStart;

        // While leftInitial holds, the first source's start cell is tested, otherwise its end
        // cell; rightInitial chooses between the second source's start and end cell in the same
        // way.
        if (leftInitial) {
            if (selector.acceptsFirst(
                    firstSource.getStartCell())) {
                cachedStart = selector.getAcceptedCell();
                return cachedStart;
            }

            if (rightInitial) {
                if (
                        selector.acceptsSecond(secondSource.getStartCell())) {
                    cachedStart = selector.getAcceptedCell();
                    return cachedStart;
                }
            } else if (selector.acceptsSecond(secondSource.getEndCell())) {
                // An acceptance taken from an end cell with a short-circuit selector marks the
                // cursor as having reached its end.
                if (selector.isShortCircuit())
                    reachedEnd = true;

                cachedStart = selector.getAcceptedCell();
                return cachedStart;
            }
        } else {
            if (
                    selector.acceptsFirst(firstSource.getEndCell())) {
                if (selector.isShortCircuit())
                    reachedEnd = true;

                cachedStart = selector.getAcceptedCell();
                return cachedStart;
            }

            if (
                    selector.acceptsSecond(secondSource.getStartCell())) {
                cachedStart = selector.getAcceptedCell();
                return cachedStart;
            }
        }

        // Reached only when neither tested cell was accepted.
        cachedStart = selector.getRejectedCell();
        return cachedStart;
    }

    /**
     * Gets the end cell.
     */
    @Override
    public CellState getEndCell() {
        if (cachedCell == null) {
            // The || short-circuits, so the second end cell is fetched only when the first is
            // rejected; if both are rejected the selector creates a cell rather than giving its
            // rejected cell.
            if (selector.acceptsFirst(
                    firstSource.getEndCell())
                    || selector.acceptsSecond(secondSource.getEndCell())) {
                cachedCell = selector.getAcceptedCell();
            } else {
                cachedCell = selector.createCell(false);
            }

            cachedCell.setActive(false);
        }

        return cachedCell;
    }

    /**
     * Gets the next cell.
     */
    @Override
    public CellState getNextCell() {
        if (cachedCell == null) {
            CellState firstNext = firstSource.getNextCell();

            // A null from either source ends the walk with null and leaves cachedCell empty, so a
            // later call fetches again.
            if (firstNext == null)
                return null;
            else if (
                    selector.acceptsFirst(firstNext)) {
                cachedCell = selector.getAcceptedCell();
            } else {
                CellState secondNext = secondSource.getNextCell();

                if (secondNext == null)
                    return null;
                else if (selector.acceptsSecond(secondNext)) {
                    cachedCell = selector.getAcceptedCell();
                } else {
                    // createCell may give null, which is passed back the same way as an exhausted
                    // source.
                    cachedCell = selector.createCell(true);

                    if (cachedCell == null)
                        return null;
                }
            }

            cachedCell.setActive(false);

        }

        return cachedCell;
    }

    /**
     * Gets a value indicating whether the specified cs
     * is current.
     */
    @Override
    public boolean isCurrent(CellState cs) {
        // Identity test: true only for the exact instance held in cachedCell.
        return (cs == cachedCell);
    }

    /**
     * Gets a value indicating whether this instance is valid.
     */
    @Override
    public boolean isValid() {
        // Valid only when the selector and both sources are valid; checking stops at the first
        // failure.
        if (!selector.isValid())
            return false;

        if (!firstSource.isValid())
            return false;

        if (!secondSource.isValid())
            return false;

        return true;
    }

    /**
     * Sets the enabled.
     */
    @Override
    public void setEnabled(boolean newValue) {
        selector.setEnabled(newValue);
        firstSource.setEnabled(newValue);
        secondSource.setEnabled(newValue);
    }

    /**
     * Sets the bounds.
     */
    @Override
    public void setBounds(CellPosition newValue) {
        // The bounds field is final, so a different position is copied into it field by field; the
        // sources and selector then receive this cursor's own bounds object rather than newValue.
        if (bounds != newValue) {
            bounds.row = newValue.row;
            bounds.column = newValue.column;
        }

        firstSource.setBounds(bounds);
        secondSource.setBounds(bounds);
        selector.setBounds(bounds);
    }

    /**
     * Returns true if the first source has a left edge (Border)
     */
    @Override
    public boolean hasLeftEdge() {
        // Edge queries look at the first source only.
        return firstSource.hasLeftEdge();
    }

    /**
     * Returns true if the first source has a right edge (Border)
     */
    @Override
    public boolean hasRightEdge() {
        return firstSource.hasRightEdge();
    }

    @Override
    public boolean isMerged() {
        return false;
    }

    /**
     * Expands the bounds to cover the ranges of both sources.
     */
    @Override
    public boolean expandRange(CellPosition newValue, int[] bounds) {
        // The first source writes bounds, its values are saved, and the second source writes over
        // them; indices 0 and 1 then keep the minimum and 2 and 3 the maximum. Example: first
        // gives {2,3,10,8}, second gives {5,1,7,12}, result {2,1,10,12}.
        firstSource.expandRange(newValue, bounds);
        int ltR = bounds[0];
        int ltC = bounds[1];
        int brR = bounds[2];
        int brC = bounds[3];

        secondSource.expandRange(newValue, bounds);

        if (ltR < bounds[0]) {
            bounds[0] = ltR;
        }

        if (ltC < bounds[1]) {
            bounds[1] = ltC;
        }

        if (brR > bounds[2]) {
            bounds[2] = brR;
        }

        if (brC > bounds[3]) {
            bounds[3] = brC;
        }

        // Reports true whatever the sources returned.
        return true;
    }

    /**
     * This is custom for a composite source. The extent keeps the smaller first
     * value and the larger second value of the two sources.
     */
    @Override
    public boolean extendRange(CellPosition newValue, int[] bounds) {
        // Only indices 0 and 1 are merged, as the second source left the rest; for example first
        // {4,9} and second {6,5} give {4,9}.
        firstSource.extendRange(newValue, bounds);
        int ltR = bounds[0];
        int ltC = bounds[1];

        secondSource.extendRange(newValue, bounds);

        if (ltR < bounds[0]) {
            bounds[0] = ltR;
        }

        if (ltC > bounds[1]) {
            bounds[1] = ltC;
        }

        return true;
    }

    /**
     * Return true only if both constituent ranges have reached their farthest.
     */
    @Override
    public boolean isComplete() {
        return firstSource.isComplete() && secondSource.isComplete();
    }

    @Override
    public void setAllowed(boolean newValue) {
        // Unlike setEnabled, the selector is not told.
        firstSource.setAllowed(newValue);
        secondSource.setAllowed(newValue);
    }

    @Override
    public boolean isComposite() {
        return true;
    }
}
