/*
 * Arranges text layout nodes into a plain-text grid and returns it as a string. The constructor
 * collects textless nodes from the base class's suffix and prefix records, plus every node of the
 * record passed in. getText then drops the nodes it cannot link to a node that has text. It places
 * the rest into rows by height units and columns by width units, pushes overlapping entries apart,
 * and writes each row as padding spaces followed by node lines. Width and height units are changed
 * in place, so a later call works on nodes that were already moved.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedDictionary;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

class RowLayout extends TextLayoutBase
{
	/**
	 * Suffix-record nodes are kept after construction so that filterItems can search them for a
	 * matching text node.
	 */
	private List<TextLayoutNode> layout = null;
	/**
	 * Prefix-record nodes are kept for the same search; filterItems tries this list before the
	 * suffix list.
	 */
	private List<TextLayoutNode> master = null;
	/**
	 * Working set of nodes to lay out; the constructor fills it once and filterItems shrinks it.
	 */
	private final List<TextLayoutNode> items;
	/**
	 * Index of the last grid row; starting at 23 gives at least 24 rows, and buildGrid only ever
	 * raises it, so a larger value from one call stays for later calls.
	 */
	private long lastColumn = 23L;

	public RowLayout(Dictionary<Byte, ShapeTextItem> itemsStore, int row, ShapeEffectStore effectStore, LayoutRecord suffixRecord)
	{
		super(itemsStore, row, effectStore);

		// Initialize local variables.
		this.items = new List<TextLayoutNode>();

		// Get linked nodes of the layout.
		this.layout = getSuffixRecord().getNodes();
		if (this.layout != null)
		{
			Iterator iterator = this.layout.iterator();
			try
			{
				while (iterator.hasNext())
				{
					TextLayoutNode item = (TextLayoutNode)iterator.next();
					if (!item.hasText())
					{
						// Only nodes without text are collected here; linkItem later copies
						// content into them.
						items.addItem(item);
					}
				}
			}
			finally
			{
				if (ObjectCasts.isOfType(iterator, IDisposable.class))
				{
					((IDisposable)iterator).dispose();
				}
			}
		}

		// Get linked nodes to master.
		this.master = getPrefixRecord().getNodes();
		if (this.master != null)
		{
			Iterator iterator = this.master.iterator();
			try
			{
				while (iterator.hasNext())
				{
					TextLayoutNode item = (TextLayoutNode)iterator.next();
					if (!item.hasText())
					{
						items.addItem(item);
					}
				}
			}
			finally
			{
				if (ObjectCasts.isOfType(iterator, IDisposable.class))
				{
					((IDisposable)iterator).dispose();
				}
			}
		}

		// Get nodes from row.
		if (suffixRecord.getNodes() != null)
		{
			// Every node of the passed record is added, whether or not it carries text.
			items.addRange(suffixRecord.getNodes());
		}
	}

	@Override
	protected String getText()
	{
		// Filter items.
		filterItems();

		// Build layout.
		SortedDictionary<Long, SortedDictionary<Long, TextLayoutNode>> layout = buildGrid();

		// Compile layout.
		TextBuilder2 sb = new TextBuilder2();
		// An 80-character underscore rule heads the output.
		sb.appendRepeated('_', 80);
		sb.appendLine();
		for (int i = 0; i < layout.size(); i++)
		{
			int offset = 0;
			Iterator iterator = layout.get_Item((long)(i)).getValues().iterator();
			try
			{
				while (iterator.hasNext())
				{
					TextLayoutNode item = (TextLayoutNode)iterator.next();
					// A node starting left of where the previous node ended is moved two columns
					// past that point; for example, offset 12 and width 10 give width 14.
					if ((int)(item.getWidthUnits()) < offset)
					{
						item.setWidthUnits(offset + 2L);
					}
					sb.appendRepeated(' ', (int)(item.getWidthUnits()) - offset);
					// If the row index is below the node's start row, the start row is lowered to
					// it, which keeps the line index below from going negative.
					if (i < (int)(item.getHeightUnits()))
					{
						item.setHeightUnits(i);
					}
					sb.append((String)item.getLines().get_Item(i - (int)(item.getHeightUnits())));
					// The next offset is the column just after this node's printed line.
					offset = (int)(item.getWidthUnits() + ((String)item.getLines().get_Item(i - (int)(item.getHeightUnits()))).length());
				}
			}
			finally
			{
				if (ObjectCasts.isOfType(iterator, IDisposable.class))
				{
					((IDisposable)iterator).dispose();
				}
			}
			sb.appendLine();
		}

		sb.appendLine();
		return sb.toString();
	}

	/// <summary>
	/// Builds items layout grid.
	/// </summary>
	/// <returns>Grid.</returns>
	private SortedDictionary<Long, SortedDictionary<Long, TextLayoutNode>> buildGrid()
	{
		// Initialize grid.
		SortedDictionary<Long, SortedDictionary<Long, TextLayoutNode>> layout = new SortedDictionary<Long, SortedDictionary<Long, TextLayoutNode>>();

		// Measure temporary grid.
		Iterator iterator = items.iterator();
		try
		{
			while (iterator.hasNext())
			{
				TextLayoutNode item = (TextLayoutNode)iterator.next();
				// A node covers rows heightUnits through heightUnits + line count - 1, so that row
				// must exist; for example, height 30 with 3 lines raises lastColumn to 33.
				if (lastColumn < item.getHeightUnits() + item.getLines().size())
				{
					lastColumn = item.getHeightUnits() + item.getLines().size();
				}
			}
		}
		finally
		{
			if (ObjectCasts.isOfType(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}

		// Place items into rows.
		for (long i = 0; i <= lastColumn; i++)
		{
			layout.addItem(i, new SortedDictionary<Long, TextLayoutNode>());
			Iterator rowIterator = items.iterator();
			try
			{
				while (rowIterator.hasNext())
				{
					TextLayoutNode item = (TextLayoutNode)rowIterator.next();
					if (i >= item.getHeightUnits() && i < item.getHeightUnits() + item.getLines().size())
					{
						// Two nodes at the same column on one row would share a key in the sorted
						// map, so the later node moves right one column at a time until it finds a
						// free key.
						while (layout.get_Item(i).containsKey(item.getWidthUnits()))
						{
							item.setWidthUnits(item.getWidthUnits() + 1);
						}
						layout.get_Item(i).addItem(item.getWidthUnits(), item);
					}
				}
			}
			finally
			{
				if (ObjectCasts.isOfType(rowIterator, IDisposable.class))
				{
					((IDisposable)rowIterator).dispose();
				}
			}
		}

		// Get minimum distances.
		for (int i = 0; i < layout.size(); i++)
		{
			int minOffset = 0;
			Iterator rowIterator = layout.get_Item((long)(i)).getValues().iterator();
			try
			{
				while (rowIterator.hasNext())
				{
					TextLayoutNode g = (TextLayoutNode)rowIterator.next();
					// Each node must start at least two columns after the widest line of the
					// previous node ends. A node at column 0 also moves to 2, because the test
					// uses <=. For example, a node at 2 with maximum length 5 sets minOffset to 7,
					// and a next node at 6 then moves to 9.
					if ((int)(g.getWidthUnits()) <= minOffset)
					{
						g.setWidthUnits(minOffset + 2L);
					}
					minOffset = (int)(g.getWidthUnits() + g.getMaxLineLength());
				}
			}
			finally
			{
				if (ObjectCasts.isOfType(rowIterator, IDisposable.class))
				{
					((IDisposable)rowIterator).dispose();
				}
			}
		}

		// Return dictionary.
		return layout;
	}

	private void filterItems()
	{
		for (int i = 0; i < items.size(); i++)
		{
			// Master nodes are tried first; layout nodes are tried only when no master node fills
			// the item.
			if (!linkItem(items.get_Item(i), master) && !linkItem(items.get_Item(i), layout))
			{
				// Decrementing i stops the following node from being skipped after a removal.
				items.removeAt(i--);
			}
		}
	}

	private boolean linkItem(TextLayoutNode item, List<TextLayoutNode> nodes)
	{
		// Only empty nodes are linked; a node that already has content returns true unchanged.
		if (item.isEmpty() && nodes != null)
		{
			Iterator iterator = nodes.iterator();
			try
			{
				while (iterator.hasNext())
				{
					TextLayoutNode other = (TextLayoutNode)iterator.next();
					if (other.hasText())
					{
						// A match is made on the first text when the node has one, and on the
						// second text otherwise; content is copied from the first text-bearing
						// node that matches.
						if (item.getFirstText() != null)
						{
							if (StringHelper.equals(other.getFirstText(), item.getFirstText()))
							{
								item.copyFrom(other);
								break;
							}
						}
						else if (StringHelper.equals(other.getSecondText(), item.getSecondText()))
						{
							item.copyFrom(other);
							break;
						}
					}
				}
			}
			finally
			{
				if (ObjectCasts.isOfType(iterator, IDisposable.class))
				{
					((IDisposable)iterator).dispose();
				}
			}
		}
		return !item.isEmpty();
	}
}
