/*
 * Reads and writes the table parts of chart data worksheets. readTables scans the part with the
 * inherited reader and turns each table element into a ChartDataRange2 on the worksheet, copying
 * every table attribute into the range's DocumentOptions. writeTable does the reverse: it rebuilds
 * a SpreadsheetTable from the range's header row and those options, then serialises it through the
 * inherited writer. Each table attribute lives in one fixed DocumentOptions property, so
 * writeTable must read back the same property that readTables set.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.SpreadsheetTable;
import com.belvovio.parser.internal.c.a.s.internal.markup.TableColumn2;
import com.belvovio.parser.internal.c.a.s.internal.markup.TableColumns2;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class ChartTableReader extends WorkbookXmlPart {
    final void readTables(ChartDataWorksheet worksheet) {
        // openReader must come before the loop, and closeReader runs once every node has been
        // read.
        openReader(new String[0]);
        while (getReader().read()) {
            // node type 1 is an element
            if (getReader().getNodeType() == 1 && "table".equals(getReader().getLocalName())) {
                // The SpreadsheetTable is built from the reader positioned on the table element.
                // Its ref text gives the cell range of the new ChartDataRange2.
                SpreadsheetTable spreadsheetTable = new SpreadsheetTable(getReader());
                ChartDataRange2 chartDataRange2 = new ChartDataRange2(worksheet, spreadsheetTable.getRef());
                DocumentOptions options = chartDataRange2.getPoints();
                options.setFontInfo(spreadsheetTable.getAutoFilter());
                options.setSubject(spreadsheetTable.getComment());
                options.setPageLimit(spreadsheetTable.getConnectionId());
                options.setLanguage(spreadsheetTable.getDataCellStyle());
                options.setMaxHeight(spreadsheetTable.getDataDxfId());
                options.setAuthor(spreadsheetTable.getDisplayName());
                options.setMinWidth(spreadsheetTable.getHeaderRowBorderDxfId());
                options.setPassword(spreadsheetTable.getHeaderRowCellStyle());
                options.setStep(spreadsheetTable.getHeaderRowCount());
                options.setMaxWidth(spreadsheetTable.getHeaderRowDxfId());
                options.setCreationTime(spreadsheetTable.getId());
                options.setVisible(spreadsheetTable.isInsertRow());
                options.setReadOnly(spreadsheetTable.isInsertRowShift());
                options.setTitle(spreadsheetTable.getName());
                options.setCompressed(spreadsheetTable.isPublished());
                options.setColorInfo(spreadsheetTable.getSortState());
                options.setMinHeight(spreadsheetTable.getTableBorderDxfId());
                options.setImageInfo(spreadsheetTable.getTableColumns());
                options.setBorderInfo(spreadsheetTable.getTableStyleInfo());
                options.setEncoding(spreadsheetTable.getTableType());
                options.setLimit(spreadsheetTable.getTotalsRowBorderDxfId());
                options.setFormat(spreadsheetTable.getTotalsRowCellStyle());
                options.setOffset(spreadsheetTable.getTotalsRowCount());
                options.setMaxDepth(spreadsheetTable.getTotalsRowDxfId());
                options.setWordWrap(spreadsheetTable.isTotalsRowShown());
                options.setShadowInfo(spreadsheetTable.getExtLst());
                // Each table found is appended to the worksheet's table list in document order.
                worksheet.getTables().add(chartDataRange2);
            }
        }
        closeReader();
    }

    /**
     * Column names come from the range's first row, one column per cell from the first to the last
     * column inclusive.
     */
    final void writeTable(ChartDataRange2 chartDataRange2) {
        openWriter();
        SpreadsheetTable spreadsheetTable = new SpreadsheetTable();
        DocumentOptions options = chartDataRange2.getPoints();
        TableColumns2 tableColumns2 = spreadsheetTable.getTableColumns();
        long nextColumnId = 1;
        int i = 0;
        for (int firstColumn = chartDataRange2.getFirstColumn(); firstColumn <= chartDataRange2.getLastColumn(); firstColumn++) {
            ChartDataCell cell = chartDataRange2.getWorksheet().getCellData().getCell(chartDataRange2.getFirstRow(), firstColumn);
            // "\r\n", "\n" and "\r" each become one _x000a_ token, and tabs become spaces, e.g.
            // "a\r\nb" turns into "a_x000a_b".
            String text = StringHelper.replace(RegexSplitter.replace(cell.getText(), "(\r\n)|[\n\r]", "_x000a_"), "\t", " ");
            // An empty header cell gets a placeholder name, which is also written back into the
            // cell so the sheet and the table agree. The counter i counts empty cells only: the
            // first one becomes a single space, the second Column02, the third Column03.
            if (StringHelper.areEqual(text, StringHelper.EMPTY)) {
                i++;
                text = " ";
                if (i > 1) {
                    text = StringHelper.format("Column{0:00}", new Object[]{Integer.valueOf(i)});
                }
                cell.setText(text);
            }
            TableColumn2 column = tableColumns2.addColumn();
            column.setName(text);
            // Column ids start at 1 and rise by one per column.
            long columnId = nextColumnId;
            nextColumnId++;
            column.setColumnId(columnId);
        }
        // The count is nextColumnId minus one, i.e. the number of columns: three columns leave
        // nextColumnId at 4, giving a count of 3.
        tableColumns2.setCount((-1 + (nextColumnId & 0xffffffffL)) & 0xffffffffL);
        // The ref is rebuilt from the range's bounds, so reading it back yields the same range.
        spreadsheetTable.setRef(chartDataRange2.toRangeText());
        spreadsheetTable.setAutoFilter(options.fontInfo());
        spreadsheetTable.setComment(options.subject());
        spreadsheetTable.setConnectionId(options.pageLimit());
        spreadsheetTable.setDataCellStyle(options.language());
        spreadsheetTable.setDataDxfId(options.maxHeight());
        spreadsheetTable.setDisplayName(options.author());
        spreadsheetTable.setHeaderRowBorderDxfId(options.minWidth());
        spreadsheetTable.setHeaderRowCellStyle(options.password());
        spreadsheetTable.setHeaderRowCount(options.step());
        spreadsheetTable.setHeaderRowDxfId(options.maxWidth());
        spreadsheetTable.setId(options.creationTime());
        spreadsheetTable.setInsertRow(options.visible());
        spreadsheetTable.setInsertRowShift(options.readOnly());
        spreadsheetTable.setName(options.title());
        spreadsheetTable.setPublished(options.compressed());
        spreadsheetTable.setSortState(options.colorInfo());
        spreadsheetTable.setTableBorderDxfId(options.minHeight());
        spreadsheetTable.setTableStyleInfo(options.borderInfo());
        spreadsheetTable.setTableType(options.encoding());
        spreadsheetTable.setTotalsRowBorderDxfId(options.limit());
        spreadsheetTable.setTotalsRowCellStyle(options.format());
        spreadsheetTable.setTotalsRowCount(options.offset());
        spreadsheetTable.setTotalsRowDxfId(options.maxDepth());
        spreadsheetTable.setTotalsRowShown(options.wordWrap());
        spreadsheetTable.setExtLst(options.shadowInfo());
        spreadsheetTable.writeContent(null, getWriter(), "table");
        closeWriter();
    }

    /**
     * Both constructors pass their arguments straight to WorkbookXmlPart.
     */
    public ChartTableReader(RelatedPart relatedPart, ChartDataWorkbookContext chartDataWorkbookContext) {
        super(relatedPart, chartDataWorkbookContext);
    }

    public ChartTableReader(RelatedPart relatedPart, WorksheetRegistry worksheetRegistry) {
        super(relatedPart, worksheetRegistry);
    }
}
