/*
 * Reads and writes a text element with an optional text:fixed flag and character content. The
 * constructor reads the flag, then walks the element's nodes up to its matching end tag. Along the
 * way it skips any child elements and appends text and whitespace nodes to the stored text. write
 * emits the flag if it was set, then the text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class FixedTextField2 extends OoxmlHelper
{
    /**
     * Three states: -1 means the attribute was absent, 1 writes true, and any other value writes
     * false.
     */
    private byte fixed;
    private String text;
    
    private final static NameTable ATTRIBUTE_NAMES = new NameTable("text:fixed");
    
    public FixedTextField2(final XmlReader2 reader)
    {
        this.initDefaults();
        
        this.readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String localName, String value)
            {
                switch (ATTRIBUTE_NAMES.indexOf(localName))
                {
                    case 0:
                        fixed = OoxmlHelper.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        
        // An empty element has no end tag to look for, so the text stays null.
        if (reader.isEmptyElement())
        {
            return;
        }
        
        String endName = reader.getName();
        
        // node types: 1 element, 3 text, 13 whitespace, 14 significant whitespace, 15 end element
        boolean skipped = false;
        // When the previous pass skipped a child, the loop examines the node the reader is now on
        // instead of calling readNext first.
        while (skipped || (reader.readNext()))
        {
            if ((reader.getNodeType() == 15) && StringHelper.equals(reader.getName(), endName))
            {
                break;
            }
            
            skipped = false;
            
            if (reader.getNodeType() == 1)
            {
                // The table has no case for child elements here, so every child, whatever its
                // name, is skipped with its content and adds no text.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getName()))
                {
                    default:
                        reader.skipCurrent();
                        skipped = true;
                        break;
                }
            }
            else if (reader.getNodeType() == 13 || reader.getNodeType() == 3 || reader
                .getNodeType() == 14)
            {
                this.text = StringHelper.concat(this.text, reader.getTextValue());
            }
        }
    }
    
    public FixedTextField2()
    {
        this.initDefaults();
    }
    
    private final void initDefaults()
    {
        this.fixed = -1;
    }
    
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        {
            if (this.fixed != -1)
            {
                writer.writeMappedAttribute("text:fixed", this.fixed == 1 ? "true" : "false");
            }
            
            if (this.text != null)
            {
                writer.writeString(this.text);
            }
        }
        writer.writeEndElement();
    }
}
