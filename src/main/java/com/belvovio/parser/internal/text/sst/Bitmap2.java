/*
 * Wraps one or more ImageFrame objects, each holding a java.awt image, as a bitmap that can be
 * built empty, resized from another image, or decoded from a stream, file or class resource.
 * Decoding goes through loadImage, which picks an ImageCodec by sniffing the content or by a
 * requested format, hands each decoded frame to the base class, and falls back to rendering a
 * MetafileImage when sniffing finds no codec. Pixel reads and writes branch on the integer format
 * code from readBytes() and refuse to run while the shared BitmapLocker holds a region. Cropping,
 * transparency replacement and encoding work either on the active frame from getLockMode or on the
 * whole frame list from getDataBuffer2.
 */
package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.FileStream2;
import com.belvovio.parser.internal.thirdparty.media.engine.internal.ms.core.System.Drawing.Imaging.ImageCodec;
import com.belvovio.parser.internal.thirdparty.media.engine.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.parser.internal.thirdparty.media.engine.internal.runtime.Type2;
import com.belvovio.parser.internal.thirdparty.media.engine.internal.runtime.StringHelper;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.BitmapLocker;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.FileNotFoundException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.IoBaseException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.thirdparty.media.engine.internal.graphics.EncoderSettings;
import com.belvovio.parser.internal.thirdparty.media.engine.internal.graphics.FrameProperties;
import com.belvovio.parser.internal.thirdparty.media.engine.internal.graphics.ImageFrame;
import com.belvovio.parser.internal.c.a.b.internal.imaging.MetafileImage;
import com.belvovio.parser.internal.c.a.b.internal.imaging.PixelFormat2;
import com.belvovio.parser.internal.graphics.render.ColorConverter;
import com.belvovio.parser.internal.graphics.render.DefaultsProvider;
import com.belvovio.parser.internal.graphics.render.ImageUtils;
import com.belvovio.parser.internal.thirdparty.media.engine.internal.buffers.BufferedImageFactory;
import com.belvovio.parser.internal.c.a.b.internal.pixelconv.ImageConverter;
import com.belvovio.parser.internal.thirdparty.media.engine.internal.images.ConvertibleImage;
import com.belvovio.parser.internal.thirdparty.media.engine.internal.metadata.MetadataAdapter;
import com.belvovio.parser.internal.thirdparty.media.engine.internal.color.CustomColorSpace;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferByte;
import java.awt.image.FilteredImageSource;
import java.awt.image.IndexColorModel;
import java.awt.image.RGBImageFilter;
import java.io.InputStream;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public final class Bitmap2 extends ImageBase {
    /**
     * Shared by all instances; getOffset falls back to this color when the image has no pixels, so
     * it never reads a pixel in that case.
     */
    private static final DrawingColor defaultColor = DrawingColor.knownColor95().copy();
    /**
     * Integer format code, 0 until something sets it: the format-taking constructors,
     * readPixelFormat from a decoded frame's "pixelFormat" property, and makeColorTransparent.
     * getRowPadding returns it directly for some values instead of deriving one from the color
     * model.
     */
    protected int pixelFormat2 = 0;
    /**
     * One locker per bitmap: getRaster3 locks and validate unlocks through it, and isLocked asks
     * it so getPixel and setPixel refuse to run while a region is held.
     */
    private final BitmapLocker rasterProcessor = new BitmapLocker(this);

    public Bitmap2(ImageBase original) {
        // Delegates with whatever getSize() reports for the original.
        this(original, original.getSize());
    }

    public Bitmap2(AbstractStream stream) {
        // Rewinding to position 0 lets content sniffing see the header even if the caller already
        // read from the stream; a null format means the decoder is chosen by content.
        this(rewindStream(stream), false, null);
    }

    public Bitmap2(String filename) {
        // A null name is rejected before any file is opened; a missing file is reported later as
        // ArgumentException2.
        this(requireFileName(filename), false, null);
    }

    public Bitmap2(ImageBase original, DecodeStrategy strategy) {
        this(original, strategy.getWidth(), strategy.getHeight());
    }

    public Bitmap2(int width, int height) {
        this(width, height, 2498570);
    }

    public Bitmap2(AbstractStream stream, boolean useEmbeddedColorManagement) {
        this(rewindStream(stream), useEmbeddedColorManagement, null);
    }

    public Bitmap2(String filename, boolean useEmbeddedColorManagement) {
        this(requireFileName(filename), useEmbeddedColorManagement, null);
    }

    /**
     * Loads from a class resource: the name is resolved against the native class's own location by
     * Class.getResourceAsStream, and a null result means the resource was not found.
     */
    public Bitmap2(Type2 type, String resourceName) {
        Class<?> nativeClass = type.getNativeClass();
        if (resourceName == null) {
            throw new ArgumentException2("Resource '" + resourceName + "' could not be found in class '"
                    + nativeClass.toString() + "'");
        }

        InputStream inputStream = nativeClass.getResourceAsStream(resourceName);
        if (inputStream == null) {
            throw new ArgumentException2(
                    "Resource '" + resourceName + "' could not be found in class '" + nativeClass.toString() + "'");
        }

        MemoryCacheImageInputStream imageInputStream = new MemoryCacheImageInputStream(inputStream);
        // The format is passed as null, so the codec is chosen by sniffing the resource's bytes.
        loadImage(imageInputStream, null);
    }

    public Bitmap2(ImageBase original, int width, int height) {
        // resizeImage runs before the base constructor, so size and null checks happen before any
        // base state exists.
        super(resizeImage(original, width, height), PixelFormat2.defaultFormat());
    }

    public Bitmap2(int width, int height, Canvas canvas) {
        // Java requires this(...) to come first, so the buffer is already allocated when the
        // canvas and sizes are checked below.
        this(width, height, 2498570);
        if (canvas == null || width <= 0 || height <= 0) {
            throw new ArgumentException2();
        }

        // The new bitmap takes its resolution from the canvas by copying both DPI values onto the
        // active frame.
        getLockMode().setDpiX(canvas.getDpiX());
        getLockMode().setDpiY(canvas.getDpiY());
    }

    public Bitmap2(int width, int height, int pixelFormat2) {
        this(width, height, pixelFormat2, false);
    }

    Bitmap2(ImageFrame frame) {
        // Used by the cropping paths: the given frame becomes this bitmap's only frame and
        // pixelFormat2 stays 0.
        super.appendFrame(frame, false);
    }

    public Bitmap2(Image image, PixelFormat2 pixelFormat2) {
        super(image, pixelFormat2);
    }

    Bitmap2(int width, int height, boolean isCustomBuffer) {
        this(width, height, 2498570, isCustomBuffer);
    }

    Bitmap2(int width, int height, int pixelFormat, PixelFormat2 imageFormat) {
        this(width, height, pixelFormat, false, imageFormat);
    }

    private Bitmap2(int width, int height, int pixelFormat, boolean isCustomBuffer, PixelFormat2 pixelFormat2) {
        // createBuffer validates and allocates first; the format code is stored only once that has
        // succeeded.
        super(createBuffer(width, height, pixelFormat, isCustomBuffer), pixelFormat2);
        this.pixelFormat2 = pixelFormat;
    }

    private Bitmap2(int width, int height, int pixelFormat, boolean isCustomBuffer) {
        this(width, height, pixelFormat, isCustomBuffer, PixelFormat2.defaultFormat());
    }

    Bitmap2(AbstractStream stream, boolean useEmbeddedColorManagement, PixelFormat2 pixelFormat2) {
        // The source stream is copied into an input stream and disposed by
        // streamToStreamAndDispose, then buffered in memory so codec sniffing can read ahead.
        loadImage(
                new MemoryCacheImageInputStream(JavaImageHelper.streamToStreamAndDispose(stream)),
                pixelFormat2);
    }

    Bitmap2(String filename, boolean useEmbeddedColorManagement, PixelFormat2 pixelFormat2) {
        FileStream2 fileStream = null;

        try {
            fileStream = new FileStream2(filename, 3, 1);
        } catch (FileNotFoundException2 e) {
            // A missing file surfaces as ArgumentException2 naming the file, not as
            // FileNotFoundException2.
            throw new ArgumentException2("Parameter value is not valid <" + filename + ">");
        }

        try {
            loadImage(
                    new MemoryCacheImageInputStream(JavaImageHelper.streamToStreamAndDispose(fileStream)),
                    pixelFormat2);
        } finally {
            // The file stream is disposed even when decoding throws.
            if (fileStream != null) {
                fileStream.dispose();
            }
        }
    }

    private static String requireFileName(String filename) {
        if (filename == null) {
            throw new ArgumentNullException2("Value of 'filename' cannot be null");
        }

        return filename;
    }

    private static AbstractStream rewindStream(AbstractStream stream) {
        if (stream == null) {
            throw new ArgumentException2("Value of null is not valid for 'stream'");
        }

        stream.setPosition(0L);
        return stream;
    }

    private static BufferedImage createBuffer(int width, int height, int pixelFormat, boolean useFullBuffer) {
        // Widening to long keeps the product from overflowing: 50000 x 50000 is 2,500,000,000,
        // which would wrap in int arithmetic but is caught here.
        if ((long) width * height >= Integer.MAX_VALUE) {
            throw new ArgumentException2("Parameter is not valid.");
        }

        return BufferedImageFactory.createWithFlag(width, height, pixelFormat, useFullBuffer);
    }

    /**
     * Fills this bitmap's frames from the stream; the codec is always disposed on exit, and frames
     * are appended in the order the codec yields them.
     */
    private void loadImage(MemoryCacheImageInputStream imageInputStream, PixelFormat2 pixelFormat2) {

        ImageCodec imageCodec = null;
        boolean isScaleRequested = false;


        // With no requested format the codec is found by inspecting the stream content; otherwise
        // it is looked up by format alone.
        if (pixelFormat2 == null) {
            imageCodec = ImageCodec.findDecoder(imageInputStream);
        } else {
            imageCodec = ImageCodec.findByFormat(pixelFormat2);
        }

        // The metafile fallback is tried only when content sniffing found nothing; a requested but
        // unknown format goes to the null check below instead.
        if (imageCodec == null && pixelFormat2 == null) {

            if (tryLoadRaw(imageInputStream)) {
                return;
            }

            throw new ArgumentException2("Error loading file: Unsupported file format",
                    "input");
        }

        if (imageCodec == null) {
            throw new ArgumentNullException2("ImageCodec was not found for format: " + pixelFormat2.toString());
        }

        try {
            imageCodec.setStream(imageInputStream);

            // Icons decoded by sniffing keep only the last frame: reading three frames leaves
            // frame three as the bitmap's single frame.
            if (imageCodec.getFormat().equals(PixelFormat2.icon()) && (pixelFormat2 == null)) {
                // for icons only the last frame is kept
                ImageFrame activeFrame = imageCodec.readFirstFrame();
                ImageFrame activeTmpFrame = activeFrame;

                while (activeTmpFrame != null) {
                    activeFrame = activeTmpFrame;
                    activeTmpFrame = imageCodec.readNextFrame();
                }

                // The format code is read from the kept frame only, so the earlier frames'
                // properties are ignored.
                readPixelFormat(activeFrame);
                super.appendFrame(activeFrame, false);
            } else {
                ImageFrame activeFrame = imageCodec.readFirstFrame();
                readPixelFormat(activeFrame);
                // The first frame is appended with false and each later one with true, the same
                // first-versus-rest pattern cropFrames uses.
                super.appendFrame(activeFrame, false);
                activeFrame = imageCodec.readNextFrame();

                // Process frames
                while (activeFrame != null) {
                    super.appendFrame(activeFrame, true);
                    activeFrame = imageCodec.readNextFrame();
                }
            }
            // These flag bits are set only after every frame was read without an exception.
            flags |= 0x12000;
            isScaleRequested = true;
        } catch (IoBaseException e) {
            // IoBaseException is rethrown unchanged; any other exception also propagates, after
            // the finally block has run.
            throw e;
        } finally {
            if (imageCodec != null) {
                imageCodec.dispose();
            }

            // getStride is called only when decoding did not complete, so a successful load skips
            // it.
            if (!isScaleRequested) {
                getStride();
            }
        }
    }

    /**
     * Treats the stream as a metafile; any exception, including a parse failure, yields false so
     * loadImage reports an unsupported format.
     */
    private boolean tryLoadRaw(MemoryCacheImageInputStream imageInputStream) {
        try {
            MetafileImage metaFileImg = new MetafileImage(
                    AbstractStream.wrapInputStream(JavaImageHelper.imageInputStreamToInputStream(imageInputStream)));
            int width = metaFileImg.getWidth();
            int height = metaFileImg.getHeight();
            // The metafile is rasterized into a new buffer of its own size with format code
            // 2498570 and default DPI, appended as a frame, then drawn onto through a Canvas on
            // this bitmap.
            BufferedImage bitmap = BufferedImageFactory.create(width, height, 2498570);

            appendFrame(new ImageFrame(bitmap, null, PixelFormat2.defaultFormat(),
                    DefaultsProvider.getDefaultDpiX(), DefaultsProvider.getDefaultDpiY(),
                    FrameProperties.createDefault()), false);
            Canvas.fromImage(this).drawImage(metaFileImg, 0, 0, width, height);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Leaves pixelFormat2 unchanged when the frame is null or has no "pixelFormat" property.
     */
    private void readPixelFormat(ImageFrame frame) {
        if ((frame != null) && (frame.getProperty("pixelFormat") != null)) {
            pixelFormat2 = (Integer) frame.getProperty("pixelFormat");
        }
    }

    /**
     * The vertical bound is getBytesPerPixel(), the same value this class uses as the height
     * everywhere else.
     */
    private boolean isInBounds(int x, int y) {
        return isWithin(x, y, getWidth4(), getBytesPerPixel());
    }

    private boolean isWithin(int x, int y, int width, int height) {
        return x >= 0 & x < width
                && (y >= 0 & y < height);
    }

    @Override
    protected void encodeImage(ImageOutputStream imageOutputStream, AbstractStream stream,
            ImageCodec imageCodec,
            EncoderSettings imageOptions) {

        // Encoding works from the active frame; flush releases its cached image resources per
        // Image.flush before writing.
        ImageFrame frame = getLockMode();
        frame.getImage().flush();
        writeEncoderParameters(imageOptions, frame);

        // These four formats are handed the AbstractStream directly; every other format writes
        // through the ImageOutputStream.
        if (imageCodec.getFormat().equals(PixelFormat2.animatedFormat()) ||
                imageCodec.getFormat().equals(PixelFormat2.multiPageFormat()) ||
                imageCodec.getFormat().equals(PixelFormat2.streamedFormat()) ||
                imageCodec.getFormat().equals(PixelFormat2.paletteFormat())) {

            imageCodec.setAbstractStream(stream);
        } else {
            imageCodec.setStream(imageOutputStream);
        }

        // When the base multiFrame flag is set, a multi-frame session is started and only the
        // active frame is written here.
        if (imageCodec.getFormat().equals(PixelFormat2.multiPageFormat())) {
            if (multiFrame) {
                imageCodec.beginMultiFrame();
                imageCodec.writeFrame(frame);
            } else {
                imageCodec.writeSingleFrame(frame);
            }
        } else if (imageCodec.getFormat().equals(PixelFormat2.animatedFormat())) {
            if (multiFrame) {
                imageCodec.beginMultiFrame();
                imageCodec.writeFrame(frame);
            } else {
                // Without multiFrame, the animated format writes every frame, whereas the
                // multi-page format above writes only the active one.
                imageCodec.writeFrames(getDataBuffer2());
            }
        } else {
            imageCodec.writeFrames(getDataBuffer2());
        }
    }

    /**
     * Always returns a new buffer with format code 2498570, so the result never shares pixel
     * storage with the original.
     */
    private static Image resizeImage(ImageBase original, int width, int height) {
        // The size check runs before the null check, so an oversized request on a null original
        // reports the size problem.
        if ((long) width * height >= Integer.MAX_VALUE) {
            throw new ArgumentException2("Parameter is not valid.");
        }

        if (original == null) {
            throw new ArgumentNullException2("original");
        }

        // Any difference in either dimension sends the pixels through ImageConverter into the new
        // buffer; equal sizes take a plain draw at 0,0.
        boolean proportionsChanged = original.getWidth4() != width || original.getBytesPerPixel() != height;

        if (proportionsChanged) {
            BufferedImage resizedBitmap = BufferedImageFactory.create(width, height, 2498570);
            new ImageConverter().convert((BufferedImage) original.getLockMode().getImage(), resizedBitmap);
            return resizedBitmap;
        } else {
            // return snapshot
            BufferedImage resizedBitmap = BufferedImageFactory.create(width, height, 2498570);
            Graphics2D g = resizedBitmap.createGraphics();
            g.drawImage(original.getLockMode().getImage(), 0, 0, null);
            g.dispose();

            return resizedBitmap;
        }
    }

    /**
     * BufferedImage.getRGB converts the stored pixel to a default sRGB ARGB int through the
     * image's color model.
     */
    protected DrawingColor getArgbPixel(int x, int y) {
        return DrawingColor.fromArgb(getBitmapImage().getRGB(x, y));
    }

    public DrawingColor getPixel(int x, int y) {
        if (!isInBounds(x, y)) {
            throw new ArgumentOutOfRangeException2("x/y (" + x + ", " + y
                    + ") must be non-negative and less than width/height(" + getWidth4() + ","
                    + getBytesPerPixel() + ")");
        }

        // Format code 1052676 is rejected outright, after the bounds check.
        if (readBytes() == 1052676) {
            throw new ArgumentException2("Parameter is not valid");
        }

        if (isLocked()) {
            throw new InvalidOperationException2("Bitmap region is already locked");
        }

        int pixelFormatSize = readBytes();
        // These three 16-bit codes read the raw short from the raster and unpack it with
        // ColorConverter; masking with 0xFFFF stops sign extension, so a stored -1 becomes 65535.
        if (pixelFormatSize == 397319) {
            return DrawingColor
                    .fromArgb(ColorConverter.fromArgb1555(((short[]) (short[]) (getBitmapImage().getRaster()
                            .getDataElements(x, y, null)))[0] & 0xFFFF));
        }

        if (pixelFormatSize == 135173) {
            return DrawingColor
                    .fromArgb(ColorConverter.fromRgb555(((short[]) (short[]) (getBitmapImage().getRaster()
                            .getDataElements(x, y, null)))[0] & 0xFFFF));
        }

        if (pixelFormatSize == 135174) {
            return DrawingColor
                    .fromArgb(ColorConverter.fromRgb565(((short[]) (short[]) (getBitmapImage().getRaster()
                            .getDataElements(x, y, null)))[0] & 0xFFFF));
        }

        // Locks a 1x1 region and reads four bytes with alpha last, then scales blue, green and red
        // by 255/a: alpha 128 gives a factor of about 1.99, so a stored 64 becomes 127.
        if (pixelFormatSize == 925707) {
            byte[] pixels = (byte[]) isAlignedFormat(x, y, readBytes()).getScan0().getBuffer().getArray();
            int a = (pixels[3] & 0xFF);
            float mul = (float) 255 / a;
            return DrawingColor
                    .fromArgb(a << 24 | (int) (mul * (pixels[2] & 0xFF)) << 16
                            | (int) (mul * (pixels[1] & 0xFF)) << 8
                            | (int) (mul * (pixels[0] & 0xFF)));
        }

        // ORing with 0xFF000000 forces full alpha and the int cast keeps the low 32 bits, so
        // 0x00123456 comes back as 0xFF123456.
        if (pixelFormatSize == 139273) {
            return DrawingColor
                    .fromArgb((int) (0xFFFFFFFFFF000000L | getArgbPixel(x, y).getArgb()));
        }

        if (pixelFormatSize == 198659) {
            return getArgbPixel(x, y);
        }

        if (pixelFormatSize == 197634) {
            return DrawingColor
                    .fromArgb((int) (0xFFFFFFFFFF000000L | getArgbPixel(x, y).getArgb()));
        }

        // Every other format code returns the color model's own ARGB conversion.
        return getArgbPixel(x, y);
    }

    public void setPixel(int x, int y, DrawingColor color) {
        // Unlike getPixel, the format-flag check runs before the bounds and lock checks.
        if (ImageBase.isFlagTwoSet(readBytes())) {
            throw new InvalidOperationException2(
                    "SetPixel is not supported for images with indexed pixel formats.");
        }

        if (!isInBounds(x, y)) {
            throw new ArgumentOutOfRangeException2("x/y must be non-negative and less than width/height");
        }

        if (isLocked()) {
            throw new InvalidOperationException2("Bitmap region is already locked");
        }

        int pixelFormatSize = readBytes();
        BufferedImage bitmapImage = getBitmapImage();

        int argb = color.toArgb();

        // For TYPE_INT_RGB the packed int is stored raw, and that layout has no alpha bits, so the
        // color's alpha is not kept.
        if (bitmapImage.getType() == BufferedImage.TYPE_INT_RGB) {
            bitmapImage.getRaster().setDataElements(x, y, new int[] {argb});
        } else if (pixelFormatSize == 397319) {
            bitmapImage.getRaster().setDataElements(x, y,
                    new short[] {(short) ColorConverter.toArgb1555(argb)});
        } else if (pixelFormatSize == 135173) {
            bitmapImage.getRaster().setDataElements(x, y,
                    new short[] {(short) ColorConverter.toRgb555(argb)});
        } else if (pixelFormatSize == 135174) {
            bitmapImage.getRaster().setDataElements(x, y,
                    new short[] {(short) ColorConverter.toRgb565(argb)});
        } else {
            // setRGB maps the ARGB value through the image's color model.
            bitmapImage.setRGB(x, y, argb);
        }
    }

    @Override
    public Object deepClone() {
        // A rectangle covering the whole image makes cropRegion copy every frame rather than only
        // the active one.
        return cropRect(new Rectangle2(0, 0, getWidth4(), getBytesPerPixel()));
    }

    public Bitmap2 cropRect(Rectangle2 rectangle2) {
        return this.cropRectWithFormat(rectangle2, readBytes());
    }

    public Bitmap2 cropRectWithFormat(Rectangle2 rectangle2, int pixelFormat) {
        return this.cropRegion(new Extent(rectangle2.getX(), rectangle2.getY(), rectangle2.getWidth(),
                rectangle2.getHeight()), pixelFormat);
    }

    public Bitmap2 cropRegion(Extent originalRect, int pixelFormat) {
        // Only a rectangle at the origin whose size equals the bitmap's exactly counts as a full
        // copy; anything else crops the active frame alone.
        boolean isCopyAll = originalRect.getX() == 0 && originalRect.getY() == 0
                && originalRect.getWidth() == getWidth4()
                && originalRect.getHeight() == getBytesPerPixel();

        if (isCopyAll) {
            return cropFrames(originalRect, pixelFormat);
        }
        return transformRegion(originalRect, pixelFormat);
    }

    /**
     * Builds the copy frame by frame: the first frame creates the bitmap and later ones are
     * appended with true. An empty frame list returns null.
     */
    private Bitmap2 cropFrames(Extent originalRect, int pixelFormat) {
        Bitmap2 bitmap = null;

        for (ImageFrame oldFrame : getDataBuffer2()) {
            ImageFrame croppedFrame;
            Image oldNativeImage = oldFrame.getImage();
            // Images that can convert themselves are converted whole to the target format, keeping
            // the old frame's other properties through duplicate.
            if (oldNativeImage instanceof ConvertibleImage) {
                ConvertibleImage convertibleImage = (ConvertibleImage) oldNativeImage;
                croppedFrame = oldFrame.duplicate(false);
                croppedFrame.setImage(convertibleImage.convertTo(pixelFormat));
            } else {
                croppedFrame = transformFrame(originalRect, pixelFormat, oldFrame);
            }

            if (bitmap == null) {
                bitmap = new Bitmap2(croppedFrame);
            } else {
                bitmap.appendFrame(croppedFrame, true);
            }
        }

        // The active frame index is carried over only when the format code is unchanged.
        boolean isReplace = (readBytes() == pixelFormat);

        if ((bitmap != null) && (isReplace)) {
            bitmap.getDataBuffer2().setActiveIndex(getDataBuffer2().getActiveIndex());
        }
        return bitmap;
    }

    private Bitmap2 transformRegion(Extent originalRect, int pixelFormat) {
        ImageFrame croppedFrame = transformFrame(originalRect, pixelFormat, getLockMode());
        return new Bitmap2(croppedFrame);
    }

    /**
     * Keeping the format means a plain pixel copy of the rectangle; a different format goes
     * through ImageUtils on a temporary Bitmap2 wrapping the frame.
     */
    private ImageFrame transformFrame(Extent originalRect, int pixelFormat, ImageFrame oldFrame) {
        boolean isTransform = (readBytes() == pixelFormat);
        if (isTransform) {
            return cropFrame(originalRect, oldFrame);
        }
        return ImageUtils.cloneImageRegion(new Bitmap2(oldFrame), pixelFormat,
                Rectangle2.fromExtent(originalRect)).getLockMode();
    }

    private ImageFrame cropFrame(Extent originalRect, ImageFrame oldFrame) {
        BufferedImage croppedImage = JavaImageHelper.cloneImage((BufferedImage) oldFrame.getImage(),
                (int) originalRect.getX(), (int) originalRect.getY(),
                (int) originalRect.getWidth(), (int) originalRect.getHeight());

        // The duplicate keeps the old frame's properties; only its image is replaced by the
        // cropped pixels.
        ImageFrame croppedFrame = oldFrame.duplicate(false);
        croppedFrame.setImage(croppedImage);

        return croppedFrame;
    }

    /**
     * Opens a read-write lock; the returned Context must be passed to validate to release it, or
     * getPixel and setPixel keep failing.
     */
    public synchronized Context getRaster4(Rectangle2 region, int channelCount, int depth) {
        return getRaster3(region, channelCount, depth, false);
    }

    public synchronized Context getRaster3(Rectangle2 region, int channelCount,
            int depth, boolean readOnly) {
        return rasterProcessor.lock(region, channelCount, depth, readOnly);
    }

    /**
     * Locks a single pixel at (stopX, stopY) with one channel and the given depth, then releases
     * it through validate before returning the context to the caller.
     */
    private Context isAlignedFormat(int stopX, int stopY, int maxColorValue) {
        Context context =
                getRaster4(new Rectangle2(stopX, stopY, 1, 1), 1, maxColorValue);
        validate(context);
        return context;
    }

    protected synchronized Context readRasterInto(Rectangle2 region, int fixedComponentCount,
            int componentsToRead,
            Context context) {
        throw new NotImplementedException2();
    }

    private boolean isLocked() {
        return rasterProcessor.isLocked();
    }

    public synchronized void validate(Context context) {
        rasterProcessor.unlock(context);
    }

    /**
     * Samples the bottom-left pixel: if its alpha is below 255 nothing changes, otherwise every
     * pixel of that opaque color is made transparent.
     */
    public void getOffset() {
        DrawingColor colorTransparent = defaultColor;

        if (getWidth4() > 0 && getBytesPerPixel() > 0) {
            colorTransparent = getPixel(0, getBytesPerPixel() - 1);
        }

        int transparency = (colorTransparent.getAlpha() & 0xFF);

        // For example a pixel with alpha 0x80 returns here, while alpha 0xFF goes on to
        // makeColorTransparent.
        if (transparency < 0xFF) {
            return;
        }

        makeColorTransparent(colorTransparent);
    }

    public void makeColorTransparent(DrawingColor transparentColor) {
        if (PixelFormat2.icon().getId().equals(getRawFormat().getId())) {
            throw new InvalidOperationException2(
                    "The image format of the Bitmap is an icon format");
        }

        // Forcing the alpha bits in both filterColor and each pixel makes the match ignore alpha:
        // 0x80FF0000 matches red, and the filter returns 0x00FF0000, keeping RGB with zero alpha.
        final Color awtColor = transparentColor.toAwtColor();
        RGBImageFilter filter = new RGBImageFilter() {
            // the color we are looking for... Alpha bits are set to opaque
            public final int filterColor = awtColor.getRGB() | 0xff000000;

            @Override
            public final int filterRGB(int x, int y, int rgb) {
                if ((rgb | 0xff000000) == filterColor) {
                    // Mark the alpha bits as zero - transparent
                    return 0x00ffffff & rgb;
                } else {
                    // nothing to do
                    return rgb;
                }
            }
        };

        BufferedImage bitmapImage = toBufferedImage(this);
        int imageWidth = bitmapImage.getWidth();
        int imageHeight = bitmapImage.getHeight();

        BufferedImage resultImage;
        // The byte loop is used only for code 2498570 stored as TYPE_4BYTE_ABGR; every other case
        // runs the AWT filter pipeline and redraws into a new TYPE_INT_ARGB image.
        if (readBytes() == 2498570 && bitmapImage.getType() == BufferedImage.TYPE_4BYTE_ABGR) {
            resultImage = replaceColorWithTransparent(bitmapImage, imageWidth, imageHeight, awtColor);
        } else {
            FilteredImageSource ip = new FilteredImageSource(bitmapImage.getSource(), filter);
            Image img = Toolkit.getDefaultToolkit().createImage(ip);
            resultImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = resultImage.createGraphics();
            g2d.drawImage(img, 0, 0, null);
            g2d.dispose();
        }

        // The result is wrapped in a new Bitmap2, its active frame is appended here with false,
        // and the format code is set to 2498570 to match.
        this.appendFrame(fromBufferedImage(resultImage).getLockMode(), false);
        pixelFormat2 = 2498570;
    }

    /**
     * TYPE_4BYTE_ABGR stores each pixel as the bytes A, B, G, R in that order; matching pixels
     * become all-zero transparent black, unlike the filter path, which keeps their RGB.
     */
    private BufferedImage replaceColorWithTransparent(BufferedImage bitmapImage, int imageWidth, int imageHeight,
            Color awtColor) {
        byte[] imgData = ((DataBufferByte) bitmapImage.getRaster().getDataBuffer())
                .getData();
        int[] bgr = new int[imageWidth * imageHeight];
        int pos = 0;
        for (int i = 0; i < bgr.length; i++) {
            int a = imgData[pos++] & 0xFF;
            int b = imgData[pos++] & 0xFF;
            int g = imgData[pos++] & 0xFF;
            int r = imgData[pos++] & 0xFF;

            if ((b == awtColor.getBlue()) && (g == awtColor.getGreen()) && (r == awtColor.getRed())) {
                a = 0;
                b = 0;
                g = 0;
                r = 0;
            }

            // Repacks as ARGB ints: a=255, r=16, g=32, b=48 gives 0xFF102030, which setRGB writes
            // with a scanline width of imageWidth.
            bgr[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        BufferedImage result = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
        result.setRGB(0, 0, imageWidth, imageHeight, bgr, 0, imageWidth);
        return result;
    }

    /**
     * Returns one copy per source frame, or null for a null array; every element must be a
     * BufferedImage.
     */
    @Override
    protected Image[] convertFrames(Image[] srcFrames) {
        if (srcFrames == null) {
            return null;
        }

        Image[] dstFrames = new Image[srcFrames.length];

        for (int i = 0; i < dstFrames.length; i++) {
            Image srcImage = srcFrames[i];
            BufferedImage src = (srcImage instanceof BufferedImage) ? (BufferedImage) srcImage : null;
            // validation
            if (src == null) {
                throw new ArgumentNullException2("src",
                        StringHelper.format("Unsupported image type '{0}'", new Object[] {srcImage.toString()}));
            }
            // performs conversion
            dstFrames[i] = new BufferedImage(src.getColorModel(), src.copyData(null), src.isAlphaPremultiplied(),
                    null);
        }

        return dstFrames;
    }

    /**
     * Derives an integer format code from the active frame's color model, letting some stored
     * codes in pixelFormat2 override the computed one.
     */
    @Override
    protected int getRowPadding() {
        ColorModel colorMode = ((BufferedImage) getLockMode().getImage()).getColorModel();
        int bitsPerPixel = colorMode.getPixelSize();

        if (colorMode instanceof IndexColorModel) {

            // An indexed animated-format image under 8 bits is counted as 8 bits and then
            // continues through the generic mapping below.
            if (getRawFormat().equals(PixelFormat2.animatedFormat()) &&
                    bitsPerPixel < 8) {
                bitsPerPixel = 8;
            } else if (getRawFormat().equals(PixelFormat2.paletteFormat())) {
                ImageFrame frame = getLockMode();

                // For the palette format the code comes from the header's bits per pixel (1, 4 or
                // 8); any other depth or metadata type falls through.
                if (frame.getMetadata() instanceof MetadataAdapter) {
                    int bit = ((MetadataAdapter) (frame.getMetadata())).getImageHeader().getBitsPerPixel();

                    if (bit == 1) {
                        return 196865;
                    } else if (bit == 4) {
                        return 197634;
                    } else if (bit == 8) {
                        return 198659;
                    }
                }
            } else if (bitsPerPixel == 8) {
                return 198659;
            }
        }

        // A custom color space returns 8207 before any stored code is consulted.
        if (colorMode.getColorSpace() instanceof CustomColorSpace) {
            return 8207;
        }

        int bitmapPixelFormat = ImageBase.toPixelFormat(getBitmapImage().getType(), bitsPerPixel);

        // A stored code wins when isFlagOneSet on it exceeds 32, or when it is 397319 or 139273.
        if (ImageBase.isFlagOneSet(pixelFormat2) > 32) {
            return pixelFormat2;
        }

        if (pixelFormat2 == 397319) {
            return pixelFormat2;
        }

        if (pixelFormat2 == 139273) {
            return pixelFormat2;
        }

        // A zero from the type mapping falls back to component layout: 4 components of 8 bits, not
        // premultiplied, give 2498570; any count other than 3 or 4 returns 0.
        if (bitmapPixelFormat == 0) {
            if (getRawFormat().equals(PixelFormat2.paletteFormat())) {
                return 2498570;
            }

            int[] componentSize = colorMode.getComponentSize();

            if (colorMode.getNumComponents() == 3) {
                return (componentSize[0] == 16) ? 1060876
                        : 137224;
            } else if (colorMode.getNumComponents() == 4) {
                if (componentSize[0] == 16) {
                    return colorMode.isAlphaPremultiplied() ? 1851406
                            : 3424269;
                } else {
                    return colorMode.isAlphaPremultiplied() ? 925707
                            : 2498570;
                }
            }
        }
        return bitmapPixelFormat;
    }

    /**
     * The active frame must hold a BufferedImage or the cast throws ClassCastException.
     */
    public BufferedImage getBitmapImage() {
        return (BufferedImage) getLockMode().getImage();
    }

    /**
     * Returns null for a null bitmap; otherwise the active frame's image itself.
     */
    public static BufferedImage toBufferedImage(Bitmap2 image) {
        if (image == null)
            return null;
        return image.getBitmapImage();
    }

    public static Bitmap2 fromBufferedImage(BufferedImage image) {
        return fromBufferedImage(image, PixelFormat2.defaultFormat());
    }

    /**
     * Returns null for a null image; otherwise the image is handed to the Image constructor with
     * the given format.
     */
    public static Bitmap2 fromBufferedImage(BufferedImage image, PixelFormat2 pixelFormat) {
        if (image == null)
            return null;
        return new Bitmap2(image, pixelFormat);
    }

}
