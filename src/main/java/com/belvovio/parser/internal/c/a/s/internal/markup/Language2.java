/*
 * Reads an element's lang and val attributes as strings and writes them back, leaving lang out
 * when it is empty.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 Element with an optional language attribute and a value attribute.
*/
public class Language2 extends OoxmlHelper {

	private String lang;
	private String val;

	private static final NameTable ATTRIBUTE_NAMES = new NameTable("lang",
			"val");

	/*
	*
	* <xsd:attribute name="lang" type="s:ST_LangCode" default="" />
	*/
	public Language2(XmlReader2 reader) {
		initDefaults();
		readAttributes(reader, new AttributeHandler() {
			public boolean handle(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
				case 0:
					lang = value;
					return true;
				case 1:
					val = value;
					return true;
				default:
					return false;
				}
			}
		});
		skipElement(reader);
	}

	public Language2() {
		initDefaults();
	}

	private void initDefaults() {
		// Only lang gets a default; val stays null unless a val attribute was read.
		lang = "";
	}

	public void writeElement(String namespaceURI, TransitionalUriWriter writer,
			String localName) {
		writer.writeStartElement(namespaceURI, localName, null);
		// An empty lang, whether defaulted or read, equals the schema default of empty text, so it
		// is not written; val is written every time.
		if (!"".equals(lang)) {
			writer.writeMappedAttribute("lang", lang);
		}
		writer.writeMappedAttribute("val", val);
		writer.writeEndElement();
	}

}
