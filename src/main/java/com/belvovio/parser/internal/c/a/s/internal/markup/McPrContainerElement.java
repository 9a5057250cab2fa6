/*
 * Wraps at most one mcPr child holding ComplexProperties, read from the element's children and
 * written back under the m prefix. Reading sets properties when an mcPr child is found; the code
 * constructor leaves it null, and addProperties can create it once. writeContent emits an empty
 * wrapper element when properties is null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class McPrContainerElement extends OoxmlHelper
{
    private ComplexProperties properties;

    private static final NameTable attributeNames = new NameTable(
        "mcPr"
    );

    // region Constructor for deserializing
    public McPrContainerElement(XmlReader2 reader)
    {
        readChildren(reader, new ElementHandler()
                     {
                         @Override
                         public boolean handle(XmlReader2 reader1)
                         {
                             // Matching uses the local name, so only the part after any prefix has
                             // to equal mcPr.
                             final String elementName = reader.getLocalName();
                             
                             switch (attributeNames.indexOf(elementName))
                             {
                                 case 0: // "mcPr"
                                     // A second mcPr child replaces the first, so only the last
                                     // one read is kept.
                                     properties = new ComplexProperties(reader);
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
    public McPrContainerElement()
    {
    }

    // endregion Constructor for code
    
    // region Serialization
    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);

        final String defaultPrefix = "m";
        
        if (properties != null)
            properties.writeContent(defaultPrefix, writer, "mcPr");
        
        writer.writeEndElement();
    }
    
    // endregion Serialization
    
    // region Properties
    public final ComplexProperties addProperties()
    {
        // Guards the one-child rule: after reading an element that had mcPr, or after an earlier
        // call, this throws instead of replacing the existing properties.
        if (properties != null)
            throw new Exception("Only one <mcPr> element can be added.");

        this.properties = new ComplexProperties();
        return properties;
    }
    
    public final ComplexProperties getProperties()
    {
        // Null until an mcPr child is read or addProperties is called.
        return properties;
    }
    // endregion Properties
}
