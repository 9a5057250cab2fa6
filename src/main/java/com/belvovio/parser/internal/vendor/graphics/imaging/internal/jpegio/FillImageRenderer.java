/*
 * Renders a JPEG page into a given BufferedImage, using a FillPixelCallback and a color format
 * chosen by the caller. The constructor copies the source and settings of an existing
 * PageRenderer. render puts the stored format into a new ParamList and passes it, with a callback
 * wrapping the progress listener, to renderRegion. renderRegion executes a TileRenderingTask over
 * bounds.copy(), and that task writes into the stored bitmap.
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

class FillImageRenderer extends PageRenderer
{
	/**
	 * Only render reads this format; renderRegion uses whatever ParamList it is given.
	 */
	private ColorSpaceDefs format;
	private final BufferedImage bitmap;

	public FillImageRenderer(PageRenderer page, ColorSpaceDefs format, BufferedImage bitmap)
	{
		super(page.getSource());
		setSettings(page.getSettings());
		this.format = format;
		this.bitmap = bitmap;
	}

	@Override
	public void render(Rectangle2 bounds, ImageProgressListener flush)
	{
		FillPixelCallback callback = new FillPixelCallback(flush);
		ParamList params = new ParamList();
		params.setFormat(format);

		renderRegion(bounds.copy(), params, callback);
	}

	@Override
	public void renderRegion(Rectangle2 bounds, ParamList params, PixelSaveOptions callback) 
	{
		TileRenderingTask renderer = new TileRenderingTask(getSource(), callback, params, getSettings(), bitmap);
		renderer.execute(bounds.copy());
	}
}
