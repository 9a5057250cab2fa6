/*
 * Holds three enumerated settings of a positional tab. Each is read from a prefixed attribute into
 * an int through a lookup class and turned back into a name on write by that class's reverse
 * lookup. Child content is skipped once the attributes are read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.ported.office.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PositionalTabElement extends ElementBase {
    private int alignment;
    private int relativeTo;
    private int leader;

    /**
     * Read names are the qualified names readAttributes passes, the same "w:alignment" and the
     * like that write() emits.
     */
    private static final NameTable NAMES = new NameTable(
            "w:alignment",
            "w:relativeTo",
            "w:leader");

    public PositionalTabElement(final XmlReader2 reader) {
        init();

        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (NAMES.indexOf(name)) {
                    case 0:
                        // Each attribute has its own lookup pair: AlignmentTypes, RelativeTypes,
                        // and EmphasisTypes for the leader. write must use the reverse method of
                        // the same class for a value to round-trip.
                        alignment = AlignmentTypes.parseAlignment(value);
                        return true;
                    case 1:
                        relativeTo = RelativeTypes.parseRelativeTo(value);
                        return true;
                    case 2:
                        leader = EmphasisTypes.parseStyle(value);
                        return true;
                }
                return false;
            }
        });

        skipElement(reader);
    }

    public PositionalTabElement() {
        init();
    }

    private void init() {
        // Absent attributes keep index 0, and write always emits all three, so a missing attribute
        // comes back as whatever name index 0 maps to.
        alignment =  0;
        relativeTo =  0;
        leader =  0;
    }

    @Override
    public void write(String xmlNamespace, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(xmlNamespace, elementName, null);

        writer.writeMappedAttribute("w:alignment", AlignmentTypes.toAlignmentName(alignment));
        writer.writeMappedAttribute("w:relativeTo", RelativeTypes.toRelativeToName(relativeTo));
        writer.writeMappedAttribute("w:leader", EmphasisTypes.toStyleName(leader));

        writer.writeEndElement();
    }

}
