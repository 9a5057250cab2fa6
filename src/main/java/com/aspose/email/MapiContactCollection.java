/*
 * A typed collection of MapiContact values built on the generic i base. to_MapiContactCollection
 * wraps an array, treating a null array as an empty one.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.b;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

public final class MapiContactCollection extends i<MapiContact>
{
    public MapiContactCollection()
    {
    }

    public MapiContactCollection(com.belvovio.parser.internal.c.a.e.s.collections.generic.d<MapiContact> col)
    {
        super(col);
    }


    public static MapiContactCollection to_MapiContactCollection(MapiContact[] value)
    {
        return new MapiContactCollection(b.f(value != null ? value : new MapiContact[0]));
    }
}
