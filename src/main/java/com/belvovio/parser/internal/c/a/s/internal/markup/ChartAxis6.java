/*
 * Reads a chart axis element from an XmlReader2 into fields and writes it back through a
 * TransitionalUriWriter. The constructor first resets defaults, then readAttributes passes each
 * attribute to a handler that fills dimension, name and styleName. After that, readChildren passes
 * each child element to a handler that builds the title, categories and grid objects. write emits
 * the same data in a fixed order: attributes, then title, categories and every grid, then the
 * closing tag.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ChartAxis6 extends OoxmlHelper
{
    private int dimension;
    private String name;
    private String styleName;
    private CellRangeSource title;
    private CellRangeAddress2 categories;
    /**
     * Grids keep document order and may repeat. The list is created by setDefaults, so it must
     * exist before readChildren adds to it.
     */
    private List<ChartTypeElement2> grids;
    /**
     * One table serves both handlers: indexes 0 to 2 are attribute names and 3 to 5 are child
     * element names, so the case numbers below must follow this order.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            "chart:dimension", "chart:name", "chart:style-name", "title", "categories", "grid"
    );

    public ChartAxis6(final XmlReader2 reader)
    {
        // Runs before reading so that grids is non-null when the child handler calls addItem, and
        // dimension starts at 0 when the attribute is absent.
        this.setDefaults();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler()
        {
            @Override
            public boolean handle(final String name, final String text)
            {
                switch (ChartAxis6.ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        ChartAxis6.this.dimension = DimensionNameMap.parse(text);
                        return true;

                    case 1:
                        ChartAxis6.this.name = text;
                        return true;

                    case 2:
                        ChartAxis6.this.styleName = text;
                        return true;

                    default:
                        return false;
                }
            }
        });
        this.readChildren(reader, new OoxmlHelper.ElementHandler()
        {
            @Override
            public boolean handle(final XmlReader2 element)
            {
                // Matches the qualified name of the current child. A repeated title or categories
                // child replaces the earlier one, while each grid is appended.
                switch (ChartAxis6.ATTRIBUTE_NAMES.indexOf(reader.getName()))
                {
                    case 3:
                        ChartAxis6.this.title = new CellRangeSource(reader);
                        break;

                    case 4:
                        ChartAxis6.this.categories = new CellRangeAddress2(reader);
                        break;

                    case 5:
                        ChartTypeElement2 grid = new ChartTypeElement2(reader);
                        ChartAxis6.this.grids.addItem(grid);
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ChartAxis6()
    {
        this.setDefaults();
    }

    private void setDefaults()
    {
        this.dimension = 0;
        this.grids = new List<ChartTypeElement2>();
    }

    @Override
    public void write(final String prefix, final TransitionalUriWriter writer, final String name)
    {
        writer.writeStartElement(prefix, name, null);
        // Written on every call, even when dimension still holds the default 0 from setDefaults.
        writer.writeMappedAttribute("chart:dimension", DimensionNameMap.format(this.dimension));
        if (this.name != null)
        {
            writer.writeMappedAttribute("chart:name", this.name);
        }

        if (this.styleName != null)
        {
            writer.writeMappedAttribute("chart:style-name", this.styleName);
        }

        if (this.title != null)
        {
            this.title.write("chart", writer, "title");
        }

        if (this.categories != null)
        {
            this.categories.write("chart", writer, "categories");
        }

        Iterator<ChartTypeElement2> itr = this.grids.iterator();
        try
        {
            while (itr.hasNext())
            {
                ChartTypeElement2 grid = (ChartTypeElement2) itr.next();
                grid.write("chart", writer, "grid");
            }
        }
        finally
        {
            // The iterator is disposed only if it implements IDisposable, and this happens even
            // when a grid write throws.
            if (ObjectCasts.isDisposable(itr, IDisposable.class))
            {
                ((IDisposable) itr).dispose();
            }
        }
        writer.writeEndElement();
    }
}
