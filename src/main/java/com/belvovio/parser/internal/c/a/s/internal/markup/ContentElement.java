/*
 * Wraps a single EffectContainer: the reading constructor takes it from a child named cont, and
 * writeTo emits this element with that container nested inside.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ContentElement extends ElementBase {
    // cont is required
    private EffectContainer container;

    private static final NameTable CHILD_NAMES = new NameTable("cont");

    public ContentElement(final XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Only the name at index 0, cont, is handled; any other child name returns false.
                switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        container = new EffectContainer(reader);
                        return true;
                }

                return false;
            }
        });
    }

    public ContentElement() {
        container = new EffectContainer();
    }

    @Override
    public void writeTo(
        final String prefix,
        final TransitionalUriWriter writer,
        final String tag) {

        writer.writeStartElement(prefix, tag, null);
        // The child always uses prefix a and tag cont, whatever prefix this element was given.
        container.writeTo("a", writer, "cont");
        writer.writeEndElement();
    }
}
