/*
 * Iterates a ClippedRecordList in plain order by delegating to one underlying iterator, chosen
 * once at construction.
 */
package com.belvovio.parser.internal.imaging.core.metafiles.internal.records;

import com.belvovio.parser.internal.emf.EmfRecord2;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.errors.DataFormatException2;

import java.util.Iterator;

public class SequenceRecordIterator implements RecordIterator {
    private Iterator<EmfRecord2> iterator;

    public SequenceRecordIterator(ClippedRecordList list) {
        // A set clip wins; without one, the first embedded metafile's records are walked if
        // updateFirstRecord found one, else the stored list.
        if (list.getClip() != null) {
            this.iterator = list.records.iterator();
        } else if (list.getFirstRecord() != null) {
            this.iterator = list.getFirstRecord().iterateRecords();
        } else {
            this.iterator = list.records.iterator();
        }
    }

    @Override
    public void rethrow(Exception ex) throws DataFormatException2 {
        // Any record error is wrapped in DataFormatException2 and ends iteration, unlike the
        // nested iterator, which skips the record.
        throw new DataFormatException2(ex);
    }

    @Override
    public boolean hasNext() {
        return this.iterator.hasNext();
    }

    public EmfRecord2 nextRecord() {
        return this.iterator.next();
    }

    @Override
    public void remove() {
        this.iterator.remove();
    }

    @Override
    public EmfRecord2 next() {
        return nextRecord();
    }
}
