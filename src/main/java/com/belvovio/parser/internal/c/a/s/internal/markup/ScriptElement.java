/*
 * Holds a script element: the script:language attribute plus an ordered list of mixed content.
 * Each entry is either a nested element wrapped in AltChunkItem or a text run. Each entry is a
 * NamedObject tagged "_AnyElement" or "_TEXT", and writeTo uses that tag to choose how to
 * serialize the value, so elements and text keep their original order. initialize creates the
 * list, so both constructors call it before anything can be added.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ScriptElement extends ElementBase {
    // Fields
    private String language;
    /**
     * Entries keep document order, and the name fixes the value type: String for _TEXT,
     * AltChunkItem for _AnyElement.
     */
    private List<NamedObject> items;

    // Names
    private static final NameTable NAMES = new NameTable(
            "script:language",  		// 0
            "_AnyElement",				// 1
            "_TEXT");					// 2

    // Constructors
    public ScriptElement(XmlReader2 reader) {
        initialize();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (NAMES.indexOf(name)) {
                    case 0: language = value; return true; // script:language
                    default: return false;
                }
            }
        });

        // A self-closing element has no content, so items stays empty.
        if (reader.isEmptyElement())
            return;

        // Remembered so the loop stops at an end tag bearing this element's name.
        String endElementName = reader.getName();
        boolean readNext = false;

        // && binds tighter than ||, so the loop runs while hasNext is true, or while readNext is
        // set and the reader is not at EOF.
        while (readNext && !reader.isEof() || reader.hasNext()) {
            readNext = false;

            // Node type 15: end element
            if (reader.getNodeType() == 15 && StringHelper.isEqual(reader.getName(), endElementName))
                break;

            // Node type 1: element
            if (reader.getNodeType() == 1) {
                // Every element, whatever its name, falls to the default case and is wrapped whole
                // in an AltChunkItem.
                switch (NAMES.indexOf(reader.getName())) {
                    default:
						AltChunkItem item = new AltChunkItem(reader);
						items.addItem(new NamedObject("_AnyElement", item));
						readNext = true;
						continue;
                }
            }

            // Node types 3, 13, 14: text, whitespace, significant whitespace
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                // The text from readValue is stored as a _TEXT entry; whitespace and
                // significant-whitespace nodes are kept as text too.
                String text = reader.readValue();
                items.addItem(new NamedObject("_TEXT", text));
                continue;
            }
        }
    }

    public ScriptElement() {
        initialize();
    }

    private void initialize() {
        this.items = new List<NamedObject>();
    }

    // Methods
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        writer.writeMappedAttribute("script:language", language);

        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject item = (NamedObject) iterator.next();
                // Entries are matched by tag name: index 2 writes the string as text, index 1
                // writes the wrapped element, and any other name is skipped.
                switch (NAMES.indexOf(item.getName())) {
                    case 2: // _TEXT
                        writer.writeString((String)item.getValue());
                        break;
                    case 1: // _AnyElement
                        ((AltChunkItem)item.getValue()).writeTo("", writer, item.getName());
                        break;
                }
            }
        } finally {
            // Disposal runs in finally, so it happens even if a write throws, but only when the
            // iterator implements IDisposable.
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }
}
