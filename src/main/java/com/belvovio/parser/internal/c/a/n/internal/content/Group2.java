/*
 * Container node with an optional transform, fill and effect. Its accept brackets the child visit
 * with visitGroup and leaveGroup, and visitors such as BoundsVisitor rely on this to push and pop
 * per-group state. The fill belongs to the group and is disposed with it.
 */
package com.belvovio.parser.internal.c.a.n.internal.content;

import com.belvovio.parser.internal.core.imaging.rendering.internal.casting.ElementCaster;

public class Group2 extends Container2 implements Styled, Cloneable
{
	private com.belvovio.parser.internal.core.imaging.rendering.internal.drawing.Matrix2 transform;
	private GroupNode fill;
	private LinkAction effect;

	@Override
	public void accept(ShapeVisitor visitor)
	{
		// The order is visitGroup, then children, then leaveGroup; changing it would unbalance the
		// visitors' stacks.
		visitor.visitGroup(this);
		super.accept(visitor);
		visitor.leaveGroup(this);
	}

	@Override
	public com.belvovio.parser.internal.core.imaging.rendering.internal.drawing.Matrix2 getTransform()
	{
		return transform;
	}

	public void setTransform(com.belvovio.parser.internal.core.imaging.rendering.internal.drawing.Matrix2 transform)
	{
		this.transform = transform;
	}

	@Override
	public GroupNode getFill()
	{
		return fill;
	}

	public void setFill(GroupNode fill)
	{
		this.fill = fill;
	}


	public LinkAction getEffect()
	{
		return effect;
	}

	public void setEffect(LinkAction effect)
	{
		this.effect = effect;
	}

	/**
	 * Obtains the copy from clone() through cloneObject and casts it back to Group2.
	 */
	public Group2 deepCopy()
	{
		return ElementCaster.cast(cloneObject(), Group2.class);
	}

	public void release()
	{
		dispose();
	}

	/**
	 * Clears this group's own references and disposes the fill before the base class disposes the
	 * children.
	 */
	@Override
	void dispose()
	{
		if (disposed) return;

		effect = null;
		transform = null;

		if (fill != null)
		{
			fill.dispose();
		}
		fill = null;

		super.dispose();
	}
	
	/**
	 * Turns a CloneNotSupportedException into an unchecked IllegalStateException.
	 */
	protected Object cloneObject()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
