/*
 * Maps one XML element whose only recognised attribute is dir to an int and back. The reading
 * constructor parses dir with DirectionHelper.parse and then calls skipElement. writeTo emits an
 * empty element carrying dir, formatted by DirectionHelper.format. Both constructors start from
 * the default value 1.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DirectionElement extends ElementBase {
    private int direction;

    private static final NameTable directionName = new NameTable("dir");

    public DirectionElement(XmlReader2 reader) {
        initDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Only dir maps to index 0; any other attribute returns false, so this element
                // never stores it.
                switch (directionName.indexOf(name)) {
                    case 0: {
                        DirectionElement.this.direction = DirectionHelper.parse(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public DirectionElement() {
        initDefaults();
    }

    private void initDefaults() {
        direction = 1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // dir is written unconditionally, including when it still holds the default 1.
        writer.writeMappedAttribute("dir", DirectionHelper.format(direction));
        writer.writeEndElement();
    }

    public final int getDirection() {
        return direction;
    }

    public final void setDirection(int direction) {
        this.direction = direction;
    }
}
