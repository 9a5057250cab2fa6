/*
 * Holds a sound reference element and a loop flag. They are read from the loop attribute and the
 * snd child of one element, and written back in that shape, with the child under the p prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class SoundSettings extends ElementBase
{
    private boolean loop;

    public SoundSettings(XmlReader2 reader)
    {
        resetFlags();

        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String text)
            {
                // attributeNames is shared with the child handler below. Only position 0, loop, is
                // accepted as an attribute here, and only position 1, snd, as a child, so a loop
                // child or an snd attribute is reported as unhandled.
                switch (attributeNames.indexOf(name))
                {
                    case 0:
                        loop = XmlConvert.toBoolean(text);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                switch (attributeNames.indexOf(reader.getLocalName()))
                {
                    case 1:
                        sound = new EmbedReferenceElement(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public SoundSettings()
    {
        resetFlags();
        // The default instance gets an empty sound element because writeElement writes sound
        // without a null check.
        sound = new EmbedReferenceElement();
    }

    private void resetFlags()
    {
        loop = false;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // loop defaults to false and is written only when true, so it only ever appears as
        // loop="1".
        if (loop != false)
        {
            writer.writeMappedAttribute("loop", loop ? "1" : "0");
        }
        sound.writeElement("p", writer, "snd");
        writer.writeEndElement();
    }

    public final boolean isLoop()
    {
        return loop;
    }

    public final void setLoop(boolean value)
    {
        loop = value;
    }

    private EmbedReferenceElement sound;

    public final EmbedReferenceElement getSound()
    {
        return sound;
    }

    private static final NameTable attributeNames = new NameTable("loop", "snd");
}
