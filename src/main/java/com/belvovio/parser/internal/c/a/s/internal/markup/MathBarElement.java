/*
 * Holds the math bar structure: an optional barPr properties child and an "e" content child. Both
 * are read from an XmlReader2 and written back under the "m" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.core.runtime.shared.ms.System.Xml.XmlReader2;

public class MathBarElement extends ElementBase {

    private PositionControl barProperties;
    private OMathContainer element;

    public MathBarElement(XmlReader2 reader) {

        // There is no initDefaults here, so the reading constructor assigns element only when an
        // "e" child is read.
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 elementReader) {
                // The known cases break out of the switch to the shared return true, and unknown
                // names return false.
                switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        barProperties = new PositionControl(reader);
                        break; // barPr

                    case 1:
                        element = new OMathContainer(reader);
                        break; // e

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Creates an empty OMathContainer so that an element built in code has "e" content to write.
     */
    public MathBarElement() {

        this.element = new OMathContainer();
    }

    private static final NameTable CHILD_NAMES
            = new NameTable(
                    "barPr",
                    "e"
            );

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        if (this.barProperties != null) {
            // barPr is written only when present, and always before "e".
            this.barProperties.writeElement("m", writer, "barPr");
        }

        // The "e" child is written on every call, with no null check.
        this.element.writeElement("m", writer, "e");

        writer.writeEndElement();
    }

    public final void setBarProperties(PositionControl barProperties) { // BarProperties
        this.barProperties = barProperties;
    }

    public final PositionControl getBarProperties() { // BarProperties
        return this.barProperties;
    }

    public final OMathContainer getElement() {
        return this.element;
    }
}
