/*
 * Presents a ListSource of integer values through WrapperBase, reading values by position and
 * exposing the source's keys and a value-to-key lookup.
 */
package com.belvovio.parser.internal.chart.render.internal;

public final class IntegerListAdapter extends WrapperBase
{
    public IntegerListAdapter(ListSource b)
    {
        super(b);
    }
    
    @Override
    public final int getValueAt(int index)
    {
        return (Integer)getSource().getEntries().get(index, 0);
    }
    
    @Override
    public final SparseLongList<Integer> getKeys()
    {
        return getSource().getKeyList();
    }
    
    // Builds the inverse mapping: each stored value maps to its key.
    @Override
    public final SparseLongList<Integer> getValueToKeyMap()
    {
        SparseLongList<Integer> list = new SparseLongList<Integer>(getSource().getEntries().getCount());
        for (int i = 0; i < getSource().getEntries().getCount(); ++i)
        {
            int key = getSource().getEntries().keyAt(i);
            int value = (Integer)getSource().getEntries().valueAt(i);
            // When two keys hold the same value, the key at the higher index is set last; entries
            // {5→7, 9→7} therefore map 7 to 9.
            list.set(value, key);
        }
        return list;
    }
}
