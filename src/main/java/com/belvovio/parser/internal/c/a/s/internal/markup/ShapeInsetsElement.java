/*
 * Keeps four inset values as raw strings, read from the l, t, r and b attributes. They are written
 * back with no conversion and no default test. The element body is skipped once the attributes are
 * read, and the setters let callers replace any value.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

public class ShapeInsetsElement extends OoxmlHelper {
	private String left;
	private String top;
	private String right;
	private String bottom;

	private static final NameTable attributeNames = new NameTable(new String[] { "l", "t", "r", "b" });

	public ShapeInsetsElement(XmlReader reader) {
		// No defaults are set, so an inset missing from the markup stays null.
		this.readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0: // l
					setLeft(value);
					return true;
				case 1: // t
					setTop(value);
					return true;
				case 2: // r
					setRight(value);
					return true;
				case 3: // b
					setBottom(value);
					return true;
				default:
					return false;
				}
			}
		});

		// Runs after the attributes, so any child content is not kept.
		this.skipElement(reader);
	}

	/**
	 * Leaves all four insets null until the setters assign them.
	 */
	public ShapeInsetsElement() {
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);

		// All four are passed on every call, in l, t, r, b order, whether or not they were set.
		writer.writeMappedAttribute("l", left);
		writer.writeMappedAttribute("t", top);
		writer.writeMappedAttribute("r", right);
		writer.writeMappedAttribute("b", bottom);

		writer.writeEndElement();
	}

	public final String getLeft() {
		return left;
	}

	public final void setLeft(String value) {
		left = value;
	}

	public final String getTop() {
		return top;
	}

	public final void setTop(String value) {
		top = value;
	}

	public final String getRight() {
		return right;
	}

	public final void setRight(String value) {
		right = value;
	}

	public final String getBottom() {
		return bottom;
	}

	public final void setBottom(String value) {
		bottom = value;
	}
}
