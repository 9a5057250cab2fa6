/*
 * Writes a JPEG stream in a fixed order: the start marker, resolution, the metadata and EXIF
 * segments, any extra settings for colour spaces 3 and 4, the pixel step, and then the end marker.
 * Markers and segments go through an EncoderStream wrapping the caller's stream, while
 * quantisation tables and settings blocks are written straight to the raw stream. Pixels are
 * either written at once from a direct raster or left to a writer that the image receives, built
 * around a PixelPacker. encode also changes the options it is given.
 */
package com.belvovio.parser.internal.imageio;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.DefaultStreamFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ImageWriter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.RasterImage3;
import com.belvovio.parser.internal.bundled.imaging.port.internal.imaging2.RawDataSettings;
import com.belvovio.parser.internal.c.a.p.internal.jpeg2.JpegEncoder;
import com.belvovio.parser.internal.bundled.imaging.port.internal.jpeg.EncoderSettings;
import com.belvovio.parser.internal.jpeg.core.EncoderStream;
import com.belvovio.parser.internal.jpeg.core.EncodingContext;
import com.belvovio.parser.internal.jpeg.core.ImageMetadata;
import com.belvovio.parser.internal.jpeg.core.JpegImage2;
import com.belvovio.parser.internal.bundled.imaging.port.internal.jpeg.PixelPacker;
import com.belvovio.parser.internal.jpeg.core.StreamCopier;
import com.belvovio.parser.internal.c.a.p.internal.exif2.ExifData2;
import com.belvovio.parser.internal.bundled.imaging.port.internal.data.ImageDataWrapper;
import com.belvovio.parser.internal.bundled.imaging.port.internal.util.TypeHelper;
import com.belvovio.parser.internal.bundled.imaging.port.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.options.JpegOptions2;
import com.belvovio.parser.internal.c.a.p.internal.tiff.Rational;

/**
 * Class for convertation image
 */
class ImageEncoder {
    /**
     * options must be non-null because it is read unconditionally. metadata may be null and is
     * created only when a resolution is set and no EXIF data exists. exififData is passed on
     * unchanged to writeExifSegment.
     */
    public static void encode(RasterImage3 image,
                              com.belvovio.parser.internal.bundled.imaging.port.internal.ms.System.IO.Stream stream,
                              ImageMetadata metadata,
                              ExifData2 exififData,
                              JpegOptions2 options) {
        EncoderStream imageStream = new EncoderStream(stream);


        // The start marker has to come before every segment, so it is written before any
        // resolution or metadata work.
        JpegImage2.writeStartOfImage(imageStream);

        if (options.getResolution() != null) {
            // When EXIF data exists, the resolution goes there as rationals with denominator 1 and
            // resolution unit 2, and the header metadata is left untouched. Otherwise it goes to
            // the header DPI fields.
            if (exififData != null) {
                exififData.setXResolution(new Rational(TypeHelper.toScaledInteger(options.getResolution().getHorizontal(),14),1L));
                exififData.setYResolution(new Rational(TypeHelper.toScaledInteger(options.getResolution().getVertical(),14),1L));
                exififData.setResolutionUnit(2);
            } else {
                if (metadata == null) {
                    metadata = new ImageMetadata();
                }

                metadata.setHorizontalDpi(TypeHelper.toScaledFraction(options.getResolution().getHorizontal(),14));
                metadata.setVerticalDpi(TypeHelper.toScaledFraction(options.getResolution().getVertical(),14));
            }
        }

        if (metadata != null) {
            ImageMetadata.write(metadata, imageStream);
        }

        JpegImage2.writeExifSegment(imageStream, exififData);

        // For colour space 3, a quantisation table stream (the options' own or a default one) is
        // copied ahead of a settings block with colour-space byte 2. The same stream is then
        // stored back in options, and a default Huffman table is filled in if none was set, so the
        // encoder built below sees both.
        if (options.getColorSpace() == 3) {
            Stream qtStream;
            if (options.getQuantTable() != null) {
                qtStream = options.getQuantTable().getStream();
            } else {
                qtStream = DefaultStreamFactory.getInstance().createStream();
            }

            StreamCopier.copy(qtStream, stream);
            EncoderSettings settings = new EncoderSettings();
            settings.setQuality(100);
            settings.setSmoothing(0);
            settings.setRestartInterval(0);
            settings.setColorSpace((byte) 2);

            EncoderSettings.write(stream, settings);

            options.setQuantTable(new ImageDataWrapper(qtStream));
            if (options.getHuffmanTable() == null) {
                options.setHuffmanTable(DefaultStreamFactory.defaultHuffmanTable());
            }
        }

        // Colour space 4 writes only a settings block, with colour-space byte 0 and no tables.
        if (options.getColorSpace() == 4) {
            EncoderSettings settings = new EncoderSettings();
            settings.setQuality(100);
            settings.setSmoothing(0);
            settings.setRestartInterval(0);
            settings.setColorSpace((byte) 0);

            EncoderSettings.write(stream, settings);
        }

        RawDataSettings imagingSettings = new RawDataSettings();
        // The colour type derived from the options' colour space feeds the encoder, the encoding
        // context and the raw-data settings.
        ColorType2 type = JpegImage2.colorSpaceFor(options.getColorSpace());
        JpegEncoder encoder = new JpegEncoder(image.getFormatInfo().getFormat(), options, imageStream, type);
        EncodingContext context = new EncodingContext(imageStream, options, image, type, encoder);
        imagingSettings.setColorType(type);

        PixelPacker converter = null;
        // The two StreamImageWriter checks are tried in this order and pick ArgbPixelPacker with
        // an argb or cmyk colour type. Any other image gets the packer that PixelPacker.create
        // chooses from the options. The casts require image to be a JpegImage2.
        if (StreamImageWriter.hasAlphaFormat((JpegImage2)image)) {
            converter = new ArgbPixelPacker(context, ColorType2.argb());
        } else if (StreamImageWriter.hasCmykFormat((JpegImage2)image)) {
            converter = new ArgbPixelPacker(context, ColorType2.cmyk());
        } else {
            converter = PixelPacker.create(context, options);
        }

        // Raw data is written here only for a direct image with no effect and a colour space other
        // than 3. The settings then describe the image's own pixel layout, replacing the colour
        // type taken from the options above.
        if (image.isDirect() && image.getEffect() == null
                && options.getColorSpace() != 3) {
            imagingSettings.setColorMap(null);
            imagingSettings.setColorType(image.getPixelFormat());
            imagingSettings.setComponentSize(image.getStride());
            imagingSettings.setDepth(image.getDepth());
            imagingSettings.setColorSpace(image.getColorSpace());
            // Row bytes come from width times bytes per pixel.
            imagingSettings.setRowBytes(image.getWidth() * imagingSettings.getColorType().getBytesPerPixel());
            image.writeRawData(image.getFormatInfo().getFormat(), imagingSettings, context);
        } else if (image.isCached()) {
            ImageWriter2 writer = new ImageWriter2(image.getOffset(),
                    image.getPartLength(), converter);
            image.setWriter(image.getFormatInfo().getFormat(), writer);
        } else {
            image.setWriter(image.getFormatInfo().getFormat(), converter);
        }

        // The end marker closes the stream after whichever pixel branch ran.
        JpegImage2.writeEndOfImage(imageStream);
    }
}
