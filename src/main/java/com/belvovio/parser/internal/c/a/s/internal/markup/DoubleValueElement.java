package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Represents an element.
/// Double value.
/// </summary>
public class DoubleValueElement extends ElementBase
{
	/// <summary>
	/// The value.
	/// </summary>
	private double value;

	/// <summary>
	/// Names of the attributes.
	/// </summary>
	private static final NameTable attributeNames = new NameTable("val");

	/// <summary>
	/// Initializes a new instance of the DoubleValueElement class.
	/// </summary>
	/// <param name="reader">The reader to read XML serialization.</param>
	public DoubleValueElement(XmlReader2 reader)
	{
		// NaN marks the value as unset when the "val" attribute is missing.
		initialize();
		readAttributes(reader, new AttributeHandler() {

			@Override
			public boolean handle(String localName, String value) {
				switch (attributeNames.indexOf(localName))
				{
					case 0:
						DoubleValueElement.this.value = parseDouble(value);
						return true;
					default:
						return false;
				}
			}
		});

		// Skips any child content, since only the attribute is read.
		skipElement(reader);
	}

	/// <summary>
	/// Initializes a new instance of the DoubleValueElement class.
	/// </summary>
	public DoubleValueElement()
	{
		initialize();
	}

	private void initialize()
	{
		value = Double.NaN;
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
		// The value is always written, even when it is NaN because it was never set.
		writer.writeMappedAttribute("val", XmlConvert.toString(this.value));
		writer.writeEndElement();
	}
}
