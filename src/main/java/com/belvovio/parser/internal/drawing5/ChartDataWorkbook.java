/*
 * Holds the spreadsheet behind a chart's data: it loads an xlsx zip stream, or a bundled template,
 * into worksheets and shared strings, hands out cells by sheet name or index, and writes the
 * workbook back out through an xlsx writer into a zip. Text references are split into sheet and A1
 * parts, resolved through a list of name mappings, and turned into ChartDataRange objects. Series
 * references whose ranges are missing, duplicated or shorter than the cached point count are
 * rewritten to synthetic one-column ranges. Formula recalculation runs several calculate passes
 * over every formula cell while a calculating flag is set. The bounding box of all cells used by
 * series names, categories and points decides the table added to the source worksheet.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidDataException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.DOMResourcesUtils;
import com.belvovio.parser.internal.drawing5.dotnet.System.CharHelper;
import com.belvovio.parser.internal.drawing5.dotnet.System.MathHelper;
import com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper;
import com.belvovio.parser.internal.drawing5.dotnet.System.UInt32Helper;
import com.belvovio.parser.internal.blob.temp.BlobManager;
import com.belvovio.parser.internal.blob.temp.BlobOptions;
import com.belvovio.parser.internal.c.a.s.internal.markup.SeriesNameReference;
import com.belvovio.parser.internal.c.a.s.internal.markup.SeriesReference;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.drawing5.internal.runtime.TypeConverter;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.WarningInfoException;
import com.belvovio.parser.internal.drawing5.internal.zip.ZipOutputStream;

/**
 * Owned by a ChartData parent; a ChartDataWorkbookAdapter created in each constructor serves as
 * the cell store, and the worksheets and shared-string table are created only when a zip stream is
 * read.
 */
public class ChartDataWorkbook extends DomObject<ChartData> implements IChartDataWorkbook {

    @Override
    public final IChartDataWorksheetCollection getWorksheets() {
        return worksheets;
    }

    /**
     * Collects every cell named by the formula's ranges, creating any worksheet the formula names
     * that does not exist yet, and wraps them in a new collection tied to this workbook; hidden
     * cells are left out only when skipHiddenCells is true.
     */
    @Override
    public final IChartCellCollection getCellCollection(String formula, boolean skipHiddenCells) {
        ChartCellCollection cellCollection = new ChartCellCollection(this);
        cellCollection.addCells(getCellsInRange(formula, skipHiddenCells, true));
        return cellCollection;
    }

    /**
     * Looks the sheet up by exact name and adds a new sheet with that name when none matches, so
     * asking for an unknown sheet grows the workbook rather than failing.
     */
    @Override
    public final IChartDataCell getCell(String worksheetName, int row, int column) {
        ChartDataWorksheet ws = findOrAddWorksheet(worksheetName);
        IChartDataCell cell = ws.getCellData().getCellAt(row, column);

        return cell;
    }

    /**
     * Indexes past the end are not an error: ensureWorksheetIndex first appends blank worksheets
     * until the index exists.
     */
    @Override
    public final IChartDataCell getCell(int worksheetIndex, int row, int column) {
        ensureWorksheetIndex(worksheetIndex);
        IChartDataCell cell = ((ChartDataWorksheet) getWorksheets().get_Item(worksheetIndex)).getCellData().getCellAt(row, column
        );
        return cell;
    }

    /**
     * Same sheet growth as the other index overloads, with the cell located by its A1-style name
     * instead of row and column.
     */
    @Override
    public final IChartDataCell getCell(int worksheetIndex, String cellName) {
        ensureWorksheetIndex(worksheetIndex);
        IChartDataCell cell = ((ChartDataWorksheet) getWorksheets().get_Item(worksheetIndex)).getCellData().getCellByName(cellName);
        return cell;
    }

    /**
     * Grows the sheet list if needed, then stores the value through setValueInternal before
     * returning the cell.
     */
    @Override
    public final IChartDataCell getCell(int worksheetIndex, String cellName, Object value) {
        ensureWorksheetIndex(worksheetIndex);
        ChartDataCell cell = ((ChartDataWorksheet) getWorksheets().get_Item(worksheetIndex)).getCellData().getCellByName(cellName);
        cell.setValueInternal(value);

        return cell;
    }

    /**
     * Grows the sheet list if needed, then stores the value through setValueInternal before
     * returning the cell.
     */
    @Override
    public final IChartDataCell getCell(int worksheetIndex, int row, int column, Object value) {
        ensureWorksheetIndex(worksheetIndex);
        ChartDataCell cell = ((ChartDataWorksheet) getWorksheets().get_Item(worksheetIndex)).getCellData().getCellAt(row, column
        );
        cell.setValueInternal(value);

        return cell;
    }

    /**
     * Empties the cell data of the sheet when the index is below the sheet count, then drops that
     * sheet's entry, found by sheet name, from the cell store's worksheet cache.
     */
    @Override
    public final void clear(int sheetIndex) {
        if (sheetIndex < getWorksheets().size()) {
            ((ChartDataWorksheet) getWorksheets().get_Item(sheetIndex)).getCellData().clear();
        }

        getCellStore().getWorksheetCache().removeWorksheet(getWorksheets().get_Item(sheetIndex).getName());
    }

    /**
     * The flag is raised before any cell is touched so that code checking getCalculating can tell
     * a recalculation is in progress.
     */
    @Override
    public final void calculateFormulas() {
        setCalculating(true);
        List<ChartDataCell> formulas = new List<ChartDataCell>();

        // Cell data is a sorted list of blocks, each a sorted list of columns, each a sorted list
        // of cells keyed by row; all three levels are walked so every cell with a non-empty
        // formula is gathered before any is calculated.
        for (IChartDataWorksheet iworksheet : getWorksheets()) {
            ChartDataWorksheet worksheet = (ChartDataWorksheet) iworksheet;
            for (KeyValuePair<Integer, SortedList<Integer, SortedList<Integer, ChartDataCell>>> block : worksheet.getCellData()) {
                for (KeyValuePair<Integer, SortedList<Integer, ChartDataCell>> column : block.getValue()) {
                    for (KeyValuePair<Integer, ChartDataCell> row : column.getValue()) {
                        if (!StringHelper.isNullOrEmpty(row.getValue().getFormula())) {
                            formulas.addItem(row.getValue());
                        }
                    }
                }
            }
        }

        try {
            // First pass calls calculate(false) on every formula cell, in the order gathered
            // above.
            for (ChartDataCell cell : formulas) {
                cell.calculate(false);
            }

            // Second pass calls calculate(true) on every formula cell once the first pass has
            // finished for all of them.
            for (ChartDataCell cell : formulas) {
                cell.calculate(true);
            }

            // Third pass repeats calculate(true) only for cells whose result still reports error
            // type 2 after the second pass.
            for (ChartDataCell cell : formulas) {
                if (cell.getFormulaData().getResult().getErrorType() == 2) {
                    cell.calculate(true);
                }
            }
        }
        finally {
            // Cleared in finally so a calculation that throws does not leave the workbook marked
            // as calculating.
            setCalculating(false);
        }
    }

    /**
     * True only for the span of calculateFormulas.
     */
    private boolean calculating;

    final boolean getCalculating() {
        return calculating;
    }

    final void setCalculating(boolean value) {
        calculating = value;
    }

    /**
     * Adapter wrapping this workbook; set once in each constructor, and its worksheet cache is
     * pruned by clear.
     */
    private ChartDataWorkbookAdapter cellStore;

    final ChartDataWorkbookAdapter getCellStore() {
        return cellStore;
    }

    private void setCellStore(ChartDataWorkbookAdapter value) {
        cellStore = value;
    }

    /**
     * Passed to the xlsx writer in readFrom and tested by getDefaultLabel.
     */
    private int formatVersion;

    final int getFormatVersion() {
        return formatVersion;
    }

    final void setFormatVersion(int value) {
        formatVersion = value;
    }

    private final CellValueCache cellValueCache = new CellValueCache();

    final CellValueCache getCellValueCache() {
        return cellValueCache;
    }

    /**
     * Ordered key and reference pairs; lookups return the first pair whose key matches, so a later
     * duplicate key is never reached.
     */
    private final List<KeyValuePair<String, String>> nameMappings = new List<KeyValuePair<String, String>>();

    private final ThemeStyleSet cellRangeCache = new ThemeStyleSet();

    final ThemeStyleSet getCellRangeCache() {
        return cellRangeCache;
    }

    private final PresentationContext rangeIndex = new PresentationContext();

    final PresentationContext getRangeIndex() {
        return rangeIndex;
    }

    /**
     * Reads an existing workbook stream; a WarningInfoException raised while reading is rethrown
     * as a PptxReadException with the original as cause.
     */
    ChartDataWorkbook(IChartData parentImmediate, SeekableStream stream, BlobManager blobManager, InterruptionToken interruptionToken) {
        super((ChartData) parentImmediate);
        setCellStore(new ChartDataWorkbookAdapter(this));

        try {
            readWorkbookStream(stream, blobManager, interruptionToken);
        } catch (WarningInfoException ex) {
            throw new PptxReadException("Workbook reading aborted.", ex);
        }
    }

    /**
     * Builds a fresh workbook from the embedded template.xlsx resource, using a default blob
     * manager and no interruption token.
     */
    ChartDataWorkbook(IChartData parentImmediate) {
        super((ChartData) parentImmediate);
        setCellStore(new ChartDataWorkbookAdapter(this));
        // A missing resource makes the constructor throw, and the stream is disposed in the
        // finally block whether or not reading succeeds.
        SeekableStream stream = DOMResourcesUtils.getResourceStream("template.xlsx");
        try {
            if (stream == null) {
                throw new PptxException("Aspose.Slides.dll is broken.");
            }

            readWorkbookStream(stream, new BlobManager(BlobOptions.DEFAULT), InterruptionToken.getNone());
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Brings the stream to offset zero, checks its first byte, and passes it to ChartDataFiller2
     * to fill worksheets and shared strings; any other leading byte ends in
     * InvalidOperationException.
     */
    private void readWorkbookStream(SeekableStream workbookSeekStream, BlobManager blobManager, InterruptionToken token) {
        SeekableStream workbookStream = null;
        // A stream already at offset zero is used as given.
        if (workbookSeekStream.getPosition() != 0) {
            // A stream that cannot seek is drained from its current position into a MemoryStream
            // in 4096-byte chunks until a read returns 0, and the copy, rewound to its start,
            // replaces it.
            if (!workbookSeekStream.canSeek()) {
                byte[] buf = new byte[4096];
                MemoryStream tmpStream = new MemoryStream(0);
                while (true) {
                    int read;
                    if ((read = workbookSeekStream.read(buf, 0, buf.length)) == 0) {
                        break;
                    }

                    tmpStream.write(buf, 0, read);
                }

                tmpStream.seek(0, 0);
                workbookSeekStream = tmpStream;
            } else {
                // A seekable stream is simply rewound to its beginning.
                workbookSeekStream.seek(0, 0);
            }
        }

        workbookStream = workbookSeekStream;
        // Peeks at the first byte to choose the format.
        byte b = (byte) workbookSeekStream.readByte();

        // Steps back one byte from the current position so the filler sees the stream from its
        // first byte.
        workbookSeekStream.seek(-1, 1);
        // 80 is 'P', the first byte of a zip archive signature
        if (b == 80) {
            // Both collections are created here, before populate runs, so the filler can add
            // sheets and strings to them.
            worksheets = new ChartDataWorksheetCollection(this);
            sharedStrings = new SharedStringTable(this);
            (new ChartDataFiller2()).populate(this, workbookStream, blobManager, token);
            return;
        } 

        throw new InvalidOperationException("Unsupported workbook file format");
    }

    /**
     * Serializes this workbook into the given stream: the xlsx writer fills an in-memory zip using
     * the current format version, the zip is saved to the stream, and the zip is disposed even if
     * writing throws.
     */
    final void readFrom(SeekableStream stream) {
        ZipOutputStream zipStream = new ZipOutputStream();
        try {
            (new XlsxWorkbookWriter()).writeWorkbook(this, zipStream, getFormatVersion());
            zipStream.saveTo(stream);
        } finally {
            if (zipStream != null) {
                zipStream.dispose();
            }
        }
    }

    final ChartData getChartData() {
        return parent;
    }

    private Chart chart;

    /**
     * Finds the nearest Chart ancestor of the parent on first use and caches it; if none is found
     * the field stays null and the search runs again on the next call.
     */
    final Chart getChart() {
        if (chart == null) {
            Chart[] tempVar = new Chart[1];
            AncestorFinder.findAncestor(Chart.class, parent, tempVar);
            chart = tempVar[0];
        }
        return chart;
    }

    private ChartDataWorksheetCollection worksheets;
    OpcSchemaLoader valueConverter;
    SharedStringTable sharedStrings;
    WorkbookStyles styles;
    WorkbookThemes themes;

    final String getDefaultLabel() {
        if (getFormatVersion() == 1) {
            return "";
        } else if (getFormatVersion() == 4)
        {
            return "";
        }

        return "";
    }

    private static final NameTable vmlDrawingContentType = new NameTable("application/vnd.openxmlformats-officedocument.vmlDrawing");

    /**
     * Hands out successive cells on the AUTO_DATA sheet, creating that sheet on first use and
     * keeping the next row and column in bookkeeping cells on the same sheet between calls.
     */
    final ChartDataCell allocateAutoDataCell() {
        String autoDataSheetName = "AUTO_DATA";
        String autoDataCell = "";
        String nextColumnName = "";

        ChartDataWorksheet dataWorksheet = worksheets.findWorksheet(autoDataSheetName);
        if (dataWorksheet == null) {
            dataWorksheet = worksheets.addNamedWorksheet(autoDataSheetName);
        }

        // With no stored row the first cell handed out is row 0; otherwise the stored row plus
        // one.
        int nextRow = 0;
        ChartDataCell nextCell = dataWorksheet.getCellData().getCellByName(autoDataCell);
        if (nextCell.getValue() != null) {
            nextRow = nextCell.getIntValue() + 1;
        }

        // Column defaults to 1 when nothing is stored yet.
        int nextColumn = 1;
        nextCell = dataWorksheet.getCellData().getCellByName(nextColumnName);
        if (nextCell.getValue() != null) {
            nextColumn = nextCell.getIntValue();
        }

        // Once the row passes 0xFFFF the allocation moves to the next column at row 0, for example
        // a computed row of 0x10000 in column 3 becomes row 0 of column 4; at column 0xFF or
        // beyond it throws instead.
        if (nextRow > 0xFFFF) {
            if (nextColumn >= 0xFF) {
                throw new com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException("You reached the limit of worksheet, but you are able to add data using ChartDataWorkbook.GetCell method");
            }

            nextColumn++;
            nextRow = 0;
        }

        // The chosen row and column are written back before the cell is returned, so the next call
        // continues after it.
        dataWorksheet.getCellData().getCellByName(autoDataCell).setIntValue(nextRow);
        dataWorksheet.getCellData().getCellByName(nextColumnName).setIntValue(nextColumn);
        nextCell = dataWorksheet.getCellData().getCellAt(nextRow, nextColumn);

        return nextCell;
    }

    /**
     * Linear search by exact name; when nothing matches, a new worksheet is appended and given the
     * name, so later calls with that name find it.
     */
    final ChartDataWorksheet findOrAddWorksheet(String name) {
        ChartDataWorksheet worksheet = null;
        for (IChartDataWorksheet ws : getWorksheets()) {
            if (StringHelper.equals(ws.getName(), name)) {
                worksheet = (ChartDataWorksheet) ws;
                break;
            }

        }

        if (worksheet == null) {
            worksheet = worksheets.addWorksheet();
            worksheet.setName(name);
        }

        return worksheet;
    }

    /**
     * Null or empty keys are ignored; duplicate keys are appended without replacing the earlier
     * pair.
     */
    final void addNameMapping(String key, String reference) {
        if (!StringHelper.isNullOrEmpty(key)) {
            KeyValuePair<String, String> pair = new KeyValuePair<String, String>(key, reference);
            nameMappings.addItem(pair.Clone());
        }
    }

    /**
     * needDataValues decides whether a range naming an unknown sheet creates that sheet or is
     * skipped. Cells are gathered column by column, each column walked from its first to last row.
     */
    final List<ChartDataCell> getCellsInRange(String arange, boolean ignoreHiddenCells, boolean needDataValues) {
        List<ChartDataCell> cells = new List<ChartDataCell>();
        for (ChartDataRange range : parseRangeReferences(arange)) {
            ChartDataWorksheet worksheet = needDataValues ? findOrAddWorksheet(range.getSheetName()) : worksheets.findWorksheet(range.getSheetName());
            if (worksheet != null) {
                for (int col = range.getFirstColumn(); col <= range.getLastColumn(); col++) {
                    for (int row = range.getFirstRow(); row <= range.getLastRow(); row++) {
                        ChartDataCell cell = worksheet.getCellData().getCellAt(col, row);
                        // A hidden cell is kept unless ignoreHiddenCells is true.
                        if (!cell.isHidden() || !ignoreHiddenCells) {
                            cells.addItem(cell);
                        }
                    }
                }
            }
        }

        return cells;
    }

    private String dataSourceName;

    final String getDataSourceName() {
        return dataSourceName;
    }

    final void setDataSourceName(String value) {
        dataSourceName = value;
    }

    /**
     * Splits the text on ',' and ';' and parses each part as one cell or a two-corner area,
     * silently dropping parts that fail to split or parse.
     */
    final List<ChartDataRange> parseRangeReferences(String arange) {
        List<ChartDataRange> ranges = new List<ChartDataRange>();
        String arange_;
        int column1 = 0;
        int row1 = 0;
        int column2 = 0;
        int row2 = 0;

        for (String rangeString : StringHelper.split(arange, new char[]{',', ';'}, (short) 1)) {
            String[] tempVar2 = new String[1];
            String[] tempVar3 = new String[1];
            boolean[] tempVar = new boolean[1];
            // A part with no usable sheet separator is skipped.
            tempVar[0] = !splitSheetReference(rangeString, tempVar2, tempVar3);
            String sheetName = tempVar2[0];
            String range = tempVar3[0];
            if (tempVar[0]) {
                continue;
            }

            // Tokens that begin with '#' and end with '!' carry no cell address and are skipped.
            if (range.length() > 0 && range.charAt(0) == '#' && range.charAt(range.length() - 1) == '!') {
                continue;
            }

            // A part that matches a name mapping is replaced by the mapped reference, parsed
            // recursively; that result is returned at once, so ranges gathered from earlier parts
            // are discarded.
            arange_ = findNameMapping(range);
            if (!StringHelper.isNullOrEmpty(arange_)) {
                return parseRangeReferences(arange_);
            }

            // When the split yields two or more pieces, the first two are parsed as opposite
            // corners; if either fails, the part is skipped.
            String[] coordinates = StringHelper.split(range, new char[]{}, (short) 1);
            if (coordinates.length > 1)
            {
                int[] tempVar4 = new int[1];
                int[] tempVar5 = new int[1];
                int[] tempVar6 = new int[1];
                int[] tempVar7 = new int[1];
                boolean tempVar8 = !(parseCellAddress(coordinates[0], tempVar4, tempVar5)
                        && parseCellAddress(coordinates[1], tempVar6, tempVar7));
                column1 = tempVar4[0];
                row1 = tempVar5[0];
                column2 = tempVar6[0];
                row2 = tempVar7[0];
                if (tempVar8) {
                    continue;
                }
            } else {
                // A single address becomes a one-cell range with both corners equal.
                int[] tempVar9 = new int[1];
                int[] tempVar10 = new int[1];
                boolean tempVar11 = !parseCellAddress(range, tempVar9, tempVar10);
                column1 = tempVar9[0];
                row1 = tempVar10[0];
                column2 = column1;
                row2 = row1;
                if (tempVar11) {
                    continue;
                }
            }

            // Constructor order is sheet, first column, last column, first row, last row.
            ranges.addItem(new ChartDataRange(sheetName, column1, column2, row1, row2));
        }

        return ranges;
    }

    /**
     * Static, so the letter is shared by every workbook instance and advances by one each time any
     * workbook rewrites a reference.
     */
    private static char nextAutoSheetName = 'A';

    /**
     * reference is a one-element in-out array: reference[0] is parsed, and may be replaced by a
     * synthetic reference that the caller then reads back.
     */
    final List<ChartDataRange> resolveRanges(long count, String[] reference) {
        String range;
        String range_ = null;
        List<ChartDataRange> results = new List<ChartDataRange>();
        boolean hasDuplicate = hasDuplicateReference(reference[0]);
        results = parseRangeReferences(reference[0]);
        String sheetName;
        String[] tempVar = new String[1];
        String[] tempVar2 = new String[1];
        splitSheetReference(reference[0], tempVar, tempVar2);
        sheetName = tempVar[0];
        range = tempVar2[0];

        // Each range contributes whichever of its row and column counts is larger, so the total
        // approximates how many points the reference covers.
        int count_ = 0;
        for (ChartDataRange rep : results) {
            count_ += MathHelper.max(rep.rowCount(), rep.columnCount());
        }

        // the count is an unsigned 32-bit value
        if (hasDuplicate || results.size() == 0 || count_ < (count & 0xffffffffL)) {
            // Taken when a two-corner part repeats, nothing parsed, or the total is below count;
            // for example a total of 3 against a count of 5 triggers the rewrite.
            String tmp = "Repared";
            // With nextAutoSheetName at 'A' and count 5 this builds "$A$1:$A$5", and reference[0]
            // becomes the fixed sheet name followed by "!$A$1:$A$5".
            range_ = StringHelper.concatObjects(new Object[]{"$", Character.valueOf(nextAutoSheetName), "$1:$",
                    Character.valueOf(nextAutoSheetName), "$", UInt32Helper.toString(count)});
            reference[0] = StringHelper.concat(new String[]{tmp, "!", range_});
            results = parseRangeReferences(reference[0]);
            if (StringHelper.isNullOrEmpty(range)) {
                // Registers a name mapping from the sheet-less part of the original reference to
                // the rewritten one.
                addNameMapping(range, reference[0]);
            }

            nextAutoSheetName++;

            return results;
        }

        return results;
    }

    /**
     * Only parts containing ':' are checked against earlier parts, but every part is recorded, so
     * a single-cell part repeated later as the same text with ':' cannot match; returns true at
     * the first repeat.
     */
    private boolean hasDuplicateReference(String reference) {
        String[] rangeReferences = StringHelper.split(reference, new char[]{',', ';'}, (short) 1);
        List<String> checkList = new List<String>();
        for (int i = 0; i < 0 + rangeReferences.length; i++) {
            if (StringHelper.indexOf(rangeReferences[i], ":") >= 0) {
                if (checkList.containsItem(rangeReferences[i])) {
                    return true;
                }
            }

            checkList.addItem(rangeReferences[i]);
        }

        return false;
    }

    /**
     * Resolves the formula against the string cache's point count; when ranges come back, the
     * formula, possibly rewritten by resolveRanges, is passed back to the reference through
     * parseLong.
     */
    final List<ChartDataRange> resolveSeriesNameRanges(SeriesNameReference reference) {
        List<ChartDataRange> ranges = new List<ChartDataRange>();
        long count = reference.getStrCache().getPointCount().getValue();
        String[] tempVar = new String[1];
        String tempVar2 = reference.getFormula();
        tempVar[0] = tempVar2;
        ranges = resolveRanges(count, tempVar);
        tempVar2 = tempVar[0];
        if (ranges.size() > 0) {
            reference.parseLong(tempVar2);
        }

        return ranges;
    }

    /**
     * Same flow as resolveSeriesNameRanges, with the point count taken from the numeric cache.
     */
    final List<ChartDataRange> resolveSeriesValueRanges(SeriesReference reference) {
        List<ChartDataRange> ranges = new List<ChartDataRange>();
        long count = reference.getNumCache().getPointCount().getValue();
        String[] tempVar = new String[1];
        String tempVar2 = reference.getFormula();
        tempVar[0] = tempVar2;
        ranges = resolveRanges(count, tempVar);
        tempVar2 = tempVar[0];

        if (ranges.size() > 0) {
            reference.parseLong(tempVar2);
        }

        return ranges;
    }

    /**
     * Returns false as soon as a part names a sheet that does not exist; parts that fail to split
     * are ignored, so empty input yields true.
     */
    final boolean isRangeResolvable(String arange) {
        String arange_;
        String sheetName = null;
        String range = null;

        for (String rangeString : StringHelper.split(arange, new char[]{',', ';'}, (short) 1)) {
            String[] tempVar2 = new String[1];
            String[] tempVar3 = new String[1];
            boolean[] tempVar = new boolean[1];
            tempVar[0] = splitSheetReference(rangeString, tempVar2, tempVar3);
            sheetName = tempVar2[0];
            range = tempVar3[0];
            if (!tempVar[0]) {
                continue;
            }

            // A name-mapped part is decided by its mapped reference alone, ending the loop early.
            arange_ = findNameMapping(range);
            if (!StringHelper.isNullOrEmpty(arange_)) {
                return isRangeResolvable(arange_);
            }

            if (worksheets.findWorksheet(sheetName) == null) {
                return false;
            }

        }

        return true;
    }

    /**
     * Returns null when no key matches; callers treat null and empty alike.
     */
    private String findNameMapping(String range) {
        for (KeyValuePair<String, String> mapping : nameMappings) {
            if (StringHelper.equals(mapping.getKey(), range)) {
                return mapping.getValue();
            }

        }

        return null;
    }

    /**
     * Appends blank worksheets until the index exists: with two sheets and index 4, missingIndexes
     * is 4 - 1 = 3, giving five sheets; the new sheets are not named here.
     */
    private IChartDataWorksheet ensureWorksheetIndex(int index) {
        if (index > getWorksheets().size() - 1) {
            int missingIndexes = index - (getWorksheets().size() - 1);
            for (int i = 0; i < missingIndexes; i++) {
                worksheets.addWorksheet();
            }
        }
        return getWorksheets().get_Item(index);
    }

    /**
     * Does nothing when the chart data points at an external workbook reference. Otherwise it
     * computes the bounding box of the cells the chart uses and may add a table covering it to the
     * source worksheet.
     */
    final void updateSourceRange() {
        if (getChartData() != null && getChartData().getDataModel().getExternalData().getReference() != null) {
            return;
        }

        String range = null;
        ChartDataWorksheet worksheet = findSourceWorksheet(getChartData());

        int minColumnIndex = 0;
        int minRowIndex = 0;
        int maxColumnIndex = 0;
        int maxRowIndex = 0;

        int[] tempVar = new int[1];
        int[] tempVar2 = new int[1];
        int[] tempVar3 = new int[1];
        int[] tempVar4 = new int[1];
        computeDataBounds(tempVar, tempVar2, tempVar3, tempVar4);
        minColumnIndex = tempVar[0];
        minRowIndex = tempVar2[0];
        maxColumnIndex = tempVar3[0];
        maxRowIndex = tempVar4[0];

        // Requires a source sheet, a box spanning more than one column and more than one row, and
        // no table range already set in the sheet settings.
        if (worksheet != null && maxColumnIndex - minColumnIndex > 0 && maxRowIndex - minRowIndex > 0) {
            if (worksheet.getSettings().getTableRange() == null) {
                boolean validateTableRange = false;

                // Any existing table meeting the test below stops a new table from being added.
                for (ExcelTable table : worksheet.getTables()) {
                    if (table.getFirstColumn() <= maxColumnIndex || table.getLastColumn() >= minColumnIndex
                            || table.getFirstRow() <= maxRowIndex || table.getLastRow() >= maxRowIndex) {
                        validateTableRange = true;
                        break;
                    }

                }

                if (!validateTableRange) {
                    // Series names are checked before the table is created, so a duplicate name
                    // throws and leaves the sheet without a new table.
                    validateSeriesNames();

                    ExcelTable table = worksheet.getTables().addTable();
                    table.setFirstColumn(minColumnIndex);
                    table.setLastColumn(maxColumnIndex);
                    table.setFirstRow(minRowIndex);
                    table.setLastRow(maxRowIndex);
                }
            }
        }
    }

    /**
     * Takes the sheet from the first data point of the first series, trying value, X value, Y
     * value and bubble size cells in that order when their source type is 0, then size value for
     * stock series types and color value for type 81; returns null when there are no series or
     * points or no case matches.
     */
    final ChartDataWorksheet findSourceWorksheet(ChartData chartData) {
        if (getChartData().getSeries().size() > 0) {
            ChartDataPointCollection points = (ChartDataPointCollection) getChartData().getSeries().get_Item(0).getDataPoints();
            if (points.size() > 0) {
                if (points.getDataSourceTypeForValues() == 0
                        && points.get_Item(0).getValue().getAsCell() != null) {
                    return (ChartDataWorksheet) points.get_Item(0).getValue().getAsCell().getChartDataWorksheet();
                }

                if (points.getDataSourceTypeForXValues() == 0
                        && points.get_Item(0).getXValue().getAsCell() != null) {
                    return (ChartDataWorksheet) points.get_Item(0).getXValue().getAsCell().getChartDataWorksheet();
                }

                if (points.getDataSourceTypeForYValues() == 0
                        && points.get_Item(0).getYValue().getAsCell() != null) {
                    return (ChartDataWorksheet) points.get_Item(0).getYValue().getAsCell().getChartDataWorksheet();
                }

                if (points.getDataSourceTypeForBubbleSizes() == 0
                        && points.get_Item(0).getBubbleSize().getAsCell() != null) {
                    return (ChartDataWorksheet) points.get_Item(0).getBubbleSize().getAsCell().getChartDataWorksheet();
                }

                if (ChartTypeCharacterizer.isStockSeriesType(chartData.getSeries().get_Item(0).getType())) {
                    return (ChartDataWorksheet) points.get_Item(0).getSizeValue().getAsCell().getChartDataWorksheet();
                }

                if (chartData.getSeries().get_Item(0).getType() == 81) {
                    return (ChartDataWorksheet) points.get_Item(0).getColorValue().getAsCell().getChartDataWorksheet();
                }
            }
        }

        return null;
    }

    /// <summary>
    /// Computes minimum and maximum rows and columns for each elements set: series name, categories, data points
    /// </summary>
    final void computeDataBounds(int[] minCol, int[] minRow, int[] maxCol, int[] maxRow) {
        // The bounds start at opposite extremes so the first cell seen sets both minimum and
        // maximum.
        minRow[0] = Integer.MAX_VALUE;
        minCol[0] = Integer.MAX_VALUE;
        maxRow[0] = Integer.MIN_VALUE;
        maxCol[0] = Integer.MIN_VALUE;
        // A single cell-sourced series name with no cells turns off all bound expansion, leaving
        // every bound at its sentinel.
        boolean needToCorrect = true;

        for (IChartSeries item : getChartData().getSeries()) {
            ChartSeries series = (ChartSeries) item;
            if (series.getName().getDataSourceType() == 0) {
                if (series.getName().getAsCells().getCount() == 0) {
                    needToCorrect = false;
                    break;
                }
            }
        }

        if (needToCorrect) {
            expandBoundsFromCategories(minCol, minRow, maxCol, maxRow);
            expandBoundsFromSeries(minCol, minRow, maxCol, maxRow);
        }

        // Sentinels left untouched mean no cell was seen, and are reported as 0 so callers see an
        // empty box.
        if (minCol[0] == Integer.MAX_VALUE) {
            minCol[0] = 0;
        }

        if (minRow[0] == Integer.MAX_VALUE) {
            minRow[0] = 0;
        }

        if (maxCol[0] == Integer.MIN_VALUE) {
            maxCol[0] = 0;
        }

        if (maxRow[0] == Integer.MIN_VALUE) {
            maxRow[0] = 0;
        }
    }

    /**
     * Only categories drawn from cells count; every grouping level of every category is added,
     * then secondary categories in the same way when they are in use.
     */
    private void expandBoundsFromCategories(int[] minCol, int[] minRow, int[] maxCol, int[] maxRow) {
        IChartData chartData = getChartData();
        if (chartData.getCategories().getUseCells()) {
            for (IChartCategory category : chartData.getCategories()) {
                for (int i = 0; i < chartData.getCategories().getGroupingLevelCount(); i++) {
                    expandBoundsWithCell(category.getGroupingLevels().get_Item(i), minCol, minRow, maxCol, maxRow);
                }
            }
        }

        if (chartData.getUseSecondaryCategories()) {
            if (chartData.getSecondaryCategories().getUseCells()) {
                for (IChartCategory category : chartData.getSecondaryCategories()) {
                    for (int i = 0; i < chartData.getSecondaryCategories().getGroupingLevelCount(); i++) {
                        expandBoundsWithCell(category.getGroupingLevels().get_Item(i), minCol, minRow, maxCol, maxRow);
                    }
                }
            }
        }
    }

    /**
     * Tracks the first cell address seen for each non-empty cell-sourced series name; a later
     * series with the same name passes only if its address is the same string, otherwise
     * InvalidDataException names the duplicate.
     */
    private void validateSeriesNames() {
        Dictionary<String, String> duplicateValidation = new Dictionary<String, String>();
        for (IChartSeries item : getChartData().getSeries()) {
            ChartSeries series = (ChartSeries) item;
            if (series.getName().getDataSourceType() == 0) {
                String seriesName = series.getName().toString();
                String seriesCellsAddressInWorkbook = series.getName().getCellsAddressInWorkbook();
                if (!StringHelper.isNullOrEmpty(seriesName)) {
                    if (!duplicateValidation.containsKey(seriesName)) {
                        duplicateValidation.addItem(seriesName, seriesCellsAddressInWorkbook);
                    } else {
                        if (StringHelper.equals(duplicateValidation.get_Item(seriesName), seriesCellsAddressInWorkbook)) {
                            continue;
                        }

                        if (ChartTypeCharacterizer.isChartTypePie(series.getType())) {
                            if (StringHelper.equals(seriesCellsAddressInWorkbook, duplicateValidation.get_Item(seriesName))) {
                                continue;
                            }
                        }

                        throw new InvalidDataException(StringHelper.concat(new String[]{"Chart series names must be unique. More than one series named as \"", series.getName().toString(), "\"."}));
                    }
                }
            }
        }
    }

    /**
     * Adds the name cells of each cell-sourced series name, then for every point the value, X, Y
     * and bubble-size cells whose collection-wide source type is 0.
     */
    private void expandBoundsFromSeries(int[] minCol, int[] minRow, int[] maxCol, int[] maxRow) {
        Dictionary<Integer, List<ChartDataCell>> nameCorrectionSet = new Dictionary<Integer, List<ChartDataCell>>();
        for (IChartSeries item : getChartData().getSeries()) {
            ChartSeries series = (ChartSeries) item;
            if (series.getName().getDataSourceType() == 0) {
                for (IChartDataCell cell : series.getName().getAsCells()) {
                    expandBoundsWithCell(cell, minCol, minRow, maxCol, maxRow);
                }
            }

            for (IChartDataPoint point : series.getDataPoints()) {
                if (series.getDataPoints().getDataSourceTypeForValues() == 0) {
                    expandBoundsWithCell(point.getValue().getAsCell(), minCol, minRow, maxCol, maxRow);
                }

                if (series.getDataPoints().getDataSourceTypeForXValues() == 0) {
                    expandBoundsWithCell(point.getXValue().getAsCell(), minCol, minRow, maxCol, maxRow);
                }

                if (series.getDataPoints().getDataSourceTypeForYValues() == 0) {
                    expandBoundsWithCell(point.getYValue().getAsCell(), minCol, minRow, maxCol, maxRow);
                }

                if (series.getDataPoints().getDataSourceTypeForBubbleSizes() == 0) {
                    expandBoundsWithCell(point.getBubbleSize().getAsCell(), minCol, minRow, maxCol, maxRow);
                }
            }
        }
    }

    /**
     * A null cell leaves the bounds as they are; otherwise each of the four bounds is widened
     * independently.
     */
    private static void expandBoundsWithCell(IChartDataCell cell, int[] minCol, int[] minRow, int[] maxCol, int[] maxRow) {
        if (cell == null) {
            return;
        }

        if (cell.getColumn() < minCol[0]) {
            minCol[0] = cell.getColumn();
        }

        if (cell.getRow() < minRow[0]) {
            minRow[0] = cell.getRow();
        }

        if (cell.getColumn() > maxCol[0]) {
            maxCol[0] = cell.getColumn();
        }

        if (cell.getRow() > maxRow[0]) {
            maxRow[0] = cell.getRow();
        }
    }

    /// <summary>
    /// Converts cell from an "A1" format to a column and row components.
    /// </summary>
    /// <param name="cellRef">The cell in "A1" notation</param>
    /// <param name="col">Column index</param>
    /// <param name="row">Row index</param>
    /// <returns>True - parsing is successful, False - input string is we not parsed correctly</returns>
    static boolean parseCellAddress(String cellRef, int[] col, int[] row) {
        // Trailing digits form the row and the part before them the column letters. For "B12" the
        // column is 26^0 * (1 + 1) - 1 = 1 and the row is 12 - 1 = 11; "AA1" gives 26 + 1 - 1 = 26
        // and row 0, so both results are zero-based.
        cellRef = StringHelper.trim(cellRef);
        int i = cellRef.length() - 1;
        while (i >= 0 && CharHelper.isDigit(cellRef.charAt(i))) {
            --i;
        }

        i = i + 1;
        String alfaPart = StringHelper.toUpper(StringHelper.trimChars(StringHelper.substring(cellRef, 0, i), new char[]{}));
        String nonAlfaPart = StringHelper.substring(cellRef, i, cellRef.length() - i);
        final int letterA = (int) 'A';
        final int letterZ = (int) 'Z';
        final int alphabetJust = 26;
        col[0] = 0;
        for (int j = 0; j < alfaPart.length(); j++) {
            int factor = (int) alfaPart.charAt(j) - letterA;
            // Each letter adds 26 raised to its place from the right, times its 1-based alphabet
            // position.
            col[0] += TypeConverter.castToInt(Double.valueOf(MathHelper.pow(26.0, alfaPart.length() - j - 1.0) * (factor + 1)), 14);
        }

        col[0] = col[0] - 1;
        row[0] = 0;
        final int zero = (int) '0';
        final int nine = (int) '9';
        {
            if (nonAlfaPart.length() > 0) {
                boolean isNegative = nonAlfaPart.charAt(0) == '-';
                for (int j = isNegative ? 1 : 0; j < nonAlfaPart.length(); j++) {
                    char c = nonAlfaPart.charAt(j);
                    // Any non-digit resets the row to 0, which the final step turns into -1.
                    if (c < '0' || c > '9') {
                        row[0] = 0;
                        break;
                    }

                    row[0] = row[0] * 10 + (int) (c - '0');
                }

                if (isNegative) {
                    row[0] *= -1;
                }

            }
        }

        row[0] = row[0] - 1;
        // Succeeds only when both a letter part and a digit part were found.
        return !"".equals(alfaPart) && !"".equals(nonAlfaPart);
    }

    /**
     * Parentheses are stripped and the first square-bracketed block is cut out before the sheet
     * separator is searched for.
     */
    private static boolean splitSheetReference(String reference, String[] sheetName, String[] cellName) {
        reference = StringHelper.replace(StringHelper.replace(reference, ")", StringHelper.Empty), "(", StringHelper.Empty);
        int indexOfStartBrackets = StringHelper.indexOfChar(reference, '[');
        int indexOfEndBrackets = StringHelper.indexOfChar(reference, ']');
        if (indexOfStartBrackets > -1 && indexOfEndBrackets > indexOfStartBrackets) {
            reference = StringHelper.remove(reference, indexOfStartBrackets, indexOfEndBrackets - indexOfStartBrackets + 1);
        }

        // A reference of more than two characters that opens with a quote has its separator just
        // after the last quote; otherwise the first '!' is used.
        int separatorIndex = reference.length() - 1;
        if (reference.length() > 2 && reference.charAt(0) == '\'') {
            separatorIndex = StringHelper.lastIndexOf(reference, '\'');
            separatorIndex = separatorIndex + 1;
            // A lone opening quote with no closing one leaves the separator at 1, and the split
            // fails with both outputs empty.
            if (separatorIndex == 1) {
                sheetName[0] = cellName[0] = StringHelper.Empty;
                return false;
            }
        } else {
            separatorIndex = StringHelper.indexOfChar(reference, '!');
        }

        // For "'My Sheet'!$A$1:$B$3" the separator is at 10, giving sheet "My Sheet" once the
        // quotes are trimmed and cell part "$A$1:$B$3"; "Sheet1!A1" gives "Sheet1" and "A1".
        if (separatorIndex > 0) {
            sheetName[0] = StringHelper.substring(reference, 0, separatorIndex);
            if (sheetName[0].length() > 2) {
                if (sheetName[0].charAt(0) == '\'' && sheetName[0].charAt(sheetName[0].length() - 1) == '\'') {
                    sheetName[0] = StringHelper.substring(sheetName[0], 1, sheetName[0].length() - 2);
                }
            }

            cellName[0] = StringHelper.substring(reference, separatorIndex + 1, reference.length() - (separatorIndex + 1));
            return true;
        }

        // No separator, or one at position 0, fails with both outputs empty.
        sheetName[0] = cellName[0] = StringHelper.Empty;
        return false;
    }

}
