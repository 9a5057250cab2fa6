/*
 * Holds up to four style-name attributes, two in the "table" namespace and two in the "text"
 * namespace, for an element whose children are not kept. The reading constructor stores each
 * matching attribute and then skips the element. writeTo writes all four back in fixed order under
 * the caller's prefix and local name. Only the table and text style names have getters; the two
 * paragraph style names can only be set by reading.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableCellStyleNames extends ElementBase {
    private String styleName;
    private String paragraphStyleName;
    private String textStyleName;
    private String textParagraphStyleName;
    /**
     * Index 0 to 3 maps to styleName, paragraphStyleName, textStyleName and
     * textParagraphStyleName, in that order.
     */
    private final static NameTable attributeNames = new NameTable("table:style-name", "table:paragraph-style-name", "text:style-name", "text:paragraph-style-name");

    public TableCellStyleNames(XmlReader2 reader) {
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
        // The reader is moved past the element, so any child content is discarded.
        skipElement(reader);
    }

    /**
     * All four names stay null. TableConditionalFormats uses this constructor for its default
     * odd-rows slot.
     */
    public TableCellStyleNames() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // All four are passed without a null check, so how an unset name is handled is left to
        // writeMappedAttribute.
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
