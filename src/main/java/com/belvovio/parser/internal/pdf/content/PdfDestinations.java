/*
 * Collects destinations plus two lookup tables, one keyed by name and one by page number. At write
 * time each destination writes itself against both tables, in the order the destinations were
 * added.
 */
package com.belvovio.parser.internal.pdf.content;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.internal.conversion.DictionaryFactory;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;

public class PdfDestinations
{
	private final List<Destination> destinations;
    private final IGenericDictionary<String, PageDestination> namedDestinations;
    private final IGenericDictionary<String, PageDestination> pageDestinations;

    public PdfDestinations()
    {
        destinations = new List<Destination>();
        namedDestinations = DictionaryFactory.create();
        pageDestinations = DictionaryFactory.create();
    }

    public final void addDestination(Destination dest)
    {
        destinations.addItem(dest);
    }

    public final void setNamedDestination(String key, PageDestination value)
    {
        namedDestinations.set_Item(key, value);
    }

    /**
     * The page number becomes an invariant-culture string key, so setPageDestination(3, d) files d
     * under "3" in a table keyed by strings, like the named one.
     */
    public final void setPageDestination(int key, PageDestination value)
    {
        pageDestinations.set_Item(Int32.toString(key, Cultures.getInvariantCulture()), value);
    }

    /**
     * Writes nothing when no destination was added; the tables are read only by the destinations
     * themselves.
     */
    public final void write(PdfDictionaryWriter writer)
    {
        for (int i = 0; i < destinations.size(); i++)
        {
            destinations.get_Item(i).write(writer, namedDestinations, pageDestinations);
        }
    }
}
