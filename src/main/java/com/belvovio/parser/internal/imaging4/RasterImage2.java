/*
 * Wraps one Bitmap3 and uses it to create, crop, resize, recolor, edit, encode (JPEG, PNG, BMP,
 * TIFF) and unpack images into raw RGB, alpha or indexed bytes. Every operation works on the
 * bitmap field, and the save and color-transform paths replace that field with a new bitmap after
 * disposing the old one, so any reference obtained from getBitmap goes stale. Constructors install
 * the bitmap through setBitmap, which records a codec id. When the source bytes carry alpha, the
 * constructors also set a flag that makes the resolution getters report 96 until flattenTexture,
 * which runs at the start of every save, rewrites the pixels at 96 dpi. categorizePixelFormat
 * sorts pixel-format codes into category 0, indexed or grayscale, and that category picks the raw
 * extraction path. After dispose or releaseBitmap the getters dereference a null bitmap, so the
 * object must not be used again.
 */
package com.belvovio.parser.internal.imaging4;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageWrapper;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ColorMatrix;
import com.belvovio.parser.internal.c.a.p.internal.imaging.EncoderParamId;
import com.belvovio.parser.internal.c.a.p.internal.imaging.EncoderParameters;
import com.belvovio.parser.internal.c.a.p.internal.imaging.FrameState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageTransform;
import com.belvovio.parser.internal.c.a.p.internal.imageutils.CodecFactory;
import com.belvovio.parser.internal.c.a.p.internal.imageutils.ColorModeSpec;
import com.belvovio.parser.internal.c.a.p.internal.imageutils.ColorPredicate;
import com.belvovio.parser.internal.c.a.p.internal.imageutils.ImageHelper;
import com.belvovio.parser.internal.c.a.p.internal.imageutils.PngExporter;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.EncodingResult;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontRun;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DisposeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.RawBufferAccessor;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;

public class RasterImage2 implements Disposable {
    private static final double METERS_PER_INCH = 0.0254;
    private static final int CATEGORY_INDEXED = 1;
    private static final int CATEGORY_GRAYSCALE = 2;
    private static final int MASK_FLAG_ALPHA = 4;
    /**
     * Pixel-format code compared in the byte-array constructor, saveJpeg and writeCodec to decide
     * when pixels are first copied or redrawn.
     */
    private static final int METAFILE_TYPE = 8207;
    /**
     * Set once releaseManaged has run, so later dispose calls skip releasing the bitmap again.
     */
    boolean disposed;
    /**
     * The owned bitmap; it is null after releaseBitmap or dispose, and writeCodec also nulls it to
     * detach a borrowed bitmap.
     */
    private Bitmap3 bitmap;
    /**
     * Codec id from getCodecId, taken only when setBitmap runs; methods that assign the bitmap
     * field directly keep the id of the earlier bitmap.
     */
    private int imageFormat;
    /**
     * True when the source bytes showed alpha or transparency; the resolution getters then report
     * 96, and flattenTexture clears it after copying the pixels at 96 dpi.
     */
    private boolean useDefaultResolution;

    // constructor
    public RasterImage2(int width, int height) {
        // Defaults to 96 by 96 dpi.
        this(width, height, 96, 96);
    }

    // constructor
    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution) {
        // Uses pixel format 2498570 when none is given.
        this(width, height, horizontalResolution, verticalResolution, 2498570);
    }

    // constructor
    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution, int pixelFormat) {
        this.disposed = false;

        // A requested indexed format is replaced by 2498570, so blank images built here never use
        // a palette format; an unrecognized code makes categorizePixelFormat throw before any
        // bitmap exists.
        if (categorizePixelFormat(pixelFormat) == CATEGORY_INDEXED) {
            pixelFormat = 2498570;
        }

        Bitmap3 bmp = new Bitmap3(width, height, pixelFormat);
        bmp.setResolution(horizontalResolution, verticalResolution);
        setBitmap(bmp);
    }

    // constructor
    public RasterImage2(byte[] imageData) {
        this.disposed = false;
        MemoryStream2 stream = new MemoryStream2(imageData);

        try {
            // Decodes the bytes; the finally block disposes the stream whether or not decoding
            // succeeds.
            Bitmap3 bitmap = new Bitmap3(stream);

            // A METAFILE_TYPE result is copied into a new Bitmap3 and the decoded one disposed, so
            // the instance keeps only the copy.
            if (bitmap.getPixelFormat() == METAFILE_TYPE) {
                setBitmap(new Bitmap3(bitmap));
                bitmap.dispose();
            } else {
                setBitmap(bitmap);
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }

        // The alpha check runs again over the raw bytes, apart from the decoded bitmap, and drives
        // the 96 dpi behaviour of the resolution getters.
        useDefaultResolution = (ImageHelper.analyze(imageData).hasAlpha());
    }

    // constructor
    public RasterImage2(FontRun textureBrush) {
        this(textureBrush, true);
    }

    // constructor
    public RasterImage2(FontRun textureBrush, boolean extractAlpha) {
        this.disposed = false;
        // Only brush type 2 is accepted; any other type fails before anything is loaded.
        if (textureBrush.getBrushType() != 2) {
            throw new ArgumentException3("Texture brush is expected.");
        }

        // BrushLoader builds the image; its inner Bitmap3 is kept, and the finally block disposes
        // the wrapper.
        ImageWrapper image = (ImageWrapper)BrushLoader.load(textureBrush, extractAlpha);

        try {
            setBitmap((Bitmap3)image.getInner());
            // Either an alpha flag from analysis or a hit from hasTransparency sets the flag here,
            // whereas the byte-array constructor checks alpha only.
            useDefaultResolution = ImageHelper.analyze(textureBrush.getData()).hasAlpha() || ImageHelper.hasTransparency(textureBrush.getData());
        } finally {
            if (image != null) {
                image.dispose();
            }
        }

    }

    // constructor
    private RasterImage2(Bitmap3 bmp) {
        // Takes the bitmap as it is and leaves useDefaultResolution false; writeCodec relies on
        // this to wrap a caller's bitmap without copying it.
        this.disposed = false;

        setBitmap(bmp);
    }

    /**
     * Initializes a new instance of the {@link RasterImage2} class.
     *
     * @param bmp the source for bitmap.
     * @param data the source for image data.
     */
    public RasterImage2(Bitmap3 bmp, byte[] data) {
        this.disposed = false;

        setBitmap(bmp);
        // Uses the same two-test rule as the brush constructor to decide whether the resolution
        // getters report 96.
        useDefaultResolution = ImageHelper.analyze(data).hasAlpha() || ImageHelper.hasTransparency(data);
    }

    private void setBitmap(Bitmap3 bitmap) {
        this.bitmap = bitmap;
        // Deriving the id here keeps getImageFormat in step only with bitmaps installed through
        // this method.
        imageFormat = getCodecId(this.bitmap.getRawFormat());
    }

    public void dispose() {
        // releaseManaged returns early once disposed is set, so repeated dispose calls release the
        // bitmap only once.
        releaseManaged(true);
        DisposeHelper.dispose(this);
    }

    protected void releaseManaged(boolean disposing) {
        if (this.disposed) {
            return;
        }

        releaseBitmap();
        this.disposed = true;
    }

    public void releaseBitmap() {
        // The null check turns repeated calls into no-ops; afterwards the instance holds no bitmap
        // and the size getters cannot be used.
        if (this.bitmap != null) {
            this.bitmap.dispose();
            this.bitmap = null;
        }
    }

    public int getWidth() {
        return this.bitmap.getWidth();
    }

    public int getHeight() {
        return this.bitmap.getHeight();
    }

    public float getHorizontalResolution() {
        // Returns a fixed 96 while the alpha flag is set, whatever the bitmap itself stores.
        return this.useDefaultResolution ? 96 : this.bitmap.getHorizontalResolution();
    }

    public float getVerticalResolution() {
        return this.useDefaultResolution ? 96 : this.bitmap.getVerticalResolution();
    }

    public int getImageFormat() {
        return this.imageFormat;
    }

    public int getColorCategory() {
        // Because normalization runs first, this returns only 0 or 1 and never throws: every
        // output of normalizeFormat is one of seven category 0 or indexed codes, and 1052676 is
        // mapped to 137224.
        return categorizePixelFormat(normalizeFormat(this.bitmap.getPixelFormat()));
    }

    /**
     * Returns the underlying {@link Bitmap3}.
     *
     *<p>
     *<b>Note:</b> This is an unsafe operation. Do not keep
     *a reference to this object: it may be replaced or
     *disposed by later operations on this image.
     *</p>
     *
     * @return the underlying {@link Bitmap3}
     */
    public Bitmap3 getBitmap() {
        return this.bitmap;
    }

    public Rectangle2 getBounds() {
        return new Rectangle2(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
    }

    public void copyRegion(Rectangle2 source, RasterImage2 target, Rectangle2 dest) {
        // Draws onto the target's bitmap through a canvas, so when source and destination
        // rectangles differ in size the copied region is scaled; the canvas is disposed even if
        // drawing throws.
        final Canvas g = Canvas.forBitmap(target.bitmap);
        try {
            g.setRenderHint(7);
            g.drawBitmap(this.bitmap, dest.toRectangle(), source.toRectangle(), 2);
        }
        finally {
            if (g != null) {
                g.dispose();
            }
        }
    }

    public RasterImage2 crop(Rectangle2 crop) {
        // The new image keeps this image's pixel format and reported resolution, so cropping a
        // flagged image stores 96 dpi outright; an indexed format is swapped by the constructor.
        RasterImage2 newImage = new RasterImage2(crop.getWidth(), crop.getHeight(), getHorizontalResolution(), getVerticalResolution(), this.bitmap.getPixelFormat());
        copyRegion(crop.toRectangle(), newImage, newImage.getBounds().toRectangle());
        return newImage;
    }

    public RasterImage2 resize(int newWidth, int newHeight, float newHResolution, float newVResolution) {
        RasterImage2 newImage = new RasterImage2(newWidth, newHeight, newHResolution, newVResolution, this.bitmap.getPixelFormat());
        // The whole source is drawn into the full new bounds, so a 200 by 100 image resized to 100
        // by 50 is scaled by half in each direction.
        copyRegion(getBounds().toRectangle(), newImage, newImage.getBounds().toRectangle());
        return newImage;
    }

    public void setPixelColor(int x, int y, Color2 color) {
        this.bitmap.setPixel(x, y, color.toGraphicsColor().toColor());
    }

    public int getPixelArgb(int x, int y) {
        return this.bitmap.getPixel(x, y).getArgb();
    }

    public void save(String path, int format) {
        // The file stream is disposed in finally even when encoding fails.
        FileStream2 stream = FileHelper.create(path);
        try {
            saveAs(stream, format);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public void saveAs(Stream stream, int format) {
        // The cases match getCodecId: 4 is JPEG at quality 80, 5 is PNG, 6 is BMP and 8 is TIFF
        // with compression 5; GIF (7), EMF and WMF (1, 2) and 0 reach the exception.
        switch (format) {
        case 4:
            saveJpeg(stream, 80);
            break;

        case 5:
            savePng(stream);
            break;

        case 6:
            saveBmp(stream);
            break;

        case 8:
            saveTiff(stream, 5);
            break;

        default:
            throw new ArgumentException2("Cannot save in this image format.");
        }
    }

    public void saveJpeg(Stream stream, int quality) {
        // Runs first so that a flagged image is rewritten at 96 dpi before encoding; this replaces
        // the bitmap.
        flattenTexture();

        // METAFILE_TYPE pixels are redrawn into format 137224 before JPEG encoding.
        if (bitmap.getPixelFormat() == METAFILE_TYPE) {
            convertToRgb();
        }

        writeCodecWithQuality(bitmap, stream, quality);
    }

    public void savePng(Stream stream) {
        flattenTexture();
        writeCodecDefault(bitmap, stream);
    }

    public void saveBmp(Stream stream) {
        flattenTexture();
        writeCodecLossless(bitmap, stream);
    }

    public void saveTiff(Stream stream, int compression) {
        flattenTexture();

        // TIFF goes through StreamTranscoder rather than a codec lookup; the compression value and
        // the final false argument are passed through unchanged.
        final StreamTranscoder transcoder = new StreamTranscoder();
        try {
            transcoder.start(this.bitmap, stream, compression, false);
        } finally {
            if (transcoder != null) {
                transcoder.dispose();
            }
        }
    }

    private static void writeCodecWithQuality(ImageBase image, Stream stream, int quality) {
        ImageCodec codec = CodecFactory.forFormat(ImageFormat2.getJpeg());
        EncoderParameters parameters = new EncoderParameters();
        // Slot 0 of the parameter array is set to the quality value.
        parameters.getParameters()[0] = new FrameState(EncoderParamId.QUALITY, quality);

        try {
            image.saveToStream(stream, codec, parameters);
        } catch (java.lang.Exception exception) {
            // retry through a fresh bitmap copy
            stream.setPosition(0);
            // On any failure the stream is rewound to position 0 and the image is encoded again
            // from a fresh Bitmap3 copy, which is then disposed; a second failure propagates to
            // the caller.
            Bitmap3 destination = new Bitmap3(image);
            try {
                destination.saveToStream(stream, codec, parameters);
            }finally {
                if (destination != null) {
                    destination.dispose();
                }
            }

        }
    }

    private static void writeCodecDefault(ImageBase image, Stream stream) {
        // PNG and BMP encoders receive null parameters, so codec defaults apply.
        image.saveToStream(stream, CodecFactory.forFormat(ImageFormat2.getPng()), null);
    }

    private static void writeCodecLossless(ImageBase image, Stream stream) {
        image.saveToStream(stream, CodecFactory.forFormat(ImageFormat2.getBmp()), null);
    }

    private void flattenTexture() {
        // Only flagged images change: copyPixelData copies the pixels, the copy gets 96 dpi, the
        // old bitmap is disposed and the flag cleared, so later calls do nothing.
        if (this.useDefaultResolution) {
            Bitmap3 copy = copyPixelData(this.bitmap);
            copy.setResolution(96, 96);
            this.bitmap.dispose();
            this.bitmap = copy;
            this.useDefaultResolution = false;
        }
    }

    public Color2[] getPalette() {
        // Yields one Color2 per palette entry in the same order; a palette with no entries gives
        // an empty array.
        Color[] colorsList = this.bitmap.getPalette().getEntries();
        Color2[] colors = new Color2[colorsList.length];

        for (int i = 0; i < colorsList.length; i++) {
            colors[i] = Color2.fromColor(colorsList[i].toColor());
        }

        return colors;
    }

    public EncodingResult toRasterData(boolean exportToNativeCodecs, boolean useAlphaAsMask) {
        // Native export returns PNG bytes from PngExporter with no alpha array and never locks the
        // pixels.
        if (exportToNativeCodecs) {
            byte[] data = new PngExporter().export(this.bitmap);
            return new EncodingResult(data, null, false, 2, 1);
        }

        BitmapData2 bitmapData = null;
        try {
            // The pixels are locked in the normalized format, and the category switch and
            // extraction below work from that code, not the stored one; 1052676, for example, is
            // read as 137224.
            int pixelFormat = normalizeFormat(this.bitmap.getPixelFormat());
            bitmapData = bitmap.lockPixels(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, pixelFormat);

            switch (categorizePixelFormat(pixelFormat)) {
            case CATEGORY_INDEXED:
                // Bit 1 of the palette flags decides whether the indexed result is built with an
                // alpha array.
                boolean useAlphaMask = ((this.bitmap.getPalette().getFlags() & 1) == 1);
                return extractIndexedData(bitmapData, useAlphaMask);

            case CATEGORY_GRAYSCALE:
                throw new ArgumentException2("Have not seen any gray scale images yet.");

            case 0:
                return extractRgbData(bitmapData, useAlphaAsMask);

            default:
                throw new ArgumentException2("Unknown color space.");
            }
        } finally {
            // Unlocking in finally covers every path, including the returns and throws inside the
            // switch.
            if (bitmapData != null) {
                bitmap.unlockPixels(bitmapData);
            }
        }
    }

    /**
     * Maps 135173, 135174, 1060876 and 1052676 to 137224, passes seven listed codes through, and
     * turns any other code, unknown ones included, into 2498570, so it never throws.
     */
    private static int normalizeFormat(int pixelFormat) {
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
        case 925707:
        case 2498570:
            return pixelFormat;
        case 1052676:
            return 137224;
        }

        return 2498570;
    }

    /**
     * Returns 0 for ten listed codes, CATEGORY_INDEXED for three and CATEGORY_GRAYSCALE for
     * 1052676, and throws for anything else; callers use it both to choose an extraction path and
     * as a format check.
     */
    private static int categorizePixelFormat(int pixelFormat) {
        switch (pixelFormat) {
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
            return CATEGORY_INDEXED;

        case 1052676:
            return CATEGORY_GRAYSCALE;
        }

        throw new ArgumentException2("Unknown pixel format.");
    }

    private static EncodingResult extractRgbData(BitmapData2 bitmapData, boolean modulateBitmap) {
        switch (bitmapData.getPixelFormat()) {
        case 137224:
        case 139273:
        case 925707:
        case 2498570:
            // Rows are walked forward from offset 0 by the stride, so a negative stride is
            // rejected first.
            if (bitmapData.getStride() < 0) {
                throw new ArgumentException2("A bitmap has a negative stride and this is not yet supported.");
            }

            // Allocates one three-byte triple per pixel with no row padding, so 10 by 4 pixels
            // gives 120 bytes; the alpha array gets one byte per pixel only when format bit
            // 0x40000 is set.
            final byte rgb[] = new byte[bitmapData.getWidth() * bitmapData.getHeight() * 3];
            byte alpha[] = new byte[(bitmapData.getPixelFormat() & 0x40000) != 0
                    ? bitmapData.getWidth() * bitmapData.getHeight()
                    : 0];

            boolean isModulated = false;
            boolean hasValues = false;
            int rgbIndex = 0, alphaIndex = 0, strideIndex = 0;
            // Each row is copied whole into this buffer, so padding past the pixel bytes is read
            // but ignored.
            byte[] stride = new byte[bitmapData.getStride()];

            byte scan0[] = (byte[]) RawBufferAccessor.fromPointer(bitmapData.getScan0()).getTarget();

            // For 139273, whose 0x40000 bit is clear, the fourth byte of each pixel is skipped;
            // other formats without that bit are read at three bytes per pixel.
            final boolean hasPadding = bitmapData.getPixelFormat() == 139273;

            for (int y = 0; y < bitmapData.getHeight(); y++) {
                System.arraycopy(scan0, strideIndex, stride, 0, stride.length);

                for (int x = 0, index = 0; x < bitmapData.getWidth(); x++) {
                    byte r = stride[index++];
                    byte g = stride[index++];
                    byte b = stride[index++];

                    // The three bytes are stored in reverse order, first at offset 2 and third at
                    // offset 0, so a pixel read as 10, 20, 30 lands as 30, 20, 10.
                    rgb[rgbIndex + 2] = r;
                    rgb[rgbIndex + 1] = g;
                    rgb[rgbIndex + 0] = b;

                    rgbIndex += 3;

                    // hasValues records whether any pixel has a nonzero color byte, and
                    // isModulated below records whether any alpha is under 255.
                    if ((r & 0xff) > 0 || (g & 0xff) > 0 || (b & 0xff) > 0) {
                        hasValues = true;
                    }

                    if ((bitmapData.getPixelFormat() & 0x40000) != 0) {
                        byte a = stride[index++];

                        if ((a & 0xff) < 255) {
                            isModulated = true;
                        }

                        alpha[alphaIndex++] = a;
                    } else if (hasPadding) {
                        index++;
                    }
                }
                strideIndex += bitmapData.getStride();
            }

            // an all-black image with partial alpha becomes an inverted alpha grayscale image
            if (modulateBitmap && isModulated && !hasValues) {
                // Each alpha value is flipped with XOR 255 into all three color bytes, so alpha 64
                // becomes gray 191; the alpha array is then replaced by an empty one and the
                // modulation flag cleared.
                for (int i = 0; i < alpha.length; i++) {
                    byte pixel = (byte)((alpha[i] & 0xff) ^ 0xff);
                    rgb[i * 3] = pixel;
                    rgb[i * 3 + 1] = pixel;
                    rgb[i * 3 + 2] = pixel;
                }

                alpha = EmptyArrays.EMPTY_BYTES;
                isModulated = false;
            }

            // The result carries the color bytes, the alpha bytes (possibly empty) and whether any
            // alpha was below 255.
            return new EncodingResult(rgb, alpha, isModulated, 0, 8);
        }

        throw new ArgumentException2("Cannot parse this pixel format.");
    }

    private static EncodingResult extractIndexedData(BitmapData2 bitmapData, boolean isModulated) {
        int depth = 0;
        switch (bitmapData.getPixelFormat()) {
        case 196865:
            depth = 1;
            break;
        case 197634:
            depth = 4;
            break;
        case 198659:
            depth = 8;
            break;

        default:
            throw new ArgumentException2("Cannot parse this pixel format.");
        }

        if (bitmapData.getStride() < 0) {
            throw new ArgumentException2("A bitmap has a negative stride and this is not yet supported.");
        }

        // The packed row length is width times depth divided by 8, rounded up: width 10 at depth 4
        // gives 5 bytes, and at depth 1 it gives 2 bytes (1.25 rounded up).
        int stride = (int)MathHelper.ceiling((double)((float)bitmapData.getWidth() * depth / 8.0F));
        final byte indexed[] = new byte[stride * bitmapData.getHeight()];
        final byte alpha[] = new byte[isModulated ? bitmapData.getWidth() * bitmapData.getHeight() : 0];

        int indexVector = 0;
        int indexScan0 = 0;
        final byte scan0[] = (byte[]) RawBufferAccessor.fromPointer(bitmapData.getScan0()).getTarget();

        for (int y = 0; y < bitmapData.getHeight(); y++) {
            // Only the packed bytes of each row are copied, which drops any padding the source
            // stride adds past them.
            System.arraycopy(scan0, indexScan0, indexed, indexVector, stride);
            indexVector += stride;
            indexScan0 += bitmapData.getStride();
        }

        return new EncodingResult(indexed, alpha, false, 1, depth);
    }

    public static ImageBase readCodec(Stream stream) {
        return ImageBase.openStream(stream);
    }

    public static void writeCodec(ImageBase image, Stream stream) {
        // The bitmap is only borrowed: each branch that wraps it nulls the wrapper's field
        // afterwards, so this method does not dispose the caller's image.
        Bitmap3 bitmap = TypeHelper.cast(image, Bitmap3.class);

        switch (getCodecId(image.getRawFormat())) {
        case 1:
        case 2:
            // EMF and WMF ids are rejected.
            throw new NotSupportedException2();

        case 4: {
            RasterImage2 rasterImage = new RasterImage2(bitmap);
            // For a METAFILE_TYPE bitmap the pixels are first redrawn into a new 137224 image; the
            // original wrapper is detached by nulling its field rather than disposed, since the
            // bitmap still belongs to the caller.
            if (bitmap.getPixelFormat() == METAFILE_TYPE) {
                RasterImage2 rgbImage = new RasterImage2(rasterImage.getWidth(), rasterImage.getHeight(), rasterImage.getHorizontalResolution(), rasterImage.getVerticalResolution(), 137224);
                rasterImage.copyRegion(rasterImage.getBounds().toRectangle(), rgbImage, rgbImage.getBounds().toRectangle());
                rasterImage.bitmap = null;
                rasterImage = rgbImage;
            }
            rasterImage.saveJpeg(stream, 80);
            // Only a bitmap created in this method, such as the converted copy, is released; the
            // caller's bitmap is just detached.
            if (rasterImage.bitmap != bitmap) {
                rasterImage.releaseBitmap();
            }
            rasterImage.bitmap = null;
            break;
        }

        default: {
            RasterImage2 rasterImage = new RasterImage2(bitmap);
            // Every other codec id, including 0, GIF, BMP and TIFF, is written as PNG.
            rasterImage.savePng(stream);
            rasterImage.bitmap = null;
            break;
        }
        }
    }

    private void convertToRgb() {
        // Builds a 137224 image with the same size and reported resolution, draws this bitmap into
        // it and adopts its bitmap; nulling image.bitmap moves ownership here, so the temporary
        // wrapper holds nothing.
        RasterImage2 image = new RasterImage2(getWidth(), getHeight(), getHorizontalResolution(), getVerticalResolution(),
                137224);
        Rectangle2 bounds = getBounds().toRectangle();
        copyRegion(bounds.toRectangle(), image, bounds.toRectangle());

        this.bitmap.dispose();
        this.bitmap = image.bitmap;

        image.bitmap = null;
    }

    public void applyColorMatrix() {
        ImageTransform attr = new ImageTransform();

        try {
            attr.setMatrix(createAverageMatrix());
            // With this matrix each color output is half the sum of the three inputs, so
            // normalized (0.4, 0.2, 0.2) gives 0.4 on every channel; alpha is kept, and
            // applyColorTransform disposes the old bitmap.
            this.bitmap = applyColorTransform(this.bitmap, attr);
        } finally {
            if (attr != null) {
                attr.dispose();
            }
        }
    }

    public void applyPixelFilter(ColorPredicate predicate) {
        // Pixels that match the predicate become fully transparent (0, 0, 0, 0) and all others get
        // Color.getEmpty(), so the original colors are discarded either way.
        Color transparent = Color.fromArgb(0, 0, 0, 0).toColor();
        Color color = Color.getEmpty().toColor();
        // The result is always format 2498570, whatever this bitmap's format is.
        RasterImage2 sourceImage = new RasterImage2(getWidth(), getHeight(), getHorizontalResolution(), getVerticalResolution(),
                2498570);

        // Pixels are read with getPixel and written with setPixel one at a time, column by column.
        for (int x = 0; x < this.bitmap.getWidth(); x++) {
            for (int y = 0; y < this.bitmap.getHeight(); y++) {
                Color2 targetColor = Color2.fromColor(this.bitmap.getPixel(x, y).toColor());
                sourceImage.bitmap.setPixel(x, y, predicate.test(targetColor) ? transparent : color.toColor());
            }
        }

        // The old bitmap is disposed and the new one adopted; nulling sourceImage.bitmap stops the
        // temporary wrapper from owning it.
        this.bitmap.dispose();
        this.bitmap = sourceImage.bitmap;
        sourceImage.bitmap = null;
    }

    public void applyColorMode(ColorModeSpec colorMode) {
        // Images of empty size are left unchanged.
        if (ImageHelper.isEmptySize(this.bitmap.getWidth(), this.bitmap.getHeight())) {
            return;
        }

        // Mode 2 applies brightness and contrast before the color conversion, while other modes
        // convert first and adjust afterwards; each step disposes its input bitmap unless it
        // returns that bitmap unchanged.
        boolean isInvertedColors = colorMode.getMode() == 2;

        if (isInvertedColors) {
            this.bitmap = convertColorMode(applyBrightnessContrast(this.bitmap, colorMode.getBrightness(), colorMode.getContrast()), colorMode.getMode());
        } else {
            this.bitmap = applyBrightnessContrast(convertColorMode(this.bitmap, colorMode.getMode()), colorMode.getBrightness(), colorMode.getContrast());
        }
    }

    private static Bitmap3 convertColorMode(Bitmap3 inputBitmap, int mode) {
        ImageTransform attr;

        // Mode 0 returns the same bitmap, 1 applies the grayscale matrix, 2 applies the same
        // matrix with setOpacity(0.5f), and any other value throws before anything is drawn.
        switch (mode) {
        case 0:
            return inputBitmap;

        case 1:
            attr = new ImageTransform();
            attr.setMatrix(createGrayscaleMatrix());

            inputBitmap = applyColorTransform(inputBitmap, attr);
            return inputBitmap;

        case 2:
            attr = new ImageTransform();
            attr.setMatrix(createGrayscaleMatrix());
            attr.setOpacity(0.5f);

            inputBitmap = applyColorTransform(inputBitmap, attr);
            return inputBitmap;

        default:
            throw new ArgumentException2("Unknown color mode.");
        }
    }

    private static Bitmap3 applyBrightnessContrast(Bitmap3 inputBitmap, float brightness, float contrast) {
        // When ColorModeSpec reports both values as neutral, the input bitmap is returned as it is
        // and not disposed.
        if (ColorModeSpec.isNeutralContrast(contrast) && ColorModeSpec.isNeutralBrightness(brightness)) {
            return inputBitmap;
        }

        ImageTransform attr = new ImageTransform();
        attr.setMatrix(createContrastMatrix(brightness, contrast));
        inputBitmap = applyColorTransform(inputBitmap, attr);
        return inputBitmap;
    }

    private static Bitmap3 applyColorTransform(Bitmap3 source, ImageTransform attr) {
        // Uses Bitmap3's two-argument constructor, so the target takes the source's size and
        // resolution but not its pixel format.
        Bitmap3 target = new Bitmap3(source.getWidth(), source.getHeight());
        target.setResolution(source.getHorizontalResolution(), source.getVerticalResolution());
        final Canvas g = ImageHelper.createCanvas(target);

        try {
            g.drawImage(source, new Rectangle2(0, 0, source.getWidth(), source.getHeight()), 0, 0,
                    source.getWidth(), source.getHeight(), 2, attr);
        } finally {
            if (g != null) {
                g.dispose();
            }
        }

        // The source is disposed after drawing, so callers must switch to the returned bitmap, as
        // every caller here does.
        source.dispose();
        return target;
    }

    private static ColorMatrix createContrastMatrix(float brightness, float contrast) {
        float scale;
        // Below 0.5 the scale is linear (0.25 gives 0.5) and above 0.99 it is 500; in between it
        // is 1.1 times sin(pi times (brightness minus 0.5)) plus 1, so 0.5 gives 1.0 and 0.75
        // gives about 1.78.
        if (brightness < 0.5f) {
            scale = brightness * 2;
        } else if (brightness > 0.99f) {
            scale = 500;
        } else {
            // above 0.5 the scale follows a sine curve, capped at 500
            scale = MathHelper.min(1.1f * (float)MathHelper.sin(Math.PI * (brightness - 0.5f)) + 1.0f, 500.0f);
        }

        // The shift fills the color columns of the fifth row: scale 2 with contrast 0.5 gives 2
        // times -0.5 plus 0.5, which is -0.5, and contrast 1 gives a shift of 1 for any scale.
        float shift = scale * (contrast - 1) + contrast;

        // The fourth row and column are identity, so alpha passes through unchanged.
        float matrix[][] = { { scale, 0, 0, 0, 0 }, { 0, scale, 0, 0, 0 }, { 0, 0, scale, 0, 0 }, { 0, 0, 0, 1, 0 },
                { shift, shift, shift, 0, 1 }, };

        return new ColorMatrix(matrix);
    }

    private static ColorMatrix createGrayscaleMatrix() {
        // Each of the first three rows repeats one weight (0.3, 0.59 or 0.11) across the three
        // color columns, and the fifth row adds 0.001 to every column, alpha included.
        float matrix[][] = { { 0.3f, 0.3f, 0.3f, 0, 0 }, { 0.59f, 0.59f, 0.59f, 0, 0 }, { 0.11f, 0.11f, 0.11f, 0, 0 },
                { 0, 0, 0, 1, 0 }, { 0.001f, 0.001f, 0.001f, 0.001f, 0.001f }, };

        return new ColorMatrix(matrix);
    }

    private static ColorMatrix createAverageMatrix() {
        float matrix[][] = { { 0.5f, 0.5f, 0.5f, 0, 0 }, { 0.5f, 0.5f, 0.5f, 0, 0 }, { 0.5f, 0.5f, 0.5f, 0, 0 },
                { 0, 0, 0, 1, 0 }, { 0, 0, 0, 0, 1 }, };

        return new ColorMatrix(matrix);
    }

    public static int getCodecId(ImageFormat2 format) {
        // Compares the format by equals against each known format in turn; an unmatched format
        // gives 0, which saveAs rejects and writeCodec writes as PNG.
        if (format.equals(ImageFormat2.getJpeg())) {
            return 4;
        }

        if (format.equals(ImageFormat2.getPng())) {
            return 5;
        }

        if (format.equals(ImageFormat2.getEmf())) {
            return 1;
        }

        if (format.equals(ImageFormat2.getWmf())) {
            return 2;
        }

        if (format.equals(ImageFormat2.getBmp())) {
            return 6;
        }

        if (format.equals(ImageFormat2.getGif())) {
            return 7;
        }

        if (format.equals(ImageFormat2.getTiff())) {
            return 8;
        }

        return 0;
    }

    public void replaceColor(Color2 color) {
        // Returns early unless ImageBase.hasCustomFlag accepts the pixel format and a full
        // non-native toRasterData pass reports isFlagged.
        if (!ImageBase.hasCustomFlag(getBitmap().getPixelFormat())) {
            return;
        }

        if (!toRasterData(false, false).isFlagged()) {
            return;
        }

        byte red = (byte)color.getRed();
        byte green = (byte)color.getGreen();
        byte blue = (byte)color.getBlue();

        BitmapData2 bits = null;

        try {
            // Locks the pixels in the bitmap's own format; each edited row is copied back into the
            // locked buffer before unlocking.
            bits = this.bitmap.lockPixels(new Rectangle2(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight()), 3, this.bitmap.getPixelFormat());

            // Only category 0 formats are edited, and each pixel is read as four bytes in the
            // order b, g, r, a, with col advancing by 4.
            if (categorizePixelFormat(this.bitmap.getPixelFormat()) == 0) {
                int index = 0;
                byte[] array = (byte[]) RawBufferAccessor.fromPointer(bits.getScan0()).getTarget();

                byte stride[] = new byte[bits.getStride()];

                for (int y = 0; y < bits.getHeight(); y++) {
                    System.arraycopy(array, index, stride, 0, stride.length);

                    for (int x = 0, col = 0; x < bits.getWidth(); x++) {
                        byte b = stride[col++];
                        byte g = stride[col++];
                        byte r = stride[col++];
                        byte a = stride[col++];

                        // only fully transparent pixels take the new color
                        if (a == 0) {
                            // After the reads, col is 4 past the pixel start, so col - 4, col - 3
                            // and col - 2 address the b, g and r bytes; only bytes that differ
                            // from the new color are written.
                            if (r != red) {
                                stride[col - 2] = red;
                            }

                            if (g != green) {
                                stride[col - 3] = green;
                            }

                            if (b != blue) {
                                stride[col - 4] = blue;
                            }
                        }
                    }

                    System.arraycopy(stride, 0, array, index, stride.length);
                    index += bits.getStride();
                }
            }
        } finally {
            if (bits != null) {
                this.bitmap.unlockPixels(bits);
            }
        }
    }

    public Boolean[] getTransparencyMask(int alpha) {
        BitmapData2 bitmapData = null;

        try {
            // Only formats 925707 and 2498570 are inspected; any other format returns two nulls
            // without locking.
            switch (this.bitmap.getPixelFormat()) {
            case 925707:
            case 2498570: {
                bitmapData = this.bitmap.lockPixels(new Rectangle2(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight()), 1, this.bitmap.getPixelFormat());
                return computeAlphaFlags(bitmapData, alpha);
            }
            }
        } finally {
            if (bitmapData != null) {
                this.bitmap.unlockPixels(bitmapData);
            }

        }

        return new Boolean[2];
    }

    private static Boolean[] computeAlphaFlags(BitmapData2 bitmapData, int threshold) {
        // Both entries stay null when the format is not one of the two handled codes; otherwise
        // both start as false.
        Boolean[] flags = new Boolean[] { null, null };

        if ((bitmapData.getPixelFormat() != 2498570)
                && (bitmapData.getPixelFormat() != 925707)) {
            return flags;
        }

        if (bitmapData.getStride() < 0) {
            throw new ArgumentException2("A bitmap has a negative stride and this is not yet supported.");
        }

        // The scan covers stride times height bytes in steps of 4 and reads the byte at offset 3
        // of each step as alpha.
        final int bufferSize = bitmapData.getStride() * bitmapData.getHeight();
        final byte[] buffer = (byte[]) RawBufferAccessor.fromPointer(bitmapData.getScan0()).getTarget();

        flags[0] = false;
        flags[1] = false;

        for (int i = 0; i < bufferSize / 4; i++) {
            // flags[0] becomes true at the first alpha below the threshold and flags[1] at the
            // first alpha at or above it; with threshold 128, alphas 0 and 255 set both, while all
            // 255 sets only flags[1], and a threshold of 0 never sets flags[0].
            if ((buffer[i * 4 + 3] & 0xff) < threshold) {
                flags[0] = true;
                break;
            }
        }

        for (int i = 0; i < bufferSize / 4; i++) {
            if ((buffer[i * 4 + 3] & 0xff) >= threshold) {
                flags[1] = true;
                break;
            }
        }

        return flags;
    }

    // Debug helper that writes the locked pixel data as a 32-bit BMP file.
    @SuppressWarnings("unused")
    private static void dumpBitmapToBmp(BitmapData2 bitmapData) {
        FileStream2 stream = FileHelper.create("../../OSHARED-35141-C#-test.bmp");
        byte[] buffer = (byte[]) RawBufferAccessor.fromPointer(bitmapData.getScan0()).getTarget();
        BinaryWriter writer = new BinaryWriter(stream);

        final int HEADER_SIZE = 0x36;

        writer.writeByte((byte)0x42);
        writer.writeByte((byte)0x4D);
        // <- MAGIC HEADER
        writer.writeInt(HEADER_SIZE + buffer.length); // HEADER[4..8] : Total bytes (header + bitmap data)
        writer.writeShort((short)0); // HEADER[8..10] : Reserved 1
        writer.writeShort((short)0); // HEADER[10..12] : Reserved 2
        writer.writeInt(HEADER_SIZE); // HEADER[12..16] : Offset

        // DIB Header
        writer.writeInt(0x00000028); // DIB[16..20] : bitmap header size: BITMAPINFOHEADER (40 bytes)
        writer.writeInt(bitmapData.getWidth()); // DIB[20..24] : bitmap width
        writer.writeInt(bitmapData.getHeight()); // DIB[24..28] : bitmap height

        writer.writeShort((short)0x1); // DIB[28..30] : color planes
        writer.writeShort((short)0x20); // DIB[30..32] : bits per pixel

        writer.writeInt(0x00000000); // DIB[32..36] : compression type (BI_RGB)
        writer.writeInt(bitmapData.getWidth() * bitmapData.getHeight() * 4); // DIB[36..40] : image size
        writer.writeInt(0x00000000); // DIB[40..44] : horizontal resolution (in pixels/meter)
        writer.writeInt(0x00000000); // DIB[44..48] : vertical resolution (in pixels/meter)
        writer.writeInt(0x00000000); // DIB[48..52] : number of colors in color palette (0 = same as 2^n)
        writer.writeInt(0x00000000); // DIB[52..56] : number of important colors used

        writer.write(buffer);
        writer.close();
    }

    private static Bitmap3 copyPixelData(Bitmap3 source) {
        // Non-category-0 formats go through Bitmap3's copy constructor; category 0 formats are
        // copied row by row through locked buffers, and unknown codes make categorizePixelFormat
        // throw.
        if (categorizePixelFormat(source.getPixelFormat()) != 0) {
            return new Bitmap3(source);
        }

        Bitmap3 destination = new Bitmap3(source.getWidth(), source.getHeight(), source.getPixelFormat());
        BitmapData2 srcData = null;
        BitmapData2 destData = null;

        try {
            srcData = source.lockPixels(new Rectangle2(0, 0, source.getWidth(), source.getHeight()), 1, source.getPixelFormat());
            destData = destination.lockPixels(new Rectangle2(0, 0, destination.getWidth(), destination.getHeight()), 2,
                    destination.getPixelFormat());

            // The source stride sizes the row buffer and steps both offsets; the destination was
            // built with the same size and format, and one buffer is reused for every row.
            byte[] pixels = new byte[srcData.getStride()];

            int srcIndex = 0;
            int destIndex = 0;
            int stride = srcData.getStride();

            for (int y = 0; y < srcData.getHeight(); y++) {
                // The backing arrays are fetched again from the scan pointers on each row.
                System.arraycopy((byte[]) RawBufferAccessor.fromPointer(srcData.getScan0()).getTarget(), srcIndex, pixels, 0, stride);
                System.arraycopy(pixels, 0, (byte[]) RawBufferAccessor.fromPointer(destData.getScan0()).getTarget(), destIndex, stride);

                srcIndex += stride;
                destIndex += stride;
            }
        } finally {
            // Both locks are released in finally, the source first.
            if (srcData != null) {
                source.unlockPixels(srcData);
            }

            if (destData != null) {
                destination.unlockPixels(destData);
            }

        }

        return destination;
    }
}
