/*
 * Defers rendering of one frame: it holds the frame index and the shared PageRenderer, and
 * createImage asks that renderer for the frame's pixels, while withImageType makes a copy that
 * keeps both and changes only the type.
 */
package com.belvovio.parser.internal.c.a.b.internal.imageio;

import com.belvovio.parser.internal.lib.imaging.engine.internal.images.ImageBase;

import java.awt.image.BufferedImage;

class LazyPageImage extends ImageBase
{

	private final int pageIndex;
	private final PageRenderer renderer;

	LazyPageImage(int width, int height, int imageType, int pageIndex, PageRenderer renderer)
	{
		super(width, height, imageType);
		this.pageIndex = pageIndex;
		this.renderer = renderer;
	}

	@Override
	protected BufferedImage createImage()
	{
		return this.renderer.renderFrame(this.pageIndex);
	}

	@Override
	public ImageBase withImageType(int scaledWidth)
	{
		return new LazyPageImage(this.width, this.height, scaledWidth, this.pageIndex, this.renderer);
	}
}
