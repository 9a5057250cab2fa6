/*
 * Writes an EMF metafile record by record, looking up a handler for each record type and checking
 * that the stream sits at the record's stored offset before writing it. After each handler the
 * stream moves forward to the record's end so the next offset check lines up; anything that is not
 * an EmfMetafile throws WriterException.
 */
package com.belvovio.parser.internal.c.a.s.internal.writers;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.api.shared.internal.metafiles.EmfMetafile;
import com.belvovio.parser.internal.c.a.s.internal.emfhandlers.EmfHandlerRegistry;
import com.belvovio.parser.internal.c.a.s.internal.emfhandlers.EmfRecordHandler;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.internal.gdi.EmfRecordTypes;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter;
import com.belvovio.parser.internal.c.a.s.internal.writeexceptions.WriterException;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class EmfWriter extends RecordWriter {
    public EmfWriter(SeekableStream seekableStream) {
        super(seekableStream);
    }

    @Override
    protected void writeMetafile(MetafileImage metafileImage) {
        EmfMetafile emfMetaFile = ObjectCasts.castTo(metafileImage, EmfMetafile.class);
        if (emfMetaFile != null) {
            StreamWriter streamWriter = new StreamWriter(getStream());
            // Records must be stored in stream order with offsets measured on this stream; the
            // first record's offset must equal the stream's starting position.
            for (int i = 0; i < emfMetaFile.getRecords().size(); i++) {
                EmfRecord2 emfRecord = (EmfRecord2) emfMetaFile.getRecords().get(i);
                EmfRecordHandler recordWriter = EmfHandlerRegistry.getHandler(emfRecord.getType());
                if (recordWriter == null) {
                    throw new WriterException(StringHelper.concat(new String[]{"Unable to write record:", EnumHelper.format(EmfRecordTypes.class, emfRecord.getType())}));
                } else if (emfRecord.getOffset() != streamWriter.getStream().getPosition()) {
                    throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Invalid writer position. Record index=", Int32.toString(i)}));
                } else {
                    recordWriter.write(emfRecord, streamWriter);
                    // The gap is offset plus size minus the current position: a record at 200 with
                    // size 40 that wrote 32 bytes leaves 8 to skip; a negative gap is not sought
                    // back, so the next record's position check fails.
                    int offset = ((int) ((emfRecord.getOffset() + ((long) emfRecord.getSize())) - streamWriter.getStream().getPosition()));
                    if (offset > 0) {
                        // skip the part of the record that was not written
                        streamWriter.getStream().seek((long) offset, 1);
                    }
                }
            }
            return;
        }
        throw new WriterException("Metafile is not EMF image");
    }
}
