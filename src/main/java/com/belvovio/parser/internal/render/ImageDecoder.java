/*
 * Wraps one owned raster bitmap so the parser can load, edit, save and decode image pixels. An
 * instance starts from a blank bitmap, from encoded bytes or from a texture brush. setBitmap
 * records a file-format code, and isVector marks sources detected as vector formats, which are
 * rasterized at 96 dpi before any save. Saving goes through codec lookups. decodeBitmap locks the
 * whole bitmap and copies its rows into RawImage buffers: interleaved RGB plus alpha for
 * direct-color layouts, or packed rows for indexed ones, with allocation handed to replaceable
 * buffer factories. Several methods swap the bitmap field in place and dispose the old one, so a
 * reference taken from getBitmap can go stale.
 */
package com.belvovio.parser.internal.render;

import com.belvovio.parser.internal.core.api.shared.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.shared.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.api.shared.internal.colors.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.geometry3.BitmapProcessor;
import com.belvovio.parser.internal.geometry3.BoundingBox;
import com.belvovio.parser.internal.core.api.shared.internal.geometry3.CodecRegistry;
import com.belvovio.parser.internal.imaging5.ImageCodec;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.imaging7.CodecInfo;
import com.belvovio.parser.internal.core.api.shared.internal.imaging7.EncoderParameterType;
import com.belvovio.parser.internal.imaging7.ImageOptions;
import com.belvovio.parser.internal.core.api.shared.internal.imaging7.LayoutRecordBase;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.RawImage;
import com.belvovio.parser.internal.core.api.shared.internal.io.MemoryStream2;
import com.belvovio.parser.internal.core.api.shared.internal.io.SeekableStream;
import com.belvovio.parser.internal.core.api.shared.internal.memory.ArrayCopier;
import com.belvovio.parser.internal.c.a.s.internal.pdfimage.SharedBuffers;
import com.belvovio.parser.internal.core.api.shared.internal.util.ByteArrays;
import com.belvovio.parser.internal.core.api.shared.ms.System.DataBuffer2;
import com.belvovio.parser.internal.core.api.shared.ms.System.DelegateBase;
import com.belvovio.parser.internal.core.api.shared.ms.System.DisposeHelper;
import com.belvovio.parser.internal.core.api.shared.ms.System.IDisposable;
import com.belvovio.parser.internal.core.api.shared.ms.System.MathHelper;

/**
 * Owns the bitmap in the bitmap field; once dispose or releaseBitmap frees it, the accessors that
 * dereference it need a new bitmap before they can be used.
 */
public class ImageDecoder implements IDisposable {
    /**
     * Guards dispose(boolean), so a second dispose call returns before releasing anything again.
     */
    private boolean disposed = false;
    public static final BufferFactory RGB_BUFFERS = new BufferFactory() {
        @Override
        public byte[] create(LockedBitmap bmpData) {
            // Sized by rgbSize at three bytes per pixel with no row padding.
            return new byte[ImageDecoder.rgbSize(bmpData)];
        }
    };

    /**
     * Allocates space to store the alpha channel.
     * If the input bitmap has no alpha channel, no space is allocated.
     * 
     */
    public static final BufferFactory ALPHA_BUFFERS = new BufferFactory() {
        /**
         * Allocates space to store the alpha channel.
         * If the input bitmap has no alpha channel, no space is allocated.
         * 
         */
        @Override
        public byte[] create(LockedBitmap bmpData) {
            // The size is zero unless the locked format carries the alpha bit tested in alphaSize,
            // so opaque formats get an empty array rather than null.
            return new byte[ImageDecoder.alphaSize(bmpData)];
        }
    };

    /**
     * Allocates space for the packed rows of an indexed bitmap.
     * 
     */
    public static final BufferFactory PACKED_BUFFERS = new BufferFactory() {
        @Override
        public byte[] create(LockedBitmap bmpData) {
            // Sized by packedSize from unpadded row bytes, so the stride padding of the locked
            // data is not stored.
            return new byte[ImageDecoder.packedSize(bmpData)];
        }
    };

    /**
     * If alpha is required, allocates space to store the alpha channel.
     * If no alpha is needed, allocates no space.
     * 
     */
    public static final FlaggedBufferFactory FLAGGED_BUFFERS = new FlaggedBufferFactory() {
        @Override
        public byte[] create(LockedBitmap bmpData, boolean alpha) {
            // The alpha flag comes from the palette flags in decodeBitmapWith, and false yields an
            // empty array.
            return new byte[ImageDecoder.flaggedSize(bmpData, alpha)];
        }
    };

    /**
     * Owned by this decoder and replaced in place by ensureRasterBitmap, convertToArgb and
     * filterByBounds, each of which disposes the previous bitmap.
     */
    protected Bitmap2 bitmap;
    /**
     * Holds the file-format code from toFormatCode (for example 6 for PNG, or 0 when the format is
     * not recognized), not the bitmap's pixel layout.
     */
    protected int pixelFormat;
    /**
     * True when the source bytes were detected as a vector format or metafile; it makes the
     * resolution getters report 96 and makes every save rasterize first.
     */
    protected boolean isVector;

    /**
     * Chains to the fuller constructors with 96 dpi on both axes and raw format 2498570.
     */
    public ImageDecoder(int width, int height) {
        this(width, height, 96.0f, 96.0f);
    }

    public ImageDecoder(int width, int height, float dpix, float dpiy) {
        this(width, height, dpix, dpiy, 2498570);
    }

    public ImageDecoder(int width, int height, float dpix, float dpiy, int rawFormat) {
        // Raw formats in the indexed category are replaced by 2498570, so blank bitmaps are never
        // indexed; a format unknown to pixelFormatCategory throws here.
        if (ImageDecoder.pixelFormatCategory(rawFormat) == 1) {
            rawFormat = 2498570;
        }
        // If either side is below 1, both sides are reset, so a request for 0 by 50 produces a 1
        // by 1 bitmap, not 1 by 50.
        if (width < 1 || height < 1) {
            width = 1;
            height = 1;
        }
        Bitmap2 bitmap = new Bitmap2(width, height, rawFormat);
        bitmap.setResolution(dpix, dpiy);
        this.setBitmap(bitmap);
    }

    public ImageDecoder(byte[] bytes) {
        // loadBitmap substitutes a 1 by 1 bitmap for undecodable bytes, while isVector is still
        // taken from detecting those same bytes.
        this.setBitmap(ImageDecoder.loadBitmap(bytes));
        this.isVector = ImageCodec.detect(bytes).isVectorFormat();
    }

    public ImageDecoder(ImageBrush brush) {
        // Only brush type 2 is accepted, because the converted native brush is cast to
        // TextureBrush below.
        if (brush.getBrushType() != 2) {
            throw new ArgumentException("Texture brush is expected.");
        }
        TextureBrush nativeBrush = (TextureBrush) BrushConverter.convertBrush(brush);
        try {
            // The image is taken from the native brush before the finally block disposes that
            // brush; isVector is true if the brush data is detected either as a vector format or
            // as a metafile.
            this.setBitmap((Bitmap2) nativeBrush.getImage());
            this.isVector = ImageCodec.detect(brush.getData()).isVectorFormat() || ImageCodec.isMetafile(brush.getData());
        } finally {
            if (nativeBrush != null) 
                nativeBrush.dispose();
        }
    }

    protected ImageDecoder() {
    }

    /**
     * ensureRasterBitmap, convertToArgb and filterByBounds assign the field directly and bypass
     * this method, so pixelFormat keeps the code of the bitmap that was set here.
     */
    protected final void setBitmap(Bitmap2 bitmap) {
        this.bitmap = bitmap;
        this.pixelFormat = ImageDecoder.toFormatCode(this.bitmap.getRawFormat());
    }

    /**
     * Performs application-defined tasks associated with freeing, 
     * releasing, or resetting managed resources.
     * 
     */
    @Override
    public final void dispose() {
        // Passes true, then suppresses finalization; the disposed flag makes repeated calls return
        // early.
        this.dispose(true);
        DisposeHelper.suppressFinalize(this);
    }

    /**
     * Performs application-defined tasks associated with freeing, 
     * releasing, or resetting managed resources.
     * 
     */
    protected void dispose(boolean disposing) {
        if (disposed) {
            return;
        }
        // releaseBitmap checks for null, so a bitmap that was already released explicitly does not
        // fail here.
        this.releaseBitmap();
        this.disposed = true;
    }

    /**
     * Releases the source bitmap.
     * 
     */
    public final void releaseBitmap() {
        // Setting the field to null after disposal makes a second call do nothing.
        if (this.bitmap != null) {
            this.bitmap.dispose();
            this.bitmap = null;
        }
    }

    public final int getWidth() {
        return this.bitmap.getWidth24();
    }

    public final int getHeight() {
        return this.bitmap.getHeight18();
    }

    public float getHorizontalResolution() {
        // Vector sources report a fixed 96 dpi, which matches the resolution createRasterBitmap
        // stamps on the rasterized copy.
        return !this.isVector ? this.bitmap.getHorizontalResolution() : 96.0f;
    }

    public float getVerticalResolution() {
        return !this.isVector ? this.bitmap.getVerticalResolution() : 96.0f;
    }

    /**
     * Returns the file-format code set by setBitmap, such as 4 for JPEG, not the bitmap's pixel
     * layout.
     */
    public final int getPixelFormat() {
        return this.pixelFormat;
    }

    public final int getFormatCategory() {
        // Normalizing first maps unknown layouts to 2498570, so pixelFormatCategory does not throw
        // here; the normalized set yields only category 0 (direct) or 1 (indexed).
        return ImageDecoder.pixelFormatCategory(ImageDecoder.normalizePixelFormat(this.bitmap.getPixelFormat()));
    }

    /**
     * Returns a managed bitmap.
     * 
     * 
     * @return Bitmap
     */
    public final Bitmap2 getBitmap() {
        return this.bitmap;
    }

    /**
     * Sets a pixel.
     * 
     * 
     * @param x
     * @param y
     * @param color
     */
    public final void setPixel(int x, int y, ArgbColor color) {
        // Converts the color through Color2 to the native representation before writing it into
        // the bitmap.
        this.bitmap.setPixel(x, y, color.toColor().toNativeColor());
    }

    /**
     * Returns a clipped image.
     * 
     * 
     * @param rect
     * @return Image
     */
    public final ImageDecoder crop(Rectangle2 rect) {
        // The new decoder has the rectangle's size and the source's resolution and pixel format;
        // the constructor swaps an indexed format for 2498570, and a zero-size rectangle yields a
        // 1 by 1 target.
        ImageDecoder clipped = new ImageDecoder(rect.getWidth(), rect.getHeight(), this.getHorizontalResolution(), this.getVerticalResolution(), this.bitmap.getPixelFormat());
        // Draws the rectangle's region of this bitmap into the whole target, so the result's
        // origin is the rectangle's top-left corner.
        this.drawOnto(rect.getRect(), clipped, clipped.getBounds().getRect());
        return clipped;
    }

    public final Rectangle2 getBounds() {
        return new Rectangle2(0, 0, this.bitmap.getWidth24(), this.bitmap.getHeight18());
    }

    public final void saveAs(SeekableStream stream, int format) {

        // The codes match those toFormatCode produces: 4 is JPEG at a fixed quality of 80, 5 is
        // BMP, 6 is PNG, and 8 (TIFF) goes through the multi-frame writer; 0, 1, 2 and 7 throw.
        switch (format) {
        case 4:
            this.saveAsJpeg(stream, 80);
            break;
        case 5:
            this.saveAsBmp(stream);
            break;
        case 6:
            this.saveAsPng(stream);
            break;
        case 8:
            this.saveAsMultiFrame(stream, 5);
            break;
        default:
            throw new InvalidOperationException("Cannot save in this image format.");
        }
    }

    public void saveAsJpeg(SeekableStream stream, int quality) {
        this.ensureRasterBitmap();
        // After rasterizing, a bitmap in format 8207 is redrawn into format 137224 before it is
        // encoded.
        if (this.bitmap.getPixelFormat() == 8207) {
            this.convertToArgb();
        }
        ImageDecoder.saveJpeg(this.bitmap, stream, quality);
    }

    public void saveAsBmp(SeekableStream stream) {
        this.ensureRasterBitmap();
        ImageDecoder.saveBmp(this.bitmap, stream, this.getHorizontalResolution(), this.getVerticalResolution());
    }

    public void saveAsPng(SeekableStream stream) {
        this.ensureRasterBitmap();
        ImageDecoder.savePng(this.bitmap, stream);
    }

    public void saveAsMultiFrame(SeekableStream stream, int frameSelector) {
        this.ensureRasterBitmap();
        // The writer is disposed in the finally block even if write throws; frameSelector and the
        // false flag are passed through unchanged.
        MultiFrameWriter writer = new MultiFrameWriter();
        try {
            writer.write(this.bitmap, stream, frameSelector, false);
        } finally {
            if (writer != null) 
                writer.dispose();
        }
    }

    protected static void saveJpeg(RasterImage2 bitmap, SeekableStream stream, int quality) {
        CodecInfo codec = CodecRegistry.findCodec(BlendMode2.jpeg());
        ImageOptions options = new ImageOptions();
        // The quality goes into the first parameter slot of the encoder options.
        options.getParameters()[0] = new LayoutRecordBase(EncoderParameterType.QUALITY, quality);
        try {
            bitmap.save(stream, codec, options);
        } catch (RuntimeException e) {
            stream.setPosition(0L);
            Bitmap2 tmp = new Bitmap2(bitmap);
            try {
                tmp.save(stream, codec, options);
            } finally {
                if (tmp != null) 
                    tmp.dispose();
            }
        }
    }

    protected static void saveBmp(RasterImage2 bitmap, SeekableStream stream, float hres, float vres) {
        ImageDecoder.saveBmp(bitmap, stream);
    }

    protected static void saveBmp(RasterImage2 bitmap, SeekableStream stream) {
        CodecInfo codec = CodecRegistry.findCodec(BlendMode2.bmp());
        bitmap.save(stream, codec, null);
    }

    protected static void savePng(RasterImage2 bitmap, SeekableStream stream) {
        CodecInfo codec = CodecRegistry.findCodec(BlendMode2.png());
        bitmap.save(stream, codec, null);
    }

    private void ensureRasterBitmap() {
        // Rasterizing happens at most once per decoder because isVector is cleared, and the old
        // bitmap is disposed only after the new one exists.
        if (this.isVector) {
            Bitmap2 rasterBitmap = this.createRasterBitmap();
            this.bitmap.dispose();
            this.bitmap = rasterBitmap;
            this.isVector = false;
        }
    }

    protected final Bitmap2 createRasterBitmap() {
        // copyBitmap produces a new bitmap, whose resolution is then forced to 96 dpi on both
        // axes.
        Bitmap2 tmp = ImageDecoder.copyBitmap(this.bitmap);
        tmp.setResolution(96.0f, 96.0f);
        return tmp;
    }

    public static boolean isSupportedImage(Bitmap2 bitmap) {
        // Only formats that RasterImage2 reports as alpha-capable are decoded, so other formats
        // return false without locking; otherwise the result is what the fully decoded RawImage
        // reports through hasAlpha.
        if (RasterImage2.hasAlphaFormat(bitmap.getPixelFormat())) {
            RawImage raw = ImageDecoder.decodeBitmap(bitmap, false, false);
            return raw.hasAlpha();
        }
        return false;
    }

    public static Bitmap2 loadBitmap(byte[] bytes) {
        MemoryStream2 stream = new MemoryStream2(bytes);
        try {
            Bitmap2 bitmap;
            try {
                // A decoding failure is caught and replaced with a blank 1 by 1 bitmap, so callers
                // cannot tell bad input from a tiny image.
                bitmap = new Bitmap2(stream, true);
            } catch (RuntimeException e) {
                bitmap = new Bitmap2(1, 1);
            }
            // A bitmap in format 8207 is replaced by a copy from the Bitmap2 copy constructor, and
            // the original is disposed.
            if (bitmap.getPixelFormat() == 8207) {
                Bitmap2 tmp = new Bitmap2(bitmap);
                bitmap.dispose();
                bitmap = tmp;
            }
            return bitmap;
        } finally {
            // The memory stream is disposed once the bitmap is built, in both the success path and
            // the fallback path.
            if (stream != null) 
                stream.dispose();
        }
    }

    public final ArgbColor[] getPaletteColors() {
        // Produces one ArgbColor per palette entry, in the same order; an empty palette gives an
        // empty array.
        Color2[] nativePalette = this.bitmap.getPalette().getEntries();
        ArgbColor[] result = new ArgbColor[nativePalette.length];
        for (int i = 0; i < nativePalette.length; ++i) 
            result[i] = ArgbColor.fromNative(nativePalette[i].toNativeColor());
        return result;
    }

    public static RawImage decodeBitmap(Bitmap2 bitmap, boolean nobuffer, boolean grayscale) {
        // Uses the default allocators, so each buffer has exactly the size computed by rgbSize,
        // alphaSize, packedSize or flaggedSize.
        return ImageDecoder.decodeBitmapWith(bitmap, nobuffer, grayscale, ImageDecoder.RGB_BUFFERS, ImageDecoder.ALPHA_BUFFERS, ImageDecoder.PACKED_BUFFERS, ImageDecoder.FLAGGED_BUFFERS);
    }

    public static RawImage decodeBitmapWith(Bitmap2 bitmap, boolean nobuffer, boolean grayscale, BufferFactory rgbBuffers, BufferFactory alphaBuffers, BufferFactory packedBuffers, FlaggedBufferFactory flaggedBuffers) {
        // With nobuffer set, BitmapProcessor serializes the pixels, which are returned without
        // alpha and without taking the lock below.
        if (nobuffer) {
            BitmapProcessor processor = new BitmapProcessor();
            byte[] bitmapBytes = processor.toBytes(bitmap);
            return new RawImage(bitmapBytes, null, false, 2, 1);
        }
        LockedBitmap bmpData = null;
        try {
            int x;
            int y;
            int w;
            int h;
            x = 0;
            y = 0;
            w = bitmap.getWidth24();
            h = bitmap.getHeight18();
            // Locking in the normalized format keeps the locked layout within the set that
            // decodeInterleaved and bitsPerPixel accept; for example, a bitmap in 135173 is locked
            // as 137224.
            int format = ImageDecoder.normalizePixelFormat(bitmap.getPixelFormat());
            bmpData = bitmap.lockRegion(new Rectangle2(x, y, w, h), 1, format);
            switch (ImageDecoder.pixelFormatCategory(format)) {
            case 0: // direct color
                return ImageDecoder.decodeInterleaved(bmpData, grayscale, rgbBuffers, alphaBuffers);
            case 1: // indexed
                // Indexed transparency is read from bit 1 of the palette flags, not from the
                // pixels.
                boolean hasAlpha = (bitmap.getPalette().getFlags() & 1) == 1;
                return ImageDecoder.decodePlanar(bmpData, hasAlpha, packedBuffers, flaggedBuffers);
            case 2: // gray scale
                throw new InvalidOperationException("Have not seen any gray scale images yet.");
            default:
                throw new InvalidOperationException("Unknown color space.");
            }
        } finally {
            // Unlocks only if the lock succeeded, and this also runs when decoding throws, so the
            // bitmap is not left locked.
            if (bmpData != null) {
                bitmap.unlockRegion(bmpData);
            }
        }
    }

    public static int rgbSize(LockedBitmap bmpData) {
        // No row padding is counted: a 10 by 4 bitmap needs 10 * 4 * 3 = 120 bytes.
        return bmpData.getWidth() * bmpData.getHeight() * 3;
    }

    public static int alphaSize(LockedBitmap bmpData) {
        // Bit 262144 of the format code serves as the alpha flag, here and in decodeInterleaved; a
        // 10 by 4 bitmap needs 40 bytes with it set and 0 without it.
        boolean hasAlpha = (bmpData.getPixelFormat() & 262144) != 0;
        return (!hasAlpha ? 0 : bmpData.getWidth() * bmpData.getHeight());
    }

    public static int packedSize(LockedBitmap bmpData) {
        // A 1-bit indexed bitmap 10 pixels wide and 4 high has rows of ceil(10/8) = 2 bytes,
        // giving 8 bytes in all.
        int bitsPerPixel = ImageDecoder.bitsPerPixel(bmpData);
        int bytesPerRow = ImageDecoder.computeRowBytes(bmpData, bitsPerPixel);
        return bytesPerRow * bmpData.getHeight();
    }
    public static int flaggedSize(LockedBitmap bmpData, boolean alpha) {
        int s;
        // One byte per pixel when alpha is requested, otherwise an empty buffer.
        if (alpha) {
            s = bmpData.getWidth() * bmpData.getHeight();
        } else {
            s = 0;
        }
        return s;
    }

    private static RawImage decodeInterleaved(LockedBitmap bmpData, boolean grayscale, BufferFactory rgbBuffers, BufferFactory alphaBuffers) {
        byte[] rgb;
        byte[] alpha;
        switch (bmpData.getPixelFormat()) {
        case 137224:
        case 139273:
        case 925707:
        case 2498570:
            // Rows are read by adding the stride to the base address, so a negative stride is
            // rejected before any buffer is allocated.
            if (bmpData.getStride() < 0) {
                throw new InvalidOperationException("A bitmap has a negative stride and this is not yet supported.");
            }
            // Caller-supplied factories must return at least width*height*3 RGB bytes and, when
            // the alpha bit is set, width*height alpha bytes, or the loop below writes past their
            // end.
            rgb = rgbBuffers.create(bmpData);
            alpha = alphaBuffers.create(bmpData);
            boolean isTransparent = false;
            boolean isColored = false;
            // Copy data from source to target:
            int rgb_i = 0;
            int alpha_i = 0;
            // Each row, padding included, is copied from native memory into this scratch array one
            // row at a time.
            byte[] data = new byte[bmpData.getStride()];
            long address = bmpData.getPixels().getAddress();
            byte color_b;
            byte color_g;
            byte color_r;
            byte color_a;
            // Format 139273 is read with a fourth byte per pixel, which is skipped when the alpha
            // bit is clear; any other format without the alpha bit is read at three bytes per
            // pixel.
            boolean x32 = bmpData.getPixelFormat() == 139273;
            boolean hasAlpha = (bmpData.getPixelFormat() & 262144) != 0;
            for (int y = 0; y < bmpData.getHeight(); ++y) {
                ArrayCopier.copy(new DataBuffer2(address), data, 0, data.length);
                int p = 0;
                for (int x = 0; x < bmpData.getWidth(); ++x) {
                    color_b = data[p++];
                    color_g = data[p++];
                    color_r = data[p++];

                    // A nonzero channel in any pixel marks the image as colored, which disables
                    // the grayscale conversion below.
                    if ((color_b & 255) > 0 || (color_g & 255) > 0 || (color_r & 255) > 0) {
                        isColored = true;
                    }

                    if (hasAlpha) {
                        color_a = data[p++];
                        // A single alpha value below 255 marks the whole image as transparent.
                        if ((color_a & 255) < 255) {
                            isTransparent = true;
                        }
                        alpha[alpha_i++] = color_a;
                    } else if (x32) {
                        ++p;
                    }

                    // Output is stored in red, green, blue order, so source bytes B=10, G=20, R=30
                    // become rgb entries 30, 20, 10.
                    rgb[rgb_i + 2] = color_b;
                    rgb[rgb_i + 1] = color_g;
                    rgb[rgb_i + 0] = color_r;
                    rgb_i += 3;
                }
                // Advancing by the stride rather than by width times bytes per pixel skips each
                // row's padding.
                address += bmpData.getStride();
            }
            // A black image with transparency keeps only its alpha, turned into gray levels.
            if (grayscale && isTransparent && !isColored) {
            // Convert alpha to gray scale:
                for (int i = 0; i < alpha.length; ++i) {
                    // Gray is the inverse of alpha: alpha 255 gives 0, alpha 0 gives 255 and alpha
                    // 64 gives 191, and the value is written to all three channels.
                    byte a_b = (byte)((255 - (alpha[i] & 255)) & 255);
                    rgb[i * 3] = a_b;
                    rgb[(i * 3) + 1] = a_b;
                    rgb[(i * 3) + 2] = a_b;
                }
                // After the conversion the alpha plane is dropped, and the image is reported as
                // opaque.
                alpha = ByteArrays.EMPTY_BYTES;
                SharedBuffers shared = SharedBuffers.getInstance(rgb.length, alpha.length);
                shared.setIndex(0);
                isTransparent = false;
            }
            return new RawImage(rgb, alpha, isTransparent, 0, 8);
        default:
            throw new InvalidOperationException("Cannot parse this pixel format.");
        }
    }

    private static int normalizePixelFormat(int pixelFormat) {
        // Several layouts collapse to 137224 and any unknown code falls back to 2498570, so this
        // never throws; 1052676 also maps to 137224, so decodeBitmap never reaches the grayscale
        // category.
        switch (pixelFormat) {
        case 135173:
        case 135174:
        case 1060876:
            return 137224;
        case 137224:
        case 139273:
        case 196865:
        case 197634:
        case 198659:
        case 2498570:
            return pixelFormat;
        case 1052676:
            return 137224;
        default:
            return 2498570;
        }
    }

    private static int pixelFormatCategory(int pixelFormat) {
        // Unlike normalizePixelFormat, this throws on unknown codes, which makes the five-argument
        // constructor and replaceTransparentPixels fail on such formats.
        switch (pixelFormat) {
        case 196865:
        case 197634:
        case 198659:
            return 1; // indexed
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
            return 0; // direct color
        case 1052676:
            return 2; // gray scale
        default:
            throw new InvalidOperationException("Unknown pixel format.");
        }
    }

    private static int bitsPerPixel(LockedBitmap bmpData) {
        // Only the three indexed layouts are supported; direct-color layouts throw here.
        switch (bmpData.getPixelFormat()) {
        case 196865: return 1;
        case 197634: return 4;
        case 198659: return 8;
        default: throw new InvalidOperationException("Cannot parse this pixel format."); 
        }
    }

    private static int computeRowBytes(LockedBitmap bmpData, int bitsPerPixel) {
        if (bmpData.getStride() < 0) {
            throw new InvalidOperationException("A bitmap has a negative stride and this is not yet supported.");
        }
        // Partial bytes round up: width 3 at 1 bit per pixel gives ceil(0.375) = 1 byte, and width
        // 10 at 4 bits gives 5 bytes; the product is computed in float.
        int bytesPerRow = ObjectCasts.toInt32(Double.valueOf(MathHelper.ceil((double) ((float) bmpData.getWidth() * bitsPerPixel / 8.0f))), 14);
        return bytesPerRow;
    }


    private static RawImage decodePlanar(LockedBitmap bmpData, boolean hasAlpha, BufferFactory packedBuffers, FlaggedBufferFactory flaggedBuffers) {
        int bitsPerPixel = ImageDecoder.bitsPerPixel(bmpData);
        int bytesPerRow = ImageDecoder.computeRowBytes(bmpData, bitsPerPixel);
        // packedSize computes the same bytesPerRow times the height, so the copy loop fills the
        // default buffer exactly.
        byte[] packed = packedBuffers.create(bmpData);
        // The alpha buffer is sized from the palette flag: width*height bytes when it is set,
        // otherwise empty.
        byte[] alpha = flaggedBuffers.create(bmpData, hasAlpha);
        int index = 0;
        long address = bmpData.getPixels().getAddress();
        for (int y = 0; y < bmpData.getHeight(); ++y) {
            //  Copy each raw row into the packed buffer.
            ArrayCopier.copy(new DataBuffer2(address), packed, index, bytesPerRow);
            index += bytesPerRow;
            // The source address advances by the full stride while the buffer index advances only
            // by bytesPerRow, which drops the row padding.
            address += bmpData.getStride();
        }
        return new RawImage(packed, alpha, false, 1, bitsPerPixel);
    }

    private void convertToArgb() {
        // The old bitmap is disposed only after the ARGB copy has been drawn; pixelFormat is left
        // alone because it records the file format.
        Bitmap2 argbBitmap = this.createArgbBitmap();
        this.bitmap.dispose();
        this.bitmap = argbBitmap;
    }

    protected final Bitmap2 createArgbBitmap() {
        // The temporary decoder matches this one's size and resolution in format 137224, and
        // drawing into it converts the layout.
        ImageDecoder argbDecoder = new ImageDecoder(this.getWidth(), this.getHeight(), this.getHorizontalResolution(), this.getVerticalResolution(), 137224);
        Rectangle2 bounds = this.getBounds().getRect();
        this.drawOnto(bounds.getRect(), argbDecoder, bounds.getRect());
        Bitmap2 tmp = argbDecoder.bitmap;
        // Clearing the temporary decoder's reference hands the bitmap to the caller as its sole
        // holder.
        argbDecoder.bitmap = null;
        return tmp;
    }

    public final void filterByBounds(BoundingBox v) {
        // Pixels whose color lies inside the box get this color, and all other pixels get outside.
        Color2 inside = Color2.fromArgb(0, 0, 0, 0).toNativeColor();
        Color2 outside = Color2.empty().toNativeColor();
        // The mask is built in a separate bitmap, so writes never affect the source pixels still
        // being read.
        ImageDecoder fb = new ImageDecoder(this.getWidth(), this.getHeight(), this.getHorizontalResolution(), this.getVerticalResolution(), 2498570);
        for (int x = 0; x < this.bitmap.getWidth24(); ++x) {
            for (int y = 0; y < this.bitmap.getHeight18(); ++y) {
                // Each pixel is read through getPixel, one call per pixel, column by column.
                ArgbColor nativeColor = ArgbColor.fromNative(this.bitmap.getPixel(x, y).toNativeColor());
                fb.bitmap.setPixel(x, y, (v.contains(nativeColor) ? inside : outside).toNativeColor());
            }
        }
        this.bitmap.dispose();
        // The mask replaces the source, and clearing fb's reference leaves this decoder as the
        // only holder of the mask.
        this.bitmap = fb.bitmap;
        fb.bitmap = null;
    }

    private static int toFormatCode(BlendMode2 format) {

        // PNG with or without alpha both map to 6, and any format not listed maps to 0, which
        // saveAs rejects.
        if (format.equals(BlendMode2.jpeg())) return 4;
        if (format.equals(BlendMode2.bmp())) return 5;
        if (format.equals(BlendMode2.gif())) return 1;
        if (format.equals(BlendMode2.emf())) return 2;
        if (format.equals(BlendMode2.png()) || format.equals(BlendMode2.pngWithAlpha())) return 6;
        if (format.equals(BlendMode2.wmf())) return 7;
        if (format.equals(BlendMode2.tiff())) return 8;
        return 0;
    }

    public final void replaceTransparentPixels(ArgbColor color) {
        // Returns early unless isSupportedImage finds both an alpha-capable format and a decoded
        // image that reports alpha.
        if (!ImageDecoder.isSupportedImage(this.getBitmap())) {
            return;
        }
        // Channels are cut to bytes, and the comparisons below mask with 255 so signed bytes
        // compare as 0 to 255.
        byte r = (byte)color.getRed();
        byte g = (byte)color.getGreen();
        byte b = (byte)color.getBlue();
        LockedBitmap locked = null;
        try {
            // This loop reads four bytes per pixel, so it relies on isSupportedImage having
            // already confirmed an alpha format, and alpha formats that are not 32 bits per pixel
            // are locked as 2498570.
            int pixelFormat = this.bitmap.getPixelFormat();
            int lockFormat = RasterImage2.getBitsPerPixel(pixelFormat) == 32 ? pixelFormat : 2498570;
            locked = this.bitmap.lockRegion(new Rectangle2(0, 0, this.bitmap.getWidth24(), this.bitmap.getHeight18()), 3, lockFormat);
            // The category comes from the bitmap's own format, not lockFormat; only direct-color
            // bitmaps are rewritten, and an unknown format throws after the lock, leaving the
            // finally block to unlock.
            int category = ImageDecoder.pixelFormatCategory(this.bitmap.getPixelFormat());
            if (category == 0) {
                byte[] data = new byte[locked.getStride()];
                long address = locked.getPixels().getAddress();
                for (int y = 0; y < locked.getHeight(); ++y) {
                    ArrayCopier.copy(new DataBuffer2(address), data, 0, data.length);
                    int p = 0;
                    for (int x = 0; x < locked.getWidth(); ++x) {
                        // Read:
                        byte color_b = data[p++];
                        byte color_g = data[p++];
                        byte color_r = data[p++];
                        byte color_a = data[p++];
                        // Prepare for writing:
                        if ((color_a & 255) == 0) {
                            if ((color_r & 255) != (r & 255)) {
                                data[p - 2] = r;
                            }
                            if ((color_g & 255) != (g & 255)) {
                                data[p - 3] = g;
                            }
                            if ((color_b & 255) != (b & 255)) {
                                data[p - 4] = b;
                            }
                        }
                    }
                    // The edited row is written back to locked memory before moving on, so the
                    // changes reach the bitmap when it is unlocked.
                    ArrayCopier.copy(data, 0, new DataBuffer2(address), data.length);
                    address += locked.getStride();
                }
            }
        } finally {
            if (locked != null) {
                this.bitmap.unlockRegion(locked);
            }
        }
    }

    private static Bitmap2 copyBitmap(Bitmap2 bitmap) {
        // Formats that are not direct color are copied through the Bitmap2 copy constructor.
        int category = ImageDecoder.pixelFormatCategory(bitmap.getPixelFormat());
        if (category != 0) {
            return new Bitmap2(bitmap);
        }
        // Direct color bitmaps are copied row by row.
        Bitmap2 target = new Bitmap2(bitmap.getWidth24(), bitmap.getHeight18(), bitmap.getPixelFormat());
        LockedBitmap sourceLocked = null;
        LockedBitmap targetLocked = null;
        try {
            sourceLocked = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth24(), bitmap.getHeight18()), 1, bitmap.getPixelFormat());
            targetLocked = target.lockRegion(new Rectangle2(0, 0, target.getWidth24(), target.getHeight18()), 2, target.getPixelFormat());
            byte[] data = new byte[sourceLocked.getStride()];
            long sourceAddress = sourceLocked.getPixels().getAddress();
            long targetAddress = targetLocked.getPixels().getAddress();
            // Both addresses advance by the source stride, which relies on the target having the
            // same stride because it was created with the same size and layout.
            int size = sourceLocked.getStride();
            for (int y = 0; y < sourceLocked.getHeight(); ++y) {
                ArrayCopier.copy(new DataBuffer2(sourceAddress), data, 0, size);
                ArrayCopier.copy(data, 0, new DataBuffer2(targetAddress), size);
                sourceAddress += size;
                targetAddress += size;
            }
        } finally {
            if (sourceLocked != null) {
                bitmap.unlockRegion(sourceLocked);
            }
            if (targetLocked != null) {
                target.unlockRegion(targetLocked);
            }
        }
        return target;
    }

    public final void drawOnto(Rectangle2 src, ImageDecoder destination, Rectangle2 dest) {
        // Draws into the destination's bitmap, so the destination must still hold one.
        GraphicsContext context = GraphicsContext.fromImage(destination.bitmap);
        try {
            context.setOpacity(7);
            // Maps the src region of this bitmap onto the dest region of the destination; crop and
            // createArgbBitmap call this with their target's full bounds.
            context.drawImageTiles(this.bitmap, dest.getRect(), src.getRect(), 2);
        } finally {
            if (context != null) {
                // The context is disposed even if drawing throws.
                context.dispose();
            }
        }
    }

    /**
     * Buffer factory delegate.
     * 
     */
    public abstract static class BufferFactory extends DelegateBase {
        /**
         * decodeBitmapWith calls this to allocate a buffer for the locked bitmap; each returned
         * array must be at least as long as the default factory's size for the same data.
         */
        public abstract byte[] create(LockedBitmap bmpData);
    }

    /**
     * Flagged buffer factory delegate.
     * 
     */
    public abstract static class FlaggedBufferFactory extends DelegateBase {
        /**
         * Receives the alpha flag that decodeBitmapWith reads from the palette, so an
         * implementation can return an empty array when it is false.
         */
        public abstract byte[] create(LockedBitmap bmpData, boolean alpha);
    }

}
