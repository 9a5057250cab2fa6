/*
 * Defines the shared base for images held as a collection of frames, with the active frame
 * supplying the width, height, resolution, format and pixel data for almost every query. Images
 * are opened through static factories that try a bitmap first and fall back to a metafile.
 * Pixel-format codes are inspected through bit masks and mapped to and from image types. Saving
 * runs in two modes: a single-shot save that encodes and releases the stream at once, or a
 * multi-frame save that keeps the codec and stream open until a later saveFrame call flushes them.
 * Palette edits rebuild the active frame's image around a new indexed colour model.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.ByteSequence;
import com.belvovio.parser.internal.core.compat.net.internal.lang.ArrayFactory;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DataBuffer2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.EnumHelper;
import com.belvovio.parser.internal.core.compat.net.internal.imaging.FrameCollection;
import com.belvovio.parser.internal.core.compat.net.internal.imaging.Frame;
import com.belvovio.parser.internal.metafile.render.EncoderParameters;
import com.belvovio.parser.internal.metafile.render.EncoderParameter;
import com.belvovio.parser.internal.metafile.render.EncoderQuality;
import com.belvovio.parser.internal.metafile.render.CodecInfo;
import com.belvovio.parser.internal.core.compat.net.internal.imaging.FrameDimension;
import com.belvovio.parser.internal.core.compat.net.internal.imaging.ColorPalette;
import com.belvovio.parser.internal.core.compat.net.internal.imaging.PixelFormats;
import com.belvovio.parser.internal.core.compat.net.internal.imaging.PixelMapper;
import com.belvovio.parser.internal.metafile.render.Metafile2;
import com.belvovio.parser.internal.core.compat.net.internal.io.Stream2;
import com.belvovio.parser.internal.core.compat.net.internal.io.StreamFactory;
import com.belvovio.parser.internal.core.compat.net.internal.io.FileStream2;
import com.belvovio.parser.internal.core.compat.net.internal.util.Ref2;
import com.belvovio.parser.internal.core.compat.net.internal.metrics.FontMath;
import com.belvovio.parser.internal.core.compat.net.internal.codecs.EncodingCodec;
import com.belvovio.parser.internal.core.compat.net.internal.transform.ImageTransform;
import com.belvovio.parser.internal.core.compat.net.internal.raster.ImageFactory;
import com.belvovio.parser.internal.core.compat.net.system.drawing.ImageFormat;
import com.belvovio.parser.internal.core.compat.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.compat.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.compat.net.system.exceptions.IO.FileNotFoundException;
import com.belvovio.parser.internal.core.compat.net.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.compat.net.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.compat.net.system.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.core.compat.net.system.exceptions.Runtime.InteropServices.ExternalException;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Subclasses supply the frame encoder, the pixel-format code and image extraction; everything else
 * works on the frames collection and the save state below.
 */
public abstract class RasterImage2 implements com.belvovio.parser.internal.c.a.n.internal.unsigned.DeepCloneable, com.belvovio.parser.internal.c.a.n.internal.unsigned.Disposable {
    /**
     * Every query goes through this collection's current frame, so it must hold at least one frame
     * before width, height or format are read.
     */
    private final FrameCollection frames = new FrameCollection();
    /**
     * Accumulates ImageFlags bits; setResolution and updateFlags only OR bits in, so once set a
     * bit stays set for the life of the object.
     */
    protected int flags = 0;
    /**
     * True only between a saveToStream whose parameters request a multi-frame save and the end of
     * that image's use; saveFrame and saveFrameFrom refuse to run while it is false.
     */
    protected boolean saving = false;
    /**
     * Held only during a multi-frame save so that later frames can be added to the same codec;
     * saveFrame disposes it and sets it back to null when it flushes.
     */
    private EncodingCodec encodingCodec = null;
    /**
     * The image output stream left open by a multi-frame save; the flushing saveFrame flushes and
     * closes it.
     */
    private ImageOutputStream outputStream = null;
    /**
     * The caller's stream behind outputStream, released by the flushing saveFrame once the image
     * stream is closed.
     */
    private Stream2 outputSource = null;

    @Override
    public void dispose() {
        this.frames.clear();
    }

    protected void onReset() {
    }

    protected void onSaving(boolean value) {
    }

    protected RasterImage2() {

    }

    protected RasterImage2(Image image) {
        this(image, ImageFormat.getMemoryBmp());
    }

    protected RasterImage2(Image image, ImageFormat format) {
        this.addFrame(new Frame(image, null, format, readResolution(image, "dpiX"), readResolution(image, "dpiY"), FrameDimension.page()), false);
    }

    /**
     * Reads a resolution from an AWT image property, falling back to the default DPI when the
     * value is missing or of another type.
     */
    private float readResolution(Image image, String property) {
        Object dpi = image.getProperty(property, null);
        // Only a Float is accepted; a null, UndefinedProperty, or a Double or Integer value all
        // take the default branch.
        if (dpi != null && !Image.UndefinedProperty.equals(dpi) && dpi instanceof Float) {
            return (Float) dpi;
        }
        return FontMath.defaultDpi();
    }

    /**
     * With multi false the collection is cleared first, so the image ends up holding only the new
     * frame; with true the frame is appended.
     */
    protected void addFrame(Frame frame, boolean multi) {
        if (!multi) {
            this.getFrames().clear();
        }

        this.getFrames().add(frame);
    }

    public FrameCollection getFrames() {
        return frames;
    }

    protected Frame getActiveFrame() {
        return this.getFrames().current();
    }

    /**
     * Validates the name and the file's existence before any decoding, so the three failure cases
     * raise distinct exception types.
     */
    public static RasterImage2 open(String filename) {
        if (filename == null) {
            throw new ArgumentNullException();
        }
        if (filename.length() == 0) {
            throw new ArgumentException();
        }
        if (!StreamFactory.exists(filename)) {
            throw new FileNotFoundException();
        }
        // A bitmap decode is tried first; an ArgumentException from it means the data is not a
        // raster this library reads, and the metafile reader gets a second attempt.
        try {
            return new Bitmap2(filename);
        } catch (ArgumentException ae) {
            try {
                return new Metafile2(filename);
            } catch (ArgumentException ae2) {
                // When both readers reject the file, the bitmap's exception is the one rethrown
                // and the metafile's is dropped.
                throw ae;
            }
        }
    }

    public static RasterImage2 openFile(String filename, boolean lockBits) {
        if (!StreamFactory.exists(filename)) {
            throw new FileNotFoundException(filename);
        }
        return new Bitmap2(filename, lockBits);
    }

    @Override
    public abstract Object deepClone();

    /**
     * Unlike open, no null or existence checks are made here; errors surface from the Bitmap2
     * constructor.
     */
    public static RasterImage2 openStream(Stream2 source) {
        try {
            return new Bitmap2(source);
        } catch (ArgumentException ae) {
            try {
                // The failed bitmap attempt may have consumed bytes, so the stream is rewound to
                // the start before the metafile reader sees it.
                source.seek(0L);
                return new Metafile2(source);
            } catch (ArgumentException ae2) {
                throw ae;
            }
        }
    }

    public static RasterImage2 openStreamFlagged(Stream2 source, boolean icc) {
        return new Bitmap2(source, icc);
    }

    public static RasterImage2 openStreamOptions(Stream2 source, boolean icc, boolean cmyk) {
        return openStreamFlagged(source, icc);
    }

    // the bits per pixel are kept in the second byte of the pixel format
    public static int getBitsPerPixel(int pxformat) {
        // The byte is extracted only when it is non-zero; for example 0x00001800 yields 24, and a
        // value with zero in bits 8 to 15 yields 0.
        return (pxformat & 65280) > 0 ? pxformat >> 8 & 255 : 0;
    }

    public static boolean hasAlphaFlag(int pxformat) {
        return (pxformat & 65536) != 0;
    }

    public static boolean hasCmykFlag(int pxformat) {
        return (pxformat & 262144) != 0;
    }

    public static boolean hasGrayFlag(int pxformat) {
        return (pxformat & 524288) != 0;
    }

    public static boolean hasYcbcrFlag(int pxformat) {
        return (pxformat & 2097152) != 0;
    }

    public static boolean hasYcckFlag(int pxformat) {
        return (pxformat & 1048576) != 0;
    }


    /**
     * Bit values for the flags field; they combine by OR, so one int can carry a colour space,
     * alpha and resolution bits at once.
     */
    public static final class ImageFlags {
        public static final int NONE = 0;
        public static final int SCALABLE = 1;
        public static final int HAS_ALPHA = 2;
        public static final int HAS_TRANSLUCENT = 4;
        public static final int PARTIALLY_SCALABLE = 8;
        public static final int COLOR_SPACE_RGB = 16;
        public static final int COLOR_SPACE_CMYK = 32;
        public static final int COLOR_SPACE_GRAY = 64;
        public static final int COLOR_SPACE_YCBCR = 128;
        public static final int COLOR_SPACE_YCCK = 256;
        public static final int HAS_REAL_DPI = 4096;
        public static final int HAS_REAL_PIXEL_SIZE = 8192;
        public static final int READ_ONLY = 65536;
        public static final int CACHING = 131072;
        public static final int ALPHA_BIT = 262144;

        static {
            // Registers a display name for every constant except ALPHA_BIT, so EnumHelper can map
            // each registered value to its name.
            EnumHelper.register(new EnumHelper.EnumRegistration(ImageFlags.class, Integer.class) {
                {
                    this.addName("ImageFlagsNone", (long) ImageFlags.NONE);
                    this.addName("ImageFlagsScalable", (long) ImageFlags.SCALABLE);
                    this.addName("ImageFlagsHasAlpha", (long) ImageFlags.HAS_ALPHA);
                    this.addName("ImageFlagsHasTranslucent", (long) ImageFlags.HAS_TRANSLUCENT);
                    this.addName("ImageFlagsPartiallyScalable", (long) ImageFlags.PARTIALLY_SCALABLE);
                    this.addName("ImageFlagsColorSpaceRGB", (long) ImageFlags.COLOR_SPACE_RGB);
                    this.addName("ImageFlagsColorSpaceCMYK", (long) ImageFlags.COLOR_SPACE_CMYK);
                    this.addName("ImageFlagsColorSpaceGRAY", (long) ImageFlags.COLOR_SPACE_GRAY);
                    this.addName("ImageFlagsColorSpaceYCBCR", (long) ImageFlags.COLOR_SPACE_YCBCR);
                    this.addName("ImageFlagsColorSpaceYCCK", (long) ImageFlags.COLOR_SPACE_YCCK);
                    this.addName("ImageFlagsHasRealDPI", (long) ImageFlags.HAS_REAL_DPI);
                    this.addName("ImageFlagsHasRealPixelSize", (long) ImageFlags.HAS_REAL_PIXEL_SIZE);
                    this.addName("ImageFlagsReadOnly", (long) ImageFlags.READ_ONLY);
                    this.addName("ImageFlagsCaching", (long) ImageFlags.CACHING);
                }
            });
        }
    }

    /**
     * Writes 2 into the out-parameter and returns a rectangle anchored at the origin sized to the
     * active frame.
     */
    public Rectangle3 getBounds(Ref2<Integer> pageUnit) {
        pageUnit.value = 2;
        return new Rectangle3(0.0F, 0.0F, this.getWidth(), this.getHeight());
    }

    public EncoderParameters getFrameDimension(ByteSequence frameDimensions) {
        throw new NotImplementedException();
    }

    /**
     * The dimension is only validated against the format; the count returned is the whole
     * collection, whatever dimension was passed.
     */
    public int getFrameCount(FrameDimension frameDimension) {
        this.checkFrameDimension(frameDimension);
        return this.getFrames().count();
    }

    public PixelMapper getEntry(int entryID) {
        throw new NotImplementedException();
    }

    public void setEntry(int propId) {
        throw new NotImplementedException();
    }

    /**
     * Rebuilds the active frame's image through an affine transform; codes 0 to 7 are accepted, 0
     * returns without change, and any other code throws ArgumentException.
     */
    public void rotateFlip(int rotateFlipType) {
        if (!(this.getActiveFrame().image() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        } else {
            AffineTransform transform;

            // Most cases pair a rotation or mirror with a translate that moves the result back
            // into positive coordinates, measured with the image's size before the transform.
            switch (rotateFlipType) {
                case 0:
                    return;
                case 1:
                    transform = AffineTransform.getRotateInstance(Math.PI / 2);
                    transform.translate(0.0, -this.getHeight());
                    break;
                case 2:
                    transform = AffineTransform.getScaleInstance(-1, -1);
                    transform.translate(-this.getWidth(), -this.getHeight());
                    break;
                case 3:
                    transform = AffineTransform.getRotateInstance(-Math.PI / 2);
                    transform.translate(-this.getWidth(), 0.0);
                    break;
                case 4:
                    transform = AffineTransform.getScaleInstance(-1, 1);
                    transform.translate(-this.getWidth(), 0);
                    break;
                case 5:
                    transform = AffineTransform.getRotateInstance(Math.PI / 2);
                    transform.scale(1, -1);
                    break;
                case 6:
                    transform = AffineTransform.getScaleInstance(1, -1);
                    transform.translate(0, -this.getHeight());
                    break;
                case 7:
                    transform = AffineTransform.getRotateInstance(Math.PI / 2);
                    transform.scale(-1, 1);
                    transform.translate(-this.getWidth(), -this.getHeight());
                    break;
                default:
                    throw new ArgumentException();
            }

            // The transformed image replaces the active frame's image, so width and height now
            // report the rotated size.
            ImageTransform transformation = new ImageTransform(transform, 2);
            this.getActiveFrame().setImage(transformation.apply((BufferedImage) this.getActiveFrame().image(), null));
        }
    }

    /**
     * Implemented by subclasses to write the active frame; saveToStream decides afterwards whether
     * the streams stay open.
     */
    protected abstract void encodeFrame(ImageOutputStream outputImageStream, EncodingCodec codec, EncoderParameters params, Stream2 source);

    /**
     * The saving flag is recomputed from the parameters on every call, so a plain save after a
     * multi-frame one switches the object back to single-shot mode.
     */
    public void saveToStream(Stream2 stream, CodecInfo encoder, EncoderParameters params) {
        if (encoder == null) {
            throw new ArgumentNullException("encoder", "Value cannot be null.");
        } else {
            // A quality parameter with value type 18 selects the multi-frame mode that keeps codec
            // and stream alive for saveFrame.
            this.saving = this.hasTiffParams(params);
            EncodingCodec codec = EncodingCodec.create(encoder.guid().id());
            // The codec owns the output only in multi-frame mode, which lets its later dispose
            // leave the stream for saveFrame to close.
            codec.setOwnsOutput(this.saving);

            try {
                OutputStream ioStream = stream.stream();
                MemoryCacheImageOutputStream outputImageStream = new MemoryCacheImageOutputStream(ioStream);
                this.encodeFrame(outputImageStream, codec, params, stream);

                // In single-shot mode the buffered image stream must be flushed before the
                // caller's stream is released, or cached bytes would not reach it.
                if (!this.saving) {
                    outputImageStream.flush();
                    stream.release();
                } else {
                    // kept open so that further frames can be appended
                    this.outputStream = outputImageStream;
                }
            } catch (IOException e) {
                throw new com.belvovio.parser.internal.core.compat.net.system.exceptions.IO.IOException(e.getMessage(), e);
            } finally {
                // Runs even when encoding fails: a single-shot codec is disposed, while in
                // multi-frame mode the codec and stream are kept for saveFrame.
                if (!this.saving) {
                    codec.dispose();
                } else {
                    this.encodingCodec = codec;
                    this.outputSource = stream;
                }
            }
        }
    }

    /**
     * The file is closed here only after a single-shot save; in multi-frame mode it stays open
     * until the flushing saveFrame releases it.
     */
    public void saveToFile(String filename, CodecInfo encoder, EncoderParameters params) {
        Stream2 fileStream = new FileStream2(filename, 2);
        this.saveToStream(fileStream, encoder, params);
        if (!this.saving) {
            fileStream.close();
        }
    }

    public void save(String outFilename) {
        this.saveAs(outFilename, this.getImageFormat());
    }

    public void save(Stream2 stream, ImageFormat format) {
        this.saveWithCodec(stream, format, true);
    }

    private void saveInternal(Stream2 stream, ImageFormat format) {
        this.saveWithCodec(stream, format, false);
    }

    /**
     * Shared by the public save, which validates the codec, and saveAs, which does not.
     */
    private void saveWithCodec(Stream2 stream, ImageFormat format, boolean validate) {
        // Icon output is redirected to PNG unless the image itself is an icon, so only icon
        // sources can be written as icons.
        if (!this.getImageFormat().getGuid().equals(ImageFormat.getIcon().getGuid()) && ImageFormat.getIcon().getGuid().equals(format.getGuid())) {
            format = ImageFormat.getPng();
        }

        CodecInfo codec = EncodingCodec.findByCodec(EncodingCodec.guidOf(format).id());
        // A codec found under a different GUID fails only when validating; a null codec passes
        // through, and saveToStream then throws ArgumentNullException for the encoder.
        if (validate && codec != null && !codec.guid().equals(EncodingCodec.guidOf(format))) {
            throw new ArgumentNullException("codec not found (" + format.getGuid().toString() + ") codec=" + codec.codecName() + ":" + codec.formatString());
        } else {
            this.saveToStream(stream, codec, null);
        }
    }

    /**
     * Stores both resolutions on the active frame and sets the HAS_REAL_DPI bit (4096).
     */
    public void setResolution(float horizontalResolution, float verticalResolution) {
        // The explicit NaN checks are needed because NaN <= 0 is false, so a NaN would otherwise
        // pass the range test.
        if (!(horizontalResolution <= 0.0F) && !(verticalResolution <= 0.0F) && !Float.valueOf(horizontalResolution).isNaN() && !Float.valueOf(verticalResolution).isNaN()) {
            this.getActiveFrame().setHorizontalResolution(horizontalResolution);
            this.getActiveFrame().setVerticalResolution(verticalResolution);
            this.flags |= 4096;
        } else {
            throw new ArgumentException("Parameter is not valid");
        }
    }

    /**
     * Uses the non-validating path and closes the file in finally, even when encoding throws.
     */
    public void saveAs(String path, ImageFormat format) {
        Stream2 temp = new FileStream2(path, 2);
        try {
            this.saveInternal(temp, format);
        } finally {
            if (temp != null) {
                temp.close();
            }
        }
    }

    /**
     * Must follow a multi-frame saveToStream or saveToFile; a quality parameter of value type 20
     * ends the save, while any other call appends the active frame.
     */
    public void saveFrame(EncoderParameters encoderParams) {
        if (encoderParams == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        } else if (!this.saving) {
            throw new InvalidOperationException("Save method should be called before");
        } else {
            // Decided before the try, so the finally block knows whether to tear down the codec
            // and streams.
            boolean flush = this.hasMultiFrameParams(encoderParams);
            ArgumentException exc;
            try {
                if (flush) {
                    this.encodingCodec.flush();
                } else {
                    if (!this.hasCodecParams(this.encodingCodec, encoderParams)) {
                        exc = new ArgumentException("Parameter is not valid.", "encoderParams");
                        throw exc;
                    }

                    Frame frame = this.getActiveFrame();
                    this.writeEncoderParams(encoderParams, frame);
                    this.encodingCodec.addFrame(frame);
                }
            } finally {
                // Teardown order matters: the codec is told it no longer owns the output before
                // dispose, then the image stream is flushed and closed before the underlying
                // source is released; failures in these last steps are swallowed.
                if (flush) {
                    this.encodingCodec.setOwnsOutput(false);
                    this.encodingCodec.dispose();
                    this.encodingCodec = null;
                    if (this.outputStream != null) {
                        try {
                            this.outputStream.flush();
                            this.outputStream.close();
                            this.outputStream = null;
                        } catch (IOException ignored) {
                        }

                        try {
                            this.outputSource.release();
                            this.outputSource = null;
                        } catch (com.belvovio.parser.internal.core.compat.net.system.exceptions.IO.IOException ignored) {
                        }
                    }
                }

            }

        }
    }

    /**
     * Appends the current frame of another image to this image's open multi-frame save, with the
     * same codec-specific parameter check as saveFrame.
     */
    public void saveFrameFrom(RasterImage2 image, EncoderParameters encoderParams) {
        if (image == null) {
            throw new ArgumentNullException("image");
        } else if (encoderParams == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        } else if (!this.saving) {
            throw new InvalidOperationException("Save method should be called before");
        } else if (this.hasCodecParams(this.encodingCodec, encoderParams)) {
            FrameCollection frames = image.getFrames();
            // An image with no frames adds nothing and raises no error.
            if (frames != null && frames.count() > 0) {
                Frame frame = frames.current();
                image.writeEncoderParams(encoderParams, frame);
                this.encodingCodec.addFrame(frame);
            }

        } else {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }
    }

    private boolean hasTiffParams(EncoderParameters parameters) {
        return this.hasParam(parameters, 18);
    }

    /**
     * Picks the required quality value type by codec format: 23 for TIFF, 21 for GIF, 22 for icon;
     * any other codec format fails the check, so saveFrame and saveFrameFrom reject it.
     */
    private boolean hasCodecParams(EncodingCodec codec, EncoderParameters params) {
        if (codec.type().equals(ImageFormat.getTiff())) {
            return this.hasGifParamsTiff(params);
        } else if (codec.type().equals(ImageFormat.getGif())) {
            return this.hasGifParams(params);
        } else {
            return codec.type().equals(ImageFormat.getIcon()) ? this.hasIconParams(params) : false;
        }
    }

    private boolean hasMultiFrameParams(EncoderParameters params) {
        return this.hasParam(params, 20);
    }

    private boolean hasGifParamsTiff(EncoderParameters params) {
        return this.hasParam(params, 23);
    }

    private boolean hasGifParams(EncoderParameters params) {
        return this.hasParam(params, 21);
    }

    private boolean hasIconParams(EncoderParameters params) {
        return this.hasParam(params, 22);
    }

    /**
     * Returns true when any entry has the quality GUID and the given value type; a null parameter
     * set or null array gives false, but a null element throws.
     */
    private boolean hasParam(EncoderParameters params, int type) {
        boolean has = false;
        if (params != null && params.parameters() != null) {
            EncoderParameter[] parameters = params.parameters();
            int count = parameters.length;

            for (int i = 0; i < count; ++i) {
                EncoderParameter param = parameters[i];
                if (param == null) {
                    throw new ArgumentNullException("param can't be null");
                }

                // The scan does not stop at the first match, so a null element later in the array
                // still throws even after a match.
                if (param.guid().equals(EncoderQuality.QUALITY) && param.valueType() == type) {
                    has = true;
                }
            }
        }

        return has;
    }

    /**
     * Records pixel format, bits per pixel and both resolutions on the frame before the codec
     * reads it, then each encoder parameter as a four-element array of GUID id, value type, count
     * and value.
     */
    protected void writeEncoderParams(EncoderParameters params, Frame activeFrame) {
        int pixelFormat = this.getPixelFormatValue();
        activeFrame.set("pixelFormat", pixelFormat);
        activeFrame.set("bitspPixel", getBitsPerPixel(pixelFormat));
        activeFrame.set("dpiX", this.getHorizontalResolution());
        activeFrame.set("dpiY", this.getVerticalResolution());
        if (params != null) {
            EncoderParameter[] parameters = params.parameters();
            Object[] ps = new Object[parameters.length];
            int i = 0;

            for (EncoderParameter p : parameters) {
                ps[i++] = new Object[]{p.guid().id(), p.valueType(), p.count(), p.value()};
            }

            activeFrame.set("encoderParameters", ps);
        }

    }

    /**
     * Selects a frame by index after validating the dimension; an index outside 0 to count-1
     * throws ExternalException, and success always returns 0.
     */
    public int setActiveFrame(FrameDimension frameDimension, int index) {
        this.checkFrameDimension(frameDimension);
        if (index >= 0 && index < this.getFrames().count()) {
            this.getFrames().select(index);
            return 0;
        } else {
            throw new ExternalException("A generic error occurred in GDI+.");
        }
    }

    public void addEntry(PixelMapper entry) {
        throw new NotImplementedException();

    }

    /**
     * Bitmap formats report the accumulated flags after refreshing them from the active frame's
     * colour model; metafile formats report a fixed value.
     */
    public int getPixelFormatCode() {
        if (this.getImageFormat().isBitmapType()) {
            return this.updateFlags();
        } else if (this.getImageFormat().isMetafileType()) {
            return 327683;
        } else {
            throw new IllegalStateException("unknown type of image");
        }
    }

    /**
     * JPEG images with colour space type 5 and 24 bits per pixel are reported as type 3, which
     * updateFlags turns into the COLOR_SPACE_YCBCR bit rather than COLOR_SPACE_RGB.
     */
    private int getColorType(ColorModel model) {
        if (this.getImageFormat().equals(ImageFormat.getJpeg()) && model.getColorSpace().getType() == 5 && model.getPixelSize() == 24) {
            return 3;
        } else {
            return model.getColorSpace().getType();
        }
    }

    /**
     * Requires the active frame's image to be a BufferedImage, since it is cast without a check;
     * the colour-space type sets one of the COLOR_SPACE bits (5 gives 16, 9 gives 32, 6 gives 64,
     * 3 gives 128).
     */
    private int updateFlags() {
        ColorModel model = ((BufferedImage) this.getActiveFrame().image()).getColorModel();
        int cs = this.getColorType(model);
        if (cs == 5) {
            this.flags |= 16;
        } else if (cs == 9) {
            this.flags |= 32;
        } else if (cs == 6) {
            this.flags |= 64;
        } else if (cs == 3) {
            this.flags |= 128;
        }

        if (model.hasAlpha()) {
            this.flags |= 2;
        }

        // BMP images never gain HAS_REAL_DPI here; other formats gain it when either stored
        // resolution is positive.
        if (!this.getImageFormat().equals(ImageFormat.getBmp()) && (this.getActiveFrame().horizontalResolution() > 0.0F || this.getActiveFrame().verticalResolution() > 0.0F)) {
            this.flags |= 4096;
        }

        if (this.getImageFormat().equals(ImageFormat.getJpeg())) {
            this.flags |= 8;
        }

        return this.flags;
    }

    /**
     * Returns a single-element array holding the active frame's dimension id.
     */
    public ByteSequence[] getFrameDimensions() {
        ByteSequence[] ids = new ByteSequence[]{this.getActiveFrame().dimension().id()};
        return ids;
    }

    public int getHeight() {
        return this.getActiveFrame().image().getHeight(null);
    }

    /**
     * Stored values of 1 or less, including 0 and negatives, are reported as the default DPI; the
     * same rule applies to the vertical resolution.
     */
    public float getHorizontalResolution() {
        return this.getActiveFrame().horizontalResolution() <= 1.0F ? FontMath.defaultDpi() : this.getActiveFrame().horizontalResolution();
    }

    /**
     * Only indexed colour models yield real entries; for pixel format 198659 without one, a
     * 256-entry palette is created, and otherwise the palette is empty.
     */
    public ColorPalette getPalette() {
        if (!(this.getActiveFrame().image() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        } else {
            ColorModel cm = ((BufferedImage) this.getActiveFrame().image()).getColorModel();
            // The pixel format is read from the subclass, so the palette choice follows
            // getPixelFormatCode2 rather than the colour model alone.
            return cm instanceof IndexColorModel ? this.createPalette((IndexColorModel) cm) : (this.getPixelFormatValue() == 198659 ? ColorPalette.create(256) : ColorPalette.empty());
        }
    }

    /**
     * PNG images with pixel format 196865 get palette flags of 0; every other case derives the
     * flags from alpha and the pixel format.
     */
    private ColorPalette createPalette(IndexColorModel cm) {
        int pixelFormat = this.getPixelFormatValue();
        if (pixelFormat == 196865 && ImageFormat.getPng().equals(this.getActiveFrame().format())) {
            return ColorPalette.create(0, this.readPaletteEntries(cm));
        } else {
            // For example, format 196865 outside PNG gives 2, since it lacks the 262144 bit and so
            // the alpha term is 0; format 198659 gives 4.
            int flags = (cm.hasAlpha() && PixelFormats.has(pixelFormat, 262144) ? 1 : 0) | (pixelFormat == 196865 ? 2 : 0) | (!(pixelFormat == 196865 || pixelFormat == 197634) ? 4 : 0);
            return ColorPalette.create(flags, this.readPaletteEntries(cm));
        }
    }

    /**
     * Builds one Color per colour-map entry in index order, so the result length equals the map
     * size.
     */
    private Color[] readPaletteEntries(IndexColorModel cm) {
        Color[] entries = ArrayFactory.create(Color.class, cm.getMapSize());
        for (int i = 0; i < entries.length; ++i) {
            entries[i] = Color.of(cm.getRGB(i));
        }
        return entries;
    }

    /**
     * Palettes are applied only to images with an indexed colour model; other raster images are
     * left unchanged without error.
     */
    public void setPalette(ColorPalette palette) {
        if (!(this.getActiveFrame().image() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        } else {
            BufferedImage image = (BufferedImage) this.getActiveFrame().image();
            ColorModel cm = image.getColorModel();
            if (cm instanceof IndexColorModel) {
                this.applyPalette(palette, image, (IndexColorModel) cm);
            }
        }
    }

    /**
     * Builds a colour lookup table with one row per colour-map slot, adding an alpha column when
     * any palette entry is fully transparent and the model has fewer than four components.
     */
    private void applyPalette(ColorPalette palette, BufferedImage image, IndexColorModel cm) {
        boolean hasAlpha = this.hasOpaqueEntry(palette);
        int numBands = cm.getNumComponents();
        if (numBands < 4 && hasAlpha) {
            ++numBands;
        }

        int maxIndex = cm.getMapSize();
        byte[] CLUT = new byte[maxIndex * numBands];

        for (int i = 0; i < maxIndex; ++i) {
            // Palette entries are reused cyclically when the palette is shorter than the map; with
            // a 256-entry map and a 16-entry palette, slot 17 takes entry 1.
            Color pi = palette.entries()[i % palette.entries().length];
            CLUT[i * numBands] = pi.red();
            CLUT[i * numBands + 1] = pi.green();
            CLUT[i * numBands + 2] = pi.blue();
            if (numBands > 3) {
                CLUT[i * numBands + 3] = pi.alpha();
            }
        }

        // Keeps the original pixel size; alpha is on if the new palette has a transparent entry or
        // the old model had alpha.
        IndexColorModel indexCM = new IndexColorModel(cm.getPixelSize(), palette.entries().length, CLUT, 0, hasAlpha || cm.hasAlpha());
        this.replaceImage(image, indexCM);
    }

    /**
     * Creates an image of the same size with the image type derived from the pixel format and the
     * new colour model, draws the old image into it, and makes it the active frame's image.
     */
    private void replaceImage(BufferedImage source, IndexColorModel cm) {
        BufferedImage newImage = new BufferedImage(source.getWidth(null), source.getHeight(null), toColorType(this.getPixelFormatValue()), cm);
        Graphics2D g = newImage.createGraphics();
        g.drawImage(source, 0, 0, null);
        g.dispose();
        this.getActiveFrame().setImage(newImage);
    }

    /**
     * Returns true as soon as an entry with alpha 0 is found, and false for an empty palette.
     */
    private boolean hasOpaqueEntry(ColorPalette palette) {
        Color[] entries = palette.entries();

        for (Color entry : entries) {
            if (entry.alpha() == 0) {
                return true;
            }
        }

        return false;
    }

    public PageSize getPageInfo() {
        return new PageSize(this.getWidth(), this.getHeight());
    }

    protected abstract Image[] getImages(Image[] images);

    protected abstract int getPixelFormatCode2();

    /**
     * Maps an image type and component count to a pixel-format code; types 4 and unknown values
     * give 0, and type 12 depends on the component count (1, 8, or any other).
     */
    protected static int toPixelFormat(int colorType, int numComponents) {
        switch (colorType) {
            case 1:
                return 139273;
            case 2:
                return 2498570;
            case 3:
                return 925707;
            case 4:
            default:
                return 0;
            case 5:
                return 137224;
            case 6:
                return 2498570;
            case 7:
                return 925707;
            case 8:
                return 135174;
            case 9:
                return 135173;
            case 10:
                return 198659;
            case 11:
                return 1052676;
            case 12:
                switch (numComponents) {
                    case 1:
                        return 196865;
                    case 8:
                        return 198659;
                    default:
                        return 197634;
                }
            case 13:
                return 198659;
        }
    }

    /**
     * Near inverse of toPixelFormat; its result is used as the image type argument in
     * replaceImage, and unknown codes give 2.
     */
    public static int toColorType(int pixelFormat) {
        switch (pixelFormat) {
            case 135174:
                return 8;
            case 135173:
                return 9;
            case 137224:
                return 5;
            case 139273:
                return 1;
            case 925707:
                return 7;
            case 1052676:
                return 11;
            case 2498570:
                return 6;
            case 196865:
            case 197634:
                return 12;
            case 198659:
                return 13;
            default:
                return 2;
        }
    }

    public int getPixelFormatValue() {
        return this.getPixelFormatCode2();
    }

    public int[] getRawPixels() {
        throw new NotImplementedException();
    }

    public PixelMapper[] getEntries() {
        throw new NotImplementedException();
    }

    public ImageFormat getImageFormat() {
        return this.getActiveFrame().format();
    }

    public ImageSize getSize() {
        return new ImageSize(this.getWidth(), this.getHeight());
    }

    public float getVerticalResolution() {
        return this.getActiveFrame().verticalResolution() <= 1.0F ? FontMath.defaultDpi() : this.getActiveFrame().verticalResolution();
    }

    public int getWidth() {
        return this.getActiveFrame().image().getWidth(null);
    }

    /**
     * Scales the active frame into a new image of the same format and pixel format; the original
     * image is not changed.
     */
    public RasterImage2 resize(int newWidth, int newHeight, Predicate2 __abort, DataBuffer2 __callbackData) {
        // Negative sizes, or a positive width paired with a zero height, are rejected with
        // OutOfMemoryException before scaling is attempted.
        if (newWidth < 0 || newHeight < 0 || newWidth > 0 && newHeight == 0) {
            throw new OutOfMemoryException();
        }

        return wrapImage(this.getActiveFrame().image().getScaledInstance(newWidth, newHeight, Image.SCALE_DEFAULT), this.getImageFormat(), this.getPixelFormatCode2());
    }

    /**
     * A BufferedImage is wrapped directly; any other Image is first drawn onto a new bitmap of the
     * given pixel format so the result is always a raster.
     */
    static RasterImage2 wrapImage(Image resized, ImageFormat format, int pixelFormat) {

        if (resized instanceof BufferedImage) {
            return new Bitmap2(resized, format);
        }
        BufferedImage img = ImageFactory.createBitmap(resized.getWidth(null), resized.getHeight(null), pixelFormat);
        Graphics2D g = img.createGraphics();
        g.drawImage(resized, 0, 0, null);
        g.dispose();
        return new Bitmap2(img, format);
    }

    public interface Predicate2 {
        boolean test();
    }

    /**
     * Reads the whole input into memory in 10 KiB chunks until read returns -1, then wraps the
     * bytes in an ImageIO stream; the input stream is not closed here.
     */
    public static ImageInputStream readToImageInput(InputStream instream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes = new byte[10 * 1024];
        int c = 0;
        // A read returning 0 keeps the loop going, and only -1 ends it.
        while ((c = instream.read(bytes)) >= 0) {
            baos.write(bytes, 0, c);
        }
        baos.close();

        byte[] data = baos.toByteArray();
        Object bais = null;
        return ImageIO.createImageInputStream(new ByteArrayInputStream(data));
    }

    /**
     * Same buffering as readToImageInput in the opposite direction: the whole image stream is
     * copied into a byte array and exposed as a plain InputStream.
     */
    public static InputStream readToStream(ImageInputStream instream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes = new byte[10 * 1024];
        int c = 0;
        while ((c = instream.read(bytes)) >= 0) {
            baos.write(bytes, 0, c);
        }
        baos.close();

        byte[] data = baos.toByteArray();
        Object bais = null;
        return new ByteArrayInputStream(data);
    }

    /**
     * Accepts the dimension when its id equals that of one of the dimensions the current format
     * supports; otherwise it throws ExternalException.
     */
    private void checkFrameDimension(FrameDimension dimension) {
        for (FrameDimension frameDimension : this.getSupportedDimensions()) {
            if (ByteSequence.equals(dimension.id(), frameDimension.id())) {
                return;
            }
        }
        throw new ExternalException("A generic error occurred in GDI+.");
    }

    /**
     * TIFF and all other non-GIF, non-icon formats support only the page dimension, GIF only time,
     * and icon all three.
     */
    private FrameDimension[] getSupportedDimensions() {
        ImageFormat format = this.getImageFormat();
        if (format.equals(ImageFormat.getTiff())) {
            return new FrameDimension[]{FrameDimension.page()};
        } else if (format.equals(ImageFormat.getGif())) {
            return new FrameDimension[]{FrameDimension.time()};
        } else if (format.equals(ImageFormat.getIcon())) {
            return new FrameDimension[]{FrameDimension.page(), FrameDimension.time(), FrameDimension.component()};
        } else {
            return new FrameDimension[]{FrameDimension.page()};
        }
    }
}
