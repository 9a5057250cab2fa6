/*
 * Fills a PageSettings from a PrinterSettings and a javax.print PrintService. build creates a
 * fresh PageSettings and runs the apply steps in a fixed order, and getPageSettings returns null
 * until build has run. Later steps can replace values set by earlier ones, so reordering them
 * changes the result.
 */
package com.belvovio.parser.internal.c.a.b.internal.printing;

import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.c.a.b.internal.media.PaperSizeConverter;
import com.belvovio.parser.internal.shared.drawing.awt.internal.printing.EmptyChecks;

import java.util.Iterator;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;

public class PageSettingsBuilder {
	private PrinterSettings printerSettings;

	private PrintService printService;

	private PageSettings pageSettings;

	private PageSettingsBuilder(PrinterSettings printerSettings, PrintService printService) {
		this.printerSettings = printerSettings;
		this.printService = printService;
	}

	public static PageSettingsBuilder create(PrinterSettings printerSettings, PrintService printService) {
		return new PageSettingsBuilder(printerSettings, printService);
	}

	/**
	 * Each call starts from a new PageSettings, so calling build again discards the previous
	 * instance.
	 */
	public PageSettingsBuilder build() {
		this.pageSettings = new PageSettings(this.printerSettings);
		this.applyPaperSize();
		this.applyOrientation();
		this.applyNothing();
		// applyResolution runs after this step, so a non-empty resolution list overrides what this
		// step sets.
		this.applyPrinterResolution();
		this.applyMargins();
		this.applyResolution();
		return this;
	}

	private void applyResolution() {
		PrinterSettings.PrinterResolutionCollection resolutions = this.printerSettings.getResolutions();
		// With an empty collection the resolution from the earlier step stays.
		if (EmptyChecks.isNotEmpty(resolutions)) {
			this.pageSettings.setPrinterResolution(resolutions.getItem(0));
		}

	}

	public PageSettings getPageSettings() {
		return this.pageSettings;
	}

	private void applyMargins() {
		this.pageSettings.setColor(this.printerSettings.isPrintToFile());
	}

	private void applyPrinterResolution() {
		PrinterSettings.PaperSizeCollection paperSizes = this.printerSettings.getPaperSizes();
		// Kept when the paper size collection is null or empty.
		PrinterResolution2 resolution = new PrinterResolution2(200, 200, -3);
		if (paperSizes != null && paperSizes.size() > 0) {
			resolution = paperSizes.getItem(0);
		}

		this.pageSettings.setPrinterResolution(resolution);
	}

	private void applyNothing() {
	}

	private void applyOrientation() {
		OrientationRequested[] supported = (OrientationRequested[]) ((OrientationRequested[]) this.printService
				.getSupportedAttributeValues(OrientationRequested.class, null, null));
		// Only the first supported value counts, and the service must report at least one;
		// anything other than PORTRAIT, such as LANDSCAPE, gives landscape.
		OrientationRequested requested = supported[0];
		if (OrientationRequested.PORTRAIT.equals(requested)) {
			this.pageSettings.setLandscape(false);
		} else {
			this.pageSettings.setLandscape(true);
		}

	}

	private void applyPaperSize() {
		PaperSize paperSize = this.selectPaperSize(this.printerSettings.getPaperSources());
		this.pageSettings.setPaperSize(paperSize);
		this.pageSettings.setPrintableArea(this.printableAreaFor(paperSize));
	}

	// Returns the default paper size if one is marked, otherwise the smallest one; A4 when none are available.
	private PaperSize selectPaperSize(PrinterSettings.PaperSourceCollection paperSizes) {
		if (paperSizes != null && paperSizes.size() >= 1) {
			PaperSize smallest = paperSizes.getItem(0);
			Iterator iterator = paperSizes.getIterator();

			while (iterator.hasNext()) {
				PaperSize candidate = (PaperSize) iterator.next();
				// The first default in iteration order wins even if a smaller size was seen
				// earlier.
				if (candidate.isDefault()) {
					return candidate;
				}

				// Example: 850x1100 (935000) beats 827x1169 (966763); on a tie the earlier size is
				// kept.
				if (candidate.getWidth() * candidate.getHeight() < smallest.getWidth() * smallest.getHeight()) {
					smallest = candidate;
				}
			}

			return smallest;
		} else {
			return new PaperSize("A4", 827, 1167, 9, true);
		}
	}

	// Printable area in hundredths of an inch.
	private Extent printableAreaFor(PaperSize paperSize) {
		HashPrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
		// Maps the paper name to a javax.print media name so the service reports areas for that
		// media; only the first reported area is used.
		attributes.add(PaperSizeConverter.forPaperName(paperSize.getPaperName()).getMediaSizeName());
		MediaPrintableArea[] areas = (MediaPrintableArea[]) ((MediaPrintableArea[]) this.printService
				.getSupportedAttributeValues(MediaPrintableArea.class, null, attributes));
		MediaPrintableArea area = areas[0];
		// 25400 is MediaPrintableArea.INCH, so bounds are x, y, width and height in inches; times
		// 100 gives hundredths, e.g. 8.27 becomes 827.
		float[] bounds = area.getPrintableArea(25400);
		return new Extent(bounds[0] * 100.0F, bounds[1] * 100.0F, bounds[2] * 100.0F, bounds[3] * 100.0F);
	}
}
