/*
 * Reads and writes PostalParameters, whose single property, the short bar height, is a unit value.
 * Reading and writing both delegate that child to a UnitSerializer bound to the parameters' own
 * PostalShortBarHeight object, which updates it in place on read and nests it under a
 * PostalShortBarHeight element on write.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.PostalParameters;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;

class PostalSerializer extends BaseSerializer {

	private final PostalParameters parameters;

	/**
	 * One lowercase key; only a child named PostalShortBarHeight in any case reaches case 0.
	 */
	private static final StringIndexMap propertyKeys = new StringIndexMap(
			"postalshortbarheight"
			);

	public PostalSerializer(PostalParameters parameters) {
		super();
		this.parameters = parameters;
	}

	@Override
	public void readXml(XmlReader2 reader) {
		final PostalParameters p = parameters;
		final String ln = reader.localName();

		readAttributes(reader, p);
		// A self-closing element leaves the bar height unchanged.
		if (reader.isEmptyElement()) return;

		while (reader.read()) {
			// node type 15 is an end element, 1 a start element
			if (reader.isEof() || reader.nodeType() == 15 && StringUtils.equals(reader.localName(), ln))
				break;
			if (reader.nodeType() != 1) continue;
			try {
				switch (propertyKeys.indexOf(StringUtils.toLowerCase(reader.localName()))) {
					case 0: // PostalShortBarHeight
					{
						// The UnitSerializer reads up to the child's end tag, so the loop resumes
						// at the next sibling.
						new UnitSerializer(p.getPostalShortBarHeight()).readXml(reader);
						break;
					}
					default:
						reader.skip();
						break;
				}
			}
			catch (XmlException2 exception) {
				
				// A child that fails to read is skipped and reading continues.
				reader.skip();
			}
		}
	}

	@Override
	public void writeXml(XmlWriter writer)
	{
		writeXml(writer, "Aspose.BarCode.Reader.Properties.BarcodeParameters.PostalParameters");
	}

	@Override
	public void writeXml(XmlWriter writer, final String ln)
	{
		final PostalParameters p = parameters;
		writer.writeStartElement(ln);
		// The child name must lowercase to the key in propertyKeys for readXml to pick it up
		// again.
		new UnitSerializer(p.getPostalShortBarHeight()).writeXml(writer, "PostalShortBarHeight");
		writer.writeEndElement();
	}

	private void readAttributes(XmlReader2 reader, final PostalParameters p)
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
		// Leaves the reader on the element for readXml's empty-element check.
		reader.moveToElement();
	}
}
