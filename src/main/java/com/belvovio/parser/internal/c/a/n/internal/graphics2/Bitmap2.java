/*
 * Wraps one or more ImageFrame objects as a bitmap. Constructors either allocate a blank image for
 * a pixel format code through ImageFactory, redraw another RasterImage2 at a new size, or decode a
 * stream, file or class resource with an ImageCodec chosen from the data or from a format hint.
 * Pixel reads and writes go through the current frame's BufferedImage, with special packing for
 * some formats, and are refused while the RegionLocker reports a lock. Encoding hands the active
 * frame or all frames to a codec; TIFF and GIF switch to append mode while the inherited saving
 * flag is set. PixelCursor walks a locked BitmapData2 row by row, and cropping or cloning rebuilds
 * a Bitmap2 one frame at a time.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.core.imaging.runtime.internal.unsigned.StringUtils;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.RuntimeType;
import com.belvovio.parser.internal.core.imaging.runtime.internal.unsigned.ArrayHelper;
import com.belvovio.parser.internal.core.imaging.runtime.internal.unsigned.ByteConverter;
import com.belvovio.parser.internal.metafile.render.EncoderParameters;
import com.belvovio.parser.internal.metafile.render.EncoderParameter;
import com.belvovio.parser.internal.metafile.render.EncoderQuality;
import com.belvovio.parser.internal.metafile.render.BitmapData2;
import com.belvovio.parser.internal.core.imaging.runtime.internal.render.PixelFormatInfo;
import com.belvovio.parser.internal.core.imaging.runtime.internal.render.ImageFrame;
import com.belvovio.parser.internal.core.imaging.runtime.internal.png.PngFrameInfo;
import com.belvovio.parser.internal.core.imaging.runtime.internal.locking.RegionLocker;
import com.belvovio.parser.internal.core.imaging.runtime.internal.transform.TransformOp;
import com.belvovio.parser.internal.core.imaging.runtime.internal.factory.ImageFactory;
import com.belvovio.parser.internal.core.imaging.runtime.internal.io.Stream2;
import com.belvovio.parser.internal.core.imaging.runtime.internal.io.FileStream2;
import com.belvovio.parser.internal.core.imaging.runtime.internal.codec.StreamImageInputStream;
import com.belvovio.parser.internal.core.imaging.runtime.internal.codec.ImageCodec;
import com.belvovio.parser.internal.core.imaging.runtime.internal.codec.ImageCropper;
import com.belvovio.parser.internal.core.imaging.runtime.internal.pixels.FontMath;
import com.belvovio.parser.internal.core.imaging.runtime.internal.pixels.PixelConverter;
import com.belvovio.parser.internal.core.imaging.runtime.internal.colorspace.CmykColorSpace;
import com.belvovio.parser.internal.core.imaging.runtime.system.drawing.ImageFormat;
import com.belvovio.parser.internal.core.imaging.runtime.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.imaging.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.imaging.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.imaging.runtime.system.exceptions.IO.FileNotFoundException;
import com.belvovio.parser.internal.core.imaging.runtime.system.exceptions.IO.IOException;
import com.belvovio.parser.internal.core.imaging.runtime.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.imaging.runtime.system.exceptions.NotImplementedException;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.RGBImageFilter;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.InputStream;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public final class Bitmap2 extends RasterImage2 {

    /**
     * Format code set by the width/height/format constructor or read from a decoded frame's
     * "pixelFormat" property; it stays 0 when neither sets it. getPixelFormatCode returns it
     * instead of the detected code when it is wider than 32 bits or equals 397319 or 139273.
     */
    protected int pixelFormat = 0;
    /**
     * Built only by the width/height/format constructor; every other constructor leaves it null.
     */
    private ColorModel colorModel = null;
    /**
     * Shared lock state: getPixel and setPixel throw while it reports a lock, and lockRegion and
     * releaseRegion delegate to it.
     */
    private RegionLocker regionLocker = new RegionLocker(this);


    /**
     * Takes an already decoded frame as the first frame, passing false as the append flag;
     * cropRect uses this for its first cropped frame.
     */
    Bitmap2(ImageFrame frame) {
        super.addFrame(frame, false);
    }

    /**
     * Delegates first because Java requires this(...) as the first statement, so the null and size
     * checks run only after the image has been allocated. The graphics DPI is then copied onto the
     * active frame.
     */
    public Bitmap2(int width, int height, Graphics2 graphics) {
        this(width, height, 2498570);
        if (graphics == null || width <= 0 || height <= 0) {
            throw new ArgumentException();
        }
        this.getActiveFrame().setHorizontalResolution(graphics.getDpiX());
        this.getActiveFrame().setVerticalResolution(graphics.getDpiY());
    }

    /**
     * Copies the original at the size returned by its getPageInfo.
     */
    public Bitmap2(RasterImage2 original) {
        this(original, original.getPageInfo());
    }

    public Bitmap2(RasterImage2 original, Size2 newSize) {
        this(original, newSize.getWidth(), newSize.getHeight());
    }

    /**
     * Redraws the original at the requested size through resizeHighQuality and stores the result
     * as an in-memory BMP.
     */
    public Bitmap2(RasterImage2 original, int width, int height) {
        super(resizeHighQuality(original, width, height), ImageFormat.getMemoryBmp());
    }

    Bitmap2(Image image, ImageFormat imageFormat) {
        super(image, imageFormat);
    }

    /**
     * Performs no conversion: if the code detected from the wrapped image differs from the
     * requested one, it throws NotImplementedException.
     */
    private Bitmap2(Image image, ImageFormat imageFormat, int pixelFormat) {
        this(image, imageFormat);
        if (pixelFormat != this.getPixelFormatValue()) {
            throw new NotImplementedException("Converting PixelFormat is not implemented yet.");
        }
    }

    public Bitmap2(int width, int height) {
        this(width, height, 2498570);
    }

    /**
     * Allocates the pixel buffer through ImageFactory and records the code. It also builds a
     * DirectColorModel from the format's channel masks, in red, green, blue, alpha order.
     */
    public Bitmap2(int width, int height, int pixelFormatCode) {
        super(createBufferedImage(width, height, pixelFormatCode), ImageFormat.getMemoryBmp());

        this.pixelFormat = pixelFormatCode;

        int[] masks = PixelFormatInfo.getChannelMasks(pixelFormatCode);
        int bitsPerPixel = getBitsPerPixel(pixelFormatCode);
        // Masks missing from the end of the array become 0. A format with only one mask therefore
        // gets a red mask and no green, blue or alpha.
        this.colorModel = new DirectColorModel(
                bitsPerPixel,
                masks[0],                             // Red
                masks.length > 1 ? masks[1] : 0,      // Green
                masks.length > 2 ? masks[2] : 0,      // Blue
                masks.length > 3 ? masks[3] : 0);     // Alpha
    }

    /**
     * The stream constructors rewind to position 0 before decoding, so a stream that has already
     * been read from is decoded from its start. A null hint makes loadImage choose the codec from
     * the content.
     */
    public Bitmap2(Stream2 stream) {
        this(rewindStream(stream), false, null);
    }

    /**
     * The file constructors reject a null name with ArgumentNullException before any file is
     * opened.
     */
    public Bitmap2(String filename) {
        this(checkFileName(filename), false, null);
    }

    public Bitmap2(Stream2 stream, boolean useIcm) {
        this(rewindStream(stream), useIcm, null);
    }

    public Bitmap2(String filename, boolean useIcm) {
        this(checkFileName(filename), useIcm, null);
    }

    /**
     * Returns the name unchanged so the check can sit inside the this(...) argument list, which
     * must come before any other statement.
     */
    private static String checkFileName(String filename) {
        if (filename == null) {
            throw new ArgumentNullException("Value of 'filename' cannot be null");
        }
        return filename;
    }

    /**
     * A null stream gives ArgumentException, not ArgumentNullException. The position reset happens
     * here because the delegating constructor call has to be the constructor's first statement.
     */
    private static Stream2 rewindStream(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentException("Value of null is not valid for 'stream'");
        }
        stream.setPosition(0L);
        return stream;
    }

    /**
     * Copies only the current frame's pixels by running an identity AffineTransform through
     * TransformOp with a null destination. The copy keeps the source's image format.
     */
    static Bitmap2 cloneBitmap(Bitmap2 bmp) {
        BufferedImage img = new TransformOp(new AffineTransform(), 2).filter(toBufferedImage(bmp), null);
        return new Bitmap2(img, bmp.getImageFormat());
    }

    /**
     * Builds a 32-bit packed-int image with red, green, blue and alpha masks at bits 16, 8, 0 and
     * 24. Both branches build the same model. The buffer length width * height is computed in int,
     * so it must fit in an int. The gray flag is passed as the isRasterPremultiplied argument.
     */
    private static BufferedImage createImage(int width, int height, int pixelFormatCode) {
        DirectColorModel colorModel = null;
        int[] masks = null;

        if (hasCmykFlag(pixelFormatCode)) {
            colorModel = new DirectColorModel(32, 0xff << 16, 0xff << 8, 0xff, 0xff << 24);
            masks = new int[]{colorModel.getRedMask(), colorModel.getGreenMask(), colorModel.getBlueMask(), colorModel.getAlphaMask()};
        } else {
            colorModel = new DirectColorModel(32, 0xff << 16, 0xff << 8, 0xff, 0xff << 24);
            masks = new int[]{colorModel.getRedMask(), colorModel.getGreenMask(), colorModel.getBlueMask(), colorModel.getAlphaMask()};
        }

        WritableRaster wr = Raster.createWritableRaster(
                new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, width, height, masks),
                new DataBufferInt(new int[width * height], width * height, 0),
                new Point(0, 0));

        return new BufferedImage(colorModel, wr, hasGrayFlag(pixelFormatCode), null);
    }

    /**
     * Allocation for a format code is left entirely to ImageFactory.
     */
    public static BufferedImage createBufferedImage(int width, int height, int pixelFormatCode) {
        return ImageFactory.createImage(width, height, pixelFormatCode);
    }

    Bitmap2(Stream2 stream, boolean useIcm, ImageFormat hint) {
        // Wraps the Stream2 as an ImageIO memory-cached input so codecs can read it like any
        // ImageIO stream.
        MemoryCacheImageInputStream input = new StreamImageInputStream(stream);
        loadImage(input, hint);
    }

    /**
     * A missing file becomes ArgumentException with the name in the message. The stream is closed
     * in finally, whether loading succeeds or throws.
     */
    Bitmap2(String filename, boolean useIcm, ImageFormat hint) {
        FileStream2 stream = null;
        try {
            stream = new FileStream2(filename, 3, 1);
        } catch (FileNotFoundException ex) {
            throw new ArgumentException("Parameter value is not valid <" + filename + ">");
        }
        try {
            loadImage(new StreamImageInputStream(stream), hint);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Loads a resource relative to the Java class behind the RuntimeType. A null id and a resource
     * that getResourceAsStream cannot find both give the same ArgumentException.
     */
    public Bitmap2(RuntimeType type, String resId) {
        Class<?> owner = type.getJavaClass();

        if (resId == null) {
            throw new ArgumentException("Resource '" + resId + "' could not be found in class '" + owner.toString() + "'");
        }
        InputStream in = owner.getResourceAsStream(resId);
        owner.getResourceAsStream(resId);
        if (in == null) {
            throw new ArgumentException("Resource '" + resId + "' could not be found in class '" + owner.toString() + "'");
        }

        loadImage(new StreamImageInputStream(Stream2.fromInputStream(in)), null);
    }

    /**
     * Decodes every frame from the input and registers it with the superclass. With no hint, the
     * codec is picked by probing the stream content; with a hint, it is looked up by format. A
     * missing codec without a hint gives an unsupported-format ArgumentException. A missing codec
     * for a hint gives ArgumentNullException naming that hint.
     */
    private void loadImage(MemoryCacheImageInputStream input, ImageFormat hint) {
        ImageCodec codec = null;

        if (hint == null) {
            codec = ImageCodec.forStream(input);
        } else {
            codec = ImageCodec.forFormat(hint);
        }

        if (codec == null && hint == null) {
            throw new ArgumentException("Error loading file: Unsupported file format", "input");
        }

        if (codec == null) {
            throw new ArgumentNullException("ImageCodec was not found for format: " + hint.toString());
        }
        try {
            codec.setStream(input);

            // Icons decoded without a hint keep only the last frame. The loop reads until
            // readNextFrame returns null and remembers the frame before it. If readFirstFrame
            // itself returns null, lastFrame is null and is passed on unchanged.
            if (codec.getFormat().equals(ImageFormat.getIcon()) && hint == null) {
                ImageFrame frame = codec.readFirstFrame();
                ImageFrame lastFrame = frame;
                while (frame != null) {
                    lastFrame = frame;
                    frame = codec.readNextFrame();
                }
                readPixelFormat(lastFrame);
                super.addFrame(lastFrame, false);
            } else {
                // All other formats keep every frame. The first is added with the append flag
                // false and each later one with true; the pixel format code is taken from the
                // first frame only.
                ImageFrame frame = codec.readFirstFrame();
                readPixelFormat(frame);
                super.addFrame(frame, false);
                frame = codec.readNextFrame();
                while (frame != null) {
                    super.addFrame(frame, true);
                    frame = codec.readNextFrame();
                }
            }
            // Sets bits 0x2000 and 0x10000 of the inherited flags, but only after all frames were
            // read without an exception.
            this.flags = this.flags | 0x12000;
        } catch (IOException ex) {
            throw ex;
        } finally {
            // The codec is disposed on both success and failure, after the frames have been added.
            if (codec != null) {
                codec.dispose();
            }
        }
    }

    /**
     * Leaves pixelFormat unchanged when the frame is null or has no "pixelFormat" property. The
     * property must be an Integer, otherwise the cast throws.
     */
    private void readPixelFormat(ImageFrame frame) {
        if (frame != null && frame.getProperty("pixelFormat") != null) {
            this.pixelFormat = (Integer) frame.getProperty("pixelFormat");
        }
    }

    /**
     * Upper bounds are exclusive: for a width of 10, x = 9 passes and x = 10 fails. Negative
     * coordinates always fail.
     */
    private boolean isInBounds(int x, int y) {
        return this.withinRange(x, y, this.getWidth16(), this.getHeight11());
    }

    private boolean withinRange(int x, int y, int width, int height) {
        return (x >= 0 && x < width && y >= 0 && y < height);
    }

    /**
     * Re-wraps the active frame's data buffer as a three-band image with bit offsets 16, 8 and 0
     * and a new alpha-free RGB DirectColorModel. It then writes that image as one frame through
     * the codec. The pixels come from the active frame, while frame info, resolutions and flags
     * come from the frame argument.
     */
    private void saveFrame(ImageOutputStream output, ImageCodec codec, ImageFormat fmt, ImageFrame frame) {
        int pixelFormatCode = this.getPixelFormatValue();
        BufferedImage image = null;

        ColorModel colorModel = ((BufferedImage) this.getActiveFrame().getImage()).getColorModel();
        DataBuffer buffer = ((BufferedImage) this.getActiveFrame().getImage()).getRaster().getDataBuffer();

        // The active frame must use a DirectColorModel; an indexed or component model makes this
        // cast throw ClassCastException.
        DirectColorModel dcm = (DirectColorModel) colorModel;

        DirectColorModel newColorModel = new DirectColorModel(32, 0xFF << 16, 0xFF << 8, 0xFF);
        int[] bandMasks = {newColorModel.getRedMask(), newColorModel.getGreenMask(), newColorModel.getBlueMask()};

        new PixelInterleavedSampleModel(buffer.getDataType(),
                this.getWidth16(),
                this.getHeight11(),
                32,
                32 * this.getWidth16(),
                new int[]{16, 8, 0});

        image = new BufferedImage(newColorModel,
                Raster.createBandedRaster(buffer,
                this.getWidth16(),
                this.getHeight11(),
                32 * this.getWidth16(),
                new int[]{0, 1, 2},
                new int[]{16, 8, 0},
                null),
                hasGrayFlag(pixelFormatCode),
                null);

        // The temporary frame takes the target format fmt, not the bitmap's own format.
        ImageFrame tempImage = new ImageFrame(
                image,
                frame.getFrameInfo(),
                fmt,
                frame.getHorizontalResolution(),
                frame.getVerticalResolution(),
                frame.getFrameFlags());

        tempImage.setMetadata(tempImage.getMetadata());
        codec.setStream(output);
        codec.writeFrame(tempImage);
    }


    @Override
    protected void encodeFrame(ImageOutputStream output, ImageCodec codec, EncoderParameters _encoderParams, Stream2 stream) {
        ImageFrame frame = this.getActiveFrame();
        // The active frame's image is flushed before any parameters or data are written.
        frame.getImage().flush();

        //write the encoder params
        this.writeEncoderParams(_encoderParams, frame);

        // GIF, TIFF, JPEG and PNG codecs write straight to the Stream2; every other format writes
        // to the ImageIO output stream.
        if (codec.getFormat().equals(ImageFormat.getGif()) || codec.getFormat().equals(ImageFormat.getTiff()) || codec.getFormat().equals(ImageFormat.getJpeg()) || codec.getFormat().equals(ImageFormat.getPng())) {
            codec.setOutputStream(stream);
        } else {
            codec.setStream(output);
        }

        // TIFF only ever writes the active frame. On a first write it replaces the caller's
        // parameters with one TIFF_FRAME parameter of value 2 and writes the frame. While saving
        // is set it appends the frame instead.
        if (codec.getFormat().equals(ImageFormat.getTiff())) {
            if (saving == false) {
                EncoderParameters encoderParams = new EncoderParameters(1);
                encoderParams.getParams()[0] = new EncoderParameter(EncoderQuality.TIFF_FRAME, 2);
                this.writeEncoderParams(encoderParams, frame);
                codec.writeFrame(frame);
            } else {
                codec.beginAppend();
                codec.appendFrame(frame);
            }
        } else if (codec.getFormat().equals(ImageFormat.getGif())) {
            if (this.saving == false) {
                codec.writeFrames(this.getFrames());
            } else {
                codec.beginAppend();
                codec.appendFrame(frame);
            }
        } else {
            // Every other format receives the full frame list; how many frames are used is up to
            // the codec.
            codec.writeFrames(this.getFrames());
        }
    }

    /**
     * At the same size it draws the active frame unchanged. Otherwise it draws an AWT SCALE_SMOOTH
     * scaled instance into a target sized from that instance's reported width and height. The
     * target always uses format code 2498570.
     */
    private static Image resizeImage(RasterImage2 original, int width, int height) {
        if (original == null) {
            throw new ArgumentNullException("original");
        }

        Image image = null;

        BufferedImage rez = null;
        if (original.getWidth16() == width && original.getHeight11() == height) {
            image = original.getActiveFrame().getImage();
            rez = ImageFactory.createImage(width, height, 2498570);
        } else {
            image = original.getActiveFrame().getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH);
            rez = ImageFactory.createImage(image.getWidth(null), image.getHeight(null), 2498570);
        }

        Graphics2D g2 = rez.createGraphics();

        g2.drawImage(image, 0, 0, null);
        g2.dispose();
        return rez;
    }

    /**
     * Chooses between two scaling paths based on the alpha flag of the original's format. Without
     * the flag, an AWT smooth-scaled instance is drawn into a new image. With it, the image is
     * first copied at its original size, then scaled by an AffineTransform, and normalized with
     * FontMath when shrinking. Example: 200×100 to 100×100 gives scaleX 0.5 and scaleY 1.0, which
     * with the flag takes the transform path and, since 0.5 < 1, also the normalization.
     */
    private static Image resizeHighQuality(RasterImage2 original, int width, int height) {
        if (original == null) {
            throw new ArgumentNullException("original");
        }
        Image image = null;
        BufferedImage rez = null;
        Graphics2D g2 = null;

        // Computed in double, so a zero source width gives an infinite or NaN scale rather than an
        // exception.
        double scaleX = (double) width / (double) original.getWidth16();
        double scaleY = (double) height / (double) original.getHeight11();

        boolean needScaling = ((original.getWidth16() != width) || (original.getHeight11() != height));
        // The alpha flag alone picks the path, even when no scaling is needed.
        boolean use2D = hasAlphaFlag(original.getPixelFormatValue());

        if (needScaling && !use2D) {
            image = original.getActiveFrame().getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH);
            // The scaled target takes the scaled instance's dimensions and always uses code
            // 2498570, whatever the original format.
            rez = ImageFactory.createImage(image.getWidth(null), image.getHeight(null), 2498570);
        } else {
            image = original.getActiveFrame().getImage();
            // This branch covers both the no-scaling case and the alpha-flag case, which still has
            // to be scaled below.
            rez = ImageFactory.createImage(original.getWidth16(), original.getHeight11(), 2498570);
        }

        g2 = rez.createGraphics();

        g2.drawImage(image, 0, 0, null);
        g2.dispose();


        // Only the alpha-flag path reaches here with scaling still to do; the other path already
        // drew the scaled instance.
        if (needScaling && use2D) {
            rez = new TransformOp(
                    AffineTransform.getScaleInstance(scaleX, scaleY), 2
            ).filter(rez, null);

            // A shrink on either axis wraps the result in a temporary Bitmap2 and replaces it with
            // the active frame of FontMath.normalize's result.
            if (scaleX < 1.0 || scaleY < 1.0) {
                Bitmap2 tmp = new Bitmap2(rez, ImageFormat.getMemoryBmp());
                rez = (BufferedImage) FontMath.normalize(tmp).getActiveFrame().getImage();
            }
        }

        return rez;
    }

    /**
     * Null gives false. Because && binds tighter than ||, a cursor partway through a packed byte
     * (bitOffset >= 0) always reports more pixels. Otherwise it reports more while y is above the
     * rectangle's bottom edge and x is left of its right edge.
     */
    static boolean hasMorePixels(PixelCursor cursor) {
        return (cursor == null) ? false
                : (cursor.bitOffset >= 0 || cursor.y < (cursor.rect.getY() + cursor.rect.getHeight()) && cursor.x < (cursor.rect.getX() + cursor.rect.getWidth()));
    }

    /**
     * Returns the next pixel value of the cursor's rectangle and advances x, wrapping to the next
     * row at the right edge. bitDepth comes from initReader: 1 means one byte per pixel, 2 or 8
     * mean that many pixels packed in a byte, and a negative value is the byte count of a whole
     * pixel. At each row end, the source buffer from the new row's first pixel onward is copied
     * into c.bytes and pos resets to 0.
     */
    int nextPixelValue(PixelCursor c) {
        int argb = 0;

        // A null cursor returns the fixed colour from fromComponents(255, 255, 0, 0xff) instead of
        // throwing.
        if (c == null) {
            return ArgbColor.fromComponents(255, 255, 0, 0xff).toArgb();
        }
        int p = c.pos;

        // One byte per pixel: the byte is returned zero-extended as a raw value from 0 to 255, not
        // expanded to a colour.
        if (c.bitDepth == 1) {
            argb = c.bytes[p++] & 0xff;

            c.x++;
            if (c.x >= c.rect.getX() + c.rect.getWidth()) {
                c.x = c.rect.getX();
                c.y++;
                p = c.y * c.source.getStride() + c.x;
                byte[] data = (byte[]) c.source.getScan0().getBuffer().getData();

                // When the next row would start at or past the buffer end, the copy is skipped and
                // pos still resets to 0.
                if (data.length > p) {
                    c.bytes = new byte[data.length - p];
                    ArrayHelper.copy(ArrayHelper.wrap(data), p, ArrayHelper.wrap(c.bytes), 0, data.length - p);
                }
                p = 0;
            }
        } else if (c.bitDepth > 0) {
            // A bitOffset of -1 means a fresh byte must be loaded. The byte is sign-extended into
            // current, but only bits that later reach bit 8 are ever read.
            if (c.bitOffset < 0) {
                c.current = (short) c.bytes[p++];
                c.bitOffset = 0;

                // At the rectangle's left edge, pixels before x in the first byte are shifted out.
                // Example: eight pixels per byte with x = 5 gives skip = 5 & 7 = 5, so the first
                // value returned is the sixth pixel from the top of the byte.
                if (c.x == c.rect.getX()) {
                    int skip = c.x & (c.bitDepth - 1);
                    if (skip != 0) {
                        c.current <<= (skip * c.shift);
                        c.bitOffset = skip;
                    }
                }
            }

            // Each call shifts the next pixel into bits 8 and up, then masks it. Example with
            // shift 1 and byte 0xB0: the first three calls return 1, 0 and 1. With shift 4 and
            // byte 0x3C, two calls return 3 and then 0xC.
            c.current <<= c.shift;
            argb = (c.current >> 8) & c.mask;
            c.x++;

            c.bitOffset++;
            // Once bitDepth pixels have been taken, the byte is used up and the next call loads a
            // new one.
            if (c.bitOffset >= c.bitDepth) {
                c.bitOffset = -1;
            }

            if (c.x >= c.rect.getX() + c.rect.getWidth()) {
                c.x = c.rect.getX();
                c.y++;

                // The next row's byte offset is y * stride plus the left edge's bit offset divided
                // by 8. bitOffset is set back to -1, and because x is again at the left edge, the
                // skip logic runs again on the new row.
                p = c.y * c.source.getStride() + c.x * getBitsPerPixel2(c.source.getPixelFormat()) / 8;
                byte[] data = (byte[]) c.source.getScan0().getBuffer().getData();

                c.bytes = new byte[data.length - p];
                ArrayHelper.copy(ArrayHelper.wrap(data), p, ArrayHelper.wrap(c.bytes), 0, data.length - p);
                p = 0;
                c.bitOffset = -1;
            }

        } else if (c.bitDepth == -4) {
            // Four-byte pixels are read as one int with ByteConverter. pos advances by 4 because
            // subtracting the negative depth adds its size.
            argb = ByteConverter.toInt32(c.bytes, p);
            p -= c.bitDepth;
            c.x++;

            if (c.x >= c.rect.getX() + c.rect.getWidth()) {
                c.x = c.rect.getX();
                c.y++;

                p = c.y * c.source.getStride() + c.x * (-c.bitDepth);
                byte[] data = (byte[]) c.source.getScan0().getBuffer().getData();
                c.bytes = new byte[data.length - p];
                ArrayHelper.copy(ArrayHelper.wrap(data), p, ArrayHelper.wrap(c.bytes), 0, data.length - p);
                p = 0;
            }
        } else {
            // Three bytes are combined with the first byte lowest and alpha forced to 0xFF. For
            // example, bytes 0x0A, 0x14 and 0x1E give 0xFF1E140A. pos then advances by -bitDepth
            // bytes.
            argb = ((c.bytes[p] & 0xff) | (c.bytes[p + 1] & 0xff) << 8 | (c.bytes[p + 2] & 0xff) << 16 | 0xff000000);
            c.x++;

            p -= c.bitDepth;

            if (c.x >= c.rect.getX() + c.rect.getWidth()) {
                c.x = c.rect.getX();
                c.y++;

                // The row restart offset uses the byte size -bitDepth times the left-edge x.
                p = c.y * c.source.getStride() + c.x * (-c.bitDepth);
                byte[] data = (byte[]) c.source.getScan0().getBuffer().getData();
                c.bytes = new byte[data.length - p];
                ArrayHelper.copy(ArrayHelper.wrap(data), p, ArrayHelper.wrap(c.bytes), 0, data.length - p);
                p = 0;
            }
        }

        c.pos = p;
        return argb;
    }

    /**
     * Validates the rectangle against the source size and resets the cursor to its top-left
     * corner. It then copies the source buffer from the byte holding that corner onward into
     * c.bytes. Each switch case sets mask, shift and bitDepth for nextPixelValue and adds column
     * x's byte offset. Example: eight pixels per byte, stride 4, x = 10, y = 2 starts the copy at
     * 2*4 + (10 >> 3) = 9, and nextPixelValue later skips 10 & 7 = 2 pixels of that byte.
     */
    boolean initReader(PixelCursor c, BitmapData2 source, int x, int y, int width, int height) {
        if (c == null || source == null || source.getScan0() == null) {
            throw new ArgumentException();
        }
        if (x < 0 || y < 0 || x + width > source.getWidth() || y + height > source.getHeight()) {
            throw new ArgumentException();
        }
        c.rect.setX(x);
        c.rect.setY(y);
        c.rect.setWidth(width);
        c.rect.setHeight(height);

        c.x = x;
        c.y = y;
        c.bitOffset = -1;
        // pos indexes the copied array, not the source buffer, so it starts at 0.
        c.pos = 0;

        byte[] bytes = (byte[]) source.getScan0().getBuffer().getData();
        int offset = y * source.getStride();
        switch (source.getPixelFormat()) {
            case 196865:
                c.mask = 0x01;
                c.shift = 1;
                c.bitDepth = 8;
                // Eight one-bit pixels per byte, so column x lies in byte x >> 3.
                offset += x >> 3;
                break;

            case 197634:
                c.mask = 0x0F;
                c.shift = 4;
                c.bitDepth = 2;
                // Two four-bit pixels per byte, so column x lies in byte x >> 1.
                offset += x >> 1;
                break;

            case 198659:
                c.mask = 0xFF;
                c.shift = 8;
                c.bitDepth = 1;
                offset += x;
                break;

            case 137224:
                // Case 137224 with flag 0x800 uses three-byte pixels. Without the flag it falls
                // through to default, where the byte count comes from getBitsPerPixel.
                if ((source.getFlags() & 0x800) != 0) {
                    c.bitDepth = -3;
                    offset += x * 3;
                    break;
                }

            default:
                // The byte count is stored negated; for example, 32 bits gives -4, and subtracting
                // x * bitDepth then adds 4x to the offset.
                c.bitDepth = -(getBitsPerPixel2(source.getPixelFormat()) >> 3);
                offset -= x * c.bitDepth;
                break;
        }
        c.bytes = new byte[bytes.length - offset];
        ArrayHelper.copy(ArrayHelper.wrap(bytes), offset, ArrayHelper.wrap(c.bytes), 0, bytes.length - offset);

        c.source = source;

        return true;
    }

    private static int getBitsPerPixel2(int format) {
        return RasterImage2.getBitsPerPixel(format);
    }

    /**
     * Reads through BufferedImage.getRGB, which returns default ARGB whatever the underlying
     * layout. getPixel uses it for every format without its own decoding branch.
     */
    protected ArgbColor getIndexedEntry(int x, int y) {
        return ArgbColor.fromArgb(this.getSupportedDimensions().getRGB(x, y));
    }

    /**
     * Bounds are checked before the lock, so an out-of-range point reports the range error even
     * while a region is locked.
     */
    public ArgbColor getPixel(int x, int y) {
        if (!this.isInBounds(x, y)) {
            throw new ArgumentOutOfRangeException("x/y (" + x + ", " + y + ") must be non-negative and less than width/height(" + this.getWidth16() + "," + this.getHeight11() + ")");
        }

        if (this.isRegionLocked()) {
            throw new InvalidOperationException("Bitmap region is already locked");
        }

        int pixelFormatCode = this.getPixelFormatValue();

        // The three 16-bit formats read the raw short element and unpack it with PixelConverter.
        // The & 0xffff keeps the short from being sign-extended.
        if (pixelFormatCode == 397319) {
            short[] data = (short[]) this.getSupportedDimensions().getRaster().getDataElements(x, y, null);
            return ArgbColor.fromArgb(PixelConverter.fromArgb1555(data[0] & 0xffff));
        } else if (pixelFormatCode == 135173) {
            short[] data = (short[]) this.getSupportedDimensions().getRaster().getDataElements(x, y, null);
            return ArgbColor.fromArgb(PixelConverter.fromRgb555(data[0] & 0xffff));
        } else if (pixelFormatCode == 135174) {
            short[] data = (short[]) this.getSupportedDimensions().getRaster().getDataElements(x, y, null);
            return ArgbColor.fromArgb(PixelConverter.fromRgb565(data[0] & 0xffff));
        }
        // Reads the bytes through a one-pixel lock and divides out alpha, using byte order B, G,
        // R, A as indexed. Example: B=64, G=32, R=128, A=128 gives k = 255/128, so red is 255,
        // green 63 and blue 127. An alpha of 0 makes k Infinity, and the int casts then yield 0
        // for zero channels and Integer.MAX_VALUE for non-zero ones.
        if (pixelFormatCode == 925707) {
            byte[] bytes = (byte[]) this.lockPixel(x, y, this.getPixelFormatValue()).getScan0().getBuffer().getData();

            final int a = bytes[3] & 0xff;
            final float k = 255.0F / a;
            final int red = (int) (k * (bytes[2] & 0xff));
            final int green = (int) (k * (bytes[1] & 0xff));
            final int blue = (int) (k * (bytes[0] & 0xff));

            int argb = a << 24 | red << 16 | green << 8 | blue;
            return ArgbColor.fromArgb(argb);
        }

        if (pixelFormatCode == 139273) {
            // The int is sign-extended to long before the OR, so the low 32 bits are the pixel
            // with alpha set to 0xFF, and the cast back to int keeps exactly those bits.
            int argb = (int) (0xffffffffff000000L | this.getIndexedEntry(x, y).getValue());
            return ArgbColor.fromArgb(argb);
        } else if (hasAlphaFlag(pixelFormatCode) && pixelFormatCode == 198659) {
            return this.getIndexedEntry(x, y);
        } else if (pixelFormatCode == 197634) {
            int argb = (int) (0xffffffffff000000L | this.getIndexedEntry(x, y).getValue());
            return ArgbColor.fromArgb(argb);
        } else {
            return this.getIndexedEntry(x, y);
        }

    }

    /**
     * Formats with the alpha flag are rejected before the bounds and lock checks. TYPE_INT_RGB
     * images store the ARGB int as the raw element, and the three 16-bit formats are packed with
     * PixelConverter. Every other layout goes through setRGB, which converts from ARGB.
     */
    public void setPixel(int x, int y, ArgbColor color) {
        if (hasAlphaFlag(getPixelFormatValue())) {
            throw new InvalidOperationException("SetPixel is not supported for images with indexed pixel formats.");
        }

        if (!isInBounds(x, y)) {
            throw new ArgumentOutOfRangeException("x/y must be non-negative and less than width/height");
        }

        if (isRegionLocked()) {
            throw new InvalidOperationException("Bitmap region is already locked");
        }

        int pixelFormatCode = this.getPixelFormatValue();

        BufferedImage image = this.getSupportedDimensions();

        int value = color.toArgb();

        if (image.getType() == BufferedImage.TYPE_INT_RGB) {
            image.getRaster().setDataElements(x, y, new int[]{value});
        } else if (pixelFormatCode == 397319) {
            image.getRaster().setDataElements(x, y, new short[]{(short) PixelConverter.toArgb1555(value)});
        } else if (pixelFormatCode == 135173) {
            image.getRaster().setDataElements(x, y, new short[]{(short) PixelConverter.toRgb555(value)});
        } else if (pixelFormatCode == 135174) {
            image.getRaster().setDataElements(x, y, new short[]{(short) PixelConverter.toRgb565(value)});
        } else {
            image.setRGB(x, y, value);
        }
    }

    @Override
    public Object deepClone() {
        // Crops the full image at its own format, so every frame goes through the same-format
        // branch of cropFrame.
        return this.crop(new Rectangle2(0, 0, this.getWidth16(), this.getHeight11()));
    }

    public Bitmap2 crop(Rectangle2 clipRect) {
        return this.cropWithFormat(clipRect, this.getPixelFormatValue());
    }

    public Bitmap2 cropWithFormat(Rectangle2 clipRect, int pixelFormat) {
        return this.cropRect(new Rectangle3(clipRect.getX(), clipRect.getY(), clipRect.getWidth(), clipRect.getHeight()), pixelFormat);
    }

    /**
     * Crops every frame with the same rectangle. The first cropped frame seeds the new Bitmap2 and
     * each later one is appended, so a bitmap with no frames returns null.
     */
    public Bitmap2 cropRect(Rectangle3 r, int pixelFormat) {
        Bitmap2 bmp = null;

        ImageFrame cropped = null;
        for (ImageFrame frame : this.getFrames()) {
            cropped = this.cropFrame(r, pixelFormat, frame);

            if (bmp == null) {
                bmp = new Bitmap2(cropped);
            } else {
                bmp.addFrame(cropped, true);
            }
        }

        return bmp;
    }

    /**
     * With the same format, the rectangle is truncated to int and passed to ImageCropper. With a
     * different format, a new image of the rectangle's size is allocated and the source is drawn
     * shifted by -x and -y; for example, a rectangle at (5, 3) puts source pixel (5, 3) at (0, 0).
     * A copy of the frame made with copy(false) receives the new image.
     */
    private ImageFrame cropFrame(Rectangle3 r, int pixelFormat, ImageFrame frame) {
        BufferedImage src = (BufferedImage) frame.getImage();
        BufferedImage srcClip = null;

        if (this.getPixelFormatValue() == pixelFormat) {
            srcClip = ImageCropper.crop(src, (int) r.getX(), (int) r.getY(), (int) r.getWidth(), (int) r.getHeight());
        } else {
            srcClip = ImageFactory.createImage((int) r.getWidth(), (int) r.getHeight(), pixelFormat);
            Graphics2D g = srcClip.createGraphics();
            try {
                g.drawImage(src, -(int) r.getX(), -(int) r.getY(), null);
            } finally {
                g.dispose();
            }
        }

        ImageFrame clipFrame = frame.copy(false);
        clipFrame.setImage(srcClip);
        return clipFrame;
    }

    /**
     * Synchronized on this Bitmap2, like the other lock methods; the public overload always passes
     * cropMode false.
     */
    public synchronized BitmapData2 lockRegion(Rectangle2 rectangle, int imageLockMode, int pixelFormat) {
        return lockRegion(rectangle, imageLockMode, pixelFormat, false);
    }

    protected synchronized BitmapData2 lockRegion(Rectangle2 rectangle, int imageLockMode, int pixelFormat, boolean cropMode) {
        return this.regionLocker.lock(rectangle, imageLockMode, pixelFormat, cropMode);
    }

    /**
     * Locks a 1×1 region in mode 1 and releases it before returning the data obtained while it was
     * locked.
     */
    private BitmapData2 lockPixel(int x, int y, int pixelFormat) {
        BitmapData2 data = this.lockRegion(new Rectangle2(x, y, 1, 1), 1, pixelFormat);
        this.releaseRegion(data);
        return data;
    }

    protected synchronized BitmapData2 unlockRegion(Rectangle2 rectangle, int imageLockMode, int pixelFormat, BitmapData2 bitmapData) {
        throw new NotImplementedException();
    }

    /**
     * Takes the colour of the bottom-left pixel, or a fixed known colour when either dimension is
     * 0. It rebuilds the image with removeColorPixels with makeTransparent false and returns
     * nothing.
     */
    public void getPixelFormat() {
        ArgbColor transparentColor = ArgbColor.fromKnownColor(95);

        if (getWidth16() > 0 && getHeight11() > 0) {
            // Reading through getPixel applies its bounds and lock checks, so this throws while a
            // region is locked.
            ArgbColor dominantPixel = getPixel(0, getHeight11() - 1);

            transparentColor = dominantPixel.copy();
        }

        removeColorPixels(transparentColor, false);
    }

    /**
     * Pixels equal to the given colour are not copied into the rebuilt image, which then replaces
     * the frame.
     */
    public void removeColor(ArgbColor transparentColor) {
        removeColorPixels(transparentColor, true);
    }

    /**
     * Copies the current frame pixel by pixel into a new image with code 2498570, skipping pixels
     * equal to the key colour. For non-CMYK formats each pixel is made opaque before the
     * comparison; for example, with key 0xFFFF0000, a pixel 0x80FF0000 becomes 0xFFFF0000 and is
     * skipped. A key with alpha 0 never matches an opaque pixel, and with makeTransparent false
     * such a key copies every pixel.
     */
    private void removeColorPixels(ArgbColor transparentColor, boolean makeTransparent) {
        Bitmap2 tmp = new Bitmap2(getWidth16(), getHeight11(), 2498570);

        BufferedImage src = this.getSupportedDimensions();
        BufferedImage dest = tmp.getSupportedDimensions();

        int maxX = src.getWidth() + src.getMinX();
        int maxY = src.getHeight() + src.getMinY();

        for (int y = src.getMinY(); y < maxY; y++) {
            for (int x = src.getMinX(); x < maxX; x++) {
                int pixelValue = src.getRGB(x, y);

                if (!hasCmykFlag(getPixelFormatValue())) {
                    pixelValue |= 0xFF000000;
                }

                if (pixelValue != transparentColor.toArgb() || (transparentColor.getAlpha() == 0 && !makeTransparent)) {
                    dest.setRGB(x, y, pixelValue);
                }
            }
        }
        // Passes false as the append flag, the same value loadImage and the frame constructor use
        // for a first frame.
        this.addFrame(tmp.getActiveFrame(), false);
    }

    private boolean isRegionLocked() {
        return this.regionLocker.isLocked();
    }


    public synchronized void releaseRegion(BitmapData2 bitmapData) {
        this.regionLocker.unlock(bitmapData);
    }

    /**
     * Takes the image from getFrames().getCurrent() rather than getActiveFrame(), and casts it. A
     * frame whose image is not a BufferedImage throws ClassCastException. Most pixel methods here
     * read and write through it.
     */
    public java.awt.image.BufferedImage getSupportedDimensions() {
        return (BufferedImage) this.getFrames().getCurrent().getImage();
    }

    /**
     * Copies each raster with copyData into a new BufferedImage with the same colour model and
     * premultiplied state. Properties are passed as null. A null array gives null, and a
     * non-BufferedImage element throws ArgumentNullException naming src.
     */
    @Override
    protected Image[] getImages(Image[] src) {
        if (src == null) {
            return null;
        }

        Image[] dest = new Image[src.length];
        for (int i = 0; i < dest.length; i++) {
            Image image = src[i];
            BufferedImage supportedImage = null;
            supportedImage = image instanceof BufferedImage ? (BufferedImage) image : null;
            if (supportedImage == null) {
                throw new ArgumentNullException("src", StringUtils.format("Unsupported image type '{0}'", new Object[]{image.toString()}));
            }

            dest[i] = new BufferedImage(supportedImage.getColorModel(),
                    supportedImage.copyData(null),
                    supportedImage.isAlphaPremultiplied(),
                    null);
        }

        return dest;
    }

    /**
     * Derives the code from the active frame's colour model in a fixed order. Indexed models are
     * handled first, then CMYK colour spaces, then toPixelFormat on the image type and pixel size.
     * The stored pixelFormat overrides the result in three cases. When toPixelFormat gives 0,
     * component counts and sizes decide; for example, a non-premultiplied sRGB model with four
     * 8-bit components returns 2498570.
     */
    @Override
    protected int getPixelFormatCode() {
        int pixelFormatCode;

        ColorModel colorModel = ((BufferedImage) this.getActiveFrame().getImage()).getColorModel();
        int pixelSize = colorModel.getPixelSize();
        if (colorModel instanceof IndexColorModel) {
            // A GIF palette under 8 bits is counted as 8 for toPixelFormat and does not return
            // here. A PNG whose header bit depth is not 1, 4 or 8 also falls through.
            if (getImageFormat().equals(ImageFormat.getGif()) && pixelSize < 8) {
                pixelSize = 8;
            } else if (getImageFormat().equals(ImageFormat.getPng())) {
                ImageFrame frame = this.getActiveFrame();
                if (frame.getMetadata() instanceof PngFrameInfo) {
                    int bits = ((PngFrameInfo) frame.getMetadata()).getHeader().getBitDepth();
                    switch (bits) {
                        case 1:
                            return 196865;
                        case 4:
                            return 197634;
                        case 8:
                            return 198659;
                    }
                }
            } else if (pixelSize == 8) {
                return 198659;
            }
        }
        // Checked after the palette cases, so an indexed model that fell through still returns
        // 8207 for a CMYK colour space.
        if (colorModel.getColorSpace() instanceof CmykColorSpace) {

            return 8207;
        }

        pixelFormatCode = toPixelFormat(this.getSupportedDimensions().getType(), pixelSize);

        // The stored code wins only in these three cases; otherwise the detected code is used.
        if (getBitsPerPixel(this.pixelFormat) > 32) {
            return this.pixelFormat;
        }

        if (this.pixelFormat == 397319) {
            return this.pixelFormat;
        }

        if (this.pixelFormat == 139273) {
            return this.pixelFormat;
        }

        // The fallback runs only when toPixelFormat found no code. A PNG then always yields
        // 2498570, and sRGB models are split by component count, first component size and
        // premultiplication.
        if (pixelFormatCode == 0) {
            if (getImageFormat().equals(ImageFormat.getPng())) {
                return 2498570;
            } else if (colorModel.getColorSpace().isCS_sRGB()) {
                int[] bits = colorModel.getComponentSize();
                if (colorModel.getNumComponents() == 3) {
                    return bits[0] == 16 ? 1060876 : 137224;
                } else if (colorModel.getNumComponents() == 4) {
                    if (bits[0] == 16) {
                        return colorModel.isAlphaPremultiplied()
                                ? 1851406 : 3424269;
                    } else {
                        return colorModel.isAlphaPremultiplied()
                                ? 925707 : 2498570;
                    }
                }
            } else if (6 == colorModel.getColorSpace().getType()
                    && colorModel.getPixelSize() == 16
                    && colorModel.getNumComponents() == 2) {
                return 1052676;
            }
        }

        return pixelFormatCode;
    }

    /**
     * A null bitmap gives null; otherwise the current frame's image is returned.
     */
    public static BufferedImage toBufferedImage(Bitmap2 bmp) {
        if (bmp == null) {
            return null;
        }
        return bmp.getSupportedDimensions();
    }

    /**
     * A null image gives null. The result is tagged with the Bmp format, not the MemoryBmp used by
     * the constructors that allocate images.
     */
    public static Bitmap2 fromBufferedImage(BufferedImage image) {
        if (image == null) {
            return null;
        }
        return new Bitmap2(image, ImageFormat.getBmp());
    }

    /**
     * Holds the state of one initReader/nextPixelValue pass. rect is the region and x/y the next
     * pixel. bytes is a copy of the source from the current row's first pixel, read at pos.
     * current holds the byte being shifted out. bitOffset counts pixels already taken from it, or
     * is -1 when a fresh byte is needed. mask, shift and bitDepth describe the layout. As an inner
     * class, each cursor needs an enclosing Bitmap2.
     */
    class PixelCursor {

        Rectangle2 rect = new Rectangle2();
        int x;
        int y;
        short current;
        int bitOffset;
        int mask;
        int shift;
        int bitDepth;
        BitmapData2 source;
        byte[] bytes;
        int pos;
    }

    /**
     * Image filter that returns 0 for pixels equal to the key colour and leaves every other value
     * unchanged. The field defaults are replaced by the only constructor. Setting
     * canFilterIndexColorModel lets the filter rewrite a palette's entries instead of each pixel.
     */
    class ColorKeyFilter extends RGBImageFilter {

        private ArgbColor keyColor = ArgbColor.fromKnownColor(27);
        private boolean keepTransparent = true;

        public ColorKeyFilter(final ArgbColor keyColor, boolean keepTransparent) {
            this.keyColor = keyColor;
            this.keepTransparent = keepTransparent;
            canFilterIndexColorModel = true;
        }

        @Override
        public final int filterRGB(int x, int y, int rgb) {
            // A key with alpha 0 is replaced only when keepTransparent is true; a key with any
            // other alpha is always replaced.
            if (rgb == keyColor.toArgb()
                    && (keyColor.getAlpha() != 0 || keepTransparent)) {
                return 0;
            } else {
                return rgb;
            }

        }
    }
}
