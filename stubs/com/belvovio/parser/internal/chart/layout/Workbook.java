package com.belvovio.parser.internal.chart.layout;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.ss.util.CellUtil;
import org.apache.poi.xssf.binary.XSSFBSharedStringsTable;
import org.apache.poi.xssf.binary.XSSFBSheetHandler;
import org.apache.poi.xssf.binary.XSSFBStylesTable;
import org.apache.poi.xssf.eventusermodel.XSSFBReader;
import org.apache.poi.xssf.eventusermodel.XSSFSheetXMLHandler.SheetContentsHandler;
import org.apache.poi.xssf.usermodel.XSSFComment;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import com.belvovio.parser.internal.c.a.c.LoadOptions;

/**
 * Stand-in for the spreadsheet engine's Workbook. XLS, XLSX and XLSM (with their password) are read
 * by Apache POI; CSV (load format 1) is read here into one sheet of string cells, XLSB (load format 16)
 * through POI's XSSFB reader into sheets of string cells. A file POI cannot read (ODS, Numbers, a
 * corrupt file) raises CellsException code 4, a missing or wrong password code 8. With a
 * LightCellsDataHandler in the load options, the loaded cells are handed to it.
 */
public class Workbook {
    private final org.apache.poi.ss.usermodel.Workbook book;
    private final DataFormatter formatter = new DataFormatter();
    private final WorksheetCollection worksheets;
    private BuiltInDocumentPropertyCollection properties;

    public Workbook(InputStream stream) throws Exception {
        this(stream, null);
    }

    public Workbook(InputStream stream, LoadOptions options) throws Exception {
        try {
            book = options != null && options.getLoadFormat() == 1
                    ? readCsv(stream)
                    : options != null && options.getLoadFormat() == 16
                    ? readXlsb(stream)
                    : WorkbookFactory.create(stream, options == null ? null : options.getPassword());
        } catch (EncryptedDocumentException e) {
            throw new CellsException(8, e.getMessage(), e);
        } catch (Exception e) {
            throw new CellsException(4, e.getMessage(), e);
        }
        formatter.setUseCachedValuesForFormulaCells(true);
        worksheets = new WorksheetCollection(this);
        // The handler gets the cells only after the whole workbook is loaded, unlike the engine's
        // light cells mode, which hands them over while reading.
        if (options != null && options.getLightCellsDataHandler() != null)
            handCells(options.getLightCellsDataHandler());
    }

    public WorksheetCollection getWorksheets() {
        return worksheets;
    }

    public BuiltInDocumentPropertyCollection getBuiltInDocumentProperties() {
        if (properties == null)
            properties = new BuiltInDocumentPropertyCollection(book);
        return properties;
    }

    public void dispose() {
        try {
            book.close();
        } catch (IOException e) {
            // nothing was written, so nothing is lost
        }
    }

    org.apache.poi.ss.usermodel.Workbook getBook() {
        return book;
    }

    DataFormatter getFormatter() {
        return formatter;
    }

    // Sheet by sheet, row by row, each cell that holds a value
    private void handCells(LightCellsDataHandler handler) {
        for (Worksheet worksheet : worksheets) {
            if (!handler.startSheet(worksheet))
                continue;
            for (org.apache.poi.ss.usermodel.Row row : worksheet.getSheet()) {
                if (!handler.startRow(row.getRowNum()))
                    continue;
                handler.processRow(new Row(worksheet, row.getRowNum(), row));
                for (org.apache.poi.ss.usermodel.Cell cell : row) {
                    if (cell.getCellType() != CellType.BLANK && handler.startCell(cell.getColumnIndex()))
                        handler.processCell(new Cell(worksheet, row.getRowNum(), cell.getColumnIndex(), cell));
                }
            }
        }
    }

    /**
     * UTF-8 (a byte order mark is skipped), comma separated, fields in double quotes may hold commas,
     * line breaks and doubled quotes. Each line is a row; empty fields leave no cell.
     */
    private static org.apache.poi.ss.usermodel.Workbook readCsv(InputStream stream) throws IOException {
        String text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        if (text.startsWith("\uFEFF"))
            text = text.substring(1);
        XSSFWorkbook book = new XSSFWorkbook();
        Sheet sheet = book.createSheet("Sheet1");
        List<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        int rowIndex = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                if (c != '"')
                    field.append(c);
                else if (i + 1 < text.length() && text.charAt(i + 1) == '"')
                    field.append(text.charAt(++i));
                else
                    quoted = false;
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                fields.add(field.toString());
                field.setLength(0);
            } else if (c == '\r' || c == '\n') {
                if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n')
                    i++;
                fields.add(field.toString());
                field.setLength(0);
                addRow(sheet, rowIndex++, fields);
            } else {
                field.append(c);
            }
        }
        if (field.length() > 0 || !fields.isEmpty() || quoted) {
            fields.add(field.toString());
            addRow(sheet, rowIndex, fields);
        }
        return book;
    }

    /**
     * Each sheet under its name. POI's XSSFB reader hands every cell as the text Excel shows (numbers
     * and dates formatted, formulas as their cached result), so each cell becomes a string cell.
     */
    private static org.apache.poi.ss.usermodel.Workbook readXlsb(InputStream stream) throws Exception {
        try (OPCPackage xlsb = OPCPackage.open(stream)) {
            // The document properties are the XLSB's own, not those of the workbook made here
            POIXMLProperties properties = new POIXMLProperties(xlsb);
            XSSFWorkbook book = new XSSFWorkbook() {
                @Override
                public POIXMLProperties getProperties() {
                    return properties;
                }
            };
            XSSFBReader reader = new XSSFBReader(xlsb);
            XSSFBSharedStringsTable strings = new XSSFBSharedStringsTable(xlsb);
            XSSFBStylesTable styles = reader.getXSSFBStylesTable();
            XSSFBReader.SheetIterator sheets = reader.getSheetIterator();
            while (sheets.hasNext()) {
                try (InputStream data = sheets.next()) {
                    Sheet sheet = book.createSheet(sheets.getSheetName());
                    new XSSFBSheetHandler(data, styles, null, strings, new SheetContentsHandler() {
                        public void startRow(int rowNum) {
                        }

                        public void endRow(int rowNum) {
                        }

                        public void cell(String reference, String value, XSSFComment comment) {
                            CellReference cell = new CellReference(reference);
                            CellUtil.getCell(CellUtil.getRow(cell.getRow(), sheet), cell.getCol()).setCellValue(value);
                        }
                    }, new DataFormatter(), false).parse();
                }
            }
            return book;
        }
    }

    private static void addRow(Sheet sheet, int rowIndex, List<String> fields) {
        org.apache.poi.ss.usermodel.Row row = null;
        for (int column = 0; column < fields.size(); column++) {
            if (fields.get(column).isEmpty())
                continue;
            if (row == null)
                row = sheet.createRow(rowIndex);
            row.createCell(column).setCellValue(fields.get(column));
        }
        fields.clear();
    }
}
