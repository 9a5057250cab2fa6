/*
 * Writes a whole JPEG stream from a raster image through one MarkerWriter over the target stream,
 * in this order: start marker, density in EXIF or JFIF, metadata, then segments that depend on the
 * color type, pixel data and the end marker. Pixel data takes one of two routes. Either the chosen
 * encoder is attached to the source with setDecoder, or raw pixels are loaded with
 * RawDataSettings2 and the shared EncoderContext. The options object is read and also changed
 * along the way.
 */
package com.belvovio.parser.internal.imageio.jpeg;

import com.belvovio.parser.internal.c.a.n.internal.raster.ImageCache;
import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.RasterImage3;
import com.belvovio.parser.internal.c.a.n.internal.raster.RawDataSettings2;
import com.belvovio.parser.internal.c.a.n.internal.raster.TiffRecord;
import com.belvovio.parser.internal.core.imaging.engine.internal.io.Stream2;
import com.belvovio.parser.internal.decoding2.AdobeMarker;
import com.belvovio.parser.internal.decoding2.BlockDecoder;
import com.belvovio.parser.internal.decoding2.EncoderContext;
import com.belvovio.parser.internal.core.imaging.engine.internal.encoding.JpegImage;
import com.belvovio.parser.internal.decoding2.JfifHeader;
import com.belvovio.parser.internal.decoding2.MarkerWriter;
import com.belvovio.parser.internal.decoding2.SegmentTable;
import com.belvovio.parser.internal.exif.ExifData2;
import com.belvovio.parser.internal.c.a.n.internal.tiff3.ImageOptions;
import com.belvovio.parser.internal.core.imaging.engine.internal.buffers.ImageDataBuffer;
import com.belvovio.parser.internal.core.imaging.engine.internal.palette.ColorPalette2;
import com.belvovio.parser.internal.c.a.n.internal.tiff2.Rational;
import com.belvovio.parser.internal.core.imaging.engine.internal.util.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.jpegencoder.JpegEncoder;

class JpegImageEncoder{

	public static void writeJpeg(RasterImage3 source, Stream2 stream, JfifHeader jfif, ExifData2 exif,
								 ImageOptions options) {

		MarkerWriter writer = new MarkerWriter(stream);
		JpegImage.writeStart(writer);
		
		// A density goes into EXIF when EXIF data exists. Otherwise it goes into a JFIF header,
		// built with defaults if none was passed. When EXIF wins, a supplied JFIF header is still
		// written with its own density.
		if (options.getDensity() != null) {
			if (exif != null) {
				exif.setXResolution(new Rational(ElementCaster.toRational(Double.valueOf(options.getDensity().getHorizontal()), 14), 1L));
				exif.setYResolution(new Rational(ElementCaster.toRational(Double.valueOf(options.getDensity().getVertical()), 14), 1L));
				// 2 is the EXIF resolution unit code for inches.
				exif.setResolutionUnit(2);
			} else {
				if (jfif == null) {					
					// get default jpeg header 
					jfif = new JfifHeader();
				}
				
				jfif.setXDensity(ElementCaster.toFixed(Double.valueOf(options.getDensity().getHorizontal()), 14));
				jfif.setYDensity(ElementCaster.toFixed(Double.valueOf(options.getDensity().getVertical()), 14));
			}
		}
		
		// The JFIF segment is written right after the start marker and before the metadata,
		// because segments go out in write order.
		if (jfif != null){
			JfifHeader.write(jfif, writer);
		}
		
		JpegImage.writeMetadata(writer, exif);
		
		// For color type 3, tables are copied from the options' source stream, or from the default
		// cache stream when there is no source. An Adobe segment with transform 2, the value of
		// COLOR_TRANSFORM_RGB_YCC, follows, and that same stream then becomes the image data.
		if (options.getColorType() == 3) {
			Stream2 metadataStream = options.getSource() != null ? options.getSource().getStream() : ImageCache.getDefault().getStream();
			SegmentTable.writeTables(metadataStream, stream);
			
			AdobeMarker app = new AdobeMarker();
			app.setVersion(100);
			app.setFlags0(0);
			app.setFlags1(0);
			app.setTransform((byte)2);
			AdobeMarker.write(stream, app);

			options.setImageData(new ImageDataBuffer(metadataStream));
			
			// A default cache is installed only when the options carry no buffer.
			if(options.getBuffer() == null)
				options.setCache(ImageCache.createDefault());
		}

		// Color type 4 gets an Adobe segment with transform 0, the value of COLOR_TRANSFORM_NONE.
		if (options.getColorType() == 4) {
			AdobeMarker app = new AdobeMarker();
			app.setVersion(100);
			app.setFlags0(0);
			app.setFlags1(0);
			app.setTransform((byte)0);
			AdobeMarker.write(stream, app);
		}

		RawDataSettings2 rawSettings = new RawDataSettings2();
		
		PixelFormat2 format = JpegImage.pixelFormatFor(options.getColorType());
		BlockDecoder encoder;

		// Encoder and context share the writer, options and pixel format, so scan output goes
		// through the same MarkerWriter as the headers.
		JpegEncoder jpegEncoder = new JpegEncoder(source.getMetadata().getStream(), options, writer, format);
		EncoderContext context = new EncoderContext(writer, options, source, format, jpegEncoder);
		rawSettings.setColorSpace(format);
		
		// source is cast to JpegImage here, so it must be one. RGB and CMYK modes get a
		// DirectEncoder; every other mode gets what BlockDecoder.createDecoder returns.
		if (ModeChecks.isRgbMode((JpegImage)source)) {
			encoder = new DirectEncoder(context, PixelFormat2.rgb());
		} else if (ModeChecks.isCmykMode((JpegImage)source)) {
			encoder = new DirectEncoder(context, PixelFormat2.cmyk());
		} else {
			encoder = BlockDecoder.createDecoder(context, options);
		}

		// The encoder route is taken when raw access is unsupported, a transform is set, or the
		// color type is 3. Indexed sources wrap the encoder in a TiffRecord with their compression
		// and rows per strip.
		if (!source.isRawSupported() || source.getTransform() != null || options.getColorType() == 3) {
			if (source.isIndexed()) {			
				TiffRecord record = new TiffRecord(source.getCompression(), source.getRowsPerStrip(), encoder);
				source.setDecoder(source.getMetadata().getStream(), record);
			} else {
					source.setDecoder(source.getMetadata().getStream(), encoder);
			}
		} else {
			rawSettings.setColorModel((ColorPalette2) null);
			rawSettings.setPixelFormat(source.getPixelFormat());
			rawSettings.setBitDepth(source.getBitDepth());
			rawSettings.setRowAlignment(source.getRowAlignment());
			rawSettings.setPalette(source.getColorPalette());
			// Row length times the bytes per pixel of the format set above, e.g. 100 with a 3-byte
			// format gives 300.
			rawSettings.setBufferLength(source.getRowLength() * rawSettings.getColorSpace().getBytesPerPixel());
			
			
			source.loadRawPixels(source.getMetadata().getStream(), rawSettings, context);
		}
		
		// The end marker is written last, after either pixel route returns.
		JpegImage.writeEnd(writer);
	}
	
}
