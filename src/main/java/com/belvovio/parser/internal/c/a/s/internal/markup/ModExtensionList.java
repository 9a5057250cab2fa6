/*
 * Keeps an ordered list of extension elements plus an optional "mod" flag, and reads and writes
 * them as XML. The constructor reads the flag, then walks the element's children by hand until the
 * matching end tag. Each "ext" child becomes an ExtensionElement appended to entries, and any
 * other child is skipped. writeElement emits the flag only when true, then each entry as an "ext"
 * element with the "p" prefix, in list order. addEntry, getEntries and createInstance serve the
 * ExtensionHolder base class.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ModExtensionList extends ExtensionHolder {
    private boolean modified;
    /**
     * Created by reset, so it exists before parsing appends to it. List order is output order.
     */
    private List<ExtensionElement> entries;
    private static final NameTable attributeNames = new NameTable(
            "mod",
            "ext");

    public ModExtensionList(XmlReader reader) {
        reset();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        modified = XmlConvert.toBoolean(value);
                        return true;
                }

                return false;
            }
        });

        // An empty element has no children and no end tag, so entering the loop would read past
        // it.
        if (reader.isEmptyElement()) {
            return;
        }

        // The loop stops at the first end tag with this local name.
        String rootName = reader.getLocalName();

        boolean skipNext = false;
        // After an ext child is parsed or another child is skipped, the reader is taken to be on
        // the next node already. The loop then checks only for end of file instead of calling
        // read(), which would step over that node. With two ext siblings, for example, the second
        // is handled without an extra read.
        while ((skipNext && !reader.isEof()) || reader.read()) {
            // node type 15 is an end element
            if (reader.getNodeType() == 15 && StringHelper.equals(reader.getLocalName(), rootName)) {
                break;
            }

            // Cleared here so that a node reached by a normal read() leads to another read() on
            // the next pass.
            skipNext = false;
            // node type 1 is an element
            if (reader.getNodeType() == 1) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        ExtensionElement extension = new ExtensionElement(reader);
                        this.entries.addItem(extension);
                        skipNext = true;
                        break;
                    default:
                        reader.skip();
                        skipNext = true;
                        break;
                }
            }
        }
    }

    public ModExtensionList() {
        reset();
    }

    private void reset() {
        this.modified = false;
        this.entries = new List<ExtensionElement>();
    }

    @Override
    public void writeElement(String namespacePrefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(namespacePrefix, name, null);

        if (this.modified) {
            // Written only when true, so the ternary always gives "1".
            writer.writeAttributeString("mod", this.modified ? "1" : "0");
        }

        Iterator<ExtensionElement> iterator = this.entries.iterator();
        try {
            while (iterator.hasNext()) {
                // Entries always use the "p" prefix and the "ext" name.
                iterator.next().writeElement("p", writer, "ext");
            }
        } finally {
            // Runs in finally so the iterator is disposed even if writing an entry throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    @Override
    protected ExtensionHolder createInstance() {
        // Returns a new empty list with the flag false.
        return new ModExtensionList();
    }

    @Override
    public XmlFragmentContent addEntry() {
        // Appends a blank entry and returns it for the caller to fill; it is written along with
        // the parsed entries.
        ExtensionElement extension = new ExtensionElement();
        this.entries.addItem(extension);
        return extension;
    }

    @Override
    public XmlFragmentContent[] getEntries() {
        // Returns the entries as an array in list order.
        return this.entries.toArray(new ExtensionElement[0]);
    }
}
