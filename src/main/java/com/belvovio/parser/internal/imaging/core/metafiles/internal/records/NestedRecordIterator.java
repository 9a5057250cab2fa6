/*
 * Walks a ComplexRecordList and, in place of each EncodedImage that has child records, yields
 * those children one by one. Its state is the top-level index plus the current child list and the
 * position in it; children is null while on a plain record. The list is shared with the
 * collection, not copied, so changes to it show up during iteration. hasNext only looks at the
 * top-level index, so it stays true while children remain.
 */
package com.belvovio.parser.internal.imaging.core.metafiles.internal.records;

import com.belvovio.parser.internal.emf.EmfRecord2;
import com.belvovio.parser.internal.c.a.b.internal.headers.FlaggedRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.ReservedHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.images.EncodedImage;

import java.util.List;
import java.util.NoSuchElementException;

public class NestedRecordIterator implements RecordIterator {
    private List<EmfRecord2> records;
    private List<SegmentHeader> children;
    private int index = 0;
    private int childIndex = 0;

    public NestedRecordIterator(ComplexRecordList list) {
        this.records = list.records;
    }

    @Override
    public boolean hasNext() {
        return this.hasMoreRecords();
    }

    private boolean hasMoreRecords() {
        return this.index < this.records.size();
    }

    private boolean hasMoreChildren() {
        return this.childIndex < this.children.size();
    }

    @Override
    public void rethrow(Exception ex) throws DataFormatException2 {
        // Skip the current record
        this.advanceRecord();
    }

    public EmfRecord2 nextRecord() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        if (this.children == null) {
            return this.takeRecord();
        }
        return this.takeChildRecord();
    }

    private EmfRecord2 takeRecord() {
        EmfRecord2 r = this.records.get(this.index);
        if (r instanceof EncodedImage) {
            EncodedImage i = (EncodedImage) r;
            // The index is left on the image so that the following calls keep reading its
            // children.
            if (i.getChildren() != null) {
                this.enterChildren(i);
                return this.takeChildRecord();
            }
        }
        this.index++;
        return r;
    }

    private EmfRecord2 takeChildRecord() {
        if (this.childIndex > 0) {
            EmfRecord2 previous = this.children.get(this.childIndex - 1);
            // A FlaggedRecord as the last child ends the group; iteration moves to the very next
            // top-level record, whatever it is.
            if (previous instanceof FlaggedRecord && !this.hasMoreChildren()) {
                this.advanceRecord();
                return this.nextRecord();
            }
            // A ReservedHeader child stops the walk: finish jumps to the last top-level record,
            // which is returned next.
            if (previous instanceof ReservedHeader) {
                this.finish();
                return this.nextRecord();
            }
            // Otherwise, once the children run out, plain records up to the next group are
            // skipped; e.g. [G1(c0), X, G2(d0)] with plain children yields c0 then d0, never X.
            if (!this.hasMoreChildren()) {
                // If seekNextGroup found no group, finish has set index to the last record, and
                // that record is returned as is, without entering its children.
                if (this.seekNextGroup() == null) {
                    return this.records.get(this.index++);
                }
                return this.takeRecord();
            }
        }
        // With childIndex 0 the first child is returned unchecked, so the checks above always look
        // at the child handed out last.
        EmfRecord2 ritem = this.children.get(this.childIndex);
        this.childIndex++;
        return ritem;
    }

    private void enterChildren(EncodedImage i) {
        this.childIndex = 0;
        this.children = i.getChildren();
    }

    private void resetChild() {
        this.childIndex = 0;
        this.children = null;
    }

    private void advanceRecord() {
        this.resetChild();
        this.index++;
    }

    private EncodedImage seekNextGroup() {
        this.resetChild();
        this.index++;
        while (this.index < this.records.size()) {
            EmfRecord2 r = this.records.get(this.index);
            if (r instanceof EncodedImage) {
                EncodedImage i = (EncodedImage) r;
                if (i.getChildren() != null) {
                    return i;
                }
            }
            this.index++;
        }
        this.finish();
        return null;
    }

    private void finish() {
        this.resetChild();
        this.index = this.records.size() - 1;
    }

    @Override
    public void remove() {
        throw new NotSupportedException2("'remove' is not supported");
    }

    @Override
    public EmfRecord2 next() {
        return nextRecord();
    }
}
