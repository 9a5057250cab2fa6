/*
 * Holds a raster image as a list of image frames and builds it from a size, another raster, a
 * stream, a file or an AWT image. Loading picks a codec, either by reading the stream's content or
 * by an explicit format, and adds the decoded frames to the parent's frame list. When no codec is
 * found and no format was given, it tries a raw image-info reader instead. Pixel reads and writes
 * go through the current frame's BufferedImage and branch on the stored pixel format code, and
 * both throw while the RegionLocker holds a lock. The pixelFormat field is set at construction or
 * from a loaded frame's property, and readPixelFormat uses it when the color model alone does not
 * settle the code.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawing;

import com.belvovio.parser.internal.core.compat.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.compat.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.compat.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.compat.system.exceptions.FileNotFoundException;
import com.belvovio.parser.internal.core.compat.system.exceptions.IOException;
import com.belvovio.parser.internal.core.compat.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.CmykColorSpace;
import com.belvovio.parser.internal.core.compat.system.internal.locking.RegionLocker;
import com.belvovio.parser.internal.imaging6.ImageConverter;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.imaging7.FrameDimension;
import com.belvovio.parser.internal.imaging7.ImageFrame;
import com.belvovio.parser.internal.imaging7.ImageInfoReader;
import com.belvovio.parser.internal.imaging7.ImageOptions;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.core.compat.system.internal.proxy.ImageProxy;
import com.belvovio.parser.internal.c.a.s.internal.render3.BrushFactory;
import com.belvovio.parser.internal.c.a.s.internal.render3.ColorConverter;
import com.belvovio.parser.internal.c.a.s.internal.render3.ImageHelper;
import com.belvovio.parser.internal.c.a.s.internal.codecs.ColorTables;
import com.belvovio.parser.internal.c.a.s.internal.codecs.ImageCodec;
import com.belvovio.parser.internal.core.compat.system.internal.bitmaps.BitmapFactory;
import com.belvovio.parser.internal.core.compat.system.internal.io.DocumentSource;
import com.belvovio.parser.internal.core.compat.system.internal.io.SeekableStream;
import com.belvovio.parser.internal.core.compat.system.internal.metadata.IndexedImageInfo;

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
import java.util.Iterator;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public final class Bitmap2 extends RasterImage2 {
    /**
     * Color used by getSupportedFormats when the image has no pixel to sample; read once from the
     * defaults' transparent key color.
     */
    private static final Color2 defaultColor = Color2.getDefaults().getTransparentKeyColor();
    /**
     * Zero until a constructor or applyFrameFormat sets it; bitmaps built from a single frame keep
     * zero. readPixelFormat returns this value in place of the color-model mapping for a few
     * codes, and when its bit count exceeds 32.
     */
    protected int pixelFormat = 0;
    /**
     * Bound to this bitmap; lockRegion and unlockRegion go through it, and getPixel and setPixel
     * check it and throw while a region is locked.
     */
    private final RegionLocker locker = new RegionLocker(this);

    public Bitmap2(RasterImage2 original) {
        this(original, original.getSize());
    }

    /**
     * Rewinds the stream to position 0 before loading with a null format, so the codec is chosen
     * from the content; a null stream fails with ArgumentException before anything is read.
     */
    public Bitmap2(SeekableStream stream) {
        this(rewindStream(stream), false, null);
    }

    /**
     * The format is found from the file's content, since the loading constructor receives a null
     * format.
     */
    public Bitmap2(String filename) {
        this(isRasterFile(filename), false, null);
    }

    public Bitmap2(RasterImage2 original, Contour newSize) {
        this(original, newSize.getWidth(), newSize.getHeight());
    }

    public Bitmap2(int width, int height) {
        this(width, height, 2498570);
    }

    public Bitmap2(SeekableStream stream, boolean useSIMDHint) {
        this(rewindStream(stream), useSIMDHint, null);
    }

    public Bitmap2(String filename, boolean useSIMDHint) {
        this(isRasterFile(filename), useSIMDHint, null);
    }

    /**
     * resizeImage does the size check, the null check and the pixel copy before the parent
     * constructor runs; the result is tagged with the memory-bitmap format.
     */
    public Bitmap2(RasterImage2 original, int newWidth, int newHeight) {
        super(resizeImage(original, newWidth, newHeight), BlendMode2.getMemoryBitmap());
    }

    public Bitmap2(int width, int height, int pixelFormat) {
        this(width, height, pixelFormat, false);
    }

    /**
     * Wraps one existing frame; the crop and transform paths use it to turn a produced frame into
     * a new bitmap, leaving pixelFormat at zero so readPixelFormat decides from the color model.
     */
    Bitmap2(ImageFrame frame) {
        super.addFrame(frame, false);
    }

    public Bitmap2(Image image, BlendMode2 format) {
        super(image, format);
    }

    Bitmap2(int width, int height, boolean hasAlpha) {
        this(width, height, 2498570, hasAlpha);
    }

    /**
     * Size validation happens in createBitmap inside the super call; the requested code is stored
     * afterwards as given, not derived from the created image.
     */
    private Bitmap2(int width, int height, int pixelFormat, boolean useSIMDHint, BlendMode2 format) {
        super(createBitmap(width, height, pixelFormat, useSIMDHint), format);

        this.pixelFormat = pixelFormat;
    }

    private Bitmap2(int width, int height, int pixelFormat, boolean useSIMDHint) {
        this(width, height, pixelFormat, useSIMDHint, BlendMode2.getMemoryBitmap());
    }

    /**
     * Unlike the public stream constructors, this one does not rewind, so reading starts at the
     * stream's current position; the boolean is not consulted here.
     */
    Bitmap2(SeekableStream stream, boolean useSIMDHint, BlendMode2 format) {
        loadImage(new MemoryCacheImageInputStream(ColorTables.openInputStream(stream)), format);
    }

    /**
     * A file that cannot be opened is reported as ArgumentException naming the path; once it is
     * open, the finally block closes the source whether loading succeeds or throws.
     */
    Bitmap2(String filename, boolean useSIMDHint, BlendMode2 format) {

        DocumentSource documentSource = null;
        try {
            documentSource = new DocumentSource(filename, 3, 1);
        } catch (FileNotFoundException e) {
            throw new ArgumentException("Parameter value is not valid <" + filename + ">");
        }

        try {
            this.loadImage(new MemoryCacheImageInputStream(ColorTables.openInputStream(documentSource)), format);
        } finally {
            if (documentSource != null) {
                documentSource.close();
            }

        }

    }

    /**
     * Rejects null and returns the name unchanged, so the check can run inside a this(...) call
     * before any field exists.
     */
    private static String isRasterFile(String filename) {
        if (filename == null) {
            throw new ArgumentNullException("Value of 'filename' cannot be null");
        }

        return filename;
    }

    /**
     * Static because it runs inside this(...); resetting to 0 makes loading start at the beginning
     * even if the caller has already read from the stream.
     */
    private static SeekableStream rewindStream(SeekableStream stream) {
        if (stream == null) {
            throw new ArgumentException("Value of null is not valid for 'stream'");
        }

        stream.setPosition(0L);
        return stream;
    }

    /**
     * The product is computed as a long, so 65536 x 32768 = 2147483648 does not wrap to a negative
     * int and slip past; any area of Integer.MAX_VALUE or more is rejected.
     */
    private static BufferedImage createBitmap(int width, int height, int pixelFormat, boolean useSIMDHint) {
        if ((long) width * height >= 2147483647L) {
            throw new ArgumentException("Parameter is not valid.");
        }
        return BitmapFactory.createWithHint(width, height, pixelFormat, useSIMDHint);
    }

    /**
     * With no codec and no format, the raw reader is tried and ArgumentException follows if it
     * fails; with a format but no codec, ArgumentNullException is thrown. The finally block always
     * disposes the codec, and it disposes this bitmap when an exception escapes before the success
     * flag is set.
     */
    private void loadImage(MemoryCacheImageInputStream stream, BlendMode2 format) {
        boolean isValidLoad = false;
        ImageCodec codec = null;
        if (format == null) {
            codec = ImageCodec.forStream(stream);
        } else {
            codec = ImageCodec.forFormat(format);
        }
        if (codec == null && format == null) {
            if (this.tryLoadRawImage(stream)) {
                return;
            }

            throw new ArgumentException("Error loading file: Unsupported file format", "input");
        } else if (codec == null) {
            throw new ArgumentNullException("ImageCodec was not found for format: " + format.toString());
        } else {

            try {

                codec.setStream((Object) stream);
                // When icon content is found by sniffing, every frame is read but only the last
                // one is kept; an icon format given explicitly takes the multi-frame branch
                // instead.
                if (codec.getFormat().equals(BlendMode2.getIcon()) && format == null) {
                    ImageFrame currentFrame = codec.readFirstFrame();
                    ImageFrame lastFrame = currentFrame;
                    while (currentFrame != null) {
                        lastFrame = currentFrame;
                        currentFrame = codec.readNextFrame();
                    }
                    this.applyFrameFormat(lastFrame);
                    this.addFrame(lastFrame, false);
                } else {
                    // The pixel format is taken only from the first frame; the first frame is
                    // added with false and each later one with true.
                    ImageFrame currentFrame = codec.readFirstFrame();
                    this.applyFrameFormat(currentFrame);
                    this.addFrame(currentFrame, false);
                    for (currentFrame = codec.readNextFrame(); currentFrame != null; currentFrame = codec.readNextFrame()) {
                        this.addFrame(currentFrame, true);
                    }
                }

                // Set only after every frame has been read, just before the load is marked
                // successful.
                this.options |= 73728;
                isValidLoad = true;
            } catch (IOException e) {
                throw e;
            } finally {
                if (codec != null) {
                    codec.dispose();
                }

                if (!isValidLoad) {
                    this.dispose();
                }
            }
        }
    }

    /**
     * Reads the rest of the stream into memory and takes the width and height from
     * ImageInfoReader. It then adds a blank image with code 2498570 at the brush factory's
     * resolutions as a frame and draws the reader's content onto it. Any exception gives false,
     * which makes loadImage report an unsupported format.
     */
    private boolean tryLoadRawImage(MemoryCacheImageInputStream stream) {
        try {
            ImageInfoReader reader = new ImageInfoReader(SeekableStream.fromJava(ColorTables.readToInputStream(stream)));
            int width = reader.getWidth();
            int height = reader.getHeight();
            BufferedImage image = BitmapFactory.create(width, height, 2498570);
            this.addFrame(new ImageFrame(image, null, BlendMode2.getMemoryBitmap(), BrushFactory.getHorizontalResolution(), BrushFactory.getVerticalResolution(), FrameDimension.getDefault()), false);
            GraphicsContext.getGraphicsOf(this).drawImageInfo(reader, 0, 0, width, height);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The field keeps its previous value when the frame is null or carries no "pixelFormat"
     * property.
     */
    private void applyFrameFormat(ImageFrame frame) {
        if (frame != null && frame.getProperty("pixelFormat") != null) {
            this.pixelFormat = (Integer) frame.getProperty("pixelFormat");
        }

    }

    /**
     * Bounds are half-open: with a width of 10, x from 0 to 9 passes and x = 10 fails.
     */
    private boolean isValidPoint(int x, int y) {
        return this.isInBounds(x, y, this.getWidth24(), this.getHeight18());
    }

    private boolean isInBounds(int x, int y, int width, int height) {
        return x >= 0 && x < width && y >= 0 && y < height;
    }

    /**
     * Flushes the frame's image and writes the options, then picks the target: GIF, TIFF, the
     * stream-output format and PNG get the SeekableStream, and every other codec gets the
     * ImageOutputStream. With multiFrame set, TIFF and GIF start a multi-frame write and write
     * only the frame from getFrame. Otherwise TIFF writes that frame alone, and GIF and every
     * other format write all frames.
     */
    @Override
    protected void saveImage(ImageOutputStream imageOutputStream, SeekableStream seekableStream, ImageCodec codec, ImageOptions options) {

        ImageFrame frame = this.getFrame();
        frame.getImage().flush();

        this.writeParams(options, frame);

        if (!codec.getFormat().equals(BlendMode2.getGif())
                && !codec.getFormat().equals(BlendMode2.getTiff())
                && !codec.getFormat().equals(BlendMode2.getStreamOutputFormat())
                && !codec.getFormat().equals(BlendMode2.getPng())) {
            codec.setStream((Object) imageOutputStream);
        } else {
            codec.setOutputStream(seekableStream);
        }

        if (codec.getFormat().equals(BlendMode2.getTiff())) {
            if (this.multiFrame) {
                codec.startMultiFrame();
                codec.writeFrame(frame);
            } else {
                codec.writeSingleFrame(frame);
            }
        } else if (codec.getFormat().equals(BlendMode2.getGif())) {
            if (this.multiFrame) {
                codec.startMultiFrame();
                codec.writeFrame(frame);
            } else {
                codec.writeFrames(this.getFrames());
            }
        } else {
            codec.writeFrames(this.getFrames());
        }


    }

    /**
     * The size is checked before null, so an oversized request reports ArgumentException even when
     * original is null. Both branches create a fresh image with code 2498570 whatever the
     * original's format. A size change goes through ImageConverter, which requires the original
     * frame to hold a BufferedImage. An equal size draws the original at 0,0 into the new image.
     */
    private static Image resizeImage(RasterImage2 original, int newWidth, int newHeight) {
        if ((long) newWidth * newHeight >= 2147483647L) {
            throw new ArgumentException("Parameter is not valid.");
        }
        if (original == null) {
            throw new ArgumentNullException("original");
        } else {
            boolean requiresTransform = original.getWidth24() != newWidth || original.getHeight18() != newHeight;
            BufferedImage image;

            if (requiresTransform) {
                image = BitmapFactory.create(newWidth, newHeight, 2498570);
                ImageConverter converter = new ImageConverter();
                converter.convert((BufferedImage) original.getFrame().getImage(), image);
                return image;
            } else { // recreate memory image
                image = BitmapFactory.create(newWidth, newHeight, 2498570);
                Graphics2D originalGraphics = image.createGraphics();
                originalGraphics.drawImage(original.getFrame().getImage(), 0, 0, null);
                originalGraphics.dispose();
                return image;
            }
        }
    }

    /**
     * No bounds or lock checks here; getRGB returns the pixel as ARGB through the image's color
     * model.
     */
    protected Color2 getPixelColorRaw(int x, int y) {
        return Color2.fromArgb(this.getBufferedImage().getRGB(x, y));
    }

    /**
     * Checks run in this order: bounds, then code 1052676, then the lock. The three packed 16-bit
     * codes read the raw short element and mask it with 0xFFFF, so 0x8000 arrives as 32768 rather
     * than a negative number before conversion.
     */
    public Color2 getPixel(int x, int y) {
        if (!this.isValidPoint(x, y)) {
            throw new ArgumentOutOfRangeException("x/y (" + x + ", " + y + ") must be non-negative and less than width/height(" + this.getWidth24() + "," + this.getHeight18() + ")");
        } else {
            int pixelFormat = this.getPixelFormat();
            Color2 color;
            if (pixelFormat == 1052676) {
                throw new ArgumentException("Parameter is not valid");
            } else if (this.isLocked()) {
                throw new InvalidOperationException("Bitmap region is already locked");
            } else {
                pixelFormat = this.getPixelFormat();
                if (pixelFormat == 397319) {
                    color = Color2.fromArgb(ColorConverter.fromArgb1555(((short[]) this.getBufferedImage().getRaster().getDataElements(x, y, null))[0] & 0xFFFF));
                    return color;
                } else if (pixelFormat == 135173) {
                    color = Color2.fromArgb(ColorConverter.fromRgb555(((short[]) this.getBufferedImage().getRaster().getDataElements(x, y, null))[0] & 0xFFFF));
                    return color;
                } else if (pixelFormat == 135174) {
                    color = Color2.fromArgb(ColorConverter.fromRgb565(((short[]) this.getBufferedImage().getRaster().getDataElements(x, y, null))[0] & 0xFFFF));
                    return color;
                } else if (pixelFormat == 925707) {
                    // premultiplied pixel: scale the color channels back by the alpha
                    byte[] results = (byte[]) lockPixels(x, y, getPixelFormat()).getPixels().getBuffer().getArray();
                    // lockPixels locks and then releases a 1x1 region at (x,y); the bytes hold
                    // blue, green, red and alpha at indexes 0 to 3. Example: alpha 128 and stored
                    // red 64 give a scale of 255/128 = 1.9921875, so red = (int) 127.5 = 127.
                    int alpha = results[3] & 0xFF;
                    float scale = 255.0F / alpha;
                    int red = (int) (scale * (results[2] & 0xFF));
                    int green = (int) (scale * (results[1] & 0xFF));
                    int blue = (int) (scale * (results[0] & 0xFF));
                    color = Color2.fromArgb(alpha << 24 | red << 16 | green << 8 | blue);

                    return color;
                } else if (pixelFormat == 139273) {
                    // ORing with -16777216 (0xFF000000) sets the top byte to 255, so the result is
                    // opaque whatever alpha the raw value had.
                    color = Color2.fromArgb(-16777216 | this.getPixelColorRaw(x, y).getRgb());
                    return color;
                } else if (pixelFormat == 198659) {
                    // For this code and for any code not listed, getRGB's ARGB value is returned
                    // unchanged.
                    color = this.getPixelColorRaw(x, y);
                    return color;
                } else if (pixelFormat == 197634) {
                    color = Color2.fromArgb(-16777216 | this.getPixelColorRaw(x, y).getRgb());
                    return color;
                } else {
                    color = this.getPixelColorRaw(x, y);
                    return color;
                }
            }
        }
    }

    /**
     * The indexed-format check comes before bounds and lock, so an indexed image throws
     * InvalidOperationException even for an out-of-range point.
     */
    public void setPixel(int x, int y, Color2 color) {
        if (RasterImage2.isIndexed(this.getPixelFormat())) {
            throw new InvalidOperationException("SetPixel is not supported for images with indexed pixel formats.");
        } else if (!this.isValidPoint(x, y)) {
            throw new ArgumentOutOfRangeException("x/y must be non-negative and less than width/height");
        } else if (this.isLocked()) {
            throw new InvalidOperationException("Bitmap region is already locked");
        } else {
            int pixelFormat = this.getPixelFormat();
            BufferedImage bufferedImage = this.getBufferedImage();
            int ARGB = color.toArgb();
            // Tested before any format code, so an int-RGB image is written directly whatever the
            // pixelFormat field holds.
            if (bufferedImage.getType() == 1) { // TYPE_INT_RGB: write the packed pixel directly
                bufferedImage.getRaster().setDataElements(x, y, new int[]{ARGB});
            } else if (pixelFormat == 397319) {
                bufferedImage.getRaster().setDataElements(x, y, new short[]{(short) ColorConverter.toArgb1555(ARGB)});
            } else if (pixelFormat == 135173) {
                bufferedImage.getRaster().setDataElements(x, y, new short[]{(short) ColorConverter.toRgb555(ARGB)});
            } else if (pixelFormat == 135174) {
                bufferedImage.getRaster().setDataElements(x, y, new short[]{(short) ColorConverter.toRgb565(ARGB)});
            } else {
                // setRGB converts the ARGB value through the image's color model.
                bufferedImage.setRGB(x, y, ARGB);
            }

        }
    }

    @Override
    public Object deepClone() {
        // A full-size rectangle makes transform take the all-frames path, so the clone copies
        // every frame, not only the current one.
        return this.crop(new Rectangle2(0, 0, this.getWidth24(), this.getHeight18()));
    }

    public Bitmap2 crop(Rectangle2 rect) {
        return this.cropAndConvert(rect, this.getPixelFormat());
    }

    public Bitmap2 cropAndConvert(Rectangle2 rect, int destPixelFormat) {
        return this.transform(new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()), destPixelFormat);
    }

    /**
     * Only a rectangle at the origin with exactly this width and height processes every frame;
     * otherwise a single frame is cropped. Example: for a 100x50 image, (0,0,100,50) copies all
     * frames, while (0,0,99,50) gives a one-frame bitmap.
     */
    public Bitmap2 transform(RectangleF2 rect, int pixelFormat) {
        boolean fullRectangle = rect.getX() == 0.0F
                && rect.getY() == 0.0F
                && rect.getWidth() == this.getWidth24()
                && rect.getHeight() == this.getHeight18();
        return fullRectangle ? this.transformFrames(rect, pixelFormat) : this.transformCopy(rect, pixelFormat);
    }

    /**
     * Proxy frames are converted by the proxy itself, and the others go through transformFrame.
     * The first result frame builds the new bitmap and later ones are added with true. The active
     * frame is copied only when the format is unchanged, and an empty frame list returns null.
     */
    private Bitmap2 transformFrames(RectangleF2 rect, int pixelFormat) {
        Bitmap2 result = null;
        Iterator frameIterator = this.getFrames().iterator();

        while (frameIterator.hasNext()) {
            ImageFrame frame = (ImageFrame) frameIterator.next();
            Image frameImage = frame.getImage();
            ImageFrame transformedFrame;
            if (frameImage instanceof ImageProxy) {
                ImageProxy proxy = (ImageProxy) frameImage;
                transformedFrame = frame.copy(false);
                transformedFrame.setImage(proxy.convertTo(pixelFormat));
            } else {
                transformedFrame = this.transformFrame(rect, pixelFormat, frame);
            }

            if (result == null) {
                result = new Bitmap2(transformedFrame);
            } else {
                result.addFrame(transformedFrame, true);
            }
        }

        boolean notChangedFormat = this.getPixelFormat() == pixelFormat;
        if (result != null && notChangedFormat) {
            result.getFrames().setActiveFrame(this.getFrames().getActiveFrame());
        }

        return result;
    }

    private Bitmap2 transformCopy(RectangleF2 rect, int pixelFormat) {
        ImageFrame frame = this.transformFrame(rect, pixelFormat, this.getFrame());
        return new Bitmap2(frame);
    }

    /**
     * For the same format, the frame is cropped directly. Otherwise the source is wrapped in a
     * temporary bitmap, and ImageHelper clones the region in the target format.
     */
    private ImageFrame transformFrame(RectangleF2 rect, int pixelFormat, ImageFrame source) {
        if (this.getPixelFormat() == pixelFormat) {
            return this.applyTransform(rect, source);
        } else {
            Bitmap2 tempSource = new Bitmap2(source);
            Bitmap2 converted = ImageHelper.cloneImageRegion(tempSource, pixelFormat, Rectangle2.fromRectangleF(rect));
            return converted.getFrame();
        }
    }

    private ImageFrame applyTransform(RectangleF2 rect, ImageFrame source) {
        // The float rectangle is truncated to ints, so x = 1.7 crops from column 1; copy(false)
        // keeps the frame's other data, and only the image is replaced.
        BufferedImage transformedImage = ColorTables.crop((BufferedImage) source.getImage(), (int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());
        ImageFrame imageFrame = source.copy(false);
        imageFrame.setImage(transformedImage);
        return imageFrame;
    }

    /**
     * Passes false for copy; this method, lockRegionWithFlag and unlockRegion synchronize on this
     * bitmap, so lock and unlock calls from different threads run one at a time.
     */
    public synchronized LockedBitmap lockRegion(Rectangle2 rect, int flags, int pixelFormat) {
        return this.lockRegionWithFlag(rect, flags, pixelFormat, false);
    }

    public synchronized LockedBitmap lockRegionWithFlag(Rectangle2 rect, int flags, int pixelFormat, boolean copy) {
        return this.locker.lock(rect, flags, pixelFormat, copy);
    }

    /**
     * Locks a 1x1 region with flags 1 and unlocks it before returning, so no lock stays held;
     * getPixel then reads the pixel buffer of the returned object.
     */
    private LockedBitmap lockPixels(int x, int y, int pixelFormat) {
        LockedBitmap locked = this.lockRegion(new Rectangle2(x, y, 1, 1), 1, pixelFormat);
        this.unlockRegion(locked);
        return locked;
    }

    private boolean isLocked() {
        return this.locker.isLocked();
    }

    public synchronized void unlockRegion(LockedBitmap locked) {
        this.locker.unlock(locked);
    }

    /**
     * Samples the bottom-left pixel (x 0, y height-1), or defaultColor when the image is empty. A
     * color with alpha below 255 leaves the image unchanged; an opaque one is passed to
     * getFrameCount. getPixel can throw here for a locked bitmap or code 1052676.
     */
    public void getSupportedFormats() {
        Color2 color = defaultColor;
        if (this.getWidth24() > 0 && this.getHeight18() > 0) {
            color = this.getPixel(0, this.getHeight18() - 1);
        }

        if ((color.getAlpha() & 255) < 255) {
            return;
        }
        this.getFrameCount(color);
    }

    /**
     * Rejects an icon raw format by comparing GUIDs, then makes every pixel whose RGB equals the
     * color's RGB fully transparent. The result replaces the frame as a new image, and the field
     * becomes 2498570. A TYPE_4BYTE_ABGR image with code 2498570 takes the byte-walking path;
     * anything else goes through the filter and is drawn into a TYPE_INT_ARGB image.
     */
    public void getFrameCount(Color2 color) {
        if (BlendMode2.getIcon().getGuid().equals(this.getRawFormat().getGuid())) {
            throw new InvalidOperationException("The image format of the Bitmap is an icon format");
        } else {
            Color awtColor = color.toAwtColor();
            RGBImageFilter filter = new RGBImageFilter() {
                public final int targetRgb;

                {
                    // Both the target and each pixel get alpha forced to 255, so matching ignores
                    // alpha. Example: target 0xFFFF0000 and pixel 0x80FF0000 match, and the filter
                    // returns 0x00FF0000, keeping the RGB and clearing the alpha.
                    this.targetRgb = awtColor.getRGB() | -16777216;
                }

                @Override
                public final int filterRGB(int x, int y, int rgb) {
                    return (rgb | -16777216) == this.targetRgb ? 16777215 & rgb : rgb;
                }
            };
            BufferedImage originalImage = toBufferedImage(this);
            int width = originalImage.getWidth();
            int height = originalImage.getHeight();
            BufferedImage newImage;
            if (this.getPixelFormat() == 2498570 && originalImage.getType() == 6) {
                newImage = this.replaceColor(originalImage, width, height, awtColor);
            } else {
                FilteredImageSource filteredImageSrc = new FilteredImageSource(originalImage.getSource(), filter);
                Image img = Toolkit.getDefaultToolkit().createImage(filteredImageSrc);
                newImage = new BufferedImage(width, height, 2);
                Graphics2D graphics = newImage.createGraphics();
                graphics.drawImage(img, 0, 0, null);
                graphics.dispose();
            }

            this.addFrame(fromBufferedImage(newImage).getFrame(), false);
            this.pixelFormat = 2498570;
        }
    }

    /**
     * Reads four bytes per pixel in A, B, G, R order from one contiguous buffer of width*height*4
     * bytes. A pixel whose RGB matches the color, whatever its alpha, becomes 0 in all four
     * channels, whereas the filter path keeps the RGB. The pixels are rebuilt as ARGB ints and
     * written with a scan width equal to width.
     */
    private BufferedImage replaceColor(BufferedImage image, int width, int height, Color color) {
        DataBufferByte data = (DataBufferByte) image.getRaster().getDataBuffer();
        byte[] buf = data.getData();
        int[] pixels = new int[width * height];
        int index = 0;

        // pixel bytes are laid out as A, B, G, R
        for (int i = 0; i < pixels.length; ++i) {
            int a = buf[index++] & 255;
            int b = buf[index++] & 255;
            int g = buf[index++] & 255;
            int r = buf[index++] & 255;
            if (b == color.getBlue() && g == color.getGreen() && r == color.getRed()) {
                a = 0;
                b = 0;
                g = 0;
                r = 0;
            }

            pixels[i] = a << 24 | r << 16 | g << 8 | b;
        }

        BufferedImage newImage = new BufferedImage(width, height, 2);
        newImage.setRGB(0, 0, width, height, pixels, 0, width);
        return newImage;
    }

    @Override
    protected int readPixelFormat() {
        // With an indexed model, PNG maps header bit depths 1, 4 and 8 to codes, other indexed
        // images at 8 bits map to 198659, and GIF below 8 bits is treated as 8 bits. A CMYK color
        // space gives 8207. Otherwise the image type and bit count are mapped, but the stored
        // field wins when its bit count exceeds 32 or it is 397319 or 139273.
        ColorModel colorModel = this.getBufferedImage().getColorModel();
        int bitsPerPixel = colorModel.getPixelSize();
        int pixelFormat;
        if (colorModel instanceof IndexColorModel) {
            // A PNG of another depth, such as 2, or without IndexedImageInfo metadata falls
            // through to the general mapping below.
            if (!this.getRawFormat().equals(BlendMode2.getGif()) || bitsPerPixel >= 8) {
                if (this.getRawFormat().equals(BlendMode2.getPng())) {
                    ImageFrame frame = this.getFrame();
                    if (frame.getMetadata() instanceof IndexedImageInfo) {
                        int depth = ((IndexedImageInfo) frame.getMetadata()).getHeader().getBitDepth();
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
                } else if (bitsPerPixel == 8) {
                    return 198659;
                }
            } else {
                bitsPerPixel = 8;
            }
        }

        if (colorModel.getColorSpace() instanceof CmykColorSpace) {
            return 8207;
        } else {
            pixelFormat = RasterImage2.toPixelFormat(this.getBufferedImage().getType(), bitsPerPixel);
            if (RasterImage2.getBitsPerPixel(this.pixelFormat) > 32) {
                return this.pixelFormat;
            } else if (this.pixelFormat == 397319) {
                return this.pixelFormat;
            } else if (this.pixelFormat == 139273) {
                return this.pixelFormat;
            } else if (pixelFormat == 0) {
                if (this.getRawFormat().equals(BlendMode2.getPng())) {
                    return 2498570;
                } else {
                    int[] components = colorModel.getComponentSize();
                    // Example: four 8-bit components without premultiplied alpha give 2498570, and
                    // three 16-bit components give 1060876; a component count other than 3 or 4
                    // returns the zero from the mapping.
                    return colorModel.getNumComponents() == 3 ? (components[0] == 16 ? 1060876 : 137224) : (colorModel.getNumComponents() == 4 ? (components[0] == 16 ? (colorModel.isAlphaPremultiplied() ? 1851406 : 3424269) : (colorModel.isAlphaPremultiplied() ? 925707 : 2498570)) : pixelFormat);
                }
            } else {
                return pixelFormat;
            }
        }
    }

    public BufferedImage getBufferedImage() {
        // The cast throws ClassCastException when the frame holds another image type, such as an
        // ImageProxy, which transformFrames handles separately.
        return (BufferedImage)this.getFrame().getImage();
    }

    public static BufferedImage toBufferedImage(Bitmap2 source) {
        // A null source gives null instead of throwing.
        return source == null ? null : source.getBufferedImage();
    }

    public static Bitmap2 fromBufferedImage(BufferedImage source) {
        return fromBufferedImageWithFormat(source, BlendMode2.getMemoryBitmap());
    }

    public static Bitmap2 fromBufferedImageWithFormat(BufferedImage source, BlendMode2 format) {
        // A null source returns null instead of building an empty bitmap.
        if (source == null) {
            return null;
        } else {
            return new Bitmap2(source, format);
        }
    }
}
