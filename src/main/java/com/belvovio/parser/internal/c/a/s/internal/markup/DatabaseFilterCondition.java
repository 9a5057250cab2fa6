/*
 * Holds one filter condition as five table-prefixed attributes. The reading constructor picks them
 * out by their position in ATTRIBUTES and skips the rest of the element, and writeElement writes
 * all five back.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Represents a filter condition.
 */
public class DatabaseFilterCondition extends OoxmlHelper {
    /**
     * Held in a long so that the unsigned value from parseUnsignedInt fits.
     */
    private long fieldNumber;
    private String value;
    private String operator;
    private String caseSensitive;
    private int dataType;

    public DatabaseFilterCondition(XmlReader reader) {
        setDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        fieldNumber = parseUnsignedInt(value);
                        return true;
                    case 1:
                        // The qualified this is needed because the handler's value parameter hides
                        // the field of the same name.
                        DatabaseFilterCondition.this.value = value;
                        return true;
                    case 2:
                        DatabaseFilterCondition.this.operator = value;
                        return true;
                    case 3:
                        caseSensitive = value;
                        return true;
                    case 4:
                        // Converted to a code by LinearDecoder; toDataTypeName turns it back into
                        // text on output.
                        dataType = LinearDecoder.parseDataType(value);
                        return true;
                }
                return false;
            }
        });
        // Nested content is skipped, so nothing inside the element is kept.
        skipElement(reader);
    }

    /**
     * Initializes a new instance of this class.
     */
    public DatabaseFilterCondition() {
        setDefaults();
    }

    private void setDefaults() {
        // Data type code 0 is used when no table:data-type attribute is read.
        dataType = 0;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        writer.writeMappedAttribute("table:field-number", XmlConvert.toString(fieldNumber));
        writer.writeMappedAttribute("table:value", value);
        writer.writeMappedAttribute("table:operator", operator);
        writer.writeMappedAttribute("table:case-sensitive", caseSensitive);
        writer.writeMappedAttribute("table:data-type", LinearDecoder.toDataTypeName(dataType));
        writer.writeEndElement();
    }

    private static final NameTable ATTRIBUTES = new NameTable("table:field-number", "table:value", "table:operator", "table:case-sensitive", "table:data-type");
}
