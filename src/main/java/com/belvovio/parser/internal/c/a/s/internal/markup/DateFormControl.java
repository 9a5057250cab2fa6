/*
 * Reads and writes a date form control element: the XML-reader constructor fills four date-time
 * values, several string, number and flag attributes, and the optional properties and
 * event-listeners children, and writeElement emits them again under form and xforms attribute
 * names. Both constructors run resetDefaults first, so any attribute absent from the input keeps
 * its default. The static NAMES table is shared by the attribute and child handlers, and its
 * positions are the case labels, so the table order and the switch cases must change together.
 * Flags and numbers are written only when they differ from their defaults, while the four dates
 * are written on every call.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DateFormControl extends OoxmlHelper
{
	/**
	 * The date fields are allocated once per instance and then overwritten in place through
	 * assignTo, both by resetDefaults and by the attribute parser, rather than being reassigned.
	 */
	private DateTime2 formValue;
	private DateTime2 currentValue;
	private DateTime2 minValue;
	private DateTime2 maxValue;
	private String formName;
	private String controlImplementation;
	private String formId;
	private String bind;
	private boolean disabled;
	/**
	 * Unsigned 32-bit values are kept in a long so the whole range fits; writeElement looks only
	 * at the low 32 bits.
	 */
	private long maxLength;
	private boolean printable;
	private boolean readOnly;
	private long tabIndex;
	private boolean tabStop;
	private String title;
	private boolean convertEmptyToNull;
	private String dataField;
	private CustomProperties properties;
	private EventListenerList eventListeners;
	private static final NameTable NAMES;
	
	public DateFormControl(final XmlReader2 reader) 
	{
		formValue = new DateTime2();
		currentValue = new DateTime2();
		minValue = new DateTime2();
		maxValue = new DateTime2();
		// Defaults go in before the attributes are read, so only attributes present in the input
		// override them.
		resetDefaults();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value) 
			{
				// Each case number is the attribute's position in NAMES; the four date attributes
				// are parsed with the invariant culture and copied into the existing objects.
				switch (NAMES.indexOf(name))
				{
					case 0:
					{
						DateTime2.parse(value, Cultures.getInvariantCulture(), 0x10).assignTo(formValue);
						return true;
					}
					case 1:
					{
						DateTime2.parse(value, Cultures.getInvariantCulture(), 0x10).assignTo(currentValue);
						return true;
					}
					case 2:
					{
						DateTime2.parse(value, Cultures.getInvariantCulture(), 0x10).assignTo(minValue);
						return true;
					}
					case 3:
					{
						DateTime2.parse(value, Cultures.getInvariantCulture(), 0x10).assignTo(maxValue);
						return true;
					}
					case 4:
					{
						formName = value;
						return true;
					}
					case 5:
					{
						controlImplementation = value;
						return true;
					}
					case 6:
					{
						formId = value;
						return true;
					}
					case 7:
					{
						bind = value;
						return true;
					}
					case 8:
					{
						disabled = XmlConvert.toBoolean(value);
						return true;
					}
					case 9:
					{
						maxLength = OoxmlHelper.parseUnsignedInt(value);
						return true;
					}
					case 10:
					{
						printable = XmlConvert.toBoolean(value);
						return true;
					}
					case 11:
					{
						readOnly = XmlConvert.toBoolean(value);
						return true;
					}
					case 12:
					{
						tabIndex = OoxmlHelper.parseUnsignedInt(value);
						return true;
					}
					case 13:
					{
						tabStop = XmlConvert.toBoolean(value);
						return true;
					}
					case 14:
					{
						title = value;
						return true;
					}
					case 15:
					{
						convertEmptyToNull = XmlConvert.toBoolean(value);
						return true;
					}
					case 16:
					{
						dataField = value;
						return true;
					}
                    default:
                        break;
				}
				// Reached for any name that matches none of cases 0 to 16, telling readAttributes
				// the attribute was not handled.
				return false;
			}
		});
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader) 
			{
				// Children are matched by local name against entries 17 and 18; a repeated child
				// replaces the object built for the earlier one.
				switch (NAMES.indexOf(reader.getLocalName()))
				{
					case 17:
						properties = new CustomProperties(reader);
						break;
					case 18:
						eventListeners = new EventListenerList(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}
	
	/**
	 * Builds a control that holds only the defaults, with no optional children.
	 */
	public DateFormControl() 
	{
		formValue = new DateTime2();
		currentValue = new DateTime2();
		minValue = new DateTime2();
		maxValue = new DateTime2();
		resetDefaults();
	}
	
	private void resetDefaults() 
	{
		DateTime2.DEFAULT_VALUE.assignTo(formValue);
		DateTime2.DEFAULT_VALUE.assignTo(currentValue);
		DateTime2.DEFAULT_VALUE.assignTo(minValue);
		DateTime2.DEFAULT_VALUE.assignTo(maxValue);
		disabled = false;
		// 0xFFFFFFFF marks an unset max length
		maxLength = 0xFFFFFFFFL;
		printable = true;
		readOnly = false;
		tabIndex = 0L;
		tabStop = true;
		convertEmptyToNull = false;
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName) 
	{
		writer.writeStartElement(prefix, localName, null);
		// The four dates are written on every call, even at their default value, each with seven
		// fraction digits followed by the zone designator.
		writer.writeMappedAttribute("form:value", XmlConvert.toString(formValue.toDateTime(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
		writer.writeMappedAttribute("form:current-value", XmlConvert.toString(currentValue.toDateTime(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
		writer.writeMappedAttribute("form:min-value", XmlConvert.toString(minValue.toDateTime(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
		writer.writeMappedAttribute("form:max-value", XmlConvert.toString(maxValue.toDateTime(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
		if (formName != null)
			writer.writeMappedAttribute("form:name", formName);
		if (controlImplementation != null)
			writer.writeMappedAttribute("form:control-implementation", controlImplementation);
		// form:id is passed to the writer on every call, without the null check used for the other
		// optional strings.
		writer.writeMappedAttribute("form:id", formId);
		if (bind != null)
			writer.writeMappedAttribute("xforms:bind", bind);
		// Flags are written only when they differ from the values set in resetDefaults, so an
		// explicit default in the input is dropped on output.
		if (disabled)
			writer.writeMappedAttribute("form:disabled", disabled ? "true" : "false");
		// Masking keeps the low 32 bits: the default 0xFFFFFFFF equals the mask and is skipped,
		// while 20 gives 20 & 0xFFFFFFFF = 20 and is written.
		if ((maxLength & 0xFFFFFFFFL) != 0xFFFFFFFFL)
			writer.writeMappedAttribute("form:max-length", XmlConvert.toString(maxLength));
		if (!printable)
			writer.writeMappedAttribute("form:printable", printable ? "true" : "false");
		if (readOnly)
			writer.writeMappedAttribute("form:readonly", readOnly ? "true" : "false");
		// A tab index whose low 32 bits are zero, including the default 0, is left out.
		if ((tabIndex & 0xFFFFFFFFL) != 0)
			writer.writeMappedAttribute("form:tab-index", XmlConvert.toString(tabIndex));
		if (!tabStop)
			writer.writeMappedAttribute("form:tab-stop", tabStop ? "true" : "false");
		if (title != null)
			writer.writeMappedAttribute("form:title", title);
		if (convertEmptyToNull)
			writer.writeMappedAttribute("form:convert-empty-to-null", convertEmptyToNull ? "true" : "false");
		if (dataField != null)
			writer.writeMappedAttribute("form:data-field", dataField);
		// Children follow all attributes, with properties under the form prefix and event
		// listeners under office.
		if (properties != null)
			properties.writeElement("form", writer, "properties");
		if (eventListeners != null)
			eventListeners.writeElement("office", writer, "event-listeners");
		writer.writeEndElement();
	}
	
	static 
	{
		// Entries 0 to 16 are attribute names and 17 to 18 are child element names; for example
		// form:tab-index sits at position 12 and is handled by case 12.
		NAMES = new NameTable("form:value", "form:current-value", "form:min-value", "form:max-value", "form:name", "form:control-implementation", "form:id", "xforms:bind", "form:disabled", "form:max-length", "form:printable", "form:readonly", "form:tab-index", "form:tab-stop", "form:title", "form:convert-empty-to-null", "form:data-field", "properties", "event-listeners");
	}
}
