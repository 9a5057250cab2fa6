/*
 * Serialises the workbook-level part as a flat sequence of typed records. The sequence starts with
 * the part header and a 278 record and ends with a 279 record. In between, each section is
 * bracketed by its own begin and end record types. Data comes from two places: collections reached
 * through workbook.converter.getWorksheets(), and the lists held in workbook.styleLists. Most list
 * sections are skipped entirely when their source is empty. The worksheet, chart sheet and palette
 * sections are written even when they hold nothing. The order of calls in write() fixes the order
 * of sections in the stream, so moving a call moves its section.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.output.BiffOutputStream;
import com.belvovio.parser.internal.chart.layout.platform.system.io.RecordStream;

import java.util.ArrayList;

class BiffWorkbookWriter extends BiffStreamPart {

    /**
     * Supplies the converter, which gives access to the worksheets collection, and styleLists,
     * which holds the shape, style, cell-state and directory lists written below.
     */
    private WorkbookContext workbook;

    BiffWorkbookWriter(WorkbookContext workbook) {
        this.workbook = workbook;
    }

    @Override
    int getRecordType() {
        return 51;
    }

    @Override
    void write(BiffOutputStream output) throws Exception {
        // The header must precede every record. The 278 record written next opens the part, and
        // the 279 record at the end closes it.
        PartHeaders.write(header, output);
        new BiffRecord(278).write(output);
        writeDefinedNames(output);
        writeFontTable(output);
        writeShapeRecords(this.workbook.styleLists, output);
        writeStyleEntries(this.workbook.styleLists, output);
        writeStyleStates(this.workbook.styleLists, output);
        writeCellStates(this.workbook.styleLists, output);
        writeDirectoryEntries(this.workbook.styleLists, output);
        writeDifferentialFormats(output);
        writeTableStyles(output);
        writeNamedStyles(output);
        // writeWorksheets is declared with a RecordStream parameter, so the output is cast
        // explicitly here; if it is not a RecordStream, the cast throws ClassCastException before
        // anything of that section is written.
        writeWorksheets((RecordStream) output);
        writeCellStyles(output);
        writeChartSheets(output);
        writePalette(output);
        new BiffRecord(279).write(output);
    }

    /**
     * Writes the section even with zero sheets. SectionBeginRecord, 1131 and SheetListBeginRecord
     * open it, one group per sheet follows, and 1143, 1132 and 36 close it in the reverse order of
     * opening.
     */
    private void writeWorksheets(RecordStream dataStream) throws Exception {
        SheetEntryCollection sheets = workbook.converter.getWorksheets().getSheetEntries();
        int count = sheets.getCount();
        new SectionBeginRecord().write(dataStream);
        new BiffRecord(1131).write(dataStream);
        new SheetListBeginRecord().write(dataStream);

        for (int i = 0; i < count; i++) {
            writeSheetRows(sheets.get(i), dataStream);
        }

        new BiffRecord(1143).write(dataStream);
        new BiffRecord(1132).write(dataStream);
        new BiffRecord(36).write(dataStream);
    }

    /**
     * The whole block is omitted when there are no cell-style dxfs. The 2103 count record and each
     * 2102 entry get four leading zero bytes through prependPadding. The block opens with
     * ExtSectionBeginRecord rather than SectionBeginRecord.
     */
    private void writeCellStyles(RecordStream dataStream) throws Exception {
        DxfCollection collection = workbook.converter.getWorksheets().getCellStyleDxfs();
        int count = collection.getCount();

        if (count != 0) {
            new ExtSectionBeginRecord().write(dataStream);
            BiffRecord record = new BiffRecord(2103, count);
            record.data = prependPadding(record.data);
            record.write(dataStream);

            for (int i = 0; i < collection.getCount(); i++) {
                Style style = collection.get(i);
                DxfRecord entry = new DxfRecord(2102);
                // A style without format flags is filled as if the flag were false, so a null
                // getFormatFlags() never reaches fill.
                entry.fill(style, style.getFormatFlags() == null ? false : style.getFormatFlags().enabled, workbook.converter);
                entry.data = prependPadding(entry.data);
                entry.write(dataStream);
            }

            new BiffRecord(2104).write(dataStream);
            new BiffRecord(36).write(dataStream);
        }
    }

    /**
     * Each sheet writes its own record first. A 2100…2101 row group is added only when the sheet
     * has at least one row, and 2094 always closes the sheet.
     */
    private void writeSheetRows(SheetEntry sheet, RecordStream dataStream) throws Exception {
        new SheetEntryRecord(sheet).write(dataStream);
        SheetRowCollection rows = sheet.getRows();
        int count = rows.getCount();

        if (count > 0) {
            new BiffRecord(2100).write(dataStream);

            for (int i = 0; i < count; i++) {
                SheetRow row = rows.get(i);
                new SheetRowRecord(row).write(dataStream);
            }

            new BiffRecord(2101).write(dataStream);
        }

        new BiffRecord(2094).write(dataStream);
    }

    /**
     * Mirrors writeWorksheets for chart sheets. It uses ExtSectionBeginRecord and the
     * 2096/2099/2097 brackets, then 36, and is written even when there are no chart sheets.
     */
    private void writeChartSheets(RecordStream dataStream) throws Exception {
        ChartSheetCollection chartSheets = workbook.converter.getWorksheets().getChartSheets();
        int count = chartSheets.getCount();
        new ExtSectionBeginRecord().write(dataStream);
        new BiffRecord(2096).write(dataStream);
        new ChartSheetListBeginRecord().write(dataStream);

        for (int i = 0; i < count; i++) {
            writeChartSheet(chartSheets.get(i), dataStream);
        }

        new BiffRecord(2099).write(dataStream);
        new BiffRecord(2097).write(dataStream);
        new BiffRecord(36).write(dataStream);
    }

    /**
     * Each chart sheet writes its record, then a 1144…1145 chart group only if it holds charts,
     * and it is always terminated by 1129.
     */
    private void writeChartSheet(ChartSheet chartSheet, RecordStream dataStream) throws Exception {
        new ChartSheetRecord(chartSheet).write(dataStream);
        ChartEntryCollection charts = chartSheet.getCharts();
        int count = charts.getCount();

        if (count > 0) {
            new BiffRecord(1144).write(dataStream);

            for (int i = 0; i < count; i++) {
                ChartEntry chart = charts.get(i);
                new ChartEntryRecord(chart).write(dataStream);
            }

            new BiffRecord(1145).write(dataStream);
        }

        new BiffRecord(1129).write(dataStream);
    }

    /**
     * Returns a new array four bytes longer, with the input copied from index 4. The first four
     * bytes keep Java's default of zero. For example, 6 input bytes give 10 bytes, with the data
     * at indices 4..9. An empty input gives four zero bytes.
     */
    private byte[] prependPadding(byte[] bytes) {
        int length = bytes.length;
        byte[] padded = new byte[length + 4];
        System.arraycopy(bytes, 0, padded, 4, length);
        return padded;
    }

    /**
     * Same shape as writeCellStyles but for named-style dxfs. It opens with SectionBeginRecord and
     * uses 1172 (count), 1171 (entries) and 1173, then 36. Here too the count record and every
     * entry are padded.
     */
    private void writeNamedStyles(RecordStream dataStream) throws Exception {
        DxfCollection collection = workbook.converter.getWorksheets().getNamedStyleDxfs();
        int count = collection.getCount();

        if (count != 0) {
            new SectionBeginRecord().write(dataStream);
            BiffRecord record = new BiffRecord(1172, count);
            record.data = prependPadding(record.data);
            record.write(dataStream);

            for (int i = 0; i < collection.getCount(); i++) {
                Style style = collection.get(i);
                DxfRecord entry = new DxfRecord(1171);
                entry.fill(style, style.getFormatFlags() == null ? false : style.getFormatFlags().enabled, workbook.converter);
                entry.data = prependPadding(entry.data);
                entry.write(dataStream);
            }

            new BiffRecord(1173).write(dataStream);
            new BiffRecord(36).write(dataStream);
        }
    }

    /**
     * Always emits exactly 64 colours, indices 0 through 63, nested inside 473/565 … 566/474. Each
     * colour is written as its A, R, G and B components in that order, and the palette is looked
     * up again on each iteration.
     */
    private void writePalette(RecordStream dataStream) throws Exception {
        new BiffRecord(473).write(dataStream);
        new BiffRecord(565).write(dataStream);

        for (int i = 0; i < 64; i++) {
            Color color = workbook.converter.getWorksheets().getColorPalette().getColor(i);
            new PaletteColorRecord(color.getA(), color.getR(), color.getG(), color.getB()).write(dataStream);
        }

        new BiffRecord(566).write(dataStream);
        new BiffRecord(474).write(dataStream);
    }

    /**
     * Unlike the list sections, this one is skipped only when the collection is null. A non-null
     * empty collection still writes TableStylesRecord and the closing 509.
     */
    private void writeTableStyles(RecordStream dataStream) throws Exception {
        TableStyleCollection collection = workbook.converter.getWorksheets().getTableStyleCollection();
        if (collection == null) {
            return;
        }
        int count = collection.getCount();
        new TableStylesRecord(collection).write(dataStream);

        for (int i = 0; i < count; i++) {
            writeTableStyle(collection.get(i), dataStream);
        }

        new BiffRecord(509).write(dataStream);
    }

    /**
     * Writes the style record, one record per element, then 511. The element collection is fetched
     * again on every iteration rather than held locally.
     */
    private void writeTableStyle(TableStyle style, RecordStream dataStream) throws Exception {
        new TableStyleRecord(style).write(dataStream);
        int count = style.getTableStyleElements().getCount();

        for (int i = 0; i < count; i++) {
            TableStyleElement element = style.getTableStyleElements().get(i);
            new TableStyleElementRecord(element).write(dataStream);
        }

        new BiffRecord(511).write(dataStream);
    }

    /**
     * Emits the array formulas held by the worksheets. A 615 record carries the count, one
     * ArrayFormulaRecord per formula is filled from its range and formula, and 616 closes the
     * block. Nothing is written when the list is empty.
     */
    private void writeDefinedNames(RecordStream dataStream) throws Exception {
        ArrayList list = workbook.converter.getWorksheets().getArrayFormulas();
        if (list.size() == 0) return;
        new BiffRecord(615, list.size()).write(dataStream);

        for (int i = 0; i < list.size(); i++) {
            ArrayFormula formula = (ArrayFormula) list.get(i);
            ArrayFormulaRecord record = new ArrayFormulaRecord();
            record.fill(formula.getRange(), formula.getFormula());
            record.write(dataStream);
        }

        new BiffRecord(616).write(dataStream);
    }

    /**
     * The 611 record carries getCount(), while the entries come from iterating the table, so the
     * iteration must yield that same number of fonts for the count to match the records that
     * follow.
     */
    private void writeFontTable(RecordStream dataStream) throws Exception {
        FontTable fonts = workbook.converter.getWorksheets().getFontTable();
        if (fonts.getCount() == 0) return;
        new BiffRecord(611, fonts.getCount()).write(dataStream);

        for (Font font : (Iterable<Font>) fonts) {
            FontRecord record = new FontRecord();
            record.fill(font, workbook.converter);
            record.write(dataStream);
        }

        new BiffRecord(612).write(dataStream);
    }

    /**
     * Each entry in styleLists.shapeRecords becomes a ShapeBiffRecord bound to the converter,
     * bracketed by 603 (with count) and 604.
     */
    private void writeShapeRecords(StyleListSet styleList, RecordStream dataStream) throws Exception {
        ArrayList items = styleList.shapeRecords;
        if (items.size() == 0) return;
        new BiffRecord(603, items.size()).write(dataStream);

        for (ShapeRecord shape : (ArrayList<ShapeRecord>) items) {
            ShapeBiffRecord record = new ShapeBiffRecord(workbook.converter);
            record.fill(shape);
            record.write(dataStream);
        }

        new BiffRecord(604).write(dataStream);
    }

    /**
     * Each StyleEntry is written through a StyleEntryRecord built with the converter, bracketed by
     * 613 (with count) and 614.
     */
    private void writeStyleEntries(StyleListSet styleList, RecordStream dataStream) throws Exception {
        ArrayList items = styleList.styleEntries;
        if (items.size() == 0) return;
        new BiffRecord(613, items.size()).write(dataStream);

        for (StyleEntry item : (ArrayList<StyleEntry>) items) {
            StyleEntryRecord record = new StyleEntryRecord(this.workbook.converter);
            record.fill(item);
            record.write(dataStream);
        }

        new BiffRecord(614).write(dataStream);
    }

    /**
     * Style states and cell states (below) are encoded identically by XfRecordWriter. They differ
     * only in source list and brackets: 626/627 here, 617/618 for cell states.
     */
    private void writeStyleStates(StyleListSet styleList, RecordStream dataStream) throws Exception {
        ArrayList items = styleList.styleStates;
        if (items.size() == 0) return;
        new BiffRecord(626, items.size()).write(dataStream);

        for (int i = 0; i < items.size(); i++) {
            CellStyleState state = (CellStyleState) items.get(i);
            XfRecordWriter writer = new XfRecordWriter();
            writer.writeXf(state);
            writer.write(dataStream);
        }

        new BiffRecord(627).write(dataStream);
    }

    /**
     * A fresh XfRecordWriter is created per state, so nothing carries over between entries.
     */
    private void writeCellStates(StyleListSet styleList, RecordStream dataStream) throws Exception {
        ArrayList items = styleList.cellStates;
        if (items.size() == 0) return;
        new BiffRecord(617, items.size()).write(dataStream);

        for (int i = 0; i < items.size(); i++) {
            CellStyleState state = (CellStyleState) items.get(i);
            XfRecordWriter writer = new XfRecordWriter();
            writer.writeXf(state);
            writer.write(dataStream);
        }

        new BiffRecord(618).write(dataStream);
    }

    /**
     * Each directory entry is laid out by DirectoryEntryWriter.fillEntry, bracketed by 619 (with
     * count) and 620. The section is skipped when the list is empty.
     */
    private void writeDirectoryEntries(StyleListSet styleList, RecordStream dataStream) throws Exception {
        ArrayList items = styleList.directoryEntries;
        if (items.size() != 0) {
            new BiffRecord(619, items.size()).write(dataStream);

            for (int i = 0; i < items.size(); i++) {
                DirectoryEntry entry = (DirectoryEntry) items.get(i);
                DirectoryEntryWriter writer = new DirectoryEntryWriter();
                writer.fillEntry(entry);
                writer.write(dataStream);
            }

            new BiffRecord(620).write(dataStream);
        }
    }

    /**
     * The plain dxf list is written without the four-byte padding and with the default DxfRecord
     * constructor, bracketed by 505 (with count) and 506.
     */
    private void writeDifferentialFormats(RecordStream dataStream) throws Exception {
        DxfCollection dxfs = workbook.converter.getWorksheets().getDxfs();
        int count = dxfs.getCount();
        if (count == 0) {
            return;
        }
        new BiffRecord(505, count).write(dataStream);

        for (int i = 0; i < dxfs.getCount(); i++) {
            Style style = dxfs.get(i);
            DxfRecord entry = new DxfRecord();
            entry.fill(style, style.getFormatFlags() == null ? false : style.getFormatFlags().enabled, workbook.converter);
            entry.write(dataStream);
        }

        new BiffRecord(506).write(dataStream);
    }
}
