/*
 * Wraps at most one child, read from a "notesMasterId" child element into a Blip and written back
 * under that same name with the "p" prefix. No attributes are read. Without a child, write
 * produces only the empty outer element, since neither constructor creates a default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.ported.office.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class NotesMasterIdElement extends ElementBase {
    private Blip blip;

    private static final NameTable NAMES = new NameTable(
            "notesMasterId");

    public NotesMasterIdElement(final XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        // A repeated child overwrites the earlier one, so only the last survives
                        // reading.
                        blip = new Blip(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public NotesMasterIdElement() {
    }

    @Override
    public void write(String xmlNamespace, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(xmlNamespace, elementName, null);

        if (blip != null) {
            blip.write("p", writer, "notesMasterId");
        }

        writer.writeEndElement();
    }

    /**
     * Throws when a child already exists, whether it came from reading or an earlier call, so at
     * most one exists at a time.
     */
    public final Blip addBlip() {
        if (blip != null) {
            throw new com.belvovio.parser.internal.core.ported.office.exceptions.Exception("Only one <notesMasterId> element can be added.");
        }
        blip = new Blip();

        return blip;
    }

    public final Blip getBlip() {
        return blip;
    }

}
