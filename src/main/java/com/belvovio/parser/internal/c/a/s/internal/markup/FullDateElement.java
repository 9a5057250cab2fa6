/*
 * Represents a date-picker settings element: a full-date attribute held as a DateTime2, plus
 * optional dateFormat, lid, storeMappedDataAs and calendar children written with the w prefix. The
 * date starts as defaultDate, the minimum DateTime2, and that value marks it as unset: writeXml
 * omits the attribute while the date still equals it. Parsed dates are copied into the existing
 * fullDate object rather than replacing it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class FullDateElement extends OoxmlHelper
{
	/**
	 * Allocated once per instance and afterwards only overwritten in place through copyTo, never
	 * reassigned.
	 */
	private DateTime2 fullDate = new DateTime2();
	private WordValueElement dateFormat;
	private ValueElement7 lid;
	private WordValue storeMappedDataAs;
	private IntegerValueElement2 calendar;

	public FullDateElement(final XmlReader2 reader)
	{
		initDate();

		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (attrNames.indexOf(name))
				{
					case 0: // w:fullDate
						// 16: adjust the parsed value to universal time
						DateTime2.parse(value, Cultures.getInvariantCulture(), 16).copyTo(fullDate);
						return true;
					default:
						return false;
				}
			}
		});

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader)
			{
				// Child names share attrNames with the attribute, so the child cases start at
				// index 1.
				switch (attrNames.indexOf(reader.getLocalName()))
				{
					case 1: // dateFormat
						dateFormat = new WordValueElement(reader);
						break;
					case 2: // lid
						lid = new ValueElement7(reader);
						break;
					case 3: // storeMappedDataAs
						storeMappedDataAs = new WordValue(reader);
						break;
					case 4: // calendar
						calendar = new IntegerValueElement2(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public FullDateElement()
	{
		initDate();
	}

	/**
	 * Copies into the existing object so that the shared static defaultDate is never stored in, or
	 * changed through, this field.
	 */
	private void initDate()
	{
		defaultDate.copyTo(this.fullDate);
	}

	@Override
	public void writeXml(String elementName, TransitionalUriWriter writer, String ns)
	{
		writer.writeStartElement(elementName, ns, null);

		if (DateTime2.notEquals(fullDate, defaultDate))
		{
			// The pattern gives seven fractional-second digits and a zone designator; copy()
			// passes the formatter a separate instance of the date.
			writer.writeAttributeString("w:fullDate", XmlConvert.format(fullDate.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
		}
		if (dateFormat != null)
		{
			dateFormat.writeXml("w", writer, "dateFormat");
		}
		if (lid != null)
		{
			lid.writeXml("w", writer, "lid");
		}
		if (storeMappedDataAs != null)
		{
			storeMappedDataAs.writeXml("w", writer, "storeMappedDataAs");
		}
		if (calendar != null)
		{
			calendar.writeXml("w", writer, "calendar");
		}

		writer.writeEndElement();
	}

	public static final DateTime2 defaultDate = DateTime2.MIN_VALUE.copy();

	private static final NameTable attrNames = new NameTable("w_FullDate",
			"dateFormat", "lid", "storeMappedDataAs", "calendar");
}
