/*
 * Converts quality settings to and from XML: 19 flags, an int median smoothing window size and a
 * nested detector settings container. readXml must start on the container's start element. It
 * matches each child by its lowercase name, parses the element text for the matching setter, hands
 * "DetectorSettings" to BarcodeSvmDetectorSettingsSerializer and skips anything else until the
 * container's end tag. writeXml emits every value as a text element, with the detector block near
 * the end. Each of the 21 names it writes lowers to one of readXml's cases, so output reads back
 * in any order.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodexml;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.QualitySettings;
import com.belvovio.parser.internal.barcode.internal.xml.BaseSerializer;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;

import java.util.Locale;

/**
 * Reads and writes {@link QualitySettings} as XML.
 */
class QualitySettingsSerializer extends BaseSerializer {
    /**
     * Assigned once in the constructor; readXml sets values on it and writeXml reads them.
     */
    private QualitySettings settings;

    /**
     * Initializes a new instance of the {@code QualitySettingsSerializer} class.
     *
     * @param qualitySettings The quality settings
     */
    public QualitySettingsSerializer(QualitySettings qualitySettings) {
        settings = qualitySettings;
    }

    @Override
    public void readXml(XmlReader2 reader) {
        QualitySettings qualitySettings = this.settings;

        // Remembered so the loop can tell this container's end tag apart from the end tags of its
        // children.
        String containerName = reader.getName();

        readAttributes(reader, qualitySettings);

        // A self-closing container has no child elements and no end tag, so the loop is not
        // entered.
        if (reader.isEmptyElement()) {
            return;
        }
        do {
            // When read() returns false the input has ended, and the loop stops without error even
            // if the end tag never came.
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
                    // Lowercasing with Locale.ROOT keeps matching independent of the default
                    // locale; for example "AllowQRMicroQrRestoration" becomes
                    // "allowqrmicroqrrestoration".
                    switch (reader.getName().toLowerCase(Locale.ROOT)) {
                        case "allowcomplexbackground":
                            // Each flag case reads the element's text and converts it with the
                            // base-class parseBoolean before calling its setter.
                            qualitySettings.setAllowComplexBackground(parseBoolean(reader.readElementString()));
                            break;
                        case "mediansmoothingwindowsize":
                            // The window size is the only int value here and is read with
                            // parseInt.
                            qualitySettings.setMedianSmoothingWindowSize(parseInt(reader.readElementString()));
                            break;
                        case "allowonedwipedbarsrestoration":
                            qualitySettings.setAllowOneDWipedBarsRestoration(parseBoolean(reader.readElementString()));
                            break;
                        case "allowmicrowhitespotsremoving":
                            qualitySettings.setAllowMicroWhiteSpotsRemoving(parseBoolean(reader.readElementString()));
                            break;
                        case "allowqrmicroqrrestoration":
                            qualitySettings.setAllowQRMicroQrRestoration(parseBoolean(reader.readElementString()));
                            break;
                        case "allowregularimage":
                            qualitySettings.setAllowRegularImage(parseBoolean(reader.readElementString()));
                            break;
                        case "allowinvertimage":
                            qualitySettings.setAllowInvertImage(parseBoolean(reader.readElementString()));
                            break;
                        case "allowdetectscangap":
                            qualitySettings.setAllowDetectScanGap(parseBoolean(reader.readElementString()));
                            break;
                        case "allowwhitespotsremoving":
                            qualitySettings.setAllowWhiteSpotsRemoving(parseBoolean(reader.readElementString()));
                            break;
                        case "useoldbarcodedetector":
                            qualitySettings.setUseOldBarcodeDetector(parseBoolean(reader.readElementString()));
                            break;
                        case "allowdatamatrixindustrialbarcodes":
                            qualitySettings.setAllowDatamatrixIndustrialBarcodes(parseBoolean(reader.readElementString()));
                            break;
                        case "allowsaltandpaperfiltering":
                            qualitySettings.setAllowSaltAndPaperFiltering(parseBoolean(reader.readElementString()));
                            break;
                        case "allowmediansmoothing":
                            qualitySettings.setAllowMedianSmoothing(parseBoolean(reader.readElementString()));
                            break;
                        case "allowonedfastbarcodesdetector":
                            qualitySettings.setAllowOneDFastBarcodesDetector(parseBoolean(reader.readElementString()));
                            break;
                        case "allowdecreasedimage":
                            qualitySettings.setAllowDecreasedImage(parseBoolean(reader.readElementString()));
                            break;
                        case "fastscanonly":
                            qualitySettings.setFastScanOnly(parseBoolean(reader.readElementString()));
                            break;

                        case "detectorsettings":
                            // The detector object is updated through its getter rather than
                            // replaced, and the nested serializer reads this element up to its own
                            // end tag, so the loop resumes at the next sibling.
                            BarcodeSvmDetectorSettingsSerializer barcodeSvmDetectorSettingsSerializer = new BarcodeSvmDetectorSettingsSerializer(qualitySettings.getDetectorSettings());
                            barcodeSvmDetectorSettingsSerializer.readXml(reader);
                            break;
                        case "allowincorrectbarcodes":
                            qualitySettings.setAllowIncorrectBarcodes(parseBoolean(reader.readElementString()));
                            break;
                        case "readtinybarcodes":
                            qualitySettings.setReadTinyBarcodes(parseBoolean(reader.readElementString()));
                            break;
                        case "checkmore1dvariants":
                            qualitySettings.setCheckMore1DVariants(parseBoolean(reader.readElementString()));
                            break;
                        case "allowonedadditionalscan":
                            qualitySettings.setAllowOneDAdditionalScan(parseBoolean(reader.readElementString()));
                            break;
                        default:
                            // An element with no case here is skipped with its content, so an
                            // unknown element does not stop the read.
                            reader.skip();
                            break;

                    }
                } catch (XmlException2 e) {
                    // An XmlException2 skips only the element being handled, and the remaining
                    // values are still read.
                    reader.skip();
                    continue;
                }
            }
        } while (true);
    }

    @Override
    public void writeXml(XmlWriter writer) {
        // Default container name used when the caller gives none; BarCodeReaderSerializer passes
        // "QualitySettings" instead.
        writeXml(writer, "Aspose.BarCode.Reader.Properties.QualitySettings");
    }

    @Override
    public void writeXml(XmlWriter writer, String containerName) {
        QualitySettings qualitySettings = this.settings;

        writer.writeStartElement(containerName);

        // Flags are written in a fixed order that differs from the order of readXml's cases;
        // because reading goes by name, either order can change without breaking the other.
        writer.writeElementString("AllowComplexBackground", booleanToString(qualitySettings.getAllowComplexBackground()));
        writer.writeElementString("AllowDatamatrixIndustrialBarcodes", booleanToString(qualitySettings.getAllowDatamatrixIndustrialBarcodes()));
        writer.writeElementString("AllowDecreasedImage", booleanToString(qualitySettings.getAllowDecreasedImage()));
        writer.writeElementString("AllowDetectScanGap", booleanToString(qualitySettings.getAllowDetectScanGap()));
        writer.writeElementString("AllowIncorrectBarcodes", booleanToString(qualitySettings.getAllowIncorrectBarcodes()));
        writer.writeElementString("ReadTinyBarcodes", booleanToString(qualitySettings.getReadTinyBarcodes()));
        writer.writeElementString("CheckMore1DVariants", booleanToString(qualitySettings.getCheckMore1DVariants()));
        writer.writeElementString("AllowInvertImage", booleanToString(qualitySettings.getAllowInvertImage()));
        writer.writeElementString("AllowMedianSmoothing", booleanToString(qualitySettings.getAllowMedianSmoothing()));
        writer.writeElementString("AllowMicroWhiteSpotsRemoving", booleanToString(qualitySettings.getAllowMicroWhiteSpotsRemoving()));
        writer.writeElementString("AllowOneDAdditionalScan", booleanToString(qualitySettings.getAllowOneDAdditionalScan()));
        writer.writeElementString("UseOldBarcodeDetector", booleanToString(qualitySettings.getUseOldBarcodeDetector()));
        writer.writeElementString("AllowOneDFastBarcodesDetector", booleanToString(qualitySettings.getAllowOneDFastBarcodesDetector()));
        writer.writeElementString("AllowOneDWipedBarsRestoration", booleanToString(qualitySettings.getAllowOneDWipedBarsRestoration()));
        writer.writeElementString("FastScanOnly", booleanToString(qualitySettings.getFastScanOnly()));
        writer.writeElementString("AllowQRMicroQrRestoration", booleanToString(qualitySettings.getAllowQRMicroQrRestoration()));
        writer.writeElementString("AllowRegularImage", booleanToString(qualitySettings.getAllowRegularImage()));
        writer.writeElementString("AllowSaltAndPaperFiltering", booleanToString(qualitySettings.getAllowSaltAndPaperFiltering()));
        writer.writeElementString("AllowWhiteSpotsRemoving", booleanToString(qualitySettings.getAllowWhiteSpotsRemoving()));

        // Written under "DetectorSettings", which readXml lowers to "detectorsettings" to reach
        // the nested serializer.
        BarcodeSvmDetectorSettingsSerializer barcodeSvmDetectorSettingsSerializer = new BarcodeSvmDetectorSettingsSerializer(qualitySettings.getDetectorSettings());
        barcodeSvmDetectorSettingsSerializer.writeXml(writer, "DetectorSettings");

        // The window size goes out through intToString, and readXml reads it back with parseInt.
        writer.writeElementString("MedianSmoothingWindowSize", intToString(qualitySettings.getMedianSmoothingWindowSize()));
        // Closes the element opened with containerName and pairs with the writeStartElement call
        // above.
        writer.writeEndElement();
    }

    /**
     * Parse attributes of node
     *
     * @param reader   Reader for parsing
     * @param settings Object of deserialization
     */
    private void readAttributes(XmlReader2 reader, QualitySettings settings) {

        while (reader.moveToNextAttribute()) {
            // Namespace declaration attributes are not quality settings.
            if ("xmlns".equals(reader.getPrefix())) {
                continue;
            }

            // No attribute name has a case, so attributes are ignored.
            switch (reader.getLocalName().toLowerCase()) {
                default:
                    break;
            }
        }

        // Moves back from the attributes to the element so readXml can test whether the element is
        // empty.
        reader.moveToElement();
    }
}
