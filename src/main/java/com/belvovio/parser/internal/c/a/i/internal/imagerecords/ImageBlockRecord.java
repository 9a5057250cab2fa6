/*
 * Parses, writes and draws a graphics record that carries bounds, an origin point, a frame
 * rectangle, three style integers and one embedded bitmap. read takes the fields in a fixed order,
 * checks the image and mask regions against the buffer and passes them to BmpImage2.readDib. write
 * emits the same order and appends the bitmap, matching the byte count from getSize. render places
 * the bitmap at origin with the frame's size, so read must fill image, origin and frame first.
 */
package com.belvovio.parser.internal.c.a.i.internal.imagerecords;

import com.belvovio.parser.internal.bitmap2.BmpImage2;
import com.belvovio.parser.internal.core.drawing.imaging.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.core.drawing.imaging.internal.conversion.ByteConverter2;
import com.belvovio.parser.internal.core.drawing.imaging.internal.rendering.Renderer;
import com.belvovio.parser.internal.c.a.i.internal.wmf.MetafileBase;
import com.belvovio.parser.internal.core.drawing.imaging.internal.records.GraphicsRecord;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public final class ImageBlockRecord extends GraphicsRecord {
    Rectangle bounds;
    Point origin;
    Rectangle frame;
    int brushStyle;
    int hatchStyle;
    int penStyle;
    BmpImage2 image;

    @Override
    public void read(byte[] data, int offset, int size) throws ImageException2, IOException {
        // image offsets are relative to the record start, 8 bytes before the payload
        int base = offset - 8;
        bounds = ByteConverter2.readRectangle(data, offset);
        offset += 16;
        origin = ByteConverter2.readPoint(data, offset);
        offset += 8;

        Point location = ByteConverter2.readPoint(data, offset);
        offset += 8;
        Dimension dim = ByteConverter2.readDimension(data, offset);
        offset += 8;
        frame = new Rectangle(location, dim);

        // These offsets are measured from base, e.g. a payload at index 58 gives base 50, so
        // imgOffset 76 puts the bitmap at index 126.
        int imgOffset = ByteConverter2.readInt(data, offset);
        offset += 4;
        int imgSize = ByteConverter2.readInt(data, offset);
        offset += 4;
        int maskOffset = ByteConverter2.readInt(data, offset);
        offset += 4;
        int maskSize = ByteConverter2.readInt(data, offset);
        offset += 4;

        // The three style values come after the image values and are only stored to be written
        // back; render does not use them.
        brushStyle = ByteConverter2.readInt(data, offset);
        offset += 4;
        hatchStyle = ByteConverter2.readInt(data, offset);
        offset += 4;
        penStyle = ByteConverter2.readInt(data, offset);
        offset += 4;

        checkRange(data, base, imgOffset, imgSize);
        checkRange(data, base, maskOffset, maskSize);

        int imgPos = base + imgOffset;
        image = new BmpImage2();
        image.readDib(data, imgPos, imgSize, base + maskOffset, maskSize);
    }

    /**
     * An empty region returns before any test, so its offset is not checked; for the others the
     * start is summed as a long so that base plus a large offset cannot overflow and slip past the
     * end check.
     */
    private static void checkRange(byte[] data, int base, int offset, int length) throws IOException {
        if (length == 0) {
            return;
        }
        long start = (long) base + offset;
        if (offset < 0 || length < 0 || start < 0 || start + length > data.length) {
            throw new IOException("Image data lies outside the record buffer");
        }
    }

    @Override
    public int getRecordType() {
        return 80;
    }

    @Override
    public int getSize() {
        // 68 bytes of fixed fields follow the 8-byte header; with the header added that gives
        // the image offset of 76 from the record start.
        return 68 + (image != null ? image.getLength() : 0);
    }

    @Override
    public int write(byte[] data, int offset) {
        int base = offset - 8;

        ByteConverter2.write(data, offset, bounds);
        offset += 16;
        ByteConverter2.write(data, offset, origin);
        offset += 8;
        // frame must be set before write, because its location and size are read from it directly.
        ByteConverter2.write(data, offset, frame.getLocation());
        offset += 8;
        ByteConverter2.write(data, offset, frame.getSize());
        offset += 8;

        int imgOffset = 0;
        int imgSize = 0;
        int maskOffset = 0;
        int maskSize = 0;
        if (image != null) {
            // 76 is the distance from the record start to the first byte after the fixed fields: 8
            // header plus 68 field bytes.
            imgOffset = 76;
            imgSize = image.getDibOffset();
            // The mask bytes are placed directly after the image header bytes, e.g. offset 76 and
            // header size 40 put the mask at 116.
            maskOffset = imgOffset + imgSize;
            maskSize = image.getRemainingSize();
        }

        ByteConverter2.write(data, offset, imgOffset);
        offset += 4;
        ByteConverter2.write(data, offset, imgSize);
        offset += 4;
        ByteConverter2.write(data, offset, maskOffset);
        offset += 4;
        ByteConverter2.write(data, offset, maskSize);
        offset += 4;

        ByteConverter2.write(data, offset, brushStyle);
        offset += 4;
        ByteConverter2.write(data, offset, hatchStyle);
        offset += 4;
        ByteConverter2.write(data, offset, penStyle);
        offset += 4;

        // Without an image only the 68 fixed bytes are written, which matches getSize returning 68
        // in that case.
        if (image != null) {
            offset = image.copyTo(data, offset);
            return offset;
        }
        return offset;
    }

    @Override
    protected void render(Renderer renderer, MetafileBase metafile, int index) throws ImageException2 {
        // The destination is origin with the frame's width and height, e.g. origin (5, 5) and a
        // 100 by 50 frame give Rectangle(5, 5, 100, 50); null is passed as the source rectangle,
        // and a fixed raster operation is used rather than a stored one.
        renderer.drawImage(13369376, image.getImage(), new Rectangle(origin, frame.getSize()), null);
    }

    public BmpImage2 getImage() {
        return image;
    }
}
