/*
 * Models an element with two optional child queries, each kept in its own field. The reading
 * constructor dispatches each child by local name through queryNames and builds a
 * GeoLocationElement or an EntityProperties from the reader. writeElement emits whichever of the
 * two is present, in a fixed order, under the cx prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class GeoDataQueries extends ElementBase {
    private GeoLocationElement dataPointQuery;
    private EntityProperties dataPointToEntityQuery;
    private static final NameTable queryNames;

    public GeoDataQueries(final XmlReader2 reader) {
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 child) {
                // Indexes 0 and 1 follow the order in queryNames, and any other child returns
                // false and is left to readChildren. A repeated child replaces the one read before
                // it.
                switch (GeoDataQueries.queryNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        GeoDataQueries.this.dataPointQuery = new GeoLocationElement(reader);
                        break;
                    }
                    case 1: {
                        GeoDataQueries.this.dataPointToEntityQuery = new EntityProperties(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Both queries stay null here, so a new instance writes an empty element.
     */
    public GeoDataQueries() {
    }

    @Override
    public void writeElement(final String ns, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(ns, localName, null);
        if (this.dataPointQuery != null) {
            // Children are written with the cx prefix whatever ns the caller passed for this
            // element.
            this.dataPointQuery.writeElement("cx", writer, "geoDataPointQuery");
        }
        if (this.dataPointToEntityQuery != null) {
            this.dataPointToEntityQuery.writeElement("cx", writer, "geoDataPointToEntityQuery");
        }
        writer.writeEndElement();
    }

    static {
        queryNames = new NameTable(new String[] { "geoDataPointQuery", "geoDataPointToEntityQuery" });
    }
}
