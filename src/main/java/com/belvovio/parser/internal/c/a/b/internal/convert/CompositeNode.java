/*
 * Emitter node with a first child and an optional second child, each emitted in that order with
 * this node passed as their parent. withType copies the node through cloneNode and swaps in
 * retyped children, so the original tree is left unchanged. applyChain emits the same output as
 * nested emit calls on a left-leaning chain of ByteTransform or ArrayHelper2 nodes, but holds the
 * chain in an IntQueue instead of the call stack.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.c.a.b.internal.collections.IntQueue;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public abstract class CompositeNode extends Emitter implements Cloneable
{
	private Emitter first;

	public final Emitter getFirst()
	{
		return this.first;
	}

	public final void setFirst(Emitter value)
	{
		this.first = value;
	}

	private Emitter second;

	public final Emitter getSecond()
	{
		return this.second;
	}

	public final void setSecond(Emitter value)
	{
		this.second = value;
	}

	@Override
	public Emitter withType(Type2 type)
	{
		// Object.clone gives a shallow copy, so setting children on the clone does not touch this
		// node's children.
		CompositeNode clone = (CompositeNode)this.cloneNode();

		clone.setFirst(this.first.withType(type));
		// The first child is treated as required, while the second may be null and is then left
		// null in the clone.
		if (this.second != null)
		{
			clone.setSecond(this.second.withType(type));
		}

		return clone;
	}

	protected final void applyChain(CompositeNode parent, NameIndexTable context, Type2 type)
	{
		IntQueue<CompositeNode> chain = new IntQueue<CompositeNode>();

		CompositeNode node = this;

		// walk the left-nested chain without recursion, then emit back up from the innermost node
		while (TypeUtils.isType(node.first, ByteTransform.class) || TypeUtils.isType(node.first, ArrayHelper2.class))
		{
			// For A whose first child is a chain node B with a leaf first child X, this pushes A
			// and stops at B. X is emitted, then B's second, then A is popped and A's second is
			// emitted.
			chain.push(node);
			node = (CompositeNode)node.first;
		}

		node.first.emit(node, context, type);

		while (true)
		{
			if (node.second != null)
			{
				// Each second child gets its own node as parent, not the outer one.
				node.second.emit(node, context, type);
			}

			if (chain.size() == 0)
			{
				break;
			}

			node = chain.pop();
		}
	}

	@Override
	public void emit(CompositeNode parent, NameIndexTable context, Type2 type)
	{
		this.first.emit(this, context, type);
		if (this.second != null)
		{
			this.second.emit(this, context, type);
		}
	}

	protected Object cloneNode()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Since this class implements Cloneable, the checked exception is only rewrapped as an
			// unchecked one.
			throw new IllegalStateException(e);
		}
	}
}
