/*
 * Holds a raster image as decoded frames plus a numeric pixel-format code, and reads, writes,
 * crops and converts its pixels. Images arrive in two ways: from a stream, where a codec is probed
 * or forced and each decoded frame is fed to applyMetadata, or from sizes and formats through
 * BufferedImageFactory. Single pixels go through getPixel and setPixel, which switch on the format
 * code, while bulk conversion goes through lockRegion and unlockRegion on the shared BitmapLocker.
 * readPixelFormat derives the format code from the current image's color model and falls back to
 * the stored pixelFormat for some codes.
 */
package com.belvovio.parser.internal.bitmap;

import com.belvovio.parser.internal.ported.dotnet.runtime.internal.palette.IndexedColorInfo;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.images.WriteOptions;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.images.Metafile2;
import com.belvovio.parser.internal.ported.dotnet.runtime.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.ported.dotnet.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.dotnet.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.ported.dotnet.runtime.system.exceptions.IOException;
import com.belvovio.parser.internal.ported.dotnet.runtime.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.ported.dotnet.runtime.system.io.Stream;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.images.ColorSpaces;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.images.ColorModel2;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.images.ImageFormats;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.images.ImageFrame;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.codecs.ImageCodec;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.codecs.StreamAdapter;
import com.belvovio.parser.internal.c.a.e.internal.imaging.ColorConverter;
import com.belvovio.parser.internal.c.a.e.internal.imaging.PixelConverter;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.buffers.BufferedImageFactory;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.transform.TransformOperation;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.resize.ImageCopier;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.colorspace.LinearColorSpace;
import com.belvovio.parser.internal.imaging2.BitmapLocker;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public final class RasterBitmap extends ImageBase {
    /**
     * Format code set by the sized constructor or by applyPixelFormat from a decoded frame. It
     * stays 0 otherwise, and readPixelFormat returns it directly for some codes.
     */
    protected int pixelFormat = 0;
    private static final ArgbColor defaultColor = ArgbColor.create().build();
    private ColorModel colorModel = null;
    /**
     * Owns this bitmap's lock state; getPixel and setPixel refuse to run while it reports a lock.
     */
    private BitmapLocker regionLocker = new BitmapLocker(this);

    RasterBitmap(ImageFrame metadata) {
        super.applyMetadata(metadata, false);
    }

    public RasterBitmap(ImageBase original) {
        this(original, original.getSize());
    }

    public RasterBitmap(ImageBase original, ImageSize size) {
        this(original, size.getWidth(), size.getHeight());
    }

    /**
     * resizeImage redraws the source into a new buffer of the requested size before the base class
     * sees it.
     */
    public RasterBitmap(ImageBase original, int width, int height) {
        super(resizeImage(original, width, height), ColorSpaces.getDefault());
    }

    RasterBitmap(Image image, ColorSpaces format) {
        super(image, format);
    }

    public RasterBitmap(int width, int height) {
        this(width, height, 2498570);
    }

    RasterBitmap(int width, int height, boolean isIndexed) {
        this(width, height, 2498570, isIndexed);
    }

    public RasterBitmap(int width, int height, int pixelFormat) {
        this(width, height, pixelFormat, false);
    }

    /**
     * PixelConverter may return fewer than four masks. Each missing mask is passed to
     * DirectColorModel as 0, so a three-mask format gets no alpha mask.
     */
    private RasterBitmap(int width, int height, int format, boolean isIndexed) {
        super(createBuffer(width, height, format, isIndexed), ColorSpaces.getDefault());
        this.pixelFormat = format;
        int[] masks = PixelConverter.getPixelMasks(format);
        colorModel = new DirectColorModel(ImageBase.getBitsPerPixel(format), masks[0],
                masks.length > 1 ? masks[1] : 0, masks.length > 2 ? masks[2] : 0,
                masks.length > 3 ? masks[3] : 0);
    }

    public RasterBitmap(Stream stream) {
        this(rewindStream(stream), false, null);
    }

    public RasterBitmap(Stream stream, boolean useEmbeddedColorManagement) {
        this(rewindStream(stream), useEmbeddedColorManagement, null);
    }

    /**
     * Null is rejected with ArgumentException. Otherwise the position is reset to 0, so decoding
     * starts at the first byte wherever the caller left the stream.
     */
    private static Stream rewindStream(Stream rawStream) {
        if (rawStream == null) {
            throw new ArgumentException("Value of null is not valid for 'stream'");
        }
        rawStream.setPosition(0L);
        return rawStream;
    }

    /**
     * Copies the image by running it through an identity AffineTransform, keeping the source
     * bitmap's format.
     */
    static RasterBitmap duplicate(RasterBitmap bitmap) {
        TransformOperation operation = new TransformOperation(new AffineTransform(), 2);
        BufferedImage source = RasterBitmap.toBufferedImage(bitmap);
        return new RasterBitmap(operation.apply(source, null), bitmap.getFormat());
    }

    private static BufferedImage createBuffer(int width, int height, int format, boolean isIndexed) {
        return BufferedImageFactory.create(width, height, format, isIndexed);
    }

    /**
     * MemoryCacheImageInputStream caches the bytes it reads in memory, which allows seeking back
     * over data already consumed during codec probing.
     */
    RasterBitmap(Stream rawStream, boolean useEmbeddedColorManagement, ColorSpaces forceImporter) {
        InputStream jstream = rawStream.toInputStream();
        MemoryCacheImageInputStream stream = new MemoryCacheImageInputStream(jstream);
        loadImage(stream, forceImporter);
    }

    /**
     * Picks a codec by probing the stream or from the forced format, then copies the decoded
     * frames into this bitmap. The finally block disposes the codec whether loading succeeds or
     * throws.
     */
    private void loadImage(MemoryCacheImageInputStream stream, ColorSpaces forceDecoder) {
        ImageCodec codec = null;
        try {
            if (forceDecoder == null) {
                codec = ImageCodec.findCodec(stream);
            } else {
                codec = ImageCodec.findCodec(forceDecoder);
            }

            // Only an unforced load falls back to the raw decoder. If that also fails, the input
            // is reported as an unsupported format.
            if (codec == null && forceDecoder == null) {
                boolean result = loadRawImage(stream);
                if (result)
                    return;
                throw new ArgumentException("Error loading file: Unsupported file format", "input");
            }

            if (codec == null) {
                throw new ArgumentNullException("ImageCodec was not found for format: " + forceDecoder.toString());
            }

            codec.setInput(stream);

            // For the multi-frame format without a forced decoder, only the final frame is kept.
            // With three frames, last ends as the third, and only that frame is applied.
            if (codec.getFormat().equals(ColorSpaces.getMultiFrame()) && forceDecoder == null) {
                ImageFrame last = codec.readFirstFrame();
                ImageFrame frame = last;
                while (frame != null) {
                    last = frame;
                    frame = codec.nextFrame();
                }
                applyPixelFormat(last);
                super.applyMetadata(last, false);
            } else {

                // The first frame replaces any existing metadata (false), and every later frame is
                // appended (true).
                ImageFrame frame = codec.readFirstFrame();
                applyPixelFormat(frame);
                super.applyMetadata(frame, false);
                frame = codec.nextFrame();
                while (frame != null) {
                    super.applyMetadata(frame, true);
                    frame = codec.nextFrame();
                }
            }
            // These option bits are set only when a load reaches this point without throwing.
            this.options |= 0x12000;
        } catch (IOException ex) {
            throw ex;
        } finally {
            if (codec != null) {
                codec.dispose();
            }
        }
    }

    /**
     * Tries the stream as a Metafile2 and renders it onto a new buffer with the default format
     * code, at the metafile's own width and height. Any exception turns into false.
     */
    private boolean loadRawImage(MemoryCacheImageInputStream stream) {
        boolean result;
        try {
            Metafile2 raw = new Metafile2(Stream.fromJava(asInputStream((ImageInputStream) stream)));
            int width = raw.getWidth();
            int height = raw.getHeight();
            BufferedImage newImage = BufferedImageFactory.create(width, height, 2498570);
            ImageFrame metadata = new ImageFrame(newImage, null, ColorSpaces.getDefault(),
                    ColorConverter.getDpiX(), ColorConverter.getDpiY(), ImageFormats.getDefault());
            // Metadata must be applied before Canvas.forBitmap, because the canvas draws onto this
            // bitmap's current image.
            applyMetadata(metadata, false);
            Canvas.forBitmap(this).drawImage(raw, 0, 0, width, height);
            return true;
        } catch (Exception cause) {
            result = false;
        }
        return result;
    }

    private void applyPixelFormat(ImageFrame frame) {
        // Leaves pixelFormat unchanged when the frame is null or carries no pixelFormat property.
        if (frame != null && frame.getProperty("pixelFormat") != null) {
            this.pixelFormat = (Integer) frame.getProperty("pixelFormat");
        }
    }

    private boolean isInBounds(int x, int y) {
        return isInRange(x, y, getWidth(), getHeight());
    }

    private boolean isInRange(int x, int y, int width, int height) {
        return x >= 0 && x < width && y >= 0 && y < height;
    }

    @Override
    protected void writeImage(ImageOutputStream ios, Stream stream, ImageCodec writer, WriteOptions options) {
        // Flushes the current image and fills its metadata from the options before any writer
        // input is set.
        ImageFrame current = getMetadata();
        current.getImage().flush();
        fillMetadata(options, current);
        // These four formats receive the raw Stream; every other writer gets the
        // ImageOutputStream.
        if (writer.getFormat().equals(ColorSpaces.getIndexedFormat())
                || writer.getFormat().equals(ColorSpaces.getLayeredFormat())
                || writer.getFormat().equals(ColorSpaces.getStreamFormat())
                || writer.getFormat().equals(ColorSpaces.getPaletteFormat())) {
            writer.setInput(stream);
        } else {
            writer.setInput((Object) ios);
        }

        // The layered and indexed writers branch on multiFrame and pass either the current frame
        // or the full state. All other writers get the full state.
        if (writer.getFormat().equals(ColorSpaces.getLayeredFormat())) {
            if (this.multiFrame) {
                writer.reset();
                writer.writeFrame(current);
            } else {
                writer.writeMultiFrame(current);
            }

        } else if (writer.getFormat().equals(ColorSpaces.getIndexedFormat())) {
            if (this.multiFrame) {
                writer.reset();
                writer.writeFrame(current);
            } else {
                writer.writeFrame(this.getState());
            }
        } else {
            writer.writeFrame(this.getState());
        }
    }

    /**
     * Both branches return a new buffer of the requested size with the default format code. When
     * the size differs, ImageCopier fills it from the source image; when the size matches, the
     * source is drawn at the origin.
     */
    private static Image resizeImage(ImageBase original, int width, int height) {
        if (original == null)
            throw new ArgumentNullException("original");
        boolean reducing = original.getWidth() != width || original.getHeight() != height;
        if (reducing) {
            BufferedImage render = BufferedImageFactory.create(width, height, 2498570);
            new ImageCopier((BufferedImage) original.getMetadata().getImage(), render).copy();
            return render;
        }
        BufferedImage render = BufferedImageFactory.create(width, height, 2498570);
        Graphics2D graphics = render.createGraphics();
        graphics.drawImage(original.getMetadata().getImage(), 0, 0, null);
        graphics.dispose();
        return render;
    }

    /**
     * Reads through getRGB with no bounds or lock check; getPixel performs those checks before
     * calling it.
     */
    protected ArgbColor getPixelColor(int x, int y) {
        return ArgbColor.fromArgb(getBufferedImage().getRGB(x, y));
    }

    public ArgbColor getPixel(int x, int y) {
        // Bounds are checked before the lock, so an out-of-range coordinate reports a range error
        // even while the bitmap is locked.
        if (!isInBounds(x, y))
            throw new ArgumentOutOfRangeException(
                    "x/y (" + x + ", " + y + ") must be non-negative and less than width/height("
                            + getWidth() + "," + getHeight() + ")");
        if (isLocked())
            throw new InvalidOperationException("Bitmap region is already locked");
        int format = getPixelFormat();
        if (format == 397319) {
            short[] data = (short[]) getBufferedImage().getRaster().getDataElements(x, y, null);
            // The mask undoes sign extension of the short element, so a stored -1 becomes 65535
            // before conversion.
            int pixel = data[0] & 0xFFFF;
            int argb = PixelConverter.argb1555ToArgb(pixel);
            return ArgbColor.fromArgb(argb);
        } else if (format == 135173) {
            short[] data = (short[]) getBufferedImage().getRaster().getDataElements(x, y, null);
            int pixel = data[0] & 0xFFFF;
            int argb = PixelConverter.rgb555ToArgb(pixel);
            return ArgbColor.fromArgb(argb);
        } else if (format == 135174) {
            short[] data = (short[]) getBufferedImage().getRaster().getDataElements(x, y, null);
            int pixel = data[0] & 0xFFFF;
            int argb = PixelConverter.rgb565ToArgb(pixel);
            return ArgbColor.fromArgb(argb);
        } else if (format == 925707) {
            // premultiplied BGRA bytes of the locked pixel
            byte[] cf = (byte[]) lockPixel(x, y, getPixelFormat()).getRegion().getFrame().getImage();
            int a = cf[3] & 255;
            // Undoes premultiplication by scaling each channel by 255/a. With a = 128 and stored
            // red 64, k is about 1.99 and r becomes 127.
            float k = 255f / a;
            int r = (int) (k * (cf[2] & 255));
            int g = (int) (k * (cf[1] & 255));
            int b = (int) (k * (cf[0] & 255));
            return ArgbColor.fromArgb(a << 24 | r << 16 | g << 8 | b);
        } else if (format == 139273) {
            // OR-ing 0xFF000000 forces full alpha whatever getRGB reports for this format. The
            // 197634 branch below does the same.
            return ArgbColor.fromArgb((int) (0xFF000000L | getPixelColor(x, y).toArgb()));
        } else if (hasPaletteFlag(format) && format == 198659) {
            return getPixelColor(x, y);
        } else if (format == 197634) {
            return ArgbColor.fromArgb((int) (0xFF000000L | getPixelColor(x, y).toArgb()));
        }
        return getPixelColor(x, y);
    }

    public void setPixel(int x, int y, ArgbColor color) {
        // The palette check comes first, so indexed images are refused even for out-of-range
        // coordinates.
        if (ImageBase.hasPaletteFlag(getPixelFormat()))
            throw new InvalidOperationException("SetPixel is not supported for images with indexed pixel formats.");
        if (!isInBounds(x, y))
            throw new ArgumentOutOfRangeException("x/y must be non-negative and less than width/height");
        if (isLocked())
            throw new InvalidOperationException("Bitmap region is already locked");
        int format = getPixelFormat();
        BufferedImage image = getBufferedImage();
        int pixel = color.getArgb();

        // A TYPE_INT_RGB raster takes the ARGB int unchanged as its data element. The three short
        // formats encode the color to a 16-bit value, and anything else goes through setRGB.
        if (image.getType() == BufferedImage.TYPE_INT_RGB) {
            image.getRaster().setDataElements(x, y, new int[] {pixel});
        } else if (format == 397319) {
            image.getRaster().setDataElements(x, y,
                    new short[] {(short) PixelConverter.argbToArgb1555(pixel)});
        } else if (format == 135173) {
            image.getRaster().setDataElements(x, y,
                    new short[] {(short) PixelConverter.rgbToRgb555(pixel)});
        } else if (format == 135174) {
            image.getRaster().setDataElements(x, y,
                    new short[] {(short) PixelConverter.rgbToRgb565(pixel)});
        } else {
            image.setRGB(x, y, pixel);
        }
    }

    @Override
    public Object deepClone() {
        // A full-size crop in the current format, so every frame takes the direct crop path.
        return crop(new ClipRect(0, 0, getWidth(), getHeight()));
    }

    public RasterBitmap crop(ClipRect rectangle) {
        return cropWithFormat(rectangle, getPixelFormat());
    }

    public RasterBitmap cropWithFormat(ClipRect rectangle, int newFormat) {
        return extractRegion(new RectangleF2(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight()), newFormat);
    }

    /**
     * Builds a bitmap from every frame of the current state cropped to the rectangle. The first
     * cropped frame creates the result and later frames are appended; with no frames the result is
     * null. The int casts truncate rectangle values, so a width of 10.9 yields 10.
     */
    public RasterBitmap extractRegion(RectangleF2 rectangle, int pixelFormat) {
        RasterBitmap image = null;
        boolean trivial = getPixelFormat() == pixelFormat;
        for (ImageFrame frame : getState()) {
            ImageFrame cropped;
            // Same format: the frame's image is cropped directly, without locking.
            if (trivial) {
                cropped = cropFrame(rectangle, frame);
            } else {
                // Format change: the source region is locked with conversion to pixelFormat, and
                // its bytes are copied into a fresh bitmap of that format.
                RasterBitmap stub = new RasterBitmap(frame);
                ColorModel2 sourceRegion = stub.lockRegion(ClipRect.fromRectangle(rectangle), 1, pixelFormat);
                RasterBitmap drain = new RasterBitmap((int) rectangle.getWidth(), (int) rectangle.getHeight(), pixelFormat);
                ColorModel2 targetRegion = drain.lockRegion(new ClipRect(0, 0, (int) rectangle.getWidth(), (int) rectangle.getHeight()), 1, pixelFormat);
                byte[] sourceData = (byte[]) sourceRegion.getRegion().getFrame().getImage();
                byte[] targetData = (byte[]) targetRegion.getRegion().getFrame().getImage();
                // Copies only up to the length of the shorter buffer, so a size mismatch cannot
                // overrun the target.
                System.arraycopy(sourceData, 0, targetData, 0, Math.min(sourceData.length, targetData.length));
                drain.unlockRegion(targetRegion);
                cropped = drain.getState().getFrame();
            }

            if (image == null) {
                image = new RasterBitmap(cropped);
            } else {
                image.applyMetadata(cropped, true);
            }
        }
        return image;
    }

    private ImageFrame cropFrame(RectangleF2 rectangle, ImageFrame original) {
        BufferedImage image = StreamAdapter.crop((BufferedImage) original.getImage(),
                (int) rectangle.getX(), (int) rectangle.getY(), (int) rectangle.getWidth(), (int) rectangle.getHeight());
        // Clones the frame's metadata with false as the clone argument and swaps in the cropped
        // image.
        ImageFrame result = original.cloneFrame(false);
        result.setImage(image);
        return result;
    }

    public synchronized ColorModel2 lockRegion(ClipRect rect, int flags, int targetFormat) {
        return lockRegion(rect, flags, targetFormat, false);
    }

    /**
     * Both overloads are synchronized on this bitmap, so lock and unlock calls from different
     * threads do not interleave inside regionLocker.
     */
    protected synchronized ColorModel2 lockRegion(ClipRect rect, int flags, int targetFormat, boolean preserveAlpha) {
        return regionLocker.lockRegion(rect, flags, targetFormat, preserveAlpha);
    }

    /**
     * Locks a 1x1 region in the given format and releases it at once, so the bitmap is not left
     * locked. getPixel reads the returned region's buffer afterwards.
     */
    private ColorModel2 lockPixel(int x, int y, int format) {
        ColorModel2 region = lockRegion(new ClipRect(x, y, 1, 1), 1, format);
        unlockRegion(region);
        return region;
    }

    private boolean isLocked() {
        return regionLocker.isLocked();
    }

    public synchronized void unlockRegion(ColorModel2 region) {
        regionLocker.unlockRegion(region);
    }

    /**
     * Returns the image of the current state's frame; the cast assumes that frame holds a
     * BufferedImage.
     */
    public BufferedImage getBufferedImage() {
        return (BufferedImage) getState().getFrame().getImage();
    }

    @Override
    protected int readPixelFormat() {
        // Checks run in this order: palette rules, then a linear color space, then the image-type
        // mapping, then overrides from the stored code, and finally sRGB component layouts.
        ColorModel model = ((BufferedImage) getMetadata().getImage()).getColorModel();
        int bpp = model.getPixelSize();

        if (model instanceof IndexColorModel) {
            // An indexed-format image below 8 bits per pixel is treated as 8 bits for the type
            // mapping further down.
            if (getFormat().equals(ColorSpaces.getIndexedFormat()) && bpp < 8) {
                bpp = 8;
            } else if (getFormat().equals(ColorSpaces.getPaletteFormat())) {
                ImageFrame metadata = this.getMetadata();
                // Only palette depths of 1, 4 and 8 return here. Other depths, or a palette that
                // is not an IndexedColorInfo, fall through to the later checks.
                if (metadata.getPalette() instanceof IndexedColorInfo) {
                    IndexedColorInfo palette = (IndexedColorInfo) metadata.getPalette();
                    int depth = palette.getColorInfo().getBitDepth();
                    if (depth == 1) {
                        return 196865;
                    }
                    if (depth == 4) {
                        return 197634;
                    }
                    if (depth == 8) {
                        return 198659;
                    }
                }
            } else if (bpp == 8) {
                return 198659;
            }
        }
        if (model.getColorSpace() instanceof LinearColorSpace) {
            return 8207;
        }

        int destination = ImageBase.mapPixelFormat(this.getBufferedImage().getType(), bpp);
        // The stored code wins over the mapping when it is wider than 32 bits per pixel or is one
        // of two specific codes.
        if (ImageBase.getBitsPerPixel(this.pixelFormat) > 32) {
            return this.pixelFormat;
        }
        if (this.pixelFormat == 397319) {
            return this.pixelFormat;
        }
        if (this.pixelFormat == 139273) {
            return this.pixelFormat;
        }
        // No mapping exists for the image type. Palette-format images take the default code, and
        // sRGB models are classified by component count, first component size and
        // premultiplication; for example, four 8-bit non-premultiplied components give 2498570.
        if (destination == 0) {
            if (getFormat().equals(ColorSpaces.getPaletteFormat())) {
                return 2498570;
            }
            ColorSpace space = model.getColorSpace();
            if (space.isCS_sRGB()) {
                int[] bits = model.getComponentSize();
                if (model.getNumComponents() == 3) {
                    if (bits[0] == 16)
                        return 1060876;
                    else
                        return 137224;
                }
                if (model.getNumComponents() == 4) {
                    if (bits[0] == 16) {
                        return model.isAlphaPremultiplied()
                                ? 1851406
                                : 3424269;
                    }
                    return model.isAlphaPremultiplied()
                            ? 925707
                            : 2498570;
                }
            }
        }
        // Reaching here with no mapping, such as for a non-sRGB model or a two-component sRGB
        // model, returns 0.
        return destination;
    }

    /**
     * A null bitmap yields null instead of throwing.
     */
    public static BufferedImage toBufferedImage(RasterBitmap bitmap) {
        if (bitmap == null)
            return null;
        return bitmap.getBufferedImage();
    }
}
