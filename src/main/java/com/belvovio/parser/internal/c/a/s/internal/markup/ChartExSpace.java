/*
 * Reads a chart-extension space element from XML into typed child objects and writes it back in
 * the 2014 chartex namespace. The reading constructor sends each child element, by its local
 * name's index in ELEMENT_NAMES, into one field. writeTo declares any namespace prefixes the
 * writer lacks, then emits those fields in a fixed order. The no-argument constructor creates the
 * two children that writeTo writes without a null check, so an instance built that way can be
 * written at once; other parts are added through createShapeProperties and the setters.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;

public class ChartExSpace extends OoxmlHelper {

    /**
     * Written by writeTo with no null check, as is chart, so both must be non-null before writing.
     */
    private ExternalDataGroup chartData;
    private ChartExChart chart;
    private ShapeProperties6 shapeProperties;
    private TextBody textProperties;
    private ColorScheme2 colorMapOverride;
    private FormatOverrides formatOverrides;
    private ChartExContainer printSettings;
    private ExtensionListElement extensionList;

    /**
     * Position in this table is the case number used in the constructor's switch, so "chartData"
     * is 0 and "extLst" is 7; reordering entries without reordering the cases would route elements
     * into the wrong fields.
     */
    private static final NameTable ELEMENT_NAMES = new NameTable(
            "chartData",
            "chart",
            "spPr",
            "txPr",
            "clrMapOvr",
            "fmtOvrs",
            "printSettings",
            "extLst");

    public ChartExSpace(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Each recognised child replaces its field, so if an element such as spPr appears
                // twice, the later one wins. An element absent from the document leaves its field
                // null, and that includes chartData and chart.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                    {
                        chartData = new ExternalDataGroup(reader);
                        break;
                    }
                    case 1:
                    {
                        chart = new ChartExChart(reader);
                        break;
                    }
                    case 2:
                    {
                        shapeProperties = new ShapeProperties6(reader);
                        break;
                    }
                    case 3:
                    {
                        textProperties = new TextBody(reader);
                        break;
                    }
                    case 4:
                    {
                        colorMapOverride = new ColorScheme2(reader);
                        break;
                    }
                    case 5:
                    {
                        formatOverrides = new FormatOverrides(reader);
                        break;
                    }
                    case 6:
                    {
                        printSettings = new ChartExContainer(reader);
                        break;
                    }
                    case 7:
                    {
                        extensionList = new ExtensionListElement(reader);
                        break;
                    }
                    default:
                        // Unknown names return false, which reports the element to readChildren as
                        // not handled.
                        return false;
                }

                return true;
            }
        });
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer,
            String localName) {
        // The element prefix is fixed to "cx" here, so the prefix argument has no effect on this
        // element or on its children.
        writer.writeStartElement("cx", localName,
                "http://schemas.microsoft.com/office/drawing/2014/chartex");

        // Each prefix declaration is written only when lookupPrefix finds no prefix already bound
        // to that URI in scope, so a declaration made on an enclosing element is not repeated
        // here.
        if (writer
                .lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") ==
                null) {
            writer.writeQualifiedAttribute("xmlns", "r", null,
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") ==
                null) {
            writer.writeQualifiedAttribute("xmlns", "a", null,
                    "http://schemas.openxmlformats.org/drawingml/2006/main");
        }

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/math") ==
                null) {
            writer.writeQualifiedAttribute("xmlns", "m", null,
                    "http://schemas.openxmlformats.org/officeDocument/2006/math");
        }

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/wordprocessingml/2006/main") ==
                null) {
            writer.writeQualifiedAttribute("xmlns", "w", null,
                    "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        }

        if (writer
                .lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing") ==
                null) {
            writer.writeQualifiedAttribute("xmlns", "wp", null,
                    "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        }

        if (writer.lookupPrefix("http://schemas.microsoft.com/office/drawing/2010/main") ==
                null) {
            writer.writeQualifiedAttribute("xmlns", "a14", null,
                    "http://schemas.microsoft.com/office/drawing/2010/main");
        }

        if (writer.lookupPrefix("http://www.w3.org/2001/XMLSchema") == null) {
            writer.writeQualifiedAttribute("xmlns", "xs", null,
                    "http://www.w3.org/2001/XMLSchema");
        }

        // Children follow the order of ELEMENT_NAMES: the two required parts first, then each
        // optional part only if it is set.
        chartData.writeTo("cx", writer, "chartData");
        chart.writeTo("cx", writer, "chart");

        if (shapeProperties != null)
            shapeProperties.writeTo("cx", writer, "spPr");

        if (textProperties != null)
            textProperties.writeTo("cx", writer, "txPr");

        if (colorMapOverride != null)
            colorMapOverride.writeTo("cx", writer, "clrMapOvr");

        if (formatOverrides != null)
            formatOverrides.writeTo("cx", writer, "fmtOvrs");

        if (printSettings != null)
            printSettings.writeTo("cx", writer, "printSettings");

        if (extensionList != null)
            extensionList.writeTo("cx", writer, "extLst");

        writer.writeEndElement();
    }

    /**
     * Creates and stores an empty shape-properties part so that the next writeTo emits spPr; a
     * second call while one exists throws instead of replacing it.
     */
    public final ShapeProperties6 createShapeProperties() {
        if (shapeProperties != null)
            throw new Exception("Only one <spPr> element can be added.");

        shapeProperties = new ShapeProperties6();
        return shapeProperties;
    }

    public final void setFormatOverrides(FormatOverrides value) {
        formatOverrides = value;
    }

    public final void setExtensionList(ExtensionListElement value) {
        extensionList = value;
    }

    public final ExternalDataGroup getChartData() {
        return chartData;
    }

    public final ChartExChart getChart() {
        return chart;
    }

    public final ShapeProperties6 getShapeProperties() {
        return shapeProperties;
    }

    public final ColorScheme2 getColorMapOverride() {
        return colorMapOverride;
    }

    public final FormatOverrides getFormatOverrides() {
        return formatOverrides;
    }

    public final ExtensionListElement getExtensionList() {
        return extensionList;
    }

    /**
     * Builds a minimal writable space: chartData and chart get empty objects, and every optional
     * part stays null until it is created or set.
     */
    public ChartExSpace() {
        chartData = new ExternalDataGroup();
        chart = new ChartExChart();
    }
}
