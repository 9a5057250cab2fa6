/*
 * Keeps a single index taken from an element's idx attribute, converted with parseUnsignedInt and
 * stored as a long, and writes it back as idx on an empty element. The element's content after its
 * attributes is skipped.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 Index reference element.
 
 
*/
public class IndexReference extends ElementBase
{
	/**
	 * The index stays at the Java default of 0 when idx is missing or the no-argument constructor
	 * is used. writeTo still emits idx with that value, so a missing idx is written back as an
	 * explicit 0.
	 */
	private long index;
	
	private static final NameTable NAMES = new NameTable("idx");
	
	public IndexReference(XmlReader2 reader)
	{
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value)
			{
				switch (NAMES.indexOf(name))
				{
					case 0:
						index = parseUnsignedInt(value);
						return true;
					default:
						return false;
				}
			}});
		
		skipElement(reader);
	}
	
	public IndexReference()
	{
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		
		writer.writeMappedAttribute("idx", XmlConvert.toString(this.index));
		
		writer.writeEndElement();
	}
	
	/**
	 Gets the index value.
	 * @return An index value.
	 
	*/
	public final long getIndex()
	{
		return index;
	}
	
	/**
	 Sets the index value.
	 * @param value An index value.
	 
	*/
	public final void setIndex(long value)
	{
		index = value;
	}
}
