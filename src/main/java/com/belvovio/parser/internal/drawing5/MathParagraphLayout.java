package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

class MathParagraphLayout
{

	/// <summary>
	/// Gets the context.
	/// </summary>
	private EffectiveParagraphFormat context;
	public final EffectiveParagraphFormat getContext()
	{
		return context;
	}
	public final void setContext(EffectiveParagraphFormat value)
	{
		context = value;
	}

	/// <summary>
	/// The paragraph.
	/// </summary>
	public final MathParagraph paragraph;

	/// <summary>
	/// The element layouts.
	/// </summary>
	final BlockLayout[] elements;

	/// <summary>
	/// The child context.
	/// </summary>
	ParagraphFormatValues childState = new ParagraphFormatValues();

	private LayoutBox bounds = new LayoutBox();

	/// <summary>
	/// Creates a new layout for the paragraph.
	/// </summary>
	/// <param name="paragraph">Paragraph.</param>
	/// <param name="context">The context.</param>
	/// <param name="factory">The factory.</param>
	/// <param name="paraFormatValues">Paragraph format values.</param>
	MathParagraphLayout(MathParagraph paragraph, EffectiveParagraphFormat context, MathLayoutBuilder factory,
		ParagraphFormatValues paraFormatValues)
	{
		this.paragraph = paragraph;
		setContext(context);
		this.factory = factory;

		paraFormatValues.copyTo(childState);
		PointF2.EMPTY.copyTo(position);

		elements = new BlockLayout[paragraph.getCount()];

		int i = 0;
		Iterator iterator = paragraph.iterator();
		try
		{
			while (iterator.hasNext())
			{
				MathBlock option = (MathBlock) iterator.next();
				// Each element gets its own copy of the format values, so a child cannot change a
				// sibling's or the paragraph's state.
				elements[i++] = factory.createLayout(option, factory, paraFormatValues.copy());
			}
		}
		finally
		{
			// The iterator is disposed even if creating a layout throws.
			if (ObjectCasts.isInstance(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}

	/// <summary>
	/// Draws the paragraph at the specified location.
	/// </summary>
	/// <param name="state">The draw params.</param>
	/// <param name="position">Position of the top-left corner.</param>
	public final void render(DrawParams state, PointF2 position)
	{
		// The scope restores the graphics state, so the translate does not leak to later drawing.
		IDisposable scope = new LayoutScope(state.graphics);
		try
		{
			state.graphics.translate(position.x, position.y);
			BlockLayout.drawAll(state.getCanvas(), ArrayHelper2.asEnumerable(elements));
		}
		finally
		{
			if (scope != null)
			{
				scope.dispose();
			}
		}
	}

	/// <summary>
	/// Gets the bounds of the paragraph.
	/// </summary>
	public final LayoutBox getBounds()
	{
		// Bounds are stored and returned as copies, so callers cannot change the internal state
		// through them.
		return bounds.copy();
	}

	/// <summary>
	/// Sets the bounds of the paragraph.
	/// </summary>
	/// <param name="value">Value.</param>
	private void setBounds(LayoutBox value)
	{
		bounds = value.copy();
	}

	/// <summary>
	/// Layout factory.
	/// </summary>
	public final MathLayoutBuilder factory;

	private PointF2 position = new PointF2();
	/// <summary>
	/// Gets the position of this layout.
	/// </summary>
	public final PointF2 getPosition()
	{
		// Returns the live instance, not a copy, unlike getBounds.
		return position;
	}

	/// <summary>
	/// Lays out the paragraph at the specified location.
	/// </summary>
	/// <param name="position">Position.</param>
	/// <param name="align">Paragraph alignment.</param>
	/// <param name="displayContainerRect">The display container rect.</param>
	/// <param name="extraLineSpacingEm">The display extra line spacing.</param>
	public final void layout(PointF2 position, int align, FloatRectangle displayContainerRect,
		float extraLineSpacingEm)
	{
		// Compute horizontal position
		PointF2[] positionParamValueArr = new PointF2[] { this.position };
		// layoutSequence writes the top-left of the laid-out block into the array slot, which is
		// then copied back into this.position.
		LayoutBox bounds = layoutSequence(position.copy(), positionParamValueArr,
			align, displayContainerRect.copy(), extraLineSpacingEm).copy();
		positionParamValueArr[0].copyTo(this.position);

		// Extra vertical space
		float prop = 0.0f;
		float propSpace = 0.0f;
		// Proportional spacing applies only when line spacing is positive and the paragraph
		// reports w9(); lineSpacing is a percentage, so 150 becomes a factor of 1.5.
		if (this.getContext().getLineSpacing() > 0 && paragraph.w9())
		{
			propSpace = this.getContext().getLineSpacing() * 0.01f;
		}

		// Adjust the first element's position
		if (elements.length > 0)
		{
			BlockLayout first = elements[0];
			FloatRectangle first_firstRenderBoundsPrevChildBounds =
				first.getBounds().rect.copy();
			FloatRectangle unionRect = computeGap(first_firstRenderBoundsPrevChildBounds.copy(),
				displayContainerRect.copy(), extraLineSpacingEm).copy();
			float expected = unionRect.y - first_firstRenderBoundsPrevChildBounds.y;

			if (propSpace > 0)
			{
				// With proportional spacing, prop is the extra height beyond one line: a 20-high
				// first rect at 150% line spacing gives 20*1.5-20 = 10.
				prop = unionRect.getHeight() * propSpace - unionRect.getHeight();
			}
			// Moves the layout and every element by the same amount so that the first element's
			// top lands where the gap union starts.
			float move = expected - first.getPosition().y;
			this.position.y += move;

			// Adjust all of the elements to match the position change
			for (int i = 0; i < elements.length; i++)
			{
				PointF2 elP = elements[i].getPosition().copy();
				elP.y += move + prop;
				elements[i].setPosition(elP.copy());

				if (propSpace > 0)
				{
					if (i < elements.length - 1)
					{
						// Extra space accumulates, so each later element is pushed down by the
						// surplus of every element after the first up to and including it.
						prop += elements[i + 1].getBounds().rect.getHeight() * propSpace -
							elements[i + 1].getBounds().rect.getHeight();
					}
				}
			}
			// Bounds follow the same shift as the elements, but the accumulated prop is not added
			// to them.
			bounds.rect.y += move;
		}

		setBounds(bounds.copy());
	}

	/// <summary>
	/// Lays out a sequence of layouts.
	/// </summary>
	/// <param name="layout">The available size.</param>
	/// <param name="startingPos">The starting position reference.</param>
	/// <param name="align">The paragraph alignment.</param>
	/// <param name="displayContainerRect">The display container rect.</param>
	/// <param name="extraLineSpacingEm">The display extra line spacing.</param>
	/// <returns>
	/// The bounds of the sequence.
	/// </returns>
	private LayoutBox layoutSequence(PointF2 layout, PointF2[] startingPos,
		int align, FloatRectangle displayContainerRect, float extraLineSpacingEm)
	{
		// Every element is first reset to the origin and given the full available width; the
		// per-element positions are assigned below.
		final BlockLayout[] elements = this.elements;

		// Put elements on position x == 0
		for (BlockLayout layout0 : elements)
		{
			// Vertical adjustment will be done later
			layout0.setPosition(PointF2.EMPTY.copy());

			// Horizontal adjustment is global
			layout0.setAvailableSize(layout.copy());
		}

		// No elements - simplest case.
		if (elements.length == 0)
		{
			// Set position where we left off
			PointF2.EMPTY.copyTo(startingPos[0]);

			LayoutBox tempVar = new LayoutBox();
			tempVar.width = 0;
			tempVar.rect = new FloatRectangle(0, 0);
			return tempVar;
		}

		// Also the simplest case.
		else if (elements.length == 1)
		{
			BlockLayout onlyElement = elements[0];
			LayoutBox bounds = onlyElement.getBounds().copy();

			float emptySpace = layout.x - bounds.width;
			// emptySpace can be negative when the element is wider than the available width, which
			// shifts a right or centered element to the left.
			float horizontalSpace = alignOffset(align, emptySpace, emptySpace / 2);

			startingPos[0] = new PointF2(horizontalSpace, 0);
			onlyElement.setPosition(startingPos[0].copy());

			LayoutBox toRet = new LayoutBox();
			bounds.rect.copyTo(toRet.rect);
			toRet.width = bounds.width;

			// Unless left-aligned, the element claims the whole available width when there is space left.
			if (align != 1 && emptySpace > 0)
			{
				toRet.width = layout.x;
			}

			return toRet;
		}

		// Justified: center the block by its widest element, then left-align inside it
		int alignment = align;
		float additionalPadding = 0.0f;
		// Alignment 4 centers the whole column by its widest element, then left-aligns each row
		// inside it. Example: width 100 and widest row 60 give a padding of 20 for every row.
		if (align == 4)
		{
			float maxWidth = 0.0f;
			for (int i = 0; i < elements.length; i++)
			{
				maxWidth = MathHelper.max(maxWidth, elements[i].getBounds().width);
			}

			float emptySpace = layout.x - maxWidth;
			additionalPadding = alignOffset(3, emptySpace, emptySpace / 2);
			alignment = 1;
		}

		// Compute positions of the successive elements.
		PointF2 prevElMin = new PointF2(Float.MAX_VALUE, Float.MAX_VALUE);
		PointF2 prevElMax = new PointF2(-Float.MAX_VALUE, -Float.MAX_VALUE);
		float yAdvace = 0.0f;

		for (int i = 0; i < elements.length; i++)
		{
			// Compute horizontal offset to the current element
			BlockLayout el = elements[i];

			LayoutBox bounds = el.getBounds().copy();
			FloatRectangle input = bounds.rect.copy();

			// The first element keeps its own rect; later ones are unioned with the container rect
			// after the extra spacing is applied.
			if (i > 0)
			{
				computeGap(bounds.rect.copy(), displayContainerRect.copy(),
					extraLineSpacingEm).copyTo(input);
			}

			float emptySpace = layout.x - bounds.width;
			float horizontalSpace = alignOffset(alignment, emptySpace, emptySpace / 2);
			float elX = additionalPadding + horizontalSpace;
			// Vertical offset of the element within its gap rect, added to the running height of
			// all previous rows.
			float elOffsetY = input.y - bounds.rect.y;

			// We already know the right vertical position of the element,
			// it won't be changed because we need to modify all elements horizontally together.
			el.setPosition(elX, elOffsetY + yAdvace);

			yAdvace += input.getHeight();

			prevElMin.x = MathHelper.min(prevElMin.x, elX);
			// Only the per-row offset enters the minimum, not yAdvace, so the starting y reflects
			// the smallest such offset.
			prevElMin.y = MathHelper.min(prevElMin.y, elOffsetY);
			prevElMax.x = MathHelper.max(prevElMax.x,
				elX + (bounds.width));
		}
		{
			// Set position where we left off
			prevElMin.copyTo(startingPos[0]);

			LayoutBox toRet = new LayoutBox();
			toRet.width = prevElMax.x - prevElMin.x;
			// The returned rect carries the total stacked height yAdvace; the width is the
			// horizontal span of all rows.
			toRet.rect = new FloatRectangle(0, yAdvace);

			// Make sure the column claims at least a whole row of space
			if (align != 1 && layout.x > toRet.width)
			{
				toRet.width = layout.x;
			}
			return toRet;
		}
	}

	/**
	 * Shifts the passed rectangle down by propSpace, then unions it with gapBounds. The argument
	 * is mutated in place, so callers pass a copy. Example: last at y=10, propSpace=2, gapBounds
	 * at y=0 give a union starting at y=0.
	 */
	private FloatRectangle computeGap(FloatRectangle last, FloatRectangle gapBounds,
		float propSpace)
	{
		FloatRectangle prevRect = last;
		prevRect.y += propSpace;

		FloatRectangle gapUnion = FloatRectangle.union(gapBounds.copy(), prevRect.copy());
		return gapUnion;
	}

	/// <summary>
	/// Helper method to align an element horizontally.
	/// </summary>
	/// <param name="alignStyle">The align style</param>
	/// <param name="availableWidth">The available width.</param>
	/// <param name="halfAvailableWidth">Half of the available width.</param>
	/// <returns>Horizontal offset.</returns>
	private static float alignOffset(int alignStyle, float availableWidth, float halfAvailableWidth)
	{
		// Values 2, 3 and 4 are right, centered and justified; every other value, including 1,
		// gives no offset.
		int style = alignStyle;

		// Right alignment: shift by the whole free space
		if (style == 2)
		{
			return availableWidth;
		}

		// Centered and justified: shift by half of the free space
		else if (style == 3 || style == 4)
		{
			return halfAvailableWidth;
		}

		return 0;
	}
}
