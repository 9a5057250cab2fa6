/*
 * Holds an image as a list of decoded frames, filled directly from an AWT Image or lazily from a
 * codec reader in frameSource that getFrames drains when first needed. Size, resolution, pixel
 * format, palette and flag queries all read the current frame of that list. The static open
 * methods try a raster Bitmap3 first and, in open and openStream, fall back to MetafileImage.
 * Saving goes through saveToStream and the abstract writeImage; when the encoder parameters ask
 * for several frames, the codec, output and stream stay in fields so appendImage and
 * saveWithParams can add frames and finally close them, and both refuse to run before such a save.
 * Static helpers convert between BufferedImage types and pixel format codes and copy streams into
 * memory.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.imaging.FrameState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.MetafileImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFrame;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitOps;
import com.belvovio.parser.internal.c.a.p.internal.imaging.FrameList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImagePage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.EncoderParameters;
import com.belvovio.parser.internal.c.a.p.internal.imaging.EncoderParamId;
import com.belvovio.parser.internal.c.a.p.internal.imaging.FrameDimension;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ColorPalette2;
import com.belvovio.parser.internal.c.a.p.internal.defaults.ImageDefaults;
import com.belvovio.parser.internal.c.a.p.internal.codecs.CodecInfo;
import com.belvovio.parser.internal.c.a.p.internal.gdi.GdiException;
import com.belvovio.parser.internal.c.a.p.internal.filters.AffineFilter;
import com.belvovio.parser.internal.c.a.p.internal.refs.MutableValue;
import com.belvovio.parser.internal.imaging.colormodel.BufferedImageFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileNotFoundException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.IOException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Arrays2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.RawBufferAccessor;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Flags;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.OutOfMemoryException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DelegateInterface;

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
 * Subclasses supply the abstract members (encoding, decoding, cloning and the native pixel
 * format); everything else here is built on the frame list and those members.
 */
public abstract class ImageBase implements Disposable, DeepCloneable {
    /**
     * Decoded frames; the current one answers size, resolution, format and palette queries. The
     * field is final, so dispose and addFrame only empty or extend this one list.
     */
    private final FrameList frames;
    /**
     * Reader of frames not yet loaded; while it is non-null the list may be incomplete. getFrames
     * sets it to null once drained, so getCodec then returns null.
     */
    protected CodecInfo frameSource;
    /**
     * ImageFlags bits, ORed in by setResolution and computeImageFlags; nothing in this class
     * clears them.
     */
    protected int flags;
    /**
     * True from a saveToStream whose parameters ask for multiple frames; appendImage and
     * saveWithParams refuse to work while it is false.
     */
    protected boolean appendMode;
    /**
     * Codec kept from a multi-frame save so later frames go to the same encoder; saveWithParams
     * disposes and clears it when ending the save.
     */
    private CodecInfo encoderState;
    /**
     * Output opened by a multi-frame save, left open for later frames, then flushed and closed
     * when saveWithParams ends the save.
     */
    private ImageOutputStream imageOutput;
    /**
     * Destination of a multi-frame save; flushed when the save ends and closed only if
     * ownsSourceStream is set.
     */
    private Stream sourceStream;
    /**
     * Set only by saveToFile, which opened the stream itself; a stream passed straight to
     * saveToStream is flushed but left for its caller to close.
     */
    private boolean ownsSourceStream;

    @Override
    public void dispose() {
        // Only the frame list is emptied; encoder, output and stream kept by an unfinished
        // multi-frame save are not touched here.
        this.frames.clear();
    }

    /**
     * Does nothing in this class; subclasses may override it.
     */
    protected void resetState() {
    }

    protected void setAppending(boolean b) {
    }

    /**
     * Starts with an empty list; getCurrentFrame reads only that list, so a frame must be added
     * before the size, format or resolution getters are used.
     */
    protected ImageBase() {
        this.frames = new FrameList();
        this.frameSource = null;
        this.flags = 0;
        this.appendMode = false;
        this.encoderState = null;
        this.imageOutput = null;
        this.sourceStream = null;
    }

    protected ImageBase(final Image image) {
        // Wraps the AWT image under the in-memory bitmap format.
        this(image, ImageFormat2.getMemoryBmp());
    }

    protected ImageBase(final Image image, final ImageFormat2 rawFormat) {
        this.frames = new FrameList();
        this.frameSource = null;
        this.flags = 0;
        this.appendMode = false;
        this.encoderState = null;
        this.imageOutput = null;
        this.sourceStream = null;
        // DPI comes from the image's dpiX and dpiY properties; passing false clears the list
        // first, so this image becomes the only frame.
        this.addFrame(new ImageFrame(image, null, rawFormat, this.readDpi(image, "dpiX"), this.readDpi(image, "dpiY"), FrameDimension.getPage()), false);
    }

    /**
     * Only a Float property is used; a missing property, Image.UndefinedProperty or any other type
     * gives the default DPI, so a Double of 300.0 still yields the default.
     */
    private float readDpi(final Image image, final String s) {
        final Object property = image.getProperty(s, null);
        return (property == null || Image.UndefinedProperty.equals(property) || !(property instanceof Float)) ? ImageDefaults.getDefaultDpi() : ((float) property);
    }

    /**
     * With b false the list is cleared first, making imageFrame the only frame; with b true it is
     * appended, which is how getFrames collects lazily read frames.
     */
    protected void addFrame(final ImageFrame imageFrame, final boolean b) {
        if (!b) {
            this.frames.clear();
        }
        this.frames.add(imageFrame);
    }

    private void removeFrameAt(final int n) {
        // Selection goes through getFrames, so pending frames are loaded before index n is used.
        this.getFrames().select(n);
    }

    public ImageFrame getFrame(final int n) {
        // Already loaded frames are returned without touching the reader; a higher index makes
        // getFrames load every pending frame first. With 1 frame loaded and 3 pending, getFrame(2)
        // reads all 3 before the lookup.
        return (n < this.frames.getCount()) ? this.frames.get(n) : this.getFrames().get(n);
    }

    public FrameList getFrames() {
        if (this.frameSource != null) {
            // Calls nextFrame until it returns null, appending each frame, then drops the reader
            // so later calls just return the list.
            for (ImageFrame frame = this.frameSource.nextFrame(); frame != null; frame = this.frameSource.nextFrame()) {
                this.addFrame(frame, true);
            }
            this.frameSource = null;
        }
        return this.frames;
    }

    protected ImageFrame getCurrentFrame() {
        return this.frames.getCurrent();
    }

    public static ImageBase open(final String s) {
        // Null, empty and missing paths are checked before any decoding so each raises its own
        // exception type.
        if (s == null) {
            throw new ArgumentNullException2();
        }
        if (s.length() == 0) {
            throw new ArgumentException3();
        }
        if (!FileHelper.exists(s)) {
            throw new FileNotFoundException2();
        }
        // The raster decoder goes first; if it rejects the file the metafile decoder is tried, and
        // if that rejects it too, the raster decoder's exception is rethrown rather than the
        // metafile one.
        try {
            return new Bitmap3(s);
        } catch (ArgumentException3 argumentException3) {
            try {
                return new MetafileImage(s);
            } catch (ArgumentException3 ex) {
                throw argumentException3;
            }
        }
    }

    public static ImageBase openPath(final String s, final boolean b) {
        // Unlike open, only the raster decoder is tried, with no metafile fallback.
        if (!FileHelper.exists(s)) {
            throw new FileNotFoundException2(s);
        }
        return new Bitmap3(s, b);
    }

    @Override
    public abstract Object deepClone();

    public static ImageBase openStream(final Stream stream) {
        // Same raster-then-metafile order as open, with the same choice of which exception to
        // rethrow.
        try {
            return new Bitmap3(stream);
        } catch (ArgumentException3 argumentException3) {
            try {
                // Rewinds so the metafile decoder reads from the start of the stream rather than
                // from its current position.
                stream.setPosition(0L);
                return new MetafileImage(stream);
            } catch (ArgumentException3 argumentException4) {
                throw argumentException3;
            }
        }
    }

    public static ImageBase openStreamLazy(final Stream stream, final boolean b) {
        // Raster decoding only; the flag is handed to Bitmap3 as is.
        return new Bitmap3(stream, b);
    }

    public static ImageBase openStreamWith(final Stream stream, final boolean b, final boolean b2) {
        // Delegates to openStreamLazy with the first flag.
        return openStreamLazy(stream, b);
    }

    public static int getHighByte(final int n) {
        // Returns bits 8 to 15 of n: 198659 (0x30803) gives 8 and 0x12FF gives 0x12; when those
        // bits are zero the result is 0.
        return ((n & 0xFF00) > 0) ? ((n >> 8) & 0xFF) : 0;
    }

    public static boolean isReadOnly(final int n) {
        // Tests bit 0x10000, the same bit as ImageFlags.READ_ONLY.
        return (n & 0x10000) != 0x0;
    }

    public static boolean hasCustomFlag(final int n) {
        // Tests bit 0x40000, the value of ImageFlags.RESERVED_FLAG; createPalette tests the same
        // bit of a pixel format code.
        return (n & 0x40000) != 0x0;
    }

    public static boolean hasSizeFlag(final int n) {
        return (n & 0x80000) != 0x0;
    }

    public static boolean hasAlphaFlag(final int n) {
        return (n & 0x200000) != 0x0;
    }

    public static boolean isTiled(final int n) {
        return (n & 0x100000) != 0x0;
    }

    /**
     * The rectangle starts at (0,0) and is measured in pixels of the current frame; the unit code
     * 2 is reported through the out parameter.
     */
    public RectangleF2 getSizeInUnits(final MutableValue<Integer> mutableValue) {
        mutableValue.value = 2;
        return new RectangleF2(0.0f, 0.0f, this.getWidth21(), this.getHeight16());
    }

    public EncoderParameters getEncoderParamsFor(final ByteArrayUtil byteArrayUtil) {
        throw new NotSupportedException2();
    }

    /**
     * While frames are still pending in frameSource, the count comes from the reader without
     * loading them. If the reader throws IOException or cannot count without searching, the method
     * falls back to draining the frames and counting the list.
     */
    public int getFrameCount(final FrameDimension frameDimension) {
        // Dimensions the raw format does not list are rejected before any counting.
        this.checkFrameSupported(frameDimension);
        if (this.frameSource != null) {
            try {
                final int count = this.frameSource.getReader().getNumImages(false);
                if (count >= 0) {
                    return count;
                }
            } catch (IOException ex) {
            }
        }
        // Draining through getFrames also clears frameSource, so the next call counts the list
        // directly.
        return this.getFrames().getCount();
    }

    public ImagePage getPageAt(final int n) {
        throw new NotSupportedException2();
    }

    public void setPageAt(final int n) {
        throw new NotSupportedException2();
    }

    /**
     * Codes 0 to 7 pick a transform for the current raster frame; 0 returns without change and any
     * other value throws. Translate and scale calls after a rotation act on points before it,
     * which gives the mappings below, with w and h the current width and height.
     */
    public void applyOrientation(final int n) {
        final Object image = this.getCurrentFrame().getImage();
        if (!(image instanceof BufferedImage)) {
            throw new NotSupportedException2("Only raster formats are supported");
        }
        AffineTransform affineTransform;
        switch (n) {
            case 0: {
                return;
            }
            case 1: {
                // Maps (x,y) to (h-y, x), a quarter turn where the old height becomes the new
                // width; with h=100 the origin lands at (100,0).
                affineTransform = AffineTransform.getRotateInstance(6.283185307179586 / 4.0);
                affineTransform.translate(0.0, -this.getHeight16());
                break;
            }
            case 2: {
                // Maps (x,y) to (w-x, h-y), a half turn.
                affineTransform = AffineTransform.getScaleInstance(-1.0, -1.0);
                affineTransform.translate(-this.getWidth21(), -this.getHeight16());
                break;
            }
            case 3: {
                // Maps (x,y) to (y, w-x), a quarter turn the other way.
                affineTransform = AffineTransform.getRotateInstance(-6.283185307179586 / 4.0);
                affineTransform.translate(-this.getWidth21(), 0.0);
                break;
            }
            case 4: {
                // Maps (x,y) to (w-x, y), a left-right mirror.
                affineTransform = AffineTransform.getScaleInstance(-1.0, 1.0);
                affineTransform.translate(-this.getWidth21(), 0.0);
                break;
            }
            case 5: {
                // Maps (x,y) to (y, x), swapping the axes; no translation is needed because every
                // result stays in the positive quadrant.
                affineTransform = AffineTransform.getRotateInstance(6.283185307179586 / 4.0);
                affineTransform.scale(1.0, -1.0);
                break;
            }
            case 6: {
                // Maps (x,y) to (x, h-y), a top-bottom mirror.
                affineTransform = AffineTransform.getScaleInstance(1.0, -1.0);
                affineTransform.translate(0.0, -this.getHeight16());
                break;
            }
            case 7: {
                // Maps (x,y) to (h-y, w-x), a turn combined with a mirror; with w=200 and h=100
                // the origin goes to (100,200).
                affineTransform = AffineTransform.getRotateInstance(6.283185307179586 / 4.0);
                affineTransform.scale(-1.0, 1.0);
                affineTransform.translate(-this.getWidth21(), -this.getHeight16());
                break;
            }
            default: {
                throw new ArgumentException3();
            }
        }
        final AffineFilter affineFilter = new AffineFilter(affineTransform, 2);
        // The filtered copy replaces the image of the current frame only; other frames keep their
        // pixels.
        this.getCurrentFrame().setImage(affineFilter.filter((BufferedImage) this.getCurrentFrame().getImage(), null));
    }

    /**
     * Encoder hook for subclasses; receives the image output, the codec, the parameters and the
     * underlying stream.
     */
    protected abstract void writeImage(final ImageOutputStream p0, final CodecInfo p1, final EncoderParameters p2, final Stream p3);

    public void saveToStream(final Stream sourceStream, final ImageCodec imageCodec, final EncoderParameters encoderParameters) {
        if (imageCodec == null) {
            throw new ArgumentNullException2("encoder", "Value cannot be null.");
        }
        // Multi-frame saving is decided by the parameters alone, and it decides below whether the
        // output is flushed now or kept.
        this.appendMode = this.isMultiFrameRequested(encoderParameters);
        // Reset on every save; saveToFile sets it afterwards when it opened the stream itself.
        this.ownsSourceStream = false;
        final CodecInfo codecInfo = CodecInfo.create(imageCodec.getInfo().getFormatId());
        codecInfo.setAppend(this.appendMode);
        try {
            final OutputStream outputStream = sourceStream.toOutputStream();
            final MemoryCacheImageOutputStream imageOutput = new MemoryCacheImageOutputStream(outputStream);
            this.writeImage(imageOutput, codecInfo, encoderParameters, sourceStream);
            // A single-frame save is complete here, so the image output and the caller's stream
            // are flushed; neither is closed.
            if (!this.appendMode) {
                imageOutput.flush();
                sourceStream.flush();
            } else {
                // keep the output open so further frames can be appended
                this.imageOutput = imageOutput;
            }
        } catch (IOException ex) {
            // Any I/O failure while writing is rethrown unchecked, and the finally block still
            // disposes or keeps the codec according to appendMode.
            throw new IOException2(ex.getMessage(), ex);
        } finally {
            // In append mode the codec and stream stay in fields for appendImage and
            // saveWithParams; otherwise the codec is released at once.
            if (!this.appendMode) {
                codecInfo.dispose();
            } else {
                this.encoderState = codecInfo;
                this.sourceStream = sourceStream;
            }
        }
    }

    /**
     * In append mode the file stream is deliberately left open, because later frames are written
     * through it. It is closed here on a single-frame save, or by the flush call of a multi-frame
     * save.
     */
    public void saveToFile(final String s, final ImageCodec imageCodec, final EncoderParameters encoderParameters) {
        final Stream sourceStream = new FileStream2(s, 2);
        this.saveToStream(sourceStream, imageCodec, encoderParameters);
        if (!this.appendMode) {
            sourceStream.close();
        } else {
            this.ownsSourceStream = true;
        }
    }

    public void saveToPath(final String s) {
        // Saves in the format the image was read as, through saveAsFile, which skips the encoder
        // match check.
        this.saveAsFile(s, this.getRawFormat());
    }

    public void saveAs(final Stream stream, final ImageFormat2 imageFormat2) {
        // Checked save: the encoder found must match the codec registered for the format.
        this.saveFormatted(stream, imageFormat2, true);
    }

    private void saveAsUnchecked(final Stream stream, final ImageFormat2 imageFormat2) {
        this.saveFormatted(stream, imageFormat2, false);
    }

    private void saveFormatted(final Stream stream, ImageFormat2 png, final boolean b) {
        // only an icon may be saved as an icon; anything else falls back to PNG
        if (!this.getRawFormat().getGuid().equals(ImageFormat2.getIcon().getGuid()) && ImageFormat2.getIcon().getGuid().equals(png.getGuid())) {
            png = ImageFormat2.getPng();
        }
        // The encoder is looked up for the possibly replaced format; a null result reaches
        // saveToStream, which rejects it.
        final ImageCodec codec = CodecInfo.findEncoder(CodecInfo.getCodecFor(png).getInfo());
        // Only with b true: an encoder whose info differs from the requested format's codec info
        // raises an exception instead of saving in a different format.
        if (b && codec != null && !codec.getInfo().equals(CodecInfo.getCodecFor(png).getInfo())) {
            throw new ArgumentNullException2("codec not found (" + png.getGuid().toString() + ") codec=" + codec.getCodecName() + ":" + codec.getMimeType());
        }
        // Null parameters mean a single-frame save, so the stream is flushed and the codec
        // disposed before this returns.
        this.saveToStream(stream, codec, null);
    }

    public void setResolution(final float n, final float n2) {
        // NaN fails both comparisons with zero and so needs its own check; positive infinity is
        // accepted.
        if (n <= 0.0f || n2 <= 0.0f || Float.valueOf(n).isNaN() || Float.valueOf(n2).isNaN()) {
            throw new ArgumentException3("Parameter is not valid");
        }
        this.getCurrentFrame().setDpiX(n);
        this.getCurrentFrame().setDpiY(n2);
        // Sets ImageFlags.HAS_REAL_DPI; nothing in this class clears it again.
        this.flags |= 0x1000;
    }

    public void saveAsFile(final String s, final ImageFormat2 imageFormat2) {
        // The file is always closed, even after an exception; saveAsUnchecked passes null
        // parameters, so no multi-frame state outlives the call.
        final Stream sourceStream = new FileStream2(s, 2);
        try {
            this.saveAsUnchecked(sourceStream, imageFormat2);
        } finally {
            if (sourceStream != null) {
                sourceStream.close();
            }
        }
    }

    /**
     * Continues a multi-frame save begun by saveToStream. Parameters carrying value 20 end the
     * save; any other set must pass isCodecParamSupported and writes this image's current frame as
     * the next frame.
     */
    public void saveWithParams(final EncoderParameters encoderParameters) {
        if (encoderParameters == null) {
            throw new ArgumentException3("Parameter is not valid.", "encoderParams");
        }
        if (this.appendMode) {
            final boolean hasCompressionParam = this.hasCompressionParam(encoderParameters);
            try {
                if (hasCompressionParam) {
                    this.encoderState.finish();
                } else {
                    if (!this.isCodecParamSupported(this.encoderState, encoderParameters)) {
                        throw new ArgumentException3("Parameter is not valid.", "encoderParams");
                    }
                    final ImageFrame currentFrame = this.getCurrentFrame();
                    this.applyEncoderParams(encoderParameters, currentFrame);
                    this.encoderState.writeFrame(currentFrame);
                }
            } finally {
                // Cleanup runs only when ending, even if finish threw: the encoder is disposed,
                // the kept output flushed and closed, and the stream flushed and closed only when
                // saveToFile opened it. Errors during closing are ignored.
                if (hasCompressionParam) {
                    this.encoderState.setAppend(false);
                    this.encoderState.dispose();
                    this.encoderState = null;
                    if (this.imageOutput != null) {
                        try {
                            this.imageOutput.flush();
                            this.imageOutput.close();
                            this.imageOutput = null;
                        } catch (IOException ex) {
                        }
                        try {
                            this.sourceStream.flush();
                            if (this.ownsSourceStream) {
                                this.sourceStream.close();
                            }
                            this.sourceStream = null;
                        } catch (IOException2 ioException2) {
                        }
                    }
                }
            }
            return;
        }
        throw new ArgumentException2("Save method should be called before");
    }

    /**
     * Writes the current frame of another image to the encoder kept by a multi-frame save; its
     * properties are stamped by imageBase, so they reflect that image's format and resolution.
     */
    public void appendImage(final ImageBase imageBase, final EncoderParameters encoderParameters) {
        if (imageBase == null) {
            throw new ArgumentNullException2("image");
        }
        if (encoderParameters == null) {
            throw new ArgumentException3("Parameter is not valid.", "encoderParams");
        }
        if (this.appendMode) {
            if (!this.isCodecParamSupported(this.encoderState, encoderParameters)) {
                throw new ArgumentException3("Parameter is not valid.", "encoderParams");
            }
            final ImageFrame currentFrame = imageBase.getCurrentFrame();
            // A null current frame writes nothing and raises no error.
            if (currentFrame != null) {
                imageBase.applyEncoderParams(encoderParameters, currentFrame);
                this.encoderState.writeFrame(currentFrame);
            }
        } else {
            throw new ArgumentException2("Save method should be called before");
        }
    }

    /**
     * Multi-frame saving is requested when a SAVE_FLAG parameter carries value 18.
     */
    private boolean isMultiFrameRequested(final EncoderParameters encoderParameters) {
        return this.hasEncoderParam(encoderParameters, 18);
    }

    /**
     * Each format accepts one value: TIFF needs 23, GIF 21 and icon 22. Any other format returns
     * false, so appendImage and saveWithParams reject every non-ending call for it.
     */
    private boolean isCodecParamSupported(final CodecInfo codecInfo, final EncoderParameters encoderParameters) {
        if (codecInfo.getFormat().equals(ImageFormat2.getTiff())) {
            return this.hasQualityParam(encoderParameters);
        }
        if (codecInfo.getFormat().equals(ImageFormat2.getGif())) {
            return this.hasRowsParam(encoderParameters);
        }
        return codecInfo.getFormat().equals(ImageFormat2.getIcon()) && this.hasScanParam(encoderParameters);
    }

    private boolean hasCompressionParam(final EncoderParameters encoderParameters) {
        return this.hasEncoderParam(encoderParameters, 20);
    }

    private boolean hasQualityParam(final EncoderParameters encoderParameters) {
        return this.hasEncoderParam(encoderParameters, 23);
    }

    private boolean hasRowsParam(final EncoderParameters encoderParameters) {
        return this.hasEncoderParam(encoderParameters, 21);
    }

    private boolean hasScanParam(final EncoderParameters encoderParameters) {
        return this.hasEncoderParam(encoderParameters, 22);
    }

    /**
     * Every parameter is scanned rather than stopping at the first match, so a null entry anywhere
     * throws even after a match. A parameter counts only if its source is SAVE_FLAG and its offset
     * equals n.
     */
    private boolean hasEncoderParam(final EncoderParameters encoderParameters, final int n) {
        boolean b = false;
        if (encoderParameters != null && encoderParameters.getParams() != null) {
            for (final FrameState frameState : encoderParameters.getParams()) {
                if (frameState == null) {
                    throw new ArgumentNullException2("param can't be null");
                }
                if (!frameState.getSource().equals(EncoderParamId.SAVE_FLAG) || frameState.getOffset() != n) {
                    continue;
                }
                b = true;
            }
        }
        return b;
    }

    /**
     * Properties come from this image, not from imageFrame. Each parameter becomes an array of
     * source GUID, offset, depth and width, kept in parameter order.
     */
    protected void applyEncoderParams(final EncoderParameters enc, final ImageFrame imageFrame) {
        final int pixelFormat = this.getPixelFormat();
        imageFrame.setProperty("pixelFormat", pixelFormat);
        // Bit depth is taken as bits 8 to 15 of the pixel format code, as getHighByte computes.
        imageFrame.setProperty("bitspPixel", getHighByte(pixelFormat));
        imageFrame.setProperty("dpiX", this.getHorizontalResolution());
        imageFrame.setProperty("dpiY", this.getVerticalResolution());
        if (enc != null) {
            final FrameState[] params = enc.getParams();
            final Object[] value = new Object[params.length];
            int n = 0;
            for (final FrameState frameState : params) {
                value[n++] = new Object[]{frameState.getSource().getGuid(), frameState.getOffset(), frameState.getDepth(), frameState.getWidth()};
            }
            imageFrame.setProperty("encoderParameters", value);
        }
    }

    /**
     * The index must lie in 0..count-1 for that dimension; counting may use the reader without
     * loading frames, while selecting then loads them all. The return value is 0 on every path.
     */
    public int selectActiveFrame(final FrameDimension frameDimension, final int n) {
        this.checkFrameSupported(frameDimension);
        if (n < 0 || n >= this.getFrameCount(frameDimension)) {
            throw new GdiException("A generic error occurred in GDI+.");
        }
        this.removeFrameAt(n);
        return 0;
    }

    public void setPage(final ImagePage imagePage) {
        throw new NotSupportedException2();
    }

    public int getImageFlags() {
        // Bitmaps compute flags from the current frame; metafiles return the fixed 327683
        // (0x50003), the OR of READ_ONLY, RESERVED_FLAG, HAS_ALPHA and SCALABLE.
        if (this.getRawFormat().isBitmap()) {
            return this.computeImageFlags();
        }
        if (this.getRawFormat().isMetafile()) {
            return 327683;
        }
        throw new IllegalStateException("unknown type of image");
    }

    private int getColorSpaceType(final ColorModel colorModel) {
        // 24-bit JPEG data in an RGB color space is reported as YCbCr
        if (this.getRawFormat().equals(ImageFormat2.getJpeg()) && colorModel.getColorSpace().getType() == 5 && colorModel.getPixelSize() == 24) {
            return 3;
        }
        // Other cases return the java.awt.color.ColorSpace type unchanged, such as 5 for RGB, 6
        // for gray and 9 for CMYK.
        return colorModel.getColorSpace().getType();
    }

    /**
     * The current frame must be a BufferedImage. Bits are ORed into the flags field, so bits from
     * earlier calls or from setResolution persist.
     */
    private int computeImageFlags() {
        final ColorModel colorModel = ((BufferedImage) this.getCurrentFrame().getImage()).getColorModel();
        final int colorSpaceType = this.getColorSpaceType(colorModel);
        // ColorSpace types map to ImageFlags: RGB (5) to COLOR_SPACE_RGB, CMYK (9) to
        // COLOR_SPACE_CMYK, gray (6) to COLOR_SPACE_GRAY and YCbCr (3) to COLOR_SPACE_YCBCR; other
        // types add no color bit.
        if (colorSpaceType == 5) {
            this.flags |= 0x10;
        } else if (colorSpaceType == 9) {
            this.flags |= 0x20;
        } else if (colorSpaceType == 6) {
            this.flags |= 0x40;
        } else if (colorSpaceType == 3) {
            this.flags |= 0x80;
        }
        if (colorModel.hasAlpha()) {
            this.flags |= 0x2;
        }
        // HAS_REAL_DPI is set for any non-BMP format with a positive DPI on either axis; BMP never
        // gets it here.
        if (!this.getRawFormat().equals(ImageFormat2.getBmp()) && (this.getCurrentFrame().getDpiX() > 0.0f || this.getCurrentFrame().getDpiY() > 0.0f)) {
            this.flags |= 0x1000;
        }
        // JPEG also gets PARTIALLY_SCALABLE.
        if (this.getRawFormat().equals(ImageFormat2.getJpeg())) {
            this.flags |= 0x8;
        }
        return this.flags;
    }

    public ByteArrayUtil[] getRawPixelFormats() {
        // One GUID, taken from the current frame's dimension.
        return new ByteArrayUtil[]{this.getCurrentFrame().getDimension().getGuid()};
    }

    public int getHeight16() {
        return this.getCurrentFrame().getImage().getHeight(null);
    }

    public float getHorizontalResolution() {
        // Values of 1 or less, including 0, report the default DPI: 0.5 gives the default, while
        // 1.5 is returned as is.
        if (this.getCurrentFrame().getDpiX() <= 1.0f) {
            return ImageDefaults.getDefaultDpi();
        }
        return this.getCurrentFrame().getDpiX();
    }

    public ColorPalette2 getPalette() {
        final Object image = this.getCurrentFrame().getImage();
        if (!(image instanceof BufferedImage)) {
            throw new NotSupportedException2("Only raster formats are supported");
        }
        final ColorModel colorModel = ((BufferedImage) image).getColorModel();
        // Indexed images read their color map. Otherwise format 198659, which toNativePixelFormat
        // gives for types 10, 13 and 8-bit type 12, gets a grayscale palette of 256, and anything
        // else a disabled palette.
        if (colorModel instanceof IndexColorModel) {
            return this.createPalette((IndexColorModel) colorModel);
        }
        if (this.getPixelFormat() == 198659) {
            return ColorPalette2.createGrayscale(256);
        }
        return ColorPalette2.createDisabled();
    }

    private ColorPalette2 createPalette(final IndexColorModel indexColorModel) {
        final int pixelFormat = this.getPixelFormat();
        // PNG frames in format 196865 get flag 0. Otherwise the flag ORs 1 when the model has
        // alpha and the format has bit 262144, 2 for format 196865, and 4 unless the format is
        // 196865 or 197634; so 197634 without alpha gives 0 and 198659 gives 4.
        if (pixelFormat == 196865 && ImageFormat2.getPng().equals(this.getCurrentFrame().getFormat())) {
            return ColorPalette2.create(0, this.readPalette(indexColorModel));
        }
        return ColorPalette2.create(((indexColorModel.hasAlpha() && BitOps.hasFlag(pixelFormat, 262144)) ? 1 : 0) | ((pixelFormat == 196865) ? 2 : 0) | ((pixelFormat != 196865 && pixelFormat != 197634) ? 4 : 0), this.readPalette(indexColorModel));
    }

    private Color2[] readPalette(final IndexColorModel indexColorModel) {
        // One entry per map slot, built from the model's ARGB value at that index.
        final Color2[] colors = Arrays2.newArray(Color2.class, indexColorModel.getMapSize());
        for (int i = 0; i < colors.length; ++i) {
            colors[i] = Color2.fromArgb(indexColorModel.getRGB(i));
        }
        return colors;
    }

    public void applyPalette(final ColorPalette2 colorPalette2) {
        final Object image = this.getCurrentFrame().getImage();
        if (!(image instanceof BufferedImage)) {
            throw new NotSupportedException2("Only raster formats are supported");
        }
        final BufferedImage bufferedImage = (BufferedImage) image;
        final ColorModel colorModel = bufferedImage.getColorModel();
        // Non-indexed raster images are left unchanged without error.
        if (colorModel instanceof IndexColorModel) {
            this.applyPaletteToImage(colorPalette2, bufferedImage, (IndexColorModel) colorModel);
        }
    }

    private void applyPaletteToImage(final ColorPalette2 colorPalette2, final BufferedImage bufferedImage, final IndexColorModel indexColorModel) {
        final boolean hasTransparentEntry = this.hasTransparentEntry(colorPalette2);
        // Bytes per entry start at the model's component count and rise to 4 when the new palette
        // has a fully transparent entry; a 256-entry RGB map then needs 1024 bytes.
        int n = indexColorModel.getNumComponents();
        if (n < 4 && hasTransparentEntry) {
            ++n;
        }
        final byte[] array = new byte[indexColorModel.getMapSize() * n];
        for (int i = 0; i < indexColorModel.getMapSize(); ++i) {
            // A short palette repeats: with 16 entries and a 256-entry map, slot 20 takes entry 4.
            // Palette entries beyond the map size are not used.
            final Color2 color2 = colorPalette2.getEntries()[i % colorPalette2.getEntries().length];
            array[i * n] = color2.getRed();
            array[i * n + 1] = color2.getGreen();
            array[i * n + 2] = color2.getBlue();
            if (n > 3) {
                array[i * n + 3] = color2.getAlpha();
            }
        }
        // The new model's size is the old map size, which the byte array covers. Alpha is enabled
        // if either the palette or the old model has it.
        this.rebuildImage(bufferedImage, new IndexColorModel(indexColorModel.getPixelSize(), indexColorModel.getMapSize(), array, 0, hasTransparentEntry || indexColorModel.hasAlpha()));
    }

    private void rebuildImage(final BufferedImage bufferedImage, final IndexColorModel indexColorModel) {
        // Same size, with a type from fromNativePixelFormat; BufferedImage takes an
        // IndexColorModel only for types 12 and 13, which that mapping gives for 196865, 197634
        // and 198659.
        final BufferedImage bufferedImage2 = new BufferedImage(bufferedImage.getWidth(null), bufferedImage.getHeight(null), fromNativePixelFormat(this.getPixelFormat()), indexColorModel);
        final Graphics2D graphics = bufferedImage2.createGraphics();
        // The old pixels are drawn onto the new image rather than copied as raw indices, and the
        // new image then replaces the current frame's.
        graphics.drawImage(bufferedImage, 0, 0, null);
        graphics.dispose();
        this.getCurrentFrame().setImage(bufferedImage2);
    }

    private boolean hasTransparentEntry(final ColorPalette2 colorPalette2) {
        for (final Color2 color2 : colorPalette2.getEntries()) {
            // Only an alpha of exactly 0 counts; partly transparent entries do not.
            if (color2.getAlpha() == 0) {
                return true;
            }
        }
        return false;
    }

    public SizeF2 getSize() {
        return new SizeF2(this.getWidth21(), this.getHeight16());
    }

    protected abstract Image[] decodeImages(final Image[] p0);

    /**
     * Pixel format code of the image; getPixelFormat returns it unchanged.
     */
    protected abstract int getNativeFormat();

    // maps a BufferedImage type (and bit depth for indexed images) to a pixel format code
    protected static int toNativePixelFormat(final int n, final int i) {
        // n is a BufferedImage type constant; types 0 and 4 have no case and give 0. For type 12
        // the bit depth i decides: 1 gives 196865, 8 gives 198659 and any other depth, such as 2
        // or 4, gives 197634.
        switch (n) {
            case 1: {
                return 139273;
            }
            case 2:
            case 6: {
                return 2498570;
            }
            case 3:
            case 7: {
                return 925707;
            }
            case 5: {
                return 137224;
            }
            case 8: {
                return 135174;
            }
            case 9: {
                return 135173;
            }
            case 10:
            case 13: {
                return 198659;
            }
            case 11: {
                return 1052676;
            }
            case 12: {
                if (i == 1) {
                    return 196865;
                }
                if (i == 8) {
                    return 198659;
                }
                return 197634;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Reverse mapping, though not a round trip: type 10 becomes 198659 and comes back as 13, type
     * 2 comes back as 6, and any unknown code yields 2.
     */
    public static int fromNativePixelFormat(final int n) {
        switch (n) {
            case 135174: {
                return 8;
            }
            case 135173: {
                return 9;
            }
            case 137224: {
                return 5;
            }
            case 139273: {
                return 1;
            }
            case 1052676: {
                return 11;
            }
            case 2498570: {
                return 6;
            }
            case 925707: {
                return 7;
            }
            case 197634:
            case 196865: {
                return 12;
            }
            case 198659: {
                return 13;
            }
            default: {
                return 2;
            }
        }
    }

    public int getPixelFormat() {
        return this.getNativeFormat();
    }

    public int[] getPageNumbers() {
        throw new NotSupportedException2();
    }

    public ImagePage[] getPages() {
        throw new NotSupportedException2();
    }

    public ImageFormat2 getRawFormat() {
        // Read from the current frame; the format checks throughout this class depend on it.
        return this.getCurrentFrame().getFormat();
    }

    public ImageSize getSizeAsFloat() {
        return new ImageSize(this.getWidth21(), this.getHeight16());
    }

    public float getVerticalResolution() {
        if (this.getCurrentFrame().getDpiY() <= 1.0f) {
            return ImageDefaults.getDefaultDpi();
        }
        return this.getCurrentFrame().getDpiY();
    }

    public int getWidth21() {
        return this.getCurrentFrame().getImage().getWidth(null);
    }

    public ImageBase resize(final int n, final int n2, final AbortCheck abortCheck, final RawBufferAccessor rawBufferAccessor) {
        // Negative sizes, and a positive width with zero height, are rejected as out-of-memory;
        // the scaled copy keeps the raw format and native pixel format.
        if (n < 0 || n2 < 0 || (n > 0 && n2 == 0)) {
            throw new OutOfMemoryException2();
        }
        // Hint 1 is Image.SCALE_DEFAULT.
        return wrapImage(this.getCurrentFrame().getImage().getScaledInstance(n, n2, 1), this.getRawFormat(), this.getNativeFormat());
    }

    /**
     * A BufferedImage is wrapped directly; any other Image is drawn into a new buffer whose layout
     * the factory derives from n, so the result is a Bitmap3 either way.
     */
    static ImageBase wrapImage(final Image image, final ImageFormat2 imageFormat2, final int n) {
        if (image instanceof BufferedImage) {
            return new Bitmap3(image, imageFormat2);
        }
        final BufferedImage buffered = BufferedImageFactory.create(image.getWidth(null), image.getHeight(null), n);
        final Graphics2D graphics = buffered.createGraphics();
        graphics.drawImage(image, 0, 0, null);
        graphics.dispose();
        return new Bitmap3(buffered, imageFormat2);
    }

    /**
     * Reads the whole input into memory in 10240-byte chunks until read signals the end, then
     * hands ImageIO a stream over those bytes; the input itself is not closed.
     */
    public static ImageInputStream toImageInputStream(final InputStream inputStream) throws IOException {
        byte[] byteArray;
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final byte[] array = new byte[10240];
        int n = 0;
        int n2;
        while ((n2 = inputStream.read(array)) >= 0) {
            byteArrayOutputStream.write(array, 0, n2);
        }
        byteArrayOutputStream.close();
        byteArray = byteArrayOutputStream.toByteArray();
        final Object o = null;
        return ImageIO.createImageInputStream(new ByteArrayInputStream(byteArray));
    }

    /**
     * The same buffering in the other direction: the image stream is read to its end and returned
     * as a byte-array stream.
     */
    public static InputStream toInputStream(final ImageInputStream imageInputStream) throws IOException {
        byte[] byteArray;
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final byte[] array = new byte[10240];
        int n = 0;
        int n2;
        while ((n2 = imageInputStream.read(array)) >= 0) {
            byteArrayOutputStream.write(array, 0, n2);
        }
        byteArrayOutputStream.close();
        byteArray = byteArrayOutputStream.toByteArray();
        final Object o = null;
        return new ByteArrayInputStream(byteArray);
    }

    /**
     * Compares the dimension's GUID with each supported one; no match throws the generic GDI
     * error, which getFrameCount and selectActiveFrame rely on as their dimension check.
     */
    private void checkFrameSupported(final FrameDimension frameDimension) {
        for (final FrameDimension frameDimension2 : this.getSupportedDimensions()) {
            if (ByteArrayUtil.areEqual(frameDimension.getGuid(), frameDimension2.getGuid())) {
                return;
            }
        }
        throw new GdiException("A generic error occurred in GDI+.");
    }

    private FrameDimension[] getSupportedDimensions() {
        // TIFF and any unlisted format allow only pages, GIF only time, and icons pages, time and
        // resolution.
        final ImageFormat2 rawFormat = this.getRawFormat();
        if (rawFormat.equals(ImageFormat2.getTiff())) {
            return new FrameDimension[]{FrameDimension.getPage()};
        }
        if (rawFormat.equals(ImageFormat2.getGif())) {
            return new FrameDimension[]{FrameDimension.getTime()};
        }
        if (rawFormat.equals(ImageFormat2.getIcon())) {
            return new FrameDimension[]{FrameDimension.getPage(), FrameDimension.getTime(), FrameDimension.getResolution()};
        }
        return new FrameDimension[]{FrameDimension.getPage()};
    }

    public CodecInfo getCodec() {
        // Returns the pending reader, which is null once getFrames has drained it or when the
        // image never had one.
        return this.frameSource;
    }

    @DelegateInterface
    public interface AbortCheck {
        boolean isAborted();
    }

    /**
     * Bit values that getImageFlags returns and computeImageFlags ORs together; the static block
     * registers display names for them with EnumBase.
     */
    @Flags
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
        public static final int RESERVED_FLAG = 262144;

        static {
            EnumBase.register(new EnumBase.Definition(ImageFlags.class, Integer.class) {
                {
                    add("ImageFlagsNone", 0L);
                    add("ImageFlagsScalable", 1L);
                    add("ImageFlagsHasAlpha", 2L);
                    add("ImageFlagsHasTranslucent", 4L);
                    add("ImageFlagsPartiallyScalable", 8L);
                    add("ImageFlagsColorSpaceRGB", 16L);
                    add("ImageFlagsColorSpaceCMYK", 32L);
                    add("ImageFlagsColorSpaceGRAY", 64L);
                    add("ImageFlagsColorSpaceYCBCR", 128L);
                    add("ImageFlagsColorSpaceYCCK", 256L);
                    add("ImageFlagsHasRealDPI", 4096L);
                    add("ImageFlagsHasRealPixelSize", 8192L);
                    add("ImageFlagsReadOnly", 65536L);
                    add("ImageFlagsCaching", 131072L);
                }
            });
        }
    }
}
