/*
 * Reads and writes DataBarParameters: aspect ratio, column and row counts, and two flags, one for
 * the 2D composite component and one for allowing only GS1 encoding. readXml matches child names
 * case-insensitively through propertyKeys and converts each value with the base class parsers.
 * writeXml emits the five children with the matching formatters so that they read back.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.DataBarParameters;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;

class DataBarSerializer extends BaseSerializer {

	private final DataBarParameters parameters;

	/**
	 * Lowercase keys in alphabetical order; their positions 0 to 4 are the case labels in readXml,
	 * so a new key needs its case renumbered to match.
	 */
	private static final StringIndexMap propertyKeys = new StringIndexMap(
			"aspectratio",
			"columns",
			"is2dcompositecomponent",
			"isallowonlygs1encoding",
			"rows"
			);

	public DataBarSerializer(DataBarParameters parameters) {
		super();
		this.parameters = parameters;
	}

	@Override
	public void readXml(XmlReader2 reader) {
		final DataBarParameters p = parameters;
		final String ln = reader.localName();

		readAttributes(reader, p);
		// A self-closing element leaves every property at its current value.
		if (reader.isEmptyElement()) return;

		while (reader.read()) {
			// node type 15 is an end element, 1 a start element
			if (reader.isEof() || reader.nodeType() == 15 && StringUtils.equals(reader.localName(), ln))
				break;
			if (reader.nodeType() != 1) continue;
			try {
				switch (propertyKeys.indexOf(StringUtils.toLowerCase(reader.localName()))) {
					case 0: // AspectRatio
					{
						p.setAspectRatio(parseFloat(reader.readElementValue()));
						break;
					}
					case 1: // Columns
					{
						p.setColumns(parseInt(reader.readElementValue()));
						break;
					}
					case 2: // Is2DCompositeComponent
					{
						// The flag is written in lowercase by booleanToString and read back here
						// through parseBoolean.
						p.set2DCompositeComponent(parseBoolean(reader.readElementValue()));
						break;
					}
					case 3: // IsAllowOnlyGS1Encoding
					{
						p.setAllowOnlyGS1Encoding(parseBoolean(reader.readElementValue()));
						break;
					}
					case 4: // Rows
					{
						// Rows and Columns both go through parseInt, so they accept the same text
						// that intToString writes.
						p.setRows(parseInt(reader.readElementValue()));
						break;
					}
					default:
						reader.skip();
						break;
				}
			}
			catch (XmlException2 exception) {
				
				// Only XmlException2 is caught; the bad child is skipped and the rest are still
				// read.
				reader.skip();
			}
		}
	}

	@Override
	public void writeXml(XmlWriter writer)
	{
		// Default root name; any other name is accepted when reading.
		writeXml(writer, "Aspose.BarCode.Reader.Properties.BarcodeParameters.DataBarParameters");
	}

	@Override
	public void writeXml(XmlWriter writer, final String ln)
	{
		final DataBarParameters p = parameters;
		writer.writeStartElement(ln);
		// Every property is written as a child element, since readAttributes handles none of them
		// and only child-element input is read back.
		writer.writeElementString("AspectRatio", floatToString(p.getAspectRatio()));
		writer.writeElementString("Columns", intToString(p.getColumns()));
		writer.writeElementString("Is2DCompositeComponent", booleanToString(p.is2DCompositeComponent()));
		writer.writeElementString("IsAllowOnlyGS1Encoding", booleanToString(p.isAllowOnlyGS1Encoding()));
		writer.writeElementString("Rows", intToString(p.getRows()));
		writer.writeEndElement();
	}

	private void readAttributes(XmlReader2 reader, final DataBarParameters p)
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
		// Puts the reader back on the element before readXml checks isEmptyElement.
		reader.moveToElement();
	}
}
