package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QrStructuredAppendParameters;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;

import java.util.Locale;

/**
 * Class for {@linkplain QrStructuredAppendParameters} XML (de)serialization
 */
public class QrStructuredAppendSerializer extends BaseSerializer {

    /**
     * {@linkplain QrStructuredAppendParameters} class instance for (de)serialization
     */
    private final QrStructuredAppendParameters parameters;

    /**
     * Create new serializer for {@linkplain QrStructuredAppendParameters} class
     *
     * @param obj instance of {@linkplain QrStructuredAppendParameters} class
     */
    public QrStructuredAppendSerializer(QrStructuredAppendParameters obj) {
        parameters = obj;
    }

    /**
     * Reads XML by using the specified reader to {@linkplain QrStructuredAppendParameters} class
     *
     * @param reader instance of {@linkplain XmlReader2}
     */
    @Override
    public void readXml(XmlReader2 reader) {
        QrStructuredAppendParameters obj = parameters;

        String fullName = reader.getName();

        readAttributes(reader, obj);

        // An empty element has no children or end tag, so reading on would consume the parent's
        // nodes.
        if (!reader.isEmptyElement()) {
            while (true) {
                // Running out of input before the matching end tag ends the read quietly, keeping
                // the values set so far.
                if (!reader.read() || reader.isEof()) return;
                int nodeType = reader.getNodeType();
                // 1 is an element node
                if (nodeType == 1) {
                    try {

                        // Element names are lowered, so matching is case-insensitive; labels must
                        // stay lower case to ever match.
                        switch (reader.getName().toLowerCase(Locale.ROOT)) {
                            case "paritybyte":
                                obj.setParityByte(parseByte(reader.readValue()));
                                break;
                            case "sequenceindicator":
                                obj.setSequenceIndicator(parseInt(reader.readValue()));
                                break;
                            case "totalcount":
                                obj.setTotalCount(parseInt(reader.readValue()));
                                break;
                            // Unknown elements are skipped whole so their children are not read as
                            // properties.
                            default:
                                reader.skip();
                                break;
                        }
                    } catch (XmlException2 e) {
                        // Value could not be parsed, skip current tag
                        reader.skip();
                    }

                } else if (nodeType == 15 && reader.getName().equals(fullName)) { // 15 is an end element node
                    break;
                }
            }
        }
    }

    /**
     * Writes XML by using the specified XML writer
     *
     * @param writer instance of {@linkplain XmlWriter}
     * @see #writeXml(XmlWriter, String)
     */
    @Override
    public void writeXml(XmlWriter writer) {
        writeXml(writer, "Aspose.BarCode.Reader.Properties.BarcodeParameters.QrParameters.QrStructuredAppend");
    }

    /**
     * Writes XML by using the specified XML writer and node name
     *
     * @param writer instance of {@linkplain XmlWriter}
     * @param name   node name to write
     */
    @Override
    public void writeXml(XmlWriter writer, String name) {
        QrStructuredAppendParameters obj = parameters;
        writer.writeStartElement(name);

        // Values are written as attributes, which readXml takes in readAttributes.
        writer.writeAttribute("ParityByte", byteToString(obj.getParityByte()));

        writer.writeAttribute("SequenceIndicator", intToString(obj.getSequenceIndicator()));

        writer.writeAttribute("TotalCount", intToString(obj.getTotalCount()));

        writer.writeEndElement();
    }

    /**
     * Read xml attributes to {@linkplain QrStructuredAppendParameters} class properties
     *
     * @param reader - XmlReader
     * @param obj    - property value object
     */
    private void readAttributes(XmlReader2 reader, QrStructuredAppendParameters obj) {
        while (reader.moveToNextAttribute()) {
            String attrNameWithPrefix = reader.getAttributeName();
            if (attrNameWithPrefix.equals("xmlns")) continue;

            // Mapped attributes set their properties; any other attribute is ignored.
            try {
                switch (reader.getLocalName().toLowerCase(Locale.ROOT)) {
                    case "paritybyte":
                        obj.setParityByte(parseByte(reader.getValue()));
                        break;
                    case "sequenceindicator":
                        obj.setSequenceIndicator(parseInt(reader.getValue()));
                        break;
                    case "totalcount":
                        obj.setTotalCount(parseInt(reader.getValue()));
                        break;
                    default:
                        break;
                }
            } catch (XmlException2 e) {
                // Value could not be parsed, keep the current property value
            }
        }
        // Returns the reader to the element so the emptiness check and child reads start from it.
        reader.moveToElement();
    }
}
