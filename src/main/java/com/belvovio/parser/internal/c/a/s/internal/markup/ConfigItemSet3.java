/*
 * Holds an ordered collection of config-item-set children. The reading constructor collects each
 * such child from the reader, createItem adds new empty ones in code, and writeTo writes them back
 * in order inside the element named by the caller.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ConfigItemSet3 extends ElementBase
{
    /**
     * Child sets in read or creation order; writeTo emits them in this order.
     */
    private List<ConfigItemSet2> items;
    private static final NameTable CHILD_NAMES = new NameTable("config-item-set");

    public ConfigItemSet3(XmlReader2 reader)
    {
        // Must come before readChildren, which adds to items through the handler.
        initItems();
        readChildren(reader, new ElementBase.ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                switch (CHILD_NAMES.indexOf(reader.getLocalName()))
                {
                    case 0:
                        ConfigItemSet2 configItemSet = new ConfigItemSet2(reader);
                        ConfigItemSet3.this.items.addItem(configItemSet);
                        break;

                    // Children with any other name are not handled and are not kept.
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ConfigItemSet3()
    {
        initItems();
    }

    private void initItems()
    {
        this.items = new List<ConfigItemSet2>();
    }

    @Override
    public void writeTo(String elemPrefix, TransitionalUriWriter writer, String elemLocalName)
    {
        writer.writeStartElement(elemPrefix, elemLocalName, null);
        Iterator iterator = this.items.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ConfigItemSet2 item = (ConfigItemSet2)iterator.next();
                // Each child is written as config:config-item-set whatever name the enclosing
                // writeTo was given.
                item.writeElement("config", writer, "config-item-set");
            }

        }
        finally
        {
            // Releases the iterator if it is disposable, even when a child write throws; in that
            // case no end tag is written.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Appends a fresh ConfigItemSet2 and returns it for the caller to fill in; later changes
     * appear on write because the list holds this same object.
     */
    public final ConfigItemSet2 createItem()
    {
        ConfigItemSet2 item = new ConfigItemSet2();
        this.items.addItem(item);
        return item;
    }
}
