/*
 * Holds one chart value element of five kinds: boolean, integer, float, string or color. The value
 * sits in a NamedObject tagged with its element name. The name's index in VALUE_NAMES selects the
 * class to create when reading or adding, and the cast used when writing. A value is set once, by
 * reading or by addValue, and writeTo nests it inside the named wrapper.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ChartValue extends ElementBase {
	private NamedObject value;

	/**
	 * The positions 0 to 4 are hard-coded in the switches of the constructor, writeTo and
	 * addValue.
	 */
	private static final NameTable VALUE_NAMES = new NameTable(new String[] { "boolVal", "intVal", "fltVal", "strVal", "clrVal" });

	public ChartValue(XmlReader2 reader) {
		readChildren(reader, new ElementBase.ElementHandler() {
			
			@Override
			public boolean handle(XmlReader2 childReader) {
				// A later recognised child replaces an earlier one, so only the last value
				// survives.
				switch(VALUE_NAMES.indexOf(reader.getLocalName())) {
				case 0:
					value = new NamedObject("boolVal", new BooleanValue2(reader));
					return true;
				case 1:
					value = new NamedObject("intVal", new ValueElement17(reader));
					return true;
				case 2:
					value = new NamedObject("fltVal", new FloatValue(reader));
					return true;
				case 3:
					value = new NamedObject("strVal", new ChartValueElement(reader));
					return true;
				case 4:
					value = new NamedObject("clrVal", new ColorChoice8(reader));
					return true;
				default:
					return false;
				}
			}
		});
	}

	public ChartValue() { };

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
		writer.writeStartElement(prefix, name, null);

		// Children are written under the p prefix regardless of the wrapper's prefix; without a
		// value the wrapper is empty.
		if (value != null) {
			switch (VALUE_NAMES.indexOf(value.getName()))
			{
			case 0:
				((BooleanValue2)value.getValue()).writeTo("p", writer, value.getName());
				break;
			case 1:
				((ValueElement17)value.getValue()).writeTo("p", writer, value.getName());
				break;
			case 2:
				((FloatValue)value.getValue()).writeTo("p", writer, value.getName());
				break;
			case 3:
				((ChartValueElement)value.getValue()).writeTo("p", writer, value.getName());
				break;
			case 4:
				((ColorChoice8)value.getValue()).writeTo("p", writer, value.getName());
				break;
			}
		}

		writer.writeEndElement();
	}

	public final NamedObject addValue(String elementName) {
		// A second addValue throws instead of replacing the existing value, and an unknown name
		// throws after this check.
		if (value != null)
			throw new Exception("Value already is initialized.");

		switch (VALUE_NAMES.indexOf(elementName)) {
		case 0:
			value = new NamedObject("boolVal", new BooleanValue2());
			break;
		case 1:
			value = new NamedObject("intVal", new ValueElement17());
			break;
		case 2:
			value = new NamedObject("fltVal", new FloatValue());
			break;
		case 3:
			value = new NamedObject("strVal", new ChartValueElement());
			break;
		case 4:
			value = new NamedObject("clrVal", new ColorChoice8());
			break;
		default:
			throw new Exception(StringHelper.concat(new String[] { "Wrong element: ", elementName }));
		}

		return value;
	}

	public final NamedObject getValue() {
		return value;
	}
}
