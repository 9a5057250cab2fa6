/*
 * Wraps a single rPr child holding RunProperties3 and writes it back under the w prefix inside an
 * element of the given name. The reading constructor assigns properties when it meets an rPr
 * child, matched by local name; the code constructor starts with an empty RunProperties3.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class RunPropertiesElement extends OoxmlHelper
{
    private RunProperties3 properties;

    private static final NameTable attributeNames = new NameTable(
        "rPr"
    );

    // region Constructor for deserializing
    public RunPropertiesElement(XmlReader2 reader)
    {
        readChildren(reader, new ElementHandler()
                     {
                         @Override
                         public boolean handle(XmlReader2 reader1)
                         {
                             final String elementName = reader.getLocalName();
                             
                             switch (attributeNames.indexOf(elementName))
                             {
                                 case 0: // "rPr"
                                     // Each rPr child replaces the previous value, so when there
                                     // are several only the last is kept.
                                     properties = new RunProperties3(reader); 
                                     break;

                                 default:
                                     return false;
                             }
                             return true;
                         }
                     });
    }
    // endregion Constructor for deserializing
    
    // region Constructor for code
    public RunPropertiesElement()
    {
        // Creating the properties up front gives objects built in code something for writeContent
        // to write.
        properties = new RunProperties3();
    }

    // endregion Constructor for code
    
    // region Serialization
    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);
        
        // The child prefix is fixed to w, whatever prefix the caller passes for this element.
        final String defaultPrefix = "w";
        
        properties.writeContent(defaultPrefix, writer, "rPr");
        
        writer.writeEndElement();
    }
    
    // endregion Serialization
}
