/*
 * Holds a typed cell or field value: a number, currency, date, duration, boolean, or string, each
 * read from its own attribute. Every field starts at a sentinel meaning "not set," and writeTo
 * emits only the attributes whose field differs from its sentinel. The element's content is
 * ignored when reading.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class OfficeValue extends OoxmlHelper
{
	private double value;
	private String currency;
	/**
	 * Each instance owns its date and time objects. Values are copied in with copyTo instead of
	 * being assigned, so the shared static defaults are never modified.
	 */
	private DateTime2 dateValue = new DateTime2();
	private TimeSpan2 timeValue = new TimeSpan2();
	// -1 means unset, 1 true, anything else false
	private byte booleanValue;
	private String stringValue;

	/**
	 * These are sentinels, so a date equal to MinValue or a zero duration counts as absent and is
	 * not written; such a value does not survive a round trip.
	 */
	public static final DateTime2 defaultDate = DateTime2.MinValue.copy();
	public static final TimeSpan2 defaultTime = TimeSpan2.Zero.copy();

	private static final NameTable attributeNames = new NameTable("office:value", "office:currency", "office:date-value", "office:time-value", "office:boolean-value", "office:string-value");

	public OfficeValue(XmlReader2 reader)
	{
		initDefaults();

		readAttributes(reader, new OoxmlHelper.AttributeHandler() {
			@Override
			public boolean handle(String name, String text) {
				switch (attributeNames.indexOf(name))
				{
					case 0:
						value = parseDouble(text);
						return true;
					case 1:
						currency = text;
						return true;
					case 2:
						DateTime2.parse(text, Cultures.getInvariantCulture(), 16).copyTo(dateValue);
						return true;
					case 3:
						parseDuration(text).copyTo(timeValue);
						return true;
					case 4:
						booleanValue = parseBoolean(text);
						return true;
					case 5:
						stringValue = text;
						return true;
					default:
						return false;
				}
			}
		});

		// Only attributes carry data; anything inside the element is skipped.
		skipElement(reader);
	}

	public OfficeValue()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		// NaN marks the number as unset, so a parsed value of NaN is also dropped on output.
		value = Double.NaN;
		defaultDate.copyTo(dateValue);
		defaultTime.copyTo(timeValue);
		booleanValue = (byte)0xFF;
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String elementName)
	{
		writer.writeStartElement(namespace, elementName, null);

		if (!DoubleHelper.isNaN(value))
		{
			writer.writeMappedAttribute("office:value", XmlConvert.toString(value));
		}

		if (currency != null)
		{
			writer.writeMappedAttribute("office:currency", currency);
		}

		if (DateTime2.notEquals(dateValue, defaultDate))
		{
			// The date is written with seven fractional-second digits and a K zone suffix.
			writer.writeMappedAttribute("office:date-value", XmlConvert.toString(dateValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
		}

		if (TimeSpan2.notEquals(timeValue, defaultTime))
		{
			writer.writeMappedAttribute("office:time-value", formatDuration(timeValue.copy()));
		}

		if (booleanValue != (byte)0xFF)
		{
			writer.writeMappedAttribute("office:boolean-value", (booleanValue == 1) ? "true" : "false");
		}

		if (stringValue != null)
		{
			writer.writeMappedAttribute("office:string-value", stringValue);
		}

		writer.writeEndElement();
	}
}
