/*
 * Reads and writes a record holding a single point, kept on a PointRecord. read takes the point
 * with readPoint, and write sends it back with writePointReversed. This is the same pairing
 * BitmapDataRecordHandler uses for its offset. Unlike that handler, the point is stored and passed
 * without Clone(), so the record holds whatever object readPoint returns.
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
import com.belvovio.parser.internal.c.a.p.internal.metafile.PointRecord;

public class WordRecordHandler extends BaseHandler {
    @Override
    public void read(MetaRecord record, WmfStreamReader reader, IntList parametersSize) {
        PointRecord wordRecord = TypeUtils.as(record, PointRecord.class);
        if (wordRecord == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()));
        }
        // parametersSize is not consulted; every call consumes exactly one point.
        wordRecord.setPoint(reader.readPoint());
    }

    @Override
    public void write(MetaRecord record, WmfWriter writer) {
        PointRecord pointRecord = TypeUtils.as(record, PointRecord.class);
        if (pointRecord == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()));
        }
        // writePointReversed is the write counterpart to readPoint, so a point that is read and
        // then written keeps its field order.
        writer.writePointReversed(pointRecord.getPoint());
    }
}
