/*
 * Reads and writes a fill description made of unprefixed attributes. Id, colors, opacity, offsets,
 * origin and matrix are kept as raw strings. on and obscured are turned into ints by
 * BoolAttrConverter and type by FillTypeConverter. A zero int field or a null string field counts
 * as absent, so write emits only the attributes that were read or assigned. It writes them in the
 * fixed order of the table, not the input order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FillOptions extends ElementBase {

    private String id;
    /**
     * Holds an int from BoolAttrConverter, and 0 is treated as unset, so it is not written.
     */
    private int on;
    /**
     * Holds a fill kind from FillTypeConverter, and the same rule applies: 0 means unset.
     */
    private int type;
    private int obscured;
    private String color;
    private String opacity;
    private String offset;
    private String color2;
    private String offset2;
    private String origin;
    private String matrix;

    /**
     * Constructs object from the XML reader.
     */
    public FillOptions(XmlReader2 reader) {
        super();

        initFields();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // The case numbers are positions in attributeNames, so inserting or reordering
                // names there must be matched here. Names not in the table fall through to return
                // false.
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        id = value;
                        return true;
                    }
                    case 1: {
                        on = BoolAttrConverter.parse(value);
                        return true;
                    }
                    case 2: {
                        type = FillTypeConverter.parse(value);
                        return true;
                    }
                    case 3: {
                        obscured = BoolAttrConverter.parse(value);
                        return true;
                    }
                    case 4: {
                        color = value;
                        return true;
                    }
                    case 5: {
                        opacity = value;
                        return true;
                    }
                    case 6: {
                        offset = value;
                        return true;
                    }
                    case 7: {
                        color2 = value;
                        return true;
                    }
                    case 8: {
                        offset2 = value;
                        return true;
                    }
                    case 9: {
                        origin = value;
                        return true;
                    }
                    case 10: {
                        matrix = value;
                        return true;
                    }
                }
                return false;
            }
        }
        );
        // Child content is not parsed, so only the attributes survive a read.
        skipElement(reader);
    }

    /**
     * Initializes new instance.
     */
    public FillOptions() {
        super();

        initFields();
    }

    /**
     * Resets the converted attributes to 0, the value write treats as absent; the string fields
     * stay null.
     */
    private void initFields() {
        on = 0;
        type = 0;
        obscured = 0;
    }

    private static final NameTable attributeNames = new NameTable(
            "id",
            "on",
            "type",
            "obscured",
            "color",
            "opacity",
            "offset",
            "color2",
            "offset2",
            "origin",
            "matrix"
    );

    /**
     * Writes element to XML writer as raw XML data.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        if (id != null) {
            writer.writeMappedAttribute("id", id);
        }
        // Any input value that BoolAttrConverter.parse maps to 0 is therefore not written back.
        if (on != 0) {
            writer.writeMappedAttribute("on", BoolAttrConverter.format(on));
        }
        if (type != 0) {
            writer.writeMappedAttribute("type", FillTypeConverter.format(type));
        }
        if (obscured != 0) {
            writer.writeMappedAttribute("obscured", BoolAttrConverter.format(obscured));
        }
        // String attributes are written verbatim as read, with no validation or reformatting.
        if (color != null) {
            writer.writeMappedAttribute("color", color);
        }
        if (opacity != null) {
            writer.writeMappedAttribute("opacity", opacity);
        }
        if (offset != null) {
            writer.writeMappedAttribute("offset", offset);
        }
        if (color2 != null) {
            writer.writeMappedAttribute("color2", color2);
        }
        if (offset2 != null) {
            writer.writeMappedAttribute("offset2", offset2);
        }
        if (origin != null) {
            writer.writeMappedAttribute("origin", origin);
        }
        if (matrix != null) {
            writer.writeMappedAttribute("matrix", matrix);
        }
        writer.writeEndElement();
    }

}
