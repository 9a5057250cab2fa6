/*
 * Holds one boolean taken from a "val" attribute, which defaults to true. The reading constructor
 * sets the default first, then lets readAttributes hand each attribute to the handler, then calls
 * skipElement on the reader. write emits the attribute only when the value is false, so an element
 * that kept its default is written with no attributes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class BooleanValueElement extends ElementBase
{
	private boolean value;
	
	private final static NameTable valueAttributeName = new NameTable("val");

	public BooleanValueElement(final XmlReader2 reader)
	{
		super();

		setDefaults();

		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (valueAttributeName.indexOf(name))
				{
					case 0: // val
						BooleanValueElement.this.value = XmlConvert.parseBoolean(value);
						return true;
				}

				return false;
			}
		});

		skipElement(reader);
	}

	public BooleanValueElement()
	{
		super();
		setDefaults();
	}

	private void setDefaults()
	{
		// True is the default, so an element with no val attribute reads as true.
		value = true;
	}

	@Override
	public void write(String tag, TransitionalUriWriter writer, String defaultNs)
	{
		writer.writeStartElement(tag, defaultNs, null);

		// Only a false value differs from the default, so only false is written, as "0".
		if (!this.value)
			writer.writeMappedAttribute("val", this.value ? "1" : "0");

		writer.writeEndElement();
	}

}
