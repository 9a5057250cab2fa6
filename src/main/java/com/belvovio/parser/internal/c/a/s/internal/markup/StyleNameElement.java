/*
 * Holds four style-name attributes in the table and text namespaces, read from an element whose
 * content is skipped. It writes them back as an empty element carrying all four attributes, and
 * only the table and text style names have getters.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.lib.office.core.ms.System.Xml.XmlReader2;

public class StyleNameElement extends ElementBase {
    private String tableStyleName;
    private String paragraphStyleName;
    private String textStyleName;
    private String textParagraphStyleName;

    /**
     * Each of the four qualified names maps to its own field, and any other attribute returns
     * false. Absent fields stay null, since there is no intialize.
     */
    public StyleNameElement(XmlReader2 reader) {
        readAttributes(reader, (name, value) -> {
            switch (styleNameKeys.indexOf(name)) {
                case 0:
                    this.tableStyleName = value;
                    return true;
                case 1:
                    this.paragraphStyleName = value;
                    return true;
                case 2:
                    this.textStyleName = value;
                    return true;
                case 3:
                    this.textParagraphStyleName = value;
                    return true;
                default:
                    return false;
            }
        });
        // skipElement passes over any child content, so nested markup under this element is not
        // kept.
        skipElement(reader);
    }

    private static final NameTable styleNameKeys = new NameTable(
        "table:style-name",
        "table:paragraph-style-name",
        "text:style-name",
        "text:paragraph-style-name");

    public StyleNameElement() {}

    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String name) {
        // All four attributes go to the writer in table-then-text order, whether or not each was
        // read, so an unread one is handed over as null.
        writer.writeStartElement(prefix, name, null);
        writer.writeMappedAttribute("table:style-name", this.tableStyleName);
        writer.writeMappedAttribute("table:paragraph-style-name", this.paragraphStyleName);
        writer.writeMappedAttribute("text:style-name", this.textStyleName);
        writer.writeMappedAttribute("text:paragraph-style-name", this.textParagraphStyleName);
        writer.writeEndElement();
    }

    public final String getTableStyleName() {
        return this.tableStyleName;
    }

    public final String getTextStyleName() {
        return this.textStyleName;
    }
}
