/*
 * Presents a chosen list of the wrapped range's rows as a range of its own: row i of this view is
 * source row indices[i]. Row counts, positions and reported bounds are in index-list terms, while
 * cell access goes to source with the mapped row. moveNext and moveTo drive the source and skip
 * indexes whose rows the source does not land on. limitRow and limitCol remember the point past
 * which the source was seen to hold nothing, so later searches stop early. Bounds are computed
 * lazily by refresh and cached once exhausted is set, and setEmpty marks the view empty with every
 * bound -1.
 */
package com.belvovio.parser.internal.core.chart.layout;

/**
 * Range narrowed to a list of row indexes of the wrapped range.
 */
class IndexListRange extends RangeWrapper {

    /**
     * Source row numbers to expose, in view order. The array must be non-empty, since index 0 is
     * read unconditionally, and it is shared with copies made by wrap rather than copied.
     */
    private final int[] indices;
    /**
     * When false the indexes are taken as ascending, which lets searches stop at the first index
     * past limitRow; when true every remaining index is checked instead.
     */
    private final boolean unordered;
    /**
     * Current position in indices: -1 before the first moveNext or after reset. getCurrentRow
     * reports this position rather than a source row.
     */
    private int position = -1;

    /**
     * Set once refresh has computed the bounds or the view was found empty. From then on the four
     * bound fields are fixed and the getters skip refresh.
     */
    private boolean exhausted = false;
    /**
     * Returned by getLastRow as an index position, and -1 when empty. Before refresh runs,
     * hasBounds also keeps the source's last row here.
     */
    private int startRow = -1;
    /**
     * Returned by getFirstRow as an index position. It is -1 when empty, which moveNext checks
     * before starting.
     */
    private int endRow;
    /**
     * Cached first and last column of the matched cells, returned by getFirstColumn and
     * getLastColumn.
     */
    private int startCol;
    private int endCol;

    /**
     * Last source cell, as a row and then a column within that row, that may still hold data;
     * everything after it is known empty. moveTo, moveNext and refresh narrow it whenever the
     * source fails to reach a cell.
     */
    private int limitRow;
    private int limitCol;

    /**
     * Ctor for the index list range.
     * @param range The range to apply index list on.
     * @param indices The indexes values.
     * @param unordered True if index list unordered.
     */
    IndexListRange(final ArrayRange range, final int[] indices, final boolean unordered) {
        super(range);
        this.indices = indices;
        this.unordered = unordered;

        // With known source bounds, the view is emptied up front when no index falls inside the
        // source's first..last rows. For example, indexes {7, 9} over rows 0..5 give an empty
        // view.
        if (source.hasBounds()) {
            limitRow = range.getLastRow();
            limitCol = range.getLastColumn();
            // A negative last row means the source has no rows at all.
            if (limitRow < 0) {
                setEmpty();
            } else {
                // Unordered: the view is empty only if the first index and every other one lie
                // outside the row span.
                if (this.unordered) {
                    final int tl = range.getFirstRow();
                    final int j = this.indices[0];
                    if (j < tl || j > limitRow) {
                        boolean ok = true;
                        if (this.indices.length > 1) {
                            for (int i=1; i<this.indices.length; i++) {
                                final int k = this.indices[i];
                                if (k >= tl && k <= limitRow) {
                                    ok = false;
                                    break;
                                }
                            }
                        }
                        if (ok) {
                            setEmpty();
                        }
                    }
                } else {
                    // Ordered: if the first index is past the last row, or the last index is
                    // before the first row, no index can match.
                    if (this.indices[0] > limitRow || this.indices[this.indices.length-1] < source.getFirstRow()) {
                        setEmpty();
                    }
                }
            }
        } else {
            // Without known bounds, the limit is the full grid extent.
            limitRow = range.getRowCount() - 1;
            limitCol = range.getColumnCount() - 1;
        }
    }

    /**
     * Copy ctor.
     * @param other The range to copy the state from.
     * @param wrapped The range to wrap.
     */
    private IndexListRange(final IndexListRange other, final ArrayRange wrapped) {
        // Computed bounds are copied only when they are final. The limits carry over so the new
        // view skips regions already known empty, and position starts again at -1.
        super(wrapped);
        this.indices = other.indices;
        this.unordered = other.unordered;
        if (other.exhausted) {
            this.exhausted = true;
            this.endRow = other.endRow;
            this.startRow = other.startRow;
            this.startCol = other.startCol;
            this.endCol = other.endCol;
        }
        this.limitRow = other.limitRow;
        this.limitCol = other.limitCol;
    }


    @Override
    protected ArrayRange wrap(final ArrayRange wrapped) {
        return new IndexListRange(this, wrapped);
    }

    @Override
    public int getCurrentRow() {
        return this.position;
    }

    @Override
    public int getCurrentPosition() {
        // Linear position in this view: position 2 over a 5-column source at column 3 gives 2*5+3
        // = 13.
        return this.position * source.getColumnCount() + source.getCurrentColumn();
    }

    @Override
    public int getRowCount() {
        return this.indices.length;
    }

    @Override
    public int getCellCount() {
        return this.indices.length * source.getColumnCount();
    }

    @Override
    public boolean isSingleCell() {
        return this.indices.length == 1 && source.isSingleColumn();
    }

    @Override
    public boolean isSingleRow() {
        return this.indices.length == 1;
    }

    @Override
    public CellState getValue(final int shift, final int regionLength) {
        // shift is an index position, mapped to its source row before delegating.
        return source.getValue(indices[shift], regionLength);
    }

    @Override
    public void reset() {
        this.position = -1;
    }

    @Override
    public boolean moveTo(final int rowNum, final int colNum) {
        // No matching rows after the last one found
        if (this.exhausted && rowNum > this.startRow) {
            return false;
        }
        // rowNum is a position in indices and colNum a source column. On success position is set
        // and true returned, but when the requested row has no cell at or after colNum, the
        // position reached may be a later index, so callers should read getCurrentRow afterwards.
        final int idxi = this.indices[rowNum];
        int rowi;
        if (this.unordered) {
            if (idxi > this.limitRow || (idxi == this.limitRow && colNum > this.limitCol)) {
                // The row is beyond the limits, the other indexes are still searched
                rowi = -1;
            } else if (source.moveTo(idxi, colNum)) {
                // Nice, the row is within this iface
                rowi = source.getCurrentRow();
                if (rowi == idxi) {
                    this.position = rowNum;
                    return true;
                }
            } else {
                rowi = -1;
                // A failed move from column 0 means nothing from row idxi on, so the limit drops
                // to the end of row idxi-1. A failure from a later column rules out only row idxi
                // after column colNum-1.
                if (colNum == 0) {
                    // The wrapped interface is exhausted
                    this.limitRow = idxi - 1;
                    if (idxi == 0) {
                        // Ultimately exhausted, no searching anymore
                        setEmpty();
                        return false;
                    }
                    limitCol  = source.hasBounds()
                        ? source.getLastColumn()
                        : source.getColumnCount() - 1
                    ;
                } else {
                    this.limitRow = idxi;
                    this.limitCol = colNum - 1;
                }
            }
            int idxj;
            // Not in the first value, search for next one
            this.position = rowNum + 1;
            if (this.position == this.indices.length) {
                return false;
            }
            // rowj is the last row requested from the source and rowi the row it landed on (-1
            // after a failure). Indexes from rowj up to but not including rowi were stepped over
            // by the source and are not tried again; those past rowi or before rowj are.
            int rowj = idxi;
            while (this.position < this.indices.length) {
                idxj = this.indices[this.position];
                // The source already stands on this index's row, and position now names it.
                if (rowi == idxj) {
                    return true;
                }
                if (idxj < this.limitRow || (idxj == this.limitRow && colNum <= this.limitCol)) {
                    if (rowi <= idxj || idxj < rowj) {
                        if (source.moveTo(idxj, colNum)) {
                            // Got this row
                            rowi = source.getCurrentRow();
                            if (rowi == idxj) {
                                return true;
                            }
                            rowj = idxj;
                        } else {
                            if (colNum == 0) {
                                limitRow = idxj - 1;
                                if (idxj == 0) {
                                    setEmpty();
                                    return false;
                                }
                                limitCol = source.hasBounds()
                                    ? source.getLastColumn()
                                    : source.getColumnCount() - 1;
                            } else {
                                limitRow = idxj;
                                limitCol = colNum - 1;
                            }
                        }
                    }
                }
                this.position++;
            }
            return false;
        } else {
            // Indexes beyond the limits cannot match, so this case falls through to false without
            // touching the source.
            if (idxi < this.limitRow || (idxi == this.limitRow && colNum <= this.limitCol)) {
                // The row is within the limits, verify it in the wrapped range
                if (source.moveTo(idxi, colNum)) {
                    // Nice, the row is within this interface
                    rowi = source.getCurrentRow();
                    if (rowi == idxi) {
                        this.position = rowNum;
                        return true;
                    }
                    // The row is within this context, but does not match - searching for the next one
                    this.position = rowNum + 1;
                    if (this.position == this.indices.length) {
                        return false;
                    }
                    // Ascending order lets the scan skip every index at or before the row the
                    // source landed on and stop at the first index past the limits.
                    while (this.position < this.indices.length) {
                        final int idxj = this.indices[this.position];
                        if (rowi == idxj) {
                            return true;
                        }
                        if (rowi >= idxj) {
                            this.position++;
                            continue;
                        }
                        if (idxj > this.limitRow || (idxj == this.limitRow && colNum > this.limitCol)) {
                            return false;
                        }
                        if (source.moveTo(idxj, colNum)) {
                            rowi = source.getCurrentRow();
                            if (rowi == idxj) {
                                return true;
                            }
                        } else {
                            // A failed move ends the search, since with ascending indexes no later
                            // index can be reached either.
                            if (colNum == 0) {
                                this.limitRow = idxj - 1;
                                this.limitCol  = source.hasBounds()
                                    ? source.getLastColumn()
                                    : source.getColumnCount() - 1;
                            } else {
                                this.limitRow  = idxj;
                                this.limitCol   = colNum - 1;
                            }
                            return false;
                        }
                        this.position ++;
                    }
                    return false;
                }
                // The row did not match
                if (colNum == 0) {
                    // The following rows are exhausted too - it's meaningless to search them
                    this.limitRow = idxi - 1;
                    if (idxi == 0) {
                        // Ultimately exhausted, no searching anymore
                        this.setEmpty();
                    } else {
                        this.limitCol = source.hasBounds()
                            ? source.getLastColumn()
                            : source.getColumnCount() - 1
                        ;
                    }
                } else {
                    this.limitRow = idxi;
                    this.limitCol = colNum - 1;
                }
            }
        }
        return false;
    }

    @Override
    public boolean moveToPosition(final int linearPos) {
        final int cols = source.getColumnCount();
        // Splits a linear position into index position and column: position 9 over 4 columns
        // becomes moveTo(2, 1).
        return this.moveTo(linearPos / cols, linearPos % cols);
    }

    @Override
    public boolean moveNext() {
        int idxi;
        boolean ok;
        // First call: an empty view stops at once. Otherwise the source is placed on the first
        // index's row, using reset plus moveNext when that row is 0 and moveTo otherwise.
        if (this.position < 0) {
            if (this.exhausted) {
                if (this.endRow < 0) {
                    return false;
                }
            }
            this.position = 0;
            idxi = this.indices[0];
            if (idxi == 0) {
                source.reset();
                ok = source.moveNext();
            } else {
                ok = source.moveTo(idxi, 0);
            }
        } else {
            // Later calls advance the source one cell, and the result stays valid while the source
            // remains on the current index's row.
            idxi = this.indices[this.position];
            ok = source.moveNext();
        }
        int rowi, idxj;
        boolean unordMode = this.unordered;
        if (unordMode) {
            int rowj = idxi;
            // Check if we need to verify the index's precedence
            if (ok) {
                // Nice, the row is within this interface
                rowi = source.getCurrentRow();
                if (rowi == idxi) {
                    return true;
                }
            } else {
                // This interface is exhausted
                rowi = -1;
                this.limitRow = idxi - 1;
                if (idxi == 0) {
                    // Ultimately exhausted, no searching anymore
                    this.setEmpty();
                    return false;
                }
                this.limitCol  = source.hasBounds()
                    ? source.getLastColumn()
                    : source.getColumnCount() - 1;
            }
            this.position++;
            if (this.position == this.indices.length) {
                return false;
            }
            for (; this.position < this.indices.length; this.position++) {
                idxj = this.indices[this.position];
                if (rowi == idxj) {
                    return true;
                }
                // Same skip rule as in moveTo, at column 0: only indexes up to limitRow are tried,
                // and only those past rowi or before rowj.
                if (idxj <= this.limitRow && (rowi <= idxj || idxj < rowj)) {
                    if (source.moveTo(idxj, 0)) {
                        // Got this row
                        rowi = source.getCurrentRow();
                        if (rowi == idxj) {
                            return true;
                        }
                        rowj = idxj;
                    } else {
                        this.limitRow = idxj - 1;
                        if (idxj == 0) {
                            this.setEmpty();
                            return false;
                        }
                        this.limitCol = source.hasBounds() ? source.getLastColumn() : source.getColumnCount() - 1;
                    }
                }
            }
            return false;
        }
        if (ok) {
            // Nice, the row is within this interface
            rowi = source.getCurrentRow();
            if (rowi == idxi) {
                return true;
            }
            // The row is within this context, but does not match - searching for the next one
            while (this.position < this.indices.length) {
                idxj = this.indices[this.position];
                if (rowi == idxj) {
                    return true;
                }
                if (rowi >= idxj) {
                    this.position++;
                    continue;
                }
                if (idxj > this.limitRow) {
                    return false;
                }
                if (source.moveTo(idxj, 0)) {
                    rowi = source.getCurrentRow();
                    if (rowi == idxj) {
                        return true;
                    }
                } else {
                    this.limitRow = idxj - 1;
                    if (idxj == 0) {
                        this.setEmpty();
                    } else {
                        this.limitCol = source.hasBounds()
                            ? source.getLastColumn()
                            : source.getColumnCount() - 1;
                    }
                    return false;
                }
                this.position++;
            }
            return false;
        }
        // The row did not match - further iterating me is meaningless
        if (idxi <= this.limitRow) {
            // The following rows are exhausted too - it's meaningless to search them
            this.limitRow = idxi - 1;
            if (idxi == 0) {
                // Ultimately exhausted, no searching anymore
                this.setEmpty();
            } else{
                this.limitCol = source.hasBounds()
                    ? source.getLastColumn()
                    : source.getColumnCount() - 1;
            }
        }
        return false;
    }

    @Override
    public CellState getCurrentValue() {
        return source.getCurrentValue();
    }

    @Override
    public ArrayRange getRowRange(final int pos) {
        // pos is an index position, mapped to its source row; getRange maps its start and end rows
        // the same way.
        return source.getRowRange(this.indices[pos]);
    }

    @Override
    public ArrayRange getRange(final int startRow, final int startCol, final int endRow,
                                          final int endCol) {
        return source.getRange(indices[startRow], startCol, indices[endRow], endCol);
    }

    @Override
    public ArrayRange getItem(final int region) {
        if (source.isSingleColumn()) {
            return this;
        }
        // A multi-column source is split by region, and the same indexes are applied to that part,
        // whose emptiness the public constructor checks afresh.
        return new IndexListRange(source.getItem(region), this.indices, this.unordered);
    }

    @Override
    public boolean hasBounds() {
        // A cheap check against the source's row span that runs before refresh. It can prove the
        // view empty and return true, but otherwise returns false and leaves the real bounds to
        // refresh; once exhausted is set it returns true.
        if (!this.exhausted) {
            if (this.startRow < 0 && source.hasBounds()) {
                this.startRow = source.getLastRow();
                if (this.startRow < 0) {
                    this.setEmpty();
                    return true;
                }
                // The source's last row equals the first index, so at least that index can match.
                if (this.startRow == this.indices[0]) {
                    return false;
                }
                // If every index lies after the source's last row, nothing can match; for ordered
                // lists, checking the first index is enough.
                if (this.startRow < this.indices[0]) {
                    if (this.unordered) {
                        for (int i = 1; i < this.indices.length; i++) {
                            if (this.indices[i] <= this.startRow) {
                                return false;
                            }
                        }
                    }
                    this.setEmpty();
                    return true;
                }

                // The same check against the source's first row, using the last index for ordered
                // lists.
                this.endRow = source.getFirstRow();
                if (endRow > this.indices[this.indices.length - 1]) {
                    if (this.unordered) {
                        for (int i = this.indices.length - 2; i > -1; i--) {
                            if (this.indices[i] >= endRow) {
                                return false;
                            }
                        }
                    }
                    this.setEmpty();
                    return true;
                }
            }
        }
        return this.exhausted;
    }

    @Override
    public int getLastRow() {
        if (!this.exhausted) {
            // Bounds are computed once by refresh and then served from the cache; like the other
            // bound getters, this returns an index position, or -1 when empty.
            this.refresh();
        }
        return this.startRow;
    }

    @Override
    public int getLastColumn() {
        if (!this.exhausted) {
            this.refresh();
        }
        return this.endCol;
    }

    @Override
    public int getFirstRow() {
        if (!this.exhausted) {
            this.refresh();
        }
        return this.endRow;
    }

    @Override
    public int getFirstColumn() {
        if (!this.exhausted) {
            this.refresh();
        }
        return this.startCol;
    }

    @Override
    public int getFirstPosition() {
        if (!this.exhausted) {
            this.refresh();
        }
        // Linear form of the first cell: first position 1 and first column 2 over 6 source columns
        // give 1*6+2 = 8.
        return this.endRow * source.getColumnCount() + this.startCol;
    }

    @Override
    public int getLastPosition() {
        if (!this.exhausted) {
            this.refresh();
        }
        return this.startRow * source.getColumnCount() + this.endCol;
    }

    private void setEmpty() {
        this.exhausted = true;
        // Setting every bound to -1 signals an empty view to moveNext and the getters.
        this.endRow = this.startRow = this.startCol = this.endCol = -1;
    }

    /**
     * Scans each index's row in the source to find the first and last matching index positions and
     * the column span covering them, then caches these and sets exhausted. For example, indexes
     * {1, 3} over a source whose cells are row 1 columns 2..4 and row 3 columns 0..1 give rows
     * 0..1 and columns 0..4.
     */
    private void refresh() {
        final int totalCols;
        int startCol = -1;
        int endCol = -1;
        int backRow = -1;
        int backCol = -1;

        ArrayRange src = this.source;
        // Once iteration has begun, a stateful source is scanned through a separate iterator so
        // the caller's position is kept. Without one, the source itself is used and its position
        // is saved for restoring, but only when that position lies inside the grid.
        if (this.position >= 0 && !this.source.isStateless()) {
            src = this.source.createIterator();
            if (src != null) {
                backRow = -1;
            } else {
                src = this.source;
                backRow = src.getCurrentRow();
                backCol = src.getCurrentColumn();
                if (backRow < 0 || backCol < 0
                    || backRow >= src.getRowCount() || backCol >= src.getColumnCount()
                ) {
                    backRow = backCol = -1;
                }
            }
        }

        // totalCols is the highest column any row can reach; a span that already reaches it cannot
        // widen further.
        totalCols = src.hasBounds()
            ? src.getLastColumn()
            : src.getColumnCount() - 1;
        for (int i = 0; i < this.indices.length; i++) {
            final int startRow = this.indices[i];
            // Beyond the limit: ascending indexes end the scan, while unordered ones only skip
            // this index.
            if (startRow > this.limitRow) {
                if (!this.unordered) {
                    break;
                }
                else {
                    continue;
                }
            }
            // A failed move from column 0 means nothing exists from this row on; at row 0 the
            // whole view is empty.
            if (!src.moveTo(startRow, 0)) {
                if (startRow == 0) {
                    this.setEmpty();
                    return;
                }
                this.limitRow = startRow - 1;
                this.limitCol = src.hasBounds()
                    ? src.getLastColumn()
                    : src.getColumnCount() - 1;
                if (!this.unordered) {
                    break;
                }
            }
            // Skip rows the source does not contain
            if (src.getCurrentRow() != startRow) {
                continue;
            }
            // startRow ends as the last matching position, while endRow is fixed at the first.
            this.startRow = i;
            final int start = src.getCurrentColumn();
            if (startCol < 0) {
                startCol = start;
                this.endRow = i;
                endCol = start;
            } else if (start < startCol) {
                startCol = start;
            }
            if (endCol == totalCols) {
                continue;
            }
            // When the row starts at or after endCol-1, the whole row is walked cell by cell to
            // its last column. Otherwise only cells past endCol can widen the span, so the source
            // jumps to endCol+1 and walks from there.
            if (start >= endCol - 1) {
                int end = start;
                while (true) {
                    if (!src.moveNext()) {
                        // Running out of cells means the source ends on this row, so the limit is
                        // tightened to its last seen cell.
                        if (this.limitRow >= startRow) {
                            this.limitRow = startRow;
                            this.limitCol = end;
                        }
                        break;
                    }
                    if (src.getCurrentRow() != startRow) {
                        break;
                    }
                    end = src.getCurrentColumn();
                }
                if (end > endCol) {
                    endCol = end;
                }
            } else if (endCol < totalCols && (this.limitRow > startRow || (this.limitRow == startRow && this.limitCol > endCol))) {
                if (src.moveTo(startRow, endCol + 1)) {
                    if (src.getCurrentRow() == startRow) {
                        int end = src.getCurrentColumn();
                        while (true) {
                            if (src.moveNext()) {
                                if (src.getCurrentRow() != startRow) {
                                    endCol = end;
                                    break;
                                }
                                end = src.getCurrentColumn();
                            } else {
                                if (this.limitRow >= startRow) {
                                    this.limitRow = startRow;
                                    this.limitCol  = end;
                                }
                                endCol = end;
                                break;
                            }
                        }
                    }
                } else {
                    if (this.limitRow >= startRow) {
                        this.limitRow = startRow;
                        this.limitCol  = endCol;
                    }
                }
            }
        }
        // No matching row was found, since startCol is still -1, so the view is empty.
        if (startCol < 0) {
            setEmpty();
        } else {
            this.exhausted = true;
            this.startCol = startCol;
            this.endCol = endCol;
        }
        // Re-setting source iterator
        if (backRow > -1) {
            // Restore the source position
            src.moveTo(backRow, backCol);
        } else {
            // An iterator created for the scan is released; the source itself is left as it is.
            if (src != this.source) {
                src.release(true);
            }
        }
    }
}
