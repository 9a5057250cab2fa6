package com.belvovio.parser.internal.c.a.p.internal.renderers;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DisposeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.UnitType;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.ImageRenderer;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.PageOutput;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.xml.NumberConverter;

/**
 Abstract class. Base class for classes which render document pages
 to an image format.
*/
public abstract class PageRenderer implements Disposable
{
	/**
	 Create an instance of {@link PageRenderer}.
	 
	 @param image The instance of ImageRenderer for which returns the PageRenderer.
	*/
	
	public PageRenderer(ImageRenderer image)
	{
		setImage(image);
	}
	
	private ImageRenderer image;
	
	/**
	 Gets the image.
	 A value that contains an image creator.
	*/
	protected ImageRenderer getImage()
	{
		return image;
	}
	
	private void setImage(ImageRenderer value)
	{
		image = value;
	}
	
	/**
	 Canvas.
	*/
	private Canvas graphics;

	/**
	 Gets the graphics.
	 A value that defines the drawing surface.
	*/
	public Canvas getGraphics()
	{
		return graphics;
	}
	
	public void setGraphics(Canvas value)
	{
		graphics = value;
	}
	
	/**
	 Bitmap.
	*/
	private Bitmap3 bitmap;
	
	/**
	 Gets the bitmap.
	 A value that defines the bitmap image.
	*/
	public Bitmap3 getBitmap()
	{
		return bitmap;
	}
	
	public void setBitmap(Bitmap3 value)
	{
		bitmap = value;
	}
	
	/**
	 Sets up the graphics.
	
	 @param pageSize The instance of size of a {@link SizeF2}.
	*/
	public void setupGraphics(SizeF2 pageSize)
	{
		// A page size given in pixels is taken at 96 DPI so the pixel count stays as given; other
		// units use the configured horizontal resolution.
		float dpiX = UnitType.op_Equality(getImage().getOptions().getPageSetup().getAnyPage().getSize().getWidth().getUnitType(),
		UnitType.PX)
			? 96f
			: (float)getImage().getOptions().getHorizontalResolution().getValue(UnitType.DPI);
		float dpiY = UnitType.op_Equality(getImage().getOptions().getPageSetup().getAnyPage().getSize().getHeight().getUnitType(),
		UnitType.PX)
			? 96f
			: (float)getImage().getOptions().getVerticalResolution().getValue(UnitType.DPI);
		
		// The page size is scaled by dpi/96 to get pixel dimensions; for example a width of 816 at
		// 192 DPI gives a 1632 pixel wide bitmap.
		setBitmap(new Bitmap3(NumberConverter.toInt32(pageSize.getWidth() * (dpiX / 96)),
			NumberConverter.toInt32(pageSize.getHeight() * (dpiY / 96))));
		// Recording the DPI on the bitmap keeps the physical size of the saved image matching the
		// page.
		getBitmap().setResolution(dpiX, dpiY);
		setGraphics(Canvas.fromImage(getBitmap()));
		// The page scale turns points into 1/96 inch units so drawing coordinates map onto the bitmap.
		getGraphics().setPageUnit(3);
		getGraphics().setPageScale(72f / 96f);
		getGraphics().setSmoothingMode(getImage().getOptions().getSmoothingMode());
		getGraphics().setTextRenderingHint(getImage().getOptions().getText().getTextRenderingHint());
		
		// Formats that keep alpha start from a transparent background; the others keep the canvas
		// default.
		if (isAlphaFormat(getImage().getOptions().getFormat()))
		{
			getGraphics().clear(Color2.getTransparent().deepClone());
		}
	}
	
	/**
	 Determines whether it is alpha format.
	
	 @param format Variant.
	 @returns {@code true} if it is alpha format; otherwise, {@code false}.
	*/
	private boolean isAlphaFormat(int format)
	{
		// Codes 2 and 5 map to JPEG and BMP in toImageFormat, which get no transparent clear;
		// every other code counts as alpha.
		switch (format)
		{
			case 2:
				return false;
			case 5:
				return false;
			default:
				return true;
		}
	}
	
	/**
	 Save the page
	*/
	public void save()
	{
	}
	
	/**
	 Finish the document
	*/
	public void finish()
	{
	}
	
	/**
	 Creates the output {@link PageOutput.Settings}.
	 The output {@link PageOutput.Settings}.
	*/
	public abstract PageOutput.Settings createSettings();
	
	/**
	 Releases unmanaged and - optionally - managed resources
	
	 <param name="disposing"><c>true</c> to release both managed and unmanaged resources; 
	 <c>false</c> to release only unmanaged resources.</param>
	*/
	public void disposeResources(boolean disposing)
	{
		// The image reference is dropped before the canvas and bitmap are released; the canvas
		// goes first because it draws onto the bitmap.
		if (disposing)
		{
			setImage(null);
			if (getGraphics() != null)
			{
				getGraphics().dispose();
			}
			if (getBitmap() != null)
			{
				getBitmap().dispose();
			}
		}
	}
	
	/**
	 Maps a format code to an image format.
	*/
	protected ImageFormat2 toImageFormat(int format)
	{
		// Only codes 1 to 5 map to a format; any other code throws.
		switch (format)
		{
			case 1:
				return ImageFormat2.getPng();
			case 2:
				return ImageFormat2.getJpeg();
			case 3:
				return ImageFormat2.getGif();
			case 4:
				return ImageFormat2.getTiff();
			case 5:
				return ImageFormat2.getBmp();
			default:
				throw new ObjectDisposedException2();
		}
	}
	/**
	 Performs application-defined tasks associated with freeing, releasing, or resetting unmanaged resources.
	*/
	@Override
	public void dispose()
	{
		// Releases everything and then asks that no finalizer run on this instance.
		disposeResources(true);
		DisposeHelper.suppressFinalize(this);
	}
	
}
