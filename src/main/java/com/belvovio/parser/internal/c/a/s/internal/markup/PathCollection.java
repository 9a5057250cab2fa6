/*
 * Gathers path children into PathGeometry objects and writes them back in order under one wrapper
 * element, each with the "a" prefix and "path" name. The reading constructor creates the list
 * first, then readChildren hands each child whose local name is path to PathGeometry. addPath
 * appends a new, empty geometry for callers that build a collection in code. getPaths returns the
 * current contents as an array.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class PathCollection extends OoxmlHelper {
    private List<PathGeometry> paths;
    private final static NameTable attributeKeys = new NameTable("path");

    public PathCollection() {
        initPaths();
    }

    /**
     * Both constructors call this before anything else, so addPath and writeContent never see a
     * null list.
     */
    private void initPaths() {
        this.paths = new List<PathGeometry>();
    }

    public PathCollection(final XmlReader2 reader) {
        initPaths();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Uses the local name, so a path child matches whatever prefix it carries.
                switch (attributeKeys.indexOf(reader.getLocalName()))
                {
                    case 0:
                        PathGeometry pathGeometry = new PathGeometry(reader);
                        paths.addItem(pathGeometry);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    public void writeContent(String tnamspace, TransitionalUriWriter writer,
        String tname) {
        writer.writeStartElement(tnamspace, tname, null);
        Iterator iterator = paths.iterator();
        try {
            while (iterator.hasNext()) {
                ((PathGeometry) iterator.next()).writeContent("a", writer, "path");
            }
        } finally {
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    public final PathGeometry addPath() {
        // Added at the end of the list, so it is written after every path already present; the
        // caller fills the returned object.
        PathGeometry pathGeometry = new PathGeometry();
        paths.addItem(pathGeometry);
        return pathGeometry;
    }


    public final PathGeometry[] getPaths() {
        // The array order matches the write order.
        return paths.toArray(new PathGeometry[0]);
    }

}
