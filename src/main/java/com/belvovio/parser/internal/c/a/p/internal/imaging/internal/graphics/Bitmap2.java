package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.EnumTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.ImageInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Frame;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.SaveOptions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.BitmapLock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.EncoderOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.FrameKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.GraphicsState2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.ImageCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.ByteBits;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.AffineTransforms;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.PixelConverter16;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.factory.BufferedImageFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace.CustomColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.copying.ImageCopier;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.transforms.ImageTransformer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.palettes.PaletteData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.locking.BitmapLocker;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.streams.FileStream2;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Raster bitmap image backed by a {@link BufferedImage}.
 */
public final class Bitmap2 extends RasterImage2 {
    protected int pixelFormat = 0;
    private final static ArgbColor emptyColor = ArgbColor.getEmptyColor().toPacked();
    private final BitmapLocker regionLocker = new BitmapLocker(this);

    Bitmap2(Frame frame) {
        super.addFrame(frame, false);
    }

    /**
     * Initializes a new instance of the Bitmap class with the specified size,
     * taking the pixel format and graphics state of the given context.
     * 
     * @param width
     *            The width of the new <see cref="Bitmap"/>.
     * @param height
     *            The height of the new <see cref="Bitmap"/>.
     * @param graphics
     *            The <see cref="Graphics"/> that specifies the attributes of
     *            the new <see cref="Bitmap"/>.
     */
    public Bitmap2(int width, int height, GraphicsContext graphics) {
        // The base bitmap is allocated before the arguments are checked, so a null context or a
        // non-positive size may fail inside the allocation first.
        this(width, height, 2498570);
        if (graphics == null || width <= 0 || height <= 0) {
            throw new ArgumentException();
        }
        this.getActiveFrame().setPixelFormat(graphics.getPixelFormat());
        this.getActiveFrame().setGraphicsState(graphics.getGraphicsState());
    }

    /**
     * Initializes a new instance of the Bitmap class from the specified
     * original <see cref="Bitmap"/>.
     * 
     * @param original
     *            The <see cref="Bitmap"/> to be copied.
     */
    public Bitmap2(RasterImage2 original) {
        this(original, original.getFrameBounds());
    }

    /**
     * Initializes a new instance of the Bitmap class from the specified
     * existing image and new size.
     * 
     * @param original
     *            The <see cref="Bitmap"/> to be resized.
     * @param newSize
     *            The <see cref="Size"/> of the new <see cref="Bitmap"/>.
     */
    public Bitmap2(RasterImage2 original, Size2 newSize) {
        this(original, newSize.getWidth(), newSize.getHeight());
    }

    /**
     * Initializes a new instance of the Bitmap class from the specified
     * existing image and size.
     * 
     * @param original
     *            The <see cref="Bitmap"/> to be resized.
     * @param width
     *            The <see cref="Size"/> width of the new <see cref="Bitmap"/>.
     * @param height
     *            The <see cref="Size"/> height of the new <see cref="Bitmap"/>.
     */
    public Bitmap2(RasterImage2 original, int width, int height) {
        super(resizeImage(original, width, height), EncoderOptions.getDefaultFormat());
    }

    /**
     * Initializes a new instance of the Bitmap class wrapping the given image.
     * 
     * @param image
     *            The <see cref="Image"/> from which to create the
     *            <see cref="Bitmap"/>.
     * @param definedFileType
     *            The file type of the new <see cref="Bitmap"/>.
     */
    Bitmap2(Image image, EncoderOptions definedFileType) {
        super(image, definedFileType);
    }

    /**
     * Creates a bitmap of the given size with the default pixel format.
     * 
     * @param width
     *            The width.
     * @param height
     *            The height.
     */
    public Bitmap2(int width, int height) {
        this(width, height, 2498570);
    }

    Bitmap2(int width, int height, boolean hasTransparency) {
        this(width, height, 2498570, hasTransparency);
    }

    /**
     * Initializes a new instance of the <see cref="T:System.Drawing.Bitmap"/>
     * class with the specified size and with the specified format.
     * 
     * @param width
     *            The width of the new <see cref="T:System.Drawing.Bitmap"/>.
     * @param height
     *            The height of the new <see cref="T:System.Drawing.Bitmap"/>.
     * @param pixelFormat
     *            The pixel format for the new <see
     *            cref="T:System.Drawing.Bitmap"/>.
     */
    public Bitmap2(int width, int height, int pixelFormat) {
        this(width, height, pixelFormat, false);
    }

    private Bitmap2(int width, int height, int pixelFormat, boolean hasTransparency) {
        super(Bitmap2.createBitmap(width, height, pixelFormat, hasTransparency), EncoderOptions.getDefaultFormat());
        this.pixelFormat = pixelFormat;
    }

    /**
     * Initializes a new instance of the Bitmap class from the specified stream.
     * 
     * @param stream
     *            The stream that contains the data for this <see
     *            cref="Bitmap"/>.
     */
    public Bitmap2(DataStream stream) {
        this(validateStream(stream), false, null);
    }

    /**
     * Initializes a new instance of the Bitmap class from the specified file.
     * 
     * @param filename
     *            A string that contains the name of the file from which to
     *            create the <see cref="Bitmap"/>.
     */
    public Bitmap2(String filename) {
        this(validateFileName(filename), false, null);
    }

    /**
     * Initializes a new instance of the Bitmap class from the specified stream.
     * 
     * @param stream
     *            The stream that contains the data for this <see
     *            cref="Bitmap"/>.
     * @param useIcm
     *            Not used by the loader.
     */
    public Bitmap2(DataStream stream, boolean useIcm) {
        this(validateStream(stream), useIcm, null);
    }

    /**
     * Initializes a new instance of the Bitmap class from the specified file.
     * 
     * @param filename
     *            A string that contains the name of the file from which to
     *            create the <see cref="Bitmap"/>.
     * @param useIcm
     *            Not used by the loader.
     */
    public Bitmap2(String filename, boolean useIcm) {
        this(validateFileName(filename), useIcm, null);
    }

    private static String validateFileName(String filename) {
        if(filename == null) {
            throw new ArgumentNullException(String.format("Value of '%s' cannot be null", "filename")); 
        }
        return filename;
    }

    private static DataStream validateStream(DataStream stream) {
        if(stream == null) {
            throw new ArgumentException(String.format("Value of null is not valid for '%s'", "stream"));
        }

        // The stream is rewound so that format detection always starts at byte 0, even if the
        // caller already read from it.
        stream.setPosition(0);
        
        return stream;
    }

    static Bitmap2 copyOf(Bitmap2 image) {
        // Transforming with an identity matrix produces a new buffer, so the copy does not share
        // pixels with the source.
        ImageTransformer transformer = new ImageTransformer(new AffineTransform(), 2);
        BufferedImage img = Bitmap2.toBufferedImage(image);
        img = transformer.transform(img, null);
        return new Bitmap2(img, image.getFileType());
    }

    public static BufferedImage createBitmap(int width, int height, int pixelType) {
        return BufferedImageFactory.create(width, height, pixelType);
    }

    /**
     * Creates an image with the given size and pixel format.
     * 
     * @param width
     *            The width of the new bitmap.
     * @param height
     *            The height of the new bitmap.
     * @param pixelType
     *            The pixel format of the new bitmap.
     * @param hasTransparency
     *            Whether the new bitmap has transparency.
     * @return The new bitmap.
     */
    private static BufferedImage createBitmap(int width, int height, int pixelType, boolean hasTransparency) {
        return BufferedImageFactory.create(width, height, pixelType, hasTransparency);
    }

    /**
     * Creates an image with the given size and pixel format that has
     * transparency.
     * 
     * @param width
     *            The width of the new bitmap.
     * @param height
     *            The height of the new bitmap.
     * @param pixelType
     *            The pixel format of the new bitmap.
     * @return The new bitmap.
     */
    public static BufferedImage createAlphaBitmap(int width, int height, int pixelType) {
        return BufferedImageFactory.create(width, height, pixelType, true);
    }

    Bitmap2(DataStream stream, boolean useIcm, EncoderOptions definedFileType) {
        InputStream in = stream.toInputStream();
        MemoryCacheImageInputStream imStream = new MemoryCacheImageInputStream(in);
        loadImage(imStream, definedFileType);
    }

    Bitmap2(String filename, boolean useIcm, EncoderOptions definedFileType) {
        FileStream2 fs;
        try {
            fs = new FileStream2(filename, 3, 1);
        }
        catch (FileNotFoundException e) {
            // A missing file is reported as an invalid argument that names the file.
            throw new ArgumentException("Parameter value is not valid <" + filename + ">");
        }

        try {
            InputStream in = fs.toInputStream();
            MemoryCacheImageInputStream imStream = new MemoryCacheImageInputStream(in);
            loadImage(imStream, definedFileType);
        }
        finally {
            // The file is closed after loading, whether or not loading succeeds. Pixels must
            // already be decoded into frames by this point.
            fs.close();
        }
    }

    public Bitmap2(EnumTagValue resource, String resourceName) {
        if(resourceName == null) {
            throw new ArgumentNullException("resource");
        }

        Class clazz = resource.getOwnerClass();
        InputStream in = clazz.getResourceAsStream(resourceName);
        if(in == null) {
            throw new ArgumentException("Resource '" + resourceName + "' could not be found in class '" + clazz.toString() + "'");
        }

        MemoryCacheImageInputStream imStream = new MemoryCacheImageInputStream(in);
        loadImage(imStream, null);
    }

    private void loadImage(MemoryCacheImageInputStream imStream, EncoderOptions definedFileType) {

        ImageCodec imageCodec;
        if(definedFileType == null) {
            imageCodec = ImageCodec.findCodec(imStream);
        }
        else {
            imageCodec = ImageCodec.findCodec(definedFileType);
        }

        // Raw loading is tried only when the format came from sniffing the stream. An explicit
        // type with no codec fails below instead.
        if(imageCodec == null && definedFileType == null) {
            if(tryLoadRaw(imStream)) {
                return;
            }
            throw new ArgumentException("Error loading file: Unsupported file format", "input");
        }

        if(imageCodec == null) {
            throw new ArgumentNullException("ImageCodec was not found for format: " + definedFileType.toString());
        }

        try {
            imageCodec.setStream((Object) imStream);
            if(imageCodec.getFormatType().equals(EncoderOptions.getIconFormat()) && definedFileType == null) {
                // only the last frame of an icon is kept
                Frame frame = imageCodec.getFirstFrame();
                Frame lastFrame = frame;
                while(frame != null) {
                    lastFrame = frame;
                    frame = imageCodec.getNextFrame();
                }

                readPixelFormat(lastFrame);
                super.addFrame(lastFrame, false);
            }
            else {
                Frame frame = imageCodec.getFirstFrame();
                readPixelFormat(frame);
                super.addFrame(frame, false);
                frame = imageCodec.getNextFrame();
                while(frame != null) {
                    super.addFrame(frame, true);
                    frame = imageCodec.getNextFrame();
                }
            }

            // This runs only when every frame was added without an exception. The codec is
            // disposed in either case.
            this.flags |= 0x12000;
        }
        finally {
            imageCodec.dispose();
        }
    }

    private boolean tryLoadRaw(MemoryCacheImageInputStream imStream) {
        try {
            // Any failure while parsing or drawing the raw data is treated as "not raw". Its frame
            // may already have been added before drawing failed.
            ImageInfo info = new ImageInfo(DataStream.fromJava(toDataStream((ImageInputStream) imStream)));

            final int width = info.getWidth();
            final int height = info.getHeight();
            BufferedImage image = BufferedImageFactory.create(width, height, 2498570);
            Frame frame = new Frame(image, null, EncoderOptions.getDefaultFormat(), AffineTransforms.getDefaultDpiX(), AffineTransforms.getDefaultDpiY(), FrameKey.getDefault());

            super.addFrame(frame, false);

            GraphicsContext gc = GraphicsContext.createPrimary(this);

            gc.drawImage(info, 0, 0, width, height);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    private void readPixelFormat(Frame frame) {
        if(frame != null && frame.getProperty("pixelFormat") != null) {
            // The pixel format reported by the codec wins over the default one, but only when the
            // frame carries one.
            this.pixelFormat = (Integer) frame.getProperty("pixelFormat");
        }
    }

    private boolean isInBounds(int x, int y) {
        return isWithinRange(x, y, getWidth(), getHeight());
    }

    private boolean isWithinRange(int x, int y, int width, int height) {
        return (x >= 0 && x < width && y >= 0 && y < height);
    }

    @Override
    protected void saveTo(ImageOutputStream imStream, DataStream stream, ImageCodec imageCodec, SaveOptions2 options) {
        Frame activeFrame = this.getActiveFrame();
        activeFrame.getImage().flush();
        this.applySaveOptions(options, activeFrame);

        // These four formats write through the DataStream. All others write through the ImageIO
        // output stream.
        if(imageCodec.getFormatType().equals(EncoderOptions.getSingleFrameFormat())
                || imageCodec.getFormatType().equals(EncoderOptions.getMultiFrameFormat())
                || imageCodec.getFormatType().equals(EncoderOptions.getIndexedFormat())
                || imageCodec.getFormatType().equals(EncoderOptions.getPaletteFormat())) {
            imageCodec.setStream(stream);
        }
        else {
            imageCodec.setStream((Object) imStream);
        }

        if(imageCodec.getFormatType().equals(EncoderOptions.getMultiFrameFormat())) {
            // While saving, the active frame starts a multi-frame sequence. Otherwise the whole
            // frame set is handed to the codec.
            if(saving) {
                imageCodec.beginMultiFrame();
                imageCodec.writeFrame(activeFrame);
            }
            else {
                imageCodec.saveFrame(activeFrame);
            }
        }
        else if(imageCodec.getFormatType().equals(EncoderOptions.getSingleFrameFormat())) {
            if(saving) {
                imageCodec.beginMultiFrame();
                imageCodec.writeFrame(activeFrame);
            }
            else {
                imageCodec.writeFrame(getImageData());
            }
        }
        else {
            imageCodec.writeFrame(getImageData());
        }
    }

    private static Image resizeImage(RasterImage2 original, int width, int height) {
        if(original == null) {
            throw new ArgumentNullException("original");
        }

        // The sizes differ, so the pixels are copied into the new size. When the sizes match, the
        // image is drawn at the origin into a fresh buffer, so the result never shares pixels with
        // the original.
        boolean resizeRequired = original.getWidth() != width || original.getHeight() != height;
        if(resizeRequired) {
            BufferedImage resized = BufferedImageFactory.create(width, height, 2498570);
            ImageCopier copier = new ImageCopier((BufferedImage) original.getActiveFrame().getImage(), resized);
            copier.copy();

            return resized;
        }
        else {
            BufferedImage resized = BufferedImageFactory.create(width, height, 2498570);
            Graphics2D graphics2D = resized.createGraphics();
            graphics2D.drawImage(original.getActiveFrame().getImage(), 0, 0, null);
            graphics2D.dispose();

            // A non-negative x or y that is out of bounds still reaches the raster read below,
            // which throws there instead of returning a pixel.
            return resized;
        }
    }

    protected ArgbColor getRawPixel(int x, int y) {
        return ArgbColor.fromArgb(getBufferedImage().getRGB(x, y));
    }

    /**
     * Gets the color of a specified pixel in this {@link Bitmap2}
     * 
     * @param x
     *            The x axis point
     * @param y
     *            The y axis point
     * @return {@link ArgbColor} at (x, y)
     * @see ArgbColor
     **/
    public ArgbColor getPixel(int x, int y) {
        if(!isInBounds(x, y)) {
            throw new ArgumentOutOfRangeException("x/y (" + x + ", " + y + ") must be non-negative and less than width/height(" + this.getWidth() + "," + this.getHeight() + ")");
        }

        if(isRegionLocked()) {
            throw new InvalidOperationException("Bitmap region is already locked");
        }

        int pixelFormat = this.getPixelFormat();
        if(pixelFormat == 397319) {
            short[] rgb16 = (short[]) getBufferedImage().getRaster().getDataElements(x, y, null);
            return ArgbColor.fromArgb(PixelConverter16.read16First(((int) rgb16[0]) & 0xFFFF));
        }

        if(pixelFormat == 135173) {
            short[] rgb16 = (short[]) getBufferedImage().getRaster().getDataElements(x, y, null);
            return ArgbColor.fromArgb(PixelConverter16.read16Second(((int) rgb16[0]) & 0xFFFF));
        }

        if(pixelFormat == 135174) {
            short[] rgb16 = (short[]) getBufferedImage().getRaster().getDataElements(x, y, null);
            return ArgbColor.fromArgb(PixelConverter16.read16Third(((int) rgb16[0]) & 0xFFFF));
        }

        if(pixelFormat == 925707) {
            // The lock is taken and released at once, so only the copied bytes are read. It must
            // run after the isRegionLocked check, because a caller's outstanding lock would
            // otherwise clash with this one.
            BitmapLock l = lockPixel(x, y, getPixelFormat());
            byte[] rgba = (byte[]) l.getLockedBits().getData().getBytes();

            // divide the color components by alpha
            int alpha = rgba[3] & 0xFF;
            float fraction = 255f / alpha;
            return ArgbColor.fromArgb((alpha << 24) | (((int) (fraction * (rgba[2] & 0xFF)) << 16))
                    | (((int) (fraction * (rgba[1] & 0xFF)) << 8)) | ((int) (fraction * (rgba[0] & 0xFF))));
        }

        if(pixelFormat == 139273) {
            // force full alpha
            return ArgbColor.fromArgb((int) (0xFFFFFFFFFF000000L | getRawPixel(x, y).toRgb()));
        }

        if(RasterImage2.isReadOnly(pixelFormat) && pixelFormat == 198659) {
            return getRawPixel(x, y);
        }

        if(pixelFormat == 197634) {
            return ArgbColor.fromArgb((int) (0xFFFFFFFFFF000000L | getRawPixel(x, y).toRgb()));
        }

        return getRawPixel(x, y);
    }

    public void setPixel(int x, int y, ArgbColor value) {
        // The format check comes before the bounds and lock checks, so a read-only format always
        // reports that error first.
        if(RasterImage2.isReadOnly(this.getPixelFormat())) {
            throw new InvalidOperationException("SetPixel is not supported for images with indexed pixel formats.");
        }

        if(!isInBounds(x, y)) {
            throw new ArgumentOutOfRangeException("x/y must be non-negative and less than width/height");
        }

        if(isRegionLocked()) {
            throw new InvalidOperationException("Bitmap region is already locked");
        }

        int pf = this.getPixelFormat();
        BufferedImage img = getBufferedImage();
        int argb = value.toArgb();
        // This check compares the BufferedImage type, not the pixel format, so an INT_RGB image
        // stores the ARGB word directly, whatever the format.
        if(img.getType() == BufferedImage.TYPE_INT_RGB) {
            img.getRaster().setDataElements(x, y, new int[] { argb });
        }
        else if(pf == 397319) {
            img.getRaster().setDataElements(x, y, new short[] { (short) PixelConverter16.write16First(argb) });
        }
        else if(pf == 135173) {
            img.getRaster().setDataElements(x, y, new short[] { (short) PixelConverter16.write16Second(argb) });
        }
        else if(pf == 135174) {
            img.getRaster().setDataElements(x, y, new short[] { (short) PixelConverter16.write16Third(argb) });
        }
        else {
            img.setRGB(x, y, argb);
        }
    }

    /**
     * Creates exact copy of this image.
     * 
     * @return New {@link Bitmap2} instance representing this image.
     */
    @Override
    public Object deepClone() {
        return crop(new Rectangle2(0, 0, this.getWidth(), this.getHeight()));
    }

    public Bitmap2 crop(Rectangle2 rectangle) {
        return crop(rectangle, getPixelFormat());
    }

    public Bitmap2 crop(Rectangle2 rectangle, int pixelFormat) {
        return transform(new RectangleF2(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight()), pixelFormat);
    }

    public Bitmap2 transform(RectangleF2 rectangle, int pixelFormat) {
        Bitmap2 result = null;
        // With equal formats, each frame is cut out directly. Otherwise the region is locked in
        // the target format, then copied by unlocking the source lock onto a destination bitmap of
        // the rectangle's size.
        final boolean formatsAreEqual = getPixelFormat() == pixelFormat;

        for (Frame frame : getImageData()) {
            Frame possiblyTransformed;

            if(formatsAreEqual) {
                possiblyTransformed = transformFrame(rectangle, frame);
            }
            else {
                Bitmap2 src = new Bitmap2(frame);
                BitmapLock srcData = src.lockRegion(Rectangle2.fromRectangleF(rectangle), 1, pixelFormat);
                Bitmap2 dst = new Bitmap2((int) rectangle.getWidth(), (int) rectangle.getHeight(), pixelFormat);
                dst.lockRegion(new Rectangle2(0, 0, (int) rectangle.getWidth(), (int) rectangle.getHeight()), 1, pixelFormat);
                dst.unlockRegion(srcData);
                possiblyTransformed = dst.getImageData().getActiveFrame();
            }

            if(result == null) {
                result = new Bitmap2(possiblyTransformed);
            }
            else {
                result.addFrame(possiblyTransformed, true);
            }
        }

        // The result stays null when there are no frames.
        return result;
    }

    private Frame transformFrame(RectangleF2 rectangle, Frame frame) {
        // Fractional rectangle values are truncated toward zero here.
        BufferedImage img = ByteBits.transform((BufferedImage) frame.getImage(), (int) rectangle.getX(), (int) rectangle.getY(), (int) rectangle.getWidth(), (int) rectangle.getHeight());

        Frame cloned = frame.cloneFrame(false);
        cloned.setImage(img);
        return cloned;
    }


    /**
     * Locks a rectangular portion of this {@code Bitmap2} with the specified
     * lock mode and pixel format.
     * 
     * @param rect
     *            The {@link Rectangle2} portion of the {@code Bitmap2} to
     *            lock.
     * @param flags
     *            The lock mode flags.
     * @param format
     *            The pixel format of the region that is locked.
     * @return A {@link BitmapLock} that represents the locked region of the
     *         image.
     * @see BitmapLock
     **/
    public synchronized BitmapLock lockRegion(Rectangle2 rect, int flags, int format) {
        return lockRegion(rect, flags, format, false);
    }

    protected synchronized BitmapLock lockRegion(Rectangle2 rect, int flags, int format, boolean withUnsafe) {
        return this.regionLocker.lockRegion(rect, flags, format, withUnsafe);
    }

    /**
     * The lock is released before the data is used, so the returned lock is only a snapshot and
     * must not be unlocked again.
     */
    private BitmapLock lockPixel(int x, int y, int format) {
        BitmapLock l = lockRegion(new Rectangle2(x, y, 1, 1), 1, format);
        unlockRegion(l);
        return l;
    }

    protected synchronized BitmapLock relockRegion(Rectangle2 rect, int flags, int format, BitmapLock bitmapLock) {
        throw new NotImplementedException();
    }

    /**
     * Fills the image with the color of its bottom-left pixel when that pixel
     * is fully opaque.
     */
    public void computeFlags() {
        // A zero-width or zero-height image falls back to the empty color. Its alpha is presumably
        // not 0xFF, in which case no fill happens.
        ArgbColor pixel = Bitmap2.emptyColor;
        if(this.getWidth() > 0 && this.getHeight() > 0) {
            pixel = this.getPixel(0, this.getHeight() - 1);
        }

        final int alpha = pixel.getAlpha() & 0xFF;
        // Only a fully opaque bottom-left pixel triggers a fill.
        if(alpha < 0xFF) {
            return;
        }
        else {
            this.fill(pixel);
        }
    }

    public void fill(ArgbColor fillColor) {
        if(EncoderOptions.getIconFormat().getName().equals(this.getFileType().getName())) {
            throw new InvalidOperationException("The image format of the Bitmap is an icon format");
        }

        final int width = this.getWidth();
        final int height = this.getHeight();
        Bitmap2 result = new Bitmap2(width, height, 2498570);
        try {
            GraphicsContext ctx = GraphicsContext.createPrimary(result);
            try {
                ctx.clear(ArgbColor.getClearColor());

                Rectangle2 destRect = new Rectangle2(0, 0, width, height);
                GraphicsState2 gs = new GraphicsState2();

                try {
                    gs.setColors(fillColor, fillColor);
                    ctx.drawImage(this, destRect, 0, 0, width, height, 2, gs);
                }
                finally {
                    gs.dispose();
                }
            }
            finally {
                ctx.dispose();
            }

            // The drawn result replaces the frame data, and the pixel format is reset to match the
            // format used to create it. The temporary bitmap is disposed after its frame has been
            // taken.
            this.addFrame(result.getActiveFrame(), false);
            this.pixelFormat = 2498570;
        }
        finally {
            result.dispose();
        }
    }

    private boolean isRegionLocked() {
        return regionLocker.isLocked();
    }

    /**
     * Unlocks the region of this {@link Bitmap2} locked by the given lock.
     * 
     * @param bitmapData
     *            BitmapData that represents locked region of this
     *            {@link Bitmap2}.
     */
    public synchronized void unlockRegion(BitmapLock bitmapData) {
        this.regionLocker.unlockRegion(bitmapData);
    }

    public BufferedImage getBufferedImage() {
        return (BufferedImage) getImageData().getActiveFrame().getImage();
    }

    @Override
    protected Image[] cloneImages(Image[] source) {
        if(source == null) {
            return null;
        }

        Image[] result = new Image[source.length];
        for (int i = 0; i < result.length; i++) {
            Image orig = source[i];
            BufferedImage image = (orig instanceof BufferedImage)?(BufferedImage)orig:null;
            if(image == null) {
                throw new ArgumentNullException("src", StringUtils.format("Unsupported image type '{0}'", orig.toString()));
            }
            // The raster is deep-copied, so the clones never share pixel memory with the source.
            // Any non-BufferedImage is rejected.
            result[i] = new BufferedImage(image.getColorModel(), image.copyData(null), image.isAlphaPremultiplied(), null);
        }

        return result;
    }

    @Override
    protected int getDefaultPixelFormat() {
        ColorModel cm = ((BufferedImage) this.getActiveFrame().getImage()).getColorModel();
        int pixelSize = cm.getPixelSize();

        if(cm instanceof IndexColorModel) {
            // Indexed single-frame images below 8 bits are treated as 8-bit for the mapping that
            // follows.
            if(this.getFileType().equals(EncoderOptions.getSingleFrameFormat()) && pixelSize < 8) {
                pixelSize = 8;
            }
            else if(this.getFileType().equals(EncoderOptions.getPaletteFormat())) {
                Frame activeFrame = this.getActiveFrame();
                if(activeFrame.getPalette() instanceof PaletteData ) {
                    PaletteData pd = (PaletteData) activeFrame.getPalette();
                    int bitDepth = pd.getHeader().getBitDepth();

                    if(bitDepth == 1) {
                        return 196865;
                    }

                    if(bitDepth == 4) {
                        return 197634;
                    }

                    if(bitDepth == 8) {
                        return 198659;
                    }
                }
            }
            else if(pixelSize == 8) {
                return 198659;
            }
        }

        if(cm.getColorSpace() instanceof CustomColorSpace) {
            return 8207;
        }

        int defaultPixelFormat = RasterImage2.fromImageType(getBufferedImage().getType(), pixelSize);

        // These checks read the stored pixelFormat field, not the value computed from the image
        // type, so a format recorded at load or creation takes precedence.
        if(RasterImage2.getHighByte(pixelFormat) > 32) {
            return pixelFormat;
        }

        if(pixelFormat == 397319) {
            return pixelFormat;
        }

        if(pixelFormat == 139273) {
            return pixelFormat;
        }

        // When the image type does not map to a format, the color model is inspected instead.
        // Three sRGB components give an RGB format and four give an ARGB one, with separate
        // results for 16-bit components and for premultiplied alpha.
        if(defaultPixelFormat == 0) {
            if(this.getFileType().equals(EncoderOptions.getPaletteFormat())) {
                return 2498570;
            }

            if(cm.getColorSpace().isCS_sRGB()) {
                int[] cs = cm.getComponentSize();
                int numComponents = cm.getNumComponents();

                if(numComponents == 3) {
                    if(cs[0] == 16) {
                        return 1060876;
                    }
                    return 137224;
                }
                if(numComponents == 4) {
                    if(cs[0] == 16) {
                        return cm.isAlphaPremultiplied() ? 1851406 : 3424269;
                    }
                    return cm.isAlphaPremultiplied() ? 925707 : 2498570;
                }
            }
        }

        return defaultPixelFormat;
    }

    public static BufferedImage toBufferedImage(Bitmap2 bitmap2) {
        // A null bitmap maps to null rather than throwing.
        if(bitmap2 == null) {
            return null;
        }
        else {
            return bitmap2.getBufferedImage();
        }
    }

    public static Bitmap2 fromBufferedImage(BufferedImage bmp) {
        // A null image maps to null. Otherwise the image is wrapped without copying its pixels.
        if(bmp == null) {
            return null;
        }
        else {
            return new Bitmap2(bmp, EncoderOptions.getDefaultOptions());
        }
    }
}
