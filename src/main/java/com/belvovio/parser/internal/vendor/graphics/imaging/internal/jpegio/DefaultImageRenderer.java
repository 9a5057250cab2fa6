/*
 * Renders a JPEG page into a given BufferedImage in the default color format. The constructor
 * takes the source and settings from an existing PageRenderer. render wraps the progress listener
 * in a PixelCallback and sets ColorSpaceDefs.defaultFormat() on a new ParamList. renderRegion then
 * runs a TileRenderingTask over bounds.copy(), and that task draws into the stored bitmap.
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

class DefaultImageRenderer extends PageRenderer
{
	/**
	 * Target image for every TileRenderingTask built here; it is fixed at construction.
	 */
	private final BufferedImage bitmap;

	public DefaultImageRenderer(PageRenderer page, BufferedImage bitmap)
	{
		super(page.getSource());
		setSettings(page.getSettings());
		this.bitmap = bitmap;
	}

	@Override
	public void render(Rectangle2 bounds, ImageProgressListener flush)
	{
		PixelCallback callback = new PixelCallback(flush);
		ParamList inParams = new ParamList();
		inParams.setFormat(ColorSpaceDefs.defaultFormat());

		renderRegion(bounds.copy(), inParams, callback);
	}

	@Override
	public void renderRegion(Rectangle2 bounds, ParamList params, PixelSaveOptions callback) 
	{
		TileRenderingTask renderer = new TileRenderingTask(getSource(), callback, params, getSettings(), bitmap);
		renderer.execute(bounds.copy());
	}
}
