/*
 * Provides the abstract image model that sits over a collection of frames; size, resolution,
 * format and palette queries all read the active frame, so selectActiveFrame changes what they
 * report. Static factories sniff a file or stream for metafile content and return either a
 * MetafileImage or a Bitmap2. Saving creates an ImageEncoder from codec info and hands it to the
 * subclass encode method. When the encoder parameters carry save flag 18, the encoder and streams
 * are kept in fields so saveAdd can append frames until a parameter with flag 20 flushes and
 * releases them. Helpers map BufferedImage types to integer pixel-format codes and back, test bits
 * of those codes, and rotate, flip or repalette raster frames.
 */
package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.c.a.b.internal.imaging.ColorPalette2;
import com.belvovio.parser.internal.core.engine.shared.internal.imaging.EncoderKeys;
import com.belvovio.parser.internal.core.engine.shared.internal.imaging.EncoderParameter;
import com.belvovio.parser.internal.core.engine.shared.internal.imaging.EncoderParameters;
import com.belvovio.parser.internal.c.a.b.internal.imaging.FrameCollection;
import com.belvovio.parser.internal.core.engine.shared.internal.imaging.FrameDimension;
import com.belvovio.parser.internal.core.engine.shared.internal.imaging.FrameProperties;
import com.belvovio.parser.internal.core.engine.shared.internal.imaging.ImageCodecInfo;
import com.belvovio.parser.internal.c.a.b.internal.imaging.MetafileImage;
import com.belvovio.parser.internal.core.engine.shared.internal.imaging.PageData;
import com.belvovio.parser.internal.core.engine.shared.internal.imaging.PixelFlags;
import com.belvovio.parser.internal.c.a.b.internal.imaging.PixelFormat2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.FileStream2;
import com.belvovio.parser.internal.core.engine.shared.internal.io.StreamPaths;
import com.belvovio.parser.internal.core.engine.shared.internal.ms.core.System.Drawing.Imaging.ImageEncoder;
import com.belvovio.parser.internal.core.engine.shared.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.DeepCloneable;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.TimeSpan2;
import com.belvovio.parser.internal.barcode.core.TypeHandle;
import com.belvovio.parser.internal.barcode.core.TypeMarker;
import com.belvovio.parser.internal.graphics.render.DefaultsProvider;
import com.belvovio.parser.internal.graphics.render.ImageUtils;
import com.belvovio.parser.internal.core.engine.shared.internal.transform.PixelTransform;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ExternalException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.FileNotFoundException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.IoBaseException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.c.a.b.internal.util.Holder;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public abstract class ImageBase implements Disposable, DeepCloneable {

    /**
     * Owns every frame of the image. Its active entry is what getCurrentFrame returns. It is
     * emptied by dispose and by any single-frame addFrame.
     */
    private final FrameCollection frames = new FrameCollection();

    /**
     * Accumulated ImageFlags bits. setResolution and computeRasterFlags OR bits into this field
     * and nothing here clears them, so a bit once set stays in later getFlags results for raster
     * images.
     */
    protected int flags = 0;
    /**
     * Set by each save from its encoder parameters; both saveAdd overloads throw
     * InvalidOperationException2 unless it is true.
     */
    protected boolean multiFrame = false;
    /**
     * Encoder kept alive after a multi-frame save so saveAdd can write more frames; it is disposed
     * and set to null when saveAdd sees the flush flag.
     */
    private ImageEncoder encoder = null;
    /**
     * Memory-cache stream wrapping target, retained in multi-frame mode and closed on flush.
     */
    private ImageOutputStream outputStream = null;
    private AbstractStream target = null;
    /**
     * True only when the multi-frame target was opened by save(String, ...) itself, so the
     * flushing saveAdd closes that file; a stream supplied by the caller is only flushed.
     */
    private boolean closeTarget = false;

    /**
     * Drops the frames only; encoder state held from a multi-frame save is released by the
     * flushing saveAdd, not here.
     */
    public void dispose() {
        frames.clear();
    }

    /**
     * Hook with an empty body in this class; subclasses may override it, and setInterpolate below
     * is the same kind of hook.
     */
    protected void refresh() {
    }

    protected void setInterpolate(boolean interpolate) {
    }

    protected ImageBase() {
    }

    /**
     * Uses PixelFormat2.getDefaultFormat() as the frame format when none is given.
     */
    protected ImageBase(java.awt.Image javaImg) {
        this(javaImg, PixelFormat2.getDefaultFormat());
    }

    protected ImageBase(java.awt.Image javaImg, PixelFormat2 pixelFormat) {
        // Builds one page-dimension frame whose resolution comes from the AWT image properties.
        // Passing false to addFrame clears earlier frames, so this frame replaces any that were
        // there.
        addFrame(new FrameProperties(javaImg, null, pixelFormat, readDpi(javaImg, "dpiX"), readDpi(javaImg, "dpiY"), FrameDimension.page()), false);
    }

    /**
     * Only a Float property value is used. A missing, undefined or differently typed property
     * yields DefaultsProvider.getDefaultDpi(); for example, a property holding a Double is
     * ignored.
     */
    private float readDpi(java.awt.Image image, String name) {
        Object val = image.getProperty(name, null);
        if (val != null && !java.awt.Image.UndefinedProperty.equals(val) && val instanceof Float) {
            return (Float) val;
        }
        return DefaultsProvider.getDefaultDpi();
    }

    /**
     * With isMultiFrame false the collection is emptied first, so the new frame replaces all
     * others; with true it is appended.
     */
    protected void addFrame(FrameProperties frameProperties, boolean isMultiFrame) {
        if (!isMultiFrame) {
            getFrames().clear();
        }
        getFrames().add(frameProperties);
    }

    public FrameCollection getFrames() {
        return frames;
    }

    /**
     * Every size, resolution, format and palette query below goes through this, so they all
     * describe the frame chosen by selectActiveFrame.
     */
    public FrameProperties getCurrentFrame() {
        return getFrames().getActive();
    }

    /**
     * Calls the two-argument overload with validation turned off.
     */
    public static ImageBase fromFile(String path) {
        return fromFile(path, false);
    }

    /**
     * Validates the path in order: null gives ArgumentNullException2, empty gives
     * ArgumentException2, and a path StreamPaths rejects gives FileNotFoundException2. The file is
     * then sniffed for metafile content. Anything else, including a file that could not be opened
     * for sniffing, goes to Bitmap2 with the validation flag.
     */
    public static ImageBase fromFile(String path, boolean fileExistenceValidation) {
        if (path == null) {
            throw new ArgumentNullException2();
        }
        if (path.length() == 0) {
            throw new ArgumentException2();
        }
        if (!StreamPaths.isValid(path)) {
            throw new FileNotFoundException2(path);
        }

        if (isMetafile(path)) {
            return new MetafileImage(path);
        }

        return new Bitmap2(path, fileExistenceValidation);
    }

    public static ImageBase fromStream(AbstractStream stream) {
        return fromStream(stream, false);
    }

    public static ImageBase fromStream(AbstractStream stream, boolean closeSource) {
        return fromStream(stream, closeSource, true);
    }

    /**
     * Sniffs the stream with JavaImageHelper.checkMetafile before choosing MetafileImage or
     * Bitmap2; only the Bitmap2 branch receives closeSource.
     */
    public static ImageBase fromStream(AbstractStream stream, boolean closeSource, boolean fileExistenceValidation) {
        if (JavaImageHelper.checkMetafile(stream)) {
            return new MetafileImage(stream);
        }
        return new Bitmap2(stream, closeSource);
    }

    /**
     * Opens the file only to sniff it, and the finally block closes it whenever the open
     * succeeded. A FileNotFoundException2 while opening counts as not a metafile, so fromFile
     * falls through to Bitmap2.
     */
    private static boolean isMetafile(String path) {
        FileStream2 fs = null;
        try {
            fs = new FileStream2(path, 3, 1);
            return JavaImageHelper.checkMetafile(fs);
        } catch (FileNotFoundException2 e) {
            return false;
        } finally {
            if (fs != null) {
                fs.close();
            }
        }
    }

    @Override
    public abstract Object deepClone();

    /**
     * Reads bits 8 to 15 as the bit count when any of them is set, otherwise returns 0. Example:
     * for 0x21808, masking with 0xff00 gives 0x1800, so the result is (0x21808 >> 8) & 0xff =
     * 0x18, which is 24.
     */
    public static int getPixelFormatSize(int pixelFormat) {
        return (pixelFormat & 0xff00) > 0 ? (pixelFormat >> 8) & 0xff : 0;
    }

    /**
     * This predicate and the four after it each test one fixed bit of the code: 0x10000 here, then
     * 0x40000, 0x80000, 0x200000 and 0x100000.
     */
    public static boolean isIndexedPixelFormat(int pixelFormat) {
        return (pixelFormat & 0x10000) != 0;
    }

    public static boolean isAlphaPixelFormat(int pixelFormat) {
        return (pixelFormat & 0x40000) != 0;
    }

    public static boolean isPAlphaPixelFormat(int pixelFormat) {
        return (pixelFormat & 0x80000) != 0;
    }

    public static boolean isCanonicalPixelFormat(int pixelFormat) {
        return (pixelFormat & 0x200000) != 0;
    }

    public static boolean isExtendedPixelFormat(int pixelFormat) {
        return (pixelFormat & 0x100000) != 0;
    }

    /**
     * The origin is always zero and the size is the active frame's pixel width and height. The
     * unit code is written through the holder before the extent is returned.
     */
    public Extent getBounds(Holder<Integer> units) {
        // 2 is the pixel unit
        units.value = 2;
        return new Extent(0.0f, 0.0f, getWidth(), getHeight());
    }

    /**
     * Same result as the holder overload; units must have at least one element, or the write
     * throws ArrayIndexOutOfBoundsException.
     */
    public Extent getBounds(int[] units) {
        units[0] = 2;
        return new Extent(0.0f, 0.0f, getWidth(), getHeight());
    }

    public EncoderParameters getEncoderParameterList(TypeHandle encoder) {
        throw new NotImplementedException2();
    }

    /**
     * The dimension is only checked against what the raw format supports. The count returned is
     * the total number of frames, whatever dimension was passed.
     */
    public int getFrameCount(FrameDimension dimension) {
        checkFrameDimension(dimension);
        return getFrames().getCount();
    }

    public PageData getPropertyItem(int frameIndex) {
        throw new NotImplementedException2();
    }

    public void removePropertyItem(int pageIndex) {
        throw new NotImplementedException2();
    }

    /**
     * Replaces the active frame's raster with a transformed copy. Code 0 returns without touching
     * the image, and codes outside 0 to 7 throw ArgumentException2. Each translate is applied to
     * points before the rotate or scale it is concatenated onto, so a point (x, y) is shifted
     * first and then turned.
     */
    public void rotateFlip(int orientation) {
        if (!(getCurrentFrame().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException2("Only raster formats are supported");
        }
        AffineTransform transform;
        switch (orientation){
            case 0:
                return;
            case 1:
                // Maps (x, y) to (h - y, x): the shift gives (x, y - h) and the quarter turn sends
                // that to (h - y, x). For a 100 by 50 image, the corner (0, 0) lands at (50, 0).
                transform = AffineTransform.getRotateInstance(Math.PI / 2);
                transform.translate(0f, -getHeight());
                break;
            case 2:
                // Maps (x, y) to (w - x, h - y), a half turn kept in positive space; for a 100 by
                // 50 image, (0, 0) goes to (100, 50).
                transform = AffineTransform.getScaleInstance(-1, -1);
                transform.translate(-getWidth(), -getHeight());
                break;
            case 3:
                // Maps (x, y) to (y, w - x): the shift gives (x - w, y) and the minus quarter turn
                // gives (y, w - x).
                transform = AffineTransform.getRotateInstance(-Math.PI / 2);
                transform.translate(-getWidth(), 0f);
                break;
            case 4:
                // Mirror across the vertical axis: (x, y) goes to (w - x, y).
                transform = AffineTransform.getScaleInstance(-1, 1);
                transform.translate(-getWidth(), 0f);
                break;
            case 5:
                // Maps (x, y) to (y, x), a transpose; no translate is needed because both
                // coordinates stay non-negative.
                transform = AffineTransform.getRotateInstance(Math.PI / 2);
                transform.scale(1, -1);
                break;
            case 6:
                // Mirror across the horizontal axis: (x, y) goes to (x, h - y).
                transform = AffineTransform.getScaleInstance(1, -1);
                transform.translate(0f, -getHeight());
                break;
            case 7:
                // Maps (x, y) to (h - y, w - x): the shift gives (x - w, y - h), the mirror gives
                // (w - x, y - h), and the quarter turn finishes it.
                transform = AffineTransform.getRotateInstance(Math.PI / 2);
                transform.scale(-1, 1);
                transform.translate(-getWidth(), -getHeight());
                break;
            default:
                throw new ArgumentException2();
        }
        // Bilinear interpolation is used for every case. filter receives null as its destination,
        // and its result becomes the active frame's image.
        PixelTransform pixelTransform = new PixelTransform(transform, AffineTransformOp.TYPE_BILINEAR);
        getCurrentFrame().setImage(pixelTransform.filter((BufferedImage) getCurrentFrame().getImage(), null));
    }

    /**
     * Called by save with a memory-cache stream wrapping the target, the target itself, the newly
     * created encoder and the caller's parameters; save flushes both streams after it returns.
     */
    protected abstract void encode(ImageOutputStream imageOutputStream, AbstractStream stream,
            ImageEncoder imageEncoder, EncoderParameters encoderParams);

    /**
     * Creates an encoder from the codec's clsid and lets the subclass write through encode. If the
     * parameters carry save flag 18, the streams and encoder are stored for saveAdd and the
     * encoder stays open. Otherwise the finally block disposes the encoder, even when encoding
     * fails.
     */
    public void save(AbstractStream stream, ImageCodecInfo encoder, EncoderParameters encoderParams) {
        if (encoder == null) {
            throw new ArgumentNullException2("encoder", "Value cannot be null.");
        }

        this.multiFrame = isMultiFrame(encoderParams);
        final ImageEncoder enc = ImageEncoder.create(encoder.getClsid().getId());
        enc.setMultiFrame(this.multiFrame);
        try {
            // The memory-cache stream buffers image I/O writes on top of the target's OutputStream
            // view, which is why both are flushed after encode.
            MemoryCacheImageOutputStream mos = new MemoryCacheImageOutputStream(stream.toOutputStream());
            encode(mos, stream, enc, encoderParams);
            mos.flush();
            stream.flush();
            // in multi-frame mode the streams stay open for further frames
            if (this.multiFrame) {
                this.outputStream = mos;
                this.target = stream;
                this.closeTarget = false;
                this.encoder = enc;
            }
        } catch (java.io.IOException e) {
            // An IOException from encoding or flushing is rethrown as IoBaseException, with the
            // original as its cause.
            throw new IoBaseException(e.getMessage(), e);
        } finally {
            if (!this.multiFrame) {
                enc.dispose();
            }
        }
    }

    /**
     * Opens the file itself. In single-frame mode it closes the file at once; in multi-frame mode
     * closeTarget makes the flushing saveAdd close it later.
     */
    public void save(String filename, ImageCodecInfo encoder, EncoderParameters encoderParams) {
        AbstractStream fs = new FileStream2(filename, 2);
        save(fs, encoder, encoderParams);
        if (!this.multiFrame) {
            fs.close();
        } else {
            this.closeTarget = true;
        }
    }

    /**
     * Writes the file in the active frame's own raw format.
     */
    public void save(String path) {
        PixelFormat2 defaultFormat;
        defaultFormat = getRawFormat();
        save(path, defaultFormat);
    }

    /**
     * <p>Saves this Image to the specified stream in the specified format.</p>
     */
    public void save(AbstractStream stream, PixelFormat2 format) {
        save(stream, format, true);
    }

    private void saveWithoutCodecCheck(AbstractStream stream, PixelFormat2 format) {
        save(stream, format, false);
    }

    /**
     * An icon request for an image whose raw format is not icon is written as PNG instead. With
     * checking on, a found codec whose clsid differs from the encoder's clsid raises
     * ArgumentNullException2. A codec that is not found reaches save as null and fails there with
     * the same exception type.
     */
    private void save(AbstractStream stream, PixelFormat2 format, boolean throwNotFoundException) {
        PixelFormat2 defaultFormat;
        PixelFormat2 fileFormat = format;

        defaultFormat = getRawFormat();
        if (!defaultFormat.getGuid().equals(PixelFormat2.icon().getGuid()) && PixelFormat2.icon().getGuid().equals(fileFormat.getGuid())) {
            fileFormat = PixelFormat2.png();
        }
        ImageCodecInfo imageCodecInfo = ImageEncoder.findCodec(ImageEncoder.findEncoder(fileFormat).getClsid());
        if (throwNotFoundException && imageCodecInfo != null && !imageCodecInfo.getClsid().equals(ImageEncoder.findEncoder(fileFormat).getClsid())) {
            throw new ArgumentNullException2("codec not found (" + fileFormat.getGuid().toString() + ") codec=" + imageCodecInfo.getCodecName() + ":" + imageCodecInfo.getMimeType());
        }
        save(stream, imageCodecInfo, null);
    }

    /**
     * <p>Sets resolution for the image</p>
     */
    public void setResolution(float dpiX, float dpiY) {
        // The NaN tests are needed because NaN compared with 0 is false, so <= 0 alone would let
        // NaN through; zero and negative values fail the first tests.
        if (dpiX <= 0 || dpiY <= 0 || Float.valueOf(dpiX).isNaN() || Float.valueOf(dpiY).isNaN()) {
            throw new ArgumentException2("Parameter is not valid");
        }
        getCurrentFrame().setDpiX(dpiX);
        getCurrentFrame().setDpiY(dpiY);
        // Recorded in the shared flags field, which getFlags ORs into for raster images.
        flags |= ImageFlags.HAS_REAL_DPI;
    }

    /**
     * Skips the codec clsid check, and the finally block closes the file whenever it was opened,
     * even if saving fails.
     */
    public void save(String filename, PixelFormat2 format) {
        AbstractStream fs = null;
        try {
            fs = new FileStream2(filename, 2);
            saveWithoutCodecCheck(fs, format);
        } finally {
            if (fs != null) {
                fs.close();
            }
        }
    }

    /**
     * Requires a prior save that put the image in multi-frame mode. A parameter with save flag 20
     * flushes the encoder and ends the session. Otherwise the parameters must carry the frame
     * dimension flag matching the encoder's format, and the active frame is written with its
     * properties filled in.
     */
    public void saveAdd(EncoderParameters encoderParams) {
        if (encoderParams == null) {
            throw new ArgumentException2("Parameter is not valid.", "encoderParams");
        }
        if (this.multiFrame) {
            boolean isFlush = isFlush(encoderParams);
            try {
                if (isFlush) {
                    encoder.flush();
                } else {
                    if (hasFrameDimensionFlag(encoder, encoderParams)) {
                        FrameProperties frameProperties = getCurrentFrame();
                        fillFrameProperties(encoderParams, frameProperties);
                        encoder.writeFrame(frameProperties);
                    } else {
                        throw new ArgumentException2("Parameter is not valid.", "encoderParams");
                    }
                }
            } finally {
                // Cleanup runs only for a flush, and runs even if encoder.flush throws. It turns
                // multi-frame mode off in the encoder, disposes it and releases the retained
                // streams.
                if (isFlush) {
                    encoder.setMultiFrame(false);
                    encoder.dispose();
                    encoder = null;
                    if (outputStream != null) {
                        // An IOException while closing the memory-cache stream is ignored, so the
                        // target is still flushed and, when save(String, ...) opened it, closed.
                        try{
                            outputStream.flush();
                            outputStream.close();
                            outputStream = null;
                        }catch (java.io.IOException e){
                        }
                        try {
                            target.flush();
                            if (closeTarget) {
                                closeTarget = false;
                                target.close();
                            }
                            target = null;
                        } catch (IoBaseException e){
                        }
                    }
                }
            }
        } else {
            throw new InvalidOperationException2("Save method should be called before");
        }
    }

    /**
     * Appends the active frame of another image to the open multi-frame session. The frame
     * properties come from that image's pixel format and resolution, not this one's. An image with
     * no frames is skipped without error.
     */
    public void saveAdd(ImageBase image, EncoderParameters encoderParams) {
        if (image == null) {
            throw new ArgumentNullException2("image");
        }
        if (encoderParams == null) {
            throw new ArgumentException2("Parameter is not valid.", "encoderParams");
        }
        if (this.multiFrame) {
            if (hasFrameDimensionFlag(encoder, encoderParams)) {
                FrameCollection frames1 = image.getFrames();
                if (frames1 != null && frames1.getCount() > 0) {
                    FrameProperties frameProperties = frames1.getActive();
                    image.fillFrameProperties(encoderParams, frameProperties);
                    encoder.writeFrame(frameProperties);
                }
            } else {
                throw new ArgumentException2("Parameter is not valid.", "encoderParams");
            }
        } else {
            throw new InvalidOperationException2("Save method should be called before");
        }
    }

    /**
     * True when any parameter is a save flag with value 18.
     */
    private boolean isMultiFrame(EncoderParameters encoderParams) {
        return hasSaveFlag(encoderParams, 18);
    }

    /**
     * Matches the required dimension flag to the encoder's format: TIFF needs 23, GIF 21 and icon
     * 22. Any other format returns false, so saveAdd rejects it.
     */
    private boolean hasFrameDimensionFlag(ImageEncoder encoder, EncoderParameters encoderParams) {
        boolean result;
        if (encoder.getFormat().equals(PixelFormat2.tiff())) {
            result = isFrameDimensionPage(encoderParams);
        }else if (encoder.getFormat().equals(PixelFormat2.gif())) {
            result = isFrameDimensionTime(encoderParams);
        }else if (encoder.getFormat().equals(PixelFormat2.icon())) {
            result = isFrameDimensionResolution(encoderParams);
        }else {
            result = false;
        }
        return result;
    }

    private boolean isFlush(EncoderParameters encoderParams) {
        return hasSaveFlag(encoderParams, 20);
    }

    private boolean isFrameDimensionPage(EncoderParameters encoderParams) {
        return hasSaveFlag(encoderParams, 23);
    }

    private boolean isFrameDimensionTime(EncoderParameters encoderParams) {
        return hasSaveFlag(encoderParams, 21);
    }

    private boolean isFrameDimensionResolution(EncoderParameters encoderParams) {
        return hasSaveFlag(encoderParams, 22);
    }

    /**
     * Scans every parameter without stopping at a match, so a null entry anywhere throws
     * ArgumentNullException2, even after a match. A null parameter object or null array gives
     * false. The argument named encoder is the flag value compared with getLongValue.
     */
    private boolean hasSaveFlag(EncoderParameters encoderParams, int encoder) {
        boolean result = false;
        if (encoderParams != null && encoderParams.getParams() != null) {
            for (EncoderParameter param : encoderParams.getParams()) {
                if (param == null) {
                    throw new ArgumentNullException2("param can't be null");
                }
                if (param.getEncoder().equals(EncoderKeys.SAVE_FLAG) && param.getLongValue() == encoder) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Stores the pixel format, its bit count and both resolutions on the frame, then stores each
     * encoder parameter as a four-element array of key guid, long value, value count and value
     * type. For example, two parameters produce an array of length 2 under the encoderParameters
     * key.
     */
    protected void fillFrameProperties(EncoderParameters encoderParams, FrameProperties frameProperties) {
        int pixelFormat = getPixelFormat();
        frameProperties.setProperty("pixelFormat", pixelFormat);
        frameProperties.setProperty("bitspPixel", getPixelFormatSize(pixelFormat));
        frameProperties.setProperty("dpiX", getHorizontalResolution());
        frameProperties.setProperty("dpiY", getVerticalResolution());
        if (encoderParams != null) {
            EncoderParameter[] params = encoderParams.getParams();
            int length = params.length;
            Object[] arr = new Object[length];
            int index = 0;
            for (EncoderParameter param : params) {
                Object[] p = new Object[]{param.getEncoder().getGuid(), param.getLongValue(), param.getValueCount(), param.getValueType()};
                arr[index++] = p;
            }
            frameProperties.setProperty("encoderParameters", arr);
        }
    }

    /**
     * Checks the dimension first, then requires 0 <= frameIndex < frame count; either failure
     * raises ExternalException2. Returns 0 on success.
     */
    public int selectActiveFrame(FrameDimension dimension, int frameIndex) {
        checkFrameDimension(dimension);
        if (frameIndex < 0 || frameIndex >= getFrames().getCount()) {
            throw new ExternalException2("A generic error occurred in GDI+.");
        }
        getFrames().setActiveIndex(frameIndex);
        return 0;
    }

    public void setPropertyItem(PageData pageData) {
        throw new NotImplementedException2();
    }

    /**
     * Raster formats compute flags from the active frame. Vector formats return the fixed constant
     * 327683 without reading the flags field, and any other format raises IllegalStateException.
     */
    public int getFlags() {
        int flags;
        if (getRawFormat().isRaster()) {
            flags = computeRasterFlags();
        } else if (getRawFormat().isVector()) {
            flags = 327683;
        } else {
            throw new IllegalStateException("unknown type of image");
        }
        return flags;
    }

    /**
     * A JPEG frame whose color model is 24-bit RGB is reported as YCbCr; every other frame reports
     * its model's own color space type.
     */
    private int getColorSpaceType(ColorModel colorModel) {
        int colorSpace;
        if(getRawFormat().equals(PixelFormat2.jpeg()) && colorModel.getColorSpace().getType() == ColorSpace.TYPE_RGB && colorModel.getPixelSize() == 24){
            colorSpace = ColorSpace.TYPE_YCbCr;
        }else{
            colorSpace = colorModel.getColorSpace().getType();
        }
        return colorSpace;
    }

    /**
     * <p>Computes the image flags of a raster image.</p>
     */
    private int computeRasterFlags() {
        BufferedImage image = (BufferedImage) getCurrentFrame().getImage();
        ColorModel model = image.getColorModel();
        int colorSpace = getColorSpaceType(model);
        // One call adds at most one color-space bit, but because flags is a field, bits from
        // earlier calls, for example before switching frames, remain set.
        if (colorSpace == ColorSpace.TYPE_RGB) {
            flags |= ImageFlags.COLOR_SPACE_RGB;
        } else if (colorSpace == ColorSpace.TYPE_CMYK) {
            flags |= ImageFlags.COLOR_SPACE_CMYK;
        } else if (colorSpace == ColorSpace.TYPE_GRAY) {
            flags |= ImageFlags.COLOR_SPACE_GRAY;
        } else if (colorSpace == ColorSpace.TYPE_YCbCr) {
            flags |= ImageFlags.COLOR_SPACE_YCBCR;
        }
        if (model.hasAlpha()) {
            flags |= ImageFlags.HAS_ALPHA;
        }
        // The real-DPI bit is set for any raw format other than memoryBmp when either stored
        // resolution is positive. This reads the stored DPI, not the default substituted by
        // getHorizontalResolution.
        if (!getRawFormat().equals(PixelFormat2.memoryBmp()) && ((getCurrentFrame().getDpiX() > 0) || (getCurrentFrame().getDpiY() > 0))) {
            flags |= ImageFlags.HAS_REAL_DPI;
        }
        // JPEG raw formats are marked partially scalable.
        if (getRawFormat().equals(PixelFormat2.jpeg())) {
            flags |= ImageFlags.PARTIALLY_SCALABLE;
        }
        return flags;
    }

    /**
     * Returns one element: the dimension guid of the active frame only.
     */
    public TypeHandle[] getFrameDimensionsList() {
        return new TypeHandle[]{getCurrentFrame().getDimension().getGuid()};
    }

    public int getHeight() {
        return getCurrentFrame().getImage().getHeight(null);
    }

    /**
     * Stored values of 1 or less are replaced by the default DPI. For example, a stored 1.0
     * returns the default, while 1.5 returns 1.5.
     */
    public float getHorizontalResolution() {
        if (getCurrentFrame().getDpiX() <= 1) return DefaultsProvider.getDefaultDpi();
        return getCurrentFrame().getDpiX();
    }

    /**
     * An index color model gets a palette built from its map. Otherwise pixel format code 198659
     * yields a 256-entry grayscale palette, and anything else yields
     * ColorPalette2.createImmutable().
     */
    public ColorPalette2 getPalette() {
        if (!(getCurrentFrame().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException2("Only raster formats are supported");
        }

        BufferedImage bufferedImage = (BufferedImage) getCurrentFrame().getImage();
        ColorModel colorModel = bufferedImage.getColorModel();

        if (colorModel instanceof IndexColorModel)
            return createPalette((IndexColorModel) colorModel);
        else if (getPixelFormat() == 198659)
            return ColorPalette2.createGrayscale(256);
        else
            return ColorPalette2.createImmutable();
    }

    /**
     * Builds the palette flags from the pixel format: 0x1 when the model has alpha and the code
     * has bit 262144 (0x40000), 0x2 for code 196865, and 0x4 for codes other than 196865 and
     * 197634. A PNG frame with code 196865 takes flags 0. Example: code 198659 with an opaque
     * model gives 0 | 0 | 0x4, which is 4.
     */
    private ColorPalette2 createPalette(IndexColorModel colorModel) {
        int pixelFormat = getPixelFormat();
        if (pixelFormat == 196865 && PixelFormat2.png().equals(getCurrentFrame().getFormat())) {
            return ColorPalette2.create(0, getPaletteEntries(colorModel));
        }
        return ColorPalette2.create((colorModel.hasAlpha() && PixelFlags.test(pixelFormat, 262144) ? 0x0001 : 0x0000)
                | (pixelFormat == 196865 ? 0x0002 : 0x0000)
                | (pixelFormat != 196865 && pixelFormat != 197634 ? 0x0004 : 0x0000), getPaletteEntries(colorModel));
    }

    /**
     * One entry per color-map slot, converted from the packed ARGB int that getRGB returns, so the
     * array length equals the map size.
     */
    private DrawingColor[] getPaletteEntries(IndexColorModel colorModel) {
        DrawingColor[] entries = (DrawingColor[]) ArrayUtils.asArray(ArrayUtils.createArray(TypeUtils.typeOf(DrawingColor.class), colorModel.getMapSize()));
        for (int i = 0; i < entries.length; i++) {
            entries[i] = DrawingColor.fromArgb(colorModel.getRGB(i));
        }
        return entries;
    }

    /**
     * <p>Sets the color palette for this Image.</p>
     */
    public void setPalette(ColorPalette2 palette) {
        // Non-indexed raster images are left unchanged; only an IndexColorModel is rebuilt.
        if (!(getCurrentFrame().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException2("Only raster formats are supported");
        }

        BufferedImage bufferedImage = (BufferedImage) getCurrentFrame().getImage();
        ColorModel colorModel = bufferedImage.getColorModel();

        if (colorModel instanceof IndexColorModel) {
            applyPalette(palette, bufferedImage, (IndexColorModel) colorModel);
        }
    }

    /**
     * Writes the palette into a byte table sized for the existing color map, holding RGB or RGBA
     * for each entry. A fourth byte is added when the palette has a fully transparent entry and
     * the model has fewer than four components.
     */
    private void applyPalette(ColorPalette2 palette, BufferedImage image, IndexColorModel model) {
        boolean addTransparent = containsTransparent(palette);
        int elementsPerColor = model.getNumComponents();
        if (elementsPerColor < 4 && addTransparent) {
            elementsPerColor++;
        }
        final int paletteSize = model.getMapSize();
        byte[] array = new byte[paletteSize * elementsPerColor];
        // palette entries are repeated when the palette is shorter than the color map
        for (int j = 0; j < paletteSize; j++) {
            // Example: with a map of 4 slots and a 2-entry palette, the slots take entries 0, 1,
            // 0, 1. An empty palette makes the modulo throw ArithmeticException.
            DrawingColor color = palette.getEntries()[j % palette.getEntries().length];
            array[j * elementsPerColor] = color.getR();
            array[j * elementsPerColor + 1] = color.getG();
            array[j * elementsPerColor + 2] = color.getB();
            if (elementsPerColor > 3) {
                array[j * elementsPerColor + 3] = color.getA();
            }
        }
        // The new model's size is the old map size, the same size the byte array is built for.
        IndexColorModel indexColorModel = new IndexColorModel(model.getPixelSize(), paletteSize, array, 0, addTransparent || model.hasAlpha());
        replaceModel(image, indexColorModel);
    }

    /**
     * Creates an image of the same size, using the type mapped from the current pixel format and
     * the new model, and draws the old raster into it. The BufferedImage constructor that takes an
     * IndexColorModel accepts only TYPE_BYTE_BINARY and TYPE_BYTE_INDEXED, so any other mapped
     * type throws IllegalArgumentException.
     */
    private void replaceModel(BufferedImage image, IndexColorModel indexColorModel) {
        BufferedImage newBr = new BufferedImage(image.getWidth(null), image.getHeight(null),
                toImageType(getPixelFormat()), indexColorModel);
        Graphics2D g2d = newBr.createGraphics();
        g2d.drawImage(image, 0, 0, null);
        g2d.dispose();
        getCurrentFrame().setImage(newBr);
    }

    /**
     * True as soon as any entry has alpha 0; partly transparent entries do not count.
     */
    private boolean containsTransparent(ColorPalette2 palette) {
        boolean forcePaletteToContainTransparent = false;
        DrawingColor[] colors = palette.getEntries();
        for (DrawingColor color : colors) {
            if (color.getA() == 0) {
                forcePaletteToContainTransparent = true;
                break;
            }
        }
        return forcePaletteToContainTransparent;
    }

    /**
     * Uses the pixel width and height as floats; resolution is not applied.
     */
    public SizeF2 getPhysicalDimension() {
        return new SizeF2(getWidth(), getHeight());
    }

    protected abstract Image[] processFrames(Image[] frames);

    /**
     * <p>Gets the pixel format for this Image.</p>
     */
    protected abstract int computePixelFormat();

    /**
     * Not cached: every call runs the subclass computation again.
     */
    public int getPixelFormat() {
        return computePixelFormat();
    }

    public int[] getPropertyIdList() {
        throw new NotImplementedException2();
    }

    public PageData[] getPropertyItems() {
        throw new NotImplementedException2();
    }

    /**
     * <p>Gets the pixel format for this Image.</p>
     */
    public PixelFormat2 getRawFormat() {
        // Reads the active frame's format object, so changing the active frame can change what
        // save, getFlags and the dimension checks use.
        return getCurrentFrame().getFormat();
    }

    public Size2 getSize() {
        return new Size2(getWidth(), getHeight());
    }

    /**
     * Uses the same substitution as the horizontal resolution: stored values of 1 or less become
     * the default.
     */
    public float getVerticalResolution() {
        if (getCurrentFrame().getDpiY() <= 1) return DefaultsProvider.getDefaultDpi();
        return getCurrentFrame().getDpiY();
    }

    public int getWidth() {
        return getCurrentFrame().getImage().getWidth(null);
    }

    /**
     * Negative sizes, or a positive width with zero height, throw OutOfMemoryException2. The
     * active frame is scaled by AWT, then converted by ImageUtils.toBufferedImage with this
     * image's raw format and pixel format.
     */
    public ImageBase getThumbnailImage(int width, int height, ImageCallback callback, TimeSpan2 cancellationInterval) {
        if (width < 0 || height < 0 || (width > 0 && height == 0)) {
            throw new OutOfMemoryException2();
        }
        Image st = getCurrentFrame().getImage().getScaledInstance(width, height, Image.SCALE_DEFAULT);
        return ImageUtils.toBufferedImage(st, getRawFormat(), computePixelFormat());
    }

    /**
     * Throws ExternalException2 unless the dimension's guid equals the guid of one dimension
     * supported by the raw format.
     */
    private void checkFrameDimension(FrameDimension dimension) {
        FrameDimension[] dims = getSupportedDimensions();
        boolean exists = false;
        for (FrameDimension d : dims) {
            if (TypeHandle.areEqual(dimension.getGuid(), d.getGuid())) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            throw new ExternalException2("A generic error occurred in GDI+.");
        }
    }

    /**
     * TIFF supports only pages, GIF only time, and icon all three; every other format supports
     * only pages.
     */
    private FrameDimension[] getSupportedDimensions() {
        PixelFormat2 format = getRawFormat();
        if (format.equals(PixelFormat2.tiff())) {
            return new FrameDimension[]{FrameDimension.page()};
        }
        if (format.equals(PixelFormat2.gif())) {
            return new FrameDimension[]{FrameDimension.time()};
        }
        if (format.equals(PixelFormat2.icon())) {
            return new FrameDimension[]{FrameDimension.page(), FrameDimension.time(), FrameDimension.resolution()};
        }
        return new FrameDimension[]{FrameDimension.page()};
    }

    // maps a BufferedImage type to a pixel format code
    protected static int toPixelFormat(int imageType, int pixelSize) {
        int format = 0;
        switch (imageType) {
            case BufferedImage.TYPE_INT_RGB:
                format = 139273;
                break;
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_4BYTE_ABGR:
                format = 2498570;
                break;
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
                format = 925707;
                break;
            case BufferedImage.TYPE_3BYTE_BGR:
                format = 137224;
                break;
            case BufferedImage.TYPE_USHORT_565_RGB:
                format = 135174;
                break;
            case BufferedImage.TYPE_USHORT_555_RGB:
                format = 135173;
                break;
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_BYTE_INDEXED:
                format = 198659;
                break;
            case BufferedImage.TYPE_USHORT_GRAY:
                format = 1052676;
                break;
            case BufferedImage.TYPE_BYTE_BINARY:
                switch (pixelSize){
                    case 1:
                        format = 196865;
                        break;
                    case 8:
                        format = 198659;
                        break;
                    default:
                        format = 197634;
                }
                break;
        }
        return format;
    }

    // maps a pixel format code to a BufferedImage type
    public static int toImageType(int pixelFormat) {
        int imageType;
        switch (pixelFormat){
            case 135173:
                imageType = BufferedImage.TYPE_USHORT_555_RGB;
                break;
            case 135174:
                imageType = BufferedImage.TYPE_USHORT_565_RGB;
                break;
            case 137224:
                imageType = BufferedImage.TYPE_3BYTE_BGR;
                break;
            case 139273:
                imageType = BufferedImage.TYPE_INT_RGB;
                break;
            case 196865:
            case 197634:
                imageType = BufferedImage.TYPE_BYTE_BINARY;
                break;
            case 198659:
                imageType = BufferedImage.TYPE_BYTE_INDEXED;
                break;
            case 925707:
                imageType = BufferedImage.TYPE_4BYTE_ABGR_PRE;
                break;
            case 1052676:
                imageType = BufferedImage.TYPE_USHORT_GRAY;
                break;
            case 2498570:
                imageType = BufferedImage.TYPE_4BYTE_ABGR;
                break;
            default:
                imageType = BufferedImage.TYPE_INT_ARGB;
                break;
        }
        return imageType;
    }

    /**
     * A BufferedImage is returned as the same object. Any other image is drawn once into a new
     * TYPE_INT_ARGB image, and the graphics context is disposed in the finally block.
     */
    private static BufferedImage toBufferedImage(Image image) {
        if (image == null) return null;
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        final BufferedImage out = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        try {
            g.drawImage(image, 0, 0, null);
        } finally {
            g.dispose();
        }
        return out;
    }

    /**
     * Returns the active frame's image object itself.
     */
    public static java.awt.Image toJavaImage(ImageBase img) {
        return img == null ? null : img.getCurrentFrame().getImage();
    }

    public static ImageBase fromImage(java.awt.Image image) {
        // A null image passes through toBufferedImage as null to Bitmap2.fromBufferedImage.
        return Bitmap2.fromBufferedImage(toBufferedImage(image));
    }

    /**
     * <p>Specifies the attributes of a raw image.</p>
     */
    @TypeMarker
    public static final class ImageFlags extends EnumBase {
        /**
         * <p>Specifies that there is no format information.</p>
         */
        public static final int NONE = 0;

        /**
         * <p>If set, the image is scalable.</p>
         */
        public static final int SCALABLE = 1;

        /**
         * <p>If set, this format supports alpha blending.</p>
         */
        public static final int HAS_ALPHA = 2;

        /**
         * <p>If set, this format supports translucency (alpha values other then zero and 255).</p>
         */
        public static final int HAS_TRANSLUCENT = 4;

        /**
         * <p>If set, the image is partially scalable.</p>
         */
        public static final int PARTIALLY_SCALABLE = 8;

        /**
         * <p>If set, this format supports abstract RGB colors.</p>
         */
        public static final int COLOR_SPACE_RGB = 0x00000010;

        /**
         * <p>If set, this format supports abstract CMYK colors.</p>
         */
        public static final int COLOR_SPACE_CMYK = 0x00000020;

        /**
         * <p>If set, this format supports abstract gray-scale colors.</p>
         */
        public static final int COLOR_SPACE_GRAY = 0x00000040;

        /**
         * <p>If set, this format supports YCbCr color encoding.</p>
         */
        public static final int COLOR_SPACE_YCBCR = 0x00000080;

        /**
         * <p>If set, this format supports YCCK color encoding.</p>
         */
        public static final int COLOR_SPACE_YCCK = 0x00000100;

        /**
         * <p>If set, the resolution information of the image is real.</p>
         */
        public static final int HAS_REAL_DPI = 0x00001000;

        /**
         * Registered below under its enum name; nothing in this class sets it.
         */
        public static final int HAS_REAL_PIXEL_SIZE = 0x00002000;

        /**
         * <p>If set, the image is read-only.</p>
         */
        public static final int READ_ONLY = 0x00010000;

        /**
         * <p>If set, the image is cached.</p>
         */
        public static final int CACHING = 0x00020000;

        /**
         * Equals 0x40000, the bit tested by isAlphaPixelFormat and by createPalette. Unlike the
         * other constants, it is not registered in the static block.
         */
        public static final int BIT_18_FLAG = 262144;

        static {
            // Registers each constant under its string name with EnumBase when the class is first
            // initialized.
            register(new EnumMember(ImageFlags.class, Integer.class) {
                {
                    addConstant("ImageFlagsNone", NONE);
                    addConstant("ImageFlagsScalable", SCALABLE);
                    addConstant("ImageFlagsHasAlpha", HAS_ALPHA);
                    addConstant("ImageFlagsHasTranslucent", HAS_TRANSLUCENT);
                    addConstant("ImageFlagsPartiallyScalable", PARTIALLY_SCALABLE);
                    addConstant("ImageFlagsColorSpaceRGB", COLOR_SPACE_RGB);
                    addConstant("ImageFlagsColorSpaceCMYK", COLOR_SPACE_CMYK);
                    addConstant("ImageFlagsColorSpaceGRAY", COLOR_SPACE_GRAY);
                    addConstant("ImageFlagsColorSpaceYCBCR", COLOR_SPACE_YCBCR);
                    addConstant("ImageFlagsColorSpaceYCCK", COLOR_SPACE_YCCK);
                    addConstant("ImageFlagsHasRealDPI", HAS_REAL_DPI);
                    addConstant("ImageFlagsHasRealPixelSize", HAS_REAL_PIXEL_SIZE);
                    addConstant("ImageFlagsReadOnly", READ_ONLY);
                    addConstant("ImageFlagsCaching", CACHING);
                }
            });
        }
    }

    @Marker
    public interface ImageCallback {
        boolean isCancelled();
    }
}
