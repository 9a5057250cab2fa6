/*
 * Page-level print settings tied to a PrinterSettings: color, orientation, paper, source,
 * resolution and printable area start from its page renderer when one exists. Getters for the
 * printer-dependent values throw PrinterSettingsException unless the printer settings report an
 * installed printer, while setters store without that check. PageSettingsBuilder fills an instance
 * step by step, and deepClone rebuilds paper, source, resolution and margins as new objects while
 * keeping the same PrinterSettings.
 */
package com.belvovio.parser.internal.c.a.b.internal.printing;

import com.belvovio.parser.internal.barcode.core.DeepCloneable;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.PrinterSettingsException;
import com.belvovio.parser.internal.shared.drawing.awt.internal.printing.PrinterHolder;

@Marker
public class PageSettings implements DeepCloneable {
	private boolean color;
	private boolean landscape;
	/**
	 * Margins start at zero on every side, not at the Margins default of 100.
	 */
	private Margins margins = new Margins(0, 0, 0, 0);
	private PaperSize paperSize;
	private PaperSource paperSource;
	private PrinterResolution2 printerResolution;
	/**
	 * Fixed at 16; no method here changes cellWidth or cellHeight.
	 */
	private float cellWidth = 16.0F;
	private float cellHeight = 16.0F;
	private Extent printableArea;
	private PrinterSettings printerSettings;

	public PageSettings() {
		// Builds over a new PrinterSettings, so the getters' installed-printer check depends on
		// what that object reports.
		this(new PrinterSettings());
	}

	public PageSettings(PrinterSettings printerSettings) {
		this.printerSettings = printerSettings;
		// Without a page renderer the copied fields keep Java defaults: false flags and null paper
		// size, source, resolution and printable area.
		if (printerSettings.getPageRenderer() != null) {
			this.color = printerSettings.getPageRenderer().color;
			this.landscape = printerSettings.getPageRenderer().landscape;
			this.paperSize = printerSettings.getPageRenderer().paperSize;
			this.paperSource = printerSettings.getPageRenderer().paperSource;
			this.printerResolution = printerSettings.getPageRenderer().printerResolution;
			this.printableArea = printerSettings.getPageRenderer().printableArea;
		}

	}

	/**
	 * Package-private constructor through which deepClone passes its already-copied parts.
	 */
	PageSettings(PrinterSettings printerSettings, boolean color, boolean landscape, PaperSize paperSize,
			PaperSource paperSource, PrinterResolution2 printerResolution) {
		this.setPrinterSettings(printerSettings);
		this.color = color;
		this.landscape = landscape;
		this.paperSize = paperSize;
		this.paperSource = paperSource;
		this.printerResolution = printerResolution;
		this.printableArea = this.getPrintableArea();
	}

	// Paper bounds with width and height swapped in landscape orientation.
	public Rectangle2 getPaperBounds() {
		// Example: an 827 by 1169 paper in landscape yields the rectangle 0, 0, 1169, 827;
		// paperSize must be non-null here.
		int width = this.paperSize.getWidth();
		int height = this.paperSize.getHeight();
		if (this.landscape) {
			int swap = width;
			width = height;
			height = swap;
		}

		return new Rectangle2(0, 0, width, height);
	}

	/**
	 * Like the other printer-dependent getters, fails before returning when no printer is
	 * installed; setColor has no such check.
	 */
	public boolean getColor() {
		if (!this.printerSettings.isPrinterInstalled()) {
			throw new PrinterSettingsException(this.printerSettings);
		} else {
			return this.color;
		}
	}

	public void setColor(boolean color) {
		this.color = color;
	}

	public boolean getLandscape() {
		if (!this.printerSettings.isPrinterInstalled()) {
			throw new PrinterSettingsException(this.printerSettings);
		} else {
			return this.landscape;
		}
	}

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	public Margins getMargins() {
		if (!this.printerSettings.isPrinterInstalled()) {
			throw new PrinterSettingsException(this.printerSettings);
		} else {
			return this.margins;
		}
	}

	/**
	 * Unlike the paper setters, a null value is stored as given.
	 */
	public void setMargins(Margins margins) {
		this.margins = margins;
	}

	public PaperSize getPaperSize() {
		if (!this.printerSettings.isPrinterInstalled()) {
			throw new PrinterSettingsException(this.printerSettings);
		} else {
			return this.paperSize;
		}
	}

	/**
	 * A null argument is ignored and the current size kept; setPaperSource and
	 * setPrinterResolution behave the same way.
	 */
	public void setPaperSize(PaperSize paperSize) {
		if (paperSize != null) {
			this.paperSize = paperSize;
		}

	}

	public PaperSource getPaperSource() {
		if (!this.printerSettings.isPrinterInstalled()) {
			throw new PrinterSettingsException(this.printerSettings);
		} else {
			return this.paperSource;
		}
	}

	public void setPaperSource(PaperSource paperSource) {
		if (paperSource != null) {
			this.paperSource = paperSource;
		}

	}

	public PrinterResolution2 getPrinterResolution() {
		if (!this.printerSettings.isPrinterInstalled()) {
			throw new PrinterSettingsException(this.printerSettings);
		} else {
			return this.printerResolution;
		}
	}

	public void setPrinterResolution(PrinterResolution2 printerResolution) {
		if (printerResolution != null) {
			this.printerResolution = printerResolution;
		}

	}

	public PrinterSettings getPrinterSettings() {
		return this.printerSettings;
	}

	public void setPrinterSettings(PrinterSettings printerSettings) {
		this.printerSettings = printerSettings;
	}

	public float getCellWidth() {
		return this.cellWidth;
	}

	public float getCellHeight() {
		return this.cellHeight;
	}

	/**
	 * No installed-printer check here, unlike the getters above.
	 */
	public Extent getPrintableArea() {
		return this.printableArea;
	}

	void setPrintableArea(Extent printableArea) {
		this.printableArea = printableArea;
	}

	/**
	 * Each non-null part is rebuilt from its getters; a null part stays null in the copy.
	 */
	public Object deepClone() {
		PrinterResolution2 resolution = null;
		PaperSource source = null;
		PaperSize size = null;
		if (this.printerResolution != null) {
			resolution = new PrinterResolution2(this.printerResolution.getX(), this.printerResolution.getY(),
					this.printerResolution.getKind());
		}

		if (this.paperSource != null) {
			source = new PaperSource(this.paperSource.getName(), this.paperSource.getKind());
		}

		if (this.paperSize != null) {
			size = new PaperSize(this.paperSize.getPaperName(), this.paperSize.getWidth(), this.paperSize.getHeight());
			// The constructor call above carries no kind, so it is copied separately.
			size.setKind(this.paperSize.getKind());
		}

		// The PrinterSettings object is shared, not copied, so both instances see the same
		// installed-printer state.
		PageSettings pageSettings = new PageSettings(this.printerSettings, this.color, this.landscape, size, source,
				resolution);
		pageSettings.setMargins((Margins) this.margins.deepClone());
		return pageSettings;
	}

	public String toString() {
		// Builds the pattern with placeholders {0} to {5} in pieces, filled in the same order as
		// the object array below.
		String format = StringUtils.concat("[PageSettings: Color={0}", ", Landscape={1}");
		format = StringUtils.concat(format, ", Margins={2}");
		format = StringUtils.concat(format, ", PaperSize={3}");
		format = StringUtils.concat(format, ", PaperSource={4}");
		format = StringUtils.concat(format, ", PrinterResolution={5}");
		format = StringUtils.concat(format, "]");
		return StringUtils.format(format,
				new Object[] { Boolean.valueOf(this.color), Boolean.valueOf(this.landscape), this.margins,
						this.paperSize, this.paperSource, this.printerResolution });
	}

	/**
	 * The holder argument is not consulted; the result equals getPaperBounds.
	 */
	Rectangle2 getPaperBoundsFor(PrinterHolder holder) {
		return this.getPaperBounds();
	}
}
