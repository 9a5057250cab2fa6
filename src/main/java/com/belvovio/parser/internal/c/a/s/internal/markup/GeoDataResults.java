/*
 * Groups up to four kinds of geographic query results read from chartex XML. The constructor fills
 * one field per recognised child element, chosen by the element's index in ELEMENT_NAMES. writeTo
 * emits whichever fields are set, in table order, each under the "cx" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class GeoDataResults extends OoxmlHelper {

    private GeoLocationResultList locationQueryResults;
    private GeoDataQueryResults entityQueryResults;
    private GeoDataPointQuery pointToEntityQueryResults;
    private GeoChildEntitiesQuery childEntitiesQueryResults;

    /**
     * Indexes here are the case numbers in the constructor, and the writer emits children in this
     * same order.
     */
    private static final NameTable ELEMENT_NAMES = new NameTable(
            "geoLocationQueryResults",
            "geoDataEntityQueryResults",
            "geoDataPointToEntityQueryResults",
            "geoChildEntitiesQueryResults");

    public GeoDataResults(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // A repeated child replaces the earlier result for its field; elements not in the
                // table return false to readChildren.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                    {
                        locationQueryResults = new GeoLocationResultList(reader);
                        break;
                    }
                    case 1:
                    {
                        entityQueryResults = new GeoDataQueryResults(reader);
                        break;
                    }
                    case 2:
                    {
                        pointToEntityQueryResults = new GeoDataPointQuery(reader);
                        break;
                    }
                    case 3:
                    {
                        childEntitiesQueryResults = new GeoChildEntitiesQuery(reader);
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer,
            String localName) {
        // The container takes the caller's prefix while its children use "cx"; with no fields set,
        // an empty element results.
        writer.writeStartElement(prefix, localName, null);

        if (locationQueryResults != null)
            locationQueryResults
                    .writeTo("cx", writer, "geoLocationQueryResults");

        if (entityQueryResults != null)
            entityQueryResults.writeTo("cx", writer, "geoDataEntityQueryResults");

        if (pointToEntityQueryResults != null)
            pointToEntityQueryResults
                    .writeTo("cx", writer, "geoDataPointToEntityQueryResults");

        if (childEntitiesQueryResults != null)
            childEntitiesQueryResults
                    .writeTo("cx", writer, "geoChildEntitiesQueryResults");

        writer.writeEndElement();
    }

    /**
     * Leaves every field null, so writing a new instance gives just the start and end tags.
     */
    public GeoDataResults() {
    }
}
