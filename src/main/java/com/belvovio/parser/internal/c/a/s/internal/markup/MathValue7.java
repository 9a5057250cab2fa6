/*
 * Holds one on/off value read from the m:val attribute and writes it back in the same attribute,
 * converting through OnOffConverter both ways.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class MathValue7 extends OoxmlHelper
{

    private int value;

    private static final NameTable childNames = new NameTable(
            "m:val");

    public MathValue7(XmlReader2 reader)
    {
        // Sets the default before attributes are read, so an element without m:val keeps 0.
        resetValue();

        readAttributes(reader, new OoxmlHelper.AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (childNames.indexOf(name))
                {
                    // MathValue7.this is needed because the handler's parameter named value
                    // shadows the field.
                    case 0: { MathValue7.this.value = OnOffConverter.parse(value); return true; }
                    default: return false;
                }
            }                    
        });

        skipElement(reader);
    }

    public MathValue7()
    {
        resetValue();
    }

    private void resetValue()
    {
        value = 0;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.startElement(prefix, localName, null);

        // m:val is written on every call, even when value is still the default 0.
        writer.writeMappedAttribute("m:val", OnOffConverter.format(value));

        writer.endElement();
    }

    public final int getValue()
    {
        return this.value;
    }

    public final void setValue(int value)
    {
        this.value = value;
    }
}
