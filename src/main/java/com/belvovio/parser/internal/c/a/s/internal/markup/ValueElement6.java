/*
 * Holds one integer read from a val attribute through ValueConverter and writes it back the same
 * way; nothing inside the element is kept.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ValueElement6 extends OoxmlHelper
{
	private int value;

	public ValueElement6(final XmlReader2 reader)
	{
		initValue();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (valueKey.indexOf(name))
				{
					case 0: // val
						// The qualified ValueElement6.this.value is needed because the handler's
						// value parameter shadows the field.
						ValueElement6.this.value = ValueConverter.parse(value);
						return true;
					default:
						return false;
				}
			}
		});
		// Called once the attributes are read, so whatever the element contains is not processed
		// here.
		skipElement(reader);
	}

	public ValueElement6()
	{
		initValue();
	}

	private void initValue()
	{
		this.value = 0;
	}

	@Override
	public void writeXml(String elementName, TransitionalUriWriter writer, String ns)
	{
		writer.writeStartElement(elementName, ns, null);
		// val is written on every call, even when it holds the default 0.
		writer.writeAttributeString("val", ValueConverter.format(value));
		writer.writeEndElement();
	}

	private static final NameTable valueKey = new NameTable("val");

	public final int getValue()
	{
		return value;
	}

	public final void setValue(int value)
	{
		this.value = value;
	}
}
