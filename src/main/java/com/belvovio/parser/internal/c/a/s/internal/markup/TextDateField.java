/*
 * Reads a text date field's fixed flag, data style name and date value attributes plus its text
 * content, and writes them back, omitting each one still in its unset state. Unset means 0xFF for
 * the flag, null for the strings, and a value equal to DEFAULT_DATE for the date.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Text date field specification.
 */
public class TextDateField extends ElementBase
{
	/**
	 * Three states: 0xFF is unset and not written, 1 is written as "true", and any other value is
	 * written as "false".
	 */
	private byte textFixed;
	private String dataStyleName;
	private DateTime2 dateValue = new DateTime2();
	private String text;
	public static final DateTime2 DEFAULT_DATE = (DateTime2.MIN_VALUE.copy());
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("text:fixed", "style:data-style-name", "text:date-value");

	public TextDateField(XmlReader2 reader)
	{
		resetDefaults();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0:
					{
						textFixed = ElementBase.parseBoolean(value);
						return true;
					}
					case 1:
					{
						dataStyleName = value;
						return true;
					}
					case 2:
					{
						// The parsed date is copied into this instance's own dateValue, leaving
						// DEFAULT_DATE untouched.
						DateTime2.parseExact(value, Cultures.getInvariantCulture(), 0x10).copyTo(dateValue);
						return true;
					}
					default:
					{
						return false;
					}
				}
			}
		});
		// A self-closing element has no content to collect, so reading stops after the attributes.
		if (reader.isEmptyElement())
		{
			return;
		}
		// Collect text content up to the matching end element, skipping child elements.
		String endName = reader.getName();
		boolean wasRead = false;
		// After skip() the reader already sits on the next node, so wasRead bypasses the hasMore()
		// advance once; without it that node would be passed over.
		while ((wasRead && !reader.isAtEnd()) || reader.hasMore())
		{
			wasRead = false;
			if (reader.getNodeType() == 0xF && StringHelper.equals(reader.getName(), endName))
			{
				break;
			}
			if (reader.getNodeType() == 1)
			{
				switch (ATTRIBUTE_NAMES.indexOf(reader.getName()))
				{
					default:
					{
						reader.skip();
						wasRead = true;
					}
				}
			}
			else if (reader.getNodeType() == 3 || reader.getNodeType() == 0xD || reader.getNodeType() == 0xE)
			{
				// Text from several nodes is joined in document order into one string.
				text = StringHelper.concat(text, reader.getText());
			}
		}
	}

	public TextDateField()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		textFixed = (byte)0xFF;
		// Copies the default into the field's own instance instead of sharing the static, because
		// parsing later writes into dateValue.
		DEFAULT_DATE.copyTo(dateValue);
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		if (textFixed != (byte)0xFF)
		{
			writer.writeMappedAttribute("text:fixed", textFixed == 1 ? "true" : "false");
		}
		if (dataStyleName != null)
		{
			writer.writeMappedAttribute("style:data-style-name", dataStyleName);
		}
		if (DateTime2.notEquals(dateValue, DEFAULT_DATE))
		{
			writer.writeMappedAttribute("text:date-value", XmlConvert.format(dateValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
		}
		if (text != null)
		{
			writer.writeText(text);
		}
		writer.writeEndElement();
	}
}
