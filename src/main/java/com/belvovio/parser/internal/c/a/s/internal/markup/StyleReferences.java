/*
 * Holds four style-name references for table and text content. They are read from table: and text:
 * attributes, and writeTo writes the same four attributes back. Child content of the element is
 * passed over through skipElement.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.core.api.shared.ms.System.Xml.XmlReader2;

public class StyleReferences extends ElementBase {
    /**
     * Each field stays null unless its attribute appears in the input.
     */
    private String tableStyleName;
    private String tableParagraphStyleName;
    private String textStyleName;
    private String textParagraphStyleName;

    public StyleReferences(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String value) {
                // Case numbers follow the order of ATTRIBUTE_NAMES; any other attribute returns
                // false and is not stored.
                switch (StyleReferences.ATTRIBUTE_NAMES.indexOf(attrName)) {
                    case 0:
                        tableStyleName = value;
                        return true;
                    case 1:
                        tableParagraphStyleName = value;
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

        skipElement(reader);
    }

    public StyleReferences() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, (String) null);
        // All four attributes are passed to the writer whether or not they were read, so a
        // reference absent from the input is passed as null.
        writer.writeMappedAttribute("table:style-name", this.tableStyleName);
        writer.writeMappedAttribute("table:paragraph-style-name", this.tableParagraphStyleName);
        writer.writeMappedAttribute("text:style-name", this.textStyleName);
        writer.writeMappedAttribute("text:paragraph-style-name", this.textParagraphStyleName);
        writer.writeEndElement();
    }

    /**
     * Only the table and text style names have getters; the two paragraph style names are used
     * only by writeTo.
     */
    public final String getTableStyleName() {
        return this.tableStyleName;
    }

    public final String getTextStyleName() {
        return this.textStyleName;
    }

    private static final NameTable ATTRIBUTE_NAMES = new NameTable(new String[]{"table:style-name", "table:paragraph-style-name", "text:style-name", "text:paragraph-style-name"});
}
