/*
 * Holds an element with an unsigned idx attribute and a numeric val attribute. The reading
 * constructor takes both attributes and skips any content, and writeTo always writes both.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class IndexValueElement extends ElementBase
{
	/**
	 * No sentinel: index is 0 unless an idx attribute is read, and it is always written.
	 */
	private long index;
	/**
	 * NaN until a val attribute is read, so a default instance writes the NaN value for val.
	 */
	private double value;
	
	private static final NameTable attributeNames=new NameTable(
		"idx", 
		"val"); 
	
	public IndexValueElement(final XmlReader2 reader) 
	{ 
		setDefaults();

		readAttributes(reader, new AttributeHandler()
		{
			public boolean handle(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0: 
						index = parseUnsignedInt(value); return true;
					case 1: 
						IndexValueElement.this.value = parseDouble(value); return true;
					default: 
						return false;
				}
			}
		});
		
		// Moves the reader past any child content of this element.
		skipElement(reader);
	}
	
	public IndexValueElement()
	{
		setDefaults();
	}
	
	private void setDefaults()
	{
		value = Double.NaN;
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) { 
		writer.writeStartElement(prefix, localName, null);
		writer.writeMappedAttribute("idx", XmlConvert.toStringUnsigned(index));
		writer.writeMappedAttribute("val", XmlConvert.toString(value));
		writer.writeEndElement();
	}	
	
	public final long getIndex() { return index; }
	public final double getValue() { return value; }

}
