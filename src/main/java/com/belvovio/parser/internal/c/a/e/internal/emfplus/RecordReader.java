package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.document.model.RunList;
import com.belvovio.parser.internal.c.a.e.internal.readers.RecordArrayReader;

public class RecordReader {
    /**
     * A run count, then that many records.
     */
    public static RunList readRecord(StreamReader2 reader) {
        RunList list = new RunList();
        list.setRunCount(reader.readInt32());
        list.setRuns(RecordArrayReader.readRecords(list.getRunCount(), reader));
        return list;
    }
}
