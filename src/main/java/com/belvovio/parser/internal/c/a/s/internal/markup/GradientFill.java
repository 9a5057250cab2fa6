/*
 * Reads and writes a gradient definition with its unit and spread settings, a name, an optional
 * display name, two end points given as strings, and a list of stop children. Both constructors
 * start from the same defaults; the reader then applies the attributes that are present and adds a
 * GradientStop for each stop child, keeping document order. writeTo leaves out each optional
 * attribute still equal to its default, always writes draw:name, and then writes the stops in list
 * order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class GradientFill extends OoxmlHelper {
	private int gradientUnits;
	private String gradientTransform;
	private int spreadMethod;
	private String name;
	private String displayName;
	private String x1;
	private String y1;
	private String x2;
	private String y2;
	private List<GradientStop> stops;

	/**
	 * Both default ids are computed once at class load by parsing their keywords, and writeTo
	 * compares against them to decide whether to write the attribute.
	 */
	public static final int objectBoundingBoxId = GradientUnitsCodec.parse("objectBoundingBox");
	public static final int defaultSpreadId = SpreadMethodCodec.parse("pad");

	public GradientFill(XmlReader2 reader) {
		initDefaults();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0: // svg:gradientUnits
					gradientUnits = GradientUnitsCodec.parse(value);
					return true;
				case 1: // svg:gradientTransform
					gradientTransform = value;
					return true;
				case 2: // svg:spreadMethod
					spreadMethod = SpreadMethodCodec.parse(value);
					return true;
				case 3: // draw:name
					GradientFill.this.name = value;
					return true;
				case 4: // draw:display-name
					displayName = value;
					return true;
				case 5: // svg:x1
					x1 = value;
					return true;
				case 6: // svg:y1
					y1 = value;
					return true;
				case 7: // svg:x2
					x2 = value;
					return true;
				case 8: // svg:y2
					y2 = value;
					return true;
				default:
					return false;
				}
			}
		});
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 childReader) {
				// Children are matched by local name in the same table as the attributes, where
				// "stop" is at index 9; any other child returns false.
				switch (attributeNames.indexOf(reader.getLocalName())) {
				case 9: // stop
					GradientStop stop = new GradientStop(reader);
					stops.addItem(stop);
					return true;
				default:
					return false;
				}
			}
		});
	}

	private static final NameTable attributeNames = new NameTable("svg:gradientUnits", "svg:gradientTransform",
			"svg:spreadMethod", "draw:name", "draw:display-name", "svg:x1", "svg:y1", "svg:x2", "svg:y2", "stop");

	public GradientFill() {
		initDefaults();
	}

	/**
	 * This is the only place the stops list is created, so both constructors must call it before
	 * anything adds a stop.
	 */
	private void initDefaults() {
		this.gradientUnits = objectBoundingBoxId;
		this.spreadMethod = defaultSpreadId;
		this.x1 = "0%";
		this.y1 = "0%";
		this.x2 = "100%";
		this.y2 = "100%";
		stops = new List<GradientStop>();
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(namespace, localName, null);
		// Leaves the attribute out when the units still equal the objectBoundingBox id.
		if (this.gradientUnits != objectBoundingBoxId)
			writer.writeMappedAttribute("svg:gradientUnits", GradientUnitsCodec.format(this.gradientUnits));
		if (this.gradientTransform != null)
			writer.writeMappedAttribute("svg:gradientTransform", gradientTransform);
		if (this.spreadMethod != defaultSpreadId)
			writer.writeMappedAttribute("svg:spreadMethod", SpreadMethodCodec.format(spreadMethod));
		// Written unconditionally, including on an instance whose name was never set.
		writer.writeMappedAttribute("draw:name", this.name);
		if (this.displayName != null)
			writer.writeMappedAttribute("draw:display-name", displayName);
		// End points are compared as plain strings, so "0%" is left out while an equal-looking
		// value such as "0.0%" is written; for example x2 = "50%" differs from "100%" and is
		// written.
		if (!"0%".equals(this.x1))
			writer.writeMappedAttribute("svg:x1", x1);
		if (!"0%".equals(this.y1))
			writer.writeMappedAttribute("svg:y1", y1);
		if (!"100%".equals(this.x2))
			writer.writeMappedAttribute("svg:x2", x2);
		if (!"100%".equals(this.y2))
			writer.writeMappedAttribute("svg:y2", y2);
		// Each stop writes itself under the "svg" prefix as a "stop" element, one after another in
		// list order.
		Iterator<GradientStop> iterator = this.stops.iterator();
		try {
			while (iterator.hasNext())
				iterator.next().writeTo("svg", writer, "stop");
		} finally {
			// The finally block runs even if a stop's writeTo throws, and disposes the iterator
			// only when it implements IDisposable.
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}
		writer.writeEndElement();
	}
}
