/*
 * Turns a drawing group into one flat DrawingTree by walking it with the ShapeVisitorBase
 * callbacks. Each visited group pushes a ShapeContext, and its end callback pops it. Canvases,
 * external images and visible text runs are each turned into a small tree. The top context's
 * transform is applied to that tree, every enclosing context's matrix is applied to each child,
 * and the children are then moved into the shared result. The contexts therefore must be pushed
 * before any leaf is visited.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Bitmap3;
import com.belvovio.parser.internal.chart.render.internal.BorderElement;
import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.ImageElement;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.internal.ShapeVisitorBase;
import com.belvovio.parser.internal.chart.render.internal.TextRun;
import java.util.ArrayList;

final class DrawingTreeBuilder extends ShapeVisitorBase
{
	/**
	 * Bounds handed to ImageShapeFactory for bitmaps found inside canvases; external images use
	 * their own bounds instead.
	 */
	private RectF shapeSource;
	private DrawingTree result;
	/**
	 * One context per group currently being visited, innermost last; leaves read it from the top
	 * down.
	 */
	private ArrayList<ShapeContext> stack;

	/**
	 * Each call gets a new builder, because result, stack and shapeSource are per-build state
	 * reset in buildTreeFrom.
	 */
	static DrawingTree buildTree(DrawingGroup shape, RectF shapeSource) throws Exception
	{
		DrawingTreeBuilder builder;
		return (builder = new DrawingTreeBuilder()).buildTreeFrom(shape, shapeSource);
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// Visitors
	// ////////////////////////////////////////////////////////////////////////////////////

	@Override
	public final void visitDrawingGroup(DrawingGroup group) throws Exception
	{
		// The context takes the group's info and, when the group has a canvas, a tree built from
		// that canvas.
		ShapeContext context = new ShapeContext(group.getGroupInfo());
		if (group.getCanvas() != null)
		{
			// Copy of the group canvas without border and with a transparent fill
			Canvas canvas = new Canvas(group.getCanvas().getSource());
			canvas.setBorder(new BorderElement(Color2.NONE));
			canvas.getFill().setOpacity(0);
			// The copy keeps the canvas source but drops the border and makes the fill fully
			// transparent. The loaded tree's first child becomes the context tree, or null when
			// the load yields no children.
			DrawingTree tree = ShapeTreeLoader.load(canvas);
			// unwrap canvas
			context.setTree(tree.childCount() > 0 ? tree.child(0) : null);
		}

		// Pushed here and popped in endVisitDrawingGroup, so the top of the stack is always the
		// group enclosing the element now being visited.
		ListHelper.add(stack, context);
	}

	@Override
	public final void endVisitDrawingGroup(DrawingGroup group) 
	{
		// Removes the last entry, matching the push in visitDrawingGroup; an unbalanced end call
		// with an empty stack would throw.
		stack.remove(stack.size() - 1);
	}

	@Override
	public final void visitCanvas(Canvas canvas) throws Exception
	{
		appendTree(buildFromShape(canvas));
	}

	@Override
	public final void visitImageElement(ImageElement image) throws Exception
	{
		appendTree(buildFromExternalImage(image));
	}

	@Override
	public final void visitTextRun(TextRun run)
	{
		// Hidden runs add nothing to the result.
		if (run.isHidden())
		{
			return;
		}

		appendTree(new DrawingTree(new ElementTable(run.getBounds())));
	}

	private void appendTree(DrawingTree tree) 
	{
		// The transform applies to the whole leaf tree once, before its children are moved out.
		applyGroupInfo(tree);
		for (int i = 0; i < tree.childCount(); i++)
		{
			// Matrices are applied before the child joins the result, so the result only ever
			// holds fully positioned elements.
			addFromStack(tree.child(i));
			result.addChild(tree.child(i));
		}
	}

	private DrawingTree buildTreeFrom(DrawingGroup shape, RectF shapeSource) throws Exception
	{
		this.shapeSource = shapeSource;
		result = new DrawingTree();
		stack = new ArrayList<ShapeContext>();
		// Drives the visitor callbacks; the result fills up as leaves are visited.
		shape.accept(this);
		return result;
	}

	private DrawingTree buildFromShape(Canvas canvas) throws Exception
	{
		Object placeholder = null;
		DrawingTree tree;
		// A canvas that qualifies as an image becomes an image tree; any other canvas is loaded as
		// a shape tree.
		if ((tree = buildFromImage(canvas)) == null)
		{
			tree = ShapeTreeLoader.load(canvas);
		}
		return tree;
	}

	private DrawingTree buildFromImage(Canvas canvas) throws Exception
	{
		// Only canvases without a fill are treated as images.
		if (canvas.getFill() != null)
		{
			return null; // has background fill - not an image
		}

		Bitmap3 bitmap;
		if ((bitmap = NodeUtils.findNodeOfType(canvas.getContainer(), Bitmap3.class)) != null)
		{
			// The first Bitmap3 under the canvas container supplies the bytes, placed at the
			// builder's shapeSource bounds.
			return ImageShapeFactory.create(bitmap.getImageBytes(), shapeSource);
		}

		return null;
	}

	private void applyGroupInfo(DrawingTree tree) 
	{
		ShapeContext context;
		// Reads the top of the stack, so at least one group must have been pushed; with an empty
		// stack, get(-1) throws IndexOutOfBoundsException.
		if ((context = stack.get(stack.size() - 1)).getTransform() != null)
		{
			tree.applyTransform(context.getTransform());
		}
	}

	private void addFromStack(ElementTable element)
	{
		// Walks from the innermost context outward, so a child inside two nested groups gets the
		// inner matrix first, then the outer one; contexts without a matrix are skipped.
		for (int i = stack.size() - 1; i >= 0; i--)
		{
			ShapeContext context;
			Matrix2 matrix;
			if ((matrix = (context = stack.get(i)).getMatrix() != null ? context.getMatrix() : null) != null)
			{
				element.applyMatrix(matrix);
			}
		}
	}

	private static DrawingTree buildFromExternalImage(ImageElement image) throws Exception
	{
		// External images are placed at their own bounds, unlike bitmaps found inside a canvas.
		return ImageShapeFactory.create(image.getImageBytes(), image.getBounds());
	}
}
