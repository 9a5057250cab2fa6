/*
 * Holds one dir attribute parsed by TextDirectionConverter. The reader constructor skips the
 * element after the attribute, and write leaves the attribute out when it equals the default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextDirection3 extends OoxmlHelper {
    private int direction;
    /**
     * Parsed once from center; both constructors start from this value, and write compares against
     * it.
     */
    public static final int defaultDirection = TextDirectionConverter.parse("center");
    private static final NameTable attributeNames = new NameTable("dir");

    public TextDirection3(XmlReader2 reader) {
        resetDirection();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String p, String v) {
                switch (attributeNames.indexOf(p)) {
                    case 0:
                        direction = TextDirectionConverter.parse(v);
                        return true;
                    default:
                        return false;
                }
            }
        });
        skipElement(reader);
    }

    public TextDirection3() {
        resetDirection();
    }

    private void resetDirection() {
        this.direction = defaultDirection;
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // A direction equal to the default, whether read from the input or set, produces an
        // element with no dir attribute.
        if (direction != defaultDirection) {
            writer.writeMappedAttribute("dir", TextDirectionConverter.format(direction));
        }
        writer.writeEndElement();
    }

    public final int getDirection() {
        return this.direction;
    }

    public final void setDirection(int value) {
        this.direction = value;
    }
}
