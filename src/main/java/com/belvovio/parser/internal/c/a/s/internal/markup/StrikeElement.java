/*
 * Holds one enumerated strike value, defaulting to the code for "cross". Reading takes it from the
 * val attribute and skips any content; writing emits val only when it differs from that default,
 * so a cross strike writes as an empty element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class StrikeElement extends ElementBase
{
	private int value;

	public static final int CROSS_VALUE = StrikeValueMap.parse("cross");

	private static final NameTable ATTRIBUTE_NAMES = new NameTable("val");

	public StrikeElement(XmlReader2 reader)
	{
		super();
		initValue();

		readAttributes(reader, new ElementBase.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					// The attribute text is turned into its integer code by StrikeValueMap.parse
					// and stored through the setter.
					case 0: val(StrikeValueMap.parse(value)); return true;
					default: return false;
				}
			}
		});

		skipElement(reader);
	}

	public StrikeElement()
	{
		super();
		initValue();
	}

	private void initValue()
	{
		value = CROSS_VALUE;
	}

	@Override
	public void writeContent(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		if (value != CROSS_VALUE) writer.writeMappedAttribute("val", StrikeValueMap.toName(val()));

		writer.writeEndElement();
	}

	public final int val()
	{
		return value;
	}

	/**
	 * Accepts any int; writeContent turns it back into a name with StrikeValueMap.toName.
	 */
	public final void val(int value)
	{
		this.value = value;
	}
}
