/*
 * Wraps a bitmap that each instance owns, together with a flag that makes the image report and
 * save at 96 dpi. Instances come from a size and pixel format, from encoded bytes, from a texture
 * brush or from an existing bitmap. On top of that bitmap the class offers pixel access, cropping
 * and scaling by drawing onto a canvas, color filters, raw byte extraction for direct-color and
 * indexed formats, and encoding to BMP, JPEG, TIFF or PNG. Filters, conversions and saves replace
 * the bitmap field with a new bitmap and dispose the old one. The static saveRaster lends a
 * caller's bitmap to temporary wrappers and detaches it from them afterwards.
 */
package com.belvovio.parser.internal.core.api.net.internal.raster;

import com.belvovio.parser.internal.core.api.net.internal.drawing.Color2;
import com.belvovio.parser.internal.core.api.net.internal.drawing.RawImageData;
import com.belvovio.parser.internal.core.api.net.internal.drawing.Brush3;
import com.belvovio.parser.internal.core.api.net.internal.io.FileStream2;
import com.belvovio.parser.internal.core.api.net.internal.io.MemoryStream2;
import com.belvovio.parser.internal.core.api.net.internal.io.Stream2;
import com.belvovio.parser.internal.core.api.net.internal.io.StreamFactory;
import com.belvovio.parser.internal.core.api.net.internal.io.BinaryWriter;
import com.belvovio.parser.internal.core.api.net.internal.util.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DisposalHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Disposable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DataBuffer2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.TextureBrush;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Bitmap2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.RenderCanvas;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.ArgbColor;
import com.belvovio.parser.internal.metafile.render.BitmapData2;
import com.belvovio.parser.internal.metafile.render.ColorMatrix;
import com.belvovio.parser.internal.metafile.render.EncoderQuality;
import com.belvovio.parser.internal.metafile.render.EncoderParameter;
import com.belvovio.parser.internal.metafile.render.EncoderParameters;
import com.belvovio.parser.internal.metafile.render.ImageAttributes2;
import com.belvovio.parser.internal.metafile.render.CodecInfo;
import com.belvovio.parser.internal.imaging3.BitmapEncoder;
import com.belvovio.parser.internal.imaging3.CodecRegistry;
import com.belvovio.parser.internal.imaging3.ColorCorrection;
import com.belvovio.parser.internal.imaging3.ColorPredicate;
import com.belvovio.parser.internal.imaging3.ImageHelper;
import com.belvovio.parser.internal.foundation.StreamUtils;
import com.belvovio.parser.internal.core.api.net.system.drawing.ImageFormat;
import com.belvovio.parser.internal.core.api.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.net.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.api.net.system.exceptions.NotImplementedException;

public class RasterImage2 implements Disposable {
    /**
     * Set by the first disposeResources call, so later calls return without touching the bitmap
     * again.
     */
    boolean disposed = false;
    /**
     * Owned by this instance: released on dispose, and disposed whenever a filter or conversion
     * swaps in a new bitmap. It is null after releaseBitmap.
     */
    private Bitmap2 bitmap;
    /**
     * Format code from getFormatCode, taken only in assignBitmap. Bitmaps swapped in later by
     * filters or conversions do not change it.
     */
    private int imageFormat;
    /**
     * When true, the resolution getters report 96 and the next save first rewrites the bitmap at
     * 96 dpi, then clears the flag.
     */
    private boolean useDefaultResolution;
    private static final double INCHES_TO_METERS = 0.0254;

    private static final int FLAG_ONE = 1;
    private static final int FLAG_TWO = 2;
    private static final int FLAG_FOUR = 4;
    /**
     * Bitmaps with this pixel format value are copied into a different bitmap before they are kept
     * by the byte constructor or encoded as JPEG.
     */
    private static final int LAYERED_FORMAT_ID = 8207;

    public RasterImage2(int width, int height) {
        // Defaults both resolutions to 96 dpi.
        this(width, height, 96, 96);
    }

    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution) {
        // Defaults the pixel format to 2498570.
        this(width, height, horizontalResolution, verticalResolution, 2498570);
    }

    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution, int pixelFormat) {
        // Formats that classifyPixelFormat puts in class 1 (indexed) are replaced by 2498570, so
        // new images always get a direct-color bitmap. Formats it does not know make it throw
        // before any bitmap exists.
        pixelFormat = classifyPixelFormat(pixelFormat) == 1 ? 2498570 : pixelFormat;
        com.belvovio.parser.internal.c.a.n.internal.graphics2.Bitmap2 bitmap = new com.belvovio.parser.internal.c.a.n.internal.graphics2.Bitmap2(width, height, pixelFormat);
        bitmap.setResolution(horizontalResolution, verticalResolution);
        assignBitmap(bitmap);
    }

    /**
     * Decodes an encoded image held in memory. Only the resolution flag depends on the header of
     * the raw bytes.
     */
    public RasterImage2(byte[] bytes) {
        MemoryStream2 memoryStream = new MemoryStream2(bytes);
        try {
            Bitmap2 image = new com.belvovio.parser.internal.c.a.n.internal.graphics2.Bitmap2(memoryStream);
            // A bitmap in this format is copied into a new Bitmap2 and the decoded one is disposed
            // right away, so only the copy is kept.
            if (image.getPixelFormatValue() == LAYERED_FORMAT_ID) {
                assignBitmap(new com.belvovio.parser.internal.c.a.n.internal.graphics2.Bitmap2(image));
                image.dispose();
            } else {
                assignBitmap(image);
            }
        } finally {
            // The memory stream is disposed whether or not decoding succeeded.
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
        // Reads the size header from the original bytes, not from the bitmap, to decide whether to
        // report 96 dpi.
        useDefaultResolution = ImageHelper.getImageSize(bytes).hasDefaultResolution();
    }

    public RasterImage2(Brush3 brush) {
        this(brush, true);
    }

    public RasterImage2(Brush3 brush, boolean useBrushResolution) {
        // Only brush type 2 is accepted. Any other type throws before any bitmap is created.
        if (brush.getBrushType() != 2) {
            throw new ArgumentException("Texture brush is expected.");
        }
        // useBrushResolution goes to BrushFactory, which builds the texture brush that supplies
        // the image.
        TextureBrush textureBrush = (TextureBrush) BrushFactory.create(brush, useBrushResolution);
        try {
            assignBitmap((Bitmap2) textureBrush.getImage());
            // The flag is set when the brush image carries the default resolution, and also for
            // any metafile, so metafile brushes report 96 dpi.
            useDefaultResolution = ImageHelper.getImageSize(brush.getImageBytes()).hasDefaultResolution() || ImageHelper.isMetafile(brush.getImageBytes());
        } finally {
            // The texture brush is disposed even if reading its image or its size fails.
            if (textureBrush != null) {
                textureBrush.dispose();
            }
        }
    }

    /**
     * Used by saveRaster to wrap a caller's bitmap. useDefaultResolution stays false, so saving
     * through this wrapper does not replace the bitmap.
     */
    private RasterImage2(Bitmap2 bitmap2) {
        assignBitmap(bitmap2);
    }

    public RasterImage2(Bitmap2 bitmap, byte[] logoBytes) {
        assignBitmap(bitmap);
        // Same resolution rule as the brush constructor, but applied to separately supplied
        // encoded bytes.
        useDefaultResolution = ImageHelper.getImageSize(logoBytes).hasDefaultResolution() || ImageHelper.isMetafile(logoBytes);
    }

    private void assignBitmap(Bitmap2 bitmap) {
        this.bitmap = bitmap;
        // The format code is cached here once. Later bitmap replacements skip this method.
        imageFormat = getFormatCode(this.bitmap.getImageFormat());
    }

    @Override
    public void dispose() {
        // The argument is ignored by disposeResources. Finalization is suppressed because the
        // bitmap has already been released.
        disposeResources(true /* disposing */);
        DisposalHelper.suppressFinalize(this);
    }

    protected void disposeResources(boolean disposing) {
        // Makes dispose idempotent: a second call finds the flag set and does nothing.
        if (disposed) {
            return;
        }
        releaseBitmap();
        disposed = true;
    }

    public void releaseBitmap() {
        // Nulling the field after disposal makes repeated calls harmless, and lets saveRaster
        // detach a borrowed bitmap without disposing it.
        if (bitmap != null) {
            bitmap.dispose();
            bitmap = null;
        }
    }

    public int getWidth() {
        return bitmap.getWidth16();
    }

    public int getHeight() {
        return bitmap.getHeight11();
    }

    public float getHorizontalResolution() {
        // Returns 96 while the flag is set, whatever the bitmap's own resolution is. The vertical
        // getter below follows the same rule.
        return useDefaultResolution ? 96.0F : bitmap.getHorizontalResolution();
    }

    public float getVerticalResolution() {
        return useDefaultResolution ? 96.0F : bitmap.getVerticalResolution();
    }

    public int getImageFormat() {
        return imageFormat;
    }

    public int getColorSpace() {
        // The format is normalized before it is classified, so unknown formats are treated as
        // 2498570 instead of throwing. Because 1052676 normalizes to 137224, the result is 0 or 1.
        return classifyPixelFormat(normalizePixelFormat(bitmap.getPixelFormatValue()));
    }

    public Bitmap2 getBitmap() {
        return bitmap;
    }

    public void setPixel(int x, int y, Color2 color) {
        // The color is converted to an ArgbColor and copied before it is written.
        bitmap.setPixel(x, y, color.toArgbColor().copy());
    }

    public int getPixel(int x, int y) {
        // Returns the pixel as a packed ARGB int.
        return bitmap.getPixel(x, y).getArgb();
    }

    public void copyRegion(Rectangle2 source, RasterImage2 desinatedImage, Rectangle2 targetRectangle) {
        // Draws onto the destination's bitmap directly, so the destination must not be disposed.
        RenderCanvas canvas = RenderCanvas.forBitmap(desinatedImage.bitmap);
        try {
            canvas.setSmoothing(7);
            // Maps the source rectangle of this bitmap onto the target rectangle. When the two
            // sizes differ, the drawing scales the pixels.
            canvas.drawImage(bitmap, targetRectangle.toRectangle(), source.toRectangle(), 2);
        } finally {
            if (canvas != null) {
                canvas.dispose();
            }
        }
    }

    public RasterImage2 cropRegion(Rectangle2 region) {
        // The copy gets the reported resolution (96 while the flag is set) and this bitmap's
        // format. The constructor turns indexed formats into 2498570.
        RasterImage2 target = new RasterImage2(region.getWidth(), region.getHeight(), getHorizontalResolution(), getVerticalResolution(), bitmap.getPixelFormatValue());
        // Target bounds start at 0,0, so a region at, say, 10,20 sized 30x40 becomes a 30x40 image
        // whose origin holds the pixel at 10,20.
        copyRegion(region.toRectangle(), target, target.getBounds().toRectangle());
        return target;
    }

    public RasterImage2 cloneScaled(int width, int height, float horizontalResolution, float verticalResolution) {
        // The caller picks both the pixel size and the resolution, so the whole image is stretched
        // or shrunk to width x height.
        RasterImage2 target = new RasterImage2(width, height, horizontalResolution, verticalResolution, bitmap.getPixelFormatValue());
        copyRegion(getBounds().toRectangle(), target, target.getBounds().toRectangle());
        return target;
    }

    public Rectangle2 getBounds() {
        return new Rectangle2(0, 0, bitmap.getWidth16(), bitmap.getHeight11());
    }

    public void saveToFile(String fileName, int imageFormat) {
        // The file stream is disposed after saving, including when the encoder throws.
        FileStream2 fileStream = StreamFactory.openFile(fileName);
        try {
            saveToStream(fileStream, imageFormat);
        } finally {
            if (fileStream != null) {
                fileStream.dispose();
            }
        }
    }

    public void saveToStream(Stream2 stream, int imageFormat) {
        // Accepts the codes produced by getFormatCode: 6, 4, 8 and 5. Codes 0, 1, 2 and 7 fall to
        // the default branch and throw.
        switch (imageFormat) {
            case 6:
                saveAsBmp(stream);
                break;

            case 4:
                // JPEG through this path uses quality 80.
                saveAsJpeg(stream, 80);
                break;

            case 8:
                // TIFF through this path uses compression scheme 5.
                saveAsTiff(stream, 5);
                break;

            case 5:
                saveAsPng(stream);
                break;

            default:
                throw new InvalidOperationException("Cannot save in this image format.");
        }
    }

    public void saveAsJpeg(Stream2 targetStream, int quality) {
        // Every save method calls this first, so a default-resolution image is written at 96 dpi.
        releaseFormat();
        // Bitmaps in this format are redrawn into format 137224 before JPEG encoding.
        if (bitmap.getPixelFormatValue() == LAYERED_FORMAT_ID) {
            convertToArgb();
        }
        writeJpeg(bitmap, targetStream, quality);
    }

    public void saveAsPng(Stream2 targetStream) {
        releaseFormat();
        writePng(bitmap, targetStream);
    }

    public void saveAsBmp(Stream2 targetStream) {
        releaseFormat();
        writeBmp(bitmap, targetStream);
    }

    public void saveAsTiff(Stream2 targetStream, int compressionScheme) {
        releaseFormat();

        TiffFrameWriter frameWriter = new TiffFrameWriter();
        try {
            // TiffFrameWriter does the TIFF encoding; it is disposed afterwards even when
            // initialize throws.
            frameWriter.initialize(bitmap, targetStream, compressionScheme, false);
        } finally {
            if (frameWriter != null) {
                frameWriter.dispose();
            }
        }
    }

    private static void writeJpeg(com.belvovio.parser.internal.core.api.net.internal.graphics2.RasterImage2 image, Stream2 targetStream, int quality) {
        // Looks up the JPEG encoder once and reuses it for the retry below.
        CodecInfo encoder = CodecRegistry.getEncoder(ImageFormat.getJpeg());
        EncoderParameters encoderParams = new EncoderParameters();
        // The quality goes into the first slot of the parameter array.
        encoderParams.getParams()[0] = new EncoderParameter(EncoderQuality.QUALITY, quality);
        try {
            image.save(targetStream, encoder, encoderParams);
        } catch (Exception exp) {
            // On any encoder failure, the stream is rewound to the start and the image is encoded
            // again from a Bitmap2 copy, writing over what the first attempt wrote.
            targetStream.setPosition(0L);
            // The copy is disposed after the retry, whether the retry succeeds or throws.
            com.belvovio.parser.internal.c.a.n.internal.graphics2.Bitmap2 argbBitmap = new com.belvovio.parser.internal.c.a.n.internal.graphics2.Bitmap2(image);
            try {
                argbBitmap.save(targetStream, encoder, encoderParams);
            } finally {
                if (argbBitmap != null) {
                    argbBitmap.dispose();
                }
            }
        }
    }

    private static void writePng(com.belvovio.parser.internal.core.api.net.internal.graphics2.RasterImage2 image, Stream2 targetStream) {
        // PNG and BMP are written with a null parameter set, so the encoder's defaults apply.
        image.save(targetStream, CodecRegistry.getEncoder(ImageFormat.getPng()), null);
    }

    private static void writeBmp(com.belvovio.parser.internal.core.api.net.internal.graphics2.RasterImage2 image, Stream2 targetStream) {
        image.save(targetStream, CodecRegistry.getEncoder(ImageFormat.getBmp()), null);
    }

    private void releaseFormat() {
        // The conversion runs at most once per instance, because the flag is cleared at the end.
        if (useDefaultResolution) {
            // The copy has the same pixels; it is then stamped with 96 dpi so the saved file
            // matches what the getters reported. The old bitmap is disposed and replaced.
            Bitmap2 newBitmap = convertPixelFormat(bitmap);
            newBitmap.setResolution(96.0F, 96.0F);
            bitmap.dispose();
            bitmap = newBitmap;
            useDefaultResolution = false;
        }
    }

    public Color2[] getPalette() {
        // Copies each palette entry into a new Color2 array of the same length; an empty palette
        // yields an empty array.
        ArgbColor[] paletteColors = bitmap.getPalette().getEntries();
        Color2[] colors = new Color2[paletteColors.length];
        for (int i = 0; i < paletteColors.length; i++) {
            colors[i] = Color2.fromArgbColor(paletteColors[i].copy());
        }
        return colors;
    }

    public RawImageData getRawData(boolean preserveTransparency, boolean considerSingleBlackChannel) {
        if (preserveTransparency) {
            // With transparency preserved, the whole bitmap is encoded by BitmapEncoder and
            // returned as one byte block; no pixel locking takes place.
            byte[] pngBytes = new BitmapEncoder().encode(bitmap);
            return new RawImageData(pngBytes, null, false, 2, 1);
        }
        BitmapData2 bitmapData = null;
        // The lock asks for the normalized format, so the bitmap data's format is always one of
        // the values that normalizePixelFormat keeps.
        int pixelFormat = normalizePixelFormat(bitmap.getPixelFormatValue());
        try {
            // Locks the full image with mode 1. The finally block unlocks it even when a branch
            // throws.
            bitmapData = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth16(), bitmap.getHeight11()), 1, pixelFormat);
            switch (classifyPixelFormat(pixelFormat)) {
                case 0:
                    return extractRgbBytes(bitmapData, considerSingleBlackChannel);

                case 1:
                    // Bit 1 of the palette flags decides whether extractIndexedBytes allocates a
                    // mask buffer.
                    return extractIndexedBytes(bitmapData, (bitmap.getPalette().getFlags() & 1) == 1);

                case 2:
                    throw new InvalidOperationException("Have not seen any gray scale images yet.");
            }
            throw new InvalidOperationException("Unknown color space.");
        } finally {
            if (bitmapData != null) {
                bitmap.unlockBits(bitmapData);
            }
        }
    }

    /**
     * Maps any pixel format onto a smaller set that the lock and extract code handle. Formats
     * 1052676, 135173, 135174 and 1060876 become 137224. Formats outside the kept list become
     * 2498570. For example, an unknown value such as 3424269 comes out as 2498570.
     */
    private static int normalizePixelFormat(int actualFormat) {
        switch (actualFormat) {
            case 1052676:
                actualFormat = 137224;
                break;

            case 135173:
            case 135174:
                actualFormat = 137224;
                break;

            case 1060876:
                actualFormat = 137224;
                break;
        }
        // After the first switch, the values listed here pass through unchanged.
        switch (actualFormat) {
            case 1052676:
                break;

            case 137224:
                break;

            case 139273:
                break;

            case 197634:
                break;

            case 196865:
                break;

            case 198659:
                break;

            case 2498570:
                break;

            case 925707:
                break;

            // The fallback is a format that extractRgbBytes accepts.
            default:
                actualFormat = 2498570;
                break;
        }
        return actualFormat;
    }

    // 0: direct color, 1: indexed, 2: grayscale
    private static int classifyPixelFormat(int pixelFormat) {
        // Format values outside every case below throw, so callers that classify a bitmap's raw
        // format can fail on unknown formats.
        switch (pixelFormat) {
            case 1060876:
            case 137224:
            case 135174:
            case 135173:
                return 0;

            case 198659:
            case 197634:
            case 196865:
                return 1;

            // These formats share class 0 with the group above; the blank lines between cases do
            // not break the fall-through.
            case 139273:


            case 925707:



            case 3424269:


            case 2498570:



            case 1851406:


            case 397319:


                return 0;

            case 1052676:
                return 2;

            default:
                throw new InvalidOperationException("Unknown pixel format.");
        }
    }

    /**
     * Converts locked pixel data into tightly packed 3-byte-per-pixel color and an optional
     * 1-byte-per-pixel mask. The stride padding at the end of each row is dropped.
     */
    private static RawImageData extractRgbBytes(BitmapData2 bitmapData, boolean checkBlackChannel) {
        byte[] rawBytes = null;
        byte[] maskBytes = null;
        boolean containsMask = false;
        switch (bitmapData.getPixelFormat()) {
            case 137224:


            case 925707:


            case 2498570:



            case 139273:
                // Rows are walked forward from the start of the buffer, so only a non-negative
                // stride is accepted.
                if (bitmapData.getStride() < 0) {
                    throw new InvalidOperationException("A bitmap has a negative stride and this is not yet supported.");
                }
                // For example, a 4x2 image gives 24 color bytes. Row padding is not carried over.
                rawBytes = new byte[bitmapData.getWidth() * bitmapData.getHeight() * 3];
                // A bit test on the format value decides whether the 4th byte is alpha. 2498570
                // and 925707 have bit 0x40000 set; 137224 and 139273 do not.
                boolean hasMask = (bitmapData.getPixelFormat() & 0x40000) != 0;
                // When there is no alpha byte the mask array is empty, not null.
                maskBytes = new byte[hasMask ? bitmapData.getWidth() * bitmapData.getHeight() : 0];
                boolean containsTransparency = false;
                boolean containsWhite = false;
                int i = 0;
                int v = 0;
                // A row is staged into a buffer one stride long, then decoded 3 or 4 bytes at a
                // time.
                byte[] readBuffer = new byte[bitmapData.getStride()];
                int readPointer = 0;
                byte[] pixels = (byte[]) DataBuffer2.from(bitmapData.getScan0()).getData();
                // For 139273 the 4th byte of each pixel is skipped; for 137224 pixels are 3 bytes
                // apart.
                boolean alphaIsPadding = bitmapData.getPixelFormat() == 139273;
                for (int y = 0; y < bitmapData.getHeight(); ++y) {
                    System.arraycopy(pixels, readPointer, readBuffer, 0, readBuffer.length);
                    int x = 0;
                    for (int j = 0; j < bitmapData.getWidth(); ++j) {
                        byte blue = readBuffer[x++];
                        byte green = readBuffer[x++];
                        byte red = readBuffer[x++];
                        // Source pixels are stored blue, green, red; they are written out red,
                        // green, blue.
                        rawBytes[i + 2] = blue;
                        rawBytes[i + 1] = green;
                        rawBytes[i + 0] = red;
                        i += 3;
                        // Becomes true as soon as any pixel has a nonzero color channel; it stays
                        // false only for an all-black image.
                        if ((red & 0xff) > 0 || (green & 0xff) > 0 || (blue & 0xff) > 0) {
                            containsWhite = true;
                        }
                        if (hasMask) {
                            // Alpha below 255 on any pixel marks the image as having transparency.
                            byte maskValue = readBuffer[x++];
                            if ((maskValue & 0xff) < 255) {
                                containsTransparency = true;
                            }
                            maskBytes[v++] = maskValue;
                        } else {
                            if (alphaIsPadding) {
                                ++x;
                            }
                        }
                    }
                    // Advances by the stride, not by width times bytes per pixel, so row padding
                    // is skipped.
                    readPointer += bitmapData.getStride();
                }
                // An all-black image that has transparency is turned into a grayscale picture of
                // its inverted alpha, and the mask is dropped.
                if (checkBlackChannel && containsTransparency && !containsWhite) {
                    for (i = 0; i < maskBytes.length; ++i) {
                        // 255 minus alpha: opaque pixels become 0 (black), fully transparent ones
                        // become 255 (white), and alpha 64 becomes 191.
                        byte pixel = (byte) ((maskBytes[i] & 0xff) ^ 0xff);
                        rawBytes[i * 3] = pixel;
                        rawBytes[i * 3 + 1] = pixel;
                        rawBytes[i * 3 + 2] = pixel;
                    }
                    // The mask is replaced by StreamUtils.EMPTY and reported absent, because the
                    // alpha now lives in the color bytes.
                    maskBytes = StreamUtils.EMPTY;
                    containsMask = false;
                } else {
                    containsMask = containsTransparency;
                }
                break;


            default:
                throw new InvalidOperationException("Cannot parse this pixel format.");
        }
        // containsMask is false whenever every pixel was fully opaque, even if alpha bytes were
        // read.
        return new RawImageData(rawBytes, maskBytes, containsMask, 0, 8);
    }

    /**
     * Copies packed palette indices row by row, keeping the source bit depth.
     */
    private static RawImageData extractIndexedBytes(BitmapData2 bitmapData, boolean isIndexedWithMask) {
        int bitDepth;
        // Only the three indexed formats are accepted; their bit depths are 1, 4 and 8.
        switch (bitmapData.getPixelFormat()) {
            case 196865:
                bitDepth = 1;
                break;

            case 197634:
                bitDepth = 4;
                break;

            case 198659:
                bitDepth = 8;
                break;


            default:
                throw new InvalidOperationException("Cannot parse this pixel format.");
        }
        if (bitmapData.getStride() < 0) {
            throw new InvalidOperationException("A bitmap has a negative stride and this is not yet supported.");
        }
        // Bytes per output row, rounded up. For example, 10 pixels at 1 bit give ceil(1.25) = 2
        // bytes, and 10 pixels at 4 bits give 5 bytes.
        int width = (int) FloatMath.ceiling((double) ((float) bitmapData.getWidth() * bitDepth / 8.0F));
        byte[] pixels = new byte[width * bitmapData.getHeight()];
        // The mask array is sized width times height when the palette flag is set, but no bytes
        // are written into it.
        byte[] maskBytes = new byte[isIndexedWithMask ? bitmapData.getWidth() * bitmapData.getHeight() : 0];
        int i = 0;
        int readPointer = 0;
        byte[] scans0 = (byte[]) DataBuffer2.from(bitmapData.getScan0()).getData();
        for (int y = 0; y < bitmapData.getHeight(); ++y) {
            // Copies the used bytes of each row and drops the rest of the stride, so output rows
            // are packed back to back.
            System.arraycopy(scans0, readPointer, pixels, i, width);
            i += width;
            readPointer += bitmapData.getStride();
        }
        // Returns with the has-mask argument false in both cases.
        return new RawImageData(pixels, maskBytes, false, 1, bitDepth);
    }

    public static com.belvovio.parser.internal.core.api.net.internal.graphics2.RasterImage2 openImage(Stream2 stream) {
        // Decoding is done by the other RasterImage2 type's fromStream.
        return com.belvovio.parser.internal.core.api.net.internal.graphics2.RasterImage2.fromStream(stream);
    }

    public static void saveRaster(com.belvovio.parser.internal.core.api.net.internal.graphics2.RasterImage2 image, Stream2 targetStream) {
        // The image is treated as a Bitmap2, which the temporary wrappers below borrow without
        // taking ownership.
        Bitmap2 bitmap = ElementCaster.cast(image, Bitmap2.class);
        // Dispatches on the image's format code. JPEG stays JPEG, EMF and WMF are not handled, and
        // every other format is written as PNG.
        switch (getFormatCode(image.getImageFormat())) {
            case 5:
                RasterImage2 pngImage = new RasterImage2(bitmap);
                pngImage.saveAsPng(targetStream);
                // Detaching the bitmap keeps the caller's image alive, because the wrapper is
                // never disposed with it.
                pngImage.bitmap = null;
                break;

            case 4:
                RasterImage2 jpgRaster = new RasterImage2(bitmap);
                // For this format, a copy in format 137224 is made and encoded instead, and the
                // original is detached from the wrapper.
                if (bitmap.getPixelFormatValue() == LAYERED_FORMAT_ID) {
                    RasterImage2 argbRaster = new RasterImage2(jpgRaster.getWidth(), jpgRaster.getHeight(), jpgRaster.getHorizontalResolution(), jpgRaster.getVerticalResolution(), 137224);
                    jpgRaster.copyRegion(jpgRaster.getBounds().toRectangle(), argbRaster, argbRaster.getBounds().toRectangle());
                    jpgRaster.bitmap = null;
                    jpgRaster = argbRaster;
                }
                jpgRaster.saveAsJpeg(targetStream, 80);
                // The bitmap is released only when it is not the caller's: that is, when it is the
                // 137224 copy or a replacement made during saving.
                if (jpgRaster.bitmap != bitmap) {
                    jpgRaster.releaseBitmap();
                }
                jpgRaster.bitmap = null;
                break;

            // Codes 1 and 2 come from EMF and WMF in getFormatCode.
            case 1:
            case 2:
                throw new NotImplementedException();


            // Codes 0, 6, 7 and 8 all end up as PNG here.
            default:
                RasterImage2 rasterImage = new RasterImage2(bitmap);
                rasterImage.saveAsPng(targetStream);
                rasterImage.bitmap = null;
                break;

        }
    }

    /**
     * Redraws the image into a new bitmap in format 137224 with the same size and reported
     * resolution, then takes over that bitmap.
     */
    private void convertToArgb() {
        RasterImage2 scaled = new RasterImage2(getWidth(), getHeight(), getHorizontalResolution(), getVerticalResolution(), 137224);
        Rectangle2 rect = getBounds().toRectangle();
        copyRegion(rect.toRectangle(), scaled, rect.toRectangle());

        // The old bitmap is disposed first. Then the new bitmap is moved over, and the temporary
        // wrapper's field is cleared so the two objects never share one bitmap.
        bitmap.dispose();
        bitmap = scaled.bitmap;
        scaled.bitmap = null;
    }

    public void applyAverageFilter() {
        ImageAttributes2 imageAttributes = new ImageAttributes2();
        try {
            imageAttributes.setFill(buildAverageMatrix());
            // applyMatrixFilter disposes the current bitmap and returns its filtered replacement.
            bitmap = applyMatrixFilter(bitmap, imageAttributes);
        } finally {
            if (imageAttributes != null) {
                imageAttributes.dispose();
            }
        }
    }

    public void applyColorFilter(ColorPredicate predicate) {
        // Matching pixels get alpha 0 with zero color, so they disappear when alpha is honored.
        ArgbColor black = ArgbColor.fromArgb(0, 0, 0, 0).copy();
        ArgbColor white = ArgbColor.getWhite().copy();

        // The result uses format 2498570 whatever the source format is.
        RasterImage2 image = new RasterImage2(getWidth(), getHeight(), getHorizontalResolution(), getVerticalResolution(), 2498570);

        // Each pixel is read through getPixel, so the cost grows with width times height.
        for (int x = 0; x < bitmap.getWidth16(); ++x) {
            for (int y = 0; y < bitmap.getHeight11(); ++y) {
                Color2 color = Color2.fromArgbColor(bitmap.getPixel(x, y).copy());
                // Replacing selected color with transparent black, everything else with white
                image.bitmap.setPixel(x, y, predicate.matches(color) ? black : white.copy());
            }
        }

        // The source bitmap is disposed, and the new one is moved in without being shared.
        bitmap.dispose();
        bitmap = image.bitmap;
        image.bitmap = null;
    }

    public void applyColorCorrection(ColorCorrection colorCorrection) {
        // Empty images are left as they are; no filter objects are created.
        if (ImageHelper.isEmptySize(bitmap.getWidth16(), bitmap.getHeight11())) {
            return;
        }

        // Mode 2 applies brightness and contrast before the color-mode conversion; all other modes
        // apply it after.
        boolean brightnessFirst = colorCorrection.getColorMode() == 2;
        if (brightnessFirst) {
            bitmap = adjustBrightnessContrast(bitmap, colorCorrection.getBrightness(), colorCorrection.getContrast());
            bitmap = convertColorMode(bitmap, colorCorrection.getColorMode());
            return;
        }
        // An unknown mode throws here, before brightness and contrast run, and leaves the bitmap
        // unchanged.
        bitmap = convertColorMode(bitmap, colorCorrection.getColorMode());
        bitmap = adjustBrightnessContrast(bitmap, colorCorrection.getBrightness(), colorCorrection.getContrast());
    }

    /**
     * Mode 0 returns the same bitmap. Modes 1 and 2 return a filtered replacement and dispose the
     * input.
     */
    private static Bitmap2 convertColorMode(Bitmap2 bitmap, int colorModel) {
        switch (colorModel) {
            case 0:
                return bitmap;

            // Grayscale matrix only.
            case 1:
                ImageAttributes2 imageAttributes = new ImageAttributes2();
                imageAttributes.setFill(buildGrayscaleMatrix());
                return applyMatrixFilter(bitmap, imageAttributes);

            case 2: {
                ImageAttributes2 grayscaleAttributes = new ImageAttributes2();
                grayscaleAttributes.setFill(buildGrayscaleMatrix());
                // Same grayscale matrix, with gamma 0.5 added.
                grayscaleAttributes.setGamma(0.5f);
                return applyMatrixFilter(bitmap, grayscaleAttributes);
            }
            default:
                throw new InvalidOperationException("Unknown color mode.");
        }
    }

    private static Bitmap2 adjustBrightnessContrast(Bitmap2 bitmap, float brightness, float contrast) {
        // When both values are their defaults, the same bitmap is returned and nothing is
        // disposed.
        if (ColorCorrection.isDefaultContrast(contrast) && ColorCorrection.isDefaultBrightness(brightness)) {
            return bitmap;
        }

        ImageAttributes2 imageAttributes = new ImageAttributes2();
        imageAttributes.setFill(buildContrastMatrix(brightness, contrast));
        return applyMatrixFilter(bitmap, imageAttributes);
    }

    /**
     * Renders the original through the given attributes into a fresh bitmap of the same size and
     * resolution, then disposes the original. Callers must use only the returned bitmap.
     */
    private static Bitmap2 applyMatrixFilter(Bitmap2 original, ImageAttributes2 imageAttributes) {
        // The new bitmap is created without a pixel format argument, so its format comes from
        // Bitmap2's own default.
        Bitmap2 target = new Bitmap2(original.getWidth16(), original.getHeight11());
        target.setResolution(original.getHorizontalResolution(), original.getVerticalResolution());

        // The renderer is disposed before the original, so drawing is finished when the original
        // is freed.
        RenderCanvas g = ImageHelper.createRenderer(target);
        try {
            g.drawImageRegion(original, new Rectangle2(0, 0, original.getWidth16(), original.getHeight11()), 0, 0, original.getWidth16(), original.getHeight11(), 2, imageAttributes);
        } finally {
            if (g != null) {
                g.dispose();
            }
        }
        // Disposing the input here is why callers reassign the bitmap field to the return value.
        original.dispose();
        return target;
    }

    /**
     * Builds a color matrix from a brightness b and contrast c. b sets the scale m of the three
     * color channels, and i0 fills the first three entries of the last row.
     */
    private static ColorMatrix buildContrastMatrix(float b, float c) {
        float m = 0;
        // Below 0.5 the scale is linear: b = 0.25 gives m = 0.5, and b = 0 gives m = 0.
        if (b < 0.5f) {
            m = 2 * b;
        } else {
            // From 0.5 upward the scale grows with a tangent curve: b = 0.5 gives m = 1, and b =
            // 0.75 gives 1 + 1.1 * tan(pi / 4) = 2.1.
            m = 1 + 1.1f * (float) FloatMath.tan(Math.PI * (b - 0.5f));
            // Above 0.99 the scale is fixed at 500, and the min caps any smaller b at 500 too,
            // which stops the tangent from running off as b nears 1.
            if (b > 0.99f) {
                m = 500;
            }
            m = FloatMath.min(m, 500);
        }
        // With c = 1 this is 1 whatever m is; with m = 2 and c = 0.5 it is 2 * -0.5 + 0.5 = -0.5.
        float i0 = m * (c - 1) + c;
        // The diagonal scales the three color channels by m, and alpha keeps weight 1.
        final float[][] ptsArray = new float[][]
            {
                new float[] { m, 0, 0, 0, 0 },
                new float[] { 0, m, 0, 0, 0 },
                new float[] { 0, 0, m, 0, 0 },
                new float[] { 0, 0, 0, 1, 0 },
                new float[] { i0, i0, i0, 0, 1 }
            };
        return new ColorMatrix(ptsArray);
    }

    private static ColorMatrix buildGrayscaleMatrix() {
        // Each color column gets the same weights 0.3, 0.59 and 0.11, so the three color outputs
        // come out equal. The last row adds 0.001 to every entry.
        final float[][] ptsArray = new float[][]
            {
                new float[] { .3f, .3f, .3f, 0, 0 },
                new float[] { .59f, .59f, .59f, 0, 0 },
                new float[] { .11f, .11f, .11f, 0, 0 },
                new float[] { 0, 0, 0, 1, 0 },
                new float[] { .001f, .001f, .001f, .001f, .001f }
            };
        return new ColorMatrix(ptsArray);
    }

    private static ColorMatrix buildAverageMatrix() {
        // Each of the first three rows has 0.5 in all three color columns, so the three color
        // outputs are equal; alpha and the last row are identity.
        final float[][] ptsArray = new float[][]
            {
                new float[] { .5f, .5f, .5f, 0, 0 },
                new float[] { .5f, .5f, .5f, 0, 0 },
                new float[] { .5f, .5f, .5f, 0, 0 },
                new float[] { 0, 0, 0, 1, 0 },
                new float[] { 0, 0, 0, 0, 1 }
            };
        return new ColorMatrix(ptsArray);
    }

    /**
     * Maps a format to the numeric codes used by saveToStream and saveRaster: JPEG 4, PNG 5, EMF
     * 1, WMF 2, BMP 6, GIF 7, TIFF 8.
     */
    public static int getFormatCode(ImageFormat imageFormat) {
        if (imageFormat.equals(ImageFormat.getJpeg())) {
            return 4;
        }
        if (imageFormat.equals(ImageFormat.getPng())) {
            return 5;
        }
        if (imageFormat.equals(ImageFormat.getEmf())) {
            return 1;
        }
        if (imageFormat.equals(ImageFormat.getWmf())) {
            return 2;
        }
        if (imageFormat.equals(ImageFormat.getBmp())) {
            return 6;
        }
        if (imageFormat.equals(ImageFormat.getGif())) {
            return 7;
        }
        if (imageFormat.equals(ImageFormat.getTiff())) {
            return 8;
        }
        // Any other format, including null-free unknown ones, yields 0, which saveToStream rejects
        // and saveRaster writes as PNG.
        return 0;
    }

    public void replaceColor(Color2 c) {
        // Works only when the bitmap's format passes this flag check; otherwise the method returns
        // without changes.
        boolean hasCmyk = com.belvovio.parser.internal.core.api.net.internal.graphics2.RasterImage2.hasCmykFlag(getBitmap().getPixelFormatValue());
        if (!hasCmyk) {
            return;
        }
        // Pulls the full raw data once just to check that it has pixels. Its lock is released
        // before the lock below is taken.
        boolean rgbHasPixels = getRawData(false, false).hasPixels();
        if (!rgbHasPixels) {
            return;
        }
        // Each channel is narrowed to a byte, so values above 255 keep only their low 8 bits.
        byte rValue = (byte) c.getRed(), gValue = (byte) c.getGreen(), bValue = (byte) c.getBlue();
        BitmapData2 bitmapData = null;
        try {
            // Locks with mode 3 in the bitmap's own format, and the locked bytes are copied back
            // row by row below. A format unknown to classifyPixelFormat throws inside the try
            // block.
            bitmapData = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth16(), bitmap.getHeight11()), 3, bitmap.getPixelFormatValue());
            int pixelFormat = bitmap.getPixelFormatValue();
            int colorSpace = classifyPixelFormat(pixelFormat);
            // Only class 0 is processed; indexed bitmaps pass through untouched.
            switch (colorSpace) {
                case 0: {
                    int bufferPointer = 0;
                    byte[] bitmapBuffer = (byte[]) DataBuffer2.from(bitmapData.getScan0()).getData();
                    // Each row is staged into a stride-sized buffer, edited, then copied back to
                    // the same offset.
                    byte[] scanBuffer = new byte[bitmapData.getStride()];
                    for (int y = 0; y < bitmapData.getHeight(); ++y) {
                        System.arraycopy(bitmapBuffer, bufferPointer, scanBuffer, 0, scanBuffer.length);
                        int scanBufferPointer = 0;
                        for (int x = 0; x < bitmapData.getWidth(); ++x) {
                            // Pixels are read as 4 bytes: blue, green, red, alpha. After the four
                            // reads the pointer sits 4 bytes past the pixel start, so -4 is blue,
                            // -3 green and -2 red.
                            byte blueValue = scanBuffer[scanBufferPointer++];
                            byte greenValue = scanBuffer[scanBufferPointer++];
                            byte redValue = scanBuffer[scanBufferPointer++];
                            byte alphaValue = scanBuffer[scanBufferPointer++];
                            // Only fully transparent pixels change; their color channels take the
                            // replacement color and alpha stays 0.
                            if (alphaValue == 0) {
                                // Pixel is transparent. We need to swap the color.
                                if (redValue != rValue) {
                                    scanBuffer[scanBufferPointer - 2] = rValue;
                                }
                                if (greenValue != gValue) {
                                    scanBuffer[scanBufferPointer - 3] = gValue;
                                }
                                if (blueValue != bValue) {
                                    scanBuffer[scanBufferPointer - 4] = bValue;
                                }
                            }
                        }
                        // The edited row is written back into the locked buffer, then the pointer
                        // moves on by the stride.
                        System.arraycopy(scanBuffer, 0, bitmapBuffer, bufferPointer, scanBuffer.length);
                        bufferPointer += bitmapData.getStride();
                    }
                    break;
                }

            }
        } finally {
            if (bitmapData != null) {
                bitmap.unlockBits(bitmapData);
            }
        }
    }

    /**
     * Writes the locked buffer as a 32-bit BMP file: a 14-byte file header plus a 40-byte info
     * header (54 bytes), followed by the raw buffer unchanged.
     */
    private static void saveDebugBitmap(BitmapData2 bitmapData) {
        FileStream2 fileStream = StreamFactory.openFile("../../OSHARED-35141-C#-test.bmp");
        byte[] bitmapBuffer = (byte[]) DataBuffer2.from(bitmapData.getScan0()).getData();
        BinaryWriter writer = new BinaryWriter(fileStream);
        // The file header starts with the two signature bytes of the BMP format.
        writer.writeByte((byte) 'B');
        writer.writeByte((byte) 'M');
        // File size is the buffer length plus the 54 header bytes.
        writer.writeInt(bitmapBuffer.length + 54);
        writer.writeShort((short) 0);
        writer.writeShort((short) 0);
        writer.writeInt(54); // offset of pixels
        writer.writeInt(40); // size of BITMAPINFOHEADER in bytes
        writer.writeInt(bitmapData.getWidth()); // Width
        writer.writeInt(bitmapData.getHeight()); // Height
        writer.writeShort((short) 1);
        // Declares 32 bits per pixel, matching the width * height * 4 image size written below.
        writer.writeShort((short) (4 * 8)); // Bits per pixel
        writer.writeInt(0);
        writer.writeInt(bitmapData.getWidth() * bitmapData.getHeight() * 4); // Image size
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        // The buffer is written as is, stride padding included. The writer is closed at the end.
        writer.writeBytes(bitmapBuffer);
        writer.close();
    }

    /**
     * Makes an independent copy of the bitmap. Classes other than 0 are copied through the Bitmap2
     * copy constructor; direct-color bitmaps are copied byte for byte in their own format.
     */
    private static Bitmap2 convertPixelFormat(Bitmap2 bitmap) {
        // Unknown formats make classifyPixelFormat throw before any copy is made.
        if (classifyPixelFormat(bitmap.getPixelFormatValue()) != 0) {
            return new Bitmap2(bitmap);
        }
        // The new bitmap keeps the source format, so both locked buffers share one row layout and
        // stride.
        Bitmap2 newBitmap = new Bitmap2(bitmap.getWidth16(), bitmap.getHeight11(), bitmap.getPixelFormatValue());
        BitmapData2 srcBitmapData = null;
        BitmapData2 dstBitmapData = null;
        try {
            // Source is locked with mode 1 and destination with mode 2; both are unlocked in
            // finally, each only if its lock succeeded.
            srcBitmapData = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth16(), bitmap.getHeight11()), 1, bitmap.getPixelFormatValue());
            dstBitmapData = newBitmap.lockRegion(new Rectangle2(0, 0, newBitmap.getWidth16(), newBitmap.getHeight11()), 2, newBitmap.getPixelFormatValue());
            byte[] scanBuffer = new byte[srcBitmapData.getStride()];
            int srcBitmapBufferPointer = 0, dstBitmapBufferPointer = 0;
            // Whole strides are copied, so each row's padding bytes come along; this relies on
            // both bitmaps having the same stride.
            int copyLength = srcBitmapData.getStride();
            for (int y = 0; y < srcBitmapData.getHeight(); ++y) {
                // Each row goes through a scratch buffer, from the source offset into the same
                // offset in the destination.
                System.arraycopy((byte[]) DataBuffer2.from(srcBitmapData.getScan0()).getData(), srcBitmapBufferPointer, scanBuffer, 0, copyLength);
                System.arraycopy(scanBuffer, 0, (byte[]) DataBuffer2.from(dstBitmapData.getScan0()).getData(), dstBitmapBufferPointer, copyLength);
                srcBitmapBufferPointer += copyLength;
                dstBitmapBufferPointer += copyLength;
            }
        } finally {
            if (srcBitmapData != null) {
                bitmap.unlockBits(srcBitmapData);
            }
            if (dstBitmapData != null) {
                newBitmap.unlockBits(dstBitmapData);
            }
        }
        return newBitmap;
    }
}
