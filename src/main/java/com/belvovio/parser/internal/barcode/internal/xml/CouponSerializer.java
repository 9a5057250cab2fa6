/*
 * Reads and writes CouponParameters, whose only property, the supplement space, is itself a unit
 * value. Both directions hand that child to a UnitSerializer bound to the parameters' own
 * SupplementSpace object, so reading updates it in place and writing nests it under a
 * SupplementSpace element.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CouponParameters;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;

class CouponSerializer extends BaseSerializer {

	private final CouponParameters parameters;

	/**
	 * One lowercase key, so only a child named SupplementSpace in any letter case reaches case 0.
	 */
	private static final StringIndexMap propertyKeys = new StringIndexMap(
			"supplementspace"
			);

	public CouponSerializer(CouponParameters parameters) {
		super();
		this.parameters = parameters;
	}

	@Override
	public void readXml(XmlReader2 reader) {
		final CouponParameters p = parameters;
		final String ln = reader.localName();

		readAttributes(reader, p);
		// A self-closing element leaves the supplement space unchanged.
		if (reader.isEmptyElement()) return;

		while (reader.read()) {
			// node type 15 is an end element, 1 a start element
			if (reader.isEof() || reader.nodeType() == 15 && StringUtils.equals(reader.localName(), ln))
				break;
			if (reader.nodeType() != 1) continue;
			try {
				switch (propertyKeys.indexOf(StringUtils.toLowerCase(reader.localName()))) {
					case 0: // SupplementSpace
					{
						// The UnitSerializer consumes the child up to its own end tag, so the loop
						// continues with the next sibling.
						new UnitSerializer(p.getSupplementSpace()).readXml(reader);
						break;
					}
					default:
						reader.skip();
						break;
				}
			}
			catch (XmlException2 exception) {
				
				// A child that fails to read is skipped so reading can go on.
				reader.skip();
			}
		}
	}

	@Override
	public void writeXml(XmlWriter writer)
	{
		writeXml(writer, "Aspose.BarCode.Reader.Properties.BarcodeParameters.CouponParameters");
	}

	@Override
	public void writeXml(XmlWriter writer, final String ln)
	{
		final CouponParameters p = parameters;
		writer.writeStartElement(ln);
		// The child name written here must lowercase to the key in propertyKeys for the value to
		// be read back.
		new UnitSerializer(p.getSupplementSpace()).writeXml(writer, "SupplementSpace");
		writer.writeEndElement();
	}

	private void readAttributes(XmlReader2 reader, final CouponParameters p)
	{
		while (reader.moveToNextAttribute())
		{
			if ("xmlns".equals(reader.attributePrefix())) continue;
			switch (propertyKeys.indexOf(StringUtils.toLowerCase(reader.attributeLocalName())))
			{
				default:
					break;
			}
		}
		// Leaves the reader on the element, as readXml needs before its empty-element check.
		reader.moveToElement();
	}
}
