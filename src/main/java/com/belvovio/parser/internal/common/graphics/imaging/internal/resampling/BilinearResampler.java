/*
 * Resizes a rectangle of ARGB source pixels by bilinear interpolation and hands the result to the
 * loader one tile at a time. process first runs the optional filter from FilterSettingsResampler
 * over the source pixels. It then maps each destination pixel centre back into the source
 * rectangle and blends the four surrounding source pixels per channel with interpolateChannel.
 * Results fill a reusable buffer, and each filled tile goes to the loader before the next tile
 * overwrites the buffer. The memory scope is completed once the whole destination rectangle is
 * written.
 */
package com.belvovio.parser.internal.common.graphics.imaging.internal.resampling;

import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.c.a.i.internal.memory.ArrayAllocator;
import com.belvovio.parser.internal.common.graphics.imaging.internal.memory.PixelBuffer;
import com.belvovio.parser.internal.common.graphics.imaging.internal.runtime.TypeUtils;

public class BilinearResampler extends FilterSettingsResampler {
    public BilinearResampler(int width, int height, int resizeWidth, int resizeHeight, IPartialArgb32PixelLoader loader, MemoryScope memoryScope) {
        super(width, height, resizeWidth, resizeHeight, loader, memoryScope);
    }

    @Override
    public void process(Rectangle rectangle, int[] pixels, Point start, Point end) {
        // The filter may rewrite the pixel array before sampling; with no settings the same array
        // comes back unchanged.
        pixels = filterPixels(rectangle, pixels, start, end);
        Rectangle destination = toDestinationRectangle(rectangle);
        PixelBuffer buffer = ArrayAllocator.getAllocator(0).allocate(Integer.TYPE, destination.getWidth(), destination.getHeight());
        // Scales are whole-image source size over destination size, so a destination coordinate
        // times the scale gives a source coordinate.
        double scaleX = ((double) getSourceWidth()) / ((double) getDestinationWidth());
        double scaleY = ((double) getSourceHeight()) / ((double) getDestinationHeight());
        IPartialArgb32PixelLoader loader = getLoader();
        int total = destination.getWidth() * destination.getHeight();
        int tileWidth = buffer.getWidth();
        int tileHeight = buffer.getHeight();
        int left = destination.getLeft();
        int top = destination.getTop();
        int offsetX = 0;
        int offsetY = 0;
        int processed = 0;
        int stride = buffer.getWidth();
        int sourceWidth = rectangle.getWidth();
        int sourceLeft = rectangle.getLeft();
        int sourceTop = rectangle.getTop();
        // Loops until the tiles sent cover as many pixels as the destination rectangle holds. Tile
        // size starts at the buffer's size and is cut at the right and bottom edges.
        while (processed < total) {
            int tileRight = left + offsetX + tileWidth;
            if (tileRight > destination.getRight()) {
                // Example: left 0, offsetX 64, tile width 64 and destination right 100 give
                // tileRight 128, so the width shrinks by 28 to 36.
                tileWidth -= tileRight - destination.getRight();
            }
            int tileBottom = top + offsetY + tileHeight;
            if (tileBottom > destination.getBottom()) {
                tileHeight -= tileBottom - destination.getBottom();
            }
            int[] tile = (int[]) buffer.getArray();
            for (int y = 0; y < tileHeight; y++) {
                for (int x = 0; x < tileWidth; x++) {
                    // Maps the destination pixel centre (+0.5) into the source image and subtracts
                    // the rectangle origin, giving a position inside the pixel array. For example,
                    // scale 1.5, destination x 10 and origin 0 give 15.75.
                    double sourceX = (scaleX * (x + left + offsetX + 0.5d)) - ((double) sourceLeft);
                    double sourceY = (scaleY * (y + top + offsetY + 0.5d)) - ((double) sourceTop);
                    int baseX = TypeUtils.toInt(sourceX);
                    int baseY = TypeUtils.toInt(sourceY);
                    double fractionX = sourceX - ((double) baseX);
                    double fractionY = sourceY - ((double) baseY);
                    // An exact zero fraction is turned into 1, which in interpolateChannel gives
                    // the full weight to the right-hand neighbour (and, for fractionY, the lower
                    // one).
                    if (fractionX == 0.0d) {
                        fractionX += 1.0d;
                    }
                    if (fractionY == 0.0d) {
                        fractionY += 1.0d;
                    }
                    int rowStart = baseY * sourceWidth;
                    int index = rowStart + (baseX * 1);
                    // Near the end of the array there is no lower-right neighbour, so the nearest
                    // pixel is copied as is, clamped to the last element.
                    if (index + sourceWidth + 1 >= pixels.length) {
                        if (index >= pixels.length) {
                            index = pixels.length - 1;
                        }
                        tile[(x * 1) + (y * stride)] = pixels[index];
                    } else {
                        int topLeft = pixels[index];
                        int topRight = pixels[index + 1];
                        int belowIndex = index + sourceWidth;
                        int bottomLeft = pixels[belowIndex];
                        int bottomRight = pixels[belowIndex + 1];
                        // Each 8-bit channel is blended separately at its bit position, and the
                        // four results are packed back into one ARGB int.
                        double alpha = interpolateChannel(topLeft, topRight, bottomLeft, bottomRight, fractionX, fractionY, 24);
                        double red = interpolateChannel(topLeft, topRight, bottomLeft, bottomRight, fractionX, fractionY, 16);
                        double green = interpolateChannel(topLeft, topRight, bottomLeft, bottomRight, fractionX, fractionY, 8);
                        double blue = interpolateChannel(topLeft, topRight, bottomLeft, bottomRight, fractionX, fractionY, 0);
                        tile[(x * 1) + (y * stride)] = TypeUtils.toInt(alpha) << 24 | TypeUtils.toInt(red) << 16 | TypeUtils.toInt(green) << 8 | TypeUtils.toInt(blue);
                    }
                }
            }
            Rectangle tileRectangle = new Rectangle(left + offsetX, top + offsetY, tileWidth, tileHeight);
            // The loader gets the tile with its destination bounds and end corner; the same buffer
            // array is refilled for the next tile right after this call.
            loader.process(tileRectangle, tile, tileRectangle.getLocation(), new Point(tileRectangle.getRight(), tileRectangle.getBottom()));
            processed += tileWidth * tileHeight;
            // Tiles taller than one row advance downward by their height. Single-row tiles advance
            // across, wrapping to the next row at the destination width and restoring the full
            // buffer width.
            if (tileHeight > 1) {
                offsetY += tileHeight;
            } else {
                offsetX += tileWidth;
                if (offsetX >= destination.getWidth()) {
                    offsetX = 0;
                    offsetY++;
                    tileWidth = buffer.getWidth();
                }
            }
        }
        // Completes the memory scope once every tile has been delivered.
        getMemoryScope().complete();
    }

    // Bilinear interpolation of the 8-bit channel at the given bit shift
    private static double interpolateChannel(int topLeft, int topRight, int bottomLeft, int bottomRight, double fractionX, double fractionY, int shift) {
        // The weights are top-left (1-fx)(1-fy), bottom-left (1-fx)fy, top-right fx(1-fy) and
        // bottom-right fx·fy. Example: top values 100 and 200, bottom values 0, fx 0.5 and fy 0.25
        // give 0.5·75 + 0.5·150 = 112.5.
        return ((1.0d - fractionX) * (((1.0d - fractionY) * ((double) (topLeft >> shift & 255))) + (((double) (bottomLeft >> shift & 255)) * fractionY))) + (fractionX * (((1.0d - fractionY) * ((double) (topRight >> shift & 255))) + (((double) (bottomRight >> shift & 255)) * fractionY)));
    }
}
