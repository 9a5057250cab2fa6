/*
 * Owns a Bitmap2 raster and adds lifetime handling, resolution handling, region copying,
 * pixel-data extraction, color filters and saving. Every constructor sets the raster through
 * setRaster, which caches a normalized format code. defaultResolution is set from image info when
 * loading bytes or a brush. While it is set, the resolution getters report 96, and
 * normalizeResolution writes 96 into the raster before each save. convertToArgb, toGrayscale,
 * applyColorTransform and normalizeResolution replace this.raster directly and dispose the old
 * bitmap, so pixelFormatCode keeps its construction-time value. After dispose or releaseRaster the
 * raster is null, and any method that reads it throws NullPointerException.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p42.LegacyImageLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p511.ArgumentValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Brush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ImageData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2.ColorPredicate;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2.CodecRegistry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2.ImageUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2.RawImageEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.PixelBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.GraphicsContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.TextureBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p569.BitmapLock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p569.ColorMatrix;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p569.EncoderOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p569.GraphicsState2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p569.ImageCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p569.SaveOptions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p569.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p569.TypedValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.DateStringValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p638.PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.l60l.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.l60p.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.l60p.MemoryStream2;

public class RasterImage2 implements Disposable {
    private static final int KIND_DEFAULT = 1;
    private static final int LEGACY_PIXEL_FORMAT = 8207;

    /**
     * Normalized native format captured once in setRaster; later raster replacements leave it
     * unchanged.
     */
    private int pixelFormatCode;
    private Bitmap2 raster;
    private boolean disposed = false;
    /**
     * When true, getHorizontalResolution and getVerticalResolution report 96, and the next save
     * rewrites the raster at 96 dpi and clears the flag.
     */
    private boolean defaultResolution;

    public RasterImage2(int width, int height) {
        this(width, height, 96.0F, 96.0F);
    }

    public RasterImage2(int width, int height, float dpiX, float dpiY) {
        // Uses pixel format 2498570 when the caller gives none.
        this(width, height, dpiX, dpiY, 2498570);
    }

    public RasterImage2(int width, int height, float dpiX, float dpiY, int pixelFormat) {
        // A format that classifyPixelFormat puts in group 1 is replaced by 2498570, so this
        // constructor never allocates a group-1 bitmap. A format missing from
        // classifyPixelFormat's list throws InvalidOperationException before any bitmap exists.
        if (classifyPixelFormat(pixelFormat) == 1) {
            pixelFormat = 2498570;
        }

        Bitmap2 bitmap = new Bitmap2(width, height, pixelFormat);
        bitmap.setResolution(dpiX, dpiY);
        this.setRaster(bitmap);
    }

    public RasterImage2(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            try {
                Bitmap2 bitmap = (Bitmap2) ImageBase.loadFrom(stream);
                // A bitmap loaded in format 8207 is copied into a new Bitmap2 and the loaded
                // instance is disposed, so only the copy is kept.
                if (bitmap.getPixelFormat() == 8207) {
                    this.setRaster(new Bitmap2(bitmap));
                    bitmap.dispose();
                } else {
                    this.setRaster(bitmap);
                }
            } catch (Exception e) {
                // Rewinds to the start so LegacyImageLoader reads the whole input, whatever the
                // first loader consumed before failing. An exception from the legacy loader
                // propagates.
                stream.setPosition(0L);
                this.setRaster((Bitmap2) LegacyImageLoader.load(stream));
            }
        } finally {
            // The stream is released on every path, including when both loaders fail.
            stream.dispose();
        }

        // The flag comes from the raw bytes, so it is the same whichever loader succeeded.
        this.defaultResolution = ImageUtils.getImageInfo(data).isDefaultDpi();
    }

    public RasterImage2(Brush brush) {
        // Only brushes whose type is 2 are accepted; anything else throws ArgumentException before
        // unwrapping.
        if (brush.getType() != 2) {
            throw new ArgumentException("Texture brush is expected.");
        }
        TextureBrush textureBrush = (TextureBrush) BooleanItem.unwrap(brush);

        try {
            // The raster is taken before the finally block disposes the texture brush.
            this.setRaster((Bitmap2) textureBrush.getImage());
            // Default resolution is also assumed when the brush's image data is a metafile.
            this.defaultResolution = ImageUtils.getImageInfo(brush.getImageData()).isDefaultDpi() || ImageUtils.isMetafile(brush.getImageData());
        } finally {
            textureBrush.dispose();
        }
    }

    /**
     * normalizePixelFormat maps any input to one of seven codes, so pixelFormatCode is always one
     * of them.
     */
    private void setRaster(Bitmap2 raster) {
        this.raster = raster;
        this.pixelFormatCode = normalizePixelFormat(this.raster.getNativeFormat());
    }

    @Override
    public void dispose() {
        // The disposed flag makes a second dispose a no-op.
        if (!this.disposed) {
            this.releaseRaster();
            this.disposed = true;
        }

    }

    /**
     * Can be called on its own without setting disposed; a later dispose still works because the
     * null check skips the already-released raster.
     */
    public void releaseRaster() {
        if (this.raster != null) {
            this.raster.dispose();
            this.raster = null;
        }

    }

    public int getWidth() {
        return this.raster.getWidth();
    }

    public int getHeight() {
        return this.raster.getHeight();
    }

    public float getHorizontalResolution() {
        // Once normalizeResolution clears the flag, the raster itself holds 96, so the value
        // reported stays the same.
        return this.defaultResolution ? 96.0F : this.raster.getHorizontalResolution();
    }

    public float getVerticalResolution() {
        return this.defaultResolution ? 96.0F : this.raster.getVerticalResolution();
    }

    public int getPixelFormatCode() {
        return this.pixelFormatCode;
    }

    /**
     * Reads the raster's current format, so it reflects replacements. Every output of
     * normalizePixelFormat appears in classifyPixelFormat, so this never throws and returns only 0
     * or 1; for example 1052676 normalizes to 137224, which is group 0.
     */
    public int getPixelFormatGroup() {
        return classifyPixelFormat(normalizePixelFormat(this.raster.getPixelFormat()));
    }

    public Bitmap2 getRaster() {
        return this.raster;
    }

    public void setPixel(int x, int y, Color2 color) {
        this.raster.setPixel(x, y, color.toNative());
    }

    public int getPixel(int x, int y) {
        ArgbColor c = this.raster.getPixel(x, y);
        return c.toArgb();
    }

    public void copyRegion(Rectangle2 srcRect, RasterImage2 dst, Rectangle2 dstRect) {
        // Draws onto a graphics context over dst's raster. Source and destination rectangles may
        // differ in size, so the draw scales: cropImage passes equal sizes and resize stretches
        // the whole image.
        GraphicsContext ctx = GraphicsContext.createPrimary(dst.raster);
        try {
            ctx.setQuality(7);
            ctx.drawRaster(this.raster, dstRect, srcRect, 2);
        } finally {
            // The context is released even when drawing throws.
            ctx.dispose();
        }

    }

    public RasterImage2 cropImage(Rectangle2 bounds) {
        // The crop keeps this image's reported resolution and pixel format, with a group-1 format
        // swapped for 2498570 by the constructor. For example, bounds (10, 20, 50, 40) give a
        // 50x40 image, and that source area is drawn onto (0, 0, 50, 40).
        RasterImage2 croppedImage = new RasterImage2(bounds.getWidth(), bounds.getHeight(), this.getHorizontalResolution(), this.getVerticalResolution(), this.raster.getPixelFormat());
        this.copyRegion(bounds, croppedImage, croppedImage.getBounds());
        return croppedImage;
    }

    public RasterImage2 resize(int width, int height, float dpiX, float dpiY) {
        RasterImage2 resizedImage = new RasterImage2(width, height, dpiX, dpiY, this.raster.getPixelFormat());
        // Draws the whole source onto the new size. For example, 200x100 resized to 100x50 scales
        // each axis by one half.
        this.copyRegion(this.getBounds(), resizedImage, resizedImage.getBounds());
        return resizedImage;
    }

    public Rectangle2 getBounds() {
        return new Rectangle2(0, 0, this.raster.getWidth(), this.raster.getHeight());
    }

    public void saveToFile(String fileName, int fileType) {
        // The stream is disposed in the finally block even if saving throws; the null check covers
        // openStream returning null.
        DataStream stream = DateStringValidator.openStream(fileName);

        try {
            this.saveToStream(stream, fileType);
        } finally {
            if (stream != null) {
                stream.dispose();
            }

        }

    }

    public void saveToStream(DataStream stream, int fileType) {
        // Code 4 saves as JPEG at quality 80, 5 as bitmap, 6 as GIF and 8 as TIFF with argument 5.
        // Any other code throws InvalidOperationException without touching the stream.
        switch (fileType) {
            case 4:
                this.saveAsJpeg(stream, 80);
                break;
            case 5:
                this.saveAsBitmap(stream);
                break;
            case 6:
                this.saveAsGif(stream);
                break;
            case 8:
                this.saveAsTiff(stream, 5);
                break;
            default:
                throw new InvalidOperationException("Cannot save in this image format.");
        }

    }

    public void saveAsJpeg(DataStream stream, int quality) {
        // Each save starts with normalizeResolution, so a default-resolution image is written at
        // 96 dpi.
        this.normalizeResolution();
        // A raster in format 8207 is converted to 137224 before JPEG encoding, and the conversion
        // stays on this object after the save.
        if (this.raster.getPixelFormat() == 8207) {
            this.convertToArgb();
        }

        saveWithFallback(this.raster, stream, quality);
    }

    public void saveAsBitmap(DataStream stream) {
        this.normalizeResolution();
        saveRasterBmp(this.raster, stream);
    }

    public void saveAsGif(DataStream stream) {
        this.normalizeResolution();
        saveRasterGif(this.raster, stream);
    }

    public void saveAsTiff(DataStream stream, int e) {
        this.normalizeResolution();
        // The encoder receives this raster, the stream and e unchanged, and is disposed even if
        // initialize throws.
        ImageFilterEncoder imageFilterEncoder = new ImageFilterEncoder();

        try {
            imageFilterEncoder.initialize(this.raster, stream, e, false);
        } finally {
            imageFilterEncoder.dispose();
        }

    }

    // If the image cannot encode itself, the stream is rewound and a copy is encoded instead.
    private static void saveWithFallback(ImageBase image, DataStream stream, int quality) {
        ImageCodec codec = CodecRegistry.getCodec(EncoderOptions.jpeg());
        SaveOptions2 options = new SaveOptions2();
        // Quality goes into parameter slot 0 of the save options.
        options.getParameters()[0] = new TypedValue(TextRun.PROPERTY_TYPE, quality);

        try {
            image.save(stream, codec, options);
        } catch (RuntimeException e) {
            // Rewinds to 0 so the copy's output is written from the stream start over any partial
            // first write. If the copy also fails, that exception propagates, and the copy is
            // disposed first.
            stream.setPosition(0L);
            Bitmap2 clone = new Bitmap2(image);

            try {
                clone.save(stream, codec, options);
            } finally {
                clone.dispose();
            }
        }

    }

    private static void saveRasterBmp(ImageBase raster, DataStream stream) {
        ImageCodec codec = CodecRegistry.getCodec(EncoderOptions.bitmap());
        // Null options leave all encoder settings to the codec.
        raster.save(stream, codec, null);
    }

    private static void saveRasterGif(ImageBase raster, DataStream stream) {
        ImageCodec codec = CodecRegistry.getCodec(EncoderOptions.gif());
        raster.save(stream, codec, null);
    }

    private void normalizeResolution() {
        if (this.defaultResolution) {
            // duplicateRaster copies the pixels, then the copy gets 96 dpi and replaces the
            // disposed original. Clearing the flag makes later saves skip this step.
            Bitmap2 updated = duplicateRaster(this.raster);
            updated.setResolution(96.0F, 96.0F);
            this.raster.dispose();
            this.raster = updated;
            this.defaultResolution = false;
        }
    }

    public static byte[] toBytes(byte[] data) {
        // Returns the argument itself; no copy is made.
        return data;
    }

    public Color2[] getPixels() {
        // Converts the raster's palette entries, one Color2 per entry, rather than reading
        // individual pixels. An empty palette yields an empty array.
        ArgbColor[] entries = this.raster.getPalette().getEntries();
        Color2[] pixels = new Color2[entries.length];

        for (int i = 0; i < entries.length; ++i) {
            pixels[i] = Color2.fromNative(entries[i]);
        }

        return pixels;
    }

    public ImageData extractPixelData(boolean useRawEncoding, boolean forceAlpha) {
        // The raw path returns the encoder's bytes with no alpha array and skips locking entirely.
        if (useRawEncoding) {
            RawImageEncoder rawEncoder = new RawImageEncoder();
            byte[] encoded = rawEncoder.encode(this.raster);
            return new ImageData(encoded, null, false, 2, 1);
        } else {
            int actualFormat = normalizePixelFormat(this.raster.getPixelFormat());
            // Locks the full image for reading in the normalized format, so the readers see only
            // formats they handle. For example, a raster stored as 1052676 is read as 137224.
            BitmapLock lock = this.raster.lockRegion(new Rectangle2(0, 0, this.raster.getWidth(), this.raster.getHeight()), 1, actualFormat);

            ImageData pixelData;
            try {
                switch (classifyPixelFormat(actualFormat)) {
                    case 0:
                        pixelData = readRgbData(lock, forceAlpha);
                        break;
                    case 1:
                        // Bit 1 of the palette flags decides whether readIndexedData allocates a
                        // per-pixel alpha array.
                        pixelData = readIndexedData(lock, (this.raster.getPalette().getFlags() & 1) == 1);
                        break;
                    case 2:
                        throw new InvalidOperationException("Have not seen any gray scale images yet.");
                    default:
                        throw new InvalidOperationException("Unknown color space.");
                }
            } finally {
                // The lock is released even when a reader throws.
                this.raster.unlockRegion(lock);
            }

            return pixelData;
        }
    }

    private static int normalizePixelFormat(int format) {
        switch (format) {
            case 135173:
            case 135174:
            case 1052676:
            case 1060876:
                return 137224;
            case 137224:
            case 139273:
            case 196865:
            case 197634:
            case 198659:
            case 925707:
            case 2498570:
                return format;
            default:
                return 2498570;
        }
    }

    private static int classifyPixelFormat(int format) {
        switch (format) {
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
                return 0;
            case 196865:
            case 197634:
            case 198659:
                return 1;
            case 1052676:
                return 2;
            default:
                throw new InvalidOperationException("Unknown pixel format.");
        }
    }

    /**
     * Repacks locked RGB rows into tight 3-byte triplets with no row padding, plus one alpha byte
     * per pixel when format bit 262144 is set. A source pixel takes 4 bytes when that bit is set
     * or the format is 139273, and 3 bytes otherwise. For example, a 2x1 image with alpha reads 8
     * source bytes and yields 6 color bytes and 2 alpha bytes.
     */
    private static ImageData readRgbData(BitmapLock bi, boolean forceAlpha) {
        switch (bi.getPixelFormat()) {
            case 137224:
            case 139273:
            case 925707:
            case 2498570:
                // A negative stride is rejected because rows are read forward from scan0.
                if (bi.getStride() < 0) {
                    throw new InvalidOperationException("A bitmap has a negative stride and this is not yet supported.");
                } else {
                    byte[] bytes = new byte[bi.getWidth() * bi.getHeight() * 3];
                    boolean hasAlpha = (bi.getPixelFormat() & 262144) != 0;
                    byte[] alpha = new byte[hasAlpha ? bi.getWidth() * bi.getHeight() : 0];
                    boolean hasTransparency = false;
                    boolean hasColor = false;
                    int byteOffset = 0;
                    int alphaOffset = 0;
                    // The row buffer covers the full stride; padding bytes past the last pixel are
                    // read and ignored because inputOffset restarts at 0 for each row.
                    byte[] data = new byte[bi.getStride()];
                    long i = bi.getScan0().getAddress();
                    // Format 139273 carries a fourth byte per pixel without the alpha bit, which
                    // the loop skips.
                    boolean swizzle = bi.getPixelFormat() == 139273;

                    for (int y = 0; y < bi.getHeight(); ++y) {
                        PixelWriter.readPixels(new PixelBuffer(i), data, 0, data.length);
                        int inputOffset = 0;

                        // Source rows hold the channels in reverse order of the output triplets.
                        for (int x = 0; x < bi.getWidth(); ++x) {
                            byte r = data[inputOffset++];
                            byte g = data[inputOffset++];
                            byte b = data[inputOffset++];
                            // The first source byte lands at output offset +2 and the third at
                            // offset 0; for example, source 10, 20, 30 becomes output 30, 20, 10.
                            bytes[byteOffset + 2] = r;
                            bytes[byteOffset + 1] = g;
                            bytes[byteOffset] = b;
                            byteOffset += 3;
                            // Set by any nonzero channel anywhere in the image, so a single
                            // non-black pixel prevents the mask conversion below.
                            if ((r & 255) > 0 || (g & 255) > 0 || (b & 255) > 0) {
                                hasColor = true;
                            }

                            if (hasAlpha) {
                                byte a = data[inputOffset++];
                                if ((a & 255) < 255) {
                                    hasTransparency = true;
                                }

                                alpha[alphaOffset++] = a;
                            } else if (swizzle) {
                                ++inputOffset;
                            }
                        }

                        // Advances by the lock's stride rather than the pixel bytes, so row
                        // padding never shifts the next row.
                        i += (long) bi.getStride();
                    }

                    // An all-black image with transparency becomes a gray mask built from the inverted alpha.
                    if (forceAlpha && hasTransparency && !hasColor) {
                        for (int x = 0; x < alpha.length; ++x) {
                            // XOR with 255 equals 255 minus alpha for byte values: alpha 0 gives
                            // 255, alpha 64 gives 191 and alpha 255 gives 0.
                            byte lum = (byte) ((alpha[x] & 255 ^ 255) & 255);
                            bytes[x * 3] = lum;
                            bytes[x * 3 + 1] = lum;
                            bytes[x * 3 + 2] = lum;
                        }

                        // The result then carries no alpha and reports no transparency, only the
                        // gray triplets.
                        alpha = ArgumentValidator.EMPTY_BYTES;
                        hasTransparency = false;
                    }

                    return new ImageData(bytes, alpha, hasTransparency, 0, 8);
                }
            default:
                throw new InvalidOperationException("Cannot parse this pixel format.");
        }
    }

    /**
     * Copies packed index rows, dropping padding, with the row length set to ceil(width *
     * bitsPerPixel / 8). For example, width 10 at 4 bpp gives ceil(40 / 8) = 5 bytes per row, and
     * width 10 at 1 bpp gives ceil(10 / 8) = 2.
     */
    private static ImageData readIndexedData(BitmapLock bi, boolean hasPaletteAlpha) {
        int bitsPerPixel;
        switch (bi.getPixelFormat()) {
            case 196865:
                bitsPerPixel = 1;
                break;
            case 197634:
                bitsPerPixel = 4;
                break;
            case 198659:
                bitsPerPixel = 8;
                break;
            default:
                throw new InvalidOperationException("Cannot parse this pixel format.");
        }

        if (bi.getStride() < 0) {
            throw new InvalidOperationException("A bitmap has a negative stride and this is not yet supported.");
        } else {
            int stride = TypeUtils.toInt(MathUtils.ceil((double) bi.getWidth() * (double) bitsPerPixel / 8.0D));
            byte[] bytes = new byte[stride * bi.getHeight()];
            byte[] alpha = new byte[hasPaletteAlpha ? bi.getWidth() * bi.getHeight() : 0];
            int byteOffset = 0;
            long i = bi.getScan0().getAddress();

            for (int y = 0; y < bi.getHeight(); ++y) {
                // Writes each row's first stride bytes into consecutive slots of the output while
                // the source address advances by the lock's own stride.
                PixelWriter.readPixels(new PixelBuffer(i), bytes, byteOffset, stride);
                byteOffset += stride;
                i += (long) bi.getStride();
            }

            return new ImageData(bytes, alpha, false, 1, bitsPerPixel);
        }
    }

    private void convertToArgb() {
        // Builds a 137224 image of the same size and resolution and draws the whole raster into
        // it.
        RasterImage2 argbImage = new RasterImage2(this.getWidth(), this.getHeight(), this.getHorizontalResolution(), this.getVerticalResolution(), 137224);
        Rectangle2 bounds = this.getBounds();
        this.copyRegion(bounds, argbImage, bounds);
        // Ownership of the new bitmap passes to this object; nulling argbImage.raster detaches it
        // from the temporary wrapper.
        this.raster.dispose();
        this.raster = argbImage.raster;
        argbImage.raster = null;
    }

    public void toGrayscale() {
        GraphicsState2 graphicsState = new GraphicsState2();

        try {
            ColorMatrix matrix = createGrayscaleMatrix();
            graphicsState.setColorMatrix(matrix);
            // applyFilter disposes the old raster and returns the filtered one. If drawing throws,
            // this.raster is left unchanged and undisposed.
            this.raster = applyFilter(this.raster, graphicsState);
        } finally {
            graphicsState.dispose();
        }

    }

    public void applyColorTransform(ColorPredicate predicate) {
        ArgbColor transparent = ArgbColor.fromArgbChannels(0, 0, 0, 0);
        ArgbColor white = ArgbColor.getWhite();
        // The mask is always in format 2498570, with this image's size and reported resolution.
        RasterImage2 out = new RasterImage2(this.getWidth(), this.getHeight(), this.getHorizontalResolution(), this.getVerticalResolution(), 2498570);

        for (int x = 0; x < this.raster.getWidth(); ++x) {
            for (int y = 0; y < this.raster.getHeight(); ++y) {
                Color2 color = Color2.fromNative(this.raster.getPixel(x, y));
                // Matching pixels become fully transparent black (0, 0, 0, 0) and all others
                // opaque white. The loops walk columns first, which does not affect the result.
                out.raster.setPixel(x, y, predicate.matches(color) ? transparent : white);
            }
        }

        // The old raster is disposed and the mask's bitmap moves into this object.
        this.raster.dispose();
        this.raster = out.raster;
        out.raster = null;
    }

    private static Bitmap2 applyFilter(Bitmap2 raster, GraphicsState2 graphicsState) {
        Bitmap2 image = new Bitmap2(raster.getWidth(), raster.getHeight());
        image.setResolution(raster.getHorizontalResolution(), raster.getVerticalResolution());
        GraphicsContext graphicsContext = ImageUtils.createGraphicsContext(image);

        try {
            // Draws the whole source at the origin through the given state, so its color matrix
            // applies to every pixel.
            graphicsContext.drawRasterRegion(raster, new Rectangle2(0, 0, raster.getWidth(), raster.getHeight()), 0, 0, raster.getWidth(), raster.getHeight(), 2, graphicsState);
        } finally {
            graphicsContext.dispose();
        }

        // The input is disposed here, so callers must use only the returned bitmap afterwards.
        raster.dispose();
        return image;
    }

    private static ColorMatrix createGrayscaleMatrix() {
        // Each of red, green and blue becomes half the sum of the three input channels, and alpha
        // is kept. For example, (100, 50, 30) becomes 90 in every channel.
        float[][] weights = new float[][]{{0.5F, 0.5F, 0.5F, 0.0F, 0.0F}, {0.5F, 0.5F, 0.5F, 0.0F, 0.0F}, {0.5F, 0.5F, 0.5F, 0.0F, 0.0F}, {0.0F, 0.0F, 0.0F, 1.0F, 0.0F}, {0.0F, 0.0F, 0.0F, 0.0F, 1.0F}};
        ColorMatrix matrix = new ColorMatrix(weights);
        return matrix;
    }

    private static int mapFormatToCode(EncoderOptions options) {
        if (options.equals(EncoderOptions.jpeg())) {
            return 4;
        }
        if (options.equals(EncoderOptions.bitmap())) {
            return 5;
        }
        if (options.equals(EncoderOptions.png())) {
            return 1;
        }
        if (options.equals(EncoderOptions.icon())) {
            return 2;
        }
        if (options.equals(EncoderOptions.gif())) {
            return 6;
        }
        if (options.equals(EncoderOptions.emf())) {
            return 7;
        }
        if (options.equals(EncoderOptions.tiff())) {
            return 8;
        }
        return 0;
    }

    // Sets the color channels of fully transparent pixels to the given color.
    public void replaceColor(Color2 color) {
        // Nothing changes unless the format passes hasReserved15 and a full non-raw
        // extractPixelData run reports at least one transparent pixel.
        if (ImageBase.hasReserved15(this.raster.getPixelFormat()) && this.extractPixelData(false, false).hasTransparency()) {
            byte red = (byte) color.getRed();
            byte green = (byte) color.getGreen();
            byte blue = (byte) color.getBlue();
            BitmapLock lockedRegion = null;

            try {
                // Locks in mode 3 in the raster's own format. The early return for non-group-0
                // formats still unlocks through the finally block.
                lockedRegion = this.raster.lockRegion(new Rectangle2(0, 0, this.raster.getWidth(), this.raster.getHeight()), 3, this.raster.getPixelFormat());
                int actualFormat = classifyPixelFormat(this.raster.getPixelFormat());
                if (actualFormat != 0) {
                    return;
                }

                byte[] rowBuffer = new byte[lockedRegion.getStride()];
                long address = lockedRegion.getScan0().getAddress();

                for (int y = 0; y < lockedRegion.getHeight(); ++y) {
                    PixelWriter.readPixels(new PixelBuffer(address), rowBuffer, 0, rowBuffer.length);
                    int offset = 0;

                    for (int x = 0; x < lockedRegion.getWidth(); ++x) {
                        // Reads 4 bytes per pixel in b, g, r, a order. Once a pixel is read,
                        // offset - 4 is its blue byte, offset - 3 its green and offset - 2 its
                        // red; for example, the first pixel's red is rowBuffer[2].
                        byte b = rowBuffer[offset++];
                        byte g = rowBuffer[offset++];
                        byte r = rowBuffer[offset++];
                        int a = rowBuffer[offset++] & 255;
                        // Only pixels with alpha 0 are recolored, and their alpha stays 0.
                        if (a == 0) {
                            if ((r & 255) != (red & 255)) {
                                rowBuffer[offset - 2] = red;
                            }

                            if ((g & 255) != (green & 255)) {
                                rowBuffer[offset - 3] = green;
                            }

                            if ((b & 255) != (blue & 255)) {
                                rowBuffer[offset - 4] = blue;
                            }
                        }
                    }

                    // Each row is written back whole, whether or not any pixel in it changed.
                    PixelWriter.writePixels(rowBuffer, 0, new PixelBuffer(address), rowBuffer.length);
                    address += (long) lockedRegion.getStride();
                }
            } finally {
                if (lockedRegion != null) {
                    this.raster.unlockRegion(lockedRegion);
                }

            }

        }
    }

    private static Bitmap2 duplicateRaster(Bitmap2 source) {
        // Formats outside group 0 are copied with the Bitmap2 copy constructor. Formats
        // classifyPixelFormat does not list, such as 8207, throw InvalidOperationException here.
        if (classifyPixelFormat(source.getPixelFormat()) != 0) {
            return new Bitmap2(source);
        } else {
            // A new bitmap of the same size and format is created, and the pixels are copied below
            // through read and write locks.
            Bitmap2 target = new Bitmap2(source.getWidth(), source.getHeight(), source.getPixelFormat());
            BitmapLock sourceLock = null;
            BitmapLock targetLock = null;

            try {
                sourceLock = source.lockRegion(new Rectangle2(0, 0, source.getWidth(), source.getHeight()), 1, source.getPixelFormat());
                targetLock = target.lockRegion(new Rectangle2(0, 0, target.getWidth(), target.getHeight()), 2, target.getPixelFormat());
                // Both addresses advance by the source stride, so this copy depends on the target
                // having the same stride as the source.
                int stride = sourceLock.getStride();
                long sourceAddress = sourceLock.getScan0().getAddress();
                long targetAddress = targetLock.getScan0().getAddress();
                byte[] buffer = new byte[stride];

                for (int y = 0; y < sourceLock.getHeight(); ++y) {
                    PixelWriter.readPixels(new PixelBuffer(sourceAddress), buffer, 0, stride);
                    PixelWriter.writePixels(buffer, 0, new PixelBuffer(targetAddress), stride);
                    sourceAddress += (long) stride;
                    targetAddress += (long) stride;
                }
            } finally {
                // Each lock is released only if it was acquired, so a failure in the second
                // lockRegion still unlocks the first.
                if (sourceLock != null) {
                    source.unlockRegion(sourceLock);
                }

                if (targetLock != null) {
                    target.unlockRegion(targetLock);
                }

            }

            return target;
        }
    }
}
