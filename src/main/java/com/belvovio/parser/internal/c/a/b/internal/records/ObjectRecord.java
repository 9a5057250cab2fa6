package com.belvovio.parser.internal.c.a.b.internal.records;

import com.belvovio.parser.internal.codecs.image.metafile.internal.drawing2.BarPattern;

/**
 * Object Record Wrapper.
 */
public final class ObjectRecord extends BaseRecord {
    /**
     * Creates new instance of Object Record.
     */
    public ObjectRecord() {
        super();
    }

    /**
     * Creates new instance of Object Record.
     *
     * @param image    Source image.
     * @param recordId Object index.
     */
    public ObjectRecord(BarPattern image, int recordId) {
        // The bitmap comes from the pattern's format and flags from its column index. Layout and
        // rendering come from BaseRecord.
        this.path = image.getFormat();
        this.flags = image.getColumnIndex();
        this.recordId = recordId;
    }

    @Override
    public int getType() {
        return 94;
    }
}
