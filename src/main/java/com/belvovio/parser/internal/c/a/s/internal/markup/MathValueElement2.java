/*
 * Reads and writes an element whose only data is the m:val attribute, held as an integer code.
 * MathVariant converts that code on read and on write, and 0 stands for "not set" and suppresses
 * the attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

/// <summary>
/// Represents math element.
/// </summary>
public class MathValueElement2 extends ElementBase
{
	private int value;
	
	public MathValueElement2(com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 reader)
	{
		initialize();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (com.belvovio.parser.internal.c.a.s.internal.markup.MathValueElement2.valueKey.indexOf(name))
				{
					case 0 :
					{
						// The attribute text is parsed by MathVariant.parseVariant and stored
						// through setValue; every other attribute returns false.
						setValue(MathVariant.parseVariant(value));
						return true;
					}
					default:
					{
						return false;
					}
				}
			}
		});
		// After the attributes, the reader is passed to skipElement, and none of the element's
		// content is stored.
		skipElement(reader);
	}
	
	/// <summary>
	/// Creates a new instance of object.
	/// </summary>
	public MathValueElement2()
	{
		initialize();
	}
	
	private void initialize()
	{
		value = 0;
	}
	
	@Override
	public void write(String prefix, com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// Zero counts as unset, so a parsed value that maps to 0 is not written back.
		if (value != 0)
		{
			writer.writeMappedAttribute("m:val", MathVariant.formatVariant(value));
		}
		writer.writeEndElement();
	}
	
	/// <summary>
	/// Sets attribute value.
	/// </summary>
	public final void setValue(int value)
	{
		this.value = value;
	}
	
	
	private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable valueKey = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("m:val");
}
