/*
 * Reads a region of an image through a TiledImageWriter that is handed the BufferedImage kept
 * here, with the source and options copied from an existing JpegImageCodec at construction.
 * readInto chooses the output format and writer, then calls decode. decode builds a new
 * TiledImageWriter on each call, so no decoder state carries over between calls.
 */
package com.belvovio.parser.internal.imagewriter;

import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameFormat;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegImageCodec;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.jpegtiles.TiledImageWriter;

import java.awt.image.BufferedImage;

class BitmapTileRenderer extends JpegImageCodec
{
	/**
	 * Passed to every TiledImageWriter that decode creates.
	 */
	private final BufferedImage sourceImage;

	public BitmapTileRenderer( JpegImageCodec nativeJpeg, BufferedImage bitmap )
	{
		super( nativeJpeg.getSource() );
		setOptions( nativeJpeg.getOptions() );
		this.sourceImage = bitmap;
	}

	@Override
	public void readInto( Rectangle2 bounds, IntPixelTransform writeTo )
	{
		RgbPixelWriter toArgbConverter = new RgbPixelWriter( writeTo );

		FrameFormat decoderFormat = new FrameFormat();
		// RGB is requested and paired with an RgbPixelWriter around the caller's
		// IntPixelTransform; ColorSpaceTileRenderer instead uses its stored color space with an
		// RgbaPixelWriter.
		decoderFormat.setPixelFormat( ByteBuffer2.getRgbFormat() );

		decode( bounds.copy(), decoderFormat, toArgbConverter );
	}

	@Override
	public void decode( Rectangle2 bounds, FrameFormat outputFormat, ByteRowFilter writeTo )
	{
		TiledImageWriter decoder = new TiledImageWriter( getSource(), writeTo, outputFormat, getOptions(), sourceImage );
		// All decoding work goes through release with the given bounds; the writer is not kept
		// afterwards.
		decoder.release( bounds.copy() );
	}
}
