/*
 * Holds one XML mapping with a map id, an xpath, a denormalized flag, a data type keyword and an
 * optional extension list child. Attributes are read first and then children, through one name
 * table whose last entry, "extLst" at index 4, is the only child handled. writeTo always emits
 * mapId, xpath and xmlDataType, writes denormalized only when true, and writes the extension list
 * under the "ssml" prefix when present.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class XmlMapping extends OoxmlHelper {
	private long mapId;
	private String xpath;
	private boolean denormalized;
	private int xmlDataType;
	private ExtListElement extLst;

	public XmlMapping(XmlReader2 reader) {
		initDefaults();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0: // mapId
					mapId = parseUnsignedInt(value);
					return true;
				case 1: // xpath
					xpath = value;
					return true;
				case 2: // denormalized
					denormalized = XmlConvert.toBoolean(value);
					return true;
				case 3: // xmlDataType
					xmlDataType = XmlDataTypeCodec.parse(value);
					return true;
				default:
					return false;
				}
			}
		});
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 childReader) {
				// Child names are looked up in the attribute table, and anything other than index
				// 4 returns false.
				switch (attributeNames.indexOf(reader.getName())) {
				case 4: // extLst
					extLst = new ExtListElement(reader);
					return true;
				default:
					return false;
				}
			}
		});
	}

	private static final NameTable attributeNames = new NameTable("mapId", "xpath", "denormalized", "xmlDataType",
			"extLst");

	public XmlMapping() {
		initDefaults();
	}

	/**
	 * mapId and xpath get no value here, so on an instance never read they keep Java's defaults of
	 * 0 and null.
	 */
	private void initDefaults() {
		this.denormalized = false;
		this.xmlDataType = 0;
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(namespace, localName, null);
		// Written on every call, so an unset mapId comes out as 0.
		writer.writeMappedAttribute("mapId", XmlConvert.toXmlString(mapId));
		writer.writeMappedAttribute("xpath", xpath);
		// Written only when true, so the conditional inside always gives "1".
		if (this.denormalized)
			writer.writeMappedAttribute("denormalized", this.denormalized ? "1" : "0");
		writer.writeMappedAttribute("xmlDataType", XmlDataTypeCodec.format(xmlDataType));
		if (extLst != null)
			extLst.writeTo("ssml", writer, "extLst");
		writer.writeEndElement();
	}

}
