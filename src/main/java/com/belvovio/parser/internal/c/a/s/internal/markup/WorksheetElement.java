/*
 * Models a worksheet root. The reader constructor walks its children and stores each recognized
 * one in a typed field, collecting cols and conditionalFormatting children into lists because they
 * may repeat. Code can also build one with the no-arg constructor and fill it through the setters,
 * the add methods and addTableParts. writeElement emits the root in the SpreadsheetML main
 * namespace, then writes each non-null child in the same order as the name table, so output order
 * never depends on parse or setter order. Both lists are created in every constructor and have no
 * setter, so they are never null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Uses OoxmlHelper's readChildren and ElementHandler callback to parse, and overrides its
 * writeElement to serialize.
 */
public class WorksheetElement extends OoxmlHelper {
    private SheetProperties sheetProperties;
    private Reference2 dimension;
    private WorksheetViews sheetViews;
    private SheetFormatElement sheetFormatPr;
    /**
     * One entry per cols child; each entry is written back as its own cols element rather than
     * merged.
     */
    private List<ColumnList> columns;
    /**
     * Has no setter; the no-arg constructor creates it, and writeElement writes it without a null
     * check.
     */
    private SheetData sheetData;
    private CalcProperties sheetCalcPr;
    private SheetProtection sheetProtection;
    private ProtectedRanges protectedRanges;
    private SheetView3 scenarios;
    private FilterColumns autoFilter;
    private SortState sortState;
    private AggregateSettings dataConsolidate;
    private CustomSheetViews customSheetViews;
    private MergeCells mergeCells;
    private FontReference phoneticPr;
    private List<ConditionalFormatting> conditionalFormats;
    private WorkbookView dataValidations;
    private HyperlinkList hyperlinks;
    private PrintOptions printOptions;
    private PageMargins2 pageMargins;
    private PageSetup2 pageSetup;
    private HeaderFooter4 headerFooter;
    /**
     * rowBreaks and colBreaks share the RowBreaks type and differ only in the element name used to
     * read and write them.
     */
    private RowBreaks rowBreaks;
    private RowBreaks colBreaks;
    private CustomProperties2 customProperties;
    private CellWatches cellWatches;
    private IgnoredErrorsElement ignoredErrors;
    private CellSmartTagList2 smartTags;
    private RelationshipReference5 drawing;
    /**
     * legacyDrawing and legacyDrawingHF share RelationshipRef2 in the same way and are told apart
     * only by element name.
     */
    private RelationshipRef2 legacyDrawing;
    private RelationshipRef2 legacyDrawingHF;
    private Picture picture;
    private OleObjects oleObjects;
    private ControlList controls;
    private WebPublishItems webPublishItems;
    /**
     * Filled only by parsing or by addTableParts, which refuses to create a second one.
     */
    private TableParts tableParts;
    private ExtListElement extLst;
    /**
     * Index order matches both the case numbers in the reader constructor and the write order in
     * writeElement, so inserting a name means renumbering every later case.
     */
    private final static NameTable sheetElementNames = new NameTable(
                                                     "sheetPr",
                                                     "dimension",
                                                     "sheetViews",
                                                     "sheetFormatPr",
                                                     "cols",
                                                     "sheetData",
                                                     "sheetCalcPr",
                                                     "sheetProtection",
                                                     "protectedRanges",
                                                     "scenarios",
                                                     "autoFilter",
                                                     "sortState",
                                                     "dataConsolidate",
                                                     "customSheetViews",
                                                     "mergeCells",
                                                     "phoneticPr",
                                                     "conditionalFormatting",
                                                     "dataValidations",
                                                     "hyperlinks",
                                                     "printOptions",
                                                     "pageMargins",
                                                     "pageSetup",
                                                     "headerFooter",
                                                     "rowBreaks",
                                                     "colBreaks",
                                                     "customProperties",
                                                     "cellWatches",
                                                     "ignoredErrors",
                                                     "smartTags",
                                                     "drawing",
                                                     "legacyDrawing",
                                                     "legacyDrawingHF",
                                                     "picture",
                                                     "oleObjects",
                                                     "controls",
                                                     "webPublishItems",
                                                     "tableParts",
                                                     "extLst"
                                                     );

    /**
     * resetLists must run before readChildren because cases 4 and 16 append to the lists while
     * parsing. Only child elements are read; attributes on the root itself are not handled here.
     */
    public WorksheetElement(XmlReader2 reader) {
        resetLists();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // For single-valued children a repeat replaces the earlier object, so the last one
                // wins. Only the two list cases keep every occurrence.
                switch (sheetElementNames.indexOf(reader.getLocalName())) {
                    case 0:
                        sheetProperties = new SheetProperties((reader));
                        break;
                    case 1:
                        dimension = new Reference2((reader));
                        break;
                    case 2:
                        sheetViews = new WorksheetViews((reader));
                        break;
                    case 3:
                        sheetFormatPr = new SheetFormatElement((reader));
                        break;
                    case 4:
                        // Each cols child becomes its own ColumnList; for example, two cols
                        // elements give two list entries and, on write, two cols elements.
                        ColumnList column = new ColumnList((reader));
                        columns.addItem(column);
                        break;
                    case 5:
                        sheetData = new SheetData((reader));
                        break;
                    case 6:
                        sheetCalcPr = new CalcProperties((reader));
                        break;
                    case 7:
                        sheetProtection = new SheetProtection((reader));
                        break;
                    case 8:
                        protectedRanges = new ProtectedRanges((reader));
                        break;
                    case 9:
                        scenarios = new SheetView3((reader));
                        break;
                    case 10:
                        autoFilter = new FilterColumns((reader));
                        break;
                    case 11:
                        sortState = new SortState((reader));
                        break;
                    case 12:
                        dataConsolidate = new AggregateSettings((reader));
                        break;
                    case 13:
                        customSheetViews = new CustomSheetViews((reader));
                        break;
                    case 14:
                        mergeCells = new MergeCells((reader));
                        break;
                    case 15:
                        phoneticPr = new FontReference((reader));
                        break;
                    case 16:
                        // Same as the columns case: every conditionalFormatting child is kept, in
                        // its own list entry.
                        ConditionalFormatting conditionalFormat = new ConditionalFormatting((reader));
                        conditionalFormats.addItem(conditionalFormat);
                        break;
                    case 17:
                        dataValidations = new WorkbookView((reader));
                        break;
                    case 18:
                        hyperlinks = new HyperlinkList((reader));
                        break;
                    case 19:
                        printOptions = new PrintOptions((reader));
                        break;
                    case 20:
                        pageMargins = new PageMargins2((reader));
                        break;
                    case 21:
                        pageSetup = new PageSetup2((reader));
                        break;
                    case 22:
                        headerFooter = new HeaderFooter4((reader));
                        break;
                    case 23:
                        rowBreaks = new RowBreaks((reader));
                        break;
                    case 24:
                        // Built with the RowBreaks type like rowBreaks. Only the matched name
                        // decides which of the two fields is filled.
                        colBreaks = new RowBreaks((reader));
                        break;
                    case 25:
                        customProperties = new CustomProperties2((reader));
                        break;
                    case 26:
                        cellWatches = new CellWatches((reader));
                        break;
                    case 27:
                        ignoredErrors = new IgnoredErrorsElement((reader));
                        break;
                    case 28:
                        smartTags = new CellSmartTagList2((reader));
                        break;
                    case 29:
                        drawing = new RelationshipReference5((reader));
                        break;
                    case 30:
                        legacyDrawing = new RelationshipRef2((reader));
                        break;
                    case 31:
                        legacyDrawingHF = new RelationshipRef2((reader));
                        break;
                    case 32:
                        picture = new Picture((reader));
                        break;
                    case 33:
                        oleObjects = new OleObjects((reader));
                        break;
                    case 34:
                        controls = new ControlList((reader));
                        break;
                    case 35:
                        webPublishItems = new WebPublishItems((reader));
                        break;
                    case 36:
                        tableParts = new TableParts((reader));
                        break;
                    case 37:
                        extLst = new ExtListElement((reader));
                        break;
                    default:
                        // Returning false reports the child as not handled; what readChildren then
                        // does with it is decided there, not here.
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Gives a minimal worksheet: both lists, a SheetData from its no-arg constructor, and every
     * other part null. Writing it yields the root, the relationships declaration if needed, and a
     * sheetData child.
     */
    public WorksheetElement() {
        resetLists();
        sheetData = new SheetData();
    }

    private void resetLists() {
        columns = new List<ColumnList>();
        conditionalFormats = new List<ConditionalFormatting>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        // The prefix argument is ignored; the root always uses "ssml" and the SpreadsheetML main
        // namespace URI.
        writer.writeStartElement("ssml", elementName, "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        // declare the relationships namespace if no prefix is bound to it yet
        if (writer.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        if (sheetProperties != null) {
            // From here on, each optional child is skipped when null and written with the "ssml"
            // prefix and the element name matching its table entry.
            sheetProperties.writeElement("ssml", writer, "sheetPr");
        }
        if (dimension != null) {
            dimension.writeElement("ssml", writer, "dimension");
        }
        if (sheetViews != null) {
            sheetViews.writeElement("ssml", writer, "sheetViews");
        }
        if (sheetFormatPr != null) {
            sheetFormatPr.writeElement("ssml", writer, "sheetFormatPr");
        }
        {
            // Writes each collected ColumnList in turn, giving one cols element per entry.
            Iterator<ColumnList> iterator = columns.iterator();
            try {
                while (iterator.hasNext()) {
                    iterator.next().writeElement("ssml", writer, "cols");
                }
            } finally {
                // Runs in finally, so the iterator is disposed, when ObjectCasts.isDisposable
                // reports it as IDisposable, even if a child write throws.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        // Written unconditionally, so sheetData must be non-null at this point. On the no-arg path
        // the constructor guarantees it.
        sheetData.writeElement("ssml", writer, "sheetData");
        if (sheetCalcPr != null) {
            sheetCalcPr.writeElement("ssml", writer, "sheetCalcPr");
        }
        if (sheetProtection != null) {
            sheetProtection.writeElement("ssml", writer, "sheetProtection");
        }
        if (protectedRanges != null) {
            protectedRanges.writeElement("ssml", writer, "protectedRanges");
        }
        if (scenarios != null) {
            scenarios.writeElement("ssml", writer, "scenarios");
        }
        if (autoFilter != null) {
            autoFilter.writeElement("ssml", writer, "autoFilter");
        }
        if (sortState != null) {
            sortState.writeElement("ssml", writer, "sortState");
        }
        if (dataConsolidate != null) {
            dataConsolidate.writeElement("ssml", writer, "dataConsolidate");
        }
        if (customSheetViews != null) {
            customSheetViews.writeElement("ssml", writer, "customSheetViews");
        }
        if (mergeCells != null) {
            mergeCells.writeElement("ssml", writer, "mergeCells");
        }
        if (phoneticPr != null) {
            phoneticPr.writeElement("ssml", writer, "phoneticPr");
        }
        {
            // Same loop and dispose pattern as the columns, giving one conditionalFormatting
            // element per list entry.
            Iterator<ConditionalFormatting> iterator1 = conditionalFormats.iterator();
            try {
                while (iterator1.hasNext()) {
                    iterator1.next().writeElement("ssml", writer, "conditionalFormatting");
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator1, IDisposable.class)) {
                    ((IDisposable) iterator1).dispose();
                }
            }
        }
        if (dataValidations != null) {
            dataValidations.writeElement("ssml", writer, "dataValidations");
        }
        if (hyperlinks != null) {
            hyperlinks.writeElement("ssml", writer, "hyperlinks");
        }
        if (printOptions != null) {
            printOptions.writeElement("ssml", writer, "printOptions");
        }
        if (pageMargins != null) {
            pageMargins.writeElement("ssml", writer, "pageMargins");
        }
        if (pageSetup != null) {
            pageSetup.writeElement("ssml", writer, "pageSetup");
        }
        if (headerFooter != null) {
            headerFooter.writeElement("ssml", writer, "headerFooter");
        }
        if (rowBreaks != null) {
            rowBreaks.writeElement("ssml", writer, "rowBreaks");
        }
        if (colBreaks != null) {
            colBreaks.writeElement("ssml", writer, "colBreaks");
        }
        if (customProperties != null) {
            customProperties.writeElement("ssml", writer, "customProperties");
        }
        if (cellWatches != null) {
            cellWatches.writeElement("ssml", writer, "cellWatches");
        }
        if (ignoredErrors != null) {
            ignoredErrors.writeElement("ssml", writer, "ignoredErrors");
        }
        if (smartTags != null) {
            smartTags.writeElement("ssml", writer, "smartTags");
        }
        if (drawing != null) {
            drawing.writeElement("ssml", writer, "drawing");
        }
        if (legacyDrawing != null) {
            legacyDrawing.writeElement("ssml", writer, "legacyDrawing");
        }
        if (legacyDrawingHF != null) {
            legacyDrawingHF.writeElement("ssml", writer, "legacyDrawingHF");
        }
        if (picture != null) {
            picture.writeElement("ssml", writer, "picture");
        }
        if (oleObjects != null) {
            oleObjects.writeElement("ssml", writer, "oleObjects");
        }
        if (controls != null) {
            controls.writeElement("ssml", writer, "controls");
        }
        if (webPublishItems != null) {
            webPublishItems.writeElement("ssml", writer, "webPublishItems");
        }
        if (tableParts != null) {
            tableParts.writeElement("ssml", writer, "tableParts");
        }
        if (extLst != null) {
            extLst.writeElement("ssml", writer, "extLst");
        }
        // Closes the root opened at the start, after extLst, which is the last child in the table
        // order.
        writer.writeEndElement();
    }

    /**
     * Setters simply replace the field. Passing null drops that element from the next
     * writeElement, since each optional child is null-checked there.
     */
    public final void setSheetProperties(SheetProperties value) {
        sheetProperties = value;
    }

    public final void setDimension(Reference2 value) {
        dimension = value;
    }

    public final void setSheetViews(WorksheetViews value) {
        sheetViews = value;
    }

    public final void setSheetFormatPr(SheetFormatElement value) {
        sheetFormatPr = value;
    }

    /**
     * Appends rather than replaces, so each call adds another cols element to the output.
     */
    public final void addColumn(ColumnList column) {
        columns.addItem(column);
    }

    public final void setSheetCalcPr(CalcProperties value) {
        sheetCalcPr = value;
    }

    public final void setSheetProtection(SheetProtection value) {
        sheetProtection = value;
    }

    public final void setProtectedRanges(ProtectedRanges value) {
        protectedRanges = value;
    }

    public final void setScenarios(SheetView3 value) {
        scenarios = value;
    }

    public final void setAutoFilter(FilterColumns value) {
        autoFilter = value;
    }

    public final void setSortState(SortState value) {
        sortState = value;
    }

    public final void setDataConsolidate(AggregateSettings value) {
        dataConsolidate = value;
    }

    public final void setCustomSheetViews(CustomSheetViews value) {
        customSheetViews = value;
    }

    public final void setMergeCells(MergeCells value) {
        mergeCells = value;
    }

    public final void setPhoneticPr(FontReference value) {
        phoneticPr = value;
    }

    /**
     * Appends like addColumn, so each call adds one more conditionalFormatting element on write.
     */
    public final void addConditionalFormatting(ConditionalFormatting conditionalFormat) {
        conditionalFormats.addItem(conditionalFormat);
    }

    public final void setDataValidations(WorkbookView value) {
        dataValidations = value;
    }

    public final void setHyperlinks(HyperlinkList value) {
        hyperlinks = value;
    }

    public final void setPrintOptions(PrintOptions value) {
        printOptions = value;
    }

    public final void setPageMargins(PageMargins2 value) {
        pageMargins = value;
    }

    public final void setPageSetup(PageSetup2 value) {
        pageSetup = value;
    }

    public final void setHeaderFooter(HeaderFooter4 value) {
        headerFooter = value;
    }

    public final void setRowBreaks(RowBreaks value) {
        rowBreaks = value;
    }

    /**
     * Takes RowBreaks like setRowBreaks, but the stored value is written under the name
     * "colBreaks".
     */
    public final void setColBreaks(RowBreaks value) {
        colBreaks = value;
    }

    public final void setCustomProperties(CustomProperties2 value) {
        customProperties = value;
    }

    public final void setCellWatches(CellWatches value) {
        cellWatches = value;
    }

    public final void setIgnoredErrors(IgnoredErrorsElement value) {
        ignoredErrors = value;
    }

    public final void setSmartTags(CellSmartTagList2 value) {
        smartTags = value;
    }

    public final void setDrawing(RelationshipReference5 value) {
        drawing = value;
    }

    public final void setLegacyDrawing(RelationshipRef2 value) {
        legacyDrawing = value;
    }

    public final void setLegacyDrawingHF(RelationshipRef2 value) {
        legacyDrawingHF = value;
    }

    public final void setPicture(Picture value) {
        picture = value;
    }

    public final void setOleObjects(OleObjects value) {
        oleObjects = value;
    }

    public final void setControls(ControlList value) {
        controls = value;
    }

    public final void setWebPublishItems(WebPublishItems value) {
        webPublishItems = value;
    }

    /**
     * Unlike the setters, creates the TableParts itself and returns it for the caller to fill. A
     * second call, or a call after parsing read a tableParts child, throws instead of replacing
     * the existing one.
     */
    public final TableParts addTableParts() {
        if (tableParts != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <tableParts> element can be added.");
        }
        tableParts = new TableParts();
        return tableParts;
    }

    public final void setExtLst(ExtListElement value) {
        extLst = value;
    }

    /**
     * Getters return the stored field directly; null means the element was neither parsed nor set.
     */
    public final SheetProperties getSheetProperties() {
        return sheetProperties;
    }

    public final Reference2 getDimension() {
        return dimension;
    }

    public final WorksheetViews getSheetViews() {
        return sheetViews;
    }

    public final SheetFormatElement getSheetFormatPr() {
        return sheetFormatPr;
    }

    /**
     * Exposes the list as an array through toArray; new entries go through addColumn.
     */
    public final ColumnList[] getColumns() {
        return columns.toArray(new ColumnList[0]);
    }

    /**
     * With no setter, after the no-arg constructor this is always the SheetData it created, and
     * callers change sheet data through this object.
     */
    public final SheetData getSheetData() {
        return sheetData;
    }

    public final CalcProperties getSheetCalcPr() {
        return sheetCalcPr;
    }

    public final SheetProtection getSheetProtection() {
        return sheetProtection;
    }

    public final ProtectedRanges getProtectedRanges() {
        return protectedRanges;
    }

    public final SheetView3 getScenarios() {
        return scenarios;
    }

    public final FilterColumns getAutoFilter() {
        return autoFilter;
    }

    public final SortState getSortState() {
        return sortState;
    }

    public final AggregateSettings getDataConsolidate() {
        return dataConsolidate;
    }

    public final CustomSheetViews getCustomSheetViews() {
        return customSheetViews;
    }

    public final MergeCells getMergeCells() {
        return mergeCells;
    }

    public final FontReference getPhoneticPr() {
        return phoneticPr;
    }

    /**
     * Exposes the conditional formats as an array through toArray; new entries go through
     * addConditionalFormatting.
     */
    public final ConditionalFormatting[] getConditionalFormats() {
        return conditionalFormats.toArray(new ConditionalFormatting[0]);
    }

    public final WorkbookView getDataValidations() {
        return dataValidations;
    }

    public final HyperlinkList getHyperlinks() {
        return hyperlinks;
    }

    public final PrintOptions getPrintOptions() {
        return printOptions;
    }

    public final PageMargins2 getPageMargins() {
        return pageMargins;
    }

    public final PageSetup2 getPageSetup() {
        return pageSetup;
    }

    public final HeaderFooter4 getHeaderFooter() {
        return headerFooter;
    }

    public final RowBreaks getRowBreaks() {
        return rowBreaks;
    }

    /**
     * Returns the RowBreaks stored under colBreaks, which is separate from the one getRowBreaks
     * returns.
     */
    public final RowBreaks getColBreaks() {
        return colBreaks;
    }

    public final CustomProperties2 getCustomProperties() {
        return customProperties;
    }

    public final CellWatches getCellWatches() {
        return cellWatches;
    }

    public final IgnoredErrorsElement getIgnoredErrors() {
        return ignoredErrors;
    }

    public final CellSmartTagList2 getSmartTags() {
        return smartTags;
    }

    public final RelationshipReference5 getDrawing() {
        return drawing;
    }

    public final RelationshipRef2 getLegacyDrawing() {
        return legacyDrawing;
    }

    public final RelationshipRef2 getLegacyDrawingHF() {
        return legacyDrawingHF;
    }

    public final Picture getPicture() {
        return picture;
    }

    public final OleObjects getOleObjects() {
        return oleObjects;
    }

    public final ControlList getControls() {
        return controls;
    }

    public final WebPublishItems getWebPublishItems() {
        return webPublishItems;
    }

    /**
     * Null until parsing reads a tableParts child or addTableParts is called, and after that it
     * stays the same object.
     */
    public final TableParts getTableParts() {
        return tableParts;
    }

    public final ExtListElement getExtLst() {
        return extLst;
    }
}
