/*
 * Reads an element's type and startAt attributes into a numbering format code and a start number,
 * skips the rest of the element, and writes the values back as an empty element. Both constructors
 * set defaults first, so an attribute missing from the input keeps format code 3 and start 1.
 * Writing always emits type but emits startAt only when it is not 1, so an input with startAt="1"
 * is written without that attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class AutoNumbering extends OoxmlHelper
{
    /**
     * Numbering format held as a code; NumberingFormats converts it to and from the attribute
     * text.
     */
    private byte type;
    private int startAt;

    /**
     * Positions in this table are the switch cases below: 0 is type and 1 is startAt, so
     * reordering the names changes which field each attribute fills.
     */
    private static final NameTable attributeKeys = new NameTable(
        "type",
        "startAt");

    public AutoNumbering(XmlReader2 reader)
    {
        // Defaults must come before attribute parsing, because parsed values overwrite them and
        // absent ones must keep them.
        this.initDefaults();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (attributeKeys.indexOf(name))
                {
                    case 0:
                        type = NumberingFormats.parseNumberingFormat(value);
                        return true;
                    case 1:
                        startAt = XmlConvert.parseInt(value);
                        return true;
                    default:
                        // Any other name returns false to show this handler did not take the
                        // attribute.
                        return false;
                }
            }
        });

        // The element's content is not read; skipping moves the reader past it.
        this.skipElement(reader);
    }

    private void initDefaults()
    {
        this.type = 3;
        this.startAt = 1;
    }

    @Override
    public void writeTo(String prefixForStart, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefixForStart, localName, null);
        writer.writeMappedAttribute("type", NumberingFormats.formatNumberingFormat(this.type));
        // The default 1 is left out, and a reader restores it through initDefaults.
        if (this.startAt != 1)
        {
            writer.writeMappedAttribute("startAt", XmlConvert.formatInt(this.startAt));
        }

        writer.writeEndElement();
    }

    public AutoNumbering()
    {
        this.initDefaults();
    }

    public final byte getType()
    {
        return type;
    }

    public final void setType(byte value)
    {
        type = value;
    }

    public final int getStartAt()
    {
        return startAt;
    }

    public final void setStartAt(int value)
    {
        startAt = value;
    }
}
