/*
 * Groups table records by tag and then by record offset, keeping the first record seen for each
 * offset and merging other maps under that same rule.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.core.base.shared.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.base.shared.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.core.base.shared.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Table records grouped by tag, each group keyed by the record offset
 */
public class NestedEntryMap extends Dictionary<Long, Dictionary<Long, TableRecord>> {
    /**
     * The inner map is created on first use of a tag; a record whose offset is already present is
     * ignored, so the earlier record wins.
     */
    public final void addEntry(long tag, TableRecord entry) {
        if (!super.containsKey(tag)) {
            super.set_Item(tag, new Dictionary<Long, TableRecord>());
        }
        Dictionary<Long, TableRecord> entries = super.get_Item(tag);
        if (entries.containsKey(entry.getOffset())) {
            return;
        }
        entries.addItem(entry.getOffset(), entry);
    }

    /**
     * A null argument does nothing. A tag this map lacks takes the other map's inner dictionary
     * directly; for a shared tag each record goes through addEntry, so offsets already here keep
     * their records.
     */
    public final void mergeFrom(NestedEntryMap entriesFrom) {
        if (entriesFrom == null) {
            return;
        }
        for (KeyValuePair<Long, Dictionary<Long, TableRecord>> key : entriesFrom) {
            if (!super.containsKey(key.getKey())) {
                super.addItem(key.getKey(), key.getValue());
            } else {
                Iterator values = key.getValue().iterator();
                try {
                    while (values.hasNext()) {
                        KeyValuePair<Long, TableRecord> value = (KeyValuePair<Long, TableRecord>) values.next();
                        addEntry(key.getKey(), value.getValue());
                    }
                } finally {
                    if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(values, IDisposable.class)) {
                        ((IDisposable) values).dispose();
                    }
                }
            }
        }
    }
}
