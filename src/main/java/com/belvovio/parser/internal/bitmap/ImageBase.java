/*
 * Abstract base for loaded images that keeps their frames in a FrameList. The current frame
 * supplies the image, color space and resolution that the width, height, size and DPI getters
 * read. Static factories choose a metafile or raster subclass from the stream contents. save
 * resolves a codec from the encoder, lets the subclass write through writeImage, and keeps the
 * writer and streams when a compression parameter of 18 requests multiple frames. Static helpers
 * convert between packed pixel-format ints and color-type codes and read bit depth and flag bits
 * from them.
 */
package com.belvovio.parser.internal.bitmap;

import com.belvovio.parser.internal.ported.dotnet.framework.internal.codecs.ImageCodec;
import com.belvovio.parser.internal.ported.dotnet.framework.internal.codecs.StreamAdapter;
import com.belvovio.parser.internal.c.a.e.internal.imaging.ColorConverter;
import com.belvovio.parser.internal.ported.dotnet.framework.internal.rasters.BufferedImageFactory;
import com.belvovio.parser.internal.ported.dotnet.framework.internal.imaging.EncoderParameter;
import com.belvovio.parser.internal.ported.dotnet.framework.internal.imaging.FrameList;
import com.belvovio.parser.internal.ported.dotnet.framework.internal.imaging.ImageEncoder;
import com.belvovio.parser.internal.ported.dotnet.framework.internal.imaging.ImageFormats;
import com.belvovio.parser.internal.ported.dotnet.framework.internal.imaging.ImageFrame;
import com.belvovio.parser.internal.ported.dotnet.framework.internal.imaging.ColorSpaces;
import com.belvovio.parser.internal.ported.dotnet.framework.internal.imaging.Metafile2;
import com.belvovio.parser.internal.ported.dotnet.framework.internal.imaging.ParameterKey;
import com.belvovio.parser.internal.ported.dotnet.framework.internal.imaging.WriteOptions;
import com.belvovio.parser.internal.c.a.e.internal.util.DeepCloneable;
import com.belvovio.parser.internal.ported.dotnet.framework.system.IDisposable;
import com.belvovio.parser.internal.ported.dotnet.framework.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.ported.dotnet.framework.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.dotnet.framework.system.io.Stream;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public abstract class ImageBase implements DeepCloneable, IDisposable {
    /**
     * The constructor and applyMetadata fill this list, and every size, format and resolution
     * getter reads its current frame. Those getters therefore need at least one frame to be
     * present, and dispose empties the list.
     */
    private final FrameList state = new FrameList();
    protected int options = 0;
    /**
     * Set at the start of each save call and read again in that call's finally block to decide
     * whether the writer is disposed.
     */
    protected boolean multiFrame = false;
    /**
     * These three fields are assigned only by a save whose options request multiple frames;
     * otherwise they stay null.
     */
    private ImageCodec imageWriter  = null;
    private ImageOutputStream imageOutputStream = null;
    private Stream stream = null;

    @Override
    public void dispose()
    {
        state.clear();
    }

    protected ImageBase()
    {

    }

    /**
     * A dpi property is used only when it is a Float. A missing, undefined or differently typed
     * property, such as a Double, falls back to the default resolution. The image then becomes the
     * only frame.
     */
    protected ImageBase(Image image, ColorSpaces format)
    {
        float dpiX = 0;
        Object dpiXproperty = image.getProperty("dpiX", null);
        if (dpiXproperty == null || Image.UndefinedProperty.equals(dpiXproperty) || !(dpiXproperty instanceof Float))
        {
            dpiX = ColorConverter.getDefaultDpi();
        }
        else
        {
            dpiX = (Float)dpiXproperty;
        }

        float dpiY = 0;
        Object dpiYproperty = image.getProperty("dpiY", null);
        if (dpiYproperty == null || Image.UndefinedProperty.equals(dpiYproperty) || !(dpiYproperty instanceof Float))
        {
            dpiY = ColorConverter.getDefaultDpi();
        }
        else
        {
            dpiY = (Float)dpiYproperty;
        }

        applyMetadata(new ImageFrame(image, null, format, dpiX, dpiY, ImageFormats.getDefault()), false);
    }

    /**
     * With add false the list is emptied first, so the new frame becomes the only one. With add
     * true the frame is appended after those already held.
     */
    protected void applyMetadata(ImageFrame metadata, boolean add)
    {
        if(!add){
            getState().clear();
        }
        getState().add(metadata);
    }

    public FrameList getState() {
        return state;
    }

    protected ImageFrame getMetadata() {
        return getState().current();
    }

    @Override
    public abstract Object deepClone();

    public static ImageBase fromStream(Stream source) {
        return ImageBase.fromStreamWithFlag(source, false);
    }

    public static ImageBase fromStreamWithFlag(Stream source, boolean multipageReader) {
        return createFromStream(source, multipageReader, true);
    }

    /**
     * Sniffs the stream with StreamAdapter.isMetafile and builds a Metafile2 for metafile content.
     * Any other content becomes a RasterBitmap that receives the multipageReader flag.
     */
    public static ImageBase createFromStream(Stream source, boolean multipageReader, boolean checkMultipage) {
        if (StreamAdapter.isMetafile(source))
            return new Metafile2(source);
        return new RasterBitmap(source, multipageReader);
    }

    /**
     * Bits 8 to 15 hold the bit depth, and the result is 0 when they are all clear. For 198659
     * (0x30803) the masked byte is 0x08, giving 8.
     */
    public static int getBitsPerPixel(int pixelFormat) {
        return (pixelFormat & 0xff00) > 0 ? ((pixelFormat >> 8) & 0xff) : 0;
    }

    /**
     * Tests bit 16: 198659 (0x30803) has it set, while 2498570 (0x26200A) does not.
     */
    public static boolean hasPaletteFlag(int pixelFormat) {
        return (pixelFormat & 0x10000) != 0;
    }

    /**
     * Tests bit 18: 2498570 (0x26200A) has it set, while 198659 (0x30803) does not.
     */
    public static boolean hasExtendedFlag(int pixelFormat) {
        return (pixelFormat & 0x40000) != 0;
    }

    /**
     * Writes the unit into unitRef[0], so callers must pass an array with at least one element.
     * Returns a rectangle at the origin with the current frame's pixel width and height.
     */
    public RectangleF2 getBounds(int[] unitRef) {
        unitRef[0] = 2/*GraphicsUnit.Pixel*/;
        return new RectangleF2(0.0F, 0.0F, getWidth12(), getHeight8());
    }

    protected abstract void writeImage(ImageOutputStream imageOutputStream, Stream stream, ImageCodec imageWriter, WriteOptions pars);

    /**
     * Multi-frame mode is decided from the options before the writer is created, so the writer is
     * configured before writeImage runs. The image output stream is flushed before the target
     * stream, so buffered bytes reach the target. An IOException is rethrown as the library's own
     * IOException type. In single-frame mode the finally block disposes the writer whether or not
     * writing succeeded.
     */
    public void save(Stream stream, ImageEncoder encoder, WriteOptions pars) {
        if (encoder == null)
            throw new ArgumentNullException("encoder", "Value cannot be null.");
        multiFrame = isMultiFrame(pars);
        ImageCodec writer = ImageCodec.forId(encoder.getFormat().getId());
        writer.setMultiFrame(multiFrame);
        try {
            MemoryCacheImageOutputStream imageOutputStream = new MemoryCacheImageOutputStream(stream.toOutputStream());
            writeImage(imageOutputStream, stream, writer, pars);
            imageOutputStream.flush();
            stream.flush();
            // Multi-frame writers stay open so further frames can be appended
            if (multiFrame) {
                this.imageOutputStream = imageOutputStream;
                this.stream = stream;
                imageWriter = writer;
            }
        } catch (IOException ex) {
            throw new com.belvovio.parser.internal.ported.dotnet.framework.system.exceptions.IOException(ex.getMessage(), ex);
        }
        finally {
            if (!multiFrame) {
                writer.dispose();
            }
        }
    }

    public void saveAs(Stream target, ColorSpaces colorSpaces) {
        saveAsFormat(target, colorSpaces, true);
    }

    /**
     * A request for the unknown color space is replaced by the default whenever this image's own
     * format is known. The encoder is then looked up by that codec's id. A found encoder with a
     * different format id raises an exception, while a missing encoder reaches save as null and is
     * rejected there.
     */
    private void saveAsFormat(Stream target, ColorSpaces colorSpaces, boolean stripMetadata) {
        if (!getFormat().getName().equals(ColorSpaces.getUnknown().getName()) && ColorSpaces.getUnknown().getName().equals(colorSpaces.getName())) {
            colorSpaces = ColorSpaces.getDefault();
        }

        ImageEncoder encoder = ImageCodec.findEncoder(ImageCodec.forColorSpace(colorSpaces).getId());
        if (stripMetadata && encoder != null && !java.util.Objects.equals(encoder.getFormat().getId(), ImageCodec.forColorSpace(colorSpaces).getId())) {
            throw new ArgumentNullException("codec not found (" + colorSpaces.getName().toString() + ") codec=" + encoder.getName() + ":" + encoder.getDescription());
        }

        save(target, encoder, null);
    }

    /**
     * Rejects zero, negative and NaN values on either axis before touching the frame, so a failed
     * call changes nothing. Positive infinity passes these checks.
     */
    public void setResolution(float dpiX, float dpiY) {
        if (dpiX <= 0 || dpiY <= 0 || Float.valueOf(dpiX).isNaN() || Float.valueOf(dpiY).isNaN())
            throw new ArgumentException("Parameter is not valid");
        getMetadata().setDpiX(dpiX);
        getMetadata().setDpiY(dpiY);
        options |= 0x1000;
    }

    /**
     * A compression parameter with the value 18 marks a save as multi-frame.
     */
    private boolean isMultiFrame(WriteOptions options) {
        return hasEncoderParam(options, 18);
    }

    /**
     * Scans every parameter without stopping at a match, so a null entry anywhere in the array
     * throws even after a matching compression was found. Null options or a null parameter array
     * give false.
     */
    private boolean hasEncoderParam(WriteOptions options, int expectedCompression) {
        boolean result = false;
        if (options != null) {
            if (options.getParameters() != null) {
                for (EncoderParameter param : options.getParameters()) {
                    if (param != null) {
                        if (param.getKey().equals(ParameterKey.COMPRESSION))
                            if (param.getValue() == expectedCompression)
                                result = true;
                    }
                    else {
                        throw new ArgumentNullException("param can't be null");
                    }
                }
            }
        }
        return result;
    }

    /**
     * Records pixel format, bit depth and resolution. When options are given, each encoder
     * parameter is also packed, in order, as a four-element array of key id, value, type and
     * count.
     */
    protected void fillMetadata(WriteOptions pars, ImageFrame metadata) {
        int pixelFormat = getPixelFormat();
        metadata.setProperty("pixelFormat", pixelFormat);
        metadata.setProperty("bitspPixel", getBitsPerPixel(pixelFormat));
        metadata.setProperty("dpiX", getDpiX());
        metadata.setProperty("dpiY", getDpiY());
        if (pars != null) {
            Object[] ep = new Object[pars.getParameters().length];
            int i = 0;
            for (EncoderParameter par : pars.getParameters()) {
                Object[] pi = new Object[4];
                pi[0] = par.getKey().getId();
                pi[1] = par.getValue();
                pi[2] = par.getType();
                pi[3] = par.getCount();
                ep[i++] = pi;
            }
            metadata.setProperty("encoderParameters", ep);
        }
    }

    public int getHeight8() {
        return getMetadata().getImage().getHeight(null);
    }

    public float getDpiX() {
        // A stored value of 1 or less counts as unset and is replaced by the default DPI. getDpiY
        // applies the same rule to the vertical axis.
        return getMetadata().getDpiX() <= 1 ? ColorConverter.getDefaultDpi() : getMetadata().getDpiX();
    }

    protected abstract int readPixelFormat();

    /**
     * Only code 12 also looks at bitDepth: it gives 196865 for 1, 198659 for 8 and 197634 for any
     * other depth. Unlisted codes give 0.
     */
    protected static int mapPixelFormat(int colorType, int bitDepth) {
        switch (colorType) {
            case 1:
                return 139273;
            case 13:
            case 10:
                return 198659;
            case 12:
                switch(bitDepth){
                    case 1:
                        return 196865;
                    case 8:
                        return 198659;
                    case 4:
                    default:
                        return 197634;
                }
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
            case 11:
                return 1052676;
            case 0:
            default:
                return 0;
        }
    }

    /**
     * Reverses mapPixelFormat, but not one to one. 196865 and 197634 both return 12, and 198659
     * returns 13 even when it came from 10 or 12. 2498570 returns 6 whether it came from 2 or 6,
     * and any unlisted format, including 0, returns 2.
     */
    public static int fromPixelFormat(int pf) {
        switch (pf) {
            case 137224:
                return 5;
            case 135173:
                return 9;
            case 135174:
                return 8;
            case 139273:
                return 1;
            case 925707:
                return 7;
            case 2498570:
                return 6;
            case 1052676:
                return 11;
            case 196865:
            case 197634:
                return 12;
            case 198659:
                return 13;
            default:
                return 2;
        }
    }

    public int getPixelFormat() {
        return readPixelFormat();
    }

    public ColorSpaces getFormat()
    {
        return getMetadata().getColorSpace();
    }

    public ImageSize getSize()
    {
        return new ImageSize(getWidth12(), getHeight8());
    }

    public float getDpiY() {
        return getMetadata().getDpiY() <= 1 ? ColorConverter.getDefaultDpi() : getMetadata().getDpiY();
    }

    public int getWidth12() {
        return  getMetadata().getImage().getWidth(null);
    }

    /**
     * A BufferedImage is wrapped as it is. Any other Image is drawn once at the origin into a new
     * buffer of the requested type and size, and the graphics context is released before the
     * bitmap is built.
     */
    static ImageBase fromImage(Image image, ColorSpaces format, int imageType)
    {
        if (image instanceof BufferedImage)
        {
            return new RasterBitmap(image, format);
        }
        else
        {
            int width = image.getWidth(null);
            int height = image.getHeight(null);

            BufferedImage bufferedImage = BufferedImageFactory.create(width, height, imageType);

            Graphics2D g = bufferedImage.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();

            return new RasterBitmap(bufferedImage,format);
        }
    }

    /**
     * Copies the rest of the stream into memory in 10 KB chunks until read returns a negative
     * count, then serves the bytes from a ByteArrayInputStream. The source stream is left open,
     * positioned at its end.
     */
    public static InputStream toInputStream(ImageInputStream iiStream) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[10*1024];
        int size;

        while((size = iiStream.read(buffer)) >= 0)
        {
            baos.write(buffer, 0, size);
        }
        baos.close();
        byte[] b = baos.toByteArray();
        buffer = null;
        return new ByteArrayInputStream(b);
    }
}
