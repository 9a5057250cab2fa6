/*
 * Writes a chart data workbook as an OPC package to a stream, once per instance. writeWorkbook
 * creates the package and a write context shared by all serializers, and brings the workbook up to
 * date. It then adds the workbook part with its resource relationships, followed by the document
 * property, style and shared string parts, each written by its own serializer. The package is
 * saved last. Parts under /docProps are related from the package root, while styles and shared
 * strings are related from the package's main part.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.opc.CorePropertiesPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.CustomPropertiesContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.DirectoryOutputPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.ExtendedPropertiesPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.MemoryOutputPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.OpcPackage;
import com.belvovio.parser.internal.c.a.s.internal.opc.OutputPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.SharedStringsRelationship;
import com.belvovio.parser.internal.c.a.s.internal.opc.StylesContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.XmlOutputPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.ZipOutputPart;

class XlsxWorkbookWriter {
    /**
     * Created anew inside writeWorkbook, and read by every serializer and by
     * writeWorkbookRelationships, so the private helpers depend on it having been set there.
     */
    private WriteContext writerContext;
    /**
     * Set before any work starts, so a second call fails even if the first threw partway, for
     * example on an unknown output type.
     */
    private boolean written = false;

    public void writeWorkbook(ChartDataWorkbook workbook, com.belvovio.parser.internal.imaging.io.Stream outputStream, int outputType) {
        if (written) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("XlsxSerializator instance can call WriteWorkbookToZipFile() method only once.");
        }

        written = true;

        OpcPackage opcPackage = new OpcPackage();
        writerContext = new WriteContext(opcPackage, workbook);

        // The pending update is applied before the context is prepared and before anything is
        // serialized, so every part reflects it.
        if ((workbook).getPendingUpdate() != null) {
            (workbook).applyPendingUpdate();
        }

        (workbook).context.prepare();
        // Only the workbook part takes its output kind from outputType; the other parts get fixed
        // content type objects. A value outside 0 to 3 throws here, after the written flag is set
        // and any pending update is applied.
        RelatedPart relatedPart = opcPackage.addPart("/xl/workbook.xml", null, createOutputPart(outputType));
        writeWorkbookRelationships(workbook, relatedPart);
        new WorkbookSerializer(relatedPart, writerContext).writeWorkbook(workbook);

        opcPackage.getRelationships().add(relatedPart);

        writeCoreProperties(opcPackage, workbook);
        writeAppProperties(opcPackage, workbook);
        writeCustomProperties(opcPackage, workbook);
        writeStyles(opcPackage, workbook);
        writeSharedStrings(opcPackage, workbook);
        opcPackage.save(outputStream);
    }

    /**
     * Maps 0 to a zip part, 1 to an XML part, 2 to a directory part and 3 to a memory part; any
     * other value throws ArgumentOutOfRangeException naming the argument.
     */
    private OutputPart createOutputPart(int outputType) {
        OutputPart outputPart;

        switch (outputType) {
            case 0:
                outputPart = new ZipOutputPart();
                break;
            case 1:
                outputPart = new XmlOutputPart();
                break;
            case 2:
                outputPart = new DirectoryOutputPart();
                break;
            case 3:
                outputPart = new MemoryOutputPart();
                break;
            default:
                throw new ArgumentOutOfRangeException("outputType");
        }

        return outputPart;
    }

    private void writeSharedStrings(OpcPackage opcPackage, ChartDataWorkbook workbook) {
        RelatedPart relatedPart = opcPackage.addPart(
            "/xl/sharedStrings.xml",
            null,
            new SharedStringsRelationship()
        );

        new SharedStringsSerializer(relatedPart, writerContext).writeSharedStrings(workbook);
        opcPackage.getMainPart().getRelationships().add(relatedPart);
    }

    private void writeStyles(OpcPackage opcPackage, ChartDataWorkbook workbook) {
        RelatedPart relatedPart = opcPackage.addPart(
            "/xl/styles.xml",
            null,
            new StylesContentType()
        );

        new StyleSheetSerializer(relatedPart, writerContext).writeStyleSheet(workbook);
        opcPackage.getMainPart().getRelationships().add(relatedPart);
    }

    private void writeWorkbookRelationships(ChartDataWorkbook workbook, RelatedPart relatedPart) {
        WorkbookData chartData = workbook.getWorkbookData();

        ChartSeriesWriter.writeSeriesEntries(relatedPart, chartData.getEmbeddedResources(), chartData.getResourceContext());

        // After all entries are written to the workbook part, every embedded resource is passed to
        // ensureSeriesNode together with the package held by the write context.
        for (EmbeddedResource resource : chartData.getEmbeddedResources()) {
            ChartSeriesWriter.ensureSeriesNode(this.writerContext.getPackage(), resource);
        }
    }

    private void writeCoreProperties(OpcPackage opcPackage, ChartDataWorkbook workbook) {
        // If the package already holds a core properties part, that part is kept and no second
        // part or relationship is added.
        if (opcPackage.getPart("/docProps/core.xml") != null) {
            return;
        }

        RelatedPart relatedPart = opcPackage.addPart(
            "/docProps/core.xml",
            null,
            new CorePropertiesPart()
        );

        new CorePropertiesSerializer(relatedPart, writerContext).writeCoreProperties(workbook.getWorkbookData().getDocumentProperties());
        opcPackage.getRelationships().add(relatedPart);
    }

    private void writeAppProperties(OpcPackage opcPackage, ChartDataWorkbook workbook) {
        RelatedPart relatedPart = opcPackage.addPart(
            "/docProps/app.xml",
            null,
            new ExtendedPropertiesPart()
        );

        new AppPropertiesPart(relatedPart, writerContext).writeProperties(workbook.getWorkbookData().getDocumentProperties(), null);
        opcPackage.getRelationships().add(relatedPart);
    }

    private void writeCustomProperties(OpcPackage opcPackage, ChartDataWorkbook workbook) {
        // A custom properties part is added only when at least one custom property exists. Unlike
        // the other property parts, its relationship is added before its content is serialized.
        if (workbook.getWorkbookData().getDocumentProperties().getCountOfCustomProperties() > 0) {
            RelatedPart relatedPart = opcPackage.addPart(
                "/docProps/custom.xml",
                null,
                new CustomPropertiesContentType()
            );

            opcPackage.getRelationships().add(relatedPart);
            new CustomPropertiesPart(relatedPart, writerContext).writeCustomProperties(workbook.getWorkbookData().getDocumentProperties());
        }
    }
}
