/*
 * Converts lists of records to and from a flat byte array in which record i occupies bytes i*26 up
 * to i*26+25. toBytes copies each record's own byte form into its slot, and fromBytes cuts the
 * array into 26-byte slices and parses each one.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pathresources;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.records.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.records.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public final class RecordSerializer {
    
    // Every record occupies a fixed block of this many bytes.
    private static final int RECORD_SIZE = 26;
    
    private RecordSerializer() {
    }
    
    public static byte[] toBytes(ObjectList<DxfValueList> records) {
        if (records == null) {
            throw new ArgumentNullException("records");
        }
        
        // The array is sized exactly, so 3 records give 78 bytes and an empty list gives an empty
        // array.
        byte[] bytes = new byte[records.size() * RECORD_SIZE];
        for (int i = 0; i < records.size(); i++) {
            copyRecord(records.get_Item(i), bytes, i * RECORD_SIZE);
        }
        
        return bytes;
    }
    
    public static ObjectList<DxfValueList> fromBytes(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        
        ObjectList<DxfValueList> records = new ObjectList<DxfValueList>();
        // Integer division drops a trailing partial block: 60 bytes yield 2 records and the last 8
        // bytes are ignored.
        int count = bytes.length / RECORD_SIZE;
        for (int i = 0; i < count; i++) {
            records.addItem(readRecord(bytes, i * RECORD_SIZE));
        }
        
        return records;
    }

    private static void copyRecord(DxfValueList record, byte[] bytes, int offset) {
        // Exactly 26 bytes are taken from record.toBytes(); a shorter array makes System.arraycopy
        // throw IndexOutOfBoundsException.
        System.arraycopy(record.toBytes(), 0, bytes, offset, RECORD_SIZE);
    }

    private static DxfValueList readRecord(byte[] bytes, int offset) {
        GlyphInfo reader = new GlyphInfo();
        byte[] recordBytes = new byte[RECORD_SIZE];
        // The slice is copied out so the parser receives only this record's bytes.
        System.arraycopy(bytes, offset, recordBytes, 0, RECORD_SIZE);
        return reader.parse(recordBytes);
    }
}
