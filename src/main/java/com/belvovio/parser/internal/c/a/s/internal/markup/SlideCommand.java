/*
 * Holds the two identifiers of a slide command, cId and sldId, which are either read from
 * attributes or set through the setters. Any child elements are skipped when reading. writeTo
 * emits the element with the "pc" prefix and its own fixed namespace URI, so the prefix argument
 * has no effect.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SlideCommand extends OoxmlHelper
{
    /**
     * 0xffffffffL marks a command id that was never given; initDefaults stores this marker, and
     * writeTo then leaves cId out.
     */
    private long commandId;
    private long slideId;


    public SlideCommand(XmlReader2 reader)
    {
        initDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value)
            {
                switch (attributeNames.indexOf(name))
                {
                    case 0: // cId
                        // An attribute that is absent keeps its default, so cId stays at the
                        // marker and sldId stays 0.
                        commandId = parseUnsignedInt(value);
                        return true;
                    case 1: // sldId
                        slideId = parseUnsignedInt(value);
                        return true;
                }

                return false;
            }
        });

        // Ignore child elements
        skipElement(reader);
    }


    public SlideCommand()
    {
        initDefaults();
    }


    private void initDefaults()
    {
        commandId = 0xffffffffL;
    }


    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement("pc", localName, "http://schemas.microsoft.com/office/powerpoint/2013/main/command");

        // Only the low 32 bits are compared with the marker. For example, the default 0xffffffffL
        // omits cId, while 5 writes cId="5". sldId has no marker and is written even when it is
        // still 0.
        if ((commandId & 0xffffffffL) != 0xffffffffL)
            writer.writeMappedAttribute("cId", XmlConvert.formatInt64(commandId));
        writer.writeMappedAttribute("sldId", XmlConvert.formatInt64(slideId));

        writer.writeEndElement();
    }


    public final void setCommandId(long value)
    {
        commandId = value;
    }


    public final void setSlideId(long value)
    {
        slideId = value;
    }


    private static final NameTable attributeNames = new NameTable(
        "cId", "sldId");
}
