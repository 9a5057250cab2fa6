/*
 * Holds a pair of points. The reader constructor reads them from child elements whose local name
 * matches the single table entry, and writeContents writes them back under prefix "a". The reader
 * constructor appends one point per matching child, so the list can hold any count. The
 * no-argument constructor seeds two default points. Writing and both getters read only indices 0
 * and 1, so points past the second are never written.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PointPair extends ElementBase {
    private List<Point2> items;

    /**
     * Index 0 is the only entry, so the switch below matches just this child name; any other name
     * returns false.
     */
    private static final NameTable ATTRIBUTES = new NameTable(
            "pt");

    public PointPair(final XmlReader2 reader) {
        resetItems();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 element) {
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 0:
                        Point2 item = new Point2(reader);
                        // Points are appended in document order, so the first matching child
                        // becomes getFirstItem and the second becomes getSecondItem.
                        items.addItem(item);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public PointPair() {
        resetItems();

        // Two default points are added so that indices 0 and 1 exist for the getters and for
        // writeContents.
        items.addItem(new Point2());
        items.addItem(new Point2());
    }

    private void resetItems() {
        items = new List<Point2>();
    }

    @Override
    public void writeContents(final String prefix,
                              final TransitionalUriWriter writer,
                              final String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        // Both points are always written under prefix "a" with element name "pt", whatever prefix
        // the caller passed for the enclosing element.
        getFirstItem().writeTo("a", writer, "pt");
        getSecondItem().writeTo("a", writer, "pt");

        writer.writeEndElement();
    }

    public final Point2 getFirstItem() {
        return items.get_Item(0);
    }

    public final Point2 getSecondItem() {
        return items.get_Item(1);
    }
}
