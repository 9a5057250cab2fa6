/*
 * Reads a DxfValueList as a start point, an end point and a rectangle read in reversed order.
 * Writing emits the start and end points followed by the object's 32-bit flags value.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.GraphicsObject;
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.IntList;

public class DxfValueListHandler extends BaseHandler {

    public DxfValueListHandler() {
    }

    @Override
    public void read(GraphicsObject objectToRead, WmfStreamReader streamReader, IntList list) {
        DxfValueList dxfvl = TypeUtils.tryCast(objectToRead, DxfValueList.class);

        // Objects that are not a DxfValueList are rejected with an ArgumentException naming both
        // classes.
        if (dxfvl == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(),
                    " don't read object ",
                    ObjectUtils.getType(objectToRead).getName()));
        }

        // The fields are read in stream order: start, end, then bounds. Swapping any two reads
        // would shift every later field.
        dxfvl.setStart(streamReader.readPoint());
        dxfvl.setEnd(streamReader.readPoint());
        dxfvl.setBounds(streamReader.readReversedRectangle());
    }

    @Override
    public void write(GraphicsObject wobj, WmfWriter wr) {
        DxfValueList dxfvl = TypeUtils.tryCast(wobj, DxfValueList.class);

        if (dxfvl == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(),
                    " don't write object ",
                    ObjectUtils.getType(wobj).getName()));
        }

        // The points use writePointReversed, the counterpart of readPoint in these handlers.
        wr.writePointReversed(dxfvl.getStart());
        wr.writePointReversed(dxfvl.getEnd());
        // Flags are written as one doubleword straight after the two points.
        wr.writeDword(dxfvl.getFlags());
    }
}
