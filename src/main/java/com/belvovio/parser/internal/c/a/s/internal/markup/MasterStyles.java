/*
 * Keeps an ordered list of master entries of three kinds, each stored as a named object whose name
 * records its kind. The reading constructor appends one entry per recognized child in document
 * order, and createMaster appends an empty entry of a named kind. writeElement walks the list in
 * that same order, casting each value back by its name and choosing its prefix. getMasters returns
 * the list itself, so items added or removed through it change what gets written.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class MasterStyles extends ElementBase
{
    /**
     * Entries in insertion order; names may repeat, so several entries of one kind can exist side
     * by side.
     */
    private List<NamedObject> masters;
    
    public MasterStyles(XmlReader2 reader)
    {
        initMasters();

        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                switch (names.indexOf(reader.getLocalName()))
                {
                    case 0:
                        GraphicStyle graphicStyle = new GraphicStyle(reader);
                        // Entries named "master-page" hold a GraphicStyle, and the casts in
                        // writeElement and createMaster rely on this pairing.
                        masters.addItem(new NamedObject("master-page", graphicStyle));
                        break;
                    case 1:
                        PresentationPage presentationPage = new PresentationPage(reader);
                        masters.addItem(new NamedObject("handout-master", presentationPage));
                        break;
                    case 2:
                        LayerListElement layers = new LayerListElement(reader);
                        masters.addItem(new NamedObject("layer-set", layers));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }
    
    public MasterStyles()
    {
        initMasters();
    }
    
    private void initMasters()
    {
        this.masters = new List<NamedObject>();
    }
    
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        
        // A raw iterator is used so the finally block can dispose it if it implements IDisposable,
        // even when a write throws.
        Iterator iterator = masters.iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject item = (NamedObject)iterator.next();

                // An entry whose name is not in names matches no case and is skipped without
                // output.
                switch (names.indexOf(item.getName()))
                {
                    case 0:
                        ((GraphicStyle)item.getValue()).writeElement("style", writer, item.getName());
                        break;
                    case 1:
                        ((PresentationPage)item.getValue()).writeElement("style", writer, item.getName());
                        break;
                    case 2:
                        ((LayerListElement)item.getValue()).writeElement("draw", writer, item.getName());
                        break;
                }
            }
        }
        finally
        {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                IDisposable disposable = (IDisposable)iterator;
                disposable.dispose();
            }
        }

        writer.writeEndElement();
    }

    public final NamedObject createMaster(String name)
    {
        NamedObject item;

        // Example: createMaster("layer-set") gives index 2, adds a NamedObject holding an empty
        // LayerListElement and returns it for the caller to fill.
        switch (names.indexOf(name))
        {
            case 0:
            {
                item = new NamedObject("master-page", new GraphicStyle());
                break;
            }
            case 1:
            {
                item = new NamedObject("handout-master", new PresentationPage());
                break;
            }
            case 2:
            {
                item = new NamedObject("layer-set", new LayerListElement());
                break;
            }
            default:
            {
                // Any name outside the three known ones is rejected before anything is added.
                throw new Exception(StringHelper.concat(new String[] { "Wrong element: ", name }));
            }
        }

        masters.addItem(item);
        return item;
    }
    
    public final List<NamedObject> getMasters()
    {
        return masters;
    }
    
    private static final NameTable names = new NameTable(
        "master-page", "handout-master", "layer-set");
}
