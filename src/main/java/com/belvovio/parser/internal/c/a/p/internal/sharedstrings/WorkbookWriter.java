/*
 * Reads and writes spreadsheet packages laid out as zip archives of XLSX parts: shared strings,
 * styles, theme, workbook, worksheets, drawings and media. A writer either starts empty with a
 * document visitor or loads an existing package through openDocument, which fills the same
 * shared-string, style, sheet and drawing fields that saving later reads. Callers add sheets and
 * shared strings, then saveToBytesAndClose turns each sheet, with its drawing and images, plus the
 * package-wide parts, into archive entries and returns the zipped bytes. Content-type entries are
 * registered through static XmlPart calls as each part is written, so the content-types part is
 * produced only after the sheet loop. The overrides of the DynamicObject accessors expose the same
 * fields and methods by string key.
 */
package com.belvovio.parser.internal.c.a.p.internal.sharedstrings;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.DynamicObject;
import com.belvovio.parser.internal.c.a.p.internal.files.FileStream;
import com.belvovio.parser.internal.c.a.p.internal.files.FileStreamFactory;
import com.belvovio.parser.internal.core.document.DocumentFormat;
import com.belvovio.parser.internal.c.a.p.internal.streams.ByteArrayReader;
import com.belvovio.parser.internal.c.a.p.internal.streams.ImageData;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream;
import com.belvovio.parser.internal.c.a.p.internal.lines.ImageElement;
import com.belvovio.parser.internal.c.a.p.internal.nodes.EntryNode;
import com.belvovio.parser.internal.c.a.p.internal.packaging.PackageReader;
import com.belvovio.parser.internal.c.a.p.internal.packaging.PackageWriter;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.layout.table.ColumnBounds;
import com.belvovio.parser.internal.c.a.p.internal.table.TableCell;
import com.belvovio.parser.internal.visitor2.DocumentVisitor2;
import com.belvovio.parser.internal.c.a.p.internal.zip.ZipArchive;

/**
 * Extends DynamicObject, so its state is reachable both as public Java fields and through the
 * string keys handled by the property and method overrides below.
 */
public class WorkbookWriter extends DynamicObject {
    public WorkbookXmlRels workbookXmlRels;
    public DocumentFormat format;
    public ItemList<Drawing> drawings;
    public WorkBook workBook;
    /**
     * List order fixes the numbering on save: the sheet at index 0 becomes sheet1.xml and
     * "Sheet1", index 1 becomes sheet2.xml, and so on.
     */
    public ItemList<Worksheet2> sheets;
    /**
     * Created only by openDocument, where it holds drawing relationship parts in package order
     * until each is copied into the drawing at the same position.
     */
    public ItemList<DrawingRels> drawingRelsBuffer;
    public boolean minimizeTheNumberOfWorksheets;
    public boolean insertBlankColumnAtFirst;
    public SharedStringTable sharedStrings;
    public Styles styles;
    /**
     * Defaults set in initialize are 16384 columns and 1048576 rows; both can be replaced through
     * the MAX_COLUMN_COUNT and MAX_ROW_COUNT keys.
     */
    public int maxColumnCount;
    public int maxRowCount;

    // The given context is not used; the base always gets the empty context.
    public WorkbookWriter(Context context) {
        super(Context.EMPTY);
    }

    /**
     * A null fileName together with null data gives an empty writer with a visitor; any other
     * combination loads an existing package.
     */
    public WorkbookWriter(String fileName, ImageData data, Object minimizeTheNumberOfWorksheets, Object insertBlankColumnAtFirst, DocumentFormat format) {
        super(Context.EMPTY);
        initialize(this, fileName, data, minimizeTheNumberOfWorksheets, insertBlankColumnAtFirst, format);
    }

    /**
     * The shared string table, sheets, drawings and styles are all created before the final
     * branch, because openDocument fills them and would otherwise have nothing to write into.
     */
    protected static void initialize(WorkbookWriter writer, String fileName, ImageData data, Object minimizeTheNumberOfWorksheets, Object insertBlankColumnAtFirst, DocumentFormat format) {
        writer.maxColumnCount = 16384;
        writer.maxRowCount = 1048576;
        writer.insertBlankColumnAtFirst = false;
        writer.minimizeTheNumberOfWorksheets = false;
        DynamicObject.init(writer);
        writer.sharedStrings = new SharedStringTable();
        writer.sheets = new ItemList<Worksheet2>();
        writer.workBook = new WorkBook();
        writer.workbookXmlRels = new WorkbookXmlRels();
        writer.drawings = new ItemList<Drawing>();
        // Both flag arguments are cast to Boolean, so passing any other non-null type throws
        // ClassCastException.
        writer.minimizeTheNumberOfWorksheets = Convert2.toBoolean((Boolean) minimizeTheNumberOfWorksheets);
        writer.insertBlankColumnAtFirst = Convert2.toBoolean((Boolean) insertBlankColumnAtFirst);
        writer.setNewEngine(false);
        writer.styles = new Styles();
        // A null format falls back to XLSX, which is then used for the theme and content-types
        // parts on save.
        if (format != null) {
            writer.format = format;
        } else {
            writer.format = DocumentFormat.XLSX;
        }

        // The visitor is created only for an empty writer; when a file or byte data is given,
        // openDocument runs instead and no visitor is assigned here.
        if (fileName == null && data == null) {
            writer.visitor = new DocumentVisitor2(writer);
        } else {
            writer.openDocument(fileName, data);
        }
    }

    public boolean isInsertBlankColumnAtFirst() {
        return insertBlankColumnAtFirst;
    }

    public boolean isMinimizeTheNumberOfWorksheets() {
        return minimizeTheNumberOfWorksheets;
    }

    /**
     * Passes a null writer to the table, the same call saveToBytesAndClose makes when it writes
     * xl/sharedStrings.xml.
     */
    public String getSharedStringsXML() {
        return sharedStrings.getXml((WorkbookWriter) null);
    }

    /**
     * Always asks for the XLSX theme, whatever the format field holds, whereas saveToBytesAndClose
     * passes the writer's own format.
     */
    public String getThemesXML() {
        return Theme.getDefaultXml(DocumentFormat.XLSX);
    }

    public int addSharedString(TableCell cell) {
        return sharedStrings.addSharedString(cell);
    }

    /**
     * The new sheet is appended to the end of the list, so on save it receives the next sheet
     * number after those already present.
     */
    public Worksheet2 addSheet(boolean isAddTitleAndButtonRows) {
        Worksheet2 sheet = new Worksheet2(Convert2.toBoolean(isAddTitleAndButtonRows), this);
        sheets.add(sheet);
        return sheet;
    }

    public ItemList<Worksheet2> getSheets() {
        return sheets;
    }

    public Styles getStyles() {
        return styles;
    }

    /**
     * Writes the theme first, then the parts for each sheet in list order, then styles, workbook,
     * content types, shared strings and workbook relationships, and finally closes the writer and
     * returns the archive bytes.
     */
    public ImageData saveToBytesAndClose() {
        ZipArchive archive = createArchive(format);
        archive.addEntry(createEntry("xl/theme/theme1.xml", Theme.getDefaultXml(format)));
        // Sheet and drawing numbers advance separately: drawing numbers grow only for sheets that
        // have a drawing. For example, if only sheets 1 and 3 have drawings, they get drawing1.xml
        // and drawing2.xml.
        int sheetNumber = 1;
        int drawingNumber = 1;

        // Each image extension gets a single Default entry in the content types part.
        ItemList<String> imageExtentions = new ItemList<String>();
        int sheetIndex = 0;
        ItemList<Worksheet2> sheetList = sheets;
        while (sheetIndex < sheetList.count) {
            Worksheet2 sheet = sheetList.get(sheetIndex);
            sheetIndex++;
            // For every sheet the part, its content-type override, its workbook name and a
            // workbook relation are added in the same step, so these stay aligned by position.
            archive.addEntry(createEntry("xl/worksheets/sheet" + sheetNumber + ".xml", sheet.getXml(this)));
            XmlPart.addSheetOverride("/xl/worksheets/sheet" + sheetNumber + ".xml");
            workBook.addSheet("Sheet" + sheetNumber);
            workbookXmlRels.addRelation();
            // The drawing part, its relationships and the sheet's own relationship part are
            // written only for sheets whose drawingDocument is set.
            if (sheet.drawingDocument != null) {
                archive.addEntry(createEntry("xl/drawings/drawing" + drawingNumber + ".xml", sheet.drawingDocument.getXml((WorkbookWriter) null)));
                archive.addEntry(createEntry("xl/drawings/_rels/drawing" + drawingNumber + ".xml.rels", sheet.drawingDocument.drawingRels.getXml((WorkbookWriter) null)));
                archive.addEntry(createEntry("xl/worksheets/_rels/sheet" + sheetNumber + ".xml.rels", sheet.sheetXmlRelsDocument));
                int imageIndex = 0;
                ItemList images = sheet.drawingDocument.getImages();
                while (imageIndex < images.count) {
                    ImageElement image = (ImageElement) images.get(imageIndex);
                    imageIndex++;
                    // Media files are named by the image's globalImageNumber rather than by its
                    // position within this sheet's image list.
                    archive.addEntry(createBinaryEntry("xl/media/image" + image.globalImageNumber + "." + image.extention, image.bytes));
                    // An index of -1 means the extension has not been seen yet; two png images and
                    // one jpeg image therefore add just two Default entries, one for each
                    // extension.
                    if (imageExtentions.indexOf((Object) image.extention, (Object) null) == -1) {
                        XmlPart.addDefault(image.extention);
                        imageExtentions.add(image.extention);
                    }
                }
                XmlPart.addDrawingOverride("/xl/drawings/drawing" + drawingNumber + ".xml");
                drawingNumber++;
            }
            sheetNumber++;
        }

        archive.addEntry(createEntry("xl/styles.xml", styles.getXml(this)));
        archive.addEntry(createEntry("xl/workbook.xml", workBook.getXml()));
        // Generated after the loop, so it includes every sheet override, drawing override and
        // image default registered while the sheets were written.
        archive.addEntry(createEntry("[Content_Types].xml", XmlPart.getContentTypesXml(format)));
        archive.addEntry(createEntry("xl/sharedStrings.xml", sharedStrings.getXml((WorkbookWriter) null)));
        archive.addEntry(createEntry("xl/_rels/workbook.xml.rels", workbookXmlRels.getXml()));
        // The archive is written into memory before close runs, so the shared strings part is
        // already in the archive when the table is cleared.
        MemoryStream stream = new MemoryStream();
        (new PackageWriter(stream)).write(archive);
        close();
        return stream.toArray();
    }

    /**
     * Loads a package from a file path when fileName is set, otherwise from the given bytes, then
     * copies known parts into this writer's tables and lists.
     */
    public void openDocument(String fileName, ImageData data) {
        drawingRelsBuffer = new ItemList<DrawingRels>();
        ZipArchive archive = null;
        if (fileName != null) {
            FileStream fileStream = FileStreamFactory.open(fileName, null);
            archive = PackageReader.open(fileStream);
            // The file stream is closed right after PackageReader.open returns.
            fileStream.close();
        } else {
            archive = PackageReader.open(new ByteArrayReader(data, null, null));
        }
        // Entries form a linked list; the cursor is advanced before the entry is handled.
        EntryNode node = archive.head;
        while (node != null) {
            Object entry = node.value;
            node = node.next;
            String entryName = Convert2.toStr(Convert2.getProperty(entry, "fileName", true));
            ImageData bytes = PackageReader.getEntryData(entry);
            if (entryName != null) {
                // Only shared strings, styles and the theme are loaded from this switch; the other
                // listed parts, including workbook.xml and its relationships, are passed over, so
                // sheet names on save come from numbering.
                switch (entryName) {
                    case "xl/sharedStrings.xml":
                        sharedStrings.setXml(bytes);
                        break;
                    case "docProps/app.xml":
                        break;
                    case "docProps/core.xml":
                        break;
                    case "xl/_rels/workbook.xml.rels":
                        break;
                    case "xl/styles.xml":
                        styles.setXml(bytes);
                        break;
                    case "[Content_Types].xml":
                        break;
                    case "xl/workbook.xml":
                        break;
                    case "xl/theme/theme1.xml":
                        Theme.setXml((Object) bytes);
                        break;
                    case "_rels/.rels":
                        break;
                }
            }

            // These prefix checks run for every entry, separately from the switch.
            // "xl/worksheets/_rels/sheet1.xml.rels" does not start with "xl/worksheets/sheet", so
            // relationship parts are not read as sheets.
            if (entryName.startsWith(Convert2.toStr("xl/worksheets/sheet"))) {
                // Loaded sheets are built with the same true flag that addSheet(true) would pass.
                Worksheet2 sheet = new Worksheet2(Convert2.toBoolean(true), this);
                sheet.setXml(bytes);
                sheets.add(sheet);
            }
            // "xl/drawings/_rels/drawing1.xml.rels" does not match this prefix, so drawing parts
            // and their relationship parts land in separate lists.
            if (entryName.startsWith(Convert2.toStr("xl/drawings/drawing"))) {
                Drawing drawing = new Drawing(new ItemList<ColumnBounds>());
                drawing.setXml(bytes);
                drawings.add(drawing);
            }
            if (entryName.startsWith(Convert2.toStr("xl/drawings/_rels/drawing"))) {
                DrawingRels rels = new DrawingRels();
                rels.setXml(bytes);
                drawingRelsBuffer.add(rels);
            }
        }
        // Relationship parts are matched to drawings by their order in the package.
        int i = 0;
        int drawingIndex = 0;
        ItemList<Drawing> drawingList = this.drawings;
        while (drawingIndex < drawingList.count) {
            Drawing drawing = drawingList.get(drawingIndex);
            drawingIndex++;
            // The i-th drawing receives the XML of the i-th buffered relationship part, so the
            // buffer must hold at least as many entries as there are drawings.
            drawing.drawingRels.setXml(drawingRelsBuffer.get(i).getXml((WorkbookWriter) null));
            i++;
        }
    }

    /**
     * Resets the shared string table by setting its XML to null.
     */
    public void close() {
        this.sharedStrings.setXml((Object) null);
    }

    /**
     * The (int) cast truncates toward zero; for example, 300.7 stored under MAX_COLUMN_COUNT
     * becomes 300. Any other key is passed to the base class.
     */
    @Override
    public double setDoubleProperty(String key, double value, boolean throwExceptionIfNotFound) {
        if (key != null) {
            switch (key) {
                case "MAX_COLUMN_COUNT":
                    maxColumnCount = (int) value;
                    return value;
                case "MAX_ROW_COUNT":
                    maxRowCount = (int) value;
                    return value;
                default:
                    break;
            }
        }
        return super.setDoubleProperty(key, value, throwExceptionIfNotFound);
    }

    @Override
    public Object setProperty(String key, Object value, boolean throwExceptionIfNotFound) {
        if (key != null) {
            switch (key) {
                case "MAX_COLUMN_COUNT":
                    maxColumnCount = Convert2.toInt(value);
                    return value;
                case "Sheets":
                    sheets = (ItemList<Worksheet2>) value;
                    return value;
                case "Styles":
                    styles = (Styles) value;
                    return value;
                case "SharedStrings":
                    sharedStrings = (SharedStringTable) value;
                    return value;
                case "MAX_ROW_COUNT":
                    maxRowCount = Convert2.toInt(value);
                    return value;
                case "format":
                    format = (DocumentFormat) value;
                    return value;
                case "DrawingRelsBuffer":
                    drawingRelsBuffer = (ItemList<DrawingRels>) value;
                    return value;
                case "Drawings":
                    drawings = (ItemList<Drawing>) value;
                    return value;
                case "minimizeTheNumberOfWorksheets":
                    // The flag cast to Boolean throws ClassCastException for any non-Boolean,
                    // non-null value.
                    minimizeTheNumberOfWorksheets = Convert2.toBoolean((Boolean) value);
                    return value;
                case "WorkBook":
                    workBook = (WorkBook) value;
                    return value;
                case "insertBlankColumnAtFirst":
                    insertBlankColumnAtFirst = Convert2.toBoolean((Boolean) value);
                    return value;
                case "WorkbookXmlRels":
                    workbookXmlRels = (WorkbookXmlRels) value;
                    return value;
                default:
                    break;
            }
        }
        return super.setProperty(key, value, throwExceptionIfNotFound);
    }


    @Override
    public Object getProperty(String key, boolean throwExceptionIfNotFound, boolean getRaw, boolean byRef) {
        if (key != null) {
            switch (key) {
                case "MAX_COLUMN_COUNT":
                    return maxColumnCount;
                case "get_XLStyles":
                    return new DynamicMember(this, "get_XLStyles");
                case "Sheets":
                    return sheets;
                case "Styles":
                    return styles;
                case "getSharedStringsXML":
                    return new DynamicMember(this, "getSharedStringsXML");
                case "isMinimizeTheNumberOfWorksheets":
                    return new DynamicMember(this, "isMinimizeTheNumberOfWorksheets");
                case "SharedStrings":
                    return sharedStrings;
                case "MAX_ROW_COUNT":
                    return maxRowCount;
                case "format":
                    return format;
                case "addSheet":
                    return new DynamicMember(this, "addSheet");
                case "DrawingRelsBuffer":
                    return drawingRelsBuffer;
                case "openDocument":
                    return new DynamicMember(this, "openDocument");
                case "Drawings":
                    return drawings;
                case "saveToBytesAndClose":
                    return new DynamicMember(this, "saveToBytesAndClose");
                case "minimizeTheNumberOfWorksheets":
                    return minimizeTheNumberOfWorksheets;
                case "getThemesXML":
                    return new DynamicMember(this, "getThemesXML");
                case "isInsertBlankColumnAtFirst":
                    return new DynamicMember(this, "isInsertBlankColumnAtFirst");
                case "close":
                    return new DynamicMember(this, "close");
                case "WorkBook":
                    return workBook;
                case "get_Sheets":
                    return new DynamicMember(this, "get_Sheets");
                case "addSharedString":
                    return new DynamicMember(this, "addSharedString");
                case "insertBlankColumnAtFirst":
                    return insertBlankColumnAtFirst;
                case "WorkbookXmlRels":
                    return workbookXmlRels;
                default:
                    break;
            }
        }
        return super.getProperty(key, throwExceptionIfNotFound, getRaw, byRef);
    }

    @Override
    public double getDoubleProperty(String key, boolean throwExceptionIfNotFound, boolean byRef) {
        if (key != null) {
            switch (key) {
                case "MAX_COLUMN_COUNT":
                    return maxColumnCount;
                case "MAX_ROW_COUNT":
                    return maxRowCount;
                default:
                    break;
            }
        }
        return super.getDoubleProperty(key, throwExceptionIfNotFound, byRef);
    }

    @Override
    public Object invokeMethod(String key, Object[] args) {
        if (key != null) {
            switch (key) {
                case "get_XLStyles":
                    return getStyles();
                case "getSharedStringsXML":
                    return getSharedStringsXML();
                case "isMinimizeTheNumberOfWorksheets":
                    return isMinimizeTheNumberOfWorksheets();
                case "addSheet":
                    return addSheet(Convert2.toBoolean((Boolean) args[0]));
                case "openDocument":
                    openDocument(Convert2.toStr(args.length > 0 ? args[0] : null), (ImageData) (args.length > 1 ? args[1] : null));
                    return null;
                case "saveToBytesAndClose":
                    return saveToBytesAndClose();
                case "getThemesXML":
                    return getThemesXML();
                case "isInsertBlankColumnAtFirst":
                    return isInsertBlankColumnAtFirst();
                case "close":
                    close();
                    return null;
                case "get_Sheets":
                    return getSheets();
                case "addSharedString":
                    return addSharedString((TableCell) args[0]);
                default:
                    break;
            }
        }
        return super.invokeMethod(key, args);
    }

    @Override
    public void getPropertyNames(ItemList<String> list) {
        list.add("MAX_COLUMN_COUNT");
        list.add("MAX_ROW_COUNT");
        list.add("insertBlankColumnAtFirst");
        list.add("minimizeTheNumberOfWorksheets");
        list.add("format");
        list.add("DrawingRelsBuffer");
        list.add("WorkbookXmlRels");
        list.add("WorkBook");
        list.add("Drawings");
        list.add("SharedStrings");
        list.add("Sheets");
        list.add("Styles");
        super.getPropertyNames(list);
    }
}
