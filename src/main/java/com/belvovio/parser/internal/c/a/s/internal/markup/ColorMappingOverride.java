package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/** 
 Represents override of the color scheme.
*/
public class ColorMappingOverride extends OoxmlHelper
{
    private NamedObject mapping;
    
    /** 
     Initializes a new instance of the <see cref="ColorMappingOverride"/> class.
     
     @param reader Source XML reader.
    */
    public ColorMappingOverride(XmlReader2 reader)
    {
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 childReader)
            {
                // Only one mapping is kept; if both children appear, the later one replaces the
                // earlier.
                switch (NAMES.indexOf(reader.getLocalName()))
                {
                    case 0: //masterClrMapping
                        // The element name is stored with the value so write can pick the cast and
                        // reuse the same name as the output tag.
                        mapping = new NamedObject("masterClrMapping", new MasterColorMapping(reader));
                        break;
                    case 1: //overrideClrMapping - color scheme
                        mapping = new NamedObject("overrideClrMapping", new ColorScheme2(reader));
                        break;
                    default:
                        return false;
                }
                
                return true;
            }
        });
    }
    
    /** 
     Initializes a new instance of the <see cref="ColorMappingOverride"/> class.
    */
    public ColorMappingOverride()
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
        
        // With no mapping the element is written empty.
        if (this.mapping != null)
        {
            // A name outside the table writes nothing inside the element.
            switch (NAMES.indexOf(this.mapping.getName()))
            {
                case 0: //masterClrMapping
                    ((MasterColorMapping) this.mapping.getValue()).write("a", writer, this.mapping.getName());
                    break;
                case 1: //overrideClrMapping - color scheme
                    ((ColorScheme2) this.mapping.getValue()).write("a", writer, this.mapping.getName());
                    break;
            }
        }
        
        writer.writeEndElement();
    }
    
    /** 
     Creates element value.
     
     @param elementName The element name.
     
     @return Created value.
    */
    public final NamedObject createMapping(String elementName)
    {
        // A mapping can be created only once per instance; a second call throws instead of
        // replacing it.
        if (this.mapping != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("ColorMappingOverride already is initialized.");
        
        switch (NAMES.indexOf(elementName))
        {
            case 0: //masterClrMapping
                mapping = new NamedObject("masterClrMapping", new MasterColorMapping());
                break;
            case 1: //overrideClrMapping - color scheme
                mapping = new NamedObject("overrideClrMapping", new ColorScheme2());
                break;
            default:
                // Names other than the two in the table are rejected.
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Wrong element: ", elementName}));
        }
        
        return this.mapping;
    }
    
    /** 
     Gets color scheme.
    */
    public final NamedObject getMapping()
    {
        return this.mapping;
    }
    
    private static final NameTable NAMES = new NameTable("masterClrMapping", "overrideClrMapping");
}
