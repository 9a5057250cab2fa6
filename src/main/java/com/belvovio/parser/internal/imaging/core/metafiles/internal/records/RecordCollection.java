/*
 * Base store for metafile records, kept in a growable ArrayList that subclasses and their
 * iterators read directly; each subclass supplies its own iterator.
 */
package com.belvovio.parser.internal.imaging.core.metafiles.internal.records;

import com.belvovio.parser.internal.emf.EmfRecord2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class RecordCollection {
    protected List<EmfRecord2> records;

    public RecordCollection() {
        this.records = new ArrayList<>();
    }

    public RecordCollection(EmfRecord2[] records) {
        // Copies the array into a new ArrayList so the list can grow; a bare Arrays.asList view is
        // fixed-size.
        this.records = new ArrayList<>(Arrays.asList(records));
    }

    public void add(EmfRecord2 record) {
        this.records.add(record);
    }

    public void addAll(Collection<EmfRecord2> records) {
        this.records.addAll(records);
    }

    public Collection<EmfRecord2> getRecords() {
        return this.records;
    }

    public EmfRecord2 get(int index) {
        return this.records.get(index);
    }

    public abstract RecordIterator iterator();
}
