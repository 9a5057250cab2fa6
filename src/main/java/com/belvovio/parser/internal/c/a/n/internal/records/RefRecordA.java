/*
 * Adds a decoded header row to RefBase. The base receives the record header, a copy() of the
 * object id, the class id, a long length and two stream records. The row is kept only here and
 * read through getHeader.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.core.engine.format.internal.linq.DecodedRow;
import com.belvovio.parser.internal.c.a.n.internal.format.ClassId;
import com.belvovio.parser.internal.c.a.n.internal.format.ObjectId;
import com.belvovio.parser.internal.core.engine.format.internal.structures.StreamRecord;

public final class RefRecordA extends RefBase {
    private DecodedRow header;

    public RefRecordA(getNamespace recordHeader, ObjectId objectId, ClassId classId, long length, StreamRecord first, StreamRecord second, DecodedRow header) {
        // The object id is copied before it is passed on; the class id and the stream records are
        // passed as given.
        super(recordHeader, objectId.copy(), classId, length, first, second);
        this.setHeader(header);
    }

    public DecodedRow getHeader() {
        return header;
    }

    private void setHeader(DecodedRow value) {
        header = value;
    }
}
