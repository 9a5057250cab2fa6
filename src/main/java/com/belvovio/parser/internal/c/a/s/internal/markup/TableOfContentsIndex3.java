package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

// 
// Holds the text:id, text:outline-level and text:index-name attributes of an element.
// 
public class TableOfContentsIndex3 extends OoxmlHelper
{
    // 
    // Initializes a new instance of the class. no validation performed. Reads all attributes of element and
    // all nested elements.
    // 
    // <param name="reader">the reader to use.
    public TableOfContentsIndex3(XmlReader2 reader)
    {
        // Defaults are set first, so a missing text:outline-level stays at the "absent" marker.
        resetDefaults();
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (attributeNames.indexOf(name))
                {
                    case 0:

                        {
                            indexId = value;
                            return true;
                        }


                    case 1:

                        {
                            outlineLevel = parseUnsignedInt(value);
                            return true;
                        }


                    case 2:

                        {
                            indexName = value;
                            return true;
                        }

                }
                
                return false;
            }
        });
        
        // Child content is skipped; only the three attributes are kept.
        skipElement(reader);
    }
    
    private static final NameTable attributeNames = new NameTable("text:id", "text:outline-level", "text:index-name");
    private String indexId;
    private long outlineLevel;
    private String indexName;
    
    public TableOfContentsIndex3()
    {
        resetDefaults();
    }
    
    private void resetDefaults()
    {
        // 4294967295 (0xFFFFFFFF, the largest unsigned 32-bit value) marks an absent outline
        // level, and writeElement skips it.
        outlineLevel = 4294967295L;
    }
    
    // 
    // Writes a complete element. no validation performed.
    // 
    // <param name="prefix">element namespace prefix.
    // <param name="writer">the writer to use.
    // <param name="localName">element name.
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        
        // text:id and text:index-name are always passed to the writer, even when they are null.
        writer.writeMappedAttribute("text:id", indexId);
        // The mask keeps only the low 32 bits, so for example 4294967295 and -1 both count as
        // absent.
        if ((outlineLevel & 0xFFFFFFFFL) != 4294967295L)
        {
            writer.writeMappedAttribute("text:outline-level", XmlConvert.toString(outlineLevel));
        }
        
        writer.writeMappedAttribute("text:index-name", indexName);
        writer.writeEndElement();
    }
}
