package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/** 
 Represents the increment for the sequence.
*/
public class SequenceIncrement extends OoxmlHelper
{
    private long increment;
    private String text;
    
    /** 
     Initializes a new instance of the <see cref="SequenceIncrement"/> class.
     
     @param reader Source reader.
    */
    public SequenceIncrement(XmlReader2 reader)
    {
        init();
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (NAMES.indexOf(name))
                {
                    case 0: //text:increment - unsigned int
                        increment = OoxmlHelper.parseUnsignedInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        
        // An empty element has no end tag, so the loop below would run past it; returning here
        // leaves text null.
        if (reader.isEmptyElement())
            return;
        
        // Collects the text content up to the element's end tag, skipping child elements.
        String name = reader.getLocalName();
        boolean flag = false;
        // After skip the reader already sits on the next node, so flag stops the next pass from
        // calling read again and losing that node; the loop ends at the matching end tag (node
        // type 15) or at end of input.
        while ((flag && !reader.isEof() || reader.read()) &&
               !((reader.getNodeType() == 15) && StringHelper.equals(reader.getLocalName(), name)))
        {
            flag = false;
            if (reader.getNodeType() == 1)
            {
                switch (NAMES.indexOf(reader.getLocalName()))
                {
                    default:
                        // Every child element is skipped, since no child name is handled.
                        reader.skip();
                        flag = true;
                        break;
                }
            }
            else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 ||
                     reader.getNodeType() == 14)
            {
                // Text, whitespace and significant whitespace nodes are joined in order into text.
                this.text = StringHelper.concat(this.text, reader.getValue());
            }
        }
    }
    
    /** 
     Initializes a new instance of the <see cref="SequenceIncrement"/> class.
    */
    public SequenceIncrement()
    {
        init();
    }
    
    private void init()
    {
        // 0xFFFFFFFF marks the increment as unset, and write then omits the attribute.
        this.increment = 0xFFFFFFFFL;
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
        // Only the low 32 bits are compared with the sentinel.
        if ((this.increment & 0xFFFFFFFFL) != 0xFFFFFFFFL)
            writer.writeAttribute("text:increment", XmlConvert.toString(this.increment));
        
        // Text is written only when some content was read or set.
        if (this.text != null)
            writer.writeString(this.text);
        
        writer.writeEndElement();
    }
    
    private static final NameTable NAMES = new NameTable("text:increment");
}
