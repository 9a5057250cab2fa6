/*
 * Reads an EMF metafile from the seekable stream into an EmfMetafile. The header record is parsed
 * first, and only if it reports itself valid are the remaining records read one by one through
 * RecordDispatcher and appended after it. Each record's declared size keeps the stream aligned by
 * skipping bytes a handler left unread. isEmf peeks at the first 64 bytes and restores the stream
 * position, so it can run before readMetafile without disturbing it.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile4;

import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.core.api.shared.internal.metafiles.EmfMetafile;
import com.belvovio.parser.internal.c.a.s.internal.emfreaders.EmfHeaderReader;
import com.belvovio.parser.internal.c.a.s.internal.emfplusreader.ResourceCollector;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.WriterException;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.dispatch2.RecordDispatcher;
import com.belvovio.parser.internal.metafile.records3.EmfHeaderRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class EmfReader extends MetafileReader {
    public EmfReader(SeekableStream stream) {
        super(stream);
    }

    public MetafileImage readMetafile() {
        EmfMetafile metafile = new EmfMetafile();
        metafile.getRecords().clear();
        metafile.setDevice(new ResourceCollector());

        // Read header
        EmfRecord2 rec = new EmfRecord2(metafile);
        RecordDispatcher.readHeader(rec, getStream());
        // The one-element array acts as a by-reference slot so EmfHeaderReader.read can replace
        // the record; the cast below assumes the result is an EmfHeaderRecord.
        EmfRecord2[] emfRecRef = {rec};
        EmfHeaderReader.read(emfRecRef, getStream());
        rec = emfRecRef[0];
        if (((EmfHeaderRecord) rec).getHeader().isValid()) {
            metafile.getRecords().add(rec);
            metafile.setHeader((EmfHeaderRecord) rec);
            // Read record
            long RecordsCount = ((metafile.getContent().getHeader().getRecordCount()
                    & 0xffffffffL) - 1) & 0xffffffffL;
            for (int i = 0; (i < (RecordsCount & 0xffffffffL)); i++) {
                rec = new EmfRecord2(metafile);
                long pos = getStream().getPosition();
                // When a record header cannot be read, nothing is added and no bytes are skipped
                // for that iteration.
                if (RecordDispatcher.readHeader(rec, getStream())) {
                    EmfRecord2[] emfRecRef2 = {rec};
                    if (RecordDispatcher.dispatchRecord(emfRecRef2, getStream())) {
                        rec = emfRecRef2[0];
                        metafile.getRecords().add(rec);
                    }
                    rec = emfRecRef2[0];

                    // Bytes consumed since pos are compared with the record's declared size. For
                    // size 24 with 16 consumed, the remaining 8 are skipped with a relative seek
                    // (origin 1), and consuming more than the size throws WriterException. This
                    // runs whether or not dispatch succeeded, so records that fail to dispatch are
                    // still stepped over.
                    int unread = (int) (getStream().getPosition() - pos);
                    int sizeInBytes = rec.getSize();
                    unread = sizeInBytes - unread;
                    if (unread > 0) {
                        getStream().seek(unread, 1);
                    } else if (unread < 0) {
                        throw new WriterException("Readed more bytes than the record size.");
                    }
                }
            }
        }

        return metafile;
    }

    public boolean isEmf() {
        long orig = getStream().getPosition();
        StreamReader2 b = new StreamReader2(getStream());
        byte[] signature = b.readBytes(64);
        // The position is restored before checking, so the probe leaves the stream where it was.
        // The check requires the 32-bit value at offset 0 to be 1 and the one at offset 40 to
        // equal the fixed constant.
        getStream().seek(orig, 0);
        return BitConverter2.ToUInt32(signature, 0) == 1L
                && BitConverter2.ToUInt32(signature, 40) == 1179469088L;
    }
}
