/*
 * Maps the two Australia Post reading options to and from XML elements. readXml must be called
 * with the reader on the container's start element. It first passes over the attributes, then
 * walks the child elements until the matching end element, setting each recognised option on the
 * held settings object and skipping anything else. writeXml emits a container that holds both
 * options as text elements, named so that readXml's lowercase cases match them and written output
 * reads back.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodexml;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.AustraliaPostSettings;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.CustomerInformationInterpretingType;
import com.belvovio.parser.internal.barcode.internal.xml.BaseSerializer;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;

import java.util.Locale;

/**
 * Reads and writes {@link AustraliaPostSettings} as XML.
 */
public class AustraliaPostSettingsSerializer extends BaseSerializer {
    /**
     * Settings object that readXml changes in place and writeXml reads from; fixed at
     * construction.
     */
    private final AustraliaPostSettings settings;

    /**
     * Initializes a new instance of the {@code AustraliaPostSettingsSerializer} class.
     *
     * @param settings The australia post settings
     */
    public AustraliaPostSettingsSerializer(AustraliaPostSettings settings) {
        this.settings = settings;
    }

    @Override
    public void readXml(XmlReader2 reader) {
        AustraliaPostSettings settingsForRead = this.settings;

        // Used to stop the loop at this element's own end tag; that comparison is case-sensitive,
        // while child names are matched without regard to case.
        String containerName = reader.getName();

        readAttributes(reader, settingsForRead);

        // A self-closing container has no child nodes and no end tag, so there is nothing more to
        // read.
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
                    // Lowercasing with Locale.ROOT lets both "CustomerInformationInterpretingType"
                    // and "CUSTOMERINFORMATIONINTERPRETINGTYPE" match, whatever the default locale
                    // is.
                    switch (reader.getName().toLowerCase(Locale.ROOT)) {
                        case "customerinformationinterpretingtype":
                            // Enum valueOf needs the exact constant name; an unknown name throws
                            // IllegalArgumentException, which the XmlException2 handler below does
                            // not catch.
                            settingsForRead.setCustomerInformationInterpretingType(CustomerInformationInterpretingType.valueOf(reader.readElementString()));
                            break;
                        case "ignoreendingfillingpatternsforctable":
                            settingsForRead.setIgnoreEndingFillingPatternsForCTable(parseBoolean(reader.readElementString()));
                            break;
                        default:
                            reader.skip();
                            break;

                    }
                } catch (XmlException2 e) {
                    // An XmlException2 skips only the current element, so the setting keeps its
                    // old value and reading goes on with the next node.
                    reader.skip();
                    continue;
                }
            }
        } while (true);
    }

    @Override
    public void writeXml(XmlWriter writer) {
        writeXml(writer, "Aspose.BarCode.Reader.Properties.BarcodeSettings.AustraliaPost");
    }

    @Override
    public void writeXml(XmlWriter writer, String containerName) {

        AustraliaPostSettings settingsForWrite = this.settings;

        writer.writeStartElement(containerName);

        writer.writeElementString("CustomerInformationInterpretingType", enumToString(settingsForWrite.getCustomerInformationInterpretingType()));

        writer.writeElementString("IgnoreEndingFillingPatternsForCTable", booleanToString(settingsForWrite.getIgnoreEndingFillingPatternsForCTable()));

        writer.writeEndElement();
    }

    /**
     * Parse attributes of node
     *
     * @param reader   Reader for parsing
     * @param settingsForRead Object of deserialization
     */
    private void readAttributes(XmlReader2 reader, AustraliaPostSettings settingsForRead) {

        while (reader.moveToNextAttribute()) {
            // Namespace declarations are not settings, so they are passed over.
            if (reader.getPrefix().equals("xmlns")) {
                continue;
            }

            // No attribute is recognised here, so every other attribute falls to the empty
            // default.
            switch (reader.getLocalName().toLowerCase()) {
                default:
                    break;
            }
        }

        // Moves the reader from its last attribute back to the element node, so that
        // isEmptyElement and read() in readXml start from the element.
        reader.moveToElement();
    }
}
