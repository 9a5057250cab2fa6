/*
 * Holds one chart group element. It reads the children into single optional parts and two repeated
 * lists, and writes them back in a fixed order (grouping, varyColors, series, dLbls, dropLines,
 * two axId, extLst) whatever order they arrived in. Optional parts stay null until they are parsed
 * or made by the create methods, which refuse a second instance, and writeTo skips null ones.
 * writeTo always writes the two axis ids from positions 0 and 1 of axisIds, so every instance must
 * hold at least two before writeTo is called.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class ChartGroup2 extends OfficeElement implements IBarChartGroup, IChartAxisHost, IChartGroupExtensions
{
    private StandardValueElement grouping;
    private BooleanValue varyColors;
    private List<ChartSeries5> series;
    private DataLabels3 dataLabels;
    private ChartShapeProperties dropLines;
    /**
     * Axis id elements in read order; writeTo only ever writes the first two.
     */
    private List<IntValueElement9> axisIds;
    private ExtensionList extensionList;

    public ChartGroup2(final XmlReader2 reader)
    {
        this.initialize();
        this.readChildren(reader, new ElementHandler() {
        @Override
        public boolean handle(XmlReader2 current) {
                // Children are matched by unprefixed local name. Repeated ser and axId children
                // are appended, while a repeated single child replaces the earlier one.
                switch (ChartGroup2.NAMES.indexOf(reader.getLocalName())) {
                case 0: {
                    ChartGroup2.this.grouping = new StandardValueElement(reader);
                    break;
                }
                case 1: {
                    ChartGroup2.this.varyColors = new BooleanValue(reader);
                    break;
                }
                case 2: {
                    final ChartSeries5 item = new ChartSeries5(reader);
                    ChartGroup2.this.series.addItem(item);
                    break;
                }
                case 3: {
                    ChartGroup2.this.dataLabels = new DataLabels3(reader);
                    break;
                }
                case 4: {
                    ChartGroup2.this.dropLines = new ChartShapeProperties(reader);
                    break;
                }
                case 5: {
                    final IntValueElement9 item2 = new IntValueElement9(reader);
                    ChartGroup2.this.axisIds.addItem(item2);
                    break;
                }
                case 6: {
                    ChartGroup2.this.extensionList = new ExtensionList(reader);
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

    public ChartGroup2() {
        this.initialize();
        // A new group starts with the two axis ids that writeTo always emits.
        this.axisIds.addItem(new IntValueElement9());
        this.axisIds.addItem(new IntValueElement9());
    }

    /**
     * Creates only the two lists, and the single parts stay null. The parsing constructor relies
     * on this, so axisIds holds exactly the axId children found, which may be fewer than two.
     */
    private void initialize() {
        this.series = new List<ChartSeries5>();
        this.axisIds = new List<IntValueElement9>();
    }

    @Override
    public void writeTo(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        transitionalUriWriter.writeStartElement(s, s2, null);
        if (this.grouping != null) {
            this.grouping.writeTo("c", transitionalUriWriter, "grouping");
        }
        if (this.varyColors != null) {
            this.varyColors.writeElement("c", transitionalUriWriter, "varyColors");
        }
        Iterator<ChartSeries5> iterator = (Iterator<ChartSeries5>)this.series.iterator();
        try {
            while (iterator.hasNext()) {
                final ChartSeries5 chartSeries5 = iterator.next();
                chartSeries5.writeTo("c", transitionalUriWriter, "ser");
            }
        }
        finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        if (this.dataLabels != null) {
            this.dataLabels.writeTo("c", transitionalUriWriter, "dLbls");
        }
        if (this.dropLines != null) {
            this.dropLines.writeTo("c", transitionalUriWriter, "dropLines");
        }
        // These two calls need axisIds to have at least two entries; a third or later parsed axId
        // is not written.
        this.getFirstChild().writeXml("c", transitionalUriWriter, "axId");
        this.getSecondChild().writeXml("c", transitionalUriWriter, "axId");
        if (this.extensionList != null) {
            this.extensionList.writeTo("c", transitionalUriWriter, "extLst");
        }
        transitionalUriWriter.writeEndElement();
    }

    /**
     * Each create method returns a new empty part for the caller to fill, and throws if the part
     * already exists, whether it was parsed or created earlier.
     */
    public final StandardValueElement createGrouping() {
        if (this.grouping != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <grouping> element can be added.");
        }
        return this.grouping = new StandardValueElement();
    }

    @Override
    public final BooleanValue createVaryColors() {
        if (this.varyColors != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <varyColors> element can be added.");
        }
        return this.varyColors = new BooleanValue();
    }

    /**
     * Series have no limit: each call appends a new empty series, which writeTo emits after
     * varyColors.
     */
    @Override
    public ElementBase2 addSeries() {
        final ChartSeries5 e = new ChartSeries5();
        this.series.addItem(e);
        return e;
    }

    @Override
    public final DataLabels3 createDataLabels() {
        if (this.dataLabels != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <dLbls> element can be added.");
        }
        return this.dataLabels = new DataLabels3();
    }

    @Override
    public final ChartShapeProperties createDropLines() {
        if (this.dropLines != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <dropLines> element can be added.");
        }
        return this.dropLines = new ChartShapeProperties();
    }

    @Override
    public void setExtensionList(final ExtensionBase b) {
        // The cast throws ClassCastException for an ExtensionBase that is not an ExtensionList;
        // null is accepted and removes extLst from output.
        this.extensionList = (ExtensionList)b;
    }

    public final StandardValueElement getGrouping() {
        return this.grouping;
    }

    @Override
    public BooleanValue getVaryColors() {
        return this.varyColors;
    }

    @Override
    public ElementBase2[] getSeries() {
        // Returns the series as an array typed ChartSeries5, in insertion order.
        return this.series.<ChartSeries5>toArray(new ChartSeries5[0]);
    }

    @Override
    public DataLabels3 getDataLabels() {
        return this.dataLabels;
    }

    @Override
    public ChartShapeProperties getDropLines() {
        return this.dropLines;
    }

    @Override
    public IntValueElement9 getFirstChild() {
        return this.axisIds.get_Item(0);
    }

    @Override
    public IntValueElement9 getSecondChild() {
        return this.axisIds.get_Item(1);
    }

    @Override
    public ExtensionBase getExtensionList() {
        return this.extensionList;
    }
    
    /**
     * These indices are the case labels in the constructor's switch.
     */
    private static final NameTable NAMES = new NameTable("grouping", "varyColors", "ser", "dLbls", "dropLines", "axId", "extLst");
}
