/*
 * Models a chart plot area made of a region, any number of axes, and optional shape properties and
 * extension list. The reading constructor fills these from child elements by local name.
 * writeElement writes them back under the cx prefix in a fixed order, region, axes, spPr, extLst,
 * whatever the input order, and skips the two optional parts when they are null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class PlotArea extends ElementBase
{
    private PlotArea2 plotAreaRegion;

    public PlotArea(XmlReader2 reader)
    {
        initAxes();

        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                // Case numbers follow the positions in attributeNames. axis is the only repeatable
                // child and is appended; a repeated plotAreaRegion, spPr or extLst replaces the
                // earlier one.
                switch (attributeNames.indexOf(reader.getLocalName()))
                {
                    case 0:
                        plotAreaRegion = new PlotArea2(reader);
                        break;
                    case 1:
                        ChartAxis2 axis = new ChartAxis2(reader);
                        axes.addItem(axis);
                        break;
                    case 2:
                        shapeProperties = new ShapeProperties6(reader);
                        break;
                    case 3:
                        extLst = new ExtensionListElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public PlotArea()
    {
        initAxes();
        // An empty region is created here because writeElement writes the region without a null
        // check.
        plotAreaRegion = new PlotArea2();
    }

    private void initAxes()
    {
        axes = new List<ChartAxis2>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // Unlike spPr and extLst, the region is always written, and it comes first.
        plotAreaRegion.writeElement("cx", writer, "plotAreaRegion");
        Iterator iterator = axes.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ((ChartAxis2)iterator.next()).writeElement("cx", writer, "axis");
            }
        }
        finally
        {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }
        if (shapeProperties != null)
        {
            shapeProperties.writeElement("cx", writer, "spPr");
        }
        if (extLst != null)
        {
            extLst.writeElement("cx", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * Appends an empty axis after those already present and returns it for the caller to fill;
     * axes are written in the order they were added or read.
     */
    public final ChartAxis2 addAxis()
    {
        ChartAxis2 axis = new ChartAxis2();
        axes.addItem(axis);
        return axis;
    }

    private ShapeProperties6 shapeProperties;

    public final void setShapeProperties(ShapeProperties6 value)
    {
        shapeProperties = value;
    }

    private ExtensionListElement extLst;

    public final void setExtLst(ExtensionListElement value)
    {
        extLst = value;
    }

    public final PlotArea2 getPlotAreaRegion()
    {
        return plotAreaRegion;
    }

    public final ChartAxis2[] getAxes()
    {
        return axes.toArray(new ChartAxis2[0]);
    }

    public final ShapeProperties6 getShapeProperties()
    {
        return shapeProperties;
    }

    public final ExtensionListElement getExtLst()
    {
        return extLst;
    }

    private List<ChartAxis2> axes;
    /**
     * Matches child element local names, not attributes; its order must stay in step with the case
     * numbers in the constructor.
     */
    private static final NameTable attributeNames = new NameTable("plotAreaRegion", "axis", "spPr", "extLst");
}
