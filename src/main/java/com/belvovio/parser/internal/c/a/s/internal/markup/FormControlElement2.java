/*
 * Holds the selection flags, label, value and body text of a form control element, and writes them
 * back out as an element. The reading constructor first fills the four fields from attributes
 * through readAttributes. It then walks the element body and gathers text into extraContent.
 * writeElement emits the attributes in a fixed order, then any gathered text, then the end tag.
 * The no-argument constructor gives the same state with nothing read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.c.a.s.ms.System.sz;

public class FormControlElement2 extends OoxmlHelper {
	private boolean currentSelected;
	private boolean selected;
	private String label;
	private String value;
	/**
	 * Stays null when the body gives no text, which is how writeElement decides whether to write
	 * any.
	 */
	private String extraContent;

	/**
	 * Order fixes the handler's case numbers 0 to 3; the body loop looks up child names in this
	 * table too, where every index falls to default.
	 */
	private static final NameTable attributeNames = new NameTable(new String[] { "form:current-selected", "form:selected", "form:label", "form:value" });

	public FormControlElement2(XmlReader reader) {
		// Clearing first means an attribute missing from the markup leaves its flag false.
		resetFlags();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0: // form:current-selected
					currentSelected = XmlConvert.q0(value);
					return true;
				case 1: // form:selected
					selected = XmlConvert.q0(value);
					return true;
				case 2: // form:label
					label = value;
					return true;
				case 3: // form:value
					// Qualified with the outer this because the handler's value parameter shadows
					// the field.
					FormControlElement2.this.value = value;
					return true;
				default:
					return false;
				}
			}
		});

		if (reader.c9()) {
			return;
		}

		// Collect the text content up to the matching end element; child elements are skipped.
		String elementName = reader.it();
		// When set, the next loop test calls hk() instead of po(), after j3() was used on a child
		// element.
		boolean skipped = false;
		while ((skipped && !reader.hk() || reader.po())
				&& (reader.b4() != 15 || !sz.v6(reader.it(), elementName))) {
			skipped = false;
			if (reader.b4() == 1) {
				switch (attributeNames.indexOf(reader.it())) {
				default:
					reader.j3();
					skipped = true;
					continue;
				}
			}
			if (reader.b4() != 3 && reader.b4() != 13 && reader.b4() != 14) {
				continue;
			}
			// Each piece from kx() is combined into extraContent through sz.w9, starting from
			// null.
			extraContent = sz.w9(extraContent, reader.kx());
		}
	}

	public FormControlElement2() {
		resetFlags();
	}

	private void resetFlags() {
		this.currentSelected = false;
		this.selected = false;
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);

		// A flag is written only when true, so the default false produces no attribute.
		if (currentSelected) {
			writer.writeMappedAttribute("form:current-selected", currentSelected ? "true" : "false");
		}
		if (selected) {
			writer.writeMappedAttribute("form:selected", selected ? "true" : "false");
		}
		if (label != null) {
			writer.writeMappedAttribute("form:label", label);
		}
		// Written on every call, whether or not a form:value attribute was read.
		writer.writeMappedAttribute("form:value", value);

		// Text goes after all attributes and before the end tag.
		if (extraContent != null) {
			writer.writeString(extraContent);
		}

		writer.writeEndElement();
	}
}
