/*
 * Reads one element's text:style-name attribute and writes it back as an element carrying only
 * that attribute, or none if it was absent.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextStyleReference extends OoxmlHelper
{
    private String styleName;

    private final static NameTable styleNameAttributes =
            new NameTable("text:style-name");

    public TextStyleReference()
    {
    }

    /**
     * Attributes are taken before skipElement runs, while the reader is still on the element's
     * start.
     */
    public TextStyleReference(XmlReader2 reader)
    {
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String key, String value) {
                switch (styleNameAttributes.indexOf(key)) {
                    case 0:
                        styleName = value;
                        break;

                    default:
                        // Any other attribute is left unhandled.
                        return false;
                }

                return true;
            }
        });

        skipElement(reader);
    }
    
    @Override
    public void write(String name, TransitionalUriWriter writer, String str)
    {
        writer.writeStartElement(name, str, null);
        // A null name, as after the no-argument constructor, gives an element with no attributes.
        if (styleName != null) writer.writeMappedAttribute("text:style-name", styleName);
        writer.writeEndElement();
    }
}
