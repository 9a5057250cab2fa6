/*
 * Reads an element's optional name attribute and skips the rest of its content. It then writes the
 * element back with name only when one was read or set. There is no defaults step, so name simply
 * starts as null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/// <summary>
/// Element with an optional name attribute.
/// </summary>
public class NamedElement extends ElementBase
{
	private String name;

	public NamedElement(final XmlReader2 reader)
	{
		{
			final NamedElement self = this;

			readAttributes(reader, new AttributeHandler()
			{
				@Override
				@SuppressWarnings("ControlFlowStatementWithoutBraces")
				public boolean handle(String name, String value)
				{
					switch (NamedElement.attributeNames.indexOf(name))
					{
						case 0:
						{
							self.name = value;
							return true;
						}

						default:
						{
							return false;
						}
					}
				}
			});
		}
		skipElement(reader);
	}

	private static final NameTable attributeNames = new NameTable("name");

	/// <summary>
	/// Initializes a new instance of the NamedElement class. 
	/// </summary>
	public NamedElement()
	{
	}

	@Override
	public void write(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// A null name means the attribute is absent. An empty string read from the input is still
		// written back as an empty name attribute.
		if (this.name != null)
		{
			writer.writeMappedAttribute("name", this.name);
		}
		writer.endElement();
	}
}
