/*
 * Measures the rectangle of one text portion through the text frame that owns it, then shifts the
 * result by the frame's effective left and top margins. A portion inside a table cell is laid out
 * against the cell's inner width before it is measured.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF;

class PortionBoundsProvider implements BoundsProvider {

	/**
	 * Rejects a null portion with ArgumentNullException naming the parameter.
	 */
	public PortionBoundsProvider(Portion portion) {
		if (
			(portion == null)) {
			throw new ArgumentNullException("portion");
		}

		this.portion = portion;
	}

	public final Portion portion;

	@Override
	public final RectangleF getBounds(boolean excludeTrailingWhitespace) {
		TextFrame textFrame = portion.getParagraph().getLine().getTextFrame();
		TextFrameHost host = textFrame.changeTracker;
		ParentContainer parent = ObjectCasts.as(textFrame, ParentContainer.class).getParent_Immediate();

		BoundingRect bounds = new BoundingRect();
		// In a cell the layout width is the cell width minus both margins, so a cell 100 wide with
		// margins of 5 and 5 gives 90. Trailing whitespace is included here whatever the caller
		// asked for.
		if (ObjectCasts.isInstanceOf(parent, Cell.class)) {
			Cell cell = ObjectCasts.as(parent, Cell.class);

			PointF point = new PointF((float)(cell.getWidth() - cell.getMarginLeft() - cell.getMarginRight()), 0f);
			host.setCursor(point, null);
			(host.measurePortion(portion, false)).assignFrom(bounds);
		} else {
			// Outside a cell the frame is refreshed first, so the measurement reflects the current
			// layout.
			FrameRefresher.refresh(host);
			(host.measurePortion(portion, excludeTrailingWhitespace)).assignFrom(bounds);
		}

		ITextFrameFormatEffectiveData data = textFrame.getTextFrameFormat().getEffective();

		float marginLeft = (float)(data.getMarginLeft());
		float marginTop = (float)(data.getMarginTop());
		// The margins shift only the min corner; the max values pass through as measured.
		return new RectangleF(bounds.min.x + marginLeft, bounds.min.y + marginTop, bounds.max.x, bounds.max.y);
	}

	@Override
	public final RectangleF getBounds() {
		return this.getBounds(false);
	}
}
