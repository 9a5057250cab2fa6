/*
 * Carries four style-name strings taken from prefixed table and text attributes and writes them
 * back. The reading constructor matches each attribute by its full prefixed name and skips the
 * element's content. Only reading sets these fields, so an instance from the no-argument
 * constructor passes null for all four to writeMappedAttribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableStyle4 extends OoxmlHelper {

    private String tableStyleName;
    private String tableParagraphStyleName;
    private String textStyleName;
    private String textParagraphStyleName;

    /**
     * Entries carry their prefixes, so they match only when readAttributes reports qualified names
     * in exactly this form; any other name returns false.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            "table:style-name",
            "table:paragraph-style-name",
            "text:style-name",
            "text:paragraph-style-name");

    public TableStyle4(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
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

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer,
            String localName) {
        writer.writeStartElement(prefix, localName, null);
        // All four attributes are written on every call, with no null check, in the same order as
        // ATTRIBUTE_NAMES.
        writer.writeMappedAttribute("table:style-name", tableStyleName);
        writer.writeMappedAttribute("table:paragraph-style-name",
                tableParagraphStyleName);
        writer.writeMappedAttribute("text:style-name", textStyleName);
        writer.writeMappedAttribute("text:paragraph-style-name",
                textParagraphStyleName);
        writer.writeEndElement();
    }

    public final String getTableStyleName() {
        return tableStyleName;
    }

    public final String getTextStyleName() {
        return textStyleName;
    }

    public TableStyle4() {
    }
}
