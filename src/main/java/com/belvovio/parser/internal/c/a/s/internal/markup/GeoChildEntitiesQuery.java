package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.xml.MarkupWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

// <summary>
// Cx GeoChildEntitiesQuery.
// </summary>
public class GeoChildEntitiesQuery extends OoxmlHelper
{
    // <summary>
    // Children entities.
    // </summary>
    private List<ChartGeoData> entities;
    // <summary>
    // Child element names.
    // </summary>
    private static final NameTable elementNames = new NameTable(
        new String[] {
            "geoChildEntitiesQueryResult"});

    // <summary>
    // Initializes a new instance of the <see cref="GeoChildEntitiesQuery"/> class.
    // </summary>
    public GeoChildEntitiesQuery()
    {
        // The list is created first so that writeElement can iterate even when no child was read.
        initialize();
    }

    private void initialize()
    {
        entities = new List<ChartGeoData>();
    }

    // <summary>
    // Initializes a new instance of the <see cref="GeoChildEntitiesQuery"/> class.
    // </summary>
    // <param name="reader">The reader.</param>
    public GeoChildEntitiesQuery(XmlReader2 reader)
    {
        initialize();

        // Every <geoChildEntitiesQueryResult> child is added to the list.
        readChildren(
            reader, new ElementHandler() {
                @Override
                public boolean handle(XmlReader2 current) {
                    // The switch reads the name from the outer reader, not from the handler
                    // argument; both must be the same reader.
                    switch (elementNames.indexOf(reader.getLocalName()))
                    {
                        case 0: {
                            // ChartGeoData consumes the whole child subtree before the next child
                            // is examined.
                            ChartGeoData data = new ChartGeoData(reader);
                            GeoChildEntitiesQuery.this.entities.addItem(data);
                            return true;
                        }

                        default:
                        {
                            // Unknown children are not kept and disappear on write.
                            return false;
                        }
                    }
                }
            });
    }

    // <summary>
    // Writes the XML representation of this object.
    // </summary>
    // <param name="prefix">Namespace prefix associated with this element.</param>
    // <param name="writer">The writer.</param>
    // <param name="elementName">Name of the element.</param>
    @Override
    public void writeElement(String prefix, MarkupWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);

        Iterator iterator = entities.iterator();
        try
        {
            // Entities are written in reading order, always with the "cx" prefix.
            while (iterator.hasNext())
                ((ChartGeoData) iterator.next()).writeElement("cx", writer, "geoChildEntitiesQueryResult");
        }
        finally
        {
            // The iterator is disposed even when writing an entity throws.
            if (TypeHelper.isInstance(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        writer.writeEndElement();
    }
}
