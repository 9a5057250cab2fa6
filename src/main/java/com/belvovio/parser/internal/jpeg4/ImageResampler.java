/*
 * Converts interleaved pixel data into per-component planes and enlarges planes back to full size.
 * extractTiles deinterleaves one rectangle, pads it to multiples of the PaletteData maxima,
 * optionally cuts samples to fewer bits, and passes each plane to subsampleTile, which averages
 * blocks down by that component's factors. resampleComponents goes the other way, filling the
 * destination bounds by repeating each stored sample.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.common.imaging.runtime.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.common.api.shared.internal.jpeg.IntMath;

/**
 * Resamples image components for subsampling and resolution conversion.
 */
public class ImageResampler {
    
    public static byte[][] extractTiles(byte[] data, int offset, PaletteData p, Rectangle2 tile) {
        // Example: tile width 7 with getMaxIndex 2 gives sampledWidth 8, so one padding column is
        // added to each row.
        int sampledWidth = IntMath.alignTo(tile.getWidth(), ((int)p.getMaxIndex() & 255));
        int sampledHeight = IntMath.alignTo(tile.getHeight(), ((int)p.getMaxAlpha() & 255));
        byte[] raw = new byte[sampledWidth * sampledHeight];
        byte[][] target = new byte[p.getCapacity()][];
        // Data holds getCapacity bytes per pixel; this points at the first component of the tile's
        // top-left pixel, and adding c selects component c.
        int readPosition = offset + (((tile.getY() * p.getWidth()) + tile.getX()) * p.getCapacity());
        int skipWidth = (p.getWidth() - tile.getWidth()) * p.getCapacity();
        // raw is reused for every component; each pass overwrites all of it, and subsampleTile
        // returns a new array, so earlier targets are not changed.
        for (int c = 0; c < p.getCapacity(); c++) {
            int tmp = readPosition + c;
            int writePosition = 0;
            for (int y = 0; y < tile.getHeight(); y++) {
                for (int x = 0; x < tile.getWidth(); x++) {
                    raw[writePosition++] = data[tmp];
                    tmp += p.getCapacity();
                }
                // Right padding repeats the last real pixel of the row.
                byte pixelXEnd = raw[writePosition - 1];
                for (int x = tile.getWidth(); x < sampledWidth; x++) {
                    raw[writePosition++] = pixelXEnd;
                }
                // Jumps from the end of this tile row to the tile's start in the next image row.
                tmp += skipWidth;
            }
            // tmp now indexes the last real row in raw; each padding row below is a copy of it.
            tmp = (tile.getHeight() - 1) * sampledWidth;
            int dstIndex = tmp + sampledWidth;
            for (int i = tile.getHeight(); i < sampledHeight; i++) {
                System.arraycopy(raw, tmp, raw, dstIndex, sampledWidth);
                dstIndex = dstIndex + sampledWidth;
            }
            // Below 8 bits, palette size 0 keeps the top bits (stride 4: 0xAB becomes 0x0A), size
            // 1 keeps the low bits (0xAB becomes 0x0B), and any other size throws.
            if (p.getStride() < 8) {
                switch (p.getPaletteSize()) {
                    case (byte)0:
                    {
                        int shift = 8 - p.getStride();
                        for (int i = 0; i < raw.length; i++) {
                            raw[i] = ((byte)(((int)raw[i] & 255) >>> shift));
                        }
                        break;
                    }
                    case (byte)1:
                    {
                        int mask = (1 << p.getStride()) - 1;
                        for (int i = 0; i < raw.length; i++) {
                            raw[i] = ((byte)((int)raw[i] & 255 & mask));
                        }
                        break;
                    }
                    default:
                    {
                        throw new ArgumentOutOfRangeException();
                    }
                
                }
            }
            target[c] = subsampleTile(raw, sampledWidth, sampledHeight, c, p);
        }
        return target;
    }
    
    public static byte[][] resampleComponents(byte[][] values, PaletteData source, Rectangle2 destBounds) {
        byte[][] target = new byte[source.getCapacity()][];
        for (int c = 0; c < source.getCapacity(); c++) {
            byte[] plane = new byte[destBounds.getWidth() * destBounds.getHeight()];
            // rx and ry are how many output pixels share one stored sample; a maximum of 2 and a
            // factor of 1 give 2.
            int rx = (source.getMaxIndex() & 255) / ((int)source.getColors()[c] & 255);
            int ry = (source.getMaxAlpha() & 255) / ((int)source.getAlphas()[c] & 255);
            // The stored row length, rounded up: destination width 5 with factor 1 of 2 gives 3,
            // so x = 4 reads column 4 / 2 = 2.
            int width = IntMath.ceilDiv(destBounds.getWidth() * ((int)source.getColors()[c] & 255), ((int)source.getMaxIndex() & 255));
            for (int y = 0; y < destBounds.getHeight(); y++) {
                int outputRow = y * destBounds.getWidth();
                int row = (y / ry) * width;
                for (int x = 0; x < destBounds.getWidth(); x++) {
                    plane[outputRow + x] = values[c][row + (x / rx)];
                }
            }
            target[c] = plane;
        }
        return target;
    }
    
    private static byte[] subsampleTile(byte[] source, int sourceWidth, int sourceHeight, int c, PaletteData p) {
        byte[] target;
        // A component at full sampling is copied rather than returned as is, because the caller
        // reuses source for the next component.
        if ((p.getColors()[c] == p.getMaxIndex()) && (p.getAlphas()[c] == p.getMaxAlpha())) {
            target = new byte[source.length];
            System.arraycopy(source, 0, target, 0, source.length);
        }
        else {
            // Each side shrinks by factor over maximum; sourceWidth 8 with factor 1 of 2 gives 4
            // columns.
            target = new byte[((((sourceWidth * ((int)p.getColors()[c] & 255)) / ((int)p.getMaxIndex() & 255)))) * ((((sourceHeight * ((int)p.getAlphas()[c] & 255)) / ((int)p.getMaxAlpha() & 255))))];
            int rx = (p.getMaxIndex() & 255) / ((int)p.getColors()[c] & 255);
            int ry = (p.getMaxAlpha() & 255) / ((int)p.getAlphas()[c] & 255);
            int scale = rx * ry;
            int index = 0;
            // Loop counts come from getAlphaIndices and getRedIndices for this component.
            for (int y = 0; y < p.getAlphaIndices()[c]; y++) {
                int row = (y * ry) * sourceWidth;
                for (int x = 0; x < p.getRedIndices()[c]; x++) {
                    int value = 0;
                    int offset = row + (x * rx);
                    for (int dy = 0; dy < ry; dy++) {
                        for (int dx = 0; dx < rx; dx++) {
                            value += (int)source[offset + dx] & 255;
                        }
                        offset += sourceWidth;
                    }
                    // Integer division truncates: a 2 by 2 block of 10, 20, 30 and 41 sums to 101
                    // and yields 25.
                    value = value / scale;
                    target[index++] = ((byte)value);
                }
            }
        }
        return target;
    }
}
