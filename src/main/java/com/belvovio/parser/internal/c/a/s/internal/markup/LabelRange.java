/*
 * Stores a label range: the cell range of the labels, the cell range of the data, and an
 * orientation code. The reading constructor sets orientation to 0, then reads the three table
 * attributes, converting orientation through OrientationConverter, and skips the rest of the
 * element. writeElement always writes all three attributes, whatever their values.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class LabelRange extends OoxmlHelper {
    private String labelCellRangeAddress;
    private String dataCellRangeAddress;
    private int orientation;

    public LabelRange(final XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        labelCellRangeAddress = value;
                        return true;
                    case 1:
                        dataCellRangeAddress = value;
                        return true;
                    case 2:
                        orientation = OrientationConverter.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Any children of this element are passed over and not kept.
        skipElement(reader);
    }

    static {
        ATTRIBUTE_NAMES = new NameTable("table:label-cell-range-address", "table:data-cell-range-address", "table:orientation");
    }

    private static final NameTable ATTRIBUTE_NAMES;


    public LabelRange() {
        initDefaults();
    }

    private void initDefaults() {
        // 0 is kept when no orientation attribute is read, and on output it is formatted like any
        // read value.
        orientation = 0;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Neither address is checked for null before it is written.
        writer.writeMappedAttribute("table:label-cell-range-address", labelCellRangeAddress);
        writer.writeMappedAttribute("table:data-cell-range-address", dataCellRangeAddress);
        writer.writeMappedAttribute("table:orientation", OrientationConverter.format(orientation));
        writer.writeEndElement();
    }

}
