/*
 * Reads and writes an element whose single attribute holds an effect type name, stored as the int
 * code EffectTypeMap gives. The attribute is matched through its own name table, the element's
 * content is skipped, and writeTo always emits w:val with the name formatted back from that code.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ValueElement5 extends com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
{
    /**
     * EffectTypeMap code; 0 when the attribute is missing or holds an unknown name.
     */
    private int value;
    private static final NameTable attributeNames = new NameTable("w_Val");


    public ValueElement5(XmlReader2 reader)
    {
        initFields();
        readAttributes(reader, new AttributeHandler()
                       {
                           @Override
                           public boolean handle(String name, String value)
                           {
                               switch (attributeNames.indexOf(name))
                               {
                                   case 0:
                                       // EffectTypeMap.parse sends unknown names to 0, so reading
                                       // never fails on the value.
                                       ValueElement5.this.value = EffectTypeMap.parse(value);
                                       return true;

                               }
                               return false;
                           }
                       }
        );
        // Moves the reader past the element's content after the attributes are read.
        skipElement(reader);
    }

    public ValueElement5()
    {
        initFields();
    }

    private void initFields()
    {
        value = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);
        // Written on every call, so an element read without the attribute is written with the name
        // for code 0.
        writer.writeMappedAttribute("w:val", EffectTypeMap.format(value));
        writer.writeEndElement();
    }
}
