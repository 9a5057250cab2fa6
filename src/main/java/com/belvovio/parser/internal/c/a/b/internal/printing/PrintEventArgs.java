/*
 * Event arguments for one printing step: the drawing canvas, clip and bounds rectangles, page
 * settings, and writable cancel and finished flags.
 */
package com.belvovio.parser.internal.c.a.b.internal.printing;

import com.belvovio.parser.internal.barcode.core.ColorProfiles;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class PrintEventArgs extends ColorProfiles {

	private boolean cancel;

	private Canvas source;

	private boolean finished;

	private Rectangle2 clip = new Rectangle2();

	private Rectangle2 bounds = new Rectangle2();

	private PageSettings pageSettings;

	public PrintEventArgs(Canvas source, Rectangle2 clip, Rectangle2 bounds, PageSettings pageSettings) {
		this.source = source;
		// Copies into this object's own rectangles, so later changes to the caller's clip or
		// bounds do not show here; the getters return these internal instances, not copies.
		clip.copyTo(this.clip);
		bounds.copyTo(this.bounds);
		this.pageSettings = pageSettings;
	}

	public boolean getCancel() {
		return this.cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	public Canvas getSource() {
		return this.source;
	}

	public boolean getFinished() {
		return this.finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public Rectangle2 getClip() {
		return this.clip;
	}

	public Rectangle2 getBounds() {
		return this.bounds;
	}

	public PageSettings getPageSettings() {
		return this.pageSettings;
	}

	void setSource(Canvas source) {
		this.source = source;
	}

	/**
	 * Disposes the current source canvas, which must be non-null.
	 */
	void flushSource() {
		this.source.dispose2();
	}
}
