/*
 * Wraps a single ctrlPr child that holds run properties. The reading constructor builds a
 * RunPropertiesHolder from that child, and createControlProps supplies one for elements built in
 * code. writeTo nests it under the m prefix only when it is present.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ControlPropsElement extends OoxmlHelper {
	/**
	 * This is null until a ctrlPr child is read or createControlProps is called.
	 */
	private RunPropertiesHolder controlProps;

	private static final NameTable CONTROL_PROPS_NAMES =
		new NameTable(
	/* 0 */"ctrlPr"
);

	public ControlPropsElement(final XmlReader2 reader) {
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 nestedReader) {
				switch (CONTROL_PROPS_NAMES.indexOf(reader.getLocalName())) {
					case 0: /* ctrlPr */
						// A second ctrlPr in the input replaces the first one silently, unlike
						// createControlProps, which refuses to add a second.
						controlProps = new RunPropertiesHolder(reader);
						return true;
					default:
						// Any other child is returned to readChildren as unhandled.
						return false;
				}
			}
		});
	}

	public ControlPropsElement() {
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String name) {
		writer.writeStartElement(namespace, name, null);
		if (controlProps != null) {
			controlProps.writeTo("m", writer, "ctrlPr");
		}
		writer.writeEndElement();
	}

	public final RunPropertiesHolder getControlProps() {
		return controlProps;
	}

	public final RunPropertiesHolder createControlProps() {
		if (controlProps != null) {
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <ctrlPr> element can be added.");
		}
		controlProps = new RunPropertiesHolder();
		return controlProps;
	}
}
