/*
 * Reads and writes the two Australian Post settings of an AustralianPostParameters object as XML.
 * The constructor binds the object that readXml fills and writeXml reads. readXml walks the
 * current element's children, matches each lower-cased name against tagNames, and then either sets
 * the encoding table from the element text or passes the short bar height object to a
 * UnitSerializer. writeXml emits both values in the same order, under names that lower-case to the
 * tagNames entries, so readXml can read its output back.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.CustomerInformationInterpretingType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.AustralianPostParameters;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;

class AustralianPostSerializer extends BaseSerializer {

    /**
     * The object both directions work on: readXml updates it and writeXml reads it, and it is not
     * replaced after construction.
     */
    private final AustralianPostParameters australianPost;
    /**
     * Lower-case child names. An entry's position is the index the switch receives, and it must
     * equal the matching TAG_ constant below, or elements are routed to the wrong case.
     */
    private static final StringIndexMap tagNames = new StringIndexMap(
        "australianpostencodingtable",
        "australianpostshortbarheight"
    );

    public AustralianPostSerializer(AustralianPostParameters australianPost) {
        this.australianPost = australianPost;
    }

    @Override
    public void readXml(XmlReader2 reader) {
        AustralianPostParameters australianPostLocal = this.australianPost;
        // Captured before readAttributes moves the reader onto attributes, so the loop can later
        // recognise this element's own closing tag.
        String endName = reader.getName();

        readAttributes(reader, australianPostLocal);
        // A self-closing element has no children and no end tag, so looping here would read on
        // into the content that follows this element.
        if (reader.isEmptyElement()) {
            return;
        }
        while (reader.read()) {
            if (reader.isEof()) {
                break;
            }
            // The loop stops only on an end tag whose name equals the saved one. Text and other
            // end tags fall through and are ignored.
            if (reader.getNodeType() == XmlNodeType_EndElement) {
                String name = reader.getName();
                if (StringUtils.equals(name, endName)) {
                    break;
                }
            }
            if (reader.getNodeType() == XmlNodeType_Element) {
                try {
                    // Matching ignores case: "AustralianPostEncodingTable" and
                    // "australianpostencodingtable" both give index 0. Any index without a case
                    // reaches default, and that element is skipped.
                    switch (tagNames.indexOf(StringUtils.toLower(reader.getName()))) {
                        case TAG_AUSTRALIANPOSTENCODINGTABLE:
                            // Enum valueOf accepts only the exact, case-sensitive constant name
                            // and throws IllegalArgumentException for anything else, unlike the
                            // element name lookup.
                            australianPostLocal.setAustralianPostEncodingTable(
                                CustomerInformationInterpretingType.valueOf(reader.readElementString()));
                            break;

                        case TAG_AUSTRALIANPOSTSHORTBARHEIGHT:
                            // No setter is called here, so the height read in depends on
                            // UnitSerializer updating the object the getter returns.
                            new UnitSerializer(australianPostLocal.getAustralianPostShortBarHeight())
                                .readXml(reader);
                            break;

                        default:
                            reader.skip();
                            break;
                    }
                } catch (XmlException2 ex) {
                    // An XmlException2 from one child skips that child, and the loop carries on
                    // with the remaining children.
                    reader.skip();
                }
            }
        }
    }

    @Override
    public void writeXml(XmlWriter writer) {
        // Uses a fixed default tag name. Callers that nest this object pass their own name to the
        // two-argument overload instead.
        writeXml(writer, "Aspose.BarCode.Reader.Properties.BarcodeParameters.AustralianPostParameters");
    }

    @Override
    public void writeXml(XmlWriter writer, String tag) {
        AustralianPostParameters australianPostLocal = this.australianPost;

        writer.writeStartElement(tag);
        writer.writeElementString("AustralianPostEncodingTable", australianPostLocal.getAustralianPostEncodingTable().toString());
        new UnitSerializer(australianPostLocal.getAustralianPostShortBarHeight()).writeXml(writer, "AustralianPostShortBarHeight");
        writer.writeEndElement();
    }

    // Attributes carry no data here; they are walked past and the reader returns to the element.
    private void readAttributes(final XmlReader2 reader, final AustralianPostParameters australianPost) {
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

    private static final int XmlNodeType_Element = 1;
    private static final int XmlNodeType_EndElement = 15;

    private static final int TAG_AUSTRALIANPOSTENCODINGTABLE = 0;
    private static final int TAG_AUSTRALIANPOSTSHORTBARHEIGHT = 1;
}
