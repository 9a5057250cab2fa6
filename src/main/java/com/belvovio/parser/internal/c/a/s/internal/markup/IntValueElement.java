/*
 * Reads one w:val attribute into an int through BooleanConverter.parseBoolean and skips the
 * element's content. writeTo writes w:val through BooleanConverter.formatBoolean only when the
 * value is not 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

public class IntValueElement extends OoxmlHelper
{
	private int value;
	private static final NameTable attributeNames = new NameTable("w:val");
	
	public IntValueElement(final XmlReader reader)
	{
		this.initDefaults();
        this.readAttributes(reader, new AttributeHandler()
		{
            @Override
            public boolean handle(final String localName, final String value)
			{
                switch (IntValueElement.attributeNames.indexOf(localName))
				{
				    case 0:
				    {
				        IntValueElement.this.value = BooleanConverter.parseBoolean(value);
				        return true;
				    }
				    default:
				    {
				        return false;
				    }
				}
			}
		});
        // Child content is not read; skipElement passes over it after the attributes.
        this.skipElement(reader);
    }
	
	public IntValueElement()
	{
		this.initDefaults();
    }
    
    private void initDefaults()
    {
        // 0 is the unset value.
        this.value = 0;
    }
    
    @Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// A value of 0 omits the attribute. A value of 0 read from w:val is therefore written back
		// without w:val.
		if (this.value != 0)
		{
			writer.writeAttribute("w:val", BooleanConverter.formatBoolean(this.value));
		}
		writer.writeEndElement();
	}
}
