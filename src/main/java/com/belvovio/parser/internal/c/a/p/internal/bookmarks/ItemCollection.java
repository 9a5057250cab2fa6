/*
 * Holds an ordered list of ContentItem objects together with a modified flag and a level, takes
 * part in the visitor pattern through accept, and disposes all of its items when it is disposed.
 */
package com.belvovio.parser.internal.c.a.p.internal.bookmarks;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.visitors.Visitable;
import com.belvovio.parser.internal.c.a.p.internal.visitors.Visitor;

import java.util.Iterator;

public class ItemCollection implements Visitable {
	private GenericList<ContentItem> items = new GenericList<ContentItem>();

	public GenericList<ContentItem> getItems() {
		return this.items;
	}

	private boolean modified = false;

	public boolean isModified() {
		return this.modified;
	}

	public void setModified(boolean value) {
		this.modified = value;
	}

	private short level = 0;

	public short getLevel() {
		return this.level;
	}

	public void setLevel(short value) {
		this.level = value;
	}

	public void accept(Visitor visitor) {
		// Hands this collection to the visitor's visit overload for it.
		visitor.visit(this);
	}

	public void dispose() {
		// After the first dispose, items is null, so a second call returns here without doing
		// anything.
		if (this.items == null)
			return;
		Iterator iterator = this.items.iterator();
		while (iterator.hasNext()) {
			((ContentItem) iterator.next()).dispose();
		}
		this.items.clear();
		this.items = null;
	}
}
