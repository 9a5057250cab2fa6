/*
 * Adds two key edits to a sparse list of nodes kept sorted by key. One shifts every key from a
 * given key onward, and the other replaces one key and its node in place without re-sorting.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.SparseLongList;

final class SortedNodeList extends SparseLongList<Node>
{
    final void shiftKeysFrom(int startKey, int delta)
    {
        // If startKey is not itself a key, nothing is shifted; with keys 10, 20 and 30,
        // shiftKeysFrom(20, 5) gives 10, 25 and 35.
        int i = indexOfKey(startKey);
        if (i != -1)
        {
            for (int j = i; j < getCount(); j++)
            {
                int[] keysInsideSortedList = getKeys();
                keysInsideSortedList[j] += delta;
            }
        }
    }

    public final void replaceKey(int oldKey, int newKey, Node value)
    {
        int i = indexOfKey(oldKey);
        if (i == -1)
        {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: key");
        }
        // The new key must lie strictly between its neighbours; for keys 10, 20 and 30, replacing
        // 20 accepts 11 to 29.
        if (i > 0 && getKeys()[i - 1] >= newKey)
        {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: newKey");
        }
        if (i < getCount() - 1 && getKeys()[i + 1] <= newKey)
        {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: newKey");
        }

        int[] keys = getKeys();
        Node[] values = getValues();

        keys[i] = newKey;
        values[i] = value;
    }
}
