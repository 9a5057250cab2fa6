/*
 * Reads and writes the supplement text and its spacing for a SupplementParameters object. readXml
 * walks the current element's children, lower-cases each name and looks it up in tagNames. It
 * stores the supplement data text as read and passes the spacing object to UnitSerializer. Other
 * children, and failing ones, are skipped. writeXml emits both values in the same order, under
 * names that readXml recognises.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.SupplementParameters;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;

class SupplementSerializer extends BaseSerializer {

    /**
     * The object whose supplement data and space are read in and written out.
     */
    private final SupplementParameters supplement;
    /**
     * Position 0 is the data and position 1 is the space, matching the TAG_ constants at the end
     * of the class.
     */
    private static final StringIndexMap tagNames = new StringIndexMap(
        "supplementdata",
        "supplementspace"
    );

    public SupplementSerializer(SupplementParameters supplement) {
        this.supplement = supplement;
    }

    @Override
    public void readXml(XmlReader2 reader) {
        SupplementParameters supplementLocal = this.supplement;
        // Saved before attribute reading so the loop can find this element's closing tag.
        String endName = reader.getName();

        readAttributes(reader, supplementLocal);
        // A self-closing element has no children and no end tag, so the loop must not start.
        if (reader.isEmptyElement()) {
            return;
        }
        while (reader.read()) {
            if (reader.isEof()) {
                break;
            }
            if (reader.getNodeType() == XmlNodeType_EndElement) {
                String name = reader.getName();
                if (StringUtils.equals(name, endName)) {
                    break;
                }
            }
            if (reader.getNodeType() == XmlNodeType_Element) {
                try {
                    // Example: <SupplementSpace> lower-cases to "supplementspace", which gives
                    // index 1, and its subtree goes to UnitSerializer.
                    switch (tagNames.indexOf(StringUtils.toLower(reader.getName()))) {
                        case TAG_SUPPLEMENTDATA:
                            // The data is kept as plain text, with no parsing.
                            supplementLocal.setSupplementData(reader.readElementString());
                            break;

                        case TAG_SUPPLEMENTSPACE:
                            // The space is read into the object getSupplementSpace returns, and no
                            // setter is called.
                            new UnitSerializer(supplementLocal.getSupplementSpace())
                                .readXml(reader);
                            break;

                        default:
                            reader.skip();
                            break;
                    }
                } catch (XmlException2 ex) {
                    // A child raising XmlException2 is skipped, and the remaining children are
                    // still read.
                    reader.skip();
                }
            }
        }
    }

    @Override
    public void writeXml(XmlWriter writer) {
        // Fixed default tag name, used when the caller gives none.
        writeXml(writer, "Aspose.BarCode.Reader.Properties.BarcodeParameters.SupplementParameters");
    }

    @Override
    public void writeXml(XmlWriter writer, String tag) {
        SupplementParameters supplementLocal = this.supplement;

        writer.writeStartElement(tag);
        // Written as plain text, which readXml stores back unchanged through readElementString.
        writer.writeElementString("SupplementData", supplementLocal.getSupplementData());
        new UnitSerializer(supplementLocal.getSupplementSpace()).writeXml(writer, "SupplementSpace");
        writer.writeEndElement();
    }

    // Attributes carry no data here; they are walked past and the reader returns to the element.
    private void readAttributes(final XmlReader2 reader, final SupplementParameters supplement) {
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

    private static final int TAG_SUPPLEMENTDATA = 0;
    private static final int TAG_SUPPLEMENTSPACE = 1;
}
