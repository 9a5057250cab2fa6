/*
 * Holds the header, stream container and palette shared by BMP pixel loaders and works out where
 * an area's bytes lie in the stream. The constructor rejects a null stream container and wraps a
 * non-null palette in an IndexedPalette, so getIndexedPalette returns null when no palette was
 * given. getRowLayout turns an area into a starting byte offset, row sizes and a signed row
 * stride.
 */
package com.belvovio.parser.internal.imaging.bmp.decoding;

import com.belvovio.parser.internal.c.a.i.DisposableObject;
import com.belvovio.parser.internal.c.a.i.IColorPalette;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.raster.IndexedPalette;

public class RawDataReader extends DisposableObject {

    public static final int BITS_PER_BYTE = 8;

    private final BitmapHeader infoHeader;
    private final StreamContainer stream;
    private final IColorPalette palette;
    private IndexedPalette indexedPalette;

    protected RawDataReader(BitmapHeader fileHeader, StreamContainer stream, IColorPalette colorPalette) {
        if ((stream) == null) {
            throw new ArgumentNullException("streamContainer");
        }

        this.infoHeader = fileHeader;
        this.stream = stream;
        this.palette = colorPalette;
        if ((colorPalette) != null) {
            indexedPalette = new IndexedPalette(colorPalette);
        }
    }

    public final boolean isValid() {
        return infoHeader.isValid();
    }

    protected IColorPalette getPalette() {
        return this.palette;
    }

    protected IColorPalette getIndexedPalette() {
        return indexedPalette;
    }

    protected BitmapHeader getInfoHeader() {
        return this.infoHeader;
    }

    protected StreamContainer getStream() {
        return this.stream;
    }

    public ScanLayout getRowLayout(Rectangle rectangle) {
        ScanLayout scanLayout = new ScanLayout();

        // Example at 4 bits per pixel with left=3: 12 bits, giving offset 1 and bitOffset 4.
        int areaBitOffset = rectangle.getLeft() * infoHeader.getBitCount();
        scanLayout.offset = areaBitOffset / BITS_PER_BYTE;
        scanLayout.bitOffset = areaBitOffset % BITS_PER_BYTE;

        int right = rectangle.getRight();
        int areaRightBitOffset = right * infoHeader.getBitCount();
        long rowLeft = scanLayout.offset;
        // rowRight is the byte just past the area's last bit; right=10 at 4 bits gives (40-1)/8+1
        // = 5, so dataRowSize is 4.
        long rowRight = (areaRightBitOffset - 1) / BITS_PER_BYTE + 1;
        int totalLineSize = infoHeader.getNamespace();
        scanLayout.dataRowSize = (int) (rowRight - rowLeft);
        // An area reaching the image width reads the full stored line, padding included; otherwise
        // it reaches the line end only when its right edge ends on a byte boundary.
        if (right == infoHeader.getWidth()) {
            rowRight = totalLineSize;
            scanLayout.reachesLineEnd = true;
        } else {
            scanLayout.reachesLineEnd = (areaRightBitOffset % BITS_PER_BYTE == 0);
        }
        scanLayout.rowSize = (int) (rowRight - rowLeft); // Row size
        // Adding the bits offset turns the in-line offset into an absolute stream position.
        scanLayout.offset += infoHeader.getBitsOffset(); // Area offset
        if (infoHeader.getHeight() >= 0) {
            //bottom-up image: scan from bottom to top
            scanLayout.offset += (infoHeader.getHeight() - 1 - rectangle.getTop()) * totalLineSize;
            // In a bottom-up image of height 100, an area with top 10 starts 89 lines in, and the
            // negative stride walks toward earlier lines.
            scanLayout.stride = -totalLineSize;
        } else {
            // Top-down rows are stored in order, so the area starts top lines in and the stride is
            // positive.
            scanLayout.offset += rectangle.getTop() * totalLineSize;
            scanLayout.stride = totalLineSize;
        }
        return scanLayout;
    }
}
