/*
 * Reads a WMF metafile into a MetafileBuilder. An optional placeable header is tried first, then
 * the standard header is required, and records are read until the end offset derived from the
 * header is reached or a record whose getSize() is 0 appears. Each record header is read by
 * EntryReader, parsed by the handler HandlerRegistry returns for it, and appended; escape records
 * are also gathered into RecordBatch groups, each added when it fills. Leftover bytes of a record
 * are skipped using its declared length so the stream stays aligned. isWmf runs the two header
 * reads as a probe and always puts the stream back.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile4;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.EntryReader;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.HandlerRegistry;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.c.a.s.internal.escapes.EmfEscapeRecord;
import com.belvovio.parser.internal.c.a.s.internal.escapes.RecordBatch;
import com.belvovio.parser.internal.c.a.s.internal.recordtypes.RecordType;
import com.belvovio.parser.internal.c.a.s.internal.records5.ConfigRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.ExtendedIntRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.InvalidMetafileException;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.RecordReadException;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.WriterException;
import com.belvovio.parser.internal.c.a.s.internal.builders.MetafileBuilder;
import com.belvovio.parser.internal.wmf.handlers.DibRecordReader;
import com.belvovio.parser.internal.wmf.handlers.MetafileHeaderParser;

public class WmfReader extends MetafileReader {
    public WmfReader(SeekableStream stream) {
        super(stream);
    }

    public MetafileImage readMetafile() {
        MetafileBuilder metafile = new MetafileBuilder();

        ConfigRecord wmfCreator = new ConfigRecord();
        MetafileHeaderParser wmfHeaderReader = new MetafileHeaderParser();
        // The position is saved so that an unreadable placeable header can be undone and the
        // standard header read from the same offset.
        long position = getStream().getPosition();
        boolean isFail;
        ConfigRecord[] refinternalConfig_0 = {wmfCreator};
        isFail = !(wmfHeaderReader.readHeader(refinternalConfig_0, getStream()));
        wmfCreator = refinternalConfig_0[0];
        if (isFail) {
            getStream().seek(position, 0);
        } else {
            Rectangle2 clipRect = wmfCreator.getStyle().getWindow().getBounds();
            // A placeable header is stored only when its window bounds have nonzero width and
            // height. Otherwise its bytes stay consumed but it is not stored, so its padding plays
            // no part in the end offset.
            if ((clipRect.getWidth() != 0) && (clipRect.getHeight() != 0)) {
                metafile.setPlaceable(wmfCreator);
            }
        }

        {
            ExtendedIntRecord wmfRec0 = new ExtendedIntRecord();

            // read standard header
            DibRecordReader dibHeaderReader = new DibRecordReader();
            ExtendedIntRecord[] refstandartHeader_0 = {wmfRec0};
            isFail = !(dibHeaderReader.readRecord(refstandartHeader_0, getStream()));
            wmfRec0 = refstandartHeader_0[0];
            // Unlike the placeable header, the standard header is mandatory, and failing to read
            // it aborts with InvalidMetafileException.
            if (isFail) {
                throw new InvalidMetafileException();
            }

            metafile.setHeader(wmfRec0);
        }

        long metafileEnd;
        {

            // Escape records are accumulated here. When the batch becomes full, it is added to the
            // records ahead of the escape record that filled it, and a fresh batch is started.
            RecordBatch cabak = new RecordBatch();

            while (true) {
                // The end offset is the header's getAddress() doubled and masked to 32 bits, plus
                // the placeable padding when one was stored. For address 100 and padding 22, the
                // records end at byte 222. The offset is recomputed on each pass, and the loop
                // stops once the position reaches it.
                metafileEnd = (((((long) metafile.getHeader().getAddress()) * 2) & 0xffffffffL) + ((metafile.getPlaceable() != null) ? metafile.getPlaceable().getPadding() : 0)) & 0xffffffffL;
                if ((getStream().getPosition() < metafileEnd)) {
                    // read the record header
                    StructureBase wmfRecord = new StructureBase();
                    long startPosition = getStream().getPosition();
                    StructureBase[] refwmfRecord_1 = {wmfRecord};
                    // A record header that cannot be read is fatal, unlike a record body that
                    // fails to parse, which is only logged.
                    isFail = !(EntryReader.readEntry(refwmfRecord_1, getStream()));
                    wmfRecord = refwmfRecord_1[0];
                    if (isFail) {
                        throw new RecordReadException("Unable to read wmf records");
                    }

                    // read the record itself
                    EntryReader wmfRecordReader = HandlerRegistry.getHandler(wmfRecord.getSize());
                    StructureBase[] refwmfRecord_2 = {wmfRecord};
                    boolean isSuccess = wmfRecordReader.parseEntry(refwmfRecord_2, getStream());
                    wmfRecord = refwmfRecord_2[0];
                    if (isSuccess) {
                        EmfEscapeRecord escapeRecord = ObjectCasts.castTo(wmfRecord, EmfEscapeRecord.class);

                        if (escapeRecord != null) {
                            cabak.add(escapeRecord);

                            if (cabak.isFull()) {
                                metafile.getRecords().add(cabak);
                                cabak = new RecordBatch();
                            }
                        }

                        metafile.getRecords().add(wmfRecord);
                    } else {
                        Debug.writeRaw(StringHelper.concat(new String[]{"***Error***: Failed to read wmf record. Type:", EnumHelper.format(RecordType.class, wmfRecord.getSize())}));
                    }

                    // Check if this is the final record
                    if ((wmfRecord.getSize() == 0)) {
                        break;
                    }

                    // In case there are some unread bytes for some reason, skip till the end of record
                    long bytesRead = (int) (getStream().getPosition() - startPosition);
                    long unread64 = (((((long) wmfRecord.getPosition()) * 2) & 0xffffffffL) - bytesRead);
                    if (unread64 > 0) {
                        getStream().seek(unread64, 1);
                    } else if (unread64 < 0) {
                        throw new WriterException("Readed more bytes than the record size.");
                    }

                    // Another record is read only if at least 6 bytes remain before the end
                    // offset; for example, at byte 218 with an end of 222 the loop stops.
                    if ((getStream().getPosition() + 6) <= ((((((long) metafile.getHeader().getAddress()) * 2) & 0xffffffffL) + ((metafile.getPlaceable() != null) ? metafile.getPlaceable().getPadding() : 0)) & 0xffffffffL)) {
                        continue;
                    } else {
                        break;
                    }
                }
                break;
            }

        }

        return metafile;
    }

    public boolean isWmf() {
        boolean result = true;
        // The starting position is restored in the finally block, so the stream is back where it
        // began whether the probe succeeds, fails or throws.
        long pos = getStream().getPosition();
        try {
            ConfigRecord wmfCreator = new ConfigRecord();
            MetafileHeaderParser wmfHeaderReader = new MetafileHeaderParser();
            boolean isFail;
            ConfigRecord[] refinternalConfig_0 = {wmfCreator};
            isFail = !(wmfHeaderReader.readHeader(refinternalConfig_0, getStream()));
            wmfCreator = refinternalConfig_0[0];
            // Failing to read a placeable header only rewinds the stream; the result depends
            // solely on the standard header read below.
            if (isFail) {
                getStream().seek(pos, 0);
            }

            ExtendedIntRecord wmfRec0 = new ExtendedIntRecord();

            // read standard header
            DibRecordReader dibHeaderReader = new DibRecordReader();
            ExtendedIntRecord[] refstandartHeader_0 = {wmfRec0};
            isFail = !(dibHeaderReader.readRecord(refstandartHeader_0, getStream()));
            wmfRec0 = refstandartHeader_0[0];
            if (isFail) {
                result = false;
            }
        } finally {
            getStream().seek(pos, 0);
        }

        return result;
    }
}
