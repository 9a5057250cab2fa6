/*
 * Reads and writes a presentation style made of its style:name and style:display-name attributes
 * and a list of placeholder children, each parsed into a PresentationObject. The reading
 * constructor handles the attributes first, then walks the children and appends each placeholder
 * in document order. writeTo emits the attributes and then every placeholder under the
 * "presentation" prefix in list order, so the placeholder order survives a read and write.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class PresentationStyle extends OoxmlHelper
{
    private String styleName;
    private String displayName;
    /**
     * Non-null after construction, because both constructors call initLists before anything else
     * touches the list.
     */
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<PresentationObject> placeholders;


    public PresentationStyle(final XmlReader2 reader)
    {
        // The list must exist before readChildren runs, since the child handler appends to it.
        initLists();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value)
            {
                switch (attributeNames.indexOf(name))
                {
                    case 0: // style:name
                        styleName = value;
                        return true;
                    case 1: // style:display-name
                        displayName = value;
                        return true;
                }

                return false;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child)
            {
                // Child element names are looked up in the same table as the attributes, so the
                // placeholder case is index 2; any other child returns false and is left to
                // readChildren.
                switch (attributeNames.indexOf(reader.getLocalName()))
                {
                    case 2: // placeholder
                        PresentationObject presentationObject = new PresentationObject(reader);
                        placeholders.addItem(presentationObject);
                        return true;
                }

                return false;
            }
        });
    }


    public PresentationStyle()
    {
        initLists();
    }


    private void initLists()
    {
        placeholders = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<PresentationObject>();
    }


    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);

        // style:name is written even if it was never set, whereas display-name is only written
        // when it is non-null.
        writer.writeMappedAttribute("style:name", styleName);
        if (displayName != null)
            writer.writeMappedAttribute("style:display-name", displayName);
        // The iterator is disposed in the finally block when it implements IDisposable, so it is
        // released even if a placeholder's writeTo throws.
        Iterator iterator = placeholders.iterator();
        try
        {
            while (iterator.hasNext())
                ((PresentationObject) iterator.next()).writeTo("presentation", writer, "placeholder");
        }
        finally
        {
            if (ObjectCasts.is(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        writer.writeEndElement();
    }


    public final String getStyleName()
    {
        return styleName;
    }


    private static final NameTable attributeNames = new NameTable(
        "style:name", "style:display-name", "placeholder");
}
