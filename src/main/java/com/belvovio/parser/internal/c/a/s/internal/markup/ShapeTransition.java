/*
 * Holds a shape reference and a transition speed read from prefixed attributes and written back.
 * The speed is kept as an integer code from TransitionSpeed.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ShapeTransition extends ElementBase {
    private String shapeId;

    private int speed;

    /**
     * The code that TransitionSpeed gives for medium; it serves both as the starting speed and as
     * the test for whether speed is written.
     */
    public static final int DEFAULT_SPEED = TransitionSpeed.parse("medium");

    /**
     * Names include their prefixes, so matching depends on the full qualified attribute name.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            "draw:shape-id",
            "presentation:speed"
    );

    public ShapeTransition(final XmlReader2 reader) {
        // Defaults must be set before the attributes are read, so that a speed attribute present
        // in the input overrides them.
        initDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attributeName, String attributeValue) {
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        shapeId = attributeValue;
                        return true;
                    case 1:
                        speed = TransitionSpeed.parse(attributeValue);
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public ShapeTransition() {
        initDefaults();
    }

    private void initDefaults() {
        speed = DEFAULT_SPEED;
    }


    @Override
    public void writeTo(String namespace, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(namespace, elementName, null);

        writer.writeMappedAttribute("draw:shape-id", shapeId);
        // Speed is written only when it differs from the default, so an explicit medium in the
        // input is dropped on output; any other code is formatted back to text.
        if (speed != DEFAULT_SPEED) {
            writer.writeMappedAttribute("presentation:speed", TransitionSpeed.format(speed));
        }

        writer.writeEndElement();
    }
}
