/*
 * Extends ObjectGroup with a decoded header row. The record header, store, block key and page go
 * to the base constructor; only the row is kept here and read back through getHeader. Unlike the
 * other records in this package, this class is not final.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.core.engine.format.internal.keys.ItemKey;
import com.belvovio.parser.internal.core.engine.format.internal.linq.DecodedRow;
import com.belvovio.parser.internal.c.a.n.internal.format.DataStoreRecord;

public class LinkedRecord extends ObjectGroup {
    private DecodedRow header;

    public LinkedRecord(getNamespace recordHeader, DataStoreRecord store, ItemKey block, initPage page, DecodedRow header) {
        super(recordHeader, store, block, page);
        this.setHeader(header);
    }

    public DecodedRow getHeader() {
        return header;
    }

    private void setHeader(DecodedRow value) {
        header = value;
    }
}
