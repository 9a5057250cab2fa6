/*
 * Reads and writes a record made of a color plus a one-byte mode. readColor returns the color and
 * also fills a caller-supplied one-element array with the mode. read therefore allocates that
 * array, calls readColor, and only afterwards copies arr[0] into the record. write passes both
 * values to the two-argument writeColorRef, so the mode is written together with the color rather
 * than as a separate word.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.metafile.MetaRecord;
import com.belvovio.parser.internal.c.a.p.internal.metafile.IntList;
import com.belvovio.parser.internal.c.a.p.internal.metafile.ByteArrayRecord;

public class ByteArrayRecordHandler extends BaseHandler {
    @Override
    public void read(MetaRecord record, WmfStreamReader reader, IntList parametersSize) {
        ByteArrayRecord bArrRecord = TypeUtils.as(record, ByteArrayRecord.class);
        if (bArrRecord == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()));
        }

        // The array needs at least one element because arr[0] is read back. Java starts it at
        // zero, so the mode stays 0 if readColor leaves it untouched.
        byte[] arr = new byte[1];
        bArrRecord.setColor(reader.readColor(arr));
        // This line must come after readColor; read earlier, arr[0] would still be zero.
        bArrRecord.setMode(arr[0]);
    }

    @Override
    public void write(MetaRecord record, WmfWriter writer) {
        // Anything that TypeUtils.as cannot return as a ByteArrayRecord is refused with an
        // ArgumentException before anything is written.
        ByteArrayRecord bytRecord = TypeUtils.as(record, ByteArrayRecord.class);
        if (bytRecord == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()));
        }
        writer.writeColorRef(bytRecord.getColor(), bytRecord.getMode());
    }
}
