/*
 * Holds the single text:name attribute of a reference mark. The reading constructor reads it from
 * the reader and skips any element content. writeTo writes it back as the element's only
 * attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Represents a reference mark element.
 */
public class ReferenceMarkElement extends ElementBase {
    /**
     * The name of the reference.
     */
    private String name;
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable ATTRIBUTE_NAMES = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("text:name");
    public ReferenceMarkElement(XmlReader2 reader)
    {
        readAttributes(reader,new ElementBase.AttributeHandler()
        {
            @Override
            public boolean handle(String attrName, String attrValue)
            {
                switch (ATTRIBUTE_NAMES.indexOf(attrName))
                {
                    case 0:
                    {
                        name = attrValue;
                        return true;
                    }
                }

                return false;
            }
        });


        // Called after the attributes so the reader moves past this element's content, which is
        // not kept.
        skipElement(reader);
    }


    public ReferenceMarkElement()
    {
    }


    /**
     * Writes the reference mark to XML.
     *
     * @param writer The XML writer
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // Written without a null check; the no-argument constructor leaves name null, and this
        // class has no setter.
        writer.writeMappedAttribute("text:name", name);
        writer.writeEndElement();
    }
}
