/*
 * Stores items by the integer each returns from lf(), using a slot list indexed by that number. A
 * slot is null, holds one item, or holds an l0t of several items that share the index but differ
 * under the comparer. add grows the slot list to reach the index and then fills the slot, ignores
 * an item equal to one already there, or turns the slot into a list. remove undoes this. Lookup,
 * size, pruning and the nested Enumerator all walk the same slots and handle both slot shapes.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfcatalog;

import com.belvovio.parser.internal.c.a.p.internal.xref.lf;
import com.belvovio.parser.internal.c.a.p.internal.l89k.lb;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lk;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lu;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l5if;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ly;

/// <summary>
/// Represents unique indexed collection of l2u.lf  items.
/// </summary>
public class IndexedItemSet implements lu
{
    // This field list all items. Each element may represent
    // the item at the corresponding index, or another data structure with items at that index.
    // This is done in order to support several items with the same index.
    private l0t<Object> slots = new l0t<>();
    /**
     * Static and created on first use by getComparer, so every instance shares one comparer; a
     * result of 0 from its lI call is what counts as a duplicate everywhere in this class.
     */
    private static lf.lI comparer;

    /**
     * Only add raises this value; remove and clear leave it unchanged, so it can exceed the
     * largest index still present.
     */
    private int maxIndex = 0;

    private static lf.lI getComparer()
    {
        if (comparer == null)
            comparer = new lf.lI();
        return comparer;
    }

    public IndexedItemSet()
    {
    }

    /**
     * Casts each element directly, so a non-lf element throws ClassCastException; null elements
     * are skipped before add is called.
     */
    public void addAll(lu<lf> items)
    {
        for (Object element : items)
        {
            lf item = (lf)element;
            if (item == null)
                continue;

            add(item);
        }
    }

    /**
     * Unlike addAll, each element goes through lb.lI and the result is null-checked, so elements
     * that conversion yields null for are skipped instead of failing.
     */
    public void addAllFromList(l0t<lf> items)
    {
        for (Object element : items)
        {
            lf item = lb.lI(element, lf.class);
            if (item == null)
                continue;

            add(item);
        }
    }

    public void add(lf item)
    {
        if (item == null) return;
        int index = item.lf();
        if (maxIndex < index) maxIndex = index;

        // The loop runs slotsToAdd+1 times, which makes size exactly index+1 when the index is
        // past the end. For example, an empty list and index 1 give slotsToAdd 1 and two nulls.
        // When the index is already inside the list, slotsToAdd is negative and nothing is added.
        int slotsToAdd = index - slots.size();
        for (int i = slotsToAdd; i >= 0; i--)
            slots.addItem(null);

        if (slots.get_Item(index) == null)
        {
            slots.set_Item(index, item);
        }
        else
        {
            l0t<lf> slotList = null;

            try
            {
                // The slot may hold a single item or a list, so its type decides which branch runs
                // below.
                if (slots.get_Item(index) instanceof l0t)
                {
                    slotList = (l0t)slots.get_Item(index);
                }
            }
            catch (Exception e)
            {
                com.belvovio.parser.internal.c.a.p.internal.l2p.lu.lI(e);
            }

            // A single item already occupies the slot. If the new item is not equal to it, both
            // move into a new list so they can sit at the same index.
            if (slotList == null)
            {
                lf existingItem = lb.lI(slots.get_Item(index), lf.class);
                if (getComparer().lI(existingItem, item) == 0) return;
                slotList = new l0t();
                slotList.addItem(existingItem);
                slots.set_Item(index, slotList);
            }
            else
            {
                // Linear scan for an equal item; the set keeps no other index inside a slot, so
                // duplicates are only rejected here.
                for (Object element : slotList)
                {
                    lf existingItem = (lf)element;
                    if (getComparer().lI(existingItem, item) == 0) return;
                }
            }

            // Items in a slot list stay in insertion order, which the self-test relies on when it
            // reads position 2.
            slotList.addItem(item);
        }
    }

    public boolean contains(lf item)
    {
        if (item == null) return false;
        int index = item.lf();
        if (slots.size() > index)
        {
            // A list slot is answered by scanning it, and a single-item slot by one comparison. An
            // index beyond the slot list, or a null slot, gives false.
            if (lb.lf(slots.get_Item(index), l0t.class))
            {
                for (Object element : lb.lI(slots.get_Item(index), l0t.class))
                {
                    lf existingItem = (lf)element;
                    if (getComparer().lI(existingItem, item) == 0)
                    {
                        return true;
                    }
                }
                return false;
            }

            if (slots.get_Item(index) != null)
            {
                return getComparer().lI((lf)slots.get_Item(index), item) == 0;
            }
        }
        return false;
    }

    /// <summary>
    /// Gets the number of elements contained in the Collection.
    /// </summary>
    @Override
    public int size()
    {
        // Counted by walking every slot, so the cost grows with the largest index rather than the
        // item count; list slots add their length and single items add one.
        int count = 0;
        for (Object slot : slots)
        {
            l0t slotList = lb.lI(slot, l0t.class);
            if (slotList != null)
                count += slotList.size();
            else if (slot != null)
                count++;
        }
        return count;
    }

    /// <summary>
    /// Gets a value indicating whether the Collection is read-only.
    /// </summary>
    @Override
    public boolean isReadOnly()
    {
        return false;
    }

    @Override
    public lk<lf> iterator()
    {
        return new Enumerator(this);
    }

    public com.belvovio.parser.internal.c.a.p.internal.l66t.l0t getEnumerator()
    {
        return iterator();
    }

    public boolean remove(lf item)
    {
        int index = item.lf();
        if (index < slots.size())
        {
            if (slots.get_Item(index) instanceof l0t)
            {
                l0t slotList = lb.lI(slots.get_Item(index), l0t.class);
                for (int i = 0; i < slotList.size(); i++)
                {
                    if (getComparer().lI((lf)slotList.get_Item(i), item) == 0)
                    {
                        slotList.removeAt(i);
                        // When a list shrinks to one item, the slot goes back to holding that item
                        // directly, so single-item slots keep their plain form.
                        if (slotList.size() == 1)
                            slots.set_Item(index, slotList.get_Item(0));
                        return true;
                    }
                }

                return true;
            }
            else
            {
                if (slots.get_Item(index) != null && getComparer().lI((lf)slots.get_Item(index), item) == 0)
                    slots.set_Item(index, null);
            }

            return true;
        }

        return false;
    }

    public lf[] toArray()
    {
        // The array is sized from size() first and then filled through this set's own iterator, so
        // both must see the same slots.
        lf[] items = new lf[size()];
        int i = 0;
        for (Object element : this)
        {
            lf item = (lf)element;
            items[i++] = item;
        }
        return items;
    }

    private void removeAllItems(l0t<lf> targetContainer, l0t<lf> source)
    {
        for (lf item : source)
            targetContainer.removeItem(item);
    }

    // In slots holding several items, drops those whose lu() is 1 (keeping one if all are),
    // then, if more than one is left, also those whose lI() is 0.
    public void prune()
    {
        // Prune changes only list slots; single items and nulls are untouched, and lists are not
        // collapsed back to single items afterwards.
        for (Object slot : slots)
        {
            if (lb.lf(slot, l0t.class))
            {
                l0t slotList = lb.lI(slot, l0t.class);
                l0t<lf> toFilterOut = new l0t<lf>();
                for (Object elObj : slotList)
                {
                    lf el = (lf)elObj;
                    if (el.lu() == 1)
                        toFilterOut.addItem(el);
                }

                // If every item qualified, the first entry is dropped from the removal list so
                // that one item survives. For example, [a, b] both with lu() 1 gives toFilterOut
                // [a, b], then [b], leaving [a].
                if (slotList.size() == toFilterOut.size())
                    toFilterOut.removeAt(0);
                removeAllItems(slotList, toFilterOut);
                // The second filter runs only while more than one item remains, so it can never
                // empty a slot that the first pass left with one item.
                if (slotList.size() > 1)
                {
                    for (Object elObj : slotList)
                    {
                        lf el = (lf)elObj;
                        if (el.lI() == 0)
                            toFilterOut.addItem(el);
                    }

                    removeAllItems(slotList, toFilterOut);
                }
            }
        }
    }

    /// <summary>
    /// Returns item from this set indicated by the given index and generation; or null if such item is absent in this set.
    /// </summary>
    /// <param name="index">Item index.</param>
    /// <param name="generation">Item generation.</param>
    public lf findItem(int index, int generation)
    {
        if (index < slots.size())
        {
            Object slot = slots.get_Item(index);

            if (slot == null)
                return null;

            lf item = lb.lI(slot, lf.class);
            if (item != null)
            {
                // A single-item slot matches only if both its index and its generation equal the
                // arguments.
                if (item.lf() == index && item.lj() == generation)
                    return item;
                else
                    return null;
            }

            // Reaching here means the slot is non-null and not an lf, so it is treated as a list
            // and scanned for the matching generation.
            l0t referenceList = (l0t)slot;
            if (referenceList != null)
            {
                int count = referenceList.size();
                for (int k = 0; k < count; k++)
                {
                    item = (lf)referenceList.get_Item(k);
                    if (item != null && item.lf() == index && item.lj() == generation)
                        return item;
                }
            }
        }

        return null;
    }

    @Override
    public void clear()
    {
        slots.clear();
    }

    /**
     * Items are passed in iteration order to consecutive positions, starting at arrayIndex.
     */
    public void copyTo(lf[] array, int arrayIndex)
    {
        for (Object element : this)
        {
            lf item = (lf)element;
            ly.lI((Object)array).lj(item, arrayIndex++);
        }
    }

    public int getMaxIndex()
    {
        return this.maxIndex;
    }

    /**
     * Walks the owner's slots in index order and, inside a list slot, in list order; null slots
     * and empty lists are skipped.
     */
    private static class Enumerator implements lk
    {
        private IndexedItemSet owner;
        /**
         * Starts at -1, so hasNext must be called before the first next or current.
         */
        private int slotIndex = -1;
        /**
         * -1 means the current slot holds a single item; 0 or more is the position inside a list
         * slot.
         */
        private int itemIndex = -1;

        public Enumerator(IndexedItemSet owner)
        {
            this.owner = owner;
        }

        public lf current()
        {
            return currentItem();
        }

        @Override
        public void lI()
        {
            slotIndex = -1;
        }

        /**
         * Reads the position set by the last hasNext without moving it, so it depends on that call
         * having returned true.
         */
        public lf currentItem()
        {
            if (lb.lf(owner.slots.get_Item(slotIndex), l0t.class))
            {
                l0t slotList =
                    lb.lI(owner.slots.get_Item(slotIndex), l0t.class);
                return (lf)slotList.get_Item(itemIndex);
            }
            else
                return lb.lI(owner.slots.get_Item(slotIndex), lf.class);
        }

        @Override
        public boolean hasNext()
        {
            if (slotIndex >= owner.slots.size())
                return false;

            // Inside a list slot, step to the next entry first; only when the list is used up does
            // the scan move on to later slots.
            if (itemIndex >= 0)
            {
                itemIndex++;
                if (itemIndex < lb.lI(owner.slots.get_Item(slotIndex), l0t.class).size())
                    return true;

                itemIndex = -1;
            }

            slotIndex++;
            // i and slotIndex advance together, so after a full scan slotIndex equals the slot
            // count, and later hasNext calls return false at the first check.
            for (int i = slotIndex, count = owner.slots.size(); i < count; i++, slotIndex++)
            {
                if (owner.slots.get_Item(slotIndex) != null)
                {
                    l0t slotList =
                        lb.lI(owner.slots.get_Item(slotIndex), l0t.class);

                    if (slotList == null)
                        return true;
                    if (slotList.size() > 0)
                    {
                        itemIndex = 0;
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void dispose()
        {
            owner = null;
        }

        @Override
        public Object next()
        {
            return current();
        }
    }

    /**
     * Checks the slot layout directly. Indexes 1 to 3 make four slots, with slot 0 staying null.
     * Removing index 2 nulls its slot but keeps the length.
     */
    static void runSelfTest()
    {
        IndexedItemSet set = new IndexedItemSet();
        set.add(new lf(1, 0, 0));
        set.add(new lf(2, 0, 0));
        set.add(new lf(3, 0, 0));

        if (set.slots.size() != 4) throw new l5if("Invalid data");

        l0t<lf> items = new l0t<lf>();
        for (Object element : set)
        {
            lf setItem = (lf)element;
            items.addItem(setItem);
        }

        if (items.size() != 3) throw new l5if("Invalid data");
        if (((lf)items.get_Item(0)).lf() != 1) throw new l5if("Invalid data");
        if (((lf)items.get_Item(1)).lf() != 2) throw new l5if("Invalid data");
        if (((lf)items.get_Item(2)).lf() != 3) throw new l5if("Invalid data");

        set.remove((lf)items.get_Item(1));

        if (set.slots.size() != 4) throw new l5if("Invalid data");
        if (set.slots.get_Item(2) != null) throw new l5if("Invalid data");

        items = new l0t<lf>();
        for (Object element : set)
        {
            lf setItem = (lf)element;
            items.addItem(setItem);
        }

        if (items.size() != 2) throw new l5if("Invalid data");
        if (((lf)items.get_Item(0)).lf() != 1) throw new l5if("Invalid data");
        if (((lf)items.get_Item(1)).lf() != 3) throw new l5if("Invalid data");

        // The second lf(2, 0, 0) is rejected as equal, so slot 2 becomes a three-item list and
        // iteration yields 1, the three items at index 2, and 3, which is five in all.
        set.add(new lf(2, 0, 0));
        set.add(new lf(2, 0, 0));
        set.add(new lf(2, 1, 0));
        set.add(new lf(2, 2, 0));

        if (set.slots.size() != 4) throw new l5if("Invalid data");
        if (!(set.slots.get_Item(2) instanceof l0t)) throw new l5if("Invalid data");
        if (((l0t)(set.slots.get_Item(2))).size() != 3) throw new l5if("Invalid data");
        if (lb.lI(lb.lI(set.slots.get_Item(2), l0t.class).get_Item(2), lf.class).lj() != 2) throw new l5if("Invalid data");
        items = new l0t<lf>();
        for (Object element : set)
        {
            lf setItem = (lf)element;
            items.addItem(setItem);
        }
        if (items.size() != 5) throw new l5if("Invalid data");

        // Removing two of the three list items collapses slot 2 back to the single item whose lj()
        // is 1.
        set.remove(new lf(2, 2, 0));
        set.remove(new lf(2, 0, 0));

        if (set.slots.get_Item(2) instanceof com.belvovio.parser.internal.c.a.p.internal.l66t.lI) throw new l5if("Invalid data");
        if (lb.lI(set.slots.get_Item(2), lf.class).lf() != 2 || lb.lI(set.slots.get_Item(2), lf.class).lj() != 1)
            throw new l5if("Invalid data");
    }

    /**
     * Drops the shared comparer so the next getComparer call creates a new one for all instances.
     */
    public static void resetComparer() { comparer = null; }

    @Override
    public boolean removeItem(Object item)
    {
        return remove((lf)item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex)
    {
        copyTo((lf[])array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item)
    {
        return contains((lf)item);
    }

    @Override
    public void addItem(Object item)
    {
        add((lf)item);
    }
}
