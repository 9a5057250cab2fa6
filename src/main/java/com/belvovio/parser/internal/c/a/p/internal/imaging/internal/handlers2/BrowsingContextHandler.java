/*
 * Reads a BrowsingContext record from a WMF stream and writes it back, with an optional bitmap at
 * the end. The reader decides whether a bitmap is present by comparing the record's word count
 * with a count derived from the high byte of the function. The writer decides from the object
 * itself: a non-null bitmap with a non-empty bit array counts as present. In both directions the
 * depth field and the bitmap exclude each other. Bitmap data passes through DibUtils in
 * variable-size mode.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.Bitmap16;
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.GraphicsObject;
import com.belvovio.parser.internal.c.a.p.internal.wmfobjects.IntList;

public class BrowsingContextHandler extends BaseHandler {

    @Override
    public void read(GraphicsObject objectToRead, WmfStreamReader streamReader, IntList list) {

        BrowsingContext tmpBrowsingContext = TypeUtils.tryCast(objectToRead, BrowsingContext.class);

        // A null from tryCast means the object is of another type; it becomes an ArgumentException
        // that names both this handler's class and the object's class.
        if (tmpBrowsingContext == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(),
                    " don't read object ",
                    ObjectUtils.getType(objectToRead).getName()));
        }

        // A bitmap follows when the record size differs from the size encoded in the function
        boolean hasBitmap = (list.getCount() != (3 + (list.getFunction() >> 8)));

        // Example of the hasBitmap test: a function whose high byte is 6 gives an expected count
        // of 3 + 6 = 9. A count of 9 takes the depth path; any other count, such as 30, takes the
        // bitmap path.
        tmpBrowsingContext.setUsage(streamReader.readUInt16());
        tmpBrowsingContext.setHeight(streamReader.readInt16());
        tmpBrowsingContext.setWidth(streamReader.readInt16());
        tmpBrowsingContext.setOrigin(streamReader.readPoint());
        // Depth is present only in the layout without a bitmap, so start, count and target sit one
        // 16-bit word earlier when a bitmap follows.
        if (!hasBitmap) {
            tmpBrowsingContext.setDepth(streamReader.readInt16());
        }
        tmpBrowsingContext.setStart(streamReader.readInt16());
        tmpBrowsingContext.setCount(streamReader.readInt16());
        tmpBrowsingContext.setTarget(streamReader.readPoint());

        // The bitmap comes after target. With isFixedSize false, DibUtils derives the length of
        // the bit array from width, height and bits per pixel instead of taking 4 bytes.
        if (hasBitmap) {
            // A new Bitmap16 replaces any bitmap the object already holds before DibUtils fills
            // it.
            tmpBrowsingContext.setBitmap(new Bitmap16());

            DibUtils.read(tmpBrowsingContext.getBitmap(), streamReader, false);
        }
    }

    @Override
    public void write(GraphicsObject wobj, WmfWriter wr) {
        BrowsingContext tmpBrowsingContext = TypeUtils.tryCast(wobj, BrowsingContext.class);

        if (tmpBrowsingContext == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(),
                    " don't write object ",
                    ObjectUtils.getType(wobj).getName()));
        }

        // Field order here matches the order read; changing either side alters what a round
        // trip produces.
        wr.writeWord(tmpBrowsingContext.getUsage());
        wr.writeWord(tmpBrowsingContext.getHeight());
        wr.writeWord(tmpBrowsingContext.getWidth());
        // Origin and target use writePointReversed, the writer call that every handler shown here
        // pairs with readPoint.
        wr.writePointReversed(tmpBrowsingContext.getOrigin());

        // Depth is written only when there is no non-empty bitmap, so a bitmap with an empty bit
        // array is treated as absent.
        if (tmpBrowsingContext.getBitmap() == null || tmpBrowsingContext.getBitmap().getBits().length == 0) {
            wr.writeWord(tmpBrowsingContext.getDepth());
        }

        wr.writeWord(tmpBrowsingContext.getStart());
        wr.writeWord(tmpBrowsingContext.getCount());

        wr.writePointReversed(tmpBrowsingContext.getTarget());

        // This uses the same non-empty test as the depth branch, so exactly one of depth or bitmap
        // is written for any object.
        if (tmpBrowsingContext.getBitmap() != null && tmpBrowsingContext.getBitmap().getBits().length != 0) {
            DibUtils.write(tmpBrowsingContext.getBitmap(), wr);
        }
    }
}
