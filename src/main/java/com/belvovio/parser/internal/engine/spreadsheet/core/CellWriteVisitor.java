/*
 * Visits indexed cell records and writes the pending ones that belong to another cell. A kind-5
 * record qualifies if it is unfinished, not skipped and not at the visitor's own row and column.
 * The reader locates it, a check confirms it maps back to this same ParseState, and it is written
 * between state.enter and state.exit. Returns true only for the record at the visitor's own cell,
 * and most false paths also decrement state.depth.
 */
package com.belvovio.parser.internal.engine.spreadsheet.core;

class CellWriteVisitor implements CellVisitor {
    private final CellPosition position;
    private final ByteReader reader;
    private final ParseState state;
    private final int row;
    private final int col;
    private int retries = 0;

    CellWriteVisitor(CellPosition position, ParseState state) {
        this.position = position;
        this.reader = position.getReader();
        this.state = state;
        this.row = state.row;
        this.col = state.col;
    }

    @Override
    public boolean visit(RowCellIndex records, int index) {
        if (records.getKind(index) != 5) {
            state.depth--;
            return false;
        }
        TypedValue record = (TypedValue) records.getRecord(index);
        if (record.getState() == 2 || record.isSkipped()) {
            state.depth--;
            return false;
        }

        if (record.row != this.row || record.col != this.col) {
            reader.moveTo(record.cellIndex, 0, -1);

            if (!reader.hasNext()) {
                state.depth--;
                record.setState((byte) 2);
                return false;
            }

            if (reader.getType() != 0x01) {
                state.depth--;
                return false;
            }

            CellRangeRect range = reader.readRange();

            // The lookup must return this exact ParseState instance. A cell owned by another state
            // is left alone.
            if (position.cellMap.lookup((long) Cell.toKey(position.nestedMode, range.getRow(), range.getColumn())) != state) {
                state.depth--;
                return false;
            }

            if (record.getState() != 0)
                return false;

            position.setCurrent(record);
            position.mode = state.mode;

            state.enter(position);

            CellWriteException pending = null;

            // Failures are counted across visits. The first four in a row are swallowed after the
            // record is reset to state 0, the fifth is rethrown, and any success resets the count.
            try {
                record.write(state.formatter, position);
                this.retries = 0;
            } catch (CellWriteException ex) {
                record.setState((byte) 0);
                // rethrow only once more than three consecutive writes have failed
                if (this.retries > 0x03) {
                    pending = ex;
                } else {
                    this.retries++;
                }
            } finally {
                state.exit();
            }

            if (pending != null)
                throw pending;
        } else {
            return true;
        }

        state.depth--;
        return false;
    }
}
