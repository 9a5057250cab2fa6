/*
 * Stores an array of Rectangle2 entries together with an entry count that is set on its own.
 * equals requires the same runtime type, the same count and arraysEqual on the arrays. The count
 * and the array have separate setters, and getSize reads only the count, so whoever fills the
 * object has to keep the two in step.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.core.api.shared.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils;

public class EntryList extends ErrorLogger {
    /**
     * Gets or sets the number of entries.
     */
    private int entryCount;

    public final int getEntryCount() {
        return entryCount;
    }

    public final void setEntryCount(int value) {
        entryCount = value;
    }

    /**
     * Gets or sets entries.
     */
    private Rectangle2[] entries;

    public final Rectangle2[] getEntries() {
        return entries;
    }

    public final void setEntries(Rectangle2[] value) {
        entries = value;
    }

    protected final boolean isEqualTo(EntryList other) {
        return getEntryCount() == other.getEntryCount() && GraphicsUtils2.arraysEqual(getEntries(), other.getEntries());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return isEqualTo((EntryList) obj);
    }

    @Override
    public int hashCode() {
        // The count times 397 is XORed with a hash of the entry array, and a null array
        // contributes 0.
        return (getEntryCount() * 397) ^ (getEntries() != null ? ArrayHelper2.toArray((Object) getEntries()).hashCode() : 0);
    }

    /**
     * Four bytes for the count plus the stated per-entry figure. For example, 3 entries give 4 +
     * 3*16 = 52.
     */
    @Override
    public int getSize() {
        // 16 bytes per entry
        return 4 + (getEntryCount() * 16);
    }
}
