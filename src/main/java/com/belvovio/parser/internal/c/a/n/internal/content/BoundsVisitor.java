/*
 * Computes an axis-aligned bounding rectangle for a shape tree by walking it as a ShapeVisitor.
 * computeBounds resets the running rectangle and sends the visitor into the node. Each leaf shape
 * turns its rectangle or point into a box, which extendBounds grows by the current half stroke
 * width, maps through the cumulative transform and merges into bounds. Groups and styles push
 * state on entry and pop it on leave, so the bracketing visit order from Group2.accept must hold.
 * A group with a fill saves the outer result, collects its children alone, then clips them to the
 * fill's own bounds before merging back.
 */
package com.belvovio.parser.internal.c.a.n.internal.content;

import com.belvovio.parser.internal.core.imaging.rendering.internal.drawing.Matrix2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.core.imaging.rendering.system.collections.Generic.Stack;

import java.util.Iterator;

public class BoundsVisitor extends ShapeVisitor
{
	/**
	 * Running result of the current traversal; it only holds a real box once pending is true.
	 */
	private Rectangle3 bounds = new Rectangle3();
	/**
	 * False until the first box arrives, so that box replaces bounds instead of being unioned with
	 * the EMPTY rectangle left by the reset.
	 */
	private boolean pending;
	private Brush2 cache;

	/**
	 * The top entry is the product of all enclosing transforms. Groups, styles and text runs push
	 * it on entry and pop it when they are left.
	 */
	private final Stack<com.belvovio.parser.internal.core.imaging.rendering.internal.drawing.Matrix2> transforms = new Stack<com.belvovio.parser.internal.core.imaging.rendering.internal.drawing.Matrix2>();
	/**
	 * Half of each enclosing style's stroke width, or 0 when the style has no stroke; only the top
	 * entry is applied.
	 */
	private final Stack<Float> halfWidths = new Stack<Float>();

	/**
	 * Outer bounds and pending flag, saved by visitGroup for a filled group and restored in
	 * leaveGroup; the two stacks are pushed and popped together.
	 */
	private final Stack<Rectangle3> boundsStack = new Stack<Rectangle3>();
	private final Stack<Boolean> pendingStack = new Stack<Boolean>();

	@Override
	public void enterFrame(PointNode node)
	{
	}

	@Override
	public void leaveFrame(PointNode node)
	{
	}

	@Override
	public void visitGroup(Group2 group)
	{
		pushTransform(group);

		if (group.getFill() != null)
		{
			// Save the outer result and start empty, so that bounds then collects only this
			// group's children.
			boundsStack.push(bounds.copy());
			pendingStack.push(pending);

			Rectangle3.EMPTY.copyTo(bounds);
			pending = false;
		}
	}

	@Override
	public void leaveGroup(Group2 group)
	{
		if (group.getFill() != null)
		{
			Rectangle3 current = bounds.copy();
			// Measured after current is copied, because computeBounds resets the shared bounds
			// field. The group's transform is still on the stack here, so the fill is measured in
			// the same space as its content.
			Rectangle3 outer = computeBounds(group.getFill()).copy();

			Stack<Rectangle3> stack = boundsStack;

			// Restores what visitGroup saved, overwriting the fill's result that computeBounds
			// left in bounds.
			stack.pop().copyTo(bounds);
			pending = pendingStack.pop().booleanValue();

			// only the part of the group's content inside its fill counts
			if (outer.intersectsWith(current.copy()))
			{
				outer.intersect(current.copy());

				if (!outer.isEmpty())
				{
					// Merges the clipped box the same way extendBounds does: union when a box is
					// already there, otherwise it becomes the first box.
					if (pending)
					{
						Rectangle3.union(bounds.copy(), outer.copy()).copyTo(bounds);
					}
					else
					{
						outer.copyTo(bounds);
						pending = true;
					}
				}
			}
		}

		popTransform();
	}

	/**
	 * Each call must be matched by popTransform. The element's transform, or a new Matrix2 when it
	 * has none, is multiplied with the one on top, so the pushed matrix covers all enclosing
	 * levels.
	 */
	private void pushTransform(Styled styled)
	{
		Matrix2 m = styled.getTransform();
		if (m == null) m = new Matrix2();

		if (transforms.size() > 0)
		{
			// combine the element's own transform with the enclosing one
			Matrix2 last = transforms.peek();
			Matrix2 next = m.copy();
			last.copy();
			next.multiply(last, 1);
			
			transforms.push(next);
		}
		else
		{
			transforms.push(m);
		}
	}

	private void popTransform()
	{
		transforms.pop();
	}

	@Override
	public void visitPanel(TextRun text)
	{
		pushTransform(text);

		Rectangle3 b = text.getBounds();
		extendBounds(b.copy());

		popTransform();
	}

	@Override
	public void visitStyle(GroupNode style)
	{
		pushTransform(style);

		if (style.getStroke() != null)
		{
			// A stroke of width 4 pushes 2, which later grows each box by 2 on every side.
			halfWidths.push(style.getStroke().getWidth() / 2f);
		}
		else
		{
			halfWidths.push(0f);
		}
	}

	@Override
	public void leaveStyle(GroupNode style)
	{
		// Pops both stacks that visitStyle pushed, keeping them level with the enclosing nodes.
		halfWidths.pop();
		popTransform();
	}

	@Override
	public void visitBorder(PathNode border)
	{
	}

	@Override
	public void leaveBorder(PathNode border)
	{
	}

	@Override
	public void visitPolyline(PolylineNode polyline)
	{
		// Each vertex is added as a zero-size box, so the stroke inflation and the transform still
		// apply to every point.
		for (Iterator<PointF2> it = polyline.getPoints().iterator(); it.hasNext();)
		{
			PointF2 point = it.next();
			extendBoundsAt(point.copy());
		}
	}

	@Override
	public void visitQuad(Quadrilateral quad)
	{
		// Quad bounds come from the lazily created Brush2 helper rather than straight from the
		// corners.
		Rectangle3 br = getCache().getBounds(quad).copy();
		extendBounds(br.copy());
	}

	@Override
	public void visitCurve(PixelImage image)
	{
		Rectangle3 p = image.getColorInfo();
		extendBounds(p.copy());
	}

	@Override
	public void visitNamedPoint(NamedPoint point)
	{
		PointF2 p = point.getPoint();
		extendBoundsAt(p.copy());
	}

	@Override
	public void visitRect(LabeledNode rect)
	{
		PointF2 p0 = rect.getBounds();
		extendBoundsAt(p0.copy());
	}

	@Override
	public void visitPolygon(Polygon container)
	{
		Rectangle3 path = container.createPath();
		extendBounds(path.copy());
	}

	@Override
	public void visitCircle(Circle2 circle)
	{
		Rectangle3 path = circle.createPath();
		extendBounds(path.copy());
	}

	@Override
	public void visitTable(TableShape table)
	{
		Rectangle3 path = table.createPath();
		extendBounds(path.copy());
	}

	@Override
	public void visitNote(Note note)
	{
		Rectangle3 path = note.createPath();
		extendBounds(path.copy());
	}

	@Override
	public void visitText(TextBox text)
	{
		Rectangle3 path = text.createPath();
		extendBounds(path.copy());
	}

	@Override
	public boolean shouldVisit(Item element)
	{
		return true;
	}

	/**
	 * Resets and reuses the visitor's own fields. leaveGroup calls it in the middle of a
	 * traversal, which is why leaveGroup saves and restores state around the call. A null node
	 * yields a copy of EMPTY.
	 */
	public Rectangle3 computeBounds(LayoutNode node)
	{
		Rectangle3.EMPTY.copyTo(this.bounds);
		this.pending = false;

		if (node == null) return Rectangle3.EMPTY.copy();

		node.accept(this);

		// Returns the live field rather than a copy. The next traversal overwrites it, so callers
		// that keep the result should copy it, as leaveGroup does.
		return bounds;
	}

	/**
	 * A transform with a negative scale or a rotation can leave left greater than right.
	 * Rebuilding from the min and max edges puts them back in order, e.g. left 10 and right 2
	 * become left 2 and right 10.
	 */
	protected Rectangle3 normalize(Rectangle3 rect)
	{
		return Rectangle3.fromLTRB(
			Math.min(rect.getLeft(), rect.getRight()),
			Math.min(rect.getTop(), rect.getBottom()),
			Math.max(rect.getLeft(), rect.getRight()),
			Math.max(rect.getTop(), rect.getBottom())
		);
	}

	/**
	 * b is rewritten in place, so callers pass a copy.
	 */
	private void extendBounds(Rectangle3 b)
	{
		if (halfWidths.size() > 0)
		{
			float width = halfWidths.peek();
			// Inflating comes first, in local coordinates, so the half width is scaled by the
			// transform along with the shape.
			Rectangle3.inflate(b.copy(), width, width).copyTo(b);
		}

		if (transforms.size() > 0)
		{
			normalize(transforms.peek().transformRect(b.copy()).copy()).copyTo(b);
		}

		// For example, bounds (0,0)-(10,10) and b (5,5)-(20,8) give (0,0)-(20,10).
		if (pending)
		{
			Rectangle3.union(bounds.copy(), b.copy()).copyTo(bounds);
		}
		else
		{
			b.copyTo(bounds);
			pending = true;
		}
	}

	private void extendBoundsAt(PointF2 p)
	{
		extendBounds(new Rectangle3(p.copy(), Size2.EMPTY.copy()));
	}

	/**
	 * Created for the first quad and reused for the rest of the visitor's life.
	 */
	private Brush2 getCache()
	{
		if (cache == null) cache = new Brush2();
		return cache;
	}
}
