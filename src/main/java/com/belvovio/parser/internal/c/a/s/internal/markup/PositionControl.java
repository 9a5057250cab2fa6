/*
 * Holds two optional children read from the reader: a pos value kept as MathValue3 and a ctrlPr
 * block kept as RunPropertiesHolder. The reader constructor dispatches each child by local name
 * through childNames and builds the matching object from the reader. write emits them back under
 * the "m" prefix, pos first and ctrlPr second, and skips any that is null. Callers that build one
 * by hand use setPosition and createControlProperties.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PositionControl extends ElementBase {

    private MathValue3 position;
    private RunPropertiesHolder controlProperties;

    /**
     * Constructs object from the XML reader.
     */
    public PositionControl(XmlReader2 reader) {
        super();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Case numbers are indexes into childNames. A repeated pos or ctrlPr child
                // replaces the one read before it, because each case simply assigns the field.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        position = new MathValue3(reader);
                        break;
                    }
                    case 1: {
                        controlProperties = new RunPropertiesHolder(reader);
                        break;
                    }
                    // Returning false reports an unknown child as unhandled, so it is stored in
                    // neither field.
                    default:
                        return false;
                }
                return true;
            }
        }
        );
    }

    /**
     * Initializes new instance.
     */
    public PositionControl() {
        super();

    }

    private static final NameTable childNames = new NameTable(
            "pos",
            "ctrlPr"
    );

    /**
     * Writes element to XML writer as raw XML data.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        if (position != null) {
            position.write("m", writer, "pos");
        }

        if (controlProperties != null) {
            controlProperties.write("m", writer, "ctrlPr");
        }
        writer.writeEndElement();
    }

    public final void setPosition(MathValue3 value) {
        position = value;
    }

    public final RunPropertiesHolder createControlProperties() {
        // Only one ctrlPr is held, so a second call throws instead of replacing the first;
        // getControlProperties returns the existing one.
        if (controlProperties != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <ctrlPr> element can be added.");
        }
        controlProperties = new RunPropertiesHolder();
        return controlProperties;
    }

    public final MathValue3 getPosition() {
        return position;
    }

    public final RunPropertiesHolder getControlProperties() {
        return controlProperties;
    }

}
