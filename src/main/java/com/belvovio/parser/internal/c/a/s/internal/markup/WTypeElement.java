/*
 * Reads a w_Type attribute into an int through WTypeValueConverter.parse and skips the element's
 * content. writeTo writes the value back as w:type through WTypeValueConverter.format.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

public class WTypeElement extends OoxmlHelper
{
	private int value;
	private static final NameTable attributeNames = new NameTable("w_Type");
	
	public WTypeElement(final XmlReader reader)
	{
		this.initDefaults();
        this.readAttributes(reader, new AttributeHandler()
		{
            @Override
            public boolean handle(final String localName, final String value)
			{
                switch (WTypeElement.attributeNames.indexOf(localName))
				{
				    case 0:
				    {
				        WTypeElement.this.value = WTypeValueConverter.parse(value);
				        return true;
				    }
				    default:
				    {
				        return false;
				    }
				}
			}
		});
        this.skipElement(reader);
    }
	
	public WTypeElement()
	{
		this.initDefaults();
    }
    
    private void initDefaults()
    {
        // 0 is the value when the attribute is absent.
        this.value = 0;
    }
    
    @Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// Written unconditionally. An element read without w_Type is therefore written with the
		// formatted value of 0.
		writer.writeAttribute("w:type", WTypeValueConverter.format(this.value));
		writer.writeEndElement();
	}
}
