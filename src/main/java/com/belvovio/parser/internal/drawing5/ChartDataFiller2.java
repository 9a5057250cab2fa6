/*
 * Loads a spreadsheet package from a stream into a ChartDataWorkbook. populate opens the package
 * with a callback that lets the interruption token abort reading, then builds one WarningSink
 * shared by every reader. The steps then run in a fixed order: hidden data is cleared, then data
 * table, styles, main part, categories and property parts are read, and finally resources and
 * relationship descriptors are registered. writeSeries depends on earlier steps, since it looks
 * worksheets up by name in the sink's worksheets.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.blob.temp.BlobManager;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.opc.DefaultRelationshipDescriptor;
import com.belvovio.parser.internal.c.a.s.internal.opc.OpcDocument;
import com.belvovio.parser.internal.c.a.s.internal.opc.PartFilter;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.textio.InterruptionCallback;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class ChartDataFiller2 {
    /**
     * Created anew on each populate call and handed to every reader and to writeSeries.
     */
    private WarningSink warningSink;
    private RelatedPart rootChart;

    public final void populate(ChartDataWorkbook chartDataWorkbook, SeekableStream seekableStream, BlobManager blobManager, InterruptionToken interruptionToken) {
        OpcDocument opcDocument = new OpcDocument(seekableStream, new InterruptionCallback() {
            @Override // com.belvovio.parser.internal.c.a.s.internal.textio.InterruptionCallback
            public String getDelegateId() {
                // The id joins the token's identity hash with a fixed text, so callbacks for
                // different tokens get different ids.
                return System.identityHashCode(interruptionToken) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
            }

            @Override // com.belvovio.parser.internal.c.a.s.internal.textio.InterruptionCallback
            public void invoke() {
                interruptionToken.throwIfInterruptionRequested();
            }
        });
        this.warningSink = new WarningSink(chartDataWorkbook, blobManager, interruptionToken);
        this.rootChart = opcDocument.getMainPart();
        // The main part's content type picks the workbook format id, with 0 when the type is not
        // known.
        chartDataWorkbook.setFormatId(SpreadsheetContentTypes.getIdOrDefault(this.rootChart.getDescriptor().getContentType(), 0));
        // Hidden data is cleared before any reader runs, so its parts are gone from the package
        // and its cleanup list is empty afterwards.
        clearHiddenData(opcDocument, chartDataWorkbook.getCleanup());
        writeDataTable(opcDocument, chartDataWorkbook);
        writeLabels(opcDocument, chartDataWorkbook);
        writeSeriesData(opcDocument, chartDataWorkbook);
        writeCategories(opcDocument, chartDataWorkbook);
        writeExtras(opcDocument, chartDataWorkbook);
        writeSeries(opcDocument, chartDataWorkbook, this.warningSink);
    }

    private void clearHiddenData(OpcDocument opcDocument, WorkbookCleanup workbookCleanup) {
        // An empty search result leaves both the cleanup list and the parts untouched.
        if (opcDocument.getParts().find(PartFilter.HIDDEN_DATA).length <= 0) {
            return;
        }
        workbookCleanup.clear();
        opcDocument.getParts().remove(PartFilter.HIDDEN_DATA);
    }

    private void writeDataTable(OpcDocument opcDocument, ChartDataWorkbook chartDataWorkbook) {
        if (opcDocument.getDataTablePart() == null) {
            return;
        }
        new DataTableWriter(opcDocument.getDataTablePart(), this.warningSink).write(chartDataWorkbook);
    }

    private void writeLabels(OpcDocument opcDocument, ChartDataWorkbook chartDataWorkbook) {
        if (opcDocument.getStylesPart() == null) {
            return;
        }
        new StyleSheetSerializer(opcDocument.getStylesPart(), this.warningSink).readStyleSheet(chartDataWorkbook);
    }

    private void writeSeriesData(OpcDocument opcDocument, ChartDataWorkbook chartDataWorkbook) {
        new ChartPartWriter(opcDocument.getMainPart(), this.warningSink).write(chartDataWorkbook);
    }

    private void writeCategories(OpcDocument opcDocument, ChartDataWorkbook chartDataWorkbook) {
        if (opcDocument.getCategoriesPart() == null) {
            return;
        }
        new CategoriesWriter(opcDocument.getCategoriesPart(), this.warningSink).write(chartDataWorkbook);
    }

    private void writeExtras(OpcDocument opcDocument, ChartDataWorkbook chartDataWorkbook) {
        if (opcDocument.getCorePropertiesPart() != null) {
            new CorePropertiesSerializer(opcDocument.getCorePropertiesPart(), this.warningSink).readCoreProperties(chartDataWorkbook.getBuilder().getDocumentProperties());
        }
        if (opcDocument.getAppPropertiesPart() != null) {
            new AppPropertiesPart(opcDocument.getAppPropertiesPart(), this.warningSink).readProperties(chartDataWorkbook.getBuilder().getDocumentProperties());
        }
        if (opcDocument.getCustomPropertiesPart() == null) {
            return;
        }
        new CustomPropertiesPart(opcDocument.getCustomPropertiesPart(), this.warningSink).readCustomProperties(chartDataWorkbook.getBuilder().getDocumentProperties());
    }

    /**
     * Static, so the sink arrives as a parameter rather than from the field.
     */
    static void writeSeries(OpcDocument opcDocument, ChartDataWorkbook chartDataWorkbook, WarningSink warningSink) {
        ChartDataBuilder builder = chartDataWorkbook.getBuilder();
        for (RelatedPart relatedPart : opcDocument.getRelatedParts()) {
            // Only parts not yet registered and without a DefaultRelationshipDescriptor become
            // resources. Setting the flag stops a later call from adding the same part twice.
            if (!relatedPart.isRegistered() && !ObjectCasts.isInstanceOf(relatedPart.getDescriptor(), DefaultRelationshipDescriptor.class)) {
                // A missing extension is stored as an empty string.
                builder.getResources().add(relatedPart.getName(), relatedPart.getUri(), relatedPart.getDescriptor().getContentType(), relatedPart.getDescriptor().getExtension() != null ? relatedPart.getDescriptor().getExtension().getValue() : "", relatedPart.getRelationships());
                relatedPart.setRegistered(true);
            }
        }
        // Relationships of the main part go to the builder's links; each worksheet's relationships
        // go to that worksheet's own lines below.
        for (Relationship relationship : opcDocument.getMainPart().getRelationships().getItems()) {
            addSeriesPoint(builder, builder.getLinks(), relationship);
        }
        List list = new List();
        // Worksheet parts are first copied into a List and then walked with its iterator.
        for (RelatedPart worksheetPart : opcDocument.getWorksheetParts()) {
            list.addItem(worksheetPart);
        }
        Iterator it = list.iterator();
        try {
            while (it.hasNext()) {
                RelatedPart worksheetPart = (RelatedPart) it.next();
                // The worksheet is found by the part's name and cast down to ChartDataWorksheet to
                // reach its settings.
                TextLayoutState settings = ((ChartDataWorksheet) ((IChartDataWorksheet) warningSink.getWorksheets().get_Item(worksheetPart.getName()))).getSettings();
                for (Relationship relationship : worksheetPart.getRelationships().getItems()) {
                    addSeriesPoint(builder, settings.getLines(), relationship);
                }
            }
        } finally {
            // The iterator is disposed in the finally block even when a lookup throws.
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
    }

    /**
     * Every relationship adds exactly one descriptor, whether or not a resource matches its id. A
     * matching resource whose path is null or empty also takes the relationship's source URI as
     * its path.
     */
    private static void addSeriesPoint(ChartDataBuilder chartDataBuilder, List<TextDescriptor> list, Relationship relationship) {
        EmbeddedResource resource = chartDataBuilder.getResources().get(relationship.getId());
        if (resource != null) {
            if (StringHelper.isNullOrEmpty(resource.getPath())) {
                resource.setPath(relationship.getSourceUri());
            }
            list.addItem(new TextDescriptor(relationship.getPackage(), relationship.getSourceUri(), relationship.getId(), relationship.getTargetMode()));
            return;
        }
        list.addItem(new TextDescriptor(relationship.getPackage(), relationship.getSourceUri(), relationship.getId(), relationship.getTargetMode()));
    }
}
