/*
 * Keeps an ordered set of chart data cells, each wrapped in a holder that receives this
 * collection, plus an index from cell address to the holders for that address, and turns the set
 * into spreadsheet-style reference text. add and addCells fill both structures, removeAt drains
 * both, and get_Item, getCount and the iterators read the ordered list. getCellsAddress and
 * getRangeAddress read the cells' columns, rows, addresses and worksheet names to build absolute
 * references such as Sheet1!$A$1:$A$3. add(Object) needs a Chart among the parent container's
 * ancestors to allocate a fresh cell, and that chart is cached once found.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.drawing5.ms.System.CharHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Also acts as a ParentContainer: each holder it creates is given this collection, and
 * getParent_Immediate hands back the container passed at construction.
 */
public class ChartCellCollection implements IChartCellCollection, ParentContainer {
    /**
     * Cells in insertion order; after add re-points earlier entries with a matching address, the
     * same holder object can sit at several positions.
     */
    private final List<ChartDataCellHolder> entries;
    /**
     * Maps an address string to the holders registered for it, in the order they were added; add
     * relies on that order to find and replace the matching positions in entries with a forward
     * scan.
     */
    private final Dictionary<String, List<ChartDataCellHolder>> entriesByAddress;
    private ParentContainer parent;
    private Chart chart;

    /**
     * Starts empty; the parent is both what getParent_Immediate returns and where getChart begins
     * its ancestor search.
     */
    ChartCellCollection(ParentContainer parent) {
        this.parent = parent;
        this.entries = new List<ChartDataCellHolder>();
        this.entriesByAddress = new Dictionary<String, List<ChartDataCellHolder>>();
    }

    /**
     * Picks the shortest reference form that fits: empty gives "", one cell gives a single
     * absolute address, a one-column or one-row run gives first:last, a chain where each cell
     * steps one row or one column from the previous gives first-entry:last-entry, and anything
     * else lists every cell with its own sheet prefix. Sheet names pass through quoteSheetName
     * here, unlike in getRangeAddress.
     */
    @Override
    public final String getCellsAddress() {
        if (entries.size() == 0)
            return "";

        {
            // The first entry seeds the min/max search below and serves directly as the
            // single-cell result.
            ChartDataCell startCell = (ChartDataCell) entries.get_Item(0).getCell2();
            if (entries.size() == 1) {
                String absoluteAddress;
                {
                    // Makes the address absolute: a "$" goes before the first digit here and
                    // another at the front when returning, so B12 becomes B$12 and then $B$12. An
                    // address with no digit gets only the leading "$".
                    String address = startCell.getAddress();
                    absoluteAddress = StringHelper.copyString(address);
                    for (int i = 0, k = absoluteAddress.length(); i < k; i++) {
                        if (CharHelper.isDigit(address.charAt(i))) {
                            absoluteAddress = StringHelper.insertAt(absoluteAddress, i, "$");
                            break;
                        }
                    }
                }
                // Example: a sheet named My Data and cell C7 give 'My Data'!$C$7.
                return StringHelper.concat(new String[] { quoteSheetName(startCell.getChartDataWorksheet().getName()), "!" }) + StringHelper.insertAt(absoluteAddress, 0, "$");
            }

            {
                // Strict comparisons keep the earliest entry on ties, so with A5, A2, A9 the
                // min-row cell is A2, the max-row cell is A9 and both column extremes stay A5.
                ChartDataCell tmp_startCell = startCell;
                ChartDataCell maxColumnCell = startCell;
                ChartDataCell minRowCell = startCell;
                ChartDataCell maxRowCell = startCell;
                for (int i = 0; i < entries.size(); i++) {
                    ChartDataCell eachDataCell = (ChartDataCell) entries.get_Item(i).getCell2();

                    if (eachDataCell.getColumn() < tmp_startCell.getColumn())
                        tmp_startCell = eachDataCell;
                    if (eachDataCell.getColumn() > maxColumnCell.getColumn())
                        maxColumnCell = eachDataCell;
                    if (eachDataCell.getRow() < minRowCell.getRow())
                        minRowCell = eachDataCell;
                    if (eachDataCell.getRow() > maxRowCell.getRow())
                        maxRowCell = eachDataCell;
                }
                startCell = tmp_startCell;
                // Vertical run: a single column whose row span equals the entry count, e.g. A2,
                // A3, A4 span 4-2+1 = 3 rows for 3 entries and give Sheet1!$A$2:$A$4. A duplicate
                // pair such as A2, A2 spans 1 row for 2 entries and falls through. The sheet name
                // comes from the min-row cell.
                if (startCell.getColumn() == maxColumnCell.getColumn() && (maxRowCell.getRow() - minRowCell.getRow() + 1) == entries.size()) {
                    String firstAddress;
                    {
                        String address = minRowCell.getAddress();
                        firstAddress = StringHelper.copyString(address);
                        for (int i = 0, k = firstAddress.length(); i < k; i++) {
                            if (CharHelper.isDigit(address.charAt(i))) {
                                firstAddress = StringHelper.insertAt(firstAddress, i, "$");
                                break;
                            }
                        }
                    }
                    String lastAddress;
                    {
                        String address = maxRowCell.getAddress();
                        lastAddress = StringHelper.copyString(address);
                        for (int i = 0, k = lastAddress.length(); i < k; i++) {
                            if (CharHelper.isDigit(address.charAt(i))) {
                                lastAddress = StringHelper.insertAt(lastAddress, i, "$");
                                break;
                            }
                        }
                    }
                    return StringHelper.concat(new String[] { quoteSheetName(minRowCell.getChartDataWorksheet().getName()), "!", StringHelper.insertAt(firstAddress, 0, "$"), ":" }) + StringHelper.insertAt(lastAddress, 0, "$");
                }

                // A horizontal run needs the top and bottom cells to share a row and a
                // column span equal to the entry count, e.g. C4, D4, E4 give Sheet1!$C$4:$E$4.
                if (minRowCell.getRow() == maxRowCell.getRow() && (maxColumnCell.getColumn() - startCell.getColumn() + 1) == entries.size()) {
                    String firstAddress;
                    {
                        String address = startCell.getAddress();
                        firstAddress = StringHelper.copyString(address);
                        for (int i = 0, k = firstAddress.length(); i < k; i++) {
                            if (CharHelper.isDigit(address.charAt(i))) {
                                firstAddress = StringHelper.insertAt(firstAddress, i, "$");
                                break;
                            }
                        }
                    }
                    String lastAddress;
                    {
                        String address = maxColumnCell.getAddress();
                        lastAddress = StringHelper.copyString(address);
                        for (int i = 0, k = lastAddress.length(); i < k; i++) {
                            if (CharHelper.isDigit(address.charAt(i))) {
                                lastAddress = StringHelper.insertAt(lastAddress, i, "$");
                                break;
                            }
                        }
                    }
                    return StringHelper.concat(new String[] { quoteSheetName(startCell.getChartDataWorksheet().getName()), "!", StringHelper.insertAt(firstAddress, 0, "$"), ":" }) + StringHelper.insertAt(lastAddress, 0, "$");
                }

                // Accumulates the list form used when no range form applies.
                String temp = "";

                // Reached only when both bounding-box tests fail; isContiguous then checks the
                // cells in list order instead of by their extremes.
                if (isContiguous()) {
                    if (entries.size() == 0)
                        return "";

                    if (entries.size() == 1) {
                        ChartDataCell end = (ChartDataCell) entries.get_Item(0).getCell2();
                        String absoluteAddress;
                        {
                            String address = end.getAddress();
                            absoluteAddress = StringHelper.copyString(address);
                            for (int i = 0, k = absoluteAddress.length(); i < k; i++) {
                                if (CharHelper.isDigit(address.charAt(i))) {
                                    absoluteAddress = StringHelper.insertAt(absoluteAddress, i, "$");
                                    break;
                                }
                            }
                        }
                        return StringHelper.concat(new String[] { quoteSheetName(end.getChartDataWorksheet().getName()), "!" }) + StringHelper.insertAt(absoluteAddress, 0, "$");
                    }

                    // Here the range ends are the first and last entries in list order, not the
                    // extremes, e.g. A1, B1, B2 passes isContiguous and gives Sheet1!$A$1:$B$2,
                    // with the sheet taken from the first entry.
                    ChartDataCell end = (ChartDataCell) entries.get_Item(0).getCell2();
                    ChartDataCell lastCell = (ChartDataCell) entries.get_Item(entries.size() - 1).getCell2();
                    String firstAddress;
                    {
                        String address = end.getAddress();
                        firstAddress = StringHelper.copyString(address);
                        for (int i = 0, k = firstAddress.length(); i < k; i++) {
                            if (CharHelper.isDigit(address.charAt(i))) {
                                firstAddress = StringHelper.insertAt(firstAddress, i, "$");
                                break;
                            }
                        }
                    }
                    String lastAddress;
                    {
                        String address = lastCell.getAddress();
                        lastAddress = StringHelper.copyString(address);
                        for (int i = 0, k = lastAddress.length(); i < k; i++) {
                            if (CharHelper.isDigit(address.charAt(i))) {
                                lastAddress = StringHelper.insertAt(lastAddress, i, "$");
                                break;
                            }
                        }
                    }
                    return StringHelper.concat(new String[] { quoteSheetName(end.getChartDataWorksheet().getName()), "!", StringHelper.insertAt(firstAddress, 0, "$"), ":" }) + StringHelper.insertAt(lastAddress, 0, "$");
                }

                // Each cell becomes its own sheet-qualified absolute address, so cells on
                // different sheets keep their own prefixes, e.g. Sheet1!$A$1 followed by
                // Sheet2!$C$3.
                for (int i = 0; i < entries.size(); i++) {
                    ChartDataCell eachDataCell = (ChartDataCell) entries.get_Item(i).getCell2();
                    String absoluteAddress;
                    {
                        String address = eachDataCell.getAddress();
                        absoluteAddress = StringHelper.copyString(address);
                        for (int i2 = 0, k = absoluteAddress.length(); i2 < k; i2++) {
                            if (CharHelper.isDigit(address.charAt(i2))) {
                                absoluteAddress = StringHelper.insertAt(absoluteAddress, i2, "$");
                                break;
                            }
                        }
                    }
                    temp = StringHelper.concat(temp, StringHelper.concat(new String[] { quoteSheetName(eachDataCell.getChartDataWorksheet().getName()), "!" }) + StringHelper.insertAt(absoluteAddress, 0, "$"));

                    // The invariant culture's list separator goes between items only, never after
                    // the last one.
                    if (entries.size() > 1 && i < (entries.size() - 1))
                        temp = StringHelper.concat(temp, InvariantCulture.getCulture().getFormat().getListSeparator());
                }
                return temp;
            }
        }
    }

    /**
     * Joins every cell's value text with single spaces by appending text plus a space for each
     * cell through iterator() and then cutting the final character; values "a" and "b" build "a b
     * ", trimmed to "a b". An empty collection skips the cut and returns "".
     */
    @Override
    public final String getConcatenatedValuesFromCells() {
        {
            String concatenatedText;
            concatenatedText = "";
            {
                Iterator<IChartDataCell> enumerator = iterator();
                try {
                    while (enumerator.hasNext()) {
                        ChartDataCell cell = (ChartDataCell) enumerator.next();
                        concatenatedText = StringHelper.concat(concatenatedText, StringHelper.concat(new Object[] { cell.getValueText(), ' ' }));
                    }
                } finally {
                    // Disposes the enumerator only when it implements IDisposable, in finally so
                    // it still happens if a cast or getValueText throws.
                    if (ObjectCasts.isDisposable(enumerator, IDisposable.class))
                        ((IDisposable) enumerator).dispose();
                }
            }

            if (!concatenatedText.equals("")) {
                concatenatedText = StringHelper.truncate(concatenatedText, concatenatedText.length() - 1);
            }
            return concatenatedText;
        }
    }

    /**
     * The index is a position in insertion order; range checking is left to the underlying List.
     */
    @Override
    public final IChartDataCell get_Item(int cellIndex) {
        return entries.get_Item(cellIndex).getCell2();
    }

    /**
     * Appends the cell and makes every earlier position holding the same address point to the new
     * holder, so all positions for one address share one holder. With entries [h1 at A1, h2 at
     * B1], adding a new A1 cell as h gives entries [h, h2, h] and the A1 list [h, h].
     */
    @Override
    public final void add(IChartDataCell value) {
        // Null is rejected before the cast to ChartDataCell.
        if (value == null) {
            throw new ArgumentNullException();
        }

        {
            String address = ((ChartDataCell) value).getAddress();
            ChartDataCellHolder holder = new ChartDataCellHolder(value, this);
            // Creates the per-address list on first use so the lookup below always finds one.
            if (!entriesByAddress.containsKey(address)) {
                entriesByAddress.addItem(address, new List<ChartDataCellHolder>());
            }

            List<ChartDataCellHolder> addressedCells = entriesByAddress.get_Item(address);
            // Each search starts after the previous hit, so two positions holding the same holder
            // are found one after the other rather than the first one twice; a miss sets
            // startIndex to -1 and the next search restarts at 0.
            int startIndex = -1;
            for (int i = 0; i < addressedCells.size(); i++) {
                startIndex = entries.indexOf(addressedCells.get_Item(i), startIndex + 1);
                if (startIndex != -1) {
                    entries.set_Item(startIndex, holder);
                }
                // The address list is rewritten even when no entry matched, keeping it in step
                // with the new holder.
                addressedCells.set_Item(i, holder);
            }

            // The new holder goes last in both structures, after the replacement loop, so the loop
            // never touches it.
            entries.addItem(holder);
            addressedCells.addItem(holder);
        }
    }

    /**
     * Wraps a raw value: a fresh cell is allocated from the chart's data workbook, given the
     * value, then added through add(IChartDataCell). This depends on getChart finding a Chart
     * ancestor of the parent.
     */
    @Override
    public final void add(Object value) {
        IChartDataCell cell = ((ChartDataWorkbook) getChart().getChartData().getChartDataWorkbook()).allocateAutoDataCell();
        cell.setValue(value);
        add(cell);
    }

    /**
     * Reads the holder before removing it from entries, since the address list entry is removed by
     * matching that same holder. The address key itself stays in the dictionary even when its list
     * becomes empty.
     */
    @Override
    public final void removeAt(int cellIndex) {
        ChartDataCell cell2 = (ChartDataCell) entries.get_Item(cellIndex).getCell2();
        if (cell2 != null && entriesByAddress.containsKey(cell2.getAddress())) {
            entriesByAddress.get_Item(cell2.getAddress()).removeItem(entries.get_Item(cellIndex));
        }
        entries.removeAt(cellIndex);
    }

    @Override
    public final int getCount() {
        return entries.size();
    }

    /**
     * Copies the cells into a new list first, so the returned enumerator walks a snapshot: adds or
     * removals made during iteration do not change what it yields. Positions sharing a holder
     * yield the same cell more than once.
     */
    @Override
    public final IGenericEnumerator<IChartDataCell> iterator() {
        List<ChartDataCell> cells = new List<ChartDataCell>();
        Iterator<ChartDataCellHolder> enumerator = entries.iterator();
        try {
            while (enumerator.hasNext()) {
                ChartDataCellHolder holder = enumerator.next();
                cells.addItem((ChartDataCell) holder.getCell2());
            }
        } finally {
            if (ObjectCasts.isDisposable(enumerator, IDisposable.class))
                ((IDisposable) enumerator).dispose();
        }
        return new ChartDataCellEnumerator(cells);
    }

    /**
     * Builds the same snapshot as iterator() but wraps it in ChartDataCellEnumerator2.
     */
    public final IGenericEnumerator<IChartDataCell> iteratorJava() {
        List<ChartDataCell> cells = new List<ChartDataCell>();
        Iterator<ChartDataCellHolder> enumerator = entries.iterator();
        try {
            while (enumerator.hasNext()) {
                ChartDataCellHolder holder = enumerator.next();
                cells.addItem((ChartDataCell) holder.getCell2());
            }
        } finally {
            if (ObjectCasts.isDisposable(enumerator, IDisposable.class))
                ((IDisposable) enumerator).dispose();
        }
        return new ChartDataCellEnumerator2(cells);
    }

    /**
     * Bulk load: every cell gets its own new holder, the whole batch is appended to entries in one
     * addRange, and then each holder is indexed under its address. Unlike add, earlier holders
     * with the same address are left in place, so duplicates keep separate holders.
     */
    final void addCells(IGenericEnumerable<ChartDataCell> value) {
        // Building the holders in a separate list first means entries changes only after the
        // source enumeration has finished.
        List<ChartDataCellHolder> loadedData = new List<ChartDataCellHolder>();
        Iterator<ChartDataCell> enumerator = value.iterator();
        try {
            while (enumerator.hasNext()) {
                ChartDataCell cell = enumerator.next();
                loadedData.addItem(new ChartDataCellHolder(cell, this));
            }
        } finally {
            if (ObjectCasts.isDisposable(enumerator, IDisposable.class))
                ((IDisposable) enumerator).dispose();
        }
        entries.addRange(loadedData);
        Iterator<ChartDataCellHolder> enumerator2 = loadedData.iterator();
        try {
            while (enumerator2.hasNext()) {
                ChartDataCellHolder holder = enumerator2.next();
                String address = ((ChartDataCell) holder.getCell2()).getAddress();
                if (!entriesByAddress.containsKey(address)) {
                    entriesByAddress.addItem(address, new List<ChartDataCellHolder>());
                }
                entriesByAddress.get_Item(address).addItem(holder);
            }
        } finally {
            if (ObjectCasts.isDisposable(enumerator2, IDisposable.class))
                ((IDisposable) enumerator2).dispose();
        }
    }

    /**
     * Builds one bounding-box reference from the extreme columns and rows, without quoting the
     * sheet name: B3, D1, C5 give Sheet1!$B$1:$D$5 even though the cells do not fill that box. One
     * cell gives the Sheet1!$A$1 form and an empty collection gives "".
     */
    final String getRangeAddress() {
        if (entries.size() == 0)
            return "";

        {
            ChartDataCell startCell = (ChartDataCell) entries.get_Item(0).getCell2();
            if (entries.size() == 1) {
                String absoluteAddress;
                {
                    String address = startCell.getAddress();
                    absoluteAddress = StringHelper.copyString(address);
                    for (int i = 0, k = absoluteAddress.length(); i < k; i++) {
                        if (CharHelper.isDigit(address.charAt(i))) {
                            absoluteAddress = StringHelper.insertAt(absoluteAddress, i, "$");
                            break;
                        }
                    }
                }
                return StringHelper.concat(new String[] { startCell.getChartDataWorksheet().getName(), "!" }) + StringHelper.insertAt(absoluteAddress, 0, "$");
            }
            // All cells must share the first cell's worksheet name, compared as strings, or an
            // ArgumentException is thrown; this check runs before any address is built.
            String seriesSheet = startCell.getChartDataWorksheet().getName();
            for (int i = 1; i < entries.size(); i++) {
                if (!StringHelper.equalsString(seriesSheet, ((ChartDataCell) entries.get_Item(i).getCell2()).getChartDataWorksheet().getName())) {
                    throw new ArgumentException("Cells must be on the same worksheet");
                }
            }

            {
                ChartDataCell tmp_startCell = startCell;
                ChartDataCell maxColumnCell = startCell;
                ChartDataCell minRowCell = startCell;
                ChartDataCell maxRowCell = startCell;
                for (int i = 0; i < entries.size(); i++) {
                    ChartDataCell eachDataCell = (ChartDataCell) entries.get_Item(i).getCell2();

                    if (eachDataCell.getColumn() < tmp_startCell.getColumn())
                        tmp_startCell = eachDataCell;
                    if (eachDataCell.getColumn() > maxColumnCell.getColumn())
                        maxColumnCell = eachDataCell;
                    if (eachDataCell.getRow() < minRowCell.getRow())
                        minRowCell = eachDataCell;
                    if (eachDataCell.getRow() > maxRowCell.getRow())
                        maxRowCell = eachDataCell;
                }
                startCell = tmp_startCell;
                // Each corner is assembled from two possibly different cells: column letters from
                // the min- or max-column cell and row digits from the min- or max-row cell, each
                // part with its own "$".
                String rangeAddress = StringHelper.concat(new String[] { seriesSheet, "!" });
                // Any digit marks where the column letters end; the order of this array does not
                // matter to indexOfAny.
                char[] digits = new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };

                // Get address for starting column
                int firstNumPos = StringHelper.indexOfAny(startCell.getAddress(), digits);
                String startColumn = StringHelper.substring(startCell.getAddress(), 0, firstNumPos);
                rangeAddress = StringHelper.concat(rangeAddress, StringHelper.concat(new String[] { "$", startColumn }));

                // Get address for starting row
                firstNumPos = StringHelper.indexOfAny(minRowCell.getAddress(), digits);
                String startRow = StringHelper.substringFrom(minRowCell.getAddress(), firstNumPos);
                rangeAddress = StringHelper.concat(rangeAddress, StringHelper.concat(new String[] { "$", startRow }));

                // Get address for ending column
                firstNumPos = StringHelper.indexOfAny(maxColumnCell.getAddress(), digits);
                String endColumn = StringHelper.substring(maxColumnCell.getAddress(), 0, firstNumPos);
                rangeAddress = StringHelper.concat(rangeAddress, StringHelper.concat(new String[] { ":", "$", endColumn }));

                // Get address for ending row
                firstNumPos = StringHelper.indexOfAny(maxRowCell.getAddress(), digits);
                String endRow = StringHelper.substringFrom(maxRowCell.getAddress(), firstNumPos);
                rangeAddress = StringHelper.concat(rangeAddress, StringHelper.concat(new String[] { "$", endRow }));

                return rangeAddress;
            }
        }
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return parent;
    }

    /**
     * Checks list order rather than shape: from the second entry on, each cell must be on the
     * previous cell's sheet and sit exactly one column or exactly one row past it. Only one of the
     * two steps is required, so A1, B5 passes on the column step while B1, A1 fails because a step
     * back counts as neither. Zero or one entry returns true.
     */
    private boolean isContiguous() {
        int startCol = -1;
        int startRow = -1;
        String sheetName = null;
        for (int i = 0; i < entries.size(); i++) {
            ChartDataCell eachChartDataCell = (ChartDataCell) entries.get_Item(i).getCell2();

            // After the first entry the recorded column, row and sheet make this true, so only the
            // first entry goes unchecked.
            if ((startCol != -1 || sheetName != null) && (startRow != -1 || sheetName != null)) {
                if ((eachChartDataCell.getColumn() - startCol == 1 && StringHelper.equalsString(sheetName, eachChartDataCell.getChartDataWorksheet().getName())) || (eachChartDataCell.getRow() - startRow == 1 && StringHelper.equalsString(sheetName, eachChartDataCell.getChartDataWorksheet().getName()))) {
                } else {
                    return false;
                }
            }

            // The next cell is compared with this one, not with the first, so the chain may turn,
            // e.g. A1, B1, B2.
            startCol = eachChartDataCell.getColumn();
            startRow = eachChartDataCell.getRow();
            sheetName = eachChartDataCell.getChartDataWorksheet().getName();
        }

        return true;
    }

    /**
     * Example: Sheet1 and Data.2 are returned as they are, while My Sheet keeps a space after the
     * removal and becomes 'My Sheet'.
     */
    private String quoteSheetName(String sheetName) {
        // Quote sheet name if it contains chars other than letters, digits, '_' or '.'
        if (RegexSplitter.replace(sheetName, "[\\w.]", "").length() > 0)
            return StringHelper.concat(new String[] { "'", sheetName, "'" });

        return sheetName;
    }

    /**
     * Caches the Chart found above the parent; AncestorFinder writes its result into the one-slot
     * array. While the field stays null, each call repeats the search.
     */
    private Chart getChart() {
        if (chart == null) {
            Chart[] parentChartRef = new Chart[] { this.chart };
            AncestorFinder.findAncestor(Chart.class, parent, parentChartRef);
            chart = parentChartRef[0];
        }
        return chart;
    }
}
