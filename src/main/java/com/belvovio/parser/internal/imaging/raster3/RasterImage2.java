/*
 * Wraps one Bitmap2 as an owned raster image that can be built from a size, from encoded bytes or
 * from a texture brush, then resized, cropped, filtered, flattened to raw PixelData or encoded to
 * a stream. Every constructor ends in assignBitmap, which stores the bitmap and caches a
 * normalized pixel format; applyDefaultResolution, expandToArgb, applyFilter and applyTransform
 * instead replace the field directly and dispose the old bitmap. A defaultResolution flag makes
 * the getters report 96 dpi until the first save bakes 96 dpi into a fresh copy.
 * classifyPixelFormat sorts the numeric format codes into kinds 0, 1 or 2, and that kind decides
 * which routine reads the locked scan lines.
 */
package com.belvovio.parser.internal.imaging.raster3;

import com.belvovio.parser.internal.core.port.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.port.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.binary.io.AttributeFilter;
import com.belvovio.parser.internal.core.port.imaging.internal.util.FontStreamReader;
import com.belvovio.parser.internal.core.port.imaging.internal.util.MathHelper;
import com.belvovio.parser.internal.drawing3.AbstractImage;
import com.belvovio.parser.internal.drawing3.Bitmap2;
import com.belvovio.parser.internal.drawing3.Color2;
import com.belvovio.parser.internal.drawing3.Graphics2;
import com.belvovio.parser.internal.core.port.imaging.internal.drawing.ImageBrush;
import com.belvovio.parser.internal.drawing3.Rectangle2;
import com.belvovio.parser.internal.core.port.imaging.internal.geometry.Brush2;
import com.belvovio.parser.internal.core.port.imaging.internal.geometry.BrushBase;
import com.belvovio.parser.internal.core.port.imaging.internal.geometry.PixelData;
import com.belvovio.parser.internal.imaging.codec2.BitmapData2;
import com.belvovio.parser.internal.imaging.codec2.CodecInfo;
import com.belvovio.parser.internal.core.port.imaging.internal.codec.ColorMatrix;
import com.belvovio.parser.internal.core.port.imaging.internal.codec.EncoderParameter;
import com.belvovio.parser.internal.core.port.imaging.internal.codec.EncoderParameterKind;
import com.belvovio.parser.internal.core.port.imaging.internal.codec.EncoderParameters;
import com.belvovio.parser.internal.imaging.codec2.FrameSet;
import com.belvovio.parser.internal.imaging.codec2.ImageFormat2;
import com.belvovio.parser.internal.core.port.imaging.internal.helpers.BitmapEncoder;
import com.belvovio.parser.internal.core.port.imaging.internal.helpers.CodecRegistry;
import com.belvovio.parser.internal.core.port.imaging.internal.helpers.ImageHelper;
import com.belvovio.parser.internal.core.port.imaging.internal.helpers.PixelFilter;
import com.belvovio.parser.internal.core.port.imaging.internal.files.FileStreams;
import com.belvovio.parser.internal.core.port.imaging.internal.memory.MemoryBlocks;
import com.belvovio.parser.internal.core.port.imaging.internal.lang.TypeUtils;
import com.belvovio.parser.internal.core.port.imaging.internal.loaders.FallbackImageLoader;
import com.belvovio.parser.internal.core.port.imaging.system.IDisposable;
import com.belvovio.parser.internal.core.port.imaging.system.io.MemoryStream;
import com.belvovio.parser.internal.core.port.imaging.system.io.Stream;

public class RasterImage2 implements IDisposable
{
    /**
     * Guards dispose so that a second call does nothing.
     */
    private boolean disposed = false;
    /**
     * The single owned bitmap. assignBitmap sets it and the transform methods swap it. It is null
     * after releaseBitmap, so any accessor used after that throws NullPointerException.
     */
    private Bitmap2 bitmap;
    /**
     * Taken from getRawPixelFormat in assignBitmap and passed through normalizePixelFormat.
     * Methods that later replace the bitmap leave it unchanged, so it describes the bitmap as
     * first assigned.
     */
    private int pixelFormat;
    /**
     * True when the source data was judged to carry a default resolution. It makes the resolution
     * getters answer 96 and tells applyDefaultResolution to rewrite the bitmap once before
     * encoding.
     */
    private boolean defaultResolution;

    /**
     * Compared with classifyPixelFormat's result; its value 1 is also what that method returns for
     * the three indexed formats.
     */
    private static final int invalidFormat = 0x001;
    /**
     * A decoded bitmap in this format is copied after loading. saveWithQuality redraws a bitmap in
     * this format into format 137224 before encoding.
     */
    private static final int convertiblePixelFormat = 0x200F;

    /**
     * Defaults to 96 by 96 dpi and format 2498570 through the chained constructors.
     */
    public RasterImage2(int width, int height)
    {
        this(width, height, 96f, 96f);
    }

    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution)
    {
        this(width, height, horizontalResolution, verticalResolution, 2498570);
    }

    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution, int format)
    {
        // classifyPixelFormat returns 1, the value of invalidFormat, for 196865, 197634 and
        // 198659, so requesting any of those yields format 2498570 instead. A code it does not
        // list throws InvalidOperationException before any bitmap is made. For example, cropRegion
        // on an indexed bitmap gets a destination in format 2498570.
        if (classifyPixelFormat(format) == invalidFormat)
        {
            format = 2498570;
        }
        Bitmap2 bitmap = new Bitmap2(width, height, format);
        bitmap.setResolution(horizontalResolution, verticalResolution);
        assignBitmap(bitmap);
    }

    /**
     * Decodes encoded bytes. If the primary decoder throws any exception, the same stream is
     * rewound to 0 and handed to FallbackImageLoader; the stream is disposed on every path.
     */
    public RasterImage2(byte[] rasterData)
    {
        MemoryStream stream = new MemoryStream(rasterData);
        try
        {
            try
            {
                Bitmap2 bitmap = (Bitmap2)AbstractImage.fromStream(stream);
                // A bitmap in convertiblePixelFormat is replaced by a Bitmap2 copy, and the
                // decoded original is disposed once the copy holds the pixels.
                if (bitmap.getPixelFormat() == convertiblePixelFormat)
                {
                    assignBitmap(new Bitmap2(bitmap));
                    bitmap.dispose();
                }
                else
                {
                    assignBitmap(bitmap);
                }
            }
            catch (Exception ex)
            {
                stream.setPosition(0);
                assignBitmap((Bitmap2)FallbackImageLoader.load(stream));
            }
        }
        finally
        {
            stream.dispose();
        }

        // Runs after the bitmap is assigned and reads the original byte array again, not the
        // stream.
        defaultResolution = ImageHelper.readInfo(rasterData).isDefaultResolution();
    }

    public RasterImage2(BrushBase imageBrush)
    {
        // Only a brush whose getType is 2 is accepted; any other type throws before conversion.
        if (imageBrush.getType() != 2)
        {
            throw new ArgumentException("Texture brush is expected.");
        }
        ImageBrush imgBrush = (ImageBrush)LabPaletteWriter.converter(imageBrush);
        try
        {
            assignBitmap((Bitmap2)imgBrush.getImage());
            // The flag is also set when the brush data carries the header signature, even if
            // readInfo reports a non-default resolution.
            defaultResolution = ImageHelper.readInfo(imageBrush.getData()).isDefaultResolution() || ImageHelper.hasHeaderSignature(imageBrush.getData());
        }
        finally
        {
            // Only the converted brush is disposed here; the bitmap taken from it by assignBitmap
            // stays with this instance.
            imgBrush.dispose();
        }
    }

    /**
     * Keeps the bitmap field and the cached pixelFormat in step, which is why every constructor
     * assigns through it.
     */
    private void assignBitmap(Bitmap2 value)
    {
        bitmap = value;
        pixelFormat = normalizePixelFormat(bitmap.getRawPixelFormat());
    }

    @Override
    public void dispose()
    {
        // releaseBitmap alone frees the bitmap without setting disposed, so a later dispose still
        // runs and finds the field null.
        if (!disposed)
        {
            releaseBitmap();
            disposed = true;
        }
    }

    public void releaseBitmap()
    {
        if (bitmap != null)
        {
            bitmap.dispose();
            bitmap = null;
        }
    }

    public int getWidth()
    {
        return bitmap.getWidth();
    }

    public int getHeight()
    {
        return bitmap.getHeight();
    }

    public float getHorizontalResolution()
    {
        // The flag overrides whatever resolution the bitmap stores. Once applyDefaultResolution
        // has run, the flag is false and the bitmap itself holds 96.
        return defaultResolution ? 96f : bitmap.getHorizontalResolution();
    }

    public float getVerticalResolution()
    {
        return defaultResolution ? 96f : bitmap.getVerticalResolution();
    }

    public int getPixelFormat()
    {
        return pixelFormat;
    }

    public int getPixelKind()
    {
        // Every value normalizePixelFormat can return is listed in classifyPixelFormat as kind 0
        // or 1, so this returns only 0 or 1 and never throws. For example, 1052676 normalizes to
        // 137224 and reports 0 rather than 2.
        return classifyPixelFormat(normalizePixelFormat(bitmap.getPixelFormat()));
    }

    public Bitmap2 getBitmap()
    {
        // Returns the live bitmap, not a copy; this instance still owns it and may dispose or
        // replace it.
        return bitmap;
    }

    public void setPixel(int x, int y, Brush2 brush)
    {
        bitmap.setPixel(x, y, brush.toColor());
    }

    public int getPixelArgb(int x, int y)
    {
        return bitmap.getPixel(x, y).toArgb();
    }

    public void drawRegion(Rectangle2 sourceRectangle, RasterImage2 destination, Rectangle2 destinationRectangle)
    {
        // Draws onto the destination's own bitmap with interpolation mode 7 and unit 2, scaling
        // whenever the two rectangles differ in size. The Graphics is disposed even if drawing
        // fails.
        Graphics2 g = Graphics2.fromBitmap(destination.bitmap);
        try
        {
            g.setInterpolationMode(7);
            g.drawBitmap(bitmap, destinationRectangle, sourceRectangle, 2);
        }
        finally
        {
            g.dispose();
        }
    }

    public RasterImage2 cropRegion(Rectangle2 sourceRectangle)
    {
        // The new image has the source rectangle's size, this image's reported resolution and,
        // subject to the constructor's format check, the bitmap's format. Drawing into its full
        // bounds copies the region 1:1.
        RasterImage2 destination = new RasterImage2(sourceRectangle.getWidth(), sourceRectangle.getHeight(), getHorizontalResolution(), getVerticalResolution(), bitmap.getPixelFormat());
        this.drawRegion(sourceRectangle, destination, destination.getBounds());
        return destination;
    }

    public RasterImage2 resample(int width, int height, float horizontalResolution, float verticalResolution)
    {
        // Stretches the whole image into the new size; for example, 200x100 into 100x50 halves
        // both axes. The given resolution is only stored, not used for scaling.
        RasterImage2 destination = new RasterImage2(width, height, horizontalResolution, verticalResolution, bitmap.getPixelFormat());
        this.drawRegion(this.getBounds(), destination, destination.getBounds());
        return destination;
    }

    public Rectangle2 getBounds()
    {
        return new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void saveToFile(String fileName, int format)
    {
        Stream fileStream = FileStreams.openRead(fileName);
        try
        {
            saveToStream(fileStream, format);
        }
        finally
        {
            // Disposes the stream it opened once saveToStream returns or throws.
            if (fileStream != null)
            {
                fileStream.dispose();
            }
        }
    }

    public void saveToStream(Stream stream, int format)
    {
        // The codes match mapImageFormat: 4, 5, 6 and 8 come from JPEG, PNG, BMP and TIFF. Every
        // other code, including 0, 1, 2 and 7, throws InvalidOperationException.
        switch (format)
        {
            case 5:
                saveEncoded(stream);// png
                break;
            case 8:
                saveWithOptions(stream, 5);// tiff
                break;
            case 6:
                saveEncodedAlt(stream);//bmp
                break;
            case 4:
                // JPEG is written at quality 80 through saveWithQuality.
                saveWithQuality(stream, 80);
                break;
            default:
                throw new InvalidOperationException("Cannot save in this image format.");
        }
    }

    public void saveWithQuality(Stream stream, int quality)
    {
        // Order matters: the resolution is rewritten first, then a bitmap in
        // convertiblePixelFormat is redrawn into format 137224 before the JPEG encoder sees it.
        // Both steps replace this.bitmap permanently.
        applyDefaultResolution();
        if (bitmap.getPixelFormat() == convertiblePixelFormat)
        {
            expandToArgb();
        }
        encodeWithQuality(bitmap, stream, quality);
    }

    public void saveEncoded(Stream stream)
    {
        applyDefaultResolution();
        encodeDirect(bitmap, stream);
    }

    public void saveEncodedAlt(Stream stream)
    {
        applyDefaultResolution();
        encodeDirectAlt(bitmap, stream);
    }

    public void saveWithOptions(Stream stream, int arg)
    {
        // Applies the same resolution step as the other save methods, hands the bitmap to
        // BitmapWriter with the given argument and false, and disposes the writer on every path.
        applyDefaultResolution();
        BitmapWriter te = new BitmapWriter();
        try
        {
            te.write(bitmap, stream, arg, false);
        }
        finally
        {
            te.dispose();
        }
    }

    private static void encodeWithQuality(AbstractImage image2, Stream stream, int quality)
    {
        // Uses the registry's JPEG codec with the quality in slot 0 of the parameters. If the save
        // throws a RuntimeException, the stream is rewound to 0 and the save is retried from a
        // Bitmap2 copy, which is disposed afterwards. A second failure propagates.
        CodecInfo codec = CodecRegistry.findCodec(ImageFormat2.getJpeg());
        EncoderParameters parameters = new EncoderParameters();
        parameters.getParameters()[0] = new EncoderParameter(EncoderParameterKind.QUALITY, quality);
        try
        {
            image2.save(stream, codec, parameters);
        }
        catch (RuntimeException rte)
        {
            stream.setPosition(0);
            Bitmap2 bitmap = new Bitmap2(image2);
            try
            {
                bitmap.save(stream, codec, parameters);
            }
            finally
            {
                bitmap.dispose();
            }
        }
    }

    private static void encodeDirect(AbstractImage image2, Stream stream)
    {
        // The PNG and BMP encoders receive no parameters.
        image2.save(stream, CodecRegistry.findCodec(ImageFormat2.getPng()), null);
    }

    private static void encodeDirectAlt(AbstractImage image2, Stream stream)
    {
        image2.save(stream, CodecRegistry.findCodec(ImageFormat2.getBmp()), null);
    }

    private void applyDefaultResolution()
    {
        // Runs only while the flag is set. The copy from normalizeBitmap is stamped 96 by 96 dpi,
        // and only then is the old bitmap disposed, because normalizeBitmap reads from it.
        // Clearing the flag stops later saves from copying again.
        if (defaultResolution)
        {
            Bitmap2 bitmap = normalizeBitmap(this.bitmap);
            bitmap.setResolution(96f, 96f);
            this.bitmap.dispose();
            this.bitmap = bitmap;
            defaultResolution = false;
        }
    }

    public static byte[] passThrough(byte[] data)
    {
        // Returns the same array instance it is given.
        return data;
    }

    public Brush2[] getColorPalette()
    {
        // Produces one Brush2 per palette entry in palette order; an empty palette gives an empty
        // array.
        Color2[] entries = bitmap.getPalette().getEntries();
        Brush2[] palette = new Brush2[entries.length];
        for (int i = 0; i < entries.length; i++)
        {
            palette[i] = Brush2.fromColor(entries[i]);
        }
        return palette;
    }

    public PixelData toPixelData(boolean compressedData, boolean unidentifiedPixelsEnabled)
    {
        // With compressedData, the whole bitmap goes through BitmapEncoder and the result carries
        // no alpha array. Otherwise the full bitmap is locked with mode 1 in its normalized
        // format, so the extractor sees one of the formats normalizePixelFormat returns. The
        // region is released even when extraction throws.
        if (compressedData)
        {
            byte[] compressed = new BitmapEncoder().encode(bitmap);
            return new PixelData(compressed, null, false, 2, 0x01);
        }

        int normalizedPixelFormat = normalizePixelFormat(bitmap.getPixelFormat());
        BitmapData2 data = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, normalizedPixelFormat);
        try
        {
            switch (classifyPixelFormat(normalizedPixelFormat))
            {
                case 0:
                    return extractRgbPixels(data, unidentifiedPixelsEnabled);
                case 1:
                    // Bit 0 of the palette flags selects blackIsMin for the indexed extractor.
                    boolean blackIsMinIs0 = (bitmap.getPalette().getFlags() & 0x01) == 1;
                    return extractIndexedPixels(data, blackIsMinIs0);
                case 2:
                    throw new InvalidOperationException("Have not seen any gray scale images yet.");
                default:
                    throw new InvalidOperationException("Unknown color space.");
            }
        }
        finally
        {
            bitmap.releaseRegion(data);
        }
    }

    private static int normalizePixelFormat(int pixelFormat)
    {
        // 135173, 135174, 1052676 and 1060876 map to 137224, seven listed codes pass through
        // unchanged, and anything else becomes 2498570, so this never throws. For example, 397319
        // becomes 2498570.
        switch (pixelFormat)
        {
            case 135173:
            case 135174:
            case 1052676:
            case 1060876:
                pixelFormat = 137224;
                break;
            case 137224:
            case 139273:
            case 196865:
            case 197634:
            case 198659:
            case 925707:
            case 2498570:
                break;
            default:
                pixelFormat = 2498570;
                break;
        }
        return pixelFormat;
    }

    private static int classifyPixelFormat(int pixelFormat)
    {
        // Any code not listed throws InvalidOperationException, so callers that pass raw bitmap
        // formats can fail here.
        switch (pixelFormat)
        {
            case 135173:
            case 135174:
            case 137224:
            case 139273:
            case 397319:
            case 925707:
            case 1060876:
            case 1851406:
            case 2498570:
            case 3424269:
                return 0;	// rgb
            case 196865:
            case 197634:
            case 198659:
                return 1;	// indexed
            case 1052676:
                return 2;	// gray
            default:
                throw new InvalidOperationException("Unknown pixel format.");
        }
    }

    private static PixelData extractRgbPixels(BitmapData2 bitmapData, boolean unidentifiedPixelsEnabled)
    {
        // Reads each scan line into a stride-sized buffer and walks it as blue, green and red
        // bytes, writing them to pixels in red, green, blue order. For example, bytes 10, 20, 30
        // become 30, 20, 10. A fourth byte is read as alpha only when the format has the alpha
        // flag; format 139273 otherwise skips it.
        switch (bitmapData.getPixelFormat())
        {
            case 137224:
            case 139273:
            case 925707:
            case 2498570:
                // Rows are stepped by adding the stride to the scan0 address, so a negative stride
                // is rejected before any reading.
                if (bitmapData.getStride() < 0)
                {
                    throw new InvalidOperationException("A bitmap has a negative stride and this is not yet supported.");
                }

                // Three output bytes per pixel with no row padding, whatever the source stride; a
                // 4x2 image gives 24 bytes.
                byte[] pixels = new byte[bitmapData.getWidth() * bitmapData.getHeight() * 3];
                boolean hasAlpha = (bitmapData.getPixelFormat() & 0x040000) != 0; // alpha flag
                byte[] alpha = new byte[hasAlpha ? bitmapData.getWidth() * bitmapData.getHeight() : 0];
                boolean paletteTransparency = false;
                // Set as soon as any pixel has a nonzero colour channel, so it stays false only
                // for an entirely black image.
                boolean mayHaveUnidentifiedPixels = false;

                int i = 0, a = 0, row = 0;
                byte[] data = new byte[bitmapData.getStride()];
                long ptr = bitmapData.getScan0().getAddress();
                // Bytes per source pixel when there is no alpha; only format 139273 takes four.
                int componentCount = (bitmapData.getPixelFormat() == 139273) ? 4 : 3;
                while (row < bitmapData.getHeight())
                {
                    FontStreamReader reader = new FontStreamReader(ptr);
                    MemoryBlocks.read(reader, data, 0, data.length);
                    int j = 0;
                    int x = 0;
                    while (x < bitmapData.getWidth())
                    {
                        byte b = data[j++]; // blue
                        byte g = data[j++]; // green
                        byte r = data[j++]; // red
                        pixels[i + 0x02] = b;
                        pixels[i + 0x01] = g;
                        pixels[i + 0x00] = r;
                        i += 0x03;
                        if (((b & 0xFF) > 0) || ((g & 0xFF) > 0) || ((r & 0xFF) > 0))
                        {
                            mayHaveUnidentifiedPixels = true;
                        }

                        if (hasAlpha)
                        {
                            byte valpha = data[j++];
                            // Any alpha below 255 marks the image as having transparency.
                            if ((valpha & 0xFF) < 0xFF)
                            {
                                paletteTransparency = true;
                            }
                            alpha[a++] = valpha;
                        }
                        else if (componentCount == 4)
                        {
                            ++j;
                        }
                        ++x;
                    }
                    // Advances by the stride, not by the bytes consumed, so any row padding is
                    // skipped.
                    ptr += bitmapData.getStride();
                    ++row;
                }

                // an all-black image with transparency becomes a grayscale image of the inverted alpha
                if (unidentifiedPixelsEnabled && paletteTransparency && !mayHaveUnidentifiedPixels)
                {
                    for (i = 0; i < alpha.length; i++)
                    {
                        // Inverts the alpha and writes it to all three channels: fully transparent
                        // 0 becomes 255, opaque 255 becomes 0, and 0x40 gives 0xBF.
                        byte b = (byte)(((int)alpha[i] & 0xFF) ^ 0xFF);
                        pixels[i * 3 + 0] = b;
                        pixels[i * 3 + 1] = b;
                        pixels[i * 3 + 2] = b;
                    }
                    // The alpha array is dropped because the image no longer carries transparency.
                    alpha = AttributeFilter.EMPTY;
                    paletteTransparency = false;
                }
                return new PixelData(pixels, alpha, paletteTransparency, 0, 0x08);
            default:
                throw new InvalidOperationException("Cannot parse this pixel format.");
        }
    }

    private static PixelData extractIndexedPixels(BitmapData2 bitmapData, boolean blackIsMin)
    {
        // Bits per palette index: 1, 4 or 8.
        int pixelSize;
        switch (bitmapData.getPixelFormat())
        {
            case 196865:
                pixelSize = 1;
                break;
            case 197634:
                pixelSize = 4;
                break;
            case 198659:
                pixelSize = 8;
                break;
            default:
                throw new InvalidOperationException("Cannot parse this pixel format.");
        }

        if (bitmapData.getStride() < 0)
        {
            throw new InvalidOperationException("A bitmap has a negative stride and this is not yet supported.");
        }

        // Bytes per output row are the bits in one row, rounded up to whole bytes, then passed
        // through TypeUtils.alignTo4. For width 10 at 4 bits, the ceiling is 5 bytes before that
        // alignment.
        int columnCount = TypeUtils.alignTo4(MathHelper.ceiling((double)bitmapData.getWidth() * pixelSize / 8.0));
        byte[] values = new byte[columnCount * bitmapData.getHeight()];
        // Zero-filled, width times height bytes when blackIsMin is true; otherwise empty.
        byte[] alpha = new byte[blackIsMin ? bitmapData.getWidth() * bitmapData.getHeight() : 0];

        int i = 0;
        long ptr = bitmapData.getScan0().getAddress();
        for (int row = 0; row < bitmapData.getHeight(); row++)
        {
            FontStreamReader reader = new FontStreamReader(ptr);
            // Each row copies only columnCount bytes from the start of its scan line, then the
            // pointer moves on by the full stride.
            MemoryBlocks.read(reader, values, i, columnCount);
            i += columnCount;
            ptr += bitmapData.getStride();
        }
        return new PixelData(values, alpha, false, 0x01, pixelSize);
    }

    private void expandToArgb()
    {
        // Redraws the current image into a new format-137224 image of the same size and
        // resolution, then takes over its bitmap. Nulling image.bitmap leaves the temporary
        // wrapper without a bitmap, so it cannot free the one now held here.
        RasterImage2 image = new RasterImage2(getWidth(), getHeight(), getHorizontalResolution(), getVerticalResolution(), 137224);
        drawRegion(getBounds(), image, getBounds());

        bitmap.dispose();
        bitmap = image.bitmap;
        image.bitmap = null;
    }

    public void applyTransform()
    {
        // Wraps the matrix from createGrayscaleMatrix in a FrameSet and redraws through it.
        // transformBitmap disposes the old bitmap, and the frame set is disposed on every path.
        FrameSet frameSet = new FrameSet();
        try
        {
            frameSet.setFrameData(createGrayscaleMatrix());
            bitmap = transformBitmap(bitmap, frameSet);
        }
        finally
        {
            frameSet.dispose();
        }
    }

    public void applyFilter(PixelFilter filter)
    {
        // Builds a same-size mask in format 2498570: each pixel the filter accepts becomes
        // Color2.fromArgb(0,0,0,0), and every other pixel becomes Color2.empty(). The mask bitmap
        // then replaces the current one, which is disposed.
        Color2 color1 = Color2.fromArgb(0, 0, 0, 0);
        Color2 color2 = Color2.empty();

        RasterImage2 image = new RasterImage2(getWidth(), getHeight(), getHorizontalResolution(), getVerticalResolution(), 2498570);
        for (int x = 0; x < bitmap.getWidth(); x++)
        {
            for (int y = 0; y < bitmap.getHeight(); y++)
            {
                Brush2 pixel = Brush2.fromColor(bitmap.getPixel(x, y));
                image.bitmap.setPixel(x, y, filter.accept(pixel) ? color1 : color2);
            }
        }

        bitmap.dispose();
        bitmap = image.bitmap;
        image.bitmap = null;
    }

    private static Bitmap2 transformBitmap(Bitmap2 bitmapSource, FrameSet frameSet)
    {
        // The result uses Bitmap2's default format for a width and height, keeps the source
        // resolution, and is drawn with unit 2 and the frame set applied. The source is disposed
        // before returning, so callers must replace their reference with the result.
        Bitmap2 result = new Bitmap2(bitmapSource.getWidth(), bitmapSource.getHeight());
        result.setResolution(bitmapSource.getHorizontalResolution(), bitmapSource.getVerticalResolution());

        Graphics2 g = ImageHelper.createGraphics(result);
        try
        {
            g.drawBitmap(
                    bitmapSource,
                    new Rectangle2(0, 0, bitmapSource.getWidth(), bitmapSource.getHeight()),
                    0,
                    0,
                    bitmapSource.getWidth(),
                    bitmapSource.getHeight(),
                    2,
                    frameSet);
        }
        finally
        {
            g.dispose();
        }
        bitmapSource.dispose();
        return result;
    }

    private static ColorMatrix createGrayscaleMatrix()
    {
        float half = 0.5f;
        // The top-left 3x3 block is all 0.5, alpha passes through and there is no offset. Under
        // the usual colour-matrix rule, each colour channel becomes half of R+G+B; for example,
        // 100, 50, 20 gives 85 in all three.
        float[][] frameData = new float[][] {
            new float[] { half, half, half, 0f, 0f },
            new float[] { half, half, half, 0f, 0f },
            new float[] { half, half, half, 0f, 0f },
            new float[] { 0f, 0f, 0f, 1f, 0f },
            new float[] { 0f, 0f, 0f, 0f, 1f }
        };
        return new ColorMatrix(frameData);
    }

    private static int mapImageFormat(ImageFormat2 format)
    {
        // Translates an ImageFormat2 into the numeric codes saveToStream switches on; an unlisted
        // format gives 0.
        if (format.equals(ImageFormat2.getJpeg()))
        {
            return 4;
        }
        else if (format.equals(ImageFormat2.getPng()))
        {
            return 5;
        }
        else if (format.equals(ImageFormat2.getEmf()))
        {
            return 1;
        }
        else if (format.equals(ImageFormat2.getWmf()))
        {
            return 2;
        }
        else if (format.equals(ImageFormat2.getBmp()))
        {
            return 6;
        }
        else if (format.equals(ImageFormat2.getGif()))
        {
            return 7;
        }
        else if (format.equals(ImageFormat2.getTiff()))
        {
            return 8;
        }
        else
        {
            return 0;
        }
    }

    public void fillTransparent(Brush2 brush)
    {
        // Replaces the colour of fully transparent pixels with the brush colour and leaves their
        // alpha at 0. It returns early when AbstractImage.isSupportedFile rejects the format.
        // Otherwise it extracts full PixelData only to test for alpha, and that extraction can
        // itself throw.
        if (!AbstractImage.isSupportedFile(bitmap.getPixelFormat()))
            return;

        // do the fill only if the image has transparent pixels.
        if (!toPixelData(false, false).getHasAlpha()) return;
        byte red = (byte)brush.getRed();
        byte green = (byte)brush.getGreen();
        byte blue = (byte)brush.getBlue();
        BitmapData2 data = null;
        try
        {
            // Locked with mode 3 in the bitmap's own format, so the edited rows written back reach
            // the bitmap when the region is released.
            data = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 3, bitmap.getPixelFormat());

            // fill transparent pixels
            // only rgb pixel formats are handled
            switch (classifyPixelFormat(bitmap.getPixelFormat()))
            {
                case 0: // Rgb
                    byte[] data2 = new byte[data.getStride()];
                    long ptr2 = data.getScan0().getAddress();
                    int height2 = data.getHeight();

                    int stride2 = data2.length;
                    int w2 = data.getWidth();

                    for (int row2 = 0; row2 < height2; row2++)
                    {
                        FontStreamReader reader = new FontStreamReader(ptr2);
                        MemoryBlocks.read(reader, data2, 0, stride2);
                        int index = 0;
                        int col = 0;
                        while (col < w2)
                        {
                            byte b = data2[index];
                            byte g = data2[index + 1];
                            byte r = data2[index + 2];
                            // Each pixel is read as four bytes, blue, green, red then alpha, and
                            // the index steps by four.
                            byte a = data2[index + 3];

                            if ((a & 0xFF) == 0) // transparent pixel
                            {
                                if ((r & 0xFF) != (red & 0xFF)) { data2[index + 2] = red; }
                                if ((g & 0xFF) != (green & 0xFF)) { data2[index + 1] = green; }
                                if ((b & 0xFF) != (blue & 0xFF)) { data2[index] = blue; }
                            }
                            index += 4;
                            col++;
                        }
                        // The whole row, changed or not, is written back to the same scan line
                        // address it was read from.
                        MemoryBlocks.write(data2, 0, new FontStreamReader(ptr2), stride2);

                        ptr2 += data.getStride();
                    }
                    break;

                // Kinds other than rgb are left unchanged, though classifyPixelFormat still throws
                // for unlisted formats.
                default:
                    break;
            }
        }
        finally
        {
            if (data != null)
            {
                bitmap.releaseRegion(data);
            }
        }
    }

    private static Bitmap2 normalizeBitmap(Bitmap2 source)
    {
        // Non-rgb formats are copied with the Bitmap2 copy constructor. For rgb formats, a new
        // bitmap of the same format and size is made and its scan lines are copied byte for byte,
        // so the source must stay undisposed until this returns.
        int pixelFormat = source.getPixelFormat();
        if (classifyPixelFormat(pixelFormat) != 0)
        {
            return new Bitmap2(source);
        }

        //Destination Bitmap
        Bitmap2 destination = new Bitmap2(source.getWidth(), source.getHeight(), pixelFormat);

        BitmapData2 sourceData = null;
        BitmapData2 destinationData = null;
        try
        {
            // The source is locked with mode 1 and the destination with mode 2, both in the source
            // format. The source stride then steps both pointers.
            sourceData = source.lockRegion(new Rectangle2(0, 0, source.getWidth(), source.getHeight()), 1, pixelFormat);
            destinationData = destination.lockRegion(new Rectangle2(0, 0, destination.getWidth(), destination.getHeight()), 2, pixelFormat);

            byte[] data = new byte[sourceData.getStride()];
            long sourcePtr = sourceData.getScan0().getAddress();
            long destinationPtr = destinationData.getScan0().getAddress();
            int stride = sourceData.getStride();
            int height = sourceData.getHeight();
            for (int row = 0; row < height; row++)
            {
                FontStreamReader sourceReader = new FontStreamReader(sourcePtr);
                MemoryBlocks.read(sourceReader, data, 0, stride);
                MemoryBlocks.write(data, 0, new FontStreamReader(destinationPtr), stride);
                sourcePtr += stride;
                destinationPtr += stride;
            }
        }
        finally
        {
            // Each region is released only if its lock succeeded, so a failure on the second lock
            // still frees the first.
            if (sourceData != null)
            {
                source.releaseRegion(sourceData);
            }
            if (destinationData != null)
            {
                destination.releaseRegion(destinationData);
            }
        }
        return destination;
    }
}
