/*
 * Holds one boolean read from an element's val attribute and writes it back. The reading
 * constructor consumes the attributes and then skips the element's content, while the no-argument
 * constructor leaves the value false.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Element with a boolean "val" attribute.
 */
public class BooleanValueElement2 extends ElementBase
{
    private boolean value;

    private static final NameTable valAttr = new NameTable("val");

    public BooleanValueElement2(final XmlReader2 reader)
    {
        initDefaults();

        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (valAttr.indexOf(name))
                {
                    case 0:
                        // val
                        BooleanValueElement2.this.value = XmlConvert.toBoolean(value);
                        return true;
                }

                return false;
            }
        });

        skipElement(reader);
    }

    public BooleanValueElement2()
    {
        initDefaults();
    }

    private void initDefaults()
    {
        value = false;
    }

    public final boolean getValue()
    {
        return value;
    }

    @Override
    public void writeElement(String opt$ns, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(opt$ns, localName, null);

        // Only a true value is written, as val="1"; a false value leaves the attribute out, so it
        // reads back as the default false.
        if (value)
            writer.writeMappedAttribute("val", value ? "1" : "0");

        writer.writeEndElement();
    }
}
