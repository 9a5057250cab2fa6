/*
 * Collects every geoDataEntityQueryResult child of an element into an ordered list of
 * ChartExGeoData and writes them back in the same order under the cx prefix. Both constructors
 * create the list, so it is never null and an element with no matching children writes as an empty
 * element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class GeoDataQueryResults extends ElementBase {


    private List<ChartExGeoData> items;
    private static final NameTable elementName = new NameTable(
            "geoDataEntityQueryResult");

    public GeoDataQueryResults(XmlReader2 reader) {
        // The list must exist before readChildren runs, because the handler appends to it.
        this.initItems();
        final GeoDataQueryResults results = this;
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                switch (GeoDataQueryResults.elementName.indexOf(reader.getLocalName())) {
                    case 0:
                        ChartExGeoData data = new ChartExGeoData(reader);
                        // Repeated children are all kept, in document order; other names return
                        // false and are not added.
                        results.items.addItem(data);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public GeoDataQueryResults() {
        this.initItems();
    }

    private void initItems() {
        this.items = new List<>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        Iterator<ChartExGeoData> iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                (iterator.next()).writeElement("cx", writer, "geoDataEntityQueryResult");
            }
        } finally {
            // Runs in finally so a disposable iterator is released even when writing a child
            // throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}
