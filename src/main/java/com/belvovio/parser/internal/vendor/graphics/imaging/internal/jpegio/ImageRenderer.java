/*
 * Renders a JPEG page into a destination BufferedImage, using an ImagePixelCallback and a given
 * color format. JpegImageReader2.read installs one of these in place of the image's current
 * renderer before decoding. The constructor takes the source and settings from that renderer.
 * render puts the format into a new ParamList and calls renderRegion, which runs a
 * TileRenderingTask over bounds.copy() that writes into bitmap.
 */
package com.belvovio.parser.internal.vendor.graphics.imaging.internal.jpegio;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ParamList;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.PageRenderer;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.rendering.TileRenderingTask;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.callbacks.ImageProgressListener;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.callbacks.PixelSaveOptions;

import java.awt.image.BufferedImage;

class ImageRenderer extends PageRenderer
{
	private final ColorSpaceDefs format;
	private final BufferedImage bitmap;

	public ImageRenderer(PageRenderer page, ColorSpaceDefs format, BufferedImage bitmap)
	{
		super(page.getSource());
		setSettings(page.getSettings());
		this.format = format;
		this.bitmap = bitmap;
	}

	@Override
	public void render(Rectangle2 bounding, ImageProgressListener flush)
	{
		ImagePixelCallback callback = new ImagePixelCallback(flush);
		ParamList inParams = new ParamList();
		inParams.setFormat(format);

		renderRegion(bounding.copy(), inParams, callback);
	}

	@Override
	public void renderRegion(Rectangle2 bounding, ParamList params, PixelSaveOptions callback) 
	{
		TileRenderingTask renderer = new TileRenderingTask(getSource(), callback, params, getSettings(), bitmap);
		renderer.execute(bounding.copy());		
	}
}
