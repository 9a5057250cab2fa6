/*
 * Models a data-bar element with minimum and maximum lengths, a show-value flag, two cfvo entries
 * and a color. The fields start at 10, 90 and true, and writeXml omits each attribute still at
 * that value, so a default bar writes only its children.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DataBar extends ElementBase
{
	public DataBar(XmlReader2 reader) {
		initialize();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0:
					DataBar.this.minLength = ElementBase.parseUnsignedInt(value);
					return true;
				case 1:
					DataBar.this.maxLength = ElementBase.parseUnsignedInt(value);
					return true;
				case 2:
					DataBar.this.showValue = XmlConvert.toBoolean(value);
					return true;
				}
				return false;
			}
		});
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 child) {
				// Child names are looked up in the same table as the attributes, where "cfvo" and
				// "color" sit at indices 3 and 4.
				switch (attributeNames.indexOf(reader.getLocalName())) {
				case 3:
					// Each cfvo child is appended, so their order in the input is kept.
					ConditionalValue cfvo = new ConditionalValue(reader);
					DataBar.this.cfvos.addItem(cfvo);
					break;
				case 4:
					DataBar.this.color = new ColorSpec(reader);
					break;
				default:
					return false;
				}
				return true;
			}
		});
	}

	/**
	 * Two empty cfvo entries and a color are created here because writeXml reads cfvo 0, cfvo 1
	 * and the color without checking for them.
	 */
	public DataBar() {
		initialize();
		cfvos.addItem(new ConditionalValue());
		cfvos.addItem(new ConditionalValue());
		color = new ColorSpec();
	}

	private void initialize() {
		minLength = 10L;
		maxLength = 90L;
		showValue = true;
		cfvos = new List<>();
	}

	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String elementName) {
		writer.writeStartElement(prefix, elementName, null);
		// Only the low 32 bits are compared, so a length of 10 is omitted while a length of 20 is
		// written as "20".
		if ((minLength & 0xFFFFFFFFL) != 10L) {
			writer.writeMappedAttribute("minLength", XmlConvert.toStringInt64(minLength));
		}
		if ((maxLength & 0xFFFFFFFFL) != 90L) {
			writer.writeMappedAttribute("maxLength", XmlConvert.toStringInt64(maxLength));
		}
		// showValue is written only when false, and then always as "0".
		if (!showValue) {
			writer.writeMappedAttribute("showValue", showValue ? "1" : "0");
		}
		// Only the first two cfvo entries are written; any further entries read from input stay in
		// the list but are not output.
		getFirstCfvo().writeXml("ssml", writer, "cfvo");
		getSecondCfvo().writeXml("ssml", writer, "cfvo");
		color.writeXml("ssml", writer, "color");
		writer.writeEndElement();
	}

	private long minLength;
	private long maxLength;
	private boolean showValue;
	private List<ConditionalValue> cfvos;
	private ColorSpec color;
	public final ConditionalValue getFirstCfvo()
	{
		return cfvos.get_Item(0);
	}

	public final ConditionalValue getSecondCfvo()
	{
		return cfvos.get_Item(1);
	}

	private static final NameTable attributeNames = new NameTable(new String[] { "minLength", "maxLength", "showValue", "cfvo", "color" });
}
