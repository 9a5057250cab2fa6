/*
 * Carries a list level's type byte and its lvl number. Both are read from the type and lvl
 * attributes, and the element body is then skipped. On writing, type always appears, while lvl is
 * left out at its default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

public class ListLevelElement extends OoxmlHelper {
	private byte type;
	private long level;

	private static final NameTable attributeNames = new NameTable(new String[] { "type", "lvl" });

	public ListLevelElement(XmlReader reader) {
		// Defaults are set before parsing, so a missing attribute keeps type 0 and level 0.
		this.resetDefaults();

		this.readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0: // type
					type = ListTypeConverter.parse(value);
					return true;
				case 1: // lvl
					level = OoxmlHelper.parseUnsignedInt(value);
					return true;
				default:
					return false;
				}
			}
		});

		// Runs after the attributes are read, so no child content is kept.
		this.skipElement(reader);
	}

	public ListLevelElement() {
		this.resetDefaults();
	}

	private void resetDefaults() {
		this.type = 0;
		this.level = 0L;
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);
		writer.writeMappedAttribute("type", ListTypeConverter.format(type));
		// Only the low 32 bits are tested, so the default level 0 writes no lvl attribute.
		if ((level & 0xFFFFFFFFL) != 0)
			writer.writeMappedAttribute("lvl", XmlConvert.ky(level));
		writer.writeEndElement();
	}

	public final byte getType() {
		return type;
	}

	public final void setType(byte value) {
		type = value;
	}

	public final long getLevel() {
		return level;
	}

	public final void setLevel(long value) {
		level = value;
	}
}
