/*
 * Turns a choose block of a layout definition into a node that picks one list of child nodes for
 * each tree node. For each if item, the constructor builds a condition evaluator and a branch of
 * child nodes. The selectors and branches lists are kept index-aligned, and a default branch is
 * built from the else block. arrange asks getChildrenFor which branch applies and passes the call
 * on to each node in that branch.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChooseBlock;
import com.belvovio.parser.internal.c.a.s.internal.markup.LayoutDefinition2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class GridLayoutNode extends LayoutNode2 {
	@Override
	public String getLabel() {
		return ((ChooseBlock) this.getSource()).getName();
	}

	/**
	 * The evaluator at selectors index i guards the branch at branches index i, so both lists must
	 * be filled together to stay aligned.
	 */
	private List<SmartArtConditionEvaluator> selectors = new List<>();
	private List<ObjectCollection> branches = new List<>();
	private ObjectCollection defaultBranch;

	public GridLayoutNode(SmartArtLayoutBuilder builder, ChooseBlock conditions) {
		for (LayoutDefinition2 ns : conditions.getIfItems()) {
			selectors.addItem(new SmartArtConditionEvaluator(ns, this));
			ObjectCollection branch = new ObjectCollection();
			Iterator iterator = ns.getChildren().iterator();
			try {
				while (iterator.hasNext()) {
					// createNode can return null for an element it does not map, and those
					// elements are left out of the branch.
					LayoutNode2 c = createNode(builder, ((NamedObject) iterator.next()).getElement(), this);
					if (c != null) {
						branch.add((c));
					}
				}
			} finally {
				// An iterator that implements IDisposable is disposed even when node creation
				// throws.
				if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
					((IDisposable) iterator).dispose();
				}
			}

			branches.addItem(branch);
		}
		// Children of the else block make up the fallback branch, which is used when no condition
		// holds.
		defaultBranch = new ObjectCollection();
		Iterator iterator = conditions.getElseBlock().getChildren().iterator();
		try {
			while (iterator.hasNext()) {
				LayoutNode2 c = createNode(builder, ((NamedObject) iterator.next()).getElement(), this);
				if (c != null) {
					defaultBranch.add((c));
				}
			}
		} finally {
			if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
	}

	@Override
	public void arrange(LayoutNode4 layoutNode4, SmartArtTreeNode treeNode) {
		// Only the selected branch is arranged. A null result leaves nothing to arrange.
		ObjectCollection children = getChildrenFor(treeNode, layoutNode4);
		if (children != null) {
			Iterator iterator = children.iterator();
			try {
				while (iterator.hasNext()) {
					((LayoutNode2) iterator.next()).arrange(layoutNode4, treeNode);
				}
			} finally {
				if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
					((IDisposable) iterator).dispose();
				}
			}
		}
	}

	/**
	 * Returns the nodes of the first branch whose condition holds, or the default branch.
	 */
	@Override
	public ObjectCollection getChildrenFor(SmartArtTreeNode treeNode, LayoutNode4 layoutNode4) {
		// The first condition that holds wins. For example, if conditions 0 and 1 both hold,
		// branch 0 is returned. With no if items the loop does not run, and the default branch is
		// returned.
		for (int i = 0; i < this.branches.size(); i++) {
			if (this.selectors.get_Item(i).evaluate(treeNode, layoutNode4)) {
				return this.branches.get_Item(i);
			}
		}

		return this.defaultBranch;
	}

	@Override
	protected boolean isGroup() {
		return true;
	}
}
