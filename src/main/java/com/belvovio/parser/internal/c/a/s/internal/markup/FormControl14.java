/*
 * Reads and writes a form control element: thirteen prefixed attributes plus optional properties
 * and event-listener children. resetDefaults sets the non-string defaults. writeElement writes
 * each of those attributes only when it differs from its default, writes the optional string
 * attributes only when non-null, and then writes the two children.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

public class FormControl14 extends OoxmlHelper
{
	private String name;
	private String controlImplementation;
	private String id;
	private String bind;
	private String currentValue;
	private boolean disabled;
	/**
	 * 4294967295 (0xFFFFFFFF) marks an unset maximum length, and writeElement skips
	 * form:max-length while it holds that value.
	 */
	private long maxLength;
	private boolean printable;
	private boolean readOnly;
	/**
	 * 0 is the default tab index, so form:tab-index is written only for a non-zero value.
	 */
	private long tabIndex;
	private boolean tabStop;
	private String title;
	private String value;
	private CustomProperties properties;
	private EventListenerList eventListeners;

	public FormControl14(final com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 reader)
	{
		resetDefaults();

		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String value)
			{
				// The names compared are the prefixed entries in attributeNames, such as
				// "form:name", in positions 0 to 12.
				switch (attributeNames.indexOf(localName))
				{
					case 0:
						name = value;
						return true;

					case 1:
						controlImplementation = value;
						return true;

					case 2:
						id = value;
						return true;

					case 3:
						bind = value;
						return true;

					case 4:
						currentValue = value;
						return true;

					case 5:
						disabled = com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toBoolean(value);
						return true;

					case 6:
						maxLength = parseUnsignedInt(value);
						return true;

					case 7:
						printable = com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toBoolean(value);
						return true;

					case 8:
						readOnly = com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toBoolean(value);
						return true;

					case 9:
						tabIndex = parseUnsignedInt(value);
						return true;

					case 10:
						tabStop = com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toBoolean(value);
						return true;

					case 11:
						title = value;
						return true;

					case 12:
						// The handler's value parameter hides the field, so the field has to be
						// reached through FormControl14.this.
						FormControl14.this.value = value;
						return true;

					default:
						return false;
				}
			}
		});

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 childReader)
			{
				// Positions 13 and 14 are the child elements; a repeated child replaces the one
				// read before it.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 13:
						properties = new CustomProperties(reader);
						break;

					case 14:
						eventListeners = new EventListenerList(reader);
						break;

					default:
						return false;
				}

				return true;
			}
		});
	}

	public FormControl14()
	{
		resetDefaults();
	}

	/**
	 * These defaults decide what writeElement omits: false disabled and readOnly, true printable
	 * and tabStop, zero tabIndex, and the all-ones maxLength.
	 */
	private void resetDefaults()
	{
		disabled = false;
		maxLength = 4294967295L;
		printable = true;
		readOnly = false;
		tabIndex = 0;
		tabStop = true;
	}

	/**
	 * Boolean attributes are written as "true" or "false". The properties child uses the form
	 * prefix and event-listeners uses office, both independent of the prefix argument.
	 */
	@Override
	public void writeElement(String prefix, com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter writer, String elementName)
	{
		{
			// Start OpenOffice Element Name.
			writer.writeStartElement(prefix, elementName, (String) null);

			// Write Name.
			if (name != null)
				writer.writeMappedAttribute("form:name", name);

			// Write Control Implementation.
			if (controlImplementation != null)
				writer.writeMappedAttribute("form:control-implementation", controlImplementation);

			// Write Id.
			writer.writeMappedAttribute("form:id", id);

			// Write Bind.
			if (bind != null)
				writer.writeMappedAttribute("xforms:bind", bind);

			// Write Current Value.
			writer.writeMappedAttribute("form:current-value", currentValue);

			// Write Disabled.
			if (disabled == true)
				writer.writeMappedAttribute("form:disabled", disabled ? "true" : "false");

			// Write Max Length.
			if ((maxLength & 0xFFFFFFFFL) != 0xFFFFFFFFL)
				writer.writeMappedAttribute("form:max-length", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toUnsignedString(this.maxLength));

			// Write Printable.
			if (printable == false)
				writer.writeMappedAttribute("form:printable", printable ? "true" : "false");

			// Write Readonly.
			if (readOnly == true)
				writer.writeMappedAttribute("form:readonly", readOnly ? "true" : "false");

			// Write Tab Index.
			if ((tabIndex & 0xFFFFFFFFL) != 0)
				writer.writeMappedAttribute("form:tab-index", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toUnsignedString(this.tabIndex));

			// Write Tab Stop.
			if (tabStop == false)
				writer.writeMappedAttribute("form:tab-stop", tabStop ? "true" : "false");

			// Write Title.
			if (title != null)
				writer.writeMappedAttribute("form:title", title);

			// Write Value.
			writer.writeMappedAttribute("form:value", value);

			// Write Properties.
			if (properties != null)
				properties.writeElement("form", writer, "properties");

			// Write Event Listener.
			if (eventListeners != null)
				eventListeners.writeElement("office", writer, "event-listeners");

			// End Of Element.
			writer.writeEndElement();
		}
	}

	/**
	 * Each entry's position is a case label in the two handlers; reordering the entries changes
	 * which field each name fills.
	 */
	private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable attributeNames = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable
	(
		"form:name",
		"form:control-implementation",
		"form:id",
		"xforms:bind",
		"form:current-value",
		"form:disabled",
		"form:max-length",
		"form:printable",
		"form:readonly",
		"form:tab-index",
		"form:tab-stop",
		"form:title",
		"form:value",
		"properties",
		"event-listeners"
	);
}
