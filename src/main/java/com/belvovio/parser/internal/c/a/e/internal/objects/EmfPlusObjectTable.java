/*
 * Holds three mutable collections for one parse: a list of records, and brush objects and streams
 * keyed by integer id. Getters return the live collections, so callers add and read entries
 * directly.
 */
package com.belvovio.parser.internal.c.a.e.internal.objects;

import com.belvovio.parser.internal.document.model.ObjectBase;
import com.belvovio.parser.internal.bundled.imaging.core.internal.model.Record;
import com.belvovio.parser.internal.bundled.imaging.core.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.bundled.imaging.core.system.collections.generic.List;
import com.belvovio.parser.internal.bundled.imaging.core.system.io.Stream;

public final class EmfPlusObjectTable {
    /**
     * The final fields fix each collection for the table's lifetime, although their contents can
     * still change.
     */
    private final List<Record> entries = new List<>();
    private final Dictionary<Integer, ObjectBase> brushes = new Dictionary<>();
    private final Dictionary<Integer, Stream> streams = new Dictionary<>();

    public final List<Record> getEntries() {
        return this.entries;
    }

    public final Dictionary<Integer, ObjectBase> getBrushes() {
        return this.brushes;
    }

    public final Dictionary<Integer, Stream> getStreams() {
        return this.streams;
    }
}
