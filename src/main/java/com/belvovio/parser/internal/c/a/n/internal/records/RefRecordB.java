/*
 * Adds a decoded header row to ObjectDeclarationFileData3RefCount. The base receives the record
 * header, a copy of the object id, the class id, a byte-sized length and two stream records.
 * accept sends the record to the visitor's RefRecordB overload. The stored row is read back
 * through getHeader2.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.core.engine.format.internal.linq.DecodedRow;
import com.belvovio.parser.internal.c.a.n.internal.format.ClassId;
import com.belvovio.parser.internal.c.a.n.internal.format.ObjectId;
import com.belvovio.parser.internal.core.engine.format.internal.structures.StreamRecord;

public final class RefRecordB extends ObjectDeclarationFileData3RefCount {
    private DecodedRow header;

    public RefRecordB(getNamespace recordHeader, ObjectId objectId, ClassId classId, byte length, StreamRecord first, StreamRecord second, DecodedRow header) {
        // Only the object id goes through copy(); the class id and the stream records are passed
        // as given.
        super(recordHeader, objectId.copy(), classId, length, first, second);
        this.setHeader(header);
    }

    @Override
    public void accept(canvas visitor) {
        visitor.visit(this);
    }

    private void setHeader(DecodedRow value) {
        header = value;
    }

    public DecodedRow getHeader2() {
        return header;
    }
}
