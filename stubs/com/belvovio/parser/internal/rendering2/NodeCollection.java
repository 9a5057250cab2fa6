package com.belvovio.parser.internal.rendering2;

import java.util.Iterator;
import java.util.List;

/** Stand-in for the word-processing engine's live node list: here a snapshot taken when asked for. */
public class NodeCollection<T extends Node> implements Iterable<T>
{
    private final List<T> nodes;

    NodeCollection(List<T> nodes)
    {
        this.nodes = nodes;
    }

    public int getCount()
    {
        return nodes.size();
    }

    public T get(int index)
    {
        return nodes.get(index);
    }

    @Override
    public Iterator<T> iterator()
    {
        return nodes.iterator();
    }
}
