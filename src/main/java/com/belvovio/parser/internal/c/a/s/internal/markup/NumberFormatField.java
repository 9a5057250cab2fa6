/*
 * Holds a style number-format element: its num-format string, a three-state letter-sync flag and
 * the element's text. The reading constructor takes the attributes first. Unless reader.c9()
 * returns true, it then walks the content appending text pieces until the break test matches the
 * start name. writeTo writes back the set attributes followed by the text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.wo;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.sz;

public class NumberFormatField extends OoxmlHelper
{
	private String numFormat;
	/**
	 * -1 means unset, 1 is written as true and any other value as false.
	 */
	private byte numLetterSync;
	private String content;
	private final static NameTable ATTRIBUTE_NAMES = new NameTable("style:num-format", "style:num-letter-sync");
	public NumberFormatField(wo reader)
	{
		initFields();
		readAttributes(reader, new OoxmlHelper.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0:
						numFormat = value;
						return true;
					case 1:
						numLetterSync = OoxmlHelper.parseBoolean(value);
						return true;
					default:
						return false;
				}
			}

		});
		if (reader.c9())
		{
			return;
		}
		String startName = reader.it();
		byte byteRef = 0;
		// Collects the text content up to the matching end element, skipping child elements
		while ((byteRef != 0 && !reader.hk()) || reader.po())
		{
			byteRef = 0;
			if (reader.b4() == 15 && sz.v6(reader.it(), startName))
			{
				break;
			}
			switch (reader.b4())
			{
				case 1:
					// The switch has no cases, so every child element takes the default branch and
					// is passed over.
					switch (ATTRIBUTE_NAMES.indexOf(reader.it()))
					{
						default:
							reader.j3();
							byteRef = 1;
							continue;
					}
				case 3:
				case 13:
				case 14:
					content = sz.w9(content, reader.kx());
					continue;
			}
		}
	}

	public NumberFormatField()
	{
		initFields();
	}

	private void initFields()
	{
		numLetterSync = -1;
	}

	@Override
	public void writeTo(String name, TransitionalUriWriter writer, String namespace)
	{
		writer.writeStartElement(name, namespace, null);
		if (numFormat != null)
		{
			writer.writeMappedAttribute("style:num-format", numFormat);
		}
		if (numLetterSync != -1)
		{
			writer.writeMappedAttribute("style:num-letter-sync", numLetterSync == 1 ? "true" : "false");

		}
		if (content != null)
		{
			writer.writeString(content);
		}
		writer.writeEndElement();
	}

}
