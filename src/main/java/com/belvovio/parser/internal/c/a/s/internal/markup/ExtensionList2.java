/*
 * Reads and writes a list of DrawingML extension entries. The reader constructor walks the
 * children of the current element by hand: it builds a DataModelExt for each ext child and skips
 * the others, stopping at the matching end tag. writeTo writes the entries back as a:ext elements
 * inside one wrapper. addExtension and getExtensions let callers add and list entries through the
 * ExtensionBase type, and newInstance returns an empty list.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ExtensionList2 extends ExtensionBase {
    private List<DataModelExt> extensions;

    public ExtensionList2(XmlReader2 reader) {
        initExtensions();

        // An empty element has no children and no end tag to find, so the loop would read past it
        // into the parent's content.
        if (reader.isEmptyElement()) {
            return;
        }

        // This is set once a child has been consumed, whether parsed or skipped, which leaves the
        // reader already on the next node. The loop then examines that node without calling read
        // again, so no sibling is skipped.
        boolean deferredReading = false;
        String elementName = reader.getLocalName();
        // node type 15 is an end element, 1 a start element
        while ((deferredReading && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15
                || !StringHelper.equals(reader.getLocalName(), elementName))) {
            deferredReading = false;
            // Text, whitespace and other non-element nodes are passed over without changing the
            // reader position further.
            if (reader.getNodeType() != 1)
                continue;

            switch (attributeNames.getIndex(reader.getLocalName())) {
                case 0:
                    DataModelExt extension = new DataModelExt(reader);
                    extensions.addItem(extension);
                    deferredReading = true;
                    break;
                default:
                    reader.skip();
                    deferredReading = true;
                    break;
            }
        }
    }

    public ExtensionList2() {
        initExtensions();
    }

    private void initExtensions() {
        this.extensions = new List<DataModelExt>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // The namespace URI is written only when it is not already bound to prefix a; under a
        // parent that already declares it, the start element carries no URI.
        if (!"a".equals(writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main")))
            writer.writeStartElement(prefix, localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        else
            writer.writeStartElement(prefix, localName, null);

        Iterator<DataModelExt> iterator = extensions.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("a", writer, "ext");
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    @Override
    protected ExtensionBase newInstance() {
        return new ExtensionList2();
    }

    @Override
    public XmlFragmentContent addExtension() {
        DataModelExt extension = new DataModelExt();
        extensions.addItem(extension);
        return extension;
    }

    @Override
    public XmlFragmentContent[] getExtensions() {
        return extensions.toArray(new DataModelExt[0]);
    }

    private static final NameTable attributeNames = new NameTable("ext");
}
