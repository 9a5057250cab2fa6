/*
 * Holds a set of worksheet markup parts as separate properties: sheet properties, views,
 * protection, page setup, breaks, embedded objects and extension lists, plus a list of text
 * descriptors. Each part is a field with a plain getter and setter. Nothing is derived, checked or
 * ordered, so parts may be set in any order and any may stay null. Only the lines list is created
 * up front.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.slides.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.markup.AggregateSettings;
import com.belvovio.parser.internal.c.a.s.internal.markup.CalcProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.CellSmartTagList2;
import com.belvovio.parser.internal.c.a.s.internal.markup.CellWatches;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColumnList;
import com.belvovio.parser.internal.c.a.s.internal.markup.CustomProperties2;
import com.belvovio.parser.internal.c.a.s.internal.markup.CustomSheetViews;
import com.belvovio.parser.internal.c.a.s.internal.markup.ConditionalFormatting;
import com.belvovio.parser.internal.c.a.s.internal.markup.ControlList;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtListElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.FilterColumns;
import com.belvovio.parser.internal.c.a.s.internal.markup.FontReference;
import com.belvovio.parser.internal.c.a.s.internal.markup.HeaderFooter4;
import com.belvovio.parser.internal.c.a.s.internal.markup.HyperlinkList;
import com.belvovio.parser.internal.c.a.s.internal.markup.IgnoredErrorsElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.MergeCells;
import com.belvovio.parser.internal.c.a.s.internal.markup.OleObjects;
import com.belvovio.parser.internal.c.a.s.internal.markup.PageMargins2;
import com.belvovio.parser.internal.c.a.s.internal.markup.PageSetup2;
import com.belvovio.parser.internal.c.a.s.internal.markup.Picture;
import com.belvovio.parser.internal.c.a.s.internal.markup.PrintOptions;
import com.belvovio.parser.internal.c.a.s.internal.markup.ProtectedRanges;
import com.belvovio.parser.internal.c.a.s.internal.markup.Reference2;
import com.belvovio.parser.internal.c.a.s.internal.markup.RelationshipRef2;
import com.belvovio.parser.internal.c.a.s.internal.markup.RelationshipReference5;
import com.belvovio.parser.internal.c.a.s.internal.markup.RowBreaks;
import com.belvovio.parser.internal.c.a.s.internal.markup.SheetFormatElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.SheetProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.SheetProtection;
import com.belvovio.parser.internal.c.a.s.internal.markup.SheetView3;
import com.belvovio.parser.internal.c.a.s.internal.markup.SortState;
import com.belvovio.parser.internal.c.a.s.internal.markup.WebPublishItems;
import com.belvovio.parser.internal.c.a.s.internal.markup.WorkbookView;
import com.belvovio.parser.internal.c.a.s.internal.markup.WorksheetViews;

/**
 * Adds these properties on top of ThemeStyleBase without overriding any of its members.
 */
class TextLayoutState extends ThemeStyleBase 
{

    /**
     * Starts null, like every markup field here; readers must handle a part that was never set.
     */
    private SheetProperties sheetProperties;

    /**
     * Each getter returns exactly what its setter last stored, or null before any set.
     */
    public final SheetProperties getSheetProperties() {
        return sheetProperties;
    }

    /**
     * Setters store the given reference as is, with no copy or null check, so later changes to
     * that object show through the getter.
     */
    public final void setSheetProperties(SheetProperties value) {
        sheetProperties = value;
    }

    private WorkbookView workbookView;

    public final WorkbookView getWorkbookView() {
        return workbookView;
    }

    public final void setWorkbookView(WorkbookView value) {
        workbookView = value;
    }

    private WorksheetViews worksheetViews;

    public final WorksheetViews getWorksheetViews() {
        return worksheetViews;
    }

    public final void setWorksheetViews(WorksheetViews value) {
        worksheetViews = value;
    }

    private SheetFormatElement sheetFormat;

    public final SheetFormatElement getSheetFormat() {
        return sheetFormat;
    }

    public final void setSheetFormat(SheetFormatElement value) {
        sheetFormat = value;
    }

    /**
     * Kept as an array; the getter hands out this same array, so writing its elements changes this
     * state directly.
     */
    private ColumnList[] columnLists;

    public final ColumnList[] getColumnLists() {
        return columnLists;
    }

    /**
     * The setter keeps the caller's array itself, so the caller and this object share it
     * afterwards.
     */
    public final void setColumnLists(ColumnList[] value) {
        columnLists = value;
    }

    private CalcProperties calcProperties;

    public final CalcProperties getCalcProperties() {
        return calcProperties;
    }

    public final void setCalcProperties(CalcProperties value) {
        calcProperties = value;
    }

    private SheetProtection sheetProtection;

    public final SheetProtection getSheetProtection() {
        return sheetProtection;
    }

    public final void setSheetProtection(SheetProtection value) {
        sheetProtection = value;
    }

    private ProtectedRanges protectedRanges;

    public final ProtectedRanges getProtectedRanges() {
        return protectedRanges;
    }

    public final void setProtectedRanges(ProtectedRanges value) {
        protectedRanges = value;
    }

    /**
     * A single SheetView3 held apart from the worksheetViews collection; nothing here links the
     * two.
     */
    private SheetView3 sheetView;

    public final SheetView3 getSheetView() {
        return sheetView;
    }

    public final void setSheetView(SheetView3 value) {
        sheetView = value;
    }

    private FilterColumns filterColumns;

    public final FilterColumns getFilterColumns() {
        return filterColumns;
    }

    public final void setFilterColumns(FilterColumns value) {
        filterColumns = value;
    }

    private SortState sortState;

    public final SortState getSortState() {
        return sortState;
    }

    public final void setSortState(SortState value) {
        sortState = value;
    }

    private AggregateSettings aggregateSettings;

    public final AggregateSettings getAggregateSettings() {
        return aggregateSettings;
    }

    public final void setAggregateSettings(AggregateSettings value) {
        aggregateSettings = value;
    }

    private CustomSheetViews customSheetViews;

    public final CustomSheetViews getCustomSheetViews() {
        return customSheetViews;
    }

    public final void setCustomSheetViews(CustomSheetViews value) {
        customSheetViews = value;
    }

    private MergeCells mergeCells;

    public final MergeCells getMergeCells() {
        return mergeCells;
    }

    public final void setMergeCells(MergeCells value) {
        mergeCells = value;
    }

    private FontReference fontReference;

    public final FontReference getFontReference() {
        return fontReference;
    }

    public final void setFontReference(FontReference value) {
        fontReference = value;
    }

    /**
     * Also an array, shared with callers the same way as columnLists.
     */
    private ConditionalFormatting[] conditionalFormattings;

    public final ConditionalFormatting[] getConditionalFormattings() {
        return conditionalFormattings;
    }

    public final void setConditionalFormattings(ConditionalFormatting[] value) {
        conditionalFormattings = value;
    }

    private Reference2 reference2;

    public final Reference2 getReference2() {
        return reference2;
    }

    public final void setReference2(Reference2 value) {
        reference2 = value;
    }

    private HyperlinkList hyperlinkList;

    public final HyperlinkList getHyperlinkList() {
        return hyperlinkList;
    }

    public final void setHyperlinkList(HyperlinkList value) {
        hyperlinkList = value;
    }

    private PrintOptions printOptions;

    public final PrintOptions getPrintOptions() {
        return printOptions;
    }

    public final void setPrintOptions(PrintOptions value) {
        printOptions = value;
    }

    private PageMargins2 pageMargins;

    public final PageMargins2 getPageMargins() {
        return pageMargins;
    }

    public final void setPageMargins(PageMargins2 value) {
        pageMargins = value;
    }

    private PageSetup2 pageSetup;

    public final PageSetup2 getPageSetup() {
        return pageSetup;
    }

    public final void setPageSetup(PageSetup2 value) {
        pageSetup = value;
    }

    private HeaderFooter4 headerFooter;

    public final HeaderFooter4 getHeaderFooter() {
        return headerFooter;
    }

    public final void setHeaderFooter(HeaderFooter4 value) {
        headerFooter = value;
    }

    private RowBreaks rowBreaks;

    public final RowBreaks getRowBreaks() {
        return rowBreaks;
    }

    public final void setRowBreaks(RowBreaks value) {
        rowBreaks = value;
    }

    /**
     * Column breaks use the RowBreaks type but have their own field, so setting one never changes
     * the row breaks.
     */
    private RowBreaks colBreaks;

    public final RowBreaks getColBreaks() {
        return colBreaks;
    }

    public final void setColBreaks(RowBreaks value) {
        colBreaks = value;
    }

    private CustomProperties2 customProperties;

    public final CustomProperties2 getCustomProperties() {
        return customProperties;
    }

    public final void setCustomProperties(CustomProperties2 value) {
        customProperties = value;
    }

    private CellWatches cellWatches;

    public final CellWatches getCellWatches() {
        return cellWatches;
    }

    public final void setCellWatches(CellWatches value) {
        cellWatches = value;
    }

    private IgnoredErrorsElement ignoredErrors;

    public final IgnoredErrorsElement getIgnoredErrors() {
        return ignoredErrors;
    }

    public final void setIgnoredErrors(IgnoredErrorsElement value) {
        ignoredErrors = value;
    }

    private CellSmartTagList2 cellSmartTags;

    public final CellSmartTagList2 getCellSmartTags() {
        return cellSmartTags;
    }

    public final void setCellSmartTags(CellSmartTagList2 value) {
        cellSmartTags = value;
    }

    private RelationshipReference5 relationshipReference5;

    public final RelationshipReference5 getRelationshipReference5() {
        return relationshipReference5;
    }

    public final void setRelationshipReference5(RelationshipReference5 value) {
        relationshipReference5 = value;
    }

    /**
     * Two references of the same RelationshipRef2 type are kept apart as first and second; only
     * the caller decides which goes where.
     */
    private RelationshipRef2 relationshipRefFirst;

    public final RelationshipRef2 getRelationshipRefFirst() {
        return relationshipRefFirst;
    }

    public final void setRelationshipRefFirst(RelationshipRef2 value) {
        relationshipRefFirst = value;
    }

    private RelationshipRef2 relationshipRefSecond;

    public final RelationshipRef2 getRelationshipRefSecond() {
        return relationshipRefSecond;
    }

    public final void setRelationshipRefSecond(RelationshipRef2 value) {
        relationshipRefSecond = value;
    }

    private Picture picture;

    public final Picture getPicture() {
        return picture;
    }

    public final void setPicture(Picture value) {
        picture = value;
    }

    private OleObjects oleObjects;

    public final OleObjects getOleObjects() {
        return oleObjects;
    }

    public final void setOleObjects(OleObjects value) {
        oleObjects = value;
    }

    private ControlList controlList;

    public final ControlList getControlList() {
        return controlList;
    }

    public final void setControlList(ControlList value) {
        controlList = value;
    }

    private WebPublishItems webPublishItems;

    public final WebPublishItems getWebPublishItems() {
        return webPublishItems;
    }

    public final void setWebPublishItems(WebPublishItems value) {
        webPublishItems = value;
    }

    private ExtListElement extListElements;

    public final ExtListElement getExtListElements() {
        return extListElements;
    }

    public final void setExtListElements(ExtListElement value) {
        extListElements = value;
    }

    /**
     * Created with the object and never reassigned, since there is no setter; callers fill it
     * through the returned list.
     */
    private List<TextDescriptor> lines = new List<TextDescriptor>();

    /**
     * Returns the live list, not a copy, so items a caller adds are seen by every later reader.
     */
    public final List<TextDescriptor> getLines() {
        return lines;
    }

}
