package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Collection of Style Name Attributes.
 */
public class StyleNameAttributes extends ElementBase {

    private String tableStyleName;
    private String tableParagraphStyleName;
    private String textStyleName;
    private String textParagraphStyleName;
    /**
     * Names are matched as qualified strings with the table and text prefixes included.
     */
    private static final NameTable ATTRIBUTES
            = new NameTable("table:style-name", "table:paragraph-style-name",
                    "text:style-name", "text:paragraph-style-name");

    /**
     * Initializes a new instance of class from stream reader.
     *
     * @param reader Stream reader positioned at current element.
     */
    public StyleNameAttributes(XmlReader2 reader) {
        // No defaults are set, so any attribute not present stays null.
        readAttributes(reader, new AttributeHandler() {
            public boolean handle(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0: {
                        tableStyleName = value;
                        return true;
                    }
                    case 1: {
                        tableParagraphStyleName = value;
                        return true;
                    }
                    case 2: {
                        textStyleName = value;
                        return true;
                    }
                    case 3: {
                        textParagraphStyleName = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Only attributes are read; any children are skipped.
        skipElement(reader);
    }

    /**
     * Initializes a new instance of class.
     */
    public StyleNameAttributes() {

    }

    /**
     * Stores object to XML output stream.
     *
     * @param writer Transitional Uri Writer.
     * @param prefix the String value that identifies a namespace.
     * @param localName Local name of the element.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // All four attributes are passed to the writer even when null, unlike the null checks used
        // for optional attributes in TrackedTableChange.
        writer.writeMappedAttribute("table:style-name", this.tableStyleName);
        writer.writeMappedAttribute("table:paragraph-style-name", this.tableParagraphStyleName);
        writer.writeMappedAttribute("text:style-name", this.textStyleName);
        writer.writeMappedAttribute("text:paragraph-style-name", this.textParagraphStyleName);
        writer.writeEndElement();
    }

    /**
     * @return Table Style Name.
     */
    public final String getTableStyleName() {
        return tableStyleName;
    }

    /**
     * @return Text Style Name.
     */
    public final String getTextStyleName() {
        return textStyleName;
    }

}
