/*
 * Reads a position attribute and a color child element into a frame object, then writes both back,
 * always emitting position and a color child under the ssml prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TextFrame extends ElementBase {
    private ColorSpec color;
    private double position;

    /**
     * Index 0 is accepted only as an attribute and index 1 only as a child element, since each
     * switch handles one index and rejects the other.
     */
    private static final NameTable attributeNames = new NameTable("position", "color");

    public TextFrame(XmlReader2 reader) {
        // NaN marks a position that was never read from the input.
        initPosition();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        TextFrame.this.position = ElementBase.parseDouble(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                switch (attributeNames.indexOf(reader.it())) {
                    case 1:
                        TextFrame.this.color = new ColorSpec(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public TextFrame() {
        initPosition();
        // This path creates an empty ColorSpec because writeTo always writes a color child.
        this.color = new ColorSpec();
    }

    private void initPosition() {
        this.position = Double.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter o, String str) {
        o.writeStartElement(prefix, str, null);
        // Position is written unconditionally, so a frame read without a position attribute writes
        // the converted NaN value.
        o.writeMappedAttribute("position", XmlConvert.toXmlString(this.position));
        this.color.writeTo("ssml", o, "color");
        o.writeEndElement();
    }
}
