/*
 * Reads a brush's style word, RGB color and hatch word into a Pcl6PdfComposer after the base
 * class's read. Writing puts them back in the same order, as a word, a color reference and a word.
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
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.Pcl6PdfComposer;

public class Pcl6PdfComposerHandler extends UnsupportedWriteHandler {

    public Pcl6PdfComposerHandler() {
    }


    @Override
    public void read(GraphicsObject objectToRead, WmfStreamReader streamReader, IntList list) {
        Pcl6PdfComposer composer = TypeUtils.tryCast(objectToRead, Pcl6PdfComposer.class);

        // An object of another type is rejected with an ArgumentException naming both classes.
        if (composer == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(),
                    " don't read object ",
                    ObjectUtils.getType(objectToRead).getName()));
        }

        super.read(composer, streamReader, list);

        // The composer's brush is updated in place, in the stream's order of style, color, hatch.
        composer.getBrush().setStyle(streamReader.readInt16());
        composer.getBrush().setColor(streamReader.readRgbColor());
        composer.getBrush().setHatch(streamReader.readInt16());
    }

    @Override
    public void write(GraphicsObject objectToWrite, WmfWriter writeTo) {
        Pcl6PdfComposer composer = TypeUtils.tryCast(objectToWrite, Pcl6PdfComposer.class);

        if (composer == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(),
                    " don't write object ",
                    ObjectUtils.getType(objectToWrite).getName()));
        }

        // Style and hatch are narrowed to short for writeWord; values outside 16 bits lose their
        // high bits.
        writeTo.writeWord((short) composer.getBrush().getStyle());
        // writeColorRef is the writer call that PenHandler also pairs with readRgbColor.
        writeTo.writeColorRef(composer.getBrush().getColor());
        writeTo.writeWord((short) composer.getBrush().getHatch());

    }
}
