/*
 * Keeps an ordered list of selectors that all belong to one CounterBase owner, binds each added
 * item to that owner, and renders the list as comma-separated CSS text.
 */
package com.belvovio.parser.internal.c.a.s.internal.counters;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.selectors.Selector2;
import com.belvovio.parser.internal.c.a.s.internal.selectors.SelectorBase2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ItemList implements IGenericEnumerable<Selector2>
{
    private List<Selector2> items = new List<Selector2>();
    private CounterBase owner;

    public ItemList(CounterBase owner)
    {
        this.owner = owner;
    }

    public final int getCount()
    {
        return items.size();
    }

    public final Selector2 getItem(int value)
    {
        // An out-of-range index returns null rather than throwing. On an empty list, size minus
        // one is -1, so every index returns null.
        if(value >= 0 && value <= items.size() - 1)
        {
            return items.get_Item(value);
        }
        return null;
    }

    @Override
    public final IGenericEnumerator<Selector2> iterator()
    {
        return items.iterator();
    }

    public final void add(SelectorBase2 item)
    {
        // The context is set before the item is stored, so each stored item already refers to this
        // list's owner.
        item.setContext(owner);
        items.addItem(item);
    }

    @Override
    public String toString()
    {
        if (getCount() == 0)
        {
            return StringHelper.EMPTY;
        }
        else
        {
            TextBuilder2 sb = new TextBuilder2();
            sb.append(getItem(0).toCss());

            // Starts at 1 because item 0 was appended without a separator. With toCss results a, b
            // and c, the output is "a, b, c".
            for (int i = 1; i < this.getCount(); i++)
            {
                sb.append(", ");
                sb.append(this.getItem(i).toCss());
            }

            return sb.toString();
        }
    }
}
