/*
 * Holds one XY adjust handle, made of six optional attribute strings and a position point, read
 * from an XML element and written back out. The reading constructor fills the fields by matching
 * attribute names, and then child element local names, against one shared name table. In that
 * table indices 0 to 5 are the attributes and 6 is pos. writeTo emits only the attributes that are
 * non-null, in a fixed order, then writes the pos point under the "a" prefix. The no-argument
 * constructor starts with an empty Point2, so writeTo has a point to write.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * DrawingML XY adjust handle.
 */
public class AdjustHandleXY extends OoxmlHelper {
	/**
	 * Stays null when the attribute is absent, and writeTo then leaves it out; the other five
	 * limit and reference strings below follow the same rule.
	 */
	private String gdRefX;
	
	private String minX;
	
	private String maxX;
	
	private String gdRefY;
	
	private String minY;
	
	private String maxY;
	
	/**
	 * Position of the handle.
	 */
	private Point2 pos;

	public AdjustHandleXY(XmlReader2 reader) {
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean run(String name, String value) {
				// Each case index is the position of that attribute in ATTRIBUTE_NAMES; a name
				// matched by no case falls to default and returns false.
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
					case 0:
						gdRefX = value;
						return true;
					case 1:
						minX = value;
						return true;
					case 2:
						maxX = value;
						return true;
					case 3:
						gdRefY = value;
						return true;
					case 4:
						minY = value;
						return true;
					case 5:
						maxY = value;
						return true;
					default:
						return false;
				}
			}
		});
		
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean run(XmlReader2 child) {
				// Only index 6, "pos", is handled here; returning false for any other child leaves
				// it to readChildren.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
					case 6:
						pos = new Point2(reader);
						return true;
					default:
						return false;
				}
			}
		});
	}
	
	public AdjustHandleXY() {
		pos = new Point2();
	}

	@Override
	public void writeTo(String prefix, final TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);

		if (gdRefX != null) {
			writer.writeMappedAttribute("gdRefX", gdRefX);
		}
		if (minX != null) {
			writer.writeMappedAttribute("minX", minX);
		}
		if (maxX != null) {
			writer.writeMappedAttribute("maxX", maxX);
		}
		if (gdRefY != null) {
			writer.writeMappedAttribute("gdRefY", gdRefY);
		}
		if (minY != null) {
			writer.writeMappedAttribute("minY", minY);
		}
		if (maxY != null) {
			writer.writeMappedAttribute("maxY", maxY);
		}
		
		// pos is written without a null check, so it must be set by this point; the reading
		// constructor assigns it only when a pos child was present.
		pos.writeTo("a", writer, "pos");
		
		writer.writeEndElement();
	}
	
	public final String getGdRefX() {
		return gdRefX;
	}
	public final void setGdRefX(String value) {
		gdRefX = value;
	}
	
	public final String getMinX() {
		return minX;
	}
	public final void setMinX(String value) {
		minX = value;
	}
	
	public final String getMaxX() {
		return maxX;
	}
	public final void setMaxX(String value) {
		maxX = value;
	}
	
	public final String getGdRefY() {
		return gdRefY;
	}
	public final void setGdRefY(String value) {
		gdRefY = value;
	}
	
	public final String getMinY() {
		return minY;
	}
	public final void setMinY(String value) {
		minY = value;
	}
	
	public final String getMaxY() {
		return maxY;
	}
	public final void setMaxY(String value) {
		maxY = value;
	}
	
	public final Point2 getPos() {
		return pos;
	}
	
/// <summary>
	/// Attribute and element names
	/// </summary>
	private static final NameTable ATTRIBUTE_NAMES = new NameTable(
			"gdRefX",
			"minX",
			"maxX",
			"gdRefY",
			"minY",
			"maxY",
			"pos");
}
