/*
 * Writes parts of a word-processing document and its RTF form, and runs XPath queries over the XML
 * of stored parts. Chart series go through writeChart, which picks a writer by chart type. Each
 * series writer opens a series element, writes the shared children through writeSeriesCommon, and
 * closes the element in writeSeriesExtensions. Shapes are written in two calls: writeShape opens
 * an optional graphic wrapper and the content for the drawing kind, and writeShapeEnd must follow
 * to close both in reverse order. Styles, the macro project parts and the RTF header all write
 * through the writer held by the context, so each path's calls run in a fixed order.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.rendering2.internal.ElementWriter;
import com.belvovio.parser.internal.rendering2.internal.ExtensionList2;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.OpcPart;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.rendering2.internal.VbaProjectCopier;
import com.belvovio.parser.internal.rendering2.internal.XmlAttributeReader;
import com.belvovio.parser.internal.rendering2.internal.XmlNodeSelector;
import com.belvovio.parser.internal.rendering2.ref.Ref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The class meets PartWriter only through addThenSubtract; all other members are static and need
 * no instance.
 */
class OfficeXmlWriter implements PartWriter {

    /**
     * Returns the nodes matched in a part's XML, or an empty list when parsing or selection
     * throws. Parsed documents are cached per part name in mappingState, so repeated queries on
     * one part parse it once. If a later step throws, the nodes from the earlier selection are
     * returned, because the catch hands back whatever the variable holds at that point.
     */
    static ArrayList<org.w3c.dom.Node> selectXmlNodes(byte[] content, String xpath, String namespace, String partName, XmlMappingState mappingState) throws Exception {
        ArrayList<org.w3c.dom.Node> nodes = new ArrayList<>();
        try {
            org.w3c.dom.Document doc = parseDocument(content, partName, mappingState);
            java.util.Map<String, String> namespaces = parseNamespaceMap(namespace);
            // Namespace prefixes given in the namespace string are resolved through this map when
            // the path is evaluated.
            nodes = XmlNodeSelector.select(doc.getDocumentElement(), xpath, namespaces);
            // Retry with a leading slash when nothing matched.
            if (nodes.size() == 0 && !MessageFormatter.endsWith(xpath, "/", StringComparison.ORDINAL)) {
                // For example, the path "ns:root/ns:field" is retried as "/ns:root/ns:field".
                nodes = XmlNodeSelector.select(doc.getDocumentElement(), MessageFormatter.format("/{0}", xpath), namespaces);
            }
            // Managed metadata fields keep their text in TermInfo/TermName children.
            if (isPartnerControlsNode(nodes)) {
                // The prefix stays empty when no declared namespace maps to the PartnerControls
                // URI.
                String prefix = "";
                for (java.util.Map.Entry<String, String> entry : namespaces.entrySet()) {
                    if ("http://schemas.microsoft.com/office/infopath/2007/PartnerControls".equals(entry.getValue())) {
                        prefix = entry.getKey();
                        break;
                    }
                }
                // With xpath "p:Field" and prefix "pc", the new path is
                // "p:Field/pc:TermInfo/pc:TermName", built from the original xpath rather than the
                // slash-prefixed retry.
                String fullXpath = MessageFormatter.format("{0}/{1}:TermInfo/{1}:TermName", xpath, prefix);
                nodes = XmlNodeSelector.select(doc.getDocumentElement(), fullXpath, namespaces);
            }
            return nodes;
        } catch (Exception ignored) {
            return nodes;
        }
    }

    /**
     * Text is taken from one node or from all of them, depending on isPartnerControlsNode.
     */
    static String getNodesText(ArrayList<org.w3c.dom.Node> nodes) {
        if (nodes.size() == 0) {
            // An empty match list gives an empty string, not null.
            return "";
        }
        if (!isPartnerControlsNode(nodes)) {
            // For ordinary fields only the first node's text is used, and any further matches are
            // ignored.
            return nodes.get(0).getTextContent();
        }
        // Term names are joined with "; " and no separator follows the last one. For example,
        // nodes with text "Red" and "Blue" give "Red; Blue".
        StringBuilder sb = new StringBuilder();
        int size = nodes.size();
        for (int i = 0; i < size; i++) {
            NodeUtils.append(sb, nodes.get(i).getTextContent());
            if (i != size - 1) {
                NodeUtils.append(sb, "; ");
            }
        }
        return sb.toString();
    }

    /**
     * Only the first node's namespace is tested, so a list counts as managed metadata when its
     * first element is in the PartnerControls namespace.
     */
    static boolean isPartnerControlsNode(ArrayList<org.w3c.dom.Node> nodes) {
        return (nodes.size() > 0 && "http://schemas.microsoft.com/office/infopath/2007/PartnerControls".equals(nodes.get(0).getNamespaceURI()));
    }

    // Reads namespace declarations by wrapping them as attributes of a dummy element.
    private static Map<String, String> parseNamespaceMap(String namespaces) {
        if (!StringHelper.hasText(namespaces)) {
            // A null or empty namespace string gives null, not an empty map.
            return null;
        }
        XmlAttributeReader reader = new XmlAttributeReader("<?xml version='1.0' encoding='utf-8' standalone='yes'?><map " + namespaces + "/>", null);
        Map<String, String> result = new HashMap<String, String>();
        reader.readStart();
        // Attributes are read in document order, so a repeated local name keeps whichever value
        // NodeUtils.put leaves after the last write.
        while (reader.readAttribute(false)) {
            NodeUtils.put(result, reader.getLocalName(), reader.getValue());
        }
        return result;
    }

    /**
     * On a cache hit the stored document is returned and content is not read, so callers must use
     * the same partName only for the same bytes.
     */
    private static org.w3c.dom.Document parseDocument(byte[] content, String partName, XmlMappingState mappingState) throws Exception {
        if (mappingState != null && mappingState.contains(partName)) {
            return mappingState.get(partName);
        }
        // The document is parsed only on a cache miss, or whenever mappingState is null.
        org.w3c.dom.Document doc = XmlNodeSelector.parse(new ByteArrayStream(content), true);
        if (mappingState != null) {
            // The new document is cached under the part name so later queries on the same part
            // reuse it.
            mappingState.put(partName, doc);
        }
        return doc;
    }

    @Override
    public double addThenSubtract(double value, double addend, double subtrahend) {
        return value + addend - subtrahend;
    }

    /**
     * Writes the series of one chart through the writer held in context.
     */
    static void writeChart(ChartContext2 chart, OoxmlContext context) throws Exception {
        // Chart property 13 is expected to hold the series list; this cast fails if it holds
        // another type.
        ArrayList<ChartSeries> seriesList = (ArrayList<ChartSeries>) chart.getProperties().getProperty(13);
        // A chart with no series list, or an empty one, writes nothing.
        if (seriesList == null || seriesList.size() == 0) {
            return;
        }
        int chartType = chart.getChartType();
        switch (chartType) {
            case 0:
            case 1:
                writeRadarSeries(seriesList, context);
                break;
            case 2:
            case 3:
            case 4:
                writeLineSeries(seriesList, context);
                break;
            case 5:
                writeStockSeries(seriesList, context);
                break;
            case 6:
                writeScatterSeries(seriesList, context);
                break;
            case 7:
            case 8:
            case 9:
            case 12:
                writePieSeries(seriesList, context);
                break;
            case 10:
            case 11:
                writeColumnSeries(seriesList, context);
                break;
            case 13:
            case 14:
                writeAreaSeries(seriesList, context);
                break;
            case 15:
                writeBarSeries(seriesList, context);
                break;
            case 16:
                writeChartExSeries(seriesList, context);
                break;
            default:
                // Any chart type outside the listed cases stops the write with an exception.
                throw new IllegalArgumentException("Unexpected Dml chart type");
        }
    }

    /**
     * Each series is opened with a ser element here and closed in writeSeriesExtensions, so that
     * call must stay last in the loop.
     */
    private static void writeBarSeries(ArrayList<ChartSeries> seriesList, OoxmlContext context) throws Exception {
        StyleWriter writer = context.getWriter();
        for (ChartSeries series : seriesList) {
            writer.writeStartElement(ChartWriterHelper.qualifiedName("ser", false));
            writeSeriesCommon(series, context, false);
            int chartType = series.getChartContext().getChartType();
            // The series' own chart type is validated on each pass before the invertIfNegative
            // flag is written.
            ChartDataPointCollection.validateType(chartType);
            writer.writeValElement(ChartWriterHelper.qualifiedName("invertIfNegative", false), "val", Boolean.valueOf(series.getSeriesAttributes().getInvertIfNegative()));
            ChartWriterHelper.writeSeriesCore(series, context, false);
            if (series.hasDataLabels()) {
                ChartWriterHelper.writeDataLabels(series.getDataLabels(), context, false);
            }
            ChartWriterHelper.writeTrendLines(series.getTrendLines(), context, false);
            ChartWriterHelper.writeErrorBars(series.getErrorBars(), context, false);
            ChartWriterHelper.writeDataPoints(series.getDataPoints(), context, false);
            // Categories are written as the x values and the series values as the y values,
            // followed by the bubble sizes.
            ChartWriterHelper.writeSeriesValues(ChartWriterHelper.qualifiedName("xVal", false), series.getCategories().getData(), context, false);
            ChartWriterHelper.writeSeriesValues(ChartWriterHelper.qualifiedName("yVal", false), series.getValues().getData(), context, false);
            ChartWriterHelper.writeSeriesValues(ChartWriterHelper.qualifiedName("bubbleSize", false), series.getBubbleSizes().getData(), context, false);
            writer.writeValElement(ChartWriterHelper.qualifiedName("bubble3D", false), "val", Boolean.valueOf(series.getSeriesAttributes().getBubble3D()));
            writeSeriesExtensions(series, context, false);
        }
    }

    /**
     * Same element flow as the other series writers. A marker is written only when the attributes
     * report one, and a smooth flag closes the data.
     */
    private static void writeLineSeries(ArrayList<ChartSeries> seriesList, OoxmlContext context) throws Exception {
        StyleWriter writer = context.getWriter();
        for (ChartSeries series : seriesList) {
            writer.writeStartElement(ChartWriterHelper.qualifiedName("ser", false));
            writeSeriesCommon(series, context, false);
            if (series.getSeriesAttributes().hasMarker()) {
                ChartWriterHelper.writeMarker(series.getSeriesAttributes().getMarker(), context, false);
            }
            ChartWriterHelper.writeSeriesCore(series, context, false);
            if (series.hasDataLabels()) {
                ChartWriterHelper.writeDataLabels(series.getDataLabels(), context, false);
            }
            ChartWriterHelper.writeTrendLines(series.getTrendLines(), context, false);
            ChartWriterHelper.writeErrorBars(series.getErrorBars(), context, false);
            ChartWriterHelper.writeDataPoints(series.getDataPoints(), context, false);
            ChartWriterHelper.writeSeriesValues(ChartWriterHelper.qualifiedName("cat", false), series.getCategories().getData(), context, false);
            ChartWriterHelper.writeSeriesValues(ChartWriterHelper.qualifiedName("val", false), series.getValues().getData(), context, false);
            writer.writeValElement(ChartWriterHelper.qualifiedName("smooth", false), "val", Boolean.valueOf(series.getSmooth()));
            writeSeriesExtensions(series, context, false);
        }
    }

    /**
     * The loop writes no trend lines, error bars or data points, only the text, lines, explosion,
     * core, labels, categories and values.
     */
    private static void writePieSeries(ArrayList<ChartSeries> seriesList, OoxmlContext context) throws Exception {
        StyleWriter writer = context.getWriter();
        for (ChartSeries series : seriesList) {
            writer.writeStartElement(ChartWriterHelper.qualifiedName("ser", false));
            writeSeriesCommon(series, context, false);
            // An explosion of -1 means none is set, so the element is left out. Any other value,
            // such as 25, is written as explosion val="25".
            if (series.getSeriesAttributes().getExplosion() != -1) {
                writer.writeValElement(ChartWriterHelper.qualifiedName("explosion", false), "val", Integer.valueOf(series.getSeriesAttributes().getExplosion()));
            }
            ChartWriterHelper.writeSeriesCore(series, context, false);
            if (series.hasDataLabels()) {
                ChartWriterHelper.writeDataLabels(series.getDataLabels(), context, false);
            }
            ChartWriterHelper.writeSeriesValues(ChartWriterHelper.qualifiedName("cat", false), series.getCategories().getData(), context, false);
            ChartWriterHelper.writeSeriesValues(ChartWriterHelper.qualifiedName("val", false), series.getValues().getData(), context, false);
            writeSeriesExtensions(series, context, false);
        }
    }

    /**
     * Only the common parts, categories, values and extensions are written for each series.
     */
    private static void writeAreaSeries(ArrayList<ChartSeries> seriesList, OoxmlContext context) throws Exception {
        StyleWriter writer = context.getWriter();
        for (ChartSeries series : seriesList) {
            writer.writeStartElement(ChartWriterHelper.qualifiedName("ser", false));
            writeSeriesCommon(series, context, false);
            ChartWriterHelper.writeSeriesValues(ChartWriterHelper.qualifiedName("cat", false), series.getCategories().getData(), context, false);
            ChartWriterHelper.writeSeriesValues(ChartWriterHelper.qualifiedName("val", false), series.getValues().getData(), context, false);
            writeSeriesExtensions(series, context, false);
        }
    }

    private static void writeScatterSeries(ArrayList<ChartSeries> seriesList, OoxmlContext context) throws Exception {
        StyleWriter writer = context.getWriter();
        for (ChartSeries series : seriesList) {
            writer.writeStartElement(ChartWriterHelper.qualifiedName("ser", false));
            writeSeriesCommon(series, context, false);
            // The marker is written without a hasMarker check, unlike in writeLineSeries.
            ChartWriterHelper.writeMarker(series.getSeriesAttributes().getMarker(), context, false);
            ChartWriterHelper.writeSeriesCore(series, context, false);
            if (series.hasDataLabels()) {
                ChartWriterHelper.writeDataLabels(series.getDataLabels(), context, false);
            }
            ChartWriterHelper.writeTrendLines(series.getTrendLines(), context, false);
            ChartWriterHelper.writeErrorBars(series.getErrorBars(), context, false);
            ChartWriterHelper.writeDataPoints(series.getDataPoints(), context, false);
            // As in writeBarSeries, categories become the x values and values the y values.
            ChartWriterHelper.writeSeriesValues(ChartWriterHelper.qualifiedName("xVal", false), series.getCategories().getData(), context, false);
            ChartWriterHelper.writeSeriesValues(ChartWriterHelper.qualifiedName("yVal", false), series.getValues().getData(), context, false);
            writer.writeValElement(ChartWriterHelper.qualifiedName("smooth", false), "val", Boolean.valueOf(series.getSmooth()));
            writeSeriesExtensions(series, context, false);
        }
    }

    private static void writeStockSeries(ArrayList<ChartSeries> seriesList, OoxmlContext context) throws Exception {
        StyleWriter writer = context.getWriter();
        for (ChartSeries series : seriesList) {
            writer.writeStartElement(ChartWriterHelper.qualifiedName("ser", false));
            writeSeriesCommon(series, context, false);
            // The marker is written unconditionally here too.
            ChartWriterHelper.writeMarker(series.getSeriesAttributes().getMarker(), context, false);
            ChartWriterHelper.writeSeriesCore(series, context, false);
            if (series.hasDataLabels()) {
                ChartWriterHelper.writeDataLabels(series.getDataLabels(), context, false);
            }
            ChartWriterHelper.writeSeriesValues(ChartWriterHelper.qualifiedName("cat", false), series.getCategories().getData(), context, false);
            ChartWriterHelper.writeSeriesValues(ChartWriterHelper.qualifiedName("val", false), series.getValues().getData(), context, false);
            writeSeriesExtensions(series, context, false);
        }
    }

    private static void writeRadarSeries(ArrayList<ChartSeries> seriesList, OoxmlContext context) throws Exception {
        StyleWriter writer = context.getWriter();
        for (ChartSeries series : seriesList) {
            writer.writeStartElement(ChartWriterHelper.qualifiedName("ser", false));
            writeSeriesCommon(series, context, false);
            // A series fill is written before the core for these types, as in writeColumnSeries.
            ChartWriterHelper.writeSeriesFill(series.getSeriesAttributes().getFillProperties(), writer, false);
            ChartWriterHelper.writeSeriesCore(series, context, false);
            if (series.hasDataLabels()) {
                ChartWriterHelper.writeDataLabels(series.getDataLabels(), context, false);
            }
            ChartWriterHelper.writeTrendLines(series.getTrendLines(), context, false);
            ChartWriterHelper.writeErrorBars(series.getErrorBars(), context, false);
            ChartWriterHelper.writeDataPoints(series.getDataPoints(), context, false);
            ChartWriterHelper.writeSeriesValues(ChartWriterHelper.qualifiedName("cat", false), series.getCategories().getData(), context, false);
            ChartWriterHelper.writeSeriesValues(ChartWriterHelper.qualifiedName("val", false), series.getValues().getData(), context, false);
            writeSeriesExtensions(series, context, false);
        }
    }

    private static void writeColumnSeries(ArrayList<ChartSeries> seriesList, OoxmlContext context) throws Exception {
        StyleWriter writer = context.getWriter();
        for (ChartSeries series : seriesList) {
            writer.writeStartElement(ChartWriterHelper.qualifiedName("ser", false));
            writeSeriesCommon(series, context, false);
            // Each series is validated against its own chart's type, which may differ from the
            // type that selected this writer.
            int chartType = series.getChartContext().getChartType();
            ChartDataPointCollection.validateType(chartType);
            writer.writeValElement(ChartWriterHelper.qualifiedName("invertIfNegative", false), "val", Boolean.valueOf(series.getSeriesAttributes().getInvertIfNegative()));
            ChartWriterHelper.writeSeriesFill(series.getSeriesAttributes().getFillProperties(), writer, false);
            ChartWriterHelper.writeSeriesCore(series, context, false);
            if (series.hasDataLabels()) {
                ChartWriterHelper.writeDataLabels(series.getDataLabels(), context, false);
            }
            ChartWriterHelper.writeTrendLines(series.getTrendLines(), context, false);
            ChartWriterHelper.writeErrorBars(series.getErrorBars(), context, false);
            ChartWriterHelper.writeDataPoints(series.getDataPoints(), context, false);
            ChartWriterHelper.writeSeriesValues(ChartWriterHelper.qualifiedName("cat", false), series.getCategories().getData(), context, false);
            ChartWriterHelper.writeSeriesValues(ChartWriterHelper.qualifiedName("val", false), series.getValues().getData(), context, false);
            // The shape is written only when it differs from the chart-level default.
            if (series.getShapeKind() != 6 && series.getShapeKind() != ((Integer) series.getChartContext().getProperties().getPropertyOrDefault(16)).intValue()) {
                writer.writeValElement(ChartWriterHelper.qualifiedName("shape", false), "val", ChartEnumConverter.toShapeName(series.getShapeKind()));
            }
            writeSeriesExtensions(series, context, false);
        }
    }

    /**
     * Writes series in the extended chart form, where names carry the chart-ex qualifier and the
     * element is called series rather than ser.
     */
    private static void writeChartExSeries(ArrayList<ChartSeries> seriesList, OoxmlContext context) throws Exception {
        StyleWriter writer = context.getWriter();
        for (ChartSeries series : seriesList) {
            // Passing true to qualifiedName selects the chart-ex element names used throughout
            // this loop.
            writer.writeStartElement(ChartWriterHelper.qualifiedName("series", true));
            writer.writeAttribute("layoutId", ChartEnumConverter.toLayoutId(series.getLayoutId()));
            if (series.getHidden()) {
                // Hidden is written only when it is true, so a visible series has no hidden
                // element.
                writer.writeBoolElement("hidden", series.getHidden());
            }
            if (series.getOwner() != null) {
                // The owner is referenced by its position in this same list. An owner that is not
                // in the list yields -1, and ownerIdx is left out.
                int index = seriesList.indexOf(series.getOwner());
                if (index >= 0) {
                    writer.writeIntElement("ownerIdx", index);
                }
            }
            writer.writeAttribute("uniqueId", series.getUniqueId());
            // A negative format index means none is set and writes nothing. The same rule applies
            // to dataId and axisId below.
            if (series.getFormatIdx() >= 0) {
                writer.writeIntElement("formatIdx", series.getFormatIdx());
            }
            // writeSeriesCommon skips idx and order for chart-ex series, so only text and lines
            // are written here.
            writeSeriesCommon(series, context, true);
            ChartWriterHelper.writeSeriesSpPr(series.getSeriesShapeProps(), context);
            ChartWriterHelper.writeSeriesCore(series, context, true);
            if (series.hasDataLabels()) {
                ChartWriterHelper.writeDataLabels(series.getDataLabels(), context, true);
            }
            if (series.getDataId() >= 0) {
                writer.writeValElement(ChartWriterHelper.qualifiedName("dataId", true), "val", Integer.valueOf(series.getDataId()));
            }
            ChartWriterHelper.writeSeriesTx(series.getSeriesText(), context);
            if (series.getAxisId() >= 0) {
                writer.writeValElement(ChartWriterHelper.qualifiedName("axisId", true), "val", Integer.valueOf(series.getAxisId()));
            }
            // Closes the series element opened at the top of this loop.
            writeSeriesExtensions(series, context, true);
        }
    }

    /**
     * Writes the children that open every series: idx and order for classic charts, then text and
     * lines.
     */
    private static void writeSeriesCommon(ChartSeries series, OoxmlContext context, boolean isChartEx) throws Exception {
        StyleWriter writer = context.getWriter();
        if (!isChartEx) {
            // For example, a series with index 2 and order 1 writes idx val="2" and then order
            // val="1".
            writer.writeValElement(ChartWriterHelper.qualifiedName("idx", isChartEx), "val", Integer.valueOf(series.getIndex()));
            writer.writeValElement(ChartWriterHelper.qualifiedName("order", isChartEx), "val", Integer.valueOf(series.getOrder()));
        }
        ChartWriterHelper.writeSeriesText(series.getTextProperties(), context, isChartEx);
        ChartWriterHelper.writeChartLines(series.getSeriesAttributes().getLines(), context, isChartEx, null);
    }

    /**
     * Writes any extension list and then closes the series element. Every series writer relies on
     * this call to end the element it opened.
     */
    private static void writeSeriesExtensions(ChartSeries series, OoxmlContext context, boolean isChartEx) throws Exception {
        ExtensionList2 extensions = series.getExtensions();
        if (extensions != null) {
            // The extension wrapper tag depends on whether the chart is classic or chart-ex.
            ExtensionListWriter.writeExtensionsTagged(ChartWriterHelper.seriesTagFor(isChartEx), extensions, context);
        }
        StyleWriter writer = context.getWriter();
        // This name must match the one the caller opened, ser for classic series and series for
        // chart-ex, or the end call will not pair with it.
        String name = isChartEx ? "series" : "ser";
        writer.endNamedElement(ChartWriterHelper.qualifiedName(name, isChartEx));
    }

    /**
     * Opens the a:graphic and a:graphicData wrapper when isGraphicDataNeeded says so, then writes
     * the content for the drawing kind.
     */
    static void writeShape(ShapeBase shapeBase, OoxmlContext context) throws Exception {
        if (isGraphicDataNeeded(shapeBase)) {
            XmlWriter writer = context.getWriter();
            // Compliance value 2 selects the strict namespace and graphic data URIs.
            boolean strict = context.getCompliance() == 2;
            writer.writeStartElement("a:graphic");
            writer.writeAttribute("xmlns:a", NamespaceUri.uriFor(6, strict));
            writer.writeStartElement("a:graphicData");
            // The graphicData URI is chosen from the drawing kind, so different shape kinds get
            // different URIs.
            writer.writeAttribute("uri", GraphicDataUri.uriFor(shapeBase.getDrawing().getKind(), strict));
        }
        writeShapeContent(shapeBase, context);
    }

    /**
     * Must be called after writeShape for the same shape. It closes the kind-specific content
     * first and then the wrapper, reversing the order writeShape opened them.
     */
    static void writeShapeEnd(ShapeBase shapeBase, OoxmlContext context) throws Exception {
        writeShapeClose(shapeBase, context);
        // isGraphicDataNeeded is evaluated again here, so the shape's placement must not change
        // between writeShape and this call, or the wrapper ends will not match.
        if (isGraphicDataNeeded(shapeBase)) {
            context.getWriter().endNamedElement("a:graphicData");
            context.getWriter().endNamedElement("a:graphic");
        }
    }

    /**
     * A top-level shape always gets the wrapper. A nested shape gets it only when its parent has
     * node type 17 and a drawing of kind 12.
     */
    private static boolean isGraphicDataNeeded(ShapeBase shapeBase) {
        if (shapeBase.isTopLevel()) {
            return true;
        }
        CompositeNode parent = shapeBase.getParentNode();
        // The cast to ShapeBase runs only after the node type check passes, because the &&
        // operator stops evaluating at the first false.
        return (parent.getNodeType() == 17 && ((ShapeBase) parent).getDrawing() != null && ((ShapeBase) parent).getDrawing().getKind() == 12);
    }

    private static void writeShapeContent(ShapeBase shapeBase, OoxmlContext context) throws Exception {
        // Every kind listed here has a matching case in writeShapeClose, so the elements opened
        // here are closed there.
        int type = shapeBase.getDrawing().getKind();
        switch (type) {
            case 0:
            case 1:
            case 8:
                CommandRecord.writeCommandRecord(shapeBase, context);
                break;
            case 2:
                writePicture(shapeBase, context);
                break;
            case 3:
            case 9:
                GroupShapeWriter.write(shapeBase, context);
                break;
            case 5:
            case 10:
                NumberListParser.writeShapeGeometry(shapeBase, context);
                break;
            case 6:
            case 13:
                NumberListParser.writeGeometryNode(shapeBase, context);
                break;
            case 7:
                NumberListParser.writeGeometry(shapeBase.getDrawing(), context);
                break;
            case 11:
                ChartWriterHelper.writeChartShape(shapeBase, context);
                break;
            case 12:
                DocumentPartWriter2.writePicFrame(shapeBase, context);
                break;
            // Kind 4, and any kind not listed, throws here and in writeShapeClose alike.
            default:
                throw new IllegalArgumentException("Unexpected DrawingML type.");
        }
    }

    /**
     * Ends the content written by writeShapeContent for the same drawing kind.
     */
    private static void writeShapeClose(ShapeBase shapeBase, OoxmlContext context) throws Exception {
        int type = shapeBase.getDrawing().getKind();
        switch (type) {
            case 0:
            case 1:
            case 8:
                CommandRecord.writeCommandRecordEnd(shapeBase, context);
                break;
            case 2:
            case 6:
            case 7:
            case 11:
            case 13:
                // These kinds close their own elements while writing content, so nothing is left
                // to end here.
                break;
            case 3:
            case 9:
                // Ends the single element left open for kinds 3 and 9.
                context.getWriter().writeEndElement();
                break;
            case 5:
            case 10:
                context.getWriter().writeEndElement();
                break;
            case 12:
                // For kind 12 the shape properties are written at close time, after the content
                // written by writePicFrame.
                DocumentPartWriter2.writeShapeProperties(context, shapeBase);
                break;
            default:
                throw new IllegalArgumentException("Unexpected DrawingML type.");
        }
    }

    /**
     * Writes a picture element, accepting only drawings of kind 2.
     */
    static void writePicture(ShapeBase shapeBase, OoxmlContext context) throws Exception {
        DrawingShapeBase drawing = shapeBase.getDrawing();
        if (drawing.getKind() != 2) {
            throw new IllegalArgumentException("Unexpected Dml node type.");
        }
        String prefix = "pic";
        ShapeBase parent = shapeBase.getParentShape();
        // Inside a parent of drawing kind 5 the element takes the a prefix, so it is written as
        // a:pic, and pic:pic otherwise.
        if (parent != null && parent.getDrawing().getKind() == 5) {
            prefix = "a";
        }
        String name = MessageFormatter.format("{0}:pic", prefix);
        PictureContext pic = (PictureContext) drawing;
        XmlWriter writer = context.getWriter();
        boolean strict = context.getCompliance() == 2;
        writer.writeStartElement(name);
        // The pic namespace is declared whichever prefix the element uses.
        writer.writeAttribute("xmlns:pic", GraphicDataUri.uriFor(pic.getKind(), strict));
        NumberListParser.writePicGeometry(prefix, pic, context);
        NumberListParser.writePicFill(prefix, pic.getPicFill(), context);
        NumberListParser.writePicTextBox(prefix, pic, context);
        ExtensionListWriter.writeExtensions(pic.getExtensions(), context);
        ChartWriterHelper.writePictureExt(pic, context);
        // The element is closed under the same name that was opened, so prefix must not change
        // after the name is built.
        writer.endNamedElement(name);
    }

    /**
     * Creates the styles part and makes it the context's current styles part. Defaults, optional
     * latent styles and every style are then written in order, the document is ended, and the
     * context is released.
     */
    static void writeStyles(OoxmlContext context) throws Exception {
        StyleWriter writer = context.createPart("styles.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml", context.getRelationIds().getStylesRelId());
        // Registering the part first lets the writers called below find the styles part through
        // the context.
        context.setStylesPart(writer);
        writer.beginDocument();
        writeDocDefaults(context);
        if (context.getOptions().shouldWriteLatentStyles()) {
            writeLatentStyles(context);
        }
        writeAllStyles(context);
        writer.endDocument();
        context.release();
    }

    /**
     * Builds w:docDefaults with the default run properties and then the default paragraph
     * properties, each in its own wrapper.
     */
    private static void writeDocDefaults(OoxmlContext context) throws Exception {
        StyleCollection styles = context.getDocument().getStyles();
        StyleWriter writer = context.getWriter();
        writer.writeStartElement("w:docDefaults");
        writer.writeStartElement("w:rPrDefault");
        RunAttributes defaultAttrs = styles.getDefaultRunAttrs();
        // Keys 390 and 340 are dropped from the default run attributes when they hold 127, so
        // those values do not reach the written run properties.
        removeDefaultValue(defaultAttrs, 390);
        removeDefaultValue(defaultAttrs, 340);
        // The same attributes are passed twice, so the default run properties are written against
        // themselves.
        RunPropertiesWriter.writeRunProperties(defaultAttrs, defaultAttrs, context);
        writer.writeEndElement();
        writer.writeStartElement("w:pPrDefault");
        ParaAttributes paraAttributes = styles.getDefaultParaAttrs();
        NumberListParser.writeParaProperties(paraAttributes, context);
        writer.writeEndElement();
        writer.writeEndElement();
    }

    // Drops the attribute when it holds the placeholder value 127.
    private static void removeDefaultValue(RunAttributes attrs, int key) {
        if (attrs.containsKey(key) && ((Integer) attrs.get(key)).intValue() == 127) {
            attrs.remove(key);
        }
    }

    /**
     * Writes the latent style defaults, then one w:lsdException per named exception. Each
     * exception records only the flags that differ from the defaults.
     */
    private static void writeLatentStyles(OoxmlContext context) {
        DocumentBase document = context.getDocument();
        LatentStyles latentStyles = document.getStyles().getLatentStyles();
        StyleWriter writer = context.getWriter();
        writer.writeStartElement("w:latentStyles");
        writer.writeBoolElement("w:defLockedState", latentStyles.isDefaultLocked());
        writer.writeIntElement("w:defUIPriority", latentStyles.getDefaultUiPriority());
        writer.writeBoolElement("w:defSemiHidden", latentStyles.isDefaultSemiHidden());
        writer.writeBoolElement("w:defUnhideWhenUsed", latentStyles.isDefaultUnhideWhenUsed());
        writer.writeBoolElement("w:defQFormat", latentStyles.isDefaultQFormat());
        // The count written is the exception count read at this point, before any default
        // exceptions are filled in below.
        writer.writeIntElement("w:count", latentStyles.getExceptionCount());
        if (latentStyles.getCount() <= 0) {
            // When no exceptions exist, the defaults are filled in so that the loop has entries to
            // write.
            latentStyles.initDefaults();
        }
        for (int i = 0; i < latentStyles.getCount(); i++) {
            LatentStyleException exception = latentStyles.getException(i);
            String name = PitchParser.getStyleName(exception.getStyleIdentifier(), "");
            // Exceptions without a name are skipped. Identifiers 372 to 375 are written only when
            // the options ask for all styles.
            if (StringHelper.hasText(name) && (context.getOptions().includeAllStyles() || (exception.getStyleIdentifier() != 372 && exception.getStyleIdentifier() != 373 && exception.getStyleIdentifier() != 374 && exception.getStyleIdentifier() != 375))) {
                writer.writeStartElement("w:lsdException");
                writer.writeStringElement("w:name", name);
                // For example, with defaults locked=false and priority 99, an exception that is
                // locked with priority 99 writes only w:locked.
                if (exception.isLocked() != latentStyles.isDefaultLocked()) {
                    writer.writeBoolElement("w:locked", exception.isLocked());
                }
                if (exception.isSemiHidden() != latentStyles.isDefaultSemiHidden()) {
                    writer.writeBoolElement("w:semiHidden", exception.isSemiHidden());
                }
                if (exception.getUiPriority() != latentStyles.getDefaultUiPriority()) {
                    writer.writeIntElement("w:uiPriority", exception.getUiPriority());
                }
                if (exception.isUnhideWhenUsed() != latentStyles.isDefaultUnhideWhenUsed()) {
                    writer.writeBoolElement("w:unhideWhenUsed", exception.isUnhideWhenUsed());
                }
                if (exception.isQFormat() != latentStyles.isDefaultQFormat()) {
                    writer.writeBoolElement("w:qFormat", exception.isQFormat());
                }
                writer.writeEndElement();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Styles are written in collection order, and writeStyle may skip some of them.
     */
    private static void writeAllStyles(OoxmlContext context) throws Exception {
        StyleCollection styles = context.getDocument().getStyles();
        for (int i = 0; i < styles.getCount(); i++) {
            writeStyle(context, styles.get(i));
        }
    }

    /**
     * Writes one w:style element: the header fields and flags, then paragraph, run and, for table
     * styles, the table parts.
     */
    private static void writeStyle(OoxmlContext context, Style style) throws Exception {
        // Styles that DocumentNormalizer rejects, checked with code 9, are left out entirely, so
        // no empty w:style is written.
        if (!DocumentNormalizer.shouldWrite(style, context.getDocument().getWarningCallback(), 9)) {
            return;
        }
        StyleWriter writer = context.getWriter();
        writer.writeStartElement("w:style");
        writer.writeStringElement("w:type", FontFamilyParser.toTypeName(style.getType()));
        switch (style.getStyleIdentifier()) {
            case 0:
            case 65:
            case 105:
            case 107:
                // Style identifiers 0, 65, 105 and 107 are marked as defaults, and identifier 4094
                // is marked as a custom style.
                writer.writeStringElement("w:default", "1");
                break;
            case 4094:
                writer.writeStringElement("w:customStyle", "1");
                break;
        }
        // Style references here and in basedOn, next and link go through context.toStyleId, so
        // they match the ids written for the referenced styles.
        writer.writeStringElement("w:styleId", context.toStyleId(style.getId()));
        writer.writeOptionalString("w:name", PitchParser.getStyleName(style.getStyleIdentifier(), style.getName()));
        writer.writeOptionalString("w:aliases", style.getStyles().getAliases(style, false));
        if (DocumentNormalizer.isValidStyleId(style.getBasedOnId())) {
            writer.writeOptionalString("w:basedOn", context.toStyleId(style.getBasedOnId()));
        }
        // A next style equal to the style's own id is left out, as is an invalid one.
        if (style.getNextId() != style.getId() && DocumentNormalizer.isValidStyleId(style.getNextId())) {
            writer.writeOptionalString("w:next", context.toStyleId(style.getNextId()));
        }
        if (DocumentNormalizer.isValidStyleId(style.getLinkId())) {
            writer.writeOptionalString("w:link", context.toStyleId(style.getLinkId()));
        }
        writer.writeOptionalBool("w:autoRedefine", style.getAutomaticallyUpdate());
        writer.writeOptionalBool("w:hidden", style.getHidden());
        writer.writeOptionalInt("w:uiPriority", style.getUiPriority());
        writer.writeOptionalBool("w:semiHidden", style.isSemiHidden());
        writer.writeOptionalBool("w:unhideWhenUsed", style.isUnhideWhenUsed());
        writer.writeOptionalBool("w:qFormat", style.isQuickStyle());
        writer.writeOptionalBool("w:locked", style.isLocked());
        writer.writeOptionalBool("w:personal", style.isPersonal());
        writer.writeOptionalBool("w:personalCompose", style.isPersonalCompose());
        writer.writeOptionalBool("w:personalReply", style.isPersonalReply());
        // An rsid of 0 writes nothing. Any other value is formatted by NumberHelper.toRsid.
        if (style.getRsid() != 0) {
            writer.writeOptionalString("w:rsid", NumberHelper.toRsid(style.getRsid()));
        }
        // An empty tab stop list is removed instead of being written.
        if (style.getParaAttrs().getTabStops() != null && style.getParaAttrs().getTabStops().getCount() <= 0) {
            // This removes key 1140 from the style's own paragraph attributes, so the style object
            // itself changes during the write.
            style.getParaAttrs().remove(1140);
        }
        // Styles of type 2 get no paragraph properties, while every style gets run properties.
        if (style.getType() != 2) {
            NumberListParser.writeParaProperties(style.getParaAttrs(), context);
        }
        RunPropertiesWriter.writeRunProperties(style.getRunAttrs(), style, context);
        // Type 3 styles are cast to TableStyle, and the cast fails if such a style is of another
        // class.
        if (style.getType() == 3) {
            TableStyle tableStyle = (TableStyle) style;
            // Cell attributes are written before table attributes, then borders, then each
            // conditional style in list order.
            TableAttrWriter.write(tableStyle.getCellAttrs(), true, true, context);
            TableAttrWriter.write(tableStyle.getTableAttrs(), false, true, context);
            NumberListParser.writeBorderProperties(tableStyle.getBorderAttrs(), context);
            for (ConditionalStyle conditional : tableStyle.getConditionalStyles().asList()) {
                writeConditionalStyle(conditional, context);
            }
        }
        writer.writeEndElement();
    }

    /**
     * Writes one w:tblStylePr override, writing only the attribute groups it has.
     */
    private static void writeConditionalStyle(ConditionalStyle style, OoxmlContext context) throws Exception {
        StyleWriter writer = context.getWriter();
        writer.writeStartElement("w:tblStylePr");
        writer.writeAttribute("w:type", PitchParser.toConditionalTypeName(style.getOverrideType()));
        if (style.hasParaAttrs()) {
            NumberListParser.writeParaProperties(style.getParaAttrs(), context);
        }
        if (style.hasRunAttrs()) {
            RunPropertiesWriter.writeRunProperties(style.getRunAttrs(), style.getRunAttrs(), context);
        }
        // Cell attributes are written when only border attributes exist too, so the border output
        // below follows a cell block.
        if (style.hasCellAttrs() || style.hasBorderAttrs()) {
            TableAttrWriter.write(style.getCellAttrs(), true, true, context);
        }
        if (style.hasTableAttrs()) {
            TableAttrWriter.write(style.getTableAttrs(), false, true, context);
        }
        if (style.hasBorderAttrs()) {
            NumberListParser.writeBorderProperties(style.getBorderAttrs(), context);
        }
        writer.writeEndElement();
    }

    /**
     * Documents without macros write no macro parts. Otherwise the project part is created first,
     * because the signature and data parts are added under it.
     */
    static void writeVbaProject(DocumentPartWriter writer) throws Exception {
        if (!writer.getDocument().hasMacros()) {
            return;
        }
        OpcPart vbaPart = createVbaProjectPart(writer);
        writeVbaSignature(writer, vbaPart);
        writeVbaData(writer, vbaPart);
    }

    private static OpcPart createVbaProjectPart(DocumentPartWriter writer) throws Exception {
        // The project part is added under the document's relation with a fixed name, content type
        // and relation id.
        OpcPart vbaProject = writer.getPackage().addPart(writer.getDocumentRelId(), "vbaProject.bin", "application/vnd.ms-office.vbaProject", writer.getRelationIds().getVbaProjectRelId());
        // The stored project bytes are copied into the part's stream through VbaProjectCopier.
        VbaProjectCopier copier = new VbaProjectCopier(writer.getDocument().getVbaProject().getProjectBytes());
        copier.copyTo(vbaProject.getStream());
        return vbaProject;
    }

    private static void writeVbaSignature(DocumentPartWriter writer, OpcPart vbaProject) throws Exception {
        Document doc = writer.getDocument();
        // Missing projects and missing signatures both end quietly with no part written.
        if (doc.getVbaProject() == null) return;

        byte[] signature = doc.getVbaProject().getSignature();
        if (signature == null) return;

        // The first 8 bytes of the stored signature are not written to the part.
        OpcPart sigPart = writer.getPackage()
                .addPart(vbaProject, "vbaProjectSignature.bin",
                        "application/vnd.ms-office.vbaProjectSignature",
                        writer.getRelationIds().getVbaSignatureRelId());
        // For example, a 100-byte signature writes bytes 8 to 99, 92 bytes in all.
        sigPart.getStream().write(signature, 8, signature.length - 8);
    }

    private static void writeVbaData(DocumentPartWriter writer, OpcPart vbaProject) throws Exception {
        Document doc = writer.getDocument();
        // The data part is written only when there are document events or macro names.
        if (!hasDocumentEvents(doc) && !hasVbaMacros(doc)) return;

        Ref ref = new Ref<>(null);
        // The data part is opened under the project part rather than under the document.
        StyleWriter partWriter = writer.openPart(vbaProject, "vbaData.xml",
                "application/vnd.ms-word.vbaData+xml",
                writer.getRelationIds().getVbaDataRelId(),
                ref);
        ref.get();

        // Event flags are written first and then the macro list, both inside wne:vbaSuppData.
        partWriter.writeStartElementRaw("wne:vbaSuppData");
        // The part writer is cast to ElementWriter for writeDocEvents, which needs its
        // writeEmptyElement method.
        writeDocEvents(writer.getDocument(), (ElementWriter) partWriter);
        writeMacroList(writer.getDocument(), partWriter);
        partWriter.endDocument();
    }

    /**
     * Requires both a project and a non-empty macro name list.
     */
    private static boolean hasVbaMacros(Document doc) {
        if (doc.getVbaProject() == null) return false;
        ArrayList<String> macros = doc.getVbaProject().getMacroNames();
        return macros != null && macros.size() > 0;
    }

    /**
     * Any nonzero event bit field counts as having events.
     */
    private static boolean hasDocumentEvents(Document doc) {
        return doc.getDocEvents() != 0;
    }

    /**
     * Each set bit maps to one empty element, in ascending bit order. Bits with values 64 and 128
     * have no element here.
     */
    private static void writeDocEvents(Document doc, ElementWriter writer) {
        if (!hasDocumentEvents(doc)) return;

        writer.writeStartElement("wne:docEvents");
        int events = doc.getDocEvents();

        // For example, events = 0b110 writes wne:eventDocOpen and wne:eventDocClose and no other
        // event.
        writeDocEvent(events, 0b1, "wne:eventDocNew", writer);
        writeDocEvent(events, 0b10, "wne:eventDocOpen", writer);
        writeDocEvent(events, 0b100, "wne:eventDocClose", writer);
        writeDocEvent(events, 0b1000, "wne:eventDocSync", writer);
        writeDocEvent(events, 0b10000, "wne:eventDocXmlAfterInsert", writer);
        writeDocEvent(events, 0b100000, "wne:eventDocXmlBeforeDelete", writer);
        writeDocEvent(events, 0b100000000, "wne:eventDocContentControlAfterInsert", writer);
        writeDocEvent(events, 0b1000000000, "wne:eventDocContentControlBeforeDelete", writer);
        writeDocEvent(events, 0b10000000000, "wne:eventDocContentControlOnExit", writer);
        writeDocEvent(events, 0b100000000000, "wne:eventDocContentControlOnEnter", writer);
        writeDocEvent(events, 0b1000000000000, "wne:eventDocStoreUpdate", writer);
        writeDocEvent(events, 0b10000000000000, "wne:eventDocContentControlContentUpdate", writer);
        writeDocEvent(events, 0b100000000000000, "wne:eventDocBuildingBlockAfterInsert", writer);

        writer.writeEndElement();
    }

    private static void writeDocEvent(int events, int flag, String element, ElementWriter writer) {
        // The test checks only whether the flag's bit is set, so other bits in events do not
        // affect it.
        if ((events & flag) != 0) {
            writer.writeEmptyElement(element);
        }
    }

    /**
     * Writes a wne:mcd entry per macro name in list order, with fixed bEncrypt and cmg values.
     */
    private static void writeMacroList(Document doc, XmlWriter writer) {
        if (!hasVbaMacros(doc)) return;

        ArrayList<String> macros = doc.getVbaProject().getMacroNames();
        writer.writeStartElement("wne:mcds");
        for (String macro : macros) {
            writer.writeStartElement("wne:mcd");
            // The macro name is upper-cased with the default locale, while wne:name keeps the
            // original. For example, "AutoOpen" gives macroName "AUTOOPEN" and name "AutoOpen".
            writer.writeAttribute("wne:macroName", macro.toUpperCase());
            writer.writeAttribute("wne:name", macro);
            writer.writeAttribute("wne:bEncrypt", "00");
            writer.writeAttribute("wne:cmg", "56");
            writer.writeEndElement();
        }
        writer.writeEndElement();
    }

    /**
     * Writes the RTF header keywords, default font references and optional theme languages, then
     * the tables, body, notes, headers, footers and optional trailing parts, in that order.
     */
    static void writeRtf(RtfContext context) throws Exception {
        RtfWriter writer = context.getWriter();
        writer.writeKeyword("\\rtf1");
        writer.writeKeyword("\\ansi");
        writer.writeKeyword("\\ansicpg1252");
        writer.writeKeyword("\\uc0");
        StyleCollection styles = context.getDocument().getStyles();
        RunAttributes defaultAttrs = styles.getDefaultRunAttrs();
        // The far east default font falls back to the given font name when the attributes do not
        // resolve one.
        writer.writeKeywordValue("\\stshfdbch", context.resolveFontName(defaultAttrs.getFarEastFont(), "MS Mincho"));
        writer.writeKeywordValue("\\stshfloch", context.resolveFontNameOf(defaultAttrs.getAsciiFont()));
        writer.writeKeywordValue("\\stshfhich", context.resolveFontNameOf(defaultAttrs.getOtherFont()));
        writer.writeKeywordValue("\\stshfbi", context.resolveFontNameOf(defaultAttrs.getBiFont()));
        // The default font reference comes from font slot 230 of the default run attributes.
        writer.writeKeywordValue("\\deff", context.resolveFontNameOf((FontReference) styles.getDefaultRunAttrs().getFontAt(230)));
        writer.writeKeyword("\\adeff0");
        if (context.hasThemeLanguages()) {
            writeRtfThemeLanguages(context);
        }
        // The default font name from the font settings is stored on the document's font infos
        // before any table is written.
        writeFontInfos(context.getDocument());
        // Color and list tables are rendered into a separate buffer and appended after the font table.
        ByteArrayStream bodyStream = captureRtfBody(context);
        // The font table, body and chart are written after the buffered color and list tables have
        // been captured.
        DocumentPartWriter2.writeFontTable(context);
        NumberListParser.writeRtfBody(context);
        ChartWriterHelper.writeRtfChart(context);
        // Pending writer output is flushed before the output state receives the captured buffer,
        // so the two do not interleave.
        writer.flush();
        writer.getOutputState().flushTo(bodyStream);
        NumberListParser.writeRtfNotes(context);
        NumberListParser.writeRtfHeaders(context);
        NumberListParser.writeRtfFooters(context);
        // Macros are written only when the exportMacros option is set.
        if (context.getOptions().exportMacros) {
            RtfSectionWriter.write(context);
        }
        if (context.getSaveOptions().getExportGeneratorName()) {
            // The generator destination is wrapped between two group marks and is written only
            // when the save options ask for it.
            writer.writeGroupMark();
            writer.writeDestination("\\*\\generator", "Aspose.Words for Java 23.6.0");
            writer.writeGroupMark();
        }
    }

    /**
     * Writes each of the three theme languages under its own keyword.
     */
    private static void writeRtfThemeLanguages(RtfContext context) throws Exception {
        ThemeLanguages themeLanguages = context.getDocument().getSettings().themeLanguages;
        writeRtfLanguage(context, themeLanguages.latin, "\\themelang");
        writeRtfLanguage(context, themeLanguages.eastAsia, "\\themelangfe");
        writeRtfLanguage(context, themeLanguages.complexScript, "\\themelangcs");
    }

    private static void writeRtfLanguage(RtfContext context, int language, String keyword) throws Exception {
        // A language value of 1024 writes no keyword.
        if (language != 1024) {
            context.getWriter().writeKeywordValue(keyword, language);
        }
    }

    /**
     * Stores the default font name from the settings on the document's font infos.
     */
    private static void writeFontInfos(DocumentBase doc) {
        doc.getFontInfos().setDefaultFont(doc.getSettings().fontSettings.getDefaultFontName());
    }

    /**
     * Temporarily points the writer at a fresh buffer, writes the color table and then the list
     * table into it, and restores the earlier output.
     */
    private static ByteArrayStream captureRtfBody(RtfContext context) throws Exception {
        RtfWriter writer = context.getWriter();
        // Flushing before the swap keeps already-buffered output in the outer stream instead of
        // the new buffer.
        writer.flush();
        RtfStreamState outerState = writer.getOutputState();
        ByteArrayStream bodyStream = new ByteArrayStream();
        writer.setOutput(new ByteStreamAdapter(bodyStream));
        ColorTableWriter colorTable = new ColorTableWriter();
        colorTable.write(context);
        ListTableWriter listTable = new ListTableWriter();
        listTable.write(context);
        // A second flush pushes the table output into bodyStream before the outer state is put
        // back.
        writer.flush();
        writer.setOutput(outerState);
        return bodyStream;
    }

    /**
     * Maps 0 to "Simple" and 1 to "Intersection". Any other value returns "Unknown VertexType
     * value." instead of throwing.
     */
    public static String toString(int vertexType) {
        switch (vertexType) {
            case 0: return "Simple";
            case 1: return "Intersection";
            default: return "Unknown VertexType value.";
        }
    }
}
