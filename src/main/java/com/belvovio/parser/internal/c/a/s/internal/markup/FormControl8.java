/*
 * Reads a form control element's attributes and its properties and event-listeners children into
 * fields, then writes them back as XML. Both constructors call initDefaults first, so any
 * attribute the reader lacks keeps its default value. One NameTable serves both passes: indexes 0
 * to 12 are attribute names, and 13 and 14 are child element names. writeTo leaves out each
 * optional attribute whose value still equals its default, and writes form:id and form:value on
 * every call.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FormControl8 extends OoxmlHelper
{
	/**
	 * Each switch case number below is a position in this list, so inserting a name shifts every
	 * later case.
	 */
	private static final NameTable attributeNames = new NameTable("form:name", "form:control-implementation", "form:id", "xforms:bind", "form:disabled", "form:max-length",
		"form:printable", "form:tab-index", "form:tab-stop", "form:title", "form:value", "form:convert-empty-to-null", "form:echo-char", "properties",
		"event-listeners");
	private String formName;

	private String controlImplementation;

	private String id;

	private String bind;

	private boolean disabled;

	/**
	 * Held as a long; its default is 4294967295, the largest unsigned 32-bit value.
	 */
	private long maxLength;

	private boolean printable;

	private long tabIndex;

	private boolean tabStop;

	private String title;

	private String value;

	private boolean convertEmptyToNull;

	private char echoChar;

	private CustomProperties properties;

	private EventListenerList eventListeners;

	/** 
	 Initializes a new instance of the <see cref="FormControl8"/> class.
	 
	 @param reader The reader.
	*/
	public FormControl8(final XmlReader2 reader)
	{
		// Defaults must be set before readAttributes, because the handler only overwrites fields
		// whose attributes are present.
		initDefaults();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String value)
			{
				switch (attributeNames.indexOf(localName))
				{
					case 0:
						{
							FormControl8.this.formName = value;
							return true;
						}
					case 1:
						{
							FormControl8.this.controlImplementation = value;
							return true;
						}
					case 2:
						{
							FormControl8.this.id = value;
							return true;
						}
					case 3:
						{
							FormControl8.this.bind = value;
							return true;
						}
					case 4:
						{
							FormControl8.this.disabled = XmlConvert.parseBoolean(value);
							return true;
						}
					case 5:
						{
							FormControl8.this.maxLength = OoxmlHelper.parseUnsignedInt(value);
							return true;
						}
					case 6:
						{
							FormControl8.this.printable = XmlConvert.parseBoolean(value);
							return true;
						}
					case 7:
						{
							FormControl8.this.tabIndex = OoxmlHelper.parseUnsignedInt(value);
							return true;
						}
					case 8:
						{
							FormControl8.this.tabStop = XmlConvert.parseBoolean(value);
							return true;
						}
					case 9:
						{
							FormControl8.this.title = value;
							return true;
						}
					case 10:
						{
							FormControl8.this.value = value;
							return true;
						}
					case 11:
						{
							FormControl8.this.convertEmptyToNull = XmlConvert.parseBoolean(value);
							return true;
						}
					case 12:
						{
							FormControl8.this.echoChar = XmlConvert.parseChar(value);
							return true;
						}
					default:
						{
							return false;
						}
				}
			}
		});
		// Children are matched by local name against indexes 13 and 14; any other name returns
		// false and is left to readChildren.
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader)
			{
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 13:
						{
							FormControl8.this.properties = new CustomProperties(reader);
							break;
						}
					case 14:
						{
							FormControl8.this.eventListeners = new EventListenerList(reader);
							break;
						}
					default:
						{
							return false;
						}
				}
				return true;
			}
		});
	}

	/** 
	 Initializes a new instance of the <see cref="FormControl8"/> class.
	*/
	public FormControl8()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		this.disabled = false;
		// writeTo treats 4294967295 as the unset value and omits form:max-length for it.
		this.maxLength = 4294967295L;
		this.printable = true;
		this.tabIndex = 0L;
		this.tabStop = true;
		this.convertEmptyToNull = false;
		this.echoChar = '*';
	}

	/** 
	 Writes this element and all children to XML writer.
	 
	 @param prefix The namespace prefix, 
	 @param writer The writer.
	 @param localName Local name of the element.
	*/
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		if (this.formName != null)
		{
			writer.writeMappedAttribute("form:name", this.formName);
		}
		if (this.controlImplementation != null)
		{
			writer.writeMappedAttribute("form:control-implementation", this.controlImplementation);
		}
		writer.writeMappedAttribute("form:id", this.id);
		if (this.bind != null)
		{
			writer.writeMappedAttribute("xforms:bind", this.bind);
		}
		// Booleans are written only when they differ from their defaults, so this branch always
		// writes "true", while printable and tab-stop below only ever write "false".
		if (this.disabled)
		{
			writer.writeMappedAttribute("form:disabled", (this.disabled ? "true" : "false"));
		}
		// Only the low 32 bits are compared: a max length of 255 writes "255", while 4294967295 is
		// omitted.
		if ((this.maxLength & 0xffffffffL) != 4294967295L)
		{
			writer.writeMappedAttribute("form:max-length", XmlConvert.toString(this.maxLength));
		}
		if (!this.printable)
		{
			writer.writeMappedAttribute("form:printable", (this.printable ? "true" : "false"));
		}
		if ((this.tabIndex & 0xffffffffL) != 0L)
		{
			writer.writeMappedAttribute("form:tab-index", XmlConvert.toString(this.tabIndex));
		}
		if (!this.tabStop)
		{
			writer.writeMappedAttribute("form:tab-stop", (this.tabStop ? "true" : "false"));
		}
		if (this.title != null)
		{
			writer.writeMappedAttribute("form:title", this.title);
		}
		writer.writeMappedAttribute("form:value", this.value);
		if (this.convertEmptyToNull)
		{
			writer.writeMappedAttribute("form:convert-empty-to-null", (this.convertEmptyToNull ? "true" : "false"));
		}
		// '*' is the default echo character, so the attribute appears only when another character
		// was parsed.
		if (this.echoChar != '*')
		{
			writer.writeMappedAttribute("form:echo-char", XmlConvert.toString(this.echoChar));
		}
		if (this.properties != null)
		{
			this.properties.writeTo("form", writer, "properties");
		}
		if (this.eventListeners != null)
		{
			this.eventListeners.writeElement("office", writer, "event-listeners");
		}
		writer.writeEndElement();
	}
}
