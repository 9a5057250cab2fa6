/*
 * Reads a DibObject record in three parts after the base class's read. First comes a Bitmap16
 * header in fixed-size mode, then an 18-byte header block, then a pixel block whose size is
 * computed from the bitmap's width, height and bits per pixel. Writing emits the bitmap through
 * DibUtils, then exactly 18 header bytes, then the stored bits.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.errors.ErrorCause;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.Bitmap16;
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.DibObject;
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.GraphicsObject;
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.IntList;

public class DibObjectHandler extends UnsupportedWriteHandler {

    public DibObjectHandler() {
    }

    @Override
    public void read(GraphicsObject objectToRead, WmfStreamReader streamReader, IntList list) {
        DibObject dob = TypeUtils.tryCast(objectToRead, DibObject.class);

        // A failed cast ends here with an ArgumentException naming both classes.
        if (dob == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(),
                    " don't read object ",
                    ObjectUtils.getType(objectToRead).getName()));
        }

        super.read(dob, streamReader, list);
        Bitmap16 bitmap16 = dob.getBitmap();
        // With isFixedSize true, DibUtils takes only 4 bytes as the bitmap's bits. That leaves the
        // pixel data in the stream for the reads below.
        DibUtils.read(bitmap16, streamReader, true);

        // The size must be computed after DibUtils.read, which sets the width, height and bits per
        // pixel it depends on.
        int bitmapLength = bitmapLength(bitmap16);
        dob.setHeader(streamReader.readBytes(18));
        dob.setBits(streamReader.readBytes(bitmapLength));
    }

    @Override
    public void write(GraphicsObject wobj, WmfWriter wr) {
        DibObject dob = TypeUtils.tryCast(wobj, DibObject.class);

        if (dob == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(),
                    " don't write object ",
                    ObjectUtils.getType(wobj).getName()));
        }

        DibUtils.write(dob.getBitmap(), wr);

        // The output header is always 18 bytes. A null header, or one of another length, is
        // replaced by 18 zero bytes, so the pixel block keeps its offset.
        if (dob.getHeader() != null && dob.getHeader().length == 18) {
            wr.writeBytes(dob.getHeader());
        } else {
            wr.writeBytes(new byte[18]);
        }

        // The bits carry no length prefix; a reader recomputes their size from the bitmap's
        // dimensions.
        wr.writeBytes(dob.getBits());
    }

    /**
     * Each row is width times bits-per-pixel bits, rounded up to a multiple of 16 bits and
     * converted to bytes, then multiplied by height. Example: width 10 at 24 bits gives 240, plus
     * 15 is 255, shifted right 4 is 15 words, shifted left 1 is 30 bytes per row; height 5 gives
     * 150.
     */
    private static int bitmapLength(Bitmap16 bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Negative dimensions are rejected, since they would produce a negative byte count for
        // readBytes.
        if (width < 0 || height < 0) {
            throw new ErrorCause("WmfBitmap16 dimensions must not be negative");
        }
        // Masking with 0xFF treats bits-per-pixel values above 127 as unsigned. Working in long
        // keeps large products from wrapping before the Integer.MAX_VALUE check.
        long length = (((((long) width * (bitmap.getBitsPixel() & 0xFF)) + 15) >> 4) << 1) * height;
        if (length > Integer.MAX_VALUE) {
            throw new ErrorCause("WmfBitmap16 size is too large");
        }
        return (int) length;
    }
}
