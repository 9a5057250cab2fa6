/*
 * Reads and writes a record made of a color followed by an offset point. read takes an RGB color
 * and then a point from the WmfStreamReader and stores both on the BitmapDataRecord. write emits
 * them in the same order, the color through writeColorRef and the point through
 * writePointReversed. Both methods refuse any record that TypeUtils.as does not return as a
 * BitmapDataRecord.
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
import com.belvovio.parser.internal.c.a.p.internal.metafile.BitmapDataRecord;

public class BitmapDataRecordHandler extends BaseHandler {
    @Override
    public void read(MetaRecord record, WmfStreamReader reader, IntList parametersSize) {
        // parametersSize is never consulted, because the layout is always one color followed by
        // one point.
        BitmapDataRecord bmpRecord = TypeUtils.as(record, BitmapDataRecord.class);
        if (bmpRecord == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()));
        }
        // The color must be read before the offset because the stream holds them in that order;
        // swapping the calls would load the point's bytes into the color.
        bmpRecord.setColor(reader.readRgbColor());
        bmpRecord.setOffset(reader.readPoint().Clone());
    }

    @Override
    public void write(MetaRecord record, WmfWriter writer) {
        BitmapDataRecord bmpRecord = TypeUtils.as(record, BitmapDataRecord.class);
        if (bmpRecord == null) {
            // The same type check as read, so a mismatched record fails in both directions with a
            // message naming the handler and the record class.
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()));
        }
        writer.writeColorRef(bmpRecord.getColor());
        writer.writePointReversed(bmpRecord.getOffset().Clone());
    }
}
