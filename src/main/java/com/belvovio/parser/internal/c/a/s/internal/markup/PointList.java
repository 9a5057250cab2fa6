/*
 * Keeps an ordered list of diagram points and writes each one as a dgm:pt child of this element.
 * Points come either from the reading constructor, which turns every pt child into a DiagramPoint,
 * or from addPoint; both append to the same list.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Specifies a list of diagram points.
 */
public class PointList extends ElementBase {
    /**
     * Created by initPoints in both constructors, so it is never null when read or written.
     */
    private List<DiagramPoint> points;

    public PointList(XmlReader2 reader) {
        initPoints();
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // pt is the only recognized child; other names are returned to readChildren as
                // unhandled.
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 0:
                        DiagramPoint point = new DiagramPoint(reader);
                        points.addItem(point);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Specifies a list of diagram points.
     */
    public PointList() {
        initPoints();
    }

    private void initPoints() {
        this.points = new List<>();
    }

    /**
     * Writes this element to a document.
     *
     * @param prefix Namespace prefix.
     * @param writer Output stream for saving data.
     * @param lName  This element's name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String lName) {
        writer.writeStartElement(prefix, lName, null);

        // Points are written in insertion order, and the iterator is disposed afterwards if it
        // implements IDisposable, even when a write throws.
        Iterator iterator = this.points.iterator();
        try {
            while (iterator.hasNext()) {
                DiagramPoint point = (DiagramPoint) iterator.next();
                point.writeTo("dgm", writer, "pt");
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    /**
     * Adds a child diagram point.
     *
     * @param value The point to add.
     */
    public final void addPoint(DiagramPoint value) {
        // Appends to the end without checking for duplicates.
        this.points.addItem(value);
    }

    /**
     * Diagram points.
     */
    public final DiagramPoint[] getPoints() {
        // Returned in insertion order as a DiagramPoint[].
        return this.points.toArray(new DiagramPoint[0]);
    }

    private static final NameTable ATTRIBUTES = new NameTable(
            "pt"
    );
}
