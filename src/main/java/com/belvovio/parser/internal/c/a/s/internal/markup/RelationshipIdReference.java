package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/** 
 Represents an ID of a relationship.
*/
public class RelationshipIdReference extends OoxmlHelper
{
    private String relationId;
    
    /** 
     Initializes a new instance of the <see cref="RelationshipIdReference"/> class.
     
     @param reader Source XML reader.
    */
    public RelationshipIdReference(XmlReader2 reader)
    {
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (NAMES.indexOf(name))
                {
                    case 0: //r:id
                        relationId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        
        // Any children of the element are discarded.
        skipElement(reader);
    }
    
    /** 
     Initializes a new instance of the <see cref="RelationshipIdReference"/> class.
    */
    public RelationshipIdReference()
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
        // The relationships namespace is declared on this element only if no enclosing element has
        // already bound it, which keeps the r:id prefix resolvable without repeating the
        // declaration.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        
        writer.writeAttribute("r:id", relationId);
        writer.writeEndElement();
    }
    
    /** 
     Gets or sets the relationship ID.
     
     @remarks Points to a relationship defined in the corresponding resources part.
    */
    public final String getRelationId()
    {
        return this.relationId;
    }
    
    /** 
     Gets or sets the relationship ID.
     
     @remarks Points to a relationship defined in the corresponding resources part.
    */
    public final void setRelationId(String value)
    {
        this.relationId = value;
    }
    
    /**
     * Attribute names are matched with their prefix, as "r:id".
     */
    private static final NameTable NAMES = new NameTable("r:id");
}
