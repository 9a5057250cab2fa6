/*
 * Reads and writes a chart series element. The reader constructor walks the child elements and
 * fills one field for each recognised local name, and it appends repeated dPt, trendline and
 * errBars children to lists. The no-arg constructor starts an empty series for building in code:
 * each create method may set its single-valued child once, and each add method appends to a list
 * without limit. writeElement emits everything under the "c" prefix in a fixed child order.
 * Getters hand back the stored objects, and list contents come back as arrays.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.ported.office.core.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.ported.office.core.ms.System.IDisposable;
import com.belvovio.parser.internal.ported.office.core.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class ChartSeries extends ElementBase2 implements ISeriesContainer, ISeriesBuilder2, ISeriesElement {
    /**
     * writeElement writes idx and order without a null check, so the no-arg constructor creates
     * both; the reader constructor assigns them only when idx or order children appear.
     */
    private LongValue index;
    private LongValue order;
    private SeriesText text;
    private ShapeProperties6 shapeProperties;
    private ChartMarker marker;
    /**
     * The three lists are created by resetLists before anything is read or added, so the parse
     * handler and the add methods can append to them directly.
     */
    private List<ChartSeries3> dataPoints;
    private DataLabels3 dataLabels;
    private List<Trendline> trendlines;
    private List<ErrorBars> errorBars;
    private AxisDataSource xValues;
    private ChartDataSource yValues;
    private BooleanValue smooth;
    private ExtensionList extensionList;

    /**
     * A name's position in this table is the case number used in the constructor's switch, so
     * reordering the names changes which field each child fills; any name outside cases 0 to 12
     * falls to the default branch.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("idx", "order", "tx", "spPr", "marker", "dPt", "dLbls", "trendline", "errBars", "xVal", "yVal", "smooth", "extLst");

    public ChartSeries(final XmlReader2 reader) {
        // This has to run before readChildren, because the handler appends dPt, trendline and
        // errBars items to these lists while it parses.
        resetLists();
        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // The handler dispatches on the constructor's reader and passes that same reader
                // to each child type's constructor to parse the matched element.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        index = new LongValue(reader);
                        break;
                    case 1:
                        order = new LongValue(reader);
                        break;
                    case 2:
                        text = new SeriesText(reader);
                        break;
                    case 3:
                        shapeProperties = new ShapeProperties6(reader);
                        break;
                    case 4:
                        marker = new ChartMarker(reader);
                        break;
                    case 5:
                        // Repeated dPt elements accumulate in document order, and writeElement
                        // emits them in that same order.
                        ChartSeries3 dataPoint = new ChartSeries3(reader);
                        dataPoints.addItem(dataPoint);
                        break;
                    case 6:
                        dataLabels = new DataLabels3(reader);
                        break;
                    case 7:
                        Trendline trendline = new Trendline(reader);
                        trendlines.addItem(trendline);
                        break;
                    case 8:
                        ErrorBars errorBar = new ErrorBars(reader);
                        errorBars.addItem(errorBar);
                        break;
                    case 9:
                        xValues = new AxisDataSource(reader);
                        break;
                    case 10:
                        yValues = new ChartDataSource(reader);
                        break;
                    case 11:
                        smooth = new BooleanValue(reader);
                        break;
                    case 12:
                        extensionList = new ExtensionList(reader);
                        break;
                    // Returning false reports the child as not handled here and leaves it to
                    // readChildren.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Only idx and order are created up front; every other single-valued child stays null until
     * its create method is called, and writeElement skips null children.
     */
    public ChartSeries() {
        resetLists();
        index = new LongValue();
        order = new LongValue();
    }

    private void resetLists() {
        dataPoints = new List<ChartSeries3>();
        trendlines = new List<Trendline>();
        errorBars = new List<ErrorBars>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        // The order of the steps below is the order of children in the output; an empty list
        // writes nothing for its element name.
        writer.writeStartElement(prefix, name, null);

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

        // Each list is walked inside try/finally so that the iterator is disposed, if it
        // implements IDisposable, even when a child's write throws.
        Iterator dataPointIterator = dataPoints.iterator();
        try {
            while (dataPointIterator.hasNext()) {
                ((ChartSeries3) dataPointIterator.next()).writeElement("c", writer, "dPt");
            }
        } finally {
            if (ObjectCasts.isInstance(dataPointIterator, IDisposable.class)) {
                ((IDisposable) dataPointIterator).dispose();
            }
        }

        if (dataLabels != null) {
            dataLabels.writeElement("c", writer, "dLbls");
        }

        Iterator trendlineIterator = trendlines.iterator();
        try {
            while (trendlineIterator.hasNext()) {
                ((Trendline) trendlineIterator.next()).writeElement("c", writer, "trendline");
            }
        } finally {
            if (ObjectCasts.isInstance(trendlineIterator, IDisposable.class)) {
                ((IDisposable) trendlineIterator).dispose();
            }
        }

        Iterator errorBarIterator = errorBars.iterator();
        try {
            while (errorBarIterator.hasNext()) {
                ((ErrorBars) errorBarIterator.next()).writeElement("c", writer, "errBars");
            }
        } finally {
            if (ObjectCasts.isInstance(errorBarIterator, IDisposable.class)) {
                ((IDisposable) errorBarIterator).dispose();
            }
        }

        if (xValues != null) {
            xValues.writeElement("c", writer, "xVal");
        }

        if (yValues != null) {
            yValues.writeElement("c", writer, "yVal");
        }

        if (smooth != null) {
            smooth.writeElement("c", writer, "smooth");
        }

        if (extensionList != null) {
            extensionList.writeElement("c", writer, "extLst");
        }

        writer.writeEndElement();
    }

    @Override
    public SeriesText createText() {
        // Each create method throws when the field is already set, and this includes a value
        // filled in by the reader constructor. For example, parsing a series with a tx child and
        // then calling createText throws.
        if (text != null) {
            throw new com.belvovio.parser.internal.ported.office.core.exceptions.Exception("Only one <tx> element can be added.");
        }
        text = new SeriesText();
        return text;
    }

    @Override
    public ShapeProperties6 createShapeProperties() {
        if (shapeProperties != null) {
            throw new com.belvovio.parser.internal.ported.office.core.exceptions.Exception("Only one <spPr> element can be added.");
        }
        shapeProperties = new ShapeProperties6();
        return shapeProperties;
    }

    @Override
    public ChartMarker createMarker() {
        if (marker != null) {
            throw new com.belvovio.parser.internal.ported.office.core.exceptions.Exception("Only one <marker> element can be added.");
        }
        marker = new ChartMarker();
        return marker;
    }

    @Override
    public ChartSeries3 addDataPoint() {
        ChartSeries3 dataPoint = new ChartSeries3();
        dataPoints.addItem(dataPoint);
        return dataPoint;
    }

    @Override
    public DataLabels3 createDataLabels() {
        if (dataLabels != null) {
            throw new com.belvovio.parser.internal.ported.office.core.exceptions.Exception("Only one <dLbls> element can be added.");
        }
        dataLabels = new DataLabels3();
        return dataLabels;
    }

    @Override
    public Trendline addTrendline() {
        Trendline trendline = new Trendline();
        trendlines.addItem(trendline);
        return trendline;
    }

    @Override
    public ErrorBars addErrorBars() {
        ErrorBars errorBar = new ErrorBars();
        errorBars.addItem(errorBar);
        return errorBar;
    }

    @Override
    public final AxisDataSource createXValues() {
        if (xValues != null) {
            throw new com.belvovio.parser.internal.ported.office.core.exceptions.Exception("Only one <xVal> element can be added.");
        }
        xValues = new AxisDataSource();
        return xValues;
    }

    @Override
    public final ChartDataSource createYValues() {
        if (yValues != null) {
            throw new com.belvovio.parser.internal.ported.office.core.exceptions.Exception("Only one <yVal> element can be added.");
        }
        yValues = new ChartDataSource();
        return yValues;
    }

    @Override
    public final BooleanValue createSmooth() {
        if (smooth != null) {
            throw new com.belvovio.parser.internal.ported.office.core.exceptions.Exception("Only one <smooth> element can be added.");
        }
        smooth = new BooleanValue();
        return smooth;
    }

    @Override
    public ExtensionBase createExtensionList() {
        if (extensionList != null) {
            throw new com.belvovio.parser.internal.ported.office.core.exceptions.Exception("Only one <extLst> element can be added.");
        }
        extensionList = new ExtensionList();
        return extensionList;
    }

    /**
     * The value is cast to ExtensionList, so any other ExtensionBase subtype throws
     * ClassCastException; null passes the cast and makes writeElement skip extLst.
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
        return trendlines.toArray(new Trendline[0]);
    }

    @Override
    public ErrorBars[] getErrorBars() {
        return errorBars.toArray(new ErrorBars[0]);
    }

    @Override
    public AxisDataSource getXValues() {
        return xValues;
    }

    @Override
    public ChartDataSource getYValues() {
        return yValues;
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
