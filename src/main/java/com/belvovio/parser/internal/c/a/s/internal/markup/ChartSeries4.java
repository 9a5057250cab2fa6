/*
 * Models a chart series element. The reader constructor builds child objects from idx, order, tx,
 * spPr, marker, dPt, dLbls, cat, val and extLst children, and writeElement writes them back in
 * that same fixed sequence under the c prefix. The no-argument constructor starts a series that
 * the add methods then fill. Each of those methods creates an optional child at most once, while
 * data points can be added repeatedly. childNames supplies the case numbers used when reading, so
 * its order must match the switch.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class ChartSeries4 extends ElementBase2 implements IChartSeries
{
    /**
     * Written unconditionally by writeElement, unlike the optional children. The no-argument
     * constructor creates both idx and order, while the reader constructor sets them just when the
     * matching child is present.
     */
    private LongValue idx;
    private LongValue order;
    private SeriesText tx;
    private ShapeProperties6 spPr;
    private ChartMarker marker;
    /**
     * Holds the dPt children in read or add order; it is the one child kind that can repeat.
     */
    private List<ChartSeries3> dataPoints;
    private DataLabels3 dLbls;
    private AxisDataSource cat;
    private ChartDataSource val;
    private ExtensionList extLst;
    
    public ChartSeries4() {
        this.initLists();
        this.idx = new LongValue();
        this.order = new LongValue();
    }
    
    /**
     * initLists runs first so the dPt case has a list to append to.
     */
    public ChartSeries4(final XmlReader2 reader) {
        this.initLists();
        this.readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 childReader) {
                // A repeated single-valued child, such as a second tx, replaces the earlier one;
                // unknown names return false to readChildren.
                switch (ChartSeries4.childNames.indexOf(reader.localName())) {
                    case 0: {
                        ChartSeries4.this.idx = new LongValue(reader);
                        break;
                    }
                    case 1: {
                        ChartSeries4.this.order = new LongValue(reader);
                        break;
                    }
                    case 2: {
                        ChartSeries4.this.tx = new SeriesText(reader);
                        break;
                    }
                    case 3: {
                        ChartSeries4.this.spPr = new ShapeProperties6(reader);
                        break;
                    }
                    case 4: {
                        ChartSeries4.this.marker = new ChartMarker(reader);
                        break;
                    }
                    case 5: {
                        final ChartSeries3 dataPoint = new ChartSeries3(reader);
                        ChartSeries4.this.dataPoints.addItem(dataPoint);
                        break;
                    }
                    case 6: {
                        ChartSeries4.this.dLbls = new DataLabels3(reader);
                        break;
                    }
                    case 7: {
                        ChartSeries4.this.cat = new AxisDataSource(reader);
                        break;
                    }
                    case 8: {
                        ChartSeries4.this.val = new ChartDataSource(reader);
                        break;
                    }
                    case 9: {
                        ChartSeries4.this.extLst = new ExtensionList(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    private void initLists() {
        this.dataPoints = new List<ChartSeries3>();
    }
    
    /**
     * Output follows the fixed sequence idx, order, tx, spPr, marker, dPt, dLbls, cat, val, extLst
     * whatever order the children were read in, and null optional children are left out.
     */
    @Override
    public void writeElement(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, null);
        this.idx.writeElement("c", writer, "idx");
        this.order.writeElement("c", writer, "order");
        if (this.tx != null) {
            this.tx.writeTo("c", writer, "tx");
        }
        if (this.spPr != null) {
            this.spPr.writeTo("c", writer, "spPr");
        }
        if (this.marker != null) {
            this.marker.writeElement("c", writer, "marker");
        }
        // Each data point is written as a c:dPt element through writeContent, and the iterator is
        // disposed in finally if it implements IDisposable.
        final Iterator<ChartSeries3> iterator = this.dataPoints.iterator();
        try {
            while (iterator.hasNext()) {
                final ChartSeries3 current = iterator.next();
                current.writeContent("c", writer, "dPt");
            }
        }
        finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        if (this.dLbls != null) {
            this.dLbls.writeTo("c", writer, "dLbls");
        }
        if (this.cat != null) {
            this.cat.writeTo("c", writer, "cat");
        }
        if (this.val != null) {
            this.val.writeTo("c", writer, "val");
        }
        if (this.extLst != null) {
            this.extLst.writeTo("c", writer, "extLst");
        }
        writer.writeEndElement();
    }
    
    /**
     * The add methods allow one instance per optional child: a second addTx throws even if the
     * first returned object was never filled in. Each stores the new child in its field and
     * returns it so the caller can populate it in place.
     */
    @Override
    public SeriesText addTx() {
        if (this.tx != null) {
            throw new Exception("Only one <tx> element can be added.");
        }
        return this.tx = new SeriesText();
    }
    
    @Override
    public ShapeProperties6 addSpPr() {
        if (this.spPr != null) {
            throw new Exception("Only one <spPr> element can be added.");
        }
        return this.spPr = new ShapeProperties6();
    }
    
    @Override
    public ChartMarker addMarker() {
        if (this.marker != null) {
            throw new Exception("Only one <marker> element can be added.");
        }
        return this.marker = new ChartMarker();
    }
    
    /**
     * Unlike the other add methods this has no limit; each call appends a fresh ChartSeries3 after
     * the existing data points.
     */
    @Override
    public ChartSeries3 addDataPoint() {
        final ChartSeries3 dataPoint = new ChartSeries3();
        this.dataPoints.addItem(dataPoint);
        return dataPoint;
    }
    
    @Override
    public DataLabels3 addDLbls() {
        if (this.dLbls != null) {
            throw new Exception("Only one <dLbls> element can be added.");
        }
        return this.dLbls = new DataLabels3();
    }
    
    @Override
    public final AxisDataSource addCat() {
        if (this.cat != null) {
            throw new Exception("Only one <cat> element can be added.");
        }
        return this.cat = new AxisDataSource();
    }
    
    @Override
    public final ChartDataSource addVal() {
        if (this.val != null) {
            throw new Exception("Only one <val> element can be added.");
        }
        return this.val = new ChartDataSource();
    }
    
    @Override
    public ExtensionBase addExtLst() {
        if (this.extLst != null) {
            throw new Exception("Only one <extLst> element can be added.");
        }
        return this.extLst = new ExtensionList();
    }
    
    /**
     * Replaces any existing extension list without the one-instance check of addExtLst. An
     * ExtensionBase that is not an ExtensionList fails the cast with ClassCastException, and null
     * clears the field.
     */
    @Override
    public void setExtLst(final ExtensionBase extLst) {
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
    public SeriesText getTx() {
        return this.tx;
    }
    
    @Override
    public ShapeProperties6 getSpPr() {
        return this.spPr;
    }
    
    @Override
    public ChartMarker getMarker() {
        return this.marker;
    }
    
    /**
     * Returns the data points as an array in list order.
     */
    @Override
    public ChartSeries3[] getDataPoints() {
        return this.dataPoints.toArray(new ChartSeries3[0]);
    }
    
    @Override
    public DataLabels3 getDLbls() {
        return this.dLbls;
    }
    
    @Override
    public AxisDataSource getCat() {
        return this.cat;
    }
    
    @Override
    public ChartDataSource getVal() {
        return this.val;
    }
    
    @Override
    public ExtensionBase getExtLst() {
        return this.extLst;
    }
    
    /**
     * Each name's position is its case label in the reader constructor's switch.
     */
    private static final NameTable childNames = new NameTable(new String[] { "idx", "order", "tx", "spPr", "marker", "dPt", "dLbls", "cat", "val", "extLst" });
}
