/*
 * Converts between a list of vector path records and one flat byte array in which each record
 * fills a fixed 26-byte slot, back to back. toBytes copies each record's own byte form into its
 * slot, and fromBytes cuts the array into slots and has a factory build a record from each.
 */
package com.belvovio.parser.internal.c.a.i.internal.vectorpaths;

import com.belvovio.parser.internal.imaging.fileformats.psd.layers.layerresources.vectorpaths.VectorPathRecord;
import com.belvovio.parser.internal.imaging.fileformats.psd.layers.layerresources.vectorpaths.VectorPathRecordFactory;
import com.belvovio.parser.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.system.collections.Generic.List;

public final class VectorPathRecordCodec {
    private static final int RECORD_SIZE = 26;

    private VectorPathRecordCodec() {
    }

    public static byte[] toBytes(List<VectorPathRecord> records) {
        if (records == null) {
            throw new ArgumentNullException("records");
        }
        // Record i lands at offset i * 26, so three records give a 78-byte array with the third
        // starting at 52.
        byte[] bytes = new byte[records.size() * RECORD_SIZE];
        for (int i = 0; i < records.size(); i++) {
            copyRecord(records.get_Item(i), bytes, i * RECORD_SIZE);
        }

        return bytes;
    }

    public static List<VectorPathRecord> fromBytes(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        List<VectorPathRecord> records = new List<VectorPathRecord>();

        // Integer division drops trailing bytes that do not fill a slot: 60 bytes give two records
        // and the last 8 are ignored.
        int recordCount = bytes.length / RECORD_SIZE;
        for (int i = 0; i < recordCount; i++) {
            records.addItem(readRecord(bytes, i * RECORD_SIZE));
        }

        return records;
    }

    private static void copyRecord(VectorPathRecord record, byte[] bytes, int startIndex) {
        // Exactly 26 bytes are copied, so toByteArray must return at least that many or arraycopy
        // throws IndexOutOfBoundsException.
        System.arraycopy(record.toByteArray(), 0, bytes, startIndex, RECORD_SIZE);
    }

    private static VectorPathRecord readRecord(byte[] bytes, int index) {
        VectorPathRecordFactory factory = new VectorPathRecordFactory();
        byte[] data = new byte[RECORD_SIZE];
        System.arraycopy(bytes, index, data, 0, RECORD_SIZE);
        return factory.producePathRecord(data);
    }
}
