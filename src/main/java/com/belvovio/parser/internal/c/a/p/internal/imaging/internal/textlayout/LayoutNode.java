package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textlayout;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layout.Layoutable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;

/**
 * Base layout node implementation providing lines.
 */
public abstract class LayoutNode implements Layoutable {

	/**
	 * Each node gets its own copy, so moving one node never changes the shared EMPTY constant or
	 * another node.
	 */
	private PointF3 location = PointF3.EMPTY.copy();
	private SizeF2 size = SizeF2.EMPTY.copy();
	private Margins margins = new Margins();

	public PointF3 getLocation() {
		return location;
	}

	/**
	 * Copies the given point into this node's location. The argument is left unchanged.
	 */
	public void copyLocationTo(PointF3 value) {
		value.copyTo(this.location);
	}

	public SizeF2 getSize() {
		return size;
	}

	/**
	 * Node margins.
	 */
	public Margins getMargins() {
		return margins;
	}

	public void copyMarginsTo(Margins value) {
		value.copyTo(this.margins);
	}

	/**
	 * Node bounds with the margins excluded.
	 */
	public RectangleF2 getBounds() {
		// The left margin shifts X and the top margin shifts Y. Width loses left and right, height
		// loses top and bottom. For example, size 100×40 with all margins 5 gives 90×30 at
		// location + (5, 5).
		float x = getLocation().getX() + margins.getLeft();
		float y = getLocation().getY() + margins.getTop();
		float width = getSize().getWidth() - margins.getLeft() - margins.getRight();
		float height = getSize().getHeight() - margins.getTop() - margins.getBottom();

		return new RectangleF2(x, y, width, height);
	}

	public void copyLocationInto(PointF3 location) {
		location.copyTo(this.location);
	}

	public void setLocation(float x, float y) {
		copyLocationInto(new PointF3(x, y));
	}

	public void offsetY(float yOffset) {
		setLocation(getLocation().getX(), getLocation().getY() + yOffset);
	}

	public void offsetX(float xOffset) {
		setLocation(getLocation().getX() + xOffset, getLocation().getY());
	}

	public abstract ChildItem[] getLines();

	/**
	 * Moves the node to the given location and adds its lines to the group.
	 */
	public void placeAt(Group2 group, PointF3 location) {
		copyLocationInto(location.copy());
		// Lines are built after the location is set, so nodes whose lines are made on demand pick
		// up the new position.
		group.addItems(getLines());
	}

	public void placeAt(Group2 group, float x, float y) {
		placeAt(group, new PointF3(x, y));
	}
}
