/*
 * Holds a cached list of point values, with an optional point count and an optional extension
 * list. These are read from child elements or built through createPointCount and addPoint. writeTo
 * emits the count first, then every point in insertion order, then the extension list, all under
 * the c prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class StringCache extends OoxmlHelper {
    private LongValue pointCount;
    private List<PointValue> points;
    private ExtensionList extensions;

    /**
     * All three entries are child element names; no attributes are read for this element.
     */
    private static final NameTable attributeNames = new NameTable
            (
                    "ptCount",
                    "pt",
                    "extLst"
            );

    public StringCache(XmlReader2 reader) {
        this.initPoints();

        this.readChildren(reader, new ElementHandler() {
            public boolean handle(XmlReader2 childReader) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        StringCache.this.pointCount = new LongValue(reader);
                        return true;
                    }
                    case 1: {
                        // Each pt child becomes a new PointValue appended in document order. A
                        // repeated ptCount or extLst child replaces the earlier one.
                        PointValue pointValue = new PointValue(reader);
                        StringCache.this.points.addItem(pointValue);
                        return true;
                    }
                    case 2: {
                        StringCache.this.extensions = new ExtensionList(reader);
                        return true;
                    }

                }
                return false;
            }
        });
    }

    public StringCache() {
        this.initPoints();

    }

    private void initPoints() {
        this.points = new List<>();
    }

    @Override
    public void writeTo(String alias, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(alias, name, null);

        if (this.pointCount != null) {
            this.pointCount.writeElement("c", writer, "ptCount");
        }

        Iterator<PointValue> iterator = this.points.iterator();

        try {

            while (iterator.hasNext()) {
                PointValue pointValue = iterator.next();
                pointValue.write("c", writer, "pt");
            }


        } finally {
            // The iterator is disposed only if it implements IDisposable, and this also happens
            // when writing a point throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        if (this.extensions != null) {
            this.extensions.writeTo("c", writer, "extLst");
        }

        writer.writeEndElement();

    }

    /**
     * Unlike reading, which overwrites, this method throws when a count already exists. The count
     * is separate from the points list: addPoint does not change it.
     */
    public final LongValue createPointCount() {
        if (this.pointCount != null) {
            throw new Exception("Only one <ptCount> element can be added.");
        }

        this.pointCount = new LongValue();
        return this.pointCount;
    }

    /**
     * Points can be added without limit, and each new point is appended after the read or earlier
     * added ones.
     */
    public final PointValue addPoint() {
        PointValue pointValue = new PointValue();
        this.points.addItem(pointValue);
        return pointValue;
    }

    public final LongValue getPointCount() {
        return this.pointCount;
    }

    public final PointValue[] getPoints() {
        return this.points.toArray(new PointValue[0]);
    }

    public final ExtensionBase getExtensions() {
        return this.extensions;
    }
}
