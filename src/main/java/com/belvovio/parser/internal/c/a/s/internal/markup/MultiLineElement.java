/*
 * Reads and writes an element with one flag attribute, stored as an int. BooleanConverter parses
 * the attribute into that int and formats it on output, and 0 is the default, which leaves the
 * attribute out.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

/// <summary>
/// Represents an element with the w:multiLine attribute.
/// </summary>
public class MultiLineElement extends ElementBase
{
	private int multiLine;
	
	public MultiLineElement(com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 reader)
	{
		initialize();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (com.belvovio.parser.internal.c.a.s.internal.markup.MultiLineElement.multiLineKey.indexOf(name))
				{
					case 0 :
					{
						// BooleanConverter.parseBoolean turns the attribute text into the int kept
						// in multiLine.
						multiLine = BooleanConverter.parseBoolean(value);
						return true;
					}
					default:
					{
						return false;
					}
				}
			}
		});
		skipElement(reader);
	}
	
	/// <summary>
	/// Creates a new instance of object.
	/// </summary>
	public MultiLineElement()
	{
		initialize();
	}
	
	private void initialize()
	{
		multiLine = 0;
	}
	
	@Override
	public void write(String prefix, com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// Zero, the value set by initialize, is never written; any other value is formatted back
		// through BooleanConverter.formatBoolean.
		if (multiLine != 0)
		{
			writer.writeMappedAttribute("w:multiLine", BooleanConverter.formatBoolean(multiLine));
		}
		writer.writeEndElement();
	}
	
	
	/**
	 * Only an attribute whose name matches this single entry sets multiLine; every other name
	 * makes the handler return false.
	 */
	private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable multiLineKey = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("w_MultiLine");
}
