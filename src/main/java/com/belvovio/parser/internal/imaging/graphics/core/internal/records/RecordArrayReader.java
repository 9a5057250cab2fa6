/*
 * Reads a run of records from the context stream, each one starting with the 12-byte header that
 * RecordHandler.readRecord parses. For each record it picks a handler by type and lets it process
 * the record. It stores the result unless it repeats the last stored style record, then skips any
 * unread bytes so the next header starts where the declared size says.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.records;

import com.belvovio.parser.internal.imaging.graphics.core.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.c.a.b.internal.unsupported.UnsupportedMetafileException;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.ShapeStyleRecord;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.common.shared.platform.internal.state.NetworkState;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.imaging.graphics.core.internal.system.TypeUtils;

public class RecordArrayReader {

    // FIELDS

    private final NetworkState stream;
    private final AbstractStream context;

    // CONSTRUCTORS

    public RecordArrayReader(NetworkState stream, AbstractStream context) {
        this.stream = stream;
        this.context = context;
    }

    // METHODS

    public final SegmentHeader[] readRecords(int length) {

        // 12 is the header size that readRecord reads, two 16-bit and two 32-bit values. A shorter
        // length yields null rather than an empty array.
        if (length < 12)
            return null;

        ObjectList list = new ObjectList();
        SegmentHeader previous = null;

        int recordIndex = 0;
        int remaining = length;

        do {
            // Record
            SegmentHeader record = new SegmentHeader(stream);

            // Context
            long position = context.getPosition();
            RecordHandler.readRecord(record, context);

            // Handler
            RecordHandler handler;
            handler = RecordHandlerRegistry.getHandler(record.getFlagsA());

            // The one-element array lets the handler swap in another record, which is how a
            // ShapeStyleRecord can appear here, so everything after this reads args[0]. A record
            // whose process returns false is not stored, but its bytes are still skipped.
            SegmentHeader[] args = new SegmentHeader[]{record};
            if (handler.process(args, context)) {

                boolean duplicate = false;

                // A style record equal to the one just added is skipped.
                if (previous instanceof ShapeStyleRecord && args[0] instanceof ShapeStyleRecord) {

                    ShapeStyleRecord previousStyle = (ShapeStyleRecord)previous;
                    ShapeStyleRecord currentStyle = (ShapeStyleRecord)args[0];

                    // previous changes only when a record is stored, so a run of style records
                    // with the same brush keeps only the first.
                    duplicate = previousStyle.getBrush() == currentStyle.getBrush();
                }

                if (!duplicate) {
                    stream.getAddresses().add(args[0]);
                    list.add(args[0]);

                    previous = args[0];
                }
            }

            int readBytes = (int)(context.getPosition() - position);
            // Example: a size of 28 with 22 bytes consumed gives leftBytes 6, which is skipped and
            // logged because it exceeds 4. Up to 4 leftover bytes are skipped without a log entry.
            int leftBytes = args[0].getRecordSize() - readBytes;

            if (leftBytes > 0) {
                // If any bytes was not read then skip them.
                context.seek(leftBytes, 1);

                Debug.writeRawIf(
                        leftBytes > 4,
                        StringUtils.format(StringUtils.concat(new String[]{
                                        TypeUtils.getType(this).getName(),
                                        " Too much left bytes. LeftBytes = {0}, Emf+ type = {1}, StreamPosition = {2}, RecordIndex = {3}"}),
                                new Object[]{
                                        leftBytes,
                                        args[0].getFlagsA(),
                                        context.getPosition(),
                                        recordIndex}));
            }
            else if (leftBytes < 0)
                // If in bytes less than read then exception
                throw new UnsupportedMetafileException("Readed more bytes than the record size.");

            ++recordIndex;
            // remaining falls by the declared size, not by the bytes read. With length 40 and two
            // 16-byte records, 8 remain, the loop stops, and those 8 bytes stay unread.
            remaining -= args[0].getRecordSize();
        }
        while (remaining >= 12);

        return (SegmentHeader[])list.toArray(new SegmentHeader[0]);
    }
}
