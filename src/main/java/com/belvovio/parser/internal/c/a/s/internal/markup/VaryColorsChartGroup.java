package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Varying Color Series Chart Group.
 */
public class VaryColorsChartGroup extends OfficeElement implements IBarChartGroup, IChartAxisHost {

    /**
     * Null until a varyColors child is read or createVaryColors is called; writeTo then skips it.
     */
    private BooleanValue varyColors;
    private List<ChartSeries6> seriesList;
    private DataLabels3 dataLabels;
    private ExtensionList extensions;
    private static final NameTable CHILD_ELEMENTS
            = new NameTable("varyColors", "ser", "dLbls", "extLst");

    /**
     * Initializes a new instance of class from stream reader.
     *
     * @param reader Stream reader positioned at current element.
     */
    public VaryColorsChartGroup(XmlReader2 reader) {
        // The series list must exist before reading because each ser child is appended to it.
        initSeries();
        readChildren(reader, new ElementHandler() {
            public boolean handle(XmlReader2 child) {
                // Repeated ser children are all kept in document order; for the other children a
                // repeat replaces the earlier one.
                switch (CHILD_ELEMENTS.indexOf(reader.getName())) {
                    case 0: {
                        varyColors = new BooleanValue(reader);
                        break;
                    }
                    case 1: {
                        ChartSeries6 series = new ChartSeries6(reader);
                        seriesList.addItem(series);
                        break;
                    }
                    case 2: {
                        dataLabels = new DataLabels3(reader);
                        break;
                    }
                    case 3: {
                        extensions = new ExtensionList(reader);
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

    /**
     * Initializes a new instance of class.
     */
    public VaryColorsChartGroup() {
        initSeries();
    }

    private void initSeries() {
        this.seriesList = new List<ChartSeries6>();
    }

    /**
     * Stores object to XML output stream.
     *
     * @param writer Transitional Uri Writer.
     * @param prefix the String value that identifies a namespace.
     * @param localName Local name of the element.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (varyColors != null) {
            varyColors.writeElement("c", writer, "varyColors");
        }
        // Series are written after varyColors and before dLbls and extLst; keep this order when
        // adding children.
        Iterator iterator = seriesList.iterator();
        try {
            while (iterator.hasNext()) {
                ((ChartSeries6) iterator.next()).writeElement("c", writer, "ser");
            }
        } finally {
            // The list's iterator may hold resources that need releasing
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        if (dataLabels != null) {
            dataLabels.writeTo("c", writer, "dLbls");
        }
        if (extensions != null) {
            extensions.writeTo("c", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * Creates Vary Colors by Point Flag.
     *
     * @return Vary Colors by Point Flag.
     */
    @Override
    public final BooleanValue createVaryColors() {
        // Only one varyColors may be created; a second call throws instead of replacing the
        // existing value.
        if (this.varyColors != null) {
            throw new Exception("Only one <varyColors> element can be added.");
        }
        this.varyColors = new BooleanValue();
        return this.varyColors;
    }

    /**
     * Adds Single Series to Bar Chart.
     *
     * @return Series Created for Bar Chart.
     */
    @Override
    public ElementBase2 addSeries() {
        // Series may be added any number of times and are written in the order added.
        ChartSeries6 series = new ChartSeries6();
        this.seriesList.addItem(series);
        return series;
    }

    /**
     * Creates Data Labels.
     *
     * @return Data Labels.
     */
    @Override
    public final DataLabels3 createDataLabels() {
        if (this.dataLabels != null) {
            throw new Exception("Only one <dLbls> element can be added.");
        }
        this.dataLabels = new DataLabels3();
        return this.dataLabels;
    }

    /**
     * @param value Chart Extensions Element.
     */
    @Override
    public void setValue(ExtensionBase value) {
        // The cast throws ClassCastException if the value is not an ExtensionList.
        this.extensions = (ExtensionList) value;
    }

    /**
     * @return Gets Vary Colors by Point Flag.
     */
    @Override
    public BooleanValue getVaryColors() {
        return varyColors;
    }

    /**
     * @return Series for Vary Colors Chart Group.
     */
    @Override
    public ElementBase2[] getSeriesArray() {
        // Returns a new array, so changing it does not change the stored series.
        return seriesList.toArray(new ChartSeries6[0]);
    }

    /**
     * @returns Data Labels.
     */
    @Override
    public DataLabels3 getDataLabels() {
        return dataLabels;
    }

    /**
     * @returns Chart Extensions Element.
     */
    @Override
    public ExtensionBase getExtensions() {
        return extensions;
    }

}
