/*
 * Models a scatter chart group: a scatter style, optional vary-colors flag, any number of series,
 * optional data labels, axis ids and an optional extension list. The reading constructor fills
 * these from child elements in whatever order they appear, while writeElement emits them in one
 * fixed order: scatterStyle, varyColors, the series, dLbls, two axId elements, then extLst. The
 * no-argument constructor pre-creates the scatter style and two axis ids, which writeElement and
 * the two axis getters rely on. Single-valued optional children are added through add methods that
 * refuse a second instance; series can be added without limit.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class ScatterChart extends OfficeElement implements IBarChartGroup, IChartAxisHost {
    private MarkerElement scatterStyle;
    private BooleanValue varyColors;
    private List<ChartSeries> series;
    private DataLabels3 dataLabels;
    /**
     * Indexed by position: getFirstChild reads entry 0 and getSecondChild reads entry 1.
     */
    private List<IntValueElement9> axIds;
    private ExtensionList extensionList;

    public ScatterChart(XmlReader2 reader) {
        // Both lists must exist before readChildren runs, because the ser and axId branches append
        // to them.
        initialize();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 xmlReader2) {
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        ScatterChart.this.scatterStyle = new MarkerElement(reader);
                        break;
                    case 1:
                        ScatterChart.this.varyColors = new BooleanValue(reader);
                        break;
                    case 2:
                        // ser and axId can repeat, so each occurrence is appended; the other cases
                        // overwrite the field, and a later duplicate replaces the earlier one.
                        ChartSeries chartSeries = new ChartSeries(reader);
                        ScatterChart.this.series.addItem(chartSeries);
                        break;
                    case 3:
                        ScatterChart.this.dataLabels = new DataLabels3(reader);
                        break;
                    case 4:
                        IntValueElement9 axId = new IntValueElement9(reader);
                        ScatterChart.this.axIds.addItem(axId);
                        break;
                    case 5:
                        ScatterChart.this.extensionList = new ExtensionList(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ScatterChart() {
        initialize();
        // A built chart starts with a scatter style and exactly two axis ids because writeElement
        // writes scatterStyle without a null check and reads axis ids 0 and 1.
        this.scatterStyle = new MarkerElement();
        this.axIds.addItem(new IntValueElement9());
        this.axIds.addItem(new IntValueElement9());
    }

    private void initialize() {
        this.series = new List<>();
        this.axIds = new List<>();
    }

    @Override
    public void writeElement(String str, TransitionalUriWriter transitionalUriWriter, String str2) {
        transitionalUriWriter.writeStartElement(str, str2, null);
        this.scatterStyle.writeElement("c", transitionalUriWriter, "scatterStyle");
        if (this.varyColors != null) {
            this.varyColors.writeElement("c", transitionalUriWriter, "varyColors");
        }
        // Series are written in insertion order, which for parsed charts is the order they
        // appeared in the source.
        Iterator<ChartSeries> it = this.series.iterator();
        try {
            while (it.hasNext()) {
                it.next().writeElement("c", transitionalUriWriter, "ser");
            }
        } finally {
            // The finally block disposes the iterator when it implements IDisposable, even if
            // writing a series throws.
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        if (this.dataLabels != null) {
            this.dataLabels.writeElement("c", transitionalUriWriter, "dLbls");
        }
        // Only the first two axis ids are written, so a parsed chart with more axId children loses
        // the extras on output, and one with fewer fails at get_Item.
        getFirstChild().writeElement("c", transitionalUriWriter, "axId");
        getSecondChild().writeElement("c", transitionalUriWriter, "axId");
        if (this.extensionList != null) {
            this.extensionList.writeElement("c", transitionalUriWriter, "extLst");
        }
        transitionalUriWriter.writeEndElement();
    }

    @Override
    public final BooleanValue addVaryColors() {
        // Throws rather than replacing, so the flag returned earlier stays the one that gets
        // written.
        if (this.varyColors != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <varyColors> element can be added.");
        }
        this.varyColors = new BooleanValue();
        return this.varyColors;
    }

    @Override
    public ElementBase2 addSeries() {
        ChartSeries chartSeries = new ChartSeries();
        this.series.addItem(chartSeries);
        return chartSeries;
    }

    @Override
    public final DataLabels3 addDataLabels() {
        if (this.dataLabels != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <dLbls> element can be added.");
        }
        this.dataLabels = new DataLabels3();
        return this.dataLabels;
    }

    @Override
    public void setExtensionList(ExtensionBase extensionBase) {
        // The cast means an ExtensionBase that is not an ExtensionList fails here with a
        // ClassCastException.
        this.extensionList = (ExtensionList) extensionBase;
    }

    @Override
    public MarkerElement getScatterStyle() {
        return this.scatterStyle;
    }

    @Override
    public BooleanValue getVaryColors() {
        return this.varyColors;
    }

    @Override
    public ElementBase2[] getSeries() {
        // Passing a zero-length ChartSeries array lets toArray choose the result size, so an empty
        // chart yields an empty array rather than null.
        return this.series.toArray(new ChartSeries[0]);
    }

    @Override
    public DataLabels3 getDataLabels() {
        return this.dataLabels;
    }

    @Override
    public IntValueElement9 getFirstChild() {
        return this.axIds.get_Item(0);
    }

    @Override
    public IntValueElement9 getSecondChild() {
        return this.axIds.get_Item(1);
    }

    @Override
    public ExtensionBase getExtensionList() {
        return this.extensionList;
    }

    private static final NameTable ELEMENT_NAMES = new NameTable("scatterStyle", "varyColors", "ser", "dLbls", "axId", "extLst");
}
