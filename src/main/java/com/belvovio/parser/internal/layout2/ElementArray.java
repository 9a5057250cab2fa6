/*
 * Holds a count and an array of ListItem records, and sums the records' sizes.
 */
package com.belvovio.parser.internal.layout2;

public class ElementArray extends ObjectValue
{
    private int count;
    
    private ListItem[] items;
    
    public final int getCount()
    {
        return this.count;
    }
    
    public final void setCount(int value)
    {
        this.count = value;
    }
    
    public final ListItem[] getItems()
    {
        return this.items;
    }
    
    public final void setItems(ListItem[] value)
    {
        this.items = value;
    }
    
    /**
     * Adds each non-null item's size to an 8-byte base and does not consult count. A null items
     * array throws NullPointerException in the loop.
     */
    public int sizeOf()
    {
        int i = 8;
        for (ListItem item : this.items)
            if (item != null)
                i += item.sizeOf();
        return i;
    }
}
