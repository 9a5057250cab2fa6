/*
 * Parses and rewrites a list of image-map areas. The reading constructor walks the child elements,
 * wraps each recognized rectangle, circle or polygon child in a NamedObject tagged with its
 * element name, and appends it to one shared list. writeXml replays that list in the same order.
 * The tag stored in each NamedObject is what writeXml switches on to pick the cast, so the reader
 * and the writer must keep the same pairing of tag and type.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class AreaCollection extends ElementBase {
    private List<NamedObject> areas;
    /**
     * Positions in this table are the case labels in both switches below, so reordering it changes
     * which class each name maps to on read and on write.
     */
    private static final NameTable shapeTypes = new NameTable("area-rectangle", "area-circle", "area-polygon");

    public AreaCollection(final XmlReader2 reader) {
        initAreas();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Matches the qualified element name, so a child is recognized only when its name
                // equals a table entry exactly; any other child returns false and is left to
                // readChildren.
                switch (shapeTypes.indexOf(reader.getName())) {
                    case 0:
                        /*area-rectangle*/
                        DrawHyperlink drawHyperlink = new DrawHyperlink(reader);
                        // Areas are appended rather than assigned, so repeated or mixed shapes
                        // keep their document order and none replaces another.
                        AreaCollection.this.areas.addItem(new NamedObject("area-rectangle", drawHyperlink));
                        break;
                    case 1:
                        /*area-circle*/
                        ShapeHyperlink shapeHyperlink = new ShapeHyperlink(reader);
                        AreaCollection.this.areas.addItem(new NamedObject("area-circle", shapeHyperlink));
                        break;
                    case 2:
                        /*area-polygon*/
                        HyperlinkProperties hyperlinkProperties = new HyperlinkProperties(reader);
                        AreaCollection.this.areas.addItem(new NamedObject("area-polygon", hyperlinkProperties));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Builds an empty collection, for which writeXml emits only the start and end element.
     */
    public AreaCollection() {
        initAreas();
    }

    private void initAreas() {
        this.areas = new List<NamedObject>();
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        {
            Iterator<NamedObject> iterator = this.areas.iterator();
            try {
                while (iterator.hasNext()) {
                    NamedObject area = iterator.next();
                    // Each stored value was created by the matching constructor above, so the cast
                    // in each case holds; an entry whose name matches no case is skipped without
                    // output.
                    switch (shapeTypes.indexOf(area.getName())) {
                        // Every area is written with the draw prefix, whatever prefix it was read
                        // with, and with its stored name as the local name.
                        case 0:
                            ((DrawHyperlink) area.getValue()).writeXml("draw", writer, area.getName());
                            break;
                        case 1:
                            ((ShapeHyperlink) area.getValue()).writeXml("draw", writer, area.getName());
                            break;
                        case 2:
                            ((HyperlinkProperties) area.getValue()).writeXml("draw", writer, area.getName());
                            break;
                    }
                }
            } finally {
                // Disposal sits in finally so the iterator is released even when a child's
                // writeXml throws.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        writer.writeEndElement();
    }
}
