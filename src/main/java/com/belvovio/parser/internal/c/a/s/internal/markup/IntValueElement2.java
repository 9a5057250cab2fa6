/*
 * Holds one int that IntValueParser reads from a "val" attribute. The default is whatever the
 * parser returns for "none". write omits the attribute when the value equals that default, and
 * getValue exposes the stored int.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class IntValueElement2 extends ElementBase
{
	private int value;
	/**
	 * Computed once when the class is initialized. Both setDefaults and write compare against it.
	 */
	public final static int defaultValue = IntValueParser.parse("none");
	private final static NameTable valueAttrName = new NameTable("val");

	public IntValueElement2(final XmlReader2 reader)
	{
		super();
		
		setDefaults();

		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (valueAttrName.indexOf(name))
				{
					case 0: // val
						IntValueElement2.this.value = IntValueParser.parse(value);
						return true;
				}
				return false;
			}
		});

		skipElement(reader);
	}

	public IntValueElement2()
	{
		super();
		setDefaults();
	}

	private void setDefaults()
	{
		value = defaultValue;
	}

	@Override
	public void write(String tag, TransitionalUriWriter writer, String defaultNs)
	{
		writer.writeStartElement(tag, defaultNs, null);

		// For example, an input of val="none" parses to defaultValue, so the element is written
		// back with no attributes.
		if (value != defaultValue)
			writer.writeMappedAttribute("val", IntValueParser.format(value));

		writer.writeEndElement();
	}

	public final int getValue()
	{
		return value;
	}

}
