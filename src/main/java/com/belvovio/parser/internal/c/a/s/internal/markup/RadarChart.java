/*
 * Models a radar chart group. The reader constructor fills radarStyle, varyColors, the series
 * list, data labels, the axis id list and the extension list from child elements. writeElement
 * emits them in that order with the c prefix. The no-argument constructor also creates radarStyle
 * and two axis ids, which writeElement uses without null checks. The add methods create each
 * optional part once, and the getters expose the parts through the chart group interfaces.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/// <summary>
/// Radar chart group element.
/// </summary>
public class RadarChart extends ChartGroupBase implements IBarChartGroup, IChartAxisHost {
    private ValueElement9 radarStyle;

    private BooleanValue varyColors;

    private List<ChartSeries4> series; // <c:ser>

    private DataLabels3 dataLabels;

    // Always holds two axis ids.
    private List<IntValueElement9> axisIds;

    private ExtensionList extensionList;

    /**
     * Indices 0 to 5 follow the child order, and each case in the reader switch depends on them.
     */
    private static final NameTable radarChildNames = new NameTable("radarStyle", "varyColors", "ser", "dLbls", "axId",
            "extLst");

    public RadarChart(final XmlReader2 reader) {
        initLists();

        readChildren(reader, new ElementHandler() {

            @Override
            public boolean handle(final XmlReader2 rdr) {
                final ChartSeries4 newSeries;
                final IntValueElement9 axId;
                // ser and axId children accumulate in their lists in document order; for the other
                // children the last one read is kept.
                switch (radarChildNames.indexOf(reader.getLocalName())) {
                    case 0:
                        radarStyle = new ValueElement9(reader);
                        break;

                    case 1:
                        varyColors = new BooleanValue(reader);
                        break;

                    case 2:
                        // <c:ser>
                        newSeries = new ChartSeries4(reader);
                        series.addItem(newSeries);
                        break;

                    case 3:
                        dataLabels = new DataLabels3(reader);
                        break;

                    case 4:
                        axId = new IntValueElement9(reader);
                        axisIds.addItem(axId);
                        break;

                    case 5:
                        extensionList = new ExtensionList(reader);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Adds two IntValueElement9 entries so getFirstAxId and getSecondAxId can read indices 0 and
     * 1.
     */
    public RadarChart() {
        initLists();

        radarStyle = new ValueElement9();

        axisIds.addItem(new IntValueElement9());
        axisIds.addItem(new IntValueElement9());
    }

    private void initLists() {
        series = new List<ChartSeries4>();
        axisIds = new List<IntValueElement9>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String officeName) {
        writer.writeStartElement(prefix, officeName, null);

        // radarStyle is written without a null check, unlike the optional children after it.
        radarStyle.writeElement("c", writer, "radarStyle");

        if (varyColors != null)
            varyColors.writeElement("c", writer, "varyColors");

        Iterator iterator = series.iterator();
        try {
            while (iterator.hasNext())
                ((ChartSeries4) iterator.next()).writeElement("c", writer, "ser");
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        if (dataLabels != null)
            dataLabels.writeElement("c", writer, "dLbls");

        // Only the first two axis ids are written, through the getters, even if more were read.
        getFirstAxId().writeElement("c", writer, "axId");
        getSecondAxId().writeElement("c", writer, "axId");

        if (extensionList != null)
            extensionList.writeElement("c", writer, "extLst");

        writer.writeEndElement();
    }

    /// <summary>
    /// (varyColors)
    /// </summary>
    @Override
    public final BooleanValue addVaryColors() {
        // Throws once varyColors exists, whether it came from input or an earlier call.
        if (varyColors != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <varyColors> element can be added.");
        return (varyColors = new BooleanValue());
    }

    @Override
    public ElementBase2 addSeries() {
        final ChartSeries4 item = new ChartSeries4();
        series.addItem(item);
        return item;
    }

    /// <summary>
    /// (dLbls)
    /// </summary>
    @Override
    public final DataLabels3 addDataLabels() {
        if (dataLabels != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <dLbls> element can be added.");
        return (dataLabels = new DataLabels3());
    }

    @Override
    public void setValue(ExtensionBase value) {
        // The cast requires an ExtensionList, so any other ExtensionBase subtype throws
        // ClassCastException here.
        extensionList = (ExtensionList) value;
    }

    @Override
    public ValueElement9 getRadarStyle()
    // (radarStyle)
    {
        return radarStyle;
    }

    @Override
    public BooleanValue getVaryColors()
    // (varyColors)
    {
        return varyColors;
    }

    @Override
    public ElementBase2[] getSeries()
    // (ser)
    {
        // Builds a ChartSeries4 array, which is returned as the ElementBase2 array the interface
        // declares.
        return series.toArray(new ChartSeries4[0]);
    }

    @Override
    public DataLabels3 getDataLabels()
    // (dLbls)
    {
        return dataLabels;
    }

    @Override
    public IntValueElement9 getFirstAxId()
    // (axId)
    {
        // Returns the first axis id added, which on a chart read from input is its first axId
        // child.
        return axisIds.get_Item(0);
    }

    @Override
    public IntValueElement9 getSecondAxId()
    // (axId)
    {
        return axisIds.get_Item(1);
    }

    @Override
    public ExtensionBase getExtensionList()
    // (extLst)
    {
        return extensionList;
    }
}
