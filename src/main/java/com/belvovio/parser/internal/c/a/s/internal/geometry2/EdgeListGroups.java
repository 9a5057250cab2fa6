/*
 * Holds EdgeLists by index. GraphMatcher keeps one list per depth level while counting paths and
 * one per region while splitting edges, and it uses set to swap a level's list for a fresh one.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

final class EdgeListGroups
{

    public final EdgeList get(int index)
    {
        return this.groups.get_Item(index);
    }
    public final void set(int index, EdgeList tempItems)
    {
    	groups.set_Item(index, tempItems);
    }

    private List<EdgeList> groups;

    public EdgeListGroups()
    {
        this.groups = new List<EdgeList>();
    }

    public EdgeListGroups(int capacity)
    {
        this.groups = new List<EdgeList>(capacity);
    }
    public final void add(EdgeList list)
    {
        this.groups.addItem(list);
    }
}
