/*
 * Maps a PointRecord to a single point, read with readPoint and written with writePoint. Each
 * method first checks the record type and then moves only that one point, so the bytes consumed
 * and produced are whatever those two reader and writer methods use for a point.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.records.IntList;
import com.belvovio.parser.internal.c.a.p.internal.records.MetafileRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.PointRecord;

/**
 * Defines handler with a single point field.
 */
public class SingleIntHandler extends BaseHandler {
    
    @Override
    public void read(MetafileRecord source, WmfStreamReader reader, IntList recordData) {
        // A record that is not a PointRecord makes the cast yield null, and an ArgumentException
        // naming this handler and the record's class is thrown before anything is read.
        PointRecord command = TypeUtils.safeCast(source, PointRecord.class);
        if (command == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                                                        .getName(), " don't read object ", ObjectUtils.getType(source)
                    .getName()}));
        }
        command.setPoint(reader.readPoint());
    }
    
    @Override
    public void write(MetafileRecord source, WmfWriter writer) {
        PointRecord command = TypeUtils.safeCast(source, PointRecord.class);
        if (command == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this)
                                                        .getName(), " don't write object ", ObjectUtils.getType(source)
                    .getName()}));
        }
        // writePoint is the counterpart of readPoint in read, which keeps the read and write
        // layouts in step for this record.
        writer.writePoint(command.getPoint());
    }
}
