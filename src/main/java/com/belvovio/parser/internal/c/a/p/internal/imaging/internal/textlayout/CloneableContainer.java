/*
 * A layout block that keeps its own full size, taken from the constructor argument, and can build
 * a copy of itself holding the same children.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textlayout;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layout.LayoutBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layout.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.DeepCloneable;

import java.util.Iterator;

public class CloneableContainer extends LayoutBlock implements DeepCloneable {

	private final SizeF2 size = new SizeF2();

	@Override
	public SizeF2 getSize() {
		return size;
	}

	public CloneableContainer(SizeF2 size, Margins margins, LayoutContext context) {
		super(size.getWidth(), margins, context);

		// The argument is written through copyTo into this container's own SizeF2; only the width
		// goes to the base block.
		size.copyTo(this.size);
	}

	@Override
	public Object deepClone() {
		CloneableContainer other = new CloneableContainer(size, getMargins(), context);
		Iterator iterator = iterator();
		while (iterator.hasNext()) {
			// The same child node objects are added in the current order; the children themselves
			// are not cloned.
			other.addChild((LayoutNode) iterator.next());
		}

		return other;
	}
}
