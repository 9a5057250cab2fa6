/*
 * Presents one SmartArt layout node (LayoutNode4) as an editable shape. Reads of the text frame
 * and placement first validate the owning slide's frame, and setShapeType mirrors the new type
 * into the container's current values. applyPlacement is the main path. It compares the requested
 * placement with the current one and turns the difference into transform values on the container:
 * scale, offsets (or angle and radius under a radial parent layout), rotation and alignment flags.
 * It then hands the placement to the base class and refreshes the slide.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.internal.geometry.GeometryPoint;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

import java.util.Iterator;

/**
 Represents Smart Art shape.
*/
public class SmartArtShape extends GeometryShape implements ISmartArtShape
{
	/**
	 * Layout node whose current values and transform receive every edit; set once from the
	 * SmartArtNode2 passed to the constructor.
	 */
	private final LayoutNode4 container;
	private TextFrame textFrame;

	/** 
	 Shape type.
	*/
	@Override
	public int getShapeType()
	{
		return super.getShapeType();
	}
	@Override
	public void setShapeType(int value)
	{
		// -1 and 0 are rejected (NotDefined and Custom per the messages); setShapeTypeRaw bypasses
		// both checks and the container update.
		if (value == -1)
		{
			throw new ArgumentException("Can't set a NotDefined type for SmartArtShape");
		}

		if (value == 0)
		{
			throw new ArgumentException("Can't set a Custom type for SmartArtShape");
		}

		super.setShapeType(value);

		container.getCurrentValues().setShapeType(value);
	}

	/** 
	 Text frame
	*/
	@Override
	public final ITextFrame getTextFrame()
	{
		container.getContext().getOwner().getSlide().getFrame().validate();
		return textFrame;
	}

	/** 
	 Initializes a new instance of the class.
	*/
	SmartArtShape(ParentContainer parent, SmartArtNode2 node)
	{
		super(parent, new ShapeFormatData(), null);

		// A null node is rejected only after the base constructor has run, since Java requires the
		// super call first.
		if (node == null)
		{
			throw new ArgumentNullException();
		}

		this.container = node.getLayoutNode();
		setListener(new ShapeListener(this));

	}

	final void bindChildren()
	{
		// Makes this shape the owner of each path: the container itself when it has no children,
		// otherwise each of its children.
		Iterator iterator = getShapeList().iterator();
		try
		{
			while (iterator.hasNext())
			{
				((PathData) iterator.next()).getCurrentValues().setOwner(this);
			}
		}
		finally
		{
			if (ObjectCasts.canCast(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}

	/** 
	 Computes object hash code
	 
	 @return Hash code
	*/
	@Override
	long computeHashCode()
	{
		// Every sum is masked to unsigned 32 bits: base hash plus presentation state hash plus
		// text frame format hash (0 with no text frame). Example: 0xFFFFFFFF + 2 masks to 1.
		long result = baseHash & 0xffffffffL;

		result = (((((Presentation)this.getPresentation()).getStateHash() & 0xffffffffL) + result) & 0xffffffffL);

		long shapeHash = (getTextFrameImpl() != null) ? (getTextFrameImpl().frameFormat.computeHashCode())
						: 0;
		shapeHash &= 0xffffffffL;
		result = (result + shapeHash) & 0xffffffffL;

		return result;

	}

	@Override
	ElementPlacement getPlacement()
	{
		container.getContext().getOwner().getSlide().getFrame().validate();
		return super.getPlacement();
	}

	@Override
	void applyPlacement(PointD2 offset, PointD2 size, AnimationOptions options)
	{

		ElementPlacement rectOld = this.getPlacement();

		// The values read below as full width and height are divisors, so a zero in either
		// refreshes the owning SmartArt first.
		if (container.getCurrentValue(61) == 0 || container.getCurrentValue(15) == 0)
		{
			container.getContext().getOwner().refresh();
		}

		double fullWidth = container.getCurrentValue(61);
		double fullHeight = container.getCurrentValue(15);

		double scaleX = 1.0;
		double scaleY = 1.0;

		PointD2 delta = size.copy();

		// Raw rotation is in 60000ths of a degree, matching setRotation below. Example: placement
		// rotation 100 and raw 600000 give old = 100 - 10 = 90, which falls in the 45–135 band and
		// swaps width and height.
		double old = rectOld.getRotation() - container.getCurrentValues().getTransform().getRotationRaw() / 60000.0;

		if (old > 45 && old < 135 || old > 225 && old < 315)
		{
			double temp = delta.X;
			delta.X = delta.Y;
			delta.Y = temp;
		}
		// The ratio rounded to 3 decimals decides, and it is stored times 100000. Example: 150
		// over a full width of 100 stores 150000; 100.04 over 100 rounds to 1.0 and leaves scaleX
		// at 1.
		if (MathHelper.round(delta.X / fullWidth, 3) != scaleX)
		{
			scaleX = delta.X / fullWidth;
			container.getCurrentValues().getTransform().setScaleX(ObjectCasts.toInt32(Double.valueOf(scaleX * 100000), 0xe));
		}

		if (MathHelper.round(delta.Y / fullHeight, 3) != scaleY)
		{
			scaleY = delta.Y / fullHeight;
			container.getCurrentValues().getTransform().setScaleY(ObjectCasts.toInt32(Double.valueOf(scaleY * 100000), 0xe));
		}

		container.setScale(new Vector2D(scaleX, scaleY));

		PointD2 newDiff = PointD2.subtract(offset, rectOld.getLocation()).copy();

		// Moves of 0.05 or less on both axes leave offsets, angle and radius untouched.
		if (MathHelper.abs(newDiff.X) > 0.05 || MathHelper.abs(newDiff.Y) > 0.05)
		{
			// The radial branch applies when the container is not routed by ElbowConnectorRouter
			// and its parent is laid out by RadialLayout2.
			if (!ObjectCasts.isInstanceOf(container.getSolver(), ElbowConnectorRouter.class)
				&& ObjectCasts.isInstanceOf(container.getParent4().getSolver(), RadialLayout2.class))
			{
				Vector2D offs = container.getParent4().getSolver().getOffsetFor(container).copy();

				Segment2 p = container.getNode().getBounds().copy();
				Segment2 final1 = p.offsetBy(newDiff.X, newDiff.Y).copy();
				p.offsetBy(-offs.getX(), -offs.getY()).copyTo(p);
				// Only when the moved bounds match the root's bounds is the move turned into angle
				// and radius changes, after which offsets and flips are cleared.
				if (container.getRoot().getNode().getBounds().copy().matches(final1.copy()))
				{
					SmartArtNode2 root = container.getParent4().getNode();
					Segment2 rootpath = root.getBounds().copy();

					// The center comes from root values 6 and 7, falling back to the end of the
					// root's bounds when either is zero.
					double rx = root.getValue(6);
					double ry = root.getValue(7);
					if (rx == 0)
					{
						rx = rootpath.getEnd().getX();
					}
					if (ry == 0)
					{
						ry = rootpath.getEnd().getY();
					}

					Point2D2 center = new Point2D2(rx, ry);

					double angleStep = ((RadialLayout2) container.getParent4().getSolver()).getAngleStep();
					double angle = new Segment2(center.toPoint(), p.getEnd().toPoint()).getAngle();
					double angle1 = new Segment2(center.toPoint(), final1.getEnd().toPoint()).getAngle();

					double a1 = angle1 - angle;

					if (MathHelper.abs(a1) > 0.05)
					{
						double a2 = 1.0;
						float newChildsCnt = container.getParent4().getFilteredChildren().size();

						// The angle change is scaled by children over filtered children. Example:
						// 6 children with 3 filtered gives a2 = 2, so half an angleStep stores
						// 0.5*2*100000 = 100000.
						if (container.getParent4().getChildren4().size() > 1 && newChildsCnt > 0)
						{
							a2 = container.getParent4().getChildren4().size() / newChildsCnt;
						}

						container.getCurrentValues().getTransform().setAngle(ObjectCasts.toInt32(Double.valueOf(a1 / angleStep * a2 * 100000), 0xe));
					}

					double radius1 = GeometryHelper.distance(center.toPoint(), p.getEnd().toPoint());
					double radius2 = GeometryHelper.distance(center.toPoint(), final1.getEnd().toPoint());

					// The radius is stored as new over old distance times 100000; 120 over 100
					// stores 120000.
					if (MathHelper.abs(radius2 / radius1) > 0.001)
					{
						container.getCurrentValues().getTransform().setRadius(ObjectCasts.toInt32(Double.valueOf((radius2 / radius1) * 100000), 0xe));
					}

					container.getCurrentValues().getTransform().setOffsetX(0);
					container.getCurrentValues().getTransform().setOffsetY(0);
					container.getCurrentValues().getTransform().setFlipH(0);
					container.getCurrentValues().getTransform().setFlipV(0);
				}
			}
			else
			{
				// The solver's own offset is added back, then each axis is stored as a fraction of
				// full size times 100000. Example: a diff of 20 with a full width of 200 stores
				// 10000 and clears the horizontal flip.
				Vector2D offset_2 = container.getSolver().getOffsetFor(container).copy();
				newDiff.X += offset_2.getX();
				newDiff.Y += offset_2.getY();

				if (MathHelper.abs(newDiff.X) > 0.05)
				{
					container.getCurrentValues().getTransform().setFlipH(0);
					container.getCurrentValues().getTransform().setOffsetX(ObjectCasts.toInt32(Double.valueOf((newDiff.X / fullWidth) * 100000), 0xe));
				}
				if (MathHelper.abs(newDiff.Y) > 0.05)
				{
					container.getCurrentValues().getTransform().setFlipV(0);
					container.getCurrentValues().getTransform().setOffsetY(ObjectCasts.toInt32(Double.valueOf((newDiff.Y / fullHeight) * 100000), 0xe));
				}
			}
		}

		// options.opacity carries the requested rotation in degrees here. Example: requested 30
		// with old 10 and a nonzero rotation stores (30-10)*60000 = 1200000.
		if (options.opacity != rectOld.getRotation())
		{
			double newAngle = options.opacity;
			if (container.getCurrentValues().getTransform().getRotationRaw() != 0 || rectOld.getRotation() != 0)
			{
				newAngle -= old;
			}
			container.getCurrentValues().getTransform().setRotation(ObjectCasts.toInt32(Double.valueOf(newAngle * 60000), 0xe));
		}

		// reversed maps to horizontal align 1 and enabled to vertical align 1; each is written
		// only when it differs from the current placement.
		if ((rectOld.getHorizontalAlign() == 1) != options.reversed)
		{
			container.getCurrentValues().getTransform().setHorizontalAlign(options.reversed ? (byte) 1 : (byte) 0);
		}

		if ((rectOld.getVerticalAlign() == 1) != options.enabled)
		{
			container.getCurrentValues().getTransform().setVerticalAlign(options.enabled ? (byte) 1 : (byte) 0);
		}

		super.applyPlacement(offset.copy(), size.copy(), options.copy());
		container.getContext().getOwner().getSlide().refresh();
	}

	final void applyWidth(double angle)
	{
		// Sets the rotation on the base placement directly, without the frame validation that
		// getPlacement does.
		super.getPlacement().setRotation((float) angle);
	}

	final void setShapeTypeRaw(int type)
	{
		super.setShapeType(type);
	}

	final TextFrame getTextFrameImpl()
	{
		return textFrame;
	}

	final void setTextFrame(TextFrame value)
	{
		textFrame = value;
	}

	final ShapeFormatData getShapeData()
	{
		return (ShapeFormatData) super.getMediaOptions();
	}


	@Override
	GeometryPoint[] getGeometryPoints()
	{
		return null;
	}

	@Override
	float[] getFloatValues()
	{
		return null;
	}


	final LayoutNode4 getContainer()
	{
		return container;
	}

	private List<PathData> getShapeList()
	{
		List<PathData> result = new List<PathData>();

		if (container.getChildren().size() == 0)
		{
			result.addItem(container);
		}
		else
		{
			Iterator iterator = container.getChildren().iterator();
			try
			{
				while (iterator.hasNext())
				{
					result.addItem((SmartArtTreeNode) iterator.next());
				}
			}
			finally
			{
				if (ObjectCasts.canCast(iterator, IDisposable.class))
				{
					((IDisposable) iterator).dispose();
				}
			}

		}

		return result;
	}

	final SmartArtShapeSync getShapeTransform()
	{
		// Follows getShapeList: the first child's values if there are children, otherwise the
		// container's.
		return container.getChildren().size() > 0 ? ((SmartArtTreeNode) container.getChildren().get_Item(0)).getCurrentValues() : container.getCurrentValues();
	}

	@Override
	MediaOptions getMediaOptions()
	{
		// Both getMediaOptions and getShapeBase return the ShapeFormatData held by the base class.
		return getShapeData();
	}

	@Override
	ShapeBase2 getShapeBase()
	{
		return getShapeData();
	}
}
