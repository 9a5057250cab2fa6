/*
 * Assembles a byte buffer for the rectangle given at construction from byte tiles delivered
 * through render. A tile equal to that rectangle becomes the buffer itself. Otherwise the buffer
 * is allocated on first overlapping tile as getColumnCount bytes per row times the rectangle's
 * height. Each tile's overlap is then copied in, as one block when the tile spans the rectangle's
 * full width, or row by row using byte offsets derived from bits per pixel. getBuffer stays null
 * until such a tile arrives.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.imaging.core.lib.internal.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArithmeticOverflowException;

public class PharmacodeDetector implements ByteRenderer {
    private byte[] buffer;
    Rectangle2 settings;
    private final ConversionSettings rawDataSettings;

    public PharmacodeDetector(Rectangle2 rectangle, ConversionSettings conversionSettings) {
        this.settings = new Rectangle2();
        if (conversionSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }
        rectangle.copyTo(this.settings);
        this.rawDataSettings = conversionSettings;
    }

    public final byte[] getBuffer() {
        return this.buffer;
    }

    @Override
    public final void render(Rectangle2 region, byte[] pixels, IntPoint pageSize, IntPoint target) {
        if (region.equals(this.settings.copy())) {
            // The tile array is kept by reference, not copied, and replaces any buffer built from
            // earlier tiles.
            this.buffer = pixels;
            return;
        }
        Rectangle2 overlap = Rectangle2.intersect(this.settings.copy(), region.copy()).copy();
        if (overlap.getWidth() <= 0 || overlap.getHeight() <= 0) {
            return;
        }
        if (this.buffer == null) {
            try {
                // getColumnCount serves as the byte stride of one rectangle row, both here and in
                // every copy below.
                this.buffer = new byte[this.rawDataSettings.getColumnCount() * this.settings.getHeight()];
            } catch (OutOfMemoryError e) {
                throw new BaseXmpException("Cannot allocate so many bytes. Use LoadPartialRawData instead.");
            } catch (ArithmeticOverflowException e2) {
                throw new BaseXmpException("Cannot allocate so many bytes. Use LoadPartialRawData instead.");
            }
        }
        if (region.getLeft() == this.settings.getLeft() && region.getRight() == this.settings.getRight()) {
            int sourceOffset = 0;
            // Example: a full-width tile starting 3 rows above the rectangle, with 100 bytes per
            // row, reads from offset 300 and writes at 0.
            int targetOffset = (region.getTop() - this.settings.getTop()) * this.rawDataSettings.getColumnCount();
            if (targetOffset < 0) {
                sourceOffset = targetOffset * (-1);
                targetOffset = 0;
            }
            // Both offsets use getColumnCount, so this path relies on the tile's row stride being
            // the same.
            System.arraycopy(pixels, sourceOffset, this.buffer, targetOffset, overlap.getHeight() * this.rawDataSettings.getColumnCount());
            return;
        }
        int bitsPerPixel = this.rawDataSettings.getConverter().getBitsCount();
        int rightMask = 255;
        int leftMask = 255;
        if (region.getLeft() % 8 != 0) {
            leftMask = 255 >> (region.getLeft() % 8);
        }
        if (region.getRight() % 8 != 0 && region.getRight() < this.settings.getRight()) {
            rightMask = 255 << (8 - (region.getRight() % 8));
        }
        // Byte offsets come from pixel positions times bits per pixel. At 1 bit per pixel, a tile
        // from x = 12 to x = 30 starts at byte 1 and spans (29 / 8) - 1 + 1 = 3 bytes per row.
        int regionStartByte = (region.getLeft() * bitsPerPixel) / 8;
        int regionStride = (((region.getRight() * bitsPerPixel) - 1) / 8) - regionStartByte + 1;
        int settingsStartByte = (this.settings.getLeft() * bitsPerPixel) / 8;
        // Counts every byte touched by the overlap's columns, partly covered edge bytes included.
        int rowLength = (((overlap.getRight() * bitsPerPixel) - 1) / 8) - ((overlap.getLeft() * bitsPerPixel) / 8) + 1;
        int sourceStart = 0;
        int targetRow = region.getTop() - this.settings.getTop();
        if (targetRow < 0) {
            // A tile starting above the rectangle skips its first rows in the source.
            sourceStart = (this.settings.getTop() - region.getTop()) * regionStride;
            targetRow = 0;
        }
        int targetColumn = regionStartByte - settingsStartByte;
        // A tile starting left of the rectangle skips its leading bytes in the source instead.
        if (targetColumn < 0) {
            sourceStart += targetColumn * (-1);
            targetColumn = 0;
        }
        // Each row advances the source by the tile's own stride and the target by getColumnCount.
        for (int row = 0; row < overlap.getHeight(); row++) {
            int sourceIndex = sourceStart + (row * regionStride);
            int targetIndex = (targetRow * this.rawDataSettings.getColumnCount()) + targetColumn;
            System.arraycopy(pixels, sourceIndex, this.buffer, targetIndex, rowLength);
            targetRow++;
        }
    }

    public final void renderWithOptions(Rectangle2 region, byte[] pixels, IntPoint pageSize, IntPoint target, DataBarLimitedSettings options) {
        render(region.copy(), pixels, pageSize.copy(), target.copy());
    }
}
