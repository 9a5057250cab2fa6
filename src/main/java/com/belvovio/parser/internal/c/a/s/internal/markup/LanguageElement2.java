/*
 * Holds a val string and an optional lang string taken from an element's attributes and writes
 * both back. The reading constructor stores the two attributes and skips any content; lang
 * defaults to empty and is written only when non-empty, while val is always written.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Element with an optional "lang" attribute and a "val" attribute.
 */
public class LanguageElement2 extends ElementBase
{
    private String language;
    private String value;

    /**
     * Index 0 is lang and index 1 is val, matching the cases in the reading constructor's switch.
     */
    private static final NameTable attrNames = new NameTable("lang", "val");

    public LanguageElement2(final XmlReader2 reader)
    {
        initDefaults();

        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (attrNames.indexOf(name))
                {
                    case 0:
                        // lang
                        language = value;
                        return true;

                    case 1:
                        // val
                        LanguageElement2.this.value = value;
                        return true;
                }

                return false;
            }
        });

        skipElement(reader);
    }

    public LanguageElement2()
    {
        initDefaults();
    }

    private void initDefaults()
    {
        language = "";
    }

    @Override
    public void writeElement(String opt$ns, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(opt$ns, localName, null);

        // An empty language, the default when the attribute is absent, is not written.
        if (!"".equals(language))
            writer.writeMappedAttribute("lang", language);

        writer.writeMappedAttribute("val", value);

        writer.writeEndElement();
    }
}
