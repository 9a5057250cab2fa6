/*
 * Reads and writes a chart plot-area element. The reading constructor walks the child elements and
 * routes each one by its position in ELEMENT_NAMES. The layout, data table, shape properties and
 * extension list go into single fields. Every chart group or axis becomes a NamedObject tagged
 * with its element name. writeContent later writes them back in a fixed order: layout, all charts,
 * all axes, dTable, spPr, extLst. Charts and axes each keep their own order, but how they were
 * mixed with other children in the input is lost. To build a plot area from scratch, use the
 * no-argument constructor and then the add methods.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ChartPlotArea extends ElementBase {
    private ChartLayout layout;
    /**
     * Chart groups in insertion order. Each NamedObject's name is one of the ELEMENT_NAMES entries
     * at positions 1–16, and its value is the class paired with that name in the constructor and
     * in addChart. writeContent relies on this pairing to choose its cast, so a name stored with
     * the wrong class type fails with a ClassCastException on write.
     */
    private List<NamedObject> charts;
    /**
     * Axes, kept the same way as charts but with positions 17–20 (valAx, catAx, dateAx, serAx).
     */
    private List<NamedObject> axes;
    private DataTable2 dataTable;
    private ShapeProperties6 shapeProperties;
    private ExtensionList extensionList;
    /**
     * Lookup table shared by reading, writing, addChart and parseLong. Every case number in those
     * four switches is a position in this list. Inserting or reordering a name shifts every case
     * after it, and all four switches must be changed to match. For example, "layout" is 0,
     * "barChart" is 11, "valAx" is 17 and "extLst" is 23.
     */
    private static final NameTable ELEMENT_NAMES = new NameTable("layout", "areaChart", "area3DChart", "lineChart", "line3DChart", "stockChart", "radarChart", "scatterChart", "pieChart", "pie3DChart", "doughnutChart", "barChart", "bar3DChart", "ofPieChart", "surfaceChart", "surface3DChart", "bubbleChart", "valAx", "catAx", "dateAx", "serAx", "dTable", "spPr", "extLst");

    /**
     * The parsing constructor builds the lists first because the child handler appends to them
     * during readChildren.
     */
    public ChartPlotArea(XmlReader2 xmlReader2) {
        initLists();
        readChildren(xmlReader2, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 xmlReader) {
                // Dispatches on the local name, so a namespace prefix on the child does not affect
                // the match. Single-valued children (layout, dTable, spPr, extLst) are assigned
                // directly. If the input repeats one of them, the last one wins, whereas the add
                // methods throw on a second element.
                switch (ELEMENT_NAMES.indexOf(xmlReader2.getLocalName())) {
                    case 0: {
                        layout = new ChartLayout(xmlReader2);
                        break;
                    }
                    // Cases 1–16 each build the reader-based object for that chart element and
                    // append it under the same name. That name later selects the same type for the
                    // cast in writeContent.
                    case 1: {
                        ChartGroup2 areaChart = new ChartGroup2(xmlReader2);
                        charts.addItem(new NamedObject("areaChart", areaChart));
                        break;
                    }
                    case 2: {
                        BarChartGroup area3DChart = new BarChartGroup(xmlReader2);
                        charts.addItem(new NamedObject("area3DChart", area3DChart));
                        break;
                    }
                    case 3: {
                        LineChart lineChart = new LineChart(xmlReader2);
                        charts.addItem(new NamedObject("lineChart", lineChart));
                        break;
                    }
                    case 4: {
                        ChartGroupElement line3DChart = new ChartGroupElement(xmlReader2);
                        charts.addItem(new NamedObject("line3DChart", line3DChart));
                        break;
                    }
                    case 5: {
                        ChartGroup stockChart = new ChartGroup(xmlReader2);
                        charts.addItem(new NamedObject("stockChart", stockChart));
                        break;
                    }
                    case 6: {
                        RadarChart radarChart = new RadarChart(xmlReader2);
                        charts.addItem(new NamedObject("radarChart", radarChart));
                        break;
                    }
                    case 7: {
                        ScatterChart scatterChart = new ScatterChart(xmlReader2);
                        charts.addItem(new NamedObject("scatterChart", scatterChart));
                        break;
                    }
                    case 8: {
                        PieChart2 pieChart = new PieChart2(xmlReader2);
                        charts.addItem(new NamedObject("pieChart", pieChart));
                        break;
                    }
                    case 9: {
                        VaryColorsChartGroup pie3DChart = new VaryColorsChartGroup(xmlReader2);
                        charts.addItem(new NamedObject("pie3DChart", pie3DChart));
                        break;
                    }
                    case 10: {
                        DoughnutChart doughnutChart = new DoughnutChart(xmlReader2);
                        charts.addItem(new NamedObject("doughnutChart", doughnutChart));
                        break;
                    }
                    case 11: {
                        BarChart barChart = new BarChart(xmlReader2);
                        charts.addItem(new NamedObject("barChart", barChart));
                        break;
                    }
                    case 12: {
                        BarChart2 bar3DChart = new BarChart2(xmlReader2);
                        charts.addItem(new NamedObject("bar3DChart", bar3DChart));
                        break;
                    }
                    case 13: {
                        PieChart ofPieChart = new PieChart(xmlReader2);
                        charts.addItem(new NamedObject("ofPieChart", ofPieChart));
                        break;
                    }
                    case 14: {
                        SurfaceChart surfaceChart = new SurfaceChart(xmlReader2);
                        charts.addItem(new NamedObject("surfaceChart", surfaceChart));
                        break;
                    }
                    case 15: {
                        SurfaceChart2 surface3DChart = new SurfaceChart2(xmlReader2);
                        charts.addItem(new NamedObject("surface3DChart", surface3DChart));
                        break;
                    }
                    case 16: {
                        BubbleChart bubbleChart = new BubbleChart(xmlReader2);
                        charts.addItem(new NamedObject("bubbleChart", bubbleChart));
                        break;
                    }
                    // Cases 17–20 do the same for axes, appending to the separate axes list so
                    // they are written after every chart.
                    case 17: {
                        ChartAxis4 valAx = new ChartAxis4(xmlReader2);
                        axes.addItem(new NamedObject("valAx", valAx));
                        break;
                    }
                    case 18: {
                        CategoryAxis catAx = new CategoryAxis(xmlReader2);
                        axes.addItem(new NamedObject("catAx", catAx));
                        break;
                    }
                    case 19: {
                        ChartAxis5 dateAx = new ChartAxis5(xmlReader2);
                        axes.addItem(new NamedObject("dateAx", dateAx));
                        break;
                    }
                    case 20: {
                        ChartAxisElement serAx = new ChartAxisElement(xmlReader2);
                        axes.addItem(new NamedObject("serAx", serAx));
                        break;
                    }
                    case 21: {
                        dataTable = new DataTable2(xmlReader2);
                        break;
                    }
                    case 22: {
                        shapeProperties = new ShapeProperties6(xmlReader2);
                        break;
                    }
                    case 23: {
                        extensionList = new ExtensionList(xmlReader2);
                        break;
                    }
                    // A name outside the table returns false, telling readChildren that this
                    // handler did not take the element.
                    default: {
                        return false;
                    }
                }
                // Returning true reports that the element was consumed by one of the cases above.
                return true;
            }
        });
    }

    /**
     * Builds an empty plot area with no layout and empty chart and axis lists, for callers that
     * fill it through the add methods.
     */
    public ChartPlotArea() {
        initLists();
    }

    /**
     * Shared by both constructors so charts and axes are never null. Calling it again would
     * discard any entries already collected.
     */
    private void initLists() {
        charts = new List<NamedObject>();
        axes = new List<NamedObject>();
    }

    @Override
    public void writeContent(String elementName, TransitionalUriWriter xmlWriter, String defaultNamespace) {
        // Only the outer element uses the caller's name and namespace. Every child below is
        // written with the fixed prefix "c".
        xmlWriter.writeStartElement(elementName, defaultNamespace, null);
        if (layout != null) {
            layout.writeTo("c", xmlWriter, "layout");
        }
        // Charts are written before axes regardless of the order in which they were read or added.
        Iterator<NamedObject> iterator__ = charts.iterator();
        try {
            while (iterator__.hasNext()) {
                NamedObject namedObject = (NamedObject) iterator__.next();
                // The name lookup recovers the concrete type. Each type has its own write method
                // (writeTo, writeXml, writeElement or writeContent), so a case must call the one
                // that type provides. With no default, an entry whose name falls outside 1–16 is
                // skipped without error; such an entry can only arrive through the list returned
                // by getCharts.
                switch (ELEMENT_NAMES.indexOf(namedObject.getName())) {
                    case 1: {
                        ChartGroup2 areaChart = (ChartGroup2) namedObject.getValue();
                        areaChart.writeTo("c", xmlWriter, namedObject.getName());
                        break;
                    }
                    case 2: {
                        BarChartGroup area3DChart = (BarChartGroup) namedObject.getValue();
                        area3DChart.writeXml("c", xmlWriter, namedObject.getName());
                        break;
                    }
                    case 3: {
                        LineChart lineChart = (LineChart) namedObject.getValue();
                        lineChart.writeElement("c", xmlWriter, namedObject.getName());
                        break;
                    }
                    case 4: {
                        ChartGroupElement line3DChart = (ChartGroupElement) namedObject.getValue();
                        line3DChart.writeTo("c", xmlWriter, namedObject.getName());
                        break;
                    }
                    case 5: {
                        ChartGroup stockChart = (ChartGroup) namedObject.getValue();
                        stockChart.writeContent("c", xmlWriter, namedObject.getName());
                        break;
                    }
                    case 6: {
                        RadarChart radarChart = (RadarChart) namedObject.getValue();
                        radarChart.writeTo("c", xmlWriter, namedObject.getName());
                        break;
                    }
                    case 7: {
                        ScatterChart scatterChart = (ScatterChart) namedObject.getValue();
                        scatterChart.writeTo("c", xmlWriter, namedObject.getName());
                        break;
                    }
                    case 8: {
                        PieChart2 pieChart = (PieChart2) namedObject.getValue();
                        pieChart.writeTo("c", xmlWriter, namedObject.getName());
                        break;
                    }
                    case 9: {
                        VaryColorsChartGroup pie3DChart = (VaryColorsChartGroup) namedObject.getValue();
                        pie3DChart.writeTo("c", xmlWriter, namedObject.getName());
                        break;
                    }
                    case 10: {
                        DoughnutChart doughnutChart = (DoughnutChart) namedObject.getValue();
                        doughnutChart.writeElement("c", xmlWriter, namedObject.getName());
                        break;
                    }
                    case 11: {
                        BarChart barChart = (BarChart) namedObject.getValue();
                        barChart.writeTo("c", xmlWriter, namedObject.getName());
                        break;
                    }
                    case 12: {
                        BarChart2 bar3DChart = (BarChart2) namedObject.getValue();
                        bar3DChart.writeTo("c", xmlWriter, namedObject.getName());
                        break;
                    }
                    case 13: {
                        PieChart ofPieChart = (PieChart) namedObject.getValue();
                        ofPieChart.writeXml("c", xmlWriter, namedObject.getName());
                        break;
                    }
                    case 14: {
                        SurfaceChart surfaceChart = (SurfaceChart) namedObject.getValue();
                        surfaceChart.writeTo("c", xmlWriter, namedObject.getName());
                        break;
                    }
                    case 15: {
                        SurfaceChart2 surface3DChart = (SurfaceChart2) namedObject.getValue();
                        surface3DChart.writeXml("c", xmlWriter, namedObject.getName());
                        break;
                    }
                    case 16: {
                        BubbleChart bubbleChart = (BubbleChart) namedObject.getValue();
                        bubbleChart.writeTo("c", xmlWriter, namedObject.getName());
                        break;
                    }
                }
            }
        } finally {
            // Runs even if a write above throws, and disposes the iterator only when it implements
            // IDisposable.
            if (ObjectCasts.isDisposable(iterator__, IDisposable.class)) {
                ((IDisposable) iterator__).dispose();
            }
        }
        Iterator<NamedObject> iterator2 = axes.iterator();
        try {
            while (iterator2.hasNext()) {
                NamedObject namedObject = (NamedObject) iterator2.next();
                // As with charts, only names at positions 17–20 are written; any other name in
                // axes is skipped.
                switch (ELEMENT_NAMES.indexOf(namedObject.getName())) {
                    case 17: {
                        ChartAxis4 valAx = (ChartAxis4) namedObject.getValue();
                        valAx.writeTo("c", xmlWriter, namedObject.getName());
                        break;
                    }
                    case 18: {
                        CategoryAxis catAx = (CategoryAxis) namedObject.getValue();
                        catAx.writeXml("c", xmlWriter, namedObject.getName());
                        break;
                    }
                    case 19: {
                        ChartAxis5 dateAx = (ChartAxis5) namedObject.getValue();
                        dateAx.writeTo("c", xmlWriter, namedObject.getName());
                        break;
                    }
                    case 20: {
                        ChartAxisElement serAx = (ChartAxisElement) namedObject.getValue();
                        serAx.writeTo("c", xmlWriter, namedObject.getName());
                        break;
                    }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator2, IDisposable.class)) {
                ((IDisposable) iterator2).dispose();
            }
        }

        // Optional trailing children, each written only when set, always in the order dTable,
        // spPr, extLst.
        if (dataTable != null) {
            dataTable.writeTo("c", xmlWriter, "dTable");
        }
        if (shapeProperties != null) {
            shapeProperties.writeTo("c", xmlWriter, "spPr");
        }
        if (extensionList != null) {
            extensionList.writeTo("c", xmlWriter, "extLst");
        }
        // Closes the element opened at the top. Each child write above must leave the writer
        // balanced for this to close the plot area itself.
        xmlWriter.writeEndElement();
    }

    /**
     * Creates the layout on the first call and returns it for the caller to fill. A second call
     * throws instead of replacing it, and this includes a layout that came from parsing.
     */
    public final ChartLayout addLayout() {
        if (layout != null) {
            throw new Exception("Only one <layout> element can be added.");
        }
        layout = new ChartLayout();
        return layout;
    }

    /**
     * Same one-only rule as addLayout, here for the dTable child.
     */
    public final DataTable2 addDataTable() {
        if (dataTable != null) {
            throw new Exception("Only one <dTable> element can be added.");
        }
        dataTable = new DataTable2();
        return dataTable;
    }

    /**
     * Same one-only rule, here for the spPr child.
     */
    public final ShapeProperties6 addShapeProperties() {
        if (shapeProperties != null) {
            throw new Exception("Only one <spPr> element can be added.");
        }
        shapeProperties = new ShapeProperties6();
        return shapeProperties;
    }

    /**
     * Replaces the extension list with no one-only check. The argument is cast before it is
     * stored, so it must be an ExtensionList or null. Null clears the field, and writeContent then
     * omits extLst.
     */
    public final void setExtensionList(ExtensionBase value) {
        extensionList = (ExtensionList) value;
    }

    /**
     * Creates an empty axis for the given element name, appends it to axes and returns the
     * NamedObject. For example, "catAx" is position 18 and gives NamedObject("catAx", new
     * CategoryAxis()). Any other name, such as "barChart", throws "Wrong element: barChart".
     */
    public final NamedObject parseLong(String namespaceUri) {
        NamedObject axisNamedObj = null;
        switch (ELEMENT_NAMES.indexOf(namespaceUri)) {
            case 17: {
                axisNamedObj = new NamedObject("valAx", new ChartAxis4());
                break;
            }
            case 18: {
                axisNamedObj = new NamedObject("catAx", new CategoryAxis());
                break;
            }
            case 19: {
                axisNamedObj = new NamedObject("dateAx", new ChartAxis5());
                break;
            }
            case 20: {
                axisNamedObj = new NamedObject("serAx", new ChartAxisElement());
                break;
            }
            default: {
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", namespaceUri}));
            }
        }
        // The append runs only after the switch succeeds, so a rejected name leaves axes
        // unchanged.
        axes.addItem(axisNamedObj);
        return axisNamedObj;
    }

    /**
     * Creates an empty chart group for a name at positions 1–16 and appends it to charts. For
     * example, addChart("barChart") finds index 11 and stores a new BarChart under "barChart".
     * addChart("layout") (position 0) or addChart("valAx") (position 17) throws and adds nothing.
     */
    public final NamedObject addChart(String namespaceUri) {
        NamedObject namedObject = null;
        switch (ELEMENT_NAMES.indexOf(namespaceUri)) {
            case 1: {
                namedObject = new NamedObject("areaChart", new ChartGroup2());
                break;
            }
            case 2: {
                namedObject = new NamedObject("area3DChart", new BarChartGroup());
                break;
            }
            case 3: {
                namedObject = new NamedObject("lineChart", new LineChart());
                break;
            }
            case 4: {
                namedObject = new NamedObject("line3DChart", new ChartGroupElement());
                break;
            }
            case 5: {
                namedObject = new NamedObject("stockChart", new ChartGroup());
                break;
            }
            case 6: {
                namedObject = new NamedObject("radarChart", new RadarChart());
                break;
            }
            case 7: {
                namedObject = new NamedObject("scatterChart", new ScatterChart());
                break;
            }
            case 8: {
                namedObject = new NamedObject("pieChart", new PieChart2());
                break;
            }
            case 9: {
                namedObject = new NamedObject("pie3DChart", new VaryColorsChartGroup());
                break;
            }
            case 10: {
                namedObject = new NamedObject("doughnutChart", new DoughnutChart());
                break;
            }
            case 11: {
                namedObject = new NamedObject("barChart", new BarChart());
                break;
            }
            case 12: {
                namedObject = new NamedObject("bar3DChart", new BarChart2());
                break;
            }
            case 13: {
                namedObject = new NamedObject("ofPieChart", new PieChart());
                break;
            }
            case 14: {
                namedObject = new NamedObject("surfaceChart", new SurfaceChart());
                break;
            }
            case 15: {
                namedObject = new NamedObject("surface3DChart", new SurfaceChart2());
                break;
            }
            case 16: {
                namedObject = new NamedObject("bubbleChart", new BubbleChart());
                break;
            }
            default: {
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", namespaceUri}));
            }
        }
        // The new chart goes at the end, so charts are written in the order they were added.
        charts.addItem(namedObject);
        return namedObject;
    }

    public final ChartLayout getLayout() {
        return layout;
    }

    /**
     * Returns the list field itself, so changes made through it are what writeContent writes.
     * Entries added this way bypass the name check in addChart.
     */
    public final List<NamedObject> getCharts() {
        return charts;
    }

    /**
     * Returns the axes list itself, with the same rules as getCharts.
     */
    public final List<NamedObject> getAxes() {
        return axes;
    }

    public final DataTable2 getDataTable() {
        return dataTable;
    }

    public final ShapeProperties6 getShapeProperties() {
        return shapeProperties;
    }

    /**
     * Exposed as ExtensionBase, the same type that setExtensionList accepts.
     */
    public final ExtensionBase getExtensionList() {
        return extensionList;
    }

}
