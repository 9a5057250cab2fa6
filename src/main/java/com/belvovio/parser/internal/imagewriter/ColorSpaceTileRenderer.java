/*
 * Reads a region of an image through a TiledImageWriter that is given the BufferedImage kept here,
 * with the source and options copied from an existing JpegImageCodec. The pixel format that is
 * decoded is the color space passed to the constructor, not a fixed one. readInto sets that
 * format, wraps the caller's IntPixelTransform in an RgbaPixelWriter and calls decode, which makes
 * a fresh TiledImageWriter each time.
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

class ColorSpaceTileRenderer extends JpegImageCodec
{
	private final BufferedImage sourceImage;
	/**
	 * Set only in the constructor; readInto uses it as the pixel format requested from the
	 * decoder.
	 */
	private ByteBuffer2 colorSpace;

	public ColorSpaceTileRenderer( JpegImageCodec nativeJpeg, ByteBuffer2 colorType, BufferedImage bitmap )
	{
		super( nativeJpeg.getSource() );
		setOptions( nativeJpeg.getOptions() );
		colorSpace = colorType;
		this.sourceImage = bitmap;
	}

	@Override
	public void readInto( Rectangle2 bounds, IntPixelTransform writeTo )
	{
		RgbaPixelWriter toArgbConverter = new RgbaPixelWriter( writeTo );

		FrameFormat decoderFormat = new FrameFormat();
		// The decoded rows go through an RgbaPixelWriter in whatever layout colorSpace describes,
		// so the caller must pass a color space that this writer can handle.
		decoderFormat.setPixelFormat( colorSpace );

		decode( bounds.copy(), decoderFormat, toArgbConverter );
	}

	@Override
	public void decode( Rectangle2 bounds, FrameFormat outputFormat, ByteRowFilter writeTo )
	{
		TiledImageWriter decoder = new TiledImageWriter( getSource(), writeTo, outputFormat, getOptions(), sourceImage );
		decoder.release( bounds.copy() );
	}
}
