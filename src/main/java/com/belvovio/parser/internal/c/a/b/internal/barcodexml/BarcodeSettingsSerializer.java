/*
 * Converts barcode settings to and from XML: a nested Australia Post container plus checksum
 * validation, encoding detection and FNC stripping values. readXml starts on the container's start
 * element and matches child elements by lowercase name. It hands the Australia Post block to
 * AustraliaPostSettingsSerializer and skips unknown elements until the container's end tag.
 * writeXml writes the nested block first and the three values after it, under names that readXml
 * maps back; reading does not depend on that order.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodexml;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarcodeSettings;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.barcode.internal.xml.BaseSerializer;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;

/**
 * Reads and writes {@link BarcodeSettings} as XML.
 */
public class BarcodeSettingsSerializer extends BaseSerializer {
    /**
     * Settings whose values readXml sets in place and writeXml emits.
     */
    private final BarcodeSettings settings;
    
    /**
     * Initializes a new instance of the {@code BarcodeSettingsSerializer} class.
     *
     * @param settings The barcode settings
     */
    public BarcodeSettingsSerializer(BarcodeSettings settings) {
        this.settings = settings;
    }

    @Override
    public void readXml(XmlReader2 reader) {
        BarcodeSettings barcodeSettings = this.settings;

        // Remembered so the loop can tell this container's end tag apart from the end tags of its
        // children.
        String containerName = reader.getName();

        readAttributes(reader, barcodeSettings);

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
            if ((reader.getNodeType() == 15) && (reader.getName().equals(containerName))) {
                break;
            }
            // node type 1: element
            if (reader.getNodeType() == 1) {
                try {
                    // Children are matched without regard to case; for example "StripFNC" lowers
                    // to "stripfnc".
                    switch (reader.getName().toLowerCase()) {
                        case "australiapost":
                            // The Australia Post sub-object is filled in place through its getter,
                            // and the nested serializer reads its element through to the end tag.
                            AustraliaPostSettingsSerializer australiaPostSettingsSerializer = new AustraliaPostSettingsSerializer(barcodeSettings.getAustraliaPost());
                            australiaPostSettingsSerializer.readXml(reader);
                            break;
                        case "stripfnc":
                            barcodeSettings.setStripFNC(parseBoolean(reader.readElementString()));
                            break;
                        case "checksumvalidation":
                            // ChecksumValidation.valueOf throws IllegalArgumentException for a
                            // name that is not a constant, and that exception is not caught by the
                            // XmlException2 handler.
                            barcodeSettings.setChecksumValidation(ChecksumValidation.valueOf(reader.readElementString()));
                            break;
                        case "detectencoding":
                            barcodeSettings.setDetectEncoding(parseBoolean(reader.readElementString()));
                            break;
                        default:
                            reader.skip();
                            break;

                    }
                } catch (XmlException2 e) {
                    // A failing element is skipped whole and the remaining siblings are still
                    // read.
                    reader.skip();
                    continue;
                }
            }
        } while (true);
    }

    @Override
    public void writeXml(XmlWriter writer) {
        writeXml(writer, "Aspose.BarCode.Reader.Properties.BarcodeSettings");
    }

    @Override
    public void writeXml(XmlWriter writer, String containerName) {

        BarcodeSettings barcodeSettings = this.settings;

        writer.writeStartElement(containerName);

        AustraliaPostSettingsSerializer australiaPostSettingsSerializer = new AustraliaPostSettingsSerializer(barcodeSettings.getAustraliaPost());
        // Written under "AustraliaPost", which readXml lowers to "australiapost" to pick the
        // nested serializer.
        australiaPostSettingsSerializer.writeXml(writer, "AustraliaPost");
        writer.writeElementString("ChecksumValidation", enumToString(barcodeSettings.getChecksumValidation()));
        writer.writeElementString("DetectEncoding", booleanToString(barcodeSettings.getDetectEncoding()));
        writer.writeElementString("StripFNC", booleanToString(barcodeSettings.getStripFNC()));

        writer.writeEndElement();
    }

    /**
     * Parse attributes of node
     *
     * @param reader  Reader for parsing
     * @param barcodeSettings Object of deserialization
     */
    private void readAttributes(XmlReader2 reader, BarcodeSettings barcodeSettings) {

        while (reader.moveToNextAttribute()) {
            // Namespace declarations are not settings and are ignored.
            if (reader.getPrefix().equals("xmlns")) {
                continue;
            }

            // No attribute has a case here, so each attribute is passed over.
            switch (reader.getLocalName().toLowerCase()) {
                default:
                    break;
            }
        }

        // Returns the reader to the element so the empty-element test in readXml is made on the
        // element, not on an attribute.
        reader.moveToElement();
    }
}
