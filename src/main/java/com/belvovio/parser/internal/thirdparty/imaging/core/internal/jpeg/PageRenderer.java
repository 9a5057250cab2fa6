/*
 * Exposes a JpegDecoder as a pixel source. Readiness and frame parameters come straight from the
 * decoder. Rendering builds a fresh RegionDecoder over the decoder, the given sink, the options
 * and the output image, then decodes a copy of the requested region. The progress-listener
 * overload wraps the listener and supplies options with the default color space.
 */
package com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ParamList;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;

public class PageRenderer implements com.belvovio.parser.internal.thirdparty.imaging.core.internal.pixels.IPixelSource
{
	private final com.belvovio.parser.internal.thirdparty.imaging.core.internal.decoding.JpegDecoder decoder;

	private JpegImage2 output;

	public PageRenderer(com.belvovio.parser.internal.thirdparty.imaging.core.internal.decoding.JpegDecoder decoder)
	{
		this.decoder = decoder;
	}

	/**
	 * Determines if the decoder has not reached pass 5.
	 */
	@Override
	public boolean isReady()
	{
		return getDecoder().getCurrentPass() != 5;
	}

	@Override
	public ParamList getParams()
	{
		return getDecoder().getFrameInfo();
	}

	public com.belvovio.parser.internal.thirdparty.imaging.core.internal.decoding.JpegDecoder getDecoder()
	{
		return this.decoder;
	}

	/**
	 * Gets the output image.
	 */
	public JpegImage2 getOutput()
	{
		return output;
	}

	/**
	 * Sets the output image.
	 */
	public void setOutput(JpegImage2 value)
	{
		output = value;
	}

	@Override
	public void render(Rectangle2 roi, com.belvovio.parser.internal.thirdparty.imaging.core.internal.pixels.ImageProgressListener progress)
	{
		// Wraps the listener so it can serve as the PixelSaveOptions sink the other overload
		// expects.
		ImageProgressListenerWrapper wrp = new ImageProgressListenerWrapper(progress);
		ParamList options = new ParamList();
		options.setColorSpace(ColorSpaceDefs.getDefault());
		render(roi.copy(), options, wrp);
	}

	@Override
	public void render(Rectangle2 roi, ParamList loadOptions,
			com.belvovio.parser.internal.thirdparty.imaging.core.internal.pixels.PixelSaveOptions components)
	{
		// Builds a new RegionDecoder on every call. The output is passed as is, so it is null
		// unless setOutput ran first.
		RegionDecoder stream = new RegionDecoder(getDecoder(), components, loadOptions, getOutput());
		stream.decode(roi.copy());
	}
}
