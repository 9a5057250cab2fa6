/*
 * Reads and writes a text form control element, keeping every value-like attribute, including the
 * current, minimum and maximum values, as the raw string from the input without parsing it. The
 * XML-reader constructor applies resetDefaults, then fills fields from the attributes and from the
 * properties and event-listeners children; writeElement emits them again under form and xforms
 * names. NAMES positions are the case labels of both handlers, so the table order and the switch
 * cases must change together.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextFormControl extends OoxmlHelper
{
	private String formName;
	private String controlImplementation;
	private String formId;
	private String bind;
	private String currentValue;
	private boolean disabled;
	/**
	 * Unsigned 32-bit values are kept in a long; writeElement examines only their low 32 bits.
	 */
	private long maxLength;
	private boolean printable;
	private boolean readOnly;
	private long tabIndex;
	private boolean tabStop;
	private String title;
	private String formValue;
	private boolean convertEmptyToNull;
	private String dataField;
	private String maxValue;
	private String minValue;
	private boolean validation;
	private CustomProperties properties;
	private EventListenerList eventListeners;
	private static final NameTable NAMES;
	
	public TextFormControl(final XmlReader2 reader) 
	{
		// Defaults are set first so that attributes missing from the input keep them.
		resetDefaults();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value) 
			{
				// Case numbers are positions in NAMES; strings are stored unchanged, flags go
				// through XmlConvert.toBoolean and numbers through parseUnsignedInt.
				switch (NAMES.indexOf(name))
				{
					case 0:
					{
						formName = value;
						return true;
					}
					case 1:
					{
						controlImplementation = value;
						return true;
					}
					case 2:
					{
						formId = value;
						return true;
					}
					case 3:
					{
						bind = value;
						return true;
					}
					case 4:
					{
						currentValue = value;
						return true;
					}
					case 5:
					{
						disabled = XmlConvert.toBoolean(value);
						return true;
					}
					case 6:
					{
						maxLength = OoxmlHelper.parseUnsignedInt(value);
						return true;
					}
					case 7:
					{
						printable = XmlConvert.toBoolean(value);
						return true;
					}
					case 8:
					{
						readOnly = XmlConvert.toBoolean(value);
						return true;
					}
					case 9:
					{
						tabIndex = OoxmlHelper.parseUnsignedInt(value);
						return true;
					}
					case 10:
					{
						tabStop = XmlConvert.toBoolean(value);
						return true;
					}
					case 11:
					{
						title = value;
						return true;
					}
					case 12:
					{
						formValue = value;
						return true;
					}
					case 13:
					{
						convertEmptyToNull = XmlConvert.toBoolean(value);
						return true;
					}
					case 14:
					{
						dataField = value;
						return true;
					}
					case 15:
					{
						maxValue = value;
						return true;
					}
					case 16:
					{
						minValue = value;
						return true;
					}
					case 17:
					{
						validation = XmlConvert.toBoolean(value);
						return true;
					}
				}
				// Any name matching none of cases 0 to 17 is reported as not handled.
				return false;
			}
		});
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader) 
			{
				// Children are matched by local name against entries 18 and 19; a repeated child
				// replaces the one built before it.
				switch (NAMES.indexOf(reader.getLocalName()))
				{
					case 18:
						properties = new CustomProperties(reader);
						break;
					case 19:
						eventListeners = new EventListenerList(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}
	
	public TextFormControl() 
	{
		resetDefaults();
	}
	
	private void resetDefaults() 
	{
		disabled = false;
		// 0xFFFFFFFF marks an unset max length
		maxLength = 0xFFFFFFFFL;
		printable = true;
		readOnly = false;
		tabIndex = 0L;
		tabStop = true;
		convertEmptyToNull = false;
		validation = false;
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName) 
	{
		writer.writeStartElement(prefix, localName, null);
		if (formName != null)
			writer.writeMappedAttribute("form:name", formName);
		if (controlImplementation != null)
			writer.writeMappedAttribute("form:control-implementation", controlImplementation);
		// form:id is passed to the writer on every call, without the null check applied to the
		// other optional strings.
		writer.writeMappedAttribute("form:id", formId);
		if (bind != null)
			writer.writeMappedAttribute("xforms:bind", bind);
		// current-value, value, max-value and min-value are likewise passed to the writer on every
		// call, whatever their content.
		writer.writeMappedAttribute("form:current-value", currentValue);
		// Flags are written only when they differ from their defaults, so an explicit default in
		// the input is dropped on output.
		if (disabled)
			writer.writeMappedAttribute("form:disabled", disabled ? "true" : "false");
		// The low 32 bits are compared with the unset marker: the default 0xFFFFFFFF is skipped,
		// while 255 gives 255 & 0xFFFFFFFF = 255 and is written.
		if ((maxLength & 0xFFFFFFFFL) != 0xFFFFFFFFL)
			writer.writeMappedAttribute("form:max-length", XmlConvert.toString(maxLength));
		if (!printable)
			writer.writeMappedAttribute("form:printable", printable ? "true" : "false");
		if (readOnly)
			writer.writeMappedAttribute("form:readonly", readOnly ? "true" : "false");
		// A tab index whose low 32 bits are zero, including the default 0, is omitted.
		if ((tabIndex & 0xFFFFFFFFL) != 0)
			writer.writeMappedAttribute("form:tab-index", XmlConvert.toString(tabIndex));
		if (!tabStop)
			writer.writeMappedAttribute("form:tab-stop", tabStop ? "true" : "false");
		if (title != null)
			writer.writeMappedAttribute("form:title", title);
		writer.writeMappedAttribute("form:value", formValue);
		if (convertEmptyToNull)
			writer.writeMappedAttribute("form:convert-empty-to-null", convertEmptyToNull ? "true" : "false");
		if (dataField != null)
			writer.writeMappedAttribute("form:data-field", dataField);
		writer.writeMappedAttribute("form:max-value", maxValue);
		writer.writeMappedAttribute("form:min-value", minValue);
		if (validation)
			writer.writeMappedAttribute("form:validation", validation ? "true" : "false");
		// Children are written after all attributes, properties under form and event listeners
		// under office.
		if (properties != null)
			properties.writeElement("form", writer, "properties");
		if (eventListeners != null)
			eventListeners.writeElement("office", writer, "event-listeners");
		writer.writeEndElement();
	}
	
	static 
	{
		// Entries 0 to 17 are attribute names and 18 to 19 are child element names; for example
		// form:validation sits at position 17 and is handled by case 17.
		NAMES = new NameTable("form:name", "form:control-implementation", "form:id", "xforms:bind", "form:current-value", "form:disabled", "form:max-length", "form:printable", "form:readonly", "form:tab-index", "form:tab-stop", "form:title", "form:value", "form:convert-empty-to-null", "form:data-field", "form:max-value", "form:min-value", "form:validation", "properties", "event-listeners");
	}
}
