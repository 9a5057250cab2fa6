/*
 * Keeps a twelve-entry byte table for keys 0 to 11 and a static map for keys above 11, together
 * with an enabled flag and a version counter. The instance table starts with each key mapped to
 * itself, except that entries 0 and 1 and entries 2 and 3 are swapped. setByte, setEnabled and
 * copyFrom bump the version when they change state, so callers can detect edits by comparing
 * getVersion values. The static block fills the map once, and every instance shares it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.BiDictionary;

class ColorIndexMap {
    private final byte[] indices = new byte[12];
    static final BiDictionary<Integer, Byte> indexMap = new BiDictionary<>();
    private boolean enabled;
    private long version;
    private ExtensionBase handler;

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        // The version is bumped only on a real change, so setting the same value again leaves it
        // unchanged.
        if (this.enabled != value) {
            this.enabled = value;
            this.markChanged();
        }
    }

    final ExtensionBase getHandler() {
        return this.handler;
    }

    final void setHandler(ExtensionBase value) {
        this.handler = value;
    }

    // Keys above 11 are resolved through the static map instead of the editable table.
    public final byte getByte(int key) {
        if (key > 11) {
            return indexMap.getSecond(key);
        }
        // Keys must lie in 0 to 11 here; a negative key throws ArrayIndexOutOfBoundsException.
        return this.indices[key - 0];
    }

    public final void setByte(int key, byte value) {
        // Keys above 11 are ignored without any error, so an instance cannot change the static
        // map, and the version stays the same.
        if (key <= 11) {
            this.indices[key - 0] = value;
            this.markChanged();
        }
    }

    public final void copyFrom(ColorIndexMap map) {
        // A null or disabled source only clears the enabled flag, without going through
        // setEnabled. The table and the version are left untouched.
        if (map == null || !map.enabled) {
            this.enabled = false;
            return;
        }
        // The flag is assigned directly, so this method bumps the version once, through the
        // markChanged call after the copy.
        this.enabled = true;
        int index = 0;
        while (index < this.indices.length) {
            this.indices[index] = map.indices[index];
            ++index;
        }
        this.markChanged();
    }

    ColorIndexMap(boolean enabled) {
        this.enabled = enabled;
        this.indices[0] = 1;
        this.indices[1] = 0;
        this.indices[2] = 3;
        this.indices[3] = 2;
        this.indices[4] = 4;
        this.indices[5] = 5;
        this.indices[6] = 6;
        this.indices[7] = 7;
        this.indices[8] = 8;
        this.indices[9] = 9;
        this.indices[10] = 10;
        this.indices[11] = 11;
    }

    ColorIndexMap() {
        this(false);
    }

    private void markChanged() {
        ++this.version;
    }

    final long getVersion() {
        return this.version;
    }

    static {
        // Keys 12 to 16 map to 4, 0, 1, 2 and 3, and keys 4 to 11 map to themselves. In this
        // class, getByte reads the map only for keys above 11.
        ColorIndexMap.indexMap.add(12, (byte)4);
        ColorIndexMap.indexMap.add(13, (byte)0);
        ColorIndexMap.indexMap.add(14, (byte)1);
        ColorIndexMap.indexMap.add(15, (byte)2);
        ColorIndexMap.indexMap.add(16, (byte)3);
        ColorIndexMap.indexMap.add(4, (byte)4);
        ColorIndexMap.indexMap.add(5, (byte)5);
        ColorIndexMap.indexMap.add(6, (byte)6);
        ColorIndexMap.indexMap.add(7, (byte)7);
        ColorIndexMap.indexMap.add(8, (byte)8);
        ColorIndexMap.indexMap.add(9, (byte)9);
        ColorIndexMap.indexMap.add(10, (byte)10);
        ColorIndexMap.indexMap.add(11, (byte)11);
    }
}
