/*
 * Reads and writes Code16KParameters. readXml starts on the parameters' element, visits its child
 * elements and sets aspect ratio and the left and right quiet-zone coefficients, matching child
 * names case-insensitively through propertyKeys. writeXml emits the same three children with the
 * base class formatters, so each written value parses back through the matching parser.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Code16KParameters;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;

/**
 * Serializes Code16KParameters as child elements.
 */
class Code16KSerializer extends BaseSerializer {

	private final Code16KParameters parameters;

	/**
	 * Lowercase keys; their positions 0 to 2 are the case labels in readXml.
	 */
	private static final StringIndexMap propertyKeys = new StringIndexMap(
			"aspectratio",
			"quietzoneleftcoef",
			"quietzonerightcoef"
			);

	public Code16KSerializer(Code16KParameters parameters) {
		super();
		this.parameters = parameters;
	}

	@Override
	public void readXml(XmlReader2 reader) {
		final Code16KParameters p = parameters;
		// Reading ends at the first end element carrying this local name.
		final String ln = reader.localName();

		readAttributes(reader, p);
		// A self-closing element has no children and no end tag to wait for.
		if (reader.isEmptyElement()) return;

		while (reader.read()) {
			// node type 15 is an end element, 1 a start element
			if (reader.isEof() || reader.nodeType() == 15 && StringUtils.equals(reader.localName(), ln))
				break;
			if (reader.nodeType() != 1) continue;
			try {
				// For <AspectRatio>2,5</AspectRatio> the lowercased name gives index 0 and the
				// value is set as 2.5, since parseFloat accepts a comma.
				switch (propertyKeys.indexOf(StringUtils.toLowerCase(reader.localName()))) {
					case 0: // AspectRatio
					{
						p.setAspectRatio(parseFloat(reader.readElementValue()));
						break;
					}
					case 1: // QuietZoneLeftCoef
					{
						p.setQuietZoneLeftCoef(parseInt(reader.readElementValue()));
						break;
					}
					case 2: // QuietZoneRightCoef
					{
						p.setQuietZoneRightCoef(parseInt(reader.readElementValue()));
						break;
					}
					default:
						reader.skip();
						break;
				}
			}
			catch (XmlException2 exception) {
				
				// A malformed child is skipped so later children are still applied.
				reader.skip();
			}
		}
	}

	@Override
	public void writeXml(XmlWriter writer)
	{
		// Default root name; readXml accepts any name because it stops on the name it starts with.
		writeXml(writer, "Aspose.BarCode.Reader.Properties.BarcodeParameters.Code16KParameters");
	}

	@Override
	public void writeXml(XmlWriter writer, final String ln)
	{
		final Code16KParameters p = parameters;
		writer.writeStartElement(ln);
		// Values are written as child elements, the form readXml reads.
		writer.writeElementString("AspectRatio", floatToString(p.getAspectRatio()));
		writer.writeElementString("QuietZoneLeftCoef", intToString(p.getQuietZoneLeftCoef()));
		writer.writeElementString("QuietZoneRightCoef", intToString(p.getQuietZoneRightCoef()));
		writer.writeEndElement();
	}

	private void readAttributes(XmlReader2 reader, final Code16KParameters p)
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
		// Returns the reader from the attributes to the element itself, which readXml needs before
		// it checks isEmptyElement and reads children.
		reader.moveToElement();
	}
}
