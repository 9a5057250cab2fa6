/*
 * Holds one enumerated factor value that is read from and written to a val attribute, with
 * FactorTypeConverter doing the parsing and formatting.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class FactorValue extends OoxmlHelper
{
    private int factor;
    /**
     * Default value: the parsed form of factor. Both constructors start from it, and writeXml
     * leaves val out while the field still equals it.
     */
    public static final int factorType = FactorTypeConverter.parseFactorType("factor");

    public FactorValue(XmlReader2 reader)
    {
        initDefaults();

        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (elementNames.indexOf(name))
                {
                    case 0:
                        // val is the only recognised attribute; any other name returns false to
                        // report it unhandled.
                        factor = FactorTypeConverter.parseFactorType(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Only attributes are kept, so any child content is skipped to leave the reader past this
        // element.
        skipElement(reader);
    }

    public FactorValue()
    {
        initDefaults();
    }

    private void initDefaults()
    {
        this.factor = factorType;
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // Omitting the default means a value read as factor is written back with no val attribute,
        // and that reads again as the same default.
        if (this.factor != factorType)
            writer.writeMappedAttribute("val", FactorTypeConverter.formatFactorType(this.factor));
        writer.writeEndElement();
    }

    public final int getFactor()
    {
        return factor;
    }

    public final void setFactor(int factor1)
    {
        factor = factor1;
    }

    private static final NameTable elementNames = new NameTable("val");
}
