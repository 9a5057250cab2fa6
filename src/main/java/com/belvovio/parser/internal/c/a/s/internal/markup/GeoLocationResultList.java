package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.common.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

// 
// Represents a sequence of <geoLocationQueryResult> elements.
// 
public class GeoLocationResultList extends OoxmlHelper
{
    // 
    // Initializes a new instance of the class. no validation performed. Reads all attributes of element and
    // all nested elements.
    // 
    // <param name="reader">the reader to use.
    public GeoLocationResultList(final XmlReader2 reader)
    {
        // The list has to exist before readChildren runs, since the handler appends each result to
        // it.
        initResults();
        
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                // The name comes from the outer reader, not from child; both are taken to be on
                // the same node.
                switch (resultNames.indexOf(reader.getLocalName()))
                {
                    case 0:

                        {
                            // <geoLocationQueryResult>
                            GeoExtension r = new GeoExtension(reader);
                            results.addItem(r);
                            return true;
                        }

                }
                
                // Any other child is reported as unhandled and left to readChildren.
                return false;
            }
        });
    }
    
    private static final NameTable resultNames = new NameTable("geoLocationQueryResult");
    private List<GeoExtension> results;
    
    public GeoLocationResultList()
    {
        initResults();
    }
    
    private void initResults()
    {
        results = new List<GeoExtension>();
    }
    
    // 
    // Writes a complete element. no validation performed.
    // 
    // <param name="prefix">element namespace prefix.
    // <param name="writer">the writer to use.
    // <param name="localName">element name.
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        
        // <geoLocationQueryResult>.
        Iterator iterator = results.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ((GeoExtension) iterator.next()).writeElement("cx", writer, "geoLocationQueryResult");
            }
        }
        finally
        {
            // Disposable iterators are released even if a write throws partway.
            if (TypeHelper.isInstance(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
        
        writer.writeEndElement();
    }
}
