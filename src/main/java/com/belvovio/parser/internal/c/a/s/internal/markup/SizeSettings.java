/*
 * Models an element with three optional enumerated attributes, type, w and len, each stored as a
 * byte code where -1 means absent. Reading fills in whichever attributes appear, and writing emits
 * only those that are not -1.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SizeSettings extends ElementBase
{
    /**
     * -1 in this field and the next two marks an attribute that was not given; the setters accept
     * -1 to clear one.
     */
    private byte type;
    private byte width;
    private byte length;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("type", "w", "len");

    public SizeSettings(XmlReader2 reader)
    {
        // Sentinels are set before attributes are read so that missing attributes stay -1.
        initDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler()
        {
            @Override
            public boolean handle(String attrName, String attrValue)
            {
                switch (ATTRIBUTE_NAMES.indexOf(attrName))
                {
                    case 0:
                        SizeSettings.this.type = LineTypeUtil.parse(attrValue);
                        return true;

                    case 1:
                        SizeSettings.this.width = WidthUtil.parse(attrValue);
                        return true;

                    case 2:
                        SizeSettings.this.length = LengthUtil.parse(attrValue);
                        return true;
                }

                // Any other attribute name is reported as not handled.
                return false;
            }
        });
        // This class keeps no child content of the element.
        skipElement(reader);
    }

    public SizeSettings()
    {
        initDefaults();
    }

    private void initDefaults()
    {
        this.type = -1;
        this.width = -1;
        this.length = -1;
    }

    @Override
    public void writeTo(String elemPrefix, TransitionalUriWriter writer, String elemLocalName)
    {
        writer.writeStartElement(elemPrefix, elemLocalName, null);
        // Example: input with only w present leaves type and length at -1, so only the w attribute
        // is written back.
        if (this.type != -1)
        {
            writer.writeMappedAttribute("type", LineTypeUtil.format(this.type));
        }
        if (this.width != -1)
        {
            writer.writeMappedAttribute("w", WidthUtil.format(this.width));
        }
        if (this.length != -1)
        {
            writer.writeMappedAttribute("len", LengthUtil.format(this.length));
        }
        writer.writeEndElement();
    }

    public final byte getType()
    {
        return this.type;
    }

    public final void setType(byte value)
    {
        this.type = value;
    }

    public final byte getWidth()
    {
        return this.width;
    }

    public final void setWidth(byte value)
    {
        this.width = value;
    }

    public final byte getLength()
    {
        return this.length;
    }

    public final void setLength(byte value)
    {
        this.length = value;
    }
}
