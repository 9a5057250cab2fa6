/*
 * Wraps a single vector child, which the reading constructor parses and writeTo writes back under
 * the vt prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.core.engine.shared.ms.System.Xml.XmlReader2;

public class VectorValue extends OoxmlHelper {
	// elements
	private VariantVector vector;

	// Local names
	private static final NameTable vectorNames = new NameTable("vector");

	public VectorValue(XmlReader2 reader) {
		readChildren(reader, new OoxmlHelper.ElementHandler() {
			@Override
			public boolean handle(XmlReader2 current) {
				// The child is matched by its full name, and a later vector child replaces an
				// earlier one.
				switch (vectorNames.indexOf(reader.getName())) {
				case 0: { // vector
					vector = new VariantVector(reader);
					return true;
				}
				default:
					return false;
				}
			}
		});
	}

	public VectorValue() {
		// The vector is created here because writeTo writes it without a null check; the reading
		// constructor sets it only when a vector child is found.
		this.vector = new VariantVector();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
		// Element
		writer.writeStartElement(prefix, name, null);
		// Write child
		this.vector.writeTo("vt", writer, "vector");
		// Element end
		writer.writeEndElement();
	}

	public final VariantVector getVector() {
		return this.vector;
	}
}
