package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.spreadsheet.core.model.util.collections.helpers.ListHelper;
import java.util.ArrayList;

/**
 * Sparse collection of columns. Stored columns are sorted by index and take precedence. A column
 * that is not stored uses defaultWidth below the trailing column's index, and the trailing
 * column's settings at or after that index. Indexes handled here range up to 16383.
 */
public class ColumnCollection extends CollectionBase {

    // Column used for all columns that are not present in this collection.
    Column trailingColumn;
    boolean hasCustomDefaultWidth = false;
    byte maxOutlineLevel;
    double baseWidth = -1;
    double defaultWidth;

    private Worksheet worksheet;

    ColumnCollection(Worksheet worksheet, double defaultColWidth) {
        this.worksheet = worksheet;
        this.defaultWidth = defaultColWidth;
    }

    // Gets trailing column, which is used for all columns that are not present in this collection.
    // If it wasn't present before, creates it with width equals to default one.
    Column getOrCreateTrailingColumn() {
        // A trailing column created here starts at index 0, so it covers every column that is not
        // stored.
        if (trailingColumn == null)
            trailingColumn = new Column(0, worksheet, defaultWidth);
        return trailingColumn;
    }

    // Gets default column width.
    double getDefaultWidth() {
        return defaultWidth;
    }

    void setDefaultWidth(double value) {
        // Marks the default width as explicitly set, and copyFrom carries the flag over.
        hasCustomDefaultWidth = true;
        defaultWidth = value;
    }

    // Gets style index of the trailing column if it covers the given column and has a custom style; otherwise -1.
    int getTrailingStyleIndex(int columnIndex) {
        // The trailing column applies to every index at or above its own index.
        if (trailingColumn != null && trailingColumn.getIndex() <= columnIndex && trailingColumn.hasCustomStyle())
            return trailingColumn.getStyleIndex();
        return -1;
    }

    // Checks whether the given column is hidden by the trailing column.
    boolean isColumnHidden(int columnIndex) {
        if (trailingColumn != null && trailingColumn.getIndex() <= columnIndex)
            return trailingColumn.isHidden();
        return false;
    }

    // Calculates the size of a column (in points)
    double getColumnWidth(int columnIndex, boolean notIncludeHidden) {
        double rv;
        // Below the trailing index, or with no trailing column, the default width applies. When
        // notIncludeHidden is true the trailing raw width is returned even if it is hidden. When
        // false, a hidden trailing column gives 0.
        if (trailingColumn == null || trailingColumn.getIndex() > columnIndex)
            rv = defaultWidth;
        else if (notIncludeHidden)
            rv = trailingColumn.rawWidth;
        else
            rv = trailingColumn.isHidden() ? 0 : (double) trailingColumn.rawWidth;
        return rv;
    }

    /**
     * Takes a list position, not a column index.
     */
    public Column getByIndex(int index) {

        return (Column)InnerList.get(index);
    }

    /**
     * Takes a list position, not a column index. findIndex maps a column index to a position.
     */
    public Column getColumnByIndex(int index) {

        return (Column)InnerList.get(index);
    }

    // Finds column element in the column collection. If no column element found, returns null.
    Column findColumn(int index) {
        int subIndex = findIndex(index);
        if (subIndex < 0)
            return null;
        else
            return getColumnByIndex(subIndex);
    }

    /// Gets the column element. If it doesn't exist, creates it.
    @Override
    public Column get(int index) {
        // The index is validated before a column can be created for it.
        ColumnIndexChecker.checkIndex(index);

        int subIndex = findIndex(index);
        if (subIndex < 0) {
            // A missing column is inserted at its sorted position, so every call to get() may grow
            // the list.
            return insertColumnAt(index, -subIndex - 1);
        } else
            return (Column)InnerList.get(subIndex);
    }

    Column addColumn(int index)
    {
        // Appends without searching, so callers must add indexes in ascending order to keep the
        // list sorted. copyFrom does this.
        Column column = new Column((short)index, worksheet, defaultWidth);
        ListHelper.add(InnerList, column);
        return column;
    }

    Column insertColumnAt(int index, int subIndex) {
        // New columns are built with the trailing column passed to the constructor, so they are
        // created relative to whatever covers that index.
        Column column = new Column((short)index, worksheet, defaultWidth, trailingColumn);
        InnerList.add(subIndex, column);
        return column;
    }

    // Returns index of element found or at which we should insert new element if not found.
    // If element not found index will be negative. Use -index-1 to get actual element index in the list.
    int findIndex(int index) {
        if (getCount() == 0) {
            // Empty list: the encoded insertion position is 0.
            return -1;
        }
        return binarySearchIndex(index, 0, getCount()-1);
    }

    // Returns the column width (in pixels).
    int getColumnPixelWidth(int columnIndex) {
        double dWidth = 0;

        ColumnIndexChecker.checkIndex(columnIndex);
        int subIndex = findIndex(columnIndex);
        if (subIndex > -1) {
            Column column = getColumnByIndex(subIndex);
            dWidth = column.getWidth();
            // A stored column that is hidden with width 0 is measured as if it were not stored.
            if (dWidth == 0 && column.isHidden())
                dWidth = getColumnWidth(columnIndex, true);
        } else {
            dWidth = getColumnWidth(columnIndex, true);
        }

        // When formulas are shown, the pixel width is doubled.
        if (worksheet.getShowFormulas())
            return UnitConverter2.widthToPixels(dWidth, worksheet.workbook) << 1;

        return UnitConverter2.widthToPixels(dWidth, worksheet.workbook);
    }



    // Binary search of a column by its index within the given range of list positions.
    // Returns the position of the column if found, otherwise a negative value.
    // Proper insertion index can be gotten using the following formula: -returnValue - 1
    int binarySearchIndex(int index, int lowIndex, int highIndex) {
        // An empty range means the insertion position is lowIndex. Callers that pass a narrowed
        // lowIndex get positions relative to the whole list.
        if (lowIndex > highIndex || getCount() < 1) return -lowIndex - 1;

        int middleIndex;
        int currentIndex;
        Column middleItem;
        do {
            middleIndex = (lowIndex + highIndex) / 2;
            middleItem = (Column)InnerList.get(middleIndex);
            currentIndex = middleItem.getIndex();
            if (currentIndex == index) return middleIndex;
            if (currentIndex < index) {
                // The target is greater than the last item in the range, so the insertion position
                // is middleIndex + 1, encoded as -(middleIndex + 1) - 1.
                if (middleIndex == highIndex) return -middleIndex - 2;
                lowIndex = middleIndex + 1;
            } else {
                // The target is smaller than the first item in the range, so it belongs at
                // middleIndex itself.
                if (middleIndex == lowIndex) return -middleIndex - 1;
                highIndex = middleIndex - 1;
            }
        } while (true);

    }

    //Removes specified number of columns starting from column with specified index.
    void removeColumns(int firstColumnIndex, int count) {
        if (count == 0) return;
        // The trailing column shifts left by count, but not below firstColumnIndex. With
        // firstColumnIndex 5 and count 3, a trailing column at 10 moves to 7, and one at 6 moves
        // to 5.
        if (trailingColumn != null && trailingColumn.getIndex() > firstColumnIndex)
            trailingColumn.setIndex(Math.max(firstColumnIndex, trailingColumn.getIndex() - count));

        if (getCount() == 0)
            return;

        // Removal must happen before the reindexing below, because findIndex searches by the old
        // indexes.
        for (int k = 0; k < count; k++) {
            int subIndex = findIndex(firstColumnIndex + k);
            if (subIndex > -1)
                InnerList.remove(subIndex);
        }

        for (int k = 0; k < getCount(); k++) {
            Column u = (Column)InnerList.get(k);
            // The column at firstColumnIndex itself was already removed, so only later columns
            // shift.
            if (u.getIndex() > firstColumnIndex)
                u.setIndex(u.getIndex() - count);
        }
    }

    //Inserts specified number of empty columns starting from column with specified index.
    void insertColumns(int firstColumnIndex, int count) {
        if (count == 0) return;
        if (trailingColumn != null && trailingColumn.getIndex() > firstColumnIndex) {
            // A trailing column that would reach index 16383 or more is dropped instead of
            // shifted.
            if (trailingColumn.getIndex() + count < 16383)
                trailingColumn.setIndex(trailingColumn.getIndex() + count);
            else
                trailingColumn = null;
        }

        if (getCount() == 0)
            return;

        for (int k = 0; k < getCount(); k++) {
            Column column = getColumnByIndex(k);
            if (column.getIndex() >= firstColumnIndex) {
                // The list is sorted, so once one column would pass 16383 all later ones would
                // too. The whole tail is removed.
                if (column.getIndex() + count > 16383) {
                    // j is not incremented, because removeAt shifts the next element into position
                    // j.
                    for (int j = k; j < getCount();)
                        removeAt(j);
                    break;
                }
                column.setIndex(column.getIndex() + count);
            }
        }

        if (firstColumnIndex <= 0)
            return;

        // New columns copy the formatting of the column just left of the insertion point, and only
        // if that column is stored. Shifted columns now start at firstColumnIndex + count, so
        // inserting right after it keeps the list sorted.
        int subIndex = findIndex(firstColumnIndex - 1);
        if (subIndex <= -1)
            return;
        Column previousColumn = getColumnByIndex(subIndex);
        for (int k = 0; k < count; k++) {
            Column column = new Column((short)(firstColumnIndex + k), worksheet, defaultWidth);
            column.assign(previousColumn);
            InnerList.add(subIndex + k + 1, column);
        }
    }

    // Converts the column collection to the list of column ranges, that are used for formatting.
    ArrayList toFormatRanges() {
        ArrayList arrayList = new ArrayList();
        Column col = null;
        int k;
        int t;
        // Trailing formatting is emitted starting no later than column 256, and every range ends
        // at 256 at most.
        int trailingStart = 16383;
        if (trailingColumn != null) {
            if (!trailingColumn.hasFormatting()) {
                col = null;
            } else {
                col = new Column(trailingColumn.getIndex(), worksheet, defaultWidth, trailingColumn);
                if (col.getIndex() > 256)
                    trailingStart = 256;
                else
                    trailingStart = col.getIndex();
            }
        }

        t = 0;
        k = 0;
        for (; k < getCount(); k++) {
            int p;
            Column col2 = getColumnByIndex(k);
            // This fills the gap between the last emitted range and the next stored column with
            // the trailing format, but only past trailingStart.
            if (col2.getIndex() - t != 0 && col != null && col2.getIndex() > trailingStart) {
                if (t < trailingStart) t = trailingStart;
                ColumnFormatRange crange = new ColumnFormatRange();
                crange.init(col, worksheet.workbook.settings, UnitConverter2.getWidthSettings(worksheet.workbook), t, col2.getIndex() - 1);
                ListHelper.add(arrayList, crange);
            }

            int startIndex = col2.getIndex();
            int endIndex = col2.getIndex();
            Column col1 = col2;
            p = 1;
            for (int f = k + 1; f < getCount(); f++) {
                col2 = getColumnByIndex(f);
                // Consecutive columns with the same format merge into one range. For example,
                // stored columns 3, 4 and 5 with equal formats give the single range 3..5.
                if (col2.getIndex() == endIndex + p && col1.hasSameFormat(col2))
                    p++;
                else
                    break;
            }

            // Skips the columns already merged into this range.
            k = k + p - 1;

            endIndex = startIndex + p - 1;
            ColumnFormatRange crange = new ColumnFormatRange();
            crange.init(col1, worksheet.workbook.settings, UnitConverter2.getWidthSettings(worksheet.workbook), startIndex, endIndex);
            ListHelper.add(arrayList, crange);

            t = endIndex + 1;
        }

        if (col != null)
        {
            if (t < trailingStart) t = trailingStart;
            ColumnFormatRange crange = new ColumnFormatRange();
            // The trailing format closes the list, from the first uncovered column up to 256.
            crange.init(col, worksheet.workbook.settings, UnitConverter2.getWidthSettings(worksheet.workbook), t, 256);
            ListHelper.add(arrayList, crange);
        }

        return arrayList;
    }


    // Copies range of columns from the given collection into this collection.
    void copyColumnRange(ColumnCollection queryCols, int rangeStartCol, int startCol, int colLength) {
        for (int k = 0; k < queryCols.getCount(); k++) {
            Column column = queryCols.getColumnByIndex(k);
            if (column.getIndex() >= rangeStartCol) {
                // The source is sorted, so the first column past the range ends the copy.
                if (column.getIndex() >= rangeStartCol + colLength)
                    return;
                // Maps the source index into the target. With rangeStartCol 4 and startCol 10,
                // source column 6 goes to column 12.
                Column col = get(startCol + column.getIndex() - rangeStartCol);
                col.assign(column);
            }
        }
    }

    // Copies the specified collection into this collection.
    void copyFrom(ColumnCollection src, CopyOptions options) {
        maxOutlineLevel = src.maxOutlineLevel;
        baseWidth = src.baseWidth;
        hasCustomDefaultWidth = src.hasCustomDefaultWidth;
        defaultWidth = src.defaultWidth;

        InnerList.clear();

        // Starting at -1 makes a first column with index 0 count as contiguous.
        int previousIndex = -1;
        for (int k = 0; k < src.getCount(); k++) {
            Column u = src.getColumnByIndex(k);
            if (u.getIndex() - previousIndex != 1) {
                // Gaps are filled with default-style, standard-width columns only when options is
                // non-null and skipMissingColumns is false. A null options value leaves the gaps
                // empty.
                if (options != null && !options.skipMissingColumns) {
                    for (int t = previousIndex + 1; t < u.getIndex(); t++) {
                        int addedIndex = t;
                        Column column = this.addColumn(addedIndex);
                        column.setStyle(src.worksheet.workbook.getDefaultStyle());
                        column.applyPixelWidth(src.worksheet, src.worksheet.getCells().getStandardWidthPixels());
                    }
                }
            }

            addColumn(u.getIndex()).copyFrom(u, options);

            previousIndex = u.getIndex();
        }

        if (src.trailingColumn != null) {
            Column column = src.trailingColumn;
            if (column.getIndex() - previousIndex != 1) {
                if (options != null && !options.skipMissingColumns) {
                    for (int t = previousIndex + 1; t < column.getIndex(); t++) {
                        Column col = addColumn(t);
                        col.setStyle(src.worksheet.workbook.getDefaultStyle());
                        col.applyPixelWidth(src.worksheet, src.worksheet.getCells().getStandardWidthPixels());
                    }
                }
            }
            // The copy is built for this worksheet and width, then takes the source's settings.
            trailingColumn = new Column(src.trailingColumn.getIndex(), worksheet, defaultWidth);
            trailingColumn.copyFrom(src.trailingColumn, options);
        } else {
            trailingColumn = null;
            if (options != null && !options.skipMissingColumns) {
                // With no source trailing column, a default-style one is placed right after the
                // last copied column so later columns stay filled.
                trailingColumn = new Column(previousIndex + 1, worksheet, defaultWidth);
                trailingColumn.setStyle(src.worksheet.workbook.getDefaultStyle());
                trailingColumn.applyPixelWidth(src.worksheet, src.worksheet.getCells().getStandardWidthPixels());
            }
        }
    }


    // Gets raw width of the column with specified index.
    // Returns 0, if column is hidden.
    double getWidth(int index) {
        int subIndex = findIndex(index);
        if (subIndex > -1) {
            Column column = (Column)InnerList.get(subIndex);
            // A hidden stored column measures 0. An absent column falls back to the trailing
            // column or default width, which also gives 0 when the trailing column is hidden.
            if (column.isHidden())
                return 0;
            else
                return column.getWidth();
        } else
            return getColumnWidth(index, false);
    }

    // Calculates width of range of columns between two specified columns.
    // Columns with specified indexes are included to range.
    // The goal of this method is to reduce number cycle iterations. It should fast
    // calculate width for wide columns ranges.
    int getRangeWidth(int firstIndex, int lastIndex, MeasureConverter mc) {
        int startIndex = firstIndex;
        int endIndex = lastIndex;

        int width = 0;
        int count = getCount();
// Collection is empty. Return the sum of all column default width.
        if (count < 1) {
            if (trailingColumn != null && endIndex >= trailingColumn.getIndex()) {
                if (startIndex >= trailingColumn.getIndex())
                    return trailingColumn.isHidden() ? 0 :
                            mc.toPixels(trailingColumn.rawWidth) * (endIndex - startIndex + 1);
                else
                    return trailingColumn.isHidden() ?
                            mc.toPixels(defaultWidth) * (trailingColumn.getIndex() - startIndex) :
                            mc.toPixels(defaultWidth) * (trailingColumn.getIndex() - startIndex) +
                                    mc.toPixels(trailingColumn.rawWidth) * (endIndex - trailingColumn.getIndex() + 1);
            } else
            //Return the sum of all column default width within the given range.
            {
                return mc.toPixels(defaultWidth) * (endIndex - startIndex + 1);
            }
        }

        int subIndex;
// Search index of column that has index greater or equal than start index.
// If such column is absent, subIndex will be negative.
        if (startIndex == 0)
            subIndex = 0;
        else {
            subIndex = findIndex(startIndex);
            if (subIndex < 0)
            // Was found index of the column that has the next index.
                subIndex = -subIndex - 1;
        }

        if (trailingColumn != null && endIndex >= trailingColumn.getIndex()) {
            int trailingColumnWidth;
            int endColumnIndex = trailingColumn.getIndex();
            if (startIndex < endColumnIndex) {

                // Sum width of all columns with index less than trailing column index.
                int columnWidth = mc.toPixels(defaultWidth);
                // Limits the first walk to stored columns below the trailing index. Gaps there use
                // the default width.
                int subIndexEnd = binarySearchIndex(endColumnIndex, subIndex, count - 1);
                if (subIndexEnd < 0) subIndexEnd = -subIndexEnd - 1;
                while (subIndex < subIndexEnd) {
                    Column u = (Column)InnerList.get(subIndex);
                    int currentIndex = u.getIndex();

                    // If start index less current index, add difference to the total width.
                    if (currentIndex > startIndex)
                        width += (currentIndex - startIndex) * columnWidth;

                    // Add sum of column width to the total width.
                    if (!u.isHidden())
                        width += mc.toPixels(u.rawWidth);
                    startIndex = currentIndex + 1;
                    subIndex++;
                }
                // If start index less trailing column index, add difference to the
                // total width.
                endColumnIndex = trailingColumn.getIndex();
                if (startIndex < endColumnIndex) {
                    width += (endColumnIndex - startIndex) * columnWidth;
                    startIndex = endColumnIndex;
                }
            }
            // Sum rest width.
            trailingColumnWidth =
                    trailingColumn.isHidden() ?
                            0 :
                            mc.toPixels(trailingColumn.rawWidth);

            while (subIndex < count) {
                Column u = (Column)InnerList.get(subIndex);
                int currentIndex = u.getIndex();

                // Stored columns past endIndex must not be counted, and the remaining gap is added
                // after the loop.
                if (currentIndex > endIndex) break;
                // If start index less current index, add difference to the total width.
                if (currentIndex > startIndex)
                    width += (currentIndex - startIndex) * trailingColumnWidth;

                // Add sum of column width to the total width.
                if (!u.isHidden())
                    width += mc.toPixels(u.rawWidth);
                if (currentIndex == endIndex)
                    return width;
                startIndex = currentIndex + 1;
                subIndex++;
            }
            // This is the part from the last stored column through endIndex, filled at the
            // trailing width.
            int indDiff = endIndex - startIndex + 1;
            return width + indDiff * trailingColumnWidth;
        } else {
            int columnWidth = mc.toPixels(defaultWidth);
            while (subIndex < count) {
                Column u = (Column)InnerList.get(subIndex);
                int currentIndex = u.getIndex();

                if (currentIndex > endIndex) break;
                // If start index less current index, add difference to the total width.
                if (currentIndex > startIndex)
                    width += (currentIndex - startIndex) * columnWidth;

                // Add sum of column width to the total width.
                if (!u.isHidden())
                    width += mc.toPixels(u.rawWidth);
                startIndex = currentIndex + 1;
                if (currentIndex == endIndex)
                    return width;
                subIndex++;
            }
            // The rest of the range, through endIndex, is filled at the default width.
            return width + (endIndex - startIndex + 1) * columnWidth;
        }
    }


    // Locates the horizontal position of the cell located at 'currentRange'.
    // Where currentRange[0] the number of the start column of cell,
    // currentRange[1] the remainder between pixel position of the start of
    // cell and given position,
    // currentRange[2] the number of the pixels cell spanned on the start column.
    void locateByWidth(int[] currentRange, MeasureConverter mc) {
        // If currentRange[2] < 0, the search goes back from the start column; otherwise it goes forward.

        int startPx = currentRange[0];

        if (currentRange[2] < 0) {
            // This is how far the target lies to the left of the start of column startPx. If it is
            // zero or less, the target is at or after that column, so the search restarts forward
            // with the distance negated.
            int pxToLocate = -currentRange[2] - currentRange[1];
            if (pxToLocate <= 0) {
                currentRange[1] = 0;
                // Negating Integer.MIN_VALUE would overflow back to a negative value and cause
                // endless recursion, so it is clamped to MAX_VALUE.
                currentRange[2] = (pxToLocate == Integer.MIN_VALUE) ? Integer.MAX_VALUE : -pxToLocate;
                locateByWidth(currentRange, mc);
                return;
            } else {
            // Search for column located somewhere to the back of the collection.
                int prevColumnIndex = startPx - 1;
                // Moving back past column 0 clamps the result to the whole of column 0.
                if (prevColumnIndex < 0) {
                    currentRange[1] = 0;
                    currentRange[2] = mc.toPixels(getWidth(0));
                    return;
                }
                int trailingRecordIndex = Integer.MAX_VALUE;
                int lastSeenDfColumnWidth = -1;
                if (getCount() > 0) {
                    if (trailingColumn != null) {
                        trailingRecordIndex = trailingColumn.getIndex();
                        if (prevColumnIndex < trailingRecordIndex) {
                            lastSeenDfColumnWidth = mc.toPixels(defaultWidth);
                        } else if (!trailingColumn.isHidden()) {
                            lastSeenDfColumnWidth = mc.toPixels(trailingColumn.rawWidth);
                        }
                    } else {
                        lastSeenDfColumnWidth = mc.toPixels(defaultWidth);
                    }
                    int subIndex = findIndex(prevColumnIndex);
                    if (subIndex < 0) {
                    // Was found index of the column that has the previous index.
                        subIndex =  -subIndex - 2;
                    }
                    if (subIndex > -1) {
                        while (subIndex > -1) {
                        //>>>>> Start Cycle when prevColumnIndex >= trailingRecordIndex
                        //      ============================================================
                            Column column = (Column)InnerList.get(subIndex);
                            int currentIndex = column.getIndex();
                            // Crossing from the trailing region back below the trailing index: the
                            // gap at or after trailingRecordIndex is filled with trailing-width
                            // columns, and below it with default-width columns.
                            if (prevColumnIndex >= trailingRecordIndex && currentIndex < trailingRecordIndex) {
                                if (lastSeenDfColumnWidth > 0) {
                                    // (px - 1) / w counts whole uniform columns crossed, and the
                                    // -1 keeps an exact multiple on the nearer column. With w = 64
                                    // and px = 128, cLength = 1 and positionShift = 64, so the
                                    // result is column prev - 1 with [1] = 0 and [2] = 64.
                                    int cLength = (pxToLocate - 1) / lastSeenDfColumnWidth;
                                    if (prevColumnIndex - cLength >= trailingRecordIndex) {
                                        int positionShift = pxToLocate - cLength * lastSeenDfColumnWidth;
                                        currentRange[0] = prevColumnIndex - cLength;
                                        currentRange[1] = lastSeenDfColumnWidth - positionShift;
                                        currentRange[2] = positionShift;
                                        return;
                                    }
                                    pxToLocate -=
                                            (prevColumnIndex - trailingRecordIndex + 1) *
                                            lastSeenDfColumnWidth;
                                }
                                // Jump to the trailingRecordIndex.
                                prevColumnIndex = trailingRecordIndex - 1;
                                lastSeenDfColumnWidth = mc.toPixels(defaultWidth);
                            }

                            // Increase column range, if previous column is not trailing.
                            // ===========================================================
                            if (currentIndex < prevColumnIndex) {
                                if (lastSeenDfColumnWidth > 0) {
                                    int cLength = (pxToLocate - 1) / lastSeenDfColumnWidth;
                                    if (prevColumnIndex - cLength > currentIndex) {
                                        int positionShift = pxToLocate - cLength * lastSeenDfColumnWidth;
                                        currentRange[0] = prevColumnIndex - cLength;
                                        currentRange[1] = lastSeenDfColumnWidth - positionShift;
                                        currentRange[2] = positionShift;
                                        return;
                                    }
                                    pxToLocate -= (prevColumnIndex - currentIndex) * lastSeenDfColumnWidth;
                                }
                            }

                            if (!column.isHidden()) {
                                int columnWidth = mc.toPixels(column.rawWidth);
                                if (pxToLocate <= columnWidth) {
                                    currentRange[0] = currentIndex;
                                    currentRange[1] = columnWidth - pxToLocate;
                                    currentRange[2] = pxToLocate;
                                    return;
                                } else
                                    pxToLocate -= columnWidth;
                            }
                            // Once the stored column at the trailing index has been passed going
                            // left, the gaps before it use the default width.
                            if (currentIndex == trailingRecordIndex)
                                lastSeenDfColumnWidth = mc.toPixels(defaultWidth);
                            prevColumnIndex = currentIndex - 1;
                            subIndex--;
                        //      ============================================================
                        //<<<<< End Cycle
                        }
                    }
                }

                // Collection is empty or contains only trailing column, and startPx beyond trailingRecordIndex;
                if (trailingColumn != null && prevColumnIndex >= trailingColumn.getIndex()) {
                    if (!trailingColumn.isHidden()) {
                        trailingRecordIndex = trailingColumn.getIndex();
                        if (lastSeenDfColumnWidth < 0)
                            lastSeenDfColumnWidth = mc.toPixels(trailingColumn.rawWidth);

                        if (lastSeenDfColumnWidth > 0) {
                            int cLength = (pxToLocate - 1) / lastSeenDfColumnWidth;
                            if (prevColumnIndex - cLength >= trailingRecordIndex) {
                                int positionShift = pxToLocate - cLength * lastSeenDfColumnWidth;
                                currentRange[0] = prevColumnIndex - cLength;
                                currentRange[1] = lastSeenDfColumnWidth - positionShift;
                                currentRange[2] = positionShift;
                                return;
                            }
                            pxToLocate -= (prevColumnIndex - trailingRecordIndex + 1) * lastSeenDfColumnWidth;
                        }
                        // Jump to the trailingRecordIndex.
                        prevColumnIndex = trailingRecordIndex - 1;
                        lastSeenDfColumnWidth = mc.toPixels(defaultWidth);
                    } else {
                        // Jump to the trailingRecordIndex.
                        prevColumnIndex = trailingColumn.getIndex() - 1;
                        lastSeenDfColumnWidth = mc.toPixels(defaultWidth);
                    }
                } else {
                    if (lastSeenDfColumnWidth < 0)
                        lastSeenDfColumnWidth = mc.toPixels(defaultWidth);
                }

                // Checks for zero column width.
                if (lastSeenDfColumnWidth < 1) {
                    // Every gap column has zero width, so no further pixels can be consumed. The
                    // leftover is reported as a negative [2] at column 0.
                    currentRange[0] = 0;
                    currentRange[1] = pxToLocate;
                    currentRange[2] = -pxToLocate;
                    return;
                }
                int cLength = (pxToLocate - 1) / lastSeenDfColumnWidth;
                // Fewer columns remain before column 0 than the distance needs, so the result is
                // clamped to the start of column 0.
                if (prevColumnIndex < cLength) {
                    currentRange[0] = 0;
                    currentRange[1] = 0;
                    currentRange[2] = lastSeenDfColumnWidth;
                    return;
                } else {
                    int positionShift = pxToLocate - cLength * lastSeenDfColumnWidth;
                    currentRange[0] = prevColumnIndex - cLength;
                    currentRange[1] = lastSeenDfColumnWidth - positionShift;
                    currentRange[2] = positionShift;
                    return;
                }
            }
        }
        // End of searching for column located somewhere to the back (>>>>>)
        // and now logic for searching for column located somewhere to the front of the collection (<<<<<)
        //=================================================================================================

        int width = currentRange[1] + currentRange[2];
        int lastSeenDfColumnWidth = -1; // -1 if not calculated
        int count = getCount();

        if (count > 0) {
            int subIndex;
            if (startPx == 0) {
                subIndex = 0;
            } else {
                subIndex = binarySearchIndex(startPx, 0, count - 1);
                if (subIndex < 0)
                    subIndex = -subIndex - 1;
            }
            int trailingRecordIndex = Integer.MAX_VALUE;
            if (trailingColumn != null) {
                trailingRecordIndex = trailingColumn.getIndex();
                if (startPx < trailingRecordIndex)
                    lastSeenDfColumnWidth = mc.toPixels(defaultWidth);
                else if (!trailingColumn.isHidden())
                    lastSeenDfColumnWidth = mc.toPixels(trailingColumn.rawWidth);
            } else lastSeenDfColumnWidth = mc.toPixels(defaultWidth);

            if (subIndex < count) {
                int k = subIndex;
                while (k < count) {
                //>>>>> Start Cycle when column located somewhere to the front of the collection
                //      ============================================================
                    Column column = (Column)InnerList.get(k);
                    int currentIndex = column.getIndex();

                // Increase column range, if previous column is trailing.
                // ===========================================================
                    if (startPx < trailingRecordIndex && currentIndex >= trailingRecordIndex) {
                        if (lastSeenDfColumnWidth > 0) {
                            int cLength = (width - 1) / lastSeenDfColumnWidth;
                            if (startPx + cLength < trailingRecordIndex) {
                                int positionShift = width - cLength * lastSeenDfColumnWidth;
                                currentRange[0] = startPx + cLength;
                                currentRange[1] = positionShift;
                                currentRange[2] = lastSeenDfColumnWidth - positionShift;
                                return;
                            }
                            width -= (trailingRecordIndex - startPx) * lastSeenDfColumnWidth;
                        }
                        // Jump to the trailingRecordIndex.
                        startPx = trailingRecordIndex;
                        // A hidden trailing column gives width 0. The > 0 guards then skip gap
                        // filling, so only stored visible columns consume pixels.
                        lastSeenDfColumnWidth =
                                trailingColumn.isHidden() ?
                                        0 :
                                        mc.toPixels(trailingColumn.rawWidth);
                    }

                    // Increase column range, if previous column is not trailing.
                    // ===========================================================
                    if (currentIndex > startPx) {
                        if (lastSeenDfColumnWidth > 0) {
                            int cLength = (width - 1) / lastSeenDfColumnWidth;
                            if (startPx + cLength < currentIndex) {
                                int positionShift = width - cLength * lastSeenDfColumnWidth;
                                currentRange[0] = startPx + cLength;
                                currentRange[1] = positionShift;
                                currentRange[2] = lastSeenDfColumnWidth - positionShift;
                                return;
                            }
                            width -= (currentIndex - startPx) * lastSeenDfColumnWidth;
                        }
                    }

                    if (!column.isHidden()) {
                        int columnWidth = mc.toPixels(column.rawWidth);
                        if (width <= columnWidth) {
                            currentRange[0] = currentIndex;
                            currentRange[1] = width;
                            currentRange[2] = columnWidth - width;
                            return;
                        } else
                            width -= columnWidth;
                    }
                    startPx = currentIndex + 1;
                    // Stepping onto the trailing index switches the gap width to the trailing
                    // column's width.
                    if (startPx == trailingRecordIndex) {
                        lastSeenDfColumnWidth =
                                trailingColumn.isHidden() ?
                                        0 :
                                        mc.toPixels(trailingColumn.rawWidth);
                    }

                    k++;
                //      ============================================================
                //<<<<< End Cycle
                }
            }
        }

        // Collection is empty or contains only trailing column, and startPx beyond trailingRecordIndex;
        if (trailingColumn == null) {
            if (lastSeenDfColumnWidth < 0)
                lastSeenDfColumnWidth = mc.toPixels(defaultWidth);
            // Checks for zero column width.
            if (lastSeenDfColumnWidth < 1) {
                // Zero gap width means the remaining pixels cannot be consumed. They are reported
                // as a negative [2] at startPx.
                currentRange[0] = startPx;
                currentRange[1] = width;
                currentRange[2] = -width;
                return;
            }
            int cLength = (width - 1) / lastSeenDfColumnWidth;
            int positionShift = width - cLength * lastSeenDfColumnWidth;
            currentRange[0] = startPx + cLength;
            currentRange[1] = positionShift;
            currentRange[2] = lastSeenDfColumnWidth - positionShift;
            return;
        }
        int trailingRecordIndex = trailingColumn.getIndex();
        if (startPx < trailingRecordIndex) {
            if (lastSeenDfColumnWidth < 0)
                lastSeenDfColumnWidth = mc.toPixels(defaultWidth);
            if (lastSeenDfColumnWidth > 0) {
                int cLength = (width - 1) / lastSeenDfColumnWidth;
                if (startPx + cLength < trailingRecordIndex) {
                    int positionShift = width - cLength * lastSeenDfColumnWidth;
                    currentRange[0] = startPx + cLength;
                    currentRange[1] = positionShift;
                    currentRange[2] = lastSeenDfColumnWidth - positionShift;
                    return;
                }
                width -= (trailingRecordIndex - startPx) * lastSeenDfColumnWidth;
            }
            // A hidden trailing column covers every remaining column with zero width, so the
            // leftover cannot be placed and is returned negative.
            if (trailingColumn.isHidden()) {
                currentRange[0] = trailingRecordIndex;
                currentRange[1] = width;
                currentRange[2] = -width;
                return;
            }
            startPx = trailingRecordIndex;
            lastSeenDfColumnWidth =
                    trailingColumn.isHidden() ?
                            0 :
                            mc.toPixels(trailingColumn.rawWidth);
        } else {
            if (trailingColumn.isHidden()) {
                currentRange[0] = trailingRecordIndex;
                currentRange[1] = width;
                currentRange[2] = -width;
                return;
            }
            if (lastSeenDfColumnWidth < 0)
                lastSeenDfColumnWidth = mc.toPixels(trailingColumn.rawWidth);
        }
        // Checks for zero column width.
        if (lastSeenDfColumnWidth < 1) {
            currentRange[0] = startPx;
            currentRange[1] = width;
            currentRange[2] = -width;
            return;
        }
        int cLength = (width - 1) / lastSeenDfColumnWidth;
        int positionShift = width - cLength * lastSeenDfColumnWidth;
        currentRange[0] = startPx + cLength;
        currentRange[1] = positionShift;
        currentRange[2] = lastSeenDfColumnWidth - positionShift;
        return;
    }

    void clearOutlineLevels(int beginIndex, int endIndex) {
        for (int k = beginIndex; k <= endIndex; k++) {
            int subIndex = findIndex(k);
            if (subIndex > -1)
                getColumnByIndex(subIndex).setOutlineLevel((byte)0);
        }

        // The maximum is recomputed over all stored columns, because the cleared columns may have
        // held it. Levels are compared unsigned.
        int mOutlineLevel = 0;
        for (int k = 0; k < getCount(); k++) {
            Column column = getColumnByIndex(k);
            if ((int)(column.getOutlineLevel() & 0xFF) > mOutlineLevel)
                mOutlineLevel = (int)(column.getOutlineLevel() & 0xFF);
        }
        maxOutlineLevel = (byte)mOutlineLevel;
    }


    void increaseOutlineLevels(int beginIndex, int endIndex) {
        for (int k = beginIndex; k <= endIndex; k++) {
            int subIndex = findIndex(k);
            if (subIndex < 0) {
                Column column = insertColumnAt(k, -subIndex - 1);
                // A newly created column starts at style index 15 and outline level 1.
                column.setStyleIndex((byte)15 + 0);
                column.setOutlineLevel((byte)1);
                if ((int)(column.getOutlineLevel() & 0xFF) > (int)(maxOutlineLevel & 0xFF))
                    maxOutlineLevel = column.getOutlineLevel();
            } else {
                Column column = getColumnByIndex(subIndex);
                // Outline levels are capped at 7.
                if ((int)(column.getOutlineLevel() & 0xFF) < 7)
                    column.setOutlineLevel((byte)((int)(column.getOutlineLevel() & 0xFF) + 1));
                if ((int)(column.getOutlineLevel() & 0xFF) > (int)(maxOutlineLevel & 0xFF))
                    maxOutlineLevel = column.getOutlineLevel();
            }
        }
    }

    // Sets outline hidden property for columns, starting with the startCol index until the endCol.
    // Column collapsing also is affected.
    void setOutlineHidden(int startCol, int endCol, boolean flag) {
        for (int k = startCol; k <= endCol; k++) {
            int subIndex = findIndex(k);
            Column record;
            if (subIndex < 0) {
                record = insertColumnAt(k, -subIndex - 1);
                record.setStyleIndex((byte)15 + 0);
                record.setOutlineLevel((byte)1);
                record.setHidden(flag);

                if ((int)(record.getOutlineLevel() & 0xFF) > (int)(maxOutlineLevel & 0xFF))
                    maxOutlineLevel = record.getOutlineLevel();
            } else {
                record = getColumnByIndex(subIndex);
                // Hiding or showing also raises the outline level, up to 7.
                if ((int)(record.getOutlineLevel() & 0xFF) < 7)
                    record.setOutlineLevel((byte)((int)(record.getOutlineLevel() & 0xFF) + 1));
                record.setHidden(flag);

                if ((int)(record.getOutlineLevel() & 0xFF) > (int)(maxOutlineLevel & 0xFF))
                    maxOutlineLevel = record.getOutlineLevel();
            }

            if (flag) {
                // The collapsed marker goes on the column after endCol when summaries are on the
                // right, and on the column before startCol otherwise. Missing neighbours are
                // created.
                if (k == endCol && worksheet.getOutline().summaryColumnRight) {
                    record.setCollapsed(true);
                    // Keeps k + 1 within the last column index, 16383.
                    if (k < 0x3FFF) {
                        Column record1;
                        int subSlot = findIndex(k + 1);
                        if (subSlot > -1)
                            record1 = getColumnByIndex(subSlot);
                        else {
                            record1 = insertColumnAt(k + 1, -subSlot - 1);
                            record1.setStyleIndex((byte)15 + 0);
                        }
                        record1.setCollapsed(true);
                    }
                } else {
                    if (k == startCol && !worksheet.getOutline().summaryColumnRight) {
                        record.setCollapsed(true);
                        if (k > 0) {
                            Column column;
                            int subSlot = findIndex(k - 1);
                            if (subSlot > -1)
                                column = getColumnByIndex(subSlot);
                            else {
                                column = insertColumnAt(k - 1, -subSlot - 1);
                                column.setStyleIndex((byte)15 + 0);
                            }
                            column.setCollapsed(true);
                        }
                    }
                }
            }
        }
    }

    void setGroupVisibility(int col, boolean flag) {
        int subIndex = findIndex(col);
        if (subIndex < 0)
            return;

        Column startCol = getColumnByIndex(subIndex);
        if (startCol.getOutlineLevel() == 0)
            return;

        Column lastCol = null;
        // Walks right over contiguous stored columns whose level is at least the start column's
        // level. It stops at a gap or at a lower level.
        for (int k = subIndex; k < getCount(); k++) {
            Column record = getColumnByIndex(k);
            if (record.getIndex() != startCol.getIndex() + k - subIndex)
                break;

            if ((int)(startCol.getOutlineLevel() & 0xFF) > (int)(record.getOutlineLevel() & 0xFF)) {
                if (!flag && worksheet.getOutline().getSummaryColumnRight() && lastCol != null)
                    lastCol.setCollapsed(false);
                break;
            } else
                record.setHidden(flag);

            lastCol = record;
        }

        if (worksheet.getOutline().getSummaryColumnRight() && lastCol != null && lastCol.getIndex() < 16383) {
            if (lastCol.getOutlineLevel() == startCol.getOutlineLevel()) {
                get(lastCol.getIndex() + 1).setCollapsed(flag);
            }
        }

        // Walks left from the start column under the same rules. lastCol holds the start column
        // until a column is visited here.
        lastCol = startCol;
        for (int k = subIndex - 1; k >= 0; k--) {
            Column record = getColumnByIndex(k);
            if (record.getIndex() != startCol.getIndex() - (subIndex - k))
                break;

            if ((int)(startCol.getOutlineLevel() & 0xFF) > (int)(record.getOutlineLevel() & 0xFF)) {
                if (!flag && !worksheet.getOutline().getSummaryColumnRight() && lastCol != null)
                    lastCol.setCollapsed(false);
                break;
            } else
                record.setHidden(flag);

            lastCol = record;
        }

        if (!worksheet.getOutline().getSummaryColumnRight() && lastCol != null && lastCol.getIndex() > 0) {
            if (lastCol.getOutlineLevel() == startCol.getOutlineLevel())
                get(lastCol.getIndex() + -1).setCollapsed(flag);
        }
    }

    void setColumnsWidth(int beginIndex, int endIndex, double width) {
        // Correct columns width for not standard styles.
        if (width > 0)
            width = UnitConverter2.correctWidth(width, worksheet.workbook);
        // Columns beginIndex through beginIndex + endIndex - 1 are processed, so endIndex acts as
        // a count. Only hidden columns are changed.
        for (int k = 0; k < endIndex; k++) {
            if (isColumnHidden(beginIndex + k)) {
                //------------------
                // Column shall be always present in collection.
                //------------------
                Column column = get(beginIndex + k);
                column.setHidden(false);
                if (width > 0)
                    column.setWidth(width);
                // Set width to default.
                else {
                    // A width of 0 or less restores the standard width, but only if the raw width
                    // is 0.
                    if (column.rawWidth == 0)
                        column.rawWidth = worksheet.getCells().getStandardWidth();
                }
            } else {
                Column column = findColumn(beginIndex + k);
                if (column != null && column.isHidden()) {
                    column.setHidden(false);
                    if (width > 0)
                        column.setWidth(width);
                        // Set width to default.
                    else {
                        if (column.rawWidth == 0)
                            column.rawWidth = worksheet.getCells().getStandardWidth();

                    }
                }
            }
        }
    }

    // Searches edge of column block.
    // alignRight  alignment flag of the block.
    // blockLeftColumn  column index of start of the block.
    // subIndex  sub-index into Collection.
    // endColumnindex of the last column of the block.
    int findAlignedEdge(boolean alignRight, int blockLeftColumn, int subIndex, int endColumnindex) {
        int count = getCount();
        // Normalises subIndex. A non-negative result means a stored column exists exactly at
        // blockLeftColumn. A negative result encodes the position of the first stored column after
        // it.
        if (subIndex < 0) {
            subIndex = -subIndex - 1;

            if (subIndex < count) {
                Column u = (Column)InnerList.get(subIndex);
                if (u.getIndex() > blockLeftColumn)
                    subIndex = -subIndex - 1;
                else if (u.getIndex() < blockLeftColumn)
                    subIndex = binarySearchIndex(blockLeftColumn, subIndex, count - 1);
            } else
                subIndex = -subIndex - 1;
        } else {
            if (subIndex < count) {
                Column u = (Column)InnerList.get(subIndex);
                if (u.getIndex() > blockLeftColumn)
                    subIndex = -subIndex - 1;
                else if (u.getIndex() < blockLeftColumn)
                    subIndex = binarySearchIndex(blockLeftColumn, subIndex, count - 1);
            } else
                subIndex = -count - 1;
        }

        int startColumn = blockLeftColumn;

        CellStyleCollection styleCollection = worksheet.workbook.getStyles();

        // If trailingColumn present and used AND included into block range.
        if (trailingColumn != null && blockLeftColumn < trailingColumn.getIndex() && trailingColumn.getStyleIndex() > (byte)15 + 0 &&
                styleCollection.get(trailingColumn.getStyleIndex()).getHorizontalAlignment() == 1286 != alignRight) {
            boolean foundStyle = false;

            // If column collection is empty or sub-index points on column not included into block range.
            if (subIndex < 0) {
                if (!alignRight)
                    return blockLeftColumn;
                else
                    subIndex = -subIndex - 1;
            }

            for (int k = subIndex; k < count; k++) {
                Column u = (Column)InnerList.get(k);
                // The list is sorted, so the first column at or past the block's end stops the
                // scan.
                if (u.getIndex() >= endColumnindex)
                    break;

                // If trailingColumn style is different but wasn't changed yet, try change style of trailingColumn to current.
                if (!foundStyle && u.getIndex() > startColumn) {
                    // If column has default style and trailingColumn wasn't changed to the right in previous steps,
                    // when trailingColumn can't match with default column.
                    if (startColumn < trailingColumn.getIndex()) {
                        if (!alignRight)
                            return startColumn;
                        else {
                            // When trailingColumn can be changed only to right, special check determines is it possible to change trailingColumn
                            // and in affirmative case it doesn't matter, find style between columns or till end of block edge is equal to the
                            // style of trailingColumn. (Instead of trailingColumn can appear columns with actual same style).
                            if (u.getIndex() > trailingColumn.getIndex()) {
                                if (styleCollection.get(trailingColumn.getStyleIndex()).getHorizontalAlignment() ==
                                        1286)
                                    foundStyle = true;
                                else
                                    return trailingColumn.getIndex();
                            }
                        }
                    } else {
                        // Same as above, but if at startColumn style is different, trailingColumn also can be changed only to right.
                        if (styleCollection.get(trailingColumn.getStyleIndex()).getHorizontalAlignment() ==
                                1286) {
                            // trailingColumn can be changed to right, and align block to the right.
                            alignRight = true;
                            foundStyle = true;
                        } else
                        // Column with default style, can't be changed to style of trailingColumn.
                            return startColumn;
                    }
                }

                // Style indexes up to 15 are handled here like the default style. They end only a
                // left-aligned block.
                if (u.getStyleIndex() <= (byte)15 + 0) {
                    if (!alignRight)
                        return u.getIndex();
                } else if (styleCollection.get(u.getStyleIndex()).getHorizontalAlignment() != 1286)
                    return u.getIndex();
                startColumn = u.getIndex() + 1;
            }

            // If trailingColumn style was matched, the block extends to its end.
            if (foundStyle)
                return endColumnindex;

            // If column collection became empty at column before trailingColumn, so trailingColumn can be changed only to right.
            if (startColumn < trailingColumn.getIndex()) {
                if (!alignRight)
                    return startColumn;
                else {
                    if (styleCollection.get(trailingColumn.getStyleIndex()).getHorizontalAlignment() != 1286)
                        return trailingColumn.getIndex();
                    return endColumnindex;
                }
            }

            if (styleCollection.get(trailingColumn.getStyleIndex()).getHorizontalAlignment() != 1286)
                return startColumn;
            return endColumnindex;
        }

        // If trailingColumn wasn't used or doesn't included into block range or has default style.

        if (trailingColumn != null && blockLeftColumn >= trailingColumn.getIndex() && trailingColumn.getStyleIndex() > (byte)15 + 0)
            alignRight = styleCollection.get(trailingColumn.getStyleIndex()).getHorizontalAlignment() == 1286;

        if (subIndex < 0) {
            if (!alignRight)
                return blockLeftColumn;
            else
                subIndex = -subIndex - 1;
        }

        for (int k = subIndex; k < count; k++) {
            Column u = (Column)InnerList.get(k);
            if (u.getIndex() >= endColumnindex)
                break;

            // A left-aligned block stops at the first gap, because gap columns are not stored and
            // so do not carry the alignment.
            if (!alignRight && u.getIndex() > startColumn)
                return startColumn;

            if (u.getStyleIndex() <= (byte)15 + 0) {
                if (!alignRight)
                    return u.getIndex();
            } else if (styleCollection.get(u.getStyleIndex()).getHorizontalAlignment() != 1286)
                return u.getIndex();
            startColumn = u.getIndex() + 1;
        }

        // A right-aligned block that met no other style reaches endColumnindex.
        if (alignRight)
            return endColumnindex;
        return startColumn;
    }

}
