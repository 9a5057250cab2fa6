/*
 * Holds one text direction code read from a "dir" attribute, defaulting to the code for "l", and
 * writes the attribute back only when it differs from that default. DirectionCodec converts
 * between the attribute text and the integer in both directions.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.converted.api.system.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextDirection5 extends ElementBase {
    private int direction;

    /**
     * Parsed once, so the constructors and write compare against the same value.
     */
    public static final int defaultDirection = DirectionCodec.parse("l");
    
    private static final NameTable attributeNames = new NameTable("dir");

    public TextDirection5(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String value) {
                switch (attributeNames.indexOf(attrName)) {
                    case 0:
                        direction = DirectionCodec.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Only the attribute is used, so the reader is moved past the element's content.
        skipElement(reader);
    }

    public TextDirection5() {
        initDefaults();
    }
    
    private void initDefaults() {
        direction = defaultDirection;
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // For example, a value parsed from "l" equals the default and writes no attribute.
        if (direction != defaultDirection) {
            writer.writeMappedAttribute("dir", DirectionCodec.format(direction));
        }
        writer.writeEndElement();
    }

    public final int getDirection() {
        return direction;
    }

    /**
     * There is no range check here; the value is passed to DirectionCodec.format when written.
     */
    public final void setDirection(int direction) {
        this.direction = direction;
    }
}
