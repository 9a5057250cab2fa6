/*
 * Reads a comment author's id, name, initials, last index, color index and optional extLst child
 * from XML into fields, and writes them back out as one element. The reading constructor handles
 * attributes first and children second. The no-argument constructor leaves every field at its Java
 * default, so callers fill it through the setters before calling writeElement.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 The element specifies a comment author existing in a given presentation.
*/
public class CommentAuthor extends OoxmlHelper {
	
	/**
	 * id, lastIndex and colorIndex hold unsigned integer attributes, so they are kept as long
	 * values rather than int.
	 */
	private long id;
	private String name;
	private String initials;
	private long lastIndex;
	private long colorIndex;
	private ExtensionList3 extensionList;
	
	/* Attribute and element names */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("id", "name", "initials", "lastIdx", "clrIdx", "extLst");
	
	public CommentAuthor(XmlReader2 reader) {
		readAttributes(reader, new AttributeHandler() {
			public boolean handle(String name, String value) {
				// Only names at positions 0 to 4 of ATTRIBUTE_NAMES are consumed here; extLst at
				// position 5 is an element name, so as an attribute it reaches default and returns
				// false.
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
					case 0:
						id = parseUnsignedInt(value);
						return true;
					case 1:
						// Qualified with CommentAuthor.this because the handler's parameter called
						// name hides the field.
						CommentAuthor.this.name = value;
						return true;
					case 2:
						initials = value;
						return true;
					case 3:
						lastIndex = parseUnsignedInt(value);
						return true;
					case 4:
						colorIndex = parseUnsignedInt(value);
						return true;
					default:
						return false;
				}
			}
		});
	
		readChildren(reader, new ElementHandler() {
			public boolean handle(XmlReader2 element) {
				// The lookup reads the local name from the outer reader, and only position 5
				// (extLst) is accepted as a child.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
					case 5:
						extensionList = new ExtensionList3(reader);
						return true;
					default:
						return false;
				}
			}
		});
	}
	
	public CommentAuthor() {
	}
	
	public void writeElement(String namespaceURI, TransitionalUriWriter writer,
			String localName) {
		// All five attributes are written every time, including zero ids and indexes; only extLst
		// is optional, and it is written last under the prefix p.
		writer.writeStartElement(namespaceURI, localName, null);
		writer.writeMappedAttribute("id", XmlConvert.toString(id));
		writer.writeMappedAttribute("name", name);
		writer.writeMappedAttribute("initials", initials);
		writer.writeMappedAttribute("lastIdx",XmlConvert.toString(lastIndex));
		writer.writeMappedAttribute("clrIdx", XmlConvert.toString(colorIndex));
		if (this.extensionList != null) {
			extensionList.writeElement("p", writer, "extLst");
		}
		writer.writeEndElement();
	}
	
	public final ExtensionBase getExtensionListValue() {
		return extensionList;
	}
	
	/**
	 * value must be an ExtensionList3 or null; any other ExtensionBase subtype makes the cast
	 * throw ClassCastException.
	 */
	public final void setExtensionList(ExtensionBase value) {
		this.extensionList = (ExtensionList3)value;
	}
	
	public final long getId() {
		return id;
	}
	public final void setId(long value) {
		id = value;
	}
	
	public final String getName() {
		return name;
	}
	public final void setName(String value) {
		name = value;
	}
	
	public final String getInitials() {
		return initials;
	}
	public final void setInitials(String value) {
		initials = value;
	}
	
	public final void setLastIndex(long value) {
		lastIndex = value;
	}
	
	public final long getColorIndex() {
		return colorIndex;
	}
	public final void setColorIndexValue(long value) {
		colorIndex = value;
	}
	
}
