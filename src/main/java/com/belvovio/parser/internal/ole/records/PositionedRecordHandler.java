package com.belvovio.parser.internal.ole.records;

import com.belvovio.parser.internal.c.a.s.internal.readers.RecordHandler;
import com.belvovio.parser.internal.ole.internal.io.SeekableStream;
import com.belvovio.parser.internal.ole.internal.io.StreamReader2;
import com.belvovio.parser.internal.ole.internal.model.EdgeRecord;
import com.belvovio.parser.internal.ole.internal.model.RecordBase;
import com.belvovio.parser.internal.graphics3.RectangleF2;
import com.belvovio.parser.internal.ole.internal.readers.RectangleFReader;
import com.belvovio.parser.internal.ole.internal.text.TextReader;

/**
 * Reads id, format, character count, bounds and text, then keeps every remaining byte of the
 * record as extra data.
 */
public class PositionedRecordHandler extends RecordHandler {
    /// <summary>
/// Reads the record data from the stream.
/// </summary>
/// <param name="record">Record to read data from</param>
/// <param name="memory">To read from</param>
/// <returns>Always true</returns>
    @Override
    public boolean readRecord(RecordBase[] record, SeekableStream memory) {
        EdgeRecord edgeRecord = new EdgeRecord(record[0]);
        StreamReader2 reader = new StreamReader2(memory);
        // Taken before the first field so the remainder below counts all bytes read.
        long pos = memory.getPosition();
        edgeRecord.setId(reader.readInt32());
        edgeRecord.setFormat(reader.readInt32());
        edgeRecord.setLength(reader.readInt32());
        edgeRecord.setBounds((RectangleF2) new RectangleFReader().read(reader));
        // Length gives the number of characters to read.
        edgeRecord.setText(TextReader.readCharacters(edgeRecord.getLength(), reader));
        // The rest of the record after the fields read above.
        int remainBytes = edgeRecord.getDataSize() - (int) (memory.getPosition() - pos);
        // Consumes exactly the rest of the record so the stream ends at its boundary, e.g.
        // DataSize 60 with 40 bytes read leaves 20.
        edgeRecord.setExtraData(reader.readBytes(remainBytes));
        record[0] = edgeRecord;
        return true;
    }
}
