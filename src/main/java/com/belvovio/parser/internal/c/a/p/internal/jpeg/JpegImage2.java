/*
 * Reads, holds and writes a raster image in JPEG form. It keeps the size, a data loader and a
 * per-image settings and metadata object (jpegData). Every construction path that takes a loader
 * ends in initialize, which records the loader and size and fills jpegData from the decoder's
 * frame or from a source JpegImage2. Metadata accessors lock syncRoot and delegate to jpegData.
 * Replaced thumbnails wait in disposables until releaseManagedResources. Saving runs
 * updateMetadata and then writeJpeg, which emits the start marker, the metadata segments and the
 * colour headers, then image data from one of three encoders picked by compression type, then the
 * end marker.
 */
package com.belvovio.parser.internal.c.a.p.internal.jpeg;

import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.jpegcodec.JpegImageLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.JpegThumbnailReader;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.jpegcodec.MetricsHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.JpegQuantReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.JpegFrameHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.JpegMarkerState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.JpegComponent;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.JpegFrameBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.ColorTransform;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.jpegcodec.LosslessPixelWriter;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.jpegcodec.DoubleItem;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.jpegcodec.JpegLsPixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg2.LosslessJpegImage;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.jpegencoding.DctEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p320.QuantizationTables;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.runtime.StringUtils;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.runtime.GroupCodeFactory;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.runtime.DateTime;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.diagnostics.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageCache;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.loading.TransparencyPixelLoader;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.loading.ArgbPixelAdapter;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.loading.RawDataAdapter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageSource2;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.loading.AlphaBlendPixelLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FrameFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.SynchronizedStream;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.CachedRasterImage;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelDataFormat2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.images.ResolutionUnit;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.options.IndexedColorModel;
import com.belvovio.parser.internal.c.a.p.internal.xmp2.JpegQuantTable;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.exif.JpegExifData;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.numerics.Rational;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.io.Stream;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.io.MemoryStream;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.binaryio.BinaryWriter;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.system.Disposable;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.system.Enums;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.collections.ItemList;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.saving.ImageSaveException;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.errors.ImageException;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.sources.StreamSource;

import java.io.InputStream;
import java.util.Iterator;

/**
 * Width and height are stored here rather than read from the loader; updateDimensions is the only
 * method in this class that overwrites them after construction.
 */
public final class JpegImage2 extends CachedRasterImage {
    private int width;
    private int height;
    /**
     * Per-image JPEG settings and metadata: colour type, bits per channel, compression type,
     * sampling, JPEG-LS parameters, comment, EXIF, JFIF, XMP and profiles. Most accessors assume
     * it is non-null, while setExifData and setJfif silently do nothing when it is null.
     */
    private IndexedColorModel jpegData;
    private boolean metadataDirty;
    /**
     * saveData passes these bytes to writeJpeg as the ICC profile data, so any non-null value is
     * written out as an ICC profile segment.
     */
    private byte[] rawData;
    private StreamSource colorProfile;
    /**
     * Read by writeJpeg as the second choice for a CMYK or YCCK profile, used when this image is
     * the source and jpegData holds no CMYK profile of its own.
     */
    private StreamSource cmykProfile;

    public JpegImage2(String path) {
        // Rejects null before the loader is built, so the loader never receives a null path.
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        // The size comes from the loader's decoded image; see initializeFromSource.
        initializeFromSource(new JpegImageLoader(path));
    }

    public JpegImage2(InputStream stream) {
        // Wraps the java.io stream in the library's Stream type and defers to the package-private
        // constructor.
        this(Stream.fromJava(stream));
    }

    JpegImage2(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        initializeFromSource(new JpegImageLoader(stream));
    }

    public JpegImage2(RasterImage4 rasterImage) {
        if (rasterImage == null) {
            throw new ArgumentNullException("rasterImage");
        }

        // Here the size is taken from the raster image itself rather than from the loader's image,
        // unlike the path and stream constructors.
        initialize(new JpegImageLoader(rasterImage), rasterImage.getWidth(), rasterImage.getHeight());
    }

    /**
     * Initializes an empty image.
     *
     * @param width  - Width of image.
     * @param height - Height of image.
     */
    public JpegImage2(int width, int height) {
        // Starts from a default IndexedColorModel; no data loader is set on this path.
        this(new IndexedColorModel(), width, height);
    }

    public JpegImage2(IndexedColorModel jpegData, int width, int height) {
        // Keeps the caller's settings object as given and skips initialize, so no loader is
        // attached and no metadata is copied from another image.
        this.jpegData = jpegData;
        this.width = width;
        this.height = height;
    }

    private JpegImage2(int rasterWidth, int rasterHeight, int pixelFormat, DataLoader loader) {
        // initialize replaces jpegData with a fresh object, so the colour type must be set after
        // this call; set earlier, it would be lost.
        initialize(loader, rasterWidth, rasterHeight);
        // Maps the pixelFormat code to a colour type as read by getDctPixelFormat: 0 gives
        // grayscale (0), 1 gives RGB (4), 3 gives YCbCr (1), 4 gives CMYK (2) and 5 gives YCCK
        // (3); code 2 and every other code throw.
        switch (pixelFormat) {
            case 0:
                jpegData.setColorType(0);
                break;
            case 1:
                jpegData.setColorType(4);
                break;
            case 3:
                jpegData.setColorType(1);
                break;
            case 4:
                jpegData.setColorType(2);
                break;
            case 5:
                jpegData.setColorType(3);
                break;
            default:
                throw new ArgumentOutOfRangeException("pixelFormat");
        }
    }

    @Override
    public long getFileFormat() {
        return 8;
    }

    public IndexedColorModel getJpegData() {
        return this.jpegData;
    }

    @Override
    public int getBitsPerPixel() {
        // Counts 8 bits per channel of the raw data format, so a three-channel RGB image reports
        // 24 and a four-channel CMYK image 32.
        return 8 * this.getRawDataFormat().getChannelsCount();
    }

    public String getComment() {
        // Metadata reads and writes lock syncRoot, so calls on the same image from several threads
        // do not interleave their access to jpegData.
        synchronized (syncRoot) {
            return this.jpegData.getComment();
        }
    }

    public void setComment(String value) {
        synchronized (syncRoot) {
            this.jpegData.setComment(value);
        }
    }

    public JpegExifData getExifData() {
        synchronized (syncRoot) {
            return this.jpegData.getExifData();
        }
    }

    public void setExifData(JpegExifData value) {
        synchronized (syncRoot) {
            if (this.jpegData != null) {
                // The replaced EXIF thumbnail is queued in disposables rather than dropped, and
                // releaseManagedResources disposes it together with the image.
                if ((this.jpegData.getExifData() != null) && (this.jpegData.getExifData().getThumbnail() != null)) {
                    disposables.addItem(this.jpegData.getExifData().getThumbnail());
                }
                this.jpegData.setExifData(value);
            }
        }
    }

    @Override
    public JpegQuantTable getXmpData() {
        synchronized (syncRoot) {
            return this.jpegData.getXmpData();
        }
    }

    @Override
    public void setXmpData(JpegQuantTable value) {
        synchronized (syncRoot) {
            this.jpegData.setXmpData(value);
        }
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public double getHorizontalResolution() {
        synchronized (syncRoot) {
            // EXIF is used only when both X and Y resolution are present. Otherwise the JFIF
            // density is used, and with neither the result is 72.
            if ((this.getExifData() != null) && (this.getExifData().getXResolution() != null) && (this.getExifData().getYResolution() != null)) {
                return this.getExifData().getXResolution().getValue();
            } else if (this.getJfif() != null) {
                return this.getJfif().getXDensity();
            } else {
                return 72;
            }
        }
    }

    @Override
    public void setHorizontalResolution(double value) {
        synchronized (syncRoot) {
            // Creates and attaches an empty EXIF block when none exists, so the value goes into
            // both EXIF and JFIF.
            JpegExifData exifData = this.getExifData();
            if (exifData == null) {
                exifData = new JpegExifData();
                this.setExifData(exifData);
            }

            // Sets the EXIF unit code and the X resolution; the value is turned into a whole
            // number by TypeUtils.toLong before it goes into the Rational.
            exifData.setResolutionUnit(2);
            exifData.setXResolution(new Rational(TypeUtils.toLong(value)));
            JfifData jfif = this.getJfif();
            if (jfif == null) {
                jfif = new JfifData();
                this.setJfif(jfif);
            }

            // JFIF carries its own unit code and an integer X density, set in the same call as the
            // EXIF value.
            jfif.setUnits((byte) 1);
            jfif.setXDensity(TypeUtils.toInteger(value));
        }
    }

    public JfifData getJfif() {
        synchronized (syncRoot) {
            return this.jpegData.getJfif();
        }
    }

    public void setJfif(JfifData value) {
        synchronized (syncRoot) {
            if (this.jpegData != null) {
                // As in setExifData, the old JFIF thumbnail is queued for disposal with the image
                // instead of being disposed at once.
                if ((this.jpegData.getJfif() != null) && (this.jpegData.getJfif().getThumbnail() != null)) {
                    disposables.addItem(this.jpegData.getJfif().getThumbnail());
                }
                this.jpegData.setJfif(value);
            }
        }
    }

    @Override
    public PixelDataFormat2 getRawDataFormat() {
        synchronized (syncRoot) {
            // bitsPerChannel is a byte, so it is masked to read it unsigned; getDctPixelFormat
            // then accepts only 8 or 12 and throws for anything else.
            return getDctPixelFormat(this.jpegData.getColorType(), (int) (0x000000FF & this.jpegData.getBitsPerChannel()));
        }
    }

    /**
     * Images waiting to be disposed with this one: thumbnails replaced through setExifData or
     * setJfif, plus the current thumbnails moved here by releaseManagedResources.
     */
    private final ItemList<Image2> disposables =
            new ItemList<Image2>();

    @Override
    public double getVerticalResolution() {
        synchronized (syncRoot) {
            // Same precedence as getHorizontalResolution: EXIF must hold both X and Y before its Y
            // value is used.
            if ((this.getExifData() != null) && (this.getExifData().getXResolution() != null) && (this.getExifData().getYResolution() != null)) {
                return this.getExifData().getYResolution().getValue();
            } else if (this.getJfif() != null) {
                return this.getJfif().getYDensity();
            } else {
                return 72;
            }
        }
    }

    @Override
    public void setVerticalResolution(double value) {
        synchronized (syncRoot) {
            // Unlike setHorizontalResolution, each step reads EXIF and JFIF back through the
            // getters after creating them, so it depends on setExifData and setJfif having stored
            // the new objects.
            if (this.getExifData() == null) {
                this.setExifData(new JpegExifData());
            }

            this.getExifData().setResolutionUnit(2);
            this.getExifData().setYResolution(new Rational(TypeUtils.toLong(value)));
            if (this.getJfif() == null) {
                this.setJfif(new JfifData());
            }

            this.getJfif().setUnits((byte) 1);
            this.getJfif().setYDensity(TypeUtils.toInteger(value));
        }
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    public StreamSource getColorProfile() {
        synchronized (syncRoot) {
            return this.colorProfile;
        }
    }

    public void setColorProfile(StreamSource value) {
        synchronized (syncRoot) {
            this.colorProfile = value;
        }
    }

    public StreamSource getCmykProfile() {
        synchronized (syncRoot) {
            return this.cmykProfile;
        }
    }

    public void setCmykProfile(StreamSource value) {
        synchronized (syncRoot) {
            this.cmykProfile = value;
        }
    }

    /**
     * These read and write the profiles held in jpegData, which writeJpeg consults, not the
     * colorProfile and cmykProfile fields above.
     */
    public StreamSource getRgbColorProfile() {
        synchronized (syncRoot) {
            return this.jpegData.getRgbColorProfile();
        }
    }

    public void setRgbColorProfile(StreamSource value) {
        synchronized (syncRoot) {
            this.jpegData.setRgbColorProfile(value);
        }
    }

    public StreamSource getCmykColorProfile() {
        synchronized (syncRoot) {
            return this.jpegData.getCmykColorProfile();
        }
    }

    public void setCmykColorProfile(StreamSource value) {
        synchronized (syncRoot) {
            this.jpegData.setCmykColorProfile(value);
        }
    }

    public boolean isMetadataDirty() {
        return this.metadataDirty;
    }

    public void setMetadataDirty(boolean value) {
        this.metadataDirty = value;
    }

    public final byte[] getRawData() {
        // Returns the array itself, not a copy; saveData writes its contents as the ICC profile.
        return rawData;
    }

    public final void setRawData(byte[] value) {
        rawData = value;
    }

    @Override
    public DateTime getImageDateTime(boolean useDefaultDateValue) {
        // EXIF is parsed only when the caller did not ask for the default date and a non-empty
        // EXIF date string exists; every other case falls back to the base class.
        if (!useDefaultDateValue && this.getExifData() != null && !StringUtils.isNullOrEmpty(this.getExifData().getDateTime())) {
            // The string must split on a space into exactly two parts, date and time, and each
            // part must split on colons into exactly three fields. Any other shape throws
            // ImageException with the raw value in the message.
            String[] tokens = StringUtils.split(this.getExifData().getDateTime(), ' ');
            if (tokens.length != 2) {
                throw new ImageException(
                        StringUtils.format("Can't parse Exif date {0}", new Object[]{this.getExifData().getDateTime()}));
            }

            String[] date = StringUtils.split(tokens[0], ':');
            if (date.length != 3) {
                throw new ImageException(
                        StringUtils.format("Can't parse Exif date {0}", new Object[]{this.getExifData().getDateTime()}));
            }

            String[] time = StringUtils.split(tokens[1], ':');
            if (time.length != 3) {
                throw new ImageException(StringUtils.format("Can't parse Exif date {0}",
                        new Object[]{this.getExifData().getDateTime()}));
            }

            // Fields are passed as year, month, day, hour, minute and second, each token parsed by
            // GroupCodeFactory.parseInt.
            return new DateTime(GroupCodeFactory.parseInt(date[0]),
                    GroupCodeFactory.parseInt(date[1]),
                    GroupCodeFactory.parseInt(date[2]),
                    GroupCodeFactory.parseInt(time[0]),
                    GroupCodeFactory.parseInt(time[1]),
                    GroupCodeFactory.parseInt(time[2]));
        } else {
            return super.getImageDateTime(useDefaultDateValue);
        }
    }

    @Override
    public void setResolution(double horizontal, double vertical) {
        // Each setter writes both EXIF and JFIF, so one call updates four stored values.
        this.setHorizontalResolution(horizontal);
        this.setVerticalResolution(vertical);
    }

    public void normalizeOrientation() {
        // Without EXIF nothing happens, and orientation 1 leaves the pixels untouched.
        JpegExifData exifData = this.getExifData();
        if (exifData != null) {
            // Each orientation from 2 to 8 maps to one rotateFlip code. Any value outside 1 to 8
            // throws before the orientation is reset, so the stored value stays as it was.
            switch (exifData.getOrientation()) {
                case 1:
                    break;
                case 2:
                    this.rotateFlip(4);
                    break;
                case 3:
                    this.rotateFlip(12);
                    break;
                case 4:
                    this.rotateFlip(8);
                    break;
                case 5:
                    this.rotateFlip(5);
                    break;
                case 6:
                    this.rotateFlip(1);
                    break;
                case 7:
                    this.rotateFlip(9);
                    break;
                case 8:
                    this.rotateFlip(13);
                    break;
                default:
                    throw new ArgumentOutOfRangeException("Exif.Orientation", "Unknown value: " + exifData.getOrientation());
            }

            // Resetting to 1 after the pixels are turned keeps a second call from applying the
            // same turn again.
            exifData.setOrientation(1);
        }
    }

    /// <summary>
    /// Gets a value indicating whether this recursion is used to apply processing algorithm
    /// </summary>
    /// <param name="algorithmKey">The algorithm key.</param>
    /// <returns>Returns <c>true</c> if this recursion is used to apply processing algorithm.</returns>
    @Override
    protected boolean doUseRecursion(int algorithmKey) {
        // Keys 1 and 2 always use recursion here; any other key follows the base class.
        if (algorithmKey == 2 ||
                algorithmKey == 1) {
            return true;
        }

        return super.doUseRecursion(algorithmKey);
    }

    @Override
    protected void releaseManagedResources() {
        // The current thumbnails are moved into disposables and cleared from their metadata, so
        // the loop below disposes them along with everything queued earlier.
        JpegExifData exifData = this.getExifData();
        if ((exifData != null) && (exifData.getThumbnail() != null)) {
            disposables.addItem(exifData.getThumbnail());
            exifData.setThumbnail((RasterImage4) null);
        }

        JfifData jfif = this.getJfif();
        if ((jfif != null) && (jfif.getThumbnail() != null)) {
            disposables.addItem(jfif.getThumbnail());
            jfif.setThumbnail((RasterImage4) null);
        }

        // Items that do not implement Disposable are skipped. The iterator itself is disposed in
        // finally if it implements Disposable.
        Iterator enu = disposables.iterator();
        try {
            while (enu.hasNext()) {
                Disposable disposable = TypeUtils.as(
                        (Image2) enu.next(), Disposable.class);
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        } finally {
            if (TypeUtils.is(enu, Disposable.class)) {
                ((Disposable) enu).dispose();
            }
        }

        // Base-class cleanup runs last, after the thumbnails and queued images are disposed.
        super.releaseManagedResources();
    }

    @Override
    protected void updateMetadata() {
        // Runs only when XMP updating is on: it stamps the EXIF date with the current time,
        // creating EXIF if none exists.
        if (this.getUpdateXmpData()) {
            try {
                JpegExifData exifData = this.getExifData();
                if (exifData == null) {
                    exifData = new JpegExifData();
                }

                DateTime cur = DateTime.now();
                exifData.setDateTime(StringUtils.format(
                        "",
                        new Object[]{
                                cur.getYear(),
                                cur.getMonth(),
                                cur.getDay(),
                                cur.getHour(),
                                cur.getMinute(),
                                cur.getSecond()}));
                // setExifData also queues any previous thumbnail, and it stores nothing when
                // jpegData is null.
                this.setExifData(exifData);
            } catch (RuntimeException e) {
                ErrorLogger.log(StringUtils.concat(new String[]{"Exception on WaveletMap.Duplicate: ", e.toString()}));
            }
        }

        super.updateMetadata();
    }

    /**
     * Serializes the EXIF data and wraps it with a 16-bit length field counting the payload plus
     * 8, so a 1000-byte payload is stored with 1008. Payloads over 65528 bytes throw
     * ImageSaveException before anything is written.
     */
    public static byte[] createExifSegment(JpegExifData exif) {
        byte[] rawData = exif.serializeExifData();
        if (rawData.length > 65528) {
            throw new ImageSaveException("Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.serializeExifData() method for result data size estimation.");
        }

        // The segment is assembled in its own memory stream and returned whole; that stream is
        // disposed in finally even when a write fails.
        DwgOutputStream stream = new DwgOutputStream(new MemoryStream(), true);
        try {
            BinaryWriter writer = new BinaryWriter(stream);
            writer.write(new byte[]{});
            writer.writeUInt16(0xFFFF & ((int) rawData.length + 8));
            writer.write(new byte[]{});
            writer.write(rawData);
            return stream.toBytes();
        } finally {
            stream.dispose();
        }
    }

    public static byte[] createXmpSegment(JpegQuantTable xmp) {
        // Null XMP throws ArgumentNullException. Otherwise the XML text is encoded with the
        // default encoding.
        if (xmp == null) {
            throw new ArgumentNullException("");
        }

        String xmpPayload = xmp.getXmlValue();
        byte[] payloadBuffer = Encoding2.getDefault().getBytes(xmpPayload);
        // The size counts the payload, the two-byte length field, the header text and its zero
        // terminator. The check rejects a size above 65533 less the header text and terminator.
        int xmpSize = payloadBuffer.length + 2 + "".length() + 1;
        if (xmpSize > (65533 - "".length() - 1)) {
            throw new ImageSaveException(
                    StringUtils.format("XMP could not be grater than {0} bytes", new Object[]{65533 - "".length() - 1}));
        }

        xmpSize = xmpSize & 0xFFFF;
        // The header text is followed by one zero char and encoded the same way as the payload.
        String xmpHeader = StringUtils.concatValues(new Object[]{"", Character.valueOf((char) 0x00)});
        byte[] headerBuffer = Encoding2.getDefault().getBytes(xmpHeader);

        DwgOutputStream stream = new DwgOutputStream(new MemoryStream(), true);
        try {
            BinaryWriter writer = new BinaryWriter(stream);
            // Written in this order: the leading bytes, the 16-bit size, the header, then the
            // payload.
            writer.write(new byte[]{});
            writer.writeUInt16(0xFFFF & xmpSize);
            writer.write(headerBuffer);
            writer.write(payloadBuffer);
            return stream.toBytes();
        } finally {
            stream.dispose();
        }
    }

    /**
     * Writes a complete JPEG to dataStream in a fixed order. The wrapping outputStream is closed
     * in finally, even when a segment or the image data fails.
     */
    public static void writeJpeg(RasterImage4 source, Stream dataStream, JfifData jfif,
                                 JpegExifData exifData, JpegQuantTable xmpData, byte[] iccProfileData, IndexedColorModel jpegData,
                                 Rectangle2 bounds) {
        MetricsHelper outputStream = new MetricsHelper(dataStream);
        try {
            // MetricsHelper wraps dataStream, and the start marker is written through it as a
            // DwgOutputStream.
            writeStartOfImage((DwgOutputStream) outputStream);
            // When jpegData carries resolution settings, they are copied into EXIF as whole-number
            // rationals over 1, with EXIF created if the caller passed none. An EXIF object passed
            // in is changed in place.
            if (jpegData.getResolutionSettings() != null) {
                if (exifData == null) {
                    exifData = new JpegExifData();
                }

                exifData.setXResolution(new Rational(TypeUtils.toLong(jpegData.getResolutionSettings()
                        .getHorizontalResolution()), (long) 1));
                exifData.setYResolution(new Rational(TypeUtils.toLong(jpegData.getResolutionSettings()
                        .getVerticalResolution()), (long) 1));
                // jpegData's resolution units 0, 1 and 2 become EXIF unit codes 1, 2 and 3; any
                // other unit throws NotSupportedException naming the ResolutionUnit.
                switch (jpegData.getResolutionUnit()) {
                    case 0:
                        exifData.setResolutionUnit(1);
                        break;
                    case 1:
                        exifData.setResolutionUnit(2);
                        break;
                    case 2:
                        exifData.setResolutionUnit(3);
                        break;
                    default:
                        throw new NotSupportedException(StringUtils.concat(new String[]{"Unsupported resolution unit ",
                                Enums.getName(ResolutionUnit.class, jpegData.getResolutionUnit())}));
                }
            }

            // After the start marker come JFIF if given, then EXIF, XMP and the comment, each
            // skipped when absent.
            if (jfif != null) {
                JfifData.write(jfif, outputStream);
            }

            writeExif(outputStream, exifData);
            writeXmp(outputStream, xmpData);
            if (!StringUtils.isNullOrEmpty(jpegData.getComment())) {
                writeComment(outputStream, jpegData.getComment());
            }

            // The ICC segment and the colour headers below go straight to dataStream rather than
            // through outputStream.
            if (iccProfileData != null) {
                JpegQuantReader iccQuantReader = new JpegQuantReader();
                iccQuantReader.setProfileData(iccProfileData);
                iccQuantReader.writeTo(dataStream);
            }

            // Colour types 2 (CMYK) and 3 (YCCK) get an ICC profile and a frame header, type 4
            // (RGB) gets only the header, and grayscale and YCbCr get neither.
            switch (jpegData.getColorType()) {
                case 3:
                case 2:
                    Stream intProfileStream =
                            jpegData.getCmykColorProfile() != null ? jpegData.getCmykColorProfile().getStream() :
                                    FrameFactory.getDefaultCmykProfile().getStream();
                    // The image cache is acquired on the first-choice profile stream and released
                    // in finally; all profile work runs while holding that stream's lock.
                    SynchronizedStream profileCacheStream = ImageCache.getInstance().acquire(intProfileStream);
                    try {
                        synchronized (profileCacheStream.getSyncRoot()) {
                            // Profile choice: jpegData's CMYK profile first, else the source
                            // JpegImage2's cmykProfile, else the default CMYK profile.
                            if (jpegData.getCmykColorProfile() != null) {
                                intProfileStream = jpegData.getCmykColorProfile().getStream();
                            } else {
                                JpegImage2 sourceJpgImage = TypeUtils.as(source, JpegImage2.class);
                                if ((sourceJpgImage != null) && (sourceJpgImage.getCmykProfile() != null)) {
                                    intProfileStream = sourceJpgImage.getCmykProfile().getStream();
                                } else {
                                    intProfileStream = FrameFactory.getDefaultCmykProfile().getStream();
                                }
                            }

                            JpegMarkerState.writeIccProfile(intProfileStream, dataStream);
                            JpegFrameHeader adobeHeader = new JpegFrameHeader();
                            adobeHeader.setVersion(100);
                            adobeHeader.setFlags0(0);
                            adobeHeader.setFlags1(0);
                            // The header's transform is 2 for YCCK and 0 for CMYK.
                            if (jpegData.getColorType() == 3) {
                                adobeHeader.setTransform((byte) 2);
                            } else {
                                adobeHeader.setTransform((byte) 0);
                            }

                            JpegFrameHeader.write(dataStream, adobeHeader);
                            // The profile used is stored back into jpegData, and a default RGB
                            // profile is filled in if none is set, so writing changes the settings
                            // object passed in.
                            jpegData.setCmykColorProfile(new StreamSource(intProfileStream));
                            if (jpegData.getRgbColorProfile() == null) {
                                jpegData.setRgbColorProfile(FrameFactory.getDefaultRgbProfile());
                            }
                        }
                    } finally {
                        ImageCache.getInstance().release(profileCacheStream);
                    }

                    break;
                case 4:
                    // RGB gets the same header as CMYK with transform 0, but no ICC profile.
                    JpegFrameHeader adobeAppHeader = new JpegFrameHeader();
                    adobeAppHeader.setVersion(100);
                    adobeAppHeader.setFlags0(0);
                    adobeAppHeader.setFlags1(0);
                    adobeAppHeader.setTransform((byte) 0);
                    JpegFrameHeader.write(dataStream, adobeAppHeader);
                    break;
            }

            // Compression types 0 and 1 both use the DCT encoder, 2 the lossless encoder and 3
            // JPEG-LS. Any other value throws ArgumentException after the headers have already
            // been written.
            switch (jpegData.getCompressionType()) {
                case 0:
                case 1:
                    writeDctImage(source, jpegData, outputStream, bounds);
                    break;
                case 2:
                    writeLosslessImage(source, jpegData, outputStream, bounds);
                    break;
                case 3:
                    writeJpegLsImage(source, jpegData, outputStream, bounds);
                    break;
                default:
                    throw new ArgumentException();
            }

            // The end marker is written only when the image data finished without an exception.
            writeEndOfImage(outputStream);
        } finally {
            outputStream.close();
        }
    }

    /**
     * Encodes the pixels inside bounds with the DCT encoder, possibly over several passes. Each
     * pass reads the source pixels again and feeds them through GlyphInfo into a new DctEncoder.
     */
    private static void writeDctImage(RasterImage4 source, IndexedColorModel jpegData,
                                      MetricsHelper outputStream, Rectangle2 bounds) {
        RawDataSettings2 settings = new RawDataSettings2();
        PixelDataFormat2 format = getDctPixelFormat(jpegData.getColorType(), 0x000000FF & jpegData.getBitsPerChannel());
        // Encoder coordinates start at the origin with the size of bounds, while reading uses the
        // source's own coordinates.
        Rectangle2 dstBounds = new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight());

        // encoding pass loop
        ItemList lastQuantTables = null;
        QuantizationTables lastHuffTables = null;
        // The first pass is type 2. Tables gathered in one pass are handed to the next pass's
        // encoder and transformer.
        int encodePassType = 2;
        boolean imageProcessedForHuffmanTablesGenerator = true;
        while (imageProcessedForHuffmanTablesGenerator) {
            // A new encoder is built for each pass with that pass's type and any quantization
            // tables kept from an earlier pass.
            DctEncoder processor =
                    new DctEncoder(
                            dstBounds,
                            jpegData,
                            outputStream,
                            format,
                            encodePassType,
                            lastQuantTables,
                            source.getEncodingContext());
            try {
                // GlyphInfo sits between the pixel readers and the encoder and receives the
                // Huffman tables kept from an earlier pass.
                GlyphInfo dataTransformer =
                        new GlyphInfo(
                                outputStream,
                                jpegData,
                                dstBounds,
                                format,
                                processor,
                                encodePassType,
                                lastHuffTables);

                settings.setPixelDataFormat(format);
                // Only the part of bounds that overlaps the source is read. With no overlap, no
                // pixels are loaded, but the pass is still marked finished.
                Rectangle2 loadRect = Rectangle2.intersect(
                        source.getBounds(),
                        bounds);

                if ((loadRect.getWidth() > 0) && (loadRect.getHeight() > 0)) {
                    // The raw path is taken when the source has raw data with the same bits per
                    // pixel as the target format and the target is not YCCK; otherwise pixels go
                    // through ARGB and a colour transform.
                    if (source.isRawDataAvailable() &&
                            settings.getPixelDataFormat().getBitsPerPixel() ==
                                    source.getRawDataFormat().getBitsPerPixel() &&
                            jpegData.getColorType() != 3) {
                        settings.setColorPalette(null);
                        settings.setCustomColorConverter(source.getRawCustomColorConverter());
                        settings.setFallbackIndex(source.getRawFallbackIndex());
                        settings.setIndexedColorConverter(source.getRawIndexedColorConverter());
                        // Line size is bounds width times channel count, so a 100-pixel-wide RGB
                        // region gives 300.
                        settings.setLineSize(bounds.getWidth() * settings.getPixelDataFormat().getChannelsCount());
                        RawDataAdapter rawAdapter = new RawDataAdapter(source, settings, bounds, dataTransformer);
                        try {
                            source.loadRawData(loadRect, loadRect, settings, rawAdapter);
                        } finally {
                            rawAdapter.dispose();
                        }
                    } else {
                        ColorTransform colorTransform = ColorTransform.create(dataTransformer, jpegData);
                        ArgbPixelAdapter colorAdapter =
                                new ArgbPixelAdapter(source, bounds, colorTransform, source.getPalette());
                        try {
                            PixelProcessor2 colorProcessor = colorAdapter;
                            // Wrappers stack outward: transparency replacement around the adapter,
                            // then, when pre-blending is enabled, alpha blending against white
                            // around that.
                            if (source.hasTransparentColor()) {
                                colorProcessor =
                                        new TransparencyPixelLoader(source.getTransparentColor().toArgb(),
                                                source.getBackgroundColor().toArgb(), colorProcessor);
                            }

                            if (source.hasAlpha() && jpegData.getPreblendAlphaIfPresent()) {
                                colorProcessor =
                                        new AlphaBlendPixelLoader(Color2.getWhite().toArgb(), colorProcessor);
                            }

                            source.loadPartialArgb32Pixels(loadRect, colorProcessor);
                        } finally {
                            colorAdapter.dispose();
                        }
                    }
                }

                dataTransformer.setFinished(true);
                // After the pass, the transformer reports the next pass type.
                encodePassType = dataTransformer.getNextPassType();
                // A report of 2 keeps the Huffman tables and chooses pass 0 when a quantization
                // pass is required, else 1. A report of 0 keeps the encoder's quantization tables
                // and chooses pass 1. A report of 1 ends the loop, and any other value is reused
                // as the next type. So reports of 2, 0 and 1 in turn run passes of type 2, 0 and
                // 1, then stop.
                if (1 != encodePassType) {
                    if (0 == encodePassType) {
                        lastQuantTables = processor.getQuantizationTables();
                        encodePassType = 1;
                    } else if (2 == encodePassType) {
                        lastHuffTables = dataTransformer.getTables();
                        encodePassType =
                                (DctEncoder.requiresQuantizationPass(jpegData) ? 0 : 1);
                    }
                } else {
                    imageProcessedForHuffmanTablesGenerator = false;
                }
            } finally {
                // Each pass's encoder is disposed even if reading fails.
                processor.dispose();
            }
        }
    }

    /**
     * Single-pass form of the same read path, feeding a LosslessPixelWriter backed by a
     * LosslessJpegImage sized to the overlap of the source and bounds.
     */
    private static void writeLosslessImage(RasterImage4 source, IndexedColorModel jpegData,
                                           MetricsHelper outputStream, Rectangle2 bounds) {
        RawDataSettings2 settings = new RawDataSettings2();
        PixelDataFormat2 format = getLosslessPixelFormat(jpegData.getColorType(), jpegData.getBitsPerChannel());
        Rectangle2 loadRect = Rectangle2.intersect(source.getBounds(), bounds);
        // The lossless encoder works in coordinates that start at the origin and have the size of
        // the overlap.
        LosslessJpegImage lossless = new LosslessJpegImage(new Rectangle2(Point2.getEmpty(),
                loadRect.getSize()), jpegData, outputStream, source.getEncodingContext());
        try {
            LosslessPixelWriter dataTransformer = new LosslessPixelWriter(outputStream, format, lossless);
            settings.setPixelDataFormat(format);
            if ((loadRect.getWidth() > 0) && (loadRect.getHeight() > 0)) {
                if (source.isRawDataAvailable() &&
                        settings.getPixelDataFormat().getBitsPerPixel() ==
                                source.getRawDataFormat().getBitsPerPixel() &&
                        jpegData.getColorType() != 3) {
                    settings.setColorPalette(null);
                    settings.setCustomColorConverter(source.getRawCustomColorConverter());
                    settings.setFallbackIndex(source.getRawFallbackIndex());
                    settings.setIndexedColorConverter(source.getRawIndexedColorConverter());
                    settings.setLineSize(bounds.getWidth() * settings.getPixelDataFormat().getChannelsCount());
                    RawDataAdapter rawAdapter =
                            new RawDataAdapter(source, settings, bounds, dataTransformer);
                    try {
                        source.loadRawData(loadRect, loadRect, settings, rawAdapter);
                    } finally {
                        rawAdapter.dispose();
                    }
                } else {
                    ColorTransform colorTransform = ColorTransform.create(dataTransformer, jpegData);
                    ArgbPixelAdapter colorAdapter =
                            new ArgbPixelAdapter(source, bounds, colorTransform, source.getPalette());
                    try {
                        PixelProcessor2 colorProcessor = colorAdapter;
                        // On this path, transparency replacement also requires the source to have
                        // a background colour.
                        if (source.hasTransparentColor() && source.hasBackgroundColor()) {
                            colorProcessor =
                                    new TransparencyPixelLoader(source.getTransparentColor().toArgb(),
                                            source.getBackgroundColor().toArgb(), colorProcessor);
                        }

                        if (source.hasAlpha() && jpegData.getPreblendAlphaIfPresent()) {
                            colorProcessor =
                                    new AlphaBlendPixelLoader(Color2.getWhite().toArgb(),
                                            colorProcessor);
                        }

                        source.loadPartialArgb32Pixels(loadRect, colorProcessor);
                    } finally {
                        colorAdapter.dispose();
                    }
                }
            }
        } finally {
            lossless.dispose();
        }
    }

    /**
     * Fills a DoubleItem with the overlap size, the JPEG-LS parameters, bits per sample and
     * channel count, then reads the pixels into a JpegLsPixelWriter.
     */
    private static void writeJpegLsImage(RasterImage4 source, IndexedColorModel jpegData,
                                         MetricsHelper outputStream, Rectangle2 bounds) {
        PixelDataFormat2 format = getJpegLsPixelFormat(jpegData.getColorType(), jpegData.getBitsPerChannel());
        Rectangle2 loadRect = Rectangle2.intersect(source.getBounds(), bounds);
        DoubleItem blockInfo = new DoubleItem();
        blockInfo.setWidth(loadRect.getWidth());
        blockInfo.setHeight(loadRect.getHeight());
        blockInfo.setAllowedLossyError(jpegData.getJpegLsAllowedLossyError());
        blockInfo.setInterleaveMode(jpegData.getJpegLsInterleaveMode());
        blockInfo.setPreset(jpegData.getJpegLsPreset());
        // bitsPerChannel is a byte and is read unsigned.
        blockInfo.setBitsPerSample(0x000000FF & jpegData.getBitsPerChannel());
        blockInfo.setComponentCount(format.getChannelsCount());
        byte[] hSamples = jpegData.getHorizontalSampling();
        byte[] vSamples = jpegData.getVerticalSampling();
        byte[] hs = new byte[blockInfo.getComponentCount()];
        byte[] vs = new byte[blockInfo.getComponentCount()];
        // A null sampling array gives factor 1 for each component. A non-null one must have at
        // least as many entries as the format has channels, or indexing throws.
        for (int i = 0; i < blockInfo.getComponentCount(); i++) {
            hs[i] = hSamples == null ? (byte) 1 : hSamples[i];
            vs[i] = vSamples == null ? (byte) 1 : vSamples[i];
        }

        blockInfo.setHorizontalSampling(hs);
        blockInfo.setVerticalSampling(vs);
        // initialize is called only after every field it may depend on has been set.
        blockInfo.initialize();
        JpegLsPixelWriter dataTransformer = new JpegLsPixelWriter(outputStream, blockInfo,
                new Rectangle2(Point2.getEmpty().Clone(), loadRect.getSize().Clone()), source.getEncodingContext());
        try {
            RawDataSettings2 settings = new RawDataSettings2();
            settings.setPixelDataFormat(format);
            if ((loadRect.getWidth() > 0) && (loadRect.getHeight() > 0)) {
                if (source.isRawDataAvailable() &&
                        settings.getPixelDataFormat().getBitsPerPixel() ==
                                source.getRawDataFormat().getBitsPerPixel() &&
                        jpegData.getColorType() != 3) {
                    settings.setColorPalette(null);
                    settings.setCustomColorConverter(source.getRawCustomColorConverter());
                    settings.setFallbackIndex(source.getRawFallbackIndex());
                    settings.setIndexedColorConverter(source.getRawIndexedColorConverter());
                    settings.setLineSize(bounds.getWidth() * settings.getPixelDataFormat().getChannelsCount());
                    RawDataAdapter rawAdapter = new RawDataAdapter(source, settings, bounds, dataTransformer);
                    try {
                        source.loadRawData(loadRect, loadRect, settings, rawAdapter);
                    } finally {
                        rawAdapter.dispose();
                    }
                } else {
                    ColorTransform colorTransform = ColorTransform.create(dataTransformer, jpegData);
                    ArgbPixelAdapter colorAdapter = new ArgbPixelAdapter(source, bounds, colorTransform, source.getPalette());
                    try {
                        PixelProcessor2 colorProcessor = colorAdapter;
                        if (source.hasTransparentColor() && source.hasBackgroundColor()) {
                            colorProcessor = new TransparencyPixelLoader(source.getTransparentColor().toArgb(), source.getBackgroundColor().toArgb(), colorProcessor);
                        }

                        if (source.hasAlpha() && jpegData.getPreblendAlphaIfPresent()) {
                            colorProcessor = new AlphaBlendPixelLoader(Color2.getWhite().toArgb(), colorProcessor);
                        }

                        source.loadPartialArgb32Pixels(loadRect, colorProcessor);
                    } finally {
                        colorAdapter.dispose();
                    }
                }
            }
        } finally {
            // The writer is disposed in finally, even when reading fails.
            dataTransformer.dispose();
        }
    }

    /**
     * Factory for the private constructor, where pixelFormat codes are mapped to colour types.
     */
    public static JpegImage2 create(int rasterWidth, int rasterHeight, int pixelFormat,
                                    DataLoader loader) {
        return new JpegImage2(rasterWidth, rasterHeight, pixelFormat, loader);
    }

    /**
     * DCT accepts only 8 or 12 bits per channel, checked before the colour type. Colour types 0 to
     * 4 map to grayscale, YCbCr, CMYK, YCCK and RGB; others throw.
     */
    private static PixelDataFormat2 getDctPixelFormat(int colorType, int bpc) {
        if (bpc != 8 && bpc != 12)
            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per channel.");

        PixelDataFormat2 pixelFormat;
        switch (colorType) {
            case 0:
                pixelFormat = PixelDataFormat2.getGrayscale(bpc);
                break;
            case 1:
                pixelFormat = PixelDataFormat2.getYCbCr(bpc);
                break;
            case 2:
                pixelFormat = PixelDataFormat2.getCmyk(bpc);
                break;
            case 3:
                pixelFormat = PixelDataFormat2.getYcck(bpc);
                break;
            case 4:
                pixelFormat = PixelDataFormat2.getRgb(bpc);
                break;
            default:
                throw new ArgumentOutOfRangeException("colorType");
        }

        return pixelFormat;
    }

    private static PixelDataFormat2 getLosslessPixelFormat(int colorType, byte bpc) {
        // The byte is read unsigned, so -1 becomes 255 and is rejected. Values 9 to 16 pass the
        // first check but are refused by the second, leaving 2 to 8 usable.
        if ((bpc & 0xFF) < 2 || (bpc & 0xFF) > 16)
            throw new NotSupportedException("Lossless JPEG supports only 2 - 16 bits per channel");

        if ((bpc & 0xFF) > 8) throw new NotSupportedException("More than 8 bits per channel is not supported yet.");
        PixelDataFormat2 pixelFormat;
        switch (colorType) {
            case 0:
                pixelFormat = PixelDataFormat2.getGrayscale(bpc & 0xFF);
                break;
            case 1:
                pixelFormat = PixelDataFormat2.getYCbCr(bpc & 0xFF);
                break;
            case 2:
                pixelFormat = PixelDataFormat2.getCmyk(bpc & 0xFF);
                break;
            case 3:
                pixelFormat = PixelDataFormat2.getYcck(bpc & 0xFF);
                break;
            case 4:
                pixelFormat = PixelDataFormat2.getRgb(bpc & 0xFF);
                break;
            default:
                throw new ArgumentOutOfRangeException("colorType");
        }

        return pixelFormat;
    }

    /**
     * Same checks and colour mapping as getLosslessPixelFormat, with JPEG-LS messages.
     */
    private static PixelDataFormat2 getJpegLsPixelFormat(int colorType, byte bpc) {
        if ((bpc & 0xFF) < 2 || (bpc & 0xFF) > 16) {
            throw new NotSupportedException("JPEG-LS supports only 2-16 bits per channel");
        }

        if ((bpc & 0xFF) > 8) {
            throw new NotSupportedException("Only 2-8 bits per channel is supported in JPEG-LS at the moment.");
        }
        PixelDataFormat2 pixelFormat;
        switch (colorType) {
            case 0:
                pixelFormat = PixelDataFormat2.getGrayscale(bpc & 0xFF);
                break;
            case 1:
                pixelFormat = PixelDataFormat2.getYCbCr(bpc & 0xFF);
                break;
            case 2:
                pixelFormat = PixelDataFormat2.getCmyk(bpc & 0xFF);
                break;
            case 3:
                pixelFormat = PixelDataFormat2.getYcck(bpc & 0xFF);
                break;
            case 4:
                pixelFormat = PixelDataFormat2.getRgb(bpc & 0xFF);
                break;
            default:
                throw new ArgumentOutOfRangeException("colorType");
        }

        return pixelFormat;
    }

    @Override
    protected void saveData(Stream imageDataStream) {
        // Metadata is refreshed first so the EXIF date stamp is included. rawData goes in as the
        // ICC profile, and the image's full bounds are written.
        this.updateMetadata();
        writeJpeg(this, imageDataStream, this.getJfif(), this.getExifData(), this.getXmpData(),
                this.rawData, jpegData, getBounds());
    }

    @Override
    protected void updateDimensions(int w, int h) {
        // Only the stored size changes here; jpegData and the loader are left as they are.
        this.width = w;
        this.height = h;
    }

    private static void writeExif(DwgOutputStream stream, JpegExifData exifData) {
        // No EXIF means no segment; otherwise the size check in createExifSegment may throw
        // ImageSaveException.
        if (exifData == null) {
            return;
        }

        byte[] exifBlock = createExifSegment(exifData);
        stream.write(exifBlock, 0, exifBlock.length);
    }

    private static void writeXmp(DwgOutputStream stream, JpegQuantTable xmpData) {
        if (xmpData == null) {
            return;
        }

        byte[] xmpBlock = JpegImage2.createXmpSegment(xmpData);
        stream.write(xmpBlock, 0, xmpBlock.length);
    }

    private static void writeStartOfImage(DwgOutputStream stream) {
        // Start-of-image marker bytes 0xFF 0xD8, which every JPEG file begins with.
        stream.writeByte((byte) 0xFF);
        stream.writeByte((byte) 0xD8);
    }

    private static void writeEndOfImage(MetricsHelper stream) {
        // End-of-image marker bytes 0xFF 0xD9, which close the file.
        stream.writeByte((byte) 0xFF);
        stream.writeByte((byte) 0xD9);
    }

    private static void writeComment(DwgOutputStream stream, String comment) {
        // Null or empty comments write no segment.
        if (StringUtils.isNullOrEmpty(comment)) {
            return;
        }

        byte[] commentData = Encoding2.getDefault().getBytes(comment);
        byte[] markerBuffer;

        // The segment is built in memory first, then copied to the target stream in one write.
        DwgOutputStream outputStream = new DwgOutputStream(new MemoryStream(), true);
        try {
            BinaryWriter writer = new BinaryWriter(outputStream);
            writer.write(new byte[]{});
            // The 16-bit length counts the text plus the two length bytes, so a 10-byte comment is
            // stored with length 12.
            writer.writeUInt16(0xFFFF & ((int) commentData.length + 2));
            writer.write(commentData);
            markerBuffer = outputStream.toBytes();
        } finally {
            outputStream.dispose();
        }

        stream.write(markerBuffer, 0, markerBuffer.length);
    }

    private void initializeFromSource(ImageSource2 dataLoader) {
        // The loader's image must be present, since width and height are read from it.
        this.initialize(dataLoader, dataLoader.getImage().getWidth(), dataLoader.getImage().getHeight());
    }

    private void initialize(DataLoader loader, int rasterWidth, int rasterHeight) {
        // The loader is set first, and any earlier jpegData is replaced by a fresh one below.
        this.setDataLoader(loader);

        this.width = rasterWidth;
        this.height = rasterHeight;

        jpegData = new IndexedColorModel();

        // When the loader is a JpegFrameBuilder, the decoder's frame supplies the sampling factors
        // and compression type. For JPEG-LS (type 3), it also supplies the lossy error, interleave
        // mode and preset.
        JpegFrameBuilder baselineInfo = TypeUtils.as(loader, JpegFrameBuilder.class);
        if (baselineInfo != null) {
            if (baselineInfo.getCompressionType() == 3) {
                JpegThumbnailReader header =
                        baselineInfo.getDecoder().getJpegLsParameters();
                // allowedLossyError is read unsigned.
                jpegData.setJpegLsAllowedLossyError(0x000000FF & header.allowedLossyError);
                jpegData.setJpegLsInterleaveMode(header.interleaveMode);
                jpegData.setJpegLsPreset(baselineInfo.getDecoder().getJpegLsPreset());
            }

            JpegComponent[] componentsHeaders =
                    baselineInfo.getDecoder().getFrame().getComponents();
            // One sampling entry per frame component, in frame order, so writeJpegLsImage can
            // index them by channel.
            byte[] hSamples = new byte[componentsHeaders.length];
            byte[] vSamples = new byte[componentsHeaders.length];
            for (int i = 0; i < componentsHeaders.length; i++) {
                hSamples[i] = componentsHeaders[i].getHorizontalSampling();
                vSamples[i] = componentsHeaders[i].getVerticalSampling();
            }

            jpegData.setHorizontalSampling(hSamples);
            jpegData.setVerticalSampling(vSamples);
            jpegData.setCompressionType(baselineInfo.getCompressionType());
        }

        // When the loader's image is itself a JpegImage2, its EXIF, comment, JFIF and XMP are
        // carried into the new jpegData.
        ImageSource2 imageSourceSource = TypeUtils.as(loader, ImageSource2.class);
        if ((imageSourceSource != null) && (imageSourceSource.getImage() != null)) {
            JpegImage2 jpg = TypeUtils.as(imageSourceSource.getImage(), JpegImage2.class);
            if (jpg != null) {
                jpegData.setExifData(jpg.getExifData());
                jpegData.setComment(jpg.getComment());
                jpegData.setJfif(jpg.getJfif());
                jpegData.setXmpData(jpg.getXmpData());
            }
        }
    }
}
