/*
 * Holds an ordered list of OLE object entries for one container element. The reading constructor
 * appends an OleObject for each oleObject child in document order, and writeElement writes them
 * back as ssml:oleObject children in the same order. No count attribute is kept, and the container
 * element is written even when the list is empty.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class OleObjects extends ElementBase {
    private List<OleObject> oleObjects;
    private static final NameTable oleObjectKey;

    public OleObjects(final XmlReader2 reader) {
        // The list has to exist before readChildren runs, because the handler appends to it.
        this.initOleObjects();
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 child) {
                // Lookup uses the reader's full name. Any name other than oleObject returns false
                // and is left to readChildren.
                switch (OleObjects.oleObjectKey.indexOf(reader.getName())) {
                    case 0: {
                        final OleObject value = new OleObject(reader);
                        OleObjects.this.oleObjects.addItem(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public OleObjects() {
        this.initOleObjects();
    }

    private void initOleObjects() {
        this.oleObjects = new List<OleObject>();
    }

    @Override
    public void writeElement(final String ns, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(ns, localName, null);
        final Iterator<OleObject> iterator = this.oleObjects.iterator();
        try {
            while (iterator.hasNext()) {
                // Each entry is written with the ssml prefix whatever ns this element uses.
                iterator.next().writeElement("ssml", writer, "oleObject");
            }
        }
        finally {
            // This runs even when an entry's write throws, and it disposes the iterator only when
            // the iterator implements IDisposable.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    static {
        oleObjectKey = new NameTable(new String[] { "oleObject" });
    }
}
