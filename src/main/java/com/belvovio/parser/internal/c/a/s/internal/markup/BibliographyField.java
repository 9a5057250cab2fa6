/*
 * Reads and writes an element that holds a text style name and a bibliography data field. The
 * reading constructor takes the two attributes from the reader and stores the data field as an int
 * through BibliographyFieldConverter. It then moves past the element, so any children are ignored.
 * write turns the int back into text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class BibliographyField extends OoxmlHelper
{
    private String styleName;
    /**
     * Parsed data-field code, which stays 0 when the attribute is absent; write always emits it,
     * so a missing attribute comes back as whatever formatField gives for 0.
     */
    private int dataField;
    
    private final static NameTable ATTRIBUTE_NAMES = new NameTable("text:style-name", "text:bibliography-data-field");
    
    public BibliographyField(final XmlReader2 reader)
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
                        styleName = value;
                        return true;
                    case 1:
                        dataField = BibliographyFieldConverter.parseField(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        
        // Only the attributes are kept; any content of the element is skipped.
        this.skipElement(reader);
    }
    
    public BibliographyField()
    {
        this.initDefaults();
    }
    
    private final void initDefaults()
    {
        this.dataField = 0;
    }
    
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        {
            if (this.styleName != null)
            {
                writer.writeMappedAttribute("text:style-name", this.styleName);
            }
            writer.writeMappedAttribute("text:bibliography-data-field", BibliographyFieldConverter.formatField(this.dataField));
        }
        writer.writeEndElement();
    }
}
