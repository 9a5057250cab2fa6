/*
 * Collects the ext children of an extension list element as PackagePart objects and writes them
 * back under the caller's tag with the "c" prefix. Unlike the sibling classes, it walks the reader
 * by hand. It reads node by node until the matching end tag, builds a PackagePart for each ext
 * start tag and skips any other start tag. addExtension and getExtensions let callers append and
 * read parts through the ExtensionBase contract, and newInstance supplies an empty list of the
 * same kind.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class ExtensionList extends ExtensionBase {
    private List<PackagePart> extensions;
    private final static NameTable attributeKeys = new NameTable("ext");

    public ExtensionList() {
        initExtensions();
    }

    private void initExtensions() {
        this.extensions = new List<PackagePart>();
    }


    public ExtensionList(XmlReader2 reader) {
        initExtensions();
        // A self-closing element has no end tag, so entering the loop would read past it into the
        // content that follows.
        if (reader.isEmptyElement())
            return;

        // The qualified name is kept so the loop can stop on the end tag that has exactly this
        // name.
        String string = reader.getName();
        boolean empty = false;
        // read until the end tag of this element; after a child was consumed
        // the reader already stands on the next node
        while ((empty && !reader.isEof() || reader.read()) &&
            !(reader.getNodeType() == 15 &&
                StringHelper.areEqual(reader.getName(), string))) {
            // Cleared so that the next pass calls read() unless a child consumes nodes again.
            empty = false;
            // 1 is an element start node, 15 an element end node
            if (reader.getNodeType() == 1) {
                switch (attributeKeys.indexOf(reader.getName()))
                {
                    case 0:
                        PackagePart pkg = new PackagePart(reader);
                        extensions.addItem(pkg);
                        empty = true;
                        break;
                    default:
                        // Any start tag other than ext is skipped along with its whole subtree, so
                        // unknown children are dropped and not written back.
                        reader.skip();
                        empty = true;
                        break;
                }
            }
        }
    }

    @Override
    public void writeContent(String tnamspace, TransitionalUriWriter writer,
        String tname) {
        writer.writeStartElement(tnamspace, tname, null);
        Iterator iterator = extensions.iterator();
        try {
            while (iterator.hasNext()) {
                ((PackagePart) iterator.next()).writeContent("c", writer, "ext");
            }
        } finally {
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    @Override
    protected ExtensionBase newInstance() {
        // Returns an empty list holding none of this instance's parts.
        return new ExtensionList();
    }

    @Override
    public XmlFragmentContent addExtension() {
        // The new part is appended last and returned so the caller can fill it, and it is written
        // out in that position.
        PackagePart pkg = new PackagePart();
        extensions.addItem(pkg);
        return pkg;
    }


    @Override
    public XmlFragmentContent[] getExtensions() {
        // Parts come back in list order: those read from the reader first, then any added through
        // addExtension.
        return extensions.toArray(new PackagePart[0]);
    }

}
