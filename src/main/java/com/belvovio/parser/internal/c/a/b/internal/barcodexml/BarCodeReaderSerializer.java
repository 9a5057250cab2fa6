/*
 * Serializes a bar code reader's options: the read type as an attribute, quality and barcode
 * settings as nested containers, and the timeout as a text element. readXml handles the attribute
 * first. It then dispatches each child element by the position of its lowercase name in a shared
 * name table, handing nested containers to QualitySettingsSerializer or BarcodeSettingsSerializer,
 * each of which reads up to its own end tag before this loop resumes. writeXml emits the same
 * structure under element names that those lookups map back.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodexml;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarCodeReader;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.internal.xml.BaseSerializer;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.c.a.b.internal.core.StringHelper;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;

/**
 * Reads and writes the properties of a {@link BarCodeReader} as XML.
 */
public class BarCodeReaderSerializer extends BaseSerializer {
    /**
     * Bar code reader whose options readXml fills and writeXml reads.
     */
    private final BarCodeReader reader;
    /**
     * Lowercase names are looked up by position: element cases use indexes 0, 4 and 6, and the
     * attribute case uses 7. The remaining entries reach no case, so elements with those names are
     * skipped.
     */
    private static final StringIndexMap nameIndex = new StringIndexMap(
            "barcodesettings",
            "checksumvalidation",
            "customerinformationinterpretingtype",
            "detectencoding",
            "qualitysettings",
            "stripfnc",
            "timeout",
            "barcodereadtype"
    );

    /**
     * Initializes a new instance of the {@code BarCodeReaderSerializer} class.
     *
     * @param reader The bar code reader
     */
    public BarCodeReaderSerializer(BarCodeReader reader) {
        this.reader = reader;
    }

    @Override
    public void readXml(XmlReader2 containerReader) {
        XmlReader2 reader = containerReader;
        BarCodeReader barCodeReader = this.reader;

        // Name of the start element the reader must be on; reading stops at the end element with
        // exactly this name.
        String containerName = reader.getName();

        readAttributes(reader, barCodeReader);

        if (reader.isEmptyElement()) {
            return;
        }
        do {
            if (!reader.read()) {
                break;
            }
            if (reader.isEOF()) {
                break;
            }
            // node type 15: end element
            if ((reader.getNodeType() == 15) && (StringHelper.areEqual(
                    reader.getName(), containerName)
            )) {
                break;
            }
            // node type 1: element
            if (reader.getNodeType() == 1) {
                try {
                    // Example: an element named "Timeout" lowers to "timeout", which is index 6,
                    // so its text is parsed as an int and passed to setTimeout.
                    switch (nameIndex.indexOf(StringHelper.toLower(reader.getName()))) {
                        case 0:

                            // The nested serializer fills the object returned by
                            // getBarcodeSettings() and reads this element through its end tag, so
                            // no setter is called and the loop continues after it.
                            BarcodeSettingsSerializer barcodeSettingsSerializer = new BarcodeSettingsSerializer(barCodeReader.getBarcodeSettings());
                            barcodeSettingsSerializer.readXml(reader);

                            break;
                        case 4:
                            QualitySettingsSerializer qualitySettingsSerializer = new QualitySettingsSerializer(barCodeReader.getQualitySettings());
                            qualitySettingsSerializer.readXml(reader);
                            break;
                        case 6:
                            barCodeReader.setTimeout(parseInt(reader.readElementString()));
                            break;
                        default:
                            reader.skip();
                            break;
                    }
                } catch (XmlException2 e) {
                    // An XmlException2 while handling one element skips that element instead of
                    // ending the whole read.
                    reader.skip();
                    continue;
                }
            }
        } while (true);
    }

    @Override
    public void writeXml(XmlWriter writer) {
        writeXml(writer, "Aspose.BarCode.Reader.Properties");
    }

    @Override
    public void writeXml(XmlWriter writer, String containerName) {
        BarCodeReader barCodeReader = this.reader;

        writer.writeStartElement(containerName);
        // Attributes belong to the start tag, so this call comes before any child element is
        // written.
        writer.writeAttributeString("BarCodeReadType", formatDecodeType(barCodeReader.getBarCodeReadType()));

        // The nested containers are named "QualitySettings" and "BarcodeSettings", which lower to
        // indexes 4 and 0, so readXml routes them back to these same serializers.
        QualitySettingsSerializer qualitySettingsSerializer = new QualitySettingsSerializer(barCodeReader.getQualitySettings());
        qualitySettingsSerializer.writeXml(writer, "QualitySettings");

        BarcodeSettingsSerializer barcodeSettingsSerializer = new BarcodeSettingsSerializer(barCodeReader.getBarcodeSettings());
        barcodeSettingsSerializer.writeXml(writer, "BarcodeSettings");

        writer.writeElementString("Timeout", intToString(barCodeReader.getTimeout()));

        writer.writeEndElement();
    }

    /**
     * Parse attributes of node
     *
     * @param reader    Reader for parsing
     * @param barCodeReader Object of deserialization
     */
    private void readAttributes(XmlReader2 reader, BarCodeReader barCodeReader) {
        while (reader.moveToNextAttribute()) {
            if ("xmlns".equals(reader.getPrefix())) {
                continue;
            }
            switch (nameIndex.indexOf(StringHelper.toLower(reader.getLocalName()))) {
                case 7:
                    // Only "BarCodeReadType" (index 7) is applied; any other attribute is ignored.
                    barCodeReader.setBarCodeReadType(parseDecodeType(reader.getValue()));
                    break;
                default:
                    break;
            }
        }
        // Puts the reader back on the element, so readXml's empty-element check applies to the
        // element itself.
        reader.moveToElement();
    }

    /**
     * Text form written for the BarCodeReadType attribute; parseDecodeType turns it back into a
     * value.
     */
    private static String formatDecodeType(BaseDecodeType value) {
        return value.toString();
    }

    private static BaseDecodeType parseDecodeType(String value) {
        BaseDecodeType result = BaseDecodeType.tryParseBaseDecodeType(value);
        // A null result means the text names no decode type that tryParseBaseDecodeType knows, so
        // the read type falls back to DecodeType.NONE instead of failing.
        if (result != null)
            return result;

        return DecodeType.NONE;
    }
}
