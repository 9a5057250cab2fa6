/*
 * Reads and writes a metadata element that carries a meta:name attribute, an optional
 * meta:value-type and the element's text. The reading constructor takes the attributes first. It
 * then walks the element's content by hand up to the matching end tag, skipping child elements and
 * concatenating text and whitespace nodes into content. writeTo always emits meta:name, adds
 * meta:value-type only when valueType is not 0, and writes content as text when it is present.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

// Metadata property with meta:name, optional meta:value-type and text content
public class MetaProperty extends OoxmlHelper {
	private String name;
	/**
	 * 0 means no value type; initDefaults sets it, and writeTo omits the attribute for it.
	 */
	private int valueType;
	private String content;

	public MetaProperty(XmlReader2 reader) {
		initDefaults();
		
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean run(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
					case 0: // meta:name
						MetaProperty.this.name = value;
						return true;
					case 1: // meta:value-type
						MetaProperty.this.valueType = ValueTypes.parseType(value);
						return true;
					default:
						return false;
				}
			}
		});

		// An empty element has no content or end tag to read, so content stays null.
		if (reader.isEmptyElement()) {
			return;
		}

		String endName = reader.getLocalName();
		boolean skip = false;

		// After a skip the reader is already on the next node, so it is not read again
		while ((skip && !reader.isEof()) || reader.read()) {
			skip = false;

			// 15 is the end element node type
			if (reader.getNodeType() == 15 && StringHelper.equals(reader.getLocalName(), endName)) {
				// The end tag test uses the local name captured before the loop; nested children
				// with the same name are consumed by reader.skip and never reach this test.
				break;
			}

			switch (reader.getNodeType()) {
				case 1: // element
					switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
						default:
							reader.skip();
							skip = true;
							break;
					}
					break;
				case 3: // text
				case 13: // whitespace
				case 14: // significant whitespace
					content = StringHelper.concat(content, reader.getValue());
					break;
				default:
					break;
			}
		}
	}
	
	public MetaProperty() {
		initDefaults();
	}
	
	private void initDefaults() {
		valueType = 0;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);
		
		writer.writeMappedAttribute("meta:name", name);
		if (valueType != 0) {
			writer.writeMappedAttribute("meta:value-type", ValueTypes.typeName(valueType));
		}
		
		if (content != null) {
			writer.writeText(content);
		}
		
		writer.writeEndElement();
	}
	
	public final String getName() {
		return name;
	}
	public final void setName(String value) {
		name = value;
	}
	
	public final int getValueType() {
		return valueType;
	}
	public final void setValueType(int value) {
		valueType = value;
	}
	
	public final String getContent() {
		return content;
	}
	public final void setContent(String value) {
		content = value;
	}
	
	/// <summary>
	/// Attribute names
	/// </summary>
	private static final NameTable ATTRIBUTE_NAMES = new NameTable(
		"meta:name"
		, "meta:value-type");
}
