/*
 * Reads the id and outline-level attributes of a heading element, skips its content, and writes
 * back only those two attributes. initDefaults runs first, so the level starts at the 4294967295
 * unset marker that writeTo checks.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextHeading extends OoxmlHelper {
	private String id;
	private long outlineLevel;
	private static final NameTable attributeKeys = new NameTable("text:id", "text:outline-level");

	public TextHeading(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (attributeKeys.indexOf(name)) {
					case 0:
						id = value;
						break;
					case 1:
						outlineLevel = parseUnsignedInt(value);
						break;
					default:
						return false;
				}
				return true;
			}
		});
        // Consumes the rest of the element, so any child content is discarded and never appears in
        // writeTo output.
        skipElement(reader);
	}

	public TextHeading() {
		initDefaults();
	}

	private void initDefaults() {
        outlineLevel = 4294967295l;
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);
		writer.writeMappedAttribute("text:id", this.id);
		// Masking to the low 32 bits and comparing with the marker omits the attribute while the
		// level is still unset.
		if ((outlineLevel & 4294967295l) != 4294967295l) {
			writer.writeMappedAttribute("text:outline-level", XmlConvert.formatInt64(this.outlineLevel));
		}
		writer.writeEndElement();
	}
}
