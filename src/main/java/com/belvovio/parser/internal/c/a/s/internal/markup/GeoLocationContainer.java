/*
 * Wraps an optional geoLocation child: the reader constructor builds a GeoLocation2 when that
 * child appears, and writeElement writes it back under the cx prefix inside the container, or
 * writes an empty container when none was read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 Represents a container of cx:geoLocation.
*/
public class GeoLocationContainer extends OoxmlHelper {
    /**
     Represents a geo location.
    */
    private GeoLocation2 geoLocation;
    private static final NameTable attrNames = new NameTable(new String[] { "geoLocation" });

    /**
     Initializes a new instance of the <see, cref="T:GeoLocationContainer" />, class.
    
     @param reader The reader.
    */
    public GeoLocationContainer(final XmlReader2 reader) {
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // Any other child falls through and is reported as not handled.
                switch (attrNames.indexOf(reader.getLocalName())) {
                    case 0:
                    {
                        // A repeated geoLocation child replaces the one read before it.
                        GeoLocationContainer.this.geoLocation = new GeoLocation2(reader);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     Initializes a new instance of the <see, cref="T:GeoLocationContainer" />, class.
    */
    public GeoLocationContainer() {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.geoLocation != null) {
            this.geoLocation.writeElement("cx", writer, "geoLocation");
        }
        writer.writeEndElement();
    }

}
