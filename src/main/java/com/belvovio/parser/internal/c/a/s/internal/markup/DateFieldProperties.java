/*
 * Reads a date field element's attributes and text from an XML reader and writes the element back
 * out. The reader constructor first resets the defaults and maps each known attribute through the
 * name table. Then, for a non-empty element, it appends text and whitespace nodes to text while
 * skipping child elements. writeContent emits each attribute, and the text, only when it differs
 * from its default or unset state.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DateFieldProperties extends OoxmlHelper
{
	/**
	 * -1 if absent
	 */
	private byte fixed;

	private String dataStyleName;

	private DateTime2 dateValue = new DateTime2();

	/**
	 * Text of the element.
	 */
	private String text;

	/**
	 * Sentinel for an unset date: resetDefaults copies it into dateValue, and writeContent omits
	 * text:date-value while the two are equal, so a parsed date equal to MIN_VALUE is not written
	 * back.
	 */
	public static final DateTime2 defaultDateValue = DateTime2.MIN_VALUE.copy();

	private static final NameTable attributeNames = new NameTable(
			// 0
			"text:fixed",
			// 1
			"style:data-style-name",
			// 2
			"text:date-value");

	public DateFieldProperties(XmlReader2 reader)
	{
		resetDefaults();

		readAttributes(reader, new OoxmlHelper.AttributeHandler() {
		@Override
		public boolean handle(String localName, String value)
		{
			switch (attributeNames.indexOf(localName))
			{
				case 0: // text:fixed
					DateFieldProperties.this.fixed = OoxmlHelper.parseBoolean(value);
					return true;
				case 1: // style:data-style-name
					DateFieldProperties.this.dataStyleName = value;
					return true;
				case 2: // text:date-value
					DateTime2.parseExact(value, InvariantCulture.get(), 16).copyTo(DateFieldProperties.this.dateValue);
					return true;
				default:
					return false;
			}
		}});
		// An empty element has no children or text, so reading stops after its attributes.
		if (reader.isEmptyElement())
		{
			return;
		}
		final String startName = reader.getName();

		// node types: 1 = element, 3 = text, 13 = whitespace, 14 = significant whitespace, 15 = end element
		for (boolean needSkip = false; (needSkip && !reader.isAtEnd() || reader.readNext()) && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getName(), startName)); )
		{
			// needSkip is set after reader.skip(), which already leaves the reader on the
			// following node, so the loop test checks isAtEnd instead of calling readNext and
			// losing that node.
			needSkip = false;
			if (reader.getNodeType() == 1)
			{
				// With only a default branch, every child element is skipped.
				switch (attributeNames.indexOf(reader.getName()))
				{
					default:
						reader.skip();
						needSkip = true;
						break;
				}
			}
			else
			{
				if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
				{
					text = StringHelper.concat(text, reader.readValue());
				}
			}
		}
	}

	public DateFieldProperties()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		fixed = -1;
		defaultDateValue.copyTo(dateValue);
	}

	@Override
	public void writeContent(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		// A value of -1 means text:fixed was absent; any other value is written as true only when
		// it equals 1.
		if (fixed != -1)
		{
			writer.writeMappedAttribute("text:fixed", (fixed == 1 ? "true" : "false"));
		}

		if (dataStyleName != null)
		{
			writer.writeMappedAttribute("style:data-style-name", dataStyleName);
		}

		if (DateTime2.notEquals(dateValue, defaultDateValue))
		{
			writer.writeMappedAttribute("text:date-value", XmlConvert.toString(dateValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
		}

		if (text != null)
		{
			// The text is written escaped, as a text node.
			writer.writeString(text);
		}
		writer.writeEndElement();
	}
}
