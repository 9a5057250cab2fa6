/*
 * Holds a type string and an unsigned priority, read from attributes and always written back. The
 * reader constructor parses both and skips the rest of the element. getType exposes the type.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TypedPriorityElement extends OoxmlHelper
{
	private String type;
	/**
	 * A long so that the unsigned 32-bit range fits. With no defaults set, it stays 0 when pri is
	 * absent, and type stays null.
	 */
	private long pri;
	
	private static final NameTable attributeNames = new NameTable(
		"type", 		// 0
		"pri"			// 1
	);

	public TypedPriorityElement()
	{
	}

	public TypedPriorityElement(XmlReader2 reader)
	{

		// load attributes
		this.readAttributes(reader, new AttributeHandler() {
		@Override
		public boolean handle(String name, String value) {
			switch (attributeNames.indexOf(name))
			{
				case 0: TypedPriorityElement.this.type = value; return true;
				case 1: TypedPriorityElement.this.pri = OoxmlHelper.parseUnsignedInt(value); return true;
				default: return false;
			}
		}});

		this.skipElement(reader);
	}

	@Override
	public void writeElement(String name, TransitionalUriWriter writer, String prefix)
	{
		writer.writeStartElement(name, prefix, null);

		// write attributes
		writer.writeMappedAttribute("type", this.type);
		// Both attributes are written even if they were never read, so in that case pri is written
		// from 0.
		writer.writeMappedAttribute("pri", XmlConvert.formatUnsignedInt(this.pri));

		writer.writeEndElement();
	}
	
	/**
	 * Gets the type.
	 * @return The type.
	 */
	public final String getType()
	{
		return this.type;
	}

}
