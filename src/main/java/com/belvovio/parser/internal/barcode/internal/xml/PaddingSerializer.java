/*
 * Reads and writes the four padding sides of a Padding object, each a unit value handled by
 * UnitSerializer. readXml walks the current element's children, lower-cases each name and finds it
 * in tagNames. It passes the matching side object from its getter to a new UnitSerializer, which
 * reads that child's subtree. Unknown or failing children are skipped. writeXml writes bottom,
 * left, right and top in that order, the same order as tagNames.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Padding;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;

class PaddingSerializer extends BaseSerializer {

    /**
     * The padding whose side objects are read into and written from. No side is replaced through a
     * setter in this class.
     */
    private final Padding padding;
    /**
     * Alphabetical, not top-right-bottom-left. Each position is the TAG_ constant of that side, so
     * reordering here means renumbering below.
     */
    private static final StringIndexMap tagNames = new StringIndexMap(
        "bottom",
        "left",
        "right",
        "top"
    );

    public PaddingSerializer(Padding padding) {
        this.padding = padding;
    }

    @Override
    public void readXml(XmlReader2 reader) {
        Padding paddingLocal = this.padding;
        // Kept so the loop stops at this element's own end tag and not at a side's.
        String endName = reader.getName();

        readAttributes(reader, paddingLocal);
        // A self-closing element has no sides to read and no end tag, so reading ends here.
        if (reader.isEmptyElement()) {
            return;
        }
        while (reader.read()) {
            if (reader.isEof()) {
                break;
            }
            // Only an end tag named like this element stops the loop. Other nodes fall through.
            if (reader.getNodeType() == XmlNodeType_EndElement) {
                String name = reader.getName();
                if (StringUtils.equals(name, endName)) {
                    break;
                }
            }
            if (reader.getNodeType() == XmlNodeType_Element) {
                try {
                    // Example: <Left>...</Left> lower-cases to "left", which gives index 1, and
                    // its subtree is read into the object from getLeft().
                    switch (tagNames.indexOf(StringUtils.toLower(reader.getName()))) {
                        case TAG_BOTTOM:
                            new UnitSerializer(paddingLocal.getBottom())
                                .readXml(reader);
                            break;

                        case TAG_LEFT:
                            new UnitSerializer(paddingLocal.getLeft())
                                .readXml(reader);
                            break;

                        case TAG_RIGHT:
                            new UnitSerializer(paddingLocal.getRight())
                                .readXml(reader);
                            break;

                        case TAG_TOP:
                            new UnitSerializer(paddingLocal.getTop())
                                .readXml(reader);
                            break;

                        default:
                            reader.skip();
                            break;
                    }
                } catch (XmlException2 ex) {
                    // An XmlException2 skips only the side being read, and the loop continues.
                    reader.skip();
                }
            }
        }
    }

    @Override
    public void writeXml(XmlWriter writer) {
        // Fixed default tag name, used when the caller gives none.
        writeXml(writer, "Element");
    }

    @Override
    public void writeXml(XmlWriter writer, String tag) {
        Padding paddingLocal = this.padding;

        writer.writeStartElement(tag);
        // Each side is written as a complete nested element by UnitSerializer, between the start
        // and end written here.
        new UnitSerializer(paddingLocal.getBottom()).writeXml(writer, "Bottom");
        new UnitSerializer(paddingLocal.getLeft()).writeXml(writer, "Left");
        new UnitSerializer(paddingLocal.getRight()).writeXml(writer, "Right");
        new UnitSerializer(paddingLocal.getTop()).writeXml(writer, "Top");
        writer.writeEndElement();
    }

    // Attributes carry no data here; they are walked past and the reader returns to the element.
    private void readAttributes(final XmlReader2 reader, final Padding padding) {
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

    private static final int TAG_BOTTOM = 0;
    private static final int TAG_LEFT = 1;
    private static final int TAG_RIGHT = 2;
    private static final int TAG_TOP = 3;
}
