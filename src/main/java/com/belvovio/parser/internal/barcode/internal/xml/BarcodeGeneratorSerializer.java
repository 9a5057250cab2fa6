/*
 * Reads and writes a BarcodeGenerator as XML. readXml walks the child elements of the current
 * element and sets the barcode type, the code text and the nested generation parameters; writeXml
 * emits the same three children in that order. Child names are matched case-insensitively by their
 * position in propertyKeys. The Parameters child is handed to a GenerationParametersSerializer
 * bound to the generator's own parameters object, so reading updates that object in place rather
 * than replacing it.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeGenerator;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;

public class BarcodeGeneratorSerializer extends BaseSerializer {

	private final BarcodeGenerator generator;

	/**
	 * Lowercase keys whose positions 0 to 2 are the case labels in readXml, so reordering or
	 * inserting a key means renumbering those cases.
	 */
	private static final StringIndexMap propertyKeys = new StringIndexMap(
			"barcodetype",
			"codetext",
			"parameters"
			);

	public BarcodeGeneratorSerializer(BarcodeGenerator generator) {
		super();
		this.generator = generator;
	}

	@Override
	public void readXml(XmlReader2 reader) {
		final BarcodeGenerator p = generator;
		// The start element's local name marks where reading stops: the first end element with
		// this name ends the loop.
		final String ln = reader.localName();

		readAttributes(reader, p);
		// An empty element such as <X/> has no children and no end tag, so returning here keeps
		// the loop from reading past it into the parent's content.
		if (reader.isEmptyElement()) return;

		while (reader.read()) {
			// node type 15 is an end element, 1 a start element
			if (reader.isEof() || reader.nodeType() == 15 && StringUtils.equals(reader.localName(), ln))
				break;
			if (reader.nodeType() != 1) continue;
			try {
				// Names are lowercased before the lookup, so CodeText and codetext both reach case
				// 1; a name not in propertyKeys matches no case and its whole subtree is skipped.
				switch (propertyKeys.indexOf(StringUtils.toLowerCase(reader.localName()))) {
					case 0: // BarcodeType
					{
						p.setBarcodeType(parseEncodeType(reader.readElementValue()));
						break;
					}
					case 1: // CodeText
					{
						p.setCodeText(reader.readElementValue());
						break;
					}
					case 2: // Parameters
					{
						// The nested serializer reads up to the end of the Parameters element, so
						// this loop resumes after it.
						new GenerationParametersSerializer(p.getParameters()).readXml(reader);
						break;
					}
					default:
						reader.skip();
						break;
				}
			}
			catch (XmlException2 exception) {
				
				// A child whose value fails to read is skipped, so the remaining children are
				// still read.
				reader.skip();
			}
		}
	}

	@Override
public	void writeXml(XmlWriter writer)
	{
		// Writes under a fixed default root name; readXml takes whatever name the current element
		// has, so input under another root name still loads.
		writeXml(writer, "Aspose.BarCode.Generator");
	}

	@Override
public	void writeXml(XmlWriter writer, final String rootElementName)
	{
		final BarcodeGenerator p = generator;
		writer.writeStartElement(rootElementName);
		// BarcodeType and CodeText are written as child elements, the form readXml reads.
		writer.writeElementString("BarcodeType", encodeTypeToString(p.getBarcodeType()));
		writer.writeElementString("CodeText", p.getCodeText());
		new GenerationParametersSerializer(p.getParameters()).writeXml(writer, "Parameters");
		writer.writeEndElement();
	}

	private void readAttributes(XmlReader2 reader, final BarcodeGenerator p)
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
		reader.moveToElement();
	}

	private static String encodeTypeToString(BaseEncodeType encodeType)
	{
		return encodeType.getTypeName();
	}

	private static BaseEncodeType parseEncodeType(final String value)
	{
		BaseEncodeType result = BaseEncodeType.parse(value);
		// A type name that parse does not recognise comes back as null, and CODE_128 is set
		// instead of leaving the type null.
		return result == null ? EncodeTypes.CODE_128 : result;
	}
}
