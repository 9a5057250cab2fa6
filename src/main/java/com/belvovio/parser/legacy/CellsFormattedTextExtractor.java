/*
 * Renders the sheets of a workbook as formatted text, one sheet per page, through a
 * DocumentFormatter and the text and table formatters it creates. The CellsTextExtractorBase
 * overrides writeSheetName, writeRow and writeSheetColumns each write to the given stream through
 * a LineWriter and return the number of bytes written, or -1 after writing a row's text in place
 * of a table. Table cells come from createCell, which resolves merged areas and shifts column
 * positions past the columns excluded by name, and from addCell, which drops adjacent duplicates.
 * The table formatter holds column widths for one sheet, so it is discarded and rebuilt whenever
 * the sheet index, the document formatter or the reading position changes.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.c.a.c.E;
import com.belvovio.parser.internal.c.a.c.dp;
import com.belvovio.parser.internal.c.a.c.ft;
import com.belvovio.parser.internal.c.a.c.x;
import com.belvovio.parser.internal.c.a.c.y;
import com.belvovio.parser.internal.c.a.ms.System.IO.d;
import com.belvovio.parser.internal.c.a.ms.System.IO.m;
import com.belvovio.parser.internal.c.a.ms.System.V;
import com.belvovio.parser.internal.c.a.ms.System.ah;
import com.belvovio.parser.internal.c.a.ms.System.b;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k;
import com.belvovio.parser.internal.c.a.ms.lang.c;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Extracts formated text and page content from MS Excel documents and other 
/// supported spreadsheet formats.
/// </summary>
public final class CellsFormattedTextExtractor extends CellsTextExtractorBase implements IHighlightExtractor, IPageTextExtractor, ITextExtractorWithFormatter
{
    /**
     * Document or part formatter.
     */
    private DocumentFormatter documentFormatter;

    /**
     * Text formatter.
     */
    private TextFormatter textFormatter;

    /**
     * Table formatter.
     */
    private TableFormatter tableFormatter;

    /**
     * Sheet index.
     */
    private int sheetIndex;

    /**
     * Initializes a new instance of the CellsFormattedTextExtractor with specified fileName.
     * 
     * @param fileName is a file name.
     */
    public CellsFormattedTextExtractor(String fileName)
    {
        this(d.nL(fileName), null);
    }

    /**
     * Initializes a new instance of the CellsFormattedTextExtractor with specified 
     * fileName and load options.
     * @param fileName file name of the spreadsheet to open.
     * @param loadOptions loat options.
     */
    public CellsFormattedTextExtractor(String fileName, LoadOptions loadOptions)
    {
        this(d.nL(fileName), loadOptions);
    }

    /**
     * Initializes a new instance of the CellsFormattedTextExtractor with specified stream.
     * @param stream a stream.
     */
    CellsFormattedTextExtractor(m stream)
    {
        this(stream, null);
    }

    /**
     * Initializes a new instance of the CellsFormattedTextExtractor with specified stream.
     * @param stream a stream.
     */
    public CellsFormattedTextExtractor(InputStream stream)
    {
        this(m.A(stream));
    }

    /**
     * Initializes a new instance of the CellsFormattedTextExtractor with specified stream
     * and load options.
     * @param stream a stream.
     * @param loadOptions load options.
     */
    CellsFormattedTextExtractor(m stream, LoadOptions loadOptions)
    {
        super(stream, loadOptions);
        // ExtractHighlights gets the same limit as ExtractAll, and extractHighlights consumes one
        // unit of it per call.
        getQuotas().setQuota("ExtractHighlights", getQuotas().getQuota("ExtractAll"));
    }

    /**
     * Initializes a new instance of the CellsFormattedTextExtractor with specified stream
     * and load options.
     * @param stream a stream.
     * @param loadOptions load options.
     */
    public CellsFormattedTextExtractor(InputStream stream, LoadOptions loadOptions)
    {
        this(m.A(stream), loadOptions);
    }

    /**
     * Gets or sets a document formatter.
     */
    @Override
    public DocumentFormatter getDocumentFormatter()
    {
        // Created lazily, so a formatter exists even when none was set; getTextFormatter and
        // initColumnWidths derive their own formatters from this one.
        if (documentFormatter == null)
        {
            documentFormatter = new PlainDocumentFormatter();
        }
        return documentFormatter;
    }

    @Override
    public void setDocumentFormatter(DocumentFormatter value)
    {
        DocumentFormatter dFormatter = value;
        // A null value falls back to PlainDocumentFormatter, the same default the getter creates.
        if (dFormatter == null)
        {
            dFormatter = new PlainDocumentFormatter();
        }
        documentFormatter = dFormatter;
        // Clearing the text and table formatters makes getTextFormatter and initColumnWidths
        // recreate them from the new document formatter on next use; otherwise output would keep
        // the old formatter's style.
        setTextFormatter(null);
        setTableFormatter(null);
        // force re-read widths and text lines
        setReader(null);
        reset();
    }

    @Override
    public int getPageCount()
    {
        // Each sheet counts as one page, and extractPage passes the page index straight to
        // extractSheet.
        return getSheetCount();
    }

    /**
     * Gets or sets the table formatter.
     */
    private TableFormatter getTableFormatter() { return tableFormatter; }

    private void setTableFormatter(TableFormatter value)
    {
        tableFormatter = value;
    }

    /**
     * Gets or sets the text formatter.
     */
    private TextFormatter getTextFormatter()
    {
        if (textFormatter == null)
        {
            // Built once from the current document formatter and reused until setDocumentFormatter
            // clears it.
            textFormatter = getDocumentFormatter().createTextFormatter();
        }
        return textFormatter;
    }

    private void setTextFormatter(TextFormatter value)
    {
        textFormatter = value;
    }

    /**
     * Gets or sets the sheet index.
     */
    private int getSheetIndex() { return sheetIndex; }

    private void setSheetIndex(int value)
    {
        sheetIndex = value;
    }

    @Override
    public List<String> extractHighlights(HighlightOptions... highlightOptions)
    {
        // The quota is charged before extraction starts, so a call is counted even if extraction
        // then fails.
        getQuotas().consume("ExtractHighlights", 1);
        return HighlightExtractionHelper.extractHighlights(getWorkbook(), getDocumentFormatter(), highlightOptions);
    }

    /**
     * Resets reading position for the text reader.
     */
    @Override
    public void reset()
    {
        // Discarding the table formatter makes initColumnWidths read the column widths again on
        // the next write.
        super.reset();
        // force read widths
        setTableFormatter(null);
    }

    @Override
    public String extractPage(int pageIndex)
    {
        return extractSheet(pageIndex);
    }

    // Implementation of CellsTextExtractorBase

    @Override
    long writeSheetName(m stream, int sheetIndex, boolean startOfSection)
    {
        try
        {
            // The result is the byte count written, taken as the difference between the stream
            // positions before and after; the sheet name is formatted as a single text item with
            // empty part options.
            long streamPosition = stream.getPosition();
            CellsSheetInfo sheetInfo = getSheetInfo(sheetIndex);
            LineWriter writer = new LineWriter(stream, true);
            try
            {
                String sheetName = sheetInfo.getSheet().getName();
                writer.write(getTextFormatter().getText(new TextItem(sheetName), DocumentPartOptions.EMPTY));
            }
            finally
            {
                if (writer != null)
                {
                    writer.dispose();
                }
            }
            return stream.getPosition() - streamPosition;
        }
        catch (E e)
        {
            // Exceptions of type E are rethrown as BelvoVioParserException carrying only the
            // message; the original exception is not attached as a cause.
            throw new BelvoVioParserException(e.getMessage());
        }
    }

    @Override
    long writeRow(m stream, int sheetIndex, int row, boolean startOfSection, String... columns)
    {
        try
        {
            // When the row text for this row is non-empty, it is written as plain text instead of
            // a table row: any open table is closed first and -1 is returned in place of a byte
            // count. The lookup uses the extraction context, not sheetIndex.
            String formula = CellsUtil.getRowText(getExtractionContext(), row);
            if (!V.isNullOrEmpty(formula))
            {
                LineWriter writer = new LineWriter(stream, true);
                try
                {
                    // The table formatter can still be null here, because initColumnWidths has not
                    // run yet on this path.
                    if (getTableFormatter() != null)
                    {
                        writer.write(getTableFormatter().closeTable());
                    }
                    writer.write(getTextFormatter().getText(new String[]{formula}));
                    return -1L;
                }
                finally
                {
                    if (writer != null)
                    {
                        writer.dispose();
                    }
                }
            }
            long streamPos = stream.getPosition();
            // Switching sheets drops the table formatter, since its column widths belong to the
            // previous sheet; initColumnWidths then rebuilds it for this one.
            if (getSheetIndex() != sheetIndex)
            {
                setSheetIndex(sheetIndex);
                setTableFormatter(null);
            }
            CellsSheetInfo sheetInfo = getSheetInfo(sheetIndex);
            k<Integer> excludedColumnIndexes = getExcludedColumnIndexes(columns, sheetInfo);
            // After this call the table formatter is non-null, which the unguarded
            // getTableFormatter calls below rely on.
            initColumnWidths(sheetInfo, excludedColumnIndexes);

            final int CONVERSION_COEFFICIENT = 15;

            LineWriter writer = new LineWriter(stream, true);
            try
            {
                dp rowInfo = sheetInfo.getSheet().Qq().GK().ia(row);
                // The row height is scaled down by CONVERSION_COEFFICIENT before conversion to
                // int, so a height of 30 gives 30 / 15 = 2.
                TableRow tableRow = new TableRow(rowInfo.getIndex(),
                        c.castToInt32(Double.valueOf(ah.round(rowInfo.getHeight() / CONVERSION_COEFFICIENT)), 14));

                // Every cell goes through createCell, so cells in merged areas are redirected to
                // their area's top-left cell and cells lying wholly in excluded columns come back
                // null; addCell filters both cases.
                for (x cellInfo : (Iterable<x>) rowInfo)
                {
                    addCell(tableRow, createCell(sheetInfo.getSheet(), cellInfo.getRow(), cellInfo.getColumn(), excludedColumnIndexes));
                }

                writer.write(getTableFormatter().getText(tableRow, DocumentPartOptions.EMPTY));

                // startOfSection closes the table right after this row has been written.
                if (startOfSection)
                {
                    writer.write(getTableFormatter().closeTable());
                }
            }
            finally
            {
                if (writer != null)
                {
                    writer.dispose();
                }
            }
            return stream.getPosition() - streamPos;
        }
        catch (E e)
        {
            throw new BelvoVioParserException(e.getMessage());
        }
    }

    @Override
    long writeSheetColumns(m stream, int sheetIndex, String... columns)
    {
        try
        {
            CellsSheetInfo sheetInfo = getSheetInfo(sheetIndex);
            k<Integer> excludedColumnIndexes = getExcludedColumnIndexes(columns, sheetInfo);

            final int CONVERSION_COEFFICIENT = 15;

            if (getSheetIndex() != sheetIndex)
            {
                setSheetIndex(sheetIndex);
                setTableFormatter(null);
            }
            initColumnWidths(sheetInfo, excludedColumnIndexes);

            long streamPosition = stream.getPosition();
            LineWriter writer = new LineWriter(stream, true);
            try
            {
                // Rows are written in order from 0; the first row with row text closes the table,
                // is written as plain text and ends the method with -1, so the rows after it are
                // not written by this call and the final closeTable is skipped.
                for (int i = 0; i < sheetInfo.getRowCount(); i++)
                {
                    String formula = CellsUtil.getRowText(getExtractionContext(), i);
                    if (!V.isNullOrEmpty(formula))
                    {
                        // No null check is needed, because initColumnWidths above always leaves a
                        // table formatter in place.
                        writer.write(getTableFormatter().closeTable());
                        writer.write(getTextFormatter().getText(new String[]{formula}));
                        return -1L;
                    }

                    dp rowInfo = sheetInfo.getSheet().Qq().GK().ia(i);
                    TableRow tableRow = new TableRow(rowInfo.getIndex(),
                            c.castToInt32(Double.valueOf(ah.round(rowInfo.getHeight() / CONVERSION_COEFFICIENT)), 14));

                    for (x cellInfo : (Iterable<x>) rowInfo)
                    {
                        addCell(tableRow, createCell(sheetInfo.getSheet(), cellInfo.getRow(), cellInfo.getColumn(), excludedColumnIndexes));
                    }
                    writer.write(getTableFormatter().getText(tableRow, DocumentPartOptions.EMPTY));
                }
                // With no row text found, the table is closed once after the last row and the byte
                // count is returned.
                writer.write(getTableFormatter().closeTable());
            }
            finally
            {
                if (writer != null)
                {
                    writer.dispose();
                }
            }
            return stream.getPosition() - streamPosition;
        }
        catch (E e)
        {
            throw new BelvoVioParserException(e.getMessage());
        }
    }

    private static void addCell(TableRow row, TableCell cell)
    {
        // A null cell, which createCell returns when all the columns it covers are excluded, is
        // never added.
        boolean cellUnique = cell != null;

        if (cellUnique && row.getCount() > 0)
        {
            //ignoring duplicates, which might have come as a result of cell area splitting
            TableCellComparer cellComparer = TableCellComparer.INSTANCE;
            // Only the last cell added is compared, so a duplicate is dropped only when adjacent;
            // for a merged area over columns 2 to 4, the cells at columns 2, 3 and 4 all resolve
            // to the area's first cell, and the later two are dropped when TableCellComparer
            // returns 0 for them.
            cellUnique = (cellComparer.compare(row.get_Item(row.getCount() - 1), cell) != 0);
        }
        
        if (cellUnique)
        {
            row.add(cell);
        }
    }  

    private static k<Integer> getExcludedColumnIndexes(String[] names, CellsSheetInfo sheetInfo)
    {
        // The names list the columns to keep: a null or empty array excludes nothing, while
        // otherwise every column of sheetInfo whose name lookup in names returns -1 is excluded by
        // its index.
        if (names != null && names.length != 0)
        {
            k<Integer> list = new k<Integer>();
            int nameCount = sheetInfo.getColumnNames().size();
            for (int i = 0; i < nameCount; i++)
            {
                if (b.b(b.bl(names), sheetInfo.getColumnNames().get(i)) == -1)
                {
                    list.addItem(i);
                }
            }
            return list;
        }
        else
        {
            return new k<Integer>();
        }
    }

    private static int mapColumnIndex(int columnIndex, k<Integer> excludedIndexes)
    {
        // Maps a sheet column to its position among the kept columns: an excluded column yields
        // -1, and any other column moves left by one for each excluded index below it. With
        // excluded {1, 3}, column 0 stays 0, column 2 becomes 1, column 3 gives -1 and column 4
        // becomes 2.
        if (excludedIndexes == null)
        {
            return columnIndex;
        }
        else
        {
            if (excludedIndexes.containsItem(columnIndex))
            {
                return -1;
            }
            else
            {
                int index = columnIndex;
                for (int i = 0; i < excludedIndexes.size(); i++)
                {
                    if (columnIndex >= excludedIndexes.get_Item(i))
                    {
                        index--;
                    }
                }
                return index;
            }
        }
    }

    private static int mapColumnSpan(int columnIndex, int columnSpan, k<Integer> excludedIndexes)
    {
        if (excludedIndexes == null)
        {
            return columnIndex;
        }
        else
        {
            // The span shrinks by one for each excluded index from columnIndex to columnIndex +
            // columnSpan - 1; a cell at column 2 spanning 3 with excluded {3} gets span 2, and if
            // every covered column is excluded the span becomes 0.
            int span = columnSpan;
            for (int i = 0; i < excludedIndexes.size(); i++)
            {
                if (columnIndex <= excludedIndexes.get_Item(i) && excludedIndexes.get_Item(i) < columnIndex + columnSpan)
                {
                    span--;
                }
            }
            return span;
        }
    }

    private static String getVisibleText(String text, int translatedIndex)
    {
        // A negative translated index marks an excluded start column, whose text is replaced by
        // the empty string.
        return (translatedIndex < 0) ? V.Empty : text;
    }

    private void initColumnWidths(CellsSheetInfo sheetInfo, k<Integer> excludedColumnIndexes)
    {
        // Runs only while no table formatter exists, so widths are loaded once per sheet or reset
        // rather than on every row. Each kept column's width is stored at its translated position:
        // with column 1 excluded, the width of sheet column 2 goes to slot 1.
        if (getTableFormatter() == null)
        {
            setTableFormatter(getDocumentFormatter().createTableFormatter());
            int columnCount = sheetInfo.getSheet().Qq().GO().getCount();
            for (int columnIndex = 0; columnIndex < columnCount; columnIndex++)
            {
                int translatedIndex = mapColumnIndex(columnIndex, excludedColumnIndexes);
                if (translatedIndex > -1)
                {
                    int width = c.castToInt32(sheetInfo.getSheet().Qq().GO().gQ(columnIndex).getWidth(), 14);
                    getTableFormatter().getColumnWidthCollection().set_Item(translatedIndex, width);
                }
            }
        }
    }

    private TableCell createCell(ft sheet, int row, int column, k<Integer> excludedColumnIndexes)
    {
        // The defaults describe a single unmerged cell: its own position, spans of 1 and its own
        // column width.
        int resultRow = row;
        int resultColumn = column;
        int rowSpan = 1;
        int columnSpan = 1;
        int columnWidth = c.castToInt32(sheet.Qq().GO().gQ(column).getWidth(), 14);
        // Every merged area is checked with no break, so if several areas contain the cell, the
        // last one found wins.
        for (y area : (ArrayList<y>)sheet.Qq().getMergedCells())
        {
            boolean rowFound = area.StartRow <= row && row <= area.EndRow;
            boolean columnFound = area.StartColumn <= column && column <= area.EndColumn;
            if (rowFound && columnFound)
            {
                // Inside a merged area the cell is redirected to the area's top-left cell, and the
                // spans and width cover the whole area; rows 1 to 2 and columns 3 to 5 give
                // rowSpan 2, columnSpan 3 and the sum of the widths of columns 3, 4 and 5,
                // excluded ones included.
                resultRow = area.StartRow;
                resultColumn = area.StartColumn;
                rowSpan = area.EndRow - area.StartRow + 1;
                columnSpan = area.EndColumn - area.StartColumn + 1;
                columnWidth = 0;
                for (int i = area.StartColumn; i <= area.EndColumn; i++)
                {
                    columnWidth += c.castToInt32(sheet.Qq().GO().gQ(i).getWidth(), 14);
                }
            }
        }

        x cell = sheet.Qq().aM(resultRow, resultColumn);

        // A cell without a value gives empty text without calling the formatter; otherwise the
        // text is formatted with the combined column width as its part options.
        String text = cell.getValue() == null
                ? V.Empty
                : getTextFormatter().getText((TextItem)(new TextItem(getCellText(cell))), new DocumentPartOptions(columnWidth));
        int translatedColumn = mapColumnIndex(resultColumn, excludedColumnIndexes);

        int translatedColumnSpan = mapColumnSpan(resultColumn, columnSpan, excludedColumnIndexes);
        // A span of 0 means every column the cell covers is excluded, so no cell is produced and
        // addCell skips it.
        if (translatedColumnSpan < 1)
        {
            return null;
        }
        // When the start column is excluded but later columns are kept, the cell keeps its reduced
        // span while getVisibleText blanks its text.
        return new TableCell(resultRow, ah.max(0, translatedColumn), getVisibleText(text, translatedColumn),
                TableCellBorders.EMPTY, rowSpan, translatedColumnSpan);
    }
}
