/*
 * Keeps the children of a ParagraphHolder as a doubly linked list made from each child's previous
 * and next links, and tracks the first and last child. Insertion and removal relink the
 * neighbours, update both ends and set or clear the child's parent; removing a child that leaves
 * no first child calls remove() on this holder. Range collection walks next links into a list, and
 * layoutChildren walks previous links from the last child.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import java.util.ArrayList;

abstract class NodeList2 extends ParagraphHolder
{
	private ParagraphHolder firstChild;
	private ParagraphHolder lastChild;

	@Override
	void insert(ParagraphHolder refChild, ParagraphHolder prevChild, ParagraphHolder child) throws Exception
	{
		// Every given node is validated before any link changes, so a failing check leaves the
		// list untouched.
		child.validate();
		if (refChild != null)
		{
			refChild.validate();
		}
		if (prevChild != null)
		{
			prevChild.validate();
		}

		// With neither neighbour given, the child goes directly before the current first child. A
		// given prevChild places the child directly before it, and a given refChild places it
		// directly after.
		if (prevChild == null && refChild == null)
		{
			if (null != this.firstChild)
			{
				prevChild = this.firstChild;
			}
		}

		if (prevChild != null)
		{
			child.setPrevious(prevChild.getPrevious());
			child.setNext(prevChild);
		}
		else if (refChild != null)
		{
			child.setPrevious(refChild);
			child.setNext(refChild.getNext());
		}
		else
		{
			isEmpty();
		}

		// Neighbours are pointed back at the child only after the child's own links are set,
		// because these reads use those links.
		if (null != child.getNext())
		{
			child.getNext().setPrevious(child);
		}
		if (null != child.getPrevious())
		{
			child.getPrevious().setNext(child);
		}

		// An end moves only when the child now sits before the old first or after the old last
		// child; an empty list takes the child as both ends.
		if (null != this.firstChild)
		{
			if (this.firstChild.getPrevious() == child)
			{
				this.firstChild = child;
			}
		}
		else
		{
			this.firstChild = child;
		}

		if (null != this.lastChild)
		{
			if (this.lastChild.getNext() == child)
			{
				this.lastChild = child;
			}
		}
		else
		{
			this.lastChild = child;
		}

		child.setParent(this);
	}

	@Override
	void removeChild(ParagraphHolder oldChild) throws Exception
	{
		// The ends are moved before unlinking because the new ends are read from oldChild's links.
		if (this.firstChild == oldChild)
		{
			this.firstChild = this.firstChild.getNext();
		}
		if (this.lastChild == oldChild)
		{
			this.lastChild = this.lastChild.getPrevious();
		}

		if (null != oldChild.getPrevious())
		{
			oldChild.getPrevious().setNext(oldChild.getNext());
		}
		if (null != oldChild.getNext())
		{
			oldChild.getNext().setPrevious(oldChild.getPrevious());
		}

		// A removed child keeps no links and no parent, so it can be inserted elsewhere.
		oldChild.setPrevious(null);
		oldChild.setNext(null);
		oldChild.setParent(null);

		if (null == this.firstChild)
		{
			remove();
		}
	}

	@Override
	final ArrayList<ParagraphHolder> collectRange(ParagraphHolder startChild, ParagraphHolder endChild)
	{
		// A null start means the first child. endChild is excluded and a null end runs to the
		// tail, so for a, b, c with start b the result is [b, c]. An empty list with a null start
		// throws NullPointerException at validate.
		if (startChild == null)
		{
			startChild = this.firstChild;
		}

		startChild.validate();

		ArrayList<ParagraphHolder> nodes =  new ArrayList<ParagraphHolder>();
		for (ParagraphHolder child = startChild; !(child == null || endChild == child); child = child.getNext())
		{
			ListHelper.add(nodes, child);
		}

		return nodes;
	}

	@Override
	void appendChild(ParagraphHolder child) throws Exception
	{
		this.validate();
		child.validate();

		this.validate().insert(this, null, this.createNode());

		if (child.getNext() == null)
		{
			return;
		}

		// The following siblings are listed first so moving them does not change the walk; they
		// are moved from last to first.
		ArrayList<ParagraphHolder> cr = collectRange(child.getNext(), null);
		for (int i = cr.size() - 1; i >= 0; i--)
		{
			cr.get(i).moveTo(null);
		}
	}

	@Override
	void clear() throws Exception
	{
		this.validate();

		if (null == this.getNext())
		{
			return;
		}

		this.setParent(this.getNext().getRoot());
		this.getNext();

		// The loop runs over a fixed list taken before any child is appended elsewhere.
		ArrayList<ParagraphHolder> ch = this.getNext().collectRange(null, null);
		for (int i = 0; i < ch.size(); i++)
		{
			ch.get(i).appendTo(null);
		}
	}

	@Override
	void layoutChildren() throws Exception
	{
		// Every child is measured before any is arranged, and both passes go from last to first.
		for (ParagraphHolder x = this.lastChild; x != null; x = x.getPrevious())
		{
			x.measure();
		}
		for (ParagraphHolder x = this.lastChild; x != null; x = x.getPrevious())
		{
			x.arrange();
		}
	}

	final ParagraphHolder getFirstChild()
	{
		return this.firstChild;
	}

	final ParagraphHolder getLastChild()
	{
		return this.lastChild;
	}

	final boolean isEmpty()
	{
		// This result is true exactly when there is no first child.
		if (null == this.firstChild || null == this.lastChild)
		{
			return null == this.firstChild;
		}

		return false;
	}

	final MathParent toList()
	{
		return MathParent.create(this.firstChild, true);
	}

	@Override
	final Portion getPortion()
	{
		// An empty list has no portion; otherwise the last child's portion is returned.
		if (this.lastChild == null)
		{
			return null;
		}

		return this.lastChild.getPortion();
	}
}
