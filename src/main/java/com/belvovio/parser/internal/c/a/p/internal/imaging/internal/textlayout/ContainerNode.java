/*
 * Keeps an ordered list of child layout nodes and lets callers walk it through a cursor stored in
 * the node itself. iterator returns the node, hasNext moves the cursor forward, next reads the
 * child under it, and getLines joins the lines of all children in list order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textlayout;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iteration.NodeCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iteration.ObjectIterator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
 * Layout node which contains other nodes
 */
public abstract class ContainerNode extends LayoutNode implements NodeCollection<LayoutNode>, ObjectIterator {

	private final ObjectList<LayoutNode> children = new ObjectList<LayoutNode>();
	/**
	 * -1 means before the first child; hasNext moves it to 0 before the first read.
	 */
	private int currentIndex = -1;

	public int getCount() {
		return children.size();
	}

	public LayoutNode getChild(int index) {
		return children.get_Item(index);
	}

	/**
	 * Adds node to container.
	 *
	 * @param child Node to add.
	 */
	public LayoutNode addChild(LayoutNode child) {
		children.addItem(child);
		return child;
	}

	/**
	 * Removes child from container.
	 * 
	 * @param child       Child to remove
	 */
	public void removeChild(LayoutNode child) {
		children.removeItem(child);
	}

	public LayoutNode insertChild(int index, LayoutNode child) {
		children.insertItem(index, child);
		return child;
	}

	public void removeChildAt(int index) {
		children.removeAt(index);
	}

	public void clearChildren() {
		children.clear();
	}

	@Override
	public ObjectIterator<LayoutNode> iterator() {
		return this;
	}

	// Advances the cursor; after the last child the cursor is reset.
	@Override
	public boolean hasNext() {
		// Each call advances, so call hasNext exactly once per next. Past the end, the cursor goes
		// back to -1 so the next loop starts from the first child. With two children, three calls
		// return true, true, false.
		++currentIndex;

		if (currentIndex >= children.size()) {
			reset();
			return false;
		} else
			return true;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void reset() {
		currentIndex = -1;
	}

	public LayoutNode getCurrent() {
		// Valid only after hasNext has returned true; at -1 the list lookup gets a negative index.
		return children.get_Item(currentIndex);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public ChildItem[] getLines() {
		ObjectList<ChildItem> result = new ObjectList<ChildItem>();
		ObjectIterator en = iterator();
		try {
			while (en.hasNext()) {
				LayoutNode current = (LayoutNode) en.next();
				result.addRange(current.getLines());
			}
		} finally {
			if (TypeUtils.isInstance(en, Disposable.class)) {
				((Disposable) en).dispose();
			}
		}

		return result.toArray(new ChildItem[0]);
	}

	@Override
	public Object next() {
		return getCurrent();
	}
}
