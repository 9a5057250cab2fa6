/*
 * Holds a language element's lang and val attributes and writes them back out. The reading
 * constructor fills them from the current element and skips any child elements. The no-argument
 * constructor leaves the defaults in place.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Language extends OoxmlHelper
{
    private String lang;
    private String value;


    public Language(XmlReader2 reader)
    {
        initDefaults();

        // Attributes are matched by their position in attributeNames; any other attribute returns
        // false and is left to readAttributes.
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value)
            {
                switch (attributeNames.indexOf(name))
                {
                    case 0: // lang
                        lang = value;
                        return true;
                    case 1: // val
                        // The qualified form Language.this is needed because the handler's value
                        // parameter hides the field of the same name.
                        Language.this.value = value;
                        return true;
                }

                return false;
            }
        });

        // Ignore child elements
        skipElement(reader);
    }


    public Language()
    {
        initDefaults();
    }


    private void initDefaults()
    {
        lang = "";
    }


    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);

        // An empty lang counts as absent, so the "" default from initDefaults writes no lang
        // attribute, while val is written in every case.
        if (!"".equals(lang))
            writer.writeMappedAttribute("lang", lang);
        writer.writeMappedAttribute("val", value);

        writer.writeEndElement();
    }


    private static final NameTable attributeNames = new NameTable(
        "lang", "val");
}
