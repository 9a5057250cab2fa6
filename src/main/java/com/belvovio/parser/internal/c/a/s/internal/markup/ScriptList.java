/*
 * Reads script children into an ordered list and keeps at most one event-listeners child, then
 * writes them back with the "office" prefix. All scripts come first, in the order read, followed
 * by the event listeners if any. The output order is therefore fixed even when the input put
 * event-listeners before or between scripts.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ScriptList extends OoxmlHelper {
    /**
     * Initializes a new instance of the {@link ScriptList} class.
     *
     * @param reader XML reader
     */
    public ScriptList(final XmlReader2 reader) {
        initScripts();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Both children are matched on the reader's full name against KEYS; index 0 adds a
                // script and index 1 sets the listeners.
                switch (KEYS.indexOf(reader.getName())) {
                    case 0: {
                        final ScriptElement scriptElement = new ScriptElement(reader);
                        scripts.addItem(scriptElement);
                        break;
                    }
                    case 1: {
                        // This is an assignment rather than an append, so a second event-listeners
                        // child replaces the first.
                        eventListeners = new EventListenerList(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the {@link ScriptList} class.
     */
    public ScriptList() {
        initScripts();
    }

    /**
     * Initializes "scripts" field
     */
    private void initScripts() {
        // Both constructors create the list, so writeTo iterates it without a null check; an empty
        // list writes no script children.
        scripts = new List<ScriptElement>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        Iterator<ScriptElement> iterator = scripts.iterator();
        // The finally block disposes the iterator when it implements IDisposable, even if a
        // script's writeTo throws.
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("office", writer, "script");
            }
        } finally {
            // dispose the enumerator when it supports it
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Null when no event-listeners child was read or the object was built without a reader; in
        // that case nothing is written.
        if (eventListeners != null) {
            eventListeners.writeElement("office", writer, "event-listeners");
        }
        writer.writeEndElement();
    }

    private List<ScriptElement> scripts;
    private EventListenerList eventListeners;

    private static final NameTable KEYS = new NameTable(
            "script",
            "event-listeners");
}
