package com.belvovio.parser.internal.c.a.s.internal.layout5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.rendering.ListCursor;
import com.belvovio.parser.internal.rendering.ListIterator2;
import com.belvovio.parser.internal.c.a.s.internal.rendering.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.table.LineBounds;

/// <summary>
/// Provides a piece table of line segments.
/// </summary>

public class SegmentTable
{
    private List<List<LayoutRecordBase>> lines = null;
    private List<Integer> lineOffsets = null;
    private boolean dirty = false;
    private int dirtyStart = 0;


    private LineBounds owner = null;

    public SegmentTable(LineBounds owner)
    {
        this.owner = owner;
        cursor = new PieceEntry(this);
    }

    /// <summary>
    /// Clears the cached segments.
    /// </summary>

    public final void reset()
    {
        lines = null;
        lineOffsets = null;
        dirty = false;
        dirtyStart = 0;
        cursor.reset();
    }

    /// <summary>
    /// The cursor owned by the table.
    /// </summary>

    private PieceEntry cursor;

    /// <summary>
    /// Gets the cursor owned by the table.
    /// </summary>

    public final PieceEntry getCursor()
    {
        return cursor;
    }

    /// <summary>
    /// Gets the owner of the segments.
    /// </summary>

    public final LineBounds getOwner()
    {
        return owner;
    }

    /// <summary>
    /// Gets the total length of segments.
    /// </summary>

    public final int getTotalLength()
    {
        // Each entry in lineOffsets is the running total of atom and spacer sizes up to the end of
        // that line, so the last entry is the total length.
        if (lineOffsets == null || lineOffsets.size() == 0) {
            return 0;
        }

        return lineOffsets.get_Item(lineOffsets.size() - 1);
    }

    /// <summary>
    /// Returns true if line information is available at the moment.
    /// </summary>

    public final boolean hasLines()
    {
        return lines != null && lines.size() > 0;
    }

    /// <summary>
    /// Reflects that the table is current.
    /// </summary>

    public final void markClean()
    {
        dirty = false;
    }

    /// <summary>
    /// Gets a value indicating lines were added since the table was last marked clean.
    /// </summary>

    public final boolean isDirty()
    {
        return dirty;
    }

    /// <summary>
    /// Adds a collection of lines to the table.
    /// </summary>

    public final void addLines(List<List<LayoutRecordBase>> lines)
    {
        if (this.lines == null) {
            this.lines = new List<List<LayoutRecordBase>>();
            this.lineOffsets = new List<Integer>();
        }

        // dirtyStart records the first line index added since the table was last marked clean.
        // Later calls keep that first index until markClean.
        if (!dirty) {
            dirty = true;
            dirtyStart = this.lines.size();
        }

        ListIterator2 lineItems = new ListCursor<List<LayoutRecordBase>>(lines);
        while (lineItems.hasNext()) {
            List<LayoutRecordBase> line = (List<LayoutRecordBase>) lineItems.next();
            ElementWrapper.register(line);

            // Add the line breaks
            int segmentLength = 0;
            this.lines.addItem(line);
            ListIterator2 elementItems = new ListCursor<LayoutRecordBase>(line);
            while (elementItems.hasNext()) {
                LineElement element = (LineElement) elementItems.next();
                // Only atoms and spacers add to a line's length. Other elements, such as breaks,
                // count as zero.
                if (!element.isAtom() && !element.isSpacer()) {
                    continue;
                }

                segmentLength += element.getSize();
            }

            // getTotalLength still returns the previous line's end here, so the offsets stay
            // cumulative. For example, lines of 5 and 3 give offsets [5, 8].
            this.lineOffsets.addItem(getTotalLength() + segmentLength);
        }
    }

    /// <summary>
    /// Copies the cursor.
    /// </summary>

    public final void copyCursor(PieceEntry reference)
    {
        cursor.position = reference.position;
        cursor.index = reference.index;
        cursor.segment = reference.segment;
    }

    /// <summary>
    /// Returns true if the upper bound of the table has not been reached.
    /// </summary>

    public final boolean hasRemaining()
    {
        return cursor.position < getTotalLength();
    }

    /// <summary>
    /// Gets the lookup index from the last index in the cache.
    /// </summary>

    public final int getIndexFromEnd()
    {
        return lines.size() - 1 - cursor.segment;
    }

    /// <summary>
    /// Returns true if the lookup cursor can move to the next item within its segment.
    /// </summary>

    public final boolean hasNextSegment()
    {
        return cursor.index < lines.get_Item(cursor.segment).size() - 1;
    }

    /// <summary>
    /// Gets information about a line.
    /// </summary>
    /// <param name="index">Zero-based index into the line cache</param>
    /// <returns>The segment at the given index</returns>

    public final List<LayoutRecordBase> getLine(int index)
    {
        if (lines == null) {
            return null;
        }

        return lines.get_Item(index);
    }

    /// <summary>
    /// Positions the cursor at a given offset.
    /// </summary>
    /// <param name="startCursor">Starting cursor</param>
    /// <param name="targetOffset">Offset that will limit the seek to get</param>
    /// <param name="emitSpacers">False to skip to the first line added since the table became dirty.</param>
    /// <returns>Height of the elements between the cursor and the given offset</returns>

    public final int seekWithin(PieceEntry startCursor, int targetOffset, boolean emitSpacers)
    {
        // A target of 0 or less places the cursor at the start of the given cursor and leaves the
        // segment and index unchanged.
        if (targetOffset <= 0) {
            // Nothing to seek
            cursor.position = startCursor.getStart();
            return 0;
        }

		int lineHeight = 0;
        Object previousLine = null;
        Object previousItem = null;
        int lineHeightSoFar = 0;
        int segmentIndex = startCursor.segment;
        int lineStart = startCursor.index;

        // The search resumes after the given item, or at the start of the next line when the
        // cursor is at the end of a line or before all lines (segment -1).
        if (segmentIndex != -1 && lineStart != lines.get_Item(segmentIndex).size() - 1) {
            // Continue with the next item of the current segment
            lineStart++;
        }
        else {
            // Starting with a new segment
            segmentIndex++;
            lineStart = 0;
        }

        if (lines.size() - 1 > segmentIndex) {
            // When spacers are not emitted, the lines cached before dirtyStart are skipped in one
            // step, using their stored cumulative offset.
            if (!emitSpacers && isDirty() && dirtyStart > 0) {
                lineHeight = lineOffsets.get_Item(dirtyStart - 1) - startCursor.position;
                segmentIndex = dirtyStart;
                lineStart = 0;
            }

            // Optimize through saved height information
            while (segmentIndex < lines.size() - 1 && lineOffsets.get_Item(segmentIndex) - startCursor.position <= targetOffset) {
                lineHeight = lineOffsets.get_Item(segmentIndex) - startCursor.position;
                lineHeightSoFar = 1;
                segmentIndex++;
                lineStart = 0;
            }
        }

        // Add completed lines
        ListIterator2 items = new ListCursor<LayoutRecordBase>(lines.get_Item(segmentIndex), lineStart);
        int height = 0;
		int secondStart = -1;
		int innerBreakIndex = -1;
        // The first pass always runs. Each later pass first records the last height that still fit
        // and its break index before scanning on to the next break opportunity.
        while (lineHeightSoFar == 0 || (lineHeight <= targetOffset && items.hasNext())) {
            if (lineHeightSoFar == 0) {
                // Remember we're potentially finishing the buffered offset
                lineHeightSoFar++;
            }
            else {
                // Remember the potentially broken position
                height = lineHeight;
                secondStart = innerBreakIndex;
            }

            // Advance the cursor
            boolean previousAtom = false;
            while (items.hasNext()) {
                LineElement item = (LineElement) items.next();
                if (item.isAtom()) {
                    // Advance within buffered inline offset
                    previousAtom = true;
                    lineHeight += item.getSize();
                }
                else if (item.isSpacer()) {
                    // A spacer directly after an atom marks a break point, and the scan stops
                    // before adding the spacer's size. Any other element with a penalty below 1000
                    // is also a break.
                    if (previousAtom) {
                        innerBreakIndex = items.index();
                        break;
                    }
                    else {
                        previousAtom = false;
                        lineHeight += item.getSize();
                    }
                }
                else if (item.getPenalty() < 1000) {
                    innerBreakIndex = items.index();
                    break;
                }
            }
        }

        // If no complete pass ran, the height is 0 and the cursor keeps its segment and index.
        if (lineHeightSoFar == 0) {
            height = 0;
        }
        else if (height > 0) {
            // With no inner break, the cursor is left on the last item of the previous line.
            cursor.segment = secondStart != -1 ? segmentIndex : segmentIndex - 1;
            cursor.index = secondStart != -1 ? secondStart : lines.get_Item(cursor.segment).size() - 1;
        }

        cursor.position = startCursor.getStart() + height;
        return height;
    }

    /// <summary>
    /// Advances past a given offset.
    /// </summary>

    public final int seekForward(PieceEntry startCursor, int targetOffset)
    {
        int totalHeight = 0;
        int i = startCursor.segment + 1;
        // Only whole lines are skipped here. The cursor index is not changed.
        while (i < lines.size()) {
            if (lineOffsets.get_Item(i) - startCursor.position <= targetOffset) {
                totalHeight = lineOffsets.get_Item(i) - startCursor.position;
                i++;
            }
            else {
                break;
            }
        }

        cursor.segment = i - 1;
        cursor.position = startCursor.position + totalHeight;
        return totalHeight;
    }

    /// <summary>
    /// Moves past the last cached line.
    /// </summary>

    public final void moveToEnd()
    {
        cursor.position = getTotalLength();
        cursor.segment = lines.size() - 1;
        cursor.index = lines.get_Item(cursor.segment).size() - 1;
    }

    /// <summary>
    /// Removes as many trailing lines from the cache as the given list holds.
    /// </summary>

    public final void removeLines(List<List<LayoutRecordBase>> lines)
    {
        for (int i = 0; i < lines.size(); i++) {
            this.lines.removeAt(this.lines.size() - 1);
            lineOffsets.removeAt(lineOffsets.size() - 1);
        }
    }

    /// <summary>
    /// Splits the given record on multiple lines.
    /// </summary>
    /// <param name="record">Element to be split</param>
    /// <param name="store">Container used to store the new records</param>
    /// <param name="height">Maximum height of a line</param>

    public final void appendSplits(ElementBase record, DocumentRecordStream store, int height)
    {
        cursor.position = record.startNode.getOffset();
        cursor.segment = record.startNode.getLine();
        cursor.index = record.startNode.getIndex();

        int rowPart = height;
        int splitIndex = 0;
        ElementBase next = record;
        // Each pass fills at most height units. Whole lines are consumed first, then partial lines
        // through seekWithin. When nothing more fits, the current record is cut at the cursor
        // position and a fresh budget starts.
        while (cursor.position < getTotalLength()) {
            if (lineOffsets.get_Item(cursor.segment) - cursor.position <= rowPart) {
                // Continue seeking
                rowPart -= lineOffsets.get_Item(cursor.segment) - cursor.position;
                cursor.position = lineOffsets.get_Item(cursor.segment);
                cursor.segment++;
                cursor.index = -1;
                continue;
            }
            else {
                // seekWithin moves this table's own cursor, which is also the start cursor passed
                // to it.
                int h = seekWithin(cursor, rowPart, true);
                if (h > 0) {
                    rowPart -= h;
                    continue;
                }
            }

            // Store the current record
            ElementBase split = (ElementBase) store.createRecord(record.parent, next.index + 1, 1,
                    cursor.position - next.startNode.getOffset(), 0, 0, 0.0, 0, 0, 0, 0.0, next);
            store.put(split.index, split);
            store.remove(next.index, next);
            next = split;
            rowPart = height;
        }

        // Add the final record
        ElementBase last = (ElementBase) store.createRecord(record.parent, next.index + 1, 1,
                getTotalLength() - next.startNode.getOffset(), 0, 0, 0.0, 0, 0, 0, 0.0, next);
        store.put(last.index, last);
        store.remove(next.index, next);
    }

    /// <summary>
    /// Splits the given record on multiple lines, starting from its end node.
    /// </summary>

    public final void appendSplitsReverse(ElementBase element, DocumentRecordStream store, int height)
    {
        cursor.position = element.endNode.getOffset();
        cursor.segment = element.endNode.getLine();

        int nextPart = height;
        ElementBase next = element;
        while (cursor.position < getTotalLength()) {
            // This reads the offset of the next line, so a cursor already on the last line would
            // read past the end of lineOffsets.
            if (lineOffsets.get_Item(cursor.segment + 1) - cursor.position <= nextPart || nextPart == height) {
                cursor.segment++;
                nextPart -= lineOffsets.get_Item(cursor.segment) - cursor.position;
                cursor.position = lineOffsets.get_Item(cursor.segment);
                continue;
            }
            else {
                // Split off the current record
                ElementBase split = (ElementBase) store.createRecord(element.parent, next.index + 1, 1,
                        cursor.position - next.endNode.getOffset(), 0, 0, 0.0, 0, 0, 0,
                        next.sortKey + (cursor.segment - next.endNode.lineIndex) * 10000, next);
                store.put(split.index, split);
                store.remove(next.index, next);
                next = split;
                nextPart = height;
            }
        }

        // Add the final split
        ElementBase last = (ElementBase) store.createRecord(element.parent, next.index + 1, 1,
                getTotalLength() - next.endNode.getOffset(), 0, 0, 0.0, 0, 0, 0,
                next.sortKey + (cursor.segment - next.endNode.lineIndex) * 10000, next);
        store.put(last.index, last);
        store.remove(next.index, next);
    }
}
