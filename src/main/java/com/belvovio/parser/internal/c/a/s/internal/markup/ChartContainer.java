package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.xml.MarkupWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

// <summary>
// Chart container with title, plot area, legend and extension list.
// </summary>
public class ChartContainer extends OoxmlHelper
{
    // <summary>
    // Optional element for the container of the title.
    // </summary>
    private ChartTitle2 title;
    /// <summary>
    /// Plot area of the chart.
    /// </summary>
    private PlotArea plotArea;
    /// <summary>
    /// Optional element for the container of the legend.
    /// </summary>
    private ChartLabelLayout legend;
    /// <summary>
    /// Extension list.
    /// </summary>
    private ExtensionListElement extLst;
    // <summary>
    // Child element names.
    // </summary>
    private static final NameTable elementNames = new NameTable(
        new String[] {
            "title",
            "plotArea",
            "legend",
            "extLst"});

    public ChartContainer()
    {
        // A new container always has a plot area, because writeElement writes it without a null
        // check.
        this.plotArea = new PlotArea();
    }

    public ChartContainer(XmlReader2 reader)
    {
        // The reading constructor leaves plotArea null when the source has no <plotArea>, and
        // writeElement would then throw.
        readChildren(
            reader, new ElementHandler() {
                @Override
                public boolean handle(XmlReader2 current) {
                    // When a child occurs more than once, the last one read replaces the earlier
                    // ones.
                    switch (elementNames.indexOf(reader.getLocalName()))
                    {
                        // <title>
                        case 0: {
                            ChartContainer.this.title = new ChartTitle2(reader);
                            break;
                        }

                        // <plotArea>
                        case 1: {
                            ChartContainer.this.plotArea = new PlotArea(reader);
                            break;
                        }

                        // <legend>
                        case 2: {
                            ChartContainer.this.legend = new ChartLabelLayout(reader);
                            break;
                        }

                        // <extLst>
                        case 3: {
                            ChartContainer.this.extLst = new ExtensionListElement(reader);
                            break;
                        }

                        default:
                        {
                            // Unknown children are not kept and disappear on write.
                            return false;
                        }
                    }
                    return true;
                }
            });
    }

    // <summary>
    // Writes the XML representation of this object.
    // </summary>
    // <param name="prefix">Namespace prefix associated with this element.</param>
    // <param name="writer">The writer.</param>
    // <param name="elementName">Name of the element.</param>
    @Override
    public void writeElement(String prefix, MarkupWriter writer, String elementName)
    {
        // Children are always written in the fixed order title, plotArea, legend, extLst, whatever
        // their order in the source.
        writer.writeStartElement(prefix, elementName, null);

        // <cx:title> is written only when present.
        if(title != null)
            title.writeElement("cx", writer, "title");

        // <cx:plotArea> is always written.
        plotArea.writeElement("cx", writer, "plotArea");

        // <cx:legend> is written only when present.
        if(legend != null)
            legend.writeElement("cx", writer, "legend");

        // <cx:extLst> is written only when present.
        if(extLst != null)
            extLst.writeElement("cx", writer, "extLst");

        writer.writeEndElement();
    }

    // <summary>
    // Adds a title with default properties.
    // </summary>
    // <returns>Title element.</returns>
    public final ChartTitle2 addTitle()
    {
        // This throws when a title already exists, including one read from the source; callers
        // that only want the title should use getTitle.
        if (title != null)
            throw new Exception("Only one <title> element can be added.");

        title = new ChartTitle2();
        return title;
    }

    // <summary>
    // Adds a legend with default properties.
    // </summary>
    // <returns>Legend element.</returns>
    public final ChartLabelLayout addLegend()
    {
        // Like addTitle, this allows only one legend and throws when one already exists.
        if (legend != null)
            throw new Exception("Only one <legend> element can be added.");

        legend = new ChartLabelLayout();
        return legend;
    }

    /**
    The title object.
     */
    public final ChartTitle2 getTitle()
    {
        return title;
    }

    /**
    The plot area.
     */
    public final PlotArea getPlotArea()
    {
        return plotArea;
    }

    /**
    The legend object.
     */
    public final ChartLabelLayout getLegend()
    {
        return legend;
    }
}
