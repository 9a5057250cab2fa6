/*
 * Holds one conditional value record: a type keyword, an optional value string, a gte flag and an
 * optional extension list child. Attributes are read first and child elements second, through one
 * name table that lists the three attribute names followed by the one child name. When writing,
 * type is always emitted, gte only when it differs from its default of true, and the child list
 * only when it exists.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ConditionalValue extends OoxmlHelper {
	private int type;
	private String value;
	private boolean gte;
	private ExtListElement extLst;

	public ConditionalValue(XmlReader2 reader) {
		initDefaults();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0: // type
					type = AggregationType.parse(value);
					return true;
				case 1: // val
					ConditionalValue.this.value = value;
					return true;
				case 2: // gte
					gte = XmlConvert.toBoolean(value);
					return true;
				default:
					return false;
				}
			}
		});
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 childReader) {
				// The child is looked up in the same table as the attributes, where "extLst" sits
				// at index 3; attribute names land at 0 to 2 and so fall to the default case here.
				switch (attributeNames.indexOf(reader.getName())) {
				case 3: // extLst
					extLst = new ExtListElement(reader);
					return true;
				default:
					return false;
				}
			}
		});
	}

	private static final NameTable attributeNames = new NameTable("type", "val", "gte", "extLst");

	public ConditionalValue() {
		initDefaults();
	}

	/**
	 * Only type and gte get defaults; value and extLst stay null until the reader or a caller sets
	 * them.
	 */
	private void initDefaults() {
		this.type = 0;
		this.gte = true;
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(namespace, localName, null);
		// Written on every call, including on an instance that still has the default type 0.
		writer.writeMappedAttribute("type", AggregationType.format(type));
		if (value != null)
			writer.writeMappedAttribute("val", value);
		// gte defaults to true, so the attribute is written only when false, and the conditional
		// then always gives "0".
		if (!this.gte)
			writer.writeMappedAttribute("gte", this.gte ? "1" : "0");
		if (extLst != null)
			extLst.writeTo("ssml", writer, "extLst");
		writer.writeEndElement();
	}
}
