package com.belvovio.parser.internal.c.a.p.internal.renderers;

import com.belvovio.parser.internal.c.a.p.internal.html.drawing.UnitType;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.ImageRenderer;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.PageOutput;

/**
 Renderer that saves each page as a separate image.
*/
public class BitmapRenderer extends PageRenderer
{
	/**
	 Create an instance of {@link BitmapRenderer}.
	
	 @param image The instance of ImageRenderer for which returns the BitmapRenderer.
	*/
	public BitmapRenderer(ImageRenderer image)
	{
		super(image);
	}
	
	/**
	 Creates the output {@link PageOutput.Settings}.
	
	 @returns The output {@link PageOutput.Settings}.
	*/
	@Override
	public PageOutput.Settings createSettings()
	{
		PageOutput.Settings settings = new PageOutput.Settings();
		settings.setMode(1);
		return settings;
	}
	
	/**
	 Save the page
	*/
	@Override
	public void save()
	{
		// A pixel-sized page was drawn at 96 DPI, so the configured resolution is stamped on just
		// before saving.
		if (UnitType.op_Equality(getImage().getOptions().getPageSetup().getAnyPage().getSize().getWidth().getUnitType(),
				UnitType.PX)
			|| UnitType.op_Equality(getImage().getOptions().getPageSetup().getAnyPage().getSize().getHeight().getUnitType(),
				UnitType.PX))
		{
			getBitmap().setResolution((float)getImage().getOptions().getHorizontalResolution().getValue(UnitType.DPI),
				(float)getImage().getOptions().getVerticalResolution().getValue(UnitType.DPI));
		}
		
		// Each page is written as its own image in the configured format, after which this page's
		// canvas and bitmap are released, so setupGraphics must run again before the next page.
		getBitmap().save(getImage().getOutput(),
			toImageFormat(getImage().getOptions().getFormat()));
		getGraphics().dispose();
		getBitmap().dispose();
	}
}
