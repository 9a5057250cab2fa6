/*
 * Carries one option attribute, which OptionTypes converts to an int code on read and back to XML
 * text on write. The element's content is skipped.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class OptionElement extends OoxmlHelper {
	/**
	 * This is 0 when the attribute is absent; otherwise it holds the code returned by
	 * OptionTypes.parse.
	 */
	private int option;

	private static final NameTable ATTRIBUTE_NAMES = new NameTable(
	/* 0 */"option");

	public OptionElement(final XmlReader2 reader) {
		resetFields();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
					case 0: /* option */
						option = OptionTypes.parse(value);
						return true;
					default:
						return false;
				}
			}
		});
		skipElement(reader);
	}

	public OptionElement() {
		resetFields();
	}

	private void resetFields() {
		option = 0;
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String name) {
		writer.writeStartElement(namespace, name, null);
		// The attribute is written on every call, so an instance that never saw it writes whatever
		// OptionTypes.toXmlValue gives for 0.
		writer.writeMappedAttribute("option", OptionTypes.toXmlValue(option));
		writer.writeEndElement();
	}

	public final int getOption() {
		return option;
	}

	public final void setOption(int value) {
		option = value;
	}
}
