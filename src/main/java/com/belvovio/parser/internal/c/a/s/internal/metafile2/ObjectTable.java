/*
 * Maps integer handles to drawing objects in one of two modes chosen at construction. With
 * bigIndexes, the first 20 entries get generated handles with the high bit set, and later ones use
 * the handle each object already carries. Otherwise handles are slot indexes: null slots are
 * appended, and objects reuse the lowest empty slot.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;

public class ObjectTable {

    private final Dictionary<Integer, GdiObject> items = new Dictionary<Integer, GdiObject>();
    private final boolean bigIndexes;
    private int nextIndex;

    public ObjectTable(boolean bigIndexes) {
        this.bigIndexes = bigIndexes;
    }

    public final GdiObject getItem(int index) {
        // Returns null both for unknown handles and for empty slots.
        GdiObject result[] = new GdiObject[] { null };
        items.tryGetValue(index, result);
        return result[0];
    }

    public final void addItem(GdiObject value) {
        int index;
        if (bigIndexes) {
            // The branch depends on the current size, so if removals bring it back to 19 or fewer,
            // the next add again gets a generated handle.
            if (items.size() <= 19) {
                index = 0x8000_0000 | (nextIndex++);
                value.setHandle(index);
            } else {
                index = value.getHandle();
            }
        } else {
            if (value == null) {
                index = nextIndex++;
            } else {
                index = findFreeSlot();
            }
        }
        items.set_Item(index, value);
    }

    public final void removeItem(int index) {
        if (bigIndexes) {
            // Stock objects carry the high bit and are never removed.
            if ((index & (0x8000_0000)) == 0x8000_0000) {
                return;
            }
            items.removeItemByKey(index);
        } else {
            // Slot-index mode nulls the slot instead of removing the key, which keeps keys
            // contiguous as findFreeSlot requires.
            items.set_Item(index, null);
        }
    }

    private int findFreeSlot() {
        // Example: with slot 0 filled and slots 1 and 2 empty this returns 1; with no empty slot
        // it throws.
        for (int i = 0; i < items.size(); i++) {
            if (!items.containsKey(i)) {
                throw new InvalidOperationException("WMF Objects find slot error");
            }
            if (items.get_Item(i) == null) {
                return i;
            }
        }
        throw new InvalidOperationException("Object count is out of range.");
    }
}
