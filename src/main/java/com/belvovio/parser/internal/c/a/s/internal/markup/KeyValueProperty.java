/*
 * Holds a key and a value taken from the key and val attributes of one element and writes them
 * back as those two attributes. The reader constructor reads only the attributes and then calls
 * skipElement, so any child content is not kept.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.thirdparty.office.presentation.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Key Value Property
 */
public class KeyValueProperty extends OoxmlHelper
{
    private String key;
    private String value;

    // key
    // val
    private static final NameTable ATTRIBUTES = new NameTable("key", "val");

    public KeyValueProperty(final XmlReader2 reader)
    {
        readAttributes(reader, new AttributeHandler()
                {
                    @Override
                    public boolean handle(String attrName, String attrValue)
                    {
                        // Index 0 is key and index 1 is val; any other attribute makes the handler
                        // return false.
                        switch (ATTRIBUTES.indexOf(attrName))
                        {
                            case 0:
                            {

                                key = attrValue;
                                return true;
                            }
                            case 1:
                            {

                                value = attrValue;
                                return true;
                            }
                        }
                        return false;
                    }
                }
        );

        skipElement(reader);
    }

    public KeyValueProperty()
    {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);

        // Both attributes are written without a null check, so an object from the empty
        // constructor passes null for each one to the writer.
        writer.writeMappedAttribute("key", key);
        writer.writeMappedAttribute("val", value);

        writer.writeEndElement();
    }
}
