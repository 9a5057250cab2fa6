/*
 * Reads and writes a table sort description made of three table-prefixed attributes: sort mode,
 * data field and order. Mode and order are parsed into ints by SortModeConverter and
 * SortOrderConverter and formatted back by the same converters. The data field is kept as a
 * string.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableSort extends ElementBase {

    private int sortMode;
    private String dataField;
    private int order;

    /**
     * Constructs object from the XML reader.
     */
    public TableSort(XmlReader2 reader) {
        super();

        initFields();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // The indexes refer to childNames, which here lists attribute names rather than
                // child elements.
                switch (childNames.indexOf(name)) {
                    case 0: {
                        sortMode = SortModeConverter.parse(value);
                        return true;
                    }
                    case 1: {
                        dataField = value;
                        return true;
                    }
                    case 2: {
                        order = SortOrderConverter.parse(value);
                        return true;
                    }
                }
                return false;
            }
        }
        );
        skipElement(reader);
    }

    /**
     * Initializes new instance.
     */
    public TableSort() {
        super();

        initFields();
    }

    /**
     * Both ints start at 0, which write formats like any parsed value.
     */
    private void initFields() {
        sortMode = 0;
        order = 0;
    }

    private static final NameTable childNames = new NameTable(
            "table:sort-mode",
            "table:data-field",
            "table:order"
    );

    /**
     * Writes element to XML writer as raw XML data.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // Mode and order are written every time, even when absent from the input, so a read then
        // write adds them with whatever the converters produce for 0.
        writer.writeMappedAttribute("table:sort-mode", SortModeConverter.format(sortMode));
        // Only the data field is optional on output.
        if (dataField != null) {
            writer.writeMappedAttribute("table:data-field", dataField);
        }
        writer.writeMappedAttribute("table:order", SortOrderConverter.format(order));
        writer.writeEndElement();
    }

}
