/*
 * Models an element with optional type, encoding and href attributes and an ordered list of
 * AltChunkItem children. The element is read from an XmlReader2 and written back through a
 * TransitionalUriWriter. The reading constructor first chains to the no-arg constructor so the
 * child list exists. It then captures the three attributes and, unless the element is empty, walks
 * the child nodes up to the matching end tag, wrapping each start element in an AltChunkItem.
 * writeXml emits the non-null attributes and then each child in list order, so a read-then-write
 * keeps the children in their input order.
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

public final class AltChunk extends OoxmlHelper {
    public AltChunk(XmlReader2 reader) {
        // Must run first: it allocates children, which the child loop below adds to.
        this();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Attributes are matched by their index in attributeNames: 0 is type, 1 is
                // encoding and 2 is href. Returning false leaves any other attribute to
                // readAttributes.
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        type = value;
                        break;
                    case 1:
                        encoding = value;
                        break;
                    case 2:
                        href = value;
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        // A self-closing element has no children and no end tag, so without this return the loop
        // would read on into the parent's content.
        if (reader.isEmptyElement()) {
            return;
        }
        // When true, the loop tests the node the item left the reader on instead of calling
        // read(). The isEof check ends the loop if that item consumed the rest of the input.
        boolean pendingQuit = false;
        // Captured before reading on, because the loop stops at the end tag that carries this same
        // name.
        String name = reader.getLocalName();
        // Node type 1 is an element start, 15 an element end
        while ((pendingQuit && !reader.isEof() || reader.read())
                && !((reader.getNodeType() == 15 && StringHelper.areEqual(reader.getLocalName(), name)))) {
            pendingQuit = false;
            if (reader.getNodeType() == 1) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    default:
                        // Every child element becomes an item, whatever its name; reading
                        // continues until the end tag, so all items are read. The item has
                        // already moved the reader on, so the next read is skipped.
                        AltChunkItem item = new AltChunkItem(reader);
                        children.addItem(item);
                        pendingQuit = true;
                        break;
                }
            }
        }
    }

    public AltChunk() {
        this.children = new List<AltChunkItem>();
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (type != null) {
            writer.writeMappedAttribute("type", type);
        }
        if (encoding != null) {
            writer.writeMappedAttribute("encoding", encoding);
        }
        if (href != null) {
            writer.writeMappedAttribute("href", href);
        }
        // Items are written in list order after all attributes. The iterator is disposed in
        // finally when it is IDisposable, even if an item's writeXml throws.
        Iterator iterator0 = children.iterator();
        try {
            while (iterator0.hasNext()) {
                AltChunkItem item = (AltChunkItem) iterator0.next();
                item.writeXml("", writer, "");
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator0, IDisposable.class)) {
                ((IDisposable) iterator0).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Appends after any children read from XML; the same item can be added more than once.
     */
    public final void addChild(AltChunkItem item) {
        children.addItem(item);
    }

    public final String getType() {
        return type;
    }

    public final void setType(String value) {
        type = value;
    }

    public final String getEncoding() {
        return encoding;
    }

    public final void setEncoding(String value) {
        encoding = value;
    }

    public final String getHref() {
        return href;
    }

    public final void setHref(String value) {
        href = value;
    }

    public final AltChunkItem[] getChildren() {
        return children.toArray(new AltChunkItem[0]);
    }

    private String type;
    private String encoding;
    private String href;
    /**
     * Never null once constructed, because both constructors reach the allocation in the no-arg
     * constructor.
     */
    private List<AltChunkItem> children;
    private static final NameTable attributeNames = new NameTable(
        "type", "encoding", "href"
    );
}
