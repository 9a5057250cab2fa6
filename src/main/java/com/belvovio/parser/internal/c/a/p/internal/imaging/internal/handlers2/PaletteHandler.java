/*
 * Reads a palette record in three parts: the 16-bit marker PALETTE_START, then an unsigned 16-bit
 * entry count, then that many 32-bit entries stored on the object's palette. Writing emits the
 * same three parts, taking the count from the entries array.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.errors.ErrorCause;
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.GraphicsObject;
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.IntList;
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.PaletteObject;

public class PaletteHandler extends UnsupportedWriteHandler {

    /**
     * This is the marker value that the read check and the write both use, 0x0300 in hex.
     */
    public static final int PALETTE_START = 768;

    public PaletteHandler() {
    }

    @Override
    public void read(GraphicsObject objectToRead, WmfStreamReader streamReader, IntList list) {
        PaletteObject pal = TypeUtils.tryCast(objectToRead, PaletteObject.class);

        if (pal == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(),
                    " don't read object ",
                    ObjectUtils.getType(objectToRead).getName()));
        }

        super.read(objectToRead, streamReader, list);

        // Any other start value raises ErrorCause before the count or the entries are read.
        if (streamReader.readUInt16() != PALETTE_START) {
            throw new ErrorCause("Palette start mast be 0x0300");
        }

        // The count is unsigned, from 0 to 65535, and sets how many 32-bit entries are read. A
        // count of 0 asks for none.
        int len = streamReader.readUInt16();
        pal.getPalette().setEntries(streamReader.readInt32Array(len));
    }

    @Override
    public void write(GraphicsObject wobj, WmfWriter wr) {
        PaletteObject pal = TypeUtils.tryCast(wobj, PaletteObject.class);

        if (pal == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(),
                    " don't write object ",
                    ObjectUtils.getType(wobj).getName()));
        }

        wr.writeWord((short) PALETTE_START);
        // The count is taken from the array length, so it matches the number of doublewords that
        // follow.
        wr.writeWord(pal.getPalette().getEntries().length);
        wr.writeDwords(pal.getPalette().getEntries());
    }
}
