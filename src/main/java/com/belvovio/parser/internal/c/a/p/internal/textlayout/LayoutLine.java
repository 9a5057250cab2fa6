package com.belvovio.parser.internal.c.a.p.internal.textlayout;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.numerics.ApproxMath;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

import java.util.List;

/// <summary>
/// Represents a line in a fixed layout which consists of one or more
/// <see cref="LayoutElement"/> instances.
/// </summary>
public class LayoutLine extends LayoutBlock
{
	/**
	 * -1 means no text item has been added yet; a real line at Y = -1 would look unset.
	 */
	private float lineY = -1;
	private static final float UNSET_Y = -1;

	public LayoutLine()
	{
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="LayoutLine"/> class.
	/// </summary>
	/// <param name="lineItems">The collection of <see cref="LayoutElement"/> instances.</param>
	public LayoutLine(List<LayoutElement> lineItems)
	{
		this.builder.addLine(lineItems);
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="LayoutLine"/> class.
	/// </summary>
	/// <param name="lineItem">The <see cref="LayoutElement"/> to add.</param>
	public LayoutLine(LayoutElement lineItem)
	{
		LayoutLine layoutLine = TypeHelper.asType(lineItem, LayoutLine.class);
		if (layoutLine != null)
		{
			for (int i = 0; i < layoutLine.getItemCount(); i++)
			{
				addItem(layoutLine.getItem(i));
			}
		}
		else
		{
			addItem(lineItem);
		}
	}

	/// <summary>
	/// Gets the <see cref="LayoutCursor"/> at the specified character
	/// position.
	/// </summary>
	/// <param name="index">The character position.</param>
	/// <returns></returns>
	public LayoutCursor getCursor(int index)
	{
		// A line always lives in builder line 0, and index is the item position there.
		return new LayoutCursor(0, index, this.builder);
	}

	/// <summary>
	/// Adds the specified <see cref="LayoutElement"/> to the <see cref="LayoutLine"/>.
	/// </summary>
	/// <param name="element">The <see cref="LayoutElement"/>.</param>
	/// <returns></returns>
	@Override
	public boolean addItem(LayoutElement element)
	{
		TextItem textItem = TypeHelper.asType(element, TextItem.class);
		if (textItem != null)
		{
			// Every text item after the first is moved to the first one's Y, keeping its own X.
			alignToLine(textItem);
		}
		return super.addItem(element);
	}

	// Aligns the text item vertically to the Y coordinate of the first added text item.
	private void alignToLine(TextItem element)
	{
		if (FloatParser.areEqual(lineY, UNSET_Y))
		{
			lineY = element.getLocation().getY();
		}
		else if (element.getLocation().getY() != lineY)
		{
			PointF2 location = new PointF2(element.getLocation().getX(), lineY);
			element.setLocation(location);
		}
	}

	/// <summary>
	/// Offsets the current <see cref="LayoutElement"/> by the specified vector.
	/// </summary>
	/// <param name="delta">The specified vector.</param>
	public void offset(PointF2 delta)
	{
		for (int i = 0; i < getItemCount(); i++)
		{
			PointF2 point = getItem(i).getLocation().clonePoint();
			getItem(i).setLocation(new PointF2(point.getX() + delta.getX(), point.getY() + delta.getY()));
		}
	}

	/// <summary>
	/// Gets the width of the current <see cref="LayoutElement"/>.
	/// </summary>
	/// <returns></returns>
	@Override
	public float getWidth()
	{
		// Returns the total width of items and the gaps between them.
		float width = getItemCount() > 0
				? getItem(getItemCount() - 1).getWidth()
				: 0.0F;
		for (int index = 0; index < getItemCount() - 1; index++)
		{
			width += (float) ApproxMath.distance(getItem(index), getItem(index + 1));
			width += getItem(index).getWidth();
		}

		// Sums n item widths and n-1 gaps; two items of width 4 with a gap of 2 give
		// 4+4+2.
		return getItemCount() > 0
				? width
				: 0.0F;
	}

	/// <summary>
	/// Gets the <see cref="LayoutElement"/> at the specified position.
	/// </summary>
	/// <param name="index">The index of the <see cref="LayoutElement"/> in the <see cref="LayoutLine"/>.</param>
	/// <returns>The <see cref="LayoutElement"/> at the specified position.</returns>
	public LayoutElement getItem(int index)
	{
		// Any builder with no line or with more than one throws, so an empty line cannot be read.
		if (getLineCount() == 1)
		{
			if (index >= 0 && index < builder.getLine(0).size())
			{
				return builder.getLine(0).get(index);
			}
			else
			{
				throw new ArgumentException2(
						"Please report exception. Index of PlacementLine is invalid.");
			}
		}
		else
		{
			throw new ArgumentException2(
					"Please report exception. Referenced empty placement Line instance.");
		}
	}

	/// <summary>
	/// Determines whether the <see cref="LayoutLine"/> contains the specified lay out element.
	/// </summary>
	/// <param name="layoutElement">The lay out element.</param>
	/// <returns>
	///   <c>true</c> if the <see cref="LayoutLine"/> contains the specified lay out element; otherwise, <c>false</c>.
	/// </returns>
	public boolean contains(LayoutElement layoutElement)
	{
		for (LayoutCursor cursor : this) {
			if (cursor.getElement() == layoutElement)
			{
				return true;
			}
		}

		return false;
	}

	/// <summary>
	/// Gets the maximum height of the items in the <see cref="LayoutLine"/>.
	/// </summary>
	/// <returns>The maximum height of the items in the <see cref="LayoutLine"/>.</returns>
	public float getMaxHeight()
	{
		float maxHeight = 0F;

		for (LayoutCursor cursor : this)
		{
			TextItem textItem = TypeHelper.asType(cursor.getElement(), TextItem.class);
			if (textItem != null)
			{
				// measureText is used rather than the stored bounds, so heights follow the font
				// metrics.
				maxHeight = MathHelper.max(maxHeight, textItem.getFontMetrics().measureText(textItem.getText()).getHeight());
				continue;
			}

			TextLine textLine = TypeHelper.asType(cursor.getElement(), TextLine.class);
			if (textLine != null)
			{
				for (LayoutCursor textLineItem : textLine) 
				{
					maxHeight = accumulateHeight(maxHeight, textLineItem);
				}

				// Parts are measured as well as the cursor items, so each line part adds to the
				// maximum.
				for (LayoutCursor hyperPart : textLine.getAllParts()) 
				{
					maxHeight = accumulateHeight(maxHeight, hyperPart);
				}
			}
		}

		return maxHeight;
	}

	private static float accumulateHeight(float currentMax, LayoutCursor cursor)
	{
		TextItem textLineItem = TypeHelper.asType(cursor.getElement(), TextItem.class);
		if (textLineItem != null)
		{
			currentMax = MathHelper.max(
					currentMax, textLineItem.getFontMetrics().measureText(textLineItem.getText()).getHeight());
		}

		return currentMax;
	}

	/// <summary>
	/// Gets the weight of the current <see cref="LayoutElement"/>.
	/// </summary>
	/// <returns></returns>
	@Override
	public float getWeight()
	{
		float value = 0F;
		for (LayoutCursor cursor : this) 
		{
			value += cursor.getElement().getWeight();
		}
		return value;
	}

	/// <summary>
	/// Gets the lines count of the current <see cref="LayoutElement"/>.
	/// </summary>
	/// <returns></returns>
	/// <exception cref="ArgumentException3">The <see cref="LayoutBlock"/> contained more than one line.</exception>
	public int getLineCount()
	{
		// More than one builder line breaks the single-line rule and throws.
		if(super.countLines() <= 1)
			return super.countLines();

		throw new ArgumentException3(
				"Please report exception. PlacementLine contains more than one line.");
	}

	/// <summary>
	/// Gets the bounds alignment anchor point
	/// of the current <see cref="LayoutElement" />.
	/// </summary>
	/// <value></value>
	/// <returns>Anchor point coordinates.</returns>
	@Override
	public PointF2 getLocation()
	{
		// An empty line throws here, since item 0 does not exist.
		return getItem(0).getLocation();
	}

	/// <summary>
	/// Sets the bounds alignment anchor point
	/// of the current <see cref="LayoutElement" />.
	/// </summary>
	/// <param name="value">
	/// The new value which will be substituted as the bounds
	/// alignment anchor point of the current <see cref="LayoutElement" /> object.
	/// </param>
	@Override
	public void setLocation(PointF2 value)
	{
		super.setLocation(value.clonePoint());
	}

	/// <summary>
	/// Gets the count of items in the <see cref="LayoutLine"/>.
	/// </summary>
	/// <returns>The count of items in the <see cref="LayoutLine"/>.</returns>
	public int getItemCount()
	{
		int count = (builder.getLineCount() == 1) ? builder.getLine(0).size() : 0;
		return count;
	}
}
