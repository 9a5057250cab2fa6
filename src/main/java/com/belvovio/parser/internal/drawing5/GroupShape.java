/*
 * Represents a group of child shapes and keeps the mapping between the group's frame and its
 * children's coordinate space. groupOffset holds the children's extent from the last layout or
 * resize, and origin holds that extent's top-left corner. groupScale is the per-axis ratio
 * computed by updateScale whenever the offset, position or layout changes. computeAccumulatedScale
 * multiplies scales up the parent chain, and computeRotatedCenter uses the result to place a
 * child's center. updateBounds unions the children's bounds and passes them to resizeGroup, which
 * moves and resizes the group.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.geometry.PointF;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

public class GroupShape extends Shape implements IGroupShape
{
	/**
	 * Child shapes of this group; transform, offset and dispose calls are forwarded to each of
	 * them.
	 */
	final ShapeCollection shapes = new ShapeCollection(this);

	private PointD2 origin = new PointD2();
	private PointD2 groupOffset = new PointD2();
	/**
	 * Starts at (1,1), the same neutral value updateScale falls back to.
	 */
	private PointD2 groupScale = PointD2.ONE.copy();

	GroupShape(ParentContainer parentImmediate)
	{
		super(parentImmediate, new ShapeFormats(), new GroupShapeLock());
		super.setPlacement(new ElementPlacement());
		setEffectsDrawer(new ShapeEffectsDrawer(this));

	}

	/**
	 * The cast holds because the constructor passes a ShapeFormats as the box; getBox returns this
	 * same object.
	 */
	final ShapeFormats getGroupProperties( )
	{
		return (ShapeFormats)super.getBox();
	}

	@Override
	public ILineFormat getLineFormat( )
	{
		return null;
	}

	@Override
	public final IGroupShapeLock getGroupShapeLock( )
	{
		return (IGroupShapeLock)super.getShapeLock();
	}

	final PointD2 getOrigin( )
	{
		return origin;
	}

	/**
	 * Copies into the existing point rather than keeping the argument, so later changes to value
	 * do not reach the group.
	 */
	final void setOrigin(PointD2 value)
	{
		value.copyTo(origin);
	}

	final PointD2 getGroupOffset( )
	{
		super.getPlacement();
		return groupOffset;
	}

	/**
	 * Recomputes groupScale as the current size divided by the new offset, so setSize must run
	 * before this call when both change.
	 */
	final void setGroupOffset(PointD2 value)
	{
		super.getPlacement();
		value.copyTo(groupOffset);
		updateScale(groupOffset.copy(), getSize().copy());
	}

	final PointD2 getGroupScale( )
	{
		super.getPlacement();
		return groupScale;
	}

	/**
	 * Unions the transformed bounds of the children in order; with no children it returns
	 * RectangleF2.EMPTY.
	 */
	final RectangleF2 getBounds( )
	{
        if (getShapes().size() == 0)
        {
            return RectangleF2.EMPTY;
        }
        RectangleF2 bounds = ((Shape)shapes.get_Item(0)).getTransform().getBounds();
        for (int i = 1; i < shapes.size(); i++)
        {
            RectangleF2.union(bounds.copy(), ((Shape)shapes.get_Item(i)).getTransform().getBounds()).copyTo(bounds);
        }
        return bounds;
	}

	@Override
	final ElementPlacement getPlacement( )
	{
		return super.getPlacement();
	}


	/**
	 * Besides moving the group, recomputes groupScale per axis as value divided by groupOffset.
	 */
	@Override
    void setPosition(PointD2 value)
    {
        super.setPosition(value.copy());
        updateScale(groupOffset.copy(), value.copy());
    }

	/**
	 * The steps run in this order: location, position (which recomputes the scale once), options,
	 * then the new offset. The final updateScale call, from offset and position, decides
	 * groupScale.
	 */
	final void applyLayout(PointD2 location, PointD2 position, AnimationOptions options, PointD2 offset)
	{
		ElementPlacement placement = super.getPlacement();

		placement.copyLocationTo(location.copy());
		setPosition(position.copy());
		placement.copyFrom(options.copy());
		offset.copyTo(groupOffset);
		updateScale(groupOffset.copy(), position.copy());
	}

	/// Calculates the center position of a shape with group scale and rotation taking into account.
	final PointD2 computeRotatedCenter(PointF2 oldAbsLocation, PointF2 oldAbsPos, boolean ignoreRotation)
	{
		PointD2 accumScale = computeAccumulatedScale().copy();

		ElementPlacement placement = super.getPlacement();

		PointD2 origin = PointD2.add(getOrigin(), PointD2.divide(getGroupOffset(), 2)).copy();

		// Gives the child's position relative to the children's center, scaled and shifted by the
		// location-to-position difference; alignment 1 mirrors the axis. Example: center (50,25),
		// scale (2,1), pos (70,25) and location (60,20) give xc=30 and yc=-5.
		double xc = ((oldAbsPos.X - origin.X) * accumScale.X + oldAbsLocation.X - oldAbsPos.X) *
				(placement.getHorizontalAlign() == 1 ? -1 : +1);
		double yc = ((oldAbsPos.Y - origin.Y) * accumScale.Y + oldAbsLocation.Y - oldAbsPos.Y) *
				(placement.getVerticalAlign() == 1 ? -1 : +1);

		float m_rotation = 0;
		if (!ignoreRotation)
		{
			m_rotation = placement.getRotation();
		}

		if (FloatHelper.isNaN(m_rotation))
		{
			m_rotation = 0;
		}

		// Rotation is in degrees, and NaN or ignoreRotation counts as 0. At 90 degrees the vector
		// (30,-5) becomes (5,30) before the location and half the size are added.
		double rotation = m_rotation / 180f * 3.141592653589793;

		double cosA = MathHelper.cos(rotation);
		double sinA = MathHelper.sin(rotation);

		return PointD2.add(
				PointD2.add(new PointD2(xc * cosA - yc * sinA, xc * sinA + yc * cosA), placement.getLocation()),
				PointD2.divide(getSize(), 2));
	}

	/// <summary>
	/// Gets accumulated scale value
	/// </summary>
	final PointD2 computeAccumulatedScale( )
	{
		// Multiplies in each ancestor's scale, swapping its X and Y while an odd number of shapes
		// so far have swapped axes. Example: own scale (2,1), swapped axes and parent scale (1,3)
		// give (6,1).
		boolean flipped = hasSwappedAxes();
		PointD2 scale = getGroupScale().copy();
		GroupShape parent = getParentGroup();
		while (parent != null)
		{
			PointD2 parentScale = parent.getGroupScale().copy();
			if (flipped)
			{
				parentScale.swap();
			}
			scale.X *= parentScale.X;
			scale.Y *= parentScale.Y;
			flipped ^= parent.hasSwappedAxes();
			parent = parent.getParentGroup();
		}
		return scale;
	}

	/**
	 Transforms rotation and scale for all children.

	 @param deltaRotation Delta value to apply to the children rotation.
	 @param deltaScaleX   Delta scale to apply to the children X-Axis;
	 @param deltaScaleY   Delta scale to apply to the children Y-Axis.
	 */
	@Override
	void transformChildren(float deltaRotation, float deltaScaleX, float deltaScaleY)
	{
		// The iterator is disposed in finally when it implements IDisposable, even if a child
		// throws.
		Iterator iterator = shapes.iterator();
		try
		{
			while (iterator.hasNext())
			{
				((Shape)iterator.next()).transformChildren(deltaRotation, deltaScaleX, deltaScaleY);
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
	}

	@Override
	void offsetChildren(float deltaLeft, float deltaTop)
	{
		Iterator iterator = shapes.iterator();
		try
		{
			while (iterator.hasNext())
			{
				((Shape)iterator.next()).offsetChildren(deltaLeft, deltaTop);
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
	}

	@Override
	public final IShapeCollection getShapes( )
	{
		return shapes;
	}

	@Override
	void disposeShapes( )
	{
		Iterator iterator = shapes.iterator();
		try
		{
			while (iterator.hasNext())
			{
				((Shape)iterator.next()).disposeShapes();
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		// Children are disposed before the group's own resources.
		super.disposeShapes();
	}

	final void updateBounds( )
	{
		// Runs only for a group with an owner and at least one child; the lock keeps reading the
		// bounds and resizing together.
		if (getOwner() != null && getShapes().size() > 0)
		{
			synchronized(this)
			{
				RectangleF2 bounds = getBounds().copy();
				resizeGroup(new PointD2(bounds.getX(), bounds.getY()), new PointD2(bounds.getWidth(), bounds.getHeight()));

			}
		}
	}

	private void updateScale(PointD2 oldSize, PointD2 newSize)
	{
        // Per axis this is newSize / oldSize, or 1 when the two differ by less than 0.001 or
        // either is zero. Example: old 100 and new 150 give 1.5; old 0 gives 1.
        groupScale.X = !(MathHelper.abs(newSize.X - oldSize.X) < 0.001) && oldSize.X != 0 && newSize.X != 0
                ? newSize.X / oldSize.X
                : 1;
        groupScale.Y = !(MathHelper.abs(newSize.Y - oldSize.Y) < 0.001) && oldSize.Y != 0 && newSize.Y != 0
                ? newSize.Y / oldSize.Y
                : 1;
	}

	private void resizeGroup(PointD2 origin, PointD2 newSize)
	{
		ElementPlacement placement = getPlacement();

		if (getOwner() != null && getShapes().size() > 0)
		{
			PointD2 newCenter = PointD2.add(origin, PointD2.divide(newSize, 2)).copy();
			PointD2 oldCenter = PointD2.add(getOrigin(), PointD2.divide(getGroupOffset(), 2)).copy();

			double dx = (newCenter.X - oldCenter.X) * (placement.getHorizontalAlign() == 1 ? -1 : +1);
			double dy = (newCenter.Y - oldCenter.Y) * (placement.getVerticalAlign() == 1 ? -1 : +1);

			// Only a center shift above 0.0001 (sum of both axes) updates the group; a new size
			// with the same center leaves everything unchanged.
			if (MathHelper.abs(dx) + MathHelper.abs(dy) > 0.0001)
			{
				// Maps the new center through the first child's coordinate mapper into group
				// space, then moves back by half the scaled size to get the top-left location.
				PointD2 pos0 = toGroupSpace(((Shape)getShapes().get_Item(0)).getCoordinateMapper().mapPoint(newCenter.X, newCenter.Y)).getResult().location.toPointD().copy();

				PointD2 newGroupScale = getGroupScale().copy();
				double newWidthF = newGroupScale.X * newSize.X;
				double newHeightF = newGroupScale.Y * newSize.Y;

				pos0.X -= newWidthF / 2;

				pos0.Y -= newHeightF / 2;

				placement.copyLocationTo(pos0.copy());

				// Size is set before setGroupOffset because that call recomputes groupScale from
				// the current size. In this order the ratio reproduces newGroupScale, except where
				// updateScale falls back to 1.
				setSize(newWidthF, newHeightF);

				// Set new origin, offset.
				setOrigin(origin.copy());
				setGroupOffset(newSize.copy());
			}
		}
	}

	@Override
	PointF[] getConnectionPoints( )
	{
		return null;
	}

	@Override
	float[] getPathSegments( )
	{
		return null;
	}

	@Override
	ShapeBase2 getBox( )
	{
		return getGroupProperties();
	}
}
