/*
 * Holds one column record with an id, a min and max bound, and two flags, read from an element's
 * attributes and written back out. Both constructors start from the same zero and false defaults,
 * and the reader then overwrites only the attributes that are present before skipping the
 * element's content. When writing, any attribute still at its default is left out, so reading and
 * then writing an element that had only min="3" gives back just min="3".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ColumnInfo2 extends OoxmlHelper {
	private long columnId;
	private long minColumn;
	private long maxColumn;
	private boolean manual;
	private boolean published;

	public ColumnInfo2(XmlReader2 reader) {
		initDefaults();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0: // id
					// The three numeric attributes are held in long fields and parsed with
					// parseUnsignedInt, so the full unsigned 32-bit range fits without going
					// negative.
					columnId = parseUnsignedInt(value);
					return true;
				case 1: // min
					minColumn = parseUnsignedInt(value);
					return true;
				case 2: // max
					maxColumn = parseUnsignedInt(value);
					return true;
				case 3: // man
					manual = XmlConvert.toBoolean(value);
					return true;
				case 4: // pt
					published = XmlConvert.toBoolean(value);
					return true;
				default:
					return false;
				}
			}
		});
		skipElement(reader);
	}

	private static final NameTable attributeNames = new NameTable("id", "min", "max", "man", "pt");

	public ColumnInfo2() {
		initDefaults();
	}

	/**
	 * These defaults are also the values writeTo treats as absent, so changing one here changes
	 * which attributes are emitted.
	 */
	private void initDefaults() {
		this.columnId = 0L;
		this.minColumn = 0L;
		this.maxColumn = 0L;
		this.manual = false;
		this.published = false;
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(namespace, localName, null);
		// Only the low 32 bits are compared, so a stored 0 leaves the attribute out; for example
		// max=12 gives 12 != 0 and is written as "12".
		if ((this.columnId & 0x00000000FFFFFFFFL) != 0L)
			writer.writeMappedAttribute("id", XmlConvert.toXmlString(columnId));
		if ((this.minColumn & 0x00000000FFFFFFFFL) != 0L)
			writer.writeMappedAttribute("min", XmlConvert.toXmlString(minColumn));
		if ((this.maxColumn & 0x00000000FFFFFFFFL) != 0L)
			writer.writeMappedAttribute("max", XmlConvert.toXmlString(maxColumn));
		// A flag is written only when true, so inside the guard the conditional always yields "1";
		// a false flag never appears in the output.
		if (this.manual)
			writer.writeMappedAttribute("man", this.manual ? "1" : "0");
		if (this.published)
			writer.writeMappedAttribute("pt", this.published ? "1" : "0");
		writer.writeEndElement();
	}

}
