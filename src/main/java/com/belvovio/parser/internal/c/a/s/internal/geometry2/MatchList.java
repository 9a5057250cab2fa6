/*
 * Ordered list of the Polygons that GraphMatcher.matchPairs returns: either one snapshot of the
 * whole model or one Polygon per region from buildPairs.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public final class MatchList
{
    public final int getCount()
    {
        return this.pairs.size();
    }

    public final Polygon get(int index)
    {
        return this.pairs.get_Item(index);
    }

    private List<Polygon> pairs;

    public MatchList()
    {
        pairs = new List<Polygon>();
    }

    public MatchList(int capacity)
    {
        pairs = new List<Polygon>(capacity);
    }
    public final void add(Polygon polygon)
    {
        pairs.addItem(polygon);
    }
}
