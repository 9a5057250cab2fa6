package com.belvovio.parser.internal.core.engine.pdf.internal.encoding;

import com.belvovio.parser.internal.core.engine.pdf.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.engine.pdf.Collections.Generic.List;
import com.belvovio.parser.internal.core.engine.pdf.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.ServiceLoaderHelper;
import com.belvovio.parser.internal.core.engine.pdf.ms.System.RuntimeType;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Holds value buffers by key and also as a list kept sorted by descending priority; the registry
 * is its own comparator for that sort.
 */
public class EncodingRegistry implements Comparator
{
    private Dictionary<RuntimeType, ValueBuffer> itemsByKey;
    private List<ValueBuffer> sortedItems;
    private int count;
    /**
     * Compares two entities by Priority, so that higher priorities sort first.
     * 
     * @param a The first Encoding Value Buffers.
     * @param b The second Encoding Value Buffers.
     * @return Returns number above zero if Priority for first entity is lower.
     */
    public final int comparePriority(ValueBuffer a, ValueBuffer b)
    {
        // Sorts in descending order: the buffer with the larger priority compares as smaller, so
        // it comes first in sortedItems.
        if (a.getPriority() < b.getPriority())
            return 1;
        if (a.getPriority() > b.getPriority())
            return -1;
        return 0;
    }

    public EncodingRegistry()
    {
        itemsByKey = new Dictionary<RuntimeType, ValueBuffer>();
        sortedItems = new List<ValueBuffer>();
        loadItems();
    }

    /**
     * Register available Encoding value buffer.
     * @param item The value buffer to register.
     */
    public final void register(ValueBuffer item)
    {
        RuntimeType key = item.getKey();
        // The dictionary entry is added before the list entry; if addItem rejects the key, the
        // list and count stay unchanged.
        itemsByKey.addItem(key, item);
        sortedItems.addItem(item);
        // The list is re-sorted on every registration, so sortedItems stays in priority order
        // after each call, at the cost of a full sort per item.
        sortedItems.sort(this);
        count++;
    }

    private void loadItems()
    {
        // Buffers come from the service-provider mechanism; a null iterator leaves the registry
        // empty rather than failing.
        Iterator iterator = ServiceLoaderHelper.loadProviders(ValueBuffer.class);

        if (iterator != null)
        {
            while (iterator.hasNext())
            {
                ValueBuffer item = (ValueBuffer) iterator.next();
                try
                {
                    register(item);
                }
                catch (ArgumentException e)
                {
                    // Any registration failure while loading aborts construction of the registry,
                    // wrapped as an unchecked exception.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @Override
    public int compare(Object o1, Object o2) 
    {
        return comparePriority((ValueBuffer)o1, (ValueBuffer)o2);
    }
}
