/*
 * Keeps a JPEG image's size and its JpegOptions (comment, Exif, JFIF, colour type and colour
 * profiles) and writes the image out as a JPEG stream. writeToStream passes the image itself as
 * pixel source to the static writeImage. writeImage emits the start marker, any JFIF, Exif and
 * comment segments, and ICC and Adobe markers for some colour types. It then feeds decoded pixels
 * through a JpegBlockSink, which writes the tables and image data, and ends with the end marker.
 * Metadata accessors read and write the shared options object, so their changes reach writeImage;
 * resolution is derived from Exif or JFIF and cannot be set directly.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.embedded.graphics.lib.internal.exif2.ExifData;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.imaging.PixelSourceFactory;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageLoader;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.c.a.b.internal.tiff.LongRational;
import com.belvovio.parser.internal.embedded.graphics.lib.internal.options.JpegOptions;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.raster.CachedRasterImage;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.exceptions.StateException;
import com.belvovio.parser.internal.embedded.graphics.lib.internal.failures.OperationException;
import com.belvovio.parser.internal.embedded.graphics.lib.internal.writers.BinaryStreamWriter;
import com.belvovio.parser.internal.embedded.graphics.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.embedded.graphics.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DecodeContext;
import com.belvovio.parser.internal.embedded.graphics.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DecoderFactoryBase;
import com.belvovio.parser.internal.embedded.graphics.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameFormat;
import com.belvovio.parser.internal.embedded.graphics.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.IccProfileHelper;
import com.belvovio.parser.internal.embedded.graphics.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.embedded.graphics.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RecognitionMode;
import com.belvovio.parser.internal.embedded.graphics.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.TransparencyFilter;
import com.belvovio.parser.internal.embedded.graphics.lib.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.events.JpegWriter;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;

/**
 * Jpeg related extension.
 */
public final class JpegImage2 extends DecodeContext {
    /**
     * Shared options holder that every metadata accessor and writeImage go through; initFromSource
     * replaces it with a fresh instance.
     */
    private JpegOptions info;
    private int height;
    private int width;
    /**
     * These two profiles are only stored here; writeImage reads the source and target profiles
     * from the options instead.
     */
    private PixelSourceFactory primaryProfile;
    private PixelSourceFactory secondaryProfile;
    private boolean flag;

    public JpegImage2(int width, int height) {
        this(new JpegOptions(), width, height);
    }

    public JpegImage2(JpegOptions bitmapData, int width, int height) {
        this.info = bitmapData;
        this.width = width;
        this.height = height;
    }

    /**
     * Wraps the indexed pixels in a cached raster of this image's size that uses this image's
     * palette, then initializes from that raster.
     */
    public JpegImage2(int width, int height, int[] indexedPixels) {
        this(width, height);
        CachedRasterImage image = new CachedRasterImage(this.getWidth(), this.getHeight(), indexedPixels);
        image.setPalette(this.getPalette());
        this.initFromSource(image);
    }

    /**
     * No other constructor is chained, so initFromSource must run before the switch, because it
     * creates the JpegOptions the switch writes to. Pixel formats map to colour type codes 0→0,
     * 1→4, 3→1, 4→2 and 5→3; format 2 and any other value throw.
     */
    public JpegImage2(int width, int height, int pixelFormat, ImageLoader source) {
        this.initFromSource(source, width, height);
        switch (pixelFormat) {
            case 0:
                this.info.setColorType(0);
                break;
            case 1:
                this.info.setColorType(4);
                break;
            case 3:
                this.info.setColorType(1);
                break;
            case 4:
                this.info.setColorType(2);
                break;
            case 5:
                this.info.setColorType(3);
                break;
            default:
                throw new ArgumentOutOfRangeException2("pixelFormat");
        }
    }

    public JpegOptions getInfo() {
        return this.info;
    }

    @Override
    public int getBitDepth() {
        // Eight bits per byte of the pixel format, so a format of 3 bytes per pixel reports 24.
        return 8 * this.getPixelFormat().getBytesPerPixel();
    }

    public String getComment() {
        return this.info.getComment();
    }

    public void setComment(String comment) {
        this.info.setComment(comment);
    }

    public ExifData getExif() {
        return this.info.getExif();
    }

    public void setExif(ExifData value) {
        this.info.setExif(value);
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public double getHorizontalResolution() {
        // Exif is used only when both its X and Y resolutions are present. Otherwise the JFIF
        // density is returned as stored, or 0.0 when there is no JFIF header.
        if (this.getExif() != null && this.getExif().getXResolution() != null && this.getExif().getYResolution() != null) {
            return this.getExif().getXResolution().toDouble();
        }
        return this.getJfif() != null ? this.getJfif().getXDensity() : 0.0;
    }

    @Override
    public void setHorizontalResolution(double horizontalResolution) {
        // Resolution is derived from metadata, so this setter always throws.
        throw new StateException("Use Jfif or ExifData for storing resolution.");
    }

    public JfifHeader getJfif() {
        return this.info.getJfif();
    }

    public void setJfif(JfifHeader jfif) {
        this.info.setJfif(jfif);
    }

    @Override
    public ByteBuffer2 getPixelFormat() {
        // Translates the stored colour type code through getColorType, which throws for codes
        // outside 0..4.
        return getColorType(this.info.getColorType());
    }

    @Override
    public double getVerticalResolution() {
        // Same rule as the horizontal getter: Exif's Y resolution when both Exif values exist,
        // else the JFIF Y density, else 0.0.
        if (this.getExif() != null && this.getExif().getXResolution() != null && this.getExif().getYResolution() != null) {
            return this.getExif().getYResolution().toDouble();
        }
        return this.getJfif() != null ? this.getJfif().getYDensity() : 0.0;
    }

    @Override
    public void setVerticalResolution(double verticalResolution) {
        throw new OperationException("Use Jfif or ExifData for storing resolution.");
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    public PixelSourceFactory getPrimaryProfile() {
        return this.primaryProfile;
    }

    public void setPrimaryProfile(PixelSourceFactory primaryProfile) {
        this.primaryProfile = primaryProfile;
    }

    public PixelSourceFactory getSecondaryProfile() {
        return this.secondaryProfile;
    }

    public void setSecondaryProfile(PixelSourceFactory secondaryProfile) {
        this.secondaryProfile = secondaryProfile;
    }

    public PixelSourceFactory getSourceProfile() {
        return this.info.getSourceProfile();
    }

    public void setSourceProfile(PixelSourceFactory profile) {
        this.info.setSourceProfile(profile);
    }

    public PixelSourceFactory getTargetProfile() {
        return this.info.getTargetProfile();
    }

    public void setTargetProfile(PixelSourceFactory profile) {
        this.info.setTargetProfile(profile);
    }

    public boolean isFlag() {
        return this.flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Maps Exif orientations 2..8 to rotateFlip arguments and then records orientation 1, so a
     * second call changes nothing. Orientation 1 leaves the pixels alone, and any other value
     * throws before the tag is changed. Without Exif the method does nothing.
     */
    public void resetOrientation() {
        if (this.getExif() != null) {
            switch (this.getExif().getOrientation()) {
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
                    throw new ArgumentOutOfRangeException2();
            }

            this.getExif().setOrientation(1);
        }
    }

    /**
     * Builds a complete APP1 segment made of two marker bytes, a length, a six-byte identifier and
     * the serialized Exif. Payloads above 0xFFF8 bytes are rejected before anything is written.
     */
    static byte[] buildExifSegment(ExifData source) {
        byte[] exifData = source.serialize();
        if (exifData.length > 0xFFF8) {
            throw new StateException("Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.SerializeExifData() method for result data size estimation.");
        }

        BinaryStreamWriter writer = new BinaryStreamWriter(new ByteArrayStream());
        writer.write((byte) 0xFF);
        writer.write((byte) 0xE1);
        // The length counts the identifier and the length field itself but not the marker. For
        // example, 100 bytes of Exif give 106 here, a length field of 108 and a 110-byte segment.
        int dataLength = exifData.length + 6;
        writer.writeShort(TypeUtils.castToShort(Integer.valueOf(dataLength + 2), 9));
        writer.write(new byte[]{(byte) 0x45, (byte) 0x78, (byte) 0x69, (byte) 0x66, (byte) 0x00, (byte) 0x00});
        writer.write(exifData);
        return writer.toArray();
    }

    /**
     * Emits segments in a fixed order: start of image, JFIF, Exif and comment, then ICC chunks and
     * an Adobe marker depending on colour type, then image data and end of image. bitmapData must
     * not be null, because its resolution is read first.
     */
    static void writeImage(DecoderFactoryBase loadOptions, AbstractStream stream, JfifHeader jfif, ExifData exif, JpegOptions bitmapData) {
        JpegOutputStream imageData = new JpegOutputStream(stream);
        writeStartOfImage(imageData);        
        // A requested resolution goes into Exif when there is one, as whole-number rationals over
        // 1 with unit 2, so 300.0 dpi becomes 300/1. Otherwise it goes into the JFIF densities,
        // and a header is created if none was supplied.
        if (bitmapData.getResolution() != null) {
            if (exif != null) {
                exif.setXResolution(new LongRational(TypeUtils.castToLong(Double.valueOf(bitmapData.getResolution().getDpiX()), 14), 1L));
                exif.setYResolution(new LongRational(TypeUtils.castToLong(Double.valueOf(bitmapData.getResolution().getDpiY()), 14), 1L));
                exif.setResolutionUnit(2);
            } else {
                if (jfif == null) {
                    jfif = new JfifHeader();
                }

                jfif.setXDensity(TypeUtils.castToInt(Double.valueOf(bitmapData.getResolution().getDpiX()), 14));
                jfif.setYDensity(TypeUtils.castToInt(Double.valueOf(bitmapData.getResolution().getDpiY()), 14));
            }
        }

        // JFIF is written ahead of Exif, and only when one was supplied or created for resolution
        // above.
        if (jfif != null) {
            JfifHeader.writeJfif(jfif, imageData);
        }

        writeExif(imageData, exif);
        if (bitmapData != null && !StringUtils.isNullOrEmpty(bitmapData.getComment())) {
            writeComment(imageData, bitmapData.getComment());
        }

        // For colour type 3, the ICC profile (the target profile, or the default CMYK one) and an
        // Adobe marker with transform 2 are written directly to the underlying stream rather than
        // through imageData. The profile is then set as target, with the default RGB profile as
        // source if none was given.
        if (bitmapData.getColorType() == 3) {
            AbstractStream profile;
            if (bitmapData.getTargetProfile() != null) {
                profile = bitmapData.getTargetProfile().toStream();
            } else {
                profile = IccProfileHelper.getDefaultCmykProfile().toStream();
            }

            IccProfileWriter.writeIccChunks(profile, stream);
            AdobeMarker amarker = new AdobeMarker();
            amarker.setVersion(100);
            amarker.setFlags0(0);
            amarker.setFlags1(0);
            amarker.setTransform((byte) 2);
            AdobeMarker.writeAdobeMarker(stream, amarker);
            bitmapData.setTargetProfile(new PixelSourceFactory(profile));
            if (bitmapData.getSourceProfile() == null) {
                bitmapData.setSourceProfile(IccProfileHelper.getDefaultRGBProfile());
            }
        }

        // Colour type 4 gets an Adobe marker with transform 0 and no ICC profile.
        if (bitmapData.getColorType() == 4) {
            AdobeMarker amarker = new AdobeMarker();
            amarker.setVersion(100);
            amarker.setFlags0(0);
            amarker.setFlags1(0);
            amarker.setTransform((byte) 0);
            AdobeMarker.writeAdobeMarker(stream, amarker);
        }

        // The writer, block sink and converter share imageData, the options and the colour format.
        // The sink writes the tables and image data once it has seen every pixel of the source
        // bounds.
        FrameFormat iddata = new FrameFormat();
        ByteBuffer2 colorType = getColorType(bitmapData.getColorType());
        JpegWriter iw = new JpegWriter(loadOptions.getDataSource().getBounds(), bitmapData, imageData, colorType);
        JpegBlockSink filter = new JpegBlockSink(imageData, bitmapData, loadOptions, colorType, iw);
        iddata.setPixelFormat(colorType);
        PixelConverter converter = PixelConverter.createConverter(filter, bitmapData);
        // Pixels arrive by one of three paths. A ready source not using colour type 3 decodes
        // straight into the sink, with a frame format giving its size, bounds and a stride of
        // width times bytes per pixel (100 wide at 3 bytes gives 300). A transparent source goes
        // through a TransparencyFilter, with the active frame and background colour, before
        // reaching the converter. Any other source reads into the converter.
        if (loadOptions.isReady() && bitmapData.getColorType() != 3) {
            iddata.setPalette((IndexedPalette) null);
            iddata.setWidth(loadOptions.getSourceWidth());
            iddata.setHeight(loadOptions.getSourceHeight());
            iddata.setBounds(loadOptions.getSourceBounds());
            iddata.setStride(loadOptions.getWidth() * iddata.getPixelFormat().getBytesPerPixel());
            loadOptions.decode(loadOptions.getDataSource().getBounds(), iddata, filter);
        } else if (loadOptions.isTransparent()) {
            TransparencyFilter transparencyFilter = new TransparencyFilter(loadOptions.getActiveFrame(), loadOptions.getBackgroundColor(), converter);
            loadOptions.readInto(loadOptions.getDataSource().getBounds(), transparencyFilter);
        } else {
            loadOptions.readInto(loadOptions.getDataSource().getBounds(), converter);
        }

        // The end marker follows whatever the sink wrote; image data is present only if every
        // pixel reached the sink.
        writeEndOfImage(imageData);
    }

    /**
     * Colour type codes: 0 grayscale, 1 YCbCr, 2 CMYK, 3 YCCK, 4 RGB; any other value throws.
     */
    public static ByteBuffer2 getColorType(int colorType) {
        ByteBuffer2 colorType2;
        switch (colorType) {
            case 0:
                colorType2 = ByteBuffer2.getGrayscale();
                break;
            case 1:
                colorType2 = ByteBuffer2.getYCbCr();
                break;
            case 2:
                colorType2 = ByteBuffer2.getCmyk();
                break;
            case 3:
                colorType2 = ByteBuffer2.getYcck();
                break;
            case 4:
                colorType2 = ByteBuffer2.getRgb();
                break;
            default:
                throw new ArgumentOutOfRangeException2("colorType");
        }

        return colorType2;
    }

    @Override
    protected void writeToStream(AbstractStream stream) {
        // The image acts as its own pixel source, and its current JFIF, Exif and options are what
        // get written.
        writeImage(this, stream, this.getJfif(), this.getExif(), this.info);
    }

    /**
     * Only the stored dimensions change; options and metadata are left as they are.
     */
    @Override
    protected void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Null Exif writes nothing, and oversized Exif throws from buildExifSegment before any byte
     * reaches the stream.
     */
    public static void writeExif(OffsetStream stream, ExifData exifData) {
        if (exifData == null) {
            return;
        }

        byte[] exifSegment = buildExifSegment(exifData);
        stream.writeBytes(exifSegment, 0, exifSegment.length);
    }

    /**
     * Start-of-image marker, which writeImage emits before any other segment.
     */
    public static void writeStartOfImage(OffsetStream stream) {
        stream.writeByte((byte) 0xFF);
        stream.writeByte((byte) 0xD8);
    }

    public static void writeEndOfImage(JpegOutputStream stream) {
        stream.writeByte((byte) 0xFF);
        stream.writeByte((byte) 0xD9);
    }

    /**
     * Writes a COM segment whose length is the UTF-8 byte count plus 2 for the length field, so
     * "abc" gives length 5 and a 7-byte segment. Null or empty comments write nothing.
     */
    private static void writeComment(OffsetStream stream, String comment) {
        if (StringUtils.isNullOrEmpty(comment)) {
            return;
        }

        byte[] commentData = Encoding2.getUTF8().getBytes(comment);
        BinaryStreamWriter writer = new BinaryStreamWriter(new ByteArrayStream());
        writer.write((byte) 0xFF);
        writer.write((byte) 0xFE);
        int dataLength = commentData.length + 2;
        writer.writeShort(TypeUtils.castToShort(Integer.valueOf(dataLength), 9));
        writer.write(commentData);
        byte[] commentSegment = writer.toArray();
        stream.writeBytes(commentSegment, 0, commentSegment.length);
    }

    /**
     * Takes the size from the codec's own context.
     */
    private void initFromSource(RecognitionMode codec) {
        this.initFromSource(codec, codec.getContext().getWidth(), codec.getContext().getHeight());
    }

    /**
     * After initFromSource(source), the given size overrides any other, and the options are
     * replaced with defaults, dropping earlier settings. If the source is a codec whose context is
     * a JpegImage2, that image's Exif, comment and JFIF are carried over; its colour type and
     * profiles are not.
     */
    private void initFromSource(ImageLoader source, int width, int height) {
        this.initFromSource(source);
        this.width = width;
        this.height = height;
        this.info = new JpegOptions();
        RecognitionMode imgCodec = TypeUtils.tryCast(source, RecognitionMode.class);
        if (imgCodec != null && imgCodec.getContext() != null) {
            JpegImage2 jpegImage = TypeUtils.tryCast(imgCodec.getContext(), JpegImage2.class);
            if (jpegImage != null) {
                this.info.setExif(jpegImage.getExif());
                this.info.setComment(jpegImage.getComment());
                this.info.setJfif(jpegImage.getJfif());
            }

        }
    }
}
