/*
 * Models a chart series element: it reads the element's children from an XML reader into typed
 * fields and writes them back out in a fixed child order. Most children are single-valued fields.
 * Data points and trendlines can repeat, so they are kept in lists. The XML constructor fills
 * fields through a name-indexed switch. The no-arg constructor plus the add methods build a series
 * in code, and each add method for a single-valued child throws once that child exists.
 * writeElement needs index and order to be set, and it skips every other child that is null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.office.engine.core.Collections.Generic.List;
import com.belvovio.parser.internal.office.engine.core.dotnet.System.IDisposable;
import com.belvovio.parser.internal.office.engine.core.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.office.engine.core.exceptions.Exception;

import java.util.Iterator;

public class ChartSeries7 extends ElementBase2 implements ISeriesElement, IChartSeries {
    private LongValue index;
    private LongValue order;
    private SeriesText text;
    private ShapeProperties6 shapeProperties;
    private ChartMarker marker;

    /**
     * Holds every dPt child in the order it was read or added; unlike the single-valued fields,
     * this list has no size limit.
     */
    private List<ChartSeries3> dataPoints;

    private DataLabels3 dataLabels;

    /**
     * Holds every trendline child in order; like dataPoints, repeats are kept rather than
     * replaced.
     */
    private List<Trendline> trendlines;

    private ErrorBars errorBars;
    private AxisDataSource categories;

    private ChartDataSource values;
    private BooleanValue smooth;
    private ExtensionList extensionList;

    /**
     * A name's position in this table is the case number used in the constructor switch. Inserting
     * or reordering names shifts every later case; for example, "val" is at index 10, so it must
     * stay case 10.
     */
    private static final NameTable ELEMENT_NAMES = new NameTable(
            "idx", "order", "tx", "spPr", "marker", "dPt", "dLbls",
            "trendline", "errBars",
            "cat", "val", "smooth", "extLst");

    /**
     * The lists are created before readChildren runs because the handler appends dPt and trendline
     * children to them straight away.
     */
    public ChartSeries7(final XmlReader2 xmlReader) {
        initLists();

        readChildren(xmlReader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // The switch looks up the reader's current local name. A single-valued child that
                // appears twice is overwritten, so the last occurrence wins. A name missing from
                // the table gives a value that matches no case, so the handler returns false and
                // readChildren decides what happens to that child.
                switch (ELEMENT_NAMES.indexOf(xmlReader.getLocalName())) {
                    case 0:
                        index = new LongValue(xmlReader);
                        break;
                    case 1:
                        order = new LongValue(xmlReader);
                        break;
                    case 2:
                        text = new SeriesText(xmlReader);
                        break;
                    case 3:
                        shapeProperties = new ShapeProperties6(xmlReader);
                        break;
                    case 4:
                        marker = new ChartMarker(xmlReader);
                        break;
                    case 5:
                        // Each dPt child becomes its own ChartSeries3 and is appended. Three dPt
                        // elements therefore produce three entries in dataPoints.
                        final ChartSeries3 dataPoint = new ChartSeries3(xmlReader);

                        dataPoints.addItem(dataPoint);
                        break;
                    case 6:
                        dataLabels = new DataLabels3(xmlReader);
                        break;
                    case 7:
                        final Trendline trendline = new Trendline(xmlReader);

                        trendlines.addItem(trendline);
                        break;
                    case 8:
                        errorBars = new ErrorBars(xmlReader);
                        break;
                    case 9:
                        categories = new AxisDataSource(xmlReader);
                        break;
                    case 10:
                        values = new ChartDataSource(xmlReader);
                        break;
                    case 11:
                        smooth = new BooleanValue(xmlReader);
                        break;
                    case 12:
                        extensionList = new ExtensionList(xmlReader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Index and order are seeded here because writeElement writes them without a null check; every
     * other child stays null until its add method is called.
     */
    public ChartSeries7() {
        initLists();

        index = new LongValue();
        order = new LongValue();
    }


    private void initLists() {
        dataPoints = new List<ChartSeries3>();
        trendlines = new List<Trendline>();
    }


    /**
     * Children are written in a fixed order: idx, order, tx, spPr, marker, each dPt, dLbls, each
     * trendline, errBars, cat, val, smooth, extLst. Each child always uses the "c" prefix; the
     * namespace argument only applies to the outer element.
     */
    @Override
    public void writeElement(String namespace, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(namespace, elementName, null);

        // There is no null check here, so index and order must be set before writing. A series
        // read from XML with no idx or order child leaves these fields null.
        index.writeElement("c", writer, "idx");
        order.writeElement("c", writer, "order");

        if (text != null) {
            text.writeElement("c", writer, "tx");
        }
        if (shapeProperties != null) {
            shapeProperties.writeElement("c", writer, "spPr");
        }
        if (marker != null) {
            marker.writeElement("c", writer, "marker");
        }

        // Data points are written in list order. The finally block disposes the iterator if it
        // implements IDisposable, even when a write throws.
        Iterator dataPointIterator = dataPoints.iterator();
        try {
            while (dataPointIterator.hasNext()) {
                ((ChartSeries3) dataPointIterator.next()).writeElement("c", writer, "dPt");
            }
        } finally {
            // release the iterator if it is disposable
            if (ObjectCasts.is(dataPointIterator, IDisposable.class)) {
                ((IDisposable) dataPointIterator).dispose();
            }
        }

        if (dataLabels != null) {
            dataLabels.writeElement("c", writer, "dLbls");
        }

        // Trendlines are written with the same iterate-then-dispose pattern as data points, placed
        // after dLbls to keep the fixed child order.
        Iterator trendlineIterator = trendlines.iterator();
        try {
            while (trendlineIterator.hasNext()) {
                ((Trendline) trendlineIterator.next()).writeElement("c", writer, "trendline");
            }
        } finally {
            if (ObjectCasts.is(trendlineIterator, IDisposable.class)) {
                ((IDisposable) trendlineIterator).dispose();
            }
        }

        if (errorBars != null) {
            errorBars.writeElement("c", writer, "errBars");
        }
        if (categories != null) {
            categories.writeElement("c", writer, "cat");
        }
        if (values != null) {
            values.writeElement("c", writer, "val");
        }
        if (smooth != null) {
            smooth.writeElement("c", writer, "smooth");
        }

        if (extensionList != null) {
            extensionList.writeElement("c", writer, "extLst");
        }

        writer.writeEndElement();
    }


    /**
     * Creates an empty tx child and returns it for the caller to fill in. A second call throws
     * instead of replacing the existing text, and the other single-valued add methods below follow
     * the same rule.
     */
    @Override
    public SeriesText addText() {
        if (text != null) {
            throw new Exception("Only one <tx> element can be added.");
        }

        text = new SeriesText();
        return text;
    }

    @Override
    public ShapeProperties6 addShapeProperties() {
        if (shapeProperties != null) {
            throw new Exception("Only one <spPr> element can be added.");
        }

        shapeProperties = new ShapeProperties6();
        return shapeProperties;
    }

    @Override
    public ChartMarker addMarker() {
        if (marker != null) {
            throw new Exception("Only one <marker> element can be added.");
        }

        marker = new ChartMarker();
        return marker;
    }

    /**
     * Unlike the single-valued add methods, this one never throws; each call appends another empty
     * data point and returns it.
     */
    @Override
    public ChartSeries3 addDataPoint() {
        ChartSeries3 dataPoint = new ChartSeries3();

        dataPoints.addItem(dataPoint);
        return dataPoint;
    }

    @Override
    public DataLabels3 addDataLabels() {
        if (dataLabels != null) {
            throw new Exception("Only one <dLbls> element can be added.");
        }

        dataLabels = new DataLabels3();
        return dataLabels;
    }

    @Override
    public Trendline addTrendline() {
        // Each call appends a new empty trendline after any trendlines already read or added.
        Trendline trendline = new Trendline();

        trendlines.addItem(trendline);
        return trendline;
    }

    @Override
    public ErrorBars addErrorBars() {
        if (errorBars != null) {
            throw new Exception("Only one <errBars> element can be added.");
        }

        errorBars = new ErrorBars();
        return errorBars;
    }

    @Override
    public final AxisDataSource addCategories() {
        if (categories != null) {
            throw new Exception("Only one <cat> element can be added.");
        }

        categories = new AxisDataSource();
        return categories;
    }

    @Override
    public final ChartDataSource addValues() {
        if (values != null) {
            throw new Exception("Only one <val> element can be added.");
        }

        values = new ChartDataSource();
        return values;
    }

    @Override
    public final BooleanValue addSmooth() {
        if (smooth != null) {
            throw new Exception("Only one <smooth> element can be added.");
        }

        smooth = new BooleanValue();
        return smooth;
    }

    @Override
    public ExtensionBase addExtensionList() {
        if (extensionList != null) {
            throw new Exception("Only one <extLst> element can be added.");
        }

        extensionList = new ExtensionList();
        return extensionList;
    }

    /**
     * The value must be an ExtensionList or null; any other ExtensionBase subtype makes the cast
     * throw ClassCastException. Unlike addExtensionList, this replaces an existing list without
     * checking.
     */
    @Override
    public void setExtensionList(ExtensionBase value) {
        extensionList = (ExtensionList) value;
    }


    @Override
    public LongValue getIndex() {
        return index;
    }

    @Override
    public LongValue getOrder() {
        return order;
    }

    @Override
    public SeriesText getText() {
        return text;
    }

    @Override
    public ShapeProperties6 getShapeProperties() {
        return shapeProperties;
    }

    @Override
    public ChartMarker getMarker() {
        return marker;
    }

    /**
     * Returns the data points as an array in list order; with no data points it returns an empty
     * array, not null.
     */
    @Override
    public ChartSeries3[] getDataPoints() {
        return dataPoints.toArray(new ChartSeries3[0]);
    }

    @Override
    public DataLabels3 getDataLabels() {
        return dataLabels;
    }

    @Override
    public Trendline[] getTrendlines() {
        // Returns trendlines as an array in list order, or an empty array when there are none.
        return trendlines.toArray(new Trendline[0]);
    }

    @Override
    public ErrorBars getErrorBars() {
        return errorBars;
    }

    @Override
    public AxisDataSource getCategories() {
        return categories;
    }

    @Override
    public ChartDataSource getValues() {
        return values;
    }

    @Override
    public BooleanValue getSmooth() {
        return smooth;
    }

    @Override
    public ExtensionBase getExtensionList() {
        return extensionList;
    }
}
