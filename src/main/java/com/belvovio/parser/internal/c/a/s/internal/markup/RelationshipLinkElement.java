/*
 * Carries a relationship link id in the r:link attribute plus an optional extLst child. Reading
 * runs the attribute handler first and the child handler second, both keyed by one NameTable,
 * where index 0 is accepted only as an attribute and index 1 only as a child element. writeContent
 * makes sure the relationships namespace is bound to r before writing r:link, then writes extLst
 * under the a prefix if one is present.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class RelationshipLinkElement extends OoxmlHelper
{
    private String linkId;
    private ExtensionList2 extList;
    
    private static final NameTable attributeNames = new NameTable(
        "r:link",
        "extLst"
    );

    // region Constructor for deserializing
    public RelationshipLinkElement(XmlReader2 reader)
    {
        readAttributes(reader, new AttributeHandler()
                       {
                           @Override
                           public boolean handle(String name, String value)
                           {
                               switch (attributeNames.indexOf(name))
                               {
                                   // Only case 0 is handled for attributes; an attribute named
                                   // extLst reaches the default and returns false.
                                   case 0: // "r:link"
                                       RelationshipLinkElement.this.linkId = value;
                                       break;

                                   default:
                                       return false;
                               }
                               return true;
                           }
                       });
		
		readChildren(reader, new ElementHandler()
                     {
                         @Override
                         public boolean handle(XmlReader2 reader1)
                         {
                             // Child names are taken with getName, and only index 1 is accepted,
                             // so a child named r:link returns false.
                             final String elementName = reader.getName();
                             
                             switch (attributeNames.indexOf(elementName))
                             {
                                 case 1: // "extLst"
                                     RelationshipLinkElement.this.extList = new ExtensionList2(reader);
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
    public RelationshipLinkElement()
    {
    }

    // endregion Constructor for code
    
    // region Serialization
    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);
        
        final String defaultPrefix = "a";
        
        final String namespace = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
        
        // Declare the "r" namespace if it is not in scope yet
        if (writer.lookupPrefix(namespace) == null)
            writer.writePrefixedAttribute("xmlns", "r", null, namespace);
        
        // r:link relies on the namespace declaration written just above; writing it before that
        // check would use the r prefix while it might still be unbound.
        writer.writeAttribute("r:link", linkId);
        
        // extList is set only by reading; no member here creates one, so objects built in code
        // write no extLst.
        if (extList != null)
            extList.writeContent(defaultPrefix, writer, "extLst");
        
        writer.writeEndElement();
    }
    
    // endregion Serialization
    
    // region Properties
    public final String getLinkId()
    {
        return linkId;
    }

    /**
     * No check is made on the value; it goes into the r:link attribute exactly as given.
     */
    public final void setLinkId(String linkId)
    {
        this.linkId = linkId;
    }

    // endregion Properties
}
