/*
 * Reads and writes an element carrying two attributes, table:field-number and table:function, and
 * ignores any content. No defaults are set, so a field missing from the input stays 0 or null and
 * is still written back.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * ODF element with the table:field-number and table:function attributes.
 */
public class TableField extends ElementBase {
    /**
     * Filled by parseUnsignedInt and kept in a long; it is 0 when the attribute is absent.
     */
    private long fieldNumber;
    private String function;

    public TableField(XmlReader2 reader) {
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (FIELD_ATTRIBUTES.indexOf(name)) {
                    case 0:
                        fieldNumber = parseUnsignedInt(value);
                        return true;
                    case 1:
                        function = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Only attributes matter, so the element's content is skipped.
        skipElement(reader);
    }

    public TableField() {
    }

    /**
     * Writes this element to an ODF document.
     *
     * @param prefix Namespace prefix.
     * @param writer Output stream for saving data.
     * @param lName  This element's name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String lName) {
        writer.writeStartElement(prefix, lName, null);
        // Both attributes are written unconditionally, with no check for absent values.
        writer.writeMappedAttribute("table:field-number", XmlConvert.formatInt64(this.fieldNumber));
        writer.writeMappedAttribute("table:function", this.function);
        writer.writeEndElement();
    }

    private static final NameTable FIELD_ATTRIBUTES = new NameTable(
            "table:field-number",
            "table:function"
    );

}
