/*
 * Tracks, for each record of one worksheet, which cells and rectangular areas that record reads,
 * and indexes the reverse direction so the records depending on a cell or area can be found. Each
 * reference is stored twice: once in the record's CellReferenceList, and once in the row or area
 * index of the tracker that owns the referenced sheet, under a key built from the depending
 * record's sheet and record index. Lookups fill a queue of dependent keys and follow it through
 * other sheets' trackers, resetting calculation states and refreshing array-formula areas.
 * recalculateCell undoes both halves for a record, and copyFrom gives this tracker duplicates of
 * another's state.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.Arrays;
import java.util.Iterator;

class ReferenceTracker
{
    private final CellStore worksheet;
    /**
     * Indexed by record index; a slot stays null until the record gains a reference and is set
     * back to null in recalculateCell.
     */
    private CellReferenceList[] cellLists;
    
    private AreaIndex areaIndex;
    private RowSpanIndex rowIndex;

    ReferenceTracker(CellStore worksheet)
    {
        this.worksheet = worksheet;
        // Sized to the store's record count at construction; ensureCellList regrows it when a
        // larger index arrives.
        this.cellLists = new CellReferenceList[worksheet.records.length];
        this.rowIndex = new RowSpanIndex();
        this.areaIndex = new AreaIndex();
    }

    /**
     * Replaces the lists with duplicates of the other tracker's and the indexes with their copy()
     * results; the worksheet field is kept as is.
     */
    void copyFrom(ReferenceTracker original)
    {
        cellLists = new CellReferenceList[original.cellLists.length];
        for (int i = cellLists.length - 1; i > -1; i--)
        {   if (original.cellLists[i] != null)
                cellLists[i] = original.cellLists[i].duplicate();
        }
        rowIndex = original.rowIndex.copy();
        areaIndex = original.areaIndex.copy();
    }

    void addCellReference(int index, int sheetIndex, int rowIndex, int colIndex)
    {
        ensureCellList(index);
        // A reference into this sheet goes into this tracker's row index, and one into another
        // sheet goes into that sheet's tracker, so the dependent can be found from the referenced
        // sheet; both branches key with this sheet's index, since sheetIndex equals it in the
        // first.
        if (sheetIndex == this.worksheet.sheet.getIndex())
            this.rowIndex.add(rowIndex, colIndex, CellRecord.makeKey(sheetIndex, index));
        else
            worksheet.sheet.worksheets.get(sheetIndex).getCells().cellStore.referenceTracker.rowIndex
                    .add(rowIndex, colIndex, CellRecord.makeKey(this.worksheet.sheet.getIndex(), index));
        // The record's own list keeps the referenced cell key, which notifyEntries later uses to
        // remove the index entry again.
        cellLists[index].addCellKey(Cell.makeKey(sheetIndex, rowIndex, colIndex));
    }

    /**
     * Registers that record index reads the rectangle from startRow, startCol to endRow, endCol on
     * sheetIndex; columns are narrowed to short for the area index.
     */
    void addStyleReference(int index, int sheetIndex, int startRow, int startCol, int endRow, int endCol)
    {
        ensureCellList(index);
        CellCondition cell;
        long cellKey;
        if (sheetIndex == this.worksheet.sheet.getIndex())
        {
            cell = areaIndex.getOrAdd(startRow, (short) startCol, endRow, (short) endCol);
            cellKey = CellRecord.makeKey(sheetIndex, index);
        }
        else
        {
            cell = worksheet.sheet.worksheets.get(sheetIndex).getCells().cellStore.referenceTracker.areaIndex.getOrAdd(startRow, (short) startCol, endRow, (short) endCol);
            cellKey = CellRecord.makeKey(this.worksheet.sheet.getIndex(), index);   
        }

        // The entry is added to this record's list only when addReference returns true, so
        // registering the same area twice for one record through this path stores one entry.
        if (cell.addReference(cellKey))
            cellLists[index].addEntry(sheetIndex, startRow, cell);
    }

    /**
     * Removes every reference registered for the record from the indexes and drops its list; a
     * record whose index lies past the array, or that never got a list, has nothing to remove.
     */
    void recalculateCell(CellRecord record)
    {
        if (record.index < cellLists.length && cellLists[record.index] != null)
        {
            cellLists[record.index].notifyEntries(this, record);
            cellLists[record.index] = null;
        }
    }

    /**
     * Returns the keys of records depending on the given span, or null when both indexes are empty
     * or nothing was found; the second int is narrowed to short for the area index.
     */
    LongList collectReferences(int startRow, int endRow, boolean isRowSpan)
    {
        if (rowIndex.size() < 1 && areaIndex.size() < 1)
            return null;
        LongList refList = new LongList(8);
        LongQueue queue = new LongQueue(8);
        rowIndex.collectForCell(startRow, endRow, refList, queue);
        areaIndex.applyToRows(startRow, (short) endRow, refList, queue);
        // With isRowSpan, each queued dependent key is dequeued and its own dependents are looked
        // up in its sheet's tracker by its row and column, so the search spreads transitively and
        // across sheets; a store without a tracker ends that branch.
        if (isRowSpan && queue.size() > 0)
        {
            WorksheetCollection wss = worksheet.sheet.worksheets;
            do
            {   long key = queue.dequeue();
                CellStore store = wss.get(CellRecord.sheetIndexOf(key)).getCells().cellStore;
                if (store.referenceTracker != null)
                {
                    CellRecord cr = store.getRecord(CellRecord.recordIndexOf(key));
                    store.referenceTracker.rowIndex.collectForCell(cr.row, cr.column, refList, queue);
                    store.referenceTracker.areaIndex.applyToRows(cr.row, cr.column, refList, queue);
                }
            } while (queue.size() >= 1);
        }
        return refList.size() == 0 ? null : refList;
    }

    /**
     * Returns null when the list is missing or both of its parts are empty; otherwise an iterator
     * yielding one ReferredArea per cell key, then per entry.
     */
    Iterator iterateReferences(CellPosition context, int cellListIndex)
    {
        if (cellListIndex < cellLists.length && cellLists[cellListIndex] != null)
            return cellLists[cellListIndex].iterator(context);
        return null;
    }

    /**
     * Passes its two arguments to collectForCell and applyToRows in the order given, then resets
     * dependents only if something was queued, since propagateUpdates dequeues before checking the
     * queue.
     */
    void updateCellReferences(int cellListIndex, int formulaFlag)
    {
        if (rowIndex.size() < 1 && areaIndex.size() < 1)
            return;
        LongList list = new LongList(8);
        LongQueue queue = new LongQueue(8);
        rowIndex.collectForCell(cellListIndex, formulaFlag, list, queue);
        areaIndex.applyToRows(cellListIndex, (short) formulaFlag, list, queue);
        if (queue.size() > 0)
            propagateUpdates(list, queue);
    }

    /**
     * Same as updateCellReferences, but the dependents are looked up by a whole area.
     */
    void updateAreaReferences(CellArea area)
    {
        if (rowIndex.size() < 1 && areaIndex.size() < 1)
            return;
        LongList list = new LongList(8);
        LongQueue queue = new LongQueue(8);
        rowIndex.collectForArea(area, list, queue);
        areaIndex.applyToArea(area, list, queue);
        if (queue.size() > 0)
            propagateUpdates(list, queue);
    }

    // Resets the calculation state of all dependent cells; afterwards the areas of
    // array formulas among the collected cells are refreshed.
    private void propagateUpdates(LongList list, LongQueue queue)
    {
        boolean shouldRepeat = true;
        WorksheetCollection wss = this.worksheet.sheet.worksheets;
        // The do-while dequeues before testing, so the queue must be non-empty on entry; both
        // callers check this.
        do
        {   long key = queue.dequeue();
            CellStore store = wss.get(CellRecord.sheetIndexOf(key)).getCells().cellStore;
            CellRecord cell = store.getRecord(CellRecord.recordIndexOf(key));
            if (shouldRepeat && cell.isArrayFormula())
                shouldRepeat = false;
            // Only cells in calc state 2 are reset to 0 and expanded, so a cell reached again
            // through another path is not expanded twice, which also lets the loop end when
            // references form a cycle.
            if (cell.getCalcState() == 2)
            {
                cell.setCalcState((byte)0);
                if (store.referenceTracker != null)
                {
                    store.referenceTracker.rowIndex.collectForCell(cell.row, cell.column, list, queue);
                    store.referenceTracker.areaIndex.applyToRows(cell.row, cell.column, list, queue);
                }
            }
        } while (queue.size() >= 1);

        if (shouldRepeat)
            return;
        // One loader is shared by every updateArea call in the loop below.
        GlyphLoaderBase loader = new GlyphLoaderBase(0);
        for (int i = list.size() - 1; i > -1; i--)
        {
            long key = list.get(i);
            Cells cells = wss.get(CellRecord.sheetIndexOf(key)).getCells();
            CellRecord cell = cells.cellStore.getRecord(CellRecord.recordIndexOf(key));
            // list holds every collected key, including ones that were not expanded; each array
            // formula among them that has a non-empty area is refreshed starting at the area's
            // top-left cell.
            if (cell.isArrayFormula())
            {
                CellArea area = ((FormulaCell) cell).getArea();
                if (!area.isEmpty())
                    cells.updateArea(area, area.StartRow, area.StartColumn, loader, false, false);
            }
        }
    }

    void onCellMoved(int rowIndex, int colIndex, int startRow, int endRow)
    {
    }

    /**
     * Creates the record's list on first use. When index is past the array, the array is regrown
     * to the store's current record count, which must then exceed index, and the existing lists
     * are copied over.
     */
    private void ensureCellList(int index)
    {
        if (index < cellLists.length)
        {
            if (cellLists[index] == null)
                cellLists[index] = new CellReferenceList();
        }
        else
        {
            CellReferenceList[] newCellLists = new CellReferenceList[this.worksheet.records.length];
            System.arraycopy(cellLists, 0, newCellLists, 0, cellLists.length);
            cellLists = newCellLists;
            cellLists[index] = new CellReferenceList();
        }
    }

    /**
     * One area reference in a record's list: the sheet holding the area, its condition, and its
     * start row, which is also the position used to remove the condition from that sheet's area
     * index.
     */
    private class ReferenceEntry
    {
        final int sheetIndex;
        final CellCondition condition;
        int position;
        
        ReferenceEntry(int sheetIndex, int startRow, CellCondition condition)
        {
            this.sheetIndex = sheetIndex;
            this.position = startRow;
            this.condition = condition;
        }

        ReferenceEntry(ReferenceEntry original)
        {
            this.sheetIndex = original.sheetIndex;
            this.position = original.position;
            this.condition = new CellCondition(original.condition);
        }
    }

    /**
     * Holds what one record reads: cellKeys, kept sorted ascending without duplicates in its first
     * keyCount slots, and entries, filled in insertion order up to entryCount; both arrays start
     * at length 2 and double when full.
     */
    private class CellReferenceList
    {
        private long[] cellKeys;
        private int keyCount;
        private ReferenceEntry[] entries;
        private int entryCount;

        CellReferenceList duplicate()
        {
            CellReferenceList copy = new CellReferenceList();
            copy.copyFrom(this);
            return copy;
        }

        /**
         * Only the used prefixes are copied, but the capacities are kept; arrays stay null when
         * the counts are zero, as in a fresh list.
         */
        void copyFrom(CellReferenceList original)
        {
            keyCount = original.keyCount;
            entryCount = original.entryCount;
            if (keyCount > 0)
            {
                cellKeys = new long[original.cellKeys.length];
                System.arraycopy(original.cellKeys, 0, cellKeys, 0, keyCount);
            }
            if (entryCount > 0)
            {
                entries = new ReferenceEntry[original.entries.length];
                for (int i = entryCount - 1; i > -1; i--)
                    entries[i] = new ReferenceEntry(original.entries[i]);
            }
        }

        /**
         * Inserts the key at its sorted position and ignores a key already present. With keys {3,
         * 7} in a full array of length 2, adding 5 gives binarySearch -2, so position 1; a
         * length-4 array receives 3, a gap, then 7 at index 2, and 5 fills the gap, giving {3, 5,
         * 7}.
         */
        public void addCellKey(long key)
        {
            switch (keyCount)
            {
                case 0:
                    cellKeys = new long[] { key, 0L };
                    keyCount = 1;
                    return;
                // With one key the two slots are ordered by hand, and an equal key leaves keyCount
                // at 1.
                case 1:
                    if (cellKeys[0] > key)
                    {
                        cellKeys[1] = cellKeys[0];
                        cellKeys[0] = key;
                        keyCount = 2;
                    }
                    else if (cellKeys[0] < key)
                    {
                        cellKeys[1] = key;
                        keyCount = 2;
                    }
                    return;
                default:
                    int position = Arrays.binarySearch(cellKeys, 0, 0 + keyCount, key);
                    if (position > -1)
                        return;
                    position = -position - 1;
                    if (keyCount == cellKeys.length)
                    {
                        long[] temp = new long[keyCount << 1];
                        if (position > 0)
                            System.arraycopy(cellKeys, 0, temp, 0, position);
                        if (position < keyCount)
                            System.arraycopy(cellKeys, position, temp, position + 1, keyCount - position);
                        cellKeys = temp;
                    }
                    else if (position < keyCount)
                        System.arraycopy(cellKeys, position, cellKeys, position + 1, keyCount - position);
                    cellKeys[position] = key;
                    keyCount++;
                    return;
            }
        }

        /**
         * Appends without checking for duplicates; addStyleReference filters these through
         * addReference beforehand.
         */
        public void addEntry(int sheetIndex, int position, CellCondition condition)
        {
            switch (entryCount)
            {
                case 0:
                    entries = new ReferenceEntry[] {
                        new ReferenceEntry(sheetIndex, position, condition), null };
                    entryCount = 1;
                    break;
                case 1:
                    entries[1] = new ReferenceEntry(sheetIndex, position, condition);
                    entryCount = 2;
                    break;
                default:
                    if (entryCount == entries.length)
                    {
                        ReferenceEntry[] temp = new ReferenceEntry[entryCount << 1];
                        System.arraycopy(entries, 0, temp, 0, entryCount);
                        entries = temp;
                    }
                    entries[entryCount] = new ReferenceEntry(sheetIndex, position, condition);
                    entryCount++;
                    return;
            }
        }

        /**
         * Removes this list's index registrations for record cr, using the same key
         * addCellReference and addStyleReference stored. Each cell key's sheet picks which
         * tracker's row index loses the entry; an area's condition is removed from its sheet's
         * area index only when removeReference returns true.
         */
        public void notifyEntries(ReferenceTracker tracker, CellRecord cr)
        {
            int sheetIndex = tracker.worksheet.sheet.getIndex();
            WorksheetCollection wss = tracker.worksheet.sheet.worksheets;
            long key = CellRecord.makeKey(sheetIndex, cr.index);
            if (this.keyCount > 0)
            {
                for (int i = this.keyCount - 1; i > -1; i--)
                {
                    long cellKey = cellKeys[i];
                    int arrayIndex = Cell.sheetIndexOf(cellKey);
                    if (sheetIndex == arrayIndex)
                        tracker.rowIndex.remove(Cell.rowOf(cellKey), Cell.columnOf(cellKey), key);
                    else
                        wss.get(arrayIndex).getCells().cellStore.referenceTracker.rowIndex.remove(Cell.rowOf(cellKey), Cell.columnOf(cellKey), key);
                }
            }
            if (this.entryCount > 0)
                for (int i = this.entryCount - 1; i > -1; i--)
                {
                    ReferenceEntry referenceEntry = entries[i];
                    if (referenceEntry.condition.removeReference(key))
                        wss.get(referenceEntry.sheetIndex).getCells().cellStore
                                .referenceTracker.areaIndex.remove(referenceEntry.position, referenceEntry.condition);
                }
        }

        public Iterator iterator(CellPosition context)
        {
            if (keyCount < 1 && entryCount < 1)
                return null;
            return new ReferredAreaIterator(cellKeys, keyCount, entries, entryCount, context);
        }
    }

    /**
     * Walks the cell keys first, then the entries, turning each into a ReferredArea on the
     * context's workbook. hasNext itself advances the cursor, so it must be called exactly once
     * before each next; once exhausted, index is pinned at entryCount and hasNext keeps returning
     * false.
     */
    private class ReferredAreaIterator
        implements Iterator
    {
        private CellPosition context;
        private long[] cellKeys;
        private ReferenceEntry[] entries;
        private int cellKeyCount;
        private int entryCount;

        private boolean inCellKeys;
        private int index;

        ReferredAreaIterator(long[] cellKeys, int keyCount, ReferenceEntry[] entries, int entryCount, CellPosition context)
        {
            this.context = context;
            this.cellKeys = cellKeys;
            this.entries = entries;
            this.cellKeyCount = keyCount;
            this.entryCount = entryCount;
            index = -1;
            // With no cell keys the walk starts directly in the entries.
            inCellKeys = this.cellKeyCount > 0;
        }

        @Override
        public boolean hasNext()
        {
            index++;
            if (inCellKeys)
            {
                if (index < cellKeyCount)
                    return true;
                inCellKeys = false;
                // Switches to the entries, starting from the first one.
                index = 0;
            }
            if (index < entryCount)
                return true;
            index = entryCount;
            return false;
        }

        @Override
        public Object next()
        {
            if (inCellKeys)
            {
                long key = cellKeys[index];
                return new ReferredArea(CellReference.forCell(
                        this.context.workbook.getSheet(Cell.sheetIndexOf(key)), Cell.rowOf(key), Cell.columnOf(key)), this.context);
            }

            ReferenceEntry e = entries[index];
            // The area's first row comes from the entry's position, and the rest of its bounds
            // from the condition.
            return new ReferredArea(CellReference.forArea(
                    this.context.workbook.getSheet(e.sheetIndex), e.position,
                    e.condition.startColumn, e.condition.endRow, e.condition.endColumn), this.context);
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }
}
