/*
 * Reads and writes an element carrying four table attributes: a cell range address, a direction, a
 * contains-error flag and a three-state marked-invalid flag. The reader constructor first sets
 * defaults and then lets the attribute handler overwrite the fields for whichever attributes
 * appear. writeElement emits only the attributes that differ from those defaults.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class CellValidation extends ElementBase {

    private String cellRangeAddress;
    private int direction;
    private boolean containsError;
    private byte markedInvalid;

    public CellValidation(XmlReader2 reader)
    {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attributeName, String attributeValue) {
                // The position of the name in attributeKeys picks the field; any name not in the
                // table returns false and changes nothing.
                switch (attributeKeys.indexOf(attributeName))
                {
                    case 0:
                        cellRangeAddress = attributeValue;
                        return true;
                    case 1:
                        direction = LinkType.parseLinkType(attributeValue);
                        return true;
                    case 2:
                        containsError = XmlConvert.parseBoolean(attributeValue);
                        return true;
                    case 3:
                        markedInvalid = parseOptionalBoolean(attributeValue);
                        return true;
                }

                return false;
            }
        });

        // Only attributes are read; skipElement is left to advance the reader past this element,
        // so any child content is ignored.
        skipElement(reader);
    }

    public CellValidation()
    {
        initDefaults();
    }

    /**
     * Run by both constructors so that missing attributes hold the same values writeElement treats
     * as absent.
     */
    private void initDefaults()
    {
        direction = 0;
        containsError = false;
        // -1 means the attribute is not set
        markedInvalid = -1;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);

        if (cellRangeAddress != null) {
            writer.writeMappedAttribute("table:cell-range-address", cellRangeAddress);
        }

        // Direction 0 is the default and is omitted, so an input that parses to 0 is not written
        // back.
        if (direction != 0) {
            writer.writeMappedAttribute("table:direction", LinkType.formatLinkType(direction));
        }

        // The flag is written only when true, so the written value is always "true".
        if (containsError) {
            writer.writeMappedAttribute("table:contains-error", containsError ? "true" : "false");
        }

        // Of the set values, 1 is written as "true" and any other as "false".
        if (markedInvalid != -1) {
            writer.writeMappedAttribute("table:marked-invalid", markedInvalid == 1 ? "true" : "false");
        }

        writer.writeEndElement();
    }

    private final static NameTable attributeKeys = new NameTable(
            "table:cell-range-address",
            "table:direction",
            "table:contains-error",
            "table:marked-invalid"
    );
}
