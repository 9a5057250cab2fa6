/*
 * Models a chart group written with an ofPieType child, built either from XML children or in code,
 * and written back to XML. The reading constructor maps each child's local name through
 * elementNames to a field. It appends ser and serLines to their lists and overwrites the
 * single-valued fields, so a repeated single element keeps its last occurrence. Every add method
 * for a single-valued element throws if one already exists. writeXml emits what is set under the c
 * prefix in elementNames order, skipping null optional fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class PieChart extends OfficeElement implements IBarChartGroup, IPieChartGroup, IChartVaryColorsHost, IChartAxisHost
{
    /**
     * Written unconditionally as ofPieType, so it must be non-null before writeXml is called; the
     * parameterless constructor is the one that creates a default.
     */
    private ChartTypeElement pieType;
    private BooleanValue varyColors;
    /**
     * Repeatable children, kept in read or insertion order and written in that same order.
     */
    private List<ChartSeries6> series;
    private DataLabels3 dataLabels;
    private PercentValue4 gapWidth;
    private IntegerValue splitType;
    private NumericValue2 splitPos;
    private SecondPiePointsExtension customSplit;
    private PercentValue3 secondPieSize;
    private List<ChartShapeProperties> serLines;
    private ExtensionList extLst;

    public PieChart(final XmlReader2 reader)
    {
        initCollections();

        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 childReader)
            {
                // Dispatch uses the enclosing reader's current local name, with indexes following
                // elementNames, for example ser is 2 and serLines is 9. An unknown name returns
                // false.
                switch (elementNames.indexOf(reader.getLocalName()))
                {
                    case 0:
                        // Single-valued elements simply overwrite, so a second ofPieType in the
                        // input replaces the first.
                        pieType = new ChartTypeElement(reader);
                        break;
                    case 1:
                        varyColors = new BooleanValue(reader);
                        break;
                    case 2:
                        ChartSeries6 series1 = new ChartSeries6(reader);
                        series.addItem(series1);
                        break;
                    case 3:
                        dataLabels = new DataLabels3(reader);
                        break;
                    case 4:
                        gapWidth = new PercentValue4(reader);
                        break;
                    case 5:
                        splitType = new IntegerValue(reader);
                        break;
                    case 6:
                        splitPos = new NumericValue2(reader);
                        break;
                    case 7:
                        customSplit = new SecondPiePointsExtension(reader);
                        break;
                    case 8:
                        secondPieSize = new PercentValue3(reader);
                        break;
                    case 9:
                        ChartShapeProperties serLines1 = new ChartShapeProperties(reader);
                        serLines.addItem(serLines1);
                        break;
                    case 10:
                        extLst = new ExtensionList(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public PieChart()
    {
        initCollections();

        pieType = new ChartTypeElement();
    }

    /**
     * Both constructors call this first because the reading handler and the add methods append to
     * these lists without null checks.
     */
    private void initCollections()
    {
        series = new List<>();
        serLines = new List<>();
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);

        // Output order matches elementNames: ofPieType, varyColors, each ser, dLbls, gapWidth,
        // splitType, splitPos, custSplit, secondPieSize, each serLines, then extLst.
        pieType.writeXml("c", writer, "ofPieType");

        if (varyColors != null)
            varyColors.writeXml("c", writer, "varyColors");

        // The iterator is disposed in finally when it implements IDisposable, so it is released
        // even if writing a series throws.
        Iterator iterator2 = series.iterator();
        try
        {
            while (iterator2.hasNext())
            {
                ChartSeries6 s = (ChartSeries6) iterator2.next();
                s.writeXml("c", writer, "ser");
            }
        }
        finally
        {
            if (ObjectCasts.<IDisposable>isDisposable(iterator2, IDisposable.class))
                ((IDisposable) iterator2).dispose();
        }

        if (dataLabels != null)
            dataLabels.writeXml("c", writer, "dLbls");

        if (gapWidth != null)
            gapWidth.writeXml("c", writer, "gapWidth");

        if (splitType != null)
            splitType.writeXml("c", writer, "splitType");

        if (splitPos != null)
            splitPos.writeXml("c", writer, "splitPos");

        if (customSplit != null)
            customSplit.writeXml("c", writer, "custSplit");

        if (secondPieSize != null)
            secondPieSize.writeXml("c", writer, "secondPieSize");

        Iterator iterator1 = serLines.iterator();
        try
        {
            while (iterator1.hasNext())
            {
                ChartShapeProperties serLine = (ChartShapeProperties) iterator1.next();
                serLine.writeXml("c", writer, "serLines");
            }
        }
        finally
        {
            if (ObjectCasts.<IDisposable>isDisposable(iterator1, IDisposable.class))
                ((IDisposable) iterator1).dispose();
        }

        if (extLst != null)
            extLst.writeXml("c", writer, "extLst");

        writer.writeEndElement();
    }

    @Override
    public final BooleanValue addVaryColors()
    {
        // The guard keeps varyColors unique. A second call throws instead of replacing an object
        // that a caller may still be filling in, and the other single-valued add methods follow
        // the same pattern.
        if (this.varyColors != null)
            throw new Exception("Only one <varyColors> element can be added.");
        this.varyColors = new BooleanValue();
        return this.varyColors;
    }

    /**
     * Series have no limit; each call appends a new empty series after any series read from XML.
     */
    @Override
    public DrawParams addSeries()
    {
        ChartSeries6 series1 = new ChartSeries6();
        series.addItem(series1);
        return series1;
    }

    @Override
    public final DataLabels3 addDataLabels()
    {
        if (this.dataLabels != null)
            throw new Exception("Only one <dLbls> element can be added.");
        this.dataLabels = new DataLabels3();
        return this.dataLabels;
    }

    @Override
    public final PercentValue4 addGapWidth()
    {
        if (this.gapWidth != null)
            throw new Exception("Only one <gapWidth> element can be added.");
        this.gapWidth = new PercentValue4();
        return this.gapWidth;
    }

    public final IntegerValue addSplitType()
    {
        if (this.splitType != null)
            throw new Exception("Only one <splitType> element can be added.");
        this.splitType = new IntegerValue();
        return this.splitType;
    }

    public final NumericValue2 addSplitPos()
    {
        if (this.splitPos != null)
            throw new Exception("Only one <splitPos> element can be added.");
        this.splitPos = new NumericValue2();
        return this.splitPos;
    }

    @Override
    public SecondPiePointsExtension addCustomSplit()
    {
        if (this.customSplit != null)
            throw new Exception("Only one <custSplit> element can be added.");
        this.customSplit = new SecondPiePointsExtension();
        return this.customSplit;
    }

    public final PercentValue3 addSecondPieSize()
    {
        if (this.secondPieSize != null)
            throw new Exception("Only one <secondPieSize> element can be added.");
        this.secondPieSize = new PercentValue3();
        return this.secondPieSize;
    }

    @Override
    public final ChartShapeProperties addSerLines()
    {
        ChartShapeProperties serLines1 = new ChartShapeProperties();
        this.serLines.addItem(serLines1);
        return serLines1;
    }

    @Override
    public void setValue(ExtensionBase extension)
    {
        // The cast requires an ExtensionList, and any other ExtensionBase implementation throws
        // ClassCastException. Unlike the add methods, this silently replaces an existing extLst.
        this.extLst = (ExtensionList) extension;
    }

    @Override
    public ChartTypeElement getPieType()
    {
        return pieType;
    }

    @Override
    public BooleanValue getVaryColors()
    {
        return varyColors;
    }

    /**
     * Returns the series as a ChartSeries6 array built from the list at the time of the call.
     */
    @Override
    public DrawParams[] getSeries()
    {
        return series.toArray(new ChartSeries6[0]);
    }

    @Override
    public DataLabels3 getDataLabels()
    {
        return dataLabels;
    }

    @Override
    public PercentValue4 getGapWidth()
    {
        return gapWidth;
    }

    @Override
    public IntegerValue getSplitType()
    {
        return splitType;
    }

    @Override
    public NumericValue2 getSplitPos()
    {
        return splitPos;
    }

    @Override
    public SecondPiePointsExtension getCustomSplit()
    {
        return customSplit;
    }

    @Override
    public PercentValue3 getSecondPieSize()
    {
        return secondPieSize;
    }

    @Override
    public ChartShapeProperties[] getSerLines()
    {
        return serLines.toArray(new ChartShapeProperties[0]);
    }

    @Override
    public ExtensionBase getExtLst()
    {
        return extLst;
    }

    /**
     * This order fixes the switch indexes in the reading constructor and is the order writeXml
     * follows.
     */
    private static final NameTable elementNames = new NameTable("ofPieType", "varyColors", "ser", "dLbls", "gapWidth", "splitType", "splitPos", "custSplit", "secondPieSize", "serLines", "extLst");
}
