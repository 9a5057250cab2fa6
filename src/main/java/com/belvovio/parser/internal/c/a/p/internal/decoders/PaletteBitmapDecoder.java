/*
 * Decodes a bitmap stored as one byte per pixel, where each byte is a palette index, into either a
 * raster of indices or an image of colors. Both overrides, writeRaster and writeImage, call
 * readPixelIndices, which walks the raw bytes row by row, skips rowPadding bytes after each row,
 * and for the image path maps each index through ColorPalette2.DefaultPalette256. The inherited
 * fields set the shape: options is the pixel count per row and macroBlockEncoder the row count,
 * and the same values then go to the target's write call. A static Color2 table is also declared.
 */
package com.belvovio.parser.internal.c.a.p.internal.decoders;

import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ColorPalette2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.context.BrowsingContext;

/**
 * Holds no instance state of its own; offsetX, multiScan, options, macroBlockEncoder, rowPadding,
 * getRawBytes, getRaster and getImage are all inherited, because none of them is declared or
 * imported here.
 */
@Deprecated
public class PaletteBitmapDecoder extends DecoderBase {
    /**
     * Adds nothing to construction: the bitmap, browsing context and bitmap data go straight to
     * the DecoderBase constructor, so any checks on them or storage of them happen there.
     */
    public PaletteBitmapDecoder(Bitmap3 bitmap, BrowsingContext browsingContext, BitmapData2 data) {
        super(bitmap, browsingContext, data);
    }

    @Override
    protected void writeRaster() {
        // Passing false keeps each entry as the bare index 0..255 rather than a color.
        final int[] data = readPixelIndices(false);
        // The array length is options times macroBlockEncoder, the same two values passed here
        // after offsetX and multiScan, so the array holds exactly one value for each pixel of the
        // region handed to setSamples; the literal 0 before the array is passed through unchanged.
        getRaster().setSamples(offsetX, multiScan, options, macroBlockEncoder, 0, data);
    }

    @Override
    protected void writeImage() {
        // Passing true turns each byte into a color value from the default palette before the
        // array is handed over.
        final int[] data = readPixelIndices(true);
        // The array starts at offset 0, and options is repeated as the last argument; that is the
        // row length readPixelIndices used, so entry i belongs to row i / options and column i %
        // options.
        getImage().setRGB(offsetX, multiScan, options, macroBlockEncoder, data, 0, options);
    }

    /**
     * Reads one byte per pixel and skips rowPadding bytes after the last pixel of every row.
     *
     * @return - the palette index of every pixel, or its color when isImage is set
     */
    private int[] readPixelIndices(boolean isImage) {
        // Kept apart from i because it runs ahead of i by rowPadding at each row end: after r
        // complete rows and c further pixels it equals r * (options + rowPadding) + c.
        int dataIndex = 0;
        byte[] bytes = getRawBytes();
        // Holds one entry per pixel, options per row over macroBlockEncoder rows. If options is
        // zero the array is empty and the loop never evaluates the modulo below, so there is no
        // division by zero. The raw bytes must hold at least macroBlockEncoder * (options +
        // rowPadding) - rowPadding bytes, because padding after the last row is never read; a
        // shorter array makes the read throw ArrayIndexOutOfBoundsException.
        int[] data = new int[options * macroBlockEncoder];
        for (int i = 0; i < data.length; i++) {
            // The mask turns Java's signed byte into 0..255; without it a byte such as 0x90 would
            // become -112, giving a negative palette index.
            final int value = bytes[dataIndex] & 0xFF;
            // Only the image path maps the value through the palette; the raster path stores the
            // raw index.
            data[i] = isImage ? lookupColor(value) : value;
            // A row ends when i + 1 is a multiple of options, and then the padding is skipped
            // together with the normal step. With options 3 and rowPadding 1, pixels 0, 1 and 2
            // read bytes 0, 1 and 2; after pixel 2 dataIndex jumps from 2 to 4, so byte 3 is never
            // read.
            if ((i + 1) % options == 0)
                dataIndex += rowPadding + 1;
            else
                dataIndex++;
        }
        return data;
    }

    /**
     * Returns the int stored at this index in ColorPalette2.DefaultPalette256; the index is
     * already limited to 0..255 by the caller's mask.
     */
    private int lookupColor(int index) {
        return ColorPalette2.DefaultPalette256[index];
    }

    /**
     * Each entry is built by Color2.fromArgb from a packed int. The first sixteen values and the
     * whole grid that closes the table have 0xFF as their top byte, and the run between them is
     * entirely 0x00000000. In the grid, each of the lower three bytes takes the values 0x00, 0x33,
     * 0x66, 0x99, 0xCC and 0xFF. The lowest byte changes fastest, then the next, then the third,
     * giving 6 * 6 * 6 = 216 entries.
     */
    private static final Color2[] palette = new Color2[]{
            Color2.fromArgb(0xFF000000),
            Color2.fromArgb(0xFF800000),
            Color2.fromArgb(0xFF008000),
            Color2.fromArgb(0xFF808000),
            Color2.fromArgb(0xFF000080),
            Color2.fromArgb(0xFF800080),
            Color2.fromArgb(0xFF008080),
            Color2.fromArgb(0xFF808080),
            Color2.fromArgb(0xFFC0C0C0),
            Color2.fromArgb(0xFFFF0000),
            Color2.fromArgb(0xFF00FF00),
            Color2.fromArgb(0xFFFFFF00),
            Color2.fromArgb(0xFF0000FF),
            Color2.fromArgb(0xFFFF00FF),
            Color2.fromArgb(0xFF00FFFF),
            Color2.fromArgb(0xFFFFFFFF),

            Color2.fromArgb(0x00000000),
            Color2.fromArgb(0x00000000),
            Color2.fromArgb(0x00000000),
            Color2.fromArgb(0x00000000),
            Color2.fromArgb(0x00000000),
            Color2.fromArgb(0x00000000),
            Color2.fromArgb(0x00000000),
            Color2.fromArgb(0x00000000),
            Color2.fromArgb(0x00000000),
            Color2.fromArgb(0x00000000),
            Color2.fromArgb(0x00000000),
            Color2.fromArgb(0x00000000),
            Color2.fromArgb(0x00000000),
            Color2.fromArgb(0x00000000),
            Color2.fromArgb(0x00000000),
            Color2.fromArgb(0x00000000),
            Color2.fromArgb(0x00000000),
            Color2.fromArgb(0x00000000),
            Color2.fromArgb(0x00000000),
            Color2.fromArgb(0x00000000),
            Color2.fromArgb(0x00000000),
            Color2.fromArgb(0x00000000),
            Color2.fromArgb(0x00000000),
            Color2.fromArgb(0x00000000),

            Color2.fromArgb(0xFF000000),
            Color2.fromArgb(0xFF000033),
            Color2.fromArgb(0xFF000066),
            Color2.fromArgb(0xFF000099),
            Color2.fromArgb(0xFF0000CC),
            Color2.fromArgb(0xFF0000FF),

            Color2.fromArgb(0xFF003300),
            Color2.fromArgb(0xFF003333),
            Color2.fromArgb(0xFF003366),
            Color2.fromArgb(0xFF003399),
            Color2.fromArgb(0xFF0033CC),
            Color2.fromArgb(0xFF0033FF),

            Color2.fromArgb(0xFF006600),
            Color2.fromArgb(0xFF006633),
            Color2.fromArgb(0xFF006666),
            Color2.fromArgb(0xFF006699),
            Color2.fromArgb(0xFF0066CC),
            Color2.fromArgb(0xFF0066FF),

            Color2.fromArgb(0xFF009900),
            Color2.fromArgb(0xFF009933),
            Color2.fromArgb(0xFF009966),
            Color2.fromArgb(0xFF009999),
            Color2.fromArgb(0xFF0099CC),
            Color2.fromArgb(0xFF0099FF),

            Color2.fromArgb(0xFF00CC00),
            Color2.fromArgb(0xFF00CC33),
            Color2.fromArgb(0xFF00CC66),
            Color2.fromArgb(0xFF00CC99),
            Color2.fromArgb(0xFF00CCCC),
            Color2.fromArgb(0xFF00CCFF),

            Color2.fromArgb(0xFF00FF00),
            Color2.fromArgb(0xFF00FF33),
            Color2.fromArgb(0xFF00FF66),
            Color2.fromArgb(0xFF00FF99),
            Color2.fromArgb(0xFF00FFCC),
            Color2.fromArgb(0xFF00FFFF),

            Color2.fromArgb(0xFF330000),
            Color2.fromArgb(0xFF330033),
            Color2.fromArgb(0xFF330066),
            Color2.fromArgb(0xFF330099),
            Color2.fromArgb(0xFF3300CC),
            Color2.fromArgb(0xFF3300FF),

            Color2.fromArgb(0xFF333300),
            Color2.fromArgb(0xFF333333),
            Color2.fromArgb(0xFF333366),
            Color2.fromArgb(0xFF333399),
            Color2.fromArgb(0xFF3333CC),
            Color2.fromArgb(0xFF3333FF),

            Color2.fromArgb(0xFF336600),
            Color2.fromArgb(0xFF336633),
            Color2.fromArgb(0xFF336666),
            Color2.fromArgb(0xFF336699),
            Color2.fromArgb(0xFF3366CC),
            Color2.fromArgb(0xFF3366FF),

            Color2.fromArgb(0xFF339900),
            Color2.fromArgb(0xFF339933),
            Color2.fromArgb(0xFF339966),
            Color2.fromArgb(0xFF339999),
            Color2.fromArgb(0xFF3399CC),
            Color2.fromArgb(0xFF3399FF),

            Color2.fromArgb(0xFF33CC00),
            Color2.fromArgb(0xFF33CC33),
            Color2.fromArgb(0xFF33CC66),
            Color2.fromArgb(0xFF33CC99),
            Color2.fromArgb(0xFF33CCCC),
            Color2.fromArgb(0xFF33CCFF),

            Color2.fromArgb(0xFF33FF00),
            Color2.fromArgb(0xFF33FF33),
            Color2.fromArgb(0xFF33FF66),
            Color2.fromArgb(0xFF33FF99),
            Color2.fromArgb(0xFF33FFCC),
            Color2.fromArgb(0xFF33FFFF),

            Color2.fromArgb(0xFF660000),
            Color2.fromArgb(0xFF660033),
            Color2.fromArgb(0xFF660066),
            Color2.fromArgb(0xFF660099),
            Color2.fromArgb(0xFF6600CC),
            Color2.fromArgb(0xFF6600FF),

            Color2.fromArgb(0xFF663300),
            Color2.fromArgb(0xFF663333),
            Color2.fromArgb(0xFF663366),
            Color2.fromArgb(0xFF663399),
            Color2.fromArgb(0xFF6633CC),
            Color2.fromArgb(0xFF6633FF),

            Color2.fromArgb(0xFF666600),
            Color2.fromArgb(0xFF666633),
            Color2.fromArgb(0xFF666666),
            Color2.fromArgb(0xFF666699),
            Color2.fromArgb(0xFF6666CC),
            Color2.fromArgb(0xFF6666FF),

            Color2.fromArgb(0xFF669900),
            Color2.fromArgb(0xFF669933),
            Color2.fromArgb(0xFF669966),
            Color2.fromArgb(0xFF669999),
            Color2.fromArgb(0xFF6699CC),
            Color2.fromArgb(0xFF6699FF),

            Color2.fromArgb(0xFF66CC00),
            Color2.fromArgb(0xFF66CC33),
            Color2.fromArgb(0xFF66CC66),
            Color2.fromArgb(0xFF66CC99),
            Color2.fromArgb(0xFF66CCCC),
            Color2.fromArgb(0xFF66CCFF),

            Color2.fromArgb(0xFF66FF00),
            Color2.fromArgb(0xFF66FF33),
            Color2.fromArgb(0xFF66FF66),
            Color2.fromArgb(0xFF66FF99),
            Color2.fromArgb(0xFF66FFCC),
            Color2.fromArgb(0xFF66FFFF),

            Color2.fromArgb(0xFF990000),
            Color2.fromArgb(0xFF990033),
            Color2.fromArgb(0xFF990066),
            Color2.fromArgb(0xFF990099),
            Color2.fromArgb(0xFF9900CC),
            Color2.fromArgb(0xFF9900FF),

            Color2.fromArgb(0xFF993300),
            Color2.fromArgb(0xFF993333),
            Color2.fromArgb(0xFF993366),
            Color2.fromArgb(0xFF993399),
            Color2.fromArgb(0xFF9933CC),
            Color2.fromArgb(0xFF9933FF),

            Color2.fromArgb(0xFF996600),
            Color2.fromArgb(0xFF996633),
            Color2.fromArgb(0xFF996666),
            Color2.fromArgb(0xFF996699),
            Color2.fromArgb(0xFF9966CC),
            Color2.fromArgb(0xFF9966FF),

            Color2.fromArgb(0xFF999900),
            Color2.fromArgb(0xFF999933),
            Color2.fromArgb(0xFF999966),
            Color2.fromArgb(0xFF999999),
            Color2.fromArgb(0xFF9999CC),
            Color2.fromArgb(0xFF9999FF),

            Color2.fromArgb(0xFF99CC00),
            Color2.fromArgb(0xFF99CC33),
            Color2.fromArgb(0xFF99CC66),
            Color2.fromArgb(0xFF99CC99),
            Color2.fromArgb(0xFF99CCCC),
            Color2.fromArgb(0xFF99CCFF),

            Color2.fromArgb(0xFF99FF00),
            Color2.fromArgb(0xFF99FF33),
            Color2.fromArgb(0xFF99FF66),
            Color2.fromArgb(0xFF99FF99),
            Color2.fromArgb(0xFF99FFCC),
            Color2.fromArgb(0xFF99FFFF),

            Color2.fromArgb(0xFFCC0000),
            Color2.fromArgb(0xFFCC0033),
            Color2.fromArgb(0xFFCC0066),
            Color2.fromArgb(0xFFCC0099),
            Color2.fromArgb(0xFFCC00CC),
            Color2.fromArgb(0xFFCC00FF),

            Color2.fromArgb(0xFFCC3300),
            Color2.fromArgb(0xFFCC3333),
            Color2.fromArgb(0xFFCC3366),
            Color2.fromArgb(0xFFCC3399),
            Color2.fromArgb(0xFFCC33CC),
            Color2.fromArgb(0xFFCC33FF),

            Color2.fromArgb(0xFFCC6600),
            Color2.fromArgb(0xFFCC6633),
            Color2.fromArgb(0xFFCC6666),
            Color2.fromArgb(0xFFCC6699),
            Color2.fromArgb(0xFFCC66CC),
            Color2.fromArgb(0xFFCC66FF),

            Color2.fromArgb(0xFFCC9900),
            Color2.fromArgb(0xFFCC9933),
            Color2.fromArgb(0xFFCC9966),
            Color2.fromArgb(0xFFCC9999),
            Color2.fromArgb(0xFFCC99CC),
            Color2.fromArgb(0xFFCC99FF),

            Color2.fromArgb(0xFFCCCC00),
            Color2.fromArgb(0xFFCCCC33),
            Color2.fromArgb(0xFFCCCC66),
            Color2.fromArgb(0xFFCCCC99),
            Color2.fromArgb(0xFFCCCCCC),
            Color2.fromArgb(0xFFCCCCFF),

            Color2.fromArgb(0xFFCCFF00),
            Color2.fromArgb(0xFFCCFF33),
            Color2.fromArgb(0xFFCCFF66),
            Color2.fromArgb(0xFFCCFF99),
            Color2.fromArgb(0xFFCCFFCC),
            Color2.fromArgb(0xFFCCFFFF),

            Color2.fromArgb(0xFFFF0000),
            Color2.fromArgb(0xFFFF0033),
            Color2.fromArgb(0xFFFF0066),
            Color2.fromArgb(0xFFFF0099),
            Color2.fromArgb(0xFFFF00CC),
            Color2.fromArgb(0xFFFF00FF),

            Color2.fromArgb(0xFFFF3300),
            Color2.fromArgb(0xFFFF3333),
            Color2.fromArgb(0xFFFF3366),
            Color2.fromArgb(0xFFFF3399),
            Color2.fromArgb(0xFFFF33CC),
            Color2.fromArgb(0xFFFF33FF),

            Color2.fromArgb(0xFFFF6600),
            Color2.fromArgb(0xFFFF6633),
            Color2.fromArgb(0xFFFF6666),
            Color2.fromArgb(0xFFFF6699),
            Color2.fromArgb(0xFFFF66CC),
            Color2.fromArgb(0xFFFF66FF),

            Color2.fromArgb(0xFFFF9900),
            Color2.fromArgb(0xFFFF9933),
            Color2.fromArgb(0xFFFF9966),
            Color2.fromArgb(0xFFFF9999),
            Color2.fromArgb(0xFFFF99CC),
            Color2.fromArgb(0xFFFF99FF),

            Color2.fromArgb(0xFFFFCC00),
            Color2.fromArgb(0xFFFFCC33),
            Color2.fromArgb(0xFFFFCC66),
            Color2.fromArgb(0xFFFFCC99),
            Color2.fromArgb(0xFFFFCCCC),
            Color2.fromArgb(0xFFFFCCFF),

            Color2.fromArgb(0xFFFFFF00),
            Color2.fromArgb(0xFFFFFF33),
            Color2.fromArgb(0xFFFFFF66),
            Color2.fromArgb(0xFFFFFF99),
            Color2.fromArgb(0xFFFFFFCC),
            Color2.fromArgb(0xFFFFFFFF),
    };
}
