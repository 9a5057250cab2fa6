/*
 * Holds a formatCode string and a three-state sourceLinked flag read from attributes, and skips
 * the element's content. writeTo always writes formatCode, and writes sourceLinked as 1 or 0 only
 * when the flag is not -1.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

public class NumberFormat extends OoxmlHelper
{
	private String formatCode;
	/**
	 * -1 means unset. When set, 1 is written as 1 and any other value as 0.
	 */
	private byte sourceLinked;
	
	public NumberFormat(final XmlReader reader)
	{
		this.initDefaults();
        this.readAttributes(reader, new AttributeHandler()
		{
            @Override
            public boolean handle(final String localName, final String value)
			{
                switch (NumberFormat.attributeNames.indexOf(localName))
				{
				    case 0:
				    {
				        NumberFormat.this.formatCode = value;
				        return true;
				    }
				    case 1:
				    {
				        NumberFormat.this.sourceLinked = parseBoolean(value);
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
	
	public NumberFormat()
	{
		this.initDefaults();
    }
    
    private void initDefaults()
    {
        // With -1 as the default, an element read without sourceLinked is written back without it.
        this.sourceLinked = -1;
    }
    
    @Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		writer.writeAttribute("formatCode", this.formatCode);
		if (this.sourceLinked != -1)
		{
			// For example, a value of 2 passed to setSourceLinked is written as 0, because only 1
			// maps to 1.
			writer.writeAttribute("sourceLinked", (this.sourceLinked == 1) ? "1" : "0");
		}
		writer.writeEndElement();
	}
	
	public final String getFormatCode()
	{
		return this.formatCode;
	}
	
	public final void setFormatCode(final String value)
	{
		this.formatCode = value;
	}
	
	public final byte getSourceLinked()
	{
		return this.sourceLinked;
	}
	
	public final void setSourceLinked(final byte value)
	{
		this.sourceLinked = value;
	}
	
	private static final NameTable attributeNames = new NameTable("formatCode", "sourceLinked");
}
