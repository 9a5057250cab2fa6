/*
 * Represents a JPEG raster whose settings live in a JpegOptions2: title, EXIF metadata, JFIF
 * header, and a sampling code that toColorType maps to a pixel format. save hands these to
 * writeImage. writeImage emits SOI, an optional JFIF header, an EXIF APP1 segment and a comment,
 * then ICC chunks and Adobe markers for the YCCK and CMYK samplings, then the encoded pixels
 * through one of three raster paths, and finally EOI. When built over a ProgressiveScanDecoder,
 * metadata is copied from a JpegImage2 found behind the source.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiling;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.components.imaging.engine.internal.binary.TiffDirectoryInfo;
import com.belvovio.parser.internal.c.a.e.internal.drawing.CachedRasterSource;
import com.belvovio.parser.internal.c.a.e.internal.drawing.IccProfiles;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.RasterLoader;
import com.belvovio.parser.internal.c.a.e.internal.drawing.RasterSourceAdapter;
import com.belvovio.parser.internal.components.imaging.engine.internal.drawing.RectangleI;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.c.a.e.internal.drawing.ValueReplacer;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.inflateerrors.InflateStateException;
import com.belvovio.parser.internal.c.a.e.internal.jpeg.CoefficientBuffer;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.JpegOptions2;
import com.belvovio.parser.internal.c.a.e.internal.pdfobjects.TableSerializer;
import com.belvovio.parser.internal.codec.raster.IntRaster;
import com.belvovio.parser.internal.components.imaging.engine.internal.render.LookupTable;
import com.belvovio.parser.internal.c.a.e.internal.render.ProgressiveScanDecoder;
import com.belvovio.parser.internal.c.a.e.internal.streamwrap.StreamWrapper;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.Rational;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.components.imaging.engine.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.components.imaging.engine.system.io.MemoryStream;
import com.belvovio.parser.internal.components.imaging.engine.system.io.Stream;

public final class JpegImage2 extends RasterLoader {
    public JpegImage2(int width, int height) {
        this(new JpegOptions2(), width, height);
    }

    public JpegImage2(JpegOptions2 imageInfo, int width, int height) {
        this.imageInfo = imageInfo;
        this.width = width;
        this.height = height;
    }

    /**
     * The ARGB array is wrapped in an IntRaster of this image's size, given this image's
     * allocation mode, and bound as the pixel buffer.
     */
    public JpegImage2(int width, int height, int[] argb32Pixels) {
        this(width, height);
        IntRaster intSrc = new IntRaster(this.getWidth(), this.getHeight(), argb32Pixels);
        intSrc.setAllocMode(this.getAllocMode());
        this.bindBuffer(intSrc);
    }

    /**
     * initialize must run before the switch because initialize is what creates imageInfo. The
     * switch maps the source pixel-format code to a sampling code, which getPixelFormat later
     * turns into a format through toColorType. For example, 1 becomes sampling 4 and so CMYK, and
     * 5 becomes 3 and so YCCK. Codes other than 0, 1, 3, 4 and 5 throw.
     */
    public JpegImage2(int width, int height, int srcPixelFormat, ProgressiveScanDecoder source) {
        this.initialize(source, width, height);
        switch (srcPixelFormat) {
            case 3:
                imageInfo.setSampling(1);
                break;
            case 0:
                imageInfo.setSampling(0);
                break;
            case 1:
                imageInfo.setSampling(4);
                break;
            case 4:
                imageInfo.setSampling(2);
                break;
            case 5:
                imageInfo.setSampling(3);
                break;
            default:
                throw new ArgumentOutOfRangeException("pixelFormat");
        }
    }

    private JpegOptions2 imageInfo;

    private int height;

    private int width;

    public JpegOptions2 getImageInfo() {
        return imageInfo;
    }

    public String getName() {
        return imageInfo.getTitle();
    }

    public void setName(String value) {
        imageInfo.setTitle(value);
    }

    public TableSerializer getExifData() {
        return imageInfo.getMetadata();
    }

    public void setExifData(TableSerializer value) {
        imageInfo.setMetadata(value);
    }

    @Override
    public int getHeight() {
        return height;
    }

    public JfifHeader getJfifHeader() {
        return imageInfo.getFilter();
    }

    public void setJfifHeader(JfifHeader value) {
        imageInfo.setFilter(value);
    }

    @Override
    public PixelFormat2 getPixelFormat() {
        return toColorType(imageInfo.getSampling());
    }

    @Override
    public int getWidth() {
        return width;
    }

    private StreamWrapper thumbnail;

    public StreamWrapper getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(StreamWrapper value) {
        this.thumbnail = value;
    }

    private StreamWrapper preview;

    public StreamWrapper getPreview() {
        return preview;
    }

    public void setPreview(StreamWrapper value) {
        preview = value;
    }

    private boolean cached;

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean value) {
        cached = value;
    }

    /**
     * The segment is the 0xFFE1 marker, a length word, a six-byte identifier and then the
     * serialized data. The length counts the two length bytes and the identifier, so 1000 bytes of
     * data give 1008. Data over 65528 bytes throws before anything is built.
     */
    static byte[] buildExifSegment(TableSerializer exif) {
        byte[] data = exif.serialize();

        if (data.length > 65528) {
            throw new InflateStateException("Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.SerializeExifData() method for result data size estimation.");
        }

        TiffDirectoryInfo exifStream = new TiffDirectoryInfo(new MemoryStream());
        exifStream.writeByte((byte) 0xFF);
        exifStream.writeByte((byte) 0xE1);
        exifStream.writeSegmentLength(TypeHelper.castIntValue(Integer.valueOf(data.length + 8), 9));
        exifStream.writeBytes(new byte[]{0x45, 0x78, 0x69, 0x66, 0x00, 0x00});
        exifStream.writeBytes(data);

        return exifStream.toByteArray();
    }

    /**
     * Changes its inputs as a side effect. It sets the resolution on the given exif or JFIF
     * header, and for sampling 3 it stores the profile it used as the options' fallback stream.
     */
    static void writeImage(CachedRasterSource rasterSource, Stream stream, JfifHeader jfifHeader,
                           TableSerializer exif, JpegOptions2 options) {
        BigEndianWriter writer = new BigEndianWriter(stream);
        writeSoi(writer);
        // The resolution goes into EXIF when EXIF data is present and into JFIF density otherwise,
        // never into both. If no JFIF header was passed, one is created, so a resolution is always
        // written out in one of the two records.
        if (options.getResolution() != null) {
            if (exif != null) {
                exif.setXResolution(new Rational(TypeHelper.castToLong(Double.valueOf(options.getResolution().getX()), 14), 1L));
                exif.setYResolution(new Rational(TypeHelper.castToLong(Double.valueOf(options.getResolution().getY()), 14), 1L));
                exif.setResolutionUnit(2);
            } else {
                if (jfifHeader == null) {
                    jfifHeader = new JfifHeader();
                }

                jfifHeader.setXDensity(TypeHelper.castToShort(Double.valueOf(options.getResolution().getX()), 14));
                jfifHeader.setYDensity(TypeHelper.castToShort(Double.valueOf(options.getResolution().getY()), 14));
            }
        }

        // Writes JFIF header
        if (jfifHeader != null) {
            JfifHeader.writeHeader(jfifHeader, writer);
        }

        // Writes EXIF data
        writeExif(writer, exif);

        if (options != null && !StringHelper.isNullOrEmpty(options.getTitle())) {
            writeComment(writer, options.getTitle());
        }

        // Sampling 3 is YCCK in toColorType. Its ICC profile comes from the fallback stream if one
        // is set, or else from a SWOP profile, and an Adobe marker with transform 2 follows the
        // profile chunks.
        if (options.getSampling() == 3) {
            Stream source;
            if (options.getFallbackStream() != null) {
                source = options.getFallbackStream().getStream();
            } else {
                source = IccProfiles.createSwopProfile().getStream();
            }

            IccProfileWriter.writeChunks(source, stream);

            AdobeMarker adobeMarker = new AdobeMarker();
            adobeMarker.setVersion(100);
            adobeMarker.setFlags0(0);
            adobeMarker.setFlags1(0);
            adobeMarker.setTransform((byte) 2);
            AdobeMarker.write(stream, adobeMarker);

            // Storing the profile back leaves the options carrying the embedded profile after the
            // call. A default CMYK profile is supplied only when the options stream is null.
            options.setFallbackStream(new StreamWrapper(source));
            if (options.getStream() == null) {
                options.setStream(IccProfiles.createDefaultCmykProfile());
            }
        }

        // Sampling 4 is CMYK in toColorType. It gets an Adobe marker with transform 0 and no ICC
        // chunks.
        if (options.getSampling() == 4) {
            AdobeMarker adobeMarker = new AdobeMarker();
            adobeMarker.setVersion(100);
            adobeMarker.setFlags0(0);
            adobeMarker.setFlags1(0);
            adobeMarker.setTransform((byte) 0);
            AdobeMarker.write(stream, adobeMarker);
        }

        RectangleI bounds = new RectangleI();
        PixelFormat2 pixelFormat = toColorType(options.getSampling());
        CoefficientBuffer imageRaw = new CoefficientBuffer(
                rasterSource.getRasterSource().getHandle(), options, writer, pixelFormat);
        BlockRowWriter rowWriter = new BlockRowWriter(
                writer, options, rasterSource, pixelFormat, imageRaw);

        bounds.setColor(pixelFormat);
        // Built for every path. The indexed and default paths pass it on, while the raw path
        // writes through rowWriter.
        JpegEncoderBase encoder = JpegEncoderBase.createEncoder(rowWriter, options);
        // Raw rows are fetched directly only when the source allows it and the sampling is not 3.
        // In that case bounds serves as a descriptor: its width is the bits per pixel and its
        // height is the source width times the channel count, so 100 pixels of a 3-channel format
        // give 300.
        if (rasterSource.isEnabled() && options.getSampling() != 3) {
            bounds.setLookupTable((LookupTable) null);
            bounds.setPalette(rasterSource.getCacheSettings());
            bounds.setWidth(rasterSource.getBitsPerPixel());
            bounds.setColor(rasterSource.getSourcePixelFormat());
            bounds.setHeight(rasterSource.getWidth() * bounds.getColor().getChannelCount());
            rasterSource.fetchRawData(rasterSource.getRasterSource().getHandle(), bounds, rowWriter);
        } else if (rasterSource.isIndexed()) {
            // Indexed sources go through a ValueReplacer, built from the source offset and
            // background color, which hands its values to the encoder.
            ValueReplacer replacer = new ValueReplacer(rasterSource.getOffset(), rasterSource.getBackgroundColor(), encoder);
            rasterSource.applyValueReplacer(rasterSource.getRasterSource().getHandle(), replacer);
        } else {
            rasterSource.applyEncoder(rasterSource.getRasterSource().getHandle(), encoder);
        }

        writeEoi(writer);
    }

    /**
     * The constructor's pixel-format switch produces only these five codes, and any other value
     * throws here.
     */
    public static PixelFormat2 toColorType(int colorType) {
        switch (colorType) {
            case 0:
                return PixelFormat2.grayscale();
            case 1:
                return PixelFormat2.rgb24Bpp();
            case 4:
                return PixelFormat2.cmyk();
            case 2:
                return PixelFormat2.ycbcr();
            case 3:
                return PixelFormat2.ycck();
            default:
                throw new ArgumentOutOfRangeException("colorType");
        }
    }

    /**
     * Passes this image's own options object, so it receives any changes that writeImage makes.
     */
    @Override
    protected void save(Stream stream) {
        writeImage(this, stream, this.getJfifHeader(), this.getExifData(), this.imageInfo);
    }

    @Override
    protected void setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A null exif writes nothing, so an image without metadata carries no APP1 segment.
     */
    public static void writeExif(StreamSlice stream, TableSerializer exif) {
        if (exif == null) {
            return;
        }

        byte[] exifSegment = buildExifSegment(exif);
        stream.write(exifSegment, 0, exifSegment.length);
    }

    /**
     * Writes the start-of-image marker FF D8. writeEoi writes the matching FF D9 end marker.
     */
    public static void writeSoi(StreamSlice stream) {
        stream.writeByte((byte) 0xFF);
        stream.writeByte((byte) 0xD8);
    }

    public static void writeEoi(BigEndianWriter stream) {
        stream.writeByte((byte) 0xFF);
        stream.writeByte((byte) 0xD9);
    }

    /**
     * Produces a COM segment whose length word counts itself plus the text bytes in the default
     * encoding, so a 5-byte title gives 7. Null or empty text writes nothing.
     */
    private static void writeComment(StreamSlice stream, String comment) {
        if (StringHelper.isNullOrEmpty(comment)) {
            return;
        }

        byte[] data = TextEncoding.getDefault().getBytes(comment);
        TiffDirectoryInfo commentStream = new TiffDirectoryInfo(new MemoryStream());
        commentStream.writeByte((byte) 0xFF);
        commentStream.writeByte((byte) 0xFE);
        commentStream.writeSegmentLength(TypeHelper.castIntValue(Integer.valueOf(data.length + 2), 9));
        commentStream.writeBytes(data);

        byte[] commentSegment = commentStream.toByteArray();
        stream.write(commentSegment, 0, commentSegment.length);
    }

    /**
     * Starts from fresh options. If the source is an adapter wrapping a JpegImage2, it copies that
     * image's EXIF data, title and JFIF header so they survive re-encoding; otherwise the options
     * keep their defaults.
     */
    private void initialize(ProgressiveScanDecoder source, int width, int height) {
        this.setSource(source);
        this.width = width;
        this.height = height;

        imageInfo = new JpegOptions2();
        RasterSourceAdapter adapter = TypeHelper.findOfType(source, RasterSourceAdapter.class);
        if (adapter != null && adapter.getInner() != null) {
            JpegImage2 baseImage = TypeHelper.findOfType(adapter.getInner(), JpegImage2.class);
            if (baseImage != null) {
                imageInfo.setMetadata(baseImage.getExifData());
                imageInfo.setTitle(baseImage.getName());
                imageInfo.setFilter(baseImage.getJfifHeader());
            }
        }
    }
}
