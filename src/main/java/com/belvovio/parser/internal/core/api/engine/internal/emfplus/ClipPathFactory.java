/*
 * Builds image objects from EMF+ image records for textured brushes. toImage picks a bitmap or a
 * metafile by the section's runtime type. A bitmap is either filled from raw pixel bytes or read
 * from a byte stream. Unknown kinds end in IllegalArgumentException.
 */
package com.belvovio.parser.internal.core.api.engine.internal.emfplus;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.ImageBase;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.c.a.b.internal.imaging.MetafileImage;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.drawing.model.Cell2;
import com.belvovio.parser.internal.drawing.model.Cursor;
import com.belvovio.parser.internal.drawing.model.DataRecord;
import com.belvovio.parser.internal.drawing.model.Glyph2;
import com.belvovio.parser.internal.drawing.model.Payload;

public class ClipPathFactory {

    /**
     * A null section, or any type other than Cursor or Cell2, reaches the throw.
     */
    public static ImageBase toImage(Glyph2 imageRecord) {
        if (imageRecord.getSection() instanceof Cursor) {
            return toBitmap((Cursor) imageRecord.getSection());
        }

        if (imageRecord.getSection() instanceof Cell2) {
            return toMetafile((Cell2) imageRecord.getSection());
        }

        throw new IllegalArgumentException("Unknown type of EMF+ Image");
    }

    private static Bitmap2 toBitmap(Cursor bitmapRecord) {
        if (bitmapRecord.getAnchor() instanceof DataRecord) {
            byte[] pixels = ((DataRecord) bitmapRecord.getAnchor()).getData();
            Bitmap2 bitmap = new Bitmap2(bitmapRecord.getLength(), bitmapRecord.getStart(), bitmapRecord.getEnd());

            Rectangle2 rect = new Rectangle2(0, 0, bitmap.getWidth4(), bitmap.getBytesPerPixel());
            Context context = bitmap.getRaster4(rect, 3, bitmap.readBytes());

            // The record's pixel bytes are copied straight into the raster's backing byte array,
            // which must be at least as long as the record data or arraycopy throws.
            System.arraycopy(pixels, 0, (byte[]) ((byte[]) context.getRaster().getDataBuffer().getData()), 0, pixels.length);
            // validate receives the filled context, so the copy above has to run first.
            bitmap.validate(context);

            return bitmap;
        }

        if (bitmapRecord.getAnchor() instanceof Payload) {
            Payload payload = (Payload) bitmapRecord.getAnchor();
            // Payload data is not copied pixel by pixel; the whole byte array is wrapped in a
            // ByteArrayStream and read by the Bitmap2 stream constructor.
            return new Bitmap2(new ByteArrayStream(payload.getData().getBytes()));
        }

        throw new IllegalArgumentException("Unknown type of EMF+ Bitmap");
    }

    private static MetafileImage toMetafile(Cell2 metafileRecord) {
        // The metafile bytes are wrapped in a stream and read by MetafileImage.
        return new MetafileImage(new ByteArrayStream(metafileRecord.getBuffer().getBytes()));
    }

}
