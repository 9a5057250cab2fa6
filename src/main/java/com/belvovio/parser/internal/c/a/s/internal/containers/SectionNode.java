/*
 * Groups a header record with the content nodes after it, folding each run of consecutive
 * mergeable DataNodes into the first node of the run, so later pieces extend its bytes instead of
 * becoming separate items. finishAll completes the mergeable nodes that remain, and createIterator
 * hands the items to a NestedListIterator that expands DataNode child lists.
 */
package com.belvovio.parser.internal.c.a.s.internal.containers;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.ContentNode;
import com.belvovio.parser.internal.c.a.s.internal.metafile7.HeaderRecord;
import com.belvovio.parser.internal.c.a.s.internal.records4.GradientRecord;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.datanodes.DataNode;

import java.util.List;

public class SectionNode extends ElementContainer
{
	private HeaderRecord source;

	public SectionNode(HeaderRecord source)
	{
		this.source = source;
		// With the list still empty there is no node to merge into, so the header always reaches
		// the base add as the first child.
		add(source);
	}

	public void finishAll()
	{
		for (ContentNode node : items)
		{
			if (isMergeable(node))
			{
				((DataNode)node).finish();
			}
		}
	}

	public HeaderRecord getSource()
	{
		return source;
	}

	public GradientRecord getHeaderRecord()
	{
		// Index 1 is the first node after the source header; only the first entry of its child
		// list is checked.
		if (items.size() > 1 && items.get(1) instanceof DataNode)
		{
			DataNode records = (DataNode)items.get(1);
			List<RecordReader> nestedRecords = records.getChildren();
			if (nestedRecords != null && nestedRecords.size() > 0 && nestedRecords.get(0) instanceof GradientRecord)
			{
				return (GradientRecord)nestedRecords.get(0);
			}
		}
		return null;
	}

	public ExceptionalIterator createIterator()
	{
		return new NestedListIterator(this);
	}

	@Override
	public void add(ContentNode child)
	{
		DataNode previous = lastMergeable();

		if (previous != null && isMergeable(child))
		{
			mergeData((DataNode)child, previous);
			return;
		}
		super.add(child);
	}

	private DataNode lastMergeable()
	{
		if (items.size() > 0)
		{
			ContentNode previous = items.get(items.size() - 1);
			if (isMergeable(previous))
			{
				return (DataNode)previous;
			}
		}
		return null;
	}

	private boolean isMergeable(ContentNode node)
	{
		return node instanceof DataNode && ((DataNode)node).isMergeable();
	}

	// Appends the child's data, minus its first four bytes, to the previous node's data
	private void mergeData(DataNode child, DataNode previous)
	{
		byte[] childData = child.getData();
		byte[] previousData = previous.getData();
		// With a 10-byte previous array and a 6-byte child, the result is 12 bytes: all 10
		// previous bytes, then child bytes 4 and 5. A child shorter than four bytes makes this
		// throw.
		byte[] merged = new byte[previousData.length + childData.length - 4];

		System.arraycopy(previousData, 0, merged, 0, previousData.length);
		System.arraycopy(childData, 4, merged, previousData.length, childData.length - 4);
		previous.setData(merged);
		previous.setLength(merged.length);
	}
}
