/*
 * Holds one bar-chart group element. It is built either by parsing child elements from an
 * XmlReader2, or empty with only a bar-direction child, and is then filled through the create
 * methods and serialized by writeTo. The reading constructor maps each child local name through
 * NAMES to a slot. Single-valued children overwrite their field, while "ser" and "axId" append to
 * lists in document order. The create methods guard the single-valued slots by throwing when one
 * already exists. writeTo emits children in one fixed order, whatever order they were read or
 * created in, and skips optional fields that are null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class BarChart2 extends OfficeElement implements IBarChartGroup, IChartVaryColorsHost, IChartGroupWriter, IChartDataHost, IChartAxisHost {
    /**
     * Written by writeTo without a null check. The no-argument constructor always sets it; the
     * reading constructor sets it only when a barDir child is present.
     */
    private ColElement barDirection;
    private BarChartGrouping grouping;
    private BooleanValue varyColors;
    /**
     * Series in the order they were read or created; writeTo emits them in this order.
     */
    private List<ChartSeries8> series;
    private DataLabels3 dataLabels;
    private PercentValue4 gapWidth;
    private PercentValue4 gapDepth;
    private BoxTypeValueElement shape;
    /**
     * Axis id elements in the order they were read or created; createAxisId adds any number of
     * them.
     */
    private List<IntValueElement9> axisIds;
    private ExtensionList extensions;
    /**
     * The position of each name is the case label used by the switch in the reading constructor,
     * so reordering this list changes which field a child fills. For example, "ser" is index 3 and
     * lands in series, while "axId" is index 8 and lands in axisIds.
     */
    private static final NameTable NAMES = new NameTable("barDir",
            "grouping",
            "varyColors",
            "ser",
            "dLbls",
            "gapWidth",
            "gapDepth",
            "shape",
            "axId",
            "extLst");

    public BarChart2(XmlReader2 reader) {
        // Both lists must exist before readChildren runs, because the handler appends to them.
        initLists();
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 elementReader) {
                // Known names are consumed and return true; any other local name falls to the
                // default branch and returns false.
                switch (NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        // A repeated single-valued child replaces the earlier one, so the last
                        // occurrence in the document wins.
                        barDirection = new ColElement(reader);
                        break;
                    case 1:
                        grouping = new BarChartGrouping(reader);
                        break;
                    case 2:
                        varyColors = new BooleanValue(reader);
                        break;
                    case 3:
                        ChartSeries8 chartSeries = new ChartSeries8(reader);
                        series.addItem(chartSeries);
                        break;
                    case 4:
                        dataLabels = new DataLabels3(reader);
                        break;
                    case 5:
                        gapWidth = new PercentValue4(reader);
                        break;
                    case 6:
                        gapDepth = new PercentValue4(reader);
                        break;
                    case 7:
                        shape = new BoxTypeValueElement(reader);
                        break;
                    case 8:
                        IntValueElement9 axisId = new IntValueElement9(reader);
                        axisIds.addItem(axisId);
                        break;
                    case 9:
                        extensions = new ExtensionList(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Starts with a default bar direction because writeTo writes barDir without a null check;
     * every other child stays null or empty until created.
     */
    public BarChart2() {
        initLists();
        barDirection = new ColElement();
    }

    private void initLists() {
        series = new List<ChartSeries8>();
        axisIds = new List<IntValueElement9>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        // Children are written in a fixed sequence under prefix c: barDir, grouping, varyColors,
        // every series, dLbls, gapWidth, gapDepth, shape, every axId, then extLst.
        writer.writeStartElement(prefix, elementName, null);
        barDirection.writeTo("c", writer, "barDir");
        if (grouping != null) {
            grouping.writeTo("c", writer, "grouping");
        }
        if (varyColors != null) {
            varyColors.writeTo("c", writer, "varyColors");
        }
        {
            Iterator<ChartSeries8> iterator = series.iterator();
            try {
                while (iterator.hasNext()) {
                    ChartSeries8 element = iterator.next();
                    element.writeTo("c", writer, "ser");
                }
            } finally {
                // Disposes the iterator only if it implements IDisposable. Because this is in
                // finally, it still runs when a series write throws.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        if (dataLabels != null) {
            dataLabels.writeTo("c", writer, "dLbls");
        }
        if (gapWidth != null) {
            gapWidth.writeTo("c", writer, "gapWidth");
        }
        if (gapDepth != null) {
            gapDepth.writeTo("c", writer, "gapDepth");
        }
        if (shape != null) {
            shape.writeTo("c", writer, "shape");
        }
        {
            Iterator<IntValueElement9> iterator = axisIds.iterator();
            try {
                while (iterator.hasNext()) {
                    IntValueElement9 element = iterator.next();
                    element.writeTo("c", writer, "axId");
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        if (extensions != null) {
            extensions.writeTo("c", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * Throws if grouping already exists, whether it came from parsing or from an earlier call;
     * callers must check getGrouping first to avoid the exception.
     */
    public final BarChartGrouping createGrouping() {
        if (grouping != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <grouping> element can be added.");
        }
        grouping = new BarChartGrouping();
        return grouping;
    }

    @Override
    public final BooleanValue createVaryColors() {
        if (varyColors != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <varyColors> element can be added.");
        }
        varyColors = new BooleanValue();
        return varyColors;
    }

    @Override
    public ElementBase2 createSeries() {
        // Not limited to one: each call appends a new empty series after the existing ones and
        // returns it for the caller to fill.
        ChartSeries8 chartSeries = new ChartSeries8();
        series.addItem(chartSeries);
        return chartSeries;
    }

    @Override
    public final DataLabels3 createDataLabels() {
        if (dataLabels != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <dLbls> element can be added.");
        }
        dataLabels = new DataLabels3();
        return dataLabels;
    }

    @Override
    public final PercentValue4 createGapWidth() {
        if (gapWidth != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <gapWidth> element can be added.");
        }
        gapWidth = new PercentValue4();
        return gapWidth;
    }

    @Override
    public final PercentValue4 createGapDepth() {
        if (gapDepth != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <gapDepth> element can be added.");
        }
        gapDepth = new PercentValue4();
        return gapDepth;
    }

    @Override
    public BoxTypeValueElement createShape() {
        if (shape != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <shape> element can be added.");
        }
        shape = new BoxTypeValueElement();
        return shape;
    }

    @Override
    public final IntValueElement9 createAxisId() {
        // Like createSeries, this appends without any limit, so calling it twice yields two axId
        // children on write.
        IntValueElement9 axisId = new IntValueElement9();
        axisIds.addItem(axisId);
        return axisId;
    }

    @Override
    public void setValue(ExtensionBase value) {
        // The cast requires an ExtensionList, and any other ExtensionBase subtype raises
        // ClassCastException. Passing null clears the field, so writeTo then skips extLst.
        this.extensions = (ExtensionList) value;
    }

    @Override
    public ColElement getBarDirection() {
        return barDirection;
    }

    public final BarChartGrouping getGrouping() {
        return grouping;
    }

    @Override
    public BooleanValue getVaryColors() {
        return varyColors;
    }

    @Override
    public ElementBase2[] getSeries() {
        // Passes a zero-length ChartSeries8 array to toArray and returns the result typed as
        // ElementBase2[].
        return series.toArray(new ChartSeries8[0]);
    }

    @Override
    public DataLabels3 getDataLabels() {
        return dataLabels;
    }

    @Override
    public PercentValue4 getGapWidth() {
        return gapWidth;
    }

    @Override
    public PercentValue4 getGapDepth() {
        return gapDepth;
    }

    @Override
    public BoxTypeValueElement getShape() {
        return shape;
    }

    @Override
    public IntValueElement9[] getAxisIds() {
        return axisIds.toArray(new IntValueElement9[0]);
    }

    @Override
    public ExtensionBase getExtensions() {
        return extensions;
    }
}
