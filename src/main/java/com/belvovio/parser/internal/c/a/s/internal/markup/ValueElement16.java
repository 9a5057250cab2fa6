/*
 * Holds one enumerated value read from an element's "val" attribute and writes it back. The value
 * starts as the converter's code for "norm". It is emitted only when it differs from that code, so
 * a default element round-trips with no attributes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ValueElement16 extends ElementBase
{
	private int value;
	
	/**
	 * This is computed once when the class loads and serves both as the default and as the "omit
	 * on write" marker.
	 */
	public static final int normValue = EnumValueConverter.parse("norm");
	
	private static final NameTable valueNames = new NameTable("val");
	
	public ValueElement16(XmlReader2 reader)
	{
		this.initDefaults();
		this.readAttributes(reader, new ElementBase.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (ValueElement16.valueNames.indexOf(name))
				{
                    case 0: ValueElement16.this.value = EnumValueConverter.parse(value); 
                    return true;
                    
                    default: return false;
				}
			}
		});
		// The element keeps no child content, so the reader is moved past whatever remains inside
		// it.
		skipElement(reader);
	}
	
	public ValueElement16()
	{
		this.initDefaults();
	}
	
	private void initDefaults()
	{
		this.value = normValue;
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String elementName)
	{
		writer.writeStartElement(prefix, elementName, null);
		// For example, a value parsed from "norm" writes a bare element, while any other code is
		// written back through EnumValueConverter.format.
		if(this.value != normValue)
		{
			writer.writeMappedAttribute("val", EnumValueConverter.format(this.value));
		}
		writer.writeEndElement();
	}
	
	public final int getValue()
	{
		return this.value;
	}
	
	public final void setValue(int value)
	{
		this.value = value;
	}
}
