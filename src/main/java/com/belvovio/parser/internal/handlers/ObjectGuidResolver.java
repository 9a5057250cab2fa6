/*
 * Parses a record made of a GUID label, a byte count and that many payload bytes into an
 * ImageRecord, then decodes the payload with one of eleven readers chosen by the label. readData
 * pulls the payload in bounded chunks. process stores the label, size and bytes on the record,
 * runs the selected reader over a separate in-memory stream of those bytes, and keeps the Shape2
 * result as the format. A negative size or an unlisted label raises UnsupportedMetafileException;
 * otherwise headers[0] is replaced and true is returned.
 */
package com.belvovio.parser.internal.handlers;

import java.io.ByteArrayOutputStream;

import com.belvovio.parser.internal.c.a.b.internal.unsupported.UnsupportedMetafileException;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ColorMatrixReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.ColorReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.FlagReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.FrameReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.MatrixReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.PairReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.PenReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.SizeReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.SizeReader2;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.StringFormatReader;
import com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.TripleReader;
import com.belvovio.parser.internal.c.a.b.internal.headers.ImageRecord;
import com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler;
import com.belvovio.parser.internal.drawing.model.Shape2;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.imaging.formats.metafiles.internal.helpers.StringHelper;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.io.streams.ContextReader;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.guid.Guid;

public class ObjectGuidResolver extends RecordHandler {

    /**
     * The order of these strings matters: indexOf gives the position that the switch in process
     * maps to a reader. Inserting or reordering entries changes which reader runs for a label.
     */
    private static final StringIndexMap knownGuids = new StringIndexMap(
        "{633C80A4-1843-482B-9EF2-BE2834C5FDD4}",
        "{D3A1DBE1-8EC4-4C17-9F4C-EA97AD1C343D}",
        "{537E597D-251E-48DA-9664-29CA496B70F8}",
        "{DD6A0022-58E4-4A67-9D9B-D48EB881A53D}",
        "{A7CE72A9-0F7F-40D7-B3CC-D0C02D5C3212}",
        "{718F2615-7933-40E3-A511-5F68FE14DD74}",
        "{8B2DD6C3-EB07-4D87-A5F0-7108E26A9C5F}",
        "{99C354EC-2A31-4F3A-8C34-17A803B33A25}",
        "{74D29D05-69A4-4266-9549-3CC52836B632}",
        "{63CBF3EE-C526-402C-8F71-62C540BF5142}",
        "{1077AF00-2848-4441-9489-44AD4C2D7A2C}"
    );

    /**
     * Sets the upper bound for a single readBytes call and for the buffer's initial capacity, so a
     * large declared size is not allocated all at once.
     */
    private static final int READ_CHUNK_SIZE = 65536;

    /**
     * Returns up to size bytes, and stops early when a chunk comes back shorter than requested, so
     * at the end of input the result can be shorter than size. For example, a size of 150000
     * requests 65536, then 65536, then 18928 bytes. A size of 0 returns an empty array.
     */
    private static byte[] readData(ContextReader reader, int size) {
        if (size < 0) {
            throw new UnsupportedMetafileException(StringHelper.concat(new Object[]{"Invalid ObjectGuid data size: ", Integer.valueOf(size)}));
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(size, READ_CHUNK_SIZE));
        int remaining = size;
        while (remaining > 0) {
            int requested = Math.min(remaining, READ_CHUNK_SIZE);
            byte[] chunk = reader.readBytes(requested);
            buffer.write(chunk, 0, chunk.length);
            if (chunk.length < requested) {
                break;
            }
            // remaining only shrinks by full chunks, because a short chunk has already ended the
            // loop.
            remaining -= chunk.length;
        }
        return buffer.toByteArray();
    }

    @Override
    public boolean process(SegmentHeader[] headers, AbstractStream stream) {

        ImageRecord imageRecord = new ImageRecord(headers[0]);
        ContextReader reader = new ContextReader(stream);

        // Arguments are evaluated left to right, so the label is read as one int, then two words,
        // then one long.
        imageRecord.setLabel(new Guid(
            reader.readInt(),
            reader.readWord(),
            reader.readWord(),
            reader.readLong()));
        // The size is stored as read, even when readData later returns fewer bytes.
        int size = reader.readInt();
        imageRecord.setSize(size);

        imageRecord.setData(readData(reader, size));
        Shape2 format = null;

        // Decoding runs on its own stream over the payload bytes, so the selected reader cannot
        // consume bytes beyond this record's payload from the outer stream.
        ContextReader dataReader = new ContextReader(new ByteArrayStream(imageRecord.getData()));
        try {
            // The position of the label in the known list selects the reader for the data.
            switch (knownGuids.indexOf(imageRecord.getLabel().toString())) {
                case 0:
                    format = FlagReader.readFlag(dataReader);
                    break;
                case 1:
                    format = SizeReader.read(dataReader);
                    break;
                case 2:
                    format = TripleReader.read(dataReader);
                    break;
                case 3:
                    format = PenReader.readPen(dataReader);
                    break;
                case 4:
                    format = ColorMatrixReader.readColorMatrix(dataReader);
                    break;
                case 5:
                    format = MatrixReader.readMatrix(dataReader);
                    break;
                case 6:
                    format = ColorReader.read(dataReader);
                    break;
                case 7:
                    format = SizeReader2.readSize(dataReader);
                    break;
                case 8:
                    format = FrameReader.readFrame(dataReader);
                    break;
                case 9:
                    format = StringFormatReader.readStringFormat(dataReader);
                    break;
                case 10:
                    format = PairReader.read(dataReader);
                    break;

                // Any label missing from knownGuids ends here before format is set, and the
                // finally block still closes dataReader.
                default:
                    throw new UnsupportedMetafileException(StringHelper.concat(new Object[]{"Unknown ObjectGuid: ", imageRecord.getLabel()}));
            }
        } finally {
            if (dataReader != null) {
                dataReader.close();
            }
        }
        imageRecord.setFormat(format);
        headers[0] = imageRecord;

        return true;
    }
}
