/*
 * Chooses and prepares a pixel-data converter for one conversion between a source and a
 * destination pixel format. The static block fills a registry once, when the class is initialised:
 * each (source format, destination format) pair gets a list of entries, kept in registration
 * order. convert first handles two special cases: a custom converter, and a pass-through when the
 * formats and palettes already agree. Otherwise it asks findConverter, which returns a new
 * instance of the first entry whose match rule accepts the formats. convert then initialises that
 * instance with every conversion parameter before returning it.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.LongKeyMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.CachingPalette;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.CustomColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.IndexedColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelDataFormat2;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.ColorConverterException;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

/**
 * Only static members are shown. The registry is written only by the register methods, and those
 * are called only from the static block, so the map is complete before any call to convert can
 * read it.
 */
public final class PixelConverterFactory {

    // Keyed by source pixel format (high 32 bits) and destination pixel format (low 32 bits).
    private static final LongKeyMap<ObjectList<ConverterEntry>> converterRegistry = new LongKeyMap<>();

    static {
        // Each call adds one entry to the bucket for (source pixel format, destination pixel
        // format). The order of these lines matters wherever two entries in one bucket could both
        // match the same request.
        registerWithChannelBits(Converter6.class, 0, new int[] { 12 }, PixelDataFormat2.getRgb24BppPng());
        registerWithChannelBits(Converter53.class, 3, new int[] { 12, 12, 12 }, PixelDataFormat2.getRgb24BppPng());
        registerWithChannelBits(Converter99.class, 2, new int[] { 12, 12, 12 }, PixelDataFormat2.getRgb24BppPng());
        registerWithChannelBits(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion3.Converter3.class, 0, new int[] { 8 }, PixelDataFormat2.getCmyk());
        registerWithChannelBits(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion3.Converter5.class, 0, new int[] { 8 }, PixelDataFormat2.getGrayscaleAlpha());
        registerWithChannelBits(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion3.Converter4.class, 0, new int[] { 8 }, PixelDataFormat2.getAlternateFormat());
        registerWithChannelBits(Converter9.class, 0, new int[] { 8 }, PixelDataFormat2.getYCbCr());
        // This line and the next register Converter6 for a single 8-bit channel under two
        // destination templates. ChannelBitsEntry also compares the destination bits per pixel, so
        // each template needs its own registration.
        registerWithChannelBits(Converter6.class, 0, new int[] { 8 }, PixelDataFormat2.getRgb24Bpp());
        registerWithChannelBits(Converter6.class, 0, new int[] { 8 }, PixelDataFormat2.getRgb24BppPng());
        registerWithChannelBits(Converter7.class, 0, new int[] { 8 }, PixelDataFormat2.getRgb32Bpp());
        registerWithChannelBits(Converter8.class, 0, new int[] { 8 }, PixelDataFormat2.getRgba32Bpp());
        registerWithChannelBits(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion3.Converter2.class, 0, new int[] { 8, 8 }, PixelDataFormat2.getYCbCr());
        registerWithChannelBits(Converter102.class, 0, new int[] { 8, 8 }, PixelDataFormat2.getRgb24Bpp());
        registerWithChannelBits(Converter109.class, 0, new int[] { 8, 8 }, PixelDataFormat2.getRgb32Bpp());
        registerWithChannelBits(Converter101.class, 0, new int[] { 8, 8 }, PixelDataFormat2.getRgb16Bpp555());
        registerWithChannelBits(Converter103.class, 0, new int[] { 8, 8 }, PixelDataFormat2.getRgba32Bpp());
        registerWithChannelBits(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion3.Converter1.class, 0, new int[] { 8, 8 }, PixelDataFormat2.getRgb24BppPng());
        registerWithChannelBits(Converter110.class, 0, new int[] { 8, 8 }, PixelDataFormat2.getGrayscale());
        // These entries take a single 32-bit channel, so the source must report 32 bits per pixel
        // and a channel array of exactly [32].
        registerWithChannelBits(Converter105.class, 0, new int[] { 32 }, PixelDataFormat2.getGrayscale());
        registerWithChannelBits(Converter106.class, 0, new int[] { 32 }, PixelDataFormat2.getRgb24Bpp());
        registerWithChannelBits(Converter106.class, 0, new int[] { 32 }, PixelDataFormat2.getRgb24BppPng());
        registerWithChannelBits(Converter107.class, 0, new int[] { 32 }, PixelDataFormat2.getRgb32Bpp());
        registerWithChannelBits(Converter107.class, 0, new int[] { 32 }, PixelDataFormat2.getRgba32Bpp());
        registerWithChannelBits(Converter104.class, 0, new int[] { 32 }, PixelDataFormat2.getCmyk());
        registerWithChannelBits(Converter108.class, 0, new int[] { 32 }, PixelDataFormat2.getYCbCr());
        // Template entries check only the destination pixel format and bits per pixel. Any
        // format-3 source is accepted whatever its channel layout, unless an earlier entry in the
        // same bucket matched first.
        registerByTemplate(Converter53.class, 3, PixelDataFormat2.getRgb24BppPng());
        registerByTemplate(Converter82.class, 3, PixelDataFormat2.getRgba32Bpp());
        registerByTemplate(Converter52.class, 3, PixelDataFormat2.getRgb24Bpp());
        registerByTemplate(Converter51.class, 3, PixelDataFormat2.getRgb16Bpp555());
        registerByTemplate(Converter81.class, 3, PixelDataFormat2.getRgb32Bpp());
        registerByTemplate(Converter83.class, 3, PixelDataFormat2.getCmyk());
        registerByTemplate(Converter48.class, 3, PixelDataFormat2.getGrayscale());
        registerByTemplate(Converter47.class, 3, PixelDataFormat2.getGrayscaleAlpha());
        // Six registrations put Converter49 into the buckets from source format 3 to destination
        // formats 0 through 5. Each entry accepts only a destination with 8 bits per pixel.
        registerByBitsPerPixel(Converter49.class, 3, 2, 8);
        registerByBitsPerPixel(Converter49.class, 3, 1, 8);
        registerByBitsPerPixel(Converter49.class, 3, 4, 8);
        registerByBitsPerPixel(Converter49.class, 3, 0, 8);
        registerByBitsPerPixel(Converter49.class, 3, 3, 8);
        registerByBitsPerPixel(Converter49.class, 3, 5, 8);
        registerWithChannelBits(Converter89.class, 4, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getRgb24Bpp());
        registerWithChannelBits(Converter88.class, 4, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getRgb16Bpp555());
        registerWithChannelBits(Converter91.class, 4, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getRgb32Bpp());
        registerWithChannelBits(Converter93.class, 4, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getRgba32Bpp());
        registerWithChannelBits(Converter90.class, 4, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getRgb24BppPng());
        registerWithChannelBits(Converter80.class, 4, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getGrayscaleAlpha());
        registerWithChannelBits(Converter87.class, 4, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getGrayscale());
        registerWithChannelBits(Converter94.class, 4, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getYCbCr());
        // The bucket key already fixes the destination format to 4, so this entry accepts every
        // request that findConverter routes to the (5, 4) bucket.
        registerByPixelFormat(Converter84.class, 5, 4);
        registerWithChannelBits(Converter64.class, 2, new int[] { 8, 8, 8 }, PixelDataFormat2.getRgb16Bpp555());
        // Both 16-bit layouts, 5/5/5/1 and 5/6/5, are registered separately. They have equal
        // totals, so only the element-wise channel comparison tells them apart.
        registerWithChannelBits(Converter57.class, 1, new int[] { 5, 5, 5, 1 }, PixelDataFormat2.getRgb24BppPng());
        registerWithChannelBits(Converter57.class, 1, new int[] { 5, 6, 5 }, PixelDataFormat2.getRgb24BppPng());
        registerWithChannelBits(Converter65.class, 2, new int[] { 8, 8, 8 }, PixelDataFormat2.getRgb24Bpp());
        registerWithChannelBits(Converter66.class, 2, new int[] { 8, 8, 8 }, PixelDataFormat2.getRgb32Bpp());
        registerWithChannelBits(Converter67.class, 2, new int[] { 8, 8, 8 }, PixelDataFormat2.getRgba32Bpp());
        registerWithChannelBits(Converter60.class, 2, new int[] { 8, 8, 8 }, PixelDataFormat2.getCmyk());
        registerWithChannelBits(Converter63.class, 2, new int[] { 8, 8, 8 }, PixelDataFormat2.getGrayscale());
        registerWithChannelBits(Converter62.class, 2, new int[] { 8, 8, 8 }, PixelDataFormat2.getGrayscaleAlpha());
        registerWithChannelBits(Converter61.class, 2, new int[] { 8, 8, 8 }, PixelDataFormat2.getAlternateFormat());
        registerWithChannelBits(Converter68.class, 2, new int[] { 8, 8, 8 }, PixelDataFormat2.getYCbCr());
        // Four 8-bit channels from source format 2 are mapped to each destination template in
        // turn. Each template gets its own converter class, except where a class is reused across
        // buckets.
        registerWithChannelBits(Converter39.class, 2, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getRgbIndexed8Bpp());
        registerWithChannelBits(Converter40.class, 2, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getRgb16Bpp555());
        registerWithChannelBits(Converter41.class, 2, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getRgb24Bpp());
        registerWithChannelBits(Converter43.class, 2, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getRgb32Bpp());
        registerWithChannelBits(Converter42.class, 2, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getRgb24BppPng());
        registerWithChannelBits(Converter35.class, 2, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getCmyk());
        registerWithChannelBits(Converter37.class, 2, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getGrayscale());
        registerWithChannelBits(Converter36.class, 2, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getGrayscaleAlpha());
        registerWithChannelBits(Converter38.class, 2, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getAlternateFormat());
        registerWithChannelBits(Converter44.class, 2, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getYCbCr());
        // The same class is registered once per indexed destination template and per 16-bit
        // layout, giving eight entries. Each one needs its own registration because
        // ChannelBitsEntry compares the destination bits per pixel exactly.
        registerWithChannelBits(Converter55.class, 1, new int[] { 5, 5, 5, 1 }, PixelDataFormat2.getRgbIndexed1Bpp());
        registerWithChannelBits(Converter55.class, 1, new int[] { 5, 6, 5 }, PixelDataFormat2.getRgbIndexed1Bpp());
        registerWithChannelBits(Converter55.class, 1, new int[] { 5, 5, 5, 1 }, PixelDataFormat2.getRgbIndexed2Bpp());
        registerWithChannelBits(Converter55.class, 1, new int[] { 5, 6, 5 }, PixelDataFormat2.getRgbIndexed2Bpp());
        registerWithChannelBits(Converter55.class, 1, new int[] { 5, 5, 5, 1 }, PixelDataFormat2.getRgbIndexed4Bpp());
        registerWithChannelBits(Converter55.class, 1, new int[] { 5, 6, 5 }, PixelDataFormat2.getRgbIndexed4Bpp());
        registerWithChannelBits(Converter55.class, 1, new int[] { 5, 5, 5, 1 }, PixelDataFormat2.getRgbIndexed8Bpp());
        registerWithChannelBits(Converter55.class, 1, new int[] { 5, 6, 5 }, PixelDataFormat2.getRgbIndexed8Bpp());
        registerWithChannelBits(Converter56.class, 1, new int[] { 5, 5, 5, 1 }, PixelDataFormat2.getRgb24Bpp());
        registerWithChannelBits(Converter56.class, 1, new int[] { 5, 6, 5 }, PixelDataFormat2.getRgb24Bpp());
        registerWithChannelBits(Converter58.class, 1, new int[] { 5, 5, 5, 1 }, PixelDataFormat2.getRgb32Bpp());
        registerWithChannelBits(Converter58.class, 1, new int[] { 5, 6, 5 }, PixelDataFormat2.getRgb32Bpp());
        registerWithChannelBits(Converter25.class, 1, new int[] { 5, 5, 5, 1 }, PixelDataFormat2.getCmyk());
        registerWithChannelBits(Converter25.class, 1, new int[] { 5, 6, 5 }, PixelDataFormat2.getCmyk());
        // Converter71 serves 8/8/8 sources for all four indexed destination templates, and each is
        // registered separately for the same reason.
        registerWithChannelBits(Converter71.class, 1, new int[] { 8, 8, 8 }, PixelDataFormat2.getRgbIndexed1Bpp());
        registerWithChannelBits(Converter71.class, 1, new int[] { 8, 8, 8 }, PixelDataFormat2.getRgbIndexed2Bpp());
        registerWithChannelBits(Converter71.class, 1, new int[] { 8, 8, 8 }, PixelDataFormat2.getRgbIndexed4Bpp());
        registerWithChannelBits(Converter71.class, 1, new int[] { 8, 8, 8 }, PixelDataFormat2.getRgbIndexed8Bpp());
        registerWithChannelBits(Converter72.class, 1, new int[] { 8, 8, 8 }, PixelDataFormat2.getRgb16Bpp555());
        registerWithChannelBits(Converter74.class, 1, new int[] { 8, 8, 8 }, PixelDataFormat2.getRgb32Bpp());
        registerWithChannelBits(Converter76.class, 1, new int[] { 8, 8, 8 }, PixelDataFormat2.getYCbCr());
        registerWithChannelBits(Converter33.class, 1, new int[] { 8, 8, 8 }, PixelDataFormat2.getCmyk());
        registerWithChannelBits(Converter70.class, 1, new int[] { 8, 8, 8 }, PixelDataFormat2.getGrayscale());
        registerWithChannelBits(Converter69.class, 1, new int[] { 8, 8, 8 }, PixelDataFormat2.getAlternateFormat());
        registerWithChannelBits(Converter73.class, 1, new int[] { 8, 8, 8 }, PixelDataFormat2.getRgb24BppPng());
        registerWithChannelBits(Converter75.class, 1, new int[] { 8, 8, 8 }, PixelDataFormat2.getRgba32Bpp());
        registerWithChannelBits(Converter29.class, 1, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getRgbIndexed1Bpp());
        registerWithChannelBits(Converter29.class, 1, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getRgbIndexed2Bpp());
        registerWithChannelBits(Converter29.class, 1, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getRgbIndexed4Bpp());
        registerWithChannelBits(Converter29.class, 1, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getRgbIndexed8Bpp());
        registerWithChannelBits(Converter30.class, 1, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getRgb16Bpp555());
        registerWithChannelBits(Converter31.class, 1, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getRgb24Bpp());
        registerWithChannelBits(Converter32.class, 1, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getYCbCr());
        registerWithChannelBits(Converter33.class, 1, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getCmyk());
        registerWithChannelBits(Converter28.class, 1, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getGrayscale());
        registerWithChannelBits(Converter78.class, 1, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getAlternateFormat());
        registerWithChannelBits(Converter41.class, 1, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getRgb24BppPng());
        registerWithChannelBits(Converter43.class, 1, new int[] { 8, 8, 8, 8 }, PixelDataFormat2.getRgba32Bpp());
        // Indexed-to-indexed entries for source format 1 are told apart only by the single channel
        // width of the source. Converter20, Converter21 and Converter22 each cover their own set
        // of width and template combinations.
        registerWithChannelBits(Converter20.class, 1, new int[] { 8 }, PixelDataFormat2.getRgbIndexed8Bpp());
        registerWithChannelBits(Converter20.class, 1, new int[] { 4 }, PixelDataFormat2.getRgbIndexed4Bpp());
        registerWithChannelBits(Converter20.class, 1, new int[] { 2 }, PixelDataFormat2.getRgbIndexed2Bpp());
        registerWithChannelBits(Converter20.class, 1, new int[] { 1 }, PixelDataFormat2.getRgbIndexed1Bpp());
        registerWithChannelBits(Converter22.class, 1, new int[] { 8 }, PixelDataFormat2.getRgbIndexed4Bpp());
        registerWithChannelBits(Converter22.class, 1, new int[] { 8 }, PixelDataFormat2.getRgbIndexed2Bpp());
        registerWithChannelBits(Converter22.class, 1, new int[] { 8 }, PixelDataFormat2.getRgbIndexed1Bpp());
        registerWithChannelBits(Converter22.class, 1, new int[] { 4 }, PixelDataFormat2.getRgbIndexed2Bpp());
        registerWithChannelBits(Converter22.class, 1, new int[] { 4 }, PixelDataFormat2.getRgbIndexed1Bpp());
        registerWithChannelBits(Converter22.class, 1, new int[] { 2 }, PixelDataFormat2.getRgbIndexed1Bpp());
        registerWithChannelBits(Converter21.class, 1, new int[] { 1 }, PixelDataFormat2.getRgbIndexed2Bpp());
        registerWithChannelBits(Converter21.class, 1, new int[] { 1 }, PixelDataFormat2.getRgbIndexed4Bpp());
        registerWithChannelBits(Converter21.class, 1, new int[] { 1 }, PixelDataFormat2.getRgbIndexed8Bpp());
        registerWithChannelBits(Converter21.class, 1, new int[] { 2 }, PixelDataFormat2.getRgbIndexed4Bpp());
        registerWithChannelBits(Converter21.class, 1, new int[] { 2 }, PixelDataFormat2.getRgbIndexed8Bpp());
        registerWithChannelBits(Converter21.class, 1, new int[] { 4 }, PixelDataFormat2.getRgbIndexed8Bpp());
        // Each destination template in this group gets one entry for each single-channel source
        // width: 1, 2, 4 and 8 bits.
        registerWithChannelBits(Converter13.class, 1, new int[] { 1 }, PixelDataFormat2.getGrayscaleAlpha());
        registerWithChannelBits(Converter13.class, 1, new int[] { 2 }, PixelDataFormat2.getGrayscaleAlpha());
        registerWithChannelBits(Converter13.class, 1, new int[] { 4 }, PixelDataFormat2.getGrayscaleAlpha());
        registerWithChannelBits(Converter13.class, 1, new int[] { 8 }, PixelDataFormat2.getGrayscaleAlpha());
        registerWithChannelBits(Converter14.class, 1, new int[] { 1 }, PixelDataFormat2.getRgb16Bpp555());
        registerWithChannelBits(Converter14.class, 1, new int[] { 2 }, PixelDataFormat2.getRgb16Bpp555());
        registerWithChannelBits(Converter14.class, 1, new int[] { 4 }, PixelDataFormat2.getRgb16Bpp555());
        registerWithChannelBits(Converter14.class, 1, new int[] { 8 }, PixelDataFormat2.getRgb16Bpp555());
        registerWithChannelBits(Converter15.class, 1, new int[] { 1 }, PixelDataFormat2.getRgb24Bpp());
        registerWithChannelBits(Converter15.class, 1, new int[] { 2 }, PixelDataFormat2.getRgb24Bpp());
        registerWithChannelBits(Converter15.class, 1, new int[] { 4 }, PixelDataFormat2.getRgb24Bpp());
        registerWithChannelBits(Converter15.class, 1, new int[] { 8 }, PixelDataFormat2.getRgb24Bpp());
        registerWithChannelBits(Converter16.class, 1, new int[] { 1 }, PixelDataFormat2.getRgb24BppPng());
        registerWithChannelBits(Converter16.class, 1, new int[] { 2 }, PixelDataFormat2.getRgb24BppPng());
        registerWithChannelBits(Converter16.class, 1, new int[] { 4 }, PixelDataFormat2.getRgb24BppPng());
        registerWithChannelBits(Converter16.class, 1, new int[] { 8 }, PixelDataFormat2.getRgb24BppPng());
        registerWithChannelBits(Converter17.class, 1, new int[] { 1 }, PixelDataFormat2.getRgb32Bpp());
        registerWithChannelBits(Converter17.class, 1, new int[] { 2 }, PixelDataFormat2.getRgb32Bpp());
        registerWithChannelBits(Converter17.class, 1, new int[] { 4 }, PixelDataFormat2.getRgb32Bpp());
        registerWithChannelBits(Converter17.class, 1, new int[] { 8 }, PixelDataFormat2.getRgb32Bpp());
        registerWithChannelBits(Converter19.class, 1, new int[] { 1 }, PixelDataFormat2.getRgba32Bpp());
        registerWithChannelBits(Converter19.class, 1, new int[] { 2 }, PixelDataFormat2.getRgba32Bpp());
        registerWithChannelBits(Converter19.class, 1, new int[] { 4 }, PixelDataFormat2.getRgba32Bpp());
        registerWithChannelBits(Converter19.class, 1, new int[] { 8 }, PixelDataFormat2.getRgba32Bpp());
        registerWithChannelBits(Converter99.class, 2, new int[] { 8, 8, 8 }, PixelDataFormat2.getRgb24BppPng());
        registerWithChannelBits(Converter59.class, 1, new int[] { 5, 5, 5, 1 }, PixelDataFormat2.getRgba32Bpp());
    }

    /**
     * Private, so the class is never instantiated and its static methods are used directly.
     */
    private PixelConverterFactory() {
    }

    /**
     * Returns a converter that is already initialised; each call gets its own instance. Throws
     * NotImplementedException when nothing fits the formats. Throws ArgumentOutOfRangeException
     * for an indexed source whose fallbackIndex cannot fit in the destination depth. Palette
     * checks in arePalettesEquivalent can throw ArgumentNullException.
     */
    public static PixelDataConverter convert(int width, int height, int sourceStride, Palette sourcePalette, PixelDataFormat2 sourceFormat, Rectangle2 sourceRect, Palette destPalette, PixelDataFormat2 destFormat, int destinationStride, int noMappingMode, IndexedColorConverter colorConverter, CustomColorConverter customConverter, int fallbackIndex, Object context) {
        int sourceBits = sourceFormat.getBitsPerPixel();
        int destBits = destFormat.getBitsPerPixel();
        PixelDataConverter converter = null;
        // Mode 2 with a custom converter skips every format and palette check and the registry.
        // Mode 2 without one goes on to the normal path, where arePalettesEquivalent returns
        // false, so the pass-through is never chosen for it.
        if (noMappingMode == 2 && customConverter != null) {
            converter = new Converter98();
        } else {
            // The && short-circuits, so palettes are compared, and their null checks run, only
            // when both pixel formats are equal.
            if (sourceFormat.getPixelFormat() == destFormat.getPixelFormat() && arePalettesEquivalent(sourcePalette, destPalette, noMappingMode, sourceBits, destBits)) {
                converter = new Converter100();
            } else if (sourceFormat.getPixelFormat() == 1) {
                if (destFormat.getPixelFormat() == 1 && arePalettesEquivalent(sourcePalette, destPalette, noMappingMode, sourceBits, destBits)) {
                    converter = new Converter100();
                } else if (noMappingMode != 2 && destBits <= 8 && fallbackIndex >= TypeUtils.toInt(MathUtils.pow(2.0, destBits))) {
                    throw new ArgumentOutOfRangeException("fallbackIndex", StringUtils.concat(new Object[]{"Cannot use fallback index since the index value is out of range for the ", destFormat, " format."}));
                }
            }
            // No special case applied, so the registry decides.
            if (converter == null) {
                converter = findConverter(sourceFormat, destFormat);
            }
            if (converter == null) {
                throw new NotImplementedException(StringUtils.format("Cannot perform conversion from {0} to {1} format.", new Object[]{sourceFormat, destFormat}));
            }
        }
        // initialize must run before the converter is used. findConverter and the Converter98 and
        // Converter100 paths only construct the instance, so every conversion parameter arrives
        // here.
        converter.initialize(width, height, sourceStride, sourcePalette, sourceFormat, sourceRect.Clone(), destPalette, destFormat, destinationStride, noMappingMode, colorConverter, customConverter, fallbackIndex, context);
        return converter;
    }

    /**
     * Decides whether the data can pass through unchanged. In mode 1 the decision is delegated to
     * isPaletteCompatible. In any other mode it needs equal bit depths and a mode other than 2, so
     * 8 bits to 8 bits in mode 0 gives true, and mode 2 always gives false.
     */
    private static boolean arePalettesEquivalent(Palette sourcePalette, Palette destPalette, int colorMapType, int sourceBits, int destBits) {
        boolean equivalent;
        if (colorMapType == 1) {
            // For depths of 8 bits or fewer, mode 1 needs both palettes, because
            // isPaletteCompatible reads their entries. Deeper formats may pass null.
            if (sourceBits <= 8 && sourcePalette == null) {
                throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");
            }
            if (destBits <= 8 && destPalette == null) {
                throw new ArgumentNullException("destinationColorPalette", "The destination palette must exist for bits count <= 8.");
            }
            equivalent = isPaletteCompatible(sourcePalette, destPalette, sourceBits, destBits);
        } else {
            equivalent = sourceBits == destBits && colorMapType != 2;
        }
        return equivalent;
    }

    // Indexed formats match when every used source entry maps onto the same index in the destination palette.
    private static boolean isPaletteCompatible(Palette sourcePalette, Palette destPalette, int sourceBits, int destBits) {
        // Different depths are never compatible. Equal depths above 8 bits are compatible without
        // looking at the palettes.
        boolean compatible = sourceBits == destBits;
        if (compatible && sourceBits <= 8) {
            // Equal palettes settle the question before any per-entry comparison.
            compatible = ObjectUtils.areEqual(sourcePalette, destPalette);
            if (!compatible) {
                int[] sourceEntries = sourcePalette.getArgb32Entries();
                int[] destEntries = destPalette.getArgb32Entries();
                // Each count is capped at the number of indices the depth can address. A 4-bit
                // source palette with 20 entries gives min(20, 16) = 16 usable entries.
                int sourceMaxColors = TypeUtils.toInt(MathUtils.pow(2.0, sourceBits));
                int destMaxColors = TypeUtils.toInt(MathUtils.pow(2.0, destBits));
                int sourceCount = MathUtils.min(sourceEntries.length, sourceMaxColors);
                int destCount = MathUtils.min(destEntries.length, destMaxColors);
                // The destination must provide at least as many usable entries as the source. If
                // it has more, the loop limit is cut to the source count. Source 10 and
                // destination 16 compares 10 entries; source 16 and destination 10 is
                // incompatible.
                if ((compatible = destCount >= sourceCount) && sourceCount < destCount) {
                    destCount = MathUtils.min(sourceCount, destCount);
                }

                if (compatible) {
                    // Nearest-colour lookups are made against the destination palette, one for
                    // each compared source entry.
                    CachingPalette nearestColorCache = new CachingPalette(destPalette);

                    for (int index = 0; index < destCount; ++index) {
                        // Each source colour must resolve to the same index in the destination.
                        // Otherwise the indices would have to be remapped, and a plain copy would
                        // change colours.
                        if (nearestColorCache.getNearestColorIndex(sourceEntries[index]) != index) {
                            compatible = false;
                            break;
                        }
                    }
                }
            }
        }

        return compatible;
    }

    /**
     * Packs the source format into the high 32 bits and the destination format into the low 32
     * bits; source 3 and destination 2 give 0x0000000300000002. A missing bucket is created and
     * stored, so later registrations for the same pair append to the same list.
     */
    private static ObjectList<ConverterEntry> getConverterBucket(int sourceFormat, int destFormat) {
        long key = (long) sourceFormat << 32 | destFormat;
        ObjectList<ConverterEntry> bucket;
        if (converterRegistry.containsKey(key)) {
            bucket = converterRegistry.get(key);
        } else {
            bucket = new ObjectList<>();
            converterRegistry.put(key, bucket);
        }

        return bucket;
    }

    /**
     * The entry matches on the destination pixel format alone.
     */
    private static <T extends PixelDataConverter> void registerByPixelFormat(Class<T> converterType, int sourceFormat, int destFormat) {
        getConverterBucket(sourceFormat, destFormat).addItem(new PixelFormatEntry<>(converterType, destFormat));
    }

    /**
     * The entry matches on the destination bits per pixel alone. The destination pixel format is
     * already fixed by the bucket the entry is stored in.
     */
    private static <T extends PixelDataConverter> void registerByBitsPerPixel(Class<T> converterType, int sourceFormat, int destFormat, int destBits) {
        getConverterBucket(sourceFormat, destFormat).addItem(new BitsPerPixelEntry<>(converterType, destBits));
    }

    /**
     * The bucket's destination format comes from the template, and the entry later compares the
     * destination format and bits per pixel against it.
     */
    private static <T extends PixelDataConverter> void registerByTemplate(Class<T> converterType, int sourceFormat, PixelDataFormat2 template) {
        getConverterBucket(sourceFormat, template.getPixelFormat()).addItem(new TemplateEntry<>(converterType, template));
    }

    /**
     * The strictest entry kind: destination template, source total bits and the exact source
     * channel layout must all agree.
     */
    private static <T extends PixelDataConverter> void registerWithChannelBits(Class<T> converterType, int sourceFormat, int[] channelBits, PixelDataFormat2 template) {
        getConverterBucket(sourceFormat, template.getPixelFormat()).addItem(new ChannelBitsEntry<>(converterType, template, channelBits));
    }

    /**
     * Uses the same key packing as getConverterBucket. Returns null when the pair has no bucket or
     * no entry in it matches, and convert turns that null into NotImplementedException.
     */
    private static PixelDataConverter findConverter(PixelDataFormat2 sourceFormat, PixelDataFormat2 destFormat) {
        long key = (long) sourceFormat.getPixelFormat() << 32 | destFormat.getPixelFormat();
        PixelDataConverter converter = null;
        if (converterRegistry.containsKey(key)) {
            ObjectList<ConverterEntry> bucket = converterRegistry.get(key);
            Iterator iterator = bucket.iterator();

            while (iterator.hasNext()) {
                ConverterEntry entry = (ConverterEntry) iterator.next();
                if (entry.matches(sourceFormat, destFormat)) {
                    // Each match constructs a fresh converter, so instances returned by separate
                    // convert calls are distinct objects.
                    converter = entry.createInstance();
                    break;
                }
            }
        }

        return converter;
    }

    /**
     * One registry slot: a match rule over the two formats, and a factory that builds a new
     * converter.
     */
    private abstract static class ConverterEntry {

        public abstract boolean matches(PixelDataFormat2 sourceFormat, PixelDataFormat2 destFormat);

        public abstract PixelDataConverter createInstance();
    }

    /**
     * Matches a destination template plus an exact source channel layout, such as 5/6/5.
     */
    private static class ChannelBitsEntry<T extends PixelDataConverter> extends ConverterEntry {

        private final Class<T> converterType;
        private final PixelDataFormat2 template;
        /**
         * The sum of channelBits, computed once in the constructor and compared with the source
         * bits per pixel before the arrays are compared element by element.
         */
        private final int totalBits;
        private final int[] channelBits;

        /**
         * The channel array is kept by reference; the registrations pass fresh array literals. For
         * {5, 5, 5, 1} the loop gives totalBits 16.
         */
        public ChannelBitsEntry(Class<T> producer, PixelDataFormat2 dataFormat, int[] bits) {
            super();
            this.converterType = producer;
            this.template = dataFormat;
            this.channelBits = bits;
            int sum = 0;
            int[] array = bits;
            int length = bits.length;
            for (int i = 0; i < length; ++i) {
                int b = array[i];
                sum += b;
            }
            this.totalBits = sum;
        }

        @Override
        public boolean matches(PixelDataFormat2 sourceFormat, PixelDataFormat2 destFormat) {
            // A 16-bit 5/6/5 source meets an entry built from {5, 6, 5} only when the destination
            // also has the template's pixel format and bits per pixel. The cheap integer tests run
            // before the array walk.
            return destFormat.getPixelFormat() == this.template.getPixelFormat() && destFormat.getBitsPerPixel() == this.template.getBitsPerPixel() && this.totalBits == sourceFormat.getBitsPerPixel() && this.channelBitsMatch(sourceFormat.getChannelBits());
        }

        @Override
        public PixelDataConverter createInstance() {
            try {
                // Reflection needs a no-argument constructor it can reach. Any failure, including
                // an exception thrown inside the constructor, becomes a ColorConverterException
                // that carries only the original message.
                return this.converterType.newInstance();
            } catch (Exception e) {
                throw new ColorConverterException(e.getMessage());
            }
        }

        /**
         * The lengths must be equal and every position must agree, so [5, 5, 5, 1] does not match
         * [5, 6, 5] even though both total 16.
         */
        private boolean channelBitsMatch(int[] sourceChannelBits) {
            if (sourceChannelBits.length != this.channelBits.length) {
                return false;
            } else {
                for (int i = 0; i < this.channelBits.length; ++i) {
                    if (sourceChannelBits[i] != this.channelBits[i]) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    /**
     * Accepts every source in its bucket and checks only the destination's pixel format and bits
     * per pixel against the template.
     */
    private static class TemplateEntry<T extends PixelDataConverter> extends ConverterEntry {

        private final Class<T> converterType;
        private final PixelDataFormat2 template;

        public TemplateEntry(Class<T> converterType, PixelDataFormat2 template) {
            super();
            this.converterType = converterType;
            this.template = template;
        }

        @Override
        public boolean matches(PixelDataFormat2 sourceFormat, PixelDataFormat2 destFormat) {
            // The source format is not consulted. Channel-bits entries placed earlier in the same
            // bucket get the first chance at specific source layouts.
            return destFormat.getPixelFormat() == this.template.getPixelFormat() && destFormat.getBitsPerPixel() == this.template.getBitsPerPixel();
        }

        @Override
        public PixelDataConverter createInstance() {
            try {
                return this.converterType.newInstance();
            } catch (Exception e) {
                throw new ColorConverterException(e.getMessage());
            }
        }
    }

    /**
     * Holds only a destination depth; registerByBitsPerPixel uses 8 for every entry.
     */
    private static class BitsPerPixelEntry<T extends PixelDataConverter> extends ConverterEntry {

        private final Class<T> converterType;
        private final int bitsPerPixel;

        public BitsPerPixelEntry(Class<T> converterType, int bitsPerPixel) {
            super();
            this.converterType = converterType;
            this.bitsPerPixel = bitsPerPixel;
        }

        @Override
        public boolean matches(PixelDataFormat2 sourceFormat, PixelDataFormat2 destFormat) {
            // The source format is not consulted, and the destination pixel format is already
            // fixed by the bucket key.
            return destFormat.getBitsPerPixel() == this.bitsPerPixel;
        }

        @Override
        public PixelDataConverter createInstance() {
            try {
                return this.converterType.newInstance();
            } catch (Exception e) {
                throw new ColorConverterException(e.getMessage());
            }
        }
    }

    /**
     * The stored format equals the destination half of the bucket key it is registered under.
     */
    private static class PixelFormatEntry<T extends PixelDataConverter> extends ConverterEntry {

        private final Class<T> converterType;
        private final int pixelFormat;

        public PixelFormatEntry(Class<T> producer, int format) {
            super();
            this.converterType = producer;
            this.pixelFormat = format;
        }

        @Override
        public boolean matches(PixelDataFormat2 sourceFormat, PixelDataFormat2 destFormat) {
            // Always true for requests found through findConverter, since the bucket lookup has
            // already required this destination format.
            return destFormat.getPixelFormat() == this.pixelFormat;
        }

        @Override
        public PixelDataConverter createInstance() {
            try {
                // Builds the converter by reflection, like the other entry kinds, and wraps any
                // failure the same way.
                return this.converterType.newInstance();
            } catch (Exception e) {
                throw new ColorConverterException(e.getMessage());
            }
        }
    }
}
