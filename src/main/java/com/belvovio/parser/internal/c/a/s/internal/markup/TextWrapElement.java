/*
 * Reads a text wrap setting from attributes: a wrapText value through BooleanText and two
 * distances as unsigned numbers. It then builds the required wrapPolygon child through
 * readChildren. writeElement always writes wrapText and the polygon. It writes each distance only
 * when that distance differs from the 4294967295 marker set in resetDefaults.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

public class TextWrapElement extends OoxmlHelper {
	private int wrapText;
	private long distL;
	private long distR;
	/**
	 * The no-argument constructor creates an empty GeometryPath so writeElement has a polygon to
	 * write.
	 */
	private GeometryPath wrapPolygon; // Required

	private static final NameTable attributeNames = new NameTable(new String[] { "wrapText", "distL", "distR", "wrapPolygon" });

	public TextWrapElement(XmlReader reader) {
		this.resetDefaults();

		this.readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0: // wrapText
					// Stored as an int from BooleanText.parse and turned back into text by
					// BooleanText.format.
					wrapText = BooleanText.parse(value);
					return true;
				case 1: // distL
					distL = OoxmlHelper.parseUnsignedInt(value);
					return true;
				case 2: // distR
					distR = OoxmlHelper.parseUnsignedInt(value);
					return true;
				default:
					return false;
				}
			}
		});

		// Children are read after the attributes; wrapPolygon sits at index 3 of the shared table,
		// so in the attribute handler it falls to default and returns false.
		this.readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader childReader) {
				switch (attributeNames.indexOf(reader.it())) {
				case 3: // wrapPolygon
					wrapPolygon = new GeometryPath(reader);
					return true;
				default:
					return false;
				}
			}
		});
	}

	public TextWrapElement() {
		this.resetDefaults();
		this.wrapPolygon = new GeometryPath();
	}

	private void resetDefaults() {
		this.wrapText = 0;
		// 4294967295 is the largest unsigned 32-bit value and stands for an unset distance, since
		// writeElement omits it.
		this.distL = 4294967295L;
		this.distR = 4294967295L;
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);
		writer.writeMappedAttribute("wrapText", BooleanText.format(wrapText));
		// The low 32 bits are compared with the marker, so a distance of 0 is written while the
		// default is left out.
		if ((distL & 0xFFFFFFFFL) != 4294967295L)
			writer.writeMappedAttribute("distL", XmlConvert.ky(distL));
		if ((distR & 0xFFFFFFFFL) != 4294967295L)
			writer.writeMappedAttribute("distR", XmlConvert.ky(distR));
		// The polygon is written under the wp prefix after all attributes, with no null check.
		wrapPolygon.writeElement("wp", writer, "wrapPolygon");
		writer.writeEndElement();
	}
}
