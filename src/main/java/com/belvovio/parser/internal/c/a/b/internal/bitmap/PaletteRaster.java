/*
 * Converts one-byte-per-pixel palette data into image pixels for a locked region of a bitmap. Both
 * drawing paths go through readPixels, which takes the raw bytes from the base class's readBytes,
 * drops the extra bytes after each source row, and builds one int per pixel in a packed width ×
 * height array. drawSamples writes those values unchanged into band 0 of the raster. drawRgb first
 * maps each value through ColorPalette2.DEFAULT_256_COLORS and writes the resulting colors with
 * setRGB. The inherited left, top, width, height and rowStride fields set both the area written
 * and the byte layout read, so they must describe the same region as the bytes that readBytes
 * returns.
 */
package com.belvovio.parser.internal.c.a.b.internal.bitmap;

import com.belvovio.parser.internal.c.a.b.internal.imaging.ColorPalette2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;

/**
 * Reader for eight-bit indexed pixels whose two draw methods differ only in the boolean they pass
 * to readPixels. That boolean decides whether the raw index or its looked-up color ends up in the
 * output.
 */
@Deprecated
public class PaletteRaster extends AbstractBitmapReader {
    private static final DrawingColor[] palette = {
            DrawingColor.fromArgb(0xff000000),
            DrawingColor.fromArgb(0xff800000),
            DrawingColor.fromArgb(0xff008000),
            DrawingColor.fromArgb(0xff808000),
            DrawingColor.fromArgb(0xff000080),
            DrawingColor.fromArgb(0xff800080),
            DrawingColor.fromArgb(0xff008080),
            DrawingColor.fromArgb(0xff808080),
            DrawingColor.fromArgb(0xffc0c0c0),
            DrawingColor.fromArgb(0xffff0000),
            DrawingColor.fromArgb(0xff00ff00),
            DrawingColor.fromArgb(0xffffff00),
            DrawingColor.fromArgb(0xff0000ff),
            DrawingColor.fromArgb(0xffff00ff),
            DrawingColor.fromArgb(0xff00ffff),
            DrawingColor.fromArgb(0xffffffff),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0x00),
            DrawingColor.fromArgb(0xff000000),
            DrawingColor.fromArgb(0xff000033),
            DrawingColor.fromArgb(0xff000066),
            DrawingColor.fromArgb(0xff000099),
            DrawingColor.fromArgb(0xff0000cc),
            DrawingColor.fromArgb(0xff0000ff),
            DrawingColor.fromArgb(0xff003300),
            DrawingColor.fromArgb(0xff003333),
            DrawingColor.fromArgb(0xff003366),
            DrawingColor.fromArgb(0xff003399),
            DrawingColor.fromArgb(0xff0033cc),
            DrawingColor.fromArgb(0xff0033ff),
            DrawingColor.fromArgb(0xff006600),
            DrawingColor.fromArgb(0xff006633),
            DrawingColor.fromArgb(0xff006666),
            DrawingColor.fromArgb(0xff006699),
            DrawingColor.fromArgb(0xff0066cc),
            DrawingColor.fromArgb(0xff0066ff),
            DrawingColor.fromArgb(0xff009900),
            DrawingColor.fromArgb(0xff009933),
            DrawingColor.fromArgb(0xff009966),
            DrawingColor.fromArgb(0xff009999),
            DrawingColor.fromArgb(0xff0099cc),
            DrawingColor.fromArgb(0xff0099ff),
            DrawingColor.fromArgb(0xff00cc00),
            DrawingColor.fromArgb(0xff00cc33),
            DrawingColor.fromArgb(0xff00cc66),
            DrawingColor.fromArgb(0xff00cc99),
            DrawingColor.fromArgb(0xff00cccc),
            DrawingColor.fromArgb(0xff00ccff),
            DrawingColor.fromArgb(0xff00ff00),
            DrawingColor.fromArgb(0xff00ff33),
            DrawingColor.fromArgb(0xff00ff66),
            DrawingColor.fromArgb(0xff00ff99),
            DrawingColor.fromArgb(0xff00ffcc),
            DrawingColor.fromArgb(0xff00ffff),
            DrawingColor.fromArgb(0xff330000),
            DrawingColor.fromArgb(0xff330033),
            DrawingColor.fromArgb(0xff330066),
            DrawingColor.fromArgb(0xff330099),
            DrawingColor.fromArgb(0xff3300cc),
            DrawingColor.fromArgb(0xff3300ff),
            DrawingColor.fromArgb(0xff333300),
            DrawingColor.fromArgb(0xff333333),
            DrawingColor.fromArgb(0xff333366),
            DrawingColor.fromArgb(0xff333399),
            DrawingColor.fromArgb(0xff3333cc),
            DrawingColor.fromArgb(0xff3333ff),
            DrawingColor.fromArgb(0xff336600),
            DrawingColor.fromArgb(0xff336633),
            DrawingColor.fromArgb(0xff336666),
            DrawingColor.fromArgb(0xff336699),
            DrawingColor.fromArgb(0xff3366cc),
            DrawingColor.fromArgb(0xff3366ff),
            DrawingColor.fromArgb(0xff339900),
            DrawingColor.fromArgb(0xff339933),
            DrawingColor.fromArgb(0xff339966),
            DrawingColor.fromArgb(0xff339999),
            DrawingColor.fromArgb(0xff3399cc),
            DrawingColor.fromArgb(0xff3399ff),
            DrawingColor.fromArgb(0xff33cc00),
            DrawingColor.fromArgb(0xff33cc33),
            DrawingColor.fromArgb(0xff33cc66),
            DrawingColor.fromArgb(0xff33cc99),
            DrawingColor.fromArgb(0xff33cccc),
            DrawingColor.fromArgb(0xff33ccff),
            DrawingColor.fromArgb(0xff33ff00),
            DrawingColor.fromArgb(0xff33ff33),
            DrawingColor.fromArgb(0xff33ff66),
            DrawingColor.fromArgb(0xff33ff99),
            DrawingColor.fromArgb(0xff33ffcc),
            DrawingColor.fromArgb(0xff33ffff),
            DrawingColor.fromArgb(0xff660000),
            DrawingColor.fromArgb(0xff660033),
            DrawingColor.fromArgb(0xff660066),
            DrawingColor.fromArgb(0xff660099),
            DrawingColor.fromArgb(0xff6600cc),
            DrawingColor.fromArgb(0xff6600ff),
            DrawingColor.fromArgb(0xff663300),
            DrawingColor.fromArgb(0xff663333),
            DrawingColor.fromArgb(0xff663366),
            DrawingColor.fromArgb(0xff663399),
            DrawingColor.fromArgb(0xff6633cc),
            DrawingColor.fromArgb(0xff6633ff),
            DrawingColor.fromArgb(0xff666600),
            DrawingColor.fromArgb(0xff666633),
            DrawingColor.fromArgb(0xff666666),
            DrawingColor.fromArgb(0xff666699),
            DrawingColor.fromArgb(0xff6666cc),
            DrawingColor.fromArgb(0xff6666ff),
            DrawingColor.fromArgb(0xff669900),
            DrawingColor.fromArgb(0xff669933),
            DrawingColor.fromArgb(0xff669966),
            DrawingColor.fromArgb(0xff669999),
            DrawingColor.fromArgb(0xff6699cc),
            DrawingColor.fromArgb(0xff6699ff),
            DrawingColor.fromArgb(0xff66cc00),
            DrawingColor.fromArgb(0xff66cc33),
            DrawingColor.fromArgb(0xff66cc66),
            DrawingColor.fromArgb(0xff66cc99),
            DrawingColor.fromArgb(0xff66cccc),
            DrawingColor.fromArgb(0xff66ccff),
            DrawingColor.fromArgb(0xff66ff00),
            DrawingColor.fromArgb(0xff66ff33),
            DrawingColor.fromArgb(0xff66ff66),
            DrawingColor.fromArgb(0xff66ff99),
            DrawingColor.fromArgb(0xff66ffcc),
            DrawingColor.fromArgb(0xff66ffff),
            DrawingColor.fromArgb(0xff990000),
            DrawingColor.fromArgb(0xff990033),
            DrawingColor.fromArgb(0xff990066),
            DrawingColor.fromArgb(0xff990099),
            DrawingColor.fromArgb(0xff9900cc),
            DrawingColor.fromArgb(0xff9900ff),
            DrawingColor.fromArgb(0xff993300),
            DrawingColor.fromArgb(0xff993333),
            DrawingColor.fromArgb(0xff993366),
            DrawingColor.fromArgb(0xff993399),
            DrawingColor.fromArgb(0xff9933cc),
            DrawingColor.fromArgb(0xff9933ff),
            DrawingColor.fromArgb(0xff996600),
            DrawingColor.fromArgb(0xff996633),
            DrawingColor.fromArgb(0xff996666),
            DrawingColor.fromArgb(0xff996699),
            DrawingColor.fromArgb(0xff9966cc),
            DrawingColor.fromArgb(0xff9966ff),
            DrawingColor.fromArgb(0xff999900),
            DrawingColor.fromArgb(0xff999933),
            DrawingColor.fromArgb(0xff999966),
            DrawingColor.fromArgb(0xff999999),
            DrawingColor.fromArgb(0xff9999cc),
            DrawingColor.fromArgb(0xff9999ff),
            DrawingColor.fromArgb(0xff99cc00),
            DrawingColor.fromArgb(0xff99cc33),
            DrawingColor.fromArgb(0xff99cc66),
            DrawingColor.fromArgb(0xff99cc99),
            DrawingColor.fromArgb(0xff99cccc),
            DrawingColor.fromArgb(0xff99ccff),
            DrawingColor.fromArgb(0xff99ff00),
            DrawingColor.fromArgb(0xff99ff33),
            DrawingColor.fromArgb(0xff99ff66),
            DrawingColor.fromArgb(0xff99ff99),
            DrawingColor.fromArgb(0xff99ffcc),
            DrawingColor.fromArgb(0xff99ffff),
            DrawingColor.fromArgb(0xffcc0000),
            DrawingColor.fromArgb(0xffcc0033),
            DrawingColor.fromArgb(0xffcc0066),
            DrawingColor.fromArgb(0xffcc0099),
            DrawingColor.fromArgb(0xffcc00cc),
            DrawingColor.fromArgb(0xffcc00ff),
            DrawingColor.fromArgb(0xffcc3300),
            DrawingColor.fromArgb(0xffcc3333),
            DrawingColor.fromArgb(0xffcc3366),
            DrawingColor.fromArgb(0xffcc3399),
            DrawingColor.fromArgb(0xffcc33cc),
            DrawingColor.fromArgb(0xffcc33ff),
            DrawingColor.fromArgb(0xffcc6600),
            DrawingColor.fromArgb(0xffcc6633),
            DrawingColor.fromArgb(0xffcc6666),
            DrawingColor.fromArgb(0xffcc6699),
            DrawingColor.fromArgb(0xffcc66cc),
            DrawingColor.fromArgb(0xffcc66ff),
            DrawingColor.fromArgb(0xffcc9900),
            DrawingColor.fromArgb(0xffcc9933),
            DrawingColor.fromArgb(0xffcc9966),
            DrawingColor.fromArgb(0xffcc9999),
            DrawingColor.fromArgb(0xffcc99cc),
            DrawingColor.fromArgb(0xffcc99ff),
            DrawingColor.fromArgb(0xffcccc00),
            DrawingColor.fromArgb(0xffcccc33),
            DrawingColor.fromArgb(0xffcccc66),
            DrawingColor.fromArgb(0xffcccc99),
            DrawingColor.fromArgb(0xffcccccc),
            DrawingColor.fromArgb(0xffccccff),
            DrawingColor.fromArgb(0xffccff00),
            DrawingColor.fromArgb(0xffccff33),
            DrawingColor.fromArgb(0xffccff66),
            DrawingColor.fromArgb(0xffccff99),
            DrawingColor.fromArgb(0xffccffcc),
            DrawingColor.fromArgb(0xffccffff),
            DrawingColor.fromArgb(0xffff0000),
            DrawingColor.fromArgb(0xffff0033),
            DrawingColor.fromArgb(0xffff0066),
            DrawingColor.fromArgb(0xffff0099),
            DrawingColor.fromArgb(0xffff00cc),
            DrawingColor.fromArgb(0xffff00ff),
            DrawingColor.fromArgb(0xffff3300),
            DrawingColor.fromArgb(0xffff3333),
            DrawingColor.fromArgb(0xffff3366),
            DrawingColor.fromArgb(0xffff3399),
            DrawingColor.fromArgb(0xffff33cc),
            DrawingColor.fromArgb(0xffff33ff),
            DrawingColor.fromArgb(0xffff6600),
            DrawingColor.fromArgb(0xffff6633),
            DrawingColor.fromArgb(0xffff6666),
            DrawingColor.fromArgb(0xffff6699),
            DrawingColor.fromArgb(0xffff66cc),
            DrawingColor.fromArgb(0xffff66ff),
            DrawingColor.fromArgb(0xffff9900),
            DrawingColor.fromArgb(0xffff9933),
            DrawingColor.fromArgb(0xffff9966),
            DrawingColor.fromArgb(0xffff9999),
            DrawingColor.fromArgb(0xffff99cc),
            DrawingColor.fromArgb(0xffff99ff),
            DrawingColor.fromArgb(0xffffcc00),
            DrawingColor.fromArgb(0xffffcc33),
            DrawingColor.fromArgb(0xffffcc66),
            DrawingColor.fromArgb(0xffffcc99),
            DrawingColor.fromArgb(0xffffcccc),
            DrawingColor.fromArgb(0xffffccff),
            DrawingColor.fromArgb(0xffffff00),
            DrawingColor.fromArgb(0xffffff33),
            DrawingColor.fromArgb(0xffffff66),
            DrawingColor.fromArgb(0xffffff99),
            DrawingColor.fromArgb(0xffffffcc),
            DrawingColor.fromArgb(0xffffffff)
    };

    /**
     * Passes the bitmap, the locked region and the context straight to the base reader. This class
     * adds no instance fields, so all geometry comes from the inherited fields that the base class
     * sets up.
     */
    public PaletteRaster(Bitmap2 bitmap, LockRegion region, Context context) {
        super(bitmap, region, context);
    }

    /**
     * Writes the palette indices themselves, each in the range 0 to 255, as samples of band 0 over
     * the rectangle that starts at left, top and is width by height in size. No color lookup
     * happens on this path.
     */
    @Override
    protected void drawSamples() {
        int[] buff = readPixels(false);
        // The int array is packed row after row with no gaps, which is the element order
        // setSamples uses for a width × height rectangle. Its length is exactly width * height, so
        // it matches the rectangle size.
        getRaster().setSamples(left, top, width, height, 0, buff);
    }

    /**
     * Same pixel walk as drawSamples, but each index is first turned into a color through
     * lookupColor and then stored in the bitmap image as an RGB value.
     */
    @Override
    protected void drawRgb() {
        int[] buff = readPixels(true);
        // Offset 0 and scan size width fit the packed array, because pixel (x, y) of the region
        // sits at element y * width + x. For example, with width 4 the first pixel of the second
        // row is element 4.
        getBitmapImage().setRGB(left, top, width, height, buff, 0, width);
    }

    /**
     * Walks the source bytes with a separate cursor and fills one output entry per pixel. When
     * asRgb is true each entry holds the color for that index; otherwise it holds the index
     * itself.
     */
    private int[] readPixels(boolean asRgb) {
        byte[] buff = readBytes();

        // i is the cursor into the source bytes. It moves apart from index because every source
        // row is followed by rowStride bytes that carry no pixels.
        int i = 0;
        // Holds one entry per pixel with no row padding. If width or height is zero the array is
        // empty, the loop body never runs, and no byte is read.
        int[] row = new int[width * height];
        for (int index = 0; index < row.length; ++index) {
            // The mask turns the signed Java byte into 0..255. Without it, a byte such as 0x80
            // would read as -128 and could not serve as a table index.
            int sample = buff[i] & 0xff;
            row[index] = asRgb ? lookupColor(sample) : sample;
            // at the end of each row, skip the row stride bytes
            if ((index + 1) % width == 0) {
                // Worked example with width 3 and rowStride 1: pixels 0 to 2 come from bytes 0 to
                // 2, then i becomes 2 + 1 + 1 = 4, so byte 3 is skipped and row 1 starts at byte
                // 4. Each source row therefore spans width + rowStride bytes. After the last row
                // the cursor also jumps, but it is never read again.
                i += rowStride + 1;
            } else {
                // Inside a row the bytes are contiguous, so the next pixel is simply the next
                // byte.
                ++i;
            }
        }

        // If buff holds fewer than (height - 1) * (width + rowStride) + width bytes, the read
        // above throws ArrayIndexOutOfBoundsException before this return is reached.
        return row;
    }

    /**
     * Maps an index in 0..255, as produced by the mask in readPixels, to the int color at that
     * position of the shared default table. drawRgb passes the result to setRGB unchanged, so each
     * table entry is treated as a packed color in the default ARGB layout.
     */
    private int lookupColor(int sample) {
        return ColorPalette2.DEFAULT_256_COLORS[sample];
    }
}
