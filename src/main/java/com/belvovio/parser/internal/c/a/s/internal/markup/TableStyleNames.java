/*
 * Holds up to four style-name attributes, two in the "table" namespace and two in the "text"
 * namespace, for an element whose children are dropped on read. The reading constructor stores the
 * matching attributes, then moves the reader past the element. writeTo writes the four names back
 * in fixed order under the caller's prefix and local name. Getters exist only for the table and
 * text style names; the paragraph style names are reachable only by reading.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableStyleNames extends ElementBase {
    private String styleName;
    private String paragraphStyleName;
    private String textStyleName;
    private String textParagraphStyleName;
    /**
     * Position 0 to 3 gives styleName, paragraphStyleName, textStyleName and
     * textParagraphStyleName.
     */
    private final static NameTable attributeNames = new NameTable("table:style-name", "table:paragraph-style-name", "text:style-name", "text:paragraph-style-name");

    public TableStyleNames(XmlReader2 reader) {
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        styleName = value;
                        return true;
                    case 1:
                        paragraphStyleName = value;
                        return true;
                    case 2:
                        textStyleName = value;
                        return true;
                    case 3:
                        textParagraphStyleName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Any child content is skipped, so only the attributes survive a read.
        skipElement(reader);
    }

    /**
     * Leaves every name null. TableConditionalFormats uses this for its default even-columns slot.
     */
    public TableStyleNames() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The four attributes are written with no null check, so an unset name is handled however
        // writeMappedAttribute handles it.
        writer.writeMappedAttribute("table:style-name", styleName);
        writer.writeMappedAttribute("table:paragraph-style-name", paragraphStyleName);
        writer.writeMappedAttribute("text:style-name", textStyleName);
        writer.writeMappedAttribute("text:paragraph-style-name", textParagraphStyleName);
        writer.writeEndElement();
    }

    public final String getStyleName() {
        return styleName;
    }

    public final String getTextStyleName() {
        return textStyleName;
    }
}
