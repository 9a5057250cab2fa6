/*
 * Reads and writes an element whose only data is an integer val attribute; any child content is
 * skipped on input, so only that attribute survives reading and writing back.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ValueElement3 extends ElementBase
{
    /**
     * Defaults to 0 when val is absent, and writeContent always writes it, so a missing val comes
     * back out as a formatted 0.
     */
    private int value;
    private final static NameTable attributeKeys = new NameTable("val");

    public ValueElement3(XmlReader2 reader)
    {
        resetValue();
        readAttributes(reader,
                new ElementBase.AttributeHandler()
                {
                    @Override
                    public boolean handle(String name, String value)
                    {
                        switch (attributeKeys.get(name))
                        {
                            case 0:
                                ValueElement3.this.value = IntegerConverter.parse(value);
                                return true;
                        }

                        return false;
                    }
                });

        // Advances the reader past this element so the caller continues at the next sibling.
        skipElement(reader);
    }

    public ValueElement3()
    {
        resetValue();
    }

    private void resetValue()
    {
        value = 0;
    }

    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);
        writer.writeMappedAttribute("val", IntegerConverter.format(value));
        writer.writeEndElement();
    }
}
