package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/** 
 Represents the link to the hyperlink.
*/
public class HyperlinkReference extends OoxmlHelper
{
    private String link;
    private ExtensionList2 extensions;
    
    /** 
     Initializes a new instance of the <see cref="HyperlinkReference"/> class.
     
     @param reader Source reader.
    */
    public HyperlinkReference(XmlReader2 reader)
    {
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (NAMES.indexOf(name))
                {
                    case 0: //r:link
                        link = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 childReader)
            {
                switch (NAMES.indexOf(reader.getLocalName()))
                {
                    case 1: //extLst
                        extensions = new ExtensionList2(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
    
    /** 
     Initializes a new instance of the <see cref="HyperlinkReference"/> class.
    */
    public HyperlinkReference()
    {
    }
    
    /** 
     Writes element to the specified OpenDocument.
     
     @param prefix Namespace prefix.
     @param writer Destination writer.
     @param localName Local name of element.
    */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // Declares the relationships namespace only when it is not already in scope, so r:link
        // keeps a bound prefix.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        
        // The link is written even when null.
        writer.writeAttribute("r:link", this.link);
        if (this.extensions != null)
            this.extensions.write("a", writer, "extLst");
        
        writer.writeEndElement();
    }
    
    private static final NameTable NAMES = new NameTable("r:link", "extLst");
}
