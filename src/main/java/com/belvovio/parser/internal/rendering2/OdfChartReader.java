/*
 * Reads the chart part of an OpenDocument package into a ChartModel by walking content.xml with an
 * XmlElementReader held in a shared OdfReaderContext. Most methods handle one element level: they
 * loop over the current element's attributes, return the reader to the element, then loop over its
 * children. Each step dispatches on the position of a local name or value in KNOWN_ELEMENTS.
 * Recognised items set properties on model objects built with the context's owner, known but
 * unhandled items are reported as unsupported, unknown attributes are reported by name, and other
 * children are skipped. Callers enter through read.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.ResourceStream;

final class OdfChartReader {
    /**
     * One lookup table shared by element names, attribute names and attribute values; every switch
     * below uses a string's position in this list, so inserting or reordering entries shifts every
     * case number. For example, style-name is 25, x and y are 36 and 37, major and minor are 75
     * and 76, and the prefixed class values chart:area to chart:surface fill 90 to 101.
     */
    private static final NameIndex KNOWN_ELEMENTS = new NameIndex("automatic-styles", "body", "font-face-decls", "scripts", "chart", "text", "database", "drawing", "image", "presentation", "spreadsheet", "user-field-decls", "calculation-settings", "consolidation", "content-validations", "database-ranges", "data-pilot-tables", "dde-links", "label-ranges", "named-expressions", "alphabetical-index-auto-mark-file", "dde-connection-decls", "sequence-decls", "variable-decls", "class", "style-name", "height", "width", "column-mapping", "row-mapping", "table", "legend", "plot-area", "title", "footer", "subtitle", "x", "y", "cell-range", "p", "data-source-has-labels", "ambient-color", "distance", "focal-length", "lighting-mode", "projection", "shade-mode", "shadow-slant", "transform", "vpn", "vrp", "vup", "cell-range-address", "axis", "series", "stock-gain-marker", "stock-loss-marker", "stock-range-line", "floor", "wall", "light", "attached-axis", "label-cell-address", "values-cell-range-address", "data-point", "data-label", "domain", "error-indicator", "mean-value", "regression-curve", "repeated", "dimension", "name", "categories", "grid", "major", "minor", "legend-align", "legend-position", "legend-expansion", "legend-expansion-aspect-ratio", "z", "bottom-end", "bottom-start", "top-end", "top-start", "bottom", "end", "start", "top", "chart:area", "chart:bar", "chart:bubble", "chart:circle", "chart:filled-radar", "chart:gantt", "chart:line", "chart:radar", "chart:ring", "chart:scatter", "chart:stock", "chart:surface");

    /**
     * Builds the context that carries the package, options, target document and current reader,
     * then parses content.xml. Returns null when there is no /content.xml or no chart element
     * inside the body.
     */
    static ChartModel read(ResourceStream resourceStream, LoadOptions options, Document document) throws Exception {
        OdfReaderContext context = new OdfReaderContext(resourceStream, options, document);
        return readContent(context);
    }

    private static ChartModel readContent(OdfReaderContext context) throws Exception {
        // A missing content part is not an error here; the caller gets null.
        PackageEntry entry = context.getPackage().getEntry("/content.xml");
        if (entry == null) {
            return null;
        }
        // Metadata is read before the content reader is installed in the context below.
        MetadataReader.read(context);
        XmlElementReader xmlElementReader = new XmlElementReader(entry.openStream());
        // Every helper reads through context.getReader(), so this must be set before any of them
        // runs.
        context.setReader(xmlElementReader);
        OdfReaderContext.checkRootElement(context, "document-content");
        ChartModel result = null;
        // nextChild takes the parent's local name as the boundary where iteration stops. Index 0
        // is automatic-styles, 1 is body, and 2 and 3 are font-face-decls and scripts.
        while (xmlElementReader.nextChild("document-content")) {
            switch (KNOWN_ELEMENTS.indexOf(xmlElementReader.getLocalName())) {
                case 0:
                    // Automatic styles go to NumberListParser with no style owner.
                    NumberListParser.read(context, (StyleOwner) null);
                    break;
                case 1:
                    // Each body overwrites result, so with several bodies the last one wins, even
                    // when it yields null.
                    result = readBody(context);
                    break;
                // font-face-decls and scripts are reported as unsupported instead of being read.
                case 2:
                case 3:
                    context.reportUnsupported(1, true, "office:document-content");
                    break;
                default:
                    xmlElementReader.skip();
                    break;
            }
        }
        return result;
    }

    /**
     * Looks inside office:body for the chart element (index 4); the other document kinds, text
     * through spreadsheet (5 to 10), are reported as unsupported.
     */
    private static ChartModel readBody(OdfReaderContext context) throws Exception {
        ChartModel result = null;
        while (context.getReader().nextChild("body")) {
            switch (KNOWN_ELEMENTS.indexOf(context.getReader().getLocalName())) {
                case 4:
                    // Local names drop the prefix, so office:chart here and the nested chart:chart
                    // inside it both match index 4.
                    result = readChart(context);
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    context.reportUnsupported(1, true, "office:body");
                    break;
                default:
                    context.getReader().skip();
                    break;
            }
        }
        return result;
    }

    /**
     * Walks office:chart. The nested chart element becomes the model, user-field-decls (11) goes
     * to ChartStyleReader, and the declarations at 12 to 23 are reported as unsupported. A later
     * chart element replaces an earlier result.
     */
    private static ChartModel readChart(OdfReaderContext context) throws Exception {
        ChartModel result = null;
        while (context.getReader().nextChild("chart")) {
            switch (KNOWN_ELEMENTS.indexOf(context.getReader().getLocalName())) {
                case 4:
                    result = readChartBody(context);
                    break;
                case 11:
                    ChartStyleReader.read(context);
                    break;
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    context.reportUnsupported(1, true, "office:chart");
                    break;
                default:
                    context.getReader().skip();
                    break;
            }
        }
        return result;
    }

    /**
     * Builds the ChartModel from chart:chart. Attributes are consumed first, so the chart type
     * from class is already set when plot-area is read and passes it down as the starting type of
     * its series.
     */
    private static ChartModel readChartBody(OdfReaderContext context) throws Exception {
        ChartModel chart = new ChartModel(context.getOwner());
        while (context.getReader().nextAttribute()) {
            switch (KNOWN_ELEMENTS.indexOf(context.getReader().getLocalName())) {
                case 24:
                    // class holds a prefixed value such as chart:bar; parseChartType gives 1 for
                    // anything it does not match.
                    int parseChartType = parseChartType(context.getReader().getValue());
                    chart.setType(parseChartType);
                    break;
                case 25:
                    String value = context.getReader().getValue();
                    chart.setStyleName(value);
                    break;
                case 26:
                    LengthParser.parse(context.getReader().getValue());
                    break;
                case 27:
                    LengthParser.parse(context.getReader().getValue());
                    break;
                // column-mapping and row-mapping are reported. Throughout the class the flag is
                // false for attributes and true for child elements.
                case 28:
                case 29:
                    context.reportUnsupported(1, false, "chart:chart");
                    break;
                default:
                    context.reportUnknownAttribute("chart:chart", context.getReader().getLocalName());
                    break;
            }
        }
        // Moves the reader from the last attribute back to the element so nextChild starts from
        // it; every attribute-then-children method repeats this step.
        context.getReader().moveToElement();
        while (context.getReader().nextChild("chart")) {
            switch (KNOWN_ELEMENTS.indexOf(context.getReader().getLocalName())) {
                case 30:
                    // A fresh ChartBinding is attached before ChartDataReader fills it, so a
                    // second table element replaces the first binding.
                    chart.setBinding(new ChartBinding(context.getOwner()));
                    ChartDataReader.read(context, chart.getBinding());
                    break;
                case 31:
                    ChartLegend legend = readLegend(context);
                    chart.setLegend(legend);
                    break;
                case 32:
                    // Passes the type from class, or the model's initial type when class is
                    // absent.
                    PlotArea plot = readPlotArea(context, chart.getType());
                    chart.setPlotArea(plot);
                    break;
                case 33:
                    ChartTitle title = readTitle(context);
                    chart.setTitle(title);
                    break;
                // footer and subtitle are reported as unsupported.
                case 34:
                case 35:
                    context.reportUnsupported(1, true, "chart:chart");
                    break;
                default:
                    context.getReader().skip();
                    break;
            }
        }
        return chart;
    }

    /**
     * Reads a title for either the chart or an axis: style-name, x and y as parsed lengths, and
     * the text of p children, where the last p wins.
     */
    private static ChartTitle readTitle(OdfReaderContext context) {
        ChartTitle title = new ChartTitle(context.getOwner());
        while (context.getReader().nextAttribute()) {
            switch (KNOWN_ELEMENTS.indexOf(context.getReader().getLocalName())) {
                case 25:
                    String value = context.getReader().getValue();
                    title.setStyleName(value);
                    break;
                case 36:
                    String value2 = context.getReader().getValue();
                    double x = LengthParser.parse(value2);
                    title.setX(x);
                    break;
                case 37:
                    String value3 = context.getReader().getValue();
                    double y = LengthParser.parse(value3);
                    title.setY(y);
                    break;
                case 38:
                    context.getReader().getValue();
                    break;
                default:
                    context.reportUnknownAttribute("chart:title", context.getReader().getLocalName());
                    break;
            }
        }
        context.getReader().moveToElement();
        // Only p children matter; other children are skipped.
        while (context.getReader().nextChild("title")) {
            switch (KNOWN_ELEMENTS.indexOf(context.getReader().getLocalName())) {
                case 39:
                    String text = context.getReader().readText();
                    title.setText(text);
                    break;
                default:
                    context.getReader().skip();
                    break;
            }
        }
        return title;
    }

    /**
     * Reads chart:plot-area. chartType is not stored on the plot area; it is only handed to each
     * series as its starting type. Size and position attributes are parsed as lengths, while
     * indices 40 to 52, which include the 3D scene attributes and cell-range-address, are reported
     * as unsupported.
     */
    private static PlotArea readPlotArea(OdfReaderContext context, int chartType) {
        PlotArea plotArea = new PlotArea(context.getOwner());
        while (context.getReader().nextAttribute()) {
            switch (KNOWN_ELEMENTS.indexOf(context.getReader().getLocalName())) {
                case 25:
                    String value = context.getReader().getValue();
                    plotArea.setStyleName(value);
                    break;
                case 26:
                    String value2 = context.getReader().getValue();
                    double height = LengthParser.parse(value2);
                    plotArea.setHeight(height);
                    break;
                case 27:
                    String value3 = context.getReader().getValue();
                    double width = LengthParser.parse(value3);
                    plotArea.setWidth(width);
                    break;
                case 36:
                    String value4 = context.getReader().getValue();
                    double x = LengthParser.parse(value4);
                    plotArea.setX(x);
                    break;
                case 37:
                    String value5 = context.getReader().getValue();
                    double y = LengthParser.parse(value5);
                    plotArea.setY(y);
                    break;
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                    context.reportUnsupported(1, false, "chart:plot-area");
                    break;
                default:
                    context.reportUnknownAttribute("chart:plot-area", context.getReader().getLocalName());
                    break;
            }
        }
        context.getReader().moveToElement();
        while (context.getReader().nextChild("plot-area")) {
            switch (KNOWN_ELEMENTS.indexOf(context.getReader().getLocalName())) {
                // Axes and series are added one per element rather than replaced, so a plot area
                // can hold many of each.
                case 53:
                    ChartAxis chartAxis = readAxis(context);
                    plotArea.addAxis(chartAxis);
                    break;
                case 54:
                    ChartSeries series = readSeries(context, chartType);
                    plotArea.addSeries(series);
                    break;
                // The three stock elements carry only a style name, which readTextValue returns.
                case 55:
                    String value6 = readTextValue(context);
                    plotArea.setStockGainMarkerStyle(value6);
                    break;
                case 56:
                    String value7 = readTextValue(context);
                    plotArea.setStockLossMarkerStyle(value7);
                    break;
                case 57:
                    String value8 = readTextValue(context);
                    plotArea.setStockRangeLineStyle(value8);
                    break;
                // floor, wall and light are reported as unsupported.
                case 58:
                case 59:
                case 60:
                    context.reportUnsupported(1, true, "chart:plot-area");
                    break;
                default:
                    context.getReader().skip();
                    break;
            }
        }
        return plotArea;
    }

    /**
     * Returns the current element's style-name, or null when it has none, then skips all its
     * children. The element name is saved first because moving through attributes changes
     * getLocalName, and it is needed both for reports and as the nextChild boundary.
     */
    private static String readTextValue(OdfReaderContext context) {
        String elementName = context.getReader().getLocalName();
        String text = null;
        while (context.getReader().nextAttribute()) {
            switch (KNOWN_ELEMENTS.indexOf(context.getReader().getLocalName())) {
                case 25:
                    String value = context.getReader().getValue();
                    text = value;
                    break;
                default:
                    context.reportUnknownAttribute(elementName, context.getReader().getLocalName());
                    break;
            }
        }
        context.getReader().moveToElement();
        while (context.getReader().nextChild(elementName)) {
            KNOWN_ELEMENTS.indexOf(context.getReader().getLocalName());
            context.getReader().skip();
        }
        return text;
    }

    /**
     * Reads chart:series. It starts from the enclosing chart's type, so a series without class
     * inherits it; a class attribute overrides it per series. For example, chart:line inside a bar
     * chart sets 6.
     */
    private static ChartSeries readSeries(OdfReaderContext context, int chartType) {
        ChartSeries series = new ChartSeries(context.getOwner());
        series.setChartType(chartType);
        while (context.getReader().nextAttribute()) {
            switch (KNOWN_ELEMENTS.indexOf(context.getReader().getLocalName())) {
                case 24:
                    int parseChartType = parseChartType(context.getReader().getValue());
                    series.setChartType(parseChartType);
                    break;
                case 25:
                    String value = context.getReader().getValue();
                    series.setStyleName(value);
                    break;
                // attached-axis, label-cell-address and values-cell-range-address are stored as
                // raw strings, with no parsing.
                case 61:
                    String value2 = context.getReader().getValue();
                    series.setAttachedAxis(value2);
                    break;
                case 62:
                    String value3 = context.getReader().getValue();
                    series.setLabelCellAddress(value3);
                    break;
                case 63:
                    String value4 = context.getReader().getValue();
                    series.setValuesCellRangeAddress(value4);
                    break;
                default:
                    context.reportUnknownAttribute("chart:series", context.getReader().getLocalName());
                    break;
            }
        }
        context.getReader().moveToElement();
        while (context.getReader().nextChild("series")) {
            switch (KNOWN_ELEMENTS.indexOf(context.getReader().getLocalName())) {
                case 64:
                    // Each data-point element appends one entry to the series' list.
                    series.getDataPoints().add(readDataPoint(context));
                    break;
                case 65:
                    DataLabel label = readDataLabel(context);
                    series.setDataLabel(label);
                    break;
                case 66:
                    // Each domain element calls setDomain again, so a later one replaces an
                    // earlier one.
                    String domainCellRange = readDomain(context);
                    series.setDomain(domainCellRange);
                    break;
                // error-indicator, mean-value and regression-curve are reported as unsupported.
                case 67:
                case 68:
                case 69:
                    context.reportUnsupported(1, true, "chart:series");
                    break;
                default:
                    context.getReader().skip();
                    break;
            }
        }
        return series;
    }

    /**
     * Returns the cell-range-address attribute (52), or an empty string when it is absent. Only
     * attributes are read here.
     */
    private static String readDomain(OdfReaderContext context) {
        String domainText = "";
        while (context.getReader().nextAttribute()) {
            switch (KNOWN_ELEMENTS.indexOf(context.getReader().getLocalName())) {
                case 52:
                    String value = context.getReader().getValue();
                    domainText = value;
                    break;
                default:
                    context.reportUnknownAttribute("chart:domain", context.getReader().getLocalName());
                    break;
            }
        }
        return domainText;
    }

    /**
     * Builds a DataLabel for a series or a data point; style-name is the only value it stores.
     */
    private static DataLabel readDataLabel(OdfReaderContext context) {
        DataLabel label = new DataLabel(context.getOwner());
        while (context.getReader().nextAttribute()) {
            switch (KNOWN_ELEMENTS.indexOf(context.getReader().getLocalName())) {
                case 25:
                    String value = context.getReader().getValue();
                    label.setStyleName(value);
                    break;
                case 36:
                    context.getReader().getNumericValue();
                    break;
                case 37:
                    context.getReader().getNumericValue();
                    break;
                default:
                    context.reportUnknownAttribute("data-label", context.getReader().getLocalName());
                    break;
            }
        }
        context.getReader().moveToElement();
        while (context.getReader().nextChild("data-label")) {
            switch (KNOWN_ELEMENTS.indexOf(context.getReader().getLocalName())) {
                case 39:
                    context.getReader().readText();
                    break;
                default:
                    context.getReader().skip();
                    break;
            }
        }
        return label;
    }

    /**
     * Reads chart:data-point: style-name, the repeated count read as an integer, and an optional
     * nested data-label.
     */
    private static DataPoint readDataPoint(OdfReaderContext context) {
        DataPoint point = new DataPoint(context.getOwner());
        while (context.getReader().nextAttribute()) {
            switch (KNOWN_ELEMENTS.indexOf(context.getReader().getLocalName())) {
                case 25:
                    String value = context.getReader().getValue();
                    point.setStyleName(value);
                    break;
                case 70:
                    int repeat = context.getReader().getIntValue();
                    point.setRepeated(repeat);
                    break;
                default:
                    context.reportUnknownAttribute("chart:data-point", context.getReader().getLocalName());
                    break;
            }
        }
        context.getReader().moveToElement();
        while (context.getReader().nextChild("data-point")) {
            switch (KNOWN_ELEMENTS.indexOf(context.getReader().getLocalName())) {
                case 65:
                    DataLabel lab = readDataLabel(context);
                    point.setDataLabel(lab);
                    break;
                default:
                    context.getReader().skip();
                    break;
            }
        }
        return point;
    }

    /**
     * Reads chart:axis. dimension goes through parseAxisType, which throws
     * IllegalArgumentException for anything but x, y or z; nothing on the path back to read
     * catches it, so one bad axis ends the whole read. Children may add a title, the categories
     * range and grid styles.
     */
    private static ChartAxis readAxis(OdfReaderContext context) {
        ChartAxis axis = new ChartAxis(context.getOwner());
        while (context.getReader().nextAttribute()) {
            switch (KNOWN_ELEMENTS.indexOf(context.getReader().getLocalName())) {
                case 25:
                    String value = context.getReader().getValue();
                    axis.setStyleName(value);
                    break;
                case 71:
                    int axisType = parseAxisType(context.getReader().getValue());
                    axis.setDimension(axisType);
                    break;
                case 72:
                    String value2 = context.getReader().getValue();
                    axis.setName(value2);
                    break;
                default:
                    context.reportUnknownAttribute("chart:axis", context.getReader().getLocalName());
                    break;
            }
        }
        context.getReader().moveToElement();
        while (context.getReader().nextChild("axis")) {
            switch (KNOWN_ELEMENTS.indexOf(context.getReader().getLocalName())) {
                case 33:
                    ChartTitle title = readTitle(context);
                    axis.setTitle(title);
                    break;
                case 73:
                    String categories = readCategories(context);
                    axis.setCategories(categories);
                    break;
                case 74:
                    readGrid(axis, context);
                    break;
                default:
                    context.getReader().skip();
                    break;
            }
        }
        return axis;
    }

    /**
     * Applies a grid's style-name to the axis according to class. major (75) sets the major style,
     * minor (76) sets the minor one, and any other or missing class changes neither. For class
     * minor and style-name G1, setMinorGridStyle receives G1.
     */
    private static void readGrid(ChartAxis axis, OdfReaderContext context) {
        String kind = "";
        String style = "";
        while (context.getReader().nextAttribute()) {
            switch (KNOWN_ELEMENTS.indexOf(context.getReader().getLocalName())) {
                case 24:
                    String value = context.getReader().getValue();
                    kind = value;
                    break;
                case 25:
                    String value2 = context.getReader().getValue();
                    style = value2;
                    break;
                default:
                    context.reportUnknownAttribute("chart:grid", context.getReader().getLocalName());
                    break;
            }
        }
        switch (KNOWN_ELEMENTS.indexOf(kind)) {
            case 75:
                axis.setMajorGridStyle(style);
                break;
            case 76:
                axis.setMinorGridStyle(style);
                break;
        }
    }

    /**
     * Returns the cell-range-address of chart:categories, or an empty string when it is absent.
     */
    private static String readCategories(OdfReaderContext context) {
        String cellRange = "";
        while (context.getReader().nextAttribute()) {
            switch (KNOWN_ELEMENTS.indexOf(context.getReader().getLocalName())) {
                case 52:
                    String value = context.getReader().getValue();
                    cellRange = value;
                    break;
                default:
                    context.reportUnknownAttribute("chart:categories", context.getReader().getLocalName());
                    break;
            }
        }
        return cellRange;
    }

    /**
     * Reads chart:legend. style-name and legend-position are stored, the position falling back to
     * 6 for unknown values. The expansion attributes and p children are reported as unsupported.
     */
    private static ChartLegend readLegend(OdfReaderContext context) {
        ChartLegend legend = new ChartLegend(context.getOwner());
        while (context.getReader().nextAttribute()) {
            switch (KNOWN_ELEMENTS.indexOf(context.getReader().getLocalName())) {
                case 25:
                    String value = context.getReader().getValue();
                    legend.setStyleName(value);
                    break;
                case 36:
                    LengthParser.parse(context.getReader().getValue());
                    break;
                case 37:
                    LengthParser.parse(context.getReader().getValue());
                    break;
                case 77:
                    parseGridKind(context.getReader().getValue());
                    break;
                case 78:
                    String value5 = context.getReader().getValue();
                    int position = parseLegendPosition(value5);
                    legend.setPosition(position);
                    break;
                case 79:
                case 80:
                    context.reportUnsupported(1, false, "chart:legend");
                    break;
                default:
                    context.reportUnknownAttribute("chart:legend", context.getReader().getLocalName());
                    break;
            }
        }
        while (context.getReader().nextChild("legend")) {
            switch (KNOWN_ELEMENTS.indexOf(context.getReader().getLocalName())) {
                case 39:
                    context.reportUnsupported(1, true, "chart:legend");
                    break;
                default:
                    context.getReader().skip();
                    break;
            }
        }
        return legend;
    }

    /**
     * Maps x, y and z to 0, 1 and 2.
     */
    private static int parseAxisType(String value) {
        switch (KNOWN_ELEMENTS.indexOf(value)) {
            case 81:
                return 2;
            case 36:
                return 0;
            case 37:
                return 1;
            default:
                throw new IllegalArgumentException("Unexpected axis type");
        }
    }

    /**
     * Maps the eight positions bottom-end through top to 1 to 8 in table order, so top-start
     * returns 4. An unrecognised value gives 6, the same as end.
     */
    private static int parseLegendPosition(String value) {
        switch (KNOWN_ELEMENTS.indexOf(value)) {
            case 82:
                return 1;
            case 83:
                return 2;
            case 84:
                return 3;
            case 85:
                return 4;
            case 86:
                return 5;
            case 87:
                return 6;
            case 88:
                return 7;
            case 89:
                return 8;
            default:
                return 6;
        }
    }

    /**
     * Returns 1 for start, and 0 for end or anything else.
     */
    private static int parseGridKind(String value) {
        switch (KNOWN_ELEMENTS.indexOf(value)) {
            case 87:
                return 0;
            case 88:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Maps the prefixed values chart:area through chart:surface to 0 to 11 in table order, so
     * chart:line is 6. An unmatched or unprefixed value such as bar returns 1, the same as
     * chart:bar.
     */
    private static int parseChartType(String value) {
        switch (KNOWN_ELEMENTS.indexOf(value)) {
            case 90:
                return 0;
            case 91:
                return 1;
            case 92:
                return 2;
            case 93:
                return 3;
            case 94:
                return 4;
            case 95:
                return 5;
            case 96:
                return 6;
            case 97:
                return 7;
            case 98:
                return 8;
            case 99:
                return 9;
            case 100:
                return 10;
            case 101:
                return 11;
            default:
                return 1;
        }
    }
}
