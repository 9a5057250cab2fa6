package com.belvovio.parser.internal.pdf.writer;

import com.belvovio.parser.internal.core.rendering.pdf.system.exceptions.ArgumentOutOfRangeException;

/**
 * A viewer preferences dictionary. Only entries that differ from their defaults are written.
 */
public class ViewerPreferences extends PageElement {

	/**
	 * A value of 1 stands for the default boundary, and the boundary entries are left out while
	 * they keep it.
	 */
	private static final int DEFAULT_VALUE = 1;
	private static final int UNUSED_MODE = 0;
	private static final boolean DEFAULT_FLAG = false;

	/**
	 * Gets or sets a value specifying the page boundaries to which the contents
	 * of
	 * a page shall be clipped when output in a production environment
	 */
	private int printClip = DEFAULT_VALUE;

	/**
	 * Gets or sets a value specifying the page boundaries to which the contents
	 * of a page shall be clipped when output in a production environment
	 */
	private int printArea = DEFAULT_VALUE;

	/**
	 * Gets or sets a value specifying the page boundaries to which the contents
	 * of a page shall be clipped into a view environment
	 */
	private int viewClip = DEFAULT_VALUE;

	/**
	 * Gets or sets a value specifying the page boundaries to which the contents
	 * of a page shall be clipped into a view environment
	 */
	private int viewArea = DEFAULT_VALUE;

	/**
	 * Gets or sets a value specifying the page mode to be used when the
	 * document's FullScreen flag is false
	 */
	private int nonFullScreenPageMode = UNUSED_MODE;

	/**
	 * Gets or sets a value specifying to use the specified PdfPageModeType when
	 * document's FullScreen flag is false
	 */
	private boolean nonFullScreenPageModeEnabled = false;

	/**
	 * Gets or sets a value specifying whether the documents title should be
	 * displayed
	 */
	private boolean displayDocTitle = DEFAULT_FLAG;

	/**
	 * Gets or sets a value specifying whether to position the documents window
	 * in the center of the screen
	 */
	private boolean centerWindow = DEFAULT_FLAG;

	/**
	 * Gets or sets a value specifying whether to resize the documents window to
	 * fit the size of the first displayed page
	 */
	private boolean fitWindow = DEFAULT_FLAG;

	/**
	 * Gets or sets a value specifying whether to hide the user interface
	 * elements in the documents window when the document is active
	 */
	private boolean hideWindowUi = DEFAULT_FLAG;

	/**
	 * Gets or sets a value specifying whether to hide the menu bar of the
	 * viewer application when the document is active
	 */
	private boolean hideMenubar = DEFAULT_FLAG;

	/**
	 * Gets or sets a value specifying whether to hide the tool bars of the
	 * viewer application when the document is active
	 */
	private boolean hideToolbar = DEFAULT_FLAG;

	public ViewerPreferences(PdfContext context) {
		super(context);
	}

	public boolean getHideToolbar() {
		return hideToolbar;
	}

	public void setHideToolbar(boolean value) {
		hideToolbar = value;
	}

	public boolean getHideMenubar() {
		return hideMenubar;
	}

	public void setHideMenubar(boolean value) {
		hideMenubar = value;
	}

	public boolean getHideWindowUi() {
		return hideWindowUi;
	}

	public void setHideWindowUi(boolean value) {
		hideWindowUi = value;
	}

	public boolean getFitWindow() {
		return fitWindow;
	}

	public void setFitWindow(boolean value) {
		fitWindow = value;
	}

	public boolean getCenterWindow() {
		return centerWindow;
	}

	public void setCenterWindow(boolean value) {
		centerWindow = value;
	}

	public boolean getDisplayDocTitle() {
		return displayDocTitle;
	}

	public void setDisplayDocTitle(boolean value) {
		displayDocTitle = value;
	}

	public int getNonFullScreenPageMode() {
		return nonFullScreenPageMode;
	}

	public void setNonFullScreenPageMode(int value) {
		// Only modes 0, 1, 2 and 4 are accepted. Any other value throws and leaves the current
		// mode as it was.
		switch (value) {
			case 0:
			case 1:
			case 2:
			case 4:
				break;

			default:
				throw new ArgumentOutOfRangeException("Please report exception. Invalid PdfPageModeType value.");
		}
		nonFullScreenPageMode = value;
	}

	public boolean getNonFullScreenPageModeEnabled() {
		return nonFullScreenPageModeEnabled;
	}

	public void setNonFullScreenPageModeEnabled(boolean value) {
		nonFullScreenPageModeEnabled = value;
	}

	/**
	 * Gets or sets a value specifying the page boundaries to which the contents
	 * of a page shall be clipped into a view environment
	 */
	public int getViewArea() {
		return viewArea;
	}

	/**
	 * Gets or sets a value specifying the page boundaries to which the contents
	 * of a page shall be clipped into a view environment
	 */
	public void setViewArea(int value) {
		this.viewArea = value;
	}

	/**
	 * Gets or sets a value specifying the page boundaries to which the contents
	 * of a page shall be clipped into a view environment
	 */
	public int getViewClip() {
		return viewClip;
	}

	/**
	 * Gets or sets a value specifying the page boundaries to which the contents
	 * of a page shall be clipped into a view environment
	 */
	public void setViewClip(int value) {
		this.viewClip = value;
	}

	/**
	 * Gets or sets a value specifying the page boundaries to which the contents
	 * of a page shall be clipped when output in a production environment
	 */
	public int getPrintArea() {
		return printArea;
	}

	/**
	 * Gets or sets a value specifying the page boundaries to which the contents
	 * of a page shall be clipped when output in a production environment
	 */
	public void setPrintArea(int value) {
		printArea = value;
	}

	/**
	 * Gets or sets a value specifying the page boundaries to which the contents
	 * of a page shall be clipped when output in a production environment
	 */
	public int getPrintClip() {
		return printClip;
	}

	/**
	 * Gets or sets a value specifying the page boundaries to which the contents
	 * of a page shall be clipped when output in a production environment
	 */
	public void setPrintClip(int value) {
		printClip = value;
	}

	@Override
	public void writeTo(PdfWriter output) {
		output.beginObject(this);
		output.beginDictionary();
		// A boundary entry is written only when it differs from DEFAULT_VALUE, so setting it back
		// to 1 removes it from the output.
		if (printClip != DEFAULT_VALUE) {
			output.writeEntry("/PrintClip", PdfPrimitives.boundaryName(printClip));
		}
		if (printArea != DEFAULT_VALUE) {
			output.writeEntry("/PrintArea", PdfPrimitives.boundaryName(printArea));
		}
		if (viewClip != DEFAULT_VALUE) {
			output.writeEntry("/ViewClip", PdfPrimitives.boundaryName(viewClip));
		}
		if (viewArea != DEFAULT_VALUE) {
			output.writeEntry("/ViewArea", PdfPrimitives.boundaryName(viewArea));
		}
		// The mode is written only when it is enabled and not 0, so enabling alone writes nothing.
		if (nonFullScreenPageModeEnabled && nonFullScreenPageMode != UNUSED_MODE) {
			output.writeEntry("/NonFullScreenPageMode", PdfPrimitives.pageModeName(nonFullScreenPageMode));
		}
		// Flags are written only when true, because false is their default.
		if (displayDocTitle) {
			output.writeEntry("/DisplayDocTitle", displayDocTitle);
		}
		if (centerWindow) {
			output.writeEntry("/CenterWindow", centerWindow);
		}
		if (fitWindow) {
			output.writeEntry("/FitWindow", fitWindow);
		}
		if (hideWindowUi) {
			output.writeEntry("/HideWindowUI", hideWindowUi);
		}
		if (hideMenubar) {
			output.writeEntry("/HideMenubar", hideMenubar);
		}
		if (hideToolbar) {
			output.writeEntry("/HideToolbar", hideToolbar);
		}
		output.endDictionary();
		output.endObject();
	}

}
