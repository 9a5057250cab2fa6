/*
 * Holds one optional string val attribute, read from an element whose remaining content is passed
 * to skipElement, and written back only when it is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class StringValueElement2 extends OoxmlHelper
{
    /**
     * Null means unset: neither constructor gives it a default and no setter exists, so only the
     * reading constructor can fill it.
     */
    private String value;
    
    private static final NameTable attributeNames = new NameTable(
        "val"
    );

    // region Constructor for deserializing
    public StringValueElement2(XmlReader2 reader)
    {
        readAttributes(reader, new AttributeHandler()
                       {
                           @Override
                           public boolean handle(String name, String value)
                           {
                               switch (attributeNames.indexOf(name))
                               {
                                   case 0: // "val"
                                       // Any string, including an empty one, is kept as read, and
                                       // it will be written back because only null is left out.
                                       StringValueElement2.this.value = value;
                                       break;

                                   default:
                                       return false;
                               }
                               return true;
                           }
                       });
		
        skipElement(reader);
    }
    // endregion Constructor for deserializing
    
    // region Constructor for code
    public StringValueElement2()
    {
    }
    // endregion Constructor for code
    
    // region Serialization
    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);
        
        // With value null, as after the code constructor, the output is an empty element of the
        // given name with no attributes.
        if (value != null)
            writer.writeAttribute("val", value);

        writer.writeEndElement();
    }
    // endregion Serialization
}
