/*
 * Rebuilds images from parsed EMF+ image records. toImage picks a bitmap or metafile builder by
 * record type and throws IllegalArgumentException for any other type. A bitmap comes either from
 * raw bytes copied into a new bitmap or from bytes read through a MemoryStream. A metafile is read
 * from a MemoryStream over its data.
 */
package com.belvovio.parser.internal.c.a.i.internal.emfplus;

import com.belvovio.parser.internal.drawing3.G;
import com.belvovio.parser.internal.drawing3.cD;
import com.belvovio.parser.internal.imaging.codec2.M;
import com.belvovio.parser.internal.c.a.i.internal.mC.L;
import com.belvovio.parser.internal.c.a.i.internal.mC.T;
import com.belvovio.parser.internal.c.a.i.internal.mC.v;
import com.belvovio.parser.internal.c.a.i.system.io.MemoryStream;

public class ImageConverter
{
    public static G toImage(final L imageObject) {
        if (imageObject.a() instanceof com.belvovio.parser.internal.c.a.i.internal.mC.e) {
            return createBitmap((com.belvovio.parser.internal.c.a.i.internal.mC.e)imageObject.a());
        }
        if (imageObject.a() instanceof T) {
            return createMetafile((T)imageObject.a());
        }
        throw new IllegalArgumentException("Unknown type of EMF+ Image");
    }

    private static com.belvovio.parser.internal.c.a.i.internal.jq.b createBitmap(final com.belvovio.parser.internal.c.a.i.internal.mC.e bitmapData) {
        if (bitmapData.a() instanceof com.belvovio.parser.internal.c.a.i.internal.mC.f) {
            final byte[] bytes = ((com.belvovio.parser.internal.c.a.i.internal.mC.f)bitmapData.a()).b();
            final com.belvovio.parser.internal.c.a.i.internal.jq.b bitmap = new com.belvovio.parser.internal.c.a.i.internal.jq.b(bitmapData.f(), bitmapData.b(), bitmapData.c());
            // The whole area, from (0,0) to s() by i(), is locked with mode 3 and m(). The bytes
            // are copied into the locked buffer, and only then is the lock passed back with
            // bitmap.a, so the data is in place before the bitmap returns. If bytes.length exceeds
            // the buffer, arraycopy throws IndexOutOfBoundsException.
            final com.belvovio.parser.internal.c.a.i.internal.jt.a lockRegion = bitmap.a(new cD(0, 0, bitmap.s(), bitmap.i()), 3, bitmap.m());
            System.arraycopy(bytes, 0, (byte[])lockRegion.e().e().b(), 0, bytes.length);
            bitmap.a(lockRegion);
            return bitmap;
        }
        if (bitmapData.a() instanceof v) {
            final v streamData = (v)bitmapData.a();
            return new com.belvovio.parser.internal.c.a.i.internal.jq.b(new MemoryStream(streamData.b().a()));
        }
        throw new IllegalArgumentException("Unknown type of EMF+ Bitmap");
    }

    private static M createMetafile(final T metafileData) {
        return new M(new MemoryStream(metafileData.c().a()));
    }
}
