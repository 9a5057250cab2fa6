/*
 * Holds the pt children of an element as a list of Point2 and writes exactly three of them back
 * under the a prefix. Read order is kept, so the first pt read is the one getFirstPoint returns.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class PointTripleElement extends OoxmlHelper {
	/**
	 * Indices 0, 1 and 2 back the three getters, and the reading constructor does not check how
	 * many points it collected.
	 */
	private List<Point2> points;

	private static final NameTable POINT_NAME =
		new NameTable(
	/* 0 */"pt"
);

	public PointTripleElement(final XmlReader2 reader) {
		resetPoints();
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 nestedReader) {
				switch (POINT_NAME.indexOf(reader.getLocalName())) {
					case 0: /* pt */
						Point2 element = new Point2(reader);
						points.addItem(element);
						return true;
					default:
						return false;
				}
			}
		});
	}

	/**
	 * Three default points are added here so the getters and writeTo find the indices they need.
	 */
	public PointTripleElement() {
		resetPoints();
		points.addItem(new Point2());
		points.addItem(new Point2());
		points.addItem(new Point2());
	}

	private void resetPoints() {
		points = new List<Point2>();
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String name) {
		writer.writeStartElement(namespace, name, null);
		// This requires at least three points; a fourth or later point read from input stays in
		// the list but is never written.
		getFirstPoint().writeTo("a", writer, "pt");
		getSecondPoint().writeTo("a", writer, "pt");
		getThirdPoint().writeTo("a", writer, "pt");
		writer.writeEndElement();
	}

	public final Point2 getFirstPoint() {
		return points.get_Item(0);
	}

	public final Point2 getSecondPoint() {
		return points.get_Item(1);
	}

	public final Point2 getThirdPoint() {
		return points.get_Item(2);
	}
}
