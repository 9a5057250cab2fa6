/*
 * Shape that holds a list of text labels and gives visitors its size through createPath. A
 * non-empty padding gives a fixed size; otherwise the size is measured from the labels with the
 * current font. Entries, count, index and the fitted flag are only stored and returned here.
 */
package com.belvovio.parser.internal.c.a.n.internal.content;

import com.belvovio.parser.internal.core.imaging.rendering.internal.drawing.Font2;
import com.belvovio.parser.internal.core.graphics.model.internal.fonts.FontFactory;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.core.imaging.rendering.system.collections.Generic.List;

public class TableShape extends Shape2
{
	private Font2 font = defaultFont;
	private List<String> labels;
	private int count;
	private Size2 padding = Size2.EMPTY.copy();
	private boolean fitted = false;
	private List<TextNode> entries;
	private int index = 0;

	/**
	 * One font instance is shared by every table until setFont gives a table its own.
	 */
	private static final Font2 defaultFont = FontFactory.getInstance().createFont("Times New Roman", 12f, java.awt.Font.PLAIN);

	public TableShape(PointF2 location, String name, List<String> labels, int count)
	{
		super(new PointF2(location.getX(), location.getY()), name);
		this.labels = labels;
		this.count = count;
		initEntries();
	}

	/**
	 * Leaves labels null, so setLabels must run before createPath reaches its measuring branch.
	 */
	public TableShape()
	{
		initEntries();
	}

	private void initEntries()
	{
		this.entries = new List<TextNode>();
	}

	@Override
	public void accept(ShapeVisitor visitor)
	{
		visitor.visitTable(this);
	}

	public Font2 getFont()
	{
		return font;
	}

	public void setFont(Font2 font)
	{
		this.font = font;
	}

	public List<String> getLabels()
	{
		return labels;
	}

	public void setLabels(List<String> labels)
	{
		this.labels = labels;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	@Override
	public Rectangle3 createPath()
	{
	    // In this branch the padding is used as the whole size, not added to the measured text.
	    if (!this.padding.isEmpty())
		{
			return new Rectangle3(getColor().getX(), getColor().getY(), padding.getWidth(), padding.getHeight());
		}
		else
		{
			// size to the widest and tallest label
			float textWidth = font.getHeight();
			float textHeight = font.getHeight();

			// Font height is the starting floor for both sides. For example, font height 14 with
			// labels measuring 40x12 and 60x16 gives 60 + 3.5 = 63.5 wide and 16 high; with no
			// labels the result is 17.5 by 14.
			for (int i = 0; i < labels.size(); i++)
			{
				String label = labels.get_Item(i);
			    Size2 s = font.measureString(label).copy();

				if (s.getWidth() > textWidth)
				{
					textWidth = s.getWidth();
				}

				if (s.getHeight() > textHeight)
				{
					textHeight = s.getHeight();
				}
			}

			// The extra 3.5 units go on the width only; the height gets none.
			return new Rectangle3(getColor().copy(), new Size2(textWidth + 3.5f, textHeight));
		}
    }

	public Size2 getPadding()
	{
		return padding;
	}

	public void copyPaddingTo(Size2 padding)
	{
		padding.copyTo(this.padding);
	}

	public boolean isFitted()
	{
		return fitted;
	}

	public void setFitted(boolean fitted)
	{
		this.fitted = fitted;
	}

	public void addEntry(TextNode line)
	{
		this.entries.addItem(line);
	}

	public List<TextNode> getEntries()
	{
		return entries;
	}

	public void setEntries(List<TextNode> entries)
	{
		this.entries = entries;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	@Override
	void dispose()
	{
		if (disposed) return;

		// Clears the list object the caller passed in, so any other holder of that list sees it
		// empty.
		if (labels != null) labels.clear();
		labels = null;

		font = null;

		super.dispose();
	}
}
