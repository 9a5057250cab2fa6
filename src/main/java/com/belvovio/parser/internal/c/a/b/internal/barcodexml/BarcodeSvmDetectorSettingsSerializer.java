/*
 * Converts detector settings to and from XML: two float values, a list of integers and a flag.
 * readXml, called on the container's start element, looks up each child element's lowercase name
 * in a four-entry table and parses its text with the matching base-class helper. It skips unknown
 * elements and stops at the container's end tag. writeXml emits the four values with the matching
 * to-string helpers, under names that lower to those table entries; QualitySettingsSerializer uses
 * this class for its DetectorSettings element.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodexml;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarcodeSvmDetectorSettings;
import com.belvovio.parser.internal.barcode.internal.xml.BaseSerializer;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.c.a.b.internal.core.StringHelper;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;

/**
 * Reads and writes {@link BarcodeSvmDetectorSettings} as XML.
 */
class BarcodeSvmDetectorSettingsSerializer extends BaseSerializer {
    /**
     * Detector settings that readXml updates and writeXml emits.
     */
    private final BarcodeSvmDetectorSettings settings;
    /**
     * The switch in readXml depends on the position of each name in this table (0 region
     * likelihood threshold, 1 scan window sizes, 2 similarity coefficient, 3 skip diagonal
     * search), so inserting a name shifts the mapping.
     */
    private static final StringIndexMap nameIndex;

    static {
        nameIndex = new StringIndexMap(
                "regionlikelihoodthresholdpercent",
                "scanwindowsizes",
                "similaritycoef",
                "skipdiagonalsearch"
        );
    }

    /**
     * Initializes a new instance of the {@code BarcodeSvmDetectorSettingsSerializer} class.
     *
     * @param settings The barcode SVM detector settings
     */
    public BarcodeSvmDetectorSettingsSerializer(BarcodeSvmDetectorSettings settings) {
        this.settings = settings;
    }

    @Override
    public void readXml(XmlReader2 reader) {
        BarcodeSvmDetectorSettings settingsForRead = this.settings;

        // End tag name that ends the child loop; it is compared case-sensitively.
        String containerName = reader.getName();

        readAttributes(reader, settingsForRead);

        // A self-closing element has no children, so returning here stops the loop from reading
        // into the parent's content.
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
                    // Example: an element named "ScanWindowSizes" lowers to "scanwindowsizes",
                    // which is index 1, so its text goes through parseIntegerList.
                    switch (nameIndex.indexOf(StringHelper.toLower(reader.getName()))) {
                        case 0:
                            settingsForRead.setRegionLikelihoodThresholdPercent(parseFloat(reader.readElementString()));
                            break;
                        case 1:
                            settingsForRead.setScanWindowSizes(parseIntegerList(reader.readElementString()));
                            break;
                        case 2:
                            settingsForRead.setSimilarityCoef(parseFloat(reader.readElementString()));
                            break;
                        case 3:
                            settingsForRead.setSkipDiagonalSearch(parseBoolean(reader.readElementString()));
                            break;
                        default:
                            reader.skip();
                            break;

                    }
                } catch (XmlException2 e) {
                    // On an XmlException2 the element is skipped and the setting keeps its
                    // previous value.
                    reader.skip();
                    continue;
                }
            }
        } while (true);
    }

    @Override
    public void writeXml(XmlWriter writer) {
        // Default container name used when the caller gives none; QualitySettingsSerializer passes
        // "DetectorSettings" instead.
        writeXml(writer, "Aspose.BarCode.Reader.Properties.QualitySettings.DetectorSettings");
    }

    @Override
    public void writeXml(XmlWriter writer, String containerName) {
        BarcodeSvmDetectorSettings settingsForWrite = this.settings;

        writer.writeStartElement(containerName);

        // The write order need not match the table order, because reading goes by name.
        writer.writeElementString("RegionLikelihoodThresholdPercent", floatToString(settingsForWrite.getRegionLikelihoodThresholdPercent()));
        writer.writeElementString("ScanWindowSizes", integerListToString(settingsForWrite.getScanWindowSizes()));
        writer.writeElementString("SimilarityCoef", floatToString(settingsForWrite.getSimilarityCoef()));
        writer.writeElementString("SkipDiagonalSearch", booleanToString(settingsForWrite.getSkipDiagonalSearch()));

        writer.writeEndElement();
    }

    /**
     * Parse attributes of node
     *
     * @param reader   Reader for parsing
     * @param barcodeSvmDetectorSettings Object of deserialization
     */
    private void readAttributes(XmlReader2 reader, BarcodeSvmDetectorSettings barcodeSvmDetectorSettings) {

        while (reader.moveToNextAttribute()) {
            // Namespace declaration attributes carry no setting.
            if ("xmlns".equals(reader.getPrefix())) {
                continue;
            }

            // Attribute names are looked up, but no index has a case, so every attribute is
            // ignored.
            switch (nameIndex.indexOf(StringHelper.toLower(reader.getLocalName()))) {
                default:
                    break;
            }
        }

        // Moves back from the attributes to the element before readXml checks for an empty
        // element.
        reader.moveToElement();
    }
}
