/*
 * Reads and writes a list of extension entries. The reader constructor collects each ext child as
 * an ExtensionElement and skips every other child. writeElement emits the entries back as p:ext
 * children inside the element named by the caller. addExtension appends a new empty entry, and
 * getExtensions returns the entries as an array.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class ExtensionList3 extends ExtensionBase {
    private List<ExtensionElement> items;
    private static final NameTable EXT_NAME;

    public ExtensionList3(final XmlReader2 reader) {
        super();
        // An empty element has no closing node to look for, so the loop is bypassed and the list
        // stays empty.
        this.initItems();
        if (!reader.isEmptyElement()) {
            // The list's own local name is captured so that the loop can stop at the matching
            // closing node.
            final String name = reader.getLocalName();
            // set when a child was consumed, so the reader already sits on the next node
            boolean read = false;
            // When a child was just consumed, the reader already sits on the next node, so read()
            // is called only if the stream is at EOF. Otherwise read() advances. The loop ends
            // when read() returns false or when a node of type 15 carries the list's own name.
            while ((read && !reader.isEof() || reader.read())
                    && (reader.getNodeType() != 15 || !StringHelper.areEqual(reader.getLocalName(), name))) {
                read = false;
                // Only nodes of type 1 are dispatched; other node types fall through to the next
                // read.
                if (reader.getNodeType() == 1) {
                    switch (ExtensionList3.EXT_NAME.indexOf(reader.getLocalName())) {
                        case 0: {
                            final ExtensionElement extension = new ExtensionElement(reader);
                            this.items.addItem(extension);
                            read = true;
                            continue;
                        }
                        default: {
                            // Unknown children are skipped whole, so nested content inside them is
                            // never examined for ext names.
                            reader.skip();
                            read = true;
                            continue;
                        }
                    }
                }
            }
        }
    }

    public ExtensionList3() {
        super();
        this.initItems();
    }

    private void initItems() {
        this.items = new List<ExtensionElement>();
    }

    @Override
    public void writeElement(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, null);
        final Iterator<ExtensionElement> iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                // Each entry is written with the fixed prefix p and the name ext, whatever prefix
                // was passed for the list itself.
                iterator.next().writeElement("p", writer, "ext");
            }
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    @Override
    protected ExtensionBase createEmpty() {
        return new ExtensionList3();
    }

    @Override
    public XmlFragmentContent addExtension() {
        final ExtensionElement extension = new ExtensionElement();
        this.items.addItem(extension);
        return extension;
    }

    @Override
    public XmlFragmentContent[] getExtensions() {
        return this.items.toArray(new ExtensionElement[0]);
    }

    static {
        EXT_NAME = new NameTable("ext");
    }
}
