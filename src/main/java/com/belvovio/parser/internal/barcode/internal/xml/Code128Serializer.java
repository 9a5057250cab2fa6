/*
 * Serializes the single encode-mode setting of a Code128Parameters object as one child element.
 * readXml looks at the current element's children and matches each lower-cased name against
 * tagNames. It converts the text with Code128EncodeMode.valueOf and skips every other child.
 * writeXml writes the mode through enumToString, inside the given tag or a fixed default one.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Code128EncodeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Code128Parameters;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;

class Code128Serializer extends BaseSerializer {

    /**
     * The object whose encode mode is read in and written out.
     */
    private final Code128Parameters code128;
    /**
     * One entry, so index 0 is the only value that reaches TAG_CODE128ENCODEMODE.
     */
    private static final StringIndexMap tagNames = new StringIndexMap(
        "code128encodemode"
    );

    public Code128Serializer(Code128Parameters code128) {
        this.code128 = code128;
    }

    @Override
    public void readXml(XmlReader2 reader) {
        Code128Parameters code128Local = this.code128;
        // Remembered so the loop ends at this element's own closing tag and not at a child's.
        String endName = reader.getName();

        readAttributes(reader, code128Local);
        // A self-closing element carries no children and no end tag, so reading stops here.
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
                    // The element name is compared without regard to case. The text handed to
                    // valueOf, however, must spell a constant exactly, including case.
                    switch (tagNames.indexOf(StringUtils.toLower(reader.getName()))) {
                        case TAG_CODE128ENCODEMODE:
                            code128Local.setCode128EncodeMode(
                                Code128EncodeMode.valueOf(reader.readElementString()));
                            break;

                        default:
                            reader.skip();
                            break;
                    }
                } catch (XmlException2 ex) {
                    // An XmlException2 skips only the current child, and the loop goes on.
                    reader.skip();
                }
            }
        }
    }

    @Override
    public void writeXml(XmlWriter writer) {
        // Fixed default tag, used when the caller gives none.
        writeXml(writer, "Aspose.BarCode.Reader.Properties.BarcodeParameters.Code128Parameters");
    }

    @Override
    public void writeXml(XmlWriter writer, String tag) {
        Code128Parameters code128Local = this.code128;

        writer.writeStartElement(tag);
        // enumToString turns the mode into text, and readXml turns text back with valueOf, so both
        // must agree on the constant's spelling.
        writer.writeElementString("Code128EncodeMode", enumToString(code128Local.getCode128EncodeMode()));
        writer.writeEndElement();
    }

    // Attributes carry no data here; they are walked past and the reader returns to the element.
    private void readAttributes(final XmlReader2 reader, final Code128Parameters code128) {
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

    private static final int TAG_CODE128ENCODEMODE = 0;
}
