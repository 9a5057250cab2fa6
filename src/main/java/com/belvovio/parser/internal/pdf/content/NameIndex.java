/*
 * Keeps string keys mapped to int values in a list that is searched linearly. add always appends a
 * new entry, even for a key that is already present. put goes through update, which changes the
 * value of the first matching entry or appends one when none matches. find walks the list in
 * insertion order and returns the first entry whose hash and text both match, so when add has
 * stored a key twice, contains, getValue and put all act on the earliest entry.
 */
package com.belvovio.parser.internal.pdf.content;

import com.belvovio.parser.internal.vendor.lib.core.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.lib.core.ms.System.IDisposable;
import com.belvovio.parser.internal.vendor.lib.core.ms.System.ObjectUtils;
import com.belvovio.parser.internal.vendor.lib.core.ms.System.StringHelper;

import java.util.Iterator;

public class NameIndex {
    private static class NameEntry {
        private int value;
        private final String key;
        /**
         * -1 marks a hash that has not been computed yet. The constructor fills it at once, and
         * hashCode recomputes it only while it still holds -1.
         */
        private int hash = -1;


        public NameEntry(String key,int value)
        {
            this.value = value;
            this.key = key;
            this.hash = StringHelper.intern(this.key).hashCode();
        }

        public final String getKey()
        {
            return this.key;
        }

        public final int getValue()
        {
            return this.value;
        }
        public final void setValue(int value)
        {
            this.value = value;
        }
        // Keys are compared by their hash codes, then by their text.
        public final boolean matchesKey(String key) {
            // The int comparison comes first, so the string equals runs only for entries whose
            // cached hash matches.
            return this.hashCode() == StringHelper.intern(key).hashCode() && this.key.equals(key);
        }

        @Override
        public boolean equals(Object other) {
            NameEntry typedOther = ObjectCasts.castTo(other, NameEntry.class);
            if (ObjectUtils.isSameReference(null, typedOther)) {
                return false;
            }
            if (ObjectUtils.isSameReference(this, typedOther)) {
                return true;
            }

            // Equality compares hash codes only.
            return this.hashCode() == typedOther.hashCode();
        }

        @Override
        public int hashCode() {
            if (this.hash == -1)
            {
                this.hash = StringHelper.intern(this.getKey()).hashCode();
            }
            return this.hash;
        }
    }

    private List<NameEntry> entries = new List<NameEntry>();

    public final void add(String key, int value) {
        addEntry(new NameEntry(key, value));
    }

    public final boolean contains(String name) {
        return find(name) != null;
    }

    private void addEntry(NameEntry entry) {
        entries.addItem(entry);
    }

    private void update(String key, int value){
        NameEntry entry = find(key);
        if (entry == null){
            add(key, value);
        } else {
            entry.setValue(value);
        }
    }

    private NameEntry find(String key) {
        Iterator iterator = entries.iterator();
        try {
            while (iterator.hasNext())
            {
                NameEntry entry = (NameEntry) iterator.next();
                if (entry.matchesKey(key))
                {
                    return entry;
                }
            }
            return null;
        } finally {
            // Disposing in finally releases the iterator both on an early return with a match and
            // when the scan ends with null.
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    public final int getValue(String key) {
        // The key must be present: for an absent key find returns null, and this call throws
        // NullPointerException.
        return find(key).getValue();
    }

    public final void put(String key, int value) {
        update(key, value);
    }
}
