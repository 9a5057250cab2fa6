/*
 * Models a user field declaration as a set of attributes: a name, a formula, a value type and one
 * typed value slot per kind. Child content is skipped. initialize puts a marker value in each
 * optional field: null, NaN, -1, 0 or the shared default date and time span. writeTo writes an
 * attribute only when its field differs from that marker.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class UserFieldDeclaration extends ElementBase
{
	private String name;
	private String formula;
	private int valueType;
	private double value;
	private String currency;
	/**
	 * Each instance has its own date and time objects. Values are copied into them with copyTo,
	 * not by assigning shared references.
	 */
	private DateTime2 dateValue = new DateTime2();
	private TimeSpan2 timeValue = new TimeSpan2();
	private byte booleanValue;
	private String stringValue;

	/**
	 * Kept as copies so that the comparisons in writeTo use fixed reference values. A date equal
	 * to MIN_VALUE read from input is therefore not written.
	 */
	public static final DateTime2 DEFAULT_DATE = DateTime2.MIN_VALUE.copy();
	public static final TimeSpan2 DEFAULT_TIME_SPAN = TimeSpan2.ZERO.copy();

	public UserFieldDeclaration(final XmlReader2 reader)
	{
		initialize();

		super.readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{

					case 0:

						UserFieldDeclaration.this.name = value;
						return true;

					case 1:

						UserFieldDeclaration.this.formula = value;
						return true;

					case 2:

						// 0 serves as the unset value type; writeTo leaves office:value-type out
						// when it is 0.
						UserFieldDeclaration.this.valueType = NumberFormatTypes.fromName(value);
						return true;

					case 3:

						UserFieldDeclaration.this.value = ElementBase.parseDouble(value);
						return true;

					case 4:

						UserFieldDeclaration.this.currency = value;
						return true;

					case 5:

						// The parsed date is copied into the instance's own dateValue; the style
						// argument 16 is passed through unchanged.
						DateTime2.parse(value, Cultures.getInvariantCulture(), 16).copyTo(UserFieldDeclaration.this.dateValue);
						return true;

					case 6:

						ElementBase.parseDuration(value).copyTo(UserFieldDeclaration.this.timeValue);
						return true;

					case 7:

						UserFieldDeclaration.this.booleanValue = ElementBase.parseBoolean(value);
						return true;

					case 8:

						UserFieldDeclaration.this.stringValue = value;
						return true;
				}
				return false;
			}
		});

		// Nested content is skipped, because all state comes from attributes.
		super.skipElement(reader);
	}

	public UserFieldDeclaration()
	{
		initialize();
	}

	private void initialize()
	{
		this.valueType = 0;
		// NaN marks "no numeric value", so a real 0 is still written as office:value while an
		// unset value is not.
		this.value = Double.NaN;
		DEFAULT_DATE.copyTo(this.dateValue);
		DEFAULT_TIME_SPAN.copyTo(this.timeValue);
		this.booleanValue = -1;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// text:name is written with no null check, unlike every other attribute in this method.
		writer.writeMappedAttribute("text:name", this.name);

		if (this.formula != null)
		{
			writer.writeMappedAttribute("text:formula", this.formula);
		}

		if (this.valueType != 0)
		{
			writer.writeMappedAttribute("office:value-type", NumberFormatTypes.toName(this.valueType));
		}

		if (!DoubleHelper.isNaN(this.value))
		{
			writer.writeMappedAttribute("office:value", XmlConvert.toString(this.value));
		}

		if (this.currency != null)
		{
			writer.writeMappedAttribute("office:currency", this.currency);
		}

		if (DateTime2.notEquals(this.dateValue, DEFAULT_DATE))
		{
			// A copy of the date is formatted, using a pattern with seven fraction digits and the
			// offset designator K.
			writer.writeMappedAttribute("office:date-value", XmlConvert.toString(this.dateValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
		}

		if (TimeSpan2.notEquals(this.timeValue, DEFAULT_TIME_SPAN))
		{
			writer.writeMappedAttribute("office:time-value", formatDuration(this.timeValue.copy()));
		}

		// Three states, as for booleanValue elsewhere: -1 unset, 1 written as "true", and any
		// other value as "false".
		if (this.booleanValue != -1)
		{
			writer.writeMappedAttribute("office:boolean-value", this.booleanValue == 1 ? "true" : "false");
		}

		if (this.stringValue != null)
		{
			writer.writeMappedAttribute("office:string-value", this.stringValue);
		}

		writer.writeEndElement();
	}

	private static final NameTable ATTRIBUTE_NAMES = new NameTable("text:name", "text:formula", "office:value-type", "office:value", "office:currency", "office:date-value", "office:time-value", "office:boolean-value", "office:string-value");
}
