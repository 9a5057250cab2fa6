/*
 * Reads and writes an element with one restart attribute, held as a long that defaults to 300000.
 * The constructor fills it from the attribute and then skips the element's content. write emits
 * the attribute only when the value differs from that default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;

/// <summary>
/// Represents restart timeout.
/// </summary>
public class RestartTimeoutElement extends ElementBase
{
	private long timeout;
	
	public RestartTimeoutElement(com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 reader)
	{
		initialize();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (com.belvovio.parser.internal.c.a.s.internal.markup.RestartTimeoutElement.restartKey.indexOf(name))
				{
					case 0 :
					{
						// The result of parseUnsignedInt is stored in the long field; other
						// attribute names return false.
						timeout = parseUnsignedInt(value);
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
	public RestartTimeoutElement()
	{
		initialize();
	}
	
	private void initialize()
	{
		// The same 300000 appears in the comparison in write, so the two must change together.
		timeout = 300000L;
	}
	
	@Override
	public void write(String prefix, com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// Only the low 32 bits are compared with 300000. For example, the default 300000 writes no
		// attribute, while 60000 writes restart with XmlConvert.formatInt64 of the full long.
		if ((long)(timeout & 4294967295L) != (long)300000)
		{
			writer.writeMappedAttribute("restart", XmlConvert.formatInt64(timeout));
		}
		writer.writeEndElement();
	}
	
	
	private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable restartKey = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("restart");
}
