/*
 * Holds an ordered list of PdfObject entries and reads them back in typed form, falling back to a
 * default or null when an entry has another type. Some reads (get, getStringAt, toFloatArray)
 * follow a PdfReference to its target and turn the null object into Java null. The others,
 * including the typed getters and the iterator, look at the raw stored entry, so a reference entry
 * there counts as a mismatch.
 */
package com.belvovio.parser.internal.c.a.s.internal.pdf;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class PdfArray extends PdfObject implements IGenericEnumerable<PdfObject> {

    /**
     * Entries in insertion order; removeAt shifts later entries down, so indices are only stable
     * between removals.
     */
    private final List<PdfObject> items;

    public final int size() {
        return items.size();
    }

    public final void add(PdfObject item) {
        items.addItem(item);
    }

    public final void removeAt(int index) {
        items.removeAt(index);
    }

    /**
     * A reference is replaced by its target, so a reference with no target, or one pointing at the
     * null object, both come back as null.
     */
    public final PdfObject get(int index) {
        Object result = items.get_Item(index);
        if (ObjectCasts.isInstanceOf(result, PdfReference.class)) {
            result = ((PdfReference) result).getTarget();
        }
        if (result != null && result.equals(PdfObject.nullObject())) {
            result = null;
        }
        return (PdfObject) result;
    }

    /**
     * Returns the stored entry without following references, so a PdfReference is returned as is.
     */
    public final PdfObject getOrNull(int index) {
        if (items.size() > index) {
            return items.get_Item(index);
        }
        return null;
    }

    public final int getInt(int index) {
        return getInt(index, -1);
    }

    /**
     * Checks the raw entry, so a PdfReference to a number yields defaultValue; an index at or past
     * size also yields defaultValue.
     */
    public final int getInt(int index, int defaultValue) {
        int result = defaultValue;
        if (index < size()) {
            PdfObject item = items.get_Item(index);
            if (ObjectCasts.isInstanceOf(item, PdfNumber.class)) {
                result = ((PdfNumber) item).getInt();
            }
        }
        return result;
    }

    public final String getString(int index) {
        return getString(index, null);
    }

    /**
     * Only a PdfArray2 entry produces text, via its getName; any other entry type gives
     * defaultValue.
     */
    public final String getString(int index, String defaultValue) {
        String result = defaultValue;
        if (index < size()) {
            PdfObject item = items.get_Item(index);
            if (ObjectCasts.isInstanceOf(item, PdfArray2.class)) {
                result = ((PdfArray2) item).getName();
            }
        }
        return result;
    }

    /**
     * Reads through get, so references are resolved; anything that is not a number becomes 0, e.g.
     * entries PdfNumber 1, a PdfString, PdfNumber 2.5 give {1.0, 0.0, 2.5}.
     */
    public final float[] toFloatArray() {
        float[] result = new float[size()];
        for (int i = 0; i < size(); i++) {
            PdfObject value = get(i);
            if (ObjectCasts.isInstanceOf(value, PdfNumber.class)) {
                result[i] = ((PdfNumber) value).getFloat();
            } else {
                result[i] = 0.0F;
            }
        }
        return result;
    }

    /**
     * Replaces all existing entries rather than appending, one PdfFloat per value in the same
     * order.
     */
    public final void setFloats(float[] values) {
        items.clear();
        for (float value : values) {
            add(new PdfFloat(value));
        }
    }

    public PdfArray() {
        items = new List<>();
    }

    /**
     * Each entry is followed by a space, so two entries print as "[ a b ]" and an empty array as
     * "[ ]".
     */
    @Override
    public String toString() {
        TextBuilder2 buffer = new TextBuilder2();
        buffer.append("[ ");
        {
            Iterator iterator = items.iterator();
            try {
                while (iterator.hasNext()) {
                    PdfObject item = (PdfObject) iterator.next();
                    buffer.append(item);
                    buffer.append(' ');
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Goes through get, so a reference to a PdfString is followed; any other type gives null.
     */
    public final PdfString getStringAt(int index) {
        PdfString result = null;
        PdfObject entry = get(index);
        if (entry != null && ObjectCasts.isInstanceOf(entry, PdfString.class)) {
            result = ObjectCasts.castTo(entry, PdfString.class);
        }
        return result;
    }

    /**
     * Exposes the backing list's iterator over raw entries, so references are not resolved.
     */
    @Override
    public final IGenericEnumerator<PdfObject> iterator() {
        return items.iterator();
    }

    /**
     * Filters raw entries by runtime class, keeping their order; a reference to a matching object
     * is not included.
     */
    public final <T> List<T> getItemsOf(Class<T> tClass) {
        List<T> result = new List<>();
        for (int i = 0; i < items.size(); i++) {
            if (ObjectCasts.isInstanceOf(items.get_Item(i), tClass)) {
                result.addItem(ObjectCasts.castTo(items.get_Item(i), tClass));
            }
        }
        return result;
    }
}
