/*
 * Reads a pen's style, width and color into a PenObject's pen after the base class's read: an
 * unsigned 16-bit style, a 32-bit point read as the width, and an RGB color. Writing emits them in
 * the same order, as a word, a doubleword and a color reference.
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
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.PenObject;

public class PenHandler extends UnsupportedWriteHandler {

    public PenHandler() {
    }

    @Override
    public void read(GraphicsObject objectToRead, WmfStreamReader streamReader, IntList list) {
        PenObject pnt = TypeUtils.tryCast(objectToRead, PenObject.class);

        // Objects that are not a PenObject end in an ArgumentException naming both classes.
        if (pnt == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(),
                    " don't read object ",
                    ObjectUtils.getType(objectToRead).getName()));
        }

        super.read(objectToRead, streamReader, list);

        // Style is read unsigned, so values from 32768 to 65535 stay positive.
        pnt.getPen().setStyle(streamReader.readUInt16());
        // The width is read as a 32-bit point and written back with writeDword as one 32-bit
        // value, so both sides take the same 4 bytes.
        pnt.getPen().setWidth(streamReader.readPoint32());
        pnt.getPen().setColor(streamReader.readRgbColor());
    }

    @Override
    public void write(GraphicsObject wobj, WmfWriter wr) {
        PenObject pnt = TypeUtils.tryCast(wobj, PenObject.class);

        if (pnt == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(),
                    " don't write object ",
                    ObjectUtils.getType(wobj).getName()));
        }

        // The field order matches read: style, width, color.
        wr.writeWord(pnt.getPen().getStyle());
        wr.writeDword(pnt.getPen().getWidth());
        wr.writeColorRef(pnt.getPen().getColor());
    }
}
