/*
 * Reads the shape-id and color attributes and an optional presentation:sound child into fields,
 * and writes them back in the same shape.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.lib.office.core.ms.System.Xml.XmlReader2;

public class DrawShapeElement2 extends ElementBase {
    private String shapeId;
    private String color;
    private Hyperlink2 sound;

    /**
     * There is no intialize here, so fields start null and stay null for any attribute or child
     * absent from the input.
     */
    public DrawShapeElement2(XmlReader2 reader) {
        readAttributes(reader, (name, value) -> {
            switch (attributeKeys.indexOf(name)) {
                case 0:
                    this.shapeId = value;
                    return true;
                case 1:
                    this.color = value;
                    return true;
                default:
                    return false;
            }
        });
        // The same table serves child names, so only index 2, presentation:sound, is taken as a
        // child. Any other child returns false.
        readChildren(reader, (current) -> {
            switch (attributeKeys.indexOf(reader.getName())) {
                case 2:
                    this.sound = new Hyperlink2(reader);
                    return true;
                default:
                    return false;
            }
        });
    }

    private static final NameTable attributeKeys = new NameTable(
        "draw:shape-id",
        "draw:color",
        "presentation:sound");

    public DrawShapeElement2() {}

    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // Both attributes are passed to the writer whether or not they were read, so a null field
        // is handed over as null.
        writer.writeMappedAttribute("draw:shape-id", this.shapeId);
        writer.writeMappedAttribute("draw:color", this.color);

        // The sound child is written only if one was read or set, under prefix "presentation" with
        // local name "sound".
        if (this.sound != null) {
            this.sound.writeContent("presentation", writer, "sound");
        }

        writer.writeEndElement();
    }
}
