/*
 * Lays out a math paragraph layout and then draws it. The constructor derives pixel margins and an
 * inner inset from the factory's dpi. render runs the layout with this renderer's depth, margins
 * and inset, then stores the resulting width, ascent and descent as this element's size.
 * renderShape reads the bounds and position that this layout call left in the context. For a
 * ChartGroupContainer target, it draws the content into a temporary bitmap and pastes that bitmap.
 * For every other target, it draws straight to the target's graphics.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.ObjectModel.ReadOnlyCollection;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

/*package*/ class ShapeRenderer extends LayoutElement
{
	private FloatRectangle margins = new FloatRectangle();

	public final int getDepth()
	{
		return depth;
	}
	public final void setDepth(int value)
	{
		depth = value;
	}
	private int depth;

	public final MathParagraphLayout context;
	
	public ShapeRenderer(MathParagraphLayout context, int depth, boolean math)
	{
		this.context = context;
		this.depth = depth;

		// Values are scaled from a 96 dpi base. For example, at 192 dpi the factor is 2, so the
		// margin value becomes 180 and the inset becomes 28.
		float pixelFactor = this.context.factory.dpi / 96f;

		margins = new FloatRectangle(90f * pixelFactor, 0);
		inset = 14 * pixelFactor;

		// No inset, unless an element holds text or a matrix
		if (math || this.context.factory.isCompact())
		{
			// In math or compact mode the inset starts at zero. It is raised to 16 pixels at 96
			// dpi only when containsText finds a matrix layout.
			inset = 0;
			if (containsText(new ReadOnlyCollection<BlockLayout>(new List<>(ArrayHelper2.asList(context.elements)))))
			{
				inset = 16 * pixelFactor;
			}
		}
	}

	private float inset;

	private boolean containsText(ReadOnlyCollection<BlockLayout> elements)
	{
		Iterator iterator = elements.iterator();
		try
		{
			while (iterator.hasNext())
			{
				BlockLayout element = (BlockLayout)iterator.next();
				// The search goes depth-first into each element's children before checking the
				// element itself. It returns true only when a MathMatrixLayout appears at some
				// level of the tree.
				if (containsText(element.children))
				{
					return true;
				}

				if (ObjectCasts.isInstanceOf(element, MathMatrixLayout.class))
				{
					return true;
				}
			}

			return false;
		}
		finally
		{
			// Disposal sits in the finally block, so the iterator is released on the early true
			// returns as well.
			if (ObjectCasts.isAssignable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
	}

	@Override
	public void render(PointF2 offset, boolean wholeItemsOnly, float outputWidth)
	{
		context.layout(offset.copy(), depth, margins.copy(), inset);
		LayoutBox bounds = context.getBounds().getBox();

		PointF4 top = new PointF4(bounds.vertical.ascent, bounds.vertical.descent);

		LayoutSize size = new LayoutSize();
		size.extent = bounds.width;
        size.ascent = top.x;
        size.descent = top.y;

		setSize(size);
	}

	@Override
	public void renderShape(PageRenderer graphics)
	{
		Paint2 color = context.factory.colorProvider.invoke(null);

		// Render through a bitmap for this target
		if (ObjectCasts.isInstanceOf(graphics, ChartGroupContainer.class))
		{
			LayoutBox bounds = context.getBounds().getBox();
			// Rounding up keeps fractional bounds from clipping the content. For example, a width
			// of 10.2 becomes an 11-pixel bitmap.
			int width = ObjectCasts.toInt32(Double.valueOf(MathHelper.ceiling(bounds.width)), 14);
			int height = ObjectCasts.toInt32(Double.valueOf(MathHelper.ceiling(bounds.vertical.getHeight())), 14);

			// A zero-width or zero-height result skips the bitmap, and nothing is drawn.
			if (width > 0 && height > 0)
			{
				Bitmap2 bitmap = new Bitmap2(width, height);
				try
				{
					GraphicsContext g1 = GraphicsContext.fromImage(bitmap);
					try
					{
						g1.setInterpolationMode(6);
						g1.setSmoothingMode(4);
						g1.setPixelOffsetMode(2);

						DrawParams drawParams = new DrawParams();
						drawParams.graphics = g1;
						drawParams.color = color;

						// Drawing at the negated context position moves the content's top-left
						// corner to the bitmap origin.
						context.render(drawParams.build(), PointF2.negate(context.getPosition()).copy());
					}
					finally
					{
						if (g1 != null)
						{
							g1.dispose();
						}
					}

					// Pasting at this element's offset plus the context position puts the content
					// back where direct drawing would place it.
					PointF2 offset = PointF2.add(getOffset(), context.getPosition()).copy();

					graphics.drawImage(bitmap, ObjectCasts.toInt32(Float.valueOf(offset.x), 13), ObjectCasts.toInt32(Float.valueOf(offset.y), 13));
				}
				finally
				{
					if (bitmap != null)
					{
						bitmap.dispose();
					}
				}
			}
		}
		else
		{
			DrawParams drawParams = new DrawParams();
			drawParams.graphics = graphics.getGraphics();
			drawParams.color = color;

			PointF2 offset = getOffset().copy();

			// Direct drawing uses the element offset alone, with no bitmap step.
			context.render(drawParams.build(), offset.copy());
		}
	}
}
