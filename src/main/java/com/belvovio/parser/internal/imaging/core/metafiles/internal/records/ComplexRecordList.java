/*
 * Collects EMF records whose first entry is the header, and merges runs of complex EncodedImage
 * records into one. When a complex image is added right after another complex image, its data is
 * appended to that earlier image instead of being stored, so a payload split across records
 * becomes one block. Iteration goes through NestedRecordIterator, which expands images that carry
 * child records.
 */
package com.belvovio.parser.internal.imaging.core.metafiles.internal.records;

import com.belvovio.parser.internal.emf.EmfRecord2;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.emf.EmfHeaderRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.ViewRecord;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.images.EncodedImage;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;

import java.util.List;

public class ComplexRecordList extends RecordCollection {
    private EmfHeaderRecord header;

    public ComplexRecordList(EmfHeaderRecord header) {
        super();
        this.header = header;
        this.add(header);
    }

    /**
     * Takes the array as it is, without the merging that add does, and requires element 0 to be an
     * EmfHeaderRecord or the cast fails.
     */
    public ComplexRecordList(Record[] records) {
        super(records);
        this.header = (EmfHeaderRecord) records[0];
        this.finishRecords();
    }

    public void finishRecords() {
        // Reset the flag of every mergeable record
        for (EmfRecord2 r : this.records) {
            if (isMergeable(r)) {
                ((EncodedImage) r).clearFlag();
            }
        }
    }

    public EmfHeaderRecord getHeader() {
        return this.header;
    }

    /**
     * Tries to retrieve the first view record, that contains current view parameters.
     *
     * @return Found view record or null, if there was no.
     */
    public ViewRecord getFirstAttribute() {
        // Only index 1, the record right after the header, is checked; a missing record, a
        // non-image there, an empty child list or a first child that is not a ViewRecord all give
        // null.
        if (this.records.size() > 1) {
            if (this.records.get(1) instanceof EncodedImage) {
                List<SegmentHeader> records = ((EncodedImage) this.records.get(1)).getChildren();
                if (records == null) {
                    return null;
                }
                if (records.size() > 0) {
                    if (records.get(0) instanceof ViewRecord) {
                        return (ViewRecord) records.get(0);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public RecordIterator iterator() {
        return new NestedRecordIterator(this);
    }

    @Override
    public void add(EmfRecord2 item) {
        // Merging needs both the last stored record and the new one to be complex images;
        // otherwise the item is stored normally and starts a new run, and the merged donor itself
        // is never stored.
        EncodedImage lastData = this.lastRecordWithData();
        if (lastData != null && isMergeable(item)) {
            this.mergeData((EncodedImage) item, lastData);
            return;
        }
        super.add(item);
    }

    private EncodedImage lastRecordWithData() {
        if (this.records.size() > 0) {
            EmfRecord2 rr = this.records.get(this.records.size() - 1);
            if (isMergeable(rr)) {
                return (EncodedImage) rr;
            }
        }
        return null;
    }

    private boolean isMergeable(EmfRecord2 r2) {
        return r2 instanceof EncodedImage &&
                ((EncodedImage) r2).isComplex();
    }

    // Appends the donor's data, without its first 4 bytes, to the receiver's data
    private void mergeData(EncodedImage donor, EncodedImage receiver) {
        // Example: a 10-byte receiver and an 8-byte donor give 14 bytes, the receiver's 10
        // followed by donor bytes 4 to 7; a donor shorter than 4 bytes makes an array call throw.
        byte[] donorBytes = donor.getData();
        byte[] receiverBytes = receiver.getData();
        byte[] newData = new byte[receiverBytes.length + donorBytes.length - 4];
        System.arraycopy(receiverBytes, 0, newData, 0, receiverBytes.length);
        System.arraycopy(donorBytes, 4, newData, receiverBytes.length, donorBytes.length - 4);
        receiver.setData(newData);
        receiver.setDataSize(newData.length);
    }
}
