/*
 * Reads one form control element from an XmlReader2 into typed fields and writes it back through a
 * TransitionalUriWriter. The read constructor first calls reset to set the defaults. An attribute
 * handler then maps each attribute name through the shared attributeNames table to a field,
 * parsing booleans and unsigned numbers. A child handler builds the nested properties and
 * event-listeners objects. writeElement later emits only the attributes that differ from those
 * defaults, followed by the two optional children.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FormControl5 extends ElementBase
{
	private String name;
	private String controlImplementation;
	private String id;
	private String bind;
	private String currentValue;
	private boolean disabled;
	private long maxLength;
	private boolean printable;
	private boolean readonly;
	private long tabIndex;
	private boolean tabStop;
	private String title;
	private String value;
	private boolean convertEmptyToNull;
	private String dataField;
	private CustomProperties properties;
	private EventListenerList eventListeners;

	/**
	 * Indexes 0 to 14 are the attribute names matched in the attribute handler, and 15 and 16 are
	 * the child local names matched in the child handler, so inserting or reordering an entry
	 * shifts the cases in both switches.
	 */
	private static final NameTable attributeNames = new NameTable("form:name", "form:control-implementation", "form:id"
		, "xforms:bind", "form:current-value", "form:disabled", "form:max-length", "form:printable"
		, "form:readonly", "form:tab-index", "form:tab-stop", "form:title", "form:value", "form:convert-empty-to-null"
		, "form:data-field", "properties", "event-listeners");

	public FormControl5(XmlReader2 reader)
	{
		reset();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				// Each case returns true once it has stored its value; a name outside indexes 0 to
				// 14 returns false and is not stored in this object.
				switch (FormControl5.attributeNames.indexOf(name))
				{
					case 0:
						FormControl5.this.name = value;
						return true;
					case 1:
						FormControl5.this.controlImplementation = value;
						return true;
					case 2:
						FormControl5.this.id = value;
						return true;
					case 3:
						FormControl5.this.bind = value;
						return true;
					case 4:
						FormControl5.this.currentValue = value;
						return true;
					case 5:
						FormControl5.this.disabled = XmlConvert.parseBoolean(value);
						return true;
					case 6:
						// The long field can hold the full unsigned 32-bit range up to 4294967295,
						// which a Java int cannot.
						FormControl5.this.maxLength = ElementBase.parseUnsignedInt(value);
						return true;
					case 7:
						FormControl5.this.printable = XmlConvert.parseBoolean(value);
						return true;
					case 8:
						FormControl5.this.readonly = XmlConvert.parseBoolean(value);
						return true;
					case 9:
						FormControl5.this.tabIndex = ElementBase.parseUnsignedInt(value);
						return true;
					case 10:
						FormControl5.this.tabStop = XmlConvert.parseBoolean(value);
						return true;
					case 11:
						FormControl5.this.title = value;
						return true;
					case 12:
						FormControl5.this.value = value;
						return true;
					case 13:
						FormControl5.this.convertEmptyToNull = XmlConvert.parseBoolean(value);
						return true;
					case 14:
						FormControl5.this.dataField = value;
						return true;
					default:
						return false;
				}
			}
		});
		readChildren(reader, new ElementBase.ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader)
			{
				// Children are matched by local name alone against indexes 15 and 16; any other
				// child returns false and is not stored.
				switch (FormControl5.attributeNames.indexOf(reader.getLocalName()))
				{
					case 15:
						FormControl5.this.properties = new CustomProperties(reader);
						break;
					case 16:
						FormControl5.this.eventListeners = new EventListenerList(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public FormControl5()
	{
		reset();
	}

	/**
	 * Both constructors share these defaults, and the read constructor calls this before reading
	 * attributes, so an absent attribute keeps its default; the string and child fields stay null.
	 */
	private void reset()
	{
		disabled = false;
		// the unsigned 32-bit maximum marks an unset max-length
		maxLength = 4294967295L;
		printable = true;
		readonly = false;
		tabIndex = 0;
		tabStop = true;
		convertEmptyToNull = false;
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String elementName)
	{
		writer.writeStartElement(prefix, elementName, null);
		if (name != null)
			writer.writeMappedAttribute("form:name", name);
		if (controlImplementation != null)
			writer.writeMappedAttribute("form:control-implementation", controlImplementation);
		writer.writeMappedAttribute("form:id", id);
		if (bind != null)
			writer.writeMappedAttribute("xforms:bind", bind);
		writer.writeMappedAttribute("form:current-value", currentValue);
		// Each boolean is written only when it differs from its reset default: disabled, readonly
		// and convertEmptyToNull when true, printable and tabStop when false.
		if (disabled)
			writer.writeMappedAttribute("form:disabled", disabled ? "true" : "false");
		// Masking to the low 32 bits makes this an unsigned comparison, so 4294967295 is treated
		// as unset and omitted, while 10 is written as form:max-length="10"; tabIndex below works
		// the same way with 0 as its omitted default.
		if ((maxLength & 0xffffffffL) != 4294967295L)
			writer.writeMappedAttribute("form:max-length", XmlConvert.formatLong(maxLength)
				);
		if (!printable)
			writer.writeMappedAttribute("form:printable", printable ? "true" : "false");
		if (readonly)
			writer.writeMappedAttribute("form:readonly", readonly ? "true" : "false");
		if ((tabIndex & 0xffffffffL) != 0L)
			writer.writeMappedAttribute("form:tab-index", XmlConvert.formatLong(tabIndex
				));
		if (!tabStop)
			writer.writeMappedAttribute("form:tab-stop", tabStop ? "true" : "false");
		if (title != null)
			writer.writeMappedAttribute("form:title", title);
		writer.writeMappedAttribute("form:value", value);
		if (convertEmptyToNull)
			writer.writeMappedAttribute("form:convert-empty-to-null", convertEmptyToNull ? "true" : "false");
		if (dataField != null)
			writer.writeMappedAttribute("form:data-field", dataField);
		// Every attribute is written before the children; properties go under the "form" prefix
		// and event-listeners under "office".
		if (properties != null)
			properties.writeElement("form", writer, "properties");
		if (eventListeners != null)
			eventListeners.writeElement("office", writer, "event-listeners");
		writer.writeEndElement();
	}
}
