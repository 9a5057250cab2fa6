/*
 * Holds an iterate setting: a type byte, a backwards flag and at most one timing child, read from
 * XML and written back. The type defaults to the code parsed from "el" and is written only when it
 * differs from that default. The child is either an absolute time or a percentage, created by the
 * reader constructor or by createChild.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class IterateElement extends ElementBase
{
	/**
	 * Computed once from "el"; it serves as the initial type and as the value that writeTo leaves
	 * out.
	 */
	public static final byte ELEMENT_TYPE = ElementTypeConverter.parse("el");
	private byte type;
	private boolean backwards;
	private NamedObject child;

	/**
	 * Entries 0 and 1 are attributes, and 2 and 3 are the child element names that the
	 * constructor, createChild and writeTo switch on.
	 */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("type", "backwards", "tmAbs", "tmPct");

	public IterateElement(XmlReader2 reader)
	{
		this.initFields();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
					case 0:
						type = ElementTypeConverter.parse(value);
						return true;
					case 1:
						backwards = XmlConvert.parseBool(value);
						return true;
					default:
						return false;
				}
			}
		});
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 current) {
				// If both children appear, the later one replaces the earlier, so only one is
				// kept.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
					case 2:
						child = new NamedObject("tmAbs", new ValueElement15(reader));
						break;
					case 3:
						child = new NamedObject("tmPct", new SpacingPercent(reader));
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public IterateElement()
	{
		this.initFields();
	}

	private void initFields()
	{
		this.type = ELEMENT_TYPE;
		this.backwards = false;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		if (this.type != ELEMENT_TYPE)
		{
			writer.writeMappedAttribute("type", ElementTypeConverter.format(this.type));
		}
		// Only a true flag is written, so the attribute value is always 1 and false is left
		// implicit.
		if (this.backwards)
		{
			writer.writeMappedAttribute("backwards", this.backwards ? "1" : "0");
		}
		if (child != null)
		{
			// The child is written under prefix p with the name it was stored under.
			switch (ATTRIBUTE_NAMES.indexOf(child.getName()))
			{
				case 2:
					((ValueElement15)child.getValue()).writeTo("p", writer, child.getName());
					break;
				case 3:
					((SpacingPercent)child.getValue()).writeTo("p", writer, child.getName());
					break;
			}
		}
		writer.writeEndElement();
	}

	public final NamedObject createChild(String name)
	{
		// Only one child may exist, so a second call, or a call after a child was read, throws.
		if (child != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("IterateInterval already is initialized.");
		}
		switch (ATTRIBUTE_NAMES.indexOf(name))
		{
			case 2:
				child = new NamedObject("tmAbs", new ValueElement15());
				break;
			case 3:
				child = new NamedObject("tmPct", new SpacingPercent());
				break;
			default:
				// Names other than tmAbs and tmPct throw, with the name in the message.
				throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
		}
		return child;
	}

	public final byte getType()
	{
		return type;
	}
	public final void setType(byte value)
	{
		type = value;
	}

	public final boolean isBackwards()
	{
		return backwards;
	}
	public final void setBackwards(boolean value)
	{
		backwards = value;
	}

	public final NamedObject getChild()
	{
		return child;
	}
}
