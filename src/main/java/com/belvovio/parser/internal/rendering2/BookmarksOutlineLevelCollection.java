/*
 * Keeps an outline level from 0 to 9 for each bookmark name, backed by a StringKeyedMap that can
 * be read and written either by name or by position. Every write path, meaning add, set by name
 * and set by index, checks the range first and throws IllegalArgumentException before touching the
 * map. Iteration hands out the map's own name-to-level entries.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.Iterator;
import java.util.Map;

public class BookmarksOutlineLevelCollection implements Iterable<Map.Entry<String, Integer>> {
    private com.belvovio.parser.internal.core.model.document.internal.StringKeyedMap<Integer> levels;

    public BookmarksOutlineLevelCollection() {
        levels = new com.belvovio.parser.internal.core.model.document.internal.StringKeyedMap<Integer>(false);
    }

    public int getCount() {
        return levels.getCount();
    }

    public int get(String name) {
        return (Integer) levels.get(name);
    }

    public void set(String name, int value) {
        // Example: set(name, 10) throws and leaves any existing level for that name unchanged.
        if (value >= 0 && value <= 9) {
            levels.set(name, value);
        } else {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        }

    }

    public int get(int index) {
        // Positional access reads the map's values list, so index i pairs with the key at the same
        // position in getKeys, which set(int, int) relies on.
        return (Integer) levels.getValues().get(index);
    }

    public void set(int index, int value) {
        if (value >= 0 && value <= 9) {
            // The key is found by position and the new level is then written under that name.
            String key = (String) levels.getKeys().get(index);
            levels.set(key, value);
        } else {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        }

    }

    public void add(String name, int outlineLevel) {
        if (outlineLevel >= 0 && outlineLevel <= 9) {
            levels.add(name, outlineLevel);
        } else {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: outlineLevel");
        }

    }

    public boolean contains(String name) {
        return levels.containsKey(name);
    }

    public int indexOfKey(String name) {
        return levels.indexOfKey(name);
    }

    public void remove(String name) {
        levels.remove(name);
    }

    public void removeAt(int index) {
        levels.removeAt(index);
    }

    public void clear() {
        levels.clear();
    }

    @Override
    public Iterator<Map.Entry<String, Integer>> iterator() {
        return levels.iterator();
    }
}
