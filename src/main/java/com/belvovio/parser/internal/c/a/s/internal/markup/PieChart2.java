/*
 * Represents a pie chart group holding an optional vary-colors flag, any number of series,
 * optional data labels, an optional first slice angle and an optional extension list. The reading
 * constructor fills them by dispatching each child on its position in ELEMENT_NAMES. The add
 * methods create empty children and refuse a second copy of a single-valued one. writeTo emits the
 * children in a fixed order under the "c" prefix, whatever order they were read or added in.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * The series list is the only collection; the other four children are single slots that stay null
 * until read, added or set.
 */
public class PieChart2 extends OfficeElement implements IBarChartGroup, IPieChartGroup, IChartAxisHost {
    private BooleanValue varyColors;
    private List<ChartSeries6> series;
    private DataLabels3 dLbls;
    private ValueElement2 firstSliceAng;
    private ExtensionList extLst;

    private static final NameTable ELEMENT_NAMES = new NameTable(
            "varyColors",
            "ser",
            "dLbls",
            "firstSliceAng",
            "extLst");

    public PieChart2(XmlReader2 reader) {
        // The list must exist before readChildren runs, because each ser child is appended to it.
        initSeries();
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        // Repeated varyColors, dLbls, firstSliceAng or extLst children overwrite
                        // earlier ones, while ser children accumulate in document order.
                        varyColors = new BooleanValue(reader);
                        break;
                    case 1:
                        ChartSeries6 s = new ChartSeries6(reader);
                        series.addItem(s);
                        break;
                    case 2:
                        dLbls = new DataLabels3(reader);
                        break;
                    case 3:
                        firstSliceAng = new ValueElement2(reader);
                        break;
                    case 4:
                        extLst = new ExtensionList(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public PieChart2() {
        initSeries();
    }

    private void initSeries() {
        series = new List<>();
    }

    /**
     * Writes this chart element and its children.
     *
     * @param prefix Namespace prefix.
     * @param writer Output stream for saving data.
     * @param lName  This element name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String lName) {
        writer.writeStartElement(prefix, lName, null);

        if (this.varyColors != null) {
            this.varyColors.writeTo("c", writer, "varyColors");
        }

        // The iterator is disposed in finally when it implements IDisposable, even if writing a
        // series throws.
        Iterator iterator = this.series.iterator();
        try {
            while (iterator.hasNext()) {
                ChartSeries6 chartSeries = (ChartSeries6) iterator.next();
                chartSeries.writeTo("c", writer, "ser");
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        if (this.dLbls != null) {
            this.dLbls.writeTo("c", writer, "dLbls");
        }

        if (this.firstSliceAng != null) {
            this.firstSliceAng.writeTo("c", writer, "firstSliceAng");
        }

        if (this.extLst != null) {
            this.extLst.writeTo("c", writer, "extLst");
        }

        writer.writeEndElement();

    }

    @Override
    public final BooleanValue addVaryColors() {
        // Throws if a vary-colors element already exists, whether it was read from input or added
        // earlier.
        if (this.varyColors != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <varyColors> element can be added.");
        }

        this.varyColors = new BooleanValue();
        return this.varyColors;
    }

    @Override
    public DrawParams addSeries() {
        ChartSeries6 chartSeries = new ChartSeries6();
        series.addItem(chartSeries);
        return chartSeries;
    }

    @Override
    public final DataLabels3 addDLbls() {
        if (this.dLbls != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <dLbls> element can be added.");
        }

        this.dLbls = new DataLabels3();
        return this.dLbls;
    }

    @Override
    public final ValueElement2 addFirstSliceAng() {
        if (this.firstSliceAng != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <firstSliceAng> element can be added.");
        }

        this.firstSliceAng = new ValueElement2();
        return this.firstSliceAng;
    }

    @Override
    public void setValue(ExtensionBase extension) {
        // The extension must be an ExtensionList or the cast throws ClassCastException; passing
        // null leaves extLst out of the output.
        this.extLst = (ExtensionList) extension;
    }


    @Override
    public BooleanValue getVaryColors() {
        return this.varyColors;
    }

    @Override
    public DrawParams[] getSeries() {
        // Returned as a ChartSeries6[] in the order the series were read or added.
        return this.series.toArray(new ChartSeries6[0]);
    }

    @Override
    public DataLabels3 getDLbls() {
        return this.dLbls;
    }

    @Override
    public ValueElement2 getFirstSliceAng() {
        return this.firstSliceAng;
    }

    @Override
    public ExtensionBase getExtLst() {
        return this.extLst;
    }


}
