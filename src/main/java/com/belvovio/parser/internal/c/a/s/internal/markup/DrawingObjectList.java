/*
 * Holds an ordered list of anchor and inline drawing children. The reader constructor parses each
 * child into its own type and appends it under its element name. write replays the list in the
 * same order, choosing the cast from that stored name and writing each child with the prefix wp.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class DrawingObjectList extends OoxmlHelper {
    private List<NamedObject> items;

    /**
     * Position 0 is anchor and position 1 is inline; both switches depend on this order.
     */
    private static final NameTable choiceNames = new NameTable("anchor", "inline");

    public DrawingObjectList(XmlReader2 reader) {
        initItems();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Other child names return false and are not added, while repeats of either kind
                // are all kept.
                switch (choiceNames.indexOf(reader.getLocalName())) {
                    case 0:
                        AnchorDrawing anchorDrawing = new AnchorDrawing(reader);
                        items.addItem(new NamedObject("anchor", anchorDrawing));
                        break;
                    case 1:
                        Inline inline = new Inline(reader);
                        items.addItem(new NamedObject("inline", inline));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public DrawingObjectList() {
        initItems();
    }

    private void initItems() {
        this.items = new List<NamedObject>();
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        Iterator<NamedObject> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject x = iterator.next();
                // An entry whose name is neither anchor nor inline falls through the switch and is
                // not written.
                switch (choiceNames.indexOf(x.getName())) {
                    case 0:
                        ((AnchorDrawing) x.getValue()).write("wp", writer, x.getName());
                        break;
                    case 1:
                        ((Inline) x.getValue()).write("wp", writer, x.getName());
                        break;
                }
            }
        } finally {
            // The iterator is disposed only if it implements IDisposable, and the finally block
            // runs even when a child write throws.
            if (ObjectCasts.is(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        writer.writeEndElement();
    }
}
