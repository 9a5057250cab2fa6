/*
 * Writes a WMF metafile: finishes it, writes its header when present and its draw context, then
 * each record through a handler chosen by the record's getSize() value. Each record gets a common
 * header and then the handler's output, and is padded forward to its declared length, taken as
 * getPosition() two-byte units; overrunning that length throws. Non-WMF input throws
 * MetafileWriteException.
 */
package com.belvovio.parser.internal.c.a.s.internal.writers;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.DrawContext;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.HeaderWriter;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.wmf.WmfMetafile;
import com.belvovio.parser.internal.c.a.s.internal.serialization2.HandlerRegistry;
import com.belvovio.parser.internal.c.a.s.internal.wmfhandlers.MetafileRecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.wmftypes.WmfRecordType;
import com.belvovio.parser.internal.c.a.s.internal.writeexceptions.MetafileWriteException;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class WmfWriter extends RecordWriter {
    public WmfWriter(SeekableStream seekableStream) {
        super(seekableStream);
    }

    @Override
    protected void writeMetafile(MetafileImage metafileImage) {
        WmfMetafile wmfMetaFile = ObjectCasts.castTo(metafileImage, WmfMetafile.class);
        if (wmfMetaFile != null) {
            // finish() is called before anything is read from the metafile.
            wmfMetaFile.finish();
            if (wmfMetaFile.getHeader() != null) {
                new HeaderWriter().write(wmfMetaFile.getHeader(), getStream());
            }
            new DrawContext().write(wmfMetaFile.getDrawContext(), getStream());
            for (int i = 0; i < wmfMetaFile.getRecords().size(); i++) {
                // Records whose getSize() is 65535 are passed over with nothing written.
                if (((StructureBase) wmfMetaFile.getRecords().get(i)).getSize() != 65535) {
                    StructureBase structureBase = (StructureBase) wmfMetaFile.getRecords().get(i);
                    MetafileRecordHandler recordHandler = HandlerRegistry.getHandler(structureBase.getSize());
                    if (recordHandler == null) {
                        throw new MetafileWriteException(StringHelper.concat(new String[]{"Unable to write record:", EnumHelper.format(WmfRecordType.class, structureBase.getSize())}));
                    }
                    // position marks the record start before its header, so the length check
                    // covers header and body.
                    long position = getStream().getPosition();
                    MetafileRecordHandler.writeHeader(structureBase, getStream());
                    recordHandler.write(structureBase, getStream());
                    // Expected end is start plus getPosition() * 2, masked to 32 bits: starting at
                    // 100 with getPosition() 5 the end is 110, so a stream at 106 skips 4 and one
                    // at 112 throws.
                    long position2 = position + ((structureBase.getPosition() & 0xffffffffL) * 2L & 0xffffffffL);
                    long position3 = position2 - getStream().getPosition();
                    if (position3 < 0) {
                        throw new MetafileWriteException("Writed more bytes than RecordSize");
                    } else if (position3 > 0) {
                        // skip the part of the record that was not written
                        getStream().seek(position3, 1);
                    }
                }
            }
            return;
        }
        throw new MetafileWriteException("Metafile is not WMF image");
    }
}
