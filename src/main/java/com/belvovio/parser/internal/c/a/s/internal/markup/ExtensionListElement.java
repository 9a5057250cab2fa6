/*
 * Keeps an ordered list of "ext" children. Each one found while reading is parsed as an
 * ExtensionItem and appended, and other children are handed back to readChildren. writeTo writes
 * the container with the caller's prefix and then each item as "ext" under the "cx" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.util.CastHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/**
 * Element holding a list of "ext" children.
 */
public class ExtensionListElement extends OoxmlHelper {
    /**
     * Created by initExtensions in both constructors and never reassigned, so writeTo can iterate
     * it without a null check.
     */
    private List<ExtensionItem> extensions;
    private static final NameTable attributeKeys = new NameTable(
            "ext");

    public ExtensionListElement(XmlReader2 reader) {
        initExtensions();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Matched by local name, so the prefix of the incoming "ext" element does not
                // matter.
                switch (attributeKeys.indexOf(reader.getLocalName())) {
                    case 0:
                        ExtensionItem extension = new ExtensionItem(reader);

                        extensions.addItem(extension);
                        return true;

                    default:
                        return false;
                }
            }
        });
    }

    public ExtensionListElement() {
        initExtensions();
    }

    private void initExtensions() {
        extensions = new List<ExtensionItem>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String node) {
        writer.writeStartElement(prefix, node, null);

        Iterator iterator = extensions.iterator();
        try {
            while (iterator.hasNext())
                ((ExtensionItem) iterator.next()).writeTo("cx", writer, "ext");
        } finally {
            // Disposal in finally runs even if an item write throws, and only when the iterator is
            // IDisposable.
            if (CastHelper.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        writer.endElement();
    }
}
