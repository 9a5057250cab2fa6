/*
 * Decodes pixel data stored as one byte per pixel, either as raw index samples or as colors looked
 * up in a fixed table. Both loadSamples and loadRgbPixels call decodeIndices, which reads the
 * bytes from readPixelData and walks them row by row, skipping rowPadding bytes after every width
 * pixels. The region, padding and byte source come from state inherited from PixelDecoder (x, y,
 * width, height, rowPadding), so that state must be set before either load method runs. The two
 * paths differ only in whether each byte is kept as is or mapped to a packed ARGB value before
 * writing.
 */
package com.belvovio.parser.internal.c.a.i.internal.dxt;

import com.belvovio.parser.internal.drawing3.Bitmap2;
import com.belvovio.parser.internal.drawing3.Color2;
import com.belvovio.parser.internal.imaging.codec2.BitmapData2;
import com.belvovio.parser.internal.media.graphics.imaging.internal.decoding.DecodeContext;

/**
 * Subclasses PixelDecoder and supplies only the two pixel-loading hooks, plus the shared byte walk
 * and lookup they rely on.
 */
@Deprecated
public class Indexed8Raster extends PixelDecoder {
    /**
     * Lookup table with exactly 256 entries, one for each value a masked byte can take, so
     * paletteColor cannot index out of bounds. It is static, so every instance shares it, and it
     * is built once when the class loads; nothing here changes its entries.
     */
    private static final Color2[] palette = {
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
		Color2.fromArgb( -16777216),
		Color2.fromArgb( -16777165),
		Color2.fromArgb( -16777114),
		Color2.fromArgb( -16777063),
		Color2.fromArgb( -16777012),
		Color2.fromArgb( -16776961),
		Color2.fromArgb( -16764160),
		Color2.fromArgb( -16764109),
		Color2.fromArgb( -16764058),
		Color2.fromArgb( -16764007),
		Color2.fromArgb( -16763956),
		Color2.fromArgb( -16763905),
		Color2.fromArgb( -16751104),
		Color2.fromArgb( -16751053),
		Color2.fromArgb( -16751002),
		Color2.fromArgb( -16750951),
		Color2.fromArgb( -16750900),
		Color2.fromArgb( -16750849),
		Color2.fromArgb( -16738048),
		Color2.fromArgb( -16737997),
		Color2.fromArgb( -16737946),
		Color2.fromArgb( -16737895),
		Color2.fromArgb( -16737844),
		Color2.fromArgb( -16737793),
		Color2.fromArgb( -16724992),
		Color2.fromArgb( -16724941),
		Color2.fromArgb( -16724890),
		Color2.fromArgb( -16724839),
		Color2.fromArgb( -16724788),
		Color2.fromArgb( -16724737),
		Color2.fromArgb( -16711936),
		Color2.fromArgb( -16711885),
		Color2.fromArgb( -16711834),
		Color2.fromArgb( -16711783),
		Color2.fromArgb( -16711732),
		Color2.fromArgb( -16711681),
		Color2.fromArgb( -13434880),
		Color2.fromArgb( -13434829),
		Color2.fromArgb( -13434778),
		Color2.fromArgb( -13434727),
		Color2.fromArgb( -13434676),
		Color2.fromArgb( -13434625),
		Color2.fromArgb( -13421824),
		Color2.fromArgb( -13421773),
		Color2.fromArgb( -13421722),
		Color2.fromArgb( -13421671),
		Color2.fromArgb( -13421620),
		Color2.fromArgb( -13421569),
		Color2.fromArgb( -13408768),
		Color2.fromArgb( -13408717),
		Color2.fromArgb( -13408666),
		Color2.fromArgb( -13408615),
		Color2.fromArgb( -13408564),
		Color2.fromArgb( -13408513),
		Color2.fromArgb( -13395712),
		Color2.fromArgb( -13395661),
		Color2.fromArgb( -13395610),
		Color2.fromArgb( -13395559),
		Color2.fromArgb( -13395508),
		Color2.fromArgb( -13395457),
		Color2.fromArgb( -13382656),
		Color2.fromArgb( -13382605),
		Color2.fromArgb( -13382554),
		Color2.fromArgb( -13382503),
		Color2.fromArgb( -13382452),
		Color2.fromArgb( -13382401),
		Color2.fromArgb( -13369600),
		Color2.fromArgb( -13369549),
		Color2.fromArgb( -13369498),
		Color2.fromArgb( -13369447),
		Color2.fromArgb( -13369396),
		Color2.fromArgb( -13369345),
		Color2.fromArgb( -10092544),
		Color2.fromArgb( -10092493),
		Color2.fromArgb( -10092442),
		Color2.fromArgb( -10092391),
		Color2.fromArgb( -10092340),
		Color2.fromArgb( -10092289),
		Color2.fromArgb( -10079488),
		Color2.fromArgb( -10079437),
		Color2.fromArgb( -10079386),
		Color2.fromArgb( -10079335),
		Color2.fromArgb( -10079284),
		Color2.fromArgb( -10079233),
		Color2.fromArgb( -10066432),
		Color2.fromArgb( -10066381),
		Color2.fromArgb( -10066330),
		Color2.fromArgb( -10066279),
		Color2.fromArgb( -10066228),
		Color2.fromArgb( -10066177),
		Color2.fromArgb( -10053376),
		Color2.fromArgb( -10053325),
		Color2.fromArgb( -10053274),
		Color2.fromArgb( -10053223),
		Color2.fromArgb( -10053172),
		Color2.fromArgb( -10053121),
		Color2.fromArgb( -10040320),
		Color2.fromArgb( -10040269),
		Color2.fromArgb( -10040218),
		Color2.fromArgb( -10040167),
		Color2.fromArgb( -10040116),
		Color2.fromArgb( -10040065),
		Color2.fromArgb( -10027264),
		Color2.fromArgb( -10027213),
		Color2.fromArgb( -10027162),
		Color2.fromArgb( -10027111),
		Color2.fromArgb( -10027060),
		Color2.fromArgb( -10027009),
		Color2.fromArgb( -6750208),
		Color2.fromArgb( -6750157),
		Color2.fromArgb( -6750106),
		Color2.fromArgb( -6750055),
		Color2.fromArgb( -6750004),
		Color2.fromArgb( -6749953),
		Color2.fromArgb( -6737152),
		Color2.fromArgb( -6737101),
		Color2.fromArgb( -6737050),
		Color2.fromArgb( -6736999),
		Color2.fromArgb( -6736948),
		Color2.fromArgb( -6736897),
		Color2.fromArgb( -6724096),
		Color2.fromArgb( -6724045),
		Color2.fromArgb( -6723994),
		Color2.fromArgb( -6723943),
		Color2.fromArgb( -6723892),
		Color2.fromArgb( -6723841),
		Color2.fromArgb( -6711040),
		Color2.fromArgb( -6710989),
		Color2.fromArgb( -6710938),
		Color2.fromArgb( -6710887),
		Color2.fromArgb( -6710836),
		Color2.fromArgb( -6710785),
		Color2.fromArgb( -6697984),
		Color2.fromArgb( -6697933),
		Color2.fromArgb( -6697882),
		Color2.fromArgb( -6697831),
		Color2.fromArgb( -6697780),
		Color2.fromArgb( -6697729),
		Color2.fromArgb( -6684928),
		Color2.fromArgb( -6684877),
		Color2.fromArgb( -6684826),
		Color2.fromArgb( -6684775),
		Color2.fromArgb( -6684724),
		Color2.fromArgb( -6684673),
		Color2.fromArgb( -3407872),
		Color2.fromArgb( -3407821),
		Color2.fromArgb( -3407770),
		Color2.fromArgb( -3407719),
		Color2.fromArgb( -3407668),
		Color2.fromArgb( -3407617),
		Color2.fromArgb( -3394816),
		Color2.fromArgb( -3394765),
		Color2.fromArgb( -3394714),
		Color2.fromArgb( -3394663),
		Color2.fromArgb( -3394612),
		Color2.fromArgb( -3394561),
		Color2.fromArgb( -3381760),
		Color2.fromArgb( -3381709),
		Color2.fromArgb( -3381658),
		Color2.fromArgb( -3381607),
		Color2.fromArgb( -3381556),
		Color2.fromArgb( -3381505),
		Color2.fromArgb( -3368704),
		Color2.fromArgb( -3368653),
		Color2.fromArgb( -3368602),
		Color2.fromArgb( -3368551),
		Color2.fromArgb( -3368500),
		Color2.fromArgb( -3368449),
		Color2.fromArgb( -3355648),
		Color2.fromArgb( -3355597),
		Color2.fromArgb( -3355546),
		Color2.fromArgb( -3355495),
		Color2.fromArgb( -3355444),
		Color2.fromArgb( -3355393),
		Color2.fromArgb( -3342592),
		Color2.fromArgb( -3342541),
		Color2.fromArgb( -3342490),
		Color2.fromArgb( -3342439),
		Color2.fromArgb( -3342388),
		Color2.fromArgb( -3342337),
		Color2.fromArgb( -65536),
		Color2.fromArgb( -65485),
		Color2.fromArgb( -65434),
		Color2.fromArgb( -65383),
		Color2.fromArgb( -65332),
		Color2.fromArgb( -65281),
		Color2.fromArgb( -52480),
		Color2.fromArgb( -52429),
		Color2.fromArgb( -52378),
		Color2.fromArgb( -52327),
		Color2.fromArgb( -52276),
		Color2.fromArgb( -52225),
		Color2.fromArgb( -39424),
		Color2.fromArgb( -39373),
		Color2.fromArgb( -39322),
		Color2.fromArgb( -39271),
		Color2.fromArgb( -39220),
		Color2.fromArgb( -39169),
		Color2.fromArgb( -26368),
		Color2.fromArgb( -26317),
		Color2.fromArgb( -26266),
		Color2.fromArgb( -26215),
		Color2.fromArgb( -26164),
		Color2.fromArgb( -26113),
		Color2.fromArgb( -13312),
		Color2.fromArgb( -13261),
		Color2.fromArgb( -13210),
		Color2.fromArgb( -13159),
		Color2.fromArgb( -13108),
		Color2.fromArgb( -13057),
		Color2.fromArgb( -256),
		Color2.fromArgb( -205),
		Color2.fromArgb( -154),
		Color2.fromArgb( -103),
		Color2.fromArgb( -52),
		Color2.fromArgb( -1)
    };

    /**
     * Passes all three arguments to the base class unchanged; this class keeps no per-instance
     * state of its own.
     */
    public Indexed8Raster(Bitmap2 bitmap, DecodeContext decodeContext, BitmapData2 bitmapData) {
        super(bitmap, decodeContext, bitmapData);
    }

    /**
     * Raw path: the decoded bytes go unchanged into band 0 of the raster rectangle at x,y of size
     * width by height. No palette lookup happens, so a byte of 200 is stored as sample 200.
     */
    @Override
    protected void loadSamples() {
        int[] indices = decodeIndices(false);
        getRaster().setSamples(x, y, width, height, 0, indices);
    }

    /**
     * Color path: each byte is first replaced by its palette ARGB value, then the array is written
     * from offset 0 with a scan length of width, which matches the gap-free, row-after-row packing
     * that decodeIndices produces.
     */
    @Override
    protected void loadRgbPixels() {
        int[] indices = decodeIndices(true);
        getImage().setRGB(x, y, width, height, indices, 0, width);
    }

    /**
     * Returns width*height values in row-major order, with padding already removed. The source
     * must hold height rows of width+rowPadding bytes, except that the last row's padding is never
     * read; a shorter array throws ArrayIndexOutOfBoundsException. If width or height is zero the
     * result is empty, so the loop never runs and the modulo by width is never evaluated.
     */
    private int[] decodeIndices(boolean forColor) {
        // p is the read position in the padded source bytes; it runs ahead of i once any padding
        // has been skipped.
        int p = 0;
        byte[] bytes = readPixelData();
        int[] result = new int[width * height];
        for (int i = 0; i < result.length; i++) {
            // Masking turns Java's signed byte into 0..255, so a stored byte of -1 becomes index
            // 255 instead of a negative index.
            int val = bytes[p] & 0xff;
            result[i] = forColor ? paletteColor(val) : val;
            // at the end of each row, skip the row padding as well
            if ((i + 1) % width == 0) {
                // Example with width 3 and rowPadding 1: i=0 and i=1 advance p to 1 and 2; at i=2
                // the row ends, so p jumps by 2 to 4, skipping byte 3, and the second row starts
                // reading at byte 4.
                p += rowPadding + 1;
            } else {
                p++;
            }
        }
        // The array is newly allocated on each call, so the two load paths never share or
        // overwrite each other's results.
        return result;
    }

    /**
     * The index arrives in 0..255 after masking, and the colors come from the palette array above.
     */
    private int paletteColor(int index) {
        // toArgb is called once per pixel, so converting an image makes width*height lookups into
        // the shared table rather than caching packed values.
        return palette[index].toArgb();
    }
}
