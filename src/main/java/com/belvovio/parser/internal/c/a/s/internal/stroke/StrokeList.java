/*
 * Keeps stroke items in a linked list that can grow at either end, gives front-to-back and
 * back-to-front iterators, and makes deep copies. The drawing code in the sinks removes each item
 * through these iterators after emitting it, so a list is empty once drawn.
 */
package com.belvovio.parser.internal.c.a.s.internal.stroke;

import java.util.Iterator;
import java.util.LinkedList;

/**
 *  Contains linked list of StrokeItems.
 */
public class StrokeList implements StrokeSequence
{
    private LinkedList<StrokeItem> strokes;

    public StrokeList()
    {
        strokes = new LinkedList<StrokeItem>();
    }

    @Override
    public void addFirst(StrokeItem stroke)
    {
        strokes.addFirst(stroke);
    }

    @Override
    public void addLast(StrokeItem stroke)
    {
        strokes.addLast(stroke);
    }

    @Override
    public StrokeSequence copy()
    {
        StrokeList sl = new StrokeList();
        for (StrokeItem item : strokes)
        {
            // Each item goes through the StrokeItem copy constructor, so the copy gets its own
            // coordinate array and type and never shares them with this list.
            sl.strokes.add(new StrokeItem(item));
        }
        return sl;
    }

    @Override
    public Iterator<StrokeItem> forwardIterator()
    {
        return strokes.listIterator();
    }

    @Override
    public Iterator<StrokeItem> reverseIterator()
    {
        // The descending iterator also supports remove(), which backward drawing uses to empty the
        // list as it goes.
        return strokes.descendingIterator();
    }

    @Override
    public int size()
    {
        return strokes.size();
    }
}
