/*
 * Holds a named config item map. Reading stores the config:name attribute and turns each
 * config-item-map-entry child into a ConfigItems object appended in order. Writing emits the name
 * and then every entry under the config prefix. Both constructors create the entry list first, so
 * the child handler and writeElement always have a list to use.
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
///     Named config item map with its config-item-map-entry children.
/// </summary>
public class ConfigItemMap extends OfficeElement
{
    private String name;

    private List<ConfigItems> entries;

    /**
     * Index 0 is matched against attribute names and index 1 against child element local names.
     */
    private static final NameTable childNames = new NameTable("config:name", "config-item-map-entry");

    public ConfigItemMap(final XmlReader2 reader)
    {
        initEntries();

        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(final String name, final String value)
            {
                switch (childNames.indexOf(name))
                {
                case 0: // config:name
                    // Qualified with the outer class because the handler's parameter called name
                    // would otherwise shadow the field.
                    ConfigItemMap.this.name = value;
                    return true;
                }

                return false;
            }
        });

        readChildren(reader, new ElementHandler()
        {

            @Override
            public boolean handle(final XmlReader2 rdr)
            {
                final ConfigItems entry;
                // Any other child returns false and is left to readChildren.
                switch (childNames.indexOf(reader.getLocalName()))
                {
                case 1: // config-item-map-entry
                    entry = new ConfigItems(reader);
                    entries.addItem(entry);
                    return true;
                }

                return false;
            }
        });
    }

    public ConfigItemMap() {
        initEntries();
    }

    private void initEntries() {
        entries = new List<ConfigItems>();
    }

    @Override
    public void writeElement(final String prefix, final TransitionalUriWriter writer, final String officeName)
    {
        writer.writeStartElement(prefix, officeName, null);
        // The name is passed as it stands; on a map built with the no-argument constructor it has
        // never been set.
        writer.writeMappedAttribute("config:name", name);

        Iterator iterator = entries.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ((ConfigItems) iterator.next()).writeElement("config", writer, "config-item-map-entry");
            }
        }
        finally
        {
            // Disposal sits in finally and only happens when the iterator implements IDisposable.
            if (ObjectCasts.isInstance(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        writer.writeEndElement();
    }
}
