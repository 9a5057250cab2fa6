/*
 * Models one bubble-chart series as an object tree that can be parsed from XML, built up in code,
 * and written back out. The reading constructor sends each child element to a handler that looks
 * up its local name in ELEMENTS, so the case numbers depend on the order of names in the static
 * table. Children that may occur once are kept in nullable fields. The repeatable children (dPt,
 * trendline, errBars) go into lists, and initLists must create those lists before any reading or
 * adding. writeTo emits children in one fixed sequence whatever order they were read or created
 * in, and it skips null optional fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.Operators;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

import java.util.Iterator;

/**
 * Each single-child slot is filled either by the reading constructor or by its create method, and
 * the create methods refuse a second instance.
 */
public class BubbleSeries extends ElementBase2 implements ISeriesContainer, ISeriesBuilder2, ISeriesContainer2
{
    /**
     * Written without a null check in writeTo, so the no-argument constructor creates it up front.
     */
    private LongValue idx;
    private LongValue order;
    private SeriesText tx;
    private ShapeProperties6 spPr;
    private BooleanValue invertIfNegative;
    /**
     * Holds every parsed or added "dPt" element in append order, and writeTo emits them in that
     * order.
     */
    private List<ChartSeries3> dataPoints;
    private DataLabels3 dataLabels;
    private List<Trendline> trendlines;
    private List<ErrorBars> errorBars;
    private AxisDataSource xVal;
    private ChartDataSource yVal;
    private ChartDataSource bubbleSize;
    private BooleanValue bubble3D;
    private ExtensionList extLst;
    /**
     * Index positions in this table are the case numbers used by the reading handler, for example
     * "bubbleSize" at 11 and "extLst" at 13.
     */
    private static final NameTable ELEMENTS;
    
    public BubbleSeries(final XmlReader reader) {
        this.initLists();
        // readChildren invokes this handler once per child element; returning true marks the child
        // as recognised.
        this.readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(final XmlReader current) {
                // Both "yVal" (10) and "bubbleSize" (11) are parsed as ChartDataSource, so only
                // the table index decides which field receives the data.
                switch (BubbleSeries.ELEMENTS.indexOf(reader.getLocalName())) {
                    case 0: {
                        BubbleSeries.this.idx = new LongValue(reader);
                        break;
                    }
                    case 1: {
                        BubbleSeries.this.order = new LongValue(reader);
                        break;
                    }
                    case 2: {
                        BubbleSeries.this.tx = new SeriesText(reader);
                        break;
                    }
                    case 3: {
                        BubbleSeries.this.spPr = new ShapeProperties6(reader);
                        break;
                    }
                    case 4: {
                        BubbleSeries.this.invertIfNegative = new BooleanValue(reader);
                        break;
                    }
                    case 5: {
                        // Each dPt is appended rather than replacing the previous one, so a series
                        // with three dPt children ends with three entries.
                        final ChartSeries3 dataPoint = new ChartSeries3(reader);
                        BubbleSeries.this.dataPoints.addItem(dataPoint);
                        break;
                    }
                    case 6: {
                        BubbleSeries.this.dataLabels = new DataLabels3(reader);
                        break;
                    }
                    case 7: {
                        final Trendline trendline = new Trendline(reader);
                        BubbleSeries.this.trendlines.addItem(trendline);
                        break;
                    }
                    case 8: {
                        final ErrorBars errorBar = new ErrorBars(reader);
                        BubbleSeries.this.errorBars.addItem(errorBar);
                        break;
                    }
                    case 9: {
                        BubbleSeries.this.xVal = new AxisDataSource(reader);
                        break;
                    }
                    case 10: {
                        BubbleSeries.this.yVal = new ChartDataSource(reader);
                        break;
                    }
                    case 11: {
                        BubbleSeries.this.bubbleSize = new ChartDataSource(reader);
                        break;
                    }
                    case 12: {
                        BubbleSeries.this.bubble3D = new BooleanValue(reader);
                        break;
                    }
                    case 13: {
                        BubbleSeries.this.extLst = new ExtensionList(reader);
                        break;
                    }
                    // Any name missing from ELEMENTS lands here and is reported as unhandled by
                    // returning false.
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    /**
     * Builds an empty series for code-driven construction; idx and order exist because writeTo
     * writes them unconditionally, while other single children stay null until their create method
     * runs.
     */
    public BubbleSeries() {
        this.initLists();
        this.idx = new LongValue();
        this.order = new LongValue();
    }
    
    /**
     * Both constructors call this first, so the reading handler and the add methods can append
     * without null checks.
     */
    private void initLists() {
        this.dataPoints = new List<ChartSeries3>();
        this.trendlines = new List<Trendline>();
        this.errorBars = new List<ErrorBars>();
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        // Only the outer element uses the caller's prefix and local name; every child is written
        // with the fixed "c" prefix.
        writer.writeStartElement(prefix, localName, null);
        this.idx.writeTo("c", writer, "idx");
        this.order.writeTo("c", writer, "order");
        if (this.tx != null) {
            this.tx.writeTo("c", writer, "tx");
        }
        if (this.spPr != null) {
            this.spPr.writeTo("c", writer, "spPr");
        }
        if (this.invertIfNegative != null) {
            this.invertIfNegative.writeTo("c", writer, "invertIfNegative");
        }
        // The iterator is disposed in the finally block when it implements IDisposable, so this
        // happens even if a child's writeTo throws.
        Iterator iterator = this.dataPoints.iterator();
        try {
            while (iterator.hasNext()) {
                ((ChartSeries3) iterator.next()).writeTo("c", writer, "dPt");
            }
        } finally {
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // dLbls is written after all dPt entries and before the trendlines, matching the fixed
        // output sequence whatever the input order.
        if (this.dataLabels != null) {
            this.dataLabels.writeTo("c", writer, "dLbls");
        }
        Iterator trendlineIterator = this.trendlines.iterator();
        try {
            while (trendlineIterator.hasNext()) {
                ((Trendline) trendlineIterator.next()).writeTo("c", writer, "trendline");
            }
        } finally {
            if (Operators.is(trendlineIterator, IDisposable.class)) {
                ((IDisposable) trendlineIterator).dispose();
            }
        }
        Iterator errorBarsIterator = this.errorBars.iterator();
        try {
            while (errorBarsIterator.hasNext()) {
                ((ErrorBars) errorBarsIterator.next()).writeTo("c", writer, "errBars");
            }
        } finally {
            if (Operators.is(errorBarsIterator, IDisposable.class)) {
                ((IDisposable) errorBarsIterator).dispose();
            }
        }
        // The x, y and bubble-size data sources come after the repeated lists and are each written
        // only when set.
        if (this.xVal != null) {
            this.xVal.writeTo("c", writer, "xVal");
        }
        if (this.yVal != null) {
            this.yVal.writeTo("c", writer, "yVal");
        }
        if (this.bubbleSize != null) {
            this.bubbleSize.writeTo("c", writer, "bubbleSize");
        }
        if (this.bubble3D != null) {
            this.bubble3D.writeTo("c", writer, "bubble3D");
        }
        // The extension list is written last, just before the element is closed.
        if (this.extLst != null) {
            this.extLst.writeTo("c", writer, "extLst");
        }
        writer.writeEndElement();
    }
    
    @Override
    public SeriesText createText() {
        // A second call throws instead of replacing the existing text, so callers must use getText
        // to reach an already-present element.
        if (this.tx != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <tx> element can be added.");
        }
        // Stores the new empty element and returns that same instance for the caller to fill.
        return this.tx = new SeriesText();
    }
    
    @Override
    public ShapeProperties6 createShapeProperties() {
        if (this.spPr != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <spPr> element can be added.");
        }
        return this.spPr = new ShapeProperties6();
    }
    
    @Override
    public final BooleanValue createInvertIfNegative() {
        if (this.invertIfNegative != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <invertIfNegative> element can be added.");
        }
        return this.invertIfNegative = new BooleanValue();
    }
    
    @Override
    public ChartSeries3 addDataPoint() {
        final ChartSeries3 dataPoint = new ChartSeries3();
        this.dataPoints.addItem(dataPoint);
        return dataPoint;
    }
    
    @Override
    public DataLabels3 createDataLabels() {
        if (this.dataLabels != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <dLbls> element can be added.");
        }
        return this.dataLabels = new DataLabels3();
    }
    
    @Override
    public Trendline addTrendline() {
        final Trendline trendline = new Trendline();
        this.trendlines.addItem(trendline);
        return trendline;
    }
    
    @Override
    public ErrorBars addErrorBars() {
        final ErrorBars errorBar = new ErrorBars();
        this.errorBars.addItem(errorBar);
        return errorBar;
    }
    
    @Override
    public final AxisDataSource createXValues() {
        if (this.xVal != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <xVal> element can be added.");
        }
        return this.xVal = new AxisDataSource();
    }
    
    @Override
    public final ChartDataSource createYValues() {
        if (this.yVal != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <yVal> element can be added.");
        }
        return this.yVal = new ChartDataSource();
    }
    
    /**
     * Follows the same once-only rule as the other create methods, failing if a bubbleSize is
     * already set.
     */
    public final ChartDataSource createBubbleSize() {
        if (this.bubbleSize != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <bubbleSize> element can be added.");
        }
        return this.bubbleSize = new ChartDataSource();
    }
    
    @Override
    public BooleanValue createBubble3D() {
        if (this.bubble3D != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <bubble3D> element can be added.");
        }
        return this.bubble3D = new BooleanValue();
    }
    
    @Override
    public ExtensionBase createExtensionList() {
        if (this.extLst != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <extLst> element can be added.");
        }
        return this.extLst = new ExtensionList();
    }
    
    @Override
    public void setExtensionList(final ExtensionBase extLst) {
        // Replaces any existing extension list without the once-only check; the cast means the
        // argument must be an ExtensionList or null.
        this.extLst = (ExtensionList)extLst;
    }
    
    @Override
    public LongValue getIdx() {
        return this.idx;
    }
    
    @Override
    public LongValue getOrder() {
        return this.order;
    }
    
    @Override
    public SeriesText getText() {
        return this.tx;
    }
    
    @Override
    public ShapeProperties6 getShapeProperties() {
        return this.spPr;
    }
    
    @Override
    public BooleanValue getInvertIfNegative() {
        return this.invertIfNegative;
    }
    
    /**
     * The getters return the current field contents; a missing optional child comes back as null.
     */
    @Override
    public ChartSeries3[] getDataPoints() {
        return this.dataPoints.toArray(new ChartSeries3[0]);
    }
    
    @Override
    public DataLabels3 getDataLabels() {
        return this.dataLabels;
    }
    
    @Override
    public Trendline[] getTrendlines() {
        return this.trendlines.toArray(new Trendline[0]);
    }
    
    @Override
    public ErrorBars[] getErrorBars() {
        return this.errorBars.toArray(new ErrorBars[0]);
    }
    
    @Override
    public AxisDataSource getXValues() {
        return this.xVal;
    }
    
    @Override
    public ChartDataSource getYValues() {
        return this.yVal;
    }
    
    @Override
    public ChartDataSource getBubbleSize() {
        return this.bubbleSize;
    }
    
    @Override
    public BooleanValue getBubble3D() {
        return this.bubble3D;
    }
    
    @Override
    public ExtensionBase getExtensionList() {
        return this.extLst;
    }
    
    static {
        // Adding or reordering names here shifts the case numbers that the reading handler relies
        // on.
        ELEMENTS = new NameTable("idx", "order", "tx", "spPr", "invertIfNegative", "dPt", "dLbls", "trendline", "errBars", "xVal", "yVal", "bubbleSize", "bubble3D", "extLst");
    }
}
