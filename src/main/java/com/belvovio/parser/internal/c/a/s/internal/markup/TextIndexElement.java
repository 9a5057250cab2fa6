/*
 * Holds a user index: style and name attributes, a protection flag and key, plus a source child
 * and a body child. The reader constructor fills what the input supplies. The no-argument
 * constructor creates an empty source and body so that writeTo can write both. writeTo emits the
 * attributes it has, then the two children in a fixed order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextIndexElement extends ElementBase
{
	private String styleName;
	private String name;
	private byte protectedFlag;
	private String protectionKey;
	private TableOfContentsIndex2 userIndexSource;
	private ContentItems indexBody;

	/**
	 * Indexes 0 to 3 are qualified attribute names, and 4 and 5 are compared against the
	 * children's local names.
	 */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("text:style-name", "text:name", "text:protected", "text:protection-key", "user-index-source", "index-body");

	public TextIndexElement(XmlReader2 reader)
	{
		this.initFields();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
					case 0:
						styleName = value;
						return true;
					case 1:
						TextIndexElement.this.name = value;
						return true;
					case 2:
						// Stays at -1 from initFields unless the attribute is present.
						protectedFlag = ElementBase.parseBoolean(value);
						return true;
					case 3:
						protectionKey = value;
						return true;
					default:
						return false;
				}
			}
		});
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 current) {
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
					case 4:
						// A repeated child replaces the earlier one.
						userIndexSource = new TableOfContentsIndex2(reader);
						break;
					case 5:
						indexBody = new ContentItems(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public TextIndexElement()
	{
		this.initFields();
		this.userIndexSource = new TableOfContentsIndex2();
		this.indexBody = new ContentItems();
	}

	private void initFields()
	{
		this.protectedFlag = (byte)(0xFF);
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		if (this.styleName != null)
		{
			writer.writeMappedAttribute("text:style-name", this.styleName);
		}
		// Unlike the style name, text:name is written even when unset.
		writer.writeMappedAttribute("text:name", this.name);
		// Written as "true" only when the flag is 1; other set values write "false".
		if (this.protectedFlag != -1)
		{
			writer.writeMappedAttribute("text:protected", this.protectedFlag == 1 ? "true" : "false");
		}
		if (this.protectionKey != null)
		{
			writer.writeMappedAttribute("text:protection-key", this.protectionKey);
		}
		// The source is always written before the body, whatever the input order.
		this.userIndexSource.writeTo("text", writer, "user-index-source");
		this.indexBody.writeTo("text", writer, "index-body");
		writer.writeEndElement();
	}
}
