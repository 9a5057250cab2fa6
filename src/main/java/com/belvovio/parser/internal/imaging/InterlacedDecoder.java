/*
 * Re-targets pixel blocks from a decoder onto a requested sub-area of an image and forwards them
 * to a wrapped ByteRenderer. Each incoming rectangle is shifted by the offset between the image
 * origin and the requested origin. In non-interlaced mode the block then goes straight to the
 * sink. In interlaced mode startPass and writeRows widen each block to full rows and fill skipped
 * rows with zero bytes, so the sink receives rows in order from the top; these methods share
 * currentRow, passStep and bytesPerPixel. flush must follow the last render so the remaining rows
 * up to the bounds height are sent as zeros.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class InterlacedDecoder extends DisposableObject2 implements ByteRenderer {
    /**
     * Copy of the requested bounds: its width is the full row width used when widening, and its
     * height is the row count that flush fills up to.
     */
    private final Rectangle2 bounds = new Rectangle2();
    /**
     * Image origin minus requested origin, added to every incoming rectangle; e.g. an image at
     * (10,20) with bounds at (4,5) gives (6,15).
     */
    private IntPoint offset = new IntPoint();
    private boolean interlaced = false;
    private int bytesPerPixel = 0;
    /**
     * Next row the sink expects; both real and blank writes advance it by their height.
     */
    private int currentRow = 0;
    /**
     * Width of the first interlaced block; -1 until one arrives, and later blocks must match it.
     */
    private int passStep = -1;
    private ByteRenderer sink;

    public InterlacedDecoder(TiffImageData image, ConversionSettings options, Rectangle2 bounds, ByteRenderer sink, boolean interlaced) {
        Rectangle2 imageSize = image.getBounds().copy();
        int offsetX = imageSize.getX() - bounds.getX();
        int offsetY = imageSize.getY() - bounds.getY();

        offset = new IntPoint(offsetX, offsetY);
        bounds.copyTo(this.bounds);
        // Interlacing is forced off when the requested bounds equal the image bounds, whatever the
        // argument says.
        this.interlaced = imageSize.equals(bounds.copy()) ? false : interlaced;

        initialize(image, bounds.copy(), sink, options);
    }

    public InterlacedDecoder(TiffImageData image, ConversionSettings options, Rectangle2 bounds, ByteRenderer sink) {
        this(image, options, bounds.copy(), sink, false);
    }

    public final void render(Rectangle2 bounds, byte[] bytes, IntPoint maxSlice, IntPoint maxPosition) {
        bounds.setX(bounds.getX() + offset.getX());
        bounds.setY(bounds.getY() + offset.getY());

        if (interlaced) {
            // Pixel size is inferred from the buffer, e.g. 240 bytes for a 20x4 block gives 3, and
            // it is recomputed on every call.
            bytesPerPixel = bytes.length / (bounds.getWidth() * bounds.getHeight());
            startPass(bounds.copy());
            writeRows(bounds.copy(), bytes, maxSlice.copy(), maxPosition.copy());
        } else
            sink.render(bounds.copy(), bytes, maxSlice.copy(), maxPosition.copy());
    }

    public final void renderWithOptions(Rectangle2 rectangle2, byte[] bytes, IntPoint intPoint, IntPoint intPoint1, GraphicsState2 graphicsState2) {
        throw new NotImplementedException2();
    }

    public final void flush() {
        // Only rows not yet written are padded, so a second flush after a full fill sends nothing.
        if (interlaced && currentRow < bounds.getHeight()) {
            writeBlank(new Rectangle2(0, currentRow, bounds.getWidth(), bounds.getHeight() - currentRow).copy());
        }
    }

    @Override
    protected void onDisposed() {
        // Only a ByteImageRaster sink is released and dropped here; any other sink is left as it
        // is.
        if (TypeUtils.isInstance(sink, ByteImageRaster.class)) {
            ((ByteImageRaster) sink).release();
            sink = null;
        }

        super.onDisposed();
    }

    private void startPass(Rectangle2 entry) {
        if (passStep < 0) {
            passStep = entry.getWidth();
        }
        else if (passStep != entry.getWidth()) {
            throw new BaseXmpException("Support only interlaced processing.");
        }

        // A block starting below currentRow leaves a gap, which is filled with zero rows so that
        // writeRows' row check passes.
        if (currentRow < entry.getY()) {
            // fill the rows missing before this entry with blank data
            Rectangle2 blank = new Rectangle2(0, currentRow, bounds.getWidth(), entry.getY() - currentRow);
            writeBlank(blank.copy());
        }
    }

    private void writeRows(Rectangle2 entry, byte[] data, IntPoint slice, IntPoint loc) {
        // Blocks must arrive in row order with no overlap; startPass has already closed any gap
        // before this call.
        if (currentRow != entry.getY()) {
            throw new BaseXmpException("Incorrect current bottom.");
        }

        if (entry.getWidth() < bounds.getWidth()) {
            Rectangle2 interEntry = new Rectangle2(0, currentRow, bounds.getWidth(), entry.getHeight());

            byte[] interData = new byte[(interEntry.getWidth() * interEntry.getHeight()) * bytesPerPixel];

            // copy each entry row into a full-width row
            int startIdx = (entry.getX() * bytesPerPixel);
            int srcStep = (entry.getWidth() * bytesPerPixel);
            // With a row width of 10, a block at x 2 ending at 7, and 3 bytes per pixel, each
            // destination row advances 6+15+9 = 30 bytes, which is one full row.
            int destStep = ((bounds.getWidth() - entry.getRight()) * bytesPerPixel);

            int srcOffset = 0;
            int destOffset = 0;
            for (int y = 0; y < entry.getHeight(); y++) {
                destOffset += startIdx;
                System.arraycopy(data, srcOffset, interData, destOffset, srcStep);
                destOffset += (srcStep + destStep);
                srcOffset += srcStep;
            }

            // The widened block is sent with its own origin and bottom-right corner rather than
            // the caller's slice values.
            sink.render(interEntry.copy(), interData, interEntry.getLocation().copy(), new IntPoint(interEntry.getRight(), interEntry.getBottom()));
        } else {
            sink.render(entry.copy(), data, slice.copy(), loc.copy());
        }

        currentRow += entry.getHeight();
    }

    private void writeBlank(Rectangle2 entry) {
        // New Java arrays are zero-filled, so the blank rows carry all-zero pixel bytes.
        byte[] data = new byte[(entry.getWidth() * entry.getHeight()) * bytesPerPixel];
        sink.render(entry.copy(), data, entry.getLocation().copy(), new IntPoint(entry.getRight(), entry.getBottom()));

        currentRow += entry.getHeight();
    }

    private void initialize(TiffImageData image, Rectangle2 bounds, ByteRenderer sink, ConversionSettings options) {
        this.sink = sink;
    }

}
