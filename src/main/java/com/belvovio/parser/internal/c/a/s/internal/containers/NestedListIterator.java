/*
 * Returns a SectionNode's items as one flat sequence, in which each DataNode with a non-empty
 * child list is replaced by its children. index marks the current top-level item and stays on the
 * parent while its children are read; a non-null nestedLists means a child list is in progress.
 */
package com.belvovio.parser.internal.c.a.s.internal.containers;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.ContentNode;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.records4.BreakNode;
import com.belvovio.parser.internal.c.a.s.internal.records4.EndNode;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.datanodes.DataNode;

import java.util.List;
import java.util.NoSuchElementException;

public class NestedListIterator implements ExceptionalIterator
{
	private List<ContentNode> elements;
	private List<RecordReader> nestedLists;
	private int index = 0;
	private int nestedIndex = 0;

	public NestedListIterator(SectionNode sectionNode)
	{
		elements = sectionNode.items;
	}

	@Override
	public boolean hasNext()
	{
		return hasRemaining();
	}

	private boolean hasRemaining()
	{
		// True while index is inside the list, including while the children of the item at index
		// are being read.
		return index < elements.size();
	}

	private boolean hasNestedRemaining()
	{
		return nestedIndex < nestedLists.size();
	}
	
    @Override
    public void onError(Exception e) throws ParseException2
    {
        // Drops the rest of the current child list and moves past its parent; with no child list
        // active, nothing happens.
        if (nestedLists != null)
            skipNested();
    }
    
	public ContentNode nextElement()
	{
		if (!hasNext())
		{
			throw new NoSuchElementException();
		}
		if (nestedLists == null)
		{
			return readElement();
		}
		else
		{
			return readNested();
		}
	}

	private ContentNode readElement()
	{
		ContentNode data = elements.get(index);
		if (data instanceof DataNode)
		{
			DataNode nested = (DataNode)data;
			if (nested.getChildren() != null && !nested.getChildren().isEmpty())
			{
				enterNested(nested);
				return readNested();
			}
		}
		index++;
		return data;
	}

	private ContentNode readNested()
	{
		// The child returned last decides how a list ends: a final BreakNode moves to the next
		// item, an EndNode jumps to the last item, and otherwise running out of children moves on
		// through advanceNested.
		if (nestedIndex > 0)
		{
			ContentNode previous = nestedLists.get(nestedIndex - 1);
			if (previous instanceof BreakNode && !hasNestedRemaining())
			{
				skipNested();
				return nextElement();
			}
			else if (previous instanceof EndNode)
			{
				skipToEnd();
				return nextElement();
			}
			if (!hasNestedRemaining())
			{
				advanceNested();
				return readElement();
			}
		}
		ContentNode data = nestedLists.get(nestedIndex);
		nestedIndex++;
		return data;
	}

	private void enterNested(DataNode nested)
	{
		this.nestedIndex = 0;
		this.nestedLists = nested.getChildren();
	}

	private void reset()
	{
		this.nestedIndex = 0;
		this.nestedLists = null;
	}

	private void skipNested()
	{
		reset();
		index++;
	}

	private DataNode advanceNested()
	{
		reset();
		index++;
		// Stops on the next DataNode with a non-null child list, which readElement then reads; if
		// there is none, index ends on the last item.
		while (index < elements.size())
		{
			ContentNode data = elements.get(index);
			if (data instanceof DataNode)
			{
				DataNode nested = (DataNode)data;
				if (nested.getChildren() != null)
				{
					return nested;
				}
			}
			index++;
		}
		skipToEnd();
		return null;
	}

	private void skipToEnd()
	{
		reset();
		index = elements.size() - 1;
	}

	@Override
	public void remove()
	{
		throw new NotSupportedException("'remove' is not supported");
	}

    @Override
    public Object next() {
        return nextElement();
    }
}
