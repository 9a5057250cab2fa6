/*
 * Reads and writes a CompositeRecord: a data kind, the width, height and origin of a source area,
 * the same three for a target area, and then a payload whose layout PayloadSerializer handles. The
 * fixed fields carry no tags, so write must emit them in exactly the order read consumes them, and
 * the payload comes last in both.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators.Operators;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.records.CompositeRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.IntList;
import com.belvovio.parser.internal.c.a.p.internal.records.WmfObject;

public class CompositeHandler extends BaseHandler {
    @Override
    public void read(WmfObject wmfObject, WmfStreamReader wmfStreamReader, IntList intList) {
        CompositeRecord record = Operators.as(wmfObject, CompositeRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(wmfObject).getName()}));
        }
        // The data kind is read first because the payload read at the end needs it to choose its
        // layout.
        record.setDataKind(wmfStreamReader.readUInt16());
        record.setSourceWidth(wmfStreamReader.readUInt16());
        record.setSourceHeight(wmfStreamReader.readUInt16());
        record.setSourceOrigin(wmfStreamReader.readPoint().Clone());
        record.setTargetWidth(wmfStreamReader.readUInt16());
        record.setTargetHeight(wmfStreamReader.readUInt16());
        record.setTargetOrigin(wmfStreamReader.readPoint().Clone());
        // PayloadSerializer gets the record's data kind and the size of intList; the fixed fields
        // before it must already be consumed, or it would start reading in the middle of the
        // record.
        PayloadSerializer.read(record.getData(), wmfStreamReader, record.getDataKind(), intList.size());
    }

    @Override
    public void write(WmfObject wmfObject, WmfWriter wmfWriter) {
        CompositeRecord record = Operators.as(wmfObject, CompositeRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(wmfObject).getName()}));
        }
        // These seven writes follow the seven reads one for one; swapping any two would shift
        // every later field, including the payload.
        wmfWriter.write(record.getDataKind());
        wmfWriter.write(record.getSourceWidth());
        wmfWriter.write(record.getSourceHeight());
        wmfWriter.write(record.getSourceOrigin().Clone());
        wmfWriter.write(record.getTargetWidth());
        wmfWriter.write(record.getTargetHeight());
        wmfWriter.write(record.getTargetOrigin().Clone());
        PayloadSerializer.write(record.getData(), wmfWriter);
    }
}
