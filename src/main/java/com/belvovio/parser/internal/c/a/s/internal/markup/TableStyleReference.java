package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/** 
 Represents the reference to the table style.
*/
public class TableStyleReference extends OoxmlHelper
{
    private String tableStyleName;
    private String tableParagraphStyleName;
    private String textStyleName;
    private String textParagraphStyleName;
    
    /** 
     Initializes a new instance of the <see cref="TableStyleReference"/> class.
     
     @param reader Source XML reader.
    */
    public TableStyleReference(XmlReader2 reader)
    {
        // Each known attribute maps to one field; unknown attributes return false and leave every
        // field unchanged, so absent ones stay null.
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (NAMES.indexOf(name))
                {
                    case 0: //table:style-name
                        tableStyleName = value;
                        return true;
                    case 1: //table:paragraph-style-name
                        tableParagraphStyleName = value;
                        return true;
                    case 2: //text:style-name
                        textStyleName = value;
                        return true;
                    case 3: //text:paragraph-style-name
                        textParagraphStyleName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        
        // Child content is skipped, so only the attributes of this element survive a read.
        skipElement(reader);
    }
    
    /** 
     Initializes a new instance of the <see cref="TableStyleReference"/> class.
    */
    public TableStyleReference()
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
        // All four attributes are written even when never read, so null fields reach
        // writeAttribute as null values.
        writer.writeAttribute("table:style-name", tableStyleName);
        writer.writeAttribute("table:paragraph-style-name", tableParagraphStyleName);
        writer.writeAttribute("text:style-name", textStyleName);
        writer.writeAttribute("text:paragraph-style-name", textParagraphStyleName);
        writer.writeEndElement();
    }
    
    /** 
     Gets the style name.
    */
    public final String getStyleName()
    {
        return this.tableStyleName;
    }
    
    /** 
     Gets the text style name.
    */
    public final String getTextStyleName()
    {
        return this.textStyleName;
    }
    
    /**
     * Positions here must match the case numbers in the attribute handler.
     */
    private static final NameTable NAMES = new NameTable("table:style-name", "table:paragraph-style-name",
                                                         "text:style-name", "text:paragraph-style-name");
}
