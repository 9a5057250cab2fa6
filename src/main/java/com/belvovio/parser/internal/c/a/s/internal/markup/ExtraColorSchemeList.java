/*
 * Holds a list of ColorSchemeAndMap entries and writes them all out inside one element. The
 * entries come either from extraClrScheme children parsed out of an XmlReader2 or from
 * addColorScheme. Both constructors create the list first, so writeTo, addColorScheme and
 * getColorSchemes never see a null list.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class ExtraColorSchemeList extends OoxmlHelper
{
    private List<ColorSchemeAndMap> colorSchemes;

    // Element names table
    private static final NameTable ELEMENT_NAMES =
            new NameTable(
                    "extraClrScheme");

    public ExtraColorSchemeList(final XmlReader2 reader)
    {
        initColorSchemes();
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 current)
            {
                // Only extraClrScheme children are consumed, and each becomes its own entry, so
                // repeated children add up rather than replace each other. Any other name returns
                // false, marking it as not handled.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
                {
                    case 0: // extraClrScheme

                        ColorSchemeAndMap colorScheme = new ColorSchemeAndMap(reader);
                        colorSchemes.addItem(colorScheme);
                        return true;
                }
                return false;
            }
        });
    }

    public ExtraColorSchemeList()
    {
        initColorSchemes();
    }

    private void initColorSchemes()
    {
        colorSchemes = new List<ColorSchemeAndMap>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ns)
    {
        writer.writeStartElement(prefix, ns, null);
        // The iterator is disposed in the finally block when it implements IDisposable, so
        // disposal still happens if a child's writeTo throws.
        Iterator iterator = colorSchemes.iterator();
        try
        {
            // Every entry is written with prefix a and element name extraClrScheme, whatever
            // prefix this element itself was given.
            while (iterator.hasNext())
            {
                ((ColorSchemeAndMap) iterator.next()).writeTo("a", writer, "extraClrScheme");
            }
        }
        finally
        {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    public final ColorSchemeAndMap addColorScheme()
    {
        ColorSchemeAndMap colorScheme = new ColorSchemeAndMap();
        colorSchemes.addItem(colorScheme);
        return colorScheme;
    }

    public final ColorSchemeAndMap[] getColorSchemes()
    {
        return colorSchemes.toArray(new ColorSchemeAndMap[0]);
    }
}
