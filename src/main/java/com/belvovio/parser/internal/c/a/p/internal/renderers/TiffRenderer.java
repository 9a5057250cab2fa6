/*
 * Builds one multi-page TIFF from rendered pages, keeping the open encoder in tiffWriter between
 * calls. For each page, save must follow setupGraphics. Page 1 creates tiffWriter and starts the
 * file on the output stream, later pages append frames to it, and finish writes the closing flag
 * and releases the writer. Each page is passed through an in-memory BMP before the TIFF codec
 * encodes it.
 */
package com.belvovio.parser.internal.c.a.p.internal.renderers;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.UnitType;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.ImageRenderer;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.PageOutput;
import com.belvovio.parser.internal.c.a.p.internal.imaging.EncoderParamId;
import com.belvovio.parser.internal.c.a.p.internal.imaging.EncoderParameters;
import com.belvovio.parser.internal.c.a.p.internal.imaging.FrameState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;

/**
 TiffRenderer class. 
*/
public class TiffRenderer extends PageRenderer
{
	/**
	 Create an instance of {@link TiffRenderer}.
	
	 @param image The instance of ImageRenderer for which returns the TiffRenderer.
	*/
	public TiffRenderer(ImageRenderer image)
	{
		super(image);
	}
	
	/**
	 Tiff writer.
	*/
	private ImageBase tiffWriter;
	
	/**
	 Releases unmanaged and - optionally - managed resources
	
	 @param disposing {@code true} to release both managed and unmanaged resources; 
	 {@code false} to release only unmanaged resources.
	*/
	@Override
	public void disposeResources(boolean disposing)
	{
		// tiffWriter is released before the base class drops the image and disposes the graphics
		// and bitmap. Because finish nulls the field, disposing after finish skips this step.
		if (disposing && tiffWriter != null)
		{
			tiffWriter.dispose();
		}
		super.disposeResources(disposing);
	}
	
	/**
	 Finds codecs by MIME type.
	
	 @param mimetype MIME Type.
	 @returns The {@link ImageCodec}.
	*/
	private ImageCodec findCodec(String mimetype)
	{
		// Returns the first encoder whose MIME type equals the argument, or null when none
		// matches.
		for (ImageCodec comp : ImageCodec.getImageEncoders())
		{
		if (StringHelper.areEqual(comp.getMimeType(), mimetype))
			return comp;
		}
		return null;
	}
	
	/**
	 Creates the output {@link PageOutput.Settings}.
	
	 @returns The output {@link PageOutput.Settings}.
	*/
	@Override
	public PageOutput.Settings createSettings()
	{
		PageOutput.Settings settings = new PageOutput.Settings();
		// Uses mode 0, while BitmapRenderer uses 1, which writes each page as its own file.
		settings.setMode(0);
		return settings;
	}
	
	/**
	 Save the page
	*/
	@Override
	public void save()
	{
		// If either page dimension is in pixels, setupGraphics built the bitmap at 96 DPI. Here it
		// is stamped with the configured resolution before it is encoded.
		if (UnitType.op_Equality(getImage().getOptions().getPageSetup().getAnyPage().getSize().getWidth().getUnitType(),
				UnitType.PX)
			|| UnitType.op_Equality(getImage().getOptions().getPageSetup().getAnyPage().getSize().getHeight().getUnitType(),
				UnitType.PX))
		{
			getBitmap().setResolution((float)getImage().getOptions().getHorizontalResolution().getValue(UnitType.DPI),
				(float)getImage().getOptions().getVerticalResolution().getValue(UnitType.DPI));
		}
		
		// Page 1 starts a new file. Any later page needs tiffWriter set by an earlier page-1 save
		// on this instance.
		if (getImage().getPageNumber() == 1)
		{
			// The page is written to memory as BMP and read back as an ImageBase, because the TIFF
			// encoding and appending are done on ImageBase.
			MemoryStream2 stream = new MemoryStream2();
			getBitmap().save(stream, ImageFormat2.getBmp());
			tiffWriter = ImageBase.fromStream(stream);
			ImageCodec tiffEncoder = findCodec("image/tiff");
			// Both branches pass the configured compression. The save flag differs: 18 for the
			// first frame, 23 for appended frames and 20 in finish.
			EncoderParameters parameters = new EncoderParameters(2);
			parameters.getParams()[0] = new FrameState(EncoderParamId.COMPRESSION, 
				getImage().getOptions().getCompression());
			parameters.getParams()[1] = new FrameState(EncoderParamId.SAVE_FLAG, 
				18);
			// tiffWriter stays open after this call, so later pages can be added to the same
			// output.
			tiffWriter.saveToStream(getImage().getOutput(), tiffEncoder, parameters);
		}
		else
		{
			EncoderParameters parameters = new EncoderParameters(2);
			parameters.getParams()[0] = new FrameState(EncoderParamId.COMPRESSION, 
				getImage().getOptions().getCompression());
			parameters.getParams()[1] = new FrameState(EncoderParamId.SAVE_FLAG, 
				23);
			MemoryStream2 stream = new MemoryStream2();
			getBitmap().save(stream, ImageFormat2.getBmp());
			// The temporary frame image is disposed in the finally block even when appendImage
			// throws.
			ImageBase image2 = ImageBase.fromStream(stream);
			try
			{
				tiffWriter.appendImage(image2, parameters);
			}
			finally
			{
				if (image2 != null)
				{
					image2.dispose();
				}
			}
		}
		
		// Graphics and bitmap are disposed after every page, so setupGraphics must run again
		// before the next save.
		getGraphics().dispose();
		getBitmap().dispose();
	}
	
	/**
	 Finish the document
	*/
	@Override
	public void finish()
	{
		// Does nothing if no page was saved. Nulling the field afterwards stops a second finish or
		// a later dispose from using the disposed writer.
		if (tiffWriter != null)
		{
			EncoderParameters parameters = new EncoderParameters(1);
			parameters.getParams()[0] = new FrameState(EncoderParamId.SAVE_FLAG,
				20);
			tiffWriter.saveWithParams(parameters);
			tiffWriter.dispose();
			tiffWriter = null;
		}
	}
	
}
