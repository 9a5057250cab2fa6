/*
 * Reads and writes a whole BarcodeParameters tree as XML. It hands each nested group to its own
 * serializer and handles the scalar settings itself. readXml walks the children of the current
 * element, lower-cases each name and looks it up in tagNames. It then either parses the text into
 * a setter or passes the sub-object returned by a getter to the matching serializer, which
 * consumes that child's subtree. writeXml emits all thirty children in the same order as tagNames,
 * each under a name that lower-cases to its tagNames entry, so its output feeds back into readXml.
 * Child serializers are created anew for each element read or written.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EnableChecksum;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.text.sst.DrawingColor;

class BarcodeParametersSerializer extends BaseSerializer {

    /**
     * The root object both directions work on. Nested groups are reached through its getters each
     * time and are not stored in this class.
     */
    private final BarcodeParameters barcode;
    /**
     * Thirty lower-case child names, not in alphabetical order (barwidthreduction and barcolor
     * follow filledbars). A name's position is its index and must match its TAG_ constant, so an
     * entry added in the middle shifts every constant after it.
     */
    private static final StringIndexMap tagNames = new StringIndexMap(
        "australianpost",
        "aztec",
        "barheight",
        "checksumalwaysshow",
        "codabar",
        "codablock",
        "code128",
        "code16k",
        "codetextparameters",
        "coupon",
        "databar",
        "datamatrix",
        "dotcode",
        "enableescape",
        "filledbars",
        "barwidthreduction",
        "barcolor",
        "ischecksumenabled",
        "itf",
        "maxicode",
        "padding",
        "pdf417",
        "postal",
        "patchcode",
        "qr",
        "supplement",
        "gs1compositebar",
        "throwexceptionwhencodetextincorrect",
        "widenarrowratio",
        "xdimension"
    );

    public BarcodeParametersSerializer(BarcodeParameters barcode) {
        this.barcode = barcode;
    }

    @Override
    public void readXml(XmlReader2 reader) {
        BarcodeParameters barcodeLocal = this.barcode;
        // Saved before readAttributes moves onto the attributes. It is the name the loop waits for
        // as its closing tag.
        String endName = reader.getName();

        readAttributes(reader, barcodeLocal);
        // A self-closing element has no end tag to stop on, so returning here keeps the loop from
        // reading into the content after it.
        if (reader.isEmptyElement()) {
            return;
        }
        // Each pass looks at one node. The loop depends on every handler below consuming its whole
        // child, so that a nested end tag carrying the same name as this element is not taken for
        // its own.
        while (reader.read()) {
            if (reader.isEof()) {
                break;
            }
            // Only an end tag whose name equals endName ends the read. Other end tags, text and
            // whitespace fall through without effect.
            if (reader.getNodeType() == XmlNodeType_EndElement) {
                String name = reader.getName();
                if (StringUtils.equals(name, endName)) {
                    break;
                }
            }
            if (reader.getNodeType() == XmlNodeType_Element) {
                try {
                    // Example: <FilledBars>true</FilledBars> lower-cases to "filledbars", which
                    // gives index 14 and reaches TAG_FILLEDBARS. Any index without a case falls to
                    // default, and that element is skipped.
                    switch (tagNames.indexOf(StringUtils.toLower(reader.getName()))) {
                        case TAG_AUSTRALIANPOST:
                            // Nested groups are filled through the objects their getters return,
                            // and no setter is called for them, so the root keeps the same
                            // sub-objects.
                            new AustralianPostSerializer(barcodeLocal.getAustralianPost())
                                .readXml(reader);
                            break;

                        case TAG_AZTEC:
                            new AztecParametersSerializer(barcodeLocal.getAztec())
                                .readXml(reader);
                            break;

                        case TAG_BARHEIGHT:
                            new UnitSerializer(barcodeLocal.getBarHeight())
                                .readXml(reader);
                            break;

                        case TAG_CHECKSUMALWAYSSHOW:
                            // Flags written with booleanToString in writeXml are read back here
                            // from the element text with parseBoolean.
                            barcodeLocal.setChecksumAlwaysShow(
                                parseBoolean(reader.readElementString()));
                            break;

                        case TAG_CODABAR:
                            new CodabarParametersSerializer(barcodeLocal.getCodabar())
                                .readXml(reader);
                            break;

                        case TAG_CODABLOCK:
                            new CodablockSerializer(barcodeLocal.getCodablock())
                                .readXml(reader);
                            break;

                        case TAG_CODE128:
                            new Code128Serializer(barcodeLocal.getCode128())
                                .readXml(reader);
                            break;

                        case TAG_CODE16K:
                            new Code16KSerializer(barcodeLocal.getCode16K())
                                .readXml(reader);
                            break;

                        case TAG_CODETEXTPARAMETERS:
                            new CodetextSerializer(barcodeLocal.getCodeTextParameters())
                                .readXml(reader);
                            break;

                        case TAG_COUPON:
                            new CouponSerializer(barcodeLocal.getCoupon())
                                .readXml(reader);
                            break;

                        case TAG_DATABAR:
                            new DataBarSerializer(barcodeLocal.getDataBar())
                                .readXml(reader);
                            break;

                        case TAG_DATAMATRIX:
                            new DataMatrixParametersSerializer(barcodeLocal.getDataMatrix())
                                .readXml(reader);
                            break;

                        case TAG_DOTCODE:
                            new DotCodeParametersSerializer(barcodeLocal.getDotCode())
                                .readXml(reader);
                            break;

                        case TAG_ENABLEESCAPE:
                            barcodeLocal.setEnableEscape(
                                parseBoolean(reader.readElementString()));
                            break;

                        case TAG_FILLEDBARS:
                            barcodeLocal.setFilledBars(
                                parseBoolean(reader.readElementString()));
                            break;

                        case TAG_BARWIDTHREDUCTION:
                            new UnitSerializer(barcodeLocal.getBarWidthReduction())
                                .readXml(reader);
                            break;

                        case TAG_BARCOLOR:
                            // Colour text is parsed with parseFontInfo and converted with
                            // toAwtColor. This is the read side of the DrawingColor.fromAwtColor
                            // and fontInfoToString step in writeXml.
                            barcodeLocal.setBarColor(
                                parseFontInfo(reader.readElementString()).toAwtColor());
                            break;

                        case TAG_ISCHECKSUMENABLED:
                            // writeXml stores the constant's name(), and valueOf needs exactly
                            // that text. Any other spelling or case makes valueOf throw
                            // IllegalArgumentException.
                            barcodeLocal.setChecksumEnabled(
                                EnableChecksum.valueOf(reader.readElementString()));
                            break;

                        case TAG_ITF:
                            new ITFParametersSerializer(barcodeLocal.getITF())
                                .readXml(reader);
                            break;

                        case TAG_MAXICODE:
                            new MaxiCodeParametersSerializer(barcodeLocal.getMaxiCode())
                                .readXml(reader);
                            break;

                        case TAG_PADDING:
                            new PaddingSerializer(barcodeLocal.getPadding())
                                .readXml(reader);
                            break;

                        case TAG_PDF417:
                            new Pdf417ParametersSerializer(barcodeLocal.getPdf417())
                                .readXml(reader);
                            break;

                        case TAG_POSTAL:
                            new PostalSerializer(barcodeLocal.getPostal())
                                .readXml(reader);
                            break;

                        case TAG_PATCHCODE:
                            new PatchCodeSerializer(barcodeLocal.getPatchCode())
                                .readXml(reader);
                            break;

                        case TAG_QR:
                            new QrParametersSerializer(barcodeLocal.getQR())
                                .readXml(reader);
                            break;

                        case TAG_SUPPLEMENT:
                            new SupplementSerializer(barcodeLocal.getSupplement())
                                .readXml(reader);
                            break;

                        case TAG_GS1COMPOSITEBAR:
                            new GS1CompositeBarParametersSerializer(barcodeLocal.getGS1CompositeBar())
                                .readXml(reader);
                            break;

                        case TAG_THROWEXCEPTIONWHENCODETEXTINCORRECT:
                            barcodeLocal.setThrowExceptionWhenCodeTextIncorrect(
                                parseBoolean(reader.readElementString()));
                            break;

                        case TAG_WIDENARROWRATIO:
                            // The only float set directly at this level. It is read with
                            // parseFloat, and writeXml writes it with floatToString.
                            barcodeLocal.setWideNarrowRatio(
                                parseFloat(reader.readElementString()));
                            break;

                        case TAG_XDIMENSION:
                            new UnitSerializer(barcodeLocal.getXDimension())
                                .readXml(reader);
                            break;

                        default:
                            reader.skip();
                            break;
                    }
                } catch (XmlException2 ex) {
                    // A child whose reading raises XmlException2 is skipped, and the loop goes on,
                    // so the settings after it can still load.
                    reader.skip();
                }
            }
        }
    }

    @Override
    public void writeXml(XmlWriter writer) {
        // Uses a fixed default tag name. Nested uses go through the two-argument overload with
        // their own name.
        writeXml(writer, "Aspose.BarCode.Reader.Properties.BarcodeParameters");
    }

    @Override
    public void writeXml(XmlWriter writer, String tag) {
        BarcodeParameters barcodeLocal = this.barcode;

        // The start and end calls must stay paired. Every nested serializer below writes its own
        // complete element, under the name passed to it, between them.
        writer.writeStartElement(tag);
        // The order follows tagNames. readXml matches children by name, not position, so the order
        // here is not required for reading back.
        new AustralianPostSerializer(barcodeLocal.getAustralianPost()).writeXml(writer, "AustralianPost");
        new AztecParametersSerializer(barcodeLocal.getAztec()).writeXml(writer, "Aztec");
        new UnitSerializer(barcodeLocal.getBarHeight()).writeXml(writer, "BarHeight");
        writer.writeElementString("ChecksumAlwaysShow", booleanToString(barcodeLocal.getChecksumAlwaysShow()));
        new CodabarParametersSerializer(barcodeLocal.getCodabar()).writeXml(writer, "Codabar");
        new CodablockSerializer(barcodeLocal.getCodablock()).writeXml(writer, "Codablock");
        new Code128Serializer(barcodeLocal.getCode128()).writeXml(writer, "Code128");
        new Code16KSerializer(barcodeLocal.getCode16K()).writeXml(writer, "Code16K");
        new CodetextSerializer(barcodeLocal.getCodeTextParameters()).writeXml(writer, "CodeTextParameters");
        new CouponSerializer(barcodeLocal.getCoupon()).writeXml(writer, "Coupon");
        new DataBarSerializer(barcodeLocal.getDataBar()).writeXml(writer, "DataBar");
        new DataMatrixParametersSerializer(barcodeLocal.getDataMatrix()).writeXml(writer, "DataMatrix");
        new DotCodeParametersSerializer(barcodeLocal.getDotCode()).writeXml(writer, "DotCode");
        writer.writeElementString("EnableEscape", booleanToString(barcodeLocal.getEnableEscape()));
        writer.writeElementString("FilledBars", booleanToString(barcodeLocal.getFilledBars()));
        new UnitSerializer(barcodeLocal.getBarWidthReduction()).writeXml(writer, "BarWidthReduction");
        // The AWT colour is converted to a DrawingColor before formatting, the counterpart of
        // parseFontInfo(...).toAwtColor() in readXml.
        writer.writeElementString("BarColor", fontInfoToString(DrawingColor.fromAwtColor(barcodeLocal.getBarColor())));
        // name() yields the exact constant text that EnableChecksum.valueOf in readXml accepts.
        writer.writeElementString("IsChecksumEnabled", barcodeLocal.isChecksumEnabled().name());
        new ITFParametersSerializer(barcodeLocal.getITF()).writeXml(writer, "ITF");
        new MaxiCodeParametersSerializer(barcodeLocal.getMaxiCode()).writeXml(writer, "MaxiCode");
        new PaddingSerializer(barcodeLocal.getPadding()).writeXml(writer, "Padding");
        new Pdf417ParametersSerializer(barcodeLocal.getPdf417()).writeXml(writer, "Pdf417");
        new PostalSerializer(barcodeLocal.getPostal()).writeXml(writer, "Postal");
        new PatchCodeSerializer(barcodeLocal.getPatchCode()).writeXml(writer, "PatchCode");
        new QrParametersSerializer(barcodeLocal.getQR()).writeXml(writer, "QR");
        new SupplementSerializer(barcodeLocal.getSupplement()).writeXml(writer, "Supplement");
        new GS1CompositeBarParametersSerializer(barcodeLocal.getGS1CompositeBar()).writeXml(writer, "GS1CompositeBar");
        writer.writeElementString("ThrowExceptionWhenCodeTextIncorrect", booleanToString(barcodeLocal.getThrowExceptionWhenCodeTextIncorrect()));
        // The ratio is written with floatToString, and readXml parses it back with parseFloat.
        writer.writeElementString("WideNarrowRatio", floatToString(barcodeLocal.getWideNarrowRatio()));
        new UnitSerializer(barcodeLocal.getXDimension()).writeXml(writer, "XDimension");
        writer.writeEndElement();
    }

    // Attributes carry no data here; they are walked past and the reader returns to the element.
    private void readAttributes(final XmlReader2 reader, final BarcodeParameters barcode) {
        while (reader.moveToNextAttribute()) {
            if ("xmlns".equals(reader.getPrefix())) {
                continue;
            }
            switch (tagNames.indexOf(StringUtils.toLower(reader.getLocalName()))) {
                default:
                    continue;
            }
        }
        reader.moveToElement();
    }

    /**
     * Node type codes compared with reader.getNodeType() to find element starts and element ends.
     * Every other node kind is passed over by the read loop.
     */
    private static final int XmlNodeType_Element = 1;
    private static final int XmlNodeType_EndElement = 15;

    /**
     * Indexes into tagNames, 0 to 29 in list order. Each one is paired with the entry at the same
     * position.
     */
    private static final int TAG_AUSTRALIANPOST = 0;
    private static final int TAG_AZTEC = 1;
    private static final int TAG_BARHEIGHT = 2;
    private static final int TAG_CHECKSUMALWAYSSHOW = 3;
    private static final int TAG_CODABAR = 4;
    private static final int TAG_CODABLOCK = 5;
    private static final int TAG_CODE128 = 6;
    private static final int TAG_CODE16K = 7;
    private static final int TAG_CODETEXTPARAMETERS = 8;
    private static final int TAG_COUPON = 9;
    private static final int TAG_DATABAR = 10;
    private static final int TAG_DATAMATRIX = 11;
    private static final int TAG_DOTCODE = 12;
    private static final int TAG_ENABLEESCAPE = 13;
    private static final int TAG_FILLEDBARS = 14;
    private static final int TAG_BARWIDTHREDUCTION = 15;
    private static final int TAG_BARCOLOR = 16;
    private static final int TAG_ISCHECKSUMENABLED = 17;
    private static final int TAG_ITF = 18;
    private static final int TAG_MAXICODE = 19;
    private static final int TAG_PADDING = 20;
    private static final int TAG_PDF417 = 21;
    private static final int TAG_POSTAL = 22;
    private static final int TAG_PATCHCODE = 23;
    private static final int TAG_QR = 24;
    private static final int TAG_SUPPLEMENT = 25;
    private static final int TAG_GS1COMPOSITEBAR = 26;
    private static final int TAG_THROWEXCEPTIONWHENCODETEXTINCORRECT = 27;
    private static final int TAG_WIDENARROWRATIO = 28;
    private static final int TAG_XDIMENSION = 29;
}
