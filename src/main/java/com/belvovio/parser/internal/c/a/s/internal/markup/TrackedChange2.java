/*
 * Reads a text:id attribute and one change child, insertion, deletion or format-change, each
 * parsed into its own type and wrapped in a NamedObject that keeps the element name. writeXml
 * writes the id, then uses the stored name to cast the value back to its type and write it under
 * the "text" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TrackedChange2 extends OoxmlHelper {
    // text:id
    // insertion
    // deletion
    // format-change

    private String textId;
    private NamedObject change;

    /**
     * Index 0 is the only attribute; indexes 1 to 3 are the change element names, used both when
     * reading and when writing.
     */
    private static final NameTable names = new NameTable("text:id", "insertion", "deletion", "format-change");

    public TrackedChange2(XmlReader2 reader) {

        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (names.indexOf(name)) {
                    case 0:
                        textId = value;
                        return true;
                }

                return false;
            }
        });

        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Each recognized child replaces the previous one, so only the last change element
                // is kept.
                switch (names.indexOf(reader.getLocalName())) {
                    case 1:
                        change = new NamedObject("insertion", new ChangeInfoContainer(reader));
                        break;
                    case 2:
                        change = new NamedObject("deletion", new ChangeInfo(reader));
                        break;
                    case 3:
                        change = new NamedObject("format-change", new FormatChangeInfo(reader));
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public TrackedChange2() {
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Written without a null check, so an instance built by the no-arg constructor passes a
        // null id.
        writer.writeMappedAttribute("text:id", textId);

        if (change != null) {
            // A NamedObject whose name is not one of the three change names writes no child.
            switch (names.indexOf(change.getName())) {
                case 1:
                    ((ChangeInfoContainer) change.getValue()).writeXml("text", writer, change.getName());
                    break;
                case 2:
                    ((ChangeInfo) change.getValue()).writeXml("text", writer, change.getName());
                    break;
                case 3:
                    ((FormatChangeInfo) change.getValue()).writeXml("text", writer, change.getName());
                    break;
            }
        }
        writer.writeEndElement();
    }

}
