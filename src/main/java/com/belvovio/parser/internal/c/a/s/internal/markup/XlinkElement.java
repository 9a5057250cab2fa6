/*
 * Holds the XLink attributes href, type and actuate of an element, reading them through
 * readAttributes and writing them back. type and actuate are kept as converter indexes, not text,
 * and each is written only when it differs from its default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class XlinkElement extends ElementBase
{
    /**
     * The index of "simple" is both the type default and the value that leaves xlink:type out on
     * write.
     */
    public static final int simple = LinkTypeConverter.indexOf("simple");

    private static final NameTable attributeNames = new NameTable("xlink:href", "xlink:type", "xlink:actuate");

    public XlinkElement()
    {
        resetDefaults();
    }

    public XlinkElement(XmlReader2 reader)
    {
        resetDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler()
        {
            @Override
            public boolean handle(String localName, String value)
            {
                switch (attributeNames.indexOf(localName))
                {
                    case 0:
                        href = value;
                        return true;
                    case 1:
                        // The converter turns the attribute text into the index stored in type;
                        // writeTo turns it back with nameOf.
                        type = LinkTypeConverter.indexOf(value);
                        return true;
                    case 2:
                        actuate = ActuateConverter2.indexOf(value);
                        return true;
                }
                return false;
            }
        });
        // The element's content is skipped; only its attributes are kept.
        skipElement(reader);
    }

    private void resetDefaults()
    {
        this.type = simple;
        // actuate starts at 0, and writeTo leaves xlink:actuate out while it is 0.
        this.actuate = 0;
    }

    private String href;

    private int type;

    private int actuate;

    @Override
    public void writeTo(String ns,
                 TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(ns, name, null);

        writer.writeAttributeString("xlink:href", this.href);

        // Example: a type read as "simple" compares equal to the default and is not written back.
        if (this.type != simple)
            writer.writeAttributeString("xlink:type", LinkTypeConverter.nameOf(this.type));

        if (this.actuate != 0)
            writer.writeAttributeString("xlink:actuate", ActuateConverter2.nameOf(this.actuate));

        writer.writeEndElement();
    }
}
