/*
 * Reads a PointObject's single point with readPoint and writes it back with writePointReversed;
 * the record carries no other fields.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.GraphicsObject;
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.IntList;
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.PointObject;

/**
 * Unlike the UnsupportedWriteHandler subclasses shown here, read does not call super.read, so the
 * point is the first thing taken from the stream.
 */
public class PointHandler extends BaseHandler {

    public PointHandler() {
    }

    @Override
    public void read(GraphicsObject objectToRead, WmfStreamReader streamReader, IntList list) {
        PointObject pnt = TypeUtils.tryCast(objectToRead, PointObject.class);

        // A failed cast raises an ArgumentException naming this handler's class and the object's
        // class.
        if (pnt == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(),
                    " don't read object ",
                    ObjectUtils.getType(objectToRead).getName()));
        }

        // The whole payload is this one point.
        pnt.setPoint(streamReader.readPoint());
    }

    @Override
    public void write(GraphicsObject wobj, WmfWriter wr) {
        PointObject pnt = TypeUtils.tryCast(wobj, PointObject.class);

        if (pnt == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(),
                    " don't write object ",
                    ObjectUtils.getType(wobj).getName()));
        }

        // writePointReversed is the counterpart that every handler shown here uses for points read
        // with readPoint.
        wr.writePointReversed(pnt.getPoint());
    }
}
