/*
 * Wraps a single int that is read from and written to a val attribute, converted in both
 * directions by IntConverter3. The reader constructor sets the default of 0, reads val if it is
 * present, and skips any content of the element. writeElement writes val on every call, even when
 * it is 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ValueElement9 extends ElementBase
{
    private int value;

    public final int getValue()
    {
        return this.value;
    }

    public final void setValue( int value)
    {
        this.value = value;
    }

    public ValueElement9()
    {
        this.setDefaults();
    }

    public ValueElement9(XmlReader2 reader)
    {
        this.setDefaults();

        this.readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String attrValue)
            {
                switch (attributeNames.indexOf(name))
                {

                    // The handler's parameter is named attrValue rather than value, so the
                    // unqualified value assigned here refers to the field.
                    case valueKey:
                        value = IntConverter3.parse(attrValue);
                        return true;
                    default:
                        return false;
                }
            }
        }
       );

        // Only the attribute is kept; skipElement is called where other classes call readChildren.
        this.skipElement(reader);
    }

    private static final String valueValue = "val";
    private static final NameTable attributeNames = new NameTable(valueValue
    );

    private static final int valueKey = 0;

    private void setDefaults()
    {
        this.value = 0;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);
        writer.writeMappedAttribute(valueValue, IntConverter3.format(this.value));
        writer.writeEndElement();
    }
}
