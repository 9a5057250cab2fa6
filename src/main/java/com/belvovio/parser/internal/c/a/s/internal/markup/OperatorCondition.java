/*
 * Holds a comparison operator and an optional value as attributes of an otherwise empty element.
 * The operator is stored as the integer code from ComparisonOperatorConverter and starts at the
 * code for "equal".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class OperatorCondition extends ElementBase
{
	public OperatorCondition(XmlReader2 reader) {
		initDefaults();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0:
					OperatorCondition.this.operator = ComparisonOperatorConverter.parseOperator(value);
					return true;
				case 1:
					OperatorCondition.this.value = value;
					return true;
				}
				return false;
			}
		});
		// Consumes the rest of the element so the reader ends past it; child content is not kept.
		skipElement(reader);
	}

	public OperatorCondition() {
		initDefaults();
	}

	private void initDefaults() {
		operator = defaultOperator;
	}

	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String elementName) {
		writer.writeStartElement(prefix, elementName, null);
		// An operator equal to the "equal" default is left out, so reading operator="equal" and
		// writing back drops the attribute.
		if (operator != defaultOperator) {
			writer.writeMappedAttribute("operator", ComparisonOperatorConverter.formatOperator(operator));
		}
		// A null value means no val attribute was read or set, and none is written.
		if (value != null) {
			writer.writeMappedAttribute("val", value);
		}
		writer.writeEndElement();
	}

	private int operator;
	private String value;
	/**
	 * Computed once from the converter, so the default matches whatever code that converter gives
	 * "equal".
	 */
	public static final int defaultOperator = ComparisonOperatorConverter.parseOperator("equal");
	private static final NameTable attributeNames = new NameTable(new String[] { "operator", "val" });
}
