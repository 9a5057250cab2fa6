/*
 * Reads an element's idx attribute and optional spPr and extLst children into fields, and writes
 * them back under the cx prefix in that order. Parsing goes attributes first, then children; the
 * no-argument constructor starts empty for building through addShapeProperties and
 * setExtensionList.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 Element with an index attribute and optional shape properties and extension list.
*/
public class DataPoint extends OoxmlHelper {
	
	private long index;
	private ShapeProperties6 shapeProperties;
	private ExtensionListElement extensionList;
	
	/* Attribute and element names */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("idx", "spPr", "extLst");

	/*
	*
	*         <xsd:attribute name="idx" type="ST_UnsignedIntType" />
	*/
	public DataPoint(XmlReader2 reader) {
		readAttributes(reader, new AttributeHandler() {
			public boolean handle(String name, String value) {
				// Only position 0 (idx) is an attribute; spPr and extLst reach the default branch
				// here and return false.
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
					case 0:
						index = parseUnsignedInt(value);
						return true;
					default:
						return false;
				}
			}
		});
		
		readChildren(reader, new ElementHandler() {
			public boolean handle(XmlReader2 element) {
				// Children match only positions 1 and 2; a repeated spPr or extLst replaces the
				// earlier one, since each is kept in a single field.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
					case 1:
						shapeProperties = new ShapeProperties6(reader);
						break;
					case 2:
						extensionList = new ExtensionListElement(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}
	
	public DataPoint() {
	}
	
	public void writeElement(String namespaceURI, TransitionalUriWriter writer,
			String localName) {
		writer.writeStartElement(namespaceURI, localName, null);
		// idx is always written, so an index that was never read or set comes out as 0.
		writer.writeMappedAttribute("idx", XmlConvert.toString(index));
		if (shapeProperties != null) {
			shapeProperties.writeElement("cx", writer, "spPr");
		}
	
		if (extensionList != null) {
			extensionList.writeElement("cx", writer, "extLst");
		}
		writer.writeEndElement();
	}
	
	/**
	 * Allows one spPr: the first call creates and returns an empty ShapeProperties6 for the caller
	 * to fill in, and any later call throws the package's Exception instead of replacing it.
	 */
	public final ShapeProperties6 addShapeProperties() {
		if (this.shapeProperties != null) {
			throw(new Exception("Only one <spPr> element can be added."));
		}
		else {
			this.shapeProperties = new ShapeProperties6();
		}
		return this.shapeProperties;
	}
	
	public final void setExtensionList(ExtensionListElement value) {
		this.extensionList = value;
	}
	
	public final long getIndex() {
		return index;
	}
	public final void setIndex(long value) {
		index = value;
	}
	
	public final ShapeProperties6 getShapeProperties() {
		return shapeProperties;
	}
	
	public final ExtensionListElement getExtensionList() {
		return extensionList;
	}
}
