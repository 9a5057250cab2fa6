/*
 * Reassembles objects whose bytes may be split over several records and turns the complete bytes
 * into a typed object by its type code. Chunks wait in the context's pending-object map, keyed by
 * the masked object id, so state is shared across calls and the chunks of one object must arrive
 * in order. A continued record carries a 4-byte total size before its chunk; a record without that
 * flag is taken as the last part, appended to any pending bytes, and then passed to createObject.
 */
package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.ole.internal.exceptions.WriterException;
import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.ole.internal.io.MemoryStream2;
import com.belvovio.parser.internal.ole.internal.io.SeekableStream;
import com.belvovio.parser.internal.ole.internal.io.StreamReader2;
import com.belvovio.parser.internal.ole.internal.model.ChunkedObjectRecord;
import com.belvovio.parser.internal.ole.internal.model.RecordBase;
import com.belvovio.parser.internal.graphics3.EmfPlusRecord2;
import com.belvovio.parser.internal.binary.readers.BrushReader;
import com.belvovio.parser.internal.ole.internal.readers.CustomLineCapReader;
import com.belvovio.parser.internal.ole.internal.readers.FontReader;
import com.belvovio.parser.internal.ole.internal.readers.ImageAttributesReader;
import com.belvovio.parser.internal.binary.readers.ImageHeaderReader;
import com.belvovio.parser.internal.ole.internal.readers.ImageReader;
import com.belvovio.parser.internal.ole.internal.readers.PathReader;
import com.belvovio.parser.internal.ole.internal.readers.PenReader;
import com.belvovio.parser.internal.ole.internal.readers.RegionReader;
import com.belvovio.parser.internal.ole.ms.System.ArrayHelper2;

public class ChunkedObjectHandler extends RecordHandler {
    /// <summary>
/// Reads the record data from the stream.
/// </summary>
/// <param name="record">Record to read data from</param>
/// <param name="memory">To read from</param>
/// <returns>Always true</returns>
    @Override
    public boolean readRecord(RecordBase[] record, SeekableStream memory) {
        ChunkedObjectRecord chunkedObjectRecord = new ChunkedObjectRecord(record[0]);
        StreamReader2 reader = new StreamReader2(memory);
        byte[] data;
        byte[] oldData;
        byte[] mergedData;
        if (chunkedObjectRecord.isContinued()) {
            // Partial data is kept per object id until the total size has been read.
            chunkedObjectRecord.setTotalSize(reader.readInt32());
            // The 4 bytes of the total size count toward the data size, so they are subtracted: a
            // data size of 100 yields a 96-byte chunk.
            data = reader.readBytes(chunkedObjectRecord.getDataSize() - 4);
            chunkedObjectRecord.setData(data);
            // The id is masked with 0xFF so it acts as an unsigned key from 0 to 255; every map
            // access in this method uses the same masking.
            if (chunkedObjectRecord.getContext().getPendingObjects().containsKey(chunkedObjectRecord.getObjectId() & 0xFF)) {
                oldData = (byte[]) chunkedObjectRecord.getContext().getPendingObjects().get_Item(chunkedObjectRecord.getObjectId() & 0xFF);
                int newlength = oldData.length;
                // Old bytes go first and the new chunk after them, keeping stream order. Example:
                // with a total of 10, a first chunk of 6 bytes is stored, then a second chunk of 4
                // gives a merged length of 10, which equals the total and builds the object.
                mergedData = new byte[oldData.length + data.length];
                ArrayHelper2.copy(ArrayHelper2.fromJava(oldData), 0, ArrayHelper2.fromJava(mergedData), 0, oldData.length);
                ArrayHelper2.copy(ArrayHelper2.fromJava(data), 0, ArrayHelper2.fromJava(mergedData), newlength, data.length);
                if (mergedData.length < chunkedObjectRecord.getTotalSize()) {
                    // Still short of the total, so the larger merged array replaces the stored
                    // entry and no object is set on this record yet.
                    chunkedObjectRecord.getContext().getPendingObjects().set_Item(chunkedObjectRecord.getObjectId() & 0xFF, mergedData);
                    record[0] = chunkedObjectRecord;
                    return true;
                } else if (mergedData.length == chunkedObjectRecord.getTotalSize()) {
                    chunkedObjectRecord.setObject(createObject(chunkedObjectRecord.getObjectType(), mergedData));
                    // The entry is removed once the object is built, so a later object with the
                    // same id starts from empty.
                    chunkedObjectRecord.getContext().getPendingObjects().removeItemByKey(chunkedObjectRecord.getObjectId() & 0xFF);
                    record[0] = chunkedObjectRecord;
                    return true;
                } else {
                    throw new WriterException("Object reading error. Was read more bytes than the object size.");
                }
            } else if (data.length < chunkedObjectRecord.getTotalSize()) {
                chunkedObjectRecord.getContext().getPendingObjects().addItem(chunkedObjectRecord.getObjectId() & 0xFF, data);
                record[0] = chunkedObjectRecord;
                return true;
            } else if (data.length == chunkedObjectRecord.getTotalSize()) {
                chunkedObjectRecord.setObject(createObject(chunkedObjectRecord.getObjectType(), data));
                record[0] = chunkedObjectRecord;
                return true;
            } else {
                throw new WriterException("Object reading error. Was read more bytes than the object size.");
            }
        }
        // Without the continued flag the whole data size is payload and no total size is read or
        // checked.
        data = reader.readBytes(chunkedObjectRecord.getDataSize());
        if (chunkedObjectRecord.getContext().getPendingObjects().containsKey(chunkedObjectRecord.getObjectId() & 0xFF)) {
            oldData = (byte[]) chunkedObjectRecord.getContext().getPendingObjects().get_Item(chunkedObjectRecord.getObjectId() & 0xFF);
            int newlength = oldData.length;
            mergedData = new byte[oldData.length + chunkedObjectRecord.getDataSize()];
            ArrayHelper2.copy(ArrayHelper2.fromJava(oldData), 0, ArrayHelper2.fromJava(mergedData), 0, oldData.length);
            ArrayHelper2.copy(ArrayHelper2.fromJava(data), 0, ArrayHelper2.fromJava(mergedData), newlength, data.length);
            data = mergedData;
            // The pending entry is removed before createObject runs, so it is gone even if that
            // call throws.
            chunkedObjectRecord.getContext().getPendingObjects().removeItemByKey(chunkedObjectRecord.getObjectId() & 0xFF);
        }

        chunkedObjectRecord.setObject(createObject(chunkedObjectRecord.getObjectType(), data));
        record[0] = chunkedObjectRecord;
        return true;
    }

    /**
     * Wraps the complete bytes in a new in-memory stream so each type reader starts at offset 0,
     * then picks the reader by type code; code 0 and any code above 9 throw WriterException, with
     * the code shown unsigned.
     */
    private EmfPlusRecord2 createObject(byte objectType, byte[] data) {
        StreamReader2 reader = new StreamReader2(new MemoryStream2(data));
        switch (objectType) {
            case 0:
                throw new WriterException("The object is not a valid object.");
            case 1:
                // Only the brush and pen readers are given the byte length; the others read from
                // the stream alone.
                return (EmfPlusRecord2) (new BrushReader(data.length)).read(reader);
            case 2:
                return (EmfPlusRecord2) (new PenReader(data.length)).read(reader);
            case 3:
                return (EmfPlusRecord2) (new PathReader()).read(reader);
            case 4:
                return (EmfPlusRecord2) (new RegionReader()).read(reader);
            case 5:
                return (EmfPlusRecord2) (new ImageReader()).read(reader);
            case 6:
                return (EmfPlusRecord2) (new FontReader()).read(reader);
            case 7:
                return (EmfPlusRecord2) (new ImageHeaderReader()).read(reader);
            case 8:
                return (EmfPlusRecord2) (new ImageAttributesReader()).read(reader);
            case 9:
                return (EmfPlusRecord2) (new CustomLineCapReader()).read(reader);
        }
        throw new WriterException("Unknown object type: " + (objectType & 0xFF));
    }
}
