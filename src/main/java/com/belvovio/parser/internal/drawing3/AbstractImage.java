/*
 * Holds an image as a list of frames in an ImageHolder and offers opening, saving, rotating and
 * flipping, palette, resolution and flag queries on the current frame. Constructors and applyFrame
 * fill the holder, and almost every query goes through getFrame, which reads the holder's current
 * frame. A save hands a wrapped output stream and a CodecRegistry to the subclass's writeImage.
 * When the save parameters contain the encoder value 18 entry, the streams and registry are kept
 * in fields so setEncoderParameters and appendFrame can add frames, and a later
 * setEncoderParameters call carrying the value 20 entry ends that session. Subclasses supply
 * writeImage, encodeFrames, getNativePixelFormat and deepClone.
 */
package com.belvovio.parser.internal.drawing3;

import com.belvovio.parser.internal.common.port.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.common.port.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.common.port.runtime.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.parser.internal.common.port.runtime.internal.Exceptions.IO.IOException;
import com.belvovio.parser.internal.common.port.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.common.port.runtime.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.common.port.runtime.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.common.port.runtime.internal.Exceptions.Runtime.InteropServices.ExternalException;
import com.belvovio.parser.internal.common.port.runtime.internal.codecs.CodecRegistry;
import com.belvovio.parser.internal.common.port.runtime.internal.codecs.ImageIOHelper;
import com.belvovio.parser.internal.imaging.codec2.CodecInfo;
import com.belvovio.parser.internal.common.port.runtime.internal.imaging.Encoder;
import com.belvovio.parser.internal.common.port.runtime.internal.imaging.Frame;
import com.belvovio.parser.internal.common.port.runtime.internal.imaging.FrameDimension;
import com.belvovio.parser.internal.imaging.codec2.GammaTable;
import com.belvovio.parser.internal.imaging.codec2.ImageFormat2;
import com.belvovio.parser.internal.common.port.runtime.internal.imaging.ImageHolder;
import com.belvovio.parser.internal.imaging.codec2.MetafileImage;
import com.belvovio.parser.internal.common.port.runtime.internal.imaging.PixelFormat;
import com.belvovio.parser.internal.common.port.runtime.internal.imaging.PropertyItem;
import com.belvovio.parser.internal.common.port.runtime.internal.imaging.closeAll;
import com.belvovio.parser.internal.common.port.runtime.internal.imaging.dataStream;
import com.belvovio.parser.internal.common.port.runtime.internal.io.FileHelper;
import com.belvovio.parser.internal.common.port.runtime.internal.metrics.ColorMath;
import com.belvovio.parser.internal.common.port.runtime.internal.raster.Brush2;
import com.belvovio.parser.internal.common.port.runtime.internal.reflect.TypeUtils;
import com.belvovio.parser.internal.common.port.runtime.internal.transform.LabPaletteWriter;
import com.belvovio.parser.internal.common.port.runtime.internal.util.ArrayUtils;
import com.belvovio.parser.internal.common.port.runtime.internal.util.DateFormatter;
import com.belvovio.parser.internal.common.port.runtime.internal.util.DeepCloneable;
import com.belvovio.parser.internal.common.port.runtime.internal.util.FlagsEnum;
import com.belvovio.parser.internal.common.port.runtime.internal.util.FontStreamReader;
import com.belvovio.parser.internal.common.port.runtime.system.IDisposable;
import com.belvovio.parser.internal.common.port.runtime.system.SerializableAttribute;
import com.belvovio.parser.internal.common.port.runtime.system.io.FileStream;
import com.belvovio.parser.internal.common.port.runtime.system.io.MemoryStream;
import com.belvovio.parser.internal.common.port.runtime.system.io.Stream;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Disposal only clears the frame holder. Cloning is left entirely to subclasses through deepClone.
 */
public abstract class AbstractImage implements DeepCloneable, IDisposable {
    /**
     * Created once and never reassigned, so getImageHolder always returns the same holder for the
     * life of the object.
     */
    private final ImageHolder imageHolder = new ImageHolder();
    /**
     * Bits from ImageFlags are only ever ORed in, by setResolution and computeFlags, and never
     * cleared. A bit set by one call therefore stays set in every later getImageFlags result.
     */
    protected int imageFlags = 0;
    /**
     * True from a save whose parameters hold the value 18 entry. setEncoderParameters and
     * appendFrame throw InvalidOperationException while it is false.
     */
    protected boolean saving = false;
    /**
     * Kept only during a multi-frame save, so setEncoderParameters can add frames to the registry
     * and dispose it when the session ends.
     */
    private CodecRegistry encoderState = null;
    /**
     * Wrapped output stream from the multi-frame save, flushed and closed by the ending
     * setEncoderParameters call.
     */
    private ImageOutputStream outputStream = null;
    private Stream sourceStream = null;
    /**
     * Set only by save(String, CodecInfo, dataStream), so the ending setEncoderParameters call
     * closes just the file streams this class opened itself.
     */
    private boolean ownsSourceStream = false;

    @Override
    public void dispose() {
        imageHolder.clear();
    }

    protected void onReset() {
    }

    protected void onChanged(boolean b) {
    }

    protected AbstractImage() {
    }

    protected AbstractImage(Image image) {
        // With no format given, the frame is tagged as an in-memory BMP.
        this(image, ImageFormat2.getMemoryBmp());
    }

    protected AbstractImage(Image image, ImageFormat2 format) {
        // Builds a single page frame whose resolution is read from the AWT image's "dpiX"/"dpiY"
        // properties. Passing select=false first clears the holder, so the new object starts with
        // exactly this frame.
        applyFrame(new Frame(
                        image,
                        null,
                        format,
                        getImageResolution(image, "dpiX"),
                        getImageResolution(image, "dpiY"),
                        FrameDimension.page()),
                false);
    }

    /**
     * Reads an image property as a resolution and falls back to ColorMath.defaultResolution when
     * the value is unusable.
     */
    private float getImageResolution(Image image, String propertyName) {
        Object res = image.getProperty(propertyName, null);
        // Only a Float counts, so a missing property, Image.UndefinedProperty or a value of
        // another type such as a Double 300.0 all fall back to the default.
        if (res != null && !Image.UndefinedProperty.equals(res) && res instanceof Float) {
            return (Float) res;
        }
        return ColorMath.defaultResolution();
    }

    /**
     * With select false the holder is emptied first, so the frame replaces all existing frames.
     * With select true it is added beside them.
     */
    protected void applyFrame(Frame current, boolean select) {
        if (!select) {
            getImageHolder().clear();
        }
        getImageHolder().add(current);
    }

    public ImageHolder getImageHolder() {
        return imageHolder;
    }

    protected Frame getFrame() {
        return getImageHolder().current();
    }


    public static AbstractImage open(String fileName) {
        return open(fileName, false);
    }

    /**
     * Checks run in this order: null name gives ArgumentNullException, empty name gives
     * ArgumentException, and a missing file gives FileNotFoundException. Only then is the content
     * sniffed to choose the image class.
     */
    public static AbstractImage open(String fileName, boolean useEmbeddedColorManagement) {
        if (fileName == null) {
            throw new ArgumentNullException();
        }
        if (fileName.length() == 0) {
            throw new ArgumentException();
        }
        if (!FileHelper.exists(fileName)) {
            throw new FileNotFoundException(fileName);
        }
        // When ImageIOHelper.isImage accepts the file content, a MetafileImage is built; any other
        // content goes to Bitmap2 with the colour-management flag.
        if (isSupportedFile(fileName)) {
            return new MetafileImage(fileName);
        } else {
            return new Bitmap2(fileName, useEmbeddedColorManagement);
        }
    }

    @Override
    public abstract Object deepClone();

    /**
     * Tries the Bitmap2 stream constructor first. Any Throwable, Errors included, falls through to
     * decoding with ImageIO.
     */
    public static AbstractImage fromStream(Stream stream) {
        AbstractImage image;
        try {
            image = new Bitmap2(stream);
        } catch (Throwable t) {
            try {
                // Rewinds the stream because the failed constructor may already have consumed
                // bytes, and ImageIO must read from the start.
                stream.setPosition(0);
                image = Bitmap2.fromBufferedImage(ImageIO.read(stream.toInputStream()));
            } catch (java.io.IOException e) {
                // Checked java.io.IOException from ImageIO is rethrown as the port's IOException,
                // with the cause kept.
                throw new IOException(e.getMessage(), e);
            }
        }
        return image;
    }

    public static AbstractImage open(Stream stream, boolean flag) {
        return open(stream, flag, true);
    }

    /**
     * Uses the same content sniff as the file overload, so one input gives the same image class
     * whether it comes from a path or a stream.
     */
    public static AbstractImage open(Stream stream, boolean flag, boolean flag1) {
        return (ImageIOHelper.isImage(stream)) ?
                new MetafileImage(stream) :
                new Bitmap2(stream, flag);
    }

    /**
     * Opens the file briefly to sniff its content and closes it in finally, even when isImage
     * throws. A file that vanishes between the existence check and this open yields false, which
     * sends open to Bitmap2.
     */
    private static boolean isSupportedFile(String fileName) {
        FileStream stream = null;
        boolean result = true;
        try {
            stream = new FileStream(fileName, 3, 1);
            result = ImageIOHelper.isImage(stream);
        } catch (FileNotFoundException ignored) {
            result = false;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
        return result;
    }


    /**
     * Each constant is a distinct power of two, so the constants combine with | and are tested
     * with &. The static block registers display names with the same numeric values for the
     * flags-enum machinery.
     */
    @FlagsEnum
    public static final class ImageFlags extends com.belvovio.parser.internal.common.port.runtime.system.Enum {
        public static final int None = 0;
        public static final int Scalable = 1;
        public static final int HasAlpha = 2;
        public static final int HasTranslucent = 4;
        public static final int PartiallyScalable = 8;
        public static final int ColorSpaceRgb = 16;
        public static final int ColorSpaceCmyk = 32;
        public static final int ColorSpaceGray = 64;
        public static final int ColorSpaceYCbCr = 128;
        public static final int ColorSpaceYcck = 256;
        public static final int HasRealDpi = 4096;
        public static final int HasRealPixelSize = 8192;
        public static final int ReadOnly = 65536;
        public static final int Caching = 131072;
        public static final int HasFormatBit = 262144;

        static {
            register(new FlaggedEnum(ImageFlags.class, Integer.class) {
                {
                    this.addConstant("ImageFlagsNone", 0L);
                    this.addConstant("ImageFlagsScalable", 1L);
                    this.addConstant("ImageFlagsHasAlpha", 2L);
                    this.addConstant("ImageFlagsHasTranslucent", 4L);
                    this.addConstant("ImageFlagsPartiallyScalable", 8L);
                    this.addConstant("ImageFlagsColorSpaceRGB", 16L);
                    this.addConstant("ImageFlagsColorSpaceCMYK", 32L);
                    this.addConstant("ImageFlagsColorSpaceGRAY", 64L);
                    this.addConstant("ImageFlagsColorSpaceYCBCR", 128L);
                    this.addConstant("ImageFlagsColorSpaceYCCK", 256L);
                    this.addConstant("ImageFlagsHasRealDPI", 4096L);
                    this.addConstant("ImageFlagsHasRealPixelSize", 8192L);
                    this.addConstant("ImageFlagsReadOnly", 65536L);
                    this.addConstant("ImageFlagsCaching", 131072L);
                }
            });
        }
    }

    /**
     * Returns bits 8 to 15 of the value. For example, 0x1234 gives 0x12, which is 18, and any
     * value with those bits all zero gives 0. setMetadata stores this result as "bitspPixel".
     */
    public static int extractHighByte(int i) {
        return (i & 0xFF00) > 0 ? (i >> 8) & 0x000000FF : 0;
    }

    public static boolean hasReadOnlyFlag(int flags) {
        return (flags & ImageFlags.ReadOnly) != 0;
    }

    public static boolean hasReservedFlag(int flags) {
        return (flags & ImageFlags.HasFormatBit) != 0;
    }

    public static boolean hasExtendedFlag(int flags) {
        // Tests bit 0x80000, which no ImageFlags constant names.
        return (flags & 0x80000) != 0;
    }

    public static boolean hasHighFlagE(int flags) {
        return (flags & 0x200000) != 0;
    }

    public static boolean hasHighFlagF(int flags) {
        return (flags & 0x100000) != 0;
    }

    /**
     * The first array element is an out-parameter that always receives 2, so callers must pass an
     * array of at least one element. The rectangle starts at the origin and uses the pixel width
     * and height.
     */
    public RectangleF2 getBounds(int[] pageUnit) {
        pageUnit[0] = 2;
        return new RectangleF2(0f, 0f, this.getWidth(), this.getHeight());
    }

    public dataStream getEncoderParameters(DateFormatter encoderID) {
        throw new NotImplementedException();
    }

    /**
     * Only checks that the dimension is supported for the image format and throws
     * ExternalException otherwise. No frame is added, and the current frame count is returned.
     */
    public int addFrame(FrameDimension dimension) {
        validateFormat(dimension);
        return getImageHolder().count();
    }

    public PropertyItem getPropertyItem(int propid) {
        throw new NotImplementedException();
    }

    public void setActiveFrame(int index) {
        throw new NotImplementedException();
    }

    /**
     * Works only on raster frames. Each case builds a transform that keeps the result in the
     * positive quadrant. For case 1, a point (x, y) is first translated to (x, y-h) and then
     * rotated by 90 degrees to (h-y, x), so the origin lands at (h, 0). For case 2, (x, y) maps to
     * (w-x, h-y). Values outside 0 to 7 throw ArgumentException.
     */
    public void rotateFlip(int rotateFlipType) {
        if (!(getFrame().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        }
        AffineTransform affineTransform;
        switch (rotateFlipType) {
            case 0:
                // Type 0 leaves the image untouched and skips building a new image.
                return;
            case 1:
                affineTransform = AffineTransform.getRotateInstance(Math.PI / 2.0);
                affineTransform.translate(0.0, -getHeight());
                break;
            case 2:
                affineTransform = AffineTransform.getScaleInstance(-1.0, -1.0);
                affineTransform.translate(-getWidth(), -getHeight());
                break;
            case 3:
                affineTransform = AffineTransform.getRotateInstance(-Math.PI / 2.0);
                affineTransform.translate(-getWidth(), 0.0);
                break;
            case 4:
                affineTransform = AffineTransform.getScaleInstance(-1.0, 1.0);
                affineTransform.translate(-getWidth(), 0.0);
                break;
            case 5:
                affineTransform = AffineTransform.getRotateInstance(Math.PI / 2.0);
                affineTransform.scale(1.0, -1.0);
                break;
            case 6:
                affineTransform = AffineTransform.getScaleInstance(1.0, -1.0);
                affineTransform.translate(0.0, -getHeight());
                break;
            case 7:
                affineTransform = AffineTransform.getRotateInstance(Math.PI / 2.0);
                affineTransform.scale(-1.0, 1.0);
                affineTransform.translate(-getWidth(), -getHeight());
                break;
            default:
                throw new ArgumentException();
        }
        // Bilinear interpolation is used. The result replaces only the current frame's image, so
        // other frames in the holder keep their orientation.
        LabPaletteWriter op = new LabPaletteWriter(affineTransform, AffineTransformOp.TYPE_BILINEAR);
        getFrame().setImage(op.apply((BufferedImage) getFrame().getImage(), null));
    }

    /**
     * Subclasses write the encoded image to the wrapped stream. They also get the raw caller
     * stream, the codec registry and the parameters, which may be null.
     */
    protected abstract void writeImage(ImageOutputStream stream, Stream secondaryStream, CodecRegistry encoderState, dataStream encoderParameters);


    /**
     * Decides from the value 18 entry whether this is a multi-frame save, writes the first image
     * through writeImage, and flushes both streams. In the multi-frame case it keeps the wrapped
     * stream, the raw stream and the registry in fields for setEncoderParameters and appendFrame.
     * ownsSourceStream is reset here, so only the path overload can mark the stream as owned.
     */
    public void save(Stream stream, CodecInfo encoder, dataStream encoderParameters) {
        if (encoder == null) {
            throw new ArgumentNullException("encoder", "Value cannot be null.");
        }
        saving = hasCompressionParam(encoderParameters);
        ownsSourceStream = false;
        CodecRegistry registry = CodecRegistry.forParams(encoder.getEncoderParams());
        registry.setSaving(saving);
        try {
            // Wraps the caller's stream. Both the wrapper and the stream are flushed before
            // returning, so the written bytes reach the caller's stream.
            ImageOutputStream s = new createBlankPng(stream);
            writeImage(s, stream, registry, encoderParameters);
            s.flush();
            stream.flush();
            if (saving) {
                this.outputStream = s;
                this.sourceStream = stream;
                this.encoderState = registry;
            }
        } catch (java.io.IOException e) {
            throw new IOException(e.getMessage(), e);
        } finally {
            // A single-frame save disposes the registry here. A multi-frame save leaves it to the
            // ending setEncoderParameters call.
            if (!saving) {
                registry.dispose();
            }
        }
    }


    public void save(String path, CodecInfo guid, dataStream dataStream) {
        Stream stream = new FileStream(path, 2);
        save(stream, guid, dataStream);
        // The file stays open during a multi-frame save, because setEncoderParameters still writes
        // to it. It is then closed by the ending setEncoderParameters call.
        if (!saving) {
            stream.close();
        } else {
            ownsSourceStream = true;
        }
    }

    public void save(String filename) {
        save(filename, getFormatType());
    }

    /**
     * Renders into a MemoryStream first and then copies the whole buffer to the caller's
     * OutputStream in one write. The stream length is cast to int for the buffer size.
     */
    public void save(OutputStream outputStream, ImageFormat2 format) throws java.io.IOException {
        Stream memStream = new MemoryStream();
        save(memStream, format);
        memStream.setPosition(0);
        byte[] buffer = new byte[(int) memStream.getLength()];
        memStream.read(buffer, 0, buffer.length);
        outputStream.write(buffer, 0, buffer.length);
    }

    /**
     * Goes through the checked path, so a codec whose encoder parameters do not match the format
     * is rejected.
     */
    public void save(Stream stream, ImageFormat2 format) {
        saveToStream(stream, format, true);
    }

    private void saveUnchecked(Stream stream, ImageFormat2 format) {
        saveToStream(stream, format, false);
    }

    /**
     * Saving a non-icon image as Icon switches the target to PNG. The codec is then looked up from
     * the format's parameters.
     */
    private void saveToStream(Stream stream, ImageFormat2 format, boolean auto) {
        if (!getFormatType().getGuid().equals(ImageFormat2.getIcon().getGuid())
                && ImageFormat2.getIcon().getGuid().equals(format.getGuid())) {
            format = ImageFormat2.getPng();
        }
        CodecInfo info = CodecRegistry.codecFor(CodecRegistry.paramsFor(format));
        // Only the checked path throws, and only when a codec was found whose encoder parameters
        // differ from the format's GUID. A null codec passes this test.
        if ((auto)
                && info != null
                && !info.getEncoderParams().equals(CodecRegistry.paramsFor(format).getGuid())) {
            throw new ArgumentNullException("codec not found (" + format.getGuid().toString() + ") codec=" + info.getMimeType() + ":" + info.getDecoderParams());
        }
        // Parameters are null, so hasCompressionParam is false and this is always a single-frame
        // save. A null codec makes save throw ArgumentNullException.
        save(stream, info, null);
    }

    /**
     * Uses the unchecked path and always closes the file, even when the save fails.
     */
    public void save(String filename, ImageFormat2 format) {
        Stream stream = new FileStream(filename, 2);
        try {
            saveUnchecked(stream, format);
        } finally {
            stream.close();
        }
    }

    /**
     * Rejects zero, negative and NaN values. The NaN checks are needed because NaN <= 0 is false
     * and would otherwise pass. A valid call also sets HasRealDpi.
     */
    public void setResolution(float greaterX, float greaterY) {
        if (greaterX <= 0.0f || greaterY <= 0.0f
                || Float.valueOf(greaterX).isNaN() || Float.valueOf(greaterY).isNaN()) {
            throw new ArgumentException("Parameter is not valid");
        }
        getFrame().setDpiX(greaterX);
        getFrame().setDpiY(greaterY);
        this.imageFlags |= ImageFlags.HasRealDpi;
    }

    /**
     * Valid only during a multi-frame save. Parameters with the value 20 entry end the session.
     * Any other parameters must pass the format-specific check; the current frame then gets its
     * metadata and is handed to the registry. If validation throws, the session stays open because
     * closeStream is false.
     */
    public void setEncoderParameters(dataStream parameters) {
        if (parameters == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }
        if (!saving) {
            throw new InvalidOperationException("Save method should be called before");
        }
        boolean closeStream = hasMultiFrameParam(parameters);
        try {
            if (closeStream) {
                // With the value 20 entry, the registry's pending state is discarded before the
                // finally block disposes it.
                encoderState.discard();
            } else {
                if (!isEncoderParamValid(encoderState, parameters)) {
                    throw new ArgumentException("Parameter is not valid.", "encoderParams");
                }
                Frame frame = getFrame();
                setMetadata(parameters, frame);
                encoderState.applyFrame(frame);
            }
        } finally {
            if (closeStream) {
                // Ends the session: the registry is switched off, disposed and dropped, so a later
                // appendFrame or setEncoderParameters would find encoderState null.
                encoderState.setSaving(false);
                encoderState.dispose();
                encoderState = null;
                if (outputStream != null) {
                    try {
                        // Flush and close errors on the wrapper are swallowed so that the source
                        // stream is still handled.
                        outputStream.flush();
                        outputStream.close();
                        outputStream = null;
                    } catch (java.io.IOException ignore) {
                    }
                    try {
                        // The source stream is flushed here, and closed only when save(String...)
                        // opened it; otherwise the caller owns it.
                        sourceStream.flush();
                        if (ownsSourceStream) {
                            sourceStream.close();
                        }
                        sourceStream = null;
                    } catch (IOException ignore) {
                    }
                }
            }
        }
    }

    /**
     * Adds another image's current frame to the open multi-frame save. The metadata is computed by
     * that other image, so its own pixel format and resolution are recorded. An image with an
     * empty holder is skipped without error, once the parameters have passed validation.
     */
    public void appendFrame(AbstractImage imageToAppend, dataStream parameters) {
        if (imageToAppend == null) {
            throw new ArgumentNullException("image");
        }
        if (parameters == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }
        if (!saving) {
            throw new InvalidOperationException("Save method should be called before");
        }
        if (isEncoderParamValid(encoderState, parameters)) {
            ImageHolder holderToAppend = imageToAppend.getImageHolder();
            if (holderToAppend != null && holderToAppend.count() > 0) {
                Frame frame = holderToAppend.current();
                imageToAppend.setMetadata(parameters, frame);
                encoderState.applyFrame(frame);
            }
        } else {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }
    }

    private boolean hasCompressionParam(dataStream parameters) {
        return hasParameter(parameters, 18);
    }

    /**
     * Each multi-frame format requires one entry: TIFF needs value 23, GIF needs 21 and Icon needs
     * 22. Any other format always fails, so setEncoderParameters and appendFrame throw
     * ArgumentException for it.
     */
    private boolean isEncoderParamValid(CodecRegistry registry, dataStream parameters) {
        if (registry.getFormat().equals(ImageFormat2.getTiff())) {
            return hasFrameCountParam(parameters);
        } else if (registry.getFormat().equals(ImageFormat2.getGif())) {
            return hasColorDepthParam(parameters);
        } else if (registry.getFormat().equals(ImageFormat2.getIcon())) {
            return hasRowsPerStripParam(parameters);

        }
        return false;
    }

    private boolean hasMultiFrameParam(dataStream parameters) {
        return hasParameter(parameters, 20);
    }

    private boolean hasFrameCountParam(dataStream parameters) {
        return hasParameter(parameters, 23);
    }

    private boolean hasColorDepthParam(dataStream parameters) {
        return hasParameter(parameters, 21);
    }

    private boolean hasRowsPerStripParam(dataStream parameters) {
        return hasParameter(parameters, 22);
    }

    /**
     * Looks for an entry whose encoder equals Encoder.guid and whose value equals the requested
     * type. A null parameters object or a null list gives false. A null element throws, even when
     * a match was already found, because the loop does not stop early.
     */
    private boolean hasParameter(dataStream parameters, int type) {
        boolean found = false;
        if (parameters != null && parameters.getParameters() != null) {
            for (closeAll p : parameters.getParameters()) {
                if (p == null) {
                    throw new ArgumentNullException("param can't be null");
                }
                if (p.getEncoder().equals(Encoder.guid) && p.getEncoderValue() == type) {
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * Records the pixel format, its high byte, and both resolutions after the at-or-below-1
     * default substitution. Each encoder parameter is stored as a four-element array: guid, value,
     * type and number of values.
     */
    protected void setMetadata(dataStream encoderParameters, Frame current) {
        int pixelFormat = getPixelFormat();
        current.setProperty("pixelFormat", Integer.valueOf(pixelFormat));
        current.setProperty("bitspPixel", Integer.valueOf(extractHighByte(pixelFormat)));
        current.setProperty("dpiX", Float.valueOf(getHorizontalResolution()));
        current.setProperty("dpiY", Float.valueOf(getVerticalResolution()));
        if (encoderParameters != null) {
            closeAll[] params = encoderParameters.getParameters();
            Object[] eps = new Object[params.length];
            int i = 0;
            for (closeAll param : params) {
                Object[] prm = new Object[]{
                        param.getEncoder().getGuid(),
                        param.getEncoderValue(),
                        param.getType(),
                        param.getNumberOfValues()
                };
                eps[i++] = prm;
            }
            current.setProperty("encoderParameters", eps);
        }
    }

    /**
     * After the dimension check, the position must lie in [0, count). With three frames, position
     * 3 throws ExternalException. A valid position becomes the selected frame and the method
     * returns 0.
     */
    public int addFrame(FrameDimension dimension, int position) {
        validateFormat(dimension);
        if (position < 0 || position >= getImageHolder().count()) {
            throw new ExternalException("A generic error occurred in GDI+.");
        }
        getImageHolder().select(position);
        return 0;
    }

    public void setPropertyItem(PropertyItem propertyItem) {
        throw new NotImplementedException();
    }

    /**
     * Bitmaps compute their flags from the current raster. Metafiles return a fixed constant. Any
     * other format type throws IllegalStateException.
     */
    public int getImageFlags() {
        if (getFormatType().isBitmap()) {
            return computeFlags();
        } else if (getFormatType().isMetafile()) {
            return 327683;
        } else {
            throw new IllegalStateException("unknown type of image");
        }
    }

    /**
     * A JPEG whose colour model is 24-bit RGB is reported as YCbCr. Every other image reports its
     * model's colour-space type unchanged.
     */
    private int getColorSpaceType(ColorModel colorModel) {
        if (getFormatType().equals(ImageFormat2.getJpeg())
                && colorModel.getColorSpace().getType() == ColorSpace.TYPE_RGB
                && colorModel.getPixelSize() == 24) {
            return ColorSpace.TYPE_YCbCr;
        } else {
            return colorModel.getColorSpace().getType();
        }
    }

    private int computeFlags() {
        // Assumes the current frame holds a BufferedImage. Colour-space types other than RGB,
        // CMYK, gray and YCbCr add no colour-space bit.
        ColorModel colorModel = ((BufferedImage) getFrame().getImage()).getColorModel();
        int colorSpace = getColorSpaceType(colorModel);
        if (colorSpace == ColorSpace.TYPE_RGB) {
            this.imageFlags |= ImageFlags.ColorSpaceRgb;
        } else if (colorSpace == ColorSpace.TYPE_CMYK) {
            this.imageFlags |= ImageFlags.ColorSpaceCmyk;
        } else if (colorSpace == ColorSpace.TYPE_GRAY) {
            this.imageFlags |= ImageFlags.ColorSpaceGray;
        } else if (colorSpace == ColorSpace.TYPE_YCbCr) {
            this.imageFlags |= ImageFlags.ColorSpaceYCbCr;
        }

        if (colorModel.hasAlpha()) {
            this.imageFlags |= ImageFlags.HasAlpha;
        }
        // BMP images never gain HasRealDpi here; other formats gain it when either stored DPI is
        // positive.
        if (!getFormatType().equals(ImageFormat2.getBmp()) && (getFrame().getDpiX() > 0 || getFrame().getDpiY() > 0)) {
            this.imageFlags |= ImageFlags.HasRealDpi;
        }
        if (getFormatType().equals(ImageFormat2.getJpeg())) {
            this.imageFlags |= ImageFlags.PartiallyScalable;
        }
        return this.imageFlags;
    }

    /**
     * Reports a single dimension, taken from the current frame only.
     */
    public DateFormatter[] getFrameDimensions() {
        return new DateFormatter[]{getFrame().getDimension().getParams()};
    }

    public int getHeight() {
        return getFrame().getImage().getHeight(null);
    }

    public float getHorizontalResolution() {
        // A stored DPI of 1 or less counts as unset, so 0 or 1.0 returns the default while 72
        // returns 72.
        if (getFrame().getDpiX() <= 1.0f) {
            return ColorMath.defaultResolution();
        } else {
            return getFrame().getDpiX();
        }
    }

    /**
     * Indexed models get a palette built from their colour map. A non-indexed raster whose pixel
     * format is 198659, as toNativeFormat gives for TYPE_BYTE_GRAY, gets a 256-entry table. All
     * other rasters get an empty table.
     */
    public GammaTable getPalette() {
        if (!(getFrame().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        }
        ColorModel cm = ((BufferedImage) getFrame().getImage()).getColorModel();
        if (cm instanceof IndexColorModel) {
            return createPalette((IndexColorModel) cm);
        } else if (getPixelFormat() == 198659) {
            return GammaTable.create(256);
        }

        return GammaTable.empty();
    }

    /**
     * PNG images with pixel format 196865 get flags 0. Otherwise the flags are built from bits 1,
     * 2 and 4. For example, 198659 without alpha gives 0 | 0 | 4 = 4, and 196865 without alpha
     * outside PNG gives 2.
     */
    private GammaTable createPalette(IndexColorModel colorModel) {
        int pixelFormat = getPixelFormat();
        if (pixelFormat == 196865
                && ImageFormat2.getPng().equals(getFrame().getFormat())) {
            return GammaTable.create(0, createColors(colorModel));
        } else {
            return GammaTable.create((colorModel.hasAlpha()
                            && PixelFormat.hasFormatBit(pixelFormat, 262144) ? 1 : 0) |
                            (pixelFormat == 196865 ? 2 : 0) |
                            (pixelFormat != 196865 && pixelFormat != 197634 ? 4 : 0),
                    createColors(colorModel));
        }
    }

    /**
     * One Color2 per colour-map entry, built from the ARGB int that IndexColorModel.getRGB returns
     * for that index.
     */
    private Color2[] createColors(IndexColorModel colorModel) {
        Color2[] colors =
                (Color2[]) ArrayUtils.toArray(
                        ArrayUtils.newArray(TypeUtils.arrayTypeOf(Color2.class), colorModel.getMapSize()));
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color2.fromArgb(colorModel.getRGB(i));
        }
        return colors;
    }

    /**
     * Only indexed rasters are changed. A non-indexed raster keeps its image and returns without
     * error.
     */
    public void setPalette(GammaTable gammaTable) {
        if (!(getFrame().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        }
        BufferedImage image = (BufferedImage) getFrame().getImage();
        ColorModel cm = image.getColorModel();
        if (cm instanceof IndexColorModel) {
            applyPalette(gammaTable, image, (IndexColorModel) cm);
        }
    }

    /**
     * Uses 3 or 4 bytes per entry, moving to 4 when the new palette has a fully transparent
     * colour. Map entries cycle through the palette, so a 4-entry map with 2 colours uses 0, 1, 0,
     * 1. An empty palette makes i % 0 throw ArithmeticException when the map is non-empty.
     */
    private void applyPalette(GammaTable gammaTable, BufferedImage image, IndexColorModel cm) {
        boolean hasAlpha = hasTransparentColor(gammaTable);
        int bytesPerPixel = cm.getNumComponents();
        if (bytesPerPixel < 4 && hasAlpha) {
            bytesPerPixel++;
        }
        int numComponents = cm.getMapSize();
        byte[] data = new byte[numComponents * bytesPerPixel];
        Color2[] colors = gammaTable.getColors();
        for (int i = 0; i < numComponents; i++) {
            Color2 c = colors[i % colors.length];
            data[i * bytesPerPixel] = c.getBlue();
            data[i * bytesPerPixel + 1] = c.getGreen();
            data[i * bytesPerPixel + 2] = c.getRed();
            if (bytesPerPixel > 3) {
                data[i * bytesPerPixel + 3] = c.getAlpha();
            }
        }
        replaceImage(image, new IndexColorModel(cm.getPixelSize(), colors.length, data, 0, hasAlpha || cm.hasAlpha()));
    }

    private void replaceImage(BufferedImage srcImage, IndexColorModel cm) {
        // The four-argument BufferedImage constructor accepts only TYPE_BYTE_BINARY or
        // TYPE_BYTE_INDEXED with an IndexColorModel. The current pixel format must therefore map
        // to one of those through toPixelFormatId, as 196865, 197634 and 198659 do.
        BufferedImage destImage = new BufferedImage(
                srcImage.getWidth(null),
                srcImage.getHeight(null),
                toPixelFormatId(getPixelFormat()), cm);
        Graphics2D g = destImage.createGraphics();
        // Drawing the old image onto the new one re-maps every pixel through the new colour model.
        // The result then replaces the current frame's image.
        g.drawImage(srcImage, 0, 0, null);
        g.dispose();
        getFrame().setImage(destImage);
    }

    /**
     * Only a fully transparent entry, with alpha 0, counts. Partly transparent entries do not add
     * the alpha byte.
     */
    private boolean hasTransparentColor(GammaTable gammaTable) {
        boolean hasTransparency = false;
        Color2[] colors = gammaTable.getColors();
        for (Color2 c : colors) {
            if (c.getAlpha() == 0) {
                hasTransparency = true;
                break;
            }
        }
        return hasTransparency;
    }

    public SizeF2 getSize() {
        return new SizeF2(this.getWidth(), this.getHeight());
    }

    protected abstract Image[] encodeFrames(Image []images);

    protected abstract int getNativePixelFormat();

    // Maps a BufferedImage type (and bit depth for binary images) to a pixel format code.
    protected static int toNativeFormat(int type, int bitsPerPixel) {
        // Gray and indexed byte images share 198659. Binary images are split by depth: 1 bit, 8
        // bits, or any other depth such as 2 or 4, which gives 197634. Unlisted types give 0.
        switch (type) {
            case BufferedImage.TYPE_INT_RGB:
                return 139273;
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_4BYTE_ABGR:
                return 2498570;
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
                return 925707;
            case BufferedImage.TYPE_3BYTE_BGR:
                return 137224;
            case BufferedImage.TYPE_USHORT_565_RGB:
                return 135174;
            case BufferedImage.TYPE_USHORT_555_RGB:
                return 135173;
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_BYTE_INDEXED:
                return 198659;
            case BufferedImage.TYPE_USHORT_GRAY:
                return 1052676;
            case BufferedImage.TYPE_BYTE_BINARY:
                switch (bitsPerPixel) {
                    case 1:
                        return 196865;
                    case 8:
                        return 198659;
                    default:
                        return 197634;
                }
            default:
                return 0;
        }
    }

    // Maps a pixel format code back to a BufferedImage type.
    public static int toPixelFormatId(int pixelFormat) {
        // This is not an exact inverse of toNativeFormat. 198659 always becomes TYPE_BYTE_INDEXED,
        // even when it came from TYPE_BYTE_GRAY, and 2498570 becomes TYPE_4BYTE_ABGR, even when it
        // came from TYPE_INT_ARGB. Unknown codes, 0 included, become TYPE_INT_ARGB.
        switch (pixelFormat) {
            case 135173:
                return BufferedImage.TYPE_USHORT_555_RGB;
            case 135174:
                return BufferedImage.TYPE_USHORT_565_RGB;
            case 137224:
                return BufferedImage.TYPE_3BYTE_BGR;
            case 139273:
                return BufferedImage.TYPE_INT_RGB;
            case 196865:
            case 197634:
                return BufferedImage.TYPE_BYTE_BINARY;
            case 198659:
                return BufferedImage.TYPE_BYTE_INDEXED;
            case 925707:
                return BufferedImage.TYPE_4BYTE_ABGR_PRE;
            case 1052676:
                return BufferedImage.TYPE_USHORT_GRAY;
            case 2498570:
                return BufferedImage.TYPE_4BYTE_ABGR;
            default:
                return BufferedImage.TYPE_INT_ARGB;
        }
    }

    public int getPixelFormat() {
        return getNativePixelFormat();
    }

    public int[] getColorTable() {
        throw new NotImplementedException();
    }

    public PropertyItem[] getPropertyItems() {
        throw new NotImplementedException();
    }

    public ImageFormat2 getFormatType() {
        return getFrame().getFormat();
    }

    public Size2 getSizeF() {
        return new Size2(this.getWidth(), this.getHeight());
    }

    public float getVerticalResolution() {
        if (getFrame().getDpiY() <= 1.0f) {
            return ColorMath.defaultResolution();
        } else {
            return getFrame().getDpiY();
        }
    }

    public int getWidth() {
        return getFrame().getImage().getWidth(null);
    }

    public AbstractImage resize(int width, int height, Lockable lockable, FontStreamReader readableFontStream) {
        // Negative sizes, or a positive width with a zero height, throw OutOfMemoryException.
        // Scaling uses the AWT default algorithm, and the result keeps this image's format and
        // native pixel format.
        if (width < 0 || height < 0 || width > 0 && height == 0) {
            throw new OutOfMemoryException();
        }
        Image image = getFrame().getImage();
        Image scaled = image.getScaledInstance(width, height, Image.SCALE_DEFAULT);
        return fromImage(scaled, getFormatType(), getNativePixelFormat());
    }

    @SerializableAttribute
    public interface Lockable {
        boolean isLocked();
    }


    /**
     * A BufferedImage is wrapped directly. Any other Image, such as the result of
     * getScaledInstance, is first drawn onto a new raster of the given native pixel format.
     */
    static AbstractImage fromImage(Image resizable, ImageFormat2 imageFormat, int nativeFormat) {
        if (resizable instanceof BufferedImage) {
            return new Bitmap2(resizable, imageFormat);
        } else {
            BufferedImage newImage = Brush2.createImage(
                    resizable.getWidth(null),
                    resizable.getHeight(null),
                    nativeFormat);
            Graphics2D graphics = newImage.createGraphics();
            graphics.drawImage(resizable, 0, 0, null);
            graphics.dispose();
            return new Bitmap2(newImage, imageFormat);
        }
    }


    /**
     * Reads the whole input into memory in 10240-byte chunks until end of stream and returns an
     * ImageInputStream over the copy. The source stream is left open.
     */
    public static ImageInputStream toImageInputStream(InputStream input) throws java.io.IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[10240];
        int read;
        while ((read = input.read(buffer)) >= 0) {
            output.write(buffer, 0, read);
        }
        output.close();
        buffer = output.toByteArray();
        return ImageIO.createImageInputStream(new ByteArrayInputStream(buffer));
    }

    /**
     * Copies an ImageInputStream to its end into memory and returns a byte-array InputStream over
     * the copy. The source stream is left open.
     */
    public static InputStream toInputStream(ImageInputStream input) throws java.io.IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[10240];
        int read;
        while ((read = input.read(buffer)) >= 0) {
            output.write(buffer, 0, read);
        }
        output.close();
        buffer = output.toByteArray();
        return new ByteArrayInputStream(buffer);
    }

    /**
     * Compares GUIDs against the dimensions the current format allows and throws ExternalException
     * when none matches.
     */
    private void validateFormat(FrameDimension dimension) {
        FrameDimension[] types = getSupportedTypes();
        boolean found = false;
        for (FrameDimension type : types) {
            if (DateFormatter.equalsGuid(dimension.getGuid(), type.getGuid())) {
                found = true;
                break;
            }
        }
        if (!found) {
            throw new ExternalException("A generic error occurred in GDI+.");
        }
    }

    /**
     * TIFF and all unlisted formats allow only pages, GIF allows only time, and Icon allows page,
     * time and resolution.
     */
    private FrameDimension[] getSupportedTypes() {
        ImageFormat2 format = getFormatType();
        if (format.equals(ImageFormat2.getTiff())) {
            return new FrameDimension[]{FrameDimension.page()};
        } else if (format.equals(ImageFormat2.getGif())) {
            return new FrameDimension[]{FrameDimension.time()};
        } else if (format.equals(ImageFormat2.getIcon())) {
            return new FrameDimension[]{
                    FrameDimension.page(),
                    FrameDimension.time(),
                    FrameDimension.resolution()};
        } else {
            return new FrameDimension[]{FrameDimension.page()};
        }
    }

    /**
     * A null image gives null. Otherwise the AWT image of the holder's current frame is returned,
     * not a copy.
     */
    public static Image toNativeImage(AbstractImage abstractImage) {
        return abstractImage == null
                ? null
                : abstractImage.getImageHolder().current().getImage();
    }
}
