/*
 * Reads and writes PatchCodeParameters: the extra barcode text and the patch format. Unlike the
 * other serializers it matches child names with a string switch on the lowercased local name
 * instead of a key table, and the patch format is written with toString and read back with
 * PatchFormat.valueOf, so those two must produce and accept the same text.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.PatchCodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.PatchFormat;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;

class PatchCodeSerializer extends BaseSerializer {

	private final PatchCodeParameters parameters;

	public PatchCodeSerializer(PatchCodeParameters parameters) {
		super();
		this.parameters = parameters;
	}

	@Override
	public void readXml(XmlReader2 reader) {
		final PatchCodeParameters p = parameters;
		final String ln = reader.localName();

		readAttributes(reader, p);
		if (reader.isEmptyElement()) return;

		while (reader.read()) {
			// node type 15 is an end element, 1 a start element
			if (reader.isEof() || reader.nodeType() == 15 && reader.localName().equals(ln))
				break;
			if (reader.nodeType() != 1) continue;
			try {
				// Lowercasing lets ExtraBarcodeText and extrabarcodetext match the same case;
				// unknown names have their subtree skipped.
				switch (reader.localName().toLowerCase()) {
					case "extrabarcodetext": {
						p.setExtraBarcodeText(reader.readElementValue());
						break;
					}
					case "patchformat": {
						// The element text must be a name PatchFormat.valueOf accepts, as written
						// by toString in writeXml.
						p.setPatchFormat(PatchFormat.valueOf(reader.readElementValue()));
						break;
					}
					default:
						reader.skip();
						break;
				}
			}
			catch (XmlException2 exception) {
				
				reader.skip();
			}
		}
	}

	@Override
	public void writeXml(XmlWriter writer) {
		writeXml(writer, "Aspose.BarCode.Reader.Properties.BarcodeParameters.PatchCodeParameters");
	}

	@Override
	public void writeXml(XmlWriter writer, String elementName) {
		final PatchCodeParameters p = parameters;
		writer.writeStartElement(elementName);
		writer.writeElementString("ExtraBarcodeText", p.getExtraBarcodeText());
		// Written with toString so readXml can turn the text back through valueOf.
		writer.writeElementString("PatchFormat", p.getPatchFormat().toString());
		writer.writeEndElement();
	}

	private void readAttributes(XmlReader2 reader, final PatchCodeParameters p) {
		while (reader.moveToNextAttribute()) {
			if (reader.attributePrefix().equals("xmlns")) continue;
			switch (reader.attributeLocalName().toLowerCase()) {
				default:
					break;
			}
		}
		// Returns from the attributes to the element before the empty-element check and the child
		// loop.
		reader.moveToElement();
	}

}
