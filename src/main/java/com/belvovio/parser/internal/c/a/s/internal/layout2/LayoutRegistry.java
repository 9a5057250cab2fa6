/*
 * Keeps one shared registry, created lazily, that holds a root node, dirty and pending-reset
 * flags, a list of MathRow entries and a list of LayoutNodes for each layout key. addEntry adds a
 * node under its InlineLayout's key unless a node with the same layout key is already there.
 * indexOf, removeIfLaidOut and getEntriesFor look nodes up in that per-key list. reset clears the
 * entry list and drops the singleton, so the next getInstance builds a fresh registry.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.layout3.InlineLayout;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutRoot;
import com.belvovio.parser.internal.c.a.s.internal.layout5.MathRow;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class LayoutRegistry
{
	private boolean dirty;
	private boolean pendingReset;
	private LayoutRoot rootNode;
	private List<MathRow> entries;
	private Dictionary<Object, List<LayoutNode>> entriesByKey;

	public final boolean isDirty()
	{
		return this.dirty;
	}

	public final void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}

	/**
	 * Creates the instance on first use and returns that same one until reset drops it.
	 */
	public static LayoutRegistry getInstance()
	{
		if (instance == null)
		{
			instance = new LayoutRegistry();
		}
		return instance;
	}

	public final boolean isPendingReset()
	{
		return this.pendingReset;
	}

	public final void setPendingReset(boolean pendingReset)
	{
		this.pendingReset = pendingReset;
	}

	public final LayoutRoot getRootNode()
	{
		return this.rootNode;
	}

	public final void setRootNode(LayoutRoot rootNode)
	{
		this.rootNode = rootNode;
	}

	public final List<MathRow> getEntries()
	{
		return this.entries;
	}

	private LayoutRegistry()
	{
		this.dirty = false;
		this.rootNode = null;
		this.pendingReset = false;
		this.entries = new List<MathRow>();
		this.entriesByKey = new Dictionary<Object, List<LayoutNode>>();
	}

	public final void addEntry(InlineLayout layout, LayoutNode node)
	{
		// The first node for a key gets an empty list created for it.
		if (!this.entriesByKey.containsKey(layout.getKey()))
		{
			this.entriesByKey.set_Item(layout.getKey(), new List());
		}

		List list = (List) this.entriesByKey.get_Item(layout.getKey());
		Iterator iterator = list.iterator();
		try {
			// a node with the same layout key is already registered
			while (iterator.hasNext()) {
				LayoutNode entry = (LayoutNode) iterator.next();
				// Layout keys are compared by reference, so an equal but distinct key object
				// counts as new and is added.
				if (entry.getLayoutKey() == node.getLayoutKey()) {
					return;
				}
			}
		} finally {
			// The iterator is disposed on every exit, including the early return for a duplicate.
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}

		// Only a newly added node is marked visited; a duplicate leaves both nodes untouched.
		node.setVisited(true);
		list.addItem(node);
	}

	/**
	 * Returns the position of the first node whose layout key is the very object passed in, or -1
	 * when the layout has no list or nothing matches.
	 */
	public final int indexOf(InlineLayout layout, LayoutKey key)
	{
		if (!this.entriesByKey.containsKey(layout.getKey()))
		{
			return -1;
		}
		List entryList = this.entriesByKey.get_Item(layout.getKey());
		for (int i = 0; i < entryList.size(); i++) {
			if (((LayoutNode) entryList.get_Item(i)).getLayoutKey() == key) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Requires an existing list for the layout and a valid index; removal happens only for a
	 * laid-out node and shifts later indexes down by one.
	 */
	public final boolean removeIfLaidOut(InlineLayout layout, int index)
	{
		List entryList = this.entriesByKey.get_Item(layout.getKey());
		if (((LayoutNode) entryList.get_Item(index)).isLaidOut())
		{
			entryList.removeAt(index);
			return true;
		}
		return false;
	}

	public final List<LayoutNode> getEntriesFor(InlineLayout layout)
	{
		if (!this.entriesByKey.containsKey(layout.getKey()))
		{
			return null;
		}
		return this.entriesByKey.get_Item(layout.getKey());
	}

	/**
	 * Only the MathRow list is cleared; the per-key lists, the root and the flags stay as they
	 * are.
	 */
	public final void clearEntries()
	{
		this.entries.clear();
	}

	public final void reset()
	{
		clearEntries();
		// After this the next getInstance returns a new, empty registry, while a caller still
		// holding this object keeps its per-key lists.
		instance = null;
	}

	private static LayoutRegistry instance = null;
}
