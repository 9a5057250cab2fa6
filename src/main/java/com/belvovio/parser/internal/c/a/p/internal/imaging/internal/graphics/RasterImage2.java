/*
 * Abstract base for raster images stored as a FrameSet of Frame objects, one of which is active;
 * width, height, resolution, palette, file type and pixel format are all read from or written to
 * that active frame. Static loaders return an ImageInfo or a Bitmap2 for a file path or
 * DataStream, and resize and createFromImage build new Bitmap2 instances. Saving goes through
 * save(), which wraps the output in an ImageOutputStreamAdapter and hands it to the subclass's
 * saveTo. When the parameters carry value 18, save() opens a multi-frame session whose codec state
 * and streams are kept in fields. Later applyEncoderParams or applyEncoderParamsFrom calls feed
 * more frames into that state, and a call carrying value 20 ends the session and releases the
 * streams, so those calls must come after a session-starting save.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Runtime.InteropServices.ExternalException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmaps.BufferedImageFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.ByteBits;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.ImageCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.display.AffineTransforms;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.BitOps;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.ColorLookup;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.EncoderOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.EncoderParam;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Frame;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.FrameKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.FrameSet;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.ImageEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.ImageInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.RasterFrame;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.SaveOptions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.DateStringValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.FlagsAnnotation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Guid;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.PixelBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.transform.ImageTransformer;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.lang.RenderingContext;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.streams.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.streams.MemoryStream2;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Subclasses must supply deepClone, the stream-level saveTo, cloneImages and
 * getDefaultPixelFormat; everything else here works through the active frame of imageData.
 */
public abstract class RasterImage2 implements DeepCloneable, Disposable {
    /**
     * Holds every frame of the image; getActiveFrame, getFrameCountFor and selectFrame all go
     * through this one set.
     */
    private final FrameSet imageData = new FrameSet();
    /**
     * Bit set built from ImageFlags values; setResolution and computeFlags only OR bits in and
     * nothing here clears them, so bits gathered by earlier calls stay set.
     */
    protected int flags = 0;
    /**
     * True while a multi-frame save session is open; save() sets it from parameter value 18, and
     * applyEncoderParams and applyEncoderParamsFrom refuse to run while it is false.
     */
    protected boolean saving = false;
    /**
     * Codec state kept from save() only while a session is open, so that later frames are added to
     * the same output; it is disposed and nulled when value 20 ends the session.
     */
    private ImageCodec encoderState = null;
    /**
     * The adapter stream from a session-starting save, flushed and closed when the session ends.
     */
    private javax.imageio.stream.ImageOutputStream imageOutput = null;
    /**
     * The caller's DataStream for an open session; it is always flushed at session end but closed
     * only when ownsOutputSource is set.
     */
    private DataStream outputSource = null;
    /**
     * Set only by saveToFile, which opened the stream itself, so that ending the session closes
     * the file; save() resets it to false for streams the caller owns.
     */
    private boolean ownsOutputSource = false;

    @Override
    public void dispose() {
        // Makes the same m2() call on the frame set that addFrame makes before it replaces frames.
        imageData.m2();
    }

    protected void onLoad() {
    }

    protected void onLoadFlag(boolean isUnknow) {
    }
    protected RasterImage2() {
    }

    protected RasterImage2(Image image) {
        this(image, EncoderOptions.m11());
    }

    /**
     * Wraps an AWT Image as a single frame, taking each resolution axis from the image's own
     * "dpiX"/"dpiY" properties where present.
     */
    protected RasterImage2(Image image, EncoderOptions codecName) {
        this.addFrame(new Frame(image, null, codecName, this.readDpi(image, "dpiX"), this.readDpi(image, "dpiY"),
                FrameKey.m2()), false);
    }

    /**
     * Returns the named image property only when it is a Float; a missing, undefined or
     * other-typed value falls back to AffineTransforms.m1().
     */
    private float readDpi(Image image, String dpiX) {
        Object dataDpi = image.getProperty(dpiX, null);
        if (dataDpi != null && !Image.UndefinedProperty.equals(dataDpi) && dataDpi instanceof Float) {
            return ((Float) dataDpi).floatValue();
        }
        return (float) AffineTransforms.m1();
    }

    /**
     * With frameFork false the set first gets the same m2() call that dispose() makes, and only
     * then is the frame passed to m1(frame); with true the frame goes straight to m1(frame).
     */
    protected void addFrame(Frame frame, boolean frameFork) {
        if (!frameFork) {
            this.getImageData().m2();
        }

        this.getImageData().m1(frame);
    }

    public FrameSet getImageData() {
        return imageData;
    }

    protected Frame getActiveFrame() {
        return this.getImageData().m3();
    }

    public static RasterImage2 load(String filePath) {
        return loadFile(filePath, false);
    }

    /**
     * Checks run in order: null path gives ArgumentNullException, empty path gives
     * ArgumentException, and a path rejected by DateStringValidator.m5 gives
     * FileNotFoundException. Only after that is the file's content inspected to choose between
     * ImageInfo and Bitmap2.
     */
    public static RasterImage2 loadFile(String filePath, boolean useEmbeddedColorManagement) {
        if (filePath == null) {
            throw new ArgumentNullException();
        } else if (filePath.length() == 0) {
            throw new ArgumentException();
        } else if (!DateStringValidator.m5(filePath)) {
            throw new FileNotFoundException(filePath);
        } else {
            return isRasterFile(filePath) ? new ImageInfo(filePath) : new Bitmap2(filePath, useEmbeddedColorManagement);
        }
    }

    @Override
    public abstract Object deepClone();

    /**
     * Tries the Bitmap2 stream constructor first. If it throws anything at all, the stream is
     * rewound to 0 and decoded again with ImageIO, so the fallback always reads from the start of
     * the data. Only an IOException from that second attempt is wrapped and thrown.
     */
    public static RasterImage2 loadFrom(DataStream stream) {
        Bitmap2 result;
        try {
            result = new Bitmap2(stream);
        } catch (Throwable e) {
            try {
                stream.setPosition(0);
                result = Bitmap2.fromBufferedImage(ImageIO.read(stream.toInputStream()));
            } catch (IOException e1) {
                throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.IO.IOException(e1.getMessage(), e1);
            }
        }
        return result;
    }

    public static RasterImage2 loadFrom(DataStream stream, boolean useEmbeddedColorManagement) {
        return loadFrom(stream, useEmbeddedColorManagement, true);
    }

    /**
     * Uses the same ByteBits.m1 content test as isRasterFile, returning an ImageInfo when it
     * passes and a Bitmap2 otherwise.
     */
    public static RasterImage2 loadFrom(DataStream stream, boolean useEmbeddedColorManagement, boolean initFrames) {
        return ByteBits.m1(stream) ? new ImageInfo(stream) : new Bitmap2(stream, useEmbeddedColorManagement);
    }

    /**
     * A file that cannot be found counts as not matching instead of throwing, and the stream
     * opened for the check is always closed in finally.
     */
    private static boolean isRasterFile(String path) {
        FileStream2 stream = null;
        try {
            stream = new FileStream2(path, 3, 1);
            return ByteBits.m1(stream);
        } catch (FileNotFoundException e) {
            return false;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Returns bits 8 to 15 of the value, or 0 when that byte is zero. For example, 198659 is
     * 0x30803, so the result is 8; populateFrame stores this under "bitspPixel".
     */
    public static int getHighByte(int sourceColor) {
        return (sourceColor & 0xFF00) > 0 ? ((sourceColor >> 8) & 0xff) : 0;
    }

    /**
     * Tests bit 0x10000, the same bit as ImageFlags.READ_ONLY.
     */
    public static boolean isReadOnly(int imageFlags) {
        return (imageFlags & 65536) != 0;
    }

    /**
     * Tests bit 0x40000, the same bit as ImageFlags.FLAG_18.
     */
    public static boolean hasReserved15(int imageFlags) {
        return (imageFlags & 262144) != 0;
    }

    /**
     * Tests bit 0x80000.
     */
    public static boolean hasReserved16(int imageFlags) {
        return (imageFlags & 524288) != 0;
    }

    /**
     * Tests bit 0x200000.
     */
    public static boolean hasReserved22(int imageFlags) {
        return (imageFlags & 2097152) != 0;
    }

    /**
     * Tests bit 0x100000.
     */
    public static boolean hasReserved21(int imageFlags) {
        return (imageFlags & 1048576) != 0;
    }

    /**
     * The unit is returned through unit[0], so the caller must pass an array of at least one
     * element; it is always set to 2, and the rectangle is the active frame's pixel size at origin
     * 0,0.
     */
    public RectangleF2 getPageSize(int[] unit) {
        int ordinal_UnitPixel = 2;
        unit[0] = ordinal_UnitPixel;
        return new RectangleF2(0.0F, 0.0F, this.getWidth(), this.getHeight());
    }

    public SaveOptions2 getDecoderParams(Guid param) {
        throw new NotImplementedException();
    }

    /**
     * The key is only checked against the keys allowed for the file type; the count returned is
     * the whole frame set's, whichever valid key is passed.
     */
    public int getFrameCountFor(FrameKey dimensionID) {
        this.validateFrameKey(dimensionID);
        return this.getImageData().m1();
    }

    public RasterFrame getFrame(int index) {
        throw new NotImplementedException();
    }

    public void removeFrame(int index) {
        throw new NotImplementedException();
    }

    /**
     * Works only when the active frame holds a BufferedImage. Each case builds a transform that
     * keeps the result in positive coordinates; for case 1 a point (x,y) is first moved to (x,y-h)
     * and then rotated to (h-y,x), so with height 100 the origin lands at (100,0). The result is
     * resampled bilinearly and replaces the frame's image, while case 0 returns without touching
     * the image.
     */
    public void rotateFlip(int rotateFlipType) {
        if (!(this.getActiveFrame().m1() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        }

        java.awt.geom.AffineTransform transform;

        switch (rotateFlipType) {
            case 0:
                return;
            case 1:
                transform = java.awt.geom.AffineTransform.getRotateInstance(Math.PI / 2);
                transform.translate(0, -this.getHeight());
                break;
            case 2:
                transform = java.awt.geom.AffineTransform.getScaleInstance(-1, -1);
                transform.translate(-this.getWidth(), -this.getHeight());
                break;
            case 3:
                transform = java.awt.geom.AffineTransform.getRotateInstance(-(Math.PI / 2));
                transform.translate(-this.getWidth(), 0);
                break;
            case 4:
                transform = java.awt.geom.AffineTransform.getScaleInstance(-1, 1);
                transform.translate(-this.getWidth(), 0);
                break;
            case 5:
                // Rotating after scaling y by -1 sends (x,y) to (y,x), a transpose that already
                // lies in the positive quadrant, so no translate is needed.
                transform = java.awt.geom.AffineTransform.getRotateInstance(Math.PI / 2);
                transform.scale(1, -1);
                break;
            case 6:
                transform = java.awt.geom.AffineTransform.getScaleInstance(1, -1);
                transform.translate(0, -this.getHeight());
                break;
            case 7:
                // The steps compose to (x,y) to (x-w,y-h), then to (w-x,y-h), then to (h-y,w-x),
                // which again keeps every pixel at non-negative coordinates.
                transform = java.awt.geom.AffineTransform.getRotateInstance(Math.PI / 2);
                transform.scale(-1, 1);
                transform.translate(-this.getWidth(), -this.getHeight());
                break;
            default:
                // Any value outside 0 to 7 is rejected.
                throw new ArgumentException();
        }

        ImageTransformer transformer = new ImageTransformer(transform, java.awt.image.AffineTransformOp.TYPE_BILINEAR);
        this.getActiveFrame().m1(transformer.m1((BufferedImage) this.getActiveFrame().m1(), null));
    }

    protected abstract void saveTo(ImageOutputStream imageOutputStream, DataStream outputStream, ImageCodec codec, SaveOptions2 saveOptions);

    /**
     * @param output       - the stream to write an image save to.
     * @param encoder      - encoder to use
     * @param encoderParam encoder parameters, may be null
     */
    public void save(DataStream output, ImageEncoder encoder, SaveOptions2 encoderParam) {
        // The null check runs before any state changes, so a rejected call leaves an open session
        // untouched.
        if (encoder == null) {
            throw new ArgumentNullException("encoder", "Value cannot be null.");
        }

        // A session starts only when the parameters contain value 18; hasParameter returns false
        // for null parameters, so a save with null parameters is always a one-shot save.
        this.saving = hasParameter18(encoderParam);
        this.ownsOutputSource = false;

        ImageCodec state = ImageCodec.m1(encoder.m3());
        // Tells the codec state whether it belongs to a multi-frame session before the subclass
        // writes.
        state.m1(this.saving);
        try {
            ImageOutputStreamAdapter adaptedStream = new ImageOutputStreamAdapter(output);
            // Both the adapter and the raw stream are passed so that the subclass can write
            // through either one.
            this.saveTo(adaptedStream, output, state, encoderParam);
            adaptedStream.flush();
            output.flush();
            // Only a session keeps the stream, output and codec state; a one-shot save leaves
            // these fields as they were and disposes the state in finally.
            if (this.saving) {
                this.imageOutput = adaptedStream;
                this.outputSource = output;
                this.encoderState = state;
            }
        } catch (java.io.IOException e) {
            throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.IO.IOException(e.getMessage(), e);
        } finally {
            // The codec state is disposed right away unless a session needs it for later
            // applyEncoderParams calls.
            if (!this.saving) {
                state.dispose();
            }
        }
    }

    /**
     * @param filePath     - the path to the file to write an image save to
     * @param encoder      - encoder to use
     * @param encoderParam encoder parameters, may be null
     */
    public void saveToFile(String filePath, ImageEncoder encoder, SaveOptions2 encoderParam) {
        DataStream output = new FileStream2(filePath, 2);
        this.save(output, encoder, encoderParam);
        // In a saving session the file stream must stay open for later frames, so it is closed
        // here only when no session was started; otherwise the call that ends the session closes it.
        if (!this.saving) {
            output.close();
        } else {
            this.ownsOutputSource = true;
        }
    }

    public void saveToPath(String outputPath) {
        this.saveTo(outputPath, this.getFileType());
    }

    /**
     * Encodes the whole image into a MemoryStream2 first and then copies it out in one write; the
     * length is cast to int, so the output must fit in a single byte array.
     */
    public void saveToStream(java.io.OutputStream outStream, EncoderOptions encoder) throws java.io.IOException {
        DataStream outputStream = new MemoryStream2();
        this.saveTo(outputStream, encoder);
        outputStream.setPosition(0);
        byte[] bufer = new byte[(int) outputStream.getLength()];
        outputStream.read(bufer, 0, bufer.length);
        outStream.write(bufer, 0, bufer.length);
    }

    public void saveTo(DataStream outputStream, EncoderOptions encoder) {
        this.saveTo(outputStream, encoder, true);
    }

    private void saveUnchecked(DataStream outputStream, EncoderOptions encoder) {
        this.saveTo(outputStream, encoder, false);
    }

    /**
     * When the requested format matches m9 but the image's own type does not, the encoder is
     * swapped for m12 before the codec lookup. With validate true, a codec found under a different
     * m3 value is rejected. The save then runs with null parameters, so it never opens a session.
     */
    private void saveTo(DataStream outputStream, EncoderOptions encoder, boolean validate) {
        if (!(this.getFileType().m1().equals(EncoderOptions.m9().m1())) && EncoderOptions.m9().m1().equals(encoder.m1())) {
            encoder = EncoderOptions.m12();
        }

        ImageEncoder codec = ImageCodec.m2(ImageCodec.m3(encoder));

        if (validate && codec != null && !codec.m3().
                equals(ImageCodec.m3(encoder).m3())) {
            throw new ArgumentNullException("codec not found (" + encoder.m1().toString() + ") codec=" + codec.m4() + ":" + codec.m8());
        }

        this.save(outputStream, codec, null);
    }

    public void setResolution(float dpiX, float dpiY) {
        // The isNaN checks are needed because NaN compares false to everything and would get past
        // the "<= 0" tests on its own.
        if (dpiX <= 0 || dpiY <= 0 || Float.valueOf(dpiX).isNaN() || Float.valueOf(dpiY).isNaN()) {
            throw new ArgumentException("Parameter is not valid");
        }

        this.getActiveFrame().m1(dpiX);
        this.getActiveFrame().m2(dpiY);
        // Marks the resolution as explicitly set; computeFlags can add the same bit when either
        // frame resolution is positive.
        this.flags = this.flags | ImageFlags.HAS_REAL_DPI;
    }

    /**
     * Skips the codec-match check of saveTo(DataStream, EncoderOptions), and always closes the
     * file it opened, even if saving throws.
     */
    public void saveTo(String outputPath, EncoderOptions encoder) {
        DataStream outputStream = new FileStream2(outputPath, 2);
        try {
            this.saveUnchecked(outputStream, encoder);
        } finally {
            outputStream.close();
        }
    }

    /**
     * Parameters with value 20 finish the session. Otherwise the parameters must match the codec's
     * file type (see supportsParams), and the active frame is refreshed with this image's format,
     * resolution and parameters and passed to the session as another frame.
     */
    public void applyEncoderParams(SaveOptions2 encoderParams) {
        if (encoderParams == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }

        if (!this.saving) {
            throw new InvalidOperationException("Save method should be called before");
        }

        boolean set = this.hasParameter20(encoderParams);
        try {
            if (set) {
                this.encoderState.m9();
            } else {
                if (!this.supportsParams(this.encoderState, encoderParams)) {
                    throw new ArgumentException("Parameter is not valid.", "encoderParams");
                }

                Frame frame = this.getActiveFrame();
                this.populateFrame(encoderParams, frame);
                this.encoderState.m1(frame);
            }
        } finally {
            // Cleanup runs only for a finishing call, and runs even when m9() throws. The codec
            // state is released first, then the adapter is flushed and closed, then the caller's
            // stream is flushed, and it is closed only if saveToFile opened it. IOExceptions
            // during this teardown are swallowed so that the remaining steps still run.
            if (set) {
                this.encoderState.m1(false);
                this.encoderState.dispose();
                this.encoderState = null;
                if (this.imageOutput != null) {
                    try {
                        this.imageOutput.flush();
                        this.imageOutput.close();
                        this.imageOutput = null;
                    } catch (java.io.IOException e) {
                    }
                    try {
                        this.outputSource.flush();
                        if (this.ownsOutputSource) {
                            this.outputSource.close();
                        }
                        this.outputSource = null;
                    } catch (com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.IO.IOException e) {
                    }

                }
            }
        }
    }

    /**
     * Same as the non-finishing branch of applyEncoderParams, but the frame comes from another
     * image's active frame and that image's own format and resolution describe it. An image with
     * no frames adds nothing and does not throw.
     */
    public void applyEncoderParamsFrom(RasterImage2 rasterImage, SaveOptions2 encoderParams) {
        if (rasterImage == null) {
            throw new ArgumentNullException("image");
        }

        if (encoderParams == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }
        if (!this.saving) {
            throw new InvalidOperationException("Save method should be called before");
        }

        if (this.supportsParams(this.encoderState, encoderParams)) {
            FrameSet imageData = rasterImage.getImageData();
            if (imageData != null && imageData.m1() > 0) {
                Frame frame = imageData.m3();

                rasterImage.populateFrame(encoderParams, frame);
                this.encoderState.m1(frame);
            }
        } else {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }
    }

    private boolean hasParameter18(SaveOptions2 encoderParams) {
        return this.hasParameter(encoderParams, 18);
    }

    /**
     * Each codec type accepts only its own parameter value: 23 for m13, 21 for m8 and 22 for m9.
     * Any other codec type accepts nothing.
     */
    private boolean supportsParams(ImageCodec codec, SaveOptions2 encoderParams) {
        if (codec.m10().equals(EncoderOptions.m13())) {
            return this.hasParameter23(encoderParams);
        }

        if (codec.m10().equals(EncoderOptions.m8())) {
            return this.hasParameter21(encoderParams);
        }

        if (codec.m10().equals(EncoderOptions.m9())) {
            return this.hasParameter22(encoderParams);
        }

        return false;
    }

    private boolean hasParameter20(SaveOptions2 encoderParams) {
        return this.hasParameter(encoderParams, 20);
    }

    private boolean hasParameter23(SaveOptions2 encoderParams) {
        return this.hasParameter(encoderParams, 23);
    }

    private boolean hasParameter21(SaveOptions2 encoderParams) {
        return this.hasParameter(encoderParams, 21);
    }

    private boolean hasParameter22(SaveOptions2 encoderParams) {
        return this.hasParameter(encoderParams, 22);
    }

    /**
     * Looks for an entry whose m1() equals TextRun.m7 and whose m2() equals the given value. Every
     * entry is scanned without stopping early, so a null entry anywhere throws even after a match.
     * Null parameters or a null array give false.
     */
    private boolean hasParameter(SaveOptions2 encoderParams, int param) {
        boolean hasParam = false;
        if (encoderParams != null && encoderParams.m1() != null) {
            for (EncoderParam param1 : encoderParams.m1()) {
                if (param1 == null) {
                    throw new ArgumentNullException("param can't be null");
                }

                if (param1.m1().equals(TextRun.m7)) {
                    if (param1.m2() == param) {
                        hasParam = true;
                    }
                }
            }
        }
        return hasParam;
    }

    /**
     * Writes the current pixel format, its second byte, and both resolutions into the frame. When
     * parameters are given, each one becomes a four-element array of its m1().m1(), m2(), m4() and
     * m3() values, stored under "encoderParameters".
     */
    protected void populateFrame(SaveOptions2 encoderParams, Frame frame) {
        int format = this.getPixelFormat();
        frame.m1("pixelFormat", Integer.valueOf(format));
        frame.m1("bitspPixel", Integer.valueOf(RasterImage2.getHighByte(format)));
        frame.m1("dpiX", Float.valueOf(this.getHorizontalResolution()));
        frame.m1("dpiY", Float.valueOf(this.getVerticalResolution()));
        if (encoderParams != null) {
            EncoderParam[] params = encoderParams.m1();
            Object[] parameters = new Object[params.length];
            int index = 0;
            for (EncoderParam param : params) {
                parameters[index++] = new Object[]{param.m1().m1(), param.m2(),
                        param.m4(), param.m3()};
            }
            frame.m1("encoderParameters", parameters);
        }
    }

    /**
     * The key must be valid for the file type and the index must lie in [0, count). For example,
     * with 3 frames, index 3 throws, while index 2 makes the last frame active. The return value
     * is always 0.
     */
    public int selectFrame(FrameKey dimensionID, int frameIndex) {
        this.validateFrameKey(dimensionID);
        if (frameIndex < 0 || frameIndex >= this.getImageData().m1()) {
            throw new ExternalException("A generic error occurred in GDI+.");
        }

        this.getImageData().m2(frameIndex);

        return 0;
    }

    public void setFrame(RasterFrame frame) {
        throw new NotImplementedException();
    }

    /**
     * File types whose m3() is true get flags computed from the active image; m2() types get a
     * fixed value, and any other type throws.
     */
    public int getRawFormat() {
        if (this.getFileType().m3()) {
            return computeFlags();
        } else if (this.getFileType().m2()) {
            return 327683;
        } else {
            throw new IllegalStateException("unknown type of image");
        }
    }

    private int getColorSpaceType(ColorModel imageColorModel) {
        // 24-bit RGB in this file type is reported as YCbCr (ColorSpace types 5 and 3)
        if (this.getFileType().equals(EncoderOptions.m10()) && imageColorModel.getColorSpace().getType() == 5 && imageColorModel.getPixelSize() == 24) {
            return 3;
        }

        return imageColorModel.getColorSpace().getType();
    }

    /**
     * Requires the active frame to hold a BufferedImage. The color-space type picks one
     * color-space bit: 5 for RGB, 9 for CMYK, 6 for gray and 3 for YCbCr. The alpha, real-DPI and
     * partially-scalable bits are added by the conditions that follow. All bits are ORed into the
     * flags field, so the result includes any bits set before.
     */
    private int computeFlags() {
        ColorModel imageColorModel = ((java.awt.image.BufferedImage) this.getActiveFrame().m1()).getColorModel();
        int imageColorSpace = getColorSpaceType(imageColorModel);
        if (imageColorSpace == 5) {
            this.flags = this.flags | ImageFlags.COLOR_SPACE_RGB;
        } else if (imageColorSpace == 9) {
            this.flags = this.flags | ImageFlags.COLOR_SPACE_CMYK;
        } else if (imageColorSpace == 6) {
            this.flags = this.flags | ImageFlags.COLOR_SPACE_GRAY;
        } else if (imageColorSpace == 3) {
            this.flags = this.flags | ImageFlags.COLOR_SPACE_YCBCR;
        }
        if (imageColorModel.hasAlpha()) {
            this.flags = this.flags | ImageFlags.HAS_ALPHA;
        }

        // Real-DPI is inferred only for file types other than m5, and only when either stored
        // resolution is above 0.
        if (!this.getFileType().equals(EncoderOptions.m5())) {
            if (this.getActiveFrame().m6() > 0 || this.getActiveFrame().m7() > 0) {
                this.flags = this.flags | ImageFlags.HAS_REAL_DPI;
            }
        }

        if (this.getFileType().equals(EncoderOptions.m10())) {
            this.flags = this.flags | ImageFlags.PARTIALLY_SCALABLE;
        }

        return this.flags;
    }

    public Guid[] getFrameRasters() {
        // Returns a one-element array holding the active frame's m4().m1() value.
        return new Guid[]{this.getActiveFrame().m4().m1()};
    }

    public int getHeight() {
        return this.getActiveFrame().m1().getHeight(null);
    }

    public float getHorizontalResolution() {
        // A stored resolution of 1 or below counts as unset and falls back to
        // AffineTransforms.m1(), the same default readDpi uses.
        if (this.getActiveFrame().m6() <= 1) {
            return (float) AffineTransforms.m1();
        } else {
            return this.getActiveFrame().m6();
        }
    }

    /**
     * An indexed color model yields its own colors. Otherwise, pixel format 198659 yields
     * ColorLookup.m1(256), and every other format yields ColorLookup.m4().
     */
    public ColorLookup getPalette() {
        if (!(this.getActiveFrame().m1() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        }

        ColorModel colorModel = ((BufferedImage) this.getActiveFrame().m1()).getColorModel();
        if (colorModel instanceof IndexColorModel) {
            return this.createPalette((IndexColorModel) colorModel);
        }

        if (this.getPixelFormat() == 198659) {
            return ColorLookup.m1(1 << 8);
        }

        return ColorLookup.m4();
    }

    /**
     * Pixel format 196865 on an m12 file type gets flag 0. Otherwise the flag ORs 1 when the model
     * has alpha and BitOps.m1 passes for bit 0x40000, 2 for format 196865, and 4 for formats other
     * than 196865 and 197634. For example, format 198659 without alpha gets 4.
     */
    private ColorLookup createPalette(IndexColorModel colorModel) {
        int pixelFormat = this.getPixelFormat();
        if ((pixelFormat == 196865) && (EncoderOptions.m12().equals(this.getActiveFrame().m3()))) {
            return ColorLookup.m1(0, this.readColors(colorModel));
        }

        int flag = ((colorModel.hasAlpha() && BitOps.m1(pixelFormat, 262144)) ? 1 : 0)
                | (pixelFormat == 196865 ? 2 : 0)
                | ((pixelFormat == 196865 || pixelFormat == 197634) ? 0 : 4);
        return ColorLookup.m1(flag, this.readColors(colorModel));
    }

    /**
     * Builds one ArgbColor for each color-map entry, in map order, from IndexColorModel.getRGB.
     */
    private ArgbColor[] readColors(IndexColorModel colorModel) {
        ArgbColor[] pixels = (ArgbColor[]) ArrayHelper2.m1(ArrayHelper2.m1(TypeUtils.m1
                (ArgbColor.class), colorModel.getMapSize()));
        for (int i = 0; i < pixels.length; i++) {
            int rgb = colorModel.getRGB(i);
            pixels[i] = ArgbColor.m1(rgb);
        }
        return pixels;
    }

    /**
     * Only images with an IndexColorModel are changed; any other raster image keeps its colors and
     * the call returns without error.
     */
    public void setPalette(ColorLookup palette) {
        if (!(this.getActiveFrame().m1() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        }

        BufferedImage bmp = (BufferedImage) this.getActiveFrame().m1();
        ColorModel colorModel = bmp.getColorModel();
        if (colorModel instanceof IndexColorModel) {
            this.applyPalette(palette, bmp, (IndexColorModel) colorModel);
        }
    }

    /**
     * An alpha byte is added to each entry when the palette has a fully transparent color and the
     * model has fewer than 4 components. Palette entries are reused cyclically through i %
     * entry.length, so a 2-color palette on a 4-entry map gives A, B, A, B, and an empty palette
     * fails on the modulo by zero.
     */
    private void applyPalette(ColorLookup palette, BufferedImage bmp, IndexColorModel colorModel) {
        boolean hasAlpha = hasTransparentColor(palette);
        int numComponents = colorModel.getNumComponents();
        if ((numComponents < 4) && (hasAlpha == true)) {
            numComponents++;
        }
        int numColors = colorModel.getMapSize();
        byte[] map = new byte[numColors * numComponents];

        ArgbColor[] entry = palette.m1();
        for (int i = 0; i < numColors; i++) {
            ArgbColor color = entry[i % entry.length];
            map[i * numComponents] = color.m14();
            map[i * numComponents + 1] = color.m15();
            map[i * numComponents + 2] = color.m16();
            if (numComponents > 3) {
                map[i * numComponents + 3] = color.m13();
            }
        }

        // The new model is sized by the palette length, capped at the map size, so entries beyond
        // it written into the map are ignored.
        IndexColorModel newModel = new IndexColorModel(colorModel.getPixelSize(), Math.min(entry.length, numColors), map, 0, hasAlpha || colorModel.hasAlpha());
        this.replaceImage(bmp, newModel);
    }

    /**
     * Replaces the active frame's image with a copy of the given image drawn with the new color model.
     *
     * @param bmp
     * @param newModel
     */
    private void replaceImage(BufferedImage bmp, IndexColorModel newModel) {
        // The BufferedImage constructor that takes an IndexColorModel accepts only image types 12
        // and 13. Here these come only from pixel formats 196865, 197634 and 198659, so any other
        // format causes an IllegalArgumentException.
        BufferedImage newImage = new BufferedImage(bmp.getWidth(null), bmp.getHeight(null), toColorSpaceType(this.getPixelFormat()), newModel);
        Graphics2D graphics2D = newImage.createGraphics();
        graphics2D.drawImage(bmp, 0, 0, null);
        graphics2D.dispose();
        this.getActiveFrame().m1(newImage);
    }

    /**
     * A palette entry counts as transparent only when its m13() value is exactly 0; partly
     * transparent entries do not count.
     */
    private boolean hasTransparentColor(ColorLookup palette) {
        for (ArgbColor color : palette.m1()) {
            if (color.m13() == 0) {
                return true;
            }
        }
        return false;
    }

    public SizeF2 getBounds() {
        return new SizeF2(this.getWidth(), this.getHeight());
    }

    protected abstract Image[] cloneImages(Image[] ImageLst);

    protected abstract int getDefaultPixelFormat();

    // Maps a BufferedImage type to a pixel format.
    protected static int toPixelFormat(int imageType, int bitsPerSample) {
        switch (imageType) {
            case 1:
                return 139273;
            case 2:
            case 6:
                return 2498570;
            case 3:
            case 7:
                return 925707;
            case 5:
                return 137224;
            case 8:
                return 135174;
            case 9:
                return 135173;
            case 10:
            case 13:
                return 198659;
            case 11:
                return 1052676;
            case 12:
                if (bitsPerSample == 1) {
                    return 196865;
                } else if (bitsPerSample == 8) {
                    return 198659;
                } else {
                    return 197634;
                }
            default:
                return 0;
        }
    }

    // Maps a pixel format to the BufferedImage type used for it.
    public static int toColorSpaceType(int pixelFormat) {
        switch (pixelFormat) {
            case 135173:
                return 9;
            case 135174:
                return 8;
            case 137224:
                return 5;
            case 139273:
                return 1;
            case 196865:
            case 197634:
                return 12;
            case 198659:
                return 13;
            case 925707:
                return 7;
            case 1052676:
                return 11;
            case 2498570:
                return 6;
            default:
                return 2;
        }
    }

    /**
     * Always delegates to the subclass default and reads nothing from the active frame.
     */
    public int getPixelFormat() {
        return this.getDefaultPixelFormat();
    }

    public int[] getFrameDimensions() {
        throw new NotImplementedException();
    }

    public RasterFrame[] getRasterFrames() {
        throw new NotImplementedException();
    }

    public EncoderOptions getFileType() {
        return this.getActiveFrame().m3();
    }

    public Size2 getFrameBounds() {
        return new Size2(this.getWidth(), this.getHeight());
    }

    public float getVerticalResolution() {
        if (this.getActiveFrame().m7() <= 1) {
            return (float) AffineTransforms.m1();
        } else {
            return this.getActiveFrame().m7();
        }
    }

    public int getWidth() {
        return this.getActiveFrame().m1().getWidth(null);
    }


    /**
     * A negative size, or a positive width with zero height, throws OutOfMemoryException; zero by
     * zero passes the check. The scaled image gets the current file type and default pixel format.
     */
    public RasterImage2 resize(int newWidth, int newHeight, Cancellable callback, PixelBuffer buffer) {
        if (newWidth < 0 || (newWidth > 0 && newHeight == 0) || newHeight < 0) {
            throw new OutOfMemoryException();
        }

        Image image = this.getActiveFrame().m1();
        Image newImage = image.getScaledInstance(newWidth,
                newHeight, Image.SCALE_DEFAULT);
        return createFromImage(newImage, this.getFileType(), this.getDefaultPixelFormat());
    }

    /**
     * A BufferedImage is wrapped directly. Any other Image is first drawn at the origin into a new
     * BufferedImage of the given pixel format and the same size.
     */
    static RasterImage2 createFromImage(Image image, EncoderOptions fileType, int defaultPixelFormat) {
        if (image instanceof BufferedImage) {
            return new Bitmap2(image, fileType);
        }
        BufferedImage newImage = BufferedImageFactory.m1(image.getWidth(null), image.getHeight(null), defaultPixelFormat);
        Graphics2D graphics2D = newImage.createGraphics();
        graphics2D.drawImage(image, 0, 0, null);
        graphics2D.dispose();
        return new Bitmap2(newImage, fileType);
    }

    /**
     * Reads the whole stream into memory in 10 KB chunks until read returns -1, then serves the
     * bytes from a byte array. The source stream is left open.
     */
    public static ImageInputStream toImageInputStream(java.io.InputStream inputStream) throws java.io.IOException {
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 10];
        int count;
        while ((count = inputStream.read(buffer)) >= 0) {
            baos.write(buffer, 0, count);
        }
        baos.close();
        byte[] bytes = baos.toByteArray();
        java.io.InputStream newStream = new java.io.ByteArrayInputStream(bytes);
        ImageInputStream result = javax.imageio.ImageIO.createImageInputStream(newStream);
        return result;
    }

    /**
     * The same full in-memory copy as toImageInputStream, but in the other direction, from an
     * ImageInputStream to a plain InputStream.
     */
    public static java.io.InputStream toInputStream(ImageInputStream inputStream) throws java.io.IOException {
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 10];
        int count;
        while ((count = inputStream.read(buffer)) >= 0) {
            baos.write(buffer, 0, count);
        }
        baos.close();
        byte[] bytes = baos.toByteArray();
        java.io.InputStream newStream = new java.io.ByteArrayInputStream(bytes);
        return newStream;
    }

    /**
     * Accepts the key only if its m1() matches, by Guid.m1, one of the keys allowed for the active
     * file type; otherwise it throws ExternalException.
     */
    private void validateFrameKey(FrameKey dimensionID) {
        for (FrameKey key : this.getSaveFileTypes()) {
            if (Guid.m1(dimensionID.m1(), key.m1())) {
                return;
            }
        }

        throw new ExternalException("A generic error occurred in GDI+.");
    }

    /**
     * File type m9 allows three frame keys; m8 allows only m4(), and m13 and every other type
     * allow only m2().
     */
    private FrameKey[] getSaveFileTypes() {
        EncoderOptions fileType = this.getFileType();
        if (fileType.equals(EncoderOptions.m13())) {
            return new FrameKey[]{FrameKey.m2()};
        } else if (fileType.equals(EncoderOptions.m8())) {
            return new FrameKey[]{FrameKey.m4()};
        } else if (fileType.equals(EncoderOptions.m9())) {
            return new FrameKey[]{FrameKey.m2(), FrameKey.m4(),
                    FrameKey.m3()};
        } else {
            return new FrameKey[]{FrameKey.m2()};
        }
    }

    public static java.awt.Image getImage(RasterImage2 image) {
        // A null image gives null; otherwise the image of the frame that m3() returns, which is
        // the frame getActiveFrame uses.
        return image == null ? null : image.getImageData().m3().m1();
    }

    @RenderingContext
    public static interface Cancellable {
        boolean isCancelled();
    }

    @FlagsAnnotation
    public static final class ImageFlags extends EnumBase {
        public static final int NONE = 0;
        public static final int SCALABLE = 0x0001;
        public static final int HAS_ALPHA = 0x0002;
        public static final int HAS_TRANSLUCENT = 0x0004;
        public static final int PARTIALLY_SCALABLE = 0x0008;
        public static final int COLOR_SPACE_RGB = 0x0010;
        public static final int COLOR_SPACE_CMYK = 0x0020;
        public static final int COLOR_SPACE_GRAY = 0x0040;
        public static final int COLOR_SPACE_YCBCR = 0x0080;
        public static final int COLOR_SPACE_YCCK = 0x0100;
        public static final int HAS_REAL_DPI = 0x1000;
        public static final int HAS_REAL_PIXEL_SIZE = 0x2000;
        public static final int READ_ONLY = 0x10000;
        public static final int CACHING = 0x20000;
        public static final int FLAG_18 = 0x40000;

        static {
            // Registers names for these constants with EnumBase. FLAG_18 has no entry here.
            EnumBase.register(new EnumBase.ConstantsBuilder(ImageFlags.class, Integer.class) {
                {
                    addConstant("ImageFlagsNone", (long) NONE);
                    addConstant("ImageFlagsScalable", (long) SCALABLE);
                    addConstant("ImageFlagsHasAlpha", (long) HAS_ALPHA);
                    addConstant("ImageFlagsHasTranslucent", (long) HAS_TRANSLUCENT);
                    addConstant("ImageFlagsPartiallyScalable", (long) PARTIALLY_SCALABLE);
                    addConstant("ImageFlagsColorSpaceRGB", (long) COLOR_SPACE_RGB);
                    addConstant("ImageFlagsColorSpaceCMYK", (long) COLOR_SPACE_CMYK);
                    addConstant("ImageFlagsColorSpaceGRAY", (long) COLOR_SPACE_GRAY);
                    addConstant("ImageFlagsColorSpaceYCBCR", (long) COLOR_SPACE_YCBCR);
                    addConstant("ImageFlagsColorSpaceYCCK", (long) COLOR_SPACE_YCCK);
                    addConstant("ImageFlagsHasRealDPI", (long) HAS_REAL_DPI);
                    addConstant("ImageFlagsHasRealPixelSize", (long) HAS_REAL_PIXEL_SIZE);
                    addConstant("ImageFlagsReadOnly", (long) READ_ONLY);
                    addConstant("ImageFlagsCaching", (long) CACHING);
                }
            });
        }
    }
}
