/*
 * Holds a metafile header, an optional placeable header and the items inherited from
 * ElementContainer, and hands out a ChildIterator over them. Call load() before createIterator(),
 * because the iterator picks its source when it is created and only load sets the renderer it may
 * use.
 */
package com.belvovio.parser.internal.c.a.s.internal.containers;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.ContentNode;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.MetafileRenderer;
import com.belvovio.parser.internal.emf3.EmfEscapeMerger;
import com.belvovio.parser.internal.c.a.s.internal.wmf.WmfHeader;
import com.belvovio.parser.internal.c.a.s.internal.wmf.WmfHeaderBase;
import com.belvovio.parser.internal.c.a.s.internal.wmf.WmfPlaceableHeader;

import java.util.List;

public class ContentContainer extends ElementContainer
{
	private WmfHeader layout = null;
	private WmfPlaceableHeader spacing = null;
	private WmfHeaderBase border = null;
	private MetafileRenderer shading;

	public ContentContainer(WmfHeader layout, WmfPlaceableHeader spacing)
	{
		this.layout = layout;
		this.spacing = spacing;
	}

	public void load()
	{
		// Only the first combined renderer is kept; with no results, shading keeps its previous
		// value.
		List shadings = EmfEscapeMerger.combineRecords(getElements());
		if (!shadings.isEmpty())
		{
			this.shading = (MetafileRenderer)shadings.get(0);
		}
	}

	public WmfHeader getLayout()
	{
		return layout;
	}

	public WmfPlaceableHeader getSpacing()
	{
		return spacing;
	}

	public WmfHeaderBase getBorder()
	{
		return border;
	}

	public MetafileRenderer getShading()
	{
		return shading;
	}

	// Inserts before the last element
	public void addChild(ContentNode child)
	{
		// Needs at least one item, since an empty list gives index -1 and List.add throws; with
		// [A, B, C] the child lands at index 2, giving [A, B, child, C].
		items.add(items.size() - 1, child);
	}

	public ExceptionalIterator createIterator()
	{
		return new ChildIterator(this);
	}
}
