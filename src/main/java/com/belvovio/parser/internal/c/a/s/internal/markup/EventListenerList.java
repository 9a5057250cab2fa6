/*
 * Reads a list whose children are event listeners under either the script or the presentation
 * prefix. Each parsed listener is stored with its qualified name in one shared list, so the mixed
 * document order is kept, and writeElement writes them back in that order. Reading uses a
 * hand-written loop over the reader rather than readChildren, because children are matched on
 * prefix plus local name. Any element that matches neither name is skipped whole.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.ported.office.core.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.ported.office.core.ms.System.IDisposable;
import com.belvovio.parser.internal.ported.office.core.ms.System.StringHelper;
import com.belvovio.parser.internal.ported.office.core.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class EventListenerList extends OoxmlHelper {
    /**
     * Each entry pairs "script:event-listener" with a ScriptEventLink or
     * "presentation:event-listener" with a PresentationEvent; writeElement chooses the cast from
     * that name.
     */
    private List<NamedObject> listeners;

    private static final NameTable ATTRIBUTE_NAMES = new NameTable("script:event-listener", "presentation:event-listener");

    public EventListenerList(XmlReader2 reader) {
        resetListeners();
        // An empty element has no children and no end tag of its own, so reading further would run
        // into the following sibling nodes; the list stays empty.
        if (reader.isEmptyElement()) {
            return;
        }

        // The local name is kept so the loop can recognise the closing tag of this same element.
        String elementName = reader.getLocalName();
        // set after skip(), which has already moved the reader to the next node
        boolean isProcessed = false;
        // After a skip the reader already stands on the next node, so the loop checks only for end
        // of file instead of calling read(). Example: in
        // <list><x/><script:event-listener/></list>, x is skipped, and the next pass handles the
        // listener without reading past it. The loop ends at a node of type 15 whose local name
        // equals elementName, or when read() returns false.
        while ((isProcessed && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringHelper.areEqual(reader.getLocalName(), elementName))) {
            isProcessed = false;
            // Only nodes of type 1 are dispatched; other node types are passed over by the next
            // read.
            if (reader.getNodeType() == 1) {
                // The lookup key is prefix, colon, local name. An element bound under a different
                // prefix matches neither entry and is skipped.
                switch (ATTRIBUTE_NAMES.indexOf(StringHelper.concat(new String[]{reader.getPrefix(), ":", reader.getLocalName()}))) {
                    case 0:
                        ScriptEventLink scriptEventLink = new ScriptEventLink(reader);
                        // The stored name is built from literals rather than from the reader, so
                        // it always equals a table entry that writeElement can match.
                        listeners.addItem(new NamedObject(
                                StringHelper.concat(new String[]{"script:", "event-listener"}),
                                scriptEventLink));
                        break;
                    case 1:
                        PresentationEvent presentationEvent = new PresentationEvent(reader);
                        listeners.addItem(new NamedObject(
                                StringHelper.concat(new String[]{"presentation:", "event-listener"}),
                                presentationEvent));
                        break;
                    default:
                        reader.skip();
                        isProcessed = true;
                        break;
                }
            }
        }
    }

    public EventListenerList() {
        resetListeners();
    }

    private void resetListeners() {
        listeners = new List<NamedObject>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        Iterator iterator = listeners.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject o = (NamedObject) iterator.next();
                // Entries are added only by the reader constructor, with one of the two table
                // names, so every entry reaches one of these cases.
                switch (ATTRIBUTE_NAMES.indexOf(o.getName())) {
                case 0:
                    ((ScriptEventLink) o.getValue()).writeElement("script", writer, "event-listener");
                    break;
                case 1:
                    ((PresentationEvent) o.getValue()).writeElement("presentation", writer,
                            "event-listener");
                    break;
                }
            }
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

}
