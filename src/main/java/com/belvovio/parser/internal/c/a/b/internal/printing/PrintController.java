/*
 * Renders print pages into in-memory bitmaps. Each started page gets a new bitmap sized from the
 * printable area and the printer resolution. The bitmap is wrapped in a PageContext kept in a
 * list, and a canvas over it is returned for drawing. Ending a page disposes that canvas, and
 * getPages returns the collected pages as an array. Starting a job throws when the document's
 * printer is not installed.
 */
package com.belvovio.parser.internal.c.a.b.internal.printing;

import com.belvovio.parser.internal.platform.runtime.system.internal.collections.ArrayList2;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Buffer;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.PrinterSettingsException;

public class PrintController extends PrintControllerBase
{
	public boolean isAllowDuplex()
	{
		return allowDuplex;
	}

	public void setAllowDuplex(boolean allowDuplex)
	{
		this.allowDuplex = allowDuplex;
	}

	private boolean allowDuplex;
	/**
	 * Only onStartPage adds to this list, one PageContext per page, and nothing in this class
	 * removes entries.
	 */
	private ArrayList2 pageList;
	/**
	 * Set by onStartPage and set to null by onEndPage, so each onEndPage must follow an
	 * onStartPage or the dispose call has no canvas to act on.
	 */
	private Canvas currentPage;
	
	public PageContext[] getPages()
	{
		// Fills a new array on each call, so the caller gets a snapshot and pages started later do
		// not appear in it.
		PageContext[] sis = new PageContext[pageList.size()];
		pageList.copyTo(ArrayUtils.wrap((Object) sis));
		return sis;
	}

	public PrintController()
	{
		pageList = new ArrayList2();
	}

	@Override
	public boolean isPreview()
	{
		return true;
	}

	@Override
	public void onStartPrint(BarPattern document, IntOption settings)
	{
		super.onStartPrint(document, settings);

		// The base handler runs first. The check then throws PrinterSettingsException carrying the
		// document's printer settings.
		if (!document.getPrinterSettings().isPrinterInstalled())
			throw new PrinterSettingsException(document.getPrinterSettings());
	}

	@Override
	public Canvas onStartPage(BarPattern document, PrintEventArgs settings)
	{
		super.onStartPage(document, settings);
		this.printerHolder = document.getPrinterSettings().createPrintController(settings.getPageSettings());

		Size2 clipBounds = settings.getPageBounds().getSize();
		// Printable size in hundredths, divided by 100.0 so fractions are kept; e.g. 850 minus
		// 200 margins gives 6.5.
		double x = (clipBounds.getWidth() - (settings.getPageSettings().getMargins().getLeft() + settings.getPageSettings().getMargins().getRight())) / 100.0;
		double y = (clipBounds.getHeight() - (settings.getPageSettings().getMargins().getBottom() + settings.getPageSettings().getMargins().getTop())) / 100.0;

		// The resolution multiplies the printable size per axis, and the int cast truncates. For
		// example, 6.5 times 300 gives 1950 pixels wide.
		int r2a = settings.getPageSettings().getPrinterResolution().getX();
		int r2b = settings.getPageSettings().getPrinterResolution().getY();

		// Page size in device pixels
		Size2 pixelSize = new Size2((int) (x*r2a), (int) (y*r2b));

		// Both orientations keep the width and height of the page bounds.
		Bitmap2 bmp = new Bitmap2(pixelSize.getWidth(), pixelSize.getHeight());
		// The PageContext stores the page bounds, not the pixel size, so its bounds differ from
		// its bitmap size unless the resolution is 100.
		PageContext pc = new PageContext(bmp, clipBounds);

		pageList.add(pc);

        currentPage = Canvas.fromImage(bmp);
		// Paints every pixel of the new bitmap with one color before the canvas is returned, so
		// the background is set even where the caller draws nothing.
		currentPage.fillRectangle(new Buffer(DrawingColor.knownColor164().copy()), new Rectangle2(new IntPoint(0, 0), new Size2(bmp.getWidth(), bmp.getHeight())));
		
		if (document.isOriginAtMargins())
		{
			// The shift uses the document's default page settings margins, not the margins of the
			// page being started.
			currentPage.translateTransform(document.getDefaultPageSettings().getMargins().getLeft(), document.getDefaultPageSettings().getMargins().getTop());
		}

		// This flag only sets the smoothing mode and text rendering hint on the canvas. It does
		// not change the printer's duplex setting.
		if (allowDuplex)
		{
			currentPage.setSmoothingMode(4);
			currentPage.setTextRenderingHint(4);
		}

		return currentPage;
	}
	

	@Override
	public void onEndPage(BarPattern document, PrintEventArgs settings)
	{
		// Only the canvas is disposed. The bitmap stays in its PageContext in pageList, where
		// getPages can still return it.
		currentPage.dispose2();
		currentPage = null;

		super.onEndPage(document, settings);
	}

	@Override
	public void onEndPrint(BarPattern document, IntOption settings)
	{
		super.onEndPrint(document, settings);
	}
	
}
