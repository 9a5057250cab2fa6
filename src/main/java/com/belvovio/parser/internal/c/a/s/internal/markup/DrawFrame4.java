/*
 * Reads a frame element whose children are one optional placeholder element and any number of attr
 * elements, and writes it back with those children under the "w" prefix. Parsing fills the fields
 * through a callback that readChildren calls for each child element, and writeContent emits the
 * placeholder first and then every attr in the order it was read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class DrawFrame4 extends ElementBase {
    /**
     * Only the last placeholder child is kept, because each one found overwrites this field; it
     * stays null when none is present.
     */
    private WordValueElement placeholder;
    /**
     * Created by initChildren in both constructors, so writeContent can iterate it without a null
     * check even when the frame has no attr children.
     */
    private List<NameValueElement2> attributes;

    private static final NameTable childNames = new NameTable(
            "placeholder", "attr");

    public DrawFrame4(XmlReader2 reader) {
        // Must run before readChildren, because the handler adds each attr element to this list.
        initChildren();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // The switch uses reader.getLocalName() rather than the child argument, so it depends
                // on the captured reader being positioned on the child element.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        placeholder = new WordValueElement(reader);
                        break;
                    }
                    case 1: {
                        NameValueElement2 attr = new NameValueElement2(reader);
                        attributes.addItem(attr);
                        break;
                    }
                    default: {
                        // Returning false reports any child name other than placeholder or attr as
                        // not handled by this class.
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public DrawFrame4() {
        initChildren();
    }

    private void initChildren() {
        attributes = new List<NameValueElement2>();
    }

    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The placeholder is always written before the attr elements, whatever their order in the
        // input.
        if (placeholder != null)
            placeholder.writeContent("w", writer, "placeholder");
        Iterator iterator = attributes.iterator();
        try {
            while (iterator.hasNext()) {
                ((NameValueElement2) iterator.next()).writeContent("w", writer, "attr");
            }
        } finally {
            // the list's iterator may hold resources that must be released
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}
