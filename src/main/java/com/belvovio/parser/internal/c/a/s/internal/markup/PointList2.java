/*
 * Holds a list of pt children, each a PointValue, read from an XmlReader2 and written back under
 * the c prefix. The reading constructor creates the list, and readChildren passes each child to
 * the handler. The handler appends a PointValue for pt and refuses any other name by returning
 * false. addPoint lets code build the list, and write emits every point in list order between the
 * start and end tags.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.common.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class PointList2 extends OoxmlHelper {
    private List<PointValue> points;

    private static final NameTable nameTable = new NameTable(
            "pt"
    );

    private void initPoints() {
        points = new List<PointValue>();
    }

    public PointList2(XmlReader2 reader) {
        // The list is created before readChildren so the handler has somewhere to append.
        initPoints();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                switch (nameTable.indexOf(reader.getName())) {
                    case 0:
                        PointValue item = new PointValue(reader);
                        PointList2.this.points.addItem(item);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public PointList2() {
        initPoints();
    }

    /**
     * Writes to given writer.
     * @param prefix Namespace prefix of the element.
     * @param writer destination writer.
     * @param localName Local name of the element.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // If the iterator is IDisposable, finally disposes it whether or not a point's write
        // throws.
        Iterator iterator = points.iterator();
        try {
            while (iterator.hasNext())
                ((PointValue) iterator.next()).write("c", writer, "pt");
        } finally {
            if (TypeHelper.isInstance(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        writer.writeEndElement();
    }

    /**
     * Appends a blank PointValue and returns it for the caller to fill. Its idx stays 0 until
     * setIndex is called, and it is written at the position where it was added.
     */
    public final PointValue addPoint() {
        PointValue item = new PointValue();
        points.addItem(item);
        return item;
    }

    /**
     * Converts the points to an array sized by the list's own count.
     */
    public final PointValue[] getPoints() {
        return points.toArray(new PointValue[0]);
    }
}
