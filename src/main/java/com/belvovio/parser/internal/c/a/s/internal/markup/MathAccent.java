/*
 * Models a math accent: optional accent properties (accPr) followed by a base element (e). Reading
 * sends each child, by local name, to an OperatorCharacterProperties or an OMathContainer, and a
 * repeated child replaces the earlier one. Writing emits accPr only when it is set and then always
 * writes the base, both under the m prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * An accent with optional accent properties and its base element.
 */

public class MathAccent extends OoxmlHelper {
	
	private OperatorCharacterProperties accPr;
	private OMathContainer element;
	
	private static final NameTable attributes = new NameTable(
		new String[]{
			"accPr", // 0x00000000
			"e" // 0x00000001
		});
	
	/**
	 * write does not null-check element, so an accent built from a reader needs an e child before
	 * it is written.
	 */
	public MathAccent(final XmlReader2 reader)
	{
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 current) {
				switch (attributes.indexOf(reader.getLocalName())) {
				case 0x00000000:
					accPr = new OperatorCharacterProperties(reader);
					return true;
				case 0x00000001:
					element = new OMathContainer(reader);
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * Creates an empty base so that write can run at once, while accPr stays null and is left out.
	 */
	public MathAccent() {
		element = new OMathContainer();
	}
	
	@Override
	public void write(String prefix, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);
		if (this.accPr != null)
			accPr.write("m", writer, "accPr");
		
		element.write("m", writer, "e");
		
		writer.writeEndElement();
	}
	
	/**
	 * Accent Properties
	 */
	public final void setAccPr(OperatorCharacterProperties value) {
		// Setting null removes accPr from the output.
		accPr = value;
	}
	/**
	 * Accent Properties
	 */
	public final OperatorCharacterProperties getAccPr() {
		return accPr;
	}
	
	/**
	 * Base for an Accent
	 */
	public final OMathContainer getElement() {
		return element;
	}
}
