/*
 * Reads and writes a rule with a type keyword, a size and a dxfId, using defaults that writeTo
 * treats as absent. Both constructors apply the defaults, the reader overwrites only the
 * attributes present, and the element's content is skipped. On output, type is always written and
 * each number only when it differs from its default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class RuleElement extends OoxmlHelper {
	private int type;
	private long size;
	private long dxfId;

	public RuleElement(XmlReader2 reader) {
		initDefaults();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0: // type
					type = TableStyleValues.parse(value);
					return true;
				case 1: // size
					size = parseUnsignedInt(value);
					return true;
				case 2: // dxfId
					dxfId = parseUnsignedInt(value);
					return true;
				default:
					return false;
				}
			}
		});
		skipElement(reader);
	}

	private static final NameTable attributeNames = new NameTable("type", "size", "dxfId");

	public RuleElement() {
		initDefaults();
	}

	private void initDefaults() {
		this.type = 0;
		this.size = 1L;
		// 4294967295 is 2^32 - 1, the largest unsigned 32-bit value, which fits in the long field
		// as a positive number.
		this.dxfId = 4294967295L;
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(namespace, localName, null);
		writer.writeMappedAttribute("type", TableStyleValues.format(type));
		// Only the low 32 bits are compared; for example size=3 gives 3 != 1 and is written, while
		// the default of 1 is left out.
		if ((size & 0x00000000FFFFFFFFL) != 1L)
			writer.writeMappedAttribute("size", XmlConvert.toXmlString(size));
		// A dxfId still at 4294967295 is left out, while a read value such as 7 is written.
		if ((dxfId & 0x00000000FFFFFFFFL) != 4294967295L)
			writer.writeMappedAttribute("dxfId", XmlConvert.toXmlString(dxfId));
		writer.writeEndElement();
	}

}
