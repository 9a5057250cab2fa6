package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Represents an element.
/// String Value.
/// </summary>
public class StringValueElement extends ElementBase
{
	/// <summary>
	/// String value
	/// </summary>
	private String value;

	/// <summary>
	/// Names of the attributes.
	/// </summary>
	private static final NameTable attributeNames = new NameTable("w:val");

	/// <summary>
	/// Initializes a new instance of the StringValueElement class.
	/// </summary>
	/// <param name="reader">The reader to read XML serialization.</param>
	public StringValueElement(XmlReader2 reader)
	{
		// The attribute is matched as "w:val", the same name writeXml emits.
		readAttributes(reader, new AttributeHandler() {

			@Override
			public boolean handle(String localName, String value) {
				switch (attributeNames.indexOf(localName))
				{
					case 0:
						StringValueElement.this.value = value;
						return true;
					default:
						return false;
				}
			}
		});

		// Skips the rest of the element, so any child content is ignored.
		skipElement(reader);
	}

	/// <summary>
	/// Initializes a new instance of the StringValueElement class.
	/// </summary>
	public StringValueElement()
	{
	}

	/// <summary>
	/// Writes the element content to an XML writer.
	/// </summary>
	/// <param name="prefix">A prefix for the current element.</param>
	/// <param name="writer">A writer to serialize the element.</param>
	/// <param name="localName">The name of the current element.</param>
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// A null value, whether never read or never set, leaves the attribute out.
		if (value != null)
		{
			writer.writeMappedAttribute("w:val", value);
		}
		writer.writeEndElement();
	}
}
