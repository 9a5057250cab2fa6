package com.belvovio.parser.internal.linebreak;

import com.belvovio.parser.internal.c.a.p.internal.common.ArrayIterator;
import com.belvovio.parser.internal.c.a.p.internal.common.CellLayout;
import com.belvovio.parser.internal.c.a.p.internal.common.IndexedIterator;
import com.belvovio.parser.internal.c.a.p.internal.layout.Extent;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

public class PositionTracker {
    private GenericList<GenericList<CellLayout>> _lines = null;
    private GenericList<Integer> _offsets = null;
    private Cursor _cursor;
    private boolean _built = false;
    private int _committedCount = 0;
    private Extent _owner = null;

    /// <summary>
    /// Constructor.
    /// </summary>
    public PositionTracker(Extent owner) {
        _owner = owner;
        _cursor = new Cursor(this);
    }

    /// <summary>
    /// Reset any cached data.
    /// </summary>
    public void reset() {
        _lines = null;
        _offsets = null;
        _built = false;
        _committedCount = 0;
        _cursor.reset();
    }

    public Cursor getCursor() {
        return _cursor;
    }

    public Extent getOwner() {
        return _owner;
    }

    public int getLastOffset() {
        if (_offsets == null || _offsets.size() == 0)
            return 0;
        return _offsets.get_Item(_offsets.size() - 1);
    }

    /// <summary>
    /// Flag that we have stored offset-mapping data (i.e. lines of elements)
    /// </summary>
    public boolean hasLines() {
        return _lines != null && _lines.size() > 0;
    }

    /// <summary>
    /// Flag that position data is stale.
    /// </summary>
    public void invalidate() {
        // Keeps the stored lines. The next `appendLines` treats them all as committed.
        _built = false;
    }

    /// <summary>
    /// True if partial position data has been generated to cover the underlying element
    /// (but it may still be stale).
    /// </summary>
    public boolean isBuilt() {
        return _built;
    }

    /// <summary>
    /// Update position tracking details with additional lines. This can be used
    /// in a forward iteration.
    /// </summary>
    public void appendLines(GenericList<GenericList<CellLayout>> lineList) {
        if (_lines == null) {
            _lines = new GenericList<GenericList<CellLayout>>();
            _offsets = new GenericList<Integer>();
        }
        // The first append after construction, `reset` or `invalidate` marks every line already
        // held as committed. Lines from later appends are the uncommitted ones that `advance` can
        // search separately.
        if (!_built) {
            _built = true;
            _committedCount = _lines.size();
        }

        // Calculate the length for each line, tracking the running total
        for (IndexedIterator it = new ArrayIterator<>(lineList); it.hasNext(); ) {
            GenericList<CellLayout> elementList = (GenericList<CellLayout>) it.next();

            // Breaks are marked before lengths are summed, so `advance` later sees each element's
            // break level.
            BreakMarkers.markBreaks(elementList);
            int lineLength = 0;
            _lines.addItem(elementList);
            for (IndexedIterator it2 = new ArrayIterator<>(elementList); it2.hasNext(); ) {
                LineElement element = (LineElement) it2.next();
                if (element.isText() || element.isWhitespace()) {
                    lineLength += element.getLength();
                }
            }
            // `_offsets` holds the running end offset of each line, counting only text and
            // whitespace. For line lengths 5, 3 and 4 it becomes 5, 8, 12, and `getLastOffset`
            // returns 12.
            _offsets.addItem(getLastOffset() + lineLength);
        }
    }

    public void restoreCursor(Cursor cursor) {
        // Only the position fields are copied; this tracker's cursor keeps its own tracker.
        this._cursor.offset = cursor.offset;
        this._cursor.lineIndex = cursor.lineIndex;
        this._cursor.elementIndex = cursor.elementIndex;
    }

    /// <summary>
    /// Flag to indicate that the current cursor offset is not the end of the
    /// available offset range.
    /// </summary>
    public boolean hasNextOffset() {
        return _cursor.offset < getLastOffset();
    }

    /// <summary>
    /// Calculate the number of lines which remain ahead of the cursor.
    /// </summary>
    public int remainingLines() {
        // With a reset cursor (line -1) this equals the number of lines. Requires lines to have
        // been appended.
        return _lines.size() - 1 - _cursor.lineIndex;
    }

    /// <summary>
    /// Returns true if the element at the cursor position is not the final
    /// element in the line.
    /// </summary>
    public boolean hasNextInLine() {
        return _cursor.elementIndex < _lines.get_Item(_cursor.lineIndex).size() - 1;
    }

    /// <summary>
    /// Retrieves the specific line, or null if no lines are stored.
    /// </summary>
    public GenericList<CellLayout> getLine(int index) {
        if (_lines == null) {
            return null;
        } else {
            return _lines.get_Item(index);
        }
    }
    /// <summary>
    /// Advance the tracker's cursor by up to the specified length from the starting cursor.
    /// </summary>
    /// <param name="cursor">The starting cursor position</param>
    /// <param name="length">The advance amount</param>
    /// <param name="committed">If false and position data is built, the search
    /// starts after the committed lines.</param>
    /// <returns>The actual length advanced. We can return less than the request
    /// amount if the end of the data set was located.</returns>
    public int advance(Cursor cursor, int length, boolean committed) {
        // Only do this if we have positive length
        if (length <= 0) {
            // A non-positive length leaves the line and element indices unchanged and only copies
            // the starting offset.
            _cursor.offset = cursor.getOffset();
            return 0;
        }
        int totalLength = 0;
        LineElement element = null;
        boolean started = false;

        // Move to the element after the starting one, or to the start of the next line
        int lineIndex = cursor.lineIndex;
        int elementIndex = cursor.elementIndex;
        // A cursor at line -1 (the reset state) or on the last element of its line moves to
        // element 0 of the next line. Otherwise it moves to the next element.
        if (lineIndex == -1 || elementIndex == _lines.get_Item(lineIndex).size() - 1) {
            ++lineIndex;
            elementIndex = 0;
        } else {
            ++elementIndex;
        }

        // First see if we can take the leap forward in offset start/end by lines
        if (_lines.size() - 1 > lineIndex) {
            // Only when called uncommitted after a rebuild: lines present before the first
            // `appendLines` call are jumped over in one step. `totalLength` is set to their end
            // offset relative to the cursor.
            if (!committed && isBuilt() && _committedCount > 0) {
                // Skip the committed lines
                totalLength = _offsets.get_Item(_committedCount - 1) - cursor.offset;
                lineIndex = _committedCount;
                elementIndex = 0;
            }

            // Advance over whole lines, before the last, that end within the requested length
            for (
                    int offsetCheck = _offsets.get_Item(lineIndex) - cursor.offset;
                    lineIndex < _lines.size() - 1 && offsetCheck <= length;
                    offsetCheck = _offsets.get_Item(lineIndex) - cursor.offset) {
                totalLength = offsetCheck;
                started = true;
                ++lineIndex;
                elementIndex = 0;
            }
        }

        // Start from the calculated element index and start taking elements (all elements, even if empty)
        // until we exceed the maximum length.
        IndexedIterator elements = new ArrayIterator<>(_lines.get_Item(lineIndex), elementIndex);
        int candidateLength = 0;
        int candidateIndex = -1;
        int breakIndex = -1;
        boolean hasText = false;
        // Each pass scans up to the next break point. The pass before it records the length
        // reached so far as the candidate. The loop stops once a pass overshoots `length`, so the
        // last candidate that fit is the result, or once the line's elements run out within it.
        while (!started || totalLength <= length) {
            if (!started) {
                started = true;
            } else {
                candidateLength = totalLength;
                candidateIndex = breakIndex;
                hasText = false;
            }
            for (; elements.hasNext(); ) {
                element = (LineElement) elements.next();
                if (element.isText()) {
                    hasText = true;
                    totalLength += element.getLength();
                } else if (element.isWhitespace()) {
                    // Whitespace that directly follows text is a break opportunity. The scan stops
                    // there without adding its length, so a word is never split from its trailing
                    // run.
                    if(hasText) {
                        hasText = false;
                        breakIndex = elements.getIndex();
                        break;
                    }
                    hasText = false;
                    totalLength += element.getLength();
                } else if (element.getBreakLevel() >= LineElement.BREAK_LEVEL) {
                    continue;
                } else {
                    breakIndex = elements.getIndex();
                    break;
                }
            }
            if (!elements.hasNext() && totalLength <= length) {
                candidateLength = totalLength;
                candidateIndex = _lines.get_Item(lineIndex).size() - 1;
                break;
            }
        }

        // Now update movement in the base tracker, if the total length is usable.
        if (!started) {
            candidateLength = 0;
        } else if (candidateLength > 0) {
            // A candidate with no break index came from whole-line skipping. The cursor then rests
            // on the last element of the previous line.
            _cursor.lineIndex = candidateIndex != -1 ? lineIndex : lineIndex - 1;
            _cursor.elementIndex = candidateIndex != -1 ? candidateIndex : _lines.get_Item(_cursor.lineIndex).size() - 1;
        }
        // `cursor` may be this tracker's own cursor. Its offset is read here before being
        // overwritten. The line and element indices above change only when something was advanced,
        // while the offset is always reset to start plus the advanced length.
        _cursor.offset = cursor.getOffset() + candidateLength;
        return candidateLength;    // may be less than length
    }

    /// <summary>
    /// Advance the cursor over whole lines that end within the given length.
    /// </summary>
    public int advanceToOffset(Cursor cursor, int offset) {
        int actualLength = 0;
        int index = cursor.lineIndex + 1;
        // `offset` is a length measured from the cursor's offset. Only the element index is left
        // as it was. If not even the next line fits, the cursor keeps its line and offset and 0 is
        // returned.
        for (; index < _lines.size() && _offsets.get_Item(index) - cursor.offset <= offset; ++index) {
            actualLength = _offsets.get_Item(index) - cursor.offset;
        }
        _cursor.lineIndex = index - 1;
        _cursor.offset = cursor.offset + actualLength;
        return actualLength;
    }

    /// <summary>
    /// Move the cursor to the end of the underlying data.
    /// </summary>
    public void seekEnd() {
        _cursor.offset = getLastOffset();
        // Requires at least one stored line.
        _cursor.lineIndex = _lines.size() - 1;
        _cursor.elementIndex = _lines.get_Item(_cursor.lineIndex).size() - 1;
    }

    /// <summary>
    /// Remove as many of the most recently added lines as the given list holds.
    /// </summary>
    public void removeLines(GenericList<GenericList<CellLayout>> lineList) {
        for (int i = 0; i < lineList.size(); ++i) {
            // Only the size of `lineList` is used. Lines and offsets are popped in pairs so they
            // stay aligned. `_committedCount` and the cursor are left unchanged.
            _lines.removeAt(_lines.size() - 1);
            _offsets.removeAt(_offsets.size() - 1);
        }
    }

    /// <summary>
    /// Split the given run along the tracked lines, also breaking inside lines where needed,
    /// and insert the resulting runs into the layout.
    /// </summary>
    /// <param name="dataItem">The run to split.</param>
    /// <param name="linked">The layout holding the runs.</param>
    /// <param name="barIndex">The maximum length of each run.</param>
    public void splitRuns(LineLayout.Run dataItem, LineLayout linked, int barIndex) {
        // `count` keeps the original maximum length, because `barIndex` is used as the shrinking
        // remaining budget.
        int count = barIndex;
        LineLayout.Run tm = null;
        LineLayout.Run last = dataItem;

        // Walk through all the lines, splitting out a run each time the remaining length is used up.
        _cursor.offset = dataItem.elementStart.getOffset();
        _cursor.lineIndex = dataItem.elementStart.getLineIndex();
        _cursor.elementIndex = dataItem.elementStart.getElementIndex();
        while (_cursor.offset < getLastOffset()) {
            if (_offsets.get_Item(_cursor.lineIndex) > _cursor.offset && _offsets.get_Item(_cursor.lineIndex) - _cursor.offset <= barIndex) {
                barIndex -= (_offsets.get_Item(_cursor.lineIndex) - _cursor.offset);
                _cursor.offset = _offsets.get_Item(_cursor.lineIndex);
                _cursor.elementIndex = _lines.get_Item(_cursor.lineIndex).size() - 1;
            } else {        // offset - cursor.offset > length, or cursor at the line end
                // A zero return means no break point fits in the remaining budget. The current run
                // is then closed at the cursor and a new one is started.
                int lineLength = advance(_cursor, barIndex, true);
                if (lineLength > 0) {
                    barIndex -= lineLength;
                } else {
                    tm = (LineLayout.Run) linked.createRun(dataItem.source, last.index + 1, 1, _cursor.offset - last.elementStart.getOffset(), 0, 0,
                            0.0, 0, 0, 0, 0.0, last);
                    linked.insertRun(tm.index, tm);
                    linked.updateRun(last.index, last);

                    // continue from the new run
                    last = tm;
                    // Each new run gets the full original length budget again.
                    barIndex = count;
                }
            }
        }

        // Write out the final run
        tm = (LineLayout.Run) linked.createRun(dataItem.source, last.index + 1, 1, getLastOffset() - last.elementStart.getOffset(), 0, 0, 0.0, 0, 0, 0, 0.0, last);
        linked.insertRun(tm.index, tm);
        linked.updateRun(last.index, last);
    }

    /// <summary>
    /// Split the given run at whole line boundaries and insert the resulting runs into the layout.
    /// </summary>
    /// <param name="dataItem">The run to split.</param>
    /// <param name="linked">The layout holding the runs.</param>
    /// <param name="barIndex">The maximum length of each run.</param>
    public void splitRunsAtOffset(LineLayout.Run dataItem, LineLayout linked, int barIndex) {
        int count = barIndex;
        LineLayout.Run tm = null;
        LineLayout.Run last = dataItem;

        _cursor.offset = dataItem.lineStart.getOffset();
        _cursor.lineIndex = dataItem.lineStart.getLineIndex();
        while (_cursor.offset < getLastOffset()) {
            if (_offsets.get_Item(_cursor.lineIndex + 1) - _cursor.offset <= barIndex) {
                ++_cursor.lineIndex;
                barIndex -= _offsets.get_Item(_cursor.lineIndex) - _cursor.offset;
                _cursor.offset = _offsets.get_Item(_cursor.lineIndex);
            } else {        // offset - cursor.offset > length
                tm = (LineLayout.Run) linked.createRun(dataItem.source, last.index + 1, 1, _cursor.offset - last.lineStart.getOffset(), 0, 0,
                        0.0, 0, 0, 0, last.order + (_cursor.lineIndex - last.lineStart.lineIndex) * 10000, last);
                linked.insertRun(tm.index, tm);
                linked.updateRun(last.index, last);

                // continue from the new run
                last = tm;
                barIndex = count;
            }
        }

        // Write out the final run
        tm = (LineLayout.Run) linked.createRun(dataItem.source, last.index + 1, 1, getLastOffset() - last.lineStart.getOffset(), 0, 0, 0.0, 0, 0, 0,
                last.order + (_cursor.lineIndex - last.lineStart.lineIndex) * 10000, last);
        linked.insertRun(tm.index, tm);
        linked.updateRun(last.index, last);
    }


    /**
     * Position in the tracked lines. `offset` is the accumulated text length, and -1 indices mean
     * before the first line and element.
     */
    static class Cursor {
        private PositionTracker tracker;
        int offset = 0;
        int lineIndex = -1;
        int elementIndex = -1;

        Cursor(PositionTracker tracker) {
            this.tracker = tracker;
        }

        void reset() {
            offset = 0;
            lineIndex = -1;
            elementIndex = -1;
        }

        public Cursor copy() {
            Cursor clone = new Cursor(tracker);
            clone.offset = this.offset;
            clone.lineIndex = this.lineIndex;
            clone.elementIndex = this.elementIndex;
            return clone;
        }

        public int getOffset() {
            return offset;
        }

        public int getElementIndex() {
            return elementIndex;
        }

        public int getLineIndex() {
            return lineIndex;
        }

        @Override
        public String toString() {
            return StringHelper.concat(new String[]{"length=", IntParser.toString(offset), ", index=", IntParser.toString(lineIndex), ", elt=", IntParser.toString(elementIndex)});
        }
    }
}
