/*
 * Reads a list level's attributes (level, style name, continue-numbering flag, start value), an
 * optional number text child and at most one p or h child, storing absent values as markers set in
 * resetDefaults. writeXml checks each field against its marker and emits only those that were read
 * or set, then the number text and the paragraph or heading under the "text" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ListLevelStyle2 extends OoxmlHelper {
    // text:level
    // text:style-name
    // text:continue-numbering
    // text:start-value
    // number
    // p
    // h

    private long level;
    private String styleName;
    /**
     * Tri-state: -1 means absent, 1 means true, and anything else means false.
     */
    private byte continueNumbering;
    private long startValue;
    private String number;
    /**
     * Wrapped with its element name, which writeXml uses to choose the cast.
     */
    private NamedObject content;

    /**
     * Indexes 0 to 3 are attribute names and indexes 4 to 6 are child element names.
     */
    private static final NameTable attributeNames = new NameTable("text:level", "text:style-name", "text:continue-numbering", "text:start-value", "number", "p", "h");

    public ListLevelStyle2(XmlReader2 reader) {
        resetDefaults();

        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        level = parseUnsignedInt(value);
                        return true;
                    case 1:
                        styleName = value;
                        return true;
                    case 2:
                        continueNumbering = parseBooleanFlag(value);
                        return true;
                    case 3:
                        startValue = parseUnsignedInt(value);
                        return true;
                }

                return false;
            }
        });

        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 4:
                        number = reader.readText();
                        // An empty element has no further text to collect, so the first readText
                        // result stands.
                        if (reader.isEmptyElement()) {
                            break;
                        } else {
                            // Otherwise reads on, appending each node's text, until the reader
                            // reports node type 15.
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                number = StringHelper.concat(number, reader.readText());
                            }
                        }
                        break;
                    case 5:
                        // A later p or h replaces an earlier one; only one content child is kept.
                        content = new NamedObject("p", new Paragraph2(reader));
                        break;
                    case 6:
                        content = new NamedObject("h", new HeadingElement(reader));
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ListLevelStyle2() {
        resetDefaults();
    }

    private void resetDefaults() {
        level = 1;
        continueNumbering = -1;
        // 4294967295 is 2^32 - 1, the largest unsigned 32-bit value, used as the not-set marker.
        startValue = 4294967295L;
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Masking to the low 32 bits compares the value as unsigned, so a level of 1 is left out.
        if ((level & 0xffffffffL) != 1) {
            writer.writeMappedAttribute("text:level", XmlConvert.formatInt64(level));
        }

        if (styleName != null) {
            writer.writeMappedAttribute("text:style-name", styleName);
        }

        if (continueNumbering != -1) {
            // Any value other than 1, including 0, writes "false".
            writer.writeMappedAttribute("text:continue-numbering", (continueNumbering == 1 ? "true" : "false"));
        }

        if ((startValue & 0xffffffffL) != 4294967295L) {
            writer.writeMappedAttribute("text:start-value", XmlConvert.formatInt64(startValue));
        }

        if (number != null) {
            writeTextValue("text", writer, "number", number, false);
        }

        if (content != null) {
            switch (attributeNames.indexOf(content.getName())) {
                case 5:
                    ((Paragraph2) content.getValue()).writeXml("text", writer, content.getName());
                    break;
                case 6:
                    ((HeadingElement) content.getValue()).writeXml("text", writer, content.getName());
                    break;
            }
        }
        writer.writeEndElement();
    }

}
