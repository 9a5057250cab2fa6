/*
 * Reads an Open XML spreadsheet package from a zip archive into a Workbook. The class is abstract,
 * and its subclasses supply the part readers for cells, charts, pivots, comments and shapes.
 * load() works in three guarded phases: first the package structure and workbook relationships;
 * then properties, theme, shared parts and cell data; then sheets, names, links, tables, pivots
 * and slicers. It ends with finishLoad. Each step runs only when a bit of context.loadFilter is
 * set or a cell handler is present. The fields, the WorkbookLoadContext and basePath carry state
 * between steps, so root relationships must be read before workbook relationships, and those
 * before any sheet. Failures of the two caught exception kinds become warnings and set
 * context.flag instead of stopping the load.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.common.paths.PathUtils;
import com.belvovio.parser.internal.chart.layout.platform.system.Drawable;
import com.belvovio.parser.internal.chart.layout.platform.system.StringHelper;
import com.belvovio.parser.internal.chart.layout.platform.system.collections.GroupedIndexMap;
import com.belvovio.parser.internal.chart.layout.platform.system.collections.ListHelper;
import com.belvovio.parser.internal.chart.layout.platform.system.collections.MapEntryIterator;
import com.belvovio.parser.internal.chart.layout.platform.system.collections.MapHelper;
import com.belvovio.parser.internal.chart.layout.platform.system.io.PathHelper;
import com.belvovio.parser.internal.chart.layout.platform.system.io.RecordStream;
import com.belvovio.parser.internal.chart.layout.platform.system.io.TextStreamReader;
import com.belvovio.parser.internal.chart.layout.platform.util.strings.AttributeNameSet;
import com.belvovio.parser.internal.chart.layout.zip.ArchiveEntry;
import com.belvovio.parser.internal.chart.layout.zip.CorruptedDataException;
import com.belvovio.parser.internal.chart.layout.zip.ZipArchive;
import com.belvovio.parser.internal.chart.layout.zip.ZipEntryReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Meets the Drawable contract only through the abstract dispose(), so releasing resources is left
 * to each subclass.
 */
abstract class SpreadsheetLoader implements Drawable {
    Workbook workbook;
    WorkbookLoadContext context;
    /**
     * Taken from workbook.fileInfo.source in the constructor; it is null when either link in that
     * chain is null.
     */
    ZipArchive archive = null;
    /**
     * Folder of the main workbook part, written with forward slashes and set by loadRootRelations.
     * Sheet and relationship targets are resolved against it.
     */
    String basePath = null;
    /**
     * Created lazily by loadWorksheets, only when context.useCache is on and no cache exists yet.
     */
    SheetLoadCache sheetCache = null;
    /**
     * Relationship type URIs that the switches below look up by position with indexOf, so the
     * entries must keep their order. Most types appear twice, once per namespace spelling, which
     * is why cases come in pairs: 0-1 chartsheet, 2-3 worksheet, 14-15 pivotTable, 33-34
     * pivotCacheDefinition and so on. Inserting or removing an entry shifts every later case
     * number.
     */
    private static final AttributeNameSet SHEET_RELATIONSHIP_TYPES = new AttributeNameSet(new String[] {
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/chartsheet",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/worksheet",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/dialogsheet",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/dialogsheet",
        "http://schemas.microsoft.com/office/2006/relationships/xlMacrosheet",
        "http://schemas.microsoft.com/office/2006/relationships/xlIntlMacrosheet",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableSingleCells",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/tableSingleCells",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/queryTable",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/queryTable",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/table",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/table",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/pivotTable",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/comments",
        "http://schemas.microsoft.com/office/2017/10/relationships/threadedComment",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/image",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/customXml",
        "http://schemas.microsoft.com/office/2007/relationships/ui/extensibility",
        "http://schemas.microsoft.com/office/2006/relationships/ui/extensibility",
        "http://schemas.microsoft.com/office/2006/relationships/ui/userCustomization",
        "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/officeDocument",
        "http://schemas.microsoft.com/office/2007/relationships/customDataProps",
        "http://schemas.microsoft.com/office/2006/relationships/attachedToolbars",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/powerPivotData",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/volatileDependencies",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/pivotCacheDefinition",
        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/sheetMetadata",
    });

    /**
     * Builds a fresh WorkbookLoadContext around the workbook and options; nothing is read until
     * load() runs.
     */
    SpreadsheetLoader(Workbook workbook, LoadOptions options) {
        this.workbook = workbook;
        this.context = new WorkbookLoadContext(workbook, options);
        archive = workbook.fileInfo == null || workbook.fileInfo.source == null ? null : workbook.fileInfo.source.archive;
    }

    /**
     * Runs the whole read. The three try blocks are separate, so a failure in one phase is
     * reported as a warning and the later phases still run on whatever was read.
     */
    void load() throws Exception {
        workbook.loadProgress.start(-1, 1);
        try {
            // 8388608 is 0x800000. When that is the only filter bit and no cell handler is
            // attached, the package structure is not parsed at all; only the document properties
            // further down are read.
            if (context.hasCellHandler || context.loadFilter != 8388608) {
                // Order matters here. loadRootRelations sets context.workbookPath and the ribbon
                // path, and loadWorkbookPart uses that path to build the workbook relationship
                // map. Later steps read that map through context.getNamedRanges().
                loadContentTypes();
                loadRootRelations();
                loadSheetMappings();
                loadWorkbookPart();
                loadPivotCaches();
                loadComments();
                loadConnections();
                loadDrawings();
                // The VBA project is read only under bit 0x2000000, and only after the workbook
                // relationship map exists, since it looks up its relationship there.
                if ((context.loadFilter & 0x2000000) != 0) {
                    loadVbaProject();
                }
            }
        } catch (CellsException exp) {
            // A structural failure is turned into a warning and marks context.flag, which triggers
            // the sheet fallback below.
            workbook.getSettings().getWarningCallback().warning(WarningInfo.fromException(exp));
            context.flag = true;
        }

        // context.flag can also be set by loadWorkbookPart when the workbook relationships part is
        // missing. ensureSheets then builds sheet entries from the worksheet parts found in the
        // archive.
        if (context.flag) {
            ensureSheets();
        }

        try {
            if ((context.loadFilter & 0x100000) != 0) {
                loadCustomXmlParts();
                loadRibbon();
            }

            if ((context.loadFilter & 0x800000) != 0) {
                loadCoreProps();
                loadAppProps();
                loadCustomProps();
                // Properties-only load: with the filter exactly 0x800000, progress is finished and
                // the method returns here. finishLoad and every later phase are skipped.
                if (context.loadFilter == 8388608) {
                    workbook.loadProgress.finish(-1, true);
                    return;
                }
            }

            // Theme and shared parts are read before cell data. loadTheme is static and takes the
            // archive and context explicitly.
            if (context.hasCellHandler || (context.loadFilter & 0x4000000) != 0) {
                loadTheme(archive, context);
                loadSharedParts();
            }

            // Cell data is also read when the shape index still holds pending shapes, even if bit
            // 2 is clear. resolve then ties those shapes to the loaded worksheet list.
            if (context.hasCellHandler || (context.loadFilter & 2) != 0 || (context.shapeIndex != null && context.shapeIndex.pendingShapes != null)) {
                loadCellData();
                if (context.shapeIndex != null) {
                    context.shapeIndex.resolve(workbook.getWorksheets().innerList);
                }
            }
        } catch (CorruptedDataException exp) {
            // Corrupted data in this phase is reported with code 6 and a fixed message, not the
            // exception's own text.
            WarningInfo warningInfo = new WarningInfo(6, "File is corrupted");
            workbook.getSettings().getWarningCallback().warning(warningInfo);
            context.flag = true;
        } catch (CellsException exp) {
            workbook.getSettings().getWarningCallback().warning(WarningInfo.fromException(exp));
            context.flag = true;
        }

        try {
            if ((context.loadFilter & 0x200000) != 0) {
                loadXmlMaps();
                loadCharts();
            }

            // 0x180fffff covers every bit from 0x1 through 0x80000, plus 0x8000000 and 0x10000000.
            // A filter with any of those bits, or a cell handler, leads to media parts and
            // worksheets being read.
            if (context.hasCellHandler || (context.loadFilter & 0x180fffff) != 0) {
                loadMediaParts();
                loadWorksheets();
            }

            workbook.fileInfo.bind(workbook);

            if (context.shapeIndex != null) {
                // The shape index result is copied only when a shape index exists; otherwise
                // shapeState keeps its previous value.
                workbook.fileInfo.shapeState = context.shapeIndex.result;
            }

            loadDefinedNames();
            loadExternalLinks();
            // Tables, pivots, slicers and timelines share bit 0x2000. Slicers and timelines are
            // linked to their caches by name after pivot fields are loaded.
            if ((context.loadFilter & 0x2000) != 0) {
                loadTables();
                loadPivotTables();
                loadPivotFields();

                linkSlicers();
                loadSlicers();
                linkTimelines();
            }

            // Deferred-load info is recorded only under bit 0x20000000; applyPendingState consumes
            // it later.
            if ((context.loadFilter & 0x20000000) != 0) {
                attachWorkbookInfo();
            }
        } catch (CorruptedDataException exp) {
            WarningInfo warningInfo = new WarningInfo(6, "File is corrupted");
            workbook.getSettings().getWarningCallback().warning(warningInfo);
            context.flag = true;
        } catch (CellsException exp) {
            workbook.getSettings().getWarningCallback().warning(WarningInfo.fromException(exp));
            context.flag = true;
        }

        // Reached after all three phases, even when they logged warnings. Only the properties-only
        // return and exceptions of other types skip it.
        finishLoad();
        workbook.loadProgress.finish(-1, true);
    }

    @Override
    public abstract void dispose();

    /**
     * Packs the paths, sheet names, defined names and sheet index map into a DeferredLoadInfo on
     * the file info, so applyPendingState can finish the load later. Does nothing when rootPath is
     * null.
     */
    private void attachWorkbookInfo() {
        String rootPath = context.rootPath;
        String contentRoot = context.contentRoot;
        if (rootPath == null) {
            return;
        }

        DeferredLoadInfo info = new DeferredLoadInfo();
        info.rootPath = rootPath;
        info.contentRoot = contentRoot;
        info.sheetNames = context.sheetNames;
        info.definedNames = context.getDefinedNames();
        info.sheetIndexMap = context.sheetIndexMap;
        workbook.fileInfo.deferredInfo = info;
        info.useCache = context.useCache;
    }

    /**
     * Replaces context.externalLinks with a new empty map on each call. Every shared part fills it
     * first, then the linked part reader, so the LinkedPartReader sees the entries the shared-part
     * readers added.
     */
    private void loadSheetMappings() throws Exception {
        if (context.stylesPath != null) {
            loadTemplateRelations();
        }

        HashMap hashMap = new HashMap();
        context.externalLinks = hashMap;
        if (context.sharedParts != null) {
            // A new reader is made for each path, and all of them write into the same map.
            for (String partPath : context.sharedParts) {
                SharedPartReader partReader = new SharedPartReader(workbook.getWorksheets());
                partReader.read(archive, partPath, context.externalLinks);
            }
        }

        if (context.sharedPath != null) {
            LinkedPartReader linkedReader = new LinkedPartReader(workbook.getWorksheets(), context.externalLinks);
            linkedReader.read(archive, context.sharedPath);
        }
    }

    abstract void prepare() throws Exception;

    /**
     * Stores the ribbon part named by the root relationships as a string. Parsed XML is tried
     * first; raw text is used when parsing throws. A null or empty ribbonPath, or a missing part,
     * leaves the ribbon unset.
     */
    private void loadRibbon() throws Exception {
        String ribbonPath = workbook.fileInfo.ribbonPath;
        if (StringHelper.isNullOrEmpty(ribbonPath)) {
            return;
        }

        XmlReader2 xmlReader = ZipEntryWriter.openXml(archive, ribbonPath, true);
        if (xmlReader == null) {
            return;
        }

        try {
            xmlReader.moveToContent();
            // The ribbon is set only when moveToContent leaves the reader on a node whose type is
            // not 0.
            if (xmlReader.getNodeType() != 0) {
                workbook.setRibbonXml(xmlReader.readOuterXml());
            }
            xmlReader.close();
        } catch (Exception e) {
            // Not readable as XML: take the raw text of the part instead.
            xmlReader.close();
            // Reopens the entry directly and decodes all its bytes as UTF-8. The stream is closed
            // even if decoding throws.
            ArchiveEntry entry = archive.getEntry(ribbonPath);
            RecordStream recordStream = archive.openEntry(entry);
            try {
                TextStreamReader textReader = new TextStreamReader(recordStream, Encoding.getUTF8());
                workbook.setRibbonXml(textReader.readToEnd());
            } finally {
                if (recordStream != null) {
                    recordStream.close();
                }
            }
        }
    }

    abstract void loadCellData() throws Exception;

    /**
     * Reads the fixed part xl/xmlMaps.xml into the context when it exists; the relationship map is
     * not consulted.
     */
    private void loadXmlMaps() throws Exception {
        XmlReader2 xmlReader = ZipEntryWriter.openXml(archive, "xl/xmlMaps.xml", true);
        if (xmlReader != null) {
            XmlMapReader mapReader = new XmlMapReader(context, false);
            mapReader.read(xmlReader);
            xmlReader.close();
        }
    }

    abstract void loadPivotFields() throws Exception;

    abstract void loadSlicers() throws Exception;

    /**
     * Two passes. The first reads each sheet entry's relationships, sets its sheet type from the
     * workbook relationship that points to it, and loads related objects for type 1 sheets. The
     * second loads each sheet's content. A cancellation check simply returns, leaving later sheets
     * unread.
     */
    private void loadWorksheets() throws Exception {
        if (sheetCache == null && context.useCache) {
            sheetCache = new SheetLoadCache(context);
        }
        HashMap<String, SortKeyEntry> hashMap = context.getNamedRanges();
        for (SheetContext sheetContext : context.sheetEntries) {
            if (workbook.cancelToken.isCancelled()) {
                return;
            }
            loadSheetRelations(sheetContext);
            // A sheet with no relation id, no workbook relationship map or no matching
            // relationship keeps whatever type it already has.
            if (sheetContext.relationId != null && hashMap != null) {
                SortKeyEntry entry = hashMap.get(sheetContext.relationId);
                if (entry != null) {
                    // The relationship type decides the kind of sheet.
                    switch (SHEET_RELATIONSHIP_TYPES.indexOf(entry.type)) {
                        case 0:
                        case 1:
                            sheetContext.worksheet.setType(2);
                            break;
                        case 2:
                        case 3:
                            sheetContext.worksheet.setType(1);
                            break;
                        case 4:
                        case 5:
                            sheetContext.worksheet.setType(6);
                            break;
                        case 6:
                            sheetContext.worksheet.setType(3);
                            break;
                        case 7:
                            sheetContext.worksheet.setType(4);
                            break;
                        default:
                            // An unknown type falls back on the target path, testing worksheets/
                            // first. "worksheets/sheet3.xml" gives type 1 and
                            // "chartsheets/sheet1.xml" gives type 2; anything else leaves the type
                            // unchanged.
                            if (entry.target.indexOf("worksheets/") == -1) {
                                if (entry.target.indexOf("chartsheets/") != -1) {
                                    sheetContext.worksheet.setType(2);
                                }
                            } else {
                                sheetContext.worksheet.setType(1);
                            }
                    }
                }
            }

            // Only type 1 sheets get their per-sheet related objects loaded.
            if (sheetContext.worksheet.getType() == 1) {
                loadSheetObjects(sheetContext);
            }
        }

        if (context.loadOptions != null) {
            // An explicit loading order loads only the listed sheets, skipping indexes at or past
            // the sheet count. Example: order {2, 0, 5} with three sheets loads sheet 2, then
            // sheet 0; sheet 1 and index 5 are never loaded. On this path a CellsException is not
            // caught per sheet and reaches the handler in load().
            int[] loadingOrder = context.loadOptions.getLoadFilter().getSheetsInLoadingOrder();
            int sheetCount = context.sheetEntries.size();
            if (loadingOrder != null) {
                for (int sheetIndex : loadingOrder) {
                    if (sheetIndex < sheetCount) {
                        loadSheet(context.sheetEntries.get(sheetIndex));
                    }
                }

                return;
            }
        }

        // Default order: sheets load in entry order, and a failing sheet is warned about while the
        // next one is still loaded.
        for (SheetContext sheetContext : context.sheetEntries) {
            try {
                loadSheet(sheetContext);
                if (workbook.cancelToken.isCancelled()) {
                    return;
                }
            } catch (CellsException exception) {
                workbook.getSettings().getWarningCallback().warning(WarningInfo.fromException(exception));
                // Only code 18 marks the workbook as damaged; other codes just warn.
                if (exception.getCode() == 18) {
                    context.flag = true;
                }
            }
        }
    }

    /**
     * Loads one sheet's content in a fixed order: layout or cells, then formats and validation,
     * drawings, header/footer pictures, background, printer settings, custom properties, and
     * finally WorksheetFinisher.complete. Type 2 sheets go through loadSheetLayout and skip cell
     * loading and autofit.
     */
    private void loadSheet(SheetContext sheetContext) throws Exception {
        if (workbook.cancelToken.isCancelled()) {
            return;
        }

        if (sheetContext.worksheet.getType() == 2) {
            loadSheetLayout(sheetContext);
        } else {
            loadSheetCells(sheetContext);
            // Rows are autofitted right after the cells load, and only when autofit options are
            // given.
            if (context.loadOptions.getAutoFitterOptions() != null) {
                sheetContext.worksheet.autoFitRows(context.loadOptions.getAutoFitterOptions());
            }
        }

        if ((context.loadFilter & 0x2000) != 0) {
            loadSheetFormats(sheetContext);
        }

        if ((context.loadFilter & 0x2000) != 0) {
            loadSheetValidation(sheetContext);
        }

        if (workbook.cancelToken.isCancelled()) {
            return;
        }

        // The drawing block runs when any bit of 0x18000300 is set. cellBuffer is created at most
        // once, shared by the legacy drawing and the drawing reader, and flushed once at the end.
        if ((context.loadFilter & 0x18000300) != 0) {
            CellBuffer cellBuffer = null;
            RowStorage rowStorage = null;
            String drawingPath = sheetContext.resolveTarget(sheetContext.drawingRelId);
            if (drawingPath != null) {
                drawingPath = ShapeTypes.normalizePath(drawingPath);
            }

            if (drawingPath != null) {
                // Grows the drawing group's id table by the shape count, minus the entries already
                // there, minus one more when the sheet has no legacy shapes. Example: 10 shapes, 4
                // entries and no legacy shapes give grow(0, 5). hasLegacyShapes is read before the
                // legacy drawing below is loaded.
                int shapeCount = new DrawingReader(archive, drawingPath).countShapes();
                boolean hasLegacyShapes = sheetContext.worksheet.getLegacyShapes() != null;
                workbook.getWorksheets().getDrawingGroup().getIdTable().grow(0, shapeCount - workbook.getWorksheets().getDrawingGroup().getIdTable().getEntries().size() - (hasLegacyShapes ? 0 : 1));
                context.cacheMap.put(drawingPath, "");
            }

            if (sheetContext.resolveTarget(sheetContext.legacyDrawingRelId) != null) {
                Cells cells = sheetContext.worksheet.getCells();
                // Attaches a CellBuffer to the cells and reserves row storage before the legacy
                // drawing is read, so the buffer is in place while that reader runs.
                cellBuffer = new CellBuffer(cells, 16383);
                cells.buffer = cellBuffer;
                cells.getRows().reserve(0);
                rowStorage = cells.getRows().storage;
                loadSheetDrawings(sheetContext, null, false);
            }

            if (workbook.cancelToken.isCancelled()) {
                return;
            }

            // Sets up the same buffer when no legacy drawing created one, so the drawing reader
            // always runs with a buffer attached.
            if (drawingPath != null) {
                if (cellBuffer == null) {
                    Cells cells = sheetContext.worksheet.getCells();
                    cellBuffer = new CellBuffer(cells, 16383);
                    cells.buffer = cellBuffer;
                    cells.getRows().reserve(0);
                    rowStorage = cells.getRows().storage;
                }

                loadDrawingRelations(sheetContext, drawingPath);
            }

            // Flushing and row compaction happen once, after both readers, and only when a buffer
            // was created.
            if (cellBuffer != null) {
                Cells cells = sheetContext.worksheet.getCells();
                cells.flushBuffer();

                cells.getRows().compact();
            }
        }

        // These four steps run for every sheet, whatever the filter bits.
        loadPictures(sheetContext);
        loadBackgroundImage(sheetContext);
        loadPrinterSettings(sheetContext);
        if (sheetContext.customPropertyRelIds != null) {
            loadCustomProperties(sheetContext);
        }

        WorksheetFinisher.complete(sheetContext.worksheet, true);
    }

    /**
     * Each map entry pairs a property name with a relationship id. The target part's bytes are
     * decoded with Encoding.getUnicode() and added under that name; ids that resolve to no target
     * are skipped.
     */
    private void loadCustomProperties(SheetContext sheetContext) throws Exception {
        MapEntryIterator iterator = MapHelper.iterate(sheetContext.customPropertyRelIds);
        while (iterator.moveNext()) {
            String name = (String) iterator.getKey();
            String target = sheetContext.resolveTarget((String) iterator.getValue());
            if (target != null) {
                byte[] byArray = ZipEntryReader.readBytes(archive, target, true);
                String value = Encoding.getUnicode().getString(byArray);
                sheetContext.worksheet.getCustomProperties().add(name, value);
            }
        }
    }

    /**
     * Handles the sheet's own relationships in the order set by RelationshipHelper.ORDER rather
     * than hash-map order, so related objects load in a stable sequence. Each handled type pair
     * needs its own filter bits; types not listed are ignored.
     */
    private void loadSheetObjects(SheetContext sheetContext) throws Exception {
        if (sheetContext.relations == null || sheetContext.relations.size() == 0) {
            return;
        }

        ArrayList<SortKeyEntry> arrayList = new ArrayList<SortKeyEntry>();
        for (SortKeyEntry entry : sheetContext.relations.values()) {
            ListHelper.add(arrayList, entry);
        }
        Collections.sort(arrayList, RelationshipHelper.ORDER);
        for (SortKeyEntry entry : arrayList) {
            switch (SHEET_RELATIONSHIP_TYPES.indexOf(entry.type)) {
                // Index pairs follow SHEET_RELATIONSHIP_TYPES: 8-9 tableSingleCells, 10-11
                // queryTable, 12-13 table, 14-15 pivotTable, 16-17 comments, 18 threadedComment.
                case 8:
                case 9: {
                    if ((context.loadFilter & 0x4000) != 0) {
                        loadSheetTextBoxes(sheetContext, entry);
                    }

                    break;
                }
                case 10:
                case 11: {
                    if ((context.loadFilter & 0x4000) != 0) {
                        loadSheetControls(sheetContext, entry, sheetContext.worksheet);
                    }

                    break;
                }
                case 12:
                case 13: {
                    if ((context.loadFilter & 0x4000) != 0) {
                        loadSheetPictures(sheetContext, entry);
                    }

                    break;
                }
                case 14:
                case 15: {
                    if ((context.loadFilter & 0x2000) != 0) {
                        loadSheetShapes(sheetContext, entry);
                    }

                    break;
                }
                case 16:
                case 17: {
                    if ((context.loadFilter & 0x18000300) != 0) {
                        loadSheetComments(sheetContext, entry);
                    }

                    break;
                }
                case 18: {
                    if ((context.loadFilter & 0x18000300) != 0) {
                        loadLinkedObject(sheetContext, entry);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Reads the part at the normalized context.stylesPath with a TemplatePartReader over the
     * worksheets; a missing part is ignored.
     */
    void loadTemplateRelations() throws Exception {
        String templatePath = ShapeTypes.normalizePath(context.stylesPath);
        XmlReader2 xmlReader = ZipEntryWriter.openXml(archive, templatePath, true);
        if (xmlReader != null) {
            TemplatePartReader templateReader = new TemplatePartReader(workbook.getWorksheets());
            templateReader.read(xmlReader);
        }
    }

    /**
     * Resolves the relationship target against the sheet's folder (paths[2]) and reads it as
     * threaded comments into the worksheet. An empty path or a missing part is skipped.
     */
    void loadLinkedObject(SheetContext sheetContext, SortKeyEntry entry) throws Exception {
        String partPath = ShapeTypes.resolvePaths(sheetContext.paths[2], entry.target, false)[0];
        if (StringHelper.isNullOrEmpty(partPath)) {
            return;
        }

        XmlReader2 xmlReader = ZipEntryWriter.openXml(archive, partPath, true);
        if (xmlReader == null) {
            return;
        }

        ThreadedCommentsReader commentsReader = new ThreadedCommentsReader(sheetContext.worksheet);
        commentsReader.read(xmlReader);
        xmlReader.close();
    }

    abstract void loadCharts() throws Exception;

    abstract void loadComments() throws Exception;

    abstract void loadDrawings() throws Exception;

    abstract void loadPivotCaches() throws Exception;

    abstract void loadSharedParts() throws Exception;

    abstract void loadConnections() throws Exception;

    abstract void loadSheetShapes(SheetContext sheetContext, SortKeyEntry entry) throws Exception;

    abstract void loadSheetTextBoxes(SheetContext sheetContext, SortKeyEntry entry) throws Exception;

    abstract void loadSheetPictures(SheetContext sheetContext, SortKeyEntry entry) throws Exception;

    abstract void loadSheetControls(SheetContext sheetContext, SortKeyEntry entry, Object obj) throws Exception;

    abstract void loadSheetCells(SheetContext sheetContext) throws Exception;

    abstract void loadSheetFormats(SheetContext sheetContext) throws Exception;

    abstract void loadSheetValidation(SheetContext sheetContext) throws Exception;

    abstract void loadSheetLayout(SheetContext sheetContext) throws Exception;

    abstract void loadSheetComments(SheetContext sheetContext, SortKeyEntry entry) throws Exception;

    abstract void loadTables() throws Exception;

    abstract void loadDefinedNames() throws Exception;

    /**
     * Completes a load recorded by attachWorkbookInfo, using WorkbookPartLoader when caching was
     * on and ReadContext otherwise. It then clears deferredInfo so the pending state is applied
     * once. deferredInfo must be set before the call.
     */
    static void applyPendingState(Workbook workbook) throws Exception {
        DeferredLoadInfo info = workbook.fileInfo.deferredInfo;
        ZipArchive zipArchive = workbook.fileInfo.source.archive;
        if (info.useCache) {
            WorkbookPartLoader.load(workbook, zipArchive, info);
        } else {
            ReadContext.load(workbook, zipArchive, info);
        }
        workbook.fileInfo.deferredInfo = null;
    }

    abstract void loadExternalLinks() throws Exception;

    /**
     * Matches every slicer on every sheet against every slicer cache by exact, case-sensitive
     * name. On a match the slicer is added to that cache's list and gets the cache as its back
     * reference. If two caches share a name, the slicer is added to both and ends up pointing at
     * the later one; a slicer with no match is left as it was.
     */
    private void linkSlicers() {
        WorksheetCollection worksheets = workbook.getWorksheets();
        SlicerCache slicerCache = null;
        Slicer slicer = null;
        int cacheCount = worksheets.getSlicerCaches().getCount();
        for (Worksheet worksheet : worksheets) {
            int slicerCount = worksheet.getSlicers().getCount();
            for (int i = 0; i < slicerCount; i++) {
                Slicer sheetSlicer = worksheet.getSlicers().get(i);
                for (int j = 0; j < cacheCount; j++) {
                    SlicerCache cache = worksheets.getSlicerCaches().get(j);
                    if (sheetSlicer.getCacheName().equals(cache.getName())) {
                        cache.getSlicerList().add(sheetSlicer);
                        sheetSlicer.cache = cache;
                    }
                }
            }
        }
    }

    /**
     * Same matching as linkSlicers, here for timelines compared against each cache's name field.
     */
    private void linkTimelines() {
        WorksheetCollection worksheets = workbook.getWorksheets();
        TimelineCache timelineCache = null;
        Timeline timeline = null;
        int cacheCount = worksheets.getTimelineCaches().getCount();
        for (Worksheet worksheet : worksheets) {
            int timelineCount = worksheet.getTimelines().getCount();
            for (int i = 0; i < timelineCount; i++) {
                Timeline sheetTimeline = worksheet.getTimelines().get(i);
                for (int j = 0; j < cacheCount; j++) {
                    TimelineCache cache = worksheets.getTimelineCaches().get(j);
                    if (sheetTimeline.getCacheName().equals(cache.name)) {
                        cache.getTimelineList().add(sheetTimeline);
                        sheetTimeline.cache = cache;
                    }
                }
            }
        }
    }

    /**
     * Reads docProps/core.xml and records its path in cacheMap. Unlike the app and custom parts,
     * it is opened with false as openXml's third argument.
     */
    private void loadCoreProps() throws Exception {
        String partPath = "docProps/core.xml";
        XmlReader2 xmlReader = ZipEntryWriter.openXml(archive, partPath, false);
        if (xmlReader != null) {
            context.cacheMap.put(partPath, "");
            CorePropertiesReader reader = new CorePropertiesReader(context);
            reader.read(xmlReader);
            xmlReader.close();
        }
    }

    /**
     * Reads docProps/app.xml when present and records its path in cacheMap.
     */
    private void loadAppProps() throws Exception {
        String partPath = "docProps/app.xml";
        XmlReader2 xmlReader = ZipEntryWriter.openXml(archive, partPath, true);
        if (xmlReader != null) {
            AppPropertiesReader reader = new AppPropertiesReader(context);
            context.cacheMap.put(partPath, "");
            reader.read(xmlReader);
            xmlReader.close();
        }
    }

    /**
     * Reads docProps/custom.xml when present and records its path in cacheMap.
     */
    private void loadCustomProps() throws Exception {
        String partPath = "docProps/custom.xml";
        XmlReader2 xmlReader = ZipEntryWriter.openXml(archive, partPath, true);
        if (xmlReader != null) {
            context.cacheMap.put(partPath, "");
            CustomPropertiesReader reader = new CustomPropertiesReader(context);
            reader.read(xmlReader);
            xmlReader.close();
        }
    }

    /**
     * Static, so it can run with any archive and context. It finds the theme relationship in the
     * workbook relationship map, reads the theme part, then reads the theme's relationships and
     * loads bytes for image relationships. A CellsException becomes a warning and the method
     * returns normally.
     */
    static void loadTheme(ZipArchive zipArchive, WorkbookLoadContext workbookLoadContext) throws Exception {
        try {
            SortKeyEntry themeRelation = RelationshipHelper.findByType(workbookLoadContext.getNamedRanges(), "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme", true);
            // With no theme relationship, hasTheme is cleared and nothing else is read.
            if (themeRelation == null) {
                workbookLoadContext.workbook.fileInfo.hasTheme = false;
                return;
            }

            // Only the file name of the target is kept. Example: target "theme/theme1.xml" reads
            // xl/theme/theme1.xml, with relationships from xl/theme/_rels/theme1.xml.rels.
            String themePath = "xl/theme/" + PathUtils.getFileName(themeRelation.target);
            workbookLoadContext.cacheMap.put(themePath, "");
            workbookLoadContext.workbook.fileInfo.themePath = themePath;
            byte[] themeData = ZipEntryReader.readBytes(zipArchive, themePath, false);
            if (themeData != null) {
                ThemeReader themeReader = new ThemeReader(workbookLoadContext.workbook.getTheme());
                // hasTheme becomes true only when ThemeReader reports success; a missing part or a
                // false result leaves it as it was.
                if (themeReader.read(themeData, true)) {
                    workbookLoadContext.workbook.fileInfo.hasTheme = true;
                }
            }

            XmlReader2 xmlReader = ZipEntryWriter.openXml(zipArchive, "xl/theme/_rels/" + PathUtils.getFileName(themeRelation.target) + ".rels", true);
            if (xmlReader != null) {
                HashMap<String, SortKeyEntry> hashMap = RelationshipHelper.readMap(xmlReader);
                workbookLoadContext.workbook.getTheme().relationships = hashMap;
                xmlReader.close();

                if (hashMap != null) {
                    for (SortKeyEntry relation : hashMap.values()) {
                        switch (SHEET_RELATIONSHIP_TYPES.indexOf(relation.type)) {
                            // Image relationships (indexes 19-20) get their bytes attached to the
                            // relation, and their file names are recorded as used images.
                            case 19:
                            case 20: {
                                relation.data = ZipEntryReader.readBytes(zipArchive, relation.target, true);
                                ListHelper.add(workbookLoadContext.workbook.fileInfo.usedImages, PathHelper.getFileName(relation.target));
                            }
                        }
                    }
                }
            }
        } catch (CellsException exp) {
            workbookLoadContext.workbook.getSettings().getWarningCallback().warning(WarningInfo.fromException(exp));
        }
    }

    /**
     * Attaches a VbaProject only when the vbaProject relationship exists and the archive holds xl/
     * plus the file name of its target. Example: target "vbaProject.bin" gives xl/vbaProject.bin,
     * whose signatures come from xl/_rels/vbaProject.bin.rels.
     */
    private void loadVbaProject() throws Exception {
        SortKeyEntry projectRelation = RelationshipHelper.findByType(context.getNamedRanges(), "http://schemas.microsoft.com/office/2006/relationships/vbaProject", true);
        if (projectRelation == null) {
            return;
        }

        String string = PathHelper.getFileName(projectRelation.target);
        String dataFileName = "xl/" + string;
        VbaProject vbaProject = null;
        if (archive.indexOf(dataFileName, true) != -1) {
            vbaProject = new VbaProject(workbook, null, dataFileName);
            workbook.getWorksheets().setVbaProject(vbaProject);
        }

        if (vbaProject == null) {
            return;
        }

        String relsPath = "xl/_rels/" + string + ".rels";
        XmlReader2 xmlReader = ZipEntryWriter.openXml(archive, relsPath, true);
        if (xmlReader != null) {
            HashMap<String, SortKeyEntry> hashMap = RelationshipHelper.readMap(xmlReader);
            xmlReader.close();
            // Both signature forms are optional; each is read from xl/ plus the file name of its
            // own target.
            SortKeyEntry signatureRelation = RelationshipHelper.findByType(hashMap, "http://schemas.microsoft.com/office/2006/relationships/vbaProjectSignature", true);
            if (signatureRelation != null) {
                String dataFileName2 = "xl/" + PathHelper.getFileName(signatureRelation.target);
                vbaProject.setSignature(ZipEntryReader.readBytes(archive, dataFileName2, false));
            }

            SortKeyEntry agileRelation = RelationshipHelper.findByType(hashMap, "http://schemas.microsoft.com/office/2014/relationships/vbaProjectSignatureAgile", true);
            if (agileRelation != null) {
                String dataFileName3 = "xl/" + PathHelper.getFileName(agileRelation.target);
                vbaProject.agileSignature = ZipEntryReader.readBytes(archive, dataFileName3, false);
            }

            // The relationships are kept on the project only when the map has entries.
            if (hashMap.size() > 0) {
                vbaProject.relations = hashMap;
            }
        }

        if (!context.loadOptions.deferVbaParsing) {
            vbaProject.parse();
        }
    }

    /**
     * Collects customXml relationships from the workbook map, keyed by file name so a file named
     * twice is read once. For each one it reads the item bytes and the properties part named in
     * the item's own relationships. A part is added when either byte array is non-null.
     */
    private void loadCustomXmlParts() throws Exception {
        byte[] byteData;
        byte[] bytes2;
        HashMap<String, SortKeyEntry> hashMap = context.getNamedRanges();
        if (hashMap == null) {
            return;
        }

        Iterator<SortKeyEntry> iterator = hashMap.values().iterator();
        GroupedIndexMap<String, String> groupedIndexMap = new GroupedIndexMap<String, String>();
        while (iterator.hasNext()) {
            SortKeyEntry entry = iterator.next();
            if (entry.type == null) {
                continue;
            }

            switch (SHEET_RELATIONSHIP_TYPES.indexOf(entry.type)) {
                case 21:
                case 22: {
                    String item = entry.target;
                    // Targets are made archive-rooted: "../customXml/item1.xml" and
                    // "/customXml/item1.xml" both become "customXml/item1.xml".
                    if (item.startsWith("../")) {
                        item = item.substring(3);
                    } else if (item.startsWith("/")) {
                        item = item.substring(1);
                    }

                    String fileName = PathUtils.getFileName(item);
                    if (!groupedIndexMap.containsKey(fileName)) {
                        groupedIndexMap.put(fileName, item);
                    }

                    break;
                }
            }
        }

        for (String text : groupedIndexMap.values()) {
            byteData = ZipEntryReader.readBytes(archive, text, false);
            bytes2 = null;
            String fileName = PathUtils.getFileName(text);
            // item is the folder including its trailing slash. Example: "customXml/item1.xml"
            // gives "customXml/" and the relationships part "customXml/_rels/item1.xml.rels".
            String item = text.substring(0, 0 + (text.length() - fileName.length()));
            String filePath = item + "_rels/" + fileName + ".rels";
            XmlReader2 xmlReader = ZipEntryWriter.openXml(archive, filePath, true);
            if (xmlReader != null) {
                ArrayList<SortKeyEntry> collection = RelationshipHelper.readList(xmlReader);
                for (SortKeyEntry entry : collection) {
                    // The first properties relationship in either namespace spelling wins. Its
                    // target is read relative to the item's folder, for example
                    // customXml/itemProps1.xml.
                    if (entry.type.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXmlProps") || entry.type.equals("http://purl.oclc.org/ooxml/officeDocument/relationships/customXmlProps")) {
                        bytes2 = ZipEntryReader.readBytes(archive, item + entry.target, false);
                        break;
                    }
                }
                xmlReader.close();
            }

            if (byteData != null || bytes2 != null) {
                workbook.getCustomXmlParts().add(byteData, bytes2);
            }
        }
    }

    /**
     * Parses [Content_Types].xml into the context; a missing part returns silently. It and
     * xl/calcChain.xml are both recorded in cacheMap before parsing.
     */
    private void loadContentTypes() throws Exception {
        String partPath = "[Content_Types].xml";
        XmlReader2 xmlReader = ZipEntryWriter.openXml(archive, partPath, true);
        if (xmlReader == null) {
            return;
        }

        context.cacheMap.put(partPath, "");
        context.cacheMap.put("xl/calcChain.xml", "");
        ContentTypesReader rootTypesLoader = new ContentTypesReader(context);
        // A failed parse throws code 18 when context.flag is already set and code 4 otherwise;
        // load() turns either into a warning.
        if (!rootTypesLoader.read(xmlReader)) {
            if (context.flag) {
                throw new CellsException(18, "This file is corrupted.");
            }

            throw new CellsException(4, "This file's format is not supported or you don't specify a correct format.");
        }

        xmlReader.close();
    }

    /**
     * Reads _rels/.rels to find the main workbook part, the ribbon and the root relationships to
     * keep, then derives basePath from context.workbookPath. When the part is missing, basePath
     * still comes from the workbookPath already in the context.
     */
    private void loadRootRelations() throws Exception {
        String partPath = "_rels/.rels";
        XmlReader2 xmlReader = ZipEntryWriter.openXml(archive, partPath, true);
        if (xmlReader == null) {
            basePath = StringHelper.replace(PathUtils.getDirectoryName(context.workbookPath), "\\", "/");
            return;
        }

        context.cacheMap.put(partPath, "");
        HashMap<String, SortKeyEntry> hashMap = RelationshipHelper.readMap(xmlReader);
        xmlReader.close();
        for (SortKeyEntry relation : hashMap.values()) {
            switch (SHEET_RELATIONSHIP_TYPES.indexOf(relation.type)) {
                // Indexes 23-24 are the ribbon and 25-26 are kept in fileInfo.rootRelations. For
                // 27-28 (officeDocument), a non-empty target becomes the workbook path. Other
                // types are ignored.
                case 23:
                case 24: {
                    workbook.fileInfo.ribbonType = relation.type;
                    workbook.fileInfo.ribbonPath = relation.target;
                    break;
                }
                case 25:
                case 26: {
                    ListHelper.add(workbook.fileInfo.rootRelations, relation);
                    break;
                }
                case 27:
                case 28: {
                    if (!StringHelper.isNullOrEmpty(relation.target)) {
                        context.workbookPath = relation.target;
                    }

                    break;
                }
                default: {
                }
            }
        }

        // Backslashes are turned into forward slashes so later path joins use one separator.
        basePath = StringHelper.replace(PathUtils.getDirectoryName(context.workbookPath), "\\", "/");
    }

    /**
     * Reads the workbook part's relationships into the context map through setNamedRanges. Sheets,
     * theme, VBA, custom XML and related-part collection all read that map. When the part is
     * missing, the file is flagged and warned about, and the first entry found in the same folder
     * is read instead.
     */
    private void loadWorkbookPart() throws Exception {
        String relsPath = ShapeTypes.getRelsPath(context.workbookPath);
        XmlReader2 xmlReader = ZipEntryWriter.openXml(archive, relsPath, true);
        if (xmlReader == null) {
            context.flag = true;
            WarningInfo warningInfo = new WarningInfo(6, "File is corrupted");
            workbook.getSettings().getWarningCallback().warning(warningInfo);
            // The folder is everything before the last slash of relsPath. If nothing is found
            // there, the map stays unset and the method returns.
            int slashIndex = relsPath.lastIndexOf('/');
            ArrayList<ArchiveEntry> collection = ZipEntryReader.listEntries(archive, relsPath.substring(0, 0 + slashIndex));
            if (collection.size() > 0) {
                xmlReader = ZipEntryWriter.fromStream(archive.openEntry(collection.get(0)));
            }

            if (xmlReader == null) {
                return;
            }
        }

        context.cacheMap.put(relsPath, "");
        HashMap<String, SortKeyEntry> hashMap = RelationshipHelper.readMap(xmlReader);
        context.setNamedRanges(hashMap);
        xmlReader.close();
    }

    /**
     * Binds each pivot table to the pivot cache with its cacheId. Base field j then gets the
     * cache's field j as its item cache, and the filters are applied. A table whose cache is
     * missing or has no fields gets only the cache lookup.
     */
    private void loadPivotTables() {
        for (Worksheet worksheet : workbook.getWorksheets()) {
            if (worksheet.pivotTableList == null || worksheet.pivotTableList.getCount() <= 0) {
                continue;
            }

            for (int i = 0; i < worksheet.pivotTableList.getCount(); i++) {
                PivotTable pivotTable = worksheet.pivotTableList.get(i);
                pivotTable.cache = context.workbook.getWorksheets().getPivotCaches().findById(pivotTable.cacheId);
                if (pivotTable.cache != null && pivotTable.cache.fields != null) {
                    for (int j = 0; j < pivotTable.cache.fields.size(); j++) {
                        // Fields are paired by position, so the table needs at least as many base
                        // fields as the cache has fields.
                        pivotTable.getBaseFields().get(j).itemCache = (PivotItemCache) pivotTable.cache.fields.get(j);
                    }

                    applyPivotFilters(pivotTable);
                }
            }
        }
    }

    /**
     * Sets filter types and parses filter formulas for one pivot table. An existing cell writer is
     * reset and prepared once per table; otherwise one is created on the first formula.
     */
    private void applyPivotFilters(PivotTable pivotTable) {
        if (context.cellWriter != null) {
            context.cellWriter.reset();
            context.cellWriter.prepare();
        }

        for (int i = 0; i < pivotTable.getBaseFields().getCount(); i++) {
            PivotField pivotField = pivotTable.getBaseFields().get(i);
            if (!pivotField.hasFilter() || pivotTable.cache.filterDefinitions == null) {
                continue;
            }

            PivotFilterCollection filters = pivotTable.cache.filterDefinitions;
            for (int j = 0; j < filters.getCount(); j++) {
                PivotFilterEntry filterEntry = filters.get(j);
                PivotAreaFilter pivotAreaFilter = filterEntry.area.filterList.get(0);
                // Only the low 16 bits of the field index are compared. Example: 0x10003 matches
                // the field with index 3.
                if ((pivotAreaFilter.getFieldIndex() & 0xffff) != pivotField.index) {
                    continue;
                }

                // A filterKind of 2, 4 or 8 is copied to the area filter's type; other kinds leave
                // it unchanged.
                switch (pivotField.filterKind) {
                    case 2: {
                        pivotAreaFilter.type = 2;
                        break;
                    }
                    case 4: {
                        pivotAreaFilter.type = 4;
                        break;
                    }
                    case 8: {
                        pivotAreaFilter.type = 8;
                        break;
                    }
                }

                String formula = filterEntry.getFormula();
                if (!StringHelper.isNullOrEmpty(formula)) {
                    if (context.cellWriter == null) {
                        context.initCellWriter();
                        context.cellWriter.prepare();
                    }

                    context.cellWriter.currentFilter = filterEntry;
                    filterEntry.parsedFormula = context.cellWriter.parse(formula, true);
                }
            }
        }
    }

    /**
     * Registers every entry that is not a directory, does not end in .rels and has a parent folder
     * named exactly media or customData as an extra part. Example: xl/media/image1.png is
     * registered with folder media.
     */
    private void loadMediaParts() throws Exception {
        for (ArchiveEntry entry : archive) {
            if (entry.isDirectory()) {
                continue;
            }

            String fileName = entry.getName();
            String dirName = ShapeTypes.getParentFolderName(fileName);
            if (fileName.endsWith(".rels")) {
                continue;
            }

            if (!dirName.equals("media") && !dirName.equals("customData")) {
                continue;
            }

            loadPart(fileName, dirName, archive, workbook);
        }
    }

    /**
     * Runs the subclass prepare() first and makes sure at least one sheet exists. It then loads
     * slicer caches, builds or clears pivot caches, and finally records related workbook parts.
     */
    protected void finishLoad() throws Exception {
        prepare();
        // An empty workbook gets one new sheet, which is made active.
        if (workbook.getWorksheets().getCount() == 0) {
            workbook.getWorksheets().add();
            workbook.getWorksheets().setActiveSheetIndex(0);
        }

        if ((context.loadFilter & 0x4000) != 0) {
            loadSlicerCaches();
        }

        if ((context.loadFilter & 0x2000) != 0) {
            // Pivot caches are built only when some sheet has pivot tables, slicers or timelines;
            // otherwise they are cleared.
            boolean flag = false;
            for (Worksheet worksheet : workbook.getWorksheets()) {
                if (worksheet.pivotTableList != null && worksheet.pivotTableList.getCount() > 0) {
                    flag = true;
                    break;
                }

                if (worksheet.slicerList != null && worksheet.slicerList.getCount() > 0) {
                    flag = true;
                    break;
                }

                if (worksheet.timelineList != null && worksheet.timelineList.getCount() > 0) {
                    flag = true;
                    break;
                }
            }

            if (flag) {
                // A writer created during filter parsing is finished and reused. Otherwise build
                // creates one, which is marked unmodified.
                if (context.cellWriter != null) {
                    context.cellWriter.finish();
                    workbook.getWorksheets().getPivotCaches().build(context.cellWriter, 1);
                } else {
                    context.cellWriter = workbook.getWorksheets().getPivotCaches().build(null, 1);
                    if (context.cellWriter != null) {
                        context.cellWriter.modified = false;
                    }
                }
            } else {
                workbook.getWorksheets().getPivotCaches().clear();
            }
        }

        collectRelatedParts(workbook.fileInfo.workbookParts.relations);
    }

    abstract void loadSlicerCaches();

    /**
     * Walks the workbook relationship map and appends selected relationships to the given list.
     * Internal pivot table and pivot cache parts are also registered as extra parts. Example:
     * "pivotCache/pivotCacheDefinition1.xml" is registered as
     * "xl/pivotCache/pivotCacheDefinition1.xml".
     */
    private void collectRelatedParts(ArrayList<SortKeyEntry> arrayList) throws Exception {
        if (context.getNamedRanges() == null) {
            return;
        }

        for (SortKeyEntry item : context.getNamedRanges().values()) {
            switch (SHEET_RELATIONSHIP_TYPES.indexOf(item.type)) {
                case 14:
                case 15: {
                    String string = item.target;
                    // Relative pivot table targets get the xl/ prefix; targets in any other form
                    // are used as given.
                    if (string.startsWith("pivotTables/")) {
                        string = "xl/" + string;
                    }

                    ListHelper.add(arrayList, item);
                    loadPart(string, null, archive, workbook);
                    break;
                }
                // Indexes 29-32 are only recorded; no part is registered for them.
                case 29:
                case 30:
                case 31:
                case 32: {
                    ListHelper.add(arrayList, item);
                    break;
                }
                case 33:
                case 34: {
                    String string = item.target;
                    // External pivot cache relationships are neither recorded nor registered.
                    if (!item.external) {
                        if (string.startsWith("pivotCache/")) {
                            string = "xl/" + string;
                        }

                        ListHelper.add(arrayList, item);
                        loadPart(string, null, archive, workbook);
                    }

                    break;
                }
                // sheetMetadata is stored through addRelation under the fixed type URI instead of
                // being added to the list.
                case 35: {
                    workbook.fileInfo.addRelation("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sheetMetadata", item.target);
                    break;
                }
            }
        }
    }

    /**
     * Builds a PartInfo with the path and a folder, taking the part's parent folder when none is
     * given. It attaches the relationship list when a relationships entry exists, appends the part
     * to fileInfo.extraParts and returns it.
     */
    private static PartInfo loadPart(String partPath, String folder, ZipArchive zipArchive, Workbook workbook) throws Exception {
        PartInfo part = new PartInfo();
        part.path = partPath;
        if (folder == null) {
            folder = ShapeTypes.getParentFolderName(partPath);
        }

        part.folder = folder;
        String relsPath = ShapeTypes.getRelsPath(partPath);
        // The archive is checked first, so parts without relationships keep relations unset.
        if (zipArchive.indexOf(relsPath, true) != -1) {
            XmlReader2 xmlReader = ZipEntryWriter.openXml(zipArchive, relsPath, true);
            part.relations = RelationshipHelper.readList(xmlReader);
            xmlReader.close();
        }

        ListHelper.add(workbook.fileInfo.extraParts, part);
        return part;
    }

    /**
     * Looks up a workbook relationship by index and resolves its target against basePath, using
     * fallback in its place when none is found.
     */
    String[] resolveRelativePath(int index, String fallback, boolean flag) {
        SortKeyEntry relation = RelationshipHelper.findByIndex(context.getNamedRanges(), index, flag);
        return ShapeTypes.resolvePaths(basePath, relation == null ? fallback : relation.target, false);
    }

    /**
     * Reads the background image part named by the sheet's relationship id and records its file
     * name as used; an empty id does nothing.
     */
    private void loadBackgroundImage(SheetContext sheetContext) throws Exception {
        if (StringHelper.isNullOrEmpty(sheetContext.backgroundRelId)) {
            return;
        }

        String imagePath = ShapeTypes.normalizePath(sheetContext.resolveTarget(sheetContext.backgroundRelId));
        sheetContext.worksheet.setBackgroundImage(ZipEntryReader.readBytes(archive, imagePath, false));
        ListHelper.add(workbook.fileInfo.usedImages, PathHelper.getFileName(imagePath));
    }

    /**
     * Loads printer settings bytes for the sheet, then for each of its custom views.
     */
    private void loadPrinterSettings(SheetContext sheetContext) throws Exception {
        if (sheetContext.printerSettingsRelId != null) {
            String target = sheetContext.resolveTarget(sheetContext.printerSettingsRelId);
            if (target != null) {
                String settingsPath = ShapeTypes.normalizePath(target);
                sheetContext.worksheet.getPageSetup().setPrinterSettings(ZipEntryReader.readBytes(archive, settingsPath, false));
                context.cacheMap.put(settingsPath, "");
            }
        }

        if (sheetContext.worksheet.customViews != null && sheetContext.worksheet.customViews.getCount() > 0) {
            for (int i = 0; i < sheetContext.worksheet.customViews.getCount(); i++) {
                WorksheetProperties worksheetProperties = sheetContext.worksheet.customViews.get(i);
                // Here a custom view's name holds a relationship id. Once its printer settings are
                // loaded, the name is set to null so it is not resolved again; ids that resolve to
                // nothing leave the name in place.
                if (worksheetProperties.name != null) {
                    String target = sheetContext.resolveTarget(worksheetProperties.name);
                    if (target != null) {
                        String settingsPath = ShapeTypes.normalizePath(target);
                        worksheetProperties.getPageSetup().setPrinterSettings(ZipEntryReader.readBytes(archive, settingsPath, false));
                        worksheetProperties.name = null;
                    }
                }
            }
        }
    }

    /**
     * Reads a legacy drawing and appends its shapes to the sheet's legacy shapes. str is a drawing
     * target, and null means the sheet's legacy drawing relationship. Paths resolve against the
     * sheet folder, or /xl/worksheets when the sheet has no paths.
     */
    void loadSheetDrawings(SheetContext sheetContext, String str, boolean flag) throws Exception {
        String sheetFolder = sheetContext.paths != null ? sheetContext.paths[2] : "/xl/worksheets";
        if (str == null) {
            str = sheetContext.resolveTarget(sheetContext.legacyDrawingRelId);
        }

        String[] strArray = ShapeTypes.resolvePaths(sheetFolder, str, true);
        RowStorage rowStorage = null;
        // resolvePaths returns the drawing path, its relationships path, and a third value that is
        // passed on to the readers.
        String drawingPath = strArray[0];
        String relsPath = strArray[1];
        HashMap<String, SortKeyEntry> hashMap = null;
        XmlReader2 xmlReader = ZipEntryWriter.openXml(archive, relsPath, true);
        if (xmlReader != null) {
            hashMap = RelationshipHelper.readDrawingMap(xmlReader, context, workbook, archive, strArray[2]);
            xmlReader.close();
            context.cacheMap.put(relsPath, "");
        }

        // The drawing path is recorded in cacheMap even if the part is missing.
        context.cacheMap.put(drawingPath, "");
        XmlReader2 drawingXmlReader = ZipEntryWriter.openXml(archive, drawingPath, true);
        if (drawingXmlReader != null) {
            LegacyDrawingReader drawingReader = new LegacyDrawingReader(sheetContext, null, hashMap, archive, strArray[2], drawingXmlReader);
            drawingReader.read(flag);
            drawingXmlReader.close();

            if (drawingReader.getShapes().size() > 0) {
                sheetContext.worksheet.getLegacyShapes().addRange(drawingReader.getShapes());
            }
        }
    }

    /**
     * Reads xl/drawings/_rels/ plus the file name plus .rels when present, then hands that map,
     * which may be null, to DrawingReader for the drawing part.
     */
    private void loadDrawingRelations(SheetContext sheetContext, String filePath) throws Exception {
        RowStorage rowStorage = null;
        String relsPath = "xl/drawings/_rels/" + PathHelper.getFileName(filePath) + ".rels";
        HashMap<String, SortKeyEntry> hashMap = null;
        XmlReader2 xmlReader = ZipEntryWriter.openXml(archive, relsPath, true);
        if (xmlReader != null) {
            hashMap = RelationshipHelper.readMap(xmlReader);
            xmlReader.close();
        }

        DrawingReader drawingReader = new DrawingReader(sheetContext, hashMap, archive, filePath);
        drawingReader.read();
    }

    /**
     * Loads header/footer pictures. It parses the sheet's header/footer drawing, resolves each
     * picture's relationship id to image bytes, and adds a page-setup picture for its section. It
     * stops quietly when the drawing, the picture list, the relationships part or its entries are
     * missing.
     */
    private void loadPictures(SheetContext sheetContext) throws Exception {
        String target = sheetContext.resolveTarget(sheetContext.headerFooterDrawingRelId);
        if (target != null) {
            String drawingPath = ShapeTypes.normalizePath(target);
            XmlReader2 xmlReader = ZipEntryWriter.openXml(archive, drawingPath, true);
            if (xmlReader == null) {
                return;
            }

            HeaderFooterDrawingReader drawingReader = new HeaderFooterDrawingReader();
            ArrayList<HeaderFooterPicture> collection = drawingReader.read(xmlReader);
            xmlReader.close();
            String relsPath = "xl/drawings/_rels/" + PathHelper.getFileName(drawingPath) + ".rels";
            if (collection == null) {
                return;
            }

            if (archive.indexOf(relsPath, true) == -1) {
                return;
            }

            xmlReader = ZipEntryWriter.openXml(archive, relsPath, true);
            HashMap<String, SortKeyEntry> hashMap = RelationshipHelper.readMap(xmlReader);
            xmlReader.close();
            if (hashMap == null || hashMap.size() == 0) {
                return;
            }

            for (int i = 0; i < collection.size(); i++) {
                HeaderFooterPicture picture = collection.get(i);
                if (picture.relationId == null) {
                    continue;
                }

                // A picture whose id is absent from a non-empty map is an error: code 6, naming
                // the part and the id.
                if (!hashMap.containsKey(picture.relationId)) {
                    throw new CellsException(6, relsPath + " does not contains relId " + picture.relationId);
                }

                SortKeyEntry relation = hashMap.get(picture.relationId);
                String imagePath = ShapeTypes.normalizePath(relation.target);
                byte[] byteData = ZipEntryReader.readBytes(archive, imagePath, false);
                picture.apply(sheetContext.worksheet.getPageSetup().createPicture(picture.section, byteData), UnitConverter.current());
                ListHelper.add(workbook.fileInfo.usedImages, PathHelper.getFileName(imagePath));
            }
        }
    }

    /**
     * Finds the sheet's relationships part and reads it into sheetContext.relations. With a
     * relation id, the workbook relationship gives the target, which is resolved against basePath
     * and stored as sheetContext.paths; an id with no workbook relationship returns early. Without
     * an id, a previously set paths[1] is used.
     */
    private void loadSheetRelations(SheetContext sheetContext) throws Exception {
        String relsPath = null;
        if (!StringHelper.isNullOrEmpty(sheetContext.relationId) && context.getNamedRanges() != null) {
            SortKeyEntry relation = context.getNamedRanges().get(sheetContext.relationId);
            if (relation == null) {
                return;
            }

            String target = relation.target;
            String[] strArray = ShapeTypes.resolvePaths(basePath, target, true);
            sheetContext.paths = strArray;
            relsPath = strArray[1];
        } else if (sheetContext.paths != null && sheetContext.paths[1] != null) {
            relsPath = sheetContext.paths[1];
        }

        if (StringHelper.isNullOrEmpty(relsPath)) {
            return;
        }

        XmlReader2 xmlReader = ZipEntryWriter.openXml(archive, relsPath, true);
        if (xmlReader != null) {
            context.cacheMap.put(relsPath, "");
            sheetContext.relations = RelationshipHelper.readMap(xmlReader);
            xmlReader.close();
        }
    }

    /**
     * Fallback after a damaged load. Unless sheet entries and the workbook map both exist, it
     * scans the archive for xl/worksheets/sheet* parts and registers them. Then each entry without
     * a worksheet gets a new one.
     */
    private void ensureSheets() {
        if (context.sheetEntries.size() > 0 && context.getNamedRanges() != null) {
            return;
        }

        boolean noSheets = context.sheetEntries.size() == 0;
        int nextIndex = archive.getEntryCount();
        for (ArchiveEntry entry : archive) {
            if (entry.isDirectory() || !entry.getName().startsWith("xl/worksheets/sheet") || entry.getName().indexOf("_rels") != -1) {
                continue;
            }

            // The index is the trailing number minus one, so sheet3.xml goes to index 2. Entries
            // whose index comes out below 0 get successive indexes starting at the archive's entry
            // count.
            int index = ShapeTypes.getTrailingNumber(entry.getName()) - 1;
            if (index < 0) {
                index = nextIndex++;
            }

            if (noSheets) {
                context.insertPart(index, entry.getName());
            } else {
                context.addPart(index, entry.getName());
            }
        }

        for (SheetContext sheetContext : context.sheetEntries) {
            if (sheetContext.worksheet == null) {
                int sheetIndex = workbook.getWorksheets().add();
                sheetContext.worksheet = workbook.getWorksheets().get(sheetIndex);
            }
        }
    }
}
